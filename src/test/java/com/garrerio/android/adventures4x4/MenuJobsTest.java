/*
 * Checks the menu-level jobs through GameDriver and the Android dialogs they open: start, moving
 * between screens by buttons, tabs and back, profiles, options and statistics. Database rows are
 * written and read with a new ProfileDatabaseHelper on the activity, opened and closed around each
 * statement. Dialogs come from GameDriver.lastDialog and are searched by walking their decor
 * view's tree, matching views by id or by the exact text they show.
 */
package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu jobs: start, moving between the screens, profiles, options and statistics. The host's
 * removeDialog (Robolectric) forgets a managed dialog without dismissing it, so the profile dialog's
 * closing is seen by the next one being built afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	@Test
	public void startReachesMainMenuWithDatabase() {
		GameDriver game = GameDriver.start();
		// describe() is the failure message, so a wrong scene shows what is on screen.
		assertTrue(game.describe(), game.scene() instanceof MainMenuScene);
		assertTrue(game.texts().contains("Play"));
		assertEquals("0", query("SELECT value FROM System WHERE key='ActiveProfile'", game));
		// A fresh start creates eight profile rows and makes profile 0 active.
		assertEquals("8", query("SELECT count(*) FROM Profile", game));
		// The completed start clears its crash marker: the next start is not forced into low memory mode.
		assertEquals(null, query("SELECT value FROM System WHERE key='TestStartupCrash'", game));
	}

	@Test
	public void menuButtonsTabsAndBackMoveBetweenScreens() {
		GameDriver game = GameDriver.start();
		// Parallel arrays: each menu button must open the scene class at the same index, and back
		// must return to the main menu.
		String[] buttons = { "menu_play.png", "menu_garage.png", "menu_options.png" };
		Class<?>[] scenes = { LevelSelectScene.class, VehicleShopScene.class, GameScreen.class };
		for (int i = 0; i < buttons.length; i++) {
			game.tap(game.area(buttons[i]));
			assertTrue(game.describe(), scenes[i].isInstance(game.scene()));
			back(game);
			assertTrue(game.describe(), game.scene() instanceof MainMenuScene);
		}
		// The bottom tabs: level select → garage → options screen → level select → menu.
		game.tap(game.area("menu_play.png"));
		// Each tab is looked up among the current screen's touch areas, so every id must be
		// offered by the scene the tab before it opened.
		int[] tabs = { SceneManager.GARAGE, SceneManager.OPTIONS, SceneManager.LEVEL_SELECT, SceneManager.MAIN_MENU };
		Class<?>[] tabScenes = { VehicleShopScene.class, GameScreen.class, LevelSelectScene.class, MainMenuScene.class };
		for (int i = 0; i < tabs.length; i++) {
			game.tap(tab(game, tabs[i]));
			assertTrue(game.describe(), tabScenes[i].isInstance(game.scene()));
		}
		// The profile dialog, closed by back.
		game.tap(game.area("menu_profiles.png"));
		Dialog dialog = GameDriver.lastDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.editName1) instanceof EditText);
		// The dialog's own back handling must close it and leave the main menu current.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertTrue(game.scene() instanceof MainMenuScene);
		// Back on the main menu quits.
		assertFalse(game.activity.isFinishing());
		back(game);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void levelSelectShipsTheFoldersAndLevelsTheRulesCount() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		// Play opens the training folder; the return button goes out to the folder strip.
		game.tap(game.area("level_return.png"));
		List<LevelEntry> folders = game.activity.sceneManager.levelSelectScene.levelSet.entries;
		List<String> names = new ArrayList<String>();
		for (LevelEntry folder : folders)
			names.add(folder.name);
		assertEquals(Arrays.asList("1000_training", "1100_easy_1", "1200_medium_1", "1300_hard_1", "1400_carnage_1", "1500_playground_1",
				"1600_bonus", "2000_custom"), names);
		// Levels of the seven folders, each numbered in file-name order and carrying its own trophy limit.
		int[] levels = new int[7];
		Map<String, TrackInfo> byName = new HashMap<String, TrackInfo>();
		for (int f = 0; f < 7; f++) {
			List<LevelEntry> tiles = folders.get(f).subFolder.entries;
			assertTrue(names.get(f), tiles.size() <= 24); // a grid of 6 columns and 4 rows, no scrolling
			for (int i = 0; i < tiles.size(); i++) {
				assertEquals(String.valueOf(i + 1), tiles.get(i).levelNumberLabel.n().toString());
				// Every listed level must carry a positive trophy timeLimit.
				assertTrue(tiles.get(i).name, tiles.get(i).levelInfo.trophy.timeLimit > 0);
				byName.put(tiles.get(i).name, tiles.get(i).levelInfo);
			}
			levels[f] = tiles.size();
		}
		// The achievement tracker's counts: more than 101 in all, 53 in the first three, 65 in the first
		// four (and so the garage's 40 medals and 30 trophies, every level having a trophy challenge).
		assertTrue(Arrays.stream(levels).sum() > 101);
		assertTrue(levels[0] + levels[1] + levels[2] > 53);
		assertTrue(levels[0] + levels[1] + levels[2] + levels[3] > 65);
		// The garage's: 18 training levels (all with a trophy challenge, 12 needed), and the files it names.
		assertTrue(levels[0] >= 18);
		// code is keyed by file name, so these hold whatever place the files have in their
		// folders.
		assertEquals(9, byName.get("training_9.xml").code);
		assertEquals(16, byName.get("training_g.xml").code);
		assertEquals(11, byName.get("easy_200_recover_lwb.xml").code);
		assertFalse(byName.get("easy_200_recover_lwb.xml").locked);
	}

	@Test
	public void profilesRenameAndSwitchWithTheirCreditsAndVehicle() {
		GameDriver game = GameDriver.start();
		// Written after start, so the activity has not read them yet; switching profiles must load
		// them.
		exec(game, "UPDATE Profile SET credits=? WHERE profile_id=?", 100, 0);
		exec(game, "UPDATE Profile SET credits=? WHERE profile_id=?", 700, 1);
		exec(game, "INSERT INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (?,'active_vehicle',?)", 1, 1);
		exec(game, "INSERT INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (?,'TrophyChallengeMode',?)", 1, 1);

		// Rename profile 2 (a quote goes through the Use button's own escaping) and use it.
		Dialog dialog = openProfiles(game);
		((EditText) dialog.findViewById(R.id.editName2)).setText("Anna's");
		dialog.findViewById(R.id.buttonUse2).performClick();
		game.run(0.1);
		assertEquals("Welcome back Anna's", GameDriver.lastToast());
		assertEquals("Anna's", query("SELECT player_name FROM Profile WHERE profile_id=1", game));
		assertEquals("1", query("SELECT value FROM System WHERE key='ActiveProfile'", game));
		assertEquals(1, game.activity.activeProfile);
		assertEquals(700, game.activity.credits);
		assertEquals(1, game.activity.activeVehicle);
		assertTrue(game.activity.trophyChallengeMode);
		game.tap(game.area("menu_garage.png"));
		assertTrue(game.describe(), game.texts().contains("Credits: 700"));
		back(game);

		// Back to profile 1; the dialog now marks profile 2 as in use (no Use button) and shows its name.
		dialog = openProfiles(game);
		assertEquals("Anna's", ((EditText) dialog.findViewById(R.id.editName2)).getText().toString());
		// The active profile's Use button is INVISIBLE; clicking Use1 switches back to profile 0
		// and its own credits, vehicle and trophy mode.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonUse2).getVisibility());
		dialog.findViewById(R.id.buttonUse1).performClick();
		game.run(0.1);
		assertEquals(0, game.activity.activeProfile);
		assertEquals(100, game.activity.credits);
		assertEquals(0, game.activity.activeVehicle);
		assertFalse(game.activity.trophyChallengeMode);

		// An empty name is stored by Close; the dialog then leaves the field empty, showing its hint.
		dialog = openProfiles(game);
		((EditText) dialog.findViewById(R.id.editName3)).setText("");
		dialog.findViewById(R.id.profileDialogCloseButton).performClick();
		assertEquals("", query("SELECT player_name FROM Profile WHERE profile_id=2", game));
		EditText empty = (EditText) openProfiles(game).findViewById(R.id.editName3);
		assertEquals("", empty.getText().toString());
		assertEquals("Player 3", empty.getHint().toString());
		assertEquals(0, game.activity.activeProfile);
	}

	@Test
	public void optionsAreStoredAndReadAtTheNextStart() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_options.png"));
		game.tap(game.area("button_options.png"));
		Dialog dialog = GameDriver.lastDialog();
		// Found by its visible label, so the label strings must match the dialog exactly.
		CheckBox sfx = (CheckBox) labelled(dialog, "Sound effects");
		assertTrue(sfx.isChecked());
		// Off, on and off again: each save replaces the one row.
		sfx.performClick();
		sfx.performClick();
		sfx.performClick();
		assertFalse(sfx.isChecked());
		assertEquals("0", query("SELECT value FROM System WHERE key='SFX'", game));
		assertEquals("1", query("SELECT count(*) FROM System WHERE key='SFX'", game));
		labelled(dialog, "Low memory mode (takes effect after a restart)").performClick();
		assertEquals("1", query("SELECT value FROM System WHERE key='LowMemoryMode'", game));
		labelled(dialog, "Trophy challenge mode").performClick();
		assertTrue(game.activity.trophyChallengeMode);
		labelled(dialog, "Close").performClick();
		assertFalse(dialog.isShowing());

		// A second start in the same test reads the same database, so the options saved above are
		// loaded at launch.
		GameDriver next = GameDriver.start();
		assertTrue(next.describe(), next.scene() instanceof MainMenuScene);
		assertFalse(next.activity.sfxOn);
		// Music was never touched and stays on.
		assertTrue(next.activity.menuMusicOn);
		assertTrue(next.activity.lowMemoryMode);
		assertTrue(next.activity.trophyChallengeMode);
		// The stored values show in the dialog.
		next.tap(next.area("menu_options.png"));
		next.tap(next.area("button_options.png"));
		assertFalse(((CheckBox) labelled(GameDriver.lastDialog(), "Sound effects")).isChecked());
		assertTrue(((CheckBox) labelled(GameDriver.lastDialog(), "Low memory mode (takes effect after a restart)")).isChecked());
	}

	@Test
	public void statisticsDialogShowsTheActiveProfilesStatistics() {
		GameDriver game = GameDriver.start();
		// 12345.0 is expected as "12.35 km" (12.345 rounded to two places); 3725 as "1:02:05",
		// that is 3600 + 120 + 5 seconds.
		exec(game, "INSERT OR REPLACE INTO StatisticsFloat (profile_id,id_statistic,count) VALUES (?,?,?)", 0, 0, 12345.0f);
		exec(game, "INSERT OR REPLACE INTO StatisticsFloat (profile_id,id_statistic,count) VALUES (?,?,?)", 0, 1, 850.0f);
		exec(game, "INSERT OR REPLACE INTO Statistics (profile_id,id_statistic,count) VALUES (?,?,?)", 0, 5, 3725);
		exec(game, "INSERT OR REPLACE INTO Statistics (profile_id,id_statistic,count) VALUES (?,?,?)", 0, 0, 4);
		// A row for profile 1, while profile 0 is active.
		exec(game, "INSERT OR REPLACE INTO Statistics (profile_id,id_statistic,count) VALUES (?,?,?)", 1, 10, 9);
		game.tap(game.area("menu_options.png"));
		game.tap(game.area("button_statistics.png"));
		List<String> texts = texts(GameDriver.lastDialog().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Distance driven total:12.35 km"));
		assertTrue(texts.toString(), texts.contains("Height travelled:850 m"));
		assertTrue(texts.toString(), texts.contains("Time driving:1:02:05"));
		assertTrue(texts.toString(), texts.contains("Gold medals:4"));
		// Another profile's count is not shown.
		assertTrue(texts.toString(), texts.contains("Engines blown:0"));
	}

	/**
	 * Back, then 0.1 s of frames so the scene change has run.
	 */
	private static void back(GameDriver game) {
		game.activity.onBackPressed();
		game.run(0.1);
	}

	/** The bottom tab that shows the given scene id. */
	private static MenuButton tab(GameDriver game, int sceneId) {
		for (org.andengine.c.d.d area : game.areas())
			if (area instanceof MenuButton && ((MenuButton) area).id == sceneId)
				return (MenuButton) area;
		throw new AssertionError("no tab " + sceneId + " in " + game.describe());
	}

	private static Dialog openProfiles(GameDriver game) {
		game.tap(game.area("menu_profiles.png"));
		return GameDriver.lastDialog();
	}

	/** The dialog's box or button with the given label. */
	private static TextView labelled(Dialog dialog, String label) {
		for (View view : views(dialog.getWindow().getDecorView()))
			if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
				return (TextView) view;
		throw new AssertionError("no " + label);
	}

	/**
	 * Pre-order walk: the root first, then each child's subtree in child order.
	 */
	private static List<View> views(View root) {
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views.addAll(views(((ViewGroup) root).getChildAt(i)));
		return views;
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(root))
			if (view instanceof TextView)
				texts.add(((TextView) view).getText().toString());
		return texts;
	}

	/**
	 * Uses the activity as context, so the helper opens the database the game itself uses.
	 */
	private static SQLiteDatabase db(GameDriver game) {
		return new ProfileDatabaseHelper(game.activity).getWritableDatabase();
	}

	private static void exec(GameDriver game, String sql, Object... args) {
		SQLiteDatabase db = db(game);
		db.execSQL(sql, args);
		db.close();
	}

	private static String query(String sql, GameDriver game) {
		SQLiteDatabase db = db(game);
		Cursor cursor = db.rawQuery(sql, null);
		// null when there are no rows, which the check for a missing TestStartupCrash row relies
		// on.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return value;
	}
}
