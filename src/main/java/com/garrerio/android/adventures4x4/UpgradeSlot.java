package com.garrerio.android.adventures4x4;

import java.util.ArrayList;

import org.andengine.c.g.b_2;

/**
 * One shop entry at a column (category) and row (item). inUse mirrors VehicleSetting.Selected,
 * notOffered marks a row this vehicle does not offer, opensNext makes a purchase offer the next
 * item, and switchable lets a tap switch the item off again. trophyLocked, opensNext and switchable
 * start false, and the other flags keep Java defaults.
 */
final class UpgradeSlot {
    final VehicleShopScene owner;
    ArrayList<UpgradeSlot> items;
    int column;
    int row;
    boolean available;
    boolean inUse;
    boolean purchased;
    boolean notOffered;
    b_2 label;
    /**
     * 0 never offered, 1 owned, 2 owned and in use, 3 needs the previous item, 4 buyable (price
     * shown), 5 no button.
     */
    int state;
    boolean trophyLocked;
    boolean opensNext;
    boolean switchable;

    public UpgradeSlot(VehicleShopScene scene, int column, int row) {
        this.owner = scene;
        this.column = column;
        this.row = row;
        this.trophyLocked = false;
        this.opensNext = false;
        this.switchable = false;
    }
}
