/*
 * Wraps one Robolectric-built Adventures4x4Activity so a test can act on it as a player would.
 * start() sets up the media shadow, runs the activity's setup and then two seconds of looper time.
 * run advances the main looper's clock, and only that lets frames and posted work happen between
 * steps. tap and touch send touch events through activity.am.onTouch. area, areas, texts and
 * describe read whatever scene is current and the camera's HUD, so a lookup reflects the screen as
 * of the last run.
 */
package com.garrerio.android.adventures4x4;

import android.app.Dialog;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the game the way a user meets it: starts the real activity, lets the engine stand-in run
 * frames on the main looper, taps through the engine's touch dispatch and reads what is shown.
 */
final class GameDriver {
	final ActivityController<Adventures4x4Activity> controller;
	final Adventures4x4Activity activity;

	private GameDriver(ActivityController<Adventures4x4Activity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Host setup (the media shadow's data sources), then the activity's lifecycle and the loading scene. */
	static GameDriver start() {
		// Must be set before setup builds any player. Every data source then gets a MediaInfo of
		// 3600000 ms duration and 0 preparation delay, so the shadow has info for any source the
		// game loads.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		GameDriver game = new GameDriver(Robolectric.buildActivity(Adventures4x4Activity.class).setup());
		// Two seconds of looper time carry the start past the loading scene; the menu tests expect
		// the main menu right after start() returns.
		game.run(2);
		return game;
	}

	/** Runs frames for the given seconds of the main looper's clock. */
	void run(double seconds) {
		// Seconds become whole milliseconds by truncation, so 0.1 gives 100 ms and 2.6 gives 2600
		// ms; anything below a millisecond is dropped.
		ShadowLooper.idleMainLooper((long) (seconds * 1000), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	org.andengine.c.d.Scene scene() {
		return activity.sceneManager.currentScene;
	}

	org.andengine.b.a.b camera() {
		return activity.am.getCamera();
	}

	/** Down and up on an entity's centre, in screen coordinates. */
	void tap(org.andengine.c.e.a entity) {
		// The point at half d_4 and half e_4 in the entity's own coordinates, mapped into scene
		// coordinates.
		float[] p = entity.localToScene(entity.d_4 / 2f, entity.e_4 / 2f);
		// Points under the HUD (the root type camera().getHUD() returns) are used as they are;
		// others are shifted by the camera's minimum and scaled by r(). For example, xMin 100, r()
		// 2 and scene x 150 give screen x (150 − 100) × 2 = 100.
		if (!(root(entity) instanceof org.andengine.b.a.a.a)) {
			org.andengine.b.a.b cam = camera();
			p = new float[] { (p[0] - cam.getXMin()) * cam.r(), (p[1] - cam.getYMin()) * cam.r() };
		}
		tap(p[0], p[1]);
	}

	/** Down and up at a screen point, through the engine's touch dispatch. */
	void tap(float x, float y) {
		// Action 0 then 1 at the same point, so the engine sees a press and release with no move
		// between them.
		activity.am.onTouch(new org.andengine.input.a.a_2(0, x, y, 0));
		activity.am.onTouch(new org.andengine.input.a.a_2(1, x, y, 0));
		// The 0.1 s run lets handlers posted by the tap run before the caller looks at the screen.
		run(0.1);
	}

	/** A touch (action 0 down, 1 up, 2 move) at a screen point, through the engine's touch dispatch. */
	void touch(int action, float x, float y) {
		activity.am.onTouch(new org.andengine.input.a.a_2(action, x, y, 0));
	}

	/** Pushes the speed lever to the top (full ahead). */
	void lever() {
		// Looked up among current touch areas, so a level must be showing; otherwise area throws.
		org.andengine.c.f.e bar = area("speed_bar.png");
		// x is the middle of the bar's d_4, y is 0 in its own coordinates, taken as the top.
		float[] top = bar.localToScene(bar.d_4 / 2f, 0);
		// Down and up at the top without running the looper, so the car only starts when the
		// caller runs frames.
		touch(0, top[0], top[1]);
		touch(1, top[0], top[1]);
	}

	/** Runs until the level's finish is reached, then through the results. */
	void finish(LevelScene level) {
		// At most 40 half-second steps (20 s), stopping early once level.state is 4 or more.
		for (int i = 0; i < 40 && level.state < 4; i++)
			run(0.5);
		if (level.state < 4)
			throw new AssertionError("finish not reached: " + describe());
		// Five more seconds let the results play out before the caller reads texts or the
		// database.
		run(5);
	}

	/** The first touch area of the HUD or the scene showing the named image. */
	org.andengine.c.f.e area(String imageName) {
		// HUD areas come first in areas(), so a HUD image wins over a scene area showing the same
		// file.
		for (org.andengine.c.d.d area : areas()) {
			if (area instanceof org.andengine.c.f.e) {
				org.andengine.opengl.c.d.b region = ((org.andengine.c.f.e) area).l();
				if (region != null && imageName.equals(region.getFileName()))
					return (org.andengine.c.f.e) area;
			}
		}
		// The message carries describe(), so a failing lookup shows the scene, texts and every
		// area's image name.
		throw new AssertionError("no touch area shows " + imageName + " in " + describe());
	}

	List<org.andengine.c.d.d> areas() {
		List<org.andengine.c.d.d> areas = new ArrayList<org.andengine.c.d.d>();
		// The camera may have no HUD; then only the scene's areas are listed.
		org.andengine.b.a.a.a hud = camera().getHUD();
		if (hud != null)
			areas.addAll(hud.getTouchAreas());
		areas.addAll(scene().getTouchAreas());
		return areas;
	}

	/** The visible texts of the scene and the HUD. */
	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collectTexts(scene(), texts);
		if (camera().getHUD() != null)
			collectTexts(camera().getHUD(), texts);
		return texts;
	}

	/**
	 * Depth-first walk of the entity tree, collecting each b_2's n() as a string.
	 */
	private static void collectTexts(org.andengine.c.a_2 entity, List<String> texts) {
		// A false t() skips the whole subtree, so children of such an entity are never read.
		if (!entity.t())
			return;
		if (entity instanceof org.andengine.c.g.b_2)
			texts.add(String.valueOf(((org.andengine.c.g.b_2) entity).n()));
		for (int i = 0; i < entity.J(); i++)
			collectTexts((org.andengine.c.a_2) entity.i(i), texts);
	}

	/**
	 * Follows cW links up to the node whose cW is null; tap uses the result to tell HUD entities
	 * from scene ones.
	 */
	private static org.andengine.c.c_2 root(org.andengine.c.a_2 entity) {
		org.andengine.c.c_2 node = entity;
		while (((org.andengine.c.a_2) node).cW != null)
			node = ((org.andengine.c.a_2) node).cW;
		return node;
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog lastDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** What the screen holds: the scene, its visible texts and the image names of its touch areas. */
	String describe() {
		// With no current scene the scene part reads "none", but texts() and areas() still ask
		// scene() for its children.
		StringBuilder out = new StringBuilder("scene: " + (scene() == null ? "none" : scene().getClass().getSimpleName()));
		out.append("\ntexts: ").append(texts());
		out.append("\ntouch areas:");
		for (org.andengine.c.d.d area : areas()) {
			String name = area.getClass().getSimpleName();
			// Areas whose l() is null show only their class name.
			if (area instanceof org.andengine.c.f.e && ((org.andengine.c.f.e) area).l() != null)
				name += " " + ((org.andengine.c.f.e) area).l().getFileName();
			out.append("\n  ").append(name);
		}
		return out.toString();
	}
}
