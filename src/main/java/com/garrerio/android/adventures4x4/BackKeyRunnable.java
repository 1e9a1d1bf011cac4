/*
 * Reads scene.state only when run, so the state at run time, not at the key press, picks the
 * action.
 */
package com.garrerio.android.adventures4x4;

/**
 * The back key in a level, on the update thread: before the finish it opens or closes the pause
 * menu (or closes the message box); on the final results it leaves the level.
 */
final class BackKeyRunnable implements Runnable {
	final LevelScene scene;

	BackKeyRunnable(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		// State 0 is handled like driving; any state not listed leaves the scene as it is.
		switch (scene.state) {
			case 0:
			case LevelScene.STATE_DRIVE:
			case LevelScene.STATE_MESSAGE:
			case LevelScene.STATE_PAUSE:
				scene.togglePause();
				break;
			case LevelScene.STATE_END:
				scene.resetLevel(true);
				break;
		}
	}
}
