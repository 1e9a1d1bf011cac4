/*
 * Runnable that shows a long toast on the level select scene's activity, asking the player to
 * correct the download URI in settings.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class DownloadUriInvalidToast implements Runnable {
    final LevelSelectScene owner;

    DownloadUriInvalidToast(LevelSelectScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "Download URI is invalid, please change in the settings page", Toast.LENGTH_LONG).show();
    }
}
