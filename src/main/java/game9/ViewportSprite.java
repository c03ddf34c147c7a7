/*
 * Holds a positioned map object with a type, image id, offset, point list and group. paint and
 * update do nothing here, and isOnScreen tests the object against Screen.worldView.
 */
package game9;

public class ViewportSprite
  extends Actor
{
  public byte state;
  public byte group;
  public short typeId;
  public short imageId;
  public int[][] points;
  public boolean active = true;
  
  public ViewportSprite() {}
  
  /**
   * Builds an inactive placeholder with no points, image -1 and group -1.
   */
  public ViewportSprite(short type)
  {
    typeId = type;
    points = new int[0][2];
    imageId = -1;
    group = -1;
    offsetX = 0;
    offsetY = 0;
    active = false;
  }
  
  public ViewportSprite(short type, short image, int offX, int offY, int[][] pointList, byte groupId)
  {
    typeId = type;
    imageId = image;
    offsetX = offX;
    offsetY = offY;
    points = pointList;
    group = groupId;
    active = true;
  }
  
  public void paint(ScreenGraphics g) {}
  
  public void update() {}
  
  // loads the sprite size on first use, then tests it against the visible area
  public boolean isOnScreen()
  {
    // The size stays zero until the icon loads, so the load is tried again on later calls; state 1
    // skips it.
    if (((spriteHeight == 0) || (spriteWidth == 0)) && (state != 1))
    {
      AnimState icon;
      if ((icon = IconLoader.load(imageId, IconLoader.objectSet, (short)0)).sprite != null)
      {
        spriteWidth = GameImage.getScaledWidth(icon.sprite.image);
        spriteHeight = GameImage.getScaledHeight(icon.sprite.image);
      }
    }
    // Bounds are padded by a full width and height on each side. With posX 100, offset 0, width 40
    // and view x 200, the right edge is 140, below 200, so the sprite is off screen.
    return (posX + offsetX + spriteWidth >= Screen.worldView.x) && (posX + offsetX - spriteWidth <= Screen.worldView.x + GameCanvas.screenWidth) && (posY + offsetY + spriteHeight >= Screen.worldView.y) && (posY + offsetY - spriteHeight <= Screen.worldView.y + GameCanvas.screenHeight);
  }
}
