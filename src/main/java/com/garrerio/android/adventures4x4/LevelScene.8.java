package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.andengine.a.c.a_2;
import org.andengine.c.d.c;
import org.andengine.c.f.e;
import org.andengine.c.g.b_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A level scene that loads the level's sounds, end-of-level sprites and fixture definitions, and
 * maps throttle input to the engine rev sound.
 */
public final class LevelScene extends BaseScene implements c {

	// /* fields */
	public Vehicle car;
	public Vector2 cornerBottomLeft;
	public Vector2 cornerTopLeft;
	public Vector2 cornerBottomRight;
	public Vector2 cornerTopRight;
	public Vector2 center;
	public Vector2 backgroundSize;
	public float cameraZoom;
	public float scaleX;
	public long goldTime;
	public long silverTime;
	public long bronzeTime;
	public long[] nextSoundTimes;

	private static final short CATEGORYBIT_WHEEL = 0x0010;
	private static final short CATEGORYBIT_FRAME = 0x0800;
	private static final short CATEGORYBIT_HAZARD = 0x1000;
	private static final short CATEGORYBIT_BUMP = 0x0004;
	private static final short CATEGORYBIT_BALL = 0x0200;
	private static final short CATEGORYBIT_CHILD = 0x0400;
	private static final int MAX_SOUNDS = 15;
	private static final int ENGINE_SOUND_TYPES = 4;
	private static final int ENGINE_SOUND_SUB_TYPES = 6;
	private static FixtureDef ballFixtureDef;
	private static FixtureDef bodyFixtureDef;
	private static FixtureDef frameFixtureDef;
	private static FixtureDef wheelFixtureDef;
	private static FixtureDef childSecondFixtureDef;
	private static FixtureDef bumperFixtureDef;
	private static FixtureDef axleFixtureDef;
	private static FixtureDef flagFixture;
	private static FixtureDef frontTyreFixtureDef;
	private static FixtureDef rearTyreFixtureDef;
	private static FixtureDef chassisFixtureDef;
	private static FixtureDef groundFixtureDef;
	private static FixtureDef hazardFixtureDef;
	private static FixtureDef breakableWallFixtureDef;
	private static FixtureDef dynamicWallFixtureDef;
	HashMap bodyByPart;
	public HashMap objectTypeIds;
	Vector2 pivot;
	Vector2 endVector;

	float speedScaleB;
	float minPosition;
	float maxPosition;
	public b_2 buttonLeft;
	public b_2 bodyText;
	public b_2 buttonUp;
	public b_2 buttonDown;
	Vector2 firstTouch;
	Vector2 forceVector;
	float cargoDistance;
	float lowerThreshold;
	float lowerRate;
	float speedMinYOffset;
	boolean crashed;
	boolean crashed2;
	float throttle;

	boolean isDone;
	boolean isFailed;
	boolean isReset;
	boolean hasStarted;
	boolean isPaused;
	boolean isGameOver;
	boolean isReplaying;

	public ArrayList objectNodes;
	private a_2[] laneSprites;
	a_2[][] laneFrames;
	// sounds effects
	private a_2 soundJump;
	private a_2 soundCrash;
	private a_2 soundHorn;
	private a_2 soundBrake;
	private a_2 metalMetalSound;
	private a_2 metalStoneSound;
	private a_2 metalPlasticSound;
	private a_2 soundTire;
	private a_2 soundBang;
	private a_2 plasticPlasticSound;
	private a_2 lightImpactSound;
	private a_2 heavyImpactSound;
	a_2 scoreHitSound;
	private a_2 beepSound;
	private a_2 goSound;
	private a_2 failSound;
	private a_2 bronzeSound;
	private a_2 goldSound;
	a_2 crunchSound;
	int currentRevLevel;
	private a_2 silenceSound;
	private a_2 silentLoopSound;
	private a_2 cashSound;
	private a_2 airhornSound;
	a_2 axleBreakSound;
	private a_2[] ignitionSounds;
	private a_2 crashSound;
	// the sprites
	private e postForestSprite;
	private e postForestRearSprite;
	private e postCitySprite;
	private e postCityRearSprite;
	private e postDesertSprite;
	private e postDesertRearSprite;
	private e postMountainSprite;
	private e postMountainRearSprite;
	private e hudIcon1;
	private e hudIcon2;
	private e hudIcon3;
	private e cindyFinish0Sprite;
	private e cindyFinish1Sprite;
	private e cindyFinish2Sprite;
	private b_2[] countdownDigits;
	private e cindyStandSprite;
	private e altFlagSprite;
	Random random;

	@Override
	public final void initLevel() {
		countdownDigits = null;
		objectTypeIds = new HashMap();

		// Read the sound map XML into a map from object name to sound bit flag
		InputStream inputStream;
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
							// Each soundid becomes a single bit, so soundid 3 maps to 8. A soundid
							// of 31 or more saturates to Integer.MAX_VALUE in the int cast. A
							// repeated object key keeps the last value read.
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
		}

		// reset the per-sound timestamps
		nextSoundTimes = new long[MAX_SOUNDS];
		// One timestamp per sound slot, with MAX_SOUNDS slots in total, all starting at 0.
		for (int q = 0; q < MAX_SOUNDS; q++) {
			nextSoundTimes[q] = 0;
		}

		loadBreakables();

		random = new Random();
		// The state flags are cleared so that calling initLevel again starts the level from
		// scratch.
		isDone = false;
		isFailed = false;
		isReset = false;
		hasStarted = false;
		isPaused = false;
		isGameOver = false;
		isReplaying = false;
		/*
		 * Load all of the audio files
		 */
		try {
			currentRevLevel = 0;
			// create the engine sound arrays
			laneFrames = new a_2[ENGINE_SOUND_SUB_TYPES][ENGINE_SOUND_TYPES];
			ignitionSounds = new a_2[ENGINE_SOUND_TYPES];
			laneSprites = new a_2[ENGINE_SOUND_TYPES];
			silenceSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/silence.ogg");
			silentLoopSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/silence.ogg");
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
			laneSprites[0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_off.ogg");
			laneFrames[0][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_idle.ogg");
			laneFrames[1][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_1.ogg");
			laneFrames[2][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_2.ogg");
			laneFrames[3][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_3.ogg");
			laneFrames[4][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_4.ogg");
			laneFrames[5][0] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/jeep_rev_5.ogg");
			ignitionSounds[1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_ignition.ogg");
			laneSprites[1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_off.ogg");
			laneFrames[0][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_idle.ogg");
			laneFrames[1][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_1.ogg");
			laneFrames[2][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_2.ogg");
			laneFrames[3][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_3.ogg");
			laneFrames[4][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_4.ogg");
			laneFrames[5][1] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/bike_rev_5.ogg");
			// Engine type 2 has no ignition, off or idle recording, so those slots share the
			// silence sounds. Type 3 is silent at every level.
			ignitionSounds[2] = silenceSound;
			laneSprites[2] = silenceSound;
			laneFrames[0][2] = silentLoopSound;
			laneFrames[1][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_1.ogg");
			laneFrames[2][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_2.ogg");
			laneFrames[3][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_3.ogg");
			laneFrames[4][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_4.ogg");
			laneFrames[5][2] = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/electric_rev_5.ogg");
			ignitionSounds[3] = silenceSound;
			laneSprites[3] = silenceSound;
			laneFrames[0][3] = silentLoopSound;
			laneFrames[1][3] = silentLoopSound;
			laneFrames[2][3] = silentLoopSound;
			laneFrames[3][3] = silentLoopSound;
			laneFrames[4][3] = silentLoopSound;
			laneFrames[5][3] = silentLoopSound;
			lightImpactSound = org.andengine.a.c.b.a(activity
					.u().i(), activity, "audio/thud_small.ogg");
			heavyImpactSound = org.andengine.a.c.b.a(activity
					.u().i(), activity, "audio/thud_large.ogg");
			soundJump = org.andengine.a.c.b.a(
					activity.u().i(), activity, "audio/wood_wood.mp3");
			soundBrake = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/wood_stone.mp3");
			soundCrash = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/wood_metal.mp3");
			soundHorn = org.andengine.a.c.b.a(
					activity.u().i(), activity, "audio/wood_plastic.mp3");
			metalMetalSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/metal_metal.mp3");
			metalStoneSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/metal_stone.mp3");
			metalPlasticSound = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/metal_plastic.mp3");
			soundTire = org.andengine.a.c.b.a(activity.u()
					.i(), activity, "audio/stone_stone.mp3");
			soundBang = org.andengine.a.c.b.a(activity.u()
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
			// Only slots that hold their own recording are set to loop here. Slots holding
			// silentLoopSound were already set to loop above.
			laneFrames[0][0].a(true);
			laneFrames[1][0].a(true);
			laneFrames[2][0].a(true);
			laneFrames[3][0].a(true);
			laneFrames[4][0].a(true);
			laneFrames[5][0].a(true);
			laneFrames[0][1].a(true);
			laneFrames[1][1].a(true);
			laneFrames[2][1].a(true);
			laneFrames[3][1].a(true);
			laneFrames[4][1].a(true);
			laneFrames[5][1].a(true);
			laneFrames[1][2].a(true);
			laneFrames[2][2].a(true);
			laneFrames[3][2].a(true);
			laneFrames[4][2].a(true);
			laneFrames[5][2].a(true);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}



		pivot = new Vector2();
		endVector = new Vector2();
		objectNodes = new ArrayList();
		// The loop body runs exactly once, so objectNodes starts with a single BodyUserData.
		for (int i = 0; i <= 0; i++) {
			objectNodes.add(new BodyUserData(this));
		}

		/*
		 * sprites for the end of the level
		 */
		cindyStandSprite = new e(0, 0, ((Adventures4x4Activity) activity).propsAssets
				.a("cindy_stand.png"), activity.v());
		altFlagSprite = new e(0, 0, ((Adventures4x4Activity) activity).propsAssets
				.a("sid_stand.png"), activity.v());
		hudIcon1 = new e(spriteX, spriteY,
				((Adventures4x4Activity) activity).assetsLoader.a("sid_finish_0.png"),
				activity.v());
		hudIcon2 = new e(spriteX, spriteY,
				((Adventures4x4Activity) activity).assetsLoader.a("sid_finish_1.png"),
				activity.v());
		hudIcon3 = new e(spriteX, spriteY,
				((Adventures4x4Activity) activity).assetsLoader.a("sid_finish_2.png"),
				activity.v());
		hudIcon1.h(2);
		hudIcon2.h(2);
		hudIcon3.h(2);

		cindyFinish0Sprite = new e(spriteX, spriteY,
				((Adventures4x4Activity) activity).assetsLoader.a("cindy_finish_0.png"),
				activity.v());
		cindyFinish1Sprite = new e(spriteX, spriteY,
				((Adventures4x4Activity) activity).assetsLoader.a("cindy_finish_1.png"),
				activity.v());
		cindyFinish2Sprite = new e(spriteX, spriteY,
				((Adventures4x4Activity) activity).assetsLoader.a("cindy_finish_2.png"),
				activity.v());
		cindyFinish0Sprite.h(2);
		cindyFinish1Sprite.h(2);
		cindyFinish2Sprite.h(2);

		postForestSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_forest.png"), activity.v());
		postForestRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_forest_rear.png"), activity.v());
		postCitySprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_city.png"), activity.v());
		postCityRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_city_rear.png"), activity.v());
		postDesertSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_desert.png"), activity.v());
		postDesertRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_desert_rear.png"), activity.v());
		postMountainSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_mountain.png"), activity.v());
		postMountainRearSprite = new e(0, 0,
				((Adventures4x4Activity) activity).propsAssets
						.a("endlevel_post_mountain_rear.png"), activity.v());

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
		postForestRearSprite.f((32 / (float) postForestRearSprite.e_4)
				* (1.3f));

		postForestSprite.f((32 / (float) postForestSprite.e_4)
		 * (1.3f));
		postCityRearSprite.f((32 / (float) postCityRearSprite.e_4)
				* (1.3f));

		postCitySprite.f((32 / (float) postCitySprite.e_4)
		 * (1.3f));
		postDesertRearSprite.f((32 / (float) postDesertRearSprite.e_4)
				* (1.3f));

		postDesertSprite.f((32 / (float) postDesertSprite.e_4)
		 * (1.3f));
		postMountainRearSprite.f((32 / (float) postMountainRearSprite.e_4)
				* (1.3f));

		postMountainSprite.f((32 / (float) postMountainSprite.e_4)
		 * (1.3f));
		
	
		buttonLeft=null;
		bodyText = null;
		buttonUp = null;
		buttonDown = null;
		firstTouch = new Vector2();
		forceVector = new Vector2();
		bodyByPart = new HashMap();

		wheelFixtureDef = org.andengine.d.a.a.d.a(1, 0.99f, CATEGORYBIT_WHEEL, (short) 7739);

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

		float borderY=((LevelBounds)activity.u().d().d).borderY;
		float borderX=((LevelBounds)activity.u().d().d).borderX;
		// The four corners are inset from the scene edges by borderX and borderY.
		cornerBottomLeft = new Vector2(borderX, borderY);
		cornerTopLeft = new Vector2(borderX, sceneHeight - borderY);
		cornerBottomRight = new Vector2(sceneWidth -borderX, borderY);
		cornerTopRight = new Vector2(sceneWidth -borderX, sceneHeight - borderY);
		center = new Vector2(sceneWidth / 2, sceneHeight / 2);
		// backgroundSize is the scene minus a border on each side.
		backgroundSize = new Vector2(sceneWidth-(borderX*2), sceneHeight-(borderY*2));
		
		// For example, a scene width of 800 with borderX 40 gives 720 / 800 = 0.9. cameraZoom is
		// the same ratio taken on the height.
		scaleX = (backgroundSize.x / sceneWidth);
		cameraZoom = backgroundSize.y / sceneHeight;
		// The medal times start at 0 on every initialisation.
		goldTime = 0;
		silverTime = 0;
		bronzeTime = 0;
	}

	// clamps the throttle and switches the engine rev sound to match it
	public final void updateRevSound(float throttle) {
		float revValue = 0;

		// Input is clamped to [minPosition, maxPosition] before any threshold test, so
		// out-of-range touches act like the nearest end.
		if (throttle < minPosition){
			throttle = minPosition;
		} else if (throttle > maxPosition){
			throttle = maxPosition;
		}

		// While crashed, the sound and this.throttle are left untouched. Only the dead zone
		// between lowerThreshold and speedMinYOffset counts as released, and any other input is
		// blocked.
		if(crashed){
			if (throttle >= lowerThreshold && throttle < speedMinYOffset) {
				car.onThrottleReleased();
			} else {
				car.onThrottleBlocked();
			}
		} else 
		if (throttle < lowerThreshold) {
			// Below lowerThreshold the difference is negative, so with a positive lowerRate
			// this.throttle is negative. For example, throttle 0.2, lowerThreshold 0.5 and
			// lowerRate 10 give -3, which is negated to rev level 3.
			revValue = (throttle - lowerThreshold) * lowerRate;
			// With crashed2 set, the throttle value is not stored, but the rev sound below still
			// follows the input.
			if(!crashed2) {
				this.throttle = revValue;
			} else {
				car.onThrottleBlocked();
			}
			// clip the rev level
			revValue = 0 - revValue;
			// Levels below 5 are truncated to whole numbers before the next check, so a magnitude
			// in (0, 1) becomes 0 and is then raised to 1. This branch therefore only yields
			// levels 1 to 5, which keeps the index inside the six rows of laneFrames.
			revValue = (revValue > 5) ? 5 : (int) revValue;
			revValue = (revValue <= 0) ? 1 : revValue;

			// The sound is swapped only when the level changes, so a steady throttle leaves the
			// current loop running instead of restarting it each call.
			if (currentRevLevel != revValue) {
				laneFrames[currentRevLevel][car.engineType].f();
				laneFrames[(int) revValue][car.engineType].e();
				currentRevLevel = (int) revValue;
			}
		// apply rev engine sound for throttle
		} else 
		if (throttle > speedMinYOffset) {
			// Same scaling above the dead zone. For example, throttle 0.8, speedMinYOffset 0.5 and
			// speedScaleB 10 give 3, which is stored as throttle 3 and rev level 3.
			revValue = (throttle - speedMinYOffset) * speedScaleB;
			if(!crashed2) {
				this.throttle = revValue;
			} else {
				car.onThrottleBlocked();
			}
			// clip the rev level
			revValue = (revValue > 5) ? 5 : (int) revValue;
			revValue = (revValue <= 0) ? 1 : revValue;

			if (currentRevLevel != revValue) {
				laneFrames[currentRevLevel][car.engineType].f();
				laneFrames[(int) revValue][car.engineType].e();
				currentRevLevel = (int) revValue;
			}
		}
		else {
			// The dead zone between the two thresholds is the only place level 0 (idle) is
			// selected and throttle is zeroed.
			if (currentRevLevel != 0) {
				laneFrames[currentRevLevel][car.engineType].f();
				laneFrames[0][car.engineType].e();
				currentRevLevel = 0;
			}
			this.throttle = 0;
			car.onThrottleReleased();
		}

	}

}
