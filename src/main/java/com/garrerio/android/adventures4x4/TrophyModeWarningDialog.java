/*
 * Runnable that builds and shows an alert on the shop scene's activity warning that trophy
 * challenge mode overwrites vehicle setups.
 */
package com.garrerio.android.adventures4x4;

import android.app.AlertDialog;

final class TrophyModeWarningDialog implements Runnable {
    final VehicleShopScene owner;

    TrophyModeWarningDialog(VehicleShopScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        builder.setTitle("Warning: Trophy challenge mode is enabled");
        // setCancelable(false) stops the back key and outside taps from closing the alert. The Ok
        // button, handled by TrophyWarningDismissListener, is the only way out.
        builder.setMessage("In trophy challenge mode, your vehicle will be changed automatically to meet the requirements of each trail.  Any vehicle setups you make here will be lost and updated to match the challenge.  Toggle trophy challenge mode by tapping the trophy icon in the quick access bar.").setCancelable(false).setNegativeButton("Ok", new TrophyWarningDismissListener(this));
        builder.create().show();
    }
}
