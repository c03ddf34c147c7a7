/*
 * Builds a centred panel with a title band, a wrapped prompt and item slots, then runs a
 * three-step flow advanced each frame by onEnter. While phase is 0 the player picks a quantity and
 * sends a request. selectOption then moves to phase 1, which plays fly-in effects from the side
 * slots to the main slot. After that, phase 2 swaps the buttons for retry and close. show must run
 * first, because drawButtons and onEnter read the options, slot positions and controls it builds;
 * the effects list is filled and pruned by onEnter and drawn by drawButtons.
 */
package game10;

/**
 * A modal confirmation dialog that lets the player select an item,
 * choose a quantity, and send it to the server for processing.
 */
public final class ChoiceDialog2 extends NavScreen {
    /**
     * Index 0 is the main slot, drawn alone in the right column; the rest stack in the left
     * column. selectOption overwrites index 0.
     */
    private Item2[] options;
    private int optionSpacing;
    /**
     * One {x, y} top-left corner per slot, always the same length as options once show has run.
     */
    private int[][] optionPositions;
    /**
     * Set by action 3 and read by action 2, which parses its text as the quantity.
     */
    private ChoiceDialog quantityInput;
    /**
     * Only the buttons in this list are rendered, navigated or clicked, so a button that is placed
     * but not added here stays inert.
     */
    private ObjectList controls;
    /**
     * Actors created during phase 1; onEnter ticks them every frame and drops each one once it
     * reports isAttacking.
     */
    private ObjectList effects = new ObjectList();
    private ActionButton closeButton;
    private ActionButton noButton;
    private ActionButton yesButton;
    private ActionButton retryButton;
    private int dialogWidth;
    private int optionSize;
    private int dialogHeight;
    private int dialogX;
    private int dialogY;
    /**
     * Index into controls, not into options.
     */
    private int selectedIndex;
    private String[] wrappedLines;
    /**
     * Multiplied into every displayed stack count and sent with the confirm request; reset to 1 by
     * show and twice during phase 1.
     */
    private short quantity = 1;
    public static ChoiceDialog2 instance;
    private int phase = 0; // 0 = selection, 1 = consuming items, 2 = show retry button
    /**
     * Counts frames while phase is 1. phaseTarget stays 0 until the fly-in effects spawn, then
     * holds the frame at which the final effect fires.
     */
    private int phaseTimer = 0;
    private int phaseTarget = 0;

    /**
     * Display the dialog with a prompt message and a list of items to merge/process.
     *
     * @param prompt initial message shown in the dialog
     * @param items  the items to be selected/merged
     */
    public final void show(String prompt, Item2[] items) {
        // An empty array returns early and leaves any previous layout in place.
        if (items.length == 0) return;

        options = items;

        // Create control buttons
        controls = new ObjectList();
        // Action ids route through onClick: yes opens quantity input (3), no sends the request
        // (1), close is 0 and retry is 4.
        yesButton = new ActionButton(Strings.labelYes, 3, this);
        controls.add(yesButton);
        noButton = new ActionButton(Strings.labelNo, 1, this);
        controls.add(noButton);
        // Close and retry are not added to controls here, so in phase 0 they are neither drawn nor
        // clicked by the list loops.
        closeButton = new ActionButton(Strings.labelClose, 0, this);

        retryButton = new ActionButton(Strings.labelRetry, 4, this);

        // Width is clamped to 190..210; for example a 240-wide screen gives 210, a 176-wide one
        // gives 190 and 200 stays 200.
        dialogWidth = GameCanvas.screenWidth;
        if (dialogWidth > 210) dialogWidth = 210;
        if (dialogWidth < 190) dialogWidth = 190;

        optionSpacing = 40;
        optionSize = 28;
        // Slots shrink to 20 whenever the width is below the 210 cap.
        if (dialogWidth < 210) optionSize = 20;

        // Wrap the prompt text to fit dialog width
        wrappedLines = Fonts.bodyFont.wrap(prompt, dialogWidth - 20);
        // Height is one title row plus the prompt rows, one spacing step per extra left-column
        // item, one button row and a 40 margin. With 3 prompt lines and 3 items that is 4 line
        // heights plus 80 plus the box height plus 40.
        dialogHeight = (wrappedLines.length + 1) * GameState2.lineHeight
                + (items.length - 1) * optionSpacing
                + ActionButton.defaultBoxHeight + 40;

        // Touch layout raises the buttons by one row, so the panel grows by that row.
        if (GameState2.isTouchMode()) dialogHeight += ActionButton.defaultBoxHeight;

        dialogX = GameCanvas.centerX - dialogWidth / 2;
        dialogY = GameCanvas.centerY - dialogHeight / 2 - 5;

        // Calculate positions of item options in the dialog
        int midX = dialogX + dialogWidth / 2;
        // Slots start 15 below the title and prompt rows.
        int optionTop = dialogY + (wrappedLines.length + 1) * GameState2.lineHeight + 15;

        optionPositions = new int[items.length][2];
        // First option (right column)
        optionPositions[0][0] = midX + dialogWidth / 4 - optionSize / 2;
        // Centres the main slot against the left column. With 3 items the left slots sit at
        // optionTop+20 and optionTop+60, and the main slot at optionTop+40.
        optionPositions[0][1] = optionTop + (items.length - 1) * optionSpacing / 2;
        // Remaining options (left column)
        for (int i = 1; i < items.length; i++) {
            // Mirrors the main slot a quarter width left of centre; at width 210 and size 28 that
            // gives midX-66 against midX+38.
            optionPositions[i][0] = midX - dialogWidth / 4 - optionSize / 2;
            optionPositions[i][1] = optionTop + (i - 1) * optionSpacing + optionSpacing / 2;
        }

        selectedIndex = 0;

        // Keyboard layout puts yes and no either side of centre on the bottom row and pins close
        // to the top-right corner with an empty label. Touch layout lifts yes and no one row and
        // centres close below them as defaultButton.
        if (!GameState2.isTouchMode()) {
            yesButton.setPlacement(
                    dialogX + dialogWidth / 2 - ActionButton.defaultBoxWidth / 2 - 10,
                    dialogY + dialogHeight - ActionButton.defaultBoxHeight / 2 - 5,
                    null, yesButton.label);
            noButton.setPlacement(
                    dialogX + dialogWidth / 2 + ActionButton.defaultBoxWidth / 2 + 10,
                    dialogY + dialogHeight - ActionButton.defaultBoxHeight / 2 - 5,
                    null, noButton.label);
            closeButton.setPlacement(dialogX + dialogWidth - 10, dialogY + 20, ItemPanel.fontTitle, "");
        } else {
            yesButton.setPlacement(
                    dialogX + dialogWidth / 2 - ActionButton.defaultBoxWidth / 2 - 10,
                    dialogY + dialogHeight - ActionButton.defaultBoxHeight / 2 - 10 - ActionButton.defaultBoxHeight,
                    null, yesButton.label);
            yesButton.hovered = true;

            noButton.setPlacement(
                    dialogX + dialogWidth / 2 + ActionButton.defaultBoxWidth / 2 + 10,
                    dialogY + dialogHeight - ActionButton.defaultBoxHeight / 2 - 10 - ActionButton.defaultBoxHeight,
                    null, noButton.label);

            closeButton.setPlacement(
                    dialogX + dialogWidth / 2,
                    dialogY + dialogHeight + ActionButton.defaultBoxHeight / 2 - 10 - ActionButton.defaultBoxHeight,
                    null, closeButton.label);
            yesButton.hovered = true;
            defaultButton = closeButton;
        }

        // Re-showing restarts at selection; phaseTimer and phaseTarget are zeroed when phase 1
        // ends, not here.
        phase = 0;
        quantity = 1;
    }

    /**
     * Sets the resulting item and starts the consume animation.
     *
     * @param selectedItem the item shown as the main option
     * @param isStacking   0 = multiply the other stacks by the main item's stack, else by the chosen quantity
     */
    public final void selectOption(Item2 selectedItem, byte isStacking) {
        // Null or empty options skip the update, but the dialog still enters phase 1.
        if (options != null && options.length > 0) {
            options[0] = selectedItem;
            // Hides the main slot in drawButtons until onEnter shows it again at the end of phase
            // 1.
            options[0].isSold = true;
            for (int i = 1; i < options.length; i++) {
                if (isStacking == 0) {
                    // For example, a main stack of 3 turns a side stack of 2 into 6; otherwise a
                    // quantity of 5 would make it 10. This reads quantity before onEnter resets
                    // it.
                    options[i].stack *= options[0].stack;
                } else {
                    options[i].stack *= quantity;
                }
            }
        }
        // Phase 1 blocks key and pointer input and drives the animation in onEnter.
        phase = 1;
    }

    public final void onClick(int actionId, int param) {
        switch (actionId) {
            case 0: // close
                // Returns to the parent's own parent through setParent, or to the main screen when
                // there is no parent.
                if (parent != null) {
                    parent.setParent(parent.parent);
                } else {
                    GameState2.mainScreen.enter();
                }
                return;
            case 1: // confirm
                {
                    if (quantity <= 0) {
                        GameState2.showMessage(Strings.msgNoQuantity);
                        return;
                    }
                    GameState2.resetInput();
                    GameState2.showNotice(Strings.msgSent, true);
                    // Sends header bytes 1, 1 followed by the main slot's item id, its category
                    // and the chosen quantity.
                    Network.getInstance()
                            .send((byte) 1,
                                    (byte) 1,
                                    options[0].itemId,             // item id
                                    options[0].category,           // category
                                    quantity);                      // quantity
                }
                return;
            case 2: // apply entered quantity
                {
                    if (options[0] == null) return;
                    short qty;
                    try {
                        // Empty or non-numeric text becomes 1, and so do zero and negatives. The
                        // short cast wraps large input: 70000 becomes 4464, while 40000 becomes
                        // -25536 and is then reset to 1.
                        qty = (short) Integer.parseInt(quantityInput.singleButton.getText());
                        if (qty <= 0) qty = 1;
                    } catch (Exception e) {
                        qty = 1;
                    }
                    quantity = qty;
                    GameState2.resetInput();
                }
                return;
            case 3: // open quantity input
                {
                    // The quantity dialog's button fires action 2 back on this screen. Storing it
                    // as activeDialog makes onEnter skip this screen's own input until it closes.
                    quantityInput = GameState2.openDialog(
                            Strings.titleQuantity,
                            new ActionButton(Strings.labelQuantity, 2, 0, this),
                            Strings.titleSelect);
                    GameState2.activeDialog = quantityInput;
                }
                return;
            case 4: // retry
                {
                    GameState2.resetInput();
                    // Retry sends request type 4 with all payload fields zeroed.
                    Network.getInstance()
                            .send((byte) 1,
                                    (byte) 4,
                                    (short) 0,
                                    (byte) 0,
                                    (short) 0);
                }
                return;
            default:
                super.onClick(actionId, param);
        }
    }

    public final void drawButtons(ScreenGraphics g) {
        // The parent is drawn first so this panel overlays it.
        if (parent != null) parent.drawButtons(g);
        GameState2.drawBackground(g);
        // x is a running vertical cursor, starting at the panel's top edge.
        int x = dialogY;
        HudPanel.drawScrollBar(g, GameCanvas.centerX - dialogWidth / 2, x, dialogWidth, dialogHeight, 0);
        BattleScreen.drawTopBar(g, (-BattleScreen.buttonX) + 8, (-BattleScreen.buttonY) + 3);

        // Limits drawing to the panel's column for its full screen height.
        g.setClip(GameCanvas.centerX - dialogWidth / 2, 0, dialogWidth, GameCanvas.screenHeight);
        ScreenGraphics.noOpC();
        int ignored = GameCanvas.centerX;
        ignored = GameCanvas.screenHeight;
        ScreenGraphics.noOpD();
        x += 12;

        // Title band colour in ARGB form, with a full alpha byte.
        g.setColor(0xFFD8BA89);
        g.fillRoundRect(dialogX + 10, x, dialogWidth - 20, 16);
        x += 3;
        Fonts.titleFont.drawShadowText(g, Strings.titleSelect, dialogX + dialogWidth / 2, x, 2);
        x += GameState2.lineHeight;

        for (int i = 0; i < wrappedLines.length; i++) {
            Fonts.bodyFont.drawShadowText(g, wrappedLines[i], GameCanvas.screenWidth / 2, x + 10, 2);
            x += GameState2.lineHeight;
        }

        if (phase == 0) {
            // The arrow image loads on the first phase-0 frame and is drawn from the next frame
            // on, between the columns at the main slot's centre height.
            if (HudPanel.arrowImage == null) {
                HudPanel.arrowImage = GameImage.loadFromPath("/interface/muiten.png");
            } else {
                g.drawImage(HudPanel.arrowImage, dialogX + dialogWidth / 2, optionPositions[0][1] + optionSize / 2, 3);
            }
        }

        for (int i = 0; i < optionPositions.length; i++) {
            HudPanel.drawSlotCard(g, optionPositions[i][0], optionPositions[i][1], optionSize, optionSize, (byte) 1, 3);
            // Null slots and slots flagged isSold show only the empty card.
            if (options[i] != null && !options[i].isSold) {
                options[i].drawIcon(g, optionPositions[i][0] + optionSize / 2, optionPositions[i][1] + optionSize / 2, optionSize - 1);
                // The shown count is stack times quantity, e.g. stack 4 with quantity 3 shows 12,
                // truncated to short.
                options[i].drawAt(g, optionPositions[i][0] + optionSize / 2, optionPositions[i][1] + optionSize / 2,
                        optionSize, options[i].row, (short) (options[i].stack * quantity));
            }
        }

        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                ActionButton btn = (ActionButton) controls.get(i);
                btn.render(g, btn.posX, btn.posY);
            }
        }

        ScreenGraphics.noOpF();
        // Background is drawn again so the effects land above the panel contents.
        GameState2.drawBackground(g);

        for (int i = 0; i < effects.size(); i++) {
            Actor effect = (Actor) effects.get(i);
            // Effects with a negative animOffset are kept but not drawn.
            if (effect.animOffset >= 0) {
                effect.render(g);
            }
        }
    }

    public final void onEnter() {
        // The parent ticks first; this screen then handles input only while no other dialog is
        // active.
        if (parent != null) parent.onEnter();
        if (GameState2.activeDialog == null) {
            handleKeyInput();
            handlePointerInput();
        }

        ChoiceDialog2 merge = this;
        if (phase == 1) {
            merge.phaseTimer++;
            // The first stage clears the buttons, then spawns the fly-in once, when phaseTimer
            // reaches 10, since phaseTarget becomes nonzero afterwards.
            if (merge.phaseTarget == 0) {
                merge.controls.clear();
                merge.quantity = 1;
                if (merge.phaseTimer % 10 == 0) {
                    float rate = GameConfig.fadeRate;
                    GameConfig.noOpB();
                    rate = GameConfig.fadeRate;
                    GameConfig.noOpB();
                    for (int i = 1; i < merge.optionPositions.length; i++) {
                        // Effect 78 travels from each side slot's centre to the main slot's
                        // centre, and the side slot is hidden as it leaves.
                        Actor fx = WorldScreen.createEffect((short) 78, 0,
                                merge.optionPositions[i][0] + merge.optionSize / 2,
                                merge.optionPositions[i][1] + merge.optionSize / 2,
                                merge.optionPositions[0][0] + merge.optionSize / 2,
                                merge.optionPositions[0][1] + merge.optionSize / 2);
                        merge.effects.add(fx);
                        merge.options[i].isSold = true;
                    }
                    // At width 210 this is 10 + 1 + 10 + 105/8 = 34, so the final stage runs on
                    // frame 34.
                    merge.phaseTarget = merge.phaseTimer + 1 + 10 + merge.dialogWidth / 2 / 8;
                }
            } else if (merge.phaseTimer >= merge.phaseTarget) {
                float rate = GameConfig.fadeRate;
                GameConfig.noOpB();
                // Effect 53 plays in place on the main slot, which is then unhidden, while the
                // controls become retry and close.
                Actor finalFx = WorldScreen.createEffect((short) 53, 0,
                        merge.optionPositions[0][0] + merge.optionSize / 2,
                        merge.optionPositions[0][1] + merge.optionSize / 2,
                        merge.optionPositions[0][0] + merge.optionSize / 2,
                        merge.optionPositions[0][1] + merge.optionSize / 2);
                merge.effects.add(finalFx);
                merge.phase = 2;
                merge.phaseTimer = 0;
                merge.phaseTarget = 0;
                merge.quantity = 1;
                if (merge.options != null && merge.options.length > 0) merge.options[0].isSold = false;
                merge.controls.clear();
                merge.controls.add(merge.retryButton);
                merge.controls.add(merge.closeButton);
                merge.selectedIndex = 0;
                // In keyboard mode retry is centred on the bottom row and close keeps its
                // top-right spot from show; in touch mode the two sit side by side.
                if (!GameState2.isTouchMode()) {
                    merge.retryButton.setPlacement(
                            merge.dialogX + merge.dialogWidth / 2,
                            merge.dialogY + merge.dialogHeight - ActionButton.defaultBoxHeight / 2 - 5,
                            null, merge.retryButton.label);
                } else {
                    merge.retryButton.setPlacement(
                            merge.dialogX + merge.dialogWidth / 2 - ActionButton.defaultBoxWidth / 2 - 10,
                            merge.dialogY + merge.dialogHeight - 10 - ActionButton.defaultBoxHeight,
                            null, merge.retryButton.label);
                    merge.retryButton.hovered = true;
                    merge.closeButton.setPlacement(
                            merge.dialogX + merge.dialogWidth / 2 + ActionButton.defaultBoxWidth / 2 + 10,
                            merge.dialogY + merge.dialogHeight - 10 - ActionButton.defaultBoxHeight,
                            null, merge.closeButton.label);
                }
            }
        }

        // Effects advance every frame in every phase.
        for (int i = 0; i < effects.size(); i++) {
            Actor fx = (Actor) effects.get(i);
            fx.advanceTick();
            if (fx.isAttacking) {
                effects.remove(fx);
                // Stepping back keeps the element shifted into slot i from being skipped.
                i--; // adjust index after removal
            }
        }
    }

    public final void handleKeyInput() {
        // Input is ignored while the fly-in animation runs.
        if (phase == 1) return;
        if (controls != null) {
            int controlCount = controls.size();
            // Keys 0 and 2 step the selection only in touch mode; keyboard mode leaves
            // selectedIndex where show or phase 2 set it.
            if (GameState2.isTouchMode() && controlCount > 0) {
                int prev = selectedIndex;
                if (GameState2.isKeyHeld(0)) {
                    selectedIndex--;
                    GameState2.clearKey(0);
                } else if (GameState2.isKeyHeld(2)) {
                    selectedIndex++;
                    GameState2.clearKey(2);
                }
                selectedIndex = HudPanel.clampIndex(selectedIndex, controlCount - 1, false);
                // A button with an empty label, such as the keyboard-mode close button, cannot
                // hold the selection and sends it back to 0.
                if (((ActionButton) controls.get(selectedIndex)).label.length() == 0) selectedIndex = 0;
                // Hover is moved only when the index actually changed, so exactly the selected
                // button is highlighted.
                if (prev != selectedIndex && GameState2.isTouchMode()) {
                    for (int i = 0; i < controlCount; i++) {
                        ActionButton btn = (ActionButton) controls.get(i);
                        if (i == selectedIndex) btn.hovered = true;
                        else btn.hovered = false;
                    }
                }
            }
        }
        if (GameState2.keys[5]) {
            GameState2.consumeKey(5);
            // The bound check matters because controls shrinks and changes between phases.
            if (controls != null && selectedIndex < controls.size()) {
                ((ActionButton) controls.get(selectedIndex)).activate();
            }
        }
        // Inherited key-button handling runs after this dialog's own keys.
        handleKeyButtons();
    }

    public final void handlePointerInput() {
        // Phase 1 skips pointer checks; controls are empty then anyway.
        if (phase == 1) return;
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                ((ActionButton) controls.get(i)).checkClick();
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the shared static reference.
        instance = null;
    }

    static {
        // Registers id 122 with Static when the class loads, then runs cinitclone.
        Static.regClass(122);
        cinitclone();
    }
}
