/*
 * Centered modal panel built around a Message: it shows the message asset's preview, title and
 * count over a tiled frame, with a back button and at most one action button chosen by window kind
 * and the message's tier or group. A press reaches onPointerPressed with the button's command
 * number, which sends a network action carrying the message id and mostly reopens the main window.
 * Keypad input moves a hovered selection over the same item list that touch input and drawing use,
 * and drawing first renders any previous window beneath this one.
 */
package game4;

public final class MenuScreen extends BaseWindow {

    /**
     * Button commands are -1 back, 0 continue, 1 options, 2 help and 3 rank, and onPointerPressed
     * dispatches on exactly these numbers.
     */
    public MenuScreen(byte kind, Message ms) {
        super(kind);
        state = ms;
        width = HudRenderer.panelWidth;
        height = HudRenderer.panelHeight;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2;
        selection = 0;
        backItem = new UiButton(Strings.backLabel, -1, this);
        continueItem = new UiButton(Strings.continueLabel, 0, this);
        optionsItem = new UiButton(Strings.optionsLabel, 1, this);
        helpItem = new UiButton(Strings.helpLabel, 2, this);
        rankItem = new UiButton(Strings.rankLabel, 3, this);
        items.clear();
        // Only the first matching branch adds a button, so kind 5 with tier 0 gets options even
        // when group is 1.
        if (kind == 1)
            items.add(continueItem);
        else if ((kind == 5 || kind == 4) && ms.tier == 0)
            items.add(optionsItem);
        else if (kind == 4 && ms.tier == 1)
            items.add(helpItem);
        else if (kind == 5 && ms.group == 1)
            items.add(rankItem);
        items.add(backItem);
        layoutButtons(items);
        // Preparation happens only while headerHeight is still 0; the preview offset is set either
        // way.
        if (state.asset.headerHeight == 0) {
            state.asset.prepare();
        }
        // Centers the preview between 7/31 and 3/5 of the panel height, shifted down by half the
        // header height; height 310 with headerHeight 40 gives 70 + (186 - 70) / 2 + 20 - 7 = 141.
        imgH = height * 7 / 31 + (height * 3 / 5 - height * 7 / 31) / 2 + state.asset.headerHeight / 2 - 7;
        // Headers taller than the 52 pixel header box are lifted 3 more pixels.
        if (state.asset.headerHeight > 52)
            imgH -= 3;
    }

    /**
     * Commands 1 and 2 use the inherited type as the action type with options 1 and 2; rank always
     * sends type 5 with option 3 and leaves this window open, and unknown commands do nothing.
     */
    public final void onPointerPressed(int cmd, int itemSize) {
        switch (cmd) {
            case -1:
                ItemListWindow.instance.show(GameState.mainWindow);
                return;

            case 0:
                Network.getInstance().sendAction((byte) 2, (short) state.id);
                GameState.mainWindow.open();
                return;

            case 1:
                Network.getInstance().sendActionWithOption(type, (short) state.id, (byte) 1);
                GameState.mainWindow.open();
                return;

            case 2:
                Network.getInstance().sendActionWithOption(type, (short) state.id, (byte) 2);
                GameState.mainWindow.open();
                return;

            case 3:
                Network.getInstance().sendActionWithOption((byte) 5, (short) state.id, (byte) 3);
                return;
        }
    }


    public final void renderHudFrame(ScreenGraphics g) {
        if (prev != null)
            prev.renderHudFrame(g);
        GameState.drawBackground(g);
        int top = y;
        int left = x;
        // Low detail mode draws a single sprite in place of the tiled frame and its decorations.
        if (GameState.lowDetail) {
            g.drawImage(HudRenderer.cornerBottomSprite, left, top, 0);
        } else {
            int frameHeight = height;
            int frameWidth = width;
            ScreenGraphics frame = g;
            g.translate(left, top);
            // After subtracting 30, frameWidth and frameHeight are the x and y at which the right
            // and bottom edge tiles are drawn.
            frameWidth -= 30;
            frameHeight -= 30;
            // tile the interior, then the edges and the corners
            int fi = 0;
            int pos;
            // Interior tiles cycle through leftFrameSprites row by row, and the index carries over
            // from one row to the next.
            for (pos = 30; pos < frameHeight; pos += 30) {
                for (int col = 30; col < frameWidth; col += 30) {
                    frame.drawImage(HudRenderer.leftFrameSprites[fi], col, pos, 0);
                    if (++fi >= HudRenderer.leftFrameSprites.length)
                        fi = 0;
                }
            }

            fi = 0;
            pos = 30;
            // Top and bottom edges share one index and advance by each tooltip sprite's own width,
            // so tiles of differing widths still butt together.
            while (pos < frameWidth) {
                frame.drawImage(HudRenderer.topFrameSprites[fi], pos, frameHeight, 0);
                frame.drawImage(HudRenderer.tooltipFrameSprites[fi], pos, 0, 0);
                pos += ImageLoader2.getTileWidth(HudRenderer.tooltipFrameSprites[fi].image);
                if (++fi >= HudRenderer.tooltipFrameSprites.length)
                    fi = 0;
            }

            fi = 0;
            pos = 30;
            // Left and right edges advance by each tab sprite's height, starting below the top
            // corner.
            while (pos < frameHeight) {
                frame.drawImage(HudRenderer.tabFrameSprites[fi], 0, pos, 0);
                frame.drawImage(HudRenderer.rightFrameSprites[fi], frameWidth, pos, 0);
                pos += ImageLoader2.getTileHeight(HudRenderer.tabFrameSprites[fi].image);
                if (++fi >= HudRenderer.tabFrameSprites.length)
                    fi = 0;
            }

            // Corners go last so they cover the ends of the edge runs.
            frame.drawImage(HudRenderer.bottomFrameSprites[3], frameWidth, frameHeight, 0);
            frame.drawImage(HudRenderer.bottomFrameSprites[2], 0, frameHeight, 0);
            frame.drawImage(HudRenderer.bottomFrameSprites[1], frameWidth, 0, 0);
            frame.drawImage(HudRenderer.bottomFrameSprites[0], 0, 0, 0);
            // frame is the same object as g, so this translate back and the next one forward leave
            // g at the panel origin.
            frame.translate(-left, -top);
            g.translate(left, top);
            g.drawImage(HudRenderer.cornerTopSprite, width / 2, (height << 2) / 31, 3);
            g.setColor(0xFFC6AA7C);
            // Each box is filled in the outer color and then one pixel in with the inner color,
            // giving a one pixel border.
            g.fillRect(15, height * 7 / 31, width - 30, 52);
            g.fillRect(15, 100, width - 32, 16);
            g.setColor(0xFFA48266);
            g.fillRect(16, height * 7 / 31 + 1, width - 30, 50);
            g.fillRect(16, 101, width - 32, 14);
            g.drawImage(HudRenderer.infoFrameSprites[13], width / 2, 94, 3);
            g.drawImage(HudRenderer.infoFrameSprites[14], 23, 130, 3);
            g.drawImage(HudRenderer.infoFrameSprites[16], 7, 93, 0);
            g.drawRegion(HudRenderer.infoFrameSprites[16], 0, 0, 6, 46, 2, width - 13, 93, 0);
            g.drawImage(HudRenderer.infoFrameSprites[15], 102, 145, 3);
            g.drawImage(HudRenderer.infoFrameSprites[17], 48, 144, 3);
            g.translate(-left, -top);
        }
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                UiButton button = (UiButton) items.get(j);
                button.draw(g, button.posX, button.posY);
            }

        }
        // Preview, title and count are drawn after the buttons, so they sit on top of them.
        int panelWidth = width;
        top = y;
        left = x;
        if (state != null && state.asset != null) {
            g.translate(left, top);
            state.asset.drawPreview(g, panelWidth / 2, imgH, false);
            HudRenderer.drawText(g, state.asset.title, panelWidth / 2, 103, 2, 0, 8);
            AutoFarmer.drawAmount(g, state.asset.count, panelWidth / 2 + 4);
            g.translate(-left, -top);
        }
    }

    public final void reset() {
        if (prev != null)
            prev.reset();
        // The previous window is reset before this one.
        super.reset();
    }

    public final void handleSoftKeys() {
        if (items != null) {
            int count = items.size();
            if (GameState.isKeypadMode() && count > 0) {
                int previous = selection;
                // Keys 0 and 2 move the selection up and down and are cleared, so one press moves
                // one step.
                if (GameState.isKeyDown(0)) {
                    selection--;
                    GameState.clearKey(0);
                } else if (GameState.isKeyDown(2)) {
                    selection++;
                    GameState.clearKey(2);
                }
                // The stepped value goes through HudRenderer.clampIndex with the last index, count
                // - 1, before hover flags change.
                selection = HudRenderer.clampIndex(selection, count - 1, false);
                // Hover flags are rewritten only when the selection moved, leaving just the
                // selected button hovered.
                if (previous != selection)
                    if (GameState.isKeypadMode()) {
                        for (int k = 0; k < count; k++) {
                            UiButton button = (UiButton) items.get(k);
                            if (k == selection)
                                button.hovered = true;
                            else
                                button.hovered = false;
                        }
                    }
            }
        }
        // Key 5 activates the selected button even outside keypad mode, and the size check skips
        // it when selection is past the list.
        if (GameState.keyHeld[5]) {
            GameState.consumeKey(5);
            if (items != null) {
                if (selection < items.size()) {
                    UiButton button = (UiButton) items.get(selection);
                    button.activate();
                }
            }
        }
        handleActionKeys();
    }

    public final void handleTouchButtons() {
        super.handleTouchButtons();
        if (items != null)
            for (int i = 0; i < items.size(); i++) {
                UiButton button = (UiButton) items.get(i);
                // Each button refreshes its own hover state after the base class handles touch
                // input.
                button.updateHover();
            }
    }

    /**
     * Supplies the id sent with every action and the asset drawn as the preview.
     */
    private Message state;
    private UiButton backItem;
    private UiButton continueItem;
    private UiButton optionsItem;
    private UiButton helpItem;
    private UiButton rankItem;
    /**
     * Buttons in drawing and selection order; the constructor clears it and adds the action button
     * before back.
     */
    private ObjectList items = new ObjectList();
    /**
     * Index into items of the button key 5 activates.
     */
    private int selection;
    /**
     * Vertical center of the preview, computed once in the constructor from the panel and header
     * heights.
     */
    private int imgH;
}
