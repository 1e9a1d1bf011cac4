// Stand-in for the obfuscated engine's HUD.
package org.andengine.b.a.a;

/** A scene over the camera, in screen coordinates; it gets touches before the scene. */
public class a extends org.andengine.c.d.Scene {
}
