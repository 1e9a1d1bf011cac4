/*
 * Store-slot button from buildLayout: on ACTION_UP it rates the app for unlocked players and
 * starts the purchase flow for all others.
 */
package com.garrerio.android.adventures4x4;

final class PlayStoreButton extends org.andengine.c.f.e {
    final PauseMenuScreen screen;

    PlayStoreButton(PauseMenuScreen screen, float x, float y,
            org.andengine.opengl.c.d.b texture, org.andengine.opengl.d.e vbo) {
        super(x, y, texture, vbo);
        this.screen = screen;
    }

    @Override
    public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent,
            float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!super.a(pSceneTouchEvent, pTouchAreaLocalX,
                pTouchAreaLocalY)) {
            switch (pSceneTouchEvent.e()) {
            case android.view.MotionEvent.ACTION_UP:
                // fullGameUnlocked is read per tap, so after a purchase a tap rates the app even
                // while the label still shows the text chosen at build time.
                if (((Adventures4x4Activity)screen.activity).fullGameUnlocked) {
                    screen.rateApp();
                } else {
                    ((Adventures4x4Activity)screen.activity).launchPurchaseFlow();
                }

                break;
            }
        }
        return true;
    }
}
