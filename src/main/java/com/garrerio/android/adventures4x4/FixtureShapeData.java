/*
 * A bare holder; the vertex array is null until something assigns it.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

/**
 * One collision polygon of a prop or limb shape; vertices are in world units (pixels / 32).
 */
public final class FixtureShapeData {
	public Vector2[] vertices;
}
