// Stand-in for the obfuscated engine's ScreenOrientation.
package org.andengine.b.c;

/** Screen orientation. */
public enum e {
	LANDSCAPE_FIXED, LANDSCAPE_SENSOR, PORTRAIT_FIXED, PORTRAIT_SENSOR
}
