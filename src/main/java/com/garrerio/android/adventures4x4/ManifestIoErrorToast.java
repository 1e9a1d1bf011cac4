/*
 * Runnable that shows a long toast with the message of an IOException raised while reading the md5
 * manifest, using the scene's activity as context.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.io.IOException;

final class ManifestIoErrorToast implements Runnable {
	final LevelSelectScene owner;

	private final IOException error;

	ManifestIoErrorToast(LevelSelectScene owner, IOException e) {
		this.owner = owner;
		error = e;
	}

	public final void run() {
		Toast.makeText(owner.activity,
				"IO error reading md5 manifest file:" + error.getMessage(),
				Toast.LENGTH_LONG).show();
	}
}
