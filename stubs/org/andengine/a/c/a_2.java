// Stand-in for the obfuscated engine's Sound: plays nothing, keeps its state.
package org.andengine.a.c;

/** A sound loaded from an asset. */
public class a_2 {
	private final String assetPath;
	private boolean looping;
	private boolean playing;

	a_2(String assetPath) {
		this.assetPath = assetPath;
	}

	/** Plays the sound. */
	public void e() {
		playing = true;
	}

	/** Stops the sound. */
	public void f() {
		playing = false;
	}

	/** Sets looping. */
	public void a(boolean looping) {
		this.looping = looping;
	}
}
