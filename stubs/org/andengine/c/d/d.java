// Stand-in for the obfuscated engine's ITouchArea.
package org.andengine.c.d;

/** Something a scene offers touches to. */
public interface d {
	/** Whether the scene point lies on the area. */
	boolean a(float sceneX, float sceneY);

	/** Handles a touch on the area (local coordinates); true consumes it. */
	boolean a(org.andengine.input.a.a_2 event, float localX, float localY);
}
