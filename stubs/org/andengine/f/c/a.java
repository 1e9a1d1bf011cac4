// Stand-in for the obfuscated engine's Base64 helper.
package org.andengine.f.c;

/** Base64 decoding. */
public final class a {
	private a() {
	}

	/** Decodes a Base64 string. */
	public static byte[] a(String encoded) {
		return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
	}
}
