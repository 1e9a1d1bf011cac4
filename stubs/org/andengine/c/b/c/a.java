// Stand-in for the obfuscated engine's AlphaParticleModifier.
package org.andengine.c.b.c;

/** Fades particles between two times of their life. */
public class a implements IParticleModifier {
	public a(float fromTime, float toTime, float fromAlpha, float toAlpha) {
	}
}
