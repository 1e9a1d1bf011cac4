/*
 * Vertex buffer contract that BufferedShape calls to mark the buffer dirty and to rewrite height
 * and texture coordinates.
 */
package com.garrerio.android.adventures4x4;

public interface ShapeBufferListener extends org.andengine.opengl.d.c
{
	void markDirty();

	void onHeightChanged(BufferedShape buffered);

	void onTexCoordsChanged(BufferedShape buffered);
}
