/*
 * Runnable that shows a long toast on the level select scene's activity naming the level path that
 * could not be found. The path is fixed when the object is built.
 */
package com.garrerio.android.adventures4x4;

import android.widget.Toast;

final class LevelNotFoundToast implements Runnable {
    final LevelSelectScene owner;
    private final String path;

    LevelNotFoundToast(LevelSelectScene levelSelectScene, String str) {
        this.owner = levelSelectScene;
        this.path = str;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity, "Could not locate level at " + this.path, Toast.LENGTH_LONG).show();
    }
}
