package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

/**
 * Flips perfmon without reading the checkbox, so the box and the flag stay in step only because
 * each click toggles both.
 */
final class AdBreakToggleListener implements View.OnClickListener
{
	final BonusFeaturesDialog owner;
	
	AdBreakToggleListener(final BonusFeaturesDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v)
	{
		//toggle the ad break setting
		((Adventures4x4Activity) owner.owner.activity).perfmon=!((Adventures4x4Activity) owner.owner.activity).perfmon;

		//set update query based on the setting being on or off
		final String query;
		// The perfmon row exists only while the flag is set. INSERT OR IGNORE leaves an existing
		// row untouched.
		if(!((Adventures4x4Activity) owner.owner.activity).perfmon)
			query="DELETE FROM system WHERE key='perfmon';";
		else
			query="INSERT OR IGNORE INTO system (key,value) VALUES ('perfmon','1');";
		
		//save the setting
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.owner.activity.getBaseContext()).getWritableDatabase();
		dbObj.execSQL(query);
		dbObj.close();
	}
}
