/*
 * Shows a fixed long toast on the activity and changes no state itself; PromoCreditsToast and
 * PromoRejectedToast follow the same shape.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Long toast for a promo code the server accepted; post via runOnUiThread. Shows text only.
 */
final class PromoAcceptedToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	PromoAcceptedToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Promo code accepted.", Toast.LENGTH_LONG).show();
	}
}
