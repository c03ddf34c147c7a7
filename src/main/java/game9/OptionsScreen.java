/*
 * Shows an options dialog with two percentage sliders and a two-way auto choice, operated by keys
 * or pointer. onUpdate grows or shrinks the dialog and, while it is open, routes keys (in keypad
 * mode only) and then pointer input. Both input paths write the same static fields and show a
 * toast with the new value; paint draws from those fields. Command 4 turns auto mode on and starts
 * the closing shrink.
 */
package game9;

public final class OptionsScreen extends MsgDialog {
   /**
    * Static, so slider and option values survive between dialogs; instance code reaches them
    * through this.
    */
   public static int sliderTwo;
   public static int sliderOne;
   public static int selectedOption;

   static {
      Static.regClass(111);
      cinitclone();
   }

   public final void onPointerPress(int command, int value) {
      switch(command) {
         // Action 4 turns auto mode on, drops both skill timers and saves the settings while the
         // dialog shrinks closed.
         case 4:
            HeroActor.autoEnabled = true;
            this.closing = true;
            WorldScreen.session.skillTimerA = null;
            WorldScreen.session.skillTimerB = null;
            // Settings are saved as soon as auto mode is switched on, while the dialog is still
            // shrinking.
            Controller.save();
         default:
      }
   }

   public final void paint(ScreenGraphics g) {
      GameState.resetClip(g);
      int px = this.dialogX;
      int py = this.dialogY;
      int lx = this.dialogX + 30;
      HudPanel.drawPanelFrame(g, GameCanvas.centerX - this.currentWidth / 2, py, this.currentWidth, this.dialogHeight, 0);
      g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      int contentY = py + 12;
      g.setColor(-805042);
      g.fillRoundRect(px + 10, contentY, this.dialogWidth - 20, 16);
      contentY += 3;
      HudPanel.drawOutlinedText(g, Strings.optionsTitle, px + this.dialogWidth / 2, contentY, 2, 6, 5);
      contentY += this.lineHeight;
      if (GameState.isKeypadMode()) {
         // highlight the row picked with the keys
         int sely = contentY - this.lineHeight / 4 - 1;
         int sw = 100 + this.lineHeight;
         g.setColor(-2458);
         g.fillRect(lx - this.lineHeight / 2 + this.borderSize / 2, sely + this.cursor * this.lineHeight, sw - this.borderSize / 2, this.lineHeight);
      }

      g.drawRegion(Camera.levelIcon, 0, 0, 10, 10, 0, lx + 4, contentY + 6, 3);
      Camera.drawBar(g, (byte)1, this.sliderOne * 10, 100, lx + 10, contentY, 0, 12, 90, 1, false, 0, false, 0);
      contentY += this.lineHeight;
      g.drawRegion(Camera.levelIcon, 0, 10, 10, 10, 0, lx + 4, contentY + 6, 3);
      Camera.drawBar(g, (byte)2, this.sliderTwo * 10, 100, lx + 10, contentY, 0, 12, 90, 1, false, 0, false, 0);
      contentY += this.lineHeight;
      Fonts.defaultFont.drawString(g, Strings.autoLabel, lx, contentY, 0);
      // The marker sits at lx + 55 for option 0 and lx + 85 for option 1, over the two icons drawn
      // below.
      g.drawImage(HudPanel.selectionMarker, lx + 55 + 30 * this.selectedOption, contentY + 6, 3);
      // The icon sheet is loaded on the first paint that finds none, so the icons appear from the
      // next frame.
      if (autoModeIcons == null) {
         autoModeIcons = new AnimatedSprite(GameImage.loadImage("/interface/automphp.png"), 20, 20);
      } else {
         autoModeIcons.drawFrame(0, lx + 55, contentY + 6, 0, 3, g);
         autoModeIcons.drawFrame(1, lx + 85, contentY + 6, 0, 3, g);
      }

      this.paintToast(g);
      if (this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            MapActor item;
            (item = (MapActor)this.items.get(i)).paint(g, item.posX, item.posY);
         }
      }

      ScreenGraphics.resetFrame();
   }

   public final void onUpdate() {
      this.tickToast();
      if (this.closing) {
         this.shrink();
      } else {
         this.expand();
         if (GameState.isKeypadMode()) {
            this.handleKeys();
         }

         this.handlePointer();
      }
   }

   /**
    * Only one key is handled per frame because of the else-if chain. Each handled key is released
    * so holding it does not repeat every frame. Up and down keep the cursor within rows 0 to 2.
    */
   public final void handleKeys() {
      if (GameState.isKeyPressed(1)) {
         if (this.cursor > 0) {
            --this.cursor;
         }

         GameState.releaseKey(1);
      } else if (GameState.isKeyPressed(3)) {
         if (this.cursor < 2) {
            ++this.cursor;
         }

         GameState.releaseKey(3);
      } else if (GameState.isKeyPressed(0)) {
         this.adjustSlider(-1);
         GameState.releaseKey(0);
      } else if (GameState.isKeyPressed(2)) {
         this.adjustSlider(1);
         GameState.releaseKey(2);
      } else if (GameState.keyPressed[5]) {
         GameState.consumeKey(5);
         if (this.items != null && this.focusIndex < this.items.size()) {
            MapActor btn = (MapActor)this.items.get(this.focusIndex);
            btn.activate();
         }
      }

      this.handleSoftKeys();
   }

   /**
    * Slider rows move 10 per press and are held within 0 to 90; for example, 90 plus 10 gives 100,
    * which is cut back to 90. Row 2 toggles the option whatever the direction.
    */
   private void adjustSlider(int dir) {
      if (this.cursor == 0) {
         this.sliderOne += dir * 10;
         if (this.sliderOne > 90) {
            this.sliderOne = 90;
         }

         if (this.sliderOne < 0) {
            this.sliderOne = 0;
         }

         this.showToast(Strings.sliderLabels[0] + this.sliderOne + "%");
      } else if (this.cursor == 1) {
         this.sliderTwo += dir * 10;
         if (this.sliderTwo > 90) {
            this.sliderTwo = 90;
         }

         if (this.sliderTwo < 0) {
            this.sliderTwo = 0;
         }

         this.showToast(Strings.sliderLabels[1] + this.sliderTwo + "%");
      } else if (this.cursor == 2) {
         ++this.selectedOption;
         if (this.selectedOption > 1) {
            this.selectedOption = 0;
         }

         this.showToast(Strings.sliderLabels[2 + this.selectedOption]);
      }

   }

   public final void handlePointer() {
      int sly = this.dialogY;
      int lx = this.dialogX + 30;
      // sly is the first slider row's top, a quarter line above where paint draws it.
      sly += 15 + this.lineHeight - this.lineHeight / 4;
      if (GameState.isPointerIn(lx + 10, sly, 90, this.lineHeight)) {
         if (GameState.pointerPressed || GameState.pointerDragged) {
            // The pointer offset is rounded to the nearest tenth of the 90-pixel bar. For example,
            // an offset of 40 gives (40 + 5) / 9 = 5, so the value becomes 50.
            this.sliderOne = HudPanel.clamp((GameState.pointerX - (lx + 10) + 5) / 9 * 10, 90, false);
            this.showToast(Strings.sliderLabels[0] + this.sliderOne + "%");
         }
      } else if (GameState.isPointerIn(lx + 10, sly + this.lineHeight, 90, this.lineHeight)) {
         if (GameState.pointerPressed || GameState.pointerDragged) {
            this.sliderTwo = HudPanel.clamp((GameState.pointerX - (lx + 10) + 5) / 9 * 10, 90, false);
            this.showToast(Strings.sliderLabels[1] + this.sliderTwo + "%");
         }
      } else if (GameState.isPointerIn(lx + 55 - 15, sly + (this.lineHeight << 1), 60, this.lineHeight) && GameState.pointerPressed) {
         // A press left of lx + 70 picks option 0; anything to its right picks option 1.
         if (GameState.pointerX < lx + 55 + 15) {
            this.selectedOption = 0;
         } else {
            this.selectedOption = 1;
         }

         // The press is consumed here before super.handlePointer runs.
         GameState.pointerPressed = false;
         this.showToast(Strings.sliderLabels[2 + this.selectedOption]);
      }

      super.handlePointer();
   }

   public static void cinitclone() {
      sliderTwo = 30;
      sliderOne = 30;
      selectedOption = 0;
   }

   public static void clears() {
      sliderTwo = 0;
      sliderOne = 0;
      selectedOption = 0;
   }
}
