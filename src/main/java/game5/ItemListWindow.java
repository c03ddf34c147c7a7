/*
 * A modal list dialog drawn over its parent screen, made of a framed title, a scrollable list of
 * ChatEntry rows and a row of action buttons. Subclasses fill the hooks (onOpen, drawItem,
 * onSelect, onCancel, onEntryClicked). This class handles layout, scrolling, key and touch
 * selection, and routes button commands through onPress. setParent calls onOpen and then
 * resetSelection, which rebuilds the scroller from the entry count, so entries must be in place by
 * then. cooldownTimer, set when a row is tapped, keeps the highlight drawn for a few reset calls.
 */
package game5;

// Class: ItemListWindow (extends ButtonBarBase)
public class ItemListWindow extends ButtonBarBase {

  // Fields
  public boolean loading;
  /**
   * Width is the smaller of the requested width and the canvas width minus 30. Height is capped at
   * the canvas height minus the header. The dialog is centred on cornerX/cornerY. Example: canvas
   * 240 and request 200 give width 200 and originX = cornerX - 100.
   */
  public ItemListWindow(byte mode, ObjectList stockList,
      String title, int width, int height) {
    super(mode);
    this.caption = "";
    this.listHeight = 0;
    this.buttons = new ObjectList();
    this.cooldownTimer = 0;
    this.loading = false;

    // Set instance defaults
    this.padding7 = 5;
    this.selectedIndex = 0;
    this.dragEnabled = false;
    this.entries = stockList;
    this.caption = Strings.captionText;
    this.title = title;
    this.width = GameCanvas.width - 30;
    this.itemHeight = 34;
    if (this.width > width) {
      this.width = width;
    }
    this.height = height;
    if (this.height > GameCanvas.height - GameState.headerHeight) {
      this.height = GameCanvas.height - GameState.headerHeight;
    }
    this.originX = GameCanvas.cornerX - this.width / 2;
    this.originY = GameCanvas.cornerY - this.height / 2;
    // The list gets whatever height is left after the header, a 10-pixel gap and one button
    // height.
    this.listHeight = this.height - GameState.headerHeight
        - 10 - MenuItem.defaultHeight;

    // Create buttons
    this.cancelButton = new MenuItem(Strings.cancelLabel, 0, 0, this);
    this.okButton = new MenuItem(Strings.okLabel, 2, 0, this);
    this.closeButton = new MenuItem(Strings.closeLabel, -1, 0, this);
    this.maxButton = new MenuItem(Strings.maxLabel, 100, 0, this);

    // In touch mode the OK button sits in the title bar instead of the button row
    this.buttons.clear();
    this.buttons.add(this.cancelButton);
    // In touch mode the buttons list holds only cancel, because OK lives in the title bar as
    // centerButton. Key cycling and layoutButtons therefore see only the buttons in the list.
    if (GameState.touchMode) {
      this.okButton.setPosition(this.originX + 20 + this.width - 40,
          this.originY + GameState.headerHeight / 2 - 2 + 8,
          GamePanel.iconsA, "");
      this.centerButton = this.okButton;
    } else {
      this.buttons.add(this.okButton);
    }

    this.buttonIndex = 0;
    this.scroll = new Scroller();
    layoutButtons(0, this.buttons);

    // Further action buttons
    this.prevButton = new MenuItem(Strings.prevLabel, 4, 0, this);
    this.nextButton = new MenuItem(Strings.nextLabel, 5, 0, this);
    this.backButton = new MenuItem(Strings.backLabel, 6, 0, this);

    this.bottomLeftButton = this.okButton;
    this.bottomButton = this.maxButton;
    this.bottomRightButton = this.cancelButton;
  }

  // --- Action event handler ---
  public void onPress(int command, int param) {
    // Commands 1 and 100 both end in onSelect.
    switch(command) {
      case 1:   // Select — subclass-specific
        onSelect();
        break;

      case 0:   // Cancel — subclass-specific
        onCancel();
        break;

      case 2:   // OK — back to the parent screen, or to the world screen
        // With a parent, setParent is called on the parent with the parent's own parent; without
        // one, the world screen is entered.
        if (this.parent != null) {
          this.parent.setParent(this.parent.parent);
        } else {
          GameState.worldScreen.onEnter();
        }
        break;

      case 4:   // Passes the selected entry's name to the world screen
        // Commands 4, 5, 6 and -1 all act on selectedItem and do nothing while it is null.
        if (this.selectedItem != null) {
          WorldScreen.runCleanup(this.selectedItem.name);
        }
        break;

      case 5:   // Opens a chat with the selected entry
        if (this.selectedItem != null) {
          GameState.chatScreen.showChat(this.selectedItem.name,
              "", "", (byte) 0, true);
          GameState.chatScreen.open(GameState.worldScreen);
        }
        break;

      case 6:   // Sends the selected entry's id with type 0
        if (this.selectedItem != null) {
          Network.getInstance().send((byte) 0, this.selectedItem.uid);
        }
        break;

      case -1:   // Sends the selected entry's id
        if (this.selectedItem != null) {
          Network.getInstance().send(this.selectedItem.uid);
        }
        break;

      case 100:   // Same as select
        onSelect();
        break;
    }
  }

  // --- Scroll area reconfiguration ---
  public void updateScrollArea() {
    // Scroll range is the total row height minus the visible list height plus padding on both
    // ends. Example: 10 entries of 34 pixels, listHeight 200 and padding7 5 give 340 - 200 + 10 =
    // 150.
    int visibleHeight = this.entries.size() * this.itemHeight
        - this.listHeight + (this.padding7 << 1);
    this.scroll = new Scroller(this.originX, this.originY + GameState.headerHeight,
        this.width, this.listHeight, visibleHeight, true);
  }

  // --- Dialog setup ---
  public final void setParent(GameScreen parent) {
    super.setParent(parent);
    onOpen();
    resetSelection();
  }

  // --- Subclass hooks ---
  public void onOpen() {}

  // --- Rendering ---
  public void paint(Painter g) {
    // The parent is painted first so the dialog sits over it. When the chat screen is current,
    // only the parent is drawn.
    if (this.parent != null) {
      this.parent.paint(g);
    }
    if (GameState.currentScreen == GameState.chatScreen) {
      return;
    }

    // Scrim + frame
    GameState.drawOverlay(g);
    drawFrame(g);

    // Clipped region for scrollable list
    g.setClip(this.originX, this.originY + GameState.headerHeight + this.padding7, this.width - 30,
        this.listHeight - this.padding7);
    Painter.onPause();
    Painter.onResume();
    g.translate(0, -this.scroll.offset);
    // Rows start 10 pixels below the header, the same offset handleTouch subtracts when mapping a
    // tap to a row.
    int textX = this.originX + 30;
    int rowY = this.originY + GameState.headerHeight + 10;
    // The list area shows one of three states: a loading icon, the caption when the list is empty,
    // or the rows.
    if (this.loading) {
      MsgDialog.loadingIcon.draw(
          (GameState.frameCount / 6 % MsgDialog.loadingIcon.frameHeight),
          this.originX + this.width / 2, rowY + this.itemHeight, 0, 3, g);
    } else if (this.entries.size() == 0) {
      Fonts.plain.draw(g, this.caption, this.originX + this.width / 2,
          this.originY + this.height / 2, 2);
    } else {
      // The highlight is drawn only while the menu is open or a recent tap's cooldown is still
      // running.
      if (this.selectedIndex >= 0 && (GameState.isMenuOpen() || this.cooldownTimer > 0)) {
        drawSelection(g, textX, rowY - 2, this.width - 40);
      }
      for (int index = 0; index < this.entries.size(); ++index) {
        ChatEntry entry = (ChatEntry) this.entries.get(index);
        if (index == 0) {
          // firstRowY records row 0's y in content coordinates, before the scroll translation is
          // applied.
          this.firstRowY = rowY;
        }
        drawItem(g, entry, textX, rowY, index, this.width - 60);
        rowY += this.itemHeight;
      }
    }
    Painter.onShow();
    Painter.onHide();

    // Overlay again before the buttons
    GameState.drawOverlay(g);

    // Draw the button row
    if (this.buttons != null) {
      for (int i = 0; i < this.buttons.size(); ++i) {
        MenuItem btn = (MenuItem) this.buttons.get(i);
        btn.drawItem(g, btn.posX, btn.posY);
      }
    }

    // Title-bar button, drawn last
    if (this.centerButton != null) {
      this.centerButton.drawItem(g, this.centerButton.posX, this.centerButton.posY);
    }
  }

  // --- Panel chrome helpers ---
  public void drawFrame(Painter g) {
    drawPanel(g, this.originX, this.originY, this.width, this.height);
    g.setColor(-805042);
    g.fillRoundRect(this.originX + 20, this.originY + GameState.headerHeight / 2
        - 2, this.width - 40, 16);
    Fonts.title.draw(g, this.title, this.originX + this.width / 2, this.originY
        + GameState.headerHeight / 2, 2);
  }

  public void drawSelection(Painter g, int x, int y, int w) {
    x -= 10;
    g.setColor(-4147789);
    // The highlight starts selectedIndex rows below y. Example: index 2 with itemHeight 34 places
    // it 68 pixels down.
    g.fillRect(x + this.padding7 / 2, y + this.selectedIndex * this.itemHeight,
        w - this.padding7 / 2, this.itemHeight);
  }

  // --- Subclass hooks ---
  public void drawItem(Painter g, ChatEntry entry, int x, int y,
      int index, int width) {}

  // --- Game loop ---
  public void reset() {
    this.scroll.reset();
    if (this.parent != null) {
      this.parent.reset();
    }
    // The cooldown counts down once per call, but only while no overlay is closing and no dialog
    // is active.
    if (!GameState.overlay.closing && GameState.activeDialog == null && this.cooldownTimer > 0) {
      this.cooldownTimer--;
    }
  }

  // --- Keyboard Input ---
  public void handleKeys() {
    int total;
    int oldIndex;
    boolean selectionChanged;

    // Cycle through the action buttons
    if (this.buttons != null && (total = this.buttons.size()) >= 1) {
      oldIndex = this.buttonIndex;
      // Button cycling happens only while the menu is open. When the index changes, exactly one
      // button is marked hovered.
      if (GameState.isMenuOpen()) {
        if (GameState.isPressed(0)) {
          this.buttonIndex--;
          GameState.consumeKey(0);
        } else if (GameState.isPressed(2)) {
          this.buttonIndex++;
          GameState.consumeKey(2);
        }
        this.buttonIndex = UiPainter.clamp(this.buttonIndex, total - 1, false);
        if (oldIndex != this.buttonIndex && GameState.isMenuOpen()) {
          for (int i = 0; i < total; ++i) {
            MenuItem btn = (MenuItem) this.buttons.get(i);
            if (i == this.buttonIndex) {
              btn.hovered = true;
            } else {
              btn.hovered = false;
            }
          }
        }
      }
    }

    // Cycle through list items
    selectionChanged = false;
    if (GameState.isPressed(1)) {
      --this.selectedIndex;
      GameState.consumeKey(1);
      selectionChanged = true;
    } else if (GameState.isPressed(3)) {
      ++this.selectedIndex;
      GameState.consumeKey(3);
      selectionChanged = true;
    }
    if (selectionChanged) {
      this.selectedIndex = UiPainter.clamp(this.selectedIndex, this.entries.size() - 1, false);
      // The list scrolls so the selected row sits near the middle. Example: index 4, itemHeight 34
      // and listHeight 200 give 170 - 100 = 70.
      this.scroll.scrollTo((this.selectedIndex + 1) * this.itemHeight - this.listHeight / 2);
    }

    // Fire action button
    if (GameState.keyStates[5]) {
      GameState.releaseKey(5);
      // Key 5 fires the focused button only if buttonIndex still falls inside the list.
      if (this.buttons != null && this.buttonIndex < this.buttons.size()) {
        ((MenuItem) this.buttons.get(this.buttonIndex)).activate();
      }
    }
    handleBottomKeys();
  }

  // --- Touch Input ---
  public void handleTouch() {
    this.scroll.update();
    super.handleTouch();

    // Check the action buttons
    if (this.buttons != null) {
      for (int i = 0; i < this.buttons.size(); ++i) {
        ((MenuItem) this.buttons.get(i)).handleTouch();
      }
    }

    // List-row click: select the entry, or pass it to onEntryClicked
    if (GameState.touchPending && this.entries.size() > 0
        && GameState.touchedWithin(this.originX, this.originY + GameState.headerHeight, this.width,
            this.listHeight)) {
      GameState.touchPending = false;
      int row;
      // Example: list top at 60 (origin plus header plus 10), touchY 150 and offset 34 give (90 +
      // 34) / 34 = 3. Integer division rounds toward zero, so taps in the 10-pixel gap above the
      // first row map to row 0.
      if ((row = (GameState.touchY - (this.originY + GameState.headerHeight + 10) + this.scroll.offset)
          / this.itemHeight) >= 0 && row < this.entries.size()) {
        if (this.dragEnabled) {
          // Click on the right-side button area of any row but the first
          if (GameState.touchX < this.originX + 30 + (this.width - 60) + 15
              && GameState.touchX > this.originX + 30 + (this.width - 60) - 15 && row > 0) {
            ChatEntry entry = (ChatEntry) this.entries
                .get(row);
            onEntryClicked(entry);
          } else {
            this.selectedIndex = row;
            onSelect();
            // Keeps the tapped row highlighted for five reset calls even with the menu closed.
            this.cooldownTimer = 5;
          }
        } else {
          this.selectedIndex = row;
          onSelect();
          this.cooldownTimer = 5;
        }
      }
    }
  }

  // --- Item lifecycle ---
  public final void resetSelection() {
    // The scroller is rebuilt first. In key mode an empty list leaves no selection (-1), and an
    // out-of-range index falls back to 0. Touch mode leaves the index as it is.
    updateScrollArea();
    if (!GameState.touchMode) {
      if (this.entries.size() == 0) {
        this.selectedIndex = -1;
      }
      if (this.selectedIndex >= this.entries.size()) {
        this.selectedIndex = 0;
      }
    }
  }

  // --- Subclass hooks ---
  public void onSelect() {}

  public void onCancel() {}

  public void onEntryClicked(ChatEntry entry) {}

  // --- Clipped rendering ---
  public final void drawClipped(Painter g) {
    GameState.drawOverlay(g);
    // The clip and scroll translation are left in place for the caller's drawing, with the clip
    // top at bottomY - 1 below originY.
    g.setClip(this.originX, this.originY + this.bottomY - 1, this.width,
        this.listHeight - this.padding7);
    Painter.onPause();
    Painter.onResume();
    g.translate(0, -this.scroll.offset);
  }

  // --- Instance fields ---
  public ObjectList entries;            // List of ChatEntry items
  public boolean dragEnabled;           // Enables the right-side row button area
  public int selectedIndex;             // Currently highlighted list row
  public int padding7;                  // Internal padding
  /**
   * Set by paint to row 0's y before the scroll offset applies.
   */
  public int firstRowY;
  public int bottomY;
  public String caption;                // Text shown when the list is empty
  public int listHeight;                // Scrollable region height
  public ChatEntry selectedItem;        // Entry the action buttons refer to
  public ObjectList buttons;            // Action buttons
  public Scroller scroll;               // Scrollable list
  /**
   * Ticks left during which a tapped row stays highlighted; set to 5 on a tap and decremented in
   * reset.
   */
  private int cooldownTimer;
  public String title;
  public int buttonIndex;               // Focused entry in buttons
  public MenuItem okButton;
  public MenuItem cancelButton;
  public MenuItem closeButton;
  public MenuItem nextButton;
  public MenuItem prevButton;
  public MenuItem maxButton;
  public MenuItem backButton;
}
