/*
 * Builds a menu card centred on the canvas for one ScreenItem, always ending with a back button.
 * The alignment mode and the item's red and green flags decide which action button, if any, comes
 * before it. Each frame, drawHud paints the parent screen, then either the map image or a tiled
 * frame, then the buttons, then the item's sprite sheet status, title and countdown. Keys move a
 * clamped selection and key 5 clicks the selected button, while pointer input goes to every
 * button. onPointerPressed turns button ids -1 to 3 into network commands carrying the item's
 * serverId.
 */
package game8;

public final class MenuScreen2 extends ButtonRowPanel {

    /**
     * Supplies the serverId for commands, the colour flags for choosing buttons, and the sprite
     * sheet drawn as status.
     */
    private ScreenItem game;

    private Actor3 backButton;
    private Actor3 continueButton;
    private Actor3 startButton;
    private Actor3 saveButton;
    private Actor3 settingsButton;

    /**
     * Holds the buttons shown, in display order, with back always last; selectedRow indexes into
     * this list.
     */
    private ObjectList buttons = new ObjectList();

    private int selectedRow;               // index of the highlighted row

    /**
     * Holds the y offset of the status sprite, relative to originY, computed once in the
     * constructor.
     */
    private int statusY;

    public MenuScreen2(byte alignment, ScreenItem item) {

        super(alignment);

        this.game = item;

        this.width = HudPanel.cardWidth;
        this.height = HudPanel.cardHeight;
        // Centres the card; for example, a 200-wide card with centerX 120 gets originX 20.
        this.originX = GameCanvas.centerX - width / 2;
        this.originY = GameCanvas.centerY - height / 2;

        this.selectedRow = 0;

        // build the button set
        backButton = new Actor3(Strings.backLabel, -1, this);
        continueButton = new Actor3(Strings.continueLabel, 0, this);
        startButton = new Actor3(Strings.startLabel, 1, this);
        saveButton = new Actor3(Strings.saveLabel, 2, this);
        settingsButton = new Actor3(Strings.settingsLabel, 3, this);

        buttons.clear();

        // Alignment 1 adds continue. Alignments 4 and 5 add start when red is 0; otherwise
        // alignment 4 adds save when red is 1, and alignment 5 adds settings when green is 1. Any
        // other case shows only back.
        if (alignment == 1) {
            buttons.add(continueButton);
        } else if (alignment == 5 || alignment == 4) {
            if (item.red == 0) {
                buttons.add(startButton);
            } else if (alignment == 4 && item.red == 1) {
                buttons.add(saveButton);
            } else if (alignment == 5 && item.green == 1) {
                buttons.add(settingsButton);
            }
        }

        buttons.add(backButton);

        layoutButtons(buttons);

        // The sheet is initialised only when it had barWidth 0; statusY is set either way.
        if (item.spriteSheet.barWidth == 0) {
            item.spriteSheet.init();
        }
        // Places the status midway between the band starting at 7/31 of the height and 3/5 of the
        // height, then shifts it by half the bar width. For height 155 and barWidth 40: 35 + (93 -
        // 35) / 2 + 20 - 7 = 77.
        this.statusY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + item.spriteSheet.barWidth / 2 - 7;
        // Bars wider than 52 are moved 3 pixels further up.
        if (item.spriteSheet.barWidth > 52) {
            this.statusY -= 3;
        }
    }

    public final void onPointerPressed(int buttonId, int extra) {
        // -1 attaches the inventory panel to the current screen. 0 sends action 2. 1 and 2 send
        // this menu's alignment with command 1 or 2. 3 sends mode 5 with command 3. Cases 0 to 2
        // call onEnter on the current screen after sending, and case 3 does not.
        switch (buttonId) {
            case -1:
                InventoryPanel2.instance.attachParent(GameState.currentScreen);
                break;
            case 0:
                NetworkSender.getInstance().sendAction((byte) 2, (short) this.game.serverId);
                GameState.currentScreen.onEnter();
                break;
            case 1:
                NetworkSender.getInstance().sendCommand(this.alignment, (short) this.game.serverId, (byte) 1);
                GameState.currentScreen.onEnter();
                break;
            case 2:
                NetworkSender.getInstance().sendCommand(this.alignment, (short) this.game.serverId, (byte) 2);
                GameState.currentScreen.onEnter();
                break;
            case 3:
                NetworkSender.getInstance().sendCommand((byte) 5, (short) this.game.serverId, (byte) 3);
                break;
        }
    }

    public final void drawHud(Graphics2 g) {
        // The parent is painted first so this card is drawn over it.
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(g);
        }

        GameState.drawHud(g);

        int panelWidth = this.width;
        int panelHeight = this.height;
        int top = this.originY;

        int left = this.originX;
        // With showMap on, the map image replaces the whole tiled frame at the card origin.
        if (GameState.showMap) {
            g.drawImage(HudPanel.mapImage, left, top, 0);
        } else {
            // Everything up to the matching negative translate is drawn relative to the card's
            // top-left corner.
            g.translate(left, top);
            int tile = 0;
            int bottom = panelHeight - 30;
            int right = panelWidth - 30;
            int pos = 30;
            // Fills the interior in 30-pixel steps, cycling through tileSetC; a 150x120 card gets
            // columns 30, 60 and 90 and rows 30 and 60.
            for (pos = 30; pos < bottom; pos += 30) {
                for (int col = 30; col < right; col += 30) {
                    g.drawImage(HudPanel.tileSetC[tile], col, pos, 0);
                    if (++tile >= HudPanel.tileSetC.length) {
                        tile = 0;
                    }
                }
            }
            tile = 0;
            pos = 30;
            // The top and bottom edges advance by each tileSetF width, not by 30. tileSetA shares
            // the same counter, so it needs at least as many entries as tileSetF.
            while (pos < right) {
                g.drawImage(HudPanel.tileSetA[tile], pos, bottom, 0);
                g.drawImage(HudPanel.tileSetF[tile], pos, 0, 0);
                pos += Image2.getImageWidth(HudPanel.tileSetF[tile].image);
                if (++tile >= HudPanel.tileSetF.length) {
                    tile = 0;
                }
            }
            tile = 0;
            pos = 30;
            // The side edges advance by each tileSetE height, and tileSetD shares the counter, so
            // it needs at least as many entries as tileSetE.
            while (pos < bottom) {
                g.drawImage(HudPanel.tileSetE[tile], 0, pos, 0);
                g.drawImage(HudPanel.tileSetD[tile], right, pos, 0);
                pos += Image2.getImageHeight(HudPanel.tileSetE[tile].image);
                if (++tile >= HudPanel.tileSetE.length) {
                    tile = 0;
                }
            }
            // Corners are drawn after the edges, so they sit over the ends of the edge tiles.
            g.drawImage(HudPanel.tileSetB[3], right, bottom, 0);
            g.drawImage(HudPanel.tileSetB[2], 0, bottom, 0);
            g.drawImage(HudPanel.tileSetB[1], right, 0, 0);
            g.drawImage(HudPanel.tileSetB[0], 0, 0, 0);
            g.translate(-left, -top);
            g.translate(left, top);
            g.drawImage(HudPanel.crestImage, width / 2, (height << 2) / 31, 3);
            g.setColor(0xFFC6AA7C);
            // Each lighter rectangle with a darker one inset by one pixel gives a 1-pixel border.
            // The upper band starts at 7/31 of the height, the same point used for statusY.
            g.fillRect(15, height * 7 / 31, width - 30, 52);
            g.fillRect(15, 100, width - 32, 16);
            g.setColor(0xFFA48266);
            g.fillRect(16, height * 7 / 31 + 1, width - 30, 50);
            g.fillRect(16, 101, width - 32, 14);
            g.drawImage(HudPanel.panelFrames[13], width / 2, 94, 3);
            g.drawImage(HudPanel.panelFrames[14], 23, 130, 3);
            g.drawImage(HudPanel.panelFrames[16], 7, 93, 0);
            g.drawRegion(HudPanel.panelFrames[16], 0, 0, 6, 46, 2, width - 13, 93, 0);
            g.drawImage(HudPanel.panelFrames[15], 102, 145, 3);
            g.drawImage(HudPanel.panelFrames[17], 48, 144, 3);
            g.translate(-left, -top);
        }

        if (buttons != null) {
            for (int index = 0; index < buttons.size(); index++) {
                Actor3 button = (Actor3) buttons.get(index);
                button.paintAt(g, button.x, button.y);
            }
        }

        // draw status
        panelWidth = this.width;
        top = this.originY;
        left = this.originX;
        // The status is drawn after the buttons, relative to the card origin: the sheet at
        // statusY, the title at y 103, then the timeLeft countdown.
        if (this.game != null && this.game.spriteSheet != null) {
            g.translate(left, top);
            this.game.spriteSheet.drawAt(g, panelWidth / 2, this.statusY, false);
            HudPanel.drawGlowText(g, this.game.spriteSheet.title, panelWidth / 2, 103, 2, 0, 8);
            AutoTraveler.drawCountdown(g, this.game.spriteSheet.timeLeft, panelWidth / 2 + 4);
            g.translate(-left, -top);
        }
    }

    public final void onActivate() {
        // The parent is activated before this panel's own activation.
        if (this.parentScreen != null) {
            this.parentScreen.onActivate();
        }
        super.onActivate();
    }

    public final void handleKeys() {

        if (buttons != null) {
            int total = buttons.size();

            // Key 0 moves up and key 2 moves down; each key is consumed, so one press moves one
            // row.
            if (GameState.hasFocus() && total > 0) {
                int old = this.selectedRow;

                if (GameState.isKeyPressed(0)) {
                    this.selectedRow--;
                    GameState.consumeKey(0);
                } else if (GameState.isKeyPressed(2)) {
                    this.selectedRow++;
                    GameState.consumeKey(2);
                }

                this.selectedRow = HudPanel.clampIndex(this.selectedRow, total - 1, false);

                // Hover flags are rewritten only when the selection actually changed, so that
                // exactly the selected row is marked.
                if (old != this.selectedRow) {
                    // only if we've moved
                    if (GameState.hasFocus()) {
                        // update row that's being pointed to
                        for (int index = 0; index < total; index++) {
                            Actor3 button = (Actor3) buttons.get(index);
                            if (index == this.selectedRow) {
                                button.hovered = true;
                            } else {
                                button.hovered = false;
                            }
                        }
                    }
                }
            }
        }
        // This runs even when the focus check above failed, so the index is checked against the
        // list size again before clicking.
        if (GameState.keys[5]) {
            GameState.clearKey(5);
            if (buttons != null) {
                if (selectedRow < buttons.size()) {
                    Actor3 button = (Actor3) buttons.get(selectedRow);
                    button.onClick();
                }
            }
        }

        handleSoftKeys();
    }

    public final void handlePointerInput() {

        // The superclass handles pointer input first, then each button updates its own input.
        super.handlePointerInput();

        if (buttons != null) {
            for (int index = 0; index < buttons.size(); index++) {
                Actor3 button = (Actor3) buttons.get(index);
                button.updateInput();
            }
        }
    }
}
