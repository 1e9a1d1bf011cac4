/*
 * Reads sceneManager from the owner's activity at run time, after casting the activity to
 * Adventures4x4Activity, and calls showScene with MAIN_MENU.
 */
package com.garrerio.android.adventures4x4;

/**
 * Shows the main menu; the level select's back key posts it to the UI thread.
 */
final class ShowMainMenuRunnable implements Runnable {
    final LevelSelectScene owner;

    ShowMainMenuRunnable(LevelSelectScene levelSelectScene) {
        this.owner = levelSelectScene;
    }

    @Override
    public final void run() {
        ((Adventures4x4Activity) this.owner.activity).sceneManager.showScene(SceneManager.MAIN_MENU);
    }
}
