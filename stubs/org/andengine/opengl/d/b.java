// Stand-in for the obfuscated engine's HighPerformanceVertexBufferObject.
package org.andengine.opengl.d;

/** A vertex buffer over a float array; nothing is uploaded or drawn. */
public class b implements c {
	protected final float[] a_3;

	public b(e manager, float[] data, a_2 drawType, org.andengine.opengl.d.a.c attributes) {
		this.a_3 = data;
	}

	@Override
	public void e() {
	}

	@Override
	public void a(org.andengine.opengl.util.e glState, org.andengine.opengl.b.ShaderProgram shader) {
	}

	@Override
	public void b(org.andengine.opengl.util.e glState, org.andengine.opengl.b.ShaderProgram shader) {
	}

	@Override
	public void a(int glMode, int count) {
	}
}
