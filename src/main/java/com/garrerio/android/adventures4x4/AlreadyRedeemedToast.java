/*
 * Runnable that shows a long toast on the held activity telling the player this bonus has already
 * been redeemed.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class AlreadyRedeemedToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	AlreadyRedeemedToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "You have already redeemed this bonus!", Toast.LENGTH_LONG).show();
	}
}
