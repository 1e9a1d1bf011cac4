/*
 * On each click the activity flag is set first. The value is then written through a newly opened
 * writable database, which is closed straight after. The row is keyed by activeProfile and the
 * fixed label, so each profile keeps its own value. The stored number comes from the activity
 * flag, not from a second read of the checkbox.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

/**
 * Mirrors the trophy challenge checkbox into the activity flag and the active profile's
 * TrophyChallengeMode setting (1 on, 0 off).
 */
final class TrophyModeClickListener implements View.OnClickListener
{
	private final CheckBox checkBox;
	final OptionsHost owner;

	TrophyModeClickListener(final OptionsHost owner, final CheckBox checkBox)
	{
		this.owner = owner;
		this.checkBox=checkBox;
	}

	@Override
	public final void onClick(final View v)
	{
		final Adventures4x4Activity activity=(Adventures4x4Activity)owner.owner.activity;
		activity.trophyChallengeMode=checkBox.isChecked();
		final SQLiteDatabase dbObj=new ProfileDatabaseHelper(activity).getWritableDatabase();
		dbObj.execSQL("INSERT OR REPLACE INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (?,'TrophyChallengeMode',?)", new Object[] { activity.activeProfile, activity.trophyChallengeMode ? 1 : 0 });
		dbObj.close();
	}
}
