// Stand-in for the obfuscated engine's VertexBufferObjectManager: an opaque token.
package org.andengine.opengl.d;

/** Vertex buffer manager handed to every shape; holds nothing. */
public class e {
}
