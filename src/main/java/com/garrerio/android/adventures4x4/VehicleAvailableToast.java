/*
 * Runnable that shows a short toast on the vehicle shop scene's activity, announcing that the
 * vehicle can now be purchased.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class VehicleAvailableToast implements Runnable {
    final VehicleShopScene owner;

    VehicleAvailableToast(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "This vehicle is now available to purchase", Toast.LENGTH_SHORT).show();
    }
}
