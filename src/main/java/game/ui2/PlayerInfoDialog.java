/*
 * Modal dialog that shows one chat message's sender card, centred at 160 by 120, over the screen
 * it was opened from. It draws and ticks its parentScreen beneath itself. Its close button sends
 * command -1, which returns to GameState2.returnScreen. When GameState2.isTouchEnabled is true,
 * keys move the selection across its buttons, and key 5 activates the selected one.
 */
package game.ui2;

public final class PlayerInfoDialog extends ButtonBar {

    public PlayerInfoDialog(byte index, ChatMessage chatMessage) {
        super(index);
        this.owner = chatMessage;
        this.width = 160;
        this.height = 120;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.selectedIndex = 0;
        this.closeButton = new Button(Strings.closeLabel, -1, this);
        this.buttons.add(this.closeButton);
        this.addButtons(0, this.buttons);
        // The wrap width works out to 160-20-32-15 = 93 px.
        chatMessage.owner2.wrapped = Fonts.small.wrap(chatMessage.owner2.label + " " + chatMessage.owner2.title, this.width - 20 - 32 - 15);
    }

    public final void onReleased(int command, int index) {
        switch (command) {
            case -1 -> ScreenStack.instance.goTo(GameState2.returnScreen);
        }
    }

    public final void drawHud(GraphicsContext graphics) {
        // The parent is painted first so the dialog covers it.
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(graphics);
        }
        GameState2.drawBackground(graphics);
        Draw.drawScrollbar(graphics, this.originX, this.originY, this.width, this.height, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
        Draw.drawGlowText(graphics, Strings.title, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
        // Card box at +10,+40 sized 140 by 32; the sender is rendered at the same corner.
        Draw.drawCard(graphics, this.originX + 10, this.originY + 40, this.width - 20, 32, (byte) 0, 4);
        if (this.owner != null) {
            GameState2.drawBackground(graphics);
            this.owner.owner2.render(graphics, this.originX + 10, this.originY + 40);
        }
        GameState2.drawBackground(graphics);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button button = (Button) this.buttons.get(i);
                button.render(graphics, button.x, button.y);
            }
        }
    }

    public final void handleTouch() {
        super.handleTouch();
        int i;
        if (this.buttons != null) {
            for (i = 0; i < this.buttons.size(); i++) {
                Button button = (Button) this.buttons.get(i);
                button.updateTouch();
            }
        }
    }

    public final void handleKeys() {
        Button button;
        if (this.buttons != null) {
            int count = this.buttons.size();
            if (GameState2.isTouchEnabled() && count > 0) {
                int previous = this.selectedIndex;
                if (GameState2.isKeyDown(0)) {
                    --this.selectedIndex;
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyDown(2)) {
                    ++this.selectedIndex;
                    GameState2.consumeKey(2);
                }
                // The index is bounded by Draw.wrapIndex against the last index, count-1.
                this.selectedIndex = Draw.wrapIndex(this.selectedIndex, count - 1, false);
                // Hover flags are rewritten only when the selection changed, leaving just the
                // selected button hovered.
                if (previous != this.selectedIndex && GameState2.isTouchEnabled()) {
                    for (previous = 0; previous < count; ++previous) {
                        button = (Button) this.buttons.get(previous);
                        if (previous == this.selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        // Key 5 is handled even when the arrow keys are ignored.
        if (GameState2.keyStates[5]) {
            GameState2.clearKey(5);
            if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
                ((Button) this.buttons.get(this.selectedIndex)).activate();
            }
        }
        this.handleActionKeys();
    }

    public final void onTick() {
        // The parent is ticked too, so the screen beneath keeps updating while the dialog is open.
        super.onTick();
        if (this.parentScreen != null) {
            this.parentScreen.onTick();
        }
    }

    private Button closeButton;
    /**
     * Holds the close button, which is added in the constructor.
     */
    private ObjectList buttons = new ObjectList();
    private int selectedIndex;
    private ChatMessage owner;
}
