/*
 * Owns one instance of each scene, all made in the constructor, and builds them lazily through
 * load, which runs the build hooks only while needsUpdate is set. The first showScene call with an
 * id other than START builds every menu scene in a fixed order. show always loads the scene, then
 * calls onShow, refreshLayout and updateStatus, and only then sets currentScene and hands the
 * scene to the engine. refreshCredits, showNewVehicleBadge and refresh all call into currentScene,
 * so a scene must have been shown before they run.
 */
package com.garrerio.android.adventures4x4;

/**
 * Creates the game's scenes, builds each once, shows them and hands the shown one to the engine.
 * Scene ids for showScene(int): 0 start (the loading scene, which leads to 2), 2 main menu,
 * 3 level select, 4 garage (the vehicle shop), 5 options screen, 8 ad break. A level is shown with
 * showScene(TrackInfo).
 */
public final class SceneManager
{
	/**
	 * Ids 1, 6 and 7 match no case, so showScene does nothing for them beyond the first-time
	 * build.
	 */
	static final int START = 0;
	static final int MAIN_MENU = 2;
	static final int LEVEL_SELECT = 3;
	static final int GARAGE = 4;
	static final int OPTIONS = 5;
	static final int AD_BREAK = 8;

	final Adventures4x4Activity activity;
	/** The scene the engine shows. */
	public BaseScene currentScene;

	public LoadingScene loadingScene;
	public MainMenuScene mainMenuScene;
	public LevelSelectScene levelSelectScene;
	public VehicleShopScene garageScene;
	public GameScreen optionsScene;
	public PauseMenuScreen adBreakScene;
	public LevelScene gameScene;
	/** Only read by the back key: the game has no such scenes, so they stay null. */
	public BaseScene editorScene, statisticsScene, profileScene;

	/** The options screen's tracker. */
	public AchievementTracker unlockTracker;
	public FixtureShapes fixtureShapes = new FixtureShapes();
	/** The trophy setup level select last checked; its luggage is the level's luggage limit. */
	VehicleSetup setupState = new VehicleSetup();
	/** Whether the garage tab shows the new-vehicle badge. */
	public boolean newVehicleBadge;

	SceneManager(Adventures4x4Activity activity, int baseWidth, int screenWidth, int screenHeight)
	{
		this.activity = activity;
		loadingScene = new LoadingScene(activity, MAIN_MENU, screenWidth, screenHeight, "loading.png");
		mainMenuScene = new MainMenuScene(activity, screenWidth, screenHeight, baseWidth);
		levelSelectScene = new LevelSelectScene(activity, screenWidth, screenHeight, baseWidth);
		garageScene = new VehicleShopScene(activity, screenWidth, screenHeight, baseWidth);
		optionsScene = new GameScreen(activity, screenWidth, screenHeight, baseWidth);
		adBreakScene = new PauseMenuScreen(activity, screenWidth, screenHeight, baseWidth);
		gameScene = new LevelScene(activity, screenWidth, screenHeight, baseWidth);
		// The same tracker object as the options scene's, so reset and refresh here change what
		// the options screen shows.
		unlockTracker = optionsScene.unlocks;
	}

	public final void showScene(int id)
	{
		// mainMenuScene.needsUpdate acts as the flag for the whole batch. Once load clears it,
		// this block never runs again.
		if (id != START && mainMenuScene.needsUpdate) {
			// Leaving the loading scene: every menu scene is built now, the garage first because
			// level select reads its items.
			load(garageScene);
			garageScene.reloadFromDatabase();
			load(mainMenuScene);
			load(levelSelectScene);
			// The tiles show the stored medals and trophies.
			levelSelectScene.refreshState();
			load(optionsScene);
			load(adBreakScene);
		}
		switch (id) {
		case START:
			show(loadingScene);
			break;
		case MAIN_MENU:
			show(mainMenuScene);
			break;
		case LEVEL_SELECT:
			// Medals won since the garage last looked may unlock a vehicle
			garageScene.checkUnlockConditions();
			show(levelSelectScene);
			break;
		case GARAGE:
			show(garageScene);
			break;
		case OPTIONS:
			show(optionsScene);
			break;
		case AD_BREAK:
			// Called before show, so dismissMenu(true) has run by the time the ad break's onShow
			// and refreshLayout run.
			adBreakScene.dismissMenu(true);
			show(adBreakScene);
			break;
		}
	}

	/**
	 * Starts a level. The ad break after it knows which level it follows and by default returns to
	 * level select; the level sets levelInfo and resumePending itself to continue with the next one.
	 */
	public final void showScene(TrackInfo info)
	{
		// With preloading off the start did not load the props and puppet images.
		activity.loadAnimations();
		adBreakScene.levelInfo = info;
		// Cleared on every level start, so a continuation requested by an earlier level does not
		// carry over.
		adBreakScene.resumePending = false;
		load(gameScene);
		// When startLevel returns false the level is not shown and currentScene stays as it was.
		// loadAnimations and the ad break's fields have already changed by then.
		if (gameScene.startLevel(false, info)) {
			show(gameScene);
		}
	}

	private void show(BaseScene scene)
	{
		// Covers scenes that the first-time batch skips. Once a scene is built, this load does
		// nothing.
		load(scene);
		scene.onShow();
		scene.refreshLayout();
		scene.updateStatus();
		// Set only after the hooks, so during onShow currentScene still names the previous scene.
		currentScene = scene;
		activity.u().setScene(scene);
	}

	/** Runs a scene's build hooks once, in this order; each scene overrides only its own. */
	private static void load(BaseScene scene)
	{
		// needsUpdate is cleared only after all seven hooks finish. If one throws, the next load
		// runs them all again from the first.
		if (scene.needsUpdate) {
			scene.onLoadResources();
			scene.onCreateScene();
			scene.onLoadScene();
			scene.initialize();
			scene.buildLayout();
			scene.initLevel();
			scene.createScene();
			scene.needsUpdate = false;
		}
	}

	/** Shows the activity's credits on the current scene (the others update when shown). */
	public final void refreshCredits()
	{
		currentScene.updateStatus();
	}

	public final void showNewVehicleBadge(boolean show)
	{
		newVehicleBadge = show;
		// The flag is stored before updateStatus so the current scene can read it. Other scenes
		// pick it up when shown, because show calls updateStatus.
		currentScene.updateStatus();
	}

	/** After a profile switch: reloads the profile and what the screens show from it. */
	public final void refresh()
	{
		// Profile settings load before anything reloads, and refreshCredits goes last, so the
		// current scene's status reflects the reloaded profile.
		activity.loadProfileSettings();
		unlockTracker.reset();
		unlockTracker.refresh();
		garageScene.reloadFromDatabase();
		levelSelectScene.refreshState();
		refreshCredits();
	}
}
