/*
 * Shows a centred panel in which the local player's status figure and a target unit slide apart
 * horizontally, above a wrapped message, an optional per-second countdown and a row of one or two
 * buttons. setState picks the message and buttons for a numeric state and starts or reverses the
 * slide. reset, called each tick, moves slideOffset by slideSpeed and counts the countdown down,
 * while paint reads that shared state. handleKeys and handleTouch route input to the buttons,
 * which are built with action ids 0 to 3 that onPress turns into option bytes sent through
 * Network.
 */
package game5;

// Dialog that pairs the player with an opponent: both figures slide apart,
// with a status message, an optional countdown and a row of buttons.
public final class ChoiceDialog extends BaseScreen {

    /**
     * Panel size in pixels, used for centring, for the slide limit (width / 4 = 45) and for text
     * wrapping.
     */
    private int width = 180;
    private int height = 190;
    private int left, top;
    private int textY;
    private int selected;
    /**
     * slideOffset stays between 0 and width / 4, and the sign of slideSpeed says whether reset
     * widens or closes the gap.
     */
    private int slideOffset, slideSpeed;
    public Unit target;
    private String[] lines;
    private Button buttonOne, buttonTwo, buttonThree, buttonFour;
    private ObjectList buttons = new ObjectList();

    public boolean leftEnabled = false;
    public boolean rightEnabled = false;

    // Animation/state tracking
    private boolean animating = false;
    /**
     * countdown is a number of whole seconds, and timerStart is the time the current second began.
     */
    private long timerStart = 0;
    private short countdown = 0;

    public short count;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public ChoiceDialog() {
        left = Screen2.centerX - width / 2;
        // Shifted down by half the title height, so the panel sits below the title bar rather than
        // on the exact screen centre.
        top = Screen2.centerY - height / 2 + GameState2.titleHeight / 2;
        // Baseline for both figures, the images and the first row of text.
        textY = top + 78;
        buttonOne = new Button(Strings.okLabel, 0, this);
        buttonTwo = new Button(Strings.cancelLabel, 1, this);
        buttonThree = new Button(Strings.confirmLabel, 2, this);
        buttonFour = new Button(Strings.closeLabel, 3, this);
        // The three images are loaded at once if any one of them is missing, because paint draws
        // all three.
        if (Draw.buttonBgD == null || Draw.buttonBgB == null || Draw.buttonBgC == null) {
            ImageLoader.load();
        }
    }

    public final void resetSpeed() {
        GameState2.screenMode = 2;
        GameState2.nextScreenMode = 2;
    }

    public final void onPress(int actionId, int buttonIndex) {
        // Action ids 0 to 3 match the four buttons built in the constructor; each sends a
        // different option byte.
        switch (actionId) {
            case 0:
                Network.getInstance().sendOption((byte) 1);
                break;
            case 1:
                Network.getInstance().sendOption((byte) 5);
                if (parent != null) {
                    parent.setParent(parent.parent);
                }
                break;
            case 2:
                Network.getInstance().sendOption((byte) 4);
                break;
            case 3:
                Network.getInstance().sendOption((byte) 2);
                break;
        }
    }

    // Switches the dialog to the given state, rebuilding the button row and the message.
    public final void setState(byte state) {
        // Cleared first so that only state 1 animates the trailing dots.
        animating = false;
        // The row is rebuilt for each state. A state code with no case here, or state 4 unless
        // only rightEnabled is set, leaves the dialog with no buttons.
        buttons.clear();
        switch (state) {
            case 0:
                // State 0 resets the slide, the ready flags, the countdown and the target, so the
                // dialog starts from a closed position.
                slideOffset = 0;
                slideSpeed = 0;
                countdown = 0;
                leftEnabled = false;
                rightEnabled = false;
                target = null;
                buttons.add(buttonOne);
                buttons.add(buttonTwo);
                setMessage(Strings.waitingPrefix + " " + count + Strings.secondsSuffix);
                if (instance != null) instance.setChoice(GameState2.effects);
                break;
            case 1:
                animating = true;
                leftEnabled = false;
                rightEnabled = false;
                // A positive speed makes reset open the gap until it reaches width / 4.
                slideSpeed = 5;
                setMessage(Strings.connectingText);
                buttons.add(buttonFour);
                break;
            case 2:
                leftEnabled = false;
                rightEnabled = false;
                // A negative speed makes reset close the gap back to 0.
                slideSpeed = -5;
                setMessage(Strings.disconnectText);
                buttons.add(buttonOne);
                buttons.add(buttonTwo);
                countdown = 0;
                break;
            case 3:
                timerStart = GameState2.currentTime;
                // Starts a 30 second countdown that reset lowers once per elapsed second.
                countdown = (short) 30;
                setMessage(Strings.retryText);
                buttons.add(buttonThree);
                buttons.add(buttonTwo);
                break;
            case 4:
                // If neither flag is set, the previous message is kept and no buttons are added.
                if (leftEnabled && rightEnabled) {
                    countdown = 0;
                    setMessage(Strings.bothReadyText);
                } else if (leftEnabled) {
                    countdown = 0;
                    setMessage(Strings.firstReadyText);
                } else if (rightEnabled) {
                    buttons.add(buttonThree);
                    buttons.add(buttonTwo);
                    setMessage(Strings.secondReadyText);
                }
                break;
            case 6:
                leftEnabled = false;
                rightEnabled = false;
                target = null;
                slideSpeed = -5;
                buttons.add(buttonOne);
                buttons.add(buttonTwo);
                countdown = 0;
                break;
        }
        // The first button is the keyboard selection after every state change.
        selected = 0;
        Button btn;
        // A single button is centred on the panel's bottom edge.
        if (buttons.size() == 1) {
            btn = (Button) buttons.get(0);
            btn.setPosition(Screen2.centerX, top + height - Button.itemMinHeight, null, btn.label);
            if (!GameState2.touchMode) btn.hovered = true;
            bottomButton = btn;
        }
        // Two buttons sit half an item width either side of the centre, and in key mode the left
        // one starts hovered.
        if (buttons.size() == 2) {
            btn = (Button) buttons.get(0);
            btn.setPosition(Screen2.centerX - Button.itemWidth / 2, top + height - Button.itemMinHeight, null, btn.label);
            if (!GameState2.touchMode) btn.hovered = true;
            bottomButton = btn;
            btn = (Button) buttons.get(1);
            btn.setPosition(Screen2.centerX + Button.itemWidth / 2, top + height - Button.itemMinHeight, null, btn.label);
            if (!GameState2.touchMode) btn.hovered = false;
            bottomLeftButton = btn;
        }
    }

    public final void setMessage(String message) {
        // Wrapped to width - 10, which is 170 pixels.
        lines = Font.bodyFont.wrapText(message, width - 10);
    }

    public final void paint(Graphics2 g) {
        // The parent is painted first so the dialog overlays it.
        if (parent != null) parent.paint(g);
        GameState2.paint(g);
        Draw.drawWindowFrame(g, left - 12, top - 12 - 8, width + 24, height + 25, 2);

        // The local figure is drawn left of centre by slideOffset, and the target is mirrored to
        // the right of centre.
        Effects.instance.drawStatus(g, left + width / 2 - slideOffset, textY, true);
        Font.bodyFont.drawText(g, Effects.instance.mapHeight, left + width / 2 - slideOffset, textY - 60, 2);

        if (target != null) {
            target.draw(g, left + width / 2 + slideOffset, textY, true);
            Font.bodyFont.drawNumber(g, target.hp, left + width / 2 + slideOffset, textY - 60, 2);
        } else if (slideOffset == width / 4 || slideSpeed != 0) {
            g.drawImage(Draw.buttonBgD, left + width / 2 + slideOffset, textY + 2, 33);
        }

        // The centre image appears only after the figures are more than 12 pixels apart.
        if (slideOffset > 12) {
            g.drawImage(Draw.buttonBgB, left + width / 2, textY - 24, 3);
        }

        if (leftEnabled) {
            g.drawImage(Draw.buttonBgC, left + width / 2 - slideOffset - 20, textY, 33);
        }
        if (rightEnabled) {
            // If the image is still missing, this frame loads it instead of drawing it.
            if (Draw.buttonBgC == null) ImageLoader.load();
            else g.drawImage(Draw.buttonBgC, left + width / 2 + slideOffset + 20, textY, 33);
        }

        int yPos = textY + GameState2.lineHeight / 2;
        Font.bodyFont.drawText(g, Strings.scoreLabel + Effects.instance.score, left + 10, yPos, 0);
        yPos += GameState2.lineHeight;
        Font.bodyFont.drawText(g, Strings.statsLabel + Effects.instance.stats[0] + "/" + Effects.instance.stats[1], left + 10, yPos, 0);
        yPos += GameState2.lineHeight;

        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (animating) {
                    // Cycles over 20 frames: frames 0–4 add one dot, 5–9 add two, 10–14 add three
                    // and 15–19 add none.
                    if (GameState2.frameCounter % 20 < 5) line += ".";
                    else if (GameState2.frameCounter % 20 < 10) line += "..";
                    else if (GameState2.frameCounter % 20 < 15) line += "...";
                }
                // The remaining seconds go after the last wrapped line only, for example " 30s.".
                if (countdown > 0 && i == lines.length - 1) {
                    line += " " + countdown + "s.";
                }
                Font.bodyFont.drawText(g, line, left + width / 2, yPos, 2);
                yPos += GameState2.lineHeight;
            }
        }
        Format.drawCentered(g, Screen2.centerX - Format.panelWidth / 2, 0 + Effects.cameraOffset, false, 1);

        for (int i = 0; i < buttons.size(); i++) {
            Button btn = (Button) buttons.get(i);
            btn.drawItem(g, btn.posX, btn.posY);
        }
    }

    public final void reset() {
        if (parent != null) parent.reset();
        // Opening at speed 5 goes 0, 5, … 45. At 45 the test fails, so the speed drops to 0 and
        // the offset is clamped to exactly width / 4.
        if (slideSpeed > 0) {
            if (slideOffset < width / 4) slideOffset += slideSpeed;
            else { slideSpeed = 0; slideOffset = width / 4; }
        } else if (slideSpeed < 0) {
            if (slideOffset > 0) slideOffset += slideSpeed;
            else { slideOffset = 0; slideSpeed = 0; }
        }
        // timerStart moves forward by exactly 1000 ms rather than to the current time, so a late
        // tick does not stretch later seconds. After a long stall, one second is removed per call
        // until it catches up.
        if (countdown > 0 && GameState2.currentTime - timerStart > 1000L) {
            countdown--;
            timerStart += 1000L;
        }
    }

    public final void handleKeys() {
        int size = buttons.size();
        if (!GameState2.touchMode && size > 0) {
            int oldSelection = selected;
            // Key 0 moves the selection left and key 2 moves it right. Each key is consumed so one
            // press moves the selection by one step.
            if (GameState2.isPressed(0)) {
                selected--;
                GameState2.consumeKey(0);
            } else if (GameState2.isPressed(2)) {
                selected++;
                GameState2.consumeKey(2);
            }
            // Draw.clamp is given size - 1 as the upper end, so the selection does not wrap
            // around.
            selected = Draw.clamp(selected, size - 1, false);
            // Hover flags are rewritten only when the selection actually changed.
            if (oldSelection != selected && GameState2.anyKeyPressed()) {
                for (int i = 0; i < size; i++) {
                    Button btn = (Button) buttons.get(i);
                    if (i == selected) btn.hovered = true;
                    else btn.hovered = false;
                }
            }
        }
        // Key 5 activates the selected button, and the key is released so one press triggers it
        // only once.
        if (GameState2.keys[5]) {
            if (selected < buttons.size()) {
                ((Button) buttons.get(selected)).activate();
                GameState2.releaseKey(5);
            }
        }
        handleBottomKeys();
    }

    public final void handleTouch() {
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).handleTouch();
        }
        // The buttons check the touch before the base screen handles it.
        super.handleTouch();
    }

    /**
     * Used by state 0 to pass GameState2.effects on; clears drops the reference.
     */
    public static ChoiceDialog instance;

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
