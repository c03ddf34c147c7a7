/*
 * Draws the framed menu panel, its vertical icon list, a small stats box and item tooltips, using
 * static layout values (origin, size, row spacing, colors, sprite cells) that every panel shares.
 * cinitclone sets the fixed defaults at class load and clears zeroes them. Each instance holds its
 * kind, label, selection, ready timer and tooltip position: open() starts the timer, and
 * tickTimer() counts it up to fadeDuration before calling onReady() once. placeAt computes a
 * clamped tooltip position, and drawItem/drawItemDetails draw the tooltip, scrolling overflowing
 * effect rows through the shared shakeStep/shakeFrames counters. The empty hooks can be overridden
 * by subclasses.
 */
package game4;

public class MenuPanel extends HudRenderer {
    static public int anchorX;
    static public int originX;
    static public int width;
    static public int height;
    static public int originY;
    static public int rowSpacing;

    // Default tooltip size, used when no Item is given
    private int defaultWidth;
    private int defaultHeight;

    // Tooltip position computed by placeAt()
    public int drawX;
    public int drawY;
    public int drawWidth;
    public int innerWidth;
    public int innerHeight;
    static public byte fadeDuration;

    static public int menuX;
    static public int menuY;

    public byte kind = 0;

    static public TileImage[] cells;

    static public AnimatedSprite buttonPrimary;
    static public AnimatedSprite buttonSecondary;
    static public AnimatedSprite buttonTertiary;
    static public AnimatedSprite buttonClose;

    static public Box slotWeapon;
    static public Box slotArmor;
    static public Box slotRing;
    static public Box slotBoots;
    static public Box slotAmulet;

    public String label;

    public int offset = 0;
    // Auto-scroll of tooltips taller than their box: shakeStep is the scroll step (-1 = off),
    // shakeFrames counts frames, going negative to pause before restarting.
    private static int shakeStep;
    private static int shakeFrames;
    private static int highlightColor;
    private static int borderColor;
    static public int animTick;
    static public int animTickAlt;

    public int state;                 // initial selection, -1 for none
    public int selection = 0;

    public byte hoverIndex = (byte) -1;

    public boolean hidden = true;
    public boolean largeScreen = false;
    public byte timer = 0;       // frame counter while panel is active
    public int fadeSpeed;

    public int centerX;
    public int centerY;

    // --- Constructor -------------------------------------------------------

    public MenuPanel() {
        // The large layout needs both a screen at least 300 px tall and the global option turned
        // on.
        if (GameCanvas.screenHeight >= 300 && GameState.largeLayoutEnabled)
            this.largeScreen = true;
        // The menu is anchored 77 px from the right screen edge, whatever the screen width.
        menuX = GameCanvas.screenWidth - 77;
        menuY = 4;
        fadeSpeed = 5;
        defaultWidth = 100;
        defaultHeight = 40;
        // These values derive from the static width and height, so cinitclone must already have
        // run. With 225 x 194 the inner size is 155 x 162, and centerX = originX + 112 - 77 + 10 =
        // originX + 45.
        innerWidth = width - 70;
        innerHeight = height - 32;
        centerX = originX + width / 2 - innerWidth / 2 + 10;
        centerY = originY + 32;
        // fadeDuration is static, so building any panel sets the ready delay of every panel to 15
        // frames, replacing the 0 left by cinitclone.
        fadeDuration = 15;
    }

    // --- Init / load --------------------------------------------------------

    public void setup(int param) {
    }

    // Restarts the ready timer and picks the initial selection.
    public void open() {
        // Clearing hidden lets tickTimer start counting toward onReady.
        this.hidden = false;
        // With key focus the first entry starts selected; with touch input nothing is selected
        // (-1).
        if (GameState.usesKeyFocus()) {
            this.state = 0;
        } else {
            this.state = -1;
        }
    }

    public void renderHudFrame(ScreenGraphics g) {
        super.renderHudFrame(g);
    }

    public void reset() {
    }

    public void handleSoftKeys() {
        super.handleSoftKeys();
    }

    public void handleTouchButtons() {
        super.handleTouchButtons();
    }

    // Draw an item tooltip using the panel's default dimensions.
    public final void drawItem(ScreenGraphics g, Item item, ObjectList item2, int x, int y, boolean showLevel, Actor viewer, int levelOverride) {
        // Passes mode 0 and the panel's default size. drawItemDetails replaces that size with the
        // item's own size whenever the item is non-null.
        drawItemDetails(g, item, item2, (byte) 0, x, y, defaultWidth, defaultHeight, showLevel, viewer, levelOverride);
    }

    // Draw an item tooltip; the item's own size replaces w/h.
    // showLevel: the header also shows the level text;
    // viewer: optional Actor whose level picks the font of effect rows with a level requirement.
    public static void drawItemDetails(ScreenGraphics g, Item item, ObjectList item2, byte mode, int x, int y, int w, int h, boolean showLevel, Actor viewer, int levelOverride) {
        // h is the visible height, with the overflow removed. threshold is the number of frames
        // the tooltip waits at the top before it scrolls: 40 frames, or 100 when the item has a
        // description.
        if (item != null) {
            w = item.tooltipWidth;
            h = item.tooltipHeight - item.overflowHeight;
            int overflow = item.overflowHeight;
            byte threshold = 40;
            if (item.descId >= 0)
                threshold = 100;

            if (overflow > 0) {
                // Trace: shakeFrames counts up from 0 while shakeStep is held at 0. From the
                // threshold on, each call raises shakeStep by one, and the rows move up by
                // shakeStep*2/3 px. With overflow 20 and lineHeight 12 the limit is 26, so step 41
                // (27 px) triggers the end pause.
                if (shakeFrames >= threshold) {
                    ++shakeStep;
                } else if (shakeFrames >= 0) {
                    shakeStep = 0;
                }
                if (shakeStep * 2 / 3 > overflow + GameState.lineHeight / 2) {
                    // At the end shakeFrames jumps to -70. While it is negative neither branch
                    // above changes the step, so the view holds. When the count reaches -10, the
                    // step and frame count reset, which sends the view back to the top for another
                    // threshold wait.
                    if (shakeFrames > 0) {
                        shakeFrames = -70;
                    } else if (shakeFrames >= -10) {
                        shakeStep = 0;
                        shakeFrames = 0;
                    }
                }
                shakeFrames++;
            } else {
                // -1 turns off the clip and translation below, so a tooltip that fits is drawn
                // unscrolled.
                shakeStep = -1;
                shakeFrames = 0;
            }

        } else {
            shakeStep = -1;
            shakeFrames = 0;
        }
        // The card extends 2 px past the content on every side.
        drawSelectableCard(g, x - 2, y - 2, w + 4, h + 4, (byte) 1, 6);
        byte iconMode = 0;
        int xOff = 0;

        // iconMode counts the header icons: 1 for a lock or a bind icon alone, 2 for both. xOff
        // moves the title to make room: +4 for the lock alone, -4 for the bind icon alone, 0 for
        // both.
        if (item.locked == 1) {
            xOff = 4;
            iconMode = 1;
        }
        if (item.bindType > 0 && item.bindType <= 5) {
            if (item.locked == 1) {
                xOff = 0;
                iconMode = 2;
            } else {
                xOff = -4;
                iconMode = 1;
            }
        }
        if (showLevel) {
            // With showLevel, the header appends the level label and the item's maxHp value after
            // the name.
            drawTextWithShadow(g, "" + item.label + " " + Strings.levelLabel + "." + item.maxHp, x + w / 2 + xOff, y, 2, item.tier);
        } else {
            // Tier-9 items, and large-sprite items with a description, use the digit font instead
            // of the tier-colored shadow text.
            if (item.largeSprite == 1 && item.descId >= 0 || item.tier == 9) {
                drawDigitText(g, item.label, x + w / 2 + xOff, y, 7);
            } else {
                drawTextWithShadow(g, item.label, x + w / 2 + xOff, y, 2, item.tier);
            }
        }
        int lockIconXOff = 0;
        if (iconMode > 0) {
            // The icons sit around the title width: the lock to its left and the bind icon to its
            // right. Each is placed 8 px out when both show, or 4 px (the absolute value of xOff)
            // when only one shows.
            lockIconXOff = Fonts.labelFont.stringWidth(item.label);
            if (iconMode == 2)
                xOff = 8;
            else xOff = RandomUtil.abs(xOff);
        }

        if (item.locked == 1) {
            g.drawImage(shieldSprite, x + w / 2 - lockIconXOff / 2 - xOff, y + 5, 3);
        }
        if (item.bindType > 0 && item.bindType <= 5) {
            // The bind icons are stacked in 15 px rows, so bindType 1..5 selects source rows
            // 0..60. For example, type 3 starts at y 30.
            g.drawRegion(swordSprite, 0, (item.bindType - 1) * 15, 15, 15, 0, x + w / 2 + lockIconXOff / 2 + xOff, y + 5, 3);

        }
        // y and h move together so that h stays the height left for the clipped effect area.
        y += GameState.lineHeight;
        h -= GameState.lineHeight;
        if (item.largeSprite == 1) {
            g.drawImage(bowSprite, x + w / 2, y + 4, 3);
            y += 14;
            h -= 14;
        }

        if (item.gems != null && item.extraRows > 0) {
            // This value is reused as half the row span, used to center the slots 22 px apart. For
            // 3 slots it is 2*22/2 = 22, which puts the centers at -22, 0 and +22.
            int extraRows = (item.extraRows - 1) * 22 / 2;

            for (int i = 0; i < item.extraRows; ++i) {
                // The last item.color slots use the lower ribbon frame (source y 20) and the
                // others use the upper one.
                if (i >= item.extraRows - item.color) {
                    g.drawRegion(ribbonSprite, 0, 20, 20, 20, 0, x + w / 2 + i * 22 - extraRows, y + 10, 3);
                } else {
                    g.drawRegion(ribbonSprite, 0, 0, 20, 20, 0, x + w / 2 + i * 22 - extraRows, y + 10, 3);
                }

                AnimationRegistry iconAnim;
                // A gem icon is drawn only when the slot has an entry in gems and that animation
                // is ready.
                if(item.gems!=null&&i <= item.gems.length-1 &&(iconAnim = AnimationRegistry.get(item.gems[i])).ready) {

                    iconAnim.draw(g, x + w / 2 + i * 22 - extraRows, y + 10, 20);
                }
            }

            // y moves down by 24 px but h shrinks by only 22 px.
            y += 24;
            h -= 22;
        }

        // Effect rows; clipped and scrolled when the tooltip overflows.
        if (shakeStep >= 0) {
            // Clips to the remaining box, starting 2 px above y, and shifts drawing up by the
            // scroll offset, so the rows slide under the clip.
            g.setClip(x, y - 2, w, h);
            ScreenGraphics.initRender();
            ScreenGraphics.releaseRender();
            g.translate(0, -((shakeStep * 2) / 3));
        }

        for (int i = 0; i < item.effects.size(); ++i) {
            SkillRef entry = (SkillRef) item.effects.get(i);
            int indent = 0;

            Gauge effectSprite;
            // Only the first row of an item with a positive descId gets the description icon,
            // sprite id descId + 400, and that row's text is indented 12 px.
            if (item.descId > 0 && i == 0 && (effectSprite = SpriteLoader.load((short) (item.descId + 400), SpriteLoader.effectIcons, (short) 4500) )!= null&&effectSprite.source!=null) {
                g.drawImage(effectSprite.source, x + 6, y + 5, 3);
                indent = 12;
            }
            // For an enhanced item of kind 105, the second-to-last row is drawn left-aligned in
            // font 5, whatever the row's own style.
            if (item.kind == 105 && item.enhanceLevel > 0 && i == item.effects.size() - 2) {
                getFontBySize(5).drawString(g, entry.describe(), x + 4 + indent, y, 0);
            } else if (entry.level < SkillRef.highCode) {
                if (entry.level == SkillRef.lowCode) {
                    getFontBySize(entry.type).drawString(g, entry.describe(), x + indent + w / 2, y, 2);
                } else {
                    if (entry.level == SkillRef.midLowCode) {
                        int enhanceLevel = 0;
                        // A positive levelOverride takes priority over the item's own enhance
                        // level.
                        if (levelOverride > 0) {
                            enhanceLevel = levelOverride;
                        } else if(item!=null) {
                            enhanceLevel = item.enhanceLevel;
                        }
                        getFontBySize(entry.type).drawString(g, entry.describe() + "+" + enhanceLevel + " ---", x + indent + w / 2, y, 2);
                    } else {
                        if (entry.level == SkillRef.midHighCode) {
                            int enhanceLevel = 0;
                            if (levelOverride > 0) {
                                enhanceLevel = levelOverride;
                            } else if (item != null) {
                                enhanceLevel = item.enhanceLevel;
                            }

                            String text;
                            // A negative index means the row carries literal text; otherwise the
                            // name is formatted from the index, the code and the enhance levels.
                            if (entry.index < 0) {
                                text = entry.text;
                            } else {
                                text = Item.formatName((short) entry.index, entry.code, enhanceLevel, item.enhanceLevel);
                            }

                            getFontBySize(entry.type).drawString(g, text, x + indent + 4, y, 0);
                            if (item2 != null && i < item2.size()) {
                                SkillRef entry2 = (SkillRef) item2.get(i);
                                // The enhanceLevel variable is reused here as the x offset of the
                                // comparison text: the width of the name in font 6 plus 7 px,
                                // measured from x without the indent.
                                enhanceLevel = getFontBySize(6).stringWidth(text) + 7;
                                getFontBySize(entry2.type).drawString(g, entry2.text, x + enhanceLevel, y, 0);
                            }
                        } else {
                            getFontBySize(entry.type).drawString(g, entry.describe(), x + indent + 4, y, 0);
                        }
                    }
                }
            } else if (viewer != null && viewer.charLevel + 100 >= entry.level) {
                getFontBySize(1).drawString(g, entry.describe(), x + indent + 4, y, 0);
            } else {
                getFontBySize(entry.type).drawString(g, entry.describe(), x + indent + 4, y, 0);
            }

            y += GameState.lineHeight;
        }
        // This uses the same shakeStep test as the clip setup, and nothing in the loop changes
        // shakeStep, so the restore runs exactly when the clip was set.
        if (shakeStep >= 0) {
            ScreenGraphics.flushRender();
            ScreenGraphics.disposeRender();
            GameState.restoreClip(g);
        }

    }

    // Draw the HUD and the frame around the active panel.
    public static void drawHeader(ScreenGraphics g, int x, boolean showCoins, byte frameStyle) {
        // Screen 118 always uses the non-centered HUD, and the side stats box is drawn only on
        // that path.
        if (GameState.centeredHud&&GridMenu.instance.screenId!=118) {
            Hud.drawCentered(g, GameCanvas.centerX - 160, 3 + PlayScene.offsetY);
        }else {
            Hud.drawPanel(g, 3, 3 + PlayScene.offsetY, true, Fonts.hudFont);
            drawSideMenu(g, GameCanvas.screenWidth - 78, 4 + PlayScene.offsetY, showCoins);
        }
        // Style 0 draws the side border; any other value draws the large frame. Both use the
        // static origin and size.
        if (frameStyle == 0) {
            drawSideBorder(g, x, originY, width, height);
        } else {
            drawLargeFrame(g, x, originY, width, height, 0);
        }
    }

    // Stitch the modal border around the active panel (left edge, right edge, top/bottom rails).
    public static void drawSideBorder(ScreenGraphics g, int x, int y, int w, int h) {
        // The fill leaves 9 px at each side for the edge cells.
        g.setColor(borderColor);
        g.fillRect(x + 9, y, w - 18, h);

        // The edges are drawn in whole 40 px pieces. For h 194, pieces go at 0, 40, 80 and 120
        // (160 is not below 155), and the remaining 34 px are drawn from y + 160 by the block
        // below.
        for (int i = 0; i < h - 39; i += 40) {
            g.drawRegion(cells[0], 0, 0, 20, 40, 2, x, y + i, 0);
            g.drawImage(cells[0], x + w, y + i, 24);
        }

        if (h % 40 != 0) {
            g.drawRegion(cells[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
            g.drawRegion(cells[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
        }

        // The 1 px rails sit just outside the top and bottom, and the corner caps use cells[1]
        // with four different transforms.
        g.setColor(highlightColor);
        g.fillRect(x + 9, y - 1, w - 18, 1);
        g.fillRect(x + 9, y + h, w - 18, 1);
        g.drawRegion(cells[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        g.drawRegion(cells[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
        g.drawRegion(cells[1], 0, 0, 9, 3, 2, x, y + h, 0);
        g.drawRegion(cells[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
    }

    // Render the vertical list of panel icons; the selected entry is highlighted
    // and its label drawn in the title bar.
    public static void drawList(ScreenGraphics g, int x, ObjectList entries, int index) {
        // Icons start 22 px right of x and 36 px below the origin. If the list would run more than
        // half a row past the bottom, it is centered vertically instead. With height 194,
        // rowSpacing 30 and 6 rows, 216 > 209, so y becomes originY + 97 - 90 + 15 = originY + 22.
        x += 22;
        int y = originY + 36;

        if (y + entries.size() * rowSpacing > originY + height + rowSpacing / 2) {
            y = originY + height / 2 - entries.size() * rowSpacing / 2 + rowSpacing / 2;
        }

        g.setColor(-2573687);

        if (MenuScreen2.isSelected()) {
            g.setColor(-805042);
        }

        // The title bar is three quarters of the panel width, centered on x + (width - 22) / 2.
        // Width 225 gives 56 * 3 = 168 px.
        g.fillRoundRect(x + (width - 22) / 2 - width / 4 * 3 / 2, originY + 7, width / 4 * 3, 16);

        if (entries != null) {
            for (int i = 0; i < entries.size(); ++i) {
                MenuPanel entry = (MenuPanel) entries.get(i);

                // Icon sprite ids are 200 + kind, or 260 + kind with the alternate icons; the
                // selected overlay is 230 + kind.
                short spriteIdx = (short) (200 + entry.kind);
                if (GameState.altMenuIcons) {
                    spriteIdx = (short) (200 + 60 + entry.kind);
                }
                Gauge sprite = null;
                if ((sprite = SpriteLoader.load(spriteIdx, SpriteLoader.menuIcons, (short) 9000)) != null && sprite.source != null)
                    g.drawImage(sprite.source, x, y + i * rowSpacing, 3);

                if (index == i) {
                    Gauge icon = null;
                    // The selected overlay blinks, shown for 7 of every 16 animTick values, and
                    // stays steady while MenuScreen2 is selected.
                    if ((MenuScreen2.isSelected() || animTick % 16 < 7) && (icon = SpriteLoader.load((short) (230 + entry.kind), SpriteLoader.menuIcons, (short) 9000)) != null && icon.source != null) {
                        g.drawImage(icon.source, x, y + i * rowSpacing, 3);
                    }

                    // Kind 2 shows no title.
                    if (entry.kind != 2) {
                        if (MenuScreen2.isSelected()) {
                            drawOutlinedText(g, entry.label, x + (width - 22) / 2, originY + 9, 2, 6, 5);
                        } else {
                            Fonts.tabTitleFont.drawString(g, entry.label, x + (width - 22) / 2, originY + 9, 2);
                        }
                    }
                }

                // A badge marks kinds with pending content: kind 2 while the delay is positive, 3
                // and 4 when their ready flags are set, and 6 while enemies remain. It blinks,
                // showing on 8 of every 10 frames.
                if ((entry.kind == 2 && GameData.delay > 0 || entry.kind == 3 && GameData.ready || entry.kind == 4 && ItemListScreen3.ready || entry.kind == 6 && PlayScene.enemyCount > 0) && GameState.frameCount % 10 < 8) {
                    g.drawImage(InventoryScreen.selectedMarker, x + 10, y - 10 + i * rowSpacing, 3);
                }
            }
        }
    }

    // Small stats box beside the panel.
    public static void drawSideMenu(ScreenGraphics g, int x, int y, boolean showCoins) {

        drawSelectableCard(g, x, y, 74, 54, (byte) 1, 2);

        g.setColor(-8690870);

        statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);

        // With showCoins, the first two rows show the match totals, and are left empty if
        // matchTotals is null, instead of the timer and primary currency.
        if (showCoins) {
            if (PlayScene.localPlayer.matchTotals != null)
                Fonts.numberFont.drawString(g, formatDecimal(PlayScene.localPlayer.matchTotals.firstTotal), x + 20, y + 2, 0);
        } else {
            Fonts.numberFont.drawString(g, formatDecimal(GameData.timerMs), x + 20, y + 2, 0);
        }

        y += 13;

        g.fillRect(x + 5, y, 64 - 0, 1);

        statIcons.drawFrame(1, x + 13, y + 7, 0, 3, g);

        if (showCoins) {
            if (PlayScene.localPlayer.matchTotals != null)
                Fonts.numberFont.drawString(g, formatDecimal(PlayScene.localPlayer.matchTotals.secondTotal), x + 20, y + 2, 0);
        } else {
            Fonts.secondRowFont.drawString(g, formatDecimal(PlayScene.localPlayer.primaryCurrency), x + 20, y + 2, 0);
        }

        y += 13;

        g.fillRect(x + 5, y, 64 - 0, 1);

        // The last two rows are drawn only when showCoins is false.
        if (!showCoins) {
            statIcons.drawFrame(7, x + 12, y + 7, 0, 3, g);

            Fonts.thirdRowFont.drawString(g, formatDecimal(PlayScene.localPlayer.secondaryCurrency), x + 20, y + 2, 0);

            y += 13;
            g.fillRect(x + 5, y, 64 - 0, 1);

            statIcons.drawFrame(9, x + 12, y + 7, 0, 3, g);

            Fonts.numberFont.drawString(g, formatDecimal(PlayScene.localPlayer.tertiaryCurrency), x + 20, y + 2, 0);
        }
    }

    public static void drawSideMenuCompact(ScreenGraphics g, int x, int y) {
        // Matches drawSideMenu with showCoins false, except that the fourth row shows
        // bonusCurrency with icon frame 8 and its own font.
        drawSelectableCard(g, x, y, 74, 54, (byte) 1, 2);

        g.setColor(-8690870);

        statIcons.drawFrame(0, x + 13, y + 7, 0, 3, g);

        Fonts.numberFont.drawString(g, formatDecimal(GameData.timerMs), x + 20, y + 2, 0);

        y += 13;

        g.fillRect(x + 5, y, 64 - 0, 1);

        statIcons.drawFrame(1, x + 13, y + 7, 0, 3, g);

        Fonts.secondRowFont.drawString(g, formatDecimal(PlayScene.localPlayer.primaryCurrency), x + 20, y + 2, 0);

        y += 13;
        g.fillRect(x + 5, y, 64 - 0, 1);
        statIcons.drawFrame(7, x + 12, y + 7, 0, 3, g);
        Fonts.thirdRowFont.drawString(g, formatDecimal(PlayScene.localPlayer.secondaryCurrency), x + 20, y + 2, 0);
        y += 13;
        g.fillRect(x + 5, y, 64 - 0, 1);
        statIcons.drawFrame(8, x + 12, y + 7, 0, 3, g);
        Fonts.fourthRowFont.drawString(g, formatDecimal(PlayScene.localPlayer.bonusCurrency), x + 20, y + 2, 0);

    }

    // Per-frame tick: counts up to fadeDuration, then sets hidden and calls onReady().
    public void tickTimer() {
        if (!this.hidden) {
            ++this.timer;
            // Counting stops once hidden is set again, so onReady runs once per open(). The byte
            // counter is reset to 0 on each tick while hidden.
            if (this.timer >= fadeDuration) {
                this.hidden = true;
                onReady();
            }
        } else {
            this.timer = 0;
        }
    }

    public void onReady() {
    }

    // Position the tooltip around (x, y), clamped to the screen.
    public final void placeAt(Item item, int x, int y) {
        // The default size applies only when no item is given.
        int w = this.defaultWidth;
        int h = this.defaultHeight;

        if (item != null) {
            w = item.tooltipWidth;
            h = item.tooltipHeight - item.overflowHeight;
        }

        // The tooltip is centered on x, then pushed left to stay 4 px inside the right edge, then
        // right to at least 8. The left clamp runs last, so it wins for a tooltip wider than the
        // screen. Example: screen 240, w 100, x 220 gives 170, which 270 > 236 moves to 136.
        this.drawX = x - w / 2;
        if (this.drawX + w > GameCanvas.screenWidth - 4) {
            this.drawX = GameCanvas.screenWidth - w - 4;
        }

        if (this.drawX < 8) {
            this.drawX = 8;
        }

        // The top is kept below originY + edgeMargin. The bottom clamp runs last, so it wins when
        // the tooltip cannot meet both.
        this.drawY = y;
        if (this.drawY < originY + GameState.edgeMargin) {
            this.drawY = originY + GameState.edgeMargin;
        }

        if (this.drawY + h > GameCanvas.screenHeight - GameState.edgeMargin - 8) {
            this.drawY = GameCanvas.screenHeight - GameState.edgeMargin - h - 8;
        }

    }

    public void onHide() {
    }

    public void onEvent(short eventId, byte eventType) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public UiButton getTarget() {
        return null;
    }

    public void onItems(ObjectList items) {
    }

    public static void cinitclone() {
        // shakeStep starts at -1, so scrolling is off, and fadeDuration stays 0 until a
        // constructor sets it to 15.
        width = 225;
        height = 194;
        fadeDuration = 0;
        slotWeapon = new Box();
        slotArmor = new Box();
        slotRing = new Box();
        slotBoots = new Box();
        slotAmulet = new Box();
        shakeStep = -1;
        highlightColor = -9809615;
        borderColor = -399954;
        animTick = 0;
        animTickAlt = 0;
    }

    public static void clears() {
        anchorX = 0;
        originX = 0;
        width = 0;
        height = 0;
        originY = 0;
        rowSpacing = 0;
        fadeDuration = 0;
        menuX = 0;
        menuY = 0;
        cells = null;
        buttonPrimary = null;
        buttonSecondary = null;
        buttonTertiary = null;
        buttonClose = null;
        slotWeapon = null;
        slotArmor = null;
        slotRing = null;
        slotBoots = null;
        slotAmulet = null;
        shakeStep = 0;
        shakeFrames = 0;
        highlightColor = 0;
        borderColor = 0;
        animTick = 0;
        animTickAlt = 0;
    }

    static {
        // Registers the class, then sets the static defaults once at class load.
        Static.regClass(101);
        cinitclone();
    }
}
