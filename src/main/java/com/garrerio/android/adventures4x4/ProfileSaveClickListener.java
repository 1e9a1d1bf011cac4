/*
 * Click handler that saves edited profile names and the chosen active profile to the profile
 * database, then updates the activity. Only names flagged in dirtyFlags are written, with single
 * quotes doubled so each name stays a valid SQL literal. The database is closed before the welcome
 * toast is posted, activeProfile set, dialog 0 removed and the scene manager refreshed.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

final class ProfileSaveClickListener implements View.OnClickListener
{
	final Adventures4x4Activity activity;
	private final boolean[] dirtyFlags;
	private final EditText[] nameFields;
	private final int profileId;
	
	ProfileSaveClickListener(Adventures4x4Activity activity, boolean[] dirtyFlags, EditText[] nameFields, int profileId)
	{
		this.activity = activity;
		this.dirtyFlags = dirtyFlags;
		this.nameFields = nameFields;
		this.profileId = profileId;
	}
	
	@Override
	public final void onClick(View view)
	{
		SQLiteDatabase profileDB = new ProfileDatabaseHelper(activity.getBaseContext()).getWritableDatabase();
		// Both arrays must hold at least eight entries, since indexes 0 to 7 are read; each index
		// also serves as the profile_id.
		for (int index = 0; index < 8; index ++)
			if (dirtyFlags[index])
				profileDB.execSQL("UPDATE Profile SET player_name='" + nameFields[index].getText().toString().replace("'", "''") + "' WHERE profile_id='"+index+"';");
		profileDB.execSQL("UPDATE System SET Value='"+profileId+"' WHERE key='ActiveProfile';");
		profileDB.close();
		
		// The toast reads nameFields[profileId] when it runs, so profileId must be below the array
		// length.
		activity.runOnUiThread(new WelcomeBackToast(this, nameFields, profileId));
		activity.activeProfile = profileId;
		
		activity.removeDialog(0);
		activity.sceneManager.refresh();
	}
}
