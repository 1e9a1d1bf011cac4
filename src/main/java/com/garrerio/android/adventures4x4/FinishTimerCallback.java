/*
 * Handles one tick: the timer handler is passed to u().b first, and showTrailLogUpdate runs after.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Fires 0.75 s after the finish line: shows "Updating trail log...".
 */
final class FinishTimerCallback implements a {
	final LevelScene scene;

	FinishTimerCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.activity.u().b(timerHandler);
		scene.showTrailLogUpdate();
	}
}
