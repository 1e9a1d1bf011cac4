/*
 * Runnable that shows a short toast on the vehicle shop scene's activity, telling the player they
 * already drive the chosen vehicle.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class AlreadyDrivingToast implements Runnable {
    final VehicleShopScene owner;

    AlreadyDrivingToast(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "You are already driving this vehicle", Toast.LENGTH_SHORT).show();
    }
}
