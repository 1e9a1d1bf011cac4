/*
 * Plays levels through GameDriver and checks what the game shows and what it stores in the profile
 * database. State a test needs before start (stored medals, settings, trophy mode) goes in through
 * store; outcomes come back through query on a new ProfileDatabaseHelper. Most tests follow one
 * path: start, tap Play, tap a tile, run 2.6 s through the start countdown, push the lever, then
 * finish until the results. The LevelScene fetched once from sceneManager.gameScene is the same
 * object through restarts and continues, so later assertions read it directly.
 */
package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Level select and level play as a player meets them: folders and tiles, driving a training level
 * to the finish with the speed lever, the results, the ad break, pause and the back key, each game
 * type, the level objects and the trophy challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
	/**
	 * The path doubles as id_track in TrackState, so queries filter on it.
	 */
	private static final String TRAINING_1 = "level/1000_training/training_1.xml";

	@Test
	public void levelSelectShowsTheFolderStripAndTheLevelGrids() {
		// Stored before start so the select scene reads it; the third tile is then expected to
		// show silver and bronze but not gold.
		store("INSERT INTO TrackState VALUES (0, ?, 2, '2')", "level/1000_training/training_3.xml");
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		LevelSelectScene select = game.activity.sceneManager.levelSelectScene;
		// The training folder opens first: numbered tiles with their game types and stored medals.
		List<LevelEntry> tiles = select.levelSet.entries;
		// Game types of the first five training tiles, checked through each tile's icon file name.
		String[] types = { "time", "trailer", "cargo", "tow", "time" };
		assertEquals(18, tiles.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(String.valueOf(i + 1), tiles.get(i).levelNumberLabel.n().toString());
			assertEquals("gametype_" + types[i] + ".png", tiles.get(i).gameTypeIcon.l().getFileName());
		}
		assertTrue(tiles.get(2).silverMedal.t() && tiles.get(2).bronzeMedal.t());
		assertFalse(tiles.get(2).goldMedal.t() || tiles.get(0).bronzeMedal.t());

		game.tap(game.area("level_return.png"));
		List<LevelEntry> folders = select.levelSet.entries;
		assertEquals(8, folders.size());
		assertEquals("folder_full.png", folders.get(1).icon.getFileName());
		// A drag moves the strip with the finger.
		float x = folders.get(1).sprite.y();
		// A tenth of the scene height is taken as a row inside the folder strip.
		float y = select.sceneHeight * 0.1f;
		game.touch(0, 600, y);
		game.touch(2, 500, y);
		game.touch(1, 500, y);
		assertEquals(x - 100, folders.get(1).sprite.y(), 0.01);
		// A tap opens a folder, the return button goes back to the strip.
		game.tap(folders.get(1).sprite);
		assertEquals(18, select.levelSet.entries.size());
		game.tap(game.area("level_return.png"));
		// assertSame: returning must give back the very list the strip had, not a rebuilt one.
		assertSame(folders, select.levelSet.entries);
	}

	@Test
	public void lockRulesOpenTrainingTheFirstTwelveAndBonusLevelsByTheirGift() {
		// Installs a package under this name in the shadow package manager before start, so the
		// game sees it as present.
		PackageInfo sid = new PackageInfo();
		sid.packageName = "com.garrerio.android.slipperysid";
		sid.applicationInfo = new android.content.pm.ApplicationInfo();
		sid.applicationInfo.packageName = sid.packageName;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sid);
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		LevelSelectScene select = game.activity.sceneManager.levelSelectScene;
		// Every training tile is expected open.
		for (LevelEntry tile : select.levelSet.entries)
			assertEquals(null, lockOf(tile));
		game.tap(game.area("level_return.png"));
		game.tap(select.levelSet.entries.get(1).sprite);
		// Behind the full-game check: past the twelfth level a padlock.
		List<LevelEntry> tiles = select.levelSet.entries;
		assertEquals(null, lockOf(tiles.get(11)));
		assertEquals("padlock_front.png", lockOf(tiles.get(12)));
		// Tapping a padlocked tile must leave the level select current.
		game.tap(tiles.get(12).sprite);
		assertSame(select, game.scene());
		game.tap(game.area("level_return.png"));
		// Entry 6 is the bonus folder; its first tile is expected open and the next two behind
		// gift locks.
		game.tap(select.levelSet.entries.get(6).sprite);
		tiles = select.levelSet.entries;
		assertEquals(null, lockOf(tiles.get(0)));
		assertEquals("giftlock_rating.png", lockOf(tiles.get(1)));
		assertEquals("giftlock_facebook.png", lockOf(tiles.get(2)));
	}

	@Test
	public void aTrainingLevelDrivenToTheFinishEarnsItsMedal() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		LevelEntry tile = game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0);
		game.tap(tile.sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		assertSame(level, game.scene());
		// 1.1 s into the level the countdown shows 3; 1.5 s later it shows the go image.
		game.run(1.1);
		// The level's background shows its two halves.
		assertTrue(shows(level, level.background + "0.png") && shows(level, level.background + "1.png"));
		assertTrue(shows(game.camera().getHUD(), "startcount_3.png"));
		game.run(1.5);
		assertTrue(shows(game.camera().getHUD(), "startcount_go.png"));
		game.lever();
		game.finish(level);
		// Gold (drive time within 6 s) pays bronze, silver and gold: 50 + 100 + 150.
		assertTrue(level.driveTime <= 6);
		// driveTime is at most 6 here, so one digit follows "00:0"; a drive time of 5 must appear
		// as "\n00:05\n--:--".
		assertTrue(game.texts().contains("\n00:0" + level.driveTime + "\n--:--"));
		assertEquals("300", query("SELECT credits FROM Profile WHERE profile_id=0"));
		// Rows ordered by Key and joined with spaces, so a 5 s drive must read "5 1 3".
		assertEquals(level.driveTime + " 1 3", query("SELECT group_concat(Value, ' ') FROM (SELECT Value FROM TrackState WHERE id_track='" + TRAINING_1 + "' ORDER BY Key)"));
		assertEquals("1", query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=0"));
		assertEquals(String.valueOf(level.driveTime), query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=5"));
		assertEquals("12", query("SELECT count FROM StatisticsFloat WHERE profile_id=0 AND id_statistic=0"));

		// Quit leads to the ad break, the play's statistics stored: one flag passed, 300 earned.
		// The ad break's Continue shows after 4 s and returns to the level select.
		game.tap(game.area("button_pause_quit.png"));
		// Quitting from the results leads to the ad break before the level select.
		assertSame(game.activity.sceneManager.adBreakScene, game.scene());
		assertEquals("1", query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=15"));
		assertEquals("300", query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=16"));
		// All four buttons must exist before the delay runs out.
		for (String button : new String[] { "playstore.png", "button_rating.png", "SlipperySidIcon.png", "di_icon_logo.png" })
			assertNotNull(game.area(button));
		// Continue is not yet shown; the 4.1 s run below passes the 4 s delay.
		assertFalse(game.texts().contains("Continue"));
		game.run(4.1);
		game.tap(game.area("button_pause_continue.png"));
		game.run(0.1);
		assertSame(game.activity.sceneManager.levelSelectScene, game.scene());
		assertTrue(tile.goldMedal.t() && tile.silverMedal.t() && tile.bronzeMedal.t());
	}

	@Test
	public void withSimplePhysicsAndNoPreloadingALevelStillDrivesToItsFinish() {
		// Both System rows are written before start, so the activity reads them at launch.
		store("INSERT INTO System (key,value) VALUES (?,'1')", "SimplePhysics");
		store("INSERT INTO System (key,value) VALUES (?,'1')", "DisablePreloadGraphics");
		GameDriver game = GameDriver.start();
		// With preloading off, start leaves animsLoaded false.
		assertFalse(game.activity.animsLoaded);
		game.tap(game.area("menu_play.png"));
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		assertSame(level, game.scene());
		// Under these settings the car is built without a torsoJoint.
		assertEquals(null, level.car.torsoJoint);
		game.run(2.6);
		game.lever();
		game.finish(level);
	}

	@Test
	public void withTheAdBreakOffContinueStartsTheNextLevelInPlace() {
		// Behind the full-game check: the unlock a verified purchase stores, then a new start.
		GameDriver.start().activity.unlockFullGame();
		GameDriver game = GameDriver.start();
		// The listener is clicked once with a null view. After that, Continue from the results is
		// expected to stay in the same LevelScene.
		new AdBreakToggleListener(new BonusFeaturesDialog(game.activity.sceneManager.optionsScene)).onClick(null);
		game.tap(game.area("menu_play.png"));
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		// Captured before play, since Continue replaces level.levelInfo in place.
		TrackInfo next = level.levelInfo.nextLevel;
		game.run(2.6);
		game.lever();
		game.finish(level);
		game.tap(game.area("button_pause_continue.png"));
		assertSame(level, game.scene());
		assertSame(next, level.levelInfo);
		game.run(2.6);
		game.lever();
		game.finish(level);
	}

	@Test
	public void pauseResumeRestartQuitAndTheBackKey() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		game.run(2.6);
		game.lever();
		game.run(0.5);
		game.tap(game.area("button_pause.png"));
		// Chassis x right after pausing; a second of frames must leave it within 0.001.
		float x = level.car.chassisBody.getPosition().x;
		game.run(1);
		assertEquals(x, level.car.chassisBody.getPosition().x, 0.001);
		game.tap(game.area("button_pause_continue.png"));
		game.run(0.5);
		// Half a second after resuming, the car must have moved more than 1 unit forward.
		assertTrue(level.car.chassisBody.getPosition().x > x + 1);
		// The back key pauses and resumes too.
		game.activity.onBackPressed();
		game.run(0.1);
		// Back moves level.state to 3, and back again to 1.
		assertEquals(3, level.state);
		game.activity.onBackPressed();
		game.run(0.1);
		assertEquals(1, level.state);
		// Restart puts the car back at the start and counts down again.
		game.tap(game.area("button_pause.png"));
		game.tap(game.area("button_pause_restart.png"));
		// Restart sets the state to 0 and the chassis x to −5 (within 0.1); after the 2.6 s
		// countdown the state is 1 again.
		assertEquals(0, level.state);
		assertEquals(-5, level.car.chassisBody.getPosition().x, 0.1);
		game.run(2.6);
		assertEquals(1, level.state);
		game.tap(game.area("button_pause.png"));
		game.tap(game.area("button_pause_quit.png"));
		assertSame(game.activity.sceneManager.adBreakScene, game.scene());
		// Quitting mid-level stores no TrackState row.
		assertEquals("0", query("SELECT count(*) FROM TrackState"));
		// In the ad break the back key waits for the delay, then acts as Continue.
		game.activity.onBackPressed();
		game.run(0.1);
		// The first back comes before the ad break's delay and changes nothing.
		assertSame(game.activity.sceneManager.adBreakScene, game.scene());
		game.run(4);
		game.activity.onBackPressed();
		game.run(0.1);
		assertSame(game.activity.sceneManager.levelSelectScene, game.scene());
	}

	@Test
	public void trailerCargoAndTowLevelsFinishAndContinueToTheNext() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		// Entry 1 is training_2; the loop's type 1 to 3 match training_2 to training_4, read from
		// the same LevelScene each round.
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(1).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		// trailer: the cargo rides in a trailer; cargo: on the car, where one of the two crates is
		// lost on the bump, which limits the medal to bronze; tow: a second vehicle on a rope.
		boolean[][] shown = { { true, false }, { false, false }, { false, true } };
		// Expected completionPercent for types 1 and 2; the tow level's is not checked.
		int[] delivered = { 100, 50 };
		// Expected Key=2 value per type; the cargo level gets "1".
		String[] medal = { "3", "1", "3" };
		for (int type = 1; type <= 3; type++) {
			assertEquals("training_" + (type + 1) + ".xml", level.levelName);
			assertEquals(type, level.levelType);
			assertEquals(shown[type - 1][0], shows(level, "trailer.png"));
			assertEquals(shown[type - 1][1], shows(level, "rope.png"));
			game.run(2.6);
			game.lever();
			game.finish(level);
			assertTrue(level.driveTime <= 6);
			if (type < 3)
				assertEquals(delivered[type - 1], level.completionPercent);
			// level.levelPath is the stored id_track of the level just played.
			assertEquals(medal[type - 1], query("SELECT Value FROM TrackState WHERE Key=2 AND id_track='" + level.levelPath + "'"));
			if (type < 3) {
				// Continue from the results: through the ad break to the next level.
				game.tap(game.area("button_pause_continue.png"));
				// The first Continue leads to the ad break, and the second, after 1.1 s, must load
				// the next level into the same LevelScene.
				game.run(1.1);
				game.tap(game.area("button_pause_continue.png"));
			}
		}
	}

	@Test
	public void flagsSignsDynamicAndBreakableObjectsAct() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		game.run(2.6);
		// The help sign is tapped before the lever; its text shows, and the pause Continue button
		// closes it.
		game.tap(game.area("sign_help.png"));
		assertTrue(game.texts().contains("\nPush the lever up to drive"));
		game.tap(game.area("button_pause_continue.png"));
		// checkpointText reads "1" before the flag and "0" once the car has passed it.
		assertEquals("1", level.checkpointText.n().toString());
		// The box's y() before the run; by the finish it must have grown by more than 32.
		org.andengine.c.f.e box = sprite(level, "box_wood.png");
		float boxX = box.y();
		game.lever();
		game.run(2);
		// The flag is passed, the crate broke into its pieces on the car's hit.
		assertEquals("0", level.checkpointText.n().toString());
		assertFalse(shows(level, "crate_3.png"));
		assertTrue(shows(level, "crate_3_piece1.png"));
		game.finish(level);
		assertTrue(box.y() > boxX + 32);
	}

	@Test
	public void medalsFollowTheTimesAndARepeatPaysTheFinishAward() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		// Waiting 4 s before driving: silver (9 s) pays bronze and silver.
		game.run(2.6 + 4);
		game.lever();
		game.finish(level);
		assertTrue(level.driveTime > 6 && level.driveTime <= 9);
		// No track filter: only one level has been played, so Key=2 has one row.
		assertEquals("2", query("SELECT Value FROM TrackState WHERE Key=2"));
		assertEquals("150", query("SELECT credits FROM Profile WHERE profile_id=0"));
		// Gold next pays the gold medal only; the same medal again pays the finish award (25).
		for (int credits : new int[] { 300, 325 }) {
			// Restart is tapped from the results; the same LevelScene counts down again.
			game.tap(game.area("button_pause_restart.png"));
			game.run(2.6);
			game.lever();
			game.finish(level);
			assertEquals("3", query("SELECT Value FROM TrackState WHERE Key=2"));
			assertEquals(String.valueOf(credits), query("SELECT credits FROM Profile WHERE profile_id=0"));
		}
	}

	@Test
	public void trophyChallengeIsWonOnlyWithinItsTimeLimit() {
		GameDriver game = trophyMode();
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		game.run(2.6);
		// At the end of the countdown the timer shows "00:08", and 3.2 s later "00:05".
		assertTrue(game.texts().contains("00:08"));
		game.run(3.2);
		assertTrue(game.texts().contains("00:05"));
		// Lost: 6 s waited, 4 s driven, over the 8 s limit.
		game.run(2.8);
		game.lever();
		game.finish(level);
		assertTrue(level.timedOut);
		// A timed-out run stores no Key=3 row, but the Statistics row with id 18 is counted.
		assertEquals("0", query("SELECT count(*) FROM TrackState WHERE Key=3"));
		assertEquals("1", query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=18"));
		// Won: the trophy is stored, counted and paid (500), and its tile shows it.
		game.tap(game.area("button_pause_restart.png"));
		game.run(2.6);
		game.lever();
		game.finish(level);
		assertTrue(level.won);
		assertEquals("1", query("SELECT Value FROM TrackState WHERE Key=3 AND id_track='" + TRAINING_1 + "'"));
		assertEquals("2", query("SELECT Value FROM TrackState WHERE Key=1 AND id_track='" + TRAINING_1 + "'"));
		assertEquals("1", query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=4"));
		assertEquals("500", query("SELECT credits FROM Profile WHERE profile_id=0"));
		assertTrue(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).trophyMedal.t());
	}

	@Test
	public void trophyChallengeListsTheUpgradesTheVehicleLacks() {
		GameDriver game = trophyMode();
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(1).sprite);
		// In trophy mode this tile does not open; the level select stays current and a dialog
		// shows the missing upgrades.
		assertSame(game.activity.sceneManager.levelSelectScene, game.scene());
		String text = ((TextView) GameDriver.lastDialog().findViewById(android.R.id.message)).getText().toString();
		// The message text must match exactly, including leading spaces and the trailing newline.
		assertEquals("This challenge requires vehicle #1 with these upgrades:\n\n Mud tyres\n Tow ball\n", text);
	}

	/** Trophy mode on for the active profile, then the level select. */
	private static GameDriver trophyMode() {
		// Row (profile 0, label, 1) is written before start, so the activity starts in trophy
		// mode.
		store("INSERT INTO ProfileSettingInt VALUES (0, ?, 1)", "TrophyChallengeMode");
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		return game;
	}

	/** The first value a query returns. */
	private static String query(String sql) {
		// A new helper is opened and closed on every call, so each read sees what the game has
		// committed so far.
		SQLiteDatabase db = new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		// null when the query returns no rows; otherwise the first column of the first row as a
		// string.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return value;
	}

	private static void store(String sql, String value) {
		SQLiteDatabase db = new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The value is bound as the statement's only argument, so quotes in it need no escaping.
		db.execSQL(sql, new Object[] { value });
		db.close();
	}

	/** The lock image on a level tile, or null when it is open. */
	private static String lockOf(LevelEntry tile) {
		// Only the sprite's direct children are checked; a name starting with padlock or giftlock
		// is returned.
		for (int i = 0; i < tile.sprite.J(); i++) {
			Object child = tile.sprite.i(i);
			// Children that are not e give "", which matches neither prefix.
			String name = child instanceof org.andengine.c.f.e ? ((org.andengine.c.f.e) child).l().getFileName() : "";
			if (name.startsWith("padlock") || name.startsWith("giftlock"))
				return name;
		}
		return null;
	}

	private static boolean shows(org.andengine.c.a_2 root, String image) {
		return sprite(root, image) != null;
	}

	/** The first visible sprite under root showing the image. */
	private static org.andengine.c.f.e sprite(org.andengine.c.a_2 root, String image) {
		// Depth-first and in child order; a match is returned before its own children are
		// searched.
		for (int i = 0; i < root.J(); i++) {
			Object child = root.i(i);
			// Only sprites with a non-null l(), a file name equal to the image, and a true t()
			// count.
			if (child instanceof org.andengine.c.f.e && ((org.andengine.c.f.e) child).l() != null
					&& image.equals(((org.andengine.c.f.e) child).l().getFileName()) && ((org.andengine.c.f.e) child).t())
				return (org.andengine.c.f.e) child;
			// Children are searched even under an e whose t() is false, unlike texts(), which
			// skips such subtrees.
			if (child instanceof org.andengine.c.a_2) {
				org.andengine.c.f.e found = sprite((org.andengine.c.a_2) child, image);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
