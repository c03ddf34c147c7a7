/*
 * A scrolling popup, sized from ItemListScreen5.instance, that lists the ItemEntry rows of the
 * message owner below a gold total, with one back button. The constructor builds a ScrollBar2 for
 * the list content and a ScrollBar indicator, and wraps each entry's text. paint clips to the list
 * area and shifts rows by the ScrollBar2 offset, and onUpdate keeps the indicator thumb in step
 * with that offset. Keys move a button highlight and a row cursor that scrolls the list. Back
 * returns control to ItemListScreen5 through resetRow, and code 0 sends this message's id as a
 * selection.
 */
package game9;

public final class ItemListScreen2 extends ButtonRowLayout {
   private ScrollBar2 scrollBar;
   private Message panel;
   private MapActor closeButton;
   private ObjectList rowButtons;
   private int selectedRow;
   private int scrollOffset;
   private int listHeight;
   private int rowPadding;
   private ScrollBar scrollIndicator;

   public ItemListScreen2(byte type, Message message) {
      super(type);
      this.rowButtons = new ObjectList();
      this.selectedRow = 0;
      this.scrollOffset = 0;
      this.scrollIndicator = new ScrollBar();
      this.panel = message;
      // Narrows by 20 pixels only above 180: a width of 200 becomes 180, but 180 stays 180.
      if (ItemListScreen5.instance.width > 180) {
         this.width = ItemListScreen5.instance.width - 20;
      } else {
         this.width = ItemListScreen5.instance.width;
      }

      this.height = ItemListScreen5.instance.height;
      this.originX = GameCanvas.centerX - this.width / 2;
      this.originY = GameCanvas.centerY - this.height / 2;
      this.selectedRow = 0;
      this.scrollOffset = 0;
      this.margin = 29;
      this.rowPadding = 5;
      // The list area is what remains after 80 pixels of header and bottom space and one button
      // box height.
      this.listHeight = this.height - 80 - MapActor.defaultBoxHeight;
      this.closeButton = new MapActor(Strings.backLabel, -1, this);
      this.rowButtons.clear();
      this.rowButtons.add(this.closeButton);
      this.layoutButtons(0, this.rowButtons);
      // Rows take margin (29) pixels each plus padding at both ends, minus the visible height: 10
      // rows with listHeight 100 give 290-100+10=200.
      int contentHeight = message.owner.size * this.margin - this.listHeight + (this.rowPadding << 1);
      this.scrollBar = new ScrollBar2(this.originX + 10, this.originY + 68, this.width - 20 - this.rowPadding, this.listHeight, contentHeight, true);
      this.scrollIndicator.setBounds(this.originX + this.width - 10, this.originY + 69, this.listHeight, -7967666);

      for(int i = 0; i < message.owner.entries.size(); ++i) {
         // Every owner entry must be an ItemEntry, or this cast throws.
         ItemEntry entry = (ItemEntry)message.owner.entries.get(i);
         Item item = entry;
         // Wraps to width-70, which leaves room for the icon column at +30 and the scroll
         // indicator.
         entry.descLines = Fonts.defaultFont.wrap(new StringBuffer().append(item.stackSize).append(" ").append(item.baseName).toString(), this.width - 70);
      }

   }

   public final void onPointerPress(int code, int value) {
      switch(code) {
      case -1:
         // Back hands control to ItemListScreen5 through resetRow with the pending mode.
         ItemListScreen5.instance.resetRow(GameState.pendingMode);
         return;
      case 0:
         Network.getInstance().sendSelect((byte)this.panel.id);
      default:
      }
   }

   public final void paint(ScreenGraphics graphics) {
      if (this.parent != null) {
         this.parent.paint(graphics);
      }

      GameState.resetClip(graphics);
      int textX = this.originX + 10;
      int y = this.originY + 38;
      int x = textX;
      HudPanel.drawPanelFrame(graphics, this.originX, this.originY, this.width, this.height, 0);
      graphics.setColor(-805042);
      graphics.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
      HudPanel.drawOutlinedText(graphics, Strings.titleText, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
      Fonts.titleFont.drawString(graphics, new StringBuffer().append(Strings.goldLabel).append(" ").append(Camera.formatNumber(this.panel.owner.value)).append(" ").toString(), x, y, 0);
      Fonts.titleFont.drawString(graphics, Strings.subtitleText, x, y + 14, 0);
      HudPanel.drawTab(graphics, x, y + 30, this.width - 20 - this.rowPadding, this.listHeight, (byte)0, 4);
      GameState.resetClip(graphics);
      // The clip matches the ScrollBar2 bounds, so shifted rows outside the list are cut off.
      graphics.setClip(this.originX + 10, this.originY + 68, this.width - 20 - this.rowPadding, this.listHeight);
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      // Shifts rows up by the scroll offset; rows start at originY+73, the list top plus
      // rowPadding.
      graphics.translate(0, -this.scrollBar.offset);
      this.drawRows(graphics, this.originX + 10, this.originY + 73);
      GameState.resetClip(graphics);
      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      GameState.resetClip(graphics);
      // The indicator is drawn only when there is something to scroll.
      if (this.scrollBar.maxOffset > 0) {
         this.scrollIndicator.draw(graphics);
      }

      if (this.rowButtons != null) {
         for(int i = 0; i < this.rowButtons.size(); ++i) {
            MapActor button;
            (button = (MapActor)this.rowButtons.get(i)).paint(graphics, button.posX, button.posY);
         }
      }

   }

   private void drawRows(ScreenGraphics graphics, int x, int y) {
      if (this.panel != null) {
         // Draws owner.size rows, one every margin (29) pixels down from the start.
         for(int i = 0; i < this.panel.owner.size; ++i) {
            ((ItemEntry)this.panel.owner.entries.get(i)).drawDescription(graphics, x + this.rowPadding, y);
            y += this.margin;
         }

      }
   }

   public final void onUpdate() {
      if (this.parent != null) {
         this.parent.onUpdate();
      }

      super.onUpdate();
      this.scrollBar.update();
      this.scrollIndicator.updateThumb(this.scrollBar.offset, this.scrollBar.maxOffset);
   }

   public final void handleKeys() {
      int count;
      int prev;
      // Keys 0 and 2 move the button highlight, but only in keypad mode and only when buttons
      // exist.
      if (this.rowButtons != null && (count = this.rowButtons.size()) > 0 && GameState.isKeypadMode()) {
         prev = this.selectedRow;
         if (GameState.isKeyPressed(0)) {
            --this.selectedRow;
            GameState.consumeKey(0);
         } else if (GameState.isKeyPressed(2)) {
            ++this.selectedRow;
            GameState.consumeKey(2);
         }

         this.selectedRow = HudPanel.clamp(this.selectedRow, count - 1, false);
         if (prev != this.selectedRow && GameState.isKeypadMode()) {
            // Reuses prev as a loop index so that only the selected button stays hovered.
            for(prev = 0; prev < count; ++prev) {
               MapActor button;
               if (prev == this.selectedRow) {
                  (button = (MapActor)this.rowButtons.get(prev)).hovered = true;
               } else {
                  (button = (MapActor)this.rowButtons.get(prev)).hovered = false;
               }
            }
         }
      }

      prev = 0;
      if (GameState.isKeyPressed(1)) {
         --this.scrollOffset;
         GameState.consumeKey(1);
         prev = 1;
      } else if (GameState.isKeyPressed(3)) {
         ++this.scrollOffset;
         GameState.consumeKey(3);
         prev = 1;
      }

      if (prev != 0) {
         // The row cursor is clamped against size-1 and then centred: cursor 3 with listHeight 100
         // scrolls to 4*29-50=66.
         this.scrollOffset = HudPanel.clamp(this.scrollOffset, this.panel.owner.size - 1, false);
         this.scrollBar.scrollTo((this.scrollOffset + 1) * this.margin - this.listHeight / 2);
      }

      // Key 5 activates the highlighted button and is released first so it fires once.
      if (GameState.keyPressed[5]) {
         GameState.releaseKey(5);
         if (this.rowButtons != null && this.selectedRow < this.rowButtons.size()) {
            ((MapActor)this.rowButtons.get(this.selectedRow)).activate();
         }
      }

      this.handleSoftKeys();
   }

   public final void handlePointer() {
      super.handlePointer();
      this.scrollBar.handlePointer();
      if (this.rowButtons != null) {
         for(int i = 0; i < this.rowButtons.size(); ++i) {
            ((MapActor)this.rowButtons.get(i)).updateTouch();
         }
      }

   }
}
