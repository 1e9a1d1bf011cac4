/*
 * Wraps the message in a Runnable for a thread with a Looper, as Toast.makeText needs; LENGTH_LONG
 * keeps it up longer than the shop's short toast.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Long toast shown by a purchase tap when billing could not be set up.
 */
final class BillingUnavailableToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	BillingUnavailableToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "In-app purchases are not available on this device.", Toast.LENGTH_LONG).show();
	}
}
