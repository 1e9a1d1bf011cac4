/*
 * Keeps the IOException it is given and shows its message in a long toast when run. A null message
 * appears as the text null.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.io.IOException;

/**
 * Object position upload failed: shows the error.
 */
final class SendErrorRunnable implements Runnable {
	final LevelScene scene;
	private final IOException error;

	SendErrorRunnable(LevelScene scene, IOException error) {
		this.scene = scene;
		this.error = error;
	}

	@Override
	public final void run() {
		Toast.makeText(scene.activity, "Sending object positions failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
