/*
 * Runnable that shows a long toast naming the file a failed download was writing to, plus the
 * IOException's message, with the scene's activity as context.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.io.File;
import java.io.IOException;

final class IoErrorToast implements Runnable {
	final LevelSelectScene owner;

	private final IOException error;

	private final File errorFile;

	IoErrorToast(LevelSelectScene owner, File errorFile, IOException error) {
		this.owner = owner;
		this.errorFile = errorFile;
		this.error = error;
	}

	public final void run() {
		Toast.makeText(owner.activity, "Downloading fail (IO) to " + errorFile + ": " + error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
