/*
 * Shows a list of MenuEntry3 rows in a centred frame with a scroll bar, selection by key or
 * pointer, and a cancel button that appears only for KIND_FIRST rows. open sizes and centres the
 * frame, builds the scroll bar and buttons, and stores the entries in the static listPanel, which
 * every other method reads, so open must run before drawing or input. Each frame, onEnter updates
 * the scroll bar and lets pointer and key input move selectedRow, while updateSelection rebuilds
 * the buttons. Tapping a KIND_FIRST row or pressing the cancel button sends the selected row index
 * to the network.
 */
package game10;

public final class SelectListScreen extends MessageDialog {

   private ActionButton cancelButton;
   /**
    * Shared across instances; open empties the previous list before replacing it with the
    * caller's.
    */
   public static ObjectList listPanel;

   static {
      Static.regClass(53);
      cinitclone();
   }


   public final void open(String titleText, ObjectList entries) {
      listPanel.clear();
      listPanel = entries;
      // The frame is 260 by 180, narrowed to the screen width. When 180 exceeds the screen height
      // less 26, the height is taken from bottomMargin less 26 instead.
      this.width = 260;
      this.height = 180;
      if(this.width > ScreenSize.width) {
         this.width = ScreenSize.width;
      }

      if(this.height > ScreenSize.height - 26) {
         this.height = GameState2.bottomMargin - 26;
      }

      // The frame is centred, then moved 13 pixels down: a 320 by 240 screen gives originX 30 and
      // originY 43.
      this.originX = ScreenSize.width / 2 - this.width / 2;
      this.originY = ScreenSize.height / 2 - this.height / 2 + 13;
      this.lineHeight = 46;
      this.title = titleText;
      // The scroll range is the total row height minus the visible area: 5 entries at 46 pixels
      // with height 180 give 230 - 120 = 110.
      this.scrollBar = new ScrollBar2(this.originX, this.originY + 38, this.width, this.height - 40, entries.size() * this.lineHeight - (this.height - 60), false);
      this.cancelButton = new ActionButton(Strings.firstLabel, 13, this);
      this.cancelButton = HudPanel.positionButton(this.cancelButton, 0);
      this.primaryButton = new ActionButton(Strings.okLabel, -1, this);
      // Outside compact mode the first row starts selected and OK becomes the right soft button.
      // In compact mode a row is preselected only when GameState2.hasSelection() holds. OK is then
      // placed near the top right, 19 pixels lower when no panel tiles are loaded.
      if(!GameState2.compact) {
         this.selectedRow = 0;
         this.rightButton = this.primaryButton;
         this.primaryButton = HudPanel.positionButton(this.primaryButton, 2);
         this.updateSelection();
      } else {
         if(GameState2.hasSelection()) {
            this.selectedRow = 0;
         } else {
            this.selectedRow = -1;
         }

         this.primaryButton.setPlacement(this.originX + this.width / 2 + 72, this.originY - 14, ItemPanel.fontTitle, "");
         if(HudPanel.panelTiles == null) {
            ActionButton button = this.primaryButton;
            button.posY += 19;
         }
      }

      this.menuButton = this.primaryButton;
      this.items.add(this.primaryButton);
   }

   /**
    * Action -1 (OK) refreshes the view, and action 13 sends the selected row cast to a byte;
    * neither calls the superclass.
    */
   public final void onClick(int action, int variant) {
      switch(action) {
      case -1:
         GameState2.refreshView();
         break;
      case 13:
         Network.getInstance().sendSelection((byte)this.selectedRow);
         return;
      default:
         break;
      }
   }

   /**
    * Draws the frame and title, then the rows inside a clip shifted by the scroll offset. It
    * restores clip and translation and draws the buttons last, so they are not scrolled. The title
    * sits 19 pixels higher when panel tiles are loaded.
    */
   public final void drawButtons(ScreenGraphics g) {
      HudPanel.drawLargeFrame(g, this.originX, this.originY, this.width, this.height, 0);
      if(HudPanel.panelTiles == null) {
         HudPanel.drawOutlinedText(g, this.title, this.originX + this.width / 2, this.originY, 2, 0, 8);
      } else {
         HudPanel.drawOutlinedText(g, this.title, this.originX + this.width / 2, this.originY - 19, 2, 0, 8);
      }

      int left = this.originX + 30;
      int rowY = this.originY + 38;
      int rowWidth = this.width - 60;
      ScreenGraphics.saveClip();
      ScreenGraphics.saveTranslation();
      this.drawScrollClip(g);

      for(int row = 0; row < listPanel.size(); ++row) {
         g.setColor(-6124184);
         // The selected row gets a one-pixel border and its own fill colour.
         if(this.selectedRow == row) {
            g.setColor(-4948685);
            g.fillRect(left - 1, rowY + 5 - 1, rowWidth + 2, this.lineHeight - 10 + 2);
            g.setColor(-2044008);
         }

         g.fillRect(left, rowY + 5, rowWidth, this.lineHeight - 10);
         g.drawImage(HudPanel.image36, left + 2 + 16, rowY + this.lineHeight / 2, 3);
         MenuEntry3 entry;
         // Unset entries always use icon id 19; the icon is drawn only when SpriteCache returns a
         // cursor with an image.
         short iconId = (entry = (MenuEntry3)listPanel.get(row)).style;
         if(entry.category == MenuEntry3.KIND_UNSET) {
            iconId = 19;
         }

         ImageCursor cursor;
         if((cursor = SpriteCache.load(iconId, SpriteCache.defaultSource, (short)9000)).source != null) {
            g.drawImage(cursor.source, left + 2 + 16, rowY + this.lineHeight / 2, 3);
         }

         g.setColor(-3561096);
         if(this.selectedRow == row) {
            g.setColor(-595792);
         }

         g.fillRect(left + 40, rowY + 5 + 4, rowWidth - 44, 12);
         if(entry.category == MenuEntry3.KIND_UNSET) {
            Fonts.normalFont.draw(g, Strings.unsetLabel, left + 42, rowY + 9, 0);
         } else {
            Fonts.normalFont.draw(g, entry.name, left + 42, rowY + 9, 0);
            // Set entries show width/height right-aligned at the row's right edge.
            Fonts.boldFont.draw(g, entry.width + "/" + entry.height, left + rowWidth - 6, rowY + 9, 1);
         }

         // A row's second line is drawn only when its scrolled y lies strictly inside the visible
         // band. With originY 100, height 180 and offset 0 the band runs from 136 to 246, and row
         // 0 at rowY 138 puts the line at 162, inside it.
         if(-this.scrollBar.offset + rowY + 12 + 12 > this.originY + 38 - 2 && -this.scrollBar.offset + rowY + 12 + 12 < this.originY + 38 - 2 + this.height - 70) {
            if(entry.overflow > 0 && entry.category == 0) {
               // Long labels scroll horizontally inside a clipped strip.
               g.setClip(left + 40, rowY + 5 + 12, rowWidth - 44, 20);
               // The label moves one pixel left per tick and wraps every overflow pixels: overflow
               // 80 at tick 85 draws it at left + 50. drawScrollClip then resets the clip.
               Fonts.boldFont.draw(g, entry.label, left + 55 - GameState2.tickCounter % entry.overflow, rowY + 12 + 12, 0);
               this.drawScrollClip(g);
            } else if(entry.category == MenuEntry3.KIND_FIRST) {
               g.drawRegion(HudPanel.image37, 0, 0, 28, 15, 0, left + rowWidth - 20, rowY + 30, 3);
               Fonts.smallFont.draw(g, Strings.firstLabel, left + rowWidth - 30, rowY + 25, 1);
            } else if(entry.category == MenuEntry3.KIND_THIRD) {
               g.drawRegion(HudPanel.image37, 0, 15, 28, 15, 0, left + rowWidth - 20, rowY + 30, 3);
               Fonts.titleFont.draw(g, Strings.secondLabel, left + rowWidth - 30, rowY + 25, 1);
            } else if(entry.category == MenuEntry3.KIND_UNSET) {
               g.drawRegion(HudPanel.image37, 0, 30, 28, 15, 0, left + rowWidth - 20, rowY + 30, 3);
               Fonts.titleFont.draw(g, Strings.thirdLabel, left + rowWidth - 30, rowY + 25, 1);
            } else {
               Fonts.boldFont.draw(g, entry.label, left + 42, rowY + 12 + 12, 0);
            }
         }

         rowY += this.lineHeight;
         // Separators go between rows only, not after the last.
         if(row < listPanel.size() - 1) {
            g.setColor(-2573687);
            g.fillRect(left + 6, rowY - 1, rowWidth - 12, 2);
         }
      }

      // These restores pair with the saves above, so the overlay and buttons draw without the list
      // clip or scroll shift.
      ScreenGraphics.restoreClip();
      ScreenGraphics.restoreTranslation();
      GameState2.drawOverlay(g);
      if(this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            ActionButton button;
            (button = (ActionButton)this.items.get(i)).drawContent(g, button.posX, button.posY);
         }
      }

   }

   /**
    * Clips to the list area, widened by 2 pixels on each side, and shifts drawing up by the scroll
    * offset. drawButtons calls it once before the rows and again after each scrolling label to
    * reset the clip.
    */
   private void drawScrollClip(ScreenGraphics g) {
      GameState2.drawOverlay(g);
      g.setClip(this.originX + 30 - 2, this.originY + 38 - 2, this.width - 60 + 4, this.height - 60);
      g.translate(0, -this.scrollBar.offset);
   }

   /**
    * Updates the scroll bar first, then pointer and key input; in compact mode any pointer
    * activity clears the selected row.
    */
   public final void onEnter() {
      this.scrollBar.update();
      this.handlePointerInput();
      this.handleKeyInput();
      if(GameState2.compact && GameState2.pointerActive && this.selectedRow != -1) {
         this.selectedRow = -1;
      }

   }

   /**
    * Clamps the scroll bar, then maps a press inside the list area to a row: top 138, pointerY 200
    * and offset 46 give (200 - 138 + 46) / 46 = 2. A KIND_FIRST row is sent to the network at
    * once. Any press inside the area is cleared before the superclass handler runs, even when the
    * row is out of range.
    */
   public final void handlePointerInput() {
      this.scrollBar.clamp();
      if(GameState2.pointerPressed && listPanel.size() > 0) {
         int left = this.originX + 30;
         int top = this.originY + 38;
         int areaWidth = this.width - 60;
         int areaHeight = this.height - 60;
         if(GameState2.hitTest(left, top, areaWidth, areaHeight)) {
            int row = (GameState2.pointerY - top + this.scrollBar.offset) / this.lineHeight;
            if(row >= 0 && row < listPanel.size()) {
               if(((MenuEntry3)listPanel.get(row)).category == MenuEntry3.KIND_FIRST) {
                  Network.getInstance().sendSelection((byte)row);
               }

               this.selectedRow = row;
            }

            GameState2.pointerPressed = false;
         }
      }

      super.handlePointerInput();
   }

   /**
    * Key 1 moves the selection up a row and key 3 moves it down, with up checked first; the key is
    * consumed afterwards. After a move the row is clamped against the last index and the buttons
    * are rebuilt. When a selection is in use the list scrolls to centre the row: row 3 with
    * lineHeight 46 and height 180 gives 4 * 46 - 60 = 124.
    */
   public final void handleKeyInput() {
      boolean moved = false;
      if(GameState2.isKeyDown(1)) {
         --this.selectedRow;
         GameState2.consumeKey(1);
         moved = true;
      } else if(GameState2.isKeyDown(3)) {
         ++this.selectedRow;
         GameState2.consumeKey(3);
         moved = true;
      }

      if(moved) {
         this.selectedRow = HudPanel.clampIndex(this.selectedRow, listPanel.size() - 1, false);
         this.updateSelection();
         if(GameState2.hasSelection()) {
            this.scrollBar.setOffset((this.selectedRow + 1) * this.lineHeight - (this.height - 60) / 2);
         }
      }

      // Soft-key handling always runs; updateSuper runs only outside compact mode.
      super.handleKeyButtons();
      if(!GameState2.compact) {
         super.updateSuper();
      }

   }

   /**
    * Rebuilds the on-screen buttons. A KIND_FIRST row adds the cancel button as the left and
    * action button, and other valid rows clear both. An out-of-range row leaves them as they were,
    * and primaryButton is always added last.
    */
   private void updateSelection() {
      this.items.clear();
      if(this.selectedRow >= 0 && this.selectedRow < listPanel.size()) {
         if(((MenuEntry3)listPanel.get(this.selectedRow)).category == MenuEntry3.KIND_FIRST) {
            this.leftButton = this.cancelButton;
            this.actionButton = this.cancelButton;
            this.items.add(this.cancelButton);
         } else {
            this.leftButton = null;
            this.actionButton = null;
         }
      }

      this.items.add(this.primaryButton);
   }

   public static void cinitclone() {
      // open needs this list to exist, so cinitclone must have run since the last clears.
      listPanel = new ObjectList((byte)0);
   }

   public static void clears() {
      listPanel = null;
   }
}
