/*
 * A fixed-text toast made a Runnable so it can run on a Looper thread such as the UI thread. Only
 * the owner's activity is used.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Shows a short toast saying a new vehicle is waiting in the garage.
 */
final class VehicleUnlockedRunnable implements Runnable {
	final VehicleShopScene owner;

	VehicleUnlockedRunnable(VehicleShopScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.activity, "A new vehicle has been unlocked in the garage", Toast.LENGTH_SHORT).show();
	}
}
