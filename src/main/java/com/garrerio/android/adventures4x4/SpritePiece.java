/*
 * One piece of a PieceSheet: a position, a shape type and an image file name built from the base
 * name.
 */
package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

public final class SpritePiece
{
  final PieceSheet sheet;
  public Vector2 position;
  String imageName;
  public int shapeType;

  public SpritePiece(PieceSheet sheet, float x, float y, int pieceNumber, String baseName, int shapeType)
  {
    this.sheet = sheet;
    position = new Vector2(x, y);
    // For example, base "truck" and piece 2 give "truck_piece2.png".
    imageName = (baseName + "_piece" + pieceNumber + ".png");
    this.shapeType = shapeType;
  }
}
