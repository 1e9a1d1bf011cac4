/*
 * Builds the options dialog in code on every run: a Close button above a vertical scroller that
 * holds all the checkboxes. Each checkbox gets its own click listener, which is given the box and,
 * for System options, its key, so saving a change is left to those listeners. The System boxes
 * take their current values from the System table of ProfileDatabaseHelper's database, opened for
 * reading and closed once every row is read. Run it on the UI thread, since it creates views and a
 * dialog.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and shows the options dialog of the options screen: Close, the low memory checkbox, one
 * checkbox per System option the activity reads at start, and the profile's trophy challenge mode.
 * A Runnable so it can be posted to the UI thread.
 */
final class OptionsHost implements Runnable
{
	/** The System keys the activity reads at start, with their labels. */
	private static final String[] SYSTEM_KEYS = { "MenuMusic", "SFX", "DisableBackgrounds", "BorderlessTerrain", "DisableTerrainTexture", "SimplePhysics", "ThrottlePosFix", "DisablePreloadGraphics", "ForceLowResScenery" };
	/**
	 * Must keep the same length and order as SYSTEM_KEYS: the loop pairs them by index, and the
	 * first two entries are the ones ticked when no row exists.
	 */
	private static final String[] SYSTEM_LABELS = { "Menu music", "Sound effects", "Disable backgrounds", "Borderless terrain", "Disable terrain texture", "Simple physics", "Throttle position fix", "Disable preloading graphics", "Force low resolution scenery" };

	final GameScreen owner;

	OptionsHost(final GameScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		final Dialog dialog = new Dialog(owner.activity);
		dialog.setTitle("Game Options");
		final LinearLayout ll = new LinearLayout(owner.activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Close sits above the scroller, so it stays reachable (as in the bonus features dialog).
		final Button btnClose = new Button(owner.activity);
		btnClose.setText("Close");
		btnClose.setOnClickListener(new DismissDialogListener(this, dialog));
		ll.addView(btnClose);

		final ScrollView scroller = new ScrollView(owner.activity);
		ll.addView(scroller);
		final LinearLayout llscroller = new LinearLayout(owner.activity);
		llscroller.setOrientation(LinearLayout.VERTICAL);
		scroller.addView(llscroller);

		// Ticked from the stored flag, which takes effect at the next start.
		CheckBox cb = new CheckBox(owner.activity);
		cb.setText("Low memory mode (takes effect after a restart)");
		cb.setChecked(((Adventures4x4Activity) owner.activity).lowMemoryFlag);
		cb.setOnClickListener(new LowMemoryClickListener(this, cb));
		llscroller.addView(cb);

		final TextView caption = new TextView(owner.activity);
		caption.setText("These take effect after a restart:");
		llscroller.addView(caption);

		// Each box shows its stored value; with no row, the activity's default (music and sound
		// effects on, the rest off).
		final SQLiteDatabase dbObj = new ProfileDatabaseHelper(owner.activity).getReadableDatabase();
		for (int i = 0; i < SYSTEM_KEYS.length; i++)
		{
			// One query per key, with the key bound as a parameter; an empty cursor means the key
			// has no row yet.
			final Cursor cursor = dbObj.rawQuery("SELECT value FROM System WHERE key=?", new String[] { SYSTEM_KEYS[i] });
			cb = new CheckBox(owner.activity);
			cb.setText(SYSTEM_LABELS[i]);
			// Only a stored 1 ticks the box; 0 or any other number leaves it clear.
			if (cursor.moveToFirst())
				cb.setChecked(cursor.getInt(0) == 1);
			else
				cb.setChecked(i < 2);
			// Closed on every pass, before the next query opens a new cursor.
			cursor.close();
			cb.setOnClickListener(new SystemOptionClickListener(this, cb, SYSTEM_KEYS[i]));
			llscroller.addView(cb);
		}
		// Closed after the loop; the listeners made above are given keys, not this database.
		dbObj.close();

		// The active profile's setting, loaded into the activity flag with the profile.
		cb = new CheckBox(owner.activity);
		cb.setText("Trophy challenge mode");
		cb.setChecked(((Adventures4x4Activity) owner.activity).trophyChallengeMode);
		cb.setOnClickListener(new TrophyModeClickListener(this, cb));
		llscroller.addView(cb);

		dialog.setContentView(ll);
		dialog.show();
	}
}
