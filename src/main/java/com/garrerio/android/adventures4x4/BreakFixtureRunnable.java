/*
 * Holds the fixture and its CarData from the moment of posting and hands both to
 * LevelScene.spawnBrokenParts when run.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Replaces a broken object with its loose pieces (spawnBrokenParts). Posted to the update thread,
 * since that makes and destroys bodies, which Box2D forbids during a world step.
 */
final class BreakFixtureRunnable implements Runnable {
	final LevelScene scene;
	private final Fixture fixture;
	private final CarData data;

	BreakFixtureRunnable(LevelScene scene, Fixture fixture, CarData data) {
		this.scene = scene;
		this.fixture = fixture;
		this.data = data;
	}

	@Override
	public final void run() {
		scene.spawnBrokenParts(fixture, data);
	}
}
