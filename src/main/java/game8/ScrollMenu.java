/*
 * A grid menu of game items laid out in columns cells per row (5 after initStatics). It has a
 * vertical scroller, a header scroll indicator, and action buttons that are rebuilt whenever the
 * selected cell changes. The selected cell index is kept in state, with -1 meaning none, and
 * cursor holds the item count given at construction. The key, pointer and scroll handlers all go
 * through scrollToSelected or setItems with the result of buildItems. Subclasses override
 * buildItems, buildEntry, drawEntry, drawOverlay, updateOverlay and updateExtra. Static fields
 * share the latest menu, a pending re-sort and a selection to restore.
 */
package game8;

public class ScrollMenu extends InventoryPanel3 {

   public ObjectList items = new ObjectList((byte)0);
   public ObjectList extraItems = new ObjectList((byte)0);
   private ObjectList subItems = new ObjectList();
   public GameItem selected;
   public static GameItem lastSelected;
   public static boolean restoreSelection;
   public byte mode7 = 0;
   public Actor3 firstEntry;
   public Actor3 secondEntry;
   public PromptDialog hoverPanel;
   public static int columns;
   public static int savedCount;
   public ScrollBar3 scroller;
   public ScrollBar header = new ScrollBar();
   public static boolean refreshPending;
   public int cooldown;
   public static ScrollMenu current;


   static {
      Static.regClass(14);
      initStatics();
   }

   public ScrollMenu(String title, ObjectList items, int count, int left) {
      this.cooldown = 0;
      // Each new menu replaces any earlier one as current.
      current = this;
      this.title = title;
      this.items = items;
      // The grid is one anchorX per column. labelX centres the grid in a panel that starts at
      // left, then shifts it 10 to the right.
      this.innerWidth = InventoryPanel3.anchorX * columns;
      this.labelX = left + InventoryPanel3.width / 2 - this.innerWidth / 2 + 10;
      this.labelY = InventoryPanel3.frameY + 32;
      this.cursor = count;
      int rowCount;
      // The row count is (count - 1) / columns + 1. For example, 12 items over 5 columns give 3
      // rows. The scroll range is the rows' total height minus the visible height, plus maxRows.
      this.scroller = new ScrollBar3(this.labelX, this.labelY, this.innerWidth, this.innerHeight, (rowCount = (count - 1) / columns + 1) * InventoryPanel3.anchorX - this.innerHeight + this.maxRows, true);
      this.header.setBounds(this.labelX + this.innerWidth + this.maxRows, this.labelY + this.maxRows / 2, this.innerHeight - (this.maxRows << 1), -7967666);
   }

   public final void refresh() {

      this.active = false;
      this.hideTimer = 0;
      // One-shot flag: the list is re-sorted once and the flag reset.
      // It runs before the buttons are built, so they act on the item the cell shows.
      if(refreshPending) {
         this.items = GameItem.sortItems(this.items);
         refreshPending = false;
      }
      // When the menu has focus, the first cell is selected and buttons are built if there are
      // items. Without focus, selection and buttons are cleared, except that mode7 101 reselects
      // the first cell.
      if(GameState.isMenuFocused()) {
         this.state = 0;
         if(this.items.size() > 0) {
            this.setItems(this.buildItems());
         }
      } else {
         this.state = -1;
         this.setItems((ObjectList)null);
         this.selected = null;
         if(this.mode7 == 101) {
            this.state = 0;
            if(this.items.size() > 0) {
               this.setItems(this.buildItems());
            }
         }
      }

   }

   public final void drawHud(Painter painter) {

      GameState.resetClip(painter);
      Draw.drawCardFrame(painter, this.labelX, this.labelY, this.innerWidth, this.innerHeight - this.maxRows, (byte)0, 3);
      painter.setClip(this.labelX - 1, this.labelY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.maxRows);
      painter.noOpC();
      painter.noOpD();

      painter.translate(this.labelX, this.labelY);
      painter.translate(0, -this.scroller.offset);
      int index;
      int rowTop;
      int cellRight;
      int edge;
      GameItem item;

      // Item i sits in column i % columns and row i / columns, each cell anchorX pixels wide. Draw
      // positions add anchorX/2 to reach the cell centre. For example, index 7 with 5 columns is
      // column 2, row 1.
      for(index = 0; index < this.items.size(); ++index) {
         // draw only the cells inside the visible scroll window
         if(((rowTop = index / columns * InventoryPanel3.anchorX) + InventoryPanel3.anchorX / 2) + InventoryPanel3.anchorX / 2 - 2 >= this.scroller.offset && rowTop + InventoryPanel3.anchorX / 2 - InventoryPanel3.anchorX / 2 + 2 <= this.scroller.offset + (this.innerHeight - 1 - this.maxRows)) {
            // Items of categories 3, 102 and 103 get a badge drawn under their icon.
            if((item = (GameItem)this.items.get(index)).category == 3 || item.category == 102 || item.category == 103) {
               item.drawBadge(painter, index % columns * InventoryPanel3.anchorX + InventoryPanel3.anchorX / 2, index / columns * InventoryPanel3.anchorX + InventoryPanel3.anchorX / 2, InventoryPanel3.anchorX);
            }

            item.drawIcon(painter, index % columns * InventoryPanel3.anchorX + InventoryPanel3.anchorX / 2, index / columns * InventoryPanel3.anchorX + InventoryPanel3.anchorX / 2, InventoryPanel3.anchorX);
            // The cooldown overlay is drawn only for category-4 items in kind 0 menus, and it is
            // chosen by the item's durability.
            if(item.category == 4 && this.kind == 0) {
               CooldownIndicator.get(item.durability).draw(painter, index % columns * InventoryPanel3.anchorX + 1, index / columns * InventoryPanel3.anchorX + 1, InventoryPanel3.anchorX - 1);
            }

            cellRight = index % columns * InventoryPanel3.anchorX + InventoryPanel3.anchorX - 1;
            edge = index / columns * InventoryPanel3.anchorX + InventoryPanel3.anchorX - 1;
            this.drawEntry(painter, item, cellRight, edge);
            // The selected cell gets a one-pixel outline. Outside compact mode it gets a second
            // outline one pixel further in.
            if(this.state == index && GameState.menuInput.isSelectedMode()) {
               painter.setColor(-1);
               painter.drawRect(index % columns * InventoryPanel3.anchorX + 1, index / columns * InventoryPanel3.anchorX + 1, InventoryPanel3.anchorX - 2, InventoryPanel3.anchorX - 2);
               if(!GameState.compactMode) {
                  painter.drawRect(index % columns * InventoryPanel3.anchorX + 2, index / columns * InventoryPanel3.anchorX + 2, InventoryPanel3.anchorX - 4, InventoryPanel3.anchorX - 4);
               }
            }
         }
      }

      // fill the rest of the last row with empty cells
      if(this.cursor % columns != 0) {
         // Empty cells run from cursor up to the next multiple of columns. For example, 12 items
         // over 5 columns fill indices 12 to 14.
         for(index = this.cursor; index < this.cursor + (columns - this.cursor % columns); ++index) {
            painter.drawRegion(Draw.panelImage, 0, 0, InventoryPanel3.anchorX - 1, InventoryPanel3.anchorX - 1, 0, index % columns * InventoryPanel3.anchorX + 1, index / columns * InventoryPanel3.anchorX + 1, 0);
         }
      }

      painter.setColor(-2701384);

      // There are columns - 1 vertical separators, one every anchorX, each as tall as all the
      // rows.
      for(index = 0; index < columns - 1; ++index) {
         painter.fillRect((edge = InventoryPanel3.anchorX) + index * edge, 1, 1, InventoryPanel3.anchorX * ((this.cursor - 1) / columns + 1));
      }

      // There is one horizontal line per row boundary, including the top and bottom. For example,
      // 12 items give 3 rows and 4 lines.
      for(index = 0; index <= (this.cursor - 1) / columns + 1; ++index) {
         painter.fillRect(1, index * InventoryPanel3.anchorX, this.innerWidth - 1, 1);
      }

      painter.noOpE();
      painter.noOpF();

      GameState.resetClip(painter);
      painter.setColor(-9811158);
      painter.drawRect(this.labelX, this.labelY + 2, 0, this.innerHeight - this.maxRows - 4);

      this.drawOverlay(painter, InventoryPanel3.frameX + 22, InventoryPanel3.frameY + InventoryPanel3.height - 22);
      // The scroll indicator, the details slot, the touch buttons and the superclass HUD are drawn
      // only in selected mode.
      if(GameState.menuInput.isSelectedMode()) {
         if(this.scroller.maxOffset > 0) {
            this.header.paint(painter);
         }

         if(this.active && this.selected != null) {
            drawItemSlot(painter, this.selected, this.extraItems, this.drawX, this.drawY, false, (Actor)null, ItemScreen2.tempValue);
            if(this.secondEntry != null) {
               this.secondEntry.paintSimple(painter, this.secondEntry.x, this.secondEntry.y);
            }
         }

         if(this.subItems != null && GameState.hasPointer()) {
            for(index = 0; index < this.subItems.size(); ++index) {
               Actor3 button;
               (button = (Actor3)this.subItems.get(index)).paintAt(painter, button.x, button.y);
            }
         }

         super.drawHud(painter);
      }

   }

   public void drawEntry(Painter painter, GameItem item, int right, int bottom) {}

   public void drawOverlay(Painter painter, int x, int y) {}

   public final void onActivate() {

      // previousOffset first holds the scroll offset from before the update. It is reused later as
      // the loop index for restoring a selection.
      int previousOffset = this.scroller.offset;
      this.scroller.update();
      this.header.setScroll(this.scroller.offset, this.scroller.maxOffset);
      // Any change in scroll offset, or an active drag, hides the details. Otherwise an existing
      // selection advances the hide timer.
      if(this.scroller.offset != previousOffset || this.scroller.dragging) {
         this.active = false;
      } else if(this.selected != null) {
         this.tickHide();
      }

      // An item that reports itself as selected clears the menu's selection. The cursor is then
      // clamped and the buttons are rebuilt through scrollToSelected.
      if(this.selected != null && this.selected.selected) {
         this.selected = null;
         this.scrollToSelected();
      }

      // A one-shot restore that runs only when a selection already exists. It moves state to the
      // first item whose category and spriteId match lastSelected, then calls onReset.
      if(restoreSelection) {

         ScrollMenu menu = this;
         restoreSelection = false;
         if(this.selected != null && lastSelected != null) {
            for(previousOffset = 0; previousOffset < menu.items.size(); ++previousOffset) {
               GameItem item;
               if((item = (GameItem)menu.items.get(previousOffset)).category == lastSelected.category && item.spriteId == lastSelected.spriteId) {
                  menu.state = previousOffset;
                  menu.onReset();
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
      boolean moved = false;
      if(GameState.isKeyPressed(0)) {
         // Left in the first column switches off selected mode instead of wrapping. Right
         // increments state with no bound here; scrollToSelected then passes it to Draw.clampIndex
         // along with the last index.
         if(this.state % columns == 0) {
            GameState.menuInput.setSelectedMode((byte)0);
         } else {
            --this.state;
         }

         GameState.clearKey(0);
         moved = true;
      } else if(GameState.isKeyPressed(2)) {
         ++this.state;
         GameState.clearKey(2);
         moved = true;
      } else if(GameState.isKeyPressed(1)) {
         // Up moves only from the second row onward. Down moves only while a full row lies below.
         // For example, with 12 items over 5 columns, state 6 moves to 11 and state 7 stays.
         if(this.state >= columns) {
            this.state -= columns;
         }

         GameState.clearKey(1);
         moved = true;
      } else if(GameState.isKeyPressed(3)) {
         if(this.state < this.items.size() - columns) {
            this.state += columns;
         }

         GameState.clearKey(3);
         moved = true;
      }

      if(moved) {
         this.scrollToSelected();
      }

      super.handleKeys();
      this.handleSoftKeys();
   }

   public final void handlePointerInput() {
      this.scroller.handleInput();
      if(GameState.isPointerIn(this.labelX, this.labelY, this.innerWidth, this.innerHeight)) {
         int hit;
         // The hit index is the column from pointer x plus, times columns, the row from pointer y
         // plus the scroll offset. For example, with anchorX 40 at offset 0, x 100 and y 50 give
         // 100/40 + (50/40)*5 = 2 + 5 = 7.
         if((hit = (GameState.pointerX - this.labelX) / InventoryPanel3.anchorX + (GameState.pointerY - this.labelY + this.scroller.offset) / InventoryPanel3.anchorX * columns) >= 0 && hit < this.items.size()) {
            GameState.pointerDragging = false;
            // Tapping the selected cell again runs the first button's click. Tapping another cell
            // selects it and rebuilds the buttons.
            if(hit == this.state) {
               (new StringBuffer("menu perform id ")).append(this.state);
               this.firstEntry.onClick();
            } else {
               this.active = false;
               this.state = hit;
               this.setItems(this.buildItems());
            }

            if(!GameState.menuInput.isSelectedMode()) {
               GameState.menuInput.setSelectedMode((byte)1);
            }
         } else {
            // A touch inside the grid but outside the item range clears the selection, the details
            // and the buttons.
            this.selected = null;
            this.active = false;
            this.state = -1;
            this.setItems((ObjectList)null);
         }
      }

      if(this.subItems != null) {
         for(int index = 0; index < this.subItems.size(); ++index) {
            ((Actor3)this.subItems.get(index)).updateInput();
         }
      }

      if(this.active && this.secondEntry != null) {
         this.secondEntry.updateInput();
      }

      super.handlePointerInput();
   }

   public ObjectList buildItems() {
      return null;
   }

   /**
    * Builds the button layout from the entries plus any buildEntry extra. With more than two
    * entries, only firstEntry is placed, as the fire button in touch mode and as the centre button
    * otherwise. With two or fewer, touch mode positions each one and makes indices 0 and 1 fire
    * and down; key mode makes them centre and left.
    */
   public final void setItems(ObjectList entries) {

      this.leftButton = null;
      this.centerButton = null;
      // subItems is cleared here. In touch mode with two or fewer entries, the next step replaces
      // it with the caller's list itself.
      this.subItems.clear();
      if(entries != null) {
         Actor3 extra;
         if((extra = this.buildEntry()) != null) {
            // The extra entry is appended to the caller's list, so it counts toward the
            // more-than-two test.
            entries.add(extra);
         }

         if(entries.size() > 2) {
            if(GameState.touchMode) {
               this.firstEntry = Draw.positionButton(this.firstEntry, 0);
               this.subItems.add(this.firstEntry);
               this.fireButton = this.firstEntry;
            } else {
               this.centerButton = this.firstEntry;
            }
         } else if(GameState.touchMode) {
            this.subItems = entries;
            for(int index = 0; index < this.subItems.size(); ++index) {
               Actor3 button = Draw.positionButton((Actor3)this.subItems.get(index), index);
               if(index == 0) {
                  this.fireButton = button;
               }

               if(index == 1) {
                  this.downButton = button;
               }
            }
         } else {
            for(int index = 0; index < entries.size(); ++index) {
               Actor3 button = (Actor3)entries.get(index);
               if(index == 0) {
                  this.centerButton = button;
               }

               if(index == 1) {
                  this.leftButton = button;
               }
            }
         }
      }

   }

   public Actor3 buildEntry() {
      return null;
   }

   public final void onHide() {
      // Details are placed to the right of the grid, just below the selected row as currently
      // scrolled. The y position is (state / columns + 1) * anchorX minus the offset, plus 4.
      placeNear(this.selected, this.labelX + InventoryPanel3.width, this.labelY + (this.state / columns + 1) * InventoryPanel3.anchorX - this.scroller.offset + 4);
      if(GameState.touchMode) {
         this.updateOverlay();
      }

   }

   public void updateOverlay() {
   }

   public final void onReset() {

      GameItem item;
      // The selection changes only when one already exists and the cell holds a different,
      // non-null item. Changing it also hides the details.
      if((item = (GameItem)this.items.get(this.state)) != null && this.selected != null && item != this.selected) {
         this.selected = item;
         this.active = false;
      }

   }

   public final void scrollToSelected() {
      this.active = false;
      // Scrolls so the bottom of the selected row lands at half the visible height, using (row +
      // 1) * anchorX - innerHeight / 2. Buttons are rebuilt only when state is not negative.
      this.state = Draw.clampIndex(this.state, this.items.size() - 1, false);
      this.scroller.scrollTo((this.state / columns + 1) * InventoryPanel3.anchorX - this.innerHeight / 2);
      if(this.state >= 0) {
         this.setItems(this.buildItems());
      }

   }

   public static void initStatics() {
      restoreSelection = false;
      // Columns defaults to 5. clearStatics sets it to 0, and the constructor, drawing and input
      // code all divide by it, so initStatics must run again before the menu is used.
      columns = 5;
      refreshPending = false;
   }

   public static void clearStatics() {
      lastSelected = null;
      restoreSelection = false;
      columns = 0;
      savedCount = 0;
      refreshPending = false;
      current = null;
   }
}
