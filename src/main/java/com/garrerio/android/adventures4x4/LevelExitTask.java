/*
 * Casts the scene's activity to Adventures4x4Activity and makes its bottomAdView visible; the cast
 * throws if the scene runs under another activity.
 */
package com.garrerio.android.adventures4x4;

/**
 * Shows the bottom ad banner again when a level is left. Posted to the UI thread because Android
 * views must change there.
 */
final class LevelExitTask implements Runnable {
	final LevelScene scene;

	LevelExitTask(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		((Adventures4x4Activity) scene.activity).bottomAdView.setVisibility(android.view.View.VISIBLE);
	}
}
