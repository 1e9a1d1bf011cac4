/*
 * Builds a fixed options page and routes its button taps: its three own buttons open dialogs, and
 * tab taps fall through to BaseScene. The dialogs are Runnables posted with runOnUiThread. For
 * statistics the numbers are first read from the profile database on the calling thread and handed
 * to StatsDialog as arrays.
 */
package com.garrerio.android.adventures4x4;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import org.andengine.c.c_2;
import org.andengine.c.d.a.a;
import org.andengine.c.g.b_2;

/**
 * The options screen: buttons to the options dialog (OptionsHost), the gameplay statistics
 * (StatsDialog) and the bonus features (BonusFeaturesDialog), and the bottom tabs. Back returns to
 * the main menu.
 */
public final class GameScreen extends BaseScene {
	/**
	 * Button ids handled by onButton itself; any other id goes to BaseScene.onButton.
	 */
	private static final int OPTIONS_DIALOG = -1;
	private static final int STATISTICS = -2;
	private static final int BONUS_FEATURES = -3;

	final AchievementTracker unlocks = new AchievementTracker(this);

	public GameScreen(org.andengine.e.a.b activity, int width, int height, int unitScale) {
		super(activity, width, height, unitScale);
	}

	@Override
	public final void onLoadScene() {
		background = new a(0.47f, 0.75f, 0.93f, 1);

		b_2 title = new b_2(0, 0, ((Adventures4x4Activity) activity).titleFont, "Options", new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
		title.b(sceneWidth / 2 - title.d_4 / 2, originY + marginY);
		b((c_2) title);

		// Three buttons across the middle, each centred in a third of the width.
		String[] images = { "button_options.png", "button_statistics.png", "button_bonus.png" };
		String[] labels = { "Game options", "Statistics", "Bonus features" };
		int[] ids = { OPTIONS_DIALOG, STATISTICS, BONUS_FEATURES };
		for (int i = 0; i < ids.length; i++) {
			MenuButton button = addButton(images[i], labels[i], 0, 0, ids[i]);
			// Each button sits in its own third: with originX 40, width 1200 and a d_4 of 160,
			// button 1 gets x 40 + 600 - 80 = 560.
			button.b(originX + (i + 0.5f) * width / ids.length - button.d_4 / 2, sceneHeight / 2 - button.e_4 / 2);
		}
	}

	@Override
	public final void onShow() {
		// The first show also builds the tab bar, since selectTab builds it when it is missing.
		selectTab(3);
	}

	@Override
	final void onButton(int id) {
		// The dialogs are made on the UI thread.
		switch (id) {
		// Unlike the default path, these ids are not checked against modalOpen.
		case OPTIONS_DIALOG:
			activity.runOnUiThread(new OptionsHost(this));
			break;
		case STATISTICS:
			// The statistics are read here before the dialog is posted, so the database work runs
			// on the thread that delivered the tap.
			showStatistics();
			break;
		case BONUS_FEATURES:
			activity.runOnUiThread(new BonusFeaturesDialog(this));
			break;
		default:
			super.onButton(id);
		}
	}

	/**
	 * Reads the active profile's statistics (array index = id_statistic) and posts the dialog.
	 * Play writes float ids 0-5 and int ids 0-20.
	 */
	private void showStatistics() {
		// A statistic with no row stays 0 in these arrays.
		float[] distances = new float[6];
		long[] stats = new long[21];
		String[] profile = { String.valueOf(((Adventures4x4Activity) activity).activeProfile) };
		SQLiteDatabase db = new ProfileDatabaseHelper(activity.getBaseContext()).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT id_statistic, count FROM StatisticsFloat WHERE profile_id=?", profile);
		while (cursor.moveToNext()) {
			// Rows with an id outside the array are skipped rather than overflowing it; when one
			// id has several rows, the last one read wins.
			if (cursor.getInt(0) >= 0 && cursor.getInt(0) < distances.length) {
				distances[cursor.getInt(0)] = cursor.getFloat(1);
			}
		}
		cursor.close();
		cursor = db.rawQuery("SELECT id_statistic, count FROM Statistics WHERE profile_id=?", profile);
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) >= 0 && cursor.getInt(0) < stats.length) {
				stats[cursor.getInt(0)] = cursor.getLong(1);
			}
		}
		cursor.close();
		// The connection is closed before the dialog is handed the arrays.
		db.close();
		activity.runOnUiThread(new StatsDialog(this, distances, stats));
	}

	/** A distance in metres: "850 m", or "12.35 km" from 1000 m on. */
	final String formatDistance(float metres) {
		// The test is on the raw value, so 999.6 prints as "1000 m" after %.0f rounding, while
		// 1234.5 gives "1.23 km".
		if (metres < 1000) {
			return String.format(Locale.US, "%.0f m", metres);
		}
		return String.format(Locale.US, "%.2f km", metres / 1000);
	}

	/** A time in seconds as h:mm:ss, e.g. 3725 gives "1:02:05". */
	final String formatTime(long seconds) {
		// Hours are not wrapped, so 90000 s gives "25:00:00".
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Back returns to the main menu (posted to the UI thread, like the level select's back). */
	@Override
	public final boolean handleBackPressed() {
		activity.runOnUiThread(new ScreenSwitchRunnable(this));
		// False keeps the activity running; the switch itself happens later on the UI thread.
		return false;
	}
}
