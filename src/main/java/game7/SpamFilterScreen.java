/*
 * Screen of on/off toggles kept in a static array that the static isAllowed reads to decide
 * whether a message of a given category from a sender passes. initLayout rebuilds the toggles with
 * defaults and adds a confirm button. paintHud draws one checkbox row per entry of
 * Strings.toggleLabels. Keys move the cursor (pressCount) and flip the toggle under it, while a
 * tap flips its row and shows a toast. sendSpamSetting stores only the last toggle, and clears
 * sets the array back to null.
 */
package game7;

public final class SpamFilterScreen extends MenuScreen {
   /**
    * 1 means set and 0 means clear; while null, isAllowed rejects everything.
    */
   private static int[] toggles;
   private int rowHeight15;
   public static boolean warned;

   static {
      Static.regClass(76);
      cinitclone();
   }

   public final void initLayout() {
      // Each call starts over: index 0 clear, indexes 1 to 6 set.
      toggles = new int[7];

      for(int i = 0; i < toggles.length; ++i) {
         if (i != 0) {
            toggles[i] = 1;
         }
      }

      this.panelWidth = 180;
      this.targetWidth = this.panelWidth;
      this.rowHeight15 = 24;
      this.rowHeight = 26;
      // With panelWidth 180 this test holds, so rowHeight ends at 20.
      if (this.panelWidth < 210) {
         this.rowHeight = 20;
      }

      this.panelHeight = 190;
      this.panelX = GameCanvas.centerX - this.panelWidth / 2;
      this.panelY = GameCanvas.centerY - this.panelHeight / 2 + 10;
      if (GameState.modernUi) {
         this.padding10 = 28;
      }

      this.items = new ObjectList();
      ActionButton button = new ActionButton(Strings.confirmText, 15, this);
      if (GameState.modernUi) {
         // With modernUi the confirm button goes just outside the panel's top-right corner;
         // otherwise it takes soft-button slot 2. Both ways it joins items, which paintHud draws.
         button.setTarget(this.panelX + this.panelWidth + 3, this.panelY - 5, ItemTooltip.fontBig, "");
         this.secondaryButton = button;
      } else {
         button = Draw.positionButton(button, 2);
         this.rightButton = button;
      }

      this.items.add(button);
   }

   public final void paintHud(ScreenGraphics g) {
      GameState.setGraphics(g);
      int rowY = this.panelY + this.rowHeight15 / 2;
      int left = this.panelX + 15;
      Draw.drawPanelBox(g, GameCanvas.centerX - this.currentWidth / 2, this.panelY - 7, this.currentWidth, this.panelHeight, 0);
      g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
      ScreenGraphics.prepareCaches();
      int screenValue = GameCanvas.centerX;
      screenValue = GameCanvas.screenHeight;
      ScreenGraphics.prepareBuffers();
      if (GameState.isTouchMode()) {
         int highlightX = left + 3;
         int highlightY = rowY - this.rowHeight15 / 4 - 1;
         int highlightWidth = this.panelWidth - 36;
         g.setColor(-2458);
         highlightX -= this.padding10;
         // The touch highlight sits under the cursor row and reaches padding10 past the row on
         // each side.
         g.fillRect(highlightX, highlightY + this.pressCount * this.rowHeight15, highlightWidth + (this.padding10 << 1), this.rowHeight15);
      }

      int i;
      for(i = 0; i < Strings.toggleLabels.length; ++i) {
         int iconX = left + 5;
         Fonts.defaultFont.drawText(g, Strings.toggleLabels[i], iconX + 14, rowY, 0);
         g.drawRegion(Draw.uiImage27, 0, 0, 20, 20, 0, iconX, rowY + 6, 3);
         // Checkbox frame 2 marks a set toggle and frame 1 a clear one.
         if (toggles[i] == 1) {
            Draw.uiAnim09.drawFrame(2, iconX, rowY + 5, 0, 3, g);
         } else {
            Draw.uiAnim09.drawFrame(1, iconX, rowY + 5, 0, 3, g);
         }

         rowY += this.rowHeight15;
      }

      this.paintOverlay(g);
      ScreenGraphics.prepareLayers();
      GameState.setGraphics(g);
      if (this.items != null) {
         for(i = 0; i < this.items.size(); ++i) {
            ActionButton button = (ActionButton)this.items.get(i);
            button.drawAt(g, button.posX, button.posY);
         }
      }

   }

   public final void handleKeys() {
      if (GameState.isKeyHeld(1)) {
         if (this.pressCount > 0) {
            --this.pressCount;
         }

         GameState.consumeKey(1);
      } else if (GameState.isKeyHeld(3)) {
         // The cursor stays within 0 to toggles.length - 1.
         if (this.pressCount < toggles.length - 1) {
            ++this.pressCount;
         }

         GameState.consumeKey(3);
      } else if (GameState.keys[5]) {
         // Key 5 flips the toggle under the cursor and is cleared so one press flips once.
         GameState.clearKey(5);
         if (toggles[this.pressCount] == 1) {
            toggles[this.pressCount] = 0;
         } else {
            toggles[this.pressCount] = 1;
         }
      }

   }

   public final void handlePointerClicks() {
      int rowY = this.panelY + 5;
      byte inset = 5;
      int hitX = this.panelX;

      // Rows are hit-tested from panelY + 5 in steps of rowHeight15 (24), e.g. row 2 covers from
      // panelY + 53 to about panelY + 77.
      for(int row = 0; row < toggles.length; ++row) {
         hitX = this.panelX + inset;
         if (GameState.hitRect(hitX, rowY, this.panelWidth - 25, this.rowHeight15)) {
            if (toggles[row] == 1) {
               toggles[row] = 0;
            } else {
               toggles[row] = 1;
            }

            // A hit flips the toggle, consumes the tap, shows that row's toast, moves the cursor
            // there and skips the base handler.
            GameState.pointerDown = false;
            this.setToast(Strings.toastTexts[row]);
            this.pressCount = row;
            return;
         }

         rowY += this.rowHeight15;
      }

      super.handlePointerClicks();
   }

   // A set first toggle allows every category; otherwise a set toggle blocks its own category.
   public static boolean isAllowed(int category, String sender) {
      if (toggles == null) {
         return false;
      } else if (category >= 0 && category < toggles.length) {
         if (toggles[0] == 1) {
            return true;
         } else if (toggles[category] == 1) {
            return false;
         } else if (category != 1) {
            // At this point the toggle is clear, so the result is true.
            return toggles[category] == 0;
         } else {
            // Category 1 with its toggle clear blocks senders whose name matches an entry in
            // Player.traps once ItemPanel.ready is set; before that it asks the server once,
            // guarded by warned, and lets the message through.
            if (ItemPanel.ready) {
               for(int i = 0; i < Player.traps.size(); ++i) {
                  if (((ChatMessage)Player.traps.get(i)).name.compareTo(sender) == 0) {
                     return false;
                  }
               }
            } else if (!warned) {
               Network.getInstance().sendRequest((byte)2, 0);
               warned = true;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public static void sendSpamSetting() {
      if (toggles != null) {
         byte[] data = new byte[1];
         int[] values = toggles;
         // Only the last toggle, index 6, is kept, as one byte under the key "SUB_SPAM".
         data[0] = (byte)values[values.length - 1];
         MathUtil.saveSetting("SUB_SPAM", data);
      }

   }

   public static void cinitclone() {
      // Clearing warned lets isAllowed send its one request again.
      warned = false;
   }

   public static void clears() {
      // With toggles null, isAllowed returns false until initLayout runs again.
      toggles = null;
      warned = false;
   }
}
