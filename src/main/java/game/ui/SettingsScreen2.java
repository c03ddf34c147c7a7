/*
 * A settings dialog with rows chosen by extraHeight: 0 is a mode tab, 1 is a grid of inventory
 * items that can each be toggled, 2 is an on/off option and 3 is the confirm button. init copies
 * the itemKey of each inventory entry with kind3 2 and a non-negative count into items7, with
 * every item enabled. Keys and taps change only this screen's fields and items7. The confirm
 * button's code 9 reaches onPress, which writes the tab, the enabled items and the option into
 * GameData and refreshes AppState.commandHub.
 */
package game.ui;

// Settings menu: a mode selector, per-item toggles and an on/off option.
public final class SettingsScreen2 extends MenuScreen {
    /**
     * This is the height of one settings row and of one row of the item grid.
     */
    private int rowHeight4;
    private int tabIndex = 0;
    /**
     * The on/off option, 0 or 1, loaded from GameData.cooldownMode in init and written back in
     * onPress.
     */
    private int difficulty = 0;
    private int labelWidth, valueWidth;
    /**
     * Each row is {itemKey, enabled}, where enabled is 1 or 0. The field is static, so every
     * instance shares it.
     */
    public static short[][] items7;
    private Button cursorButton;
    /**
     * This is the index into items7 of the highlighted item while row 1 is active.
     */
    private int selectedItem = 0;

    static {
        Static.regClass(59);
        cinitclone();
    }
    
    public final void onPress(int keyCode, int direction) {
        switch (keyCode) {
            case 9:
                // paused makes the next onEnter collapse the dialog instead of handling input.
                paused = true;
                // Tabs 0 and 1 set idleMode to 1 or 2 and move pathMode from the other value to
                // match, and any other tab sets both to -1. For example, tab 1 with pathMode 1
                // leaves idleMode 2 and pathMode 2.
                if (tabIndex == 0) {
                    GameData.idleMode = 1;
                    if (GameData.pathMode == 2) GameData.pathMode = 1;
                } else if (tabIndex == 1) {
                    GameData.idleMode = 2;
                    if (GameData.pathMode == 1) GameData.pathMode = 2;
                } else {
                    GameData.idleMode = -1;
                    GameData.pathMode = -1;
                }
                
                // any enabled item turns the auto mode on
                if (items7 != null) {
                    // autoMode is reset to 0 first, so it ends as 1 only when at least one row is
                    // enabled; when items7 is null, autoMode keeps its old value.
                    GameData.autoMode = 0;
                    for (int i = 0; i < items7.length; i++) {
                        if (items7[i][1] == 1) GameData.autoMode = 1;
                    }
                }

                GameData.cooldownMode = (byte) difficulty;
                AppState.commandHub.refresh();
                break;
            default:
                break;
        }
    }

    public final void init() {
        font = Fonts.defaultFont;
        reset();
        items = new ObjectList();
        cursorButton = new Button(Strings.menuTitle, 9, this);
        items.add(cursorButton);
        width = GameCanvas.width;
        if (width > 180) width = 180;
        maxWidth = width;
        currentWidth = 5;
        height = 160;
        rowHeight4 = 28;
        rowHeight = 24;
        
        // collect inventory entries of kind 2
        int count = 0;
        // The array is sized to the whole inventory because every entry could match, and only the
        // first count slots get filled.
        short[] armorSlots = new short[GameData.inventory.size()];
        for (int slot = 0; slot < GameData.inventory.size(); slot++) {
            ListItem card;
            if ((card = (ListItem) GameData.inventory.get(slot)).count >= 0 && card.kind3 == 2) {
                armorSlots[count] = card.itemKey;
                count++;
            }
        }
        
        // When count is 0, items7 is set to null, as clears() also does.
        if (count > 0) {
            // Every collected item starts enabled, whatever was toggled before init ran.
            items7 = new short[count][];
            for (int a = 0; a < items7.length; a++) {
                items7[a] = new short[2];
                items7[a][0] = armorSlots[a];
                items7[a][1] = 1;
            }
        } else {
            items7 = null;
        }
        
        // center
        if (count > 3) height += rowHeight4;
        // A count above three adds one rowHeight4 to the height for a second grid row, and the
        // dialog is centered 5 pixels above the screen middle.
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2 - 5;
        selectedItem = 0;

        // The label widths set the x offset of the values drawn after each label in paint.
        difficulty = GameData.cooldownMode;
        labelWidth = font.stringWebWidth(Strings.difficultyLabel);
        valueWidth = font.stringWebWidth(Strings.valueLabel);
        
        layoutButtons(-2, false);
    }
    public final void paint(DrawContext g) {
        AppState.drawBackdrop(g);
        int h = 12;
        int oy = this.y;
        int px = x + 15;
        Draw.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, oy, currentWidth, height, 0);
        g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        oy += h;
        g.setColor(0xfff3b74e);
        g.fillRoundRect(x + 10, oy, width - 20, 16);
        oy += 3;
        Draw.drawTextOutline(g, Strings.headingText, x + width /2, oy, 2, 6, 5);
        // Items are laid out three to a row, so activeRows counts grid rows beyond the first: 1 to
        // 3 items give 0, 4 to 6 give 1 and 7 gives 2.
        int activeRows = items7 == null ? 0 : (items7.length - 1) / 3;
        oy += rowHeight4;
        // While touching, a band is drawn over the active row. The band for row 1 covers every
        // grid row, and the band for row 2 is pushed down by the extra grid rows; row 3 gets no
        // band.
        if (AppState.isTouching()) {
            if (extraHeight < 3) {
                int my = oy - rowHeight4 / 4 - 1 + extraHeight * rowHeight4;
                int hh = rowHeight4;
                if (extraHeight == 1) hh = rowHeight4 * (activeRows + 1);
                if (extraHeight == 2) my = oy - rowHeight4 / 4 - 1 + (extraHeight + activeRows) * rowHeight4;
                drawRectOverlay(g, x, my, width, hh);
            }
        }
        // settings: tab
        Fonts.labelFont.drawString(g, Strings.difficultyLabel, px, oy, 0);
        Draw.drawText(g, " " + Strings.tabNames[tabIndex], px + labelWidth, oy);
        // settings: items
        oy += rowHeight4;
        Fonts.labelFont.drawString(g, Strings.valueLabel, px, oy, 0);

        if (items7 == null) {
            Fonts.valueFont.drawString(g, " " + Strings.noValueText, px + valueWidth, oy, 0);
        } else {
            for (int a = 0; a < items7.length; a++) {
                ItemCard card = ListItem.findById(items7[a][0]);
                // draw item
                int xx = px + valueWidth + rowHeight / 2 + (rowHeight + 8) * (a % 3);
                int yy = oy + rowHeight / 4 + (a / 3) * rowHeight4;
                
                // draw item background if selected
                if (extraHeight == 1 && selectedItem == a) {
                    g.setColor(0xffffffff);
                    g.drawRect(xx - rowHeight4 / 2 - 1, yy - rowHeight4 / 2 - 1, rowHeight4 + 1, rowHeight4);
                    g.setColor(0x00000000);
                    g.drawRect(xx - rowHeight4 / 2, yy - rowHeight4 / 2, rowHeight4 - 2 + 1, rowHeight4 - 2);
                }
                
                ListItem.paintIcon(g, xx, yy, card.secondaryId, card.charges);
                // mark disabled items
                if (items7[a][1] == 0) {
                    Draw.animSprite19.draw(0, xx, yy, 0, 3, g);
                }

            }
        }
        // This moves past the whole item grid, one rowHeight4 for each grid row.
        oy += rowHeight4 * (activeRows + 1);
        g.drawImage(Draw.uiImage18, px + 5, oy + 5, 3);
        // Frame 2 of animSprite9 is drawn over uiImage18 only when difficulty is 1.
        if (difficulty == 1) {
            Draw.animSprite9.draw(2, px + 5, oy + 5, 0, 3, g);
        }
        Fonts.labelFont.drawString(g, Strings.tabLabel, px + 15, oy, 0);

        paintToast(g);
        
        if (items != null) {
            Button btn;
            for (int i = 0; i < items.size(); i++) {
                (btn = (Button)items.get(i)).draw(g, btn.x, btn.y);
            }
        }

        DrawContext.resetFrame();
    }
    
    public final void drawRectOverlay(DrawContext g, int x, int y, int w, int h) {
        g.setColor(0xfffff666);
        g.fillRect(x + padding, y, w - (padding << 1), h);
    }

    public final void onEnter() {
        updateToast();
        // Once the confirm action has set paused, input stops and the dialog collapses.
        if (paused) {
            collapse();
        } else {
            expand();

            // Keys are handled only while touching, but touch handling runs on every call; the
            // confirm button shows as hovered only while row 3 is active.
            if (AppState.isTouching()) handleKeys();
            handleTouch();
            if (AppState.isTouching()) {
                if (extraHeight == 3) cursorButton.hovered = true;
                else cursorButton.hovered = false;
            }
        }
    }
    
    public final void handleKeys() {
        if (AppState.isKeyPressed(1)) {
            // Keys 1 and 3 move the active row between 0 and 3 and stop at the ends.
            if (extraHeight > 0) extraHeight--;
            AppState.consumeKey(1);
        } else if (AppState.isKeyPressed(3)) {
            if (extraHeight < 3) extraHeight++;
            AppState.consumeKey(3);
        } else if (AppState.isKeyPressed(0)) {
            // Keys 0 and 2 change the value in the active row by calling changeSelection with -1
            // or +1.
            changeSelection(-1);
            AppState.consumeKey(0);
        } else if (AppState.isKeyPressed(2)) {
            changeSelection(1);
            AppState.consumeKey(2);
        } else if (AppState.keyStates[5]) {
            AppState.clearKey(5);
            // Key 5 toggles the highlighted item in row 1 and activates the button at
            // selectedIndex in row 3; in rows 0 and 2, only the soft keys below are handled.
            if (extraHeight == 1) {
                if (items7 != null) {
                    if (items7[selectedItem][1] == 0) items7[selectedItem][1] = 1;
                    else items7[selectedItem][1] = 0;
                    
                    ItemCard card;
                    if ((card = ListItem.findById(items7[selectedItem][0])) != null) {
                        // The toast uses tabLabels[3] when the item was just disabled and
                        // tabLabels[4] when it was enabled, followed by the item name.
                        showToast(Strings.tabLabels[3 + items7[selectedItem][1]] + card.name);
                    }
                }
                
            } else if (extraHeight == 3) {
                if (items != null && selectedIndex < items.size()) {
                    Button btn = (Button)items.get(selectedIndex);
                    btn.activate();
                }
            }
        }
        
        handleSoftKeys();
    }

    private void changeSelection(int a) {
        if (extraHeight == 0) {
            // tab
            tabIndex += a;
            if (tabIndex < 0) tabIndex = 0;
            if (tabIndex >= Strings.tabNames.length) tabIndex = Strings.tabNames.length - 1;
            
            String str = Strings.tabLabels[tabIndex];
            
            // The toast for tab 1 adds the name of the first inventory entry.
            if (tabIndex == 1) {
                ItemCard listItem;
                if ((listItem = (ListItem) GameData.inventory.get(0)) != null) {
                    str += listItem.name;
                }
            }
            showToast(str);
        } else if (extraHeight == 1) {
            if (items7 != null) {
                selectedItem += a;
                if (selectedItem < 0) selectedItem = 0;
                // The index is kept within the bounds of items7.
                if (selectedItem >= items7.length) {
                    selectedItem = items7.length - 1;
                    return;
                }
            }
        } else if (extraHeight == 2) {
            // Row 2 flips the option between 0 and 1 in either direction.
            if (difficulty == 0) difficulty = 1;
            else difficulty = 0;
            showToast(Strings.toggleHint);
        }
    }

    public final void handleTouch() {
        int px = x + 15;
        // py is the top of the tap area for the tab row. The item area starts one rowHeight4
        // lower, and the option area starts right after the item grid.
        int py = y + 15 + rowHeight - rowHeight / 4;
        int xx, yy;
        if (AppState.tapped) {
            // tab
            if (AppState.tapInRect(px + 10, py, width, rowHeight4)) {
                tabIndex++;
                if (tabIndex >= Strings.tabNames.length) {
                    tabIndex = 0;
                }
                String str = Strings.tabLabels[tabIndex];
                AppState.tapped = false;
                if (tabIndex == 1) {
                    ItemCard listItem;
                    if ((listItem = (ListItem) GameData.inventory.get(0)) != null) {
                        str += listItem.name;
                    }
                }
                showToast(str);
            }
            // items
            int activeRows = items7 == null ? 0 : (items7.length - 1) / 3;
            // The tap area for items is as tall as the grid, one rowHeight4 per grid row.
            int tapChoose = (activeRows + 1) * rowHeight4;
            if (AppState.tapInRect(px + 10, py + rowHeight4, width, tapChoose) && items7 != null) {
                if (items7 != null) {
                    for (int a = 0; a < items7.length; a++) {
                        // The hit boxes follow a three-column grid with a pitch of rowHeight + 8
                        // and are widened by 4 pixels on each side.
                        xx = px + valueWidth + (rowHeight + 8) * (a % 3);
                        yy = py + rowHeight4 - rowHeight / 4 + (a / 3) * rowHeight4;
                        if (AppState.tapInRect(xx - 4, yy, rowHeight4 + 8, rowHeight4)) {
                            if (items7[a][1] == 0) items7[a][1] = 1;
                            else items7[a][1] = 0;

                            ItemCard card;
                            if ((card = ListItem.findById(items7[a][0])) != null) {
                                showToast(Strings.tabLabels[3 + items7[a][1]] + card.name);
                            }
                        }
                    }

                }
                // The tap is consumed anywhere in the item area, even between items.
                AppState.tapped = false;
            }
            
            // on/off option
            if (AppState.tapInRect(px, py + rowHeight4 + tapChoose, width, rowHeight4)) {
                if (difficulty == 0) difficulty = 1;
                else difficulty = 0;
                showToast(Strings.toggleHint);
                AppState.tapped = false;
            }
            
        }
        
        // The base class's touch handling runs on every call, after this screen's own checks.
        super.handleTouch();
    }

    public static void cinitclone() {}

    public static void clears() {
        // With the item rows dropped, onPress leaves autoMode unchanged until init builds them
        // again.
        items7 = null;
    }
}
