/*
 * Centered 160 by 120 popup that shows a chat message's dialog in a card above a single close
 * button, painted over its parent screen. The constructor wraps the dialog's name and level into
 * lines before any paint. paintHud and onTick pass through to the parent first, and the close
 * button's code -1 makes onPointerUp open the main screen.
 */
package game7;

public final class PlayerInfoPopup extends ButtonBar {
    private ChatMessage owner;
    private Button selected;
    private ObjectList widgets = new ObjectList();
    private int selectedIndex;

    public PlayerInfoPopup(byte kind, ChatMessage message) {
        super(kind);
        this.owner = message;
        width = 160;
        height = 120;
        left = GameCanvas.centerX - (width / 2);
        top = GameCanvas.centerY - (height / 2);
        selectedIndex = 0;
        selected = new Button(Strings.closeLabel, -1, this);
        widgets.add(selected);
        layoutButtons(0, widgets);
        // Text is wrapped to 160 - 20 - 32 - 15 = 93 pixels, narrower than the 140-pixel card it
        // sits in.
        message.dialog.lines = Fonts.boldFont.wrap(message.dialog.name + " " + message.dialog.level, width - 20 - 32 - 15);
    }

    public final void onPointerUp(int code, int arg) {
        switch (code) {
            case -1:
                Navigator.instance.open(GameState.mainScreen);
                break;
        }
    }

    public final void paintHud(Graphics2 graphics) {
        // The parent screen is painted first so the popup shows on top of it.
        if (parent != null) {
            parent.paintHud(graphics);
        }
        GameState.useGraphics(graphics);
        Draw.drawPanelBox(graphics, left, top, width, height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(left + 10, top + 16, width - 20, 16);
        Draw.drawOutlinedText(graphics, Strings.popupTitle, left + width / 2, top + 18, 2, 6, 5);
        Draw.drawCard(graphics, left + 10, top + 40, width - 20, 32, (byte)0, 4);
        if (owner != null) {
            GameState.useGraphics(graphics);
            owner.dialog.draw(graphics, left + 10, top + 40);
        }
        GameState.useGraphics(graphics);
        if (widgets != null) {
            for (int index = 0; index < widgets.size(); ++index) {
                Button button;
                (button = (Button)widgets.get(index)).drawAt(graphics, button.posX, button.posY);
            }
        }
    }

    public final void handlePointerClicks() {
        super.handlePointerClicks();
        if (widgets != null) {
            for (int index = 0; index < widgets.size(); ++index) {
                ((Button)widgets.get(index)).updateTouch();
            }
        }
    }

    public final void handleKeys() {
        if (widgets != null) {
            int count = widgets.size();
            if (GameState.hasInput() && count > 0) {
                int previous = selectedIndex;
                // Keys 0 and 2 move the selection back and forth; the index is passed to
                // clampIndex with the last button as its limit, and hover flags are rewritten only
                // when it changed.
                if (GameState.isKeyPressed(0)) {
                    --selectedIndex;
                    GameState.consumeKey(0);
                } else if (GameState.isKeyPressed(2)) {
                    ++selectedIndex;
                    GameState.consumeKey(2);
                }
                selectedIndex = Draw.clampIndex(selectedIndex, count - 1, false);
                if (previous != selectedIndex && GameState.hasInput()) {
                    for (previous = 0; previous < count; ++previous) {
                        Button button = (Button)widgets.get(previous);
                        if (previous == selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        // Key 5 presses the selected button, and the key is cleared before activation.
        if (GameState.keyStates[5]) {
            GameState.clearKey(5);
            if (widgets != null && selectedIndex < widgets.size()) {
                ((Button)widgets.get(selectedIndex)).activate();
            }
        }
        handleActionKeys();
    }

    public final void onTick() {
        super.onTick();
        // Ticking the parent keeps the screen beneath the popup running.
        if (parent != null) {
            parent.onTick();
        }
    }
}
