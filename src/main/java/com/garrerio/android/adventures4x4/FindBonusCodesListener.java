/*
 * Used by BonusFeaturesDialog for free users when memCheckNeeded is set; a click opens the
 * activity's bonus code hunt.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;

final class FindBonusCodesListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	
	FindBonusCodesListener(final BonusFeaturesDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//show the bonus code hunt
		((Adventures4x4Activity) owner.owner.activity).showBonusCodeHunt();
	}
}
