/*
 * Draws the bottom row of soft-key buttons, routes key and pointer input to up to six ActionButton
 * slots, and provides static helpers that draw tiled frames, panels, scroll bars, cards and
 * outlined or shadowed text. The instance methods read shared state from GameState2 and
 * GameCanvas: dialog, overlay, lock, key and touch flags, screen size and bar metrics. The helpers
 * draw from static image arrays and color tables. Some arrays load on first use: backgroundTiles,
 * backgroundImagesC, the paper and law tiles, and BattleScreen.infoImage. When panelTiles,
 * cardTiles or barTiles is null, the helpers draw plain boxes or a simpler frame instead. Class
 * initialization fills the color tables through cinitclone, and clears sets every static field
 * back to null or zero.
 */
package game10;

/**
 * Instances carry the per-screen buttons. drawButtonRow, handleKeyButtons and drawSideTabs are
 * final, while the draw, key, pointer and event hooks can be overridden.
 */
public class HudPanel {
   /**
    * The three bottom-row buttons that drawButtonRow draws and that handleKeyInput and
    * handlePointerInput activate. A null slot is skipped everywhere, so a screen sets only the
    * buttons it needs.
    */
   public ActionButton leftButton;
   public ActionButton rightButton;
   public ActionButton middleButton;
   /**
    * These three slots are read only by handleKeyButtons and are never drawn by this class.
    */
   public ActionButton menuButton;
   public ActionButton altButton;
   public ActionButton actionButton;
   /**
    * cinitclone sets these to 130 and 154 and clears sets them to 0. drawSideTab uses its own
    * literal 154 for the tab height.
    */
   public static int panelWidth;
   public static int panelHeight;
   public static GameImage image01;
   public static GameImage image02;
   public static GameImage image03;
   public static GameImage image04;
   public static GameImage image05;
   public static GameImage image06;
   public static GameImage image07;
   public static GameImage image08;
   public static GameImage image09;
   public static GameImage image10;
   public static GameImage image11;
   public static GameImage image12;
   public static GameImage image13;
   public static GameImage image14;
   public static GameImage image15;
   public static GameImage image16;
   public static GameImage image17;
   public static GameImage image18;
   public static GameImage image19;
   public static GameImage image20;
   public static GameImage image21;
   public static GameImage image22;
   public static GameImage image23;
   public static GameImage image24;
   /**
    * Source for drawHeaderBar when the height is at most 36, and for drawSmallFrame, which copies
    * from offset (2,2).
    */
   public static GameImage frameImage;
   public static GameImage image25;
   public static GameImage image26;
   public static GameImage image27;
   public static GameImage image28;
   public static GameImage image29;
   public static GameImage image30;
   public static GameImage image31;
   public static GameImage image32;
   public static GameImage image33;
   public static GameImage image34;
   public static GameImage image35;
   public static GameImage image36;
   public static GameImage image37;
   public static GameImage image38;
   public static GameImage image39;
   public static GameImage image40;
   public static GameImage image41;
   public static GameImage image42;
   /**
    * Drawn centred by the fallback branch of drawTabPanel when cardTiles is null.
    */
   public static GameImage iconImage;
   public static GameImage image43;
   public static GameImage image44;
   public static GameImage image45;
   public static GameImage image46;
   public static GameImage image47;
   /**
    * Default eight-tile set for drawScrollBar: indices 0 to 2 are the outer side strip, 3 and 4
    * the inner side caps, 5 and 6 the top and bottom edges, and 7 the inner side strip.
    */
   public static GameImage[] tileSet01;
   public static GameImage[] tileSet02;
   /**
    * Tile set for drawLargeFrame and drawCornerFrame, indexed up to 25. When it is null, both
    * methods fall back to drawDialogFrame.
    */
   public static GameImage[] panelTiles;
   /**
    * drawSideTabs uses indices 1, 2, 4, 6 and 7; when this is null it draws drawScrollBar instead.
    */
   public static GameImage[] barTiles;
   /**
    * Card frame tiles, indexed up to 17, for drawTabPanel and drawSideTab. When null, drawTabPanel
    * uses flat boxes and drawSideTab draws nothing unless lowDetail is set.
    */
   public static GameImage[] cardTiles;
   /**
    * Nine 36-pixel nine-slice tiles, loaded from /interface/bgb0..8.png on the first
    * non-low-detail call to drawBackgroundPanel.
    */
   public static GameImage[] backgroundTiles;
   /**
    * Same layout as backgroundTiles but with 46-pixel tiles from /interface/bgc0..8.png, used by
    * drawBackgroundPanelAlt.
    */
   private static GameImage[] backgroundImagesC;
   public static GameImage[] tileSet03;
   public static GameImage[] tileSet04;
   public static GameImage[] tileSet05;
   /**
    * Replaces tileSet01 in drawScrollBar when the style equals selectedStyle. It is filled by
    * loadPaperTiles together with lawTiles.
    */
   private static GameImage[] paperImages;
   public static GameImage[] lawTiles;
   public static GameImage[] tileSet06;
   public static AnimatedSprite sprite01;
   public static AnimatedSprite sprite02;
   public static AnimatedSprite sprite03;
   public static AnimatedSprite sprite04;
   /**
    * Holds four corner frames for each tileColors row. Row n uses frames 4n to 4n+3, drawn at the
    * top-left, bottom-left, top-right and bottom-right corners.
    */
   public static AnimatedSprite cardCornerSprites;
   /**
    * drawSlotCard draws frames 0 to 3 for slotStyle 1 and frames 4 to 7 for slotStyle 3.
    */
   public static AnimatedSprite cornerSprites;
   public static AnimatedSprite sprite05;
   public static AnimatedSprite sprite06;
   public static AnimatedSprite sprite07;
   public static AnimatedSprite sprite08;
   public static AnimatedSprite sprite09;
   public static AnimatedSprite sprite10;
   public static AnimatedSprite sprite11;
   public static AnimatedSprite sprite12;
   public static AnimatedSprite sprite13;
   public static AnimatedSprite sprite14;
   public static AnimatedSprite sprite15;
   public static AnimatedSprite sprite16;
   public static AnimatedSprite sprite17;
   public static AnimatedSprite sprite18;
   public static AnimatedSprite sprite19;
   public static AnimatedSprite sprite20;
   public static AnimatedSprite sprite21;
   public static AnimatedSprite sprite22;
   public static AnimatedSprite sprite23;
   public static AnimatedSprite sprite24;
   public static AnimatedSprite sprite25;
   public static AnimatedSprite sprite26;
   public static AnimatedSprite sprite27;
   public static AnimatedSprite sprite28;
   public static AnimatedSprite sprite29;
   public static AnimatedSprite sprite30;
   public static AnimatedSprite sprite31;
   public static AnimatedSprite sprite32;
   public static AnimatedSprite sprite33;
   public static AnimatedSprite sprite34;
   public static AnimatedSprite sprite35;
   public static AnimatedSprite sprite36;
   public static AnimatedSprite sprite37;
   public static AnimatedSprite sprite38;
   public static AnimatedSprite sprite39;
   public static AnimatedSprite sprite40;
   public static AnimatedSprite sprite41;
   public static AnimatedSprite sprite42;
   public static AnimatedSprite sprite43;
   public static AnimatedSprite sprite44;
   public static AnimatedSprite sprite45;
   public static AnimatedSprite sprite46;
   public static AnimatedSprite sprite47;
   public static AnimatedSprite sprite48;
   public static AnimatedSprite sprite49;
   public static AnimatedSprite sprite50;
   public static AnimatedSprite sprite51;
   public static AnimatedSprite sprite52;
   public static GameImage[] tileSet07;
   public static GameImage[] tileSet08;
   public static GameImage[] tileSet09;
   public static GameImage[] tileSet10;
   public static GameImage[] tileSet11;
   public static GameImage[] tileSet12;
   public static GameImage[] tileSet13;
   public static GameImage[] tileSet14;
   public static GameImage image48;
   public static GameImage image49;
   public static GameImage image50;
   public static GameImage image51;
   /**
    * Holds one 10 by 10 corner that drawCornerBox draws at all four corners with transforms 0, 2,
    * 1 and 7.
    */
   public static GameImage cornerImage;
   /**
    * Has seven rows of {body fill, top-left edge} used by drawSlotCard; an index past the last row
    * is clamped to row 6.
    */
   public static int[][] tileColors;
   /**
    * Has three rows of five colors for drawIndexedCard: [0] left and top edge, [1] right and
    * bottom edge, [2] upper half, [3] lower half, [4] outer outline. drawInsetFrame uses only
    * [2][1].
    */
   public static int[][] frameColors;
   /**
    * Fill colors indexed by the style argument of drawInsetBox, so callers must pass 0 to 5;
    * drawTabPanel passes 5 and drawBackgroundPanel passes 1.
    */
   private static int[] insetColors;
   public static int[] accentColors;
   /**
    * drawScrollBar switches to paperImages when its style equals this value. It is 1 after
    * cinitclone and 0 after clears.
    */
   public static byte selectedStyle;
   /**
    * Font style indices that drawShadowedText steps through to pick the foreground font.
    */
   private static int[] paperOrder;

   /**
    * Calls prepare on every frame, but draws the buttons only when no dialog or overlay is open
    * and input is not locked.
    */
   public void drawButtons(ScreenGraphics g) {
      GameState2.prepare(g);
      if (GameState2.dialog == null && GameState2.overlay == null && !GameState2.input.locked) {
         drawButtonRow(g);
      }
   }

   /**
    * Has the same body as drawButtons, so overriding one of the two leaves the other unchanged.
    */
   public void drawButtonsOverlay(ScreenGraphics g) {
      GameState2.prepare(g);
      if (GameState2.dialog == null && GameState2.overlay == null && !GameState2.input.locked) {
         drawButtonRow(g);
      }
   }

   /**
    * Draws the three slots at fixed bottom-bar centres. The y value screenHeight -
    * defaultBoxHeight/2 + 2 puts a box's centre just above the bottom edge. For example, a
    * 320-pixel screen with a 40-pixel box gives y = 302.
    */
   public final void drawButtonRow(ScreenGraphics g) {
      if (this.leftButton != null) {
         // A button keeps its own position only when both coordinates are positive. A zero or
         // negative value in either one sends it back to the default bottom-left spot.
         if (this.leftButton.posX > 0 && this.leftButton.posY > 0) {
            this.leftButton.render(g, this.leftButton.posX, this.leftButton.posY);
         } else {
            this.leftButton.render(g, GameState2.sideWidth - 3, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2);
         }
      }

      // The right and middle buttons always use the default spots, even if they carry their own
      // coordinates.
      if (this.rightButton != null) {
         this.rightButton.render(g, GameCanvas.screenWidth - GameState2.sideWidth + 3, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2);
      }

      if (this.middleButton != null) {
         this.middleButton.render(g, GameCanvas.centerX, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2);
      }
   }

   /**
    * Empty default hooks for entry, drag and click; this class never calls them itself.
    */
   public void onEnter() {
   }

   public void onDrag(int x, int y) {
   }

   public void onClick(int x, int y) {
   }

   /**
    * Key 5 is checked first, then key 12, then key 13, in an else-if chain, so each call activates
    * at most one button. If key 5 is down but middleButton is null, keys 12 and 13 are not checked
    * that call. The key code is passed to beginKey and endKey before activate runs.
    */
   public void handleKeyInput() {
      if (GameState2.keyState[5]) {
         if (this.middleButton != null) {
            GameState2.beginKey(5);
            GameState2.endKey(5);
            this.middleButton.activate();
            return;
         }
      } else if (GameState2.keyState[12]) {
         if (this.leftButton != null) {
            GameState2.beginKey(12);
            GameState2.endKey(12);
            this.leftButton.activate();
            return;
         }
      } else if (GameState2.keyState[13] && this.rightButton != null) {
         GameState2.beginKey(13);
         GameState2.endKey(13);
         this.rightButton.activate();
      }
   }

   /**
    * Key 5 goes to actionButton. Key 40, or key 12 on touch devices, goes to altButton. Key 41, or
    * key 13 on touch devices, goes to menuButton. The altButton branch passes 40 to beginKey and
    * endKey, and the menuButton branch passes 41, even when touch key 12 or 13 triggered them. For
    * example, with hasTouch set and only key 13 down, menuButton activates and key 41 is passed.
    */
   public final void handleKeyButtons() {
      if (GameState2.isKeyDown(5)) {
         if (this.actionButton != null) {
            GameState2.beginKey(5);
            GameState2.endKey(5);
            this.actionButton.activate();
            return;
         }
      } else if (!GameState2.isKeyDown(40) && (!GameState2.hasTouch || !GameState2.isKeyDown(12))) {
         if ((GameState2.isKeyDown(41) || GameState2.hasTouch && GameState2.isKeyDown(13)) && this.menuButton != null) {
            GameState2.beginKey(41);
            GameState2.endKey(41);
            this.menuButton.activate();
         }
      } else if (this.altButton != null) {
         GameState2.beginKey(40);
         GameState2.endKey(40);
         this.altButton.activate();
         return;
      }
   }

   /**
    * Runs only on touch devices, and all three slots are checked in the same call. A button with
    * its own position uses checkClick. Otherwise a fixed zone is hit-tested: sideWidth*2 wide and
    * barHeight+10 tall, with its top at screenHeight - barHeight - 5. With sideWidth 40, barHeight
    * 30 and a 240 by 320 screen, every zone starts at y=285 and is 40 tall. The left zone covers x
    * 0 to 80, the middle 80 to 160 and the right 160 to 240.
    */
   public void handlePointerInput() {
      if (GameState2.hasTouch) {
         if (this.leftButton != null) {
            if (this.leftButton.hasPosition()) {
               this.leftButton.checkClick();
            } else if (GameState2.hitTest(0, GameCanvas.screenHeight - GameState2.barHeight - 5, GameState2.sideWidth << 1, GameState2.barHeight + 10)) {
               this.leftButton.activate();
            }
         }

         if (this.rightButton != null) {
            if (this.rightButton.hasPosition()) {
               this.rightButton.checkClick();
            } else if (GameState2.hitTest(GameCanvas.screenWidth - (GameState2.sideWidth << 1), GameCanvas.screenHeight - GameState2.barHeight - 5, GameState2.sideWidth << 1, GameState2.barHeight + 10)) {
               this.rightButton.activate();
            }
         }

         if (this.middleButton != null) {
            if (this.middleButton.hasPosition()) {
               this.middleButton.checkClick();
            } else if (GameState2.hitTest(GameCanvas.centerX - GameState2.sideWidth, GameCanvas.screenHeight - GameState2.barHeight - 5, GameState2.sideWidth << 1, GameState2.barHeight + 10)) {
               this.middleButton.activate();
            }
         }
      }
   }

   // Out-of-range values go to the nearer bound, or to the opposite bound when preserve is set.
   public static int clampIndex(int index, int max, boolean preserve) {
      // With max 5: index -1 gives 0, or 5 when preserve is set. Index 7 gives 5, or 0 when
      // preserve is set. Values from 0 to 5 are returned unchanged.
      if (index < 0) {
         if (!preserve) {
            index = 0;
            return index;
         }
      } else {
         if (index <= max) {
            return index;
         }

         if (preserve) {
            index = 0;
            return index;
         }
      }

      index = max;
      return index;
   }

   public static void drawHeaderBar(ScreenGraphics g, int x, int y, int width, int height) {
      // Widths below 76 are raised to 76, so the bar is never narrower than the source art.
      if (width < 76) {
         width = 76;
      }

      // Bars taller than 36 use the 45-pixel art from /infonew.png, loaded into
      // BattleScreen.infoImage on first use. Shorter bars use the 36-pixel frameImage.
      if (height > 36) {
         if (BattleScreen.infoImage == null) {
            BattleScreen.infoImage = ImageLoader.load("/infonew.png");
         }

         // At exactly 76 wide, two 38-pixel halves are joined, taken from source columns 0 and 54.
         if (width == 76) {
            g.drawRegion(BattleScreen.infoImage, 0, 0, 38, 45, 0, x, y, 0);
            g.drawRegion(BattleScreen.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
         } else {
            // Wider bars draw a 74-pixel right cap flush with the right edge, then a left piece of
            // width - 74 pixels, capped at 74. At width 100 the cap starts at x+26 and the left
            // piece is 26 wide, so they meet. The two pieces together cover at most 148 pixels.
            g.drawRegion(BattleScreen.infoImage, 18, 0, 74, 36, 0, x + width - 74, y, 0);
            width -= 74;
            if (width > 74) {
               width = 74;
            }

            g.drawRegion(BattleScreen.infoImage, 0, 0, width, 36, 0, x, y, 0);
         }
      } else if (width == 76) {
         g.drawImage(frameImage, x, y, 0);
      } else {
         g.drawRegion(frameImage, 2, 0, 74, 36, 0, x + width - 74, y, 0);
         width -= 74;
         if (width > 74) {
            width = 74;
         }

         g.drawRegion(frameImage, 0, 0, width, 36, 0, x, y, 0);
      }
   }

   /**
    * Clips the request to 72 by 32 and copies that region of frameImage; larger sizes are cropped,
    * not scaled.
    */
   public static void drawSmallFrame(ScreenGraphics g, int x, int y, int width, int height) {
      if (width > 72) {
         width = 72;
      }

      if (height > 32) {
         height = 32;
      }

      g.drawRegion(frameImage, 2, 2, width, height, 0, x, y, 0);
   }

   public static void drawSlotCard(ScreenGraphics g, int x, int y, int width, int height, byte slotStyle, int index) {
      // Only the upper bound is clamped, and the narrowing cast to byte is applied to it.
      if (index >= tileColors.length) {
         index = (byte)(tileColors.length - 1);
      }

      // Each tileColors row owns four consecutive frames in cardCornerSprites, so row 2 uses
      // frames 8 to 11.
      int cornerBase = index << 2;
      if (slotStyle == 1) {
         // Styles 1 and 3 first paint a halo one pixel larger on each side, built from three
         // overlapping rectangles that leave the corners for the corner sprites. Styles 0 and 2
         // have no halo.
         g.setColor(-330796);
         g.fillRect(x + 1, y - 1, width - 1, height + 3);
         g.fillRect(x, y, width + 1, height + 1);
         g.fillRect(x - 1, y + 1, width + 3, height - 1);
         cornerSprites.draw(0, x - 2, y - 2, 0, 0, g);
         cornerSprites.draw(1, x - 2, y + height - 3, 0, 0, g);
         cornerSprites.draw(2, x + width - 3, y - 2, 0, 0, g);
         cornerSprites.draw(3, x + width - 3, y + height - 3, 0, 0, g);
      } else if (slotStyle == 3) {
         g.setColor(-727269);
         g.fillRect(x + 1, y - 1, width - 1, height + 3);
         g.fillRect(x, y, width + 1, height + 1);
         g.fillRect(x - 1, y + 1, width + 3, height - 1);
         cornerSprites.draw(4, x - 2, y - 2, 0, 0, g);
         cornerSprites.draw(5, x - 2, y + height - 3, 0, 0, g);
         cornerSprites.draw(6, x + width - 3, y - 2, 0, 0, g);
         cornerSprites.draw(7, x + width - 3, y + height - 3, 0, 0, g);
      }

      // The body is two crossed rectangles that leave a 4-pixel notch at each corner for the
      // corner sprites. For example, x=10, y=10 and a 20 by 20 size gives (14,10,13,21) and
      // (10,14,21,13).
      g.setColor(tileColors[index][0]);
      g.fillRect(x + 4, y, width - 7, height + 1);
      g.fillRect(x, y + 4, width + 1, height - 7);
      // Only the top and left edges get the edge color here; style 2 adds the bottom and right
      // edges after the corners.
      g.setColor(tileColors[index][1]);
      g.fillRect(x + 4, y, width - 7, 1);
      g.fillRect(x, y + 4, 1, height - 7);
      // In style 2, the bottom and right lines are drawn after the corner sprites, so they paint
      // over the sprites where they overlap.
      if (slotStyle == 2) {
         cardCornerSprites.draw(cornerBase + 2, x + width - 3, y - 2, 0, 0, g);
         cardCornerSprites.draw(cornerBase + 3, x + width - 3, y + height - 3, 0, 0, g);
         cardCornerSprites.draw(cornerBase, x - 2, y - 2, 0, 0, g);
         cardCornerSprites.draw(cornerBase + 1, x - 2, y + height - 3, 0, 0, g);
         g.setColor(tileColors[index][1]);
         g.fillRect(x + 1, y + height, width - 1, 1);
         g.fillRect(x + width, y + 1, 1, height - 1);
      } else {
         cardCornerSprites.draw(cornerBase + 2, x + width - 3, y - 2, 0, 0, g);
         cardCornerSprites.draw(cornerBase + 3, x + width - 3, y + height - 3, 0, 0, g);
         cardCornerSprites.draw(cornerBase, x - 2, y - 2, 0, 0, g);
         cardCornerSprites.draw(cornerBase + 1, x - 2, y + height - 3, 0, 0, g);
      }
   }

   /**
    * Fills the rectangle and adds one-pixel lines outside each side, stopping one pixel short of
    * the corners, so the box has clipped corners and reaches one pixel past x, y and the far
    * edges.
    */
   public static void drawInsetFrame(ScreenGraphics g, int x, int y, int width, int height) {
      g.setColor(frameColors[2][1]);
      g.fillRect(x, y, width, height);
      g.fillRect(x - 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y - 1, width - 2, 1);
      g.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y + height, width - 2, 1);
   }

   /**
    * Uses the same clipped-corner outline as drawInsetFrame, then splits the inside into two color
    * bands and draws bevel edges. With height 20, the upper band covers rows y+1 to y+9 and the
    * lower band y+10 to y+18; with height 21, the lower band grows to y+19.
    */
   public static void drawIndexedCard(ScreenGraphics g, int x, int y, int width, int height, int colorIndex) {
      // Only the upper bound is clamped, and the narrowing cast to byte is applied to it.
      if (colorIndex >= frameColors.length) {
         colorIndex = (byte)(frameColors.length - 1);
      }

      g.setColor(frameColors[colorIndex][4]);
      g.fillRect(x, y, width, height);
      g.fillRect(x - 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y - 1, width - 2, 1);
      g.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y + height, width - 2, 1);
      g.setColor(frameColors[colorIndex][2]);
      g.fillRect(x + 1, y + 1, width - 2, height / 2 - 1);
      g.setColor(frameColors[colorIndex][3]);
      g.fillRect(x + 1, y + 1 + height / 2 - 1, width - 2, height - height / 2 - 1);
      g.setColor(frameColors[colorIndex][0]);
      g.fillRect(x, y + 1, 1, height - 2);
      g.fillRect(x + 1, y, width - 2, 1);
      g.setColor(frameColors[colorIndex][1]);
      g.fillRect(x + width - 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y + height - 1, width - 2, 1);
   }

   public static void drawLargeFrame(ScreenGraphics g, int x, int y, int width, int height, int style) {
      // Without panelTiles, falls back to an inset box pulled in by 16 on every side.
      if (panelTiles == null) {
         drawDialogFrame(g, x + 16, y + 16, width - 32, height - 32, style);
      } else {
         int tileBase = 0;
         int step = 36;
         int lastOffset = 72;
         // The style chooses the top-edge tiles: style 0 uses 0 to 2 with a 36-pixel step, style 1
         // uses 22 to 24 and style 2 uses 19 to 21, both with a 32-pixel step. The bottom, sides
         // and inner frame are the same for every style.
         if (style == 1) {
            tileBase = 22;
            step = 32;
            lastOffset = 68;
         } else if (style == 2) {
            tileBase = 19;
            step = 32;
            lastOffset = 68;
         }

         g.drawImage(panelTiles[tileBase], x, y, 0);
         g.drawImage(panelTiles[tileBase + 2], x + width - 36, y, 0);
         // The loop runs count+1 times. The extra pass places one last tile flush against the
         // right corner, which may overlap the previous one. For example, width 200 in style 0
         // gives count 4: tiles at x+36, 72, 108 and 144, then x+128, which meets the right corner
         // at x+164.
         int count = (width - 73) / step + 1;

         int i;
         for (i = 0; i <= count; i++) {
            if (i == count) {
               g.drawImage(panelTiles[tileBase + 1], x + width - lastOffset, y, 0);
            } else {
               g.drawImage(panelTiles[tileBase + 1], x + step + i * step, y, 0);
            }
         }

         // The bottom edge uses a 36-pixel step and count tiles, the last one again butted against
         // the right corner at width - 72.
         count = (width - 73) / 36 + 1;

         for (i = 0; i < count; i++) {
            if (i == count - 1) {
               g.drawImage(panelTiles[7], x + width - 72, y + height - 38, 0);
            } else {
               g.drawImage(panelTiles[7], x + 36 + i * 36, y + height - 38, 0);
            }
         }

         // The side columns use 38-pixel tiles starting at y+36, inset 4 from each edge. The last
         // row is pinned at height - 76, just above the bottom corners.
         i = (height - 36 - 39) / 38 + 1;

         int j;
         for (j = 0; j < i; j++) {
            if (j == i - 1) {
               g.drawImage(panelTiles[3], x + 4, y + height - 76, 0);
               g.drawImage(panelTiles[5], x + width - 4 - 36, y + height - 76, 0);
            } else {
               g.drawImage(panelTiles[3], x + 4, y + 36 + j * 38, 0);
               g.drawImage(panelTiles[5], x + width - 4 - 36, y + 36 + j * 38, 0);
            }
         }

         g.drawImage(panelTiles[4], x + 4, y + height - 38, 0);
         g.drawImage(panelTiles[6], x + width - 36 - 4, y + height - 38, 0);
         // The inner frame is inset 12 horizontally. It starts 22 down, or 26 in style 2, and is
         // 30 shorter than the outer frame in every style.
         int innerX = x + 12;
         int innerY = y + 22;
         if (style == 2) {
            innerY = y + 26;
         }

         height -= 30;
         int innerWidth = width - 24;
         g.drawImage(panelTiles[8], innerX, innerY, 0);
         g.drawImage(panelTiles[10], innerX + innerWidth - 36, innerY, 0);
         count = (innerWidth - 73) / 36 + 1;

         for (j = 0; j < count; j++) {
            if (j == count - 1) {
               g.drawImage(panelTiles[9], innerX + innerWidth - 72, innerY, 0);
               g.drawImage(panelTiles[15], innerX + innerWidth - 72, innerY + height - 36, 0);
            } else {
               g.drawImage(panelTiles[9], innerX + 36 + j * 36, innerY, 0);
               g.drawImage(panelTiles[15], innerX + 36 + j * 36, innerY + height - 36, 0);
            }
         }

         i = (height - 36 - 37) / 36 + 1;

         for (j = 0; j < i; j++) {
            if (j == i - 1) {
               g.drawImage(panelTiles[11], innerX, innerY + height - 72, 0);
               g.drawImage(panelTiles[13], innerX + innerWidth - 36, innerY + height - 72, 0);
            } else {
               g.drawImage(panelTiles[11], innerX, innerY + 36 + j * 36, 0);
               g.drawImage(panelTiles[13], innerX + innerWidth - 36, innerY + 36 + j * 36, 0);
            }
         }

         g.drawImage(panelTiles[12], innerX, innerY + height - 36, 0);
         g.drawImage(panelTiles[14], innerX + innerWidth - 36, innerY + height - 36, 0);
         // The centre is filled after the inner tiles and inset 35, so it slips one pixel under
         // each 36-pixel border tile.
         g.setColor(-530490);
         g.fillRect(innerX + 35, innerY + 35, innerWidth - 70, height - 70);
         // Only style 0 gets a 168-pixel title strip, centred above the frame at y-24: two
         // 24-pixel end caps and five middle tiles.
         if (style == 0) {
            g.drawImage(panelTiles[16], x + width / 2 - 84, y - 24, 0);
            g.drawImage(panelTiles[18], x + width / 2 + 84 - 24, y - 24, 0);

            for (j = 0; j < 5; j++) {
               g.drawImage(panelTiles[17], x + width / 2 - 84 + 24 + j * 24, y - 24, 0);
            }
         }
      }
   }

   public static void drawBackgroundPanel(ScreenGraphics g, int x, int y, int width, int height) {
      // Low-detail mode skips the images and draws a flat two-color box.
      if (GameState2.lowDetail) {
         drawInsetBox(g, x, y, width, height, 1);
      } else {
         // Tiles are loaded once and kept in the static array until clears nulls it.
         if (backgroundTiles == null && !GameState2.lowDetail) {
            backgroundTiles = new GameImage[9];

            for (int i = 0; i < backgroundTiles.length; i++) {
               backgroundTiles[i] = GameImage.loadFromPath("/interface/bgb" + i + ".png");
            }
         }

         g.drawImage(backgroundTiles[0], x, y, 0);
         g.drawImage(backgroundTiles[2], x + width - 36, y, 0);
         // Java division truncates toward zero, so widths from 38 to 108 get one top tile and
         // narrower ones get none. For width 150 there are three tiles, at x+36, x+72 and x+78,
         // the last meeting the right corner at x+114.
         int columns = (width - 73) / 36 + 1;

         int i;
         for (i = 0; i < columns; i++) {
            if (i == columns - 1) {
               g.drawImage(backgroundTiles[1], x + width - 72, y, 0);
               g.drawImage(backgroundTiles[7], x + width - 72, y + height - 36, 0);
            } else {
               g.drawImage(backgroundTiles[1], x + 36 + i * 36, y, 0);
               g.drawImage(backgroundTiles[7], x + 36 + i * 36, y + height - 36, 0);
            }
         }

         // Rows follow the same rule vertically; after the side loop, the bottom corners are drawn
         // and the centre is filled, inset 35 under the borders.
         i = (height - 36 - 37) / 36 + 1;
         int j = 0;

         while (true) {
            if (j >= i) {
               g.drawImage(backgroundTiles[4], x, y + height - 36, 0);
               g.drawImage(backgroundTiles[6], x + width - 36, y + height - 36, 0);
               g.setColor(-1384243);
               g.fillRect(x + 35, y + 35, width - 70, height - 70);
               break;
            }

            if (j == i - 1) {
               g.drawImage(backgroundTiles[3], x, y + height - 72, 0);
               g.drawImage(backgroundTiles[5], x + width - 36, y + height - 72, 0);
            } else {
               g.drawImage(backgroundTiles[3], x, y + 36 + j * 36, 0);
               g.drawImage(backgroundTiles[5], x + width - 36, y + 36 + j * 36, 0);
            }

            j++;
         }
      }
   }

   /**
    * Uses the same nine-slice scheme as drawBackgroundPanel with 46-pixel tiles from the bgc set.
    * The count is (width - 93)/46 + 1, the last piece is pinned at width - 92, and the fill is
    * inset 45.
    */
   public static void drawBackgroundPanelAlt(ScreenGraphics g, int x, int y, int width, int height) {
      if (GameState2.lowDetail) {
         drawInsetBox(g, x, y, width, height, 1);
      } else {
         if (backgroundImagesC == null && !GameState2.lowDetail) {
            backgroundImagesC = new GameImage[9];

            for (int i = 0; i < backgroundImagesC.length; i++) {
               backgroundImagesC[i] = GameImage.loadFromPath("/interface/bgc" + i + ".png");
            }
         }

         g.drawImage(backgroundImagesC[0], x, y, 0);
         g.drawImage(backgroundImagesC[2], x + width - 46, y, 0);
         int columns = (width - 93) / 46 + 1;

         int i;
         for (i = 0; i < columns; i++) {
            if (i == columns - 1) {
               g.drawImage(backgroundImagesC[1], x + width - 92, y, 0);
               g.drawImage(backgroundImagesC[7], x + width - 92, y + height - 46, 0);
            } else {
               g.drawImage(backgroundImagesC[1], x + 46 + i * 46, y, 0);
               g.drawImage(backgroundImagesC[7], x + 46 + i * 46, y + height - 46, 0);
            }
         }

         i = (height - 46 - 47) / 46 + 1;
         int j = 0;

         while (true) {
            if (j >= i) {
               g.drawImage(backgroundImagesC[4], x, y + height - 46, 0);
               g.drawImage(backgroundImagesC[6], x + width - 46, y + height - 46, 0);
               g.setColor(-67617);
               g.fillRect(x + 45, y + 45, width - 90, height - 90);
               break;
            }

            if (j == i - 1) {
               g.drawImage(backgroundImagesC[3], x, y + height - 92, 0);
               g.drawImage(backgroundImagesC[5], x + width - 46, y + height - 92, 0);
            } else {
               g.drawImage(backgroundImagesC[3], x, y + 46 + j * 46, 0);
               g.drawImage(backgroundImagesC[5], x + width - 46, y + 46 + j * 46, 0);
            }

            j++;
         }
      }
   }

   /**
    * Without panelTiles, falls back to drawDialogFrame with style 2.
    */
   public static void drawCornerFrame(ScreenGraphics g, int x, int y, int width, int height) {
      if (panelTiles == null) {
         drawDialogFrame(g, x + 16, y + 16, width - 32, height - 32, 2);
      } else {
         // The fill is drawn first and inset 36, so every border tile is painted on top of it.
         g.setColor(-1926578);
         g.fillRect(x + 36, y + 36, width - 72, height - 72);
         g.drawImage(panelTiles[19], x, y, 0);
         g.drawImage(panelTiles[21], x + width - 36, y, 0);
         // The top row uses tiles 19 to 21 with a 32-pixel step; the last middle tile is pinned at
         // width - 68, against the right corner.
         int count = (width - 73) / 32 + 1;

         int i;
         for (i = 0; i <= count; i++) {
            if (i == count) {
               g.drawImage(panelTiles[20], x + width - 68, y, 0);
            } else {
               g.drawImage(panelTiles[20], x + 32 + (i << 5), y, 0);
            }
         }

         i = (width - 73) / 36 + 1;

         int j;
         for (j = 0; j < i; j++) {
            if (j == i - 1) {
               g.drawImage(panelTiles[7], x + width - 72, y + height - 38, 0);
            } else {
               g.drawImage(panelTiles[7], x + 36 + j * 36, y + height - 38, 0);
            }
         }

         // Side rows step 38 pixels from y+36. Each row also draws tile 25 twice, just left of the
         // right column, at right - 112 and right - 76. This frame has no inner frame.
         j = (height - 36 - 39) / 38 + 1;
         int k = 0;

         while (true) {
            if (k >= j) {
               g.drawImage(panelTiles[4], x + 4, y + height - 38, 0);
               g.drawImage(panelTiles[6], x + width - 36 - 4, y + height - 38, 0);
               break;
            }

            if (k == j - 1) {
               g.drawImage(panelTiles[3], x + 4, y + height - 76, 0);
               g.drawImage(panelTiles[5], x + width - 4 - 36, y + height - 76, 0);
               g.drawImage(panelTiles[25], x + width - 72 - 4 - 36, y + height - 76, 0);
               g.drawImage(panelTiles[25], x + width - 36 - 4 - 36, y + height - 76, 0);
            } else {
               g.drawImage(panelTiles[3], x + 4, y + 36 + k * 38, 0);
               g.drawImage(panelTiles[5], x + width - 4 - 36, y + 36 + k * 38, 0);
               g.drawImage(panelTiles[25], x + width - 72 - 4 - 36, y + 36 + k * 38, 0);
               g.drawImage(panelTiles[25], x + width - 36 - 4 - 36, y + 36 + k * 38, 0);
            }

            k++;
         }
      }
   }

   /**
    * Used as the fallback for the tiled frames. For style 0, it first draws a 168 by 22 title box
    * centred above the frame, then narrows the main box by 10 on each side and shifts its top down
    * by 14.
    */
   private static void drawDialogFrame(ScreenGraphics g, int x, int y, int width, int height, int style) {
      if (style == 0) {
         drawInsetBox(g, x + width / 2 - 84, y - 5 - 16, 168, 22, 1);
         x += 10;
         width -= 20;
         y += 14;
         height -= 18;
      }

      // The style indexes insetColors, so it must be between 0 and 5.
      drawInsetBox(g, x, y, width, height, style);
   }

   /**
    * Tabs are drawn before the main panel, which is then painted over them. Direction 0 puts two
    * tabs behind the top-left, direction 1 puts two behind the bottom-right, and direction 2 puts
    * one on each side.
    */
   public static void drawTabPanel(ScreenGraphics g, int x, int y, int width, int height, int direction) {
      int tabOffset = width;
      // drawSideTab draws side-1 tabs leftward from their x, so with card art the right tabs are
      // anchored at x + width. Without card art the offset is dropped.
      if (cardTiles == null) {
         tabOffset = 0;
      }

      if (direction == 0) {
         drawSideTab(g, x - 14, y - 6, width, 0);
         drawSideTab(g, x - 8, y - 3, width, 0);
      } else if (direction == 1) {
         drawSideTab(g, x + tabOffset + 14, y + 6, width, 1);
         drawSideTab(g, x + tabOffset + 8, y + 3, width, 1);
      } else if (direction == 2) {
         drawSideTab(g, x - 8, y - 3, width, 0);
         drawSideTab(g, x + tabOffset + 8, y + 3, width, 1);
      }

      // Without cardTiles, the panel becomes an inset box (style 5) with the panel title in
      // outlined text and two plain content areas.
      if (cardTiles == null) {
         drawDialogFrame(g, x, y, width, height, 5);
         drawOutlinedText(g, GameText.panelTitle, x + width / 2, y + GameState2.barHeight / 4, 2, 0, 7);
         g.setColor(-7246254);
         g.fillRect(x + 16, y + 24, width - 32, 62);
         g.fillRect(x + 16, y + 98, width - 32, 20);
         g.drawImage(iconImage, x + 20, y + 130, 3);
      } else {
         g.setColor(-2374497);
         g.fillRect(x + 10, y + 10, width - 20, height - 20);
         g.drawImage(cardTiles[0], x, y, 0);
         g.drawImage(cardTiles[2], x + width - 15, y, 0);
         // direction is reused as the count of 38-pixel top and bottom tiles. For width 130 the
         // count is 2: tiles at x+15 and x+53, then a last tile at x+77 that meets the right
         // corner at x+115.
         direction = (width - 30) / 38;

         int i;
         for (i = 0; i <= direction; i++) {
            if (i == direction) {
               g.drawImage(cardTiles[1], x + width - 53, y, 0);
               g.drawImage(cardTiles[7], x + width - 53, y + height - 15, 0);
            } else {
               g.drawImage(cardTiles[1], x + 15 + i * 38, y, 0);
               g.drawImage(cardTiles[7], x + 15 + i * 38, y + height - 15, 0);
            }
         }

         // Side tiles step 40 pixels. Height 154 gives 3 rows at y+15, 55 and 95, then a last row
         // at y+99 against the bottom corner at y+139.
         i = (height - 30) / 40;

         int j;
         for (j = 0; j <= i; j++) {
            if (j == i) {
               g.drawImage(cardTiles[3], x, y + height - 55, 0);
               g.drawImage(cardTiles[5], x + width - 15, y + height - 55, 0);
            } else {
               g.drawImage(cardTiles[3], x, y + 15 + j * 40, 0);
               g.drawImage(cardTiles[5], x + width - 15, y + 15 + j * 40, 0);
            }
         }

         g.drawImage(cardTiles[4], x, y + height - 15, 0);
         g.drawImage(cardTiles[6], x + width - 15, y + height - 15, 0);
         // The decorations after the border sit at fixed offsets from x and y, except the two
         // centred on width/2; they do not scale with height.
         g.drawImage(cardTiles[12], x + width / 2, y + 12, 3);
         g.setColor(-3757444);
         g.fillRect(x + 15, y + 22, width - 30, 66);
         g.fillRect(x + 15, y + 100, width - 32, 16);
         g.setColor(-5995930);
         g.fillRect(x + 16, y + 23, width - 30, 64);
         g.fillRect(x + 16, y + 101, width - 32, 14);
         g.drawImage(cardTiles[13], x + width / 2, y + 94, 3);
         g.drawImage(cardTiles[14], x + 23, y + 130, 3);
         g.drawImage(cardTiles[16], x + 7, y + 93, 0);
         g.drawRegion(cardTiles[16], 0, 0, 6, 46, 2, x + width - 13, y + 93, 0);
         g.drawImage(cardTiles[15], x + 102, y + 145, 3);
         g.drawImage(cardTiles[17], x + 48, y + 144, 3);
      }
   }

   /**
    * Draws a tab 154 pixels tall. Side 0 draws only the top-left, bottom-left and top-right
    * corners, the top edge and the left column. Side 1 draws only the bottom-left, bottom-right
    * and top-right corners, the bottom edge and the right column. The edges it skips are covered
    * by the main panel.
    */
   private static void drawSideTab(ScreenGraphics g, int x, int y, int width, int side) {
      if (GameState2.lowDetail) {
         drawDialogFrame(g, x, y, width, 154, 5);
      } else if (cardTiles != null) {
         int left = x;
         if (side == 0) {
            g.drawImage(cardTiles[0], x, y, 0);
            g.drawImage(cardTiles[4], x, y + 154 - 15, 0);
            g.drawImage(cardTiles[2], x + width - 15, y, 0);
         } else {
            // Side 1 draws leftward from x - 15: the corners first, then bottom tiles at left - 38
            // - i*38, with the last one pinned at left - width + 30.
            left = x - 15;
            g.drawImage(cardTiles[2], left, y, 0);
            g.drawImage(cardTiles[6], left, y + 154 - 15, 0);
            g.drawImage(cardTiles[4], left - width + 15, y + 154 - 15, 0);
         }

         // x is no longer needed as a coordinate, so it is reused as the tile count: first for the
         // horizontal tiles, then as a row index from 0 to 3.
         x = (width - 30) / 38;

         int i;
         for (i = 0; i <= x; i++) {
            if (side == 0) {
               if (i == x) {
                  g.drawImage(cardTiles[1], left + width - 53, y, 0);
               } else {
                  g.drawImage(cardTiles[1], left + 15 + i * 38, y, 0);
               }
            } else if (i == x) {
               g.drawImage(cardTiles[7], left - width + 30, y + 154 - 15, 0);
            } else {
               g.drawImage(cardTiles[7], left - 38 - i * 38, y + 154 - 15, 0);
            }
         }

         // Four fixed side rows match the 154-pixel height: rows at y+15, 55 and 95, then y+99.
         for (x = 0; x <= 3; x++) {
            if (x == 3) {
               if (side == 0) {
                  g.drawImage(cardTiles[3], left, y + 154 - 55, 0);
               } else {
                  g.drawImage(cardTiles[5], left, y + 154 - 55, 0);
               }
            } else if (side == 0) {
               g.drawImage(cardTiles[3], left, y + 15 + x * 40, 0);
            } else {
               g.drawImage(cardTiles[5], left, y + 15 + x * 40, 0);
            }
         }
      }
   }

   /**
    * Draws a fixed-color border under a fill from insetColors[style], inset one pixel on every
    * side.
    */
   private static void drawInsetBox(ScreenGraphics g, int x, int y, int width, int height, int style) {
      g.setColor(-330796);
      g.fillRect(x, y, width, height);
      g.setColor(insetColors[style]);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
   }

   /**
    * Draws the text one pixel down and right with the style-0 font, then the style-7 font on top
    * at x, y.
    */
   public static void drawText(ScreenGraphics g, String text, int x, int y) {
      getFontForStyle(0).drawString(g, text, x + 1, y + 1, 0);
      getFontForStyle(7).drawString(g, text, x, y, 0);
   }

   /**
    * The style argument goes to drawString as its last argument, while anchor selects the
    * foreground font through getFontForStyle.
    */
   public static void drawStyledText(ScreenGraphics g, String text, int x, int y, int style, byte anchor) {
      Fonts.fontShadow.drawString(g, text, x + 1, y + 1, style);
      getFontForStyle(anchor).drawString(g, text, x, y, style);
   }

   public static void drawStyledTextAt(ScreenGraphics g, String text, int x, int y, byte style) {
      Fonts.fontOutline.drawString(g, text, x + 1, y + 1, 2);
      getTextStyle(style).drawString(g, text, x, y, 2);
   }

   public static void drawShadowText(ScreenGraphics g, String text, int x, int y, int style) {
      Fonts.fontShadow.drawString(g, text, x + 1, y + 1, style);
      Fonts.fontPrimary.drawString(g, text, x, y, style);
   }

   /**
    * Draws the outline font at the four orthogonal neighbours, then the foreground font from
    * getTextStyle(color) in the centre.
    */
   public static void drawOutlineText(ScreenGraphics g, String text, int x, int y, int style, int color) {
      Fonts.fontOutline.drawString(g, text, x - 1, y, style);
      Fonts.fontOutline.drawString(g, text, x + 1, y, style);
      Fonts.fontOutline.drawString(g, text, x, y - 1, style);
      Fonts.fontOutline.drawString(g, text, x, y + 1, style);
      getTextStyle(color).drawString(g, text, x, y, style);
   }

   public void drawVerticalBar(ScreenGraphics g, int x, int y, int width, int height) {
      g.setColor(-2458);
      g.fillRect(x, y, width, height);
   }

   /**
    * Styles 0 to 7 map to fonts; any other value, including negatives, returns fontDefault.
    */
   public static Fonts getTextStyle(int style) {
      switch (style) {
         case 0:
         default:
            return Fonts.fontDefault;
         case 1:
            return Fonts.fontBold;
         case 2:
            return Fonts.fontLarge;
         case 3:
            return Fonts.fontItalic;
         case 4:
            return Fonts.fontWide;
         case 5:
            return Fonts.fontNarrow;
         case 6:
            return Fonts.fontCompact;
         case 7:
            return Fonts.fontOutline;
      }
   }

   /**
    * Styles 0 to 8 map to fonts; any other value returns fontPrimary. Callers pass paperOrder
    * entries and the color or outline arguments here.
    */
   public static Fonts getFontForStyle(int style) {
      switch (style) {
         case 0:
         default:
            return Fonts.fontPrimary;
         case 1:
            return Fonts.fontSecondary;
         case 2:
            return Fonts.fontTertiary;
         case 3:
            return Fonts.fontSmallA;
         case 4:
            return Fonts.fontSmallB;
         case 5:
            return Fonts.fontSmallD;
         case 6:
            return Fonts.fontAccent;
         case 7:
            return Fonts.fontShadow;
         case 8:
            return Fonts.fontHighlight;
      }
   }

   /**
    * Draws a framed strip with separate tiles for the edges and caps.
    */
   public static void drawScrollBar(ScreenGraphics g, int x, int y, int width, int height, int style) {
      // In low-detail mode, draws a style-1 slot card using tileColors row 3, inset 4 on each
      // side.
      if (GameState2.lowDetail) {
         drawSlotCard(g, x + 4, y + 4, width - 8, height - 8, (byte)1, 3);
      } else {
         GameImage[] tiles = tileSet01;
         int value = -464704;
         // The style equal to selectedStyle uses paperImages and a different fill color.
         if (style == selectedStyle) {
            // The first call with that style only loads the paper and law tiles and returns
            // without drawing, so the strip first appears on the next frame.
            if (paperImages == null) {
               loadPaperTiles();
               return;
            }

            tiles = paperImages;
            value = -6767646;
         }

         // Even heights grow by one, so the strip may end one pixel lower than asked.
         if (height % 2 == 0) {
            height++;
         }

         g.setColor(value);
         g.fillRect(x, y + 5, width, height - 10);
         value = 15;

         int limit;
         // The top and bottom edges are tiled outward from the centre in 30-pixel pieces, mirrored
         // left and right. After the loop, value is the distance from the centre to the outer end
         // of the last full piece.
         if ((limit = width / 2 - 15) < 0) {
            limit = 0;
         }

         int i;
         for (i = 0; i <= limit; i += 30) {
            g.drawImage(tiles[5], x + width / 2 + i - 15, y + 3, 0);
            g.drawImage(tiles[6], x + width / 2 + i - 15, y + height - 1 - 8, 0);
            if (i != 0) {
               g.drawImage(tiles[5], x + width / 2 - i - 15, y + 3, 0);
               g.drawImage(tiles[6], x + width / 2 - i - 15, y + height - 1 - 8, 0);
            }

            value = i + 15;
         }

         // Any remainder is filled with clipped pieces on both ends. For width 100, limit is 35:
         // full pieces cover the centre ±45, and 5-pixel pieces finish at x and x+100.
         if ((i = (width / 2 - 15) % 30) != 0 && i > 0) {
            g.drawRegion(tiles[5], 0, 0, i, 8, 0, x + width / 2 + value, y + 3, 0);
            g.drawRegion(tiles[6], 0, 0, i, 8, 0, x + width / 2 + value, y + height - 1 - 8, 0);
            g.drawRegion(tiles[5], 0, 0, i, 8, 0, x + width / 2 - value - i, y + 3, 0);
            g.drawRegion(tiles[6], 0, 0, i, 8, 0, x + width / 2 - value - i, y + height - 1 - 8, 0);
         }

         // The inner side strips and caps are drawn only when the strip is at least 20 wide. The
         // right side reuses the left tiles with transform 2 and anchor 24 at x + width.
         if (width >= 20) {
            for (value = 0; value < height - 38; value += 10) {
               g.drawRegion(tiles[7], 0, 0, 8, 10, 2, x + width, y + 19 + value, 24);
            }

            g.drawRegion(tiles[3], 0, 0, 8, 16, 2, x + width, y + 3, 24);
            g.drawRegion(tiles[4], 0, 0, 8, 17, 2, x + width, y + height - 2 - 16, 24);
         }

         if (width >= 20) {
            for (value = 0; value < height - 37; value += 10) {
               g.drawImage(tiles[7], x, y + 19 + value, 0);
            }

            g.drawImage(tiles[3], x, y + 3, 0);
            g.drawImage(tiles[4], x, y + height - 2 - 16, 0);
         }

         // The outer 14-pixel side strips are always drawn, just outside x and x + width, in
         // 10-pixel steps starting 19 below the top.
         for (value = 0; value < height - 37; value += 10) {
            g.drawRegion(tiles[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + value, 24);
         }

         g.drawRegion(tiles[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
         g.drawRegion(tiles[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);

         for (value = 0; value < height - 38; value += 10) {
            g.drawImage(tiles[1], x - 14, y + 19 + value, 0);
         }

         g.drawImage(tiles[0], x - 14, y, 0);
         g.drawImage(tiles[2], x - 14, y + height - 19, 0);
      }
   }

   /**
    * Each call builds new eight-element arrays from the papern and law image sets, replacing any
    * arrays already loaded.
    */
   public static void loadPaperTiles() {
      int i;
      paperImages = new GameImage[8];

      for (i = 0; i < paperImages.length; i++) {
         paperImages[i] = GameImage.loadFromPath("/interface/papern" + i + ".png");
      }

      lawTiles = new GameImage[8];

      for (i = 0; i < lawTiles.length; i++) {
         lawTiles[i] = GameImage.loadFromPath("/interface/law" + i + ".png");
      }
   }

   public final void drawSideTabs(ScreenGraphics g, int x, int y, int width, int height) {
      // Without barTiles, draws drawScrollBar with style 0, grown 4 pixels upward. It uses the
      // paper tiles only if selectedStyle is 0.
      if (barTiles == null) {
         drawScrollBar(g, x, y - 4, width, height + 4, 0);
      } else {
         // Odd widths keep the left and right side pieces symmetric about the centre line x +
         // width/2.
         if (width % 2 == 0) {
            width++;
         }

         int offset;
         // The top outer strip of 10-pixel pieces runs between two 19-pixel end caps; the right
         // cap uses transform 2.
         for (offset = 0; offset < width - 38; offset += 10) {
            g.drawRegion(barTiles[1], 0, 0, 10, 14, 0, x - 2 + 19 + offset, y + 9, 36);
         }

         g.drawRegion(barTiles[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
         g.drawRegion(barTiles[2], 0, 0, 19, 14, 2, x - 2 + width - 19, y + 9, 36);
         g.setColor(-464704);
         g.fillRect(x + 5, y, width - 10, height);
         offset = 15;

         int limit;
         // Works like drawScrollBar rotated: 30-pixel side pieces are mirrored up and down from
         // height/2. For height 80, limit is 25, so one full piece covers the centre ±15. Then
         // 25-pixel clipped pieces reach y and y+80.
         if ((limit = height / 2 - 15) < 0) {
            limit = 0;
         }

         int i;
         for (i = 0; i <= limit; i += 30) {
            g.drawRegion(barTiles[6], 0, 0, 8, 30, 0, x + 3, y + height / 2 + i - 15, 0);
            g.drawRegion(barTiles[6], 0, 0, 8, 30, 2, x + width - 1 - 8, y + height / 2 + i - 15, 0);
            if (i != 0) {
               g.drawRegion(barTiles[6], 0, 0, 8, 30, 0, x + 3, y + height / 2 - i - 15, 0);
               g.drawRegion(barTiles[6], 0, 0, 8, 30, 2, x + width - 1 - 8, y + height / 2 - i - 15, 0);
            }

            offset = i + 15;
         }

         if ((i = (height / 2 - 15) % 30) != 0 && i > 0) {
            g.drawRegion(barTiles[6], 0, 0, 8, i, 0, x + 3, y + height / 2 + offset, 0);
            g.drawRegion(barTiles[6], 0, 0, 8, i, 2, x + width - 1 - 8, y + height / 2 + offset, 0);
            g.drawRegion(barTiles[6], 0, 0, 8, i, 0, x + 3, y + height / 2 - offset - i, 0);
            g.drawRegion(barTiles[6], 0, 0, 8, i, 2, x + width - 1 - 8, y + height / 2 - offset - i, 0);
         }

         // The inner top and bottom edges appear only when the strip is at least 20 tall; the
         // bottom copies use transforms 1 and 3 with anchor 36.
         if (height >= 20) {
            for (offset = 0; offset < width - 38; offset += 10) {
               g.drawRegion(barTiles[7], 0, 0, 10, 8, 0, x + 19 + offset, y, 0);
            }

            g.drawRegion(barTiles[4], 0, 0, 17, 8, 0, x + 3, y, 0);
            g.drawRegion(barTiles[4], 0, 0, 17, 8, 2, x + width - 2 - 16, y, 0);
         }

         if (height >= 20) {
            for (offset = 0; offset < width - 38; offset += 10) {
               g.drawRegion(barTiles[7], 0, 0, 10, 8, 1, x + 19 + offset, y + height, 36);
            }

            g.drawRegion(barTiles[4], 0, 0, 17, 8, 1, x + 3, y + height, 36);
            g.drawRegion(barTiles[4], 0, 0, 17, 8, 3, x + width - 2 - 16, y + height, 36);
         }

         // The bottom outer strip and caps are always drawn at y + height, using transforms 1 and
         // 3.
         for (offset = 0; offset < width - 38; offset += 10) {
            g.drawRegion(barTiles[1], 0, 0, 10, 14, 1, x + 2 + 19 + offset, y + height, 0);
         }

         g.drawRegion(barTiles[2], 0, 0, 19, 14, 1, x + 2, y + height, 0);
         g.drawRegion(barTiles[2], 0, 0, 19, 14, 3, x + 2 + width - 19, y + height, 0);
      }
   }

   // Writes the number with a dot between each group of three digits.
   public static String formatDecimal(long value) {
      // For 1234567, the first pass prepends ".567", the second ".234", and the third sees 1,
      // below 1000, and prepends it, giving "1.234.567". 1005 gives "1.005", 0 gives "0" and -1500
      // gives "-1.500".
      String result = "";
      boolean negative;
      if (negative = value < 0L) {
         value = -value;
      }

      // value/1000 + 1 is always at least the number of digit groups, so the loop always ends at
      // the break.
      long groups = value / 1000L + 1L;

      for (int i = 0; i < groups; i++) {
         if (value < 1000L) {
            result = value + result;
            break;
         }

         long part;
         // Groups are zero-padded to three digits, so 5 becomes ".005" and 50 becomes ".050".
         if ((part = value % 1000L) == 0L) {
            result = ".000" + result;
         } else if (part < 10L) {
            result = ".00" + part + result;
         } else if (part < 100L) {
            result = ".0" + part + result;
         } else {
            result = "." + part + result;
         }

         value /= 1000L;
      }

      if (negative) {
         result = "-" + result;
      }

      return result;
   }

   // Shortens values above a million to one decimal with an M or B suffix.
   public static String formatCompact(long value) {
      // The tenths digit is truncated, not rounded, and a comma separates it. 1234567890 gives
      // "1,2B", 2560000 gives "2,5M" and 1999999 gives "1,9M".
      String result;
      if (value >= 1000000000L) {
         result = value / 1000000000L + "," + value % 1000000000L / 100000000L + "B";
      } else {
         // Exactly 1000000, and every negative value, goes to formatDecimal, so 1000000 gives
         // "1.000.000".
         if (value <= 1000000L) {
            return formatDecimal(value);
         }

         result = value / 1000000L + "," + value % 1000000L / 100000L + "M";
      }

      return result;
   }

   /**
    * Draws the outline font at all eight neighbouring pixels before the color font in the centre,
    * so each call makes nine drawString calls.
    */
   public static void drawOutlinedText(ScreenGraphics g, String text, int x, int y, int style, int color, int outlineStyle) {
      getFontForStyle(outlineStyle).drawString(g, text, x - 1, y - 1, style);
      getFontForStyle(outlineStyle).drawString(g, text, x - 1, y + 1, style);
      getFontForStyle(outlineStyle).drawString(g, text, x + 1, y - 1, style);
      getFontForStyle(outlineStyle).drawString(g, text, x + 1, y + 1, style);
      getFontForStyle(outlineStyle).drawString(g, text, x - 1, y, style);
      getFontForStyle(outlineStyle).drawString(g, text, x + 1, y, style);
      getFontForStyle(outlineStyle).drawString(g, text, x, y - 1, style);
      getFontForStyle(outlineStyle).drawString(g, text, x, y + 1, style);
      getFontForStyle(color).drawString(g, text, x, y, style);
   }

   /**
    * A color of -1 draws a single shadow offset down and right. A color of 0 or more draws an
    * eight-neighbour outline in that font. Values of -2 and below draw no outline. The foreground
    * font index is paperOrder[animTick / 7 % 7], so each font stays for 7 ticks and the cycle
    * repeats every 49 ticks. For example, animTick 15 gives index 2 and font style 5.
    */
   public static void drawShadowedText(ScreenGraphics g, String text, int x, int y, int color) {
      if (color == -1) {
         Fonts.fontShadow.drawString(g, text, x + 1, y + 1, 2);
      } else if (color >= 0) {
         getFontForStyle(color).drawString(g, text, x - 1, y - 1, 2);
         getFontForStyle(color).drawString(g, text, x - 1, y + 1, 2);
         getFontForStyle(color).drawString(g, text, x + 1, y - 1, 2);
         getFontForStyle(color).drawString(g, text, x + 1, y + 1, 2);
         getFontForStyle(color).drawString(g, text, x - 1, y, 2);
         getFontForStyle(color).drawString(g, text, x + 1, y, 2);
         getFontForStyle(color).drawString(g, text, x, y - 1, 2);
         getFontForStyle(color).drawString(g, text, x, y + 1, 2);
      }

      // The text color cycles with the animation tick.
      getFontForStyle(paperOrder[GameState2.animTick / 7 % paperOrder.length]).drawString(g, text, x, y, 2);
   }

   /**
    * Gives the button a default bottom-bar spot and keeps its label. Position 1 is left, 2 is
    * right and 0 is centre; any other value leaves the button unchanged. On touch devices the side
    * spots move 5 pixels inward. The same button is returned, so calls can be chained.
    */
   public static ActionButton positionButton(ActionButton button, int position) {
      if (position == 1) {
         if (GameState2.hasTouch) {
            button.setPlacement(GameState2.sideWidth - 3 + 5, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2,
                    null, button.label);
         } else {
            button.setPlacement(GameState2.sideWidth - 3, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2,
                    null, button.label);
         }
      } else if (position == 2) {
         if (GameState2.hasTouch) {
            button.setPlacement(GameCanvas.screenWidth - GameState2.sideWidth + 3 - 5, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2,
                    null, button.label);
         } else {
            button.setPlacement(GameCanvas.screenWidth - GameState2.sideWidth + 3, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2,
                    null, button.label);
         }
      } else if (position == 0) {
         button.setPlacement(GameCanvas.centerX, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2,
                 null, button.label);
      }

      return button;
   }

   /**
    * Draws four 10-pixel corners from one image with different transforms, then fills the rest
    * with two crossed rectangles that do not overlap the corners.
    */
   public static void drawCornerBox(ScreenGraphics g, int x, int y, int width, int height) {
      g.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
      g.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + width - 10, y, 0);
      g.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + height - 10, 0);
      g.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + width - 10, y + height - 10, 0);
      g.setColor(-2573687);
      g.fillRect(x + 10, y, width - 20, height);
      g.fillRect(x, y + 10, width, height - 20);
   }

   /**
    * Fills the color tables and default sizes that the drawing helpers index. After clears,
    * drawSlotCard, drawIndexedCard, drawInsetBox and drawShadowedText need this run again before
    * they are called.
    */
   public static void cinitclone() {
      panelWidth = 130;
      panelHeight = 154;
      tileColors = new int[][] {
         {-479136, -2586584},
         {-2582464, -4167672},
         {-6058120, -8690870},
         {-5271191, -9811158},
         {-7967666, -9811158},
         {-805042, -1933560},
         {-10794443, -12045539}
      };
      frameColors = new int[][] {
         {-10598349, -12306904, -7900837, -9346480, -330796},
         {-7312567, -10203849, -3887989, -5466503, -330796},
         {-6458293, -9744329, -3032423, -4545404, -330796}
      };
      insetColors = new int[] {-2701394, -6517641, -9411756, -7832985, -11844807, -3625596};
      accentColors = new int[] {-12052464, -477112, -6778760, -2043720, -2573687};
      selectedStyle = 1;
      paperOrder = new int[] {6, 3, 5, 1, 4, 0, 2};
   }

   /**
    * Sets every static image, array, sprite and table to null or zero. Lazily loaded tiles are
    * reloaded on next use, but the color tables are not rebuilt until cinitclone runs again.
    * Instance button fields are left as they are.
    */
   public static void clears() {
      panelWidth = 0;
      panelHeight = 0;
      image01 = null;
      image02 = null;
      image03 = null;
      image04 = null;
      image05 = null;
      image06 = null;
      image07 = null;
      image08 = null;
      image09 = null;
      image10 = null;
      image11 = null;
      image12 = null;
      image13 = null;
      image14 = null;
      image15 = null;
      image16 = null;
      image17 = null;
      image18 = null;
      image19 = null;
      image20 = null;
      image21 = null;
      image22 = null;
      image23 = null;
      image24 = null;
      frameImage = null;
      image25 = null;
      image26 = null;
      image27 = null;
      image28 = null;
      image29 = null;
      image30 = null;
      image31 = null;
      image32 = null;
      image33 = null;
      image34 = null;
      image35 = null;
      image36 = null;
      image37 = null;
      image38 = null;
      image39 = null;
      image40 = null;
      image41 = null;
      image42 = null;
      iconImage = null;
      image43 = null;
      image44 = null;
      image45 = null;
      image46 = null;
      image47 = null;
      tileSet01 = null;
      tileSet02 = null;
      panelTiles = null;
      barTiles = null;
      cardTiles = null;
      backgroundTiles = null;
      backgroundImagesC = null;
      tileSet03 = null;
      tileSet04 = null;
      tileSet05 = null;
      paperImages = null;
      lawTiles = null;
      tileSet06 = null;
      sprite01 = null;
      sprite02 = null;
      sprite03 = null;
      sprite04 = null;
      cardCornerSprites = null;
      cornerSprites = null;
      sprite05 = null;
      sprite06 = null;
      sprite07 = null;
      sprite08 = null;
      sprite09 = null;
      sprite10 = null;
      sprite11 = null;
      sprite12 = null;
      sprite13 = null;
      sprite14 = null;
      sprite15 = null;
      sprite16 = null;
      sprite17 = null;
      sprite18 = null;
      sprite19 = null;
      sprite20 = null;
      sprite21 = null;
      sprite22 = null;
      sprite23 = null;
      sprite24 = null;
      sprite25 = null;
      sprite26 = null;
      sprite27 = null;
      sprite28 = null;
      sprite29 = null;
      sprite30 = null;
      sprite31 = null;
      sprite32 = null;
      sprite33 = null;
      sprite34 = null;
      sprite35 = null;
      sprite36 = null;
      sprite37 = null;
      sprite38 = null;
      sprite39 = null;
      sprite40 = null;
      sprite41 = null;
      sprite42 = null;
      sprite43 = null;
      sprite44 = null;
      sprite45 = null;
      sprite46 = null;
      sprite47 = null;
      sprite48 = null;
      sprite49 = null;
      sprite50 = null;
      sprite51 = null;
      sprite52 = null;
      tileSet07 = null;
      tileSet08 = null;
      tileSet09 = null;
      tileSet10 = null;
      tileSet11 = null;
      tileSet12 = null;
      tileSet13 = null;
      tileSet14 = null;
      image48 = null;
      image49 = null;
      image50 = null;
      image51 = null;
      cornerImage = null;
      tileColors = null;
      frameColors = null;
      insetColors = null;
      accentColors = null;
      selectedStyle = 0;
      paperOrder = null;
   }

   static {
      // Static.regClass runs before cinitclone, and the tables are filled before class
      // initialization finishes, so helpers called from then on can index them.
      Static.regClass(105);
      cinitclone();
   }
}
