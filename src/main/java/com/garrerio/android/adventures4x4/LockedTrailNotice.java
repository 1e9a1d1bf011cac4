/*
 * Shows a short toast saying the next level is locked; post it to the UI thread, like the other
 * toast runnables here.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Continue from the results: no later level is open yet.
 */
final class LockedTrailNotice implements Runnable {
	final LevelScene scene;

	LockedTrailNotice(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		Toast.makeText(scene.activity, "The next level is locked", Toast.LENGTH_SHORT).show();
	}
}
