/*
 * Robolectric tests that drive the game through GameDriver. One opens the options screen's bonus
 * dialog and reads every TextView in it. Others set the moon-gravity and heavy-weight listeners
 * directly and check the physics of the first track. The last writes rows to the profile database
 * to move AchievementTracker across its thresholds. Each seed call writes its row before the next
 * refresh or the next dialog opening, and those see it.
 */
package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bonus features dialog of the options screen (the game is locked), its toggles as play reads
 * them, and the achievement tracker's flags from stored progress.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusFeaturesTest {

	@Test
	public void lockedGameShowsPurchasePromoAndBonusCodes() {
		List<String> texts = openBonusDialog();
		assertTrue(texts.toString(), texts.contains("Purchase 4x4 Adventures Full Game Unlock"));
		assertTrue(texts.contains("Enter Promo Code"));
		assertTrue(texts.contains("Find Bonus Codes"));
		assertTrue(texts.contains("Like Sid on facebook to enable this option"));
		assertTrue(texts.contains("Rate 4x4 Adventures to unlock more free levels"));
		// The toggles and the download address are the full game's.
		assertFalse(texts.contains("Disable ad break"));
		assertFalse(texts.contains("Custom level download URI"));
		// No label may carry the locked-bonus phrase or end with " *".
		for (String text : texts)
			assertFalse(text, text.contains("to unlock this bonus") || text.endsWith(" *"));

		// Both bonus codes found: no button to look for them.
		seed("INSERT INTO System (key,value) VALUES ('memCheck0','1')");
		seed("INSERT INTO System (key,value) VALUES ('memCheck1','1')");
		// openBonusDialog starts the game again, so this dialog is built after the two rows are
		// written.
		assertFalse(openBonusDialog().contains("Find Bonus Codes"));
	}

	@Test
	public void theDownloadAddressBoxOpensATextKeyboard() {
		// The unlock is made on one GameDriver start and checked on the fresh start that
		// openBonusDialog makes.
		GameDriver.start().activity.unlockFullGame();
		assertTrue(openBonusDialog().contains("Custom level download URI"));
		EditorInfo keyboard = new EditorInfo();
		// Every EditText writes into the same EditorInfo, so the type checked is the one written
		// by the last EditText found.
		for (View view : views(GameDriver.lastDialog().getWindow().getDecorView()))
			if (view instanceof EditText)
				view.onCreateInputConnection(keyboard);
		// Masking with the class and variation masks drops flag bits, so only text class with the
		// URI variation has to match.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
				keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
	}

	@Test
	public void moonGravityToggleLowersTheLevelsGravity() {
		GameDriver game = GameDriver.start();
		// The listener is driven directly with a checked box rather than through the dialog's
		// views.
		BonusFeaturesDialog dialog = new BonusFeaturesDialog(game.activity.sceneManager.optionsScene);
		CheckBox box = new CheckBox(game.activity);
		box.setChecked(true);
		new MoonGravityListener(dialog, box).onClick(box);
		// The toggle is set on this driver's activity before startFirstTrack, so the level built
		// afterwards must carry the lower gravity.
		assertEquals(1.6f, startFirstTrack(game).physicsWorld.getWorld().getGravity().y, 0.001f);
	}

	@Test
	public void heavyWeightToggleMakesTheWheelsHeavier() {
		// The plain mass comes from a separate start before any toggle. The heavy mass must be
		// more than five times it, e.g. 1.0 plain needs over 5.0.
		float plain = wheelMass(startFirstTrack(GameDriver.start()));
		GameDriver game = GameDriver.start();
		CheckBox box = new CheckBox(game.activity);
		box.setChecked(true);
		new HeavyWeightCarsListener(new BonusFeaturesDialog(game.activity.sceneManager.optionsScene), box).onClick(box);
		float heavy = wheelMass(startFirstTrack(game));
		assertTrue(plain + " -> " + heavy, heavy > plain * 5);
	}

	/** Taps play and the first track, and returns the level once it runs. */
	private static LevelScene startFirstTrack(GameDriver game) {
		game.tap(game.area("menu_play.png"));
		// Taps the first TrackSprite among the driver's areas; break keeps it to a single tap.
		for (org.andengine.c.d.d area : game.areas())
			if (area instanceof TrackSprite) {
				game.tap((TrackSprite) area);
				break;
			}
		game.run(1);
		// game.describe() is the failure message when the scene is not a LevelScene.
		assertTrue(game.describe(), game.scene() instanceof LevelScene);
		return game.activity.sceneManager.gameScene;
	}

	private static float wheelMass(LevelScene level) {
		// Mass of the body at the B end of the first wheel's joint.
		return level.car.wheels[0].joint.getBodyB().getMass();
	}

	@Test
	public void trackerFlagsFromStoredProgressAtTheirThresholds() {
		GameDriver game = GameDriver.start();
		AchievementTracker tracker = game.activity.sceneManager.unlockTracker;
		// Just below every threshold: 9 vehicles owned (the free one and 1-8), 53 gold medals in
		// training, 5000 m and 6000 m driven.
		for (int id = 1; id <= 8; id++)
			seed("INSERT INTO VehicleOwnership (profile_id,id_vehicle,Owned) VALUES (0,?,1)", id);
		// Writes rows for ids level/1000_training/t0.xml to t52.xml, each with value "3".
		medals("level/1000_training/t", 53, "3");
		seed("INSERT INTO StatisticsFloat (profile_id,id_statistic,count) VALUES (0,2,5000)");
		seed("INSERT INTO StatisticsFloat (profile_id,id_statistic,count) VALUES (0,3,6000)");
		tracker.refresh();
		// The flags, in the order flags() joins them: hasTenVehicles, firstThreeWorldsPlayed,
		// fourWorldsMedaled, allTracksCompleted, allTracksGold, distanceMilestone.
		assertEquals("false false false false false false", flags(tracker));

		// The tenth vehicle, a 54th medal in the first three worlds (a bronze: not counted for
		// silver), 5001 m, and 12 silver medals in expert (65 silver or better).
		seed("INSERT INTO VehicleOwnership (profile_id,id_vehicle,Owned) VALUES (0,9,1)");
		medals("level/1100_easy_1/e", 1, "1");
		// Statistic 2 goes from 5000 to 5001 while statistic 3 stays at 6000, so this row is what
		// turns distanceMilestone true.
		seed("UPDATE StatisticsFloat SET count=5001 WHERE profile_id=0 AND id_statistic=2");
		medals("level/1300_hard_1/h", 12, "2");
		tracker.refresh();
		assertTrue(tracker.firstThreeWorldsCompleted);
		// Vehicle 9 turns the first flag, the easy-world row the second and the 5001 the last; the
		// 65 silver-or-better rows (53 plus 12) leave fourWorldsMedaled false.
		assertEquals("true true false false false true", flags(tracker));

		// The 66th silver; 102 medalled levels in all, 101 of them gold.
		medals("level/1300_hard_1/i", 1, "2");
		medals("level/1600_bonus/b", 35, "3");
		medals("level/1400_carnage_1/c", 13, "3");
		tracker.refresh();
		assertTrue(tracker.allTracksPlayed);
		assertEquals("true true true true false true", flags(tracker));
		// This row brings the value-"3" rows to 102 (53, 35, 13 and 1), which is what turns
		// allTracksGold true.
		medals("level/1400_carnage_1/d", 1, "3");
		tracker.refresh();
		assertEquals("true true true true true true", flags(tracker));
	}

	/** The flags that gate the toggles, in the dialog's order. */
	private static String flags(AchievementTracker t) {
		// Joining with single spaces lets a whole state be compared as one string, and a mismatch
		// prints every flag.
		return t.hasTenVehicles + " " + t.firstThreeWorldsPlayed + " " + t.fourWorldsMedaled + " " + t.allTracksCompleted + " "
				+ t.allTracksGold + " " + t.distanceMilestone;
	}

	private static void medals(String prefix, int n, String value) {
		// Track ids are prefix, index and ".xml", e.g. prefix "level/1300_hard_1/h" with n 12
		// gives h0.xml to h11.xml; each row stores value under Key 2.
		for (int i = 0; i < n; i++)
			seed("INSERT INTO TrackState (profile_id,id_track,Key,Value) VALUES (0,?,2,?)", prefix + i + ".xml", value);
	}

	private static List<String> openBonusDialog() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_options.png"));
		game.tap(game.area("button_bonus.png"));
		// lastDialog returns the newest dialog; the assertion checks that the tap really opened
		// it.
		Dialog dialog = GameDriver.lastDialog();
		assertTrue(dialog.isShowing());
		List<String> texts = new ArrayList<String>();
		// Labels are collected depth first from the decor view; CheckBox and Button labels are
		// included because both are TextViews.
		for (View view : views(dialog.getWindow().getDecorView()))
			if (view instanceof TextView)
				texts.add(((TextView) view).getText().toString());
		return texts;
	}

	private static List<View> views(View root) {
		// Pre-order walk: each view comes before its children, recursively.
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views.addAll(views(((ViewGroup) root).getChildAt(i)));
		return views;
	}

	private static void seed(String sql, Object... args) {
		// Each call opens and closes its own connection, so no handle outlives the statement.
		SQLiteDatabase db = new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}
}
