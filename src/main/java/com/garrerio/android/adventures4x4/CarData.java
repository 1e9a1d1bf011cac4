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
  int sortOrder;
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

  public CarData(Integer ownerId, String name)
  {
    this(false, ownerId, name);
  }

  public CarData(int player, Integer carNumber, String text)
  {
    this(false, carNumber, text);

    ownerId = player;
  }

  public CarData(boolean p, Integer carNumber, String text)
  {
    pinned = p;
    stage = 0;
    enabled = false;
    wheelBody = null;
    name = text;
    hidden = false;
    angle = 0.0F;
    sortOrder = 0;
    if (carNumber != null) {
      sortOrder = carNumber.intValue();
    }
    timestamp = 0L;
  }
}
