/*
 * Attached once the game is rated: each click re-ticks the box so the rating cannot be cleared,
 * then calls the unlock tracker's refresh.
 */
package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

final class RatedThanksListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	RatedThanksListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//dont let them uncheck a rating
		checkBox.setChecked(true);
		((Adventures4x4Activity) owner.owner.activity).sceneManager.unlockTracker.refresh();
	}
}
