/*
 * Runnable that shows a long toast saying the level signatures could not be found; file is joined
 * directly to custom_sig.xml with nothing between them.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class SignatureMissingToast implements Runnable {
	final LevelSelectScene owner;

	private final String file;

	SignatureMissingToast(LevelSelectScene owner, String file) {
		this.owner = owner;
		this.file = file;
	}

	public final void run() {
		Toast.makeText(owner.activity, "Could not locate level signatures at "
				+ file + "custom_sig.xml",
				Toast.LENGTH_LONG).show();
	}
}
