/*
 * Each update copies the chassis body's position and angle onto the layer, turning body units into
 * pixels at 32 per unit.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Keeps a chassis layer on the chassis body. The layer's top-left goes to the body position in
 * pixels less half the layer size and less its pixel offset, and it takes the body's angle.
 * Vehicle puts the layer's rotation centre on that offset point, the body's centre, so the layer
 * turns about the body and the offset turns with it.
 */
final class BodyFollowModifier extends org.andengine.d.a.a.b {
	private final org.andengine.c.f.e layer;
	private final Body chassis;
	private final float offsetX, offsetY;

	BodyFollowModifier(org.andengine.c.f.e layer, Body chassis, float offsetX, float offsetY) {
		super(layer, chassis, true);
		this.layer = layer;
		this.chassis = chassis;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		Vector2 position = chassis.getPosition();
		// With the body at (10, 5), layer b() 64, h() 32 and offsets (8, 0), the layer goes to
		// (320 - 32 - 8, 160 - 16) = (280, 144).
		layer.b(position.x * 32 - layer.b() / 2 - offsetX, position.y * 32 - layer.h() / 2 - offsetY);
		// Box2D gives the angle in radians; the layer takes degrees.
		layer.e((float) Math.toDegrees(chassis.getAngle()));
	}
}
