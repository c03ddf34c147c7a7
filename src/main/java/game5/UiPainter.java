/*
 * Draws the game's interface chrome: soft-key buttons along the bottom of the screen, frames and
 * panels tiled from image arrays, shadowed and outlined text, and amounts formatted as text. Each
 * instance holds up to six MenuItem buttons. paint draws the game state and then the three
 * soft-key buttons, but only when no dialog, popup or busy overlay is present, while handleKeys,
 * handleBottomKeys and handleTouch turn held key codes or touches in fixed bottom areas into
 * activate calls on those buttons. The static helpers share image fields and colour tables that
 * the static initializer fills, several frame sets are loaded on first use, and clears sets the
 * static fields back to null or zero.
 */
package game5;

public class UiPainter {
   /**
    * Soft-key buttons. Any of them may be null; drawing, key handling and touch handling then skip
    * that button.
    */
   public MenuItem leftButton;
   public MenuItem centerButton;
   public MenuItem rightButton;
   public MenuItem bottomLeftButton;
   public MenuItem bottomRightButton;
   public MenuItem bottomButton;
   /**
    * Set to 130 by cinitclone and to 0 by clears; panelHeight likewise gets 154 and 0.
    */
   public static int panelWidth;
   public static int panelHeight;
   public static ImageHolder coinIcon;
   public static ImageHolder gemIcon;
   public static ImageHolder scrollIcon;
   public static ImageHolder swordIcon;
   public static ImageHolder shieldIcon;
   public static ImageHolder potionIcon;
   public static ImageHolder mapIcon;
   public static ImageHolder keyIcon;
   public static ImageHolder bookIcon;
   public static ImageHolder hornIcon;
   public static ImageHolder ringIcon;
   public static ImageHolder bagIcon;
   public static ImageHolder bootIcon;
   public static ImageHolder helmIcon;
   public static ImageHolder bowIcon;
   public static ImageHolder axeIcon;
   public static ImageHolder staffIcon;
   public static ImageHolder orbIcon;
   public static ImageHolder buttonBgA;
   public static ImageHolder buttonBgB;
   public static ImageHolder buttonBgC;
   public static ImageHolder buttonBgD;
   public static ImageHolder buttonBgE;
   public static ImageHolder panelBgA;
   /**
    * Image that drawTopBar and drawPlainPanel cut 36-pixel-high strips from. It must be loaded
    * before those calls, since neither method loads it.
    */
   public static ImageHolder panelBg;
   public static ImageHolder panelBgB;
   public static ImageHolder panelBgC;
   public static ImageHolder panelBgD;
   public static ImageHolder panelBgE;
   public static ImageHolder panelBgF;
   public static ImageHolder slotBgA;
   public static ImageHolder slotBgB;
   public static ImageHolder slotBgC;
   public static ImageHolder slotBgD;
   public static ImageHolder slotBgE;
   public static ImageHolder tabBgA;
   public static ImageHolder tabBgB;
   public static ImageHolder tabBgC;
   public static ImageHolder tabBgD;
   public static ImageHolder tabBgE;
   public static ImageHolder frameBgA;
   public static ImageHolder frameBgB;
   public static ImageHolder frameBgC;
   public static ImageHolder frameBgD;
   public static ImageHolder ribbonA;
   public static ImageHolder ribbonB;
   public static ImageHolder ribbonC;
   public static ImageHolder ribbonD;
   public static ImageHolder ribbonE;
   /**
    * Eight-piece frame set that drawSelectBox uses when the theme differs from themeIndex; indexes
    * 0 to 7 are read.
    */
   public static ImageHolder[] panelFrames;
   public static ImageHolder[] gridFrames;
   /**
    * Tiles for drawWindowFrame and drawScrollFrame, read at indexes up to 25. When null, both
    * methods draw flat blocks instead.
    */
   public static ImageHolder[] bigFrames;
   /**
    * Pieces for drawFramedBox. When null, that method falls back to drawSelectBox.
    */
   public static ImageHolder[] smallFrames;
   /**
    * Pieces for drawDialog and drawDialogSide, read at indexes up to 17. A null array switches
    * drawDialog to block drawing.
    */
   public static ImageHolder[] dialogFrames;
   /**
    * Nine images that drawBgbPanel loads on first use from /interface/bgb0.png to bgb8.png.
    */
   public static ImageHolder[] bgbFrames;
   /**
    * Nine images that drawBgcPanel loads on first use, the same way as bgbFrames.
    */
   private static ImageHolder[] bgcFrames;
   public static ImageHolder[] iconFrames1;
   public static ImageHolder[] iconFrames2;
   public static ImageHolder[] iconFrames3;
   /**
    * Filled by loadPapers. drawSelectBox uses it when the theme equals themeIndex.
    */
   private static ImageHolder[] papernFrames;
   public static ImageHolder[] lawFrames;
   public static ImageHolder[] miscFrames;
   public static SpriteSheet arrowSprites;
   public static SpriteSheet buttonSprites;
   public static SpriteSheet tabSprites;
   public static SpriteSheet iconSprites;
   /**
    * Corner frames for drawTabbedPanel, four per palette, so palette p uses frames 4p to 4p+3.
    */
   public static SpriteSheet cornerSpritesB;
   /**
    * Corner frames for drawTabbedPanel's backing: frames 0 to 3 for style 1 and 4 to 7 for style
    * 3.
    */
   public static SpriteSheet cornerSpritesA;
   public static SpriteSheet cursorSprites;
   public static SpriteSheet numberSprites;
   public static SpriteSheet starSprites;
   public static SpriteSheet heartSprites;
   public static SpriteSheet barSprites;
   public static SpriteSheet slotSprites;
   public static SpriteSheet badgeSprites;
   public static SpriteSheet flagSprites;
   public static SpriteSheet medalSprites;
   public static SpriteSheet rankSprites;
   public static SpriteSheet effectSprites;
   public static SpriteSheet glowSprites;
   public static SpriteSheet sparkSprites;
   public static SpriteSheet emoteSprites;
   public static SpriteSheet statusSprites;
   public static SpriteSheet buffSprites;
   public static SpriteSheet skillSprites;
   public static SpriteSheet itemSprites;
   public static SpriteSheet gearSprites;
   public static SpriteSheet petSprites;
   public static SpriteSheet mountSprites;
   public static SpriteSheet wingSprites;
   public static SpriteSheet auraSprites;
   public static SpriteSheet titleSprites;
   public static SpriteSheet chatSprites;
   public static SpriteSheet mailSprites;
   public static SpriteSheet questSprites;
   public static SpriteSheet shopSprites;
   public static SpriteSheet bagSprites;
   public static SpriteSheet guildSprites;
   public static SpriteSheet friendSprites;
   public static SpriteSheet partySprites;
   public static SpriteSheet mapSprites;
   public static SpriteSheet npcSprites;
   public static SpriteSheet mobSprites;
   public static SpriteSheet bossSprites;
   public static SpriteSheet dropSprites;
   public static SpriteSheet chestSprites;
   public static SpriteSheet portalSprites;
   public static SpriteSheet weatherSprites;
   public static SpriteSheet fxSprites;
   public static SpriteSheet loadingSprites;
   public static SpriteSheet menuSprites;
   public static SpriteSheet popupSprites;
   public static SpriteSheet hintSprites;
   public static SpriteSheet tutorialSprites;
   public static SpriteSheet eventSprites;
   public static SpriteSheet rewardSprites;
   public static ImageHolder[] listFrames1;
   public static ImageHolder[] listFrames2;
   public static ImageHolder[] listFrames3;
   public static ImageHolder[] listFrames4;
   public static ImageHolder[] listFrames5;
   public static ImageHolder[] listFrames6;
   public static ImageHolder[] listFrames7;
   public static ImageHolder[] listFrames8;
   public static ImageHolder miscImageA;
   public static ImageHolder miscImageB;
   public static ImageHolder miscImageC;
   public static ImageHolder miscImageD;
   /**
    * Single 10-by-10 corner tile that drawCornerBox draws four times with different transforms.
    */
   public static ImageHolder cornerImage;
   /**
    * Seven pairs of fill colour and edge colour, indexed by palette in drawTabbedPanel.
    */
   public static int[][] fillPalettes;
   /**
    * Three rows of five colours. drawSlotBox uses entry 4 for the outline, 2 and 3 for the upper
    * and lower interior, 0 for the top and left edges and 1 for the bottom and right edges.
    */
   public static int[][] borderPalettes;
   /**
    * Six colours that drawBlock indexes by tint, so every tint or style passed down to drawBlock
    * must be between 0 and 5.
    */
   private static int[] tintColors;
   public static int[] shadeColors;
   /**
    * drawSelectBox compares its theme argument with this value to choose the paper frames;
    * cinitclone sets it to 1.
    */
   public static byte themeIndex;
   /**
    * Seven fontFor indexes that drawIconText steps through as GameState.tick advances.
    */
   private static int[] frameOrder;

   static {
      // This call runs before cinitclone fills the tables.
      Static.regClass(105);
      // The static drawing helpers read these colour tables, so after clears they must be filled
      // again before any drawing.
      cinitclone();
   }

   public void paint(Painter g) {
      // The game state is drawn first so that the buttons appear on top of it.
      GameState.paint(g);
      // Buttons are hidden while a dialog, popup or busy overlay is showing.
      if (GameState.dialog == null && GameState.popup == null && !GameState.overlay.busy) {
         this.drawButtons(g);
      }

   }

   public void paintOverlay(Painter g) {
      // Performs the same steps as paint.
      GameState.paint(g);
      if (GameState.dialog == null && GameState.popup == null && !GameState.overlay.busy) {
         this.drawButtons(g);
      }

   }

   public final void drawButtons(Painter g) {
      // leftButton uses its own position only when both coordinates are above zero; otherwise it
      // goes to the bottom-left soft-key spot.
      if (this.leftButton != null) {
         if (this.leftButton.posX > 0 && this.leftButton.posY > 0) {
            this.leftButton.drawItem(g, this.leftButton.posX, this.leftButton.posY);
         } else {
            // All default spots share one baseline, screenHeight minus half of
            // MenuItem.itemMinHeight plus 2. For example, screenHeight 320 and itemMinHeight 20
            // give y = 320 - 10 + 2 = 312.
            this.leftButton.drawItem(g, GameState.margin - 3, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2);
         }
      }

      if (this.centerButton != null) {
         // centerButton is always drawn at the bottom-right spot, three pixels out from the
         // margin.
         this.centerButton.drawItem(g, GameCanvas.screenWidth - GameState.margin + 3, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2);
      }

      if (this.rightButton != null) {
         // rightButton is always drawn at the horizontal centre of the screen.
         this.rightButton.drawItem(g, GameCanvas.centerX, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2);
      }

   }

   /**
    * Empty hooks for reset, resizing and pointer presses; in this class they do nothing.
    */
   public void reset() {
   }

   public void onResize(int width, int height) {
   }

   public void onPress(int x, int y) {
   }

   public void handleKeys() {
      // Keys are checked in the order 5, 12, 13, and only the first one held is acted on, so at
      // most one button fires per call. If that key's button is null, nothing fires, even when a
      // later key is also held.
      if (GameState.keys[5]) {
         if (this.rightButton != null) {
            // The key is consumed and released before activate runs, so the action sees the key
            // already cleared.
            GameState.consumeKey(5);
            GameState.releaseKey(5);
            this.rightButton.activate();
         }
      } else if (GameState.keys[12]) {
         if (this.leftButton != null) {
            GameState.consumeKey(12);
            GameState.releaseKey(12);
            this.leftButton.activate();
         }
      } else if (GameState.keys[13] && this.centerButton != null) {
         GameState.consumeKey(13);
         GameState.releaseKey(13);
         this.centerButton.activate();
      }

   }

   public final void handleBottomKeys() {
      // Key 5 takes priority and fires bottomButton.
      if (GameState.isKeyDown(5)) {
         if (this.bottomButton != null) {
            GameState.consumeKey(5);
            GameState.releaseKey(5);
            this.bottomButton.activate();
         }
      } else if (!GameState.isKeyDown(40) && (!GameState.touchEnabled || !GameState.isKeyDown(12))) {
         // Key 41, or key 13 in touch mode, fires bottomLeftButton.
         if ((GameState.isKeyDown(41) || GameState.touchEnabled && GameState.isKeyDown(13)) && this.bottomLeftButton != null) {
            // Only key 41 is consumed and released here, including when the branch was entered
            // through key 13.
            GameState.consumeKey(41);
            GameState.releaseKey(41);
            this.bottomLeftButton.activate();
         }
      } else if (this.bottomRightButton != null) {
         // Only key 40 is consumed and released here, including when the branch was entered
         // through key 12.
         GameState.consumeKey(40);
         GameState.releaseKey(40);
         this.bottomRightButton.activate();
      }

   }

   public void handleTouch() {
      // Nothing happens unless touch input is enabled.
      if (GameState.touchEnabled) {
         if (this.leftButton != null) {
            // A button with its own position does its own touch handling. Otherwise a touch inside
            // a fixed bottom area activates it.
            if (this.leftButton.hasPosition()) {
               this.leftButton.handleTouch();
            } else if (GameState.inArea(0, GameCanvas.screenHeight - GameState.lineHeight - 5, GameState.margin << 1, GameState.lineHeight + 10)) {
               this.leftButton.activate();
            }
         }

         // The three checks are independent rather than chained with else, so overlapping areas on
         // a narrow screen can activate more than one button.
         if (this.centerButton != null) {
            if (this.centerButton.hasPosition()) {
               this.centerButton.handleTouch();
            } else if (GameState.inArea(GameCanvas.screenWidth - (GameState.margin << 1), GameCanvas.screenHeight - GameState.lineHeight - 5, GameState.margin << 1, GameState.lineHeight + 10)) {
               this.centerButton.activate();
            }
         }

         if (this.rightButton != null) {
            if (this.rightButton.hasPosition()) {
               this.rightButton.handleTouch();
            } else if (GameState.inArea(GameCanvas.centerX - GameState.margin, GameCanvas.screenHeight - GameState.lineHeight - 5, GameState.margin << 1, GameState.lineHeight + 10)) {
               this.rightButton.activate();
            }
         }
      }

   }

   // With wrap set, values below zero go to max and values above max go to zero.
   public static int clamp(int value, int max, boolean wrap) {
      // For example, clamp(-3, 9, false) gives 0 and clamp(12, 9, false) gives 9, while clamp(-1,
      // 9, true) gives 9 and clamp(10, 9, true) gives 0, however far past the bound the value
      // lies.
      if (value < 0) {
         if (!wrap) {
            value = 0;
         } else {
            value = max;
         }
      } else if (value > max) {
         if (wrap) {
            value = 0;
         } else {
            value = max;
         }
      }

      return value;
   }

   public static void drawTopBar(Painter g, int x, int y, int width, int height) {
      // The bar is never narrower than 76. The height argument only chooses between the two images
      // and does not set the drawn height.
      if (width < 76) {
         width = 76;
      }

      int leftWidth;
      if (height > 36) {
         // The taller image is loaded from /infonew.png the first time it is needed and kept in
         // Formatter.infoImage.
         if (Formatter.infoImage == null) {
            Formatter.infoImage = FatalError.loadImage("/infonew.png");
         }

         if (width == 76) {
            // At width 76, the bar joins the left 38 pixels of the image with the 38 pixels that
            // start at offset 54, each 45 high.
            g.drawRegion(Formatter.infoImage, 0, 0, 38, 45, 0, x, y, 0);
            g.drawRegion(Formatter.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
         } else {
            // For wider bars, a 74-pixel right cap is drawn at x+width-74 and a left piece of
            // width-74, capped at 74. For example, width 100 draws a 26-pixel left piece; only the
            // outer 74 pixels at each end are covered.
            g.drawRegion(Formatter.infoImage, 18, 0, 74, 36, 0, x + width - 74, y, 0);
            leftWidth = width - 74;
            if (leftWidth > 74) {
               leftWidth = 74;
            }

            g.drawRegion(Formatter.infoImage, 0, 0, leftWidth, 36, 0, x, y, 0);
         }
      } else if (width == 76) {
         g.drawImage(panelBg, x, y, 0);
      } else {
         // Same layout taken from panelBg, 36 high, with the right cap cut from offset 2.
         g.drawRegion(panelBg, 2, 0, 74, 36, 0, x + width - 74, y, 0);
         leftWidth = width - 74;
         if (leftWidth > 74) {
            leftWidth = 74;
         }

         g.drawRegion(panelBg, 0, 0, leftWidth, 36, 0, x, y, 0);
      }

   }

   public static void drawPlainPanel(Painter g, int x, int y, int width, int height) {
      // The region is cut from panelBg at offset (2,2), so larger sizes are clipped to 72 by 32.
      if (width > 72) {
         width = 72;
      }

      if (height > 32) {
         height = 32;
      }

      g.drawRegion(panelBg, 2, 2, width, height, 0, x, y, 0);
   }

   public static void drawTabbedPanel(Painter g, int x, int y, int width, int height, byte style, int palette) {
      // A palette past the end of fillPalettes uses the last entry; a negative palette is not
      // adjusted and must be avoided.
      if (palette >= fillPalettes.length) {
         palette = (byte)(fillPalettes.length - 1);
      }

      // For example, palette 2 uses cornerSpritesB frames 8 to 11, drawn at top-left, bottom-left,
      // top-right and bottom-right.
      int cornerBase = palette << 2;
      if (style == 1) {
         // Styles 1 and 3 first paint a backing in a fixed colour. Three overlapping rectangles
         // reach one pixel beyond the body on each side, with the cornerSpritesA corners drawn on
         // top.
         g.setColor(-330796);
         g.fillRect(x + 1, y - 1, width - 1, height + 3);
         g.fillRect(x, y, width + 1, height + 1);
         g.fillRect(x - 1, y + 1, width + 3, height - 1);
         cornerSpritesA.drawFrame(0, x - 2, y - 2, 0, 0, g);
         cornerSpritesA.drawFrame(1, x - 2, y + height - 3, 0, 0, g);
         cornerSpritesA.drawFrame(2, x + width - 3, y - 2, 0, 0, g);
         cornerSpritesA.drawFrame(3, x + width - 3, y + height - 3, 0, 0, g);
      } else if (style == 3) {
         g.setColor(-727269);
         g.fillRect(x + 1, y - 1, width - 1, height + 3);
         g.fillRect(x, y, width + 1, height + 1);
         g.fillRect(x - 1, y + 1, width + 3, height - 1);
         cornerSpritesA.drawFrame(4, x - 2, y - 2, 0, 0, g);
         cornerSpritesA.drawFrame(5, x - 2, y + height - 3, 0, 0, g);
         cornerSpritesA.drawFrame(6, x + width - 3, y - 2, 0, 0, g);
         cornerSpritesA.drawFrame(7, x + width - 3, y + height - 3, 0, 0, g);
      }

      g.setColor(fillPalettes[palette][0]);
      // The two overlapping body rectangles leave 4-pixel corner notches for the corner sprites.
      // The palette's edge colour then draws a one-pixel top and left edge.
      g.fillRect(x + 4, y, width - 7, height + 1);
      g.fillRect(x, y + 4, width + 1, height - 7);
      g.setColor(fillPalettes[palette][1]);
      g.fillRect(x + 4, y, width - 7, 1);
      g.fillRect(x, y + 4, 1, height - 7);
      // Style 2 adds bottom and right edges in the edge colour after the corners. The corner
      // frames are the same for every style.
      if (style == 2) {
         cornerSpritesB.drawFrame(cornerBase + 2, x + width - 3, y - 2, 0, 0, g);
         cornerSpritesB.drawFrame(cornerBase + 3, x + width - 3, y + height - 3, 0, 0, g);
         cornerSpritesB.drawFrame(cornerBase, x - 2, y - 2, 0, 0, g);
         cornerSpritesB.drawFrame(cornerBase + 1, x - 2, y + height - 3, 0, 0, g);
         g.setColor(fillPalettes[palette][1]);
         g.fillRect(x + 1, y + height, width - 1, 1);
         g.fillRect(x + width, y + 1, 1, height - 1);
      } else {
         cornerSpritesB.drawFrame(cornerBase + 2, x + width - 3, y - 2, 0, 0, g);
         cornerSpritesB.drawFrame(cornerBase + 3, x + width - 3, y + height - 3, 0, 0, g);
         cornerSpritesB.drawFrame(cornerBase, x - 2, y - 2, 0, 0, g);
         cornerSpritesB.drawFrame(cornerBase + 1, x - 2, y + height - 3, 0, 0, g);
      }

   }

   public static void drawBorder(Painter g, int x, int y, int width, int height) {
      // Fills the rectangle and adds one-pixel strips just outside each side, shortened by a pixel
      // at both ends so the corners look cut off.
      g.setColor(borderPalettes[2][1]);
      g.fillRect(x, y, width, height);
      g.fillRect(x - 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y - 1, width - 2, 1);
      g.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y + height, width - 2, 1);
   }

   public static void drawSlotBox(Painter g, int x, int y, int width, int height, int palette) {
      // Same clamping to the last row as in drawTabbedPanel.
      if (palette >= borderPalettes.length) {
         palette = (byte)(borderPalettes.length - 1);
      }

      g.setColor(borderPalettes[palette][4]);
      // The outline uses the same shape as drawBorder, in entry 4 of the palette row.
      g.fillRect(x, y, width, height);
      g.fillRect(x - 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y - 1, width - 2, 1);
      g.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y + height, width - 2, 1);
      g.setColor(borderPalettes[palette][2]);
      // The interior is split at height/2. For example, height 20 fills rows y+1 to y+9 in entry 2
      // and y+10 to y+18 in entry 3. For an odd height such as 21, the lower part gets the extra
      // row.
      g.fillRect(x + 1, y + 1, width - 2, height / 2 - 1);
      g.setColor(borderPalettes[palette][3]);
      g.fillRect(x + 1, y + 1 + height / 2 - 1, width - 2, height - height / 2 - 1);
      // Entry 0 draws the top and left inner edges and entry 1 the bottom and right ones.
      g.setColor(borderPalettes[palette][0]);
      g.fillRect(x, y + 1, 1, height - 2);
      g.fillRect(x + 1, y, width - 2, 1);
      g.setColor(borderPalettes[palette][1]);
      g.fillRect(x + width - 1, y + 1, 1, height - 2);
      g.fillRect(x + 1, y + height - 1, width - 2, 1);
   }

   public static void drawWindowFrame(Painter g, int x, int y, int width, int height, int style) {
      // Without bigFrames, the frame is drawn as flat blocks inset by 16 pixels on every side.
      if (bigFrames == null) {
         drawBlockFallback(g, x + 16, y + 16, width - 32, height - 32, style);
      } else {
         // style picks the top-edge tiles: style 0 uses tiles 0 to 2 at 36-pixel steps, style 1
         // uses tiles 22 to 24 and style 2 tiles 19 to 21, both at 32-pixel steps. end is the
         // distance from the right edge to the last middle tile.
         int first = 0;
         int step = 36;
         int end = 72;
         if (style == 1) {
            first = 22;
            step = 32;
            end = 68;
         } else if (style == 2) {
            first = 19;
            step = 32;
            end = 68;
         }

         g.drawImage(bigFrames[first], x, y, 0);
         g.drawImage(bigFrames[first + 2], x + width - 36, y, 0);
         // Middle tiles go every step pixels from x+step, and the extra pass with i == count
         // places one last tile against the right cap. For example, width 200 with step 36 gives
         // count = 127/36+1 = 4, so tiles sit at x+36, 72, 108 and 144, with the last at x+128.
         int count = (width - 73) / step + 1;

         int i;
         for (i = 0; i <= count; ++i) {
            if (i == count) {
               g.drawImage(bigFrames[first + 1], x + width - end, y, 0);
            } else {
               g.drawImage(bigFrames[first + 1], x + step + (i * step), y, 0);
            }
         }

         // The bottom edge uses tile 7 at 36-pixel steps for every style, and the last tile is
         // moved to x+width-72.
         count = (width - 73) / 36 + 1;

         for (i = 0; i < count; ++i) {
            if (i == count - 1) {
               g.drawImage(bigFrames[7], x + width - 72, y + height - 38, 0);
            } else {
               g.drawImage(bigFrames[7], x + 36 + i * 36, y + height - 38, 0);
            }
         }

         // Side tiles are 38 high and start 36 below the top, and the last one is moved to
         // height-76 so it meets the bottom corners. For example, height 200 gives rows = 125/38+1
         // = 4, at y+36, 74, 112 and a final y+124.
         int rows = (height - 36 - 39) / 38 + 1;

         for (i = 0; i < rows; ++i) {
            if (i == rows - 1) {
               g.drawImage(bigFrames[3], x + 4, y + height - 76, 0);
               g.drawImage(bigFrames[5], x + width - 4 - 36, y + height - 76, 0);
            } else {
               g.drawImage(bigFrames[3], x + 4, y + 36 + i * 38, 0);
               g.drawImage(bigFrames[5], x + width - 4 - 36, y + 36 + i * 38, 0);
            }
         }

         g.drawImage(bigFrames[4], x + 4, y + height - 38, 0);
         g.drawImage(bigFrames[6], x + width - 36 - 4, y + height - 38, 0);
         // The inner frame starts 12 pixels in and 22 down, or 26 down for style 2.
         int innerX = x + 12;
         int innerY = y + 22;
         if (style == 2) {
            innerY = y + 26;
         }

         // From here height is the inner frame's height, 30 less than the outer one, and
         // innerWidth is 24 less than the outer width.
         height -= 30;
         int innerWidth = width - 24;
         g.drawImage(bigFrames[8], innerX, innerY, 0);
         g.drawImage(bigFrames[10], innerX + innerWidth - 36, innerY, 0);
         // The inner edges use the same last-tile-at-end placement, with tile 9 at the top and 15
         // at the bottom.
         count = (innerWidth - 73) / 36 + 1;

         for (i = 0; i < count; ++i) {
            if (i == count - 1) {
               g.drawImage(bigFrames[9], innerX + innerWidth - 72, innerY, 0);
               g.drawImage(bigFrames[15], innerX + innerWidth - 72, innerY + height - 36, 0);
            } else {
               g.drawImage(bigFrames[9], innerX + 36 + i * 36, innerY, 0);
               g.drawImage(bigFrames[15], innerX + 36 + i * 36, innerY + height - 36, 0);
            }
         }

         rows = (height - 36 - 37) / 36 + 1;

         for (i = 0; i < rows; ++i) {
            if (i == rows - 1) {
               g.drawImage(bigFrames[11], innerX, innerY + height - 72, 0);
               g.drawImage(bigFrames[13], innerX + innerWidth - 36, innerY + height - 72, 0);
            } else {
               g.drawImage(bigFrames[11], innerX, innerY + 36 + i * 36, 0);
               g.drawImage(bigFrames[13], innerX + innerWidth - 36, innerY + 36 + i * 36, 0);
            }
         }

         g.drawImage(bigFrames[12], innerX, innerY + height - 36, 0);
         g.drawImage(bigFrames[14], innerX + innerWidth - 36, innerY + height - 36, 0);
         // The fill covers the inner frame minus its 35-pixel tile border, so the tiles drawn
         // afterwards are not hidden.
         g.setColor(-530490);
         g.fillRect(innerX + 35, innerY + 35, innerWidth - 70, height - 70);
         if (style == 0) {
            // The style 0 header uses two 24-pixel end caps at ±84 around the frame's centre, 24
            // pixels above y, with five 24-pixel middle tiles from -60 to +36 filling the gap.
            g.drawImage(bigFrames[16], x + width / 2 - 84, y - 24, 0);
            g.drawImage(bigFrames[18], x + width / 2 + 84 - 24, y - 24, 0);

            for (i = 0; i < 5; ++i) {
               g.drawImage(bigFrames[17], x + width / 2 - 84 + 24 + i * 24, y - 24, 0);
            }
         }

      }
   }

   public static void drawBgbPanel(Painter g, int x, int y, int width, int height) {
      // Compact mode draws a plain block with tint 1 and loads no images.
      if (GameState.compact) {
         drawBlock(g, x, y, width, height, 1);
      } else {
         if (bgbFrames == null && !GameState.compact) {
            bgbFrames = new ImageHolder[9];
            for (int i = 0; i < bgbFrames.length; ++i) {
               bgbFrames[i] = ImageHolder.loadImage(new StringBuffer().append("/interface/bgb").append(i).append(".png").toString());
            }
         }

         // Positions used: 0 top-left, 1 top edge, 2 top-right, 3 and 5 left and right sides, 4
         // and 6 bottom corners, 7 bottom edge, all on 36-pixel cells.
         g.drawImage(bgbFrames[0], x, y, 0);
         g.drawImage(bgbFrames[2], x + width - 36, y, 0);
         // The last edge tile is moved against the right corner. For example, width 150 gives
         // count = 77/36+1 = 3, with tiles at x+36, x+72 and x+78.
         int count = (width - 73) / 36 + 1;

         int i;
         for (i = 0; i < count; ++i) {
            if (i == count - 1) {
               g.drawImage(bgbFrames[1], x + width - 72, y, 0);
               g.drawImage(bgbFrames[7], x + width - 72, y + height - 36, 0);
            } else {
               g.drawImage(bgbFrames[1], x + 36 + i * 36, y, 0);
               g.drawImage(bgbFrames[7], x + 36 + i * 36, y + height - 36, 0);
            }
         }

         int rows = (height - 36 - 37) / 36 + 1;

         for (i = 0; i < rows; ++i) {
            if (i == rows - 1) {
               g.drawImage(bgbFrames[3], x, y + height - 72, 0);
               g.drawImage(bgbFrames[5], x + width - 36, y + height - 72, 0);
            } else {
               g.drawImage(bgbFrames[3], x, y + 36 + i * 36, 0);
               g.drawImage(bgbFrames[5], x + width - 36, y + 36 + i * 36, 0);
            }
         }

         g.drawImage(bgbFrames[4], x, y + height - 36, 0);
         g.drawImage(bgbFrames[6], x + width - 36, y + height - 36, 0);
         // The centre fill stays 35 pixels inside each side.
         g.setColor(-1384243);
         g.fillRect(x + 35, y + 35, width - 70, height - 70);
      }
   }

   public static void drawBgcPanel(Painter g, int x, int y, int width, int height) {
      // Same layout as drawBgbPanel, with the bgc images on 46-pixel cells and a centre fill 45
      // pixels inside each side.
      if (GameState.compact) {
         drawBlock(g, x, y, width, height, 1);
      } else {
         if (bgcFrames == null && !GameState.compact) {
            bgcFrames = new ImageHolder[9];
            for (int i = 0; i < bgcFrames.length; ++i) {
               bgcFrames[i] = ImageHolder.loadImage(new StringBuffer().append("/interface/bgc").append(i).append(".png").toString());
            }
         }

         g.drawImage(bgcFrames[0], x, y, 0);
         g.drawImage(bgcFrames[2], x + width - 46, y, 0);
         // For example, width 200 gives count = 107/46+1 = 3, with edge tiles at x+46, x+92 and
         // the last one at x+108.
         int count = (width - 93) / 46 + 1;

         int i;
         for (i = 0; i < count; ++i) {
            if (i == count - 1) {
               g.drawImage(bgcFrames[1], x + width - 92, y, 0);
               g.drawImage(bgcFrames[7], x + width - 92, y + height - 46, 0);
            } else {
               g.drawImage(bgcFrames[1], x + 46 + i * 46, y, 0);
               g.drawImage(bgcFrames[7], x + 46 + i * 46, y + height - 46, 0);
            }
         }

         int rows = (height - 46 - 47) / 46 + 1;

         for (i = 0; i < rows; ++i) {
            if (i == rows - 1) {
               g.drawImage(bgcFrames[3], x, y + height - 92, 0);
               g.drawImage(bgcFrames[5], x + width - 46, y + height - 92, 0);
            } else {
               g.drawImage(bgcFrames[3], x, y + 46 + i * 46, 0);
               g.drawImage(bgcFrames[5], x + width - 46, y + 46 + i * 46, 0);
            }
         }

         g.drawImage(bgcFrames[4], x, y + height - 46, 0);
         g.drawImage(bgcFrames[6], x + width - 46, y + height - 46, 0);
         g.setColor(-67617);
         g.fillRect(x + 45, y + 45, width - 90, height - 90);
      }
   }

   public static void drawScrollFrame(Painter g, int x, int y, int width, int height) {
      // Without bigFrames, this falls back to style-2 blocks inset by 16 pixels.
      if (bigFrames == null) {
         drawBlockFallback(g, x + 16, y + 16, width - 32, height - 32, 2);
      } else {
         // The fill is painted first so that the frame tiles cover its edges.
         g.setColor(-1926578);
         g.fillRect(x + 36, y + 36, width - 72, height - 72);
         g.drawImage(bigFrames[19], x, y, 0);
         g.drawImage(bigFrames[21], x + width - 36, y, 0);
         // The top edge uses the style-2 tiles 19 to 21 at 32-pixel steps (i << 5 equals i*32),
         // with one extra tile against the right cap.
         int count = (width - 73) / 32 + 1;

         int i;
         for (i = 0; i <= count; ++i) {
            if (i == count) {
               g.drawImage(bigFrames[20], x + width - 68, y, 0);
            } else {
               g.drawImage(bigFrames[20], x + 32 + (i << 5), y, 0);
            }
         }

         count = (width - 73) / 36 + 1;

         for (i = 0; i < count; ++i) {
            if (i == count - 1) {
               g.drawImage(bigFrames[7], x + width - 72, y + height - 38, 0);
            } else {
               g.drawImage(bigFrames[7], x + 36 + i * 36, y + height - 38, 0);
            }
         }

         int rows = (height - 36 - 39) / 38 + 1;

         for (i = 0; i < rows; ++i) {
            if (i == rows - 1) {
               g.drawImage(bigFrames[3], x + 4, y + height - 76, 0);
               g.drawImage(bigFrames[5], x + width - 4 - 36, y + height - 76, 0);
               // Tile 25 is added in two columns, 72 and 36 pixels left of the right side tile, on
               // every side row.
               g.drawImage(bigFrames[25], x + width - 72 - 4 - 36, y + height - 76, 0);
               g.drawImage(bigFrames[25], x + width - 36 - 4 - 36, y + height - 76, 0);
            } else {
               g.drawImage(bigFrames[3], x + 4, y + 36 + i * 38, 0);
               g.drawImage(bigFrames[5], x + width - 4 - 36, y + 36 + i * 38, 0);
               g.drawImage(bigFrames[25], x + width - 72 - 4 - 36, y + 36 + i * 38, 0);
               g.drawImage(bigFrames[25], x + width - 36 - 4 - 36, y + 36 + i * 38, 0);
            }
         }

         g.drawImage(bigFrames[4], x + 4, y + height - 38, 0);
         g.drawImage(bigFrames[6], x + width - 36 - 4, y + height - 38, 0);
      }
   }

   private static void drawBlockFallback(Painter g, int x, int y, int width, int height, int style) {
      // Used when the frame images are not loaded. Style 0 adds a 168-by-22 header block centred
      // above and shrinks the body by 10 pixels on each side, 14 at the top and 4 at the bottom.
      // style is then passed as drawBlock's tint, so it must be 0 to 5.
      if (style == 0) {
         drawBlock(g, x + width / 2 - 84, y - 5 - 16, 168, 22, 1);
         x += 10;
         width -= 20;
         y += 14;
         height -= 18;
      }

      drawBlock(g, x, y, width, height, style);
   }

   public static void drawDialog(Painter g, int x, int y, int width, int height, int sides) {
      // sideOffset moves right-hand side copies past the box's right edge. With no dialogFrames it
      // is 0, and those copies, which are then drawn only in compact mode, start just right of x.
      int sideOffset = width;
      if (dialogFrames == null) {
         sideOffset = 0;
      }

      // sides 0, 1 and 2 draw stacked edge copies behind the box on the left, right or both; other
      // values draw none.
      if (sides == 0) {
         // The farther copy is drawn first, so the nearer copy and then the main box overlap it.
         drawDialogSide(g, x - 14, y - 6, width, 0);
         drawDialogSide(g, x - 8, y - 3, width, 0);
      } else if (sides == 1) {
         drawDialogSide(g, x + sideOffset + 14, y + 6, width, 1);
         drawDialogSide(g, x + sideOffset + 8, y + 3, width, 1);
      } else if (sides == 2) {
         drawDialogSide(g, x - 8, y - 3, width, 0);
         drawDialogSide(g, x + sideOffset + 8, y + 3, width, 1);
      }

      if (dialogFrames == null) {
         // Block layout: a tint-5 block, the title in drawOutlinedText, two fixed-colour strips
         // (62 high at y+24 and 20 high at y+98), and frameBgD near the lower left.
         drawBlockFallback(g, x, y, width, height, 5);
         drawOutlinedText(g, Texts.dialogTitle, x + width / 2, y + GameState.lineHeight / 4, 2, 0, 7);
         g.setColor(-7246254);
         g.fillRect(x + 16, y + 24, width - 32, 62);
         g.fillRect(x + 16, y + 98, width - 32, 20);
         g.drawImage(frameBgD, x + 20, y + 130, 3);
      } else {
         g.setColor(-2374497);
         // The fill stays 10 pixels inside each side, under the 15-pixel border tiles drawn next.
         g.fillRect(x + 10, y + 10, width - 20, height - 20);
         g.drawImage(dialogFrames[0], x, y, 0);
         g.drawImage(dialogFrames[2], x + width - 15, y, 0);
         // Top and bottom edge tiles are 38 wide and start 15 in, and the extra pass puts one
         // against the right corner. For example, width 130 gives count = 100/38 = 2, with tiles
         // at x+15, 53 and 77.
         int count = (width - 30) / 38;

         int i;
         for (i = 0; i <= count; ++i) {
            if (i == count) {
               g.drawImage(dialogFrames[1], x + width - 53, y, 0);
               g.drawImage(dialogFrames[7], x + width - 53, y + height - 15, 0);
            } else {
               g.drawImage(dialogFrames[1], x + 15 + i * 38, y, 0);
               g.drawImage(dialogFrames[7], x + 15 + i * 38, y + height - 15, 0);
            }
         }

         // Side tiles are 40 high. For example, height 154 gives count = 124/40 = 3, with tiles at
         // y+15, 55, 95 and a final y+99.
         count = (height - 30) / 40;

         for (i = 0; i <= count; ++i) {
            if (i == count) {
               g.drawImage(dialogFrames[3], x, y + height - 55, 0);
               g.drawImage(dialogFrames[5], x + width - 15, y + height - 55, 0);
            } else {
               g.drawImage(dialogFrames[3], x, y + 15 + i * 40, 0);
               g.drawImage(dialogFrames[5], x + width - 15, y + 15 + i * 40, 0);
            }
         }

         g.drawImage(dialogFrames[4], x, y + height - 15, 0);
         g.drawImage(dialogFrames[6], x + width - 15, y + height - 15, 0);
         // The decorations that follow sit at fixed offsets from the top-left and do not scale
         // with height.
         g.drawImage(dialogFrames[12], x + width / 2, y + 12, 3);
         g.setColor(-3757444);
         // Each strip is drawn twice, the second one pixel further in and two pixels shorter,
         // which leaves a one-pixel rim of the first colour on the top, bottom and left.
         g.fillRect(x + 15, y + 22, width - 30, 66);
         g.fillRect(x + 15, y + 100, width - 32, 16);
         g.setColor(-5995930);
         g.fillRect(x + 16, y + 23, width - 30, 64);
         g.fillRect(x + 16, y + 101, width - 32, 14);
         g.drawImage(dialogFrames[13], x + width / 2, y + 94, 3);
         g.drawImage(dialogFrames[14], x + 23, y + 130, 3);
         g.drawImage(dialogFrames[16], x + 7, y + 93, 0);
         g.drawRegion(dialogFrames[16], 0, 0, 6, 46, 2, x + width - 13, y + 93, 0);
         g.drawImage(dialogFrames[15], x + 102, y + 145, 3);
         g.drawImage(dialogFrames[17], x + 48, y + 144, 3);
      }

   }

   private static void drawDialogSide(Painter g, int x, int y, int width, int side) {
      // Compact mode draws a tinted block. When dialogFrames is null outside compact mode, nothing
      // is drawn.
      if (GameState.compact) {
         drawBlockFallback(g, x, y, width, 154, 5);
      } else if (dialogFrames != null) {
         // The partial frame is always 154 high. Side 0 draws the left-edge pieces with the top
         // edge running right from x; any other side draws the right-edge pieces with the bottom
         // edge running left.
         int left = x;
         if (side == 0) {
            g.drawImage(dialogFrames[0], x, y, 0);
            g.drawImage(dialogFrames[4], x, y + 154 - 15, 0);
            g.drawImage(dialogFrames[2], x + width - 15, y, 0);
         } else {
            // For the right-hand version x is the outer right edge, so the 15-pixel corner pieces
            // start at x-15.
            left = x - 15;
            g.drawImage(dialogFrames[2], left, y, 0);
            g.drawImage(dialogFrames[6], left, y + 154 - 15, 0);
            g.drawImage(dialogFrames[4], left - width + 15, y + 154 - 15, 0);
         }

         // For example, width 130 gives count 2. Side 0 places top tiles at left+15, +53 and a
         // last one at +77; the other side places bottom tiles at left-38, left-76 and a last one
         // at left-100.
         int count = (width - 30) / 38;

         for (int i = 0; i <= count; ++i) {
            if (side == 0) {
               if (i == count) {
                  g.drawImage(dialogFrames[1], left + width - 53, y, 0);
               } else {
                  g.drawImage(dialogFrames[1], left + 15 + i * 38, y, 0);
               }
            } else if (i == count) {
               g.drawImage(dialogFrames[7], left - width + 30, y + 154 - 15, 0);
            } else {
               g.drawImage(dialogFrames[7], left - 38 - i * 38, y + 154 - 15, 0);
            }
         }

         // The side column is always four tiles: three at 40-pixel steps from y+15 and the last at
         // y+99, matching the fixed 154 height.
         for (int i = 0; i <= 3; ++i) {
            if (i == 3) {
               if (side == 0) {
                  g.drawImage(dialogFrames[3], left, y + 154 - 55, 0);
               } else {
                  g.drawImage(dialogFrames[5], left, y + 154 - 55, 0);
               }
            } else if (side == 0) {
               g.drawImage(dialogFrames[3], left, y + 15 + i * 40, 0);
            } else {
               g.drawImage(dialogFrames[5], left, y + 15 + i * 40, 0);
            }
         }
      }

   }

   private static void drawBlock(Painter g, int x, int y, int width, int height, int tint) {
      // A one-pixel outline in a fixed colour surrounds a fill of tintColors[tint]. A tint outside
      // 0 to 5 throws ArrayIndexOutOfBoundsException.
      g.setColor(-330796);
      g.fillRect(x, y, width, height);
      g.setColor(tintColors[tint]);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
   }

   public static void drawText(Painter g, String text, int x, int y, int anchor) {
      // The shadow font goes one pixel down and right first, so the regular text lands on top of
      // it.
      Fonts.shadow.drawText(g, text, x + 1, y + 1, anchor);
      Fonts.regular.drawText(g, text, x, y, anchor);
   }

   public static void drawTextShadowTheme(Painter g, String text, int x, int y, int anchor, byte color) {
      Fonts.shadow.drawText(g, text, x + 1, y + 1, anchor);
      // color picks the front font through fontFor; the shadow is always Fonts.shadow.
      fontFor(color).drawText(g, text, x, y, anchor);
   }

   public static void drawTextShadowIndexed(Painter g, String text, int x, int y, byte color) {
      // Uses the dark font set with the anchor fixed at 2; color goes through frameForIndex.
      Fonts.darkShadow.drawText(g, text, x + 1, y + 1, 2);
      frameForIndex(color).drawText(g, text, x, y, 2);
   }

   public static void drawTextPlain(Painter g, String text, int x, int y) {
      // fontFor(0) is regular and fontFor(7) is shadow, so this layers the same two fonts as
      // drawText in the opposite order, with the anchor fixed at 0.
      fontFor(0).drawText(g, text, x + 1, y + 1, 0);
      fontFor(7).drawText(g, text, x, y, 0);
   }

   public void fillRect(Painter g, int x, int y, int width, int height) {
      // Instance method that fills with one fixed colour.
      g.setColor(-2458);
      g.fillRect(x, y, width, height);
   }

   public static Fonts frameForIndex(int index) {
      Fonts font;
      // Indexes 0 to 7 map to the dark font set; any other index, negative ones included, gets
      // Fonts.dark.
      switch(index) {
      case 0:
         font = Fonts.dark;
         break;
      case 1:
         font = Fonts.darkBold;
         break;
      case 2:
         font = Fonts.darkOutlined;
         break;
      case 3:
         font = Fonts.darkSmall;
         break;
      case 4:
         font = Fonts.darkMedium;
         break;
      case 5:
         font = Fonts.darkLarge;
         break;
      case 6:
         font = Fonts.darkHeader;
         break;
      case 7:
         font = Fonts.darkShadow;
         break;
      default:
         font = Fonts.dark;
      }

      return font;
   }

   public static Fonts fontFor(int index) {
      Fonts font;
      // Indexes 0 to 8 map to the light font set; any other index gets Fonts.regular.
      switch(index) {
      case 0:
         font = Fonts.regular;
         break;
      case 1:
         font = Fonts.bold;
         break;
      case 2:
         font = Fonts.outlined;
         break;
      case 3:
         font = Fonts.small;
         break;
      case 4:
         font = Fonts.medium;
         break;
      case 5:
         font = Fonts.large;
         break;
      case 6:
         font = Fonts.header;
         break;
      case 7:
         font = Fonts.shadow;
         break;
      case 8:
         font = Fonts.shadowed;
         break;
      default:
         font = Fonts.regular;
      }

      return font;
   }

   public static void drawSelectBox(Painter g, int x, int y, int width, int height, int theme) {
      // Compact mode draws a style-1 tabbed panel with palette 3, inset 4 pixels on each side, and
      // loads no images.
      if (GameState.compact) {
         drawTabbedPanel(g, x + 4, y + 4, width - 8, height - 8, (byte)1, 3);
      } else {
         int color = -464704;
         ImageHolder[] frames;
         if (theme == themeIndex) {
            // The first call with the matching theme only loads the paper images and returns
            // without drawing; the box appears from the next call on.
            if (papernFrames == null) {
               loadPapers();
               return;
            }

            frames = papernFrames;
            color = -6767646;
         } else {
            frames = panelFrames;
         }

         // Even heights are raised by one, so height is always odd from here on.
         if (height % 2 == 0) {
            ++height;
         }

         g.setColor(color);
         // The fill leaves 5 pixels at top and bottom for the 8-pixel edge tiles drawn at y+3 and
         // y+height-9.
         g.fillRect(x, y + 5, width, height - 10);
         int offset = 15;
         int half;
         if ((half = width / 2 - 15) < 0) {
            half = 0;
         }

         // Edge tiles are laid out from the middle towards both ends.
         int i;
         // 30-pixel tiles are placed at i = 0, 30, 60 and so on, up to half = width/2-15, mirrored
         // on both sides of the centre. offset ends as the last i plus 15. For example, width 100
         // gives half 35, tiles at i 0 and 30, and offset 45.
         for (i = 0; i <= half; i += 30) {
            g.drawImage(frames[5], x + width / 2 + i - 15, y + 3, 0);
            g.drawImage(frames[6], x + width / 2 + i - 15, y + height - 1 - 8, 0);
            if (i != 0) {
               g.drawImage(frames[5], x + width / 2 - i - 15, y + 3, 0);
               g.drawImage(frames[6], x + width / 2 - i - 15, y + height - 1 - 8, 0);
            }

            offset = i + 15;
         }

         int rest;
         // The remaining (width/2-15) % 30 pixels are cut from a tile and placed just beyond
         // offset on each side. For width 100, rest is 5, drawn from centre+45 and from centre-50,
         // which reaches both ends of the box.
         if ((rest = (width / 2 - 15) % 30) != 0 && rest > 0) {
            g.drawRegion(frames[5], 0, 0, rest, 8, 0, x + width / 2 + offset, y + 3, 0);
            g.drawRegion(frames[6], 0, 0, rest, 8, 0, x + width / 2 + offset, y + height - 1 - 8, 0);
            g.drawRegion(frames[5], 0, 0, rest, 8, 0, x + width / 2 - offset - rest, y + 3, 0);
            g.drawRegion(frames[6], 0, 0, rest, 8, 0, x + width / 2 - offset - rest, y + height - 1 - 8, 0);
         }

         // The 8-pixel inner side strips need width at least 20. The right-hand strip is drawn
         // from the same images through drawRegion with transform 2 at x+width.
         if (width >= 20) {
            for (i = 0; i < height - 38; i += 10) {
               g.drawRegion(frames[7], 0, 0, 8, 10, 2, x + width, y + 19 + i, 24);
            }

            g.drawRegion(frames[3], 0, 0, 8, 16, 2, x + width, y + 3, 24);
            g.drawRegion(frames[4], 0, 0, 8, 17, 2, x + width, y + height - 2 - 16, 24);
         }

         if (width >= 20) {
            for (i = 0; i < height - 37; i += 10) {
               g.drawImage(frames[7], x, y + 19 + i, 0);
            }

            g.drawImage(frames[3], x, y + 3, 0);
            g.drawImage(frames[4], x, y + height - 2 - 16, 0);
         }

         // The 14-pixel outer strips sit outside the box, at x+width+14 on the right and x-14 on
         // the left, with 19-pixel caps at top and bottom.
         for (i = 0; i < height - 37; i += 10) {
            g.drawRegion(frames[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + i, 24);
         }

         g.drawRegion(frames[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
         g.drawRegion(frames[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);

         for (i = 0; i < height - 38; i += 10) {
            g.drawImage(frames[1], x - 14, y + 19 + i, 0);
         }

         g.drawImage(frames[0], x - 14, y, 0);
         g.drawImage(frames[2], x - 14, y + height - 19, 0);
      }
   }

   public static void loadPapers() {
      // Loads eight papern and eight law images from /interface/ by index. A second call replaces
      // any arrays already loaded.
      papernFrames = new ImageHolder[8];

      int i;
      for (i = 0; i < papernFrames.length; ++i) {
         papernFrames[i] = ImageHolder.loadImage(new StringBuffer().append("/interface/papern").append(i).append(".png").toString());
      }

      lawFrames = new ImageHolder[8];

      for (i = 0; i < lawFrames.length; ++i) {
         lawFrames[i] = ImageHolder.loadImage(new StringBuffer().append("/interface/law").append(i).append(".png").toString());
      }

   }

   public final void drawFramedBox(Painter g, int x, int y, int width, int height) {
      // Without smallFrames, this falls back to drawSelectBox with theme 0, moved up 4 pixels and
      // made 4 pixels taller.
      if (smallFrames == null) {
         drawSelectBox(g, x, y - 4, width, height + 4, 0);
      } else {
         // Width is made odd. The box is then built like drawSelectBox turned on its side, with
         // horizontal 14-pixel strips and 19-pixel caps and 8-pixel side strips laid out from the
         // vertical middle.
         if (width % 2 == 0) {
            ++width;
         }

         int i;
         // 10-pixel pieces of frame 1 fill the space between the two 19-pixel caps of the upper
         // strip at y+9.
         for (i = 0; i < width - 38; i += 10) {
            g.drawRegion(smallFrames[1], 0, 0, 10, 14, 0, x - 2 + 19 + i, y + 9, 36);
         }

         g.drawRegion(smallFrames[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
         g.drawRegion(smallFrames[2], 0, 0, 19, 14, 2, x - 2 + width - 19, y + 9, 36);
         g.setColor(-464704);
         // The fill is drawn after the upper strip and covers its middle from x+5 to x+width-5.
         g.fillRect(x + 5, y, width - 10, height);
         int offset = 15;
         int half;
         if ((half = height / 2 - 15) < 0) {
            half = 0;
         }

         // Same middle-out layout as drawSelectBox, but along the height. For example, height 80
         // gives half 25, a single tile at i 0 and offset 15, and then rest 25 is drawn from
         // middle+15 and middle-40.
         for (i = 0; i <= half; i += 30) {
            g.drawRegion(smallFrames[6], 0, 0, 8, 30, 0, x + 3, y + height / 2 + i - 15, 0);
            g.drawRegion(smallFrames[6], 0, 0, 8, 30, 2, x + width - 1 - 8, y + height / 2 + i - 15, 0);
            if (i != 0) {
               g.drawRegion(smallFrames[6], 0, 0, 8, 30, 0, x + 3, y + height / 2 - i - 15, 0);
               g.drawRegion(smallFrames[6], 0, 0, 8, 30, 2, x + width - 1 - 8, y + height / 2 - i - 15, 0);
            }

            offset = i + 15;
         }

         int rest;
         if ((rest = (height / 2 - 15) % 30) != 0 && rest > 0) {
            g.drawRegion(smallFrames[6], 0, 0, 8, rest, 0, x + 3, y + height / 2 + offset, 0);
            g.drawRegion(smallFrames[6], 0, 0, 8, rest, 2, x + width - 1 - 8, y + height / 2 + offset, 0);
            g.drawRegion(smallFrames[6], 0, 0, 8, rest, 0, x + 3, y + height / 2 - offset - rest, 0);
            g.drawRegion(smallFrames[6], 0, 0, 8, rest, 2, x + width - 1 - 8, y + height / 2 - offset - rest, 0);
         }

         // The top edge needs height at least 20. The block below repeats it at y+height with
         // transforms 1 and 3.
         if (height >= 20) {
            for (i = 0; i < width - 38; i += 10) {
               g.drawRegion(smallFrames[7], 0, 0, 10, 8, 0, x + 19 + i, y, 0);
            }

            g.drawRegion(smallFrames[4], 0, 0, 17, 8, 0, x + 3, y, 0);
            g.drawRegion(smallFrames[4], 0, 0, 17, 8, 2, x + width - 2 - 16, y, 0);
         }

         if (height >= 20) {
            for (i = 0; i < width - 38; i += 10) {
               g.drawRegion(smallFrames[7], 0, 0, 10, 8, 1, x + 19 + i, y + height, 36);
            }

            g.drawRegion(smallFrames[4], 0, 0, 17, 8, 1, x + 3, y + height, 36);
            g.drawRegion(smallFrames[4], 0, 0, 17, 8, 3, x + width - 2 - 16, y + height, 36);
         }

         // The lower strip and its caps are drawn starting at y+height, so they extend below the
         // given height.
         for (i = 0; i < width - 38; i += 10) {
            g.drawRegion(smallFrames[1], 0, 0, 10, 14, 1, x + 2 + 19 + i, y + height, 0);
         }

         g.drawRegion(smallFrames[2], 0, 0, 19, 14, 1, x + 2, y + height, 0);
         g.drawRegion(smallFrames[2], 0, 0, 19, 14, 3, x + 2 + width - 19, y + height, 0);
      }

   }

   // Groups thousands with dots, e.g. 1234567 -> "1.234.567".
   public static String formatAmount(long amount) {
      String result = "";
      boolean negative;
      if (negative = amount < 0L) {
         amount = -amount;
      }

      // groups is only an upper bound on the loop; the break ends it once fewer than 1000 remain.
      // For example, 1234567 gives ".567", then ".234.567", and then "1" is put in front. An
      // amount of 0 gives "0".
      long groups = amount / 1000L + 1L;

      for (int i = 0; i < groups; ++i) {
         if (amount < 1000L) {
            result = amount + result;
            break;
         }

         long part;
         // Each lower group is zero-padded to three digits, so 5 gives ".005" and 42 gives ".042".
         if ((part = amount % 1000L) == 0L) {
            result = ".000" + result;
         } else if (part < 10L) {
            result = ".00" + part + result;
         } else if (part < 100L) {
            result = ".0" + part + result;
         } else {
            result = "." + part + result;
         }

         amount /= 1000L;
      }

      if (negative) {
         result = "-" + result;
      }

      return result;
   }

   public static String formatCompact(long amount) {
      String result;
      // From one billion up, the result is whole billions and one truncated tenths digit after a
      // comma, e.g. 2750000000 gives "2,7B".
      if (amount >= 1000000000L) {
         result = amount / 1000000000L + "," + amount % 1000000000L / 100000000L + "B";
         return result;
      } else if (amount <= 1000000L) {
         return formatAmount(amount);
      } else {
         result = amount / 1000000L + "," + amount % 1000000L / 100000L + "M";
         return result;
      }
   }

   public static void drawOutlinedText(Painter g, String text, int x, int y, int anchor, int color, int outline) {
      // The outline font is drawn at all eight one-pixel neighbours, then the colour font in the
      // middle; both indexes go through fontFor.
      fontFor(outline).drawText(g, text, x - 1, y - 1, anchor);
      fontFor(outline).drawText(g, text, x - 1, y + 1, anchor);
      fontFor(outline).drawText(g, text, x + 1, y - 1, anchor);
      fontFor(outline).drawText(g, text, x + 1, y + 1, anchor);
      fontFor(outline).drawText(g, text, x - 1, y, anchor);
      fontFor(outline).drawText(g, text, x + 1, y, anchor);
      fontFor(outline).drawText(g, text, x, y - 1, anchor);
      fontFor(outline).drawText(g, text, x, y + 1, anchor);
      fontFor(color).drawText(g, text, x, y, anchor);
   }

   // The text colour cycles over time through frameOrder.
   public static void drawIconText(Painter g, String text, int x, int y, int outline) {
      // outline -1 gives a single shadow, 0 or more gives an eight-way outline, and any value
      // below -1 draws no backing.
      if (outline == -1) {
         Fonts.shadow.drawText(g, text, x + 1, y + 1, 2);
      } else if (outline >= 0) {
         fontFor(outline).drawText(g, text, x - 1, y - 1, 2);
         fontFor(outline).drawText(g, text, x - 1, y + 1, 2);
         fontFor(outline).drawText(g, text, x + 1, y - 1, 2);
         fontFor(outline).drawText(g, text, x + 1, y + 1, 2);
         fontFor(outline).drawText(g, text, x - 1, y, 2);
         fontFor(outline).drawText(g, text, x + 1, y, 2);
         fontFor(outline).drawText(g, text, x, y - 1, 2);
         fontFor(outline).drawText(g, text, x, y + 1, 2);
      }

      // The index changes every 7 ticks. For example, tick 20 gives 20/7 = 2, and frameOrder[2] =
      // 5 selects Fonts.large.
      fontFor(frameOrder[GameState.tick / 7 % frameOrder.length]).drawText(g, text, x, y, 2);
   }

   public static void drawDialogText(Painter g, String text, int x, int y, int anchor, int color) {
      // Four-way outline without diagonals in darkShadow, then the text in the dark font chosen by
      // color.
      Fonts.darkShadow.drawText(g, text, x - 1, y, anchor);
      Fonts.darkShadow.drawText(g, text, x + 1, y, anchor);
      Fonts.darkShadow.drawText(g, text, x, y - 1, anchor);
      Fonts.darkShadow.drawText(g, text, x, y + 1, anchor);
      frameForIndex(color).drawText(g, text, x, y, anchor);
   }

   public static MenuItem placeArrow(MenuItem item, int slot) {
      // Slot 1 is the bottom-left spot and slot 2 the bottom-right spot, both moved 5 pixels
      // inward when insetSoftKeys is set. Slot 0 is the centre. Any other slot leaves the item
      // unchanged, and the same item is returned with its label kept.
      if (slot == 1) {
         if (GameState.insetSoftKeys) {
            item.setPosition(GameState.margin - 3 + 5, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
         } else {
            item.setPosition(GameState.margin - 3, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
         }
      } else if (slot == 2) {
         if (GameState.insetSoftKeys) {
            item.setPosition(GameCanvas.screenWidth - GameState.margin + 3 - 5, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
         } else {
            item.setPosition(GameCanvas.screenWidth - GameState.margin + 3, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
         }
      } else if (slot == 0) {
         item.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, item.label);
      }

      return item;
   }

   public static void drawCornerBox(Painter g, int x, int y, int width, int height) {
      // The tile is drawn four times with different transforms. The two overlapping fills that
      // follow form a cross that covers everything but the corner squares, so width and height
      // should be at least 20.
      g.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
      g.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + width - 10, y, 0);
      g.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + height - 10, 0);
      g.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + width - 10, y + height - 10, 0);
      g.setColor(-2573687);
      g.fillRect(x + 10, y, width - 20, height);
      g.fillRect(x, y + 10, width, height - 20);
   }

   public static void cinitclone() {
      // Sets only the sizes, colour tables, themeIndex and frameOrder; the image fields are set
      // elsewhere. It runs from the static block and can run again after clears.
      panelWidth = 130;
      panelHeight = 154;
      fillPalettes = new int[][]{{-479136, -2586584}, {-2582464, -4167672}, {-6058120, -8690870}, {-5271191, -9811158}, {-7967666, -9811158}, {-805042, -1933560}, {-10794443, -12045539}};
      borderPalettes = new int[][]{{-10598349, -12306904, -7900837, -9346480, -330796}, {-7312567, -10203849, -3887989, -5466503, -330796}, {-6458293, -9744329, -3032423, -4545404, -330796}};
      tintColors = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807, -3625596};
      shadeColors = new int[]{-12052464, -477112, -6778760, -2043720, -2573687};
      themeIndex = 1;
      frameOrder = new int[]{6, 3, 5, 1, 4, 0, 2};
   }

   public static void clears() {
      // Clears the static image references and also nulls the colour tables, so cinitclone must
      // run again before the drawing helpers are used.
      panelWidth = 0;
      panelHeight = 0;
      coinIcon = null;
      gemIcon = null;
      scrollIcon = null;
      swordIcon = null;
      shieldIcon = null;
      potionIcon = null;
      mapIcon = null;
      keyIcon = null;
      bookIcon = null;
      hornIcon = null;
      ringIcon = null;
      bagIcon = null;
      bootIcon = null;
      helmIcon = null;
      bowIcon = null;
      axeIcon = null;
      staffIcon = null;
      orbIcon = null;
      buttonBgA = null;
      buttonBgB = null;
      buttonBgC = null;
      buttonBgD = null;
      buttonBgE = null;
      panelBgA = null;
      panelBg = null;
      panelBgB = null;
      panelBgC = null;
      panelBgD = null;
      panelBgE = null;
      panelBgF = null;
      slotBgA = null;
      slotBgB = null;
      slotBgC = null;
      slotBgD = null;
      slotBgE = null;
      tabBgA = null;
      tabBgB = null;
      tabBgC = null;
      tabBgD = null;
      tabBgE = null;
      frameBgA = null;
      frameBgB = null;
      frameBgC = null;
      frameBgD = null;
      ribbonA = null;
      ribbonB = null;
      ribbonC = null;
      ribbonD = null;
      ribbonE = null;
      panelFrames = null;
      gridFrames = null;
      bigFrames = null;
      smallFrames = null;
      dialogFrames = null;
      bgbFrames = null;
      bgcFrames = null;
      iconFrames1 = null;
      iconFrames2 = null;
      iconFrames3 = null;
      papernFrames = null;
      lawFrames = null;
      miscFrames = null;
      arrowSprites = null;
      buttonSprites = null;
      tabSprites = null;
      iconSprites = null;
      cornerSpritesB = null;
      cornerSpritesA = null;
      cursorSprites = null;
      numberSprites = null;
      starSprites = null;
      heartSprites = null;
      barSprites = null;
      slotSprites = null;
      badgeSprites = null;
      flagSprites = null;
      medalSprites = null;
      rankSprites = null;
      effectSprites = null;
      glowSprites = null;
      sparkSprites = null;
      emoteSprites = null;
      statusSprites = null;
      buffSprites = null;
      skillSprites = null;
      itemSprites = null;
      gearSprites = null;
      petSprites = null;
      mountSprites = null;
      wingSprites = null;
      auraSprites = null;
      titleSprites = null;
      chatSprites = null;
      mailSprites = null;
      questSprites = null;
      shopSprites = null;
      bagSprites = null;
      guildSprites = null;
      friendSprites = null;
      partySprites = null;
      mapSprites = null;
      npcSprites = null;
      mobSprites = null;
      bossSprites = null;
      dropSprites = null;
      chestSprites = null;
      portalSprites = null;
      weatherSprites = null;
      fxSprites = null;
      loadingSprites = null;
      menuSprites = null;
      popupSprites = null;
      hintSprites = null;
      tutorialSprites = null;
      eventSprites = null;
      rewardSprites = null;
      listFrames1 = null;
      listFrames2 = null;
      listFrames3 = null;
      listFrames4 = null;
      listFrames5 = null;
      listFrames6 = null;
      listFrames7 = null;
      listFrames8 = null;
      miscImageA = null;
      miscImageB = null;
      miscImageC = null;
      miscImageD = null;
      cornerImage = null;
      fillPalettes = null;
      borderPalettes = null;
      tintColors = null;
      shadeColors = null;
      themeIndex = 0;
      frameOrder = null;
   }
}
