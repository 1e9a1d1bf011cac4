/*
 * Named group of SpritePiece entries.
 */
package com.garrerio.android.adventures4x4;

import java.util.ArrayList;

public final class PieceSheet
{
  String baseName;
  ArrayList<SpritePiece> pieces = new ArrayList<>();

  public PieceSheet(String name) {
    // Drops the last four characters, so "truck.png" becomes "truck". A name shorter than four
    // characters throws.
    baseName = name.substring(0, name.length() - 4);
  }
}
