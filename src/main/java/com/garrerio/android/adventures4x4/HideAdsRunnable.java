/*
 * Posted to the UI thread by dismissMenu(false); sets the activity's top ad view INVISIBLE, which
 * keeps its layout space.
 */
package com.garrerio.android.adventures4x4;

final class HideAdsRunnable implements Runnable {
    final PauseMenuScreen screen;

    HideAdsRunnable(PauseMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ((Adventures4x4Activity)screen.activity).topAdView.setVisibility(android.view.View.INVISIBLE);
    }
}
