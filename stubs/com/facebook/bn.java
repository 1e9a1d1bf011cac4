// Stand-in for the Facebook SDK 3.x Session.StatusCallback (obfuscated com.facebook.bn).
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Session.StatusCallback (obfuscated name bn).
 */
public interface bn
{
	/** call(session, state, exception) */
	void a(ba session, bs state, Exception exception);
}
