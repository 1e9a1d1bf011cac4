/*
 * Record built once per background picture; scale and top are copied from first when constructed,
 * so later changes to first are not seen here.
 */
package com.garrerio.android.adventures4x4;

/**
 * One background picture of a ScrollingBackground, in two halves shown side by side. The halves
 * come scaled and placed (their y is the top edge relative to the camera centre) for the camera
 * zoom given.
 */
final class BackgroundLayer {
	final org.andengine.c.f.e first;
	final org.andengine.c.f.e second;
	final float zoom;
	final float scale;
	final float top;

	BackgroundLayer(org.andengine.c.f.e first, org.andengine.c.f.e second, float zoom) {
		this.first = first;
		this.second = second;
		this.zoom = zoom;
		this.scale = first.D();
		this.top = first.z();
	}
}
