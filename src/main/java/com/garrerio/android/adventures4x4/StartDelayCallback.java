/*
 * A one-shot: it removes its own handler, then enables scene.car and starts the sound found by
 * currentRevLevel and the car's soundType. Both indexes must lie inside revSounds, or the lookup
 * throws.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Fires 2 s after startLevel, once the ignition sound has played: the car, kept disabled while the
 * level was assembled, is enabled and the engine loop of the current rev level starts.
 */
final class StartDelayCallback implements a {
	final LevelScene scene;

	StartDelayCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.b(timerHandler);
		scene.car.setEnabled(true);
		scene.revSounds[scene.currentRevLevel][scene.car.soundType].e();
	}
}
