package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Attached only once fourWorldsMedaled is set. It mirrors the box into unlocks.moonGravity.
 */
final class MoonGravityListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	MoonGravityListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.unlocks.moonGravity=checkBox.isChecked();
	}
}
