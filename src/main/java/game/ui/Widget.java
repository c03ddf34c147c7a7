/*
 * A clickable labelled UI element: text, an optional icon, portrait or item image, and either a
 * drawn box or an anchor sprite. Setup is construction with a label and target coordinates, then
 * load() to wrap text and set the default style, image setters, and place() for position and size.
 * Each frame an updateHover variant turns pointer state into state and hovered and calls
 * activate() on a click, which passes targetX and targetY to the first available handler. A draw
 * variant then renders and counts down cooldown. Sizes and style codes are statics set by
 * cinitclone().
 */
package game.ui;

public final class Widget {
    public String label;
    public String[] lines;
    public Menu overlay;
    public UiFrames hotspot;
    public int targetX;
    /**
     * Stays -1 unless the four-argument constructor sets it; sent with targetX to whichever
     * handler activate() picks.
     */
    public int targetY = -1;
    public boolean hovered = false;
    /**
     * Each stacked count narrows both the drawn box and the hit area by 6 pixels.
     */
    public int stackCount = 0;
    private int frameCount;
    private int frameOffset;
    /**
     * Set to 5 by activate() and decremented once per draw call; while positive the box plays its
     * pressed animation.
     */
    public int cooldown;
    public Sprite icon;
    private Sprite anchor;
    public int iconWidth;
    private int iconHeight;
    private int textWidth;
    public int width;
    private int height;
    /**
     * x and y stay -1 until place(); isPlaced() treats any negative coordinate as unplaced, and
     * draw() then uses the caller's position.
     */
    public int x = -1;
    public int y = -1;
    public int state;
    public static int maxWidth;
    public static int minWidth;
    public static int slotHeight;
    /**
     * 0 until load() or a style setter runs, matching none of the codes cinitclone() assigns.
     */
    private byte style = 0;
    private static byte styleDefault;
    private static byte styleZone;
    private static byte styleHighlight;
    private static byte styleAlert;
    private boolean blinking = false;
    public boolean showDistance = false;
    public boolean selectable = false;
    public boolean autoFace = false;
    private Fonts renderer;
    public ItemCard portrait;
    private short itemId = -1;
    /**
     * While it holds a positive seconds count, drawLabel shows the formatted time instead of the
     * label.
     */
    private CountdownTimer textBuffer = new CountdownTimer();
    public boolean flagged = false;
    public boolean dimmed = false;
    private int zoneX;
    private int zoneY;
    private int zoneWidth;
    private int zoneHeight;
    private int yOffset = 0;

    static {
        Static.regClass(73);
        cinitclone();
    }

    public Widget(String text) {
        label = text;
        overlay = null;
    }

    public Widget(String text, int value) {
        label = text;
        // The cast keeps only the low byte, so 200 is stored as -56; the four-argument constructor
        // keeps full ints.
        targetX = (byte)value;
    }

    public Widget(String text, int value, UiFrames ui) {
        label = text;
        targetX = (byte)value;
        hotspot = ui;
    }

    public Widget(String text, int tx, int ty, UiFrames ui) {
        label = text;
        targetX = tx;
        targetY = ty;
        hotspot = ui;
    }

    public final void load() {
        // Wraps to maxWidth - 4, 66 pixels by default; drawLabel reads lines only in default
        // style, so load() must run before such a widget is drawn.
        lines = Fonts.menuFont.wrap(label, maxWidth - 4);
        style = styleDefault;
    }

    public final void setAlertStyle() {
        style = styleAlert;
    }

    public final void setHighlightStyle() {
        style = styleHighlight;
    }

    /**
     * The argument is ignored; style returns to 0, which takes drawLabel's single-line path.
     */
    public final void clearStyle(byte mode) {
        style = 0;
    }

    public final void startBlinking() {
        blinking = true;
    }

    public final void setRenderer(Fonts fonts) {
        renderer = fonts;
    }

    public final void appendNumber(int seconds) {
        textBuffer.setSeconds(seconds);
    }

    public final void setItem(short id) {
        // Item and portrait images are taken as 20x20 and raised 4 pixels; textWidth is measured
        // in the font drawLabel uses so the image can sit just left of the centred text.
        itemId = id;
        iconWidth = 20;
        iconHeight = 20;
        yOffset = 4;
        if (GameState.largeFont) {
            textWidth = Fonts.menuFontLarge.stringWidth(label);
        } else {
            textWidth = Fonts.menuFont.stringWidth(label);
        }
    }

    public final void setPortrait(ItemCard item) {
        portrait = item;
        iconWidth = 20;
        iconHeight = 20;
        yOffset = 4;
        if (GameState.largeFont) {
            textWidth = Fonts.menuFontLarge.stringWidth(label);
        } else {
            textWidth = Fonts.menuFont.stringWidth(label);
        }
    }

    public final void setZone(int zx, int zy, int zw, int zh) {
        zoneX = zx;
        zoneY = zy;
        zoneWidth = zw;
        zoneHeight = zh;
        style = styleZone;
    }

    public final void setAnchor(Sprite sprite) {
        icon = sprite;
        iconWidth = icon.width;
        iconHeight = icon.height;
        frameCount = icon.frameCount;
        // Animates the sprite's full frame set from frame 0, whereas setAnchorFrames limits it to
        // frames offset through offset + frames - 1.
        frameOffset = 0;
        if (GameState.largeFont) {
            textWidth = Fonts.menuFontLarge.stringWidth(label);
        } else {
            textWidth = Fonts.menuFont.stringWidth(label);
        }
    }

    public final void setAnchorFrames(Sprite sprite, int frames, int offset, int yOff) {
        icon = sprite;
        iconWidth = icon.width;
        iconHeight = icon.height;
        yOffset = yOff;
        frameCount = frames;
        frameOffset = offset;
        if (GameState.largeFont) {
            textWidth = Fonts.menuFontLarge.stringWidth(label);
        } else {
            textWidth = Fonts.menuFont.stringWidth(label);
        }
    }

    public final void place(int px, int py, Sprite anchorSprite, String text) {
        label = text;
        x = px;
        y = py;
        anchor = anchorSprite;
        // An anchor sprite sets the size, at least 28 in each dimension; without one the widget is
        // 70x30, or 46 high in default style, so load() must precede place() for the taller slot.
        if (anchor != null) {
            width = anchor.width;
            height = anchor.height;
            if (width < 28) {
                width = 28;
            }

            if (height < 28) {
                height = 28;
            }
        } else {
            width = maxWidth;
            height = minWidth;
            if (style == styleDefault) {
                height = slotHeight;
            }
        }
    }

    public final void activate() {
        cooldown = 5;
        // With an overlay the press only closes the menu; otherwise it goes to the first of
        // hotspot, popup screen, open chat, dialog screen or current screen, and only the hotspot
        // and popup paths also close the menu.
        if (overlay != null) {
            GameState.menuVisible = false;
            GameState.closeMenu();
            GameState.clearInput();
            float fadeRate = GameSettings.fadeRate;
            GameSettings.playClick();
        } else {
            float fadeRate = GameSettings.fadeRate;
            GameSettings.playClick();
            if (hotspot != null) {
                hotspot.onPress(targetX, targetY);
                GameState.menuVisible = false;
                GameState.closeMenu();
                GameState.clearInput();
            } else if (GameState.popupScreen != null) {
                GameState.popupScreen.handleAction(targetX, targetY);
                GameState.menuVisible = false;
                GameState.closeMenu();
                GameState.clearInput();
            } else if (ChatScreen.chatOpen) {
                ChatScreen.getInstance().onDrag(targetX, targetY);
            } else if (GameState.dialogScreen != null) {
                GameState.dialogScreen.handleAction(targetX, targetY);
            } else {
                GameState.currentScreen.handleAction(targetX, targetY);
            }
        }
    }

    public final void draw(DrawContext dc, int px, int py) {
        if (cooldown > 0) {
            --cooldown;
        }

        int frame = state;
        // With autoFace and an idle state the frame alternates every 8 ticks: ticks 0-7 give 0,
        // ticks 8-15 give 1.
        if (autoFace && state == 0) {
            frame = GameState.tick / 8 % 2;
        }

        // A placed widget ignores px and py and draws at its own x and y; the label always sits 6
        // pixels above the centre.
        if (isPlaced()) {
            if (anchor != null) {
                anchor.drawFrame(frame, x, y, 0, 3, dc);
            } else {
                drawBox(dc, x, y);
            }

            drawLabel(dc, x, y - 6);
        } else {
            if (anchor != null) {
                anchor.drawFrame(frame, px, py, 0, 3, dc);
            } else {
                drawBox(dc, px, py);
            }

            drawLabel(dc, px, py - 6);
        }
    }

    public final void drawWithState(DrawContext dc) {
        if (cooldown > 0) {
            --cooldown;
        }

        int frame = state;
        if (autoFace && state == 0) {
            frame = GameState.tick / 8 % 2;
        }

        // Frame 0 needs an anchor sprite; any other state draws a 52x20 box centred on x and y
        // instead.
        if (frame == 0) {
            anchor.drawFrame(frame, x, y, 0, 3, dc);
        } else {
            int yy = y;
            int xx = x;
            byte frameIdx = 0;
            // The cycle shortens as speedPercent grows: at 0 the period is 20 ticks with frame 0
            // for ticks 0-3, 1 for 4-7 and 2 for 8-19; at 100 the bounds halve to 10, 2 and 4.
            int period = (int)(20.0D / (1.0D + (double)GameState.speedPercent / 100.0D));
            int lowEnd = (int)(4.0D / (1.0D + (double)GameState.speedPercent / 100.0D));
            int midEnd = (int)(8.0D / (1.0D + (double)GameState.speedPercent / 100.0D));
            if (hovered || cooldown > 0) {
                if (GameState.tick % period < lowEnd) {
                    frameIdx = 0;
                } else if (GameState.tick % period < midEnd) {
                    frameIdx = 1;
                } else {
                    frameIdx = 2;
                }
            }

            UiFrames.drawBox(dc, xx - 26, yy - 10, 52, 20, frameIdx);
        }

        drawLabel(dc, x, y - 6);
    }

    public final void drawAt(DrawContext dc, int px, int py) {
        if (cooldown > 0) {
            --cooldown;
        }

        int frame = state;
        if (autoFace && state == 0) {
            frame = GameState.tick / 8 % 2;
        }

        if (anchor != null) {
            anchor.drawFrame(frame, px, py, 0, 3, dc);
        } else {
            drawBox(dc, px, py);
        }

        drawLabel(dc, px, py - 6);
    }

    public final void drawPlain(DrawContext dc, int px, int py) {
        drawLabel(dc, px, py);
    }

    private void drawLabel(DrawContext dc, int px, int py) {
        // Blinking hides the label on ticks 16-19 of every 20.
        if (!blinking || GameState.tick % 20 <= 15) {
            if (style == styleDefault) {
                // Lines are centred around py. With slotHeight 46, three lines use 13-pixel
                // spacing (py-12, py+1, py+14), and other counts use 18-pixel spacing offset 9 per
                // extra line, so two lines land at py-9 and py+9.
                int lineCount = lines.length;
                for (int line = 0; line < lineCount; ++line) {
                    if (lineCount == 3) {
                        UiFrames.drawShadowTextStyled(dc, lines[line], px, py - slotHeight / 7 * (lineCount - 1) + line * ((slotHeight << 1) / 7), 2, (byte)0);
                    } else {
                        UiFrames.drawShadowTextStyled(dc, lines[line], px, py - slotHeight / 5 * (lineCount - 1) + line * ((slotHeight << 1) / 5), 2, (byte)0);
                    }
                }
            } else {
                int shift = 0;
                // The image is centred on the text's unshifted left edge and the text moves right
                // by half the image width plus 1, leaving a 2-pixel gap.
                if (icon != null) {
                    icon.drawFrame(frameOffset + GameState.animTick % frameCount, px - textWidth / 2 - 1, py + iconHeight / 2 - 1 - yOffset, 0, 3, dc);
                    shift = iconWidth / 2 + 1;
                } else if (portrait != null) {
                    portrait.drawCardDefault(dc, px - textWidth / 2 - 1, py + iconHeight / 2 - 1 - yOffset, 0, (byte) 7);
                    // The first draw after the picture is available replaces the assumed width 20
                    // with the real one; a real width of exactly 20 becomes 21 so the lookup does
                    // not repeat every frame.
                    if (iconWidth == 20 && portrait.findPicture() != null && portrait.findPicture().sprite != null) {
                        iconWidth = SpriteImage.widthOf(portrait.findPicture().sprite.image);
                        if (iconWidth == 20) {
                            iconWidth = 21;
                        }
                    }
                    shift = iconWidth / 2 + 1;
                }

                String text = label;
                if (textBuffer.seconds > 0) {
                    text = CountdownTimer.formatTime(textBuffer.seconds);
                    textBuffer.tick();
                }

                // Style codes win over the large font; flagged only matters for unstyled text in
                // the normal font.
                if (style == styleAlert) {
                    UiFrames.drawShadowTextStyled(dc, text, px + shift, py, 2, (byte)1);
                } else if (style == styleHighlight) {
                    UiFrames.drawShadowTextStyled(dc, text, px + shift, py, 2, (byte)6);
                } else if (style == styleZone) {
                    UiFrames.drawShadowTextStyled(dc, text, px + shift, py, 2, (byte)5);
                } else if (GameState.largeFont) {
                    Fonts.menuFontLarge.drawString(dc, text, px + shift, py, 2);
                } else if (flagged) {
                    UiFrames.drawShadowTextStyled(dc, text, px + shift, py, 2, (byte)5);
                } else {
                    UiFrames.drawShadowTextStyled(dc, text, px + shift, py, 2, (byte)0);
                }
            }
        }
    }

    /**
     * Mode picks image placement: 2 puts the image left of centred text as drawLabel does, 0 puts
     * it at px with the text starting iconWidth + 6 to its right, and any other mode draws no
     * image and no shift.
     */
    public final void drawText(DrawContext dc, int px, int py, int mode, boolean altFont) {
        if (label != null) {
            int textShift = 0;
            if (icon != null) {
                if (mode == 2) {
                    icon.drawFrame(frameOffset + GameState.animTick % frameCount, px - textWidth / 2 - 1, py + iconHeight / 2 - 1 - yOffset, 0, 3, dc);
                    textShift = iconWidth / 2 + 1;
                } else if (mode == 0) {
                    icon.drawFrame(frameOffset + GameState.animTick % frameCount, px + iconWidth / 2, py + iconHeight / 2 - 1 - yOffset, 0, 3, dc);
                    textShift = iconWidth + 6;
                }
            } else if (portrait != null) {
                if (mode == 2) {
                    portrait.drawCardDefault(dc, px - textWidth / 2 - 1, py + iconHeight / 2 - 1 - yOffset, 0, (byte) 7);
                    textShift = iconWidth / 2 + 1;
                } else if (mode == 0) {
                    portrait.drawCardDefault(dc, px + iconWidth / 2, py + iconHeight / 2 - 1 - yOffset, 0, (byte) 7);
                    textShift = iconWidth + 6;
                }
            } else if (itemId > 0) {
                FrameCursor cursor;
                if ((cursor = Catalog.find(itemId)) != null && cursor.sheet != null) {
                    if (mode == 2) {
                        dc.drawImage(cursor.sheet, px - textWidth / 2 - 1, py + iconHeight / 2 - 1 - yOffset, 3);
                        textShift = iconWidth / 2 + 1;
                    } else if (mode == 0) {
                        dc.drawImage(cursor.sheet, px + iconWidth / 2, py + iconHeight / 2 - 1 - yOffset, 3);
                        textShift = iconWidth + 6;
                    }
                }
            }

            // Font priority: large font, then the alternate font, then the widget's own renderer,
            // then the default label font.
            if (GameState.largeFont) {
                Fonts.labelFontLarge.drawString(dc, label, px + textShift, py - 1, mode);
            } else if (altFont) {
                Fonts.labelFontAlt.drawString(dc, label, px + textShift, py - 1, mode);
            } else {
                if (renderer != null) {
                    renderer.drawString(dc, label, px + textShift, py - 1, mode);
                } else {
                    Fonts.labelFont.drawString(dc, label, px + textShift, py - 1, mode);
                }

                // The marker flashes, shown on 8 of every 10 ticks, right of the label as measured
                // in labelFont, and only on the normal-font path.
                if (showDistance && WorldScene.trainingCount > 0 && GameState.tick % 10 < 8) {
                    int labelWidth = Fonts.labelFont.stringWidth(label);
                    dc.drawImage(ItemMenu.selectedMarker, px + labelWidth / 2 + 4, py, 3);
                }
            }
        }

    }

    public final void drawFrame(DrawContext dc, int px, int py, byte frame) {
        // With offset 4 and 3 frames, frame 5 wraps to 2 and draws sprite frame 6.
        icon.drawFrame(frameOffset + frame % frameCount, px, py, 0, 3, dc);
    }

    /**
     * Runs only with touch input. Zone widgets activate on a click inside their zone rectangle and
     * skip hover tracking.
     */
    public final void updateHover() {
        if (GameState.touchEnabled) {
            if (style == styleZone) {
                if (GameState.isClickIn(zoneX, zoneY, zoneWidth, zoneHeight)) {
                    activate();
                    GameState.menuVisible = false;
                    state = 0;
                    return;
                }
            } else {
                // The hit box is the widget size less 6 per stacked count, padded 5 on every side:
                // width 70, height 30 and stackCount 2 give a 68x40 box starting at x-34, y-20.
                int hitWidth = width;
                if (stackCount > 0) {
                    hitWidth -= stackCount * 6;
                }

                // When the pointer is neither down nor dragged, hover is cleared only once
                // isPointerActive() reports false.
                if (!GameState.pointerDown && !GameState.pointerDragged) {
                    if (!GameState.isPointerActive()) {
                        hovered = false;
                        state = 0;
                    }
                } else if (GameState.isPointerIn(x - hitWidth / 2 - 5, y - height / 2 - 5, hitWidth + 10, height + 10)) {
                    state = 1;
                    hovered = true;
                } else {
                    state = 0;
                    hovered = false;
                }

                if (GameState.isClickIn(x - hitWidth / 2 - 5, y - height / 2 - 5, hitWidth + 10, height + 10)) {
                    activate();
                    GameState.menuVisible = false;
                    state = 0;
                }
            }

        }
    }

    /**
     * Same as updateHover, with the hit box moved offset pixels up from y.
     */
    public final void updateHoverOffset(int offset) {
        if (GameState.touchEnabled) {
            if (style == styleZone) {
                if (GameState.isClickIn(zoneX, zoneY, zoneWidth, zoneHeight)) {
                    activate();
                    GameState.menuVisible = false;
                    state = 0;
                    return;
                }
            } else {
                int hitWidth = width;
                if (stackCount > 0) {
                    hitWidth -= stackCount * 6;
                }

                if (!GameState.pointerDown && !GameState.pointerDragged) {
                    if (!GameState.isPointerActive()) {
                        hovered = false;
                        state = 0;
                    }
                } else if (GameState.isPointerIn(x - hitWidth / 2 - 5, y - offset - height / 2 - 5, hitWidth + 10, height + 10)) {
                    state = 1;
                    hovered = true;
                } else {
                    state = 0;
                    hovered = false;
                }

                if (GameState.isClickIn(x - hitWidth / 2 - 5, y - offset - height / 2 - 5, hitWidth + 10, height + 10)) {
                    activate();
                    GameState.menuVisible = false;
                    state = 0;
                }
            }

        }
    }

    /**
     * Not gated on touchEnabled; uses a fixed box 30 high centred on py. Hover holds only while
     * the pointer is down without dragging, and any drag clears it.
     */
    public final void updateHoverAt(int px, int py) {
        int hitWidth = width;
        if (stackCount > 0) {
            hitWidth -= stackCount * 6;
        }

        if (GameState.pointerDown && !GameState.pointerDragged) {
            if (GameState.isPointerIn(px - hitWidth / 2 - 5, py - 10 - 5, hitWidth + 10, 30)) {
                state = 1;
                hovered = true;
            } else {
                state = 0;
                hovered = false;
            }
        } else if (!GameState.isPointerActive() || GameState.pointerDragged) {
            hovered = false;
            state = 0;
        }

        if (GameState.isClickIn(px - hitWidth / 2 - 5, py - 10 - 5, hitWidth + 10, 30)) {
            activate();
            GameState.menuVisible = false;
            state = 0;
        }
    }

    /**
     * Checks placed widgets only, with a box padded 3 and moved left by shift; sets state but
     * leaves hovered untouched.
     */
    public final void checkHover(int shift) {
        if (isPlaced()) {
            if (GameState.pointerDown || GameState.pointerDragged) {
                if (GameState.isPointerIn(x - width / 2 - 3 - shift, y - height / 2 - 3, width + 6, height + 6)) {
                    state = 1;
                    return;
                }

                state = 0;
                return;
            }

            state = 0;
        }

    }

    private void drawBox(DrawContext dc, int px, int py) {
        // Zone widgets draw no box; their hit area is the separate zone rectangle.
        if (style != styleZone) {
            int boxH = 24;
            // The box is 68 wide less 6 per stacked count, 46 high in default style and otherwise
            // 24, capped at minWidth.
            int boxW = maxWidth - 2;

            if (stackCount > 0) {
                boxW -= 6 * stackCount;
            }

            if (style == styleDefault) {
                boxH = slotHeight;
            } else if (boxH > minWidth) {
                boxH = minWidth;
            }

            byte frame = 0;

            if (hovered || cooldown > 0) {
                int period = (int)(20.0D / (1.0D + (double)GameState.speedPercent / 100.0D));
                int lowEnd = (int)(4.0D / (1.0D + (double)GameState.speedPercent / 100.0D));
                int midEnd = (int)(8.0D / (1.0D + (double)GameState.speedPercent / 100.0D));
                if (GameState.tick % period < lowEnd) {
                    frame = 0;
                } else if (GameState.tick % period < midEnd) {
                    frame = 1;
                } else {
                    frame = 2;
                }
            }

            // Dimmed widgets show only an outline until hovered.
            if (!dimmed || hovered) {
                UiFrames.drawBox(dc, px - boxW / 2, py - boxH / 2, boxW, boxH, frame);
            } else {
                UiFrames.drawBorder(dc, px - boxW / 2, py - boxH / 2, boxW, boxH);
            }

        }
    }

    public final boolean isPlaced() {
        return x >= 0 && y >= 0;
    }

    /**
     * Run by the static initializer; clears() zeroes the same statics and this restores them.
     */
    public static void cinitclone() {
        maxWidth = 70;
        minWidth = 30;
        slotHeight = 46;
        styleDefault = 1;
        styleZone = 2;
        styleHighlight = 3;
        styleAlert = 4;
    }

    public static void clears() {
        maxWidth = 0;
        minWidth = 0;
        slotHeight = 0;
        styleDefault = 0;
        styleZone = 0;
        styleHighlight = 0;
        styleAlert = 0;
    }
}
