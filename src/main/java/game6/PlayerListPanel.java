/*
 * Shows a scrolling list of player rows and offers two actions on them: opening the selected
 * player's details and asking the server for a fresh list. setBounds must run first, since it
 * builds the scroll bar and both buttons. Arrow keys and taps move lastIndex, and onPointerDown
 * turns the two button ids into actions. The static cooldown is shared by every instance: a
 * refresh sets it, onEnter counts it down, and while it is above zero drawHud shows a loading
 * animation instead of the rows.
 */
package game6;

public final class PlayerListPanel extends BasePanel {

    /**
     * Set to 40 by a refresh and lowered by one per onEnter call, never below zero; tick,
     * initStatics and clearStatics reset it to 0, which ends the loading animation at once.
     */
    public static int cooldown;

    private Button primaryButton;
    private Button secondaryButton;
    /**
     * Recomputed on every drawHud call from sprites.size(), and 0 when sprites is null.
     */
    private int visibleItemCount;

    static {
        Static.regClass(20);
        initStatics();
    }

    public PlayerListPanel(String title) {
        super(title, (byte) 4);
    }

    /**
     * Maps the arguments onto inherited fields: h becomes the visible height textY, and extra is
     * stored in anchorX.
     */
    public final void setBounds(int x, int y, int w, int h, int marginSize, int extra) {
        bubbleX = x;
        bubbleY = y;
        bubbleWidth = w;
        textY = h;
        margin = marginSize;
        anchorX = extra;
        padding = 30; // row height
        // The scroll range is rows times the 30 px row height minus the visible height, e.g. 10
        // players with h = 200 gives 300 - 200 = 100.
        scrollBar = new ScrollBar(x, y, w, h, sprites.size() * padding - h, true);
        primaryButton = new Button(Strings.details, 0, this);
        secondaryButton = new Button(Strings.refresh, 1, this);
        // In touch mode no soft keys are assigned, but optionsKey always gets the details button.
        if (!GameState2.touchMode) {
            centerSoftKey = primaryButton;
            rightSoftKey = secondaryButton;
        }
        optionsKey = primaryButton;
    }

    public final void tick() {
        cooldown = 0;
    }

    public final void onPointerDown(int actionId, int subAction) {
        switch (actionId) {
            case 0: // Open the selected player's info
                // lastIndex can be -1 with no selection, or beyond the end after the list shrinks,
                // so out-of-range values open nothing.
                if (lastIndex >= 0 && lastIndex < sprites.size()) {
                    Item3 player = (Item3) sprites.elementAt(lastIndex);
                    GameState2.pushScreen(new UnitInfoMenu(player));
                }
                break;

            case 1: // Request the player list from the server and start the cooldown
                Network.getInstance().sendListCommand((byte) 17, "", 0, (byte) 0);
                // Since onEnter subtracts one per call, rows stay hidden for the next 40 calls
                // unless tick clears the count sooner.
                cooldown = 40;
                break;
        }
    }

    public final void drawHud(Graphics2 g) {
        // Set clip and translate for scrolling
        g.setClip(bubbleX - margin, bubbleY - 2, bubbleWidth + (margin << 1), textY + 2);
        Graphics2.beginClip();
        Graphics2.beginScroll();
        // Shifting the origin up by the scroll offset lets rows be drawn at list coordinates of
        // bubbleY + row * 30.
        g.translate(0, -scrollBar.offset);

        // Number of rows to walk through
        visibleItemCount = 0;
        if (sprites != null) {
            visibleItemCount = sprites.size();
        }

        if (cooldown > 0) {
            // Loading animation while refreshing
            Animations.loading.drawFrame(
                    GameState2.frameCount / 6 % Animations.loading.frameCount,
                    bubbleX + bubbleWidth / 2, bubbleY + textY / 2,
                    0, 3, g);
        } else {
            // Render player rows
            for (int row = 0; row <= visibleItemCount; row++) {
                // Skips any row index outside sprites, including the last loop pass where row
                // equals the count.
                if (row >= sprites.size() || row < 0) {
                    continue;
                }

                Item3 player = (Item3) sprites.elementAt(row);
                int rowY = bubbleY + row * padding;

                // Determine bubble color (highlight self with style 5)
                byte style = 4;
                // The row whose name equals the local player's name gets style 5, and both the
                // bubble and the box colour follow it.
                if (player.name.compareTo(Effects.localPlayer.name) == 0) {
                    style = 5;
                }

                // The last argument highlights the row when it is the current selection.
                drawBubble(g, style, (byte) -1, 0, padding - 2, rowY, row == lastIndex);

                // Frame and colored box at the right edge
                int barX = bubbleX - 2;
                int barFull = bubbleWidth + 4;
                g.drawImage(Draw.frameImageF, barX + barFull - 47, rowY + 1, 0);
                int barColor = 0;
                switch (style) {
                    case 4:
                        barColor = -6790581;
                        break;
                    case 5:
                    default:
                        barColor = -12537804;
                        break;
                }
                g.setColor(barColor);
                // Fills the 22 by 9 box between the two frame images, 51 px left of the widened
                // right edge.
                g.fillRect(barX + barFull - 51, rowY + 16, 22, 9);
                g.drawImage(Draw.frameImageG, barX + barFull - 28, rowY, 0);

                // Name and type
                Draw.drawOutlinedText(g, player.name, bubbleX + (margin << 1) + 16, rowY + margin / 2, 0, 0, 7);
                Font.plain.drawString(g, Item3.typeName(player.flags), bubbleX + (margin << 1) + 16 + 6, rowY + GameState2.lineHeight - 1, 0);

                // Right-aligned numbers
                Font.small.drawString(g, String.valueOf(player.extraA), bubbleX - 2 + bubbleWidth + 4 - 40, rowY + 15, 2);
                Font.tiny.drawString(g, String.valueOf(player.expiry), bubbleX - 2 + bubbleWidth + 4 - 15, rowY + 7, 2);

                Unit.drawAppearance(g, player.anchorX, player.anchorY, player.anchorZ,
                        bubbleX + (margin << 1) + 2, rowY + margin + 45, 2);

                Draw.NumberSprites.drawFrame(player.slot,
                        bubbleX + (margin << 1) + 16 + 1, rowY + margin + GameState2.lineHeight,
                        0, 3, g);
            }
        }

        // Closes the clip and scroll begun above, before the inherited HUD is drawn unscrolled on
        // top.
        Graphics2.endClip();
        Graphics2.endScroll();

        super.drawHud(g);
    }

    /**
     * Called once per update: advances the scroll bar, then counts the refresh cooldown down.
     */
    public final void onEnter() {
        scrollBar.update();
        if (cooldown > 0) {
            cooldown--;
        }
    }

    public final void triggerSoftKeys() {
        int prev = lastIndex;

        // Key 2 moves the selection up and key 8 moves it down, clamped to 0 and size - 1.
        if (GameState2.keys[2]) {
            GameState2.consumeKey(2);
            if (lastIndex > 0) {
                lastIndex--;
            }
        } else if (GameState2.keys[8]) {
            GameState2.consumeKey(8);
            if (lastIndex < sprites.size() - 1) {
                lastIndex++;
            }
        }

        // Auto-scroll to keep selection visible
        if (prev != lastIndex) {
            // Keeps the selection a quarter of the view below the top, e.g. lastIndex 5, textY 200
            // gives 150 - 50 = 100.
            int scrollTarget = lastIndex * padding - textY / 4;
            scrollBar.scrollTo(scrollTarget);
        }

        super.triggerSoftKeys();
        refreshSoftKeys();
    }

    public final void handleTouch() {
        scrollBar.trackPointer();

        // Tap on a row to select that player
        if (GameState2.pointerTapped && sprites.size() > 0
                && GameState2.isPointerIn(bubbleX, bubbleY, bubbleWidth, textY)) {
            GameState2.pointerTapped = false;
            // Converts the tap to a row in list space, e.g. a tap 70 px below bubbleY with offset
            // 40 gives 110 / 30 = row 3.
            int rowIndex = (GameState2.pointerY - bubbleY + scrollBar.offset) / padding;
            if (rowIndex >= 0 && rowIndex < sprites.size()) {
                lastIndex = rowIndex;
                // A tap both selects the row and activates the details button in one step.
                primaryButton.activate();
            }
        }

        // Pulling past the top triggers a refresh (only when cooldown is zero)
        if (GameState2.pointerReleased && scrollBar.offset < -padding && cooldown <= 0) {
            secondaryButton.activate();
            // Clearing the flag makes one release fire at most one refresh.
            GameState2.pointerReleased = false;
        }
    }

    /**
     * Updates maxOffset only when the rows overflow the view; a shorter list keeps the previous
     * limit.
     */
    public final void updateScrollLimit() {
        int scrollLimit = sprites.size() * padding - textY;
        if (scrollLimit > 0) {
            scrollBar.maxOffset = scrollLimit;
        }
    }

    public static void initStatics() {
        cooldown = 0;
    }

    public static void clearStatics() {
        cooldown = 0;
    }
}
