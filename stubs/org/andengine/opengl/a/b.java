// Stand-in for the obfuscated engine's FontFactory.
package org.andengine.opengl.a;

import java.io.IOException;
import java.io.InputStream;

/** Makes fonts; a font named by file is opened from assets/<base path>. */
public final class b {
	private static String assetBasePath = "";

	private b() {
	}

	/** Sets the folder (under assets/) font files are read from. */
	public static void a(String basePath) {
		// Unchecked here; AndEngine's FontFactory throws unless the path is empty or ends in a
		// slash.
		assetBasePath = basePath;
	}

	public static a_2 a(c fontManager, org.andengine.opengl.c.TextureManager textureManager, android.graphics.Typeface typeface, float size) {
		return new a_2(size);
	}

	public static a_2 a(c fontManager, org.andengine.opengl.c.TextureManager textureManager, android.graphics.Typeface typeface, float size, org.andengine.f.e.a color) {
		return new a_2(size);
	}

	public static g a(c fontManager, org.andengine.opengl.c.ITexture texture, android.graphics.Typeface typeface, float size) {
		return new g(size);
	}

	/** A stroke font from a font file; a missing file is logged. */
	public static g a(c fontManager, org.andengine.opengl.c.ITexture texture, android.content.res.AssetManager assets, String file, float size, int fillColor, int strokeColor) {
		// A missing file is only logged, where AndEngine's Typeface load fails.
		String path = assetBasePath + file;
		try {
			InputStream in = assets.open(path);
			in.close();
		} catch (IOException e) {
			android.util.Log.w("AndEngine", "Font asset not loaded: " + path, e);
		}
		return new g(size);
	}
}
