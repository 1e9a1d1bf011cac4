/*
 * The tap handler checks the icon's t(), the body in dn, action 3 and the destroyed flag before
 * acting, then posts the body to ConvertToDynamicRunnable.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * Drop icon on a level object with a drop attribute (a child of the object's sprite; dn is the
 * object's body). A tap while driving lets the object fall: its body turns dynamic on the update
 * thread, and this icon and the object's destroy icon, if any, are hidden.
 */
final class DropEffect extends e {
	final LevelScene scene;
	final DestroyEffect destroyEffect;

	DropEffect(LevelScene scene, b textureRegion, org.andengine.opengl.d.e vbom, DestroyEffect destroyEffect) {
		super(0, 0, textureRegion, vbom);
		this.scene = scene;
		this.destroyEffect = destroyEffect;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					Body body = (Body) dn;
					// Dropping sets no flag of its own in BodyUserData; only destroyed, set by a
					// destroy, blocks it.
					if (t() && body != null && scene.isActionAllowed(3)
							&& !((BodyUserData) body.getUserData()).destroyed) {
						c(false);
						// destroyEffect is null when the object has no destroy attribute.
						if (destroyEffect != null)
							destroyEffect.c(false);
						scene.activity.a(new ConvertToDynamicRunnable(scene, body));
					}
					break;
			}
		}
		return true;
	}
}
