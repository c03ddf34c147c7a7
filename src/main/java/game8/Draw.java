/*
 * Draws the game's interface: soft-key buttons along the bottom edge, tiled frames and panels,
 * scroll-style borders, outlined and shadowed text, and numbers formatted for display. The artwork
 * is held in static images, image arrays and sprite sheets. Some arrays are loaded from
 * "/interface/..." the first time a drawing method needs them. Many frame methods fall back to
 * flat coloured rectangles when GameState.simpleGraphics is set or their frame array is null. The
 * colour and size tables come from cinitclone, which the static initializer runs; clears drops
 * every image and table, so cinitclone must run again before any table-based method is used. The
 * six Actor3 buttons are per instance: drawHud paints them over GameState's overlays, and
 * handleKeys, handleSoftKeys and handlePointerInput pass key and touch input to their onClick or
 * updateInput.
 */
package game8;

public class Draw {

    /**
     * Left, right and center are painted by drawSoftKeys and driven by handleKeys and
     * handlePointerInput; up, down and fire are reached only through handleSoftKeys and are never
     * painted by this class.
     */
    public Actor3 leftButton;
    public Actor3 rightButton;
    public Actor3 centerButton;
    public Actor3 upButton;
    public Actor3 downButton;
    public Actor3 fireButton;
    /**
     * cinitclone sets these to 130 and 154; drawSideBar and the simple-mode side panel draw a
     * fixed 154-pixel height equal to cardHeight, but they do not read this field.
     */
    public static int cardWidth;
    public static int cardHeight;
    public static Image2 titleImage;
    public static Image2 logoImage;
    public static Image2 splashImage;
    public static Image2 menuImage;
    public static Image2 panelImage;
    public static Image2 shadowImage;
    public static Image2 barImage;
    public static Image2 slotImage;
    public static Image2 plateImage;
    public static Image2 frameImage;
    public static Image2 arrowImage;
    public static Image2 thumbImage;
    public static Image2 trackImage;
    public static Image2 knobImage;
    public static Image2 tickImage;
    public static Image2 crossImage;
    public static Image2 starImage;
    public static Image2 heartImage;
    public static Image2 coinImage;
    public static Image2 gemImage;
    public static Image2 keyImage;
    public static Image2 lockImage;
    public static Image2 bellImage;
    public static Image2 signImage;
    public static Image2 cardBackImage;
    public static Image2 ribbonImage;
    public static Image2 wingImage;
    public static Image2 hatImage;
    public static Image2 cloudImage;
    public static Image2 hillImage;
    public static Image2 rockImage;
    public static Image2 treeImage;
    public static Image2 riverImage;
    public static Image2 bridgeImage;
    public static Image2 roadImage;
    public static Image2 fenceImage;
    public static Image2 gateImage;
    public static Image2 towerImage;
    public static Image2 castleImage;
    public static Image2 campImage;
    public static Image2 tentImage;
    public static Image2 boatImage;
    public static Image2 carImage;
    public static Image2 sideIcon;
    public static Image2 pinImage;
    public static Image2 nodeImage;
    public static Image2 linkImage;
    public static Image2 glowImage;
    public static Image2 haloImage;
    /**
     * drawScrollbar reads entries 0 to 7 of this array for every colorIndex other than
     * activeTheme; nothing in this class fills it.
     */
    public static Image2[] buttonFrames;
    public static Image2[] tabFrames;
    /**
     * drawFrame and drawScrollPanel index entries 0 to 25; when the array is null, both draw flat
     * panels through drawPanelWithTitle instead.
     */
    public static Image2[] dialogFrames;
    /**
     * When null, drawVerticalScrollbar delegates to drawScrollbar; otherwise entries 1, 2, 4, 6
     * and 7 are drawn.
     */
    public static Image2[] scrollFrames;
    /**
     * Entries 0 to 7 are the 15-pixel corners and the 38- and 40-pixel edge tiles used by
     * drawSideBar and drawTabbedPanel; entries 12 to 17 are the decorations of the tabbed panel.
     */
    public static Image2[] panelFrames;
    /**
     * Filled on first use by drawBackground with nine tiles, "/interface/bgb0.png" to "bgb8.png".
     */
    public static Image2[] popupFrames;
    /**
     * Filled on first use by drawSecondaryBackground with nine 46-pixel tiles, "bgc0" to "bgc8".
     */
    private static Image2[] bgcTiles;
    public static Image2[] paddingFrames;
    public static Image2[] borderFrames;
    public static Image2[] shadowFrames;
    /**
     * Filled by loadPaperTextures with eight tiles; drawScrollbar uses them for the activeTheme
     * colour and loads them itself when they are still null.
     */
    private static Image2[] paperTiles;
    /**
     * Loaded together with paperTiles, eight entries from "/interface/law0" to "law7".
     */
    public static Image2[] lawTiles;
    public static Image2[] seatFrames;
    public static SpriteSheet buttonSprites;
    public static SpriteSheet cursorSprites;
    public static SpriteSheet iconSprites;
    public static SpriteSheet tabSprites;
    /**
     * Holds four cells per row of tabColorPairs, so row r uses cells 4r to 4r+3 for the top-left,
     * bottom-left, top-right and bottom-right corners.
     */
    public static SpriteSheet cornerSprites;
    /**
     * drawCardFrame uses cells 0 to 3 for frame style 1 and cells 4 to 7 for style 3, in the same
     * corner order as cornerSprites.
     */
    public static SpriteSheet badgeSprites;
    public static SpriteSheet menuSprites;
    public static SpriteSheet listSprites;
    public static SpriteSheet slotSprites;
    public static SpriteSheet coinSprites;
    public static SpriteSheet unitSprites;
    public static SpriteSheet heroSprites;
    public static SpriteSheet enemySprites;
    public static SpriteSheet mapSprites;
    public static SpriteSheet itemSprites;
    public static SpriteSheet skillSprites;
    public static SpriteSheet statusSprites;
    public static SpriteSheet effectSprites;
    public static SpriteSheet timerSprites;
    public static SpriteSheet scoreSprites;
    public static SpriteSheet rankSprites;
    public static SpriteSheet medalSprites;
    public static SpriteSheet bannerSprites;
    public static SpriteSheet ribbonSprites;
    public static SpriteSheet shopSprites;
    public static SpriteSheet giftSprites;
    public static SpriteSheet chestSprites;
    public static SpriteSheet keySprites;
    public static SpriteSheet doorSprites;
    public static SpriteSheet wallSprites;
    public static SpriteSheet dialogSprites;
    public static SpriteSheet emoteSprites;
    public static SpriteSheet tooltipSprites;
    public static SpriteSheet bubbleSprites;
    public static SpriteSheet flagSprites;
    public static SpriteSheet gemSprites;
    public static SpriteSheet potionSprites;
    public static SpriteSheet scrollSprites;
    public static SpriteSheet toolSprites;
    public static SpriteSheet weaponSprites;
    public static SpriteSheet armorSprites;
    public static SpriteSheet shieldSprites;
    public static SpriteSheet bootSprites;
    public static SpriteSheet ringSprites;
    public static SpriteSheet amuletSprites;
    public static SpriteSheet helmSprites;
    public static SpriteSheet gloveSprites;
    public static SpriteSheet beltSprites;
    public static SpriteSheet capeSprites;
    public static SpriteSheet ropeSprites;
    public static SpriteSheet boatSprites;
    public static SpriteSheet carSprites;
    public static SpriteSheet kiteSprites;
    public static SpriteSheet tentSprites;
    public static Image2[] tileSetA;
    public static Image2[] tileSetB;
    public static Image2[] tileSetC;
    public static Image2[] tileSetD;
    public static Image2[] tileSetE;
    public static Image2[] tileSetF;
    public static Image2[] tileSetG;
    public static Image2[] tileSetH;
    public static Image2 crestImage;
    public static Image2 mapImage;
    public static Image2 signalImage;
    public static Image2 pinsImage;
    /**
     * drawCornerBox cuts a 10x10 region from this image and draws it at each of the four corners
     * with a different transform.
     */
    public static Image2 cornerImage;
    /**
     * There are seven rows; column 0 is the body fill of drawCardFrame and column 1 its edge
     * lines. Indices past the end are clamped to the last row.
     */
    public static int[][] tabColorPairs;
    /**
     * There are three rows of five colours used by drawPanelBorder: 0 is the top and left edge, 1
     * the bottom and right edge, 2 the upper half, 3 the lower half and 4 the outer rim.
     * drawOutline always uses row 2, column 1.
     */
    public static int[][] frameColorSets;
    /**
     * These are the body colours of drawPlainPanel, selected by its colorIndex or by the theme or
     * m argument passed through drawPanelWithTitle; valid indices are 0 to 5.
     */
    private static int[] frameColors;
    public static int[] shadeColors;
    /**
     * drawScrollbar compares its colorIndex with this value to pick the paper tiles over
     * buttonFrames; cinitclone sets it to 1 and clears sets it to 0.
     */
    public static byte activeTheme;
    /**
     * The font indices that drawOutlinedText steps through for its main text, one step every 7
     * ticks.
     */
    private static int[] colorOrder;

    static {
        // The tables are filled as soon as the class initializes, so the static drawing methods
        // can read them without a prior setup call.
        Static.regClass(105);
        cinitclone();
    }

    public Draw() {
    }

    /**
     * The soft keys are skipped while a dialog, a popup or the text box is showing; the overlays
     * are painted first, so the keys land on top of them.
     */
    public void drawHud(Painter g) {
        GameState.paintOverlays(g);

        if (GameState.activeDialog == null && GameState.activePopup == null && !GameState.textBox.visible) {
            drawSoftKeys(g);
        }
    }

    /**
     * Has the same body as drawHud.
     */
    public void drawHudAlt(Painter g) {
        GameState.paintOverlays(g);

        if (GameState.activeDialog == null && GameState.activePopup == null && !GameState.textBox.visible) {
            drawSoftKeys(g);
        }
    }

    /**
     * All three keys share one row, slotHeight/2 - 2 pixels above the bottom edge. placeSoftKey
     * uses the same coordinates when softKeyInset is off.
     */
    public final void drawSoftKeys(Painter g) {
        if (leftButton != null) {
            if (leftButton.x > 0 && leftButton.y > 0) {
                leftButton.paintAt(g, leftButton.x, leftButton.y);
            } else {
                // A left button with a positive x and y keeps its own spot; a zero or negative
                // coordinate in either axis sends it to the default bottom-left spot.
                leftButton.paintAt(g, GameState.softKeyWidth - 3, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2);
            }
        }
        if (rightButton != null) {
            // The right and center buttons always use fixed spots and ignore their own x and y.
            rightButton.paintAt(g, GameCanvas.screenWidth - GameState.softKeyWidth + 3, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2);
        }
        if (centerButton != null) {
            centerButton.paintAt(g, GameCanvas.centerX, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2);
        }
    }

    public void onActivate() {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    /**
     * The checks run in priority order, key 5 then 12 then 13, and at most one button fires per
     * call. If key 5 is held but centerButton is null, keys 12 and 13 are not looked at in that
     * call.
     */
    public void handleKeys() {
        if (GameState.keyHeld[5]) {
            if (centerButton != null) {
                // The key is cleared and released before onClick runs, so the press is consumed
                // and the handler starts with key 5 no longer held.
                GameState.clearKey(5);
                GameState.releaseKey(5);
                centerButton.onClick();
            }
        } else if (GameState.keyHeld[12]) {
            if (leftButton != null) {
                GameState.clearKey(12);
                GameState.releaseKey(12);
                leftButton.onClick();
            }
        } else if (GameState.keyHeld[13] && (rightButton != null)) {
            GameState.clearKey(13);
            GameState.releaseKey(13);
            rightButton.onClick();
        }
    }

    /**
     * This works like handleKeys but checks isKeyPressed and drives fire, down and up. Only one
     * branch runs per call.
     */
    public final void handleSoftKeys() {
        if (GameState.isKeyPressed(5)) {
            if (fireButton != null) {
                GameState.clearKey(5);
                GameState.releaseKey(5);
                fireButton.onClick();
            }
        } else if (GameState.isKeyPressed(40) || (GameState.touchScreen && (GameState.isKeyPressed(12)))) {
            if (downButton != null) {
                GameState.clearKey(40);
                GameState.releaseKey(40);
                downButton.onClick();
            }
        } else if (GameState.isKeyPressed(41) || (GameState.touchScreen && (GameState.isKeyPressed(13)))) {
            if (upButton != null) {
                GameState.clearKey(41);
                GameState.releaseKey(41);
                upButton.onClick();
            }
        }
    }

    /**
     * Unlike handleKeys, all three buttons are checked in the same call. A button that reports
     * isOnScreen handles the pointer itself through updateInput; otherwise a tap in a fixed strip
     * along the bottom edge counts as a click.
     */
    public void handlePointerInput() {
        if (GameState.touchScreen) {
            if (leftButton != null) {
                if (leftButton.isOnScreen()) {
                    leftButton.updateInput();
                } else if (GameState.isPointerIn(0, GameCanvas.screenHeight - GameState.lineHeight - 5, GameState.softKeyWidth << 1, GameState.lineHeight + 10)) {
                    leftButton.onClick();
                }
            }
            if (rightButton != null) {
                if (rightButton.isOnScreen()) {
                    rightButton.updateInput();
                } else if (GameState.isPointerIn(GameCanvas.screenWidth - (GameState.softKeyWidth << 1), GameCanvas.screenHeight - GameState.lineHeight - 5, GameState.softKeyWidth << 1, GameState.lineHeight + 10)) {
                    rightButton.onClick();
                }
            }
            if (centerButton != null) {
                if (centerButton.isOnScreen()) {
                    centerButton.updateInput();
                } else if (GameState.isPointerIn(GameCanvas.centerX - GameState.softKeyWidth, GameCanvas.screenHeight - GameState.lineHeight - 5, GameState.softKeyWidth << 1, GameState.lineHeight + 10)) {
                    centerButton.onClick();
                }
            }
        }
    }

    // Clamps val to [0, max]; with wrap, an out-of-range value jumps to the opposite end.
    public static int clampIndex(int val, int max, boolean wrap) {
        // Wrapping only jumps to the far end; it does not take a modulus. clampIndex(-3, 4, true)
        // gives 4, clampIndex(7, 4, true) gives 0, and clampIndex(7, 4, false) gives 4.
        if (val < 0) {
            val = (wrap) ? max : 0;
        } else if (val > max) {
            val = (wrap) ? 0 : max;
        }
        return val;
    }

    /**
     * Builds a bar from a fixed-width image in two pieces: a right piece that stays at the right
     * end and a left piece cut to the remaining width. Widths below 76 are raised to 76.
     */
    public static void drawInfoBar(Painter painter, int x, int y, int width, int height) {
        if (width < 76) {
            width = 76;
        }

        if (height > 36) {
            // Bars taller than 36 use "/infonew.png", loaded into Background.infoImage on first
            // use and reused afterwards; shorter bars use cardBackImage.
            if (Background.infoImage == null) {
                Background.infoImage = ResourceLoader.loadImage("/infonew.png");
            }

            // At exactly 76 pixels, the two 38x45 halves are taken from source x 0 and source x 54
            // and placed next to each other.
            if (width == 76) {
                painter.drawRegion(Background.infoImage, 0, 0, 38, 45, 0, x, y, 0);
                painter.drawRegion(Background.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
            } else {
                // The right 74-pixel piece ends at x + width. The left piece starts at x and is
                // width - 74 wide, capped at 74, so the pieces meet only while width is at most
                // 148. For example, width 100 puts the right piece at x+26 and a 26-pixel left
                // piece at x.
                painter.drawRegion(Background.infoImage, 18, 0, 74, 36, 0, x + width - 74, y, 0);
                width -= 74;
                // Both pieces in this branch are 36 pixels tall, even though height is over 36.
                if (width > 74) {
                    width = 74;
                }
                painter.drawRegion(Background.infoImage, 0, 0, width, 36, 0, x, y, 0);
            }
        } else if (width == 76) {
            painter.drawImage(cardBackImage, x, y, 0);
        } else {
            painter.drawRegion(cardBackImage, 2, 0, 74, 36, 0, x + width - 74, y, 0);
            width -= 74;
            if (width > 74) {
                width = 74;
            }
            painter.drawRegion(cardBackImage, 0, 0, width, 36, 0, x, y, 0);
        }
    }

    /**
     * The size is clamped to 72x32 and a region starting at (2,2) of cardBackImage is drawn at
     * that size; nothing is scaled.
     */
    public static void drawBadge(Painter painter, int x, int y, int width, int height) {
        if (width > 72) {
            width = 72;
        }
        if (height > 32) {
            height = 32;
        }
        painter.drawRegion(cardBackImage, 2, 2, width, height, 0, x, y, 0);
    }

    /**
     * Paints a rounded card body in a tabColorPairs colour with corner cells from cornerSprites.
     * Styles 1 and 3 add an outer border of a fixed colour with badge corners, and style 2 adds
     * lines along the bottom and right edges. Any other style draws just the body and corners.
     */
    public static void drawCardFrame(Painter painter, int x, int y, int width, int height, byte frameStyle, int index) {
        // The clamp applies only at the top end; a negative index is not adjusted.
        if (index >= tabColorPairs.length) {
            index = (byte) (tabColorPairs.length - 1);
        }
        // Four corner cells per colour row, so index 2 uses cornerSprites cells 8 to 11.
        int cornerIndex = index << 2;
        // The three overlapping rectangles reach one to two pixels past the card on every side,
        // with stepped corners, and the badge corners cover those steps.
        if (frameStyle == 1) {
            painter.setColor(-330796);
            painter.fillRect(x + 1, y - 1, width - 1, height + 3);
            painter.fillRect(x, y, width + 1, height + 1);
            painter.fillRect(x - 1, y + 1, width + 3, height - 1);
            badgeSprites.drawCell(0, x - 2, y - 2, 0, 0, painter);
            badgeSprites.drawCell(1, x - 2, y + height - 3, 0, 0, painter);
            badgeSprites.drawCell(2, x + width - 3, y - 2, 0, 0, painter);
            badgeSprites.drawCell(3, x + width - 3, y + height - 3, 0, 0, painter);
        } else if (frameStyle == 3) {
            painter.setColor(-727269);
            painter.fillRect(x + 1, y - 1, width - 1, height + 3);
            painter.fillRect(x, y, width + 1, height + 1);
            painter.fillRect(x - 1, y + 1, width + 3, height - 1);
            badgeSprites.drawCell(4, x - 2, y - 2, 0, 0, painter);
            badgeSprites.drawCell(5, x - 2, y + height - 3, 0, 0, painter);
            badgeSprites.drawCell(6, x + width - 3, y - 2, 0, 0, painter);
            badgeSprites.drawCell(7, x + width - 3, y + height - 3, 0, 0, painter);
        }

        // Two crossing rectangles leave the corners 4 pixels short, so the corner cells drawn
        // later give the rounded shape.
        painter.setColor(tabColorPairs[index][0]);
        painter.fillRect(x + 4, y, width - 7, height + 1);
        painter.fillRect(x, y + 4, width + 1, height - 7);

        // Lines along the top and left edges, in the second colour of the row.
        painter.setColor(tabColorPairs[index][1]);
        painter.fillRect(x + 4, y, width - 7, 1);
        painter.fillRect(x, y + 4, 1, height - 7);

        // Both branches draw the same four corners. Style 2 also closes the bottom and right edges
        // with lines in the second colour.
        if (frameStyle == 2) {
            cornerSprites.drawCell(cornerIndex + 2, x + width - 3, y - 2, 0, 0, painter);
            cornerSprites.drawCell(cornerIndex + 3, x + width - 3, y + height - 3, 0, 0, painter);
            cornerSprites.drawCell(cornerIndex, x - 2, y - 2, 0, 0, painter);
            cornerSprites.drawCell(cornerIndex + 1, x - 2, y + height - 3, 0, 0, painter);

            painter.setColor(tabColorPairs[index][1]);
            painter.fillRect(x + 1, y + height, width - 1, 1);
            painter.fillRect(x + width, y + 1, 1, height - 1);
        } else {
            cornerSprites.drawCell(cornerIndex + 2, x + width - 3, y - 2, 0, 0, painter);
            cornerSprites.drawCell(cornerIndex + 3, x + width - 3, y + height - 3, 0, 0, painter);
            cornerSprites.drawCell(cornerIndex, x - 2, y - 2, 0, 0, painter);
            cornerSprites.drawCell(cornerIndex + 1, x - 2, y + height - 3, 0, 0, painter);
        }
    }

    /**
     * Fills the box and then adds a one-pixel strip just outside each side, leaving out the end
     * pixels of each strip, which gives a rim with notched corners. The shape spans x-1 to x+width
     * and y-1 to y+height.
     */
    public static void drawOutline(Painter painter, int x, int y, int width, int height) {
        painter.setColor(frameColorSets[2][1]);

        painter.fillRect(x, y, width, height);
        painter.fillRect(x - 1, y + 1, 1, height - 2);
        painter.fillRect(x + 1, y - 1, width - 2, 1);
        painter.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
        painter.fillRect(x + 1, y + height, width - 2, 1);
    }

    /**
     * Draws the same notched rim as drawOutline in column 4 of the chosen set, then splits the
     * inside into an upper and a lower colour band and draws the top and left edges in column 0
     * and the bottom and right edges in column 1. colorIndex is clamped to the last set.
     */
    public static void drawPanelBorder(Painter painter, int x, int y, int width, int height, int colorIndex) {
        if (colorIndex >= frameColorSets.length) {
            colorIndex = (byte) (frameColorSets.length - 1);
        }
        painter.setColor(frameColorSets[colorIndex][4]);

        painter.fillRect(x, y, width, height);
        painter.fillRect(x - 1, y + 1, 1, height - 2);
        painter.fillRect(x + 1, y - 1, width - 2, 1);
        painter.fillRect(x + width - 1 + 1, y + 1, 1, height - 2);
        painter.fillRect(x + 1, y + height, width - 2, 1);

        // The two bands cover rows y+1 to y+height-2 with no gap. For height 21, the upper band
        // covers y+1 to y+9 (21/2 - 1 = 9 rows) and the lower band starts at y+10 for 10 rows,
        // ending at y+19.
        painter.setColor(frameColorSets[colorIndex][2]);
        painter.fillRect(x + 1, y + 1, width - 2, height / 2 - 1);
        painter.setColor(frameColorSets[colorIndex][3]);
        painter.fillRect(x + 1, y + 1 + height / 2 - 1, width - 2, height - height / 2 - 1);

        painter.setColor(frameColorSets[colorIndex][0]);
        painter.fillRect(x, y + 1, 1, height - 2);
        painter.fillRect(x + 1, y, width - 2, 1);

        painter.setColor(frameColorSets[colorIndex][1]);
        painter.fillRect(x + width - 1, y + 1, 1, height - 2);
        painter.fillRect(x + 1, y + height - 1, width - 2, 1);
    }

    /**
     * Draws a two-layer tiled dialog frame: an outer border, an inner border inset by 12 pixels
     * with a solid fill, and, for m 0, a title cap above the top edge. When dialogFrames is null,
     * a flat panel of theme m is drawn 16 pixels inside the area instead.
     */
    public static void drawFrame(Painter g, int x, int y, int w, int h, int m) {
        if (dialogFrames == null) {
            // In the flat fallback, m also picks the frameColors body colour and, for m 0, the
            // title bar of drawPanelWithTitle.
            drawPanelWithTitle(g, x + 16, y + 16, w - 32, h - 32, m);
        } else {
            int frameOffset = 0;
            int frameSize = 36;
            int frameWrap = 72;
            // m selects the top edge. For m 0 it uses tiles 0 to 2 with a 36-pixel step, for m 1
            // tiles 22 to 24 with a 32-pixel step, and for m 2 tiles 19 to 21 with a 32-pixel
            // step. frameWrap puts the last middle tile where the 36-pixel right corner begins.
            if (m == 1) {
                frameOffset = 22;
                frameSize = 32;
                frameWrap = 68;
            } else if (m == 2) {
                frameOffset = 19;
                frameSize = 32;
                frameWrap = 68;
            }
            // The top-left and top-right corners are drawn first and the middle tiles after them,
            // so the middle tiles may overdraw the corners.
            g.drawImage(dialogFrames[frameOffset], x, y, 0);
            g.drawImage(dialogFrames[frameOffset + 2], (x + w) - 36, y, 0);
            // This loop runs to count inclusive, one tile more than the other edge loops, and the
            // final tile is pinned against the right corner.
            int count = (w - 73) / frameSize + 1;
            int i;
            for (i = 0; i <= count; i++) {
                if (i == count) {
                    g.drawImage(dialogFrames[frameOffset + 1], (x + w) - frameWrap, y, 0);
                } else {
                    g.drawImage(dialogFrames[frameOffset + 1], x + frameSize + i * frameSize, y, 0);
                }
            }

            // The bottom edge always uses tile 7 on a 36-pixel grid whatever m is. For w 200,
            // count is 127/36 + 1 = 4, giving tiles at x+36, x+72 and x+108 and a pinned one at
            // x+128 that ends where the bottom-right corner starts at x+164.
            count = (w - 73) / 36 + 1;
            for (i = 0; i < count; i++) {
                if (i == count - 1) {
                    g.drawImage(dialogFrames[7], (x + w) - 72, (y + h) - 38, 0);
                } else {
                    g.drawImage(dialogFrames[7], x + 36 + i * 36, (y + h) - 38, 0);
                }
            }

            // The side columns are inset 4 pixels and use 38-pixel steps starting at y+36; the
            // last piece is pinned at y+h-76 so it meets the bottom corners at y+h-38.
            int rows = (h - 36 - 39) / 38 + 1;
            int j;
            for (j = 0; j < rows; j++) {
                if (j == rows - 1) {
                    g.drawImage(dialogFrames[3], x + 4, (y + h) - 76, 0);
                    g.drawImage(dialogFrames[5], (x + w) - 4 - 36, (y + h) - 76, 0);
                } else {
                    g.drawImage(dialogFrames[3], x + 4, y + 36 + j * 38, 0);
                    g.drawImage(dialogFrames[5], (x + w) - 4 - 36, y + 36 + j * 38, 0);
                }
            }
            g.drawImage(dialogFrames[4], x + 4, (y + h) - 38, 0);
            g.drawImage(dialogFrames[6], (x + w) - 36 - 4, (y + h) - 38, 0);

            // Inner frame
            int innerX = x + 12;
            // m 2 drops the inner layer 4 pixels lower than the other modes.
            int innerY = y + 22;
            if (m == 2) {
                innerY = y + 26;
            }
            // From here on, h holds the inner layer's height, 30 less than the outer frame.
            h -= 30;
            int innerW = w - 24;

            g.drawImage(dialogFrames[8], innerX, innerY, 0);
            g.drawImage(dialogFrames[10], (innerX + innerW) - 36, innerY, 0);
            count = (innerW - 73) / 36 + 1;
            for (j = 0; j < count; j++) {
                if (j == count - 1) {
                    g.drawImage(dialogFrames[9], (innerX + innerW) - 72, innerY, 0);
                    g.drawImage(dialogFrames[15], (innerX + innerW) - 72, (innerY + h) - 36, 0);
                } else {
                    g.drawImage(dialogFrames[9], innerX + 36 + j * 36, innerY, 0);
                    g.drawImage(dialogFrames[15], innerX + 36 + j * 36, (innerY + h) - 36, 0);
                }
            }

            rows = (h - 36 - 37) / 36 + 1;
            for (j = 0; j < rows; j++) {
                if (j == rows - 1) {
                    g.drawImage(dialogFrames[11], innerX, (innerY + h) - 72, 0);
                    g.drawImage(dialogFrames[13], (innerX + innerW) - 36, (innerY + h) - 72, 0);
                } else {
                    g.drawImage(dialogFrames[11], innerX, innerY + 36 + j * 36, 0);
                    g.drawImage(dialogFrames[13], (innerX + innerW) - 36, innerY + 36 + j * 36, 0);
                }
            }

            g.drawImage(dialogFrames[12], innerX, (innerY + h) - 36, 0);
            g.drawImage(dialogFrames[14], (innerX + innerW) - 36, (innerY + h) - 36, 0);

            // The solid fill starts 35 pixels inside the inner frame, so the inner tiles overlap
            // its edge by one pixel.
            g.setColor(-530490);
            g.fillRect(innerX + 35, innerY + 35, innerW - 70, h - 70);
            // The title cap is 168 pixels wide, centred on the frame and 24 pixels above it: a
            // 24-pixel left end, five 24-pixel middles and a 24-pixel right end. This matches the
            // 168-pixel title bar of the flat fallback.
            if (m == 0) {
                g.drawImage(dialogFrames[16], x + w / 2 - 84, y - 24, 0);
                g.drawImage(dialogFrames[18], x + w / 2 + 84 - 24, y - 24, 0);
                for (int l = 0; l < 5; l++) {
                    g.drawImage(dialogFrames[17], (x + w / 2 - 84 + 24) + l * 24, y - 24, 0);
                }
            }
        }
    }

    /**
     * Draws a nine-piece 36-pixel tiled panel with a solid centre, or a flat panel of colour 1 in
     * simple mode. Tiles 0, 2, 4 and 6 are the corners, 1 and 7 the top and bottom edges, and 3
     * and 5 the left and right edges.
     */
    public static void drawBackground(Painter painter, int x, int y, int width, int height) {
        if (GameState.simpleGraphics) {
            drawPlainPanel(painter, x, y, width, height, 1);
        } else {
            // The nine tiles are loaded on first use and stay in popupFrames until clears runs.
            if (popupFrames == null && !GameState.simpleGraphics) {
                popupFrames = new Image2[9];
                for (int i = 0; i < popupFrames.length; i++) {
                    popupFrames[i] = Image2.loadFromPath((new StringBuffer()).append("/interface/bgb").append(i).append(".png").toString());
                }
            }

            painter.drawImage(popupFrames[0], x, y, 0);
            painter.drawImage(popupFrames[2], (x + width) - 36, y, 0);
            // Java division truncates toward zero, so widths from 38 to 108 give exactly one
            // middle tile. For width 150, j is 77/36 + 1 = 3: tiles at x+36 and x+72 and a last
            // tile pinned at x+78, ending at x+114 where the right corner begins.
            int j = (width - 73) / 36 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    painter.drawImage(popupFrames[1], (x + width) - 72, y, 0);
                    painter.drawImage(popupFrames[7], (x + width) - 72, (y + height) - 36, 0);
                } else {
                    painter.drawImage(popupFrames[1], x + 36 + i * 36, y, 0);
                    painter.drawImage(popupFrames[7], x + 36 + i * 36, (y + height) - 36, 0);
                }
            }
            // The rows use the same rule vertically, with the last side piece pinned at
            // y+height-72.
            j = (height - 36 - 37) / 36 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    painter.drawImage(popupFrames[3], x, (y + height) - 72, 0);
                    painter.drawImage(popupFrames[5], (x + width) - 36, (y + height) - 72, 0);
                } else {
                    painter.drawImage(popupFrames[3], x, y + 36 + i * 36, 0);
                    painter.drawImage(popupFrames[5], (x + width) - 36, y + 36 + i * 36, 0);
                }
            }

            painter.drawImage(popupFrames[4], x, (y + height) - 36, 0);
            painter.drawImage(popupFrames[6], (x + width) - 36, (y + height) - 36, 0);
            // The fill starts 35 pixels inside each edge, one pixel under the 36-pixel tiles.
            painter.setColor(-1384243);
            painter.fillRect(x + 35, y + 35, width - 70, height - 70);
        }
    }

    /**
     * Works like drawBackground but with 46-pixel tiles from bgcTiles and a fill starting 45
     * pixels inside each edge; the middle count is (width - 93)/46 + 1, with the last tile pinned
     * at x+width-92.
     */
    public static void drawSecondaryBackground(Painter painter, int x, int y, int width, int height) {
        if (GameState.simpleGraphics) {
            drawPlainPanel(painter, x, y, width, height, 1);
        } else {
            if (bgcTiles == null && !GameState.simpleGraphics) {
                bgcTiles = new Image2[9];
                for (int i = 0; i < bgcTiles.length; i++) {
                    bgcTiles[i] = Image2.loadFromPath((new StringBuffer()).append("/interface/bgc").append(i).append(".png").toString());
                }
            }
            painter.drawImage(bgcTiles[0], x, y, 0);
            painter.drawImage(bgcTiles[2], (x + width) - 46, y, 0);
            int j = (width - 93) / 46 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    painter.drawImage(bgcTiles[1], (x + width) - 92, y, 0);
                    painter.drawImage(bgcTiles[7], (x + width) - 92, (y + height) - 46, 0);
                } else {
                    painter.drawImage(bgcTiles[1], x + 46 + i * 46, y, 0);
                    painter.drawImage(bgcTiles[7], x + 46 + i * 46, (y + height) - 46, 0);
                }
            }
            j = (height - 46 - 47) / 46 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    painter.drawImage(bgcTiles[3], x, (y + height) - 92, 0);
                    painter.drawImage(bgcTiles[5], (x + width) - 46, (y + height) - 92, 0);
                } else {
                    painter.drawImage(bgcTiles[3], x, y + 46 + i * 46, 0);
                    painter.drawImage(bgcTiles[5], (x + width) - 46, y + 46 + i * 46, 0);
                }
            }
            painter.drawImage(bgcTiles[4], x, (y + height) - 46, 0);
            painter.drawImage(bgcTiles[6], (x + width) - 46, (y + height) - 46, 0);
            painter.setColor(-67617);
            painter.fillRect(x + 45, y + 45, width - 90, height - 90);
        }
    }

    /**
     * Draws the outer dialog frame with the 32-pixel top edge (tiles 19 to 21) and two extra
     * columns of tile 25 just left of the right edge, without the inner layer of drawFrame. When
     * dialogFrames is null, a flat theme-2 panel is drawn 16 pixels inside.
     */
    public static void drawScrollPanel(Painter g, int x, int y, int w, int h) {
        if (dialogFrames == null) {
            drawPanelWithTitle(g, x + 16, y + 16, w - 32, h - 32, 2);
        } else {
            // The fill is painted first, so every tile after it is drawn over the interior.
            g.setColor(-1926578);
            g.fillRect(x + 36, y + 36, w - 72, h - 72);
            g.drawImage(dialogFrames[19], x, y, 0);
            g.drawImage(dialogFrames[21], (x + w) - 36, y, 0);
            // l << 5 is l*32; as in drawFrame, the loop runs to i inclusive and the last tile is
            // pinned at x+w-68.
            int i = (w - 73) / 32 + 1;
            for (int l = 0; l <= i; l++) {
                if (l == i) {
                    g.drawImage(dialogFrames[20], (x + w) - 68, y, 0);
                } else {
                    g.drawImage(dialogFrames[20], x + 32 + (l << 5), y, 0);
                }
            }

            i = (w - 73) / 36 + 1;
            for (int l = 0; l < i; l++) {
                if (l == i - 1) {
                    g.drawImage(dialogFrames[7], (x + w) - 72, (y + h) - 38, 0);
                } else {
                    g.drawImage(dialogFrames[7], x + 36 + l * 36, (y + h) - 38, 0);
                }
            }

            i = (h - 36 - 39) / 38 + 1;
            for (int l = 0; l < i; l++) {
                if (l == i - 1) {
                    g.drawImage(dialogFrames[3], x + 4, (y + h) - 76, 0);
                    g.drawImage(dialogFrames[5], (x + w) - 4 - 36, (y + h) - 76, 0);
                    // Tile 25 is placed at x+w-112 and x+w-76, forming two adjacent 36-pixel
                    // columns to the left of the right border piece.
                    g.drawImage(dialogFrames[25], ((x + w) - 72) - 4 - 36, (y + h) - 76, 0);
                    g.drawImage(dialogFrames[25], (x + w) - 36 - 4 - 36, (y + h) - 76, 0);
                } else {
                    g.drawImage(dialogFrames[3], x + 4, y + 36 + l * 38, 0);
                    g.drawImage(dialogFrames[5], (x + w) - 4 - 36, y + 36 + l * 38, 0);
                    g.drawImage(dialogFrames[25], ((x + w) - 72) - 4 - 36, y + 36 + l * 38, 0);
                    g.drawImage(dialogFrames[25], (x + w) - 36 - 4 - 36, y + 36 + l * 38, 0);
                }
            }
            g.drawImage(dialogFrames[4], x + 4, (y + h) - 38, 0);
            g.drawImage(dialogFrames[6], (x + w) - 36 - 4, (y + h) - 38, 0);
        }
    }

    /**
     * Draws a tiled frame whose side pieces are laid out from the vertical centre outwards, with
     * decorated strips along the top and bottom edges. When scrollFrames is null, it uses
     * drawScrollbar with colour 0 and the area stretched 4 pixels upward.
     */
    public final void drawVerticalScrollbar(Painter g, int x, int y, int w, int h) {
        if (scrollFrames == null) {
            drawScrollbar(g, x, y - 4, w, h + 4, 0);
        } else {
            // Even widths are increased by one, so 40 becomes 41.
            if (w % 2 == 0) {
                w++;
            }
            int i;
            int j;
            int k;
            // The 10-pixel strip tiles start at x+17 and continue while j < w - 38; the two
            // 19-pixel end caps are the same region drawn with transforms 0 and 2.
            for (j = 0; j < w - 38; j += 10) {
                g.drawRegion(scrollFrames[1], 0, 0, 10, 14, 0, x - 2 + 19 + j, y + 9, 36);
            }
            g.drawRegion(scrollFrames[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
            g.drawRegion(scrollFrames[2], 0, 0, 19, 14, 2, (x - 2 + w) - 19, y + 9, 36);
            // This fill sits 5 pixels in from each side and spans the full height. The side pieces
            // drawn after it cover those margins.
            g.setColor(-464704);
            g.fillRect(x + 5, y, w - 10, h);
            j = 15;
            if ((i = h / 2 - 15) < 0) {
                i = 0;
            }
            // Tiles 30 pixels tall go in pairs at equal distances above and below the centre. For
            // h 100, i is 35: the tile at k 0 covers y+35 to y+65, and the tiles at k 30 cover
            // y+65 to y+95 and y+5 to y+35. The loop ends with j at 45.
            for (k = 0; k <= i; k += 30) {
                g.drawRegion(scrollFrames[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 + k - 15, 0);
                g.drawRegion(scrollFrames[6], 0, 0, 8, 30, 2, (x + w) - 1 - 8, y + h / 2 + k - 15, 0);
                if (k != 0) {
                    g.drawRegion(scrollFrames[6], 0, 0, 8, 30, 0, x + 3, (y + h / 2) - k - 15, 0);
                    g.drawRegion(scrollFrames[6], 0, 0, 8, 30, 2, (x + w) - 1 - 8, (y + h / 2) - k - 15, 0);
                }
                j = k + 15;
            }

            // The rest, (h/2 - 15) % 30, is drawn as shorter cuts beyond j. For h 100 that is 5
            // pixels, at y+95 to y+100 and y to y+5, so the sides exactly cover y to y+h.
            if ((k = (h / 2 - 15) % 30) != 0 && k > 0) {
                g.drawRegion(scrollFrames[6], 0, 0, 8, k, 0, x + 3, y + h / 2 + j, 0);
                g.drawRegion(scrollFrames[6], 0, 0, 8, k, 2, (x + w) - 1 - 8, y + h / 2 + j, 0);
                g.drawRegion(scrollFrames[6], 0, 0, 8, k, 0, x + 3, (y + h / 2) - j - k, 0);
                g.drawRegion(scrollFrames[6], 0, 0, 8, k, 2, (x + w) - 1 - 8, (y + h / 2) - j - k, 0);
            }

            // The top and bottom cap rows are drawn only for heights of 20 or more; the edge
            // strips at y+9 and y+h are drawn at every height.
            if (h >= 20) {
                for (j = 0; j < w - 38; j += 10) {
                    g.drawRegion(scrollFrames[7], 0, 0, 10, 8, 0, x + 19 + j, y, 0);
                }
                g.drawRegion(scrollFrames[4], 0, 0, 17, 8, 0, x + 3, y, 0);
                g.drawRegion(scrollFrames[4], 0, 0, 17, 8, 2, x + w - 2 - 16, y, 0);
            }
            if (h >= 20) {
                for (j = 0; j < w - 38; j += 10) {
                    g.drawRegion(scrollFrames[7], 0, 0, 10, 8, 1, x + 19 + j, y + h, 36);
                }
                g.drawRegion(scrollFrames[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
                g.drawRegion(scrollFrames[4], 0, 0, 17, 8, 3, x + w - 2 - 16, y + h, 36);
            }
            // The bottom strip repeats the top strip using transforms 1 and 3 in place of 0 and 2.
            for (j = 0; j < w - 38; j += 10) {
                g.drawRegion(scrollFrames[1], 0, 0, 10, 14, 1, x + 2 + 19 + j, y + h, 0);
            }

            g.drawRegion(scrollFrames[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
            g.drawRegion(scrollFrames[2], 0, 0, 19, 14, 3, (x + 2 + w) - 19, y + h, 0);
        }
    }

    /**
     * Maps 0 to 7 onto styleFont0 to styleFont7; every other value, negative ones included, gives
     * styleFont0.
     */
    public static Fonts fontByStyle(int style) {
        switch (style) {
            case 0:
                return Fonts.styleFont0;

            case 1:
                return Fonts.styleFont1;

            case 2:
                return Fonts.styleFont2;

            case 3:
                return Fonts.styleFont3;

            case 4:
                return Fonts.styleFont4;

            case 5:
                return Fonts.styleFont5;

            case 6:
                return Fonts.styleFont6;

            case 7:
                return Fonts.styleFont7;
        }
        return Fonts.styleFont0;
    }

    /**
     * Maps 0 to 8 onto indexFont0 to indexFont8; every other value gives indexFont0.
     */
    public static Fonts fontByIndex(int idx) {
        switch (idx) {
            case 0:
                return Fonts.indexFont0;

            case 1:
                return Fonts.indexFont1;

            case 2:
                return Fonts.indexFont2;

            case 3:
                return Fonts.indexFont3;

            case 4:
                return Fonts.indexFont4;

            case 5:
                return Fonts.indexFont5;

            case 6:
                return Fonts.indexFont6;

            case 7:
                return Fonts.indexFont7;

            case 8:
                return Fonts.indexFont8;
        }
        return Fonts.indexFont0;
    }

    /**
     * Draws a rounded frame from eight tiles: horizontal edge pieces 5 and 6 laid out from the
     * centre, and vertical columns 0 to 4 and 7 on both sides. In simple mode it draws a style-1
     * card frame with colour row 3, inset 4 pixels.
     */
    public static void drawScrollbar(Painter painter, int x, int y, int width, int height, int colorIndex) {
        if (GameState.simpleGraphics) {
            // colorIndex is ignored in simple mode.
            drawCardFrame(painter, x + 4, y + 4, width - 8, height - 8, (byte) 1, 3);
            return;
        }
        int i = -464704;
        Image2 fs[];
        // Only the colour matching activeTheme uses the paper tiles and their own fill colour.
        // Every other colour uses buttonFrames with the default fill.
        if (colorIndex == activeTheme) {
            if (paperTiles == null) {
                // Textures are loaded now and drawn from the next call on.
                loadPaperTextures();
                return;
            }
            fs = paperTiles;
            i = -6767646;
        } else {
            fs = buttonFrames;
        }
        // Even heights are increased by one, so 60 becomes 61.
        if (height % 2 == 0) {
            height++;
        }
        // The fill leaves 5 pixels at the top and bottom for the edge tiles.
        painter.setColor(i);
        painter.fillRect(x, y + 5, width, height - 10);
        int j = 15;
        int k;
        if ((k = width / 2 - 15) < 0) {
            k = 0;
        }
        int m;
        // This is the same centre-out scheme as drawVerticalScrollbar, applied across the width.
        // For width 100, tiles go at x+35, x+65 and x+5, and the 5-pixel cuts fill x+95 to x+100
        // and x to x+5.
        for (m = 0; m <= k; m += 30) {
            painter.drawImage(fs[5], x + width / 2 + m - 15, y + 3, 0);
            painter.drawImage(fs[6], x + width / 2 + m - 15, ((y + height) - 1) - 8, 0);
            if (m != 0) {
                painter.drawImage(fs[5], (x + width / 2) - m - 15, y + 3, 0);
                painter.drawImage(fs[6], (x + width / 2) - m - 15, ((y + height) - 1) - 8, 0);
            }
            j = m + 15;
        }

        // The cut is taken from the left of tiles 5 and 6; its height stays 8 and only its width
        // shrinks.
        if ((m = (width / 2 - 15) % 30) != 0 && m > 0) {
            painter.drawRegion(fs[5], 0, 0, m, 8, 0, x + width / 2 + j, y + 3, 0);
            painter.drawRegion(fs[6], 0, 0, m, 8, 0, x + width / 2 + j, ((y + height) - 1) - 8, 0);
            painter.drawRegion(fs[5], 0, 0, m, 8, 0, (x + width / 2) - j - m, y + 3, 0);
            painter.drawRegion(fs[6], 0, 0, m, 8, 0, (x + width / 2) - j - m, ((y + height) - 1) - 8, 0);
        }
        // The inner side columns of tile 7 and their end pieces 3 and 4 are drawn only when the
        // frame is at least 20 pixels wide. The right column uses transform 2 and the left column
        // transform 0.
        if (width >= 20) {
            for (int l = 0; l < height - 38; l += 10) {
                painter.drawRegion(fs[7], 0, 0, 8, 10, 2, x + width, y + 19 + l, 24);
            }

            painter.drawRegion(fs[3], 0, 0, 8, 16, 2, x + width, y + 3, 24);
            painter.drawRegion(fs[4], 0, 0, 8, 17, 2, x + width, (y + height - 2) - 16, 24);
        }
        if (width >= 20) {
            for (int l = 0; l < height - 37; l += 10) {
                painter.drawImage(fs[7], x, y + 19 + l, 0);
            }

            painter.drawImage(fs[3], x, y + 3, 0);
            painter.drawImage(fs[4], x, (y + height - 2) - 16, 0);
        }
        // The outer 14-pixel columns sit outside the area, at x-14 and at the right edge, with
        // 19-pixel caps 0 and 2 at the top and bottom.
        for (int l = 0; l < height - 37; l += 10) {
            painter.drawRegion(fs[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + l, 24);
        }
        painter.drawRegion(fs[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        painter.drawRegion(fs[2], 0, 0, 14, 19, 2, x + width + 14, (y + height) - 19, 24);
        for (int l = 0; l < height - 38; l += 10) {
            painter.drawImage(fs[1], x - 14, y + 19 + l, 0);
        }
        painter.drawImage(fs[0], x - 14, y, 0);
        painter.drawImage(fs[2], x - 14, (y + height) - 19, 0);
    }

    /**
     * Each call creates new arrays and loads all eight paper tiles and all eight law tiles again.
     */
    public static void loadPaperTextures() {
        paperTiles = new Image2[8];
        int i = 0;
        for (i = 0; i < paperTiles.length; i++) {
            paperTiles[i] = Image2.loadFromPath((new StringBuffer()).append("/interface/papern").append(i).append(".png").toString());
        }
        lawTiles = new Image2[8];
        for (i = 0; i < lawTiles.length; i++) {
            lawTiles[i] = Image2.loadFromPath((new StringBuffer()).append("/interface/law").append(i).append(".png").toString());
        }
    }

    // Writes the number with its thousands separated by dots.
    public static String formatDecimal(long num) {
        // Groups are taken from the lowest digits upward, and each is zero-padded to three digits
        // after a dot. The highest group is written unpadded. 1234567 gives ".567", then
        // ".234.567", then "1.234.567"; 1005 gives "1.005"; 0 gives "0".
        String text = "";
        boolean negative;
        if (negative = num < 0L) {
            num = -num;
        }
        // groups is at least the number of passes needed, so the loop always ends through the num
        // < 1000 branch.
        long groups = num / 1000L + 1L;
        int current = 0;
        do {
            if (current >= groups) {
                break;
            }
            // Once fewer than four digits remain, they are prefixed without padding and the loop
            // stops.
            if (num < 1000L) {
                text = (new StringBuffer()).append(num).append(text).toString();
                break;
            }
            long segment;
            if ((segment = num % 1000L) == 0L) {
                text = (new StringBuffer()).append(".000").append(text).toString();
            } else if (segment < 10L) {
                text = (new StringBuffer()).append(".00").append(segment).append(text).toString();
            } else if (segment < 100L) {
                text = (new StringBuffer()).append(".0").append(segment).append(text).toString();
            } else {
                text = (new StringBuffer()).append(".").append(segment).append(text).toString();
            }
            num /= 1000L;
            current++;
        } while (true);
        if (negative) {
            text = (new StringBuffer("-")).append(text).toString();
        }
        return text;
    }

    /**
     * Values from one billion up become whole billions plus one truncated tenth after a comma, so
     * 2345678901 gives "2,3B". Values strictly above one million become millions the same way, so
     * 12345678 gives "12,3M". Everything else, including exactly 1000000 and any negative value,
     * goes through formatDecimal.
     */
    public static String formatCount(long num) {
        if (num >= 1000000000L) {
            return (new StringBuffer()).append(num / 1000000000L).append(",").append((num % 1000000000L) / 100000000L).append("B").toString();
        }
        if (num > 1000000L) {
            return (new StringBuffer()).append(num / 1000000L).append(",").append((num % 1000000L) / 100000L).append("M").toString();
        } else {
            return formatDecimal(num);
        }
    }

    /**
     * Draws the text eight times, shifted one pixel in every direction, in the font numbered
     * fonts, then once more at the exact spot in the font numbered index, which gives a one-pixel
     * outline around it.
     */
    public static void drawGlowText(Painter g, String text, int x, int y, int anchor, int index, int fonts) {
        fontByIndex(fonts).drawString(g, text, x - 1, y - 1, anchor);
        fontByIndex(fonts).drawString(g, text, x - 1, y + 1, anchor);
        fontByIndex(fonts).drawString(g, text, x + 1, y - 1, anchor);
        fontByIndex(fonts).drawString(g, text, x + 1, y + 1, anchor);
        fontByIndex(fonts).drawString(g, text, x - 1, y, anchor);
        fontByIndex(fonts).drawString(g, text, x + 1, y, anchor);
        fontByIndex(fonts).drawString(g, text, x, y - 1, anchor);
        fontByIndex(fonts).drawString(g, text, x, y + 1, anchor);
        fontByIndex(index).drawString(g, text, x, y, anchor);
    }

    /**
     * k -1 adds a single shadow one pixel down and right in indexFont7, k 0 or above adds an
     * eight-way outline in font k, and any k below -1 adds nothing. The main text font comes from
     * colorOrder at tick/7 % 7; for example, tick 15 gives step 2, so indexFont5 is used. The
     * anchor is always 2.
     */
    public static void drawOutlinedText(Painter g, String text, int x, int y, int k) {
        if (k == -1) {
            Fonts.indexFont7.drawString(g, text, x + 1, y + 1, 2);
        } else if (k >= 0) {
            fontByIndex(k).drawString(g, text, x - 1, y - 1, 2);
            fontByIndex(k).drawString(g, text, x - 1, y + 1, 2);
            fontByIndex(k).drawString(g, text, x + 1, y - 1, 2);
            fontByIndex(k).drawString(g, text, x + 1, y + 1, 2);
            fontByIndex(k).drawString(g, text, x - 1, y, 2);
            fontByIndex(k).drawString(g, text, x + 1, y, 2);
            fontByIndex(k).drawString(g, text, x, y - 1, 2);
            fontByIndex(k).drawString(g, text, x, y + 1, 2);
        }
        // The text colour cycles over time.
        fontByIndex(colorOrder[GameState.tick / 7 % colorOrder.length]).drawString(g, text, x, y, 2);
    }

    /**
     * Only four shifts are used (left, right, up and down), so the outline in styleFont7 has no
     * diagonal pixels.
     */
    public static void drawStyledText(Painter painter, String text, int x, int y, int anchor, int style) {
        Fonts.styleFont7.drawString(painter, text, x - 1, y, anchor);
        Fonts.styleFont7.drawString(painter, text, x + 1, y, anchor);
        Fonts.styleFont7.drawString(painter, text, x, y - 1, anchor);
        Fonts.styleFont7.drawString(painter, text, x, y + 1, anchor);
        fontByStyle(style).drawString(painter, text, x, y, anchor);
    }

    /**
     * Positions 1, 2 and 0 match the left, right and center spots of drawSoftKeys. Any other
     * position leaves the button unchanged. The same button is returned so the call can be
     * chained.
     */
    public static Actor3 placeSoftKey(Actor3 button, int position) {
        if (position == 1) {
            // With softKeyInset set, the left and right keys move 5 pixels toward the middle.
            if (GameState.softKeyInset) {
                button.place(GameState.softKeyWidth - 3 + 5, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, (SpriteSheet) null, button.caption);
            } else {
                button.place(GameState.softKeyWidth - 3, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, (SpriteSheet) null, button.caption);
            }
        } else if (position == 2) {
            if (GameState.softKeyInset) {
                button.place(GameCanvas.screenWidth - GameState.softKeyWidth + 3 - 5, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, (SpriteSheet) null, button.caption);
            } else {
                button.place(GameCanvas.screenWidth - GameState.softKeyWidth + 3, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, (SpriteSheet) null, button.caption);
            }
        } else if (position == 0) {
            button.place(GameCanvas.centerX, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, (SpriteSheet) null, button.caption);
        }
        return button;
    }

    /**
     * A shadow in font index 0 one pixel down and right, with the text in font index 7 on top;
     * drawShadowedText uses these two fonts the other way round.
     */
    public static void drawTextPlain(Painter painter, String text, int x, int y) {
        fontByIndex(0).drawString(painter, text, x + 1, y + 1, 0);
        fontByIndex(7).drawString(painter, text, x, y, 0);
    }

    /**
     * align chooses the style font of the main text and does not set the anchor; both draws use
     * anchor 2, with a styleFont7 shadow one pixel down and right.
     */
    public static void drawTextAligned(Painter g, String text, int x, int y, byte align) {
        Fonts.styleFont7.drawString(g, text, x + 1, y + 1, 2);
        fontByStyle(align).drawString(g, text, x, y, 2);
    }

    /**
     * The shadow is indexFont7 one pixel down and right, and the text is indexFont0 with the same
     * anchor.
     */
    public static void drawShadowedText(Painter g, String text, int x, int y, int align) {
        Fonts.indexFont7.drawString(g, text, x + 1, y + 1, align);
        Fonts.indexFont0.drawString(g, text, x, y, align);
    }

    /**
     * Same shadow as drawShadowedText, but the text font is chosen by fontType through
     * fontByIndex.
     */
    public static void drawTextInFont(Painter g, String text, int x, int y, int align, byte fontType) {
        Fonts.indexFont7.drawString(g, text, x + 1, y + 1, align);
        fontByIndex(fontType).drawString(g, text, x, y, align);
    }

    /**
     * Fills the area with one fixed colour.
     */
    public void fillBackdrop(Painter painter, int x, int y, int width, int height) {
        painter.setColor(-2458);
        painter.fillRect(x, y, width, height);
    }

    /**
     * Draws one half of a 154-pixel-tall bordered panel. Side 0 has x as its left edge and draws
     * the top edge, the left column and three corners. Side 1 has x as its right edge and draws
     * the bottom edge, the right column and three corners, extending leftward. Nothing is drawn
     * when panelFrames is null outside simple mode.
     */
    private static void drawSideBar(Painter painter, int x, int y, int width, int side) {
        if (GameState.simpleGraphics) {
            drawPanelWithTitle(painter, x, y, width, 154, 5);
        } else if (panelFrames != null) {
            int offsetX = x;

            // Draw corners
            if (side == 0) {
                // The corners are 15 pixels square; side 0 puts them at the top-left, bottom-left
                // and top-right.
                painter.drawImage(panelFrames[0], x, y, 0);
                painter.drawImage(panelFrames[4], x, y + 154 - 15, 0);
                painter.drawImage(panelFrames[2], (x + width) - 15, y, 0);
            } else {
                // For side 1, offsetX is the left edge of the right column, 15 pixels left of x,
                // and the bottom-left corner sits width - 15 further left.
                offsetX = x - 15;
                painter.drawImage(panelFrames[2], offsetX, y, 0);
                painter.drawImage(panelFrames[6], offsetX, (y + 154) - 15, 0);
                painter.drawImage(panelFrames[4], (offsetX - width) + 15, (y + 154) - 15, 0);
            }

            // Draw top and bottom edges
            int segments = (width - 30) / 38;
            // The edge tiles are 38 pixels wide, and the last one is pinned against the far
            // corner. For width 130, segments is 100/38 = 2: tiles at x+15 and x+53 and a pinned
            // tile at x+77 that ends at x+115, where the top-right corner begins.
            for (int i = 0; i <= segments; i++) {
                if (side == 0) {
                    if (i == segments) {
                        painter.drawImage(panelFrames[1], (offsetX + width) - 53, y, 0);
                    } else {
                        painter.drawImage(panelFrames[1], offsetX + 15 + i * 38, y, 0);
                    }
                } else if (i == segments) {
                    painter.drawImage(panelFrames[7], (offsetX - width) + 30, (y + 154) - 15, 0);
                } else {
                    painter.drawImage(panelFrames[7], offsetX - 38 - i * 38, (y + 154) - 15, 0);
                }
            }

            // Draw middle side pieces
            for (int i = 0; i <= 3; i++) {
                // Side columns are 40-pixel pieces at y+15, y+55 and y+95, and a fourth pinned at
                // y+99 that ends at y+139, where the 15-pixel bottom corner starts.
                if (i == 3) {
                    if (side == 0) {
                        painter.drawImage(panelFrames[3], offsetX, (y + 154) - 55, 0);
                    } else {
                        painter.drawImage(panelFrames[5], offsetX, (y + 154) - 55, 0);
                    }
                } else if (side == 0) {
                    painter.drawImage(panelFrames[3], offsetX, y + 15 + i * 40, 0);
                } else {
                    painter.drawImage(panelFrames[5], offsetX, y + 15 + i * 40, 0);
                }
            }
        }
    }

    /**
     * The fixed outer colour remains as a one-pixel border around a body in
     * frameColors[colorIndex].
     */
    private static void drawPlainPanel(Painter painter, int x, int y, int width, int height, int colorIndex) {
        painter.setColor(-330796);
        painter.fillRect(x, y, width, height);
        painter.setColor(frameColors[colorIndex]);
        painter.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    /**
     * Theme 0 also draws a 168x22 title bar in colour 1, centred and rising above the panel, and
     * shrinks the body below it. For x 10, y 50, width 200, height 100, the bar goes at (26, 29)
     * and the body at (20, 64), 180 by 82. The theme index is also the body colour.
     */
    private static void drawPanelWithTitle(Painter painter, int x, int y, int width, int height, int themeIndex) {
        if (themeIndex == 0) {
            drawPlainPanel(painter, x + width / 2 - 84, (y - 5) - 16, 168, 22, 1);
            x += 10;
            width -= 20;
            y += 14;
            height -= 18;
        }
        drawPlainPanel(painter, x, y, width, height, themeIndex);
    }

    /**
     * The layout places one or two offset side bars behind the main panel: 0 puts two on the left,
     * 1 two on the right, and 2 one on each side. Then the main panel is drawn over them, tiled or
     * flat depending on panelFrames.
     */
    public static void drawTabbedPanel(Painter painter, int x, int y, int width, int height, int layout) {
        int w = width;
        // Without panelFrames, drawSideBar only draws a flat panel starting at its x, so the
        // right-hand bars are placed from x instead of x + width.
        if (panelFrames == null) {
            w = 0;
        }
        // Bars further from the panel are drawn first, so the nearer bar overlaps them. Left bars
        // move up and right bars move down.
        if (layout == 0) {
            drawSideBar(painter, x - 14, y - 6, width, 0);
            drawSideBar(painter, x - 8, y - 3, width, 0);
        } else if (layout == 1) {
            drawSideBar(painter, (x + w) + 14, y + 6, width, 1);
            drawSideBar(painter, (x + w) + 8, y + 3, width, 1);
        } else if (layout == 2) {
            drawSideBar(painter, x - 8, y - 3, width, 0);
            drawSideBar(painter, (x + w) + 8, y + 3, width, 1);
        }
        // The flat layout draws a theme-5 panel, a glowing title centred a quarter line below the
        // top, two fixed-colour boxes at y+24 and y+98, and sideIcon at (x+20, y+130).
        if (panelFrames == null) {
            drawPanelWithTitle(painter, x, y, width, height, 5);
            drawGlowText(painter, Strings.panelTitle, x + width / 2, y + GameState.lineHeight / 4, 2, 0, 7);

            painter.setColor(-7246254);
            painter.fillRect(x + 16, y + 24, width - 32, 62);
            painter.fillRect(x + 16, y + 98, width - 32, 20);
            painter.drawImage(sideIcon, x + 20, y + 130, 3);
        } else {
            // The fill is 10 pixels inside each edge, so the 15-pixel border tiles cover its outer
            // margin.
            painter.setColor(-2374497);
            painter.fillRect(x + 10, y + 10, width - 20, height - 20);

            // Draw corners
            painter.drawImage(panelFrames[0], x, y, 0);
            painter.drawImage(panelFrames[2], (x + width) - 15, y, 0);

            // Draw top and bottom edges
            int segments = (width - 30) / 38;
            // This loop uses the same 38-pixel, last-tile-pinned rule as drawSideBar for both the
            // top and bottom edges; the side loop below uses 40-pixel pieces.
            for (int seg = 0; seg <= segments; seg++) {
                if (seg == segments) {
                    painter.drawImage(panelFrames[1], (x + width) - 53, y, 0);
                    painter.drawImage(panelFrames[7], (x + width) - 53, (y + height) - 15, 0);
                    continue;
                }
                painter.drawImage(panelFrames[1], x + 15 + seg * 38, y, 0);
                painter.drawImage(panelFrames[7], x + 15 + seg * 38, (y + height) - 15, 0);
            }

            // Draw side pieces
            int sideSegments = (height - 30) / 40;
            // For height 154, sideSegments is 124/40 = 3: pieces at y+15, y+55 and y+95, and a
            // pinned piece at y+99.
            for (int seg = 0; seg <= sideSegments; seg++) {
                if (seg == sideSegments) {
                    painter.drawImage(panelFrames[3], x, (y + height) - 55, 0);
                    painter.drawImage(panelFrames[5], (x + width) - 15, (y + height) - 55, 0);
                    continue;
                }
                painter.drawImage(panelFrames[3], x, y + 15 + seg * 40, 0);
                painter.drawImage(panelFrames[5], (x + width) - 15, y + 15 + seg * 40, 0);
            }

            // Draw bottom corners
            painter.drawImage(panelFrames[4], x, (y + height) - 15, 0);
            painter.drawImage(panelFrames[6], (x + width) - 15, (y + height) - 15, 0);

            // Draw decorative elements
            painter.drawImage(panelFrames[12], x + width / 2, y + 12, 3);
            // Each box is filled twice, the second time one pixel right and down and with a
            // different colour, which leaves a one-pixel rim of the first colour on the top, left
            // and bottom.
            painter.setColor(-3757444);
            painter.fillRect(x + 15, y + 22, width - 30, 66);
            painter.fillRect(x + 15, y + 100, width - 32, 16);
            painter.setColor(-5995930);
            painter.fillRect(x + 16, y + 23, width - 30, 64);
            painter.fillRect(x + 16, y + 101, width - 32, 14);
            painter.drawImage(panelFrames[13], x + width / 2, y + 94, 3);
            painter.drawImage(panelFrames[14], x + 23, y + 130, 3);
            painter.drawImage(panelFrames[16], x + 7, y + 93, 0);
            painter.drawRegion(panelFrames[16], 0, 0, 6, 46, 2, (x + width) - 13, y + 93, 0);
            painter.drawImage(panelFrames[15], x + 102, y + 145, 3);
            painter.drawImage(panelFrames[17], x + 48, y + 144, 3);
        }
    }

    /**
     * Four 10x10 corner cells are drawn first, then two crossing rectangles fill everything except
     * those corners.
     */
    public static void drawCornerBox(Painter painter, int x, int y, int width, int height) {
        painter.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
        painter.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + width - 10, y, 0);
        painter.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + height - 10, 0);
        painter.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + width - 10, y + height - 10, 0);
        // One fill is the full height minus the left and right 10 pixels, and the other the full
        // width minus the top and bottom 10 pixels.
        painter.setColor(-2573687);
        painter.fillRect(x + 10, y, width - 20, height);
        painter.fillRect(x, y + 10, width, height - 20);
    }

    /**
     * Also run by the static initializer; calling it again restores the tables and sizes that
     * clears zeroes.
     */
    public static void cinitclone() {
        cardWidth = 130;
        cardHeight = 154;
        tabColorPairs = new int[][]{{-479136, -2586584}, {-2582464, -4167672}, {-6058120, -8690870}, {-5271191, -9811158},
                {-7967666, -9811158}, {-805042, -1933560}, {-10794443, -12045539}};
        frameColorSets = new int[][]{{-10598349, -12306904, -7900837, -9346480, -330796},
                {-7312567, -10203849, -3887989, -5466503, -330796}, {-6458293, -9744329, -3032423, -4545404, -330796}};
        frameColors = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807, -3625596};
        shadeColors = new int[]{-12052464, -477112, -6778760, -2043720, -2573687};
        activeTheme = 1;
        colorOrder = new int[]{6, 3, 5, 1, 4, 0, 2};
    }

    /**
     * Sets every image, sheet and table to null and activeTheme to 0. drawCardFrame,
     * drawPanelBorder, drawPlainPanel and drawOutlinedText read those tables, so cinitclone must
     * run before any of them is called again. Lazily loaded arrays reload on their next use.
     */
    public static void clears() {
        cardWidth = 0;
        cardHeight = 0;
        titleImage = null;
        logoImage = null;
        splashImage = null;
        menuImage = null;
        panelImage = null;
        shadowImage = null;
        barImage = null;
        slotImage = null;
        plateImage = null;
        frameImage = null;
        arrowImage = null;
        thumbImage = null;
        trackImage = null;
        knobImage = null;
        tickImage = null;
        crossImage = null;
        starImage = null;
        heartImage = null;
        coinImage = null;
        gemImage = null;
        keyImage = null;
        lockImage = null;
        bellImage = null;
        signImage = null;
        cardBackImage = null;
        ribbonImage = null;
        wingImage = null;
        hatImage = null;
        cloudImage = null;
        hillImage = null;
        rockImage = null;
        treeImage = null;
        riverImage = null;
        bridgeImage = null;
        roadImage = null;
        fenceImage = null;
        gateImage = null;
        towerImage = null;
        castleImage = null;
        campImage = null;
        tentImage = null;
        boatImage = null;
        carImage = null;
        sideIcon = null;
        pinImage = null;
        nodeImage = null;
        linkImage = null;
        glowImage = null;
        haloImage = null;
        buttonFrames = null;
        tabFrames = null;
        dialogFrames = null;
        scrollFrames = null;
        panelFrames = null;
        popupFrames = null;
        bgcTiles = null;
        paddingFrames = null;
        borderFrames = null;
        shadowFrames = null;
        paperTiles = null;
        lawTiles = null;
        seatFrames = null;
        buttonSprites = null;
        cursorSprites = null;
        iconSprites = null;
        tabSprites = null;
        cornerSprites = null;
        badgeSprites = null;
        menuSprites = null;
        listSprites = null;
        slotSprites = null;
        coinSprites = null;
        unitSprites = null;
        heroSprites = null;
        enemySprites = null;
        mapSprites = null;
        itemSprites = null;
        skillSprites = null;
        statusSprites = null;
        effectSprites = null;
        timerSprites = null;
        scoreSprites = null;
        rankSprites = null;
        medalSprites = null;
        bannerSprites = null;
        ribbonSprites = null;
        shopSprites = null;
        giftSprites = null;
        chestSprites = null;
        keySprites = null;
        doorSprites = null;
        wallSprites = null;
        dialogSprites = null;
        emoteSprites = null;
        tooltipSprites = null;
        bubbleSprites = null;
        flagSprites = null;
        gemSprites = null;
        potionSprites = null;
        scrollSprites = null;
        toolSprites = null;
        weaponSprites = null;
        armorSprites = null;
        shieldSprites = null;
        bootSprites = null;
        ringSprites = null;
        amuletSprites = null;
        helmSprites = null;
        gloveSprites = null;
        beltSprites = null;
        capeSprites = null;
        ropeSprites = null;
        boatSprites = null;
        carSprites = null;
        kiteSprites = null;
        tentSprites = null;
        tileSetA = null;
        tileSetB = null;
        tileSetC = null;
        tileSetD = null;
        tileSetE = null;
        tileSetF = null;
        tileSetG = null;
        tileSetH = null;
        crestImage = null;
        mapImage = null;
        signalImage = null;
        pinsImage = null;
        cornerImage = null;
        tabColorPairs = null;
        frameColorSets = null;
        frameColors = null;
        shadeColors = null;
        activeTheme = 0;
        colorOrder = null;
    }
}
