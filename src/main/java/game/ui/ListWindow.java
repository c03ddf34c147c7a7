/*
 * Base screen for a centred list window: it paints the screen beneath it, a framed caption, a
 * clipped and scrolled column of Message rows, and a row of control widgets, and routes keys and
 * taps to overridable hooks. Subclasses draw rows through drawRow and react through onOpen,
 * onItemChosen, onCancel and onRowSelected. enterFrom runs onOpen and then refreshSelection, which
 * rebuilds the scroll bar from rows.size(), so rows changed later need updateScrollArea. Two
 * cursors are kept apart: focusIndex over the controls and selectedRow over the rows.
 */
package game.ui;

public class ListWindow extends ButtonBar {
    public String title = "";
    public int listHeight = 0;
    public ObjectList controls = new ObjectList();
    public ScrollBar2 scroll;
    public Message selectedEntry;
    /**
     * Set to 5 on each row tap and counted down in onEnter; the row highlight shows while it is
     * positive.
     */
    private int pressTimer = 0;
    public int padding = 5;
    public int selectedRow = 0;
    public int focusIndex;
    public ObjectList rows;
    public String caption = "";
    public Widget backButton;
    public Widget confirmButton;
    public Widget actionButton;
    public Widget cancelButton;
    public Widget helpButton;
    public Widget closeButton;
    public Widget sliderButton;
    /**
     * Top of the clip area used by drawClipped, relative to y.
     */
    public int clipY;
    /**
     * While true, paint shows a spinner in place of the rows.
     */
    public boolean busy = false;
    /**
     * Turns on the right-end tap shortcut in handleTouch.
     */
    public boolean touchMode = false;
    /**
     * Screen y of row 0 before scrolling, recorded on each paint that has rows.
     */
    public int firstRowY;

    public ListWindow(byte type, ObjectList rows, String caption, int maxWidth, int maxHeight) {
        super(type);
        this.rows = rows;
        title = Strings.defaultTitle;
        this.caption = caption;
        // Width is the canvas minus 30 px, capped at maxWidth; height is capped to fit below the
        // header. A 240 px canvas with maxWidth 300 gives width 210 and x = centerX - 105.
        width = GameCanvas.width - 30;
        spacing = 34;
        if (width > maxWidth) {
            width = maxWidth;
        }

        height = maxHeight;
        if (height > GameCanvas.height - GameState.headerHeight) {
            height = GameCanvas.height - GameState.headerHeight;
        }

        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2;
        // The list area is the height minus the header, a 10 px gap and Widget.minWidth.
        listHeight = height - GameState.headerHeight - 10 - Widget.minWidth;
        backButton = new Widget(Strings.backLabel, 0, 0, this);
        confirmButton = new Widget(Strings.confirmLabel, 2, 0, this);
        closeButton = new Widget(Strings.closeLabel, -1, 0, this);
        sliderButton = new Widget(Strings.sliderLabel, 100, 0, this);
        controls.clear();
        controls.add(backButton);
        // In compact mode confirm sits in the header as rightButton and stays out of controls, so
        // only back takes key focus.
        if (GameState.compact) {
            confirmButton.place(x + 20 + width - 40, y + GameState.headerHeight / 2 - 2 + 8, InventoryPanel.headerSlot, "");
            rightButton = confirmButton;
        } else {
            controls.add(confirmButton);
        }

        focusIndex = 0;
        scroll = new ScrollBar2();
        layoutButtons(0, controls);
        actionButton = new Widget(Strings.actionLabel, 4, 0, this);
        cancelButton = new Widget(Strings.cancelLabel, 5, 0, this);
        helpButton = new Widget(Strings.helpLabel, 6, 0, this);
        secondaryButton = confirmButton;
        primaryButton = sliderButton;
        tertiaryButton = backButton;
    }

    /**
     * Codes come from the widgets built in the constructor: -1 close, 0 back, 2 confirm, 4 action,
     * 5 cancel, 6 help, 100 slider, and 1 also counts as a choice. The entry-based cases do
     * nothing when no entry is selected.
     */
    public void onPress(int action, int value) {
        switch (action) {
            case -1:
                if (selectedEntry != null) {
                    NetworkClient.getInstance().sendRequest(selectedEntry.messageId);
                }
                break;
            case 0:
                onCancel();
                break;
            case 1:
                onItemChosen();
                break;
            case 2:
                // Confirm returns to the previous screen, or to the world when there is none.
                if (previous != null) {
                    previous.enterFrom(previous.previous);
                } else {
                    GameState.world.enter();
                }
                break;
            case 4:
                if (selectedEntry != null) {
                    WorldScene world = GameState.world;
                    WorldScene.findActorById(selectedEntry.title);
                }
                break;
            case 5:
                if (selectedEntry != null) {
                    GameState.dialogScreen.open(selectedEntry.title, "", "", (byte) 0, true);
                    GameState.dialogScreen.enterFrom(GameState.world);
                }
                break;
            case 6:
                if (selectedEntry != null) {
                    NetworkClient.getInstance().sendRequest((byte) 0, selectedEntry.messageId);
                }
                break;
            case 100:
                onItemChosen();
        }
    }

    public void updateScrollArea() {
        // Content beyond the visible list: 10 rows at spacing 34 with listHeight 200 and padding 5
        // give 340 - 200 + 10 = 150.
        int contentHeight = rows.size() * spacing - listHeight + (padding << 1);
        scroll = new ScrollBar2(x, y + GameState.headerHeight, width, listHeight, contentHeight, true);
    }

    public final void enterFrom(BaseScreen from) {
        super.enterFrom(from);
        onOpen();
        refreshSelection();
    }

    public void onOpen() {
    }

    /**
     * Paints the previous screen first, then draws nothing more while the dialog screen is
     * current.
     */
    public void paint(DrawContext gfx) {
        if (previous != null) {
            previous.paint(gfx);
        }

        if (GameState.currentScreen != GameState.dialogScreen) {
            GameState.drawHud(gfx);
            drawFrame(gfx);
            gfx.setClipRect(x, y + GameState.headerHeight + padding, width - 30, listHeight - padding);
            DrawContext.flushFrame();
            int headerOffset = GameState.headerHeight;
            DrawContext.beginFrame();
            gfx.translate(0, -scroll.offset);
            int rowX = x + 30;
            int rowY = y + GameState.headerHeight + 10;
            if (busy) {
                MsgDialog.spinnerSprite.draw(GameState.frameTick / 6 % MsgDialog.spinnerSprite.frameTotal, x + width / 2, rowY + spacing, 0, 3, gfx);
            } else if (rows.size() == 0) {
                Fonts.centered.draw(gfx, title, x + width / 2, y + height / 2, 2);
            } else {
                // The highlight shows only during key navigation or while pressTimer runs after a
                // tap, and never when selectedRow is -1.
                if (selectedRow >= 0 && (GameState.isNavigating() || pressTimer > 0)) {
                    drawRowHighlight(gfx, rowX, rowY - 2, width - 40);
                }

                for (int index = 0; index < rows.size(); index++) {
                    Message entry = (Message) rows.get(index);
                    if (index == 0) {
                        firstRowY = rowY;
                    }

                    drawRow(gfx, entry, rowX, rowY, index, width - 60);
                    rowY += spacing;
                }
            }

            DrawContext.endFrame();
            DrawContext.resetFrame();
            // Controls are drawn after the frame is closed, so they do not scroll or clip with the
            // rows.
            GameState.drawHud(gfx);
            if (controls != null) {
                for (int index = 0; index < controls.size(); index++) {
                    Widget button;
                    (button = (Widget) controls.get(index)).draw(gfx, button.x, button.y);
                }
            }

            if (rightButton != null) {
                rightButton.draw(gfx, rightButton.x, rightButton.y);
            }

        }
    }

    public void drawFrame(DrawContext gfx) {
        drawPanel(gfx, x, y, width, height);
        gfx.setColor(-805042);
        gfx.fillRoundRect(x + 20, y + GameState.headerHeight / 2 - 2, width - 40, 16);
        Fonts.title.draw(gfx, caption, x + width / 2, y + GameState.headerHeight / 2, 2);
    }

    /**
     * Opens the same clipped, scroll-translated frame as paint but at clipY; the caller must close
     * it with endFrame and resetFrame.
     */
    public final void drawClipped(DrawContext gfx) {
        GameState.drawHud(gfx);
        gfx.setClipRect(x, y + clipY - 1, width, listHeight - padding);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        gfx.translate(0, -scroll.offset);
    }

    public void drawRowHighlight(DrawContext gfx, int rowX, int rowY, int rowWidth) {
        rowX -= 10;
        gfx.setColor(-4147789);
        // rowY already carries paint's 2 px lift, so the band covers row selectedRow in scrolled
        // coordinates, starting 10 px left of the row text.
        gfx.fillRect(rowX + padding / 2, rowY + selectedRow * spacing, rowWidth - padding / 2, spacing);
    }

    public void drawRow(DrawContext gfx, Message entry, int rowX, int rowY, int index, int rowWidth) {
    }

    /**
     * Keys 0 and 2 move focus among the controls, keys 1 and 3 move selectedRow, key 5 activates
     * the focused control, and soft keys are handled last.
     */
    public void handleKeys() {
        if (controls != null) {
            int count = controls.size();
            if (GameState.isNavigating() && count > 0) {
                int oldIndex = focusIndex;
                if (GameState.keyPressed(0)) {
                    --focusIndex;
                    GameState.clearKey(0);
                } else if (GameState.keyPressed(2)) {
                    ++focusIndex;
                    GameState.clearKey(2);
                }

                focusIndex = UiFrames.clampIndex(focusIndex, count - 1, false);
                // Marks only the focused widget as hovered.
                if (oldIndex != focusIndex && GameState.isNavigating()) {
                    for (oldIndex = 0; oldIndex < count; ++oldIndex) {
                        Widget widget = (Widget) controls.get(oldIndex);
                        if (oldIndex == focusIndex) {
                            widget.hovered = true;
                        } else {
                            widget.hovered = false;
                        }
                    }
                }
            }
        }

        boolean moved = false;
        if (GameState.keyPressed(1)) {
            --selectedRow;
            GameState.clearKey(1);
            moved = true;
        } else if (GameState.keyPressed(3)) {
            ++selectedRow;
            GameState.clearKey(3);
            moved = true;
        }

        if (moved) {
            selectedRow = UiFrames.clampIndex(selectedRow, rows.size() - 1, false);
            // Keeps the row near mid-list: row 4 with spacing 34 and listHeight 200 scrolls to 5 *
            // 34 - 100 = 70.
            scroll.scrollTo((selectedRow + 1) * spacing - listHeight / 2);
        }

        if (GameState.keyDown[5]) {
            GameState.consumeKey(5);
            if (controls != null && focusIndex < controls.size()) {
                ((Widget) controls.get(focusIndex)).activate();
            }
        }

        handleSoftKeys();
    }

    public void handleTouch() {
        scroll.update();
        super.handleTouch();
        if (controls != null) {
            for (int index = 0; index < controls.size(); ++index) {
                ((Widget) controls.get(index)).updateHover();
            }
        }

        if (GameState.pointerPressed && rows.size() > 0 && GameState.pointerInRect(x, y + GameState.headerHeight, width, listHeight)) {
            GameState.pointerPressed = false;
            int index;
            // The row comes from the touch y plus the scroll offset: a touch 100 px below the list
            // top with offset 36 and spacing 34 picks row 4.
            if ((index = (GameState.pointerY - (y + GameState.headerHeight) + scroll.offset) / spacing) >= 0 && index < rows.size()) {
                if (touchMode) {
                    // A tap near the right end of a row (not the first) selects that entry directly
                    if (GameState.pointerX < x + 30 + (width - 60) + 15 && GameState.pointerX > x + 30 + (width - 60) - 15 && index > 0) {
                        Message entry = (Message) rows.get(index);
                        onRowSelected(entry);
                        return;
                    }

                    selectedRow = index;
                    onItemChosen();
                    pressTimer = 5;
                } else {
                    selectedRow = index;
                    onItemChosen();
                    pressTimer = 5;
                }
            }
        }

    }

    public void onItemChosen() {
    }

    public void onCancel() {
    }

    public void onRowSelected(Message entry) {
    }

    public void onEnter() {
        scroll.reset();
        if (previous != null) {
            previous.onEnter();
        }

        // pressTimer only counts down while the pointer is up and no dialog is open, so the
        // highlight outlasts a held press.
        if (!GameState.inputState.pressed && GameState.activeDialog == null && pressTimer > 0) {
            --pressTimer;
        }

    }

    /**
     * Rebuilds the scroll area; outside compact mode an empty list sets selectedRow to -1 and an
     * out-of-range row falls back to 0.
     */
    public final void refreshSelection() {
        updateScrollArea();
        if (!GameState.compact) {
            if (rows.size() == 0) {
                selectedRow = -1;
            }

            if (selectedRow >= rows.size()) {
                selectedRow = 0;
            }
        }

    }
}
