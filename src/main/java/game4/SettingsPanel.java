/*
 * Edits three settings held in static fields: two levels stepped by 10 within 0–90 and a two-way
 * mode index. The spacing field serves as the focused row (0–2): keys 1 and 3 move it, keys 0 and
 * 2 adjust that row through adjustSlider, and pointer presses or drags set a level straight from
 * the pointer's position. Every change shows a hint built from Strings.labelPrefixes. reset()
 * animates the dialog shrinking while closing, or growing while it handles input; action 4 turns
 * on auto-attack, drops both companions, flushes ActionHandler and starts closing.
 */
package game4;

public final class SettingsPanel extends MsgDialog {

   /**
    * Levels kept in steps of 10 between 0 and 90; cinitclone starts both at 30.
    */
   public static int primaryLevel;
   public static int secondaryLevel;
   /**
    * 0 or 1; places the logo marker at x offset 55 or 85 over the two cursor frames.
    */
   public static int modeIndex;
   static {
      Static.regClass(111);
      cinitclone();
   }

   public final void onPointerPressed(int action, int param) {
      switch(action) {
      case 4:
         Player.autoAttack = true;
         closing = true;
         PlayScene.localPlayer.companionA = null;
         PlayScene.localPlayer.companionB = null;
         ActionHandler.flush();
         break;
      default:
         break;
      }
   }

   public final void renderHudFrame(ScreenGraphics graphics) {
      GameState2.beginFrame(graphics);
      int rowY = top;
      int baseX = left + 30;
      HudRenderer.drawSmallPanel(graphics, GameCanvas.centerX - this.currentWidth / 2, rowY, this.currentWidth, height, 0);
      // Clipping to the panel's current width hides content outside it while the dialog grows or
      // shrinks.
      graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
      ScreenGraphics.initRender();
      ScreenGraphics.releaseRender();
      rowY += 12;
      graphics.setColor(-805042);
      graphics.fillRoundRect(left + 10, rowY, width - 20, 16);
      rowY += 3;
      HudRenderer.drawOutlinedText(graphics, Strings.headerLabel, left + width / 2, rowY, 2, 6, 5);
      rowY += this.itemHeight;
      if(GameState2.hasPointer()) {
         // Highlight of the currently selected row.
         graphics.setColor(-2458);
         // Offset by spacing rows, so the highlight sits on the focused row.
         graphics.fillRect(baseX - this.itemHeight / 2 + this.shadowSize / 2, rowY - this.itemHeight / 4 - 1 + this.spacing * this.itemHeight, 100 + this.itemHeight - this.shadowSize / 2, this.itemHeight);
      }

      graphics.drawRegion(Hud.icons, 0, 0, 10, 10, 0, baseX + 4, rowY + 6, 3);
      Hud.drawSlider(graphics, (byte)1, primaryLevel * 10, 100, baseX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
      rowY += this.itemHeight;
      graphics.drawRegion(Hud.icons, 0, 10, 10, 10, 0, baseX + 4, rowY + 6, 3);
      Hud.drawSlider(graphics, (byte)2, secondaryLevel * 10, 100, baseX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
      rowY += this.itemHeight;
      Fonts.defaultFont.drawText(graphics, Strings.titleText, baseX, rowY, 0);
      graphics.drawImage(HudRenderer.logoSprite, baseX + 55 + 30 * modeIndex, rowY + 6, 3);
      // The cursor sprite is loaded on the first frame and drawn only from the following frame on.
      if(cursorImage == null) {
         cursorImage = new AnimatedSprite(TileImage.loadFromResource("/interface/automphp.png"), 20, 20);
      } else {
         cursorImage.drawFrame(0, baseX + 55, rowY + 6, 0, 3, graphics);
         cursorImage.drawFrame(1, baseX + 85, rowY + 6, 0, 3, graphics);
      }

      this.drawHint(graphics);
      if(this.items != null) {
         // rowY is reused here as the button index.
         for(rowY = 0; rowY < this.items.size(); ++rowY) {
            UiButton button;
            (button = (UiButton)this.items.get(rowY)).drawAt(graphics, button.posX, button.posY);
         }
      }

      ScreenGraphics.disposeRender();
   }

   public final void reset() {
      // The hint is ticked on every call, whether closing or not.
      this.tickHint();
      if(this.closing) {
         this.shrinkDialog();
      } else {
         this.growDialog();
         if(GameState2.hasPointer()) {
            this.handleSoftKeys();
         }

         this.handleTouchButtons();
      }
   }

   public final void handleSoftKeys() {
      // Only one key is handled per call, in this order of priority.
      if(GameState2.isKeyDown(1)) {
         if(this.spacing > 0) {
            --this.spacing;
         }

         GameState2.consumeKey(1);
      } else if(GameState2.isKeyDown(3)) {
         // Capped at 2 to match the three adjustable rows.
         if(this.spacing < 2) {
            ++this.spacing;
         }

         GameState2.consumeKey(3);
      } else if(GameState2.isKeyDown(0)) {
         this.adjustSlider(-1);
         GameState2.consumeKey(0);
      } else if(GameState2.isKeyDown(2)) {
         this.adjustSlider(1);
         GameState2.consumeKey(2);
      } else if(GameState2.keyStates[5]) {
         GameState2.clearKey(5);
         if(this.items != null && this.selected < this.items.size()) {
            ((UiButton)this.items.get(this.selected)).activate();
         }
      }

      this.drawActionKeys();
   }

   /**
    * Adds direction*10 to the focused level and clamps it: 90 + 10 becomes 90 and 0 - 10 becomes
    * 0. The mode row ignores direction and cycles 0, 1, 0.
    */
   private void adjustSlider(int direction) {
      if(this.spacing == 0) {
         if((primaryLevel += direction * 10) > 90) {
            primaryLevel = 90;
         }

         if(primaryLevel < 0) {
            primaryLevel = 0;
         }

         this.setHint(new StringBuffer().append(Strings.labelPrefixes[0]).append(primaryLevel).append("%").toString());
      } else if(this.spacing == 1) {
         if((secondaryLevel += direction * 10) > 90) {
            secondaryLevel = 90;
         }

         if(secondaryLevel < 0) {
            secondaryLevel = 0;
         }

         this.setHint(new StringBuffer().append(Strings.labelPrefixes[1]).append(secondaryLevel).append("%").toString());
      } else if(this.spacing == 2) {
         if(++modeIndex > 1) {
            modeIndex = 0;
         }

         this.setHint(Strings.labelPrefixes[2 + modeIndex]);
      }

   }

   public final void handleTouchButtons() {
      int rowY = top;
      int baseX = left + 30;
      // First slider row, in the same layout that renderHudFrame uses.
      rowY += 15 + this.itemHeight - this.itemHeight / 4;
      if(GameState2.isPointerInRect(baseX + 10, rowY, 90, this.itemHeight)) {
         if(GameState2.pointerPressed || GameState2.pointerDragged) {
            // Maps the 90-pixel slider to 0–90 in 9-pixel steps, rounding to the nearest: a
            // pointer 40 px in gives (40 + 5) / 9 = 5, so 50.
            primaryLevel = HudRenderer.clampIndex((GameState2.pointerX - (baseX + 10) + 5) / 9 * 10, 90, false);
            this.setHint(new StringBuffer().append(Strings.labelPrefixes[0]).append(primaryLevel).append("%").toString());
         }
      } else if(GameState2.isPointerInRect(baseX + 10, rowY + this.itemHeight, 90, this.itemHeight)) {
         if(GameState2.pointerPressed || GameState2.pointerDragged) {
            secondaryLevel = HudRenderer.clampIndex((GameState2.pointerX - (baseX + 10) + 5) / 9 * 10, 90, false);
            this.setHint(new StringBuffer().append(Strings.labelPrefixes[1]).append(secondaryLevel).append("%").toString());
         }
      } else if(GameState2.isPointerInRectHeld(baseX + 55 - 15, rowY + (this.itemHeight << 1), 60, this.itemHeight) && GameState2.pointerClicked) {
         if(GameState2.pointerX < baseX + 55 + 15) {
            modeIndex = 0;
         } else {
            modeIndex = 1;
         }

         GameState2.pointerClicked = false;
         this.setHint(Strings.labelPrefixes[2 + modeIndex]);
      }

      // Button touches are left to the base class.
      super.handleTouchButtons();
   }

   public static void cinitclone() {
      secondaryLevel = 30;
      primaryLevel = 30;
      modeIndex = 0;
   }

   /**
    * Zeroes all three settings, unlike the 30/30 defaults.
    */
   public static void clears() {
      secondaryLevel = 0;
      primaryLevel = 0;
      modeIndex = 0;
   }
}
