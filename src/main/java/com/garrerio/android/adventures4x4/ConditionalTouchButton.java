/*
 * Sprite button for the level select scene. When a touch reaches a(), the superclass handler
 * returns false and t() is true, a release starts the custom level download on the owner.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * Like TouchOnlyButton, but a release starts the custom level download.
 */
final class ConditionalTouchButton extends e {
    final LevelSelectScene owner;

    ConditionalTouchButton(LevelSelectScene levelSelectScene, float pX, float pY, b textureRegion, org.andengine.opengl.d.e pVertexBufferObjectManager) {
        super(pX, pY, textureRegion, pVertexBufferObjectManager);
        this.owner = levelSelectScene;
    }

    @Override
    public final boolean a(a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // only reacts while the button is visible
        if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY) && t()) {
            // Only ACTION_UP calls downloadCustomLevels; down, move and other actions fall through
            // the switch and change nothing.
            switch (pSceneTouchEvent.e()) {
                case android.view.MotionEvent.ACTION_UP:
                    this.owner.downloadCustomLevels();
                    break;
            }
        }
        // Returns true for every event, whatever super.a returned and whether the download ran.
        return true;
    }
}
