/*
 * Each constant carries its GLES20 primitive, which getGlMode returns; TRIANGLES is the only mode.
 */
package com.garrerio.android.adventures4x4;

import android.opengl.GLES20;

/**
 * How a BufferedShape's vertices are drawn, with the matching GL primitive.
 */
enum DrawMode {
	TRIANGLES(GLES20.GL_TRIANGLES);

	private final int glMode;

	DrawMode(int glMode) {
		this.glMode = glMode;
	}

	int getGlMode() {
		return glMode;
	}
}
