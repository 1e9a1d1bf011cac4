/*
 * onLoadScene sets the background and builds every button with addButton, giving each its id.
 * onButton handles the two negative ids itself and passes every other id, the SceneManager scene
 * ids included, to the base handler. The profile dialog is posted to the UI thread rather than
 * opened on the calling thread. changeModeSprite is kept in a public field so the activity can
 * change it later.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.d.a.a;

/**
 * The main menu: buttons to level select, the garage, the options screen and the profile dialog,
 * and, until the full game is unlocked, changeModeSprite, which starts the purchase. Back here
 * quits (the base's handleBackPressed).
 */
public final class MainMenuScene extends BaseScene {
	private static final int PROFILES = -1;
	private static final int FULL_VERSION = -2;

	/** Hidden by the activity once the full game is unlocked. */
	public org.andengine.c.f.e changeModeSprite;

	public MainMenuScene(org.andengine.e.a.b activity, int width, int height, int unitScale) {
		super(activity, width, height, unitScale);
	}

	@Override
	public final void onLoadScene() {
		background = new a(0.47f, 0.75f, 0.93f, 1);

		// Four buttons across the middle, each centred in a quarter of the width.
		String[] images = { "menu_play.png", "menu_garage.png", "menu_options.png", "menu_profiles.png" };
		String[] labels = { "Play", "Garage", "Options", "Profiles" };
		int[] ids = { SceneManager.LEVEL_SELECT, SceneManager.GARAGE, SceneManager.OPTIONS, PROFILES };
		for (int i = 0; i < ids.length; i++) {
			MenuButton button = addButton(images[i], labels[i], 0, 0, ids[i]);
			// With width 800 the four targets fall at originX plus 100, 300, 500 and 700, one per
			// 200-wide quarter; half of d_4 and e_4 is then taken off.
			button.b(originX + (i + 0.5f) * width / ids.length - button.d_4 / 2, sceneHeight / 2 - button.e_4 / 2);
		}

		changeModeSprite = addButton("menu_full_version.png", "Get the full version", 0, 0, FULL_VERSION);
		changeModeSprite.b(sceneWidth / 2 - changeModeSprite.d_4 / 2, originY + height * 0.75f);
		// fullGameUnlocked is read only here, at load; later changes come from the activity.
		changeModeSprite.c(!((Adventures4x4Activity) activity).fullGameUnlocked);
	}

	@Override
	final void onButton(int id) {
		switch (id) {
		case PROFILES:
			// Dialogs are made on the UI thread.
			activity.runOnUiThread(new ProfileDialogRunnable(this));
			break;
		case FULL_VERSION:
			// A hidden sprite still gets touches.
			if (changeModeSprite.t()) {
				((Adventures4x4Activity) activity).launchPurchaseFlow();
			}
			break;
		default:
			super.onButton(id);
		}
	}
}
