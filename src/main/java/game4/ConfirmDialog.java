/*
 * Shows a modal confirmation dialog with the local player's avatar and, optionally, an opponent's
 * avatar. A wrapped message and one or two buttons sit below them. setState picks the message,
 * buttons, slide direction and countdown for a numbered state and lays the buttons out. reset is
 * called repeatedly to move slideOffset toward 0 or width/4 and to count secondsLeft down once per
 * second, and renderHudFrame draws from those fields. A button press sends a one-byte reply
 * through Network, and the "no" press also reopens the previous screen.
 */
package game4;

public final class ConfirmDialog extends BaseScreen {

    public ConfirmDialog(){
        // The field initializers run before this body, so width and height are already 180 and 190
        // here. That puts left at centerX - 90 and top at centerY - 95, pushed down by half the
        // soft bar height.
        this.left = Screen2.centerX - width / 2;
        this.top = Screen2.centerY - height / 2 + (GameState2.softBarHeight / 2);
        this.bodyY = this.top + 78;

        // The numbers 0 to 3 given to these buttons match the cases handled in onPointerPressed.
        this.yesButton = new Button(Strings.yesLabel, 0, this);
        this.noButton = new Button(Strings.noLabel, 1, this);
        this.okButton = new Button(Strings.okLabel, 2, this);
        this.waitButton = new Button(Strings.waitLabel, 3, this);

        // The sprites are loaded if any one of the three drawn by renderHudFrame is still missing.
        if(Draw.headerSprite == null || Draw.tileSprite == null
                || Draw.shadowSprite == null) {
            ImageLoader.loadSprites();
        }
    }

    public final void resetSpeeds() {
        GameState2.scrollSpeedX = 2;
        GameState2.scrollSpeedY = 2;
    }

    /**
     * Only case 1 leaves the dialog, by reopening the previous screen with that screen's own
     * previous as its back target. The other replies keep this dialog showing until setState
     * changes it.
     */
    public final void onPointerPressed(int action, int state) {
        switch(action) {
            case 0:
                Network.getInstance().sendConfirmReply((byte)1);
                break;
            case 1:
                Network.getInstance().sendConfirmReply((byte)5);
                if(previous != null) {
                    previous.openFrom(previous.previous);
                }
                break;
            case 2:
                Network.getInstance().sendConfirmReply((byte)4);
                break;
            case 3:
                Network.getInstance().sendConfirmReply((byte)2);
                break;
            default:
                break;
        }
    }

    /**
     * The button list is emptied and animating is cleared first, so each state starts with no
     * buttons and no dots. Only state 1 turns the animated dots back on.
     */
    public final void setState(byte next) {
        this.animating = false;
        this.buttons.clear();
        switch(next) {
            // State 0 is a full reset: the avatars are drawn together again, the countdown is off
            // and the opponent is dropped, before asking about the slot number.
            case 0:
                this.slideOffset = 0;
                this.slideSpeed = 0;
                this.secondsLeft = 0;
                this.hasLeftArrow = false;
                this.hasRightArrow = false;
                this.opponent = null;

                this.buttons.add(this.yesButton);
                this.buttons.add(this.noButton);

                setMessage(new StringBuffer()
                        .append(Strings.slotRequestPrefix)
                        .append(" ")
                        .append((int)this.slot)
                        .append(Strings.slotRequestSuffix).toString());

                // When a shared instance is registered, it is opened on top of GameState2.effects.
                if(instance != null) {
                    instance.openFrom(GameState2.effects);
                }
                break;
            case 1:
                this.animating = true;
                this.hasLeftArrow = false;
                this.hasRightArrow = false;
                // A positive speed makes reset slide the avatars apart until slideOffset reaches
                // width / 4, which is 45.
                this.slideSpeed = 5;
                setMessage(Strings.waitingMessage);
                this.buttons.add(this.waitButton);
                break;
            case 2:
                this.hasLeftArrow = false;
                this.hasRightArrow = false;
                // A negative speed makes reset slide the avatars back together to offset 0.
                this.slideSpeed = -5;
                setMessage(Strings.retryMessage);

                this.buttons.add(this.yesButton);
                this.buttons.add(this.noButton);
                this.secondsLeft = 0;
                break;
            case 3:
                // The countdown starts at 30 and is timed from the current time. reset then lowers
                // it by one for every full second that passes.
                this.timerStart = GameState2.currentTime;
                this.secondsLeft = 30;
                setMessage(Strings.countdownMessage);

                this.buttons.add(this.okButton);
                this.buttons.add(this.noButton);
                break;
            case 4:
                // Only the right-arrow-only branch adds buttons. With both arrows or the left
                // arrow only, the dialog shows its message with no buttons, and with neither arrow
                // the message stays as it was.
                if(this.hasLeftArrow && this.hasRightArrow) {
                    this.secondsLeft = 0;
                    setMessage(Strings.bothArrowsMessage);
                } else if(this.hasLeftArrow) {
                    this.secondsLeft = 0;
                    setMessage(Strings.leftArrowMessage);
                } else if(this.hasRightArrow) {
                    this.buttons.add(this.okButton);
                    this.buttons.add(this.noButton);
                    setMessage(Strings.rightArrowMessage);
                }
                break;
            case 5:
            default:
                break;
            // Like state 2 but also drops the opponent and the arrows, and leaves the current
            // message unchanged.
            case 6:
                this.hasLeftArrow = false;
                this.hasRightArrow = false;
                this.opponent = null;
                this.slideSpeed = -5;

                this.buttons.add(this.yesButton);
                this.buttons.add(this.noButton);
                this.secondsLeft = 0;
                break;
        }

        // With zero buttons (states 5 and 4 in some cases) neither soft button is reassigned and
        // no button is placed.
        this.selectedIndex = 0;

        // A single button is centred horizontally. Its y is top + height - Button.compactWidth,
        // near the bottom edge of the dialog.
        if(this.buttons.size() == 1) {
            Button button = (Button) this.buttons
                    .get(0);
            button.setPlacement(Screen2.centerX,
                    this.top + height
                            - Button.compactWidth,
                    null, button.label);
            if (!GameState2.touchMode) {
                button.hovered = true;
            }
            leftSoftButton = button;

        }

        // Two buttons sit half a default width left and right of centre. In key mode the left one
        // starts hovered, matching selectedIndex 0.
        if(this.buttons.size() == 2) {
            Button leftButton = (Button) this.buttons
                    .get(0);
            leftButton.setPlacement(Screen2.centerX
                            - Button.defaultWidth / 2,
                    this.top + height
                            - Button.compactWidth, null,
                    leftButton.label);
            if (!GameState2.touchMode) {
                leftButton.hovered = true;
            }
            leftSoftButton = leftButton;

            Button rightButton = (Button) this.buttons
                    .get(1);
            rightButton.setPlacement(Screen2.centerX
                            + Button.defaultWidth / 2,
                    this.top + height
                            - Button.compactWidth, null,
                    rightButton.label);
            if (!GameState2.touchMode) {
                rightButton.hovered = false;
            }
            rightSoftButton = rightButton;
        }
    }

    public final void setMessage(String s) {
        // Lines are wrapped to 170 pixels, which leaves a 5-pixel margin on each side of the
        // 180-wide dialog.
        this.messageLines = Font.regular.wrap(s, width - 10);
    }

    public final void renderHudFrame(Graphics2 g) {
        // The screen underneath is drawn first, then the background pass, so this dialog appears
        // on top of it.
        if (previous != null) {
            previous.renderHudFrame(g);
        }

        GameState2.drawBackground(g);

        // The outer frame extends 12 pixels beyond each side and 20 pixels above the dialog box.
        int ubaseX = left - 12;
        int ubaseY = top - 20;
        int uw = width + 24;
        int uh = height + 25;
        Draw.drawLargeFrame(g, ubaseX, ubaseY, uw, uh, 2);

        // The two avatars mirror each other around the centre. At slideOffset 45 the local one
        // sits 45 pixels left of centre and the opponent 45 pixels right.
        Effects.localPlayer.drawAvatar(g, this.left + width / 2 - this.slideOffset,
                this.bodyY, true);
        Font.regular.drawString(g, Effects.localPlayer.bubbleCountB, this.left
                + width / 2 - this.slideOffset, this.bodyY - 60, 2);

        if(this.opponent != null) {
            this.opponent
                    .drawAvatar(g, this.left + width / 2
                                    + this.slideOffset, this.bodyY,
                            true);

            Font.regular.drawString(g, this.opponent.bubbleCountB, this.left
                    + width / 2 + this.slideOffset, this.bodyY - 60, 2);
        }
        else if(this.slideOffset == width / 4
                || this.slideSpeed != 0) {
            g.drawImage(Draw.headerSprite, this.left
                    + width / 2 + this.slideOffset, this.bodyY + 2, 33);
        }

        // The tile sprite between the avatars appears only once they are more than 12 pixels
        // apart.
        if(this.slideOffset > 12) {
            g.drawImage(Draw.tileSprite, this.left + width / 2,
                    this.bodyY - 24, 3);
        }

        if(this.hasLeftArrow) {
            g.drawImage(Draw.shadowSprite, this.left + width / 2
                            - this.slideOffset - 20, this.bodyY, 33);
        }
        if(this.hasRightArrow) {
            // Only the right-arrow path reloads missing sprites; the left-arrow path draws
            // whatever shadowSprite holds.
            if(Draw.shadowSprite == null) {
                ImageLoader.loadSprites();
            } else {
                g.drawImage(Draw.shadowSprite,
                        this.left + width / 2 + this.slideOffset
                                + 20, this.bodyY, 33);
            }
        }

        int y = this.bodyY + (GameState2.lineHeight / 2);

        Font.regular.drawString(g,
                new StringBuffer().append(Strings.levelPrefix).append(
                        Effects.localPlayer.level)
                        .toString(), this.left + 10, y, 0);

        y += GameState2.lineHeight;

        // Progress is shown as "first/second", taken from the two progress entries.
        Font.regular.drawString(g,
                new StringBuffer().append(Strings.progressPrefix).append(
                        Effects.localPlayer.progress[0]).append("/")
                        .append(Effects.localPlayer.progress[1])
                        .toString(), this.left + 10, y, 0);

        y += GameState2.lineHeight;

        if(this.messageLines != null) {
            for(int i = 0; i < this.messageLines.length; i++) {
                String line = this.messageLines[i];

                // The dot count follows frameCount % 20: values 0–4 add ".", 5–9 add "..", 10–14
                // add "...", and 15–19 add nothing.
                if(this.animating) {
                    if(GameState2.frameCount % 20 < 5) {
                        line = new StringBuffer().append(line)
                                .append(".").toString();
                    } else if(GameState2.frameCount % 20 < 10) {
                        line = new StringBuffer().append(line)
                                .append("..").toString();
                    } else if(GameState2.frameCount % 20 < 15) {
                        line = new StringBuffer().append(line)
                                .append("...").toString();
                    }
                }

                // The remaining seconds go only on the last line. For example, secondsLeft 30
                // turns "Wait" into "Wait 30s.".
                if(this.secondsLeft > 0
                        && i == this.messageLines.length - 1) {
                    line = new StringBuffer().append(line)
                            .append(" ").append((int)this.secondsLeft)
                            .append("s.").toString();
                }

                Font.regular.drawString(g, line, this.left + width
                        / 2, y, 2);
                y += GameState2.lineHeight;
            }
        }

        Format.drawBar(g, Screen2.centerX - Format.barWidth / 2,
                0 + Effects.offsetY, false, 1);

        for(int i = 0; i < this.buttons.size(); i++) {
            Button button = (Button) this.buttons.get(i);
            button.drawAt(g, button.posX, button.posY);
        }


    }

    /**
     * Advances the slide animation and the countdown.
     */
    public final void reset() {
        // The screen underneath keeps updating while this dialog is shown.
        if(previous != null) {
            previous.reset();
        }

        if(this.slideSpeed > 0) {
            // From speed 5 the offset goes 0, 5, … 45. The call that finds it at 45 stops the
            // motion and pins it to exactly width / 4.
            if(this.slideOffset < width / 4) {
                this.slideOffset += this.slideSpeed;
            } else {
                this.slideSpeed = 0;
                this.slideOffset = width / 4;
            }
        } else if(this.slideSpeed < 0) {
            // The offset may step below zero; the next call clamps it back to 0 and stops the
            // motion.
            if(this.slideOffset > 0) {
                this.slideOffset += this.slideSpeed;
            } else {
                this.slideOffset = 0;
                this.slideSpeed = 0;
            }
        }

        // The countdown needs strictly more than 1000 ms to pass, and at most one second is taken
        // per call. timerStart moves forward by exactly 1000 ms, not to the current time, so a
        // late call does not shift later ticks.
        if(this.secondsLeft > 0
                && GameState2.currentTime - this.timerStart > 1000L) {
            this.secondsLeft--;
            this.timerStart += 1000L;
        }
    }

    public final void handleSoftKeys() {

        int buttonCount = this.buttons.size();

        // Arrow keys only move the selection outside touch mode. Each key is released after use,
        // so a held key moves one step per press.
        if(!GameState2.touchMode && buttonCount > 0) {
            int oldIndex = this.selectedIndex;

            if(GameState2.isKeyPressed(0)) {
                this.selectedIndex--;
                GameState2.releaseKey(0);
            } else if(GameState2.isKeyPressed(2)) {
                this.selectedIndex++;
                GameState2.releaseKey(2);
            }

            this.selectedIndex = Draw.clampIndex(this.selectedIndex, (buttonCount - 1), false);

            if(oldIndex != this.selectedIndex) {
                // Hover flags are rewritten only when key navigation is active and the selection
                // actually changed.
                if(GameState2.keyNavigation()) {
                    for(oldIndex = 0; oldIndex < buttonCount; oldIndex++) {
                        Button button = (Button) this.buttons.get(oldIndex);

                        if(oldIndex == this.selectedIndex) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        // Key 5 presses the selected button. The key is cleared only when a button exists at that
        // index, so with no buttons it stays down.
        if(GameState2.keyDown[5]) {
            if(this.selectedIndex < this.buttons.size()) {
                ((Button) buttons
                        .get(this.selectedIndex)).activate();
                GameState2.clearKey(5);
            }
        }

        finishInput();
    }

    /**
     * Hover is updated for every button before the base class handles touches.
     */
    public final void handleTouchButtons() {
        for(int i = 0; i < this.buttons.size(); i++) {
            ((Button) this.buttons.get(i)).updateHover();
        }

        super.handleTouchButtons();
    }

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {}

    /**
     * Without a shared instance, setState(0) no longer opens one over the effects screen.
     */
    public static void clears() {
        instance = null;
    }

    private int width = 180;
    private int height = 190;
    private int left;
    private int top;
    private int bodyY;
    private int selectedIndex;
    /**
     * Ranges from 0 to width / 4; reset moves it by slideSpeed per call.
     */
    private int slideOffset;
    private int slideSpeed;
    public Unit opponent;
    private String[] messageLines;
    private Button yesButton;
    private Button noButton;
    private Button okButton;
    private Button waitButton;
    private ObjectList buttons
            = new ObjectList();
    public boolean hasLeftArrow = false;
    public boolean hasRightArrow = false;
    private boolean animating = false;
    private long timerStart = 0L;
    /**
     * Zero means no countdown; only state 3 starts it, at 30.
     */
    private short secondsLeft = 0;
    /**
     * Slot number written into the state 0 request message.
     */
    public short slot;
    public static ConfirmDialog instance;
}
