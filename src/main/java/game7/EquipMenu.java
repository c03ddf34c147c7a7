/*
 * Runs a settings dialog with four stacked sections, chosen by pressCount: a tab choice (0), a
 * three-column grid of items that can be toggled (1), an on/off mode row (2) and the close button
 * (3). init fills the shared static entries table from Player.abilityDefs and sizes the dialog. On
 * each tick, onTick feeds keys and taps into handleKeys, changeSelection and handlePointerClicks,
 * which change tabIndex, cursor, entries and mode. None of this reaches Player until the close
 * button sends code 9; onPointerUp then copies the choices into Player's static fields. paintHud
 * and the tap handler each compute the same grid geometry, so any layout change must be made in
 * both.
 */
package game7;

public final class EquipMenu extends MessageDialog {
    /**
     * Height in pixels of one section row and of one grid cell; init sets it to 28.
     */
    private int rowHeight14;
    private int tabIndex  = 0;
    private int mode      = 0;   // 0 = off, 1 = on
    /**
     * Static, so every instance shares it; it lasts until init rebuilds it or clears sets it to
     * null.
     */
    public static short[][] entries;   // [i][0] = item code, [i][1] = 1 when enabled
    private int     tabLabelWidth, valueLabelWidth;
    /**
     * Index into entries of the grid cell that section 1 edits; changeSelection keeps it within 0
     * to entries.length - 1.
     */
    private int     cursor          = 0;
    private ActionButton confirmButton;

    /**
     * Handles only code 9, the code init gives confirmButton: it starts the closing animation and
     * commits the dialog's choices to Player. Any other code returns without effect.
     */
    public final void onPointerUp(int code, int x) {
        switch (code) {
            case 9: {
                this.closing = true;
                // Tab 0 sets defaultAction to 1 and turns an actionState of 2 into 1; tab 1
                // mirrors this with 2; any later tab sets both to -1. For example, tabIndex 1 with
                // actionState 1 leaves defaultAction 2 and actionState 2.
                if (this.tabIndex == 0) {
                    Player.defaultAction = 1;
                    if (Player.actionState == 2) {
                        Player.actionState = 1;
                    }
                } else if (this.tabIndex == 1) {
                    Player.defaultAction = 2;
                    if (Player.actionState == 1) {
                        Player.actionState = 2;
                    }
                } else {
                    Player.defaultAction = -1;
                    Player.actionState   = -1;
                }
                // autoMode becomes 1 if at least one entry is still enabled and 0 if all were
                // switched off; when entries is null it is left unchanged.
                if (entries != null) {
                    Player.autoMode = 0;
                    for (int i = 0; i < entries.length; i++) {
                        if (entries[i][1] == 1) {
                            Player.autoMode = 1;
                        }
                    }
                }
                Player.shieldMode = (byte) this.mode;
                GameState.audio.refresh();
                break;
            }
            default:
                return;                            
        }
    }

    /**
     * Must run before painting or input, because it builds the button list, the entries table and
     * every size that paintHud and handlePointerClicks read.
     */
    public final void init() {
        this.font  = Fonts.defaultFont;
        this.reset();
        this.items = new ObjectList();
        this.confirmButton = new ActionButton(Strings.closeLabel, 9, this);
        this.items.add(this.confirmButton);
        // Width is the screen width capped at 180; currentWidth starts at 5 and is animated toward
        // targetWidth by expand and shrink.
        this.width = GameCanvas.screenWidth;
        if (this.width > 180) {
            this.width = 180;
        }
        this.targetWidth = width;
        this.currentWidth = 5;
        this.rowHeight14 = 28;
        this.rowHeight = 24;
        this.height = 160;
        int i;
        int count = 0;
        // Room for one code per ability definition, so every qualifying item fits.
        short[] codes = new short[Player.abilityDefs.size()];
        // Collect the codes of kind-2 items that have a slot index >= 0
        for (i = 0; i < Player.abilityDefs.size(); i++) {
            Equipment item = (Equipment) Player.abilityDefs.get(i);
            if (item.slotIndex >= 0 && item.kind == 2) {
                codes[count++] = item.itemId;
            }
        }
        // entries stays null when no definition qualifies, and the paint, key and tap code treat
        // that as an empty grid. Every entry starts enabled, so earlier toggles are not kept.
        entries = null;
        if (count > 0) {
            entries = new short[count][];
            for (i = 0; i < entries.length; i++) {
                entries[i]    = new short[2];
                entries[i][0] = codes[i];         // item code
                entries[i][1] = 1;
            }
        }
        // Each grid row beyond the first (three entries per row) grows the dialog by one 28 px row.
        if (count > 3)                            
        {
            // Example: 7 entries give (7 - 1) / 3 = 2 extra rows, so the height goes from 160 to
            // 216.
            this.height += this.rowHeight14 * ((count - 1) / 3);
        }
        // Centers the dialog 5 px above the screen middle; it uses the final height, so it must
        // come after the row growth.
        this.left = GameCanvas.centerX - this.width / 2;
        this.top  = GameCanvas.centerY - this.height / 2 - 5;
        this.cursor = 0;
        // mode starts from the current Player.shieldMode, so the toggle opens at the live setting.
        this.mode   = Player.shieldMode;
        // Label widths are measured once here and used to place the values and grid cells after
        // each label.
        this.tabLabelWidth   = this.font.getWidth(Strings.modeLabel);
        this.valueLabelWidth = this.font.getWidth(Strings.rowLabel);
        this.layoutButtons(-2, false);
    }

    /**
     * Draws the sections from top to bottom, moving top down by rowHeight14 per row, so the y of
     * each later section depends on the grid's row count.
     */
    public final void paintHud(ScreenGraphics g) {
        GameState.paint(g);
        int top = this.top;
        int x0  = this.left + 15;
        // The panel is drawn at the animated currentWidth around centerX, and the clip keeps the
        // contents inside it while the dialog opens or closes.
        UiRenderer.drawPanelBox(g, GameCanvas.centerX - this.currentWidth / 2, top, this.currentWidth, this.height, 0);
        g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        top += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, top, this.width - 20, 16);
        top += 3;
        UiRenderer.drawOutlinedText(g, Strings.titleText,
                this.left + this.width / 2, top, 2, 6, 5);
        // Number of grid rows after the first; for example, 5 entries give (5 - 1) / 3 = 1.
        int rows = (this.entries == null) ? 0 : (this.entries.length - 1) / 3;
        top += this.rowHeight14;
        // Highlights the focused section with fillBox, which receives boxHeight as the y
        // coordinate and boxTop as the height. The y is top - 8 plus one row per section index,
        // with section 2 also pushed down by the extra grid rows. The height is one row, or rows +
        // 1 rows for the grid in section 1; section 3 gets no box.
        if (GameState.isFocused() && this.pressCount < 3) {
            int boxTop    = this.rowHeight14;
            int boxHeight = top - this.rowHeight14 / 4 - 1 + this.pressCount * this.rowHeight14;
            if (this.pressCount == 1) {
                boxTop = this.rowHeight14 * (rows + 1);
            }
            if (this.pressCount == 2) {
                boxHeight = top - this.rowHeight14 / 4 - 1 + (this.pressCount + rows) * this.rowHeight14;
            }
            this.fillBox(g, this.left, boxHeight, this.width, boxTop);
        }
        Fonts.labelFont.drawText(g, Strings.modeLabel, x0, top, 0);
        UiRenderer.drawText(g, " " + Strings.tabNames[this.tabIndex],
                x0 + this.tabLabelWidth, top);
        top += this.rowHeight14;
        Fonts.labelFont.drawText(g, Strings.rowLabel, x0, top, 0);
        if (this.entries == null) {
            Fonts.valueFont.drawText(g, " " + Strings.emptyText,
                    x0 + this.valueLabelWidth, top, 0);
        } else {
            for (int i = 0; i < this.entries.length; i++) {
                GameItem item = Equipment.findByCode(this.entries[i][0]);
                int col = i % 3;
                // Cells are 32 px apart (rowHeight + 8) across three columns and 28 px apart down;
                // for example, entry 4 sits in column 1, row 1, at x0 + valueLabelWidth + 44 and
                // top + 34.
                int ix  = x0 + this.valueLabelWidth
                          + this.rowHeight / 2 + (this.rowHeight + 8) * col;
                int iy  = this.rowHeight14 * (i / 3) + top + this.rowHeight / 4;
                // The cursor frame shows only while the grid section is focused: a white outer
                // rectangle with a black one just inside it.
                if (this.pressCount == 1 && this.cursor == i) {
                    g.setColor(-1);
                    g.drawRect(ix - this.rowHeight14 / 2 - 1,
                               iy - this.rowHeight14 / 2 - 1,
                               this.rowHeight14 + 1, this.rowHeight14);
                    g.setColor(0);
                    g.drawRect(ix - this.rowHeight14 / 2,
                               iy - this.rowHeight14 / 2,
                               this.rowHeight14 - 2 + 1, this.rowHeight14 - 2);
                }
                Equipment.drawIconById(g, ix, iy, item.spriteId, item.slotType);
                if (this.entries[i][1] == 0) {
                    UiRenderer.uiAnim19.drawFrame(0, ix, iy, 0, 3, g);   // overlay for switched-off entries
                }
            }
        }
        // Moves past every grid row, so the mode row lands below the last row.
        top += this.rowHeight14 * (rows + 1);
        g.drawImage(UiRenderer.uiImage18, x0 + 5, top + 5, 3);
        // The extra frame over the mode row's image is drawn only when mode is 1.
        if (this.mode == 1) {
            UiRenderer.uiAnim09.drawFrame(2,
                    x0 + 5, top + 5, 0, 3, g);
        }
        Fonts.labelFont.drawText(g, Strings.footerLabel, x0 + 15, top, 0);
        this.drawToast(g);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                ActionButton btn = (ActionButton) this.items.get(i);
                btn.drawAt(g, btn.posX, btn.posY);
            }
        }
        ScreenGraphics.prepareLayers();
    }

    /**
     * Fills the given band in a fixed color, inset by padding10 on both sides.
     */
    public final void fillBox(ScreenGraphics g, int x, int y, int w, int h) {
        g.setColor(-2458);
        g.fillRect(x + this.padding10, y,
                   w - (this.padding10 << 1), h);
    }

    /**
     * While closing, only the toast and the shrink animation advance and input is ignored.
     * Otherwise the dialog grows, keys are read only while focused and taps are always read. The
     * close button shows as hovered exactly when section 3 is focused.
     */
    public final void onTick() {
        this.tickToast();
        if (this.closing) {
            this.shrink();
            return;
        }
        this.expand();
        if (GameState.isFocused()) {
            this.handleKeys();
        }
        this.handlePointerClicks();
        if (GameState.isFocused()) {
            if (this.pressCount == 3) {
                this.confirmButton.hovered = true;
            } else {
                this.confirmButton.hovered = false;
            }
        }
    }

    /**
     * The else-if chain reads at most one key per tick and clears it so it is not handled again on
     * the next tick. Keys 1 and 3 move pressCount between sections within 0 to 3; keys 0 and 2
     * call changeSelection; key 5 acts on the focused section.
     */
    public final void handleKeys() {
        if (GameState.isPressed(1)) {
            if (this.pressCount > 0) this.pressCount--;
            GameState.clearPressed(1);
        } else if (GameState.isPressed(3)) {
            if (this.pressCount < 3) this.pressCount++;
            GameState.clearPressed(3);
        } else if (GameState.isPressed(0)) {
            this.changeSelection(-1);
            GameState.clearPressed(0);
        } else if (GameState.isPressed(2)) {
            this.changeSelection(1);
            GameState.clearPressed(2);
        } else if (GameState.keys[5]) {
            GameState.clearKey(5);
            // In the grid section, key 5 flips the entry under the cursor. The toast shows
            // tabMessages[3] for off or tabMessages[4] for on, followed by the item name. In
            // sections 0 and 2, key 5 is cleared with no other effect.
            if (this.pressCount == 1) {
                // Toggle the selected entry between enabled/disabled
                if (this.entries != null) {
                    if (this.entries[this.cursor][1] == 0) {
                        this.entries[this.cursor][1] = 1;
                    } else {
                        this.entries[this.cursor][1] = 0;
                    }
                    GameItem item = Equipment.findByCode(this.entries[this.cursor][0]);
                    if (item != null) {
                        this.setToast(new StringBuffer().append(
                            Strings.tabMessages[3 + this.entries[this.cursor][1]])
                            .append(item.baseName).toString());
                    }
                }
            } else if (this.pressCount == 3) {
                // In section 3, key 5 activates the button at selectedIndex, but only if that
                // index is inside the button list.
                if (this.items != null && this.selectedIndex < this.items.size()) {
                    ((ActionButton) this.items.get(this.selectedIndex)).activate();
                }
            }
        }
        // handleActionKeys runs on every call, whatever key was handled above.
        this.handleActionKeys();
    }

    // direction: -1 = previous, +1 = next  (applied to whichever section is focused)
    private void changeSelection(int direction) {
        if (this.pressCount == 0) {
            this.tabIndex += direction;
            if (this.tabIndex < 0)                          {this.tabIndex = 0;}
            if (this.tabIndex >= Strings.tabNames.length)   {this.tabIndex = Strings.tabNames.length - 1;}
            String msg = Strings.tabMessages[this.tabIndex];
            // For tab 1, the toast adds the name of the first ability definition.
            if (this.tabIndex == 1) {
                GameItem item = (Equipment) Player.abilityDefs.get(0);
                if (item != null) {
                    msg = new StringBuffer().append(msg).append(item.baseName).toString();
                }
            }
            this.setToast(msg);
        } else if (this.pressCount == 1) {
            // The cursor moves through entries in reading order and stops at the first and last
            // entry; with no entries it stays where it is.
            if (this.entries != null) {
                this.cursor += direction;
                if (this.cursor < 0)                       {this.cursor = 0;}
                if (this.cursor >= this.entries.length)    {this.cursor = this.entries.length - 1;}
            }
        } else if (this.pressCount == 2) {
            // Toggle shield mode regardless of direction
            this.mode = (this.mode == 0) ? 1 : 0;
            this.setToast(Strings.toggleMessage);
        }
    }

    /**
     * Hit areas are measured from tapY = top + 15 + 24 - 6 = top + 33, one 28 px row per section,
     * following paintHud's layout. Each hit changes the same state as the matching key, and
     * super.handlePointerClicks then handles the button list.
     */
    public final void handlePointerClicks() {
        int tapY  = this.top;
        int tapX  = this.left + 15;
        tapY     += 15 + this.rowHeight - this.rowHeight / 4;

        if (GameState.tapped) {
            // Tap on section header — cycle tab
            if (GameState.isTapIn(tapX + 10, tapY, this.width, this.rowHeight14)) {
                this.tabIndex++;
                if (this.tabIndex >= Strings.tabNames.length) {
                    this.tabIndex = 0;
                }
                String msg = Strings.tabMessages[this.tabIndex];
                GameState.tapped = false;
                if (this.tabIndex == 1) {
                    GameItem item = (Equipment) Player.abilityDefs.get(0);
                    if (item != null) {
                        msg = new StringBuffer().append(msg).append(item.baseName).toString();
                    }
                }
                this.setToast(msg);
            }

            // The grid area is rows + 1 rows tall; for example, 4 entries give a 56 px area.
            int rows = (this.entries == null) ? 0 : (this.entries.length - 1) / 3;
            int areaH = this.rowHeight14 * (rows + 1);
            if (GameState.isTapIn(tapX + 10, tapY + this.rowHeight14, this.width, areaH)
                    && this.entries != null) {
                for (int i = 0; i < this.entries.length; i++) {
                    int col = i % 3;
                    // Each cell's hit box starts 4 px left of its column x and is 36 px wide and
                    // 28 px tall; for example, entry 1 is tested from tapX + valueLabelWidth + 28.
                    int ix  = tapX + this.valueLabelWidth
                              + (this.rowHeight + 8) * col;
                    int iy  = tapY + this.rowHeight14 - this.rowHeight / 4
                              + this.rowHeight14 * (i / 3);
                    if (GameState.isTapIn(ix - 4, iy, this.rowHeight14 + 8, this.rowHeight14)) {
                        if (this.entries[i][1] == 0) {
                            this.entries[i][1] = 1;
                        } else {
                            this.entries[i][1] = 0;
                        }
                        GameItem item = Equipment.findByCode(this.entries[i][0]);
                        if (item != null) {
                            this.setToast(new StringBuffer().append(
                                Strings.tabMessages[3 + this.entries[i][1]])
                                .append(item.baseName).toString());
                        }
                    }
                }
                // Any tap inside the grid area is consumed, even one that lands between cells.
                GameState.tapped = false;
            }

            // The mode row sits directly below the grid area; a tap there flips mode, as the
            // direction keys do in section 2.
            if (GameState.isTapIn(tapX, tapY + this.rowHeight14 + areaH,
                                  this.width, this.rowHeight14)) {
                this.mode = (this.mode == 0) ? 1 : 0;
                this.setToast(Strings.toggleMessage);
                GameState.tapped = false;
            }
        }
        super.handlePointerClicks();
    }
    static {
        Static.regClass(59);
        cinitclone();
    }
    public static void cinitclone() {
    }
    /**
     * Sets the shared entries table to null; the next init builds a new one.
     */
    public static void clears() {
        entries = null;
    }

}
