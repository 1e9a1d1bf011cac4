/*
 * Runnable that shows a short toast on the vehicle shop scene's activity, saying the player lacks
 * the money for that item.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class NotEnoughMoneyToast implements Runnable {
    final VehicleShopScene owner;

    NotEnoughMoneyToast(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "You don't have enough money to purchase that item", Toast.LENGTH_SHORT).show();
    }
}
