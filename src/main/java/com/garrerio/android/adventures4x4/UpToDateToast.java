/*
 * Runnable that shows a long toast saying no changes were detected and all levels are already up
 * to date.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class UpToDateToast implements Runnable {
	final LevelSelectScene owner;

	UpToDateToast(LevelSelectScene owner) {
		this.owner = owner;
	}

	public final void run() {
		Toast.makeText(owner.activity,
				"No changes were detected, all levels are up to date",
				Toast.LENGTH_LONG).show();
	}
}
