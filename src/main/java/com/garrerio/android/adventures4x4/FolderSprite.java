/*
 * Sprite for a sub folder entry in the level selector: a tap opens that folder, while a drag of
 * more than 20 units turns the tap off for that gesture. On touch down it records the start point
 * and copies the scene's current scroll offset and the event's b() into the scene. On touch up
 * without a drag it switches the scene to the entry's sub folder and shows the return button.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

final class FolderSprite extends org.andengine.c.f.e {
	final LevelFolder folder;
	
	FolderSprite(LevelFolder mOwner, float pX, float pY,
			org.andengine.opengl.c.d.b pTextureRegion,
			org.andengine.opengl.d.e pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		folder = mOwner;
	}
	
	/**
	 * dragged is reset on each ACTION_DOWN and stays true once a move passes the threshold;
	 * touchDown holds the local point of the down event.
	 */
	boolean dragged;
	Vector2 touchDown;
	
	// A tap opens the sub-folder; a drag cancels the tap
	@Override
	public boolean a(final org.andengine.input.a.a_2 pSceneTouchEvent,
			      final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.e()) {
		case android.view.MotionEvent.ACTION_DOWN:
			dragged = false;
			touchDown = new Vector2(pTouchAreaLocalX, pTouchAreaLocalY);
			// The scene-wide scrollStart and touchStartX are overwritten on every touch down on
			// any folder sprite.
			folder.owner.scrollStart = folder.owner.levelSet.scrollOffset;
			folder.owner.touchStartX = pSceneTouchEvent.b();
			break;
		case android.view.MotionEvent.ACTION_MOVE:
			// A move with no recorded down point counts as a drag, so such a gesture never becomes
			// a tap. Example: down at (10,10) and move to (30,25) gives distance 25, which is over
			// 20, so dragged is set.
			if(touchDown == null || 
				(!dragged && touchDown.dst(pTouchAreaLocalX, pTouchAreaLocalY) > 20)) {
				dragged = true;
			}
			break;
		case android.view.MotionEvent.ACTION_UP:
			if(!dragged) {
				// Switch to sub-folder when selected
				if(((Adventures4x4Activity)folder.owner.activity).slideHintVisible) {
					((Adventures4x4Activity)folder.owner.activity).slideHintVisible = false; // Only show once per execution
					folder.owner.slideHint.c(false);
				}
				folder.owner.setLevelSet(((LevelEntry)dn).subFolder);
				folder.owner.returnButton.c(true);
				// The sync button appears only for a path ending in /levels/custom, and only when
				// the full game is unlocked.
				if(((LevelEntry)dn).subFolder.folderPath.endsWith("/levels/custom") &&
						((Adventures4x4Activity)folder.owner.activity).fullGameUnlocked) {
					folder.owner.syncButton.c(true);
				}
			}
			break;
		default:
			break;
		}
		// Returning false once dragged leaves the event unhandled by this sprite.
		return !dragged;
	}
}
