// Stand-in for the obfuscated engine's SpriteBackground.
package org.andengine.c.d.a;

/** A background showing a sprite (nothing is drawn). */
public class f extends a {
	/**
	 * The sprite is dropped in this stub, while AndEngine's sprite background keeps it and draws
	 * it.
	 */
	public f(org.andengine.c.f.e sprite) {
		super(0, 0, 0, 1);
	}
}
