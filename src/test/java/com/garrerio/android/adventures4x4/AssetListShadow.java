/*
 * Replaces AssetManager's native listing in Robolectric runs for SDK 34 and up. Each entry is cut
 * to its first path segment and duplicates are dropped, so code that lists asset folders sees
 * folder names.
 */
package com.garrerio.android.adventures4x4;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Stands in for the host's asset listing: Robolectric lists an asset folder of the packaged
 * resources with the files of its sub folders ("1000_training/manifest.xml") instead of the sub
 * folder's name, as a device does ("1000_training"). Registered for every run in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		// A null listing passes through unchanged.
		if (names == null)
			return null;
		// A LinkedHashSet keeps first-seen order while merging, e.g. "1000_training/manifest.xml"
		// and "1000_training/t0.xml" into a single "1000_training".
		Set<String> entries = new LinkedHashSet<String>();
		for (String name : names)
			entries.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		return entries.toArray(new String[0]);
	}
}
