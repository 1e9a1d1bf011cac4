// Stand-in for the obfuscated engine's Background: a colour (nothing is drawn).
package org.andengine.c.d.a;

/** A scene background colour. */
public class a {
	private final org.andengine.f.e.a color;

	public a(float red, float green, float blue, float alpha) {
		this.color = new org.andengine.f.e.a(red, green, blue, alpha);
	}

	/** A black background. */
	public a(byte unused) {
		this(0, 0, 0, 1);
	}
}
