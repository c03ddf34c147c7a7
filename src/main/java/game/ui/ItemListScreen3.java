/*
 * A forge-style panel that lists inventory entries with a position of 0 or more and kind3 of 1 in
 * a scrolling left column, with two slot positions and stats on the right. The constructor sizes
 * the panel, clamps it to the screen, filters the list, and builds the scroller and buttons, then
 * empties the shared slots. Keys and touches move selectedIndex, which drives the highlight, the
 * scrolling name text and the info command. paint draws the previous panel beneath, then the list
 * under a scrolled clip, then slots, buttons and header.
 */
package game.ui;

public final class ItemListScreen3 extends ForgePanel {
   /**
    * The inventory entries shown in the list, holding the same ListItem references as
    * GameData.inventory.
    */
   private ObjectList items = new ObjectList((byte)0);
   /**
    * Row height in pixels. The scroll range, the visible window, scroll targets and touch
    * hit-testing all scale by it.
    */
   private int itemHeight = 34;
   private int margin = 5;
   private ImageLoader tooltip = new ImageLoader(0);
   public static ItemListScreen3 instance7;

   static {
      Static.regClass(28);
      cinitclone();
   }

   public ItemListScreen3() {
      this.forgeType = 9;
      this.title = Strings.itemListTitle;
      this.state = 0;
      this.gap = 10;
      this.width = 290;
      this.height = 180;
      this.contentWidth = this.width / 2;
      // contentHeight is taken before the height clamps below, so with the default sizes it stays
      // 180 - 30 = 150 even on a shorter screen.
      this.contentHeight = this.height - this.gap * 3;
      this.slotSize = 24;
      if (GameState.touchScreen) {
         this.slotSize = 28;
      }

      if (this.width > Screen2.width) {
         this.width = Screen2.width;
      }

      if (this.height > Screen2.height - (GameState.screenMargin << 1)) {
         this.height = Screen2.height - (GameState.screenMargin << 1);
      }

      this.left = Screen2.centerX - this.width / 2;
      this.top = Screen2.centerY - this.height / 2 + 5;
      this.contentX = this.left + 5;
      this.contentY = this.top + 20;
      this.labelX = this.contentX + this.contentWidth + 4;
      this.items.clear();

      // keep only inventory entries with a valid position and kind 1
      for(int index = 0; index < GameData.inventory.size(); ++index) {
         ListItem item;
         if ((item = (ListItem)GameData.inventory.elementAt(index)).position >= 0 && item.kind3 == 1) {
            this.items.add(item);
         }
      }

      // The scroll range is the total row height minus the visible height plus 10, so six items
      // give 6 * 34 - 150 + 10 = 64.
      int scrollRange = this.items.size() * this.itemHeight - this.contentHeight + 10;
      this.scroller = new ScrollBar2(this.left, this.top + 20 + 10, this.width, this.contentHeight, scrollRange, true);
      this.closeButton = new Button(Strings.closeLabel, -1, this);
      this.infoButton = new Button(Strings.infoLabel, 0, this);
      this.actionButton = new Button(Strings.actionLabel, 1, this);
      // On touch screens the buttons are placed and collected in buttons, and are mapped to soft
      // keys only when the device has them. Other devices bind the three buttons to the left,
      // center and right keys.
      if (GameState.touchScreen) {
         this.actionButton.place(this.left + this.contentWidth + (this.width - this.gap * 3 - this.contentWidth) / 2 + this.slotSize / 2, this.top + this.height - Button.minWidth / 2 - 5, (Sprite)null, this.actionButton.label);
         this.closeButton.place(this.left + this.width - 15, this.top - 15 + 10 + 8, Colors2.headerSlot, "");
         this.infoButton = Draw.positionButton(this.infoButton, 1);
         this.buttons.add(this.closeButton);
         this.buttons.add(this.actionButton);
         this.buttons.add(this.infoButton);
         if (GameState.hasSoftKeys()) {
            this.secondaryButton = this.closeButton;
            this.tertiaryButton = this.infoButton;
            this.primaryButton = this.actionButton;
         }
      } else {
         this.rightButton = this.closeButton;
         this.leftButton = this.infoButton;
         this.centerButton = this.actionButton;
      }

      // With width 290 the spare width is 290 - 30 - 145 = 115, and 115 / 6 = 19. Slot 0 sits 19
      // px right of the list and slot 1 sits (19 << 2) = 76 px further; the division runs before
      // the shift.
      int slotX = this.left + this.contentWidth + (this.width - this.gap * 3 - this.contentWidth) / 6;
      int slotY = this.top + this.height / 2 - this.slotSize / 2;
      this.slotPositions = new int[2][2];
      this.slotPositions[0][0] = slotX;
      this.slotPositions[0][1] = slotY;
      this.slotPositions[1][0] = slotX + ((this.width - this.gap * 3 - this.contentWidth) / 6 << 2);
      this.slotPositions[1][1] = slotY;
      // Text width beside the row icon, 145 - 34 - 10 = 101 with the default sizes.
      this.tooltip = new ImageLoader(this.contentWidth - this.itemHeight - 10);
      this.resetSlots();
   }

   public final void resetSlots() {
      // slots is static on ForgePanel, so this replaces the slot contents seen by other forge
      // panels with two empty entries.
      ForgePanel.slots = new Item2[this.slotPositions.length];
   }

   public final void onPress(int buttonId, int param) {
      switch(buttonId) {
      // Close returns to the previous panel, handing it its own predecessor, or opens the main
      // screen when there is none.
      case -1:
         if (this.previous != null) {
            this.previous.enterFrom(this.previous.previous);
            return;
         }

         GameState.mainScreen.open();
         return;
      case 0:
         // Info and action send a command only when there is a valid selection or a filled first
         // slot. Otherwise the press does nothing.
         if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            Item2 item = (ListItem)this.items.elementAt(this.selectedIndex);
            Network.getInstance().sendCommand((byte)9, item.primaryId, (byte)104, (short)0);
            return;
         }
         break;
      case 1:
         if (ForgePanel.slots[0] != null) {
            Network.getInstance().sendCommand((byte)12, ForgePanel.slots[0].primaryId, ForgePanel.slots[0].kind, (short)0);
            return;
         }
      }

   }

   public final void paint(DrawContext context) {
      if (this.previous != null) {
         // The previous panel is painted first so this panel draws over it.
         this.previous.paint(context);
      }

      GameState.resetGraphics(context);
      this.drawFrame(context);
      this.drawSelectionBox(context);
      int listX = this.margin;
      int rowY = 0;
      // Only rows from one above the scroll offset through the visible count plus two are drawn,
      // so offset 68 gives rows 1 to 7. rowY still advances for skipped rows, so every row keeps
      // its position.
      int firstVisible = this.scroller.offset / this.itemHeight - 1;
      int lastVisible = this.contentHeight / this.itemHeight + 2 + firstVisible;
      if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         context.setColor(-2047864);
         context.fillRect(this.margin + 2, this.selectedIndex * this.itemHeight + 2, this.contentWidth - 3, this.itemHeight - 4);
         context.fillRect(this.margin + this.contentWidth - 1, this.selectedIndex * this.itemHeight + 3, 1, this.itemHeight - 5);
      }

      for(int index = 0; index < this.items.size(); ++index) {
         if (index >= firstVisible && index <= lastVisible) {
            ListItem item = (ListItem)this.items.elementAt(index);
            String name = item.name;
            item.paint(context, listX + this.itemHeight / 2, rowY + this.itemHeight / 2);
            if (index == 0) {
               context.setColor(-2243683);
               context.fillRect(listX + 1, rowY - 1, this.contentWidth - 1, 2);
               context.fillRect(listX + 1 + this.contentWidth - 1, rowY, 1, 2);
            }

            context.setColor(-2243683);
            context.fillRect(listX + 1, rowY + this.itemHeight - 1, this.contentWidth - 1, 2);
            context.fillRect(listX + 1 + this.contentWidth - 1, rowY + this.itemHeight, 1, 2);
            // While the selected name scrolls, it is clipped to the tooltip width and shifted left
            // by its offset. drawSelectionBox then restores the list clip and scroll translation
            // for the rest of the row.
            if (this.selectedIndex == index && this.tooltip.scrolling) {
               context.setClipRect(listX + this.itemHeight + this.margin, rowY, this.tooltip.width, this.itemHeight);
               Fonts.nameFont.drawString(context, name, listX + this.itemHeight + this.margin - this.tooltip.offset, rowY + this.margin / 2 + 1, 0);
               this.drawSelectionBox(context);
            } else {
               Fonts.nameFont.drawString(context, name, listX + this.itemHeight + this.margin, rowY + this.margin / 2 + 1, 0);
            }

            Fonts.smallFont.drawString(context, (new StringBuffer()).append(Strings.bonusPrefix).append(item.charges).append(" + ").append(item.uses).append("%").toString(), listX + this.itemHeight + this.margin, rowY + this.margin / 2 + GameState.lineHeight + 1, 0);
         }

         rowY += this.itemHeight;
      }

      // Resets again so the list clip and scroll translation do not carry over to the HUD, slots
      // and buttons.
      GameState.resetGraphics(context);
      HudRenderer.drawCorner(context, -HudRenderer.cornerWidth + 8, -HudRenderer.cornerHeight + 3);
      this.drawEffects(context, -1);
      this.drawSlots(context);
      this.drawStats(context);
      if (this.buttons != null && GameState.buttonsVisible()) {
         for(int buttonIndex = 0; buttonIndex < this.buttons.size(); ++buttonIndex) {
            Button button = (Button)this.buttons.elementAt(buttonIndex);
            button.draw(context, button.x, button.y);
         }
      }

      this.paintBase(context);
      HudRenderer.drawHeader(context, Screen2.centerX - HudRenderer.headerWidth / 2, 0 + Effects.headerOffset, true, 0);
      this.drawEffects(context, 0);
   }

   public final void drawStats(DrawContext context) {
      Fonts.labelFont.drawString(context, (new StringBuffer()).append(Strings.rateLabel).append("50%").toString(), this.labelX, this.contentY, 0);
   }

   private void drawSelectionBox(DrawContext context) {
      GameState.resetGraphics(context);
      // Clips to the list column and translates so row 0 is 25 px below the panel top, moved up by
      // the scroll offset; all list drawing uses these coordinates.
      context.setClipRect(this.left + 2, this.top + 20 + 2, this.contentWidth + 4, this.contentHeight - 1 - this.margin - 1 + 5);
      context.translate(this.left, this.top + 25);
      context.translate(0, -this.scroller.offset);
   }

   public final void onEnter() {
      if (this.previous != null) {
         this.previous.onEnter();
      }

      this.scroller.update();

      // Each effect is advanced and dead ones are removed. index steps back after a removal so the
      // next element is not skipped.
      for(int index = 0; index < this.effects.size(); ++index) {
         Actor effect;
         (effect = (Actor)this.effects.elementAt(index)).advance();
         if (effect.dead) {
            this.effects.remove(effect);
            --index;
         }
      }

      this.updateResult();
      this.tooltip.update();
   }

   public final void updateState() {
      this.updateResult();
   }

   public final void handleKeys() {
      if (this.state == 0) {
         boolean moved = false;
         // Keys 1 and 3 move the selection up and down, and releasing the key makes each press
         // move one step.
         if (GameState.isKeyPressed(1)) {
            --this.selectedIndex;
            GameState.releaseKey(1);
            moved = true;
         } else if (GameState.isKeyPressed(3)) {
            ++this.selectedIndex;
            GameState.releaseKey(3);
            moved = true;
         }

         if (moved) {
            // The scroll target puts the selected row mid-list: index 3 gives 3 * 34 - 75 + 17 =
            // 44, and index 0 aims at -75.
            int scrollTarget = this.selectedIndex * this.itemHeight - this.contentHeight / 2;
            if (this.selectedIndex > 0) {
               scrollTarget += this.itemHeight / 2;
            }

            this.scroller.scrollTo(scrollTarget);
            this.refreshSelection();
         }

         this.updateBase();
         this.handleShortcutKeys();
      }
   }

   public final void refreshSelection() {
      // Draw.clampIndex is given the last valid index, and then the tooltip takes the selected
      // item's name.
      this.selectedIndex = Draw.clampIndex(this.selectedIndex, this.items.size() - 1, false);
      if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         Item2 item = (ListItem)this.items.elementAt(this.selectedIndex);
         this.tooltip.setText(item.name, Fonts.labelFont);
      }
   }

   public final void handleTouch() {
      if (this.state == 0) {
         this.scroller.handlePointer();
         // The row under the pointer adds the scroll offset: pointerY 40 below contentY with
         // offset 30 gives 70 / 34 = row 2.
         if (GameState.isPointerIn(this.left, this.contentY, this.contentWidth, this.contentHeight)) {
            int row = (GameState.pointerY - this.contentY + this.scroller.offset) / this.itemHeight;
            int count = this.items.size();
            if (row >= 0 && row < count) {
               GameState.pointerDragged = false;
               // Tapping the selected row again triggers the info button, and tapping another row
               // selects it. Tapping past the last row clears the selection to -1.
               if (row == this.selectedIndex) {
                  this.infoButton.activate();
               } else {
                  this.confirmed = false;
                  this.selectedIndex = row;
                  this.refreshSelection();
               }
            } else {
               this.confirmed = false;
               this.selectedIndex = -1;
            }
         }

         if (this.buttons != null) {
            for(int index = 0; index < this.buttons.size(); ++index) {
               ((Button)this.buttons.elementAt(index)).updateHover();
            }
         }

         this.handleClickBase();
      }
   }

   public final void refreshAfterFuse() {
      // Finds the inventory entry with slot 0's primaryId and copies its charges and uses into the
      // first list entry with that id. Nothing changes if slot 0 is empty or no entry matches.
      if (ForgePanel.slots[0] != null) {
         Item2 source = null;

         int index;
         for(index = 0; index < GameData.inventory.size(); ++index) {
            Item2 candidate;
            if ((candidate = (ListItem)GameData.inventory.elementAt(index)).primaryId == ForgePanel.slots[0].primaryId) {
               source = candidate;
               break;
            }
         }

         if (source != null) {
            for(index = 0; index < this.items.size(); ++index) {
               Item2 entry;
               if ((entry = (ListItem)this.items.elementAt(index)).primaryId == ForgePanel.slots[0].primaryId) {
                  entry.charges = source.charges;
                  entry.uses = source.uses;
                  return;
               }
            }
         }
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      // Clears the static instance7 reference; cinitclone, run from the static block after
      // registering class 28, sets nothing.
      instance7 = null;
   }
}
