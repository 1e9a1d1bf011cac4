/*
 * Holds the shop scene so hidePurchaseDialog can run later, when this Runnable is executed.
 */
package com.garrerio.android.adventures4x4;

/**
 * Closes the shop's purchase plaque on the update thread (back while it is open).
 */
final class CloseDialogAction implements Runnable {
	final VehicleShopScene owner;

	CloseDialogAction(VehicleShopScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.hidePurchaseDialog();
	}
}
