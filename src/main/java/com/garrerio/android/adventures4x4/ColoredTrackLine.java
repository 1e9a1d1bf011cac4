/*
 * Keeps two parallel coordinate arrays, point i at (xCoords[i], yCoords[i]); the references are
 * stored, not copied, so later writes by the caller show here.
 */
package com.garrerio.android.adventures4x4;

/**
 * The plain terrain fill used instead of a textured TriangulatedPolygon when terrain textures are
 * off or in low-memory mode: the outline of one terrain path, coloured per material by buildTrack.
 */
final class ColoredTrackLine extends org.andengine.c.a_2 {
	final float[] xCoords;
	final float[] yCoords;

	ColoredTrackLine(float[] xCoords, float[] yCoords, org.andengine.opengl.d.e vbom) {
		this.xCoords = xCoords;
		this.yCoords = yCoords;
	}
}
