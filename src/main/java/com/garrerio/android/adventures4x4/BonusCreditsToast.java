/*
 * Runnable that shows a long toast on the held activity announcing 500 bonus credits for visiting
 * the web site; it only shows the message and grants nothing itself.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class BonusCreditsToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	BonusCreditsToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Thanks for visiting the web site, enjoy your 500 bonus credits!", Toast.LENGTH_LONG).show();
	}
}
