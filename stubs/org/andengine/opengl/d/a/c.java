// Stand-in for the obfuscated engine's VertexBufferObjectAttributes: an opaque token.
package org.andengine.opengl.d.a;

/** The vertex attribute layout of a buffer (nothing is drawn, so nothing is kept). */
public class c {
	c() {
	}
}
