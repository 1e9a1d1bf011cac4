/*
 * Pause screen that builds link buttons, a Continue button and ad or thank-you text, and runs an
 * ad break before play resumes. buildLayout gives each button this screen, and the buttons call
 * back into rateApp, openDeveloperPage, openSlipperySidStore and onContinue on ACTION_UP.
 * dismissMenu(true) posts ShowAdsRunnable, clears awaitingResume and builds an object with a delay
 * chosen from levelInfo and a LevelTransitionListener, which later sets awaitingResume again.
 * resumeGame, reached from Continue or the back key, acts only while awaitingResume is true, calls
 * dismissMenu(false) to post HideAdsRunnable, then shows the next scene.
 */
package com.garrerio.android.adventures4x4;

import org.andengine.c.d.a.a;
import org.andengine.c.g.b_2;

public final class PauseMenuScreen extends BaseScene {
    /**
     * When true, resuming returns to the scene for levelInfo. Otherwise level select is
     * shown. It is cleared after every resume.
     */
    protected boolean resumePending;

    /**
     * Null until buildLayout runs, and dismissMenu(true) and LevelTransitionListener call methods
     * on it, so buildLayout must come first.
     */
    org.andengine.c.f.e resumeButton;

    public b_2 continueLabel;

    public b_2 adNotice;
    /**
     * Set whenever a thank-you text is created, in buildLayout or dismissMenu, so dismissMenu
     * creates one at most once; initialize clears it.
     */
    public boolean thanksShown;
    /**
     * Not assigned in this class; resumeGame passes it to showScene, and dismissMenu reads its
     * folder and code.
     */
    TrackInfo levelInfo;
    /**
     * Starts false, so Continue and the back key do nothing until a LevelTransitionListener first
     * fires; dismissMenu(true) clears it again for each ad break.
     */
    public boolean awaitingResume = false;

    public PauseMenuScreen(org.andengine.e.a.b activity, int width, int height, int unitScale) {
        super(activity, width, height, unitScale);
    }

    /**
     * Passes resumeButton to b, hides ads through dismissMenu(false), which may also create the
     * thank-you text, then picks the next scene.
     */
    private void resumeGame() {
        if (awaitingResume) {
            b((org.andengine.c.d.d) resumeButton);
            dismissMenu(false);

            // The levelInfo scene is shown directly, while the switch to level select is posted to the
            // UI thread.
            if (resumePending) {
                ((Adventures4x4Activity) activity).sceneManager.showScene(levelInfo);
            } else {
                activity.runOnUiThread(new ShowLevelSelectRunnable(this));
            }

            // Cleared only inside the awaitingResume check, so a blocked resume keeps
            // resumePending for the next attempt.
            resumePending = false;
        }
    }

    /**
     * showAds true starts an ad break with a delayed return of the Continue button; false only
     * hides the ad view. Both first check for a purchase made after buildLayout.
     */
    public final void dismissMenu(boolean showAds) {
        // Covers a full game unlocked after buildLayout attached the ad banner: the thank-you text
        // is added in its place. This relies on thanksShown being true whenever adNotice was not
        // created, because buildLayout sets it in that branch.
        if (((Adventures4x4Activity)activity).fullGameUnlocked && !thanksShown) {
            thanksShown = true;

            b_2 atext = new b_2(0, 0, ((Adventures4x4Activity)activity).largeFont, "Thanks for purchasing 4x4 Adventures.\n\nAds can now be disabled in the settings menu\nunder the extra game options page.", new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
            // x is sceneWidth/2 minus half of d_4: sceneWidth 800 and d_4 300 give 400 - 150 =
            // 250; y is originY + 15.
            atext.b(sceneWidth/2 - atext.d_4/2f, originY + 15);
            b((org.andengine.c.c_2) atext);
            adNotice.c(false);
        }

        if (showAds) {
            // These c(false) calls are undone only by the c(true) calls in
            // LevelTransitionListener.
            resumeButton.c(false);
            continueLabel.c(false);

            activity.runOnUiThread(new ShowAdsRunnable(this));

            // Until the listener fires, resumeGame returns at once, so back presses and Continue
            // taps during the delay are ignored.
            awaitingResume = false;
            final float tdelay;

            // Unlocked players get .01. Any level other than the training path gets 4, and a null
            // levelInfo or folder counts as such a level. On the training path, stages 2, 3, 4 and 5
            // get .01, .5, 1 and 2, and any other stage gets 4.
            if (((Adventures4x4Activity)activity).fullGameUnlocked) {
                tdelay = .01f;
            } else if (levelInfo == null || levelInfo.folder == null || !levelInfo.folder.equals("level/1000_training")) {
                tdelay = 4;
            } else if (levelInfo.code == 2) {
                tdelay = .01f;
            } else if (levelInfo.code == 3) {
                tdelay = .5f;
            } else if (levelInfo.code == 4) {
                tdelay = 1;
            } else if (levelInfo.code == 5) {
                tdelay = 2;
            } else {
                tdelay = 4;
            }

            a(new org.andengine.b.b.c.b(tdelay, true, new LevelTransitionListener(this)));
        } else {
            activity.runOnUiThread(new HideAdsRunnable(this));
        }
    }

    @Override
    public final void initialize() {
        background = new a(0.38039f, 0.66667f, 0.88235f, 255f);

        thanksShown = false;
        resumePending = false;
    }

    @Override
    public final void buildLayout() {
        // play store
        {
            // px and py only seed the constructor; sprite.b is called later with coordinates
            // computed once the label's d_4 is known.
            float px = originX;
            float py = originY;
            org.andengine.opengl.c.d.b region = ((Adventures4x4Activity)activity).assetsLoader.getRegion("playstore.png");
            org.andengine.opengl.d.e vbo = activity.v();

            org.andengine.c.f.e sprite = new PlayStoreButton(this, px, py, region, vbo);
            b((org.andengine.c.c_2) sprite);
            a((org.andengine.c.d.d) sprite);

            // add the text for this button
            String str;
            // The label follows fullGameUnlocked at build time only, while PlayStoreButton reads
            // the flag on each tap.
            if (((Adventures4x4Activity)activity).fullGameUnlocked) {
                str = "Visit the\nPlay store";
            } else {
                str = "Upgrade to\nfull version";
            }

            b_2 t = new b_2(
                    0,
                    0,
                    ((Adventures4x4Activity)activity).largeFont,
                    str,
                    new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
                    activity.v());

            sprite.b(t);
            // x is half the region's b() minus half of d_4, and y is the region's c(): b() 200 and
            // d_4 160 give x = 100 - 80 = 20.
            t.b(((Adventures4x4Activity)activity).assetsLoader.getRegion("playstore.png").b()/2f - t.d_4 / 2f, ((Adventures4x4Activity)activity).assetsLoader.getRegion("playstore.png").c());
            // originX 0, d_4 240 and b() 200 give x = 0 + 15 + (240 - 200)/2 = 35, with y =
            // originY + 15.
            sprite.b(originX+15 + (t.d_4 - ((Adventures4x4Activity)activity).assetsLoader.getRegion("playstore.png").b())/2f, originY + 15);
        }

        // rating
        {
            float px = originX;
            float py = originY;
            org.andengine.opengl.c.d.b region = ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_rating.png");
            org.andengine.opengl.d.e vbo = activity.v();

            org.andengine.c.f.e sprite = new RateButton(this, px, py, region, vbo);
            b((org.andengine.c.c_2) sprite);
            a((org.andengine.c.d.d) sprite);

            // add the text for this button
            b_2 t = new b_2(
                    0,
                    0,
                    ((Adventures4x4Activity)activity).largeFont,
                    "Rate\n4x4 Adventures",
                    new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
                    activity.v());

            sprite.b(t);
            t.b(((Adventures4x4Activity)activity).assetsLoader.getRegion("button_rating.png").b()/2f - t.d_4 / 2f, ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_rating.png").c());
            // Worked: originX 0, width 800, d_4 240 and b() 200 give 800 - 15 - (240 - 20) = 565.
            sprite.b((originX + width) - 15 - (t.d_4 - (t.d_4 - ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_rating.png").b())/2f), originY+15);
        }

        // slippery sid
        {
            // Three quarters of width minus half the icon's b(): originX 0, width 800 and b() 128
            // give 800 - 200 - 64 = 536; with height 480, py is originY + 320.
            float px = originX + width - (width/4f) - (((Adventures4x4Activity)activity).assetsLoader.getRegion("SlipperySidIcon.png").b()/2f);
            float py = originY + height - (height/3f);
            org.andengine.opengl.c.d.b region = ((Adventures4x4Activity)activity).assetsLoader.getRegion("SlipperySidIcon.png");
            org.andengine.opengl.d.e vbo = activity.v();

            org.andengine.c.f.e sprite = new SlipperySidButton(this, px, py, region, vbo);
            b((org.andengine.c.c_2) sprite);
            a((org.andengine.c.d.d) sprite);

            // add the text for this button
            b_2 t = new b_2(
                    0,
                    0,
                    ((Adventures4x4Activity)activity).largeFont,
                    "Play the original\nSlippery Sid game",
                    new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
                    activity.v());

            sprite.b(t);
            t.b(((Adventures4x4Activity)activity).assetsLoader.getRegion("SlipperySidIcon.png").b()/2f - t.d_4 / 2f, ((Adventures4x4Activity)activity).assetsLoader.getRegion("SlipperySidIcon.png").c());
        }

        // developer page
        {
            // The same pattern at one quarter of width: width 800 and b() 128 give originX + 200 -
            // 64.
            float px = (width/4f) + originX - (((Adventures4x4Activity)activity).assetsLoader.getRegion("di_icon_logo.png").b()/2f);
            float py = originY + height - (height/3f);
            org.andengine.opengl.c.d.b region = ((Adventures4x4Activity)activity).assetsLoader.getRegion("di_icon_logo.png");
            org.andengine.opengl.d.e vbo = activity.v();

            org.andengine.c.f.e sprite = new DeveloperPageButton(this, px, py, region, vbo);
            b((org.andengine.c.c_2) sprite);
            a((org.andengine.c.d.d) sprite);

            // add the text for this button
            b_2 t = new b_2(
                    0,
                    0,
                    ((Adventures4x4Activity)activity).largeFont,
                    "Try other products\nfrom Example Studios",
                    new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
                    activity.v());

            sprite.b(t);
            t.b(((Adventures4x4Activity)activity).assetsLoader.getRegion("di_icon_logo.png").b()/2f - t.d_4 / 2f, ((Adventures4x4Activity)activity).assetsLoader.getRegion("di_icon_logo.png").c());
        }

        // resume button
        {
            // px uses sceneWidth rather than originX and width, and py is 0.75 of sceneHeight with
            // no originY offset.
            float px = sceneWidth/2 - ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_pause_continue.png").b()/2f;
            float py = .75f * sceneHeight;
            org.andengine.opengl.c.d.b region = ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_pause_continue.png");
            org.andengine.opengl.d.e vbo = activity.v();

            // Only b is called on the resume button here, not a; LevelTransitionListener makes the
            // a call after the ad delay.
            resumeButton = new ResumeButton(this, px, py, region, vbo);
            b((org.andengine.c.c_2) resumeButton);

            continueLabel = new b_2(
                    0,
                    0,
                    ((Adventures4x4Activity)activity).largeFont,
                    "Continue",
                    new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
                    activity.v());
            // y is resumeButton.z() plus 1.3 times its e_4: z() 360 and e_4 80 give 464.
            continueLabel.b(sceneWidth/2 - continueLabel.d_4/2f, resumeButton.z() + resumeButton.e_4*1.3f);
            b((org.andengine.c.c_2) continueLabel);

            // Only one of the two headers is created. adNotice stays null when the game is
            // unlocked, and thanksShown is set so dismissMenu never touches it.
            if (((Adventures4x4Activity)activity).fullGameUnlocked) {
                thanksShown = true;

                b_2 atext = new b_2(0, 0, ((Adventures4x4Activity)activity).largeFont, "Thanks for purchasing 4x4 Adventures.\n\nAds can now be disabled in the settings menu\nunder the extra game options page.", new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
                atext.b(sceneWidth/2 - atext.d_4/2f, originY + 15);
                b((org.andengine.c.c_2) atext);
            } else {
                adNotice = new b_2(0, 0, ((Adventures4x4Activity)activity).largeFont, "This version of 4x4 Adventures is ad supported.\n\nUpgrade to the full version for more levels,\nbonus features and no ad breaks!", new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
                adNotice.b(sceneWidth/2 - adNotice.d_4/2f, originY + 15);
                b((org.andengine.c.c_2) adNotice);
            }

            // wtext is kept in no field, so no method here can reach it after buildLayout returns.
            b_2 wtext = new b_2(0, 0, ((Adventures4x4Activity)activity).largeFont, "[Waiting for advertising banner to load]", new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), activity.v());
            wtext.b(sceneWidth/2 - wtext.d_4/2f, sceneHeight/2 - wtext.e_4/2f);
            b((org.andengine.c.c_2) wtext);
        }

        refreshLayout();
    }

    protected final void openSlipperySidStore() {
        // If no installed app handles this ACTION_VIEW URI, startActivity throws
        // ActivityNotFoundException out of this method.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.garrerio.android.slipperysiddemo"));
        activity.startActivity(intent);
    }

    /**
     * ResumeButton's entry point; it shares resumeGame's awaitingResume gate with
     * handleBackPressed.
     */
    protected final void onContinue() {
        resumeGame();
    }

    protected final void openDeveloperPage() {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studios"));
        activity.startActivity(intent);
    }

    /**
     * Called by RateButton, and by PlayStoreButton for unlocked players. The game is marked rated
     * and free levels are refreshed right after startActivity, with no result awaited from the
     * store, so the unlock follows the tap alone.
     */
    protected final void rateApp() {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.garrerio.android.adventures4x4"));
        activity.startActivity(intent);
        ((Adventures4x4Activity)activity).markGameRated();
        // The bonus folder's "rated" levels open now
        ((Adventures4x4Activity)activity).sceneManager.unlockTracker.refreshFreeLevels();
    }

    /**
     * Returns false whether or not resumeGame acted, including during an ad delay.
     */
    public final boolean handleBackPressed() {
        resumeGame();

        return false;
    }
}
