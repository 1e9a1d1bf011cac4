// Stand-in for the obfuscated engine's SoundFactory.
package org.andengine.a.c;

import java.io.IOException;
import java.io.InputStream;

/** Makes sounds from assets. */
public final class b {
	private b() {
	}

	/** A sound from assets/<path>; throws IOException when the asset is missing. */
	public static a_2 a(SoundManager soundManager, android.content.Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		// The asset is only opened to prove it exists. Nothing is decoded or loaded into a
		// SoundPool.
		in.close();
		return new a_2(path);
	}
}
