// Stand-in for the obfuscated engine's particle expiry modifier.
package org.andengine.c.b.c;

/** Ends particles after a lifetime. */
public class d implements IParticleModifier {
	public d() {
	}

	public d(float minLifeTime, float maxLifeTime) {
	}
}
