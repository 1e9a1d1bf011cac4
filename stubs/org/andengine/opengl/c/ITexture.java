// Stand-in for the obfuscated engine's ITexture.
package org.andengine.opengl.c;

/** A texture; binding does nothing. */
public interface ITexture {
	/** Binds the texture (no-op). */
	void d(org.andengine.opengl.util.e glState);
}
