// Stand-in for the obfuscated engine's TimerHandler.
package org.andengine.b.b.c;

/** Calls its callback after a number of seconds: once, or every period while b (auto reset) is set. */
public class b implements org.andengine.b.b.IUpdateHandler {
	/** Seconds of the one-argument form (its constant is not in the callers). */
	private static final float DEFAULT_SECONDS = 0.1f;

	private final float seconds;
	private final a callback;
	/** Auto reset: fire every period; false fires once. */
	public boolean b;
	private float elapsed;
	private boolean triggered;

	public b(float seconds, boolean autoReset, a callback) {
		this.seconds = seconds;
		this.b = autoReset;
		this.callback = callback;
	}

	public b(a callback) {
		this(DEFAULT_SECONDS, false, callback);
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		if (b) {
			elapsed += secondsElapsed;
			while (elapsed >= seconds) {
				elapsed -= seconds;
				callback.a(this);
				if (!b || seconds <= 0)
					break;
			}
		} else if (!triggered) {
			elapsed += secondsElapsed;
			if (elapsed >= seconds) {
				triggered = true;
				callback.a(this);
			}
		}
	}

	@Override
	public void reset() {
		elapsed = 0;
		triggered = false;
	}
}
