package com.garrerio.android.adventures4x4;

import android.view.View;
import android.widget.CheckBox;

/**
 * Rates the game as the ad break's rate button does (store page, GameRated, the free levels), ticks
 * and relabels the box in place, then refreshes the unlock tracker.
 */
final class RateUnlockListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	RateUnlockListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		checkBox.setChecked(true);//thanks for rating the game
		checkBox.setText("Thanks for rating us, new levels have been unlocked   ");
		((Adventures4x4Activity) owner.owner.activity).sceneManager.adBreakScene.rateApp();
		((Adventures4x4Activity) owner.owner.activity).sceneManager.unlockTracker.refresh();
	}
}
