// Stand-in for the obfuscated engine's VelocityParticleInitializer.
package org.andengine.c.b.b;

/** Gives new particles a velocity in a range. */
public class h implements f {
	public h(float minVelocityX, float maxVelocityX, float minVelocityY, float maxVelocityY) {
	}
}
