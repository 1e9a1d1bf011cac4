/*
 * Free users' purchase button; it posts a PurchaseRunnable via runOnUiThread instead of launching
 * the purchase flow directly.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;

final class PurchaseListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	
	PurchaseListener(final BonusFeaturesDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.activity.runOnUiThread(new PurchaseRunnable(this));
	}			
}
