/*
 * Adds no behaviour to ParticleMarkerSprite: every argument goes straight to its constructor,
 * which sets up the per-update emitter placement.
 */
package com.garrerio.android.adventures4x4;

/**
 * The marker that moves the oil drips at the oil tank with the chassis.
 */
final class OilDripSprite extends ParticleMarkerSprite {
	OilDripSprite(Vehicle owner, float x, float y, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom, float[] scenePoint, org.andengine.c.b.a.c emitter, float halfWidth, float halfHeight) {
		super(owner, x, y, region, vbom, scenePoint, emitter, halfWidth, halfHeight);
	}
}
