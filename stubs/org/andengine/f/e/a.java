// Stand-in for the obfuscated engine's Color.
package org.andengine.f.e;

/** An RGBA colour with components in 0..1. */
public class a {
	/** White. */
	public static final a E = new a(1f, 1f, 1f);

	public float red;
	public float green;
	public float blue;
	public float alpha;

	public a(float red, float green, float blue) {
		this(red, green, blue, 1f);
	}

	public a(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	/** The colour as an ARGB int (android.graphics.Color layout). */
	public final int f() {
		return android.graphics.Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
	}

	/** The colour packed ABGR into the bits of a float, as vertex buffers store it. */
	public final float g() {
		int packed = (Math.round(alpha * 255) << 24) | (Math.round(blue * 255) << 16) | (Math.round(green * 255) << 8) | Math.round(red * 255);
		return Float.intBitsToFloat(packed & 0xFEFFFFFF);
	}
}
