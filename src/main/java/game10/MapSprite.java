/*
 * Wraps an item icon as a category 9 item. Power is the item id plus an offset, and drawing uses
 * the cached icon or an animated placeholder.
 */
package game10;

public final class MapSprite
  extends Item2
{
  public MapSprite(short paramShort1, short paramShort2, int paramInt)
  {
    power = ((short)(paramShort2 + paramInt));
    iconId = paramShort1;
    itemId = paramShort2;
    category = 9;
    // Row is 6 only for an offset of exactly 1500, otherwise 0.
    if (paramInt == 1500) row = 6; else {
      row = 0;
    }
  }
  
  public final void drawScaled(ScreenGraphics paramScreenGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    ImageCursor localImageCursor;
    if (((localImageCursor = getSprite()) != null) && (localImageCursor.source != null)) {
      paramScreenGraphics.drawImage(localImageCursor.source, paramInt1, paramInt2, 3);
    }
    else {
      HudPanel.sprite08.drawFrame(GameState2.frameCounter % HudPanel.sprite08.frameCount, paramInt1, paramInt2, 0, 3, paramScreenGraphics);
    }
  }
  
  public final ImageCursor getSprite() { return SpriteCache.find(iconId, SpriteCache.itemSheet, (short)4500); }
}
