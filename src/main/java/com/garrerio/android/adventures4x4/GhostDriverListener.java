package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Attached only once distanceMilestone is set. It mirrors the box into unlocks.ghostDriver.
 */
final class GhostDriverListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	GhostDriverListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.unlocks.ghostDriver=checkBox.isChecked();
	}
}
