/*
 * Panel that lists ChatMessage entries, drawing each owner in a 48-pixel card with its own
 * ActionButton whose label and action id come from owner.kind: kind 0 gives view (7), kind 1 equip
 * (8), any other kind remove (9). Rows are displayTime (53) pixels apart and start offsetY (55)
 * below contentY. The buttons list shares its indexes with entries, so both must keep the same
 * order. handlePointerClicks moves the row buttons with the scroll offset each frame and turns
 * taps into a selection and then a confirm. onPointerUp opens a TownPanel for view or sends the
 * entry's channel id for the other two actions.
 */
package game7;

public final class PlayerDetailScreen extends ListPanel {
   /**
    * Static, cleared by clears().
    */
   public static PlayerDetailScreen current;
   /**
    * Number shown in the header beside the level label.
    */
   private int entryId = 0;
   /**
    * One ActionButton per entry, at the same index as its ChatMessage.
    */
   private ObjectList buttons = new ObjectList();
   /**
    * Holds the width of the first row button; drawEntry takes it off the row width in modernUi to
    * make room for the button.
    */
   private int firstButtonId = 0;
   private ScrollBar divider = new ScrollBar();
   /**
    * Width of the clip box the owner is drawn in; drawEntry centers that box in the row.
    */
   private int headerHeight = 93;

   public PlayerDetailScreen(ObjectList list, int id) {
      super((byte)0, list, Strings.headerText, 200, 180);
      this.entryId = id;
      if (!GameState.modernUi) {
         // Without modernUi the panel is at most 160 wide and is centered again on the screen.
         if (this.contentWidth > 160) {
            this.contentWidth = 160;
         }

         this.contentX = GameCanvas.centerX - this.contentWidth / 2;
      }

      this.offsetY = 55;
      this.displayTime = 53;
      // Height of the scrolling list; e.g. contentHeight 180 gives 180 - 55 - 10 = 115.
      this.viewHeight = this.contentHeight - this.offsetY - 10;
      this.widgets.reset();
      if (!GameState.modernUi) {
         this.widgets.add(this.leftButton);
      }

      // With modernUi the ok button sits near the top-right corner and paintHud draws it itself;
      // otherwise it joins the widgets row with the left button.
      if (GameState.modernUi) {
         this.okButton.setTarget(this.contentX + 20 + this.contentWidth - 36, this.contentY + 16 + 8, ItemTooltip.fontBig, "");
      } else {
         this.widgets.add(this.okButton);
      }

      // Sets up the single option that onConfirm puts in its menu.
      this.itemButton.type = 7;
      this.itemButton.frame = -1;

      for(int i = 0; i < this.entries.size(); ++i) {
         ChatMessage message = (ChatMessage)this.entries.get(i);
         ActionButton button;
         if (message.owner.kind == 0) {
            button = new ActionButton(Strings.viewLabel, 7, i, this);
         } else if (message.owner.kind == 1) {
            button = new ActionButton(Strings.equipLabel, 8, i, this);
            button.setStateWarning();
         } else {
            button = new ActionButton(Strings.removeLabel, 9, i, this);
            button.setStateError();
         }

         // Row buttons sit 28 pixels into their row; e.g. row 2 gets y = contentY + 55 + 106 + 28.
         button.setTarget(this.contentX + 150, this.contentY + this.offsetY + this.displayTime * i + 28, Draw.uiAnim52, button.label);
         this.buttons.add(button);
         // Only the first button's width is kept, as long as it is not zero.
         if (this.firstButtonId == 0) {
            this.firstButtonId = button.width;
         }
      }

      this.layoutButtons(this.widgets);
      this.divider.setBounds(this.contentX + this.contentWidth - 20 + this.padding9, this.contentY + this.offsetY - 1, this.viewHeight - this.padding9, -7967666);
   }

   /**
    * Turns one row's button into a remove button, with the same label, action id and style the
    * constructor gives to other kinds.
    */
   public final void resetEntry(byte index) {
      ActionButton button;
      (button = (ActionButton)this.buttons.get(index)).label = Strings.removeLabel;
      button.type = 9;
      button.setStateError();
   }

   public final void onPointerUp(int actionId, int index) {
      switch(actionId) {
      case 7:
         // An index of -1 keeps the current selection, so the view action can run for the row
         // already selected.
         if (index != -1) {
            this.selectedRow = index;
         }

         ChatMessage message = (ChatMessage)this.entries.get(this.selectedRow);
         (new TownPanel(this.listOffset, message)).setParent(GameState.baseScreen);
         break;
      case 8:
         this.selectedRow = index;
         message = (ChatMessage)this.entries.get(this.selectedRow);
         // Equip and remove both send the entry's channel id, cut to a byte.
         Network.getInstance().sendSelect((byte)message.channelId);
         break;
      case 9:
         this.selectedRow = index;
         message = (ChatMessage)this.entries.get(this.selectedRow);
         Network.getInstance().sendSelect((byte)message.channelId);
      }

      // The base handler runs for every action, after the cases above.
      super.onPointerUp(actionId, index);
   }

   public final void onConfirm() {
      // With entries, confirming opens a menu holding only itemButton; an empty list does nothing.
      if (this.entries.size() != 0) {
         this.selected = (ChatMessage)this.entries.get(this.selectedRow);
         if (this.selected != null) {
            ObjectList options;
            (options = new ObjectList()).add(this.itemButton);
            GameState.menu.showMenu(options, 2, Strings.actionsTitle);
         }
      }
   }

   public final void onCancel() {
      ObjectList options = new ObjectList();
      String title = Strings.menuTitle;
      if (this.entries.size() > 0) {
         this.selected = (ChatMessage)this.entries.get(this.selectedRow);
         // Without modernUi the selected row's own button is offered in the menu, since rows do
         // not draw it there; with modernUi the menu opens with no options.
         if (this.selected != null && !GameState.modernUi) {
            ActionButton button = (ActionButton)this.buttons.get(this.selectedRow);
            options.add(button);
         }
      }

      GameState.menu.showMenu(options, 2, title);
   }

   public final void paintHud(ScreenGraphics g) {
      // The parent screen is painted first so this panel lies over it.
      if (this.parent != null) {
         this.parent.paintHud(g);
      }

      // Nothing of this panel is drawn when activeScreen is the same object as pendingScreen.
      if (GameState.activeScreen != GameState.pendingScreen) {
         GameState.setGraphics(g);
         this.drawFrame(g);
         this.okButton.drawAt(g, this.okButton.posX, this.okButton.posY);
         int rowX = this.contentX + 20;
         int rowY = this.contentY + this.offsetY;
         this.drawClipped(g);
         if (this.loading) {
            // Each animation frame lasts six ticks (frameTick / 6), wrapping at frameCount.
            MenuScreen.loadingAnimation.drawFrame(GameState.frameTick / 6 % MenuScreen.loadingAnimation.frameCount, this.contentX + this.contentWidth / 2, rowY + this.displayTime, 0, 3, g);
         } else {
            if (this.selectedRow >= 0) {
               this.drawSelection(g, rowX, rowY - 1, this.contentWidth - 40);
            }

            for(int i = 0; i < this.entries.size(); ++i) {
               // Only rows inside the visible area are drawn
               if (rowY - this.scroll.offset + this.displayTime >= this.offsetY + this.contentY && rowY - this.scroll.offset - this.displayTime <= this.offsetY + this.viewHeight + this.contentY) {
                  ChatMessage message = (ChatMessage)this.entries.get(i);
                  this.drawEntry(g, message, rowX, rowY, i, this.contentWidth - 40);
               }

               rowY += this.displayTime;
            }
         }

         ScreenGraphics.prepareFonts();
         ScreenGraphics.prepareLayers();
         GameState.setGraphics(g);
         // The divider shows only when the list can scroll.
         if (this.scroll.range > 0) {
            this.divider.paint(g);
         }

         ActionButton button;
         if (this.widgets != null) {
            for(int i = 0; i < this.widgets.size(); ++i) {
               button = (ActionButton)this.widgets.get(i);
               button.drawAt(g, button.posX, button.posY);
            }
         }

         if (this.rightButton != null) {
            button = this.rightButton;
            button.drawAt(g, button.posX, button.posY);
         }

      }
   }

   public final void drawEntry(ScreenGraphics g, ChatMessage message, int x, int y, int index, int width) {
      if (message != null) {
         g.setColor(-2573687);
         g.fillRect(x, y, width, 48);
         g.setColor(-5271191);
         g.fillRect(x + 2, y + 2, width - 4, 11);
         // Centers the level line in the card's 11-pixel header strip, with the owner's value
         // formatted between the two words.
         Draw.drawShadowTextStyled(g, new StringBuffer().append(Strings.levelPrefix).append(" ").append(NumberFormat.format(message.owner.value)).append(" ").append(Strings.levelWord).toString(), x + width / 2, y + 2, 2, (byte)5);
         if (GameState.modernUi) {
            ((ActionButton)this.buttons.get(index)).drawAt(g);
         }

         if (GameState.modernUi) {
            // Turns width into the left margin that centers the owner box; e.g. without modernUi,
            // width 160 gives (160 - 93) / 2 = 33. A narrow row clamps to 0.
            width = (width - this.headerHeight - this.firstButtonId - 5) / 2;
         } else {
            width = (width - this.headerHeight) / 2;
         }

         if (width < 0) {
            width = 0;
         }

         // The owner is drawn highlighted inside its own clip only while the selected row lies
         // fully within the view; a partly hidden selected row or any other row is drawn plain.
         if (this.selectedRow == index && y - this.scroll.offset + 16 > this.contentY + this.offsetY && y - this.scroll.offset + 16 + 29 < this.contentY + this.offsetY + this.viewHeight - this.padding9) {
            g.setClip(x + width, y, this.headerHeight + 1, this.displayTime);
            ScreenGraphics.prepareCaches();
            ScreenGraphics.prepareBuffers();
            message.owner.highlighted = true;
            message.owner.drawAt(g, x + width, y + 2 + 14);
            ScreenGraphics.prepareLayers();
            // Puts the panel's clip back after the owner's clip.
            this.drawClipped(g);
         } else {
            message.owner.highlighted = false;
            message.owner.drawAt(g, x + width, y + 2 + 14);
         }

      }
   }

   public final void drawSelection(ScreenGraphics g, int x, int y, int width) {
      g.setColor(-4840926);
      // Outline at the selected row's offset, one pixel larger on each side than the 48-pixel
      // card.
      g.drawRect(x - 1, y + this.selectedRow * this.displayTime, width + 1, 49);
   }

   public final void drawFrame(ScreenGraphics g) {
      Draw.drawPanelBox(g, this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0);
      g.setColor(-805042);
      g.fillRoundRect(this.contentX + 20, this.contentY + 16, this.contentWidth - 40, 16);
      Draw.drawOutlinedText(g, this.title, this.contentX + this.contentWidth / 2, this.contentY + 18, 2, 6, 5);
      Draw.drawOutlinedText(g, new StringBuffer().append(Strings.levelWord).append(" :").toString(), this.contentX + this.contentWidth / 2 - 2, this.contentY + 37, 1, 1, 7);
      // entryId is printed just right of center, beside the level label.
      Fonts.defaultFont.drawText(g, NumberFormat.format(this.entryId), this.contentX + this.contentWidth / 2 + 2, this.contentY + 38, 0);
   }

   public final void onTick() {
      super.onTick();

      for(int i = 0; i < this.entries.size(); ++i) {
         ((ChatMessage)this.entries.get(i)).owner.refresh();
      }

      this.divider.setScrollPosition(this.scroll.offset, this.scroll.range);
   }

   public final void handlePointerClicks() {
      this.scroll.update();
      int row;
      if (GameState.modernUi) {
         if (this.leftButton != null) {
            if (this.leftButton.isPlaced()) {
               this.leftButton.updateTouch();
            } else if (GameState.hitRect(0, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
               this.leftButton.activate();
            }
         }

         if (this.rightButton != null) {
            if (this.rightButton.isPlaced()) {
               this.rightButton.updateTouch();
            } else if (GameState.hitRect(GameCanvas.screenWidth - (GameState.buttonWidth << 1), GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
               this.rightButton.activate();
            }
         }

         if (this.centerButton != null) {
            if (this.centerButton.isPlaced()) {
               this.centerButton.updateTouch();
            } else if (GameState.hitRect(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
               this.centerButton.activate();
            }
         }
      }

      if (this.widgets != null) {
         for(row = 0; row < this.widgets.size(); ++row) {
            ((ActionButton)this.widgets.get(row)).updateTouch();
         }
      }

      for(row = 0; row < this.buttons.size(); ++row) {
         // Row buttons follow the scroll: the constructor's y minus the scroll offset.
         int buttonY = this.contentY + this.offsetY + this.displayTime * row + 28 - this.scroll.offset;
         ((ActionButton)this.buttons.get(row)).setTarget(this.contentX + 150, buttonY);
      }

      if (GameState.pointerDown && this.entries.size() > 0 && GameState.hitRegion(this.contentX, this.contentY + this.offsetY, this.contentWidth, this.viewHeight)) {
         GameState.pointerDown = false;
         // Maps the tap to a row; e.g. 60 pixels below the list top with offset 20 gives 80 / 53 =
         // row 1. A tap on the selected row confirms, on another row selects it.
         if ((row = (GameState.pointerY - (this.contentY + this.offsetY) + this.scroll.offset) / this.displayTime) >= 0 && row < this.entries.size()) {
            if (this.selectedRow != row) {
               this.selectedRow = row;
            } else {
               this.onConfirm();
            }
         }
      }

   }

   public final void updateScrollBounds() {
      // e.g. 4 entries and viewHeight 115 give 212 - 115 + 2 = 99; the scroll then centers the
      // selected row.
      int scrollRange = this.entries.size() * this.displayTime - this.viewHeight + 2;
      this.scroll = new ScrollBar2(this.contentX + 20, this.contentY + GameState.buttonHeight, this.contentWidth - 40, this.viewHeight, scrollRange, true);
      this.scroll.scrollTo((this.selectedRow + 1) * this.displayTime - this.viewHeight / 2);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      current = null;
   }

   static {
      // Passes 80 to Static.regClass, then runs the static setup.
      Static.regClass(80);
      cinitclone();
   }
}
