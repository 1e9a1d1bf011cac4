/*
 * A rectangle entity tied to the shop scene. Its one touch override returns true without looking
 * at the event, its action or its position.
 */
package com.garrerio.android.adventures4x4;

/**
 * Background of the purchase plaque. While the plaque is open it takes every touch that lands on
 * it, so nothing under it reacts.
 */
final class PurchasePlaque extends org.andengine.c.c.b {
	final VehicleShopScene owner;

	PurchasePlaque(VehicleShopScene scene, float x, float y, float width, float height, org.andengine.opengl.d.e vbom) {
		super(x, y, width, height, vbom);
		this.owner = scene;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Returns true even for touches outside any button drawn on top, so the plaque area never
		// passes a touch on.
		return true;
	}
}
