/*
 * The superclass sees the touch first. Only when it returns false are presses and moves turned
 * into a knob position, and only while isActionAllowed(5) holds. A release matches no case and
 * changes nothing. True is always returned.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.input.a.a_2;
import org.andengine.opengl.c.d.b;

/**
 * The speed lever's bar. A press or drag on it moves the knob (speedKnob) to the touch, kept
 * between maxPosition (top) and minPosition (bottom), and hands the knob's y to updateRevSound,
 * which sets the throttle. The knob stays where it is let go.
 */
final class SpeedBarSprite extends e {
	final LevelScene scene;

	SpeedBarSprite(LevelScene scene, float x, float y, b textureRegion, org.andengine.opengl.d.e vbom, org.andengine.opengl.b.ShaderProgram shader) {
		super(x, y, textureRegion, vbom, shader);
		this.scene = scene;
	}

	@Override
	public final boolean a(a_2 touchEvent, float localX, float localY) {
		if (!super.a(touchEvent, localX, localY)) {
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_DOWN:
				case android.view.MotionEvent.ACTION_MOVE:
					if (scene.isActionAllowed(5)) {
						// knobHalfHeight is half the knob's height, so the knob is centred on the
						// finger.
						float knobY = touchEvent.c() - scene.knobHalfHeight;
						// Example: with maxPosition 100, minPosition 300 and knobHalfHeight 20, a
						// touch at y 90 gives 70, which is raised to 100. A touch at y 200 gives
						// 180 and is kept.
						if (knobY < scene.maxPosition)
							knobY = scene.maxPosition;
						else if (knobY > scene.minPosition)
							knobY = scene.minPosition;
						scene.speedKnob.b(scene.knobX, knobY);
						// Gets the clamped value, never the raw touch y, so the throttle stays
						// inside the bar's range.
						scene.updateRevSound(knobY);
					}
					break;
			}
		}
		return true;
	}
}
