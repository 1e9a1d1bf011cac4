/*
 * Calls the shop's changeVehicle with -1 on each release the base call leaves unhandled, and
 * returns true for every touch action.
 */
package com.garrerio.android.adventures4x4;

/**
 * Shop arrow: on release it shows the previous vehicle.
 */
final class PreviousVehicleButton extends org.andengine.c.f.e {
	final VehicleShopScene owner;

	PreviousVehicleButton(VehicleShopScene scene, float x, float y, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom) {
		super(x, y, region, vbom);
		this.owner = scene;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
			switch (pSceneTouchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					// The step is -1, the mirror of NextVehicleButton's +1.
					this.owner.changeVehicle(-1);
					break;
			}
		}
		return true;
	}
}
