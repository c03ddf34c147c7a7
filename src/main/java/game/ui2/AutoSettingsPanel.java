/*
 * Settings panel for automatic play that edits two percentage values and a two-way option held in
 * static fields, so other classes and every instance see the same values. onTick grows or shrinks
 * the panel. While open, it reads touch input, and also keys when GameState2.isTouchEnabled is
 * true; both paths edit the same three statics, with keys choosing the row through selectedRow.
 * drawHud paints the values as two sliders and a selector over two icons, and command 4 closes the
 * panel and turns on Hero2.autoAbilities.
 */
package game.ui2;

public final class AutoSettingsPanel extends MenuScreen {

    /**
     * Kept between 0 and 90 in steps of 10 by adjustValue; cinitclone starts both values at 30.
     */
    public static int secondValue;
    public static int firstValue;
    /**
     * 0 or 1; picks which of the two icons the selector sits on.
     */
    public static int selectedOption;

    public static void cinitclone() {
        secondValue = 30;
        firstValue = 30;
        selectedOption = 0;
    }

    public static void clears() {
        secondValue = 0;
        firstValue = 0;
        selectedOption = 0;
    }

    static {
    	Static.regClass(111); cinitclone();
    }

    public final void onReleased(int command, int index) {
        switch (command) {
            case 4 -> {
                // The panel shrinks on later ticks through isClosing; both potion slots of the
                // default player are emptied and achievements refreshed.
                Hero2.autoAbilities = true;
                this.isClosing = true;
                MapScene.defaultPlayer.primaryPotion = null;
                MapScene.defaultPlayer.secondaryPotion = null;
                Achievements achievements = GameState2.achievements;
                Achievements.refresh();
            }
        }
    }

    public final void drawHud(GraphicsContext graphics) {
        GameState2.drawBackground(graphics);
        int panelY = this.top;
        int contentX = this.left + 30;
        Draw.drawScrollbar(graphics, GameCanvas.centerX - this.currentWidth / 2, panelY, this.currentWidth, this.boxHeight, 0);
        graphics.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        GraphicsContext.prepareStatics();
        int unused = GameCanvas.centerX;
        unused = GameCanvas.screenHeight;
        GraphicsContext.releaseStatics();
        panelY += 12;
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.left + 10, panelY, this.boxWidth - 20, 16);
        panelY += 3;
        Draw.drawGlowText(graphics, Strings.captionTitle, this.left + this.boxWidth / 2, panelY, 2, 6, 5);
        panelY += this.itemHeight;
        // The highlight for selectedRow is drawn only under the same condition onTick uses to call
        // handleKeys; each row sits one itemHeight lower.
        if (GameState2.isTouchEnabled()) {
            int touchRow = panelY - this.itemHeight / 4 - 1;
            int rowWidth = 100 + this.itemHeight;
            int rowY = touchRow;
            graphics.setColor(-2458);
            int rowX = contentX - this.itemHeight / 2;
            graphics.fillRect(rowX + this.padding / 2, rowY + this.selectedRow * this.itemHeight, rowWidth - this.padding / 2, this.itemHeight);
        }
        graphics.drawRegion(Format.icons, 0, 0, 10, 10, 0, contentX + 4, panelY + 6, 3);
        Format.drawSlider(graphics, (byte) 1, firstValue * 10, 100, contentX + 10, panelY, 0, 12, 90, 1, false, 0, false, 0);
        panelY += this.itemHeight;
        graphics.drawRegion(Format.icons, 0, 10, 10, 10, 0, contentX + 4, panelY + 6, 3);
        Format.drawSlider(graphics, (byte) 2, secondValue * 10, 100, contentX + 10, panelY, 0, 12, 90, 1, false, 0, false, 0);
        panelY += this.itemHeight;
        Fonts.normal.drawText(graphics, Strings.captionDetail, contentX, panelY, 0);
        // Selector X is 55 plus 30 per option, so 0 lands on the first icon at +55 and 1 on the
        // second at +85.
        graphics.drawImage(Draw.selectorImage, contentX + 55 + 30 * selectedOption, panelY + 6, 3);
        // The first draw only loads the 20 by 20 frame sheet, so the icons appear from the next
        // frame on.
        if (spriteCache == null) {
            spriteCache = new Sprite(GameImage.loadImage("/interface/automphp.png"), 20, 20);
        } else {
            spriteCache.drawFrame(0, contentX + 55, panelY + 6, 0, 3, graphics);
            spriteCache.drawFrame(1, contentX + 85, panelY + 6, 0, 3, graphics);
        }
        this.paintToast(graphics);
        int i;
        Button kindButton;
        if (this.items != null) {
            for (i = 0; i < this.items.size(); i++) {
                kindButton = (Button) this.items.get(i);
                kindButton.render(graphics, kindButton.x, kindButton.y);
            }
        }
        GraphicsContext.unloadStatics();
    }

    public final void onTick() {
        this.updateToast();
        if (this.isClosing) {
            shrink();
        } else {
            grow();
            if (GameState2.isTouchEnabled()) {
                handleKeys();
            }
            handleTouch();
        }
    }

    /**
     * The else-if chain handles one key per call, and selectedRow is kept within rows 0 to 2.
     */
    public final void handleKeys() {
        if (GameState2.isKeyDown(1)) {
            if (this.selectedRow > 0) {
            	this.selectedRow--;
            }
            GameState2.consumeKey(1);
        } else if (GameState2.isKeyDown(3)) {
            if (this.selectedRow < 2) {
            	this.selectedRow++;
            }
            GameState2.consumeKey(3);
        } else if (GameState2.isKeyDown(0)) {
            this.adjustValue(-1);
            GameState2.consumeKey(0);
        } else if (GameState2.isKeyDown(2)) {
            this.adjustValue(1);
            GameState2.consumeKey(2);
        } else if (GameState2.keyStates[5]) {
            GameState2.clearKey(5);
            // Key 5 activates the item at selectedIndex4, which is separate from selectedRow.
            if (this.items != null && this.selectedIndex4 < this.items.size()) {
                ((Button) this.items.get(this.selectedIndex4)).activate();
            }
        }
        this.handleActionKeys();
    }

    /**
     * Rows 0 and 1 move by 10 and are clamped, so 90 plus one step gives 100 and is cut back to
     * 90. Row 2 toggles the option whatever the sign of delta.
     */
    private void adjustValue(int delta) {
        if (this.selectedRow == 0) {
            if ((firstValue += delta * 10) > 90) {
                firstValue = 90;
            }
            if (firstValue < 0) {
                firstValue = 0;
            }
            this.setToast(Strings.optionLabels[0] + firstValue + "%");
        } else if (this.selectedRow == 1) {
            if ((secondValue += delta * 10) > 90) {
                secondValue = 90;
            }
            if (secondValue < 0) {
                secondValue = 0;
            }
            this.setToast(Strings.optionLabels[1] + secondValue + "%");
        } else if (this.selectedRow == 2) {
            if (++selectedOption > 1) {
                selectedOption = 0;
            }
            this.setToast(Strings.optionLabels[2 + selectedOption]);
        }
    }

    public final void handleTouch() {
        int contentX = this.left + 30;
        int panelY = this.top;
        // Hit areas start below the title row and are spaced by itemHeight, matching the rows
        // drawHud paints.
        panelY += 15 + this.itemHeight - this.itemHeight / 4;
        if (GameState2.pointerOver(contentX + 10, panelY, 90, this.itemHeight)) {
            if (GameState2.pointerPressed || GameState2.pointerHeld) {
                // Maps the pointer offset to tens: 44 px into the 90 px track gives (44+5)/9 = 5,
                // i.e. 50, before Draw.wrapIndex with a limit of 90.
                firstValue = Draw.wrapIndex((GameState2.pointerX - (contentX + 10) + 5) / 9 * 10, 90, false);
                this.setToast(Strings.optionLabels[0] + firstValue + "%");
            }
        } else if (GameState2.pointerOver(contentX + 10, panelY + this.itemHeight, 90, this.itemHeight)) {
            if (GameState2.pointerPressed || GameState2.pointerHeld) {
                secondValue = Draw.wrapIndex((GameState2.pointerX - (contentX + 10) + 5) / 9 * 10, 90, false);
                this.setToast(Strings.optionLabels[1] + secondValue + "%");
            }
        } else if (GameState2.pointerHeldOver(contentX + 55 - 15, panelY + (this.itemHeight << 1), 60, this.itemHeight) && GameState2.pointerTapped) {
            if (GameState2.pointerX < contentX + 55 + 15) {
                selectedOption = 0;
            } else {
                selectedOption = 1;
            }
            GameState2.pointerTapped = false;
            this.setToast(Strings.optionLabels[2 + selectedOption]);
        }
        super.handleTouch();
    }
}
