/*
 * Same action as FindBonusCodesListener, but attached on the full-game branch of
 * BonusFeaturesDialog; a click opens the activity's bonus code hunt.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;

final class FindBonusCodesSecondListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	
	FindBonusCodesSecondListener(final BonusFeaturesDialog owner)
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
