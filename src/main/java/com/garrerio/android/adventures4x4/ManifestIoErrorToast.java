package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.io.IOException;

final class ManifestIoErrorToast implements Runnable {
	final LevelSelectScene owner;

	private final IOException errorMsg;

	ManifestIoErrorToast(LevelSelectScene owner, IOException e) {
		this.owner = owner;
		errorMsg = e;
	}

	public final void run() {
		// The message is appended right after the colon. A null message prints "null".
		Toast.makeText(owner.activity,
				"IO error reading md5 manifest file:" + errorMsg.getMessage(),
				Toast.LENGTH_LONG).show();
	}
}
