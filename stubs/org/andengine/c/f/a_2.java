// Stand-in for the obfuscated engine's AnimatedSprite: a sprite one tile in size; frames are not drawn.
package org.andengine.c.f;

/** A sprite over a tiled region. */
public class a_2 extends e {
	public a_2(float x, float y, org.andengine.opengl.c.d.TiledTextureRegion region, org.andengine.opengl.d.e vbom) {
		super(x, y, region, vbom);
	}

	public a_2(org.andengine.opengl.c.d.TiledTextureRegion region, org.andengine.opengl.d.e vbom, org.andengine.opengl.b.ShaderProgram shader) {
		super(0, 0, region, vbom, shader);
	}

	/** Sets up the animation over the tiles (nothing is animated on screen). */
	public void a(int columns, int rows, float frames) {
	}
}
