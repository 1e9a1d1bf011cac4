/*
 * Destroys the joint through its own world, read from body A.
 */
package com.garrerio.android.adventures4x4;

/**
 * The car has crossed the finish line: the finish tape breaks in the middle (its middle hinge is
 * destroyed), so both halves drop from their posts. Posted to the update thread, outside the world
 * step.
 */
final class FinishRunnable implements Runnable {
	final LevelScene scene;

	FinishRunnable(LevelScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		if (scene.middleJoint != null) {
			scene.middleJoint.getBodyA().getWorld().destroyJoint(scene.middleJoint);
			// Clearing the field makes any later post find null and do nothing, so the joint is
			// destroyed only once.
			scene.middleJoint = null;
		}
	}
}
