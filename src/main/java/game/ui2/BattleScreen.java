/*
 * Shows a two-sided match panel: the local player's actor and an opponent slide apart inside a
 * framed box, with score, ammo, a status message and one or two option buttons. setState takes a
 * numbered state and sets the message, the slide direction, the ready flags and the buttons, then
 * lays those buttons out. onTick advances the slide and a per-second countdown. drawHud paints the
 * parent screen and then the panel from that state, while handleKeys and handleTouch drive the
 * buttons. A released button comes back to onReleased, which sends a one-byte action through
 * Network.
 */
package game.ui2;

public final class BattleScreen extends ChatScreen2 {

    public short round;
    /**
     * Panel size in pixels: the constructor centers the panel on it, the slide stops at a quarter
     * of the width (180 / 4 = 45), and messages wrap to the width minus 10.
     */
    private int panelWidth4 = 180;
    private int panelHeight4 = 190;
    private int panelX;
    private int panelY;
    private int optionY;
    private int selection;
    /**
     * Distance of each actor from the panel center, from 0 up to panelWidth4 / 4. onTick moves it
     * by slideSpeed, which setState sets to 5 (apart), -5 (back) or 0 (reset).
     */
    private int slideOffset;
    private int slideSpeed;
    /**
     * Current message split into lines by setMessage; drawHud prints them in order and may add
     * dots or the countdown.
     */
    private String[] wrappedLines;
    /**
     * The ready flags are public and are read by setState state 4 to choose its message, so they
     * must be set before that state is applied; states 0, 1, 2 and 6 clear them.
     */
    public boolean leftReady = false;
    public boolean rightReady = false;
    public Actor opponent;
    private MenuItem optionA;
    private MenuItem optionB;
    private MenuItem optionC;
    private MenuItem optionD;
    /**
     * Buttons currently shown. setState rebuilds this list from the four option fields, and its
     * order fixes the selection index that handleKeys uses.
     */
    private ObjectList options = new ObjectList();
    private boolean animating = false;
    /**
     * Seconds left, shown after the last message line while above zero; onTick lowers it by one
     * for each full second past startTime.
     */
    private short countdown = 0;
    private long startTime = 0;
    public static BattleScreen instance;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public BattleScreen() {
        // With the 180-pixel width the panel starts 90 pixels left of the canvas center. It is
        // shifted down by half a button height, and the actors stand 78 pixels below its top.
        panelX = GameCanvas.centerX - (panelWidth4 / 2);
        panelY = GameCanvas.centerY - (panelHeight4 / 2) + (GameState2.buttonHeight / 2);
        optionY = panelY + 78;
        // The second argument is the command id that onReleased receives when the button is
        // released: A is 0, B is 1, C is 2 and D is 3.
        optionA = new MenuItem(Strings.labelOptionA, 0, this);
        optionB = new MenuItem(Strings.labelOptionB, 1, this);
        optionC = new MenuItem(Strings.labelOptionC, 2, this);
        optionD = new MenuItem(Strings.labelOptionD, 3, this);
        // drawHud uses all three images, so if any one is missing, all of them are loaded here.
        if (HudPanel2.placeholderImage == null || HudPanel2.vsImage == null || HudPanel2.readyImage == null) {
            Marquee.loadAll();
        }
    }

    public final void resetCursor() {
        GameState2.pendingMode = 2;
        GameState2.currentMode = 2;
    }

    /**
     * Maps option command ids to action codes sent through Network: 0 sends 1, 1 sends 5, 2 sends
     * 4 and 3 sends 2; any other id does nothing.
     */
    public final void onReleased(int cmd, int tag) {
        switch (cmd) {
            case 0:
                Network.getInstance().sendAction((byte) 1);
                break;
            case 1:
                Network.getInstance().sendAction((byte) 5);
                // Option B also leaves the screen by switching the parent screen to its own
                // parent, so the view returns two levels up.
                if (parentScreen != null) {
                    parentScreen.switchTo(parentScreen.parentScreen);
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

    public final void setState(byte state) {
        // Each state starts with no dot animation and no buttons, so a state that adds nothing,
        // such as 5 or an unknown value, leaves the panel without options.
        animating = false;
        options.clear();
        switch (state) {
            // State 0 is the full reset: actors back together, no opponent, no countdown, and a
            // message that includes the round number.
            case 0:
                slideOffset = 0;
                slideSpeed = 0;
                countdown = 0;
                leftReady = false;
                rightReady = false;
                opponent = null;
                options.add(optionA);
                options.add(optionB);
                setMessage(Strings.msgRoundStart + " " + round + Strings.msgRoundEnd);
                if (instance != null) {
                    instance.switchTo(GameState2.mapScene);
                }
                break;
            // State 1 slides the actors apart and animates dots after the message until another
            // state is set.
            case 1:
                animating = true;
                leftReady = false;
                rightReady = false;
                slideSpeed = 5;
                setMessage(Strings.msgWaiting);
                options.add(optionD);
                break;
            case 2:
                leftReady = false;
                rightReady = false;
                slideSpeed = -5;
                setMessage(Strings.msgRetreat);
                options.add(optionA);
                options.add(optionB);
                countdown = 0;
                break;
            // State 3 starts a 30-second countdown from the current clock and leaves slideOffset
            // where it is.
            case 3:
                startTime = GameState2.nowMillis;
                countdown = 30;
                setMessage(Strings.msgPrepare);
                options.add(optionC);
                options.add(optionB);
                break;
            case 4:
                // Buttons appear only when the right side alone is ready. If neither flag is set,
                // the message stays as it was and no buttons appear.
                if (leftReady && rightReady) {
                    countdown = 0;
                    setMessage(Strings.msgBothReady);
                } else if (leftReady) {
                    countdown = 0;
                    setMessage(Strings.msgLeftReady);
                } else if (rightReady) {
                    options.add(optionC);
                    options.add(optionB);
                    setMessage(Strings.msgRightReady);
                }
                break;
            case 6:
                leftReady = false;
                rightReady = false;
                opponent = null;
                slideSpeed = -5;
                options.add(optionA);
                options.add(optionB);
                countdown = 0;
                break;
            default:
                break;
        }
        // Selection restarts at the first button for every new state.
        selection = 0;
        MenuItem button;
        // One button is centered at the bottom edge of the panel. Two buttons are placed half a
        // button width on either side of the center: the first becomes primaryButton and is
        // hovered in key mode, and the second becomes focusedButton. With no buttons, both
        // references keep their earlier values.
        if (options.size() == 1) {
            button = (MenuItem) options.get(0);
            button.reposition(GameCanvas.centerX,
                    panelY + panelHeight4 - MenuItem.screenHeight,
                    (SpriteSheet) null, button.text);
            if (!GameState2.touchMode) {
                button.hovered = true;
            }
            primaryButton = button;
        }
        if (options.size() == 2) {
            button = (MenuItem) options.get(0);
            button.reposition(
                    GameCanvas.centerX - (MenuItem.screenWidth / 2),
                    panelY + panelHeight4 - MenuItem.screenHeight,
                    (SpriteSheet) null, button.text);
            if (!GameState2.touchMode) {
                button.hovered = true;
            }
            primaryButton = button;
            button = (MenuItem) options.get(1);
            button.reposition(
                    GameCanvas.centerX + (MenuItem.screenWidth / 2),
                    panelY + panelHeight4 - MenuItem.screenHeight,
                    (SpriteSheet) null, button.text);
            if (!GameState2.touchMode) {
                button.hovered = false;
            }
            focusedButton = button;
        }
    }

    /**
     * Wraps to the panel width less 10 pixels, which is 170 at the current width, so a long
     * message becomes several lines.
     */
    public final void setMessage(String message) {
        wrappedLines = Fonts.bodyFont.wrap(message, panelWidth4 - 10);
    }

    public final void drawHud(GraphicsContext g) {
        // The parent screen is drawn first so this panel appears over it.
        if (parentScreen != null) {
            parentScreen.drawHud(g);
        }
        GameState2.drawBackdrop(g);
        HudPanel2.drawFrameBorder(g, panelX - 12, panelY - 20,
                panelWidth4 + 24, panelHeight4 + 25, 2);
        // The local player is drawn left of center by slideOffset, so at the full slide of 45 the
        // two sides stand 90 pixels apart; names go 60 pixels above the actors.
        MapScene.defaultPlayer.draw(g, panelX + panelWidth4 / 2 - slideOffset,
                optionY, true);
        Fonts.bodyFont.drawText(g, MapScene.defaultPlayer.displayName,
                panelX + panelWidth4 / 2 - slideOffset, optionY - 60, 2);
        // The opponent mirrors the player on the right. Without an opponent, a placeholder fills
        // that spot while the actors slide or once they are fully apart.
        if (opponent != null) {
            opponent.draw(g, panelX + panelWidth4 / 2 + slideOffset, optionY,
                    true);
            Fonts.bodyFont.drawText(g, opponent.displayName, panelX
                    + panelWidth4 / 2 + slideOffset, optionY - 60, 2);
        } else if (slideOffset == panelWidth4 / 4 || slideSpeed != 0) {
            g.drawImage(HudPanel2.placeholderImage,
                    panelX + panelWidth4 / 2 + slideOffset, optionY + 2, 33);
        }
        // The vs image appears once slideOffset is past 12, which at speed 5 happens on the third
        // tick (5, 10, 15).
        if (slideOffset > 12) {
            g.drawImage(HudPanel2.vsImage, panelX + panelWidth4 / 2,
                    optionY - 24, 3);
        }
        if (leftReady) {
            g.drawImage(HudPanel2.readyImage, panelX + panelWidth4 / 2
                    - slideOffset - 20, optionY, 33);
        }
        if (rightReady) {
            // If the image is still missing, this frame only starts loading it and draws no ready
            // mark.
            if (HudPanel2.readyImage == null) {
                Marquee.loadAll();
            } else {
                g.drawImage(HudPanel2.readyImage, panelX + panelWidth4 / 2
                        + slideOffset + 20, optionY, 33);
            }
        }
        int drawY = optionY + GameState2.lineHeight / 2;
        Fonts.bodyFont.drawText(g, Strings.labelScore + MapScene.defaultPlayer.score,
                panelX + 10, drawY, 0);
        drawY += GameState2.lineHeight;
        Fonts.bodyFont.drawText(g,
                Strings.labelAmmo + MapScene.defaultPlayer.ammo[0] + "/"
                        + MapScene.defaultPlayer.ammo[1], panelX + 10, drawY, 0);
        drawY += GameState2.lineHeight;
        if (wrappedLines != null) {
            for (int line = 0; line < wrappedLines.length; line++) {
                String text = wrappedLines[line];
                // Dots cycle over 20 frames: frames 0 to 4 add one dot, 5 to 9 add two, 10 to 14
                // add three, and 15 to 19 add none.
                if (animating) {
                    if (GameState2.frameCount % 20 < 5) {
                        text = text + ".";
                    } else if (GameState2.frameCount % 20 < 10) {
                        text = text + "..";
                    } else if (GameState2.frameCount % 20 < 15) {
                        text = text + "...";
                    }
                }
                // The countdown is added to the last line only, for example " 30s." right after
                // state 3.
                if (countdown > 0 && line == wrappedLines.length - 1) {
                    text = text + " " + countdown + "s.";
                }
                Fonts.bodyFont.drawText(g, text, panelX + panelWidth4 / 2, drawY, 2);
                drawY += GameState2.lineHeight;
            }
        }
        Format.drawBanner(g, GameCanvas.centerX - Format.bannerWidth / 2,
                0 + MapScene.bannerOffset, false, 1);
        // Buttons are drawn last so they sit above the text and the banner.
        for (int i = 0; i < options.size(); i++) {
            MenuItem btn = (MenuItem) options.get(i);
            btn.render(g, btn.x, btn.y);
        }
    }

    public final void onTick() {
        // The parent is ticked first so the screen underneath keeps running.
        if (parentScreen != null) {
            parentScreen.onTick();
        }
        // Moving out, the offset grows by 5 per tick (0, 5, ..., 45). The tick after it reaches 45
        // stops the slide and pins the offset at exactly a quarter of the width. Moving back works
        // the same way down to 0.
        if (slideSpeed > 0) {
            if (slideOffset < panelWidth4 / 4) {
                slideOffset += slideSpeed;
            } else {
                slideSpeed = 0;
                slideOffset = panelWidth4 / 4;
            }
        } else if (slideSpeed < 0) {
            if (slideOffset > 0) {
                slideOffset += slideSpeed;
            } else {
                slideOffset = 0;
                slideSpeed = 0;
            }
        }
        // startTime moves by exactly 1000 rather than to the current time, so a late tick does not
        // stretch the count; at most one second is taken off per tick.
        if (countdown > 0 && GameState2.nowMillis - startTime > 1000) {
            countdown--;
            startTime += 1000;
        }
    }

    public final void handleKeys() {
        int itemCount = options.size();
        // Key 0 steps the selection back and key 2 steps it forward, only in key mode and with at
        // least one button; wrapIndex is given the last valid index to bring the result back into
        // range.
        if (!GameState2.touchMode && itemCount > 0) {
            int oldSelection = selection;
            if (GameState2.isPressed(0)) {
                selection--;
                GameState2.consumeKey(0);
            } else if (GameState2.isPressed(2)) {
                selection++;
                GameState2.consumeKey(2);
            }
            selection = HudPanel2.wrapIndex(selection, itemCount - 1, false);
            // Hover marks change only when the selection actually moved.
            if (oldSelection != selection && GameState2.isNavigating()) {
                for (int i = 0; i < itemCount; i++) {
                    MenuItem btn = (MenuItem) options.get(i);
                    if (i == selection) {
                        btn.hovered = true;
                    } else {
                        btn.hovered = false;
                    }
                }
            }
        }
        // Key 5 activates the selected button in any mode. The size check covers a state that left
        // fewer buttons, and clearing the key stops it from firing again on the next tick.
        if (GameState2.keys[5] && selection < options.size()) {
            ((MenuItem) options.get(selection)).activate();
            GameState2.clearKey(5);
        }
        syncFocus();
    }

    public final void handleTouch() {
        // Each option updates its own touch state before the inherited handling runs.
        for (int i = 0; i < options.size(); i++) {
            ((MenuItem) options.get(i)).updateTouch();
        }
        super.handleTouch();
    }

    /**
     * The body is empty, so the call from the static initializer does nothing.
     */
    public static void cinitclone() {}

    /**
     * Drops the shared instance; setState state 0 switches to the map scene only while the
     * instance is set.
     */
    public static void clears() {
        instance = null;
    }
}
