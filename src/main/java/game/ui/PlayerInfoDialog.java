/*
 * A centred 160 by 120 modal panel that shows the owner message's menu item, with its name and
 * description wrapped to fit. It has a single close button with id -1; pressing it switches to
 * GameState.nextScreen. The screen underneath is painted first and is passed the onEnter call. Key
 * input moves a selection index across the buttons, and key 5 activates the selected one.
 */
package game.ui;

public final class PlayerInfoDialog extends ButtonBar {
   /**
    * Message whose menuItem is wrapped in the constructor and drawn inside the tab frame.
    */
   private Message owner;
   private Widget closeButton;
   private ObjectList widgets = new ObjectList();
   /**
    * Index of the key-selected button; handleKeys clamps it to the widget list.
    */
   private int selectedIndex;

   public PlayerInfoDialog(byte var1, Message var2) {
      super(var1);
      this.owner = var2;
      this.width = 160;
      this.height = 120;
      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2;
      this.selectedIndex = 0;
      this.closeButton = new Widget(Strings.closeLabel, -1, this);
      this.widgets.add(this.closeButton);
      // The buttons are laid out before the text is wrapped; the wrapping does not affect their
      // placement.
      this.layoutButtons(0, this.widgets);
      String var3 = var2.menuItem.name + " " + var2.menuItem.description;
      // The wrap width is 160 - 20 - 32 - 15 = 93 pixels, which leaves room for the side margins
      // and the item's icon area.
      var2.menuItem.wrappedLines = Fonts.wrapFont.wrap(var3, this.width - 20 - 32 - 15);
   }

   public final void onPress(int var1, int var2) {
      // -1 is the id given to the close button in the constructor.
      if(var1 == -1) {
         SceneManager.instance.switchTo(GameState.nextScreen);
      }

   }

   public final void paint(DrawContext var1) {
      // The screen underneath is drawn first, so this panel appears on top of it.
      if(this.previous != null) {
         this.previous.paint(var1);
      }

      GameState.setGraphics(var1);
      UiFrames.drawPanelFrame(var1, this.x, this.y, this.width, this.height, 0);
      var1.setColor(-805042);
      var1.fillRoundRect(this.x + 10, this.y + 16, this.width - 20, 16);
      UiFrames.drawTextOutline(var1, Strings.title, this.x + this.width / 2, this.y + 18, 2, 6, 5);
      UiFrames.drawTabFrame(var1, this.x + 10, this.y + 40, this.width - 20, 32, (byte)0, 4);
      if(this.owner != null) {
         GameState.setGraphics(var1);
         this.owner.menuItem.draw(var1, this.x + 10, this.y + 40);
      }

      GameState.setGraphics(var1);
      if(this.widgets != null) {
         for(int var3 = 0; var3 < this.widgets.size(); ++var3) {
            Widget var2;
            (var2 = (Widget)this.widgets.get(var3)).draw(var1, var2.x, var2.y);
         }
      }

   }

   public final void handleTouch() {
      super.handleTouch();
      if(this.widgets != null) {
         for(int var1 = 0; var1 < this.widgets.size(); ++var1) {
            ((Widget)this.widgets.get(var1)).updateHover();
         }
      }

   }

   public final void handleKeys() {
      if(this.widgets != null) {
         int var1 = this.widgets.size();
         if(GameState.hasInput() && var1 > 0) {
            int var2 = this.selectedIndex;
            if(GameState.isKeyHeld(0)) {
               --this.selectedIndex;
               GameState.consumeKey(0);
            } else if(GameState.isKeyHeld(2)) {
               ++this.selectedIndex;
               GameState.consumeKey(2);
            }

            // With only the close button present, the limit is 0, so the index always stays 0.
            this.selectedIndex = UiFrames.clampIndex(this.selectedIndex, var1 - 1, false);
            // Hover flags are rewritten only when the selection actually changed, so pointer hover
            // is not overridden on idle frames.
            if(var2 != this.selectedIndex && GameState.hasInput()) {
               for(var2 = 0; var2 < var1; ++var2) {
                  Widget var3 = (Widget)this.widgets.get(var2);
                  if(var2 == this.selectedIndex) {
                     var3.hovered = true;
                  } else {
                     var3.hovered = false;
                  }
               }
            }
         }
      }

      // Key 5 activates the selected button; the key is cleared first so one press fires only
      // once.
      if(GameState.keyPressed[5]) {
         GameState.clearKey(5);
         if(this.widgets != null && this.selectedIndex < this.widgets.size()) {
            ((Widget)this.widgets.get(this.selectedIndex)).activate();
         }
      }

      this.afterKeyInput();
   }

   /**
    * Forwards the call to the screen underneath so it keeps updating while this panel is open.
    */
   public final void onEnter() {
      super.onEnter();
      if(this.previous != null) {
         this.previous.onEnter();
      }

   }
}
