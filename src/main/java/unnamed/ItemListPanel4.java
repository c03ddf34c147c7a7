/*
 * A popup list of InventoryItems placed beside an anchor point. It is at most five rows tall,
 * scrolls, and shows a detail box for the selected item. setItems sizes and places the list,
 * scroll bar and buttons, and must run before update or draw, which use them. update runs the
 * scroll bar, keys and touch; each selection change recomputes the detail box through updatePopup.
 * Action 3, from the Select button, requests use of the selected item and closes the menu.
 */
package unnamed;

public final class ItemListPanel4 extends Animations {
   private ObjectList items;
   private InventoryItem selected;
   /**
    * Built by InventoryItem.buildDiff for the selected item and passed to drawItemBox.
    */
   private ObjectList selectedInfo;
   /**
    * Top-left of the detail box, kept 8 px inside the screen and above the bottom bar.
    */
   private int popupX;
   private int popupY;
   /**
    * Half this width sets the gap between the list and the detail box in updatePopup.
    */
   private int popupWidth = 100;
   private int popupHeight = 40;
   /**
    * 0 puts the list and the detail box left of the anchor; any other value puts them right of it.
    */
   private int alignRight;

   public final void onAction(int action, int param) {
      switch(action) {
      case 3:
         InventoryItem item;
         if((item = (InventoryItem)this.items.get(this.selectedIndex)) != null) {
            NetworkClient.instance().sendItemUse(item.typeId, item.itemType);
            GameState2.closeMenu();
         }
         break;
      default:
         super.onAction(action, param);
      }

   }

   /**
    * A null or empty list returns before any button, scroll bar or position is set.
    */
   public final void setItems(ObjectList list, int anchorX, int anchorY, int rowSize, int align) {
      this.alignRight = align;
      this.items = list;
      if(this.items != null) {
         if(this.items.size() == 0) {
            return;
         } else {
            this.backButton = new MenuButton(Strings.labelBack, -1, this);
            this.backButton = InterfaceRenderer.positionButton(this.backButton, 2);
            this.actionButton = new MenuButton(Strings.labelSelect, 3, this);
            this.actionButton = InterfaceRenderer.positionButton(this.actionButton, 0);
            this.rowWidth = rowSize;
            // Height is capped at five rows: rowSize 30 with 8 items gives 240, capped to 150.
            this.listHeight = this.items.size() * rowSize;
            if(this.listHeight > rowSize * 5) {
               this.listHeight = rowSize * 5;
            }

            this.listX = anchorX + rowSize + 2;
            if(align == 0) {
               this.listX = anchorX - rowSize - 4;
            }

            // Centred on anchorY, then clamped 2 px from the top and from the bottom bar: anchorY
            // 40 with height 150 gives -35, raised to 2.
            this.listY = anchorY - this.listHeight / 2;
            if(this.listY < 2) {
               this.listY = 2;
            }

            if(this.listY + this.listHeight + 2 > GameCanvas.height - GameState2.bottomBarHeight) {
               this.listY = GameCanvas.height - this.listHeight - 2 - GameState2.bottomBarHeight;
            }

            // Scroll range is total content height minus visible height: 8 × 30 - 150 = 90.
            this.scroll = new ScrollBar2(this.listX, this.listY, this.rowWidth, this.listHeight, this.items.size() * rowSize - this.listHeight, true);
            this.rowHeight = rowSize;
            // When a popup may open, the first row is preselected and the soft keys are bound;
            // otherwise nothing is selected.
            if(GameState2.canOpenPopup()) {
               this.selectedIndex = 0;
               this.updatePopup();
               this.rightButton = this.backButton;
               this.centerButton = this.actionButton;
               this.bottomLeftButton = this.rightButton;
               this.bottomCenterButton = this.actionButton;
            } else {
               this.selectedIndex = -1;
            }

         }
      }
   }

   public final void draw(Graphics2 g) {
      GameState2.resetClip(g);
      InterfaceRenderer.drawTabPanel(g, this.listX - 2, this.listY - 2, this.rowWidth + 2, this.listHeight + 2, (byte)1, 2);
      // Clips to the list area and shifts drawing up by the scroll offset, so rows are placed at
      // content coordinates.
      g.setClip(this.listX, this.listY, this.rowWidth, this.listHeight);
      Graphics2.pushState();
      Graphics2.clearClip();
      g.translate(0, -this.scroll.offset);
      int row;
      // Draws from one row above the first visible row through two past the visible count. Offset
      // 45 with row height 30 covers rows 0 to 6; out-of-range rows are skipped.
      int lastRow = (row = this.scroll.offset / this.rowHeight - 1) + this.listHeight / this.rowHeight + 2;

      for(; row < lastRow; ++row) {
         if(row >= 0 && row < this.items.size()) {
            InventoryItem item;
            (item = (InventoryItem)this.items.get(row)).drawIcon(g, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 3);
            item.drawSelectionFrame(g, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2);
            item.drawBadge(g, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, 1);
            // A square border with its corner pixels set apart, drawn as single-pixel lines.
            int frameX = this.listX + 1;
            int frameY = this.listY + 1 + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight;
            int frameH;
            int frameW = frameH = this.rowHeight - 3;
            g.setColor(-330796);
            g.fillLine(frameX + 1, frameY - 1, frameW - 2, 1);
            g.fillLine(frameX + 1, frameY + frameH, frameW - 2, 1);
            g.fillLine(frameX - 1, frameY + 1, 1, frameH - 2);
            g.fillLine(frameX + frameW, frameY + 1, 1, frameH - 2);
            g.fillLine(frameX, frameY, 1, 1);
            g.fillLine(frameX + frameW - 1, frameY, 1, 1);
            g.fillLine(frameX, frameY + frameH - 1, 1, 1);
            g.fillLine(frameX + frameW - 1, frameY + frameH - 1, 1, 1);
            if(row == this.selectedIndex) {
               g.setColor(-1);
               g.fillBox(this.listX + 1, this.listY + this.rowHeight / 2 - this.rowHeight / 2 + 1 + row * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
               g.setColor(-2423758);
               g.fillBox(this.listX, this.listY + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
            }
         }
      }

      // Restores clip and translation so the detail box and buttons are drawn in screen
      // coordinates.
      Graphics2.popClip();
      Graphics2.popState();
      GameState2.resetClip(g);
      if(this.selected != null) {
         MenuPanel.drawItemBox(g, this.selected, this.selectedInfo, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, (Actor2)null, 0);
      }

      if(!GameState2.bottomBar.hidden) {
         this.drawSoftKeys(g);
      }

      if(this.buttons != null) {
         for(row = 0; row < this.buttons.size(); ++row) {
            MenuButton button;
            (button = (MenuButton)this.buttons.get(row)).drawAt(g, button.x, button.y);
         }
      }

   }

   public final void update() {
      if(this.scroll != null) {
         this.scroll.update();
      }

      this.handleKeys();
      this.handleMouse();
   }

   public final void handleMouse() {
      this.scroll.handleInput();
      // Converts the tap to a row: touchY 100, listY 40, offset 30 and height 30 give row 3.
      // Tapping the selected row triggers Select, and the touch is consumed either way.
      if(GameState2.wasTapped(this.listX, this.listY, this.rowWidth, this.listHeight)) {
         int row;
         if((row = (GameState2.touchY - this.listY + this.scroll.offset) / this.rowHeight) == this.selectedIndex) {
            this.actionButton.activate();
         } else if(row >= 0 && row < this.items.size()) {
            this.selectedIndex = row;
            this.updatePopup();
         }

         GameState2.touchActive = false;
      }

      // A touch held outside the list activates Back.
      if(GameState2.touchActive && !GameState2.isHeldIn(this.listX, this.listY, this.rowWidth, this.listHeight)) {
         this.backButton.activate();
      }

   }

   public final void handleKeys() {
      boolean moved = false;
      if(GameState2.isKeyDown(1)) {
         --this.selectedIndex;
         GameState2.consumeKey(1);
         moved = true;
      } else if(GameState2.isKeyDown(3)) {
         ++this.selectedIndex;
         GameState2.consumeKey(3);
         moved = true;
      }

      if(moved) {
         // Clamps the index to the list range, then scrolls to (index + 1) × rowHeight - rowWidth
         // / 2: index 4 with 30 px rows gives 135.
         this.selectedIndex = InterfaceRenderer.clampIndex(this.selectedIndex, this.items.size() - 1, false);
         this.updatePopup();
         this.scroll.scrollTo((this.selectedIndex + 1) * this.rowHeight - this.rowWidth / 2);
      }

      super.handleKeys();
      this.handleSoftKeys();
   }

   private void updatePopup() {
      if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         InventoryItem item;
         if((item = (InventoryItem)this.items.get(this.selectedIndex)) != null) {
            this.selected = item;
            this.selectedInfo = InventoryItem.buildDiff(this.selected);
            // Offset from listX to the box centre: right is 2 × rowHeight + popupWidth / 2. Left
            // is -rowHeight - popupWidth / 2 - 2. listX 100, rowHeight 30 and width 100 put the
            // centre at 210.
            int offset = (this.rowHeight << 1) + this.popupWidth / 2;
            if(this.alignRight == 0) {
               offset = -this.rowHeight - this.popupWidth / 2 - 2;
            }

            int centerX = this.listX + offset;
            int top = this.listY;
            InventoryItem shown = this.selected;
            int boxWidth = this.popupWidth;
            int boxHeight = this.popupHeight;
            if(shown != null) {
               boxWidth = shown.width;
               boxHeight = shown.height;
            }

            this.popupX = centerX - boxWidth / 2;
            // The right edge is checked before the left, so on a narrow screen the 8 px left
            // margin wins.
            if(this.popupX + boxWidth > GameCanvas.width - 8) {
               this.popupX = GameCanvas.width - boxWidth - 8;
            }

            if(this.popupX < 8) {
               this.popupX = 8;
            }

            this.popupY = top;
            if(this.popupY + boxHeight > GameCanvas.height - GameState2.bottomBarHeight - 8) {
               this.popupY = GameCanvas.height - GameState2.bottomBarHeight - boxHeight - 8;
            }

            if(this.popupY < 8) {
               this.popupY = 8;
            }
         }

      } else {
         // An out-of-range index clears the item, so draw shows no detail box.
         this.selected = null;
      }
   }
}
