// Stand-in for the obfuscated engine's IRendererListener.
package org.andengine.opengl.e;

/** Listens to the renderer (nothing is rendered, so nothing is told). */
public interface IRendererListener {
}
