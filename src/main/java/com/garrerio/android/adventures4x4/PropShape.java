/*
 * A plain data holder with no behaviour: all three arrays are public and writable, so whoever
 * fills them keeps them consistent.
 */
package com.garrerio.android.adventures4x4;

/**
 * The collision polygons of one prop as read from gfx/game/props/<name>.xml, with copies mirrored
 * in x (transformed) and turned half a circle from those (transformedTwice, i.e. flipped in y).
 */
public final class PropShape {
	public FixtureShapeData[] polygons, transformed, transformedTwice;
}
