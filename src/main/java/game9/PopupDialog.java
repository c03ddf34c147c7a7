/*
 * Shows a 160 by 120 popup centred on screen, with a Message target's description above a single
 * close button, drawn over its parent. The constructor wraps the target's baseName and level into
 * descLines, which paint draws through drawDescription. Keys move a hover highlight along the
 * button row, key 5 activates the selected button, and the close command navigates back to
 * GameState.currentScreen.
 */
package game9;

public final class PopupDialog extends ButtonRowLayout {
   private Message owner;
   private MapActor closeButton;
   private ObjectList buttons = new ObjectList();
   private int selectedIndex;

   public PopupDialog(byte type, Message m) {
      super(type);
      this.owner = m;
      this.panelWidth = 160;
      this.panelHeight = 120;
      this.originX = GameCanvas.centerX - this.panelWidth / 2;
      this.originY = GameCanvas.centerY - this.panelHeight / 2;
      this.selectedIndex = 0;
      this.closeButton = new MapActor(Strings.closeLabel, -1, this);
      this.buttons.add(this.closeButton);
      this.layoutButtons(0, this.buttons);
      // Wrap width is 160 - 20 - 32 - 15 = 93 pixels. Unlike paint, this line reads m.target
      // without checking m first.
      m.target.descLines = Fonts.defaultFont.wrap(m.target.baseName + " " + m.target.level, this.panelWidth - 20 - 32 - 15);
   }

   public final void onPointerPress(int command, int value) {
      switch(command) {
         case -1:
            // Closing returns to GameState.currentScreen.
            Navigator.instance.navigate(GameState.currentScreen);
         default:
      }
   }

   public final void paint(ScreenGraphics g) {
      // The parent is painted first so the popup overlays it.
      if (this.parent != null) {
         this.parent.paint(g);
      }

      GameState.resetClip(g);
      HudPanel.drawPanelFrame(g, this.originX, this.originY, this.panelWidth, this.panelHeight, 0);
      g.setColor(-805042);
      g.fillRoundRect(this.originX + 10, this.originY + 16, this.panelWidth - 20, 16);
      HudPanel.drawOutlinedText(g, Strings.popupTitle, this.originX + this.panelWidth / 2, this.originY + 18, 2, 6, 5);
      HudPanel.drawTab(g, this.originX + 10, this.originY + 40, this.panelWidth - 20, 32, (byte)0, 4);
      if (this.owner != null) {
         GameState.resetClip(g);
         this.owner.target.drawDescription(g, this.originX + 10, this.originY + 40);
      }

      GameState.resetClip(g);
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            MapActor item;
            (item = (MapActor)this.buttons.get(i)).paint(g, item.posX, item.posY);
         }
      }

   }

   public final void handlePointer() {
      super.handlePointer();
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            ((MapActor)this.buttons.get(i)).updateTouch();
         }
      }

   }

   public final void handleKeys() {
      if (this.buttons != null) {
         int count = this.buttons.size();
         if (GameState.isKeypadMode() && count > 0) {
            int prev = this.selectedIndex;
            if (GameState.isKeyPressed(0)) {
               --this.selectedIndex;
               GameState.releaseKey(0);
            } else if (GameState.isKeyPressed(2)) {
               ++this.selectedIndex;
               GameState.releaseKey(2);
            }

            // The index is clamped with count - 1 as its upper bound. With the single close
            // button, any press keeps it at 0.
            this.selectedIndex = HudPanel.clamp(this.selectedIndex, count - 1, false);
            if (prev != this.selectedIndex && GameState.isKeypadMode()) {
               // prev is reused as the loop counter once the change has been detected.
               for(prev = 0; prev < count; ++prev) {
                  MapActor item = (MapActor)this.buttons.get(prev);
                  if (prev == this.selectedIndex) {
                     item.hovered = true;
                  } else {
                     item.hovered = false;
                  }
               }
            }
         }
      }

      // Key 5 is handled even outside keypad mode and activates the button at selectedIndex.
      if (GameState.keyPressed[5]) {
         GameState.consumeKey(5);
         if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
            MapActor btn = (MapActor)this.buttons.get(this.selectedIndex);
            btn.activate();
         }
      }

      this.handleSoftKeys();
   }

   public final void onUpdate() {
      super.onUpdate();
      // The parent keeps updating while the popup is open.
      if (this.parent != null) {
         this.parent.onUpdate();
      }

   }
}
