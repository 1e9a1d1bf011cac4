// Stand-in for the obfuscated engine's Font: glyphs are not rendered; text is measured from the size.
package org.andengine.opengl.a;

/** A font of a given size. */
public class a_2 {
	private final float size;

	public a_2(float size) {
		this.size = size;
	}

	/** Loads the font (nothing to upload). */
	public void b() {
	}

	/** The font size in pixels. */
	public float getSize() {
		return size;
	}
}
