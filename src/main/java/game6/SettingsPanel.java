/*
 * Edits three shared auto-use settings: two levels (level1, level2) that change in steps of 10 and
 * are capped at 90, and a modeIndex of 0 or 1. drawHud lays out the title, the two level bars and
 * the mode toggle in rows of rowHeight below contentY. handleTouch hit-tests the same rows for
 * dragging and tapping. triggerSoftKeys moves the focused row (extraHeight 0..2) and changes it
 * through adjustLevel. Each change shows a toast with the new value, and command 4 turns auto-use
 * on so the next onEnter collapses the panel.
 */
package game6;

/**
 * Settings for the auto-use feature: two percentage levels and a two-way mode toggle.
 */
public final class SettingsPanel extends MsgDialog {

    /**
     * Static and shared by drawHud, adjustLevel and handleTouch, so the values outlive any one
     * panel instance; cinitclone sets 30, 30 and 0.
     */
    public static int level2, level1, modeIndex;


    /**
     * Command 4 starts auto-use. It sets paused so the next onEnter collapses the panel, drops the
     * player's two cached target references and refreshes ItemPanel.
     */
    public final void onPointerDown(int cmd, int idx) {
        switch (cmd) {
        case 4: // start — activate auto-use
            PlayerHero.autoUseEnabled = true;
            paused = true;
            // Clear the player's cached target references.
            WorldScreen.localPlayer.targetRef = null;
            WorldScreen.localPlayer.secondTargetRef = null;
            ItemPanel.refresh();
            break;
        default:
            break;
        }
    }

    // =========================================================================
    // rendering
    // =========================================================================

    public final void drawHud(CanvasPainter g) {
        GameState.resetGraphics(g);
        int cy = contentY;
        int cx = contentX + 30;

        // Frame and clip :: ============================
        UiPanels.drawScrollBar(g, Screen.centerX - frameWidth / 2, cy, frameWidth, frameHeight, 0);
        // Clips drawing to the panel's column over the full screen height; the pushClip here is
        // matched by popClip at the end of drawHud.
        g.setClip(Screen.centerX - frameWidth / 2, 0, frameWidth, Screen.height);
        CanvasPainter.pushClip();
        CanvasPainter.commitClip();

        // Title ----------
        cy += 12;
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(contentX + 10, cy, contentWidth - 20, 16);
        // The title offsets 12 + 3 put the first row at contentY + 15 + rowHeight. handleTouch
        // rebuilds the same position from its own contentY + 15.
        cy += 3;
        UiPanels.drawOutlinedText(g, Strings.autoSettingsTitle, contentX + contentWidth / 2, cy, 2, 6, 5);

        // Settings -----
        cy += rowHeight;
        // Highlight of the focused row
        if (GameState.isKeypadMode()) {
                int barY   = cy - rowHeight / 4 - 1;
                int barW   = 100 + rowHeight;
                g.setColor(0xFFFFF666);
                int barX   = cx - rowHeight / 2;
                // extraHeight * rowHeight moves the highlight down to the focused row: 0 is
                // level1, 1 is level2 and 2 is the mode toggle.
                g.fillRect(barX + selectionInset / 2, barY + extraHeight * rowHeight, barW - selectionInset / 2, rowHeight);
        }
        // Level bars
        g.drawRegion(Format.iconSheet, 0, 0, 10, 10, 0, cx + 4, cy + 6, 3);
        Format.drawBar(g, (byte) 1, level1 * 10, 100, cx + 10, cy, 0, 12, 90, 1, false, 0, false, 0);
        cy += rowHeight;
        g.drawRegion(Format.iconSheet, 0, 10, 10, 10, 0, cx + 4, cy + 6, 3);
        Format.drawBar(g, (byte) 2, level2 * 10, 100, cx + 10, cy, 0, 12, 90, 1, false, 0, false, 0);
        // Mode selector
        cy += rowHeight;
        Fonts.mainFont.drawString(g, Strings.modeLabel, cx, cy, 0);
        // The marker sits under the chosen icon: x is cx + 55 for modeIndex 0 and cx + 85 for
        // modeIndex 1, the same x values used for the two icon frames.
        g.drawImage(UiPanels.cornerImageB, cx + 25 + 30 * 1 + 30 * modeIndex, cy + 6, 3);
        // Icons
        if (tileImage == null) {
                // The icon sheet is loaded on the first draw and drawn only from the next frame
                // on.
                tileImage = new AnimatedSprite(GameImage.loadFromPath("/interface/automphp.png"), 20, 20);
        } else {
                tileImage.drawFrame(0, cx + 25 + 30 * 1, cy + 6, 0, 3, g);
                tileImage.drawFrame(1, cx + 25 + 30 * 1 + 30 * 1, cy + 6, 0, 3, g);
        }

        // Buttons ------
        drawToast(g);
        if (items != null) {
                for (int i = 0; i < items.size(); ++i) {
                        Widget reward = (Widget) items.get(i);
                        reward.render(g, reward.posX, reward.posY);
                }
        }
        CanvasPainter.popClip();
    }

    public final void onEnter() {
        updateToast();
        // Once command 4 has set paused, the panel collapses and takes no input. Otherwise it
        // expands and polls keypad and pointer on each call.
        if (paused)
                collapse();
        else {
                expand();
                if (GameState.isKeypadMode())
                        triggerSoftKeys();
                handleTouch();
        }
    }

    /**
     * Handles one key per call, checked in this order: keys 1 and 3 move the focused row within
     * 0..2, keys 0 and 2 change it, and key 5 activates the selected item.
     */
    public final void triggerSoftKeys()// --- Trigger Soft Keys ---
    {

        if (GameState.isKeyHeld(1)) {
                if (extraHeight > 0) extraHeight--;
                GameState.releaseKey(1);
        } else if (GameState.isKeyHeld(3)) {
                if (extraHeight < 2) extraHeight++;
                GameState.releaseKey(3);
        } else if (GameState.isKeyHeld(0)) {
                adjustLevel(-1);
                GameState.releaseKey(0);
        } else if (GameState.isKeyHeld(2)) {
                adjustLevel(1);
                GameState.releaseKey(2);
        } else if (GameState.keyStates[5]) {
                GameState.clearKeyState(5);
                if (items != null && selectedIndex < items.size())
                        ((Widget)items.get(selectedIndex)).activate();
        }
        finishInput();
    }

    // --- Adjust the focused row ---
    private void adjustLevel(int delta) {
        if (extraHeight == 0) {
                if ((level1 += delta * 10) > 90) level1 = 90;
                if (level1 < 0) level1 = 0;
                // Example: level1 at 90 with delta 1 gives 100, which is capped back to 90; level1
                // at 0 with delta -1 gives -10, which is raised to 0.
                showToast(Strings.autoSettingLabels[0] + level1 + "%");
        } else if (extraHeight == 1) {
                if ((level2 += delta * 10) > 90) level2 = 90;
                if (level2 < 0) level2 = 0;
                showToast(Strings.autoSettingLabels[1] + level2 + "%");
        } else if (extraHeight == 2) {
                // The mode row ignores the sign of delta: either direction toggles 0 to 1 or 1 to
                // 0.
                if (++modeIndex > 1) modeIndex = 0;
                showToast(Strings.autoSettingLabels[2 + modeIndex]);
        }
    }

    /** Pointer handling: drag the level bars, tap the mode toggle. */
    public final void handleTouch() {
        int cy = contentY;
        int cx = contentX + 30;
        cy += 15;
        // first level.
        int rowY = cy + rowHeight - rowHeight / 4;
        // rowY is a quarter row above the first bar row's drawn y, close to the keypad highlight's
        // top.
        if (GameState.isPointerInside(cx + 10, rowY, 90, rowHeight)) {
                if (GameState.pointerDown || GameState.pointerDragged) {
                        // The pointer offset into the 90 px bar becomes a multiple of 10. For
                        // example, 50 px gives (50 + 5) / 9 = 6, so 60; clampIndex is given 90 as
                        // its upper bound.
                        level1 = UiPanels.clampIndex((GameState.pointerX - (cx + 10) + 5) / 9 * 10, 90, false);
                        showToast(Strings.autoSettingLabels[0] + level1 + "%");
                }
        }
        // second level.
        else if (GameState.isPointerInside(cx + 10, rowY + rowHeight, 90, rowHeight)) {
                if (GameState.pointerDown || GameState.pointerDragged) {
                        level2 = UiPanels.clampIndex((GameState.pointerX - (cx + 10) + 5) / 9 * 10, 90, false);
                        showToast(Strings.autoSettingLabels[1] + level2 + "%");
                }
        }
        // Mode selector.
        else if (GameState.isTapInside(cx + 25 - 15 + 30, rowY + 2 * rowHeight, 30 + 30, rowHeight)
                && GameState.tapped) {
                // The 60 px tap area starts at cx + 40. Taps left of cx + 70 pick mode 0, and the
                // rest pick mode 1.
                if (GameState.pointerX < cx + 25 + 15 + 30)
                        modeIndex = 0;
                else
                        modeIndex = 1;
                // Clearing tapped consumes the tap before super.handleTouch runs.
                GameState.tapped = false;
                showToast(Strings.autoSettingLabels[2 + modeIndex]);
        }
        // The dialog's own item handling runs after the setting rows.
        super.handleTouch();
    }

    //==============================================================

    public static void cinitclone() { level2 = 30; level1 = 30; modeIndex = 0; }
    /**
     * Zeroes all three settings, where cinitclone restores 30, 30 and 0.
     */
    public static void clears() { level2 = 0; level1 = 0; modeIndex = 0; }
    static { Static.regClass(111); cinitclone(); }
}
