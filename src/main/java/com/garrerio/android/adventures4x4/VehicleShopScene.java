/*
 * Runs the shop where a player browses nine upgrade categories of ten rows each, steps through
 * vehicles, and buys items or vehicles through a confirm and cancel plaque. Per-vehicle item state
 * lives in the shopItems grid of UpgradeSlot objects; reloadFromDatabase fills that grid and the
 * vehicleStates flags from the profile tables, and refreshCategory turns each slot's state code
 * into one of five row images. onItemTapped and onVehicleActionTapped either write a selection
 * change straight to the database or set pendingAction and open the plaque, and
 * confirmPendingAction then commits the purchase, deducts the price and refreshes the rows.
 * onCreateScene must run before the other methods, since it allocates the grid, the row images and
 * vehicleStates that they all index.
 */
package com.garrerio.android.adventures4x4;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.c.c_2;
import org.andengine.c.d.a.a;
import org.andengine.c.g.b_2;

/**
 * The catalogue is kept in static tables indexed [category][item], with the category order fixed
 * by categoryNames; everything else is per-instance state built in onCreateScene and filled by
 * reloadFromDatabase.
 */
public final class VehicleShopScene extends BaseScene {

	/**
	 * Plaque title for each item, indexed [category][item]; onItemTapped reads
	 * partNames[category][m] only for a row whose label exists. Every row is padded with null to
	 * eleven entries so all categories share one length.
	 */
	static final String[][] partNames = {
		{ "Road tyre", 
		  "Rock tyre", 
		  "Mud tyre", 
		  "Snow tyre",
		  "Traction upgrade level 1", 
		  "Traction upgrade level 2",
		  "Ultra-traction upgrade",
		  "Custom tread - Moderate",
		  "Custom tread - Aggressive",
		  "Custom tread - Extreme",
		  null,
		},	
		// 24,28,30,32,35,38,41,45,48,66 

		{ "24\" tyre", 
		  "28\" tyre", 
		  "30\" tyre", 
		  "32\" tyre", 
		  "35\" tyre", 
		  "38\" tyre",
		  "41\" tyre",
		  "45\" tyre",
		  "48\" tyre",
		  "66\" tyre",
		  null,
		},

		{ "No lift kit", 
		  "2\" lift", 
		  "3\" lift", 
		  "4\" lift", 
		  "6\" lift",
		  "8\" lift",
		  "12\" lift",
		  "16\" lift",
		  "20\" lift",
		  "24\" lift",
		  null,
		},
		
		{ "Factory fitted springs", 			// 0 - spring set
		  "Basic spring kit", 
		  "Enthusiast spring kit", 
		  "Pro spring kit", 
		  "Extreme travel spring kit",
		  "Factory fitted shocks",				// 5 - shock set
		  "Comfy rider shock kit", 
		  "Trail softener shock kit", 
		  "Rock master shock kit", 
		  "Mountain crawler shock kit",
		  null,
		},
		
		{ "High volume air filter",				// 0
		  "High quality spark plugs", 
		  "Clean power battery", 
		  "Performance chip module", 
		  "Supercharger",
		  "Cold air intake",
		  "Carburetor upgrade", 
		  "Performance Exhaust", 
		  null, 
		  null,
		  null,
		},
		
		{ "High tensile axle upgrade", 
		  "Titanium axle upgrade", 
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Transfer case gear upgrade",		// 0
		  "Diff gear upgrade", 
		  "Drive shaft upgrade", 
		  "Carbon ceramic brake upgrade", 
		  "Competition brake upgrade", 
		  "Performance throttle body",		// 5
		  "Competition clutch kit", 
		  null, 
		  null, 
		  null,
		  null,
		},
		
		{ "Transfer case guard", 
		  "Diff guards", 
		  "Drive shaft guards", 
		  "Skid plates", 
		  "Engine shock mounts",
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Tow hook", 				// 0
		  "Tow ball", 
		  "Tow rope", 
		  "Luggage carrier slot 1", 
		  "Luggage carrier slot 2",
		  "Luggage carrier slot 3", // 5
		  "Weight balance kit 1",
		  "Weight balance kit 2",
		  null,
		  null,
		  null,
		},
	};


	/**
	 * Source for the row labels made in onCreateScene. A null entry gets no label, so itemLabels
	 * keeps null at that index and both onItemTapped and refreshCategory skip the row. The
	 * eleventh entry of every row must stay null, because itemLabels has only ten columns per
	 * category.
	 */
	static final String[][] partLabels = {
		{ "Road tyre", 
		  "Rock tyre", 
		  "Mud tyre", 
		  "Snow tyre",
		  "Traction upgrade level 1", 
		  "Traction upgrade level 2",
		  "Ultra-traction upgrade",
		  "Custom tread - Moderate",
		  "Custom tread - Aggressive",
		  "Custom tread - Extreme",
		  null,
		},	
		// 24,28,30,32,35,38,41,45,48,66 

		{ "24\" tyre", 
		  "28\" tyre", 
		  "30\" tyre", 
		  "32\" tyre", 
		  "35\" tyre", 
		  "38\" tyre",
		  "41\" tyre",
		  "45\" tyre",
		  "48\" tyre",
		  "66\" tyre",
		  null,
		},
		
		{ "No lift kit", 
		  "2\" lift", 
		  "3\" lift", 
		  "4\" lift", 
		  "6\" lift",
		  "8\" lift",
		  "12\" lift",
		  "16\" lift",
		  "20\" lift",
		  "24\" lift",
		  null,
		},

		{ "Factory fitted springs", 
		  "Basic spring kit", 
		  "Enthusiast spring kit", 
		  "Pro spring kit", 
		  "Extreme travel spring kit",
		  "Factory fitted shocks",
		  "Comfy rider shock kit", 
		  "Trail softener shock kit", 
		  "Rock master shock kit", 
		  "Mountain crawler shock kit",
		  null,
		},
		
		{ "High volume air filter", 
		  "High quality spark plugs", 
		  "Clean power battery", 
		  "Performance chip module", 
		  "Supercharger",
		  "Cold air intake",
		  "Carburetor upgrade", 
		  "Performance Exhaust", 
		  null, 
		  null,
		  null,
		},
		
		{ "High tensile axle upgrade", 
		  "Titanium axle upgrade", 
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Transfer case gear upgrade", 
		  "Diff gear upgrade", 
		  "Drive shaft upgrade", 
		  "Carbon ceramic brake upgrade", 
		  "Competition brake upgrade", 
		  "Performance throttle body",
		  "Competition clutch kit", 
		  null, 
		  null, 
		  null,
		  null,
		},
		
		{ "Transfer case guard", 
		  "Diff guards", 
		  "Drive shaft guards", 
		  "Skid plates", 
		  "Engine shock mounts",
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Tow hook", 
		  "Tow ball", 
		  "Tow rope", 
		  "Luggage carrier slot 1", 
		  "Luggage carrier slot 2",
		  "Luggage carrier slot 3",
		  "Weight balance kit 1",
		  "Weight balance kit 2",
		  null,
		  null,
		  null,
		},
	};

	/**
	 * Diameters in the order of the Tyre Sizes rows, ascending; tyreSizeIndex depends on that
	 * order to round a size up to the next listed one.
	 */
	static final float[] tyreSizes = { 24,28,30,32,35,38,41,45,48,66 };
	/**
	 * Lift heights in the order of the Lift Kits rows, where index 0 is the no-lift-kit row.
	 */
	static final float[] liftHeights = { 0,2,3,4,6,8,12,16,20,24 };

	/**
	 * Plaque body text per item, indexed like partNames. onItemTapped appends three line breaks
	 * and the price question to the chosen entry, so the explicit line breaks here decide how the
	 * text wraps on the plaque.
	 */
	static final String[][] partDescriptions = {
		{ "Road", 
		  "Rock tyres give better traction\non rocky trails.", 
		  "Mud tyres give better traction\nin muddy trails.", 
		  "Snow tyres give better traction\non ice and snow covered trails.",
		  "With the use of special tyre rubber\ncompounds, this upgrade will reduce\n" +
				  "wheelspin so you can spend less time drifting\n" +
				  "and more time driving", 
		  "Add even more grip to your tyres\nwith this extra sticky rubber.  Take these\n" +
				  "out to the steep slopes and\nenjoy going further in your\noffroad adventures.",// 5
		  "This top secret rubber mix will take\nyou anywhere you need to go.  You're\ngoing to need some serious engine\n" +
				  "power to drive these wheels, because they\nwon't let go of the trail easily.",
		  "These hand cut tyres help to grab onto steep\nterrain that seems impossible to climb.\n\n" + 
				  "Combined with a high powered engine\nthese tyres will make even the\n" +
				  "most fearsome mountain seem tame.",
		  "The more aggressive and deeper cuts in\nthese tyres treads will grab onto even\n" +
				  "more severe slopes.  Make sure you\n"+ 
				  "don't take hot beverages out with these\n" +
				  "because the ride is going to get rough!",
		  "The CLAWS! Custom treads don't get any\n" +
		  		  "more insane that these puppies.  Ever thought\n" +
				  "about taking up rock climbing?  Now you\n" +
				  "can take your car with you.",
		  null,
		},	
		// 24,28,30,32,35,38,41,45,48,66 

		{ "Increase the size of your tyres to overcome\ntaller obstacles.", 
		  "Increase the size of your tyres to overcome\ntaller obstacles.", 
		  "Increase the size of your tyres to overcome\ntaller obstacles.", 
		  "Increase the size of your tyres to overcome\ntaller obstacles.", 
		  "Increase the size of your tyres to overcome\ntaller obstacles.", 
		  "Increase the size of your tyres to overcome\ntaller obstacles.",
		  "Increase the size of your tyres to overcome\ntaller obstacles.",
		  "Increase the size of your tyres to overcome\ntaller obstacles.",
		  "Increase the size of your tyres to overcome\ntaller obstacles.",
		  "Increase the size of your tyres to overcome\ntaller obstacles.",
		  null,
		},

		{ "No lift kit", 
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.", 
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.",
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.", 
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.", 
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.",
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.",
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.",
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.",
		  "Increase ride height of vehicle above\n" +
		  		  "the axles providing more clearance\n" +
		  		  "for better negotiation of uneven ground.",
		  null,
		},

		{ "Upgrade springs to give your vehicle better control\n" +
		  		  "through the off-road bumps and dips by absorbing\n" +
		  		  "the impact of lumpy trails.\n\n" +
		  		  "Springs also add bounce to your ride which can\n" +
		  		  "aid in getting through a variety of obstacles.", 
		  "Upgrade springs to give your vehicle better control\n" +
		  		  "through the off-road bumps and dips by absorbing\n" +
		  		  "the impact of lumpy trails.\n\n" +
		  		  "Springs also add bounce to your ride which can\n" +
		  		  "aid in getting through a variety of obstacles.", 
		  "Upgrade springs to give your vehicle better control\n" +
		  		  "through the off-road bumps and dips by absorbing\n" +
		  		  "the impact of lumpy trails.\n\n" +
		  		  "Springs also add bounce to your ride which can\n" +
		  		  "aid in getting through a variety of obstacles.", 
		  "Upgrade springs to give your vehicle better control\n" +
		  		  "through the off-road bumps and dips by absorbing\n" +
		  		  "the impact of lumpy trails.\n\n" +
		  		  "Springs also add bounce to your ride which can\n" +
		  		  "aid in getting through a variety of obstacles.", 
		  "Upgrade springs to give your vehicle better control\n" +
		  		  "through the off-road bumps and dips by absorbing\n" +
		  		  "the impact of lumpy trails.\n\n" +
		  		  "Springs also add bounce to your ride which can\n" +
		  		  "aid in getting through a variety of obstacles.",
		  "Upgrade shock absorbers to adjust the amount of bounce\n" +
		  		  "that can be produced by the springs.  Different\n" +
		  		  "combiniations of shocks and springs will\n" +
		  		  "change the driving characteristics of your 4x4.\n" +
		  		  "Try to find the best combination for each trail.", 
		  "Upgrade shock absorbers to adjust the amount of bounce\n" +
		  		  "that can be produced by the springs.  Different\n" +
		  		  "combiniations of shocks and springs will\n" +
		  		  "change the driving characteristics of your 4x4.\n" +
		  		  "Try to find the best combination for each trail.", 
		  "Upgrade shock absorbers to adjust the amount of bounce\n" +
		  		  "that can be produced by the springs.  Different\n" +
		  		  "combiniations of shocks and springs will\n" +
		  		  "change the driving characteristics of your 4x4.\n" +
		  		  "Try to find the best combination for each trail.", 
		  "Upgrade shock absorbers to adjust the amount of bounce\n" +
		  		  "that can be produced by the springs.  Different\n" +
		  		  "combiniations of shocks and springs will\n" +
		  		  "change the driving characteristics of your 4x4.\n" +
		  		  "Try to find the best combination for each trail.",
		  "Upgrade shock absorbers to adjust the amount of bounce\n" +
		  		  "that can be produced by the springs.  Different\n" +
		  		  "combiniations of shocks and springs will\n" +
		  		  "change the driving characteristics of your 4x4.\n" +
		  		  "Try to find the best combination for each trail.",
		  null,
		},

		{ "Increases amount of air available to engine giving more power" +
				  "\n\nPower +2%",					// 0
		  "Ignites the fuel with more consistency giving more power" +
				  "\n\nPower +5%", 
		  "Ensure your battery charge is consistent" +
				  "\n\nPower +2%", 
		  "Ensure the timing of engine components is in perfect harmony" +
				  "\n\nPower +10%", 
		  "Forced air induction gives much greater explosive engine power" +
				  "\n\nPower +15%",
		  "Reduce the intake air temperature providing more volume\n" +
				  "for the engine to consume" +
				  "\n\nPower +10%",
		  "Tunes the air-fuel mixing to provide more power" +
				  "\n\nPower +15%",
		  "Reduces the resistance of exhaust gas discharge increasing power" +
				  "\n\nPower +5%",
		  null,
		  null,
		  null,
		},
		
		{ "Increase the durability of your axles so they\ncan take more of a beating from the trail\nwithout breaking.", 
		  "Highest grade metals provide the ultimate in\naxle strength.  Couple these with\nguards for 100% breakage protection.", 
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Stronger gearing allows more power to be applied\nto the wheels.", 
		  "Stronger gearing allows more power to be applied\nto the wheels.", 
		  "Stronger shafts allows more power to be applied\nto the wheels.", 
		  "Upgrade to these high perfomance brake discs to\n" +
		  		  "get quicker braking response time and better\n" +
		  		  "holding power on steep terrain.", 
		  "These competition class brakes will stop your\n" +
		  		  "offroad rig on a dime.  Be careful using them\n" +
		  		  "at speed while going downhill - they don't work\n" +
		  		  "when your 4x4 tips over!",
		  "Decrease the time it takes between pressing\n" +
		  		  "the accelerator to when your vehicle gets\n" +
		  		  "the gas to power the wheels.",
		  "Increase the responsiveness of your 4x4 with\n" +
		  		  "this high quality clutch kit.  Couple with\n" +
		  		  "a high performance throttle body for the\n" +
		  		  "ultimate in take off response time.", 
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Save your running gear from damage when\n" +
		  		  "hitting the undercarriage on rocks.", 
		  "Reduce chance of diff and axle damage.", 
		  "Prevent damage to drive shafts from hard\nknocks with the environment.", 
		  "Provides added protection to the front\nend of your vehicle, increasing the\n" +
		  		  "vehicle durability in the face of\nconstant offroad abuse.", 
		  "Reduce engine damage caused by the constant and\n" +
		  		  "unaviodable impact with the offroad trails\n" +
		  		  "and everything scattered in your path.",
		  null,
		  null,
		  null,
		  null,
		  null,
		  null,
		},
		
		{ "Add this removable tow hook to your off roader to\ncompete in towing challenges.", 
		  "Add this removable tow ball to your off roader to\ncompete in trailer challenges.", 
		  "Add a tow rope to your on-board luggage to\nbe able to compete in towing challenges.", 
		  "Add a luggage carrier compartment to your vehicle\nto take useful accessories out on the trail.", 
		  "Increase the luggage carrying capacity of\nyour vehicle to take more parts with you\nout onto the trail.", 
		  "Increase the luggage carrying capacity of\nyour vehicle to take more parts with you\nout onto the trail.", 
		  "Lower the centre of gravity of your 4x4 with this\nkit to improve traction on steep terrain and to\nreduce the chance of rollovers on extreme trails.", 
		  "Lower the centre of gravity even further to get the\nbest mountain climbing potential from your offroader.", 
		  null,
		  null,
		  null,
		},
		
	};

	/**
	 * Item prices in whole credits, indexed like partNames. The same value feeds the price label
	 * made for each slot, the credit check in onItemTapped and the deduction in
	 * confirmPendingAction; for example the rock tyre at category 0, item 1 costs 350 everywhere.
	 */
	static final int[][] prices = {
		{ 0,350,350,350,400,500,1500,500,750,1000,0 },			// Tyre Types
		{ 100,100,175,200,225,250,300,350,400,450,600 },		// Tyre Sizes
		{ 0,250,255,265,280,300,325,350,400,500,650 },			// Lift Kits
		{ 0,150,160,180,200,230,260,290,340,400,600 },			// Suspension Kits
		{ 50,65,80,90,110,130,150,185,200,220,250 },			// Engine Upgrades
		{ 450,600,0,0,0,0,0,0,0,0,0 },							// Axle Upgrades
		{ 300,450,600,350,800,300,750,0,0,0,0 },				// Drive Train Upgrades
		{ 450,450,450,600,900,0,0,0,0,0,0 },					// Strength Upgrades
		{ 150,300,50,200,300,1200,500,1000,0,0,0 },				// Accessories
	};
	
	/**
	 * Price of each vehicle by vehicle index. onVehicleActionTapped compares it with the credits
	 * and confirmPendingAction deducts it; vehicle 0, which reloadFromDatabase forces to owned, is
	 * listed at 0.
	 */
	static final int[] vehiclePrices = {
		0,300,2000,2500,2500,5000,5000,5000,
		5000,5000,10000,4000,8000,1000,1000,1000
	};
	

	// Category labels
	static final String[] categoryNames = {
		"Tyre Types",
		"Tyre Sizes",
		"Lift Kits",
		"Suspension Kits",
		"Engine Upgrades",
		"Axle Upgrades",
		"Drive Train Upgrades",
		"Strength Upgrades",
		"Accessories",
	};
	
	/**
	 * Index of the Tyre Sizes category. It is the only tab where on-screen rows are a window of
	 * the item list, shifted by the current vehicle's tyreSizeOffset.
	 */
	static final int CATEGORY_TYRE_SIZE = 1;
	
	/**
	 * Hands the layout values to BaseScene; no shop content exists until onCreateScene runs.
	 */
	public VehicleShopScene(org.andengine.e.a.b activity, final int yOff, final int cameraMinX, final int cameraMinY) {
		super(activity, yOff, cameraMinX, cameraMinY);
	}
	
	
	/**
	 * The purchase plaque, with its four edge sprites as children and the dialog texts, tick and
	 * cross placed from its final position.
	 */
	org.andengine.c.c.b plaqueBackground;
	org.andengine.c.f.e plaqueLeft, plaqueRight, plaqueTop, plaqueBottom;
	org.andengine.c.f.e confirmTick, cancelCross;
	
	b_2 dialogTitle;
	b_2 dialogMessage;
	
	/**
	 * Set together with selectedItem and pendingAction when an item plaque opens, so
	 * confirmPendingAction buys what was shown even if it does not look at the current tab.
	 */
	int selectedCategory;			// The category of the purchase
	int selectedItem;				// The item of the purchase
	/**
	 * While this is non-zero, onItemTapped, onVehicleActionTapped and changeVehicle all return
	 * without acting.
	 */
	int pendingAction;				// 1 = Purchase item, 2 = Purchase vehicle
	
	/**
	 * Item state indexed [vehicle][category][item]; each slot carries its state code, purchase
	 * flags, an exclusion list in items, the opensNext and switchable rules and its own price
	 * label.
	 */
	UpgradeSlot[][][] shopItems;
	
	
	/**
	 * Ten on-screen rows by five images; refreshCategory picks the column from the slot's state
	 * code, so column order must match the codes 0 to 4.
	 */
	public org.andengine.c.f.e[][] itemButtons;
	/**
	 * One label per [category][item], null wherever partLabels has null.
	 */
	public b_2[][] itemLabels;
	
	/**
	 * Played at the start of each confirmed purchase, for items and vehicles alike; carSound plays
	 * when a vehicle becomes active and revealSound when one is revealed.
	 */
	private org.andengine.a.c.a_2 buySound;
	
	/**
	 * Set once near the end of onCreateScene from the next-vehicle button's position.
	 */
	float scrollLimit;
	
	org.andengine.c.f.e[] tabImages;		// Highlighted image of each tab
	org.andengine.c.f.e[] tabButtons;		// Button of each tab
	
	/**
	 * Built from categoryNames in order, so the list index equals the category number used
	 * everywhere else.
	 */
	public ArrayList<b_2> tabLabels;
	/**
	 * Category currently on screen, 0 to 8. refreshCategory reads the old value to clear that
	 * tab's rows before it stores the new one.
	 */
	public int selectedTab;
	
	/**
	 * Number of vehicle XML assets counted by countVehicleFiles; changeVehicle wraps the shown
	 * vehicle within 0 to vehicleCount - 1.
	 */
	public int vehicleCount;
	/**
	 * Vehicle whose rows and buttons are on screen, used as the first index of shopItems for every
	 * tap and purchase.
	 */
	public int currentVehicle;
	/**
	 * Vehicle stored under the 'active_vehicle' setting for the profile; showVehicle gives it the
	 * in-use indicator instead of any other action widget.
	 */
	public int activeVehicle;
	private b_2 vehicleNameText;
	/**
	 * These four share one position with inUseIndicator; showVehicle gives true to exactly one of
	 * the five for the shown vehicle.
	 */
	public org.andengine.c.f.e useButton, buyButton, revealButton, padlockSprite;
	public org.andengine.c.f.e inUseIndicator;
	public org.andengine.c.f.e warningSprite;
	
	
	/**
	 * One VehicleDisplay per vehicle index, holding the owned, unlocked and revealed flags that
	 * decide which action widget and which tap behaviour apply.
	 */
	VehicleDisplay[] vehicleStates;
	
	b_2 lockedText;
	b_2 newVehicleText;
	b_2 revealText;
	
	/**
	 * Panel holding the category tabs and item rows; its size comes from the corner vectors
	 * computed in onCreateScene, and rootLayer and contentLayer are attached to it.
	 */
	org.andengine.c.c.b itemPanel;

	private org.andengine.a.c.a_2 carSound;
	
	// Fonts
	private org.andengine.opengl.a.a_2 titleFont;
	private org.andengine.opengl.a.a_2 bodyFont;
	
	org.andengine.c.a_2 rootLayer;
	org.andengine.c.a_2 contentLayer;		
	org.andengine.c.c.a_2 categoryRow;
	
	/**
	 * Set to false at the end of onCreateScene; the plaque logic in this class tracks its open
	 * state through pendingAction and modalOpen.
	 */
	boolean dialogOpen;
	
	private org.andengine.a.c.a_2 revealSound;
	
	/**
	 * Loads the three sounds the shop plays; their fields are only read when a purchase, reveal or
	 * vehicle change happens.
	 */
	@Override
	public final void onLoadResources()
	{
		background = new a(0.29f, 0.65f, 0.14f, 1.0f);
		
		// All three loads share one try block, so if one throws, the stack trace is printed and
		// the loads after it are skipped, leaving those fields null.
		try {
			this.carSound = org.andengine.a.c.b.a(this.activity.u().i(), activity, "audio/use_car.ogg");
			this.revealSound = org.andengine.a.c.b.a(this.activity.u().i(), activity, "audio/tada.mp3");
			this.buySound = org.andengine.a.c.b.a(this.activity.u().i(), activity, "audio/chaching.ogg");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private int unusedCounter;
	
	/**
	 * Builds every widget and slot the scene uses, reads the stored active vehicle, wires the
	 * exclusion and chain rules between slots, counts the vehicle assets and prepares the hidden
	 * purchase plaque. Slot state codes and vehicle flags are not set here; reloadFromDatabase
	 * gives them their values.
	 */
	@Override
	public final void onCreateScene() {
		// No purchase can be pending on a fresh scene, so taps work from the start.
		pendingAction = 0;
		unusedCounter = 0;
		
		// Both fall back to vehicle 0 when the profile has no stored 'active_vehicle' row.
		activeVehicle = 0;
		currentVehicle = 0;
		
		Context ctx = this.activity.getBaseContext();
		SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getReadableDatabase();
		
		// Only the first returned row is read, and it sets both the active and the shown vehicle,
		// so the shop opens on the vehicle in use.
		Cursor cursor = db.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='active_vehicle' AND profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile, null);
		if (cursor.moveToFirst()) {
			activeVehicle = cursor.getInt(0);
			currentVehicle = cursor.getInt(0);
		}
		// The cursor is closed before its database, and neither is used again in this method.
		cursor.close();
		db.close();

		// The car backdrop is built only when lowMemoryMode is false; no later code in this class
		// refers to it.
		if (!((Adventures4x4Activity)this.activity).lowMemoryMode) {
			final org.andengine.c.f.e carBackground = new org.andengine.c.f.e(((Adventures4x4Activity)this.activity).screenWidth / 2, ((Adventures4x4Activity)this.activity).screenHeight - ((Adventures4x4Activity)this.activity).lastTouchX - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("basetab_on.png").c() - ((Adventures4x4Activity)this.activity).screenHeight, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("car_background.png"), this.activity.v());
			carBackground.b(((Adventures4x4Activity)this.activity).screenWidth / 2 - ((Adventures4x4Activity)this.activity).lastTouchY);
			carBackground.h((float) ((Adventures4x4Activity)this.activity).screenHeight);
			this.b((c_2) carBackground);
		}

		org.andengine.c.f.e baseplate = new org.andengine.c.f.e(0f, 0f, ((Adventures4x4Activity)this.activity).baseplateTextures[1], this.activity.v());
		baseplate.b(((Adventures4x4Activity)this.activity).screenWidth / 2);
		baseplate.h((float) ((Adventures4x4Activity)this.activity).screenHeight);
		
		this.b((c_2) baseplate);
		
		// border is cornerSize plus 8 scaled units; the panel is inset by border on each side and
		// the corner pieces are offset by cornerSize so they sit just outside it.
		final float cornerSize = ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_tl.png").b();
		final float border = ((Adventures4x4Activity)this.activity).scaleFactor * 8 + cornerSize;
		
		// Initialise the position and size of the item panel
		final Vector2 topLeft = new Vector2( originX + border,
				this.originY + border );
		final Vector2 topRight = new Vector2( sceneWidth / 2 - border,
				this.originY + border );
		final Vector2 bottomLeft = new Vector2( originX + border,
				this.originY + border );
		final Vector2 bottomRight = new Vector2( sceneWidth / 2 - border,
				sceneHeight - this.originY - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("basetab_on.png").c() - border );
		
		// Item panel
		itemPanel = new org.andengine.c.c.b(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, 
				bottomRight.y - topLeft.y, this.activity.v());
		itemPanel.a( 0.050980393f, 0.21176471f, 0.078431375f );
		
		// Create the layers on the panel
		rootLayer = new org.andengine.c.a_2();
		contentLayer = new org.andengine.c.a_2();
		itemPanel.b(rootLayer);
		itemPanel.b(contentLayer);
		contentLayer.c(false);
        
        this.b((c_2) itemPanel);
        
        // Build the border pieces for the clip pane
		final org.andengine.c.f.e clipTopLeft = new org.andengine.c.f.e(0f - cornerSize, 0f - cornerSize, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_tl.png"), this.activity.v());
		final org.andengine.c.f.e clipTopRight = new org.andengine.c.f.e(bottomRight.x - topLeft.x, 0f - cornerSize, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_tr.png"), this.activity.v());
		final org.andengine.c.f.e clipBottomLeft = new org.andengine.c.f.e(0f - cornerSize, bottomRight.y - topLeft.y, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_bl.png"), this.activity.v());
		final org.andengine.c.f.e clipBottomRight = new org.andengine.c.f.e(bottomRight.x - topLeft.x, bottomRight.y - topLeft.y, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_br.png"), this.activity.v());
		final org.andengine.c.f.e clipTop = new org.andengine.c.f.e(0f, 0f - cornerSize, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_t.png"), this.activity.v());
		clipTop.b(bottomRight.x - topLeft.x);
		final org.andengine.c.f.e clipBottom = new org.andengine.c.f.e(0f, bottomRight.y - topLeft.y, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_b.png"), this.activity.v());
		clipBottom.b(bottomRight.x - topLeft.x);
		final org.andengine.c.f.e clipLeft = new org.andengine.c.f.e(0f - cornerSize, 0f, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_l.png"), this.activity.v());
		clipLeft.h(bottomRight.y - topLeft.y);
		final org.andengine.c.f.e clipRight = new org.andengine.c.f.e(itemPanel.b(), 0f, 
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cscreen_r.png"), this.activity.v());
		clipRight.h(bottomRight.y - topLeft.y);
		
		// Clip the pane's border
		itemPanel.b(clipTopLeft);
		itemPanel.b(clipTopRight);
		itemPanel.b(clipBottomLeft);
		itemPanel.b(clipBottomRight);
		itemPanel.b(clipTop);
		itemPanel.b(clipBottom);
		itemPanel.b(clipLeft);
		itemPanel.b(clipRight);
		
		// Create the item text fonts
		this.titleFont = org.andengine.opengl.a.b.a(this.activity.x(), this.activity.w(), 
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), ((Adventures4x4Activity)this.activity).scaleFactor * 52);
		this.titleFont.b();
		this.bodyFont = org.andengine.opengl.a.b.a(this.activity.x(), this.activity.w(), 
				Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), ((Adventures4x4Activity)this.activity).scaleFactor * 52);
		this.bodyFont.b();
		
		// Initialise the vehicle name text object		
		vehicleNameText = new b_2(0.0f, 0.0f, ((Adventures4x4Activity)this.activity).computerFont, "  vehicle#1  ",
				new org.andengine.c.g.c(org.andengine.f.a_2.RIGHT), this.activity.v());
		itemPanel.b(vehicleNameText);
		vehicleNameText.f(0.6f);
		vehicleNameText.b(clipRight.y() - vehicleNameText.i(), 
				clipBottom.z() - vehicleNameText.j());
		
		// Item state is kept per vehicle: vehicleCount vehicles × 9 categories × 10 items. Every item
		// gets its own price label, added to rootLayer.
		shopItems = new UpgradeSlot[Adventures4x4Activity.vehicleCount][9][10];
		for (int v=0; v<Adventures4x4Activity.vehicleCount; v++) {
			for (int tab=0; tab<9; tab++) {
				for (int i=0; i<10; i++) {
					shopItems[v][tab][i] = new UpgradeSlot(this, tab, i);
					shopItems[v][tab][i].items = null;
					
					// A locale currency formatter with no fraction digits, so a price of 350
					// prints as a whole amount with the locale's currency sign.
					NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
					currencyFormat.setMaximumFractionDigits(0);
					currencyFormat.setMaximumFractionDigits(0);
					String price = currencyFormat.format( VehicleShopScene.prices[tab][i] );
					
					// Each vehicle's slot owns a separate label even though prices do not vary by
					// vehicle, because refreshCategory and showVehicle only ever touch the labels
					// of the current vehicle.
					shopItems[v][tab][i].label = new b_2(0.0f, 0.0f, ((Adventures4x4Activity)this.activity).computerFont, price, 
							new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), this.activity.v());
					shopItems[v][tab][i].label.h(1);
					shopItems[v][tab][i].label.c(false);

					// Labels for every vehicle and category go to the same layer; refreshCategory
					// decides per row which single label gets true.
					rootLayer.b(shopItems[v][tab][i].label);
				}
			}
		}
		
		// Populate the linked list for each item
		for (int v=0; v<Adventures4x4Activity.vehicleCount; v++) {
			for (int tab=0; tab<9; tab++) {
				for (int i=0; i<10; i++) {
					// Three rules are set per category. items lists the slots that are deselected
					// when this one is selected, opensNext makes buying this slot open item + 1,
					// and switchable lets a second tap on a selected slot turn it off. Slots not
					// named in a case keep the values UpgradeSlot starts with.
					switch (tab) {
						case 0:		// Tyre type, only one can be selected
							switch (i) {
								// The four base tyre types 0 to 3 exclude each other: each lists
								// the other three, so selecting one deselects whichever of them
								// was selected.
								case 0:
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][1]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][2]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][3]);
								break;
								case 1:
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][0]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][2]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][3]);
								break;
								case 2:
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][0]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][1]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][3]);
								break;
								case 3:
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][0]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][1]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][2]);
								break;
								// Traction upgrades 4 to 6 are a chain and an exclusive group: 4
								// opens 5, 5 opens 6, and selecting any one deselects the other
								// two. Item 6 ends the chain, so it has no opensNext.
								case 4:
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][5]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][6]);
								break;
								case 5:
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][4]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][6]);
								break;
								case 6:
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][4]);
									shopItems[v][tab][i].items.add(shopItems[v][tab][5]);
								break;
								// Custom treads 7 to 9 copy the traction pattern: 7 opens 8, 8
								// opens 9, and each excludes the other two; they are a separate
								// group from the traction upgrades.
								case 7:
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][8]);					// Aggressive + extreme
									shopItems[v][tab][i].items.add(shopItems[v][tab][9]);
								break;
								case 8:
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][7]);					// Moderate + extreme
									shopItems[v][tab][i].items.add(shopItems[v][tab][9]);
								break;
								case 9:
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][7]);					// Moderate + aggressive
									shopItems[v][tab][i].items.add(shopItems[v][tab][8]);
								break;
							}
						break;
						case 1:		// Tyre size, only one can be selected
							switch (i) {
								// Sizes 0 to 8 each open the next size. Size 9 is the last, so
								// buying it never reads item + 1.
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									shopItems[v][tab][i].opensNext = true;
								break;
							}
								
							// Every size excludes all nine others. The null check always passes
							// here because the first loop filled every slot.
							shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
							for (int j=0; j<10; j++) {
								if (j != i) {
									if (shopItems[v][tab][j] != null) shopItems[v][tab][i].items.add(shopItems[v][tab][j]);
								}
							}
						break;
						case 2:		// Lift kit, only one can be selected
							switch (i) {
								// Same shape as tyre sizes: lifts 0 to 8 open the next lift, and
								// each lift excludes the other nine.
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
									shopItems[v][tab][i].opensNext = true;
								break;
							}
								
							shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
							for (int j=0; j<10; j++) {
								if (j != i) {
									if (shopItems[v][tab][j] != null) shopItems[v][tab][i].items.add(shopItems[v][tab][j]);
								}
							}
						break;
						case 3:		// Suspension, only one spring kit and one shock kit can be selected
							switch (i) {
								// Springs 0 to 3 open the next spring and shocks 5 to 8 the next
								// shock. Items 4 and 9 end their chains, so a purchase never opens
								// a shock from a spring.
								case 0:
								case 1:
								case 2:
								case 3:
								case 5:
								case 6:
								case 7:
								case 8:
									shopItems[v][tab][i].opensNext = true;
								break;
							}
								
							// Springs 0 to 4 only exclude each other and shocks 5 to 9 only
							// exclude each other, so one spring kit and one shock kit can be in
							// use together.
							if (i >= 0 && i <= 4) {
								shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
								for (int j=0; j<5; j++) {
									if (j != i) {
										if (shopItems[v][tab][j] != null) shopItems[v][tab][i].items.add(shopItems[v][tab][j]);
									}
								}
							} else {
								shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
								for (int j=5; j<10; j++) {
									if (j != i) {
										if (shopItems[v][tab][j] != null) shopItems[v][tab][i].items.add(shopItems[v][tab][j]);
									}
								}
							}
						break;
						case 4:		// Engine upgrades
							switch (i) {
								// Engine upgrades 0 to 7 are one chain, each opening the next, and
								// have no exclusion list, so any number can be in use together.
								// Items 8 and 9 reach continue and skip the switchable line below.
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
									shopItems[v][tab][i].opensNext = true;
								break;

								case 7:
								break;
								
								default: continue;
							}
							
							shopItems[v][tab][i].switchable = true;
						break;
						case 5:		// Axle upgrades
							switch (i) {
								// Axle upgrade 0 opens 1, and both are switchable; items 2 to 9
								// reach continue.
								case 0:
									shopItems[v][tab][i].opensNext = true;
								break;
								
								case 1:					
								break;
								
								default: continue;
							}
							
							shopItems[v][tab][i].switchable = true;
						break;
						case 6:		// Drive train upgrades
							switch (i) {
								// Items 0 and 1 open their successors, so the transfer case, diff
								// and drive shaft upgrades must be bought in that order. Brakes 3
								// and 4 exclude each other, and 3 opens 4; throttle body and
								// clutch kit stand alone.
								case 0:
								case 1:
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
								break;
								case 2:
									shopItems[v][tab][i].switchable = true;
								break;
								
								// Brakes
								case 3:
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][4]);
								break;
								case 4:
									shopItems[v][tab][i].opensNext = false;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][3]);
								break;
								
								case 5:						// Throttle body
								case 6:						// Clutch kit
									shopItems[v][tab][i].switchable = true;
								break;
								
							}
						break;
						case 7:		// Strength upgrades
							switch (i) {
								// Items 0 to 4 are switchable and marked trophyLocked, which
								// reloadFromDatabase uses to make any unbought one purchasable;
								// none opens the next item.
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
									shopItems[v][tab][i].opensNext = false;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].trophyLocked = true;
								break;
							}
						break;
						case 8:		// Accessories
							switch (i) {
								// Towing accessories
								case 0:
								case 1:
								case 2:
									// Towing accessories are not switchable, so once selected a
									// tap cannot switch them off.
									shopItems[v][tab][i].switchable = false;
								break;
								// Luggage carrier slots
								case 3:
								case 4:
									// Luggage slot 3 opens 4 and slot 4 opens 5, so the three
									// slots must be bought in order. Slot 5 has no case and keeps
									// the UpgradeSlot defaults.
									shopItems[v][tab][i].opensNext = true;
								break;
								
								// Weight balance kits
								case 6:
									// Balance kit 6 opens kit 7, and the two exclude each other,
									// so only one kit is in use at a time.
									shopItems[v][tab][i].opensNext = true;
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][7]);
								break;
								case 7:
									shopItems[v][tab][i].switchable = true;
									shopItems[v][tab][i].items = new ArrayList<UpgradeSlot>();
									shopItems[v][tab][i].items.add(shopItems[v][tab][6]);
								break;
							}
						break;
					}
				}
			}
		}
		
		// Add Access Denied text
		b_2 accessDenied = new b_2(0f, 0f, ((Adventures4x4Activity)this.activity).computerFont,
				"ACCESS DENIED\n" +
				"-------------\n\n" +
				"You must be in posession\n" +
				"of vehicles to purchase\n" +
				"upgrades and modifications.\n\n" +
				"Please return here once you\n" +
				"have discovered and purchased\n" +
				"this vehicle.",
				new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), this.activity.v()); 
		// The message is centred in the panel by taking half the panel's size minus half its own,
		// in both directions.
		contentLayer.b(accessDenied);
		accessDenied.b(itemPanel.b() / 2f - accessDenied.b() / 2f,
				itemPanel.h() / 2f - accessDenied.h() / 2f);
		
		// Active tab, updated when clicked
		selectedTab = 0;		// Tyre types selected by default
		
		// Initialise the category tabs
		float tabX = 0;
		// Each tab has two sprites at the same x: an image loaded from the file ending in 'i' and
		// a TabButton given the tab index. Tab 0 starts as the selected one, matching selectedTab.
		tabImages = new org.andengine.c.f.e[9];
		tabButtons = new org.andengine.c.f.e[9];
		
		for (int i=0; i<9; i++) {
			// Initialise the tab image objects
			tabImages[i] = new org.andengine.c.f.e(tabX, 0,
					((Adventures4x4Activity)this.activity).assetsLoader.getRegion("tab_image_" + i + "i.png"), this.activity.v());
					if (i != 0) tabImages[i].c(false);		// Hide inactive tabs
			
			tabButtons[i] = new TabButton(this, tabX, 
					((Adventures4x4Activity)this.activity).assetsLoader.getRegion("tab_image_" + i + ".png"), this.activity.v(), i);
					if (i == 0) tabButtons[i].c(false);		// Hide the button of the active tab
			
			// Move along
			tabX += tabImages[i].b();
			
			rootLayer.b(tabImages[i]);
			rootLayer.b(tabButtons[i]);
			this.a(tabButtons[i]);
		}
		
		tabLabels = new ArrayList<b_2>();
	
		// first is true only for the first category, so only the Tyre Types label gets true, in
		// line with selectedTab 0.
		boolean first = true;
		for (String category : categoryNames) {
			tabLabels.add(new b_2(0, 
					((Adventures4x4Activity)this.activity).scaleFactor * 40 + ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("tab_image_0.png").c(),
					((Adventures4x4Activity)this.activity).computerFont, 
					category, 
					new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), 
					this.activity.v()));
			
			tabLabels.get( tabLabels.size() - 1 ).f(1.5f);
			tabLabels.get( tabLabels.size() - 1 ).c(first);
			
			rootLayer.b(tabLabels.get( tabLabels.size() - 1 ));
			
			// Now center each label individually
			tabLabels.get( tabLabels.size() - 1 ).c(itemPanel.b() / 2f - 
					tabLabels.get( tabLabels.size() - 1 ).b() / 2f );
					
			first = false;
		}
		
		// Divider line below the tabs
		org.andengine.c.c.a_2 tabRow = new org.andengine.c.c.a_2(
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("tab_image_0.png").c() + ((Adventures4x4Activity)this.activity).scaleFactor * 20,
				itemPanel.b(),
				((Adventures4x4Activity)this.activity).scaleFactor * 20 + ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("tab_image_0.png").c(),
				this.activity.v());
		tabRow.a(0.5686275f, 0.7529412f, 0.5686275f);
		rootLayer.b(tabRow);
		
		// Divider line below the tab labels
		categoryRow = new org.andengine.c.c.a_2(tabLabels.get( tabLabels.size() - 1 ).z() + tabLabels.get( tabLabels.size() - 1 ).h() + ((Adventures4x4Activity)this.activity).scaleFactor * 20,
				itemPanel.b(),
				((Adventures4x4Activity)this.activity).scaleFactor * 20 + (tabLabels.get( tabLabels.size() - 1 ).z() + tabLabels.get( tabLabels.size() - 1 ).h()),
				this.activity.v());
		categoryRow.a(0.5686275f, 0.7529412f, 0.5686275f);
		rootLayer.b(categoryRow);
		
		float h;
		// Category rows
		itemLabels = new b_2[9][10];
		// k is the category and j the item index. j advances even past null entries, so itemLabels
		// keeps the same indexes as partLabels.
		int k = 0, j=0;
		for (String[] partNameRow : partLabels) {
			// h restarts for each category, so every category's labels start at the same height
			// below the divider and step down by 1.5 label heights.
			h = categoryRow.j() + ((Adventures4x4Activity)this.activity).scaleFactor * 20;
			
			j=0;
			for (String partName : partNameRow) {
				if (partName != null) {
					itemLabels[k][j] = new b_2(0f, 
							h, 
							((Adventures4x4Activity)this.activity).computerFont, 
							partName,
							new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), 
							this.activity.v());
					
					rootLayer.b(itemLabels[k][j]);
	
					// Labels of every category but 0 get false, matching tab 0 being selected at
					// start.
					if (k != 0) itemLabels[k][j].c(false);
					h += itemLabels[k][j].h() * 1.5f;
				}
				j++;
			}
			k++;
		}
		
		// The ten row buttons are sized from itemLabels[0][0] for every category, so rows line up
		// with labels as long as all labels share that height.
		h = ((Adventures4x4Activity)this.activity).scaleFactor * 20 + categoryRow.j();
		float offset = 1.5f * itemLabels[0][0].h();
		
		for (int i=0; i<10; i++) {
			// blankHeight is half a label height. With a label height of 20, blankHeight is 10,
			// each button is 30 tall and starts 5 above its label, and successive buttons, 30
			// apart, leave no gap between rows.
			float blankHeight = (itemLabels[0][0].h() * 1.5f) - itemLabels[0][0].h();
			
			ItemRowButton selectableRow = new ItemRowButton(this, itemPanel.y(), 
					itemPanel.z() + h - blankHeight / 2f, 
					itemPanel.b(), 
					itemLabels[0][0].h() + blankHeight, 
					this.activity.v(), i);
			
			this.a(selectableRow);
						
			h += offset;
		}
		
		// Category purchase buttons
		float buttonHeight = categoryRow.j() + ((Adventures4x4Activity)this.activity).scaleFactor * 20;
		
		// Each of the 10 rows gets five stacked images, one per state code 0 to 4, all drawn at the
		// same spot.
		itemButtons = new org.andengine.c.f.e[10][5];
		// Each image is placed so that it ends at 95% of the panel's b() value, by subtracting the
		// image's own b() value from that point.
		float buttonX = itemPanel.b() * 0.95f;
		for (int i=0; i<10; i++) {
			itemButtons[i][0] = new org.andengine.c.f.e(buttonX - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_unavailable.png").b(), buttonHeight, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_unavailable.png"), this.activity.v());
			itemButtons[i][1] = new org.andengine.c.f.e(buttonX - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_selectable.png").b(), buttonHeight, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_selectable.png"), this.activity.v());
			itemButtons[i][2] = new org.andengine.c.f.e(buttonX - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_selected.png").b(), buttonHeight, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_selected.png"), this.activity.v());
			itemButtons[i][3] = new org.andengine.c.f.e(buttonX - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_locked.png").b(), buttonHeight, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_locked.png"), this.activity.v());
			itemButtons[i][4] = new org.andengine.c.f.e(buttonX - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_price_tag.png").b(), buttonHeight, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("menu_item_price_tag.png"), this.activity.v());
			
			// All five images of a row get false, then column 0 alone gets true until
			// refreshCategory first runs.
			for (int s=0; s<5; s++) {
				rootLayer.b(itemButtons[i][s]);
				itemButtons[i][s].c(false);
			}
			
			itemButtons[i][0].c(true);
			
			// Centre the price labels on the price tag
			for (int v=0; v<Adventures4x4Activity.vehicleCount; v++) {
				shopItems[v][0][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][0][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][0][i].label.h() / 2);
				shopItems[v][1][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][1][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][1][i].label.h() / 2);
				shopItems[v][2][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][2][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][2][i].label.h() / 2);
				shopItems[v][3][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][3][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][3][i].label.h() / 2);
				shopItems[v][4][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][4][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][4][i].label.h() / 2);
				shopItems[v][5][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][5][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][5][i].label.h() / 2);
				shopItems[v][6][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][6][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][6][i].label.h() / 2);
				shopItems[v][7][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][7][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][7][i].label.h() / 2);
				shopItems[v][8][i].label.b(itemButtons[i][4].y() + itemButtons[i][4].b() / 2 - shopItems[v][8][i].label.b() / 2,
						itemButtons[i][4].z() + itemButtons[i][4].h() / 2 - shopItems[v][8][i].label.h() / 2);
			}
			
			// Rows step by 1.5 label heights, the same spacing as the item labels, so images stay
			// aligned with their rows.
			buttonHeight += itemLabels[0][0].h() * 1.5f;
		}
		
		// buttonX puts the reveal image's centre at sceneWidth / 2 + width / 4; all five vehicle
		// action widgets reuse this position.
		buttonX = sceneWidth / 2 + (width / 4f) - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_reveal.png").b() / 2;
		
		float buttonY = sceneHeight - this.originY - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("basetab_on.png").c() - ((Adventures4x4Activity)this.activity).scaleFactor * 20 
				- ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("next_vehicle_left.png").c();
		
		// With a the arrow region's b() value and r the reveal region's, the previous button
		// starts 1.2a before the reveal image's start, leaving a 0.2a gap, and the next button
		// starts 0.2a after the reveal image's end.
		float left = (sceneWidth / 2 + width / 4f) - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_reveal.png").b() / 2f
				- ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("next_vehicle_left.png").b() * 1.2f;
		final org.andengine.c.f.e prevVehicle = new PreviousVehicleButton(this, left, 
				buttonY,
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("next_vehicle_left.png"), this.activity.v() );
		this.b((c_2) prevVehicle);
		this.a(prevVehicle);
				
		left = (sceneWidth / 2 + width / 4f) + ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_reveal.png").b() / 2f
				+ ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("next_vehicle_left.png").b() * 0.2f;
		final org.andengine.c.f.e nextVehicle = new NextVehicleButton(this, left, 
				buttonY,
				((Adventures4x4Activity)this.activity).assetsLoader.getRegion("next_vehicle_right.png"), this.activity.v() );
		this.b((c_2) nextVehicle);
		this.a(nextVehicle);

		
		// Vehicle action buttons, all at the same position
		final Vector2 actionButtonPosition = new Vector2(buttonX, buttonY);
        inUseIndicator = new InUseIndicator(this, actionButtonPosition.x, actionButtonPosition.y, 
                ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_inuse.png"), this.activity.v());
        float warningX = 0 - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("warning.png").b() * 0.2f;
        float warningY = 0 - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("warning.png").c() * 0.2f;
        warningSprite = new org.andengine.c.f.e(warningX, warningY, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("warning.png"), this.activity.v());
        inUseIndicator.b(warningSprite);
        warningSprite.c(false);
        
        revealButton = new org.andengine.c.f.e(actionButtonPosition.x, actionButtonPosition.y, 
        		((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_reveal.png"), this.activity.v());
        
        useButton = new org.andengine.c.f.e(actionButtonPosition.x, actionButtonPosition.y, 
                ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_use.png"), this.activity.v());

        buyButton = new org.andengine.c.f.e(actionButtonPosition.x, actionButtonPosition.y, 
                ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_option_buy.png"), this.activity.v());
        
        padlockSprite = new org.andengine.c.f.e(actionButtonPosition.x, actionButtonPosition.y,
        		((Adventures4x4Activity)this.activity).assetsLoader.getRegion("vehicle_padlock.png"), this.activity.v() );

        revealButton.c(false);
        useButton.c(false);
		buyButton.c(false);
		padlockSprite.c(false);
		
        this.b((c_2) inUseIndicator);
        this.b((c_2) useButton);
        this.b((c_2) revealButton);
        this.b((c_2) buyButton);
        this.b((c_2) padlockSprite);
		this.a(inUseIndicator);

        // Sized by Adventures4x4Activity.vehicleCount, the same count as the first index of
        // shopItems.
        vehicleStates = new VehicleDisplay[Adventures4x4Activity.vehicleCount];
		for (int i=0; i<Adventures4x4Activity.vehicleCount; i++) vehicleStates[i] = new VehicleDisplay(this, i);
		
		// Locked text
		lockedText = new b_2(0f, ((Adventures4x4Activity)this.activity).scaleFactor * 24 + this.originY, ((Adventures4x4Activity)this.activity).descriptionFont, "Vehicle Locked", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), this.activity.v());
		lockedText.c(originX + width * 0.75f - lockedText.b() / 2);		// Centred at 75% of width
		this.b((c_2) lockedText);
		lockedText.c(false);		// Hide for now
		
		// New vehicle text
		newVehicleText = new b_2(0f, ((Adventures4x4Activity)this.activity).scaleFactor * 24 + this.originY, ((Adventures4x4Activity)this.activity).descriptionFont, "New Vehicle Available", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), this.activity.v());
		newVehicleText.c(originX + width * 0.75f - newVehicleText.b() / 2);		// Centred at 75% of width
		this.b((c_2) newVehicleText);
		newVehicleText.c(false);		// Hide for now
		
		// Reveal text
		revealText = new b_2(0f, ((Adventures4x4Activity)this.activity).scaleFactor * 128 + this.originY, ((Adventures4x4Activity)this.activity).descriptionFont, 
				"The conditions required to unlock\n" +
				"this vehicle have been met and it\n" +
				"is now available to use.\n\n" +
				"Press the reveal button below to\n" + "claim your well earned prize.", 
				new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), this.activity.v());
		revealText.G();
		revealText.f(0.5f);
		revealText.c(originX + width * 0.75f - revealText.i() / 2);		// Centred at 75% of width
		this.b((c_2) revealText);
		revealText.c(false);		// Hide for now
		
		scrollLimit = nextVehicle.z() - nextVehicle.h() / 2f;
		
		// Sets vehicleCount from the assets, which changeVehicle uses for wrapping.
		countVehicleFiles();
		
		/**
		 * Purchase confirmation plaque
		 */
		float bottomBarHeight = ((GameCamera)this.activity.u().d().a()).letterboxHeight();
		float leftBarWidth = ((GameCamera)this.activity.u().d().a()).letterboxWidth();
		
		Vector2 cameraCenter = new Vector2( sceneWidth / 2, sceneHeight / 2 );
		Vector2 cameraBottomLeft = new Vector2( leftBarWidth, bottomBarHeight );
		Vector2 cameraTopLeft = new Vector2( leftBarWidth, sceneHeight - bottomBarHeight );
		
		plaqueLeft = new org.andengine.c.f.e(0, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_left.png"), this.activity.v());
		// The side pieces get that span minus 48 scaled units and twice originY. The sides start
		// at the top region's c() offset and the bottom piece at that offset plus the side length,
		// so the four edges stack into one frame.
		plaqueLeft.h(cameraTopLeft.y - cameraBottomLeft.y - ((Adventures4x4Activity)this.activity).scaleFactor * 48 - this.originY * 2);
		
		plaqueRight = new org.andengine.c.f.e(((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png").b() - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_right.png").b(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_right.png"), this.activity.v());
		plaqueRight.h(plaqueLeft.h());
		
		plaqueTop = new org.andengine.c.f.e(0, 0, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png"), this.activity.v());
		plaqueBottom = new org.andengine.c.f.e(0, plaqueLeft.h() + ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png").c(), ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_bottom.png"), this.activity.v());
		
		// Plaque background panel
		plaqueBackground = new PurchasePlaque(this, 
			cameraCenter.x - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png").b() / 2, 
			cameraBottomLeft.y + ((Adventures4x4Activity)this.activity).scaleFactor * 24 - ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("basetab_on.png").c(),
			((Adventures4x4Activity)this.activity).assetsLoader.getRegion("plaque_top.png").b(), plaqueTop.h() + plaqueLeft.h() + plaqueBottom.h(), 
			this.activity.v());
		plaqueBackground.a(0.933333f, 0.745098f, 0.4941176f);
		plaqueBackground.b(plaqueLeft);
		plaqueBackground.b(plaqueRight);
		plaqueBackground.b(plaqueTop);
		plaqueBackground.b(plaqueBottom);
		plaqueBackground.c(false);
		this.b((c_2) plaqueBackground);
		plaqueBackground.h(1500);

		
		confirmTick = new ConfirmButton(this, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("tick.png"), this.activity.v());
		cancelCross = new CancelButton(this, ((Adventures4x4Activity)this.activity).assetsLoader.getRegion("cross.png"), this.activity.v());
		
		// The tick and cross are placed from the plaque's final position, so these calls must come
		// after the plaque is moved here.
		plaqueBackground.b( sceneWidth / 2 + originX - plaqueBackground.b() / 2, 
				sceneHeight / 2 + this.originY - plaqueBackground.h() / 2);
		confirmTick.b(plaqueBackground.y() + plaqueBackground.b() - confirmTick.b() * 2, 
				plaqueBackground.z() + plaqueBackground.h() - confirmTick.h() * 1.5f);
		cancelCross.b(plaqueBackground.y() + confirmTick.b(), 
				plaqueBackground.z() + plaqueBackground.h() - cancelCross.h() * 1.5f);

		
		super.refreshLayout();
		// dialogOpen is only written here; purchases track the plaque through pendingAction and
		// modalOpen.
		dialogOpen = false;
		super.selectTab(2);
		this.L();
	}
	
	/**
	 * Switches tab without forcing; when the category equals selectedTab, refreshCategory skips
	 * clearing the old tab but still redraws the rows.
	 */
	public final void selectCategory(int category) {
		refreshCategory(category, false);
	}
	
	// 0 = tyre type, 1 = tyre size, 2 = lift, 3 = suspension, 4 = engine, 5 = axle, 6 = drivetrain, 7 = strength, 8 = accessories
	private void refreshCategory(int category, boolean force) {
		// The old tab is cleared only when it differs from the new one or force is set.
		// confirmPendingAction forces it so that the price label of the item just bought, no
		// longer at state 4, gets false.
		if (force || category != selectedTab) {	
			tabImages[selectedTab].c(false);
			tabButtons[selectedTab].c(true);
			
			tabLabels.get(selectedTab).c(false);		// hide tab label
			for (int j=0; j<10; j++) {
				if (itemLabels[selectedTab][j] != null) itemLabels[selectedTab][j].c(false);	// Hide item row label
				
				// Only the current vehicle's price labels are touched, which is why showVehicle
				// clears the outgoing vehicle's labels itself before changing currentVehicle.
				shopItems[currentVehicle][selectedTab][j].label.c(false);
			}
		}
		
		selectedTab = category;
		
		tabImages[selectedTab].c(true);
		tabButtons[selectedTab].c(false);
		
		tabLabels.get(selectedTab).c(true);			// reveal new tab label
		
		// Only the tyre sizes of the current vehicle are shown in the tyre size category
		int count = 10;
		// For tyre sizes, items k to count - 1 map to on-screen rows from 0 onward: with
		// tyreSizeOffset 3 and tyreSizeCount 4, sizes 3 to 6 use itemButtons rows 0 to 3.
		int k = 0;
		if (selectedTab == CATEGORY_TYRE_SIZE) {
			k = vehicleStates[currentVehicle].tyreSizeOffset;
			count = vehicleStates[currentVehicle].tyreSizeCount + vehicleStates[currentVehicle].tyreSizeOffset;
		}
		
		// All five images of each row get false first, so at most one gets true below.
		for (int i=0; i<10; i++) {
			int j=0;
			for (j=0; j<5; j++) {
				itemButtons[i][j].c(false);
			}
			
			// Rows without a label never get an image. A labelled row outside the k to count range
			// still gets its label flag, but no image and no price.
			if (itemLabels[selectedTab][i] != null) {
				itemLabels[selectedTab][i].c(!shopItems[currentVehicle][selectedTab][i].notOffered);		// Hide items not offered
				
				if (i >= k && i < count) {
					
					// state selects the column of itemButtons for this row: 0 unavailable, 1
					// selectable, 2 selected, 3 locked, 4 price tag. A state of 5 has no image, so
					// the row gets no button.
					if (shopItems[currentVehicle][selectedTab][i].state != 5) {
						itemButtons[i - k][shopItems[currentVehicle][selectedTab][i].state].c(true);
					}
	
					if (shopItems[currentVehicle][selectedTab][i].state == 4) {			// Show the price
						shopItems[currentVehicle][selectedTab][i].label.c(true);
					}
					
				}
			}
		}
	}
	
	
	/**
	 * Rounds a diameter up to the first listed size at least as large: 33 gives 4 (35), 24 or less
	 * gives 0, and anything over 48 gives 9 (66).
	 */
	static int tyreSizeIndex(float tyreSize) {
		if (tyreSize <= tyreSizes[0]) return 0;
		if (tyreSize <= tyreSizes[1]) return 1;
		if (tyreSize <= tyreSizes[2]) return 2;
		if (tyreSize <= tyreSizes[3]) return 3;
		if (tyreSize <= tyreSizes[4]) return 4;
		if (tyreSize <= tyreSizes[5]) return 5;
		if (tyreSize <= tyreSizes[6]) return 6;
		if (tyreSize <= tyreSizes[7]) return 7;
		if (tyreSize <= tyreSizes[8]) return 8;
		
		return 9;
	}
	
	/**
	 * Count the number of vehicle data files in the assets.
	 */
	private void countVehicleFiles() {
		// matches needs the whole name to fit the pattern, so vehicle_3.xml counts while
		// vehicle_3.xml.bak does not. If listing the folder throws, the trace is printed and
		// vehicleCount stays 0.
		AssetManager mgr = activity.getAssets();

		vehicleCount = 0;
		
		try {
			String[] vehicleFiles = mgr.list("vehicle");
			Arrays.sort(vehicleFiles);

			for (String vehicleFile : vehicleFiles)
			   if (vehicleFile.matches("vehicle_\\d*.xml")) {
			      vehicleCount++;
			   }

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the current tab without forcing; called after any change to slot states or to
	 * currentVehicle.
	 */
	private void refreshSelection() {
		// Show or hide user-selectable items as required
		refreshCategory(selectedTab, false);
	}
	
	/**
	 * Unlocks the specified vehicle and optionally displays a notification
	 */
	public final void unlockVehicle(SQLiteDatabase db, int vehicleId, boolean showToast) {
		// The insert makes sure an ownership row exists. Only a vehicle not yet at Unlocked=1 gets
		// the badge, the in-memory flag, the update and the optional runnable, so repeated calls
		// for an unlocked vehicle change nothing after the insert. db belongs to the caller and is
		// left open.
		db.execSQL("INSERT OR IGNORE INTO VehicleOwnership (profile_id,id_vehicle) VALUES ("
				+ ((Adventures4x4Activity)this.activity).activeProfile + "," + vehicleId + ");");

		// Check
		Cursor cursor;
		cursor = db.rawQuery("SELECT 1 FROM VehicleOwnership WHERE Unlocked=1 AND id_vehicle=" + vehicleId + " AND profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile, null);
		boolean unlocked = cursor.moveToFirst();
		cursor.close();
		
		if (!unlocked) {
			((Adventures4x4Activity)this.activity).sceneManager.showNewVehicleBadge(true);
			vehicleStates[vehicleId].unlocked = true;		// There is now a new vehicle in the shop

			db.execSQL("UPDATE VehicleOwnership SET Unlocked=1 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + vehicleId + ";");
			
			if (showToast) this.activity.runOnUiThread(new VehicleUnlockedRunnable(this));
		}
	}
	
	/**
	 * Rebuilds all vehicle flags and slot states in stages: reset, seed default rows, apply
	 * ownership rows, apply setting rows, force one lift, spring, shock, tyre type and size in
	 * use, open trophy items, restore the active vehicle, open the stock tyre size and the one
	 * above, check unlocks, redraw. Later stages overwrite earlier ones, so their order sets each
	 * slot's final code.
	 */
	public final void reloadFromDatabase() {
		vehicleStates[0].hide();
		
		for (int w=0; w<Adventures4x4Activity.vehicleCount; w++) {
			vehicleStates[w].owned = false;
			vehicleStates[w].revealed = false;
			vehicleStates[w].unlocked = false;
		}
		
		// Reset all values to default
		for (int w=0; w<Adventures4x4Activity.vehicleCount; w++) {
			for (int tab=0; tab<9; tab++) {
				for (int i=0; i<10; i++) {
					// Every item starts at state 3, which makes a tap report that the previous item
					// is required. Later steps only raise items out of this state.
					shopItems[w][tab][i].state = 3;
					shopItems[w][tab][i].notOffered = false;
					shopItems[w][tab][i].purchased = false;
					shopItems[w][tab][i].inUse = false;
					shopItems[w][tab][i].available = false;
				}
			}
			
			// A writable database is opened and closed once per vehicle for the four default rows.
			Context ctx = this.activity.getBaseContext();
			SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
			
			// Set up profile defaults
			db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id, id_vehicle, SettingCategory, SettingOption) VALUES("
					+ ((Adventures4x4Activity)this.activity).activeProfile + "," + w + ",0,0);");
			db.execSQL("UPDATE VehicleSetting SET Owned=1,Available=1 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + w + " AND SettingCategory=0 AND SettingOption=0");
							
			db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id, id_vehicle, SettingCategory, SettingOption) VALUES("
					+ ((Adventures4x4Activity)this.activity).activeProfile + "," + w + ",2,0);");
			db.execSQL("UPDATE VehicleSetting SET Owned=1,Available=1 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + w + " AND SettingCategory=2 AND SettingOption=0");
			
			db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id, id_vehicle, SettingCategory, SettingOption) VALUES("
					+ ((Adventures4x4Activity)this.activity).activeProfile + "," + w + ",3,0);");
			db.execSQL("UPDATE VehicleSetting SET Owned=1,Available=1 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + w + " AND SettingCategory=3 AND SettingOption=0");
			
			db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id, id_vehicle, SettingCategory, SettingOption) VALUES("
					+ ((Adventures4x4Activity)this.activity).activeProfile + "," + w + ",3,5);");
			db.execSQL("UPDATE VehicleSetting SET Owned=1,Available=1 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + w + " AND SettingCategory=3 AND SettingOption=5");

			db.close();
			
			// Default tyre type values
			shopItems[w][0][0].purchased = true;
			shopItems[w][0][0].available = true;
			shopItems[w][0][0].state = 1;
			shopItems[w][0][1].state = 4;
			shopItems[w][0][2].state = 4;
			shopItems[w][0][3].state = 4;
			shopItems[w][0][4].state = 4;
			shopItems[w][0][7].state = 4;
			
			// Default lift kit value
			shopItems[w][2][0].purchased = true;
			shopItems[w][2][0].available = true;
			shopItems[w][2][0].state = 1;
			shopItems[w][2][1].state = 4;
			
			// Default suspension values
			shopItems[w][3][0].purchased = true;
			shopItems[w][3][0].available = true;
			shopItems[w][3][0].state = 1;
			shopItems[w][3][1].state = 4;
			shopItems[w][3][5].purchased = true;
			shopItems[w][3][5].available = true;
			shopItems[w][3][5].state = 1;
			shopItems[w][3][5].state = 4;

			// Engine upgrades
			shopItems[w][4][0].state = 4;
			
			// Axle upgrades
			shopItems[w][5][0].state = 4;
			
			// Drivetrain
			shopItems[w][6][0].state = 4;		// Transfer case gear upgrade
			shopItems[w][6][3].state = 4;		// Carbon ceramic brakes
			shopItems[w][6][5].state = 4;		// Performance throttle body
			shopItems[w][6][6].state = 4;		// Clutch kit
			
			// Strength upgrades
			shopItems[w][7][0].state = 4;
			
			// Accessories
			shopItems[w][8][0].state = 4;
			shopItems[w][8][1].state = 4;
			shopItems[w][8][2].state = 4;
			shopItems[w][8][3].state = 4;
			shopItems[w][8][6].state = 4;
		}
		
		// Items not offered for the first vehicle
		shopItems[0][0][7].state = 0;
		shopItems[0][0][8].state = 0;
		shopItems[0][0][9].state = 0;
		shopItems[0][0][6].state = 0;
		shopItems[0][8][4].state = 0;
		shopItems[0][8][5].state = 0;
		shopItems[0][8][2].state = 0;
		shopItems[0][8][0].state = 0;
		shopItems[0][8][6].state = 0;
		shopItems[0][8][7].state = 0;
		shopItems[0][4][3].state = 0;
		shopItems[0][4][4].state = 0;
		shopItems[0][4][5].state = 0;
		shopItems[0][4][6].state = 0;
		shopItems[0][4][7].state = 0;
		shopItems[0][6][3].state = 0;
		shopItems[0][6][4].state = 0;
		shopItems[0][3][2].state = 0;
		shopItems[0][3][3].state = 0;
		shopItems[0][3][4].state = 0;
		shopItems[0][3][7].state = 0;
		shopItems[0][3][8].state = 0;
		shopItems[0][3][9].state = 0;
		
		// Each flag is true only when its column is exactly 1, and rows with an id outside 0 to
		// vehicleCount - 1 are skipped.
		Context ctx = this.activity.getBaseContext();
		SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getReadableDatabase();
		
		Cursor cursor;
		cursor = db.rawQuery("SELECT id_vehicle,Owned,Unlocked,Revealed FROM VehicleOwnership WHERE profile_id="
				+ ((Adventures4x4Activity)this.activity).activeProfile, null);
		
		boolean newVehicle = false;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(0);
				if (id >= 0 && id < Adventures4x4Activity.vehicleCount) {
					// Columns Owned, Unlocked and Revealed fill the flags of the same names.
					vehicleStates[id].owned = cursor.getInt(1) == 1;
					vehicleStates[id].unlocked = cursor.getInt(2) == 1;
					vehicleStates[id].revealed = cursor.getInt(3) == 1;
					
					// A vehicle is new when it is unlocked but neither owned nor revealed; any
					// such row turns the badge on, and the badge call below passes false when none
					// is found.
					if (vehicleStates[id].unlocked && !vehicleStates[id].owned && !vehicleStates[id].revealed) {
						newVehicle = true;
					}
				}	// valid vehicle ID
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		((Adventures4x4Activity)this.activity).sceneManager.showNewVehicleBadge(newVehicle);
		
		// The first vehicle is always owned
		vehicleStates[0].owned = true;
		vehicleStates[0].unlocked = true;
		vehicleStates[0].revealed = true;
		
		// Setting rows are applied in cursor order. purchased is true when either Owned or
		// Selected is 1, so a selected row implies ownership even if Owned is 0.
		cursor = db.rawQuery("SELECT id_vehicle, SettingCategory, SettingOption, Owned, Available, Selected FROM VehicleSetting WHERE profile_id="
				+ ((Adventures4x4Activity)this.activity).activeProfile, null);
		
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				
				int id = cursor.getInt(0);
				int category = cursor.getInt(1);
				int i = cursor.getInt(2);
				if (id >= 0 && id < Adventures4x4Activity.vehicleCount && 
						category >= 0 && category < 9 &&
						i >= 0 && i < 10) {												
					// The range check guards the shopItems indexes; a row with any value out of
					// range is skipped here.
					shopItems[id][category][i].purchased =
						cursor.getInt(3) == 1 ||
						cursor.getInt(5) == 1;
					
					shopItems[id][category][i].available = cursor.getInt(4) == 1;
					
					shopItems[id][category][i].inUse = cursor.getInt(5) == 1;
					
					// The state code comes from the first flag that matches, in this order:
					// selected (2), purchased (1), available (4). Otherwise the default set
					// earlier stays.
					if (shopItems[id][category][i].inUse) shopItems[id][category][i].state = 2;
					else if (shopItems[id][category][i].purchased) shopItems[id][category][i].state = 1;
					else if (shopItems[id][category][i].available) {
						shopItems[id][category][i].state = 4;
					}
					
					// A purchased item makes the next one available
					if (shopItems[id][category][i].purchased &&
							shopItems[id][category][i].opensNext) {
						// The next slot only moves from 0 or 3 to 4, so a successor already owned
						// or selected keeps its code. For example, a stored purchase of lift 2
						// makes lift 3 buyable.
						shopItems[id][category][i + 1].available = true;

						if (shopItems[id][category][i + 1].state == 0 ||
								shopItems[id][category][i + 1].state == 3) shopItems[id][category][i + 1].state = 4;
					}
				}
				
				
				// Apply lift selection
				if (cursor.getInt(1) == 2 && cursor.getInt(5) == 1) {
					// Reached only for a row with Selected=1 in the lift category; the stored item
					// index is passed with false, whereas onItemTapped passes true for the same
					// call.
					vehicleStates[cursor.getInt(0)].selectLift(
							cursor.getInt(2), false);
				}
				// Apply tyre size selection
				if (cursor.getInt(1) == 1 && cursor.getInt(5) == 1) {
					vehicleStates[cursor.getInt(0)].selectTyre(
							cursor.getInt(2), false);
				}
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		// Verify entries
		for (int id=0; id<Adventures4x4Activity.vehicleCount; id++) {
			// Ensure lift kit is installed
			boolean owned = false;
			
			// Each check looks for any in-use slot in its range and, when none is found, installs
			// the stock item as purchased, available, in use and state 2. Springs 0 to 4 and
			// shocks 5 to 9 are checked apart, and only the base tyre types 0 to 3 count for the
			// tyre type check.
			int category=2, i;
			for (i=0; i<10; i++) if (shopItems[id][category][i].inUse) owned = true;
			if (!owned) {
				shopItems[id][category][0].purchased = true;
				shopItems[id][category][0].available = true;
				shopItems[id][category][0].inUse = true;
				shopItems[id][category][0].state = 2;
			}
			owned = false;

			// Ensure a spring kit is installed
			category=3;
			for (i=0; i<=4; i++) if (shopItems[id][category][i].inUse) owned = true;
			if (!owned) {
				shopItems[id][category][0].purchased = true;
				shopItems[id][category][0].available = true;
				shopItems[id][category][0].inUse = true;
				shopItems[id][category][0].state = 2;
			}
			owned = false;
			
			// Ensure a shock kit is installed
			category=3;
			for (i=5; i<=9; i++) if (shopItems[id][category][i].inUse) owned = true;
			if (!owned) {
				shopItems[id][category][5].purchased = true;
				shopItems[id][category][5].available = true;
				shopItems[id][category][5].inUse = true;
				shopItems[id][category][5].state = 2;
			}
			owned = false;
			
			// Ensure a tyre type is installed
			category=0;
			for (i=0; i<=3; i++) if (shopItems[id][category][i].inUse) owned = true;
			if (!owned) {
				shopItems[id][category][0].purchased = true;
				shopItems[id][category][0].available = true;
				shopItems[id][category][0].inUse = true;
				shopItems[id][category][0].state = 2;
			}
			owned = false;
			
			// Ensure a tyre size is installed
			category=1;
			for (i=0; i<10; i++) if (shopItems[id][category][i].inUse) owned = true;
			if (!owned) {
				// Use the default tyre size of the vehicle
				i = VehicleShopScene.tyreSizeIndex( vehicleStates[id].defaultTyre );
				// For example, a defaultTyre of 31 gives index 3, so the 32-inch slot is
				// installed.
				shopItems[id][category][i].purchased = true;
				shopItems[id][category][i].available = true;
				shopItems[id][category][i].inUse = true;
				shopItems[id][category][i].state = 2;
			}
			owned = false;
			
			// Make trophy items purchasable
			for (category=0; category<9; category++) {
				for (i=0; i<10; i++) {
					// Only trophyLocked slots qualify, and purchased, not-offered and state 0 ones
					// are skipped; everything else becomes buyable at state 4 whatever chain state
					// it had.
					if (shopItems[id][category][i].trophyLocked && !shopItems[id][category][i].purchased &&
							!shopItems[id][category][i].notOffered && shopItems[id][category][i].state != 0) {
						shopItems[id][category][i].state = 4;
						shopItems[id][category][i].available = true;
					}
				}
			}

		}
		
		vehicleStates[currentVehicle].hide();
		
		cursor = db.rawQuery("SELECT SettingValue FROM ProfileSettingInt WHERE SettingLabel='active_vehicle' AND profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile, null);
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(0);
			// A stored id outside 0 to vehicleCount-1, or no stored row, falls back to vehicle 0.
			if (id >= 0 && id < Adventures4x4Activity.vehicleCount) activeVehicle = id;
			else activeVehicle = 0;
		} else {
			activeVehicle = 0;
		}
		
		// showVehicle already calls refreshSelection, but the tyre size and unlock stages below
		// change states again, so the refreshSelection at the end brings the rows up to date.
		showVehicle(activeVehicle);
		
		cursor.close();
		
		// Set tyre sizes available
		for (int id=0; id<Adventures4x4Activity.vehicleCount; id++) {
			// The stock size is marked owned and the next size up becomes available. With
			// defaultTyre 35 the index is 4, so slot 4 is owned and slot 5, the 38-inch tyre,
			// moves from 3 to 4; index 9 has no next slot.
			int i = tyreSizeIndex( vehicleStates[id].defaultTyre );
			
			shopItems[id][1][i].purchased = true;
			shopItems[id][1][i].available = true;
			// The check for 3 keeps a size selected earlier (state 2) from being lowered to merely
			// owned.
			if (shopItems[id][1][i].state == 3) shopItems[id][1][i].state = 1;
			
			if (i + 1 < 10) {
				shopItems[id][1][i + 1].available = true;
				if (shopItems[id][1][i + 1].state == 3) shopItems[id][1][i + 1].state = 4;
			}
		}
		
		// Check various unlock conditions
		checkUnlockConditions();
		
		db.close();

		// Initialise the item status
		refreshSelection();
	}

	/**
	 * Handles a tap on on-screen row m for the current vehicle and tab. Nothing happens unless the
	 * vehicle is owned and no purchase is pending; otherwise the slot's state code decides between
	 * a toast, opening the purchase plaque, and toggling the selection with an immediate database
	 * write.
	 */
	final void onItemTapped(int m) {
		if (vehicleStates[currentVehicle].owned && pendingAction == 0) {
			int limit = 10;
			int offset = 0;
			
			// The tyre size category only shows the sizes of the current vehicle
			if (selectedTab == VehicleShopScene.CATEGORY_TYRE_SIZE) {
				 offset = vehicleStates[currentVehicle].tyreSizeOffset;
				 
				 // m becomes the item index. With tyreSizeOffset 3 and tyreSizeCount 4, tapping
				 // row 1 chooses size 4, while rows 4 and up give an m of 7 or more and fail the
				 // limit of 7.
				 m += offset;
				 limit = vehicleStates[currentVehicle].tyreSizeOffset + vehicleStates[currentVehicle].tyreSizeCount;
			}
			
			// For every other tab limit stays 10, so rows 0 to 9 pass and the null label check
			// alone rejects empty rows.
			boolean validSelectable = m < limit;
			
			if (validSelectable && itemLabels[selectedTab][m] != null) {
				// The state branches below follow the same codes as the row images: 0 never offered
				// for this vehicle, 3 needs the previous item first, 4 can be bought, 1 and 2 are
				// owned.
				if (shopItems[currentVehicle][selectedTab][m].state == 0) {
					// This option is permanently unavailable
					this.activity.runOnUiThread(new VehicleMismatchToast(this));
				} else if (shopItems[currentVehicle][selectedTab][m].state == 3) {
					// the prerequisite item is required
					this.activity.runOnUiThread(new PreviousItemRequiredToast(this));
				} else if (shopItems[currentVehicle][selectedTab][m].state == 4) {
					// Only a price strictly above the credits is refused, so exactly enough
					// credits is accepted. Credits are deducted later, in confirmPendingAction,
					// not here.
					if (prices[selectedTab][m] > ((Adventures4x4Activity)this.activity).credits) {
						this.activity.runOnUiThread(new NotEnoughMoneyToast(this));
					} else {
						
						// This is purchasable so prompt the user to buy
						int category = this.selectedTab;
						
						// These three values record what the plaque is confirming;
						// confirmPendingAction reads them instead of the current tab.
						pendingAction = 1;
						selectedCategory = category;
						selectedItem = m;
						
						// Title and message are rebuilt for each prompt, and the previous pair, if
						// any, is passed to c first.
						if (dialogTitle != null) this.c(dialogTitle);
						if (dialogMessage != null) this.c(dialogMessage);
						
				        dialogTitle = new b_2(0.0f, 0.0f, titleFont, partNames[category][m],
				                new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), this.activity.v());
				        
						// The message is the item description, three line breaks, then the
						// purchase question with the formatted price and a question mark.
						String details = partDescriptions[category][m] + "\n\n\n"
						+ "Purchase this item for ";
						
						NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
						currencyFormat.setMaximumFractionDigits(0);
						currencyFormat.setMaximumFractionDigits(0);
						String price = currencyFormat.format( VehicleShopScene.prices[category][m] );
				        
				        final String totalDetails = details + price + "?";
				        dialogMessage = new b_2(0.0f,
				                0.0f, bodyFont, totalDetails,
				                new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
				                this.activity.v());
				        			        
				        // Centre message and title
						this.dialogTitle.b(plaqueBackground.y() + plaqueBackground.d_4 / 2f 
								- this.dialogTitle.d_4 / 2f, plaqueBackground.z() + this.dialogTitle.e_4);
						this.dialogMessage.b(plaqueBackground.y() + plaqueBackground.d_4 / 2f 
								- this.dialogMessage.d_4 / 2f, plaqueBackground.z() + plaqueBackground.e_4 / 2f 
								- this.dialogMessage.e_4 / 2f);
				        
				        plaqueBackground.c(true);
				        
				        this.b((c_2) dialogTitle);
				        this.b((c_2) dialogMessage);
				        this.b((c_2) confirmTick);
				        this.b((c_2) cancelCross);
				        this.a(confirmTick);
				        this.a(cancelCross);
				        this.a(plaqueBackground);
						
						// handleBackPressed reads modalOpen to decide between closing the plaque
						// and leaving the shop.
						modalOpen = true;				// Prevent scrolling
					}
				} else if (shopItems[currentVehicle][selectedTab][m].state != 5) {
					// Owned item: toggle or switch the selection
					Context ctx = this.activity.getBaseContext();
					// States 1 and 2 mean the item is owned. A writable database stays open for
					// the toggle and the group deselection that follows.
					SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
					
					// If the item can be switched off, unselect it when it is selected.
					if (shopItems[currentVehicle][selectedTab][m].switchable && shopItems[currentVehicle][selectedTab][m].state == 2) {
						// A switchable item in use goes back to owned with Selected=0. Anything
						// else reaching here, including a selected item that is not switchable,
						// becomes selected with Selected=1, so a tap never switches off a
						// non-switchable item.
						shopItems[currentVehicle][selectedTab][m].state = 1;
						shopItems[currentVehicle][selectedTab][m].inUse = false;
						
						db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle + " AND SettingCategory=" + selectedTab + " AND SettingOption=" + m);
					} else {
						shopItems[currentVehicle][selectedTab][m].state = 2;
						shopItems[currentVehicle][selectedTab][m].inUse = true;
						
						// INSERT OR IGNORE only makes sure a row exists for the UPDATE; stored
						// Owned and Available values are kept.
						db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id,id_vehicle,SettingCategory,SettingOption) VALUES ("
								+ ((Adventures4x4Activity)this.activity).activeProfile + "," + currentVehicle + "," + selectedTab + "," + m + ")");
					
						db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle + " AND SettingCategory=" + selectedTab + " AND SettingOption=" + m);	
					}
					
					// Unselect the items that exclude this one
					if (shopItems[currentVehicle][selectedTab][m].items != null) {
						// Group members that were selected are moved to owned in memory, and their
						// row values are joined with commas for one UPDATE; for example, with two
						// such members at 2 and 3 the clause becomes SettingOption IN (2,3 ).
						String deselectSQL = "";
						String conjunction = "";
						for (UpgradeSlot item : shopItems[currentVehicle][selectedTab][m].items) {
							// Group members that are not both purchased and at state 2 are left
							// untouched, so an unbought item keeps its state code.
							if (!item.notOffered && item.purchased && item.state == 2) {
								item.state = 1;
								item.inUse = false;
								deselectSQL += conjunction + item.row;
								conjunction = ",";
							}
						}

						db.execSQL("UPDATE VehicleSetting SET Selected=0 WHERE profile_id=" + ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle + " AND SettingCategory=" + selectedTab + " AND SettingOption IN (" + deselectSQL + " );");
					}
					
					db.close();
					// Only the tyre type, tyre size and lift tabs update the vehicle's display,
					// and for tyre types only the base types 0 to 3 do.
					switch (this.selectedTab) {
					case 0: 			// Tyre grip
						if (m <= 3) {
							this.vehicleStates[currentVehicle].refresh();
						}
						break;
					case 1:
						this.vehicleStates[currentVehicle].selectTyre(m, true);
						break;
					case 2:
						this.vehicleStates[currentVehicle].selectLift(m, true);
						break;
					}
					
					// Runs last so the row images follow the new state codes.
					refreshSelection();
				}
			}
		}
	}
	
	/**
	 * Commits what the plaque asked for: pendingAction 1 buys selectedItem of selectedCategory for
	 * the current vehicle, and 2 buys the current vehicle. Both branches play the buy sound, take
	 * down the plaque, pass the negated price to addCredits, clear pendingAction and refresh; any
	 * other value does nothing.
	 */
	public final void confirmPendingAction() {
		// 1 = purchase item, 2 = purchase vehicle
		if (pendingAction == 1) {
			Context ctx = this.activity.getBaseContext();
			SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
			
			this.buySound.e();
			this.activity.runOnUiThread(new PurchaseDoneRunnable(this));
			
			// The order matters. Mark the item purchased, open the next chain item, write both
			// rows, then set the state. onItemTapped at the end relies on the state set here.
			shopItems[currentVehicle][selectedCategory][selectedItem].purchased = true;
			
			// Set next item available
			if (shopItems[currentVehicle][selectedCategory][selectedItem].opensNext &&
					!shopItems[currentVehicle][selectedCategory][selectedItem + 1].notOffered &&
					shopItems[currentVehicle][selectedCategory][selectedItem + 1].state != 0) {		// Avoid re-setting disabled options
				
				// The next item opens only when it is offered and not at state 0, so a chain stops
				// at items disabled for this vehicle. Buying lift 2, for example, sets lift 3 to
				// state 4 and writes Available=1 for it.
				shopItems[currentVehicle][selectedCategory][selectedItem + 1].available = true;
				shopItems[currentVehicle][selectedCategory][selectedItem + 1].state = 4;
				
				db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id,id_vehicle,SettingCategory,SettingOption) VALUES ("
						+ ((Adventures4x4Activity)this.activity).activeProfile + "," + currentVehicle + "," + selectedCategory + "," + (selectedItem + 1) + ")");
					
				db.execSQL("UPDATE VehicleSetting SET Available=1 WHERE profile_id="
						+ ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle
						+ " AND SettingCategory=" + selectedCategory + " AND SettingOption=" + (selectedItem + 1));
			}
			
			// The bought item's own row is then created if missing and marked Owned=1 and
			// Available=1.
			db.execSQL("INSERT OR IGNORE INTO VehicleSetting (profile_id,id_vehicle,SettingCategory,SettingOption) VALUES ("
					+ ((Adventures4x4Activity)this.activity).activeProfile + "," + currentVehicle + "," + selectedCategory + "," + selectedItem + ")");
			
			db.execSQL("UPDATE VehicleSetting SET Owned=1,Available=1 WHERE profile_id="
					+ ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle
					+ " AND SettingCategory=" + selectedCategory + " AND SettingOption=" + selectedItem);
			
			// A bought item becomes owned (1). Items that are not switchable cannot be switched
			// off, so they are also made selected (2) at once.
			shopItems[currentVehicle][selectedCategory][selectedItem].state = 1;
			
			if (!shopItems[currentVehicle][selectedCategory][selectedItem].switchable) {
				shopItems[currentVehicle][selectedCategory][selectedItem].state = 2;
				db.execSQL("UPDATE VehicleSetting SET Selected=1 WHERE profile_id="
						+ ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle 
						+ " AND SettingCategory=" + selectedCategory + " AND SettingOption=" + selectedItem);
			}
			
			// Hide plaque
			this.b((org.andengine.c.d.d) this.confirmTick);
	        this.b((org.andengine.c.d.d) this.cancelCross);
	        plaqueBackground.c(false);
	        this.b((org.andengine.c.d.d) plaqueBackground);
			modalOpen = false;
			
			this.c(dialogTitle);
			this.c(dialogMessage);
			this.c(confirmTick);
			this.c(cancelCross);
			
			// Update credits
			addCredits(0 - prices[selectedCategory][selectedItem]);
			
			db.close();
			
			// pendingAction must be 0 before the onItemTapped call just below, which otherwise
			// returns at once.
			pendingAction = 0;
			
			// Select the purchased item, as shown in the list
			int offset = selectedCategory == VehicleShopScene.CATEGORY_TYRE_SIZE ? vehicleStates[currentVehicle].tyreSizeOffset : 0;
			onItemTapped(selectedItem - offset);
			
			if (selectedCategory == VehicleShopScene.CATEGORY_TYRE_SIZE ) {
				vehicleStates[currentVehicle].refresh();
			}
			
			((Adventures4x4Activity)this.activity).sceneManager.levelSelectScene.refreshState();
			
			// Forced so the bought row's price label gets false even though the tab did not
			// change.
			refreshCategory(selectedTab, true);
			
			((Adventures4x4Activity)this.activity).sceneManager.refreshCredits();

		} else if (pendingAction == 2) {
			this.buySound.e();
			this.activity.runOnUiThread(new SaleDoneRunnable(this));
			
			this.b((org.andengine.c.d.d) this.confirmTick);
	        this.b((org.andengine.c.d.d) this.cancelCross);
	        this.b((org.andengine.c.d.d) this.plaqueBackground);
	        
			modalOpen = false;
			plaqueBackground.c(false);
			
			this.c(dialogTitle);
			this.c(dialogMessage);
			this.c(confirmTick);
			this.c(cancelCross);
			
			// The deduction uses vehiclePrices for the shown vehicle, for example -2000 for
			// vehicle 2.
			addCredits(0 - vehiclePrices[currentVehicle]);
			
			pendingAction = 0;
			
			Context ctx = this.activity.getBaseContext();
			SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
			
			// INSERT OR REPLACE writes the whole ownership row with Owned, Unlocked and Revealed
			// all at 1, whether or not one existed.
			db.execSQL("INSERT OR REPLACE INTO VehicleOwnership (profile_id, id_vehicle, Owned, Unlocked, Revealed) VALUES(" 
					+ ((Adventures4x4Activity)this.activity).activeProfile + "," + currentVehicle + ",1,1,1);");
			
			db.close();
			
			vehicleStates[currentVehicle].owned = true;
			vehicleStates[currentVehicle].unlocked = true;
			vehicleStates[currentVehicle].revealed = true;
			
			// Redraws the same vehicle so the use button replaces the buy button now that owned is
			// true; this depends on pendingAction already being 0, since changeVehicle returns
			// otherwise.
			changeVehicle(0);
			
			((Adventures4x4Activity)this.activity).sceneManager.refreshCredits();
		}
	}
	
	/**
	 * Moves the shown vehicle by increment and wraps: from vehicle 0, -1 goes to vehicleCount - 1,
	 * and from the last vehicle, +1 goes to 0. Only results of exactly -1 or vehicleCount are
	 * wrapped, which covers steps of -1, 0 and +1.
	 */
	protected final void changeVehicle(int increment) {
		if (pendingAction != 0) return;		// an open plaque buys for the vehicle shown
		int newSelectedVehicle = currentVehicle + increment;
		if (newSelectedVehicle == -1) newSelectedVehicle = vehicleCount - 1;
		else if (newSelectedVehicle == vehicleCount) newSelectedVehicle = 0;
		
		showVehicle(newSelectedVehicle);
	}
	
	/**
	 * Acts on the shared vehicle action button for the current vehicle. The active vehicle gets a
	 * toast or, in trophy challenge mode, a warning; an unlocked but unrevealed vehicle is
	 * revealed; a revealed but unowned one opens the sale plaque; an owned one becomes active.
	 * Vehicles not unlocked, and taps while a purchase is pending, are ignored.
	 */
	public final void onVehicleActionTapped() {
		if (vehicleStates[currentVehicle].unlocked && pendingAction == 0) {
			if (currentVehicle == this.activeVehicle) {
				
				if (!((Adventures4x4Activity)this.activity).trophyChallengeMode) {
					this.activity.runOnUiThread(new AlreadyDrivingToast(this));
				} else {
					this.activity.runOnUiThread(new TrophyModeWarningDialog(this));
				}
				
			} else if (vehicleStates[currentVehicle].unlocked &&
					!vehicleStates[currentVehicle].revealed) {
				/**
				 * Reveal the vehicle
				 */
				
				((Adventures4x4Activity)this.activity).sceneManager.showNewVehicleBadge(false);
				
				this.revealSound.e();
				this.activity.runOnUiThread(new VehicleAvailableToast(this));
				// revealed is set in memory, then Revealed and Unlocked are written, with the row
				// created first if needed. owned stays false, so the next tap offers the sale.
				vehicleStates[currentVehicle].revealed = true;

				Context ctx = this.activity.getBaseContext();
				SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
				
				db.execSQL("INSERT OR IGNORE INTO VehicleOwnership (profile_id, id_vehicle) VALUES ("
						+ ((Adventures4x4Activity)this.activity).activeProfile + "," + currentVehicle + ");");
				db.execSQL("UPDATE VehicleOwnership SET Revealed=1,Unlocked=1 WHERE profile_id="
						+ ((Adventures4x4Activity)this.activity).activeProfile + " AND id_vehicle=" + currentVehicle + ";");
				db.close();
				
				changeVehicle(0);			// Refresh the buttons
			
			} else if (vehicleStates[currentVehicle].revealed &&
					!vehicleStates[currentVehicle].owned) {
				/**
				 * Purchase the vehicle if it hasn't been purchased yet
				 */		
				
				if (vehiclePrices[currentVehicle] > ((Adventures4x4Activity)this.activity).credits) {
					this.activity.runOnUiThread(new InsufficientFundsToast(this));
				} else {
				
					// This is purchasable so prompt the user to buy
					pendingAction = 2;
					
			        // Same plaque setup as an item purchase, with a fixed title and a message of
			        // three line breaks followed by the price question.
			        if (dialogTitle != null) this.c(dialogTitle);
			        if (dialogMessage != null) this.c(dialogMessage);
			        
			        dialogTitle = new b_2(0.0f, 0.0f, titleFont,
			        		"Vehicle Sale",
			                new org.andengine.c.g.c(org.andengine.f.a_2.CENTER), 
			                this.activity.v());
			        
					NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
					currencyFormat.setMaximumFractionDigits(0);
					currencyFormat.setMaximumFractionDigits(0);
					String price = currencyFormat.format( VehicleShopScene.vehiclePrices[currentVehicle] );
					
					String details = "\n\n\n"
					+ "Purchase this vehicle for " + price;
			        
			        final String details2 = details + "?";
			        dialogMessage = new b_2(0.0f, 0.0f, bodyFont, details2,
			        		new org.andengine.c.g.c(org.andengine.f.a_2.CENTER),
			                this.activity.v());
			        
			        // Centre message and title
					this.dialogTitle.b( plaqueBackground.y() + plaqueBackground.d_4 / 2f 
							- this.dialogTitle.d_4 / 2f, 
							plaqueBackground.z() + this.dialogTitle.e_4);
					this.dialogMessage.b( plaqueBackground.y() + plaqueBackground.d_4 / 2f 
							- this.dialogMessage.d_4 / 2f, 
							plaqueBackground.z() + plaqueBackground.e_4 / 2f 
							- this.dialogMessage.e_4 / 2f);
						        	        
			        plaqueBackground.c(true);
			        
			        this.b((c_2) dialogTitle);
			        this.b((c_2) dialogMessage);
			        this.b((c_2) confirmTick);
			        this.b((c_2) cancelCross);
			        this.a(confirmTick);
			        this.a(cancelCross);
			        this.a(plaqueBackground);
					
					modalOpen = true;
				}
			} else if (vehicleStates[currentVehicle].owned) {
				// Make this the active vehicle
				this.activity.runOnUiThread(new ActiveVehicleRunnable(this));
				
				this.carSound.e();
				
				Context ctx = this.activity.getBaseContext();
				SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
				
				// This uses the same profile_id and 'active_vehicle' label that onCreateScene() and
				// reloadFromDatabase read back.
				db.execSQL("INSERT OR REPLACE INTO ProfileSettingInt (profile_id,SettingLabel,SettingValue) VALUES ("
						+ ((Adventures4x4Activity)this.activity).activeProfile + ",'active_vehicle'," + currentVehicle + ");");
				db.close();
				
				// The active vehicle is held in three places, this field, the activity's
				// activeVehicle and the stored setting, and all three are updated before
				// onVehicleChanged is called.
				activeVehicle = currentVehicle;
				
				((Adventures4x4Activity)this.activity).activeVehicle = this.currentVehicle;
				onVehicleChanged();
				((Adventures4x4Activity)this.activity).sceneManager.levelSelectScene.refreshState();
				
				// Redraws the same vehicle, which now gets the in-use indicator because
				// currentVehicle equals activeVehicle.
				changeVehicle(0);
				
				((Adventures4x4Activity)this.activity).sceneManager.refreshCredits();
			}
		}
	}
	
	/**
	 * Switches the displayed vehicle. The outgoing display and price labels are handled while
	 * currentVehicle still names it; then the new vehicle is refreshed and exactly one action
	 * widget gets true, checked in the order active, owned, revealed, unlocked, otherwise padlock.
	 */
	protected final void showVehicle(int vehicle) {
		// Vehicle numbers are shown one-based, so vehicle 0 reads vehicle#1.
		this.vehicleNameText.a("vehicle#" + (vehicle+1) + "  ");
		
		// Must come before currentVehicle changes, since this call and the label loop both index
		// the outgoing vehicle.
		vehicleStates[currentVehicle].hide();		// Outgoing vehicle
		
		for (int i=0; i<10; i++) {
			shopItems[currentVehicle][selectedTab][i].label.c(false);
		}

		currentVehicle = vehicle;

		vehicleStates[currentVehicle].refresh();		// New vehicle
		
		// Apply button status
		inUseIndicator.c(false);
		useButton.c(false);
		buyButton.c(false);
		revealButton.c(false);
		padlockSprite.c(false);
		
		if (currentVehicle == activeVehicle) {
			inUseIndicator.c(true);
		} else if (vehicleStates[currentVehicle].owned) {
			useButton.c(true);
		} else if (vehicleStates[currentVehicle].revealed) {
			buyButton.c(true);
		} else if (vehicleStates[currentVehicle].unlocked) {
			revealButton.c(true);
		} else {
			padlockSprite.c(true);
		}
		
		refreshSelection();
	}

	/**
	 * Closes the plaque without buying: it repeats the teardown of confirmPendingAction and resets
	 * pendingAction to 0 so taps and vehicle changes work again, with no change to credits or
	 * database rows.
	 */
	protected final void hidePurchaseDialog() {
        this.b((org.andengine.c.d.d) this.confirmTick);
        this.b((org.andengine.c.d.d) this.cancelCross);
        plaqueBackground.c(false);
        this.b((org.andengine.c.d.d) plaqueBackground);
		modalOpen = false;
		
		this.c(dialogTitle);
		this.c(dialogMessage);
		this.c(confirmTick);
		this.c(cancelCross);
		
		pendingAction = 0;
	}

	/**
	 * Only vehicles not yet unlocked (unlocked false) are tested. Vehicle 0 is never tested,
	 * because reloadFromDatabase forces it unlocked.
	 */
	public final void checkUnlockConditions() {
		// Opens its own writable database and passes it to unlockVehicle, which leaves it open; it
		// is closed once after all vehicles are tested.
		Context ctx = this.activity.getBaseContext();
		SQLiteDatabase db = new ProfileDatabaseHelper(ctx).getWritableDatabase();
		Cursor cursor;
		
		// count is the number of training tracks stored with Key=2 for the profile; vehicles 5 and
		// 6 need at least 18 before their own query runs.
		int count = 0;
		
		// Count the training tracks with Key=2
		cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1000_training%' AND Key=2 AND profile_id="
				+ ((Adventures4x4Activity)this.activity).activeProfile, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		
		for (int v=0; v<Adventures4x4Activity.vehicleCount; v++) {
			if (!vehicleStates[v].unlocked) {
				switch (v) {
				// Vehicle 1 needs at least four training tracks with Key=2; the trailing % makes
				// the pattern match every id starting with the training prefix.
				case 1:
					cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1000_training%' AND Key=2 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					boolean unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) >= 4) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						unlockVehicle(db, v, true);
					}
					break;
				case 2:
					// Vehicle 2 needs any Key=2 row for one named training track. With no %, the
					// pattern must match the whole id, though each _ in it still matches any
					// single character.
					cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1000_training/training_9.xml' AND Key=2 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) > 0) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						unlockVehicle(db, v, true);
					}
					break;
				case 3:
					// Vehicle 3 needs any row for its named training track, but with Key=3 rather
					// than Key=2.
					cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1000_training/training_g.xml' AND Key=3 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) > 0) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						unlockVehicle(db, v, true);
					}
					break;
				case 4:
					// Vehicle 4 needs any Key=2 row for one named track outside the training set.
					cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1100_easy_1/easy_200_recover_lwb.xml' AND Key=2 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) > 0) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						unlockVehicle(db, v, true);
					}
					break;
				case 5:
					// Vehicle 5 needs the 18 Key=2 training rows counted above and at least five
					// Key=3 training rows; vehicle 6 below uses the same test with twelve.
					if (count >= 18) {
						cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1000_training%' AND Key=3 AND profile_id="
								+ ((Adventures4x4Activity)this.activity).activeProfile, null);
						unlock = false;
						if (cursor.moveToFirst()) {
							if (cursor.getInt(0) >= 5) {
								unlock = true;
							}
						}
						cursor.close();
						
						if (unlock) {
							unlockVehicle(db, v, true);
						}
					}
					break;
				case 6:
					if (count >= 18) {
						cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE id_track LIKE 'level/1000_training%' AND Key=3 AND profile_id="
								+ ((Adventures4x4Activity)this.activity).activeProfile, null);
						unlock = false;
						if (cursor.moveToFirst()) {
							if (cursor.getInt(0) >= 12) {
								unlock = true;
							}
						}
						cursor.close();
						
						if (unlock) {
							unlockVehicle(db, v, true);
						}
					}
					break;
				case 7:
					// Vehicle 7 counts Key=2 rows on any track whose Value is above 1, needing
					// forty of them.
					cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE Key=2 AND Value>1 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) >= 40) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						unlockVehicle(db, v, true);
					}
					break;
				case 8:
					// Vehicle 8 needs thirty Key=2 rows with Value above 2; only then is the
					// second query, for thirty Key=3 rows, run.
					cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE Key=2 AND Value>2 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) >= 30) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						// Both conditions are required
						cursor = db.rawQuery("SELECT COUNT(1) FROM TrackState WHERE Key=3 AND profile_id="
								+ ((Adventures4x4Activity)this.activity).activeProfile, null);
						unlock = false;
						if (cursor.moveToFirst()) {
							if (cursor.getInt(0) >= 30) {
								unlock = true;
							}
						}
						cursor.close();
						
						if (unlock) {
							unlockVehicle(db, v, true);
						}
					}
					break;
				case 9:
					// Vehicle 9 needs nine Owned=1 rows for vehicle ids below 9. Vehicles with no
					// case here are never unlocked by this method.
					cursor = db.rawQuery("SELECT COUNT(1) FROM VehicleOwnership WHERE id_vehicle<9 AND Owned=1 AND profile_id="
							+ ((Adventures4x4Activity)this.activity).activeProfile, null);
					unlock = false;
					if (cursor.moveToFirst()) {
						if (cursor.getInt(0) >= 9) {
							unlock = true;
						}
					}
					cursor.close();
					
					if (unlock) {
						unlockVehicle(db, v, true);
					}
				}
			}
		}
		db.close();
	}

	public final boolean handleBackPressed() {
		// This class sets modalOpen when a purchase plaque opens and clears it when the plaque closes.
		// Back therefore closes an open plaque before it can leave the shop.
		if (modalOpen) {
			// Both branches queue an action on the activity, and the method returns false either
			// way.
			this.activity.a(new CloseDialogAction(this));
		} else {
			this.activity.a(new ExitShopAction(this));
		}
		return false;
	}
}
