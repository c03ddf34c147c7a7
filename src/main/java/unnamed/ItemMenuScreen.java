/*
 * Dialog whose state flows into PlayerUnit fields only when the confirm button fires command 9,
 * handled by handleMessage. init must run first: it builds the static toggle list from
 * PlayerUnit.skillDefs and sizes the panel from the entry count. paint and handleTouch each
 * recompute the same row geometry. focusIndex (0 to 3) picks the row that key input acts on.
 * selectedItems is static, so it outlives a single dialog until clears resets it.
 */
package unnamed;

// Dialog that edits the PlayerUnit mode settings: a mode selector (row 0), a list of toggles
// built from PlayerUnit.skillDefs (row 1), an on/off option (row 2) and a confirm button (row 3).
public final class ItemMenuScreen extends Animations {
    // Selected entry of Strings.statusNames (row 0).
    private int tabIndex;

    // On/off option of row 2, stored in PlayerUnit.flag.
    private int viewMode;

    // Toggle list: each element is [typeId, enabled (0 = off, 1 = on)].
    public static short[][] selectedItems;

    // Row height in pixels.
    private int rowHeight;

    // Pixel width of Strings.statusLabel.
    private int labelWidth;

    // Pixel width of Strings.valueLabel.
    private int valueWidth;

    // Selected entry of the toggle list (row 1).
    private int cursorIndex;

    // Confirm button.
    private MenuButton actionButton;

    /**
     * Command 9 is the action id given to the confirm button in init.
     */
    public final void handleMessage(int command, int targetId) {
        switch (command) {
            case 9:
                // Apply the settings and close.
                showDetail = true;
                // Mode 0 sets targetMode 1 and moves a current mode 2 to 1. Mode 1 does the
                // reverse. Any other mode sets both fields to −1.
                if (tabIndex == 0) {
                    PlayerUnit.targetMode = 1;
                    if (PlayerUnit.mode == 2)
                        PlayerUnit.mode = 1;
                } else if (tabIndex == 1) {
                    PlayerUnit.targetMode = 2;
                    if (PlayerUnit.mode == 1)
                        PlayerUnit.mode = 2;
                } else {
                    PlayerUnit.targetMode = -1;
                    PlayerUnit.mode = -1;
                }
                // Auto mode is on if any toggle is enabled.
                if (ItemMenuScreen.selectedItems != null) {
                    // autoMode is recomputed only when a toggle list exists; with no list, it
                    // keeps its previous value.
                    PlayerUnit.autoMode = 0;
                    for (int i = 0; i < ItemMenuScreen.selectedItems.length; i++) {
                        if (ItemMenuScreen.selectedItems[i][1] == 1)
                            PlayerUnit.autoMode = 1;
                    }
                }
                // viewMode is 0 or 1, so the byte cast loses nothing.
                PlayerUnit.flag = (byte) viewMode;
                ActionQueue queue = GameState2.actionQueue;
                queue.scrollToSelected();
                break;
        }
    }

    /**
     * Sets up the confirm button, panel size and toggle list.
     */
    public final void init() {
        InfoCard card2;
        font = Font.uiFont;
        resetLayout();
        this.children = new ObjectList();

        // Create the confirm button:
        this.actionButton = new MenuButton(Strings.menuLabel, 9, this);
        this.children.add(this.actionButton);

        // Width = min(screen width, 180 pixels).
        this.panelWidth = GameCanvas.width;
        // On a 240-pixel screen the width becomes 180; on a 160-pixel screen it stays 160.
        if (this.panelWidth > 180)
            this.panelWidth = 180;
        this.baseWidth = this.panelWidth;
        // Bar width = 5 pixels.
        this.barWidth = 5;
        // Row height = 28 pixels.
        this.rowHeight = 28;
        // Cell size = 24 pixels.
        this.cellSize = 24;

        // Height = 160 pixels.
        this.panelHeight = 160;
        // Collect the type ids of owned entries of category 2:
        int counter = 0;
        short[] newItems = new short[10];
        for (int i = 0; i < PlayerUnit.skillDefs.size(); i++) {
            card2 = (InfoCard) PlayerUnit.skillDefs.get(i);
            // Only entries with a non-negative owner and category 2 go into the list.
            if (card2.owner >= 0 && card2.category == 2) {
                newItems[counter] = card2.typeId;
                counter++;
            }
        }
        // Build the toggle list, every entry enabled:
        if (counter > 0) {
            // When no entry qualifies, selectedItems is not touched here, so it keeps whatever
            // value it already had.
            selectedItems = new short[counter][];
            for (int i = 0; i < selectedItems.length; i++) {
                selectedItems[i] = new short[2];
                selectedItems[i][0] = newItems[i];
                selectedItems[i][1] = 1;
            }
        }
        // More than three entries need a second row:
        if (counter > 3) {
            // For example, 4 entries give 160 + 28 = 188 pixels.
            this.panelHeight += this.rowHeight;
        }
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        // Centred, then raised 5 pixels.
        this.panelY = GameCanvas.centerY - this.panelHeight / 2 - 5;
        this.cursorIndex = 0;
        // The check box starts from the stored flag, so it shows the current setting.
        this.viewMode = PlayerUnit.flag;

        // Compute label widths:
        this.labelWidth = font.stringWidth(Strings.statusLabel);
        this.valueWidth = font.stringWidth(Strings.valueLabel);

        setSelection(-2, false);
    }

    public final void paint(Graphics2 g) {
        GameState2.beginRender(g);

        // Despite its name, vbarX holds the y of the row being drawn and moves down as rows are
        // painted.
        int vbarX = this.panelY; // current row y
        int titleX = this.panelX + 15; // text x start
        int baseX = GameCanvas.centerX - this.barWidth / 2;
        // A vertical bar barWidth wide, centred on the screen, spanning the panel height.
        InterfaceRenderer.drawScrollBar(g, baseX, vbarX, this.barWidth, this.panelHeight, 0);

        g.setClip(GameCanvas.centerX - this.barWidth / 2, 0, this.barWidth, GameCanvas.height);
        Graphics2.saveState();
        int tempX = GameCanvas.centerX;
        tempX = GameCanvas.height;
        Graphics2.restoreState();

        vbarX += 12;

        g.setColor(-805042);
        // A 16-pixel band behind the section title.
        g.fillBox(this.panelX + 10, vbarX, this.panelWidth - 20, 16);
        vbarX += 3;
        InterfaceRenderer.drawOutlinedText(g, Strings.sectionTitle, this.panelX + this.panelWidth / 2, vbarX, 2,
                6, 5);

        // Number of extra toggle rows:
        int value = 0;
        if (selectedItems == null)
            value = 0;
        else
            value = (selectedItems.length - 1) / 3;
        vbarX += this.rowHeight;
        // Highlight the focused row:
        if (GameState2.isTouchMode() && this.focusIndex < 3) {
            int x3 = this.rowHeight;
            // The highlight starts a quarter row above the text baseline of the focused row.
            int highlight_y = vbarX - this.rowHeight / 4 - 1 + this.focusIndex * this.rowHeight;
            if (this.focusIndex == 1) {
                // The toggle list spans all its rows.
                x3 = this.rowHeight * (value + 1);
            }
            if (this.focusIndex == 2) {
                // Row 2 sits below all toggle rows.
                highlight_y = vbarX - this.rowHeight / 4 - 1 + (this.focusIndex + value) * this.rowHeight;
            }
            drawHighlight(g, this.panelX, highlight_y, this.panelWidth, x3);
        }

        int marginX = titleX + 5;

        // Row 0: mode selector.
        Font.labelFont.drawText(g, Strings.statusLabel, titleX, vbarX, 0);
        InterfaceRenderer.drawShadowText(g, " " + Strings.statusNames[this.tabIndex], titleX + this.labelWidth,
                vbarX);
        vbarX += this.rowHeight;
        // Row 1: toggle list.
        Font.labelFont.drawText(g, Strings.valueLabel, titleX, vbarX, 0);
        if (selectedItems == null) {
            this.valueFont.drawText(g, " " + Strings.emptyValue, titleX + this.valueWidth, vbarX, 0);
        } else {
            for (int i = 0; i < selectedItems.length; i++) {
                InfoCard card1 = InfoCard.findById(selectedItems[i][0]);
                // Icon position, three per row:
                int import_x = titleX + this.valueWidth + this.cellSize / 2 + (this.cellSize + 8) * (i % 3);
                int import_y = vbarX + this.cellSize / 4 + i / 3 * this.rowHeight;
                // Frame the selected icon:
                if (this.focusIndex == 1 && this.cursorIndex == i) {
                    // A white frame, then a black frame one pixel inside it, around the cursor's
                    // icon.
                    g.setColor(-1);
                    g.drawRect(import_x - this.rowHeight / 2 - 1,
                            import_y - this.rowHeight / 2 - 1,
                            this.rowHeight + 1, this.rowHeight);
                    g.setColor(0);
                    g.drawRect(import_x - this.rowHeight / 2,
                            import_y - this.rowHeight / 2,
                            this.rowHeight - 2 + 1, this.rowHeight - 2);
                }
                InfoCard.drawIcon(g, import_x, import_y, card1.spriteId, card1.frameIndex);
                if (selectedItems[i][1] == 0)
                    // Disabled entry: draw the off mark.
                    InterfaceRenderer.anim19.drawFrame(0, import_x, import_y, 0, 3, g);
            }
        }
        // Skip past every toggle row before drawing row 2.
        vbarX += this.rowHeight * (value + 1);

        // Row 2: on/off option with check box.
        g.drawSprite(InterfaceRenderer.uiSprite18, marginX, vbarX + 5, 3);
        if (this.viewMode == 1) {
            // Check frame drawn only when the option is on.
            InterfaceRenderer.anim09.drawFrame(2, marginX, vbarX + 5, 0, 3, g);
        }
        Font.labelFont.drawText(g, Strings.hintText, marginX + 10, vbarX, 0);

        drawFooter(g);

        // Render menu buttons:
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                MenuButton b = (MenuButton) this.children.get(i);
                b.drawAt(g, b.x, b.y);
            }
        }
        Graphics2.popClip();
    }

    public final void drawHighlight(Graphics2 g, int x, int y, int width, int height) {
        g.setColor(-2458);
        g.fillRect(x + inset, y, width - (inset << 1), height);
    }

    /**
     * Once the confirm command has set showDetail, updates go to updateDetail and input is no
     * longer read.
     */
    public final void update() {
        beginFrame();
        if (showDetail) {
            updateDetail();
        } else {
            refreshState();
            if (GameState2.isTouchMode()) {
                // Key handling runs only when isTouchMode returns true.
                handleInput();
            }
            handleTouch();
            if (GameState2.isTouchMode()) {
                // Row 3 focuses the confirm button.
                if (this.focusIndex == 3) {
                    this.actionButton.hovered = true;
                    return;
                }
                this.actionButton.hovered = false;
            }

        }
    }

    public final void handleInput() {

        // Up/down moves the focus between rows:
        if (GameState2.isKeyPressed(1)) {
            // Focus is clamped to rows 0 to 3 and does not wrap.
            if (this.focusIndex > 0) {
                this.focusIndex--;
            }
            GameState2.consumeKey(1);

        } else if (GameState2.isKeyPressed(3)) {
            if (this.focusIndex < 3) {
                this.focusIndex++;
            }
            GameState2.consumeKey(3);
        } else {
            if (GameState2.isKeyPressed(0)) {
                // Left:
                changeSelection(-1);
                GameState2.consumeKey(0);
            } else if (GameState2.isKeyPressed(2)) {
                // Right:
                changeSelection(1);
                GameState2.consumeKey(2);
            } else if (GameState2.keyDown[5]) {
                // Fire:
                GameState2.releaseKey(5);

                if (this.focusIndex == 1) {
                    // Toggle the selected entry:
                    if (selectedItems != null) {
                        // Fire on row 1 flips the entry under the cursor between 0 and 1.
                        if (selectedItems[this.cursorIndex][1] == 0) {
                            selectedItems[this.cursorIndex][1] = 1;
                        } else {
                            selectedItems[this.cursorIndex][1] = 0;
                        }
                        InfoCard info = InfoCard.findById(selectedItems[this.cursorIndex][0]);
                        if (info != null)
                            showMessage(Strings.statusTexts[3 + selectedItems[this.cursorIndex][1]] + info.itemName);
                    }
                } else if (this.focusIndex == 3) {
                    // Activate the selected button:
                    if (this.children != null && this.selectedChild < this.children.size()) {
                        ((MenuButton) this.children.get(this.selectedChild)).activate();
                    }
                }
            }
        }
        // Focus sync runs after any key branch, including when no key was pressed.
        syncFocus();
    }

    /**
     * step is −1 for left and +1 for right, applied to whichever row has focus.
     */
    private void changeSelection(int step) {
        if (this.focusIndex == 0) {
            // Row 0: step through the modes.
            this.tabIndex += step;
            // Keys clamp the mode index at both ends, whereas a touch wraps it.
            if (this.tabIndex < 0) {
                this.tabIndex = 0;
            }
            if (this.tabIndex >= Strings.statusNames.length) {
                this.tabIndex = Strings.statusNames.length - 1;
            }

            String temp = Strings.statusTexts[this.tabIndex];

            // Mode 1 appends the name of the first skillDefs entry to its message.
            if (this.tabIndex == 1) {
                // Mode 1 names the first entry of PlayerUnit.skillDefs:
                InfoCard firstCard = (InfoCard) PlayerUnit.skillDefs.get(0);
                if (firstCard != null)
                    temp += firstCard.itemName;
            }
            showMessage(temp);
        } else if (this.focusIndex == 1) {
            // Row 1: move the cursor through the toggle list.
            if (selectedItems != null) {
                this.cursorIndex += step;
                // The cursor is clamped to the list. With 5 entries, a right step from 4 leaves it
                // at 4.
                if (this.cursorIndex < 0) {
                    this.cursorIndex = 0;
                } else {
                    if (this.cursorIndex >= selectedItems.length) {
                        this.cursorIndex = selectedItems.length - 1;
                        return;
                    }
                }
            }
        } else if (this.focusIndex == 2) {
            // Row 2: flip the option.
            if (this.viewMode == 0) {
                this.viewMode = 1;
            } else {
                this.viewMode = 0;
            }
            showMessage(Strings.toggleText);
        }

    }

    public final void handleTouch() {
        // Despite its name, x holds a y coordinate, starting at the panel top.
        int x = this.panelY;
        int item_x = this.panelX + 15;

        // Top of the first row:
        x += 15 + this.cellSize - this.cellSize / 4;

        if (GameState2.touchPending) {
            // Row 0 touched: next mode.
            if (GameState2.isTouchArea(item_x + 10, x, this.panelWidth, this.rowHeight)) {
                // A touch on row 0 advances the mode, wrapping from the last back to 0.
                this.tabIndex += 1;
                if (this.tabIndex >= Strings.statusNames.length)
                    this.tabIndex = 0;
                String temp = null;
                temp = Strings.statusTexts[this.tabIndex];
                GameState2.touchPending = false;
                if (this.tabIndex == 1) {
                    InfoCard firstCard = (InfoCard) PlayerUnit.skillDefs.get(0);
                    if (firstCard != null)
                        temp += firstCard.itemName;

                }
                showMessage(temp);
            }
            // Number of extra toggle rows:
            int value = 0;
            if (selectedItems == null)
                value = 0;
            else
                value = (selectedItems.length - 1) / 3;
            // Row 1's hit area covers all toggle rows: 28, 56, 84… pixels.
            int listHeight = (value + 1) * this.rowHeight;
            // Row 1 touched: toggle the touched entry.
            if (GameState2.isTouchArea(item_x + 10, x + this.rowHeight, this.panelWidth, listHeight)
                    && selectedItems != null) {
                if (selectedItems != null) {
                    for (int i = 0; i < selectedItems.length; i++) {
                        // Hit box of entry i:
                        int cellX = item_x + this.valueWidth + (this.cellSize + 8) * (i % 3);
                        int cellY = x + this.rowHeight - this.cellSize / 4 + i / 3 * this.rowHeight;
                        // Each hit box is widened 4 pixels on each side of the row-height square.
                        if (GameState2.isTouchArea(cellX - 4, cellY, this.rowHeight + 8, this.rowHeight)) {
                            if (selectedItems[i][1] == 0) {
                                selectedItems[i][1] = 1;
                            } else {
                                selectedItems[i][1] = 0;
                            }
                            InfoCard card = InfoCard.findById(selectedItems[i][0]);
                            if (card != null) {
                                showMessage(Strings.statusTexts[3 + selectedItems[i][1]] + card.itemName);
                            }
                        }
                    }
                }
                GameState2.touchPending = false;
            }
            // Row 2 touched: flip the option.
            if (GameState2.isTouchArea(item_x, x + this.rowHeight + listHeight, this.panelWidth, this.rowHeight)) {
                if (this.viewMode == 0) {
                    this.viewMode = 1;
                } else {
                    this.viewMode = 0;
                }
                showMessage(Strings.toggleText);
                GameState2.touchPending = false;
            }
        }

        // The base handler runs after the row checks, whether or not a row was hit.
        super.handleTouch();
    }

    /**
     * Drops the toggle list, so the next init with no qualifying entries leaves it null.
     */
    public static void clears() {
        selectedItems = null;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(59);
        ItemMenuScreen.cinitclone();
    }
}
