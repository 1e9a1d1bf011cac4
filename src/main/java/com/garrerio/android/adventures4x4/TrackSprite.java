/*
 * The touch override acts only on ACTION_UP over an unlocked tile and, unlike the other buttons,
 * never calls the superclass's touch handling. In trophy mode saveVehicleSettings must accept
 * vehicleSetup first; otherwise the tap is taken without any change. The folder index is then
 * stored and the tile's level is started.
 */
package com.garrerio.android.adventures4x4;

/**
 * A level tile in a folder's grid. Its user data is the level's LevelEntry. A tap on an open level
 * starts it; in trophy mode the required vehicle setup is applied first and a missing upgrade
 * keeps the level from starting.
 */
final class TrackSprite extends org.andengine.c.f.e {
	final LevelFolder folder;
	private final boolean locked;
	private final VehicleSetup vehicleSetup;
	private final int folderIndex;

	TrackSprite(LevelFolder mOwner, float pX, float pY,
			org.andengine.opengl.c.d.b pTextureRegion,
			org.andengine.opengl.d.e pVertexBufferObjectManager, boolean isLocked, int giftType,
			VehicleSetup setup, int index) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		folder = mOwner;
		locked = isLocked;
		vehicleSetup = setup;
		folderIndex = index;
	}

	@Override
	public boolean a(final org.andengine.input.a.a_2 pSceneTouchEvent,
			      final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.e() == android.view.MotionEvent.ACTION_UP && !locked) {
			Adventures4x4Activity activity = (Adventures4x4Activity) folder.owner.activity;
			if (activity.trophyChallengeMode && !folder.owner.saveVehicleSettings(vehicleSetup)) {
				return true;
			}
			// Set before showScene, so the index is recorded even if startLevel then declines the
			// level.
			activity.menuState = folderIndex;
			activity.sceneManager.showScene(((LevelEntry) dn).levelInfo);
		}
		return true;
	}
}
