/*
 * Draws and drives a panel of three icon rows: each row of slotIds lists frame indices into a
 * 20x20 sprite sheet, and the shared static selected5 holds the chosen column for each row.
 * initialize sets the layout once. Each onEnter either collapses the panel (once paused is set) or
 * expands it, reads keys while GameState2.isPanelOpen(), then tests touches. drawHud renders the
 * rows, a highlight bar on row extraHeight and the buttons. selected5 is created by cinitclone
 * from the static initializer and set to null by clears.
 */
package game6;

public final class ShopScene extends MenuScreen {

	static {
		Static.regClass(33);
		cinitclone();
	}
	
	private int[][] slotIds;

	public static int[] selected5;

	private int rowHeight;
	
	/**
	 * Only code 6, the code given to the OK button, is handled; setting paused makes the next
	 * onEnter collapse the panel.
	 */
	public final void onPointerDown(int keyCode, int y) {
		switch (keyCode) {
		case 6:
			GameData.aggressive = true;
			paused = true;
			GameState2.itemPanel.hide();
			return;
		}
		return;
	}

    public final void initialize() {
        // Rows have different lengths (4, 4 and 2), so column bounds are always taken from the row
        // itself.
        slotIds = new int[][]{{5, 7, 8, 6},{5, 1, 2, 6},{5, 6}};

        font = Font.ui;
        reset();
        items = new ObjectList();
        Button okBtn = new Button(Strings.okLabel, 6, this);
        items.add(okBtn);
        bottomWidget = okBtn;
        // Width follows the screen but is clamped to 190..210; a 240-wide screen gives 210, a
        // 176-wide one gives 190.
        panelWidth = Screen2.width;
        if (panelWidth > 210) {
            panelWidth = 210;
        }
        if (panelWidth < 190) {
            panelWidth = 190;
        }
        targetWidth = panelWidth;
        // Drawing and clipping use currentWidth, which starts at 5 while targetWidth holds the
        // full width.
        currentWidth = 5;

        rowHeight = 28;
        itemSpacing = 26;
        if (panelWidth < 210) {
            itemSpacing = 20;
        }
        panelHeight = 160;

        panelX = Screen2.centerX - (panelWidth / 2);
        panelY = (Screen2.centerY - (panelHeight / 2)) - 5;

        if (GameState2.isWide) {
            margin = 28;
        }

        layoutButtons(-2, false);
    }

    public final void drawHud(Graphics2 g) {
        GameState2.drawState(g);
        int cy = panelY;
        int iconX = panelX + 15;

        Draw.drawScrollBar(g, Screen2.centerX - (currentWidth / 2), cy, currentWidth, panelHeight, 0);
        // Anything outside the current width, centred on the screen, is clipped away.
        g.setClip(Screen2.centerX - (currentWidth / 2), 0, currentWidth, Screen2.height);
        Graphics2.pushNewFrame();
        int origin = Screen2.centerX;
        origin = Screen2.height;
        Graphics2.resetOrigin();
        cy += 12;
        g.setColor(0xfff3b74e);
        g.fillRoundRect(panelX + 10, cy, panelWidth - 20, 16);
        cy += 3;
        Draw.drawOutlinedText(g, Strings.title, panelX + (panelWidth / 2), cy, 2, 6, 5);

        cy += rowHeight;
        if (GameState2.isPanelOpen()) {
            // highlight bar behind the selected row
            int barX = iconX + 3;
            // The bar moves down one row height per step of extraHeight; with rowHeight 28 and
            // extraHeight 2 it sits 56 pixels below the first row.
            int barY = (cy - (rowHeight / 4)) - 1;
            int barW = panelWidth - 36;
            int barH = rowHeight;
            // Moving left by margin and widening by twice margin grows the bar equally on both
            // sides.
            barX -= margin;
            barW += margin << 1;
            g.setColor(0xfffff666);
            g.fillRect(barX, barY + (extraHeight * barH), barW, barH);
        }

        for (int ri = 0; ri < slotIds.length; ri++) {
            int slotX = iconX + 70;
            int slotY = cy;
            Font.textFont.drawString(g, Strings.slotLabels[ri], slotX - 14, slotY, 1);
            for (int ci = 0; ci < slotIds[ri].length; ci++) {
                if (ci == selected5[ri]) {
                    g.drawImage(Draw.cornerImageB, slotX, slotY + 6, 3);
                }
                // On the pass that loads the sheet, this icon is skipped; icons after it are
                // drawn.
                if (MenuScreen.tileImage == null) {
                    MenuScreen.tileImage = new Sprite(ImageLoader2.loadFromPath("/interface/automphp.png"), 20, 20);
                }
                else {
                    MenuScreen.tileImage.drawFrame(slotIds[ri][ci], slotX, slotY + 6, 0, 3, g);
                }
                slotX += itemSpacing;
            }
            cy += rowHeight;
        }

        drawToast(g);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Button button;
                (button = (Button)items.get(i)).render(g, button.posX, button.posY);
            }
        }
        Graphics2.popFrame();
    }

    public final void onEnter() {
        updateToast();
        if (paused) {
            collapse();
        }
        else {
            expand();
            if (GameState2.isPanelOpen()) {
                triggerSoftKeys();
            }
            handleTouch();
        }
    }

    /**
     * Handles at most one key per call, in this priority. Keys 1 and 3 change the row within 0..2,
     * keys 0 and 2 change the column, and key 5 activates the button at selectedIndex.
     */
    public final void triggerSoftKeys() {
        if (GameState2.isKeyDown(1)) {
            if (extraHeight > 0) {
                extraHeight--;
            }
            GameState2.clearKey(1);
        }
        else if (GameState2.isKeyDown(3)) {
            if (extraHeight < 2) {
                extraHeight++;
            }
            GameState2.clearKey(3);
        }
        else if (GameState2.isKeyDown(0)) {
            moveSelection(-1);
            GameState2.clearKey(0);
        }
        else if (GameState2.isKeyDown(2)) {
            moveSelection(1);
            GameState2.clearKey(2);
        }
        else if (GameState2.keyStates[5]) {
            GameState2.releaseKey(5);
            if (items != null && selectedIndex < items.size()) {
                ((Button)items.get(selectedIndex)).activate();
            }
        }
    }

    private void moveSelection(int delta) {
        // Clamps instead of wrapping: in row 2, which has two icons, moving right from column 1
        // stays on 1.
        selected5[extraHeight] += delta;
        if (selected5[extraHeight] > slotIds[extraHeight].length - 1) {
            selected5[extraHeight] = slotIds[extraHeight].length - 1;
        }
        if (selected5[extraHeight] < 0) {
            selected5[extraHeight] = 0;
        }
        showToast(Strings.slotNames[extraHeight][selected5[extraHeight]]);
    }

    public final void handleTouch() {
        int cy = panelY;
        int iconX = panelX + 15;

        // The 15 matches drawHud's 12 + 3 title offset, so hit boxes line up with the drawn rows.
        cy += 15;
        cy += rowHeight;
        for (int ri = 0; ri < slotIds.length; ri++) {
            int slotX = iconX + 70;
            int slotY = cy;
            for (int ci = 0; ci < slotIds[ri].length; ci++) {
                // The box is itemSpacing wide and rowHeight tall, centred on the icon; with slotX
                // 100 and spacing 26 it spans x 87..113.
                if (GameState2.isTouchIn(slotX - itemSpacing / 2, slotY + 6 - rowHeight / 2, itemSpacing, rowHeight)) {
                    selected5[ri] = ci;
                    GameState2.touchConsumed = false;
                    showToast(Strings.slotNames[ri][ci]);
                    // A hit returns early, so the base class never sees this touch.
                    return;
                }
                slotX += itemSpacing;
            }
            cy += rowHeight;
        }
        super.handleTouch();
    }

    /**
     * Three zeros, one per row, so every row starts on its first column.
     */
    public static void cinitclone() {
        selected5 = new int[3];
    }
    public static void clears() {
        selected5 = null;
    }
}
