package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Attached only when allTracksPlayed is set. It mirrors the box into unlocks.fullSceneView.
 */
final class FullSceneViewListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	FullSceneViewListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		owner.owner.unlocks.fullSceneView=checkBox.isChecked();
	}
}
