/*
 * A GameItem of category 102 whose constructor sets both ids, the code, the names and the stack
 * limit. drawIcon paints levels of 100 and above as alternating frames from a shared sheet, and
 * levels 0 to 3 from a loaded sprite at fixed offsets. getDropItems returns a one-entry action
 * list chosen by slot and power.
 */
package game6;

public final class ItemEntry2 extends GameItem {
  public ItemEntry2(short v, short shortValue, short code, String wonName, byte max) {
    itemId2 = v;
    
    // The stored id is the given value plus 500, so 7 becomes 507; getIcon looks up the sprite by
    // this offset id.
    itemId = (short) (shortValue + 500);
    
    
    
    itemCode = code;
    
    category = 102;
    
    fullName = baseName = wonName;
    
    maxStack = max;
  }
  
  public final ImageCursor getIcon() {
    return ImageStore.loadSprite(itemId,
    ImageStore.iconSheet,
    (short) 8000);
  }
  
  public static void drawIcon(CanvasPainter canvas, short shortValue, int level, int x, int y,
  int yOffset, int anchor) {
    
    
    
    // Levels from 100 pick a pair of frames: level 103 gives base frame 6, and frameCounter / 6 %
    // 2 switches between frames 6 and 7 every six frames.
    if (level >= 100) {
      
      int t = 0;
      
      t = (level - 100) << 1;
      
      int v = GameState.frameCounter / 6 % 2;
      
      int v2 = 0;
      
      if (anchor == 2) {
        v2 = 4;
      } else {
        v2 = -4;
      }
      
      Cursor.spriteSheet.drawSprite(t + v,
      x + v2,
      y + Cursor.baseY - 57 - yOffset,
      anchor, 33, canvas);
    } else {
      ImageCursor sprite;
      // Nothing is drawn when the sprite or its source image is not loaded.
      if ((sprite = ImageStore.loadSprite(shortValue, 
      ImageStore.iconSheet,
      (short) 8000)) == null || sprite.source == null) {
        return;
      }
      
      
      
      
      
      int v2 = 0;
      
      if (anchor == 2) {
        v2 = 11;
      } else {
        v2 = -11;
      }
      
      // Levels 0 and 3 draw the same way, unshifted and with height stretched by yOffset; levels
      // outside 0 to 3 draw nothing here.
      if (level == 0) {
        
        canvas.drawRegion(sprite.source,
        0,
        0,
        sprite.width,
        sprite.height + yOffset,
        anchor,
        x,
        y + Cursor.baseY, 33);
      }
      
      
      if (level == 1) {
        
        canvas.drawRegion(sprite.source,
        0,
        0,
        sprite.width,
        sprite.height,
        anchor,
        x + v2,
        y + Cursor.baseY - 15 - yOffset, 33);
        
      }
      if (level == 2) {
        
        int v;
        
        // Level 2 shows the top half or the bottom half of the sprite, swapping every six frames.
        v = GameState.frameCounter / 6 % 2;
        
        
        canvas.drawRegion(sprite.source,
        0,
        v * (sprite.height / 2),
        sprite.width,
        sprite.height / 2,
        anchor,
        x + v2,
        y + Cursor.baseY - 23 - yOffset, 33);
        
      }
      if (level == 3) {
        
        
        canvas.drawRegion(sprite.source,
        0,
        0,
        sprite.width,
        sprite.height + yOffset,
        anchor,
        x,
        y + Cursor.baseY, 33);
        
      }
    }
  }
  
  public final ObjectList getDropItems(byte drop) {
    ObjectList out = new ObjectList();
    
    
    // Slot 0 with power 0 gives the menu button; slot 0 with any other power, or any other slot,
    // gives the buy button.
    if (slot == 0) {
      
      
      if (power == 0) {
        out.add(EffectIds.menuButton);
      } else {
        out.add(EffectIds.buyButton);
      }
      
      
    } else {
      out.add(EffectIds.buyButton);
    }
    
    
    return out;
  }
}
