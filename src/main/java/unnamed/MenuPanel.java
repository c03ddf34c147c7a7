/*
 * Base class for menu panels, which also holds shared layout state and static drawing helpers for
 * item tooltips, the side header, tab frames, the player icon list and small stat menus. The
 * constructor and helpers read the static anchorX, anchorY, panelWidth and panelHeight. cinitclone
 * sets the size to 225 by 194 but leaves the anchors at zero, so these fields must hold their
 * final values before panels are built. drawItemBox keeps one static scroll offset and timer, so
 * every item box drawn shares the same scroll animation. Each instance also has a settle
 * countdown: open clears settled, and onSettled counts ticks up to settleDelay and then calls
 * onHide once. Subclasses fill in the empty hooks.
 */
package unnamed;

public class MenuPanel extends InterfaceRenderer {
    public int posX;
    public int posY;
    public int slot;
    public int frames;
    public byte kind;
    public int status;
    public int centerX;
    public int centerY;
    public int innerWidth;
    public int innerHeight;
    public String label;
    private int defaultWidth;
    private int defaultHeight;
    public int offset;
    public static int offsetX;
    public static int anchorX;
    public static int panelWidth;
    public static int panelHeight;
    public static int anchorY;
    /**
     * True only when, at construction, the canvas is at least 300 pixels tall and wideScreen is
     * set.
     */
    public boolean hiRes;
    public static int rowHeight;
    public byte selected;
    public int timeout;
    /**
     * open sets this to false; onSettled sets it back to true after settleDelay ticks.
     */
    public boolean settled;
    public byte settleTicks;
    /**
     * Static, so every constructor call sets it to 15 for all panels, while cinitclone and clears
     * set it to 0; at 0, the first onSettled call after open already reaches it.
     */
    public static byte settleDelay;
    public static int sideX;
    public static int gap;
    public static ImageHolder[] frameSprites;
    public static AnimatedSprite primaryFont;
    public static AnimatedSprite secondaryFont;
    public static AnimatedSprite titleFont;
    public static AnimatedSprite captionFont;
    public static CountdownTimer slotsMain;
    public static CountdownTimer slotsSide;
    public static CountdownTimer slotsBack;
    public static CountdownTimer slotsExtra;
    public static CountdownTimer slotsTop;
    /**
     * Shared by every drawItemBox call: -1 means no scrolling, and the drawn shift is two thirds
     * of this value.
     */
    private static int scrollOffset;
    /**
     * Counts calls before scrolling starts; a negative value marks the pause after the end of the
     * list is reached.
     */
    private static int scrollTimer;
    private static int borderColor;
    private static int fillColor;
    public static int frameCounter;
    public static int tickCounter;

    static {
        Static.regClass(101);
        cinitclone();
    }

    /**
     * Works out the inner area from the static panel size and anchors. With 225 by 194 and anchorX
     * 0, the inner area is 155 by 162 and centerX is 0 + 112 - 77 + 10 = 45.
     */
    public MenuPanel() {
        frames = 0;
        offset = 0;
        selected = -1;
        settled = true;
        hiRes = false;
        settleTicks = 0;
        if (GameCanvas.height >= 300 && GameState2.wideScreen)
            hiRes = true;

        // sideX and gap are static, so each new panel recalculates them for all panels from the
        // canvas width at that moment.
        sideX = GameCanvas.width - 77;
        gap = 4;
        timeout = 5;
        defaultWidth = 100;
        defaultHeight = 40;
        innerWidth = panelWidth - 70;
        innerHeight = panelHeight - 32;
        centerX = anchorX + panelWidth / 2 - innerWidth / 2 + 10;
        centerY = anchorY + 32;
        settleDelay = 15;
    }

    public void onChange(int value) {
    }

    /**
     * status becomes 0 if GameState2 reports an open panel, otherwise -1.
     */
    public void open() {
        settled = false;
        if (GameState2.isPanelOpen()) {
            status = 0;
        } else {
            status = -1;
        }

    }

    public void renderHud(Graphics2 g) {
        super.renderHud(g);
    }

    public void update() {
    }

    public void handleKeys() {
        super.handleKeys();
    }

    public void handleTouch() {
        super.handleTouch();
    }

    /**
     * Passes style 0 and the 100 by 40 defaults, but drawItemBox replaces the size with the item's
     * own box size. It also reads item fields without a null guard, so item must be non-null.
     */
    public final void drawItem(Graphics2 g, InventoryItem item, ObjectList compareEntries, int x, int y, boolean showDetail, Actor2 viewer, int levelOverride) {
        drawItemBox(g, item, compareEntries, (byte) 0, x, y, defaultWidth,
                defaultHeight, showDetail, viewer, levelOverride);
    }

    /**
     * Draws a framed tooltip: the name line with optional mark and count images, an optional
     * category row, an icon row, and one row per effect entry. entry.colorIndex picks the font and
     * alignment of each row. The box height is the item's boxHeight minus its scrollOffset, and
     * that same scrollOffset is how far the hidden rows can scroll.
     */
    public static void drawItemBox(Graphics2 g, InventoryItem item,
            ObjectList compareEntries, byte style, int x, int y, int sx, int sy,
            boolean showDetail, Actor2 viewer, int levelOverride) {
        byte badgeShift;
        int nameShift;
        int rowY;
        int markMode;
        int nameWidth;
        int shownLevel;
        if (item != null) {
            sx = item.boxWidth;
            sy = item.boxHeight - item.scrollOffset;
            int scrollExtent = item.scrollOffset;
            // Items with a badge (badgeId >= 0) wait 100 calls before scrolling instead of 40.
            byte delay = 40;
            if (item.badgeId >= 0) {
                delay = 100;
            }

            // Effect lists taller than the box scroll slowly after a delay, pause at the end and restart
            if (scrollExtent > 0) {
                if (scrollTimer >= delay) {
                    scrollOffset++;
                } else if (scrollTimer >= 0) {
                    scrollOffset = 0;
                }

                // Once the shift passes the end, the timer jumps to -70 and the offset holds; at
                // -10 both reset to 0. Example with extent 30 and rowSpacing 12: offset 56 gives a
                // shift of 37, which is over 36, so the pause begins.
                if (scrollOffset * 2 / 3 > scrollExtent + GameState2.rowSpacing / 2) {
                    if (scrollTimer > 0) {
                        scrollTimer = -70;
                    } else if (scrollTimer >= -10) {
                        scrollOffset = 0;
                        scrollTimer = 0;
                    }
                }

                scrollTimer++;
            } else {
                // An offset of -1 turns off the clip and translate below.
                scrollOffset = -1;
                scrollTimer = 0;
            }
        } else {
            scrollOffset = -1;
            scrollTimer = 0;
        }

        // The frame extends 2 pixels beyond the box on every side.
        drawTabPanel(g, x - 2, y - 2, sx + 4, sy + 4, (byte) 1, 6);
        markMode = 0;
        nameShift = 0;
        // markMode is 1 for a mark alone or a count of 1 to 5 alone, and 2 for both. The name
        // moves 4 right for a mark alone, 4 left for a count alone, and not at all for both.
        if (item.markFlag == 1) {
            nameShift = 4;
            markMode = 1;
        }

        if (item.count > 0 && item.count <= 5) {
            if (item.markFlag == 1) {
                nameShift = 0;
                markMode = 2;
            } else {
                nameShift = -4;
                markMode = 1;
            }
        }

        // showDetail adds the separator and shortName. Otherwise, category 1 items with a badge,
        // and items with textColor 9, get outlined style 7 text; everything else gets the shadowed
        // coloured name.
        if (showDetail) {
            drawTextShadowed(
                    g,
                    item.displayText + " " + Strings.separator + "." + item.shortName,
                    x + sx / 2 + nameShift, y, 2, item.textColor);
        } else if ((item.category != 1 || item.badgeId < 0) && item.textColor != 9) {
            drawTextShadowed(g, item.displayText, x + sx / 2 + nameShift,
                    y, 2, item.textColor);
        } else {
            drawTextWithOutline(g, item.displayText, x + sx / 2 + nameShift,
                    y, 7);
        }

        nameWidth = 0;
        // When both images are present, each sits 8 pixels beyond its end of the measured name;
        // with only one, the shift first goes through RandomUtil.clampOffset.
        if (markMode > 0) {
            nameWidth = Font.mainFont.stringWidth(item.displayText);
            if (markMode == 2) {
                nameShift = 8;
            } else {
                nameShift = RandomUtil.clampOffset(nameShift);
            }
        }

        if (item.markFlag == 1) {
            g.drawImage(markImage, x + sx / 2 - nameWidth / 2 - nameShift,
                    y + 5, 3);
        }

        if (item.count > 0 && item.count <= 5) {
            // Count frames are 15 by 15 and stacked vertically: a count of 1 uses source rows 0 to
            // 14, and a count of 5 uses rows 60 to 74.
            g.drawImageRegion(countImage, 0, (item.count - 1) * 15, 15, 15, 0,
                    x + sx / 2 + nameWidth / 2 + nameShift, y + 5, 3);
        }

        // Content starts one rowSpacing below the name, and sy shrinks by the same amount so the
        // later clip covers only the remaining area.
        rowY = y + GameState2.rowSpacing;
        sy -= GameState2.rowSpacing;
        if (item.category == 1) {
            g.drawImage(categoryImage, x + sx / 2, rowY + 4, 3);
            rowY += 14;
            sy -= 14;
        }

        if (item.iconIds != null && item.iconCount > 0) {
            // Icons are 22 pixels apart and centred on the box. With 3 icons the span is 22, so
            // the icons sit at -22, 0 and +22 from the centre.
            int iconSpan = (item.iconCount - 1) * 22 / 2;

            for (int iconIndex = 0; iconIndex < item.iconCount; iconIndex++) {
                // The last filledCount slots use the frame at source y 20; earlier slots use the
                // frame at y 0.
                if (iconIndex >= item.iconCount - item.filledCount) {
                    g.drawImageRegion(iconSlotImage, 0, 20, 20, 20, 0, x + sx
                            / 2 + iconIndex * 22 - iconSpan, rowY + 10, 3);
                } else {
                    g.drawImageRegion(iconSlotImage, 0, 0, 20, 20, 0, x + sx / 2
                            + iconIndex * 22 - iconSpan, rowY + 10, 3);
                }

                ImageCache iconImage;
                // An icon is drawn only if iconIds has an entry for that slot and its cached image
                // reports ready; other slots show just the frame.
                if (item.iconIds != null
                        && iconIndex <= item.iconIds.length - 1
                        && (iconImage = ImageCache.lookup(item.iconIds[iconIndex])).ready) {
                    iconImage.draw(g,
                            x + sx / 2 + iconIndex * 22 - iconSpan, rowY + 10,
                            20);
                }
            }

            rowY += 24;
            sy -= 22;
        }

        // Clips to the area below the icons and moves drawing up by two thirds of the scroll
        // offset; the matching restore runs after the row loop.
        if (scrollOffset >= 0) {
            g.clipRect(x, rowY - 2, sx, sy);
            Graphics2.saveState();
            Graphics2.resetClip();
            g.translate(0, -(scrollOffset * 2 / 3));
        }

        ObjectList effects;
        ListEntry entry;
        for (int row = 0; row < (effects = item.effects).size(); row++) {
            ProgressCounter badge;
            entry = (ListEntry) effects.get(row);
            badgeShift = 0;
            // The badge image is looked up as badgeId + 400, only on the first row, and pushes
            // that row's text 12 pixels right. This test needs badgeId above 0, unlike the delay
            // test above.
            if (item.badgeId > 0 && row == 0
                    && (badge = CatalogLookup.find((short) (item.badgeId + 400), CatalogLookup.catalog,
                            (short) 4500)) != null && badge.source != null) {
                g.drawImage(badge.source, x + 6, rowY + 5, 3);
                badgeShift = 12;
            }

            // For item type 105 with a level above zero, the second-to-last effect row always uses
            // font style 5.
            if (item.itemType == 105 && item.level > 0
                    && row == effects.size() - 2) {
                fontForStyle(5).drawString(g,
                        entry.getDisplayName(), x + badgeShift + 4, rowY, 0);
            } else if (entry.colorIndex >= ListEntry.modeFifth) {
                if (viewer != null
                        && viewer.threshold + 100 >= entry.colorIndex) {
                    fontForStyle(1).drawString(
                            g, entry.getDisplayName(), x + badgeShift + 4,
                            rowY, 0);
                } else {
                    fontForStyle(entry.type).drawString(
                            g, entry.getDisplayName(), x + badgeShift + 4,
                            rowY, 0);
                }
            } else if (entry.colorIndex == ListEntry.modeSecond) {
                fontForStyle(entry.type).drawString(
                        g, entry.getDisplayName(), x + badgeShift + sx
                        / 2, rowY, 2);
            } else if (entry.colorIndex == ListEntry.modeThird) {
                // A positive levelOverride takes priority over item.level. For example, an
                // override of 0 with level 3 draws the name followed by "+3 ---", centred.
                shownLevel = 0;
                if (levelOverride > 0) {
                    shownLevel = levelOverride;
                } else if (item != null) {
                    shownLevel = item.level;
                }

                fontForStyle(entry.type).drawString(
                        g,
                        entry.getDisplayName() + "+" + shownLevel + " ---",
                        x + badgeShift + sx / 2, rowY, 2);
            } else if (entry.colorIndex == ListEntry.modeFourth) {
                shownLevel = 0;
                if (levelOverride > 0) {
                    shownLevel = levelOverride;
                } else if (item != null) {
                    shownLevel = item.level;
                }

                String text;
                // A negative itemIndex shows the raw label; otherwise the text is formatted from
                // the value, the shown level and the item's own level.
                if (entry.itemIndex < 0) {
                    text = entry.label;
                } else {
                    text = InventoryItem.formatEntryValue(
                            (short) entry.itemIndex, entry.value,
                            shownLevel, item.level);
                }
                fontForStyle(entry.type).drawString(g, text,
                        x + badgeShift + 4, rowY, 0);
                // The compare entry at the same row index is drawn after this text, at x + 7 plus
                // the text width measured with the style 6 font.
                if (compareEntries != null && row < compareEntries.size()) {
                    int labelGap = 7;
                    entry = (ListEntry) compareEntries.get(row);
                    int textWidth = fontForStyle(6).stringWidth(text);
                    fontForStyle(entry.type).drawString(g,
                            entry.label, x + labelGap + textWidth,
                            rowY, 0);
                }
            } else {
                fontForStyle(entry.type).drawString(g,
                        entry.getDisplayName(), x + badgeShift + 4, rowY, 0);
            }

            rowY += GameState2.rowSpacing;
        }

        // Undoes the clip and translate only when they were applied, so the save and restore calls
        // stay paired.
        if (scrollOffset >= 0) {
            Graphics2.restoreState();
            Graphics2.restoreClip();
            GameState2.drawOverlay(g);
        }

    }

    /**
     * In compact view, unless the current grid's lastKey is 118, only a header is drawn, 160
     * pixels left of the canvas centre. Otherwise a header box goes at the top left and the stat
     * buttons at the top right, both below hudTop. frameStyle 0 then draws tabs; any other value
     * draws a window frame.
     */
    public static void drawSidePanel(Graphics2 g, int x,
            boolean portraitMode, byte frameStyle) {
        if (GameState2.compactView
                && ItemGridMenu.current.lastKey != 118) {
            int headerX = GameCanvas.centerX - 160;
            int headerY = 3 + WorldScreen.hudTop;
            Layout.drawHeader(g, headerX, headerY);
        } else {
            Layout.drawHeaderBox(g, 3, 3 + WorldScreen.hudTop, true,
                    Font.headerFont);
            drawMenuButtons(g, GameCanvas.width - 78, 4
                    + WorldScreen.hudTop, portraitMode);
        }

        if (frameStyle == 0) {
            drawTabs(g, x, anchorY, panelWidth, panelHeight);
        } else {
            drawWindowFrame(g, x, anchorY, panelWidth, panelHeight, 0);
        }

    }

    /**
     * Fills the middle, leaving 9 pixels on each side, then tiles 40-pixel slices of
     * frameSprites[0] down both edges. For height 194 the loop draws 4 tiles covering 160 pixels,
     * and the remaining 34 are drawn as one partial slice.
     */
    public static void drawTabs(Graphics2 g, int x, int y,
            int width, int height) {
        g.setColor(fillColor);
        g.fillRect(x + 9, y, width - 18, height);

        int offsetY;
        for (offsetY = 0; offsetY < height - 39; offsetY += 40) {
            g.drawImageRegion(frameSprites[0], 0, 0, 20, 40, 2, x,
                    y + offsetY, 0);
            g.drawImage(frameSprites[0], x + width, y + offsetY,
                    16 + 8);
        }

        // Skipped when the height is an exact multiple of 40, since the loop already covered it.
        if (height % 40 != 0) {
            g.drawImageRegion(frameSprites[0], 0, 0, 20, height % 40, 2,
                    x, y + height - height % 40, 0);
            g.drawImageRegion(frameSprites[0], 0, 0, 20, height % 40, 0,
                    x + width, y + height - height % 40, 16 + 8);
        }

        // Adds one-pixel lines above and below, plus 9 by 3 corner pieces drawn with a different
        // transform at each corner.
        g.setColor(borderColor);
        g.fillRect(x + 9, y - 1, width - 18, 1);
        g.fillRect(x + 9, y + height, width - 18, 1);
        g.drawImageRegion(frameSprites[1], 0, 0, 9, 3, 3, x,
                y - 3, 0);
        g.drawImageRegion(frameSprites[1], 0, 0, 9, 3, 1, x + width,
                y - 3, 16 + 8);
        g.drawImageRegion(frameSprites[1], 0, 0, 9, 3, 2, x,
                y + height, 0);
        g.drawImageRegion(frameSprites[1], 0, 0, 9, 3, 0, x + width,
                y + height, 16 + 8);
    }

    /**
     * Rows start 36 below anchorY unless the list would pass the panel bottom by more than half a
     * row; then it is centred. Example: anchorY 0, height 194, rowHeight 30 and 7 panels give 246
     * > 209, so top = 97 - 105 + 15 = 7.
     */
    public static void drawPlayerList(Graphics2 g, int x,
            ObjectList panels, int selectedIndex) {
        int top;
        int i;
        MenuPanel panel;
        ProgressCounter image;
        x += 22;
        top = anchorY + 36;
        if (top + panels.size() * rowHeight > anchorY + panelHeight
                + rowHeight / 2) {
            top = anchorY + panelHeight / 2 - panels.size() * rowHeight / 2
                    + rowHeight / 2;
        }

        g.setColor(-2573687);
        if (Screen.isModeActive()) {
            g.setColor(-805042);
        }

        // The title bar is three quarters of the panel width (168 for 225), centred over the area
        // right of the icon column.
        g.fillBar(x + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2,
                anchorY + 7, panelWidth / 4 * 3, 16);
        if (panels != null) {
            for (i = 0; i < panels.size(); i++) {
                panel = (MenuPanel) panels.get(i);
                // The base icon id is 200 + kind, or 260 + kind with altIcons; the selected row
                // adds the 230 + kind highlight.
                short iconId = (short) (200 + panel.kind);
                if (GameState2.altIcons) {
                    iconId = (short) (260 + panel.kind);
                }

                if ((image = CatalogLookup.find(iconId,
                        CatalogLookup.iconCatalog, (short) 9000)) != null
                        && image.source != null) {
                    g.drawImage(image.source, x, top + i * rowHeight, 3);
                }

                if (selectedIndex == i) {
                    // When the mode is not active, the highlight blinks, showing while
                    // frameCounter % 16 is below 7.
                    if ((Screen.isModeActive() || frameCounter % 16 < 7)
                            && (image = CatalogLookup.find((short) (230 + panel.kind),
                                    CatalogLookup.iconCatalog, (short) 9000)) != null
                            && image.source != null) {
                        g.drawImage(image.source, x, top + i * rowHeight, 3);
                    }

                    // Kind 2 never shows its label in the title bar.
                    if (panel.kind != 2) {
                        if (Screen.isModeActive()) {
                            drawOutlinedText(g, panel.label, x
                                    + (panelWidth - 22) / 2, anchorY + 9, 2, 6, 5);
                        } else {
                            Font.captionFont.drawString(g, panel.label, x
                                    + (panelWidth - 22) / 2, anchorY + 9, 2);
                        }
                    }
                }

                // The lock icon appears for kind 2 with reserve above 0, kind 3 with enabledFlag,
                // kind 4 with pendingRefresh, or kind 6 with alerts, and it blinks off when
                // frameTick % 10 is 8 or 9.
                if (((panel.kind != 2 || PlayerUnit.reserve <= 0) && (panel.kind != 3 || !PlayerUnit.enabledFlag)
                        && (panel.kind != 4 || !ItemListPanel3.pendingRefresh) && (panel.kind != 6 || WorldScreen.alertCount <= 0))
                        || GameState2.frameTick % 10 >= 8) {
                    continue;
                }

                g.drawImage(ItemListPanel2.lockIcon, x + 10, top - 10 + i
                        * rowHeight, 3);
            }
        }

    }

    /**
     * Draws a 74 by 54 box with rows 13 pixels apart and one-pixel dividers. Portrait mode shows
     * the portrait name and title (each skipped if the portrait is null); otherwise it shows time
     * offset, level, gold and rank.
     */
    public static void drawMenuButtons(Graphics2 g, int x, int y,
            boolean portraitMode) {
        drawTabPanel(g, x, y, 74, 54, (byte) 1, 2);
        g.setColor(-8690870);
        anim15.drawFrame(0, x + 13, y + 7, 0, 3, g);
        if (portraitMode) {
            if (WorldScreen.localPlayer.portrait != null) {
                Font.labelFont.drawString(g, InterfaceRenderer.formatDecimal(
                        WorldScreen.localPlayer.portrait.nameText),
                        x + 20, y + 2, 0);
            }
        } else {
            Font.labelFont.drawString(g,
                    InterfaceRenderer.formatDecimal(PlayerUnit.timeOffset),
                    x + 20, y + 2, 0);
        }

        y += 13;
        g.fillRect(x + 5, y, 64, 1);
        anim15.drawFrame(1, x + 13, y + 7, 0, 3, g);
        if (portraitMode) {
            if (WorldScreen.localPlayer.portrait != null) {
                Font.labelFont.drawString(g, InterfaceRenderer.formatDecimal(
                        WorldScreen.localPlayer.portrait.titleText),
                        x + 20, y + 2, 0);
            }
        } else {
            Font.valueFont.drawString(g,
                    InterfaceRenderer.formatDecimal(WorldScreen.localPlayer.levelText),
                    x + 20, y + 2, 0);
        }

        y += 13;
        g.fillRect(x + 5, y, 64, 1);
        if (!portraitMode) {
            anim15.drawFrame(7, x + 12, y + 7, 0, 3, g);
            Font.statFont.drawString(g,
                    InterfaceRenderer.formatDecimal(WorldScreen.localPlayer.goldText),
                    x + 20, y + 2, 0);
            y += 13;
            g.fillRect(x + 5, y, 64, 1);
            anim15.drawFrame(9, x + 12, y + 7, 0, 3, g);
            Font.labelFont.drawString(g, InterfaceRenderer.formatDecimal(
                    WorldScreen.localPlayer.rankText), x + 20, y + 2, 0);
        }

    }

    /**
     * Same layout as the non-portrait buttons, except the fourth row shows guild text with frame 8
     * instead of rank with frame 9.
     */
    public static void drawSmallMenu(Graphics2 g, int x, int y) {
        drawTabPanel(g, x, y, 74, 54, (byte) 1, 2);
        g.setColor(-8690870);
        anim15.drawFrame(0, x + 13, y + 7, 0, 3, g);
        Font.labelFont.drawString(g,
                InterfaceRenderer.formatDecimal(PlayerUnit.timeOffset),
                x + 20, y + 2, 0);
        y += 13;
        g.fillRect(x + 5, y, 64, 1);
        anim15.drawFrame(1, x + 13, y + 7, 0, 3, g);
        Font.valueFont.drawString(g,
                InterfaceRenderer.formatDecimal(WorldScreen.localPlayer.levelText),
                x + 20, y + 2, 0);
        y += 13;
        g.fillRect(x + 5, y, 64, 1);
        anim15.drawFrame(7, x + 12, y + 7, 0, 3, g);
        Font.statFont.drawString(g,
                InterfaceRenderer.formatDecimal(WorldScreen.localPlayer.goldText),
                x + 20, y + 2, 0);
        y += 13;
        g.fillRect(x + 5, y, 64, 1);
        anim15.drawFrame(8, x + 12, y + 7, 0, 3, g);
        Font.footerFont.drawString(g,
                InterfaceRenderer.formatDecimal(WorldScreen.localPlayer.guildText),
                x + 20, y + 2, 0);
    }

    /**
     * Counts only while unsettled, and onHide fires once when the count reaches settleDelay. With
     * 15, that is the 15th call after open; later calls just keep the counter at 0.
     */
    public void onSettled() {
        if (!settled) {
            settleTicks++;
            if (settleTicks >= settleDelay) {
                settled = true;
                onHide();
                return;
            }
        } else {
            settleTicks = 0;
        }

    }

    public void onHide() {
    }

    /**
     * Centres the box on targetX, then clamps it to 4 pixels from the right and 8 from the left.
     * The left clamp runs last, so it wins for oversized boxes. Example: canvas 240, width 100,
     * targetX 220 gives 170, clamped to 136. Vertically, the bottom clamp runs last.
     */
    public final void positionAt(InventoryItem item, int targetX, int targetY) {
        int width = defaultWidth;
        int height = defaultHeight;
        if (item != null) {
            width = item.boxWidth;
            height = item.boxHeight - item.scrollOffset;
        }

        posX = targetX - width / 2;
        if (posX + width > GameCanvas.width - 4) {
            posX = GameCanvas.width - width - 4;
        }

        if (posX < 8) {
            posX = 8;
        }

        posY = targetY;
        if (posY < anchorY + GameState2.edgeMargin) {
            posY = anchorY + GameState2.edgeMargin;
        }

        if (posY + height > GameCanvas.height - GameState2.edgeMargin - 8) {
            posY = GameCanvas.height - GameState2.edgeMargin - height - 8;
        }

    }

    public void reset() {
    }

    public void onDestroy() {
    }

    public MenuButton getContent() {
        return null;
    }

    public void onItemsChanged(ObjectList items) {
    }

    public void onEvent(short id, byte value) {
    }

    public void updateSettle() {
    }

    /**
     * Starts scrollOffset at -1 so the first tooltip does not scroll; the anchors, rowHeight,
     * sprites and fonts are not set here.
     */
    public static void cinitclone() {
        panelWidth = 225;
        panelHeight = 194;
        settleDelay = 0;
        slotsMain = new CountdownTimer();
        slotsSide = new CountdownTimer();
        slotsBack = new CountdownTimer();
        slotsExtra = new CountdownTimer();
        slotsTop = new CountdownTimer();
        scrollOffset = -1;
        fillColor = -399954;
        borderColor = -9809615;
        frameCounter = 0;
        tickCounter = 0;
    }

    /**
     * Zeroes every static, including the panel size, and nulls the sprites and fonts, so the
     * constructor and drawing helpers need fresh values before they are used again.
     */
    public static void clears() {
        offsetX = 0;
        anchorX = 0;
        panelWidth = 0;
        panelHeight = 0;
        anchorY = 0;
        rowHeight = 0;
        settleDelay = 0;
        sideX = 0;
        gap = 0;
        frameSprites = null;
        primaryFont = null;
        secondaryFont = null;
        titleFont = null;
        captionFont = null;
        slotsMain = null;
        slotsSide = null;
        slotsBack = null;
        slotsExtra = null;
        slotsTop = null;
        scrollOffset = 0;
        scrollTimer = 0;
        borderColor = 0;
        fillColor = 0;
        frameCounter = 0;
        tickCounter = 0;
    }
}
