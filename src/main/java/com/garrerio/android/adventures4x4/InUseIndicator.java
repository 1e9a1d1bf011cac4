/*
 * Sprite that forwards each release to the owning VehicleShopScene's onVehicleActionTapped and
 * claims every touch it gets, whatever its action.
 */
package com.garrerio.android.adventures4x4;

/**
 * The "in use" image of the vehicle action spot and the only touch area there: the reveal, use, buy
 * and padlock images sit on top of it, so it acts on release even while it is hidden.
 */
final class InUseIndicator extends org.andengine.c.f.e {
	final VehicleShopScene owner;

	InUseIndicator(VehicleShopScene scene, float x, float y, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom) {
		super(x, y, region, vbom);
		this.owner = scene;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only a false result from the base call lets the release reach the shop.
		if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
			switch (pSceneTouchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					this.owner.onVehicleActionTapped();
					break;
			}
		}
		return true;
	}
}
