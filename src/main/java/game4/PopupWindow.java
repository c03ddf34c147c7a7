/*
 * Shows a centered 160x120 popup with a title bar, the owner's target drawn on a card, and a
 * single close button whose action -1 navigates back to GameState2.backScene. The constructor
 * wraps the target's name and rank into a label that fits beside the card. Key input moves a hover
 * selection over the buttons, and key 5 activates the selected one.
 */
package game4;

public final class PopupWindow extends ButtonRow {

   private ObjectList items;
   private Message owner;
   private int selectedIndex;
   private UiButton titleLabel;
   public PopupWindow(byte type, Message owner) {
      super(type);
      this.items = new ObjectList();
      this.owner = owner;
      this.width = 160;
      this.height = 120;
      // Centered on the canvas: with centerX 320 the popup starts at x 240.
      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2;
      this.selectedIndex = 0;
      // Action -1 is the only case that onPointerPressed handles.
      this.titleLabel = new UiButton(Strings.closeLabel, -1, this);
      this.items.add(this.titleLabel);
      this.layoutButtons(0, this.items);
      // Wrap width is 160 - 20 - 32 - 15 = 93 pixels, leaving room for the card's margin and icon.
      owner.target.label = Fonts.wrapFont.wrapText(new StringBuffer().append(owner.target.name).append(" ").append(owner.target.rank).toString(), this.width - 20 - 32 - 15);
   }

   public final void onPointerPressed(int action, int param) {
      switch(action) {
      case -1:
         Navigator.instance.navigate(GameState2.backScene);
         break;
      default:
         break;
      }
   }

   /**
    * Draws back to front: the handler's content first, then the panel, the title strip, the card
    * with the target, and the buttons at their laid-out positions.
    */
   public final void renderHudFrame(ScreenGraphics graphics) {
      if(this.handler != null) {
         this.handler.draw(graphics);
      }

      GameState2.beginFrame(graphics);
      HudRenderer.drawSmallPanel(graphics, this.x, this.y, this.width, this.height, 0);
      graphics.setColor(-805042);
      // Strip at y+16, 16 pixels high, behind the title text drawn at y+18.
      graphics.fillRoundRect(this.x + 10, this.y + 16, this.width - 20, 16);
      HudRenderer.drawOutlinedText(graphics, Strings.title, this.x + this.width / 2, this.y + 18, 2, 6, 5);
      HudRenderer.drawSelectableCard(graphics, this.x + 10, this.y + 40, this.width - 20, 32, (byte)0, 4);
      if(this.owner != null) {
         GameState2.beginFrame(graphics);
         this.owner.target.drawAt(graphics, this.x + 10, this.y + 40);
      }

      GameState2.beginFrame(graphics);
      if(this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            UiButton button;
            (button = (UiButton)this.items.get(i)).drawAt(graphics, button.posX, button.posY);
         }
      }

   }

   public final void handleTouchButtons() {
      super.handleTouchButtons();
      if(this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            ((UiButton)this.items.get(i)).updateHover();
         }
      }

   }

   public final void handleSoftKeys() {
      if(this.items != null) {
         int count = this.items.size();
         if(GameState2.hasPointer() && count > 0) {
            int previous = this.selectedIndex;
            // Key 0 moves the selection up and key 2 moves it down; each key is consumed so one
            // press moves once.
            if(GameState2.isKeyDown(0)) {
               --this.selectedIndex;
               GameState2.consumeKey(0);
            } else if(GameState2.isKeyDown(2)) {
               ++this.selectedIndex;
               GameState2.consumeKey(2);
            }

            this.selectedIndex = HudRenderer.clampIndex(this.selectedIndex, count - 1, false);
            // Hover flags are rewritten only when the selection changed, leaving exactly the
            // selected button hovered.
            if(previous != this.selectedIndex && GameState2.hasPointer()) {
               for(previous = 0; previous < count; ++previous) {
                  UiButton button = (UiButton)this.items.get(previous);
                  if(previous == this.selectedIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }
         }
      }

      if(GameState2.keyStates[5]) {
         // The key is cleared before activation so the press fires only once.
         GameState2.clearKey(5);
         if(this.items != null && this.selectedIndex < this.items.size()) {
            ((UiButton)this.items.get(this.selectedIndex)).activate();
         }
      }

      this.handleActionKeys();
   }

   /**
    * Runs the base reset, then the handler's reset.
    */
   public final void reset() {
      super.reset();
      if(this.handler != null) {
         this.handler.reset();
      }

   }
}
