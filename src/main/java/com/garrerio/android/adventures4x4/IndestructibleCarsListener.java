package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Attached only once allTracksCompleted is earned. It copies the box state into unlocks without
 * touching the database.
 */
final class IndestructibleCarsListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	IndestructibleCarsListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//save the indestructible car status to the unlocks class
		owner.owner.unlocks.indestructibleCars=checkBox.isChecked();
	}
}
