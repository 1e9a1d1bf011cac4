/*
 * Shows the message as a long toast on the scene's activity, so it must run on a thread with a
 * Looper, as Toast.makeText needs.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * The level file's version is newer than this game reads (failLimit), so the level is not started.
 */
final class FailLimitUiTask implements Runnable {
	final LevelScene scene;

	FailLimitUiTask(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		Toast.makeText(scene.activity, "This level needs a newer version of the game", Toast.LENGTH_LONG).show();
	}
}
