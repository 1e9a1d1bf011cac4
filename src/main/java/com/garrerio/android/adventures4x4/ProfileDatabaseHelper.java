/*
 * SQLite helper for the game's profile database at schema version 2. onCreate builds every table
 * and seeds eight player profiles. Each profile owns vehicle 0, has it set as active and starts
 * with all statistics at zero. Profile ids run from 0 to 7, which SaveProfileNamesListener relies
 * on when it updates names by index.
 */
package com.garrerio.android.adventures4x4;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ProfileDatabaseHelper extends SQLiteOpenHelper
{
  Context context;

  public ProfileDatabaseHelper(Context context)
  {
    // The file name comes from a string resource. SQLiteOpenHelper calls onCreate only when the
    // database does not exist yet.
    super(context, context.getString(R.string.db_name), null, 2);
    this.context = context;
  }

  public final void onCreate(SQLiteDatabase db) {
    // The password defaults to empty text, and credits and the selected character default to 0.
    String cmd = "CREATE TABLE Profile (profile_id INTEGER PRIMARY KEY,player_name TEXT,profile_password TEXT DEFAULT '',credits INTEGER DEFAULT 0,id_selected_character INTEGER DEFAULT 0);";

    db.execSQL(cmd);
    // Eight fixed rows, ids 0 to 7, named Player 1 to Player 8. The seeding loop below and
    // SaveProfileNamesListener assume this count.
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (0,'Player 1');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (1,'Player 2');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (2,'Player 3');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (3,'Player 4');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (4,'Player 5');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (5,'Player 6');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (6,'Player 7');");
    db.execSQL("INSERT INTO Profile (profile_id,player_name) VALUES (7,'Player 8');");
    // Per-profile settings stored as label and value. The composite key allows one value per label
    // for each profile.
    cmd = "CREATE TABLE ProfileSettingInt (profile_id INTEGER,SettingLabel TEXT, SettingValue INTEGER DEFAULT 0, PRIMARY KEY(profile_id,SettingLabel));";

    db.execSQL(cmd);
    cmd = "CREATE TABLE ProfileSettingText (profile_id INTEGER,SettingLabel TEXT, SettingValue TEXT DEFAULT '', PRIMARY KEY(profile_id,SettingLabel));";

    db.execSQL(cmd);

    // Global key-value store. ActiveProfile starts at profile 0.
    cmd = "CREATE TABLE System (key TEXT PRIMARY KEY,value TEXT);";

    db.execSQL(cmd);
    cmd = "INSERT INTO System (key,value) VALUES ('ActiveProfile','0');";

    db.execSQL(cmd);

    cmd = "CREATE TABLE Statistics (profile_id INTEGER,id_statistic INTEGER,count INTEGER, PRIMARY KEY(profile_id ,id_statistic));";

    db.execSQL(cmd);
    cmd = "CREATE TABLE StatisticsFloat (profile_id INTEGER,id_statistic INTEGER,count REAL, PRIMARY KEY(profile_id ,id_statistic));";

    db.execSQL(cmd);

    cmd = "CREATE UNIQUE INDEX idx_Statistics ON Statistics (profile_id,id_statistic);";

    db.execSQL(cmd);

    // Only one statistic is defined. The doubled quote escapes the apostrophe inside the SQL
    // string.
    cmd = "CREATE TABLE Statistic (id_statistic INTEGER PRIMARY KEY,StatisticLabel TEXT, StatisticDetail TEXT);";

    db.execSQL(cmd);
    cmd = "INSERT INTO Statistic (id_statistic,StatisticLabel,StatisticDetail) VALUES (1, 'Vehicle Changes', 'The number of times you''ve changed vehicles');";

    db.execSQL(cmd);

    // No rows are inserted into Vehicle here.
    cmd = "CREATE TABLE Vehicle (id_vehicle INTEGER PRIMARY KEY, VehicleName TEXT, VehiclePrice INTEGER, VehicleResourceString TEXT);";

    db.execSQL(cmd);
    // Neither parameter table has a primary key, so a repeated key for one vehicle is stored as a
    // separate row.
    cmd = "CREATE TABLE VehicleParameterInt (profile_id INTEGER,id_vehicle, Key TEXT, Value INTEGER);";

    db.execSQL(cmd);
    cmd = "CREATE TABLE VehicleParameterText (profile_id INTEGER,id_vehicle, Key TEXT, Value TEXT);";

    db.execSQL(cmd);
    cmd = "CREATE TABLE VehicleSetting (profile_id INTEGER, id_vehicle INTEGER, SettingCategory INTEGER, SettingOption INTEGER, Owned INTEGER DEFAULT 0, Available INTEGER DEFAULT 0, Selected INTEGER DEFAULT 0, PRIMARY KEY (profile_id, id_vehicle, SettingCategory, SettingOption));";

    db.execSQL(cmd);
    cmd = "CREATE TABLE VehicleOwnership (profile_id INTEGER,id_vehicle INTEGER, Owned INTEGER DEFAULT 0, Unlocked INTEGER DEFAULT 0, Revealed INTEGER DEFAULT 0, PRIMARY KEY (profile_id, id_vehicle));";

    db.execSQL(cmd);
    cmd = "CREATE TABLE TrackState (profile_id INTEGER, id_track TEXT, Key INTEGER, Value TEXT, PRIMARY KEY (profile_id,id_track,Key));";

    db.execSQL(cmd);
    // Holds the targets for a track, with targetTyre defaulting to 24.
    cmd = "CREATE TABLE TrackInfo (id_track TEXT PRIMARY KEY, targetTyre INTEGER DEFAULT 24, targetVehicle INTEGER DEFAULT 0, targetAccessory INTEGER DEFAULT 0, gameType INTEGER DEFAULT 0);";

    db.execSQL(cmd);

    // Seeds each of the eight profiles in turn. For example, player 3 gets a VehicleOwnership row
    // (3, 0, 1, 1), ActiveVehicle 0 and a zero count for statistic 1.
    int player = 0;
    while (player < 8) {
      cmd = "INSERT INTO VehicleOwnership (profile_id,id_vehicle,Owned,Unlocked) VALUES (" + player + ",0, 1, 1);";

      db.execSQL(cmd);
      cmd = "INSERT INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (" + player + "," + "'ActiveVehicle',0);";

      db.execSQL(cmd);
      // Must run after Statistic is filled, since it copies one zero row for each statistic
      // defined. OR IGNORE skips pairs that already exist.
      cmd = "INSERT OR IGNORE INTO Statistics SELECT " + player + ",id_statistic,0 FROM Statistic;";

      db.execSQL(cmd);
      player++;
    }
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
