/*
 * Attached when Slippery Sid was not detected; a click ticks the box, relabels it as installed,
 * then refreshes the free levels.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class TrySlipperySidListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	TrySlipperySidListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//tick checkbox and refresh the free levels
		checkBox.setChecked(true);
		// Same text BonusFeaturesDialog uses for the installed case, so the box matches without
		// rebuilding the dialog.
		checkBox.setText("Slippery Sid is installed, new levels have been unlocked   ");
		((Adventures4x4Activity) owner.owner.activity).sceneManager.unlockTracker.refreshFreeLevels();
	}
}
