// Stand-in for the obfuscated engine's OnCreateResourcesCallback.
package org.andengine.e;

/** Told that the resources are created. */
public interface b {
	void a();
}
