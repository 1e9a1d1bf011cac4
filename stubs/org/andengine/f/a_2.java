// Stand-in for the obfuscated engine's HorizontalAlign.
package org.andengine.f;

/** Text alignment. */
public enum a_2 {
	LEFT, CENTER, RIGHT
}
