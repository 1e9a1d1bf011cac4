// Stand-in for the obfuscated engine's BitmapTextureAtlas.
package org.andengine.opengl.c.a.a;

/** A texture atlas: regions are made from it; nothing is uploaded. */
public class a_2 implements org.andengine.opengl.c.ITexture {
	private final org.andengine.opengl.c.TextureManager textureManager;

	public a_2(org.andengine.opengl.c.TextureManager textureManager, int width, int height, org.andengine.opengl.c.f options) {
		// Width, height and options are ignored here, unlike in AndEngine.
		this.textureManager = textureManager;
	}

	/** Loads the atlas through its texture manager. */
	public void g() {
		if (textureManager != null)
			textureManager.a(this);
	}

	@Override
	public void d(org.andengine.opengl.util.e glState) {
	}
}
