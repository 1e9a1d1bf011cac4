/*
 * Only the body type changes; fixtures and filters stay, and the body is not woken, since the
 * world does not move a static body.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * Makes a level object's body static, fixed where it is. Posted to the update thread, outside the
 * world step.
 */
final class ConvertToStaticRunnable implements Runnable {
	final LevelScene scene;
	private final Body body;

	ConvertToStaticRunnable(LevelScene scene, Body body) {
		this.scene = scene;
		this.body = body;
	}

	@Override
	public final void run() {
		body.setType(BodyDef.BodyType.StaticBody);
	}
}
