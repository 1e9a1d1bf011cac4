package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.FloatMath;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.c.b.c_2;
import org.andengine.c.g.b_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The scene in which a level is played.
 */
public final class LevelScene extends BaseScene implements org.andengine.c.d.c
{

	private static FixtureDef bodyFixtureDef;

	static int maxCargoEffects = 5;

	int detachedWheels;
	public long[] nextSoundTimes;
	public Vehicle car;
	public int state;
	public int levelType;
	public boolean finished;
	public int checkpointMisses;
	public int cargoDamaged;
	public boolean customPhysics;
	ArrayList cargoList;
	HashMap bodyByPart;
	public long goldTime;
	org.andengine.c.f.e hornButton;
	org.andengine.c.f.e carSprite;
	org.andengine.c.f.e[] wheelIndicators;
	public long silverTime;
	public long bronzeTime;
	public int completionPercent;
	int currentRevLevel;
	float accelerationLimit;
	float brakeLimit;
	ArrayList accessories;
	public b_2 buttonLeft;
	public b_2 bodyText;
	float baseY;
	float carY;
	float cargoDistance;
	long lastContactTime;
	public c_2[] cargoBreakEffectSprite;
	public org.andengine.c.b.a.e[] cargoBreakEffectBodies;
	public int cargoBreakEffectIndex;
	public float sparkOffset;
	boolean bronzeBonus, hasSilver, goldBonus;
	int pointsAward;
	public HashMap breakables;
	long driveTime;
	public int pending;
	public boolean cameraLocked;
	boolean bronzeEarned, reachedSilver, goldEarned, unusedFlag, awardedBonus;

	private org.andengine.a.c.a_2 soundTire, soundCrash, soundJump,
			soundHorn, soundBrake, soundBang, metalMetalSound,
			metalStoneSound, metalPlasticSound, plasticPlasticSound;

	int pointerCount;
	org.andengine.d.a.a.a_2 physicsWorld;

	private b_2[] countdownDigits;
	private int finishUnit, goldUnit;
	boolean countdownMode;
	boolean bonusesDisabled;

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
		Cursor recordCursor = db.rawQuery("SELECT Key,Value FROM TrackState "
				+ "WHERE id_track=? AND profile_id="
				+ ((Adventures4x4Activity) this.activity).activeProfile,
				new String[] { String.valueOf(levelPath) });

		if (recordCursor.moveToFirst()) {
			while (!recordCursor.isAfterLast()) {
				// Keys in TrackState: 0 holds the best drive time, 1 the attempt count and 2 the
				// best medal state (0 none, 1 bronze, 2 silver, 3 gold), matching the writes
				// below.
				switch (recordCursor.getInt(0)) {
				case 0: {
					previousBestTime = recordCursor.getLong(1);
					break;
				}
				case 1: {
					// The stored count plus one is written back under key 1 below, so each finish
					// adds one attempt. With no key 1 row it stays 0.
					previousAttempts = recordCursor.getLong(1) + 1;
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

		String message1 = formatTime(previousBestTime);
		bronzeBonus = false;
		hasSilver = false;
		goldBonus = false;
		boolean notFinished = false;
		int pieceMax, checkpointMax;

		switch (levelType) {
		case 1:
		case 2: {
			float fractionDelivered = 0.0f;
			for (int b = 0; b < cargoList.size(); b++) {
				final CarData carData = (CarData) cargoList.get(b);
				if (carData.enabled) {
					fractionDelivered++;
				}
			}

			// For example, 3 of 4 cargo items enabled gives 75. An empty cargoList gives 0/0,
			// which is NaN, and the int cast turns that into 0.
			completionPercent = (int) Math.abs(fractionDelivered
					/ cargoList.size() * 100);

			notFinished = completionPercent < 100;
			// Below 70 percent, silver is blocked. Below 50 percent, bronze is blocked too. For
			// example, 60 percent still allows bronze but not silver or gold.
			pieceMax = completionPercent < 70 ? 1 : 0;
			checkpointMax = completionPercent < 50 ? 1 : 0;
			break;
		}
		default: {
			pieceMax = 0;
			checkpointMax = 0;
		}
		}

		// Any missed checkpoint blocks all three medals, whatever the cargo result.
		if (checkpointMisses > 0) {
			cargoDamaged = checkpointMisses;
			notFinished = true;
			pieceMax = 1;
			checkpointMax = 1;
		}

		// gold
		int goldAward;
		// A medal pays only if the stored state is below it, so each medal pays once per profile
		// and track. For example, with goldUnit 2, a first run under goldTime pays 300 + 200 +
		// 100.
		if (driveTime <= goldTime && prevStateValue < 3 && notFinished == false
				&& bonusesDisabled == false && !customPhysics) {
			goldBonus = true;
			goldAward = goldUnit * 150;
		} else {
			goldAward = 0;
		}
		// silver
		int silverAward;
		if (driveTime <= silverTime && prevStateValue < 2 && pieceMax == 0
				&& bonusesDisabled == false && !customPhysics) {
			hasSilver = true;
			silverAward = goldUnit * 100;
		} else {
			silverAward = 0;
		}
		// bronze
		int bronzeAward;
		if (driveTime <= bronzeTime && prevStateValue <= 0
				&& checkpointMax == 0 && bonusesDisabled == false
				&& !customPhysics) {
			bronzeBonus = true;
			bronzeAward = goldUnit * 50;
		} else {
			bronzeAward = 0;
		}

		int finishAward;
		// A run that meets bronze conditions but earns no new medal bonus, such as a repeat, still
		// gets the finish award.
		if (!goldBonus && !hasSilver && !bronzeBonus && driveTime <= bronzeTime
				&& checkpointMax == 0 && bonusesDisabled == false
				&& !customPhysics) {
			finishAward = finishUnit * 25;
			awardedBonus = true;
		} else {
			finishAward = 0;
		}

		// These flags ignore the stored state and the bonus gates. They drive the statistics, the
		// medal written back and accessory consumption.
		if (driveTime <= goldTime && notFinished == false) {
			goldEarned = true;
		}
		if (driveTime <= silverTime && pieceMax == 0) {
			reachedSilver = true;
		}
		if (driveTime <= bronzeTime && checkpointMax == 0) {
			bronzeEarned = true;
		}

		// When car.finished is set, only the finish award is paid and all medal awards are
		// dropped.
		if (car.finished && customPhysics == false && bonusesDisabled == false) {
			finishAward = finishUnit * 25;
			awardedBonus = true;
			goldAward = 0;
			silverAward = 0;
			bronzeAward = 0;
		}

		pointsAward = finishAward + goldAward + silverAward + bronzeAward;
		SQLiteDatabase db2 = new ProfileDatabaseHelper(
				activity.getBaseContext()).getWritableDatabase();

		if (!countdownMode && !customPhysics && !car.finished) {
			if (goldEarned) {
				((Adventures4x4Activity)this.activity).recordStatistic(0, 1, db2);
			} else if (reachedSilver) {
				((Adventures4x4Activity)this.activity).recordStatistic(1, 1, db2);
			} else if (bronzeEarned) {
				((Adventures4x4Activity)this.activity).recordStatistic(2, 1, db2);
			} else {
				((Adventures4x4Activity)this.activity).recordStatistic(3, 1, db2);
			}
		}

		((Adventures4x4Activity) this.activity).sceneManager.coinDisplay.addCoins(pointsAward);
		((Adventures4x4Activity) this.activity).sceneManager.saveProgress();

		if (!customPhysics) {
			// A stored best time of 0 means no record, so the first run always sets one. After
			// that only a faster time replaces it.
			if (previousBestTime == 0 || previousBestTime > driveTime) {
				db2.execSQL("INSERT OR REPLACE INTO TrackState "
						+ "(profile_id, id_track, Key, Value) "
						+ "VALUES ("
						+ ((Adventures4x4Activity) this.activity).activeProfile
						+ "," + "?," + "0," + "'"
						+ driveTime + "'" + ");",
						new Object[] { String.valueOf(levelPath) });
			}
		}

		db2.execSQL("INSERT OR REPLACE INTO TrackState "
				+ "(profile_id, id_track, Key, Value) " + "VALUES ("
				+ ((Adventures4x4Activity) this.activity).activeProfile + ","
				+ "?," + "1," + "'" + previousAttempts + "'"
				+ ");",
				new Object[] { String.valueOf(levelPath) });

		int newBestState = goldEarned ? 3 : reachedSilver ? 2
				: bronzeEarned ? 1 : 0;

		// The stored medal state only ever rises. A worse run leaves it unchanged.
		if (newBestState > prevStateValue && !customPhysics && !car.finished) {
			db2.execSQL("INSERT OR REPLACE INTO TrackState "
					+ "(profile_id, id_track, Key, Value) " + "VALUES ("
					+ ((Adventures4x4Activity) this.activity).activeProfile
					+ "," + "?," + "2," + "'" + newBestState
					+ "'" + ");",
					new Object[] { String.valueOf(levelPath) });
		}

		if (!customPhysics && !car.finished) {
			((Adventures4x4Activity) this.activity).sceneManager.trackSelect.setTrackMedal(levelPath,
					false, newBestState);
		}
		int cargoDelivered = 0;
		boolean freed = false;

		// Equipped accessories are used up only by a run that earns at least bronze outside
		// countdown mode. Otherwise they are just counted.
		if (!countdownMode && bronzeEarned
				&& !((Adventures4x4Activity) activity).unlimitedAccessories) {
			for (final Accessory accessory : (ArrayList<Accessory>) accessories) {
				if (accessory.equipped && !accessory.consumed) {
					accessory.consumed = true;
					cargoDelivered++;
					db2.execSQL("UPDATE ProfileSettingInt SET SettingValue=SettingValue-1 "
							+ "WHERE profile_id="
							+ ((Adventures4x4Activity) activity).activeProfile
							+ " AND SettingLabel=?" + ";",
							new Object[] { "AccCount" + accessory.accessoryId });

					Cursor numberCargo = db2.rawQuery("SELECT SettingValue "
							+ "FROM ProfileSettingInt "
							+ "WHERE SettingLabel=?"
							+ " AND profile_id="
							+ ((Adventures4x4Activity) activity).activeProfile,
							new String[] { "AccCount" + accessory.accessoryId });

					boolean cargoRemoved = false;
					if (numberCargo.moveToFirst()) {
						if (numberCargo.getInt(0) == 0) {
							cargoRemoved = true;
						}
					}
					numberCargo.close();

					if (cargoRemoved)
						db2.execSQL("DELETE FROM ProfileSettingInt "
								+ "WHERE SettingLabel=?"
								+ " AND profile_id="
								+ ((Adventures4x4Activity) activity).activeProfile,
								new Object[] { "luggage" + accessory.luggageId });

					freed = true;
				}
			}
			// Clamps any AccCount value that the decrements above pushed below zero back to 0.
			db2.execSQL("UPDATE ProfileSettingInt SET SettingValue=0 "
					+ "WHERE profile_id="
					+ ((Adventures4x4Activity) activity).activeProfile
					+ " AND SettingLabel LIKE 'AccCount%' AND SettingValue<0"
					+ ";");
		} else {
			for (final Accessory accessory : (ArrayList<Accessory>) accessories) {
				if (accessory.equipped) {
					cargoDelivered++;
				}
			}
		}

		if (cargoDelivered != 0) {
			((Adventures4x4Activity) activity).recordStatistic(13,
					cargoDelivered, db2);
		}
		db2.close();

		if (freed)
			((Adventures4x4Activity) activity).sceneManager.garage.reloadAccessories();

		String message4 = "\nDriving time\n";
		// A stored time that is not beaten is labelled as the best time. Otherwise the old value
		// is shown as the previous best.
		if (previousBestTime != 0 && previousBestTime <= driveTime) {
			message4 += "Best time\n";
		} else {
			message4 += "Previous best time\n";
		}

		String message5 = "";
		switch (levelType) {
		default: {
			message5 = "\n" + formatTime(driveTime);
			message5 = message5 + "\n";
			if (previousBestTime == 0) {
				message5 = message5 + "--:--";
			} else {
				message5 = message5 + message1;
			}
			break;
		}
		}

		float msgScale = ((Adventures4x4Activity) activity).scaleFactor * 128;
		buttonLeft.a(message4);
		bodyText.b(msgScale + (buttonLeft.y() + buttonLeft.d_4),
				buttonLeft.z());
		bodyText.a(message5);
		bodyText.c(true);

		if (((Adventures4x4Activity) activity).sceneManager.coinDisplay != null) {
			((Adventures4x4Activity) activity).sceneManager.coinDisplay.refresh();
		}
		pending = 0;
		hornButton.c(true);
		cameraLocked = false;
		activity.u().a(
				new org.andengine.b.b.c.b(1.0F, false, new ResultTimerCallback(this)));
	}

	/**
	 * Shows a spark at a fast contact and returns the relative speed at the
	 * contact point, capped at 3.
	 */
	private float handleImpact(Contact object) {
		Vector2 worldHit = object.getWorldManifold().getPoints()[0];
		object.getWorldManifold().getNormal();
		Vector2 velocityA = object.getFixtureA().getBody()
				.getLinearVelocityFromWorldPoint(worldHit);
		velocityA.sub(object.getFixtureB().getBody()
				.getLinearVelocityFromWorldPoint(worldHit));
		float speed = velocityA.len();
		Vector2[] hits = object.getWorldManifold().getPoints();

		if (speed > 1 && hits.length > 0) {
			// The effect sprites form a ring of maxCargoEffects slots. The slot is taken before
			// the index advances and wraps to 0, so the oldest spark is reused.
			int pickContact = cargoBreakEffectIndex++;
			if (cargoBreakEffectIndex >= maxCargoEffects)
				cargoBreakEffectIndex = 0;
			// Contact points are in physics units, and multiplying by 32 places the spark in scene
			// coordinates.
			cargoBreakEffectBodies[pickContact].a(hits[0].x * 32
					- sparkOffset, hits[0].y * 32
					- sparkOffset);
			cargoBreakEffectSprite[pickContact].a(true);
			final c_2 fx = cargoBreakEffectSprite[pickContact];
			a(new org.andengine.b.b.c.b(new SparkHideCallback(this, fx)));
		}

		// Callers get the relative speed at the first contact point, capped at 3.
		return speed > 3 ? 3 : speed;
	}

	private void setStage(final int i) {
		state = i;
		d(true);
		carSprite.b(carY, baseY);
		updateRevSound(baseY);
		car.reset();
		updateButtons();
	}

	/**
	 * Writes the negated vertices of source into destination and reverses
	 * their order.
	 */
	private static void reverseVertices(final Vector2[] source, final Vector2[] destination) {
		int destIndex = destination.length;
		for (final Vector2 sourceVertex : source) {
			// Filling from the end and then reversing again cancels out. With equal lengths,
			// destination[i] ends as -source[i]; for example (1,2),(3,4) becomes (-1,-2),(-3,-4).
			// Negating both axes is a 180-degree turn, so the winding order is kept.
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
		// The message is cut to 50 characters. countdownDigits needs at least 5 entries, and the
		// top line's text is dropped.
		if (message.length() > 50)
			message = message.substring(0, 50);
		for (int i = 0; i < 4; i++) {
			countdownDigits[i].a(countdownDigits[i + 1]
					.n());
		}
		countdownDigits[4].a(message);
	}

	private int countPolygons(final String filename) {
		int count = 0;
		final AssetManager am = activity.getAssets();
		try {
			final InputStream stream = am.open(filename);
			final XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			final XmlPullParser parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");
			if (parser != null) {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						if (parser.getName().equals("fixture")) {

							// A fixture tag without numPolygons makes parseInt throw
							// NumberFormatException, which these catches do not handle.
							count += Integer.parseInt(parser.getAttributeValue(
									null, "numPolygons"));
						}
					}
					parser.next();
				}
			}
		} catch (final IOException e) {
			// On a read or parse error, the count gathered so far is returned.
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Plays the impact sound picked by the two combined flags, at most once
	 * every 400 ms per combination.
	 */
	final void playEffect(final int a, final int b) {
		final long timer = System.currentTimeMillis();
		// Flags are OR-ed, so the same pair in either order maps to the same sound. nextSoundTimes
		// must be longer than the largest combined value.
		final int c = a | b;
		// Each combination has its own 400 ms throttle. Combinations with no case still reset
		// their timer.
		if (nextSoundTimes[c] < timer) {
			nextSoundTimes[c] = timer + 400;
			switch (c) {
			case 1:
				soundTire.e();
				break;
			case 2:
				soundBrake.e();
				break;
			case 3:
				soundCrash.e();
				break;
			case 4:
				metalStoneSound.e();
				break;
			case 5:
				soundJump.e();
				break;
			case 6:
				soundBang.e();
				break;
			case 8:
				plasticPlasticSound.e();
				break;
			case 9:
				soundHorn.e();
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

	public final void applyCollisionDamage(final Contact contact, final Fixture fixture) {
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

		float a = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(
				worldHit).len();
		float compare = contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(
				worldHit).len();
		// Uses the speed of body A at the hit point and falls back to body B's speed when A's is
		// zero.
		a = a == 0 ? compare : a;

		if (a > car.damageSpeedThreshold
				&& lastContactTime < System.currentTimeMillis()) {
			// One 250 ms cooldown covers every wheel, so hits arriving close together after a
			// damaging one are ignored.
			lastContactTime = System.currentTimeMillis() + 250;
			if (a > 5)
				a = 5;
			float speed2 = car.damageFactor * a;
			/* Damage the hit wheel */
			car.wheels[((CarData) fixture.getUserData()).index].health -= speed2;
			updateIndicator(wheelIndicators[((CarData) fixture.getUserData()).index],
					car.wheels[((CarData) fixture.getUserData()).index].health,
					speed2 > 4 ? 0 : 0.5f);
			/* Check if broke */
			if (car.wheels[((CarData) fixture.getUserData()).index].health <= 0) {
				// A wheel breaks only when its health reaches zero from a hit dealing more than 4.
				// A softer finishing blow leaves 0.001, so the next hard hit can break it.
				if (speed2 > 4) {
					if (car.wheels[((CarData) fixture.getUserData()).index].broken == false
							&& !((Adventures4x4Activity) this.activity).sceneManager.settings.cheats.indestructibleWheels) {
						car.wheels[((CarData) fixture.getUserData()).index].broken = true;

						car.wheels[((CarData) fixture.getUserData()).index].tireSprite.h(24);
						car.wheels[((CarData) fixture.getUserData()).index].rimSprite.h(24);
						L();
						car.startIdle((Adventures4x4Activity) this.activity);
						final WheelJoint joint = ((CarData) fixture.getUserData())
								.wheelJoint;
						// The joint reference is cleared before removal is queued, so a later
						// contact on this wheel cannot queue the same joint again. Box2D does not
						// allow destroying a joint while the world is stepping.
						if (joint != null) {
							detachedWheels++;
							((CarData) fixture.getUserData()).wheelJoint = null;
							activity.a(new JointRemoveRunnable(this, joint));
						}
					}
				} else
					car.wheels[((CarData) fixture.getUserData()).index].health = 0.001f;
			} else if (car.wheels[((CarData) fixture.getUserData()).index].health < 10)
				car.showDamageWarning();
		}
	}

	/**
	 * Replaces the broken part with its loose pieces, each a new sprite with
	 * its own physics body placed where it sat on the part.
	 */
	final void spawnBrokenParts(final Fixture fixture,
			final CarData carData) {
		final Vector2 initialVector = fixture.getBody()
				.getWorldCenter();
		for (final SpritePiece piece : (ArrayList<SpritePiece>) ((PieceSheet) breakables
				.get(carData.label)).pieces) {
			final Body body = fixture.getBody();
			final float x = initialVector.x;
			final float y = initialVector.y;
			final org.andengine.c.f.e actingSprite = carData.sprite;
			int pieceIndex = piece.pieceIndex;
			final org.andengine.opengl.c.d.b textureRegion = ((Adventures4x4Activity) activity)
					.propsAssets.a(piece.imageName);

			float baseImageScale = 1;
			if (((Adventures4x4Activity) activity).lowResScenery) {
				baseImageScale = 0.41667f;
			}

			// The offset is the piece's position on the part, measured from the part's centre,
			// scaled by the sprite scale and converted to physics units by dividing by 32.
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
			// This rotates the local offset by the body angle, so pieces land where they sat on a
			// tilted part.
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

			if (pieceIndex == 2) {
				for (final FixtureShapeData poly : loadProps(piece.imageName).fixtures) {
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
				((Fixture) propBody.getFixtureList().get(0))
						.setSensor(true);
			}
			physicsWorld
					.a(new org.andengine.d.a.a.b(prop,
							propBody, true));
			final Vector2 newVector = new Vector2(body
					.getWorldCenter());
			newVector.x += xOffset;
			newVector.y += yOffset;
			// The piece takes the part's angle, and its position is the part's centre plus the
			// rotated offset.
			propBody.setTransform(newVector, body.getAngle());
		}

		physicsWorld.a(carData.wheelBody);
		carData.sprite.c(false);
		c(carData.sprite);
	}
}
