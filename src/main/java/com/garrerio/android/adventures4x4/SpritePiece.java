package com.garrerio.android.adventures4x4;

import com.badlogic.gdx.math.Vector2;

public final class SpritePiece
{
  final PieceSheet sheet;
  public Vector2 position;
  String imageName;
  public int pieceIndex;

  public SpritePiece(PieceSheet sheetName, float x, float y, int pieceNumber, String baseName, int index)
  {
    sheet = sheetName;
    position = new Vector2(x, y);
    imageName = (baseName + "_piece" + pieceNumber + ".png");
    pieceIndex = index;
  }
}
