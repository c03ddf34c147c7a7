/*
 * Shows a panel with the local player on the left and an opponent or placeholder on the right. The
 * two figures slide apart as the panel opens and back together as it closes, with ready markers,
 * HP and energy lines, a wrapped status message and one or two buttons. setState(byte) drives it:
 * it rebuilds the button list, sets slide speed, countdown and ready flags for the given state
 * code, then lays the buttons out. onEnter advances the slide and the countdown on each call, and
 * drawHud paints from that shared state after drawing the parent screen. Button presses reach
 * onPointerDown, which sends a one-byte action through Network.
 */
package game6;

public final class BattleReadyDialog extends GameScreen2 {

    private int width = 180;
    private int height = 190;
    private int left;
    private int top;
    private int textY;

    // -- State --
    private int selectedIndex;
    private int slideOffset;  // 0 = closed, width / 4 = fully open
    /**
     * Signed step added to slideOffset on each onEnter call: 5 opens, -5 closes, 0 holds still.
     */
    private int slideSpeed;
    public Actor opponent;  // opponent character
    private String[] messageLines;

    // -- Widgets --
    private Widget confirmButton;
    private Widget cancelButton;
    private Widget escapeButton;
    private Widget pauseButton;

    /**
     * Buttons currently shown. setState rebuilds this list, and layout, drawing, key selection and
     * touch handling all walk it in index order.
     */
    private ObjectList buttons = new ObjectList();

    public boolean leftReady = false;
    public boolean rightReady = false;
    private boolean animating = false;
    private long lastTickTime = 0;
    /**
     * Seconds left in the countdown; it is appended to the last message line while above zero, and
     * lastTickTime records when the last second was counted.
     */
    private short countdown = 0;
    public short round;
    /**
     * Shared dialog that setState(0) opens on the world screen; clears() drops it.
     */
    public static BattleReadyDialog instance;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public BattleReadyDialog() {
        // With width 180 and height 190, left is centerX - 90 and top is centerY - 95 plus half a
        // font height; textY, 78 below top, is the baseline for the figures.
        left = Screen.centerX - width / 2;
        top = Screen.centerY - height / 2 + GameState.fontHeight / 2;
        textY = top + 78;
        confirmButton = new Widget(Strings.labelConfirm, 0, this);
        cancelButton = new Widget(Strings.labelCancel, 1, this);
        escapeButton = new Widget(Strings.labelEscape, 2, this);
        pauseButton = new Widget(Strings.labelPause, 3, this);
        // drawHud draws these three images, so if any is missing all are reloaded up front.
        if (UiPanels.scrollImageB == null || UiPanels.buttonImageD == null || UiPanels.scrollImageA == null) {
            ImageLoader.reload();
        }
    }

    /**
     * Sets the current and next menu state to the same value, 2.
     */
    public final void resetLayout() {
        GameState.menuState = 2;
        GameState.nextMenuState = 2;
    }

    /**
     * zoneId is the id each Widget got in the constructor: 0 confirm, 1 cancel, 2 escape, 3 pause.
     * Each sends one action byte; code is not read.
     */
    public final void onPointerDown(int zoneId, int code) {
        switch (zoneId) {
            case 0:
                Network.getInstance().sendAction((byte) 1);
                break;
            case 1:
                Network.getInstance().sendAction((byte) 5);
                // Cancel also returns the parent screen to its previous screen after sending the
                // action.
                if (parentScreen != null) {
                    parentScreen.open(parentScreen.previousScreen);
                }
                break;
            case 2:
                Network.getInstance().sendAction((byte) 4);
                break;
            case 3:
                Network.getInstance().sendAction((byte) 2);
                break;
        }
    }

    /**
     * State codes not listed here, such as 5, leave the button list empty and only clear the
     * animation and the selection.
     */
    public final void setState(byte state) {
        // Cleared first so that only state 1 shows the pulsing dots.
        animating = false;
        buttons.clear();

        switch (state) {
            case 0:
                slideOffset = 0;
                slideSpeed = 0;
                countdown = 0;
                leftReady = false;
                rightReady = false;
                opponent = null;
                buttons.add(confirmButton);
                buttons.add(cancelButton);
                setMessage(Strings.labelRound + " " + round + Strings.labelRoundEnd);
                // Opens the shared instance, which need not be this object.
                if (instance != null) {
                    instance.open(GameState.worldScreen);
                }
                break;

            case 2:
                leftReady = false;
                rightReady = false;
                slideSpeed = -5;   // slide closed
                setMessage(Strings.labelClosing);
                buttons.add(confirmButton);
                buttons.add(cancelButton);
                countdown = 0;
                break;

            case 4:
                // The ready flags are public and set from outside. Only the right-only case adds
                // buttons; with neither flag set, the message stays as it was and no buttons are
                // shown.
                if (leftReady && rightReady) {
                    countdown = 0;
                    setMessage(Strings.labelBothReady);
                } else if (leftReady) {
                    countdown = 0;
                    setMessage(Strings.labelLeftReady);
                } else if (rightReady) {
                    buttons.add(escapeButton);
                    buttons.add(cancelButton);
                    setMessage(Strings.labelRightReady);
                }
                break;

            case 1:
                animating = true;
                leftReady = false;
                rightReady = false;
                slideSpeed = 5;    // slide open
                setMessage(Strings.labelWaiting);
                buttons.add(pauseButton);
                break;

            case 3:
                // Starts from the current time, so the first second is counted once more than 1000
                // ms have passed.
                lastTickTime = GameState.currentTime;
                countdown = 30; // 30-second countdown
                setMessage(Strings.labelCountdown);
                buttons.add(escapeButton);
                buttons.add(cancelButton);
                break;

            case 6:
                leftReady = false;
                rightReady = false;
                opponent = null;
                slideSpeed = -5;   // slide closed
                buttons.add(confirmButton);
                buttons.add(cancelButton);
                countdown = 0;
                break;
        }

        selectedIndex = 0;

        // A single button is centred at the bottom edge: y = top + height - defaultHeight.
        if (buttons.size() == 1) {
            Widget w = (Widget) buttons.get(0);
            w.placeAt(Screen.centerX, top + height - Widget.defaultHeight, (AnimatedSprite) null, w.label);
            if (!GameState.isTouchMode) {
                w.hovered = true;
            }
            bottomWidget = w;
        }

        // Two buttons sit half a default width left and right of centre. The first is highlighted
        // for key mode and becomes bottomWidget; the second becomes leftActionWidget. An empty
        // list gets no layout.
        if (buttons.size() == 2) {
            Widget w = (Widget) buttons.get(0);
            Widget w2 = (Widget) buttons.get(1);

            w.placeAt(Screen.centerX - Widget.defaultWidth / 2, top + height - Widget.defaultHeight,
                    (AnimatedSprite) null, w.label);
            if (!GameState.isTouchMode) {
                w.hovered = true;
            }
            bottomWidget = w;

            w2.placeAt(Screen.centerX + Widget.defaultWidth / 2, top + height - Widget.defaultHeight,
                    (AnimatedSprite) null, w2.label);
            if (!GameState.isTouchMode) {
                w2.hovered = false;
            }
            leftActionWidget = w2;
        }
    }

    public final void setMessage(String text) {
        // Wraps to 170 pixels (width - 10); drawHud draws each wrapped line on its own row.
        messageLines = Fonts.mainFont.wrapText(text, width - 10);
    }

    public final void drawHud(CanvasPainter g) {
        if (parentScreen != null) {
            parentScreen.drawHud(g);
        }

        GameState.render(g);
        // The frame reaches 12 px past each side and 20 px above the panel.
        UiPanels.drawPanel(g, left - 12, top - 20, width + 24, height + 25, 2);

        // Local player on the left
        WorldScreen.localPlayer.drawAt(g, left + width / 2 - slideOffset, textY,
                true);
        // The holeHeight string is drawn 60 px above the figure.
        Fonts.mainFont.drawText(g, WorldScreen.localPlayer.holeHeight, left + width / 2 - slideOffset, textY - 60, 2);

        // Opponent on the right, or a placeholder image while there is none
        if (opponent != null) {
            opponent.drawAt(g, left + width / 2 + slideOffset, textY, true);
            Fonts.mainFont.drawText(g, opponent.holeHeight, left + width / 2 + slideOffset, textY - 60, 2);
        } else if (slideOffset == width / 4 || slideSpeed != 0) {
            g.drawImage(UiPanels.scrollImageB, left + width / 2 + slideOffset, textY + 2, 33);
        }

        // The centre image appears once the figures are more than 12 px apart from the middle.
        if (slideOffset > 12) {
            g.drawImage(UiPanels.buttonImageD, left + width / 2, textY - 24, 3);
        }

        // Draw ready indicators
        if (leftReady) {
            g.drawImage(UiPanels.scrollImageA, left + width / 2 - slideOffset - 20, textY, 33);
        }
        if (rightReady) {
            // If the marker image is missing, this frame reloads the images and draws no right
            // marker.
            if (UiPanels.scrollImageA == null) {
                ImageLoader.reload();
            } else {
                g.drawImage(UiPanels.scrollImageA, left + width / 2 + slideOffset + 20, textY, 33);
            }
        }

        // Text rows begin half a line below the figures' baseline and step down one lineSpacing
        // each.
        int textStartY = textY + GameState.lineSpacing / 2;
        Fonts.mainFont.drawText(g, Strings.labelHp + WorldScreen.localPlayer.hp,
                left + 10, textStartY, 0);

        textStartY += GameState.lineSpacing;
        Fonts.mainFont.drawText(g,
                Strings.labelEnergy + WorldScreen.localPlayer.energy[0] + "/" + WorldScreen.localPlayer.energy[1],
                left + 10, textStartY, 0);

        textStartY += GameState.lineSpacing;

        // Status message lines
        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                String text = messageLines[i];

                // Pulsing ellipsis animation
                if (animating) {
                    // animTick modulo 20 picks the dots: 0-4 one, 5-9 two, 10-14 three, 15-19
                    // none. For example, tick 37 gives 17, so no dots.
                    if (GameState.animTick % 20 < 5) {
                        text = text + ".";
                    } else if (GameState.animTick % 20 < 10) {
                        text = text + "..";
                    } else if (GameState.animTick % 20 < 15) {
                        text = text + "...";
                    }
                }

                // Countdown text at end of last line
                if (countdown > 0 && i == messageLines.length - 1) {
                    // A countdown of 12 makes the last line end with " 12s.".
                    text += " " + countdown + "s.";
                }

                Fonts.mainFont.drawText(g, text, left + width / 2, textStartY, 2);
                textStartY += GameState.lineSpacing;
            }
        }

        Format.drawLabel(g, Screen.centerX - Format.dialogWidth / 2, 0 + WorldScreen.hudOffsetY, false, 1);

        // Draw buttons
        for (int i = 0; i < buttons.size(); i++) {
            Widget w = (Widget) buttons.get(i);
            // Buttons draw at the positions setState gave them.
            w.render(g, w.posX, w.posY);
        }
    }

    /**
     * Per-frame update; the parent screen updates first.
     */
    public final void onEnter() {
        if (parentScreen != null) {
            parentScreen.onEnter();
        }

        // Slide animation
        if (slideSpeed > 0) {
            // Opening from 0 steps 5, 10 … 45. At 45 the next call pins the offset at width / 4
            // and stops. Closing runs the same steps back down to 0.
            if (slideOffset < width / 4) {
                slideOffset += slideSpeed;
            } else {
                slideSpeed = 0;
                slideOffset = width / 4;
            }
        } else if (slideSpeed < 0) {
            if (slideOffset > 0) {
                slideOffset += slideSpeed;
            } else {
                slideOffset = 0;
                slideSpeed = 0;
            }
        }

        // Countdown timer
        if (countdown > 0 && GameState.currentTime - lastTickTime > 1000L) {
            // lastTickTime moves forward by exactly 1000 rather than to the current time, so late
            // frames don't stretch the count. At most one second is counted per call.
            countdown--;
            lastTickTime += 1000L;
        }
    }

    public final void triggerSoftKeys() {
        int count = buttons.size();
        // Arrow-key selection only runs outside touch mode and when there are buttons.
        if (!GameState.isTouchMode && count > 0) {
            int prevIndex = selectedIndex;

            if (GameState.isKeyPressed(0)) {
                selectedIndex--;
                GameState.consumeKey(0);
            } else if (GameState.isKeyPressed(2)) {
                selectedIndex++;
                GameState.consumeKey(2);
            }

            // The moved index is passed through UiPanels.clampIndex with the last valid index.
            selectedIndex = UiPanels.clampIndex(selectedIndex, count - 1, false);

            // Hover flags are rewritten only when the selection changed.
            if (prevIndex != selectedIndex && GameState.hasKeyEvent()) {
                for (int i = 0; i < count; i++) {
                    Widget w = (Widget) buttons.get(i);
                    if (i == selectedIndex) {
                        w.hovered = true;
                    } else {
                        w.hovered = false;
                    }
                }
            }
        }

        // Key 5 activates the selected button in any mode. The size check covers states that leave
        // the list empty.
        if (GameState.keyState[5] && selectedIndex < buttons.size()) {
            ((Widget) buttons.get(selectedIndex)).activate();
            GameState.clearKey(5);
        }

        handleKeyPress();
    }

    public final void handleTouch() {
        // Each button handles input before the base class does.
        for (int i = 0; i < buttons.size(); i++) {
            ((Widget) buttons.get(i)).handleInput();
        }
        super.handleTouch();
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the shared dialog so the next setState(0) opens nothing.
        instance = null;
    }
}
