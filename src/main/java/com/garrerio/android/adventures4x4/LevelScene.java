/*
 * Plays one level on AndEngine and Box2D. initLevel and createScene first build the shared sound
 * tables, breakable-piece sheets, fixture definitions and HUD. startLevel then reads the level XML
 * twice (loadLevel for header settings, loadLevel2 for target times, terrain blocks and objects),
 * builds the vehicle, cargo, track and physics world, and schedules the intro and clock timers.
 * During a run, handleContact, applyCollisionDamage, handleBreakForce and playEffect turn contacts
 * into engine, drivetrain and wheel wear, linked-object actions and impact sounds, while
 * updateRevSound and the per-frame a_ override turn the speed-knob position into a throttle ramp
 * and a rev sound. finishTrail and finishLevelPlay score the run against TrackState rows in the
 * profile database and start a result sequence that reschedules itself. The state field decides
 * what updateButtons flags and registers, and resetLevel tears the scene and world down before the
 * next startLevel.
 */
package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.FloatMath;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import javax.microedition.khronos.opengles.GL11;

import org.andengine.a.c.a_2;
import org.andengine.b.a.a.a;
import org.andengine.c.b.c_2;
import org.andengine.c.d.c;
import org.andengine.c.f.e;
import org.andengine.c.g.b_2;
import org.andengine.d.a.a.d;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The scene in which a level is played.
 *
 * Scene for one level. buildTrack turns terrainPaths into drawn fills and wall chains. On
 * the first path it also adds the boundaries, the sensors, the finish flag and a jointed finish
 * tape. saveProgress writes the run's results to the profile database.
 *
 * A level scene that loads the level's sounds, end-of-level sprites and fixture definitions, and
 * maps throttle input to the engine rev sound.
 *
 * Scene for one trail run: it drives the intro countdown, times the drive, and plays the trophy or
 * medal result sequence. The state field holds one of the STATE_ values.
 */
public final class LevelScene extends BaseScene implements org.andengine.c.d.c
{
    /**
     * All of these static FixtureDef fields are assigned in initLevel and shared by every body
     * built afterwards. Box2D copies a definition's values when a fixture is created, so
     * startLevel's friction changes to the four wall definitions reach only walls built after the
     * change, which is why buildTrack runs later in startLevel.
     */
    private static FixtureDef ballFixtureDef;
    private static FixtureDef chassisFixtureDef;
    private static FixtureDef bumperFixtureDef;
    private static FixtureDef frontTyreFixtureDef;
    private static FixtureDef rearTyreFixtureDef;
    private static FixtureDef axleFixtureDef;
    private static FixtureDef frameFixtureDef;
    private static FixtureDef bodyFixtureDef;
    private static FixtureDef groundFixtureDef;
    private static FixtureDef breakableWallFixtureDef;
    private static FixtureDef dynamicWallFixtureDef;
    private static FixtureDef hazardFixtureDef;
    private static FixtureDef flagFixture;
    private static FixtureDef childSecondFixtureDef;
    static int spawnDelay = 5;

    /**
     * Holds, per combined sound-flag value, the earliest System.currentTimeMillis() at which
     * playEffect may play that combination again. initLevel sizes it to MAX_SOUNDS and fills it
     * with 0, so the first hit of each combination always plays.
     */
    public long[] nextSoundTimes;
    public Vehicle car;
    /**
     * Read by updateButtons and isActionAllowed. startLevel sets 0 for the intro, advanceCountdown
     * sets STATE_DRIVE at the GO step, onFinishLineReached sets STATE_TIMED, showTrailLogUpdate
     * sets STATE_RESULTS and finishTrail sets STATE_END; setStage and togglePause move into and
     * out of STATE_PAUSE and STATE_MESSAGE.
     */
    public int state;
    public int levelVersion;
    public boolean paused;
    /**
     * Zeroed by startLevel. finishLevelPlay and finishTrail treat any value above 0 as a failed
     * run, and saveStats keeps it, together with checkpointsPassed, until passed exceeds missed.
     */
    public int checkpointMisses;
    public int checkpointsPassed;
    public int cargoLost;
    public int reportedMisses;
    /**
     * Set by startLevel when heavy, feather-light, moon-gravity or indestructible cars are on.
     * While it is true, finishLevelPlay pays no medal or finish money and neither result method
     * stores a best time. finishLevelPlay also stores no medal state and records no medal
     * statistic.
     */
    public boolean customPhysics;
    public float cameraZoom;
    public float scaleX;
    public String levelName;
    /**
     * One CarData per cargo piece, rebuilt by every startLevel. The same object is also the user
     * data of that piece's first fixture, and saveProgress, finishLevelPlay and finishTrail count
     * the entries whose enabled field is true.
     */
    ArrayList<CarData> cargoItems;
    public Vector2 spawnPoint;
    public Vector2 finishPoint;
    public Vector2 checkpointPoint;
    public Vector2 knobStart;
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
    org.andengine.c.f.e resumeButton;
    org.andengine.c.f.e pauseQuitButton;
    org.andengine.c.f.e uploadButton;
    org.andengine.c.f.e pauseRestartButton;
    org.andengine.c.f.e pauseContinueButton;
    org.andengine.c.f.e speedKnob;
    org.andengine.c.f.e pauseButton;
    org.andengine.c.f.e speedBar;
    org.andengine.c.f.e healthUnderlay;
    org.andengine.c.f.e healthEngine;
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
    LuggageItem selectedElement;
    protected org.andengine.c.f.e attachedSprite;
    protected Body attachedBody;
    protected Body anchorBody;
    WeldJoint weldJoint;
    int attachCounter;
    public a scene;
    org.andengine.c.f.e plaqueLeft;
    org.andengine.c.f.e plaqueRight;
    b_2 checkpointText;
    b_2 silverTimeText;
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
    /**
     * Maps an object or prop file name to 2 raised to its soundid from sound_audio_map.xml, so
     * soundid 3 stores 8. loadLevel2 and the cargo code use these values as CarData type ids, and
     * playEffect ORs two of them.
     */
    public HashMap<String, Integer> objectTypeIds;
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
    b_2 clockText;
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
     * These flags record whether updateButtons has registered the touch area of the element each
     * is named after (resume: resumeButton, quit: pauseQuitButton, upload: uploadButton, restart:
     * pauseRestartButton, continue: pauseContinueButton).
     */
    boolean pauseButtonTouchable;
    boolean resumeTouchable;
    boolean quitTouchable;
    boolean uploadTouchable;
    boolean restartTouchable;
    boolean continueTouchable;
    boolean speedBarTouchable;
    int touchPointerId;
    /**
     * Indexed by an object's oid. loadLevel2 grows the list on demand so that every oid and every
     * link target has an entry, and initLevel starts it with entry 0.
     */
    public ArrayList<BodyUserData> objectNodes;
    RevoluteJoint hingeJoint;
    Body hingeBodyA;
    Body hingeBodyB;
    public int crashCount;
    public long nextDrivetrainHitTime;
    public long targetTime;
    public int checkpointCount;
    /**
     * Maps each breakitem source name to its PieceSheet. loadBreakables fills it, and
     * spawnBrokenParts looks pieces up by carData.name.
     */
    public HashMap<String, PieceSheet> breakables;
    long lastCheckpointTime;
    public int zoomLevel;
    public boolean finished;
    boolean engineFailed;
    boolean flipped;
    boolean outOfFuel;
    boolean stuck;
    boolean soundsLoaded;
    private org.andengine.a.c.a_2[] hitSounds;
    /**
     * Rows are rev levels 0 to 5, with 0 the idle loop; columns are car.soundType 0 to 3.
     * updateRevSound keeps at most one entry playing, the one at currentRevLevel.
     */
    org.andengine.a.c.a_2[][] revSounds;
    private org.andengine.a.c.a_2 woodMetalSound;
    private org.andengine.a.c.a_2 woodPlasticSound;
    private org.andengine.a.c.a_2 woodStoneSound;
    private org.andengine.a.c.a_2 metalMetalSound;
    private org.andengine.a.c.a_2 metalStoneSound;
    private org.andengine.a.c.a_2 metalPlasticSound;
    private org.andengine.a.c.a_2 stoneStoneSound;
    private org.andengine.a.c.a_2 stonePlasticSound;
    private org.andengine.a.c.a_2 plasticPlasticSound;
    private org.andengine.a.c.a_2 lightImpactSound;
    private org.andengine.a.c.a_2 heavyImpactSound;
    org.andengine.a.c.a_2 scoreHitSound;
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
    private org.andengine.a.c.a_2 woodWoodSound;
    private org.andengine.a.c.a_2 engineSound;
    private org.andengine.a.c.a_2 idleSound;
    private org.andengine.a.c.a_2 splashSound;
    org.andengine.a.c.a_2 clickSound;
    private org.andengine.a.c.a_2[] engineOffSounds;
    private org.andengine.a.c.a_2 checkpointSound;
    private org.andengine.c.f.e postCitySprite;
    private org.andengine.c.f.e postCityRearSprite;
    private org.andengine.c.f.e postDesertSprite;
    private org.andengine.c.f.e postDesertRearSprite;
    private org.andengine.c.f.e postForestSprite;
    private org.andengine.c.f.e postForestRearSprite;
    private org.andengine.c.f.e postMountainSprite;
    private org.andengine.c.f.e postMountainRearSprite;
    private org.andengine.c.f.e sidFinish0Sprite;
    private org.andengine.c.f.e sidFinish1Sprite;
    private org.andengine.c.f.e sidFinish2Sprite;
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
    /**
     * Copied from the activity's trophyChallengeMode by loadLevel. True selects the time-limit
     * flow (CountdownTimerCallback, updateCountdown, the first branch of finishTrail) instead of
     * the medal flow.
     */
    boolean countdownMode;
    /**
     * Set true by loadLevel and cleared only by a design="1" header attribute. While true,
     * applyBodyFlags and handleBreakForce skip pushMessage, and updateButtons leaves the upload
     * button off the pause plaque.
     */
    boolean debug;
    long lastSaveTime;
    /**
     * objectsSmashed and vehiclesSmashed are raised by heavy finishing hits in handleContact and
     * written by saveStats as statistics 11 and 10.
     */
    int objectsSmashed;
    int vehiclesSmashed;

    /** The level being played, set by startLevel: its path, number and info. */
    String levelPath;
    int levelCode;
    TrackInfo levelInfo;
    /** The engine camera; the results plaque is plaqueBox. */
    GameCamera camera = (GameCamera) activity.u().d().a();

    /**
     * Recomputes from state alone which HUD flags are raised and where the plaque buttons sit,
     * then hands each flag to its element. The *Touchable fields remember the last registration,
     * so calling this again with an unchanged state neither adds nor removes a touch area.
     */
    private void updateButtons()
    {
        boolean pauseButtonVisible = false,
                uploadVisible = false,
                healthVisible = false,
                resumeVisible = false,
                pauseQuitVisible = false,
                restartVisible = false,
                continueVisible = false,
                plaqueVisible = false,
                luggageVisible = false,
                clockVisible = false,
                speedBarVisible = false,
                knobVisible = false,
                innerBoxVisible = false;
        // 16 pixels scaled by scaleFactor; it is used only to pull pauseQuitButton in from the
        // plaque's right frame in STATE_END.
        float offset = 16.0F * ((Adventures4x4Activity) activity).scaleFactor;
        switch(state)
        {
            // State 0 is the intro that startLevel sets. Only the pause, clock and speed-bar flags
            // are raised; the knob, health and luggage flags stay false.
            case 0:
                pauseButtonVisible = clockVisible = speedBarVisible = true;
                break;
            // STATE_DRIVE is the only state whose luggage row is flagged. It shares the knob and
            // health flags with STATE_TIMED.
            case STATE_DRIVE:
                pauseButtonVisible = healthVisible = knobVisible = speedBarVisible = clockVisible = true;
                luggageVisible = true;
                break;
            // The resume button is placed inside innerBox, left of innerRight by 1.2 of its own
            // d_4 and below innerTopFrame by 0.2 of d_4. Only the box and the resume button are
            // flagged.
            case STATE_MESSAGE:
                resumeButton.b(innerBox.y() + innerBox.d_4 - innerRight.d_4 - resumeButton.d_4 * 1.2F, innerBox.z() + innerTopFrame.e_4 + resumeButton.d_4 * 0.2F);
                innerBoxVisible = resumeVisible = true;
                break;
            case STATE_PAUSE:
                plaqueVisible = resumeVisible = restartVisible = pauseQuitVisible = true;
                // debug stays true unless the header had design="1", so only levels with that
                // attribute get the upload button.
                uploadVisible = !debug;

                // Buttons are lined up from right to left, vertically centred on the plaque
                resumeButton.b(plaqueBox.y() + plaqueBox.d_4 - plaqueRight.d_4 - resumeButton.d_4 * 1.5F,
                        plaqueBox.e_4 / 2.0F + plaqueBox.z()
                                - ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png").c() / 2.0F);
                // Each later button sits 1.5 of its own d_4 left of the one before it and shares
                // resumeButton.z(), giving resume, restart, quit and upload in that order from the
                // right.
                this.pauseRestartButton.b(resumeButton.y() - pauseRestartButton.d_4 * 1.5F, resumeButton.z());
                pauseQuitButton.b(this.pauseRestartButton.y() - pauseQuitButton.d_4 * 1.5F, resumeButton.z());
                uploadButton.b(pauseQuitButton.y() - uploadButton.d_4 * 1.5F, resumeButton.z());
                break;
            // Set by onFinishLineReached. The pause flag stays false, so the run cannot be paused
            // once the finish line is reached.
            case STATE_TIMED:
                healthVisible = knobVisible = speedBarVisible = clockVisible = true;
                break;
            case STATE_RESULTS:
                plaqueVisible = true;
                break;
            // Continue is offered only outside countdown mode and only when levelInfo.nextLevel
            // exists and is not locked. Quit is placed from the plaque's right frame, and restart
            // shares quit's y() value.
            case STATE_END:
                plaqueVisible = restartVisible = pauseQuitVisible = true;
                if(!countdownMode && levelInfo.nextLevel != null && !levelInfo.nextLevel.locked)
                    continueVisible = true;
                pauseQuitButton.b(plaqueBox.y() + plaqueRight.y() - pauseQuitButton.d_4 - offset, plaqueBox.z() + backgroundSprite.z());
                pauseRestartButton.b(pauseQuitButton.y(),
                        plaqueBox.e_4 / 2.0F + plaqueBox.z()
                                - ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png").c() / 2.0F);
                break;
        }

        // invisibleHud suppresses the pause button, knob, speed bar, clock and health underlay
        // whatever the state. The plaque, its buttons and the message box are not affected.
        pauseButton.c(pauseButtonVisible && !((Adventures4x4Activity)activity).sceneManager.unlockTracker.invisibleHud);
        resumeButton.c(resumeVisible);
        pauseContinueButton.c(continueVisible);
        pauseQuitButton.c(pauseQuitVisible);
        uploadButton.c(uploadVisible);
        pauseRestartButton.c(restartVisible);
        speedKnob.c(knobVisible && !((Adventures4x4Activity)activity).sceneManager.unlockTracker.invisibleHud);
        speedBar.c(speedBarVisible && !((Adventures4x4Activity)activity).sceneManager.unlockTracker.invisibleHud);
        plaqueBox.c(plaqueVisible);
        clockText.c(clockVisible && !((Adventures4x4Activity)activity).sceneManager.unlockTracker.invisibleHud);
        innerBox.c(innerBoxVisible);
        healthUnderlay.c(healthVisible && !((Adventures4x4Activity)activity).sceneManager.unlockTracker.invisibleHud);

        // luggageItems must already exist; startLevel builds it before its own updateButtons call.
        for(LuggageItem element : luggageItems)
            element.container.c(luggageVisible);

        // Touch areas are registered only when a button becomes visible and removed when it is hidden
        if(pauseButtonVisible) {
            if(!pauseButtonTouchable)
                scene.a((org.andengine.c.d.d) pauseButton);
        } else if(pauseButtonTouchable)
            scene.b((org.andengine.c.d.d) pauseButton);
        pauseButtonTouchable = pauseButtonVisible;

        if(resumeVisible) {
            if(!resumeTouchable)
                scene.a((org.andengine.c.d.d) resumeButton);
        } else if(resumeTouchable)
            scene.b((org.andengine.c.d.d) this.resumeButton);
        resumeTouchable = resumeVisible;

        if(pauseQuitVisible) {
            if(!quitTouchable)
                scene.a((org.andengine.c.d.d) pauseQuitButton);
        } else if(quitTouchable)
            scene.b((org.andengine.c.d.d) pauseQuitButton);
        quitTouchable = pauseQuitVisible;

        if(uploadVisible) {
            if(!uploadTouchable)
                scene.a((org.andengine.c.d.d) uploadButton);
        } else if(uploadTouchable)
            scene.b((org.andengine.c.d.d) uploadButton);
        uploadTouchable = uploadVisible;

        if(restartVisible) {
            if(!restartTouchable)
                scene.a((org.andengine.c.d.d) pauseRestartButton);
        } else if(restartTouchable)
            scene.b((org.andengine.c.d.d) pauseRestartButton);
        restartTouchable = restartVisible;

        if(continueVisible) {
            if(!continueTouchable)
                scene.a((org.andengine.c.d.d) pauseContinueButton);
        } else if(continueTouchable)
            scene.b((org.andengine.c.d.d) pauseContinueButton);
        continueTouchable = continueVisible;

        // The speedBar pairing follows knobVisible, not speedBarVisible. In state 0 the speed bar
        // is shown but has no pairing; only states 1 and 4 add it.
        if(knobVisible) {
            if(!speedBarTouchable)
                scene.a((org.andengine.c.d.d) speedBar);
        } else if(speedBarTouchable)
            scene.b((org.andengine.c.d.d) speedBar);
        speedBarTouchable = knobVisible;
    }

    /**
     * Only forwards to BaseScene; the fields used elsewhere are assigned by initLevel, createScene
     * and startLevel.
     */
    public LevelScene(org.andengine.e.a.b activity, int width, int height, int number)
    {
        super(activity, width, height, number);
    }

    /**
     * Reads gfx/game/props/breakables.xml into breakables. Each breakitem tag opens a PieceSheet
     * keyed by its source attribute, and each following breakpiece tag adds a SpritePiece built
     * from its x, y and s values. A read or parse error is printed and leaves whatever was read up
     * to that point.
     */
    private void loadBreakables()
    {
        breakables = new HashMap<>();
        PieceSheet currentPieceSheet = null;
        AssetManager assetManager = activity.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("gfx/game/props/breakables.xml");
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = parserFactory.newPullParser();
            xml.setInput(inputStream,"UTF-8");
            if (xml != null) {
                for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if(eventType == XmlPullParser.START_TAG){
                        String name = xml.getName();
                        // A repeated source replaces the earlier sheet in the map, and the pieces
                        // that follow go to the new sheet.
                        if(name.equals("breakitem")){
                            String src = xml.getAttributeValue(null, "source");
                            currentPieceSheet = new PieceSheet(src);
                            breakables.put(xml.getAttributeValue(null,"source"),currentPieceSheet);

                        }else if(name.equals("breakpiece")){
                            int x = Integer.parseInt(xml.getAttributeValue(null,"x"));
                            int y = Integer.parseInt(xml.getAttributeValue(null,"y"));
                            int s = Integer.parseInt(xml.getAttributeValue(null,"s"));
                            // The piece number is the sheet's size plus one, so the first piece of
                            // each sheet is numbered 1.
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
        } finally {
            // Runs after success and after a caught error alike.
            closeStream(inputStream);
        }
    }

    int detachedWheels;
    /**
     * Adds this run's counters to the profile statistics (objectsSmashed as 11, vehiclesSmashed as
     * 10, detachedWheels as 12, checkpointsPassed as 15) and zeroes each counter it writes.
     * Because of that, the calls from restartTrail, loadNextTrail, resetLevel and saveProgress
     * never count an event twice, and a counter at 0 writes nothing.
     */
    private void saveStats()
    {
        // Opens its own writable database and closes it at the end, so callers need no open
        // connection.
        ProfileDatabaseHelper profileHelper = new ProfileDatabaseHelper(activity.getBaseContext());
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
        // This statistic is written only when checkpointsPassed exceeds checkpointMisses. Otherwise
        // both counters are kept and keep growing until that holds.
        if(checkpointsPassed > checkpointMisses){
            ((Adventures4x4Activity)activity).recordStatistic(15,checkpointsPassed,database);
            checkpointsPassed = 0;
            checkpointMisses = 0;
        }
        database.close();
    }

    public int levelType;
    int trailerId;

    int cargo;
    int cargoStacking;
    int cargoRows;
    int cargoColumns;

    float cargoSize;
    float cargoOffset;
    float cargoDensity;

    String background;

    boolean bonusesDisabled;
    /**
     * First pass over the level file. It resets the header settings to defaults (a 3 by 3 crate
     * pyramid of size 0.5, desert background, version 0, game type 0) and overwrites those present
     * on the Levelx4x4 tag. Terrain, objects and target times are left to loadLevel2, which opens
     * the file again.
     */
    private void loadLevel()
    {
        this.debug = true;
        bonusesDisabled = false;
        // Every later choice between the trophy and medal flows reads this copy of the flag.
        countdownMode = ((Adventures4x4Activity)activity).trophyChallengeMode;
        levelVersion = 0;
        levelType = 0;
        trailerId = 0;
        cargo = 0;
        cargoStacking = 0;
        cargoRows = 3;
        cargoColumns = 3;
        cargoSize = 0.5f;
        cargoOffset = 0.0f;
        cargoDensity = 1.0f;
        // postStyle is not reset here. A header without poststyle keeps the value from an
        // earlier load.
        background = "desert";
        InputStream assetInputStream = null;
        try
        {
            AssetManager asset = activity.getAssets();
            // fromFile levels are read from the file system and others from the APK assets. A path
            // containing /levels/custom/ sets bonusesDisabled, which finishLevelPlay and
            // finishTrail check before paying any money.
            if(!levelInfo.fromFile)
            {
                assetInputStream = asset.open(levelPath);
            }
            else
            {
                File custom = new File(levelPath);
                assetInputStream = new BufferedInputStream(new FileInputStream(custom));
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
                    // Stops at the end of the document or after the second start tag. If the
                    // Levelx4x4 tag comes later than that, every default set above is kept.
                    if(event == XmlPullParser.END_DOCUMENT || tagsLeft <= 0)
                        break;
                    if(event == XmlPullParser.START_TAG)
                    {
                        tagsLeft--;
                        if(parser.getName().equals("Levelx4x4"))
                        {
                            // The version attribute is stored in levelVersion.
                            String value = parser.getAttributeValue(null, "version");
                            if(value != null)
                                levelVersion = Integer.parseInt(value);
                            // game_type becomes levelType: startLevel builds cargo for 1 and 2,
                            // asks createVehicle for a trailer when it is 1, and adds the towing
                            // vehicle when it is 3.
                            value = parser.getAttributeValue(null, "game_type");
                            if(value != null)
                                levelType = Integer.parseInt(value);
                            // startLevel uses a poststyle from 0 to 3 as buildTrack's scenery mode
                            // and otherwise derives the mode from the first terrain block's
                            // texture; it sets postStyle to -1 before calling this method.
                            value = parser.getAttributeValue(null, "poststyle");
                            if(value != null)
                                postStyle = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "design");
                            if(value != null && value.equals("1"))
                                debug = false;
                            // startLevel builds the vehicle with this index as a second vehicle,
                            // passing car as its towingVehicle, when levelType is 3.
                            value = parser.getAttributeValue(null, "towing");
                            if(value != null)
                                trailerId = Integer.parseInt(value);
                            // cargo picks the cargo prop (1 to 5; anything else gives
                            // crate_3.png), cargol the stacking (0 builds a pyramid), cargor and
                            // cargoc the rows and columns, cargow the piece size in world units,
                            // and cargod a density multiplier. cargoo is stored in cargoOffset.
                            value = parser.getAttributeValue(null, "cargo");
                            if(value != null)
                                cargo = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargol");
                            if(value != null)
                                cargoStacking = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargor");
                            if(value != null)
                                cargoRows = Integer.parseInt(value);
                            value = parser.getAttributeValue(null, "cargoc");
                            if(value != null)
                                cargoColumns = Integer.parseInt(value);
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
                                // The number picks a background name. startLevel appends 0.png and
                                // 1.png to it to get the two background regions, so bkg="2" loads
                                // mountain0.png and mountain1.png; any value other than 1, 2 or 3
                                // gives desert.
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
                            // Returns as soon as the header is read; the finally block still
                            // closes the stream.
                            return;
                        }
                    }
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
        finally
        {
            closeStream(assetInputStream);
        }
    }

	b_2 goldTimeText;
	b_2 bronzeTimeText;
	public long goldTime;
	public long silverTime;
	public long bronzeTime;
	long timeLimit;

	org.andengine.d.a.a.a_2 physicsWorld;	
	float trackLength;
	float trackHeight;	
	float maxY;
	float minY;
	float knobHalfHeight;
	boolean disposing;		
	float knobRestY;
	
	float knobX;
	public int checkpointsCount;
	public int cargoCount;
	org.andengine.c.f.e backgroundSprite;
	org.andengine.c.f.e foregroundSprite;
	
	ArrayList<PolylinePath> terrainPaths;
	
	public String actionUrl;
	
	/**
	 * Second pass over the level file. It reads the gold, silver and bronze times, the
	 * trophyChallenge time limit and the instructions text. Each terrainBlock and its coord tags
	 * become a PolylinePath in terrainPaths, and each object tag becomes a sprite, an optional
	 * Box2D body and an objectNodes entry. At the end it adds the first block's far-right closing
	 * point and derives trackLength and trackHeight. It relies on startLevel having created
	 * physicsWorld, the car and a fresh terrainPaths list.
	 */
	private void loadLevel2() {
		final AssetManager am = activity.getAssets();

		// Both extremes start at 0, so trackHeight always includes y = 0: coords with y from 64 to
		// 320 give maxY 320, minY 0 and a trackHeight of 10.
		maxY = 0;
		minY = 0;

		InputStream open = null;
		try {
			if (!levelInfo.fromFile) {
				open = am.open(levelPath);
			} else {
				File file = new File(levelPath);
				open = new BufferedInputStream(new FileInputStream(file));
			}
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(open, "UTF-8");

			if (parser != null) {
				// blockNo is the index of the current terrainBlock, cb its path and cp the next
				// free slot in cb.points. A coord tag before the first terrainBlock has no path to
				// write into.
				int blockNo = -1;
				PolylinePath cb = null;
				int cp = 0;
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String name = parser.getName();

						if (name.equals("Levelx4x4")) {
							final String gold = parser.getAttributeValue(null,
									"gold");
							final String silver = parser.getAttributeValue(
									null, "silver");
							final String bronze = parser.getAttributeValue(
									null, "bronze");

							if (gold != null) {
								// Times are whole seconds, as formatTime expects, so gold="95"
								// shows 01:35.
								goldTime = Long.parseLong(gold);
								goldTimeText.a(formatTime(goldTime));							
							}

							if (silver != null) {
								silverTime = Long.parseLong(silver);
								silverTimeText
										.a(formatTime(silverTime));
							}

							if (bronze != null) {
								bronzeTime = Long.parseLong(bronze);
								bronzeTimeText.a(formatTime(bronzeTime));
							}
							
							// applyBodyFlags shows this text for flag bit 32. It is null when the
							// attribute is missing, which applyBodyFlags also checks.
							actionUrl = parser.getAttributeValue(null, "instructions");

						}

						if (name.equals("trophyChallenge")) {
							final String threshold = parser.getAttributeValue(
									null, "timelimit");
							// Also in seconds: finishTrail compares it with driveTime and
							// updateCountdown counts down from it.
							if (threshold != null)
								timeLimit = Long.parseLong(threshold);
						}
						
						if (name.equals("terrainBlock")) {
							final String sCoordCount = parser.getAttributeValue(
									null, "coord_count");
							cp = 0;

							blockNo++;
							// The first block is always built with PolylinePath(true). Later
							// blocks pass true only when they carry an s attribute, and buildTrack
							// reads the value back as path.segmented.
							if (blockNo == 0) {
								cb = new PolylinePath(true);
							} else {
								final String sSegmented = parser
										.getAttributeValue(null, "s");
								cb = new PolylinePath(
										sSegmented != null ? true : false);
							}

							terrainPaths.add(cb);

							// The first block gets two extra slots, one for the leading point set
							// below and one for the closing point added after parsing. coord_count
							// must equal the number of coord tags that follow.
							cb.points = new TerrainCoord[(blockNo == 0 ? 2 : 0)
									+ Integer.parseInt(sCoordCount)];
							
							final String sZIndex = parser.getAttributeValue(null,
									"zindex");
							if (sZIndex != null)
								cb.zIndex = Integer.parseInt(sZIndex);
							
							final String sAlpha = parser.getAttributeValue(null,
									"alpha");
							if (sAlpha != null)
								cb.alpha = Float.parseFloat(sAlpha);
							
							final String sBaseTexture = parser.getAttributeValue(null,
									"basetx");
							if (sBaseTexture != null)
								cb.textureIndex = Short.parseShort(sBaseTexture);
							
							final String sBaseMaterial = parser.getAttributeValue(null,
									"basemat");
							if (sBaseMaterial != null)
								cb.material = Short.parseShort(sBaseMaterial);
							
							if (blockNo == 0)
							{ // leading point far left of the first block
								cb.points[0] = new TerrainCoord(-1600f, 0,cb.textureIndex);
								// The real coords of the first block start at slot 1, after the
								// leading point.
								cp = 1;
							}
							
						}
						
						if (name.equals("coord")) {
							// Level units are multiplied by 32 into pixels, and the physics code
							// divides by 32 again, so one level unit is one Box2D unit.
							final float x = Float.parseFloat(parser
									.getAttributeValue(null, "x")) * 32f;
							final float y = Float.parseFloat(parser
									.getAttributeValue(null, "y")) * 32f;

							if (y > maxY) {
								maxY = y;
							}

							if (y < minY) {
								minY = y;
							}

							// A coord's own m attribute overrides the block's basemat for that
							// point.
							short mat = cb.material;
							final String pmat = parser.getAttributeValue(null,
									"m");
							if (pmat != null) {
								mat = Short.parseShort(pmat);
							}						
							
							final TerrainCoord tc = new TerrainCoord(x, y, mat);							
							
							cb.points[cp++] = tc;						
							
						}

						// Each object tag yields at most one main sprite, static or animated, a
						// body unless d is 2, and a node in objectNodes at its oid. Optional
						// attributes fall back to the defaults below: z 2, oid 0, mass and
						// friction unchanged.
						if (name.equals("object")) {

							// GET DATA
							final float x = Float.parseFloat(parser
									.getAttributeValue(null, "x")) * 32f;
							float y = Float.parseFloat(parser.getAttributeValue(
									null, "y")) * 32f;
							final String z = parser.getAttributeValue(null, "z");
							final String z1 = parser.getAttributeValue(null, "z1");
							final int zOrder = z != null ? Integer.parseInt(z)
									: 2;

							final String sID = parser.getAttributeValue(null,
									"oid");
							// Objects without an oid all share node 0, the entry that initLevel
							// creates.
							final int oid = sID == null ? 0 : Integer
									.parseInt(sID);

							final String sToIds = parser.getAttributeValue(null,
									"toid");
							final String sSoIds = parser.getAttributeValue(null,
									"soid");
							final String sActiveId = parser.getAttributeValue(
									null, "actv");
							final String sActionId = parser.getAttributeValue(
									null, "acto");
							// d="1" gives a dynamic body, d="2" a manual object with no body, and
							// any other value a static body. d, s, w, h, sh and r are required,
							// and parsing throws when one is missing.
							final int dynamic = Integer.parseInt(parser
									.getAttributeValue(null, "d"));

							final float scale = Float.parseFloat(parser
									.getAttributeValue(null, "s"));
														
							// dims scale
							final float w = Float.parseFloat(parser
									.getAttributeValue(null, "w"));
							final float h = Float.parseFloat(parser
									.getAttributeValue(null, "h"));

							final String propName = parser.getAttributeValue(
									null, "id");
							final int shape = Integer.parseInt(parser
									.getAttributeValue(null, "sh"));

							final String light = parser.getAttributeValue(null,
									"b");
							final String sImpulse = parser.getAttributeValue(
									null, "imp");
							final String flag = parser.getAttributeValue(null,
									"f");
							final String flagMarker = parser.getAttributeValue(
									null, "g");
							final String help = parser.getAttributeValue(null,
									"help");
							final String mirror = parser.getAttributeValue(null,
									"m");
							final String brt = parser.getAttributeValue(null,
									"brt");
							
							final String cr = parser.getAttributeValue(null,"cr");
							final String cg = parser.getAttributeValue(null,"cg");
							final String cb1 = parser.getAttributeValue(null,"cb");
							
							final boolean isSensor = parser.getAttributeValue(null,"sns")!=null;

							final boolean isInvisible = parser.getAttributeValue(null,"inv")!=null;
							
							final String sMass = parser.getAttributeValue(null,"massp");
							// massp="1" and frcs or frcm equal to "-1" mean unchanged. When both
							// frcs and frcm are given, frcm wins because it is read last.
							float massScale = 1f;
							if ( sMass != null && !sMass.equals("1"))
								massScale = Float.parseFloat(sMass);
							final String sFrS = parser.getAttributeValue(null,"frcs");
							float frictionScale = -1f;
							if ( sFrS != null && !sFrS.equals("-1"))
								frictionScale = Float.parseFloat(sFrS);
							final String sFrM = parser.getAttributeValue(null,"frcm");						
							if ( sFrM!= null && !sFrM.equals("-1"))
								frictionScale = Float.parseFloat(sFrM);
							
							// look up textures
							org.andengine.opengl.c.d.b region = ((Adventures4x4Activity) activity).propsAssets
									.getRegion(propName);

							// Static regions are tried first. The atlas entry is used for an
							// animated sprite only when propsAssets has no region of that name, so
							// a name missing from both fails at atlasEntry.
							AtlasEntry atlasEntry = ((Adventures4x4Activity) activity).propsAssets
									.getAtlasEntry(propName);

							// create sprite
							org.andengine.c.f.e sprite = null;
							boolean isMarker = false;
							org.andengine.c.f.a_2 animatedSprite = null;

							if (region != null) {
								// help gives a HelpSprite and g="1" a MarkerSprite. Both are
								// registered with a(...) further down, and the marker also keeps
								// its body in dn.
								if (help != null) {
									sprite = new HelpSprite(this, x - region.b()
											/ 2f, y - region.c() / 2f, region,
											activity.v(),help);
								} else if (flagMarker != null && flagMarker.equals("1")) {
									sprite = new MarkerSprite(this, x - region.b()
											/ 2f, y - region.c() / 2f, region,
											activity.v());
									isMarker = true;
								} else {
									sprite = new org.andengine.c.f.e(x - region.b()
											/ 2f, y - region.c() / 2f, region,
											activity.v());									
								}
								sprite.a(org.andengine.opengl.b.d.a());
							
							} else {								
								animatedSprite = 
										new org.andengine.c.f.a_2( x - atlasEntry.region.j() / 2f, y
												- atlasEntry.region.k() / 2f, atlasEntry.region,
												activity.v());
								animatedSprite.a(atlasEntry.columns, atlasEntry.rows,atlasEntry.frameCount);
							}

							float rotDelta = 0;

							// m="1" mirrors whichever sprite exists. When region.h() is also true,
							// rotDelta adds 180 to the rotation, and shape 2 below then picks the
							// transformedTwice outline.
							if (mirror != null && mirror.equals("1")) {
								if (sprite != null) {
									sprite.a(true);
								}
								if (animatedSprite != null) {
									animatedSprite.a(true);
								}
								if (region != null && region.h()) {
									rotDelta = 180;
								}
							}

							final float rot = Float.parseFloat(parser.getAttributeValue(null, "r")) + rotDelta;
							if (sprite != null) {
								sprite.h(1);
							}
							if (animatedSprite != null) {
								animatedSprite.h(1);
							}

							// xS and yS make w and h count in 32-pixel units: a 64-pixel-wide
							// region with w 2 and scale 1 gets 0.5 * 2 * 1 = 1 and so keeps its 64
							// pixels.
							float xS = 1.0f, yS = 1.0f;
							if (region != null) {
								xS = 32.0f / region.b();
								yS = 32.0f / region.c();
								
							} else {
								if (atlasEntry != null) {
									xS = 32.0f
											/ atlasEntry.region.j();
									yS = 32.0f
											/ atlasEntry.region.k();
								}
							}
							
							if (sprite != null) {
								sprite.d(xS * w * scale,
										yS * h * scale);
								sprite.e(rot);
							} else if (animatedSprite != null) {
								animatedSprite.d(
										xS* w * scale,
										yS* h * scale);
								animatedSprite.e(rot);
							}

							boolean isDynamic = dynamic == 1;
							boolean isManual = (dynamic == 2);
							
							// BODY CREATION
							Body body = null;		
							
							// Manual objects skip body creation, so their node's body stays null
							// and no sprite-to-body connector is made for them below.
							if (!isManual) {
								switch (shape) {
								case 0:
									if (sprite != null) {
										body = org.andengine.d.a.a.d
												.a(physicsWorld,
														sprite,
														isDynamic ? BodyType.DynamicBody
																: BodyType.StaticBody,
														bodyFixtureDef);
									} else {
										if (animatedSprite != null) {
											body = org.andengine.d.a.a.d
													.a(physicsWorld,
															animatedSprite,
															isDynamic ? BodyType.DynamicBody
																	: BodyType.StaticBody,
															bodyFixtureDef);
										} else {
											body = null;
										}
									}
									
									// Dynamic objects also record size, scale, shape and mirroring
									// in their CarData; static ones keep only type, sprite, label,
									// light and impulse.
									if (isDynamic) {
										CarData cd = new CarData(
												objectTypeIds.get(propName),
												propName);

										body.getFixtureList().get(0)
												.setUserData(cd);
										cd.wheelBody = body;

										cd.zIndex = zOrder;
										cd.shapeType = shape;
										cd.scale = scale;
										cd.width = w;
										cd.height = h;
										cd.mirrored = (mirror != null && mirror
												.equals("1")) ? true : false;
										if (light != null && light.equals("1")) {																	
											cd.lit = true;
										}																				
										if (sprite != null) {
											cd.sprite = sprite;
										} else {
											if (animatedSprite != null)
												cd.sprite = animatedSprite;
										}
										cd.label = propName;
										
										if (sImpulse!=null)
											cd.impulse = Float.parseFloat(sImpulse);

									} else {
										// A static object with f="1" becomes a checkpoint flag.
										// Its fixture turns into a sensor tagged CarData(8, 8,
										// "flag"), and a flag1.png sprite with a static body of
										// its own is hinged to it.
										if (flag != null && flag.equals("1")) {
											CarData cd = new CarData(
													8,
													Integer.valueOf(8),
													"flag");
											body.getFixtureList().get(0)
													.setUserData(cd);
											body.getFixtureList().get(0)
													.setSensor(true);
											cd.wheelBody = body;											
											final org.andengine.opengl.c.d.b tR = ((Adventures4x4Activity) activity).propsAssets
													.getRegion("flag1.png");
											final org.andengine.c.f.e flagSprite2 = new org.andengine.c.f.e(
													x
															- ((Adventures4x4Activity) activity).propsAssets
																	.getRegion(
																			"flag1.png")
																	.b() / 2f,
													y
															- ((Adventures4x4Activity) activity).propsAssets
																	.getRegion(
																			"flag1.png")
																	.c() / 2f,
													tR, activity
															.v());
											flagSprite2.u();
											flagSprite2.h(zOrder + 1);
											flagSprite2
													.d(sprite
															.D(),
															sprite
																	.E());
											flagSprite2.b(
													flagSprite2.y()
															- flagSprite2
																	.i() / 2f
															+ sprite
																	.i()
															/ 1.8f,
													flagSprite2.z()
															- sprite
																	.j() / 2f
															+ flagSprite2
																	.j()/ 1.8f);
											b((org.andengine.c.c_2) flagSprite2);
											
											// add a flag pole
											cd.chassisBody = org.andengine.d.a.a.d
													.a(physicsWorld,
															flagSprite2,
															BodyType.StaticBody,
															flagFixture);
											// The pole body uses flagFixture and is kept in
											// cd.chassisBody, so the CarData on the flag's fixture
											// reaches both bodies.
											physicsWorld
													.a(new org.andengine.d.a.a.b(
											flagSprite2,cd.chassisBody,true));

											// hinge joint
											final RevoluteJointDef hingeDef = new RevoluteJointDef();
											Vector2 anchor = new Vector2();
											anchor.set(
													cd.chassisBody.getWorldCenter().x,
													cd.chassisBody.getWorldCenter().y);
											// The hinge anchor sits 0.36 of flagSprite2.i() to the
											// right of the pole's world centre, converted from
											// pixels by the division by 32.
											anchor.x += flagSprite2
															.i()
													* 0.36f
													/ 32f;
											hingeDef.initialize(body,
													cd.chassisBody, anchor);
											hingeDef.collideConnected = false;
											hingeDef.enableMotor = true;
											// A motor at the default speed of 0 with a tiny
											// maximum torque makes the hinge resist slightly
											// instead of swinging freely.
											hingeDef.maxMotorTorque = 0.0001f;

											physicsWorld
													.a(hingeDef);
											// Switched on as soon as any flag object is loaded;
											// startLevel switches it off before loading and later
											// writes checkpointsCount into it.
											checkpointText.c(true);
											
										} else {
											CarData cd = new CarData(
													objectTypeIds.get(propName),
													""+propName);
											body.getFixtureList().get(0)
													.setUserData(cd);
											cd.wheelBody = body;
											if (light != null && light.equals("1")) {														
												cd.lit = true;
											}
											if (sprite != null) {
												cd.sprite = sprite;
											} else {
												if (animatedSprite != null)
													cd.sprite = animatedSprite;
											}
											cd.label = propName;
											if (sImpulse!=null)
												cd.impulse = Float.parseFloat(sImpulse);
										}									
									}
									break;
								case 1:
									if (sprite != null) {
										body = org.andengine.d.a.a.d
												.b(physicsWorld,
														sprite,
														isDynamic ? BodyType.DynamicBody
																: BodyType.StaticBody,
														bodyFixtureDef);
									} else {
										if (animatedSprite != null) {
											body = org.andengine.d.a.a.d
													.b(physicsWorld,
															animatedSprite,
															isDynamic ? BodyType.DynamicBody
																	: BodyType.StaticBody,
															bodyFixtureDef);
										} else {
											body = null;
										}
									}
									
									if (isDynamic) {
										CarData cd = new CarData(
												objectTypeIds.get(propName),
												propName);

										body.getFixtureList().get(0)
												.setUserData(cd);
										cd.wheelBody = body;

										cd.zIndex = zOrder;
										cd.shapeType = shape;
										cd.scale = scale;
										cd.width = w;
										cd.height = h;
										cd.mirrored = (mirror != null && mirror
												.equals("1")) ? true : false;
										if (light != null && light.equals("1")) {																	
											cd.lit = true;
										}																					
										if (sprite != null) {
											cd.sprite = sprite;
										} else {
											if (animatedSprite != null)
												cd.sprite = animatedSprite;
										}
										cd.label = propName;
										
										if (sImpulse!=null)
											cd.impulse = Float.parseFloat(sImpulse);

									} else {									
										CarData cd = new CarData(
												objectTypeIds.get(propName),
												propName);
										body.getFixtureList().get(0)
												.setUserData(cd);
										cd.wheelBody = body;
										if (light != null && light.equals("1")) {														
											cd.lit = true;
										}
										if (sprite != null) {
											cd.sprite = sprite;
										} else {
											if (animatedSprite != null)
												cd.sprite = animatedSprite;
										}
										cd.label = propName;
										if (sImpulse!=null)
											cd.impulse = Float.parseFloat(sImpulse);									
									}
									break;
								// Shape 2 builds a body from the sprite and adds one polygon
								// fixture for each polygon of the prop's XML outline, scaled like
								// the sprite. It then destroys the original fixture, which is
								// still first in the list, and each polygon fixture carries its
								// own CarData.
								case 2:
									if (sprite != null) {
										body = org.andengine.d.a.a.d
												.a(physicsWorld,
														sprite,
														isDynamic ? BodyType.DynamicBody
																: BodyType.StaticBody,
														bodyFixtureDef);
									} else {
										if (animatedSprite != null) {
											body = org.andengine.d.a.a.d
													.a(physicsWorld,
															animatedSprite,
															isDynamic ? BodyType.DynamicBody
																	: BodyType.StaticBody,
															bodyFixtureDef);
										} else {
											body = null;
										}
									}
									
									body.getFixtureList().get(0)
									.setSensor(true);
									
									final PropShape pp = getPropShape(propName);
									FixtureShapeData[] fsd = null;
									
									// Mirrored objects use the mirrored outline, or its
									// half-turned copy when rotDelta is 180, so the fixtures match
									// the sprite's flip and extra rotation.
									if (mirror != null && mirror.equals("1")) {
										if (rotDelta != 0)
											fsd = pp.transformedTwice;
										else
											fsd = pp.transformed;
									}
									else
										fsd = pp.polygons;
									
									for (FixtureShapeData shapeData : fsd){
										PolygonShape gd = new PolygonShape();				
										Vector2 [] v = new Vector2 [shapeData.vertices.length];
										int ix = 0;
										for ( Vector2 vv : shapeData.vertices)
										{
											// Outline vertices are in 32-pixel units and get the
											// same xS * w * scale and yS * h * scale factors as
											// the sprite.
											v[ix] = new Vector2(vv.x * (xS*w) * scale, vv.y * (yS*h) * scale);										
											ix++;
										}											
										gd.set(v);
										FixtureDef fdef = new FixtureDef();
										fdef.shape = gd;
										fdef.isSensor = false;
										// These polygon fixtures have density 2 and their own
										// filter rather than bodyFixtureDef's values.
										fdef.density = 2.0f;							
										fdef.filter.categoryBits=0x0010;
										fdef.filter.maskBits=(short) 0x1E3B;							
										Fixture fx = body.createFixture(fdef);
										
										if (isDynamic) {
											CarData cd = new CarData(
													objectTypeIds.get(propName),
															propName);

											fx.setUserData(cd);
											cd.wheelBody = body;

											cd.zIndex = zOrder;
											cd.shapeType = shape;
											cd.scale = scale;
											cd.width = w;
											cd.height = h;
											cd.mirrored = (mirror != null && mirror
													.equals("1")) ? true : false;
											if (light != null && light.equals("1")) {																	
												cd.lit = true;
											}																					
											if (sprite != null) {
												cd.sprite = sprite;
											} else {
												if (animatedSprite != null)
													cd.sprite = animatedSprite;
											}
											cd.label = propName;
											
											if (sImpulse!=null)
												cd.impulse = Float.parseFloat(sImpulse);

										} else {
											CarData cd = new CarData(
													objectTypeIds.get(propName),
															propName);
											fx.setUserData(cd);
											cd.wheelBody = body;
											if (light != null && light.equals("1")) {														
												cd.lit = true;
											}
											if (sprite != null) {
												cd.sprite = sprite;
											} else {
												if (animatedSprite != null)
													cd.sprite = animatedSprite;
											}
											cd.label = propName;
											if (sImpulse!=null)
												cd.impulse = Float.parseFloat(sImpulse);									
										}																				
									}	
									
									// The remaining fixtures are the outline polygons, so contacts
									// follow the prop's shape instead of the sprite's bounds.
									body.destroyFixture(body.getFixtureList().get(0));
									
									break;
								default:
									break;
								}
							}

							// object link table
							while (objectNodes.size() < oid + 1) {
								// Grows objectNodes until index oid exists: with 3 entries and oid
								// 5, three new nodes are appended and index 5 is then written.
								objectNodes.add(new BodyUserData(
										this));
							}
							objectNodes.get(oid).body = body;
							objectNodes.get(oid).sprite = sprite;
							objectNodes.get(oid).index = oid;

							// MAP TO ALL TARGET OBJECTS
							if (sToIds != null || sSoIds != null) {
								// toid is a comma list of target oids, written into links from
								// slot 0 in order. A target whose object tag comes later gets an
								// empty node now, and its own tag fills that node in.
								String [] toidsList = sToIds != null ? sToIds.split(",") : new String[0];
								int coL = 0;
								for ( String toidItem : toidsList)
								{
									int toId = Integer.parseInt(toidItem);
									while (objectNodes.size() < toId + 1) {
										objectNodes.add(new BodyUserData(
												this));
									}
									objectNodes.get(oid).links[coL++] = 
											objectNodes.get(toId);

								}								
								// LINKED ACTIVE OBJECT
								if (sActiveId != null) {
									// actv and acto are read only when the object has toid or
									// soid. hasActive arms handleBreakForce for vehicle contacts
									// and hasActionTarget for object contacts, and soid names the
									// only object allowed to trigger the action.
									objectNodes.get(oid).hasActive = true;
									objectNodes.get(oid).activeTarget = Integer
											.parseInt(sActiveId);
									
								}
								if (sActionId != null) {
									objectNodes.get(oid).hasActionTarget = true;
									objectNodes.get(oid).actionTarget = Integer
											.parseInt(sActionId);
									objectNodes.get(oid).actionLink = null;
									if (sSoIds!=null)
									{
										int soId = Integer.parseInt(sSoIds);
										while (objectNodes.size() < soId + 1) {
											objectNodes.add(new BodyUserData(
													this));
										}
										objectNodes.get(oid).actionLink = 
												objectNodes.get(soId);
										
									}
								}
							}

							// ATTACH DATA TO A BOX2D BODY
							if (body != null)
							{
								// Bodies carry the BodyUserData node and fixtures carry CarData;
								// sendObjectPositions and handleBreakForce read both and depend on
								// this split.
								body.setUserData(objectNodes.get(oid));
							}

							// sns turns every fixture into a sensor, the shape-2 polygon fixtures
							// included.
							if ( isSensor && body != null)
							{
								for (Fixture f : body.getFixtureList())
								{
									f.setSensor(true);
								}
							}
							
							if (massScale != 1f && body != null)
							{
								// Box2D uses a changed density only after resetMassData recomputes
								// the body's mass.
								for (Fixture f : body.getFixtureList())
								{
									f.setDensity(f.getDensity() * massScale);
								}
								body.resetMassData();
							}
							if (frictionScale != -1f && body != null)
							{
								for (Fixture f : body.getFixtureList())
								{
									f.setFriction(f.getFriction() * frictionScale);
								}
								body.resetMassData();
							}
							
							if (sprite != null) {
								sprite.u();
								sprite.h(zOrder);

							}
							if (animatedSprite != null) {
								animatedSprite.u();
								animatedSprite.h(zOrder);
							}
							
							// DROP AND DESTROY
							final String drop = parser.getAttributeValue(null,
									"drop");
							final String destroy = parser.getAttributeValue(null,
									"destroy");
							
							// ATTACH SPRITE
							if (!isInvisible)
							{
								// inv leaves only the sprite out of the scene. The body and its
								// connector are still made, so an invisible object still collides.
								if (sprite != null) {
									b((org.andengine.c.c_2) sprite);
									// A brt value other than "0" adds a child copy of the sprite,
									// with the value passed to g() and the factors GL_SRC_ALPHA
									// and GL_ONE passed to a().
									if ((brt != null && !brt.equals("0"))) {
										// create a clone and alter to light
										final org.andengine.c.f.e newSprite = new org.andengine.c.f.e(
												0, 0, sprite.l(), activity
														.v());
										if ((mirror != null && mirror.equals("1"))) {
											newSprite.a(true);
										}																		
										newSprite.g(Float.parseFloat(brt));
										newSprite.a(GL11.GL_SRC_ALPHA,
												GL11.GL_ONE);
										newSprite.k();
										sprite.b(newSprite);
									}									
									
									// Tint values are passed only when at least one of cr, cg and
									// cb is present and differs from "1"; a missing channel counts
									// as 1.
									if  ((cr!=null && !cr.equals("1")) || (cg!=null && !cg.equals("1")) || (cb1!=null && !cb1.equals("1")))
									{
										sprite.a(cr != null ? Float.parseFloat(cr) : 1f, cg != null ? Float.parseFloat(cg) : 1f, cb1 != null ? Float.parseFloat(cb1) : 1f);
									}
								}
								
								if (animatedSprite != null) {
									b((org.andengine.c.c_2) animatedSprite);
								}
							}

							// connect sprite to its body
							if (!isManual) {
								if (sprite != null) {
									physicsWorld
											.a(new org.andengine.d.a.a.b(
													sprite, body, true));
								} else {
									if (animatedSprite != null) {
										physicsWorld
												.a(new org.andengine.d.a.a.b(
														animatedSprite, body, true));
									}
								}
							}

							// ATTACH RELATED FX
							if (z1!=null && Integer.parseInt(z1)!=zOrder){
								// A z1 that differs from z adds a second sprite whose name is the
								// prop name with its last four characters replaced by _1.png, so
								// rock.png pairs with rock_1.png. It needs a static sprite, since
								// it reads sprite's values.
								final org.andengine.c.f.e second = new
										org.andengine.c.f.e(sprite.y(),
								sprite.z(),
										((Adventures4x4Activity) activity).propsAssets
								.getRegion(propName.substring(0,propName.length()-4)+"_1.png"),
				activity.v());
								second.d(sprite.D(),sprite.E());
								second.a((mirror != null && mirror.equals("1")));
								if (!isManual)
								physicsWorld
										.a(new org.andengine.d.a.a.b(
												second, body, true));
								second.h(Integer.parseInt(z1));
								b((org.andengine.c.c_2) second);
							}

							DestroyEffect de = null;
							
							// destroy attaches a DestroyEffect child that keeps the body in dn and
							// is registered with a(...). drop attaches a DropEffect that also
							// receives that DestroyEffect, or null when the object has none.
							if (destroy!=null)
							{
								de = new DestroyEffect(
										this,
										((Adventures4x4Activity) activity).propsAssets
												.getRegion("object_destroy.png"),
										activity.v(),sprite
										);

								// The factor is 1/scale * 1.5, so an object at scale 2 gives 0.75.
								de.f((1f/scale)*1.5f);
								de.b(de.d_4*0.2f, sprite.e_4/2-de.e_4/2);
								de.e(0-rot);
								sprite.b(de);								
								de.dn = body;
								a((org.andengine.c.d.d) de);									
							}
							
							if (drop!=null)
							{
								DropEffect e = new DropEffect(
										this,
										((Adventures4x4Activity) activity).propsAssets
												.getRegion("object_drop.png"),
										activity.v(),de
										);
																	
								e.f((1f/scale)*1.5f);									
								e.b(sprite.d_4-(e.d_4+e.d_4*0.2f), sprite.e_4/2-e.e_4/2);
								e.e(0-rot);
								sprite.b(e);
								e.dn = body;
								a((org.andengine.c.d.d) e);									
							}
							
							// register interactive sprites
							if (help != null || isMarker)
							{
								if (sprite != null) {
									a((org.andengine.c.d.d) sprite);
								} else {
									if (animatedSprite != null) {
										a((org.andengine.c.d.d) animatedSprite);
									}
								}
							}
							// add in marker body refs
							if (isMarker)
							{
								if (sprite != null) {
									sprite.dn = body;										
								} 
								else
								{
									if (animatedSprite != null) {
										animatedSprite.dn = body;
									}
								}
							}									

							// Each flag object adds one to both checkpointsCount and cargoCount.
							// startLevel zeroes checkpointsCount before loading and writes it into
							// checkpointText afterwards.
							if (flag!=null && flag.equals("1"))
							{
								checkpointsCount++;
								cargoCount++;
							}
							
						}

					}
					parser.next();

				}

				// closing point far right of the first block
				PolylinePath pp = terrainPaths.get(0);
				// The first block's last slot gets a point 1600 pixels right of the last real
				// coord, at that coord's y, matching the -1600 leading point. buildTrack's walls
				// stop at the real coord, while its fill uses both added points.
				pp.points[pp.points.length - 1] =
				new TerrainCoord(
								1600f + pp.points[pp.points.length - 2].position.x,
								pp.points[pp.points.length - 2].position.y,
								pp.material);
				// trackLength and trackHeight are in world units, pixels divided by 32, so a last
				// coord at x 3200 gives a trackLength of 100. saveProgress stores both, and the
				// overview camera fits the track to them.
				trackLength = pp.points[pp.points.length - 2].position.x
						/ 32f;
				trackHeight = (maxY - minY)
						/ 32f;

				open.close();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {			
			e.printStackTrace();
		} finally {
			closeStream(open);
		}
	}

	LevelEntry levelScene;

	/**
	 * calculate the relative speed of the two bodies
	 * at the first contact point
	 */
	public static float relativeSpeed(Contact contact) {

		// Takes the first world-manifold point, so the contact must have at least one. The result
		// is the length of the difference between the two bodies' velocities at that point, in
		// Box2D units per second.
		Vector2 c = contact.getWorldManifold().getPoints()[0];
		Vector2 result = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(c);
		result.sub(contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(c));

		return result.len();

	}

	/**
	 * With no towingVehicle it builds the main car from groundFixtureDef and chassisFixtureDef and
	 * stores it in car. Otherwise it builds a second vehicle from ballFixtureDef and
	 * childSecondFixtureDef, which is returned but not stored.
	 */
	private Vehicle createVehicle(final int vehicleIndex, boolean hasTrailer, Vehicle towingVehicle) {
		Vehicle v = new Vehicle(towingVehicle == null ? groundFixtureDef : ballFixtureDef,
				towingVehicle == null ? chassisFixtureDef : childSecondFixtureDef, bumperFixtureDef, flagFixture,
				axleFixtureDef, frameFixtureDef, ballFixtureDef, hazardFixtureDef);

		v.build((Adventures4x4Activity) activity, vehicleIndex, physicsWorld, this, hasTrailer, towingVehicle,
				gravityScale);

		if (towingVehicle == null) {
			car = v;
		}

		return v;

	}

	/**
	 * format the time in seconds as mm:ss
	 */
	private static String formatTime(long time) {
		// The input is in seconds: 75 gives 01:15 and 605 gives 10:05. One hour or more shows
		// --:--, which is also used for a missing previous best.
		String value;
		if (time >= 60 * 60) {
			value = "--:--";
		} else {
			long minutes = time / 60;
			long seconds = time % 60;
			value = minutes > 9 ? seconds > 9 ? minutes + ":" + seconds : minutes + ":0" + seconds : seconds > 9 ? "0"
					+ minutes + ":" + seconds : "0" + minutes + ":0" + seconds;
		}

		return value;

	}

	/**
	 * create a chain of straight wall sections and add them to the scene as
	 * static line bodies
	 * @param i the index of the first point
	 * @param i2 the index of the last point
	 * @param closeStart
	 * @param closed
	 */
	private void createWallChain(int i, int i2, PolylinePath path, boolean closeStart, boolean closed) {

		// segment type
		final int segmentType = closed ? path.points[0].surfaceType : path.points[i + 1].surfaceType;
		// A span of zero or less creates nothing, not even the extension or the closing segment.
		// Every segment uses the one segmentType read above: point 0's for closed chains and point
		// i+1's otherwise.
		if (i2 - i > 0) {
			if (closed) {
				// A closed path is given the point count, one past its last point. i2 is brought
				// back to the last point, and the closing segment below joins it to point 0.
				i2--;
			}
			// For a closed call with i 0 and i2 5 on a five-point path, i2 becomes 4, the loop
			// makes segments 0-1 through 3-4, and the closing segment adds 4-0.
			for (; i < i2; i++) {
				createWallSegment(new Vector2(path.points[i].position.x / 32, path.points[i].position.y / 32), new Vector2(
						path.points[i + 1].position.x / 32, path.points[i + 1].position.y / 32), segmentType);
			}

			// extend the last point with a horizontal wall
			if (closeStart) {
				final Vector2 start = new Vector2(path.points[i2].position.x / 32, path.points[i2].position.y / 32);
				// The extension runs 20 world units (640 pixels) to the right of point i2 at the
				// same height.
				final Vector2 end = new Vector2(start.x + 20, start.y);
				createWallSegment(start, end, segmentType);
			}

			// close the end segment by connecting it to the start point
			if (closed) {
				createWallSegment(new Vector2(path.points[i2].position.x / 32, path.points[i2].position.y / 32), new Vector2(
						path.points[0].position.x / 32, path.points[0].position.y / 32), segmentType);
			}
		}
	}

	/**
	 * create a wall segment
	 * @param start the start point
	 * @param end the end point
	 * @param segmentType the segment type
	 */
	private void createWallSegment(final Vector2 start, final Vector2 end, int segmentType) {

		// Each segment becomes a separate static body from d.a, made with the fixture definition
		// that segmentType selects. Type 1 and any unlisted type fall to frontTyreFixtureDef.
		// startLevel sets these four definitions' friction from the car's tyre surface before
		// buildTrack calls this, so grip depends on both ground type and tyre.
		switch (segmentType) {
			// ground
			case 0:
				d.a(physicsWorld, start, end, BodyType.StaticBody, rearTyreFixtureDef);
				break;

			// dynamic
			case 3:
				d.a(physicsWorld, start, end, BodyType.StaticBody, dynamicWallFixtureDef);
				break;
			// breakable
			case 2:
				d.a(physicsWorld, start, end, BodyType.StaticBody, breakableWallFixtureDef);
				break;
			default:
				d.a(physicsWorld, start, end, BodyType.StaticBody, frontTyreFixtureDef);
				break;
		}
	}

	/**
	 * post the positions of all dynamic objects of the level to the server
	 */
	static void sendObjectPositions(LevelScene scene) {
		// Builds a form body with levelid and one objN entry for each qualifying dynamic body,
		// then posts it to object_pos.php relative to the download URI and reports the result
		// through one of three runnables on the UI thread. The network work runs on the calling
		// thread, which Android forbids on the UI thread. Without a download URI nothing happens
		// at all.
		String baseUrl = ((Adventures4x4Activity) scene.activity).getDownloadUri();
		if (baseUrl != null) {
			String url = baseUrl + "../object_pos.php";
			String params = "levelid=" + scene.levelCode;
			int count = 0;
			for (Body body : scene.physicsWorld.e()) {
				if (body.getType() == BodyType.DynamicBody) {
					body.getFixtureList().get(0).getFilterData();
					CarData fixtureData = (CarData) body.getFixtureList().get(0).getUserData();
					BodyUserData bodyData = (BodyUserData) body.getUserData();
					// Bodies whose first fixture has no CarData fall back to the second fixture's
					// data; a body without CarData or without a BodyUserData node is left out.
					if (fixtureData == null && body.getFixtureList().size > 1 && body.getFixtureList().get(1) != null) {
						fixtureData = (CarData) body.getFixtureList().get(1).getUserData();
					}
					if (fixtureData != null && bodyData != null) {
						String x = BigDecimal.valueOf(body.getWorldCenter().x).toPlainString();
						String y = BigDecimal.valueOf(body.getWorldCenter().y).toPlainString();
						// Box2D angles are in radians; 57.29577951308232 is 180 divided by pi, so
						// the angle is sent in degrees.
						String angle = BigDecimal.valueOf(body.getAngle() * 57.29577951308232).toPlainString();
						// For level code 12 and two bodies with node indexes 3 and 7, the body
						// reads levelid=12&obj0=3,x,y,angle&obj1=7,x,y,angle, with entries
						// numbered from 0.
						params = params + "&obj" + count + "=" + bodyData.index + "," + x + "," + y + "," + angle;
						count++;
					}
				}
			}
			// With nothing to send no connection is opened, and the UI is told through
			// NoObjectsToSendRunnable.
			if (count == 0) {
				scene.activity.runOnUiThread(new NoObjectsToSendRunnable(scene));
				return;
			}
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestMethod("POST");
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(params);
				writer.flush();
				writer.close();
				InputStreamReader reader = new InputStreamReader(connection.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(reader);
				StringBuilder response = new StringBuilder();
				// The response is read to its end before success is reported. The message uses the
				// singular for one object: 1 object position successfully sent.
				while (true) {
					String line = bufferedReader.readLine();
					if (line == null) {
						reader.close();
						bufferedReader.close();
						String message = count + " object position" + (count == 1 ? "" : "s") + " successfully sent";
						scene.activity.runOnUiThread(new ObjectsSentRunnable(scene, message));
						return;
					}
					response.append(line + "\r\n");
				}
			} catch (IOException ex) {
				scene.activity.runOnUiThread(new SendErrorRunnable(scene, ex));
				return;
			} finally {
				// Releases the connection and its streams on the error path too.
				if (connection != null)
					connection.disconnect();
			}
		}
	}

	/**
	 * We have a chain of bodies.. apply these flags to all of them
	 * @param rootBody
	 * @param flags
	 */
	private void applyBodyFlags(BodyUserData rootBody, final int flags) {

		// Applies every set bit of flags to each node in rootBody.links, in slot order, and leaves
		// the root node itself unchanged. Bit 1 destroys, 2 converts to dynamic, 4 to static, 8
		// breaks, 16 converts to dynamic scenery and 32 shows the instructions text, so flags 3
		// both destroys and converts each linked body. Body changes are queued through activity.a
		// as runnables rather than made here.
		for (BodyUserData data : rootBody.links) {

			// the chain ends at the first null
			if (data == null) {
				break;
			}

			final Body body = data.body;
			if ((flags & 1) == 1) {

				// destroyed keeps a node from being destroyed twice when several triggers reach
				// it.
				if (!data.destroyed) {
					if (!debug) {
						pushMessage("Object destroy");
					}
					data.destroyed = true;
					data.sprite.c(false);

					activity.a(new DestroyBodyRunnable(this, body));
				}
			}

			if ((flags & 2) == 2) {
				if (!debug) {
					pushMessage("Object convert to dynamic");
				}
				activity.a(new ConvertToDynamicRunnable(this, body));
			}

			if ((flags & 4) == 4) {
				if (!debug) {
					pushMessage("Object convert to static");
				}
				activity.a(new ConvertToStaticRunnable(this, body));
			}

			if ((flags & 8) == 8) {
				// Breaking needs CarData on the first fixture; otherwise only a message is shown.
				// hidden is cleared on that CarData before BreakFixtureRunnable receives it.
				if (data.body.getFixtureList().size > 0 && data.body.getFixtureList().get(0).getUserData() != null) {
					if (!debug) {
						pushMessage("Breaking object");
					}
					final Fixture fixture = data.body.getFixtureList().get(0);
					final CarData cargoData = (CarData) fixture.getUserData();
					cargoData.hidden = false;
					activity.a(new BreakFixtureRunnable(this, fixture, cargoData));

				} else {
					if (!debug) {
						pushMessage("Break defined on unbreakable object");
					}
				}
			}

			if ((flags & 16) == 16) {
				if (!debug) {
					pushMessage("Object convert to dynamic scenery");
				}
				activity.a(new ConvertToDynamicSceneryRunnable(this, body));
			}

			if ((flags & 32) == 32) {
				// Bit 32 calls showMessage once for each linked node, and only when the
				// instructions attribute gave a non-empty text.
				if (actionUrl != null && !actionUrl.equals("")) {
					this.showMessage(actionUrl);
				}
			}
		}
	}

	/**
	 * Picks a triple by health band and passes it to sprite.a. Callers pass engine, drivetrain or
	 * wheel health as maxSpeed, and 0 after a heavy hit or 0.5 otherwise as maxHealth, which goes
	 * to healthUnderlay.a. Health 45 falls in the band above 35 and up to 50 and gets 0.98, 0.77,
	 * 0. Health above 80, such as the starting 100, changes nothing, so startLevel sets the
	 * starting triple itself.
	 */
	private void updateIndicator(e sprite, float maxSpeed, float maxHealth) {
		healthUnderlay.a(1.0f, maxHealth, maxHealth);

		if (maxSpeed <= 0.0f) {
			sprite.a(0, 0, 0);
		} else if (maxSpeed <= 10.0f) {
			sprite.a(0.5f, 0f, 0f);
		} else if (maxSpeed <= 20.0f) {
			sprite.a(1.0f, 0, 0);
		} else if (maxSpeed <= 35.0f) {
			sprite.a(1.0f, 0.5f, 0.2f);
		} else if (maxSpeed <= 50.0f) {
			sprite.a(0.98f, 0.77f, 0.0f);
		} else if (maxSpeed <= 60) {
			sprite.a(0.95f, 0.88f, 0.25f);
		} else if (maxSpeed <= 70) {
			sprite.a(1, 1, 0);
		} else if (maxSpeed <= 80) {
			sprite.a(0.77f, 0.97f, 0.28f);
		}

	}

   float pinchStartZoom;
   RevoluteJoint middleJoint;
   Body firstPlankBody;
   Body lastPlankBody;
   long driveTime;
   private org.andengine.c.f.e sidStandSprite;

   /**
    * Paths are handled in the order of terrainPaths. Only the first one gets the closing points,
    * boundaries, sensors and finish. hasCargo moves the finish 128 further right and adds a cargo
    * sensor. Any scenery other than 1, 2 or 3 gets the city posts.
    */
   private void buildTrack(boolean hasCargo, int scenery) {
      // Each path is both drawn and, where applicable, turned into wall chains; pathIndex 0 alone
      // gets the finish furniture below.
      int pathIndex = 0;
      for(PolylinePath path : this.terrainPaths) {
         boolean isFirst = pathIndex == 0;
         // the first path gets two extra points that close it below the track
         int extraPoints = 0;
         if(isFirst) {
            extraPoints = 2;
         }

         // The arrays have two spare slots only for the first path; every later path's fill uses
         // exactly its own points.
         float[] xs = new float[path.points.length + extraPoints];
         float[] ys = new float[extraPoints + path.points.length];
         short surfaceType = path.points[0].surfaceType;
         int count = 0;
         int pointIndex = 1;
         float maxY = 0.0F;
         int segmentStart = 0;

         // The loop copies points 0 to n-2, with count always one behind pointIndex. On segmented
         // paths, a change of surfaceType at the next point ends a wall chain: with types 0, 0, 2,
         // 2 the change is seen at count 1, so chain 0-1 is made and the next chain starts at
         // point 1.
         for(; pointIndex < path.points.length; ++pointIndex) {
            if(path.segmented) {
               if(path.points[count + 1].surfaceType != surfaceType) {
                  this.createWallChain(segmentStart, count, path, false, false);
                  segmentStart = count;
               }

               surfaceType = path.points[count + 1].surfaceType;
            }

            xs[count] = path.points[pointIndex - 1].position.x;
            ys[count] = path.points[pointIndex - 1].position.y;
            maxY = ys[count] > maxY ? ys[count] : maxY;
            ++count;
         }

         // Later segmented paths also compare the wrap-around to point 0, because their walls
         // close back to it.
         if(path.segmented && !isFirst) {
            if(path.points[0].surfaceType != surfaceType) {
               this.createWallChain(segmentStart, count, path, false, false);
               segmentStart = count;
            }

            surfaceType = path.points[0].surfaceType;
         }

         // The last point is copied after the loop, leaving count equal to the point count n.
         xs[count] = path.points[pointIndex - 1].position.x;
         ys[count] = path.points[pointIndex - 1].position.y;
         ++count;
         // Later paths that are not segmented get no walls; they are only drawn.
         if(!isFirst) {
            if(path.segmented) {
               // A segmented later path ends with a closed chain from the last cut back to point
               // 0.
               this.createWallChain(segmentStart, count, path, false, true);
            }
         } else {
            // For the first path the walls stop at count - 2, the last real coord, and get the
            // flat extension; the far-right closing point from loadLevel2 gets no wall.
            this.createWallChain(segmentStart, count - 2, path, true, false);
            // Two fill-only points, at the last x and at -1600, both 250 pixels past the largest
            // y, close the first path's fill. count ends at n + 1, so xs[count - 3] is the last
            // real coord and xs[count - 2] the far-right point.
            xs[count] = path.points[pointIndex - 1].position.x;
            ys[count] = 250.0F + maxY;
            ++count;
            xs[count] = -1600.0F;
            ys[count] = 250.0F + maxY;
         }

         // A textured fill is used unless textures are off or low-memory mode is on; in that case
         // a ColoredTrackLine gets a triple chosen by textureIndex.
         if(!((Adventures4x4Activity)this.activity).terrainTextureDisabled && !((Adventures4x4Activity)this.activity).lowMemoryMode) {
            TriangulatedPolygon polygon = new TriangulatedPolygon(xs, ys, ((Adventures4x4Activity)this.activity).propTextures[path.textureIndex], this.activity.v());
            polygon.h(path.zIndex);
            if(path.alpha != 1.0F) {
               polygon.g(path.alpha);
            } else {
               polygon.a(org.andengine.opengl.b.d.a());
            }

            this.b((org.andengine.c.c_2)polygon);
         } else {
            // plain colored fill per material when textures are not used
            ColoredTrackLine line = new ColoredTrackLine(xs, ys, this.activity.v());
            line.h(path.zIndex);
            float red = 1.0F;
            float green = 1.0F;
            float blue = 1.0F;
            // Indexes outside 0 to 23 keep 1, 1, 1.
            switch(path.textureIndex) {
            case 0:
               red = 0.95F;
               green = 0.85F;
               blue = 0.2F;
               break;
            case 1:
               red = 0.46F;
               green = 0.46F;
               blue = 0.46F;
               break;
            case 2:
               red = 0.9F;
               green = 0.98F;
               blue = 1.0F;
               break;
            case 3:
               red = 0.5F;
               green = 0.4F;
               blue = 0.12F;
               break;
            case 4:
               red = 0.6F;
               green = 0.6F;
               blue = 0.6F;
               break;
            case 5:
               red = 0.1F;
               green = 0.1F;
               blue = 0.1F;
               break;
            case 6:
               red = 0.5F;
               green = 0.4F;
               blue = 0.12F;
               break;
            case 7:
               red = 0.5F;
               green = 0.4F;
               blue = 0.12F;
               break;
            case 8:
               red = 0.5F;
               green = 0.4F;
               blue = 0.12F;
               break;
            case 9:
               red = 0.46F;
               green = 0.46F;
               blue = 0.46F;
               break;
            case 10:
               red = 0.46F;
               green = 0.46F;
               blue = 0.46F;
               break;
            case 11:
               red = 0.46F;
               green = 0.46F;
               blue = 0.46F;
               break;
            case 12:
               red = 0.1F;
               green = 0.1F;
               blue = 0.1F;
               break;
            case 13:
               red = 0.6F;
               green = 0.6F;
               blue = 0.6F;
               break;
            case 14:
               red = 0.6F;
               green = 0.6F;
               blue = 0.6F;
               break;
            case 15:
               red = 0.6F;
               green = 0.6F;
               blue = 0.6F;
               break;
            case 16:
               red = 0.9F;
               green = 0.98F;
               blue = 1.0F;
               break;
            case 17:
               red = 0.9F;
               green = 0.98F;
               blue = 1.0F;
               break;
            case 18:
               red = 0.9F;
               green = 0.98F;
               blue = 1.0F;
               break;
            case 19:
               red = 0.9F;
               green = 0.98F;
               blue = 1.0F;
               break;
            case 20:
               red = 0.95F;
               green = 0.85F;
               blue = 0.2F;
               break;
            case 21:
               red = 0.95F;
               green = 0.85F;
               blue = 0.2F;
               break;
            case 22:
               red = 0.95F;
               green = 0.85F;
               blue = 0.2F;
               break;
            case 23:
               red = 0.95F;
               green = 0.85F;
               blue = 0.2F;
               break;
            default:
               break;
            }

            line.a(red, green, blue);
            if(path.alpha != 1.0F) {
               line.g(path.alpha);
            }

            this.b((org.andengine.c.c_2)line);
         }

         if(isFirst) {
            // A static body built from game_boundary.png at x -576 pixels closes the left side;
            // its sprite is not added to the scene.
            org.andengine.c.f.e leftBoundary = new org.andengine.c.f.e(-576.0F, 0.0F - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_boundary.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_boundary.png"), this.activity.v());
            org.andengine.d.a.a.d.a(this.physicsWorld, leftBoundary, BodyType.StaticBody, bodyFixtureDef);
            // finishOffset is twice the car's chassisLength in pixels, so chassisLength 1.5 gives
            // 96; cargo levels add 128 to make 224.
            float finishOffset = this.car.chassisLength * 2.0F * 32.0F;
            if(hasCargo) {
               finishOffset = 128.0F + finishOffset;
               // The cargo sensor sits at the last real coord, short of the finish, and is tagged
               // CarData(4, 2, "cargo_sensor").
               org.andengine.c.f.e cargoSensor = new org.andengine.c.f.e(xs[count - 3], ys[count - 3] - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_end_boundary.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_end_boundary.png"), this.activity.v());
               Body cargoSensorBody = org.andengine.d.a.a.d.a(this.physicsWorld, cargoSensor, BodyType.StaticBody, bodyFixtureDef);
               cargoSensorBody.getFixtureList().get(0).setUserData(new CarData(4, Integer.valueOf(2), "cargo_sensor"));
               cargoSensorBody.getFixtureList().get(0).setSensor(true);
            }

            // The level-end sensor sits finishOffset pixels past the last real coord and is tagged
            // CarData(3, 8, "levelend_sensor").
            org.andengine.c.f.e levelEndSensor = new org.andengine.c.f.e(xs[count - 3] + finishOffset, ys[count - 3] - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_end_boundary.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_end_boundary.png"), this.activity.v());
            levelEndSensor.F();
            Body levelEndBody = org.andengine.d.a.a.d.a(this.physicsWorld, levelEndSensor, BodyType.StaticBody, bodyFixtureDef);
            levelEndBody.getFixtureList().get(0).setUserData(new CarData(3, Integer.valueOf(8), "levelend_sensor"));
            levelEndBody.getFixtureList().get(0).setSensor(true);
            // The right boundary sits 480 pixels beyond the finish, at the y of the far-right
            // point.
            org.andengine.c.f.e rightBoundary = new org.andengine.c.f.e(480.0F + (xs[count - 3] + finishOffset), ys[count - 2] - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_boundary.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("game_boundary.png"), this.activity.v());
            org.andengine.d.a.a.d.a(this.physicsWorld, rightBoundary, BodyType.StaticBody, bodyFixtureDef);
            // Character 0 gets sidStandSprite; every other value gets cindyStandSprite.
            if(((Adventures4x4Activity)this.activity).character == 0) {
               this.activeFinishFlag = this.sidStandSprite;
            } else {
               this.activeFinishFlag = this.cindyStandSprite;
            }

            // activeFinishFlag is one of two reused sprites, placed on the finish x at depth 32
            // and switched off here; finishTrail switches it on.
            this.activeFinishFlag.G();
            this.activeFinishFlag.f(32.0F / this.activeFinishFlag.e_4 * 1.8F);
            this.activeFinishFlag.b(xs[count - 3] + finishOffset, ys[count - 3] - this.activeFinishFlag.j());
            this.activeFinishFlag.h(32);
            this.activeFinishFlag.c(false);
            this.b((org.andengine.c.c_2)this.activeFinishFlag);
            // The tape starts four finish_tape.png widths left of the finish and halfway up
            // activeFinishFlag's j().
            float tapeX = finishOffset + xs[count - 3] - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() * 4.0F;
            float tapeY = ys[count - 3] - this.activeFinishFlag.j() * 0.5F;
            // The eight post sprites are reused fields, so all are switched off first and only the
            // chosen scenery's pair is switched on below.
            this.postForestRearSprite.c(false);
            this.postForestSprite.c(false);
            this.postCitySprite.c(false);
            this.postCityRearSprite.c(false);
            this.postDesertSprite.c(false);
            this.postDesertRearSprite.c(false);
            this.postMountainSprite.c(false);
            this.postMountainRearSprite.c(false);
            // rear post of the finish tape, placed before the tape planks
            switch(scenery) {
            case 1:
               this.postForestRearSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postForestRearSprite.i() / 2.0F), ys[count - 3] - this.postForestRearSprite.j() * 0.76F);
               this.postForestRearSprite.c(true);
               this.postForestSprite.c(true);
               this.b((org.andengine.c.c_2)this.postForestRearSprite);
               break;
            case 2:
               this.postDesertRearSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postDesertRearSprite.i() / 2.0F), ys[count - 3] - this.postDesertRearSprite.j() * 0.76F);
               this.postDesertSprite.c(true);
               this.postDesertRearSprite.c(true);
               this.b((org.andengine.c.c_2)this.postDesertRearSprite);
               break;
            case 3:
               this.postMountainRearSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postMountainRearSprite.i() / 2.0F), ys[count - 3] - this.postMountainRearSprite.j() * 0.76F);
               this.postMountainSprite.c(true);
               this.postMountainRearSprite.c(true);
               this.b((org.andengine.c.c_2)this.postMountainRearSprite);
               break;
            default:
               this.postCityRearSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postCityRearSprite.i() / 2.0F), ys[count - 3] - this.postCityRearSprite.j() * 0.76F);
               this.postCitySprite.c(true);
               this.postCityRearSprite.c(true);
               this.b((org.andengine.c.c_2)this.postCityRearSprite);
               break;
            }

            // finish tape: ten planks joined to each other, the ends anchored to static bodies
            Body previousBody = null;
            int plank = 0;
            // Ten planks are chained by revolute joints near their left ends. Plank 0 is jointed
            // to a static body, and plank 9 also gets a joint to a static body near its right end,
            // so both ends of the tape are held.
            while(plank < 10) {
               org.andengine.c.f.e plankSprite = new org.andengine.c.f.e(tapeX, tapeY, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png"), this.activity.v(), org.andengine.opengl.b.d.a());
               plankSprite.f(32.0F / plankSprite.e_4 * 0.11F);
               // Planks 0 to 4 get depth -1 and planks 5 to 9 depth 50.
               if(plank < 5) {
                  plankSprite.h(-1);
               } else {
                  plankSprite.h(50);
               }

               // Each plank starts 0.8 of a plank's i() further right, so neighbours overlap.
               tapeX += plankSprite.i() * 0.8F;
               Body plankBody = org.andengine.d.a.a.d.a(this.physicsWorld, plankSprite, BodyType.DynamicBody, bodyFixtureDef);
               this.physicsWorld.a(new org.andengine.d.a.a.b(plankSprite, plankBody, true));
               Body anchorBody;
               // For plank 0 the static body is the left joint's partner. For plank 9 the static
               // body takes the right-end joint and anchorBody is then set back to plank 8 for the
               // left joint. Every other plank joins the plank before it.
               if(plank == 0 || plank == 9) {
                  anchorBody = org.andengine.d.a.a.d.a(this.physicsWorld, plankSprite, BodyType.StaticBody, flagFixture);
                  if(plank != 0) {
                     RevoluteJointDef anchorDef = new RevoluteJointDef();
                     Vector2 anchorPoint = new Vector2(plankBody.getWorldCenter().x, plankBody.getWorldCenter().y);
                     anchorPoint.x += plankSprite.i() / 32.0F / 2.0F;
                     // Joint points sit 6 percent of the plank's i() in from the plank's end, in
                     // world units.
                     anchorPoint.x = (float)(anchorPoint.x - plankSprite.i() * 0.06 / 32.0);
                     anchorDef.initialize(plankBody, anchorBody, anchorPoint);
                     anchorDef.maxMotorTorque = 0.1F;
                     anchorDef.enableMotor = false;
                     anchorDef.enableLimit = false;
                     anchorDef.motorSpeed = 0.0F;
                     anchorDef.collideConnected = false;
                     this.physicsWorld.a(anchorDef);
                     anchorBody = previousBody;
                  }
               } else {
                  anchorBody = previousBody;
               }

               for(Fixture fixture : plankBody.getFixtureList()) {
                  Filter filterData = fixture.getFilterData();
                  // Category 256 with mask 264 (bits 256 and 8). Box2D lets two fixtures collide
                  // only when each one's category matches the other's mask, so planks meet each
                  // other and fixtures in category 8 only.
                  filterData.categoryBits = 256;
                  filterData.maskBits = 264;
                  fixture.setFilterData(filterData);
               }

               RevoluteJointDef jointDef = new RevoluteJointDef();
               Vector2 jointPoint = new Vector2(plankBody.getWorldCenter().x, plankBody.getWorldCenter().y);
               jointPoint.x -= plankSprite.i() / 32.0F / 2.0F;
               jointPoint.x = (float)(jointPoint.x + plankSprite.i() * 0.06 / 32.0);
               jointDef.initialize(plankBody, anchorBody, jointPoint);
               jointDef.maxMotorTorque = 0.1F;
               jointDef.enableMotor = false;
               jointDef.enableLimit = false;
               jointDef.motorSpeed = 0.0F;
               jointDef.collideConnected = false;
               RevoluteJoint joint = (RevoluteJoint)this.physicsWorld.a(jointDef);
               // The joint of plank 5 and the bodies of planks 1 and 8 are kept in fields.
               if(plank == 5) {
                  this.middleJoint = joint;
               }

               if(plank == 1) {
                  this.firstPlankBody = plankBody;
               } else if(plank == 8) {
                  this.lastPlankBody = plankBody;
               }

               this.b((org.andengine.c.c_2)plankSprite);
               ++plank;
               previousBody = plankBody;
            }

            // front post of the finish tape, placed after the last plank
            switch(scenery) {
            case 1:
               this.postForestSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postForestSprite.i() / 2.0F), ys[count - 3] - this.postForestSprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postForestSprite);
               break;
            case 2:
               this.postDesertSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postDesertSprite.i() / 2.0F), ys[count - 3] - this.postDesertSprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postDesertSprite);
               break;
            case 3:
               this.postMountainSprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postMountainSprite.i() / 2.0F), ys[count - 3] - this.postMountainSprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postMountainSprite);
               break;
            default:
               this.postCitySprite.b(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("finish_tape.png").b() / 4.0F + (tapeX - this.postCitySprite.i() / 2.0F), ys[count - 3] - this.postCitySprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postCitySprite);
               break;
            }
         }

         ++pathIndex;
      }

   }

   /**
    * Writes each source vertex, x negated, into target from the back, so target holds the
    * reflection in reverse order. A reflection flips the winding, and the reversal restores it,
    * which Box2D polygons need. (0,0),(2,0),(2,1) gives (-2,1),(-2,0),(0,0). target must be at
    * least as long as source.
    */
   private static void mirrorPoints(Vector2[] source, Vector2[] target) {
      int length = target.length;

      for(Vector2 point : source) {
         --length;
         target[length] = new Vector2(0.0F - point.x, point.y);
      }

   }

   /**
    * Records track length, track height and drive time as overall and per-character statistics,
    * character 0 apart from all others, then the delivered count on cargo levels, and finally
    * calls saveStats. It closes its own database before saveStats opens another.
    */
   private void saveProgress() {
      int deliveredCount = 0;
      SQLiteDatabase database = (new ProfileDatabaseHelper(this.activity.getBaseContext())).getWritableDatabase();
      ((Adventures4x4Activity)this.activity).recordFloatStatistic(0, this.trackLength, database);
      ((Adventures4x4Activity)this.activity).recordFloatStatistic(1, this.trackHeight, database);
      ((Adventures4x4Activity)this.activity).recordStatistic(5, (int)this.driveTime, database);
      if(((Adventures4x4Activity)this.activity).character == 0) {
         ((Adventures4x4Activity)this.activity).recordStatistic(8, (int)this.driveTime, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(5, this.trackHeight, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(3, this.trackLength, database);
      } else {
         ((Adventures4x4Activity)this.activity).recordStatistic(9, (int)this.driveTime, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(4, this.trackHeight, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(2, this.trackLength, database);
      }

      if(this.levelType == 1 || this.levelType == 2) {
         // Enabled entries in cargoItems count as delivered; a cargo level with none delivered
         // writes nothing for cargo.
         for(CarData item : this.cargoItems) {
            if(item.enabled) {
               ++deliveredCount;
            }
         }

         if(deliveredCount != 0) {
            ((Adventures4x4Activity)this.activity).recordStatistic(14, deliveredCount, database);
            if(((Adventures4x4Activity)this.activity).character == 0) {
               ((Adventures4x4Activity)this.activity).recordStatistic(19, deliveredCount, database);
            } else {
               ((Adventures4x4Activity)this.activity).recordStatistic(20, deliveredCount, database);
            }
         }
      }

      database.close();
      this.saveStats();
   }

	org.andengine.c.f.e trailRankSprite;
	public int completionPercent;
	int currentRevLevel;
	float brakeLimit;
	public b_2 resultLabels;
	public b_2 resultValues;
	long lastContactTime;
	/**
	 * bronzeBonus, hasSilver and goldBonus mean that medal's money was paid this run;
	 * bronzeEarned, reachedSilver and goldEarned mean its time was met. showMedalResults reads
	 * both sets.
	 */
	boolean bronzeBonus, hasSilver, goldBonus;
	public int resultStep;
	public boolean resultsRepeating;
	boolean bronzeEarned, reachedSilver, goldEarned, unusedFlag, awardedBonus;

	int pointerCount;

	/**
	 * Works out medals and rewards for the finished run, stores the results
	 * and shows them.
	 */
	private void finishLevelPlay() {
		long previousBestTime = 0;
		int prevStateValue = 0;
		long previousAttempts = 0;
		bronzeEarned = false;
		reachedSilver = false;
		goldEarned = false;
		unusedFlag = false;
		awardedBonus = false;

		SQLiteDatabase db = new ProfileDatabaseHelper(
				activity.getBaseContext()).getReadableDatabase();
		// TrackState rows are keyed per profile and track path: key 0 is the best drive time, 1
		// the attempt count and 2 the best medal state (0 none, 1 bronze, 2 silver, 3 gold, as
		// newBestState below writes it). Missing rows leave the zero defaults.
		Cursor recordCursor = db.rawQuery("SELECT Key,Value FROM TrackState "
				+ "WHERE id_track=? AND profile_id="
				+ ((Adventures4x4Activity) this.activity).activeProfile,
				new String[] { String.valueOf(levelPath) });

		if (recordCursor.moveToFirst()) {
			while (!recordCursor.isAfterLast()) {
				switch (recordCursor.getInt(0)) {
				case 0: {
					previousBestTime = recordCursor.getLong(1);
					break;
				}
				case 1: {
					previousAttempts = recordCursor.getLong(1);
					break;
				}
				case 2: {
					prevStateValue = recordCursor.getInt(1);
					break;
				}
				default:
					break;
				}
				recordCursor.moveToNext();
			}
		}
		recordCursor.close();
		db.close();
		// The count written back under key 1 below includes this finish, the first one too.
		previousAttempts++;

		String previousBestText = formatTime(previousBestTime);
		bronzeBonus = false;
		hasSilver = false;
		goldBonus = false;
		boolean notFinished = false;
		int silverBlocked, bronzeBlocked;

		// Cargo levels turn the enabled share of cargoItems into a truncated completionPercent. 2
		// of 3 gives 66, which blocks silver (below 70) and marks the run unfinished but still
		// allows bronze (50 or more).
		switch (levelType) {
		case 1:
		case 2: {
			float fractionDelivered = 0.0f;
			for (int b = 0; b < cargoItems.size(); b++) {
				final CarData carData = cargoItems.get(b);
				if (carData.enabled) {
					fractionDelivered++;
				}
			}

			completionPercent = (int) Math.abs(fractionDelivered
					/ cargoItems.size() * 100);

			notFinished = completionPercent < 100;
			silverBlocked = completionPercent < 70 ? 1 : 0;
			bronzeBlocked = completionPercent < 50 ? 1 : 0;
			break;
		}
		default: {
			silverBlocked = 0;
			bronzeBlocked = 0;
		}
		}

		// Any missed checkpoint blocks every medal and marks the run unfinished; reportedMisses
		// keeps the count for showMedalResults.
		if (checkpointMisses > 0) {
			reportedMisses = checkpointMisses;
			notFinished = true;
			silverBlocked = 1;
			bronzeBlocked = 1;
		}

		// gold
		int goldAward;
		// A medal pays only if the stored state is below it, so each medal pays once per profile
		// and track. For example, with upperTier 2, a first run under goldTime pays 300 + 200 +
		// 100.
		if (driveTime <= goldTime && prevStateValue < 3 && notFinished == false
				&& bonusesDisabled == false && !customPhysics) {
			goldBonus = true;
			goldAward = upperTier * 150;
		} else {
			goldAward = 0;
		}
		// silver
		int silverAward;
		if (driveTime <= silverTime && prevStateValue < 2 && silverBlocked == 0
				&& bonusesDisabled == false && !customPhysics) {
			hasSilver = true;
			silverAward = upperTier * 100;
		} else {
			silverAward = 0;
		}
		// bronze
		int bronzeAward;
		if (driveTime <= bronzeTime && prevStateValue <= 0
				&& bronzeBlocked == 0 && bonusesDisabled == false
				&& !customPhysics) {
			bronzeBonus = true;
			bronzeAward = upperTier * 50;
		} else {
			bronzeAward = 0;
		}

		int finishAward;
		// Paid for a run that met bronze time with bronze allowed but earned no medal bonus, such
		// as a repeat run on a track already at gold; lowerTier 3 pays 75.
		if (!goldBonus && !hasSilver && !bronzeBonus && driveTime <= bronzeTime
				&& bronzeBlocked == 0 && bonusesDisabled == false
				&& !customPhysics) {
			finishAward = lowerTier * 25;
			awardedBonus = true;
		} else {
			finishAward = 0;
		}

		// These flags ignore the stored state and the bonus rules. They say what the time achieved
		// and drive the statistics, the stored medal state, the accessory use and the result
		// sequence.
		if (driveTime <= goldTime && notFinished == false) {
			goldEarned = true;
		}
		if (driveTime <= silverTime && silverBlocked == 0) {
			reachedSilver = true;
		}
		if (driveTime <= bronzeTime && bronzeBlocked == 0) {
			bronzeEarned = true;
		}

		// A noAwards car gets only the finish award and no medal money, while its results still
		// report the medal times it met.
		if (car.noAwards && customPhysics == false && bonusesDisabled == false) {
			finishAward = lowerTier * 25;
			awardedBonus = true;
			goldAward = 0;
			silverAward = 0;
			bronzeAward = 0;
		}

		// scoreGain is also what showMedalResults shows as total winnings.
		scoreGain = finishAward + goldAward + silverAward + bronzeAward;
		SQLiteDatabase writableDb = new ProfileDatabaseHelper(
				activity.getBaseContext()).getWritableDatabase();

		// Exactly one of statistics 0 to 3 is counted, for the best medal met or none, unless in
		// countdown mode, with custom physics or with a noAwards car.
		if (!countdownMode && !customPhysics && !car.noAwards) {
			if (goldEarned) {
				((Adventures4x4Activity)this.activity).recordStatistic(0, 1, writableDb);
			} else if (reachedSilver) {
				((Adventures4x4Activity)this.activity).recordStatistic(1, 1, writableDb);
			} else if (bronzeEarned) {
				((Adventures4x4Activity)this.activity).recordStatistic(2, 1, writableDb);
			} else {
				((Adventures4x4Activity)this.activity).recordStatistic(3, 1, writableDb);
			}
		}

		((Adventures4x4Activity) this.activity).sceneManager.garageScene.addCredits(scoreGain);
		((Adventures4x4Activity) this.activity).sceneManager.refreshCredits();

		if (!customPhysics) {
			// A stored 0 counts as no best time, so the first finish always writes and later runs
			// write only when faster.
			if (previousBestTime == 0 || previousBestTime > driveTime) {
				writableDb.execSQL("INSERT OR REPLACE INTO TrackState "
						+ "(profile_id, id_track, Key, Value) "
						+ "VALUES ("
						+ ((Adventures4x4Activity) this.activity).activeProfile
						+ "," + "?," + "0," + "'"
						+ driveTime + "'" + ");",
						new Object[] { String.valueOf(levelPath) });
			}
		}

		// The attempt count is written even with custom physics or a noAwards car.
		writableDb.execSQL("INSERT OR REPLACE INTO TrackState "
				+ "(profile_id, id_track, Key, Value) " + "VALUES ("
				+ ((Adventures4x4Activity) this.activity).activeProfile + ","
				+ "?," + "1," + "'" + previousAttempts + "'"
				+ ");",
				new Object[] { String.valueOf(levelPath) });

		int newBestState = goldEarned ? 3 : reachedSilver ? 2
				: bronzeEarned ? 1 : 0;

		// The stored medal state only rises: a bronze run on a track stored at 2 leaves key 2 at
		// 2.
		if (newBestState > prevStateValue && !customPhysics && !car.noAwards) {
			writableDb.execSQL("INSERT OR REPLACE INTO TrackState "
					+ "(profile_id, id_track, Key, Value) " + "VALUES ("
					+ ((Adventures4x4Activity) this.activity).activeProfile
					+ "," + "?," + "2," + "'" + newBestState
					+ "'" + ");",
					new Object[] { String.valueOf(levelPath) });
		}

		if (!customPhysics && !car.noAwards) {
			((Adventures4x4Activity) this.activity).sceneManager.levelSelectScene.showTrackMedals(levelPath,
					false, newBestState);
		}
		int accessoriesUsed = 0;
		boolean freed = false;

		// On a bronze-or-better run outside countdown mode and without zeroPriceAccess, each used
		// accessory is consumed once. Its AccCount setting drops by one, its luggage slot row is
		// deleted when the count reaches 0, and afterwards any negative AccCount is set to 0.
		if (!countdownMode && bronzeEarned
				&& !((Adventures4x4Activity) activity).zeroPriceAccess) {
			for (final LuggageItem accessory : luggageItems) {
				if (accessory.used && !accessory.consumed) {
					accessory.consumed = true;
					accessoriesUsed++;
					writableDb.execSQL("UPDATE ProfileSettingInt SET SettingValue=SettingValue-1 "
							+ "WHERE profile_id="
							+ ((Adventures4x4Activity) activity).activeProfile
							+ " AND SettingLabel=?" + ";",
							new Object[] { "AccCount" + accessory.itemId });

					Cursor countCursor = writableDb.rawQuery("SELECT SettingValue "
							+ "FROM ProfileSettingInt "
							+ "WHERE SettingLabel=?"
							+ " AND profile_id="
							+ ((Adventures4x4Activity) activity).activeProfile,
							new String[] { "AccCount" + accessory.itemId });

					boolean countUsedUp = false;
					if (countCursor.moveToFirst()) {
						if (countCursor.getInt(0) == 0) {
							countUsedUp = true;
						}
					}
					countCursor.close();

					if (countUsedUp)
						writableDb.execSQL("DELETE FROM ProfileSettingInt "
								+ "WHERE SettingLabel=?"
								+ " AND profile_id="
								+ ((Adventures4x4Activity) activity).activeProfile,
								new Object[] { "luggage" + accessory.slot });

					freed = true;
				}
			}
			writableDb.execSQL("UPDATE ProfileSettingInt SET SettingValue=0 "
					+ "WHERE profile_id="
					+ ((Adventures4x4Activity) activity).activeProfile
					+ " AND SettingLabel LIKE 'AccCount%' AND SettingValue<0"
					+ ";");
		} else {
			// Otherwise used accessories are only counted, for statistic 13.
			for (final LuggageItem accessory : luggageItems) {
				if (accessory.used) {
					accessoriesUsed++;
				}
			}
		}

		if (accessoriesUsed != 0) {
			((Adventures4x4Activity) activity).recordStatistic(13,
					accessoriesUsed, writableDb);
		}
		writableDb.close();

		// The garage reloads from the database only when an accessory was consumed.
		if (freed)
			((Adventures4x4Activity) activity).sceneManager.garageScene.reloadFromDatabase();

		String labelText = "\nDriving time\n";
		// previousBestText was formatted before the update. A run that did not beat the stored
		// time shows that time labelled Best time; a new best shows the old value, or --:-- on a
		// first finish, labelled Previous best time.
		if (previousBestTime != 0 && previousBestTime <= driveTime) {
			labelText += "Best time\n";
		} else {
			labelText += "Previous best time\n";
		}

		String valueText = "";
		switch (levelType) {
		default: {
			valueText = "\n" + formatTime(driveTime);
			valueText = valueText + "\n";
			if (previousBestTime == 0) {
				valueText = valueText + "--:--";
			} else {
				valueText = valueText + previousBestText;
			}
			break;
		}
		}

		// The values column is placed 128 scaled pixels past resultLabels.y() plus its d_4.
		float valuesOffset = ((Adventures4x4Activity) activity).scaleFactor * 128;
		resultLabels.a(labelText);
		resultValues.b(valuesOffset + (resultLabels.y() + resultLabels.d_4),
				resultLabels.z());
		resultValues.a(valueText);
		resultValues.c(true);

		if (((Adventures4x4Activity) activity).sceneManager.garageScene != null) {
			((Adventures4x4Activity) activity).sceneManager.refreshCredits();
		}
		resultStep = 0;
		trailRankSprite.c(true);
		resultsRepeating = false;
		// The medal sequence starts one second later and then reschedules itself.
		activity.u().a(
				new org.andengine.b.b.c.b(1.0F, false, new MedalResultsTimerCallback(this)));
	}

	/**
	 * Shows a spark at a fast contact and returns the relative speed at the
	 * contact point, capped at 3.
	 */
	private float handleImpact(Contact contact) {
		// The relative speed is computed as in relativeSpeed, from the first manifold point.
		Vector2 worldHit = contact.getWorldManifold().getPoints()[0];
		contact.getWorldManifold().getNormal();
		Vector2 velocityA = contact.getFixtureA().getBody()
				.getLinearVelocityFromWorldPoint(worldHit);
		velocityA.sub(contact.getFixtureB().getBody()
				.getLinearVelocityFromWorldPoint(worldHit));
		float speed = velocityA.len();
		Vector2[] hits = contact.getWorldManifold().getPoints();

		// Only contacts faster than 1 show a spark. Sparks cycle through sparkSystemCount systems:
		// with 5, slot 4 is used and nextSpark wraps to 0.
		if (speed > 1 && hits.length > 0) {
			int slot = nextSpark++;
			if (nextSpark >= sparkSystemCount)
				nextSpark = 0;
			// World points are multiplied by 32 into pixels and shifted by half the spark region,
			// so the spark is centred on the hit.
			sparkEmitters[slot].a(hits[0].x * 32
					- sparkHalfSize, hits[0].y * 32
					- sparkHalfSize);
			sparkSystems[slot].a(true);
			a(new org.andengine.b.b.c.b(new SparkHideCallback(this, sparkSystems[slot])));
		}

		// Because of this cap, a damage threshold of 1.5 or more in handleContact never counts a
		// hit as heavy, since heavy needs more than the threshold plus 1.5.
		return speed > 3 ? 3 : speed;
	}

	/**
	 * Switches state, calls d(true), returns the knob to its rest position and calls car.repair()
	 * before updateButtons applies the state. knobRestY equals lowerThreshold, so updateRevSound
	 * takes its dead-zone branch there: throttle 0 and rev level 0, unless the engine has failed.
	 */
	private void setStage(final int i) {
		state = i;
		d(true);
		speedKnob.b(knobX, knobRestY);
		updateRevSound(knobRestY);
		car.repair();
		updateButtons();
	}

	/**
	 * Writes the negated vertices of source into destination and reverses
	 * their order.
	 */
	private static void reverseVertices(final Vector2[] source, final Vector2[] destination) {
		// The second loop undoes the reversed writing of the first, so destination[k] ends as
		// -source[k]: (1,2),(3,4) becomes (-1,-2),(-3,-4). Negating both coordinates is a half
		// turn, which keeps the winding, so getPropShape applies it to the mirrored outline to get
		// the outline for mirrored objects turned by 180.
		int destIndex = destination.length;
		for (final Vector2 sourceVertex : source) {
			destination[--destIndex] = new Vector2(0 - sourceVertex.x,
					0 - sourceVertex.y);
		}

		int i = 0, j = destination.length - 1;
		final Vector2 tempVector = new Vector2();
		while (i < j) {
			tempVector.x = destination[i].x;
			tempVector.y = destination[i].y;
			destination[i].x = destination[j].x;
			destination[i].y = destination[j].y;
			destination[j].x = tempVector.x;
			destination[j].y = tempVector.y;

			i++;
			j--;
		}
	}

	/**
	 * Scrolls the message lines up by one and shows the message on the last
	 * line.
	 */
	private void pushMessage(String message) {
		// Messages are cut to 50 characters. infoLines must exist, which startLevel arranges
		// unless infoLinesDisabled is set.
		if (message.length() > 50)
			message = message.substring(0, 50);
		for (int i = 0; i < 4; i++) {
			infoLines[i].a(infoLines[i + 1]
					.n());
		}
		infoLines[4].a(message);
	}

	/**
	 * Sums the numPolygons attributes of every fixture tag in the prop's XML. getPropShape sizes
	 * its arrays from this total, and a missing or unreadable file gives 0.
	 */
	private int countPolygons(final String filename) {
		int count = 0;
		final AssetManager am = activity.getAssets();
		InputStream stream = null;
		try {
			stream = am.open(filename);
			final XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			final XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");
			if (parser != null) {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						if (parser.getName().equals("fixture")) {

							count += Integer.parseInt(parser.getAttributeValue(
									null, "numPolygons"));
						}
					}
					parser.next();
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			closeStream(stream);
		}
		return count;
	}

	/** Closes a stream a loader opened, on every path; null when the open failed. */
	static void closeStream(final java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays the impact sound picked by the two combined flags, at most once
	 * every 400 ms per combination.
	 */
	final void playEffect(final int flagsA, final int flagsB) {
		final long now = System.currentTimeMillis();
		// Flags come from objectTypeIds, which holds powers of two, so OR-ing two of them gives a
		// pair index: 1 and 4 give 5 and play woodWoodSound, while two objects with flag 2 give 2
		// and play woodStoneSound. The value must stay below MAX_SOUNDS, and unlisted values such
		// as 7 play nothing but still start the 400 ms wait.
		final int combined = flagsA | flagsB;
		if (nextSoundTimes[combined] < now) {
			nextSoundTimes[combined] = now + 400;
			switch (combined) {
			case 1:
				stoneStoneSound.e();
				break;
			case 2:
				woodStoneSound.e();
				break;
			case 3:
				woodMetalSound.e();
				break;
			case 4:
				metalStoneSound.e();
				break;
			case 5:
				woodWoodSound.e();
				break;
			case 6:
				stonePlasticSound.e();
				break;
			case 8:
				plasticPlasticSound.e();
				break;
			case 9:
				woodPlasticSound.e();
				break;
			case 10:
				metalMetalSound.e();
				break;
			case 12:
				metalPlasticSound.e();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Wears the wheel whose index is in fixture's CarData. The hit speed is body A's point speed,
	 * or body B's when A's is 0, capped at 5, and a hit counts at most once per 250 ms. damage =
	 * wheelDamageFactor * speed, and the wheel breaks only when its wear reaches 0 from a hit with
	 * damage above 4. With factor 1, a 5-speed hit does 5 and can break it; with factor 0.5, at
	 * most 2.5 is possible, so that wheel never breaks.
	 */
	public final void applyCollisionDamage(final Contact contact, final Fixture fixture) {
		// startLevel sets finished for noAwards cars too, so their wheels take no wear during the
		// whole run.
		if (finished) {
			return;
		}

		final Vector2 worldHit = contact.getWorldManifold().getPoints()[0];
		contact.getWorldManifold().getNormal();
		final Vector2 velocityA = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(
				worldHit);
		velocityA.sub(contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(
				worldHit));
		velocityA.len();

		float hitSpeed = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(
				worldHit).len();
		float speedB = contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(
				worldHit).len();
		hitSpeed = hitSpeed == 0 ? speedB : hitSpeed;

		if (hitSpeed > car.wheelDamageThreshold
				&& lastContactTime < System.currentTimeMillis()) {
			lastContactTime = System.currentTimeMillis() + 250;
			if (hitSpeed > 5)
				hitSpeed = 5;
			float damage = car.wheelDamageFactor * hitSpeed;
			/* Damage the hit wheel */
			car.wheels[((CarData) fixture.getUserData()).index].wearLevel -= damage;
			updateIndicator(healthAxles[((CarData) fixture.getUserData()).index],
					car.wheels[((CarData) fixture.getUserData()).index].wearLevel,
					damage > 4 ? 0 : 0.5f);
			/* Check if broke */
			if (car.wheels[((CarData) fixture.getUserData()).index].wearLevel <= 0) {
				if (damage > 4) {
					if (car.wheels[((CarData) fixture.getUserData()).index].broken == false
							&& !((Adventures4x4Activity) this.activity).sceneManager.unlockTracker.indestructibleCars) {
						car.wheels[((CarData) fixture.getUserData()).index].broken = true;

						car.wheels[((CarData) fixture.getUserData()).index].tyreSprite.h(24);
						car.wheels[((CarData) fixture.getUserData()).index].shadowSprite.h(24);
						L();
						car.setWorried((Adventures4x4Activity) this.activity);
						final WheelJoint joint = ((CarData) fixture.getUserData())
								.wheelJoint;
						// The CarData's wheelJoint is cleared before JointRemoveRunnable is
						// queued, so the joint is removed once, and detachedWheels counts it for
						// saveStats.
						if (joint != null) {
							detachedWheels++;
							((CarData) fixture.getUserData()).wheelJoint = null;
							activity.a(new JointRemoveRunnable(this, joint));
						}
					}
				} else
					car.wheels[((CarData) fixture.getUserData()).index].wearLevel = 0.001f;
			} else if (car.wheels[((CarData) fixture.getUserData()).index].wearLevel < 10)
				car.setConcerned();
		}
	}

	/**
	 * Replaces the broken part with its loose pieces, each a new sprite with
	 * its own physics body placed where it sat on the part.
	 */
	final void spawnBrokenParts(final Fixture fixture,
			final CarData carData) {
		// breakables must hold a sheet for carData.name. Each piece becomes a dynamic body that
		// takes the part sprite's D() and E() values and is placed at the part's world centre plus
		// the piece's own offset.
		for (final SpritePiece piece : breakables.get(carData.name).pieces) {
			final Body body = fixture.getBody();
			final org.andengine.c.f.e actingSprite = carData.sprite;
			final org.andengine.opengl.c.d.b textureRegion = ((Adventures4x4Activity) activity)
					.propsAssets.getRegion(piece.imageName);

			// lowResScenery uses the same 0.41667 factor as getPropShape.
			float baseImageScale = 1;
			if (((Adventures4x4Activity) activity).lowResScenery) {
				baseImageScale = 0.41667f;
			}

			// offsetX and offsetY are the piece's position on the part in world units. The two
			// lines that follow rotate them by the body angle: at angle 0 they stay as they are,
			// and at a quarter turn (offsetX, offsetY) becomes (-offsetY, offsetX).
			final float offsetX = (textureRegion.b() * actingSprite
					.D() / 2.0f - actingSprite.i() / 2.0f
					+ piece.position.x * baseImageScale
					* actingSprite.D())
					/ 32.0f;
			final float offsetY = (baseImageScale * piece.position.y
					* actingSprite.E()
					+ (textureRegion.c() * actingSprite.E() / 2.0f
					- actingSprite.j() / 2.0f))
					/ 32.0f;
			final float xOffset = FloatMath.cos(body.getAngle()) * offsetX
					- FloatMath.sin(body.getAngle()) * offsetY;
			final float yOffset = offsetX * FloatMath.sin(body.getAngle())
					+ offsetY * FloatMath.cos(body.getAngle());

			org.andengine.c.f.e prop = new org.andengine.c.f.e(
					0.0f - textureRegion.b() / 2.0f,
					0.0f - textureRegion.c() / 2.0f, textureRegion,
					activity.v());
			prop.d(actingSprite.D(), actingSprite.E());

			b((org.andengine.c.c_2) prop);
			Body propBody = org.andengine.d.a.a.d.a(
					physicsWorld, prop, BodyDef.BodyType.DynamicBody,
					LevelScene.bodyFixtureDef);

			// shapeType 2 pieces get polygon fixtures from their own outline, and their original
			// first fixture becomes a sensor, as in shape 2 of loadLevel2.
			if (piece.shapeType == 2) {
				for (final FixtureShapeData poly : getPropShape(piece.imageName).polygons) {
					final PolygonShape polygon = new PolygonShape();

					final Vector2[] list = new Vector2[poly.vertices.length];
					int index = 0;
					for (final Vector2 v : poly.vertices) {
						list[index++] = new Vector2(v.x
								* actingSprite.D(), v.y
								* actingSprite.E());
					}
					polygon.set(list);

					final FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = polygon;
					fixtureDef.filter.categoryBits = 16;
					fixtureDef.filter.maskBits = 7739;
					propBody.createFixture(fixtureDef)
							.setUserData(
									new CarData(false, Integer.valueOf(0),
											"brokenPolySection"));
				}
				propBody.getFixtureList().get(0)
						.setSensor(true);
			}
			physicsWorld
					.a(new org.andengine.d.a.a.b(prop,
							propBody, true));
			final Vector2 newVector = new Vector2(body
					.getWorldCenter());
			newVector.x += xOffset;
			newVector.y += yOffset;
			propBody.setTransform(newVector, body.getAngle());
		}

		physicsWorld.a(carData.wheelBody);
		carData.sprite.c(false);
		c(carData.sprite);
	}

	org.andengine.b.b.c.b hudTimer; 
	public Vector2 origin;
	public Vector2 center;
	float m_gearOffset;
	boolean showDials;
	long nextEngineHitTime; 
	long messageShownAt;
	float engineHealth;
	float drivetrainHealth;
	
	// Breaks a breakable body once the contact force reaches its threshold.
	// Category 1 and 2 are vehicle contacts, 16 is a contact with another object.
	final void handleBreakForce(CarData data, CarData otherData, Fixture fixture, int category, float force){
		// Nothing happens below the CarData's impulse: impulse 5 is reached by force 6 but not by
		// force 4. hasActive and hasActionTarget are cleared before the flags run, so each trigger
		// fires once per load.
		if(data != null && data.wheelBody != null && data.impulse <= force){
			Body body = data.wheelBody;
			if(body != null){
				BodyUserData userData = (BodyUserData)body.getUserData();
				if(userData != null && userData.links != null){
					switch(category){
						case 1:
						case 2:
							if(userData.hasActive && !fixture.isSensor()){
								if(!debug){
									pushMessage("Vehicle contact force: " + force + " > " + data.impulse);
								}
								userData.hasActive = false;
								applyBodyFlags(userData, userData.activeTarget);
							}
							break;
						case 16:
							if(userData.hasActionTarget && !fixture.isSensor()){
								boolean allowed;
								// only the required partner object may break it, if one is set
								if(userData.actionLink != null){
									Body otherBody = null;
									if(otherData != null){
										otherBody = otherData.wheelBody;
									}
									if(otherBody != null){
										BodyUserData otherUserData = (BodyUserData)otherBody.getUserData();
										allowed = otherUserData != null && otherUserData == userData.actionLink;
									}
									else{
										allowed = false;
									}
								}
								else{
									allowed = true;
								}
								if(allowed){
									if(!debug){
										pushMessage("Object contact force: " + force + " > " + data.impulse);
									}
									userData.hasActionTarget = false;
									applyBodyFlags(userData, userData.actionTarget);
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Tears the level down. It removes hudTimer, detaches every child and then the scene from its
	 * parent, passes the world to physicsWorld.d() and gives the camera the screen centre and 1f.
	 * With vehicleDestroyed it also flushes statistics, restores sound and title music and moves
	 * to level select or the ad break. Without it, restartTrail and loadNextTrail call startLevel
	 * next.
	 */
	final void resetLevel(boolean vehicleDestroyed){
		disposing = true;
		activity.u().b(this.hudTimer);
		this.hudTimer = null;
		terrainPaths = null;
		// Children are copied into a list first, because removing them inside the index loop would
		// shift the remaining indices and skip every other child.
		ArrayList children = new ArrayList();
		
		for (int i = 0; i < this.J(); i++) {
			children.add((org.andengine.c.a_2)this.i(i));
		}
		for (org.andengine.c.a_2 s : (ArrayList<org.andengine.c.a_2>)children) {
			this.c(s);
		}
		children.clear();
		this.R();
		this.K();
		this.U();
		if(this.cY != null){
			this.cY.clear();
		}
		this.a();
		org.andengine.c.c_2 parent = this.cW;
		if(parent != null)
			parent.c(this);
		System.gc();
		
		if(physicsWorld != null){
			physicsWorld.d();
		}
		
		camera.a((org.andengine.b.a.a.a)null);  
		camera.a((org.andengine.c.c_2)null);
		camera.d(((Adventures4x4Activity)activity).screenWidth / 2, ((Adventures4x4Activity)activity).screenHeight / 2);
		camera.c(1f);
		
		if(vehicleDestroyed){
			this.saveStats();
			((Adventures4x4Activity)activity).y().a(1.0f);
			((Adventures4x4Activity) activity).musicSuppressed = false;
			try {
				if(((Adventures4x4Activity) activity).menuMusicOn){
					((Adventures4x4Activity) activity).titleMusic.prepare();
					((Adventures4x4Activity) activity).titleMusic.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			activity.runOnUiThread(new LevelExitTask(this));
			// perfmon together with fullGameUnlocked goes straight to level select; otherwise the
			// ad break scene comes first.
			if(((Adventures4x4Activity) activity).perfmon && ((Adventures4x4Activity) activity).fullGameUnlocked){
				((Adventures4x4Activity) activity).sceneManager.showScene(SceneManager.LEVEL_SELECT);
			}else{
				((Adventures4x4Activity) activity).sceneManager.showScene(SceneManager.AD_BREAK);
			}
		}
		// This runs whether or not the vehicle was destroyed. revSounds needs at least 6 rows,
		// each indexable by car.soundType.
		for(int i = 0; i < 6; i++)
			revSounds[i][car.soundType].f();
	}
	
	/**
	 * Action 2 needs STATE_DRIVE and gates every touch in a_. Actions 3 and 4 also need no pointer
	 * down, and action 5 also allows STATE_TIMED but not a disabled car. Any other code is always
	 * allowed.
	 */
	public final boolean isActionAllowed(int action){
		switch(action){
			case 2:
				return state == STATE_DRIVE;
			case 3:
				return state == STATE_DRIVE && pointerCount == 0;
			case 4:
				return state == STATE_DRIVE && pointerCount == 0;
			case 5:
				return ((state == STATE_DRIVE || state == STATE_TIMED) && pointerCount == 0 && !car.disabled);
		}	
		return true; 
	}
	
	/**
	 * Handles hits on the car's engine part (ownerId 9 on B) and drivetrain part (ownerId 10 on A)
	 * and returns true when the contact belonged to either; a sensor fB returns false. A part
	 * whose health is already 0 still claims the contact without further damage.
	 */
	final boolean handleContact(final Contact contact, Fixture fA, Fixture fB, CarData userDataB){

		if(!fB.isSensor()){
			if(userDataB != null && userDataB.ownerId == 9){
				if(engineHealth > 0){
					float f = handleImpact(contact);
					// Damage needs both a force above engineDamageThreshold and an expired 1000 ms
					// window. Heavy means above engineDamageThreshold + 1.5: with a threshold of 2
					// and f = 4, the hit is heavy and engineDamageFactor 5 removes 20 engine health.
					if(f > car.engineDamageThreshold && System.currentTimeMillis() > nextEngineHitTime){
						if(f > car.engineDamageThreshold + 1.5f){
							heavyImpactSound.e();
							car.flashAngry();
						}
						else
							lightImpactSound.e();
						
						engineHealth -= (car.engineDamageFactor * f);
						if(engineHealth <= 0){
							if(f > car.engineDamageThreshold + 1.5f){
								vehiclesSmashed++;
								car.setWorried((Adventures4x4Activity)activity);
								car.showSmoke(1);
							}
							else{
								// A light hit can never take engine health to zero; it leaves 0.01, so only
								// a heavy hit ends it.
								engineHealth = 0.01f;
							}
						}
						else if(engineHealth <= 40){
							car.showSmoke(0);
							if(engineHealth <= 15){
								car.setConcerned();
							}
						}
						
						updateIndicator(healthEngine, engineHealth, f > car.engineDamageThreshold + 1.5f ? 0 : 0.5f);
					}
					// Every non-sensor contact while engine health is above zero restarts the window, even
					// one below the threshold, so steady light contact keeps postponing damage.
					nextEngineHitTime = System.currentTimeMillis() + 1000;
					return true;
				}
				return true;
			}
			else{
				// The drivetrain mirrors the engine branch with its own threshold, factor and 1000
				// ms window. A heavy finishing hit counts objectsSmashed and starts car.oilDrip,
				// while a light one leaves 0.01.
				if(fA.getUserData() != null && ((CarData)fA.getUserData()).ownerId == 10){
					if(drivetrainHealth > 0){
						float f = handleImpact(contact);
						fB.getUserData();
						if(f > car.drivetrainDamageThreshold && System.currentTimeMillis() > nextDrivetrainHitTime){

							if(f > car.drivetrainDamageThreshold + 1.5f){
								heavyImpactSound.e();
								car.flashAngry();
							}
							else
								lightImpactSound.e();
							
							drivetrainHealth -= (car.drivetrainDamageFactor * f);
							if(drivetrainHealth <= 0){
								if(f > car.drivetrainDamageThreshold + 1.5f){
									objectsSmashed++;
									car.setWorried((Adventures4x4Activity)activity);
									car.oilDrip.a(true);
								}
								else{
									drivetrainHealth = 0.01f;
								}
							}
							else if(drivetrainHealth <= 15){
								car.setConcerned();
							}
							
							updateIndicator(healthDrivetrain, drivetrainHealth, f > car.drivetrainDamageThreshold + 1.5f ? 0 : 0.5f);
							
						}
						nextDrivetrainHitTime = System.currentTimeMillis() + 1000;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Does nothing while paused. messageShownAt lets togglePause add the shown time back to
	 * lastUpdateTime, so the clock does not count it. '|' becomes a line break after a leading
	 * newline: "Look out|Go slow" shows an empty line, Look out, then Go slow.
	 */
	public final void showMessage(String s){
		if(state == STATE_PAUSE)
			return;
		messageShownAt = System.currentTimeMillis();
		hudTimer.b = false;
		// The state is read before setStage(STATE_MESSAGE) runs.
		previousState = state;
		setStage(STATE_MESSAGE);

		messageText = new b_2(
				0.0f, 0.0f, 
				this.font, 
				"\n" + s.replace('|', '\n'),
				new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
				activity.v()); 
		messageText.b((innerBox.y() + (innerBox.d_4/2)) - messageText.d_4/2, 
				      (innerBox.z() + (innerBox.e_4/2)) - messageText.e_4/2);  
		scene.b((org.andengine.c.c_2)messageText);
	}

	/**
	 * Prepares the scene for a run of the given level and starts it. With restart false it also
	 * loads the level, sets up the info lines and rebuilds the luggage row. With restart true
	 * those steps are skipped and the existing luggage is re-armed. Returns false only on a fresh
	 * start once levelVersion exceeds the activity's failLimit; a version equal to the limit still
	 * starts.
	 */
	public final boolean startLevel(boolean restart, TrackInfo level)
	{
		((Adventures4x4Activity)activity).musicSuppressed = true;
		// From here on the run is rebuilt on both fresh starts and restarts; only the block
		// guarded by restart below differs.
		d(true);
		checkpointText.c(false);
		customPhysics = false;
		// heavyWeightCars together with featherLightCars leave gravityScale at 1 but still set
		// customPhysics. moonGravity replaces 9.80665 with 1.6.
		gravityScale = 1.0F;
		gravity = 9.80665F;
		if(((Adventures4x4Activity)activity).sceneManager.unlockTracker.heavyWeightCars)
		{
			gravityScale *= 10.0F;
			customPhysics = true;
		}
		if(((Adventures4x4Activity)activity).sceneManager.unlockTracker.featherLightCars)
		{
			gravityScale /= 10.0F;
			customPhysics = true;
		}
		if(((Adventures4x4Activity)activity).sceneManager.unlockTracker.moonGravity)
		{
			gravity = 1.6F;
			customPhysics = true;
		}
		if(((Adventures4x4Activity)activity).sceneManager.unlockTracker.indestructibleCars)
			customPhysics = true;
		// levelPath is folder/fileName and serves as the track id in every TrackState query.
		levelPath = new StringBuilder(String.valueOf(level.folder)).append("/").append(level.fileName).toString();
		levelName = level.fileName;
		levelCode = level.code;
		levelInfo = level;
		postStyle = -1;
		// Reward tiers are 3 and 4 by default, 1 and 1 for training paths and 2 and 3 for easy
		// paths; with upperTier 4, a first gold run pays 600 + 400 + 200.
		lowerTier = 3;
		upperTier = 4;
		if(levelPath.startsWith("level/1000_training/"))
		{
			lowerTier = 1;
			upperTier = 1;
		}
		else if(levelPath.startsWith("level/1100_easy_"))
		{
			lowerTier = 2;
			upperTier = 3;
		}
		
		if(!restart)
		{
			if(!((Adventures4x4Activity)activity).sfxOn)
				((Adventures4x4Activity)activity).y().a(0.0F);
			else
				((Adventures4x4Activity)activity).y().a(1.0F);
			if(((Adventures4x4Activity)activity).showStartNotice)
				activity.runOnUiThread(new LevelStartUiTask(this));
			// Must run before loadLevel2: levelType, the cargo settings, postStyle and the
			// background name come from it.
			loadLevel();
			if(!infoLinesDisabled)
			{
				// The info font and five lines are created once and reused; every later fresh
				// start only blanks their text.
				if(infoLines == null)
				{
					infoFont = org.andengine.opengl.a.b.a(activity.x(), activity.w(), Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), ((Adventures4x4Activity)activity).scaleFactor * 24.0F);
					infoFont.b();
					infoLines = new b_2[5];
					// placeholder text reserves room for 51 characters
					String placeholder = "";
					for(int i = 0; i < 51; i++)
						placeholder = new StringBuilder(String.valueOf(placeholder)).append("0").toString();
					for(int i = 0; i < 5; i++)
					{
						infoLines[i] = new b_2(0.0F, 0.0F, infoFont, placeholder, new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
						scene.b((org.andengine.c.c_2)infoLines[i]);
						// Lines are centred on the scene width and stacked from originY, one
						// line's j() apart.
						infoLines[i].b(sceneWidth / 2 - infoLines[i].i() / 2.0F, originY + infoLines[i].j() * i);
					}
				}
				for(int i = 0; i < 5; i++)
					infoLines[i].a("");
			}
			if(levelVersion > ((Adventures4x4Activity)activity).failLimit)
			{
				activity.runOnUiThread(new FailLimitUiTask(this));
				a(true);
				return false;
			}
		}
		
		tickInterval = 10L;
		silverTimeText.a("--:--");
		bronzeTimeText.a("--:--");
		goldTimeText.a("--:--");
		silverTimeText.c(!countdownMode);
		bronzeTimeText.c(false);
		goldTimeText.c(false);
		contactCount = 0;
		selectedMarker = null;
		clockText.a("--:--");
		camera.c();
		camera.d(1.0F);
		plaqueBox.c(false);
		sidFinish0Sprite.c(false);
		sidFinish1Sprite.c(false);
		sidFinish2Sprite.c(false);
		cindyFinish0Sprite.c(false);
		cindyFinish1Sprite.c(false);
		cindyFinish2Sprite.c(false);
		resultLabels.c(false);
		resultValues.c(false);
		resultTitle.c(false);
		resultAmount.c(false);
		goldAward.c(false);
		silverAward.c(false);
		bronzeAward.c(false);
		trailRankSprite.c(false);
		trophySprite.c(false);
		for(TrackMarker marker : markers)
			marker.reset();
		// checkpointsCount is zeroed before loadLevel2 counts the flag objects again.
		finished = false;
		checkpointsCount = 0;
		checkpointMisses = 0;
		checkpointsPassed = 0;
		vehicleId = 0;
		// loadLevel2 overwrites this with the instructions attribute, or with null when it is
		// absent.
		actionUrl = "";
		
		// A new world is built for every run; resetLevel passes the old one to physicsWorld.d().
		// simplePhysics picks the second set of construction values.
		if(!((Adventures4x4Activity)activity).simplePhysics)
		{
			physicsWorld = new org.andengine.d.a.a.a_2(60, new Vector2(0.0F, gravity), 8, 4);
			physicsWorld.c();
			physicsWorld.b();
		}
		else
		{
			physicsWorld = new org.andengine.d.a.a.a_2(50, new Vector2(0.0F, gravity), 6, 5);
			physicsWorld.f();
		}
		
		SQLiteDatabase database = (new ProfileDatabaseHelper(activity.getBaseContext())).getReadableDatabase();
		// Without an active_vehicle row the vehicle index stays 0.
		Cursor vehicleCursor = database.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='active_vehicle' AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, null);
		if(vehicleCursor.moveToFirst())
			vehicleId = vehicleCursor.getInt(0);
		vehicleCursor.close();
		// createVehicle stores the new vehicle in car, and levelType 1 asks for a trailer.
		createVehicle(vehicleId, levelType == 1, null);
		boolean wasEnabled = car.enabled;
		// The car starts disabled.
		car.setEnabled(false);
		throttle = 0.0F;
		steering = 0.0F;
		throttleStep = 0.1F;
		releaseStep = 0.3F;
		instantThrottle = false;
		// Upgrades 5 and 6 of shop group 6 for this vehicle speed up throttle response. The first
		// multiplies both steps by 1.5 (0.15 and 0.45), the second by 2 (0.2 and 0.6), and both
		// together make a_ apply the throttle at once.
		boolean firstUpgrade = ((Adventures4x4Activity)activity).sceneManager.garageScene.shopItems[vehicleId][6][5].purchased && ((Adventures4x4Activity)activity).sceneManager.garageScene.shopItems[vehicleId][6][5].inUse;
		boolean secondUpgrade = ((Adventures4x4Activity)activity).sceneManager.garageScene.shopItems[vehicleId][6][6].purchased && ((Adventures4x4Activity)activity).sceneManager.garageScene.shopItems[vehicleId][6][6].inUse;
		if(firstUpgrade && secondUpgrade)
			instantThrottle = true;
		else
		{
			if(firstUpgrade)
			{
				throttleStep *= 1.5F;
				releaseStep *= 1.5F;
			}
			if(secondUpgrade)
			{
				throttleStep *= 2.0F;
				releaseStep *= 2.0F;
			}
		}
		
		// the tyre type decides the grip on each kind of ground
		switch(car.wheels[0].surface)
		{
			// Wall friction follows the tyre's surface times car.gripFactor. This has to happen
			// before buildTrack builds the walls from these definitions; a surface outside 0 to 3
			// keeps the friction set for an earlier run.
			case 0:
				frontTyreFixtureDef.friction = 0.99F * car.gripFactor;
				rearTyreFixtureDef.friction = 0.9F * car.gripFactor;
				dynamicWallFixtureDef.friction = 0.3F * car.gripFactor;
				breakableWallFixtureDef.friction = 0.1F * car.gripFactor;
				break;
			case 1:
				frontTyreFixtureDef.friction = 1.2F * car.gripFactor;
				rearTyreFixtureDef.friction = 0.99F * car.gripFactor;
				dynamicWallFixtureDef.friction = 0.7F * car.gripFactor;
				breakableWallFixtureDef.friction = 0.1F * car.gripFactor;
				break;
			case 2:
				frontTyreFixtureDef.friction = 0.7F * car.gripFactor;
				rearTyreFixtureDef.friction = 0.8F * car.gripFactor;
				dynamicWallFixtureDef.friction = 0.99F * car.gripFactor;
				breakableWallFixtureDef.friction = 0.2F * car.gripFactor;
				break;
			case 3:
				frontTyreFixtureDef.friction = 0.6F * car.gripFactor;
				rearTyreFixtureDef.friction = 0.7F * car.gripFactor;
				dynamicWallFixtureDef.friction = 0.4F * car.gripFactor;
				breakableWallFixtureDef.friction = 0.99F * car.gripFactor;
				break;
			default:
				break;
		}
		// A noAwards car starts with finished true, which makes applyCollisionDamage ignore wheel
		// hits for the whole run.
		finished = car.noAwards;
		engineHealth = 100.0F;
		drivetrainHealth = 100.0F;
		engineFailed = false;
		drivetrainFailed = false;
		fuelEmptyTime = 0L;
		wreckTime = 0L;
		stuckTime = 0L;
		car.repair();
		// Markers start at 0, 1, 0, since updateIndicator leaves health above 80 unchanged.
		healthEngine.a(0.0F, 1.0F, 0.0F);
		healthDrivetrain.a(0.0F, 1.0F, 0.0F);
		for(org.andengine.c.f.e marker : healthAxles)
		{
			marker.a(0.0F, 1.0F, 0.0F);
			marker.c(false);
		}
		// 6624 / (wheels - 1) is integer division: two wheels place markers 0.6624 of
		// healthUnderlay.d_4 apart and three wheels 0.3312. A car needs at least two wheels and no
		// more than the rowCount entries of healthAxles.
		float markerSpacing = 6624 / (car.wheels.length - 1) / 10000.0F * healthUnderlay.d_4;
		float markerX = 0.1082F * healthUnderlay.d_4;
		for(int i = 0; i < car.wheels.length; i++)
		{
			healthAxles[i].c(markerX);
			healthAxles[i].c(true);
			markerX += markerSpacing;
		}
		
		// A fresh pool of sparkSystemCount particle systems is built each run for handleImpact to
		// cycle through.
		sparkSystems = new c_2[sparkSystemCount];
		sparkEmitters = new org.andengine.c.b.a.e[sparkSystemCount];
		nextSpark = 0;
		sparkHalfSize = ((Adventures4x4Activity)activity).propsAssets.getRegion("spark.png").b() / 2.0F;
		for(int i = 0; i < sparkSystemCount; i++)
		{
			sparkEmitters[i] = new org.andengine.c.b.a.e();
			sparkSystems[i] = new c_2(sparkEmitters[i], 3.0F, 6.0F, 6, ((Adventures4x4Activity)activity).propsAssets.getRegion("spark.png"), activity.v());
			sparkSystems[i].a(new org.andengine.c.b.b.h(-20.0F, 20.0F, -20.0F, 20.0F));
			sparkSystems[i].a(new org.andengine.c.b.b.g());
			sparkSystems[i].a(new org.andengine.c.b.c.d(0.3F, 0.3F));
			sparkSystems[i].a(new org.andengine.c.b.c.g(0.0F, 1.0F, 0.3F));
			sparkSystems[i].h(400);
			sparkSystems[i].a(false);
			b(sparkSystems[i]);
		}
		
		// levelType 3 adds the vehicle from the towing attribute, passing car as its
		// towingVehicle.
		if(levelType == 3)
			createVehicle(trailerId, false, car);
		
		cargoItems = new ArrayList<>();
		if(levelType == 1 || levelType == 2)
		{
			// cargo is stacked in rows; stacking 0 builds a pyramid
			for(int row = 0; row < cargoRows; row++)
			{
				int columns = cargoColumns;
				// Pyramid stacking drops one item per row, so 3 rows and 3 columns give 3 + 2 + 1
				// = 6 items; other stacking values give rows times columns.
				int count = cargoStacking == 0 ? columns - row : columns;
				for(int column = 0; column < count; column++)
				{
					org.andengine.opengl.c.d.b region;
					String outlineName;
					int typeId;
					int shapeKind;
					switch(cargo)
					{
						case 1:
							region = ((Adventures4x4Activity)activity).propsAssets.getRegion("oil_drum_top.png");
							typeId = objectTypeIds.get("oil_drum_top.png");
							outlineName = null;
							shapeKind = 1;
							break;
						case 2:
							region = ((Adventures4x4Activity)activity).propsAssets.getRegion("oil_drum_side.png");
							typeId = objectTypeIds.get("oil_drum_side.png");
							outlineName = null;
							shapeKind = 0;
							break;
						case 3:
							region = ((Adventures4x4Activity)activity).propsAssets.getRegion("wood_barrel_top.png");
							typeId = objectTypeIds.get("wood_barrel_top.png");
							outlineName = null;
							shapeKind = 1;
							break;
						case 4:
							region = ((Adventures4x4Activity)activity).propsAssets.getRegion("wood_barrel_side.png");
							typeId = objectTypeIds.get("wood_barrel_side.png");
							outlineName = "wood_barrel_side.png";
							shapeKind = 2;
							break;
						case 5:
							region = ((Adventures4x4Activity)activity).propsAssets.getRegion("wheelie_bin_side.png");
							typeId = objectTypeIds.get("wheelie_bin_side.png");
							outlineName = "wheelie_bin_side.png";
							shapeKind = 2;
							break;
						default:
							region = ((Adventures4x4Activity)activity).propsAssets.getRegion("crate_3.png");
							typeId = objectTypeIds.get("crate_3.png");
							outlineName = null;
							shapeKind = 0;
							break;
					}
					org.andengine.c.f.e sprite = new org.andengine.c.f.e(0.0F, 0.0F, region, activity.v(), org.andengine.opengl.b.d.a());
					float size = cargoSize;
					// scale makes the sprite cargoSize world units across: a 64-pixel region with
					// size 0.5 gets 32 * 0.5 / 64 = 0.25. height is the scaled e_4 in world units.
					float scale = 1.0F / (sprite.d_4 / size / 32.0F);
					float height = sprite.e_4 * scale / 32.0F;
					sprite.f(scale);
					Body body;
					// shape kind 0: box, 1: circle, other: sensor box with polygon fixtures from the prop outline
					if(shapeKind == 0)
						body = org.andengine.d.a.a.d.a(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
					else if(shapeKind != 1)
					{
						body = org.andengine.d.a.a.d.a(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
						body.getFixtureList().get(0).setSensor(true);
						for(FixtureShapeData polygon : getPropShape(outlineName).polygons)
						{
							PolygonShape shape = new PolygonShape();
							Vector2[] scaled = new Vector2[polygon.vertices.length];
							float spriteWidth = sprite.d_4;
							int index = 0;
							for(Vector2 vertex : polygon.vertices)
							{
								scaled[index] = new Vector2(vertex.x * scale, vertex.y * scale);
								index++;
							}
							shape.set(scaled);
							FixtureDef def = new FixtureDef();
							def.shape = shape;
							def.isSensor = false;
							def.density = 2.0F;
							def.filter.categoryBits = 16;
							def.filter.maskBits = 7739;
							Fixture fixture = body.createFixture(def);
							CarData partTag = new CarData(objectTypeIds.get(outlineName), outlineName);
							fixture.setUserData(partTag);
							partTag.wheelBody = body;
							partTag.stage = 0;
							partTag.category = 2;
							partTag.damaged = false;
						}
					}
					else
						body = org.andengine.d.a.a.d.b(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
					CarData tag = new CarData(Integer.valueOf(typeId), "cargo");
					body.getFixtureList().get(0).setUserData(tag);
					// The first fixture's density is divided by 3 and the mass is reset;
					// cargoDensity then scales every fixture again.
					body.getFixtureList().get(0).setDensity(body.getFixtureList().get(0).getDensity() / 3.0F);
					body.resetMassData();
					// Items sit 1.1 sizes apart from car.trailerAnchor. Pyramid rows shift half a
					// size right, and each row is placed 1.01 heights toward smaller y, against
					// the positive-y gravity, starting 0.15 from the anchor.
					float x = car.trailerAnchor.x + column * size * 1.1F;
					if(cargoStacking == 0)
						x += row * (size / 2.0F);
					body.setTransform(x, car.trailerAnchor.y - row * height * 1.01F - 0.15F, 0.0F);
					// The CarData kept in cargoItems replaces the tag set above as the first
					// fixture's user data. The fixture and cargoItems hold the same object, so any
					// change to its enabled field is seen by the delivery counts.
					cargoItems.add(new CarData(5, Integer.valueOf(typeId), "cargo"));
					body.getFixtureList().get(0).setUserData(cargoItems.get(cargoItems.size() - 1));
					if(cargoDensity != 1.0F)
					{
						for(Fixture fixture : body.getFixtureList())
							fixture.setDensity(fixture.getDensity() * cargoDensity);
						body.resetMassData();
					}
					physicsWorld.a(new org.andengine.d.a.a.b(sprite, body, true));
					b((org.andengine.c.c_2)sprite);
				}
			}
		}
		else if(levelType == 2)
		{
			for(int row = 0; row < 3; row++)
			{
				for(int column = 0; column < 3 - row; column++)
				{
					org.andengine.c.f.e sprite = new org.andengine.c.f.e(0.0F, 0.0F, ((Adventures4x4Activity)activity).propsAssets.getRegion("crate_3.png"), activity.v(), org.andengine.opengl.b.d.a());
					sprite.f(1.0F / (sprite.d_4 / 0.65F / 32.0F));
					Body body = org.andengine.d.a.a.d.a(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
					body.getFixtureList().get(0).setUserData(new CarData(objectTypeIds.get("crate_3.png"), "cargo"));
					body.getFixtureList().get(0).setDensity(body.getFixtureList().get(0).getDensity() / 3.0F);
					body.resetMassData();
					body.setTransform(car.trailerAnchor.x + row * 0.325F + column * 0.65F * 1.02F, car.trailerAnchor.y - row * 0.65F * 1.02F - 0.75F, 0.0F);
					cargoItems.add(new CarData(5, objectTypeIds.get("crate_3.png"), "cargo"));
					body.getFixtureList().get(0).setUserData(cargoItems.get(cargoItems.size() - 1));
					physicsWorld.a(new org.andengine.d.a.a.b(sprite, body, true));
					b((org.andengine.c.c_2)sprite);
				}
			}
		}
		
		// A restart keeps the luggage built on the first start and only re-arms it: each icon gets
		// c(true) and used is cleared.
		if(restart)
		{
			for(LuggageItem item : luggageItems)
			{
				item.icon.c(true);
				item.used = false;
			}
		}
		else
		{
			int luggageSlots = 0;
			Cursor slotCursor = database.rawQuery("SELECT DISTINCT SettingOption FROM VehicleSetting WHERE SettingCategory=8 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, null);
			if(slotCursor.moveToFirst())
			{
				luggageSlots = 0;
				while(!slotCursor.isAfterLast())
				{
					// Owned and selected options 3, 4 and 5 give one, two or three slots, and the
					// largest one found wins.
					if(slotCursor.getInt(0) == 3 && luggageSlots == 0)
						luggageSlots = 1;
					else if(slotCursor.getInt(0) == 4 && luggageSlots < 2)
						luggageSlots = 2;
					else if(slotCursor.getInt(0) == 5 && luggageSlots < 3)
						luggageSlots = 3;
					slotCursor.moveToNext();
				}
			}
			slotCursor.close();
			// The previous level's luggage sprites and touch areas are taken off the HUD before
			// the list is rebuilt.
			if(luggageItems != null)
			{
				for(LuggageItem item : luggageItems)
				{
					item.container.c(item.icon);
					scene.b((org.andengine.c.d.d)item.container);
					scene.c(item.container);
					scene.c(item.badMarker);
				}
			}
			luggageItems = new ArrayList<>();
			luggageCount = 0;
			Cursor luggageCursor = database.rawQuery("SELECT SettingLabel, SettingValue FROM ProfileSettingInt WHERE SettingLabel LIKE 'luggage%' AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile + " ORDER BY SettingLabel", null);
			if(luggageCursor.moveToFirst())
			{
				// At most luggageSlots items are loaded, in label order, and in countdown mode no
				// more than setupState.luggage.
				while(!luggageCursor.isAfterLast() && luggageCount < luggageSlots && (!countdownMode || luggageCount < ((Adventures4x4Activity)activity).sceneManager.setupState.luggage))
				{
					// labels are "luggage" followed by the slot number
					int slot = Integer.parseInt(luggageCursor.getString(0).substring(7));
					// substring(7) skips those seven letters, so luggage2 gives slot 2.
					luggageItems.add(new LuggageItem(this, activity, luggageCursor.getInt(1), ((Adventures4x4Activity)activity).propsAssets));
					luggageItems.get(luggageItems.size() - 1).slot = slot;
					luggageCount++;
					luggageCursor.moveToNext();
				}
			}
			luggageCursor.close();
			int size = luggageItems.size();
			float iconScale = ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_pause.png").c() / ((Adventures4x4Activity)activity).assetsLoader.getRegion("item_container.png").c();
			float step = ((Adventures4x4Activity)activity).assetsLoader.getRegion("item_container.png").b() * iconScale * 1.2F;
			// The row ends at the pause button: with three items it starts three steps to its
			// left, each step 1.2 scaled container widths.
			float itemX = pauseButton.y() - size * step;
			float itemY = cornerBottomRight.y + ((Adventures4x4Activity)activity).assetsLoader.getRegion("button_pause.png").b() * 0.2F;
			for(LuggageItem item : luggageItems)
			{
				item.container = new ItemContainerSprite(this, itemX, itemY, ((Adventures4x4Activity)activity).assetsLoader.getRegion("item_container.png"), activity.v(), org.andengine.opengl.b.d.a());
				item.container.G();
				item.container.f(iconScale);
				item.container.luggageItem = item;
				item.badMarker = new org.andengine.c.f.e(0.0F, 0.0F, ((Adventures4x4Activity)activity).assetsLoader.getRegion("accessory_holder_bad.png"), activity.v(), org.andengine.opengl.b.d.a());
				item.badMarker.c(false);
				itemX += step;
				scene.b((org.andengine.c.c_2)item.container);
				scene.a((org.andengine.c.d.d)item.container);
				item.container.b(item.badMarker);
				item.icon = new org.andengine.c.f.e(0.0F, 0.0F, ((Adventures4x4Activity)activity).assetsLoader.getRegion("shopitem" + item.itemId + "_on.png"), activity.v(), org.andengine.opengl.b.d.a());
				item.icon.b(item.container.d_4 / 2.0F - item.icon.d_4 / 2.0F, item.container.e_4 / 2.0F - item.icon.e_4 / 2.0F);
				item.container.b(item.icon);
			}
		}
		
		speedKnob.b(knobStart.x, knobStart.y);
		camera.a(scene);
		// The view size in world units sets the zoom values: defaultZoom is viewHeight / 9,
		// closeZoom / 6.5, maxZoom / 4 and minZoom / 12, so a view 10 units tall gives 1.11, 1.54,
		// 2.5 and 0.83.
		float viewHeight = (cornerTopLeft.y - cornerBottomLeft.y) / 32.0F;
		float viewWidth = (cornerTopRight.x - cornerTopLeft.x) / 32.0F;
		defaultZoom = viewHeight / 9.0F;
		closeZoom = viewHeight / 6.5F;
		currentZoom = defaultZoom;
		maxZoom = viewHeight / 4.0F;
		minZoom = viewHeight / 12.0F;
		camera.c(defaultZoom);
		// loadLevel2 needs a fresh list, and resetLevel leaves terrainPaths null.
		terrainPaths = new ArrayList<>();
		loadLevel2();
		int mode;
		// The mode is passed to buildTrack as scenery: 1 forest, 2 desert, 3 mountain and anything
		// else the city posts.
		if(postStyle >= 0 && postStyle < 4)
			mode = postStyle;
		else
		{
			// without a set camera mode, the first segment's type picks one
			switch(terrainPaths.get(0).textureIndex)
			{
				case 0:
				case 20:
				case 21:
				case 22:
				case 23:
					mode = 2;
					break;
				case 1:
				case 2:
				case 5:
				case 9:
				case 10:
				case 11:
				case 12:
				case 16:
				case 17:
				case 18:
				case 19:
					mode = 3;
					break;
				case 3:
				case 6:
				case 7:
				case 8:
					mode = 1;
					break;
				case 4:
				case 13:
				case 14:
				case 15:
					mode = 0;
					break;
				default:
					mode = 0;
					break;
			}
		}
		buildTrack(levelType == 1 || levelType == 2, mode);
		
		overviewMode = false;
		// The whole-track view needs the unlock plus a completed row (key 3, value 1) and a gold
		// state (key 2, value 3) for this track. Otherwise the UI is told it is locked and the
		// camera follows the car.
		if(((Adventures4x4Activity)activity).sceneManager.unlockTracker.fullSceneView)
		{
			Cursor unlockedCursor = database.rawQuery("SELECT 1 FROM TrackState WHERE id_track=? AND key=3 AND value='1' AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, new String[] { levelPath });
			boolean unlocked = unlockedCursor.moveToFirst();
			unlockedCursor.close();
			Cursor ratedCursor = database.rawQuery("SELECT 1 FROM TrackState WHERE id_track=? AND key=2 AND value='3' AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, new String[] { levelPath });
			boolean rated = ratedCursor.moveToFirst();
			ratedCursor.close();
			if(unlocked && rated)
				overviewMode = true;
			else
				activity.runOnUiThread(new OverviewLockedUiTask(this));
		}
		if(overviewMode)
		{
			// fit the whole track into the view
			float zoomByHeight = viewHeight / (trackHeight + 6.0F);
			// The overview zoom takes the smaller of the height fit (trackHeight + 6) and the
			// width fit (trackLength + 30, plus 6 on cargo levels). A 100 by 10 track in a 15 by
			// 10 view gives 10 / 16 = 0.625 and 15 / 130 ≈ 0.115, so 0.115 is used.
			float trackSpan = 30.0F + trackLength;
			float zoomByWidth = viewWidth / ((levelType != 1 && levelType != 2 ? 0 : 6) + trackSpan);
			if(zoomByWidth < zoomByHeight)
				camera.c(zoomByWidth);
			else
				camera.c(zoomByHeight);
			float centerY = minY + (maxY - minY) / 2.0F;
			camera.d(trackLength / 2.0F * 32.0F, centerY);
		}
		else
			camera.a(car.chassisSprite);
		checkpointText.a("" + checkpointsCount);
		a(physicsWorld);
		physicsWorld.a(new WorldContactListener(this));
		timerTicks = 0L;
		// hudTimer repeats every 0.2 s, with CountdownTimerCallback in countdown mode and
		// RaceTimerCallback otherwise; resetLevel and onFinishLineReached pass it to
		// activity.u().b.
		if(countdownMode)
			activity.u().a(hudTimer = new org.andengine.b.b.c.b(0.2F, true, new CountdownTimerCallback(this)));
		else
			activity.u().a(hudTimer = new org.andengine.b.b.c.b(0.2F, true, new RaceTimerCallback(this)));
		
		if(!((Adventures4x4Activity)activity).lowMemoryMode && !((Adventures4x4Activity)activity).backgroundsDisabled)
		{
			ScrollingBackground background = new ScrollingBackground(camera);
			background.prepare();
			background.parallaxFactor = 1.0F;
			// Both background halves start just above the top of the scaled view and are scaled by
			// 1.01 so their edges overlap.
			float top = 0.0F - backgroundSize.y / 2.0F / defaultZoom - 1.0F;
			org.andengine.c.f.e firstHalf = new org.andengine.c.f.e(0.0F, top, ((Adventures4x4Activity)activity).backgroundAssets.getRegion(new StringBuilder(String.valueOf(this.background)).append("0.png").toString()), activity.v(), org.andengine.opengl.b.d.a());
			org.andengine.c.f.e secondHalf = new org.andengine.c.f.e(0.0F, top, ((Adventures4x4Activity)activity).backgroundAssets.getRegion(new StringBuilder(String.valueOf(this.background)).append("1.png").toString()), activity.v(), org.andengine.opengl.b.d.a());
			firstHalf.G();
			secondHalf.G();
			float scaledHeight = backgroundSize.y * defaultZoom;
			float fit = backgroundSize.y / firstHalf.e_4;
			float scale = backgroundSize.y / scaledHeight * fit;
			firstHalf.f(1.01F * scale);
			secondHalf.f(scale * 1.01F);
			BackgroundLayer layer = new BackgroundLayer(firstHalf, secondHalf, defaultZoom);
			background.layers.add(layer);
			background.layerCount++;
			background.h(-500);
			b(background);
		}
		database.close();
		L();
		// The ignition sound for the car's sound type plays, and a StartDelayCallback is due in 2
		// s.
		ignitionSounds[car.soundType].e();
		a(new org.andengine.b.b.c.b(2.0F, false, new StartDelayCallback(this)));
		countdownThree.c(false);
		countdownTwo.c(false);
		countdownOne.c(false);
		countdownGo.c(false);
		// state 0 and introStep 0 start the intro. The ReadyCallback due in 1 s is the same
		// callback advanceCountdown schedules for each later step.
		state = 0;
		introStep = 0;
		updateButtons();
		frameCounter = 0;
		a(new org.andengine.b.b.c.b(1.0F, false, new ReadyCallback(this)));
		d(false);
		return true;
	}
	private static FixtureDef cargoFixtureDef;
	/**
	 * Size of the spark ring that startLevel builds and handleImpact cycles through.
	 */
	static int sparkSystemCount = 5;
	public int vehicleId;
	public float gravity;
	public Vector2 cornerBottomLeft;
	public Vector2 cornerTopLeft;
	public Vector2 cornerBottomRight;
	public Vector2 cornerTopRight;
	public Vector2 backgroundSize;
	org.andengine.c.f.e trophySprite;
	int contactCount;
	float distance;
	ArrayList<LuggageItem> luggageItems;
	protected org.andengine.c.f.e selectedMarker;
	int luggageCount;
	long timerTicks;
	float tiltAngle;
	float tiltSpeed;
	long fuelEmptyTime;
	long wreckTime;
	long stuckTime;
	public c_2[] sparkSystems;
	public org.andengine.c.b.a.e[] sparkEmitters;
	public int nextSpark;
	public float sparkHalfSize;
	/**
	 * Target throttle written by updateRevSound; a_ moves appliedThrottle toward it on every
	 * frame.
	 */
	float throttle;
	float steering;
	int frameCounter;
	public ArrayList<TrackMarker> markers = new ArrayList<>();
	private org.andengine.opengl.a.a_2 infoFont;
	private float defaultZoom;
	private float closeZoom;
	private float currentZoom;
	private b_2[] infoLines;
	private boolean overviewMode;
	private int postStyle;
	/**
	 * lowerTier and upperTier scale every reward: medal bonuses are upperTier times 50, 100 and
	 * 150, the repeat and bonus-vehicle award and repeat trophy wins are lowerTier * 25, and a
	 * first trophy win is upperTier * 500.
	 */
	private int lowerTier;
	private int upperTier;
	boolean infoLinesDisabled;
	long tickInterval;

	private static final short CATEGORYBIT_WHEEL = 0x0010;
	private static final short CATEGORYBIT_FRAME = 0x0800;
	private static final short CATEGORYBIT_HAZARD = 0x1000;
	private static final short CATEGORYBIT_BUMP = 0x0004;
	private static final short CATEGORYBIT_BALL = 0x0200;
	private static final short CATEGORYBIT_CHILD = 0x0400;
	/**
	 * Length of nextSoundTimes; playEffect's combined flag value must stay below it.
	 */
	private static final int MAX_SOUNDS = 15;
	/**
	 * Columns of revSounds and lengths of ignitionSounds and engineOffSounds, one per
	 * car.soundType.
	 */
	private static final int ENGINE_SOUND_TYPES = 4;
	/**
	 * Rows of revSounds: idle at 0 and rev levels 1 to 5.
	 */
	private static final int ENGINE_SOUND_SUB_TYPES = 6;
	Vector2 pivot;
	Vector2 endVector;

	float speedScaleB;
	float minPosition;
	float maxPosition;
	public b_2 resultTitle;
	public b_2 resultAmount;
	Vector2 firstTouch;
	Vector2 secondTouch;
	float lowerThreshold;
	float lowerRate;
	float speedMinYOffset;
	boolean drivetrainFailed;

	// sounds effects
	a_2 crunchSound;
	private a_2 silenceSound;
	private a_2 silentLoopSound;
	private a_2 cashSound;
	private a_2 airhornSound;
	a_2 axleBreakSound;
	private a_2[] ignitionSounds;

	@Override
	public final void initLevel() {
		// One-time setup before any level. It reads the sound map into objectTypeIds, loads the
		// breakable sheets and every sound, creates the finish-line sprites, builds the shared
		// fixture definitions and derives the screen corners and background size from the
		// LevelBounds border. createScene uses the corners and sprites made here, and startLevel
		// uses the rest.
		infoLines = null;
		objectTypeIds = new HashMap();

		// Read the sound map XML into a map from object name to sound bit flag
		InputStream inputStream = null;
		try {
			inputStream = activity.getAssets().open("audio/sound_audio_map.xml");
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			if (parser != null) {
				int event = parser.getEventType();
				// loop through all tags until we have hit the end of the XML
				// file.
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("sound")) {
							// get key, which sound id the object maps to
							String key = parser.getAttributeValue(null,
									"object");
							// soundid is stored as a bit flag (2^soundid)
							int xval = Integer.parseInt(parser
									.getAttributeValue(null, "soundid"));
							// soundid 3 stores 8. These values are the CarData type ids used by
							// loadLevel2 and the cargo code, and the flags playEffect ORs.
							objectTypeIds.put(key,
									(int) java.lang.Math.pow(2.0, xval));
						}
					}
					event = parser.next();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			closeStream(inputStream);
		}

		// reset the per-sound timestamps
		nextSoundTimes = new long[MAX_SOUNDS];
		for (int q = 0; q < MAX_SOUNDS; q++) {
			nextSoundTimes[q] = 0;
		}

		loadBreakables();

		random = new Random();
		pauseButtonTouchable = false;
		resumeTouchable = false;
		quitTouchable = false;
		uploadTouchable = false;
		restartTouchable = false;
		continueTouchable = false;
		speedBarTouchable = false;
		/*
		 * Load all of the audio files
		 */
		try {
			currentRevLevel = 0;
			// create the engine sound arrays
			revSounds = new a_2[ENGINE_SOUND_SUB_TYPES][ENGINE_SOUND_TYPES];
			ignitionSounds = new a_2[ENGINE_SOUND_TYPES];
			engineOffSounds = new a_2[ENGINE_SOUND_TYPES];
			silenceSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/silence.ogg");
			silentLoopSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/silence.ogg");
			// This looping silent sound fills every rev slot of sound types 2 and 3 that has no
			// file.
			silentLoopSound.a(true);
			crunchSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/playercrunch.ogg");
			beepSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/beep_321.ogg");
			goSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/beep_go.ogg");
			cashSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/chaching.ogg");
			airhornSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/airhorn.ogg");
			axleBreakSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/axle_break.ogg");
			crashSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/engine_explode.ogg");
			ignitionSounds[0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_ignition.ogg");
			engineOffSounds[0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_off.ogg");
			revSounds[0][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_idle.ogg");
			revSounds[1][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_1.ogg");
			revSounds[2][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_2.ogg");
			revSounds[3][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_3.ogg");
			revSounds[4][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_4.ogg");
			revSounds[5][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_5.ogg");
			ignitionSounds[1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_ignition.ogg");
			engineOffSounds[1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_off.ogg");
			revSounds[0][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_idle.ogg");
			revSounds[1][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_1.ogg");
			revSounds[2][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_2.ogg");
			revSounds[3][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_3.ogg");
			revSounds[4][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_4.ogg");
			revSounds[5][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_5.ogg");
			// Types 2 and 3 share one silent sound for ignition and engine-off, and type 3 is
			// silent in every rev row.
			ignitionSounds[2] = silenceSound;
			engineOffSounds[2] = silenceSound;
			revSounds[0][2] = silentLoopSound;
			revSounds[1][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_1.ogg");
			revSounds[2][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_2.ogg");
			revSounds[3][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_3.ogg");
			revSounds[4][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_4.ogg");
			revSounds[5][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_5.ogg");
			ignitionSounds[3] = silenceSound;
			engineOffSounds[3] = silenceSound;
			revSounds[0][3] = silentLoopSound;
			revSounds[1][3] = silentLoopSound;
			revSounds[2][3] = silentLoopSound;
			revSounds[3][3] = silentLoopSound;
			revSounds[4][3] = silentLoopSound;
			revSounds[5][3] = silentLoopSound;
			lightImpactSound = org.andengine.a.c.b.a(activity
					.u().i(), activity, "audio/thud_small.ogg");
			heavyImpactSound = org.andengine.a.c.b.a(activity
					.u().i(), activity, "audio/thud_large.ogg");
			woodWoodSound = org.andengine.a.c.b.a(
					activity.u().i(), activity, "audio/wood_wood.mp3");
			woodStoneSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/wood_stone.mp3");
			woodMetalSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/wood_metal.mp3");
			woodPlasticSound = org.andengine.a.c.b.a(
					activity.u().i(), activity, "audio/wood_plastic.mp3");
			metalMetalSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/metal_metal.mp3");
			metalStoneSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/metal_stone.mp3");
			metalPlasticSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/metal_plastic.mp3");
			stoneStoneSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/stone_stone.mp3");
			stonePlasticSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/stone_plastic.mp3");
			plasticPlasticSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/plastic_plastic.mp3");
			scoreHitSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/score_hit.mp3");
			failSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/endgame_fail.mp3");
			bronzeSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/endgame_complete.mp3");
			goldSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/endgame_success.mp3");
			// The rev sounds loop, so updateRevSound can leave one playing until the level
			// changes.
			revSounds[0][0].a(true);
			revSounds[1][0].a(true);
			revSounds[2][0].a(true);
			revSounds[3][0].a(true);
			revSounds[4][0].a(true);
			revSounds[5][0].a(true);
			revSounds[0][1].a(true);
			revSounds[1][1].a(true);
			revSounds[2][1].a(true);
			revSounds[3][1].a(true);
			revSounds[4][1].a(true);
			revSounds[5][1].a(true);
			revSounds[1][2].a(true);
			revSounds[2][2].a(true);
			revSounds[3][2].a(true);
			revSounds[4][2].a(true);
			revSounds[5][2].a(true);
		} catch (IllegalStateException e) {
			// A failed load is printed, and the sounds later in the block are left unassigned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		pivot = new Vector2();
		endVector = new Vector2();
		objectNodes = new ArrayList<>();
		// objectNodes starts with node 0, which every object without an oid shares.
		for (int i = 0; i <= 0; i++) {
			objectNodes.add(new BodyUserData(this));
		}

		/*
		 * sprites for the end of the level
		 */
		cindyStandSprite = new e(0, 0, ((Adventures4x4Activity) activity).propsAssets
				.getRegion("cindy_stand.png"), activity.v());
		sidStandSprite = new e(0, 0, ((Adventures4x4Activity) activity).propsAssets
				.getRegion("sid_stand.png"), activity.v());
		sidFinish0Sprite = new e(originX, originY,
				((Adventures4x4Activity) activity).assetsLoader.getRegion("sid_finish_0.png"),
				activity.v());
		sidFinish1Sprite = new e(originX, originY,
				((Adventures4x4Activity) activity).assetsLoader.getRegion("sid_finish_1.png"),
				activity.v());
		sidFinish2Sprite = new e(originX, originY,
				((Adventures4x4Activity) activity).assetsLoader.getRegion("sid_finish_2.png"),
				activity.v());
		sidFinish0Sprite.h(2);
		sidFinish1Sprite.h(2);
		sidFinish2Sprite.h(2);

		cindyFinish0Sprite = new e(originX, originY,
				((Adventures4x4Activity) activity).assetsLoader.getRegion("cindy_finish_0.png"),
				activity.v());
		cindyFinish1Sprite = new e(originX, originY,
				((Adventures4x4Activity) activity).assetsLoader.getRegion("cindy_finish_1.png"),
				activity.v());
		cindyFinish2Sprite = new e(originX, originY,
				((Adventures4x4Activity) activity).assetsLoader.getRegion("cindy_finish_2.png"),
				activity.v());
		cindyFinish0Sprite.h(2);
		cindyFinish1Sprite.h(2);
		cindyFinish2Sprite.h(2);

		postForestSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_forest.png"), activity.v());
		postForestRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_forest_rear.png"), activity.v());
		postCitySprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_city.png"), activity.v());
		postCityRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_city_rear.png"), activity.v());
		postDesertSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_desert.png"), activity.v());
		postDesertRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_desert_rear.png"), activity.v());
		postMountainSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_mountain.png"), activity.v());
		postMountainRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.getRegion("endlevel_post_mountain_rear.png"), activity.v());

		postForestRearSprite.G();
		postForestSprite.G();
		postForestRearSprite.h(-4);
		postForestSprite.h(60);
		postCityRearSprite.G();
		postCitySprite.G();
		postCityRearSprite.h(-4);
		postCitySprite.h(60);
		postDesertRearSprite.G();
		postDesertSprite.G();
		postDesertRearSprite.h(-4);
		postDesertSprite.h(60);
		postMountainRearSprite.G();
		postMountainSprite.G();
		postMountainRearSprite.h(-4);
		postMountainSprite.h(60);

		// scale the posts to 1.3 units of 32 pixels
		postForestRearSprite.f((32 / postForestRearSprite.e_4)
				* (1.3f));

		postForestSprite.f((32 / postForestSprite.e_4)
		 * (1.3f));
		postCityRearSprite.f((32 / postCityRearSprite.e_4)
				* (1.3f));

		postCitySprite.f((32 / postCitySprite.e_4)
		 * (1.3f));
		postDesertRearSprite.f((32 / postDesertRearSprite.e_4)
				* (1.3f));

		postDesertSprite.f((32 / postDesertSprite.e_4)
		 * (1.3f));
		postMountainRearSprite.f((32 / postMountainRearSprite.e_4)
				* (1.3f));

		postMountainSprite.f((32 / postMountainSprite.e_4)
		 * (1.3f));
		
		resultLabels=null;
		resultValues = null;
		resultTitle = null;
		resultAmount = null;
		firstTouch = new Vector2();
		secondTouch = new Vector2();
		bodyByPart = new HashMap();

		// The four wall definitions start with equal values; startLevel overrides their friction
		// from the tyre type on every run.
		cargoFixtureDef = org.andengine.d.a.a.d.a(1, 0.99f, CATEGORYBIT_WHEEL, (short) 7739);

		groundFixtureDef = org.andengine.d.a.a.d.a(0.1f,0.9f, (short) 1, (short) 1592);
		chassisFixtureDef = org.andengine.d.a.a.d.a(4, 1.9f, (short) 2, (short) 1592);
		bumperFixtureDef = org.andengine.d.a.a.d.a(0.50f, 0.9f, CATEGORYBIT_BUMP, (short) 0);
		bodyFixtureDef = org.andengine.d.a.a.d.a(5, 0.99f, (short) 16, (short) 7739);
		flagFixture = org.andengine.d.a.a.d.a(0.05f, 0.0f, (short) 128, (short) 0);
		axleFixtureDef = org.andengine.d.a.a.d.a(0.01f, 0.1f, (short) 64, (short) 8);
		ballFixtureDef = org.andengine.d.a.a.d.a(0.1f, 0.9f, CATEGORYBIT_BALL, (short) 59);
		childSecondFixtureDef = org.andengine.d.a.a.d.a( 4, 1.9f,CATEGORYBIT_CHILD, (short) 59);
		frameFixtureDef = org.andengine.d.a.a.d.a( 1, 0.2f, CATEGORYBIT_FRAME, (short) 56);

		hazardFixtureDef = org.andengine.d.a.a.d.a(1, 0.99f, CATEGORYBIT_HAZARD,(short) 56);
		frontTyreFixtureDef = org.andengine.d.a.a.d.a(5, 0.99f, (short) 8, (short) 8051);
		rearTyreFixtureDef = org.andengine.d.a.a.d.a(5, 0.99f, (short) 8, (short) 8051);
		dynamicWallFixtureDef = org.andengine.d.a.a.d.a(5, 0.99f, (short) 8, (short) 8051);
		breakableWallFixtureDef = org.andengine.d.a.a.d.a(5, 0.99f, (short) 8, (short) 8051);

		// The corners are the scene rectangle shrunk by borderX and borderY on each side, and
		// backgroundSize is that inner rectangle's extent; createScene and startLevel place the
		// HUD and background from these.
		float borderY=((LevelBounds)activity.u().d().d).borderY;
		float borderX=((LevelBounds)activity.u().d().d).borderX;
		cornerBottomLeft = new Vector2(borderX, borderY);
		cornerTopLeft = new Vector2(borderX, sceneHeight - borderY);
		cornerBottomRight = new Vector2(sceneWidth -borderX, borderY);
		cornerTopRight = new Vector2(sceneWidth -borderX, sceneHeight - borderY);
		center = new Vector2(sceneWidth / 2, sceneHeight / 2);
		backgroundSize = new Vector2(sceneWidth-(borderX*2), sceneHeight-(borderY*2));
		
		// Both are ratios of the inner rectangle to the full scene.
		scaleX = (backgroundSize.x / sceneWidth);
		cameraZoom = backgroundSize.y / sceneHeight;
		// Target times start at 0, and loadLevel2 sets them from the header.
		goldTime = 0;
		silverTime = 0;
		bronzeTime = 0;
	}

	// clamps the throttle and switches the engine rev sound to match it
	public final void updateRevSound(float throttle) {
		float revValue = 0;

		// Input is clamped to [maxPosition, minPosition] (minPosition is the bottom, larger end)
		// before any threshold test, so out-of-range touches act like the nearest end.
		if (throttle > minPosition){
			throttle = minPosition;
		} else if (throttle < maxPosition){
			throttle = maxPosition;
		}

		// While the engine has failed, the sound and this.throttle are left untouched. Only the dead zone
		// between lowerThreshold and speedMinYOffset counts as released, and any other input is
		// blocked.
		if(engineFailed){
			if (throttle >= lowerThreshold && throttle < speedMinYOffset) {
				car.releaseBrake();
			} else {
				car.brake();
			}
		} else 
		if (throttle < lowerThreshold) {
			// At throttle equal to maxPosition the product is (maxPosition - lowerThreshold) *
			// -7.111702 / (maxPosition - lowerThreshold) = -7.111702, so this.throttle reaches
			// -7.11 at that end and the rev level clips to 5.
			revValue = (throttle - lowerThreshold) * lowerRate;
			// With the drivetrain failed, the throttle value is not stored, but the rev sound below still
			// follows the input.
			if(!drivetrainFailed) {
				this.throttle = revValue;
			} else {
				car.brake();
			}
			// clip the rev level
			revValue = 0 - revValue;
			// Levels below 5 are truncated to whole numbers before the next check, so a magnitude
			// in (0, 1) becomes 0 and is then raised to 1. This branch therefore only yields
			// levels 1 to 5, which keeps the index inside the six rows of revSounds.
			revValue = (revValue > 5) ? 5 : (int) revValue;
			revValue = (revValue <= 0) ? 1 : revValue;

			// Only a change of level stops the old loop and starts the new one, so repeated calls
			// at one level do not restart the sound.
			if (currentRevLevel != revValue) {
				revSounds[currentRevLevel][car.soundType].f();
				revSounds[(int) revValue][car.soundType].e();
				currentRevLevel = (int) revValue;
			}
		// apply rev engine sound for throttle
		} else 
		if (throttle > speedMinYOffset) {
			// At minPosition the product is (minPosition - speedMinYOffset) * 2.8 / (minPosition -
			// speedMinYOffset) = 2.8, so this side reaches rev level 2 at most.
			revValue = (throttle - speedMinYOffset) * speedScaleB;
			if(!drivetrainFailed) {
				this.throttle = revValue;
			} else {
				car.brake();
			}
			// clip the rev level
			revValue = (revValue > 5) ? 5 : (int) revValue;
			revValue = (revValue <= 0) ? 1 : revValue;

			if (currentRevLevel != revValue) {
				revSounds[currentRevLevel][car.soundType].f();
				revSounds[(int) revValue][car.soundType].e();
				currentRevLevel = (int) revValue;
			}
		}
		else {
			// Between the two thresholds lies the dead zone: the idle loop, zero throttle and a
			// released brake.
			if (currentRevLevel != 0) {
				revSounds[currentRevLevel][car.soundType].f();
				revSounds[0][car.soundType].e();
				currentRevLevel = 0;
			}
			this.throttle = 0;
			car.releaseBrake();
		}

	}

    org.andengine.c.f.e innerTop;
    org.andengine.c.c.b plaqueBox;
    org.andengine.c.f.e bronzeAward;
    org.andengine.c.f.e silverAward;
    org.andengine.c.f.e[] healthAxles;
    float speedStep;
    org.andengine.c.f.e checkpointFlag;

    @Override
    public final void createScene() {
        // Builds the HUD once and attaches it to scene: the results plaque with its frame, awards
        // and texts, the message box, the buttons, the countdown images, the health underlay with
        // per-wheel markers, the speed bar and knob with the constants updateRevSound maps
        // through, and the clock with its target-time rows. It reads center, the corners and the
        // finish sprites from initLevel, so initLevel must run first.
        super.background = new org.andengine.c.d.a.a((byte) 0);
        this.scene = new a();
        this.scene.S();
        this.scene.T();
        S();
        T();
        plaqueLeft = new org.andengine.c.f.e(0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_left.png"), activity.v());
        plaqueRight = new org.andengine.c.f.e(((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").b() - ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_right.png").b(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_right.png"), activity.v());
        backgroundSprite = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png"), activity.v());
        foregroundSprite = new org.andengine.c.f.e(0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c() + ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_left.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_bottom.png"), activity.v());
        float plaqueX = center.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").b() / 2.0f);
        // The plaque is centred horizontally and sits 24 scaled pixels from cornerBottomLeft.y.
        float plaqueY = (((Adventures4x4Activity) activity).scaleFactor * 24.0f) + cornerBottomLeft.y;
        float plaqueWidth = ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").b();
        float plaqueHeight = ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_bottom.png").c() + (((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c() + ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_left.png").c());
        plaqueBox = new org.andengine.c.c.b(plaqueX, plaqueY, plaqueWidth, plaqueHeight, activity.v());
        plaqueBox.a(0.933333f, 0.745098f, 0.4941176f);
        plaqueBox.b(plaqueLeft);
        plaqueBox.b(plaqueRight);
        plaqueBox.b(backgroundSprite);
        plaqueBox.b(foregroundSprite);
        plaqueBox.c(false);
        this.scene.b((org.andengine.c.c_2) plaqueBox);
        innerTop = new org.andengine.c.f.e(0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_left.png"), activity.v());
        innerTop.h((((cornerTopLeft.y - cornerBottomLeft.y) - (((Adventures4x4Activity) activity).scaleFactor * 48.0f)) - (marginY * 2.0f)));
        innerRight = new org.andengine.c.f.e(((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").b() - ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_right.png").b(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_right.png"), activity.v());
        innerRight.h(innerTop.e_4);
        innerTopFrame = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png"), activity.v());
        innerBottom = new org.andengine.c.f.e(0.0f, innerTop.e_4 + ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_bottom.png"), activity.v());
        float innerX = center.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").b() / 2.0f);
        float innerY = (((Adventures4x4Activity) activity).scaleFactor * 24.0f) + cornerBottomLeft.y;
        float innerWidth = ((Adventures4x4Activity) activity).assetsLoader.getRegion("plaque_top.png").b();
        float innerHeight = innerTopFrame.e_4 + innerTop.e_4 + innerBottom.e_4;
        innerBox = new org.andengine.c.c.b(innerX, innerY, innerWidth, innerHeight, activity.v());
        innerBox.a(0.933333f, 0.745098f, 0.4941176f);
        innerBox.b(innerTop);
        innerBox.b(innerRight);
        innerBox.b(innerTopFrame);
        innerBox.b(innerBottom);
        innerBox.c(false);
        this.scene.b((org.andengine.c.c_2) innerBox);
        pauseQuitButton = new PauseQuitButton(this, center.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_quit.png").b() * 2.0f), center.y - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_quit.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_quit.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) pauseQuitButton);
        uploadButton = new UploadButton(this, center.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_upload.png").b() * 2.0f), center.y - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_upload.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_upload.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) uploadButton);
        pauseRestartButton = new PauseRestartButton(this, center.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_restart.png").b() / 2.0f), center.y - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_restart.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_restart.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) pauseRestartButton);
        pauseContinueButton = new PauseContinueButton(this, (plaqueBox.y() + plaqueRight.y()) - pauseQuitButton.d_4 - (((Adventures4x4Activity) activity).scaleFactor * 16.0f), (plaqueBox.e_4 + plaqueBox.z()) - ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png").c(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) pauseContinueButton);
        resumeButton = new ResumeButton2(this, center.x + ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png").b(), center.y - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause_continue.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) resumeButton);
        countdownThree = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("startcount_3.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownTwo = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("startcount_2.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownOne = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("startcount_1.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownGo = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("startcount_go.png"), activity.v(), org.andengine.opengl.b.d.a());
        // The four countdown images share one depth and are centred at half the scene width and a
        // third of its height.
        countdownThree.h(-1);
        countdownTwo.h(-1);
        countdownOne.h(-1);
        countdownGo.h(-1);
        countdownThree.b(this.sceneWidth / 2 - (countdownThree.d_4 / 2.0f), this.sceneHeight / 3 - (countdownThree.e_4 / 2.0f));
        countdownTwo.b(this.sceneWidth / 2 - (countdownTwo.d_4 / 2.0f), this.sceneHeight / 3 - (countdownTwo.e_4 / 2.0f));
        countdownOne.b(this.sceneWidth / 2 - (countdownOne.d_4 / 2.0f), this.sceneHeight / 3 - (countdownOne.e_4 / 2.0f));
        countdownGo.b(this.sceneWidth / 2 - (countdownGo.d_4 / 2.0f), this.sceneHeight / 3 - (countdownGo.e_4 / 2.0f));
        countdownThree.c(false);
        countdownTwo.c(false);
        countdownOne.c(false);
        countdownGo.c(false);
        this.scene.b((org.andengine.c.c_2) countdownThree);
        this.scene.b((org.andengine.c.c_2) countdownTwo);
        this.scene.b((org.andengine.c.c_2) countdownOne);
        this.scene.b((org.andengine.c.c_2) countdownGo);
        this.scene.b((org.andengine.c.c_2) sidFinish0Sprite);
        this.scene.b((org.andengine.c.c_2) sidFinish1Sprite);
        this.scene.b((org.andengine.c.c_2) sidFinish2Sprite);
        this.scene.b((org.andengine.c.c_2) cindyFinish0Sprite);
        this.scene.b((org.andengine.c.c_2) cindyFinish1Sprite);
        this.scene.b((org.andengine.c.c_2) cindyFinish2Sprite);
        float awardWidth = ((Adventures4x4Activity) activity).assetsLoader.getRegion("bronze_award.png").b();
        float awardHeight = ((Adventures4x4Activity) activity).assetsLoader.getRegion("bronze_award.png").c();
        float trophyWidth = ((Adventures4x4Activity) activity).assetsLoader.getRegion("challenge_trophy.png").b();
        float trophyHeight = ((Adventures4x4Activity) activity).assetsLoader.getRegion("challenge_trophy.png").c();
        // Placed from plaqueRight, pauseRestartButton and foregroundSprite, so those must be
        // created first. The award sprites and trophySprite below are in turn placed from this
        // one.
        trailRankSprite = new org.andengine.c.f.e((plaqueRight.y() - (pauseRestartButton.d_4 * 1.5f)) - ((Adventures4x4Activity) activity).assetsLoader.getRegion("trailrank_text.png").b(), (foregroundSprite.z() - ((Adventures4x4Activity) activity).assetsLoader.getRegion("trailrank_text.png").c()) - (((Adventures4x4Activity) activity).scaleFactor * 24.0f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("trailrank_text.png"), activity.v());
        bronzeAward = new org.andengine.c.f.e((trailRankSprite.y() + (trailRankSprite.d_4 / 2.0f)) - (awardWidth / 2.0f), trailRankSprite.z() - awardHeight - trailRankSprite.e_4, ((Adventures4x4Activity) activity).assetsLoader.getRegion("bronze_award.png"), activity.v());
        silverAward = new org.andengine.c.f.e(bronzeAward.y(), bronzeAward.z(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("silver_award.png"), activity.v());
        goldAward = new org.andengine.c.f.e(bronzeAward.y(), bronzeAward.z(), ((Adventures4x4Activity) activity).assetsLoader.getRegion("gold_award.png"), activity.v());
        // Centres trophySprite on trailRankSprite's midpoint: trailRankSprite.y() + d_4 / 2 -
        // trophyWidth / 2. With y() = 300, d_4 = 120 and trophyWidth = 80 it gets 320.
        float trophyX = (trailRankSprite.y() + (trailRankSprite.d_4 / 2.0f)) - (trophyWidth / 2.0f);
        float trophyY = trailRankSprite.e_4 + (trailRankSprite.z() - trophyHeight);
        trophySprite = new org.andengine.c.f.e(trophyX, trophyY, ((Adventures4x4Activity) activity).assetsLoader.getRegion("challenge_trophy.png"), activity.v());
        plaqueBox.b(bronzeAward);
        plaqueBox.b(silverAward);
        plaqueBox.b(goldAward);
        plaqueBox.b(trailRankSprite);
        plaqueBox.b(trophySprite);
        healthUnderlay = new HealthUnderlaySprite(this, cornerTopRight.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("health_underlay.png").b() * 1.1f), (cornerTopRight.y - ((Adventures4x4Activity) activity).assetsLoader.getRegion("health_underlay.png").c()) - (((Adventures4x4Activity) activity).assetsLoader.getRegion("health_underlay.png").b() * 0.1f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("health_underlay.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) healthUnderlay);
        healthDrivetrain = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("health_drivetrain.png"), activity.v());
        healthEngine = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("health_engine.png"), activity.v());
        // One axle marker exists per possible wheel, rowCount in all; startLevel places and
        // switches on only as many as the car has wheels.
        healthAxles = new org.andengine.c.f.e[Adventures4x4Activity.rowCount];
        for (int i = 0; i < Adventures4x4Activity.rowCount; i++) {
            healthAxles[i] = new org.andengine.c.f.e(0.0f, 0.05607f * this.healthUnderlay.e_4, ((Adventures4x4Activity) activity).assetsLoader.getRegion("health_axle.png"), activity.v());
            this.healthUnderlay.b(healthAxles[i]);
        }
        this.healthEngine.b(this.healthUnderlay.d_4 * 0.7316f, this.healthUnderlay.e_4 * 0.2336f);
        this.healthDrivetrain.b(this.healthUnderlay.d_4 * 0.1687f, this.healthUnderlay.e_4 * 0.4019f);
        this.healthUnderlay.b(this.healthDrivetrain);
        this.healthUnderlay.b(this.healthEngine);
        pauseButton = new PauseButton(this, cornerBottomRight.x - (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause.png").b() * 1.2f), cornerBottomRight.y + (((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause.png").b() * 0.2f), ((Adventures4x4Activity) activity).assetsLoader.getRegion("button_pause.png"), activity.v(), org.andengine.opengl.b.d.a());
        // throttlePosFix moves the speed bar from x 0 to originX.
        this.speedBar = new SpeedBarSprite(this, ((Adventures4x4Activity) activity).throttlePosFix ? originX : 0.0f, cornerBottomLeft.y - 2.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("speed_bar.png"), activity.v(), org.andengine.opengl.b.d.a());
        speedBar.G();
        speedBar.d(1.0f, backgroundSize.y / (speedBar.e_4 - 2.0f));
        this.knobStart = new Vector2();
        // The knob starts near the bar's right side at 0.7458 of the bar's j(), and setStage
        // returns it there through knobX and knobRestY.
        this.knobStart.x = speedBar.d_4 - (((Adventures4x4Activity) activity).assetsLoader.getRegion("speed_bar_knob.png").b() * 0.85f);
        this.knobStart.y = ((speedBar.j() * 0.7458f) + speedBar.z()) - ((((Adventures4x4Activity) activity).assetsLoader.getRegion("speed_bar_knob.png").c() * 0.85f) / 2.0f);
        this.speedKnob = new org.andengine.c.f.e(this.knobStart.x, this.knobStart.y, ((Adventures4x4Activity) activity).assetsLoader.getRegion("speed_bar_knob.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.knobRestY = speedKnob.z();
        this.knobX = speedKnob.y();
        this.knobHalfHeight = (speedKnob.e_4 * 0.85f) / 2.0f;
        this.speedStep = 10.0f / backgroundSize.y;
        // The rest position is the start of updateRevSound's dead zone, so a knob at rest gives
        // zero throttle.
        this.lowerThreshold = this.knobRestY;
        // speedMinYOffset works out to knobRestY + 0.85 * speedKnob.e_4, since knobHalfHeight is half
        // of that product. With e_4 = 40 that is knobRestY + 34.
        this.speedMinYOffset = this.knobRestY + (this.knobHalfHeight * 2.0f);
        // Ends of the knob's travel along the speed bar and the factors that map an offset to them
        this.maxPosition = speedBar.z() + (speedBar.j() * 0.0642f);
        this.minPosition = speedBar.z() + (speedBar.j() * 0.938f);
        this.lowerRate = -7.111702f / (this.maxPosition - this.lowerThreshold);
        this.speedScaleB = 2.8f / (this.minPosition - this.speedMinYOffset);
        this.scene.b((org.andengine.c.c_2) speedBar);
        this.scene.b((org.andengine.c.c_2) speedKnob);
        this.scene.b((org.andengine.c.c_2) pauseButton);
        // Assigned before the font and labels below are created, so clockText and the other texts
        // are still null at this point.
        ((Adventures4x4Activity) activity).sceneManager.gameScene = this;
        this.font = org.andengine.opengl.a.b.a(activity.x(), activity.w(), Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), ((Adventures4x4Activity) activity).scaleFactor * 48.0f);
        this.font.b();
        // Offset by twice speedKnob's d_4 from the knob, and by 48 * scale + hudMargin, the same
        // 48 * scale used for the font size.
        this.clockText = new b_2(speedKnob.y() + speedKnob.d_4 * 2.0f, ((Adventures4x4Activity) activity).scaleFactor * 48.0f + marginY, this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.clockText.a("--:--");
        this.scene.b((org.andengine.c.c_2) this.clockText);
        // One row down at 1.3 times clockText's e_4. silverTimeText and bronzeTimeText copy this
        // label's y() and z(), so the three overlap. checkpointText uses 2.6, one row further.
        this.goldTimeText = new b_2(0.0f, this.clockText.e_4 * 1.3f, this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.goldTimeText.a("--:--");
        this.clockText.b(this.goldTimeText);
        this.silverTimeText = new b_2(this.goldTimeText.y(), this.goldTimeText.z(), this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.silverTimeText.a("--:--");
        this.clockText.b(this.silverTimeText);
        this.bronzeTimeText = new b_2(this.goldTimeText.y(), this.goldTimeText.z(), this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.bronzeTimeText.a("--:--");
        this.clockText.b(this.bronzeTimeText);
        this.targetGold = new org.andengine.c.f.e(0.0f - (((Adventures4x4Activity) activity).assetsLoader.getRegion("targettime_gold.png").b() * 1.5f), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("targettime_gold.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.targetSilver = new org.andengine.c.f.e(this.targetGold.y(), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("targettime_silver.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.targetBronze = new org.andengine.c.f.e(this.targetGold.y(), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("targettime_bronze.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.goldTimeText.b(this.targetGold);
        this.silverTimeText.b(this.targetSilver);
        this.bronzeTimeText.b(this.targetBronze);
        this.checkpointText = new b_2(0.0f, this.clockText.e_4 * 2.6f, this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.checkpointText.a("   ");
        this.clockText.b(this.checkpointText);
        this.checkpointFlag = new org.andengine.c.f.e(0.0f - (((Adventures4x4Activity) activity).assetsLoader.getRegion("targettime_gold.png").b() * 1.5f), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.getRegion("checkpoint_flag.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.checkpointText.b(this.checkpointFlag);
        this.checkpointText.c(false);
        // Four texts form two rows in the plaque. The left column starts at sidFinish0Sprite.d_4
        // and the right at half of plaqueBox.d_4. The second row is placed from resultLabels' e_4, so
        // resultLabels must come first.
        this.resultLabels = new b_2(this.sidFinish0Sprite.d_4, this.backgroundSprite.e_4, this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.plaqueBox.b(this.resultLabels);
        this.resultValues = new b_2(this.plaqueBox.d_4 / 2.0f, this.resultLabels.z(), this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.RIGHT), activity.v());
        this.plaqueBox.b(this.resultValues);
        this.resultTitle = new b_2(this.sidFinish0Sprite.d_4, this.resultLabels.e_4, this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.plaqueBox.b(this.resultTitle);
        this.resultAmount = new b_2(this.plaqueBox.d_4 / 2.0f, this.resultTitle.z(), this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.plaqueBox.b(this.resultAmount);
        this.scene.L();
    }

    /**
     * state values; 0, the intro, lasts until the countdown reaches GO.
     */
    static final int STATE_DRIVE = 1, STATE_MESSAGE = 2,
    STATE_PAUSE = 3, STATE_TIMED = 4, STATE_RESULTS = 5, STATE_END = 6;

    public long hintEndTime;
    long lastUpdateTime;
    
    int previousState;
	boolean cargoNotDelivered,missedCheckpoint,
	timedOut,won;
	public int steeringDirection;
    int introStep,scoreGain;
    public int countdownStep;
    private boolean followCamera;
    
    /**
     * Runs one intro step per call and schedules the next through ReadyCallback. Steps 0 to 2 show
     * 3, 2 and 1 with a beep, 0.5 s apart. Step 3 switches to STATE_DRIVE, shows GO, plays goSound
     * and starts the clock by setting lastUpdateTime, and step 4 clears GO 1 s later. After that
     * introStep is 5 and nothing more is scheduled.
     */
    public final void advanceCountdown() {
		float delay = 0.5f;
		switch (introStep) {
			case 0:
				countdownThree.c(true);
				beepSound.e();
				break;
			case 1:
				countdownThree.c(false);
				countdownTwo.c(true);
				beepSound.e();
				break;
			case 2:
				countdownTwo.c(false);
				countdownOne.c(true);
				beepSound.e();
				break;
			case 3:
				state = STATE_DRIVE;
				updateButtons();
				countdownOne.c(false);
				countdownGo.c(true);
				goSound.e();
				countdownEnd = System.currentTimeMillis() + 1000;
				hintEndTime = System.currentTimeMillis() + 1000;
				countdownStep = 0;
				delay = 1.0f;
				lastUpdateTime = System.currentTimeMillis();
				break;
			case 4:
				countdownGo.c(false);
				break;
			default: break;
		}
		introStep++;
		if (introStep < 5) {
			this.a(new org.andengine.b.b.c.b(delay, false, new ReadyCallback(this)));
		}
	}
    
	/**
	 * Shows timeLimit minus whole seconds since lastUpdateTime, with a leading minus once the
	 * limit has passed: limit 90 shows 01:00 after 30 s and -00:10 after 100 s. An hour or more
	 * shows --:--.
	 */
	public final void updateCountdown() {
    	long elapsed = (System.currentTimeMillis() - lastUpdateTime)/1000;
		if (elapsed >= 3600) {
			clockText.a("--:--");
		} else {
			String time;
			long minutes, seconds; 
			long diff = timeLimit-elapsed;
			boolean neg = false;
			if (diff<0) {
				neg = true;
				diff = Math.abs(diff);
			}
			minutes = diff/60;
			seconds = diff%60;
	        if (minutes>9L)
	        {
	            if (seconds>9L)
	            {
	                time = (neg ? "-" : "")+minutes+":"+seconds;
	            }else
	            {
	                time = (neg ? "-" : "")+minutes+":0"+seconds;
	            }
	        }else
	        if (seconds>9L)
	        {
	            time = (neg ? "-" : "")+"0"+minutes+":"+seconds;
	        }else
	        {
	            time = (neg ? "-" : "")+"0"+minutes+":0"+seconds;
	        }
	        clockText.a(time);
		}
	}
	/**
	 * Shows whole seconds since lastUpdateTime as mm:ss, and switches the target-time labels as
	 * the comparisons below pass: past silverTime up to bronzeTime the bronze label replaces
	 * silver, past bronzeTime up to goldTime gold replaces bronze, and past goldTime gold is
	 * switched off too.
	 */
	public final void updateElapsed() {
    	long elapsed = (System.currentTimeMillis() - lastUpdateTime)/1000;
		if (elapsed >= 3600) {
			clockText.a("--:--");
		} else {
			String time;
			long minutes, seconds; 
			minutes = elapsed/60;
			seconds = elapsed%60;
	        if (minutes>9L)
	        {
	            if (seconds>9L)
	            {
	                time = minutes+":"+seconds;
	            }else
	            {
	                time = minutes+":0"+seconds;
	            }
	        }else
	        if (seconds>9L)
	        {
	            time = "0"+minutes+":"+seconds;
	        }else
	        {
	            time = "0"+minutes+":0"+seconds;
	        }
	        if (elapsed > silverTime && elapsed <= bronzeTime ) {
	        	silverTimeText.c(false);
	        	bronzeTimeText.c(true);
	        } else if (elapsed > bronzeTime && elapsed <= goldTime ) {
	        	bronzeTimeText.c(false);
	        	goldTimeText.c(true);
	        } else if (elapsed > goldTime ) {
	        	goldTimeText.c(false);
	        }
	        clockText.a(time);
		}
	}
	/**
	 * Finds the next trail the player has unlocked and loads it; if there is none, reports it on the UI thread.
	 */
	final void loadNextTrail() {
		// Walks nextLevel past locked trails. Requirements 1, 2 and 3 each depend on their own
		// activity check, and any other requirement is open; the walk stops at the first open
		// trail, at the end marker or at the end of the list.
		TrackInfo tempTrail = levelInfo.nextLevel;
		if (tempTrail != null && !tempTrail.endMarker) {
			boolean enabled = false;
			do {
				switch (tempTrail.requirement) {
					case 1 :
						if (((Adventures4x4Activity)activity).hasSlipperySidInstalled()) {
							enabled = true;
						}
						break;
					case 2:
						if (((Adventures4x4Activity)activity).isGameRated()) {
							enabled = true;
						}
						break;
					case 3:
						if (((Adventures4x4Activity)activity).isGlModeUnlocked()) {
							enabled = true;
						}
						break;
					default: enabled = true;
							 break;
				}	
				if (!enabled) {
					tempTrail = tempTrail.nextLevel;
				}
			} while (!enabled && tempTrail != null && !tempTrail.endMarker );
			if (enabled) {
				saveStats();
				// Outside perfmon with a full unlock, the next trail is handed to the ad break
				// scene with resumePending and the level is left; otherwise the level is reset and
				// the trail started directly.
				if (!(((Adventures4x4Activity)activity).perfmon && ((Adventures4x4Activity)activity).fullGameUnlocked)) {
					((Adventures4x4Activity)activity).sceneManager.adBreakScene.levelInfo = tempTrail;
					((Adventures4x4Activity)activity).sceneManager.adBreakScene.resumePending = true;
					resetLevel(true);
				} else {
				    resetLevel(false);
				    startLevel(false, tempTrail);
				}
			} else {
				activity.runOnUiThread(new LockedTrailNotice(this));
			}
		}
	}
	/**
	 * Flushes statistics, tears the level down without leaving it and starts the same trail with
	 * restart true, which keeps the luggage and skips reloading the header and info lines.
	 */
	final void restartTrail() {
		saveStats();
	    resetLevel(false);
	    startLevel(true,levelInfo);
	}
    /**
     * Resumes from a pause or a message, or pauses otherwise. Resuming adds the paused time to
     * lastUpdateTime, so a 5000 ms pause moves it 5000 ms later and the shown time is unchanged.
     * Leaving a message also queues ResumeMessageRunnable, and pausing records previousState so
     * that resuming returns to it.
     */
    protected final void togglePause() {
		if (state == STATE_PAUSE || state == STATE_MESSAGE) {
			if(state == STATE_MESSAGE) {
				activity.a(new ResumeMessageRunnable(this));
			}
			lastUpdateTime = lastUpdateTime + (System.currentTimeMillis() - messageShownAt);
			hudTimer.b = true;
			state = previousState;
			updateButtons();
			d(false);
		} else {
			messageShownAt = System.currentTimeMillis();
			hudTimer.b = false;
    		previousState = state;
    		setStage(STATE_PAUSE);
		}
	}
    /**
     * Under full physics, drives the torso joint from the chassis tilt. Beyond -12 the motor turns
     * at 0.3 and beyond 12 at -0.3, both with torque 0.4; in between, and always when
     * balanceLocked, speed is 0 with torque 0.08. The joint is reconfigured only when the band
     * changes.
     */
    public final void updateVehicle() {
    	car.updateExpression();
        float angleZ = 0.0f;
		if (!((Adventures4x4Activity)activity).simplePhysics ) {
			angleZ = car.chassisSprite.A();
			int dir;
			if ( car.balanceLocked) {
				dir = 1;
			} else if (angleZ < -12) {
				dir = 0;
			} else if (angleZ > 12) {
				dir = 2;
			} else {
				dir = 1;				
			} 
			// drive the balance joint against a steep chassis tilt, otherwise let it hang loosely
			if (dir != steeringDirection) {				
				steeringDirection = dir;
				switch (dir) {
					case 0: car.torsoJoint.enableMotor(true);
							car.torsoJoint.setMaxMotorTorque(0.4f);
							car.torsoJoint.setMotorSpeed(0.3f);
							break;
							
					case 2: car.torsoJoint.enableMotor(true);
							car.torsoJoint.setMaxMotorTorque(0.4f);					
							car.torsoJoint.setMotorSpeed(-0.3f);
							break;
					default:car.torsoJoint.setMotorSpeed(0f);
							car.torsoJoint.setMaxMotorTorque(0.08f);
							break;
				}
			}
		}
    }
    
	/**
	 * Scores the finished run. Countdown mode judges it against timeLimit, missed checkpoints and
	 * cargo, pays and stores the trophy result and starts the trophy sequence, while other runs go
	 * to finishLevelPlay. Both then save progress, enter STATE_END, adjust the camera, stop the
	 * engine sounds and switch on the finish flag.
	 */
	public final void finishTrail() {
		if ( countdownMode ) {
			awardedBonus = false;
			long bestTime = 0,attempts = 0;
			int completedBefore = 0;
            Cursor cursor;
		    SQLiteDatabase sQLiteDatabase = new ProfileDatabaseHelper(activity.getBaseContext()).getReadableDatabase();
		    cursor = sQLiteDatabase.rawQuery((new StringBuilder()).append("SELECT Key,Value FROM TrackState WHERE id_track=? AND profile_id=").append(((Adventures4x4Activity)activity).activeProfile).toString(), new String[] { levelPath });
		    if (cursor.moveToFirst()) {
		        while (!cursor.isAfterLast()) {
		            switch (cursor.getInt(0))
		            {
		                case 0: // best time
		                	bestTime = cursor.getLong(1);
		                    break;
		                case 1: // attempts
		                	attempts = cursor.getLong(1);
		                    break;
		                   
		                case 3: // completed
		                	completedBefore = cursor.getInt(1);
		                    break;                
		            }
		            cursor.moveToNext();
		        }
		    }
		   
		   cursor.close();
		   sQLiteDatabase.close();
		   // The value written back includes this run, the first one too.
		   attempts++;
		   won = false;
		   missedCheckpoint = false;
		   cargoNotDelivered = false;
		   timedOut = false;
			
		   SQLiteDatabase writableDb = new ProfileDatabaseHelper(activity.getBaseContext()).getWritableDatabase();
		   int usedItems = 0;
		   
			for(Iterator itr = luggageItems.iterator(); itr.hasNext();) {
				LuggageItem item = (LuggageItem) itr.next();
				if (item.used)
					usedItems++;
			}				
 			if (usedItems != 0) {
 				((Adventures4x4Activity)activity).recordStatistic(13, usedItems, writableDb);
 			}

 			// Check the time limit first, then the checkpoints
 			if (timeLimit < driveTime) {
 				// The order decides the reason reported: a run over the limit counts as timed out
 				// even if it also missed checkpoints or cargo.
 				timedOut = true;
 			}  else if (checkpointMisses > 0) {
 				missedCheckpoint = true;
			} else {
				won = true;
				// cargo trails need all cargo delivered
				if ( levelType == 1 || levelType == 2) {
					for(Iterator itr = cargoItems.iterator(); itr.hasNext();) {
						CarData item = (CarData) itr.next();
						if (!item.enabled) {
							cargoNotDelivered = true;
							won = false;
							break;
						}
					}
				}
			}
			scoreGain = 0;
			if (won && !bonusesDisabled) {
				// The first completion pays upperTier*500 and later ones pay lowerTier*25.
				// For example, upperTier 2 pays 1000 and lowerTier 4 pays 100.
				if ( completedBefore == 0 ) {
					scoreGain = (upperTier*500);
				} else {
					scoreGain= (lowerTier*25);
				}
			}
		    ((Adventures4x4Activity)activity).sceneManager.garageScene.addCredits(scoreGain);
		    ((Adventures4x4Activity)activity).sceneManager.refreshCredits();
			
			// A stored 0 counts as no best time; these writes pass the values as bound arguments.
			if (!customPhysics && ( bestTime == 0 || bestTime > driveTime ) ) {
		    	// store the new best time
		 		writableDb.execSQL("INSERT OR REPLACE INTO TrackState (profile_id, id_track, Key, Value) VALUES ("+((Adventures4x4Activity)activity).activeProfile+",?,0,?);", new Object[] { levelPath, String.valueOf(driveTime) });
		 	}
			writableDb.execSQL("INSERT OR REPLACE INTO TrackState (profile_id, id_track, Key, Value) VALUES ("+((Adventures4x4Activity)activity).activeProfile+",?,1,?);", new Object[] { levelPath, String.valueOf(attempts) });
		 	// A win counts statistic 4 and any other outcome statistic 18, both only without
		 	// custom physics.
		 	if (!customPhysics) {
		 		if (won) { 
		 			((Adventures4x4Activity)activity).recordStatistic(4, 1, writableDb);
		 		} else {
		 			((Adventures4x4Activity)activity).recordStatistic(18, 1, writableDb);   	
		 		}	 		
		 	}
			// Key 3 value 1 marks the track completed; startLevel's overview unlock checks for it.
			if (won && !customPhysics) {
				// mark the trail as completed
				writableDb.execSQL("INSERT OR REPLACE INTO TrackState (profile_id, id_track, Key, Value) VALUES ("+((Adventures4x4Activity)activity).activeProfile+",?,3,'1');", new Object[] { levelPath });
				// register completion
				((Adventures4x4Activity)activity).sceneManager.levelSelectScene.showTrackMedals(levelPath, won, 0);
			}
			writableDb.close();
		 	String labelText = "";
		 	labelText +="\n";
		 	
		 	labelText = labelText + "Driving time"+"\n";
		 	labelText = labelText + "Target time" +"\n";

		    String valueText = "\n" + formatTime(driveTime);
		    valueText = valueText + "\n";
	        valueText = valueText + formatTime( timeLimit );
	        
			switch (levelType) {
				case 1:
				case 2:
					for(Iterator itr = cargoItems.iterator(); itr.hasNext();) {
						CarData item = (CarData) itr.next();
						boolean enabled = item.enabled;
					}
					break;
				default:
					break;
			}
			
	        float valuesOffset = ((Adventures4x4Activity)activity).scaleFactor*128.0f;

			resultLabels.a(labelText);
			resultValues.b(valuesOffset + (resultLabels.y() + resultLabels.d_4), resultLabels.z());
			resultValues.a(valueText);
	        resultValues.c(true);
	        valuesOffset = resultLabels.d_4;
	        valuesOffset = resultValues.d_4;
	        
	        if ( ((Adventures4x4Activity)activity).sceneManager.garageScene != null ) {
	        	((Adventures4x4Activity)activity).sceneManager.refreshCredits();
	        }
			
	        resultStep = 0;
			if ( countdownMode ) {
				trailRankSprite.c(false);
			} else {
				trailRankSprite.c(true);
			}
			resultsRepeating = false;
			activity.u().a(new org.andengine.b.b.c.b(1.0f, false, new TrophyResultsTimerCallback(this)));
		} else {
			finishLevelPlay();
		}
		
		saveProgress();
		state = STATE_END;
		updateButtons();
		camera.a(camera.d(), camera.e() - ((Adventures4x4Activity)activity).scaleFactor*40.0f);
		camera.d(0.1f);
		camera.b( closeZoom );
		// If player was controlling camera, allow it to be free after death 
		if (followCamera) {
			camera.a(car.chassisSprite);
		}			
		plaqueBox.c(true);
		
		// revSounds needs at least 6 rows, and each row is indexed by engineType.
		for(int f=0;f<6;f++) {
	    	revSounds[f][car.soundType].f();			
		}
		// A failed engine skips the engine-off sound; checkCrash already played crashSound when it
		// failed.
		if (!engineFailed) 
			engineOffSounds[car.soundType].e();
		activeFinishFlag.c(true);
    	car.setFinished(true);

		updateButtons();	
	}

    /**
     * Alternates between the outcome and the winnings, rescheduling itself through
     * TrophyResultsTimerCallback until disposing is set. Sounds and driver frames change only on
     * the first pass.
     */
    public final void showTrophyResults() {
        float delay;

		if ( !disposing) {            
	        switch(resultStep) {
		        case 0:
		        	if ( won ) {
		        		resultTitle.a("Trophy challenge completed");
		                resultAmount.a("");
		                trophySprite.c(true);
		                if (!resultsRepeating)
		                	goldSound.e();
		                delay = 2.0f;
			        } else {
		        		if ( timedOut ) {
			                resultTitle.a("Trophy challenge failed - out of time");    		            
		        		} else if ( missedCheckpoint ) {
			                resultTitle.a("Trophy challenge failed - missed a checkpoint");    		            		        			
		        		} else if ( cargoNotDelivered ) {
			                resultTitle.a("Trophy challenge failed - all cargo required");    		            		        					        			
		        		} else {
			                resultTitle.a("Trophy challenge failed");
		        		}
		                resultAmount.a("");
		                if (!resultsRepeating)
		                	failSound.e();
		                delay = 1.5f;	        				        			
			        }
		        	if ( !resultsRepeating ) {
		        		// Remove the waiting driver frame and add the result frame
						sidFinish1Sprite.c(false);
						cindyFinish1Sprite.c(false);
						if ( won ) {
							if (((Adventures4x4Activity)activity).character == 0)
								sidFinish2Sprite.c(true);
							else
								cindyFinish2Sprite.c(true);
						} else {
							if (((Adventures4x4Activity)activity).character == 0)
								sidFinish0Sprite.c(true);
							else
								cindyFinish0Sprite.c(true);
						}
		        	}
		        	break;
	            // Step 1 falls through into the default case, which sets its 1.5 s delay.
	            case 1:
	                if (!resultsRepeating && scoreGain != 0)
	                cashSound.e();
	                resultTitle.a("Total winnings");               
	                NumberFormat numberformat;
	                // The currency format follows the device's default locale, with no fraction
	                // digits.
	                numberformat = NumberFormat.getCurrencyInstance();
	                numberformat.setMaximumFractionDigits(0);
	                numberformat.setMaximumFractionDigits(0);
	                resultAmount.a(numberformat.format(scoreGain));
	            default: 
	                delay = 1.5f;
	                break;                
	        }        
	        resultStep++;
	        // After step 1 the sequence restarts from step 0 with resultsRepeating set. Only the first
	        // wrap waits 3 s, and rescheduling continues until disposing is set.
	        if(resultStep > 1)
	        {
	        	if (!resultsRepeating )
	        		delay = 3.0f;
	        	resultStep = 0;
	            resultsRepeating = true;
	        }
	        activity.u().a(new org.andengine.b.b.c.b(delay, false, new TrophyResultsTimerCallback(this)));        
        }
    }	
    /**
     * Steps 0 to 6 show the cargo share, missed checkpoints, bronze, silver, gold, the finish
     * bonus and the winnings, and a step with nothing to show waits only 0.1 s. Setting resultStep
     * to 4 before the increment jumps to step 5, so missing bronze skips silver and gold and
     * missing silver skips gold.
     */
    public final void showMedalResults() {
        float delay = 1.5f;
		if ( !disposing) {
	        switch(resultStep) {
		        case 0:
		        	switch (levelType) {
		        		case 1:
		        		case 2:
			        		if ( completionPercent < 50 ) {
			                    resultTitle.a("Delivered "+completionPercent+"% - no medal");
			                } else if (  completionPercent < 70 ) {
			                    resultTitle.a("Delivered "+completionPercent+"% - limit bronze medal");
			                } else if (  completionPercent < 100 ) {
			                    resultTitle.a("Delivered "+completionPercent+"% - limit silver medal");				    
			                } else {
				                resultTitle.a("Delivered 100% cargo");
			                }
			
			                resultAmount.a("");
			                delay = 1.5f;
			               	break;
		        		default: delay = 0.1f;
			               	break;
		        	}
		        	break;
		        case 1:
		        	if (reportedMisses > 0 ) {
		        		if (reportedMisses == 1) {
			                resultTitle.a("One checkpoint missed, trail failed");
		        		} else {
			                resultTitle.a(reportedMisses+" checkpoints missed, trail failed");
		        		}		        		
		                resultAmount.a("");
		                delay = 1.5f;
		        	} else {
		               	delay = 0.1f;		        		
		        	}
		        	break;
		        case 2:		        	
		        	if (bronzeEarned) {			        		
		        		// When silver was also met and bronze paid nothing, bronze is passed over
		        		// in 0.1 s so the silver step shows instead.
		        		if (!bronzeBonus && reachedSilver) {
			               	delay = 0.1f;
		        		} else {
				        	if (!car.noAwards) {
				                resultTitle.a("Bronze medal awarded");
				        	} else   {
				                resultTitle.a("Bronze medal time achieved");
				        	}
					        if (bronzeBonus) {
				                resultAmount.a("+ $"+(upperTier * 50));	
				        	} else {
				                resultAmount.a("");	        		
				        	}
				        	if(!resultsRepeating) {
			        			bronzeAward.c(true);
				        	}
				        	if (!reachedSilver && !resultsRepeating)
		        				bronzeSound.e();			                
			                delay = 1.5f;
		        		}
		        	} else {
			        	resultStep = 4;			        		
			        	if (!resultsRepeating) {
			        		failSound.e();
			        		// Add the failed driver frame to the hud
							sidFinish1Sprite.c(false);
							cindyFinish1Sprite.c(false);
							if (((Adventures4x4Activity)activity).character == 0)
								sidFinish0Sprite.c(true);
							else
								cindyFinish0Sprite.c(true);
			        	}
			        	delay = 0.1f;
		        	}
		            break;
	            case 3:		        	
		        	if (reachedSilver) {
		        		// Likewise silver is passed over when gold was met and silver paid
		        		// nothing.
		        		if (!hasSilver && goldEarned) {
		                    delay = 0.1f;		        			
		        		} else {
		        			if (!car.noAwards) {
				                resultTitle.a("Silver medal awarded");
		        			} else {
				                resultTitle.a("Silver medal time achieved");		        						        		        			
		        			}
		                    if (hasSilver) {
				                resultAmount.a("+ $"+(upperTier * 100));	        				
		    	    		} else {
				                resultAmount.a("");	        		
			        		}
		                    if(!resultsRepeating) {
			                    bronzeAward.c(false);
				                silverAward.c(true);
				        	}
		    	    		if (!goldEarned && !resultsRepeating)
		                    	bronzeSound.e();			                
		                    delay = 1.5f;		        				        			
		        		}	        		
		        	} else {
		        		resultStep = 4;
	                    delay = 0.1f;		        				        		
		        	}
	                break;
	            case 4:		        	
		        	if (goldEarned) {
		        		if (!car.noAwards) {
			                resultTitle.a("Gold medal awarded");
		        		} else {
			                resultTitle.a("Gold medal time achieved");
		        		}
			            	if (goldBonus) {
				                resultAmount.a("+ $"+(upperTier * 150));	    					
		        		} else {
			                resultAmount.a("");	        		
		        		}
		                if(!resultsRepeating) {
		        			bronzeAward.c(false);
		        			silverAward.c(false);
		    	    		goldAward.c(true);
		                }
		    	    	if ( !resultsRepeating ) {
		    	    		goldSound.e();	
							// Add the winning driver frame to the hud
							sidFinish1Sprite.c(false);
							cindyFinish1Sprite.c(false);
							if (((Adventures4x4Activity)activity).character == 0)
								sidFinish2Sprite.c(true);
							else
								cindyFinish2Sprite.c(true);
		    	    	}        			
		                delay = 2.0f;
		        	} else {
                        delay = 0.1f;		        				        		
		        	}
	                break;
	            case 5:        	
		        	if (awardedBonus) {        		
		        		if (car.noAwards) {
			                resultTitle.a("Bonus vehicle used");        		        			
		        		} else {
			                resultTitle.a("Duplicate medal bonus");        			
		        		}
		                resultAmount.a("+ $"+(lowerTier * 25));
		        	} else {
		                delay = 0.1f;		        				        		
		        	}
	                break;
	            case 6:        	
	                if (!resultsRepeating && scoreGain != 0)
	                cashSound.e();
	                resultTitle.a("Total winnings");               
	                NumberFormat numberformat;
	                numberformat = NumberFormat.getCurrencyInstance();
	                numberformat.setMaximumFractionDigits(0);
	                numberformat.setMaximumFractionDigits(0);
	                resultAmount.a(numberformat.format(scoreGain));
	            default: 
	                break;                
	        }        
	        resultStep++;
	        // After step 6 the sequence starts again from step 0 with resultsRepeating set, so repeats
	        // skip sounds and frame changes. Only the first wrap waits 3 s, and rescheduling
	        // continues until disposing is set.
	        if(resultStep > 6) {
	        	if (!resultsRepeating )
	        		delay = 3.0f;
	        	resultStep = 0;
	            resultsRepeating = true;
	        }
	        activity.u().a(new org.andengine.b.b.c.b(delay, false, new MedalResultsTimerCallback(this)));        
        }
    }	
    /**
     * Stops the engine, brings the rev sound to rest, shows the waiting text and the waiting
     * driver frame, and enters STATE_RESULTS; TrailLogTimerCallback is due in 1.5 s.
     */
    public final void showTrailLogUpdate() {
    	car.stopEngine();
    	updateRevSound(knobRestY);
		resultLabels.a("\nUpdating trail log...");
		resultLabels.c(true);
		resultValues.c(false);
		resultTitle.a( "");
		resultTitle.c(true);
		resultAmount.a( "");
		resultAmount.c(true);
		// Add the waiting driver frame to the hud
		if (((Adventures4x4Activity)activity).character == 0)
			sidFinish1Sprite.c(true);
		else
			cindyFinish1Sprite.c(true);
	    state = STATE_RESULTS;
		updateButtons();
		activity.u().a(new org.andengine.b.b.c.b(1.5f, false, new TrailLogTimerCallback(this)));       
    }	
    /**
     * driveTime is whole seconds since lastUpdateTime, with paused time already excluded by
     * togglePause, so 95.9 s gives 95. The clock gets a final update, the medal and trophy sprites
     * are reset, state becomes STATE_TIMED, FinishRunnable is queued and FinishTimerCallback is
     * due in 0.75 s.
     */
    public final void onFinishLineReached() {
		driveTime = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        activity.u().b(hudTimer);
        clockText.c(false);
        if(countdownMode) {
            updateCountdown();
        } else {
        	updateElapsed();
        }
		disposing = false;
		bronzeAward.c(false);
		silverAward.c(false);
		goldAward.c(false);
		trophySprite.c(false);
		// set mode
		state = STATE_TIMED;		
		updateButtons();
		activity.a(new FinishRunnable(this));	
		activity.u().a(new org.andengine.b.b.c.b(0.75f, false, new FinishTimerCallback(this)));		
		airhornSound.e();
	}
	/**
	 * Queues BackKeyRunnable and returns false.
	 */
	public final boolean handleBackPressed() {
		activity.a(new BackKeyRunnable(this));
		return false;
	}	
	/**
	 * Turns zero health into a failure once: drivetrainFailed or engineFailed is set, crashSound
	 * plays and a car with throttle applied stalls, and engine failure also stops the current rev
	 * sound. indestructibleCars prevents both.
	 */
	protected final void checkCrash() {
		if(drivetrainHealth <= 0.0f && !drivetrainFailed) {
			if (!((Adventures4x4Activity)activity).sceneManager.unlockTracker.indestructibleCars) {
				drivetrainFailed = true;
				crashSound.e();
				if (throttle != 0.0f)
					car.stall();
			}
		} 
		if(engineHealth <= 0.0f && !engineFailed) {
			if (!((Adventures4x4Activity)activity).sceneManager.unlockTracker.indestructibleCars) {
				engineFailed = true;
				revSounds[currentRevLevel][car.soundType].f();
				crashSound.e();
				if (throttle != 0.0f)
					car.stall();
			}
		}
		
	}

		float baseAngle;
	    int firstPointerId, secondPointerId;
	    float pinchStartDistance;
	    protected Body body;
	    float tempX;
	    float tempY;
	    float tempZ;
	    /**
	     * Throttle actually passed to the car, moved toward throttle by a_ each frame.
	     */
	    float appliedThrottle;
	    float throttleStep;
	    float releaseStep;
	    boolean instantThrottle;

	    // Moves the current spin toward the throttle: at once under heavy load,
	    // otherwise in steps (larger steps when the throttle is released)
	    @Override
	    protected final void a_(org.andengine.opengl.util.e mGL, org.andengine.b.a.b camera) {
	    	// With throttleStep 0.1, throttle 1 from 0 takes 10 frames; with releaseStep 0.3,
	    	// going back to 0 from 1 takes 4 frames (0.7, 0.4, 0.1, 0). The brake is released only
	    	// once the applied throttle is exactly 0.
	    	if (appliedThrottle != throttle) {
	    		if (instantThrottle) {
	    			appliedThrottle = throttle;
	    			car.applyThrottle(appliedThrottle);
					if (throttle==0)
						car.releaseBrake();
	        	} else {
		    		// When the target is 0, the release step is used in both directions.
		    		if (throttle==0) {
		    			if (throttle>appliedThrottle) {
		    				appliedThrottle += releaseStep;
			    			if (appliedThrottle>throttle)
			    				appliedThrottle=throttle;
			        	} else
		    			if (throttle<appliedThrottle) {
		    				appliedThrottle -= releaseStep;
			    			if (appliedThrottle<throttle)
			    				appliedThrottle=throttle;
			    		}
		    			car.applyThrottle(appliedThrottle);
		        		if (appliedThrottle==0)
		        			car.releaseBrake();
    		
		    		} else {
		    			if (throttle>appliedThrottle) {
		    				appliedThrottle += throttleStep;
			    			if (appliedThrottle>throttle)
			    				appliedThrottle=throttle;
			        	} else
		    			if (throttle<appliedThrottle) {
		    				appliedThrottle -= throttleStep;
			    			if (appliedThrottle<throttle)
			    				appliedThrottle=throttle;
			    		}
		    			car.applyThrottle(appliedThrottle);
		    		}
	    		}
	    	}
	    	super.a_(mGL, camera);
	    }
	    
	    // Rotates the selected marker around the pivot, or pinch-zooms with two pointers
	    @Override
	    public final boolean a_(org.andengine.input.a.a_2 pTouchEvent) {
	    	
	    	float tai;
	    	// Every touch is ignored unless isActionAllowed(2), which needs STATE_DRIVE.
	    	if (!isActionAllowed(2))
	    		return false;
	    	if (selectedMarker!=null) {
	    		switch(pTouchEvent.e()){
	    		case android.view.MotionEvent.ACTION_DOWN:
	        			// baseAngle is the body angle plus the touch's angle around pivot at
	        			// touch-down, so each move sets baseAngle minus the new angle and the body
	        			// turns with the finger. body and pivot must be set together with
	        			// selectedMarker.
	        			baseAngle = body.getAngle()+(float)java.lang.Math.atan2(pivot.x - pTouchEvent.b(), pivot.y - pTouchEvent.c());
	        			break;
	    		case android.view.MotionEvent.ACTION_UP:
	        			break;
	    		case android.view.MotionEvent.ACTION_MOVE:
	        			tai = (float)java.lang.Math.atan2(pivot.x - pTouchEvent.b(), pivot.y - pTouchEvent.c());
	        			body.setTransform(body.getPosition(),baseAngle-tai);
	        			break;
	    		}
	    	} else {
	    		switch(pTouchEvent.e()){
	    		case android.view.MotionEvent.ACTION_DOWN:
			    			pointerCount++;
			    			switch (pointerCount) {
			    			case 1:
			    				firstPointerId = pTouchEvent.d();
			    				firstTouch.x = pTouchEvent.b();
			    				firstTouch.y = pTouchEvent.c();
			    				break;
			    			case 2:
			    				secondPointerId = pTouchEvent.d();
			    				secondTouch.x = pTouchEvent.b();
			    				secondTouch.y = pTouchEvent.c();
			    				// The pinch starts from the two pointers' distance and the zoom at
			    				// that moment.
			    				pinchStartDistance = secondTouch.dst(firstTouch);
			    				pinchStartZoom = currentZoom;
			    				break;
			    			}
			    			break;
			    	case android.view.MotionEvent.ACTION_UP:
			    			pointerCount--;
			    			if (pointerCount<0)
			    				pointerCount=0;
			    			// Once fewer than two pointers remain, currentZoom takes camera.r(),
			    			// so the next pinch starts from the zoom left by this one.
			    			if (pointerCount<2)
			    				currentZoom = camera.r();
			    			break;
	    		case android.view.MotionEvent.ACTION_MOVE:
	        			if (pointerCount>1) {
	        				boolean tw = false;
	        				if (pTouchEvent.d()==firstPointerId) {
		    					firstTouch.x = pTouchEvent.b();
		    					firstTouch.y = pTouchEvent.c();
			        			tw = true;
			        		} else
	        				if (pTouchEvent.d()==secondPointerId) {
		    					secondTouch.x = pTouchEvent.b();
		    					secondTouch.y = pTouchEvent.c();
			        			tw = true;
			        		}
	        				if (tw) {
				    			// Spreading the fingers 100 pixels beyond the starting distance
				    			// adds 1 to the zoom; the result is clamped to minZoom and
				    			// maxZoom.
				    			tai = pinchStartDistance - firstTouch.dst(secondTouch);
				    			tai = pinchStartZoom-(tai/100);
				    			if (tai>maxZoom)
				    				tai = maxZoom;
				    			else
				    				if (tai<minZoom)
				    					tai = minZoom;
				    			camera.b(tai);
	        				}
		    			}
	        			break;
	    		}
	    	}
	    	return true;
	    }

	    // Loads the polygons of a prop from its XML file, cached by name
	    public final PropShape getPropShape(String propName) {
	    	// The fixtureShapes cache is checked first; the XML is parsed only on a miss, and the
	    	// result is added to the cache.
	    	PropShape shape = ((Adventures4x4Activity) activity).sceneManager.fixtureShapes.findShapeSet(propName);
	    	if (shape == null) {
	    		shape = new PropShape();
	    		int polygonCount = countPolygons("gfx/game/props/" + propName + ".xml");
	    		shape.polygons = new FixtureShapeData[polygonCount];
	    		shape.transformed = new FixtureShapeData[polygonCount];
	    		shape.transformedTwice = new FixtureShapeData[polygonCount];
	    		AssetManager assets = activity.getAssets();
	    		InputStream stream = null;
	    		try {
	    			stream = assets.open("gfx/game/props/" + propName + ".xml");
	    			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	    			parser.setInput(stream, "UTF-8");
	    			if (parser != null) {
	    				int vertexIndex = 0;
	    				int polygonIndex = 0;
	    				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
	    					if (parser.getEventType() == XmlPullParser.START_TAG) {
	    						String tagName = parser.getName();
	    						if (tagName.equals("polygon")) {
	    							// finish the previous polygon before starting a new one
	    							if (polygonIndex != 0) {
	    								mirrorPoints(shape.polygons[polygonIndex - 1].vertices, shape.transformed[polygonIndex - 1].vertices);
	    								reverseVertices(shape.transformed[polygonIndex - 1].vertices, shape.transformedTwice[polygonIndex - 1].vertices);
	    							}
	    							shape.polygons[polygonIndex] = new FixtureShapeData();
	    							// numVertexes sizes all three arrays, so the vertex tags must
	    							// match it.
	    							shape.polygons[polygonIndex].vertices = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
	    							shape.transformed[polygonIndex] = new FixtureShapeData();
	    							shape.transformed[polygonIndex].vertices = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
	    							shape.transformedTwice[polygonIndex] = new FixtureShapeData();
	    							shape.transformedTwice[polygonIndex].vertices = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
	    							polygonIndex++;
	    							vertexIndex = 0;
	    						}
	    						if (tagName.equals("vertex")) {
	    							Vector2[] vertices = shape.polygons[polygonIndex - 1].vertices;
	    							// x and y both end up divided by 32 and multiplied by scale,
	    							// which is 0.41667 for low-resolution scenery and 1 otherwise.
	    							float scale = ((Adventures4x4Activity) activity).lowResScenery ? 0.41667F : 1.0F;
	    							float x = Float.parseFloat(parser.getAttributeValue(null, "x")) / 32.0F * scale;
	    							float y = Float.parseFloat(parser.getAttributeValue(null, "y")) / 32.0F;
	    							vertices[vertexIndex] = new Vector2(x, scale * y);
	    							vertexIndex++;
	    						}
	    					}
	    					parser.next();
	    				}
	    				if (polygonIndex != 0) {
	    					mirrorPoints(shape.polygons[polygonIndex - 1].vertices, shape.transformed[polygonIndex - 1].vertices);
	    					reverseVertices(shape.transformed[polygonIndex - 1].vertices, shape.transformedTwice[polygonIndex - 1].vertices);
	    				}
	    			}
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		} catch (XmlPullParserException e) {
	    			e.printStackTrace();
	    		} finally {
	    			closeStream(stream);
	    		}
	    		((Adventures4x4Activity) activity).sceneManager.fixtureShapes.addShapeSet(propName, shape);
	    	}
	    	return shape;
	    }
}
