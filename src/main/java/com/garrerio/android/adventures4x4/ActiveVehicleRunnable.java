/*
 * Wraps the toast in a Runnable so it can be handed to a thread with a Looper, as Toast.makeText
 * needs; the activity is read from owner only when it runs.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Shows a short toast saying this vehicle is now the one driven.
 */
final class ActiveVehicleRunnable implements Runnable {
	final VehicleShopScene owner;

	ActiveVehicleRunnable(VehicleShopScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.activity, "You are now driving this vehicle", Toast.LENGTH_SHORT).show();
	}
}
