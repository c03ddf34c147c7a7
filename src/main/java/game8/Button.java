package game8;

// Widget support class: a generic on-screen button rectangle
// Stores label text, position, size, current state (normal/hovered),
// an optional icon, and the action to fire when it is tapped
public final class Button {

    public String label;                 // the label text
    public String[] lines;               // multi-line label (wrapped)
    public int kind;                  // widget kind, passed to the click handler
    public int subtype = -1;          // widget subtype, passed to the click handler
    public HudPanel action;               // callback panel for action
    public boolean hovered = false;      // whether the pointer is held over the button
    public Item item;                    // associated item (optional)
    public int stacks = 0;               // shrinks the hit area and box width by 6 pixels per unit

    private int frameCount;           // animation frames to cycle
    private int frameOffset;          // first frame of the animation cycle
    public int cooldown;             // frames left of the click flash
    public SpriteSheet frames;           // optional animated icon drawn beside the label
    private SpriteSheet icon;            // optional background sprite of a placed button
    public int width;                    // pixel width of the icon
    private int height;                  // pixel height of the icon
    private int textWidth;            // cached pixel width of the label
    public int hitWidth;              // hit-test width
    private int hitHeight;            // hit-test height

    public int x = -1;                     // button origin X position
    public int y = -1;                     // button origin Y position
    public int state;                 // 1 while hovered, else 0; also selects the background frame
    public static int slotWidth;       // default box width
    public static int slotHeight;      // default box height
    public static int lineGap;         // line gap / box height of wrapped labels
    private byte stateCode = 0;       // 0=plain, 1=wrapped lines, 2=rect hit area, 3=disabled, 4=highlight
    private static byte stateDefault;       // draw label lines centered
    private static byte stateButton;     // tap test against the rect, no box drawn
    private static byte stateDisabled;       // single text line in the disabled color
    private static byte stateHighlight;      // single text line in the highlight color
    private boolean blinking = false;       // when true, cycle label on/off every 20 frames
    public boolean showMarker = false;    // draw a blinking marker beside the label
    public boolean locked = false;       // widget locked flag
    public boolean animated = false;      // widget animated flag
    private Fonts font;              // widget font (optional)
    public GameItem iconImage;           // optional game item icon (drawn instead of sprite)
    private short itemId = -1;           // optional dynamic item ID for sprite lookup (-1=none)
    private CountdownTimer textBuffer = new CountdownTimer(); // countdown shown instead of the label while it runs
    public boolean highlighted = false;  // highlighted flag (renders label in special color)
    public boolean dimmed = false;       // draws a plain outline unless hovered
    private int rectX;                  // rect bounds for the tap test (set by setRect)
    private int rectY;
    private int rectW;
    private int rectH;
    private int yOffset = 0;           // Y offset for sprite icon rendering

    static {
        Static.regClass(73);
        cinitclone();
    }

    // Construct new blank button widget with default state
    public Button(String text) {
        this.label = text;
        this.item = null;
    }

    // Construct new button widget with a widget kind
    public Button(String text, int kind) {
        this.label = text;
        // The byte cast wraps values outside -128..127, for example 200 becomes -56. The
        // four-argument constructor stores kind unchanged.
        this.kind = (byte) kind;
    }

    // Construct new button widget with a widget kind and action
    public Button(String text, int kind, HudPanel arg2) {
        this.label = text;
        this.kind = (byte) kind;
        this.action = arg2;
    }

    // Construct new button widget with widget type and state/action
    public Button(String text, int kind, int subtype, HudPanel action) {
        this.label = text;
        this.kind = kind;
        this.subtype = subtype;
        this.action = action;
    }

    // Split the label string into multiple lines with the slot width and
    // enable multi-line label rendering with the default state
    public final void wrapLabel() {
        // With the default slot width of 70 the wrap width is 66 pixels. drawText reads lines
        // whenever stateCode is stateDefault, so lines must be set before that style is drawn.
        this.lines = Fonts.defaultFont.wrapText(this.label, slotWidth - 4);
        this.stateCode = stateDefault;
    }

    // Set the widget to highlighted mode
    public final void setHighlighted() {
        this.stateCode = stateHighlight;
    }

    // Set the widget to disabled mode
    public final void setDisabled() {
        this.stateCode = stateDisabled;
    }

    // Clear the label style
    public final void resetState(byte mode) {
        // The mode argument is ignored. 0 is the plain style a new button starts with.
        this.stateCode = 0;
    }

    // Start blinking the label text (cycles on/off every 20 frames)
    public final void startBlink() {
        this.blinking = true;
    }

    // Set the font used for rendering this widget's label text
    public final void setFont(Fonts arg) {
        this.font = arg;
    }

    /**
     * While seconds stay above 0, drawText shows the formatted countdown instead of the label and
     * ticks it once per draw.
     */
    public final void setCount(int seconds) {
        this.textBuffer.setSeconds(seconds);
    }

    // Set the optional item ID for dynamic sprite lookup.
    public final void setItemId(short itemId) {
        this.itemId = itemId;
        // Fixes a 20x20 icon box. The label width is cached with the font chosen now, so a later
        // font switch leaves it unchanged.
        this.width = 20;
        this.height = 20;
        this.yOffset = 4;
        if (GameState.useAltFont) {
            this.textWidth = Fonts.systemFont.stringWidth(this.label);
        } else {
            this.textWidth = Fonts.defaultFont.stringWidth(this.label);
        }
    }

    // Set the icon image for this button.
    public final void setIcon(GameItem item) {
        this.iconImage = item;
        this.width = 20;
        this.height = 20;
        this.yOffset = 4;
        if (GameState.useAltFont) {
            this.textWidth = Fonts.systemFont.stringWidth(this.label);
        } else {
            this.textWidth = Fonts.defaultFont.stringWidth(this.label);
        }
    }

    // Set the rectangle used for the tap test.
    public final void setRect(int x, int y, int w, int h) {
        this.rectX = x;
        this.rectY = y;
        this.rectW = w;
        this.rectH = h;
        this.stateCode = stateButton;
    }

    // Set the widget button widget data with an animated sprite sheet icon
    public final void setFrames(SpriteSheet frames) {
        this.frames = frames;
        // frameCount is used as a modulus when drawing, so a sheet with 0 columns makes drawing
        // throw ArithmeticException.
        this.width = frames.frameWidth;
        this.height = frames.frameHeight;
        this.frameCount = frames.columns;
        this.frameOffset = 0;
        if (GameState.useAltFont) {
            this.textWidth = Fonts.systemFont.stringWidth(this.label);
        } else {
            this.textWidth = Fonts.defaultFont.stringWidth(this.label);
        }
    }

    public final void setFramesTimed(SpriteSheet arg, int frameCount, int frameOffset, int yOffset) {
        this.frames = arg;
        this.width = arg.frameWidth;
        this.height = arg.frameHeight;
        this.yOffset = yOffset;
        // frameCount must be above 0 for the same modulo in drawText and drawTextAt.
        this.frameCount = frameCount;
        this.frameOffset = frameOffset;
        if (GameState.useAltFont) {
            this.textWidth = Fonts.systemFont.stringWidth(this.label);
        } else {
            this.textWidth = Fonts.defaultFont.stringWidth(this.label);
        }
    }

    // Set the widget button widget data, position, icon image, and label text
    // in one call (used for item slot buttons)
    public final void setSlot(int x, int y, SpriteSheet icon, String label) {
        this.label = label;
        this.x = x;
        this.y = y;
        // Store the icon (may be null for some slots)
        this.icon = icon;
        if (this.icon != null) {
            // Hit area follows the icon's cell size, at least 28x28
            this.hitWidth = this.icon.frameWidth;
            this.hitHeight = this.icon.frameHeight;
            // For example, a 16x16 icon cell still gets a 28x28 hit area.
            if (this.hitWidth < 28) this.hitWidth = 28;
            if (this.hitHeight < 28) this.hitHeight = 28;
        } else {
            // Without an icon, use the default slot size
            this.hitWidth = slotWidth;
            this.hitHeight = slotHeight;
            // Wrapped labels get the taller lineGap height (46 by default). This only applies if
            // wrapLabel ran before setSlot.
            if (this.stateCode == stateDefault) this.hitHeight = lineGap;
        }
    }

    // Fire the button: forward kind and subtype to the action panel
    // or to the active screen.
    public final void onClick() {
        // Five painted frames of click flash. Only the paint methods count it down.
        this.cooldown = 5;
        // Buttons with an item only clear pointer state and dispatch nothing. Otherwise the first
        // non-null receiver wins: action, then overlay, then chat, then secondary, then current
        // screen.
        if (this.item != null) {
            GameState.clickConsumed = false;
            GameState.resetPointer();
            GameState.clearHover();
            float tmp = Tuning.speedScale;
            Tuning.noOpB();
        } else {
            float tmp2 = Tuning.speedScale;
            Tuning.noOpB();
            if (this.action != null) {
                this.action.onPointerPressed(this.kind, this.subtype);
                GameState.clickConsumed = false;
                GameState.resetPointer();
                GameState.clearHover();
            } else if (GameState.overlayScreen != null) {
                GameState.overlayScreen.onPointerPressed(this.kind, this.subtype);
                GameState.clickConsumed = false;
                GameState.resetPointer();
                GameState.clearHover();
            } else if (ChatScreen.active) {
                // Chat receives a drag call, and this branch and the two after it leave pointer
                // state untouched.
                ChatScreen.getInstance().onPointerDragged(this.kind, this.subtype);
            } else if (GameState.secondaryScreen != null) {
                GameState.secondaryScreen.onPointerPressed(this.kind, this.subtype);
            } else {
                GameState.currentScreen.onPointerPressed(this.kind, this.subtype);
            }
        }
    }

    // Render at the button's own position if it has been placed, otherwise at the given one
    public final void paintFixed(Painter arg, int offsetX, int offsetY) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // Animation toggle: alternates between frame 0 and 1 every 8 ticks
        // when in state 0 (unpressed). Only applied when the animating flag is set
        int animFrame = this.state;
        // With frameTick / 8 % 2, ticks 0-7 show frame 0 and ticks 8-15 show frame 1.
        if (this.animated && this.state == 0) {
            animFrame = (GameState.frameTick / 8) % 2;
        }
        // A placed button ignores the offsets passed in.
        if (isOnScreen()) {
            if (this.icon != null) {
                this.icon.drawCell(animFrame, this.x, this.y, 0, 3, arg);
            } else {
                drawBox(arg, this.x, this.y);
            }
            // The label sits 6 pixels above the box center.
            drawText(arg, this.x, this.y - 6);
        } else {
            if (this.icon != null) {
                this.icon.drawCell(animFrame, offsetX, offsetY, 0, 3, arg);
            } else {
                drawBox(arg, offsetX, offsetY);
            }
            drawText(arg, offsetX, offsetY - 6);
        }
    }

    // Render at the button's own position; a non-zero frame draws
    // a pulsing border instead of the background sprite
    public final void paintAt(Painter arg) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // Animation toggle: alternates between frame 0 and 1 every 8 ticks
        // when in state 0 (unpressed). Only applied when the animating flag is set
        int animFrame = this.state;
        if (this.animated && this.state == 0) {
            animFrame = (GameState.frameTick / 8) % 2;
        }
        // Frame 0 draws the icon sheet, so icon must be non-null whenever the frame can be 0.
        // Other frames draw a 52x20 border centered on x, y.
        if (animFrame == 0) {
            // Inactive state: draw the background sprite at the button position
            this.icon.drawCell(animFrame, this.x, this.y, 0, 3, arg);
        } else {
            // Non-zero state: draw border at pulsing color
            int boxY = this.y;
            int boxX = this.x;
            byte borderColor = 0;
            // Pulsing border cycle: period=20, threshold A=4 → color 0; B=8 → color 1; else color 2 (scaled by the speed bonus)
            int animPeriod = (int)(20.0 / (1.0 + (double)GameState.speedBonus / 100.0));
            int threshA = (int)(4.0 / (1.0 + (double)GameState.speedBonus / 100.0));
            int threshB = (int)(8.0 / (1.0 + (double)GameState.speedBonus / 100.0));
            // Pulse only while hovered or just clicked
            if (this.hovered || this.cooldown > 0) {
                // animPeriod must be at least 1 or the modulo throws. It stays 1 up to a speed
                // bonus of 1900.
                if (GameState.frameTick % animPeriod < threshA) {
                    borderColor = 0;
                } else if (GameState.frameTick % animPeriod < threshB) {
                    borderColor = 1;
                } else {
                    borderColor = 2;
                }
            }
            //Pulsing border around item slot
            HudPanel.drawPanelBorder(arg, boxX - 26, boxY - 10, 52, 20, borderColor);
        }
        drawText(arg, this.x, this.y - 6);
    }

    // Render using the icon sprite sheet at arbitrary position without animation
    public final void paintSimple(Painter arg, int offsetX, int offsetY) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // Animation toggle: alternates between frame 0 and 1 every 8 ticks
        // when in state 0 (unpressed). Only applied when the animating flag is set
        int animFrame = this.state;
        if (this.animated && this.state == 0) {
            animFrame = (GameState.frameTick / 8) % 2;
        }
        if (this.icon != null) {
            this.icon.drawCell(animFrame, offsetX, offsetY, 0, 3, arg);
        } else {
            drawBox(arg, offsetX, offsetY);
        }
        drawText(arg, offsetX, offsetY - 6);
    }

    // Render only the label text at arbitrary position
    public final void paintLabel(Painter arg, int offsetX, int offsetY) {
        drawText(arg, offsetX, offsetY);
    }

    // Draw the panel label or button label text with state-based rendering
    private void drawText(Painter arg, int labelX, int labelY) {
        // frameTick % 20 above 15 hides the label for 4 of every 20 frames.
        if (this.blinking && GameState.frameTick % 20 > 15) return;
        if (this.stateCode == stateDefault) {
            int numLines = this.lines.length;
            for (int i = 0; i < numLines; i++) {
                // With lineGap 46, three lines are placed at y-12, y+1 and y+14 using steps of
                // lineGap/7. Two lines use lineGap/5 and land at y-9 and y+9. One line sits at y.
                if (numLines == 3) {
                    HudPanel.drawTextInFont(arg, this.lines[i], labelX, labelY - (lineGap / 7) * (numLines - 1) + i * ((lineGap << 1) / 7), 2, (byte)0);
                } else {
                    HudPanel.drawTextInFont(arg, this.lines[i], labelX, labelY - (lineGap / 5) * (numLines - 1) + i * ((lineGap << 1) / 5), 2, (byte)0);
                }
            }
        } else {
            int textOffsetX = 0;
            if (this.frames != null) {
                // The icon goes left of the centered text, and the text then shifts right by half
                // the icon width plus 1.
                this.frames.drawCell(this.frameOffset + GameState.pulseTick % this.frameCount, labelX - this.textWidth / 2 - 1, labelY + this.height / 2 - 1 - this.yOffset, 0, 3, arg);
                textOffsetX = this.width / 2 + 1;
            } else if (this.iconImage != null) {
                this.iconImage.drawItemAt(arg, labelX - this.textWidth / 2 - 1, labelY + this.height / 2 - 1 - this.yOffset, 0, (byte)0x07);
                // Compute width for item rendering
                if (this.width == 20) {
                    ProgressTracker sprite = this.iconImage.resolveSprite();
                    if (sprite != null && sprite.source != null) {
                        this.width = ImageLoader2.getImageWidth(sprite.source.image);
                        if (this.width == 20) this.width = 21;
                    }
                }
                textOffsetX = this.width / 2 + 1;
            }
            // show the countdown instead of the label while it runs
            String drawString = this.label;
            if (this.textBuffer.seconds > 0) {
                drawString = CountdownTimer.formatTime(this.textBuffer.seconds);
                // The countdown advances once per draw of this label.
                this.textBuffer.tick();
            }
            // Style codes win over the alternate font, and the alternate font wins over the
            // highlighted flag.
            if (this.stateCode == stateHighlight) {
                HudPanel.drawTextInFont(arg, drawString, labelX + textOffsetX, labelY, 2, (byte)0x01);
            } else if (this.stateCode == stateDisabled) {
                HudPanel.drawTextInFont(arg, drawString, labelX + textOffsetX, labelY, 2, (byte)0x06);
            } else if (this.stateCode == stateButton) {
                HudPanel.drawTextInFont(arg, drawString, labelX + textOffsetX, labelY, 2, (byte)0x05);
            } else if (GameState.useAltFont) {
                Fonts.systemFont.drawString(arg, drawString, labelX + textOffsetX, labelY, 2);
            } else if (this.highlighted) {
                HudPanel.drawTextInFont(arg, drawString, labelX + textOffsetX, labelY, 2, (byte)0x05);
            } else {
                HudPanel.drawTextInFont(arg, drawString, labelX + textOffsetX, labelY, 2, (byte)0);
            }

        }
    }

    // Draw the label text with the icon offset by the alignment parameter
    public final void drawTextAt(Painter arg, int drawX, int drawY, int align, boolean useLabelFont) {
        if (this.label != null) {
            int iconOffset = 0;
            // Render icon: sprite frames, item, or downloaded item sprite
            if (this.frames != null) {
                // Only align 2 and 0 draw an icon. Any other value draws the label alone with no
                // offset.
                if (align == 2) {
                    this.frames.drawCell(this.frameOffset + GameState.pulseTick % this.frameCount, drawX - this.textWidth / 2 - 1, drawY + this.height / 2 - 1 - this.yOffset, 0, 3, arg);
                    iconOffset = this.width / 2 + 1;
                } else if (align == 0) {
                    this.frames.drawCell(this.frameOffset + GameState.pulseTick % this.frameCount, drawX + this.width / 2, drawY + this.height / 2 - 1 - this.yOffset, 0, 3, arg);
                    iconOffset = this.width + 6;
                }
            } else if (this.iconImage != null) {
                if (align == 2) {
                    this.iconImage.drawItemAt(arg, drawX - this.textWidth / 2 - 1, drawY + this.height / 2 - 1 - this.yOffset, 0, (byte)0x07);
                    iconOffset = this.width / 2 + 1;
                } else if (align == 0) {
                    this.iconImage.drawItemAt(arg, drawX + this.width / 2, drawY + this.height / 2 - 1 - this.yOffset, 0, (byte)0x07);
                    iconOffset = this.width + 6;
                }
            } else {
                // Look up the icon sprite by item ID
                ProgressTracker sprite;
                // The default itemId of -1, and also 0, skip the icon lookup.
                if (this.itemId > 0 && (sprite = ClanIconCache.get(this.itemId)) != null && sprite.source != null) {
                    if (align == 2) {
                        arg.drawImage(sprite.source, drawX - this.textWidth / 2 - 1, drawY + this.height / 2 - 1 - this.yOffset, 3);
                        iconOffset = this.width / 2 + 1;
                    } else if (align == 0) {
                        arg.drawImage(sprite.source, drawX + this.width / 2, drawY + this.height / 2 - 1 - this.yOffset, 3);
                        iconOffset = this.width + 6;
                    }
                }
            }
            // Render label text with the selected font
            if (GameState.useAltFont) {
                Fonts.altLabelFont.drawString(arg, this.label, drawX + iconOffset, drawY - 1, align);
            } else if (useLabelFont) {
                Fonts.titleFont.drawString(arg, this.label, drawX + iconOffset, drawY - 1, align);
            } else {
                if (this.font != null) {
                    this.font.drawString(arg, this.label, drawX + iconOffset, drawY - 1, align);
                } else {
                    Fonts.labelFont.drawString(arg, this.label, drawX + iconOffset, drawY - 1, align);
                }
                // Blinking marker beside the label
                if (this.showMarker && GameWorld.markerCount > 0 && GameState.frameTick % 10 < 8) {
                    // Visible for 8 of every 10 frames. It is placed by the label font's width
                    // even when a custom font draws the text.
                    arg.drawImage(ItemListScreen5.overlayImage, drawX + Fonts.labelFont.stringWidth(this.label) / 2 + 4, drawY, 3);
                }
            }
        }
    }

    // Render the animated icon from a given start frame at the given position
    public final void paintFixed2(Painter arg, int offsetX, int offsetY, byte frameIdx) {
        // frames must be set and frameCount above 0.
        this.frames.drawCell(this.frameOffset + frameIdx % this.frameCount, offsetX, offsetY, 0, 3, arg);
    }

    // Update hover and tap state at the button's own position
    public final void updatePointer() {
        if (GameState.touchEnabled) {
            // Rect buttons only test taps and never set hover. A tap returns before the other
            // logic runs.
            if (this.stateCode == stateButton) {
                if (GameState.isTapped(this.rectX, this.rectY, this.rectW, this.rectH)) {
                    onClick();
                    GameState.clickConsumed = false;
                    this.state = 0;
                    return;
                }
            } else {
                int hitW = this.hitWidth;
                // For example, hitWidth 70 with 2 stacks gives 58. The 5-pixel padding on each
                // side then makes a 68-pixel test box.
                if (this.stacks > 0) hitW -= this.stacks * 6;
                if (!GameState.pointerDown && !GameState.pointerDragged) {
                    // With no pointer activity, hover is kept while the pointer is idle and
                    // cleared otherwise.
                    if (!GameState.isPointerIdle()) {
                        this.hovered = false;
                        this.state = 0;
                    }
                } else if (GameState.isHovered(this.x - hitW / 2 - 5, this.y - this.hitHeight / 2 - 5, hitW + 10, this.hitHeight + 10)) {
                    this.state = 1;
                    this.hovered = true;
                } else {
                    this.state = 0;
                    this.hovered = false;
                }
                if (GameState.isTapped(this.x - hitW / 2 - 5, this.y - this.hitHeight / 2 - 5, hitW + 10, this.hitHeight + 10)) {
                    onClick();
                    GameState.clickConsumed = false;
                    this.state = 0;
                }
            }
        }
    }

    // Update hover and tap state with the hit area moved up by offsetY
    public final void updatePointerShifted(int offsetY) {
        // Same as updatePointer, except the hit box is moved up by offsetY. The rect test is not
        // shifted.
        if (GameState.touchEnabled) {
            if (this.stateCode == stateButton) {
                if (GameState.isTapped(this.rectX, this.rectY, this.rectW, this.rectH)) {
                    onClick();
                    GameState.clickConsumed = false;
                    this.state = 0;
                    return;
                }
            } else {
                int hitW = this.hitWidth;
                if (this.stacks > 0) hitW -= this.stacks * 6;
                if (!GameState.pointerDown && !GameState.pointerDragged) {
                    if (!GameState.isPointerIdle()) {
                        this.hovered = false;
                        this.state = 0;
                    }
                } else if (GameState.isHovered(this.x - hitW / 2 - 5, this.y - offsetY - this.hitHeight / 2 - 5, hitW + 10, this.hitHeight + 10)) {
                    this.state = 1;
                    this.hovered = true;
                } else {
                    this.state = 0;
                    this.hovered = false;
                }
                if (GameState.isTapped(this.x - hitW / 2 - 5, this.y - offsetY - this.hitHeight / 2 - 5, hitW + 10, this.hitHeight + 10)) {
                    onClick();
                    GameState.clickConsumed = false;
                    this.state = 0;
                }
            }
        }
    }

    public final void updateHover(int centerX, int centerY) {
        // The hit box here ignores touchEnabled and hitHeight. It is always 30 pixels tall
        // starting at centerY - 15.
        int hitW = this.hitWidth;
        if (this.stacks > 0) hitW -= this.stacks * 6;
        // Hover and tap are both tested against (centerX - hitW/2 - 5, centerY - 10 - 5, hitW + 10, 30).
        if (GameState.pointerDown && !GameState.pointerDragged) {
            if (GameState.isHovered(centerX - hitW / 2 - 5, centerY - 10 - 5, hitW + 10, 30)) {
                this.state = 1;
                this.hovered = true;
            } else {
                this.state = 0;
                this.hovered = false;
            }
        } else if (!GameState.isPointerIdle() || GameState.pointerDragged) {
            this.hovered = false;
            this.state = 0;
        }
        if (GameState.isTapped(centerX - hitW / 2 - 5, centerY - 10 - 5, hitW + 10, 30)) {
            onClick();
            GameState.clickConsumed = false;
            this.state = 0;
        }
    }

    // Check if the pointer hovers over the button's hit area and set the state
    // to hovered if so, normal otherwise.
    public final void checkHover(int dx) {
        // Unplaced buttons are skipped. This test uses 3-pixel padding, ignores stacks, and moves
        // the box left by dx.
        if (!isOnScreen()) return;
        // Only update hover if the pointer is being dragged or held
        if (GameState.pointerDown || GameState.pointerDragged) {
            // Check if the pointer falls within the button's padded hit area
            // Padding: 3px on all sides
            if (GameState.isHovered(x - hitWidth / 2 - 3 - dx, y - hitHeight / 2 - 3, hitWidth + 6, hitHeight + 6)) {
                state = 1; // hover
            } else {
                state = 0; // normal
            }
        } else {
            // Pointer not down: reset to normal state
            state = 0;
        }
    }

    // Draw the button box centered on the given point; rect-area buttons draw none.
    // Wrapped labels use lineGap as box height, others at most 24 pixels.
    private void drawBox(Painter arg, int centerX, int centerY) {
            // Rect-area buttons draw no box
            if (this.stateCode == stateButton) return;

            // Compute draw rect height and width from the stateCode value
            int drawHeight = 24;
            // By default 68 pixels wide, and each stack removes 6 (1 stack gives 62).
            int drawWidth = slotWidth - 2;
            if (this.stacks > 0) drawWidth -= 6 * this.stacks;
            if (this.stateCode == stateDefault) {
                drawHeight = lineGap;
            } else {
                // Height is the smaller of 24 and slotHeight, which is 24 with the defaults.
                if (24 > slotHeight) {
                    drawHeight = slotHeight;
                } else {
                    drawHeight = 24;
                }
            }

            // Determine border color cycle
            byte borderColor = 0;

            if (this.hovered || this.cooldown > 0) {
                // With a speed bonus of 100 the cycle halves: period 10, thresholds 2 and 4.
                int animPeriod = (int)(20.0 / (1.0 + (double)GameState.speedBonus / 100.0));
                int threshA = (int)(4.0 / (1.0 + (double)GameState.speedBonus / 100.0));
                int threshB = (int)(8.0 / (1.0 + (double)GameState.speedBonus / 100.0));
                // Pulsing border color cycle
                if (GameState.frameTick % animPeriod < threshA) {
                    borderColor = 0;
                } else if (GameState.frameTick % animPeriod < threshB) {
                    borderColor = 1;
                } else {
                    borderColor = 2;
                }
            }

            // Dimmed buttons draw a plain outline unless hovered
            if (this.dimmed && !this.hovered) {
                HudPanel.drawOutline(arg, centerX - drawWidth / 2, centerY - drawHeight / 2, drawWidth, drawHeight);
            } else {
                HudPanel.drawPanelBorder(arg, centerX - drawWidth / 2, centerY - drawHeight / 2, drawWidth, drawHeight, borderColor);
            }
    }

    // Returns true once the button has been placed at a position,
    // i.e. when its coordinates are non-negative
    public final boolean isOnScreen() {
        // Coordinates start at -1, so a button counts as placed only after x and y are both set to
        // 0 or more.
        return this.x >= 0 && this.y >= 0;
    }

    public static void cinitclone() {
        // Default box size
        slotWidth = 70;
        slotHeight = 30;
        lineGap = 46;

        // The codes must stay non-zero and distinct, because 0 is the plain style a new button and
        // resetState use.
        stateDefault = 1;
        stateButton = 2;
        stateDisabled = 3;
        stateHighlight = 4;
    }

    public static void clears() {
        slotWidth = 0;
        slotHeight = 0;
        lineGap = 0;

        // After this, every style code equals 0, the same as a new button's stateCode. The style
        // checks then cannot tell styles apart until cinitclone runs again.
        stateDefault = 0;
        stateButton = 0;
        stateDisabled = 0;
        stateHighlight = 0;
    }
}
