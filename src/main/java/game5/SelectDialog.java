/*
 * Modal picker over a static list of InputBox rows, opened by open and then driven each frame by
 * reset, which ticks the scroller and handles touch and keys. The highlighted row lives in
 * super.gap. refreshSelectionState rebuilds the button items so that the confirm item appears only
 * while the highlighted row is LEVEL_MID. Confirming, or tapping a LEVEL_MID row, sends the row
 * index through Network.sendSelect. paint draws the frame, then the rows inside a clip shifted by
 * the scroll offset, then the buttons.
 */
package game5;

/**
 * Modal list of InputBox rows; super.gap is the highlighted row index, -1 for none.
 */
public final class SelectDialog extends MsgDialog {

   /**
    * Shared by all dialogs: open empties whatever list it held before switching to the caller's
    * list, so it must be non-null, as cinitclone leaves it.
    */
   public static ObjectList currentDialog;
   private MenuItem confirmButton;

   public final void open(String caption, ObjectList entries) {
      currentDialog.clear();
      currentDialog = entries;
      // Size starts at 260x180 and is capped to the screen, keeping 26 px of height free; on a
      // 240x320 screen the dialog is 240x180 at x 0, y 160-90+13 = 83.
      super.dialogWidth = 260;
      super.dialogHeight = 180;
      if(super.dialogWidth > GameCanvas.screenWidth) {
         super.dialogWidth = GameCanvas.screenWidth;
      }

      if(super.dialogHeight > GameCanvas.screenHeight - 26) {
         super.dialogHeight = GameCanvas.screenHeight - 26;
      }

      super.dialogX = GameCanvas.screenWidth / 2 - super.dialogWidth / 2;
      super.dialogY = GameCanvas.screenHeight / 2 - super.dialogHeight / 2 + 13;
      super.rowHeight = 46;
      super.title = caption;
      // The scroll range is total row height minus the 120 px visible area: 5 rows give 230-120 =
      // 110 px, while 2 rows give -28.
      super.scrollBar = new Scroller(super.dialogX, super.dialogY + 38, super.dialogWidth, super.dialogHeight - 40, entries.size() * super.rowHeight - (super.dialogHeight - 60), false);
      this.confirmButton = new MenuItem(Strings.labelSelect, 13, this);
      this.confirmButton = UiPainter.placeArrow(this.confirmButton, 0);
      super.okButton = new MenuItem(Strings.labelOk, -1, this);
      // Keypad mode highlights row 0 and builds the items now; touch highlights row 0 only in
      // pointer mode, otherwise starts with no row (-1), and places ok near the top right of the
      // frame.
      if(!GameState.touchEnabled) {
         super.gap = 0;
         super.centerButton = super.okButton;
         super.okButton = UiPainter.placeArrow(super.okButton, 2);
         this.refreshSelectionState();
      } else {
         if(GameState.isPointerMode()) {
            super.gap = 0;
         } else {
            super.gap = -1;
         }

         super.okButton.setPosition(super.dialogX + super.dialogWidth / 2 + 72, super.dialogY - 14, GamePanel.iconsA, "");
         // Without big frames the title sits lower (see paint), so the ok button moves down 19 px
         // to match.
         if(UiPainter.bigFrames == null) {
            super.okButton.posY += 19;
         }
      }

      super.bottomLeftButton = super.okButton;
      super.items.add(super.okButton);
   }

   public final void onPress(int action, int param) {
      switch(action) {
      // Code -1 comes from okButton and 13 from confirmButton, which sends the highlighted index
      // narrowed to a byte; other codes do nothing.
      case -1:
         GameState.refresh();
         break;
      case 13:
         Network.getInstance().sendSelect((byte)super.gap);
         return;
      default:
      }

   }

   public final void paint(Painter painter) {
      UiPainter.drawWindowFrame(painter, super.dialogX, super.dialogY, super.dialogWidth, super.dialogHeight, 0);
      if(UiPainter.bigFrames == null) {
         UiPainter.drawOutlinedText(painter, super.title, super.dialogX + super.dialogWidth / 2, super.dialogY, 2, 0, 8);
      } else {
         UiPainter.drawOutlinedText(painter, super.title, super.dialogX + super.dialogWidth / 2, super.dialogY - 19, 2, 0, 8);
      }

      int left = super.dialogX + 30;
      int top = super.dialogY + 38;
      int listWidth = super.dialogWidth - 60;
      Painter.onPause();
      Painter.onResume();
      // From here rows are drawn in list coordinates: the clip is the list area and the translate
      // shifts by the scroll offset.
      this.paintClipped(painter);

      int i;
      for(i = 0; i < currentDialog.size(); ++i) {
         painter.setColor(-6124184);
         // The highlighted row first gets a rectangle 1 px larger on each side, which shows as a
         // border around its fill.
         if(super.gap == i) {
            painter.setColor(-4948685);
            painter.fillRect(left - 1, top + 5 - 1, listWidth + 2, super.rowHeight - 10 + 2);
            painter.setColor(-2044008);
         }

         painter.fillRect(left, top + 5, listWidth, super.rowHeight - 10);
         painter.drawImage(UiPainter.tabBgB, left + 2 + 16, top + super.rowHeight / 2, 3);
         InputBox entry = (InputBox)currentDialog.get(i);
         short iconId = entry.style;
         // Locked (LEVEL_LOW) rows use icon 19 and show the locked label instead of the title and
         // the width/height count.
         if(entry.layer == InputBox.LEVEL_LOW) {
            iconId = 19;
         }

         AnimState icon = ImageCache2.fetch(iconId, ImageCache2.iconSet, (short)9000);
         if(icon.sprite != null) {
            painter.drawImage(icon.sprite, left + 2 + 16, top + super.rowHeight / 2, 3);
         }

         painter.setColor(-3561096);
         if(super.gap == i) {
            painter.setColor(-595792);
         }

         painter.fillRect(left + 40, top + 5 + 4, listWidth - 44, 12);
         if(entry.layer == InputBox.LEVEL_LOW) {
            Fonts.font.drawText(painter, Strings.labelLocked, left + 42, top + 9, 0);
         } else {
            Fonts.font.drawText(painter, entry.title, left + 42, top + 9, 0);
            Fonts.boldFont.drawText(painter, new StringBuffer().append(entry.width).append("/").append(entry.height).toString(), left + listWidth - 6, top + 9, 1);
         }

         // only draw the second line while it lies inside the visible list area
         if(-super.scrollBar.scrollOffset + top + 12 + 12 > super.dialogY + 38 - 2 && -super.scrollBar.scrollOffset + top + 12 + 12 < super.dialogY + 38 - 2 + super.dialogHeight - 70) {
            // With dialogY 83 and height 180 the check above passes when the second line's screen
            // y is between 119 and 229; for scrolling text the x shift is animTick % textOffset,
            // so the text slides left by up to textOffset-1 px and then jumps back.
            if(entry.textOffset > 0 && entry.layer == 0) {
               // scrolling text
               painter.setClip(left + 40, top + 5 + 12, listWidth - 44, 20);
               Fonts.boldFont.drawText(painter, entry.text, left + 55 - GameState.animTick % entry.textOffset, top + 12 + 12, 0);
               // paintClipped re-applies the list clip after the narrower clip used for the
               // scrolling line.
               this.paintClipped(painter);
            } else if(entry.layer == InputBox.LEVEL_MID) {
               // The badge comes from one 28x15 cell of tabBgC chosen by level: source y 0 for
               // MID, 15 for HIGH, 30 for LOW.
               painter.drawRegion(UiPainter.tabBgC, 0, 0, 28, 15, 0, left + listWidth - 20, top + 30, 3);
               Fonts.labelFont.drawText(painter, Strings.labelSelect, left + listWidth - 30, top + 25, 1);
            } else if(entry.layer == InputBox.LEVEL_HIGH) {
               painter.drawRegion(UiPainter.tabBgC, 0, 15, 28, 15, 0, left + listWidth - 20, top + 30, 3);
               Fonts.titleFont.drawText(painter, Strings.labelExtra, left + listWidth - 30, top + 25, 1);
            } else if(entry.layer == InputBox.LEVEL_LOW) {
               painter.drawRegion(UiPainter.tabBgC, 0, 30, 28, 15, 0, left + listWidth - 20, top + 30, 3);
               Fonts.titleFont.drawText(painter, Strings.labelEmpty, left + listWidth - 30, top + 25, 1);
            } else {
               Fonts.boldFont.drawText(painter, entry.text, left + 42, top + 12 + 12, 0);
            }
         }

         top += super.rowHeight;
         if(i < currentDialog.size() - 1) {
            painter.setColor(-2573687);
            painter.fillRect(left + 6, top - 1, listWidth - 12, 2);
         }
      }

      Painter.onShow();
      Painter.onHide();
      GameState.drawHud(painter);
      if(super.items != null) {
         for(i = 0; i < super.items.size(); ++i) {
            MenuItem item = (MenuItem)super.items.get(i);
            item.drawItem(painter, item.posX, item.posY);
         }
      }

   }

   private void paintClipped(Painter painter) {
      GameState.drawHud(painter);
      painter.setClip(super.dialogX + 30 - 2, super.dialogY + 38 - 2, super.dialogWidth - 60 + 4, super.dialogHeight - 60);
      painter.translate(0, -super.scrollBar.scrollOffset);
   }

   public final void reset() {
      super.scrollBar.tick();
      this.handleTouch();
      this.handleKeys();
      // On touch, a back press only drops the highlight here.
      if(GameState.touchEnabled && GameState.backPressed && super.gap != -1) {
         super.gap = -1;
      }

   }

   public final void handleTouch() {
      super.scrollBar.update();
      if(GameState.pressed && currentDialog.size() > 0) {
         int left = super.dialogX + 30;
         int top = super.dialogY + 38;
         int listWidth = super.dialogWidth - 60;
         int listHeight = super.dialogHeight - 60;
         if(GameState.hitTest(left, top, listWidth, listHeight)) {
            // The row index comes from the pointer position plus the scroll offset: top 121,
            // pointerY 200 and offset 30 give (200-121+30)/46 = 2.
            int row = (GameState.pointerY - top + super.scrollBar.scrollOffset) / super.rowHeight;
            if(row >= 0 && row < currentDialog.size()) {
               // Tapping a LEVEL_MID row sends the selection at once; any valid row also becomes
               // the highlight.
               if(((InputBox)currentDialog.get(row)).layer == InputBox.LEVEL_MID) {
                  Network.getInstance().sendSelect((byte)row);
               }

               super.gap = row;
            }

            // The press is consumed for any tap inside the list area, even one past the last row,
            // before super.handleTouch runs.
            GameState.pressed = false;
         }
      }

      super.handleTouch();
   }

   public final void handleKeys() {
      boolean moved = false;
      if(GameState.isKeyPressed(1)) {
         --super.gap;
         GameState.consumeKey(1);
         moved = true;
      } else if(GameState.isKeyPressed(3)) {
         ++super.gap;
         GameState.consumeKey(3);
         moved = true;
      }

      if(moved) {
         // Clamped with the last index as the bound, then the buttons are rebuilt for the new row.
         super.gap = UiPainter.clamp(super.gap, currentDialog.size() - 1, false);
         this.refreshSelectionState();
         if(GameState.isPointerMode()) {
            // Scrolls so the row's bottom edge lands mid-list: gap 3 with height 180 gives 4*46 -
            // 60 = 124.
            super.scrollBar.scrollTo((super.gap + 1) * super.rowHeight - (super.dialogHeight - 60) / 2);
         }
      }

      this.handleBottomKeys();
      if(!GameState.touchEnabled) {
         this.updateBase();
      }

   }

   /**
    * Clears items every time; when gap is out of range the right and bottom buttons keep their
    * previous values, and okButton is always added last.
    */
   private void refreshSelectionState() {
      super.items.clear();
      if(super.gap >= 0 && super.gap < currentDialog.size()) {
         if(((InputBox)currentDialog.get(super.gap)).layer == InputBox.LEVEL_MID) {
            super.rightButton = this.confirmButton;
            super.bottomButton = this.confirmButton;
            super.items.add(this.confirmButton);
         } else {
            super.rightButton = null;
            super.bottomButton = null;
         }
      }

      super.items.add(super.okButton);
   }

   public static void cinitclone() {
      currentDialog = new ObjectList((byte)0);
   }

   /**
    * cinitclone must run again before open, which clears the current list.
    */
   public static void clears() {
      currentDialog = null;
   }

   static {
      Static.regClass(53);
      cinitclone();
   }
}
