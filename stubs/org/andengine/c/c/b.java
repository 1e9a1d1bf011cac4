// Stand-in for the obfuscated engine's Rectangle.
package org.andengine.c.c;

/** A plain rectangle. */
public class b extends org.andengine.c.e.a {
	public b(float x, float y, float width, float height, org.andengine.opengl.d.e vbom) {
		super(x, y, width, height, org.andengine.opengl.b.b_2.a());
	}
}
