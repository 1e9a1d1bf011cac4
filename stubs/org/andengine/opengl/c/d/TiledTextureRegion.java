// Stand-in for the obfuscated engine's TiledTextureRegion.
package org.andengine.opengl.c.d;

/** A region cut into columns × rows tiles; its size is one tile's. */
public class TiledTextureRegion extends b {
	/** Tiles the whole of source into columns × rows. */
	public TiledTextureRegion(b source, int columns, int rows) {
		// Keeps no per-tile regions or tile index, unlike AndEngine.
		super(source.a(), source.getFileName(), source.b() / columns, source.c() / rows);
	}

	/** Tile width. */
	public float j() {
		return b();
	}

	/** Tile height. */
	public float k() {
		return c();
	}
}
