/*
 * Runnable that shows a short toast on the vehicle shop scene's activity, saying the player cannot
 * afford the purchase.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class InsufficientFundsToast implements Runnable {
    final VehicleShopScene owner;

    InsufficientFundsToast(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "Insufficient funds to make this purchase", Toast.LENGTH_SHORT).show();
    }
}
