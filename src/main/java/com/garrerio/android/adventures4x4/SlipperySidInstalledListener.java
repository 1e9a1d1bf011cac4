/*
 * Attached when Slippery Sid is detected as installed; each click keeps the box ticked and asks
 * the unlock tracker to refresh the free levels again.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class SlipperySidInstalledListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	SlipperySidInstalledListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//keep the checkbox ticked
		checkBox.setChecked(true);
		((Adventures4x4Activity) owner.owner.activity).sceneManager.unlockTracker.refreshFreeLevels();
	}
}
