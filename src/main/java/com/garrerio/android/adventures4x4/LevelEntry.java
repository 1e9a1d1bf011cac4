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
	 * customMap is stored in isFolder. subFolder stays null until a folder entry links a loaded
	 * sub folder.
	 */
	public LevelEntry(final LevelSelectScene owner, final String n, LevelFolder parent, TrackInfo trackInfo,
			boolean customMap) {
		this.owner = owner;
		subFolder = null;
		name = n;
		isFolder = customMap;
		folder = parent;
		levelInfo = trackInfo;
	}
	
	String name;
	private boolean isFolder;
	LevelFolder folder;
	org.andengine.c.f.e sprite;
	org.andengine.opengl.c.d.b icon;
	float x, y;
	TrackInfo levelInfo;
}
