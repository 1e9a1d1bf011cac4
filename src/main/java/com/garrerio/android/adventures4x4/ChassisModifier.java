/*
 * Runs every frame as an update handler; reset has nothing to clear.
 */
package com.garrerio.android.adventures4x4;

/**
 * Registered on the player's chassis sprite: runs the level's per-frame vehicle work, the driver's
 * balance and face, then the crash check.
 */
final class ChassisModifier implements org.andengine.b.b.IUpdateHandler {
	final Vehicle owner;
	final LevelScene levelScene;

	ChassisModifier(Vehicle owner, LevelScene levelScene) {
		this.owner = owner;
		this.levelScene = levelScene;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		// The vehicle work comes first, so the crash check sees this frame's state.
		levelScene.updateVehicle();
		levelScene.checkCrash();
	}

	@Override
	public void reset() {
	}
}
