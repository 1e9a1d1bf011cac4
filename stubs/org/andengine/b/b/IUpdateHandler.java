// Stand-in for the obfuscated engine's IUpdateHandler.
package org.andengine.b.b;

/** Called once per frame by whatever it is registered with. */
public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);

	void reset();
}
