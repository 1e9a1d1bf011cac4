// Stand-in for the obfuscated engine's MethodNotSupportedException.
package org.andengine.f.g;

/** Thrown by a method a class does not support. */
public class b extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
