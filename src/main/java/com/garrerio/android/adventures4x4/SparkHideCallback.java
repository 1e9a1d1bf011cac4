/*
 * A one-shot: it passes its own handler to scene.b, as the countdown step does, before passing
 * false to the spark system. The spark it stops is fixed at construction.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.b.b.c.a;

/**
 * Stops a contact spark's particle emission once its short timer has run.
 */
final class SparkHideCallback implements a {
	final LevelScene scene;
	final org.andengine.c.b.c_2 sparks;

	SparkHideCallback(LevelScene scene, org.andengine.c.b.c_2 sparks) {
		this.scene = scene;
		this.sparks = sparks;
	}

	@Override
	public final void a(org.andengine.b.b.c.b timerHandler) {
		scene.b(timerHandler);
		sparks.a(false);
	}
}
