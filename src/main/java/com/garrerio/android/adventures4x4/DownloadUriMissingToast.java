/*
 * Runnable that shows a long toast on the level select scene's activity, saying no download URI
 * has been set in settings.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class DownloadUriMissingToast implements Runnable {
    final LevelSelectScene owner;

    DownloadUriMissingToast(LevelSelectScene owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "Download URI has not been set up in the settings page", Toast.LENGTH_LONG).show();
    }
}
