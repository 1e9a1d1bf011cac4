/*
 * The tap handler checks the icon's t(), the body in dn and whether the scene allows action 3
 * before it acts; the destroyed flag in the body's BodyUserData limits the removal to one post.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * Destroy icon on a level object with a destroy attribute (a child of the object's sprite; dn is
 * the object's body). A tap while driving removes the object: it is hidden at once and its body is
 * destroyed on the update thread.
 */
final class DestroyEffect extends e {
	final LevelScene scene;
	final e sprite;

	DestroyEffect(LevelScene scene, b textureRegion, org.andengine.opengl.d.e vbom, e sprite) {
		super(0, 0, textureRegion, vbom);
		this.scene = scene;
		this.sprite = sprite;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					// dn holds the object's Body; a null dn makes the tap do nothing.
					Body body = (Body) dn;
					if (t() && body != null && scene.isActionAllowed(3)) {
						BodyUserData data = (BodyUserData) body.getUserData();
						// The same flag applyBodyFlags sets, so a body is queued for destruction
						// only once.
						if (!data.destroyed) {
							data.destroyed = true;
							// Both c(false) calls happen on the touch path before the post, while
							// the body itself waits for the posted Runnable.
							c(false);
							sprite.c(false);
							scene.activity.a(new DestroyBodyRunnable(scene, body));
						}
					}
					break;
			}
		}
		return true;
	}
}
