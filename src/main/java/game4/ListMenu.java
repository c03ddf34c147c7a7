/*
 * Base for a modal list screen: a window with a title bar, a clipped and scrollable column of
 * Message rows, and a row of UiButtons below. The constructor fits and centres the window on the
 * screen and builds buttons whose ids return through onPointerPressed. openFrom runs onInit and
 * then clampSelection, which rebuilds the scroll bar from items.size(). Subclasses supply
 * drawItem, onSelect, onCancel, onItemClick and onInit. Keys and taps both set selectedRow; a tap
 * also sets clickCooldown, which keeps the row highlight visible for a few frames afterwards.
 */
package game4;

// Button overlay screen with header and scrollable item list.
public class ListMenu extends ButtonRow {
    /**
     * Shown centred when items is empty; the constructor replaces the empty default with
     * Strings.emptyMessage.
     */
    public String headerText = "";

    /**
     * Visible list height: window height minus headerHeight, 10 px and UiButton.compactWidth, set
     * once in the constructor.
     */
    public int listHeight = 0;
    /**
     * Buttons drawn below the list and cycled with keys 0 and 2; selectedWidget indexes into it.
     */
    public ObjectList widgets = new ObjectList();
    public ScrollBar scrollClip;
    /**
     * Target of the info, whisper, message and action ids; each of those does nothing while it is
     * null, and this class never assigns it.
     */
    public Message selectedEntry;
    /**
     * Set to 5 by a tap and lowered in reset; while it is above zero the selection highlight stays
     * visible without key input.
     */
    private int clickCooldown = 0;
    public int itemPadding = 5;
    /**
     * Row shown as selected; clampSelection sets it to -1 for an empty list outside compact
     * layout.
     */
    public int selectedRow = 0;
    public int selectedWidget;

    public ObjectList items;
    public String title = "";
    public UiButton backButton;
    public UiButton closeButton;

    public UiButton firstButton;
    public UiButton secondButton;
    public UiButton thirdButton;
    public UiButton hiddenButton;
    public UiButton scrollButton;
    /**
     * Top of the area clipped by drawHighlight, relative to y.
     */
    public int bottomY;
    public boolean loading = false;
    /**
     * When true, a narrow zone at each row's right end calls onItemClick instead of selecting the
     * row.
     */
    public boolean draggable = false;
    public int firstRowY;

    /**
     * Width becomes the smaller of screenWidth - 30 and the requested width, height is capped at
     * the space below the header, and the window is centred. Example: on a 240 px wide screen, a
     * request of 300 gives 210, so x = centerX - 105. padding 34 is the row pitch.
     */
    public ListMenu(byte transitionType, ObjectList items, String title, int width, int height) {
        super(transitionType);
        this.items = items;
        this.headerText = Strings.emptyMessage;
        this.title = title;
        this.width = GameCanvas.screenWidth - 30;
        this.padding = 34;
        if(this.width > width) {
            this.width = width;
        }

        this.height = height;
        if(this.height > GameCanvas.screenHeight - GameState.headerHeight) {
            this.height = GameCanvas.screenHeight - GameState.headerHeight;
        }

        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2;
        this.listHeight = this.height - GameState.headerHeight - 10 - UiButton.compactWidth;
        this.backButton = new UiButton(Strings.backLabel, 0, 0, this);
        this.closeButton = new UiButton(Strings.closeLabel, 2, 0, this);
        this.hiddenButton = new UiButton(Strings.infoLabel, -1, 0, this);
        this.scrollButton = new UiButton(Strings.selectLabel, 100, 0, this);
        this.widgets.clear();
        this.widgets.add(this.backButton);
        // In compact layout, close sits at the right end of the title bar and acts as rightKey;
        // otherwise it joins the widget row next to back.
        if(GameState.compactLayout) {
            this.closeButton.setPlacement(this.x + 20 + this.width - 40,
                    this.y + GameState.headerHeight / 2 - 2 + 8, Colors2.buttonPrimary, "");
            this.rightKey = this.closeButton;
        } else {
            this.widgets.add(this.closeButton);
        }

        this.selectedWidget = 0;
        this.scrollClip = new ScrollBar();
        // Runs after widgets has its final members, so the layout covers every button in the row.
        layoutButtons(0, this.widgets);
        // These three buttons are not added to widgets here; their ids 4 to 6 act on
        // selectedEntry.
        this.firstButton = new UiButton(Strings.whisperLabel, 4, 0, this);
        this.secondButton = new UiButton(Strings.messageLabel, 5, 0, this);
        this.thirdButton = new UiButton(Strings.actionLabel, 6, 0, this);
        this.altKey = this.closeButton;
        this.confirmKey = this.scrollButton;
        this.leftKey = this.backButton;
    }

    /**
     * Routes button ids: 0 cancels, 1 and 100 select, -1 and 4 to 6 act on selectedEntry, and 2
     * goes back.
     */
    public void onPointerPressed(int button, int subButton) {
        switch(button) {
            case -1:
                if(this.selectedEntry != null) {
                    NetworkSender.getInstance().requestItemInfo(this.selectedEntry.id);
                }
                break;
            case 0:
                this.onCancel();
                break;
            case 1:
                this.onSelect();
                break;
            case 2:
                if(this.previous != null) {
                    // Going back reopens the previous screen with its own predecessor; with no
                    // previous screen, the play scene is entered.
                    this.previous.openFrom(this.previous.previous);
                } else {
                    GameState.playScene.onEnter();
                }
                break;
            case 4:
                if(this.selectedEntry != null) {
                PlayScene.whisperTo(this.selectedEntry.name);
            }
                break;
            case 5:
                if(this.selectedEntry != null) {
                GameState.msgDialog.showDetails(this.selectedEntry.name, "", "", (byte)0, true);
                GameState.msgDialog.showScene(GameState.playScene);
            }
                break;
            case 6:
                if(this.selectedEntry != null) {
                NetworkSender.getInstance().sendAction((byte) 0, this.selectedEntry.id);
            }
                break;
            case 100:
                this.onSelect();
        }
    }

    /**
     * Scroll range is the rows' total height minus the visible height plus twice itemPadding.
     * Example: 10 items, padding 34, listHeight 200 and itemPadding 5 give 340 - 200 + 10 = 150.
     */
    public void updateScrollClip() {
        int contentHeight = this.items.size() * this.padding - this.listHeight + (this.itemPadding << 1);
        this.scrollClip = new ScrollBar(this.x, this.y + GameState.headerHeight, this.width, this.listHeight, contentHeight, true);
    }

    /**
     * onInit runs before clampSelection, so the rows a subclass loads there count toward the
     * scroll range and the selection limits.
     */
    public final void openFrom(MenuScreen2 screen) {
        super.openFrom(screen);
        this.onInit();
        this.clampSelection();
    }

    public void onInit() {
    }

    /**
     * Draws the previous screen first, then its own window, unless the message dialog is current.
     * Rows start 10 px below the header and step by padding, in the same scrolled coordinates
     * drawSelection uses. The list shows one of three states: a loading animation, the empty text,
     * or the rows. The buttons are drawn after the render pair is closed.
     */
    public void renderHudFrame(ScreenGraphics g) {
        if(this.previous != null) {
            this.previous.renderHudFrame(g);
        }

        if(GameState.currentScreen != GameState.msgDialog) {
            GameState.drawOverlay(g);
            this.drawFrame(g);
            g.setClip(this.x, this.y + GameState.headerHeight + this.itemPadding, this.width - 30, this.listHeight - this.itemPadding);
            ScreenGraphics.initRender();
            ScreenGraphics.releaseRender();
            g.translate(0, -this.scrollClip.offset);
            int x = this.x + 30;
            int y = this.y + GameState.headerHeight + 10;
             if(this.loading) {
                 sharedImage.drawFrame(GameState.frameCounter / 6 % sharedImage.frameCount, this.x + this.width / 2, y + this.padding, 0, 3, g);
             } else if(this.items.size() == 0) {
                 Fonts.emptyFont.drawText(g, this.headerText, this.x + this.width / 2, this.y + this.height / 2, 2);
             } else {
                // The highlight appears only while key input is active or a recent tap's cooldown
                // is still running.
                if(this.selectedRow >= 0 && (GameState.isInputActive() || this.clickCooldown > 0)) {
                this.drawSelection(g, x, y - 2, this.width - 40);
            }

                for(int i = 0; i < this.items.size(); ++i) {
                    Message msg = (Message)this.items.get(i);
                    if(i == 0) {
                        // Records where row 0 was drawn, in scrolled coordinates.
                        this.firstRowY = y;
                    }

                    this.drawItem(g, msg, x, y, i, this.width - 60);
                    y += this.padding;
                }
            }

            ScreenGraphics.flushRender();
            ScreenGraphics.disposeRender();
            GameState.drawOverlay(g);
            UiButton button;
            int i;
            if(this.widgets != null) {
                for(i = 0; i < this.widgets.size(); ++i) {
                    button = (UiButton)this.widgets.get(i);
                    button.drawAt(g, button.posX, button.posY);
                }
            }

            if(this.rightKey != null) {
                button = this.rightKey;
                this.rightKey.drawAt(g, button.posX, button.posY);
            }
        }

    }

    /**
     * The title bar is a 16 px rounded strip from x + 20, width - 40 wide; in compact layout the
     * close button is placed at its right end.
     */
    public void drawFrame(ScreenGraphics g) {
        drawWindow(g, this.x, this.y, this.width, this.height);
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(this.x + 20, this.y + GameState.headerHeight / 2 - 2, this.width - 40, 16);
        Fonts.titleFont.drawText(g, this.title, this.x + this.width / 2, this.y + GameState.headerHeight / 2, 2);
    }

    public void drawSelection(ScreenGraphics g, int x, int y, int width) {
        x -= 10;
        g.setColor(0xFFC0B5B3);
        // Shifted 10 px left of the row x, and spans one full row at selectedRow * padding.
        g.fillRect(x + this.itemPadding / 2, y + this.selectedRow * this.padding, width - this.itemPadding / 2, this.padding);
    }

    public void drawItem(ScreenGraphics g, Message msg, int x, int y, int index, int width) {
    }

    // Moves widget focus left/right and the row selection up/down, then activates the focused widget on fire.
    public void handleSoftKeys() {
        int count;
        UiButton button;
        int prevWidget;
        if(this.widgets != null) {
            count = this.widgets.size();
            if(GameState.isInputActive() && count > 0) {
                prevWidget = this.selectedWidget;
                if(GameState.isKeyDown(0)) {
                    --this.selectedWidget;
                    GameState.consumeKey(0);
                } else if (GameState.isKeyDown(2)) {
                    ++this.selectedWidget;
                    GameState.consumeKey(2);
                }

                // Clamped against the last widget index; hover flags are rewritten only when the
                // focus actually moved.
                this.selectedWidget = HudRenderer.clampIndex(this.selectedWidget, count - 1, false);
                if (prevWidget != this.selectedWidget && GameState.isInputActive()) {
                    for (prevWidget = 0; prevWidget < count; ++prevWidget) {
                        button = (UiButton) this.widgets.get(prevWidget);
                        if (prevWidget == this.selectedWidget) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        boolean changed = false;
        if(GameState.isKeyDown(1)) {
            --this.selectedRow;
            GameState.consumeKey(1);
            changed = true;
        } else if(GameState.isKeyDown(3)) {
            ++this.selectedRow;
            GameState.consumeKey(3);
            changed = true;
        }

        if(changed) {
            this.selectedRow = HudRenderer.clampIndex(this.selectedRow, this.items.size() - 1, false);
            // Keeps the selected row near the middle of the view. Example: row 4, padding 34 and
            // listHeight 200 give 170 - 100 = 70.
            this.scrollClip.setOffset((this.selectedRow + 1) * this.padding - this.listHeight / 2);
        }

        // Key 5 activates the focused widget; the bounds check guards against a list of widgets
        // that has shrunk.
        if(GameState.keys[5]) {
            GameState.releaseKey(5);
            if(this.widgets != null && this.selectedWidget < this.widgets.size()) {
                button = (UiButton)this.widgets.get(this.selectedWidget);
                button.activate();
            }
        }

        // Runs after the list's own keys, so keys already consumed above are not seen again.
        this.handleActionKeys();
    }

    /**
     * Also resets the previous screen, which is still drawn underneath. The cooldown only counts
     * down when there is no transition and no active menu.
     */
    public void reset() {
        this.scrollClip.reset();
        if(this.previous != null) {
            this.previous.reset();
        }

        if(!GameState.transition.busy && GameState.activeMenu == null && this.clickCooldown > 0) {
            --this.clickCooldown;
        }

    }

    public void handleTouchButtons() {
        int index;
        this.scrollClip.update();
        super.handleTouchButtons();
        UiButton button;
        if(this.widgets != null) {
            for(index = 0; index < this.widgets.size(); ++index) {
                button = (UiButton)this.widgets.get(index);
                button.updateHover();
            }
        }

        // Tapped row = (pointerY - listTop + scroll offset) / padding. Example: list top 60,
        // pointerY 130, offset 34 and padding 34 give 104 / 34 = row 3.
        if(GameState.pointerPressed && this.items.size() > 0 && GameState.isPointerInside(this.x, this.y + GameState.headerHeight, this.width, this.listHeight)) {
            GameState.pointerPressed = false;
            index = (GameState.pointerY - (this.y + GameState.headerHeight) + this.scrollClip.offset) / this.padding;
            if(index >= 0 && index < this.items.size()) {
                if(this.draggable) {
                    // Draggable lists treat a 30 px wide band centred on x + width - 30 as the
                    // item-click zone, for every row but the first; that path returns without
                    // changing the selection.
                    if(GameState.pointerX < this.x + 30 + (this.width - 60) + 15 && GameState.pointerX > this.x + 30 + (this.width - 60) - 15 && index > 0) {
                        Message item = (Message)this.items.get(index);
                        this.onItemClick(item);
                        return;
                    }

                    this.selectedRow = index;
                    this.onSelect();
                    this.clickCooldown = 5;
                } else {
                    this.selectedRow = index;
                    this.onSelect();
                    this.clickCooldown = 5;
                }
            }
        }

    }

    /**
     * Rebuilds the scroll range first, then clamps the selection: -1 for an empty list and 0 when
     * past the end. Compact layout leaves selectedRow unchanged.
     */
    public final void clampSelection() {
        this.updateScrollClip();
        if(!GameState.compactLayout) {
            if(this.items.size() == 0) {
                this.selectedRow = -1;
            }

            if(this.selectedRow >= this.items.size()) {
                this.selectedRow = 0;
            }
        }

    }

    public void onSelect() {
    }

    public void onCancel() {
    }

    public void onItemClick(Message item) {
    }

    /**
     * Draws the overlay, clips to the list from bottomY - 1 and applies the scroll translation,
     * leaving the initRender pair open; renderHudFrame closes its own pair with flushRender and
     * disposeRender.
     */
    public final void drawHighlight(ScreenGraphics g) {
        GameState.drawOverlay(g);
        g.setClip(this.x, this.y + this.bottomY - 1, this.width, this.listHeight - this.itemPadding);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        g.translate(0, -this.scrollClip.offset);
    }
}
