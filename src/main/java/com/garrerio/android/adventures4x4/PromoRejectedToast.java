/*
 * Shows a fixed long toast on the given activity saying the code was refused; it keeps only that
 * activity and changes no state.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Long toast for a promo code the server refused; post via runOnUiThread.
 */
final class PromoRejectedToast implements Runnable
{
	final Adventures4x4Activity activity;
	
	PromoRejectedToast(Adventures4x4Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(activity, "Sorry, that promo code was not accepted.", Toast.LENGTH_LONG).show();
	}
}
