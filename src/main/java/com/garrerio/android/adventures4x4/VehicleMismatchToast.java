/*
 * Runnable that shows a short toast on the vehicle shop scene's activity, saying the chosen item
 * does not fit this vehicle.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class VehicleMismatchToast implements Runnable {
    final VehicleShopScene owner;

    VehicleMismatchToast(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "That item cannot be used with this vehicle", Toast.LENGTH_SHORT).show();
    }
}
