/*
 * Shows a long toast saying when full scene view opens; LENGTH_LONG keeps this longer text up
 * longer than the short notices. Post it to the UI thread.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Full scene view was asked for, but it opens on a level only once the trophy challenge is won
 * there (TrackState key 3) and the gold medal is held (key 2 = 3); the camera follows the car.
 */
final class OverviewLockedUiTask implements Runnable {
	final LevelScene scene;

	OverviewLockedUiTask(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		Toast.makeText(scene.activity, "Full scene view opens on this level after a gold medal and a trophy challenge win", Toast.LENGTH_LONG).show();
	}
}
