/*
 * Plain holder of per-object state for the physics scene, with no behaviour of its own. It holds
 * Box2D bodies, a wheel joint, a sprite, material values and display flags. The other two
 * constructors both delegate to the boolean constructor, which sets the defaults.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;

public final class CarData
{
  public int count;
  public String label;
  public int level;
  public boolean locked;
  org.andengine.c.f.e sprite;
  int index;
  WheelJoint wheelJoint;
  Body chassisBody;
  int ownerId = 0;
  boolean ready = false;
  boolean pinned;
  int stage;
  boolean enabled;
  Body wheelBody;
  String name;
  boolean hidden;
  float angle;
  int soundFlags;
  long timestamp;
  public float density;
  public float restitution;
  public float friction;
  int zIndex;
  int shapeType;
  float scale;
  float width;
  float height;
  boolean mirrored;
  boolean lit;
  float impulse;
  int category;
  boolean damaged;

  /**
   * Builds an unpinned object.
   */
  public CarData(Integer soundFlags, String name)
  {
    this(false, soundFlags, name);
  }

  /**
   * Same as the two-argument constructor, but also records the owner id, which otherwise stays 0.
   */
  public CarData(int ownerId, Integer soundFlags, String name)
  {
    this(false, soundFlags, name);

    this.ownerId = ownerId;
  }

  public CarData(boolean pinned, Integer soundFlags, String name)
  {
    this.pinned = pinned;
    stage = 0;
    enabled = false;
    wheelBody = null;
    this.name = name;
    hidden = false;
    angle = 0.0F;
    // A null soundFlags leaves the flags at 0.
    this.soundFlags = 0;
    if (soundFlags != null) {
      this.soundFlags = soundFlags.intValue();
    }
    timestamp = 0L;
  }
}
