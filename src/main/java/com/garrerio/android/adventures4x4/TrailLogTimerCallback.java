/*
 * A one-shot: it removes its handler through scene.activity.u() rather than through the scene, as
 * the scene-level callbacks do, then calls finishTrail.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Fires 1.5 s after the trail log message: works out and stores the result of the run.
 */
final class TrailLogTimerCallback implements a {
	final LevelScene scene;

	TrailLogTimerCallback(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.activity.u().b(timerHandler);
		scene.finishTrail();
	}
}
