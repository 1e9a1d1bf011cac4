/*
 * Both callbacks have empty bodies, so the owner and levelScene it stores are held but never read
 * in this class.
 */
package com.garrerio.android.adventures4x4;

/**
 * Registered on the trailer sprite. The level has no per-frame trailer work, so an update does
 * nothing; the player's vehicle update runs from ChassisModifier.
 */
final class TrailerModifier implements org.andengine.b.b.IUpdateHandler {
	final Vehicle owner;
	final LevelScene levelScene;

	TrailerModifier(Vehicle owner, LevelScene levelScene) {
		this.owner = owner;
		this.levelScene = levelScene;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
