/*
 * Name-to-shape cache over a HashMap: adding under a name already present replaces the old set,
 * and a null name is taken as a key.
 */
package com.garrerio.android.adventures4x4;

import java.util.HashMap;

/**
 * The prop shapes read so far, by name; LevelScene.getPropShape reads each once and keeps it here.
 */
public final class FixtureShapes {
	private final HashMap<String, PropShape> shapeSets = new HashMap<String, PropShape>();

	/**
	 * The shape set kept under name, or null when none has been read.
	 */
	public PropShape findShapeSet(String name) {
		return shapeSets.get(name);
	}

	public void addShapeSet(String name, PropShape shapeSet) {
		shapeSets.put(name, shapeSet);
	}
}
