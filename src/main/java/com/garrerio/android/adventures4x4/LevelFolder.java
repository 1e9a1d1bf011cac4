/*
 * Builds one page of the level selector from a directory, either in the app assets or on the file
 * system. A folder of kind 0 turns each sub directory whose asset manifest names an icon into a
 * FolderSprite entry on a horizontal strip, and gets that sub folder from the owning scene's
 * loadLevelSet. A folder of kind 1 turns each XML file into a TrackSprite tile with lock state,
 * medals, number and game type icon, chains the tracks through nextLevel, and then places all
 * tiles on a centred grid. The constructor must run before loadEntries, which fills entries and,
 * for strips, maxScroll.
 */
package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.c.f.e;
import org.andengine.c.g.b_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class LevelFolder {
	final LevelSelectScene owner;
	
	/**
	 * type selects how loadEntries reads the directory: 0 for folders of folders, 1 for level
	 * lists; any other value yields no entries. index is passed on to every TrackSprite this
	 * folder creates.
	 */
	public LevelFolder(final LevelSelectScene owner, int type, String path, int index, boolean root) {
		this.owner = owner;
		entries = new ArrayList<LevelEntry>();
		kind = type;
		// cursorX starts half a row in, so the first folder entry is placed at rowHeight/2.
		cursorX = owner.rowHeight/2f;
		scrollOffset = 0;
		folderPath = path;
		isRoot = root;
		folderIndex = index;
	}


	
	/**
	 * FolderSprite tests folderPath for the suffix /levels/custom to decide whether to show the
	 * sync button.
	 */
	String folderPath;
	private boolean isRoot;
	/**
	 * Entries follow the sorted file-name order, and the grid layout uses the first entry's sprite
	 * size as the cell size for every entry.
	 */
	ArrayList<LevelEntry> entries;
	private int kind;
	/**
	 * cursorX is the left edge for the next folder entry in the strip; it only grows as entries
	 * are added.
	 */
	private float cursorX;
	/**
	 * maxScroll is set only when a folder entry is added, and it is clamped there, so it is never
	 * negative.
	 */
	float maxScroll;
	/**
	 * Starts at 0; FolderSprite copies it into the scene's scrollStart on each touch down.
	 */
	float scrollOffset;
	/**
	 * Set by the folder whose manifest scan loaded this one; it stays null if nothing links it.
	 */
	LevelFolder parentFolder;
	private int folderIndex;
	
	/**
	 * Reads a folder manifest file to determine which icon to use to represent it.
	 */
	private void loadFolderManifest(String path, String folderName, int folderIndex) {
                // Get the manifest file for a sub folder
                String filePath = path + "/" + folderName + "/manifest.xml";
                // Manifests are always opened from the app assets, even when loadEntries scans the
                // file system.
                AssetManager am = owner.activity.getAssets();
                InputStream is=null;
				// iconName stays empty when the manifest cannot be opened or has no
				// folder_manifest element, and then no entry is created.
				String iconName="";
				
				try {
					is = am.open(filePath);
				
					XmlPullParserFactory factory;
					factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
	
	                parser.setInput(is, "UTF-8");
	
	                int eventType = parser.getEventType();
	                String tag="";
	                if(parser != null) {
		                // Every start tag is checked, so if several folder_manifest elements
		                // occur, the last icon attribute wins.
		                while (eventType != XmlPullParser.END_DOCUMENT){
		                        switch (eventType){
		                        case XmlPullParser.START_DOCUMENT:
		                                break;
		                        case XmlPullParser.START_TAG:
		                                tag = parser.getName();
		                                if(tag.equals("folder_manifest")) {
		                                        iconName = parser.getAttributeValue(null, "icon");
		                                }
		                                break;
		                        case XmlPullParser.END_TAG:
		                                break;
		                        case XmlPullParser.TEXT:
		                                break;
		                        default:
		                                break;
		                        }
	                        eventType = parser.next();
	                    } // End of while
	                }
	            } catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					// The finally block passes the stream to LevelScene.closeStream on every path,
					// including when open failed and is is still null.
					LevelScene.closeStream(is);
				}
	            if(!iconName.equals("")) {
	            	// Create entry
	                final LevelEntry levelEntry = new LevelEntry(owner, folderName, this, null, false);
	                // The region is looked up by the icon attribute text exactly as written in the
	                // manifest.
	                levelEntry.icon = ((Adventures4x4Activity) owner.activity).assetsLoader.getRegion(iconName);

	                levelEntry.x = cursorX;
	                // Each entry moves the cursor by its icon's b() plus one rowHeight gap.
	                // Example: a rowHeight of 40 starts cursorX at 20; an icon with b() 200 is
	                // placed at 20 and moves cursorX to 260.
	                cursorX += levelEntry.icon.b() + owner.rowHeight;
	                // maxScroll is how far the strip reaches past sceneWidth. Continuing the
	                // example with sceneWidth 800, 260 - 20 - 800 is negative, so it clamps to 0.
	                this.maxScroll = cursorX - owner.rowHeight / 2 - owner.sceneWidth;
	                if(this.maxScroll < 0) {
	                	this.maxScroll = 0;
	                }
	                // y is sceneHeight/2 minus half of the icon's c(). This is the same for every
	                // folder entry.
	                levelEntry.y = owner.sceneHeight/2 - levelEntry.icon.c()/2f;
	                
	                // Create a LevelFolder to represent this sub folder
	                levelEntry.subFolder = owner.loadLevelSet(path + "/" + folderName, folderIndex);
	                if(levelEntry.subFolder != null) {
	                	levelEntry.subFolder.parentFolder = this;
	                }
	                
	                levelEntry.sprite = new FolderSprite(this, levelEntry.x, levelEntry.y, levelEntry.icon, owner.activity.v());
	                levelEntry.sprite.a(levelEntry);
	                // Entries are appended in the sorted order loadEntries visits them, which
	                // matches their left-to-right positions.
	                entries.add(levelEntry);
	            }
	}
	
	/**
	 * Scan a folder for entries based on this folder's kind of data.
	 */
	public void loadEntries(String path, boolean isFile) {
		AssetManager am = owner.activity.getAssets();
		try {
			String[] files;
            // For the file system, the real listing is used only when the directory has at least
            // one file and the full game is unlocked. Otherwise, including when listFiles returns
            // null, the list holds just the name help, which becomes the help tile below.
            if(isFile) {
                    File f = new File(path);
                    File[] levelFiles = f.listFiles();
                    int i = 0;
                    if(levelFiles != null && levelFiles.length > 0 && ((Adventures4x4Activity)owner.activity).fullGameUnlocked) {
                            files = new String[levelFiles.length];
                            for(File file : levelFiles) {
                                    files[i] = file.getName();
                                    i++;
                            }
                    } else {
                            files = new String[1];
                            files[0] = "help";
                    }
            } else {
                    // AssetManager.list gives the names under the asset path; manifest.xml among
                    // them is skipped in the loop.
                    files = am.list(path);
            }
            if(files != null) {
            	int i = 0;
            	// prevTrack links consecutive level files through nextLevel. The help tile also
            	// becomes prevTrack, and any name that is neither help nor .xml breaks the chain.
            	TrackInfo prevTrack = null;
            	// sort by name
            	Arrays.sort(files);
                for (String f : files) {

                        // the folder manifest is not an entry
                        if (!f.equals("manifest.xml")) {
				switch (kind) {
					// Level list
					case 1: {
	                                        // i counts every name in a level list except
	                                        // manifest.xml, including help and non-XML names, so a
	                                        // level's number is its 1-based position in the sorted
	                                        // listing.
	                                        i++;
	                                        if(f.equals("help")) {
	                                                String filePath = path + "/" + f;
	                                                // The help file is also read through loadTrackInfo,
	                                                // but unlike level files it gets no code and is
	                                                // never set as a previous track's nextLevel.
	                                                TrackInfo trackInfo = owner.loadTrackInfo(filePath, true);
	                                                trackInfo.fileName = f;
	                                                trackInfo.folder = path;
	                                                trackInfo.fromFile = isFile;
	                                                
	                                                // Create entry for this level
	                                                final LevelEntry levelEntry = new LevelEntry(owner, f, this, trackInfo, isFile);
	                                                owner.levelItems.add(levelEntry);
	                                                
	                                                // Get icon
	                                                levelEntry.icon = ((Adventures4x4Activity) owner.activity).assetsLoader.getRegion("custom_web_link.png");
	                                                
	                                                // Create sprite for level
	                                                levelEntry.sprite = new BackSprite(this,levelEntry.x, levelEntry.y, levelEntry.icon, owner.activity.v());
	                                                
	                                                // Help tiles get a label with the text 0 that
	                                                // receives c(false); level tiles get their number
	                                                // without that call.
	                                                levelEntry.levelNumberLabel = new b_2(0, 0, owner.font, "0", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), owner.activity.v());
	                                                // The label's first coordinate comes from the
	                                                // sprite's b() and the label's own b(): with sprite
	                                                // b() 100 and label b() 20 it is 30 - 10 = 20. The
	                                                // second is a fifth of the label's h().
	                                                levelEntry.levelNumberLabel.b(levelEntry.sprite.b()*0.3f - levelEntry.levelNumberLabel.b()/2, levelEntry.levelNumberLabel.h()*0.2f);
	                                                levelEntry.levelNumberLabel.c(false);
	                                                levelEntry.sprite.b(levelEntry.levelNumberLabel);
	                                                
	                                                float cx = levelEntry.sprite.b();
	                                                float cy = levelEntry.sprite.h();
	                                                
	                                                // Create medals
	                                                levelEntry.bronzeMedal = new e(cx * 0.05f, cy * 0.685f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_bronze.png"), owner.activity.v());
	                                                levelEntry.silverMedal = new e(cx * 0.305f, cy * 0.685f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_silver.png"), owner.activity.v());
	                                                levelEntry.goldMedal = new e(cx * 0.17f, cy * 0.445f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_gold.png"), owner.activity.v());
	                                                levelEntry.trophyMedal = new e(cx * 0.47f, cy * 0.45f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_trophy.png"), owner.activity.v());
	                                                
	                                                levelEntry.bronzeMedal.c(false);
	                                                levelEntry.silverMedal.c(false);
	                                                levelEntry.goldMedal.c(false);
	                                                levelEntry.trophyMedal.c(false);
	                                                
	                                                // Add entry to list
	                                                entries.add(levelEntry);
	                                                // Because the help track becomes prevTrack, a level
	                                                // file sorted right after it is linked as its
	                                                // nextLevel.
	                                                prevTrack = trackInfo;
	                                        } else if (f.endsWith(".xml")) {
	                                                String filePath = path + "/" + f;
	                                                TrackInfo trackInfo = owner.loadTrackInfo(filePath, true);
	                                                // The link is made before this track's fields are
	                                                // filled in, but it refers to the same object, so
	                                                // the previous track sees the finished values.
	                                                if (prevTrack != null) {
	                                                        prevTrack.nextLevel = trackInfo;
	                                                }
	                                                
	                                                // code is the 1-based position among the listed
	                                                // names: files a.xml, b.xml and manifest.xml give
	                                                // codes 1 and 2.
	                                                trackInfo.code = i;
	                                                trackInfo.fileName = f;
	                                                trackInfo.folder = path;
	                                                trackInfo.fromFile = isFile;
	                                                
	                                                // Create entry for this level
	                                                final LevelEntry levelEntry = new LevelEntry(owner, f, this, trackInfo, isFile);
	                                                owner.levelItems.add(levelEntry);
	                                                
	                                                // Get icon
	                                                levelEntry.icon = ((Adventures4x4Activity) owner.activity).assetsLoader.getRegion("level_select_base.png");
	                                                
	                                                // Link track to its entry
	                                                trackInfo.entry = levelEntry;
	                                                
	                                                // giftType 0 means a plain padlock; 1, 2 and 3
	                                                // select a gift lock icon below and are stored as
	                                                // the track's requirement.
	                                                int giftType = 0;
	                                                boolean isLocked = false;
	                                                
	                                                // Lock rules in order: positions above 12 start
	                                                // locked; a path containing training unlocks
	                                                // everything; a bonus path locks everything except
	                                                // the keyword files whose activity check passes; any
	                                                // other path unlocks everything when the full game
	                                                // is unlocked. Example: position 13 in a normal
	                                                // folder stays locked unless fullGameUnlocked is
	                                                // set.
	                                                if(i > 12) isLocked = true;
	                                                if(path.contains("training")) {
	                                                        isLocked = false;
	                                                } else if(path.contains("bonus")) {
	                                                	isLocked = true;
	                                                	// Keywords are tested in this order, so a name
	                                                	// matching several uses the first one's check and
	                                                	// giftType; a bonus file matching none stays locked
	                                                	// with giftType 0.
	                                                	if(f.contains("sid")) {
	                                                		if(((Adventures4x4Activity)owner.activity).hasSlipperySidInstalled()) {
	                                                			isLocked = false;
	                                                		} else {
	                                                			giftType = 1;
	                                                		}
	                                                	} else if(f.contains("rated")) {
	                                                		if(((Adventures4x4Activity)owner.activity).isGameRated()) {
	                                                			isLocked = false;
	                                                		} else {
	                                                			giftType = 2;
	                                                		}
	                                                	} else if(f.contains("facebook")) {
	                                                		if(((Adventures4x4Activity)owner.activity).isGlModeUnlocked()) {
	                                                			isLocked = false;
	                                                		} else {
	                                                			giftType = 3;
	                                                		}
	                                                	}
	                                                } else if(((Adventures4x4Activity)owner.activity).fullGameUnlocked) {
	                                                	isLocked = false;
	                                                }
	                                                
	                                                // The lock state and requirement are stored on the
	                                                // TrackInfo as well as passed to the sprite, so code
	                                                // holding only the track can read them.
	                                                trackInfo.locked = isLocked;
	                                                trackInfo.requirement = giftType;
	                                                
	                                                // Create sprites for level
	                                                levelEntry.sprite = new TrackSprite(this, levelEntry.x, levelEntry.y, levelEntry.icon, owner.activity.v(), isLocked, giftType, trackInfo.trophy, folderIndex);
	                                                levelEntry.sprite.a(levelEntry);
	                                                // The label shows i, the same number stored in the
	                                                // track's code.
	                                                levelEntry.levelNumberLabel = new b_2(0, 0, owner.font, ""+i, new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), owner.activity.v());
	                                                levelEntry.levelNumberLabel.b(levelEntry.sprite.b()*0.3f - levelEntry.levelNumberLabel.b()/2, levelEntry.levelNumberLabel.h()*0.2f);
	                                                levelEntry.sprite.b(levelEntry.levelNumberLabel);
	                                                
	                                                float cx = levelEntry.sprite.b();
	                                                float cy = levelEntry.sprite.h();
	
	                                                // Create medals
	                                                levelEntry.bronzeMedal = new e(cx * 0.05f, cy * 0.685f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_bronze.png"), owner.activity.v());
	                                                levelEntry.silverMedal = new e(cx * 0.305f, cy * 0.685f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_silver.png"), owner.activity.v());
	                                                levelEntry.goldMedal = new e(cx * 0.17f, cy * 0.445f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_gold.png"), owner.activity.v());
	                                                levelEntry.trophyMedal = new e(cx * 0.47f, cy * 0.45f, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("level_select_trophy.png"), owner.activity.v());

	                                                levelEntry.bronzeMedal.c(false);
	                                                levelEntry.silverMedal.c(false);
	                                                levelEntry.goldMedal.c(false);
	                                                levelEntry.trophyMedal.c(false);
	                                                
	                                                levelEntry.sprite.b(levelEntry.bronzeMedal);
	                                                levelEntry.sprite.b(levelEntry.silverMedal);
	                                                levelEntry.sprite.b(levelEntry.goldMedal);
	                                                levelEntry.sprite.b(levelEntry.trophyMedal);
	                                                
	                                                // Create game type icon
	                                                cx = levelEntry.sprite.b() * 0.5f;
	                                                cy = levelEntry.sprite.h() * 0.035f;
	                                                // gameType 1, 2 and 3 choose the trailer, cargo and
	                                                // tow icons; any other value, including 0, gets the
	                                                // time icon.
	                                                switch(trackInfo.gameType) {
	                                                case 1:
	                                                	levelEntry.gameTypeIcon = new e(cx, cy, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("gametype_trailer.png"), owner.activity.v());
	                                                	break;
	                                                case 2:
	                                                	levelEntry.gameTypeIcon = new e(cx, cy, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("gametype_cargo.png"), owner.activity.v());
	                                                	break;
	                                                case 3:
	                                                	levelEntry.gameTypeIcon = new e(cx, cy, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("gametype_tow.png"), owner.activity.v());
	                                                	break;
	                                                default:
	                                                	levelEntry.gameTypeIcon = new e(cx, cy, ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("gametype_time.png"), owner.activity.v());
	                                                }
	                                                levelEntry.sprite.b(levelEntry.gameTypeIcon);
	                                                
	                                                // Locked tiles get a padlock, replaced by a gift
	                                                // lock when giftType is 1 to 3, centred on the tile.
	                                                // With tile b() 100 and lock b() 40, its first
	                                                // coordinate is 50 - 20 = 30.
	                                                if(isLocked) {
	                                                	org.andengine.opengl.c.d.b lockIcon = ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("padlock_front.png");
	                                                	switch(giftType) {
	                                                	case 1:
	                                                		lockIcon = ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("giftlock_sid.png");
	                                                		break;
	                                                	case 2:
	                                                		lockIcon = ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("giftlock_rating.png");
	                                                		break;
	                                                	case 3:
	                                                		lockIcon = ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("giftlock_facebook.png");
	                                                		break;
	                                                	}
	                                                	e tempSpr = new e(levelEntry.sprite.b()/2 - lockIcon.b()/2, levelEntry.sprite.h()/2 - lockIcon.c()/2, lockIcon, owner.activity.v());
	                                                	levelEntry.sprite.b(tempSpr);
	                                                }
	                                                
	                                                // Add entry to list
	                                                entries.add(levelEntry);
	                                                prevTrack = trackInfo;
	                                        } else {
	                                                // A name that is neither help nor XML ends the
	                                                // chain, so the next level file is not linked to the
	                                                // one before it.
	                                                prevTrack = null;
	                                        }
						break;
					}
					case 0: {
							// Passes the running folder index as the sub folder's index.
							loadFolderManifest(path, f, i);    
							// i counts every name passed to loadFolderManifest, so sub folders get
							// indexes 0, 1, 2 in sorted order, even when some lack an icon and
							// create no entry.
							i++;
						break;
					}
					// Kinds other than 0 and 1 add no entries.
					default:
						break;
				}
                }
			}
            }
		} catch (IOException e) {
            // A listing failure is only printed; the grid layout below still runs on whatever
            // entries were made before it.
            e.printStackTrace();
        } 	
			// Only level lists are placed on a grid, and only when they have entries, so the
			// entries.get(0) calls below always find an element.
			if(kind == 1 && entries.size()!=0) {
				// Determine grid size
				int slotsAcross = 6;
				int slotsDown;
				if(entries.size() < 6) {
					slotsAcross = entries.size();
					slotsDown = 1;
				} else {
					slotsDown = (entries.size() + slotsAcross - 1)/slotsAcross;
				}
				
				// Lay out levels in grid
				int col = 0;
				// The cell step is 1.5 times the first sprite's b(), and the rows are centred on
				// sceneWidth/2. With width 800, b() 100 and 6 across: 400 - 5 * 150 / 2 = 25 for
				// the first centre and 775 for the last.
				float cx = owner.sceneWidth / 2 - ((float)slotsAcross-1) * entries.get(0).sprite.b() * 1.5f / 2f;
				// Rows are centred vertically in sceneHeight minus the c() of the basetab_on.png
				// region. With sceneHeight 480, c() 80, sprite h() 120 and 3 rows: 200 - 2 * 180 /
				// 2 = 20 for the first row's centre.
				float cy = (owner.sceneHeight - ((Adventures4x4Activity)owner.activity).assetsLoader.getRegion("basetab_on.png").c())/2f - ((float)slotsDown-1) * entries.get(0).sprite.h() * 1.5f / 2f;
				for (LevelEntry entry : entries) {
					// cx and cy are cell centres; subtracting half the first sprite's size gives
					// the corner each sprite is moved to.
					entry.x = cx - entries.get(0).sprite.b()/2f;
					entry.y = cy - entries.get(0).sprite.h()/2f;
					entry.sprite.b(entry.x, entry.y);
					cx += entries.get(0).sprite.b() * 1.5f;
					col++;
					
					// Wrapping after 6 matches slotsAcross whenever there are 6 or more entries;
					// with fewer, col never reaches 6.
					if(col == 6) {
						col = 0;
						cx = owner.sceneWidth / 2 - ((float)slotsAcross-1) * entries.get(0).sprite.b() * 1.5f / 2f;
						cy += entries.get(0).sprite.h() * 1.5f;
					}
					
				}
			}
		
	}
}
