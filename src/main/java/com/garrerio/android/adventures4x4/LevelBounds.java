/*
 * Stores the width and height given to the constructor; both borders are fixed at zero and never
 * change.
 */
package com.garrerio.android.adventures4x4;

/**
 * The resolution policy: the game's w × h screen, and the border the device crops from each side
 * (none: the render view shows the whole screen). Scenes keep their content inside the borders.
 */
public final class LevelBounds implements org.andengine.b.c.IResolutionPolicy {
	public final int width, height;
	public final float borderX = 0, borderY = 0;

	public LevelBounds(int w, int h) {
		this.width = w;
		this.height = h;
	}
}
