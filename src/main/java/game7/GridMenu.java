/*
 * Scrollable grid of items laid out in rows of the static column count, with the selected cell
 * index kept in status. Keys and taps move status, and those moves rebuild the action buttons
 * through setItems(getItems()). onTick keeps the scrollbars in step, hides the popup while
 * scrolling and applies the one-shot refresh flag. onTimerEnd places the item popup beside the
 * selected row. Subclasses fill in the hooks for item actions, the header button and extra
 * drawing, and the newest instance is kept in current.
 */
package game7;

public class GridMenu extends ItemTooltip {

   public ObjectList items = new ObjectList((byte)0);
   public GameItem selected;
   public static GameItem lastSelected;
   public ObjectList extras = new ObjectList((byte)0);
   public static boolean refreshPending;
   /**
    * Buttons drawn and touched over the grid in touch mode; setItems rebuilds this list and may
    * adopt the caller's list.
    */
   private ObjectList overlays = new ObjectList();
   public ActionButton pressEvent;
   public ActionButton hoverEvent;
   public OptionDialog headerBar;
   /**
    * Cells per row, shared by every grid; the constructor, the painting and the index math all
    * divide by it.
    */
   public static int columns;
   public static int rowCount;
   public ScrollBar2 scroll;
   public ScrollBar frame = new ScrollBar();
   public static boolean reloadPending;
   public byte mode = 0;
   public int cooldown = 0;
   public static GridMenu current;


   public GridMenu(String var1, ObjectList var2, int var3, int var4) {
      super();
      current = this;
      this.label = var1;
      this.items = var2;
      // The grid is exactly columns cells wide and is centred on var4 within panelWidth14, shifted
      // 10 px to the right.
      this.contentWidth = baseX * columns;
      this.contentX = var4 + panelWidth14 / 2 - this.contentWidth / 2 + 10;
      this.contentY = panelY + 32;
      this.slotIndex = var3;
      // The row count rounds up: 12 slots at 5 columns give 11/5+1 = 3 rows. The scroll range is
      // the grid height minus the visible height plus displayTime.
      int var6 = (var3 - 1) / columns + 1;
      int var5 = var6 * baseX - this.contentHeight + displayTime;
      this.scroll = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, var5, true);
      this.frame.setBounds(this.contentX + this.contentWidth + displayTime, this.contentY + displayTime / 2, this.contentHeight - (displayTime << 1), -7967666);
   }

   public final void open() {
      this.active = false;
      this.timer = 0;
      // Re-sorts at most once per request, because the flag is reset right after.
      // It runs before the buttons are built, so they act on the item the cell shows.
      if(reloadPending) {
         this.items = GameItem.sortItems(this.items);
         reloadPending = false;
      }
      // With no menu open the grid starts unselected, except in mode 101, which selects the first
      // cell as an open menu does.
      if(GameState.isMenuOpen()) {
         this.status = 0;
         if(this.items.size() > 0) {
            this.setItems(this.getItems());
         }
      } else {
         this.status = -1;
         this.setItems((ObjectList)null);
         this.selected = null;
         if(this.mode == 101) {
            this.status = 0;
            if(this.items.size() > 0) {
               this.setItems(this.getItems());
            }
         }
      }

   }

   public final void paintHud(ScreenGraphics var1) {
      GameState.paintBackground(var1);
      UiRenderer.drawCard(var1, this.contentX, this.contentY, this.contentWidth, this.contentHeight - displayTime, (byte)0, 3);
      var1.setClip(this.contentX - 1, this.contentY + 1, this.contentWidth + 2, this.contentHeight - 1 - displayTime);
      ScreenGraphics.prepareCaches();
      ScreenGraphics.prepareBuffers();
      var1.translate(this.contentX, this.contentY);
      var1.translate(0, -this.scroll.position);

      int var2;
      GameItem var3;
      for(var2 = 0; var2 < this.items.size(); ++var2) {
         // A cell is drawn only when it overlaps the visible band by more than 2 px. With baseX 40
         // and scroll 50, row 1 (top 40) is drawn because 40+38 = 78 >= 50.
         if(var2 / columns * baseX + baseX / 2 + baseX / 2 - 2 >= this.scroll.position && var2 / columns * baseX + baseX / 2 - baseX / 2 + 2 <= this.scroll.position + (this.contentHeight - 1 - displayTime)) {
            var3 = (GameItem)this.items.get(var2);
            // These categories get the base icon under their normal icon; other categories rely on
            // drawIcon alone.
            if(var3.category == 3 || var3.category == 102 || var3.category == 103) {
               var3.drawBaseIcon(var1, var2 % columns * baseX + baseX / 2, var2 / columns * baseX + baseX / 2, baseX);
            }

            var3.drawIcon(var1, var2 % columns * baseX + baseX / 2, var2 / columns * baseX + baseX / 2, baseX);
            if(var3.category == 4 && this.viewMode == 0) {
               TimerIcon.obtain(var3.power).draw(var1, var2 % columns * baseX + 1, var2 / columns * baseX + 1, baseX - 1);
            }

            // The hook receives the cell's bottom-right pixel rather than its centre.
            this.drawItem(var1, var3, var2 % columns * baseX + baseX - 1, var2 / columns * baseX + baseX - 1);
            // The selection frame shows only while the grid mode is active, and it is doubled when
            // no pointer is in use.
            if(this.status == var2 && GameScreen2.isModeActive()) {
               var1.setColor(-1);
               var1.drawRect(var2 % columns * baseX + 1, var2 / columns * baseX + 1, baseX - 2, baseX - 2);
               if(!GameState.pointerMode) {
                  var1.drawRect(var2 % columns * baseX + 2, var2 / columns * baseX + 2, baseX - 4, baseX - 4);
               }
            }
         }
      }

      // Fills the rest of a partial last row with empty-slot tiles: 12 slots at 5 columns draw
      // cells 12 to 14.
      if(this.slotIndex % columns != 0) {
         for(var2 = this.slotIndex; var2 < this.slotIndex + (columns - this.slotIndex % columns); ++var2) {
            var1.drawRegion(UiRenderer.uiImage05, 0, 0, baseX - 1, baseX - 1, 0, var2 % columns * baseX + 1, var2 / columns * baseX + 1, 0);
         }
      }

      var1.setColor(-2701384);

      // Draws columns-1 vertical dividers spanning all rows, then one horizontal line per row
      // boundary, including the top and bottom edges.
      for(var2 = 0; var2 < columns - 1; ++var2) {
         var1.fillRect(baseX + var2 * baseX, 1, 1, baseX * ((this.slotIndex - 1) / columns + 1));
      }

      for(var2 = 0; var2 <= (this.slotIndex - 1) / columns + 1; ++var2) {
         var1.fillRect(1, var2 * baseX, this.contentWidth - 1, 1);
      }

      ScreenGraphics.prepareFonts();
      ScreenGraphics.prepareLayers();
      GameState.paintBackground(var1);
      var1.setColor(-9811158);
      var1.drawRect(this.contentX, this.contentY + 2, 0, this.contentHeight - displayTime - 4);
      this.drawOverlay(var1, panelX + 22, panelY + panelHeight14 - 22);
      if(GameScreen2.isModeActive()) {
         if(this.scroll.maxPosition > 0) {
            this.frame.paint(var1);
         }

         if(this.active && this.selected != null) {
            this.drawItem(var1, this.selected, this.extras, this.popupX, this.popupY, false, (Actor)null, ItemActionMenu.bonusAmount);
            if(this.hoverEvent != null) {
               this.hoverEvent.drawSimple(var1, this.hoverEvent.posX, this.hoverEvent.posY);
            }
         }

         if(this.overlays != null && GameState.isDialogOpen()) {
            for(var2 = 0; var2 < this.overlays.size(); ++var2) {
               ActionButton var4;
               (var4 = (ActionButton)this.overlays.get(var2)).drawAt(var1, var4.posX, var4.posY);
            }
         }

         super.paintHud(var1);
      }
   }

   /**
    * Hook for subclasses to mark a cell; the default draws nothing.
    */
   public void drawItem(ScreenGraphics var1, GameItem var2, int var3, int var4) {}

   public void drawOverlay(ScreenGraphics var1, int var2, int var3) {}

   public final void onTick() {
      int var1 = this.scroll.position;
      this.scroll.updateScroll();
      this.frame.setScrollPosition(this.scroll.position, this.scroll.maxPosition);
      // Any scroll movement or drag hides the popup; otherwise updateTimer runs while an item is
      // selected.
      if(this.scroll.position != var1 || this.scroll.dragging) {
         this.active = false;
      } else if(this.selected != null) {
         this.updateTimer();
      }

      // A selected item marked dirty is dropped, and the buttons are rebuilt for the clamped cell.
      if(this.selected != null && this.selected.dirty) {
         this.selected = null;
         this.scrollToSelection();
      }

      // One-shot: moves status to the first item that matches lastSelected by category and itemId,
      // then makes it the selection through onDestroy.
      if(refreshPending) {
         refreshPending = false;
         if(this.selected != null && lastSelected != null) {
            for(var1 = 0; var1 < this.items.size(); ++var1) {
               GameItem var2;
               if((var2 = (GameItem)this.items.get(var1)).category == lastSelected.category && var2.itemId == lastSelected.itemId) {
                  this.status = var1;
                  this.onDestroy();
                  break;
               }
            }
         }
      }

      this.updateExtra();
      if(this.cooldown > 0) {
         --this.cooldown;
      }

   }

   public void updateExtra() {}

   public final void handleKeys() {
      boolean var1 = false;
      // Only one direction key is handled per call. Stepping back from column 0 leaves the grid by
      // setting mode flag 0 instead of wrapping.
      if(GameState.isKeyHeld(0)) {
         if(this.status % columns == 0) {
            GameScreen2.setModeFlag((byte)0);
         } else {
            --this.status;
         }

         GameState.consumeKey(0);
         var1 = true;
      } else if(GameState.isKeyHeld(2)) {
         // Stepping forward has no bound here; scrollToSelection clamps it afterwards.
         ++this.status;
         GameState.consumeKey(2);
         var1 = true;
      } else if(GameState.isKeyHeld(1)) {
         if(this.status >= columns) {
            this.status -= columns;
         }

         GameState.consumeKey(1);
         var1 = true;
      } else if(GameState.isKeyHeld(3)) {
         // Moves down only if a full row's step stays inside the list: with 12 items, status 6
         // goes to 11 but status 7 stays.
         if(this.status < this.items.size() - columns) {
            this.status += columns;
         }

         GameState.consumeKey(3);
         var1 = true;
      }

      if(var1) {
         this.scrollToSelection();
      }

      super.handleKeys();
      this.handleActionKeys();
   }

   public final void handlePointerClicks() {
      this.scroll.handlePointer();
      if(GameState.isPointerIn(this.contentX, this.contentY, this.contentWidth, this.contentHeight)) {
         // Cell index from the pointer offset, with the scroll added to y. With baseX 40, columns
         // 5, offset (90, 30) and scroll 50, the index is 2 + 2*5 = 12.
         int var1 = (GameState.pointerX - this.contentX) / baseX + (GameState.pointerY - this.contentY + this.scroll.position) / baseX * columns;
         int var2 = this.items.size();
         if(var1 >= 0 && var1 < var2) {
            GameState.inputConsumed = false;
            // A tap on the already selected cell fires pressEvent; a tap on another cell only
            // selects it and rebuilds its buttons.
            if(var1 == this.status) {
               new StringBuffer("menu perform id ").append(this.status);
               this.pressEvent.activate();
            } else {
               this.active = false;
               this.status = var1;
               this.setItems(this.getItems());
            }

            if(!GameScreen2.isModeActive()) {
               GameScreen2.setModeFlag((byte)1);
            }
         } else {
            // A tap inside the grid but past the last item clears the selection and all buttons.
            this.selected = null;
            this.active = false;
            this.status = -1;
            this.setItems((ObjectList)null);
         }
      }

      if(this.overlays != null) {
         for(int var4 = 0; var4 < this.overlays.size(); ++var4) {
            ((ActionButton)this.overlays.get(var4)).updateTouch();
         }
      }

      if(this.active && this.hoverEvent != null) {
         this.hoverEvent.updateTouch();
      }

      super.handlePointerClicks();
   }

   public ObjectList getItems() {
      return null;
   }

   /**
    * Turns an action list into on-screen buttons; a header button, if any, is appended to the
    * passed list itself.
    */
   public final void setItems(ObjectList var1) {
      this.leftButton = null;
      this.centerButton = null;
      this.overlays.clear();
      if(var1 != null) {
         ActionButton var2;
         if((var2 = this.getHeaderItem()) != null) {
            var1.add(var2);
         }

         // More than two actions collapse to pressEvent, either as the single touch overlay or as
         // the centre softkey.
         if(var1.size() > 2) {
            if(GameState.touchMode) {
               this.pressEvent = UiRenderer.positionButton(this.pressEvent, 0);
               this.overlays.add(this.pressEvent);
               this.primaryButton = this.pressEvent;
            } else {
               this.centerButton = this.pressEvent;
            }
         } else if(GameState.touchMode) {
            // The list is adopted, not copied, so the next setItems call empties the caller's list
            // through overlays.clear().
            this.overlays = var1;

            for(int var3 = 0; var3 < this.overlays.size(); ++var3) {
               ActionButton var4 = UiRenderer.positionButton((ActionButton)this.overlays.get(var3), var3);
               if(var3 == 0) {
                  this.primaryButton = var4;
               }

               if(var3 == 1) {
                  this.tertiaryButton = var4;
               }
            }
         } else {
            // Without touch, the first action goes to the centre softkey and the second to the
            // left one.
            for(int var5 = 0; var5 < var1.size(); ++var5) {
               ActionButton var6 = (ActionButton)var1.get(var5);
               if(var5 == 0) {
                  this.centerButton = var6;
               }

               if(var5 == 1) {
                  this.leftButton = var6;
               }
            }
         }

      }
   }

   public ActionButton getHeaderItem() {
      return null;
   }

   public final void onTimerEnd() {
      // Places the popup to the right of the grid, 4 px below the selected row's bottom edge as
      // scrolled.
      this.placePopup(this.selected, this.contentX + panelWidth14, this.contentY + (this.status / columns + 1) * baseX - this.scroll.position + 4);
      if(GameState.touchMode) {
         this.onTouchExtra();
      }

   }

   public void onTouchExtra() {}

   public final void onDestroy() {
      GameItem var1;
      // Switches only when something is already selected and the cell holds a different item; the
      // switch also hides the popup.
      if((var1 = (GameItem)this.items.get(this.status)) != null && this.selected != null && var1 != this.selected) {
         this.selected = var1;
         this.active = false;
      }

   }

   public final void scrollToSelection() {
      this.active = false;
      // Centres the selected row's bottom edge in the view: status 11, columns 5, baseX 40 and
      // height 200 give 3*40-100 = 20.
      this.status = UiRenderer.clampIndex(this.status, this.items.size() - 1, false);
      this.scroll.scrollTo((this.status / columns + 1) * baseX - this.contentHeight / 2);
      if(this.status >= 0) {
         this.setItems(this.getItems());
      }

   }

   public static void cinitclone() {
      reloadPending = false;
      columns = 5;
      refreshPending = false;
   }

   /**
    * Sets columns to 0, so cinitclone must run again before any GridMenu is built or painted,
    * because both divide by columns.
    */
   public static void clears() {
      lastSelected = null;
      refreshPending = false;
      columns = 0;
      rowCount = 0;
      reloadPending = false;
      current = null;
   }

   static {
      Static.regClass(14);
      cinitclone();
   }
}
