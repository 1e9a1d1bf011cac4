// Stand-in for the obfuscated engine's TextOptions.
package org.andengine.c.g;

/** Text layout options: the alignment. */
public class c {
	final org.andengine.f.a_2 align;

	public c(org.andengine.f.a_2 align) {
		this.align = align;
	}
}
