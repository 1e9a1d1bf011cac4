/*
 * A stateless bridge from the timer to advanceCountdown. It carries no step counter, so which
 * count is shown is kept by the scene.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * One step of the 3-2-1-GO countdown; the first is scheduled by startLevel, each step schedules
 * the next.
 */
final class ReadyCallback implements a {
	final LevelScene scene;

	ReadyCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		// Registered on the scene and fired once, so it is removed before the next step is added.
		scene.b(timerHandler);
		scene.advanceCountdown();
	}
}
