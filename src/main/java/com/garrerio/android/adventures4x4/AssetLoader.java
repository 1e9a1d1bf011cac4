/*
 * Loads PNG images from the app's assets and keeps them in two maps keyed by bare file name: plain
 * regions from whole folders, and tiled regions read from animation definitions. Each image gets
 * an atlas of its own, sized from the PNG header, so no packing is done. Callers load packs or
 * animations first and look names up afterwards; an unknown name, or one looked up before its
 * load, gives null. Since the keys hold no folder, a later image with the same file name replaces
 * the earlier one.
 */
package com.garrerio.android.adventures4x4;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Images looked up by file name. A pack is an asset folder of PNG images, each loaded into its own
 * atlas as one region. An animation is a .def.xml file whose animation tag names an image in the
 * same folder and its columns, rows and frames; it is looked up by the image's name.
 */
public final class AssetLoader {
	/**
	 * Folder under gfx/ used by loadAssets; the no-argument constructor leaves it null, and the
	 * path then reads gfx/null/<name> until it is set.
	 */
	public String root;
	private final HashMap<String, org.andengine.opengl.c.d.b> regions = new HashMap<String, org.andengine.opengl.c.d.b>();
	/**
	 * Keyed by the animation tag's image attribute, not by the .def.xml file name.
	 */
	private final HashMap<String, AtlasEntry> atlasEntries = new HashMap<String, AtlasEntry>();

	public AssetLoader(String root) {
		this.root = root;
	}

	public AssetLoader() {
	}

	/**
	 * Loads the pack gfx/<root>/<name>. Returns false when there is no such pack.
	 */
	public boolean loadAssets(org.andengine.e.a.b activity, String name) {
		return loadAssetFile(activity, "gfx/" + root + "/" + name, org.andengine.opengl.c.f.c);
	}

	/**
	 * Loads every PNG image in the asset folder path. Returns false when it holds none.
	 */
	public boolean loadAssetFile(org.andengine.e.a.b activity, String path, org.andengine.opengl.c.f options) {
		String[] files;
		try {
			// AssetManager.list gives the names inside the folder, not full paths; an IOException
			// ends the call with false before b.a is touched.
			files = activity.getAssets().list(path);
		} catch (IOException e) {
			return false;
		}
		boolean loaded = false;
		// The value read from b.a() is passed back to b.a after the loop, so what it held before
		// this call is restored; inside the loop path + "/" is set and the region calls get only
		// the bare file name.
		String basePath = org.andengine.opengl.c.a.a.b.a();
		org.andengine.opengl.c.a.a.b.a(path + "/");
		for (String file : files) {
			// The suffix test is case-sensitive, so a file named "sky.PNG" is skipped and does not
			// count toward the result.
			if (file.endsWith(".png")) {
				org.andengine.opengl.c.a.a.a_2 atlas = newAtlas(activity, path + "/" + file, options);
				regions.put(file, org.andengine.opengl.c.a.a.b.a(atlas, activity, file));
				atlas.g();
				// One PNG is enough for true; a folder holding only other files gives false.
				loaded = true;
			}
		}
		org.andengine.opengl.c.a.a.b.a(basePath);
		return loaded;
	}

	public void loadTexturePack(org.andengine.e.a.b activity, String path) {
		loadAssetFile(activity, path, org.andengine.opengl.c.f.c);
	}

	/**
	 * Reads base + file, an animation tag with image, columns, rows and frames, and keeps the image
	 * as a tiled region under the image's name. The region factory's base path must be base.
	 */
	public void loadAnimation(org.andengine.e.a.b activity, String base, String file) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// base and file are joined with no separator, so base must end with "/", e.g.
			// "gfx/anim/" and "car.def.xml".
			parser.setInput(activity.getAssets().open(base + file), "UTF-8");
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// Only tags named animation are read; every other event is stepped over by
				// parser.next(), and several animation tags give several entries.
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("animation")) {
					String image = parser.getAttributeValue(null, "image");
					AtlasEntry entry = new AtlasEntry();
					// A missing or non-numeric attribute makes parseInt throw
					// NumberFormatException, which neither catch below takes, so it leaves the
					// method.
					entry.columns = Integer.parseInt(parser.getAttributeValue(null, "columns"));
					entry.rows = Integer.parseInt(parser.getAttributeValue(null, "rows"));
					entry.frameCount = Integer.parseInt(parser.getAttributeValue(null, "frames"));
					org.andengine.opengl.c.a.a.a_2 atlas = newAtlas(activity, base + image, org.andengine.opengl.c.f.c);
					// The region is split into columns × rows cells and frameCount is only stored:
					// columns 4, rows 2, frames 6 gives 8 cells with frameCount 6.
					entry.region = new org.andengine.opengl.c.d.TiledTextureRegion(org.andengine.opengl.c.a.a.b.a(atlas, activity, image), entry.columns, entry.rows);
					atlas.g();
					atlasEntries.put(image, entry);
				}
				parser.next();
			}
		} catch (IOException e) {
			// On an I/O or parse error the stack trace is printed, and entries already put stay in
			// the map.
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The region of the image with this file name, or null when no pack held it.
	 */
	public org.andengine.opengl.c.d.b getRegion(String name) {
		return regions.get(name);
	}

	/**
	 * Null when no animation with that image attribute has been loaded.
	 */
	public AtlasEntry getAtlasEntry(String name) {
		return atlasEntries.get(name);
	}

	/**
	 * An atlas the size of the PNG image at asset path (its width and height sit at bytes 16-23).
	 */
	private static org.andengine.opengl.c.a.a.a_2 newAtlas(org.andengine.e.a.b activity, String path, org.andengine.opengl.c.f options) {
		// These stay 1 × 1 when reading the header fails.
		int width = 1, height = 1;
		try {
			InputStream in = activity.getAssets().open(path);
			DataInputStream data = new DataInputStream(in);
			// A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and
			// 4-byte type, so width and height are the next two big-endian ints, which readInt
			// reads; a 256 × 128 image gives a 256 × 128 atlas.
			data.skipBytes(16);
			width = data.readInt();
			height = data.readInt();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new org.andengine.opengl.c.a.a.a_2(activity.w(), width, height, options);
	}
}
