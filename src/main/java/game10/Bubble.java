/*
 * Shows a speech bubble above an anchor point holding wrapped text, an animated icon, or an item,
 * and counts down how long it stays up. One of the three setters picks the content, size and
 * lifetime. drawButtons is then called each frame to paint the bubble, and isExpired is called
 * each tick to count down its lifetime. The static sprites array supplies the corner pieces in
 * slot 0 and the pointer in slot 1.
 */
package game10;

public final class Bubble extends HudPanel {

   private int anchorX;
   private int anchorY;
   private int height;
   public int width;
   private int gap;
   private String[] lines;
   private boolean dismissable;
   private int lifetime;
   // 0 = text, 1 = animated icon, 2 = item
   private byte kind;
   private short iconId;
   private Item2 animation;
   private int[] colors;
   public static GameImage[] sprites;

   public Bubble() {
      this.anchorX = GameCanvas.centerX;
      this.anchorY = GameCanvas.centerY;
      this.dismissable = true;
      this.kind = 0;
      // colors[0] paints the outer rectangles and colors[1] the inner fill drawn over them,
      // leaving a one-pixel border.
      this.colors = new int[]{-13427660, -16788};
   }

   public final void setText(String text, boolean flag) {
      this.dismissable = true;
      this.kind = 0;
      text = text.trim();
      // Width is clamped to 20..100 pixels, so a 150-pixel line wraps at 100 and a 5-pixel line
      // still gets a 20-pixel box.
      this.width = Fonts.regular.textWidth(text);
      if (this.width > 100) {
         this.width = 100;
      } else if (this.width < 20) {
         this.width = 20;
      }

      // A gap of 8 shrinks by 2 per draw (6, 4, 2, 0), so the bubble slides up into place over
      // four frames.
      this.gap = 8;
      this.lines = Fonts.regular.wrapText(text, this.width);
      this.height = this.lines.length * GameState2.lineHeight;
      // Longer messages of three or more lines stay for 160 ticks instead of 100.
      if (this.lines.length <= 2) {
         this.lifetime = 100;
      } else {
         this.lifetime = 160;
      }

   }

   public final void setIcon(short icon) {
      this.dismissable = true;
      this.kind = 1;
      this.width = 22;
      this.height = 22;
      this.gap = 8;
      this.iconId = icon;
      this.lifetime = 200;
   }

   public final void setAnimation(short itemId, byte itemType, short stack) {
      this.dismissable = true;
      this.kind = 2;
      this.width = 22;
      this.height = 22;
      this.gap = 8;
      this.animation = new Item2(itemType, itemId, itemId);
      this.animation.stack = stack;
      this.lifetime = 100;
   }

   public final void drawButtons(ScreenGraphics graphics) {
      if (this.gap > 0) {
         this.gap -= 2;
      }

      ScreenGraphics g = graphics;
      Bubble bubble = this;
      try {
         // Adding the gap lowers the bubble, so it rises as the gap shrinks to zero.
         int top = bubble.anchorY - bubble.height + bubble.gap;
         int left = bubble.anchorX - bubble.width / 2;
         g.setColor(bubble.colors[0]);
         g.fillRect(left - 3, top, bubble.width + 6, bubble.height);
         g.fillRect(left, top - 3, bubble.width, bubble.height + 6);
         g.setColor(bubble.colors[1]);
         g.fillRect(left, top - 2, bubble.width, bubble.height + 4);
         g.fillRect(left - 2, top, bubble.width + 4, bubble.height);
         // rounded corners
         g.drawRegion(sprites[0], 0, 0, 3, 3, 0, left - 3, top - 3, 0);
         g.drawRegion(sprites[0], 0, 3, 3, 3, 0, left + bubble.width, top - 3, 0);
         g.drawRegion(sprites[0], 0, 9, 3, 3, 0, left - 3, top + bubble.height, 0);
         g.drawRegion(sprites[0], 0, 6, 3, 3, 0, left + bubble.width, top + bubble.height, 0);
         // pointer below the bubble
         g.drawImage(sprites[1], left + bubble.width / 2 - 3, top + bubble.height + 2, 0);
         if (bubble.kind == 0) {
            if (bubble.lines == null) {
               return;
            }

            for(int i = 0; i < bubble.lines.length; ++i) {
               Fonts.regular.drawText(g, bubble.lines[i], left + bubble.width / 2, top + 1 + i * GameState2.lineHeight, 2);
            }

         } else {
            if (bubble.kind == 1) {
               ImageCursor cursor;
               // A columns value of -1 marks an icon not yet measured; its frame count becomes the
               // image height divided by 24.
               if ((cursor = SpriteCache.getSprite(bubble.iconId, SpriteCache.bank, (short)9000)).source != null && cursor.columns == -1
                     && cursor.source != null) {
                  cursor.width = (short)GameImage.scaledWidth(cursor.source.image);
                  cursor.height = (short)GameImage.scaledHeight(cursor.source.image);
                  cursor.columns = (short)(cursor.height / 24);
               }

               // frames are stacked vertically, 24x24 each
               int frame;
               // If columns is still -1 the modulus would be 0, so 1 is used to avoid division by
               // zero.
               if ((frame = cursor.columns + 1) == 0) {
                  frame = 1;
               }

               // Each frame shows for 8 ticks. For a 48-pixel image, columns is 2 and the modulus
               // is 3, so step 2 is clamped to frame 1, which holds twice as long.
               if ((frame = GameState2.frameCounter / 8 % frame) >= cursor.columns) {
                  frame = cursor.columns - 1;
               }

               g.drawRegion(cursor.source, 0, frame * 24, 24, 24, 0, left + bubble.width / 2, top + bubble.height / 2, 3);
            } else if (bubble.kind == 2 && bubble.animation != null) {
               bubble.animation.drawAt(g, left + bubble.width / 2, top + bubble.height / 2, 22, (byte)0);
            }

         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void setPosition(int x, int y) {
      this.anchorX = x;
      this.anchorY = y;
   }

   public final boolean isExpired() {
      // Decrements on every call, so this doubles as the tick counter and must be called once per
      // update.
      --this.lifetime;
      return this.lifetime <= 0 && this.dismissable;
   }

   public static void cinitclone() {
      sprites = new GameImage[2];
   }

   public static void clears() {
      sprites = null;
   }

   static {
      Static.regClass(4);
      cinitclone();
   }
}
