/*
 * Runs the game's single activity and keeps the global state that every scene reads: display tier,
 * option flags, the active profile, fonts, textures and billing. Startup follows the engine's
 * callback order. b() picks the resolution tier, decides low memory mode from a crash marker,
 * reads the unlock flag and starts billing setup. The resource callback then reads settings from
 * the System table and loads fonts, music and asset packs, and it depends on scaleFactor,
 * baseWidth and lowMemoryMode from b(). The scene and populate callbacks show the first scene and
 * clear the marker. The remaining methods handle promo and bonus codes, statistics upserts,
 * purchases and the profile, promo and bonus dialogs, and most persist through
 * ProfileDatabaseHelper.
 */
package com.garrerio.android.adventures4x4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.d_2;
import com.garrerio.android.adventures4x4.billing.BillingServiceConnection;
import com.garrerio.android.adventures4x4.billing.IabHelper;
import com.garrerio.android.adventures4x4.billing.IabResult;
import com.garrerio.android.adventures4x4.billing.OnIabPurchaseFinishedListener;
import com.garrerio.android.adventures4x4.billing.OnIabSetupFinishedListener;
import com.garrerio.android.adventures4x4.billing.QueryInventoryFinishedListener;
import com.garrerio.android.adventures4x4.billing.QueryInventoryRunnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.andengine.f.e.a;

/**
 * Scenes and the listener classes built with this activity read and write its public fields
 * directly, so the fields act as shared game state rather than private data.
 */
public class Adventures4x4Activity extends org.andengine.e.a.b
{
	/**
	 * menuState starts at stateMain, which is 0.
	 */
	final int stateMain = 0, stateOptions = 1, stateLevels = 2;
	/**
	 * vehicleCount matches rowCount × columnCount, that is 4 × 4 = 16.
	 */
	public static int vehicleCount=16;
	public static int rowCount=4;
	public static int columnCount=4;
	/**
	 * Starts at 0, which equals stateMain.
	 */
	public int menuState = 0;
	/** The level select's slide hint is shown until a folder is first opened in this run. */
	public boolean slideHintVisible = true;
	/**
	 * activeProfile is read from the System row 'ActiveProfile' and defaults to 0. It indexes the
	 * eight-slot arrays of the profile dialog, so it must stay within 0..7. activeVehicle and
	 * character come from the profile's settings.
	 */
	public int activeProfile, activeVehicle, character;
	/**
	 * Set in the scene callback to the LevelBounds width and height.
	 */
	public float lastTouchX, lastTouchY;

	public MediaPlayer titleMusic;
	/**
	 * These flags are filled from System rows in the resource callback. b() first resets several
	 * of them to false, and the stored rows then decide them.
	 */
	public boolean menuMusicOn, sfxOn, musicSuppressed, backgroundsDisabled, borderlessTerrain, terrainTextureDisabled, simplePhysics, throttlePosFix, preloadGraphics, forceLowResScenery, lowResScenery;
	/**
	 * fullGameUnlocked comes from the stored unlock row in b() and is set by unlockFullGame.
	 * perfmon is only true when its row is set and the game is unlocked.
	 */
	protected boolean fullGameUnlocked, perfmon, introPlayed;
	/**
	 * Per-profile flag. loadProfileSettings sets it true only when the stored value is exactly 1.
	 */
	public boolean zeroPriceAccess;

	/**
	 * Holds one redeemed flag for each of the two bonus codes, with indices 0 and 1. loadMemChecks
	 * fills the array in b(), and markMemCheck and showBonusCodeHunt index it. memCheckNeeded is
	 * false only when both flags are set.
	 */
	boolean[] memChecks;
	boolean memCheckNeeded;
	/**
	 * Decided in b() from the LowMemoryMode row. When set, it skips the optional asset packs, the
	 * parallax backgrounds and the prop textures, and it forces the 800-wide tier.
	 */
	boolean lowMemoryMode, lowMemoryFlag;
	public boolean configured;
	public boolean startupDone;

	public long credits;
	/**
	 * Reset to -1 each time the resources load.
	 */
	public int selectedIndex;
	public boolean trophyChallengeMode;
	/** Newest level file version played: a level whose version attribute is above it is refused. */
	public int failLimit;
	public boolean showStartNotice;

	/**
	 * Each loader reads its packs under its own root. nativeAssets and assetsLoader use the
	 * baseWidth string as their root, and backgroundAssets stays null in low memory mode.
	 */
	public AssetLoader assetsLoader;
	public AssetLoader nativeAssets;
	public AssetLoader propsAssets;
	public AssetLoader backgroundAssets;
	/**
	 * Default 800 × 500 tier. b() raises it to 1280 × 800 or 1920 × 1200 on wider displays unless
	 * low memory mode is on.
	 */
	public int screenWidth=800, screenHeight=500, baseWidth=800;

	/**
	 * propTextures is only filled outside low memory mode and stays null otherwise.
	 * baseplateTextures always holds two entries.
	 */
	org.andengine.opengl.c.d.b[] propTextures;
	org.andengine.opengl.c.d.b[] baseplateTextures;

	/**
	 * True when the previous start wrote the crash marker and never reached the populate callback.
	 */
	boolean startupCrashTest;

	public org.andengine.opengl.a.g titleFont;
	public org.andengine.opengl.a.a_2 largeFont;
	public org.andengine.opengl.a.g descriptionFont;
	public org.andengine.opengl.a.g computerFont;
	public org.andengine.opengl.a.a_2 smallFont;

	/**
	 * Created in the resource callback. onBackPressed checks it for null because the back key can
	 * arrive before that.
	 */
	public SceneManager sceneManager;

	/**
	 * The load flags guard loadAnimations and loadVehicles so each texture set is loaded at most
	 * once.
	 */
	public boolean sessionInitialized, animsLoaded, vehiclesLoaded;
	private com.facebook.bn sessionListener;

	private org.andengine.b.a.b camera;
	/**
	 * Equals screenWidth / 1920: 800 gives about 0.417, 1280 about 0.667 and 1920 gives 1. Font
	 * sizes are multiplied by it.
	 */
	public float scaleFactor;

	com.google.ads.h bottomAdView, topAdView;

	// In-app purchase variables & code
	private boolean slipperySidInstalled, slipperySidChecked;
	private boolean gameRated;
	private boolean glModeUnlocked;
	// response codes from the promo server
	final String resultCode2 = "\"2\"";
	final String resultCode3 = "\"3\"";
	/**
	 * Stays null when the game is already unlocked or when setup threw. launchPurchaseFlow and
	 * checkInventory test for that.
	 */
	IabHelper billingHelper;

	QueryInventoryFinishedListener mGotInventoryListener = new LicenseCallback(this);
	OnIabPurchaseFinishedListener mPurchaseFinishedListener = new LicenseCheckListener(this);

	public Adventures4x4Activity()	{
	}

	/**
	 * Counts how many of the two bonus rows memCheck0 and memCheck1 hold the value '1'. For
	 * example, if only memCheck0 is stored, memChecks becomes {true, false} and memCheckNeeded
	 * stays true. Both set gives j = 2, which clears memCheckNeeded.
	 */
	private void loadMemChecks() {
		SQLiteDatabase readDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getReadableDatabase();
		int i, j;
		memCheckNeeded = true;
		memChecks = new boolean[2];
		Cursor cur;
		j = 0;
		for (i = 0; i < 2; i++) {
			// Only a row whose value is '1' counts as redeemed. A missing row and a row with any
			// other value both read as false.
			cur = readDatabase.rawQuery("SELECT value FROM System WHERE key='memCheck"+i+"' AND value='1'", null);
			if (!cur.moveToFirst()) {
				memChecks[i] = false;
			} else {
				memChecks[i] = true;
				j++;
			}
			cur.close();
		}
		readDatabase.close();
		if (j == 2) memCheckNeeded = false;
	}

	// Swaps each pair of adjacent characters
	private static String swapCharPairs(String input) {
		String output = "";
		for (int i = 0; i < input.length(); i+=2) {
			output += input.charAt(i+1);
			output += input.charAt(i);
		}
		return output;
	}

	// Starts an asynchronous inventory query on a background thread
	static void queryInventory(Adventures4x4Activity activity) {
		IabHelper helper = activity.billingHelper;
		QueryInventoryFinishedListener listener = activity.mGotInventoryListener;
		Handler handler = new Handler();
		helper.checkSetupDone("queryInventory");
		helper.flagStartAsync("refresh inventory");
		new Thread(new QueryInventoryRunnable(helper, handler, listener)).start();
	}

	/**
	 * Every query filters on activeProfile, so that field must be set before the call, as the
	 * resource callback does. Each value is first reset to its default, either 0 or false, and
	 * only a matching row overrides it. A profile with no settings rows therefore gets vehicle 0,
	 * character 0, no credits and both flags off.
	 */
	public final void loadProfileSettings()
	{
		SQLiteDatabase settingsDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getReadableDatabase();
		Cursor profileQuery;
		int i;
		activeVehicle=0;
		character=0;

		profileQuery = settingsDatabase.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='active_vehicle' AND profile_id="+activeProfile, null);
		if (profileQuery.moveToFirst())
		{
			i = profileQuery.getInt(0);
			activeVehicle=i;
		}
		profileQuery.close();

		// Get profile credits
		credits=0;
		profileQuery = settingsDatabase.rawQuery("SELECT credits FROM Profile WHERE profile_id="+activeProfile, null);
		if (profileQuery.moveToFirst())	{
			credits=profileQuery.getLong(0);
		}
		profileQuery.close();

		// Get trophy challenge mode setting
		trophyChallengeMode=false;
		profileQuery = settingsDatabase.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='TrophyChallengeMode' AND profile_id="+activeProfile, null);
		// Only a stored 1 enables trophy challenge mode. Any other value leaves it false.
		if (profileQuery.moveToFirst()) {
			i = profileQuery.getInt(0);
			if (i == 1) {
				trophyChallengeMode=true;
			}
		}
		profileQuery.close();

		profileQuery = settingsDatabase.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='character' AND profile_id="+activeProfile, null);
		if (profileQuery.moveToFirst())
		{
			i = profileQuery.getInt(0);
			character=i;
		}
		profileQuery.close();

		profileQuery = settingsDatabase.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel = 'zeropriceacc' AND profile_id="+activeProfile, null);
		if (profileQuery.moveToFirst()) {
			if (profileQuery.getInt(0) == 1) {
				zeroPriceAccess=true;
			} else {
				zeroPriceAccess = false;
			}
		} else {
			zeroPriceAccess = false;
		}
		profileQuery.close();
		settingsDatabase.close();
	}

	/**
	 * code must be 0 or 1, because memChecks has two entries and any other index throws
	 * ArrayIndexOutOfBoundsException. It also needs loadMemChecks and the scene manager to exist.
	 * A repeat redemption only shows a toast and changes nothing. A new redemption sets the flag
	 * in memory, adds 500 credits, refreshes the display and then stores the System row, so a
	 * later start sees it as redeemed.
	 */
	protected final void markMemCheck(int code) {
		if (memChecks[code] == true) {
			runOnUiThread(new AlreadyRedeemedToast(this));
		} else {
			memChecks[code] = true;
			switch (code) {
				case 0: runOnUiThread(new BonusCreditsToast(this));
						sceneManager.garageScene.addCredits(500);
						sceneManager.refreshCredits();
						break;
				case 1: runOnUiThread(new BonusCreditsToast2(this));
						sceneManager.garageScene.addCredits(500);
						sceneManager.refreshCredits();
						break;
			}
			SQLiteDatabase writeDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getWritableDatabase();
			// INSERT OR REPLACE keeps one row per key, so the same code cannot be marked twice.
			writeDatabase.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES ('memCheck"+code+"','1');");
			writeDatabase.close();
		}
	}

	/**
	 * Adds fCount to the profile's running total for iStatistic within a single statement. The
	 * inner SELECT gives the old count plus the delta, or NULL when no row exists, and coalesce
	 * then falls back to the delta alone. For example, a stored 3.5 with fCount 1.5 becomes 5.0,
	 * and no row becomes 1.5. A zero delta skips the write. The caller opens the database and is
	 * responsible for closing it.
	 */
	public final void recordFloatStatistic(int iStatistic, float fCount, SQLiteDatabase writeDatabase) {
		if (fCount != 0) {
			writeDatabase.execSQL("INSERT OR REPLACE into StatisticsFloat (profile_id,id_statistic,count) VALUES (" + activeProfile + "," + iStatistic + ", (SELECT coalesce( (SELECT COUNT+"+fCount+" FROM StatisticsFloat WHERE profile_id="+activeProfile+" AND id_statistic="+iStatistic+" )," + fCount + " ) ));");
		}
	}

	/**
	 * Same upsert as recordFloatStatistic, but on the integer Statistics table. For example, a
	 * stored 7 with iCount 2 becomes 9, and a negative count subtracts. Zero causes no write.
	 */
	public final void recordStatistic(int iStatistic, int iCount, SQLiteDatabase writeDatabase) {
		if (iCount != 0) {
			writeDatabase.execSQL("INSERT OR REPLACE into Statistics (profile_id,id_statistic,count) VALUES (" + activeProfile + "," + iStatistic + ", (SELECT coalesce( (SELECT COUNT+"+iCount+" FROM Statistics WHERE profile_id="+activeProfile+" AND id_statistic="+iStatistic+" )," + iCount + " ) ));");
		}
	}

	/**
	 * Opens a network stream on the calling thread, and Android throws
	 * NetworkOnMainThreadException for that on the UI thread, so callers must run this in the
	 * background. All feedback goes through runOnUiThread. A null email or code becomes the text
	 * "null" through String.valueOf before it is URL-encoded.
	 */
	final void redeemPromoCode(String email, String code) {
		boolean resultChecked = false;
		try {
			URL xmlUrl = new URL("https://promo.studio.example/redeem.php?email="+URLEncoder.encode(String.valueOf(email), "UTF-8")+"&code="+URLEncoder.encode(String.valueOf(code), "UTF-8")+"&codever=1&prodid=1");
			BufferedReader xr;
			String line;
			xr = new BufferedReader(new InputStreamReader(xmlUrl.openStream()));
			while ((line = xr.readLine()) != null) {
				// A result line must be longer than 16 characters and start with the 14 characters
				// up to and including the opening quote. substring(13,16) takes the quote, the
				// digit and the closing quote. For example, <result code="2" /> yields "2" in
				// quotes. Only single-digit codes can match.
				if (line.length() > 16) {
					if ((line.substring(0,14).equals("<result code=\""))) {
						if (line.substring(13,16).equals("\"1\"")) {
							// Code 1 only shows the accepted toast, and the toast is skipped when
							// the game is already unlocked. This method does not unlock anything
							// itself.
							if (!fullGameUnlocked) {
								runOnUiThread(new PromoAcceptedToast(this));
							}
							resultChecked = true;
						} else if (line.substring(13,16).equals(resultCode2)) {
							runOnUiThread(new PromoCreditsToast(this));
							resultChecked = true;
						} else if (line.substring(13,16).equals(resultCode3)) {
							runOnUiThread(new PromoRejectedToast(this));
							resultChecked = true;
						}
					}
				}
			}
			xr.close();
			// Shows this toast when no line carried code 1, 2 or 3. Each matching line shows its
			// own toast, so a reply with several result lines shows several.
			if (resultChecked == false) {
				runOnUiThread(new UnrecognisedCodeToast(this));
			}
		} catch (MalformedURLException e) {
			runOnUiThread(new UrlErrorToast2(this, e));
		} catch (IOException e2) {
			runOnUiThread(new IoErrorToast2(this, e2));
		}
	}

	/**
	 * Loads everything the scenes need and then calls the callback's a() as the last step. It
	 * relies on scaleFactor, baseWidth, screenWidth, screenHeight and lowMemoryMode already set by
	 * b().
	 */
	@Override
	public final void a(org.andengine.e.b OnCreateResourcesCallback)
	{
		sessionInitialized = false;
		int i;
		activeProfile = 0;
		Cursor cur;
		SQLiteDatabase readDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getReadableDatabase();
		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'ActiveProfile'", null);
		if (cur.moveToFirst())
			activeProfile = cur.getInt(0);
		cur.close();

		// Menu music and sound effects default to on when their row is missing, and any non-zero
		// value keeps them on. The other display options default to off and need exactly 1 to turn
		// on.
		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'MenuMusic'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 0)
				menuMusicOn = false;
			else
				menuMusicOn = true;

		} else menuMusicOn = true;
		cur.close();

		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'SFX'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 0)
				sfxOn = false;
			else
				sfxOn = true;

		}
		else
			sfxOn = true;
		cur.close();

		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'DisableBackgrounds'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
				backgroundsDisabled = true;
			else
				backgroundsDisabled = false;

		} else backgroundsDisabled = false;
		cur.close();

		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'BorderlessTerrain'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
				borderlessTerrain = true;
			else
				borderlessTerrain = false;

		} else borderlessTerrain = false;
		cur.close();

		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'DisableTerrainTexture'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
				terrainTextureDisabled = true;
			else
				terrainTextureDisabled = false;

		} else terrainTextureDisabled = false;
		cur.close();

		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'SimplePhysics'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
				simplePhysics = true;
			else
				simplePhysics = false;

		} else simplePhysics = false;
		cur.close();

		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'ThrottlePosFix'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
				throttlePosFix = true;
			else
				throttlePosFix = false;

		} else throttlePosFix = false;
		cur.close();

		// This option is stored inverted: a value of 1 turns preloading off, and a missing row
		// leaves preloading on.
		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'DisablePreloadGraphics'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
			{
				preloadGraphics = false;
			}
			else
			{
				preloadGraphics = true;
			}

		} else preloadGraphics = true;
		cur.close();

		// Both branches overwrite the lowResScenery value that b() set, so from here on this row
		// decides it, along with any later call to loadAnimations.
		cur = readDatabase.rawQuery("SELECT value FROM System WHERE System.key = 'ForceLowResScenery'", null);
		if (cur.moveToFirst())
		{
			i = cur.getInt(0);
			if (i == 1)
			{
				forceLowResScenery = true;
				lowResScenery = true;
			}
			else
			{
				forceLowResScenery = false;
				lowResScenery = false;
			}
		} else { forceLowResScenery = false; lowResScenery = false; }
		cur.close();
		readDatabase.close();

		// Must follow the ActiveProfile read above because every profile query filters on that
		// index.
		loadProfileSettings();
		selectedIndex=-1;
		// Each font size is a base size times 2 times scaleFactor. For example, at the 800 tier
		// the large font is 40 × 0.417 ≈ 16.7, the title font 60 × 0.417 = 25 and the description
		// font 70 × 0.417 ≈ 29.2.
		this.largeFont = org.andengine.opengl.a.b.a(this.x(), w(), Typeface.create(Typeface.DEFAULT, Typeface.BOLD),20f*2f * scaleFactor);
		this.largeFont.b();
		final org.andengine.opengl.c.a.a.a_2 titleFontTexture = new org.andengine.opengl.c.a.a.a_2(w(), 512, 512, org.andengine.opengl.c.f.f);
		org.andengine.opengl.a.b.a("font/");
		AssetManager assetManager = this.getAssets();
		org.andengine.opengl.a.c fontManager = this.x();
		this.titleFont = org.andengine.opengl.a.b.a(fontManager, titleFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),30f*2f * scaleFactor);
		this.titleFont.b();

		// Create description font
		final org.andengine.opengl.c.a.a.a_2 descriptionFontTexture = new org.andengine.opengl.c.a.a.a_2(w(), 512, 512, org.andengine.opengl.c.f.f);
		this.descriptionFont = org.andengine.opengl.a.b.a(fontManager,descriptionFontTexture,assetManager, "description.ttf", 35f * 2f * scaleFactor,Color.WHITE, Color.BLACK);
		this.descriptionFont.b();

		// Create small font
		this.smallFont = org.andengine.opengl.a.b.a(this.x(), w(), Typeface.create(Typeface.DEFAULT, Typeface.BOLD),12f*2f * scaleFactor);
		this.smallFont.b();

		// Computer font
		a computerFg = new a(0.5686275f, 0.7529412f, 0.5686275f);
		a computerBg = new a(0.3019608f, 0.49803922f, 0.32156864f);

		final org.andengine.opengl.c.a.a.a_2 computerFontTexture = new org.andengine.opengl.c.a.a.a_2(w(), 512, 512, org.andengine.opengl.c.f.f);
		this.computerFont = org.andengine.opengl.a.b.a(fontManager,computerFontTexture,assetManager,"computer.ttf", 20f*2f * scaleFactor,computerFg.f(), computerBg.f());
		this.computerFont.b();

		// MediaPlayer.create returns a prepared player, and stop() moves it to the Stopped state.
		// That is why onResume calls prepare() before start().
		titleMusic = MediaPlayer.create(getApplicationContext(), R.raw.title_music);
		titleMusic.setLooping(true);
		titleMusic.stop();

		sceneManager = new SceneManager(this, baseWidth, screenWidth, screenHeight);

		i = 0;
		// Loads assets_0, assets_1 and so on until loadAssets returns false. Pack files must be
		// numbered without gaps, because a missing number ends the loop and later packs are never
		// read.
		assetsLoader = new AssetLoader("" + baseWidth);
		while ( assetsLoader.loadAssets(this, "assets_" + i)) {
			i++;
		}
		// Optional packs use the same contiguous numbering and are skipped entirely in low memory
		// mode.
		if (!lowMemoryMode) {
			i = 0;
			while ( assetsLoader.loadAssets(this, "assets_opt_" + i)) {
				i++;
			}
		}
		nativeAssets = new AssetLoader("" + baseWidth);
		i = 0;
		// Native packs are read from the gfx folder under the loader's root, also in unbroken
		// number order.
		while (nativeAssets.loadAssetFile(this, "gfx/" + nativeAssets.root + "/" + "na_assets_" + i, org.andengine.opengl.c.f.a)) {
			i++;
		}

		animsLoaded = false;
		vehiclesLoaded = false;

		propsAssets = new AssetLoader();
		// When preloading is off, loadAnimations can still run later. Its animsLoaded guard makes
		// that call load the animations once.
		if (preloadGraphics) {
			loadAnimations();
		}
		loadVehicles();

		// backgroundAssets is only created here, so code that reads it must allow for null in low
		// memory mode.
		if (!lowMemoryMode)
		{
			backgroundAssets = new AssetLoader();
			backgroundAssets.loadTexturePack(this, "gfx/game/background/parallax");
			backgroundAssets.loadTexturePack(this, "gfx/game/background/parallax2");
		}

		org.andengine.opengl.c.a.a.b.a("gfx/"+baseWidth+"/");
		baseplateTextures = new org.andengine.opengl.c.d.b[2];

		// The 800 tier uses a 32 × 64 baseplate atlas, and the larger tiers use 64 × 128.
		int w = 64;
		int h = 128;
		if (baseWidth == 800) { w = 32; h = 64;}
		final org.andengine.opengl.c.a.a.a_2 baseplateAtlas = new org.andengine.opengl.c.a.a.a_2(w(), w, h, org.andengine.opengl.c.f.c);
		baseplateTextures[0] = org.andengine.opengl.c.a.a.b.a(baseplateAtlas, this, "menu_baseplate.png");
		baseplateTextures[0].a(screenWidth);
		baseplateAtlas.g();
		final org.andengine.opengl.c.a.a.a_2 baseplateAtlas1 = new org.andengine.opengl.c.a.a.a_2(w(), 256, 128, org.andengine.opengl.c.f.c);
		baseplateTextures[1] = org.andengine.opengl.c.a.a.b.a(baseplateAtlas1, this, "menu_stripe_bkg.png");
		baseplateTextures[1].a(screenWidth/2);
		baseplateTextures[1].b(screenHeight);
		baseplateAtlas1.g();
		if (!lowMemoryMode) {
			// load prop textures
			propTextures = new org.andengine.opengl.c.d.b[24];
			org.andengine.opengl.c.a.a.b.a("gfx/game/props/");
			for (i = 0; i < 24; i++) {
				org.andengine.opengl.c.a.a.a_2 textureAtlas = new org.andengine.opengl.c.a.a.a_2(w(), 256, 256,
						org.andengine.opengl.c.f.c);
				switch(i) {
				case 0: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "sandstone.png"); break;
				case 1: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "rock.png"); break;
				case 2: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "ice.png"); break;
				case 3: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "mud.png"); break;
				case 4: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "concrete.png"); break;
				case 5: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "cavewall.png"); break;
				case 6: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "mud1.png"); break;
				case 7: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "mud2.png"); break;
				case 8: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "mud3.png"); break;
				case 9: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "rock1.png"); break;
				case 10: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "rock2.png"); break;
				case 11: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "rock3.png"); break;
				case 12: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "cavewall1.png"); break;
				case 13:	propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "concrete1.png"); break;
				case 14: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "concrete2.png"); break;
				case 15: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "concrete3.png"); break;
				case 16: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "ice1.png"); break;
				case 17:	propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "ice2.png"); break;
				case 18: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "ice3.png"); break;
				case 19: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "ice4.png"); break;
				case 20: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "sandstone1.png"); break;
				case 21: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "sandstone3.png"); break;
				case 22: propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "sandstone2.png"); break;
				case 23:	propTextures[i] = org.andengine.opengl.c.a.a.b.a(textureAtlas, this, "sandstone4.png"); break;
				}
				textureAtlas.g();
			}
		}

		// Must be called last, after all loading, because it hands control back to the engine.
		OnCreateResourcesCallback.a();
	}

	/**
	 * Shows the start scene first, so currentScene is set by the time it is passed to the
	 * callback.
	 */
	@Override
	public final void a(final org.andengine.e.c OnCreateSceneCallback) {
		this.lastTouchX = ((LevelBounds) u().d().d).width;
		this.lastTouchY = ((LevelBounds) u().d().d).height;
		this.sceneManager.showScene(SceneManager.START);
		OnCreateSceneCallback.a(this.sceneManager.currentScene);
	}

	/**
	 * Together with b(), this forms a crash detector. b() writes TestStartupCrash on every start
	 * and only this callback deletes it, so a start that dies in between leaves the row behind.
	 * The next b() then stores LowMemoryMode, and nothing in this class deletes that row
	 * afterwards.
	 */
	@Override
	public final void a(org.andengine.e.d OnPopulateSceneCallback) {
		// The start got this far, so the next one needs no low memory mode
		SQLiteDatabase writeDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getWritableDatabase();
		writeDatabase.execSQL("DELETE FROM System WHERE key=?", new Object[] { "TestStartupCrash" });
		writeDatabase.close();
		OnPopulateSceneCallback.a();
	}

	/**
	 * Chooses the tier from the display width in pixels. A width of 1920 or more gives 1920 ×
	 * 1200, a width above 854 gives 1280 × 800, and anything else keeps 800 × 500 with
	 * low-resolution scenery. For example, a 1080-wide display gets the 1280 tier and an 854-wide
	 * display stays at 800.
	 */
	@Override
	public final org.andengine.b.c.b b() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		if (displaymetrics.widthPixels >= 1920) {
			baseWidth = 1920;
			screenWidth = 1920;
			screenHeight = 1200;
		} else if (displaymetrics.widthPixels > 854) {
			baseWidth = 1280;
			screenWidth = 1280;
			screenHeight = 800;
		} else {
			lowResScenery = true;
		}

		String testStartQuery;

		SQLiteDatabase writeDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getWritableDatabase();
		startupCrashTest = false;

		testStartQuery = "SELECT value FROM System WHERE key='TestStartupCrash' AND value='1';";
		Cursor cur2  = writeDatabase.rawQuery(testStartQuery, null);
		if (cur2.moveToFirst()) {
			startupCrashTest = true;
			// activate low memory mode if last startup crashed
			writeDatabase.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES ('LowMemoryMode','1');");
		}
		cur2.close();
		// Written on every start and cleared only in the populate callback, so it survives only
		// when startup did not finish.
		writeDatabase.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES ('TestStartupCrash','1');");

		testStartQuery = "SELECT value FROM System WHERE key='LowMemoryMode' AND value='1';";
		cur2 = writeDatabase.rawQuery(testStartQuery, null);
		if (cur2.moveToFirst()) {
			lowMemoryMode = true;
			lowMemoryFlag = true;
			lowResScenery = true;
		} else {
			lowMemoryMode = false;
			lowMemoryFlag = false;
			lowResScenery = true;
		}
		cur2.close();
		writeDatabase.close();

		// Low memory mode overrides the display-based tier, so the scaleFactor below becomes 800 /
		// 1920 ≈ 0.417.
		if (lowMemoryMode)
		{
			lowResScenery = true;
			baseWidth = 800;
			screenWidth = 800;
			screenHeight = 500;
		}
		this.camera  = new GameCamera(screenWidth, screenHeight);
		this.scaleFactor = (float)screenWidth / 1920f;

		LevelBounds levelBounds = new LevelBounds(screenWidth, screenHeight);
		org.andengine.b.c.b engineOptions = new org.andengine.b.c.b(org.andengine.b.c.e.LANDSCAPE_FIXED, levelBounds, this.camera);
		engineOptions.f.a = true;
		engineOptions.g.a.a = true;

		// titleMusic is null until the resource callback creates it, so onPause and onResume skip
		// the music in the meantime.
		titleMusic = null;
		musicSuppressed = false;
		backgroundsDisabled = false;
		borderlessTerrain = false;
		terrainTextureDisabled = false;
		simplePhysics = false;
		introPlayed = false;
		slipperySidInstalled = false;
		slipperySidChecked = false;
		gameRated = false;
		glModeUnlocked = false;
		zeroPriceAccess = false;

		// Reads the same System key that unlockFullGame writes, with value '1'.
		if (!fullGameUnlocked) {
			SQLiteDatabase readDatabase = new ProfileDatabaseHelper(this).getReadableDatabase();
			// the unlock flag key is assembled piece by piece
			StringBuilder statementBuilder = new StringBuilder();
			statementBuilder.append("SELECT Value FROM System WHERE ");
			statementBuilder.append("key");
			statementBuilder.append("='");
			statementBuilder.append("sh");
			statementBuilder.append("ut");
			statementBuilder.append("d");
			statementBuilder.append("ow");
			statementBuilder.append("ns");
			statementBuilder.append("ta");
			statementBuilder.append("te");
			statementBuilder.append("' AND Value='");
			statementBuilder.append("1");
			statementBuilder.append("'");
			testStartQuery = statementBuilder.toString();
			Cursor cur3 = readDatabase.rawQuery(testStartQuery, null);
			if (cur3.moveToFirst()) {
				fullGameUnlocked = true;
			}
			cur3.close();
			readDatabase.close();
		}

		fullGameUnlocked = fullGameUnlocked;

		loadMemChecks();
		SQLiteDatabase readDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getReadableDatabase();
		testStartQuery = "SELECT value FROM System WHERE key='perfmon' AND value='1';";
		Cursor cur = readDatabase.rawQuery(testStartQuery, null);
		// The perfmon row only takes effect in the unlocked game.
		if (cur.moveToFirst()) {
			if (fullGameUnlocked) {
				perfmon = true;
			} else {
				perfmon = false;
			}
		} else {
			perfmon = false;
		}
		cur.close();
		readDatabase.close();

		// The public key text joins five segments, three of them passed through swapCharPairs, and
		// goes through org.andengine.f.c.a.a. The result is stored in PurchaseVerifier and given
		// to the billing helper.
		billingHelper = null;
		if (!fullGameUnlocked)
		{
			byte[] keyBytes = org.andengine.f.c.a.a(new StringBuilder(String.valueOf(swapCharPairs("UTJlkQqlUQC52ZxtGaptzR3lEMBJUUGVUQPF0QRFEONFUSCl2QLd0QRFURoF0TCRUS3RVO3QkWBJkWWhzbDhlZGJ2S1JUZDdUSzU")))
					.append("M2pDYTlJc3ZnQnREVmpESFZMRXhrUm5TU3ZhRzBsOERER3NycnlVTDdrRkR1Si9BdEk4ZHlpMTVzeXZ3bFg0M0lZRDFoSDVLRm9U")
					.append(swapCharPairs("VbQZFOrk3M0NmcZVVM2plQMVlcrFmSyFkeENVWaJzMThEZVtlSHZFa6lFVHh2cFZzMSZXNXV1S3Nnd3Z2TJJGT3tjQIhzVHZHRnd"))
					.append("dHdaUmt6OXhiY3dNQXl1UDFKbEd4c29BYkFFSnFRTnhKRmpXNmdmbzUxR1RrditJd3cwVUFCM2kzNzVCTTNvSkNLRmhUdzZuTzJOdWVIaWJvZkYwMzZiTXE1MDZTVGtXN2hIMEptS1RWMHVqV0FuWW")
					.append(swapCharPairs("2oXOHVHdGlmeKR0QltkWGN2Mmh2dGhVUip3blB2SHxkUElTZyM")).append("VTEvYkNDSlpBYXdJREFRQUI=")
					.toString());
			String publicKey = new String(keyBytes);
			PurchaseVerifier.publicKey = publicKey;
			try {
				// Create the in-app billing object and start its asynchronous setup
				billingHelper = new IabHelper(this, publicKey);
				IabHelper helper = billingHelper;
				OnIabSetupFinishedListener setupListener = new ServerResponseListener(this);
				if (helper.setupDone) {
					throw new IllegalStateException("IAB helper is already set up.");
				}
				helper.logDebug("Starting in-app billing setup.");
				helper.serviceConnection = new BillingServiceConnection(helper, setupListener);
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				if (!helper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
					helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
				} else {
					setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
				}
			} catch (Exception e) {
				billingHelper = null;
			}
		}
		// Both flags are only set once b() has run to the end.
		configured = true;
		startupDone = true;
		return engineOptions;
	}

	/**
	 * Does nothing when the game is unlocked or billing is unavailable, so no query runs against a
	 * null helper.
	 */
	final void checkInventory()
	{
		if (!fullGameUnlocked && billingHelper != null)
		{
			// query inventory in a background task so UI not delayed
			BackgroundLoadTask bgLT = new BackgroundLoadTask(this);
			bgLT.execute();
		}
	}

	// Called on the UI thread by OnLoadedRunnable; starts the inventory query
	final void onLoaded()
	{
		queryInventory(this);
	}

	/**
	 * Must run on the UI thread because it shows toasts. The 1000 credits are only granted while
	 * the glmode row is absent, and the row is written right after, so repeated calls grant the
	 * credits once. isGlModeUnlocked reads the same row.
	 */
	public final void grantFreeLevels()
	{
		Toast.makeText(this, "Thanks for liking 4x4 Adventures.  Enjoy the extra free levels!", Toast.LENGTH_LONG).show();
		SQLiteDatabase writeDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getWritableDatabase();
		Cursor cursor = writeDatabase.rawQuery("SELECT value FROM System WHERE key='glmode' AND value='1'", null);
		if (!cursor.moveToFirst())
		{
			Toast.makeText(this, "And here's 1000 credits to go with them :)", Toast.LENGTH_LONG).show();
			sceneManager.garageScene.addCredits(1000);
			sceneManager.refreshCredits();
		}
		cursor.close();
		writeDatabase.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES ('glmode','1');");
		writeDatabase.close();
		// The bonus folder's "facebook" levels open now
		sceneManager.unlockTracker.refreshFreeLevels();
	}

	/**
	 * sessionInitialized makes the listener creation and registration happen only once per
	 * activity. Later calls skip straight to the session handling below.
	 */
	public final void loginFacebook() {
		if (!sessionInitialized){
			sessionListener = new LikeRequestCallback(this);

			if (com.facebook.ba.h() == null) {
				com.facebook.ba savedSession = new com.facebook.ba(this);
				com.facebook.ba.a(savedSession);
				if (savedSession.c().equals(com.facebook.bs.CREATED_TOKEN_LOADED)) {
					savedSession.a(new com.facebook.bl(this).b(sessionListener));
				}
			}

			com.facebook.ba.h().a(sessionListener);
			sessionInitialized = true;
		}

		com.facebook.ba session = com.facebook.ba.h();
		if (!session.a() && !session.b()) {
			session.a(new com.facebook.bl(this).b(sessionListener));
		} else {
			com.facebook.ba.a(this, sessionListener);
		}
	}

	/**
	 * Saves the current texture base path and restores it at the end, so callers keep their own
	 * asset path. Animation definitions are the files containing ".def.xml", loaded in sorted name
	 * order. animsLoaded is set even after an IOException, so a failed listing is not retried.
	 */
	public final void loadAnimations()
	{
		if (!animsLoaded)
		{
			// Low-resolution scenery or low memory mode loads the single props_800 pack and forces
			// lowResScenery on for the rest of the run.
			if (!lowResScenery && !lowMemoryMode) {
				propsAssets.loadTexturePack(this, "gfx/game/props/props");
				propsAssets.loadTexturePack(this, "gfx/game/props/props2");
			} else {
				lowResScenery = true;
				propsAssets.loadTexturePack(this, "gfx/game/props/props_800");
			}
			propsAssets.loadTexturePack(this, "gfx/game/puppet/puppet");
			String path = org.andengine.opengl.c.a.a.b.a();
			String basePath = "gfx/game/anim";

			org.andengine.opengl.c.a.a.b.a(basePath+"/");
			AssetManager assetManager = this.getAssets();
			try {
				String[] list;
				list = assetManager.list("gfx/game/anim");
				Arrays.sort(list);
				for (String file : list) {
					if (file.contains(".def.xml"))
						propsAssets.loadAnimation(this, basePath+"/", file);
				}

			} catch ( IOException e) {
				e.printStackTrace();
			}
			org.andengine.opengl.c.a.a.b.a(path);
			animsLoaded = true;
		}
	}

	/**
	 * Guarded by vehiclesLoaded, so the vehicle pack loads once no matter how often this is
	 * called.
	 */
	public final void loadVehicles() {
		if (!vehiclesLoaded) {
			propsAssets.loadTexturePack(this, "gfx/game/vehicles/vmap_0");
			vehiclesLoaded = true;
		}
	}

	/**
	 * Builds the content view as a FrameLayout with the engine's view centred and both ad views
	 * layered over it. Views added later draw on top, so the top ad covers the game and the bottom
	 * ad. The top ad starts invisible and the bottom ad visible.
	 */
	@Override
	protected final void h()
	{
		FrameLayout frameLayout = new FrameLayout(this); // Allows overlay of adView
		FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);

		topAdView = new com.google.ads.h(this, com.google.ads.g.a, "YOUR_ADMOB_PUBLISHER_ID");
		topAdView.refreshDrawableState();
		topAdView.setVisibility(View.INVISIBLE);
		final FrameLayout.LayoutParams layoutParamsTop = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		d_2 topAdRequest = new d_2();
		topAdView.a(topAdRequest);

		bottomAdView = new com.google.ads.h(this, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
		bottomAdView.refreshDrawableState();
		bottomAdView.setVisibility(View.VISIBLE);

		final FrameLayout.LayoutParams layoutParamsBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,  Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		d_2 bottomAdRequest = new d_2();
		bottomAdView.a(bottomAdRequest);

		this.an = new org.andengine.opengl.e.i(this);
		this.an.a(this.am, this);

		final FrameLayout.LayoutParams layoutParamsMiddle =
			new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) org.andengine.e.a.b.z());
		layoutParamsMiddle.gravity = Gravity.CENTER;
		frameLayout.addView(this.an, layoutParamsMiddle);
		frameLayout.addView(bottomAdView, layoutParamsBottom);
		frameLayout.addView(topAdView, layoutParamsTop);

		this.setContentView(frameLayout, adViewParams);
	}

	/**
	 * Runs only while the game is locked, and the flag is set first so repeat calls do nothing. It
	 * stores the unlock row, hides the change-mode sprite, adds 2000 credits and shows a dialog,
	 * so it needs the scene manager and the UI thread.
	 */
	public final void unlockFullGame()
	{
		if (!fullGameUnlocked) {
			fullGameUnlocked = true;
			SQLiteDatabase writeDatabase = new ProfileDatabaseHelper(this).getWritableDatabase();
			StringBuilder statementBuilder = new StringBuilder();
			statementBuilder.append("INSERT OR REPLACE INTO System (");
			statementBuilder.append("key");
			statementBuilder.append(",value) VALUES ('");
			statementBuilder.append("sh");
			statementBuilder.append("ut");
			statementBuilder.append("d");
			statementBuilder.append("ow");
			statementBuilder.append("ns");
			statementBuilder.append("ta");
			statementBuilder.append("te");
			statementBuilder.append("','");
			statementBuilder.append("1");
			statementBuilder.append("');");
			writeDatabase.execSQL(statementBuilder.toString());
			writeDatabase.close();
			// Remove change mode sprite now it's no longer needed
			if (sceneManager.mainMenuScene.changeModeSprite != null) {
				sceneManager.mainMenuScene.changeModeSprite.c(false);
			}
			// Notify user of the unlock
			AlertDialog unlockedDialog = new AlertDialog.Builder(this).create();
			unlockedDialog.setTitle("Full Game Unlocked");
			String requestString = "Thank you for buying 4x4 Adventures.  You now have access to a wide range of extra fun levels and features.  Be sure to check out the game options for new things to do, and check out the track editor where you can build your own trails.\n\nNote: Some game feature require a restart before they will become accessible.  Please exit the game and start it again to complete the unlock process.\n\n(p.s. enjoy the extra 2000 we just slipped into your wallet)";
			unlockedDialog.setMessage(requestString);
			sceneManager.garageScene.addCredits(2000);
			sceneManager.refreshCredits();
			unlockedDialog.setButton("Return to the Fun", new DialogCancelListener(this));
			unlockedDialog.show();
		}
	}

	/**
	 * Buys the single in-app item "lic" with request code 0 and an empty payload. The purchase
	 * result arrives in onActivityResult, which hands it to billingHelper.handleActivityResult
	 * first. A non-zero response, a SendIntentException (-1004) or a RemoteException (-1001) is
	 * reported to the listener with a null purchase.
	 */
	public final void launchPurchaseFlow() {
		if (billingHelper == null) {
			runOnUiThread(new BillingUnavailableToast(this));
		} else if (!fullGameUnlocked)	{
			String payload = "";
			IabHelper helper = billingHelper;
			OnIabPurchaseFinishedListener listener = this.mPurchaseFinishedListener;
			helper.checkSetupDone("launchPurchaseFlow");
			helper.flagStartAsync("launchPurchaseFlow");
			if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
				IabResult result = new IabResult(-1009, "Subscriptions are not available.");
				if (listener != null) {
					listener.onIabPurchaseFinished(result, null);
				}
			} else {
				try {
					helper.logDebug("Constructing buy intent for " + "lic" + ", item type: " + "inapp");
					Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), "lic", "inapp", payload);
					int response = helper.getResponseCodeFromBundle(buyIntentBundle);
					// Response 0 means the buy intent was built. Any other value ends the async
					// operation here so a later call can start again.
					if (response != 0) {
						helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
						helper.flagEndAsync();
						IabResult result = new IabResult(response, "Unable to buy item");
						if (listener != null) {
							listener.onIabPurchaseFinished(result, null);
						}
					} else {
						PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
						helper.logDebug("Launching buy intent for " + "lic" + ". Request code: 0");
						helper.requestCode = 0;
						helper.purchaseListener = listener;
						helper.purchasingItemType = "inapp";
						startIntentSenderForResult(pendingIntent.getIntentSender(), 0, new Intent(), 0, 0, 0);
					}
				} catch (IntentSender.SendIntentException e) {
					helper.logError("SendIntentException while launching purchase flow for sku " + "lic");
					e.printStackTrace();
					IabResult result = new IabResult(-1004, "Failed to send intent.");
					if (listener != null) {
						listener.onIabPurchaseFinished(result, null);
					}
				} catch (RemoteException e) {
					helper.logError("RemoteException while launching purchase flow for sku " + "lic");
					e.printStackTrace();
					IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
					if (listener != null) {
						listener.onIabPurchaseFinished(result, null);
					}
				}
			}
		}
	}

	/**
	 * Only stores the row and leaves the gameRated cache alone. isGameRated sees the row on its
	 * next database check.
	 */
	public final void markGameRated() {
		SQLiteDatabase writeDatabase = new ProfileDatabaseHelper(this).getWritableDatabase();
		writeDatabase.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES ('GameRated','1')");
		writeDatabase.close();
	}

	/**
	 * Caches only a true result. While the game is unrated, every call queries the database again.
	 */
	public final boolean isGameRated() {
		if (!gameRated)
		{
			SQLiteDatabase readDatabase = new ProfileDatabaseHelper(this).getReadableDatabase();
			Cursor cur = readDatabase.rawQuery("SELECT Value FROM System WHERE Key='GameRated' AND Value='1'", null);
			if (cur.moveToFirst()) {
				gameRated = true;
			}
			cur.close();
			readDatabase.close();
		}
		return gameRated;
	}

	/**
	 * Same caching as isGameRated, on the glmode row that grantFreeLevels writes.
	 */
	public final boolean isGlModeUnlocked() {
		if (!glModeUnlocked) {
			SQLiteDatabase readDatabase = new ProfileDatabaseHelper(this).getReadableDatabase();
			Cursor cur = readDatabase.rawQuery("SELECT Value FROM System WHERE Key='glmode' AND Value='1'", null);
			if (cur.moveToFirst()) {
				glModeUnlocked = true;
			}
			cur.close();
			readDatabase.close();
		}
		return glModeUnlocked;
	}

	/**
	 * Scans installed applications once per activity for either of two package names. An install
	 * made after the first check is not seen until the activity is recreated.
	 */
	final boolean hasSlipperySidInstalled() {
		if (!slipperySidChecked) {
			slipperySidChecked = true;
			for (ApplicationInfo packageInfo : getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
				if (packageInfo.packageName.equals("com.garrerio.android.slipperysiddemo") || packageInfo.packageName.equals("com.garrerio.android.slipperysid")) {
					slipperySidInstalled = true;
					break;
				}
			}
		}
		return slipperySidInstalled;
	}

	/**
	 * Strips every trailing slash and then appends exactly one, so "files//" becomes "files/". A
	 * value made only of slashes, or an empty one, returns null with a toast. A missing row
	 * returns null with a different toast.
	 */
	final String getDownloadUri() {
		SQLiteDatabase readDatabase;
		String uriQuery;
		readDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getReadableDatabase();
		uriQuery = "SELECT value FROM System WHERE key='downloadURI';";
		Cursor cur = readDatabase.rawQuery(uriQuery, null);
		String uri = null;
		if (cur.moveToFirst()) {
			uri = cur.getString(0);
			while (uri.endsWith("/")) {
				uri = uri.substring(0,uri.length()-1);
			}
			if (!uri.equals("")) {
				uri += "/";
			} else {
				uri = null;
				runOnUiThread(new DownloadUriEmptyToast(this));
			}
		} else {
			runOnUiThread(new SettingsUriToast(this));
			uri = null;
		}

		cur.close();
		readDatabase.close();
		return uri;
	}

	/**
	 * Disposes of the billing helper inline: it clears setupDone, unbinds the service connection
	 * if bound and drops the service and listener references. The field is then nulled even when
	 * no helper existed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingHelper != null) {
			IabHelper helper = billingHelper;
			helper.logDebug("Disposing.");
			helper.setupDone = false;
			if (helper.serviceConnection != null) {
				helper.logDebug("Unbinding from service.");
				if (helper.context != null) {
					helper.context.unbindService(helper.serviceConnection);
				}
				helper.serviceConnection = null;
				helper.service = null;
				helper.purchaseListener = null;
			}
		}
		billingHelper = null;
	}

	/**
	 * Billing gets the result first. Only when the helper is absent or does not consume the result
	 * is it passed to the activity and to the Facebook session.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			com.facebook.ba session = com.facebook.ba.h();
			if (session != null) {
				session.a(this, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Asks the current scene whether the app may finish. A scene missing from the list, or a null
	 * currentScene, keeps quit true and finishes the activity. A null sceneManager, as before
	 * resources load, also finishes.
	 */
	@Override
	public void onBackPressed() {
		// Let the current scene handle the back key; finish only if it allows
		if (sceneManager != null) {
			boolean quit = true;
			if (sceneManager.currentScene != null) {
				if (sceneManager.gameScene == sceneManager.currentScene) {
					quit = sceneManager.gameScene.handleBackPressed();
				} else if (sceneManager.garageScene == sceneManager.currentScene) {
					quit = sceneManager.garageScene.handleBackPressed();
				} else if (sceneManager.optionsScene == sceneManager.currentScene) {
					quit = sceneManager.optionsScene.handleBackPressed();
				} else if (sceneManager.levelSelectScene == sceneManager.currentScene) {
					quit = sceneManager.levelSelectScene.handleBackPressed();
				} else if (sceneManager.mainMenuScene == sceneManager.currentScene) {
					quit = sceneManager.mainMenuScene.handleBackPressed();
				} else if (sceneManager.editorScene == sceneManager.currentScene) {
					quit = sceneManager.editorScene.handleBackPressed();
				} else if (sceneManager.statisticsScene == sceneManager.currentScene) {
					quit = sceneManager.statisticsScene.handleBackPressed();
				} else if (sceneManager.profileScene == sceneManager.currentScene) {
					quit = sceneManager.profileScene.handleBackPressed();
				} else if (sceneManager.adBreakScene == sceneManager.currentScene) {
					quit = sceneManager.adBreakScene.handleBackPressed();
				}
			}
			if (!quit) return;
		}
		finish();
	}

	/**
	 * Only id 0 builds the profile dialog, and any other id returns a plain empty Dialog. When
	 * shown through showDialog, Android caches the dialog per id, so the names are read from the
	 * database only on first creation.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this);

		switch (id)
		{
		case 0:
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.profiledialog);
			dialog.setCancelable(true);
			final Button[] profileButton = new Button[8];
			final EditText[] profileName = new EditText[8];
			// Shared by every button, text watcher and the close listener, so an edit in one field
			// is visible when another button or Close saves.
			final boolean[] profileDirty = {false,false,false,false,
											false,false,false,false};
			int i;
			Cursor cur;
			profileButton[0] = (Button)dialog.findViewById(R.id.buttonUse1);
			profileButton[1] = (Button)dialog.findViewById(R.id.buttonUse2);
			profileButton[2] = (Button)dialog.findViewById(R.id.buttonUse3);
			profileButton[3] = (Button)dialog.findViewById(R.id.buttonUse4);
			profileButton[4] = (Button)dialog.findViewById(R.id.buttonUse5);
			profileButton[5] = (Button)dialog.findViewById(R.id.buttonUse6);
			profileButton[6] = (Button)dialog.findViewById(R.id.buttonUse7);
			profileButton[7] = (Button)dialog.findViewById(R.id.buttonUse8);
			profileName[0] = (EditText)dialog.findViewById(R.id.editName1);
			profileName[1] = (EditText)dialog.findViewById(R.id.editName2);
			profileName[2] = (EditText)dialog.findViewById(R.id.editName3);
			profileName[3] = (EditText)dialog.findViewById(R.id.editName4);
			profileName[4] = (EditText)dialog.findViewById(R.id.editName5);
			profileName[5] = (EditText)dialog.findViewById(R.id.editName6);
			profileName[6] = (EditText)dialog.findViewById(R.id.editName7);
			profileName[7] = (EditText)dialog.findViewById(R.id.editName8);

			SQLiteDatabase readableDatabase = new ProfileDatabaseHelper(this.getBaseContext()).getReadableDatabase();
			cur = readableDatabase.rawQuery("SELECT profile_id, player_name FROM Profile ORDER BY profile_id", null);

			if  (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					// Rows with profile_id outside 0..7 are skipped, and blank names leave the
					// field empty, so only eight slots can ever appear.
					if (cur.getInt(0) >= 0 && cur.getInt(0) < 8) {
						String textValue = cur.getString(1).trim();
						if (!textValue.equals("")) {
							profileName[cur.getInt(0)].setText(cur.getString(1).trim());
						}
					}
					cur.moveToNext();
				}
			}
			cur.close();
			readableDatabase.close();

			// The active profile's Use button is hidden and its name field tinted. activeProfile
			// outside 0..7 would throw ArrayIndexOutOfBoundsException here.
			profileButton[activeProfile].setVisibility(View.INVISIBLE);
			profileName[activeProfile].getBackground().setColorFilter(Color.parseColor("#f7fb8e"), PorterDuff.Mode.MULTIPLY);

			for (i = 0; i < 8; i++) {

				profileButton[i].setOnClickListener(new ProfileSaveClickListener(Adventures4x4Activity.this, profileDirty, profileName, i));
				profileName[i].addTextChangedListener(
					new DirtyFlagWatcher(Adventures4x4Activity.this, profileDirty, i)
				);
			}

			final Button closeButton = (Button)dialog.findViewById(R.id.profileDialogCloseButton);

			closeButton.setOnClickListener(
				new SaveProfileNamesListener(Adventures4x4Activity.this, profileDirty, profileName)
			);

		}

		return dialog;
	}

	/**
	 * stop() leaves the player in the Stopped state, so onResume must prepare it again before
	 * starting.
	 */
	@Override
	public void onPause()
	{
		// If music is on, turn it off
		if (titleMusic != null) {
			if (titleMusic.isPlaying()) titleMusic.stop();
		}
		super.onPause();
	}

	/**
	 * prepare() runs synchronously on this thread. Its failures are only logged, and
	 * super.onResume runs in every case.
	 */
	@Override
	public void onResume(){
		try {
			if (titleMusic != null) {
				if (menuMusicOn && !musicSuppressed) {
					titleMusic.prepare();
					titleMusic.start();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * PromoSubmitListener gets both fields and reads them when Submit is pressed. The email field
	 * may be left empty.
	 */
	public final void showPromoDialog() {
		AlertDialog.Builder retrieveBuilder = new AlertDialog.Builder(this);

		retrieveBuilder.setTitle("Enter Promo Code");

		LinearLayout redeemLayout = new LinearLayout(this);
		redeemLayout.setOrientation(LinearLayout.VERTICAL);
		TextView removalRequestText = new TextView(this);
		removalRequestText.setText("* Providing your e-mail address is optional, but will be required if you ever need to recover your unlocked item");
		final EditText codeBox = new EditText(this);
		codeBox.setHint("promo code");
		codeBox.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		final EditText emailBox2 = new EditText(this);
		emailBox2.setHint("email address");
		emailBox2.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		redeemLayout.addView(codeBox);
		redeemLayout.addView(emailBox2);
		redeemLayout.addView(removalRequestText);
		retrieveBuilder.setView(redeemLayout);
		retrieveBuilder.setPositiveButton("Submit", new PromoSubmitListener(this,emailBox2, codeBox));
		retrieveBuilder.setNegativeButton("Cancel", new DialogCancelListener(this));
		retrieveBuilder.show();
	}

	/**
	 * Lists one entry for each bonus code not yet redeemed, using the memChecks flags loaded in
	 * b(). Code 0 opens OpenSlipperySidListener and code 1 opens OpenArtistSiteListener. When both
	 * are redeemed, missings stays 0 and only the all-done text is shown.
	 */
	public final void showBonusCodeHunt() {
		AlertDialog.Builder codeBuilder = new AlertDialog.Builder(this);
		codeBuilder.setTitle("Bonus Code Hunt");

		LinearLayout bonusLayout = new LinearLayout(this);
		bonusLayout.setOrientation(LinearLayout.VERTICAL);
		int missings = 0;
		if (!memChecks[0]) {
			missings++;
			TextView bonusHint = new TextView(this);
			bonusHint.setText("Find the bonus code page at http://www.bonus-codes.example for 500 bonus credits");
			Button bonusButton = new Button(this);
			bonusButton.setOnClickListener(new OpenSlipperySidListener(this));
			bonusButton.setText("Go to web site now");
			bonusLayout.addView(bonusHint);
			bonusLayout.addView(bonusButton);
		}
		if (!memChecks[1]) {
			missings++;
			TextView bonusHint2 = new TextView(this);
			bonusHint2.setText("Find the bonus link at out artists web site http://www.artist-site.example for 500 bonus credits");
			Button bonusButton2 = new Button(this);
			bonusButton2.setOnClickListener(new OpenArtistSiteListener(this));
			bonusButton2.setText("Go to web site now");
			bonusLayout.addView(bonusHint2);
			bonusLayout.addView(bonusButton2);
		}
		if (missings == 0) {
			TextView miscText = new TextView(this);
			miscText.setText("You've unlocked all of the available bonuses.  Check back from time to time to see if any new bonus codes have been added.");
			bonusLayout.addView(miscText);
		}
		codeBuilder.setView(bonusLayout);
		codeBuilder.setNegativeButton("Close", new DialogDismissListener(this));
		codeBuilder.show();
	}

}
