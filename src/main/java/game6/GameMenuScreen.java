/*
 * Shows a centred, panel-sized menu with at most one action entry, chosen from the mode and the
 * session's state, followed by a back entry. The constructor builds the widgets, fills entries and
 * works out where the session icon sits. drawHud paints the frame, then the entries, then the
 * icon, caption and value. triggerSoftKeys and handleTouch feed key and touch input to the
 * entries. onPointerDown turns an entry's number into an action, and entries and selectedIndex are
 * the state that drawing and input share.
 */
package game6;

public final class GameMenuScreen extends ButtonRow {
   private ChatMessage session;
   private Widget backEntry;
   private Widget continueEntry;
   private Widget newGameEntry;
   private Widget optionsEntry;
   private Widget shopEntry;
   /**
    * Ordered visible widgets: the optional action entry first, then backEntry; selectedIndex and
    * the hover flags refer to positions in this list.
    */
   private ObjectList entries = new ObjectList();
   /**
    * Keyboard cursor into entries, starting at 0 so the first entry is the initial target.
    */
   private int selectedIndex;
   /**
    * Panel-local y of the session icon, fixed once in the constructor and reused on every draw.
    */
   private int   titleY;

   public GameMenuScreen(byte mode, ChatMessage sessionInfo) {
      super(mode);
      this.session = sessionInfo;
      this.width = UiPanels.panelWidth;
      this.height = UiPanels.panelHeight;
      this.originX = Screen.centerX - this.width / 2;
      this.originY = Screen.centerY - this.height / 2;
      this.selectedIndex = 0;
      // The numbers -1 to 3 given to the widgets match the cases handled in onPointerDown.
      this.backEntry = new Widget(Strings.back, -1, this);
      this.continueEntry = new Widget(Strings.continueGame, 0, this);
      this.newGameEntry = new Widget(Strings.newGame, 1, this);
      this.optionsEntry = new Widget(Strings.options, 2, this);
      this.shopEntry = new Widget(Strings.shop, 3, this);
      this.entries.clear();
      // Checks run in order, so the first match wins: mode 5 with primaryState 0 shows newGame
      // even when secondaryState is 1, while mode 5 with primaryState 1 and secondaryState 1 shows
      // shop; any other combination leaves only back.
      if(mode == 1) {
         this.entries.add(this.continueEntry);
      } else if((mode == 5 || mode == 4) && sessionInfo.primaryState == 0) {
         this.entries.add(this.newGameEntry);
      } else if(mode == 4 && sessionInfo.primaryState == 1) {
         this.entries.add(this.optionsEntry);
      } else if(mode == 5 && sessionInfo.secondaryState == 1) {
         this.entries.add(this.shopEntry);
      }

      // Back is added in every case, so entries is never empty after construction.
      this.entries.add(this.backEntry);
      this.layoutButtons(this.entries);
      // The icon is prepared only when yOffset is 0 at construction; the title position is worked
      // out either way.
      if(this.session.icon.yOffset == 0) {
         this.session.icon.prepare();
      }
      // centre the icon vertically inside the title band
      this.titleY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.session.icon.yOffset / 2 - 7;
      // Taller icons (offset above 52) are nudged up three more pixels.
      if(this.session.icon.yOffset > 52) {
         this.titleY -= 3;
      }

   }

   /**
    * Case 3 sends its message but does not dismiss the current screen, unlike cases 0 to 2.
    */
   public final void onPointerDown(int var1, int var2) {
      switch(var1) {
      case -1:
         InventoryScreen2.instance.open(GameState.currentScreen);
         return;
      case 0:
         Network.get().send((byte)2, (short)this.session.messageId);
         GameState.currentScreen.dismiss();
         return;
      case 1:
         // Cases 1 and 2 send the same alignment and id and differ only in the trailing byte.
         Network.get().send(this.alignment, (short)this.session.messageId, (byte)1);
         GameState.currentScreen.dismiss();
         return;
      case 2:
         Network.get().send(this.alignment, (short)this.session.messageId, (byte)2);
         GameState.currentScreen.dismiss();
         return;
      case 3:
         Network.get().send((byte)5, (short)this.session.messageId, (byte)3);
      default:
      }
   }

   public final void drawHud(CanvasPainter painter) {
      if(this.overlay != null) {
         this.overlay.drawHud(painter);
      }

      GameState.drawHud(painter);
      int originY = this.originY;
      int originX = this.originX;
      // With the backdrop flag set, one image replaces the whole tiled frame and its decorations.
      if(GameState.backdropVisible) {
         painter.drawImage(UiPanels.iconImageB, originX, originY, 0);
      } else {
         int bottom = this.height;
         int right = this.width;
         CanvasPainter canvas = painter;
         // Draws in panel-local coordinates from here, undone by the matching negative translate
         // below.
         canvas.translate(originX, originY);
         // right and bottom become the far border positions, 30 pixels in from each edge.
         right -= 30;
         bottom -= 30;
         int tile = 0;
         int pos;

         // Fills the interior on a 30-pixel grid, cycling through arrowTilesC; for example width
         // 120 gives right 90, so columns at x = 30 and 60.
         for(pos = 30; pos < bottom; pos += 30) {
            for(int x = 30; x < right; x += 30) {
               canvas.drawImage(UiPanels.arrowTilesC[tile], x, pos, 0);
               ++tile;
               if(tile >= UiPanels.arrowTilesC.length) {
                  tile = 0;
               }
            }
         }

         tile = 0;

         // Top and bottom edges advance by each tile's own width; setting tile to -1 lets ++tile
         // wrap it back to 0.
         for(pos = 30; pos < right; ++tile) {
            canvas.drawImage(UiPanels.arrowTilesA[tile], pos, bottom, 0);
            canvas.drawImage(UiPanels.arrowTilesF[tile], pos, 0, 0);
            pos += GameImage.getImageWidth(UiPanels.arrowTilesF[tile].image);
            if(tile + 1 >= UiPanels.arrowTilesF.length) {
               tile = -1;
            }
         }

         tile = 0;

         // Left and right edges step by the height of the arrowTilesE tiles, wrapping the same
         // way.
         for(pos = 30; pos < bottom; ++tile) {
            canvas.drawImage(UiPanels.arrowTilesE[tile], 0, pos, 0);
            canvas.drawImage(UiPanels.arrowTilesD[tile], right, pos, 0);
            pos += GameImage.getImageHeight(UiPanels.arrowTilesE[tile].image);
            if(tile + 1 >= UiPanels.arrowTilesE.length) {
               tile = -1;
            }
         }

         // Corners are drawn after the edges so they sit on top where edge tiles overrun.
         canvas.drawImage(UiPanels.arrowTilesB[3], right, bottom, 0);
         canvas.drawImage(UiPanels.arrowTilesB[2], 0, bottom, 0);
         canvas.drawImage(UiPanels.arrowTilesB[1], right, 0, 0);
         canvas.drawImage(UiPanels.arrowTilesB[0], 0, 0, 0);
         canvas.translate(-originX, -originY);
         painter.translate(originX, originY);
         painter.drawImage(UiPanels.iconImageA, this.width / 2, this.height * 4 / 31, 3);
         painter.setColor(-3757444);
         painter.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
         painter.fillRect(15, 100, this.width - 32, 16);
         painter.setColor(-5995930);
         painter.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
         painter.fillRect(16, 101, this.width - 32, 14);
         painter.drawImage(UiPanels.dialogTiles[13], this.width / 2, 94, 3);
         painter.drawImage(UiPanels.dialogTiles[14], 23, 130, 3);
         painter.drawImage(UiPanels.dialogTiles[16], 7, 93, 0);
         painter.drawRegion(UiPanels.dialogTiles[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
         painter.drawImage(UiPanels.dialogTiles[15], 102, 145, 3);
         painter.drawImage(UiPanels.dialogTiles[17], 48, 144, 3);
         painter.translate(-originX, -originY);
      }

      // Entries are drawn after the panel so they appear over it, each at its own stored position.
      if(this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            Widget widget;
            (widget = (Widget)this.entries.get(i)).render(painter, widget.posX, widget.posY);
         }
      }

      int fullWidth = this.width;
      originY = this.originY;
      originX = this.originX;
      // Icon, caption and value are drawn in panel-local coordinates, centred horizontally.
      if(this.session != null && this.session.icon != null) {
         painter.translate(originX, originY);
         this.session.icon.render(painter, fullWidth / 2, this.titleY, false);
         UiPanels.drawOutlinedText(painter, this.session.icon.caption, fullWidth / 2, 103, 2, 0, 8);
         Config2.drawNumber(painter, this.session.icon.value, fullWidth / 2 + 4);
         painter.translate(-originX, -originY);
      }

   }

   public final void onEnter() {
      if(this.overlay != null) {
         this.overlay.onEnter();
      }

      super.onEnter();
   }

   public final void triggerSoftKeys() {
      if(this.entries != null) {
         int count = this.entries.size();
         // Up and down move the cursor only while input is active and there is at least one entry.
         if(GameState.hasInput() && count > 0) {
            int previous = this.selectedIndex;
            if(GameState.isKeyDown(0)) {
               --this.selectedIndex;
               GameState.consumeKey(0);
            } else if(GameState.isKeyDown(2)) {
               ++this.selectedIndex;
               GameState.consumeKey(2);
            }

            // The new index goes through UiPanels.clampIndex with count - 1 as the upper bound
            // before any use.
            this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, count - 1, false);
            // Hover flags are rewritten only when the cursor actually moved, so exactly the
            // selected widget stays highlighted.
            if(previous != this.selectedIndex && GameState.hasInput()) {
               for(previous = 0; previous < count; ++previous) {
                  Widget widget = (Widget)this.entries.get(previous);
                  if(previous == this.selectedIndex) {
                     widget.hovered = true;
                  } else {
                     widget.hovered = false;
                  }
               }
            }
         }
      }

      // Key 5 is cleared before activation so one press triggers once; the bound check guards a
      // stale index.
      if(GameState.keysPressed[5]) {
         GameState.clearKey(5);
         if(this.entries != null && this.selectedIndex < this.entries.size()) {
            ((Widget)this.entries.get(this.selectedIndex)).activate();
         }
      }

      // Generic key handling runs after this screen's own cursor and selection logic.
      this.handleKeyPress();
   }

   public final void handleTouch() {
      // Base touch handling runs first, then each entry checks its own input.
      super.handleTouch();

      if(this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            ((Widget)this.entries.get(i)).handleInput();
         }
      }

   }

}
