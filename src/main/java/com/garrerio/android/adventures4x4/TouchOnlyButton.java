/*
 * Sprite button for the level select scene. On a release, and only when the superclass handler
 * returns false, it calls deselectTrack on the owner; other actions are ignored.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * Level select button that calls deselectTrack on release.
 */
final class TouchOnlyButton extends e {
    final LevelSelectScene owner;

    TouchOnlyButton(LevelSelectScene levelSelectScene, float pX, float pY, b textureRegion, org.andengine.opengl.d.e pVertexBufferObjectManager) {
        super(pX, pY, textureRegion, pVertexBufferObjectManager);
        this.owner = levelSelectScene;
    }

    @Override
    public final boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
            switch (pSceneTouchEvent.e()) {
                case android.view.MotionEvent.ACTION_UP:
                    this.owner.deselectTrack();
                    break;
            }
        }
        // Returns true for every event, whatever super.a returned and whether deselectTrack ran.
        return true;
    }
}
