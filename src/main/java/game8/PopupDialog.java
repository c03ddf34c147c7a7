/*
 * A centered 160 by 120 panel that shows one item's effect text on top of its parent screen, with
 * a single close button. The constructor sizes and centers the panel, builds the one-entry button
 * list and rewraps the item's title and flavor into the effect's kind field, which the effect then
 * paints. drawHud paints the parent first and this panel over it. Key 0 and key 2 move
 * selectedIndex over the buttons, key 5 clicks the selected one, and a pointer action of -1
 * navigates to the main menu.
 */
package game8;

public final class PopupDialog extends BaseWindow {

    // Fields
    private Item3 owner;           // Source item shown in this dialog
    private ObjectList buttons = new ObjectList();  // Single "Close" button
    private int selectedIndex;
    private Button closeButton;

    // Constructor
    public PopupDialog(byte coverId, Item3 sourceItem) {
        super(coverId);
        owner = sourceItem;
        width = 160;
        height = 120;
        // Width and height must be set before this. With width 160 the left edge sits 80 pixels
        // left of the screen center, and height 120 puts the top 60 above it.
        originX = Screen2.centerX - width / 2;
        originY = Screen2.centerY - height / 2;
        selectedIndex = 0;

        // Single close button
        closeButton = new Button(Strings.LABEL_CLOSE, -1, this);
        buttons.add(closeButton);
        layoutButtonsAt(0, buttons);

        // Wrap text for display
        owner.effect.kind = Font.wrapFont.wrapText(
            new StringBuffer().append(owner.effect.title).append(" ").append(owner.effect.flavor).toString(),
            width - 20 - 32 - 15);
    }

    // ===== Pointer Input =====

    public final void onPointerPressed(int row, int col) {
        // -1 is the close button's action
        switch (row) {
            case -1:
                // Only -1 is handled, so any other row value is ignored.
                Navigator.instance.navigate(GameState2.mainMenuId);
                break;
        }
    }

    // ===== Rendering =====

    public final void drawHud(Graphics2 g) {
        // The parent is painted before this panel so the panel covers it. A null parent leaves
        // only this panel drawn.
        if (parentScreen != null) {
            // Draw parent screen underneath
            parentScreen.drawHud(g);
        }

        GameState2.prepare(g);

        int baseX = originX;
        int baseY = originY;

        // Background panel
        Draw.drawScrollbar(g, baseX, baseY, width, height, 0);

        // Header
        g.setColor(0xfff3b74e);
        // The header bar is inset 10 pixels on each side, which makes it 140 wide. The title is
        // centered at width / 2.
        g.fillRoundRect(baseX + 10, baseY + 16, width - 20, 16);
        Draw.drawGlowText(g, Strings.TITLE_TEXT, baseX + width / 2, baseY + 18, 2, 6, 5);

        // Item description card
        Draw.drawCardFrame(g, baseX + 10, baseY + 40, width - 20, 32, (byte) 0, 4);

        // Draw the item's effect
        if (owner != null) {
            GameState2.prepare(g);
            // The effect is painted at the card frame's origin, inside its 140 by 32 area.
            owner.effect.paintAt(g, baseX + 10, baseY + 40);
        }

        // Draw close button
        GameState2.prepare(g);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button btn = (Button) buttons.get(i);
                btn.paintAt(g, btn.x, btn.y);
            }
        }
    }

    // ===== Update Loop =====

    public final void handlePointerInput() {
        super.handlePointerInput();
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button btn = (Button) buttons.get(i);
                btn.updateInput();
            }
        }
    }

    public final void handleKeys() {
        // Keyboard navigation for buttons
        if (buttons != null) {
            int itemCount = buttons.size();
            if (GameState2.hasInput() && itemCount > 0) {
                // prev keeps the old index so a change can be detected. It is then reused as the
                // loop counter.
                int prev = selectedIndex;

                if (GameState2.isKeyHeld(0)) {
                    // Left
                    selectedIndex--;
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyHeld(2)) {
                    // Right
                    selectedIndex++;
                    GameState2.consumeKey(2);
                }

                // Bounds the index by the last button index, itemCount - 1, after the step.
                selectedIndex = Draw.clampIndex(selectedIndex, itemCount - 1, false);
                // Hover flags are rewritten only when the selection moved, leaving only the
                // selected button hovered.
                if (prev != selectedIndex && GameState2.hasInput()) {
                    for (prev = 0; prev < itemCount; prev++) {
                        Button btn = (Button) buttons.get(prev);
                        if (prev == selectedIndex) {
                            btn.hovered = true;
                        } else {
                            btn.hovered = false;
                        }
                    }
                }
            }
        }

        // Key 5 is checked even when hasInput is false. The bounds check keeps get within the
        // list.
        if (GameState2.keys[5]) {
            GameState2.consume(5);
            if (buttons != null && selectedIndex < buttons.size()) {
                Button btn = (Button) buttons.get(selectedIndex);
                btn.onClick();
            }
        }

        handleSoftKeys();
    }

    public final void onActivate() {
        super.onActivate();
        // Activation is forwarded to the parent screen after this window's own.
        if (parentScreen != null) {
            parentScreen.onActivate();
        }
    }
}
