/*
 * Shows a scrollable list window of ScreenItem entries. Each row shows an enhance value, a cost,
 * the entry's animator icon, and its own Actor3 button. The constructor sizes the window and
 * builds itemViews with the same indexes as entries. handlePointerInput moves the per-row buttons
 * and maps taps to rows, and drawHud paints only the rows in view. onConfirm and onClose open
 * popups through GameState.popupHost. Input, drawing and both popups all work from the shared
 * selectedRow index.
 */
package game8;

public final class InventoryPanel4 extends ListWindow {
   /**
    * Holds one button per entry, at the same index as in entries. paintRow, onClose and
    * handlePointerInput look buttons up by row number.
    */
   private ObjectList itemViews = new ObjectList();
   /**
    * Holds the hitWidth of the first button built. In touch mode, paintRow uses it to keep room
    * for the button when centring the icon.
    */
   private int firstItemId = 0;
   private ScrollBar scrollTrack = new ScrollBar();
   /**
    * Width of the icon area that paintRow centres in each row and also uses as the clip width.
    */
   private int labelWidth = 93;
   public static InventoryPanel4 instance;


   public InventoryPanel4(ObjectList list) {
      super((byte)0, list, Strings.inventoryTitle, 200, 180);
      if(!GameState.touchMode) {
         // Outside touch mode, the width is capped at 160 and the window is centred again on the
         // screen.
         if(super.width > 160) {
            super.width = 160;
         }

         super.left = GameCanvas.centerX - super.width / 2;
      }

      super.bottomY = 35;
      super.rowHeight = 53;
      // With height 180 this gives 180 - 35 - 10 = 135 px of list area.
      super.listHeight = super.height - super.bottomY - 10;
      super.widgets.clear();
      if(!GameState.touchMode) {
         super.widgets.add(super.closeButton);
      }

      // In touch mode, the confirm button sits in the top-right corner and is not added to
      // widgets, which is why drawHud paints it on its own.
      if(GameState.touchMode) {
         super.confirmButton.setSlot(super.left + 20 + super.width - 36, super.top + 16 + 8, Icons.cornerIcon, "");
      } else {
         super.widgets.add(super.confirmButton);
      }

      super.extraButton1.kind = 7;
      super.extraButton1.subtype = -1;

      for(int row = 0; row < super.entries.size(); ++row) {
         ScreenItem entry;
         Actor3 button;
         // animator.kind picks the button: 0 gives Equip, 1 gives a highlighted Remove, and any
         // other value gives a disabled Unequip.
         if((entry = (ScreenItem)super.entries.get(row)).animator.kind == 0) {
            button = new Actor3(Strings.buttonEquip, 7, row, this);
         } else if(entry.animator.kind == 1) {
            (button = new Actor3(Strings.buttonRemove, 8, row, this)).setHighlighted();
         } else {
            (button = new Actor3(Strings.buttonUnequip, 9, row, this)).setDisabled();
         }

         // The initial y is the row top plus 39. handlePointerInput later moves each button to the
         // row top plus 28, less the scroll offset.
         button.setSlot(super.left + 150, super.top + super.bottomY + super.rowHeight * row + 28 + 11, HudPanel.carSprites, button.label);
         this.itemViews.add(button);
         // Only the first button's hitWidth is stored; it stays 0 if the list is empty.
         if(this.firstItemId == 0) {
            this.firstItemId = button.hitWidth;
         }
      }

      this.setItems(super.widgets);
      this.scrollTrack.setBounds(super.left + super.width - 20 + super.padding, super.top + super.bottomY - 1, super.listHeight - super.padding, -7967666);
   }

   public final void onPointerPressed(int action, int value) {
      switch(action) {
      // The row's animator itemId is sent over the network. There is no break, so control falls
      // through and the base class also handles the action.
      case 8:
         super.selectedRow = value;
         ScreenItem entry = (ScreenItem)super.entries.get(super.selectedRow);
         NetworkSender.get().sendItemAction((short)entry.animator.itemId);
      default:
         super.onPointerPressed(action, value);
      }
   }

   public final void onConfirm() {
      // An empty list opens nothing. Otherwise the popup offers only extraButton1.
      if(super.entries.size() != 0) {
         super.selectedOption = (ScreenItem)super.entries.get(super.selectedRow);
         if(super.selectedOption != null) {
            ObjectList options;
            (options = new ObjectList()).add(super.extraButton1);
            GameState.popupHost.openPopup(options, 2, Strings.labelClose);
         }

      }
   }

   /**
    * Outside touch mode, the popup offers the selected row's button. In touch mode, or when the
    * list is empty, it opens with no options.
    */
   public final void onClose() {
      ObjectList options = new ObjectList();
      String title = Strings.title;
      if(super.entries.size() > 0) {
         super.selectedOption = (ScreenItem)super.entries.get(super.selectedRow);
         if(super.selectedOption != null && !GameState.touchMode) {
            Actor3 button = (Actor3)this.itemViews.get(super.selectedRow);
            options.add(button);
         }
      }

      GameState.popupHost.openPopup(options, 2, title);
   }

   public final void drawHud(Painter painter) {
      if(super.parentScreen != null) {
         super.parentScreen.drawHud(painter);
      }

      // The parent screen is always drawn, but this window draws nothing while screenState is
      // SCREEN_NONE.
      if(GameState.screenState != GameState.SCREEN_NONE) {
         GameState.drawBackdrop(painter);
         this.paintFrame(painter);
         Actor3 confirm = super.confirmButton;
         super.confirmButton.paintAt(painter, confirm.x, confirm.y);
         int x = super.left + 20;
         int y = super.top + super.bottomY;
         this.paintBottom(painter);
         // While loading, a spinning cursor replaces the rows; its frame advances every 6 ticks.
         if(super.loading) {
            MessageDialog.cursorSprite.drawFrame(GameState.tick / 6 % MessageDialog.cursorSprite.frameCount, super.left + super.width / 2, y + super.rowHeight, 0, 3, painter);
         } else {
            if(super.selectedRow >= 0) {
               this.drawDivider(painter, x, y - 1, super.width - 40);
            }

            // only rows that overlap the visible list area are painted
            for(int row = 0; row < super.entries.size(); y += super.rowHeight) {
               // A row is painted if, after scrolling, it lies within one rowHeight of the list's
               // top or bottom edge. Rows just outside the edges are still drawn.
               if(y - super.scroll.offset + super.rowHeight >= super.top + super.bottomY && y - super.scroll.offset - super.rowHeight <= super.top + super.bottomY + super.listHeight) {
                  ScreenItem entry = (ScreenItem)super.entries.get(row);
                  this.paintRow(painter, entry, x, y, row, super.width - 40);
               }

               ++row;
            }
         }

         Painter.noOpE();
         Painter.noOpF();
         // The backdrop is drawn again after the rows and before the scrollbar and widgets, so
         // those are drawn on top.
         GameState.drawBackdrop(painter);
         // The scroll track is drawn only when the content is taller than the list area.
         if(super.scroll.maxOffset > 0) {
            this.scrollTrack.paint(painter);
         }

         if(super.widgets != null) {
            for(int i = 0; i < super.widgets.size(); ++i) {
               Actor3 current;
               Actor3 widget = current = (Actor3)super.widgets.get(i);
               current.paintAt(painter, widget.x, widget.y);
            }
         }

         if(super.rightButton != null) {
            super.rightButton.paintAt(painter, super.rightButton.x, super.rightButton.y);
         }
      }
   }

   public final void paintRow(Painter painter, ScreenItem entry, int x, int y, int row, int width) {
      if(entry != null) {
         painter.setColor(-2573687);
         painter.fillRect(x, y, width, 59);
         painter.setColor(-5271191);
         painter.fillRect(x + 2, y + 2, width - 4, 22);
         HudPanel.drawGlowText(painter, Strings.labelEnhance + " :", super.left + super.width / 2 - 2, y + 2, 1, 1, 7);
         Fonts.smallFont.drawString(painter, Background.formatNumber(entry.animator.value) + "K", super.left + super.width / 2 + 2, y + 2, 0);
         // y moves down 11 so the cost line and the icon sit below the enhance header.
         y += 11;
         HudPanel.drawTextInFont(painter, Strings.labelCost + " " + Background.formatNumber(entry.animator.itemId) + "K " + Strings.labelEnhance, x + width / 2, y + 2, 2, (byte)5);
         if(GameState.touchMode) {
            ((Actor3)this.itemViews.get(row)).paintFixed(painter);
         }

         // Example with width 120 outside touch mode: (120 - 93) / 2 = 13. In touch mode the
         // button width plus 5 is also taken off, so the icon centres in the space left of the
         // button.
         int iconX = GameState.touchMode?(width - this.labelWidth - this.firstItemId - 5) / 2:(width - this.labelWidth) / 2;
         if(iconX < 0) {
            iconX = 0;
         }

         // The selected row is highlighted only while its icon band lies inside the list area.
         // Otherwise the flag is cleared, so a highlight does not stay on after the selection
         // moves.
         if(super.selectedRow == row && y - super.scroll.offset + 16 > super.top + super.bottomY && y - super.scroll.offset + 16 + 29 < super.top + super.bottomY + super.listHeight - super.padding) {
            painter.setClip(x + iconX, y, this.labelWidth + 1, super.rowHeight);
            Painter.noOpC();
            Painter.noOpD();
            entry.animator.highlighted = true;
            entry.animator.paintAt(painter, x + iconX, y + 2 + 14);
            Painter.noOpF();
            this.paintBottom(painter);
         } else {
            entry.animator.highlighted = false;
            entry.animator.paintAt(painter, x + iconX, y + 2 + 14);
         }

      }
   }

   public final void drawDivider(Painter painter, int x, int y, int width) {
      painter.setColor(-4840926);
      // Draws an outline around the selected row, offset by selectedRow * rowHeight from the list
      // top and 60 px tall.
      painter.drawRect(x - 1, y + super.selectedRow * super.rowHeight, width + 1, 60);
   }

   public final void paintFrame(Painter painter) {
      HudPanel.drawScrollbar(painter, super.left, super.top, super.width, super.height, 0);
      painter.setColor(-805042);
      // This is the title bar behind the caption, inset 20 px on each side.
      painter.fillRoundRect(super.left + 20, super.top + 16, super.width - 40, 16);
      HudPanel.drawGlowText(painter, super.caption, super.left + super.width / 2, super.top + 18, 2, 6, 5);
   }

   public final void onActivate() {
      super.onActivate();

      // Each entry's animator is advanced once, then the track is synced to the current scroll
      // offset and maximum.
      for(int i = 0; i < super.entries.size(); ++i) {
         ((ScreenItem)super.entries.get(i)).animator.tick();
      }

      this.scrollTrack.setScroll(super.scroll.offset, super.scroll.maxOffset);
   }

   public final void handlePointerInput() {
      super.scroll.update();
      if(GameState.touchMode) {
         if(super.leftButton != null) {
            if(super.leftButton.isOnScreen()) {
               super.leftButton.updateInput();
            } else if(GameState.hitRect(0, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonHalf << 1, GameState.buttonHeight + 10)) {
               super.leftButton.onClick();
            }
         }

         if(super.rightButton != null) {
            if(super.rightButton.isOnScreen()) {
               super.rightButton.updateInput();
            } else if(GameState.hitRect(GameCanvas.screenWidth - (GameState.buttonHalf << 1), GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonHalf << 1, GameState.buttonHeight + 10)) {
               super.rightButton.onClick();
            }
         }

         if(super.centerButton != null) {
            if(super.centerButton.isOnScreen()) {
               super.centerButton.updateInput();
            } else if(GameState.hitRect(GameCanvas.centerX - GameState.buttonHalf, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonHalf << 1, GameState.buttonHeight + 10)) {
               super.centerButton.onClick();
            }
         }
      }

      if(super.widgets != null) {
         for(int i = 0; i < super.widgets.size(); ++i) {
            ((Actor3)super.widgets.get(i)).updateInput();
         }
      }

      int row;
      for(row = 0; row < this.itemViews.size(); ++row) {
         // The row buttons follow the scroll, so their y is worked out again on every input pass.
         int rowY = super.top + super.bottomY + super.rowHeight * row + 28 - super.scroll.offset;
         ((Actor3)this.itemViews.get(row)).updateHover(super.left + 150, rowY);
      }

      if(GameState.pointerDown && super.entries.size() > 0 && GameState.inBounds(super.left, super.top + super.bottomY, super.width, super.listHeight)) {
         // pointerDown is cleared so the same tap is not handled again on the next frame.
         GameState.pointerDown = false;
         // first tap selects a row, a second tap on the same row confirms it
         if((row = (GameState.pointerY - (super.top + super.bottomY) + super.scroll.offset) / super.rowHeight) >= 0 && row < super.entries.size()) {
            if(super.selectedRow != row) {
               super.selectedRow = row;
            } else {
               this.onConfirm();
            }
         }
      }

   }

   public final void updateScrollArea() {
      // Example: 4 rows with listHeight 135 gives 212 - 135 + 2 = 79. If there are fewer rows than
      // fit, the value is zero or less.
      int maxOffset = super.entries.size() * super.rowHeight - super.listHeight + 2;
      super.scroll = new ScrollBar3(super.left + 20, super.top + GameState.buttonHeight, super.width - 40, super.listHeight, maxOffset, true);
      // This centres the selected row. For example, row 2 with listHeight 135 gives 3 * 53 - 67 =
      // 92.
      super.scroll.setPosition((super.selectedRow + 1) * super.rowHeight - super.listHeight / 2);
   }

   static {
      // Registers the class under id 112 and then runs cinitclone, which is empty.
      Static.regClass(112);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }

}
