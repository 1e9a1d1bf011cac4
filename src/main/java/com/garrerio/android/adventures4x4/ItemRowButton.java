/*
 * Sized by width and height rather than a texture region, it passes its fixed row index to
 * VehicleShopScene.onItemTapped on each release and claims every touch.
 */
package com.garrerio.android.adventures4x4;

/**
 * Tap area of one shop item row. It is registered as a touch area but never attached, so it is
 * never drawn; on release it hands its screen row to onItemTapped.
 */
final class ItemRowButton extends org.andengine.c.c.b {
	final VehicleShopScene owner;
	/**
	 * Fixed at construction, so the button reports the same row every time.
	 */
	private final int row;

	ItemRowButton(VehicleShopScene scene, float x, float y, float width, float height, org.andengine.opengl.d.e vbom, int row) {
		super(x, y, width, height, vbom);
		this.owner = scene;
		this.row = row;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
			switch (pSceneTouchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					this.owner.onItemTapped(this.row);
					break;
			}
		}
		return true;
	}
}
