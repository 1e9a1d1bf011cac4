package com.garrerio.android.adventures4x4;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.b.a.a.a;
import org.andengine.c.b.c_2;
import org.andengine.c.g.b_2;

public final class LevelScene extends BaseScene implements org.andengine.c.d.c
{
	/**
	 * Prepares the scene for a run of the given level and starts it. With restart false it also
	 * loads the level, sets up the info lines and rebuilds the luggage row. With restart true
	 * those steps are skipped and the existing luggage is re-armed. Returns false only on a fresh
	 * start once failCount exceeds the activity's failLimit; a count equal to the limit still
	 * starts.
	 */
	public final boolean startLevel(boolean restart, LevelInfo level)
	{
		((Adventures4x4Activity)activity).levelActive = true;
		d(true);
		checkpointText.c(false);
		customPhysics = false;
		gravityScale = 1.0F;
		gravity = 9.80665F;
		// Heavy and light can both be on. Then the scale goes ×10 then ÷10 back to 1.0, yet
		// customPhysics stays true.
		if(((Adventures4x4Activity)activity).gameData.settings.modifiers.heavy)
		{
			gravityScale *= 10.0F;
			customPhysics = true;
		}
		if(((Adventures4x4Activity)activity).gameData.settings.modifiers.light)
		{
			gravityScale /= 10.0F;
			customPhysics = true;
		}
		if(((Adventures4x4Activity)activity).gameData.settings.modifiers.lowGravity)
		{
			// Low gravity replaces standard gravity outright and leaves gravityScale alone.
			gravity = 1.6F;
			customPhysics = true;
		}
		if(((Adventures4x4Activity)activity).gameData.settings.modifiers.custom)
			customPhysics = true;
		levelPath = new StringBuilder(String.valueOf(level.folder)).append("/").append(level.fileName).toString();
		levelName = level.fileName;
		levelCode = level.code;
		levelInfo = level;
		cameraMode = -1;
		lowerTier = 3;
		upperTier = 4;
		// The prefixes are matched against the folder/file path built above, so a folder must
		// begin with exactly this text. Any other level keeps tiers 3 to 4.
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
		
		// One-time setup. A restart reuses the loaded level, info lines and luggage.
		if(!restart)
		{
			if(!((Adventures4x4Activity)activity).soundOn)
				((Adventures4x4Activity)activity).y().a(0.0F);
			else
				((Adventures4x4Activity)activity).y().a(1.0F);
			if(((Adventures4x4Activity)activity).showStartNotice)
				activity.runOnUiThread(new LevelStartUiTask(this));
			loadLevel();
			if(!infoLinesDisabled)
			{
				if(infoLines == null)
				{
					infoFont = org.andengine.opengl.a.b.a(activity.x(), activity.w(), Typeface.create(Typeface.DEFAULT, 0), ((Adventures4x4Activity)activity).displayScale * 24.0F);
					infoFont.b();
					infoLines = new b_2[5];
					// placeholder text reserves room for 51 characters
					String placeholder = "";
					for(int i = 0; i < 51; i++)
						placeholder = new StringBuilder(String.valueOf(placeholder)).append("0").toString();
					for(int i = 0; i < 5; i++)
					{
						infoLines[i] = new b_2(0.0F, 0.0F, infoFont, placeholder, new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
						hud.b((org.andengine.c.c_2)infoLines[i]);
						// Each line is centred horizontally and stacked one line height below the
						// previous one, starting at hudTop.
						infoLines[i].b(screenWidth / 2 - infoLines[i].i() / 2.0F, hudTop + infoLines[i].j() * i);
					}
				}
				for(int i = 0; i < 5; i++)
					infoLines[i].a("");
			}
			// This check comes before the physics world is built, so a refused start creates no
			// bodies.
			if(failCount > ((Adventures4x4Activity)activity).failLimit)
			{
				activity.runOnUiThread(new FailLimitUiTask(this));
				a(true);
				return false;
			}
		}
		
		tickInterval = 10L;
		bestTimeText.a("--:--");
		targetTimeText.a("--:--");
		recordTimeText.a("--:--");
		bestTimeText.c(!countdownMode);
		targetTimeText.c(false);
		recordTimeText.c(false);
		contactCount = 0;
		entity = null;
		timeText.a("--:--");
		camera.c();
		camera.d(1.0F);
		overlay.c(false);
		warningIcon.c(false);
		fuelWarningIcon.c(false);
		damageWarningIcon.c(false);
		checkpointIcon.c(false);
		finishIcon.c(false);
		failIcon.c(false);
		infoText.c(false);
		hintText.c(false);
		alertText.c(false);
		bonusText.c(false);
		actionButton.c(false);
		reverseButton.c(false);
		brakeButton.c(false);
		resultSprite.c(false);
		boostButton.c(false);
		for(TrackMarker marker : (ArrayList<TrackMarker>)markers)
			marker.reset();
		finished = false;
		checkpointCount = 0;
		checkpointMisses = 0;
		cargoDelivered = 0;
		vehicleId = 0;
		actionUrl = "";
		
		if(!((Adventures4x4Activity)activity).reducedPhysics)
		{
			// Reduced physics builds a lighter world, with figures 50/6/5 instead of 60/8/4. A new
			// world is made on every start, restarts included.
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
		// With no stored row, vehicleId stays 0 from the reset above.
		Cursor vehicleCursor = database.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='active_vehicle' AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, null);
		if(vehicleCursor.moveToFirst())
			vehicleId = vehicleCursor.getInt(0);
		vehicleCursor.close();
		createVehicle(vehicleId, levelType == 1, null);
		boolean wasEnabled = car.enabled;
		// The car is kept disabled while the rest of the level is assembled.
		car.setEnabled(false);
		throttle = 0.0F;
		steering = 0.0F;
		throttleStep = 0.1F;
		throttleLimit = 0.3F;
		instantThrottle = false;
		boolean firstUpgrade = ((Adventures4x4Activity)activity).gameData.garage.upgrades[vehicleId][6][6].owned && ((Adventures4x4Activity)activity).gameData.garage.upgrades[vehicleId][6][6].selected;
		boolean secondUpgrade = ((Adventures4x4Activity)activity).gameData.garage.upgrades[vehicleId][6][6].owned && ((Adventures4x4Activity)activity).gameData.garage.upgrades[vehicleId][6][6].selected;
		// With both set, throttle jumps straight to its target, and step and limit keep 0.1 and
		// 0.3. Otherwise each applies its factor. For example ×1.5 gives 0.15 and 0.45, and ×2
		// gives 0.2 and 0.6.
		if(firstUpgrade && secondUpgrade)
			instantThrottle = true;
		else
		{
			if(firstUpgrade)
			{
				throttleStep *= 1.5F;
				throttleLimit *= 1.5F;
			}
			if(secondUpgrade)
			{
				throttleStep *= 2.0F;
				throttleLimit *= 2.0F;
			}
		}
		
		// the tyre type decides the grip on each kind of ground
		switch(car.wheels[0].tyreType)
		{
			// Each tyre type gets about 0.99 × grip on the ground it suits: type 0 road, 2 mud, 3
			// snow. Type 1 goes above that on road (1.2). These defs are static, so an unknown
			// tyre type keeps the friction of the previous level.
			case 0:
				roadFixtureDef.friction = 0.99F * car.grip;
				dirtFixtureDef.friction = 0.9F * car.grip;
				mudFixtureDef.friction = 0.3F * car.grip;
				snowFixtureDef.friction = 0.1F * car.grip;
				break;
			case 1:
				roadFixtureDef.friction = 1.2F * car.grip;
				dirtFixtureDef.friction = 0.99F * car.grip;
				mudFixtureDef.friction = 0.7F * car.grip;
				snowFixtureDef.friction = 0.1F * car.grip;
				break;
			case 2:
				roadFixtureDef.friction = 0.7F * car.grip;
				dirtFixtureDef.friction = 0.8F * car.grip;
				mudFixtureDef.friction = 0.99F * car.grip;
				snowFixtureDef.friction = 0.2F * car.grip;
				break;
			case 3:
				roadFixtureDef.friction = 0.6F * car.grip;
				dirtFixtureDef.friction = 0.7F * car.grip;
				mudFixtureDef.friction = 0.4F * car.grip;
				snowFixtureDef.friction = 0.99F * car.grip;
				break;
			default:
				break;
		}
		finished = car.finished;
		fuel = 100.0F;
		health = 100.0F;
		fuelEmpty = false;
		wrecked = false;
		fuelEmptyTime = 0L;
		wreckTime = 0L;
		stuckTime = 0L;
		car.reset();
		fuelBar.a(0.0F, 1.0F, 0.0F);
		healthBar.a(0.0F, 1.0F, 0.0F);
		for(org.andengine.c.f.e marker : wheelMarkers)
		{
			marker.a(0.0F, 1.0F, 0.0F);
			marker.c(false);
		}
		// Spreads the markers over 0.6624 of the gauge width, starting at 0.1082. The division is
		// in integers. With 4 wheels, 6624 / 3 = 2208, so spacing is 0.2208 × width and the last
		// marker sits at 0.7706. With 3 wheels it is 3312, so 0.3312.
		float markerSpacing = 6624 / (car.wheels.length - 1) / 10000.0F * gaugeBar.d_4;
		float markerX = 0.1082F * gaugeBar.d_4;
		for(int i = 0; i < car.wheels.length; i++)
		{
			wheelMarkers[i].c(markerX);
			wheelMarkers[i].c(true);
			markerX += markerSpacing;
		}
		
		// A fresh pool of sparkSystemCount particle systems is made every start. nextSpark
		// restarts at the first one.
		sparkSystems = new c_2[sparkSystemCount];
		sparkEmitters = new org.andengine.c.b.a.e[sparkSystemCount];
		nextSpark = 0;
		sparkHalfSize = ((Adventures4x4Activity)activity).gameTextures.a("spark.png").b() / 2.0F;
		for(int i = 0; i < sparkSystemCount; i++)
		{
			sparkEmitters[i] = new org.andengine.c.b.a.e();
			sparkSystems[i] = new c_2(sparkEmitters[i], 3.0F, 6.0F, 6, ((Adventures4x4Activity)activity).gameTextures.a("spark.png"), activity.v());
			sparkSystems[i].a(new org.andengine.c.b.b.h(-20.0F, 20.0F, -20.0F, 20.0F));
			sparkSystems[i].a(new org.andengine.c.b.b.g());
			sparkSystems[i].a(new org.andengine.c.b.c.d(0.3F, 0.3F));
			sparkSystems[i].a(new org.andengine.c.b.c.g(0.0F, 1.0F, 0.3F));
			sparkSystems[i].h(400);
			sparkSystems[i].a(false);
			b(sparkSystems[i]);
		}
		
		// The trailer is made after the car, which is passed in for it.
		if(levelType == 3)
			createVehicle(trailerId, false, car);
		
		cargoItems = new ArrayList<>();
		if(levelType == 1 || levelType == 2)
		{
			// cargo is stacked in rows; stacking 0 builds a pyramid
			for(int row = 0; row < cargoRows; row++)
			{
				int columns = cargoColumns;
				// With 4 columns, a pyramid holds 4, 3, 2 and 1 items per row. Rows beyond the
				// column count get none.
				int count = cargoStacking == 0 ? columns - row : columns;
				for(int column = 0; column < count; column++)
				{
					org.andengine.opengl.c.d.b region;
					String outlineName;
					int typeId;
					int shapeKind;
					switch(cargoType)
					{
						case 1:
							region = ((Adventures4x4Activity)activity).gameTextures.a("oil_drum_top.png");
							typeId = (Integer)objectTypeIds.get("oil_drum_top.png");
							outlineName = null;
							shapeKind = 1;
							break;
						case 2:
							region = ((Adventures4x4Activity)activity).gameTextures.a("oil_drum_side.png");
							typeId = (Integer)objectTypeIds.get("oil_drum_side.png");
							outlineName = null;
							shapeKind = 0;
							break;
						case 3:
							region = ((Adventures4x4Activity)activity).gameTextures.a("wood_barrel_top.png");
							typeId = (Integer)objectTypeIds.get("wood_barrel_top.png");
							outlineName = null;
							shapeKind = 1;
							break;
						case 4:
							region = ((Adventures4x4Activity)activity).gameTextures.a("wood_barrel_side.png");
							typeId = (Integer)objectTypeIds.get("wood_barrel_side.png");
							outlineName = "wood_barrel_side.png";
							shapeKind = 2;
							break;
						case 5:
							region = ((Adventures4x4Activity)activity).gameTextures.a("wheelie_bin_side.png");
							typeId = (Integer)objectTypeIds.get("wheelie_bin_side.png");
							outlineName = null;
							shapeKind = 2;
							break;
						default:
							region = ((Adventures4x4Activity)activity).gameTextures.a("crate_3.png");
							typeId = (Integer)objectTypeIds.get("crate_3.png");
							outlineName = null;
							shapeKind = 0;
							break;
					}
					org.andengine.c.f.e sprite = new org.andengine.c.f.e(0.0F, 0.0F, region, activity.v(), org.andengine.opengl.b.d.a());
					float size = cargoSize;
					// The sprite is scaled so its width becomes cargoSize units at 32 pixels per
					// unit. For example a 64-pixel texture with size 0.65 gives scale 0.325, so
					// 20.8 px. height is the scaled height in units.
					float scale = 1.0F / (sprite.d_4 / size / 32.0F);
					float height = sprite.e_4 * scale / 32.0F;
					sprite.f(scale);
					Body body;
					// shape kind 0: box, 1: circle, other: sensor box with polygon fixtures from the prop outline
					if(shapeKind == 0)
						body = org.andengine.d.a.a.d.a(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
					else if(shapeKind != 1)
					{
						// The whole-sprite box stays only as a sensor. The outline polygons,
						// scaled by the same factor as the sprite, are what collide.
						body = org.andengine.d.a.a.d.a(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
						((Fixture)body.getFixtureList().get(0)).setSensor(true);
						for(PropPolygon polygon : loadProps(outlineName).polygons)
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
							BodyTag partTag = new BodyTag((Integer)objectTypeIds.get(outlineName), outlineName);
							fixture.setUserData(partTag);
							partTag.body = body;
							partTag.status = 0;
							partTag.category = 2;
							partTag.damaged = false;
						}
					}
					else
						body = org.andengine.d.a.a.d.b(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
					BodyTag tag = new BodyTag(Integer.valueOf(typeId), "cargo");
					((Fixture)body.getFixtureList().get(0)).setUserData(tag);
					((Fixture)body.getFixtureList().get(0)).setDensity(((Fixture)body.getFixtureList().get(0)).getDensity() / 3.0F);
					// Density changes take effect on the body's mass only after resetMassData.
					body.resetMassData();
					// Columns are 10% wider than an item. In a pyramid each row shifts half an
					// item so it rests over the gap below.
					float x = car.cargoPosition.x + column * size * 1.1F;
					if(cargoStacking == 0)
						x += row * (size / 2.0F);
					// Rows go toward negative y, against gravity. Each row is 1% taller than an
					// item, and the whole stack is raised 0.15, so nothing overlaps when it
					// spawns.
					body.setTransform(x, car.cargoPosition.y - row * height * 1.01F - 0.15F, 0.0F);
					// The fixture ends up holding the same object that is kept in cargoItems, so
					// state set through either one is seen by both.
					cargoItems.add(new BodyTag(5, Integer.valueOf(typeId), "cargo"));
					((Fixture)body.getFixtureList().get(0)).setUserData(cargoItems.get(cargoItems.size() - 1));
					// Scales every fixture, the sensor included, then recomputes the mass again.
					if(cargoDensityScale != 1.0F)
					{
						for(Fixture fixture : (ArrayList<Fixture>)body.getFixtureList())
							fixture.setDensity(fixture.getDensity() * cargoDensityScale);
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
					org.andengine.c.f.e sprite = new org.andengine.c.f.e(0.0F, 0.0F, ((Adventures4x4Activity)activity).gameTextures.a("crate_3.png"), activity.v(), org.andengine.opengl.b.d.a());
					sprite.f(1.0F / (sprite.d_4 / 0.65F / 32.0F));
					Body body = org.andengine.d.a.a.d.a(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, cargoFixtureDef);
					((Fixture)body.getFixtureList().get(0)).setUserData(new BodyTag((Integer)objectTypeIds.get("crate_3.png"), "cargo"));
					((Fixture)body.getFixtureList().get(0)).setDensity(((Fixture)body.getFixtureList().get(0)).getDensity() / 3.0F);
					body.resetMassData();
					body.setTransform(car.cargoPosition.x + row * 0.325F + column * 0.65F * 1.02F, car.cargoPosition.y - row * 0.65F * 1.02F - 0.75F, 0.0F);
					cargoItems.add(new BodyTag(5, (Integer)objectTypeIds.get("crate_3.png"), "cargo"));
					((Fixture)body.getFixtureList().get(0)).setUserData(cargoItems.get(cargoItems.size() - 1));
					physicsWorld.a(new org.andengine.d.a.a.b(sprite, body, true));
					b((org.andengine.c.c_2)sprite);
				}
			}
		}
		
		if(restart)
		{
			for(LuggageItem item : (ArrayList<LuggageItem>)luggageItems)
			{
				item.icon.c(true);
				item.used = false;
			}
		}
		else
		{
			// The best selected option wins: 3, 4 and 5 give 1, 2 and 3 slots. Other options are
			// ignored. The checks only ever raise the count, so row order does not matter. With no
			// rows there are 0 slots and no luggage is loaded.
			int luggageSlots = 0;
			Cursor slotCursor = database.rawQuery("SELECT DISTINCT SettingOption FROM VehicleSetting WHERE SettingCategory=8 AND Owned=1 AND Selected=1 AND id_vehicle=" + vehicleId + " AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile, null);
			if(slotCursor.moveToFirst())
			{
				luggageSlots = 0;
				while(!slotCursor.isAfterLast())
				{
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
			// The old containers are detached from the HUD and its touch areas before the list is
			// replaced.
			if(luggageItems != null)
			{
				for(LuggageItem item : (ArrayList<LuggageItem>)luggageItems)
				{
					item.container.c(item.icon);
					hud.b((org.andengine.c.d.d)item.container);
					hud.c(item.container);
					hud.c(item.badMarker);
				}
			}
			luggageItems = new ArrayList<>();
			luggageCount = 0;
			Cursor luggageCursor = database.rawQuery("SELECT SettingLabel, SettingValue FROM ProfileSettingInt WHERE SettingLabel LIKE 'luggage%' AND profile_id=" + ((Adventures4x4Activity)activity).activeProfile + " ORDER BY SettingLabel", null);
			if(luggageCursor.moveToFirst())
			{
				// Stops at the slot count and, in countdown mode, at the challenge limit. Rows
				// come in text order of the label, so "luggage10" comes before "luggage2".
				while(!luggageCursor.isAfterLast() && luggageCount < luggageSlots && (!countdownMode || luggageCount < ((Adventures4x4Activity)activity).gameData.challenge.luggageLimit))
				{
					// labels are "luggage" followed by the slot number
					int slot = Integer.parseInt(luggageCursor.getString(0).substring(7));
					// "luggage" is 7 characters. A label whose rest is not digits makes parseInt
					// throw.
					luggageItems.add(new LuggageItem(this, activity, luggageCursor.getInt(1), ((Adventures4x4Activity)activity).gameTextures));
					((LuggageItem)luggageItems.get(luggageItems.size() - 1)).slot = slot;
					luggageCount++;
					luggageCursor.moveToNext();
				}
			}
			luggageCursor.close();
			int size = luggageItems.size();
			// Containers are scaled to the pause button's height, and each step adds a 20% gap.
			// The row ends at the pause button's x. For example 3 items with a step of 60 start
			// 180 to its left.
			float iconScale = ((Adventures4x4Activity)activity).hudTextures.a("button_pause.png").c() / ((Adventures4x4Activity)activity).hudTextures.a("item_container.png").c();
			float step = ((Adventures4x4Activity)activity).hudTextures.a("item_container.png").b() * iconScale * 1.2F;
			float itemX = pauseButton.y() - size * step;
			float itemY = cornerBottomRight.y + ((Adventures4x4Activity)activity).hudTextures.a("button_pause.png").b() * 0.2F;
			for(LuggageItem item : (ArrayList<LuggageItem>)luggageItems)
			{
				item.container = new ItemContainerSprite(this, itemX, itemY, ((Adventures4x4Activity)activity).hudTextures.a("item_container.png"), activity.v(), org.andengine.opengl.b.d.a());
				item.container.G();
				item.container.f(iconScale);
				item.container.luggageItem = item;
				item.badMarker = new org.andengine.c.f.e(0.0F, 0.0F, ((Adventures4x4Activity)activity).hudTextures.a("accessory_holder_bad.png"), activity.v(), org.andengine.opengl.b.d.a());
				item.badMarker.c(false);
				itemX += step;
				hud.b((org.andengine.c.c_2)item.container);
				hud.a((org.andengine.c.d.d)item.container);
				item.container.b(item.badMarker);
				item.icon = new org.andengine.c.f.e(0.0F, 0.0F, ((Adventures4x4Activity)activity).hudTextures.a("shopitem" + item.itemId + "_on.png"), activity.v(), org.andengine.opengl.b.d.a());
				// Centres the icon inside its container.
				item.icon.b(item.container.d_4 / 2.0F - item.icon.d_4 / 2.0F, item.container.e_4 / 2.0F - item.icon.e_4 / 2.0F);
				item.container.b(item.icon);
			}
		}
		
		startSprite.b(startPosition.x, startPosition.y);
		camera.a(hud);
		float viewHeight = (cornerTopLeft.y - cornerBottomLeft.y) / 32.0F;
		float viewWidth = (cornerTopRight.x - cornerTopLeft.x) / 32.0F;
		// The zoom is the view height in units divided by the units to show: 9 by default, 6.5
		// close, 4 at most zoomed in, 12 at most zoomed out. A view 18 units tall gives 2, about
		// 2.77, 4.5 and 1.5.
		defaultZoom = viewHeight / 9.0F;
		closeZoom = viewHeight / 6.5F;
		currentZoom = defaultZoom;
		maxZoom = viewHeight / 4.0F;
		minZoom = viewHeight / 12.0F;
		camera.c(defaultZoom);
		segments = new ArrayList<>();
		loadSegments();
		int mode;
		// Values outside 0 to 3, including the -1 set above, fall back to the first segment.
		// loadSegments must therefore yield at least one segment.
		if(cameraMode >= 0 && cameraMode < 4)
			mode = cameraMode;
		else
		{
			// without a set camera mode, the first segment's type picks one
			switch(((TrackSegment)segments.get(0)).type)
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
		if(((Adventures4x4Activity)activity).gameData.settings.modifiers.overview)
		{
			// Overview needs both track states for this profile: key 3 = '1' and key 2 = '3'.
			// Otherwise the player is told and the camera follows the car.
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
			float trackSpan = 30.0F + trackWidth;
			float zoomByWidth = viewWidth / ((levelType != 1 && levelType != 2 ? 0 : 6) + trackSpan);
			if(zoomByWidth < zoomByHeight)
				camera.c(zoomByWidth);
			else
				camera.c(zoomByHeight);
			float centerY = minY + (maxY - minY) / 2.0F;
			// The x centre is given in pixels (units × 32). The y centre is the midpoint of minY
			// and maxY.
			camera.d(trackWidth / 2.0F * 32.0F, centerY);
		}
		else
			camera.a(car.chassis);
		checkpointText.a("" + checkpointCount);
		a(physicsWorld);
		physicsWorld.a(new WorldContactListener(this));
		timerTicks = 0L;
		// The HUD timer repeats every 0.2 s. Countdown mode gets its own callback.
		if(countdownMode)
			activity.u().a(hudTimer = new org.andengine.b.b.c.b(0.2F, true, new CountdownTimerCallback(this)));
		else
			activity.u().a(hudTimer = new org.andengine.b.b.c.b(0.2F, true, new RaceTimerCallback(this)));
		
		if(!((Adventures4x4Activity)activity).simpleGraphics && !((Adventures4x4Activity)activity).backgroundDisabled)
		{
			ScrollingBackground background = new ScrollingBackground(camera);
			background.prepare();
			background.parallaxFactor = 1.0F;
			// The net scale is fit / defaultZoom. For example with fit 1 and zoom 2 it is 0.505
			// after the 1.01 overlap. The extra 1% keeps a seam from showing between the two
			// halves.
			float top = 0.0F - backgroundSize.y / 2.0F / defaultZoom - 1.0F;
			org.andengine.c.f.e firstHalf = new org.andengine.c.f.e(0.0F, top, ((Adventures4x4Activity)activity).backgroundTextures.a(new StringBuilder(String.valueOf(backgroundPrefix)).append("0.png").toString()), activity.v(), org.andengine.opengl.b.d.a());
			org.andengine.c.f.e secondHalf = new org.andengine.c.f.e(0.0F, top, ((Adventures4x4Activity)activity).backgroundTextures.a(new StringBuilder(String.valueOf(backgroundPrefix)).append("1.png").toString()), activity.v(), org.andengine.opengl.b.d.a());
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
		// Must stay after the last query, since every cursor above comes from this connection.
		database.close();
		L();
		engineSounds[car.soundIndex].e();
		a(new org.andengine.b.b.c.b(2.0F, false, new StartDelayCallback(this)));
		countdownThree.c(false);
		countdownTwo.c(false);
		countdownOne.c(false);
		countdownGo.c(false);
		state = 0;
		updateButtons();
		frameCounter = 0;
		a(new org.andengine.b.b.c.b(1.0F, false, new ReadyCallback(this)));
		d(false);
		return true;
	}
	
	private static FixtureDef cargoFixtureDef;
	private static FixtureDef roadFixtureDef;
	private static FixtureDef dirtFixtureDef;
	private static FixtureDef snowFixtureDef;
	private static FixtureDef mudFixtureDef;
	
	static int sparkSystemCount = 5;
	
	public Vehicle car;
	
	public int state;
	
	public int levelType;
	
	public int failCount;
	
	public boolean finished;

	public int checkpointCount;
	
	public int checkpointMisses;
	
	public int cargoDelivered;
	
	public int vehicleId;
	
	public boolean customPhysics;
	
	public float gravityScale;
	
	public float gravity;
	
	public String actionUrl;
	
	ArrayList cargoItems;
	
	public Vector2 cornerBottomLeft;
	
	public Vector2 cornerTopLeft;

	public Vector2 cornerBottomRight;
	
	public Vector2 cornerTopRight;

	public Vector2 backgroundSize;
	
	public float scaleX;
	
	HashMap bodyByPart;
	
	public long goldTime;
	
	org.andengine.c.f.e boostButton;
	
	org.andengine.c.f.e brakeButton;
	
	org.andengine.c.f.e reverseButton;
	
	org.andengine.c.f.e actionButton;
	
	org.andengine.c.f.e resultSprite;
	
	org.andengine.c.f.e startSprite;
	
	org.andengine.c.f.e pauseButton;
	
	org.andengine.c.f.e gaugeBar;
	
	org.andengine.c.f.e healthBar;
	
	org.andengine.c.f.e[] wheelMarkers;
	
	org.andengine.c.f.e fuelBar;
	
	Vector2 startPosition;
	
	int contactCount;
	
	float distance;
	
	ArrayList luggageItems;
	
	protected org.andengine.c.f.e entity;
	
	int luggageCount;

	public a hud;
	
	org.andengine.c.f.e backgroundSprite;
	
	org.andengine.c.c.b overlay;
	
	b_2 bestTimeText;
	
	b_2 targetTimeText;
	
	b_2 recordTimeText;
	
	b_2 checkpointText;
	
	org.andengine.b.b.c.b hudTimer;
	
	long timerTicks;
	
	ArrayList segments;
	
	float trackWidth;
	
	float trackHeight;
	
	float maxY;
	
	float minY;
	
	public HashMap objectTypeIds;
	
	int trailerId;
	
	int cargoType;
	
	int cargoStacking;
	
	int cargoRows;
	
	int cargoColumns;
	
	float cargoSize;
	
	float cargoDensityScale;
	
	String backgroundPrefix;
	
	public b_2 infoText;
	
	public b_2 hintText;
	
	public b_2 alertText;
	
	public b_2 bonusText;
	
	float tiltAngle;
	
	float tiltSpeed;
	
	float fuel;
	
	float health;
	
	boolean fuelEmpty;
	
	boolean wrecked;
	
	long fuelEmptyTime;
	
	long wreckTime;
	
	long stuckTime;
	
	public c_2[] sparkSystems;
	
	public org.andengine.c.b.a.e[] sparkEmitters;
	
	public int nextSpark;
	
	public float sparkHalfSize;
	
	b_2 timeText;
	
	float throttle;
	
	float steering;
	
	float throttleStep;
	
	float throttleLimit;
	
	boolean instantThrottle;
	
	int frameCounter;
	
	public ArrayList markers;
	
	private org.andengine.opengl.a.a_2 infoFont;

	org.andengine.d.a.a.a_2 physicsWorld;
	
	private org.andengine.a.c.a_2[] engineSounds;
	
	private org.andengine.c.f.e warningIcon;
	
	private org.andengine.c.f.e fuelWarningIcon;
	
	private org.andengine.c.f.e damageWarningIcon;
	
	private org.andengine.c.f.e checkpointIcon;
	
	private org.andengine.c.f.e finishIcon;
	
	private org.andengine.c.f.e failIcon;
	
	private org.andengine.c.f.e countdownThree;
	
	private org.andengine.c.f.e countdownTwo;
	
	private org.andengine.c.f.e countdownOne;
	
	private org.andengine.c.f.e countdownGo;
	
	private float defaultZoom;
	
	private float closeZoom;
	
	private float currentZoom;
	
	private float maxZoom;
	
	private float minZoom;
	
	private b_2[] infoLines;
	
	private boolean overviewMode;
	
	private int cameraMode;
	
	private int lowerTier;
	
	private int upperTier;
	
	boolean countdownMode;
	
	boolean infoLinesDisabled;
	
	long tickInterval;
}
