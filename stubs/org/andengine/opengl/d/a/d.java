// Stand-in for the obfuscated engine's VertexBufferObjectAttributesBuilder.
package org.andengine.opengl.d.a;

/** Builds a vertex attribute layout (a token: nothing is drawn). */
public class d {
	public d(int count) {
	}

	/** Adds an attribute. */
	public d a(int index, String name, int size, int glType, boolean normalized) {
		return this;
	}

	public c a() {
		return new c();
	}
}
