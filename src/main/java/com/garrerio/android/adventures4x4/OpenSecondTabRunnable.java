package com.garrerio.android.adventures4x4;

/**
 * Wraps one sceneManager call with argument 2 so it can be run as a Runnable.
 */
final class OpenSecondTabRunnable implements Runnable {
    final LevelSelectScene owner;

    OpenSecondTabRunnable(LevelSelectScene levelSelectScene) {
        this.owner = levelSelectScene;
    }

    @Override
    public final void run() {
        ((Adventures4x4Activity) this.owner.activity).sceneManager.showScene(2);
    }
}
