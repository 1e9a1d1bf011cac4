/*
 * Touch handling for the cross sprite; it answers only ACTION_UP, so a press or drag does nothing
 * until the finger lifts.
 */
package com.garrerio.android.adventures4x4;

/**
 * The plaque's cross: on release it closes the plaque without buying. The scene places it
 * when it builds the plaque.
 */
final class CancelButton extends org.andengine.c.f.e {
	final VehicleShopScene owner;

	CancelButton(VehicleShopScene scene, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom) {
		super(0, 0, region, vbom);
		this.owner = scene;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Acts only when the base a(...) returns false; either way true is returned, so this
		// sprite always takes the touch.
		if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
			switch (pSceneTouchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					this.owner.hidePurchaseDialog();
					break;
			}
		}
		return true;
	}
}
