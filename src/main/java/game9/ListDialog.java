/*
 * Shows a list dialog over the LabelInfo2 rows held in the static activeMenu, with a scroll bar, a
 * confirm button and an OK button. open sizes and centres the dialog and builds the buttons. Each
 * tick, onUpdate runs the scroll bar, then the pointer, then the keys. paint draws the rows inside
 * a clipped, scroll-translated area, resets the clip and then draws the buttons. open needs
 * initStatics to have run, because it clears the previous activeMenu.
 */
package game9;

public final class ListDialog extends MsgDialog {
   public static ObjectList activeMenu;
   private MapActor selectButton;

   static {
      Static.regClass(53);
      initStatics();
   }

   public final void open(String title, ObjectList menu) {
      // Empties the list currently held, then keeps a reference to the caller's list.
      activeMenu.clear();
      activeMenu = menu;
      // Preferred size is 260 by 180, shrunk to fit the screen while keeping 26 pixels of height
      // free; the box sits 13 pixels below centre. On a 240 by 320 screen this gives width 240,
      // height 180, x 0 and y 83.
      this.dialogWidth = 260;
      this.dialogHeight = 180;
      if(this.dialogWidth > GameCanvas.screenWidth) {
         this.dialogWidth = GameCanvas.screenWidth;
      }

      if(this.dialogHeight > GameCanvas.screenHeight - 26) {
         this.dialogHeight = GameCanvas.screenHeight - 26;
      }

      this.dialogX = GameCanvas.screenWidth / 2 - this.dialogWidth / 2;
      this.dialogY = GameCanvas.screenHeight / 2 - this.dialogHeight / 2 + 13;
      this.lineHeight = 46;
      this.title = title;
      // Scroll range is the full row height minus the visible part: 4 rows of 46 with height 180
      // give 184 - 120 = 64.
      this.scrollBar = new ScrollBar2(this.dialogX, this.dialogY + 38, this.dialogWidth, this.dialogHeight - 40, menu.size() * this.lineHeight - (this.dialogHeight - 60), false);
      this.selectButton = new MapActor(Strings.confirm, 13, this);
      this.selectButton = HudPanel.layoutButton(this.selectButton, 0);
      this.defaultItem = new MapActor(Strings.ok, -1, this);
      MapActor button;
      // Outside touch mode the first row starts selected and OK becomes the right soft button. In
      // touch mode only keypad mode preselects a row; otherwise a cursor of -1 highlights no row.
      if(!GameState.touchMode) {
         this.cursor = 0;
         this.rightButton = this.defaultItem;
         this.defaultItem = HudPanel.layoutButton(this.defaultItem, 2);
         this.updateSelection();
      } else {
         if(GameState.isKeypadMode()) {
            this.cursor = 0;
         } else {
            this.cursor = -1;
         }

         this.defaultItem.setPosition(this.dialogX + this.dialogWidth / 2 + 72, this.dialogY - 14, ItemMenu2.headerStyle, "");
         // Without panel tiles, paint draws the title 19 pixels lower, so the OK button moves down
         // by the same amount.
         if(HudPanel.panelTiles == null) {
            button = this.defaultItem;
            button.posY = button.posY + 19;
         }
      }

      this.optionButton = this.defaultItem;
      this.items.add(this.defaultItem);
   }

   public final void onPointerPress(int command, int value) {
      switch(command) {
      // -1 is defaultItem's id. 13 is selectButton's id and sends the cursor row.
      case -1:
         GameState.requestRepaint();
         return;
      case 13:
         Network.getInstance().sendSelect((byte)this.cursor);
         return;
      default:
      }
   }

   public final void paint(ScreenGraphics g) {
      HudPanel.drawFramedPanel(g, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 0);
      if(HudPanel.panelTiles == null) {
         HudPanel.drawOutlinedText(g, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY, 2, 0, 8);
      } else {
         HudPanel.drawOutlinedText(g, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY - 19, 2, 0, 8);
      }

      int left = this.dialogX + 30;
      int rowY = this.dialogY + 38;
      int rowWidth = this.dialogWidth - 60;
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      this.drawClipped(g);

      // Each row is a card inset 5 pixels at top and bottom; the cursor row gets a 1-pixel border
      // in a second colour.
      for(int i = 0; i < activeMenu.size(); ++i) {
         g.setColor(-6124184);
         if(this.cursor == i) {
            g.setColor(-4948685);
            g.fillRect(left - 1, rowY + 5 - 1, rowWidth + 2, this.lineHeight - 10 + 2);
            g.setColor(-2044008);
         }

         g.fillRect(left, rowY + 5, rowWidth, this.lineHeight - 10);
         g.drawImage(HudPanel.iconFrame, left + 2 + 16, rowY + this.lineHeight / 2, 3);
         LabelInfo2 entry;
         short iconStyle = (entry = (LabelInfo2)activeMenu.get(i)).style;
         // ALIGN_NONE rows always show icon style 19 and Strings.empty in place of their own style
         // and name.
         if(entry.align == LabelInfo2.ALIGN_NONE) {
            iconStyle = 19;
         }

         AnimState icon;
         if((icon = IconLoader.load(iconStyle, IconLoader.itemSheet, (short)9000)).sprite != null) {
            g.drawImage(icon.sprite, left + 2 + 16, rowY + this.lineHeight / 2, 3);
         }

         g.setColor(-3561096);
         if(this.cursor == i) {
            g.setColor(-595792);
         }

         g.fillRect(left + 40, rowY + 5 + 4, rowWidth - 44, 12);
         if(entry.align == LabelInfo2.ALIGN_NONE) {
            Fonts.defaultFont.drawString(g, Strings.empty, left + 42, rowY + 9, 0);
         } else {
            Fonts.defaultFont.drawString(g, entry.name, left + 42, rowY + 9, 0);
            Fonts.boldFont.drawString(g, entry.width + "/" + entry.height, left + rowWidth - 6, rowY + 9, 1);
         }

         // the second line is drawn only while it lies inside the visible scroll area
         if(-this.scrollBar.offset + rowY + 12 + 12 > this.dialogY + 38 - 2 && -this.scrollBar.offset + rowY + 12 + 12 < this.dialogY + 38 - 2 + this.dialogHeight - 70) {
            if(entry.offset > 0 && entry.align == 0) {
               g.setClip(left + 40, rowY + 5 + 12, rowWidth - 44, 20);
               // Marquee text shifts left by frameCount mod offset and restarts every offset ticks.
               // offset must be above zero, which the check enforces.
               Fonts.boldFont.drawString(g, entry.text, left + 55 - GameState.frameCount % entry.offset, rowY + 12 + 12, 0);
               this.drawClipped(g);
            } else if(entry.align == LabelInfo2.ALIGN_START) {
               g.drawRegion(HudPanel.choiceStrips, 0, 0, 28, 15, 0, left + rowWidth - 10 - 10, rowY + 30, 3);
               Fonts.titleFont.drawString(g, Strings.confirm, left + rowWidth - 10 - 20, rowY + 25, 1);
            } else if(entry.align == LabelInfo2.ALIGN_END) {
               g.drawRegion(HudPanel.choiceStrips, 0, 15, 28, 15, 0, left + rowWidth - 10 - 10, rowY + 30, 3);
               Fonts.titleFont.drawString(g, Strings.addLabel, left + rowWidth - 10 - 20, rowY + 25, 1);
            } else if(entry.align == LabelInfo2.ALIGN_NONE) {
               g.drawRegion(HudPanel.choiceStrips, 0, 30, 28, 15, 0, left + rowWidth - 10 - 10, rowY + 30, 3);
               Fonts.titleFont.drawString(g, Strings.lockedLabel, left + rowWidth - 10 - 20, rowY + 25, 1);
            } else {
               Fonts.boldFont.drawString(g, entry.text, left + 42, rowY + 12 + 12, 0);
            }
         }

         // rowY advances by one lineHeight per row; a divider is drawn between rows but not after
         // the last one.
         rowY += this.lineHeight;
         if(i < activeMenu.size() - 1) {
            g.setColor(-2573687);
            g.fillRect(left + 6, rowY - 1, rowWidth - 12, 2);
         }
      }

      // Resets the clip before drawing the buttons so they are not cut by the list area; the loop
      // reuses rowY as the button index.
      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      GameState.resetClip(g);
      if(this.items != null) {
         for(rowY = 0; rowY < this.items.size(); ++rowY) {
            MapActor button = (MapActor)this.items.get(rowY);
            button.paint(g, button.posX, button.posY);
         }
      }

   }

   private void drawClipped(ScreenGraphics g) {
      // Limits drawing to the list area with a 2-pixel margin, then shifts content up by the
      // scroll offset so rows keep their content coordinates.
      GameState.resetClip(g);
      g.setClip(this.dialogX + 30 - 2, this.dialogY + 38 - 2, this.dialogWidth - 60 + 4, this.dialogHeight - 60);
      g.translate(0, -this.scrollBar.offset);
   }

   public final void onUpdate() {
      // handlePointer clears pointerDown after a hit inside the list, so the press is not handled
      // again later.
      this.scrollBar.update();
      this.handlePointer();
      this.handleKeys();
      // In touch mode, lifting the pointer removes the row highlight.
      if(GameState.touchMode && GameState.pointerReleased && this.cursor != -1) {
         this.cursor = -1;
      }

   }

   public final void handlePointer() {
      this.scrollBar.handlePointer();
      if(GameState.pointerDown && activeMenu.size() > 0) {
         int left = this.dialogX + 30;
         int top = this.dialogY + 38;
         int width = this.dialogWidth - 60;
         int height = this.dialogHeight - 60;
         if(GameState.isPointerIn(left, top, width, height)) {
            int index;
            // Finds the row under the pointer in content coordinates: top 121, pointer 200 and
            // offset 30 give (79 + 30) / 46 = 2.
            if((index = (GameState.pointerY - top + this.scrollBar.offset) / this.lineHeight) >= 0 && index < activeMenu.size()) {
               // An ALIGN_START row sends its selection at once on press; any other row only moves
               // the cursor.
               if(((LabelInfo2)activeMenu.get(index)).align == LabelInfo2.ALIGN_START) {
                  Network.getInstance().sendSelect((byte)index);
               }

               this.cursor = index;
            }

            GameState.pointerDown = false;
         }
      }

      super.handlePointer();
   }

   public final void handleKeys() {
      boolean moved = false;
      // Key 1 moves up and key 3 moves down; each key is consumed so it acts once. The cursor is
      // then passed through HudPanel.clamp with the last row index.
      if(GameState.isKeyPressed(1)) {
         --this.cursor;
         GameState.consumeKey(1);
         moved = true;
      } else if(GameState.isKeyPressed(3)) {
         ++this.cursor;
         GameState.consumeKey(3);
         moved = true;
      }

      if(moved) {
         this.cursor = HudPanel.clamp(this.cursor, activeMenu.size() - 1, false);
         this.updateSelection();
         if(GameState.isKeypadMode()) {
            // In keypad mode the view scrolls to keep the cursor row near the middle: cursor 2
            // with height 180 scrolls to 138 - 60 = 78.
            this.scrollBar.scrollTo((this.cursor + 1) * this.lineHeight - (this.dialogHeight - 60) / 2);
         }
      }

      this.handleSoftKeys();
      if(!GameState.touchMode) {
         this.updateBase();
      }

   }

   /**
    * The confirm button appears only for an ALIGN_START row. defaultItem is always added last.
    */
   private void updateSelection() {
      this.items.clear();
      // A cursor outside the list, such as -1, leaves confirmButton and centerButton unchanged.
      if(this.cursor >= 0 && this.cursor < activeMenu.size()) {
         if(((LabelInfo2)activeMenu.get(this.cursor)).align == LabelInfo2.ALIGN_START) {
            MapActor button;
            this.confirmButton = button = this.selectButton;
            this.centerButton = button;
            this.items.add(button);
         } else {
            this.centerButton = null;
            this.confirmButton = null;
         }
      }

      this.items.add(this.defaultItem);
   }

   public static void initStatics() {
      // Starts empty so the first open has a list to clear.
      activeMenu = new ObjectList((byte)0);
   }

   public static void clearStatics() {
      activeMenu = null;
   }
}
