/*
 * Drives the game through GameDriver taps on named image areas and item rows, then checks each
 * outcome three ways: toasts and screen text, the activity's in-memory fields, and rows read
 * straight from the profile database. Most tests seed the database before GameDriver.start(), so
 * the game loads that state when it opens, and seed and query each open their own connection.
 * Upgrades read back through setting() as "Owned Available Selected" and vehicles through
 * ownership() as "Owned Unlocked Revealed", which is how chains, exclusion groups and unlocks show
 * up as strings. Several tests go on from the garage into a level with startLevel() or driving()
 * to check that purchases reach the vehicle the level builds.
 */
package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The vehicle shop (garage): upgrades and vehicles bought with the profile's stored credits, the
 * refusals, and the rules they rest on (chains, exclusion groups, unlock conditions).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Test
	public void buyingAnUpgradeSpendsCreditsAndStoresIt() {
		// 1000 credits cover the $50 first engine upgrade, so the purchase must leave 950.
		seed("UPDATE Profile SET credits=? WHERE profile_id=0", 1000);
		GameDriver game = openGarage();
		// Tab 4 holds the engine upgrades, which the checks below read as SettingCategory 4. Row 0
		// is its first option.
		game.tap(game.area("tab_image_4.png"));
		game.tap(row(game, 0));
		// The first tap only opens the purchase plaque. The tick confirms it.
		assertTrue(game.texts().toString(), game.texts().toString().contains("Purchase this item for $50?"));
		game.tap(game.area("tick.png"));
		assertEquals("Purchase complete", GameDriver.lastToast());
		// The spend shows in four places: the activity field, the credits text, the Profile row
		// and Statistics id 17, which holds the 50 spent.
		assertEquals(950, game.activity.credits);
		assertTrue(game.texts().contains("Credits: 950"));
		assertEquals("950", query("SELECT credits FROM Profile WHERE profile_id=0"));
		assertEquals("50", query("SELECT count FROM Statistics WHERE profile_id=0 AND id_statistic=17"));
		// Owned, available and selected, so a bought upgrade is switched on at once.
		assertEquals("1 1 1", setting(0, 4, 0));
		// The next level's vehicle has the upgrade: engine option 0 raises the stock wheel power 20 by 2/10.
		assertEquals(24f, startLevel(game).car.wheels[0].power, 0.001f);
	}

	@Test
	public void throttleUpgradesSetTheLevelsThrottleSteps() {
		// 5000 credits pay for both throttle items in tab 6.
		seed("UPDATE Profile SET credits=? WHERE profile_id=0", 5000);
		// The throttle body alone: steps ×1.5 while driving.
		GameDriver game = openGarage();
		game.tap(game.area("tab_image_6.png"));
		// Row 5 is the throttle body. The expected steps imply a base of 0.1 and 0.3, so ×1.5
		// gives 0.15 and 0.45.
		game.tap(row(game, 5));
		game.tap(game.area("tick.png"));
		// driving() leaves the garage, so each stage reopens it with openGarage(). Purchases carry
		// over because they are stored in the database.
		LevelScene level = driving(game);
		assertEquals(0.15f, level.throttleStep, 0.0001f);
		assertEquals(0.45f, level.releaseStep, 0.0001f);
		// The clutch kit alone (the throttle body switched off): ×2.
		game = openGarage();
		game.tap(game.area("tab_image_6.png"));
		// Row 6 is the clutch kit: ×2 on the base 0.1 and 0.3 gives 0.2 and 0.6.
		game.tap(row(game, 6));
		game.tap(game.area("tick.png"));
		// Tapping the owned throttle body deselects it, so only the clutch kit is in effect for
		// this drive.
		game.tap(row(game, 5));
		level = driving(game);
		assertEquals(0.2f, level.throttleStep, 0.0001f);
		assertEquals(0.6f, level.releaseStep, 0.0001f);
		// Both: the throttle follows the lever at once.
		game = openGarage();
		game.tap(game.area("tab_image_6.png"));
		// Re-selecting the throttle body while the clutch kit is still on turns both on. With
		// instantThrottle the applied throttle equals the lever value and no step is used.
		game.tap(row(game, 5));
		level = driving(game);
		assertTrue(level.instantThrottle);
		assertEquals(level.throttle, level.appliedThrottle, 0f);
	}

	@Test
	public void refusalsShowTheirToastsAndStoreNothing() {
		// Vehicle 1 revealed but not bought; no credits.
		seed("INSERT INTO VehicleOwnership (profile_id,id_vehicle,Owned,Unlocked,Revealed) VALUES (0,1,0,1,1)");
		GameDriver game = openGarage();
		game.tap(game.area("tab_image_4.png"));
		// Row 0 costs $50, so the refusal comes before the plaque and the plaque text must not
		// appear.
		game.tap(row(game, 0));
		assertEquals("You don't have enough money to purchase that item", GameDriver.lastToast());
		assertFalse(game.texts().toString().contains("Purchase this item for $50?"));
		// Row 1 is the second link of the engine chain and is refused while row 0 is unowned.
		game.tap(row(game, 1));
		assertEquals("You need to purchase the previous item first", GameDriver.lastToast());
		// Row 3 of the engine tab is not offered for vehicle 0.
		game.tap(row(game, 3));
		assertEquals("That item cannot be used with this vehicle", GameDriver.lastToast());
		// The in-use button on the vehicle already being driven refuses and changes nothing.
		game.tap(game.area("vehicle_option_inuse.png"));
		assertEquals("You are already driving this vehicle", GameDriver.lastToast());
		// Vehicle 1 is unlocked and revealed but unowned, so the same button now tries to buy it
		// and is refused for lack of funds.
		game.tap(game.area("next_vehicle_right.png"));
		game.tap(game.area("vehicle_option_inuse.png"));
		assertEquals("Insufficient funds to make this purchase", GameDriver.lastToast());
		// No refusal reaches memory or the database: there are no engine setting rows, and vehicle
		// 1 is still unowned.
		assertEquals(0, game.activity.credits);
		assertEquals("0", query("SELECT count(*) FROM VehicleSetting WHERE SettingCategory=4"));
		assertEquals("0", query("SELECT Owned FROM VehicleOwnership WHERE profile_id=0 AND id_vehicle=1"));
	}

	@Test
	public void revealBuyAndDriveAVehicle() {
		seed("UPDATE Profile SET credits=? WHERE profile_id=0", 1000);
		// Medals on training_0 to training_3 meet vehicle 1's four-training-level condition.
		medals("level/1000_training/training_", 4, "1");
		GameDriver game = openGarage();
		// Vehicle 1 is unlocked but not yet revealed, so the first in-use tap only reveals it and
		// the second opens the sale plaque.
		game.tap(game.area("next_vehicle_right.png"));
		assertTrue(game.texts().toString(), game.texts().contains("New Vehicle Available"));
		game.tap(game.area("vehicle_option_inuse.png"));
		assertEquals("This vehicle is now available to purchase", GameDriver.lastToast());
		// Unlocked and revealed, still unowned.
		assertEquals("0 1 1", ownership(1));
		game.tap(game.area("vehicle_option_inuse.png"));
		assertTrue(game.texts().toString(), game.texts().contains("Vehicle Sale"));
		game.tap(game.area("tick.png"));
		assertEquals("Vehicle purchased", GameDriver.lastToast());
		// The vehicle cost 300: 1000 − 700.
		assertEquals(700, game.activity.credits);
		assertEquals("700", query("SELECT credits FROM Profile WHERE profile_id=0"));
		assertEquals("1 1 1", ownership(1));
		// A third tap, now on an owned vehicle, makes it the active one, stored as
		// 'active_vehicle' in ProfileSettingInt.
		game.tap(game.area("vehicle_option_inuse.png"));
		assertEquals("You are now driving this vehicle", GameDriver.lastToast());
		assertEquals(1, game.activity.activeVehicle);
		assertEquals("1", query("SELECT SettingValue FROM ProfileSettingInt WHERE profile_id=0 AND SettingLabel='active_vehicle'"));
		game.tap(game.area("vehicle_option_inuse.png"));
		assertEquals("You are already driving this vehicle", GameDriver.lastToast());
		// The next level builds the active vehicle.
		assertEquals(1, startLevel(game).vehicleId);
	}

	@Test
	public void chainsExclusionGroupsAndSwitchingOff() {
		seed("UPDATE Profile SET credits=? WHERE profile_id=0", 1000);
		GameDriver game = openGarage();
		// Tyre types exclude each other: the rock tyre replaces the road tyre.
		game.tap(row(game, 1));
		game.tap(game.area("tick.png"));
		assertEquals("1 1 1", setting(0, 0, 1));
		// The road tyre stays owned but is deselected, because both tyres share an exclusion
		// group.
		assertEquals("1 1 0", setting(0, 0, 0));
		// Engine upgrades form a chain: buying the first offers the second.
		game.tap(game.area("tab_image_4.png"));
		game.tap(row(game, 0));
		game.tap(game.area("tick.png"));
		// Buying engine option 0 makes option 1 available but not owned.
		assertEquals("0 1 0", setting(0, 4, 1));
		// An engine upgrade switches off and on again.
		game.tap(row(game, 0));
		assertEquals("1 1 0", setting(0, 4, 0));
		game.tap(row(game, 0));
		assertEquals("1 1 1", setting(0, 4, 0));
		// An arrow while the plaque is open leaves the vehicle the tick buys for.
		game.tap(row(game, 1));
		game.tap(game.area("next_vehicle_right.png"));
		game.tap(game.area("tick.png"));
		assertEquals("1 1 1", setting(0, 4, 1));
		// The cross, and back, close the plaque without buying; back again leaves the shop.
		game.tap(row(game, 2));
		game.tap(game.area("cross.png"));
		assertFalse(game.texts().toString().contains("Purchase this item"));
		game.tap(row(game, 2));
		assertTrue(game.texts().toString().contains("Purchase this item for $80?"));
		// While the plaque is open, back closes only the plaque and the shop stays.
		game.activity.onBackPressed();
		game.run(0.1);
		assertFalse(game.texts().toString().contains("Purchase this item"));
		assertTrue(game.scene() instanceof VehicleShopScene);
		assertEquals("0 1 0", setting(0, 4, 2));
		// Only the three purchases were charged: 350 for the rock tyre, 50 for engine option 0 and
		// 65 for option 1, leaving 535.
		assertEquals(1000 - 350 - 50 - 65, game.activity.credits);
		// With no plaque open, back leaves the shop for the main menu.
		game.activity.onBackPressed();
		game.run(0.1);
		assertTrue(game.describe(), game.scene() instanceof MainMenuScene);
	}

	@Test
	public void theLowestEmptyTyreSizeRowDoesNothing() {
		// Vehicle 6's tyres start at 28 inch, so its tyre-size rows are shifted by one.
		seed("INSERT INTO VehicleOwnership (profile_id,id_vehicle,Owned,Unlocked,Revealed) VALUES (0,6,1,1,1)");
		seed("INSERT INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (0,'active_vehicle',6)");
		GameDriver game = openGarage();
		game.tap(game.area("tab_image_1.png"));
		// Tab 1 holds the tyre sizes. Row 9 is the empty lowest one, and tapping it must neither
		// open a plaque nor leave the shop.
		game.tap(row(game, 9));
		assertFalse(game.texts().toString().contains("Purchase this item"));
		assertTrue(game.scene() instanceof VehicleShopScene);
	}

	@Test
	public void vehiclesUnlockFromStoredMedals() {
		// Three training medals, one on training level 9 (training_9.xml): vehicle 2 unlocks; vehicle
		// 1 needs four (medals elsewhere do not count).
		medals("level/1000_training/training_", 2, "1");
		// The third training medal, on training_9.xml, is the one vehicle 2's condition asks for.
		seed("INSERT INTO TrackState (profile_id,id_track,Key,Value) VALUES (0,'level/1000_training/training_9.xml',2,'3')");
		// Medals in the easy folder, which the training count ignores.
		medals("level/1100_easy_1/easy_", 3, "3");
		GameDriver game = openGarage();
		// Unlocks are checked when the garage opens. Vehicle 2 becomes unlocked but not revealed,
		// a toast and the new-vehicle badge announce it, and vehicle 1 stays locked with three
		// training medals.
		assertEquals("0 0 0", ownership(1));
		assertEquals("0 1 0", ownership(2));
		assertEquals("A new vehicle has been unlocked in the garage", GameDriver.lastToast());
		assertTrue(game.activity.sceneManager.newVehicleBadge);
		game.tap(game.area("next_vehicle_right.png"));
		assertTrue(game.texts().toString(), game.texts().contains("Vehicle Locked"));
		// The in-use button on a locked vehicle changes no ownership row.
		game.tap(game.area("vehicle_option_inuse.png"));
		assertEquals("0 0 0", ownership(1));
		game.tap(game.area("next_vehicle_right.png"));
		assertTrue(game.texts().toString(), game.texts().contains("New Vehicle Available"));

		// Adds training_x0.xml, a fourth distinct track in the training folder. Reopening the
		// garage checks the conditions again and unlocks vehicle 1.
		medals("level/1000_training/training_x", 1, "1");
		openGarage();
		assertEquals("0 1 0", ownership(1));
	}

	@Test
	public void theGarageBrowsesElevenVehiclesAndABoughtOneDrives() {
		GameDriver game = openGarage();
		// Lock texts for vehicles 1 to 10 in browse order, each checked one arrow tap later.
		String[] locks = { "Win medals on four training levels", "Win a medal on training level 9",
				"Win the trophy challenge on training level 16", "Win a medal on easy level 11",
				"Win medals on all 18 training levels\nand 5 of their trophy challenges",
				"Win medals on all 18 training levels\nand 12 of their trophy challenges", "Win silver or gold medals on 40 levels",
				"Win gold medals on 30 levels\nand 30 trophy challenges", "Own vehicles 1 to 9",
				"Own vehicles 1 to 10, then turn on\nthe bonus car in the bonus features" };
		for (String lock : locks) {
			game.tap(game.area("next_vehicle_right.png"));
			assertTrue(game.texts().toString(), game.texts().contains(lock));
		}
		// An eleventh tap wraps from vehicle 10 back to vehicle 0.
		game.tap(game.area("next_vehicle_right.png"));
		assertEquals(0, game.activity.sceneManager.garageScene.currentVehicle);
		// The bonus car, once owned and in use, is what a level builds; it drives to the finish.
		seed("INSERT INTO VehicleOwnership (profile_id,id_vehicle,Owned,Unlocked,Revealed) VALUES (0,10,1,1,1)");
		seed("INSERT INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (0,'active_vehicle',10)");
		// The rows were written after the garage opened, yet the level still builds vehicle 10.
		LevelScene level = startLevel(game);
		assertEquals(10, level.vehicleId);
		// 2.6 s of frames pass before the lever goes full ahead, as in driving().
		game.run(2.6);
		game.lever();
		game.finish(level);
		assertTrue(level.driveTime <= level.goldTime);
	}

	@Test
	public void aMedalWonInPlayUnlocksVehicleOneOnTheWayBackToLevelSelect() {
		// Three training medals stored; the fourth is won on training_1 in this run.
		for (int i = 2; i <= 4; i++)
			seed("INSERT INTO TrackState (profile_id,id_track,Key,Value) VALUES (0,?,2,'1')", "level/1000_training/training_" + i + ".xml");
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		// Taps the first level of the set shown after Play, the level this run wins the fourth
		// medal on.
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		game.run(2.6);
		game.lever();
		game.finish(game.activity.sceneManager.gameScene);
		// After the finish the test taps quit, runs 4.1 s of frames, then taps continue. The
		// unlock toast and badge are checked only after continue.
		game.tap(game.area("button_pause_quit.png"));
		game.run(4.1);
		game.tap(game.area("button_pause_continue.png"));
		assertEquals("A new vehicle has been unlocked in the garage", GameDriver.lastToast());
		assertTrue(game.activity.sceneManager.newVehicleBadge);
		// The bottom tab reaches the garage, where vehicle 1 shows as newly available: unlocked
		// but not revealed.
		tab(game, SceneManager.GARAGE);
		game.tap(game.area("next_vehicle_right.png"));
		assertTrue(game.texts().toString(), game.texts().contains("New Vehicle Available"));
		assertEquals("0 1 0", ownership(1));
	}

	private static GameDriver openGarage() {
		// A fresh GameDriver each time, so the game loads whatever the database holds at that
		// moment.
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_garage.png"));
		assertTrue(game.describe(), game.scene() instanceof VehicleShopScene);
		return game;
	}

	/** From the garage: the level select's tab, then the first level of the folder shown. */
	private static LevelScene startLevel(GameDriver game) {
		// The first TrackSprite among the tap areas is the first level shown.
		tab(game, SceneManager.LEVEL_SELECT);
		for (org.andengine.c.d.d area : game.areas())
			if (area instanceof TrackSprite) {
				game.tap((TrackSprite) area);
				break;
			}
		assertTrue(game.describe(), game.scene() instanceof LevelScene);
		return (LevelScene) game.scene();
	}

	/** From the garage: the first level, driven for half a second with the lever full ahead. */
	private static LevelScene driving(GameDriver game) {
		LevelScene level = startLevel(game);
		game.run(2.6);
		game.lever();
		game.run(0.5);
		return level;
	}

	/** Taps the bottom tab that opens the scene id. */
	private static void tab(GameDriver game, int id) {
		// Fails the test when no MenuButton carries id.
		for (org.andengine.c.d.d area : game.areas())
			if (area instanceof MenuButton && ((MenuButton) area).id == id) {
				game.tap((MenuButton) area);
				return;
			}
		throw new AssertionError("no tab " + id);
	}

	/** The item row's tap area (screen row n of the current tab). */
	private static ItemRowButton row(GameDriver game, int n) {
		// n counts down only on ItemRowButton areas, so this returns the zero-based n-th row in
		// area order; row(game, 0) is the first.
		for (org.andengine.c.d.d area : game.areas())
			if (area instanceof ItemRowButton && n-- == 0)
				return (ItemRowButton) area;
		throw new AssertionError("no row " + n);
	}

	/** n medals (TrackState key 2) on the levels prefix + i + ".xml" for profile 0. */
	private static void medals(String prefix, int n, String value) {
		// For example, prefix training_ with n = 4 writes training_0.xml to training_3.xml, each
		// with value.
		for (int i = 0; i < n; i++)
			seed("INSERT INTO TrackState (profile_id,id_track,Key,Value) VALUES (0,?,2,?)", prefix + i + ".xml", value);
	}

	private static String setting(int vehicle, int category, int option) {
		// Returns the three flags as "Owned Available Selected", e.g. "1 1 0" for owned but
		// switched off, or null when the row does not exist.
		return query("SELECT Owned||' '||Available||' '||Selected FROM VehicleSetting WHERE profile_id=0 AND id_vehicle=" + vehicle
				+ " AND SettingCategory=" + category + " AND SettingOption=" + option);
	}

	private static String ownership(int vehicle) {
		String row = query("SELECT Owned||' '||Unlocked||' '||Revealed FROM VehicleOwnership WHERE profile_id=0 AND id_vehicle=" + vehicle);
		// A vehicle with no row reads as never unlocked, so callers can compare against "0 0 0" in
		// both cases.
		return row == null ? "0 0 0" : row;
	}

	private static void seed(String sql, Object... args) {
		// Each call opens and closes its own connection, with args bound to the ? marks.
		SQLiteDatabase db = new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	private static String query(String sql) {
		SQLiteDatabase db = new ProfileDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		// The first column of the first row, or null when there are no rows.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return value;
	}
}
