/*
 * Plain data holder: only segmented is fixed at construction, while the points, depth, alpha and
 * surface fields are filled in afterwards.
 */
package com.garrerio.android.adventures4x4;

/**
 * One terrainBlock of a level: its outline points and how the block is drawn. loadLevel2 fills it,
 * buildTrack turns it into a drawn fill and wall chains.
 */
final class PolylinePath
{
	/** Outline points in pixels. */
	TerrainCoord[] points;
	int zIndex;
	/**
	 * Fully opaque unless something sets it.
	 */
	float alpha = 1.0F;
	/** basetx: index into the activity's terrain textures (0 to 23). */
	short textureIndex;
	/** basemat: surface type of points that name none. */
	short material;
	/** When set, a wall chain ends wherever the surface type changes. */
	final boolean segmented;

	PolylinePath(boolean segmented)
	{
		this.segmented = segmented;
	}
}
