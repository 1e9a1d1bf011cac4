// Stand-in for the Facebook SDK 3.x Session.OpenRequest (obfuscated com.facebook.bl).
package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK 3.x Session.OpenRequest (obfuscated name bl): carries the
 * callback the session calls once it is open.
 */
public class bl
{
	bn callback;

	/**
	 * The activity is dropped, since nothing here starts a login. The SDK's OpenRequest keeps it
	 * to launch one.
	 */
	public bl(Activity activity)
	{
	}

	/** setCallback */
	public final bl b(bn callback)
	{
		this.callback = callback;
		return this;
	}
}
