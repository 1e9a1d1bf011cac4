package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Attached only once firstThreeWorldsPlayed is set. It mirrors the box into
 * unlocks.heavyWeightCars, in memory only.
 */
final class HeavyWeightCarsListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	HeavyWeightCarsListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.unlocks.heavyWeightCars=checkBox.isChecked();
	}
}
