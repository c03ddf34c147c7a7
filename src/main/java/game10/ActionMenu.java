/*
 * Runs a modal settings dialog with three rows of icon choices; the static selected array keeps
 * the chosen index per row and is shared by every instance. init sizes the dialog and adds one
 * confirm button with id 6. drawButtons paints the rows and marks each chosen cell. onEnter runs
 * each frame: it either shrinks a closing dialog or grows it and handles key and pointer input,
 * both of which write into selected and update the hint text.
 */
package game10;

public final class ActionMenu extends MessageDialog {
    private int[][] choices;
    public static int[] selected;
    private int rowHeight;
    static {
        Static.regClass(33);
        cinitclone();
    }

    /**
     * Id 6 is the confirm button from init; it sets closing so the next onEnter collapses the
     * dialog instead of reading input.
     */
    public final void onClick(int var1, int var2) {
        switch(var1) {
            case 6:
                Hero.alertOn = true;
                this.closing = true;
                GameScreen.apply();
            default:
        }
    }

    public final void init() {
        // Each row holds frame numbers drawn from MessageDialog.tipAnim; the row lengths (4, 4, 2)
        // are the upper bounds adjustSelection clamps to.
        this.choices = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
        this.font = Fonts.menuFont;
        this.reset();
        this.items = new ObjectList();
        ActionButton var1 = new ActionButton(Strings.confirmLabel, 6, this);
        this.items.add(var1);
        this.defaultButton = var1;
        // The width follows the screen but is held to 190..210, so a 176-pixel screen gives 190
        // and a 240-pixel screen gives 210.
        this.width = GameCanvas.screenWidth;
        if (this.width > 210) {
            this.width = 210;
        }

        if (this.width < 190) {
            this.width = 190;
        }

        this.maxWidth = this.width;
        // currentWidth starts at 5 and is the centred width that drawButtons clips to.
        this.currentWidth = 5;
        this.rowHeight = 28;
        this.cellWidth = 26;
        // Narrow dialogs use 20-pixel cells: at width 190, cell centres sit at x+85, +105, +125
        // and +145, which stay inside the frame.
        if (this.width < 210) {
            this.cellWidth = 20;
        }

        this.height = 160;
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2 - 5;
        if (Logger.touchEnabled) {
            this.padding = 28;
        }

        this.layoutButtons(-2, false);
    }

    public final void drawButtons(ScreenGraphics var1) {
        Logger.beginFrame(var1);
        int var2 = this.y;
        int var3 = this.x + 15;
        HudPanel.drawScrollBar(var1, GameCanvas.centerX - this.currentWidth / 2, var2, this.currentWidth, this.height, 0);
        var1.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        ScreenGraphics.noOpC();
        int tmpT = GameCanvas.centerX;
        tmpT = GameCanvas.screenHeight;
        ScreenGraphics.noOpD();
        var2 += 12;
        var1.setColor(-805042);
        var1.fillRoundRect(this.x + 10, var2, this.width - 20, 16);
        var2 += 3;
        HudPanel.drawOutlinedText(var1, Strings.menuTitle, this.x + this.width / 2, var2, 2, 6, 5);
        var2 += this.rowHeight;
        if (Logger.isKeyMode()) {
            // In key mode a bar sits behind the row given by column, raised by rowHeight/4+1 to
            // centre on the icons and widened by padding on each side.
            int var4 = var3 + 3;
            int var7 = var2 - this.rowHeight / 4 - 1;
            var4 -= this.padding;
            var1.setColor(-2458);
            var1.fillRect(var4, var7 + this.column * this.rowHeight, this.width - 36 + (this.padding << 1), this.rowHeight);
        }

        int var8;
        for(var8 = 0; var8 < this.choices.length; ++var8) {
            int var6 = var3 + 70;
            Fonts.textFont.drawString(var1, Strings.rowLabels[var8], var6 - 14, var2, 1);

            for(int var9 = 0; var9 < this.choices[var8].length; ++var9) {
                // This reads selected, so cinitclone must have allocated it.
                if (var9 == selected[var8]) {
                    var1.drawImage(HudPanel.image02, var6, var2 + 6, 3);
                }

                // The sprite loads lazily, so the first frame draws the markers but no icons.
                if (MessageDialog.tipAnim == null) {
                    MessageDialog.tipAnim = new AnimatedSprite(GameImage.loadFromPath("/interface/automphp.png"), 20, 20);
                } else {
                    MessageDialog.tipAnim.drawFrame(this.choices[var8][var9], var6, var2 + 6, 0, 3, var1);
                }

                var6 += this.cellWidth;
            }

            var2 += this.rowHeight;
        }

        this.renderHint(var1);
        if (this.items != null) {
            for(var8 = 0; var8 < this.items.size(); ++var8) {
                ActionButton var10;
                (var10 = (ActionButton)this.items.get(var8)).render(var1, var10.posX, var10.posY);
            }
        }

        ScreenGraphics.noOpF();
    }

    public final void onEnter() {
        this.tickHint();
        if (this.closing) {
            this.collapse();
        } else {
            this.expand();
            if (Logger.isKeyMode()) {
                this.handleKeyInput();
            }

            this.handlePointerInput();
        }
    }

    public final void handleKeyInput() {
        // Keys 1 and 3 move the row within 0..2, and keys 0 and 2 step the choice; each key is
        // cleared, so one press makes one move.
        if (Logger.isKeyPressed(1)) {
            if (this.column > 0) {
                --this.column;
            }

            Logger.clearKey(1);
        } else if (Logger.isKeyPressed(3)) {
            if (this.column < 2) {
                ++this.column;
            }

            Logger.clearKey(3);
        } else if (Logger.isKeyPressed(0)) {
            this.adjustSelection(-1);
            Logger.clearKey(0);
        } else if (Logger.isKeyPressed(2)) {
            this.adjustSelection(1);
            Logger.clearKey(2);
        } else if (Logger.keyStates[5]) {
            Logger.releaseKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((ActionButton)this.items.get(this.selectedIndex)).activate();
            }
        }

    }

    private void adjustSelection(int var1) {
        int[] var10000 = selected;
        int var10001 = this.column;
        // The new value is clamped into the row, so in row 2 (two entries) 1+1 gives 2, which is
        // clamped back to 1.
        var10000[var10001] += var1;
        if (selected[this.column] > this.choices[this.column].length - 1) {
            selected[this.column] = this.choices[this.column].length - 1;
        }

        if (selected[this.column] < 0) {
            selected[this.column] = 0;
        }

        this.setHint(Strings.optionHints[this.column][selected[this.column]]);
    }

    public final void handlePointerInput() {
        // The hit areas mirror drawButtons: rows start at y+15 plus one title row, and cells start
        // at x+85 and step by cellWidth.
        int var1 = this.y;
        int var2 = this.x + 15;
        var1 += 15;
        var1 += this.rowHeight;

        for(int var3 = 0; var3 < this.choices.length; ++var3) {
            int var4 = var2 + 70;

            for(int var5 = 0; var5 < this.choices[var3].length; ++var5) {
                if (Logger.isPointerIn(var4 - this.cellWidth / 2, var1 + 6 - this.rowHeight / 2, this.cellWidth, this.rowHeight)) {
                    selected[var3] = var5;
                    // The first hit wins, and the early return keeps the same tap from reaching
                    // the button handling in super.
                    Logger.pointerClicked = false;
                    this.setHint(Strings.optionHints[var3][var5]);
                    return;
                }

                var4 += this.cellWidth;
            }

            var1 += this.rowHeight;
        }

        super.handlePointerInput();
    }

    /**
     * The static initializer calls this, so one array serves every menu and keeps choices between
     * openings.
     */
    public static void cinitclone() {
        selected = new int[3];
    }

    public static void clears() {
        // After this call, cinitclone must run again before any menu is drawn or changed.
        selected = null;
    }
}
