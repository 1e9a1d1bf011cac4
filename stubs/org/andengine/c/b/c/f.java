// Stand-in for one of the obfuscated engine's particle modifiers (its constants were fixed at build time).
package org.andengine.c.b.c;

/** A particle modifier. */
public class f implements IParticleModifier {
}
