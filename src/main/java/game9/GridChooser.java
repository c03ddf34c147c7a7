/*
 * Shows a dialog of numbered option cells, at most five to a row, colours each number from a byte
 * state per option, and sends the chosen index to the server. setup must run first: it sizes the
 * grid from the option count, builds the scroll bar and buttons, and sets where the cursor starts.
 * Keys and presses move the cursor. Key 5, the OK button or a tap on a cell sends either a choice
 * or an item action, depending on mode, and then closes the menu. paint shifts the cells up by the
 * scroll bar's offset, and handlePointer adds the same offset back when it maps a press to a cell.
 */
package game9;

/// Grid-based choice selector screen.
/// Displays a grid of numbered options for the player to pick.
public final class GridChooser extends MsgDialog {

    private byte[] data;
    private int columns = 0;
    private int rowHeight, cellSize, barWidth;
    private MapActor okButton;
    private byte mode = 0;
    private int autoSelectTimer = 0;

    /// Sets up the grid with the given options.
    /// @param values the state of each option, which sets the colour of its number
    /// @param modeVal dialog mode (0 sends a choice, 1 sends an item action)
    public final void setup(byte[] values, byte modeVal) {
        data = values;
        mode = modeVal;
        title = Strings.chooseTitle;
        if (modeVal == 1) title = Strings.chooseTitleAlt;
        font = Fonts.defaultFont;
        reset();
        currentWidth = 5;
        lineHeight = rowHeight = 30;
        cellSize = 24;
        barWidth = 120;
        columns = 5;
        // Fewer than five options shrink the row. setup needs at least one option, because zero
        // columns would make the row count below divide by zero.
        if (columns > values.length) columns = values.length;
        scrollBar = new ScrollBar2(super.dialogX, dialogY, dialogWidth, dialogHeight, 0, true);
        dialogWidth = columns * lineHeight;
        if (dialogWidth < 120) dialogWidth = 120;
        if (barWidth > dialogWidth - 20) barWidth = dialogWidth - 20;
        maxWidth = dialogWidth;
        super.dialogX = GameCanvas.centerX - dialogWidth / 2;
        // Rows round up: 12 options in 5 columns give (11 / 5 + 1) = 3 rows, 90 pixels tall.
        dialogHeight = ((values.length - 1) / columns + 1) * rowHeight;
        okButton = new MapActor(Strings.okText, 0, this);
        defaultItem = new MapActor(Strings.backText, 1, this);
        int fullHeight;
        // A taller grid gets a 140-pixel viewport and a scroll bar whose range is the overflow.
        // For example, 27 options make 6 rows, or 180 pixels, so the range is 40.
        if (dialogHeight > 140) {
            fullHeight = dialogHeight;
            dialogHeight = 140;
            dialogY = GameCanvas.centerY - dialogHeight / 2 - 5;
            scrollBar = new ScrollBar2(super.dialogX, dialogY, dialogWidth, dialogHeight, fullHeight - dialogHeight, true);
        } else {
            dialogY = GameCanvas.centerY - dialogHeight / 2 - 5;
        }
        if (! GameState.touchMode) {
            rightButton = defaultItem;
            leftButton = okButton;
        } else {
            // cursor holds the selected cell index. In compact mode nothing is selected (-1),
            // except on first run, when cell 0 is.
            cursor = GameState.isKeypadMode() ? 0 : -1;
            defaultItem.setPosition(super.dialogX + maxWidth / 2 + barWidth / 2, dialogY - 20 + 8, ItemMenu2.headerStyle, "");
        }
        optionButton = defaultItem;
        confirmButton = okButton;
        // Clears the press that opened the dialog so that it is not read as a press on a cell.
        GameState.pointerPressed = false;
    }

    /// Handles menu actions for the grid chooser.
    public final void onPointerPress(int itemId, int value) {
        switch (itemId) {
            // okButton
            case 0:
                if (cursor >= 0 && cursor < data.length) {
                    if (mode == 0) {
                        Network.getInstance().sendChoice((byte) cursor);
                    } else if (mode == 1) {
                        byte itemIdx = -1;
                        // The item index comes from the hover slot of the menu's top panel only
                        // when the menu screen is current. Otherwise -1 is sent.
                        if (GameState.currentScreen == GameState.menuScreen) {
                            ItemMenu2 choosePanel = (ItemMenu2) GameState.menuScreen.panels.get(GameState.menuScreen.layer);
                            itemIdx = (byte) choosePanel.hoverSlot;
                        }
                        Network.getInstance().sendAction((byte) 1, itemIdx, (short) cursor, (byte) 0, (short) 1);
                    }
                }
                // The menu closes whether or not a valid cell was selected.
                GameState.closeMenu();
                break;
            // defaultItem
            case 1:
                GameState.closeMenu();
                break;
            default:
                break;
        }
        super.onPointerPress(itemId, value);
    }

    public final void paint(ScreenGraphics g) {
        GameState.resetClip(g);

        // grid origin
        int baseY = dialogY + 4;
        int baseX = super.dialogX + 4;

        // background frame
        HudPanel.drawPanelFrame(g, super.dialogX - 5, dialogY - 32, maxWidth + 10, dialogHeight + 44, 0);

        // title badge background
        g.setColor(-805042);
        g.fillRoundRect(super.dialogX + maxWidth / 2 - barWidth / 2, dialogY - 20, barWidth, 16);
        HudPanel.drawOutlinedText(g, title, super.dialogX + maxWidth / 2, dialogY - 18, 2, 6, 5);

        g.setClip(GameCanvas.centerX - maxWidth / 2, dialogY, maxWidth, dialogHeight);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        // shift the grid by the scroll offset
        g.translate(0, -scrollBar.offset);

        // each option is a numbered box with tinted text
        for (int index = 0; index < data.length; index++) {
            // An index maps to column index % columns and row index / columns, with each step 30
            // pixels. Index 7 in 5 columns sits at baseX + 60, baseY + 30.
            HudPanel.drawBox(g, baseX + index % columns * lineHeight, baseY + index / columns * rowHeight, cellSize, cellSize, cursor == index ? 1 : 0);

            // text color varies by option value
            byte tone = 1;
            // States other than 1, 2 and 3 keep tone 1.
            if (data[index] == 1) tone = 3;
            else if (data[index] == 2) tone = 6;
            else if (data[index] == 3) tone = 2;

            // draw the option number
            HudPanel.drawOutlinedText(g, new StringBuffer().append("").append(index + 1).toString(),
                baseX + index % columns * lineHeight + cellSize / 2,
                baseY + index / columns * rowHeight + GameState.fontHeight / 2, 2, tone, 7);
        }

        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        GameState.resetClip(g);
        super.paintButtons(g);
        if (GameState.touchMode) {
            defaultItem.paint(g, defaultItem.posX, defaultItem.posY);
        }
    }

    public final void onUpdate() {
        scrollBar.update();
        handleKeys();
        handlePointer();
        if (autoSelectTimer > 0) {
            // A touch press highlights a cell for 10 updates. When the count reaches zero in touch
            // mode, the highlight is removed.
            if (--autoSelectTimer == 0 && GameState.touchMode) {
                cursor = -1;
            }
        }
    }

    public final void handleKeys() {
        // keys 0-3: left, up, right, down; key 5 confirms
        boolean act = false;
        if (GameState.isKeyPressed(2)) {
            cursor++;
            GameState.consumeKey(2);
            act = true;
        } else if (GameState.isKeyPressed(0)) {
            cursor--;
            GameState.consumeKey(0);
            act = true;
        } else if (GameState.isKeyPressed(3)) {
            cursor += columns;
            GameState.consumeKey(3);
            act = true;
        } else if (GameState.isKeyPressed(1)) {
            cursor -= columns;
            GameState.consumeKey(1);
            act = true;
        } else if (GameState.keyPressed[5]) {
            okButton.activate();
            GameState.releaseKey(5);
        }
        if (act) {
            // The moved cursor goes through HudPanel.clamp with data.length - 1 as its upper
            // bound. The view then scrolls so that the cursor's row sits mid-viewport: with a
            // 140-pixel viewport, cursor 17 in 5 columns is row 3, so the target is 90 - 70 = 20.
            cursor = HudPanel.clamp(cursor, data.length - 1, true);
            scrollBar.scrollTo(cursor / columns * rowHeight - dialogHeight / 2);
        }
        super.handleKeys();
    }

    public final void handlePointer() {
        defaultItem.updateTouch();
        int hit;
        if (GameState.pointerPressed && GameState.isPointerIn(super.dialogX, dialogY, dialogWidth, dialogHeight)) {
            // The cell is the column from x plus the scroll-adjusted row from y times columns. A
            // press offset of (65, 40) with scroll offset 20 gives 2 + 2 * 5 = 12.
            hit = (GameState.pointerX - super.dialogX) / lineHeight
                + (GameState.pointerY - dialogY + scrollBar.offset) / rowHeight * columns;
            if (hit >= 0 && hit < data.length) {
                cursor = hit;
                autoSelectTimer = 10;
            }
        }
        // A cancelled press drops both the highlight and its timer.
        if (GameState.pointerCancelled) {
            autoSelectTimer = 0;
            cursor = -1;
        }
        if (GameState.isTappedIn(super.dialogX, dialogY, dialogWidth, dialogHeight)) {
            if ((hit = (GameState.pointerX - super.dialogX) / lineHeight
                    + (GameState.pointerY - dialogY + scrollBar.offset) / rowHeight * columns) >= 0 && hit < data.length) {
                // A tap on a valid cell confirms it at once, taking the same path as the OK
                // button.
                okButton.activate();
            }
            GameState.pointerPressed = false;
        }
        scrollBar.handlePointer();
        super.handlePointer();
    }
}
