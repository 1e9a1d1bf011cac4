/*
 * Sprite drawn with a custom shader; each release the base call leaves unhandled calls the scene's
 * togglePause, with no check of the scene's state first.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * HUD pause button: opens the pause menu on release (togglePause).
 */
final class PauseButton extends e {
	final LevelScene scene;

	PauseButton(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom, org.andengine.opengl.b.ShaderProgram shader) {
		super(x, y, textureRegion, vbom, shader);
		this.scene = scene;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					scene.togglePause();
					break;
			}
		}
		// Every action is claimed, not only the release.
		return true;
	}
}
