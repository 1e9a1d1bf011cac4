/*
 * Runs the level-selection screen: it builds a folder of level entries from asset manifests, lets
 * the player drag that strip sideways, and marks each entry with medals and trophies read from the
 * profile database. Per-track data is cached in trackInfos, which loadTrackInfo fills on demand
 * and refreshLevelStates and showTrackMedals read back. For trophy challenges, saveVehicleSettings
 * first uses checkVehicleUpgrades to confirm that the required vehicle and parts are owned, then
 * writes the chosen setup to the VehicleSetting table and mirrors it into the garage scene's
 * in-memory shop items. downloadCustomLevels compares an online MD5 manifest with the stored
 * hashes and fetches only the changed custom level files to external storage. onLoadScene must run
 * first, since it creates the maps and the root folder that every other method uses.
 */
package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.andengine.c.c_2;
import org.andengine.c.d.a.a;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LevelSelectScene extends BaseScene {

	/**
	 * Entries whose four medal sprites refreshLevelStates resets before it reapplies stored
	 * results.
	 */
	public ArrayList<LevelEntry> levelItems;
	/**
	 * Upper bound on custom level slot numbers; slot n uses array index n - 1, so valid numbers
	 * run from 1 to 18.
	 */
	public static int maxLevels = 18;
	/**
	 * Cache of per-track data keyed by the track path; created in onLoadScene and filled lazily by
	 * loadTrackInfo.
	 */
	public HashMap<String, TrackInfo> trackInfos;

	/**
	 * Set to 6% of unitScale in onLoadScene, e.g. 48 when unitScale is 800.
	 */
	float rowHeight;
	org.andengine.opengl.a.a_2 font;
	/**
	 * X position of the finger at ACTION_DOWN; each ACTION_MOVE measures the drag from here.
	 */
	float touchStartX;
	/**
	 * Folder scroll offset captured at ACTION_DOWN, so a drag is applied relative to where the
	 * strip stood when the touch began.
	 */
	float scrollStart;
	/**
	 * Created in onShow only when the activity's slideHintVisible flag is set; it stays null
	 * otherwise.
	 */
	org.andengine.c.f.e slideHint;
	
	org.andengine.c.f.e returnButton;
	org.andengine.c.f.e syncButton;
	/**
	 * Set by loadVehicleOptions from category-8 VehicleSetting rows with option 0; hasTowBall and
	 * hasTowRope use options 1 and 2.
	 */
	boolean hasTowHook;
	boolean hasTowBall;
	boolean hasTowRope;
	/**
	 * True only when the active vehicle id is 2 or 6.
	 */
	boolean isSpecialVehicle;
	
	/**
	 * Folder whose entries are currently shown; following its parentFolder links always ends at
	 * the root folder loaded in onLoadScene.
	 */
	LevelFolder levelSet;
	
	/**
	 * Passes everything straight to BaseScene; the scene's own state is built later in
	 * onLoadScene.
	 */
	public LevelSelectScene(org.andengine.e.a.b pBaseGameActivity, int width, int height, int unitScale)
    {
		super(pBaseGameActivity, width, height, unitScale);
    }

	/**
	 * Returns the cached TrackInfo for trackPath, creating it on first use. The asset is parsed
	 * only when this call creates the entry and getGameType is true, so a later call with true
	 * returns the cached entry without reading the file again. This method never returns null. It
	 * needs trackInfos, so it can only be called after onLoadScene.
	 */
	public final TrackInfo loadTrackInfo(String trackPath, boolean getGameType){
    	TrackInfo ti = trackInfos.get(trackPath);
    	if (ti == null){
    		ti = new TrackInfo(this);
    		trackInfos.put(trackPath, ti);
    		if (getGameType){
    			InputStream in = null;
    			try {
		    		in = activity.getAssets().open(trackPath);
		    		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		    		parser.setInput(in, "UTF-8");
		    		// Caps the scan at the first two start tags. Tracing it: a root Levelx4x4 tag
		    		// brings the count to 1, and a following trophyChallenge tag takes it to 0 and
		    		// then -1, ending the loop. If the second tag is anything else, the count
		    		// simply reaches 0.
		    		int itemCount = 2;
		    		if (parser != null){
		    			//Only the first start tags are needed
		    			while (parser.getEventType() != XmlPullParser.END_DOCUMENT && itemCount > 0) {
		    				if (parser.getEventType() == XmlPullParser.START_TAG) {
		    					itemCount--;
		    					String name = parser.getName();
		    					if (name.equals("Levelx4x4")) {
		    						String gType = parser.getAttributeValue(null, "game_type");
		    						if (gType != null){
		    							ti.gameType = Integer.parseInt(gType);
		    						}
		    					} else if (name.equals("trophyChallenge")) {
		    						// The extra decrement ends the scan once the trophyChallenge
		    						// tag is read, even when it is the very first tag.
		    						itemCount--;
			   						String tLimit = parser.getAttributeValue(null, "timelimit");
			   						if (tLimit != null){
			   							ti.trophy.timeLimit = Integer.parseInt(tLimit);
			   						}
			   						String vehicleId = parser.getAttributeValue(null, "vehicleid");
			   						if (vehicleId != null){
			   							ti.trophy.vehicleId = Integer.parseInt(vehicleId);
			   						}
			   						String tyreSizeId = parser.getAttributeValue(null, "tyresizeid");
			   						if (tyreSizeId != null){
			   							ti.trophy.tyreSize = Integer.parseInt(tyreSizeId);
			   						}
			   						String liftKitId = parser.getAttributeValue(null, "liftkitid");
			   						if (liftKitId != null){
			   							ti.trophy.liftKit = Integer.parseInt(liftKitId);
			   						}
			   						String springKitId = parser.getAttributeValue(null, "springkitid");
			   						if (springKitId != null){
			   							ti.trophy.springKit = Integer.parseInt(springKitId);
			   						}
			   						String shockKitId = parser.getAttributeValue(null, "shockkitid");
			   						if (shockKitId != null){
			   							// Shock kits share category 3 with springs but use options
			   							// 5 to 9, so the file's index is shifted by 5 (shockkitid
			   							// 2 becomes option 7). checkVehicleUpgrades and
			   							// saveVehicleSettings rely on that shift.
			   							ti.trophy.shockKit = 5 + Integer.parseInt(shockKitId);
			   						}
			   						String weightKitId = parser.getAttributeValue(null, "weightkitid");
			   						if (weightKitId != null){
			   							ti.trophy.weightKit = Integer.parseInt(weightKitId);
			   						}
			   						String tractionKitId = parser.getAttributeValue(null, "tractionkitid");
			   						if (tractionKitId != null){
			   							ti.trophy.tractionKit = Integer.parseInt(tractionKitId);
			   						}
			   						// The lugKitid attribute feeds treadKit, which
			   						// checkVehicleUpgrades maps to tyre-category items 7 to 9.
			   						String lugKitId = parser.getAttributeValue(null, "lugKitid");
			   						if (lugKitId != null){
			   							ti.trophy.treadKit = Integer.parseInt(lugKitId);
			   						}
			   						String wheelType = parser.getAttributeValue(null, "wheeltype");
			   						if (wheelType != null){
			   							ti.trophy.wheelType = Integer.parseInt(wheelType);
			   						}
        	    					// For the tow flags and the numbered upgrade flags, only the
        	    					// presence of the attribute counts; its value is never read.
        	    					if (parser.getAttributeValue(null, "towhook") != null){
        	    						ti.trophy.towHook = true;
            	    				}
        	    					if (parser.getAttributeValue(null, "towball") != null){
        	    						ti.trophy.towBall = true;
            	    				}
        	    					if (parser.getAttributeValue(null, "towrope") != null){
        	    						ti.trophy.towRope = true;
            	    				}
			   						String luggage = parser.getAttributeValue(null, "luggage");
			   						if (luggage != null){
			   							ti.trophy.luggage = Integer.parseInt(luggage);
			   						}
			   						if (parser.getAttributeValue(null, "engine0") != null){
			   							ti.trophy.engineUpgrades[0] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine1") != null){
			   							ti.trophy.engineUpgrades[1] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine2") != null){
			   							ti.trophy.engineUpgrades[2] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine3") != null){
			   							ti.trophy.engineUpgrades[3] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine4") != null){
			   							ti.trophy.engineUpgrades[4] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine5") != null){
			   							ti.trophy.engineUpgrades[5] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine6") != null){
			   							ti.trophy.engineUpgrades[6] = true;
			   						}
			   						if (parser.getAttributeValue(null, "engine7") != null){
			   							ti.trophy.engineUpgrades[7] = true;
			   						}
			   						if (parser.getAttributeValue(null, "axle0") != null){
			   							ti.trophy.axleUpgrades[0] = true;
			   						}
			   						if (parser.getAttributeValue(null, "axle1") != null){
			   							ti.trophy.axleUpgrades[1] = true;
			   						}
			   						if (parser.getAttributeValue(null, "drivetrain0") != null){
			   							ti.trophy.driveTrainUpgrades[0] = true;
			   						}
			   						if (parser.getAttributeValue(null, "drivetrain1") != null){
			   							ti.trophy.driveTrainUpgrades[1] = true;
			   						}
			   						if (parser.getAttributeValue(null, "drivetrain2") != null){
			   							ti.trophy.driveTrainUpgrades[2] = true;
			   						}
			   						// Only drive-train slots 0 to 2, 5 and 6 come from the file;
			   						// slots 3 and 4 are the brake options, which
			   						// saveVehicleSettings sets from brakeKit instead.
			   						if (parser.getAttributeValue(null, "drivetrain5") != null){
			   							ti.trophy.driveTrainUpgrades[5] = true;
			   						}
			   						if (parser.getAttributeValue(null, "drivetrain6") != null){
			   							ti.trophy.driveTrainUpgrades[6] = true;
			   						}
			   						if (parser.getAttributeValue(null, "strength0") != null){
			   							ti.trophy.strengthUpgrades[0] = true;
			   						}
			   						if (parser.getAttributeValue(null, "strength1") != null){
			   							ti.trophy.strengthUpgrades[1] = true;
			   						}
			   						if (parser.getAttributeValue(null, "strength2") != null){
			   							ti.trophy.strengthUpgrades[2] = true;
			   						}
			   						if (parser.getAttributeValue(null, "strength3") != null){
			   							ti.trophy.strengthUpgrades[3] = true;
			   						}
			   						if (parser.getAttributeValue(null, "strength4") != null){
			   							ti.trophy.strengthUpgrades[4] = true;
			   						}
		    					}
		    				}
		    				// Advances to the next event; without this the loop would keep seeing
		    				// the same event forever.
		    				parser.next();
		    			}
		    		}
    			} catch (IOException e) {
    			} catch (XmlPullParserException e) {
    				e.printStackTrace();
    			} finally {
    				// Closes the asset stream on every path, including parse failures.
    				LevelScene.closeStream(in);
    			}
    			//Save the type of level this is
    			{
			        // Runs even when reading failed, so it records whatever gameType the new
			        // TrackInfo holds. INSERT OR REPLACE keeps a single row per track path.
			        ProfileDatabaseHelper handle = new ProfileDatabaseHelper(activity.getBaseContext());
					SQLiteDatabase db = handle.getWritableDatabase();
		            db.execSQL("INSERT OR REPLACE INTO TrackInfo (id_track, gameType) VALUES (?," + ti.gameType + ");", new Object[]{trackPath});
		            db.close();
    			}
    		}
    	}
    	return ti;
    }

	//Item categories: 0 tyres, 1 tyre size, 2 lift kit, 3 springs and shocks, 4 engine,
	//5 axle, 6 drive train and brakes, 7 strength, 8 towing, luggage and weight balance
	private boolean checkVehicleUpgrades(VehicleSetup vsetup, boolean showError){
		// Decides whether every part in vsetup is owned for vsetup.vehicleId, working through one
		// category at a time. Each missing part clears canSelect. When showError is true, each
		// missing part also adds a line to the text that is finally shown in a dialog. When
		// showError is false, missingUpgrades stays null and is never appended to.
		VehicleShopScene vehicleShop = ((Adventures4x4Activity)activity).sceneManager.garageScene;
		boolean canSelect = true;
		String missingUpgrades = null;
		if (showError){
			// Vehicle ids start at 0, so the number shown is one higher; vehicleId 0 appears as
			// "#1".
			missingUpgrades = "This challenge requires vehicle #" + (vsetup.vehicleId + 1) + " with these upgrades:\n\n";
		}
		// Ownership of the vehicle itself is checked, but it adds no line to the message.
		if (vehicleShop.vehicleStates[vsetup.vehicleId].owned){
		} else {
			canSelect = false;
		}
		// Tyre types 0 to 3 map directly to items 0 to 3 of category 0. Any other value, such as
		// -1, matches no case and so adds no requirement; the same holds for tread, traction,
		// brake and weight kits below.
		switch (vsetup.wheelType){
		case 0:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][0].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][0].purchased){
				missingUpgrades += " Road tyres\n";
			}
			break;
		case 1:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][1].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][1].purchased){
				missingUpgrades += " Rock tyres\n";
			}
			break;
		case 2:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][2].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][2].purchased){
				missingUpgrades += " Mud tyres\n";
			}
			break;
		case 3:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][3].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][3].purchased){
				missingUpgrades += " Snow tyres\n";
			}
			break;
		}
		// Tread kits 0 to 2 map to category-0 items 7 to 9, and traction kits 0 to 2 (next switch)
		// map to items 4 to 6.
		switch (vsetup.treadKit){
		case 0: 
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][7].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][7].purchased){
				missingUpgrades += " Custom tread - Moderate\n";
			}
			break;
		case 1: 
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][8].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][8].purchased){
				missingUpgrades += " Custom tread - Aggressive\n";
			}
			break;
		case 2:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][9].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][9].purchased){
				missingUpgrades += " Custom tread - Extreme\n";
			}
			break;
		}
		switch (vsetup.tractionKit){
		case 0: 
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][4].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][4].purchased){
				missingUpgrades += " Traction upgrade 1\n";
			}
			break;
		case 1:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][5].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][5].purchased){
				missingUpgrades += " Traction upgrade 2\n";
			}
			break;
		case 2:
			if (!vehicleShop.shopItems[vsetup.vehicleId][0][6].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][0][6].purchased){
				missingUpgrades += " Ultra-traction upgrade\n";
			}
			break;
		}
		// Brake kits 0 and 1 live in the drive-train category as items 3 and 4.
		switch (vsetup.brakeKit){
		case 0: 
			if (!vehicleShop.shopItems[vsetup.vehicleId][6][3].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][6][3].purchased){
				missingUpgrades += " Carbon ceramic brake upgrade\n";
			}
			break;
		case 1:
			if (!vehicleShop.shopItems[vsetup.vehicleId][6][4].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][6][4].purchased){
				missingUpgrades += " Competition brake upgrade\n";
			}
			break;
		}
		// Weight kits 0 and 1 are items 6 and 7 of category 8, after the tow parts (0 to 2) and
		// the luggage slots (3 to 5).
		switch (vsetup.weightKit){
		case 0:
			if (!vehicleShop.shopItems[vsetup.vehicleId][8][6].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][8][6].purchased){
				missingUpgrades += " Weight balance kit 1\n";
			}
			break;
		case 1:
			if (!vehicleShop.shopItems[vsetup.vehicleId][8][7].purchased){
				canSelect = false;
			}
			if (showError && !vehicleShop.shopItems[vsetup.vehicleId][8][7].purchased){
				missingUpgrades += " Weight balance kit 2\n";
			}
			break;
		}
		// These four indexes are always checked, with no "none" value. shockKit already carries
		// the +5 offset, so it lands on options 5 to 9 of category 3.
		if (!vehicleShop.shopItems[vsetup.vehicleId][1][vsetup.tyreSize].purchased){
			if (showError){
				missingUpgrades += " " + VehicleShopScene.partLabels[1][vsetup.tyreSize] + "\n";
			}
			canSelect = false;
		}
		if (!vehicleShop.shopItems[vsetup.vehicleId][2][vsetup.liftKit].purchased){
			if (showError){
				missingUpgrades += " " + VehicleShopScene.partLabels[2][vsetup.liftKit] + "\n";
			}
			canSelect = false;
		}
		if (!vehicleShop.shopItems[vsetup.vehicleId][3][vsetup.springKit].purchased){
			if (showError){
				missingUpgrades += " " + VehicleShopScene.partLabels[3][vsetup.springKit] + "\n";
			}
			canSelect = false;
		}
		if (!vehicleShop.shopItems[vsetup.vehicleId][3][vsetup.shockKit].purchased){
			if (showError){
				missingUpgrades += " " + VehicleShopScene.partLabels[3][vsetup.shockKit] + "\n";
			}
			canSelect = false;
		}
		if (vsetup.towHook && !vehicleShop.shopItems[vsetup.vehicleId][8][0].purchased){
			if (showError){
				missingUpgrades += " Tow hook\n";
			}
			canSelect = false;
		}
		if (vsetup.towBall && !vehicleShop.shopItems[vsetup.vehicleId][8][1].purchased){
			if (showError){
				missingUpgrades += " Tow ball\n";
			}
			canSelect = false;
		}
		if (vsetup.towRope && !vehicleShop.shopItems[vsetup.vehicleId][8][2].purchased){
			if (showError){
				missingUpgrades += " Tow rope\n";
			}
			canSelect = false;
		}
		((Adventures4x4Activity)activity).sceneManager.setupState.luggage = vsetup.luggage;
		// Luggage 1, 2 or 3 requires items 3, 4 or 5 of category 8; a value of 0 requires nothing.
		if (vsetup.luggage == 1 && !vehicleShop.shopItems[vsetup.vehicleId][8][3].purchased){
			if (showError){
				missingUpgrades += " One luggage slot\n";
			}
			canSelect = false;
		}
		if (vsetup.luggage == 2 && !vehicleShop.shopItems[vsetup.vehicleId][8][4].purchased){
			if (showError){
				missingUpgrades += " Two luggage slots\n";
			}
			canSelect = false;
		}
		if (vsetup.luggage == 3 && !vehicleShop.shopItems[vsetup.vehicleId][8][5].purchased){
			if (showError){
				missingUpgrades += " Three luggage slots\n";
			}
			canSelect = false;
		}
		// In silent mode the first missing upgrade is enough to answer, so the loop stops there.
		// In error mode it keeps going so that every missing part gets listed.
		for (int x = 0; x < vsetup.engineUpgrades.length; x++){
			if (vsetup.engineUpgrades[x] && !vehicleShop.shopItems[vsetup.vehicleId][4][x].purchased){
				if (!showError){
					canSelect = false;
					break;
				}
				canSelect = false;
				missingUpgrades += " Engine upgrade: " + VehicleShopScene.partNames[4][x] + "\n";
			}
		}
		for (int x = 0; x < vsetup.axleUpgrades.length; x++){
			if (vsetup.axleUpgrades[x] && !vehicleShop.shopItems[vsetup.vehicleId][5][x].purchased){
				if (!showError){
					canSelect = false;
					break;
				}
				canSelect = false;
				missingUpgrades += " Axle upgrade: " + VehicleShopScene.partNames[5][x] + "\n";
			}
		}
		for (int x = 0; x < vsetup.driveTrainUpgrades.length; x++){
			if (vsetup.driveTrainUpgrades[x] && !vehicleShop.shopItems[vsetup.vehicleId][6][x].purchased){
				if (!showError){
					canSelect = false;
					break;
				}
				canSelect = false;
				missingUpgrades += " Drive train upgrade: " + VehicleShopScene.partNames[6][x] + "\n";
			}
		}
		for (int x = 0; x < vsetup.strengthUpgrades.length; x++){
			if (vsetup.strengthUpgrades[x] && !vehicleShop.shopItems[vsetup.vehicleId][7][x].purchased){
				if (!showError){
					canSelect = false;
					break;
				}
				canSelect = false;
				missingUpgrades += " Strength upgrade: " + VehicleShopScene.partNames[7][x] + "\n";
			}
		}
		if (showError){
			// Shown on the UI thread because this method can run off it.
			activity.runOnUiThread(new TrophyRequirementsDialog(this, missingUpgrades));
		}
		return canSelect;	
	}

	//Selects one option of a range within a category and deselects the rest
	private static void setSettingRange(VehicleShopScene vehicleShop, int endOption, int startOption, int vehicleId, int category, int selectedOption){
		// Walks the options from startOption up to endOption - 1, for example 5 to 9 for shocks.
		// Only selectedOption gets inUse and state 2; any other option at state 2 drops back to 1,
		// and other states are left alone. A selectedOption outside the range, such as 4 + (-1) =
		// 3 for traction when there is no kit, simply clears the whole range.
		for (; startOption < endOption; startOption++){
			vehicleShop.shopItems[vehicleId][category][startOption].inUse = selectedOption == startOption;
			if (vehicleShop.shopItems[vehicleId][category][startOption].state == 2){
				vehicleShop.shopItems[vehicleId][category][startOption].state = 1;
			}
			if (selectedOption == startOption){
				vehicleShop.shopItems[vehicleId][category][startOption].state = 2;
			}
		}
	}

	/**
	 * Single-option form of setSettingRange for the multi-select categories: selecting sets state
	 * 2, and deselecting drops state 2 back to 1.
	 */
	private static void setSetting(VehicleShopScene vehicleShop, int vehicleId, int category, int option, boolean selected){
		vehicleShop.shopItems[vehicleId][category][option].inUse = selected;
		if (selected){
			vehicleShop.shopItems[vehicleId][category][option].state = 2;
		} else if (vehicleShop.shopItems[vehicleId][category][option].state == 2){
			vehicleShop.shopItems[vehicleId][category][option].state = 1;
		}
	}

	/**
	 * Copies the URL's text into destFile one line at a time, writing each line with the platform
	 * line separator, so every line, including the last, ends with that separator. Returns true
	 * only after the full copy has been written and closed. Any failure is reported in a toast on
	 * the UI thread, and false is returned.
	 */
	private boolean downloadFile(String url, File destFile){
		boolean result = false;
		// Creates the custom-levels directory on first use so that opening the output file can
		// succeed.
		destFile.getParentFile().mkdirs();
		String newLine = System.getProperty("line.separator");
		BufferedReader in = null;
		FileOutputStream fOut = null;
		try {
			URL urlObj = new URL(url);
			// The stream is opened first, so a file the server lacks leaves the old copy as it was.
			in = new BufferedReader(new InputStreamReader(urlObj.openStream()));
			fOut = new FileOutputStream(destFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				myOutWriter.write(inputLine + newLine);
			}
			in.close();
			myOutWriter.close();
			fOut.close();
			result = true;
		} catch (MalformedURLException e1) {
			activity.runOnUiThread(new UrlErrorToast(this, e1));
		} catch (IOException e1) {
			activity.runOnUiThread(new IoErrorToast(this, destFile, e1));
		} finally {
			LevelScene.closeStream(in);
			LevelScene.closeStream(fOut);
	    }
		return result;
	}

	/**
	 * Loads the stored hashes into slots.md5s, downloads manifest.md5, and flags each slot whose
	 * hash in the manifest differs from the stored one. The flagged slot also takes the new hash,
	 * which downloadCustomLevels saves once that file arrives. Returns the number of flagged
	 * slots, or 0 on any failure, so the caller downloads nothing in that case.
	 */
	private int syncManifest(LevelSlots slots, String downloadUri){
		int downloadCount = 0;
		
		//Get a list of MD5 names
        ProfileDatabaseHelper handle = new ProfileDatabaseHelper(activity.getBaseContext());
		SQLiteDatabase db = handle.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT key,value FROM System WHERE key LIKE 'custommd5-%';", null);
        if (c.moveToFirst()) {
            while ( c.isAfterLast() == false ) {
            	// The key prefix "custommd5-" is 10 characters long, so substring(10) leaves the
            	// slot number: "custommd5-7" gives 7 and fills index 6. Slot numbers outside 1 to
            	// maxLevels are ignored.
            	int levelNum = Integer.parseInt((c.getString(0).substring(10)));
            	if (levelNum > 0 && levelNum <= maxLevels){
            		slots.md5s[levelNum - 1] = c.getString(1);
            	}
                c.moveToNext();
            }
        }
        c.close();
		db.close();
		
		//Grab a copy of the manifest
		File sdcard = Environment.getExternalStorageDirectory();
		// Stored under the app's folder on external storage, next to the custom level files
		// written by downloadCustomLevels.
		File destFile = new File(sdcard, "Android/data/" + activity.getApplicationInfo().packageName + "/levels/custom/manifest.md5");
		if (!downloadFile(downloadUri + "manifest.md5", destFile)){
			activity.runOnUiThread(new SignatureMissingToast(this, downloadUri));
		} else {
			BufferedInputStream in = null;
			try {
				//Read the manifest 
				File manifestFile = new File(sdcard + "/Android/data/" + activity.getApplicationInfo().packageName + "/levels/custom/manifest.md5");
				in = new BufferedInputStream(new FileInputStream(manifestFile));
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "UTF-8");
				if (parser != null){
					while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("level")){
							String levelNum = parser.getAttributeValue(null, "num");
							String levelMD5 = parser.getAttributeValue(null, "md5");
							if (levelNum != null && levelMD5 != null){
								int levelInt = Integer.parseInt(levelNum);
								//Check if this level needs to update, and the required level will fit
								if (levelInt > 0 && levelInt <= maxLevels){
									if (!slots.md5s[levelInt - 1].equals(levelMD5)){
										//Mark the level for download and remember its new MD5
										if (!slots.outdated[levelInt - 1]){
											slots.outdated[levelInt - 1] = true;
											slots.md5s[levelInt - 1] = levelMD5;
											downloadCount++;
										}
									}
								}
							}
						}
						parser.next();
					}
					// Reached only when the whole manifest parsed and no slot differed.
					if (downloadCount == 0){
						activity.runOnUiThread(new UpToDateToast(this));
					}
				}
			} catch (IOException e) {
				activity.runOnUiThread(new ManifestIoErrorToast(this, e));
				e.printStackTrace();
				// A bad manifest cancels the whole sync, even if some slots had already been
				// flagged.
				downloadCount = 0;
			} catch (XmlPullParserException e1) {
				activity.runOnUiThread(new ManifestXmlErrorToast(this, e1));
				e1.printStackTrace();
				downloadCount = 0;
			} finally {
				LevelScene.closeStream(in);
			}
		}		
		if (downloadCount > 0){
			activity.runOnUiThread(new DownloadCountToast(this, downloadCount));
		}
		return downloadCount;
	}

	protected final void showSyncDialog() {
		// Posted to the UI thread; downloadCustomLevels calls this instead of syncing when the
		// full game is locked.
		activity.runOnUiThread(new EditorHelpDialogTask(this));
	}
	
	@Override
	public final void onLoadScene() {
		// Plain colour background; onShow may replace it with a picture unless the device is in
		// low-memory mode.
		this.background = new a(0.47f, 0.75f, 0.93f, 1);
		
		this.rowHeight = 0.06f * this.unitScale;
		org.andengine.opengl.c.d.b returnTex = ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("level_return.png");
		org.andengine.opengl.d.e vbo = this.activity.v();
		
		this.returnButton = new TouchOnlyButton(this, this.originX, this.originY, returnTex, vbo);
		this.b((c_2) this.returnButton);
		this.a((org.andengine.c.d.d) this.returnButton);
		this.returnButton.c(false);
		
		org.andengine.opengl.c.d.b syncTex = ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("level_sync.png");
		vbo = this.activity.v();
		
		// Placed next to returnButton, offset along x by 1.2 times returnButton.d_4.
		this.syncButton = new ConditionalTouchButton(this, this.originX + this.returnButton.d_4 * 1.2f, this.originY, syncTex, vbo);
		this.b((c_2) this.syncButton);
		this.a((org.andengine.c.d.d) this.syncButton);
		this.syncButton.c(false);
		
		this.needsUpdate = false;
    	// The font size scales with the device: 60 times scaleFactor, for example 90 when
    	// scaleFactor is 1.5.
    	this.font = org.andengine.opengl.a.b.a(this.activity.x(), this.activity.w(), Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 60F * ((Adventures4x4Activity)this.activity).scaleFactor, org.andengine.f.e.a.E);
    	this.font.b();
    	
    	// loadTrackInfo and refreshLevelStates dereference these, so they must exist before either
    	// of them runs.
    	trackInfos = new HashMap<>();
    	levelItems = new ArrayList<>();
        
        // Loads the root folder from the "level" assets with index -1. The result is null if that
        // folder's manifest names no known folder type.
        levelSet = loadLevelSet("level", -1);
    }

	/**
	 * Picks a background, restores the folder indicated by the activity's menuState, selects tab
	 * 1, and adds the slide hint when enabled.
	 */
	@Override
	public final void onShow() {
		if (!((Adventures4x4Activity)this.activity).lowMemoryMode){
			String backgroundName = "city";
			// The random number truncates to 0 or 1, so city0.png and city1.png are equally
			// likely.
			if (((int)(Math.random() * 2)) == 0){
				backgroundName = backgroundName + "0.png";
			} else {
				backgroundName = backgroundName + "1.png";
			}
	    	org.andengine.c.f.e backgroundSprite = new org.andengine.c.f.e(0, originY, ((Adventures4x4Activity)this.activity).backgroundAssets.getRegion(backgroundName), this.activity.v());
	    	float baseLocation = this.sceneHeight - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("basetab_on.png").c();
	    	backgroundSprite.G();
	    	backgroundSprite.f((baseLocation + 1) / backgroundSprite.e_4);
			// How far the scaled sprite's i() exceeds the scene width; the sprite is then shifted
			// left by a random fraction of that amount so a different part shows each time.
			float spriteWidth = backgroundSprite.i() - sceneWidth;
			backgroundSprite.c(this.originX - spriteWidth * (float)Math.random());
			this.background = new org.andengine.c.d.a.f(backgroundSprite);
		}
		// A menuState of -1 means no subfolder is open, so the current folder is shown again.
		if (((Adventures4x4Activity)this.activity).menuState == -1){
	        this.setLevelSet(this.levelSet);
		} else {
			// menuState is the folder's index in the root strip
			LevelFolder root = this.levelSet;
			while (root.parentFolder != null) {
				root = root.parentFolder;
			}
	        this.setLevelSet(root.entries.get(((Adventures4x4Activity)this.activity).menuState).subFolder);
	        this.returnButton.c(true);
		}
        
        super.selectTab(1);
        
		if (((Adventures4x4Activity)this.activity).slideHintVisible){
	    	org.andengine.opengl.c.d.b hintRegion = ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("slide_for_more.png");
			slideHint = new org.andengine.c.f.e(this.sceneWidth / 2 - hintRegion.b() / 2, this.originY + hintRegion.c(), hintRegion, this.activity.v());
	        b((c_2) slideHint);
	        
	        //Hide the hint once a playground level has been scored
	        ProfileDatabaseHelper handle = new ProfileDatabaseHelper(((Adventures4x4Activity)this.activity).getBaseContext());
			SQLiteDatabase db = handle.getReadableDatabase();
	        // Key 2 holds the medal level, so Value > 0 means the active profile has at least a
	        // bronze on some playground track.
	        Cursor c = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1500_playground%' AND Key=2 AND Value>0 AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, null);
	        if (c.moveToFirst()){
            	if (c.getInt(0) > 0){
            		this.slideHint.c(false);
            	}
	        }
	        c.close();
			db.close();
		}
	}

	/**
	 * When the full game is unlocked, this reads the download URI and syncs the manifest, then
	 * fetches each flagged slot as levelNN.xml. Each file that arrives gets its hash saved and the
	 * old results for that level cleared. One toast at the end summarises the counts.
	 */
	final void downloadCustomLevels() {
		//Without the full game, show a dialog instead of downloading
		int failCount = 0;
		if (!((Adventures4x4Activity)this.activity).fullGameUnlocked){
			showSyncDialog();
		} else {
			LevelSlots slots = new LevelSlots(this);
			
			//Read the downloadURI setting
			ProfileDatabaseHelper handle = new ProfileDatabaseHelper(this.activity.getBaseContext());
			SQLiteDatabase db = handle.getReadableDatabase();
	        Cursor c = db.rawQuery("SELECT value FROM System WHERE key='downloadURI';", null);
	        if (c.moveToFirst()) {
	        	String downloadURI = c.getString(0);
	        	while (downloadURI.endsWith("/")){
	        		downloadURI = downloadURI.substring(0, downloadURI.length() - 1);
	        	}
	        	if (downloadURI.equals("")){
	        		this.activity.runOnUiThread(new DownloadUriInvalidToast(this));
	        	} else {
	        		//Append a trailing slash
	        		downloadURI = downloadURI + "/";
	        		
	        		//Sync the manifest
	        		if (syncManifest(slots, downloadURI) > 0){
	        			
	        			//Look for updated levels
	        			File sdcard = Environment.getExternalStorageDirectory();
	        			int successCount = 0;
	        			for (int x = 1; x <= LevelSelectScene.maxLevels; x++){
	        				if (slots.outdated[x -1]){
	        					// Slot numbers are zero-padded to two digits: slot 7 becomes
	        					// level07.xml and slot 12 becomes level12.xml.
	        					File destFile = new File(sdcard, "Android/data/" + this.activity.getApplicationInfo().packageName + "/levels/custom/level" + (x < 10 ? "0" : "") + x + ".xml");
	        					if (!downloadFile(downloadURI + "level" + (x < 10 ? "0" : "") + x + ".xml", destFile)){
	        						// On failure the stored hash keeps its old value, so the next
	        						// sync flags this slot again.
	        						failCount++;
	        						this.activity.runOnUiThread(new LevelNotFoundToast(this, downloadURI + "level" + (x < 10 ? "0" : "") + x + ".xml"));
	        					} else {
	        						successCount++;
	        						//Update the MD5 name
	        						ProfileDatabaseHelper writeHandle = new ProfileDatabaseHelper(this.activity.getBaseContext());
	        						SQLiteDatabase writableDb = writeHandle.getWritableDatabase();
	        			            // Deleting the key before inserting it keeps exactly one row
	        			            // per slot; the new hash came from the manifest by way of
	        			            // syncManifest.
	        			            writableDb.execSQL("DELETE FROM System WHERE key='custommd5-" + x + "';");
	        			            writableDb.execSQL("INSERT INTO System (key,value) VALUES ('custommd5-" + x + "',?);", new Object[]{slots.md5s[x - 1]});
	        			            //Clear the track state entry for this track
	        			            writableDb.execSQL("DELETE FROM TrackState WHERE id_track LIKE '%/levels/custom/level" + (x < 10 ? "0" : "") + x + ".xml';");
	        			            // Reloads the medals now, so the cleared results disappear
	        			            // from the screen.
	        			            refreshLevelStates();
	        			            writableDb.close();
	        					}
	        				} 
	        			}
	        			// For example, 1 success and 2 failures give "Download complete: 1 file
	        			// retrieved, 2 failed"; with no failures the tail is left off.
	        			String msg = "Download complete: " + successCount + " file" + ((successCount == 1) ? "" : "s") + " retrieved" + ((failCount > 0) ? ", " + failCount + " failed" : "");
	        			this.activity.runOnUiThread(new ToastMessage(this, msg));
	        		}
	        	}
	        } else {
        		this.activity.runOnUiThread(new DownloadUriMissingToast(this));
	        }
			c.close();
			db.close();
		}
	}

	/**
	 * Recomputes the tow flags and isSpecialVehicle for the active profile and vehicle. Every flag
	 * is reset first, so the result depends only on the current rows.
	 */
	public final void loadVehicleOptions(){
		ProfileDatabaseHelper handle = new ProfileDatabaseHelper(this.activity.getBaseContext());
		SQLiteDatabase db = handle.getReadableDatabase();
		this.hasTowHook = false;
		this.hasTowBall = false;
		this.hasTowRope = false;
		this.isSpecialVehicle = false;
		if (((Adventures4x4Activity)activity).activeVehicle == 2 || ((Adventures4x4Activity)activity).activeVehicle == 6){
			this.isSpecialVehicle = true;
		}
        // A tow option counts when it is either owned or selected; options 0, 1 and 2 are the same
        // hook, ball and rope items that checkVehicleUpgrades checks.
        Cursor cd = db.rawQuery("SELECT SettingOption FROM VehicleSetting WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + ((Adventures4x4Activity)activity).activeVehicle + " AND SettingCategory=8 AND (Owned=1 OR Selected=1)", null);
        if (cd.moveToFirst()) {
            while (cd.isAfterLast() == false) {
            	if (cd.getInt(0) == 0){
            		this.hasTowHook = true;
            	}
            	if (cd.getInt(0) == 1){
            		this.hasTowBall = true;
            	}
            	if (cd.getInt(0) == 2){
            		this.hasTowRope = true;
            	}
                cd.moveToNext();
            }
        }
        cd.close();
		db.close();
	}
	
	/**
	 * Reads folderPath/manifest.xml from the assets and builds a LevelFolder from it. The folder
	 * type "sublevels" gives 0 and "levels" gives 1. Any other type, or a manifest that cannot be
	 * read, gives null.
	 */
	final LevelFolder loadLevelSet(String folderPath, int folderIndex){
		//Read the folder manifest
		String extProvider = null;
		String manifestPath = folderPath + "/manifest.xml";
		AssetManager assetManager = this.activity.getAssets();
		InputStream in = null;
		String folderType = "";
		try {
			in = assetManager.open(manifestPath);			
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            if (parser != null){
            	while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            		if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("folder_manifest")) {
            			folderType = parser.getAttributeValue(null, "foldertype");
            			extProvider = parser.getAttributeValue(null, "extsource");
            			if (extProvider != null){
            				// Redirects the folder to external storage: extsource "levels/custom"
            				// gives "<external storage>/Android/data/<package>/levels/custom".
            				// This is the directory downloadCustomLevels writes into.
            				folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + activity.getApplicationInfo().packageName + "/" + extProvider;
            			}
            		}
            		parser.next();
            	}
            }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			LevelScene.closeStream(in);
		}
		int folderTypeInt = -1;
		if (folderType.equals("sublevels")){
			folderTypeInt = 0;
		}
		if (folderType.equals("levels")){
			folderTypeInt = 1;
		}
		LevelFolder levelFolder = null;
		if (folderTypeInt != -1){
			// The final flag tells the folder, and its entry loading, that the path points to
			// external storage rather than to the assets.
			levelFolder = new LevelFolder(this, folderTypeInt, folderPath, folderIndex, (extProvider != null));
			levelFolder.loadEntries(folderPath, extProvider != null);
		}
		return levelFolder;
	}
	
	/**
	 * Clears menuState so that onShow will not reopen a subfolder, moves up one level if there is
	 * one, and passes false to c on both buttons.
	 */
	public final void deselectTrack(){
		((Adventures4x4Activity)activity).menuState = -1;
		if (this.levelSet.parentFolder != null){
			this.setLevelSet(this.levelSet.parentFolder);
		}
		this.returnButton.c(false);
		this.syncButton.c(false);
	}
	
	/**
	 * A null or empty folder is ignored, so the current one stays on screen. Otherwise the old
	 * folder's sprites go through b and c, and the new folder's sprites go through b and a, the
	 * same pair onLoadScene uses for its buttons.
	 */
	public final void setLevelSet(LevelFolder levelSet){
		if (levelSet != null && levelSet.entries.size() > 0){
			//Clear out the old selection
			if (this.levelSet != null){
				for (LevelEntry level : this.levelSet.entries){
					b((org.andengine.c.d.d) level.sprite);
					c(level.sprite);
				}
			}
			
			//Set up new selection
			this.levelSet = levelSet;
			for (LevelEntry level : this.levelSet.entries){
				b((c_2) level.sprite);
				a((org.andengine.c.d.d) level.sprite);
			}
		}
	}
	
	/**
	 * Uses the cached TrackInfo without parsing, and uses ti.entry without the null check made in
	 * refreshLevelStates, so trackPath is expected to belong to a loaded entry.
	 */
	public final void showTrackMedals(String trackPath, boolean trophyWon, int medal){
		TrackInfo ti = this.loadTrackInfo(trackPath, false);
		switch (medal){
		// The cases fall through on purpose: 3 reaches gold, silver and bronze, 2 reaches silver
		// and bronze, and 1 reaches only bronze.
		case 3:
			ti.entry.goldMedal.c(true);
		case 2:
			ti.entry.silverMedal.c(true);
		case 1:
			ti.entry.bronzeMedal.c(true);
			break;
		}
		if (trophyWon){
			ti.entry.trophyMedal.c(true);
		}
	}
	
	/**
	 * Vehicle options are reloaded before the level states are redrawn.
	 */
	public final void refreshState(){
		this.loadVehicleOptions();
		this.refreshLevelStates();
	}
	
	/**
	 * Clears every medal and then reapplies the active profile's stored results.
	 */
	private void refreshLevelStates(){
		//Update the state based on data read from the database.
        ProfileDatabaseHelper handle = new ProfileDatabaseHelper(this.activity.getBaseContext());
		SQLiteDatabase db = handle.getReadableDatabase();
		Iterator<LevelEntry> i = this.levelItems.iterator();
		while (i.hasNext()){
			LevelEntry li = i.next();
			li.trophyMedal.c(false);
			li.goldMedal.c(false);
			li.silverMedal.c(false);
			li.bronzeMedal.c(false);
		}
		//Key 2 holds the medal level, key 3 the trophy result
        Cursor cd = db.rawQuery("SELECT id_track,key,Value FROM TrackState WHERE (key=2 OR key=3) AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, null);
        if (cd.moveToFirst()) {
            while (cd.isAfterLast() == false) {
            	// Tracks found in the database but not shown still get a cached TrackInfo. Their
            	// entry is null, so the check below skips them.
            	TrackInfo ti = this.loadTrackInfo(cd.getString(0), false);
            	if (ti != null){
            		if (ti.entry != null){
		            	if (cd.getInt(1) == 2){
		            		// The same fall-through cascade as showTrackMedals: a value of 2
		            		// lights silver and bronze.
		            		switch (cd.getInt(2)){
		            		case 3:
		            			ti.entry.goldMedal.c(true);
		            		case 2:
		            			ti.entry.silverMedal.c(true);
		            		case 1:
		            			ti.entry.bronzeMedal.c(true);
		            		}
		            	} else {
		            		if (cd.getInt(1) == 3){
		            			// The trophy is shown only for a value of 1, but rating stores any
		            			// key-3 value.
		            			if (cd.getInt(2) == 1){
		            				ti.entry.trophyMedal.c(true);
		            			}
		            			ti.rating = cd.getInt(2);
		            		}
		            	}
            		}
            	}
                cd.moveToNext();
            }
        }
        cd.close();
		db.close();
	}
	
	/**
	 * Returns false, after showing the missing-parts dialog, when the setup cannot be used.
	 * Otherwise, for each category it first clears Selected in the database, then sets the chosen
	 * options, then mirrors the result into the garage's shopItems. Finally it records the vehicle
	 * as the profile's active vehicle.
	 */
	final boolean saveVehicleSettings(VehicleSetup vsetup){
		VehicleShopScene vehicleShop = ((Adventures4x4Activity)this.activity).sceneManager.garageScene;
		// The silent pass decides the result; the second pass runs only to build and show the list
		// of missing parts.
		boolean canSelect = checkVehicleUpgrades(vsetup, false);
		if (!canSelect){
			checkVehicleUpgrades(vsetup, true);
		}
		if (canSelect){
	        ProfileDatabaseHelper handle = new ProfileDatabaseHelper(this.activity.getBaseContext());
			SQLiteDatabase db = handle.getWritableDatabase();
	        

			//Tyre size
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=1 AND SettingOption!=" + vsetup.tyreSize + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=1 AND SettingOption=" + vsetup.tyreSize + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			// Each range here matches the in-memory option range: tyre sizes and lift kits 0 to 9,
			// springs 0 to 4, shocks 5 to 9.
			setSettingRange(vehicleShop, 10, 0, vsetup.vehicleId, 1, vsetup.tyreSize);
			//Springs and shocks
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=3 AND SettingOption!=" + vsetup.springKit + " AND SettingOption<=4 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=3 AND SettingOption=" + vsetup.springKit + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			setSettingRange(vehicleShop, 5, 0, vsetup.vehicleId, 3, vsetup.springKit);
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=3 AND SettingOption!=" + vsetup.shockKit + " AND SettingOption>=5 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=3 AND SettingOption=" + vsetup.shockKit + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			setSettingRange(vehicleShop, 10, 5, vsetup.vehicleId, 3, vsetup.shockKit);
			//Lift kit
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=2 AND SettingOption!=" + vsetup.liftKit + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=2 AND SettingOption=" + vsetup.liftKit + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			setSettingRange(vehicleShop, 10, 0, vsetup.vehicleId, 2, vsetup.liftKit);
			
			//Tyres
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=0 AND SettingOption>=0 AND SettingOption<=3 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=0 AND SettingOption=" + vsetup.wheelType + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			setSettingRange(vehicleShop, 4, 0, vsetup.vehicleId, 0, vsetup.wheelType);
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=0 AND SettingOption>=4 AND SettingOption<=6 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			// A traction kit of -1 selects nothing in the database, and 4 + (-1) = 3 falls outside
			// the 4 to 6 range, so setSettingRange also leaves nothing selected there.
			if (vsetup.tractionKit != -1){
				db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=0 AND SettingOption=" + (4 + vsetup.tractionKit) + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			}
			setSettingRange(vehicleShop, 7, 4, vsetup.vehicleId, 0, 4 + vsetup.tractionKit);
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=0 AND SettingOption>=7 AND SettingOption<=9 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			if (vsetup.treadKit != -1){
				db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=0 AND SettingOption=" + (7 + vsetup.treadKit) + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			}
			setSettingRange(vehicleShop, 10, 7, vsetup.vehicleId, 0, 7 + vsetup.treadKit);
		    
			//Engine
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=4 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			// Reads eight engine flags, so engineUpgrades must have at least 8 slots; the axle,
			// drive-train and strength arrays below need 2, 7 and 5 slots.
			for (int x = 0; x < 8; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 4, x, vsetup.engineUpgrades[x]);
				if (vsetup.engineUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=4 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
		    
			//Axle
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=5 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			for (int x = 0; x < 2; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 5, x, vsetup.axleUpgrades[x]);
				if (vsetup.axleUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=5 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
			
		  //Drive Train
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=6 AND SettingOption>=0 AND SettingOption<=2 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			for (int x = 0; x <= 2; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 6, x, vsetup.driveTrainUpgrades[x]);
				if (vsetup.driveTrainUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=6 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=6 AND SettingOption>=5 AND SettingOption<=6 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			for (int x = 5; x <= 6; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 6, x, vsetup.driveTrainUpgrades[x]);
				if (vsetup.driveTrainUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=6 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=6 AND SettingOption>=3 AND SettingOption<=4 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			// Drive-train slots 3 and 4 are written here from driveTrainUpgrades. The brake step
			// later resets the same range from brakeKit, so the brake choice is the one that
			// stays.
			for (int x = 3; x <= 4; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 6, x, vsetup.driveTrainUpgrades[x]);
				if (vsetup.driveTrainUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=6 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=6 AND SettingOption>=5 AND SettingOption<=6 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			for (int x = 5; x <= 6; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 6, x, vsetup.driveTrainUpgrades[x]);
				if (vsetup.driveTrainUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=6 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
			
		    //Frame strength kit
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=7 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			for (int x = 0; x < 5; x++){
				setSetting(vehicleShop, vsetup.vehicleId, 7, x, vsetup.strengthUpgrades[x]);
				if (vsetup.strengthUpgrades[x]){
					db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=7 AND SettingOption=" + x + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
				}
			}
			
			//Weight balance
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=8 AND SettingOption>=6 AND SettingOption<=7 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			if (vsetup.weightKit != -1){
				db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=8 AND SettingOption=" + (6 + vsetup.weightKit) + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			}
			setSettingRange(vehicleShop, 8, 6, vsetup.vehicleId, 8, 6 + vsetup.weightKit);
			//Brakes
			db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE SettingCategory=6 AND SettingOption>=3 AND SettingOption<=4 AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			if (vsetup.brakeKit != -1){
				db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE SettingCategory=6 AND SettingOption=" + (3 + vsetup.brakeKit) + " AND id_vehicle=" + vsetup.vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile);
			}
			// Runs after the drive-train loops, so options 3 and 4 of category 6 end up matching
			// brakeKit alone.
			setSettingRange(vehicleShop, 5, 3, vsetup.vehicleId, 6, 3 + vsetup.brakeKit);
			
			// INSERT OR REPLACE keeps one active_vehicle row per profile.
			db.execSQL("INSERT OR REPLACE INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES (" + ((Adventures4x4Activity)activity).activeProfile + ",'active_vehicle'," + vsetup.vehicleId + ");");
	        
			db.close();
		
			// The garage's active vehicle is updated only after the database writes are done.
			vehicleShop.activeVehicle = vsetup.vehicleId;
			vehicleShop.showVehicle(vsetup.vehicleId);
		}
		return canSelect;
	}
	
	/**
	 * Touches not consumed by the base scene scroll the current folder. ACTION_DOWN records the
	 * start point, and each ACTION_MOVE places every entry at its x plus the clamped offset. The
	 * method always returns true.
	 */
	@Override
	public final boolean a_(org.andengine.input.a.a_2 touchEvent) {
		if (!super.a_(touchEvent)){
			switch (touchEvent.e()) {
				case android.view.MotionEvent.ACTION_DOWN:
					this.scrollStart = levelSet.scrollOffset;
					this.touchStartX = touchEvent.b();
					break;
				case android.view.MotionEvent.ACTION_MOVE:
					float dragAmount = touchEvent.b() - this.touchStartX;
					// The offset is clamped to the range -maxScroll to 0, and a maxScroll of 0
					// pins it at 0. For example, with maxScroll 300 and scrollStart -100, a drag
					// of -250 gives -350, which is clamped to -300, and a drag of +150 gives 50,
					// which is clamped to 0.
					if ((this.scrollStart + dragAmount) > 0 || levelSet.maxScroll == 0){
						levelSet.scrollOffset = 0;
					} else if ((this.scrollStart + dragAmount) < 0 - levelSet.maxScroll){
						levelSet.scrollOffset = 0 - levelSet.maxScroll;
					} else {
						levelSet.scrollOffset = this.scrollStart + dragAmount;
					}
					
					//Rearrange the levels with the latest scroll offset
					{
						Iterator<LevelEntry> i = levelSet.entries.iterator();
						LevelEntry li;
						while (i.hasNext()){
							li = i.next();
							li.sprite.b(li.x + levelSet.scrollOffset, li.y);
						}
					}
					break;
				}
		}
		return true;
	}

	/**
	 * Leaves the return to the main menu to the UI thread and always returns false.
	 */
	public final boolean handleBackPressed() {
		this.activity.runOnUiThread(new ShowMainMenuRunnable(this));
		return false;
	}


}
