/*
 * Sprite that passes its stored help text to the scene's showMessage on a release, but only while
 * the scene allows action 3; it reports every touch as handled.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * A level object with a help attribute: a tap while driving shows its text in the message box
 * ('|' starts a new line).
 */
final class HelpSprite extends e {
	final LevelScene scene;
	final String help;

	HelpSprite(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom, String help) {
		super(x, y, textureRegion, vbom);
		this.scene = scene;
		this.help = help;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		// The base call is asked first, and a true result from it skips the help.
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					if (scene.isActionAllowed(3))
						scene.showMessage(help);
					break;
			}
		}
		// Returns true even when nothing was shown, including for actions other than release.
		return true;
	}
}
