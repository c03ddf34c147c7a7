/*
 * Base window that shows a scrollable list of ScreenItem rows above a row of buttons. Subclasses
 * fill it in through onInit, paintRow, onConfirm, onClose and onRowAction. Buttons report back
 * through onPointerPressed using the action id they were built with. attachParent runs onInit and
 * then clampSelection, which rebuilds the scroll area from the current entries. Keys, taps and
 * drawing all share selectedRow, scroll.offset and extraSpace (the row height) to map rows to
 * pixels.
 */
package game8;

public class ListWindow extends BaseWindow {

    public ObjectList entries;
    /**
     * Buttons in the bottom row; keys cycle focusIndex through them and key 5 clicks the focused
     * one.
     */
    public ObjectList widgets;
    public ScrollBar3 scroll;
    public ScreenItem selectedOption;
    /**
     * Index into entries; clampSelection sets it to -1 for an empty list outside touch mode.
     */
    public int selectedRow;
    /**
     * Top of the area that paintBottom clips to, relative to originY.
     */
    public int bottomY;
    public int padding;
    /**
     * Height of the visible list area, which excludes the title bar, a 10 px margin and one button
     * slot.
     */
    public int listHeight;
    public String caption;
    public String subtitle;
    public boolean loading;
    public boolean allowDrag;

    public Actor3 extraButton1;
    public Actor3 closeButton;
    public Actor3 dismissButton;
    public Actor3 confirmButton;
    public Actor3 extraButton3;
    public Actor3 backButton;
    public Actor3 extraButton2;

    public int focusIndex;
    public int firstRowY;
    /**
     * Frames for which the row highlight stays visible after a tap. A tap sets it to 5, and
     * onActivate counts it down.
     */
    private int cooldown;

    public ListWindow(byte type, ObjectList items, String title, int minWidth, int minHeight) {
        super(type);
        this.subtitle = "";
        this.listHeight = 0;
        this.widgets = new ObjectList();
        this.cooldown = 0;
        this.padding = 5;
        this.selectedRow = 0;
        this.caption = "";
        this.loading = false;
        this.allowDrag = false;
        this.entries = items;
        this.subtitle = Strings.emptyListText;
        this.caption = title;
        // minWidth acts as an upper bound: on a 240 px screen, 180 gives 180 and 300 gives 210.
        this.width = GameCanvas.screenWidth - 30;
        this.extraSpace = 34;
        if (this.width > minWidth) {
            this.width = minWidth;
        }
        this.height = minHeight;
        // Keep the window within the screen height below the title bar
        if (this.height > GameCanvas.screenHeight - GameState.titleBarHeight) {
            this.height = GameCanvas.screenHeight - GameState.titleBarHeight;
        }
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.listHeight = this.height - GameState.titleBarHeight - 10;
        this.listHeight -= Actor3.slotHeight;
        // Each second argument matches a case in onPointerPressed: close is 0, confirm 2, dismiss
        // -1 and back 100.
        this.closeButton = new Actor3(Strings.closeLabel, 0, 0, this);
        this.confirmButton = new Actor3(Strings.confirmLabel, 2, 0, this);
        this.dismissButton = new Actor3(Strings.dismissLabel, -1, 0, this);
        this.backButton = new Actor3(Strings.backLabel, 100, 0, this);
        this.widgets.clear();
        this.widgets.add(this.closeButton);
        // In touch mode, confirm becomes the title-bar button at the top right instead of joining
        // the bottom row.
        if (GameState.touchMode) {
            this.confirmButton.setSlot(this.originX + 20 + this.width - 40, this.originY + GameState.titleBarHeight / 2 - 2 + 8, Colors2.titleButtonStyle, "");
            this.titleButton = this.confirmButton;
        } else {
            this.widgets.add(this.confirmButton);
        }
        this.focusIndex = 0;
        this.scroll = new ScrollBar3();
        this.layoutButtonsAt(0, this.widgets);
        this.extraButton1 = new Actor3(Strings.commandLabel, 4, 0, this);
        this.extraButton2 = new Actor3(Strings.messageLabel, 5, 0, this);
        this.extraButton3 = new Actor3(Strings.requestLabel, 6, 0, this);
        this.leftButton = this.confirmButton;
        this.rightButton = this.backButton;
        this.centerButton = this.closeButton;
    }

    /**
     * Every case that uses selectedOption does nothing when it is null. Case 2 returns to the
     * parent screen's parent, or resets the world when there is no parent, and case 100 behaves
     * like case 1.
     */
    public void onPointerPressed(int var1, int var2) {
        switch (var1) {
            case -1:
                if (this.selectedOption != null) {
                    NetworkSender.getInstance().sendSelection(this.selectedOption.serverId);
                    return;
                }
                return;
            case 0:
                this.onClose();
                return;
            case 1:
                this.onConfirm();
                return;
            case 2:
                if (this.parentScreen != null) {
                    this.parentScreen.attachParent(this.parentScreen.parentScreen);
                    return;
                }

                GameState.world.resetWorld();
                return;
            case 4:
                if (this.selectedOption != null) {
                    GameWorld.sendCommand(this.selectedOption.text);
                    return;
                }
                return;
            case 5:
                if (this.selectedOption != null) {
                    GameState.messageScreen.open(this.selectedOption.text, "", "", (byte) 0, true);
                    GameState.messageScreen.attachParent(GameState.world);
                    return;
                }
                return;
            case 6:
                if (this.selectedOption != null) {
                    NetworkSender.getInstance().sendCommand((byte) 0, this.selectedOption.serverId);
                    return;
                }
                return;
            case 100:
                this.onConfirm();
                return;
        }
    }

    /**
     * The scroll extent is all rows minus the visible height plus both paddings. For example, 10
     * rows of 34 with listHeight 200 and padding 5 give 340 - 200 + 10 = 150.
     */
    public void updateScrollArea() {
        int contentHeight = this.entries.size();
        contentHeight = contentHeight * this.extraSpace - this.listHeight + (this.padding << 1);
        this.scroll = new ScrollBar3(this.originX, this.originY + GameState.titleBarHeight, this.width, this.listHeight, contentHeight, true);
    }

    public final void attachParent(BaseScreen parent) {
        super.attachParent(parent);
        // onInit runs before clampSelection, so entries a subclass loads there are counted in the
        // scroll area and the selection check.
        this.onInit();
        this.clampSelection();
    }

    public void onInit() {
    }

    /**
     * The parent screen is drawn underneath first. This window itself is skipped while the message
     * screen is current.
     */
    public void drawHud(Painter g) {
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(g);
        }
        if (GameState.currentScreen != GameState.messageScreen) {
            GameState.resetClip(g);
            this.paintFrame(g);

            // Clip to list area
            g.setClip(this.originX, this.originY + GameState.titleBarHeight + this.padding, this.width - 30, this.listHeight - this.padding);
            Painter.beginClip();
            Painter.beginTranslate();
            g.translate(0, -this.scroll.offset);

            int x = this.originX + 30;
            int y = this.originY + GameState.titleBarHeight + 10;

            if (this.loading) {
                // Draw loading animation
                MenuScreen.cursorSprite.drawFrame(GameState.tick / 6 % MenuScreen.cursorSprite.frameCount, this.originX + this.width / 2, y + this.extraSpace, 0, 3, g);
            } else if (this.entries.size() == 0) {
                // Show status subtitle when empty
                Fonts.messageFont.drawString(g, this.subtitle, this.originX + this.width / 2, this.originY + this.height / 2, 2);
            } else {
                // The selection highlight shows only during key navigation, or briefly after a tap
                // while cooldown is positive.
                if (this.selectedRow >= 0 && (GameState.keyNavigation() || this.cooldown > 0)) {
                    this.drawDivider(g, x, y - 2, this.width - 40);
                }
                for (int i = 0; i < this.entries.size(); ++i) {
                    ScreenItem item = (ScreenItem) this.entries.get(i);
                    if (i == 0) {
                        // Records where row 0 sits in scrolled coordinates.
                        this.firstRowY = y;
                    }
                    this.paintRow(g, item, x, y, i, this.width - 60);
                    y += this.extraSpace;
                }
            }

            Painter.endClip();
            Painter.endTranslate();

            // The list clip is reset so the buttons can draw outside the list area.
            GameState.resetClip(g);

            Actor3 btn;
            if (this.widgets != null) {
                for (int i = 0; i < this.widgets.size(); ++i) {
                    btn = (Actor3) this.widgets.get(i);
                    btn.paintAt(g, btn.x, btn.y);
                }
            }

            if (this.titleButton != null) {
                this.titleButton.paintAt(g, this.titleButton.x, this.titleButton.y);
            }
        }
    }

    public void paintFrame(Painter g) {
        drawWindowFrame(g, this.originX, this.originY, this.width, this.height);
        g.setColor(-805042);
        g.fillRoundRect(this.originX + 20, this.originY + GameState.titleBarHeight / 2 - 2, this.width - 40, 16);
        Fonts.titleFont.drawString(g, this.caption, this.originX + this.width / 2, this.originY + GameState.titleBarHeight / 2, 2);
    }

    /**
     * Fills the highlight bar at selectedRow's offset from y, moved 10 px left to start under the
     * row's leading edge.
     */
    public void drawDivider(Painter g, int x, int y, int width) {
        x -= 10;
        g.setColor(-4147789);
        g.fillRect(x + this.padding / 2, y + this.selectedRow * this.extraSpace, width - this.padding / 2, this.extraSpace);
    }

    public void paintRow(Painter g, ScreenItem item, int x, int y, int index, int width) {
    }

    public void onActivate() {
        this.scroll.update();
        if (this.parentScreen != null) {
            this.parentScreen.onActivate();
        }
        // The cooldown is paused while the soft keyboard or a dialog is showing.
        if (!GameState.softKeyboard.visible && GameState.activeDialog == null && this.cooldown > 0) {
            --this.cooldown;
        }
    }

    /**
     * Directions 0 and 2 move focus between the bottom buttons, directions 1 and 3 move the list
     * row, and key 5 clicks the focused button.
     */
    public void handleKeys() {
        if (this.widgets != null) {
            int widgetCount = this.widgets.size();
            if (GameState.keyNavigation() && widgetCount > 0) {
                int prevFocus = this.focusIndex;
                if (GameState.isDirectionPressed(0)) {
                    --this.focusIndex;
                    GameState.consumeDirection(0);
                } else if (GameState.isDirectionPressed(2)) {
                    ++this.focusIndex;
                    GameState.consumeDirection(2);
                }
                this.focusIndex = Draw.wrapIndex(this.focusIndex, widgetCount - 1, false);
                // Hover flags are rewritten only when focus moves, leaving just the focused widget
                // hovered.
                if (prevFocus != this.focusIndex && GameState.keyNavigation()) {
                    for (int i = 0; i < widgetCount; ++i) {
                        Actor3 widget = (Actor3) this.widgets.get(i);
                        if (i == this.focusIndex) {
                            widget.hovered = true;
                        } else {
                            widget.hovered = false;
                        }
                    }
                }
            }
        }

        boolean changed = false;
        if (GameState.isDirectionPressed(1)) {
            --this.selectedRow;
            GameState.consumeDirection(1);
            changed = true;
        } else if (GameState.isDirectionPressed(3)) {
            ++this.selectedRow;
            GameState.consumeDirection(3);
            changed = true;
        }
        if (changed) {
            this.selectedRow = Draw.wrapIndex(this.selectedRow, this.entries.size() - 1, false);
            // Scrolls to centre the selected row, e.g. row 4 with extraSpace 34 and listHeight 200
            // gives 170 - 100 = 70.
            this.scroll.scrollTo((this.selectedRow + 1) * this.extraSpace - this.listHeight / 2);
        }

        if (GameState.keys[5]) {
            GameState.consumeKey(5);
            if (this.widgets != null && this.focusIndex < this.widgets.size()) {
                Actor3 btn = (Actor3) this.widgets.get(this.focusIndex);
                btn.onClick();
            }
        }
        this.handleSoftKeys();
    }

    public void handlePointerInput() {
        this.scroll.handlePointer();
        super.handlePointerInput();
        if (this.widgets != null) {
            for (int idx = 0; idx < this.widgets.size(); ++idx) {
                ((Actor3) this.widgets.get(idx)).updateInput();
            }
        }

        if (GameState.pointerPressed && this.entries.size() > 0 && GameState.isPointerInside(this.originX, this.originY + GameState.titleBarHeight, this.width, this.listHeight)) {
            GameState.pointerPressed = false;

            // The position is measured from the first row's top, which is 10 px below the title
            // bar, plus the scroll offset. For example, originY 20, title 30, pointerY 130 and
            // offset 40 give 110, which is row 3 with extraSpace 34.
            int clickOffset = GameState.pointerY - (this.originY + GameState.titleBarHeight + 10) + this.scroll.offset;
            int row = clickOffset / this.extraSpace;
            if (row >= 0 && row < this.entries.size()) {
                if (!this.allowDrag) {
                    this.selectedRow = row;
                    this.onConfirm();
                    this.cooldown = 5;
                } else {
                    int rowRight = this.originX + 30 + (this.width - 60);
                    // With allowDrag, a tap within 15 px of a row's right edge calls onRowAction
                    // instead of selecting it. Row 0 never takes this path.
                    if (GameState.pointerX < rowRight + 15 && GameState.pointerX > rowRight - 15 && row > 0) {
                        ScreenItem item = (ScreenItem) this.entries.get(row);
                        this.onRowAction(item);
                        return;
                    }

                    this.selectedRow = row;
                    this.onConfirm();
                    this.cooldown = 5;
                }
            }
        }
    }

    /**
     * Rebuilds the scroll area, then, outside touch mode only, marks an empty list with -1 and
     * sends an out-of-range row back to 0.
     */
    public final void clampSelection() {
        this.updateScrollArea();
        if (!GameState.touchMode) {
            if (this.entries.size() == 0) {
                this.selectedRow = -1;
            }

            if (this.selectedRow >= this.entries.size()) {
                this.selectedRow = 0;
            }
        }
    }

    public void onConfirm() {
    }

    public void onClose() {
    }

    public void onRowAction(ScreenItem item) {
    }

    /**
     * Opens a clip and a translation and leaves both open, so the caller draws its scrolled
     * content and then calls Painter.endClip and endTranslate.
     */
    public final void paintBottom(Painter g) {
        GameState.resetClip(g);
        g.setClip(this.originX, this.originY + this.bottomY - 1, this.width, this.listHeight - this.padding);
        Painter.beginClip();
        Painter.beginTranslate();
        g.translate(0, -this.scroll.offset);
    }
}
