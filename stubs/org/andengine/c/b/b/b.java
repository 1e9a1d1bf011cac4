// Stand-in for one of the obfuscated engine's particle initializers (its constants were fixed at build time).
package org.andengine.c.b.b;

/** A particle initializer. */
public class b implements f {
}
