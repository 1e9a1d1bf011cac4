// Stand-in for the obfuscated engine's ShaderProgram: nothing is compiled or drawn.
package org.andengine.opengl.b;

/** A shader program token. */
public class ShaderProgram {
}
