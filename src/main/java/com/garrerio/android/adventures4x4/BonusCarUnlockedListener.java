/*
 * Keeps the bonus car box ticked: BonusFeaturesDialog attaches it only after finding car 10
 * unlocked for the active profile, so a click cannot untick it.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class BonusCarUnlockedListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	BonusCarUnlockedListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//the car is already unlocked: keep the checkbox ticked
		checkBox.setChecked(true);
	}
}
