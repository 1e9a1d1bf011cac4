// Stand-in for the obfuscated engine's particle emitter: emits nothing, keeps its centre.
package org.andengine.c.b.a;

/** An emitter (its shape was fixed at build time). */
public class c implements IParticleEmitter {
	private float centerX;
	private float centerY;

	public c(int unused) {
	}

	@Override
	public void a(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}
}
