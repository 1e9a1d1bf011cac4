// Stand-in for the obfuscated engine's IParticleModifier.
package org.andengine.c.b.c;

/** Changes particles over their life (no particles exist here). */
public interface IParticleModifier extends org.andengine.c.b.b.f {
}
