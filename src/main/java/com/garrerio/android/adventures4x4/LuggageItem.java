/*
 * Plain state holder for one luggage item during a level run; only the scene and itemId are set by
 * the constructor, the rest afterwards.
 */
package com.garrerio.android.adventures4x4;

/**
 * One accessory taken along in the vehicle's luggage (ProfileSettingInt luggage&lt;slot&gt; holds its
 * itemId). It is shown in an ItemContainerSprite on the HUD; a tap while driving uses it.
 */
final class LuggageItem
{
	final LevelScene scene;
	final int itemId;
	int slot;
	ItemContainerSprite container;
	/**
	 * ItemContainerSprite calls c(false) on this icon when the item is used, so it must be set
	 * before the first tap.
	 */
	org.andengine.c.f.e icon;
	org.andengine.c.f.e badMarker;
	/** Used in this run. */
	boolean used;
	/** Already taken off the stock (AccCount) for this run. */
	boolean consumed;

	LuggageItem(LevelScene scene, org.andengine.e.a.b activity, int itemId, AssetLoader textures)
	{
		this.scene = scene;
		this.itemId = itemId;
	}
}
