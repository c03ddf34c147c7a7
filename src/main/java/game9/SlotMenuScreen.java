/*
 * Shows a dialog with three rows of icon choices, keeping each row's chosen column in the static
 * selectedSlots array, which the static initializer allocates through cinitclone. initScreen must
 * run before paint or onUpdate, since it builds slotOptions, the confirm button and the layout
 * sizes that both use. With the keypad, the cursor picks a row and left or right changes its
 * choice, while a tap on an icon selects it directly; each change shows the option's name as a
 * toast. Pressing the confirm button (id 6) sets HeroActor.assistEnabled and starts closing, after
 * which onUpdate shrinks the dialog instead of handling input.
 */
package game9;

public final class SlotMenuScreen extends MsgDialog {

    private int[][] slotOptions;
    public static int[] selectedSlots;
    private int rowHeight;

    @Override
    public final void onPointerPress(int button, int state) {
        switch (button) {
            case 6:
                HeroActor.assistEnabled = true;
                this.closing = true;
                Controller.refresh();
                break;
            default: break;
        }
    }

    public final void initScreen() {
        // Each row lists frame indexes into autoModeIcons, and its length (4, 4 and 2) bounds that
        // row's entry in selectedSlots.
        this.slotOptions = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
        this.font = Fonts.defaultFont;
        this.reset();
        this.items = new ObjectList();
        MapActor confirm = new MapActor(Strings.buttonLabel, 6, this);
        this.items.add(confirm);
        this.confirmButton = confirm;
        // The width follows the screen but is clamped to 190..210, so a 240-wide screen gives 210
        // and a 176-wide screen gives 190.
        this.dialogWidth = GameCanvas.screenWidth;
        if (this.dialogWidth > 210) {
            this.dialogWidth = 210;
        }
        if (this.dialogWidth < 190) {
            this.dialogWidth = 190;
        }
        this.maxWidth = this.dialogWidth;
        // The frame and clip in paint use currentWidth, not dialogWidth, so the dialog starts only
        // 5 wide.
        this.currentWidth = 5;
        this.rowHeight = 28;
        // lineHeight is the horizontal step between icons: 26 at full width, 20 once the dialog is
        // narrower than 210.
        this.lineHeight = 26;
        if (this.dialogWidth < 210) {
            this.lineHeight = 20;
        }
        this.dialogHeight = 160;
        // Centres the dialog, e.g. centerX 120 and width 210 give dialogX 15, and lifts it 5
        // pixels above centre.
        this.dialogX = GameCanvas.centerX - this.dialogWidth / 2;
        this.dialogY = GameCanvas.centerY - this.dialogHeight / 2 - 5;
        if (GameState.touchMode) {
            this.borderSize = 28;
        }
        this.layoutItems(-2, false);
    }

    @Override
    public final void paint(ScreenGraphics screen) {
        GameState.resetClip(screen);
        int y = this.dialogY;
        int innerX = this.dialogX + 15;
        // Content beyond the current frame width is clipped away.
        HudPanel.drawPanelFrame(screen, GameCanvas.centerX - this.currentWidth / 2, y,
                this.currentWidth, this.dialogHeight, 0);
        screen.setClip(GameCanvas.centerX - this.currentWidth / 2, 0,
                this.currentWidth, GameCanvas.screenHeight);
        ScreenGraphics.flushBuffer();
        int canvasX = GameCanvas.centerX;
        canvasX = GameCanvas.screenHeight;
        ScreenGraphics.beginFrame();
        y += 12;
        screen.setColor(-805042);
        screen.fillRoundRect(this.dialogX + 10, y, this.dialogWidth - 20, 16);
        y += 3;
        HudPanel.drawOutlinedText(screen, Strings.headerText,
                this.dialogX + this.dialogWidth / 2, y, 2, 6, 5);
        // The first row sits at dialogY + 15 + rowHeight, the same start handlePointer uses for
        // its hit boxes.
        y += this.rowHeight;
        if (GameState.isKeypadMode()) {
            int cursorX = innerX + 3;
            int cursorY = y - this.rowHeight / 4 - 1;
            int cursorW = this.dialogWidth - 36;
            int cursorTop = cursorY;
            int cursorLeft = cursorX;
            screen.setColor(-2458);
            cursorLeft -= this.borderSize;
            // The highlight covers the cursor's row and extends borderSize past each side, hence
            // the doubled borderSize in its width.
            screen.fillRect(cursorLeft, cursorTop + this.cursor * this.rowHeight,
                    cursorW + (this.borderSize << 1), this.rowHeight);
        }
        int row;
        for (row = 0; row < this.slotOptions.length; row++) {
            int slotX = innerX + 70;
            Fonts.boldFont.drawString(screen, Strings.slotLabels[row], slotX - 14, y, 1);
            for (int col = 0; col < this.slotOptions[row].length; col++) {
                // The marker is drawn before the icon, at the selected column's position.
                if (col == selectedSlots[row]) {
                    screen.drawImage(HudPanel.selectionMarker, slotX, y + 6, 3);
                }
                // The sprite sheet is loaded lazily; nothing is drawn on the loading pass.
                if (MsgDialog.autoModeIcons == null) {
                    MsgDialog.autoModeIcons = new AnimatedSprite(GameImage.loadImage("/interface/automphp.png"), 20, 20);
                } else {
                    MsgDialog.autoModeIcons.drawFrame(this.slotOptions[row][col], slotX, y + 6, 0, 3, screen);
                }
                slotX += this.lineHeight;
            }
            y += this.rowHeight;
        }
        this.paintToast(screen);
        if (this.items != null) {
            for (row = 0; row < this.items.size(); row++) {
                MapActor button;
                (button = (MapActor) this.items.get(row)).paint(screen, button.posX, button.posY);
            }
        }
        ScreenGraphics.resetFrame();
    }

    @Override
    public final void onUpdate() {
        this.tickToast();
        if (this.closing) {
            this.shrink();
        } else {
            this.expand();
            if (GameState.isKeypadMode()) {
                this.handleKeys();
            }
            this.handlePointer();
        }
    }

    /**
     * Only one key is handled per update; each is consumed so it is not repeated next frame.
     */
    public final void handleKeys() {
        if (GameState.isKeyPressed(1)) {
            // cursor is the focused row, kept within 0 to 2 for the three rows.
            if (this.cursor > 0) {
                this.cursor--;
            }
            GameState.consumeKey(1);
        } else if (GameState.isKeyPressed(3)) {
            if (this.cursor < 2) {
                this.cursor++;
            }
            GameState.consumeKey(3);
        } else if (GameState.isKeyPressed(0)) {
            this.moveSelection(-1);
            GameState.consumeKey(0);
        } else if (GameState.isKeyPressed(2)) {
            this.moveSelection(1);
            GameState.consumeKey(2);
        } else if (GameState.keyPressed[5]) {
            // Activates the focused item, such as the confirm button, which then reaches
            // onPointerPress.
            GameState.releaseKey(5);
            if (this.items != null && this.focusIndex < this.items.size()) {
                ((MapActor) this.items.get(this.focusIndex)).activate();
            }
        }
    }

    private void moveSelection(int delta) {
        int[] slots = selectedSlots;
        int index = this.cursor;
        // Adds delta, then clamps to the row's range: on the two-option row, column 1 plus 1
        // becomes 2 and is clamped back to 1.
        slots[index] += delta;
        if (selectedSlots[this.cursor] > this.slotOptions[this.cursor].length - 1) {
            selectedSlots[this.cursor] = this.slotOptions[this.cursor].length - 1;
        }
        if (selectedSlots[this.cursor] < 0) {
            selectedSlots[this.cursor] = 0;
        }
        // Strings.slotOptionNames must have the same shape as slotOptions, or this index goes out
        // of range.
        this.showToast(Strings.slotOptionNames[this.cursor][selectedSlots[this.cursor]]);
    }

    public final void handlePointer() {
        int y = this.dialogY;
        int innerX = this.dialogX + 15;
        y += 15;
        y += this.rowHeight;
        for (int row = 0; row < this.slotOptions.length; row++) {
            int x = innerX + 70;
            for (int col = 0; col < this.slotOptions[row].length; col++) {
                // Each hit box is one icon step wide and one row tall, centred on the point where
                // paint draws that icon.
                if (GameState.isTappedIn(x - this.lineHeight / 2,
                        y + 6 - this.rowHeight / 2, this.lineHeight, this.rowHeight)) {
                    selectedSlots[row] = col;
                    // Clearing the press and returning stops the same tap from also reaching the
                    // base dialog's handling.
                    GameState.pointerPressed = false;
                    this.showToast(Strings.slotOptionNames[row][col]);
                    return;
                }
                x += this.lineHeight;
            }
            y += this.rowHeight;
        }
        // Taps that hit no icon, such as on the confirm button, fall through to the base dialog.
        super.handlePointer();
    }

    public static void cinitclone() {
        // One entry per row, each starting at 0, the first column.
        selectedSlots = new int[3];
    }

    public static void clears() {
        // After this, paint, moveSelection and handlePointer would fail until cinitclone runs
        // again.
        selectedSlots = null;
    }

    static {
        Static.regClass(33);
        cinitclone();
    }
}
