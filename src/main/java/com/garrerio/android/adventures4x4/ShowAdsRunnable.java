/*
 * Posted to the UI thread by dismissMenu(true); sets the activity's top ad view VISIBLE, the
 * counterpart of HideAdsRunnable.
 */
package com.garrerio.android.adventures4x4;

final class ShowAdsRunnable implements Runnable {
    final PauseMenuScreen screen;

    ShowAdsRunnable(PauseMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ((Adventures4x4Activity)screen.activity).topAdView.setVisibility(android.view.View.VISIBLE);
    }
}
