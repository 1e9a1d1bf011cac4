// Stand-in for the Facebook SDK 3.x SessionState (obfuscated com.facebook.bs).
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x SessionState enum (obfuscated name bs).
 */
public enum bs
{
	/**
	 * Only four of the SDK's seven states are here: OPENING, OPENED_TOKEN_UPDATED and
	 * CLOSED_LOGIN_FAILED are absent.
	 */
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED
}
