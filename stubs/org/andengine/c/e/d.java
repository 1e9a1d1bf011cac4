// Stand-in for the obfuscated engine's Shape: an entity that can be a touch area; drawing does nothing.
package org.andengine.c.e;

/** A drawable entity with a shader program. */
public abstract class d extends org.andengine.c.a_2 implements org.andengine.c.d.d {
	/** The shader program. */
	protected org.andengine.opengl.b.ShaderProgram m;

	public d(float x, float y, org.andengine.opengl.b.ShaderProgram shader) {
		super(x, y);
		this.m = shader;
	}

	/** Whether the scene point lies on the shape (nothing for a plain shape). */
	@Override
	public boolean a(float sceneX, float sceneY) {
		return false;
	}

	/** Touch handler; false by default. */
	@Override
	public boolean a(org.andengine.input.a.a_2 event, float localX, float localY) {
		return false;
	}

	/** Sets the shader program. */
	public void a(org.andengine.opengl.b.ShaderProgram shader) {
		this.m = shader;
	}

	/** Sets the blend function. */
	public void a(int sourceFactor, int destinationFactor) {
	}

	/** Turns blending on (nothing is drawn). */
	public void k() {
	}

	/** Sets the blend function for a region's texture. */
	public void a(org.andengine.opengl.c.d.b region) {
	}

	/** Sets the blend function for a texture. */
	public void a(org.andengine.opengl.c.ITexture texture) {
	}

	/** Before drawing. */
	protected void b(org.andengine.opengl.util.e glState, org.andengine.b.a.b camera) {
	}

	/** Draws. */
	protected void b_() {
	}

	/** After drawing. */
	protected void c(org.andengine.opengl.util.e glState, org.andengine.b.a.b camera) {
	}

	/** The colour changed. */
	protected void d() {
	}

	/** The vertices changed. */
	protected void e() {
	}

	/** The vertex buffer (none here). */
	public org.andengine.opengl.d.c f() {
		return null;
	}
}
