// Stand-in for the obfuscated engine's Sprite: a rectangle the size of its texture region.
package org.andengine.c.f;

/** A textured rectangle; its size is the region's size. */
public class e extends org.andengine.c.e.a {
	private final org.andengine.opengl.c.d.b region;

	public e(float x, float y, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom) {
		this(x, y, region, vbom, org.andengine.opengl.b.d.a());
	}

	public e(float x, float y, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom, org.andengine.opengl.b.ShaderProgram shader) {
		// A null region gives a 0 by 0 sprite in this stub, where AndEngine's Sprite reads the
		// region's size and fails on null.
		super(x, y, region == null ? 0 : region.b(), region == null ? 0 : region.c(), shader);
		this.region = region;
	}

	/** The texture region. */
	public org.andengine.opengl.c.d.b l() {
		return region;
	}

	/** Mirrors the sprite horizontally (drawing only). */
	public void a(boolean flippedHorizontal) {
	}

	/** A draw setting (nothing is drawn). */
	public void u() {
	}

	/** A draw setting (nothing is drawn). */
	public void F() {
	}
}
