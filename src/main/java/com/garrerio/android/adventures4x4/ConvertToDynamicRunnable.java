/*
 * The body keeps its fixtures and position; only its type changes, and setAwake(true) wakes it so
 * the world simulates it from the next step.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * Makes a level object's body dynamic, so it falls and can be pushed. Posted to the update thread,
 * outside the world step.
 */
final class ConvertToDynamicRunnable implements Runnable {
	final LevelScene scene;
	private final Body body;

	ConvertToDynamicRunnable(LevelScene scene, Body body) {
		this.scene = scene;
		this.body = body;
	}

	@Override
	public final void run() {
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setAwake(true);
	}
}
