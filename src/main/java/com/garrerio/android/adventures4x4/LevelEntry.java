package com.garrerio.android.adventures4x4;

import org.andengine.c.f.e;
import org.andengine.c.g.b_2;

final class LevelEntry {
	final LevelSelectScene owner;
	LevelFolder subFolder;
	b_2 levelNumberLabel;
	public e bronzeMedal;
	public e silverMedal;
	public e goldMedal;
	public e trophyMedal;
	e gameTypeIcon;
	
	/**
	 * fromFile: the level is read from the file system (custom levels), not the assets. subFolder
	 * stays null until a folder entry links a loaded sub folder.
	 */
	public LevelEntry(final LevelSelectScene owner, final String entryName, LevelFolder parent, TrackInfo trackInfo,
			boolean file) {
		this.owner = owner;
		subFolder = null;
		name = entryName;
		fromFile = file;
		folder = parent;
		levelInfo = trackInfo;
	}
	
	String name;
	private boolean fromFile;
	LevelFolder folder;
	org.andengine.c.f.e sprite;
	org.andengine.opengl.c.d.b icon;
	float x, y;
	TrackInfo levelInfo;
}
