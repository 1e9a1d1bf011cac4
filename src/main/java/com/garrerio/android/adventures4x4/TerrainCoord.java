/*
 * Pairs a new Vector2, made from the given x and y, with a surface type. Both references are
 * final, though the vector's own x and y can still be changed.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

/**
 * One outline point of a terrain path, in pixels, with the surface type of the wall that starts
 * there (0 ground, 2 breakable, 3 dynamic).
 */
final class TerrainCoord
{
	final Vector2 position;
	final short surfaceType;

	TerrainCoord(float x, float y, short surfaceType)
	{
		this.position = new Vector2(x, y);
		this.surfaceType = surfaceType;
	}
}
