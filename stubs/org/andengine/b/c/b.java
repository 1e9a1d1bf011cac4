// Stand-in for the obfuscated engine's EngineOptions.
package org.andengine.b.c;

/** What the engine is created with: orientation, resolution policy, camera and option flags. */
public class b {
	/** The resolution policy. */
	public final IResolutionPolicy d;
	private final org.andengine.b.a.b camera;
	/** Touch options. */
	public final TouchOptions f = new TouchOptions();
	/** Audio options. */
	public final AudioOptions g = new AudioOptions();

	public b(e orientation, IResolutionPolicy resolutionPolicy, org.andengine.b.a.b camera) {
		// The orientation is dropped, where the engine's options keep it to fix the activity's
		// screen orientation.
		this.d = resolutionPolicy;
		this.camera = camera;
	}

	/** The camera. */
	public org.andengine.b.a.b a() {
		return camera;
	}

	/** Touch options (one flag). */
	public static class TouchOptions {
		public boolean a;
	}

	/** Audio options: sound options. */
	public static class AudioOptions {
		public final SoundOptions a = new SoundOptions();
	}

	/** Sound options (needs sound). */
	public static class SoundOptions {
		public boolean a;
	}
}
