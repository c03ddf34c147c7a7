/*
 * Models one on-screen button that holds a label or wrapped label lines, an optional icon, item
 * sprite or animation, a position and a tap area, draws itself each frame and turns taps into
 * commands. Callers set it up through the set and place methods, then each frame call one draw
 * method and one input handler. The handlers write state and hovered, which the draw methods read
 * to pick a background frame or to pulse the box style. A press stores a short cooldown and routes
 * kind and frameIndex to the first receiver present. The static mode codes and layout sizes hold
 * their values only after cinitclone has run.
 */
package game6;

public final class Button
{
    /**
     * Rendering and input mode: 0 by default, otherwise one of the four static mode codes;
     * modePlain needs lines from wrapLabel, and modeClickable needs the rectangle from setHitArea.
     */
    private byte mode;
    public boolean animated;
    private boolean blinking;
    public boolean showTag;
    /**
     * 0 at rest, 1 while the input handlers see the pointer over the button; the draw methods pass
     * it to altAnimation as the frame to draw.
     */
    public int state;
    public boolean visible;
    private Fonts renderer;
    public AnimatedSprite animation;
    private AnimatedSprite altAnimation;
    public int frameIndex;
    private short iconId;
    /**
     * Number of animation frames cycled, starting at frameOffset; it is the modulus of every frame
     * computation, so it must be positive before an animation frame is drawn.
     */
    private int frameLength;
    private int frameOffset;
    public int posX;
    public int posY;
    public int width;
    private int height;
    /**
     * Label width measured when an icon, item or animation is attached; the icon is drawn half
     * this width left of the centre.
     */
    private int textWidth;
    /**
     * Size of the tap area centred on posX,posY, set by place.
     */
    public int hitWidth;
    private int hitHeight;
    public String label;
    public String[] lines;
    /**
     * Frames left of the press pulse: press sets 5, and each call to draw, drawAt or
     * drawAtPosition takes one off.
     */
    public int cooldown;
    public boolean hovered;
    /**
     * Each level narrows both the drawn box and the tap area by 6 pixels.
     */
    public int damageLevel;
    public GameItem sprite;
    private CountdownTimer timer;
    public boolean highlighted;
    public int kind;
    public boolean outlined;
    public UiPanels panel;
    /**
     * Absolute tap rectangle that handleInput and handleInputOffset test instead of the centred
     * area once setHitArea has switched to modeClickable.
     */
    private int hitX;
    private int hitY;
    private int hitW;
    private int hitH;
    public MessageHandler messages;
    /**
     * Pixels the icon is raised above the vertical centre: 4 for icons and items, chosen by the
     * caller in setAnimationFrames.
     */
    private int iconOffset;
    /**
     * Layout sizes set in cinitclone: a 70 by 30 pixel box, 46 pixels tall in plain mode.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    public static int tallHeight;
    /**
     * Mode codes 1 to 4, also set in cinitclone; until then all are 0, the value every constructor
     * gives mode.
     */
    private static byte modePlain;
    private static byte modeClickable;
    private static byte modeAccent;
    private static byte modeHighlight;
    
    /**
     * Starts unplaced, with posX and posY at -1 so that isPlaced fails, with no icon and with kind
     * left at 0.
     */
    public Button(final String label) {
        this.mode = 0;
        this.blinking = false;
        this.showTag = false;
        this.visible = false;
        this.animated = false;
        this.frameIndex = -1;
        this.iconId = -1;
        this.posX = -1;
        this.posY = -1;
        this.timer = new CountdownTimer();
        this.hovered = false;
        this.damageLevel = 0;
        this.highlighted = false;
        this.outlined = false;
        this.iconOffset = 0;
        this.label = label;
        this.messages = null;
    }
    
    /**
     * kind is narrowed to a byte before it is stored, so a value outside -128 to 127 wraps; 200,
     * for example, becomes -56.
     */
    public Button(final String label, final int kind) {
        this.mode = 0;
        this.blinking = false;
        this.showTag = false;
        this.visible = false;
        this.animated = false;
        this.frameIndex = -1;
        this.iconId = -1;
        this.posX = -1;
        this.posY = -1;
        this.timer = new CountdownTimer();
        this.hovered = false;
        this.damageLevel = 0;
        this.highlighted = false;
        this.outlined = false;
        this.iconOffset = 0;
        this.label = label;
        this.kind = (byte)kind;
    }
    
    public Button(final String label, final int kind, final UiPanels panel) {
        this.mode = 0;
        this.blinking = false;
        this.showTag = false;
        this.visible = false;
        this.animated = false;
        this.frameIndex = -1;
        this.iconId = -1;
        this.posX = -1;
        this.posY = -1;
        this.timer = new CountdownTimer();
        this.hovered = false;
        this.damageLevel = 0;
        this.highlighted = false;
        this.outlined = false;
        this.iconOffset = 0;
        this.label = label;
        this.kind = (byte)kind;
        this.panel = panel;
    }
    
    /**
     * Unlike the other constructors, this one stores kind without narrowing and takes frameIndex
     * from the caller; press passes both on.
     */
    public Button(final String label, final int kind, final int frameIndex, final UiPanels panel) {
        this.mode = 0;
        this.blinking = false;
        this.showTag = false;
        this.visible = false;
        this.animated = false;
        this.frameIndex = -1;
        this.iconId = -1;
        this.posX = -1;
        this.posY = -1;
        this.timer = new CountdownTimer();
        this.hovered = false;
        this.damageLevel = 0;
        this.highlighted = false;
        this.outlined = false;
        this.iconOffset = 0;
        this.label = label;
        this.kind = kind;
        this.frameIndex = frameIndex;
        this.panel = panel;
    }
    
    /**
     * Must run before a plain-mode button is drawn, because drawContent reads lines in that mode;
     * the 66 pixel width leaves 2 pixels on each side of the 70 pixel box. Calling it before place
     * also makes place use the 46 pixel tap height.
     */
    public final void wrapLabel() {
        this.lines = Fonts.regular.wrapText(this.label, Button.defaultWidth - 4);
        this.mode = Button.modePlain;
    }
    
    public final void setHighlightMode() {
        this.mode = Button.modeHighlight;
    }
    
    public final void setAccentMode() {
        this.mode = Button.modeAccent;
    }
    
    /**
     * Returns to the default mode 0; the argument is not read.
     */
    public final void resetMode(final byte b) {
        this.mode = 0;
    }
    
    /**
     * Once set, drawContent hides the content for 4 of every 20 frames; no code here turns it off.
     */
    public final void setBlinking() {
        this.blinking = true;
    }
    
    public final void setRenderer(final Fonts renderer) {
        this.renderer = renderer;
    }
    
    /**
     * While the timer is above zero, drawContent shows the formatted remaining time in place of
     * the label.
     */
    public final void setCountdown(final int remaining) {
        this.timer.setRemaining(remaining);
    }
    
    /**
     * Sizes the button for a 20 by 20 icon raised 4 pixels and measures the label in the font that
     * altFont selects; only drawText draws this icon.
     */
    public final void setIcon(final short iconId) {
        this.iconId = iconId;
        this.width = 20;
        this.height = 20;
        this.iconOffset = 4;
        if (GameState.altFont) {
            this.textWidth = Fonts.special.stringWidth(this.label);
        }
        else {
            this.textWidth = Fonts.regular.stringWidth(this.label);
        }
    }
    
    /**
     * Same sizing as setIcon; drawContent replaces the width of 20 with the real image width on
     * the first draw.
     */
    public final void setItem(final GameItem sprite) {
        this.sprite = sprite;
        this.width = 20;
        this.height = 20;
        this.iconOffset = 4;
        if (GameState.altFont) {
            this.textWidth = Fonts.special.stringWidth(this.label);
        }
        else {
            this.textWidth = Fonts.regular.stringWidth(this.label);
        }
    }
    
    /**
     * In modeClickable drawBackground draws nothing and the two mode-aware input handlers test
     * only this rectangle, with no hover tracking.
     */
    public final void setHitArea(final int hitX, final int hitY, final int hitW, final int hitH) {
        this.hitX = hitX;
        this.hitY = hitY;
        this.hitW = hitW;
        this.hitH = hitH;
        this.mode = Button.modeClickable;
    }
    
    /**
     * Cycles through every frame from frame 0 and takes the button size from one frame; textWidth
     * reflects the label as it is at this call.
     */
    public final void setAnimation(final AnimatedSprite animation) {
        this.animation = animation;
        this.width = animation.frameWidth;
        this.height = animation.frameHeight;
        this.frameLength = animation.frameCount;
        this.frameOffset = 0;
        if (GameState.altFont) {
            this.textWidth = Fonts.special.stringWidth(this.label);
        }
        else {
            this.textWidth = Fonts.regular.stringWidth(this.label);
        }
    }
    
    /**
     * Uses only frameLength frames starting at frameOffset; offset 4 with length 2, for example,
     * alternates frames 4 and 5 as animTick advances.
     */
    public final void setAnimationFrames(final AnimatedSprite animation, final int frameLength, final int frameOffset, final int iconOffset) {
        this.animation = animation;
        this.width = animation.frameWidth;
        this.height = animation.frameHeight;
        this.iconOffset = iconOffset;
        this.frameLength = frameLength;
        this.frameOffset = frameOffset;
        if (GameState.altFont) {
            this.textWidth = Fonts.special.stringWidth(this.label);
        }
        else {
            this.textWidth = Fonts.regular.stringWidth(this.label);
        }
    }
    
    /**
     * Fixes the button at posX,posY, after which draw ignores its x and y, and sizes the tap area.
     * With a background animation the area is one frame but at least 28 pixels each way, so a 24
     * by 40 frame gives 28 by 40; without one it is 70 by 30, or 70 by 46 in plain mode.
     */
    public final void place(final int posX, final int posY, final AnimatedSprite altAnimation, final String label) {
        this.label = label;
        this.posX = posX;
        this.posY = posY;
        if ((this.altAnimation = altAnimation) != null) {
            this.hitWidth = this.altAnimation.frameWidth;
            this.hitHeight = this.altAnimation.frameHeight;
            if (this.hitWidth < 28) {
                this.hitWidth = 28;
            }
            if (this.hitHeight < 28) {
                this.hitHeight = 28;
            }
        }
        else {
            this.hitWidth = Button.defaultWidth;
            this.hitHeight = Button.defaultHeight;
            if (this.mode == Button.modePlain) {
                this.hitHeight = Button.tallHeight;
            }
        }
    }
    
    /**
     * Starts the 5 frame pulse and sends kind and frameIndex to the first receiver present, in the
     * order panel, dialog screen, open chat, popup, current screen. When messages is set, nothing
     * is dispatched and only input is cleared. The panel and dialog branches clear the pending
     * press, keys and pointer here; the other branches leave this to the caller.
     */
    public final void press() {
        this.cooldown = 5;
        if (this.messages != null) {
            GameState.pendingPress = false;
            GameState.clearKeys();
            GameState.clearPointer();
            Settings2.update();
        }
        else {
            Settings2.update();
            if (this.panel != null) {
                this.panel.handleButton(this.kind, this.frameIndex);
                GameState.pendingPress = false;
                GameState.clearKeys();
                GameState.clearPointer();
            }
            else if (GameState.dialogScreen != null) {
                GameState.dialogScreen.onCommand(this.kind, this.frameIndex);
                GameState.pendingPress = false;
                GameState.clearKeys();
                GameState.clearPointer();
            }
            else if (ChatScreen.chatOpen) {
                ChatScreen.getInstance().onDrag(this.kind, this.frameIndex);
            }
            else if (GameState.popupScreen != null) {
                GameState.popupScreen.onCommand(this.kind, this.frameIndex);
            }
            else {
                GameState.currentScreen.onCommand(this.kind, this.frameIndex);
            }
        }
    }
    
    /**
     * Uses posX,posY once placed and the given x,y otherwise; the content is drawn 6 pixels above
     * the background centre.
     */
    public final void draw(final CanvasPainter canvasPainter, final int x, final int y) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int state = this.state;
        // An animated button at rest alternates frames 0 and 1 every 8 frames; frameCount 8 to 15,
        // for example, gives 1.
        if (this.animated && this.state == 0) {
            state = GameState.frameCount / 8 % 2;
        }
        if (this.isPlaced()) {
            if (this.altAnimation != null) {
                this.altAnimation.drawFrame(state, this.posX, this.posY, 0, 3, canvasPainter);
            }
            else {
                this.drawBackground(canvasPainter, this.posX, this.posY);
            }
            this.drawContent(canvasPainter, this.posX, this.posY - 6);
        }
        else {
            if (this.altAnimation != null) {
                this.altAnimation.drawFrame(state, x, y, 0, 3, canvasPainter);
            }
            else {
                this.drawBackground(canvasPainter, x, y);
            }
            this.drawContent(canvasPainter, x, y - 6);
        }
    }
    

    /**
     * In state 0 it draws altAnimation, which must then be set; in any other state it draws a 52
     * by 20 box centred on the position.
     */
    public final void drawAtPosition(final CanvasPainter canvasPainter) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int state = this.state;
        if (this.animated && this.state == 0) {
            state = GameState.frameCount / 8 % 2;
        }
        if (state == 0) {
            this.altAnimation.drawFrame(state, this.posX, this.posY, 0, 3, canvasPainter);
        }
        else {
            final int posY = this.posY;
            final int posX = this.posX;
            byte style = 0;
            final int period;
            // Pulse through the three box styles while hovered or just pressed
            if (this.hovered || this.cooldown > 0) {
                // At animSpeed 0 the period is 20 frames, with style 0 for frames 0 to 3, style 1
                // for 4 to 7 and style 2 for 8 to 19; animSpeed 100 halves the period to 10, with
                // limits 2 and 4.
                if (GameState.frameCount % (period = (int)(20.0 / (1.0 + GameState.animSpeed / 100.0))) < (int)(4.0 / (1.0 + GameState.animSpeed / 100.0))) {
                    style = 0;
                }
                else {
                    style = (byte)((GameState.frameCount % period < (int)(8.0 / (1.0 + GameState.animSpeed / 100.0))) ? 1 : 2);
                }
            }
            UiPanels.drawBox(canvasPainter, posX - 26, posY - 10, 52, 20, style);
        }
        this.drawContent(canvasPainter, this.posX, this.posY - 6);
    }
    
    /**
     * Always draws at x,y, even when the button is placed.
     */
    public final void drawAt(final CanvasPainter canvasPainter, final int x, final int y) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int state = this.state;
        if (this.animated && this.state == 0) {
            state = GameState.frameCount / 8 % 2;
        }
        if (this.altAnimation != null) {
            this.altAnimation.drawFrame(state, x, y, 0, 3, canvasPainter);
        }
        else {
            this.drawBackground(canvasPainter, x, y);
        }
        this.drawContent(canvasPainter, x, y - 6);
    }
    
    /**
     * Draws only icon and text, with no background, no 6 pixel lift and no cooldown update.
     */
    public final void drawLabelAt(final CanvasPainter canvasPainter, final int x, final int y) {
        this.drawContent(canvasPainter, x, y);
    }
    
    private void drawContent(final CanvasPainter canvasPainter, final int x, final int y) {
        // Content is hidden while frameCount modulo 20 is 16 to 19.
        if (this.blinking && GameState.frameCount % 20 > 15) {
            return;
        }
        // Lines are centred on y. With tallHeight 46, three lines are 13 pixels apart starting at
        // y-12; otherwise the step is 18 and the start is y-9*(n-1), so two lines sit at y-9 and
        // y+9.
        if (this.mode == Button.modePlain) {
            for (int length = this.lines.length, i = 0; i < length; ++i) {
                if (length == 3) {
                    UiPanels.drawLabel(canvasPainter, this.lines[i], x, y - Button.tallHeight / 7 * (length - 1) + i * (Button.tallHeight * 2 / 7), 2, (byte)0);
                }
                else {
                    UiPanels.drawLabel(canvasPainter, this.lines[i], x, y - Button.tallHeight / 5 * (length - 1) + i * (Button.tallHeight * 2 / 5), 2, (byte)0);
                }
            }
        }
        else {
            int textOffset = 0;
            if (this.animation != null) {
                // The icon sits left of centre by half the text width, and the text is pushed
                // right by half the icon width, so the pair stays roughly centred.
                this.animation.drawFrame(this.frameOffset + GameState.animTick % this.frameLength, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, 3, canvasPainter);
                textOffset = this.width / 2 + 1;
            }
            else if (this.sprite != null) {
                this.sprite.drawItemDefault(canvasPainter, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, (byte)7);
                // A width still at the 20 from setItem means the image has not been measured; a
                // measured width of exactly 20 is stored as 21 so the lookup does not repeat.
                if (this.width == 20 && this.sprite.getIcon() != null && this.sprite.getIcon().frame != null) {
                    this.width = ImageLoader2.widthOf(this.sprite.getIcon().frame.image);
                    if (this.width == 20) {
                        this.width = 21;
                    }
                }
                textOffset = this.width / 2 + 1;
            }
            String text = this.label;
            // The timer is ticked each time the content is drawn while it is above zero.
            if (this.timer.remaining > 0) {
                text = CountdownTimer.formatTime(this.timer.remaining);
                this.timer.tick();
            }
            // The three modes take precedence over the font and flag checks that follow: altFont
            // switches to the special font, then the highlighted flag picks style 5, and otherwise
            // style 0 applies.
            if (this.mode == Button.modeHighlight) {
                UiPanels.drawLabel(canvasPainter, text, x + textOffset, y, 2, (byte)1);
            }
            else if (this.mode == Button.modeAccent) {
                UiPanels.drawLabel(canvasPainter, text, x + textOffset, y, 2, (byte)6);
            }
            else if (this.mode == Button.modeClickable) {
                UiPanels.drawLabel(canvasPainter, text, x + textOffset, y, 2, (byte)5);
            }
            else if (GameState.altFont) {
                Fonts.special.drawString(canvasPainter, text, x + textOffset, y, 2);
            }
            else if (this.highlighted) {
                UiPanels.drawLabel(canvasPainter, text, x + textOffset, y, 2, (byte)5);
            }
            else {
                UiPanels.drawLabel(canvasPainter, text, x + textOffset, y, 2, (byte)0);
            }
        }
    }
    
    /**
     * With anchor 2 the icon goes left of centre as in drawContent; with anchor 0 the icon starts
     * at x and the text follows 6 pixels after it; any other anchor draws no icon and applies no
     * offset. A null label draws nothing at all.
     */
    public final void drawText(final CanvasPainter canvasPainter, final int x, final int y, final int anchor, final boolean selected) {
        if (this.label != null) {
            int textOffset = 0;
            if (this.animation != null) {
                if (anchor == 2) {
                    this.animation.drawFrame(this.frameOffset + GameState.animTick % this.frameLength, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, 3, canvasPainter);
                    textOffset = this.width / 2 + 1;
                }
                else if (anchor == 0) {
                    this.animation.drawFrame(this.frameOffset + GameState.animTick % this.frameLength, x + this.width / 2, y + this.height / 2 - 1 - this.iconOffset, 0, 3, canvasPainter);
                    textOffset = this.width + 6;
                }
            }
            else if (this.sprite != null) {
                if (anchor == 2) {
                    this.sprite.drawItemDefault(canvasPainter, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 0, (byte)7);
                    textOffset = this.width / 2 + 1;
                }
                else if (anchor == 0) {
                    this.sprite.drawItemDefault(canvasPainter, x + this.width / 2, y + this.height / 2 - 1 - this.iconOffset, 0, (byte)7);
                    textOffset = this.width + 6;
                }
            }
            else {
                ImageCursor icon;
                // A stored icon id is drawn only when it is positive and the cache holds its
                // image.
                if (this.iconId > 0 && (icon = AnimationCache.get(this.iconId)) != null && icon.source != null) {
                    if (anchor == 2) {
                        canvasPainter.drawImage(icon.source, x - this.textWidth / 2 - 1, y + this.height / 2 - 1 - this.iconOffset, 3);
                        textOffset = this.width / 2 + 1;
                    }
                    else if (anchor == 0) {
                        canvasPainter.drawImage(icon.source, x + this.width / 2, y + this.height / 2 - 1 - this.iconOffset, 3);
                        textOffset = this.width + 6;
                    }
                }
            }
            // Font order: altFont, then selected, then the font set through setRenderer, then the
            // plain font.
            if (GameState.altFont) {
                Fonts.specialLabel.drawString(canvasPainter, this.label, x + textOffset, y - 1, anchor);
            }
            else if (selected) {
                Fonts.selected.drawString(canvasPainter, this.label, x + textOffset, y - 1, anchor);
            }
            else {
                if (this.renderer != null) {
                    this.renderer.drawString(canvasPainter, this.label, x + textOffset, y - 1, anchor);
                }
                else {
                    Fonts.plain.drawString(canvasPainter, this.label, x + textOffset, y - 1, anchor);
                }
                // The marker shows for 8 of every 10 frames and is placed from the plain font
                // width, even when another renderer drew the label.
                if (this.showTag && WorldScreen.markedCount > 0 && GameState.frameCount % 10 < 8) {
                    canvasPainter.drawImage(ItemListScreen2.markerImage, x + Fonts.plain.stringWidth(this.label) / 2 + 4, y, 3);
                }
            }
        }
    }
    
    /**
     * frame is a byte, so values over 127 arrive negative, and since Java keeps the sign of % they
     * select an index below frameOffset.
     */
    public final void drawAnimationFrame(final CanvasPainter canvasPainter, final int x, final int y, final byte frame) {
        this.animation.drawFrame(this.frameOffset + frame % this.frameLength, x, y, 0, 3, canvasPainter);
    }
    
    /**
     * Acts only while input is enabled. The tap area is narrowed by 6 pixels per damage level and
     * padded 5 pixels on each side: hitWidth 70 at damage 2 gives 58, tested as a 68 pixel wide
     * rectangle starting at posX-34.
     */
    public final void handleInput() {
        if (GameState.inputEnabled) {
            if (this.mode == Button.modeClickable) {
                if (GameState.isTapped(this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.press();
                    GameState.pendingPress = false;
                    this.state = 0;
                    // Clickable buttons stop here and never get hover state.
                    return;
                }
            }
            else {
                int areaWidth = this.hitWidth;
                if (this.damageLevel > 0) {
                    areaWidth -= this.damageLevel * 6;
                }
                // With the pointer neither down nor dragged, state and hovered are cleared only
                // when no pointer is present; otherwise the previous hover stays.
                if (!GameState.pointerDown && !GameState.pointerDragged) {
                    if (!GameState.hasPointer()) {
                        this.hovered = false;
                        this.state = 0;
                    }
                }
                else if (GameState.isPointerOver(this.posX - areaWidth / 2 - 5, this.posY - this.hitHeight / 2 - 5, areaWidth + 10, this.hitHeight + 10)) {
                    this.state = 1;
                    this.hovered = true;
                }
                else {
                    this.state = 0;
                    this.hovered = false;
                }
                // The tap test is separate from the hover test, so a tap presses even when hover
                // was not set this frame.
                if (GameState.isTapped(this.posX - areaWidth / 2 - 5, this.posY - this.hitHeight / 2 - 5, areaWidth + 10, this.hitHeight + 10)) {
                    this.press();
                    GameState.pendingPress = false;
                    this.state = 0;
                }
            }
        }
    }
    
    /**
     * Same as handleInput, with the centred area moved up by offsetY for a button drawn shifted
     * from its stored position.
     */
    public final void handleInputOffset(final int offsetY) {
        if (GameState.inputEnabled) {
            if (this.mode == Button.modeClickable) {
                if (GameState.isTapped(this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.press();
                    GameState.pendingPress = false;
                    this.state = 0;
                    return;
                }
            }
            else {
                int areaWidth = this.hitWidth;
                if (this.damageLevel > 0) {
                    areaWidth -= this.damageLevel * 6;
                }
                if (!GameState.pointerDown && !GameState.pointerDragged) {
                    if (!GameState.hasPointer()) {
                        this.hovered = false;
                        this.state = 0;
                    }
                }
                else if (GameState.isPointerOver(this.posX - areaWidth / 2 - 5, this.posY - offsetY - this.hitHeight / 2 - 5, areaWidth + 10, this.hitHeight + 10)) {
                    this.state = 1;
                    this.hovered = true;
                }
                else {
                    this.state = 0;
                    this.hovered = false;
                }
                if (GameState.isTapped(this.posX - areaWidth / 2 - 5, this.posY - offsetY - this.hitHeight / 2 - 5, areaWidth + 10, this.hitHeight + 10)) {
                    this.press();
                    GameState.pendingPress = false;
                    this.state = 0;
                }
            }
        }
    }
    
    /**
     * Tests an area centred on x,y that is always 30 pixels tall, from y-15, whatever hitHeight
     * is, and it runs even while input is disabled. Hover is set only while the pointer is down
     * and not dragging; a drag clears it.
     */
    public final void handleInputAt(final int x, final int y) {
        int areaWidth = this.hitWidth;
        if (this.damageLevel > 0) {
            areaWidth -= this.damageLevel * 6;
        }
        if (GameState.pointerDown && !GameState.pointerDragged) {
            if (GameState.isPointerOver(x - areaWidth / 2 - 5, y - 10 - 5, areaWidth + 10, 30)) {
                this.state = 1;
                this.hovered = true;
            }
            else {
                this.state = 0;
                this.hovered = false;
            }
        }
        else if (!GameState.hasPointer() || GameState.pointerDragged) {
            this.hovered = false;
            this.state = 0;
        }
        if (GameState.isTapped(x - areaWidth / 2 - 5, y - 10 - 5, areaWidth + 10, 30)) {
            this.press();
            GameState.pendingPress = false;
            this.state = 0;
        }
    }
    
    /**
     * Sets only state, never hovered, and only for placed buttons; the area has 3 pixels of
     * padding, is moved left by offsetX and ignores damageLevel.
     */
    public final void updateHover(final int offsetX) {
        if (this.isPlaced()) {
            if (GameState.pointerDown || GameState.pointerDragged) {
                if (GameState.isPointerOver(this.posX - this.hitWidth / 2 - 3 - offsetX, this.posY - this.hitHeight / 2 - 3, this.hitWidth + 6, this.hitHeight + 6)) {
                    this.state = 1;
                }
                else {
                    this.state = 0;
                }
            }
            else {
                this.state = 0;
            }
        }
    }
    
    /**
     * Draws nothing in clickable mode. Otherwise the box is 68 pixels wide less 6 per damage
     * level, and 24 tall, or 46 in plain mode; in other modes the height is capped at
     * defaultHeight.
     */
    private void drawBackground(final CanvasPainter canvasPainter, final int x, final int y) {
        if (this.mode != Button.modeClickable) {
            int boxHeight = 24;
            int boxWidth = Button.defaultWidth - 2;
            if (this.damageLevel > 0) {
                boxWidth -= 6 * this.damageLevel;
            }
            if (this.mode == Button.modePlain) {
                boxHeight = Button.tallHeight;
            }
            else if (boxHeight > Button.defaultHeight) {
                boxHeight = Button.defaultHeight;
            }
            byte style = 0;
            // Pulse through the three box styles while hovered or just pressed
            if (this.hovered || this.cooldown > 0) {
                final int period;
                if (GameState.frameCount % (period = (int)(20.0 / (1.0 + GameState.animSpeed / 100.0))) < (int)(4.0 / (1.0 + GameState.animSpeed / 100.0))) {
                    style = 0;
                }
                else {
                    style = (byte)((GameState.frameCount % period < (int)(8.0 / (1.0 + GameState.animSpeed / 100.0))) ? 1 : 2);
                }
            }
            // An outlined button shows only its outline until hovered, then the filled box.
            if (this.outlined && !this.hovered) {
                UiPanels.drawOutline(canvasPainter, x - boxWidth / 2, y - boxHeight / 2, boxWidth, boxHeight);
            }
            else {
                UiPanels.drawBox(canvasPainter, x - boxWidth / 2, y - boxHeight / 2, boxWidth, boxHeight, style);
            }
        }
    }
    
    /**
     * The constructors' -1 marks an unplaced button.
     */
    public final boolean isPlaced() {
        return this.posX >= 0 && this.posY >= 0;
    }

	/**
	 * Runs from the static block when the class loads.
	 */
	public static void cinitclone() {
		Button.defaultWidth = 70;
        Button.defaultHeight = 30;
        Button.tallHeight = 46;
        Button.modePlain = 1;
        Button.modeClickable = 2;
        Button.modeAccent = 3;
        Button.modeHighlight = 4;
	}

	/**
	 * Zeroes every constant, which makes all mode codes equal the default mode 0, so cinitclone
	 * must run again before buttons are used.
	 */
	public static void clears() {
		Button.defaultWidth = 0;
		Button.defaultHeight = 0;
		Button.tallHeight = 0;
		Button.modePlain = 0;
		Button.modeClickable = 0;
		Button.modeAccent = 0;
		Button.modeHighlight = 0;
	}
    
	static {
		Static.regClass(73);
		cinitclone();
	}
}
