/*
 * Shows a dialog of on/off switches kept in the static toggles array, which layout recreates with
 * entry 0 off and the rest on. The key and pointer handlers flip the entry under the cursor or the
 * tap, and drawButtons shows one checkbox per row title. Other code calls isUnlocked, which reads
 * the same array to decide whether something passes; entry 0 acts as an override. saveSpamState
 * stores only the last entry, and clears drops the array so isUnlocked answers false until layout
 * runs again.
 */
package game10;

public final class SpamSettingsScreen extends MessageDialog
{
    private static int[] toggles;
    private int rowHeight;
    public static boolean spamWarned;

    public final void layout() {
        // Every layout resets all seven switches to their defaults, because the static array is
        // rebuilt here.
        toggles = new int[7];
        for (int i = 0; i < this.toggles.length; ++i) {
            if (i != 0) this.toggles[i] = 1;
        }
        this.maxWidth = (this.width = 180);
        this.rowHeight = 24;
        this.lineHeight = 26;
        // With width fixed at 180, the line height always ends up 20.
        if (this.width < 210) this.lineHeight = 20;
        this.height = 190;
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2 + 10;
        if (GameState2.touchMode) this.padding = 28;
        this.items = new ObjectList();
        // Close uses action 15. In touch mode it becomes an icon by the top-right corner held as
        // menuButton; otherwise it is positioned as the right soft button.
        ActionButton panelButton = new ActionButton(Strings.closeLabel, 15, this);
        if (GameState2.touchMode) {
            panelButton.setPlacement(this.x + this.width + 3, this.y - 5, ItemPanel.fontTitle, "");
            this.menuButton = panelButton;
        } else {
            panelButton = HudPanel.positionButton(panelButton, 2);
            this.rightButton = panelButton;
        }
        this.items.add(panelButton);
    }

    public final void drawButtons(final ScreenGraphics g) {
        GameState2.prepare(g);
        int rowY = this.y + this.rowHeight / 2;
        int rowX = this.x + 15;
        HudPanel.drawScrollBar(g, GameCanvas.centerX - this.currentWidth / 2, this.y - 7, this.currentWidth, this.height, 0);
        g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        ScreenGraphics.noOpC();
        int tmp = GameCanvas.centerX;
        tmp = GameCanvas.screenHeight;
        ScreenGraphics.noOpD();
        // The cursor bar moves rowHeight per step and extends padding pixels beyond the row on
        // both sides.
        if (GameState2.hasFocus()) {
            final int cursorX = rowX + 3;
            final int cursorY = rowY - this.rowHeight / 4 - 1;
            final int cursorW = this.width - 36;
            final int rectY = cursorY;
            int rectX = cursorX;
            g.setColor(-2458);
            rectX -= this.padding;
            g.fillRect(rectX, rectY + this.cursor * this.rowHeight, cursorW + (this.padding << 1), this.rowHeight);
        }
        int i = 0;
        while (i < Strings.rowTitles.length) {
            final int rowLeft = rowX + 5;
            Fonts.bodyFont.drawText(g, Strings.rowTitles[i], rowLeft + 14, rowY, 0);
            g.drawRegion(HudPanel.image26, 0, 0, 20, 20, 0, rowLeft, rowY + 6, 3);
            // Checkbox sprite frame 2 marks on and frame 1 marks off.
            if (SpamSettingsScreen.toggles[i] == 1) {
                HudPanel.sprite07.draw(2, rowLeft, rowY + 5, 0, 3, g);
            } else {
                HudPanel.sprite07.draw(1, rowLeft, rowY + 5, 0, 3, g);
            }
            rowY += this.rowHeight;
            ++i;
        }
        this.renderHint(g);
        ScreenGraphics.noOpF();
        GameState2.prepare(g);
        if (this.items != null) {
            for (i = 0; i < this.items.size(); ++i) {
                final ActionButton renderable = (ActionButton)this.items.get(i);
                renderable.render(g, renderable.posX, renderable.posY);
            }
        }
    }
    public final void handleKeyInput() {
        if (GameState2.isKeyPressed(1)) {
            if (this.cursor > 0) {
                --this.cursor;
            }
            GameState2.releaseKey(1);
        } else if (GameState2.isKeyPressed(3)) {
            // Keeps the cursor within 0 to 6.
            if (this.cursor < SpamSettingsScreen.toggles.length - 1) {
                ++this.cursor;
            }
            GameState2.releaseKey(3);
        } else if (GameState2.keyStates[5]) {
            GameState2.clearKey(5);
            if (SpamSettingsScreen.toggles[this.cursor] == 1) {
                SpamSettingsScreen.toggles[this.cursor] = 0;
                return;
            }
            SpamSettingsScreen.toggles[this.cursor] = 1;
        }
    }
    public final void handlePointerInput() {
        // Rows are tested in rowHeight steps from y + 5. The first hit is flipped, consumes the
        // press, shows that row's hint and moves the cursor there, and the superclass is then
        // skipped.
        int rowY = this.y + 5;
        final int rowX = this.x;
        for (int i = 0; i < SpamSettingsScreen.toggles.length; ++i) {
            if (GameState2.inRect(rowX + 5, rowY, this.width - 25, this.rowHeight)) {
                if (SpamSettingsScreen.toggles[i] == 1) {
                    SpamSettingsScreen.toggles[i] = 0;
                } else {
                    SpamSettingsScreen.toggles[i] = 1;
                }
                GameState2.pointerPressed = false;
                this.setHint(Strings.hints[i]);
                this.cursor = i;
                return;
            }
            rowY += this.rowHeight;
        }
        super.handlePointerInput();
    }

    /**
     * Returns false before layout and for out-of-range ids. Entry 0 on lets everything pass, and
     * an entry that is itself on blocks its id. With defaults {0,1,1,1,1,1,1}, id 3 gives false.
     */
    public static boolean isUnlocked(final int id, final String name) {
        if (SpamSettingsScreen.toggles == null) return false;
        if (id >= 0 && id < SpamSettingsScreen.toggles.length) {
            if (SpamSettingsScreen.toggles[0] == 1) {
                return true;
            }
            if (SpamSettingsScreen.toggles[id] == 1) {
                return false;
            }
            // Values here are only ever 0 or 1, so for ids other than 1 this returns true.
            if (id != 1) {
                return SpamSettingsScreen.toggles[id] == 0;
            }
            // Entry 1 is additionally checked against the names in the event list
            if (ItemMenu.initialized) {
                for (int i = 0; i < Hero.eventList.size(); ++i) {
                    if (((ChatEntry)Hero.eventList.get(i)).name.compareTo(name) == 0) {
                        return false;
                    }
                }
            } else if (!SpamSettingsScreen.spamWarned) {
                Network.getInstance().sendRequest((byte)2, 0);
                SpamSettingsScreen.spamWarned = true;
            }
            return true;
        }
        return false;
    }

    public static void saveSpamState() {
        if (SpamSettingsScreen.toggles != null) {
            // Only the last switch is persisted, as a single byte.
            final byte[] data = { (byte)SpamSettingsScreen.toggles[SpamSettingsScreen.toggles.length - 1] };
            MathUtil.writeRecord("SUB_SPAM", data);
        }
    }

    /**
     * Without the array, isUnlocked returns false and saveSpamState writes nothing until layout
     * runs again.
     */
    public static void clears() {
        SpamSettingsScreen.toggles = null;
        SpamSettingsScreen.spamWarned = false;
    }

    static {
        Static.regClass(76);
        SpamSettingsScreen.spamWarned = false;
    }
    
    public static void cinitclone() {
        SpamSettingsScreen.spamWarned = false;
    }
}
