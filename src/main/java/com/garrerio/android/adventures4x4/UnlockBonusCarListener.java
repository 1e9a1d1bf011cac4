/*
 * Attached only when the player owns ten vehicles but car 10 is not yet unlocked; a click ticks
 * the box and unlocks car 10 through the garage scene.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

final class UnlockBonusCarListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	UnlockBonusCarListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//tick the box and unlock car 10
		checkBox.setChecked(true);
		// A writable handle is opened just for unlockVehicle and closed right after it.
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.owner.activity.getBaseContext()).getWritableDatabase();
		((Adventures4x4Activity)owner.owner.activity).sceneManager.garageScene.unlockVehicle(dbObj, 10, true);
		dbObj.close();
	}	
}
