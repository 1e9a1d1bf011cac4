/*
 * Button that calls PauseMenuScreen.openSlipperySidStore on ACTION_UP, which starts a store intent
 * for another app.
 */
package com.garrerio.android.adventures4x4;

final class SlipperySidButton extends org.andengine.c.f.e {
    final PauseMenuScreen screen;

    SlipperySidButton(PauseMenuScreen screen, float x, float y,
            org.andengine.opengl.c.d.b texture, org.andengine.opengl.d.e vbo) {
        super(x, y, texture, vbo);
        this.screen = screen;
    }

    @Override
    public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent,
            float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!super.a(pSceneTouchEvent, pTouchAreaLocalX,
                pTouchAreaLocalY)) {
            // Only ACTION_UP matches; ACTION_DOWN, ACTION_MOVE and all other values fall through
            // to return true, as does a true result from super.a.
            switch (pSceneTouchEvent.e()) {
                case android.view.MotionEvent.ACTION_UP:
                    screen.openSlipperySidStore();
                    break;
            }
        }
        return true;
    }
}
