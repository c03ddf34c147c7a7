/*
 * Menu and HUD button that draws itself each frame, tracks pointer hover and clicks, and passes a
 * press on to a handler. Setup calls choose its look: loadWrappedText gives the tall multi-line
 * normal state, while setIcon, setIconId and the animation setters add a picture beside the label.
 * setPosition fixes a screen spot and hit box. Each frame one draw method renders the button and
 * one touch method tests input, calling activate on a click. The state byte and the frame, hovered
 * and cooldown fields are shared between the drawing and input paths.
 */
package game5;

public final class Button {
    public String label;
    /**
     * Label wrapped to itemWidth - 4 pixels by loadWrappedText; drawText reads it only in the
     * normal state, which loadWrappedText is what sets.
     */
    public String[] lines;
    /**
     * When non-null, activate skips every action dispatch and only clears pending input and
     * refreshes the screen.
     */
    public PacketListener font;
    public UiPainter action;
    public int actionId;
    /**
     * Second value passed with actionId to whichever receiver activate picks; -1 unless the
     * four-argument constructor sets it.
     */
    public int actionParam = -1;
    /**
     * Set while the pointer is pressed inside the hit box; makes the background pulse through the
     * drawSlotBox phases.
     */
    public boolean hovered = false;
    /**
     * Each unit narrows the hit box and background by 6 pixels; for example, penalty 2 turns a
     * 70-pixel hit width into 58.
     */
    public int penalty = 0;
    /**
     * Number of frames in the animation cycle, used as the modulus in drawText, drawCaption and
     * drawFrame, so it must be non-zero once animation is set.
     */
    private int offsetX;
    /**
     * First frame index of the cycle, so frames run from offsetY to offsetY + offsetX - 1.
     */
    private int offsetY;
    /**
     * Frames left of the pulsing highlight after a press; activate sets it to 5 and each draw call
     * decrements it.
     */
    public int cooldown;
    public SpriteSheet animation;
    private SpriteSheet animationSource;
    /**
     * Width of the picture beside the label; for icons, 20 is a placeholder until drawText reads
     * the real sprite width.
     */
    public int textWidth;
    private int textHeight;
    /**
     * Pixel width of the label in the font chosen at setup; half of it places the picture left of
     * the centred text.
     */
    private int labelWidth;
    /**
     * Hit box width before penalty and padding, taken from the sprite given to setPosition (at
     * least 28) or from itemWidth.
     */
    public int hitWidth;
    private int hitHeight;
    /**
     * -1 means unplaced; hasPosition checks both coordinates.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * 0 is the idle frame and 1 the pressed frame; drawButton draws the slot box for any non-zero
     * frame.
     */
    public int frame;
    public static int itemWidth;
    public static int itemMinHeight;
    public static int itemHeight;
    /**
     * 0 until a setter runs; the static codes are 1 normal (wrapped lines), 2 selected (explicit
     * touch area, no background), 3 disabled and 4 active.
     */
    private byte state = 0;
    private static byte stateNormal;
    private static byte stateSelected;
    private static byte stateDisabled;
    private static byte stateActive;
    private boolean blinking = false;
    public boolean iconVisible = false;
    public boolean small = false;
    public boolean animated = false;
    private Fonts labelRenderer;
    public GameItem icon;
    /**
     * Cache id of a picture for drawCaption; only values above 0 are looked up.
     */
    private short iconId = -1;
    /**
     * Countdown whose remaining seconds, while above 0, replace the label text in drawText.
     */
    private CountdownTimer textBuffer = new CountdownTimer();
    public boolean highlighted = false;
    public boolean bordered = false;
    /**
     * Touch rectangle used instead of the computed hit box while in the selected state.
     */
    private int touchX;
    private int touchY;
    private int touchW;
    private int touchH;
    /**
     * Pixels the picture is raised relative to the text row.
     */
    private int labelOffset = 0;

    static {
        // The size constants and state codes are zero until cinitclone sets them here.
        Static.regClass(73);
        cinitclone();
    }

    public Button(String text) {
        this.label = text;
        this.font = null;
    }

    /**
     * actionId is narrowed to a byte here and in the three-argument constructor, so an id of 200
     * is stored as -56; only the four-argument constructor keeps the full int.
     */
    public Button(String text, int id) {
        this.label = text;
        this.actionId = (byte) id;
    }

    public Button(String text, int id, UiPainter handler) {
        this.label = text;
        this.actionId = (byte) id;
        this.action = handler;
    }

    public Button(String text, int id, int param, UiPainter handler) {
        this.label = text;
        this.actionId = id;
        this.actionParam = param;
        this.action = handler;
    }

    /**
     * drawText reads lines only in the normal state, and setPosition gives the taller hit box only
     * if the state is already normal, so call this before setPosition.
     */
    public final void loadWrappedText() {
        this.lines = Fonts.normalFont.wrapText(this.label, itemWidth - 4);
        this.state = stateNormal;
    }

    public final void setStateActive() {
        this.state = stateActive;
    }

    public final void setStateDisabled() {
        this.state = stateDisabled;
    }

    /**
     * The argument is unused; state 0 matches none of the four codes, so drawText falls through to
     * the plain label colours.
     */
    public final void resetState(byte ignored) {
        this.state = 0;
    }

    public final void blink() {
        this.blinking = true;
    }

    public final void setLabelRenderer(Fonts renderer) {
        this.labelRenderer = renderer;
    }

    /**
     * Starts a countdown of the given seconds that drawText shows in place of the label until it
     * reaches 0.
     */
    public final void appendText(int seconds) {
        this.textBuffer.setSeconds(seconds);
    }

    /**
     * Uses a fixed 20 by 20 picture size and a 4-pixel lift, and measures the label with the
     * alternate or normal font according to GameState.useAltFont.
     */
    public final void setIconId(short id) {
        this.iconId = id;
        this.textWidth = 20;
        this.textHeight = 20;
        this.labelOffset = 4;
        if (GameState.useAltFont) {
            this.labelWidth = Fonts.altFont.measure(this.label);
        } else {
            this.labelWidth = Fonts.normalFont.measure(this.label);
        }
    }

    /**
     * Sized the same way as setIconId; drawText later replaces the 20-pixel width with the real
     * sprite width.
     */
    public final void setIcon(GameItem item) {
        this.icon = item;
        this.textWidth = 20;
        this.textHeight = 20;
        this.labelOffset = 4;
        if (GameState.useAltFont) {
            this.labelWidth = Fonts.altFont.measure(this.label);
        } else {
            this.labelWidth = Fonts.normalFont.measure(this.label);
        }
    }

    /**
     * Switches to the selected state, in which the touch handlers test only this rectangle and
     * drawBackground draws nothing.
     */
    public final void setTouchArea(int x, int y, int w, int h) {
        this.touchX = x;
        this.touchY = y;
        this.touchW = w;
        this.touchH = h;
        this.state = stateSelected;
    }

    /**
     * Cycles through all frameCount frames starting at frame 0 and takes the picture size from the
     * sheet; labelOffset keeps its previous value.
     */
    public final void setAnimation(SpriteSheet sheet) {
        this.animation = sheet;
        this.textWidth = this.animation.width;
        this.textHeight = this.animation.height;
        this.offsetX = this.animation.frameCount;
        this.offsetY = 0;
        if (GameState.useAltFont) {
            this.labelWidth = Fonts.altFont.measure(this.label);
        } else {
            this.labelWidth = Fonts.normalFont.measure(this.label);
        }
    }

    /**
     * ox is the number of frames in the cycle and oy the first one; for example, ox 4 and oy 8
     * show frames 8 to 11 in turn.
     */
    public final void setAnimationWithOffsets(SpriteSheet sheet, int ox, int oy, int labelShift) {
        this.animation = sheet;
        this.textWidth = this.animation.width;
        this.textHeight = this.animation.height;
        this.labelOffset = labelShift;
        this.offsetX = ox;
        this.offsetY = oy;
        if (GameState.useAltFont) {
            this.labelWidth = Fonts.altFont.measure(this.label);
        } else {
            this.labelWidth = Fonts.normalFont.measure(this.label);
        }
    }

    /**
     * With a sheet, the hit box is the sprite size raised to at least 28 by 28. Without one it is
     * itemWidth by itemMinHeight, or itemHeight if the state is already normal, giving 70 by 30 or
     * 70 by 46 with the static values.
     */
    public final void setPosition(int x, int y, SpriteSheet sheet, String text) {
        this.label = text;
        this.posX = x;
        this.posY = y;
        this.animationSource = sheet;
        if (this.animationSource != null) {
            this.hitWidth = this.animationSource.width;
            this.hitHeight = this.animationSource.height;
            if (this.hitWidth < 28) {
                this.hitWidth = 28;
            }
            if (this.hitHeight < 28) {
                this.hitHeight = 28;
                return;
            }
            return;
        }
        this.hitWidth = itemWidth;
        this.hitHeight = itemMinHeight;
        if (this.state == stateNormal) {
            this.hitHeight = itemHeight;
        }
    }

    /**
     * Starts a 5-frame pulse, then hands actionId and actionParam to the first receiver present:
     * its own action, the active window, the open chat screen, the fallback handler, else the
     * current handler. Only the first two paths clear pending input and refresh the screen
     * afterwards.
     */
    public final void activate() {
        this.cooldown = 5;
        if (this.font != null) {
            GameState.consumed = false;
            GameState.clearPending();
            GameState.refreshScreen();
            float scale = Config.scaleFactor;
            Config.onStop();
            return;
        }
        float scale2 = Config.scaleFactor;
        Config.onStop();
        if (this.action != null) {
            this.action.onPress(this.actionId, this.actionParam);
            GameState.consumed = false;
            GameState.clearPending();
            GameState.refreshScreen();
        } else if (GameState.activeWindow != null) {
            GameState.activeWindow.handleAction(this.actionId, this.actionParam);
            GameState.consumed = false;
            GameState.clearPending();
            GameState.refreshScreen();
        } else if (ChatScreen.chatOpen) {
            ChatScreen.getInstance().onResize(this.actionId, this.actionParam);
        } else if (GameState.fallbackHandler != null) {
            GameState.fallbackHandler.handleAction(this.actionId, this.actionParam);
        } else {
            GameState.currentHandler.handleAction(this.actionId, this.actionParam);
        }
    }

    /**
     * Draws at posX/posY, so setPosition with a sheet must have run whenever the frame is 0. A
     * non-zero frame draws a 52 by 20 slot box centred on the spot instead.
     */
    public final void drawButton(Painter painter) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        int frameIndex = this.frame;
        // With animated set and no press, the frame flips between 0 and 1 every 8 ticks of
        // frameCounter.
        if (this.animated && this.frame == 0) {
            frameIndex = (GameState.frameCounter / 8) % 2;
        }
        if (frameIndex == 0) {
            this.animationSource.drawFrame(frameIndex, this.posX, this.posY, 0, 3, painter);
        } else {
            int y = this.posY;
            int x = this.posX;
            byte phase = 0;
            // The pulse cycle shortens as speedBonus grows. At 0 it lasts 20 ticks, with phase 0
            // for ticks 0-3, phase 1 for 4-7 and phase 2 for 8-19; at 100 the bounds halve to 10,
            // 2 and 4.
            int period = (int) (20.0d / (1.0d + (GameState.speedBonus / 100.0d)));
            int firstPhase = (int) (4.0d / (1.0d + (GameState.speedBonus / 100.0d)));
            int secondPhase = (int) (8.0d / (1.0d + (GameState.speedBonus / 100.0d)));
            if (this.hovered || this.cooldown > 0) {
                if (GameState.frameCounter % period < firstPhase) {
                    phase = 0;
                } else if (GameState.frameCounter % period < secondPhase) {
                    phase = 1;
                } else {
                    phase = 2;
                }
            }
            UiPainter.drawSlotBox(painter, x - 26, y - 10, 52, 20, phase);
        }
        // Text sits 6 pixels above the centre of the background.
        drawText(painter, this.posX, this.posY - 6);
    }

    /**
     * A placed button ignores x and y and draws at its own position; otherwise it draws at the
     * given point, using the sprite if one was set or a computed background.
     */
    public final void drawItem(Painter painter, int x, int y) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        int frameIndex = this.frame;
        if (this.animated && this.frame == 0) {
            frameIndex = (GameState.frameCounter / 8) % 2;
        }
        if (hasPosition()) {
            if (this.animationSource != null) {
                this.animationSource.drawFrame(frameIndex, this.posX, this.posY, 0, 3, painter);
            } else {
                drawBackground(painter, this.posX, this.posY);
            }
            drawText(painter, this.posX, this.posY - 6);
            return;
        }
        if (this.animationSource != null) {
            this.animationSource.drawFrame(frameIndex, x, y, 0, 3, painter);
        } else {
            drawBackground(painter, x, y);
        }
        drawText(painter, x, y - 6);
    }

    /**
     * Like drawItem, but always draws at the given point.
     */
    public final void drawAt(Painter painter, int x, int y) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        int frameIndex = this.frame;
        if (this.animated && this.frame == 0) {
            frameIndex = (GameState.frameCounter / 8) % 2;
        }
        if (this.animationSource != null) {
            this.animationSource.drawFrame(frameIndex, x, y, 0, 3, painter);
        } else {
            drawBackground(painter, x, y);
        }
        drawText(painter, x, y - 6);
    }

    /**
     * Draws only the text, with no background or sprite and without advancing cooldown.
     */
    public final void drawLabel(Painter painter, int x, int y) {
        drawText(painter, x, y);
    }

    private void drawText(Painter painter, int x, int y) {
        // While blinking, nothing is drawn in ticks 16-19 of every 20, which makes the text flash.
        if (!this.blinking || GameState.frameCounter % 20 <= 15) {
            if (this.state == stateNormal) {
                int count = this.lines.length;
                for (int i = 0; i < count; i++) {
                    // Three lines use a step of 2*itemHeight/7 and other counts 2*itemHeight/5,
                    // centring the block on y; with itemHeight 46, three lines land at y-12, y+1
                    // and y+14, and two at y-9 and y+9.
                    if (count == 3) {
                        UiPainter.drawTextShadowTheme(painter, this.lines[i], x, y - ((itemHeight / 7) * (count - 1)) + (i * ((itemHeight << 1) / 7)), 2, (byte) 0);
                    } else {
                        UiPainter.drawTextShadowTheme(painter, this.lines[i], x, y - ((itemHeight / 5) * (count - 1)) + (i * ((itemHeight << 1) / 5)), 2, (byte) 0);
                    }
                }
                return;
            }
            // In the other states an optional picture is drawn left of centre, and the text is
            // pushed right by half the picture width plus 1 so the pair stays centred.
            int shift = 0;
            if (this.animation != null) {
                this.animation.drawFrame(this.offsetY + (GameState.animTick % this.offsetX), (x - (this.labelWidth / 2)) - 1, ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 0, 3, painter);
                shift = (this.textWidth / 2) + 1;
            } else if (this.icon != null) {
                this.icon.drawItem(painter, (x - (this.labelWidth / 2)) - 1, ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 0, (byte) 7);
                // Once the icon's sprite is loaded, its scaled width replaces the 20 placeholder;
                // a real width of exactly 20 is stored as 21 so this lookup does not repeat every
                // frame.
                if (this.textWidth == 20 && this.icon.getTemplateSprite() != null && this.icon.getTemplateSprite().sprite != null) {
                    this.textWidth = ImageHolder.scaledWidth(this.icon.getTemplateSprite().sprite.image);
                    if (this.textWidth == 20) {
                        this.textWidth = 21;
                    }
                }
                shift = (this.textWidth / 2) + 1;
            }
            String shown = this.label;
            // Each draw while the countdown runs advances it by one tick.
            if (this.textBuffer.secondsLeft > 0) {
                shown = CountdownTimer.formatTime(this.textBuffer.secondsLeft);
                this.textBuffer.tick();
            }
            // Theme index follows the state: active 1, disabled 6, selected 5. State 0 uses the
            // alternate font when enabled, otherwise 5 when highlighted and 0 when not.
            if (this.state == stateActive) {
                UiPainter.drawTextShadowTheme(painter, shown, x + shift, y, 2, (byte) 1);
            } else if (this.state == stateDisabled) {
                UiPainter.drawTextShadowTheme(painter, shown, x + shift, y, 2, (byte) 6);
            } else if (this.state == stateSelected) {
                UiPainter.drawTextShadowTheme(painter, shown, x + shift, y, 2, (byte) 5);
            } else if (GameState.useAltFont) {
                Fonts.altFont.drawString(painter, shown, x + shift, y, 2);
            } else if (this.highlighted) {
                UiPainter.drawTextShadowTheme(painter, shown, x + shift, y, 2, (byte) 5);
            } else {
                UiPainter.drawTextShadowTheme(painter, shown, x + shift, y, 2, (byte) 0);
            }
        }
    }

    /**
     * Anchor 2 puts the picture left of centred text; anchor 0 draws it first and starts the text
     * textWidth + 6 pixels further right; any other anchor draws no picture. The picture comes
     * from animation first, then icon, then the cached iconId image.
     */
    public final void drawCaption(Painter painter, int x, int y, int anchor, boolean caption) {
        if (this.label != null) {
            int shift = 0;
            if (this.animation != null) {
                if (anchor == 2) {
                    this.animation.drawFrame(this.offsetY + (GameState.animTick % this.offsetX), (x - (this.labelWidth / 2)) - 1, ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 0, 3, painter);
                    shift = (this.textWidth / 2) + 1;
                } else if (anchor == 0) {
                    this.animation.drawFrame(this.offsetY + (GameState.animTick % this.offsetX), x + (this.textWidth / 2), ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 0, 3, painter);
                    shift = this.textWidth + 6;
                }
            } else if (this.icon != null) {
                if (anchor == 2) {
                    this.icon.drawItem(painter, (x - (this.labelWidth / 2)) - 1, ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 0, (byte) 7);
                    shift = (this.textWidth / 2) + 1;
                } else if (anchor == 0) {
                    this.icon.drawItem(painter, x + (this.textWidth / 2), ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 0, (byte) 7);
                    shift = this.textWidth + 6;
                }
            } else {
                AnimState anim;
                if (this.iconId > 0 && (anim = ImageCache.lookup(this.iconId)) != null && anim.sprite != null) {
                    if (anchor == 2) {
                        painter.drawImage(anim.sprite, (x - (this.labelWidth / 2)) - 1, ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 3);
                        shift = (this.textWidth / 2) + 1;
                    } else if (anchor == 0) {
                        painter.drawImage(anim.sprite, x + (this.textWidth / 2), ((y + (this.textHeight / 2)) - 1) - this.labelOffset, 3);
                        shift = this.textWidth + 6;
                    }
                }
            }
            // Uses the bold font under the alternate font, the caption font when requested, else
            // the custom renderer or the default label font.
            if (GameState.useAltFont) {
                Fonts.boldFont.drawString(painter, this.label, x + shift, y - 1, anchor);
            } else if (caption) {
                Fonts.captionFont.drawString(painter, this.label, x + shift, y - 1, anchor);
            } else {
                if (this.labelRenderer != null) {
                    this.labelRenderer.drawString(painter, this.label, x + shift, y - 1, anchor);
                } else {
                    Fonts.labelFont.drawString(painter, this.label, x + shift, y - 1, anchor);
                }
                // A selection mark shows beside the text in 8 of every 10 ticks while iconVisible
                // is set and WorldScreen.hoverCount is above 0; its position uses the labelFont
                // width even when a custom renderer drew the text.
                if (this.iconVisible && WorldScreen.hoverCount > 0 && GameState.frameCounter % 10 < 8) {
                    int width = Fonts.labelFont.measure(this.label);
                    painter.drawImage(InventoryScreen.selectedMark, x + (width / 2) + 4, y, 3);
                }
            }
        }
    }

    public final void drawFrame(Painter painter, int x, int y, byte frameIndex) {
        // frameIndex is wrapped into the same offsetY-based cycle used by the animated caption.
        this.animation.drawFrame(this.offsetY + (frameIndex % this.offsetX), x, y, 0, 3, painter);
    }

    public final void handleTouch() {
        if (GameState.inputEnabled) {
            // A selected button checks only its touch area and leaves hover and frame untouched
            // unless it is clicked.
            if (this.state == stateSelected) {
                if (GameState.clickedIn(this.touchX, this.touchY, this.touchW, this.touchH)) {
                    activate();
                    GameState.consumed = false;
                    this.frame = 0;
                    return;
                }
                return;
            }
            // The hit box is centred on posX/posY, narrowed by penalty and padded 5 pixels on each
            // side; for example, hitWidth 70, penalty 0 and posX 100 give a box spanning x 60 to
            // 140.
            int width = this.hitWidth;
            if (this.penalty > 0) {
                width -= (this.penalty * 6);
            }
            if (GameState.pressed || GameState.dragged) {
                if (GameState.pointerIn((this.posX - (width / 2)) - 5, (this.posY - (this.hitHeight / 2)) - 5, width + 10, this.hitHeight + 10)) {
                    this.frame = 1;
                    this.hovered = true;
                } else {
                    this.frame = 0;
                    this.hovered = false;
                }
            } else if (!GameState.hasPointer()) {
                this.hovered = false;
                this.frame = 0;
            }
            // The click test runs after the hover update, so a click resets frame to 0 even if
            // this same pass set it to 1.
            if (GameState.clickedIn((this.posX - (width / 2)) - 5, (this.posY - (this.hitHeight / 2)) - 5, width + 10, this.hitHeight + 10)) {
                activate();
                GameState.consumed = false;
                this.frame = 0;
            }
        }
    }

    /**
     * Same as handleTouch, but the box is moved up by offset pixels relative to posY.
     */
    public final void handleTouchOffset(int offset) {
        if (GameState.inputEnabled) {
            if (this.state == stateSelected) {
                if (GameState.clickedIn(this.touchX, this.touchY, this.touchW, this.touchH)) {
                    activate();
                    GameState.consumed = false;
                    this.frame = 0;
                    return;
                }
                return;
            }
            int width = this.hitWidth;
            if (this.penalty > 0) {
                width -= (this.penalty * 6);
            }
            if (GameState.pressed || GameState.dragged) {
                if (GameState.pointerIn((this.posX - (width / 2)) - 5, ((this.posY - offset) - (this.hitHeight / 2)) - 5, width + 10, this.hitHeight + 10)) {
                    this.frame = 1;
                    this.hovered = true;
                } else {
                    this.frame = 0;
                    this.hovered = false;
                }
            } else if (!GameState.hasPointer()) {
                this.hovered = false;
                this.frame = 0;
            }
            if (GameState.clickedIn((this.posX - (width / 2)) - 5, ((this.posY - offset) - (this.hitHeight / 2)) - 5, width + 10, this.hitHeight + 10)) {
                activate();
                GameState.consumed = false;
                this.frame = 0;
            }
        }
    }

    /**
     * Tests a box at the given point instead of posX/posY, with a fixed height that runs from y-15
     * for 30 pixels. Hover shows only while pressed without dragging; a drag clears it.
     */
    public final void handlePointer(int x, int y) {
        int width = this.hitWidth;
        if (this.penalty > 0) {
            width -= (this.penalty * 6);
        }
        if (GameState.pressed && !GameState.dragged) {
            if (GameState.pointerIn((x - (width / 2)) - 5, (y - 10) - 5, width + 10, 30)) {
                this.frame = 1;
                this.hovered = true;
            } else {
                this.frame = 0;
                this.hovered = false;
            }
        } else if (!GameState.hasPointer() || GameState.dragged) {
            this.hovered = false;
            this.frame = 0;
        }
        if (GameState.clickedIn((x - (width / 2)) - 5, (y - 10) - 5, width + 10, 30)) {
            activate();
            GameState.consumed = false;
            this.frame = 0;
        }
    }

    /**
     * Updates only frame, and only for placed buttons, using 3-pixel padding with the box moved
     * left by offset; hovered is left unchanged.
     */
    public final void updateHover(int offset) {
        if (hasPosition()) {
            if (GameState.pressed || GameState.dragged) {
                if (GameState.pointerIn(((this.posX - (this.hitWidth / 2)) - 3) - offset, (this.posY - (this.hitHeight / 2)) - 3, this.hitWidth + 6, this.hitHeight + 6)) {
                    this.frame = 1;
                    return;
                } else {
                    this.frame = 0;
                    return;
                }
            }
            this.frame = 0;
        }
    }

    /**
     * Selected buttons get no background. Height is itemHeight in the normal state, else 24
     * reduced to itemMinHeight if that is smaller; width is itemWidth - 2 less 6 per penalty
     * point, so 68, or 56 at penalty 2.
     */
    private void drawBackground(Painter painter, int x, int y) {
        if (this.state != stateSelected) {
            int h = 24;
            int w = itemWidth - 2;
            if (this.penalty > 0) {
                w -= 6 * this.penalty;
            }
            if (this.state == stateNormal) {
                h = itemHeight;
            } else if (24 > itemMinHeight) {
                h = itemMinHeight;
            }
            byte phase = 0;
            if (this.hovered || this.cooldown > 0) {
                int period = (int) (20.0d / (1.0d + (GameState.speedBonus / 100.0d)));
                int firstPhase = (int) (4.0d / (1.0d + (GameState.speedBonus / 100.0d)));
                int secondPhase = (int) (8.0d / (1.0d + (GameState.speedBonus / 100.0d)));
                if (GameState.frameCounter % period < firstPhase) {
                    phase = 0;
                } else if (GameState.frameCounter % period < secondPhase) {
                    phase = 1;
                } else {
                    phase = 2;
                }
            }
            // A bordered button shows only a border until hovered, then the pulsing slot box.
            if (this.bordered && !this.hovered) {
                UiPainter.drawBorder(painter, x - (w / 2), y - (h / 2), w, h);
            } else {
                UiPainter.drawSlotBox(painter, x - (w / 2), y - (h / 2), w, h, phase);
            }
        }
    }

    public final boolean hasPosition() {
        return this.posX >= 0 && this.posY >= 0;
    }

    /**
     * Sets the layout sizes and four distinct non-zero state codes; clears sets them all back to
     * zero.
     */
    public static void cinitclone() {
        itemWidth = 70;
        itemMinHeight = 30;
        itemHeight = 46;
        stateNormal = (byte) 1;
        stateSelected = (byte) 2;
        stateDisabled = (byte) 3;
        stateActive = (byte) 4;
    }

    public static void clears() {
        itemWidth = 0;
        itemMinHeight = 0;
        itemHeight = 0;
        stateNormal = (byte) 0;
        stateSelected = (byte) 0;
        stateDisabled = (byte) 0;
        stateActive = (byte) 0;
    }
}
