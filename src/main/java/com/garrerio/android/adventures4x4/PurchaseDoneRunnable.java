/*
 * Made a Runnable because an Android toast is made on a thread with a Looper, usually the UI
 * thread. Only the owner's activity is read.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

/**
 * Shows a short toast saying the item has been bought.
 */
final class PurchaseDoneRunnable implements Runnable {
	final VehicleShopScene owner;

	PurchaseDoneRunnable(VehicleShopScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.activity, "Purchase complete", Toast.LENGTH_SHORT).show();
	}
}
