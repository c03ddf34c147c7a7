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
   * Placeholder: inactive, with no points, image or group.
   */
  public ViewportSprite(short paramShort)
  {
    typeId = paramShort;
    boolean bool = false;
    points = new int[0][2];
    imageId = -1;
    group = -1;
    offsetX = 0;
    offsetY = 0;
    active = false;
  }
  
  public ViewportSprite(short paramShort1, short paramShort2, int paramInt1, int paramInt2, int[][] paramArrayOfInt, byte paramByte)
  {
    typeId = paramShort1;
    imageId = paramShort2;
    offsetX = paramInt1;
    offsetY = paramInt2;
    points = paramArrayOfInt;
    group = paramByte;
    active = true;
  }
  
  public void paint(ScreenGraphics paramScreenGraphics) {}
  
  public void update() {}
  
  // loads the sprite size on first use, then tests it against the visible area
  public boolean isOnScreen()
  {
    // Size is fetched only while a side is 0 and state is not 1; if the image is not loaded yet,
    // it stays 0 and is retried on the next call.
    if (((spriteHeight == 0) || (spriteWidth == 0)) && (state != 1))
    {
      AnimState localAnimState;
      if ((localAnimState = IconLoader.load(imageId, IconLoader.objectSet, (short)0)).sprite != null)
      {
        spriteWidth = GameImage.getScaledWidth(localAnimState.sprite.image);
        spriteHeight = GameImage.getScaledHeight(localAnimState.sprite.image);
      }
    }
    // The box is widened by the full size on each side. Example: viewX 100, screen 240 wide,
    // posX+offsetX 360, width 30: 330 <= 340, so it counts as visible.
    return (posX + offsetX + spriteWidth >= Screen.current.x) && (posX + offsetX - spriteWidth <= Screen.current.x + GameCanvas.screenWidth) && (posY + offsetY + spriteHeight >= Screen.current.y) && (posY + offsetY - spriteHeight <= Screen.current.y + GameCanvas.screenHeight);
  }
}
