/*
 * Runnable that behaves the same as BonusCreditsToast: it only shows the same long toast about 500
 * bonus credits on the held activity.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class BonusCreditsToast2 implements Runnable
{
	final Adventures4x4Activity activity;
	
	BonusCreditsToast2(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Thanks for visiting the web site, enjoy your 500 bonus credits!", Toast.LENGTH_LONG).show();
	}
}
