package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

import org.andengine.c.g.b_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LevelScene extends BaseScene implements org.andengine.c.d.c {
	b_2 bestTimeLabel;
	b_2 bronzeLabel;
	b_2 bronzeStar;
	public long goldTime;
	public long silverTime;
	public long bronzeTime;
	long timeLimit;
	ArrayList bodyList;
	public HashMap objectTypeIds;// prop name -> object type id
	public ArrayList objectNodes;// object id -> linked object data

	org.andengine.d.a.a.a_2 physicsWorld;	
	float leftScore;
	float rightScore;	
	float maxY;
	float minY;
	float cargoDistance;
	boolean disposing;		
	float baseY;
	
	float carY;
	public int checkpointsCount;
	public int cargoCount;
	org.andengine.c.f.e backgroundSprite;
	org.andengine.c.f.e foregroundSprite;
	
	ArrayList contacts;
	
	b_2 checkpointText;
	public String actionUrl;
	
	private static FixtureDef flagFixture;
	private static FixtureDef bodyFixtureDef;
	
	private void loadLevel2() {
		final AssetManager am = activity.getAssets();

		maxY = 0;
		minY = 0;

		try {
			InputStream open;
			if (!externalLevel) {
				open = am.open(levelPath);
			} else {
				File file = new File(levelPath);
				open = new BufferedInputStream(new FileInputStream(file));
			}
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(open, "UTF-8");

			if (parser != null) {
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
								goldTime = Long.parseLong(gold);
								bronzeLabel.a(formatTime(goldTime));							
							}

							if (silver != null) {
								silverTime = Long.parseLong(silver);
								bestTimeLabel
										.a(formatTime(silverTime));
							}

							if (bronze != null) {
								bronzeTime = Long.parseLong(bronze);
								bronzeStar.a(formatTime(bronzeTime));
							}
							
							actionUrl = parser.getAttributeValue(null, "instructions");

						}

						if (name.equals("trophyChallenge")) {
							final String threshold = parser.getAttributeValue(
									null, "timelimit");
							if (threshold != null)
								timeLimit = Long.parseLong(threshold);
						}
						
						if (name.equals("terrainBlock")) {
							final String section = parser.getAttributeValue(
									null, "coord_count");
							cp = 0;

							blockNo++;
							if (blockNo == 0) {
								cb = new PolylinePath(true);
							} else {
								final String section2 = parser
										.getAttributeValue(null, "s");
								cb = new PolylinePath(
										section2 != null ? true : false);
							}

							contacts.add(cb);

							cb.coords = new TerrainCoord[(blockNo == 0 ? 2 : 0)
									+ Integer.parseInt(section)];
							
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
								cb.coords[0] = new TerrainCoord(-1600f, 0,cb.textureIndex);
								cp = 1;
							}
							

						}
						
						if (name.equals("coord")) {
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

							short mat = cb.material;
							final String pmat = parser.getAttributeValue(null,
									"m");
							if (pmat != null) {
								mat = Short.parseShort(pmat);
							}						
							
							final TerrainCoord tc = new TerrainCoord(x, y, mat);							
							
							cb.coords[cp++] = tc;						
							
						}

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
							final String ageZero = parser.getAttributeValue(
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
							float massScale = 1f;
							if ( sMass != null && !sMass.equals("1"))
								massScale = Float.parseFloat(sMass);
							final String sFrS = parser.getAttributeValue(null,"frcs");
							if ( sFrS != null && !sFrS.equals("-1"))
								massScale = Float.parseFloat(sFrS);
							final String sFrM = parser.getAttributeValue(null,"frcm");						
							float frictionScale = -1f;
							if ( sFrM!= null && !sFrM.equals("-1"))
								frictionScale = Float.parseFloat(sFrM);
							
							// look up textures
							org.andengine.opengl.c.d.b region = ((Adventures4x4Activity) activity).propsAssets
									.getRegion(propName);

							AtlasEntry atlasEntry = ((Adventures4x4Activity) activity).propsAssets
									.getAtlasEntry(propName);

							// create sprite
							org.andengine.c.f.e sprite = null;
							boolean rframe = false;
							org.andengine.c.f.a_2 sprite2 = null;

							if (region != null) {
								if (help != null) {
									sprite = new HelpSprite(this, x - region.b()
											/ 2f, y - region.c() / 2f, region,
											activity.v(),help);
								} else if (flagMarker != null && flagMarker.equals("1")) {
									sprite = new MarkerSprite(this, x - region.b()
											/ 2f, y - region.c() / 2f, region,
											activity.v());
									rframe = true;
								} else {
									sprite = new org.andengine.c.f.e(x - region.b()
											/ 2f, y - region.c() / 2f, region,
											activity.v());									
								}
								sprite.a(org.andengine.opengl.b.d.a());
							
							
							} else {								
								sprite2 = 
										new org.andengine.c.f.a_2( x - atlasEntry.region.j() / 2f, y
												- atlasEntry.region.j() / 2f, atlasEntry.region,
												activity.v());
								sprite2.a(atlasEntry.columns, atlasEntry.rows,atlasEntry.frameCount);
							}

							float rotDelta = 0;

							if (mirror != null && mirror.equals("1")) {
								if (sprite != null) {
									sprite.a(true);
								}
								if (sprite2 != null) {
									sprite2.a(true);
								}
								if (region.h()) {
									rotDelta = 180;
								}
							}

							
							final float rot = Float.parseFloat(parser.getAttributeValue(null, "r")) + rotDelta;
							if (sprite != null) {
								sprite.h(1);
							}
							if (sprite2 != null) {
								sprite2.h(1);
							}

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
							} else if (sprite2 != null) {
								sprite2.d(
										xS* w * scale,
										yS* h * scale);
								sprite2.e(rot);
							}

							boolean isDynamic = dynamic == 1;
							boolean isManual = (dynamic == 2);
							
							// BODY CREATION
							Body body = null;		
							
							
							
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
										if (sprite2 != null) {
											body = org.andengine.d.a.a.d
													.a(physicsWorld,
															sprite2,
															isDynamic ? BodyType.DynamicBody
																	: BodyType.StaticBody,
															bodyFixtureDef);
										} else {
											body = null;
										}
									}
									
									if (isDynamic) {
										CarData cd = new CarData(
												(Integer) objectTypeIds
														.get(propName),
												propName);

										body.getFixtureList().get(0)
												.setUserData(cd);
										cd.wheelBody = body;

										cd.zIndex = Integer.parseInt(z);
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
											if (sprite2 != null)
												cd.sprite = sprite2;
										}
										cd.propName = propName;
										
										if (ageZero!=null)
											cd.impulse = Float.parseFloat(ageZero);

									} else {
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
											physicsWorld
													.a(new org.andengine.d.a.a.b(
											flagSprite2,cd.chassisBody,true));

											// hinge joint
											final RevoluteJointDef hingeDef = new RevoluteJointDef();
											Vector2 anchor = new Vector2();
											anchor.set(
													cd.chassisBody.getWorldCenter().x,
													cd.chassisBody.getWorldCenter().y);
											anchor.x += flagSprite2
															.i()
													* 0.36f
													/ 32f;
											hingeDef.initialize(body,
													cd.chassisBody, anchor);
											hingeDef.collideConnected = false;
											hingeDef.enableMotor = true;
											hingeDef.maxMotorTorque = 0.0001f;

											physicsWorld
													.a(hingeDef);
											checkpointText.c(true);
											
										} else {
											CarData cd = new CarData(
													(Integer) objectTypeIds
															.get(propName),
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
												if (sprite2 != null)
													cd.sprite = sprite2;
											}
											cd.propName = propName;
											if (ageZero!=null)
												cd.impulse = Float.parseFloat(ageZero);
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
										if (sprite2 != null) {
											body = org.andengine.d.a.a.d
													.b(physicsWorld,
															sprite2,
															isDynamic ? BodyType.DynamicBody
																	: BodyType.StaticBody,
															bodyFixtureDef);
										} else {
											body = null;
										}
									}
									
									if (isDynamic) {
										CarData cd = new CarData(
												(Integer) objectTypeIds
														.get(propName),
												propName);

										body.getFixtureList().get(0)
												.setUserData(cd);
										cd.wheelBody = body;

										cd.zIndex = Integer.parseInt(z);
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
											if (sprite2 != null)
												cd.sprite = sprite2;
										}
										cd.propName = propName;
										
										if (ageZero!=null)
											cd.impulse = Float.parseFloat(ageZero);

									} else {									
										CarData cd = new CarData(
												(Integer) objectTypeIds
														.get(propName),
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
											if (sprite2 != null)
												cd.sprite = sprite2;
										}
										cd.propName = propName;
										if (ageZero!=null)
											cd.impulse = Float.parseFloat(ageZero);									
									}
									break;
								case 2:
									if (sprite != null) {
										body = org.andengine.d.a.a.d
												.a(physicsWorld,
														sprite,
														isDynamic ? BodyType.DynamicBody
																: BodyType.StaticBody,
														bodyFixtureDef);
									} else {
										if (sprite2 != null) {
											body = org.andengine.d.a.a.d
													.a(physicsWorld,
															sprite2,
															isDynamic ? BodyType.DynamicBody
																	: BodyType.StaticBody,
															bodyFixtureDef);
										} else {
											body = null;
										}
									}
									
									body.getFixtureList().get(0)
									.setSensor(true);
									
									final PropPolygons pp = loadProps(propName);
									FixtureShapeData[] fsd = null;
									
									if (mirror != null && mirror.equals("1")) {
										if (rotDelta != 0)
											fsd = pp.flipped;
										else
											fsd = pp.mirrored;
									}
									else
										fsd = pp.normal;
									
									for (FixtureShapeData shapeData : fsd){
										PolygonShape gd = new PolygonShape();				
										Vector2 [] v = new Vector2 [shapeData.vertices.length];
										int ix = 0;
										for ( Vector2 vv : shapeData.vertices)
										{
											v[ix] = new Vector2(vv.x * (xS*w) * scale, vv.y * (xS*w) * scale);										
											ix++;
										}											
										gd.set(v);
										FixtureDef fdef = new FixtureDef();
										fdef.shape = gd;
										fdef.isSensor = false;
										fdef.density = 2.0f;							
										fdef.filter.categoryBits=0x0010;
										fdef.filter.maskBits=(short) 0x1E3B;							
										Fixture fx = body.createFixture(fdef);
										
										if (isDynamic) {
											CarData cd = new CarData(
													(Integer) objectTypeIds
															.get(propName),
															propName);

											fx.setUserData(cd);
											cd.wheelBody = body;

											cd.zIndex = Integer.parseInt(z);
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
												if (sprite2 != null)
													cd.sprite = sprite2;
											}
											cd.propName = propName;
											
											if (ageZero!=null)
												cd.impulse = Float.parseFloat(ageZero);

										} else {
											CarData cd = new CarData(
													(Integer) objectTypeIds
															.get(propName),
															propName);
											fx.setUserData(cd);
											cd.wheelBody = body;
											if (light != null && light.equals("1")) {														
												cd.lit = true;
											}
											if (sprite != null) {
												cd.sprite = sprite;
											} else {
												if (sprite2 != null)
													cd.sprite = sprite2;
											}
											cd.propName = propName;
											if (ageZero!=null)
												cd.impulse = Float.parseFloat(ageZero);									
										}																				
									}	
									
									body.destroyFixture(body.getFixtureList().get(0));
									
									break;
								default:
									break;
								}
							}

							// object link table
							while (objectNodes.size() < oid + 1) {
								objectNodes.add(new BodyUserData(
										this));
							}
							((BodyUserData) objectNodes
									.get(oid)).body = body;
							((BodyUserData) objectNodes
									.get(oid)).sprite = sprite;
							((BodyUserData) objectNodes
									.get(oid)).index = oid;

							// MAP TO ALL TARGET OBJECTS
							if (sToIds != null || sSoIds != null) {
								String [] toidsList = sToIds.split(",");
								int coL = 0;
								for ( String toidItem : toidsList)
								{
									int toId = Integer.parseInt(toidItem);
									while (objectNodes.size() < toId + 1) {
										objectNodes.add(new BodyUserData(
												this));
									}
									((BodyUserData) objectNodes
											.get(oid)).links[coL++] = 
											((BodyUserData) objectNodes
													.get(toId));

								}								
								// LINKED ACTIVE OBJECT
								if (sActiveId != null) {
									((BodyUserData) objectNodes
											.get(oid)).hasActive = true;
									((BodyUserData) objectNodes
											.get(oid)).activeTarget = Integer
											.parseInt(sActiveId);
									
								}
								if (sActionId != null) {
									((BodyUserData) objectNodes
											.get(oid)).hasActionTarget = true;
									((BodyUserData) objectNodes
											.get(oid)).actionTarget = Integer
											.parseInt(sActionId);
									((BodyUserData) objectNodes
											.get(oid)).actionLink = null;
									if (sSoIds!=null)
									{
										int soId = Integer.parseInt(sSoIds);
										while (objectNodes.size() < soId + 1) {
											objectNodes.add(new BodyUserData(
													this));
										}
										((BodyUserData) objectNodes
												.get(oid)).actionLink = 
												((BodyUserData) objectNodes
														.get(soId));
										
									}
								}
							}


							// ATTACH DATA TO A BOX2D BODY
							if (body != null)
							{
								body.setUserData(objectNodes
										.get(oid));
							}

							if ( isSensor)
							{
								for (Fixture f : body.getFixtureList())
								{
									f.setSensor(true);
								}
							}
							
							if (massScale != 1f)
							{
								for (Fixture f : body.getFixtureList())
								{
									f.setDensity(f.getDensity() * massScale);
								}
								body.resetMassData();
							}
							if (frictionScale != -1f)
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
							if (sprite2 != null) {
								sprite2.u();
								sprite2.h(zOrder);
							}
							
							
							// DROP AND DESTROY
							final String drop = parser.getAttributeValue(null,
									"drop");
							final String destroy = parser.getAttributeValue(null,
									"destroy");
							
							// ATTACH SPRITE
							if (!isInvisible)
							{
								if (sprite != null) {
									b((org.andengine.c.c_2) sprite);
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
									
									if  ((cr!=null && !cr.equals("1")) || (cg!=null && !cg.equals("1")) || (cb1!=null && !cb1.equals("1")))
									{
										sprite.a(Float.parseFloat(cr),Float.parseFloat(cg),Float.parseFloat(cb1));
									}
								}
								
								if (sprite2 != null) {
									b((org.andengine.c.c_2) sprite2);
								}
							}

							// connect sprite to its body
							if (!isManual) {
								if (sprite != null) {
									physicsWorld
											.a(new org.andengine.d.a.a.b(
													sprite, body, true));
								} else {
									if (sprite2 != null) {
										physicsWorld
												.a(new org.andengine.d.a.a.b(
														sprite2, body, true));
									}
								}
							}

							// ATTACH RELATED FX
							if (z1!=null && Integer.parseInt(z1)!=zOrder){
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
							
							if (destroy!=null)
							{
								de = new DestroyEffect(
										this,
										((Adventures4x4Activity) activity).propsAssets
												.getRegion("object_destroy.png"),
										activity.v(),sprite
										);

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
							if (help != null || rframe)
							{
								if (sprite != null) {
									a((org.andengine.c.d.d) sprite);
								} else {
									if (sprite2 != null) {
										a((org.andengine.c.d.d) sprite2);
									}
								}
							}
							// add in marker body refs
							if (rframe)
							{
								if (sprite != null) {
									sprite.dn = body;										
								} 
								else
								{
									if (sprite2 != null) {
										sprite2.dn = body;
									}
								}
							}									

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
				PolylinePath pp = (PolylinePath) contacts.get(0);
				pp.coords[pp.coords.length - 1] =
				new TerrainCoord(
								1600f + pp.coords[pp.coords.length - 2].position.x,
								pp.coords[pp.coords.length - 2].position.y,
								pp.material);
				leftScore = pp.coords[pp.coords.length - 2].position.x
						/ 32f;
				rightScore = (maxY - minY)
						/ 32f;

				open.close();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {			
			e.printStackTrace();
		}
	}
	
}
