/*
 * Robolectric tests of the custom-level folder, level sync and object-position upload, driving the
 * game with GameDriver. Where the network is needed they use a StandInServer that serves files
 * from a TemporaryFolder. The help dialog test checks that each of its three buttons closes it.
 * The upload and sync tests point the stored downloadURI setting at the server. The last test
 * writes a custom level file to external storage and checks the bodies its object attributes
 * produce. The server is stopped after every test that started one.
 */
package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Custom levels (job 17: the locked custom folder's help dialog) and the object position upload of a
 * design level (job 18) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLevelsTest {
	/**
	 * JUnit creates and deletes this folder for each test; the server root and its levels folder
	 * live inside it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		// Only tests that started a server leave it non-null; the other tests skip the stop.
		if (server != null)
			server.stop();
	}

	@Test
	public void lockedCustomFolderOpensTheEditorHelpDialog() {
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_play.png"));
		// the level select opens in the first folder: return to the folder strip
		game.tap(game.area("level_return.png"));
		game.tap(game.area("folder_custom.png"));
		// the sync button is only shown to an unlocked game
		assertFalse(game.activity.sceneManager.levelSelectScene.syncButton.t());

		Dialog help = openHelp(game);
		// shadowOf exposes the dialog's title for the assertion.
		assertEquals("Full Game Unlock Required", String.valueOf(shadowOf(help).getTitle()));
		click(help, "Visit the trail editor documentation page now");
		// getNextStartedActivity pops the oldest started intent, so each call consumes one.
		Intent docs = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, docs.getAction());
		assertEquals("http://editor.example/4x4ed_redir.html", docs.getDataString());
		assertFalse(help.isShowing());

		help = openHelp(game);
		click(help, "Upgrade to the full version");
		game.run(0.1);
		// On this device purchasing is not available, so the upgrade button reports that in a
		// toast and starts no purchase activity.
		assertEquals("In-app purchases are not available on this device.", GameDriver.lastToast());
		assertFalse(help.isShowing());

		help = openHelp(game);
		click(help, "Cancel");
		assertFalse(help.isShowing());
		// The documentation intent was already consumed above, so null here means Cancel started
		// nothing.
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}

	@Test
	public void designLevelUploadsObjectPositionsToTheAddressSetting() throws Exception {
		server = new StandInServer(folder.getRoot());
		server.start();
		GameDriver game = GameDriver.start();
		// the level select opens in the first folder, the training levels
		game.tap(game.area("menu_play.png"));
		// Picks training_9.xml by name among the folder the level select opens in; the loop keeps
		// going after the tap.
		for (LevelEntry entry : game.activity.sceneManager.levelSelectScene.levelSet.entries)
			if (entry.name.equals("training_9.xml"))
				game.tap(entry.sprite);
		game.run(5);
		game.tap(game.area("button_pause.png"));

		game.tap(game.area("button_upload.png"));
		// With no downloadURI stored, the upload stops with this toast.
		assertEquals("Download URI has not been set up in the settings page", GameDriver.lastToast());

		// Clearing toasts keeps the earlier message from satisfying the wait below.
		ShadowToast.reset();
		SQLiteDatabase db = new ProfileDatabaseHelper(game.activity).getWritableDatabase();
		// INSERT OR REPLACE sets the address whether or not a row for the key exists; "levels/" is
		// the server folder the test uses.
		db.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES (?,?)", new Object[] { "downloadURI", server.url() + "levels/" });
		db.close();
		game.tap(game.area("button_upload.png"));
		// The upload result arrives later, so the test polls until a toast appears.
		waitFor(game, () -> GameDriver.lastToast() != null);
		assertEquals("1 object position successfully sent", GameDriver.lastToast());
		// The body is form-encoded: levelid, then obj0 with an integer and three decimals, e.g.
		// "levelid=12&obj0=3,10.5,-2.25,0".
		assertTrue(server.lastUpload(), server.lastUpload().matches("levelid=\\d+&obj0=\\d+,[-0-9.]+,[-0-9.]+,[-0-9.]+"));
	}

	@Test
	public void aSyncKeepsTheEarlierCopyOfALevelTheServerLacks() throws Exception {
		server = new StandInServer(folder.getRoot());
		server.start();
		File levels = folder.newFolder("levels");
		File served = new File(levels, "level01.xml");
		Files.write(served.toPath(), "<Levelx4x4 game_type=\"0\"/>\n".getBytes());
		// The manifest lists level num 1 with md5 "a1", and the server folder holds that level's
		// file.
		Files.write(new File(levels, "manifest.md5").toPath(), "<manifest><level num=\"1\" md5=\"a1\"/></manifest>\n".getBytes());
		// Behind the full-game check: the unlock a verified purchase stores, then a new start.
		GameDriver.start().activity.unlockFullGame();
		GameDriver game = GameDriver.start();
		SQLiteDatabase db = new ProfileDatabaseHelper(game.activity).getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES (?,?)", new Object[] { "downloadURI", server.url() + "levels/" });
		db.close();
		game.tap(game.area("menu_play.png"));
		game.tap(game.area("level_return.png"));
		game.tap(game.area("folder_custom.png"));
		game.tap(game.area("level_sync.png"));
		assertEquals("Download complete: 1 file retrieved", GameDriver.lastToast());
		// The synced copy lands under Android/data/<package>/levels/custom, with the same name as
		// on the server.
		File copy = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.activity.getPackageName() + "/levels/custom/level01.xml");
		byte[] earlier = Files.readAllBytes(copy.toPath());
		assertTrue(earlier.length > 0);

		// The manifest lists a new version of the level, which the server lacks.
		Files.write(new File(levels, "manifest.md5").toPath(), "<manifest><level num=\"1\" md5=\"b2\"/></manifest>\n".getBytes());
		// Removing the file leaves the manifest naming a level the server cannot return, so the
		// second sync must report a failure.
		assertTrue(served.delete());
		ShadowToast.reset();
		game.tap(game.area("level_sync.png"));
		assertEquals("Download complete: 0 files retrieved, 1 failed", GameDriver.lastToast());
		assertTrue(ShadowToast.showedToast("Could not locate level at " + server.url() + "levels/level01.xml"));
		// The failed download must leave the earlier copy's bytes unchanged.
		assertArrayEquals(earlier, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void aCustomLevelsObjectsTakeTheShapeFrictionAndLinksTheirAttributesGive() throws Exception {
		// Behind the full-game check: the unlock a verified purchase stores, then a new start.
		GameDriver game = GameDriver.start();
		game.activity.unlockFullGame();
		File custom = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.activity.getPackageName() + "/levels/custom");
		// mkdirs returns false if the folder already exists, so this also checks that it starts
		// empty.
		assertTrue(custom.mkdirs());
		// A polygon crate twice as high as wide with half friction; a mirrored animation whose hit
		// only the crate sets off (soid without toid); a manual sensor sign with twice the mass.
		Files.write(new File(custom, "level01.xml").toPath(), ("<Levelx4x4 game_type=\"0\" gold=\"6\" silver=\"9\" bronze=\"15\">\n"
				+ "<terrainBlock coord_count=\"2\" basetx=\"4\" basemat=\"0\"><coord x=\"-10\" y=\"0\"/><coord x=\"12\" y=\"0\"/></terrainBlock>\n"
				+ "<object x=\"3\" y=\"-2\" d=\"1\" s=\"1\" w=\"1\" h=\"2\" id=\"box_wood.png\" sh=\"2\" r=\"0\" oid=\"1\" frcs=\"0.5\"/>\n"
				+ "<object x=\"5\" y=\"-1\" d=\"0\" s=\"1\" w=\"1\" h=\"1\" id=\"0puppet_head.png\" sh=\"0\" r=\"0\" m=\"1\" oid=\"2\" soid=\"1\" acto=\"8\"/>\n"
				+ "<object x=\"7\" y=\"-1\" d=\"2\" s=\"1\" w=\"1\" h=\"1\" id=\"sign_help.png\" sh=\"0\" r=\"0\" sns=\"1\" massp=\"2\" oid=\"3\"/>\n"
				+ "</Levelx4x4>\n").getBytes());
		// A new start, so the unlock and the file written above are both read.
		game = GameDriver.start();
		// The crate's outline, as getPropShape keeps it: the whole 64-pixel image, 2 units a side.
		PropShape outline = new PropShape();
		outline.polygons = new FixtureShapeData[] { new FixtureShapeData() };
		outline.polygons[0].vertices = new Vector2[] { new Vector2(-1, -1), new Vector2(1, -1), new Vector2(1, 1), new Vector2(-1, 1) };
		// Registered after the start and before the level opens, so the level finds this outline
		// for box_wood.png.
		game.activity.sceneManager.fixtureShapes.addShapeSet("box_wood.png", outline);
		game.tap(game.area("menu_play.png"));
		game.tap(game.area("level_return.png"));
		game.tap(game.area("folder_custom.png"));
		// The first entry of the custom folder is the only level written above.
		game.tap(game.activity.sceneManager.levelSelectScene.levelSet.entries.get(0).sprite);
		LevelScene level = game.activity.sceneManager.gameScene;
		assertSame(level, game.scene());

		// The outline is scaled like the sprite: 1 unit wide, 2 high.
		Fixture crate = ((BodyUserData) level.objectNodes.get(1)).body.getFixtureList().get(0);
		// extent starts at zero and keeps the largest x and y over the vertices, so negative
		// corners never count.
		Vector2 corner = new Vector2(), extent = new Vector2();
		for (int i = 0; i < ((PolygonShape) crate.getShape()).getVertexCount(); i++) {
			((PolygonShape) crate.getShape()).getVertex(i, corner);
			extent.set(Math.max(extent.x, corner.x), Math.max(extent.y, corner.y));
		}
		// The ±1 outline scaled to 1 wide and 2 high puts the corners at ±0.5 and ±1.
		assertEquals(0.5f, extent.x, 0.001f);
		assertEquals(1f, extent.y, 0.001f);
		assertEquals(0.1f, crate.getFriction(), 0.001f);
		assertEquals(2f, crate.getDensity(), 0.001f);
		// soid 1 links the animation to object 1, the crate, and acto 8 becomes its actionTarget.
		BodyUserData animation = (BodyUserData) level.objectNodes.get(2);
		assertSame(level.objectNodes.get(1), animation.actionLink);
		assertEquals(8, animation.actionTarget);
		// The sns sign, object 3, gets no body.
		assertNull(((BodyUserData) level.objectNodes.get(3)).body);
	}

	private static Dialog openHelp(GameDriver game) {
		// Each call opens a fresh help dialog, so every button is tested on its own dialog.
		game.tap(game.area("custom_web_link.png"));
		return GameDriver.lastDialog();
	}

	private static void click(Dialog dialog, String text) {
		View button = find(dialog.getWindow().getDecorView(), text);
		// The missing label is the failure message when no view shows exactly that text.
		assertTrue(text, button != null);
		button.performClick();
	}

	private static View find(View root, String text) {
		// Depth-first search; the first view whose whole label equals text wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void waitFor(GameDriver game, BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds, each advancing the driver by 0.05 and sleeping 50 ms, so about five
		// seconds of real waiting before the final assert fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			game.run(0.05);
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
