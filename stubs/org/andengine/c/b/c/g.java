// Stand-in for the obfuscated engine's ScaleParticleModifier.
package org.andengine.c.b.c;

/** Scales particles between two times of their life. */
public class g implements IParticleModifier {
	public g(float fromTime, float toTime, float scale) {
	}
}
