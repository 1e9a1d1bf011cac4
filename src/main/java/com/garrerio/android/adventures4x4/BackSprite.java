/*
 * Sprite for the help tile of a custom level folder: a touch that ends on it asks the scene that
 * owns its folder to show the sync dialog.
 */
package com.garrerio.android.adventures4x4;

final class BackSprite extends org.andengine.c.f.e {
	final LevelFolder folder;
	
	BackSprite(LevelFolder mOwner, float pX, float pY,
			org.andengine.opengl.c.d.b pTextureRegion,
			org.andengine.opengl.d.e pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		folder = mOwner;
	}
	
	/**
	 * Only an event whose e() equals ACTION_UP opens the dialog. True is returned for every event,
	 * so each touch on this sprite counts as handled.
	 */
	@Override
	public boolean a(final org.andengine.input.a.a_2 pSceneTouchEvent,
			      final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		switch(pSceneTouchEvent.e()) {
		case android.view.MotionEvent.ACTION_UP:
			folder.owner.showSyncDialog();
			break;
		}
		return true;
	}
}
