// Stand-in for the obfuscated engine's IVertexBufferObject.
package org.andengine.opengl.d;

/** A vertex buffer: binding and drawing do nothing. */
public interface c {
	/** Marks the buffer for upload. */
	void e();

	/** Binds the buffer. */
	void a(org.andengine.opengl.util.e glState, org.andengine.opengl.b.ShaderProgram shader);

	/** Unbinds the buffer. */
	void b(org.andengine.opengl.util.e glState, org.andengine.opengl.b.ShaderProgram shader);

	/** Draws count vertices in the given GL mode. */
	void a(int glMode, int count);
}
