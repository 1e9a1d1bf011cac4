// Stand-in for the obfuscated engine's IResolutionPolicy.
package org.andengine.b.c;

/** How the render view is sized (nothing is rendered, so it only travels in the options). */
public interface IResolutionPolicy {
}
