/*
 * A single shared shop screen that lists PlayerHero.priceList as rows with progress bars under a
 * header row showing two counters. The panel is centred, capped at 180x240, and shrunk by
 * createScrollbar to fit the list. createScrollbar must run before drawHud, onEnter,
 * triggerSoftKeys or handleTouch, since all of them read the scrollbar. Up and down keys move and
 * clamp the selection and scroll to it; the fire key or a tap on a row sends a purchase request
 * for that row's item type through Network. The close button's command 0 closes the top screen.
 */
package game6;

public final class ShopScreen extends GameScreen2 {

    /**
     * Item screen width.
     */
    private int width;

    /**
     * Item screen height.
     */
    private int height;

    /**
     * X position.
     */
    private int x;

    /**
     * Y position.
     */
    private int y;

    /**
     * Row height.
     */
    private int rowHeight;

    /**
     * Selected shop element index.
     */
    private int selectedIndex;

    /**
     * Static instance.
     */
    private static ShopScreen instance;

    /**
     * Scrollbar for shop content.
     */
    private ScrollBar2 scrollbar;

    /**
     * Close button.
     */
    private Widget closeButton;

    static {
        Static.regClass(75);
        initStatics();
    }

    /**
     * Get singleton instance.
     * 
     * @return static instance
     */
    public static ShopScreen getInstance() {
        // Created on first request; after clearInstance the next call builds a new screen sized to
        // the current Screen dimensions.
        if (instance == null) {
            instance = new ShopScreen();
        }
        
        return instance;
    }

    
    public ShopScreen() {
    	// Keeps a 5-pixel margin on each side, then caps the size. For example, a 240x320 screen
    	// gives 230x310, capped to 180x240, with x = centerX - 90.
    	width  = Screen.width - 10;
        height = Screen.height - 10;
        
        if (width > 180) {
            width = 180;
        }

        if (height > 240) {
            height = 240;
        }
        
        x = Screen.centerX - (width / 2);
        y = Screen.centerY - (height / 2);
        rowHeight = 24;

        if (!GameState.touchEnabled) {
            // Without touch input, rows are 4 pixels shorter.
            rowHeight = 20;
        }

        closeButton = new Widget(Strings.closeLabel, 0, this);

        if (GameState.touchEnabled) {
            // On touch screens the close button sits 14 pixels in from the top-right corner.
            closeButton.placeAt((((x - 14) + width)),
                                (y + 14), BattleInfoPanel.smallFont, "");
        }

        // The same widget serves as primary and cancel button, so either one ends the dialog
        // through command 0.
        primaryButton = closeButton;
        cancelButton = closeButton;
    }

    
    public final void onPointerDown(int bid, int caller) {
        switch (bid) {
            case 0: // End dialog
                GameState.screenStack.closeTop();

                break;

            default:
                break;
        }
    }

    /**
     * Create scrollbar.
     */
    public final void createScrollbar() {
        // Shrinks the panel to the list height plus two header rows and a quarter row. For
        // example, 5 entries at 24 pixels give 7 * 24 + 6 = 174, which replaces 240.
        if (height > ((PlayerHero.priceList.size() + 2) * rowHeight) +
                (rowHeight / 4)) {
            height = ((PlayerHero.priceList.size() + 2) * rowHeight) +
                (rowHeight / 4);
        }

        scrollbar = new ScrollBar2((int) x, (int) y + (GameState.headerHeight << 1),
                                          (int) width,
                                          (int) height - (GameState.headerHeight << 1),
                                          (int) ((PlayerHero.priceList.size() *
                                          rowHeight) -
                                          (height - (GameState.headerHeight << 1))),
                                          true);
    }

    public final void drawHud(CanvasPainter g) {
        if (popup != null) {
            popup.draw(g);
        }

        // Place a box at the current position
        int yPos;

        GameState.resetClip(g);
        UiPanels.drawTiledPanel(g,
                                                (int) x,
                                                (int) y,
                                                width,
                                                height);
        yPos = (int) y + rowHeight;

        // Text mode keeps 25 as half the icon width, so the counters keep the same spacing without
        // icons.
        int halfIconWidth = 25;

        if (!GameState.textMode) {
            halfIconWidth = (UiPanels.currencyIcon.frameWidth /
                    2);
            // Coin icons sit 12 pixels outside the central currency icon on each side, and the
            // currency frame is chosen by currency mode.
            UiPanels.coinIcons.drawFrame(0,
                                                    (int) x + (width / 2) -
                                                    halfIconWidth - 12,
                                                    (int) yPos, 0,
                                                    3, g);
            UiPanels.coinIcons.drawFrame(1,
                                                    (int) x + (width / 2) +
                                                    halfIconWidth + 12,
                                                    (int) yPos, 0,
                                                    3, g);
            UiPanels.currencyIcon.drawFrame((GameState.currencyMode == 0)
                                                    ? 0 : 1,
                                                    (int) x + (width / 2),
                                                    (int) yPos, 0,
                                                    3, g);
        } else {
            Fonts.regular.drawString(g, Strings.balanceText, (int) x +
                                      (width / 2),
                                      (int) yPos, 2);
        }

        // The counters are drawn 5 pixels above the header row, over the coin icon positions: rank
        // on the left and frameCount on the right.
        Fonts.leftCounter.drawString(g,
                              String.valueOf(
                                  WorldScreen.localPlayer.rank),
                              (int) x + (width / 2) -
                              halfIconWidth - 12 + 1,
                              (int) yPos - 5, 2);
        Fonts.rightCounter.drawString(g,
                              String.valueOf(PlayerHero.frameCount),
                              (int) x + (width / 2) +
                              halfIconWidth + 12 + 1,
                              (int) yPos - 5, 2);
        // The list starts a row and a quarter below the header row.
        yPos += rowHeight + (rowHeight / 4);

        if (PlayerHero.priceList != null) {
            // Clip the usable content area of the panel
            g.setClip(x, yPos - (rowHeight / 4), width,
                      height - (GameState.headerHeight << 1) -
                      (rowHeight / 4));      
            CanvasPainter.saveClip();
            CanvasPainter.applyClip();

            // Translation is applied only when the list can scroll.
            if (scrollbar.range != 0) {
                g.translate(0, -scrollbar.offset);
            }
            
        // Render those parts of the content which fit inside the panel
        int firstIndex = (scrollbar.offset / rowHeight) - 2;

        if (firstIndex < 0) {
            firstIndex = 0;
        }

        yPos += firstIndex * rowHeight;

        // Draws as many rows as the panel height holds, plus one, but never past the end of the
        // list.
        int lastIndex = firstIndex + (height / rowHeight) + 1;
        if (lastIndex >= PlayerHero.priceList.size()) {
            lastIndex = PlayerHero.priceList.size();
        }

        String sItem;

        for (int i = firstIndex; i < lastIndex; ++i) {
            ShopEntry shopEntry = ((ShopEntry) PlayerHero.priceList.get(i));

            sItem = GameItem.itemTypes[shopEntry.itemType].name + ": ";

            Fonts.regular.drawString(g, sItem, x + 80, yPos - 4,
                                  1);
            
            boolean indentName = false;

            // The selected row's progress bar is drawn indented only while the blink is on, so it
            // flashes.
            if (i == selectedIndex) {
                if (GameState.isBlinkOn()) {
                    // Highlight selected
                    indentName = true;
                }
            }

            // Each row shows the entry's current and total values as a bar to the right of the
            // item name.
            Format.drawProgress(g, x + 80, yPos - 4,
                                          width - 80 - 10,
                                          shopEntry.current,
                                          shopEntry.total, indentName);
            yPos += rowHeight;
        }

        CanvasPainter.restoreClip();
        CanvasPainter.resetTranslation();
        }

        GameState.resetClip(g);

        // The corner tile is drawn only with graphics enabled and the tiles loaded.
        if (!GameState.textMode && (UiPanels.interfaceTiles != null)) {
            g.drawImage(UiPanels.interfaceTiles[8],
                                    (int) x + width - 36,
                                    (int) y + height - 36, 0);
        }

        if (GameState.touchEnabled) {
            closeButton.render(g, closeButton.posX,
                               closeButton.posY);
        } else {
            super.drawSoftkeys(g);
        }
    }

    public final void onEnter() {
        // The scrollbar is only updated when there is something to scroll.
        if (scrollbar.range > 0) {
            scrollbar.update();
        }
        if (popup != null) {
            popup.update();
        }
    }

    public final void triggerSoftKeys() {
        boolean needsUpdate = false;

        if (GameState.isKeyDown(1)) {
            // Up
            selectedIndex--;
            needsUpdate = true;
            // Each key press moves the selection by one row, and the key is released after it is
            // handled.
            GameState.releaseKey(1);
        } else if (GameState.isKeyDown(3)) {
            // Down
            selectedIndex++;
            needsUpdate = true;
            GameState.releaseKey(3);
        } else if (GameState.keyStates[5]) {
            GameState.clearKey(5);
            selectEntry(selectedIndex);
        }

        if (needsUpdate) {
            // Bounds the selection to 0 through size - 1 of the price list.
            selectedIndex = UiPanels.clampIndex(
                                                    selectedIndex,
                                                    PlayerHero.priceList.size() - 1,
                                                    false);

            // Select in list
            if (scrollbar.range > 0) {
                // Centres the selected row in the view, for example row 6 at 24 pixels with a
                // 120-pixel view scrolls to 144 - 60 = 84.
                scrollbar.scrollTo((selectedIndex * rowHeight) -
                                (scrollbar.viewHeight / 2));
            }
        }

        super.triggerSoftKeys();
    }

    public final void handleTouch() {
        if (scrollbar.range > 0) {
            // The scrollbar sees the pointer first, so a drag scrolls before any tap handling.
            scrollbar.handlePointer();
        }

        super.handleTouch();

        if (GameState.pointerPressed) {
            // The first row's top, one and a half rows below y; with y 40 and 24-pixel rows that
            // is 76.
            int yPos = y + (rowHeight << 1) -
                (rowHeight / 2);

            // Check tap on list
            if (GameState.isPointerInside((int) x, (int) y, width, height)) {
                // List tapped
                int idx = (GameState.pointerY -
                        (yPos - scrollbar.offset)) /
                        rowHeight;

                if ((idx >= 0) &&
                        (idx < PlayerHero.priceList.size())) {
                    selectedIndex = idx;

                    // A tap buys only while frameCount is positive; the fire-key path buys without
                    // that check.
                    if (PlayerHero.frameCount > 0) {
                        selectEntry(selectedIndex);
                    }
                }

                // Consuming the press stops the same tap from being handled again.
                GameState.pointerPressed = false;
            }
        }
    }

    private static void selectEntry(int index) {
        // Out-of-range indexes send nothing.
        if ((index < 0) || (index >= PlayerHero.priceList.size())) {
            return;
        }

        ShopEntry shopEntry = ((ShopEntry) PlayerHero.priceList.get(index));
        Network.getInstance().requestPurchase((short) shopEntry.itemType);
    }

    public static void initStatics() {
    }

    public static void clearInstance() {
        instance = null;
    }
}
