/*
 * A two-stage combine dialog: openDialog lays out one result slot and a stack of ingredient slots,
 * and onPointerUp handles the button actions (pick an amount, send a request through Network,
 * close). chooseItem puts the result into slot 0, scales the ingredient levels and moves state
 * from 0 to 1. onTick then runs a timed animation that flies each ingredient into the result slot
 * and ends in state 2 with an OK button. paintHud draws the parent screen, the panel, the wrapped
 * title, the slots and the effects. openDialog must run before painting or ticking, because it
 * sets lines, buttonPositions and buttons.
 */
package game7;

public final class OptionDialog2 extends BaseScreen {

    /**
     * Slot 0 is the result and the other slots are ingredients; chooseItem changes the levels of
     * the ingredient items held in this array.
     */
    private Item2[] choices;
    private int rowHeight;
    /**
     * Holds the top-left corner of each slot's card: index [i][0] is x and [i][1] is y.
     */
    private int[][] buttonPositions;
    private Dialog amountInput;
    private ObjectList buttons;
    private ObjectList effects = new ObjectList((byte) 0);
    private Button centerButton3;
    private Button rightButton5;
    private Button leftButton6;
    private Button okButton;
    private int dialogWidth;
    private int buttonSize;
    private int dialogHeight;
    private int dialogX;
    private int dialogY;
    private int selectedIndex;
    private String[] lines;
    /**
     * Amount taken from the amount input; paintHud multiplies each shown level by it, and action 1
     * sends it, refusing values of 0 or less; it is reset to 1 by openDialog and twice during the
     * animation.
     */
    private short multiplier = 1;

    public static OptionDialog2 instance;
    // 0 = choosing, 1 = combine animation running, 2 = finished
    private int state = 0;
    private int timer = 0;
    /**
     * A value of 0 while state is 1 means the ingredient flight has not started yet; otherwise it
     * is the tick on which the animation finishes.
     */
    private int timerTarget = 0;

    /**
     * An empty item array returns at once and keeps whatever layout and state were there before.
     * The width is the screen width clamped to 190..210: a 240 wide screen gives 210 with 28 px
     * slots, and a 176 wide screen gives 190 with 20 px slots.
     */
    public final void openDialog(String title, Item2[] items) {
        if (items.length == 0) {
            return;
        }
        choices = items;
        buttons = new ObjectList();
        // The number passed to each Button is the action code that onPointerUp later receives: 3
        // opens the amount input, 1 sends the request, 0 closes, and 4 is the OK shown after
        // combining.
        leftButton6 = new Button(Strings.gt, 3, this);
        buttons.add(leftButton6);
        rightButton5 = new Button(Strings.ft, 1, this);
        buttons.add(rightButton5);
        centerButton3 = new Button(Strings.e, 0, this);
        buttons.add(centerButton3);
        okButton = new Button(Strings.kc, 4, this);
        int prefWidth = Screen2.screenWidth;
        if (prefWidth > 210) {
            prefWidth = 210;
        }
        if (prefWidth < 190) {
            prefWidth = 190;
        }
        dialogWidth = prefWidth;
        rowHeight = 40;
        buttonSize = 28;
        if (dialogWidth < 210) {
            buttonSize = 20;
        }
        String[] wrapped = Fonts.bodyFont.wrapText(title, dialogWidth - 20);
        lines = wrapped;
        // Height is one line per wrapped title line plus a heading line, 40 px per extra
        // ingredient row, one button row and 40 px padding; for 2 lines and 3 items that is
        // 3*lineHeight + 80 + baseHeight + 40.
        dialogHeight = (wrapped.length + 1) * GameState2.lineHeight
                + (items.length - 1) * rowHeight + Button.baseHeight + 40;
        if (GameState2.isKeyboardMode()) {
            dialogHeight += Button.baseHeight;
        }
        dialogX = Screen2.centerX - dialogWidth / 2;
        dialogY = Screen2.centerY - dialogHeight / 2 - 5;
        int cx = dialogX + dialogWidth / 2;
        int startY = dialogY + (lines.length + 1) * GameState2.lineHeight + 15;
        buttonPositions = new int[items.length][2];
        // the result slot sits on the right, the ingredient slots are stacked on the left
        buttonPositions[0][0] = cx + dialogWidth / 4 - buttonSize / 2;
        buttonPositions[0][1] = startY + (items.length - 1) * rowHeight / 2;
        for (int i = 1; i < items.length; i++) {
            buttonPositions[i][0] = cx - dialogWidth / 4 - buttonSize / 2;
            buttonPositions[i][1] = startY + (i - 1) * rowHeight + rowHeight / 2;
        }
        selectedIndex = 0;
        // In touch mode the left and right buttons share the bottom row and the centre button is a
        // blank, big-font button at the top-right corner. In keyboard mode that row moves up one
        // button height (the extra height added above) and the centre button takes the lowest row
        // and becomes the default.
        if (!GameState2.isKeyboardMode()) {
            leftButton6.setTarget(dialogX + dialogWidth / 2 - Button.baseWidth / 2 - 10,
                    dialogY + dialogHeight - Button.baseHeight / 2 - 5, null, leftButton6.label);
            rightButton5.setTarget(dialogX + dialogWidth / 2 + Button.baseWidth / 2 + 10,
                    dialogY + dialogHeight - Button.baseHeight / 2 - 5, null, rightButton5.label);
            centerButton3.setTarget(dialogX + dialogWidth - 10, dialogY + 20, Colors2.fontBig, "");
        } else {
            leftButton6.setTarget(dialogX + dialogWidth / 2 - Button.baseWidth / 2 - 10,
                    dialogY + dialogHeight - Button.baseHeight / 2 - 10 - Button.baseHeight, null, leftButton6.label);
            leftButton6.hovered = true;
            rightButton5.setTarget(dialogX + dialogWidth / 2 + Button.baseWidth / 2 + 10,
                    dialogY + dialogHeight - Button.baseHeight / 2 - 10 - Button.baseHeight, null, rightButton5.label);
            centerButton3.setTarget(dialogX + dialogWidth / 2, dialogY + dialogHeight + Button.baseHeight / 2 - 10 - Button.baseHeight, null, centerButton3.label);
            leftButton6.hovered = true;
            defaultButton = centerButton3;
        }
        state = 0;
        multiplier = 1;
    }

    /**
     * With target 0, each ingredient's level is multiplied by the result's level (result 3,
     * ingredient 2 gives 6); with any other target it is multiplied by the current multiplier. The
     * result is marked dirty so paintHud hides it until the animation ends. State becomes 1 even
     * when there are no choices.
     */
    public final void chooseItem(Item2 item, byte target) {
        if (choices != null && choices.length > 0) {
            choices[0] = item;
            choices[0].dirty = true;
            for (int i = 1; i < choices.length; i++) {
                if (target == 0) {
                    choices[i].level *= choices[0].level;
                } else {
                    choices[i].level *= multiplier;
                }
            }
        }
        state = 1;
    }

    /**
     * Handles the action codes of the buttons created in openDialog and of the amount input
     * button; any other code goes to the base screen.
     */
    public final void onPointerUp(int action, int index) {
        switch (action) {
            case 0:
                if (parent != null) {
                    parent.setParent(parent.parent);
                } else {
                    GameState2.currentScreen.show();
                }
                break;
            case 1:
                if (multiplier <= 0) {
                    GameState2.showMessage(Strings.noAmountMessage);
                    return;
                }
                // Action 1 reads choices[0], so it needs a result item to be set.
                GameState2.hideDialog();
                GameState2.showMessage(Strings.confirmMessage, true);
                Network.getInstance().sendAction((byte) 1, (byte) 1, choices[0].itemId, choices[0].category, multiplier);
                break;
            case 2:
                if (choices[0] == null) {
                    return;
                }
                short value;
                try {
                    // The parsed number is cut to a short: 70000 becomes 4464, and 40000 becomes
                    // -25536, which then falls back to 1, as does any text that is not a number.
                    value = (short) Integer.parseInt(amountInput.button.getText());
                    if (value <= 0) {
                        value = 1;
                    }
                } catch (Exception e) {
                    value = 1;
                }
                multiplier = value;
                GameState2.hideDialog();
                break;
            case 3:
                amountInput = GameState2.showDialog(Strings.amountTitle,
                        new Button(Strings.amountLabel, 2, 0, this), Strings.titleText);
                // Registering the input as currentDialog makes onTick skip this screen's key and
                // touch handling while the input is open.
                GameState2.currentDialog = amountInput;
                break;
            case 4:
                GameState2.hideDialog();
                Network.getInstance().sendAction((byte) 1, (byte) 4, (short) 0, (byte) 0, (short) 0);
                break;
            default:
                super.onPointerUp(action, index);
        }
    }

    /**
     * The parent is drawn first so the panel covers it.
     */
    public final void paintHud(Graphics2 g) {
        if (parent != null) {
            parent.paintHud(g);
        }
        GameState2.paintState(g);
        int titleX = dialogY;
        Draw.drawPanelBox(g, Screen2.centerX - dialogWidth / 2, titleX, dialogWidth, dialogHeight, 0);
        Format.drawAt(g, -Format.marginX + 8, -Format.marginY + 3);
        g.setClip(Screen2.centerX - dialogWidth / 2, 0, dialogWidth, Screen2.screenHeight);
        Graphics2.prepareCaches();
        int dialogMaxY = Screen2.centerX;
        dialogMaxY = Screen2.screenHeight;
        Graphics2.prepareBuffers();
        titleX += 12;
        g.setColor(-2573687);
        g.fillRoundRect(dialogX + 10, titleX, dialogWidth - 20, 16);
        titleX += 3;
        Fonts.titleFont.drawText(g, Strings.titleText, dialogX + dialogWidth / 2, titleX, 2);
        titleX += GameState2.lineHeight;
        for (int i = 0; i < lines.length; i++) {
            Fonts.bodyFont.drawText(g, lines[i], Screen2.screenWidth / 2, titleX + 10, 2);
            titleX += GameState2.lineHeight;
        }
        if (state == 0) {
            // The arrow image is loaded the first time it is needed, so it only appears from the
            // next frame on.
            if (Draw.uiImage11 == null) {
                Draw.uiImage11 = ImageLoader2.loadFromPath("/interface/muiten.png");
            } else {
                int arrowX = dialogX + dialogWidth / 2;
                int arrowY = buttonPositions[0][1] + buttonSize / 2;
                g.drawImage(Draw.uiImage11, arrowX, arrowY, 3);
            }
        }
        for (int i2 = 0; i2 < buttonPositions.length; i2++) {
            Draw.drawCard(g, buttonPositions[i2][0], buttonPositions[i2][1], buttonSize, buttonSize, (byte) 1, 3);
            // Dirty slots are left as empty cards: the result during the animation, and each
            // ingredient once its flight has started.
            if (choices[i2] != null && !choices[i2].dirty) {
                choices[i2].drawBaseIcon(g, buttonPositions[i2][0] + buttonSize / 2, buttonPositions[i2][1] + buttonSize / 2, buttonSize - 1);
                choices[i2].drawItem(g, buttonPositions[i2][0] + buttonSize / 2, buttonPositions[i2][1] + buttonSize / 2, buttonSize, choices[i2].subType, (short) (choices[i2].level * multiplier));
            }
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button button = (Button) buttons.get(i);
                button.drawAt(g, button.posX, button.posY);
            }
        }
        Graphics2.prepareLayers();
        GameState2.paintState(g);
        // Effects whose health is negative are kept in the list but not drawn.
        for (int i = 0; i < effects.size(); i++) {
            Actor actor = (Actor) effects.get(i);
            if (actor.health >= 0) {
                actor.draw(g);
            }
        }
    }

    /**
     * The parent ticks first, then this screen reads input only while no dialog is open.
     */
    public final void onTick() {
        if (parent != null) {
            parent.onTick();
        }
        if (GameState2.currentDialog == null) {
            handleKeys();
            handlePointerClicks();
        }
        if (state == 1) {
            timer++;
            if (timerTarget == 0) {
                buttons.clear();
                multiplier = 1;
                // The first flight starts when timer reaches 10. The finish tick is then timer +
                // 11 + dialogWidth/16: 10 + 11 + 13 = 34 for a 210 wide dialog, or 32 for a 190
                // wide one.
                if (timer % 10 == 0) {
                    SoundPlayer.setupAudio();
                    SoundPlayer.setupAudio();
                    // fly each ingredient towards the result slot
                    for (int i = 1; i < buttonPositions.length; i++) {
                        effects.add(Effects.createActor((short) 78, 0, buttonPositions[i][0] + buttonSize / 2, buttonPositions[i][1] + buttonSize / 2,
                                buttonPositions[0][0] + buttonSize / 2, buttonPositions[0][1] + buttonSize / 2));
                        choices[i].dirty = true;
                    }
                    timerTarget = timer + 11 + dialogWidth / 2 / 8;
                }
            } else if (timer >= timerTarget) {
                SoundPlayer.setupAudio();
                effects.add(Effects.createActor((short) 53, 0, buttonPositions[0][0] + buttonSize / 2, buttonPositions[0][1] + buttonSize / 2, buttonPositions[0][0] + buttonSize / 2, buttonPositions[0][1] + buttonSize / 2));
                state = 2;
                timer = 0;
                timerTarget = 0;
                multiplier = 1;
                if (choices != null && choices.length > 0) {
                    choices[0].dirty = false;
                }
                buttons.clear();
                buttons.add(okButton);
                buttons.add(centerButton3);
                selectedIndex = 0;
                if (!GameState2.isKeyboardMode()) {
                    okButton.setTarget(dialogX + dialogWidth / 2, dialogY + dialogHeight - Button.baseHeight / 2 - 5, null, okButton.label);
                } else {
                    okButton.setTarget(dialogX + dialogWidth / 2 - Button.baseWidth / 2 - 10, dialogY + dialogHeight - 10 - Button.baseHeight, null, okButton.label);
                    okButton.hovered = true;
                    centerButton3.setTarget(dialogX + dialogWidth / 2 + Button.baseWidth / 2 + 10, dialogY + dialogHeight - 10 - Button.baseHeight, null, centerButton3.label);
                }
            }
        }
        // After removing a dead actor the index steps back so that the next actor, now shifted
        // into this place, is not skipped.
        for (int i = 0; i < effects.size(); i++) {
            Actor actor = (Actor) effects.get(i);
            actor.advance();
            if (actor.isDead) {
                effects.remove(actor);
                i--;
            }
        }
    }

    /**
     * Input is ignored while the animation runs. Key 0 moves the selection back and key 2 moves it
     * forward, clamped to the button list. A button with an empty label is never kept selected,
     * and hover flags are rewritten only when the index actually changes.
     */
    public final void handleKeys() {
        Button selected;
        if (state != 1) {
            if (buttons != null) {
                int count = buttons.size();
                if (GameState2.isKeyboardMode() && count > 0) {
                    int old = selectedIndex;
                    if (GameState2.isKeyDown(0)) {
                        selectedIndex--;
                        GameState2.clearKey(0);
                    } else if (GameState2.isKeyDown(2)) {
                        selectedIndex++;
                        GameState2.clearKey(2);
                    }
                    selectedIndex = Draw.clampIndex(selectedIndex, count - 1, false);
                    selected = (Button) buttons.get(selectedIndex);
                    if (selected.label.length() == 0) {
                        selectedIndex = 0;
                    }
                    if (old != selectedIndex && GameState2.isKeyboardMode()) {
                        for (int i = 0; i < count; i++) {
                            Button button = (Button) buttons.get(i);
                            if (i == selectedIndex) {
                                button.hovered = true;
                            } else {
                                button.hovered = false;
                            }
                        }
                    }
                }
            }
            // Key 5 activates the selected button, which sends its action code to onPointerUp.
            if (GameState2.keys[5]) {
                GameState2.consumeKey(5);
                if (buttons != null && selectedIndex < buttons.size()) {
                    selected = (Button) buttons.get(selectedIndex);
                    selected.activate();
                }
            }
            handleActionKeys();
        }
    }

    /**
     * Touch polling is also paused during the animation, so the buttons cannot fire mid-combine.
     */
    public final void handlePointerClicks() {
        if (state != 1 && buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button button = (Button) buttons.get(i);
                button.updateTouch();
            }
        }
    }

    static {
        Static.regClass(122);
        cinitclone();
    }

    public static void cinitclone() {}

    /**
     * Drops the static reference so the screen can be rebuilt.
     */
    public static void clears() {
        instance = null;
    }

}
