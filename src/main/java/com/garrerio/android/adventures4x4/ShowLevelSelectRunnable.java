package com.garrerio.android.adventures4x4;

/**
 * Shows level select. resumeGame posts it to the UI thread when resumePending is false.
 */
final class ShowLevelSelectRunnable implements Runnable {
    final PauseMenuScreen screen;

    ShowLevelSelectRunnable(PauseMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ((Adventures4x4Activity)screen.activity).sceneManager.showScene(SceneManager.LEVEL_SELECT);
    }
}
