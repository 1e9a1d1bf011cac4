/*
 * The same pattern as the purchase toast, with the vehicle message. As a Runnable it can be handed
 * to a Looper thread such as the UI thread.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Shows a short toast saying the vehicle has been bought.
 */
final class SaleDoneRunnable implements Runnable {
	final VehicleShopScene owner;

	SaleDoneRunnable(VehicleShopScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.activity, "Vehicle purchased", Toast.LENGTH_SHORT).show();
	}
}
