/*
 * The field defaults describe a setup with no weight, traction, tread or brake kit required (-1),
 * the shock kit at its first number 5, and everything else zero or false. The upgrade arrays have
 * fixed lengths of 8, 2, 7 and 5.
 */
package com.garrerio.android.adventures4x4;

/**
 * The vehicle and upgrades a level's trophy challenge requires, read from its trophyChallenge tag.
 * Kits of -1 are not required; shock kits are numbered from 5 like the shop's options.
 */
final class VehicleSetup {
	int timeLimit;
	int vehicleId;
	int wheelType;
	int tyreSize;
	int liftKit;
	int springKit;
	int shockKit = 5;
	int weightKit = -1;
	int tractionKit = -1;
	int treadKit = -1;
	int brakeKit = -1;
	int luggage;
	boolean towHook;
	boolean towBall;
	boolean towRope;
	boolean[] engineUpgrades = new boolean[8];
	boolean[] axleUpgrades = new boolean[2];
	boolean[] driveTrainUpgrades = new boolean[7];
	boolean[] strengthUpgrades = new boolean[5];
}
