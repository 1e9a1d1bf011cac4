package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.andengine.c.f.e;
import org.andengine.d.a.a.a_2;
import org.andengine.d.a.a.d;

public final class LevelScene extends BaseScene implements org.andengine.c.d.c {

	public float gravityScale;

	a_2 physicsWorld;

	e healthUnderlay, backgroundSprite;

	private static FixtureDef bumperFixtureDef;
	private static FixtureDef chassisFixtureDef;
	private static FixtureDef ballFixtureDef;
	private static FixtureDef childSecondFixtureDef;
	private static FixtureDef frameFixtureDef;
	private static FixtureDef frontTyreFixtureDef;
	private static FixtureDef flagFixture;
	private static FixtureDef axleFixtureDef;
	private static FixtureDef hazardFixtureDef;

	private static FixtureDef groundWallFixtureDef;
	private static FixtureDef dynamicWallFixtureDef;
	private static FixtureDef breakableWallFixtureDef;
	private static FixtureDef groundFixtureDef;

	public String actionUrl;

	public Vehicle car;

	ArrayList bodyList;
	boolean debug;

	long startTime;

	float cargoDistance;

	int objectsSmashed;

	LevelEntry levelScene;

	/**
	 * calculate the relative speed of the two bodies
	 * at the first contact point
	 */
	public static float relativeSpeed(Contact contact) {

		// Only the first manifold point is used; the velocity at that point includes each body's
		// rotation, so spinning bodies differ from their centre speed.
		Vector2 c = contact.getWorldManifold().getPoints()[0];
		Vector2 result = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(c);
		// The result is the magnitude of A's velocity minus B's at the point, so it never depends
		// on which fixture is A.
		result.sub(contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(c));

		return result.len();

	}

	private Vehicle createBall(final int ballIndex, boolean passenger, Vehicle focussedVehicle) {
		Vehicle v = new Vehicle(focussedVehicle == null ? groundFixtureDef : ballFixtureDef,
				focussedVehicle == null ? chassisFixtureDef : childSecondFixtureDef, bumperFixtureDef, flagFixture,
				axleFixtureDef, frameFixtureDef, ballFixtureDef, hazardFixtureDef);

		v.loadVehicle((Adventures4x4Activity) activity, ballIndex, physicsWorld, this, passenger, focussedVehicle,
				gravityScale);

		if (focussedVehicle == null) {
			car = v;
		}

		return v;

	}

	/**
	 * format the time in seconds as mm:ss
	 */
	private static String formatTime(long time) {
		String value;
		// One hour or more does not fit mm:ss, so a placeholder is shown instead.
		if (time >= 60 * 60) {
			value = "--:--";
		} else {
			long minutes = time / 60;
			long seconds = time % 60;
			// Each field is zero-padded to two digits, e.g. 125 seconds gives "02:05" and 605
			// gives "10:05".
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
		final int segmentType = closed ? path.points[0].type : path.points[i + 1].type;
		// At least two points are needed; i2 is the index of the last point and is used
		// inclusively.
		if (i2 - i > 0) {
			if (closed) {
				// For a closed path the last index is left out of the loop, and the closing
				// segment below joins point i2 back to point 0.
				i2--;
			}
			for (; i < i2; i++) {
				// Pixel positions are divided by 32 to get physics-world units.
				createWallSegment(new Vector2(path.points[i].position.x / 32, path.points[i].position.y / 32), new Vector2(
						path.points[i + 1].position.x / 32, path.points[i + 1].position.y / 32), segmentType);
			}

			// extend the last point with a horizontal wall
			if (closeStart) {
				// After the loop i equals i2, so this starts at the last point used.
				final Vector2 start = new Vector2(path.points[i2].position.x / 32, path.points[i2].position.y / 32);
				// The extension runs 20 units (640 pixels) to the right at the same height.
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

		// Every segment is a static body; the type only selects the fixture definition, and
		// unknown types fall back to frontTyreFixtureDef.
		switch (segmentType) {
			// ground
			case 0:
				d.a(physicsWorld, start, end, BodyType.StaticBody, groundWallFixtureDef);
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
		String baseUrl = ((Adventures4x4Activity) scene.activity).getServerUrl();
		if (baseUrl != null) {
			String url = baseUrl + "../object_pos.php";
			String params = "levelid=" + scene.levelId;
			int count = 0;
			for (Body body : (Iterable<Body>) scene.physicsWorld.e()) {
				if (body.getType() == BodyType.DynamicBody) {
					((Fixture) body.getFixtureList().get(0)).getFilterData();
					CarData fixtureData = (CarData) ((Fixture) body.getFixtureList().get(0)).getUserData();
					BodyUserData bodyData = (BodyUserData) body.getUserData();
					// Some bodies carry their CarData on the second fixture, so that one is tried
					// when the first has none.
					if (fixtureData == null && body.getFixtureList().size() > 1 && body.getFixtureList().get(1) != null) {
						fixtureData = (CarData) ((Fixture) body.getFixtureList().get(1)).getUserData();
					}
					// Bodies without both kinds of user data are skipped and do not advance the
					// obj numbering.
					if (fixtureData != null && bodyData != null) {
						String x = BigDecimal.valueOf(body.getWorldCenter().x).toPlainString();
						String y = BigDecimal.valueOf(body.getWorldCenter().y).toPlainString();
						// Radians are converted to degrees, e.g. 1.5707964 gives about 90;
						// toPlainString keeps small values out of exponent notation.
						String angle = BigDecimal.valueOf(body.getAngle() * 57.29577951308232).toPlainString();
						// Each entry has the form objN=id,x,y,angle, numbered from 0 without gaps.
						params = params + "&obj" + count + "=" + bodyData.id + "," + x + "," + y + "," + angle;
						count++;
					}
				}
			}
			// With nothing to report, no request is made.
			if (count == 0) {
				scene.activity.runOnUiThread(new NoObjectsToSendRunnable(scene));
				return;
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
				// Success is reported only after the whole response has been read; the content
				// itself is not used.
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
			}
		}
	}

	/**
	 * We have a chain of bodies.. apply these flags to all of them
	 * @param rootBody
	 * @param flags
	 */
	private void applyBodyFlags(BodyUserData rootBody, final int flags) {

		// Flags are a bitmask: 1 destroy, 2 make dynamic, 4 make static, 8 break, 16 dynamic
		// scenery, 32 show the action URL. Several bits can apply to each body, in that order.
		for (BodyUserData data : rootBody.chain) {

			// the chain ends at the first null
			if (data == null) {
				break;
			}

			final Body body = data.body;
			final int dataType = flags;

			if ((dataType & 1) == 1) {

				// The destroyed flag keeps the same body from being queued for destruction twice.
				if (!data.destroyed) {
					if (!debug) {
						pushMessage("Object destroy");
					}
					data.destroyed = true;
					data.entity.c(false);

					activity.a(new DestroyBodyRunnable(this, body));
				}
			}

			if ((dataType & 2) == 2) {
				if (!debug) {
					pushMessage("Object convert to dynamic");
				}
				activity.a(new ConvertToDynamicRunnable(this, body));
			}

			if ((dataType & 4) == 4) {
				if (!debug) {
					pushMessage("Object convert to static");
				}
				activity.a(new ConvertToStaticRunnable(this, body));
			}

			if ((dataType & 8) == 8) {
				// Breaking needs a fixture whose user data is CarData.
				if (data.body.getFixtureList().size() > 0) {
					if (!debug) {
						pushMessage("Breaking object");
					}
					final Fixture fixture = (Fixture) data.body.getFixtureList().get(0);
					final CarData cargoData = (CarData) fixture.getUserData();
					cargoData.hidden = false;
					activity.a(new BreakFixtureRunnable(this, fixture, cargoData));

				} else {
					if (!debug) {
						pushMessage("Break defined on unbreakable object");
					}
				}
			}

			if ((dataType & 16) == 16) {
				if (!debug) {
					pushMessage("Object convert to dynamic scenery");
				}
				activity.a(new ConvertToDynamicSceneryRunnable(this, body));
			}

			if ((dataType & 32) == 32) {
				if (actionUrl != null && !actionUrl.equals("")) {
					this.showMessage(actionUrl);
				}
			}
		}
	}

	private void updateIndicator(e sprite, float maxSpeed, float maxHealth) {
		healthUnderlay.a(1.0f, maxHealth, maxHealth);

		// Colour bands rise with speed; above 80 the colour is left unchanged.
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

}
