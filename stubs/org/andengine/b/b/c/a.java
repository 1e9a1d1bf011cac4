// Stand-in for the obfuscated engine's ITimerCallback.
package org.andengine.b.b.c;

/** Told when a timer's time has passed. */
public interface a {
	void a(b timerHandler);
}
