// Stand-in for the obfuscated engine's Line.
package org.andengine.c.c;

/** A line from (0, y1) to (x2, y2). */
public class a_2 extends org.andengine.c.e.d {
	private final float y2;

	/**
	 * In this stub x2 is not stored, while AndEngine's Line keeps both of its end points.
	 */
	public a_2(float y1, float x2, float y2, org.andengine.opengl.d.e vbom) {
		super(0, y1, org.andengine.opengl.b.b_2.a());
		this.y2 = y2;
	}

	/** The end point's y. */
	public float j() {
		return y2;
	}
}
