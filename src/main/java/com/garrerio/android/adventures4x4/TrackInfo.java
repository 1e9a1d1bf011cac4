/*
 * A plain writable record. Only owner is final, and trophy is the only field the constructor
 * makes, so every other field holds its Java default until the level select fills it in.
 */
package com.garrerio.android.adventures4x4;

/**
 * One level: its asset folder and file name, its place in the folder's chain, its game type and
 * lock, and the setup its trophy challenge requires. The level select builds it and LevelScene
 * plays it.
 */
final class TrackInfo {
	final LevelSelectScene owner;
	String folder;
	String fileName;
	/** The level's number in its folder. */
	int code;
	TrackInfo nextLevel;
	/** Never set: a folder's chain ends at a null nextLevel. */
	boolean endMarker;
	/** The gift a locked level needs (1 sid, 2 rating, 3 facebook); 0 for none. */
	int requirement;
	boolean locked;
	boolean fromFile;
	int gameType;
	VehicleSetup trophy;
	LevelEntry entry;
	int rating;

	TrackInfo(LevelSelectScene owner) {
		this.owner = owner;
		// Made per level, so each level has its own trophy setup object and none are shared.
		trophy = new VehicleSetup();
	}
}
