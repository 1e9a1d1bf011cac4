package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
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
		assertEquals("Full Game Unlock Required", String.valueOf(shadowOf(help).getTitle()));
		click(help, "Visit the trail editor documentation page now");
		Intent docs = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, docs.getAction());
		assertEquals("http://editor.example/4x4ed_redir.html", docs.getDataString());
		assertFalse(help.isShowing());

		help = openHelp(game);
		click(help, "Upgrade to the full version");
		game.run(0.1);
		assertEquals("In-app purchases are not available on this device.", GameDriver.lastToast());
		assertFalse(help.isShowing());

		help = openHelp(game);
		click(help, "Cancel");
		assertFalse(help.isShowing());
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}

	@Test
	public void designLevelUploadsObjectPositionsToTheAddressSetting() throws Exception {
		server = new StandInServer(folder.getRoot());
		server.start();
		GameDriver game = GameDriver.start();
		// the level select opens in the first folder, the training levels
		game.tap(game.area("menu_play.png"));
		for (LevelEntry entry : game.activity.sceneManager.levelSelectScene.levelSet.entries)
			if (entry.name.equals("training_9.xml"))
				game.tap(entry.sprite);
		game.run(5);
		game.tap(game.area("button_pause.png"));

		game.tap(game.area("button_upload.png"));
		assertEquals("Download URI has not been set up in the settings page", GameDriver.lastToast());

		ShadowToast.reset();
		SQLiteDatabase db = new ProfileDatabaseHelper(game.activity).getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO System (key,value) VALUES (?,?)", new Object[] { "downloadURI", server.url() + "levels/" });
		db.close();
		game.tap(game.area("button_upload.png"));
		waitFor(game, () -> GameDriver.lastToast() != null);
		assertEquals("1 object position successfully sent", GameDriver.lastToast());
		assertTrue(server.lastUpload(), server.lastUpload().matches("levelid=\\d+&obj0=\\d+,[-0-9.]+,[-0-9.]+,[-0-9.]+"));
	}

	private static Dialog openHelp(GameDriver game) {
		game.tap(game.area("custom_web_link.png"));
		return GameDriver.lastDialog();
	}

	private static void click(Dialog dialog, String text) {
		View button = find(dialog.getWindow().getDecorView(), text);
		assertTrue(text, button != null);
		button.performClick();
	}

	private static View find(View root, String text) {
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
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			game.run(0.05);
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
