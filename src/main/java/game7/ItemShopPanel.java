/*
 * A lazily created singleton screen that lists the ShopEntry rows in Player.spawnPoints under a
 * header showing the player's gold and Player.bonus. Choosing a row sends its typeIndex through
 * Network.sendSelect. The panel is centred and capped at 180x240. layoutList then shrinks it to
 * fit the rows and builds scrollBox, which paintHud, onTick and the input handlers all read, so it
 * must run first. Keys move the selection and use it; a pointer tap selects a row and uses it only
 * when bonus is positive. The back button returns to GameState.returnScreen.
 */
package game7;

public final class ItemShopPanel extends GameScreen2 {
    private static ItemShopPanel instance;
    private ScrollBar2 scrollBox;
    private ActionButton backButton;
    private int originX;
    private int originY;
    private int width = GameCanvas.screenWidth - 10;
    private int height = GameCanvas.screenHeight - 10;

    private int rowHeight;
    private int selectedRow;

    public static ItemShopPanel getInstance() {
        if (instance == null) {
            instance = new ItemShopPanel();
        }
        return instance;
    }

    public ItemShopPanel() {
        // The starting size is the screen minus 10 px, limited to 180x240 and then centred on the
        // canvas.
        if (this.width > 180) {
            this.width = 180;
        }
        if (this.height > 240) {
            this.height = 240;
        }
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.rowHeight = 24;

        if (!GameState.modernUi) {
            this.rowHeight = 20;
        }
        this.backButton = new ActionButton(Strings.closeLabel, 0, this);
        if (GameState.modernUi) {
            this.backButton.setTarget(this.originX - 14 + this.width, this.originY + 14, ItemTooltip.fontSmall, "");
        }
        

        // The same back button serves as both soft buttons, so either one closes the screen.
        this.rightButton = backButton;
        this.secondaryButton = backButton;
    }

    @Override
    public final void onPointerUp(int buttonId, int sourceType) {
        switch (buttonId) {
            case 0: {
                GameState.returnScreen.show();
                return;
            }
        }
    }

    public final void layoutList() {
        // With 5 entries and rowHeight 24: 7 * 24 + 6 = 174, so a 240 px panel shrinks to 174. The
        // scroll view starts two HUD heights below the top.
        int maxHeight = (Player.spawnPoints.size() + 2) * this.rowHeight + this.rowHeight / 4;
        if (this.height > maxHeight) {
            this.height = maxHeight;
        }
        this.scrollBox = new ScrollBar2(this.originX, this.originY + (GameState.hudHeight << 1), this.width, this.height - (GameState.hudHeight << 1), Player.spawnPoints.size() * this.rowHeight - (this.height - (GameState.hudHeight << 1)), true);
    }

    @Override
    public final void paintHud(ScreenGraphics gfx) {
        int rowBase;
        int lineX;
        if (parent != null) {
            parent.paintHud(gfx);
        }
        GameState.paintHud(gfx);
        UiRenderer.drawBgbFrame(gfx, this.originX, this.originY, this.width, this.height);
        int headerY = this.originY + this.rowHeight;
        int gap = 12;
        // The full layout draws two side icons around a mode icon. The compact one draws a title
        // instead and uses a fixed 25 px spacing for the gold and bonus numbers.
        if (!GameState.compactUi) {
            rowBase = UiRenderer.modeIcons.frameWidth / 2;
            int leftGearX = this.originX + this.width / 2 - rowBase - gap;
            int rightGearX = this.originX + this.width / 2 + rowBase + gap;
            int animIndex = GameState.viewMode == 0 ? 0 : 1;

            UiRenderer.sideIcons.drawFrame(0, leftGearX, headerY, 0, 3, gfx);
            UiRenderer.sideIcons.drawFrame(1, rightGearX, headerY, 0, 3, gfx);
            UiRenderer.modeIcons.drawFrame(animIndex, this.originX + this.width / 2, headerY, 0, 3, gfx);
        } else {
            rowBase = 25;
            Fonts.small.drawText(gfx, Strings.shopTitle, this.originX + this.width / 2, headerY, 2);
        }
        Fonts.label.drawText(gfx, String.valueOf(GameScreen.player.gold), this.originX + this.width / 2 - rowBase - gap + 1, headerY - 5, 2);
        Fonts.value.drawText(gfx, String.valueOf(Player.bonus), this.originX + this.width / 2 + rowBase + gap + 1, headerY - 5, 2);
        int rowY = headerY + this.rowHeight + this.rowHeight / 4;
        if (Player.spawnPoints != null) {
            gfx.setClip(this.originX, rowY - this.rowHeight / 4, this.width, this.height - (GameState.hudHeight << 1) - this.rowHeight / 4);
            ScreenGraphics.prepareCaches();
            int hudHeight = GameState.hudHeight;
            ScreenGraphics.prepareBuffers();
            if (this.scrollBox.active != 0) {
                gfx.translate(0, -this.scrollBox.offset);
            }
            // Only a window of rows is drawn. With offset 96 and rowHeight 24 the window starts at
            // 2, and it spans height / rowHeight + 1 rows, capped at the list size.
            int startIndex = this.scrollBox.offset / this.rowHeight - 2;
            if (startIndex < 0) {
                startIndex = 0;
            }
            int endIndex = this.height / this.rowHeight + 1 + startIndex;
            if (endIndex >= Player.spawnPoints.size()) {
                endIndex = Player.spawnPoints.size();
            }
            // Skipped rows still advance rowY so the drawn rows keep their scrolled positions.
            rowY += startIndex * this.rowHeight;
            for (int index = startIndex; index < endIndex; index++) {
                ShopEntry entry = (ShopEntry) Player.spawnPoints.get(index);
                int textX = this.originX + 80;
                int textY = rowY - 4;
                Fonts.small.drawText(gfx, GameItem.itemTypes[entry.typeIndex].name + ": ", textX, textY, 1);
                boolean selected = false;
                // The selection is highlighted only while the game reports focus.
                if (index == this.selectedRow && GameState.isFocused()) {
                    selected = true;
                }
                int value = entry.price;
                lineX = entry.stock;
                int boxX = this.originX + 80;
                int boxY = rowY - 4;
                int boxW = this.width - 90;
                int boxH = value;
                int boxAlpha = lineX;
                boolean shopFlag = selected;
                // Each row passes its price and stock to the shared value renderer.
                NumberFormat.drawValue(gfx, boxX, boxY, boxW, boxH, boxAlpha, shopFlag);
                rowY += this.rowHeight;
            }
            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();
        }
        GameState.paintHud(gfx);
        if (!GameState.compactUi && UiRenderer.bgbTiles != null) {
            gfx.drawImage(UiRenderer.bgbTiles[8], this.originX + this.width - 36, this.originY + this.height - 36, 0);
        }
        if (GameState.modernUi) {
            this.backButton.drawAt(gfx, this.backButton.posX, this.backButton.posY);
        } else {
            super.paintButtons(gfx);
        }
    }

    @Override
    public final void onTick() {
        // Scrolling only animates when the list is longer than its view.
        if (this.scrollBox.active > 0) {
            this.scrollBox.tick();
        }
        if (parent != null) {
            parent.onTick();
        }
    }

    @Override
    public final void handleKeys() {
        boolean changed = false;
        if (GameState.keyPressed(1)) {
            --this.selectedRow;
            GameState.consumeKey(1);
            changed = true;
        } else if (GameState.keyPressed(3)) {
            ++this.selectedRow;
            GameState.consumeKey(3);
            changed = true;
        } else if (GameState.keyState[5]) {
            // Using a row is not range-checked here; requestUse ignores bad indexes.
            GameState.clearKey(5);
            requestUse(this.selectedRow);
        }
        if (changed) {
            // After a move the selection is clamped to the list, and the view centres on it when
            // scrolling is active.
            this.selectedRow = UiRenderer.clampIndex(this.selectedRow, Player.spawnPoints.size() - 1, false);
            if (this.scrollBox.active > 0) {
                this.scrollBox.scrollTo(this.selectedRow * this.rowHeight - this.scrollBox.viewSize / 2);
            }
        }
        super.handleKeys();
    }

    @Override
    public final void handlePointerClicks() {
        int rowIndex;
        if (this.scrollBox.active > 0) {
            this.scrollBox.handlePointer();
        }
        super.handlePointerClicks();
        if (GameState.pointerUp) {
            // The first row begins 1.5 row heights below originY. With originY 40, rowHeight 24,
            // offset 0 and pointerY 110: 110 - 76 = 34, so the tap lands on row 1. A tap above the
            // first row yields -1.
            int firstRowY = this.originY + (this.rowHeight << 1) - this.rowHeight / 2;
            if (GameState.pointerIn(this.originX, this.originY, this.width, this.height)) {
                rowIndex = GameState.pointerY - (firstRowY - this.scrollBox.offset);
                rowIndex = rowIndex < 0 ? -1 : rowIndex / this.rowHeight;
                if (rowIndex >= 0 && rowIndex < Player.spawnPoints.size()) {
                    this.selectedRow = rowIndex;
                    if (Player.bonus > 0) {
                        requestUse(this.selectedRow);
                    }
                }
                // The release is consumed only when it falls inside the panel, so taps elsewhere
                // still reach other handlers.
                GameState.pointerUp = false;
            }
        }
    }

    private static void requestUse(int idx) {
        // Indexes outside the list send nothing.
        if (idx < 0 || idx >= Player.spawnPoints.size()) {
            return;
        }
        ShopEntry target = (ShopEntry) Player.spawnPoints.get(idx);
        short holder = (short) target.typeIndex;
        Network.getInstance().sendSelect(holder);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers this class under id 75 when it loads.
        Static.regClass(75);

        cinitclone();
    }
}
