package com.garrerio.android.adventures4x4;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import java.util.ArrayList;

/**
 * Scene for one level. buildTrack turns the paths in contacts into drawn fills and wall chains. On
 * the first path it also adds the boundaries, the sensors, the finish flag and a jointed finish
 * tape. saveProgress writes the run's results to the profile database.
 */
public final class LevelScene extends BaseGameScene implements org.andengine.c.d.c {
   /**
    * Shared by the boundaries, the sensors and the tape planks. flagFixture is used only for the
    * two static bodies that anchor the tape ends.
    */
   private static FixtureDef bodyFixtureDef;
   private static FixtureDef flagFixture;
   public Vehicle car;
   public int levelType;
   ArrayList cargoItems;
   public float cameraZoom;
   public long silverTime;
   float accelerationLimit;
   ArrayList bodyList;
   org.andengine.c.f.e backgroundSprite;
   ArrayList contacts;
   float leftScore;
   float rightScore;
   float cargoDistance;
   RevoluteJoint middleJoint;
   Body firstPlankBody;
   Body lastPlankBody;
   long driveTime;
   org.andengine.d.a.a.a_2 physicsWorld;
   private org.andengine.c.f.e activeFinishFlag;
   private org.andengine.c.f.e postForestSprite;
   private org.andengine.c.f.e postForestRearSprite;
   private org.andengine.c.f.e postCitySprite;
   private org.andengine.c.f.e postCityRearSprite;
   private org.andengine.c.f.e postDesertSprite;
   private org.andengine.c.f.e postDesertRearSprite;
   private org.andengine.c.f.e postMountainSprite;
   private org.andengine.c.f.e postMountainRearSprite;
   private org.andengine.c.f.e flagSprite;
   private org.andengine.c.f.e altFlagSprite;

   /**
    * Paths are handled in the order of contacts. Only the first one gets the closing points,
    * boundaries, sensors and finish. hasCargo moves the finish 128 further right and adds a cargo
    * sensor. Any scenery other than 1, 2 or 3 gets the city posts.
    */
   private void buildTrack(boolean hasCargo, int scenery) {
      int pathIndex = 0;
      for(PolylinePath path : (ArrayList<PolylinePath>)this.contacts) {
         boolean isFirst = pathIndex == 0;
         // the first path gets two extra points that close it below the track
         int extraPoints = 0;
         if(isFirst) {
            extraPoints = 2;
         }

         float[] xs = new float[path.points.length + extraPoints];
         float[] ys = new float[extraPoints + path.points.length];
         short surfaceType = path.points[0].surfaceType;
         int count = 0;
         // Inside the loop count always equals pointIndex - 1. After the final copy below, count
         // equals points.length.
         int pointIndex = 1;
         // maxY starts at 0, not at the first y, so the closing y is never less than 250. Example:
         // ys of -40, 120 and 80 give maxY 120 and a closing y of 370; all-negative ys give 250.
         float maxY = 0.0F;
         int segmentStart = 0;

         for(; pointIndex < path.points.length; ++pointIndex) {
            // On segmented paths a chain ends wherever the next point's surfaceType differs, so
            // each chain has one surface type. The chains share the boundary index, which ends one
            // chain and starts the next.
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

         // Non-first segmented paths also compare the last type with point 0's. A change there
         // ends one more chain before the final one.
         if(path.segmented && !isFirst) {
            if(path.points[0].surfaceType != surfaceType) {
               this.createWallChain(segmentStart, count, path, false, false);
               segmentStart = count;
            }

            surfaceType = path.points[0].surfaceType;
         }

         xs[count] = path.points[pointIndex - 1].position.x;
         ys[count] = path.points[pointIndex - 1].position.y;
         ++count;
         // Non-first paths that are not segmented get no wall chain here, only the drawn fill.
         if(!isFirst) {
            if(path.segmented) {
               this.createWallChain(segmentStart, count, path, false, true);
            }
         } else {
            // The first path always gets exactly one chain call, segmented or not. The two closing
            // points below exist only in xs, which createWallChain is not given.
            this.createWallChain(segmentStart, count - 2, path, true, false);
            xs[count] = path.points[pointIndex - 1].position.x;
            ys[count] = 250.0F + maxY;
            ++count;
            // count is not advanced after this point, so it ends at points.length + 1. With six
            // points count is 7, xs[count - 3] is path point 4 and xs[count - 2] is point 5, the
            // last one. x = -1600 lies left of the left boundary at -576.
            xs[count] = -1600.0F;
            ys[count] = 250.0F + maxY;
         }

         // Textured fill unless textures are disabled or low-memory mode is on.
         if(!((Adventures4x4Activity)this.activity).texturesDisabled && !((Adventures4x4Activity)this.activity).lowMemoryMode) {
            TriangulatedPolygon polygon = new TriangulatedPolygon(xs, ys, ((Adventures4x4Activity)this.activity).propTextures[path.materialIndex], this.activity.v());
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
            // Indexes 0 to 23 map to six colors; any other index stays white.
            switch(path.materialIndex) {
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
            org.andengine.c.f.e leftBoundary = new org.andengine.c.f.e(-576.0F, 0.0F - ((Adventures4x4Activity)this.activity).textureRegions.a("game_boundary.png").c(), ((Adventures4x4Activity)this.activity).textureRegions.a("game_boundary.png"), this.activity.v());
            org.andengine.d.a.a.d.a(this.physicsWorld, leftBoundary, BodyType.StaticBody, bodyFixtureDef);
            // Uses the same factor of 32 that the tape hinges divide by. Example: chassisLength 3
            // gives 192, or 320 with cargo.
            float finishOffset = this.car.chassisLength * 2.0F * 32.0F;
            if(hasCargo) {
               finishOffset = 128.0F + finishOffset;
               // The cargo sensor stands at the second-to-last path point, finishOffset to the
               // left of the level-end sensor.
               org.andengine.c.f.e cargoSensor = new org.andengine.c.f.e(xs[count - 3], ys[count - 3] - ((Adventures4x4Activity)this.activity).textureRegions.a("game_end_boundary.png").c(), ((Adventures4x4Activity)this.activity).textureRegions.a("game_end_boundary.png"), this.activity.v());
               Body cargoSensorBody = org.andengine.d.a.a.d.a(this.physicsWorld, cargoSensor, BodyType.StaticBody, bodyFixtureDef);
               ((Fixture)cargoSensorBody.getFixtureList().get(0)).setUserData(new CarData(4, Integer.valueOf(2), "cargo_sensor"));
               ((Fixture)cargoSensorBody.getFixtureList().get(0)).setSensor(true);
            }

            org.andengine.c.f.e levelEndSensor = new org.andengine.c.f.e(xs[count - 3] + finishOffset, ys[count - 3] - ((Adventures4x4Activity)this.activity).textureRegions.a("game_end_boundary.png").c(), ((Adventures4x4Activity)this.activity).textureRegions.a("game_end_boundary.png"), this.activity.v());
            levelEndSensor.F();
            // Both end fixtures are Box2D sensors: they report overlap but never push the car.
            Body levelEndBody = org.andengine.d.a.a.d.a(this.physicsWorld, levelEndSensor, BodyType.StaticBody, bodyFixtureDef);
            ((Fixture)levelEndBody.getFixtureList().get(0)).setUserData(new CarData(3, Integer.valueOf(8), "levelend_sensor"));
            ((Fixture)levelEndBody.getFixtureList().get(0)).setSensor(true);
            // The right wall stands 480 beyond the finish and takes the last point's y, not the
            // second-to-last point's y used by the sensors and flag.
            org.andengine.c.f.e rightBoundary = new org.andengine.c.f.e(480.0F + (xs[count - 3] + finishOffset), ys[count - 2] - ((Adventures4x4Activity)this.activity).textureRegions.a("game_boundary.png").c(), ((Adventures4x4Activity)this.activity).textureRegions.a("game_boundary.png"), this.activity.v());
            org.andengine.d.a.a.d.a(this.physicsWorld, rightBoundary, BodyType.StaticBody, bodyFixtureDef);
            // Character 0 gets altFlagSprite; every other value gets flagSprite.
            if(((Adventures4x4Activity)this.activity).character == 0) {
               this.activeFinishFlag = this.altFlagSprite;
            } else {
               this.activeFinishFlag = this.flagSprite;
            }

            this.activeFinishFlag.G();
            this.activeFinishFlag.f(32.0F / this.activeFinishFlag.e_4 * 1.8F);
            this.activeFinishFlag.b(xs[count - 3] + finishOffset, ys[count - 3] - this.activeFinishFlag.j());
            this.activeFinishFlag.h(32);
            this.activeFinishFlag.c(false);
            this.b((org.andengine.c.c_2)this.activeFinishFlag);
            float tapeX = finishOffset + xs[count - 3] - ((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() * 4.0F;
            float tapeY = ys[count - 3] - this.activeFinishFlag.j() * 0.5F;
            // All eight posts get false first, so only the pair chosen by scenery is set true. The
            // rear post is added before the planks and the front post after them, using the
            // advanced tapeX.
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
               this.postForestRearSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postForestRearSprite.i() / 2.0F), ys[count - 3] - this.postForestRearSprite.j() * 0.76F);
               this.postForestRearSprite.c(true);
               this.postForestSprite.c(true);
               this.b((org.andengine.c.c_2)this.postForestRearSprite);
               break;
            case 2:
               this.postDesertRearSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postDesertRearSprite.i() / 2.0F), ys[count - 3] - this.postDesertRearSprite.j() * 0.76F);
               this.postDesertSprite.c(true);
               this.postDesertRearSprite.c(true);
               this.b((org.andengine.c.c_2)this.postDesertRearSprite);
               break;
            case 3:
               this.postMountainRearSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postMountainRearSprite.i() / 2.0F), ys[count - 3] - this.postMountainRearSprite.j() * 0.76F);
               this.postMountainSprite.c(true);
               this.postMountainRearSprite.c(true);
               this.b((org.andengine.c.c_2)this.postMountainRearSprite);
               break;
            default:
               this.postCityRearSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postCityRearSprite.i() / 2.0F), ys[count - 3] - this.postCityRearSprite.j() * 0.76F);
               this.postCitySprite.c(true);
               this.postCityRearSprite.c(true);
               this.b((org.andengine.c.c_2)this.postCityRearSprite);
               break;
            }

            // finish tape: ten planks joined to each other, the ends anchored to static bodies
            Body previousBody = null;
            int plank = 0;
            // Plank 0 hinges to a static anchor. Planks 1 to 9 hinge to the plank before. Plank 9
            // also hinges to a second static anchor, so the tape hangs between two fixed points.
            while(plank < 10) {
               org.andengine.c.f.e plankSprite = new org.andengine.c.f.e(tapeX, tapeY, ((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png"), this.activity.v(), org.andengine.opengl.b.d.a());
               plankSprite.f(32.0F / plankSprite.e_4 * 0.11F);
               if(plank < 5) {
                  plankSprite.h(-1);
               } else {
                  plankSprite.h(50);
               }

               // Each step is 0.8 of i(), so neighbours overlap. A left hinge, 0.44 of i() left of
               // center, therefore also lies over the previous plank.
               tapeX += plankSprite.i() * 0.8F;
               Body plankBody = org.andengine.d.a.a.d.a(this.physicsWorld, plankSprite, BodyType.DynamicBody, bodyFixtureDef);
               this.physicsWorld.a(new org.andengine.d.a.a.b(plankSprite, plankBody, true));
               Body anchorBody;
               if(plank == 0 || plank == 9) {
                  // A second, static body made from the same sprite with flagFixture gives the end
                  // hinge a fixed partner.
                  anchorBody = org.andengine.d.a.a.d.a(this.physicsWorld, plankSprite, BodyType.StaticBody, flagFixture);
                  // Plank 9 gets an extra hinge to its static anchor at its right edge. anchorBody
                  // then falls back to plank 8, so the left hinge below joins the chain. Plank 0
                  // keeps the static anchor, since previousBody is still null.
                  if(plank != 0) {
                     RevoluteJointDef anchorDef = new RevoluteJointDef();
                     Vector2 anchorPoint = new Vector2(plankBody.getWorldCenter().x, plankBody.getWorldCenter().y);
                     // Right edge inset by 6%, in world units. Example: a 64-pixel plank puts the
                     // hinge 1.0 - 0.12 = 0.88 right of center.
                     anchorPoint.x += plankSprite.i() / 32.0F / 2.0F;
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

               // Category 256 with mask 264 (256 + 8) lets a plank touch only categories 256 and
               // 8. Only the dynamic plank is filtered; the static anchor keeps flagFixture's
               // filter.
               for(Fixture fixture : (ArrayList<Fixture>)plankBody.getFixtureList()) {
                  Filter filterData = fixture.getFilterData();
                  filterData.categoryBits = 256;
                  filterData.maskBits = 264;
                  fixture.setFilterData(filterData);
               }

               RevoluteJointDef jointDef = new RevoluteJointDef();
               Vector2 jointPoint = new Vector2(plankBody.getWorldCenter().x, plankBody.getWorldCenter().y);
               // Mirror of the right hinge: on a 64-pixel plank it sits 0.88 left of center.
               jointPoint.x -= plankSprite.i() / 32.0F / 2.0F;
               jointPoint.x = (float)(jointPoint.x + plankSprite.i() * 0.06 / 32.0);
               jointDef.initialize(plankBody, anchorBody, jointPoint);
               jointDef.maxMotorTorque = 0.1F;
               jointDef.enableMotor = false;
               jointDef.enableLimit = false;
               jointDef.motorSpeed = 0.0F;
               // With collideConnected false, directly hinged, overlapping planks do not collide.
               // With the motor off and no limit each hinge swings freely, so maxMotorTorque has
               // no effect.
               jointDef.collideConnected = false;
               RevoluteJoint joint = (RevoluteJoint)this.physicsWorld.a(jointDef);
               // middleJoint is plank 5's hinge to plank 4. firstPlankBody and lastPlankBody are
               // planks 1 and 8, the neighbours of the anchored ends.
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
               this.postForestSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 2.0F + (tapeX - this.postForestSprite.i() / 2.0F), ys[count - 3] - this.postForestSprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postForestSprite);
               break;
            case 2:
               this.postDesertSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postDesertSprite.i() / 2.0F), ys[count - 3] - this.postDesertSprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postDesertSprite);
               break;
            case 3:
               this.postMountainSprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postMountainSprite.i() / 2.0F), ys[count - 3] - this.postMountainSprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postMountainSprite);
               break;
            default:
               this.postCitySprite.b(((Adventures4x4Activity)this.activity).textureRegions.a("finish_tape.png").b() / 4.0F + (tapeX - this.postCitySprite.i() / 2.0F), ys[count - 3] - this.postCitySprite.j() * 0.76F);
               this.b((org.andengine.c.c_2)this.postCitySprite);
               break;
            }
         }

         ++pathIndex;
      }

   }

   /**
    * Writes x-mirrored copies of source into target in reverse order, starting at target's last
    * slot. Reversing keeps the winding direction that the reflection alone would flip. target must
    * be at least as long as source, or indexing runs below zero. Extra leading slots stay
    * untouched, and source is not modified.
    */
   private static void mirrorPoints(Vector2[] source, Vector2[] target) {
      int length = target.length;

      for(Vector2 point : source) {
         --length;
         target[length] = new Vector2(0.0F - point.x, point.y);
      }

   }

   /**
    * Writes the scores and drive time, then per-character copies of them, then the delivered cargo
    * count on cargo levels. The database is closed before saveStats runs.
    */
   private void saveProgress() {
      int deliveredCount = 0;
      SQLiteDatabase database = (new ProfileDatabaseHelper(this.activity.getBaseContext())).getWritableDatabase();
      ((Adventures4x4Activity)this.activity).recordFloatStatistic(0, this.leftScore, database);
      ((Adventures4x4Activity)this.activity).recordFloatStatistic(1, this.rightScore, database);
      ((Adventures4x4Activity)this.activity).recordStatistic(5, (int)this.driveTime, database);
      // Character 0 writes statistic 8 and float statistics 5 and 3; every other character writes
      // 9, 4 and 2.
      if(((Adventures4x4Activity)this.activity).character == 0) {
         ((Adventures4x4Activity)this.activity).recordStatistic(8, (int)this.driveTime, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(5, this.rightScore, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(3, this.leftScore, database);
      } else {
         ((Adventures4x4Activity)this.activity).recordStatistic(9, (int)this.driveTime, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(4, this.rightScore, database);
         ((Adventures4x4Activity)this.activity).recordFloatStatistic(2, this.leftScore, database);
      }

      // Only level types 1 and 2 count cargo, and a count of zero writes nothing.
      if(this.levelType == 1 || this.levelType == 2) {
         for(CarData item : (ArrayList<CarData>)this.cargoItems) {
            if(item.delivered) {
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
}
