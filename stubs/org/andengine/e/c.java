// Stand-in for the obfuscated engine's OnCreateSceneCallback.
package org.andengine.e;

/** Given the first scene. */
public interface c {
	void a(org.andengine.c.d.Scene scene);
}
