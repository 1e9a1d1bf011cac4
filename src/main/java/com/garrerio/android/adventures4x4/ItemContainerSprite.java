/*
 * Sprite drawn with a custom shader that holds one LuggageItem; a release spends the item once,
 * and only while the scene allows action 2.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * HUD holder of one luggage item. A tap while driving uses the item: it is marked used and its
 * icon is hidden until the level restarts.
 */
final class ItemContainerSprite extends e {
	final LevelScene scene;
	/**
	 * Set after construction, and read without a null check, so it must be set before the first
	 * release.
	 */
	LuggageItem luggageItem;

	ItemContainerSprite(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom, org.andengine.opengl.b.ShaderProgram shader) {
		super(x, y, textureRegion, vbom, shader);
		this.scene = scene;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					// The used flag makes any later tap a no-op within the run.
					if (!luggageItem.used && scene.isActionAllowed(2)) {
						luggageItem.used = true;
						luggageItem.icon.c(false);
					}
					break;
			}
		}
		return true;
	}
}
