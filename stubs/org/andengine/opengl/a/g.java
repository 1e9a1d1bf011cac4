// Stand-in for the obfuscated engine's StrokeFont.
package org.andengine.opengl.a;

/** A font drawn with an outline. */
public class g extends a_2 {
	public g(float size) {
		super(size);
	}
}
