/*
 * Shows a centred 160 by 120 info box with a title strip, the owner's link item drawn in a tabbed
 * panel, and a single button. Key input moves between buttons and activates the selected one;
 * touch input is passed to each button, and the button's press opens GameState.targetScreen
 * through Navigator.
 */
package game5;

public final class InfoDialog extends ButtonBarBase {
   private ChatEntry owner;
   private MenuItem selectedButton;
   private ObjectList buttons = new ObjectList();
   private int buttonIndex;

   public InfoDialog(byte hsel, ChatEntry owner) {
      super(hsel);
      this.owner = owner;
      this.width = 160;
      this.height = 120;
      // Centring subtracts half the size from the canvas centre, so the box spans 80 pixels either
      // side horizontally and 60 vertically.
      this.originX = GameCanvas.centerX - this.width / 2;
      this.originY = GameCanvas.centerY - this.height / 2;
      this.buttonIndex = 0;
      this.selectedButton = new MenuItem(Strings.e_2, -1, this);
      this.buttons.add(this.selectedButton);
      this.layoutButtons(0, this.buttons);
      // The link label is rewrapped to 160 - 20 - 32 - 15 = 93 pixels, the panel width less
      // padding and room for the item's icon.
      owner.link.label = Fonts.k.wrapText((new StringBuffer()).append(owner.link.bordered)
            .append(" ").append(owner.link.detail).toString(), this.width - 20 - 32 - 15);
   }

   /**
    * Only action -1, the one button's action, does anything.
    */
   public final void onPress(int action, int param) {
      switch(action) {
         case -1:
            Navigator.instance.open(GameState.targetScreen);
      }

   }

   public final void paint(Painter g) {
      // The parent is painted first so the dialog is drawn on top of it.
      if (this.parent != null) {
         this.parent.paint(g);
      }

      GameState.prepare(g);
      UiPainter.drawSelectBox(g, this.originX, this.originY, this.width,
            this.height, 0);
      g.setColor(-805042);
      g.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
      UiPainter.drawOutlinedText(g, Strings.z, this.originX + this.width / 2,
            this.originY + 18, 2, 6, 5);
      UiPainter.drawTabbedPanel(g, this.originX + 10, this.originY + 40, this.width - 20,
            32, (byte) 0, 4);
      if (this.owner != null) {
         GameState.prepare(g);
         this.owner.link.drawItem(g, this.originX + 10, this.originY + 40);
      }

      GameState.prepare(g);
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            MenuItem button;
            (button = (MenuItem) this.buttons.get(i))
                  .drawItem(g, button.posX, button.posY);
         }
      }

   }

   public final void handleKeys() {
      if (this.buttons != null) {
         int count = this.buttons.size();
         if (GameState.hasInput() && count > 0) {
            int previous = this.buttonIndex;
            if (GameState.isKeyPressed(0)) {
               --this.buttonIndex;
               GameState.clearKey(0);
            } else if (GameState.isKeyPressed(2)) {
               ++this.buttonIndex;
               GameState.clearKey(2);
            }

            // Keeps the index within the button list after a step past either end.
            this.buttonIndex = UiPainter.clamp(this.buttonIndex, count - 1, false);
            // Only the selected button is marked hovered; the loop reuses previous as its counter.
            if (previous != this.buttonIndex && GameState.hasInput()) {
               for(previous = 0; previous < count; ++previous) {
                  MenuItem button = (MenuItem) this.buttons.get(previous);
                  if (previous == this.buttonIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }
         }
      }

      if (GameState.keys[5]) {
         GameState.consumeKey(5);
         if (this.buttons != null && this.buttonIndex < this.buttons.size()) {
            ((MenuItem) this.buttons.get(this.buttonIndex)).activate();
         }
      }

      this.handleBottomKeys();
   }

   public final void handleTouch() {
      super.handleTouch();
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            ((MenuItem) this.buttons.get(i)).handleTouch();
         }
      }

   }

   /**
    * Resetting also resets the parent, so the screen underneath stays in step with this dialog.
    */
   public final void reset() {
      super.reset();
      if (this.parent != null) {
         this.parent.reset();
      }

   }
}
