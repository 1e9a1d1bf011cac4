/*
 * Holds the shop scene and, when run, casts its activity to Adventures4x4Activity to reach the
 * SceneManager.
 */
package com.garrerio.android.adventures4x4;

/**
 * Leaves the shop on the update thread (back with no plaque open): shows the main menu, scene 2.
 */
final class ExitShopAction implements Runnable {
	final VehicleShopScene owner;

	ExitShopAction(VehicleShopScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((Adventures4x4Activity) this.owner.activity).sceneManager.showScene(SceneManager.MAIN_MENU);
	}
}
