package com.garrerio.android.adventures4x4;

/**
 * Holds one slot per possible custom level, maxLevels long: the MD5 stored for its file and
 * whether the manifest lists a newer one to download. MD5s start as "" rather than null, and the
 * outdated flags start false.
 */
public final class LevelSlots {
	final LevelSelectScene owner;
	
	LevelSlots(final LevelSelectScene owner) {
		this.owner = owner;
		md5s = new String[LevelSelectScene.maxLevels];
		outdated = new boolean[LevelSelectScene.maxLevels];
		for(int i = 0; i < LevelSelectScene.maxLevels; i++) {
			md5s[i] = "";
		}
	}
	
	String[] md5s;
	boolean[] outdated;
}
