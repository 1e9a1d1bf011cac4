/*
 * Each click opens a new writable database through ProfileDatabaseHelper, writes one System row
 * and closes the database, so nothing is held between clicks. The values are stored as the strings
 * "1" and "0", not as integers.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

/**
 * Stores an options checkbox as its System key: value 1 while ticked, 0 otherwise. The activity
 * reads the key at the next start.
 */
final class SystemOptionClickListener implements View.OnClickListener
{
	private final CheckBox checkBox;
	private final String key;
	final OptionsHost owner;

	SystemOptionClickListener(final OptionsHost owner, final CheckBox checkBox, final String key)
	{
		this.owner = owner;
		this.checkBox=checkBox;
		this.key=key;
	}

	@Override
	public final void onClick(final View v)
	{
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(owner.owner.activity).getWritableDatabase();
		// The box is read at click time. The row is replaced rather than added only when key
		// clashes with a uniqueness constraint on the table.
		dbObj.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES (?,?)", new Object[] { key, checkBox.isChecked() ? "1" : "0" });
		dbObj.close();
	}
}
