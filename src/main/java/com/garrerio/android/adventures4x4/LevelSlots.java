package com.garrerio.android.adventures4x4;

/**
 * Holds one slot per possible level, maxLevels long. Names start as "" rather than null, and flags
 * start false.
 */
public final class LevelSlots {
	final LevelSelectScene owner;
	
	LevelSlots(final LevelSelectScene owner) {
		this.owner = owner;
		names = new String[LevelSelectScene.maxLevels];
		flags = new boolean[LevelSelectScene.maxLevels];
		for(int i = 0; i < LevelSelectScene.maxLevels; i++) {
			names[i] = "";
		}
	}
	
	String[] names;
	boolean[] flags;
}
