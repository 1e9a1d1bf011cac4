// Stand-in for the obfuscated engine's BitmapTextureAtlasTextureRegionFactory.
package org.andengine.opengl.c.a.a;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Makes texture regions from image assets: each region takes the size of its PNG file. */
public final class b {
	private static String assetBasePath = "";

	private b() {
	}

	/** Sets the folder (under assets/) that file names are resolved against. */
	public static void a(String basePath) {
		// Unchecked here; AndEngine's factory throws unless the path is empty or ends in a slash.
		assetBasePath = basePath;
	}

	/** The asset base path. */
	public static String a() {
		return assetBasePath;
	}

	/**
	 * A region for assets/<base path><file>, sized from the PNG header; a missing or unreadable file
	 * is logged and gives a 0×0 region.
	 */
	public static org.andengine.opengl.c.d.b a(a_2 atlas, android.content.Context context, String file) {
		int width = 0;
		int height = 0;
		String path = assetBasePath + file;
		try {
			InputStream in = context.getAssets().open(path);
			try {
				DataInputStream data = new DataInputStream(in);
				byte[] head = new byte[16];
				// Only a PNG's size is read correctly here; AndEngine measures any image format
				// that BitmapFactory decodes.
				data.readFully(head);
				// The IHDR chunk follows the 8-byte signature, its length and type: width, height.
				width = data.readInt();
				height = data.readInt();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			android.util.Log.w("AndEngine", "Texture asset not loaded: " + path, e);
			width = 0;
			height = 0;
		}
		return new org.andengine.opengl.c.d.b(atlas, file, width, height);
	}
}
