/*
 * Builds and updates the shop preview of a single vehicle. The constructor adds a currency price
 * label and then walks the vehicle XML with a pull parser. Text tags create labels. The chassis
 * tag sets the tyre and lift limits and shifts this vehicle's tyre rows in scene.shopItems. Wheel
 * tags add WheelPosition anchors, and layerpos tags create layer sprites. If a chassis layer was
 * named, the other layers and the road, rock, mud and snow wheel sprites are attached to it and
 * scaled from the vehicle length. refresh redraws from the flags and shop state, selectTyre and
 * selectLift change the wheel data and may call refresh, and hide switches the shown parts back
 * off.
 */
package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.andengine.c.c_2;
import org.andengine.c.f.e;
import org.andengine.c.g.b_2;
import org.andengine.c.g.c;
import org.andengine.f.a_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shop view of one vehicle, built from assets vehicle/vehicle_<index>.xml. It holds the labels,
 * layer sprites, wheel sprites per column, and the tyre and lift limits. Index 0 starts as
 * unlocked, owned and revealed.
 */
final class VehicleDisplay {
    /**
     * refresh picks its branch from these three flags. Owned or revealed shows the vehicle,
     * unlocked alone shows the scene's new-vehicle and reveal texts, and neither shows the lock
     * label.
     */
    public boolean revealed;
    public boolean owned;
    public boolean unlocked;
    /**
     * Number of tyre rows offered from the default size upward. It stays 10 until a chassis tag
     * recomputes it.
     */
    public int tyreSizeCount;
    /**
     * How many of the ten size thresholds the default tyre exceeds, from 0 to 10. It is also the
     * number of places the tyre row labels are shifted.
     */
    public int tyreSizeOffset;
    /**
     * First index into wheelSprites; refresh shows only this column's sprites.
     */
    public int selectedIndex;
    /**
     * Current tyre size in metres, from inches times 0.0254; the default 24 in gives 0.6096.
     */
    public float tyreSizeMetres;
    public b_2 lockLabel;
    public b_2 describeLabel;
    public b_2 nameLabel;
    public float lengthInM;
    /**
     * The tyre limits are in inches: 24 to 28 with a default of 24, unless a chassis tag overrides
     * them. minTyre changes only when min_tyre is present.
     */
    public float maxTyre;
    public float minTyre;
    public float defaultTyre;
    /**
     * Largest lift in inches that selectLift accepts and refresh offers. It stays 0 until a
     * chassis tag sets it, so without one only zero-inch lifts pass.
     */
    public float maxLift;
    ArrayList<WheelPosition> wheels;
    final VehicleShopScene owner;
    /**
     * Number of the layerpos tag that carried a chassisLayer attribute, or -1 if none did; if
     * several carry it, the last one wins. refresh and hide index layers with it, so they need a
     * chassis layer to have been parsed.
     */
    private int chassisLayerIndex;
    private float wheelScale;
    private b_2 priceLabel;
    /**
     * Indexed as [column][wheel]. The constructor fills only columns 0 to 3, so
     * Adventures4x4Activity.columnCount must be at least 4.
     */
    private e[][] wheelSprites;
    /**
     * Ten slots indexed by the layerpos number; slot 3 is never filled and unused slots stay null.
     */
    e[] layers;

    /**
     * index picks the XML asset, the entry in vehiclePrices and the slice of scene.shopItems this
     * code edits. The scene's inUseIndicator, shopItems labels and layout fields must already
     * exist.
     */
    public VehicleDisplay(final VehicleShopScene scene, int index) {
        this.owner = scene;
        this.selectedIndex = 0;
        this.tyreSizeOffset = 0;
        this.tyreSizeCount = 10;
        this.chassisLayerIndex = -1;
        this.layers = new e[10];
        for (int i = 0; i < 10; i++) {
            this.layers[i] = null;
        }
        // Currency format for the default locale with no fraction digits, so a price prints as
        // whole units.
        NumberFormat currFormat = NumberFormat.getCurrencyInstance();
        currFormat.setMaximumFractionDigits(0);
        currFormat.setMaximumFractionDigits(0);
        this.priceLabel = new b_2(0.0f, 0.0f, ((Adventures4x4Activity) scene.activity).largeFont, currFormat.format(VehicleShopScene.vehiclePrices[index]), new c(a_2.LEFT), scene.activity.v());
        // Starts with c(false); refresh later passes c(revealed) for a vehicle that is not owned.
        this.priceLabel.c(false);
        // Places the label around the middle of inUseIndicator: its y() plus half its b() minus
        // half the label's b(), and the same with z() and h().
        this.priceLabel.b((scene.inUseIndicator.y() + (scene.inUseIndicator.b() / 2.0f)) - (this.priceLabel.b() / 2.0f), (scene.inUseIndicator.z() + (scene.inUseIndicator.h() / 2.0f)) - (this.priceLabel.h() / 2.0f));
        scene.b((c_2) this.priceLabel);
        this.unlocked = index == 0;
        this.owned = index == 0;
        this.revealed = index == 0;
        this.wheels = new ArrayList<WheelPosition>();
        this.defaultTyre = 24.0f;
        this.minTyre = 24.0f;
        this.maxTyre = 28.0f;
        this.maxLift = 0.0f;
        // tyre sizes are in inches
        this.tyreSizeMetres = this.defaultTyre * 0.0254f;
        // If the asset is missing or the XML is malformed, the exception is printed and the
        // display keeps the defaults set above, plus whatever was parsed before the failure.
        AssetManager assets = scene.activity.getAssets();
        InputStream stream = null;
        try {
            stream = assets.open("vehicle/vehicle_" + index + ".xml");
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlParser.setInput(stream, "UTF-8");
            if (xmlParser != null) {
                // Each pass looks at the current event and then calls next(). Only START_TAG
                // events are handled, and tag order does not matter. A repeated text tag adds a
                // second label to the scene, and the field keeps the last one.
                while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                        String name = xmlParser.getName();
                        if (name.equals("name")) {
                            // A '|' in the text attribute becomes a line break. The label sits at
                            // originY plus 24 times scaleFactor, with x set three quarters across
                            // scene.width minus half its b().
                            this.nameLabel = new b_2(0.0f, scene.originY + (24.0f * ((Adventures4x4Activity) scene.activity).scaleFactor), ((Adventures4x4Activity) scene.activity).descriptionFont, xmlParser.getAttributeValue(null, "text").replace('|', '\n'), new c(a_2.LEFT), scene.activity.v());
                            this.nameLabel.c((scene.originX + (scene.width * 0.75f)) - (this.nameLabel.b() / 2.0f));
                            scene.b((c_2) this.nameLabel);
                            // Only vehicle 0 starts with its text labels on; the others get
                            // c(false) until refresh or hide.
                            if (index != 0) {
                                this.nameLabel.c(false);
                            }
                        }
                        if (name.equals("describe")) {
                            // The describe label and the lock label share one position, at originY
                            // plus 128 times scaleFactor, scaled by 0.5 and placed by half of i()
                            // instead of b().
                            this.describeLabel = new b_2(0.0f, scene.originY + (((Adventures4x4Activity) scene.activity).scaleFactor * 128.0f), ((Adventures4x4Activity) scene.activity).descriptionFont, xmlParser.getAttributeValue(null, "text").replace('|', '\n'), new c(a_2.CENTER), scene.activity.v());
                            this.describeLabel.G();
                            this.describeLabel.f(0.5f);
                            this.describeLabel.c((scene.originX + (scene.width * 0.75f)) - (this.describeLabel.i() / 2.0f));
                            scene.b((c_2) this.describeLabel);
                            if (index != 0) {
                                this.describeLabel.c(false);
                            }
                            this.describeLabel.h(50);
                        }
                        if (name.equals("lockmessage")) {
                            this.lockLabel = new b_2(0.0f, scene.originY + (((Adventures4x4Activity) scene.activity).scaleFactor * 128.0f), ((Adventures4x4Activity) scene.activity).descriptionFont, xmlParser.getAttributeValue(null, "text").replace('|', '\n'), new c(a_2.CENTER), scene.activity.v());
                            this.lockLabel.G();
                            this.lockLabel.f(0.5f);
                            this.lockLabel.c((scene.originX + (scene.width * 0.75f)) - (this.lockLabel.i() / 2.0f));
                            scene.b((c_2) this.lockLabel);
                            if (index != 0) {
                                this.lockLabel.c(false);
                            }
                        }
                        if (name.equals("chassis")) {
                            // length_in_m, max_lift, max_tyre and default_tyre are required. A
                            // missing one makes parseFloat throw NullPointerException, and a
                            // non-number throws NumberFormatException, and neither is caught here.
                            this.lengthInM = Float.parseFloat(xmlParser.getAttributeValue(null, "length_in_m"));
                            this.maxLift = Float.parseFloat(xmlParser.getAttributeValue(null, "max_lift"));
                            this.maxTyre = Float.parseFloat(xmlParser.getAttributeValue(null, "max_tyre"));
                            this.defaultTyre = Float.parseFloat(xmlParser.getAttributeValue(null, "default_tyre"));
                            // Recomputed because default_tyre replaces the 24 in used before the
                            // chassis tag.
                            this.tyreSizeMetres = this.defaultTyre * 0.0254f;
                            if (xmlParser.getAttributeValue(null, "min_tyre") != null) {
                                this.minTyre = Float.parseFloat(xmlParser.getAttributeValue(null, "min_tyre"));
                            }
                            // count the size steps the default tyre already exceeds
                            if (this.defaultTyre > 24.0f) {
                                this.tyreSizeOffset++;
                            }
                            // Example: a 31 in default passes 24, 28 and 30 but not 32, so
                            // tyreSizeOffset ends at 3. The field is never reset, so a second
                            // chassis tag would add to it.
                            if (this.defaultTyre > 28.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 30.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 32.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 35.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 38.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 41.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 45.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 48.0f) {
                                this.tyreSizeOffset++;
                            }
                            if (this.defaultTyre > 66.0f) {
                                this.tyreSizeOffset++;
                            }
                            // Number of tyre rows from the default size up to maxTyre. Example: if
                            // tyreSizeIndex gives 4 and tyreSizeOffset is 3, this is 2.
                            this.tyreSizeCount = (VehicleShopScene.tyreSizeIndex(this.maxTyre) - this.tyreSizeOffset) + 1;
                            // All ten positions are copied first because the shift below writes
                            // row i from row i - tyreSizeOffset. Reading live labels would pick up
                            // rows already moved once i reaches twice the offset.
                            float[] yPos = new float[10];
                            for (int i = 0; i < 10; i++) {
                                yPos[i] = scene.shopItems[index][1][i].label.z();
                            }
                            // Row i takes the stored yPos of row i - tyreSizeOffset, moving the
                            // offered sizes up by tyreSizeOffset places.
                            for (int i = this.tyreSizeOffset; i < 10; i++) {
                                // Rows below tyreSizeOffset keep their positions.
                                scene.shopItems[index][1][i].label.d(yPos[i - this.tyreSizeOffset]);
                            }
                            // Rows past the last allowed size are flagged notOffered, state 5 and not
                            // available. If tyreSizeOffset + tyreSizeCount reaches 10, no row
                            // changes.
                            for (int i = this.tyreSizeOffset + this.tyreSizeCount; i < 10; i++) {
                                // Example: with offset 3 and count 2, rows 5 to 9 are marked.
                                scene.shopItems[index][1][i].notOffered = true;
                                scene.shopItems[index][1][i].state = 5;
                                scene.shopItems[index][1][i].available = false;
                            }
                        }
                        if (name.equals("wheel")) {
                            // x, y and baseheight are required in the same way as the chassis
                            // attributes. The position is in unscaled layer units, and lift starts
                            // at zero.
                            WheelPosition wp = new WheelPosition(scene);
                            this.wheels.add(wp);
                            wp.position = new Vector2(Float.parseFloat(xmlParser.getAttributeValue(null, "x")), Float.parseFloat(xmlParser.getAttributeValue(null, "y")));
                            wp.baseHeight = Float.parseFloat(xmlParser.getAttributeValue(null, "baseheight"));
                        }
                        if (name.equals("layerpos")) {
                            // number must be 0 to 9 or the layers array throws. A tag numbered 3
                            // is skipped entirely, including its chassisLayer attribute.
                            int num = Integer.parseInt(xmlParser.getAttributeValue(null, "number"));
                            int xoffset = Integer.parseInt(xmlParser.getAttributeValue(null, "xoffset"));
                            int yoffset = Integer.parseInt(xmlParser.getAttributeValue(null, "yoffset"));
                            // Only whether chassisLayer is present is checked; its value is never
                            // read.
                            String chassisLayerName = xmlParser.getAttributeValue(null, "chassisLayer");
                            if (num != 3) {
                                this.layers[num] = new e(xoffset, yoffset, ((Adventures4x4Activity) scene.activity).propsAssets.getRegion("v" + index + "_l" + num + ".png"), scene.activity.v());
                                if (chassisLayerName != null) {
                                    this.chassisLayerIndex = num;
                                }
                            }
                        }
                    }
                    xmlParser.next();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // Runs whether parsing succeeded or failed.
            LevelScene.closeStream(stream);
        }
        // Everything below needs a chassis layer. Without one, nothing is attached to the scene,
        // wheelSprites stays null and wheelScale stays 0.
        if (this.chassisLayerIndex != -1) {
            scene.b((c_2) this.layers[this.chassisLayerIndex]);
            this.layers[this.chassisLayerIndex].h(4);
            // other layers hang off the chassis layer, behind or in front of it by layer number
            for (int i = 0; i < 10; i++) {
                if (!(this.layers[i] == null || this.chassisLayerIndex == i)) {
                    this.layers[this.chassisLayerIndex].b(this.layers[i]);
                    if (i < this.chassisLayerIndex) {
                        this.layers[i].h(-2);
                    } else {
                        this.layers[i].h(6);
                    }
                }
            }
            // Called only after every child is attached and has its h() value.
            this.layers[this.chassisLayerIndex].L();
            scene.L();
            // Example: a 4.5 m vehicle gets 0.75 of half of scene.sceneWidth, divided by the chassis
            // layer's b().
            this.wheelScale = ((this.lengthInM / 6.0f) * (scene.sceneWidth / 2)) / this.layers[this.chassisLayerIndex].b();
            this.layers[this.chassisLayerIndex].G();
            this.layers[this.chassisLayerIndex].f(this.wheelScale);
            this.wheelSprites = new e[Adventures4x4Activity.columnCount][this.wheels.size()];
            for (int j = 0; j < this.wheels.size(); j++) {
                // These start positions are the XML coordinates times wheelScale; refresh later
                // repositions each sprite from the unscaled wp.position.
                this.wheelSprites[0][j] = new e(this.wheelScale * this.wheels.get(j).position.x, this.wheelScale * this.wheels.get(j).position.y, ((Adventures4x4Activity) scene.activity).propsAssets.getRegion("wheel_road_0.png"), scene.activity.v());
                this.wheelSprites[1][j] = new e(this.wheelScale * this.wheels.get(j).position.x, this.wheelScale * this.wheels.get(j).position.y, ((Adventures4x4Activity) scene.activity).propsAssets.getRegion("wheel_rock_0.png"), scene.activity.v());
                this.wheelSprites[2][j] = new e(this.wheelScale * this.wheels.get(j).position.x, this.wheelScale * this.wheels.get(j).position.y, ((Adventures4x4Activity) scene.activity).propsAssets.getRegion("wheel_mud_0.png"), scene.activity.v());
                this.wheelSprites[3][j] = new e(this.wheelScale * this.wheels.get(j).position.x, this.wheelScale * this.wheels.get(j).position.y, ((Adventures4x4Activity) scene.activity).propsAssets.getRegion("wheel_snow_0.png"), scene.activity.v());
            }
            // Every column's sprites are children of the chassis layer and start with c(false).
            // refresh turns on only the selectedIndex column.
            for (int j = 0; j < Adventures4x4Activity.columnCount; j++) {
                for (int k = 0; k < this.wheels.size(); k++) {
                    this.layers[this.chassisLayerIndex].b(this.wheelSprites[j][k]);
                    this.wheelSprites[j][k].c(false);
                    this.wheelSprites[j][k].G();
                    this.wheelSprites[j][k].h(-1);
                }
            }
            // x is set around the point three quarters across scene.sceneWidth; the labels use
            // scene.width instead. The layer stays off until refresh.
            this.layers[this.chassisLayerIndex].c((scene.originX + (scene.sceneWidth * 0.75f)) - (this.layers[this.chassisLayerIndex].i() / 2.0f));
            this.layers[this.chassisLayerIndex].c(false);
        }
    }

    /**
     * Handles three cases: owned or revealed, unlocked only, or neither. Only the first case sets
     * up wheels, tyres and lifts.
     */
    public final void refresh() {
        // rootLayer and contentLayer always get opposite values.
        this.owner.rootLayer.c(this.owned);
        this.owner.contentLayer.c(!this.owned);
        // The price shows only for a vehicle that is revealed but not owned.
        this.priceLabel.c(this.owned ? false : this.revealed);
        if (this.owned || this.revealed) {
            // Picks the first in-use column 0 to 3 in row 0 of the scene's currentVehicle, not of
            // this display. If none is in use, selectedIndex keeps its last value.
            if (this.owner.shopItems[this.owner.currentVehicle][0][0].inUse) {
                this.selectedIndex = 0;
            } else if (this.owner.shopItems[this.owner.currentVehicle][0][1].inUse) {
                this.selectedIndex = 1;
            } else if (this.owner.shopItems[this.owner.currentVehicle][0][2].inUse) {
                this.selectedIndex = 2;
            } else if (this.owner.shopItems[this.owner.currentVehicle][0][3].inUse) {
                this.selectedIndex = 3;
            }
            // Needs the name and describe tags to have been parsed, since these labels are used
            // without a null check.
            this.nameLabel.c(true);
            this.describeLabel.c(true);
            for (int j = 0; j < Adventures4x4Activity.columnCount; j++) {
                for (int k = 0; k < this.wheels.size(); k++) {
                    this.wheelSprites[j][k].c(j == this.selectedIndex);
                }
            }
            // i counts wheels in step with the for-each, so it indexes the same wheel in
            // wheelSprites.
            int i = 0;
            for (WheelPosition wp : this.wheels) {
                // Uses the same length-to-scene ratio as wheelScale, then divides by wheelScale
                // because the wheels hang off the chassis layer. Example: 26 in is 0.6604 m,
                // giving 0.11 of half of scene.sceneWidth.
                this.wheelSprites[this.selectedIndex][i].f(((this.tyreSizeMetres / 6.0f) * (this.owner.sceneWidth / 2)) / this.wheelSprites[this.selectedIndex][i].b() / this.wheelScale);
                e wheelSprite = this.wheelSprites[this.selectedIndex][i];
                // Offsets the anchor by half of the sprite's i() and j().
                float x = wp.position.x - (wheelSprite.i() / 2.0f);
                float y = wp.position.y - (wheelSprite.j() / 2.0f);
                // The offset scales with wp.lift over baseHeight, so zero lift gives no offset.
                // baseHeight must be non-zero.
                wheelSprite.b(x, wheelSprite.j() / wp.baseHeight * wp.lift + y);
                i++;
            }
            // rest the chassis on the bottom of the first wheel
            this.layers[this.chassisLayerIndex].d(this.owner.tabsTop - ((this.wheelSprites[this.selectedIndex][0].z() + this.wheelSprites[this.selectedIndex][0].j()) * this.wheelScale));
            this.layers[this.chassisLayerIndex].c(true);
            // The first offered tyre row starts at categoryRow.j() plus 20 times scaleFactor.
            float rowY = this.owner.categoryRow.j() + 20.0f * ((Adventures4x4Activity) this.owner.activity).scaleFactor;
            // Tyre rows within minTyre to maxTyre inclusive get notOffered false and are stacked
            // below categoryRow, each spaced 1.5 times its h(). Rows outside that range get
            // notOffered true.
            for (i = 0; i < 10; i++) {
                // Checks this display's limits but writes to the scene's currentVehicle entries
                // and the shared itemLabels. Unlike the constructor, it sets notOffered only,
                // leaving state and available unchanged.
                if (VehicleShopScene.tyreSizes[i] >= this.minTyre && VehicleShopScene.tyreSizes[i] <= this.maxTyre) {
                    this.owner.shopItems[this.owner.currentVehicle][1][i].notOffered = false;
                    this.owner.itemLabels[1][i].d(rowY);
                    rowY += this.owner.itemLabels[1][i].h() * 1.5f;
                } else {
                    this.owner.shopItems[this.owner.currentVehicle][1][i].notOffered = true;
                }
            }
            for (i = 0; i < 10; i++) {
                // A lift equal to maxLift stays offered. Only heights above it are flagged
                // notOffered with state 5.
                if (VehicleShopScene.liftHeights[i] > this.maxLift) {
                    this.owner.shopItems[this.owner.currentVehicle][2][i].notOffered = true;
                    this.owner.shopItems[this.owner.currentVehicle][2][i].state = 5;
                } else {
                    // Lifts in range get notOffered cleared, but a state of 5 set earlier is left
                    // as it is.
                    this.owner.shopItems[this.owner.currentVehicle][2][i].notOffered = false;
                }
            }
        } else if (this.unlocked) {
            this.owner.newVehicleText.c(true);
            this.owner.revealText.c(true);
        } else {
            // Neither owned, revealed nor unlocked: the lockmessage label and the scene's locked
            // text are shown, so the lockmessage tag must have been parsed.
            this.lockLabel.c(true);
            this.owner.lockedText.c(true);
        }
    }

    /**
     * index must be valid for tyreSizes. A size outside minTyre to maxTyre is ignored and refresh
     * is skipped. Otherwise tyreSizeMetres and every wheel's baseHeight take the size in metres;
     * for example 26 in gives 0.6604.
     */
    public final void selectTyre(int index, boolean refresh) {
        if (VehicleShopScene.tyreSizes[index] >= this.minTyre && VehicleShopScene.tyreSizes[index] <= this.maxTyre) {
            this.tyreSizeMetres = VehicleShopScene.tyreSizes[index] * 0.0254f;
            for (WheelPosition wp : this.wheels) {
                wp.baseHeight = this.tyreSizeMetres;
            }
            // With refresh false, only the stored sizes change, and the sprites keep their old
            // scale and position until the next refresh.
            if (refresh) {
                refresh();
            }
        }
    }

    /**
     * Sets c(false) on this vehicle's three labels, the scene's three shared status texts, the
     * chassis layer and the price label. rootLayer and contentLayer keep the values refresh gave
     * them.
     */
    public final void hide() {
        this.nameLabel.c(false);
        this.describeLabel.c(false);
        this.lockLabel.c(false);
        this.owner.lockedText.c(false);
        this.owner.newVehicleText.c(false);
        this.owner.revealText.c(false);
        this.layers[this.chassisLayerIndex].c(false);
        this.priceLabel.c(false);
    }

    /**
     * Lifts up to and including maxLift are accepted, and higher ones are ignored. Example: 4 in
     * becomes 0.1016 m on every wheel's lift.
     */
    public final void selectLift(int index, boolean refresh) {
        if (VehicleShopScene.liftHeights[index] <= this.maxLift) {
            for (WheelPosition wp : this.wheels) {
                // Every wheel gets the same lift, and baseHeight is left unchanged.
                wp.lift = VehicleShopScene.liftHeights[index] * 0.0254f;
            }
            // With refresh false, the new lift takes effect only at the next refresh.
            if (refresh) {
                refresh();
            }
        }
    }
}
