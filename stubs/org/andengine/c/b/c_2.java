// Stand-in for the obfuscated engine's SpriteParticleSystem: spawns and draws no particles, keeps its flag.
package org.andengine.c.b;

/** A particle system entity. */
public class c_2 extends org.andengine.c.a_2 {
	private boolean spawnEnabled = true;

	public c_2(org.andengine.c.b.a.IParticleEmitter emitter, float minRate, float maxRate, int maxParticles, org.andengine.opengl.c.d.b region, org.andengine.opengl.d.e vbom) {
	}

	/** Adds a particle initializer (no particles exist here). */
	public void a(org.andengine.c.b.b.f initializer) {
	}

	/** Adds a particle modifier (no particles exist here). */
	public void a(org.andengine.c.b.c.IParticleModifier modifier) {
	}

	/** Sets whether particles spawn. */
	public void a(boolean spawnEnabled) {
		this.spawnEnabled = spawnEnabled;
	}
}
