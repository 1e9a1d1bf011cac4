package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.andengine.b.a.a.a;
import org.andengine.c.b.c_2;
import org.andengine.c.g.b_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LevelScene extends BaseScene implements org.andengine.c.d.c
{
    private static FixtureDef ballFixtureDef;
    private static FixtureDef chassisFixtureDef;
    private static FixtureDef bumperFixtureDef;
    private static FixtureDef frontTyreFixtureDef;
    private static FixtureDef rearTyreFixtureDef;
    private static FixtureDef axleFixtureDef;
    private static FixtureDef frameFixtureDef;
    private static FixtureDef bodyFixtureDef;
    private static FixtureDef wheelFixtureDef;
    private static FixtureDef groundFixtureDef;
    private static FixtureDef breakableWallFixtureDef;
    private static FixtureDef dynamicWallFixtureDef;
    private static FixtureDef hazardFixtureDef;
    private static FixtureDef flagFixture;
    private static FixtureDef childSecondFixtureDef;
    static int spawnDelay = 5;

    public long[] nextSoundTimes;
    public Vehicle car;
    /**
     * Values 0 to 6 select which HUD elements updateButtons shows. Any other value hides them all
     * and only moves nothing.
     */
    public int state;
    public int failCount;
    public boolean paused;
    public int checkpointMisses;
    public int cargoDelivered;
    public int cargoLost;
    public int cargoDamaged;
    public boolean customPhysics;
    public float cameraZoom;
    public float scaleX;
    public String levelName;
    ArrayList cargoItems;
    public Vector2 spawnPoint;
    public Vector2 finishPoint;
    public Vector2 checkpointPoint;
    public Vector2 cameraCenter;
    public Vector2 cameraOffset;
    public Vector2 lastPosition;
    public float levelWidth;
    public float levelHeight;
    HashMap bodyByPart;
    public long startTime;
    org.andengine.c.f.e innerLeft;
    org.andengine.c.f.e innerRight;
    org.andengine.c.f.e innerTopFrame;
    org.andengine.c.f.e innerBottom;
    org.andengine.c.c.b innerBox;
    org.andengine.c.f.e goldAward;
    org.andengine.c.f.e targetBronze;
    org.andengine.c.f.e targetSilver;
    org.andengine.c.f.e targetGold;
    org.andengine.c.f.e bronzeStar;
    org.andengine.c.f.e resumeButton;
    org.andengine.c.f.e pauseQuitButton;
    org.andengine.c.f.e uploadButton;
    org.andengine.c.f.e pauseRestartButton;
    org.andengine.c.f.e pauseContinueButton;
    org.andengine.c.f.e carSprite;
    org.andengine.c.f.e hudBar;
    org.andengine.c.f.e speedBar;
    org.andengine.c.f.e healthUnderlay;
    org.andengine.c.f.e gearSprite;
    org.andengine.c.f.e[] gears;
    org.andengine.c.f.e healthDrivetrain;
    Vector2 cameraVelocity;
    float cameraMinX;
    float cameraMaxX;
    float cameraMinY;
    public long pauseTime;
    public long finishTime;
    public int score;
    float elapsedSeconds;
    Vector2 dragStart;
    Vector2 dragEnd;
    Vector2 touchPoint;
    Vector2 previousTouch;
    int currentGear;
    int targetGear;
    int lastGear;
    float forestLimit;
    float mountainLimit;
    ArrayList bodyList;
    HudElement selectedElement;
    protected org.andengine.c.f.e attachedSprite;
    protected Body attachedBody;
    protected Body anchorBody;
    WeldJoint weldJoint;
    int attachCounter;
    public a scene;
    org.andengine.c.f.e plaqueLeft;
    org.andengine.c.f.e plaqueRight;
    org.andengine.c.f.e plaqueTop;
    org.andengine.c.f.e plaqueBottom;
    org.andengine.c.c.b camera;
    b_2 checkpointText;
    b_2 bestTimeLabel;
    b_2 timeLabel;
    org.andengine.c.f.e foreground;
    org.andengine.c.f.e silverStar;
    org.andengine.c.f.e goldStar;
    b_2 messageText;
    org.andengine.c.f.e hudBackground;
    org.andengine.b.b.c.b timerHandler;
    long countdownStart;
    long countdownEnd;
    ArrayList debrisList;
    float boundsLeft;
    float boundsRight;
    float boundsTop;
    float boundsBottom;
    public HashMap objectTypeIds;
    float cameraMaxY;
    public b_2 scoreText;
    public b_2 distanceText;
    public b_2 cargoText;
    public b_2 bonusText;
    boolean timerRunning;
    b_2 statusText;
    float touchStartX;
    float touchStartY;
    float touchX;
    float touchY;
    float dragOffsetX;
    float dragOffsetY;
    float scrollX;
    float scrollY;
    boolean touching;
    boolean dragging;
    long lastTouchTime;
    long lastTapTime;
    long lastCrashTime;
    public c_2[] particleSystems;
    public org.andengine.c.b.a.e[] particleEmitters;
    public int particleCount;
    public float gravityScale;
    b_2 speedLabel;
    boolean leftPressed;
    boolean rightPressed;
    boolean gasPressed;
    boolean brakePressed;
    boolean tiltForward;
    boolean tiltBack;
    boolean nitroPressed;
    int shakeFrames;
    float shakeX;
    float shakeY;
    float shakeStrength;
    float shakeDecay;
    boolean cameraShaking;
    int checkpointIndex;
    /**
     * These flags mirror the visibility of the element each is paired with in updateButtons,
     * whatever the names say: isDone→hudBar, isFailed→resumeButton, isReset→pauseQuitButton,
     * hasStarted→uploadButton, isPaused→pauseRestartButton, isGameOver→pauseContinueButton,
     * isReplaying→speedBar.
     */
    boolean isDone;
    boolean isFailed;
    boolean isReset;
    boolean hasStarted;
    boolean isPaused;
    boolean isGameOver;
    boolean isReplaying;
    int touchPointerId;
    public ArrayList objectNodes;
    RevoluteJoint hingeJoint;
    Body hingeBodyA;
    Body hingeBodyB;
    public int crashCount;
    public long bestTime;
    public long targetTime;
    public int checkpointCount;
    public HashMap breakables;
    long lastCheckpointTime;
    public int zoomLevel;
    public boolean finished;
    boolean crashed;
    boolean flipped;
    boolean outOfFuel;
    boolean stuck;
    boolean soundsLoaded;
    private org.andengine.a.c.a_2[] hitSounds;
    org.andengine.a.c.a_2[][] laneFrames;
    private org.andengine.a.c.a_2 soundCrash;
    private org.andengine.a.c.a_2 soundHorn;
    private org.andengine.a.c.a_2 soundBrake;
    private org.andengine.a.c.a_2 metalMetalSound;
    private org.andengine.a.c.a_2 metalStoneSound;
    private org.andengine.a.c.a_2 metalPlasticSound;
    private org.andengine.a.c.a_2 soundTire;
    private org.andengine.a.c.a_2 soundBang;
    private org.andengine.a.c.a_2 plasticPlasticSound;
    private org.andengine.a.c.a_2 lightImpactSound;
    private org.andengine.a.c.a_2 heavyImpactSound;
    private org.andengine.a.c.a_2 scoreHitSound;
    org.andengine.a.c.a_2 beepSound;
    private org.andengine.a.c.a_2 goSound;
    private org.andengine.a.c.a_2 failSound;
    private org.andengine.a.c.a_2 bronzeSound;
    private org.andengine.a.c.a_2 goldSound;
    private org.andengine.a.c.a_2 collectSound;
    org.andengine.a.c.a_2 crashSound;
    int lastSoundIndex;
    private org.andengine.opengl.a.a_2 font;
    private org.andengine.opengl.a.a_2 font2;
    org.andengine.d.a.a.a_2 touchDetector;
    private org.andengine.a.c.a_2 soundJump;
    private org.andengine.a.c.a_2 engineSound;
    private org.andengine.a.c.a_2 idleSound;
    private org.andengine.a.c.a_2 splashSound;
    org.andengine.a.c.a_2 clickSound;
    private org.andengine.a.c.a_2[] laneSprites;
    private org.andengine.a.c.a_2 checkpointSound;
    private org.andengine.c.f.e postCitySprite;
    private org.andengine.c.f.e postCityRearSprite;
    private org.andengine.c.f.e postDesertSprite;
    private org.andengine.c.f.e postDesertRearSprite;
    private org.andengine.c.f.e postForestSprite;
    private org.andengine.c.f.e postForestRearSprite;
    private org.andengine.c.f.e postMountainSprite;
    private org.andengine.c.f.e postMountainRearSprite;
    private org.andengine.c.f.e hudIcon1;
    private org.andengine.c.f.e hudIcon2;
    private org.andengine.c.f.e hudIcon3;
    private org.andengine.c.f.e cindyStandSprite;
    private org.andengine.c.f.e cindyFinish0Sprite;
    private org.andengine.c.f.e cindyFinish1Sprite;
    private org.andengine.c.f.e cindyFinish2Sprite;
    private org.andengine.c.f.e countdownThree;
    private org.andengine.c.f.e countdownTwo;
    private org.andengine.c.f.e countdownOne;
    private org.andengine.c.f.e countdownGo;
    private float minZoom;
    private float maxZoom;
    private float zoomStep;
    private float zoomSpeed;
    private float zoomDelta;
    private b_2[] countdownTexts;
    private boolean zoomChanging;
    private int physicalOverCount;
    private int stepCounter;
    private org.andengine.c.f.e activeFinishFlag;
    private org.andengine.c.f.e finishBanner;
    Random random;
    boolean countdownMode;
    boolean debug;
    long lastSaveTime;
    int objectsSmashed;
    int vehiclesSmashed;

    /**
     * Recomputes every visibility flag from state on each call, starting from all hidden. This
     * makes it safe to call again after any state change.
     */
    private void updateButtons()
    {
        boolean hudVisible = false,
                uploadVisible = false,
                healthVisible = false,
                resumeVisible = false,
                pauseQuitVisible = false,
                restartVisible = false,
                continueVisible = false,
                cameraVisible = false,
                sceneVisible = false,
                speedLabelVisible = false,
                speedBarVisible = false,
                carVisible = false,
                innerBoxVisible = false;
        // Screen-density spacing, used only in state 6. For example, a scaleFactor of 1.5 gives
        // 24.
        float offset = 16.0F * ((Adventures4x4Activity) activity).scaleFactor;
        switch(state)
        {
            case 0:
                hudVisible = speedLabelVisible = speedBarVisible = true;
                break;
            case 1:
                hudVisible = healthVisible = carVisible = speedBarVisible = speedLabelVisible = true;
                sceneVisible = true;
                break;
            case 2:
                resumeButton.b(innerBox.y() + innerBox.d_4 - innerRight.d_4 - resumeButton.d_4 * 1.2F, innerBox.z() + innerTopFrame.e_4 + resumeButton.d_4 * 0.2F);
                innerBoxVisible = resumeVisible = true;
                break;
            case 3:
                cameraVisible = resumeVisible = restartVisible = pauseQuitVisible = true;
                // The upload button appears only when the level header had design="1", because
                // loadLevel clears debug only for that value.
                uploadVisible = !debug;

                // Buttons are lined up from right to left, vertically centred on the plaque
                resumeButton.b(camera.y() + camera.d_4 - plaqueRight.d_4 - resumeButton.d_4 * 1.5F,
                        camera.e_4 / 2.0F + camera.z()
                                - ((Adventures4x4Activity) activity).assetsLoader.a("button_pause_continue.png").c() / 2.0F);
                // Each following button sits 1.5 times its own d_4 to the left of the one before
                // it and shares resumeButton's second coordinate. Changing resumeButton's
                // placement therefore moves the whole row.
                this.pauseRestartButton.b(resumeButton.y() - pauseRestartButton.d_4 * 1.5F, resumeButton.z());
                pauseQuitButton.b(this.pauseRestartButton.y() - pauseQuitButton.d_4 * 1.5F, resumeButton.z());
                uploadButton.b(pauseQuitButton.y() - uploadButton.d_4 * 1.5F, resumeButton.z());
                break;
            case 4:
                healthVisible = carVisible = speedBarVisible = speedLabelVisible = true;
                break;
            case 5:
                cameraVisible = true;
                break;
            case 6:
                cameraVisible = restartVisible = pauseQuitVisible = true;
                // Continue is offered only outside the trophy challenge, and only when a next
                // level exists and is unlocked.
                if(!countdownMode && levelEntry.nextLevel != null && !levelEntry.nextLevel.locked)
                    continueVisible = true;
                pauseQuitButton.b(camera.y() + plaqueRight.y() - pauseQuitButton.d_4 - offset, camera.z() + plaqueTop.z());
                pauseRestartButton.b(pauseQuitButton.y(),
                        camera.e_4 / 2.0F + camera.z()
                                - ((Adventures4x4Activity) activity).assetsLoader.a("button_pause_continue.png").c() / 2.0F);
                break;
        }

        // The dialog check hides these elements but does not feed the pairing flags below. While
        // the dialog is showing, an element can stay paired even though it is hidden.
        hudBar.c(hudVisible && !((Adventures4x4Activity)activity).sceneManager.levelScreen.dialog.showing);
        resumeButton.c(resumeVisible);
        pauseContinueButton.c(continueVisible);
        pauseQuitButton.c(pauseQuitVisible);
        uploadButton.c(uploadVisible);
        pauseRestartButton.c(restartVisible);
        carSprite.c(carVisible && !((Adventures4x4Activity)activity).sceneManager.levelScreen.dialog.showing);
        speedBar.c(speedBarVisible && !((Adventures4x4Activity)activity).sceneManager.levelScreen.dialog.showing);
        camera.c(cameraVisible);
        speedLabel.c(speedLabelVisible && !((Adventures4x4Activity)activity).sceneManager.levelScreen.dialog.showing);
        innerBox.c(innerBoxVisible);
        healthUnderlay.c(healthVisible && !((Adventures4x4Activity)activity).sceneManager.levelScreen.dialog.showing);

        // The bodyList sprites are shown only in state 1 and hidden in every other state.
        for(HudElement element : (ArrayList<HudElement>) bodyList)
            element.sprite.c(sceneVisible);

        // Touch areas are registered only when a button becomes visible and removed when it is hidden
        if(hudVisible) {
            if(!isDone)
                scene.a((org.andengine.c.d.d) hudBar);
        } else if(isDone)
            scene.b((org.andengine.c.d.d) hudBar);
        isDone = hudVisible;

        if(resumeVisible) {
            if(!isFailed)
                scene.a((org.andengine.c.d.d) resumeButton);
        } else if(isFailed)
            scene.b((org.andengine.c.d.d) this.resumeButton);
        isFailed = resumeVisible;

        if(pauseQuitVisible) {
            if(!isReset)
                scene.a((org.andengine.c.d.d) pauseQuitButton);
        } else if(isReset)
            scene.b((org.andengine.c.d.d) pauseQuitButton);
        isReset = pauseQuitVisible;

        if(uploadVisible) {
            if(!hasStarted)
                scene.a((org.andengine.c.d.d) uploadButton);
        } else if(hasStarted)
            scene.b((org.andengine.c.d.d) uploadButton);
        hasStarted = uploadVisible;

        if(restartVisible) {
            if(!isPaused)
                scene.a((org.andengine.c.d.d) pauseRestartButton);
        } else if(isPaused)
            scene.b((org.andengine.c.d.d) pauseRestartButton);
        isPaused = restartVisible;

        if(continueVisible) {
            if(!isGameOver)
                scene.a((org.andengine.c.d.d) pauseContinueButton);
        } else if(isGameOver)
            scene.b((org.andengine.c.d.d) pauseContinueButton);
        isGameOver = continueVisible;

        // The speedBar pairing follows carVisible, not speedBarVisible. In state 0 the speed bar
        // is shown but has no pairing; only states 1 and 4 add it.
        if(carVisible) {
            if(!isReplaying)
                scene.a((org.andengine.c.d.d) speedBar);
        } else if(isReplaying)
            scene.b((org.andengine.c.d.d) speedBar);
        isReplaying = carVisible;
    }

    private int cameraZoomIndex;

    public LevelScene(org.andengine.e.a.b activity, int width, int height, int number)
    {
        super(activity, width, height, number);
    }

    /**
     * Rebuilds breakables from scratch. Each breakitem starts a sheet keyed by its source
     * attribute, and every later breakpiece is added to the most recent sheet. A breakpiece must
     * therefore come after at least one breakitem.
     */
    private void loadBreakables()
    {
        breakables = new HashMap();
        PieceSheet currentPieceSheet = null;
        AssetManager assetManager = activity.getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("gfx/game/props/breakables.xml");
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = parserFactory.newPullParser();
            xml.setInput(inputStream,"UTF-8");
            if (xml != null) {
                for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if(eventType == XmlPullParser.START_TAG){
                        String name = xml.getName();
                        if(name.equals("breakitem")){
                            String src = xml.getAttributeValue(null, "source");
                            PieceSheet objectSprite = new PieceSheet(src);
                            currentPieceSheet = objectSprite;
                            // A repeated source replaces the earlier map entry. Pieces that follow
                            // still go to the newest sheet.
                            breakables.put(xml.getAttributeValue(null,"source"),objectSprite);

                        }else if(name.equals("breakpiece")){
                            // A missing or non-numeric x, y or s throws NumberFormatException.
                            // That exception is not caught below.
                            int x = Integer.parseInt(xml.getAttributeValue(null,"x"));
                            int y = Integer.parseInt(xml.getAttributeValue(null,"y"));
                            int s = Integer.parseInt(xml.getAttributeValue(null,"s"));
                            // Piece numbers start at 1: the first piece of a sheet gets 1, the
                            // third gets 3.
                            SpritePiece piece = new SpritePiece(currentPieceSheet, x, y, currentPieceSheet.pieces.size() + 1, currentPieceSheet.baseName, s);
                            currentPieceSheet.pieces.add(piece);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch(XmlPullParserException e){
            e.printStackTrace();
        }
    }

    int detachedWheels;
    /**
     * Each counter is written only when non-zero and reset to 0 after writing, so the next call
     * records only what happened since this one.
     */
    private void saveStats()
    {
        DbHelper profileHelper = new DbHelper(activity.getBaseContext());
        SQLiteDatabase database = profileHelper.getWritableDatabase();
        if(objectsSmashed != 0){
            ((Adventures4x4Activity)activity).recordStatistic(11, objectsSmashed, database);
            objectsSmashed = 0;
        }
        if(vehiclesSmashed != 0){
            ((Adventures4x4Activity)activity).recordStatistic(10, vehiclesSmashed,database);
            vehiclesSmashed = 0;
        }
        if(detachedWheels != 0){
            ((Adventures4x4Activity)activity).recordStatistic(12, detachedWheels,database);
            detachedWheels = 0;
        }
        // This statistic is written only when cargoDelivered exceeds checkpointMisses. Otherwise
        // both counters are kept and keep growing until that holds.
        if(cargoDelivered > checkpointMisses){
            ((Adventures4x4Activity)activity).recordStatistic(15,cargoDelivered,database);
            cargoDelivered = 0;
            checkpointMisses = 0;
        }
        database.close();
    }

    public int levelType;
    int spawnMode;

    int cargo;
    int cargoLeft;
    int cargoRight;
    int cargoCenter;

    float cargoSize;
    float cargoOffset;
    float cargoDensity;

    String background;

    boolean bonusesDisabled;
    /**
     * Resets the header fields to their defaults, then reads only the level header. A missing
     * attribute keeps its default value.
     */
    private void loadLevel()
    {
        // Starts true; only design="1" clears it.
        this.debug = true;
        bonusesDisabled = false;
        countdownMode = ((Adventures4x4Activity)activity).trophyChallengeMode;
        failCount = 0;
        levelType = 0;
        spawnMode = 0;
        cargo = 0;
        cargoLeft = 0;
        cargoRight = 3;
        cargoCenter = 3;
        cargoSize = 0.5f;
        cargoOffset = 0.0f;
        cargoDensity = 1.0f;
        // cameraZoomIndex is not reset here. A header without poststyle keeps the value from an
        // earlier load.
        background = "desert";
        try
        {
            InputStream assetInputStream;
            AssetManager asset = activity.getAssets();
            if(!externalLevel)
            {
                assetInputStream = asset.open(levelPath);
            }
            else
            {
                File custom = new File(levelPath);
                assetInputStream = new BufferedInputStream(new FileInputStream(custom));
                // Levels loaded from a path containing /levels/custom/ run with bonuses disabled.
                if(levelPath.contains("/levels/custom/"))
                bonusesDisabled = true;
            }
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(assetInputStream, "UTF-8");
            if(parser != null)
            {
                // Only the first two start tags are looked at for the level header
                int tagsLeft = 2;
                int event = parser.getEventType();
                do
                {
                    if(event == XmlPullParser.END_DOCUMENT || tagsLeft <= 0)
                        break;
                    if(event == XmlPullParser.START_TAG)
                    {
                        tagsLeft--;
                        if(parser.getName().equals("Levelx4x4"))
                        {
                            // The version attribute is stored in failCount.
                            String value = parser.getAttributeValue(null, "version");
                            if(value != null)
                                failCount = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "game_type");
                            if(value != null)
                                levelType = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "poststyle");
                            if(value != null)
                                cameraZoomIndex = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "design");
                            if(value != null && value.equals("1"))
                                debug = false;
                            value = parser.getAttributeValue(null, "towing");
                            if(value != null)
                                spawnMode = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargo");
                            if(value != null)
                                cargo = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargol");
                            if(value != null)
                                cargoLeft = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargor");
                            if(value != null)
                                cargoRight = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargoc");
                            if(value != null)
                                cargoCenter = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargow");
                            if(value != null)
                                cargoSize = Float.parseFloat(value);
                            value = parser.getAttributeValue(null, "cargoo");
                            if(value != null)
                                cargoOffset = Float.parseFloat(value);
                            value = parser.getAttributeValue(null, "cargod");
                            if(value != null)
                                cargoDensity = Float.parseFloat(value);
                            value = parser.getAttributeValue(null, "bkg");
                            if(value != null)
                            {
                                // 1 gives forest, 2 gives mountain and 3 gives city; any other
                                // number gives desert. A non-numeric value throws instead.
                                switch (Integer.parseInt(value)) {
                                    case 1:
                                        background = "forest";
                                        break;
                                    case 3:
                                        background = "city";
                                        break;
                                    case 2:
                                        background = "mountain";
                                        break;
                                    default:
                                        background = "desert";
                                        break;
                                }
                            }
                            // Returns as soon as the header is read, so the rest of the file is
                            // never parsed here.
                            return;
                        }
                    }
                    // Advances to the next event before the loop tests the event type and the tag
                    // budget again.
                    parser.next();
                    event = parser.getEventType();
                } while(true);
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return;
        }
        catch(XmlPullParserException xmlpullparserexception)
        {
            xmlpullparserexception.printStackTrace();
        }
    }
}
