/*
 * Calls showDialog(0) on the menu scene's activity; what id 0 builds is decided by the activity's
 * dialog creation code.
 */
package com.garrerio.android.adventures4x4;

/**
 * Opens the profile dialog (the activity's dialog 0). Posted to the UI thread, where dialogs are
 * made.
 */
final class ProfileDialogRunnable implements Runnable {
	final MainMenuScene scene;

	ProfileDialogRunnable(MainMenuScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		scene.activity.showDialog(0);
	}
}
