/*
 * Sets bottomAdView to INVISIBLE rather than GONE, so the banner keeps its space in the layout
 * until LevelExitTask shows it again.
 */
package com.garrerio.android.adventures4x4;

/**
 * Hides the bottom ad banner while a level is played. Posted to the UI thread because Android views
 * must change there.
 */
final class LevelStartUiTask implements Runnable {
	final LevelScene scene;

	LevelStartUiTask(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		((Adventures4x4Activity) scene.activity).bottomAdView.setVisibility(android.view.View.INVISIBLE);
	}
}
