/*
 * Shows a paged list of items, ten per page, for list kind 0 or 3, with buttons that switch pages
 * or ask Network for another list. currentPage and items together give the slice shown, and
 * checkMaxPage must run after every page change so currentItemNum and maxPages match it. Selecting
 * a row opens an options menu for that item, and its entry sends an item action through
 * onPointerPressed with uid 20. paint draws the frame, the visible rows of the current page
 * through drawItem, and the widgets on top.
 */
package game4;

public final class ItemListWindow extends Screen {
   /**
    * Static reference cleared by clears.
    */
   public static ItemListWindow instance;
   private Button nextPageButton;
   private Button prevPageButton;
   private Button useButton;
   private Button dropButton;
   private Button extraButton;
   /**
    * The three list-switching buttons in fixed order; extraBtnIndex names the one left out of the
    * cancel menu.
    */
   private ObjectList actionList = new ObjectList();
   private byte currentPage;
   private int maxPages;
   /**
    * Rows on the current page as computed by checkMaxPage; bounds selectedIndex in handleKeys and
    * sizes the scroll range.
    */
   private int currentItemNum;
   private int extraBtnIndex;

   static {
      Static.regClass(74);
      cinitclone();
   }

   /**
    * Kinds 0 and 3 get their own titles; any other kind keeps the empty title passed to super.
    * checkMaxPage runs before any button exists. Button ids 12 to 16 match the cases in
    * onPointerPressed.
    */
   public ItemListWindow(byte kind, ObjectList items) {
      super(kind, items, "", 190, 180);
      if (kind == 0) {
         this.title = Strings.firstListTitle;
      } else if (kind == 3) {
         this.title = Strings.secondListTitle;
      }

      this.currentPage = 0;
      this.rowHeight = 42;
      this.headerText = Strings.emptyListText;
      this.checkMaxPage();
      // hide the button that would reopen the list already shown
      switch(this.kind) {
      case 0:
         this.extraBtnIndex = 0;
         break;
      case 3:
         this.extraBtnIndex = 1;
         break;
      // Kind 4 leaves out the third button; any other kind keeps the default 0.
      case 4:
         this.extraBtnIndex = 2;
      }

      this.nextPageButton = new Button(Strings.nextPageLabel, 12, this);
      this.prevPageButton = new Button(Strings.prevPageLabel, 13, this);
      this.firstButton.style = 20;
      this.useButton = new Button(Strings.firstListLabel, 14, this);
      this.dropButton = new Button(Strings.secondListLabel, 15, this);
      this.extraButton = new Button(Strings.thirdListLabel, 16, this);
      this.actionList.add(this.useButton);
      this.actionList.add(this.dropButton);
      this.actionList.add(this.extraButton);
      // On touch screens the close button goes to the top-right corner and doubles as rightButton,
      // which paint draws last.
      if (GameState2.touchEnabled) {
         this.closeButton.setPlacement(this.left + 20 + this.width - 34, this.top - 10, Colors2.buttonPrimary, "");
         this.rightButton = this.closeButton;
      }

      this.setWidgets(this.widgets);
      // Icons are loaded once on first use; drawItem reads Format.icons[3] for kind 0 rows.
      if (Format.icons == null) {
         Format.loadIcons();
      }

   }

   /**
    * uids 12 and 13 move the page by one and pass it through clampIndex with bound maxPages-1; an
    * unchanged result shows the last or first page message. 14 and 15 request lists 0 and 3, 16
    * sends item action 4, and 20 sends action 1 or 5 for the selected item by kind, then returns
    * without reaching super. Anything but a real page change is also passed to
    * super.onPointerPressed.
    */
   public final void onPointerPressed(int uid, int ry) {
      boolean pageChanged = false;
      byte previousPage = this.currentPage;
      switch(uid) {
      case 12:
         ++this.currentPage;
         this.currentPage = (byte)Draw.clampIndex(this.currentPage, this.maxPages - 1, false);
         if (previousPage == this.currentPage) {
            GameState2.showMessage(Strings.lastPageMessage, new ObjectList(), true);
         } else {
            pageChanged = true;
         }
         break;
      case 13:
         --this.currentPage;
         this.currentPage = (byte)Draw.clampIndex(this.currentPage, this.maxPages - 1, false);
         if (previousPage == this.currentPage) {
            GameState2.showMessage(Strings.firstPageMessage, new ObjectList(), true);
         } else {
            pageChanged = true;
         }
         break;
      case 14:
         Network.getInstance().requestList((byte)0, (short)-1);
         break;
      case 15:
         Network.getInstance().requestList((byte)3, (short)-1);
         break;
      case 16:
         Network.getInstance().requestItemAction((byte)4, (short)-1, (byte)0);
         break;
      case 20:
         if (this.kind == 0) {
            Network.getInstance().requestItemAction((byte)1, (short)this.selectedItem.id, (byte)0);
         } else if (this.kind == 3) {
            Network.getInstance().requestItemAction((byte)5, (short)this.selectedItem.id, (byte)0);
         }
         return;
      }

      // A new page starts on its first row, and currentItemNum is recomputed before the selection
      // is checked.
      if (pageChanged) {
         this.selectedIndex = 0;
         this.checkMaxPage();
         this.checkSelectedIndex();
      } else {
         super.onPointerPressed(uid, ry);
      }

   }

   public final void onSelect() {
      if (this.items.size() != 0) {
         // The item index is selectedIndex + currentPage * 10, so row 3 of the second page
         // (currentPage 1) reads item 13.
         this.selectedItem = (Item)this.items.get(this.selectedIndex + this.currentPage * 10);
         if (this.selectedItem != null) {
            ObjectList options = new ObjectList();
            options.add(this.firstButton);
            GameState2.optionsMenu.open(options, 2, this.selectedItem.image.displayName);
         }

      }
   }

   /**
    * Lists the item entry only when an item sits at the selection, then both page buttons, then
    * the two list buttons whose index differs from extraBtnIndex. The title falls back to the
    * default when no item is selected.
    */
   public final void onCancel() {
      ObjectList buttonKind = new ObjectList();
      String menuTitle = Strings.defaultMenuTitle;
      if (this.items.size() > 0) {
         this.selectedItem = (Item)this.items.get(this.selectedIndex + this.currentPage * 10);
         if (this.selectedItem != null) {
            buttonKind.add(this.firstButton);
            menuTitle = this.selectedItem.image.displayName;
         }
      }

      buttonKind.add(this.nextPageButton);
      buttonKind.add(this.prevPageButton);

      for(int i = 0; i < this.actionList.size(); ++i) {
         if (i != this.extraBtnIndex) {
            buttonKind.add(this.actionList.get(i));
         }
      }

      GameState2.optionsMenu.open(buttonKind, 2, menuTitle);
   }

   public final void paint(Graphics2 canvas) {
      // The screen beneath is painted first so this window overlays it; nothing of its own is
      // drawn while the blank screen is active.
      if (this.previous != null) {
         this.previous.paint(canvas);
      }

      if (GameState2.activeScreen != GameState2.blankScreen) {
         GameState2.resetClip(canvas);
         this.paintFrame(canvas);
         // Rows are clipped to the list area below the title and shifted up by the scroll offset.
         canvas.setClip(this.left, this.top + GameState2.titleHeight + this.itemPadding, this.width, this.listHeight - this.itemPadding);
         Graphics2.initRender();
         int titleHeight = GameState2.titleHeight;
         Graphics2.releaseRender();
         canvas.translate(0, -this.scrollClip.offset);
         int rowX = this.left + 30;
         int rowY = this.top + GameState2.titleHeight + 10;
         if (this.loading) {
            // The loading animation advances one frame every 6 game frames and wraps at its frame
            // count.
            int frame = GameState2.frameCount / 6;
            MenuScreen.sharedImage.drawFrame(frame % MenuScreen.sharedImage.frameCount, this.left + this.width / 2, rowY + this.rowHeight, 0, 3, canvas);
         } else if (this.items.size() == 0) {
            Font.small.drawString(canvas, this.headerText, this.left + this.width / 2, this.top + (this.height - 20) / 2, 2);
         } else {
            if (this.selectedIndex >= 0) {
               this.drawSelection(canvas, rowX, rowY - 2, this.width - 40);
            }

            for(int row = 0; row < 10; ++row) {
               // only rows inside the visible list area are drawn
               if (rowY - this.scrollClip.offset + this.rowHeight >= GameState2.titleHeight + this.top && rowY - this.scrollClip.offset - this.rowHeight <= GameState2.titleHeight + this.listHeight + this.top) {
                  // Rows read the current page slice, currentPage * 10 + row; drawItem draws
                  // nothing for a null item.
                  Item item = (Item)this.items.get(row + this.currentPage * 10);
                  this.drawItem(canvas, item, rowX, rowY, row, this.width - 60);
               }

               rowY += this.rowHeight;
            }
         }

         Graphics2.flushRender();
         Graphics2.disposeRender();
         // The clip is reset so the widgets and right button drawn next are not cut to the list
         // area.
         GameState2.resetClip(canvas);
         if (this.widgets != null) {
            for(int i = 0; i < this.widgets.size(); ++i) {
               Button widget;
               (widget = (Button)this.widgets.get(i)).drawAt(canvas, widget.posX, widget.posY);
            }
         }

         if (this.rightButton != null) {
            this.rightButton.drawAt(canvas, this.rightButton.posX, this.rightButton.posY);
         }

      }
   }

   /**
    * The text column starts 42 px right of the row's left edge: name on the first line, the kind's
    * detail on the second, the rating at twice lineHeight. nx is moved back by 42 afterwards, so
    * the icon offsets below count from the row's left edge.
    */
   public final void drawItem(Graphics2 canvas, Item item, int nx, int ty, int dummy, int rowWidth) {
      if (item != null) {
         Draw.drawCornerFrame(canvas, nx + 1, ty, this.width - 61, 39);
         nx += 42;
         Font.normal.drawString(canvas, item.image.displayName, nx, ty + 1, 0);
         if (this.kind == 0) {
            Font.small.drawString(canvas, Strings.firstListDetailLabel + ": " + item.name, nx, ty + GameState2.lineHeight - 2, 0);
         } else if (this.kind == 3) {
            Font.small.drawString(canvas, Strings.secondListDetailLabel + ": " + item.iconName, nx, ty + GameState2.lineHeight - 2, 0);
         }

         int statY = ty + (GameState2.lineHeight << 1);
         Draw.effectAnimNe.drawFrame(0, nx - 1, statY - 6, 0, 0, canvas);
         Font.small.drawString(canvas, Draw.formatDecimal(item.image.rating), nx + 12, statY - 5, 0);
         nx -= 42;
         // Kind 3 items of tier 1 get a corner marker near the middle of the row.
         if (this.kind == 3 && item.tier == 1) {
            canvas.drawImage(Draw.cornerLeftSprite, nx + (this.width - 60) / 2 - 7, ty + 1, 0);
         }

         // State 0 takes the 7x7 cell at y 14 of Format.icons[3]; any other state takes the cell
         // at y 7.
         if (this.kind == 0) {
            if (item.state == 0) {
               canvas.drawRegion(Format.icons[3], 0, 14, 7, 7, 0, nx + this.width - 60 - 10 - 1, ty + (GameState2.lineHeight << 1) - 3, 0);
            } else {
               canvas.drawRegion(Format.icons[3], 0, 7, 7, 7, 0, nx + this.width - 60 - 10 - 1, ty + (GameState2.lineHeight << 1) - 3, 0);
            }
         }

         Unit.drawFigure(canvas, item.image.bodyType, item.image.bodyPart, item.image.bodyColor, nx + 21, ty + this.rowHeight / 2 + 35 - 4, 0);
         canvas.drawRegion(Format.statIcons, 0, 22, 10, 11, 0, nx + 11, ty + (GameState2.lineHeight << 1) - 3, 0);
         Font.small.drawString(canvas, String.valueOf(item.image.portraitId), nx + 24, ty + (GameState2.lineHeight << 1) - 5, 0);
      }

   }

   public final void paintFrame(Graphics2 canvas) {
      // The frame reaches 20 px above top. The page label is one-based: currentPage 0 of 3 pages
      // shows 1/3.
      Draw.drawLargeFrame(canvas, this.left, this.top - 20, this.width, this.height + 20, 1);
      Font.bold.drawString(canvas, this.title, this.left + this.width / 2, this.top + GameState2.titleHeight / 2 + 3, 2);
      Font.normal.drawString(canvas, Strings.pageLabel + (this.currentPage + 1) + "/" + this.maxPages, this.left + this.width / 2, this.top + this.height - GameState2.titleHeight / 2 - 20, 2);
   }

   public final void drawSelection(Graphics2 canvas, int startX, int startY, int rowWidth) {
      canvas.setColor(-4840926);
      // The box starts at selectedIndex * rowHeight + 1; index 2 with rowHeight 42 sits at startY
      // + 85.
      canvas.drawRect(startX, startY + this.selectedIndex * this.rowHeight + 1, this.width - 60, this.rowHeight - 2);
   }

   public final void handleKeys() {
      super.handleKeys();
      // After the base key handling, the selection is passed through clampIndex with bound
      // currentItemNum - 1.
      this.selectedIndex = Draw.clampIndex(this.selectedIndex, this.currentItemNum - 1, false);
   }

   public final void handlePointer() {
      super.handlePointer();
   }

   /**
    * currentItemNum is the number of items from the current page's start, passed through
    * clampIndex with bound min(count, 10). maxPages rounds up: 25 items give 2 + 1 = 3 pages, 20
    * give 2, and an empty list is still reported as 1 page.
    */
   private void checkMaxPage() {
      this.currentItemNum = this.items.size() - this.currentPage * 10;
      this.currentItemNum = Draw.clampIndex(this.currentItemNum, this.currentItemNum >= 10 ? 10 : this.currentItemNum, false);
      this.maxPages = this.items.size() / 10 + (this.items.size() % 10 != 0 ? 1 : 0);
      if (this.maxPages == 0) {
         this.maxPages = 1;
      }

   }

   public final void layoutButtons(int yAdd, ObjectList buttonMenu) {
      this.left = this.left;
      super.layoutButtons(yAdd, buttonMenu);
      this.left = this.left;
   }

   public final void updateScrollClip() {
      // Range is row height times rows minus the visible height plus padding on both sides: 10
      // rows of 42, listHeight 300 and padding 5 give 420 - 300 + 10 = 130. The scroll then aims
      // the selected row near the middle of the view.
      int scrollRange = this.currentItemNum * this.rowHeight - this.listHeight + (this.itemPadding << 1);
      this.scrollClip = new ScrollBar(this.left, this.top + GameState2.titleHeight, this.width, this.listHeight, scrollRange, true);
      this.scrollClip.scrollTo((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
   }

   public static void cinitclone() {
   }

   /**
    * Drops the static reference.
    */
   public static void clears() {
      instance = null;
   }
}
