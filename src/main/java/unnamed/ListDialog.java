/*
 * Provides a base modal window that lists Contact entries under a title bar, in a scrollable row
 * area with a row of MenuButtons below; subclasses supply drawRow, onSelect, onCancel, onLoad and
 * onEntryClick. The constructor sizes and centres the window on the canvas and creates the
 * buttons. switchTo then calls onLoad and clampSelection, which rebuilds the scroll bar from the
 * entry count. Keys move focusIndex across the controls and selectedRow across the entries, while
 * touch maps pointer y to a row through the scroll offset and spacing. Button presses come back
 * through onPointerDown by action code, and several codes act on selectedEntry.
 */
package unnamed;

public class ListDialog extends ButtonBar {
   public ScrollBar2 scroll;
   /**
    * Height of the row area: window height less the header, 10 pixels and the button height.
    */
   public int listAreaHeight;
   public ObjectList entries;
   public MenuButton okButton;
   public MenuButton closeButton;
   public MenuButton cancelButton;
   public MenuButton helpButton;
   public MenuButton extraButton;
   public MenuButton minButton;
   public MenuButton maxButton;
   /**
    * Read only by clipList, as the offset of the clip's top edge below y.
    */
   public int yOffset;
   public int padding;
   /**
    * Set to -1 by clampSelection on key devices when the list is empty.
    */
   public int selectedRow;
   public Contact selectedEntry;
   public String title;
   public String message = "";
   public boolean loading;
   public boolean clickToOpen;
   public ObjectList controls;
   public int focusIndex;
   public int firstRowY;
   /**
    * Set to 5 by a tap and counted down in update; while it is above zero the selection highlight
    * is drawn on touch devices too.
    */
   private int clickCooldown;

   /**
    * Width is the canvas width less 30, capped at maxWidth, and height is maxHeight, capped at the
    * canvas height less the header. For example, a canvas 240 wide with maxWidth 300 gives width
    * 210 and x = centerX - 105.
    */
   public ListDialog(byte type, ObjectList entries, String title, int maxWidth, int maxHeight) {
      super(type);
      this.listAreaHeight = 0;
      this.padding = 5;
      this.loading = false;
      this.clickToOpen = false;
      this.selectedRow = 0;
      this.controls = new ObjectList();
      this.entries = entries;
      this.message = Strings.emptyListText;
      this.title = title;
      this.width = GameCanvas.width - 30;
      this.spacing = 34;
      if (this.width > maxWidth) {
         this.width = maxWidth;
      }

      this.height = maxHeight;
      if (this.height > GameCanvas.height - GameState2.headerHeight) {
         this.height = GameCanvas.height - GameState2.headerHeight;
      }

      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2;
      this.listAreaHeight = this.height - GameState2.headerHeight - 10 - MenuButton.defaultWidth;
      this.closeButton = new MenuButton(Strings.closeText, 0, 0, this);
      this.okButton = new MenuButton(Strings.backText, 2, 0, this);
      this.minButton = new MenuButton(Strings.removeText, -1, 0, this);
      this.maxButton = new MenuButton(Strings.selectText, 100, 0, this);
      this.controls.clear();
      this.controls.add(this.closeButton);
      // On touch screens the back button goes into the title bar as headerButton and is left out
      // of controls, so controls holds only the close button.
      if (GameState2.touchScreen) {
         // on touch screens the back button sits in the title bar
         this.okButton.setPositionAndLabel(this.x + 20 + this.width - 40, this.y + GameState2.headerHeight / 2 - 2 + 8, MenuPanel.primaryFont, "");
         this.headerButton = this.okButton;
      } else {
         this.controls.add(this.okButton);
      }

      this.focusIndex = 0;
      this.scroll = new ScrollBar2();
      // Runs after controls is filled, so only the buttons added above get positions.
      this.layoutButtons(0, this.controls);
      // These three buttons are created here but not put into controls by the constructor.
      this.cancelButton = new MenuButton(Strings.viewText, 4, 0, this);
      this.helpButton = new MenuButton(Strings.messageText, 5, 0, this);
      this.extraButton = new MenuButton(Strings.requestText, 6, 0, this);
      // Soft-key mapping: back goes to okButton, select to maxButton (action 100) and cancel to
      // closeButton.
      this.backKeyButton = this.okButton;
      this.selectKeyButton = this.maxButton;
      this.cancelKeyButton = this.closeButton;
   }

   /**
    * Leaves the clip and translation saved, so callers must restore them after drawing.
    */
   public final void clipList(Graphics2 g) {
      GameState2.resetGraphics(g);
      g.clipRect(this.x, this.y + this.yOffset - 1, this.width, this.listAreaHeight - this.padding);
      Graphics2.saveClip();
      Graphics2.saveTranslation();
      g.translate(0, -this.scroll.scrollY);
   }

   /**
    * Codes 0, 1 and 100 go to the subclass hooks. Codes -1, 4, 5 and 6 do nothing while
    * selectedEntry is null.
    */
   public void onPointerDown(int action, int arg) {
      NetworkClient client;
      switch(action) {
      case -1:
         if (this.selectedEntry != null) {
            client = NetworkClient.getInstance();
            int id = this.selectedEntry.contactId;
            client.sendContactCommand(id);
         }
         break;
      case 0:
         this.onCancel();
         break;
      case 1:
         this.onSelect();
         break;
      case 2:
         // Back returns to the parent's own parent screen, or to the world screen when there is no
         // parent.
         if (parentScreen != null) {
            parentScreen.switchTo(parentScreen.parentScreen);
         } else {
            GameState2.worldScreen.enter();
         }
         break;
      case 4:
         if (this.selectedEntry != null) {
            WorldScreen world = GameState2.worldScreen;
            String name = this.selectedEntry.name;
            world.selectPlayer(name);
         }
         break;
      case 5:
         if (this.selectedEntry != null) {
            GameState2.messageScreen.prepare(this.selectedEntry.name, "", "", (byte)0, true);
            GameState2.messageScreen.switchTo(GameState2.worldScreen);
         }
         break;
      case 6:
         if (this.selectedEntry != null) {
            client = NetworkClient.getInstance();
            byte kind = 0;
            int contactId = this.selectedEntry.contactId;
            client.sendContactAction(kind, contactId);
         }
         break;
      case 100:
         this.onSelect();
      }

   }

   /**
    * Draws the parent screen first so the dialog overlays it, and skips all of its own drawing
    * while the message screen is current.
    */
   public void renderHud(Graphics2 g) {
      if (parentScreen != null) {
         parentScreen.renderHud(g);
      }

      if (GameState2.currentScreen != GameState2.messageScreen) {
         GameState2.resetGraphics(g);
         this.drawTitle(g);
         // The clip excludes the right 30 pixels so rows do not cover that strip.
         g.clipRect(this.x, this.y + GameState2.headerHeight + this.padding, this.width - 30, this.listAreaHeight - this.padding);
         Graphics2.saveClip();
         int headerHeight = GameState2.headerHeight;
         Graphics2.saveTranslation();
         g.translate(0, -this.scroll.scrollY);
         int left = this.x + 30;
         int rowY = this.y + GameState2.headerHeight + 10;
         if (this.loading) {
            Animations.loadingSpinner.render(GameState2.tick / 6 % Animations.loadingSpinner.frameCount, this.x + this.width / 2, rowY + this.spacing, 0, 3, g);
         } else if (this.entries.size() == 0) {
            Font.messageFont.drawString(g, this.message, this.x + this.width / 2, this.y + this.height / 2, 2);
         } else {
            // The highlight appears only under key control or shortly after a tap.
            if (this.selectedRow >= 0 && (GameState2.usesKeys() || this.clickCooldown > 0)) {
               this.drawRowDivider(g, left, rowY - 2, this.width - 40);
            }

            for(int row = 0; row < this.entries.size(); ++row) {
               Contact entry = (Contact)this.entries.get(row);
               if (row == 0) {
                  // Records the first row's y before the scroll offset is applied.
                  this.firstRowY = rowY;
               }

               this.drawRow(g, entry, left, rowY, row, this.width - 60);
               rowY += this.spacing;
            }
         }

         Graphics2.restoreClip();
         Graphics2.restoreTranslation();
         GameState2.resetGraphics(g);
         if (this.controls != null) {
            for(int index = 0; index < this.controls.size(); ++index) {
               MenuButton button;
               (button = (MenuButton)this.controls.get(index)).drawAt(g, button.x, button.y);
            }
         }

         if (this.headerButton != null) {
            this.headerButton.drawAt(g, this.headerButton.x, this.headerButton.y);
         }
      }

   }

   public void drawTitle(Graphics2 g) {
      this.drawWindow(g, this.x, this.y, this.width, this.height);
      g.setColor(-805042);
      g.fillRect(this.x + 20, this.y + GameState2.headerHeight / 2 - 2, this.width - 40, 16);
      Font.captionFont.drawString(g, this.title, this.x + this.width / 2, this.y + GameState2.headerHeight / 2, 2);
   }

   /**
    * Draws a rounded highlight over the selected row, offset selectedRow * spacing below top and
    * shifted 10 pixels left.
    */
   public void drawRowDivider(Graphics2 g, int left, int top, int rowWidth) {
      left -= 10;
      g.setColor(-4147789);
      g.fillRoundRect(left + this.padding / 2, top + this.selectedRow * this.spacing, rowWidth - this.padding / 2, this.spacing);
   }

   public void drawRow(Graphics2 g, Contact entry, int left, int top, int index, int rowWidth) {
   }

   public void onEntryClick(Contact entry) {
   }

   /**
    * Keys 0 and 2 move focus among the buttons and set hovered on just the focused one. Keys 1 and
    * 3 move selectedRow, and clampIndex holds each index within the last valid one.
    */
   public void handleKeys() {
      if (this.controls != null) {
         int count = this.controls.size();
         if (GameState2.usesKeys() && count > 0) {
            int previous = this.focusIndex;
            if (GameState2.isKeyDown(0)) {
               --this.focusIndex;
               GameState2.releaseKey(0);
            } else if (GameState2.isKeyDown(2)) {
               ++this.focusIndex;
               GameState2.releaseKey(2);
            }

            this.focusIndex = InterfaceRenderer.clampIndex(this.focusIndex, count - 1, false);
            if (previous != this.focusIndex && GameState2.usesKeys()) {
               for(int index = 0; index < count; ++index) {
                  MenuButton button = (MenuButton)this.controls.get(index);
                  if (index == this.focusIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }
         }
      }

      boolean moved = false;
      if (GameState2.isKeyDown(1)) {
         --this.selectedRow;
         GameState2.releaseKey(1);
         moved = true;
      } else if (GameState2.isKeyDown(3)) {
         ++this.selectedRow;
         GameState2.releaseKey(3);
         moved = true;
      }

      if (moved) {
         this.selectedRow = InterfaceRenderer.clampIndex(this.selectedRow, this.entries.size() - 1, false);
         // Scrolls so the selected row sits near mid-view. For example, row 3 with spacing 34 and
         // listAreaHeight 200 gives 4 * 34 - 100 = 36.
         this.scroll.scrollTo((this.selectedRow + 1) * this.spacing - this.listAreaHeight / 2);
      }

      // Key 5 activates the focused button, only when focusIndex is still within controls.
      if (GameState2.keyPressed[5]) {
         GameState2.consumeKey(5);
         if (this.controls != null && this.focusIndex < this.controls.size()) {
            ((MenuButton)this.controls.get(this.focusIndex)).activate();
         }
      }

      this.handleSoftKeys();
   }

   public void handleTouch() {
      this.scroll.handlePointer();
      super.handleTouch();
      if (this.controls != null) {
         for(int index = 0; index < this.controls.size(); ++index) {
            ((MenuButton)this.controls.get(index)).checkTouch();
         }
      }

      if (GameState2.touchPending && this.entries.size() > 0 && GameState2.isPointerWithin(this.x, this.y + GameState2.headerHeight, this.width, this.listAreaHeight)) {
         GameState2.touchPending = false;
         int row;
         // Turns the pointer into a row in content space. For example, list top 40, pointerY 150,
         // scrollY 20 and spacing 34 give 130 / 34 = row 3.
         if ((row = (GameState2.pointerY - (this.y + GameState2.headerHeight) + this.scroll.scrollY) / this.spacing) >= 0 && row < this.entries.size()) {
            if (this.clickToOpen) {
               // a tap near the right edge of a row opens that entry
               if (GameState2.pointerX < this.x + 30 + (this.width - 60) + 15 && GameState2.pointerX > this.x + 30 + (this.width - 60) - 15 && row > 0) {
                  Contact entry = (Contact)this.entries.get(row);
                  this.onEntryClick(entry);
                  return;
               }

               this.selectedRow = row;
               this.onSelect();
               this.clickCooldown = 5;
               return;
            }

            this.selectedRow = row;
            this.onSelect();
            this.clickCooldown = 5;
         }
      }

   }

   /**
    * On touch screens only the scroll bar is rebuilt; selectedRow is left as it is.
    */
   public final void clampSelection() {
      this.rebuildScroll();
      if (!GameState2.touchScreen) {
         if (this.entries.size() == 0) {
            this.selectedRow = -1;
         }

         if (this.selectedRow >= this.entries.size()) {
            this.selectedRow = 0;
         }
      }

   }

   public void rebuildScroll() {
      // Content height less the visible height plus padding on both sides. For example, 10 entries
      // at 34 with a 200-pixel area give 340 - 200 + 10 = 150.
      int contentHeight = this.entries.size() * this.spacing - this.listAreaHeight + (this.padding << 1);
      this.scroll = new ScrollBar2(this.x, this.y + GameState2.headerHeight, this.width, this.listAreaHeight, contentHeight, true);
   }

   public void update() {
      this.scroll.tick();
      if (parentScreen != null) {
         parentScreen.update();
      }

      // The cooldown pauses while text input or a popup is showing.
      if (!GameState2.textInput.visible && GameState2.activePopup == null) {
         if (this.clickCooldown > 0) {
            --this.clickCooldown;
         }
      }

   }

   /**
    * onLoad runs before clampSelection, so the scroll bar and selection are fitted to whatever
    * entries onLoad leaves.
    */
   public final void switchTo(Screen screen) {
      super.switchTo(screen);
      this.onLoad();
      this.clampSelection();
   }

   public void onLoad() {
   }

   public void onSelect() {
   }

   public void onCancel() {
   }
}
