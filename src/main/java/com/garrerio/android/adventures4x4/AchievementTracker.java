/*
 * Holds achievement flags and bonus toggles for one game screen, and recomputes some of the flags
 * from the active profile's rows in the local SQLite profile database. reset clears every flag and
 * toggle. refresh opens a readable database and runs a query for each group of flags that is still
 * false. It sets a group only when a count or distance passes a fixed threshold, then closes the
 * database. Because refresh only ever sets flags to true, a group that is already set is not
 * queried again until reset. refreshFreeLevels climbs the level select to its root folder and
 * reloads every subfolder whose path contains "bonus".
 */
package com.garrerio.android.adventures4x4;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class AchievementTracker {

	/**
	 * Achievement flags: refresh sets some of them from the database, and reset clears all of
	 * them.
	 */
	boolean hasTenVehicles;
	boolean allTracksCompleted;
	boolean allTracksPlayed;
	boolean firstThreeWorldsPlayed;
	boolean firstThreeWorldsCompleted;
	boolean fourWorldsMedaled;
	boolean distanceMilestone;
	boolean achievement8Unlocked;
	boolean achievement9Unlocked;
	boolean achievement10Unlocked;
	boolean allTracksGold;
	boolean achievement12Unlocked;
	boolean achievement13Unlocked;
	boolean achievement14Unlocked;
	boolean achievement15Unlocked;
	boolean achievement16Unlocked;
	boolean achievement17Unlocked;
	boolean achievement18Unlocked;
	boolean achievement19Unlocked;
	boolean achievement20Unlocked;
	boolean achievement21Unlocked;
	boolean achievement22Unlocked;
	/** The bonus toggles (BonusFeaturesDialog), read in play. */
	boolean indestructibleCars, fullSceneView, heavyWeightCars, featherLightCars, moonGravity, ghostDriver, invisibleHud;
	/**
	 * Its activity is cast to Adventures4x4Activity to read activeProfile and reach the scene
	 * manager.
	 */
	final GameScreen screen;
	
	AchievementTracker(GameScreen gameScreen) {
		screen = gameScreen;
		reset();
	}

	public final void reset() {
		hasTenVehicles = false;
		allTracksCompleted = false;
		allTracksPlayed = false;
		firstThreeWorldsPlayed = false;
		firstThreeWorldsCompleted = false;
		fourWorldsMedaled = false;
		distanceMilestone = false;
		achievement8Unlocked = false;
		achievement9Unlocked = false;
		achievement10Unlocked = false;
		allTracksGold = false;
		achievement12Unlocked = false;
		achievement13Unlocked = false;
		achievement14Unlocked = false;
		achievement15Unlocked = false;
		achievement16Unlocked = false;
		achievement17Unlocked = false;
		achievement18Unlocked = false;
		achievement19Unlocked = false;
		achievement20Unlocked = false;
		achievement21Unlocked = false;
		achievement22Unlocked = false;
		indestructibleCars = false;
		fullSceneView = false;
		heavyWeightCars = false;
		featherLightCars = false;
		moonGravity = false;
		ghostDriver = false;
		invisibleHud = false;
	}
	
	public final void refresh() {
		// A new helper and database are opened on each call and closed at the end, and each cursor
		// is closed right after it is read.
		ProfileDatabaseHelper helper = new ProfileDatabaseHelper(screen.activity);
		SQLiteDatabase db = helper.getReadableDatabase();
		int i;
		float sidDistance;
		float cindyDistance;
		
		if (!hasTenVehicles) {
			// Counts rows, not distinct ids, with id_vehicle under 10 and Owned=1, so two rows for
			// the same vehicle would count twice.
			Cursor cursor = db.rawQuery("SELECT count(id_vehicle) FROM VehicleOwnership WHERE id_vehicle<10 AND Owned=1 AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
			
			if (cursor.moveToFirst()) {
				i = cursor.getInt(0);
				// For example, 9 rows leaves the flag false, while 10 or more sets it.
				if (i > 9) {
					hasTenVehicles = true;
				}
			}
			cursor.close();
		}
		// Both flags are always set together, so this query runs while either of them is false.
		if (!allTracksPlayed || !allTracksCompleted) {
			// Counts distinct tracks in seven world folders whose key 2 value is not the text '0';
			// the value is compared as a string.
			Cursor cursor = db.rawQuery("SELECT count(DISTINCT id_track) FROM TrackState WHERE (id_track LIKE 'level/1000_training/%' OR id_track LIKE 'level/1100_easy_1/%' OR id_track LIKE 'level/1200_medium_1/%' OR id_track LIKE 'level/1300_hard_1/%' OR id_track LIKE 'level/1400_carnage_1/%' OR id_track LIKE 'level/1500_playground_1/%' OR id_track LIKE 'level/1600_bonus/%') AND key=2 AND value!='0' AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
			if (cursor.moveToFirst()) {
				i = cursor.getInt(0);
				// Needs at least 102 distinct tracks: a count of 101 leaves both flags false.
				if (i > 101) {
					allTracksCompleted = true;
					allTracksPlayed = true;
				}
			}
			cursor.close();
		}
		if (!allTracksGold) {
			// Same folders as above, but only tracks whose key 2 value is '3' are counted.
			Cursor cursor = db.rawQuery("SELECT count(DISTINCT id_track) FROM TrackState WHERE (id_track LIKE 'level/1000_training/%' OR id_track LIKE 'level/1100_easy_1/%' OR id_track LIKE 'level/1200_medium_1/%' OR id_track LIKE 'level/1300_hard_1/%' OR id_track LIKE 'level/1400_carnage_1/%' OR id_track LIKE 'level/1500_playground_1/%' OR id_track LIKE 'level/1600_bonus/%') AND key=2 AND value='3' AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
			if (cursor.moveToFirst()) {
				i = cursor.getInt(0);
				if (i > 101) {
					allTracksGold = true;
				}
			}
			cursor.close();
		}
		if (!firstThreeWorldsPlayed || !firstThreeWorldsCompleted) {
			// Only the first three folders count, and 54 or more distinct tracks are needed (i >
			// 53).
			Cursor cursor = db.rawQuery("SELECT count(DISTINCT id_track) FROM TrackState WHERE (id_track LIKE 'level/1000_training/%' OR id_track LIKE 'level/1100_easy_1/%' OR id_track LIKE 'level/1200_medium_1/%') AND key=2 AND value!='0' AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
			if (cursor.moveToFirst()) {
				i = cursor.getInt(0);
				if (i > 53) {
					firstThreeWorldsPlayed = true;
					firstThreeWorldsCompleted = true;
				}
			}
			cursor.close();
		}
		if (!this.fourWorldsMedaled) {
			// Four folders, excluding values '0' and '1'; 66 or more distinct tracks set the flag
			// (i > 65).
			Cursor cursor = db.rawQuery("SELECT count(DISTINCT id_track) FROM TrackState WHERE (id_track LIKE 'level/1000_training/%' OR id_track LIKE 'level/1100_easy_1/%' OR id_track LIKE 'level/1200_medium_1/%' OR id_track LIKE 'level/1300_hard_1/%') AND key=2 AND value!='0' AND value!='1' AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
        	if (cursor.moveToFirst()) {
        		i = cursor.getInt(0);
        		if (i > 65) {
        			fourWorldsMedaled = true;
        		}
        	}
        	cursor.close();
		}
		if (!distanceMilestone) {
			// A missing row for id_statistic 3 or 2 counts as a distance of 0, so a profile
			// without that statistic cannot pass.
			Cursor cursor = db.rawQuery("SELECT count FROM StatisticsFloat WHERE id_statistic=3 AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
			if (cursor.moveToFirst()) {
				sidDistance = cursor.getFloat(0);
			} else {
				sidDistance = 0.0F;
			}
			cursor.close();
			cursor = db.rawQuery("SELECT count FROM StatisticsFloat WHERE id_statistic=2 AND profile_id=" + ((Adventures4x4Activity) screen.activity).activeProfile + ";", null);
			if (cursor.moveToFirst()) {
				cindyDistance = cursor.getFloat(0);
			} else {
				cindyDistance = 0.0F;
			}
			cursor.close();
			// Both values must be strictly above 5000: for example, 6000 and 5000 leaves the flag
			// unset.
			if (sidDistance > 5000F && cindyDistance > 5000F) {
				distanceMilestone = true;
			}
		}
		db.close();
	}

	/**
	 * Loads the level select's bonus folder again: its sid, rated and facebook locks are decided
	 * when a folder is loaded (LevelFolder.loadEntries).
	 */
	final void refreshFreeLevels() {
		LevelSelectScene levelSelect = ((Adventures4x4Activity) screen.activity).sceneManager.levelSelectScene;
		LevelFolder root = levelSelect.levelSet;
		// Follows parentFolder links to the top, so the bonus entries are found whichever folder
		// is on screen.
		while (root.parentFolder != null) {
			root = root.parentFolder;
		}
		for (LevelEntry entry : root.entries) {
			// A substring test, so every subfolder whose path contains "bonus" anywhere is
			// reloaded.
			if (entry.subFolder != null && entry.subFolder.folderPath.contains("bonus")) {
				LevelFolder old = entry.subFolder;
				// Loads a fresh folder at the entry's index in the root, then sets its parent to
				// root again so later climbs still reach the top.
				entry.subFolder = levelSelect.loadLevelSet(old.folderPath, root.entries.indexOf(entry));
				entry.subFolder.parentFolder = root;
				// If the player is viewing the old folder, the level select is switched to the new
				// one so it does not keep showing the replaced object.
				if (levelSelect.levelSet == old) {
					levelSelect.setLevelSet(entry.subFolder);
				}
			}
		}
		// The new tiles show the stored medals.
		levelSelect.refreshState();
	}
}
