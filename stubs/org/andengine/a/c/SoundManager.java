// Stand-in for the obfuscated engine's SoundManager.
package org.andengine.a.c;

/** Holds the master volume; nothing is played. */
public class SoundManager {
	private float masterVolume = 1f;

	/** Sets the master volume. */
	public void a(float volume) {
		masterVolume = volume;
	}
}
