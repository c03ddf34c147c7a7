/*
 * Shows a centered 160×120 popup with one chat message and a single OK button. The constructor
 * sizes the window, builds the one-entry button list and pre-wraps the message text, and drawHud
 * paints the popup over the parent screen. handleTouch and triggerSoftKeys route pointer and
 * keypad input to the button. Its command -1 reaches onPointerDown, which returns to
 * GameState.previousScreen.
 */
package game6;

/**
 * Small popup dialog showing a chat message entry with an OK button.
 */
public final class InfoDialog extends BaseWindow {

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private ChatMessage avatar;

    /**
     * Created with command -1, the only command onPointerDown acts on.
     */
    private Widget okButton;

    private ObjectList buttons = new ObjectList();

    /**
     * Keypad focus index into buttons. triggerSoftKeys passes it through clampIndex, and key 5
     * uses it to pick the button to activate.
     */
    private int selectedIndex;


    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public InfoDialog(byte id, ChatMessage msg) {
        super(id);
        avatar = msg;
        width  = 160;
        height = 120;
        // With width 160 the left edge is Screen.centerX - 80, and with height 120 the top is
        // Screen.centerY - 60.
        originX = Screen.centerX - width  / 2;
        originY = Screen.centerY - height / 2;
        selectedIndex = 0;
        okButton = new Widget(Strings.okLabel, -1, this);
        buttons.add(okButton);
        // layoutButtons is called once here; drawHud then renders each widget at its stored posX
        // and posY.
        layoutButtons(0, buttons);
        // Wraps the text once, into width - 20 - 32 - 15 = 93 px, with sender name and message
        // joined by a space. The lines are stored on the message's animation, which drawHud draws.
        msg.animation.wrappedLines = Fonts.smallFont.wrap(
                msg.animation.senderName + " " + msg.animation.message, width - 20 - 32 - 15);
    }

    // -------------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------------

    public final void onPointerDown(int cmd, int idx) {
        switch (cmd) {
        case -1:
            // Command -1 comes from the OK button; every other command is ignored.
            GameController.instance.show(GameState.previousScreen);
            break;
        default:
            break;
        }
    }

    // -------------------------------------------------------------------------
    // Rendering
    // -------------------------------------------------------------------------

    public final void drawHud(CanvasPainter g) {
        // Painting the parent first keeps the underlying screen visible behind the popup.
        if (parentScreen != null)
            parentScreen.drawHud(g);
        GameState.resetGraphics(g);
        UiPanels.drawScrollBar(g, originX, originY, width, height, 0);
        // Title
        g.setColor(0xFFF3B74E);
        // The title strip spans width - 20 = 140 px, inset 10 px on each side.
        g.fillRoundRect(originX + 10, originY + 16, width - 10 - 10, 16);
        UiPanels.drawOutlinedText(g, Strings.infoTitle,
                originX + width / 2, originY + 18, 2, 6, 5);
        // Message frame + content
        UiPanels.drawTab(g, originX + 10, originY + 40, width - 10 - 10, 32, (byte)0, 4);
        if (avatar != null) {
                GameState.resetGraphics(g);
                // The message animation is drawn from the top-left corner of the 32 px tab.
                avatar.animation.draw(g, originX + 10, originY + 40);
        }
        // Button
        GameState.resetGraphics(g);
        if (buttons != null) {
                for (int i = 0; i < buttons.size(); ++i) {
                        Widget reward = (Widget) buttons.get(i);
                        reward.render(g, reward.posX, reward.posY);
                }
        }
    }

    // -------------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------------

    public final void handleTouch() {
        super.handleTouch();
        if (buttons != null) {
                for (int i = 0; i < buttons.size(); ++i)
                        ((Widget) buttons.get(i)).handleInput();
        }
    }

    /**
     * Keys 0 and 2 move focus back and forward only in keypad mode. Key 5 activates the focused
     * button in any mode, and finishInput runs on every call.
     */
    public final void triggerSoftKeys() // trigger softkeys
    {
        if (buttons != null) {
                int cnt = buttons.size();
                if (GameState.isKeypadMode() && cnt > 0) {
                        int oldIdx = selectedIndex;
                        if (GameState.isKeyHeld(0)) {
                                --selectedIndex;
                                GameState.releaseKey(0);
                        } else if (GameState.isKeyHeld(2)) {
                                ++selectedIndex;
                                GameState.releaseKey(2);
                        }
                        selectedIndex = UiPanels.clampIndex(selectedIndex, cnt - 1, false);
                        // Hover flags are rewritten only when focus moved, and then only the
                        // focused button is marked.
                        if (oldIdx != selectedIndex) {
                                if (GameState.isKeypadMode()) {
                                        for (int i = 0; i < cnt; ++i) {
                                                Widget button = (Widget) buttons.get(i);
                                                if (i == selectedIndex) button.hovered = true;
                                                else button.hovered = false;
                                        }
                                }
                        }
                }
        }
        if (GameState.keyStates[5]) {
                GameState.clearKeyState(5);
                // The bound check keeps key 5 from indexing past the end of the list.
                if (buttons != null && selectedIndex < buttons.size())
                        ((Widget)buttons.get(selectedIndex)).activate();
        }
        finishInput();
    }

    // -------------------------------------------------------------------------
    // onEnter — also updates the parent screen
    // -------------------------------------------------------------------------

    public final void onEnter() {
        // Forwards onEnter so the screen underneath is also updated while the popup is open.
        super.onEnter();
        if (parentScreen != null)
                parentScreen.onEnter();
    }

}
