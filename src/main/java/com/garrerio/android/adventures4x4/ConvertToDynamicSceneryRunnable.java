/*
 * Changes the collision mask of every fixture first, then the body type, then wakes the body.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Makes a level object's body dynamic scenery: it falls but, from then on, only collides with the
 * terrain walls (category 8), not with vehicles or other objects. Posted to the update thread,
 * outside the world step.
 */
final class ConvertToDynamicSceneryRunnable implements Runnable {
	final LevelScene scene;
	private final Body body;

	ConvertToDynamicSceneryRunnable(LevelScene scene, Body body) {
		this.scene = scene;
		this.body = body;
	}

	@Override
	public final void run() {
		for (Fixture fixture : body.getFixtureList()) {
			Filter filter = fixture.getFilterData();
			// The mask is replaced, not combined, so earlier mask bits are dropped; categoryBits
			// stay, and the change only takes effect through setFilterData.
			filter.maskBits = 8;
			fixture.setFilterData(filter);
		}
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setAwake(true);
	}
}
