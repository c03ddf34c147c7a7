/*
 * Shows a duel prompt over the previous screen. The local player and an optional opponent are
 * drawn on either side of the box centre, with stats, a wrapped message and one or two option
 * buttons. setState rebuilds the message and options for numbered states and starts a slide or a
 * countdown. Each onEnter call moves the slide one step and the countdown by at most one second,
 * and also forwards to the screen below. Button presses reach onPress by widget id and become duel
 * actions sent through NetworkClient, while handleKeys and handleTouch move hover and selection
 * among the current options.
 */
package game.ui;

public final class DuelDialog extends BaseScreen {
    /**
     * Box size in pixels: the constructor centres the box with it, setMessage wraps text to width
     * minus 10, and width / 4 = 45 is the furthest the portraits slide apart.
     */
    private int width = 180;
    private int height = 190;
    private int x;
    private int y;
    private int textY;
    private int selectedIndex;
    /**
     * Horizontal distance of each portrait from the box centre, from 0 up to width / 4; onEnter
     * changes it by slideSpeed per call.
     */
    private int slideOffset;
    /**
     * Pixels added to slideOffset per onEnter call: +5 slides apart, -5 slides back and 0 stops;
     * onEnter sets it to 0 at either end.
     */
    private int slideSpeed;
    public Actor opponent;
    private String[] messageLines;
    private Widget acceptOption;
    private Widget declineOption;
    private Widget waitOption;
    private Widget boostOption;
    private ObjectList options = new ObjectList();
    /**
     * ready and secondReady are drawn as markers beside the player's and the opponent's portraits
     * and are tested by state 4; this class only ever sets them to false.
     */
    public boolean ready = false;
    public boolean secondReady = false;
    private boolean animating = false;
    /**
     * Reference time for the countdown; onEnter advances it in steps of 1000 rather than resetting
     * it to the current time.
     */
    private long lastTickTime = 0L;
    /**
     * Countdown appended to the last message line while above 0; state 3 sets it to 30.
     */
    private short secondsLeft = 0;
    public short level;
    public static DuelDialog instance;

    public DuelDialog() {
        // Centres the box on the canvas, shifted down by half a button height; textY = y + 78 is
        // the baseline for the portraits and the text rows below them.
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2 + GameState.buttonHeight / 2;
        this.textY = this.y + 78;
        // Widget ids 0 to 3 are the cases handled in onPress.
        this.acceptOption = new Widget(Strings.duelAccept, 0, this);
        this.declineOption = new Widget(Strings.decline, 1, this);
        this.waitOption = new Widget(Strings.duelWait, 2, this);
        this.boostOption = new Widget(Strings.duelBoost, 3, this);
        // Loads the images paint needs if any of the three is still missing.
        if (Draw.uiImage22 == null || Draw.uiImage20 == null || Draw.uiImage21 == null) {
            ImageLoader.loadImages();
        }
    }

    public final void setDefaultMode() {
        GameState.leftKeyMode = 2;
        GameState.rightKeyMode = 2;
    }

    /**
     * Maps the widget id to the byte passed to sendDuelAction: 0 sends 1, 1 sends 5, 2 sends 4 and
     * 3 sends 2; other ids do nothing.
     */
    public final void onPress(int id, int regMode) {
        switch (id) {
            case 0:
                NetworkClient.getInstance().sendDuelAction((byte) 1);
                return;
            case 1:
                NetworkClient.getInstance().sendDuelAction((byte) 5);
                // Declining also closes the dialog by re-entering the previous screen, passing
                // that screen's own previous screen so the chain back is kept.
                if (previous != null) {
                    previous.enterFrom(previous.previous);
                }
                return;
            case 2:
                NetworkClient.getInstance().sendDuelAction((byte) 4);
                return;
            case 3:
                NetworkClient.getInstance().sendDuelAction((byte) 2);
                return;
            default:
                return;
        }
    }

    /**
     * Each call first drops all options and stops the dots animation, so every state rebuilds its
     * buttons from scratch; state 5 and values above 6 leave no options, and state 4 with neither
     * side ready leaves no options and keeps the old message.
     */
    public final void setState(byte state) {
        this.animating = false;
        this.options.clear();
        switch (state) {
            case 0:
                // State 0 is a full reset: slide, countdown, ready flags and opponent are cleared
                // before the request text with level is shown.
                this.slideOffset = 0;
                this.slideSpeed = 0;
                this.secondsLeft = 0;
                this.ready = false;
                this.secondReady = false;
                this.opponent = null;
                this.options.add(this.acceptOption);
                this.options.add(this.declineOption);
                this.setMessage(Strings.duelRequestPrefix + " " + this.level + Strings.duelRequestSuffix);
                // Shows the shared static instance over the world scene, which need not be this
                // object.
                if (instance != null) {
                    instance.enterFrom(GameState.worldScene);
                }
                break;
            case 1:
                // Slides apart at 5 px per call: starting from 0 it takes 9 onEnter calls to reach
                // 45 and a 10th to stop.
                this.animating = true;
                this.ready = false;
                this.secondReady = false;
                this.slideSpeed = 5;
                this.setMessage(Strings.duelSearching);
                this.options.add(this.boostOption);
                break;
            case 2:
                this.ready = false;
                this.secondReady = false;
                // Slides back toward 0 and keeps the opponent, whereas state 6 also clears it.
                this.slideSpeed = -5;
                this.setMessage(Strings.duelReset);
                this.options.add(this.acceptOption);
                this.options.add(this.declineOption);
                this.secondsLeft = 0;
                break;
            case 3:
                // Starts a 30-second countdown measured from the current time.
                this.lastTickTime = GameState.currentTime;
                this.secondsLeft = 30;
                this.setMessage(Strings.duelCountdown);
                this.options.add(this.waitOption);
                this.options.add(this.declineOption);
                break;
            case 4:
                // When the flag at the player's portrait is set, no buttons are offered; only when
                // the second flag alone is set are wait and decline shown again.
                if (this.ready && this.secondReady) {
                    this.secondsLeft = 0;
                    this.setMessage(Strings.duelBothReady);
                } else if (this.ready) {
                    this.secondsLeft = 0;
                    this.setMessage(Strings.duelSelfReady);
                } else if (this.secondReady) {
                    this.options.add(this.waitOption);
                    this.options.add(this.declineOption);
                    this.setMessage(Strings.duelOpponentReady);
                }
                break;
            case 6:
                this.ready = false;
                this.secondReady = false;
                this.opponent = null;
                this.slideSpeed = -5;
                this.options.add(this.acceptOption);
                this.options.add(this.declineOption);
                this.secondsLeft = 0;
        }

        // one option is centered, two are placed side by side
        this.selectedIndex = 0;
        // Selection restarts at the first option, which is pre-hovered when not in touch mode.
        // Both layouts put the buttons at y + height - Widget.minWidth; with two options the first
        // sits maxWidth / 2 left of centre and the second the same distance right.
        if (this.options.size() == 1) {
            Widget opt = (Widget) this.options.get(0);
            opt.place(GameCanvas.centerX, this.y + this.height - Widget.minWidth, (Sprite) null, opt.label);
            if (!GameState.touchMode) {
                opt.hovered = true;
            }

            this.primaryButton = opt;
        }

        if (this.options.size() == 2) {
            Widget opt = (Widget) this.options.get(0);
            opt.place(GameCanvas.centerX - Widget.maxWidth / 2, this.y + this.height - Widget.minWidth, (Sprite) null, opt.label);
            if (!GameState.touchMode) {
                opt.hovered = true;
            }

            this.primaryButton = opt;
            opt = (Widget) this.options.get(1);
            opt.place(GameCanvas.centerX + Widget.maxWidth / 2, this.y + this.height - Widget.minWidth, (Sprite) null, opt.label);
            if (!GameState.touchMode) {
                opt.hovered = false;
            }

            this.secondaryButton = opt;
        }

    }

    public final void setMessage(String msg) {
        this.messageLines = Fonts.ui.wrap(msg, this.width - 10);
    }

    /**
     * Paints the screen below first so the dialog appears over it, then the backdrop and frame.
     */
    public final void paint(DrawContext g) {
        if (this.previous != null) {
            this.previous.paint(g);
        }

        GameState.drawBackdrop(g);
        Draw.drawDialogFrame(g, this.x - 12, this.y - 20, this.width + 24, this.height + 25, 2);
        // The player is drawn slideOffset left of centre and the opponent slideOffset right of it,
        // with names 60 px above textY.
        WorldScene.player.drawAt(g, this.x + this.width / 2 - this.slideOffset, this.textY, true);
        Fonts.ui.draw(g, WorldScene.player.name, this.x + this.width / 2 - this.slideOffset, this.textY - 60, 2);
        if (this.opponent != null) {
            this.opponent.drawAt(g, this.x + this.width / 2 + this.slideOffset, this.textY, true);
            Fonts.ui.draw(g, this.opponent.name, this.x + this.width / 2 + this.slideOffset, this.textY - 60, 2);
        } else if (this.slideOffset == this.width / 4 || this.slideSpeed != 0) {
            g.drawImage(Draw.uiImage22, this.x + this.width / 2 + this.slideOffset, this.textY + 2, 33);
        }

        // The centre image appears once the offset exceeds 12, i.e. from the third step of a +5
        // slide (5, 10, 15).
        if (this.slideOffset > 12) {
            g.drawImage(Draw.uiImage20, this.x + this.width / 2, this.textY - 24, 3);
        }

        // Ready markers sit 20 px further out than each portrait.
        if (this.ready) {
            g.drawImage(Draw.uiImage21, this.x + this.width / 2 - this.slideOffset - 20, this.textY, 33);
        }

        if (this.secondReady) {
            // If the marker image is missing, this paint only loads images and the marker appears
            // on a later paint.
            if (Draw.uiImage21 == null) {
                ImageLoader.loadImages();
            } else {
                g.drawImage(Draw.uiImage21, this.x + this.width / 2 + this.slideOffset + 20, this.textY, 33);
            }
        }

        // Text rows start half a line below textY and advance one lineHeight each: level, then
        // hitPoints[0] and hitPoints[1] separated by a slash, then the message lines.
        int dy = this.textY + GameState.lineHeight / 2;
        Fonts.ui.draw(g, Strings.levelLabel + WorldScene.player.level, this.x + 10, dy, 0);
        dy += GameState.lineHeight;
        Fonts.ui.draw(g, Strings.hitPointsLabel + WorldScene.player.hitPoints[0] + "/" + WorldScene.player.hitPoints[1], this.x + 10, dy, 0);
        dy += GameState.lineHeight;
        if (this.messageLines != null) {
            for (int i = 0; i < this.messageLines.length; ++i) {
                String s = this.messageLines[i];
                // trailing dots cycle while waiting
                if (this.animating) {
                    // Within each 20-frame cycle, frames 0 to 4 add one dot, 5 to 9 two, 10 to 14
                    // three and 15 to 19 none; for example frame 47 gives 47 % 20 = 7, so two
                    // dots.
                    if (GameState.frameCount % 20 < 5) {
                        s = s + ".";
                    } else if (GameState.frameCount % 20 < 10) {
                        s = s + "..";
                    } else if (GameState.frameCount % 20 < 15) {
                        s = s + "...";
                    }
                }

                // The countdown goes only on the last wrapped line, for example "... 12s.".
                if (this.secondsLeft > 0 && i == this.messageLines.length - 1) {
                    s = s + " " + this.secondsLeft + "s.";
                }

                Fonts.ui.draw(g, s, this.x + this.width / 2, dy, 2);
                dy += GameState.lineHeight;
            }
        }

        // The HUD is centred horizontally at the world scene's top offset.
        HudRenderer.draw(g, GameCanvas.centerX - HudRenderer.width / 2, 0 + WorldScene.topOffset, false, 1);

        for (int i = 0; i < this.options.size(); ++i) {
            Widget opt = (Widget) this.options.get(i);
            opt.draw(g, opt.x, opt.y);
        }

    }

    /**
     * Forwards to the screen below so it keeps running while the dialog is shown, then steps the
     * slide and the countdown.
     */
    public final void onEnter() {
        if (this.previous != null) {
            this.previous.onEnter();
        }

        if (this.slideSpeed > 0) {
            // The end check runs on the call after the target is reached, which also snaps the
            // offset to exactly width / 4.
            if (this.slideOffset < this.width / 4) {
                this.slideOffset += this.slideSpeed;
            } else {
                this.slideSpeed = 0;
                this.slideOffset = this.width / 4;
            }
        } else if (this.slideSpeed < 0) {
            // The offset is set to exactly 0 and the slide stops on the call after it reaches or
            // passes 0.
            if (this.slideOffset > 0) {
                this.slideOffset += this.slideSpeed;
            } else {
                this.slideOffset = 0;
                this.slideSpeed = 0;
            }
        }

        // At most one second is removed per call, and because lastTickTime moves by exactly 1000,
        // leftover time carries into the next tick; the test is strictly greater than 1000.
        if (this.secondsLeft > 0 && GameState.currentTime - this.lastTickTime > 1000L) {
            --this.secondsLeft;
            this.lastTickTime += 1000L;
        }

    }

    public final void handleKeys() {
        // Keys 0 and 2 move the selection only outside touch mode, and each key flag is cleared so
        // one press moves one step; hover flags are rewritten only when the index actually
        // changed.
        int prev = this.selectedIndex;
        int numOptions = this.options.size();
        if (!GameState.touchMode && numOptions > 0) {
            if (GameState.isKeyDown(0)) {
                --this.selectedIndex;
                GameState.clearKeyDown(0);
            } else if (GameState.isKeyDown(2)) {
                ++this.selectedIndex;
                GameState.clearKeyDown(2);
            }

            this.selectedIndex = Draw.clampIndex(this.selectedIndex, numOptions - 1, false);
            if (prev != this.selectedIndex && GameState.usesKeys()) {
                for (int i = 0; i < numOptions; ++i) {
                    Widget opt = (Widget) this.options.get(i);
                    if (i == this.selectedIndex) {
                        opt.hovered = true;
                    } else {
                        opt.hovered = false;
                    }
                }
            }
        }

        // Key 5 activates the selected option; the size check skips this when there are no
        // options.
        if (GameState.keyPressed[5] && this.selectedIndex < this.options.size()) {
            ((Widget) this.options.get(this.selectedIndex)).activate();
            GameState.clearKeyPressed(5);
        }

        this.handleSoftKeys();
    }

    public final void handleTouch() {
        // Hover states are refreshed from touch input before the base class handles it.
        for (int i = 0; i < this.options.size(); ++i) {
            ((Widget) this.options.get(i)).updateHover();
        }

        super.handleTouch();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared instance, so state 0 then has nothing to show.
     */
    public static void clears() {
        instance = null;
    }

    static {
        // Registers class id 6 with Static when the class loads.
        Static.regClass(6);
        cinitclone();
    }
}
