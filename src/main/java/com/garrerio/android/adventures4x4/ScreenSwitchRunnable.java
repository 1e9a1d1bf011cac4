/*
 * Runnable that, when run, asks the activity's scene manager to show the main menu scene.
 */
package com.garrerio.android.adventures4x4;

final class ScreenSwitchRunnable implements Runnable {

	final GameScreen screen;
	
	ScreenSwitchRunnable(GameScreen gameScreen) {
		screen = gameScreen;
	}
	
	@Override
	public final void run() {
		((Adventures4x4Activity) screen.activity).sceneManager.showScene(SceneManager.MAIN_MENU);
	}
}
