/*
 * A settings popup with two percentage sliders and a two-way mode toggle, all kept in static
 * fields so the values outlast the popup. extraHeight serves as the selected row (0, 1 or 2). Keys
 * 1 and 3 move between rows, keys 0 and 2 change the selected value, and touch sets a value from
 * the pointer position. Each change shows a toast. Pressing button 4 turns on Hero.autoAttack,
 * pauses and collapses the popup, and clears the player's targets.
 */
package game.ui;

public final class PopupMenu2 extends MsgDialog {
   /**
    * Range 0 to 90 in steps of 10; cinitclone sets it to 30.
    */
   public static int secondaryPercent;
   public static int primaryPercent;
   /**
    * 0 or 1; it picks where the marker image is drawn over the two choices.
    */
   public static int modeIndex;

   public final void onPress(int var1, int var2) {
      switch(var1) {
      // The popup pauses, which makes onEnter collapse it, and the command hub refreshes with
      // autoAttack enabled.
      case 4:
         Hero.autoAttack = true;
         this.paused = true;
         WorldScene.player.primaryTarget = null;
         WorldScene.player.secondaryTarget = null;
         CommandHub var4 = GameState.commandHub;
         CommandHub.refresh();
      default:
      }
   }

   public final void paint(DrawContext var1) {
      GameState.setGraphics(var1);
      int top = this.top;
      int left = this.left + 30;
      UiFrames.drawPanelFrame(var1, GameCanvas.centerX - this.currentWidth / 2, top, this.currentWidth, this.height, 0);
      // Drawing is clipped to the popup's current width, so the contents stay inside the panel
      // while it expands or collapses.
      var1.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.height);
      DrawContext.flushFrame();
      int var7 = GameCanvas.centerX;
      var7 = GameCanvas.height;
      DrawContext.beginFrame();
      top += 12;
      var1.setColor(-805042);
      var1.fillRoundRect(this.left + 10, top, this.width - 20, 16);
      top += 3;
      UiFrames.drawTextOutline(var1, Strings.headerText, this.left + this.width / 2, top, 2, 6, 5);
      top += this.rowHeight;
      if(GameState.hasInput()) {
         // Highlight the row selected with the keys
         int var9 = top - this.rowHeight / 4 - 1;
         int var5 = 100 + this.rowHeight;
         var1.setColor(-2458);
         int var6 = left - this.rowHeight / 2;
         var1.fillRect(var6 + this.padding / 2, var9 + this.extraHeight * this.rowHeight, var5 - this.padding / 2, this.rowHeight);
      }

      var1.drawRegion(HudRenderer.sliderSheet, 0, 0, 10, 10, 0, left + 4, top + 6, 3);
      HudRenderer.drawSlider(var1, (byte)1, primaryPercent * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
      top += this.rowHeight;
      var1.drawRegion(HudRenderer.sliderSheet, 0, 10, 10, 10, 0, left + 4, top + 6, 3);
      HudRenderer.drawSlider(var1, (byte)2, secondaryPercent * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
      top += this.rowHeight;
      Fonts.defaultFont.drawText(var1, Strings.sectionText, left, top, 0);
      // Each mode step moves the marker 30 pixels, matching the 30-pixel gap between the two
      // selector frames drawn below.
      var1.drawImage(UiFrames.uiImage2, left + 55 + 30 * modeIndex, top + 6, 3);
      // The sprite loads on first paint; that frame skips drawing the two frames, and later frames
      // draw them.
      if(MsgDialog.selectorSprite == null) {
         MsgDialog.selectorSprite = new Sprite(SpriteImage.loadFromPath("/interface/automphp.png"), 20, 20);
      } else {
         MsgDialog.selectorSprite.drawFrame(0, left + 55, top + 6, 0, 3, var1);
         MsgDialog.selectorSprite.drawFrame(1, left + 85, top + 6, 0, 3, var1);
      }

      this.paintToast(var1);
      if(this.items != null) {
         // top is reused as the loop index because layout is finished at this point.
         for(top = 0; top < this.items.size(); ++top) {
            Widget var8;
            (var8 = (Widget)this.items.get(top)).draw(var1, var8.x, var8.y);
         }
      }

      DrawContext.resetFrame();
   }

   public final void onEnter() {
      this.updateToast();
      // A paused popup collapses and ignores input.
      if(this.paused) {
         this.collapse();
      } else {
         this.expand();
         if(GameState.hasInput()) {
            this.handleKeys();
         }

         this.handleTouch();
      }
   }

   public final void handleKeys() {
      if(GameState.isKeyHeld(1)) {
         if(this.extraHeight > 0) {
            --this.extraHeight;
         }

         GameState.consumeKey(1);
      } else if(GameState.isKeyHeld(3)) {
         if(this.extraHeight < 2) {
            ++this.extraHeight;
         }

         GameState.consumeKey(3);
      } else if(GameState.isKeyHeld(0)) {
         this.adjustSlider(-1);
         GameState.consumeKey(0);
      } else if(GameState.isKeyHeld(2)) {
         this.adjustSlider(1);
         GameState.consumeKey(2);
      } else if(GameState.keyPressed[5]) {
         GameState.clearKey(5);
         if(this.items != null && this.selectedIndex < this.items.size()) {
            ((Widget)this.items.get(this.selectedIndex)).activate();
         }
      }

      this.afterKeyInput();
   }

   /**
    * Changes the value on the selected row. For example, 90 plus 10 gives 100, which is clamped
    * back to 90. On row 2 the mode toggles between 0 and 1 whatever the direction.
    */
   private void adjustSlider(int var1) {
      if(this.extraHeight == 0) {
         primaryPercent += var1 * 10;
         if(primaryPercent > 90) {
            primaryPercent = 90;
         }

         if(primaryPercent < 0) {
            primaryPercent = 0;
         }

         this.showToast(Strings.valueLabels[0] + primaryPercent + "%");
      } else if(this.extraHeight == 1) {
         secondaryPercent += var1 * 10;
         if(secondaryPercent > 90) {
            secondaryPercent = 90;
         }

         if(secondaryPercent < 0) {
            secondaryPercent = 0;
         }

         this.showToast(Strings.valueLabels[1] + secondaryPercent + "%");
      } else if(this.extraHeight == 2) {
         ++modeIndex;
         if(modeIndex > 1) {
            modeIndex = 0;
         }

         this.showToast(Strings.valueLabels[2 + modeIndex]);
      }

   }

   public final void handleTouch() {
      int var1 = this.top;
      int var2 = this.left + 30;
      // Y position of the first slider row. For example, with rowHeight 20, this is top + 15 + 20
      // - 5 = top + 30.
      int var8 = var1 + 15 + this.rowHeight - this.rowHeight / 4;
      if(GameState.isPointerInRect(var2 + 10, var8, 90, this.rowHeight)) {
         if(GameState.pointerDown || GameState.pointerUp) {
            // The pointer's x offset inside the 90-pixel track maps to a value; for example, an
            // offset of 40 gives (40 + 5) / 9 * 10 = 50, and clampIndex keeps the result within
            // 90.
            primaryPercent = UiFrames.clampIndex((GameState.mouseX - (var2 + 10) + 5) / 9 * 10, 90, false);
            this.showToast(Strings.valueLabels[0] + primaryPercent + "%");
         }
      } else if(GameState.isPointerInRect(var2 + 10, var8 + this.rowHeight, 90, this.rowHeight)) {
         if(GameState.pointerDown || GameState.pointerUp) {
            secondaryPercent = UiFrames.clampIndex((GameState.mouseX - (var2 + 10) + 5) / 9 * 10, 90, false);
            this.showToast(Strings.valueLabels[1] + secondaryPercent + "%");
         }
      } else if(GameState.isHoveredRect(var2 + 55 - 15, var8 + (this.rowHeight << 1), 60, this.rowHeight) && GameState.pointerConsumed) {
         if(GameState.mouseX < var2 + 55 + 15) {
            modeIndex = 0;
         } else {
            modeIndex = 1;
         }

         // The press is marked as handled, so the toggle does not fire again from the same tap.
         GameState.pointerConsumed = false;
         this.showToast(Strings.valueLabels[2 + modeIndex]);
      }

      // Runs after the slider checks, so the base class still handles the popup's widgets.
      super.handleTouch();
   }

   /**
    * The static block calls this to set both sliders to 30 and the mode to 0; clears zeroes all
    * three.
    */
   public static void cinitclone() {
      secondaryPercent = 30;
      primaryPercent = 30;
      modeIndex = 0;
   }

   public static void clears() {
      primaryPercent = secondaryPercent = modeIndex = 0;
   }

   static {
      Static.regClass(111);
      cinitclone();
   }
}
