/*
 * Holds the body picked at tap time and passes it to physicsWorld.a when run; DestroyEffect sets
 * the destroyed flag before posting, so a body is posted once.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Destroys a level object's body. Posted to the update thread, since Box2D must not change its
 * bodies during a world step (contact callbacks run inside one).
 */
final class DestroyBodyRunnable implements Runnable {
	final LevelScene scene;
	private final Body body;

	DestroyBodyRunnable(LevelScene scene, Body body) {
		this.scene = scene;
		this.body = body;
	}

	@Override
	public final void run() {
		scene.physicsWorld.a(body);
	}
}
