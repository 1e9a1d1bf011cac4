// Stand-in for the obfuscated engine's PhysicsConnector.
package org.andengine.d.a.a;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Moves a shape to its body after each physics step: the shape's centre goes to the body's
 * position (32 pixels per metre) and, when updateRotation, its rotation to the body's angle.
 */
public class b implements org.andengine.b.b.IUpdateHandler {
	/** Pixels per metre. */
	public static final float PIXELS_PER_METER = 32f;

	protected final org.andengine.c.e.a shape;
	protected final Body body;
	protected final boolean updateRotation;

	public b(org.andengine.c.e.a shape, Body body, boolean updateRotation) {
		this.shape = shape;
		this.body = body;
		this.updateRotation = updateRotation;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		com.badlogic.gdx.math.Vector2 position = body.getPosition();
		// Width and height are read on every update in this stub, while AndEngine's
		// PhysicsConnector takes the half sizes once, when it is built.
		shape.b(position.x * PIXELS_PER_METER - shape.b() / 2, position.y * PIXELS_PER_METER - shape.h() / 2);
		if (updateRotation)
			shape.e((float) Math.toDegrees(body.getAngle()));
	}

	@Override
	public void reset() {
	}
}
