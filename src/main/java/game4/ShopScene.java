/*
 * A dialog offering three rows of icon choices and one action button, with each row's chosen
 * column kept in the static selectedIndex2. initScreen builds the layout, reset runs once per
 * frame to animate the panel and route key or pointer input, and renderHudFrame draws it. Pressing
 * the button sets GameData.autoSkill, starts closing and refreshes the item panel. The selection
 * array is created in the static initializer by cinitclone and released by clears, so it outlives
 * any single screen instance.
 */
package game4;

public final class ShopScene extends MenuScreen {
    private int[][] choices;
    /**
     * One entry per row of choices, holding that row's chosen column; after clears it stays null
     * until cinitclone runs again.
     */
    public static int[] selectedIndex2;
    private int rowHeight;

    static {
        Static.regClass(33);
        cinitclone();
    }

    /**
     * Only code 6, the id given to the single button in initScreen, is handled; other codes do
     * nothing.
     */
    public final void onPointerPressed(int code, int arg) {
        switch (code) {
            case 6:
                GameData.autoSkill = true;
                closing = true;
                ItemPanel panel = GameState2.itemPanel;
                ItemPanel.refresh();
                break;
        }
    }

    public final void initScreen() {
        // Each inner array lists frame indexes into the icon sheet for one row (4, 4 and 2
        // options). The row count must match selectedIndex2, Strings.rowLabels and
        // Strings.optionHints.
        choices = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
        font = Font.menuFont;
        reset3();
        items = new ObjectList();
        Button button = new Button(Strings.actionLabel, 6, this);
        items.add(button);
        defaultButton = button;
        panelWidth = Screen2.width;
        // Clamps the width to 190..210: a 176-wide screen gives 190, and a 240-wide screen gives
        // 210.
        if (panelWidth > 210) {
            panelWidth = 210;
        }
        if (panelWidth < 190) {
            panelWidth = 190;
        }
        targetWidth = panelWidth;
        // The frame and clip in renderHudFrame use currentWidth, so the panel starts as a 5-pixel
        // strip and widens toward targetWidth.
        currentWidth = 5;
        rowHeight = 28;
        itemHeight = 26;
        // Narrower panels step icons by 20 instead of 26 so four icons fit.
        if (panelWidth < 210) {
            itemHeight = 20;
        }
        panelHeight = 160;
        panelX = Screen2.centerX - panelWidth / 2;
        // With centerY 120 this gives 120 - 80 - 5 = 35.
        panelY = Screen2.centerY - panelHeight / 2 - 5;
        if (GameState2.wideHighlight) {
            shadowSize = 28;
        }
        layoutButtons(-2, false);
    }

    public final void renderHudFrame(ScreenGraphics gfx) {
        GameState2.drawBackground(gfx);
        int y = panelY;
        int x = panelX + 15;
        Draw.drawListPanel(gfx, Screen2.centerX - currentWidth / 2, y, currentWidth, panelHeight, 0);
        gfx.setClip(Screen2.centerX - currentWidth / 2, 0, currentWidth, Screen2.height);
        ScreenGraphics.initRender();
        int unused = Screen2.centerX;
        unused = Screen2.height;
        ScreenGraphics.releaseRender();
        y += 12;
        gfx.setColor(-805042);
        gfx.fillRoundRect(panelX + 10, y, panelWidth - 20, 16);
        y += 3;
        Draw.drawOutlinedText(gfx, Strings.title, panelX + panelWidth / 2, y, 2, 6, 5);
        y += rowHeight;
        if (GameState2.isKeyNavigation()) {
            int px = x + 3;
            // The bar for the focused row (spacing) sits spacing * rowHeight lower and starts a
            // quarter row above the icon line.
            int py = y - rowHeight / 4 - 1;
            int width = panelWidth - 36;
            int highlightY = py;
            int highlightX = px;
            gfx.setColor(-2458);
            // Shifted left by shadowSize and widened by twice that, so it overhangs both sides
            // equally.
            highlightX -= shadowSize;
            gfx.fillRect(highlightX, highlightY + spacing * rowHeight, width + (shadowSize << 1), rowHeight);
        }
        int i;
        for (i = 0; i < choices.length; i++) {
            int px = x + 70;
            Font.labelFont.drawString(gfx, Strings.rowLabels[i], px - 14, y, 1);
            for (int j2 = 0; j2 < choices[i].length; j2++) {
                if (j2 == selectedIndex2[i]) {
                    gfx.drawImage(Draw.selectionMarker, px, y + 6, 3);
                }
                // The icon sheet is loaded on first use and drawn from the next frame on
                if (MenuScreen.cursorImage == null) {
                    MenuScreen.cursorImage = new Sprite(ImageLoader2.loadFromResource("/interface/automphp.png"), 20, 20);
                } else {
                    MenuScreen.cursorImage.drawFrame(choices[i][j2], px, y + 6, 0, 3, gfx);
                }
                // Icons step right by itemHeight: with 26, a row's four icons sit at px, px+26,
                // px+52 and px+78.
                px += itemHeight;
            }
            y += rowHeight;
        }
        drawHint(gfx);
        if (items != null) {
            for (i = 0; i < items.size(); i++) {
                Button button;
                (button = (Button) items.get(i)).drawAt(gfx, button.posX, button.posY);
            }
        }
        ScreenGraphics.disposeRender();
    }

    public final void reset() {
        tickHint();
        if (closing) {
            shrinkDialog();
        } else {
            growDialog();
            if (GameState2.isKeyNavigation()) {
                handleSoftKeys();
            }
            handleTouchButtons();
        }
    }

    public final void handleSoftKeys() {
        if (GameState2.isKeyPressed(1)) {
            if (spacing > 0) {
                spacing--;
            }
            GameState2.consumeKey(1);
        } else if (GameState2.isKeyPressed(3)) {
            // Up and down keep the focused row within 0..2, matching the three rows.
            if (spacing < 2) {
                spacing++;
            }
            GameState2.consumeKey(3);
        } else if (GameState2.isKeyPressed(0)) {
            adjustSelection(-1);
            GameState2.consumeKey(0);
        } else if (GameState2.isKeyPressed(2)) {
            adjustSelection(1);
            GameState2.consumeKey(2);
        } else if (GameState2.keys[5]) {
            GameState2.clearKey(5);
            if (items != null && selected < items.size()) {
                ((Button) items.get(selected)).activate();
            }
        }
    }

    private void adjustSelection(int delta) {
        int[] selection = selectedIndex2;
        int row = spacing;
        selection[row] += delta;
        // Clamps rather than wraps: in row 2, which has two options, index 2 becomes 1 and -1
        // becomes 0.
        if (selectedIndex2[spacing] > choices[spacing].length - 1) {
            selectedIndex2[spacing] = choices[spacing].length - 1;
        }
        if (selectedIndex2[spacing] < 0) {
            selectedIndex2[spacing] = 0;
        }
        setHint(Strings.optionHints[spacing][selectedIndex2[spacing]]);
    }

    public final void handleTouchButtons() {
        int y = panelY;
        int x = panelX + 15;
        // Repeats renderHudFrame's offsets (12 + 3, then one row) so each hit box is centred on a
        // drawn icon.
        y += 15;
        y += rowHeight;
        for (int i = 0; i < choices.length; i++) {
            int px = x + 70;
            for (int j2 = 0; j2 < choices[i].length; j2++) {
                if (GameState2.isPointerIn(px - itemHeight / 2, y + 6 - rowHeight / 2, itemHeight, rowHeight)) {
                    selectedIndex2[i] = j2;
                    // The first icon hit wins; the pointer is consumed and the method returns, so
                    // super never sees the press.
                    GameState2.pointerPressed = false;
                    setHint(Strings.optionHints[i][j2]);
                    return;
                }
                px += itemHeight;
            }
            y += rowHeight;
        }
        // Reached only when no icon was hit, so the button can still respond.
        super.handleTouchButtons();
    }

    public static void cinitclone() {
        selectedIndex2 = new int[3];
    }

    public static void clears() {
        selectedIndex2 = null;
    }
}
