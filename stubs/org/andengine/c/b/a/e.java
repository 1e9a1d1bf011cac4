// Stand-in for the obfuscated engine's PointParticleEmitter: emits nothing, keeps its centre.
package org.andengine.c.b.a;

/** A point emitter. */
public class e implements IParticleEmitter {
	private float centerX;
	private float centerY;

	@Override
	public void a(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}
}
