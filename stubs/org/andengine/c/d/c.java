// Stand-in for the obfuscated engine's IOnSceneTouchListener.
package org.andengine.c.d;

/** Handles a touch no touch area consumed. */
public interface c {
	boolean a_(org.andengine.input.a.a_2 event);
}
