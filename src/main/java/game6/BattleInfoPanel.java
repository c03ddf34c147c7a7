/*
 * Draws the battle-screen info UI: item tooltips whose modifier lists scroll by themselves, a
 * bordered side panel with a list of icon entries, a top HUD bar and small stat panels for time
 * and currencies. The static layout fields (panelWidth12, panelHeight12, panelY, rowHeight,
 * screenX) are shared by all instances and must be set before the constructor derives its content
 * box from them. Tooltip scroll state lives in the static shakeOffset and shakeTimer and advances
 * once per drawItemTooltip call, so all tooltips share one scroll animation. Instances also serve
 * as entries of the selection list, read through kind and playerName. The static initializer loads
 * defaults through cinitclone, and clears wipes them.
 */
package game6;

public class BattleInfoPanel extends UiPanels {
    public String playerName;
    public int status;
    public byte kind = 0;
    public int offsetY = 0;
    public static int baseX;
    public static int screenX;
    public static int panelWidth12;
    public static int panelHeight12;
    public static int panelY;
    public static int rowHeight;
    private int defaultWidth;
    private int defaultHeight;
    public int posX;
    public int posY;
    public int marginLeft;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public int cooldownTicks;
    public int selectedIndex = 0;
    public byte lastKey = -1;
    public boolean visible = true;
    public boolean largeScreen = false;
    public byte idleTicks = 0;
    public static byte hideDelay;
    public static int screenWidth;
    public static int margin;
    public static GameImage[] borderImages;
    public static Sprite bigFont;
    public static Sprite smallFont;
    public static Sprite textFont;
    public static Sprite menuFont;
    public static CountdownTimer bufferA;
    public static CountdownTimer bufferB;
    public static CountdownTimer bufferC;
    public static CountdownTimer bufferD;
    public static CountdownTimer bufferE;
    private static int shakeOffset;
    private static int shakeTimer;
    private static int highlightColor;
    private static int borderColor;
    public static int animTick;
    public static int frameCount;

    public BattleInfoPanel() {
        // The large layout needs both a screen at least 300 pixels high and the high-resolution
        // setting turned on.
        if (Screen.height >= 300 && GameState.highResEnabled) {
            this.largeScreen = true;
        }
        screenWidth = Screen.width - 77;
        margin = 4;
        this.cooldownTicks = 5;
        this.defaultWidth = 100;
        this.defaultHeight = 40;
        // The content box comes from the static panel size. With the 225x194 defaults,
        // contentWidth is 155 and contentHeight is 162, and contentX is screenX + 112 - 77 + 10 =
        // screenX + 45.
        this.contentWidth = panelWidth12 - 70;
        this.contentHeight = panelHeight12 - 32;
        this.contentX = screenX + panelWidth12 / 2 - this.contentWidth / 2 + 10;
        this.contentY = panelY + 32;
        // Each construction sets the shared hideDelay to 15, replacing the 0 from cinitclone;
        // tickVisibility reads this value.
        hideDelay = 15;
    }

    public void onSize(int w) {
    }

    public void open() {
        // Opening hides the panel, and tickVisibility shows it again after hideDelay ticks. Status
        // becomes 0 when the game state is ready and -1 otherwise.
        this.visible = false;
        if (GameState.isReady()) {
            this.status = 0;
        } else {
            this.status = -1;
        }
    }

    public void drawHud(CanvasPainter painter) {
        super.drawHud(painter);
    }

    public void onEnter() {
    }

    public void triggerSoftKeys() {
        super.triggerSoftKeys();
    }

    public void handleTouch() {
        super.handleTouch();
    }

    public final void drawItemTooltip(CanvasPainter painter, GameItem item, ObjectList modifiers, int x, int y,
            boolean compact, Actor player, int levelOverride) {
        // Passes this instance's 100x40 default size, but the static overload replaces width and
        // height with the item's own tooltip size whenever an item is given.
        drawItemTooltip(painter, item, modifiers, (byte) 0, x, y, defaultWidth, defaultHeight, compact, player,
                levelOverride);
    }

    public static void drawItemTooltip(CanvasPainter painter, GameItem item, ObjectList modifiers, byte tooltipState,
            int posX, int posY, int width, int height, boolean compact, Actor player, int levelOverride) {
        // Long tooltips scroll by themselves: wait, scroll to the end, pause, then start over.
        if (item != null) {
            width = item.tooltipWidth;
            // The visible height leaves out scrollOffset, so scrollOffset acts as the scroll
            // range: the number of pixels of content that fall below the window.
            height = item.tooltipHeight - item.scrollOffset;
            int scrollRange = item.scrollOffset;
            // Frames to wait before scrolling starts: 40 by default, or 100 for items with a
            // template.
            byte startDelay = 40;
            if (item.templateId >= 0) {
                startDelay = 100;
            }

            if (scrollRange > 0) {
                if (shakeTimer >= startDelay) {
                    shakeOffset++;
                } else if (shakeTimer >= 0) {
                    shakeOffset = 0;
                }

                // The content moves up by two thirds of shakeOffset. Once that passes the range
                // plus half a line, shakeTimer jumps to -70 and the offset freezes; when the timer
                // climbs back to -10, both reset and the cycle restarts. For example, with a range
                // of 30 and a lineHeight of 12, the limit is 36, which the shift first passes at
                // offset 56 (112/3 = 37).
                if ((shakeOffset << 1) / 3 > scrollRange + GameState.lineHeight / 2) {
                    if (shakeTimer > 0) {
                        shakeTimer = -70;
                    } else if (shakeTimer >= -10) {
                        shakeOffset = 0;
                        shakeTimer = 0;
                    }
                }

                ++shakeTimer;
            } else {
                // An offset of -1 switches off the clip and translation further down, so short
                // tooltips draw in place.
                shakeOffset = -1;
                shakeTimer = 0;
            }
        } else {
            shakeOffset = -1;
            shakeTimer = 0;
        }

        // The frame extends 2 pixels beyond the content area on every side.
        UiPanels.drawPanel(painter, posX - 2, posY - 2, width + 4, height + 4, (byte) 1,
                6);
        // A "new" badge moves the name 4 pixels right and a level badge (levels 1-5) moves it 4
        // pixels left; with both badges the shifts cancel out and badgeMode becomes 2.
        byte badgeMode = 0;
        int nameShift = 0;
        if (item.isNew == 1) {
            nameShift = 4;
            badgeMode = 1;
        }
        if (item.requiredLevel > 0 && item.requiredLevel <= 5) {
            if (item.isNew == 1) {
                nameShift = 0;
                badgeMode = 2;
            } else {
                nameShift = -4;
                badgeMode = 1;
            }
        }
        if (compact) {
            // Compact tooltips add the level label and the defense value to the name.
            UiPanels.drawIconText(painter, item.displayName + " " + Strings.levelLabel + "." + item.defense,
                    posX + width / 2 + nameShift, posY, 2, item.tier);
        } else if ((item.isTwoHanded == 1 && item.templateId >= 0) || item.tier == 9) {
            UiPanels.drawShadowText(painter, item.displayName, posX + width / 2 + nameShift,
                    posY, 7);
        } else {
            UiPanels.drawIconText(painter, item.displayName, posX + width / 2 + nameShift,
                    posY, 2, item.tier);
        }
        // The name width is measured only when a badge is shown. nameShift is then reused as the
        // gap between name and badge: 8 with both badges, otherwise 4.
        int nameWidth = 0;
        if (badgeMode > 0) {
            nameWidth = Fonts.nameFont.stringWidth(item.displayName);
            if (badgeMode == 2)
                nameShift = 8;
            else {
                nameShift = MathUtil.abs(nameShift);
            }
        }
        if (item.isNew == 1) {
            painter.drawImage(UiPanels.newBadge, posX + width / 2 - nameWidth / 2 - nameShift, posY + 5, 3);
        }
        if (item.requiredLevel > 0 && item.requiredLevel <= 5) {
            // Level badges sit in a strip of 15x15 frames, one row per level, so level 3 starts at
            // y = 30.
            painter.drawRegion(UiPanels.levelBadges, 0, (item.requiredLevel - 1) * 15, 15,
                    15, 0, posX + width / 2 + nameWidth / 2 + nameShift, posY + 5, 3);
        }
        int lineY = posY + GameState.lineHeight;
        // Height now tracks the space left for the modifier rows and becomes the clip height
        // later.
        height -= GameState.lineHeight;
        if (item.isTwoHanded == 1) {
            painter.drawImage(UiPanels.twoHandedIcon, posX + width / 2, lineY + 4, 3);
            lineY += 14;
            height -= 14;
        }
        if (item.socketGems != null && item.hasExtra > 0) {
            // Sockets sit 22 pixels apart, centred on the tooltip. With 3 sockets, halfRow is 22,
            // so they land at -22, 0 and +22 from the centre.
            int halfRow = (item.hasExtra - 1) * 22 / 2;
            for (int i = 0; i < item.hasExtra; ++i) {
                // The last isLocked sockets use the second (locked) frame of the socket image.
                if (i >= item.hasExtra - item.isLocked) {
                    painter.drawRegion(UiPanels.socketFrame, 0, 20, 20, 20, 0,
                            posX + width / 2 + i * 22 - halfRow, lineY + 10, 3);
                } else {
                    painter.drawRegion(UiPanels.socketFrame, 0, 0, 20, 20, 0,
                            posX + width / 2 + i * 22 - halfRow, lineY + 10, 3);
                }
                AnimationCache gem;
                // A gem is drawn only if its index falls inside socketGems and its animation has
                // finished loading.
                if (item.socketGems != null && i <= item.socketGems.length - 1
                        && (gem = AnimationCache.forId(item.socketGems[i])).loaded) {
                    gem.draw(painter, posX + width / 2 + i * 22 - halfRow, lineY + 10, 20);
                }
            }

            lineY += 24;
            height -= 22;
        }
        if (shakeOffset >= 0) {
            // The clip and origin are saved before translating so that the restore calls after the
            // loop undo exactly this scroll shift.
            painter.setClip(posX, lineY - 2, width, height);
            CanvasPainter.saveClip();
            CanvasPainter.saveOrigin();
            painter.translate(0, -((shakeOffset << 1) / 3));
        }
        for (int row = 0; row < item.modifiers.size(); ++row) {
            MenuItem entry = (MenuItem) item.modifiers.get(row);
            byte iconShift = 0;
            ImageCursor resource;
            // Only the first row of a templated item gets an icon, looked up as templateId + 400,
            // and the text of that row moves 12 pixels right to make room.
            if (item.templateId > 0 && row == 0
                    && (resource = ImageStore.get((short) (item.templateId + 400), ImageStore.itemIcons,
                            (short) 4500)) != null
                    && resource.image != null) {
                painter.drawImage(resource.image, posX + 6, lineY + 5, 3);
                iconShift = 12;
            }

            // For category-105 items with an enhance level, the second-to-last row is drawn in
            // style 5 whatever its own type is.
            if (item.category == 105 && item.enhanceLevel > 0 && row == item.modifiers.size() - 2) {
                UiPanels.fontForStyle(5).drawString(painter, entry.getText(), posX + iconShift + 4, lineY, 0);
            } else if (entry.type >= MenuItem.TYPE_BACK) {
                // Types at or above TYPE_BACK hold a level requirement as 100 + level. A type of
                // 130 turns style 1 once the player reaches level 30; otherwise the row keeps its
                // own style.
                if (player != null && player.level + 100 >= entry.type) {
                    UiPanels.fontForStyle(1).drawString(painter, entry.getText(), posX + iconShift + 4, lineY,
                            0);
                } else {
                    UiPanels.fontForStyle(entry.style).drawString(painter, entry.getText(), posX + iconShift + 4,
                            lineY, 0);
                }
            } else if (entry.type == MenuItem.TYPE_LIST) {
                UiPanels.fontForStyle(entry.style).drawString(painter, entry.getText(), posX + iconShift + width / 2,
                        lineY, 2);
            } else if (entry.type == MenuItem.TYPE_TITLE) {
                int enhance = 0;
                // A positive levelOverride takes priority over the item's own enhance level in the
                // "+N" suffix.
                if (levelOverride > 0) {
                    enhance = levelOverride;
                } else if (item != null) {
                    enhance = item.enhanceLevel;
                }

                UiPanels.fontForStyle(entry.style).drawString(painter,
                        entry.getText() + "+" + enhance + " ---", posX + iconShift + width / 2, lineY, 2);
            } else if (entry.type == MenuItem.TYPE_ITEM) {
                int enhance = 0;
                if (levelOverride > 0) {
                    enhance = levelOverride;
                } else if (item != null) {
                    enhance = item.enhanceLevel;
                }

                String line;
                // A negative statId means the row shows its label as it is; otherwise the text is
                // built from the stat id, the stat value and the enhance level.
                if (entry.statId < 0) {
                    line = entry.label;
                } else {
                    line = GameItem.describeItemType((short) entry.statId, entry.statValue,
                            enhance, item.enhanceLevel);
                }

                UiPanels.fontForStyle(entry.style).drawString(painter, line, posX + iconShift + 4, lineY, 0);
                // When a comparison list is given, its entry with the same row index is drawn
                // right after this line's text, 7 pixels past its width as measured in style 6.
                if (modifiers != null && row < modifiers.size()) {
                    MenuItem compareEntry = (MenuItem) modifiers.get(row);
                    int textWidth = UiPanels.fontForStyle(6).stringWidth(line) + 7;
                    UiPanels.fontForStyle(compareEntry.style).drawString(painter, compareEntry.label, posX + textWidth,
                            lineY, 0);
                }
            } else {
                UiPanels.fontForStyle(entry.style).drawString(painter, entry.getText(), posX + iconShift + 4, lineY, 0);
            }

            lineY += GameState.lineHeight;
        }

        if (shakeOffset >= 0) {
            CanvasPainter.restoreClip();
            CanvasPainter.restoreOrigin();
            GameState.resetClip(painter);
        }
    }

    public static void drawTopBar(CanvasPainter painter, int x, boolean useLocalStats, byte soulLevel) {
        if (GameState.compactHud && ItemGridMenu.current.mode != 118) {
            HudBar.drawCompact(painter, Screen.canvasWidth - 160, 3 + WorldScreen.hudOffsetY);
        } else {
            HudBar.draw(painter, 3, 3 + WorldScreen.hudOffsetY,
                    true, Fonts.hudFont);
            drawStatusPanel(painter, Screen.width - 78, 4 + WorldScreen.hudOffsetY, useLocalStats);
        }

        if (soulLevel == 0) {
            drawPanelBorder(painter, x, panelY, panelWidth12, panelHeight12);
        } else {
            UiPanels.drawBackground(painter, x, panelY, panelWidth12, panelHeight12, 0);
        }
    }

    public static void drawPanelBorder(CanvasPainter painter, int x, int y, int width, int height) {
        painter.setColor(borderColor);
        painter.fillRect(x + 9, y, width - 18, height);

        // The side edges are tiled from 40-pixel-high slices. For a height of 194, full tiles go
        // at 0, 40, 80 and 120, and the 34-pixel remainder is drawn from y + 160 below.
        for (int i = 0; i < height - 39; i += 40) {
            painter.drawRegion(borderImages[0], 0, 0, 20, 40, 2, x, y + i, 0);
            painter.drawImage(borderImages[0], x + width, y + i, 24);
        }

        if (height % 40 != 0) {
            painter.drawRegion(borderImages[0], 0, 0, 20, height % 40, 2, x, y + height - height % 40, 0);
            painter.drawRegion(borderImages[0], 0, 0, 20, height % 40, 0, x + width,
                    y + height - height % 40, 24);
        }

        // The one-pixel highlight lines run just above and just below the fill, and four 9x3
        // corner pieces finish the frame.
        painter.setColor(highlightColor);
        painter.fillRect(x + 9, y - 1, width - 18, 1);
        painter.fillRect(x + 9, y + height, width - 18, 1);
        painter.drawRegion(borderImages[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        painter.drawRegion(borderImages[1], 0, 0, 9, 3, 1, x + width, y - 3, 24);
        painter.drawRegion(borderImages[1], 0, 0, 9, 3, 2, x, y + height, 0);
        painter.drawRegion(borderImages[1], 0, 0, 9, 3, 0, x + width, y + height, 24);
    }

    public static void drawSelectionList(CanvasPainter painter, int offsetX, ObjectList selectionList, int selectedIndex) {
        offsetX += 22;
        // Rows start 36 pixels below the panel top. If the list would run more than half a row
        // past the bottom, it is centred vertically instead; for example, 7 rows of 30 pixels in a
        // 194-pixel panel give startY = panelY + 97 - 105 + 15 = panelY + 7.
        int startY = panelY + 36;
        if (startY + selectionList.size() * rowHeight > panelY + panelHeight12 +
                rowHeight / 2) {
            startY = panelY + panelHeight12 / 2 - selectionList.size() * rowHeight / 2 + rowHeight / 2;
        }

        painter.setColor(-2573687);
        if (GameScreen2.isActive()) {
            painter.setColor(-805042);
        }

        // The title bar is three quarters of the panel width, centred over the area to the right
        // of the 22-pixel icon column.
        painter.fillRoundRect(offsetX + (panelWidth12 - 22) / 2 - panelWidth12 / 4 * 3 / 2,
                panelY + 7, panelWidth12 / 4 * 3, 16);
        if (selectionList != null) {
            int i = 0;

            while (true) {
                if (i >= selectionList.size()) {
                    break;
                }

                BattleInfoPanel entry = (BattleInfoPanel) selectionList.get(i);
                // Icon ids are 200 + kind, or 260 + kind when the alternative icon set is on; the
                // highlight overlay uses 230 + kind.
                short iconId = (short) (200 + entry.kind);
                if (GameState.altIcons) {
                    iconId = (short) (260 + entry.kind);
                }

                ImageCursor resource;
                if ((resource = ImageStore.get(iconId, ImageStore.menuIcons, (short) 9000)) != null &&
                        resource.image != null) {
                    painter.drawImage(resource.image, offsetX, startY + i * rowHeight, 3);
                }

                if (selectedIndex == i) {
                    ImageCursor highlight;
                    // The highlight blinks, showing for 7 of every 16 animation ticks, unless
                    // GameScreen2 is active, in which case it stays on.
                    if ((GameScreen2.isActive() || animTick % 16 < 7)
                            && (highlight = ImageStore.get((short) (230 + entry.kind), ImageStore.menuIcons,
                                    (short) 9000)) != null
                            && highlight.image != null) {
                        painter.drawImage(highlight.image, offsetX, startY + i * rowHeight, 3);
                    }

                    // Entries of kind 2 show no name in the title bar when selected.
                    if (entry.kind != 2) {
                        if (GameScreen2.isActive()) {
                            UiPanels.drawOutlinedText(painter, entry.playerName, offsetX + (panelWidth12 -
                                    22) / 2, panelY + 9, 2, 6, 5);
                        } else {
                            Fonts.titleFont.drawString(painter, entry.playerName,
                                    offsetX + (panelWidth12 - 22) / 2, panelY + 9, 2);
                        }
                    }
                }

                // A marker blinks (visible 8 of every 10 frames) on kinds 2, 3, 4 and 6 while
                // their pending counters or flags are set.
                if (((entry.kind == 2 && PlayerHero.unreadCount > 0) || (entry.kind == 3 &&
                        PlayerHero.hasSaveData) || (entry.kind == 4 && ItemListScreen3.hasNewItems) || (entry.kind == 6 &&
                        WorldScreen.markedCount > 0)) && GameState.frameTick % 10 < 8) {
                    painter.drawImage(ItemListScreen2.markerImage, offsetX + 10, startY - 10 + i *
                            rowHeight, 3);
                }

                ++i;
            }
        }

    }

    public static void drawStatusPanel(CanvasPainter painter, int x, int y, boolean useLocalStats) {
        // Rows are 13 pixels apart, with a 1-pixel divider between them.
        UiPanels.drawPanel(painter, x, y, 74, 54, (byte) 1,
                2);
        painter.setColor(-8690870);
        UiPanels.statIcons.drawFrame(0, x + 13, y + 7, 0, 3, painter);
        // In local-stats mode the first two rows show the battle result's time and reward, and
        // they stay empty while no result exists; otherwise they show elapsed ticks and currency,
        // followed by premium currency and stamina rows.
        if (useLocalStats) {
            if (WorldScreen.localPlayer.battleResult != null) {
                Fonts.statFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.battleResult.time),
                        x + 20, y + 2, 0);
            }
        } else {
            Fonts.statFont.drawString(painter, UiPanels.formatDecimal(PlayerHero.elapsedTicks), x +
                    20, y + 2, 0);
        }

        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        UiPanels.statIcons.drawFrame(1, x + 13, y + 7, 0, 3, painter);
        if (useLocalStats) {
            if (WorldScreen.localPlayer.battleResult != null) {
                Fonts.statFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.battleResult.reward),
                        x + 20, y + 2, 0);
            }
        } else {
            Fonts.currencyFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.currency),
                    x + 20, y + 2, 0);
        }

        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        if (!useLocalStats) {
            UiPanels.statIcons.drawFrame(7, x + 12, y + 7, 0, 3, painter);
            Fonts.premiumFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.premiumCurrency),
                    x + 20, y + 2, 0);
            y += 13;
            painter.fillRect(x + 5, y, 64, 1);
            UiPanels.statIcons.drawFrame(9, x + 12, y + 7, 0, 3, painter);
            Fonts.statFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.stamina), x +
                    20, y + 2, 0);
        }

    }

    public static void drawInfoPanel(CanvasPainter painter, int x, int y) {
        // Uses the same 13-pixel row layout as drawStatusPanel but always shows four rows, ending
        // with points.
        UiPanels.drawPanel(painter, x, y, 74, 54, (byte) 1, 2);
        painter.setColor(-8690870);
        UiPanels.statIcons.drawFrame(0, x + 13, y + 7, 0, 3, painter);
        Fonts.statFont.drawString(painter, UiPanels.formatDecimal(PlayerHero.elapsedTicks), x + 20, y + 2, 0);
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        UiPanels.statIcons.drawFrame(1, x + 13, y + 7, 0, 3, painter);
        Fonts.currencyFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.currency), x + 20, y + 2, 0);
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        UiPanels.statIcons.drawFrame(7, x + 12, y + 7, 0, 3, painter);
        Fonts.premiumFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.premiumCurrency), x + 20,
                y + 2, 0);
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        UiPanels.statIcons.drawFrame(8, x + 12, y + 7, 0, 3, painter);
        Fonts.pointsFont.drawString(painter, UiPanels.formatDecimal(WorldScreen.localPlayer.points), x + 20, y + 2, 0);
    }

    public void tickVisibility() {
        // While hidden, the panel counts ticks; at hideDelay it becomes visible again and calls
        // the onHidden hook. Any visible tick resets the count.
        if (!this.visible) {
            ++this.idleTicks;
            if (this.idleTicks >= hideDelay) {
                this.visible = true;
                this.onHidden();
            }
        } else {
            this.idleTicks = 0;
        }

    }

    public void onHidden() {
    }

    public final void placeTooltip(GameItem nearbyActors, int anchorX, int anchorY) {
        int width = this.defaultWidth;
        int height = this.defaultHeight;
        if (nearbyActors != null) {
            width = nearbyActors.tooltipWidth;
            height = nearbyActors.tooltipHeight - nearbyActors.scrollOffset;
        }

        // The tooltip is centred on anchorX and then clamped 4 pixels from the right edge. The
        // left clamp at 8 is applied last, so it wins for very wide tooltips; for example, width
        // 100 at anchorX 20 gives -30, which becomes 8.
        this.posX = anchorX - width / 2;
        if (this.posX + width > Screen.width - 4) {
            this.posX = Screen.width - width - 4;
        }

        if (this.posX < 8) {
            this.posX = 8;
        }

        this.posY = anchorY;
        // The vertical clamp keeps the tooltip below the panel top plus the margin; the bottom
        // clamp runs second, so it wins when the tooltip is taller than the available space.
        if (this.posY < panelY + GameState.screenMargin) {
            this.posY = panelY + GameState.screenMargin;
        }

        if (this.posY + height > Screen.height - GameState.screenMargin - 8) {
            this.posY = Screen.height - GameState.screenMargin - height - 8;
        }

    }

    public void onDeselect() {
    }

    public void onEvent(short eventId, byte combo) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public Widget getInfo() {
        return null;
    }

    public void setItems(ObjectList items) {
    }
    static {
        // Registers the class under id 101 and then loads the static defaults.
        Static.regClass(101);
        cinitclone();
    }

        public static void cinitclone() {
        BattleInfoPanel.panelWidth12 = 225;
        BattleInfoPanel.panelHeight12 = 194;
        BattleInfoPanel.hideDelay = 0;
        BattleInfoPanel.bufferA = new CountdownTimer();
        BattleInfoPanel.bufferB = new CountdownTimer();
        BattleInfoPanel.bufferC = new CountdownTimer();
        BattleInfoPanel.bufferD = new CountdownTimer();
        BattleInfoPanel.bufferE = new CountdownTimer();
        // A shakeOffset of -1 means no tooltip is scrolling.
        BattleInfoPanel.shakeOffset = -1;
        BattleInfoPanel.highlightColor = -9809615;
        BattleInfoPanel.borderColor = -399954;
        BattleInfoPanel.animTick = 0;
        BattleInfoPanel.frameCount = 0;
    }
        public static void clears() {
        // After this runs, the timers and border images are null, so cinitclone and image loading
        // must run again before any drawing.
        BattleInfoPanel.baseX = 0;
        BattleInfoPanel.screenX = 0;
        BattleInfoPanel.panelWidth12 = 0;
        BattleInfoPanel.panelHeight12 = 0;
        BattleInfoPanel.panelY = 0;
        BattleInfoPanel.rowHeight = 0;
        BattleInfoPanel.hideDelay = 0;
        BattleInfoPanel.screenWidth = 0;
        BattleInfoPanel.margin = 0;
        BattleInfoPanel.borderImages = null;
        BattleInfoPanel.bigFont = null;
        BattleInfoPanel.smallFont = null;
        BattleInfoPanel.textFont = null;
        BattleInfoPanel.menuFont = null;
        BattleInfoPanel.bufferA = null;
        BattleInfoPanel.bufferB = null;
        BattleInfoPanel.bufferC = null;
        BattleInfoPanel.bufferD = null;
        BattleInfoPanel.bufferE = null;
        BattleInfoPanel.shakeOffset = 0;
        BattleInfoPanel.shakeTimer = 0;
        BattleInfoPanel.highlightColor = 0;
        BattleInfoPanel.borderColor = 0;
        BattleInfoPanel.animTick = 0;
        BattleInfoPanel.frameCount = 0;
    }
}
