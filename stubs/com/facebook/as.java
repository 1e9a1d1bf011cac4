// Stand-in for the Facebook SDK 3.x Request.Callback (obfuscated com.facebook.as).
package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x Request.Callback (obfuscated name as).
 */
public interface as
{
	/** onCompleted(response) */
	void a(az response);
}
