/*
 * Mirrors the Infinite accessories box into the activity's zeroPriceAccess flag and stores it per
 * profile in ProfileSettingInt; BonusFeaturesDialog attaches it only once allTracksGold is set.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

final class InfiniteAccessoriesListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	private final CheckBox checkBox;
	
	InfiniteAccessoriesListener(final BonusFeaturesDialog owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}
	
	/**
	 * The flag is set before the write, so if execSQL throws, memory already holds the new value
	 * while the row is unchanged.
	 */
	@Override
	public final void onClick(final View v)
	{		
		((Adventures4x4Activity) owner.owner.activity).zeroPriceAccess=checkBox.isChecked();

		//open db
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.owner.activity.getBaseContext()).getWritableDatabase();
		// Ticking inserts (or replaces) the row for the active profile. Unticking deletes every
		// zeropriceacc row for that profile.
		if(((Adventures4x4Activity) owner.owner.activity).zeroPriceAccess)
			dbObj.execSQL("INSERT OR REPLACE INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES ("+((Adventures4x4Activity) owner.owner.activity).activeProfile+",'zeropriceacc',1);");
		else
			dbObj.execSQL("DELETE FROM ProfileSettingInt WHERE SettingLabel = 'zeropriceacc' AND profile_id="+((Adventures4x4Activity) owner.owner.activity).activeProfile);//zero priced accessories disabled
		// A fresh helper is opened for each click and closed after its single statement, so no
		// handle outlives the click.
		dbObj.close();							
	}
}
