/*
 * Settings dialog with two percentage sliders (level1 and level2, 0 to 90 in steps of 10) and a
 * two-way option (selectedOption). The inherited gap field is the selected row, 0 to 2, for key
 * input; touch input sets values directly from the pointer position. Each change shows a notice
 * built from Strings.bI, and action 4 turns on Hero.autoPath, clears both hero potions and closes
 * the dialog. The values live in static fields, so they outlast the dialog.
 */
package game5;

public final class SettingsPanel extends MsgDialog {
   public static int level2;
   public static int level1;
   public static int selectedOption;

   public final void onPress(int action, int param) {
      switch(action) {
         case 4:
            Hero.autoPath = true;
            this.closing = true;
            WorldScreen.hero.potionA = null;
            WorldScreen.hero.potionB = null;
            Achievements.refresh();
      }

   }

   public final void paint(Painter g) {
      GameState.prepare(g);
      int rowY = this.posY;
      int left = this.posX + 30;
      UiPainter.drawSelectBox(g, GameCanvas.centerX - this.currentWidth / 2,
            rowY, this.currentWidth, this.height, 0);
      // The clip holds the slide-in animation to the dialog's current width.
      g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0,
            this.currentWidth, GameCanvas.screenHeight);
      Painter.onPause();
      Painter.onResume();
      rowY += 12;
      g.setColor(-805042);
      g.fillRoundRect(this.posX + 10, rowY, this.width - 20, 16);
      rowY += 3;
      UiPainter.drawOutlinedText(g, Strings.cb, this.posX + this.width / 2, rowY,
            2, 6, 5);
      rowY += this.rowHeight;
      if (GameState.hasInput()) {
         // Highlight the row selected with the keys.
         int highlightY = rowY - this.rowHeight / 4 - 1;
         int highlightWidth = 100 + this.rowHeight;
         g.setColor(-2458);
         int highlightX = left - this.rowHeight / 2;
         g.fillRect(highlightX + this.margin / 2, highlightY + this.gap * this.rowHeight, highlightWidth - this.margin / 2,
               this.rowHeight);
      }

      g.drawRegion(Formatter.arrowImage, 0, 0, 10, 10, 0, left + 4, rowY + 6, 3);
      Formatter.drawSlider(g, (byte) 1, level1 * 10, 100, left + 10,
            rowY, 0, 12, 90, 1, false, 0, false, 0);
      rowY += this.rowHeight;
      g.drawRegion(Formatter.arrowImage, 0, 10, 10, 10, 0, left + 4, rowY + 6, 3);
      Formatter.drawSlider(g, (byte) 2, level2 * 10, 100, left + 10,
            rowY, 0, 12, 90, 1, false, 0, false, 0);
      rowY += this.rowHeight;
      Fonts.c.drawText(g, Strings.cc, left, rowY, 0);
      g.drawImage(UiPainter.gemIcon, left + 55 + 30 * selectedOption, rowY + 6, 3);
      // The icon sheet loads on the first paint and is drawn only from the next one on.
      if (sideIcon == null) {
         sideIcon = new SpriteSheet(ImageHolder.loadImage("/interface/automphp.png"), 20, 20);
      } else {
         sideIcon.drawFrame(0, left + 55, rowY + 6, 0, 3, g);
         sideIcon.drawFrame(1, left + 85, rowY + 6, 0, 3, g);
      }

      this.drawNotice(g);
      if (this.items != null) {
         // rowY is reused as the loop counter once the rows are drawn.
         for(rowY = 0; rowY < this.items.size(); ++rowY) {
            MenuItem item;
            (item = (MenuItem) this.items.get(rowY)).drawItem(g, item.posX, item.posY);
         }
      }

      Painter.onHide();
   }

   /**
    * While closing, the dialog only shrinks and takes no input; otherwise it grows and handles
    * keys (when key input is present) and touch.
    */
   public final void reset() {
      this.tickNotice();
      if (this.closing) {
         this.shrink();
      } else {
         this.expand();
         if (GameState.hasInput()) {
            this.handleKeys();
         }

         this.handleTouch();
      }

   }

   public final void handleKeys() {
      if (GameState.isKeyPressed(1)) {
         // Rows stop at 0 and 2 instead of wrapping around.
         if (this.gap > 0) {
            --this.gap;
         }

         GameState.clearKey(1);
      } else if (GameState.isKeyPressed(3)) {
         if (this.gap < 2) {
            ++this.gap;
         }

         GameState.clearKey(3);
      } else if (GameState.isKeyPressed(0)) {
         this.adjustValue(-1);
         GameState.clearKey(0);
      } else if (GameState.isKeyPressed(2)) {
         this.adjustValue(1);
         GameState.clearKey(2);
      } else if (GameState.keys[5]) {
         GameState.consumeKey(5);
         if (this.items != null && this.selectedIndex < this.items.size()) {
            ((MenuItem) this.items.get(this.selectedIndex)).activate();
         }
      }

      this.handleBottomKeys();
   }

   /**
    * Steps a slider by ten per unit of delta and caps it to 0 to 90, so 90 plus one step stays 90;
    * on the option row either direction toggles between 0 and 1.
    */
   private void adjustValue(int delta) {
      if (this.gap == 0) {
         if ((level1 += delta * 10) > 90) {
            level1 = 90;
         }

         if (level1 < 0) {
            level1 = 0;
         }

         this.setNotice((new StringBuffer()).append(Strings.bI[0]).append(level1).append("%").toString());
      } else if (this.gap == 1) {
         if ((level2 += delta * 10) > 90) {
            level2 = 90;
         }

         if (level2 < 0) {
            level2 = 0;
         }

         this.setNotice((new StringBuffer()).append(Strings.bI[1]).append(level2).append("%").toString());
      } else if (this.gap == 2) {
         if (++selectedOption > 1) {
            selectedOption = 0;
         }

         this.setNotice(Strings.bI[2 + selectedOption]);
      }

   }

   public final void handleTouch() {
      int rowY = this.posY;
      int left = this.posX + 30;
      // Rows start 15 pixels below the top plus three quarters of a row height; the second slider
      // and the option row follow one and two row heights lower.
      rowY += 15 + this.rowHeight - this.rowHeight / 4;
      if (GameState.hoverIn(left + 10, rowY, 90, this.rowHeight)) {
         if (GameState.tapped || GameState.pressed) {
            // The pointer offset inside the 90-pixel track is rounded to a 9-pixel step: 40 pixels
            // in gives (40 + 5) / 9 = 5, so the value is 50.
            level1 = UiPainter.clamp((GameState.pointerX - (left + 10) + 5)
                  / 9 * 10, 90, false);
            this.setNotice((new StringBuffer()).append(Strings.bI[0]).append(level1).append("%")
                  .toString());
         }
      } else if (GameState.hoverIn(left + 10, rowY + this.rowHeight, 90, this.rowHeight)) {
         if (GameState.tapped || GameState.pressed) {
            level2 = UiPainter.clamp((GameState.pointerX - (left + 10) + 5)
                  / 9 * 10, 90, false);
            this.setNotice((new StringBuffer()).append(Strings.bI[1]).append(level2).append("%")
                  .toString());
         }
      } else if (GameState.touchIn(left + 55 - 15, rowY + (this.rowHeight << 1),
            60, this.rowHeight) && GameState.clicked) {
         // The option area is 60 pixels wide starting at left + 40; its left half picks option 0
         // and its right half option 1.
         if (GameState.pointerX < left + 55 + 15) {
            selectedOption = 0;
         } else {
            selectedOption = 1;
         }

         // The click is consumed so the same tap cannot fire again on the next frame.
         GameState.clicked = false;
         this.setNotice(Strings.bI[2 + selectedOption]);
      }

      super.handleTouch();
   }

   /**
    * Start values: both sliders at 30 and the first option.
    */
   public static void cinitclone() {
      level2 = 30;
      level1 = 30;
      selectedOption = 0;
   }

   public static void clears() {
      level2 = 0;
      level1 = 0;
      selectedOption = 0;
   }

   static {
      // Registers the class under id 111, then applies the start values.
      Static.regClass(111);
      cinitclone();
   }
}
