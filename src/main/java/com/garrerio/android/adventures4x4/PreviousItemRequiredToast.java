/*
 * Runnable that shows a short toast on the vehicle shop scene's activity, saying the previous item
 * must be bought first.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class PreviousItemRequiredToast implements Runnable {
    final VehicleShopScene owner;

    PreviousItemRequiredToast(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "You need to purchase the previous item first", Toast.LENGTH_SHORT).show();
    }
}
