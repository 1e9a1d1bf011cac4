/*
 * Plain holder filled field by field by AssetLoader.loadAnimation and read back through
 * getAtlasEntry.
 */
package com.garrerio.android.adventures4x4;

/**
 * An animation kept by an AssetLoader: a tiled region of columns × rows frames, frameCount of them
 * used.
 */
public final class AtlasEntry {
	public org.andengine.opengl.c.d.TiledTextureRegion region;
	public int columns, rows, frameCount;
}
