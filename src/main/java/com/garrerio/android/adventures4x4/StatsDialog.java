/*
 * Builds and shows a "Gameplay Stats" dialog from two arrays handed to the constructor. Each run
 * creates a new Dialog. Its layout is a vertical layout holding a scroll view of text rows,
 * followed by a button row with a Close button. Values are read by fixed index, so distances needs
 * at least 4 entries and stats at least 19, because index 18 is read.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class StatsDialog implements Runnable {

	final GameScreen screen;
	private final float[] distances;
	/**
	 * The constructor stores both array references as given, so the dialog shows whatever they
	 * hold when run is called.
	 */
	private final long[] stats;
	
	StatsDialog(GameScreen gameScreen, float[] distances, long[] stats) {
		this.screen = gameScreen;
		this.distances = distances;
		this.stats = stats;
	}
	
	@Override
	public final void run() {
		Dialog dialog = new Dialog(screen.activity);
		dialog.setTitle("Gameplay Stats");
		LinearLayout layout = new LinearLayout(screen.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroller = new ScrollView(screen.activity);
		// The scroll view is added before the button row, so the Close button sits below the list.
		layout.addView(scroller);
		LinearLayout buttonRow = new LinearLayout(screen.activity);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(buttonRow);
		
		LinearLayout rows = new LinearLayout(screen.activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes a single child, so the rows go into this inner vertical layout.
		scroller.addView(rows);
		
		TextView textview = new TextView(screen.activity);
		// Distance indexes: 0 is total, 3 is Sid, 2 is Cindy, and 1 is height; each one is
		// formatted by screen.formatDistance.
		textview.setText("Distance driven total:" + screen.formatDistance(distances[0]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Distance driven with Sid:" + screen.formatDistance(distances[3]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Distance driven with Cindy:" + screen.formatDistance(distances[2]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Height travelled:" + screen.formatDistance(distances[1]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Gold medals:" + stats[0]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Silver medals:" + stats[1]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Bronze medals: " + stats[2]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Failed levels (medal):" + stats[3]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Challenge trophies won:" + stats[4]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		// Index 18 is shown here, out of index order, next to the challenge trophies.
		textview.setText("Failed levels (trophy):" + stats[18]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		// Indexes 5, 8 and 9 are durations passed through screen.formatTime; the other stats are
		// shown as raw numbers.
		textview.setText("Time driving:" + screen.formatTime(stats[5]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Time driving Sid:" + screen.formatTime(stats[8]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Time driving Cindy:" + screen.formatTime(stats[9]));
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Engines blown:" + stats[10]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Diffs busted:" + stats[11]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Axles broken:" + stats[12]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Accessories used:" + stats[13]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Cargo delivered:" + stats[14]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Flags passed:" + stats[15]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Money earned:" + stats[16]);
		rows.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText("Money spent:" + stats[17]);
		rows.addView(textview);
		
		Button closeButton = new Button(screen.activity);
		// The listener is given this dialog, so pressing Close dismisses it.
		closeButton.setOnClickListener(new DismissClickListener(this, dialog));
		closeButton.setText("Close");
		buttonRow.addView(closeButton);
		// The content is set before show, so the dialog appears with all of its rows.
		dialog.setContentView(layout);
		dialog.show();
	}
}
