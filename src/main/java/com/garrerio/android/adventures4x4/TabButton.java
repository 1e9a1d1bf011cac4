/*
 * Placed at y 0 with only its x given, and keeps its category index for life. The touch override
 * lets the superclass act first and calls selectCategory on ACTION_UP only when that returns
 * false. Every touch is reported as handled.
 */
package com.garrerio.android.adventures4x4;

/**
 * Shop category tab: on release it selects the category whose index it carries.
 */
final class TabButton extends org.andengine.c.f.e {
	final VehicleShopScene owner;
	private final int index;

	TabButton(VehicleShopScene scene, float x, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom, int index) {
		super(x, 0, region, vbom);
		this.owner = scene;
		this.index = index;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!super.a(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
			switch (pSceneTouchEvent.e()) {
				case android.view.MotionEvent.ACTION_UP:
					this.owner.selectCategory(this.index);
					break;
			}
		}
		return true;
	}
}
