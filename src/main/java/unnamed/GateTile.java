/*
 * Draws a map tile, with an optional indicator sprite on top chosen by state: 0 draws it on each
 * render, 1 blinks it on a 200-frame cycle of GameState2.frameCount, and negative values draw
 * none. The tile image comes from the catalog entry for tileType, except that types 259 and 263
 * use one gate image shared by all instances while WorldScreen.gateFlag is false.
 */
package unnamed;

public final class GateTile extends MapObject 
{
   public GateTile(short x, short y, int drawW, int drawH, int[][] data, byte drawSize)
   {
      super(x, y, drawW, drawH, data, drawSize);
      layer = 0;
   }

   public final void setPosition(int offX, int offY)
   {
      screenX = offX;
      sortY = screenY = offY;
   }

   public byte state = -1;
   private AnimatedSprite gateAnimation;
   /**
    * Used only in state 1: 0 while the sprite is drawn on every call, 1 while it only flashes.
    */
   private byte phase = 0;
   public final void render(Graphics2 g)
   {
         ProgressCounter tile = getTile();
         if (state >= 0)
         {
            switch (state)
            {
               case 0:
               {
                  // The first render in state 0 only creates the sprite; drawing starts with the
                  // next call.
                  if (gateAnimation == null)
                     gateAnimation = new AnimatedSprite(391, 28, 13);
                  else
                     gateAnimation.drawFrame(0, screenX + drawOffsetX + 11, screenY + drawOffsetY + 14, 0, 3, g);
                }
               break;
               case 1:
               {//Steady until frame 140 of each 200-frame cycle, then only flashes at 190 and 195
                  if (gateAnimation == null)
                     gateAnimation = new AnimatedSprite(391, 28, 13);
                  else
                  {
                     if (phase == 0)
                     {
                        gateAnimation.drawFrame(0, screenX + drawOffsetX + 11, screenY + drawOffsetY + 14, 0, 3, g);
                        // The switch needs render to run on that exact frame: frameCount 340 gives
                        // 340 % 200 = 140.
                        if ((GameState2.frameCount % 200) == 140)
                           phase = 1;
                     }
                     else
                     {
                        if ((GameState2.frameCount % 200) == 190 || (GameState2.frameCount % 200) == 195)
                           gateAnimation.drawFrame(0, screenX + drawOffsetX + 11, screenY + drawOffsetY + 14, 0, 3, g);
                        // Back to steady at 199, so each cycle draws the sprite steadily up to
                        // frame 140.
                        if ((GameState2.frameCount % 200) == 199)
                           phase = 0;
                     }
                  }
               }
                  break;
            }
         }
         if (!WorldScreen.gateFlag && (tileType == 259 || tileType == 263))
         {//These two tile types draw the shared gate image instead of their own
            // Loaded once and shared; clears() drops it so the next render loads it again.
            if (gateImage == null)
            gateImage = ImageHolder.fromResource("/bg/gate.png");
            g.drawImage(gateImage, screenX + drawOffsetX, screenY + drawOffsetY, 0);
         } else if (tile.source != null)
            g.drawImage(tile.source, screenX + drawOffsetX, screenY + drawOffsetY, 0);
   }


   public final ProgressCounter getTile()
   {
      return CatalogLookup.find(tileType, CatalogLookup.catalog, (short)0);
   }
   
   public static void cinitclone()
   {
   }

   public static void clears()
   {
      gateImage = null;
   }
   
   private static ImageHolder gateImage = null;

   static
   {

         Static.regClass(38);cinitclone();
   }
}
