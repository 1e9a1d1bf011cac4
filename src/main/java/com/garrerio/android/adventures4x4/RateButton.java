/*
 * Button that calls PauseMenuScreen.rateApp on ACTION_UP, which opens the listing, marks the game
 * rated and refreshes free levels.
 */
package com.garrerio.android.adventures4x4;

final class RateButton extends org.andengine.c.f.e {
    final PauseMenuScreen screen;

    RateButton(PauseMenuScreen screen, float x, float y,
            org.andengine.opengl.c.d.b texture, org.andengine.opengl.d.e vbo) {
        super(x, y, texture, vbo);
        this.screen = screen;
    }

    @Override
    public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent,
            float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // A true result from super.a skips the call; the method returns true either way.
        if (!super.a(pSceneTouchEvent, pTouchAreaLocalX,
                pTouchAreaLocalY)) {
            // Only ACTION_UP acts, so a press does nothing until release.
            switch (pSceneTouchEvent.e()) {
            case android.view.MotionEvent.ACTION_UP:
                screen.rateApp();
                break;
            }
        }
        return true;
    }
}
