/*
 * Destroys one wheel joint through the world of its first body, then plays the scene's axle break
 * sound.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Joint;

/**
 * A broken wheel comes off: its wheel joint is destroyed, with the axle break sound. Posted to the
 * update thread, since Box2D must not destroy a joint during a world step.
 */
final class JointRemoveRunnable implements Runnable {
	final LevelScene scene;
	private final Joint joint;

	JointRemoveRunnable(LevelScene scene, Joint joint) {
		this.scene = scene;
		this.joint = joint;
	}

	@Override
	public final void run() {
		// The world is reached through the joint's body, so the runnable needs no world reference
		// of its own.
		joint.getBodyA().getWorld().destroyJoint(joint);
		scene.axleBreakSound.e();
	}
}
