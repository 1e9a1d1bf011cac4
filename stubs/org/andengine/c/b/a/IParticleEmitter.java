// Stand-in for the obfuscated engine's IParticleEmitter.
package org.andengine.c.b.a;

/** Where particles start. */
public interface IParticleEmitter {
	/** Moves the emitter's centre. */
	void a(float centerX, float centerY);
}
