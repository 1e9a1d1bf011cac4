/*
 * Click handler that writes edited profile names and then removes dialog 0. For each of the eight
 * profiles whose dirty flag a DirtyFlagWatcher set, it stores that field's text in
 * Profile.player_name.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

final class SaveProfileNamesListener
  implements View.OnClickListener
{
  private final boolean[] dirtyFlags;
  private final EditText[] nameFields;
  final Adventures4x4Activity activity;

  SaveProfileNamesListener(Adventures4x4Activity activity, boolean[] dirtyFlags, EditText[] nameFields)
  {
    this.activity = activity;
    this.dirtyFlags = dirtyFlags;
    this.nameFields = nameFields;
  }

  public final void onClick(View view)
  {
    // The bound of 8 matches the eight seeded profiles, so both arrays need at least eight
    // entries.
    for (int player = 0; player < 8; player++) {
      if (!this.dirtyFlags[player])
      {
        continue;
      }

      // A helper and a database are opened and closed for each changed name.
      ProfileDatabaseHelper helper = new ProfileDatabaseHelper(activity.getBaseContext());
      String playerName = this.nameFields[player].getText().toString();
      SQLiteDatabase db = helper.getWritableDatabase();
      // Bound arguments keep quotes in a name from breaking the SQL. The id is passed as text, and
      // the INTEGER affinity of profile_id makes the comparison numeric.
      db.execSQL("UPDATE Profile SET player_name=? WHERE profile_id=?;", new Object[] { playerName, String.valueOf(player) });
      db.close();
    }

    activity.removeDialog(0);
  }
}
