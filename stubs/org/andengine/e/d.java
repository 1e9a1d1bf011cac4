// Stand-in for the obfuscated engine's OnPopulateSceneCallback.
package org.andengine.e;

/** Told that the scene is populated. */
public interface d {
	void a();
}
