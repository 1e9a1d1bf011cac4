// Stand-in for one of the obfuscated engine's shader program singletons.
package org.andengine.opengl.b;

/** The shader program sprites use. */
public class d extends ShaderProgram {
	private static final d INSTANCE = new d();

	private d() {
	}

	public static d a() {
		return INSTANCE;
	}
}
