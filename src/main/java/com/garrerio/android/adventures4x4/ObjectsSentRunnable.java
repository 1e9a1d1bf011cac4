/*
 * Shows a short toast with a message the caller has already built, so the count text is formatted
 * before posting; run it on the UI thread.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Object position upload finished: shows how many positions were sent.
 */
final class ObjectsSentRunnable implements Runnable {
	final LevelScene scene;
	private final String message;

	ObjectsSentRunnable(LevelScene scene, String message) {
		this.scene = scene;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(scene.activity, message, Toast.LENGTH_SHORT).show();
	}
}
