/*
 * Sprite whose release toggles it as the scene's selectedMarker. Selecting it also copies its body
 * into scene.body and the body's world centre into scene.pivot; letting go only clears
 * selectedMarker and leaves body and pivot as they were.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * A level object marked g="1" that the player may turn. A tap selects it: the scene's touch
 * handler then turns its body (dn) about its centre as a finger drags. Another tap on it lets go.
 */
final class MarkerSprite extends e {
	final LevelScene scene;

	MarkerSprite(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom) {
		super(x, y, textureRegion, vbom);
		this.scene = scene;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					if (scene.selectedMarker == this) {
						scene.selectedMarker = null;
					} else if (dn != null && scene.isActionAllowed(4)) {
						Body body = (Body) dn;
						scene.body = body;
						// The pivot is in scene pixels, like the touch positions it is compared with.
						scene.pivot.set(body.getWorldCenter().x * 32.0F, body.getWorldCenter().y * 32.0F);
						scene.selectedMarker = this;
					}
					break;
			}
		}
		return true;
	}
}
