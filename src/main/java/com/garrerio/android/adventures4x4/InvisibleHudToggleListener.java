/*
 * Copies the Invisible HUD box state into unlocks.invisibleHud on each click; only memory changes
 * here, and nothing is written to the database.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class InvisibleHudToggleListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	InvisibleHudToggleListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}	
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.unlocks.invisibleHud=checkBox.isChecked();
	}
}
