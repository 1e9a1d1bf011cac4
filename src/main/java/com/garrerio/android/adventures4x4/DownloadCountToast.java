/*
 * Runnable that shows a short toast with the number of levels being downloaded, using the level
 * select scene's activity as context.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class DownloadCountToast implements Runnable {
	final LevelSelectScene owner;

	private final int count;

	DownloadCountToast(LevelSelectScene owner, int count) {
		this.owner = owner;
		this.count = count;
	}

	public final void run() {
		Toast.makeText(owner.activity, "Downloading " + count + " levels", Toast.LENGTH_SHORT).show();
	}
}
