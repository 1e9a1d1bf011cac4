/*
 * Exercises the game's store paths under Robolectric. Billing purchases and restores go through a
 * recording IInAppBillingService.Stub bound by startWithBilling, and promo codes go to a
 * StandInServer serving files from a temporary folder. It also covers bonus web-site credits, the
 * like, rating and companion-app unlocks of bonus levels, the ad banners and the legacy
 * BillingService. Static billing state is reset before each test and the server is stopped after
 * it. Results are read from ShadowToast, started intents, activity fields and profile-database
 * rows via storedCredits and system, with background work awaited by waitFor.
 */
package com.garrerio.android.adventures4x4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.garrerio.android.adventures4x4.billing.IabHelper;
import com.market.billing.service.MarketBillingServiceStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The store side of the game (jobs 13-16, 19 banners, 20): purchase buttons against the billing
 * stand-ins, promo codes against the server stand-in, the bonus code hunt, like/rate/companion
 * levels, the ad banners and the legacy billing service. The game stays locked throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * The toast every purchase entry point shows when billing setup fails.
	 */
	private static final String UNAVAILABLE = "In-app purchases are not available on this device.";
	/**
	 * The toast for any promo code the server refuses, blank ones included.
	 */
	private static final String REJECTED = "Sorry, that promo code was not accepted.";

	/**
	 * The server serves the files in this folder, so a test can replace a response by writing a
	 * file, as redeem.php shows.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set only by startServer, so stopServer has nothing to stop in the other tests.
	 */
	private StandInServer server;

	@Before
	public void clearStandIns() {
		com.facebook.ao.clearLikes();
		IInAppBillingService.Stub.clearOwnedItems();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void purchaseButtonsShowUnavailableToastWhenBillingSetupFails() {
		// No billing service resolves here, so setup fails and each purchase entry point shows
		// UNAVAILABLE.
		GameDriver game = GameDriver.start();
		game.tap(game.area("menu_full_version.png"));
		assertEquals(UNAVAILABLE, GameDriver.lastToast());

		// Reset so that lastToast cannot return the previous toast.
		ShadowToast.reset();
		clickButton(openBonusDialog(game), "Purchase 4x4 Adventures Full Game Unlock");
		game.run(0.1);
		assertEquals(UNAVAILABLE, GameDriver.lastToast());

		ShadowToast.reset();
		// Scene 8 is the ad break, whose playstore button is the third entry point.
		game.activity.sceneManager.showScene(8);
		game.tap(game.area("playstore.png"));
		assertEquals(UNAVAILABLE, GameDriver.lastToast());
		assertFalse(game.activity.fullGameUnlocked);
	}

	@Test
	public void unpaidPurchaseEndsInFailureAfterTheRestoreQueryLeftTheGameLocked() {
		// startWithBilling binds the recording store, and its first getPurchases call is the
		// restore query made at startup.
		RecordingStore store = new RecordingStore();
		GameDriver game = startWithBilling(store);
		waitFor(game, () -> store.inventoryQueries.get() == 1);
		game.run(0.1);
		assertFalse(game.activity.fullGameUnlocked);

		// The failed purchase ends the helper's async operation, so a second tap runs the flow again.
		game.tap(game.area("menu_full_version.png"));
		game.tap(game.area("menu_full_version.png"));
		// Two buy intents show that the second tap ran the whole flow again. The failure shows no
		// toast and unlocks nothing.
		assertEquals(2, store.buyIntents.get());
		assertNull(GameDriver.lastToast());
		assertFalse(game.activity.fullGameUnlocked);
		assertTrue(game.activity.sceneManager.mainMenuScene.changeModeSprite.t());
	}

	@Test
	public void purchasesWhoseSignatureDoesNotVerifyUnlockNothing() {
		// Purchase data for product lic, paired with a signature that the verifier rejects.
		String forged = "{\"productId\":\"lic\",\"purchaseState\":0}";
		// Reported as owned, so the restore query returns it.
		IInAppBillingService.Stub.addOwnedItem("lic", forged, "c2lnbmF0dXJl");
		RecordingStore store = new RecordingStore();
		GameDriver game = startWithBilling(store);
		waitFor(game, () -> store.inventoryQueries.get() == 1);
		game.run(0.1);
		assertFalse(game.activity.fullGameUnlocked);

		// Feeds the same data through the purchase-result path as well. Neither path unlocks the
		// game.
		Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", forged)
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		game.activity.onActivityResult(0, Activity.RESULT_OK, result);
		game.run(0.1);
		assertFalse(game.activity.fullGameUnlocked);
	}

	@Test
	public void promoCodesAreRefusedBlankOrNot() throws Exception {
		startServer();
		GameDriver game = GameDriver.start();
		submitPromo(game, "ABCD1234");
		waitForToast(game, REJECTED);

		// Reset so that waitForToast waits for the blank code's own toast.
		ShadowToast.reset();
		submitPromo(game, "");
		waitForToast(game, REJECTED);
	}

	@Test
	public void anAnswerThatIsNoPromoAnswerIsUnrecognised() throws Exception {
		// redeem.php answers with a page that holds no promo answer, so the game shows its
		// unrecognised-code toast instead of REJECTED.
		Files.write(new File(folder.getRoot(), "redeem.php").toPath(), "<html><body>Sign in to this network</body></html>\n".getBytes());
		startServer();
		GameDriver game = GameDriver.start();
		submitPromo(game, "ABCD1234");
		waitForToast(game, "Unrecognised code.  Please check your code was entered correctly.  Codes may only be used once.");
	}

	@Test
	public void bonusCodeHuntButtonsOpenTheirPagesAndCreditEachBonusOnce() {
		GameDriver game = GameDriver.start();
		// Credits are compared against this starting value.
		long credits = storedCredits(game);
		clickButton(openBonusDialog(game), "Find Bonus Codes");
		// Two site buttons, one per bonus, and pages[i] is the page each should open.
		List<View> sites = views(huntView(), "Go to web site now");
		assertEquals(2, sites.size());
		String[] pages = { "http://www.bonus-codes.example", "http://www.artist-site.example" };
		// For each site, the first click opens its page and adds 500, and the second click refuses
		// and adds nothing. After the second site the total is credits + 1000.
		for (int i = 0; i < 2; i++) {
			sites.get(i).performClick();
			game.run(0.1);
			assertEquals(pages[i], shadowOf(game.activity).getNextStartedActivity().getDataString());
			assertEquals("Thanks for visiting the web site, enjoy your 500 bonus credits!", GameDriver.lastToast());
			assertEquals(credits + 500 * (i + 1), storedCredits(game));
			sites.get(i).performClick();
			game.run(0.1);
			assertEquals("You have already redeemed this bonus!", GameDriver.lastToast());
			assertEquals(credits + 500 * (i + 1), storedCredits(game));
		}

		// Reopening the hunt with both bonuses redeemed lists no site buttons, only the
		// all-unlocked message.
		game.activity.showBonusCodeHunt();
		assertEquals(0, views(huntView(), "Go to web site now").size());
		assertEquals(1, views(huntView(), "You've unlocked all of the available bonuses.  Check back from time to time to see if any new bonus codes have been added.").size());
	}

	@Test
	public void likeOpensThePageUntilTheUserLikesItThenFacebookLevelsOpenWithCreditsOnce() {
		GameDriver game = GameDriver.start();
		long credits = storedCredits(game);
		CheckBox like = (CheckBox) views(openBonusDialog(game).getWindow().getDecorView(), "Like Sid on facebook to enable this option").get(0);
		// No like is recorded yet, so the click opens the page with ACTION_VIEW and the facebook
		// bonus level stays locked.
		like.performClick();
		game.run(0.1);
		Intent page = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("http://www.facebook.com/pages/"));
		assertTrue(bonusLevel(game, "facebook").locked);

		// Records a like for that id, which the next clicks find.
		com.facebook.ao.addLike("100000000000000");
		// Two clicks after the like: no page opens, and credits rise by 1000 once, not twice.
		like.performClick();
		game.run(0.1);
		like.performClick();
		game.run(0.1);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		assertEquals(credits + 1000, storedCredits(game));
		// The System row glmode becomes '1' and the facebook bonus level unlocks.
		assertEquals("1", system(game, "glmode"));
		assertFalse(bonusLevel(game, "facebook").locked);
	}

	@Test
	public void ratingInTheAdBreakOpensTheStorePageAndTheRatedLevels() {
		GameDriver game = GameDriver.start();
		// The rated bonus level starts locked. Tapping the rating button in the ad break opens the
		// store page, stores GameRated '1' and unlocks it.
		assertTrue(bonusLevel(game, "rated").locked);
		game.activity.sceneManager.showScene(8);
		game.tap(game.area("button_rating.png"));
		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.garrerio.android.adventures4x4", store.getDataString());
		assertEquals("1", system(game, "GameRated"));
		assertFalse(bonusLevel(game, "rated").locked);
	}

	@Test
	public void anInstalledCompanionGameOpensTheSidLevels() {
		// Installs a PackageInfo for the companion package before start, so the startup check
		// finds it. Only the level tied to that package unlocks, and the rated one stays locked.
		PackageInfo sid = new PackageInfo();
		sid.packageName = "com.garrerio.android.slipperysid";
		sid.applicationInfo = new ApplicationInfo();
		sid.applicationInfo.packageName = sid.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sid);
		GameDriver game = GameDriver.start();
		assertFalse(bonusLevel(game, "sid").locked);
		assertTrue(bonusLevel(game, "rated").locked);
	}

	@Test
	public void adBreakShowsTheTopBannerAndHidesItOnContinue() {
		GameDriver game = GameDriver.start();
		View top = game.activity.topAdView;
		View bottom = game.activity.bottomAdView;
		// Both banners share one parent, and outside the ad break only the bottom one shows.
		assertSame(top.getParent(), bottom.getParent());
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());

		// The ad break shows the top banner. Continue is tapped after 4.5 s of frames, after which
		// the top banner hides and level select is shown.
		game.activity.sceneManager.showScene(8);
		game.run(0.1);
		assertEquals(View.VISIBLE, top.getVisibility());
		game.run(4.5);
		game.tap(game.area("button_pause_continue.png"));
		game.run(0.5);
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertSame(game.activity.sceneManager.levelSelectScene, game.scene());
	}

	@Test
	public void legacyServiceRequestsPurchaseInformationAndIgnoresAnUnverifiedNotification() throws Exception {
		// The verifier checks against the key the game builds for its billing helper.
		GameDriver game = startWithBilling(new RecordingStore());
		// Reads the private signatureBase64 of the game's IabHelper by reflection, so the
		// verifier's key can be compared with it.
		java.lang.reflect.Field helperKey = IabHelper.class.getDeclaredField("signatureBase64");
		helperKey.setAccessible(true);
		assertNotNull(PurchaseVerifier.publicKey);
		assertEquals(helperKey.get(game.activity.billingHelper), PurchaseVerifier.publicKey);

		// Starts the service with a GET_PURCHASE_INFORMATION intent for notification n1. Idling
		// the main looper runs the posted work, after which the stub holds the sent bundle, one
		// request awaits its answer and the service has stopped itself.
		ServiceController<BillingService> service = Robolectric.buildService(BillingService.class,
				new Intent("com.example.subscriptions.GET_PURCHASE_INFORMATION").putExtra("notification_id", "n1")).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Bundle request = MarketBillingServiceStub.lastRequest;
		assertEquals("GET_PURCHASE_INFORMATION", request.getString("BILLING_REQUEST"));
		assertEquals("n1", request.getStringArray("NOTIFY_IDS")[0]);
		assertEquals(1, BillingService.sentRequests.size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// The id of the single pending request. A RESPONSE_CODE of 0 for it empties sentRequests.
		long requestId = (Long) BillingService.sentRequests.keySet().iterator().next();
		service.withIntent(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId).putExtra("response_code", 0)).startCommand(0, 2);
		assertTrue(BillingService.sentRequests.isEmpty());

		// Cleared so that any request sent next would be visible.
		MarketBillingServiceStub.lastRequest = null;
		String order = "{\"orders\":[{\"notificationId\":\"n2\",\"productId\":\"lic\",\"packageName\":\"com.garrerio.android.adventures4x4\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		// A PURCHASE_STATE_CHANGED order whose signature does not verify must lead to no request
		// at all, so lastRequest stays null.
		service.withIntent(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", order).putExtra("inapp_signature", "c2lnbmF0dXJl")).startCommand(0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MarketBillingServiceStub.lastRequest);
	}

	/** The in-app billing stand-in (unpaid), counting the inventory queries and buy intents it answers. */
	static final class RecordingStore extends IInAppBillingService.Stub {
		/**
		 * Atomic, because the billing calls may run off the test thread while waitFor reads the
		 * counts.
		 */
		final AtomicInteger inventoryQueries = new AtomicInteger();
		final AtomicInteger buyIntents = new AtomicInteger();

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// Counts the call, then answers as the base Stub does.
			inventoryQueries.incrementAndGet();
			return super.getPurchases(apiVersion, packageName, type, continuationToken);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			buyIntents.incrementAndGet();
			return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
		}
	}

	/** Starts the game with the billing service resolving and binding to store. */
	private static GameDriver startWithBilling(IInAppBillingService.Stub store) {
		// Registers a resolver entry and a binding for the billing intent, so the game's
		// bindService reaches store. Both must be in place before GameDriver.start().
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return GameDriver.start();
	}

	private void startServer() throws Exception {
		// Serves the folder's files and routes the promo host to them. The field lets stopServer
		// stop the server after the test.
		server = new StandInServer(folder.getRoot());
		server.start();
		server.route("promo.studio.example");
	}

	/** Main menu → options screen → bonus features. */
	private static Dialog openBonusDialog(GameDriver game) {
		game.tap(game.area("menu_options.png"));
		game.tap(game.area("button_bonus.png"));
		// The bonus features dialog is the last dialog shown.
		return GameDriver.lastDialog();
	}

	private static void submitPromo(GameDriver game, String code) {
		// Opens the promo dialog, types code into the field hinted "promo code" and presses the
		// positive button.
		clickButton(openBonusDialog(game), "Enter Promo Code");
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		for (View box : views(shadowOf(promo).getView(), null))
			if (box instanceof EditText && "promo code".equals(String.valueOf(((EditText) box).getHint())))
				((EditText) box).setText(code);
		promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// back to the main menu, where openBonusDialog starts
		game.activity.onBackPressed();
		game.run(0.1);
	}

	private static View huntView() {
		// The content view of the latest AlertDialog, which is the hunt dialog after Find Bonus
		// Codes.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static void clickButton(Dialog dialog, String text) {
		// Clicks the first view whose text equals text exactly; get(0) throws when none matches.
		views(dialog.getWindow().getDecorView(), text).get(0).performClick();
	}

	/** The views under root showing text (all views when text is null). */
	private static List<View> views(View root, String text) {
		// Depth-first with each root before its children, so results follow layout order. A null
		// text matches every view.
		List<View> found = new ArrayList<View>();
		if (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), text));
		return found;
	}

	/** Runs frames until condition holds; background threads (tasks, HTTP) need real time too. */
	private static void waitFor(GameDriver game, BooleanSupplier condition) {
		// Up to 100 rounds of 0.05 s of game frames plus 50 ms of real sleep, about 5 s of real
		// time, stopping as soon as condition holds. The closing assert fails the test on timeout.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			game.run(0.05);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void waitForToast(GameDriver game, String text) {
		// Any toast ends the wait, so callers reset ShadowToast first; otherwise an earlier toast
		// would be compared.
		waitFor(game, () -> GameDriver.lastToast() != null);
		assertEquals(text, GameDriver.lastToast());
	}

	private static TrackInfo bonusLevel(GameDriver game, String name) {
		// Walks up from the shown folder to the root, then searches subfolders whose path contains
		// "bonus" for the first level whose name contains name, and returns its TrackInfo.
		LevelFolder root = game.activity.sceneManager.levelSelectScene.levelSet;
		while (root.parentFolder != null)
			root = root.parentFolder;
		for (LevelEntry folderEntry : root.entries) {
			LevelFolder bonus = folderEntry.subFolder;
			if (bonus != null && bonus.folderPath.contains("bonus"))
				for (LevelEntry level : bonus.entries)
					if (level.name.contains(name))
						return level.levelInfo;
		}
		throw new AssertionError("no bonus level " + name);
	}

	private static long storedCredits(GameDriver game) {
		SQLiteDatabase db = new ProfileDatabaseHelper(game.activity).getReadableDatabase();
		// Credits of the active profile, or -1 when that profile has no row.
		Cursor cursor = db.rawQuery("SELECT credits FROM Profile WHERE profile_id=?", new String[] { String.valueOf(game.activity.activeProfile) });
		long credits = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		db.close();
		return credits;
	}

	private static String system(GameDriver game, String key) {
		SQLiteDatabase db = new ProfileDatabaseHelper(game.activity).getReadableDatabase();
		// The value stored under a System key, or null when the key is absent.
		Cursor cursor = db.rawQuery("SELECT value FROM System WHERE key=?", new String[] { key });
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return value;
	}
}
