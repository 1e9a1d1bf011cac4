// Stand-in for the obfuscated engine's GLState: an opaque token, nothing is drawn.
package org.andengine.opengl.util;

/** GL state handed to draw hooks; holds nothing. */
public class e {
}
