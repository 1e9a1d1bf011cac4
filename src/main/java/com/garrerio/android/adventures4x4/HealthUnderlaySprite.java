/*
 * A plain sprite subclass: it hands position, texture region and vbom to the base constructor and
 * keeps its owning LevelScene, with no behaviour of its own.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.opengl.c.d.b;

/**
 * HUD gauge plate that carries the engine, drivetrain and axle damage indicators. It is not
 * registered as a touch area.
 */
final class HealthUnderlaySprite extends e {
	final LevelScene scene;

	HealthUnderlaySprite(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom) {
		super(x, y, textureRegion, vbom);
		this.scene = scene;
	}
}
