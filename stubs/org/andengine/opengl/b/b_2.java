// Stand-in for one of the obfuscated engine's shader program singletons.
package org.andengine.opengl.b;

/** The position/colour/texture-coordinates shader program. */
public class b_2 extends ShaderProgram {
	private static final b_2 INSTANCE = new b_2();

	private b_2() {
	}

	public static b_2 a() {
		return INSTANCE;
	}
}
