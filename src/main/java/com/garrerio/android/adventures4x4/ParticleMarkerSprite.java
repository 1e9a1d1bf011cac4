/*
 * Turns a fixed point on a vehicle's chassis into a scene point on every update and moves the
 * emitter to it. The array passed in is written in place, so whoever supplied it always sees the
 * latest point.
 */
package com.garrerio.android.adventures4x4;

/**
 * An invisible marker attached to a vehicle's chassis layer at a point in chassis texture pixels.
 * Each update it finds that point in the scene (the chassis layer scaled and turned about its
 * centre) and moves its particle emitter there, less half the particle texture size so the
 * particles start centred on the point.
 */
abstract class ParticleMarkerSprite extends org.andengine.c.f.e implements org.andengine.b.b.IUpdateHandler {
	final Vehicle owner;
	/**
	 * The point's scene x and y, rewritten each update.
	 */
	final float[] scenePoint;
	final org.andengine.c.b.a.c emitter;
	final float halfWidth, halfHeight;

	ParticleMarkerSprite(Vehicle owner, float x, float y, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom, float[] scenePoint, org.andengine.c.b.a.c emitter, float halfWidth, float halfHeight) {
		super(x, y, region, vbom);
		this.owner = owner;
		this.scenePoint = scenePoint;
		this.emitter = emitter;
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		a(this);
	}

	@Override
	public final void onUpdate(float secondsElapsed) {
		org.andengine.c.f.e chassis = owner.chassisSprite;
		float dx = (y() - chassis.b() / 2) * chassis.D();
		float dy = (z() - chassis.h() / 2) * chassis.E();
		// A() is taken in degrees, hence the conversion.
		double angle = Math.toRadians(chassis.A());
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		// Example: chassis y() 100, z() 50, b() 200, h() 80, D() and E() 1, A() 90; marker y()
		// 150, z() 40. Then dx is 50, dy 0, cos about 0 and sin 1, giving (200, 140).
		scenePoint[0] = chassis.y() + chassis.b() / 2 + dx * cos - dy * sin;
		scenePoint[1] = chassis.z() + chassis.h() / 2 + dx * sin + dy * cos;
		// The half sizes are taken off only for the emitter; scenePoint keeps the uncorrected
		// point.
		emitter.a(scenePoint[0] - halfWidth, scenePoint[1] - halfHeight);
	}

	/**
	 * Nothing to reset: the next onUpdate recomputes everything from the chassis.
	 */
	@Override
	public final void reset() {
	}
}
