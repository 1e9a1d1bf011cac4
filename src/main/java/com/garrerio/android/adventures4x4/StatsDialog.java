package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds widgets and shows a Dialog, so it must run on the UI thread; being a Runnable lets it be
 * posted there.
 */
final class StatsDialog implements Runnable {

	final GameScreen screen;
	private final float[] distances;
	private final long[] stats;
	
	/**
	 * The arrays are kept by reference, not copied, so changes made to them before run() show up
	 * in the dialog.
	 */
	StatsDialog(GameScreen gamescreen, float[] distances, long[] stats) {
		this.screen = gamescreen;
		this.distances = distances;
		this.stats = stats;
	}
	
	@Override
	public final void run() {
		Dialog dialog = new Dialog(screen.activity);
		dialog.setTitle("Gameplay Stats");
		// The outer vertical layout holds the scrolling list first, then the button row, so Close
		// stays outside the scroll area.
		LinearLayout linearlayout = new LinearLayout(screen.activity);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollview = new ScrollView(screen.activity);
		linearlayout.addView(scrollview);
		LinearLayout linearlayout1 = new LinearLayout(screen.activity);
		linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout.addView(linearlayout1);
		
		LinearLayout linearlayout2 = new LinearLayout(screen.activity);
		linearlayout2.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes only one direct child, so all the rows go into this inner vertical
		// layout.
		scrollview.addView(linearlayout2);
		
		TextView textview = new TextView(screen.activity);
		// Needs at least 4 entries in distances. The rows read them in the order 0, 3, 2, 1, which
		// differs from array order.
		textview.setText((new StringBuilder("Distance driven total:")).append(screen.formatDistance(distances[0])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Distance driven with Sid:")).append(screen.formatDistance(distances[3])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Distance driven with Cindy:")).append(screen.formatDistance(distances[2])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Height travelled:")).append(screen.formatDistance(distances[1])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		// Needs at least 19 entries in stats. Indices 6 and 7 are never shown, and index 18 is
		// placed right after index 4.
		textview.setText((new StringBuilder("Gold medals:")).append(stats[0]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Silver medals:")).append(stats[1]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Bronze medals: ")).append(stats[2]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Failed levels (medal):")).append(stats[3]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Challenge trophies won:")).append(stats[4]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Failed levels (trophy):")).append(stats[18]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		// Time stats go through formatTime; count stats are appended as raw long values.
		textview.setText((new StringBuilder("Time driving:")).append(screen.formatTime(stats[5])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Time driving Sid:")).append(screen.formatTime(stats[8])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Time driving Cindy:")).append(screen.formatTime(stats[9])).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Engines blown:")).append(stats[10]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Diffs busted:")).append(stats[11]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Axles broken:")).append(stats[12]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Accessories used:")).append(stats[13]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Cargo delivered:")).append(stats[14]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Flags passed:")).append(stats[15]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Money earned:")).append(stats[16]).toString());
		linearlayout2.addView(textview);
		
		textview = new TextView(screen.activity);
		textview.setText((new StringBuilder("Money spent:")).append(stats[17]).toString());
		linearlayout2.addView(textview);
		
		Button button3 = new Button(screen.activity);
		// The listener dismisses only this dialog instance.
		button3.setOnClickListener(new DismissClickListener(this, dialog));
		button3.setText("Close");
		linearlayout1.addView(button3);
		dialog.setContentView(linearlayout);
		dialog.show();
	}
}
