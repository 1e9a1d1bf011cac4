/*
 * Builds a drivable vehicle in a Box2D world from XML assets and the active profile's upgrade rows
 * in SQLite, then drives it at run time. The constructor only stores fixture definitions; build
 * must run next, because it fills wheels, chassisBody, the puppet tree, the face sprites, the
 * joint arrays and the smoke and oil objects that every later call reads. build reads vehicle XML,
 * applies upgrades, creates the chassis, wheels, accessory limbs and driver puppet, and optionally
 * a rope to a parent vehicle or a trailer. applyThrottle, brake, releaseBrake and stopEngine set
 * wheel joint motors from the shared throttle and brakeTorque values. The expression methods share
 * isWorried, isConcerned, flashing and hidden, and setRagdoll and setCharacterHidden walk the
 * puppet tree recursively.
 */
package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.FloatMath;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.c.b.c_2;
import org.andengine.c.e.a;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class Vehicle {
	/**
	 * Next free slot in limbJoints, advanced by buildPuppetLimb for each revolute base-anchor
	 * joint and reset to 0 by build; limbJoints has four slots, so a puppet file may give at most
	 * four such joints.
	 */
	int jointIndex;
	/**
	 * Next free slot in weldJoints, advanced for each welded base anchor; the same four-slot limit
	 * applies.
	 */
	int weldJointIndex;
	/**
	 * Set by setFinished; while true, flashAngry and setConcerned do nothing. setWorried does not
	 * check it.
	 */
	boolean disabled;
	/**
	 * Revolute base-anchor joint of the limb whose specialjoint is "torso"; it stays unset when
	 * that anchor is welded.
	 */
	public RevoluteJoint torsoJoint;
	/**
	 * Joint between the "elbow" limb and its parent, recorded only when that joint is revolute
	 * rather than welded.
	 */
	public RevoluteJoint elbowJoint;
	/**
	 * Joint between the "neck" limb and its parent, recorded only on the revolute path; setWorried
	 * drives its motor under the same conditions that create it.
	 */
	public RevoluteJoint neckJoint;
	/**
	 * World points computed once in build with the chassis at angle 0; a towed vehicle reads its
	 * parent's towHitchPoint as the far end of its rope, so the parent must be built first.
	 */
	public Vector2 towHitchPoint, towShacklePoint, trailerAnchor;
	public c_2 blackSmoke, whiteSmoke, oilDrip;
	/**
	 * flashing and flashEndTime form the timed angry face: flashAngry sets the end 500 ms ahead,
	 * and only updateExpression ends the flash once the clock passes it.
	 */
	boolean flashing;
	long flashEndTime;
	/**
	 * Taken from the ghost-driver unlock in buildPuppet; while true, every face sprite is kept off
	 * and setCharacterHidden hides the limbs whatever it is passed.
	 */
	boolean hidden;
	/**
	 * chassisScale is 32 × chassisLength over the chassis layer's b(), so pixel × chassisScale /
	 * 32 gives metres; with b() of 256 and a 4 m chassis it is 0.5, and 256 × 0.5 / 32 = 4.
	 * chassisHeight is in metres; groundClearance is fixed at 0.5 m by build.
	 */
	private float chassisScale, chassisHeight, groundClearance;
	public int soundType;
	/**
	 * Chassis layer dimensions in texture pixels; the halves are the pixel origin that wheel
	 * positions and layer offsets are measured against.
	 */
	private float chassisWidthPx, chassisHeightPx;
	private float halfWidthPx, halfHeightPx;
	/**
	 * Tow hitch and shackle in chassis texture pixels from the chassis's left and bottom edges,
	 * (0, 0) when the XML gives no pair.
	 */
	private Vector2 towHitch;
	/**
	 * Motor speed in rad/s per unit of throttle input; from the throttlex attribute, 1 by default,
	 * and 0 after stopEngine.
	 */
	private float throttle;
	private Vector2 towShackle;
	/**
	 * True while building a towed vehicle; it changes which filter and user data
	 * createPolygonFixture gives chassis polygons.
	 */
	private boolean hasParent;
	private float chassisY;
	/**
	 * -1 with no brake upgrade, 0 or 1 from brake options 3 or 4; it selects how brakeTorque is
	 * raised after the chassis mass is known.
	 */
	private int brakeUpgrade;
	private float brakeTorque;
	/**
	 * Driver seat as fractions of chassis length and height measured from the chassis's left and
	 * bottom edges; 0.5 and 0.5 is the chassis centre.
	 */
	private float seatOffsetX, seatOffsetY;
	/**
	 * Passed as the outfit number, so the puppet file is puppet/puppet_<character>_<pose>.xml.
	 */
	private int pose;
	/**
	 * Tyre size in whole inches, 24 by default; only a tyre row in the profile changes it, not the
	 * XML default_tyre attribute.
	 */
	private int tyreSize;
	/**
	 * Divides the engine option's power; with the default 10, power 10 doubles every wheel's
	 * power.
	 */
	private float enginePowerDivider;
	/**
	 * Name-less limb standing for the chassis: its body is chassisBody and its size is the chassis
	 * size, so accessory anchors are measured against the chassis.
	 */
	private PuppetLimb rootLimb;
	/**
	 * Pixel offsets per layer number from layerpos tags; ten entries, so layer numbers must be 0
	 * to 9, although only layers 0 to 3 get sprites.
	 */
	private Vector2[] layerOffsets;	
	/**
	 * Index of the layer whose sprite becomes the physics body; 2 unless a layerpos tag carries a
	 * chassisLayer attribute.
	 */
	private int chassisLayer;
	/**
	 * Root of the driver's limb tree; set only for a vehicle built without a parent.
	 */
	PuppetLimb puppet;
	public org.andengine.c.f.e chassisSprite;
	public Body chassisBody;
	/**
	 * Chassis length in metres from length_in_m; a towed vehicle's wheels use the parent's value
	 * so that both share the same x reference.
	 */
	float chassisLength;
	public boolean noAwards;
	/**
	 * When true, limbs use exposedLimbFixtureDef, get their own collision polygons, and keep
	 * revolute joints even with simplePhysics on.
	 */
	public boolean exposedCharacter;
	/**
	 * Sized by the count attribute of the wheels tag; every powered-wheel call walks all entries,
	 * so each slot must be filled by a wheel tag.
	 */
	public Wheel[] wheels;
	public float gripFactor;
	public int layerOffset;
	public org.andengine.c.f.e topLayerSprite;
	/**
	 * Defaults are set in build (factor 1 and threshold 3 for wheels, threshold 1 and factor 5 for
	 * engine and drivetrain) and then changed by profile options in categories 5 and 7.
	 */
	public float wheelDamageFactor, wheelDamageThreshold, drivetrainDamageThreshold, engineDamageThreshold, engineDamageFactor, drivetrainDamageFactor;
	/**
	 * neutralSprite is the neck limb's animated sprite, so the neck limb must come from an atlas
	 * entry; the other three are extra sprites attached to the neck body.
	 */
	public org.andengine.c.f.a_2 neutralSprite;
	public org.andengine.c.f.e angrySprite, concernedSprite, worriedSprite;
	/**
	 * Each flag is only ever set to true, by setWorried and setConcerned; build clears both.
	 * Worried takes priority over concerned in updateExpression.
	 */
	boolean isWorried;
	boolean isConcerned;
	/**
	 * Fixed arrays of four, filled through jointIndex and weldJointIndex as base anchors are
	 * built.
	 */
	public RevoluteJoint[] limbJoints;
	public WeldJoint[] weldJoints;
	private FixtureDef chassisFixtureDef, wheelFixtureDef, hullFixtureDef, trailerBarFixtureDef, trailerFixtureDef, limbFixtureDef, ropeFixtureDef, exposedLimbFixtureDef;
	boolean ready;
	/**
	 * Only recorded: the level clears it while it assembles the rest of the level.
	 */
	boolean enabled;
	/**
	 * Holds the driver's balance joint in its neutral setting whatever the tilt.
	 */
	public boolean balanceLocked;
	
	/**
	 * The parameter order differs from the field order: the fourth argument is the limb definition
	 * and the fifth the trailer bar's.
	 */
	public Vehicle(FixtureDef cfdef, FixtureDef wfdef, FixtureDef hfdef, FixtureDef lfdef, FixtureDef tbfdef, FixtureDef rfdef, FixtureDef tfdef, FixtureDef efdef) {
		chassisFixtureDef = cfdef;
		wheelFixtureDef = wfdef;
		hullFixtureDef = hfdef;
		trailerBarFixtureDef = tbfdef;
		trailerFixtureDef = tfdef;
		limbFixtureDef = lfdef;
		ropeFixtureDef = rfdef;
		exposedLimbFixtureDef = efdef;
		ready = false;
	}
	
	/**
	 * Returns null and adds nothing when ptsVector is null, which loadFixtureDef relies on for the
	 * first polygon tag. Box2D polygons take 3 to 8 vertices.
	 */
	private Fixture createPolygonFixture(Body body, Vector2[] ptsVector, FixtureDef overrideDef, int filterGroup) {
		Fixture returnFixture = null;
		if (ptsVector != null) {
			PolygonShape polygonShape = new PolygonShape();
            polygonShape.set(ptsVector);
            FixtureDef polygonFixtureDef = new FixtureDef(); //Fixture definition.
            polygonFixtureDef.shape = polygonShape; //Assigning the shape to our fixture.
            polygonFixtureDef.isSensor = false;
            // Every loaded chassis polygon starts at density 0.1; the hull strip in build carries
            // most of the chassis mass.
            polygonFixtureDef.density = 0.1f; //The fixture is not so dense.
            
            // An override replaces filter and sensor flag; a towed vehicle without one gets the
            // chassis filter; otherwise the filter stays at the FixtureDef default.
            if (overrideDef != null) {
            	polygonFixtureDef.filter.categoryBits = overrideDef.filter.categoryBits;
            	polygonFixtureDef.filter.maskBits = overrideDef.filter.maskBits;	
            	polygonFixtureDef.isSensor = overrideDef.isSensor;
            } else if (hasParent) {
            	polygonFixtureDef.filter.categoryBits = chassisFixtureDef.filter.categoryBits;
            	polygonFixtureDef.filter.maskBits = chassisFixtureDef.filter.maskBits;	
            }
            
            returnFixture = body.createFixture(polygonFixtureDef);//This is the actual binding of fixture and body.
            
            // Group tags are only given on a vehicle without a parent, so a towed chassis has no
            // bumper or tyretop data on its polygons.
            if (!hasParent) {
                // Groups 1 and 2 both get bumper data whose wheelBody is the chassis body, told
                // apart only by ownerId 9 or 10.
                if (filterGroup == 1) {
                	CarData ptsData = new CarData(Integer.valueOf(2), "front bumper");
                	returnFixture.setUserData(ptsData);
                	ptsData.wheelBody = body;
                	ptsData.ownerId = 9;
                } else if (filterGroup == 2) {
                	CarData ptsData = new CarData(Integer.valueOf(2), "front bumper");
                	returnFixture.setUserData(ptsData);
                	ptsData.wheelBody = body;
                	ptsData.ownerId = 10;
                } else if (filterGroup == 3) {  
                	// A fixture's new density only reaches the body's mass on resetMassData, which
                	// build calls for the chassis after all fixtures exist.
                	returnFixture.setDensity(0.0001f);
                	returnFixture.setUserData(new CarData(1, Integer.valueOf(8), "tyretop"));
                	returnFixture.setSensor(true);
                }
            }
		}
		return returnFixture;
	}
	
	/* Reads the polygon nodes of a fixture definition XML asset and adds one fixture per polygon to the body.
	 * The last polygon is created with the override definition, if one is given.
	 */
	private Fixture loadFixtureDef(Adventures4x4Activity activity, String filename, Body body, float scale, FixtureDef overrideDef) {
		Fixture returnFixture = null;
		AssetManager assets = activity.getAssets();
		InputStream is = null;
		try {
			is = assets.open(filename);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");

			// vecs holds the polygon still being filled; each polygon tag first flushes the
			// previous one, and the last is flushed after the loop.
			Vector2[] vecs = null;
			int vertIndex = 0;
			int filterGroup = 0;
			int prevFilterGroup = -1;

			if (parser != null) {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("fixture")) {
							Integer.parseInt(parser.getAttributeValue(null, "numPolygons"));
							filterGroup = Integer.parseInt(parser.getAttributeValue(null,"filter_groupIndex"));
						}
						if (name.equals("polygon")) {
							// The group is applied one polygon late so that each polygon keeps the
							// group active when it started. With fixture group 1 holding polygons
							// A and B, then fixture group 3 holding C: at A the null flush does
							// nothing; at B, A is made with 1; at C, B is made with 1 even though
							// group is now 3; after the loop C is made with 3.
							if (prevFilterGroup == -1) {
								prevFilterGroup = filterGroup;
							}
							createPolygonFixture(body, vecs, null, prevFilterGroup);	
							prevFilterGroup = filterGroup;
							// The numVertexes attribute must match the vertex tags that follow, or
							// the array index runs past its end.
							vecs = new Vector2[Integer.parseInt(parser.getAttributeValue(null, "numVertexes"))];
							vertIndex = 0;
						}
						if (name.equals("vertex")) {
							// Vertex pixels are turned into metres by scale / 32: with scale 0.5,
							// x = 64 gives 1.0 m.
							vecs[vertIndex++] = new Vector2(Float.parseFloat(parser.getAttributeValue(null, "x")) * scale / 32, Float.parseFloat(parser.getAttributeValue(null, "y")) * scale / 32);
						}
					}
					parser.next();
				}
				// Only the last polygon gets overrideDef, and only its fixture is returned; a file
				// with no polygon returns null.
				return createPolygonFixture(body, vecs, overrideDef, prevFilterGroup);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// Runs on both the return and the error paths; after an IO or parse error the method
			// returns null.
			LevelScene.closeStream(is);
		}
		return returnFixture;
	}
	
	/**
	 * Builds the driver's limb tree from one XML file and returns its first limb, or null on an IO
	 * or parse error. Nesting depth decides parenthood, so limb tags must be nested directly
	 * inside one another.
	 */
	private PuppetLimb loadPuppet(Adventures4x4Activity activity, int character, int outfit) {
		PuppetLimb returnLimb = null;
		AssetManager assets = activity.getAssets();
		InputStream is = null;
		try {
			int prevDepth = -1;
			is = assets.open("puppet/puppet_" + character + "_" + outfit + ".xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");

			if (parser != null) {
				PuppetLimb prevLimb = null;		// parent of the next limb
				PuppetLimb newLimb = null;		// last limb read
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("limb")) {
							// Depth trace: a root at depth 2 follows prevDepth -1 and takes
							// prevLimb = newLimb = null; a limb at depth 3 takes the root as
							// parent; another at 3 shares it; going from depth 4 back to 3 climbs
							// one step from the depth-3 parent to its depth-2 parent.
							if (parser.getDepth() == prevDepth) {
						        // sibling of the previous limb: same parent
							} else if (parser.getDepth() > prevDepth) {
						        // child of the previous limb
								prevLimb = newLimb;
							} else {
						        // parent or higher ancestor level: go back up the tree from the previous parent
								int levels = prevDepth - parser.getDepth();
						        for (int i=0; i<levels; i++) {
						        	prevLimb = prevLimb.parent;
						        }
							}
					
							// zIndex starts at 12 and only a zindex attribute changes it.
							newLimb = new PuppetLimb(this, prevLimb); 
							newLimb.zIndex = 12;
							if (returnLimb == null) {
								returnLimb = newLimb;
							}
							newLimb.name = parser.getAttributeValue(null, "name");
							// Names "elbow", "neck" and "torso" are recognised in buildPuppetLimb;
							// other values have no effect there.
							newLimb.specialJoint = parser.getAttributeValue(null, "specialjoint");
							
							// Limits are in degrees, converted to radians when joints are built;
							// either bound alone turns on hasLimit and the other keeps its
							// default.
							String ccwrotatelimitlower = parser.getAttributeValue(null, "ccwrotatelimitlower");
							if (ccwrotatelimitlower != null) {
								newLimb.hasLimit = true;
								newLimb.lowerLimit = Float.parseFloat(ccwrotatelimitlower);
							}
							String ccwrotatelimitupper = parser.getAttributeValue(null, "ccwrotatelimitupper");
							if (ccwrotatelimitupper != null) {
								newLimb.hasLimit = true;
								newLimb.upperLimit = Float.parseFloat(ccwrotatelimitupper);
							}
							
							// Ragdoll limits replace the normal limits only when setRagdoll runs.
							String ragccwrotatelimitlower = parser.getAttributeValue(null, "ragdoll_ccwrotatelimitlower");
							if (ragccwrotatelimitlower != null) {
								newLimb.hasRagdollLimit = true;
								newLimb.ragdollLowerLimit = Float.parseFloat(ragccwrotatelimitlower);
							}
							String ragccwrotatelimitupper = parser.getAttributeValue(null, "ragdoll_ccwrotatelimitupper");
							if (ragccwrotatelimitupper != null) {
								newLimb.hasRagdollLimit = true;
								newLimb.ragdollUpperLimit = Float.parseFloat(ragccwrotatelimitupper);
							}
							
							String springconstraint = parser.getAttributeValue(null, "springconstraint");
							// Presence alone counts here, whatever the value, while motor and
							// anchormotor need exactly "1".
							if (springconstraint != null) {
								newLimb.springConstraint = true;
							}
							
							String torque = parser.getAttributeValue(null, "torque");
							if (torque != null) {
								newLimb.torque = Float.parseFloat(torque);
							}

							String motor = parser.getAttributeValue(null, "motor");
							if (motor != null && motor.equals("1")) {
								newLimb.motor = true;
							}

							String motorspeed = parser.getAttributeValue(null, "motorspeed");
							if (motorspeed != null) {
								newLimb.motorSpeed = Float.parseFloat(motorspeed);
							}
							
							// density multiplies the density of every fixture on the limb's body
							// rather than replacing it.
							String density = parser.getAttributeValue(null, "density");
							if (density != null) {
								newLimb.hasDensity = true;
								newLimb.density = Float.parseFloat(density);
							}
							
							String zindex = parser.getAttributeValue(null, "zindex");
							if (zindex != null) {
								newLimb.zIndex = Integer.parseInt(zindex);
							}
							
							String rotate = parser.getAttributeValue(null, "rotate");
							if (rotate != null) {
								newLimb.rotation = Float.parseFloat(rotate);
							}
							
							// Anchors are fractions of the limb's size, defaulting to 0;
							// buildPuppetLimb measures them from the sprite centre after
							// subtracting 0.5.
							String anchorx = parser.getAttributeValue(null, "anchorx");
							String anchory = parser.getAttributeValue(null, "anchory");
							if (anchorx == null) anchorx = "0";
							if (anchory == null) anchory = "0";
							newLimb.anchor = new Vector2(Float.parseFloat(anchorx), Float.parseFloat(anchory));
							
							String parentanchorx = parser.getAttributeValue(null, "parentanchorx");
							String parentanchory = parser.getAttributeValue(null, "parentanchory");
							if (parentanchorx == null) parentanchorx = "0";
							if (parentanchory == null) parentanchory = "0";
							newLimb.parentAnchor = new Vector2(Float.parseFloat(parentanchorx), Float.parseFloat(parentanchory));
							
							String baseanchorx = parser.getAttributeValue(null, "baseanchorx");
							String baseanchory = parser.getAttributeValue(null, "baseanchory");
							// A base anchor needs both coordinates; it is what joins the limb to
							// the chassis, either welded or by a revolute joint.
							if (baseanchorx != null && baseanchory != null) {
								newLimb.baseAnchor = new Vector2(Float.parseFloat(baseanchorx), Float.parseFloat(baseanchory));
							}
							
							String ccwanchorrotatelimitlower = parser.getAttributeValue(null, "ccwanchorrotatelimitlower");
							if (ccwanchorrotatelimitlower != null) {
								newLimb.hasBaseAnchorLimit = true;
								newLimb.baseAnchorLowerLimit = Float.parseFloat(ccwanchorrotatelimitlower);
							}
							String ccwanchorrotatelimitupper = parser.getAttributeValue(null, "ccwanchorrotatelimitupper");
							if (ccwanchorrotatelimitupper != null) {
								newLimb.hasBaseAnchorLimit = true;
								newLimb.baseAnchorUpperLimit = Float.parseFloat(ccwanchorrotatelimitupper);
							}
							
							String anchormotor = parser.getAttributeValue(null, "anchormotor");
							if (anchormotor != null && anchormotor.equals("1")) {
								newLimb.hasBaseAnchorMotor = true;
							}

							String anchortorque = parser.getAttributeValue(null, "anchortorque");
							if (anchortorque != null) {
								newLimb.baseAnchorTorque = Float.parseFloat(anchortorque);
							}

							String anchormotorspeed = parser.getAttributeValue(null, "anchormotorspeed");
							if (anchormotorspeed != null) {
								newLimb.baseAnchorMotorSpeed = Float.parseFloat(anchormotorspeed);
							}	
							
							String hasPhysicsShape = parser.getAttributeValue(null, "hasPhysicsShape");
							if (hasPhysicsShape != null) {
								newLimb.hasPhysicsShape = true;
							}
							
							// Presence sets worldCollision false, which selects limbFixtureDef and
							// a collide-with-nothing filter for this limb's shapes.
							String ignoreWorldCollisionDetection = parser.getAttributeValue(null, "ignoreWorldCollisionDetection");
							if (ignoreWorldCollisionDetection != null) {
								newLimb.worldCollision = false;
							}
							// Limbs flagged this way keep their filters when setRagdoll switches
							// the others to world collision.
							String neverWorldCollide = parser.getAttributeValue(null, "neverWorldCollide");
							if (neverWorldCollide != null) {
								newLimb.neverWorldCollide = true;
							}							
							
							newLimb.baseAnchorType = parser.getAttributeValue(null, "baseanchor");
				
							// The root has no parent and is only reachable through the returned
							// reference.
							if (prevLimb != null) {
								prevLimb.children.add(newLimb);	
							}
							// Depth is recorded only for limb tags, so elements between limbs do
							// not disturb the parent tracking.
							prevDepth = parser.getDepth();
						}
					}
					parser.next();
				}
				return returnLimb;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			LevelScene.closeStream(is);
		}
		return returnLimb;
	}	
	
	/**
	 * Creates the body, sprites and joint for one wheel. wheelScale is the tyre diameter in
	 * metres, and frequency and dampingRatio are the suspension options. lugType is the custom tread
	 * option, or -1 for none. offset is non-zero only for a towed vehicle. chassisLength is the
	 * length used for the base x, which for a towed vehicle is the parent's.
	 */
	private void setupWheel(Adventures4x4Activity activity, LevelScene levelScene, org.andengine.d.a.a.a_2 physicsWorld, Body chassisBody, Wheel wheel, float wheelScale, float frequency, float dampingRatio, String terrain, int lugType, Vector2 offset, float density, float chassisLength) {
		// Any terrain other than rock, mud or snow, such as "road", keeps surface 0 but still
		// loads wheel_<terrain>_0.png.
		wheel.surface = 0;						// default
		if (terrain.equals("rock")) {
			wheel.surface = 1;
		}
		if (terrain.equals("mud")) {
			wheel.surface = 2;
		}
		if (terrain.equals("snow")) {
			wheel.surface = 3;
		}
		wheel.tyreSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("wheel_" + terrain + "_0.png"), activity.v(), org.andengine.opengl.b.d.a());
		wheel.shadowSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("wheel_shadow.png"), activity.v(), org.andengine.opengl.b.d.a());	
		// scale is 32 × wheelScale over the region's b(); with b() of 64 and a 0.6096 m tyre it is
		// 0.3048, and 64 × 0.3048 / 32 = 0.6096.
		float scale = 1/(activity.propsAssets.getRegion("wheel_" + terrain + "_0.png").b()/wheelScale/32);
		wheel.tyreSprite.f(scale);
		wheel.shadowSprite.f(scale);  
		 								// create wheel body and attach sprite to it for this wheel
		Body wheelBody = org.andengine.d.a.a.d.b(physicsWorld, wheel.tyreSprite, BodyType.DynamicBody, wheelFixtureDef);
		// The chassis density multiplier also applies to every wheel fixture; mass is recomputed
		// because changed densities alone do not update it.
		if (density != 1) {     
			for (Fixture f : wheelBody.getFixtureList()) {
				f.setDensity(f.getDensity() * density);
			}
			wheelBody.resetMassData();
		}		
		// Only the first fixture, the tyre itself, carries this data with the wheel's index; the
		// lug fixtures added below do not.
		CarData tyreUserData = new CarData(6, Integer.valueOf(8), "wheel");
		tyreUserData.index = wheel.index;
		wheelBody.getFixtureList().get(0).setUserData(tyreUserData);
		
		physicsWorld.a(new org.andengine.d.a.a.b(wheel.tyreSprite, wheelBody, true));			// add the wheel sprite to the physics world 
		physicsWorld.a(new org.andengine.d.a.a.b(wheel.shadowSprite, wheelBody, false));		// add the wheel sprite to the physics world 
		
		// The chassis reference left end sits at -(length/2 + 3), and the wheel's pixel offset
		// from the texture centre is added in metres. Length 4, halfWidthPx 128, chassisScale 0.5,
		// position.x 200: -5 + 72 × 0.5 / 32 = -3.875.
		float wheelX =  0 - (chassisLength/2 + 3f) + (0f - (halfWidthPx - wheel.position.x)) * chassisScale/32;
		// The axle sits at the radius plus groundClearance below a 0.005 m reference: a 0.6096 m
		// tyre gives 0.005 - 0.3048 - 0.5 = -0.7998; build places the chassis against the same
		// values.
		float wheelY =  0.005f - wheelScale/2 - groundClearance;

		// Only a towed vehicle has a nonzero offset, which shifts its wheels by the same amount as
		// its chassis.
		wheelBody.setTransform(wheelX - offset.x, wheelY - offset.y, 0f);
		
		levelScene.b((org.andengine.c.c_2)wheel.tyreSprite);			// add the wheel sprite to the layer
		levelScene.b((org.andengine.c.c_2)wheel.shadowSprite);			// add the wheel sprite to the layer
				
		wheel.tyreSprite.h(layerOffset + 15); 
		wheel.shadowSprite.h(layerOffset + 15);	
		
		FixtureDef carFixtureDef = new FixtureDef();  
	    carFixtureDef.density = 0.0f;                
	    carFixtureDef.friction = 0f;  
	    carFixtureDef.restitution = 0f;
	    carFixtureDef.isSensor = true;
	    
	    // Towed wheels get a plain revolute joint whose motor at speed 0 with torque 2 acts as
	    // rolling drag, without suspension; wheel.joint and the tyre data's wheelJoint stay unset
	    // for them.
	    if (offset.x != 0) {
	    	 RevoluteJointDef tweenJointDef = new RevoluteJointDef();
	    	 tweenJointDef.initialize(chassisBody, wheelBody, wheelBody.getWorldCenter()); 
	    	 tweenJointDef.enableMotor = true;
	    	 tweenJointDef.motorSpeed = 0;
		     tweenJointDef.maxMotorTorque = 2f;
		     tweenJointDef.collideConnected = false;
		     physicsWorld.a(tweenJointDef);
	    } else {
		    WheelJointDef wheelJointDef = new WheelJointDef();  
		    // The (0, 1) axis makes the suspension travel vertical relative to the chassis, since
		    // WheelJointDef stores the axis in body A's frame.
		    wheelJointDef.initialize(chassisBody, wheelBody, wheelBody.getWorldCenter(), new Vector2(0, 1));  
		    wheelJointDef.maxMotorTorque = 50f;  
		    wheelJointDef.enableMotor = true;  
		    wheelJointDef.motorSpeed = 0;  
		    wheelJointDef.collideConnected = false;
		    // Higher spring options soften the suspension: option 0 gives 6 Hz and option 4 gives
		    // 6 - 4/1.15 ≈ 2.52 Hz. Damping rises with the shock option: 0 gives 0.13 and 3 gives
		    // 0.63.
		    wheelJointDef.frequencyHz = 6f - frequency/1.15f;
		    wheelJointDef.dampingRatio = 0.13f + dampingRatio/6;
		    
		    wheel.joint = (WheelJoint) physicsWorld.a(wheelJointDef);
			tyreUserData.wheelJoint = wheel.joint;
	    }
		    
	    // Tread options 8 and 9 have their own lug shapes; option 7, or any other value, takes the
	    // default shape with six lugs.
	    if (lugType != -1) {
	    	Vector2[] pts = new Vector2[4];
	    	Vector2[] pts2 = {new Vector2(), new Vector2(), new Vector2(), new Vector2()};
	    	int lugs = 6;
	    	switch (lugType) {
	    	case 9:
	    		pts[0] = new Vector2(-0.09f, -0.10f);
	    		pts[1] = new Vector2(0.09f, -0.10f);
	    		pts[2] = new Vector2(0.10f, 0.04f);
	    		pts[3] = new Vector2(-0.10f, 0.04f);
	    		lugs = 8;
	    		break;
	    	case 8:
	    		pts[0] = new Vector2(-0.12f, -0.10f);
	    		pts[1] = new Vector2(0.12f, -0.10f);
	    		pts[2] = new Vector2(0.10f, 0.03f);
	    		pts[3] = new Vector2(-0.10f, 0.03f);
	    		lugs = 6;
	    		break;
	    	default:
	    		pts[0] = new Vector2(-0.20f, -0.05f);
	    		pts[1] = new Vector2(0.20f, -0.05f);
	    		pts[2] = new Vector2(0.10f, 0.02f);
	    		pts[3] = new Vector2(-0.10f, 0.02f);
	    		lugs = 6;
	    		break;
	    	}

	    	wheel.lugSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("wheel_lug_2.png"), activity.v(), org.andengine.opengl.b.d.a());	
    		wheel.lugSprite.f(scale); 

    		physicsWorld.a(new org.andengine.d.a.a.b(wheel.lugSprite, wheelBody, true));			// add the wheel sprite to the physics world 
    		levelScene.b((org.andengine.c.c_2)wheel.lugSprite);			// add the wheel sprite to the layer
    		wheel.lugSprite.h(15); 
	    		
    		// Lugs step clockwise by 2π/lugs starting at the top of the rim. Each quad keeps its
    		// wide edge on the inside and its narrow edge sticking out: at i = 0 the default lug's
    		// base lies at r - 0.05 and its tip at r + 0.02.
    		for (int i=0; i < lugs; i++) {		// one tread lug fixture per step around the rim
    			float angle = 0 - 6.2831855f * i / lugs;
    			// The centre lies on the rim at π/2 + angle: with six lugs, i = 1 gives π/6, so a
    			// 0.3048 m radius puts it at (0.264, 0.152).
    			float centreX = (wheelScale/2) * FloatMath.cos(1.5707964f + angle);
    			float centreY = (wheelScale/2) * FloatMath.sin(1.5707964f + angle);
     			for (int j=0; j<4; j++) {
    				// The quad is first rotated by the same angle about its own origin, then moved
    				// to the rim point, so every lug points outward.
    				pts2[j].x = (FloatMath.cos(angle) * pts[j].x) - (FloatMath.sin(angle) * pts[j].y);
    				pts2[j].y = (FloatMath.sin(angle) * pts[j].x) + (FloatMath.cos(angle) * pts[j].y);
    			}
    			for (int j=0; j<4; j++) {
	    			pts2[j].x = pts2[j].x + centreX;
	    			pts2[j].y = pts2[j].y + centreY;
    			}
    			
    			PolygonShape polygonShape = new PolygonShape();
    	        polygonShape.set(pts2);
    	        FixtureDef polygonFixtureDef = new FixtureDef(); //Fixture definition.
    	        polygonFixtureDef.shape = polygonShape; //Assigning the shape to our fixture.
    	        polygonFixtureDef.isSensor = false;
    	        // Zero density keeps the lugs from adding mass, so tread options do not change
    	        // wheel weight.
    	        polygonFixtureDef.density = 0f;
    	        polygonFixtureDef.filter.categoryBits = 2;
    	        polygonFixtureDef.filter.maskBits = 1592; 
    	        // Lugs copy the tyre's friction and restitution so that they grip the same as the
    	        // tyre they sit on.
    	        polygonFixtureDef.friction = wheelBody.getFixtureList().get(0).getFriction();
    	        polygonFixtureDef.restitution = wheelBody.getFixtureList().get(0).getRestitution();
    	        
    			Fixture f = wheelBody.createFixture(polygonFixtureDef);
    			f.setUserData(wheelBody.getUserData());
     		}
	    }
	}
	
	/**
	 * Loads chassis polygons without an override, so the last polygon also takes the parent or
	 * default filter.
	 */
	private void loadChassisFixtures(Adventures4x4Activity activity, String cfName, Body chassisBody, float scale) {
		loadFixtureDef(activity, cfName, chassisBody, scale, null);
	}
	
	/**
	 * Recursively builds the vehicle's accessory tree below the name-less root, which only passes
	 * the chassis centre on. Anchors are fractions from the sprite's left and bottom edges.
	 */
	private void buildAccessoryLimb(Adventures4x4Activity activity, org.andengine.d.a.a.a_2 physicsWorld, LevelScene levelScene, float scale, PuppetLimb limb, float lowerLimbX, float lowerLimbY) {
		if (limb.name != null) {
			org.andengine.c.f.e limbsprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion(limb.name + ".png"), activity.v(), org.andengine.opengl.b.d.a());				
			limbsprite.f(scale);
			limbsprite.h(limb.zIndex);
			
			limb.body = org.andengine.d.a.a.d.a(physicsWorld, limbsprite, BodyType.DynamicBody, limbFixtureDef);
			physicsWorld.a(new org.andengine.d.a.a.b(limbsprite, limb.body, true));
			
			if (limb.hasDensity)  {
				limb.body.getFixtureList().get(0).setDensity(limb.density);
				limb.body.resetMassData();
			}
			levelScene.b((org.andengine.c.c_2)limbsprite);
			
			// Size in metres is the region's b() and c() over 32 times the chassis scale, the same
			// conversion the chassis uses.
			limb.size = new Vector2(activity.propsAssets.getRegion(limb.name + ".png").b()/32 * scale, activity.propsAssets.getRegion(limb.name + ".png").c()/32 * scale);	
			
			float cposx =  limb.size.x * limb.anchor.x;		// centre offset x
			float cposy =  limb.size.y * limb.anchor.y;
			float pposx =  limb.parent.size.x * limb.parentAnchor.x; 
			float pposy =  limb.parent.size.y * limb.parentAnchor.y; 
			// Places the limb so that its anchor meets the parent's anchor. Parent size (4, 2)
			// centred at (cx, cy), child size (1, 0.5), anchor (0, 0), parentAnchor (0.5, 1): the
			// centre becomes (cx + 0.5, cy + 1.25), putting the child's lower-left corner at (cx,
			// cy + 1), the parent's point at half its width on its top edge.
			lowerLimbX = lowerLimbX + (pposx + (0f - (limb.parent.size.x/2) + (limb.size.x/2) - cposx));
			lowerLimbY = lowerLimbY + (0f - (limb.parent.size.y/2) + (limb.size.y/2) - cposy + pposy );
			limb.body.setTransform(lowerLimbX, lowerLimbY, 0f);
			
			if (activity.simplePhysics) {
				WeldJointDef weldJointDef = new WeldJointDef();
				// The joint point is half the anchor offset away from the limb's centre of mass.
				weldJointDef.initialize(limb.body, limb.parent.body, new Vector2((cposx/2) + limb.body.getWorldCenter().x, (cposy/2) + limb.body.getWorldCenter().y));
				weldJointDef.collideConnected = false;
				physicsWorld.a(weldJointDef);
			} else {
				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.initialize(limb.body, limb.parent.body, new Vector2((cposx/2) + limb.body.getWorldCenter().x, (cposy/2) + limb.body.getWorldCenter().y));
				revoluteJointDef.maxMotorTorque = 0.0f;
				revoluteJointDef.enableMotor = false;
				revoluteJointDef.motorSpeed = 0f;
				// Without hasLimit the limit is off and the converted angles have no effect.
				revoluteJointDef.enableLimit = limb.hasLimit;
				revoluteJointDef.lowerAngle = (float) Math.toRadians(limb.lowerLimit);
				revoluteJointDef.upperAngle = (float) Math.toRadians(limb.upperLimit);
				revoluteJointDef.collideConnected = false;
				physicsWorld.a(revoluteJointDef);
				
				if (limb.springConstraint) {
					// The two anchors start 1 m apart along x; with frequency 60 and damping 0.85
					// this keeps that spacing like a stiff spring, pulling the limb back toward
					// its starting pose while the revolute joint lets it swing.
					DistanceJointDef distanceJointDef = new DistanceJointDef();
					distanceJointDef.initialize(limb.body, limb.parent.body, new Vector2(limb.body.getWorldCenter().x, limb.body.getWorldCenter().y), new Vector2(limb.body.getWorldCenter().x + 1f, limb.body.getWorldCenter().y));
					distanceJointDef.dampingRatio = 0.85f;
					distanceJointDef.frequencyHz = 60f;
					distanceJointDef.collideConnected = false;
					physicsWorld.a(distanceJointDef);
				}
			}
		}
		// Children get this limb's centre as their reference; the root passes the chassis centre
		// on unchanged.
		for (PuppetLimb l: limb.children) {
		    buildAccessoryLimb(activity, physicsWorld, levelScene, scale, l, lowerLimbX, lowerLimbY);	
		}
	}
	
	private void buildPuppet(Adventures4x4Activity activity, org.andengine.d.a.a.a_2 physicsWorld, LevelScene levelScene, int character, int puppet, Body chassisBody, Vector2 offset) {
		// A ghost driver is still built with bodies and joints; only the sprites are kept off.
		if (activity.sceneManager.unlockTracker.ghostDriver) hidden = true; else hidden = false;
		this.puppet = loadPuppet(activity, character, puppet);
		// The factor makes the torso region's c() × factor / 32 come to 0.8 whatever the region's
		// size, and every limb is scaled by it.
		float headScaleFactor = (32/activity.propsAssets.getRegion(character + "puppet_torso.png").c()) * 0.8f;
		buildPuppetLimb(activity, physicsWorld, levelScene, chassisBody, null, null, this.puppet, headScaleFactor, character, offset.x, offset.y, 0);
	}

	/**
	 * Recursively creates the limb's sprite and body, joins it to its parent and optionally to the
	 * chassis, then does the same for each child, carrying the parent's centre and total rotation
	 * in degrees. The root gets no parent joint and is placed at the seat point.
	 */
	private void buildPuppetLimb(Adventures4x4Activity activity, org.andengine.d.a.a.a_2 physicsWorld, LevelScene levelScene, Body chassisBody, Body parentBody, PuppetLimb parentLimb, PuppetLimb limb, float scale, int character, float lowerLimbX, float lowerLimbY, float parentRotation) {
		float parentCentreOfRotationX = 0f, parentCentreOfRotationY = 0f;
		double rad;
						// textures missing as single regions are taken from an atlas entry as animated sprites
		org.andengine.opengl.c.d.b region = activity.propsAssets.getRegion(limb.name);
		AtlasEntry atlasEntry = null;
		// A name with no single region must have an atlas entry; the animated sprite is built from
		// that entry's grid.
		if (region == null) {
			atlasEntry = activity.propsAssets.getAtlasEntry(limb.name);
		}
		
		a limbShape;
		if (region != null) {
			limb.sprite = new org.andengine.c.f.e(0, 0, region, activity.v(), org.andengine.opengl.b.d.a());	
			limb.sprite.f(scale);
			limb.sprite.h(limb.zIndex);
			limb.sprite.b(0, 0);
			levelScene.b((org.andengine.c.c_2)limb.sprite);   
        	limb.sprite.c(!hidden);
			limb.size = new Vector2(limb.sprite.i() / 32, limb.sprite.j() / 32);
			limbShape = limb.sprite;
		} else {
			limb.animatedSprite = new org.andengine.c.f.a_2(atlasEntry.region, activity.v(), org.andengine.opengl.b.d.a());	
			limb.animatedSprite.a(atlasEntry.columns, atlasEntry.rows, atlasEntry.frameCount);
			limb.animatedSprite.f(scale);
			limb.animatedSprite.h(limb.zIndex);
			limb.animatedSprite.b(0, 0);
			levelScene.b((org.andengine.c.c_2)limb.animatedSprite);   		
			limb.animatedSprite.c(!hidden);
			limb.size = new Vector2(limb.animatedSprite.i() / 32, limb.animatedSprite.j() / 32);
			limbShape = limb.animatedSprite;
		}
		
		float centreOfRotationX = 0, centreOfRotationY = 0;
		// Anchors are measured from the sprite centre and turned by rotation, so the limb's anchor
		// and the parent's anchor meet. Parent size (1, 2), parentAnchor (0.5, 1), parent rotation
		// 90: offset (0, 1) turns to (-1, 0). Limb size (0.4, 1), anchor (0.5, 0), own rotation 0:
		// (0, -0.5) turns to (0.5, 0). The centre lands at parent centre + (-1.5, 0), and the
		// limb's anchor falls on the parent's anchor at parent centre + (-1, 0).
		if (parentLimb != null) {
			float parentAnchorX =  parentLimb.size.x * limb.parentAnchor.x; 
			float parentAnchorY =  parentLimb.size.y * limb.parentAnchor.y; 
			float curCtrX = parentAnchorX - parentLimb.size.x / 2;			// start computing offset coordinates by shifting to zero
			float curCtrY = parentAnchorY - parentLimb.size.y / 2;
			rad = Math.toRadians(parentRotation);
			parentCentreOfRotationX = (float) ((curCtrX*Math.cos(rad)) - (curCtrY*Math.sin(rad)));
			parentCentreOfRotationY = (float) ((curCtrY*Math.cos(rad)) + (curCtrX*Math.sin(rad)));
		
			float cposx =  limb.size.x * limb.anchor.x - limb.size.x / 2;	// centre offset x
			float cposy =  limb.size.y * limb.anchor.y - limb.size.y / 2;
			rad = Math.toRadians(limb.rotation + parentRotation);
			centreOfRotationX = (float) ((cposx*Math.cos(rad)) - (cposy*Math.sin(rad)));
			centreOfRotationY = (float) ((cposy*Math.cos(rad)) + (cposx*Math.sin(rad)));
		}
		
		lowerLimbX = lowerLimbX + (parentCentreOfRotationX - centreOfRotationX);
		lowerLimbY = lowerLimbY + (parentCentreOfRotationY - centreOfRotationY);   		
		// Only an exposed character whose limb keeps world collision gets the exposed definition;
		// all other limbs use the plain limb definition.
		limb.body = org.andengine.d.a.a.d.a(physicsWorld, limbShape, BodyType.DynamicBody, exposedCharacter && limb.worldCollision ?  exposedLimbFixtureDef : limbFixtureDef);

		if (limb.hasPhysicsShape && exposedCharacter) {

			// The base fixture becomes a sensor and the loaded polygons do the colliding; their
			// vertices are scaled by the shape's D() and E() values.
			limb.body.getFixtureList().get(0).setSensor(true);				// the base fixture is used purely for collision detection
			for (FixtureShapeData fs : activity.sceneManager.fixtureShapes.findShapeSet(limb.name).polygons) {
				PolygonShape puppetBodyShape = new PolygonShape();
				Vector2[] vecs = new Vector2[fs.vertices.length];
				int index = 0;
				for (Vector2 v : fs.vertices) {
					vecs[index++] = new Vector2(v.x * limbShape.D(), v.y * limbShape.E());
				}
				puppetBodyShape.set(vecs);
				// No density is set, so these shape fixtures keep FixtureDef's default of 0 and a
				// limb density factor leaves them at 0.
				FixtureDef puppetBodyFixtureDef = new FixtureDef();
				puppetBodyFixtureDef.shape = puppetBodyShape; 
				// Category 4096 with mask 56 is the filter setRagdoll also gives; a mask of 0
				// makes a fixture collide with nothing, since Box2D requires each side's mask to
				// match the other's category.
				if (limb.worldCollision) {
					puppetBodyFixtureDef.filter.categoryBits = 4096;	
					puppetBodyFixtureDef.filter.maskBits = 56;
				} else {
					puppetBodyFixtureDef.filter.categoryBits = 128;	
					puppetBodyFixtureDef.filter.maskBits = 0;
				}
				  		
				Fixture puppetBodyFixture = limb.body.createFixture(puppetBodyFixtureDef);
				CarData puppetBodyData = new CarData(false, Integer.valueOf(0), "puppetLimb");
				puppetBodyFixture.setUserData(puppetBodyData);	
			}
		}
		
		physicsWorld.a(new org.andengine.d.a.a.b(limbShape, limb.body, true));
		
		// Rotation accumulates down the tree in degrees and is converted only for the transform
		// and the joint angles.
		limb.body.setTransform(lowerLimbX, lowerLimbY, (float) Math.toRadians(limb.rotation + parentRotation));
		if (limb.hasDensity) {
			for (Fixture f: limb.body.getFixtureList()) {
				f.setDensity(f.getDensity() * limb.density);
			}
			limb.body.resetMassData();
		}
		
		if (parentLimb != null) {
			// simplePhysics welds limbs to their parents unless the character is exposed; only on
			// the revolute path do the elbow and neck joints get recorded.
			if (activity.simplePhysics && !exposedCharacter) {
				WeldJointDef weldJointDef = new WeldJointDef();
				weldJointDef.initialize(parentBody, limb.body, new Vector2(centreOfRotationX + lowerLimbX, centreOfRotationY + lowerLimbY));
				weldJointDef.collideConnected = false;
				physicsWorld.a(weldJointDef);
			} else {
				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.initialize(parentBody, limb.body, new Vector2(centreOfRotationX + lowerLimbX, centreOfRotationY + lowerLimbY));
				// A torque or speed of 0 leaves the joint definition's default, and the motor is
				// on only when the limb's motor flag was set.
				if (limb.torque != 0) revoluteJointDef.maxMotorTorque = limb.torque;
				if (limb.motorSpeed != 0) revoluteJointDef.motorSpeed = limb.motorSpeed;
				if (limb.motor) revoluteJointDef.enableMotor = true;
				if (limb.hasLimit) {
					revoluteJointDef.enableLimit = true;
					revoluteJointDef.lowerAngle = (float) Math.toRadians(limb.lowerLimit);
					revoluteJointDef.upperAngle = (float) Math.toRadians(limb.upperLimit);
				}
				revoluteJointDef.collideConnected = false;
				limb.joint = (RevoluteJoint) physicsWorld.a(revoluteJointDef);
				
				if (limb.specialJoint != null) {
					if (limb.specialJoint.equals("elbow")) {
						elbowJoint = limb.joint;
					}
					if (limb.specialJoint.equals("neck")) {
						neckJoint = limb.joint;
					}
				}
			}	
			
			// The three face sprites are created for the neck limb on either joint path and follow
			// the neck body.
			if (limb.specialJoint != null && limb.specialJoint.equals("neck")) {
				neutralSprite = limb.animatedSprite;	
				angrySprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("angry_" + limb.name), activity.v(), org.andengine.opengl.b.d.a());	
				angrySprite.f(scale);
				angrySprite.h(limb.zIndex);
				angrySprite.b(0, 0);
				angrySprite.c(false);
				levelScene.b((org.andengine.c.c_2)angrySprite);   	

				concernedSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("concerned_" + limb.name), activity.v(), org.andengine.opengl.b.d.a());	
				concernedSprite.f(scale);
				concernedSprite.h(limb.zIndex);
				concernedSprite.b(0, 0);
				concernedSprite.c(false);
				levelScene.b((org.andengine.c.c_2)concernedSprite);

				worriedSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("worried_" + limb.name), activity.v(), org.andengine.opengl.b.d.a());	
				worriedSprite.f(scale);
				worriedSprite.h(limb.zIndex);
				worriedSprite.b(0, 0);
				worriedSprite.c(false);
				levelScene.b((org.andengine.c.c_2)worriedSprite);
				
				physicsWorld.a(new org.andengine.d.a.a.b(angrySprite, limb.body, true));
				physicsWorld.a(new org.andengine.d.a.a.b(concernedSprite, limb.body, true));
				physicsWorld.a(new org.andengine.d.a.a.b(worriedSprite, limb.body, true));
			}
		}
		
		if (limb.baseAnchor != null) {						// base anchor joint to the chassis
			float posx =  limb.size.x * limb.baseAnchor.x - limb.size.x / 2; 			// start computing offset coordinates by shifting to zero
			float posy =  limb.size.y * limb.baseAnchor.y - limb.size.y / 2;
			float translatedPositionX, translatedPositionY;
			rad = Math.toRadians(limb.rotation + parentRotation);
			translatedPositionX = (float) ((posx*Math.cos(rad)) - (posy*Math.sin(rad)));
			translatedPositionY = (float) ((posx*Math.sin(rad)) + (posy*Math.cos(rad)));
			// Because && binds tighter than ||, this welds when the anchor type is "weld", or when
			// simplePhysics is on and the character is not exposed.
			if ((limb.baseAnchorType != null && limb.baseAnchorType.equals("weld")) || activity.simplePhysics && !exposedCharacter) {
				WeldJointDef weldJointDef = new WeldJointDef();
				weldJointDef.initialize(chassisBody, limb.body, new Vector2(translatedPositionX + lowerLimbX, translatedPositionY + lowerLimbY));
				weldJointDef.collideConnected = false;				
				// Welded anchors fill weldJoints and revolute anchors fill limbJoints, each
				// through its own index.
				weldJoints[weldJointIndex++] = (WeldJoint) physicsWorld.a(weldJointDef);
			} else {
				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.initialize(chassisBody, limb.body, new Vector2(translatedPositionX + lowerLimbX, translatedPositionY + lowerLimbY));	
				revoluteJointDef.collideConnected = false;	
				// Base-anchor limits and motor come only from the ccwanchor, anchormotor,
				// anchortorque and anchormotorspeed attributes; the limb's own limits are used
				// only for the parent joint.
				if (limb.hasBaseAnchorLimit) {
					revoluteJointDef.enableLimit = true;
					revoluteJointDef.lowerAngle = (float) Math.toRadians(limb.baseAnchorLowerLimit);
					revoluteJointDef.upperAngle = (float) Math.toRadians(limb.baseAnchorUpperLimit);
				}
				if (limb.hasBaseAnchorMotor) {
					revoluteJointDef.enableMotor = true;
					revoluteJointDef.motorSpeed = limb.baseAnchorMotorSpeed;
					revoluteJointDef.maxMotorTorque = limb.baseAnchorTorque;							
				}
				RevoluteJoint jnt = (RevoluteJoint) physicsWorld.a(revoluteJointDef);
				limbJoints[jointIndex++] = jnt;
				if ("torso".equals(limb.specialJoint)) {
					torsoJoint = jnt;
				}
			}
		}
		
		// Each child gets this limb's centre and parentRotation + limb.rotation as its reference.
		for (PuppetLimb l: limb.children) {
			buildPuppetLimb(activity, physicsWorld, levelScene, chassisBody, limb.body, limb, l, scale, character, lowerLimbX, lowerLimbY, parentRotation + limb.rotation);
		}
	}

	
	/**
	 * Handles children first, then this limb. The three face sprites are passed false on every
	 * call, so after this only updateExpression, or a flash, can bring a face back.
	 */
	private void setLimbsHidden(boolean hide, PuppetLimb limb) {	
		for (PuppetLimb l: limb.children) {
			setLimbsHidden(hide, l);
		}
		angrySprite.c(false);
		concernedSprite.c(false);
		worriedSprite.c(false);
		if (limb.sprite != null) {
			limb.sprite.c(!hide);    
		}
		if (limb.animatedSprite != null) {
			limb.animatedSprite.c(hide ? false : true);    
		}
	}
	
	/**
	 * Passes false to the blackSmoke, whiteSmoke and oilDrip objects and resets every wheel's
	 * wearLevel to 100; the broken flag is left as it is.
	 */
	public final void repair() {					// Fix all (repair)
		blackSmoke.a(false);
		whiteSmoke.a(false);
		oilDrip.a(false);
		for (Wheel w : wheels) {
			w.wearLevel = 100;
		}
	}

	/**
	 * Box2D counts positive motor speed counter-clockwise, so the negated product makes a positive
	 * input turn powered wheels clockwise at throttle × input rad/s. An input of 0 leaves powered
	 * wheels at speed 0 with full torque, holding them against rolling. Every wheel needs
	 * wheel.joint, which the wheels of a towed vehicle lack; broken wheels, whose joint is removed,
	 * are skipped here and in brake and releaseBrake.
	 */
	public final void applyThrottle(float input) {			// Apply throttle input
		// Any nonzero input passes false to topLayerSprite, the same value releaseBrake passes;
		// brake passes true.
		if (input != 0) topLayerSprite.c(false);
		for (Wheel w : wheels) {
			if (w.broken) continue;
			if (w.power > 0) {
					 // powered wheel
				w.joint.setMotorSpeed(0 - (throttle * input));
				// w.power is the XML power scaled in build: 20 with engine option 3 (power 10,
				// divider 10) and drivetrainBoost 1.05 gives 20 × 2 × 1.05 = 42.
				w.joint.setMaxMotorTorque(w.power * 1.0f);
			} else {
					// non-powered wheel, coast by keeping the joint unlocked
				w.joint.setMotorSpeed(0);     
				w.joint.setMaxMotorTorque(0);
			}
		}
	}

	/**
	 * 0 selects whiteSmoke and 1 blackSmoke, and other values do nothing; this method only ever
	 * passes true, and repair is where false is passed.
	 */
	public final void showSmoke(int smokeType) {			// Add Smoke
		switch (smokeType) {
			case 0:
				whiteSmoke.a(true);
				break;
			case 1:
				blackSmoke.a(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * One-way: once worried, the driver stays so until build runs again. Unlike setConcerned it
	 * ignores disabled.
	 */
	public final void setWorried(Adventures4x4Activity activity) {	// driver worried mode
		if (!isWorried) {
			isWorried = true;
			updateExpression();
			if (!activity.simplePhysics && ! exposedCharacter) {
				// A tiny torque with a slow speed lets the neck joint drift slowly rather than
				// snap; the check matches the conditions under which buildPuppetLimb records
				// neckJoint.
				neckJoint.setMaxMotorTorque(0.00005f);
				neckJoint.setMotorSpeed(0.01f);
			}
		}
	}
	
	public final void flashAngry() {	// temporary angry face
		// A call during a running flash, or after setFinished, is ignored, so repeated hits do not
		// extend the 500 ms.
		if (!flashing && !disabled) {
			flashing = true;
			flashEndTime = System.currentTimeMillis() + 500;				// 0.5 sec delay
			// Only the neutral face is switched off, so a worried or concerned face shown before
			// the flash stays as it was.
			angrySprite.c(hidden ? false : true);		
			neutralSprite.c(false);
		}
	}
	
	/**
	 * Must be called repeatedly for a flash to end: while flashing and before flashEndTime nothing
	 * changes, then the face falls back with worried over concerned over neutral. Outside a flash
	 * it shows exactly one of the three, or none while hidden.
	 */
	public final void updateExpression() {		// shows the face sprite matching the driver's current mood
		if (flashing) {
			if (System.currentTimeMillis() > flashEndTime) {
				angrySprite.c(false);		
				
				if (isWorried) {
					worriedSprite.c(hidden ? false : true);
				} else if (isConcerned) {
					concernedSprite.c(hidden ? false : true);
				} else {
					neutralSprite.c(hidden ? false : true);
				}
				flashing = false;
			}
		} else {
			if (isWorried) {
				worriedSprite.c(hidden ? false : true);
				concernedSprite.c(false);
				neutralSprite.c(false);
			} else if (isConcerned) {
				worriedSprite.c(false);
				concernedSprite.c(hidden ? false : true);
				neutralSprite.c(false);
			} else {
				worriedSprite.c(false);
				concernedSprite.c(false);
				neutralSprite.c(hidden ? false : true);
			}
		}
	}
	
	public final void setConcerned() {		// Set concerned
		if (!isConcerned && !disabled) {
			isConcerned = true;
			updateExpression();
		}
	}

	/**
	 * Braking wheels are held at motor speed 0 with brakeTorque: mass × 12.65, × 1.5 for brake
	 * upgrade 0 or + 200 for upgrade 1, so a 20 kg chassis gives 253, 379.5 or 453. The other wheels
	 * get no torque.
	 */
	public final void brake() {		// Brake
		// brake and releaseBrake pass opposite values to topLayerSprite, which is only assigned
		// when a layer-3 region exists.
		topLayerSprite.c(true);
		for (Wheel w : wheels) {
			if (w.broken) continue;
			if (w.braking) {
				w.joint.setMotorSpeed(0);
				w.joint.setMaxMotorTorque(brakeTorque);
			} else {
				// Non-braking wheels lose their torque but keep whatever motor speed was last set.
				w.joint.setMaxMotorTorque(0);		
			}	
		}
	}
	
	/**
	 * Motor speed 0 with torque 0.1 gives every unbroken wheel light drag instead of leaving it
	 * fully free.
	 */
	public final void releaseBrake() {		// stops driving the wheels and lets them roll
		topLayerSprite.c(false);
		for (Wheel w : wheels) {
			if (w.broken) continue;
			w.joint.setMotorSpeed(0);
			w.joint.setMaxMotorTorque(0.1f);
		}
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * A finished vehicle is disabled: the driver no longer flashes angry or turns concerned.
	 */
	public final void setFinished(boolean finished) {
		disabled = finished;
	}
	
	/**
	 * The engine stops: the wheels roll with the light drag of releaseBrake, and later throttle
	 * input no longer turns them.
	 */
	public final void stopEngine() {
		throttle = 0;
		releaseBrake();
	}
	
	/**
	 * A crash stalls the engine while driving.
	 */
	public final void stall() {
		stopEngine();
	}
	

	/**
	 * Assembles the whole vehicle; parent is the vehicle this one is towed behind, or null, and
	 * density multiplies every chassis and wheel fixture density. Steps run in order: XML, profile
	 * options, sprites, chassis body and fixtures, position and brake torque, wheels, accessories
	 * and driver, then the rope or trailer.
	 */
	public final void build(Adventures4x4Activity activity, int vehicle, org.andengine.d.a.a.a_2 physicsWorld, LevelScene levelScene, boolean hasTrailer, Vehicle parent, float density) {
		this.soundType = 0;
		hasParent = parent != null;
		this.wheelDamageFactor = 1f;
		this.wheelDamageThreshold = 3;
		this.drivetrainDamageThreshold = 1;
		this.engineDamageThreshold = 1;
		this.engineDamageFactor = 5;
		this.drivetrainDamageFactor = 5;
		this.throttle = 1;
		this.noAwards = false;
		this.exposedCharacter = false;
		
		this.groundClearance = 0.5f;
		float drivetrainBoost = 1f;
		
		this.layerOffsets = new Vector2[10];
		for (int i=0; i<10; i++) {
			layerOffsets[i] = new Vector2(0,0);
		}
		// These defaults hold unless the XML or profile rows below change them, and build resets
		// them all on each call.
		this.chassisLayer = 2;			// defaults
		this.gripFactor = 1f;
		this.layerOffset = 0;
		// Only a starting value: brakeTorque is recomputed from the chassis mass once all fixtures
		// exist.
		this.brakeTorque = 67;
		// Local tyre diameter in metres: 24 inches, 0.6096 m, unless default_tyre or a tyre row
		// changes it.
		float tyreSize = 0.6096f;
		float springKit = 0;
		float shockKit = 0;
		float power = 0;
		float weightKit = 0;
		this.seatOffsetX = 0.5f;	
		this.seatOffsetY = 0.5f;	
		this.pose = 0;
		this.flashing = false;
		this.flashEndTime = 0;
		this.isConcerned = false;
		this.isWorried = false;
		this.limbJoints = new RevoluteJoint[4];
		this.weldJoints = new WeldJoint[4];
		this.disabled = false;
		this.jointIndex = 0;
		this.weldJointIndex = 0;
		for (int i=0; i< 3; i++) {
			limbJoints[i] = null;
			weldJoints[i] = null;
		}
		
		AssetManager assets = activity.getAssets();
		
		// load the vehicle physics config from xml
		int wheelIndex = 0;
		this.tyreSize = 24;
		this.enginePowerDivider = 10f;
		
		// The root stands for the chassis; accessories at XML depth 2 become its children because
		// curDepth starts at 2.
		rootLimb = new PuppetLimb(this, null);
		
		PuppetLimb prevLimb = rootLimb;		// parent of the next accessory
		PuppetLimb curLimb = null;			// last accessory read
		int curDepth = 2;
		Vector2 exhaustpipe = new Vector2();
		Vector2 oiltank = new Vector2();
		
		InputStream is = null;
		try {
			is = assets.open("vehicle/vehicle_" + vehicle + ".xml");		
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");

			if (parser != null) {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("chassis")) {
							// length_in_m is required; a missing attribute makes the parse throw.
							this.chassisLength  = Float.parseFloat(parser.getAttributeValue(null, "length_in_m"));
							String defaultTyre = parser.getAttributeValue(null, "default_tyre");
							if (defaultTyre != null) {
								// 35 inches gives 0.889 m; a tyre row from the profile replaces
								// this value.
								tyreSize = 0.0254f * Float.parseFloat(defaultTyre);		// inches to metres
							}
							String twx = parser.getAttributeValue(null, "towhitchX");
							String twy = parser.getAttributeValue(null, "towhitchY");
							if (twx != null && twy != null) {
								this.towHitch = new Vector2(Float.parseFloat(twx), Float.parseFloat(twy));
							} else {
								this.towHitch = new Vector2(0, 0);
							}
							String tsx = parser.getAttributeValue(null, "towshackleX");
							String tsy = parser.getAttributeValue(null, "towshackleY");
							if (tsx != null && tsy != null) {
								this.towShackle = new Vector2(Float.parseFloat(tsx), Float.parseFloat(tsy));
							} else {
								this.towShackle = new Vector2(0, 0);
							}
							String epd = parser.getAttributeValue(null, "enginepowerdivider");	
							if (epd != null) {
								this.enginePowerDivider = Float.parseFloat(epd);
							}
							String tx = parser.getAttributeValue(null, "throttlex");	
							if (tx != null) {
								this.throttle = Float.parseFloat(tx);
							}	
							String st = parser.getAttributeValue(null, "soundtype");	
							if (st != null) {
								this.soundType = Integer.parseInt(st);
							}			

							// disableawards and exposedcharacter count by presence alone, whatever
							// their value.
							String da = parser.getAttributeValue(null, "disableawards");	
							if (da != null) {
								this.noAwards = true;
							}		
							String ec = parser.getAttributeValue(null, "exposedcharacter");	
							if (ec != null) {
								this.exposedCharacter = true;
							}	
						}
						if (name.equals("enginesmoke")) {
							exhaustpipe.x = Float.parseFloat(parser.getAttributeValue(null, "x"));
							exhaustpipe.y = Float.parseFloat(parser.getAttributeValue(null, "y"));
						}
						if (name.equals("engineoil")) {
							oiltank.x = Float.parseFloat(parser.getAttributeValue(null, "x"));
							oiltank.y = Float.parseFloat(parser.getAttributeValue(null, "y"));
						}
						if (name.equals("character")) {
							// Both seat offsets are required whenever a character tag appears;
							// pose is optional and stays 0.
							this.seatOffsetX = Float.parseFloat(parser.getAttributeValue(null, "seatoffsetx"));
							this.seatOffsetY = Float.parseFloat(parser.getAttributeValue(null, "seatoffsety"));	
							if (parser.getAttributeValue(null, "pose") != null) {
								this.pose = Integer.parseInt(parser.getAttributeValue(null, "pose"));	
							}
						}
						if (name.equals("wheels")) {
							// The wheels tag must come before any wheel tag, and the wheel tags
							// may not outnumber count.
							this.wheels = new Wheel[Integer.parseInt(parser.getAttributeValue(null, "count"))];
							String gf = parser.getAttributeValue(null, "gripfactor");	
							if (gf != null) {
								this.gripFactor = Float.parseFloat(parser.getAttributeValue(null, "gripfactor"));
							}
							String lo = parser.getAttributeValue(null, "layerOffset");	
							if (lo != null) {
								this.layerOffset = Integer.parseInt(parser.getAttributeValue(null, "layerOffset"));
							}		
						}
						if (name.equals("wheel")) {
							this.wheels[wheelIndex] = new Wheel(this, wheelIndex);
							// Positions are texture pixels of the chassis layer; only wheels[0]'s
							// y is used to set the chassis height.
							this.wheels[wheelIndex].position = new Vector2(Float.parseFloat(parser.getAttributeValue(null, "x")), Float.parseFloat(parser.getAttributeValue(null, "y")));
							// Raw power per wheel; 0 or less makes the wheel free-rolling in
							// applyThrottle. It is scaled by engine upgrades and drivetrainBoost
							// further down.
							wheels[wheelIndex].power = Float.parseFloat(parser.getAttributeValue(null, "power"));
							wheelIndex++;
						}
						if (name.equals("layerpos")) {	
							int layerNumber = Integer.parseInt(parser.getAttributeValue(null, "number"));
							String chassisLayerSetting = parser.getAttributeValue(null, "chassisLayer");
							if (chassisLayerSetting != null) {
								this.chassisLayer = layerNumber;
							}
							
							// Offsets are parsed as integers, so a fractional value throws; the
							// layer number must be 0 to 9.
							layerOffsets[layerNumber].x = Integer.parseInt(parser.getAttributeValue(null, "xoffset"));
							layerOffsets[layerNumber].y = Integer.parseInt(parser.getAttributeValue(null, "yoffset"));
						}

						if (name.equals("accessory")) {	
							// Same depth tracking as in loadPuppet, but starting from the root at
							// depth 2, so every accessory has a parent and is always added to its
							// children.
							if (parser.getDepth() == curDepth) {
						        // sibling of the previous accessory: same parent
							} else if (parser.getDepth() > curDepth) {
						        // child of the previous accessory
								prevLimb = curLimb;
							} else {
						        // parent or higher ancestor level: go back up the tree
								int levels = curDepth - parser.getDepth();
						        for (int i=0; i<levels; i++) {
						        	prevLimb = prevLimb.parent;
						        }
							}
					
							curLimb = new PuppetLimb(this, prevLimb); 
							curLimb.name = parser.getAttributeValue(null, "name");
							
							String ccwrotatelimitlower = parser.getAttributeValue(null, "ccwrotatelimitlower");
							if (ccwrotatelimitlower != null) {
								curLimb.hasLimit = true;
								curLimb.lowerLimit = Float.parseFloat(ccwrotatelimitlower);
							}
							String ccwrotatelimitupper = parser.getAttributeValue(null, "ccwrotatelimitupper");
							if (ccwrotatelimitupper != null) {
								curLimb.hasLimit = true;
								curLimb.upperLimit = Float.parseFloat(ccwrotatelimitupper);
							}
							
							String springconstraint = parser.getAttributeValue(null, "springconstraint");
							if (springconstraint != null) {
								curLimb.springConstraint = true;
							}
							
							String densityAttr = parser.getAttributeValue(null, "density");
							if (densityAttr != null) {
								curLimb.hasDensity = true;
								curLimb.density = Float.parseFloat(densityAttr);
							}
							
							String anchorx = parser.getAttributeValue(null, "anchorx");
							String anchory = parser.getAttributeValue(null, "anchory");
							if (anchorx == null) anchorx = "0";
							if (anchory == null) anchory = "0";
							curLimb.anchor = new Vector2(Float.parseFloat(anchorx), Float.parseFloat(anchory));
							
							String parentanchorx = parser.getAttributeValue(null, "parentanchorx");
							String parentanchory = parser.getAttributeValue(null, "parentanchory");
							if (parentanchorx == null) parentanchorx = "0";
							if (parentanchory == null) parentanchory = "0";
							curLimb.parentAnchor = new Vector2(Float.parseFloat(parentanchorx), Float.parseFloat(parentanchory));
							prevLimb.children.add(curLimb);
			
							curDepth = parser.getDepth();
						}						
					}
					parser.next();
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			LevelScene.closeStream(is);
		}	
		
		float liftHeight = 0;
		String tyre = "road";
		int tread = -1;	// stock tyre is -1
		this.brakeUpgrade = -1;
		
		if (parent == null) {		// a towed vehicle ignores the profile's modifications
			ProfileDatabaseHelper setupDbHelper = new ProfileDatabaseHelper(activity.getBaseContext());
				SQLiteDatabase db = setupDbHelper.getReadableDatabase();
			
			// Each query reads only its first row; vehicle and profile ids are ints concatenated
			// into the SQL.
			String query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=2 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				Cursor c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Lift options map to 0, 2, 3, 4, 6, 8, 12, 16, 20 or 24 inches; option 4
					// gives 6 × 0.0254 = 0.1524 m.
					switch (c.getInt(0)) {
						case 0:
							liftHeight = 0;
							break;
						case 1:
							liftHeight = 2;
							break;
						case 2:
							liftHeight = 3;
							break;
						case 3:
							liftHeight = 4;
							break;
						case 4:
							liftHeight = 6;
							break;
						case 5:
							liftHeight = 8;
							break;
						case 6:
							liftHeight = 12;
							break;
						case 7:
							liftHeight = 16;
							break;
						case 8:
							liftHeight = 20;
							break;
						case 9:
							liftHeight = 24;
							break;
						default:
							break;
					}
					liftHeight = (float) (liftHeight * 0.0254);
				}
				c.close();
			
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=1 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Tyre options map to 24 to 66 inches; option 3 gives 32 inches, stored as the
					// int and converted to 0.8128 m for the wheels.
					switch (c.getInt(0)) {
						case 0:
							tyreSize = 24;
							break;
						case 1:
							tyreSize = 28;
							break;
						case 2:
							tyreSize = 30;
							break;
						case 3:
							tyreSize = 32;
							break;
						case 4:
							tyreSize = 35;
							break;
						case 5:
							tyreSize = 38;
							break;
						case 6:
							tyreSize = 41;
							break;
						case 7:
							tyreSize = 45;
							break;
						case 8:
							tyreSize = 48;
							break;
						case 9:
							tyreSize = 66;
							break;
						default:
							break;
					}
					this.tyreSize = (int) tyreSize;
					tyreSize = (float) (tyreSize * 0.0254);
				}
				c.close();
				
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=6 AND SettingOption>=3 AND SettingOption<=4 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Options 3 and 4 become brakeUpgrade 0 and 1, which raise brakeTorque later;
					// no row keeps -1.
					this.brakeUpgrade = c.getInt(0) - 3;
				}
				c.close();
				
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=3 AND SettingOption<=4 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Category 3 holds both kits: options 0 to 4 are the spring option, options
					// from 5 up the shock option less 5, so option 7 gives shock 2 and a damping
					// ratio of 0.13 + 2/6 ≈ 0.46.
					springKit = c.getInt(0);
				}
				c.close();
					
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=3 AND SettingOption>=5 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					shockKit = c.getInt(0) - 5;
				}
				c.close();
						
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=8 AND SettingOption>=6 AND SettingOption<=7 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Options 6 and 7 give weight levels 1 and 2, which raise the chassis hull
					// strip.
					if (c.getInt(0) == 6) {
						weightKit = 1;
					} else if (c.getInt(0) == 7) {
						weightKit = 2;
					}
				}
				c.close();
	
			// Category 0 carries both tyre terrain (options 1 to 3, anything else stays road) and
			// tread (options 7 to 9).
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=0 AND SettingOption>=0 AND SettingOption<=3 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					switch (c.getInt(0)) {
					case 1:
						tyre = "rock";
						break;
					case 2:
						tyre = "mud";
						break;
					case 3:
						tyre = "snow";
						break;
					default:
						break;
					}
					
				}
				c.close();
				
			query = "SELECT SettingOption FROM VehicleSetting WHERE SettingCategory=0 AND SettingOption>=7 AND SettingOption<=9 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					tread = c.getInt(0);
				}
				c.close();
				
			query = "SELECT DISTINCT SettingOption FROM VehicleSetting WHERE SettingCategory=4 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Engine options map to power 2, 5, 2, 10, 15, 10, 15 or 5; option 4 gives 15,
					// which with divider 10 multiplies wheel power by 2.5.
					switch (c.getInt(0)) {
					case 0:
						power = 2;
						break;
					case 1:
						power = 5;
						break;
					case 2:
						power = 2;
						break;
					case 3:
						power = 10;
						break;
					case 4:
						power = 15;
						break;
					case 5:
						power = 10;
						break;
					case 6:
						power = 15;
						break;
					case 7:
						power = 5;
						break;
					default:
						break;
					}
				}
				c.close();
				
			query = "SELECT DISTINCT SettingOption FROM VehicleSetting WHERE SettingCategory=7 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					// Every selected option in categories 7, 5 and 6 applies, so effects add up.
					// Options 0 and 1 together raise drivetrainDamageThreshold from 1 to 3.
					do {
						// With options 3 and 4 selected: engineDamageThreshold 2,
						// drivetrainDamageThreshold 1.5, drivetrainDamageFactor 2.5 and
						// engineDamageFactor 5/3.
						switch (c.getInt(0)) {
						case 0:
							this.drivetrainDamageThreshold++;
							break;
						case 1:
							this.wheelDamageThreshold++;
							this.drivetrainDamageThreshold++;
							break;
						case 2:
							this.wheelDamageThreshold++;
							break;
						case 3:
							this.engineDamageThreshold++;
							this.drivetrainDamageThreshold += 0.5;
							this.drivetrainDamageFactor = this.drivetrainDamageFactor / 2;
							break;
						case 4:
							this.engineDamageFactor = this.engineDamageFactor / 3;
							break;
						default:
							break;
						}
					} while (c.moveToNext());
				}
				c.close();
				
			query = "SELECT DISTINCT SettingOption FROM VehicleSetting WHERE SettingCategory=5 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					do {
						switch (c.getInt(0)) {
						// Options 0 and 1 together divide wheelDamageFactor by 150, from 1 to
						// about 0.0067.
						case 0:
							this.wheelDamageFactor = this.wheelDamageFactor/10f;
							break;
						case 1:
							this.wheelDamageFactor = this.wheelDamageFactor/15f;
							break;
						default:
							break;
						}
					} while (c.moveToNext());
				}
				c.close();
				
			query = "SELECT DISTINCT SettingOption FROM VehicleSetting WHERE SettingCategory=6 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicle + " AND profile_id=" + activity.activeProfile;
				c = db.rawQuery(query, null);
				if (c.moveToFirst()){
					do {
						// Options 3 and 4 of this category are the brake upgrades read earlier, so
						// they fall to default here.
						switch (c.getInt(0)) {
						case 0:
							// Options 0, 1 and 2 together give a drivetrainBoost of 1.10, which
							// multiplies wheel power.
							drivetrainBoost = (float) (drivetrainBoost + 0.05);
							break;
						case 1:
							drivetrainBoost = (float) (drivetrainBoost + 0.03);
							break;
						case 2:
							drivetrainBoost = (float) (drivetrainBoost + 0.02);
							break;
						default:
							break;
						}
					} while (c.moveToNext());
				} 
				c.close();
			db.close();
		}
		
		// Load the engine bits
		chassisBody = null;
		
		org.andengine.c.f.e layer[] = new org.andengine.c.f.e[4];
		int layerz[] = new int[4];
		
		int zIndex = 10;
		// Up to four layer sprites v<vehicle>_l<i>.png with layerz values 10, 13, 16 and 19; a
		// missing region leaves the slot null, but the chassis layer's region must exist.
		for (int i = 0; i < 4; i++){
			if (activity.propsAssets.getRegion("v" + vehicle + "_l" + i + ".png") != null) {
				layer[i] = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("v" + vehicle + "_l" + i + ".png"), activity.v(), org.andengine.opengl.b.d.a());
				layerz[i] = zIndex;
				// topLayerSprite is only assigned when a layer-3 region exists, and brake,
				// releaseBrake and any nonzero applyThrottle use it.
				if (i == 3) {
					topLayerSprite = layer[i];
					if (parent != null) topLayerSprite.c(false);
				}
			} else {
				layer[i] = null;
			}
			zIndex += 3;
		}
		
		this.chassisWidthPx = layer[chassisLayer].b();
		this.chassisHeightPx = layer[chassisLayer].h();

		this.halfWidthPx = layer[chassisLayer].b() / 2;
		this.halfHeightPx = layer[chassisLayer].h() / 2;
		
		// With b() of 256, h() of 128 and a 4 m length: chassisScale 0.5 and chassisHeight 4 / 256
		// × 128 = 2.0 m.
		this.chassisScale = 1/(layer[chassisLayer].b()/this.chassisLength/32);
		this.chassisHeight = this.chassisLength/layer[chassisLayer].b()*layer[chassisLayer].h();
		
		layer[chassisLayer].f(chassisScale);
		layer[chassisLayer].h(layerz[chassisLayer]);
		
		// The fixture made with the body is tagged and made a sensor, but it is destroyed once the
		// chassis polygons are loaded.
		chassisBody = org.andengine.d.a.a.d.a(physicsWorld, layer[chassisLayer], BodyType.DynamicBody, chassisFixtureDef); 
		chassisBody.getFixtureList().get(0).setUserData(new CarData(7, Integer.valueOf(2), "chassis")); 
		
		this.chassisSprite = layer[chassisLayer];
		
		chassisBody.getFixtureList().get(0).setSensor(true);
		physicsWorld.a(new org.andengine.d.a.a.b(layer[chassisLayer], chassisBody, true));

		levelScene.b((org.andengine.c.c_2)layer[chassisLayer]);
		
		org.andengine.c.b.a.c blackSmokeEmitter = new org.andengine.c.b.a.c(1);
		blackSmoke = new c_2(blackSmokeEmitter, 5, 8, 36, activity.propsAssets.getRegion("smoke_black.png"), activity.v());
		float[] blackSmokeOffset = new float[2];
		org.andengine.c.b.a.c whiteSmokeEmitter = new org.andengine.c.b.a.c(1);
		whiteSmoke = new c_2(whiteSmokeEmitter, 5, 8, 16, activity.propsAssets.getRegion("smoke_white.png"), activity.v());
		float[] whiteSmokeOffset = new float[2];
		org.andengine.c.b.a.c oilDripEmitter = new org.andengine.c.b.a.c(2);
		oilDrip = new c_2(oilDripEmitter, 4, 6, 12, activity.propsAssets.getRegion("oil_drip.png"), activity.v());			
		float[] oilDripOffset = new float[2];
		blackSmoke.a(false);
		whiteSmoke.a(false);
		oilDrip.a(false);
		
		float blackSmokeTexX = activity.propsAssets.getRegion("smoke_black.png").b()/2;
		float blackSmokeTexY = activity.propsAssets.getRegion("smoke_black.png").c()/2;
		float whiteSmokeTexX = activity.propsAssets.getRegion("smoke_white.png").b()/2;
		float whiteSmokeTexY = activity.propsAssets.getRegion("smoke_white.png").c()/2;
		float oilTexX = activity.propsAssets.getRegion("oil_drip.png").b()/2;
		float oilTexY = activity.propsAssets.getRegion("oil_drip.png").c()/2;
				
		// The three sprites start at the enginesmoke and engineoil XML points and are attached to
		// the chassis layer sprite below, each taking its offset array and emitter.
		org.andengine.c.f.e blackSmokeSprite = new BlackSmokeSprite(this, exhaustpipe.x, exhaustpipe.y, activity.propsAssets.getRegion("alignment_pixel.png"), activity.v(), blackSmokeOffset, blackSmokeEmitter, blackSmokeTexX, blackSmokeTexY);
		org.andengine.c.f.e whiteSmokeSprite = new WhiteSmokeSprite(this, exhaustpipe.x, exhaustpipe.y, activity.propsAssets.getRegion("alignment_pixel.png"), activity.v(), whiteSmokeOffset, whiteSmokeEmitter, whiteSmokeTexX, whiteSmokeTexY);
		org.andengine.c.f.e oilDripSprite = new OilDripSprite(this, oiltank.x, oiltank.y, activity.propsAssets.getRegion("alignment_pixel.png"), activity.v(), oilDripOffset, oilDripEmitter, oilTexX, oilTexY);
		
		blackSmoke.a(new org.andengine.c.b.b.h(-0.5f, 0.5f, -20, -10));
		blackSmoke.a(new org.andengine.c.b.b.g());
		blackSmoke.a((org.andengine.c.b.b.f)(new org.andengine.c.b.c.f()));
		blackSmoke.a(new org.andengine.c.b.c.d(6, 6));
		blackSmoke.a(new org.andengine.c.b.c.g(1f, 4f, 0.5f)); 
		blackSmoke.a(new org.andengine.c.b.c.a(0f, 1f, 0f, 1f));
		blackSmoke.a(new org.andengine.c.b.c.a(4f, 6f, 1f, 0f));
		levelScene.b(blackSmoke);
		blackSmoke.h(23); 
		
		whiteSmoke.a(new org.andengine.c.b.b.h(-0.05f, 0.05f, -16, -10));
		whiteSmoke.a(new org.andengine.c.b.b.g());
		whiteSmoke.a((org.andengine.c.b.b.f)(new org.andengine.c.b.c.f()));
		whiteSmoke.a(new org.andengine.c.b.c.d(3, 3));
		whiteSmoke.a(new org.andengine.c.b.c.g(1f, 3f, 0.2f)); 
		whiteSmoke.a(new org.andengine.c.b.c.a(0f, 1f, 0f, 1f));
		whiteSmoke.a(new org.andengine.c.b.c.a(1f, 3f, 1f, 0f));
		levelScene.b(whiteSmoke);
		whiteSmoke.h(22); 

		oilDrip.a(new org.andengine.c.b.b.h(-2f, 2f, 25, 30));
		oilDrip.a(new org.andengine.c.b.b.b());
		oilDrip.a(new org.andengine.c.b.b.e()); 
		oilDrip.a(new org.andengine.c.b.c.d());
		oilDrip.a(new org.andengine.c.b.c.g(0f, 0.3f, 0.3f)); 

		levelScene.b(oilDrip);
		oilDrip.h(15);
		layer[chassisLayer].b(blackSmokeSprite);
		blackSmokeSprite.c(false);
		layer[chassisLayer].b(whiteSmokeSprite);
		whiteSmokeSprite.c(false);
		layer[chassisLayer].b(oilDripSprite);
		oilDripSprite.c(false);
		// Only the vehicle built without a parent gets a ChassisModifier.
		if (parent == null) {
			chassisSprite.a(new ChassisModifier(this, levelScene));
		}
		
		for (int i=0; i<4; i++) {
			if (layer[i] != null) {
		
			if (i != chassisLayer) {
				// Other layers keep a fixed offset from the chassis body: layer b() of 200,
				// halfWidthPx 128 and xoffset 10 give pposx = -(100 - 128 + 10) = 18, so offsetX =
				// 9 at chassisScale 0.5.
				float pposx =  0 - (layer[i].b()/2 - halfWidthPx + layerOffsets[i].x); 
				float pposy =  0 - (layer[i].h()/2 - halfHeightPx + layerOffsets[i].y);
				layer[i].c(layer[i].B() + (chassisScale * pposx), layer[i].C() + (chassisScale * pposy));

				float offsetX = pposx*chassisScale;
				float offsetY = pposy*chassisScale;
				layer[i].f(chassisScale);
				layer[i].h(layerz[i]);
				physicsWorld.a(new BodyFollowModifier(layer[i], chassisBody, offsetX, offsetY));		
				levelScene.b((org.andengine.c.c_2)layer[i]);
			}
			} 
		}
		
				 // load the fixture def
		loadChassisFixtures(activity, "vehicle/vehicle_" + vehicle + "_chassis_fixturedef.xml", chassisBody, chassisScale);
		// Index 0 is still the fixture created with the body, since the loaded polygons were added
		// after it.
		chassisBody.destroyFixture(chassisBody.getFixtureList().get(0));	// discard the base fixture created when the sprite was added to the physics world

		// halfHeightPx × chassisScale/32 is half of chassisHeight, so verticalOffset is 5% of
		// chassisHeight. A chassisHeight of 2.0 gives 0.1: a strip from centre + 0.9 to centre +
		// 1.1 on the body's y axis, raised 0.2 or 0.4 by weightKit 1 or 2.
		float verticalOffset = halfHeightPx * chassisScale/32 * 0.1f;		
		float weightKitOffset = 2 * weightKit * verticalOffset;
		Vector2 vverts[] = { new Vector2((0f - halfWidthPx * chassisScale/32), (halfHeightPx * chassisScale/32) - verticalOffset + weightKitOffset), 	    
				 new Vector2((halfWidthPx * chassisScale/32), (halfHeightPx * chassisScale/32) - verticalOffset + weightKitOffset),  
				 new Vector2((halfWidthPx * chassisScale/32), (halfHeightPx * chassisScale/32) + verticalOffset + weightKitOffset),   		    		    
				 new Vector2((0f - halfWidthPx * chassisScale/32), (verticalOffset + halfHeightPx * chassisScale/32) + weightKitOffset) 	   
			};		
		
		// The hull strip is the only chassis fixture with density 4 and the hull filter, so it
		// carries most of the chassis mass.
		PolygonShape hullShape = new PolygonShape();
        hullShape.set(vverts);
        FixtureDef polygonFixtureDef = new FixtureDef(); //Fixture definition.
        polygonFixtureDef.shape = hullShape; //Assigning the shape to our fixture.
        polygonFixtureDef.isSensor = false;
        polygonFixtureDef.density = 4.0f;
        polygonFixtureDef.filter.maskBits = hullFixtureDef.filter.maskBits;
        polygonFixtureDef.filter.categoryBits = hullFixtureDef.filter.categoryBits;
        
        chassisBody.createFixture(polygonFixtureDef);//This is the actual binding of fixture and body.

        if (density != 1) {     
			for (Fixture fd : chassisBody.getFixtureList()) {
				fd.setDensity(fd.getDensity() * density);
			}	
		}
		
		// Needed after the density changes; brakeTorque below reads the resulting mass.
		chassisBody.resetMassData();
		
		// The chassis centre sits at -(length/2 + 3), which puts its right end 3 m left of x = 0
		// whatever its length: a 4 m chassis is centred at -5.
		float chassisX =  0 - (chassisLength/2 + 3f);
		Vector2 offsetTweeny = new Vector2(0,0);
		float wheellength = chassisLength;
		
		if (parent != null) {
			wheellength = parent.chassisLength;
			float parentX =  0 - (parent.chassisLength/2 + 3f);
			new Vector2(parent.towHitchPoint).x -= 2.7f;
			
			// This places the shackle exactly 1.89 m left of the parent's hitch: shackle world x =
			// chassisX - length/2 + shackle m = parentX - parentLength/2 + hitch m - 1.89. The
			// parent must sit at its default position, since parentX is recomputed rather than
			// read.
			offsetTweeny.x = towShackle.x*chassisScale/32 - (chassisLength/2 ) + 1.89f + ((parent.chassisLength/2) - parent.towHitch.x * parent.chassisScale/32);
			chassisX = parentX - offsetTweeny.x;
		}
		
		// Stacks the chassis on the tyres: tyre 0.6096, no lift, wheels[0] y of 32 px at
		// chassisScale 0.5 and height 2 give -0.3048 - (0.5 + 0.5) + 1.0 = -0.3048. There must be
		// at least one wheel.
		chassisY = 0f - (tyreSize/2 + liftHeight) - (wheels[0].position.y * chassisScale/32 + groundClearance) + chassisHeight/2;
		chassisBody.setTransform(chassisX, chassisY, 0);
		brakeTorque = chassisBody.getMass() * 12.65f;
		switch (brakeUpgrade) {
			case 0: {
				brakeTorque = brakeTorque * 1.5f;
				break;
			}
			case 1: {
				brakeTorque = brakeTorque + 200;
				break;
			}
			default:
				break;
		}
		for (Wheel w : wheels) {
			// Engine option power over enginePowerDivider raises every wheel's power by the same
			// ratio, then drivetrainBoost multiplies it. Power 10 over divider 10 doubles it.
			w.power = w.power * (1 + (power/enginePowerDivider));
			w.power = w.power * drivetrainBoost;
			setupWheel(activity, levelScene, physicsWorld, chassisBody, w, tyreSize, springKit, shockKit, tyre, tread, offsetTweeny, density, wheellength);
		}
		rootLimb.body = chassisBody;
		
		// The root's size (chassis length and height) is the parent size that buildAccessoryLimb
		// measures first-level accessories against.
		rootLimb.parentAnchor = new Vector2(chassisX, chassisY);
		rootLimb.size = new Vector2(this.chassisLength, this.chassisHeight);
		
		// With simplePhysics on, no accessory limbs are built at all.
		if (!activity.simplePhysics) {
			buildAccessoryLimb(activity, physicsWorld, levelScene, chassisScale, rootLimb, chassisX, chassisY);
		} 
		if (parent == null) {
			// The seat point runs from the chassis's lower-left corner: offsets 0.5 and 0.5 put it
			// at (chassisX, chassisY).
			Vector2 offset = new Vector2(seatOffsetX * chassisLength + chassisX - chassisLength/2, chassisY + seatOffsetY * chassisHeight - (chassisHeight / 2));
			 buildPuppet(activity, physicsWorld, levelScene, activity.character, pose, chassisBody, offset);
		}
		

		// Pixel coordinates from the chassis's left and bottom edges turned into world metres; a
		// hitch at (16, 20) with chassisScale 0.5 lies 0.25 m right of the left end and 0.3125 m
		// above the bottom edge.
		towHitchPoint = new Vector2(chassisX - chassisLength/2 + towHitch.x * chassisScale/32, chassisY - (chassisHeight / 2) + towHitch.y * chassisScale/32);
		towShacklePoint = new Vector2(chassisX - chassisLength/2 + towShackle.x * chassisScale/32, chassisY - (chassisHeight / 2) + towShackle.y * chassisScale/32);
		
		if (parent != null) {
			// Segments use a region scaled by 32 × 0.3 over its b(), and nine of them span the gap
			// from the shackle to the parent's hitch.
			float ropeScale = 1/((activity.propsAssets.getRegion("rope.png").b()/0.3f)/32);
			
			Vector2 cp1 = new Vector2(towShacklePoint);
			Vector2 cp2 = new Vector2(parent.towHitchPoint);
			Vector2 spacing = new Vector2();
			spacing.x = (cp2.x - cp1.x)/9;			// nine segments required
			spacing.y = (cp2.y - cp1.y)/9;	

			Vector2 segment = new Vector2();
			segment.x = cp1.x + (spacing.x/2);
			segment.y = cp1.y + (spacing.y/2);
			
			// The angle sign follows the rise from shackle to hitch; the shackle lies left of the
			// hitch by construction, so the x difference is positive.
			float segmentAngle = (float) Math.atan(Math.abs(spacing.y) / Math.abs(spacing.x));
			if (cp2.y < cp1.y) {
				segmentAngle = segmentAngle * -1;
			}
					
			Vector2 anchorPoint = new Vector2();
			Body prevSegment = null;
			for (int i = 0; i < 9; i++) {
				org.andengine.c.f.e ropeSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("rope.png"), activity.v(), org.andengine.opengl.b.d.a());	
				ropeSprite.h(9);		
				ropeSprite.f(ropeScale);
				Body segmentBody = org.andengine.d.a.a.d.a(physicsWorld, ropeSprite, BodyType.DynamicBody, ropeFixtureDef);
				
				physicsWorld.a(new org.andengine.d.a.a.b(ropeSprite, segmentBody, true));
				
				levelScene.b((org.andengine.c.c_2)ropeSprite);
				segmentBody.setTransform(segment.x, segment.y, segmentAngle);
				if (i == 0) {
					
					RevoluteJointDef rjd = new RevoluteJointDef();
					// The first segment pins to this chassis at cp1. This and the later anchors
					// are world positions.
					Vector2 worldAnchor = new Vector2(segment.x - (spacing.x/2), segment.y - (spacing.y/2));
					rjd.initialize(chassisBody, segmentBody, worldAnchor);
					rjd.enableMotor = false;
					rjd.enableLimit = false;
					rjd.collideConnected = false;
					physicsWorld.a(rjd);
					anchorPoint.x = worldAnchor.x;
					anchorPoint.y = worldAnchor.y;
				} else {
					DistanceJointDef djd = new DistanceJointDef();
					djd.collideConnected = false;
					djd.length = 0.002f;
					djd.frequencyHz = 0;
					djd.dampingRatio = 1.0f;
					// The short rigid distance joint (frequency 0) plus a revolute joint at the
					// same point makes a pin joint between segments that resists pulling apart.
					djd.initialize(prevSegment, segmentBody, 
							new Vector2(segment.x - (spacing.x/2) - 0.001f, segment.y - (spacing.y/2)),
							new Vector2(segment.x - (spacing.x/2) + 0.001f, segment.y - (spacing.y/2)));
					physicsWorld.a(djd);
					RevoluteJointDef rjd = new RevoluteJointDef();
					rjd.initialize(prevSegment, segmentBody, new Vector2(segment.x - (spacing.x/2), segment.y - (spacing.y/2)));
					rjd.enableMotor = false;
					rjd.enableLimit = false;
					rjd.collideConnected = false;
					physicsWorld.a(rjd);
				}
				segment.x = segment.x + spacing.x;
				segment.y = segment.y + spacing.y;
				prevSegment = segmentBody;
			}
			
			RevoluteJointDef rjd = new RevoluteJointDef();
			// After nine steps the point is cp1 + 9 × spacing, exactly the parent's hitch, where
			// the last segment is pinned to the parent.
			Vector2 worldAnchor = new Vector2(segment.x - (spacing.x/2), segment.y - (spacing.y/2));
			rjd.initialize(prevSegment, parent.chassisBody, worldAnchor);
			rjd.enableMotor = false;
			rjd.enableLimit = false;
			rjd.collideConnected = false;
			physicsWorld.a(rjd);
			
			RopeJointDef ropeJointDef = new RopeJointDef();
			ropeJointDef.collideConnected = true;
			ropeJointDef.bodyA = chassisBody;
			ropeJointDef.bodyB = parent.chassisBody;
			ropeJointDef.localAnchorA.set(chassisBody.getLocalPoint(anchorPoint));
			ropeJointDef.localAnchorB.set(parent.chassisBody.getLocalPoint(worldAnchor));
			// Caps the separation of the two chassis at the straight shackle-to-hitch distance
			// plus half a segment's x spacing, even if the chain stretches; collideConnected lets
			// the two chassis collide.
			ropeJointDef.maxLength = anchorPoint.dst(worldAnchor) + (spacing.x/2);
		    physicsWorld.a(ropeJointDef);
		}
		
		
		if (!hasTrailer) {
			// Without a trailer the anchor lies 0.6 m in from the chassis's left end and a quarter
			// of its height below centre.
			trailerAnchor = new Vector2(chassisX - chassisLength/2 + 0.6f, chassisY-chassisHeight/4);
		} else {
			trailerAnchor = new Vector2(chassisX - chassisLength/2 + towHitch.x * chassisScale/32 - 3.5f, chassisY - (chassisHeight / 2) + towHitch.y * chassisScale/32 - 0.1f);
			
			// The trailer sprite is scaled to 4 m by 32 × 4 over its b(), and trailerHeight
			// follows the same ratio of h() to b().
			float trailerScale = 1/((activity.propsAssets.getRegion("trailer.png").b()/4)/32);
	        org.andengine.c.f.e trailerSprite = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("trailer.png"), activity.v(), org.andengine.opengl.b.d.a());	
	    	float trailerHeight = 4/trailerSprite.b()*trailerSprite.h();
	    	trailerSprite.h(13);
	    	
	    	levelScene.b((org.andengine.c.c_2)trailerSprite);        
			trailerSprite.f(trailerScale);
			Body trailerBody = org.andengine.d.a.a.d.a(physicsWorld, trailerSprite, BodyType.DynamicBody, chassisFixtureDef);
			trailerBody.getFixtureList().get(0).setSensor(true);
			trailerSprite.a(new TrailerModifier(this, levelScene));
			physicsWorld.a(new org.andengine.d.a.a.b(trailerSprite, trailerBody, true));
		    
			// Each trailer file's last polygon takes its override definition, the trailer body or
			// the drawbar.
			loadFixtureDef(activity, "vehicle/trailer_chassis_fixturedef.xml", trailerBody, trailerScale, trailerFixtureDef);
			loadFixtureDef(activity, "vehicle/trailer_bar_chassis_fixturedef.xml", trailerBody, trailerScale, trailerBarFixtureDef);    	
			Vector2 trailerTransform = new Vector2(chassisX - chassisLength/2 - 2f + towHitch.x * chassisScale/32, chassisY - (chassisHeight / 2) - (trailerHeight/2) + towHitch.y * chassisScale/32);
			 			  // set position for flush attachment point
			trailerBody.setTransform(trailerTransform.x, trailerTransform.y, 0);	
			        // joint between the trailer and the vehicle
			RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
			// The hinge sits 2 m right of the trailer centre at half its height above it, joining
			// the trailer to this chassis.
			revoluteJointDef.initialize(trailerBody, chassisBody, new Vector2(trailerBody.getWorldCenter().x + 2f, trailerBody.getWorldCenter().y + trailerHeight/2));
			revoluteJointDef.maxMotorTorque = 0.0f;
			revoluteJointDef.enableMotor = false;
			revoluteJointDef.enableLimit = false;
			revoluteJointDef.motorSpeed = 0f;
			revoluteJointDef.collideConnected = false;
			physicsWorld.a(revoluteJointDef);
				        // add a trailer wheel
			org.andengine.c.f.e trailerWheel = new org.andengine.c.f.e(0, 0, activity.propsAssets.getRegion("wheel_rock_0.png"), activity.v(), org.andengine.opengl.b.d.a());	
	 		float wheelScale = 1/((activity.propsAssets.getRegion("wheel_rock_0.png").b()/0.6096f)/32);
	 		trailerWheel.f(wheelScale);
			trailerWheel.h(15);		
			Body trailerWheelBody = org.andengine.d.a.a.d.b(physicsWorld, trailerWheel, BodyType.DynamicBody, wheelFixtureDef);
			// The trailer wheel is not in wheels, so throttle and brakes never act on it; its
			// motor at speed 0 with torque 0.1 only adds light drag.
			trailerWheelBody.getFixtureList().get(0).setFriction(17f);
			physicsWorld.a(new org.andengine.d.a.a.b(trailerWheel, trailerWheelBody, true));
			        
			        // set initial position of the drawbar wheel
			trailerWheelBody.setTransform(trailerTransform.x  - 0.568f, trailerTransform.y + 0.35f, 0);
			CarData tyreUserData = new CarData(2, Integer.valueOf(8), "trailer_wheel_arch");
			trailerWheelBody.getFixtureList().get(0).setUserData(tyreUserData); 
			levelScene.b((org.andengine.c.c_2)trailerWheel);
			// attach wheel to trailer
			RevoluteJointDef trailerDriveWheelJointDef = new RevoluteJointDef();
			trailerDriveWheelJointDef.initialize(trailerBody, trailerWheelBody, trailerWheelBody.getWorldCenter());
			trailerDriveWheelJointDef.maxMotorTorque = 0.1f; 
			trailerDriveWheelJointDef.enableMotor = true;
			trailerDriveWheelJointDef.enableLimit = false;
			trailerDriveWheelJointDef.motorSpeed = 0;
			trailerDriveWheelJointDef.collideConnected = false;
	        physicsWorld.a(trailerDriveWheelJointDef);
		}
	}
	
	
	/**
	 * Switches the puppet to ragdoll: children first, then each limb gets its ragdoll limits and
	 * world-collision filters. A limb with ragdoll limits needs a revolute joint to its parent, so
	 * it must not be the root or welded.
	 */
	protected final void setRagdoll(PuppetLimb limb) {	// Recursively set Ragdoll mode
		for (PuppetLimb l: limb.children) {	
			setRagdoll(l); 
		}
		if (limb.hasRagdollLimit) {	
			limb.joint.setLimits((float) Math.toRadians(limb.ragdollLowerLimit), (float) Math.toRadians(limb.ragdollUpperLimit));
			limb.joint.enableLimit(true);
		}
		// Every fixture, the base sensor included, takes category 4096 and mask 56, except on
		// limbs flagged neverWorldCollide.
		if (limb.body != null && !limb.neverWorldCollide) {
			for (Fixture f: limb.body.getFixtureList()) {
				Filter filter = f.getFilterData();
				filter.categoryBits = 4096;
				filter.maskBits = 56;
				f.setFilterData(filter);
			}
		}
	}

	public final void setCharacterHidden(boolean hide) {
		// A ghost driver stays hidden whatever is passed; puppet exists only on a vehicle built
		// without a parent.
		setLimbsHidden((hide || hidden), puppet);
	}

	
}
