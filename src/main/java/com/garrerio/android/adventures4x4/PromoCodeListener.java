/*
 * Attached on the full-game branch of BonusFeaturesDialog; each click opens the activity's promo
 * code dialog and changes no other state.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;

final class PromoCodeListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	
	PromoCodeListener(final BonusFeaturesDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//show the promo code dialog
		((Adventures4x4Activity) owner.owner.activity).showPromoDialog();					
	}
}
