// Stand-in for the obfuscated engine's DrawType.
package org.andengine.opengl.d;

/** How often a vertex buffer changes. */
public enum a_2 {
	STATIC, DYNAMIC, STREAM
}
