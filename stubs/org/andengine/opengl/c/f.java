// Stand-in for the obfuscated engine's TextureOptions.
package org.andengine.opengl.c;

/** Texture filtering options (tokens only). */
public class f {
	public static final f a = new f();
	public static final f b = new f();
	public static final f c = new f();
	public static final f f = new f();

	private f() {
	}
}
