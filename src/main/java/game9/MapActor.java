/*
 * Models one touchable label, such as a menu entry or button: its text, an optional icon taken
 * from an animation, an item sprite or a registry id, a box size, a position and a style. Setup
 * calls fix the icon, style and box size. The paint methods draw a box, either a frame of boxAnim
 * or a HudPanel box, and then the caption through paintText or paintBubble. The updateTouch
 * methods test the pointer against the box each frame, track hover and press state, and call
 * activate on a release inside it, which hands kind and frame to the first screen handler present.
 */
package game9;

public final class MapActor {

    public String text;
    public String[] lines;
    /**
     * When non-null, activate only resets input and menus and skips every screen handler.
     */
    public MessageListener frames;
    public HudPanel painter;
    /**
     * kind and frame are passed unchanged to onPointerPress or onPointerMove when the entry is
     * activated.
     */
    public int kind;
    public int frame = -1;
    public boolean hovered = false;
    /**
     * Each unit narrows both the drawn box and the touch area by 6 pixels.
     */
    public int damage = 0;
    /**
     * Frame count and first frame of the icon animation cycle; icon frames run from animOffset up
     * to animOffset + animStart - 1.
     */
    private int animStart, animOffset;
    /**
     * Set to 5 by activate and counted down once per paint, so the box blinks for five painted
     * frames after a press.
     */
    public int flashTicks;
    public AnimatedSprite anim;
    private AnimatedSprite boxAnim;
    public int drawWidth, drawHeight, textWidth, boxWidth, boxHeight;
    public int posX = -1, posY = -1;
    /**
     * 0 or 1, used as the boxAnim frame; it is 1 while the pointer is held over the box.
     */
    public int pressState;
    public static int defaultBoxWidth;
    public static int defaultBoxHeight;
    public static int barHeight;
    /**
     * Holds one of the four style constants below, or 0 until a setter runs; paintText and
     * paintBox branch on it.
     */
    private byte style = 0;
    /**
     * Filled with 1 to 4 by cinitclone, so they stay distinct from the default style 0 until
     * clears zeroes them all.
     */
    private static byte styleNormal;
    private static byte styleActive;
    private static byte styleDisabled;
    private static byte styleHighlight;
    /**
     * When set, the caption is drawn on 16 of every 20 frames.
     */
    private boolean hidden = false;
    public boolean marked = false;
    public boolean pressed = false;
    public boolean autoFrame = false;
    private Fonts renderer;
    public Item sprite;
    private short iconId = -1;
    /**
     * While its remaining count is positive, paintText shows that count as formatted seconds
     * instead of text.
     */
    private CountdownTimer textBuffer = new CountdownTimer();
    public boolean urgent = false;
    public boolean dimmed = false;
    /**
     * Touch rectangle used only in the active style, in place of the box around posX and posY.
     */
    private int hitX, hitY, hitW, hitH, iconOffset = 0;

    public MapActor(String label) {
        text = label;
        frames = null;
    }

    /**
     * The byte cast wraps kind into -128..127, so 200 is stored as -56; the four-argument
     * constructor keeps the full int.
     */
    public MapActor(String label, int kindValue) {
        text = label;
        kind = (byte) kindValue;
    }

    public MapActor(String label, int kindValue, HudPanel panelValue) {
        text = label;
        kind = (byte) kindValue;
        painter = panelValue;
    }

    public MapActor(String label, int kindValue, int frameValue, HudPanel panelValue) {
        text = label;
        kind = kindValue;
        frame = frameValue;
        painter = panelValue;
    }

    public final void prepareText() {
        lines = Fonts.defaultFont.wrap(text, defaultBoxWidth - 4);
        style = styleNormal;
    }

    public final void setHighlight() {
        style = styleHighlight;
    }

    public final void setDisabled() {
        style = styleDisabled;
    }

    /**
     * Sets style 0, which matches none of the style constants, so paintText uses its plain branch
     * and paintBox draws a 24-pixel-high box.
     */
    public final void setNormal(byte value) {
        style = 0;
    }

    public final void setHidden() {
        hidden = true;
    }

    public final void setRenderer(Fonts font) {
        renderer = font;
    }

    /**
     * Starts a countdown that paintText displays in place of the text until it reaches zero.
     */
    public final void appendDigits(int value) {
        textBuffer.setRemaining(value);
    }

    /**
     * Uses a fixed 20x20 icon size raised 4 pixels; textWidth is measured with whichever font is
     * active at the time of this call.
     */
    public final void setIconId(short id) {
        iconId = id;
        drawWidth = 20;
        drawHeight = 20;
        iconOffset = 4;
        if (GameState.useAltFont) {
            textWidth = Fonts.altTextFont.stringWidth(text);
        } else {
            textWidth = Fonts.defaultFont.stringWidth(text);
        }
    }

    public final void setSprite(Item item) {
        sprite = item;
        drawWidth = 20;
        drawHeight = 20;
        iconOffset = 4;
        if (GameState.useAltFont) {
            textWidth = Fonts.altTextFont.stringWidth(text);
        } else {
            textWidth = Fonts.defaultFont.stringWidth(text);
        }
    }

    /**
     * Switching to the active style makes touch tests use this rectangle and makes paintBox draw
     * nothing.
     */
    public final void setTouchArea(int x, int y, int w, int h) {
        hitX = x;
        hitY = y;
        hitW = w;
        hitH = h;
        style = styleActive;
    }

    /**
     * Cycles through every frame of the animation, driven by GameState.frameCount.
     */
    public final void setAnimation(AnimatedSprite animation) {
        anim = animation;
        drawWidth = anim.frameWidth;
        drawHeight = anim.frameHeight;
        animStart = anim.frameCount;
        animOffset = 0;
        if (GameState.useAltFont) {
            textWidth = Fonts.altTextFont.stringWidth(text);
        } else {
            textWidth = Fonts.defaultFont.stringWidth(text);
        }
    }

    /**
     * Cycles start frames beginning at offset, so start 4 and offset 8 show frames 8 to 11; start
     * must not be 0, since paint takes frameCount modulo it.
     */
    public final void setAnimationOffset(AnimatedSprite animation, int start, int offset, int extra) {
        anim = animation;
        drawWidth = anim.frameWidth;
        drawHeight = anim.frameHeight;
        iconOffset = extra;
        animStart = start;
        animOffset = offset;
        if (GameState.useAltFont) {
            textWidth = Fonts.altTextFont.stringWidth(text);
        } else {
            textWidth = Fonts.defaultFont.stringWidth(text);
        }
    }

    /**
     * Box size comes from boxAnim with a floor of 28, so a 20x40 frame gives a 28x40 box. Without
     * boxAnim it takes the defaults (70x30 after cinitclone), or barHeight in the normal style, so
     * the style must be set before this call.
     */
    public final void setPosition(int x, int y, AnimatedSprite box, String label) {
        text = label;
        posX = x;
        posY = y;
        boxAnim = box;
        if (boxAnim != null) {
            boxWidth = boxAnim.frameWidth;
            boxHeight = boxAnim.frameHeight;
            if (boxWidth < 28) {
                boxWidth = 28;
            }

            if (boxHeight < 28) {
                boxHeight = 28;
            }
        } else {
            boxWidth = defaultBoxWidth;
            boxHeight = defaultBoxHeight;
            if (style == styleNormal) {
                boxHeight = barHeight;
            }
        }
    }

    /**
     * Handlers are tried in the order painter, popup, chat overlay, overlay screen, then current
     * screen; only the first two also drop the pending release, clear keys and close the menu.
     */
    public final void activate() {
        flashTicks = 5;
        if (this.frames != null) {
            GameState.pointerReleased = false;
            GameState.clearKeys();
            GameState.closeMenu();

            float scale = Preferences.scaleFactor;
            Preferences.stopTimer();
        } else {
            float scale = Preferences.scaleFactor;
            Preferences.stopTimer();
            if (this.painter != null) {
                this.painter.onPointerPress(this.kind, this.frame);
                GameState.pointerReleased = false;
                GameState.clearKeys();
                GameState.closeMenu();
            } else if (GameState.popupScreen != null) {
                GameState.popupScreen.onPointerPress(this.kind, this.frame);
                GameState.pointerReleased = false;
                GameState.clearKeys();
                GameState.closeMenu();
            } else if (ChatScreen.chatOpen) {
                // The chat overlay receives the entry through onPointerMove rather than
                // onPointerPress.
                ChatScreen.getInstance().onPointerMove(this.kind, this.frame);
            } else if (GameState.overlayScreen != null) {
                GameState.overlayScreen.onPointerPress(this.kind, this.frame);
            } else {
                GameState.currentScreen.onPointerPress(this.kind, this.frame);
            }
        }

    }

    /**
     * Draws at posX and posY once setPosition has placed the entry, otherwise at the given point;
     * the caption sits 6 pixels above the box centre.
     */
    public final void paint(ScreenGraphics g, int x, int y) {
        if (this.flashTicks > 0) {
            --this.flashTicks;
        }

        int state = this.pressState;
        // With autoFrame and no press, the box alternates between frames 0 and 1 every 8 frames.
        if (this.autoFrame && this.pressState == 0) {
            state = GameState.frameCount / 8 % 2;
        }

        if (this.isPositioned()) {
            if (this.boxAnim != null) {
                this.boxAnim.drawFrame(state, this.posX, this.posY, 0, 3, g);
            } else {
                this.paintBox(g, this.posX, this.posY);
            }

            this.paintText(g, this.posX, this.posY - 6);
        } else {
            if (this.boxAnim != null) {
                this.boxAnim.drawFrame(state, x, y, 0, 3, g);
            } else {
                this.paintBox(g, x, y);
            }

            this.paintText(g, x, y - 6);
        }

    }

    /**
     * In state 0 this draws boxAnim, which must be set; in a pressed or auto-alternated state it
     * draws a 52x20 HudPanel box centred on the stored position instead.
     */
    public final void paintStatic(ScreenGraphics g) {
        if (this.flashTicks > 0) {
            --this.flashTicks;
        }

        int state = this.pressState;
        if (this.autoFrame && this.pressState == 0) {
            state = GameState.frameCount / 8 % 2;
        }

        if (state == 0) {
            this.boxAnim.drawFrame(state, this.posX, this.posY, 0, 3, g);
        } else {
            int cy = this.posY;
            int cx = this.posX;
            byte frameIndex = 0;
            // Blink timing shrinks as speedBonus grows: at 0 the period is 20 with switches at 4
            // and 8, at 100 it is 10, 2 and 4. Above 1900 the period becomes 0 and the modulo
            // throws ArithmeticException.
            int period = (int)(20.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            int phaseOne = (int)(4.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            int phaseTwo = (int)(8.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
            if (this.hovered || this.flashTicks > 0) {
                // The three-way split picks box frame 0, 1 or 2 by position within the period, and
                // only while the entry is hovered or flashing.
                if (GameState.frameCount % period < phaseOne) {
                    frameIndex = 0;
                } else if (GameState.frameCount % period < phaseTwo) {
                    frameIndex = 1;
                } else {
                    frameIndex = 2;
                }
            }

            HudPanel.drawBox(g, cx - 26, cy - 10, 52, 20, frameIndex);
        }

        this.paintText(g, this.posX, this.posY - 6);
    }

    /**
     * Like paint, but always at the given centre, ignoring any stored position.
     */
    public final void paintAt(ScreenGraphics g, int cx, int cy) {
        if (this.flashTicks > 0) {
            --this.flashTicks;
        }

        int state = this.pressState;
        if (this.autoFrame && this.pressState == 0) {
            state = GameState.frameCount / 8 % 2;
        }

        if (this.boxAnim != null) {
            this.boxAnim.drawFrame(state, cx, cy, 0, 3, g);
        } else {
            this.paintBox(g, cx, cy);
        }

        this.paintText(g, cx, cy - 6);
    }

    /**
     * Draws only the caption, with no box and no 6-pixel lift.
     */
    public final void paintCaption(ScreenGraphics g, int cx, int cy) {
        this.paintText(g, cx, cy);
    }

    /**
     * The normal style stacks the wrapped lines around cy; other styles draw one line with an
     * optional icon to its left.
     */
    private void paintText(ScreenGraphics g, int cx, int cy) {
        if (!this.hidden || GameState.frameCount % 20 <= 15) {
            if (this.style == styleNormal) {
                int nlines = this.lines.length;

                for(int i = 0; i < nlines; ++i) {
                    // With barHeight 46, three lines sit 13 apart starting at cy - 12, while two
                    // lines sit 18 apart at cy - 9 and cy + 9.
                    if (nlines == 3) {
                        HudPanel.drawTextStyled(g, this.lines[i], cx, cy - barHeight / 7 * (nlines - 1) + i * (barHeight * 2 / 7), 2, (byte)0);
                    } else {
                        HudPanel.drawTextStyled(g, this.lines[i], cx, cy - barHeight / 5 * (nlines - 1) + i * (barHeight * 2 / 5), 2, (byte)0);
                    }
                }
            } else {
                int textShift = 0;
                if (this.anim != null) {
                    // The icon's centre is placed at the left edge of the centred text, then the
                    // text is shifted right by half the icon width plus 1.
                    this.anim.drawFrame(this.animOffset + GameState.frameCount % this.animStart, cx - this.textWidth / 2 - 1, cy + this.drawHeight / 2 - 1 - this.iconOffset, 0, 3, g);
                    textShift = this.drawWidth / 2 + 1;
                } else if (this.sprite != null) {
                    this.sprite.drawItemDefault(g, cx - this.textWidth / 2 - 1, cy + this.drawHeight / 2 - 1 - this.iconOffset, 0, (byte)7);
                    // On the first paint the nominal width 20 is replaced by the real scaled image
                    // width; a result of exactly 20 is stored as 21 so this lookup does not repeat
                    // every frame.
                    if (this.drawWidth == 20 && this.sprite.getIconData() != null && this.sprite.getIconData().sprite != null) {
                        this.drawWidth = GameImage.getScaledWidth(this.sprite.getIconData().sprite.image);
                        if (this.drawWidth == 20) {
                            this.drawWidth = 21;
                        }
                    }

                    textShift = this.drawWidth / 2 + 1;
                }

                String displayText = this.text;
                // Each paint both shows the countdown and calls tick on it.
                if (this.textBuffer.remaining > 0) {
                    displayText = CountdownTimer.formatSeconds(this.textBuffer.remaining);
                    this.textBuffer.tick();
                }
                // The colour index follows the style; the alt font is checked before urgent, so
                // urgent has no effect under the alt font.
                if (this.style == styleHighlight) {
                    HudPanel.drawTextStyled(g, displayText, cx + textShift, cy, 2, (byte)1);
                } else if (this.style == styleDisabled) {
                    HudPanel.drawTextStyled(g, displayText, cx + textShift, cy, 2, (byte)6);
                } else if (this.style == styleActive) {
                    HudPanel.drawTextStyled(g, displayText, cx + textShift, cy, 2, (byte)5);
                } else if (GameState.useAltFont) {
                    Fonts.altTextFont.drawString(g, displayText, cx + textShift, cy, 2);
                } else if (this.urgent) {
                    HudPanel.drawTextStyled(g, displayText, cx + textShift, cy, 2, (byte)5);
                } else {
                    HudPanel.drawTextStyled(g, displayText, cx + textShift, cy, 2, (byte)0);
                }
            }
        }

    }

    /**
     * Draws nothing when text is null. An icon is drawn only for align 2 (icon left of the centred
     * text) or align 0 (icon first, text shifted by the icon width plus 6); other align values
     * draw the text alone. Font choice goes alt font, then the small font for hints, then
     * renderer, then boldFont.
     */
    public final void paintBubble(ScreenGraphics g, int cx, int cy, int align, boolean hint) {
        byte mod = 0;
        if (this.text != null) {
            int textShift = 0;
            if (this.anim != null) {
                if (align == 2) {
                    this.anim.drawFrame(this.animOffset + GameState.frameCount % this.animStart, cx - this.textWidth / 2 - 1, cy + this.drawHeight / 2 - 1 - this.iconOffset, mod, 3, g);
                    textShift = this.drawWidth / 2 + 1;
                } else if (align == 0) {
                    this.anim.drawFrame(this.animOffset + GameState.frameCount % this.animStart, cx + this.drawWidth / 2, cy + this.drawHeight / 2 - 1 - this.iconOffset, mod, 3, g);
                    textShift = this.drawWidth + 6;
                }
            } else if (this.sprite != null) {
                if (align == 2) {
                    this.sprite.drawItemDefault(g, cx - this.textWidth / 2 - 1, cy + this.drawHeight / 2 - 1 - this.iconOffset, mod, (byte)7);
                    textShift = this.drawWidth / 2 + 1;
                } else if (align == 0) {
                    this.sprite.drawItemDefault(g, cx + this.drawWidth / 2, cy + this.drawHeight / 2 - 1 - this.iconOffset, mod, (byte)7);
                    textShift = this.drawWidth + 6;
                }
            } else {
                AnimState visual;
                // Registry icons are used only for positive ids that resolve to a state with a
                // sprite, so the default -1 draws none.
                if (this.iconId > 0 && (visual = AnimationRegistry.get(this.iconId)) != null && visual.sprite != null) {
                    if (align == 2) {
                        g.drawImage(visual.sprite, cx - this.textWidth / 2 - 1, cy + this.drawHeight / 2 - 1 - this.iconOffset, 3);
                        textShift = this.drawWidth / 2 + 1;
                    } else if (align == 0) {
                        g.drawImage(visual.sprite, cx + this.drawWidth / 2, cy + this.drawHeight / 2 - 1 - this.iconOffset, 3);
                        textShift = this.drawWidth + 6;
                    }
                }
            }

            if (GameState.useAltFont) {
                Fonts.altTextFont.drawString(g, this.text, cx + textShift, cy - 1, align);
            } else if (hint) {
                Fonts.smallFont.drawString(g, this.text, cx + textShift, cy - 1, align);
            } else {
                if (this.renderer != null) {
                    this.renderer.drawString(g, this.text, cx + textShift, cy - 1, align);
                } else {
                    Fonts.boldFont.drawString(g, this.text, cx + textShift, cy - 1, align);
                }

                // The lock icon shows on 8 of every 10 frames, placed using the boldFont width
                // even when a renderer is set.
                if (this.marked && WorldScreen.unreadCount > 0 && GameState.frameCount % 10 < 8) {
                    int textw = Fonts.boldFont.stringWidth(this.text);
                    g.drawImage(ItemMenuScreen.lockIcon, cx + textw / 2 + 4, cy, 3);
                }
            }
        }

    }

    /**
     * Shows a caller-chosen frame instead of the frameCount cycle; it needs anim to be set and
     * animStart to be non-zero.
     */
    public final void paintFrame(ScreenGraphics g, int cx, int cy, byte frameIndex) {
        this.anim.drawFrame(this.animOffset + frameIndex % this.animStart, cx, cy, 0, 3, g);
    }

    /**
     * Does nothing outside touch mode. Example: boxWidth 70 and damage 2 give a width of 58, so
     * the tested area spans posX - 34 to posX + 34 and is boxHeight + 10 high, padded 5 pixels on
     * every side.
     */
    public final void updateTouch() {
        int extra;
        if (GameState.touchMode) {
            if (this.style == styleActive) {
                if (GameState.releasedIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.activate();
                    GameState.pointerReleased = false;
                    this.pressState = 0;
                }
            } else {
                extra = this.boxWidth;
                if (this.damage > 0) {
                    extra -= this.damage * 6;
                }

                if (GameState.pointerDown || GameState.pointerDragged) {
                    if (GameState.isPointerIn(this.posX - extra / 2 - 5, this.posY - this.boxHeight / 2 - 5, extra + 10, this.boxHeight + 10)) {
                        this.pressState = 1;
                        this.hovered = true;
                    } else {
                        this.pressState = 0;
                        this.hovered = false;
                    }
                } else if (!GameState.isKeypadMode()) {
                    this.hovered = false;
                    this.pressState = 0;
                }

                if (GameState.releasedIn(this.posX - extra / 2 - 5, this.posY - this.boxHeight / 2 - 5, extra + 10, this.boxHeight + 10)) {
                    this.activate();
                    GameState.pointerReleased = false;
                    this.pressState = 0;
                }
            }
        }

    }

    /**
     * Same as updateTouch, but the box is tested yOffset pixels above posY.
     */
    public final void updateTouchOffset(int yOffset) {
        int extra;
        if (GameState.touchMode) {
            if (this.style == styleActive) {
                if (GameState.releasedIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.activate();
                    GameState.pointerReleased = false;
                    this.pressState = 0;
                }
            } else {
                extra = this.boxWidth;
                if (this.damage > 0) {
                    extra -= this.damage * 6;
                }

                if (GameState.pointerDown || GameState.pointerDragged) {
                    if (GameState.isPointerIn(this.posX - extra / 2 - 5, this.posY - yOffset - this.boxHeight / 2 - 5, extra + 10, this.boxHeight + 10)) {
                        this.pressState = 1;
                        this.hovered = true;
                    } else {
                        this.pressState = 0;
                        this.hovered = false;
                    }
                } else if (!GameState.isKeypadMode()) {
                    this.hovered = false;
                    this.pressState = 0;
                }

                if (GameState.releasedIn(this.posX - extra / 2 - 5, this.posY - yOffset - this.boxHeight / 2 - 5, extra + 10, this.boxHeight + 10)) {
                    this.activate();
                    GameState.pointerReleased = false;
                    this.pressState = 0;
                }
            }
        }

    }

    /**
     * Runs regardless of touch mode and tests a fixed 30-pixel-high area from cy - 15 instead of
     * using boxHeight; unlike updateTouch, a drag clears hover rather than setting it.
     */
    public final void updateTouchAt(int cx, int cy) {
        int extra = this.boxWidth;
        if (this.damage > 0) {
            extra -= this.damage * 6;
        }

        if (GameState.pointerDown && !GameState.pointerDragged) {
            if (GameState.isPointerIn(cx - extra / 2 - 5, cy - 10 - 5, extra + 10, 30)) {
                this.pressState = 1;
                this.hovered = true;
            } else {
                this.pressState = 0;
                this.hovered = false;
            }
        } else if (!GameState.isKeypadMode() || GameState.pointerDragged) {
            this.hovered = false;
            this.pressState = 0;
        }

        if (GameState.releasedIn(cx - extra / 2 - 5, cy - 10 - 5, extra + 10, 30)) {
            this.activate();
            GameState.pointerReleased = false;
            this.pressState = 0;
        }

    }

    /**
     * Updates only pressState, with 3 pixels of padding; yOffset shifts the tested area left along
     * x.
     */
    public final void updateHover(int yOffset) {
        if (this.isPositioned()) {
            if (GameState.pointerDown || GameState.pointerDragged) {
                if (GameState.isPointerIn(this.posX - this.boxWidth / 2 - 3 - yOffset, this.posY - this.boxHeight / 2 - 3, this.boxWidth + 6, this.boxHeight + 6)) {
                    this.pressState = 1;
                } else {
                    this.pressState = 0;
                }
            } else {
                this.pressState = 0;
            }
        }

    }

    /**
     * Width is 68 minus 6 per damage unit; height is barHeight in the normal style, otherwise 24
     * unless defaultBoxHeight is smaller. Dimmed entries that are not hovered get a separator
     * instead of a box.
     */
    private void paintBox(ScreenGraphics g, int cx, int cy) {
        if (this.style != styleActive) {
            int height = 24;
            int width = defaultBoxWidth - 2;
            if (this.damage > 0) {
                width -= 6 * this.damage;
            }

            if (this.style == styleNormal) {
                height = barHeight;
            } else if (24 > defaultBoxHeight) {
                height = defaultBoxHeight;
            }

            byte frameIndex = 0;
            if (this.hovered || this.flashTicks > 0) {
                int period = (int)(20.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
                int phaseOne = (int)(4.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
                int phaseTwo = (int)(8.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
                if (GameState.frameCount % period < phaseOne) {
                    frameIndex = 0;
                } else if (GameState.frameCount % period < phaseTwo) {
                    frameIndex = 1;
                } else {
                    frameIndex = 2;
                }
            }

            if (this.dimmed && !this.hovered) {
                HudPanel.drawSeparator(g, cx - width / 2, cy - height / 2, width, height);
            } else {
                HudPanel.drawBox(g, cx - width / 2, cy - height / 2, width, height, frameIndex);
            }
        }

    }

    /**
     * posX and posY start at -1, so an entry counts as placed only after setPosition gives both a
     * non-negative value.
     */
    public final boolean isPositioned() {
        return this.posX >= 0 && this.posY >= 0;
    }

    static {
        // Registers the class, then loads the size and style constants.
        Static.regClass(73);
        cinitclone();
    }

    public static void cinitclone() {
        defaultBoxWidth = 70;
        defaultBoxHeight = 30;
        barHeight = 46;
        styleNormal = 1;
        styleActive = 2;
        styleDisabled = 3;
        styleHighlight = 4;
    }

    /**
     * Zeroes every constant, which makes all four style values equal to each other and to the
     * default style 0.
     */
    public static void clears() {
        defaultBoxWidth = 0;
        defaultBoxHeight = 0;
        barHeight = 0;
        styleNormal = 0;
        styleActive = 0;
        styleDisabled = 0;
        styleHighlight = 0;
    }
}
