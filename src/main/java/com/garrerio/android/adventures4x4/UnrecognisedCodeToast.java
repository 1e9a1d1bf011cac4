/*
 * Runnable that shows a long toast on the held activity saying the entered code was not recognised
 * and that each code works only once.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class UnrecognisedCodeToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	UnrecognisedCodeToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(
				activity,
				"Unrecognised code.  Please check your code was entered correctly.  Codes may only be used once.",
				Toast.LENGTH_LONG
				).show();
	}
}
