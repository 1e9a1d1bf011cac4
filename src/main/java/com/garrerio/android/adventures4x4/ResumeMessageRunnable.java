/*
 * Reads scene.messageText when it runs, not when it is made, so it takes off whichever message
 * text the scene holds at that moment.
 */
package com.garrerio.android.adventures4x4;

/**
 * Closing the message box: its text (made by showMessage) is taken off the HUD on the update
 * thread.
 */
final class ResumeMessageRunnable implements Runnable {
	final LevelScene scene;

	ResumeMessageRunnable(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		scene.scene.c(scene.messageText);
	}
}
