/*
 * Free-user counterpart of PromoCodeListener with the same effect: each click opens the activity's
 * promo code dialog.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;

final class PromoCodeSecondListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	
	PromoCodeSecondListener(final BonusFeaturesDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v)
	{
		((Adventures4x4Activity) owner.owner.activity).showPromoDialog();		
	}
}
