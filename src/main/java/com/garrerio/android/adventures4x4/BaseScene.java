/*
 * Shared scene state and behaviour: subclasses override the empty hooks and reuse the layout
 * values, buttons and tab bar set up here. Geometry is fixed in the constructor from the camera
 * size and the LevelBounds borders, and all later placement works from originX, originY, width and
 * height. The tab bar is built by the first selectTab call, after which updateStatus and
 * addCredits keep the credits line current. Most methods cast activity to Adventures4x4Activity,
 * so the scene must be built with one.
 */
package com.garrerio.android.adventures4x4;

import android.database.sqlite.SQLiteDatabase;

import org.andengine.c.c_2;

/**
 * The base of every game scene: the activity, the scene's geometry and background, the hooks the
 * SceneManager runs, the bottom tabs (menu, level select, garage, options screen) with the credits
 * line, and the credits themselves.
 */
public class BaseScene extends org.andengine.c.d.Scene
{
	/** Scene ids of the bottom tabs, left to right. */
	private static final int[] TAB_SCENES = { SceneManager.MAIN_MENU, SceneManager.LEVEL_SELECT, SceneManager.GARAGE, SceneManager.OPTIONS };
	/**
	 * Parallel to TAB_SCENES: label i names the tab whose button carries TAB_SCENES[i].
	 */
	private static final String[] TAB_LABELS = { "Menu", "Levels", "Garage", "Options" };

	public org.andengine.e.a.b activity;
	/** Applied to the engine scene by refreshLayout. */
	public org.andengine.c.d.a.a background;

	/** The scene's size (the camera's). */
	public float sceneWidth, sceneHeight;
	/** Top-left corner and size of the visible part of the scene (inside the LevelBounds borders). */
	public float originX, originY, width, height;
	/** Distance kept from the screen edges. For example, a scene width of 800 gives 10. */
	public float marginX, marginY;
	/** The activity's base width (800, 1280 or 1920). */
	public float unitScale;
	/** The top of the bottom tabs, where the garage's vehicle stands; set when the tabs are built. */
	public float tabsTop;
	/** True while a modal plaque is open (the garage's purchase plaque); the tabs ignore taps then. */
	public boolean modalOpen;
	/** True until the SceneManager has run the scene's build hooks. */
	public boolean needsUpdate = true;

	/** LoadingScene: the id of the scene it leads to, and the image it shows. */
	public int sceneId;
	public String imageName;

	private org.andengine.c.f.e tabHighlight;
	private org.andengine.c.f.e vehicleBadge;
	private org.andengine.c.g.b_2 creditsText;

	public BaseScene(org.andengine.e.a.b activity, int width, int height, int unitScale)
	{
		this.activity = activity;
		this.sceneWidth = width;
		this.sceneHeight = height;
		this.unitScale = unitScale;
		// The cast throws ClassCastException unless that value is a LevelBounds; its borders come
		// off each side of the usable area.
		LevelBounds bounds = (LevelBounds) activity.u().d().d;
		this.originX = bounds.borderX;
		this.originY = bounds.borderY;
		// Both borders come off, e.g. a width of 1280 with borderX 40 leaves 1200, starting at
		// originX 40.
		this.width = width - 2 * bounds.borderX;
		this.height = height - 2 * bounds.borderY;
		// Margins follow the camera width: 1280 gives 16 and 1920 gives 24; marginY copies
		// marginX, so it does not follow the height.
		this.marginX = 10f * width / 800f;
		this.marginY = marginX;
	}

	public BaseScene(org.andengine.e.a.b activity, int sceneId, int width, int height, String imageName)
	{
		// Unit scale 0 is passed, so a scene made this way has no base width.
		this(activity, width, height, 0);
		this.sceneId = sceneId;
		this.imageName = imageName;
	}

	// Build hooks, run once by the SceneManager; each scene overrides the ones it has.
	public void onLoadResources() {}
	public void onCreateScene() {}
	public void onLoadScene() {}
	public void initialize() {}
	public void buildLayout() {}
	public void initLevel() {}
	public void createScene() {}

	/** Runs each time the SceneManager shows the scene. */
	public void onShow() {}

	/** Finishes a build, and runs on every show: applies background to the engine scene. */
	public void refreshLayout()
	{
		setBackground(background);
	}

	/** Runs after the active vehicle changes; nothing in the base depends on the vehicle. */
	public void onVehicleChanged() {}

	/** Back key: true lets the activity finish (the main menu's answer). */
	public boolean handleBackPressed()
	{
		return true;
	}

	/** A MenuButton's tap: the bottom tabs and the main menu's buttons carry the scene id. */
	void onButton(int id)
	{
		// Ids that subclasses pass up through super.onButton are dropped here too while modalOpen
		// is true.
		if (!modalOpen) {
			((Adventures4x4Activity) activity).sceneManager.showScene(id);
		}
	}

	/**
	 * Adds a button with a label centred below it; the label is attached to the button, so the
	 * button's size is the tap area.
	 */
	final MenuButton addButton(String image, String label, float x, float y, int id)
	{
		MenuButton button = new MenuButton(this, x, y, ((Adventures4x4Activity) activity).assetsLoader.getRegion(image), activity.v(), id);
		org.andengine.c.g.b_2 text = new org.andengine.c.g.b_2(0, 0, ((Adventures4x4Activity) activity).largeFont, label, new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
		// x is button.d_4 / 2 less text.d_4 / 2, e.g. 200 and 120 give 40.
		text.b(button.d_4 / 2f - text.d_4 / 2f, button.e_4);
		button.b((c_2) text);
		b((c_2) button);
		a((org.andengine.c.d.d) button);
		// Returned so the caller can move it afterwards, as GameScreen does after reading the
		// button's d_4 and e_4.
		return button;
	}

	/**
	 * Highlights bottom tab n (0 menu, 1 level select, 2 garage, 3 options screen); the first call
	 * builds the tabs, the credits line and the new-vehicle badge on top of what the scene has.
	 */
	public final void selectTab(int tab)
	{
		Adventures4x4Activity game = (Adventures4x4Activity) activity;
		// Four tabs share the visible width: a width of 1200 gives 300 each, and tab 2's highlight
		// goes to originX + 600.
		float tabWidth = width / TAB_SCENES.length;
		// tabHighlight doubles as the built flag, so the tab bar, badge and credits line are made
		// once per scene, whatever tab is passed.
		if (tabHighlight == null) {
			org.andengine.opengl.c.d.b onRegion = game.assetsLoader.getRegion("basetab_on.png");
			// The row's top is the scene height less originY less onRegion.c(), saved in tabsTop
			// for the garage.
			float top = sceneHeight - originY - onRegion.c();
			tabsTop = top;
			// The baseplate uses the activity's first baseplate texture and is added before the
			// tabs.
			org.andengine.c.f.e baseplate = new org.andengine.c.f.e(originX, sceneHeight - originY - game.baseplateTextures[0].c(), game.baseplateTextures[0], activity.v());
			b((c_2) baseplate);
			for (int i = 0; i < TAB_SCENES.length; i++) {
				// Each tab is a MenuButton carrying its scene id, so a tap goes through onButton
				// and is dropped while modalOpen is true.
				MenuButton tabButton = new MenuButton(this, originX + i * tabWidth, top, game.assetsLoader.getRegion("basetab_off.png"), activity.v(), TAB_SCENES[i]);
				tabButton.b(tabWidth);
				b((c_2) tabButton);
				a((org.andengine.c.d.d) tabButton);
			}
			// The highlight goes over the tab images and under the labels.
			tabHighlight = new org.andengine.c.f.e(originX, top, onRegion, activity.v());
			tabHighlight.b(tabWidth);
			b((c_2) tabHighlight);
			for (int i = 0; i < TAB_SCENES.length; i++) {
				org.andengine.c.g.b_2 label = new org.andengine.c.g.b_2(0, 0, game.smallFont, TAB_LABELS[i], new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
				label.b(originX + (i + 0.5f) * tabWidth - label.d_4 / 2f, top + onRegion.c() / 2f - label.e_4 / 2f);
				b((c_2) label);
			}
			vehicleBadge = new org.andengine.c.f.e(0, 0, game.assetsLoader.getRegion("badge_new.png"), activity.v());
			// x is originX + 3 × tabWidth less the badge's d_4, the end of the garage tab, and y
			// is top less half its e_4.
			vehicleBadge.b(originX + 3 * tabWidth - vehicleBadge.d_4, top - vehicleBadge.e_4 / 2f);
			b((c_2) vehicleBadge);
			// Starts empty at x 0; updateStatus sets the text and works out the x.
			creditsText = new org.andengine.c.g.b_2(0, originY + marginY, game.smallFont, "", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
			b((c_2) creditsText);
			// Called here so the first showing already has the credits text; later changes need
			// another updateStatus call.
			updateStatus();
		}
		tabHighlight.c(originX + tab * tabWidth);
	}

	/** Shows the activity's credits and the new-vehicle badge (scenes with tabs only). */
	public final void updateStatus()
	{
		// The null check lets any scene call this, including one that has not yet called
		// selectTab.
		if (creditsText != null) {
			creditsText.a("Credits: " + ((Adventures4x4Activity) activity).credits);
			// The x is worked out after the text changes: with originX 40, width 1200, marginX 16
			// and a text d_4 of 130 it is 1094.
			creditsText.c(originX + width - marginX - creditsText.d_4);
			// vehicleBadge is built together with creditsText, so it is non-null here too.
			vehicleBadge.c(((Adventures4x4Activity) activity).sceneManager.newVehicleBadge);
		}
	}

	/**
	 * Adds delta (negative to spend) to the activity's credits and stores them in the profile; a gain
	 * counts as money earned (statistic 16), a spend as money spent (17).
	 */
	public final void addCredits(int delta)
	{
		Adventures4x4Activity game = (Adventures4x4Activity) activity;
		// The in-memory total changes first, and the row is then written with that new total.
		game.credits += delta;
		// A fresh writable connection per call; recordStatistic gets the same one, so it is closed
		// only after that call.
		SQLiteDatabase db = new ProfileDatabaseHelper(game.getBaseContext()).getWritableDatabase();
		db.execSQL("UPDATE Profile SET credits=? WHERE profile_id=?", new Object[] { game.credits, game.activeProfile });
		// A delta of 0 falls on the spend side and records statistic 17 with amount 0; -250
		// records 17 with 250.
		game.recordStatistic(delta > 0 ? 16 : 17, Math.abs(delta), db);
		db.close();
	}
}
