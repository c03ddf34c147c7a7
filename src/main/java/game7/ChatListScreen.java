/*
 * Shows Player.tasks as a scrollable list of rows, each with a state icon, a title line and a note
 * line, and hands a chosen task to a new MenuScreen. open() sizes the scroller and side separator
 * from the task count. onTick advances the scroller and two marquees that slide the selected row's
 * text. paintHud draws only the rows in view. Key and pointer handlers change status, the selected
 * row index, then call selectEntry, which loads that task into selected and gives both marquees
 * its text; the center button follows selected.
 */
package game7;

public final class ChatListScreen extends ItemTooltip {
   /**
    * Holds the list's scroll offset in pixels; it is replaced in open() by one built with the real
    * bounds and range.
    */
   private ScrollBar2 scroller;
   /**
    * Task of the current row, set only by selectEntry; openTask and the action handler read it, so
    * it must be set before a task is opened.
    */
   private QuestOption selected;
   /**
    * Static, built by each constructor and dropped again by clears().
    */
   public static ActionButton selectButton;
   /**
    * Marquee for the selected row's title; its width is set in the constructor.
    */
   private ImageLoader nameScroll = new ImageLoader(0);
   /**
    * Marquee for the selected row's note line.
    */
   private ImageLoader infoScroll = new ImageLoader(0);
   private ScrollBar separator = new ScrollBar();
   /**
    * Number of rows paintHud draws per frame, counted from the first row under the scroll offset.
    */
   private int visibleRows = 0;
   public static boolean active4;

   public ChatListScreen(String caption) {
      this.caption = caption;
      this.scroller = new ScrollBar2();
      this.kind = 4;
      // listOffset is the row height in pixels: 32, or 36 when modernUi is set.
      this.listOffset = 32;
      if (modernUi) {
         this.listOffset = 36;
      }

      selectButton = new ActionButton(Strings.selectLabel, 0, this);
      // Width left for text once the icon column (displayTime + 16) and the 14-pixel title indent
      // are taken off; infoScroll uses 20 to match the note indent in paintHud.
      this.nameScroll = new ImageLoader(this.contentWidth - (this.displayTime + 16 + 14));
      this.infoScroll = new ImageLoader(this.contentWidth - (this.displayTime + 16 + 20));
      // The extra row covers a part-shown row at the bottom while scrolled mid-row, e.g.
      // contentHeight 200 and listOffset 32 give 6 + 1 = 7 rows.
      this.visibleRows = this.contentHeight / this.listOffset + 1;
   }

   public final void open() {
      // Total list height minus the view plus a margin of three displayTime; e.g. 10 tasks of 32
      // pixels, contentHeight 200 and displayTime 8 give 320 - 200 + 24 = 144. A short list gives
      // zero or less.
      int scrollRange = Player.tasks.size() * this.listOffset - this.contentHeight + this.displayTime * 3;
      this.scroller = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, scrollRange, true);
      // Places the separator just right of the content area, inset by half of displayTime at the
      // top and shortened by two displayTime.
      this.separator.setBounds(this.contentX + this.contentWidth + this.displayTime, this.contentY + this.displayTime / 2, this.contentHeight - (this.displayTime << 1), -7967666);
      // Touch mode preselects row 0 so the center button has a task at once; otherwise status -1
      // highlights nothing until a key moves it.
      if (GameState.isTouchMode()) {
         this.status = 0;
         if (Player.tasks.size() > 0) {
            this.selectEntry(this.status);
            if (this.selected != null) {
               this.centerButton = this.selected.getButton();
            }
         } else {
            this.centerButton = null;
         }

         // defaultButton mirrors centerButton and is null when there are no tasks.
         this.defaultButton = this.centerButton;
      } else {
         this.status = -1;
      }

   }

   /**
    * Action 0 opens the selected task; with nothing selected the call does nothing.
    */
   public final void onPointerUp(int actionId, int index) {
      switch(actionId) {
      case 0:
         if (this.selected == null) {
            return;
         }

         this.openTask();
      default:
      }
   }

   public final void paintHud(ScreenGraphics g) {
      GameState.setGraphics(g);
      Draw.drawCard(g, this.contentX, this.contentY, this.contentWidth, this.contentHeight - this.displayTime, (byte)0, 4);
      ScreenGraphics.prepareCaches();
      ScreenGraphics.prepareBuffers();
      // Clips to the list area and shifts the origin so rows below are drawn in list coordinates.
      this.applyListClip(g);
      int rowY = this.displayTime << 1;
      int iconX = this.displayTime + 16;
      // First row under the scroll offset; e.g. offset 70 and listOffset 32 give row 2, and rowY
      // moves down 64 pixels so that row lands in place after the translate.
      int firstRow = this.scroller.offset / this.listOffset;
      int endRow = firstRow + this.visibleRows;
      rowY += this.listOffset * firstRow;

      for(int row = firstRow; row < endRow; ++row) {
         // endRow can pass the last task, so rows outside the list are skipped but rowY still
         // advances.
         if (row >= 0 && row < Player.tasks.size()) {
            textDrawn: {
               QuestOption option = (QuestOption)Player.tasks.get(row);
               // The icon frame is the task state plus one.
               Draw.uiAnim04.drawFrame(option.state + 1, iconX + 6, rowY + this.listOffset / 4, 0, 3, g);
               if ((this.nameScroll.active || this.infoScroll.active) && this.status == row) {
                  GameScreen2 screen = GameState.activeScreen;
                  // The sliding text is drawn only while the scroller rests on its target; during
                  // a scroll animation the row is drawn still.
                  if (GameScreen2.isModeActive() && this.scroller.offset == this.scroller.targetOffset) {
                     // Selected row scrolls its text inside a clip
                     g.setClip(iconX + 14, rowY - 2, this.nameScroll.width, this.listOffset);
                     // Unknown tasks show the placeholder name, followed by the type label only
                     // for type 0.
                     if (option.state == 0) {
                        Fonts.nameFont.drawText(g, new StringBuffer().append(Strings.unknownName).append(option.type == 0 ? option.getTypeLabel() : "").toString(), iconX + 14 - this.nameScroll.offset, rowY - 2, 0);
                     } else {
                        Fonts.titleFont.drawText(g, new StringBuffer().append(option.requiredLevel).append(option.getTypeLabel()).toString(), iconX + 14 - this.nameScroll.offset, rowY - 2, 0);
                     }

                     // The note sits one text line below the title, shifted left by its own
                     // marquee offset.
                     Fonts.noteFont.drawText(g, option.note, iconX + 20 - this.infoScroll.offset, rowY + GameState.lineSpacing - 2 - 2, 0);
                     // Sets the list clip again, since the row clip above replaced it.
                     this.applyListClip(g);
                     // Skips the still text below, which would otherwise draw over the sliding
                     // text.
                     break textDrawn;
                  }
               }

               if (option.state == 0) {
                  Fonts.nameFont.drawText(g, new StringBuffer().append(Strings.unknownName).append(option.type == 0 ? option.getTypeLabel() : "").toString(), iconX + 14, rowY - 2, 0);
               } else {
                  Fonts.titleFont.drawText(g, new StringBuffer().append(option.requiredLevel).append(option.getTypeLabel()).toString(), iconX + 14, rowY - 2, 0);
               }

               Fonts.noteFont.drawText(g, option.note, iconX + 20, rowY + GameState.lineSpacing - 2 - 2, 0);
            }

            if (this.status == row) {
               GameScreen2 screen = GameState.activeScreen;
               if (GameScreen2.isModeActive()) {
                  // The pointer beside the selected row moves with frameTick / 2 % 3, giving 0, 1
                  // or 2 pixels of sway.
                  g.drawRegion(Draw.uiImage01, 0, 0, 12, 16, 4, iconX - GameState.frameTick / 2 % 3, rowY + 4, 10);
               }
            }
         }

         rowY += this.listOffset;
      }

      GameScreen2 screen = GameState.activeScreen;
      if (GameScreen2.isModeActive()) {
         super.paintHud(g);
         // The separator shows only when there is something to scroll.
         if (this.scroller.range > 0) {
            this.separator.paint(g);
         }
      }

      ScreenGraphics.prepareFonts();
      ScreenGraphics.prepareLayers();
   }

   private void applyListClip(ScreenGraphics g) {
      GameState.setGraphics(g);
      // The clip height leaves out displayTime plus two pixels at the bottom.
      g.setClip(this.contentX - 1, this.contentY + 1, this.contentWidth + 2, this.contentHeight - 1 - this.displayTime - 1);
      g.translate(this.contentX, this.contentY);
      g.translate(0, -this.scroller.offset);
   }

   public final void onTick() {
      // The separator follows the scroller's offset and range every tick.
      this.scroller.tick();
      this.separator.setScrollPosition(this.scroller.offset, this.scroller.range);
      this.nameScroll.advance();
      // The note marquee is stepped inline: after a 10-tick pause its offset grows by speed each
      // tick until it reaches limit, then offset and tick go back to 0 and the slide starts over.
      // An inactive marquee is held at 0.
      ImageLoader marquee = this.infoScroll;
      if (marquee.active) {
         ++marquee.tick;
         if (marquee.tick > 10) {
            marquee.offset += marquee.speed;
         }

         if (marquee.offset < marquee.limit) {
            return;
         }
      }

      marquee.offset = 0;
      marquee.tick = 0;
   }

   public final void handleKeys() {
      boolean moved = false;
      // Key codes 1 and 3 step status down or up by one and consume the key so one press moves one
      // row.
      if (GameState.isKeyHeld(1)) {
         --this.status;
         GameState.consumeKey(1);
         moved = true;
      } else if (GameState.isKeyHeld(3)) {
         ++this.status;
         GameState.consumeKey(3);
         moved = true;
      }

      if (GameState.isKeyHeld(0) || GameState.isKeyHeld(2)) {
         GameScreen2.setModeFlag((byte)0);
         GameState.consumeKey(0);
         GameState.consumeKey(2);
      }

      if (moved) {
         // status is bounded through Draw.clampIndex with the last task index before it is used to
         // read a task.
         this.status = Draw.clampIndex(this.status, Player.tasks.size() - 1, false);
         this.selectEntry(this.status);
         if (this.selected != null) {
            this.centerButton = this.selected.getButton();
            this.defaultButton = this.centerButton;
         }

         if (GameState.isTouchMode()) {
            // Touch mode scrolls so the row sits mid-view; e.g. status 4, listOffset 32 and
            // contentHeight 200 give 160 - 100 = 60.
            this.scroller.scrollTo((this.status + 1) * this.listOffset - this.contentHeight / 2);
         }
      }

      super.handleKeys();
   }

   public final void handlePointerClicks() {
      this.scroller.update();
      if (GameState.pointerDown && Player.tasks.size() > 0 && GameState.hitRegion(this.contentX, this.contentY, this.contentWidth, this.contentHeight)) {
         int row;
         // Maps the tap to a row in list coordinates; e.g. a tap 50 pixels below contentY with
         // offset 40 gives 90 / 32 = row 2.
         if ((row = (GameState.pointerY - this.contentY + this.scroller.offset) / this.listOffset) >= 0 && row < Player.tasks.size()) {
            // A first tap selects a row and a second tap on the same row opens its task.
            if (row == this.status) {
               this.openTask();
            } else {
               this.status = row;
            }

            this.selectEntry(this.status);
            this.centerButton = this.selected.getButton();
         }

         // The press is consumed so the same tap is not handled again by the base handler.
         GameState.pointerDown = false;
      }

      super.handlePointerClicks();
   }

   private void selectEntry(int index) {
      this.selected = (QuestOption)Player.tasks.get(index);
      if (this.selected != null) {
         // Marquee text follows the list title, or the placeholder name for tasks with state 0.
         String text = new StringBuffer().append(this.selected.requiredLevel).append(this.selected.getTypeLabel()).toString();
         if (this.selected.state == 0) {
            text = Strings.unknownName;
         }

         this.nameScroll.setText(text, Fonts.defaultFont);
         this.infoScroll.setText(this.selected.note, Fonts.detailFont);
      }

   }

   private void openTask() {
      // Shows the selected task in a new MenuScreen and makes it the current screen, so selected
      // must be set.
      MenuScreen screen;
      (screen = new MenuScreen()).showTask(this.selected, false);
      GameState.setScreen(screen);
   }

   public static void cinitclone() {
      active4 = false;
   }

   /**
    * Drops the shared button and clears active4.
    */
   public static void clears() {
      selectButton = null;
      active4 = false;
   }

   static {
      // Passes 79 to Static.regClass, then sets the static defaults.
      Static.regClass(79);
      cinitclone();
   }
}
