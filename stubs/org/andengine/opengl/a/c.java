// Stand-in for the obfuscated engine's FontManager.
package org.andengine.opengl.a;

/** Keeps track of fonts (a token: nothing is rendered). */
public class c {
}
