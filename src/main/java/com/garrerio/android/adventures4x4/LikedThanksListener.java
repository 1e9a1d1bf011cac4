/*
 * Attached once the like reward or the full game is unlocked; each click re-ticks the box, so the
 * user cannot clear the acknowledgement.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class LikedThanksListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	LikedThanksListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//user has liked us - prevent it from being unchecked
		checkBox.setChecked(true);
	}
}
