// Stand-in for the obfuscated engine's Debug log.
package org.andengine.f.f;

/** Debug logging. */
public final class a {
	private a() {
	}

	/** Logs a debug message. */
	public static void b(String message) {
		android.util.Log.d("AndEngine", message);
	}
}
