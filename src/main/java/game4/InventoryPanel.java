/*
 * Shows a window listing the rows of shopData.owner: a gold line, a hint, a clipped list that
 * scrolls, a scroll gauge and one cancel button. The constructor sizes the window from
 * SelectionScreen.current, works out the scroll range and wraps each row's text once. Each frame,
 * handleSoftKeys and handleTouchButtons take input, reset moves the scroll bar and copies its
 * state into the gauge, and renderHudFrame draws the result. Button actions come back through
 * onPointerPressed.
 */
package game4;

public final class InventoryPanel extends BaseWindow {
   private ScrollBar scrollBar;
   private Item3 shopData;
   private UiButton closeButton;
   private ObjectList buttons;
   /**
    * Index of the highlighted button in buttons, moved by keys 0 and 2.
    */
   private int selectedIndex;
   /**
    * Row index that keys 1 and 3 scroll toward, kept separate from the button selection.
    */
   private int scrollIndex;
   private int rowAreaHeight;
   private int padding4;
   private Scrollbar gauge;

   public InventoryPanel(byte type, Item3 shop) {
      super(type);
      this.buttons = new ObjectList();
      this.scrollIndex = 0;
      this.gauge = new Scrollbar();
      this.shopData = shop;
      // Screens wider than 180 pixels leave a 10-pixel margin on each side. Example: a width of
      // 240 gives a window 220 wide at centerX − 110.
      if (SelectionScreen.current.width > 180) {
         this.width = SelectionScreen.current.width - 20;
      } else {
         this.width = SelectionScreen.current.width;
      }

      this.height = SelectionScreen.current.height;
      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2;
      this.selectedIndex = 0;
      this.scrollIndex = 0;
      this.padding = 29;
      this.padding4 = 5;
      this.rowAreaHeight = this.height - 80 - UiButton.compactWidth;
      this.closeButton = new UiButton(Strings.cancelLabel, -1, this);
      this.buttons.clear();
      this.buttons.add(this.closeButton);
      this.layoutButtons(0, this.buttons);
      // The range is all rows at 29 pixels each, minus the visible height, plus 5 pixels of
      // padding above and below. Example: 10 rows with a 150-pixel area gives 290 − 150 + 10 =
      // 150.
      int scrollRange = shop.owner.rowCount * this.padding - this.rowAreaHeight + (this.padding4 << 1);
      this.scrollBar = new ScrollBar(this.x + 10, this.y + 68, this.width - 20 - this.padding4, this.rowAreaHeight, scrollRange, true);
      this.gauge.setBounds(this.x + this.width - 10, this.y + 69, this.rowAreaHeight, -7967666);

      // Wraps each row's stack size and name once here to width − 70, so rendering does not wrap
      // text every frame.
      for(int index = 0; index < shop.owner.rows.size(); ++index) {
         ItemRow row = (ItemRow)shop.owner.rows.get(index);
         Item item = row;
         row.descLines = Fonts.bodyFont.wrapText(item.stackSize + " " + item.name, this.width - 70);
      }

   }

   public final void onPointerPressed(int action, int param) {
      switch(action) {
      case -1:
         // Action −1 belongs to the cancel button and returns the screen to the main state.
         SelectionScreen.current.switchTo(GameState.stateMain);
         return;
      case 0:
         NetworkSender.getInstance().requestShop((byte)this.shopData.id);
      default:
      }
   }

   public final void renderHudFrame(ScreenGraphics g) {
      // The sub-window is drawn first, so this panel is painted over it.
      if (this.subWindow != null) {
         this.subWindow.renderHudFrame(g);
      }

      GameState.resetGraphics(g);
      int left = this.x + 10;
      int top = this.y + 38;
      int textX = left;
      HudRenderer.drawListPanel(g, this.x, this.y, this.width, this.height, 0);
      g.setColor(-805042);
      g.fillRoundRect(this.x + 10, this.y + 16, this.width - 20, 16);
      HudRenderer.drawOutlinedText(g, Strings.menuTitle, this.x + this.width / 2, this.y + 18, 2, 6, 5);
      Fonts.headingFont.drawText(g, new StringBuffer().append(Strings.goldLabel).append(" ").append(Hud.formatGold(this.shopData.owner.total)).append(" ").append(Strings.goldSuffix).toString(), textX, top, 0);
      Fonts.headingFont.drawText(g, Strings.hintText, textX, top + 14, 0);
      HudRenderer.drawSelectableCard(g, textX, top + 30, this.width - 20 - this.padding4, this.rowAreaHeight, (byte)0, 4);
      GameState.resetGraphics(g);
      // rows are drawn clipped and shifted by the scroll offset
      g.setClip(this.x + 10, this.y + 68, this.width - 20 - this.padding4, this.rowAreaHeight);
      ScreenGraphics.initRender();
      ScreenGraphics.releaseRender();
      // Shifting up by the scroll offset lets drawRows place rows from a fixed top, 29 pixels
      // apart, while the clip hides the rows outside the visible area.
      g.translate(0, -this.scrollBar.offset);
      this.drawRows(g, this.x + 10, this.y + 73);
      GameState.resetGraphics(g);
      ScreenGraphics.flushRender();
      ScreenGraphics.disposeRender();
      GameState.resetGraphics(g);
      // The gauge is only painted when the scroll bar reports a positive extent.
      if (this.scrollBar.extent > 0) {
         this.gauge.paint(g);
      }

      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            UiButton button;
            (button = (UiButton)this.buttons.get(i)).drawAt(g, button.posX, button.posY);
         }
      }

   }

   private void drawRows(ScreenGraphics g, int left, int top) {
      if (this.shopData != null) {
         for(int i = 0; i < this.shopData.owner.rowCount; ++i) {
            ((ItemRow)this.shopData.owner.rows.get(i)).drawDetails(g, left + this.padding4, top);
            top += this.padding;
         }
      }

   }

   public final void reset() {
      if (this.subWindow != null) {
         this.subWindow.reset();
      }

      super.reset();
      this.scrollBar.update();
      // The gauge takes its offset and extent from the scroll bar, so it has to follow
      // scrollBar.update() to show this frame's values.
      this.gauge.setScroll(this.scrollBar.offset, this.scrollBar.extent);
   }

   public final void handleSoftKeys() {
      if (this.buttons != null) {
         int buttonCount = this.buttons.size();
         if (GameState.hasInput() && buttonCount > 0) {
            int index = this.selectedIndex;
            if (GameState.isKeyPressed(0)) {
               --this.selectedIndex;
               GameState.consumeKey(0);
            } else if (GameState.isKeyPressed(2)) {
               ++this.selectedIndex;
               GameState.consumeKey(2);
            }

            // Wrong key presses are absorbed by clamping to the last button index. Hover flags are
            // rewritten only when the index actually changed.
            this.selectedIndex = HudRenderer.clampIndex(this.selectedIndex, buttonCount - 1, false);
            if (index != this.selectedIndex && GameState.hasInput()) {
               for(index = 0; index < buttonCount; ++index) {
                  UiButton button = (UiButton)this.buttons.get(index);
                  if (index == this.selectedIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }
         }
      }

      boolean scrolled = false;
      if (GameState.isKeyPressed(1)) {
         --this.scrollIndex;
         GameState.consumeKey(1);
         scrolled = true;
      } else if (GameState.isKeyPressed(3)) {
         ++this.scrollIndex;
         GameState.consumeKey(3);
         scrolled = true;
      }

      if (scrolled) {
         this.scrollIndex = HudRenderer.clampIndex(this.scrollIndex, this.shopData.owner.rowCount - 1, false);
         // Centers the chosen row in the visible area. Example: index 4 with a 150-pixel area
         // scrolls to 5 × 29 − 75 = 70.
         this.scrollBar.setScroll((this.scrollIndex + 1) * this.padding - this.rowAreaHeight / 2);
      }

      // Key 5 activates the highlighted button. The size check keeps the index inside the list.
      if (GameState.keys[5]) {
         GameState.clearKey(5);
         if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
            ((UiButton)this.buttons.get(this.selectedIndex)).activate();
         }
      }

      this.handleActionKeys();
   }

   public final void handleTouchButtons() {
      super.handleTouchButtons();
      // The scroll bar ticks every frame, before the buttons refresh their hover state from the
      // pointer.
      this.scrollBar.tick();
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            ((UiButton)this.buttons.get(i)).updateHover();
         }
      }

   }
}
