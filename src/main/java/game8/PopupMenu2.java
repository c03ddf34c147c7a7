/*
 * A popup with two sliders and a two-way mode toggle, whose values live in static fields shared by
 * every instance. Each onActivate call refreshes the toast, then either shrinks the panel once
 * dismissed is set, or grows it and handles keys (only when hasInput) and pointer input. The row
 * index padding, 0 to 2, picks which control left and right change. Sliders step by 10 within
 * 0..90, and each change shows a toast with the new value. Action row 4 turns on autoAttack,
 * clears both trinket slots and dismisses the menu. The static initializer registers the class and
 * sets both sliders to 30.
 */
package game8;

public final class PopupMenu2 extends MenuScreen {

    // Static state
    public static int sliderA;       // Slider A value (0-90)
    /**
     * Row 0 (padding 0) controls this slider, and row 1 controls sliderA.
     */
    public static int sliderZ;       // Slider Z value (0-90)
    /**
     * Also used as a 30-pixel offset for the marker and as toast index 2 + selectedOption.
     */
    public static int selectedOption; // Mode toggle (0 or 1)

    // ===== Pointer Input =====

    public final void onPointerPressed(int row, int col) {
        switch (row) {
            case 4:
                // Enable auto mode and clear both trinket slots
                GameData.autoAttack = true;
                // Once set, later onActivate calls run shrink instead of grow and skip all input.
                dismissed = true;
                Effects.player.primaryTrinket = null;
                Effects.player.secondaryTrinket = null;
                ItemPanel.reset();
                break;
        }
    }

    // ===== Rendering =====

    public final void drawHud(Graphics2 g) {
        GameState2.prepare(g);

        int baseY = menuTop;
        int baseX = menuLeft;
        int centerX = baseX + 30;
        int y = baseY;

        // Background panel
        Draw.drawScrollbar(g, Screen2.centerX - currentWidth / 2, y, currentWidth, panelHeight, 0);

        // Clip to panel area
        g.setClip(Screen2.centerX - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
        // The clip uses currentWidth, while the header uses panelWidth.
        Graphics2.noOpC();
        Graphics2.noOpD();

        // Header
        y += 12;
        g.setColor(0xfff3b74e);
        g.fillRoundRect(baseX + 10, y, panelWidth - 20, 16);
        y += 3;
        Draw.drawGlowText(g, Strings.LABEL_SLIDERS, baseX + panelWidth / 2, y, 2, 6, 5);
        y += rowHeight;

        // Highlight of the selected row
        if (GameState2.hasInput()) {
            g.setColor(0xfffff666);
            // The highlight moves down one rowHeight per padding step. For example, padding 2
            // places it two rows below the first slider row.
            g.fillRect(centerX - rowHeight / 2 + borderWidth / 2, y - rowHeight / 4 - 1 + padding * rowHeight,
                       100 + rowHeight - borderWidth / 2, rowHeight);
        }

        // First slider (sliderZ)
        g.drawRegion(Format.arrowImage, 0, 0, 10, 10, 0, centerX + 4, y + 6, 3);
        Format.drawSlider(g, (byte) 1, sliderZ * 10, 100, centerX + 10, y, 0, 12, 90, 1, false, 0, false, 0);
        y += rowHeight;

        // Second slider (sliderA)
        g.drawRegion(Format.arrowImage, 0, 10, 10, 10, 0, centerX + 4, y + 6, 3);
        Format.drawSlider(g, (byte) 2, sliderA * 10, 100, centerX + 10, y, 0, 12, 90, 1, false, 0, false, 0);
        y += rowHeight;

        // Mode toggle
        Font.smallFont.drawText(g, Strings.LABEL_MODE, centerX, y, 0);
        // The marker sits at centerX + 55 for option 0 and at centerX + 85 for option 1, over the
        // two sprite cells drawn below.
        g.drawImage(Draw.logoImage, centerX + 55 + 30 * selectedOption, y + 6, 3);

        // The sprite is loaded on the first frame and only drawn on later frames, so the first
        // frame shows no option icons.
        if (spareSprite == null) {
            spareSprite = new Sprite(ImageLoader2.loadFromPath("/interface/automphp.png"), 20, 20);
        } else {
            spareSprite.drawCell(0, centerX + 55, y + 6, 0, 3, g);
            spareSprite.drawCell(1, centerX + 85, y + 6, 0, 3, g);
        }

        // Toast & buttons
        renderToast(g);

        if (items != null) {
            // y is reused as the loop index because the layout is finished.
            for (y = 0; y < items.size(); y++) {
                Button btn = (Button) items.get(y);
                btn.paintAt(g, btn.x, btn.y);
            }
        }

        Graphics2.noOpF();
    }

    // ===== Update Loop =====

    public final void onActivate() {
        updateToast();

        if (dismissed) {
            shrink();
        } else {
            grow();
            if (GameState2.hasInput()) {
                handleKeys();
            }
            handlePointerInput();
        }
    }

    // ===== Keyboard Input =====

    public final void handleKeys() {
        // The else-if chain handles at most one direction key per call and consumes it.
        if (GameState2.isKeyHeld(1)) {
            // Up -- move to previous row
            if (padding > 0) {
                padding--;
            }
            GameState2.consumeKey(1);
        } else if (GameState2.isKeyHeld(3)) {
            // Down -- move to next row
            if (padding < 2) {
                padding++;
            }
            GameState2.consumeKey(3);
        } else if (GameState2.isKeyHeld(0)) {
            // Left -- decrease slider value
            adjustSlider(-1);
            GameState2.consumeKey(0);
        } else if (GameState2.isKeyHeld(2)) {
            // Right -- increase slider value
            adjustSlider(1);
            GameState2.consumeKey(2);
        } else if (GameState2.keys[5]) {
            // Select -- activate current button
            GameState2.consume(5);
            if (items != null && selectedIndex < items.size()) {
                Button btn = (Button) items.get(selectedIndex);
                btn.onClick();
            }
        }

        handleSoftKeys();
    }

    private void adjustSlider(int direction) {
        // padding selects the row: 0 is the first slider, 1 the second, 2 the mode toggle.
        if (padding == 0) {
            // First slider (sliderZ), 0-90%
            sliderZ += direction * 10;
            if (sliderZ > 90) {
                sliderZ = 90;
            }
            if (sliderZ < 0) {
                sliderZ = 0;
            }
            showToast(Strings.SLIDER_VALUES[0] + sliderZ + "%");
        } else if (padding == 1) {
            // Second slider (sliderA), 0-90%
            sliderA += direction * 10;
            if (sliderA > 90) {
                sliderA = 90;
            }
            if (sliderA < 0) {
                sliderA = 0;
            }
            showToast(Strings.SLIDER_VALUES[1] + sliderA + "%");
        } else if (padding == 2) {
            // Mode toggle -- cycle between the two options
            if (++selectedOption > 1) {
                selectedOption = 0;
            }
            showToast(Strings.SLIDER_VALUES[2 + selectedOption]);
        }
    }

    // ===== Pointer Input (continuous) =====

    public final void handlePointerInput() {
        int baseY = menuTop;
        int baseX = menuLeft;
        int centerX = baseX + 30;
        // This is the top of the first slider's hit area. With rowHeight 20 it is baseY + 15 + 20
        // - 5 = baseY + 30. The next rows follow at y + rowHeight and y + 2 * rowHeight.
        int y = baseY + 15 + rowHeight - rowHeight / 4;

        if (GameState2.inPointerArea(centerX + 10, y, 90, rowHeight)) {
            // First slider drag
            if (GameState2.pointerPressed || GameState2.pointerReleased) {
                // The pointer offset from the slider's left edge, plus 5, is divided by 9 pixels
                // per step and scaled to tens. For example, 50 pixels gives 55 / 9 = 6, so the
                // value becomes 60, bounded by 90.
                sliderZ = Draw.clampIndex((GameState2.pointerX - (centerX + 10) + 5) / 9 * 10, 90, false);
                showToast(Strings.SLIDER_VALUES[0] + sliderZ + "%");
            }
        } else if (GameState2.inPointerArea(centerX + 10, y + rowHeight, 90, rowHeight)) {
            // Second slider drag
            if (GameState2.pointerPressed || GameState2.pointerReleased) {
                sliderA = Draw.clampIndex((GameState2.pointerX - (centerX + 10) + 5) / 9 * 10, 90, false);
                showToast(Strings.SLIDER_VALUES[1] + sliderA + "%");
            }
        } else if (GameState2.inPointerRect(centerX + 55 - 15, y + (rowHeight << 1), 60, rowHeight)
                   && GameState2.pointerConsumed) {
            // Mode toggle click
            if (GameState2.pointerX < centerX + 55 + 15) {
                // The 60-wide area from centerX + 40 is split at centerX + 70, midway between the
                // icons at +55 and +85.
                selectedOption = 0;
            } else {
                selectedOption = 1;
            }
            // Clearing the flag makes one tap set the option only once.
            GameState2.pointerConsumed = false;
            showToast(Strings.SLIDER_VALUES[2 + selectedOption]);
        }

        // The base class handles the remaining pointer input after the sliders and toggle.
        super.handlePointerInput();
    }

    // ===== Static Lifecycle =====

    public static void cinitclone() {
        // These are the defaults, also applied at class load: both sliders at 30 and option 0.
        sliderA = 30;
        sliderZ = 30;
        selectedOption = 0;
    }

    /**
     * Zeroes every setting, unlike cinitclone, which restores the 30 defaults.
     */
    public static void clears() {
        sliderA = 0;
        sliderZ = 0;
        selectedOption = 0;
    }

    static {
        // Registers the class under 111 before the defaults are applied.
        Static.regClass(111);
        cinitclone();
    }
}
