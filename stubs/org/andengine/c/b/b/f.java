// Stand-in for the obfuscated engine's IParticleInitializer.
package org.andengine.c.b.b;

/** Sets up a new particle (no particles exist here). */
public interface f {
}
