/*
 * Sprite that sends its fixed id to BaseScene.onButton on every release; unlike the other buttons
 * here it never makes the base touch call.
 */
package com.garrerio.android.adventures4x4;

/**
 * A button of the menus and the bottom tabs: on release it hands its id to the scene's onButton
 * (for a tab or a main menu button, the id of the scene to show). Returns true, except while the
 * scene's modal plaque is open (modalOpen): the touch then goes on to the plaque's buttons drawn over the tabs.
 */
final class MenuButton extends org.andengine.c.f.e {
	final BaseScene scene;
	final int id;

	MenuButton(BaseScene scene, float x, float y, org.andengine.opengl.c.d.b texture, org.andengine.opengl.d.e vbo, int id) {
		super(x, y, texture, vbo);
		this.scene = scene;
		this.id = id;
	}

	@Override
	public final boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.e()) {
		case android.view.MotionEvent.ACTION_UP:
			scene.onButton(id);
			break;
		}
		// Read after onButton has run, so a release that opens the plaque already returns false
		// for that same touch.
		return !scene.modalOpen;
	}
}
