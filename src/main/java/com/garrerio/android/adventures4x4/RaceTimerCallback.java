/*
 * Forwards every tick to updateElapsed. Unlike the one-shot callbacks, it never removes its own
 * handler, so it keeps ticking.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Ticks of the 0.2 s HUD clock in a normal run: shows the drive time and the medal band.
 */
final class RaceTimerCallback implements a {
	final LevelScene scene;

	RaceTimerCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.updateElapsed();
	}
}
