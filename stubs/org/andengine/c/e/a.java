// Stand-in for the obfuscated engine's RectangularShape: a shape with a width and height.
package org.andengine.c.e;

/** A rectangle-bounded shape; rotation and scale centres start at its middle. */
public abstract class a extends d {
	/** Width. */
	public float d_4;
	/** Height. */
	public float e_4;

	public a(float x, float y, float width, float height, org.andengine.opengl.b.ShaderProgram shader) {
		super(x, y, shader);
		this.d_4 = width;
		this.e_4 = height;
		c(width / 2, height / 2);
		setScaleCenter(width / 2, height / 2);
	}

	/** Width. */
	public float b() {
		return d_4;
	}

	/** Height. */
	public float h() {
		return e_4;
	}

	/** Sets the width. */
	public void b(float width) {
		// Only the field changes in this stub; AndEngine's width setter also recomputes the
		// shape's vertices.
		this.d_4 = width;
	}

	/** Sets the height. */
	public void h(float height) {
		this.e_4 = height;
	}

	/** Width times scale x. */
	public float i() {
		return d_4 * D();
	}

	/** Height times scale y. */
	public float j() {
		return e_4 * E();
	}

	/** Whether the scene point lies on the rectangle, through the transforms of it and its parents. */
	@Override
	public boolean a(float sceneX, float sceneY) {
		float[] local = sceneToLocal(sceneX, sceneY);
		return local[0] >= 0 && local[0] <= d_4 && local[1] >= 0 && local[1] <= e_4;
	}
}
