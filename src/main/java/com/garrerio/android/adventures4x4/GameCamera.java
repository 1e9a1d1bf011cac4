/*
 * Passes origin (0, 0) and the given size to the base camera; both letterbox methods return a
 * constant 0, so any offset worked out from them is zero.
 */
package com.garrerio.android.adventures4x4;

/**
 * The game's camera, w × h scene pixels from the origin. The render view shows its whole area, so
 * there are no letterbox bars.
 */
public final class GameCamera extends org.andengine.b.a.b {

	public GameCamera(int w, int h) {
		super(0, 0, w, h);
	}

	/** Height of the letterbox bar at the top and at the bottom. */
	public final float letterboxHeight() {
		return 0;
	}

	/** Width of the letterbox bar at the left and at the right. */
	public final float letterboxWidth() {
		return 0;
	}
}
