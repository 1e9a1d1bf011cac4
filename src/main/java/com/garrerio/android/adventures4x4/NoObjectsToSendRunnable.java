/*
 * Shows a fixed short toast through the scene's activity; post it to the UI thread, as with the
 * other toast runnables here.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Object position upload: the level has no dynamic object to report, so nothing was sent.
 */
final class NoObjectsToSendRunnable implements Runnable {
	final LevelScene scene;

	NoObjectsToSendRunnable(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		Toast.makeText(scene.activity, "No object positions to send", Toast.LENGTH_SHORT).show();
	}
}
