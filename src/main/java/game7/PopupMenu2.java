/*
 * Settings dialog with three rows: an MP percentage and an HP percentage, both 0 to 90 in steps of
 * 10, and a two-way tab choice. Keys 1 and 3 pick the row held in pressCount, and keys 0 and 2
 * change it through adjustValue. Taps on the sliders or tab icons set values directly, and each
 * change shows a toast with the new value. The values are static, so they outlast the dialog;
 * button code 4 closes it and turns on autoAttack.
 */
package game7;

public final class PopupMenu2 extends MessageDialog {
    public static int hpPercent;
    public static int mpPercent;
    public static int tabIndex;

    /**
     * Code 4 enables autoAttack, starts the closing shrink, clears both pets and flushes audio.
     */
    public final void onPointerUp(int key, int extra) {
        switch (key) {
            case 4:
                Player.autoAttack = true;
                closing = true;
                GameScreen.player.primaryPet = null;
                GameScreen.player.secondaryPet = null;
                Audio audio = GameState.audioSys;
                Audio.flush();
                break;
        }
    }

    public final void paintHud(Graphics2 graphics) {
        GameState.useGraphics(graphics);
        int y = panelY;
        int x = panelX + 30;
        Draw.drawPanelBox(graphics, GameCanvas.centerX - panelW / 2, y, panelW, panelH, 0);
        graphics.setClip(GameCanvas.centerX - panelW / 2, 0, panelW, GameCanvas.screenHeight);
        Graphics2.prepareCaches();
        int width = GameCanvas.centerX;
        width = GameCanvas.screenHeight;
        Graphics2.prepareBuffers();
        y += 12;
        graphics.setColor(-805042);
        graphics.fillRoundRect(panelX + 10, y, barWidth - 20, 16);
        y += 3;
        Draw.drawOutlinedText(graphics, Strings.titleLabel, panelX + (barWidth / 2), y, 2, 6, 5);
        y += rowHeight;
        // With key input the row chosen by pressCount is highlighted, one rowHeight per row.
        if (GameState.hasInput()) {
            int step = y - rowHeight / 4 - 1;
            int rowWidth = 100 + rowHeight;
            int dy = step;
            graphics.setColor(-2458);
            int inset = x - rowHeight / 2;
            graphics.fillRect(inset + itemInset / 2, dy + pressCount * rowHeight, rowWidth - itemInset / 2, rowHeight);
        }
        graphics.drawRegion(NumberFormat.iconImage, 0, 0, 10, 10, 0, x + 4, y + 6, 3);
        // MP slider on the first row and HP on the second, each with its icon cut from iconImage.
        NumberFormat.drawSlider(graphics, (byte)1, mpPercent * 10, 100, x + 4 + 6, y, 0, 12, 90, 1, false, 0, false, 0);
        y += rowHeight;
        graphics.drawRegion(NumberFormat.iconImage, 0, 10, 10, 10, 0, x + 4, y + 6, 3);
        NumberFormat.drawSlider(graphics, (byte)2, hpPercent * 10, 100, x + 4 + 6, y, 0, 12, 90, 1, false, 0, false, 0);
        y += rowHeight;
        Fonts.bodyFont.draw(graphics, Strings.tabLabel, x, y, 0);
        graphics.drawImage(Draw.uiImage02, x + 55 + 30 * tabIndex, y + 6, 3);
        // The sprite sheet loads on the first paint, and its two tab icons are drawn only from the
        // next paint on.
        if (MessageDialog.spriteCache == null) {
            MessageDialog.spriteCache = new Sprite(ImageLoader2.loadFromPath("/interface/automphp.png"), 20, 20);
        } else {
            MessageDialog.spriteCache.drawFrame(0, x + 55, y + 6, 0, 3, graphics);
            MessageDialog.spriteCache.drawFrame(1, x + 55 + 30, y + 6, 0, 3, graphics);
        }
        drawToast(graphics);
        if (items != null) {
            for (y = 0; y < items.size(); ++y) {
                Button button;
                (button = (Button)items.get(y)).drawAt(graphics, button.posX, button.posY);
            }
        }
        Graphics2.prepareLayers();
    }

    /**
     * While closing, the dialog shrinks and ignores input; otherwise it grows, reads keys only
     * when key input is present, and handles taps each tick.
     */
    public final void onTick() {
        tickToast();
        if (closing) {
            shrink();
        } else {
            expand();
            if (GameState.hasInput()) {
                handleKeys();
            }
            handlePointerClicks();
        }
    }

    public final void handleKeys() {
        // Keys 1 and 3 move the row between 0 and 2 without wrapping; keys 0 and 2 change the
        // chosen row's value.
        if (GameState.isKeyPressed(1)) {
            if (pressCount > 0) {
                --pressCount;
            }
            GameState.consumeKey(1);
        } else if (GameState.isKeyPressed(3)) {
            if (pressCount < 2) {
                ++pressCount;
            }
            GameState.consumeKey(3);
        } else if (GameState.isKeyPressed(0)) {
            adjustValue(-1);
            GameState.consumeKey(0);
        } else if (GameState.isKeyPressed(2)) {
            adjustValue(1);
            GameState.consumeKey(2);
        } else if (GameState.keyStates[5]) {
            GameState.clearKey(5);
            if (items != null && selectedIndex < items.size()) {
                ((Button)items.get(selectedIndex)).activate();
            }
        }
        handleActionKeys();
    }

    /**
     * Rows 0 and 1 move their percentage by ten per step, clamped to 0..90: MP at 90 plus one step
     * becomes 100 and is cut back to 90. Row 2 toggles the tab whatever the sign of delta.
     */
    private void adjustValue(int delta) {
        if (pressCount == 0) {
            if ((mpPercent += delta * 10) > 90) {
                mpPercent = 90;
            }
            if (mpPercent < 0) {
                mpPercent = 0;
            }
            // Toast text is the row label followed by the value and a percent sign.
            StringBuffer buf;
            String msg = (buf = new StringBuffer()).append(Strings.optionLabels[0]).append(mpPercent).append("%").toString();
            setToast(msg);
        } else if (pressCount == 1) {
            if ((hpPercent += delta * 10) > 90) {
                hpPercent = 90;
            }
            if (hpPercent < 0) {
                hpPercent = 0;
            }
            StringBuffer buf;
            String msg = (buf = new StringBuffer()).append(Strings.optionLabels[1]).append(hpPercent).append("%").toString();
            setToast(msg);
        } else if (pressCount == 2) {
            if (++tabIndex > 1) {
                tabIndex = 0;
            }
            setToast(Strings.optionLabels[2 + tabIndex]);
        }
    }

    public final void handlePointerClicks() {
        int y = panelY;
        int x = panelX + 30;
        // y becomes the top of the MP slider's hit area; the HP area is one rowHeight below and
        // the tab area two rows below.
        y += 15 + rowHeight - rowHeight / 4;
        if (GameState.isInArea(x + 10, y, 90, rowHeight)) {
            if (GameState.tapped || GameState.held) {
                // The pointer offset across the 90-pixel slider rounds to a multiple of ten: an
                // offset of 40 gives (40 + 5) / 9 = 5, so 50. The result is passed to clampIndex
                // with 90 as its limit.
                int score = GameState.pointerX - (x + 10);
                score = (score + 5) / 9;
                score *= 10;
                mpPercent = Draw.clampIndex(score, 90, false);
                StringBuffer buf;
                String msg = (buf = new StringBuffer()).append(Strings.optionLabels[0]).append(mpPercent).append("%").toString();
                setToast(msg);
            }
        } else if (GameState.isInArea(x + 10, y + rowHeight, 90, rowHeight)) {
            if (GameState.tapped || GameState.held) {
                int score = GameState.pointerX - (x + 10);
                score = (score + 5) / 9;
                score *= 10;
                hpPercent = Draw.clampIndex(score, 90, false);
                StringBuffer buf;
                String msg = (buf = new StringBuffer()).append(Strings.optionLabels[1]).append(hpPercent).append("%").toString();
                setToast(msg);
            }
        } else if (GameState.isInRect(x + 55 - 15, y + (rowHeight << 1), 60, rowHeight) && GameState.clicked) {
            if (GameState.pointerX < x + 55 + 15) {
                tabIndex = 0;
            } else {
                tabIndex = 1;
            }
            GameState.clicked = false;
            setToast(Strings.optionLabels[2 + tabIndex]);
        }
        super.handlePointerClicks();
    }

    /**
     * Defaults: both percentages at 30 and tab 0.
     */
    public static void cinitclone() {
        hpPercent = 30;
        mpPercent = 30;
        tabIndex = 0;
    }

    /**
     * Zeroes all three values.
     */
    public static void clears() {
        hpPercent = 0;
        mpPercent = 0;
        tabIndex = 0;
    }

    static {
        // Registers the class under id 111 and applies the defaults once at class load.
        Static.regClass(111);
        cinitclone();
    }
}
