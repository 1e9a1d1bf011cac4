/*
 * Mirrors the low memory box into the activity's lowMemoryFlag and stores it as the LowMemoryMode
 * row of the System table, present when on and absent when off.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

final class LowMemoryClickListener implements View.OnClickListener
{
	private final CheckBox checkBox;
	final OptionsHost owner;
	
	LowMemoryClickListener(final OptionsHost owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}

	@Override
	public final void onClick(final View v)
	{
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.owner.activity).getWritableDatabase();
		((Adventures4x4Activity)owner.owner.activity).lowMemoryFlag=checkBox.isChecked();
		// Ticked writes value '1' with INSERT OR REPLACE, so repeated ticks keep a single row;
		// unticked deletes it.
		if(((Adventures4x4Activity)owner.owner.activity).lowMemoryFlag) //insert low memory flag into db
			dbObj.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES ('LowMemoryMode','1')");
		else //delete low memory flag from db
			dbObj.execSQL("DELETE FROM System WHERE key='LowMemoryMode'");
		dbObj.close();
	}
}
