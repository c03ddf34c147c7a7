/*
 * Draws the game's shared interface pieces: tiled nine-slice panels and frames, flat-color cards
 * and buttons, outlined and shadowed text, and the soft-key buttons along the bottom of the
 * screen. Most sprite and animation fields are only read here, and a few tile sets (interface
 * backgrounds, paper panels, the info image) are loaded lazily on first use. When a frame's sprite
 * array is still null, most frame methods fall back to flat rectangles through drawFramedBox and
 * drawSolidBox. The static block runs cinitclone to fill the color tables, and clears sets every
 * static back to null or zero, so cinitclone must run again before palette-based drawing. Instance
 * fields hold six button slots that the render, key and touch handlers draw and activate.
 */
package game4;

public class Draw {
    /**
     * Left, right and center slots are drawn by drawActionButtons and fired by handleSoftKeys and
     * handleTouchButtons; a null slot means no button there and is skipped.
     */
    public UiButton leftButton;
    public UiButton rightButton;
    public UiButton centerButton;
    /**
     * Alt, menu and confirm slots are fired only through handleActionKeys and are never drawn by
     * this class.
     */
    public UiButton altButton;
    public UiButton menuButton;
    public UiButton confirmButton;

    // Shared sprites, widget art, and layout constants.
    public static int panelWidth;
    /**
     * Set to 154 by cinitclone, the same fixed height that drawSideBorder uses for every side
     * frame it draws.
     */
    public static int panelHeight;
    public static TileImage cursorSprite;
    public static TileImage logoSprite;
    public static TileImage titleSprite;
    public static TileImage bannerSprite;
    public static TileImage coinSprite;
    public static TileImage soldierSprite;
    public static TileImage cardSprite;
    public static TileImage buttonSprite;
    public static TileImage iconSprite;
    public static TileImage arrowSprite;
    public static TileImage scrollSprite;
    public static TileImage tabSprite;
    public static TileImage barSprite;
    public static TileImage badgeSprite;
    public static TileImage portraitSprite;
    public static TileImage frameSprite;
    public static TileImage starSprite;
    public static TileImage medalSprite;
    public static TileImage cornerSprite;
    public static TileImage tileSprite;
    public static TileImage shadowSprite;
    public static TileImage headerSprite;
    public static TileImage footerSprite;
    public static TileImage dialogSprite;
    public static TileImage panelSprite;
    public static TileImage emblemSprite;
    public static TileImage ribbonSprite;
    public static TileImage plateSprite;
    public static TileImage gemSprite;
    public static TileImage flagSprite;
    public static TileImage keySprite;
    public static TileImage lockSprite;
    public static TileImage scrollBarSprite;
    public static TileImage sealSprite;
    public static TileImage wreathSprite;
    public static TileImage crestSprite;
    public static TileImage noteSprite;
    public static TileImage pinSprite;
    public static TileImage pennantSprite;
    public static TileImage knobSprite;
    public static TileImage sliderSprite;
    public static TileImage checkSprite;
    public static TileImage crossSprite;
    public static TileImage dividerSprite;
    public static TileImage helmSprite;
    public static TileImage shieldSprite;
    public static TileImage swordSprite;
    public static TileImage bowSprite;
    public static TileImage bootSprite;

    /**
     * Frame tiles 0 to 7 used by drawListPanel whenever the theme argument differs from themeId.
     */
    public static TileImage[] dialogFrameSprites;
    public static TileImage[] listFrameSprites;
    /**
     * Large frame tiles: indices 0 to 18 build drawLargeFrame, and 19 to 25 supply variant top
     * edges and the extra columns in drawScrollFrame; a null array switches both methods to the
     * flat fallback.
     */
    public static TileImage[] bigFrameSprites;
    public static TileImage[] smallFrameSprites;
    /**
     * Info frame tiles 0 to 17; indices 0 to 7 form a nine-slice with 15-pixel corners, and the
     * rest are fixed decorations placed by drawTabStrip. Its null state also controls whether
     * drawTabStrip shifts its right-hand side frames.
     */
    public static TileImage[] infoFrameSprites;
    /**
     * Loaded on first use by drawBackgroundPanel as nine images named bgb0 to bgb8.
     */
    public static TileImage[] interfaceBgbSprites;
    /**
     * Loaded on first use by drawAltPanel as nine images named bgc0 to bgc8.
     */
    private static TileImage[] interfaceBgcSprites;
    public static TileImage[] slotSprites;
    public static TileImage[] panelEdgeSprites;
    public static TileImage[] panelCornerSprites;
    /**
     * Loaded by loadPanelImages; drawListPanel tests this field for null to decide whether loading
     * is still needed.
     */
    private static TileImage[] paperSprites;
    public static TileImage[] lawSprites;
    public static TileImage[] iconSetSprites;
    public static AnimatedSprite sparkleAnimation;
    public static AnimatedSprite glowAnimation;
    public static AnimatedSprite flashAnimation;
    public static AnimatedSprite pulseAnimation;
    /**
     * drawSelectableCard uses four frames per card color row, starting at row index times four, so
     * the seven rows need frames 0 to 27.
     */
    public static AnimatedSprite cornerAnimation;
    /**
     * Frames 0 to 3 mark the corners of card style 1 and frames 4 to 7 mark style 3.
     */
    public static AnimatedSprite cornerMarkAnimation;
    public static AnimatedSprite blinkAnimation;
    public static AnimatedSprite fadeAnimation;
    public static AnimatedSprite shineAnimation;
    public static AnimatedSprite smokeAnimation;
    public static AnimatedSprite fireAnimation;
    public static AnimatedSprite waterAnimation;
    public static AnimatedSprite dustAnimation;
    public static AnimatedSprite bubbleAnimation;
    public static AnimatedSprite arrowAnimation;
    public static AnimatedSprite cursorAnimation;
    public static AnimatedSprite loadingAnimation;
    public static AnimatedSprite selectAnimation;
    public static AnimatedSprite hitAnimation;
    public static AnimatedSprite healAnimation;
    public static AnimatedSprite levelUpAnimation;
    public static AnimatedSprite coinAnimation;
    public static AnimatedSprite starAnimation;
    public static AnimatedSprite explosionAnimation;
    public static AnimatedSprite lightningAnimation;
    public static AnimatedSprite iceAnimation;
    public static AnimatedSprite poisonAnimation;
    public static AnimatedSprite shieldAnimation;
    public static AnimatedSprite buffAnimation;
    public static AnimatedSprite debuffAnimation;
    public static AnimatedSprite stunAnimation;
    public static AnimatedSprite windAnimation;
    public static AnimatedSprite rockAnimation;
    public static AnimatedSprite bloodAnimation;
    public static AnimatedSprite magicAnimation;
    public static AnimatedSprite portalAnimation;
    public static AnimatedSprite flagAnimation;
    public static AnimatedSprite torchAnimation;
    public static AnimatedSprite waveAnimation;
    public static AnimatedSprite leafAnimation;
    public static AnimatedSprite rainAnimation;
    public static AnimatedSprite snowAnimation;
    public static AnimatedSprite cloudAnimation;
    public static AnimatedSprite birdAnimation;
    public static AnimatedSprite questAnimation;
    public static AnimatedSprite rewardAnimation;
    public static AnimatedSprite chestAnimation;
    public static AnimatedSprite doorAnimation;
    public static AnimatedSprite trapAnimation;
    public static AnimatedSprite skullAnimation;
    public static AnimatedSprite crownAnimation;
    public static AnimatedSprite badgeAnimation;
    public static AnimatedSprite tapAnimation;
    public static AnimatedSprite dragAnimation;
    public static TileImage[] topFrameSprites;
    public static TileImage[] bottomFrameSprites;
    public static TileImage[] leftFrameSprites;
    public static TileImage[] rightFrameSprites;
    public static TileImage[] tabFrameSprites;
    public static TileImage[] tooltipFrameSprites;
    public static TileImage[] headerFrameSprites;
    public static TileImage[] footerFrameSprites;
    public static TileImage cornerTopSprite;
    public static TileImage cornerBottomSprite;
    public static TileImage cornerLeftSprite;
    public static TileImage cornerRightSprite;
    public static TileImage cornerFrameSprite;

    // === UI fill colors and palette swatches ===
    public static int[][] cardColorPairs;
    /**
     * Three rows of five colors, read by column: 0 top and left highlight, 1 bottom and right
     * edge, 2 upper half, 3 lower half, 4 outer outline.
     */
    public static int[][] buttonColorSets;
    /**
     * Six inner fill colors for drawSolidBox, so valid indexes run from 0 to 5.
     */
    private static int[] paletteColors;

    public static int[] highlightColors;

    /**
     * drawListPanel compares its theme argument with this value to choose the paper tiles over the
     * dialog tiles; cinitclone sets it to 1.
     */
    public static byte themeId;
    /**
     * Style numbers that drawDigitText steps through, one entry every seven ticks, to animate the
     * main glyphs.
     */
    private static int[] fontOrder;

    static {
        // Static.regClass runs before cinitclone, so the color tables and layout constants are
        // filled by the time the class finishes loading.
        Static.regClass(105);
        cinitclone();
    }

    /**
     * Starts the frame through GameState and draws the bottom buttons only when no dialog or menu
     * is open and the overlay is not hidden.
     */
    public void renderHudFrame(ScreenGraphics g) {
        GameState.beginFrame(g);
        if (GameState.dialog == null && GameState.menu == null && !GameState.overlay.hidden) {
            drawActionButtons(g);
        }
    }

    /**
     * Same steps and conditions as renderHudFrame.
     */
    public void renderHudOverlay(ScreenGraphics g) {
        GameState.beginFrame(g);
        if (GameState.dialog == null && GameState.menu == null && !GameState.overlay.hidden) {
            drawActionButtons(g);
        }
    }

    /**
     * Only the left button may use its own position, and only when both posX and posY are above
     * zero; a zero or negative value on either axis puts it back at the default bottom-left spot.
     * The right and center buttons are always placed at the bottom row, mirrored from the right
     * edge or centered. For example, with buttonWidth 40 on a 240-pixel-wide screen, the left
     * button goes to x 37 and the right button to x 203.
     */
    public final void drawActionButtons(ScreenGraphics g) {
        if (leftButton != null) {
            if (leftButton.posX > 0 && leftButton.posY > 0) {
                leftButton.drawAt(g, leftButton.posX, leftButton.posY);
            } else {
                // Bottom-row y: half of UiButton.compactWidth above the screen bottom, plus 2.
                // positionWidget uses the same formula, so both agree on where the row is.
                leftButton.drawAt(g, GameState.buttonWidth - 3, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2);
            }
        }
        if (rightButton != null) {
            rightButton.drawAt(g, GameCanvas.screenWidth - GameState.buttonWidth + 3, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2);
        }
        if (centerButton != null) {
            centerButton.drawAt(g, GameCanvas.centerX, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2);
        }
    }

    public void reset() {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerPressed(int x, int y) {
    }

    /**
     * Fires at most one button per call. Keys are tested in the order 5, 12, 13 through an else-if
     * chain, so a held key 5 with no center button stops the check and keys 12 and 13 are not
     * looked at in that call. The key is consumed and released before activate runs.
     */
    public void handleSoftKeys() {
        if (GameState.keyDown[5]) {
            if (centerButton != null) {
                GameState.consumeKey(5);
                GameState.releaseKey(5);
                centerButton.activate();
                return;
            }
        } else if (GameState.keyDown[12]) {
            if (leftButton != null) {
                GameState.consumeKey(12);
                GameState.releaseKey(12);
                leftButton.activate();
                return;
            }
        } else if (GameState.keyDown[13] && rightButton != null) {
            GameState.consumeKey(13);
            GameState.releaseKey(13);
            rightButton.activate();
        }
    }

    /**
     * Same pattern as handleSoftKeys, but on held keys and the confirm, menu and alt slots. In
     * touch mode keys 12 and 13 also reach the menu and alt slots.
     */
    public final void handleActionKeys() {
        if (GameState.isKeyHeld(5)) {
            if (confirmButton != null) {
                GameState.consumeKey(5);
                GameState.releaseKey(5);
                confirmButton.activate();
                return;
            }
        } else if (GameState.isKeyHeld(40) || (GameState.touchMode && GameState.isKeyHeld(12))) {
            if (menuButton != null) {
                // Consumes whichever of 40 or 12 is actually held, preferring 40 when both are
                // held.
                int key = GameState.isKeyHeld(40) ? 40 : 12;
                GameState.consumeKey(key);
                GameState.releaseKey(key);
                menuButton.activate();
                return;
            }
        } else if ((GameState.isKeyHeld(41) || (GameState.touchMode && GameState.isKeyHeld(13))) && altButton != null) {
            GameState.consumeKey(41);
            GameState.releaseKey(41);
            altButton.activate();
        }
    }

    /**
     * Touch handling runs only in touch mode. A button that has its own position does its own
     * hover tracking; otherwise a touch strip around the default bottom slot activates it. Each
     * strip is twice buttonWidth wide and rowHeight plus 10 tall, starting 5 pixels above the last
     * row. For example, with rowHeight 20, buttonWidth 40 and screenHeight 320, the strip spans y
     * 295 to 325 and x 0 to 80 for the left button. The strips are anchored to the left edge, the
     * right edge and centerX.
     */
    public void handleTouchButtons() {
        if (GameState.touchMode) {
            if (leftButton != null) {
                if (leftButton.hasPosition()) {
                    leftButton.updateHover();
                } else if (GameState.hitTest(0, GameCanvas.screenHeight - GameState.rowHeight - 5, GameState.buttonWidth << 1, GameState.rowHeight + 10)) {
                    leftButton.activate();
                }
            }
            if (rightButton != null) {
                if (rightButton.hasPosition()) {
                    rightButton.updateHover();
                } else if (GameState.hitTest(GameCanvas.screenWidth - (GameState.buttonWidth << 1), GameCanvas.screenHeight - GameState.rowHeight - 5, GameState.buttonWidth << 1, GameState.rowHeight + 10)) {
                    rightButton.activate();
                }
            }
            if (centerButton != null) {
                if (centerButton.hasPosition()) {
                    centerButton.updateHover();
                } else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.screenHeight - GameState.rowHeight - 5, GameState.buttonWidth << 1, GameState.rowHeight + 10)) {
                    centerButton.activate();
                }
            }
        }
    }

    /**
     * Pulls value into 0..max, either clamping or wrapping. Traced cases with max 4: (-3, false)
     * gives 0, (-1, true) falls through to max and gives 4, (3, either) gives 3, (5, true) wraps
     * to 0, and (5, false) gives 4.
     */
    public static int clampIndex(int value, int max, boolean wrap) {
        if (value < 0) {
            if (!wrap) {
                return 0;
            }
        } else {
            if (value <= max) {
                return value;
            }
            if (wrap) {
                return 0;
            }
        }
        return max;
    }

    /**
     * Width is raised to at least 76. For h above 36, the taller art comes from the info image,
     * which is loaded once and cached on InfoScreen. Shorter bars use panelSprite. At exactly 76
     * the bar is drawn whole (two 38-pixel halves for the tall art). Wider bars put a 74-pixel
     * right cap at the right edge and fill from the left with a piece of width w minus 74, capped
     * at 74. For example, w 100 draws the cap at x+26 and a 26-pixel left piece, and the two meet
     * exactly.
     */
    public static void drawInfoBar(ScreenGraphics g, int x, int y, int w, int h) {
        if (w < 76) {
            w = 76;
        }
        if (h > 36) {
            if (InfoScreen.infoImage == null) {
                InfoScreen.infoImage = ResourceLoader.load("/infonew.png");
            }
            if (w == 76) {
                // The two 38-pixel halves come from source x 0 and 54, which skips the middle of
                // the image so that 76 pixels show.
                g.drawRegion(InfoScreen.infoImage, 0, 0, 38, 45, 0, x, y, 0);
                g.drawRegion(InfoScreen.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
            } else {
                g.drawRegion(InfoScreen.infoImage, 18, 0, 74, 36, 0, x + w - 74, y, 0);
                w -= 74;
                if (w > 74) {
                    w = 74;
                }
                g.drawRegion(InfoScreen.infoImage, 0, 0, w, 36, 0, x, y, 0);
            }
        } else if (w == 76) {
            g.drawImage(panelSprite, x, y, 0);
        } else {
            g.drawRegion(panelSprite, 2, 0, 74, 36, 0, x + w - 74, y, 0);
            w -= 74;
            if (w > 74) {
                w = 74;
            }
            g.drawRegion(panelSprite, 0, 0, w, 36, 0, x, y, 0);
        }
    }

    /**
     * Clips a region of panelSprite starting at its (2, 2) pixel; anything beyond 72 by 32 is
     * clamped instead of scaled.
     */
    public static void drawSmallPanel(ScreenGraphics g, int x, int y, int w, int h) {
        if (w > 72) {
            w = 72;
        }
        if (h > 32) {
            h = 32;
        }
        g.drawRegion(panelSprite, 2, 2, w, h, 0, x, y, 0);
    }

    /**
     * Only an index past the last color row is clamped, to row 6 with the current table. Styles 1
     * and 3 first paint a wider halo in a fixed color, made of three overlapping rectangles so the
     * corners look rounded, and then place corner marks from cornerMarkAnimation. Every style then
     * fills the card body as a cross of two rectangles and draws corner frames base (top-left),
     * base+1 (bottom-left), base+2 (top-right) and base+3 (bottom-right). Style 2 also draws edge
     * lines on the bottom and right.
     */
    public static void drawSelectableCard(ScreenGraphics g, int x, int y, int w, int h, byte style, int index) {
        if (index >= cardColorPairs.length) {
            index = (byte) (cardColorPairs.length - 1);
        }
        // Four corner frames per color row, so row 2 uses frames 8 to 11.
        int base = index << 2;
        if (style == 1) {
            g.setColor(-330796);
            g.fillRect(x + 1, y - 1, w - 1, h + 3);
            g.fillRect(x, y, w + 1, h + 1);
            g.fillRect(x - 1, y + 1, w + 3, h - 1);
            cornerMarkAnimation.drawFrame(0, x - 2, y - 2, 0, 0, g);
            cornerMarkAnimation.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
            cornerMarkAnimation.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
            cornerMarkAnimation.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
        } else if (style == 3) {
            g.setColor(-727269);
            g.fillRect(x + 1, y - 1, w - 1, h + 3);
            g.fillRect(x, y, w + 1, h + 1);
            g.fillRect(x - 1, y + 1, w + 3, h - 1);
            cornerMarkAnimation.drawFrame(4, x - 2, y - 2, 0, 0, g);
            cornerMarkAnimation.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
            cornerMarkAnimation.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
            cornerMarkAnimation.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
        }
        g.setColor(cardColorPairs[index][0]);
        // Two overlapping rectangles, one inset 4 horizontally and one inset 4 vertically, leave
        // the corner pixels open for the corner frames drawn next.
        g.fillRect(x + 4, y, w - 7, h + 1);
        g.fillRect(x, y + 4, w + 1, h - 7);
        g.setColor(cardColorPairs[index][1]);
        g.fillRect(x + 4, y, w - 7, 1);
        g.fillRect(x, y + 4, 1, h - 7);
        if (style == 2) {
            cornerAnimation.drawFrame(base + 2, x + w - 3, y - 2, 0, 0, g);
            cornerAnimation.drawFrame(base + 3, x + w - 3, y + h - 3, 0, 0, g);
            cornerAnimation.drawFrame(base, x - 2, y - 2, 0, 0, g);
            cornerAnimation.drawFrame(base + 1, x - 2, y + h - 3, 0, 0, g);
            g.setColor(cardColorPairs[index][1]);
            g.fillRect(x + 1, y + h, w - 1, 1);
            g.fillRect(x + w, y + 1, 1, h - 1);
        } else {
            cornerAnimation.drawFrame(base + 2, x + w - 3, y - 2, 0, 0, g);
            cornerAnimation.drawFrame(base + 3, x + w - 3, y + h - 3, 0, 0, g);
            cornerAnimation.drawFrame(base, x - 2, y - 2, 0, 0, g);
            cornerAnimation.drawFrame(base + 1, x - 2, y + h - 3, 0, 0, g);
        }
    }

    /**
     * Fills the box, then adds one-pixel strips just outside each side, each two pixels shorter
     * than that side. The corner pixels stay empty, which gives the box rounded corners.
     */
    public static void drawBorder(ScreenGraphics g, int x, int y, int w, int h) {
        g.setColor(buttonColorSets[2][1]);
        g.fillRect(x, y, w, h);
        g.fillRect(x - 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y - 1, w - 2, 1);
        g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y + h, w - 2, 1);
    }

    /**
     * An index past the last color set is clamped to the last row. Drawing order matters because
     * each step paints over the one before: the outline with rounded corners, the upper and lower
     * halves, then highlight lines on the top and left and shade lines on the bottom and right.
     * With h 20, the upper half covers rows y+1 to y+9 and the lower half rows y+10 to y+18, and
     * the bottom edge line sits at y+19.
     */
    public static void drawButtonFrame(ScreenGraphics g, int x, int y, int w, int h, int index) {
        if (index >= buttonColorSets.length) {
            index = (byte) (buttonColorSets.length - 1);
        }
        g.setColor(buttonColorSets[index][4]);
        g.fillRect(x, y, w, h);
        g.fillRect(x - 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y - 1, w - 2, 1);
        g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y + h, w - 2, 1);
        g.setColor(buttonColorSets[index][2]);
        g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
        g.setColor(buttonColorSets[index][3]);
        g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
        g.setColor(buttonColorSets[index][0]);
        g.fillRect(x, y + 1, 1, h - 2);
        g.fillRect(x + 1, y, w - 2, 1);
        g.setColor(buttonColorSets[index][1]);
        g.fillRect(x + w - 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y + h - 1, w - 2, 1);
    }

    /**
     * Without bigFrameSprites it draws a flat box inset 16 on each side. Otherwise it builds an
     * outer frame from 36-pixel tiles, an inner nine-slice inset 12 horizontally, a flat center
     * fill, and for variant 0 a 168-pixel header strip 24 pixels above the top. Variants 1 and 2
     * swap only the top-edge tiles (starting at 22 or 19, with a 32-pixel step) and, for variant
     * 2, lower the inner frame by 4 pixels.
     */
    public static void drawLargeFrame(ScreenGraphics g, int x, int y, int w, int h, int variant) {
        if (bigFrameSprites == null) {
            drawFramedBox(g, x + 16, y + 16, w - 32, h - 32, variant);
        } else {
            byte startIdx = 0;
            byte step = 36;
            byte edge = 72;
            if (variant == 1) {
                startIdx = 22;
                step = 32;
                edge = 68;
            } else if (variant == 2) {
                startIdx = 19;
                step = 32;
                edge = 68;
            }
            g.drawImage(bigFrameSprites[startIdx], x, y, 0);
            g.drawImage(bigFrameSprites[startIdx + 2], x + w - 36, y, 0);
            // The top edge runs cols+1 tiles, and the last one is right-aligned at x+w-edge so it
            // overlaps its neighbor instead of leaving a gap. With w 200 and variant 0, cols is 4:
            // tiles at x+36, 72, 108 and 144, then one at x+128 against the right corner at x+164.
            int cols = (w - 73) / step + 1;
            int j;
            for (j = 0; j <= cols; j++) {
                if (j == cols) {
                    g.drawImage(bigFrameSprites[startIdx + 1], x + w - edge, y, 0);
                } else {
                    g.drawImage(bigFrameSprites[startIdx + 1], x + step + j * step, y, 0);
                }
            }
            // The bottom edge always uses tile 7 with a 36-pixel step, whatever the variant, and
            // its last tile is right-aligned at x+w-72.
            cols = (w - 73) / 36 + 1;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(bigFrameSprites[7], x + w - 72, y + h - 38, 0);
                } else {
                    g.drawImage(bigFrameSprites[7], x + 36 + j * 36, y + h - 38, 0);
                }
            }
            // Rows of side tiles 38 pixels tall between the top corners and the bottom corners at
            // y+h-38. The last row is bottom-aligned at y+h-76 so the column closes without a gap.
            j = (h - 36 - 39) / 38 + 1;
            int i;
            for (i = 0; i < j; i++) {
                if (i == j - 1) {
                    g.drawImage(bigFrameSprites[3], x + 4, y + h - 76, 0);
                    g.drawImage(bigFrameSprites[5], x + w - 4 - 36, y + h - 76, 0);
                } else {
                    g.drawImage(bigFrameSprites[3], x + 4, y + 36 + i * 38, 0);
                    g.drawImage(bigFrameSprites[5], x + w - 4 - 36, y + 36 + i * 38, 0);
                }
            }
            g.drawImage(bigFrameSprites[4], x + 4, y + h - 38, 0);
            g.drawImage(bigFrameSprites[6], x + w - 36 - 4, y + h - 38, 0);
            int ix = x + 12;
            int iy = y + 22;
            if (variant == 2) {
                iy = y + 26;
            }
            // From here on h holds the inner frame's height, 30 less than the outer frame's.
            h -= 30;
            int iw = w - 24;
            g.drawImage(bigFrameSprites[8], ix, iy, 0);
            g.drawImage(bigFrameSprites[10], ix + iw - 36, iy, 0);
            cols = (iw - 73) / 36 + 1;
            for (i = 0; i < cols; i++) {
                if (i == cols - 1) {
                    g.drawImage(bigFrameSprites[9], ix + iw - 72, iy, 0);
                    g.drawImage(bigFrameSprites[15], ix + iw - 72, iy + h - 36, 0);
                } else {
                    g.drawImage(bigFrameSprites[9], ix + 36 + i * 36, iy, 0);
                    g.drawImage(bigFrameSprites[15], ix + 36 + i * 36, iy + h - 36, 0);
                }
            }
            j = (h - 36 - 37) / 36 + 1;
            for (i = 0; i < j; i++) {
                if (i == j - 1) {
                    g.drawImage(bigFrameSprites[11], ix, iy + h - 72, 0);
                    g.drawImage(bigFrameSprites[13], ix + iw - 36, iy + h - 72, 0);
                } else {
                    g.drawImage(bigFrameSprites[11], ix, iy + 36 + i * 36, 0);
                    g.drawImage(bigFrameSprites[13], ix + iw - 36, iy + 36 + i * 36, 0);
                }
            }
            g.drawImage(bigFrameSprites[12], ix, iy + h - 36, 0);
            g.drawImage(bigFrameSprites[14], ix + iw - 36, iy + h - 36, 0);
            g.setColor(-530490);
            // The center fill is inset 35 rather than 36, so the 36-pixel tiles drawn before it
            // overlap its edge by one pixel.
            g.fillRect(ix + 35, iy + 35, iw - 70, h - 70);
            if (variant == 0) {
                // Header: left cap, five 24-pixel middle tiles and right cap span x+w/2-84 to
                // x+w/2+84, the same 168 pixels as the fallback title strip in drawFramedBox.
                g.drawImage(bigFrameSprites[16], x + w / 2 - 84, y - 24, 0);
                g.drawImage(bigFrameSprites[18], x + w / 2 + 84 - 24, y - 24, 0);
                for (i = 0; i < 5; i++) {
                    g.drawImage(bigFrameSprites[17], x + w / 2 - 84 + 24 + i * 24, y - 24, 0);
                }
            }
        }
    }

    /**
     * Simple mode draws a flat box with palette color 1. Otherwise it draws a nine-slice of
     * 36-pixel tiles: corners 0, 2, 4 and 6, top and bottom edges 1 and 7, side edges 3 and 5, and
     * a flat center inset 35. The edge loops right-align or bottom-align their last tile, so w 150
     * gives top tiles at x+36, x+72 and x+78, ending flush with the right corner at x+114.
     */
    public static void drawBackgroundPanel(ScreenGraphics g, int x, int y, int w, int h) {
        if (GameState.simpleMode) {
            drawSolidBox(g, x, y, w, h, 1);
        } else {
            // The nine tiles are loaded once, on the first call outside simple mode, and then
            // reused.
            if (interfaceBgbSprites == null && !GameState.simpleMode) {
                interfaceBgbSprites = new TileImage[9];
                for (int i = 0; i < interfaceBgbSprites.length; i++) {
                    interfaceBgbSprites[i] = TileImage.loadFromResource(new StringBuffer().append("/interface/bgb").append(i).append(".png").toString());
                }
            }
            g.drawImage(interfaceBgbSprites[0], x, y, 0);
            g.drawImage(interfaceBgbSprites[2], x + w - 36, y, 0);
            int cols = (w - 73) / 36 + 1;
            int j;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(interfaceBgbSprites[1], x + w - 72, y, 0);
                    g.drawImage(interfaceBgbSprites[7], x + w - 72, y + h - 36, 0);
                } else {
                    g.drawImage(interfaceBgbSprites[1], x + 36 + j * 36, y, 0);
                    g.drawImage(interfaceBgbSprites[7], x + 36 + j * 36, y + h - 36, 0);
                }
            }
            j = (h - 36 - 37) / 36 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    g.drawImage(interfaceBgbSprites[3], x, y + h - 72, 0);
                    g.drawImage(interfaceBgbSprites[5], x + w - 36, y + h - 72, 0);
                } else {
                    g.drawImage(interfaceBgbSprites[3], x, y + 36 + i * 36, 0);
                    g.drawImage(interfaceBgbSprites[5], x + w - 36, y + 36 + i * 36, 0);
                }
            }
            g.drawImage(interfaceBgbSprites[4], x, y + h - 36, 0);
            g.drawImage(interfaceBgbSprites[6], x + w - 36, y + h - 36, 0);
            g.setColor(-1384243);
            g.fillRect(x + 35, y + 35, w - 70, h - 70);
        }
    }

    /**
     * The same nine-slice as drawBackgroundPanel with 46-pixel tiles, the last edge tile aligned
     * at w-92 or h-92, and a flat center inset 45.
     */
    public static void drawAltPanel(ScreenGraphics g, int x, int y, int w, int h) {
        if (GameState.simpleMode) {
            drawSolidBox(g, x, y, w, h, 1);
        } else {
            if (interfaceBgcSprites == null && !GameState.simpleMode) {
                interfaceBgcSprites = new TileImage[9];
                for (int i = 0; i < interfaceBgcSprites.length; i++) {
                    interfaceBgcSprites[i] = TileImage.loadFromResource(new StringBuffer().append("/interface/bgc").append(i).append(".png").toString());
                }
            }
            g.drawImage(interfaceBgcSprites[0], x, y, 0);
            g.drawImage(interfaceBgcSprites[2], x + w - 46, y, 0);
            int cols = (w - 93) / 46 + 1;
            int j;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(interfaceBgcSprites[1], x + w - 92, y, 0);
                    g.drawImage(interfaceBgcSprites[7], x + w - 92, y + h - 46, 0);
                } else {
                    g.drawImage(interfaceBgcSprites[1], x + 46 + j * 46, y, 0);
                    g.drawImage(interfaceBgcSprites[7], x + 46 + j * 46, y + h - 46, 0);
                }
            }
            j = (h - 46 - 47) / 46 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    g.drawImage(interfaceBgcSprites[3], x, y + h - 92, 0);
                    g.drawImage(interfaceBgcSprites[5], x + w - 46, y + h - 92, 0);
                } else {
                    g.drawImage(interfaceBgcSprites[3], x, y + 46 + i * 46, 0);
                    g.drawImage(interfaceBgcSprites[5], x + w - 46, y + 46 + i * 46, 0);
                }
            }
            g.drawImage(interfaceBgcSprites[4], x, y + h - 46, 0);
            g.drawImage(interfaceBgcSprites[6], x + w - 46, y + h - 46, 0);
            g.setColor(-67617);
            g.fillRect(x + 45, y + 45, w - 90, h - 90);
        }
    }

    /**
     * A scroll-style outer frame built from the variant 2 top tiles 19 to 21 and the shared bottom
     * and side tiles. Unlike drawLargeFrame, the flat center is painted first so the tiles cover
     * its edges. Each side row also places tile 25 twice just inside the right column. Without
     * bigFrameSprites it falls back to drawFramedBox with color index 2.
     */
    public static void drawScrollFrame(ScreenGraphics g, int x, int y, int w, int h) {
        if (bigFrameSprites == null) {
            drawFramedBox(g, x + 16, y + 16, w - 32, h - 32, 2);
        } else {
            g.setColor(-1926578);
            g.fillRect(x + 36, y + 36, w - 72, h - 72);
            g.drawImage(bigFrameSprites[19], x, y, 0);
            g.drawImage(bigFrameSprites[21], x + w - 36, y, 0);
            int cols = (w - 73) / 32 + 1;
            int j;
            for (j = 0; j <= cols; j++) {
                if (j == cols) {
                    g.drawImage(bigFrameSprites[20], x + w - 68, y, 0);
                } else {
                    g.drawImage(bigFrameSprites[20], x + 32 + (j << 5), y, 0);
                }
            }
            cols = (w - 73) / 36 + 1;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(bigFrameSprites[7], x + w - 72, y + h - 38, 0);
                } else {
                    g.drawImage(bigFrameSprites[7], x + 36 + j * 36, y + h - 38, 0);
                }
            }
            j = (h - 36 - 39) / 38 + 1;
            for (int i = 0; i < j; i++) {
                if (i == j - 1) {
                    g.drawImage(bigFrameSprites[3], x + 4, y + h - 76, 0);
                    g.drawImage(bigFrameSprites[5], x + w - 4 - 36, y + h - 76, 0);
                    g.drawImage(bigFrameSprites[25], x + w - 72 - 4 - 36, y + h - 76, 0);
                    g.drawImage(bigFrameSprites[25], x + w - 36 - 4 - 36, y + h - 76, 0);
                } else {
                    g.drawImage(bigFrameSprites[3], x + 4, y + 36 + i * 38, 0);
                    g.drawImage(bigFrameSprites[5], x + w - 4 - 36, y + 36 + i * 38, 0);
                    g.drawImage(bigFrameSprites[25], x + w - 72 - 4 - 36, y + 36 + i * 38, 0);
                    g.drawImage(bigFrameSprites[25], x + w - 36 - 4 - 36, y + 36 + i * 38, 0);
                }
            }
            g.drawImage(bigFrameSprites[4], x + 4, y + h - 38, 0);
            g.drawImage(bigFrameSprites[6], x + w - 36 - 4, y + h - 38, 0);
        }
    }

    private static void drawFramedBox(ScreenGraphics g, int x, int y, int w, int h, int index) {
        if (index == 0) {
            drawSolidBox(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
            x += 10;
            w -= 20;
            y += 14;
            h -= 18;
        }
        drawSolidBox(g, x, y, w, h, index);
    }

    /**
     * drawSideBorder treats x as the right edge when its side is 1 and sprites are present, so
     * offset moves those right-hand frames past the panel by w. Without infoFrameSprites the
     * offset stays 0. Mode 0 stacks two frames up and left of the panel, mode 1 stacks two down
     * and right, and mode 2 draws one on each side. They are drawn first so the main panel covers
     * them.
     */
    public static void drawTabStrip(ScreenGraphics g, int x, int y, int w, int h, int mode) {
        int offset = w;
        if (infoFrameSprites == null) {
            offset = 0;
        }
        if (mode == 0) {
            drawSideBorder(g, x - 14, y - 6, w, 0);
            drawSideBorder(g, x - 8, y - 3, w, 0);
        } else if (mode == 1) {
            drawSideBorder(g, x + offset + 14, y + 6, w, 1);
            drawSideBorder(g, x + offset + 8, y + 3, w, 1);
        } else if (mode == 2) {
            drawSideBorder(g, x - 8, y - 3, w, 0);
            drawSideBorder(g, x + offset + 8, y + 3, w, 1);
        }
        // Fallback body: a flat box with color 5, the panel title outlined near the top, two flat
        // rows, and the divider sprite.
        if (infoFrameSprites == null) {
            drawFramedBox(g, x, y, w, h, 5);
            drawOutlinedText(g, Strings.panelTitle, x + w / 2, y + GameState.rowHeight / 4, 2, 0, 7);
            g.setColor(-7246254);
            g.fillRect(x + 16, y + 24, w - 32, 62);
            g.fillRect(x + 16, y + 98, w - 32, 20);
            g.drawImage(dividerSprite, x + 20, y + 130, 3);
        } else {
            g.setColor(-2374497);
            g.fillRect(x + 10, y + 10, w - 20, h - 20);
            g.drawImage(infoFrameSprites[0], x, y, 0);
            g.drawImage(infoFrameSprites[2], x + w - 15, y, 0);
            // mode and offset are reused here as loop counters; the mode parameter is no longer
            // needed. The top and bottom edges use 38-pixel tiles with the last one at x+w-53.
            // With w 130 that gives tiles at x+15, x+53 and x+77, closing against the right corner
            // at x+115.
            mode = (w - 30) / 38;
            for (offset = 0; offset <= mode; offset++) {
                if (offset == mode) {
                    g.drawImage(infoFrameSprites[1], x + w - 53, y, 0);
                    g.drawImage(infoFrameSprites[7], x + w - 53, y + h - 15, 0);
                } else {
                    g.drawImage(infoFrameSprites[1], x + 15 + offset * 38, y, 0);
                    g.drawImage(infoFrameSprites[7], x + 15 + offset * 38, y + h - 15, 0);
                }
            }
            // Side columns use 40-pixel tiles, and the last one is bottom-aligned at y+h-55.
            offset = (h - 30) / 40;
            for (mode = 0; mode <= offset; mode++) {
                if (mode == offset) {
                    g.drawImage(infoFrameSprites[3], x, y + h - 55, 0);
                    g.drawImage(infoFrameSprites[5], x + w - 15, y + h - 55, 0);
                } else {
                    g.drawImage(infoFrameSprites[3], x, y + 15 + mode * 40, 0);
                    g.drawImage(infoFrameSprites[5], x + w - 15, y + 15 + mode * 40, 0);
                }
            }
            g.drawImage(infoFrameSprites[4], x, y + h - 15, 0);
            g.drawImage(infoFrameSprites[6], x + w - 15, y + h - 15, 0);
            // The decorations and the two framed rows below sit at fixed offsets from x and y;
            // only the centered pieces follow w, so the layout is built for a fixed panel size.
            // Each row is drawn twice, the second fill inset by one pixel, so a one-pixel rim in
            // the first color shows around it.
            g.drawImage(infoFrameSprites[12], x + w / 2, y + 12, 3);
            g.setColor(-3757444);
            g.fillRect(x + 15, y + 22, w - 30, 66);
            g.fillRect(x + 15, y + 100, w - 32, 16);
            g.setColor(-5995930);
            g.fillRect(x + 16, y + 23, w - 30, 64);
            g.fillRect(x + 16, y + 101, w - 32, 14);
            g.drawImage(infoFrameSprites[13], x + w / 2, y + 94, 3);
            g.drawImage(infoFrameSprites[14], x + 23, y + 130, 3);
            g.drawImage(infoFrameSprites[16], x + 7, y + 93, 0);
            g.drawRegion(infoFrameSprites[16], 0, 0, 6, 46, 2, x + w - 13, y + 93, 0);
            g.drawImage(infoFrameSprites[15], x + 102, y + 145, 3);
            g.drawImage(infoFrameSprites[17], x + 48, y + 144, 3);
        }
    }

    /**
     * Draws a partial frame of fixed height 154. Side 0 draws the top-left, bottom-left and
     * top-right corners, the top edge and the left column. Side 1 mirrors this from x as the right
     * edge: baseX is 15 left of x, the bottom edge runs leftwards and the right column is drawn.
     * In simple mode it draws a flat box instead, and with no infoFrameSprites and no simple mode
     * nothing is drawn.
     */
    private static void drawSideBorder(ScreenGraphics g, int x, int y, int w, int side) {
        if (GameState.simpleMode) {
            drawFramedBox(g, x, y, w, 154, 5);
        } else if (infoFrameSprites != null) {
            int baseX = x;
            if (side == 0) {
                g.drawImage(infoFrameSprites[0], x, y, 0);
                g.drawImage(infoFrameSprites[4], x, y + 154 - 15, 0);
                g.drawImage(infoFrameSprites[2], x + w - 15, y, 0);
            } else {
                baseX = x - 15;
                g.drawImage(infoFrameSprites[2], baseX, y, 0);
                g.drawImage(infoFrameSprites[6], baseX, y + 154 - 15, 0);
                g.drawImage(infoFrameSprites[4], baseX - w + 15, y + 154 - 15, 0);
            }
            // The parameter x is reused as the tile count, then as the row counter below; baseX
            // keeps the start position.
            x = (w - 30) / 38;
            for (int k = 0; k <= x; k++) {
                if (side == 0) {
                    if (k == x) {
                        g.drawImage(infoFrameSprites[1], baseX + w - 53, y, 0);
                    } else {
                        g.drawImage(infoFrameSprites[1], baseX + 15 + k * 38, y, 0);
                    }
                } else if (k == x) {
                    g.drawImage(infoFrameSprites[7], baseX - w + 30, y + 154 - 15, 0);
                } else {
                    g.drawImage(infoFrameSprites[7], baseX - 38 - k * 38, y + 154 - 15, 0);
                }
            }
            // There are exactly four rows, at y+15, 55 and 95, then one bottom-aligned at y+99,
            // which fills the 154-pixel height between the 15-pixel corners.
            for (x = 0; x <= 3; x++) {
                if (x == 3) {
                    if (side == 0) {
                        g.drawImage(infoFrameSprites[3], baseX, y + 154 - 55, 0);
                    } else {
                        g.drawImage(infoFrameSprites[5], baseX, y + 154 - 55, 0);
                    }
                } else if (side == 0) {
                    g.drawImage(infoFrameSprites[3], baseX, y + 15 + x * 40, 0);
                } else {
                    g.drawImage(infoFrameSprites[5], baseX, y + 15 + x * 40, 0);
                }
            }
        }
    }

    /**
     * A one-pixel outer rim in a fixed color around an inner fill from paletteColors, so the index
     * must be 0 to 5.
     */
    private static void drawSolidBox(ScreenGraphics g, int x, int y, int w, int h, int index) {
        g.setColor(-330796);
        g.fillRect(x, y, w, h);
        g.setColor(paletteColors[index]);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Draws style 0 one pixel down and right, then style 7 on top at the given point.
     */
    public static void drawText(ScreenGraphics g, String text, int x, int y) {
        getFontByStyle(0).draw(g, text, x + 1, y + 1, 0);
        getFontByStyle(7).draw(g, text, x, y, 0);
    }

    /**
     * The size picks the main font from getFontBySize; Fonts.outline is drawn one pixel down and
     * right under it. The final argument 2 goes to both draws.
     */
    public static void drawTextAligned(ScreenGraphics g, String text, int x, int y, byte size) {
        Fonts.outline.draw(g, text, x + 1, y + 1, 2);
        getFontBySize(size).draw(g, text, x, y, 2);
    }

    /**
     * The shadow copy is drawn first so the plain glyphs land on top; the color goes to both
     * draws.
     */
    public static void drawShadowText(ScreenGraphics g, String text, int x, int y, int color) {
        Fonts.shadow.draw(g, text, x + 1, y + 1, color);
        Fonts.plain.draw(g, text, x, y, color);
    }

    /**
     * The shadow uses Fonts.shadow whatever the style, and only the top layer follows
     * getFontByStyle.
     */
    public static void drawTextWithFont(ScreenGraphics g, String text, int x, int y, int color, byte style) {
        Fonts.shadow.draw(g, text, x + 1, y + 1, color);
        getFontByStyle(style).draw(g, text, x, y, color);
    }

    /**
     * Fills with one fixed color and leaves that color set on g for later draws.
     */
    public void fillRect(ScreenGraphics g, int x, int y, int width, int height) {
        g.setColor(-2458);
        g.fillRect(x, y, width, height);
    }

    /**
     * Sizes 0 to 7 map to fixed fonts, and any other value falls back to Fonts.small, the same
     * font as size 0.
     */
    public static Fonts getFontBySize(int size) {
        switch (size) {
            case 0:
                return Fonts.small;
            case 1:
                return Fonts.alt;
            case 2:
                return Fonts.alt2;
            case 3:
                return Fonts.tiny;
            case 4:
                return Fonts.mid;
            case 5:
                return Fonts.medium;
            case 6:
                return Fonts.huge;
            case 7:
                return Fonts.outline;
            default:
                return Fonts.small;
        }
    }

    /**
     * Styles 0 to 8 map to fixed fonts, and any other value falls back to Fonts.plain, the same
     * font as style 0.
     */
    public static Fonts getFontByStyle(int style) {
        switch (style) {
            case 0:
                return Fonts.plain;
            case 1:
                return Fonts.bold;
            case 2:
                return Fonts.italic;
            case 3:
                return Fonts.condensed;
            case 4:
                return Fonts.wide;
            case 5:
                return Fonts.light;
            case 6:
                return Fonts.heavy;
            case 7:
                return Fonts.shadow;
            case 8:
                return Fonts.large;
            default:
                return Fonts.plain;
        }
    }

    /**
     * Simple mode draws a style 1 card with color row 3, inset 4. Otherwise the tile set comes
     * from paperSprites when theme equals themeId and from dialogFrameSprites when it does not.
     * The panel is a flat fill, top and bottom edges tiled from the center outwards, mirrored
     * inner and outer side columns, and their caps.
     */
    public static void drawListPanel(ScreenGraphics g, int x, int y, int w, int h, int theme) {
        if (GameState.simpleMode) {
            drawSelectableCard(g, x + 4, y + 4, w - 8, h - 8, (byte) 1, 3);
        } else {
            int color = -464704;
            TileImage[] frames;
            if (theme == themeId) {
                if (paperSprites == null) {
                    // The first call with the matching theme loads the paper tiles and returns
                    // without drawing, so that panel first appears on the next call.
                    loadPanelImages();
                    return;
                }
                frames = paperSprites;
                color = -6767646;
            } else {
                frames = dialogFrameSprites;
            }
            // An even height is made odd by adding one.
            if (h % 2 == 0) {
                h++;
            }
            g.setColor(color);
            g.fillRect(x, y + 5, w, h - 10);
            int step = 15;
            int m;
            // Edge tiles are 30 pixels wide and placed symmetrically: the first one is centered,
            // then pairs go out at 30-pixel steps, while step records how far the full tiles reach
            // from the center. With w 100: tiles at x+35, then x+65 and x+5, so step ends at 45.
            if ((m = w / 2 - 15) < 0) {
                m = 0;
            }
            int k;
            for (k = 0; k <= m; k += 30) {
                g.drawImage(frames[5], x + w / 2 + k - 15, y + 3, 0);
                g.drawImage(frames[6], x + w / 2 + k - 15, y + h - 1 - 8, 0);
                if (k != 0) {
                    g.drawImage(frames[5], x + w / 2 - k - 15, y + 3, 0);
                    g.drawImage(frames[6], x + w / 2 - k - 15, y + h - 1 - 8, 0);
                }
                step = k + 15;
            }
            // The gap left at each end is filled with a cropped tile. With w 100, (50-15)%30 is 5,
            // so 5-pixel pieces go at x+95 and at x.
            if ((k = (w / 2 - 15) % 30) != 0 && k > 0) {
                g.drawRegion(frames[5], 0, 0, k, 8, 0, x + w / 2 + step, y + 3, 0);
                g.drawRegion(frames[6], 0, 0, k, 8, 0, x + w / 2 + step, y + h - 1 - 8, 0);
                g.drawRegion(frames[5], 0, 0, k, 8, 0, x + w / 2 - step - k, y + 3, 0);
                g.drawRegion(frames[6], 0, 0, k, 8, 0, x + w / 2 - step - k, y + h - 1 - 8, 0);
            }
            // Right-side pieces reuse the left-side tiles with transform 2 and a different anchor
            // at x+w, so one set of tiles serves both sides.
            if (w >= 20) {
                for (step = 0; step < h - 38; step += 10) {
                    g.drawRegion(frames[7], 0, 0, 8, 10, 2, x + w, y + 19 + step, 24);
                }
                g.drawRegion(frames[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
                g.drawRegion(frames[4], 0, 0, 8, 17, 2, x + w, y + h - 2 - 16, 24);
            }
            if (w >= 20) {
                for (step = 0; step < h - 37; step += 10) {
                    g.drawImage(frames[7], x, y + 19 + step, 0);
                }
                g.drawImage(frames[3], x, y + 3, 0);
                g.drawImage(frames[4], x, y + h - 2 - 16, 0);
            }
            // Outer side strips are 14 pixels wide and sit 14 pixels outside the panel on each
            // side, with 19-pixel caps at the top and bottom.
            for (step = 0; step < h - 37; step += 10) {
                g.drawRegion(frames[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + step, 24);
            }
            g.drawRegion(frames[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
            g.drawRegion(frames[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
            for (step = 0; step < h - 38; step += 10) {
                g.drawImage(frames[1], x - 14, y + 19 + step, 0);
            }
            g.drawImage(frames[0], x - 14, y, 0);
            g.drawImage(frames[2], x - 14, y + h - 19, 0);
        }
    }

    /**
     * Loads eight paper tiles and eight law tiles. drawListPanel calls this when paperSprites is
     * null, and only paperSprites is read by the drawing code here.
     */
    public static void loadPanelImages() {
        paperSprites = new TileImage[8];
        int i;
        for (i = 0; i < paperSprites.length; i++) {
            paperSprites[i] = TileImage.loadFromResource(new StringBuffer().append("/interface/papern").append(i).append(".png").toString());
        }
        lawSprites = new TileImage[8];
        for (i = 0; i < lawSprites.length; i++) {
            lawSprites[i] = TileImage.loadFromResource(new StringBuffer().append("/interface/law").append(i).append(".png").toString());
        }
    }

    /**
     * Without smallFrameSprites it falls back to drawListPanel with theme 0, four pixels taller
     * and starting four pixels higher. With cinitclone's themeId of 1, that fallback uses the
     * dialog tiles. Otherwise it draws a band above, a flat body, side edges tiled from the
     * vertical center outwards in 30-pixel steps with cropped ends, and top and bottom strips. The
     * bottom-edge pieces reuse the top ones through transforms 1 and 3.
     */
    public final void drawScrollPanel(ScreenGraphics g, int x, int y, int w, int h) {
        if (smallFrameSprites == null) {
            drawListPanel(g, x, y - 4, w, h + 4, 0);
        } else {
            // An even width is made odd by adding one.
            if (w % 2 == 0) {
                w++;
            }
            int k;
            for (k = 0; k < w - 38; k += 10) {
                g.drawRegion(smallFrameSprites[1], 0, 0, 10, 14, 0, x - 2 + 19 + k, y + 9, 36);
            }
            g.drawRegion(smallFrameSprites[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
            g.drawRegion(smallFrameSprites[2], 0, 0, 19, 14, 2, x - 2 + w - 19, y + 9, 36);
            g.setColor(-464704);
            g.fillRect(x + 5, y, w - 10, h);
            k = 15;
            int m;
            // The same center-out tiling as drawListPanel's top edge, turned to run vertically.
            // With h 100 the tiles start at y+35, then y+65 and y+5, and the leftover 5 pixels are
            // cropped pieces at each end.
            if ((m = h / 2 - 15) < 0) {
                m = 0;
            }
            int n;
            for (n = 0; n <= m; n += 30) {
                g.drawRegion(smallFrameSprites[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 + n - 15, 0);
                g.drawRegion(smallFrameSprites[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 + n - 15, 0);
                if (n != 0) {
                    g.drawRegion(smallFrameSprites[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 - n - 15, 0);
                    g.drawRegion(smallFrameSprites[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 - n - 15, 0);
                }
                k = n + 15;
            }
            if ((n = (h / 2 - 15) % 30) != 0 && n > 0) {
                g.drawRegion(smallFrameSprites[6], 0, 0, 8, n, 0, x + 3, y + h / 2 + k, 0);
                g.drawRegion(smallFrameSprites[6], 0, 0, 8, n, 2, x + w - 1 - 8, y + h / 2 + k, 0);
                g.drawRegion(smallFrameSprites[6], 0, 0, 8, n, 0, x + 3, y + h / 2 - k - n, 0);
                g.drawRegion(smallFrameSprites[6], 0, 0, 8, n, 2, x + w - 1 - 8, y + h / 2 - k - n, 0);
            }
            if (h >= 20) {
                for (k = 0; k < w - 38; k += 10) {
                    g.drawRegion(smallFrameSprites[7], 0, 0, 10, 8, 0, x + 19 + k, y, 0);
                }
                g.drawRegion(smallFrameSprites[4], 0, 0, 17, 8, 0, x + 3, y, 0);
                g.drawRegion(smallFrameSprites[4], 0, 0, 17, 8, 2, x + w - 2 - 16, y, 0);
            }
            if (h >= 20) {
                for (k = 0; k < w - 38; k += 10) {
                    g.drawRegion(smallFrameSprites[7], 0, 0, 10, 8, 1, x + 19 + k, y + h, 36);
                }
                g.drawRegion(smallFrameSprites[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
                g.drawRegion(smallFrameSprites[4], 0, 0, 17, 8, 3, x + w - 2 - 16, y + h, 36);
            }
            for (k = 0; k < w - 38; k += 10) {
                g.drawRegion(smallFrameSprites[1], 0, 0, 10, 14, 1, x + 2 + 19 + k, y + h, 0);
            }
            g.drawRegion(smallFrameSprites[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
            g.drawRegion(smallFrameSprites[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y + h, 0);
        }
    }

    /**
     * Groups the digits in threes with '.' as the separator, building the text from the right.
     * Each pass takes value % 1000, zero-pads it to three digits, and divides by 1000. The first
     * value under 1000 is written unpadded, which ends the loop. The pass limit, value/1000+1, is
     * at least one, so 0 gives "0". Trace: 1234567 gives ".567", then ".234.567", then
     * "1.234.567"; 5007 gives "5.007".
     */
    public static String formatDecimal(long value) {
        String text = "";
        boolean negative;
        if (negative = value < 0) {
            value = -value;
        }
        // This is only a pass limit; the break on value < 1000 ends the loop much earlier.
        long whole = value / 1000L + 1L;
        for (int i = 0; i < whole; i++) {
            if (value < 1000L) {
                text = new StringBuffer().append(value).append(text).toString();
                break;
            }
            long frac;
            if ((frac = value % 1000L) == 0L) {
                text = ".000".concat(String.valueOf(text));
            } else if (frac < 10L) {
                text = new StringBuffer().append(".00").append(frac).append(text).toString();
            } else if (frac < 100L) {
                text = new StringBuffer().append(".0").append(frac).append(text).toString();
            } else {
                text = new StringBuffer().append(".").append(frac).append(text).toString();
            }
            value /= 1000L;
        }
        if (negative) {
            text = "-".concat(String.valueOf(text));
        }
        return text;
    }

    /**
     * Values of one billion or more become whole billions, a comma and one truncated tenth digit
     * plus "B": 2,500,000,000 gives "2,5B". Values above one million become millions the same way:
     * 1,234,567 gives "1,2M". Anything up to and including 1,000,000, negatives too, goes to
     * formatDecimal, so 1,000,000 gives "1.000.000".
     */
    public static String formatCount(long value) {
        String text;
        if (value >= 1000000000L) {
            text = new StringBuffer().append(value / 1000000000L).append(",").append((value % 1000000000L) / 100000000L).append("B").toString();
        } else {
            if (value <= 1000000L) {
                return formatDecimal(value);
            }
            text = new StringBuffer().append(value / 1000000L).append(",").append((value % 1000000L) / 100000L).append("M").toString();
        }
        return text;
    }

    /**
     * Stamps the outline style at all eight neighboring offsets before drawing the main style at
     * the center. That gives a one-pixel ring on all sides, corners included, and the main glyphs
     * end up on top. The color goes to every layer.
     */
    public static void drawOutlinedText(ScreenGraphics g, String text, int x, int y, int color, int mainStyle, int outlineStyle) {
        getFontByStyle(outlineStyle).draw(g, text, x - 1, y - 1, color);
        getFontByStyle(outlineStyle).draw(g, text, x - 1, y + 1, color);
        getFontByStyle(outlineStyle).draw(g, text, x + 1, y - 1, color);
        getFontByStyle(outlineStyle).draw(g, text, x + 1, y + 1, color);
        getFontByStyle(outlineStyle).draw(g, text, x - 1, y, color);
        getFontByStyle(outlineStyle).draw(g, text, x + 1, y, color);
        getFontByStyle(outlineStyle).draw(g, text, x, y - 1, color);
        getFontByStyle(outlineStyle).draw(g, text, x, y + 1, color);
        getFontByStyle(mainStyle).draw(g, text, x, y, color);
    }

    /**
     * shadowStyle -1 gives a single shadow one pixel down and right. Values of 0 or more give an
     * eight-way ring in that style. Values below -1 give no backing. The main layer picks a new
     * style every seven ticks from fontOrder; at tick 20, (20/7)%7 is 2, so style 5 from fontOrder
     * gives Fonts.light.
     */
    public static void drawDigitText(ScreenGraphics g, String text, int x, int y, int shadowStyle) {
        if (shadowStyle == -1) {
            Fonts.shadow.draw(g, text, x + 1, y + 1, 2);
        } else if (shadowStyle >= 0) {
            getFontByStyle(shadowStyle).draw(g, text, x - 1, y - 1, 2);
            getFontByStyle(shadowStyle).draw(g, text, x - 1, y + 1, 2);
            getFontByStyle(shadowStyle).draw(g, text, x + 1, y - 1, 2);
            getFontByStyle(shadowStyle).draw(g, text, x + 1, y + 1, 2);
            getFontByStyle(shadowStyle).draw(g, text, x - 1, y, 2);
            getFontByStyle(shadowStyle).draw(g, text, x + 1, y, 2);
            getFontByStyle(shadowStyle).draw(g, text, x, y - 1, 2);
            getFontByStyle(shadowStyle).draw(g, text, x, y + 1, 2);
        }
        getFontByStyle(fontOrder[(GameState.tick / 7) % fontOrder.length]).draw(g, text, x, y, 2);
    }

    /**
     * Only the four straight neighbors get the outline, not the diagonals as in drawOutlinedText,
     * and the main glyphs come from getFontBySize.
     */
    public static void drawTextWithShadowOutline(ScreenGraphics g, String text, int x, int y, int color, int size) {
        Fonts.outline.draw(g, text, x - 1, y, color);
        Fonts.outline.draw(g, text, x + 1, y, color);
        Fonts.outline.draw(g, text, x, y - 1, color);
        Fonts.outline.draw(g, text, x, y + 1, color);
        getFontBySize(size).draw(g, text, x, y, color);
    }

    /**
     * Moves the button to its bottom-row slot: side 1 left, side 2 right, side 0 centered. The
     * coordinates match drawActionButtons' defaults, except that compact mode shifts the side
     * slots 5 pixels inwards. Any other side leaves the button as it was. The label is passed back
     * unchanged with a null sprite, and the same button is returned so the call can be chained.
     */
    public static UiButton positionWidget(UiButton button, int side) {
        if (side == 1) {
            if (GameState.compact) {
                button.setPlacement(GameState.buttonWidth - 3 + 5, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2, (AnimatedSprite) null, button.label);
            } else {
                button.setPlacement(GameState.buttonWidth - 3, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2, (AnimatedSprite) null, button.label);
            }
        } else if (side == 2) {
            if (GameState.compact) {
                button.setPlacement(GameCanvas.screenWidth - GameState.buttonWidth + 3 - 5, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2, (AnimatedSprite) null, button.label);
            } else {
                button.setPlacement(GameCanvas.screenWidth - GameState.buttonWidth + 3, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2, (AnimatedSprite) null, button.label);
            }
        } else if (side == 0) {
            button.setPlacement(GameCanvas.centerX, GameCanvas.screenHeight - UiButton.compactWidth / 2 + 2, (AnimatedSprite) null, button.label);
        }
        return button;
    }

    /**
     * One 10 by 10 corner piece is drawn four times with transforms 0, 2, 1 and 7, one per corner.
     * The fill is then a cross of two rectangles inset 10, so it does not paint over the corner
     * pieces. Width and height should be at least 20 so the insets stay positive.
     */
    public static void drawCornerFrame(ScreenGraphics g, int x, int y, int w, int h) {
        g.drawRegion(cornerFrameSprite, 0, 0, 10, 10, 0, x, y, 0);
        g.drawRegion(cornerFrameSprite, 0, 0, 10, 10, 2, x + w - 10, y, 0);
        g.drawRegion(cornerFrameSprite, 0, 0, 10, 10, 1, x, y + h - 10, 0);
        g.drawRegion(cornerFrameSprite, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
        g.setColor(-2573687);
        g.fillRect(x + 10, y, w - 20, h);
        g.fillRect(x, y + 10, w, h - 20);
    }

    /**
     * Sets the panel size, the color tables, themeId and fontOrder. The static block calls it, and
     * it must be called again after clears before any palette-based drawing. The table sizes set
     * the valid indexes: 7 card rows, 3 button sets, 6 palette colors and 7 font steps.
     */
    public static void cinitclone() {
        panelWidth = 130;
        panelHeight = 154;

        cardColorPairs = new int[][]{
            {-479136, -2586584},
            {-2582464, -4167672},
            {-6058120, -8690870},
            {-5271191, -9811158},
            {-7967666, -9811158},
            {-805042, -1933560},
            {-10794443, -12045539}
        };
        buttonColorSets = new int[][]{
            {-10598349, -12306904, -7900837, -9346480, -330796},
            {-7312567, -10203849, -3887989, -5466503, -330796},
            {-6458293, -9744329, -3032423, -4545404, -330796}
        };
        paletteColors = new int[]{
            -2701394, -6517641, -9411756, -7832985, -11844807, -3625596
        };

        highlightColors = new int[] { -12052464, -477112, -6778760, -2043720, -2573687 };
        themeId = 1;
        fontOrder = new int[] { 6, 3, 5, 1, 4, 0, 2 };
    }

    /**
     * Resets every static field to null or zero, including the color tables and themeId. Until
     * cinitclone runs again, any method that reads paletteColors, cardColorPairs, buttonColorSets
     * or fontOrder fails on a null array.
     */
    public static void clears() {
        panelWidth = 0;
        panelHeight = 0;
        cursorSprite = null;
        logoSprite = null;
        titleSprite = null;
        bannerSprite = null;
        coinSprite = null;
        soldierSprite = null;
        cardSprite = null;
        buttonSprite = null;
        iconSprite = null;
        arrowSprite = null;
        scrollSprite = null;
        tabSprite = null;
        barSprite = null;
        badgeSprite = null;
        portraitSprite = null;
        frameSprite = null;
        starSprite = null;
        medalSprite = null;
        cornerSprite = null;
        tileSprite = null;
        shadowSprite = null;
        headerSprite = null;
        footerSprite = null;
        dialogSprite = null;
        panelSprite = null;
        emblemSprite = null;
        ribbonSprite = null;
        plateSprite = null;
        gemSprite = null;
        flagSprite = null;
        keySprite = null;
        lockSprite = null;
        scrollBarSprite = null;
        sealSprite = null;
        wreathSprite = null;
        crestSprite = null;
        noteSprite = null;
        pinSprite = null;
        pennantSprite = null;
        knobSprite = null;
        sliderSprite = null;
        checkSprite = null;
        crossSprite = null;
        dividerSprite = null;
        helmSprite = null;
        shieldSprite = null;
        swordSprite = null;
        bowSprite = null;
        bootSprite = null;
        dialogFrameSprites = null;
        listFrameSprites = null;
        bigFrameSprites = null;
        smallFrameSprites = null;
        infoFrameSprites = null;
        interfaceBgbSprites = null;
        interfaceBgcSprites = null;
        slotSprites = null;
        panelEdgeSprites = null;
        panelCornerSprites = null;
        paperSprites = null;
        lawSprites = null;
        iconSetSprites = null;
        sparkleAnimation = null;
        glowAnimation = null;
        flashAnimation = null;
        pulseAnimation = null;
        cornerAnimation = null;
        cornerMarkAnimation = null;
        blinkAnimation = null;
        fadeAnimation = null;
        shineAnimation = null;
        smokeAnimation = null;
        fireAnimation = null;
        waterAnimation = null;
        dustAnimation = null;
        bubbleAnimation = null;
        arrowAnimation = null;
        cursorAnimation = null;
        loadingAnimation = null;
        selectAnimation = null;
        hitAnimation = null;
        healAnimation = null;
        levelUpAnimation = null;
        coinAnimation = null;
        starAnimation = null;
        explosionAnimation = null;
        lightningAnimation = null;
        iceAnimation = null;
        poisonAnimation = null;
        shieldAnimation = null;
        buffAnimation = null;
        debuffAnimation = null;
        stunAnimation = null;
        windAnimation = null;
        rockAnimation = null;
        bloodAnimation = null;
        magicAnimation = null;
        portalAnimation = null;
        flagAnimation = null;
        torchAnimation = null;
        waveAnimation = null;
        leafAnimation = null;
        rainAnimation = null;
        snowAnimation = null;
        cloudAnimation = null;
        birdAnimation = null;
        questAnimation = null;
        rewardAnimation = null;
        chestAnimation = null;
        doorAnimation = null;
        trapAnimation = null;
        skullAnimation = null;
        crownAnimation = null;
        badgeAnimation = null;
        tapAnimation = null;
        dragAnimation = null;
        topFrameSprites = null;
        bottomFrameSprites = null;
        leftFrameSprites = null;
        rightFrameSprites = null;
        tabFrameSprites = null;
        tooltipFrameSprites = null;
        headerFrameSprites = null;
        footerFrameSprites = null;
        cornerTopSprite = null;
        cornerBottomSprite = null;
        cornerLeftSprite = null;
        cornerRightSprite = null;
        cornerFrameSprite = null;
        cardColorPairs = null;
        buttonColorSets = null;
        paletteColors = null;
        highlightColors = null;
        themeId = 0;
        fontOrder = null;
    }
}
