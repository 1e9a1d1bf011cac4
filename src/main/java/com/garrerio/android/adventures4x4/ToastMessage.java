/*
 * Runnable that shows any message given at construction as a long toast on the level select
 * scene's activity.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class ToastMessage implements Runnable {
    final LevelSelectScene owner;
    private final String message;

    ToastMessage(LevelSelectScene levelSelectScene, String str) {
        this.owner = levelSelectScene;
        this.message = str;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
