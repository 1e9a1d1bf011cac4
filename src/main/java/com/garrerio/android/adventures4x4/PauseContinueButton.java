/*
 * Calls loadNextTrail on each release the base call leaves unhandled; it checks nothing itself, so
 * it relies on being shown only when a next level is open.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * Results menu button, offered when a next level is open: loads it on release.
 */
final class PauseContinueButton extends e {
	final LevelScene scene;

	PauseContinueButton(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom) {
		super(x, y, textureRegion, vbom);
		this.scene = scene;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					scene.loadNextTrail();
					break;
			}
		}
		return true;
	}
}
