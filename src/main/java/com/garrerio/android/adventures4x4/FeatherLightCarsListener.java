package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Attached only once firstThreeWorldsCompleted is set. It mirrors the box into
 * unlocks.featherLightCars, in memory only.
 */
final class FeatherLightCarsListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	FeatherLightCarsListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.unlocks.featherLightCars=checkBox.isChecked();
	}
}
