/*
 * A scrollable grid of inventory items laid out in the shared columns count, where status is the
 * selected cell index and selectedItem is the item whose details are shown. Keys and touches
 * change status, then scrollToSelected or setItems rebuild the soft-key or touch buttons from the
 * subclass hooks createItems and createButton. renderHud draws only the rows inside the scroll
 * window, offset by the scroll position. update polls the scroll bar, settles the details view
 * once scrolling stops and resolves a pending selection by matching item type and id.
 */
package unnamed;

public class ItemGridMenu extends MenuPanel {
   public ObjectList items;
   public ObjectList selectedItems;
   private ObjectList overlays;
   public InventoryItem selectedItem;
   /**
    * Read when pendingSelect is handled in update; the first grid item with the same itemType and
    * typeId becomes the selection.
    */
   public static InventoryItem lastSelected;
   public static boolean pendingSelect;
   public byte lastKey;
   public MenuButton activeButton;
   public MenuButton hoverButton;
   public OptionDialog tooltip;
   /**
    * Shared by every grid; clears sets it to 0, and the layout and index math divide by it, so
    * cinitclone must run again before another grid is built or used.
    */
   public static int columns;
   public static int lastIndex;
   public ScrollBar2 scrollBar;
   public ScrollBar scrollBarPanel;
   /**
    * When true, the next open re-sorts items and clears the flag.
    */
   public static boolean resetPending;
   /**
    * Counts down by one per update until it reaches zero.
    */
   public int cooldown;
   /**
    * Set by each constructor, so it refers to the most recently built grid.
    */
   public static ItemGridMenu current;

   public ItemGridMenu(String label, ObjectList itemList, int itemCount, int left) {
      this.items = new ObjectList((byte)0);
      this.selectedItems = new ObjectList((byte)0);
      this.overlays = new ObjectList();
      this.lastKey = 0;
      this.scrollBarPanel = new ScrollBar();
      this.cooldown = 0;
      current = this;
      this.label = label;
      // The caller's list replaces the empty one created above.
      this.items = itemList;
      this.innerWidth = offsetX * columns;
      // The grid is centred on left plus half the panel width, then shifted 10 to the right.
      this.centerX = left + panelWidth / 2 - this.innerWidth / 2 + 10;
      this.centerY = anchorY + 32;
      this.offset = itemCount;
      // Range is total rows times cell size minus the visible height plus the timeout margin; 12
      // items in 5 columns give (11/5+1)=3 rows.
      int scrollRange = ((itemCount - 1) / columns + 1) * offsetX - this.innerHeight + timeout;
      this.scrollBar = new ScrollBar2(this.centerX, this.centerY, this.innerWidth, this.innerHeight, scrollRange, true);
      this.scrollBarPanel.setBounds(this.centerX + this.innerWidth + timeout, this.centerY + timeout / 2, this.innerHeight - (timeout << 1), -7967666);
   }

   public final void open() {
      this.settled = false;
      this.settleTicks = 0;
      // The sort runs once per pending request, before the buttons are built, so they act on
      // the item the cell shows.
      if (resetPending) {
         this.items = InventoryItem.sortItems(this.items);
         resetPending = false;
      }
      // When active, status 0 selects the first cell; otherwise nothing is selected unless the
      // last key was 101.
      if (GameState2.isActive()) {
         this.status = 0;
         if (this.items.size() > 0) {
            this.setItems(this.createItems());
         }
      } else {
         this.status = -1;
         this.setItems((ObjectList)null);
         this.selectedItem = null;
         if (this.lastKey == 101) {
            this.status = 0;
            if (this.items.size() > 0) {
               this.setItems(this.createItems());
            }
         }
      }

   }

   public final void renderHud(Graphics2 g) {
      GameState2.bindGraphics(g);
      InterfaceRenderer.drawTabPanel(g, this.centerX, this.centerY, this.innerWidth, this.innerHeight - timeout, (byte)0, 3);
      // The clip leaves out the bottom timeout margin so cells never draw over it.
      g.setClip(this.centerX - 1, this.centerY + 1, this.innerWidth + 2, this.innerHeight - 1 - timeout);
      Graphics2.beginClip();
      Graphics2.endClip();
      g.translate(this.centerX, this.centerY);
      // After this shift, cells are drawn at unscrolled grid coordinates.
      g.translate(0, -this.scrollBar.position);

      int index;
      InventoryItem item;
      for(index = 0; index < this.items.size(); ++index) {
         // only cells inside the visible scroll window are drawn
         if (index / columns * offsetX + offsetX / 2 + offsetX / 2 - 2 >= this.scrollBar.position && index / columns * offsetX + offsetX / 2 - offsetX / 2 + 2 <= this.scrollBar.position + (this.innerHeight - 1 - timeout)) {
            // Types 3, 102 and 103 get a backdrop under their entry.
            if ((item = (InventoryItem)this.items.get(index)).itemType == 3 || item.itemType == 102 || item.itemType == 103) {
               item.drawBackdrop(g, index % columns * offsetX + offsetX / 2, index / columns * offsetX + offsetX / 2, offsetX);
            }

            item.drawEntry(g, index % columns * offsetX + offsetX / 2, index / columns * offsetX + offsetX / 2, offsetX);
            // Item type 4 gets its cooldown overlay only in kind 0.
            if (item.itemType == 4 && this.kind == 0) {
               CooldownTimer.getOrCreate(item.cooldownKey).drawIcon(g, index % columns * offsetX + 1, index / columns * offsetX + 1, offsetX - 1);
            }

            this.drawItem(g, item, index % columns * offsetX + offsetX - 1, index / columns * offsetX + offsetX - 1);
            // The selected cell gets a frame that is doubled unless animation is off.
            if (this.status == index && Screen.isModeActive()) {
               g.setColor(-1);
               g.drawRect(index % columns * offsetX + 1, index / columns * offsetX + 1, offsetX - 2, offsetX - 2);
               if (!GameState2.noAnimation) {
                  g.drawRect(index % columns * offsetX + 2, index / columns * offsetX + 2, offsetX - 4, offsetX - 4);
               }
            }
         }
      }

      // Cells after offset on a partial last row get a placeholder sprite; an offset of 12 in 5
      // columns fills cells 12 to 14.
      if (this.offset % columns != 0) {
         for(index = this.offset; index < this.offset + (columns - this.offset % columns); ++index) {
            g.drawRegion(InterfaceRenderer.uiSprite05, 0, 0, offsetX - 1, offsetX - 1, 0, index % columns * offsetX + 1, index / columns * offsetX + 1, 0);
         }
      }

      g.setColor(-2701384);

      // Vertical lines between columns run the full height of all rows.
      for(index = 0; index < columns - 1; ++index) {
         g.fillRect(offsetX + index * offsetX, 1, 1, offsetX * ((this.offset - 1) / columns + 1));
      }

      // One line per row boundary, top and bottom included, so 3 rows draw 4 lines.
      for(index = 0; index <= (this.offset - 1) / columns + 1; ++index) {
         g.fillRect(1, index * offsetX, this.innerWidth - 1, 1);
      }

      // Drawing is back in panel coordinates from here, so the border and extras ignore the
      // scroll.
      Graphics2.beginRestore();
      Graphics2.endRestore();
      GameState2.bindGraphics(g);
      g.setColor(-9811158);
      g.drawRect(this.centerX, this.centerY + 2, 0, this.innerHeight - timeout - 4);
      this.drawExtras(g, anchorX + 22, anchorY + panelHeight - 22);
      if (Screen.isModeActive()) {
         if (this.scrollBar.range > 0) {
            this.scrollBarPanel.draw(g);
         }

         // The details popup waits until the view has settled.
         if (this.settled && this.selectedItem != null) {
            this.drawItem(g, this.selectedItem, this.selectedItems, posX, posY, false, (Actor2)null, ItemMenuScreen2.bonusValue);
            if (this.hoverButton != null) {
               this.hoverButton.drawPlain(g, this.hoverButton.x, this.hoverButton.y);
            }
         }

         if (this.overlays != null && GameState2.hasOverlays()) {
            for(index = 0; index < this.overlays.size(); ++index) {
               MenuButton button;
               (button = (MenuButton)this.overlays.get(index)).drawAt(g, button.x, button.y);
            }
         }

         super.renderHud(g);
      }
   }

   public void drawItem(Graphics2 g, InventoryItem item, int x, int y) {
   }

   public void drawExtras(Graphics2 g, int x, int y) {
   }

   public final void update() {
      int previousPosition = this.scrollBar.position;
      this.scrollBar.update();
      this.scrollBarPanel.setScroll(this.scrollBar.position, this.scrollBar.range);
      // Any movement or drag unsettles the details; a still bar with a selection calls onSettled
      // every frame.
      if (this.scrollBar.position != previousPosition || this.scrollBar.dragging) {
         this.settled = false;
      } else if (this.selectedItem != null) {
         this.onSettled();
      }

      // A consumed item drops the selection and re-runs scrollToSelected so status and buttons are
      // rebuilt.
      if (this.selectedItem != null && this.selectedItem.consumed) {
         this.selectedItem = null;
         this.scrollToSelected();
      }

      // The flag is used once; onHide then moves the selection only if an item was already
      // selected and differs.
      if (pendingSelect) {
         pendingSelect = false;
         if (this.selectedItem != null && lastSelected != null) {
            for(int index = 0; index < this.items.size(); ++index) {
               InventoryItem item;
               if ((item = (InventoryItem)this.items.get(index)).itemType == lastSelected.itemType && item.typeId == lastSelected.typeId) {
                  this.status = index;
                  this.onHide();
                  break;
               }
            }
         }
      }

      this.updateExtras();
      if (this.cooldown > 0) {
         --this.cooldown;
      }

   }

   public void updateExtras() {
   }

   public final void handleKeys() {
      boolean moved = false;
      if (GameState2.keyPressed(0)) {
         // Left from the first column switches the screen mode to 0 instead of wrapping to the
         // previous row.
         if (this.status % columns == 0) {
            Screen.setCurrentMode((byte)0);
         } else {
            --this.status;
         }

         GameState2.consumeKey(0);
         moved = true;
      } else if (GameState2.keyPressed(2)) {
         // Right has no bound here; scrollToSelected passes status through clampIndex with the
         // last index.
         ++this.status;
         GameState2.consumeKey(2);
         moved = true;
      } else if (GameState2.keyPressed(1)) {
         if (this.status >= columns) {
            this.status -= columns;
         }

         GameState2.consumeKey(1);
         moved = true;
      } else if (GameState2.keyPressed(3)) {
         // Down moves only when status is below size minus columns; with 12 items in 5 columns,
         // status 6 moves to 11 but status 7 stays.
         if (this.status < this.items.size() - columns) {
            this.status += columns;
         }

         GameState2.consumeKey(3);
         moved = true;
      }

      if (moved) {
         this.scrollToSelected();
      }

      super.handleKeys();
      this.handleSoftKeys();
   }

   public final void handleTouch() {
      this.scrollBar.handleTouch();
      if (GameState2.pointerInside(this.centerX, this.centerY, this.innerWidth, this.innerHeight)) {
         // Column comes from x and row from y plus scroll; with 5 columns, offsetX 40, pointer 90
         // right and 50 down of the grid corner and scroll 30, this gives 2 + 2*5 = 12.
         int touched = (GameState2.pointerX - this.centerX) / offsetX + (GameState2.pointerY - this.centerY + this.scrollBar.position) / offsetX * columns;
         int itemCount = this.items.size();
         if (touched >= 0 && touched < itemCount) {
            GameState2.touchConsumed = false;
            // Tapping the selected cell again activates activeButton; tapping another cell selects
            // it and rebuilds the buttons.
            if (touched == this.status) {
               new StringBuffer("menu perform id ").append(this.status);
               this.activeButton.activate();
            } else {
               this.settled = false;
               this.status = touched;
               this.setItems(this.createItems());
            }

            if (!Screen.isModeActive()) {
               Screen.setCurrentMode((byte)1);
            }
         } else {
            // A touch inside the grid but past the last item clears the selection and its buttons.
            this.selectedItem = null;
            this.settled = false;
            this.status = -1;
            this.setItems((ObjectList)null);
         }
      }

      if (this.overlays != null) {
         for(int index = 0; index < this.overlays.size(); ++index) {
            ((MenuButton)this.overlays.get(index)).checkTouch();
         }
      }

      if (this.settled && this.hoverButton != null) {
         this.hoverButton.checkTouch();
      }

      super.handleTouch();
   }

   public ObjectList createItems() {
      return null;
   }

   /**
    * Above two buttons, only activeButton is used, so it must already be set; with touch, up to
    * two become overlays at bottom centre and right; without touch, the first goes centre and the
    * second left.
    */
   public final void setItems(ObjectList buttons) {
      this.leftButton = null;
      this.centerButton = null;
      this.overlays.clear();
      if (buttons != null) {
         MenuButton extraButton;
         if ((extraButton = this.createButton()) != null) {
            buttons.add(extraButton);
         }

         if (buttons.size() > 2) {
            if (GameState2.touchEnabled) {
               this.activeButton = InterfaceRenderer.positionButton(this.activeButton, 0);
               this.overlays.add(this.activeButton);
               this.bottomCenterButton = this.activeButton;
            } else {
               this.centerButton = this.activeButton;
            }
         } else if (GameState2.touchEnabled) {
            // overlays now shares the passed list, so the next call's clear also empties that
            // list.
            this.overlays = buttons;

            for(int index = 0; index < this.overlays.size(); ++index) {
               MenuButton button = InterfaceRenderer.positionButton((MenuButton)this.overlays.get(index), index);
               if (index == 0) {
                  this.bottomCenterButton = button;
               }

               if (index == 1) {
                  this.bottomRightButton = button;
               }
            }
         } else {
            for(int index = 0; index < buttons.size(); ++index) {
               MenuButton button = (MenuButton)buttons.get(index);
               if (index == 0) {
                  this.centerButton = button;
               }

               if (index == 1) {
                  this.leftButton = button;
               }
            }
         }
      }

   }

   public MenuButton createButton() {
      return null;
   }

   public final void placeDetails() {
      // The details sit right of the panel, just below the selected row, with the scroll
      // subtracted to give screen coordinates.
      this.positionAt(this.selectedItem, this.centerX + panelWidth, this.centerY + (this.status / columns + 1) * offsetX - this.scrollBar.position + 4);
      if (GameState2.touchEnabled) {
         this.onSelectionChanged();
      }

   }

   public void onSelectionChanged() {
   }

   public final void onHide() {
      InventoryItem item;
      // The switch happens only when an item is already selected, so an empty selection stays
      // empty.
      if ((item = (InventoryItem)this.items.get(this.status)) != null && this.selectedItem != null && item != this.selectedItem) {
         this.selectedItem = item;
         this.settled = false;
      }

   }

   public final void scrollToSelected() {
      this.settled = false;
      // status is passed through clampIndex with the last index; buttons are rebuilt below only
      // when the result is zero or more.
      this.status = InterfaceRenderer.clampIndex(this.status, this.items.size() - 1, false);
      // Scrolls so the bottom edge of the selected row sits at half the visible height.
      this.scrollBar.scrollTo((this.status / columns + 1) * offsetX - this.innerHeight / 2);
      if (this.status >= 0) {
         this.setItems(this.createItems());
      }

   }

   public static void cinitclone() {
      pendingSelect = false;
      columns = 5;
      resetPending = false;
   }

   public static void clears() {
      lastSelected = null;
      pendingSelect = false;
      columns = 0;
      lastIndex = 0;
      resetPending = false;
      current = null;
   }

   static {
      Static.regClass(14);
      cinitclone();
   }
}
