/*
 * Runnable that shows a long toast, on the activity it holds, saying no download URI has been set
 * on the settings page.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class SettingsUriToast implements Runnable {
	final Adventures4x4Activity activity;

	SettingsUriToast(Adventures4x4Activity activity) {
		this.activity = activity;
	}

	public final void run() {
		Toast.makeText(activity, "Download URI has not been set up in the settings page", Toast.LENGTH_LONG).show();
	}
}
