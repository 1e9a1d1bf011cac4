/*
 * Runnable that shows a long toast with the message of a MalformedURLException raised during a
 * download, using the scene's activity as context.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

import java.net.MalformedURLException;

final class UrlErrorToast implements Runnable {
	final LevelSelectScene owner;

	private final MalformedURLException error;

	UrlErrorToast(LevelSelectScene owner, MalformedURLException e) {
		this.owner = owner;
		error = e;
	}

	public final void run() {
		Toast.makeText(owner.activity, "Downloading fail (URL): " + error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
