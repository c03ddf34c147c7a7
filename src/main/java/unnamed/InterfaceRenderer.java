/*
 * Draws shared interface pieces (soft-key buttons, tiled window, dialog, background and scroll
 * frames, colour panels and outlined text) and routes key and pointer input to the menu buttons an
 * instance holds. The drawing methods are almost all static and read class-wide image arrays,
 * sprites and colour tables. cinitclone fills the colour tables when the class loads, and clears
 * nulls them along with the image references. Several tile sets load from resources on first use,
 * and many frame painters fall back to flat rectangles when their image array is null or
 * GameState2.simpleGraphics is set. The tiled frames share one layout: fixed corners, edge tiles
 * stepped from the near corner with the last tile pinned flush against the far corner, and a flat
 * colour fill in the middle.
 */
package unnamed;

public class InterfaceRenderer {
    /**
     * Soft-key buttons for the bottom row: drawButtons paints left, right and centre, and
     * handleKeys and handleTouch activate them; any of them may be null, in which case it is
     * neither drawn nor triggered.
     */
    public MenuButton leftButton;
    public MenuButton rightButton;
    public MenuButton centerButton;
    /**
     * The bottom buttons are never drawn by this class; only handleSoftKeys activates them, and a
     * null one is skipped.
     */
    public MenuButton bottomLeftButton;
    public MenuButton bottomRightButton;
    public MenuButton bottomCenterButton;
    /**
     * cinitclone sets these to 130 and 154, and clears sets them to 0; drawTabs hard-codes 154
     * rather than reading dialogHeight, so changing one does not change the other.
     */
    public static int dialogWidth;
    public static int dialogHeight;
    public static ImageHolder interfaceImage1;
    public static ImageHolder interfaceImage2;
    public static ImageHolder interfaceImage3;
    public static ImageHolder interfaceImage4;
    public static ImageHolder interfaceImage5;
    public static ImageHolder interfaceImage6;
    public static ImageHolder interfaceImage7;
    public static ImageHolder interfaceImage8;
    public static ImageHolder interfaceImage9;
    public static ImageHolder interfaceImage10;
    public static ImageHolder interfaceImage11;
    public static ImageHolder interfaceImage12;
    public static ImageHolder interfaceImage13;
    public static ImageHolder interfaceImage14;
    public static ImageHolder interfaceImage15;
    public static ImageHolder interfaceImage16;
    public static ImageHolder interfaceImage17;
    public static ImageHolder interfaceImage18;
    public static ImageHolder interfaceImage19;
    public static ImageHolder interfaceImage20;
    public static ImageHolder interfaceImage21;
    public static ImageHolder interfaceImage22;
    public static ImageHolder interfaceImage23;
    public static ImageHolder interfaceImage24;
    /**
     * Source image for the short form of drawInfoBar and for drawHeaderBar. No method here assigns
     * it except clears, so it has to be set before either of those draws.
     */
    public static ImageHolder infoBarImage;
    public static ImageHolder interfaceImage25;
    public static ImageHolder interfaceImage26;
    public static ImageHolder interfaceImage27;
    public static ImageHolder interfaceImage28;
    public static ImageHolder interfaceImage29;
    public static ImageHolder interfaceImage30;
    public static ImageHolder interfaceImage31;
    public static ImageHolder interfaceImage32;
    public static ImageHolder interfaceImage33;
    public static ImageHolder interfaceImage34;
    public static ImageHolder interfaceImage35;
    public static ImageHolder interfaceImage36;
    public static ImageHolder interfaceImage37;
    public static ImageHolder interfaceImage38;
    public static ImageHolder interfaceImage39;
    public static ImageHolder interfaceImage40;
    public static ImageHolder interfaceImage41;
    public static ImageHolder interfaceImage42;
    /**
     * Drawn centred at (x + 20, y + 130), and only by drawDialog's fallback when dialogImages is
     * null.
     */
    public static ImageHolder dialogIcon;
    public static ImageHolder interfaceImage43;
    public static ImageHolder interfaceImage44;
    public static ImageHolder interfaceImage45;
    public static ImageHolder interfaceImage46;
    public static ImageHolder interfaceImage47;
    /**
     * Eight-tile set drawScrollBar uses for any style other than newPaperStyle; indices 0 to 7 are
     * all read.
     */
    public static ImageHolder[] paperImages;
    public static ImageHolder[] imageSet1;
    /**
     * Index groups: 0–2 are the style-0 top edge, 19–21 the style-2 top edge and 22–24 the style-1
     * top edge; 3–7 are the sides and bottom of the outer frame, 8–15 the inner frame, 16–18 the
     * header strip, and 25 the extra column tile drawListFrame adds. A null array makes
     * drawWindowFrame and drawListFrame fall back to flat panels.
     */
    public static ImageHolder[] windowFrameImages;
    /**
     * A null array makes drawScrollTrack delegate to drawScrollBar; otherwise indices 1, 2, 4, 6
     * and 7 are read.
     */
    public static ImageHolder[] scrollTrackImages;
    /**
     * A null array switches drawDialog to its flat fallback and makes drawTabs draw nothing unless
     * simpleGraphics is set. Indices 0–7 form the 15-pixel border: 0 top-left, 1 top edge, 2
     * top-right, 3 left, 4 bottom-left, 5 right, 6 bottom-right, 7 bottom edge. Indices 12–17 are
     * placed as single images.
     */
    public static ImageHolder[] dialogImages;
    /**
     * drawBackground loads it on first use from /interface/bgb0.png to bgb8.png. It uses the same
     * index order as dialogImages, but with 36-pixel tiles.
     */
    public static ImageHolder[] backgroundImages;
    /**
     * Loaded by drawAltBackground on first use from /interface/bgc0.png to bgc8.png, in the same
     * index order with 46-pixel tiles.
     */
    private static ImageHolder[] altBackgroundImages;
    public static ImageHolder[] imageSet2;
    public static ImageHolder[] imageSet3;
    public static ImageHolder[] imageSet4;
    /**
     * Only loadPanelImages fills it. drawScrollBar uses it for style newPaperStyle; while it is
     * still null, that call loads it and draws nothing.
     */
    private static ImageHolder[] newPaperImages;
    /**
     * Loaded alongside newPaperImages by loadPanelImages: eight images from /interface/law0.png to
     * law7.png.
     */
    public static ImageHolder[] lawImages;
    public static ImageHolder[] imageSet5;
    public static AnimatedSprite interfaceSprite1;
    public static AnimatedSprite interfaceSprite2;
    public static AnimatedSprite interfaceSprite3;
    public static AnimatedSprite interfaceSprite4;
    /**
     * Four corner frames per tabColors row, used by drawTabPanel; for the seven rows cinitclone
     * creates, indices 0 to 6 draw frames 0 to 27.
     */
    public static AnimatedSprite tabCornerSprite;
    /**
     * drawTabPanel outlines style 1 with frames 0–3 and style 3 with frames 4–7.
     */
    public static AnimatedSprite highlightCornerSprite;
    public static AnimatedSprite interfaceSprite5;
    public static AnimatedSprite interfaceSprite6;
    public static AnimatedSprite interfaceSprite7;
    public static AnimatedSprite interfaceSprite8;
    public static AnimatedSprite interfaceSprite9;
    public static AnimatedSprite interfaceSprite10;
    public static AnimatedSprite interfaceSprite11;
    public static AnimatedSprite interfaceSprite12;
    public static AnimatedSprite interfaceSprite13;
    public static AnimatedSprite interfaceSprite14;
    public static AnimatedSprite interfaceSprite15;
    public static AnimatedSprite interfaceSprite16;
    public static AnimatedSprite interfaceSprite17;
    public static AnimatedSprite interfaceSprite18;
    public static AnimatedSprite interfaceSprite19;
    public static AnimatedSprite interfaceSprite20;
    public static AnimatedSprite interfaceSprite21;
    public static AnimatedSprite interfaceSprite22;
    public static AnimatedSprite interfaceSprite23;
    public static AnimatedSprite interfaceSprite24;
    public static AnimatedSprite interfaceSprite25;
    public static AnimatedSprite interfaceSprite26;
    public static AnimatedSprite interfaceSprite27;
    public static AnimatedSprite interfaceSprite28;
    public static AnimatedSprite interfaceSprite29;
    public static AnimatedSprite interfaceSprite30;
    public static AnimatedSprite interfaceSprite31;
    public static AnimatedSprite interfaceSprite32;
    public static AnimatedSprite interfaceSprite33;
    public static AnimatedSprite interfaceSprite34;
    public static AnimatedSprite interfaceSprite35;
    public static AnimatedSprite interfaceSprite36;
    public static AnimatedSprite interfaceSprite37;
    public static AnimatedSprite interfaceSprite38;
    public static AnimatedSprite interfaceSprite39;
    public static AnimatedSprite interfaceSprite40;
    public static AnimatedSprite interfaceSprite41;
    public static AnimatedSprite interfaceSprite42;
    public static AnimatedSprite interfaceSprite43;
    public static AnimatedSprite interfaceSprite44;
    public static AnimatedSprite interfaceSprite45;
    public static AnimatedSprite interfaceSprite46;
    public static AnimatedSprite interfaceSprite47;
    public static AnimatedSprite interfaceSprite48;
    public static AnimatedSprite interfaceSprite49;
    public static AnimatedSprite interfaceSprite50;
    public static AnimatedSprite interfaceSprite51;
    public static AnimatedSprite interfaceSprite52;
    public static ImageHolder[] imageSet6;
    public static ImageHolder[] imageSet7;
    public static ImageHolder[] imageSet8;
    public static ImageHolder[] imageSet9;
    public static ImageHolder[] imageSet10;
    public static ImageHolder[] imageSet11;
    public static ImageHolder[] imageSet12;
    public static ImageHolder[] imageSet13;
    public static ImageHolder interfaceImage48;
    public static ImageHolder interfaceImage49;
    public static ImageHolder interfaceImage50;
    public static ImageHolder interfaceImage51;
    /**
     * drawPanelCorners draws a 10 x 10 region of it four times, with transforms 0, 2, 1 and 7.
     */
    public static ImageHolder cornerImage;
    /**
     * Rows of {body colour, edge colour} for drawTabPanel; an index past the last row is clamped
     * to the last row.
     */
    public static int[][] tabColors;
    /**
     * Rows of five colours for drawPanelFrame: [0] left and top bevel, [1] right and bottom bevel,
     * [2] upper half, [3] lower half, [4] outer outline. drawBorder always uses panelColors[2][1].
     */
    public static int[][] panelColors;
    /**
     * Inner fill for fillFrame, one entry per style 0 to 5; any other style throws
     * ArrayIndexOutOfBoundsException on the array read.
     */
    private static int[] frameFillColors;
    public static int[] paletteColors;
    /**
     * The drawScrollBar style value that selects newPaperImages instead of paperImages; cinitclone
     * sets it to 1 and clears sets it to 0.
     */
    public static byte newPaperStyle;
    /**
     * Sequence of fontForSize indices that drawTextWithOutline cycles through for its fill.
     */
    private static int[] flashingFontOrder;

    /**
     * Paints the screen through GameState2.paintScreen, then the soft-key buttons. The buttons are
     * drawn only while no dialog, popup or menu is showing, so this method never paints them over
     * those layers.
     */
    public void renderHud(Graphics2 g) {
        GameState2.paintScreen(g);
        if (GameState2.activeDialog == null && GameState2.activePopup == null && !GameState2.menu.visible) {
            drawButtons(g);
        }
    }

    /**
     * Runs the same steps as renderHud; both are public and non-final, so either can be overridden
     * on its own.
     */
    public void renderBackdrop(Graphics2 g) {
        GameState2.paintScreen(g);
        if (GameState2.activeDialog == null && GameState2.activePopup == null && !GameState2.menu.visible) {
            drawButtons(g);
        }
    }

    /**
     * The left button uses its own x and y only when both are positive. Otherwise it goes in a
     * fixed slot, as the right and centre buttons always do: softKeyHalfWidth in from its screen
     * edge (less or plus 3), at height - defaultWidth / 2 + 2. Example: with half width 40, width
     * 240, height 320 and defaultWidth 20, left lands at (37, 312) and right at (203, 312).
     */
    public final void drawButtons(Graphics2 g) {
        if (this.leftButton != null) {
            if (this.leftButton.x > 0 && this.leftButton.y > 0) {
                this.leftButton.drawAt(g, this.leftButton.x, this.leftButton.y);
            } else {
                this.leftButton.drawAt(g, GameState2.softKeyHalfWidth - 3, GameCanvas.height - MenuButton.defaultWidth / 2 + 2);
            }
        }
        if (this.rightButton != null) {
            this.rightButton.drawAt(g, GameCanvas.width - GameState2.softKeyHalfWidth + 3, GameCanvas.height - MenuButton.defaultWidth / 2 + 2);
        }
        if (this.centerButton != null) {
            this.centerButton.drawAt(g, GameCanvas.centerX, GameCanvas.height - MenuButton.defaultWidth / 2 + 2);
        }
    }

    /**
     * Empty hooks for per-frame updates, drags and pointer presses; they are public and non-final,
     * so a subclass can give them behaviour.
     */
    public void update() {
    }

    public void onDrag(int x, int y) {
    }

    public void onPointerDown(int x, int y) {
    }

    /**
     * Checks keys 5, 12 and 13 in that order and handles at most one per call. The first pressed
     * key wins even if its button is null, so a held key 5 with no centre button blocks 12 and 13
     * for that call. Each key is reset and released before activate, so the press is consumed and
     * not handled again.
     */
    public void handleKeys() {
        if (GameState2.keyPressed[5]) {
            if (this.centerButton != null) {
                GameState2.resetKey(5);
                GameState2.releaseKey(5);
                this.centerButton.activate();
                return;
            }
        } else if (GameState2.keyPressed[12]) {
            if (this.leftButton != null) {
                GameState2.resetKey(12);
                GameState2.releaseKey(12);
                this.leftButton.activate();
                return;
            }
        } else if (GameState2.keyPressed[13] && this.rightButton != null) {
            GameState2.resetKey(13);
            GameState2.releaseKey(13);
            this.rightButton.activate();
        }
    }

    /**
     * Reads key state through isKeyDown rather than the keyPressed array. Key 5 goes to
     * bottomCenterButton. Key 40, or key 12 when pointer input is on, goes to bottomRightButton.
     * Otherwise key 41, or key 13 with pointer input, goes to bottomLeftButton. As in handleKeys,
     * a pressed key whose button is null ends the chain without trying the others.
     */
    public final void handleSoftKeys() {
        if (GameState2.isKeyDown(5)) {
            if (this.bottomCenterButton != null) {
                GameState2.resetKey(5);
                GameState2.releaseKey(5);
                this.bottomCenterButton.activate();
                return;
            }
        } else if (!GameState2.isKeyDown(40) && (!GameState2.pointerEnabled || !GameState2.isKeyDown(12))) {
            if ((GameState2.isKeyDown(41) || GameState2.pointerEnabled && GameState2.isKeyDown(13)) && this.bottomLeftButton != null) {
                GameState2.resetKey(41);
                GameState2.releaseKey(41);
                this.bottomLeftButton.activate();
            }
        } else if (this.bottomRightButton != null) {
            GameState2.resetKey(40);
            GameState2.releaseKey(40);
            this.bottomRightButton.activate();
            return;
        }
    }

    /**
     * Does nothing unless pointerEnabled is set. A button with its own position runs its own hit
     * test through checkTouch. An unplaced button is activated by a strip passed to isPointerIn: 2
     * * softKeyHalfWidth wide and fontHeight + 10 tall, starting fontHeight + 5 above the bottom.
     * Example: height 320, fontHeight 14 and half width 40 give the left strip x 0–80, y 301–325.
     */
    public void handleTouch() {
        if (GameState2.pointerEnabled) {
            if (this.leftButton != null) {
                if (this.leftButton.isPositioned()) {
                    this.leftButton.checkTouch();
                } else if (GameState2.isPointerIn(0, GameCanvas.height - GameState2.fontHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.fontHeight + 10)) {
                    this.leftButton.activate();
                }
            }
            // All three buttons are checked in the same call, so a single touch where two strips
            // overlap, such as on a narrow screen, can activate both.
            if (this.rightButton != null) {
                if (this.rightButton.isPositioned()) {
                    this.rightButton.checkTouch();
                } else if (GameState2.isPointerIn(GameCanvas.width - (GameState2.softKeyHalfWidth << 1), GameCanvas.height - GameState2.fontHeight - 5, GameState2.softKeyHalfWidth << 1,
                        GameState2.fontHeight + 10)) {
                    this.rightButton.activate();
                }
            }
            if (this.centerButton != null) {
                if (this.centerButton.isPositioned()) {
                    this.centerButton.checkTouch();
                    return;
                }
                if (GameState2.isPointerIn(GameCanvas.centerX - GameState2.softKeyHalfWidth, GameCanvas.height - GameState2.fontHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.fontHeight + 10)) {
                    this.centerButton.activate();
                }
            }
        }
    }

    /**
     * Keeps value within 0..max. Without wrap it clamps: negatives become 0 and values over max
     * become max. With wrap it jumps to the opposite end instead of taking a modulus: any negative
     * becomes max and anything over max becomes 0. Example with max 5: (7, wrap) gives 0, (-2,
     * wrap) gives 5, (7, no wrap) gives 5.
     */
    public static int clampIndex(int value, int max, boolean wrap) {
        if (value < 0) {
            if (!wrap) {
                value = 0;
                return value;
            }
        } else {
            if (value <= max) {
                return value;
            }
            if (wrap) {
                value = 0;
                return value;
            }
        }
        // Reached only by a negative value with wrap set, or by a value above max without it.
        value = max;
        return value;
    }

    /**
     * Widths under 76 are raised to 76. Bars taller than 36 use Layout.infoImage, loaded once from
     * /infonew.png when first needed; shorter bars use infoBarImage. Except at width 76, a
     * 74-pixel right end is pinned at x + w - 74 and a left piece of w - 74 pixels, capped at 74,
     * is drawn at x. Example: w = 100 puts the right end at x + 26 and a 26-pixel left piece at x,
     * so the two meet exactly.
     */
    public static void drawInfoBar(Graphics2 g, int x, int y, int w, int h) {
        if (w < 76) {
            w = 76;
        }
        if (h > 36) {
            if (Layout.infoImage == null) {
                Layout.infoImage = ImageLoader.loadImage("/infonew.png");
            }
            if (w == 76) {
                // At exactly width 76 the tall bar is built from two 38 x 45 pieces: source
                // columns 0–37 and 54–91.
                g.drawRegion(Layout.infoImage, 0, 0, 38, 45, 0, x, y, 0);
                g.drawRegion(Layout.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
            } else {
                // Wider tall bars switch to 36-pixel-high pieces, with the right end taken from
                // source column 18.
                g.drawRegion(Layout.infoImage, 18, 0, 74, 36, 0, x + w - 74, y, 0);
                w -= 74;
                if (w > 74) {
                    w = 74;
                }
                g.drawRegion(Layout.infoImage, 0, 0, w, 36, 0, x, y, 0);
            }
        } else if (w == 76) {
            g.drawImage(infoBarImage, x, y, 0);
        } else {
            g.drawRegion(infoBarImage, 2, 0, 74, 36, 0, x + w - 74, y, 0);
            w -= 74;
            if (w > 74) {
                w = 74;
            }
            g.drawRegion(infoBarImage, 0, 0, w, 36, 0, x, y, 0);
        }
    }

    /**
     * Clamps the size to 72 x 32 and copies that region of infoBarImage, starting 2 pixels in from
     * its top-left corner. Nothing is tiled, so a larger request gets only the clamped piece.
     */
    public static void drawHeaderBar(Graphics2 g, int x, int y, int w, int h) {
        if (w > 72) {
            w = 72;
        }
        if (h > 32) {
            h = 32;
        }
        g.drawRegion(infoBarImage, 2, 2, w, h, 0, x, y, 0);
    }

    /**
     * Draws a rounded tab in colour row index, clamped to the last row if too large. Styles 1 and
     * 3 first draw a fixed-colour highlight just outside the tab. Style 2 closes the bottom and
     * right edges with the edge colour. Any other style draws just the tab.
     */
    public static void drawTabPanel(Graphics2 g, int x, int y, int w, int h, byte style, int index) {
        if (index >= tabColors.length) {
            index = (byte) (tabColors.length - 1);
        }
        // each color index owns four corner frames in the sprite
        int spriteBase = index << 2;
        if (style == 1) {
            // Three overlapping fills make a block reaching 1 pixel past the tab's w + 1 by h + 1
            // area on every side, stepping in at the corners; the corner frames drawn at x - 2 and
            // x + w - 3 then round them.
            g.setColor(-330796);
            g.fillRect(x + 1, y - 1, w - 1, h + 3);
            g.fillRect(x, y, w + 1, h + 1);
            g.fillRect(x - 1, y + 1, w + 3, h - 1);
            highlightCornerSprite.drawFrame(0, x - 2, y - 2, 0, 0, g);
            highlightCornerSprite.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
            highlightCornerSprite.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
            highlightCornerSprite.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
        } else if (style == 3) {
            g.setColor(-727269);
            g.fillRect(x + 1, y - 1, w - 1, h + 3);
            g.fillRect(x, y, w + 1, h + 1);
            g.fillRect(x - 1, y + 1, w + 3, h - 1);
            highlightCornerSprite.drawFrame(4, x - 2, y - 2, 0, 0, g);
            highlightCornerSprite.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
            highlightCornerSprite.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
            highlightCornerSprite.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
        }
        // The body is two overlapping rectangles, one inset 4 horizontally and one inset 4
        // vertically. That leaves 4-pixel notches at the corners for the sprite frames. The edge
        // colour then lines the top and left.
        g.setColor(tabColors[index][0]);
        g.fillRect(x + 4, y, w - 7, h + 1);
        g.fillRect(x, y + 4, w + 1, h - 7);
        g.setColor(tabColors[index][1]);
        g.fillRect(x + 4, y, w - 7, 1);
        g.fillRect(x, y + 4, 1, h - 7);
        // Frame spriteBase is the top-left corner, +1 bottom-left, +2 top-right and +3
        // bottom-right, each drawn 2 pixels outside the tab corner; index 2, for example, draws
        // frames 8 to 11. Both branches draw the same four frames, and style 2 only adds the
        // bottom and right edge lines after them.
        if (style == 2) {
            tabCornerSprite.drawFrame(spriteBase + 2, x + w - 3, y - 2, 0, 0, g);
            tabCornerSprite.drawFrame(spriteBase + 3, x + w - 3, y + h - 3, 0, 0, g);
            tabCornerSprite.drawFrame(spriteBase, x - 2, y - 2, 0, 0, g);
            tabCornerSprite.drawFrame(spriteBase + 1, x - 2, y + h - 3, 0, 0, g);
            g.setColor(tabColors[index][1]);
            g.fillRect(x + 1, y + h, w - 1, 1);
            g.fillRect(x + w, y + 1, 1, h - 1);
        } else {
            tabCornerSprite.drawFrame(spriteBase + 2, x + w - 3, y - 2, 0, 0, g);
            tabCornerSprite.drawFrame(spriteBase + 3, x + w - 3, y + h - 3, 0, 0, g);
            tabCornerSprite.drawFrame(spriteBase, x - 2, y - 2, 0, 0, g);
            tabCornerSprite.drawFrame(spriteBase + 1, x - 2, y + h - 3, 0, 0, g);
        }
    }

    /**
     * Fills the rectangle in panelColors[2][1], then adds 1-pixel strips just outside each side,
     * each 1 pixel short at both ends. The result is w + 2 by h + 2 with the corners cut.
     */
    public static void drawBorder(Graphics2 g, int x, int y, int w, int h) {
        g.setColor(panelColors[2][1]);
        g.fillRect(x, y, w, h);
        g.fillRect(x - 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y - 1, w - 2, 1);
        g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y + h, w - 2, 1);
    }

    /**
     * Paints drawBorder's cut-corner shape in colour [4], splits the interior between [2] above
     * and [3] below, then draws 1-pixel bevels: [0] left and top, [1] right and bottom. For h = 20
     * the upper band covers rows y+1 to y+9 and the lower band y+10 to y+18. For h = 21 the lower
     * band runs to y+19, so an odd height gives its extra row to the lower half.
     */
    public static void drawPanelFrame(Graphics2 g, int x, int y, int w, int h, int index) {
        if (index >= panelColors.length) {
            index = (byte) (panelColors.length - 1);
        }
        g.setColor(panelColors[index][4]);
        g.fillRect(x, y, w, h);
        g.fillRect(x - 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y - 1, w - 2, 1);
        g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y + h, w - 2, 1);
        g.setColor(panelColors[index][2]);
        g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
        g.setColor(panelColors[index][3]);
        g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
        g.setColor(panelColors[index][0]);
        g.fillRect(x, y + 1, 1, h - 2);
        g.fillRect(x + 1, y, w - 2, 1);
        g.setColor(panelColors[index][1]);
        g.fillRect(x + w - 1, y + 1, 1, h - 2);
        g.fillRect(x + 1, y + h - 1, w - 2, 1);
    }

    /**
     * Without windowFrameImages this falls back to drawFramePanel, inset 16 on each side.
     * Otherwise it builds a tiled outer frame, a tiled inner frame and a flat centre, plus a
     * header strip for style 0. Style changes only the top edge: style 0 uses tiles 0–2 with
     * 36-pixel steps, style 2 uses 19–21 and style 1 uses 22–24, both with 32-pixel steps. cap is
     * cell + 36, the distance from the right edge where the last top tile is pinned.
     */
    public static void drawWindowFrame(Graphics2 g, int x, int y, int w, int h, int style) {
        if (windowFrameImages == null) {
            drawFramePanel(g, x + 16, y + 16, w - 32, h - 32, style);
        } else {
            byte first = 0;
            byte cell = 36;
            byte cap = 72;
            if (style == 1) {
                first = 22;
                cell = 32;
                cap = 68;
            } else if (style == 2) {
                first = 19;
                cell = 32;
                cap = 68;
            }
            g.drawImage(windowFrameImages[first], x, y, 0);
            g.drawImage(windowFrameImages[first + 2], x + w - 36, y, 0);
            // The top loop runs cols + 1 times: cols stepped tiles, then one tile pinned flush
            // against the right corner. Example: w = 200, style 0 gives cols = 127 / 36 + 1 = 4,
            // so tiles at x+36, 72, 108 and 144, then x+128, overlapping the previous one.
            int cols = (w - 73) / cell + 1;
            int i;
            for (i = 0; i <= cols; i++) {
                if (i == cols) {
                    g.drawImage(windowFrameImages[first + 1], x + w - cap, y, 0);
                } else {
                    g.drawImage(windowFrameImages[first + 1], x + cell + i * cell, y, 0);
                }
            }
            // The bottom edge uses tile 7 for every style, in 36-pixel steps, 38 pixels above the
            // bottom. Here the last of the cols iterations is itself the pinned tile, so w = 200
            // gives tiles at x+36, 72 and 108 and a pinned one at x+128.
            cols = (w - 73) / 36 + 1;
            for (i = 0; i < cols; i++) {
                if (i == cols - 1) {
                    g.drawImage(windowFrameImages[7], x + w - 72, y + h - 38, 0);
                } else {
                    g.drawImage(windowFrameImages[7], x + 36 + i * 36, y + h - 38, 0);
                }
            }
            // Side tiles 3 and 5 sit 4 pixels in from each edge and step 38 pixels down from y +
            // 36; the last one is pinned so it ends at the bottom corner. Example: h = 200 gives
            // rows = 125 / 38 + 1 = 4, at y+36, 74, 112 and pinned y+124.
            i = (h - 36 - 39) / 38 + 1;
            int j;
            for (j = 0; j < i; j++) {
                if (j == i - 1) {
                    g.drawImage(windowFrameImages[3], x + 4, y + h - 76, 0);
                    g.drawImage(windowFrameImages[5], x + w - 4 - 36, y + h - 76, 0);
                } else {
                    g.drawImage(windowFrameImages[3], x + 4, y + 36 + j * 38, 0);
                    g.drawImage(windowFrameImages[5], x + w - 4 - 36, y + 36 + j * 38, 0);
                }
            }
            g.drawImage(windowFrameImages[4], x + 4, y + h - 38, 0);
            g.drawImage(windowFrameImages[6], x + w - 36 - 4, y + h - 38, 0);
            // The inner frame starts 12 pixels in and 22 pixels down (26 for style 2) and is 24
            // pixels narrower. h is reduced by 30 here, so every later use of h, including the
            // inner bottom row and the centre fill, works on the inner height, not the window's.
            int innerX = x + 12;
            int innerY = y + 22;
            if (style == 2) {
                innerY = y + 26;
            }
            h -= 30;
            int innerW = w - 24;
            g.drawImage(windowFrameImages[8], innerX, innerY, 0);
            g.drawImage(windowFrameImages[10], innerX + innerW - 36, innerY, 0);
            // The inner frame uses tiles 8–15 in the same corner and edge order as dialogImages,
            // all on a 36-pixel grid. Each pass draws the top edge (9) and the bottom edge (15)
            // together.
            cols = (innerW - 73) / 36 + 1;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(windowFrameImages[9], innerX + innerW - 72, innerY, 0);
                    g.drawImage(windowFrameImages[15], innerX + innerW - 72, innerY + h - 36, 0);
                } else {
                    g.drawImage(windowFrameImages[9], innerX + 36 + j * 36, innerY, 0);
                    g.drawImage(windowFrameImages[15], innerX + 36 + j * 36, innerY + h - 36, 0);
                }
            }
            i = (h - 36 - 37) / 36 + 1;
            for (j = 0; j < i; j++) {
                if (j == i - 1) {
                    g.drawImage(windowFrameImages[11], innerX, innerY + h - 72, 0);
                    g.drawImage(windowFrameImages[13], innerX + innerW - 36, innerY + h - 72, 0);
                } else {
                    g.drawImage(windowFrameImages[11], innerX, innerY + 36 + j * 36, 0);
                    g.drawImage(windowFrameImages[13], innerX + innerW - 36, innerY + 36 + j * 36, 0);
                }
            }
            g.drawImage(windowFrameImages[12], innerX, innerY + h - 36, 0);
            g.drawImage(windowFrameImages[14], innerX + innerW - 36, innerY + h - 36, 0);
            // The centre fill starts 35 pixels inside the inner frame, so it covers the innermost
            // pixel row and column of the 36-pixel tiles around it.
            g.setColor(-530490);
            g.fillRect(innerX + 35, innerY + 35, innerW - 70, h - 70);
            // Style 0 adds a 168-pixel header strip centred above the window, 24 pixels above y:
            // end tiles 16 and 18 with five 24-pixel tiles of 17 between them (24 + 5 × 24 + 24 =
            // 168).
            if (style == 0) {
                g.drawImage(windowFrameImages[16], x + w / 2 - 84, y - 24, 0);
                g.drawImage(windowFrameImages[18], x + w / 2 + 84 - 24, y - 24, 0);
                for (j = 0; j < 5; j++) {
                    g.drawImage(windowFrameImages[17], x + w / 2 - 84 + 24 + j * 24, y - 24, 0);
                }
            }
        }
    }

    private static void drawFramePanel(Graphics2 g, int x, int y, int w, int h, int style) {
        if (style == 0) {
            fillFrame(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
            x += 10;
            w -= 20;
            y += 14;
            h -= 18;
        }
        fillFrame(g, x, y, w, h, style);
    }

    /**
     * Tiled background from 36-pixel tiles. With simpleGraphics set it draws a flat style-1
     * fillFrame and loads no images; otherwise the nine tiles load on the first call. Edge counts
     * are (size - 73) / 36 + 1, with the last tile pinned against the far corner: w = 150 gives
     * top tiles at x+36, x+72 and pinned x+78. The centre fill is inset 35, covering the tiles'
     * innermost pixel.
     */
    public static void drawBackground(Graphics2 g, int x, int y, int w, int h) {
        if (GameState2.simpleGraphics) {
            fillFrame(g, x, y, w, h, 1);
        } else {
            if (backgroundImages == null && !GameState2.simpleGraphics) {
                backgroundImages = new ImageHolder[9];
                for (int i = 0; i < backgroundImages.length; i++) {
                    backgroundImages[i] = ImageHolder.fromResource(new StringBuffer().append("/interface/bgb").append(i).append(".png")
                            .toString());
                }
            }
            g.drawImage(backgroundImages[0], x, y, 0);
            g.drawImage(backgroundImages[2], x + w - 36, y, 0);
            int cols = (w - 73) / 36 + 1;
            int rows;
            int j;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(backgroundImages[1], x + w - 72, y, 0);
                    g.drawImage(backgroundImages[7], x + w - 72, y + h - 36, 0);
                } else {
                    g.drawImage(backgroundImages[1], x + 36 + j * 36, y, 0);
                    g.drawImage(backgroundImages[7], x + 36 + j * 36, y + h - 36, 0);
                }
            }
            rows = (h - 36 - 37) / 36 + 1;
            for (j = 0; j < rows; j++) {
                if (j == rows - 1) {
                    g.drawImage(backgroundImages[3], x, y + h - 72, 0);
                    g.drawImage(backgroundImages[5], x + w - 36, y + h - 72, 0);
                } else {
                    g.drawImage(backgroundImages[3], x, y + 36 + j * 36, 0);
                    g.drawImage(backgroundImages[5], x + w - 36, y + 36 + j * 36, 0);
                }
            }
            g.drawImage(backgroundImages[4], x, y + h - 36, 0);
            g.drawImage(backgroundImages[6], x + w - 36, y + h - 36, 0);
            g.setColor(-1384243);
            g.fillRect(x + 35, y + 35, w - 70, h - 70);
        }
    }

    /**
     * Same layout as drawBackground with 46-pixel tiles. Counts use (size - 93) / 46 + 1, last
     * tiles are pinned at size - 92, and the centre fill is inset 45. Example: h = 200 gives rows
     * = 107 / 46 + 1 = 3, with side tiles at y+46, y+92 and pinned y+108.
     */
    public static void drawAltBackground(Graphics2 g, int x, int y, int w, int h) {
        if (GameState2.simpleGraphics) {
            fillFrame(g, x, y, w, h, 1);
        } else {
            if (altBackgroundImages == null && !GameState2.simpleGraphics) {
                altBackgroundImages = new ImageHolder[9];
                for (int i = 0; i < altBackgroundImages.length; i++) {
                    altBackgroundImages[i] = ImageHolder.fromResource(new StringBuffer().append("/interface/bgc").append(i).append(".png")
                            .toString());
                }
            }
            g.drawImage(altBackgroundImages[0], x, y, 0);
            g.drawImage(altBackgroundImages[2], x + w - 46, y, 0);
            int cols = (w - 93) / 46 + 1;
            int rows;
            int j;
            for (j = 0; j < cols; j++) {
                if (j == cols - 1) {
                    g.drawImage(altBackgroundImages[1], x + w - 92, y, 0);
                    g.drawImage(altBackgroundImages[7], x + w - 92, y + h - 46, 0);
                } else {
                    g.drawImage(altBackgroundImages[1], x + 46 + j * 46, y, 0);
                    g.drawImage(altBackgroundImages[7], x + 46 + j * 46, y + h - 46, 0);
                }
            }
            rows = (h - 46 - 47) / 46 + 1;
            for (j = 0; j < rows; j++) {
                if (j == rows - 1) {
                    g.drawImage(altBackgroundImages[3], x, y + h - 92, 0);
                    g.drawImage(altBackgroundImages[5], x + w - 46, y + h - 92, 0);
                } else {
                    g.drawImage(altBackgroundImages[3], x, y + 46 + j * 46, 0);
                    g.drawImage(altBackgroundImages[5], x + w - 46, y + 46 + j * 46, 0);
                }
            }
            g.drawImage(altBackgroundImages[4], x, y + h - 46, 0);
            g.drawImage(altBackgroundImages[6], x + w - 46, y + h - 46, 0);
            g.setColor(-67617);
            g.fillRect(x + 45, y + 45, w - 90, h - 90);
        }
    }

    /**
     * Draws drawWindowFrame's outer frame with the style-2 top tiles (19–21, 32-pixel steps), but
     * no inner frame and no header; without images it falls back to drawFramePanel style 2. The
     * interior colour is filled first, so the tiles paint over its edges.
     */
    public static void drawListFrame(Graphics2 g, int x, int y, int w, int h) {
        if (windowFrameImages == null) {
            drawFramePanel(g, x + 16, y + 16, w - 32, h - 32, 2);
        } else {
            g.setColor(-1926578);
            g.fillRect(x + 36, y + 36, w - 72, h - 72);
            g.drawImage(windowFrameImages[19], x, y, 0);
            g.drawImage(windowFrameImages[21], x + w - 36, y, 0);
            int cols = (w - 73) / 32 + 1;
            int i;
            for (i = 0; i <= cols; i++) {
                if (i == cols) {
                    g.drawImage(windowFrameImages[20], x + w - 68, y, 0);
                } else {
                    // i << 5 is i × 32, the step for the style-2 top tiles.
                    g.drawImage(windowFrameImages[20], x + 32 + (i << 5), y, 0);
                }
            }
            cols = (w - 73) / 36 + 1;
            for (i = 0; i < cols; i++) {
                if (i == cols - 1) {
                    g.drawImage(windowFrameImages[7], x + w - 72, y + h - 38, 0);
                } else {
                    g.drawImage(windowFrameImages[7], x + 36 + i * 36, y + h - 38, 0);
                }
            }
            int rows = (h - 36 - 39) / 38 + 1;
            int j;
            // Each side row also draws tile 25 twice, 112 and 76 pixels left of the right edge,
            // forming an extra vertical strip beside the right side.
            for (j = 0; j < rows; j++) {
                if (j == rows - 1) {
                    g.drawImage(windowFrameImages[3], x + 4, y + h - 76, 0);
                    g.drawImage(windowFrameImages[5], x + w - 4 - 36, y + h - 76, 0);
                    g.drawImage(windowFrameImages[25], x + w - 72 - 4 - 36, y + h - 76, 0);
                    g.drawImage(windowFrameImages[25], x + w - 36 - 4 - 36, y + h - 76, 0);
                } else {
                    g.drawImage(windowFrameImages[3], x + 4, y + 36 + j * 38, 0);
                    g.drawImage(windowFrameImages[5], x + w - 4 - 36, y + 36 + j * 38, 0);
                    g.drawImage(windowFrameImages[25], x + w - 72 - 4 - 36, y + 36 + j * 38, 0);
                    g.drawImage(windowFrameImages[25], x + w - 36 - 4 - 36, y + 36 + j * 38, 0);
                }
            }
            g.drawImage(windowFrameImages[4], x + 4, y + h - 38, 0);
            g.drawImage(windowFrameImages[6], x + w - 36 - 4, y + h - 38, 0);
        }
    }

    /**
     * Draws a 1-pixel outline in a fixed colour with a fill from frameFillColors[style] inside it,
     * covering the full w x h.
     */
    private static void fillFrame(Graphics2 g, int x, int y, int w, int h, int style) {
        g.setColor(-330796);
        g.fillRect(x, y, w, h);
        g.setColor(frameFillColors[style]);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Draws up to two tab frames first and then the dialog body over them. Style 0 puts two tabs
     * up and to the left (offsets 14,6 and 8,3), style 1 two down and to the right, and style 2
     * one each way. In each pair the farther tab is drawn first. rightOffset is w when images
     * exist, because drawTabs style 1 treats x as the tab's right edge. Without images it is 0,
     * because drawTabs' flat fallback draws rightwards from x.
     */
    public static void drawDialog(Graphics2 g, int x, int y, int w, int h, int style) {
        int rightOffset = w;
        if (dialogImages == null) {
            rightOffset = 0;
        }
        if (style == 0) {
            drawTabs(g, x - 14, y - 6, w, 0);
            drawTabs(g, x - 8, y - 3, w, 0);
        } else if (style == 1) {
            drawTabs(g, x + rightOffset + 14, y + 6, w, 1);
            drawTabs(g, x + rightOffset + 8, y + 3, w, 1);
        } else if (style == 2) {
            drawTabs(g, x - 8, y - 3, w, 0);
            drawTabs(g, x + rightOffset + 8, y + 3, w, 1);
        }
        if (dialogImages == null) {
            // Flat fallback: a style-5 panel, Strings.dialogTitle outlined near the top, two
            // fixed-colour boxes and dialogIcon.
            drawFramePanel(g, x, y, w, h, 5);
            drawOutlinedText(g, Strings.dialogTitle, x + w / 2, y + GameState2.fontHeight / 4, 2, 0, 7);
            g.setColor(-7246254);
            g.fillRect(x + 16, y + 24, w - 32, 62);
            g.fillRect(x + 16, y + 98, w - 32, 20);
            g.drawImage(dialogIcon, x + 20, y + 130, 3);
        } else {
            g.setColor(-2374497);
            g.fillRect(x + 10, y + 10, w - 20, h - 20);
            g.drawImage(dialogImages[0], x, y, 0);
            g.drawImage(dialogImages[2], x + w - 15, y, 0);
            // Horizontal edges use 38-pixel tiles after the 15-pixel corners, and vertical edges
            // use 40-pixel tiles; each loop draws count + 1 tiles, the last pinned flush. Example
            // at the default 130 x 154: (130 - 30) / 38 = 2 gives top tiles at x+15, x+53 and
            // pinned x+77. (154 - 30) / 40 = 3 gives side tiles at y+15, 55 and 95 and pinned
            // y+99, ending at y+139 where the bottom corners begin.
            int cols = (w - 30) / 38;
            int i;
            for (i = 0; i <= cols; i++) {
                if (i == cols) {
                    g.drawImage(dialogImages[1], x + w - 53, y, 0);
                    g.drawImage(dialogImages[7], x + w - 53, y + h - 15, 0);
                } else {
                    g.drawImage(dialogImages[1], x + 15 + i * 38, y, 0);
                    g.drawImage(dialogImages[7], x + 15 + i * 38, y + h - 15, 0);
                }
            }
            int rows = (h - 30) / 40;
            for (i = 0; i <= rows; i++) {
                if (i == rows) {
                    g.drawImage(dialogImages[3], x, y + h - 55, 0);
                    g.drawImage(dialogImages[5], x + w - 15, y + h - 55, 0);
                } else {
                    g.drawImage(dialogImages[3], x, y + 15 + i * 40, 0);
                    g.drawImage(dialogImages[5], x + w - 15, y + 15 + i * 40, 0);
                }
            }
            g.drawImage(dialogImages[4], x, y + h - 15, 0);
            g.drawImage(dialogImages[6], x + w - 15, y + h - 15, 0);
            // The decorations sit at fixed offsets from x and y and do not scale with w or h,
            // apart from images 12 and 13, which are centred on x + w / 2. Each box is drawn
            // twice, the second 1 pixel right and down in another colour.
            g.drawImage(dialogImages[12], x + w / 2, y + 12, 3);
            g.setColor(-3757444);
            g.fillRect(x + 15, y + 22, w - 30, 66);
            g.fillRect(x + 15, y + 100, w - 32, 16);
            g.setColor(-5995930);
            g.fillRect(x + 16, y + 23, w - 30, 64);
            g.fillRect(x + 16, y + 101, w - 32, 14);
            g.drawImage(dialogImages[13], x + w / 2, y + 94, 3);
            g.drawImage(dialogImages[14], x + 23, y + 130, 3);
            g.drawImage(dialogImages[16], x + 7, y + 93, 0);
            // Image 16 is drawn plainly on the left, then its 6 x 46 region is drawn again with
            // transform 2 at the right edge.
            g.drawRegion(dialogImages[16], 0, 0, 6, 46, 2, x + w - 13, y + 93, 0);
            g.drawImage(dialogImages[15], x + 102, y + 145, 3);
            g.drawImage(dialogImages[17], x + 48, y + 144, 3);
        }
    }

    /**
     * Draws only the edges of a 154-pixel-tall tab frame. Style 0 draws the top and left edges
     * with the top corners and the bottom-left corner. Style 1 treats x as the right edge and
     * draws the right and bottom edges with the top-right and both bottom corners. With the height
     * fixed, four side rows (0–3, the last pinned at y + 99) fill it, the same count drawDialog
     * works out for h = 154. With dialogImages null and simpleGraphics off, it draws nothing.
     */
    private static void drawTabs(Graphics2 g, int x, int y, int w, int style) {
        if (GameState2.simpleGraphics) {
            drawFramePanel(g, x, y, w, 154, 5);
        } else if (dialogImages != null) {
            int baseX = x;
            if (style == 0) {
                g.drawImage(dialogImages[0], x, y, 0);
                g.drawImage(dialogImages[4], x, y + 154 - 15, 0);
                g.drawImage(dialogImages[2], x + w - 15, y, 0);
            } else {
                // baseX = x - 15 puts the 15-pixel right corner so it ends at x; the bottom-left
                // corner then lands at baseX - w + 15 = x - w.
                baseX = x - 15;
                g.drawImage(dialogImages[2], baseX, y, 0);
                g.drawImage(dialogImages[6], baseX, y + 154 - 15, 0);
                g.drawImage(dialogImages[4], baseX - w + 15, y + 154 - 15, 0);
            }
            int count = (w - 30) / 38;
            for (int k = 0; k <= count; k++) {
                if (style == 0) {
                    if (k == count) {
                        g.drawImage(dialogImages[1], baseX + w - 53, y, 0);
                    } else {
                        g.drawImage(dialogImages[1], baseX + 15 + k * 38, y, 0);
                    }
                } else if (k == count) {
                    // Bottom edge tiles run leftwards from baseX - 38; the pinned last tile sits
                    // at baseX - w + 30, just right of the bottom-left corner.
                    g.drawImage(dialogImages[7], baseX - w + 30, y + 154 - 15, 0);
                } else {
                    g.drawImage(dialogImages[7], baseX - 38 - k * 38, y + 154 - 15, 0);
                }
            }
            for (int row = 0; row <= 3; row++) {
                if (row == 3) {
                    if (style == 0) {
                        g.drawImage(dialogImages[3], baseX, y + 154 - 55, 0);
                    } else {
                        g.drawImage(dialogImages[5], baseX, y + 154 - 55, 0);
                    }
                } else if (style == 0) {
                    g.drawImage(dialogImages[3], baseX, y + 15 + row * 40, 0);
                } else {
                    g.drawImage(dialogImages[5], baseX, y + 15 + row * 40, 0);
                }
            }
        }
    }

    public void drawSolidRect(Graphics2 g, int x, int y, int w, int h) {
        g.setColor(-2458);
        g.fillRect(x, y, w, h);
    }

    /**
     * Draws a 1-pixel drop shadow: sizeFont7 at (x + 1, y + 1) first, then sizeFont0 at (x, y)
     * over it; the order matters because the second draw covers the first.
     */
    public static void drawText(Graphics2 g, String text, int x, int y, int anchor) {
        Font.sizeFont7.drawString(g, text, x + 1, y + 1, anchor);
        Font.sizeFont0.drawString(g, text, x, y, anchor);
    }

    /**
     * Same shadow as drawText, but the face font comes from fontForSize, so an unknown fontSize
     * falls back to sizeFont0.
     */
    public static void drawTextStyled(Graphics2 g, String text, int x, int y, int anchor, byte fontSize) {
        Font.sizeFont7.drawString(g, text, x + 1, y + 1, anchor);
        fontForSize(fontSize).drawString(g, text, x, y, anchor);
    }

    /**
     * Style-font version of the shadow, with the anchor always 2.
     */
    public static void drawTextWithStyle(Graphics2 g, String text, int x, int y, byte style) {
        Font.styleFont7.drawString(g, text, x + 1, y + 1, 2);
        fontForStyle(style).drawString(g, text, x, y, 2);
    }

    /**
     * The fonts are the reverse of drawText: sizeFont0 underneath at (x + 1, y + 1), sizeFont7 on
     * top, anchor 0.
     */
    public static void drawShadowText(Graphics2 g, String text, int x, int y) {
        fontForSize(0).drawString(g, text, x + 1, y + 1, 0);
        fontForSize(7).drawString(g, text, x, y, 0);
    }

    /**
     * Moves the button into one of drawButtons' fixed slots, keeping its label and passing a null
     * sprite: style 1 left, 2 right, 0 centre. Any other style leaves it untouched. With
     * softKeyInset set, the side slots move 5 pixels toward the centre. It returns the same button
     * so calls can be chained. Example: half width 40, width 240 and inset on give left x 42 and
     * right x 198.
     */
    public static MenuButton positionButton(MenuButton button, int style) {
        if (style == 1) {
            if (GameState2.softKeyInset) {
                button.setPositionAndLabel(GameState2.softKeyHalfWidth - 3 + 5, GameCanvas.height - MenuButton.defaultWidth / 2 + 2, (AnimatedSprite) null, button.label);
            } else {
                button.setPositionAndLabel(GameState2.softKeyHalfWidth - 3, GameCanvas.height - MenuButton.defaultWidth / 2 + 2, (AnimatedSprite) null, button.label);
            }
        } else if (style == 2) {
            if (GameState2.softKeyInset) {
                button.setPositionAndLabel(GameCanvas.width - GameState2.softKeyHalfWidth + 3 - 5, GameCanvas.height - MenuButton.defaultWidth / 2 + 2, (AnimatedSprite) null, button.label);
            } else {
                button.setPositionAndLabel(GameCanvas.width - GameState2.softKeyHalfWidth + 3, GameCanvas.height - MenuButton.defaultWidth / 2 + 2, (AnimatedSprite) null, button.label);
            }
        } else if (style == 0) {
            button.setPositionAndLabel(GameCanvas.centerX, GameCanvas.height - MenuButton.defaultWidth / 2 + 2, (AnimatedSprite) null, button.label);
        }
        return button;
    }

    /**
     * Builds a paper-style panel: a flat fill, 30-pixel top and bottom edge tiles laid from the
     * centre outwards, inner side tiles and 14-pixel outer rails. simpleGraphics replaces it with
     * drawTabPanel style 1, colour row 3, inset 4. A style equal to newPaperStyle uses
     * newPaperImages and a different fill. If those images are not loaded yet, the call loads them
     * and returns without drawing, so the panel first appears on the next call.
     */
    public static void drawScrollBar(Graphics2 g, int x, int y, int w, int h, int style) {
        if (GameState2.simpleGraphics) {
            drawTabPanel(g, x + 4, y + 4, w - 8, h - 8, (byte) 1, 3);
        } else {
            int color = -464704;
            ImageHolder[] sprites;
            if (style == newPaperStyle) {
                if (newPaperImages == null) {
                    loadPanelImages();
                    return;
                }
                sprites = newPaperImages;
                color = -6767646;
            } else {
                sprites = paperImages;
            }
            // Even heights are raised by one, so the drawn height is always odd; h = 40 draws as
            // 41.
            if (h % 2 == 0) {
                h++;
            }
            g.setColor(color);
            g.fillRect(x, y + 5, w, h - 10);
            int offset = 15;
            int limit;
            // limit is the farthest the stepping may reach from the centre tile, and offset ends
            // as the distance from the middle to the outer end of the last full tiles. Example: w
            // = 100 gives limit 35, a centre tile at x+35, then a pair at x+65 and x+5, and offset
            // 45.
            if ((limit = w / 2 - 15) < 0) {
                limit = 0;
            }
            int pos;
            // edge tiles are laid out symmetrically from the middle outwards
            for (pos = 0; pos <= limit; pos += 30) {
                g.drawImage(sprites[5], x + w / 2 + pos - 15, y + 3, 0);
                g.drawImage(sprites[6], x + w / 2 + pos - 15, y + h - 1 - 8, 0);
                if (pos != 0) {
                    g.drawImage(sprites[5], x + w / 2 - pos - 15, y + 3, 0);
                    g.drawImage(sprites[6], x + w / 2 - pos - 15, y + h - 1 - 8, 0);
                }
                offset = pos + 15;
            }
            // The leftover (w / 2 - 15) % 30 is drawn as a cropped piece at each end. For w = 100
            // that is 35 % 30 = 5, giving 5-pixel pieces at x+95 and x+0, so the edge spans x to
            // x+100 exactly.
            if ((pos = (w / 2 - 15) % 30) != 0 && pos > 0) {
                g.drawRegion(sprites[5], 0, 0, pos, 8, 0, x + w / 2 + offset, y + 3, 0);
                g.drawRegion(sprites[6], 0, 0, pos, 8, 0, x + w / 2 + offset, y + h - 1 - 8, 0);
                g.drawRegion(sprites[5], 0, 0, pos, 8, 0, x + w / 2 - offset - pos, y + 3, 0);
                g.drawRegion(sprites[6], 0, 0, pos, 8, 0, x + w / 2 - offset - pos, y + h - 1 - 8, 0);
            }
            // The inner side tiles (7 repeated, with 3 and 4 as caps) appear only when w is at
            // least 20. The right side reuses the same images through transform 2 with anchor 24
            // at x + w.
            if (w >= 20) {
                for (offset = 0; offset < h - 38; offset += 10) {
                    g.drawRegion(sprites[7], 0, 0, 8, 10, 2, x + w, y + 19 + offset, 24);
                }
                g.drawRegion(sprites[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
                g.drawRegion(sprites[4], 0, 0, 8, 17, 2, x + w, y + h - 2 - 16, 24);
            }
            if (w >= 20) {
                for (offset = 0; offset < h - 37; offset += 10) {
                    g.drawImage(sprites[7], x, y + 19 + offset, 0);
                }
                g.drawImage(sprites[3], x, y + 3, 0);
                g.drawImage(sprites[4], x, y + h - 2 - 16, 0);
            }
            // The outer rails extend 14 pixels past each side whatever w is: 19-pixel caps (0 at
            // the top, 2 at the bottom) with 10-pixel repeats of tile 1 between them.
            for (offset = 0; offset < h - 37; offset += 10) {
                g.drawRegion(sprites[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + offset, 24);
            }
            g.drawRegion(sprites[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
            g.drawRegion(sprites[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
            for (offset = 0; offset < h - 38; offset += 10) {
                g.drawImage(sprites[1], x - 14, y + 19 + offset, 0);
            }
            g.drawImage(sprites[0], x - 14, y, 0);
            g.drawImage(sprites[2], x - 14, y + h - 19, 0);
        }
    }

    /**
     * Creates fresh arrays on every call and loads eight images into each, from
     * /interface/paperN.png and /interface/lawN.png with N from 0 to 7, so calling it again
     * reloads the images instead of reusing them.
     */
    public static void loadPanelImages() {
        newPaperImages = new ImageHolder[8];
        int i;
        for (i = 0; i < newPaperImages.length; i++) {
            newPaperImages[i] = ImageHolder.fromResource(new StringBuffer().append("/interface/papern").append(i).append(".png").toString());
        }
        lawImages = new ImageHolder[8];
        for (i = 0; i < lawImages.length; i++) {
            lawImages[i] = ImageHolder.fromResource(new StringBuffer().append("/interface/law").append(i).append(".png").toString());
        }
    }

    /**
     * Counterpart of drawScrollBar with rows and columns swapped, using scrollTrackImages:
     * 14-pixel rails at y + 9 and y + h, a flat fill, side tiles (6) laid from the vertical middle
     * outwards in 30-pixel steps with cropped leftovers, and top and bottom inner edges. Without
     * those images it draws drawScrollBar style 0, extended 4 pixels upward. Even widths are
     * raised by one.
     */
    public final void drawScrollTrack(Graphics2 g, int x, int y, int w, int h) {
        if (scrollTrackImages == null) {
            drawScrollBar(g, x, y - 4, w, h + 4, 0);
        } else {
            if (w % 2 == 0) {
                w++;
            }
            int offset;
            for (offset = 0; offset < w - 38; offset += 10) {
                g.drawRegion(scrollTrackImages[1], 0, 0, 10, 14, 0, x - 2 + 19 + offset, y + 9, 36);
            }
            g.drawRegion(scrollTrackImages[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
            g.drawRegion(scrollTrackImages[2], 0, 0, 19, 14, 2, x - 2 + w - 19, y + 9, 36);
            g.setColor(-464704);
            g.fillRect(x + 5, y, w - 10, h);
            offset = 15;
            int limit;
            if ((limit = h / 2 - 15) < 0) {
                limit = 0;
            }
            int pos;
            // Example: h = 100 gives limit 35, full side tiles at y+35, then y+65 and y+5, and
            // 5-pixel cropped pieces at y+95 and y+0.
            for (pos = 0; pos <= limit; pos += 30) {
                g.drawRegion(scrollTrackImages[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 + pos - 15, 0);
                g.drawRegion(scrollTrackImages[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 + pos - 15, 0);
                if (pos != 0) {
                    g.drawRegion(scrollTrackImages[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 - pos - 15, 0);
                    g.drawRegion(scrollTrackImages[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 - pos - 15, 0);
                }
                offset = pos + 15;
            }
            if ((pos = (h / 2 - 15) % 30) != 0 && pos > 0) {
                g.drawRegion(scrollTrackImages[6], 0, 0, 8, pos, 0, x + 3, y + h / 2 + offset, 0);
                g.drawRegion(scrollTrackImages[6], 0, 0, 8, pos, 2, x + w - 1 - 8, y + h / 2 + offset, 0);
                g.drawRegion(scrollTrackImages[6], 0, 0, 8, pos, 0, x + 3, y + h / 2 - offset - pos, 0);
                g.drawRegion(scrollTrackImages[6], 0, 0, 8, pos, 2, x + w - 1 - 8, y + h / 2 - offset - pos, 0);
            }
            // The top and bottom inner edges (tile 7 repeated, tile 4 as the caps) are drawn only
            // when h is at least 20.
            if (h >= 20) {
                for (offset = 0; offset < w - 38; offset += 10) {
                    g.drawRegion(scrollTrackImages[7], 0, 0, 10, 8, 0, x + 19 + offset, y, 0);
                }
                g.drawRegion(scrollTrackImages[4], 0, 0, 17, 8, 0, x + 3, y, 0);
                g.drawRegion(scrollTrackImages[4], 0, 0, 17, 8, 2, x + w - 2 - 16, y, 0);
            }
            if (h >= 20) {
                for (offset = 0; offset < w - 38; offset += 10) {
                    g.drawRegion(scrollTrackImages[7], 0, 0, 10, 8, 1, x + 19 + offset, y + h, 36);
                }
                g.drawRegion(scrollTrackImages[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
                g.drawRegion(scrollTrackImages[4], 0, 0, 17, 8, 3, x + w - 2 - 16, y + h, 36);
            }
            for (offset = 0; offset < w - 38; offset += 10) {
                g.drawRegion(scrollTrackImages[1], 0, 0, 10, 14, 1, x + 2 + 19 + offset, y + h, 0);
            }
            g.drawRegion(scrollTrackImages[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
            g.drawRegion(scrollTrackImages[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y + h, 0);
        }
    }

    // Formats the value with a dot between each group of three digits.
    public static String formatDecimal(long value) {
        String result = "";
        boolean negative;
        if (negative = value < 0L) {
            value = -value;
        }
        // count only bounds the number of groups from above; the loop leaves through the break as
        // soon as fewer than four digits remain. Example: 1234567 gives .567, then .234.567, then
        // 1 is put in front to make 1.234.567.
        long count = value / 1000L + 1L;
        for (int k = 0; k < count; k++) {
            if (value < 1000L) {
                result = new StringBuffer().append(value).append(result).toString();
                break;
            }
            long rem;
            // Remainders are zero-padded to three digits so inner groups keep their width: 1005
            // gives .005 and then 1.005, and 1000 gives .000 and then 1.000.
            if ((rem = value % 1000L) == 0L) {
                result = ".000".concat(String.valueOf(result));
            } else if (rem < 10L) {
                result = new StringBuffer().append(".00").append(rem).append(result).toString();
            } else if (rem < 100L) {
                result = new StringBuffer().append(".0").append(rem).append(result).toString();
            } else {
                result = new StringBuffer().append(".").append(rem).append(result).toString();
            }
            value /= 1000L;
        }
        // The sign is removed before grouping and added back at the end: -1234 gives -1.234.
        if (negative) {
            result = "-".concat(String.valueOf(result));
        }
        return result;
    }

    // Abbreviates large values with a B or M suffix and one decimal digit.
    public static String formatCount(long value) {
        String text;
        // Uses a comma before the single decimal digit and truncates rather than rounds:
        // 2,345,678,901 gives 2,3B and 1,999,999 gives 1,9M. Values up to and including 1,000,000,
        // and all negative values, go through formatDecimal instead, so 1000000 gives 1.000.000.
        if (value >= 1000000000L) {
            text = new StringBuffer().append(value / 1000000000L).append(",").append(value % 1000000000L / 100000000L)
                    .append("B").toString();
        } else {
            if (value <= 1000000L) {
                return formatDecimal(value);
            }
            text = new StringBuffer().append(value / 1000000L).append(",").append(value % 1000000L / 100000L).append("M")
                    .toString();
        }
        return text;
    }

    /**
     * Builds the outline by drawing the text at all eight 1-pixel neighbours in the outline font,
     * then once in the fill font on top. Both style numbers go through fontForSize, so
     * out-of-range values become sizeFont0.
     */
    public static void drawOutlinedText(Graphics2 g, String text, int x, int y, int anchor, int fillStyle, int outlineStyle) {
        fontForSize(outlineStyle).drawString(g, text, x - 1, y - 1, anchor);
        fontForSize(outlineStyle).drawString(g, text, x - 1, y + 1, anchor);
        fontForSize(outlineStyle).drawString(g, text, x + 1, y - 1, anchor);
        fontForSize(outlineStyle).drawString(g, text, x + 1, y + 1, anchor);
        fontForSize(outlineStyle).drawString(g, text, x - 1, y, anchor);
        fontForSize(outlineStyle).drawString(g, text, x + 1, y, anchor);
        fontForSize(outlineStyle).drawString(g, text, x, y - 1, anchor);
        fontForSize(outlineStyle).drawString(g, text, x, y + 1, anchor);
        fontForSize(fillStyle).drawString(g, text, x, y, anchor);
    }

    /**
     * An outline of -1 gives a single drop shadow in sizeFont7. An outline of 0 or more gives an
     * eight-way outline in that size font. Anything below -1 gives no backing at all. The anchor
     * is always 2.
     */
    public static void drawTextWithOutline(Graphics2 g, String text, int x, int y, int outline) {
        if (outline == -1) {
            Font.sizeFont7.drawString(g, text, x + 1, y + 1, 2);
        } else if (outline >= 0) {
            fontForSize(outline).drawString(g, text, x - 1, y - 1, 2);
            fontForSize(outline).drawString(g, text, x - 1, y + 1, 2);
            fontForSize(outline).drawString(g, text, x + 1, y - 1, 2);
            fontForSize(outline).drawString(g, text, x + 1, y + 1, 2);
            fontForSize(outline).drawString(g, text, x - 1, y, 2);
            fontForSize(outline).drawString(g, text, x + 1, y, 2);
            fontForSize(outline).drawString(g, text, x, y - 1, 2);
            fontForSize(outline).drawString(g, text, x, y + 1, 2);
        }
        // the fill font cycles with the frame counter
        fontForSize(flashingFontOrder[GameState2.frameCounter / 7 % flashingFontOrder.length]).drawString(g, text, x, y, 2);
    }

    /**
     * Draws a four-way outline in styleFont7 (left, right, up and down, no diagonals), then the
     * face from fontForStyle.
     */
    public static void drawTextShadowed(Graphics2 g, String text, int x, int y, int anchor, int style) {
        Font.styleFont7.drawString(g, text, x - 1, y, anchor);
        Font.styleFont7.drawString(g, text, x + 1, y, anchor);
        Font.styleFont7.drawString(g, text, x, y - 1, anchor);
        Font.styleFont7.drawString(g, text, x, y + 1, anchor);
        fontForStyle(style).drawString(g, text, x, y, anchor);
    }

    /**
     * Maps 0 to 7 to the matching style font; any other value, negatives included, returns
     * styleFont0.
     */
    public static Font fontForStyle(int style) {
        switch (style) {
            case 0:
                return Font.styleFont0;
            case 1:
                return Font.styleFont1;
            case 2:
                return Font.styleFont2;
            case 3:
                return Font.styleFont3;
            case 4:
                return Font.styleFont4;
            case 5:
                return Font.styleFont5;
            case 6:
                return Font.styleFont6;
            case 7:
                return Font.styleFont7;
            default:
                return Font.styleFont0;
        }
    }

    /**
     * Maps 0 to 8 to the matching size font; any other value returns sizeFont0, the fallback every
     * text helper here inherits.
     */
    public static Font fontForSize(int size) {
        switch (size) {
            case 0:
                return Font.sizeFont0;
            case 1:
                return Font.sizeFont1;
            case 2:
                return Font.sizeFont2;
            case 3:
                return Font.sizeFont3;
            case 4:
                return Font.sizeFont4;
            case 5:
                return Font.sizeFont5;
            case 6:
                return Font.sizeFont6;
            case 7:
                return Font.sizeFont7;
            case 8:
                return Font.sizeFont8;
            default:
                return Font.sizeFont0;
        }
    }

    /**
     * Draws a rounded panel. First the 10 x 10 cornerImage goes at each corner, with transforms 0,
     * 2, 1 and 7. Then two fixed-colour fills follow, one inset 10 horizontally and one inset 10
     * vertically, so the corner squares are left to the image.
     */
    public static void drawPanelCorners(Graphics2 g, int x, int y, int w, int h) {
        g.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
        g.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + w - 10, y, 0);
        g.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + h - 10, 0);
        g.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
        g.setColor(-2573687);
        g.fillRect(x + 10, y, w - 20, h);
        g.fillRect(x, y + 10, w, h - 20);
    }

    /**
     * Fills the sizes and colour tables the drawing methods index into. The static initialiser
     * runs it once when the class loads. clears nulls the same fields, so a drawing call after
     * clears that reads tabColors, panelColors, frameFillColors or flashingFontOrder throws
     * NullPointerException until this runs again.
     */
    public static void cinitclone() {
        dialogWidth = 130;
        dialogHeight = 154;
        // Seven tab rows mean drawTabPanel clamps indices above 6. Three panel rows mean
        // drawPanelFrame clamps indices above 2. Six frame fills cover fillFrame styles 0 to 5.
        tabColors = new int[][]{{-479136, -2586584}, {-2582464, -4167672}, {-6058120, -8690870}, {-5271191, -9811158},
                {-7967666, -9811158}, {-805042, -1933560}, {-10794443, -12045539}};
        panelColors = new int[][]{{-10598349, -12306904, -7900837, -9346480, -330796},
                {-7312567, -10203849, -3887989, -5466503, -330796}, {-6458293, -9744329, -3032423, -4545404, -330796}};
        frameFillColors = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807, -3625596};
        paletteColors = new int[]{-12052464, -477112, -6778760, -2043720, -2573687};
        newPaperStyle = 1;
        flashingFontOrder = new int[]{6, 3, 5, 1, 4, 0, 2};
    }

    /**
     * Resets the static fields to their defaults: sizes and newPaperStyle to 0, and images,
     * arrays, sprites and tables to null. Instance buttons are untouched. Sets that load on
     * demand, such as backgroundImages and newPaperImages, reload on their next use; the rest stay
     * null until assigned again.
     */
    public static void clears() {
        dialogWidth = 0;
        dialogHeight = 0;
        interfaceImage1 = null;
        interfaceImage2 = null;
        interfaceImage3 = null;
        interfaceImage4 = null;
        interfaceImage5 = null;
        interfaceImage6 = null;
        interfaceImage7 = null;
        interfaceImage8 = null;
        interfaceImage9 = null;
        interfaceImage10 = null;
        interfaceImage11 = null;
        interfaceImage12 = null;
        interfaceImage13 = null;
        interfaceImage14 = null;
        interfaceImage15 = null;
        interfaceImage16 = null;
        interfaceImage17 = null;
        interfaceImage18 = null;
        interfaceImage19 = null;
        interfaceImage20 = null;
        interfaceImage21 = null;
        interfaceImage22 = null;
        interfaceImage23 = null;
        interfaceImage24 = null;
        infoBarImage = null;
        interfaceImage25 = null;
        interfaceImage26 = null;
        interfaceImage27 = null;
        interfaceImage28 = null;
        interfaceImage29 = null;
        interfaceImage30 = null;
        interfaceImage31 = null;
        interfaceImage32 = null;
        interfaceImage33 = null;
        interfaceImage34 = null;
        interfaceImage35 = null;
        interfaceImage36 = null;
        interfaceImage37 = null;
        interfaceImage38 = null;
        interfaceImage39 = null;
        interfaceImage40 = null;
        interfaceImage41 = null;
        interfaceImage42 = null;
        dialogIcon = null;
        interfaceImage43 = null;
        interfaceImage44 = null;
        interfaceImage45 = null;
        interfaceImage46 = null;
        interfaceImage47 = null;
        paperImages = null;
        imageSet1 = null;
        windowFrameImages = null;
        scrollTrackImages = null;
        dialogImages = null;
        backgroundImages = null;
        altBackgroundImages = null;
        imageSet2 = null;
        imageSet3 = null;
        imageSet4 = null;
        newPaperImages = null;
        lawImages = null;
        imageSet5 = null;
        interfaceSprite1 = null;
        interfaceSprite2 = null;
        interfaceSprite3 = null;
        interfaceSprite4 = null;
        tabCornerSprite = null;
        highlightCornerSprite = null;
        interfaceSprite5 = null;
        interfaceSprite6 = null;
        interfaceSprite7 = null;
        interfaceSprite8 = null;
        interfaceSprite9 = null;
        interfaceSprite10 = null;
        interfaceSprite11 = null;
        interfaceSprite12 = null;
        interfaceSprite13 = null;
        interfaceSprite14 = null;
        interfaceSprite15 = null;
        interfaceSprite16 = null;
        interfaceSprite17 = null;
        interfaceSprite18 = null;
        interfaceSprite19 = null;
        interfaceSprite20 = null;
        interfaceSprite21 = null;
        interfaceSprite22 = null;
        interfaceSprite23 = null;
        interfaceSprite24 = null;
        interfaceSprite25 = null;
        interfaceSprite26 = null;
        interfaceSprite27 = null;
        interfaceSprite28 = null;
        interfaceSprite29 = null;
        interfaceSprite30 = null;
        interfaceSprite31 = null;
        interfaceSprite32 = null;
        interfaceSprite33 = null;
        interfaceSprite34 = null;
        interfaceSprite35 = null;
        interfaceSprite36 = null;
        interfaceSprite37 = null;
        interfaceSprite38 = null;
        interfaceSprite39 = null;
        interfaceSprite40 = null;
        interfaceSprite41 = null;
        interfaceSprite42 = null;
        interfaceSprite43 = null;
        interfaceSprite44 = null;
        interfaceSprite45 = null;
        interfaceSprite46 = null;
        interfaceSprite47 = null;
        interfaceSprite48 = null;
        interfaceSprite49 = null;
        interfaceSprite50 = null;
        interfaceSprite51 = null;
        interfaceSprite52 = null;
        imageSet6 = null;
        imageSet7 = null;
        imageSet8 = null;
        imageSet9 = null;
        imageSet10 = null;
        imageSet11 = null;
        imageSet12 = null;
        imageSet13 = null;
        interfaceImage48 = null;
        interfaceImage49 = null;
        interfaceImage50 = null;
        interfaceImage51 = null;
        cornerImage = null;
        tabColors = null;
        panelColors = null;
        frameFillColors = null;
        paletteColors = null;
        newPaperStyle = 0;
        flashingFontOrder = null;
    }

    static {
        // cinitclone runs right after regClass when the class is initialised, so the tables are
        // filled before any static drawing method can run.
        Static.regClass(105);
        cinitclone();
    }
}
