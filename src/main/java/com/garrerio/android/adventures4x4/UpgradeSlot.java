package com.garrerio.android.adventures4x4;

import java.util.ArrayList;

import org.andengine.c.g.b_2;

/**
 * One shop entry at a column and row. trophyLocked, selected and hidden start false, and the other
 * flags keep Java defaults.
 */
final class UpgradeSlot {
    final VehicleShopScene owner;
    ArrayList items;
    int column;
    int row;
    boolean available;
    boolean locked;
    boolean purchased;
    boolean unlocked;
    b_2 label;
    int cost;
    boolean trophyLocked;
    boolean selected;
    boolean hidden;

    public UpgradeSlot(VehicleShopScene scene, int col, int rw) {
        this.owner = scene;
        this.column = col;
        this.row = rw;
        this.trophyLocked = false;
        this.selected = false;
        this.hidden = false;
    }
}
