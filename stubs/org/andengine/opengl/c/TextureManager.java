// Stand-in for the obfuscated engine's TextureManager.
package org.andengine.opengl.c;

import java.util.ArrayList;
import java.util.List;

/** Keeps the textures it was asked to load. */
public class TextureManager {
	private final List<ITexture> loaded = new ArrayList<ITexture>();

	/** Loads a texture (kept in a list; nothing reaches a GPU). */
	public void a(ITexture texture) {
		if (!loaded.contains(texture))
			loaded.add(texture);
	}
}
