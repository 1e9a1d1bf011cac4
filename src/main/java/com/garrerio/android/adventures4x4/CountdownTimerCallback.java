/*
 * Each call hands over to updateCountdown; unlike FinishTimerCallback it does not pass its timer
 * handler to u().b.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Ticks of the 0.2 s HUD clock in the trophy challenge: shows the time left of the limit.
 */
final class CountdownTimerCallback implements a {
	final LevelScene scene;

	CountdownTimerCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.updateCountdown();
	}
}
