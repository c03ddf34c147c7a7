/*
 * Draws inventory and HUD pieces: item tooltips whose effect lines scroll automatically, the
 * framed side bar, the icon list of panels with its header pill, and the stat boxes. Instances
 * hold per-panel placement, focus and a reactivation cooldown. The static drawing methods read
 * class-wide layout fields (panelX, panelY, panelWidth, panelHeight, rowSpacing). Tooltip
 * scrolling runs on two private static counters, hoverTicks and blinkPhase, so every tooltip drawn
 * shares one scroll cycle. The constructor derives inner sizes from panelWidth and panelHeight, so
 * those fields must be set before any panel is built.
 */
package game.ui;

public class InventoryPanel extends UiFrames {
  public static int rowCount;
  public static int panelX;
  public static int panelWidth;
  public static int panelHeight;
  public static int panelY;
  public static int rowSpacing;

  private int defaultWidth;
  private int defaultHeight;

  public int x;
  public int y;
  public String title;
  public int focusIndex;
  public int columns;
  public int hintX;
  public int hintY;
  public int innerWidth;
  public int innerHeight;
  public int slotPadding;

  public byte kind = 0;
  public int tag = 0;
  public int pendingCount = 0;
  public byte selectedIndex = -1;
  public boolean active = true;
  public boolean legacyMode = false;

  public byte timer = 0;
  public static byte delay = 0;

  public static int baseX;
  public static int gapY;

  public static SpriteImage[] buttonFrames;
  public static Sprite headerSlot;
  public static Sprite bodySlot;
  public static Sprite footerSlot;
  public static Sprite iconSlot;

  public static CountdownTimer cacheMain;
  public static CountdownTimer cacheSecond;
  public static CountdownTimer cacheThird;
  public static CountdownTimer cacheFourth;
  public static CountdownTimer cacheFifth;

  static {
    Static.regClass(101);
    initStatics();
  }

  /**
   * baseX, gapY and delay are static, so every construction overwrites them for all panels. With
   * panelWidth 225 and panelHeight 194, innerWidth is 155 and innerHeight is 162, and hintX is
   * panelX + 112 - 77 + 10 = panelX + 45.
   */
  public InventoryPanel() {
    if (GameCanvas.height >= 300 && GameState.extendedMode) {
      this.legacyMode = true;
    }
    this.baseX = GameCanvas.width - 77;
    this.gapY = 4;
    this.slotPadding = 5;
    this.defaultWidth = 100;
    this.defaultHeight = 40;
    this.innerWidth = this.panelWidth - 70;
    this.innerHeight = this.panelHeight - 32;
    this.hintX = this.panelX + this.panelWidth / 2 - this.innerWidth / 2 + 10;
    this.hintY = this.panelY + 32;
    this.delay = 15;
  }

  public void onScroll(int i) {}

  /**
   * Clearing active starts the updateCooldown countdown; focusIndex becomes 0 when GameState has a
   * selection and -1 otherwise.
   */
  public void refreshVisibility() {
    this.active = false;
    if (GameState.hasSelection()) {
      this.focusIndex = 0;
    } else {
      this.focusIndex = -1;
    }
  }

  public void paint(DrawContext g) {
    super.paint(g);
  }

  public void onEnter() {}

  public void handleKeys() {
    super.handleKeys();
  }

  public void handleTouch() {
    super.handleTouch();
  }

  /**
   * Passes level 0 and this panel's default size, but drawItemSlot replaces that size with the
   * card's own whenever item is non-null.
   */
  public final void drawItem(
      DrawContext g,
      ItemCard item,
      ObjectList itemEffectText,
      int baseX,
      int baseY,
      boolean equipped,
      Actor player,
      int aux) {
    drawItemSlot(
        g,
        item,
        itemEffectText,
        (byte) 0,
        baseX,
        baseY,
        this.defaultWidth,
        this.defaultHeight,
        equipped,
        player,
        aux);
  }

  private static int hoverTicks;
  private static int blinkPhase;
  private static int borderColor;
  private static int fillColor;
  public static int animTick;
  public static int frameCounter;

  // Draws an item tooltip; a long effect list scrolls automatically.
  public static void drawItemSlot(
      DrawContext g,
      ItemCard item,
      ObjectList itemEffectText,
      byte level,
      int baseX,
      int baseY,
      int defaultWidth,
      int defaultHeight,
      boolean equipped,
      Actor player,
      int i) {
    // Scroll cycle, with j as the hidden height: blinkPhase counts up while hoverTicks stays 0 at
    // the top; after pauseTicks frames hoverTicks grows by one per frame and the text shifts by
    // hoverTicks*2/3 pixels. Past the end, blinkPhase jumps to -70 and hoverTicks is frozen until
    // blinkPhase reaches -10, then both reset. Example: with j=30 and lineHeight 12 the limit is
    // 36, first exceeded at hoverTicks 56 (56*2/3=37).
    if (item != null) {
      defaultWidth = item.panelWidth;
      defaultHeight = item.panelHeight - item.scrollOffset;
      int j = item.scrollOffset;
      byte pauseTicks = 40;
      if (item.spriteBase >= 0) {
        pauseTicks = 100;
      }
      if (j > 0) {
        if (blinkPhase >= pauseTicks) {
          hoverTicks++;
        } else if (blinkPhase >= 0) {
          hoverTicks = 0;
        }
        if (hoverTicks * 2 / 3 > j + GameState.lineHeight / 2) {
          if (blinkPhase > 0) {
            blinkPhase = -70;
          } else if (blinkPhase >= -10) {
            hoverTicks = 0;
            blinkPhase = 0;
          }
        }
        blinkPhase++;
      } else {
        // A hoverTicks of -1 marks "no scrolling", so the clip and translate further down are
        // skipped.
        hoverTicks = -1;
        blinkPhase = 0;
      }
    } else {
      hoverTicks = -1;
      blinkPhase = 0;
    }
    // The frame is drawn even for a null item, which then returns with an empty box.
    drawTabFrame(g, baseX - 2, baseY - 2, defaultWidth + 4, defaultHeight + 4, (byte) 1, 6);
    if (item == null) {
      return;
    }

    // Badge layout: marked alone shifts the name by +4 (badgeMode 1), level 1..5 alone by -4
    // (badgeMode 1), and both leave the name centred (badgeMode 2).
    byte badgeMode = 0;
    int x_bound = 0;
    if (item.marked == 1) {
      x_bound = 4;
      badgeMode = 1;
    }
    if (item.level > 0 && item.level <= 5) {
      if (item.marked == 1) {
        x_bound = 0;
        badgeMode = 2;
      } else {
        x_bound = -4;
        badgeMode = 1;
      }
    }

    if (equipped) {
      drawShadowTextStyled(
          g,
          (new StringBuffer())
              .append(item.displayName)
              .append(" ")
              .append(Strings.levelLabel)
              .append(".")
              .append(item.height)
              .toString(),
          baseX + defaultWidth / 2 + x_bound,
          baseY,
          2,
          item.row);
    } else if ((item.compact == 1 && item.spriteBase >= 0) || item.row == 9) {
      drawTextWithShadow(g, item.displayName, baseX + defaultWidth / 2 + x_bound, baseY, 7);
    } else {
      drawShadowTextStyled(
          g, item.displayName, baseX + defaultWidth / 2 + x_bound, baseY, 2, item.row);
    }

    // nameWidth places the marked icon left of the name and the level icon right of it, 8 pixels
    // out when both are shown.
    int nameWidth = 0;
    if (badgeMode > 0) {
      nameWidth = Fonts.labelFont.stringWidth(item.displayName);
      if (badgeMode == 2) {
        x_bound = 8;
      } else {
        x_bound = MathUtil.offsetFor(x_bound);
      }
    }
    if (item.marked == 1) {
      g.drawImage(
          uiImage46, baseX + defaultWidth / 2 - nameWidth / 2 - x_bound, baseY + 5, 3);
    }
    if (item.level > 0 && item.level <= 5) {
      // uiImage47 is a vertical strip of 15x15 cells, one per level; level 3 takes the cell at y
      // 30.
      g.drawRegion(
          uiImage47,
          0,
          (item.level - 1) * 15,
          15,
          15,
          0,
          baseX + defaultWidth / 2 + nameWidth / 2 + x_bound,
          baseY + 5,
          3);
    }

    // From here on, baseY is the top of the next section and defaultHeight is what remains of the
    // box.
    baseY += GameState.lineHeight;
    defaultHeight -= GameState.lineHeight;

    if (item.compact == 1) {
      g.drawImage(uiImage48, baseX + defaultWidth / 2, baseY + 4, 3);
      baseY += 14;
      defaultHeight -= 14;
    }

    if (item.iconIds != null && item.extraHeight > 0) {
      // Slots sit 22 pixels apart, centred on the box: with 3 slots iconOffset is 22, giving
      // positions centre-22, centre and centre+22. The last item.mode slots use the lower frame of
      // uiImage27 and the rest use the upper frame.
      int iconOffset = (item.extraHeight - 1) * 22 / 2;
      for (int slot = 0; slot < item.extraHeight; slot++) {
        if (slot >= item.extraHeight - item.mode) {
          g.drawRegion(
              uiImage27,
              0,
              20,
              20,
              20,
              0,
              baseX + defaultWidth / 2 + slot * 22 - iconOffset,
              baseY + 10,
              3);
        } else {
          g.drawRegion(
              uiImage27, 0, 0, 20, 20, 0, baseX + defaultWidth / 2 + slot * 22 - iconOffset, baseY + 10, 3);
        }
        // Slots beyond the end of iconIds keep only their background frame, and a catalog entry is
        // drawn only once it reports ready.
        if (item.iconIds != null && slot <= item.iconIds.length - 1) {
          Catalog catalog = Catalog.forId(item.iconIds[slot]);
          if (catalog.ready) {
            catalog.draw(g, baseX + defaultWidth / 2 + slot * 22 - iconOffset, baseY + 10, 20);
          }
        }
      }

      baseY += 24;
      defaultHeight -= 22;
    }
    int scrollY;
    // While scrolling, the effect lines are clipped to the remaining box and shifted up by the
    // current scroll distance; the frame calls are closed after the loop.
    if (hoverTicks >= 0) {
      g.setClipRect(baseX, baseY - 2, defaultWidth, defaultHeight);
      g.flushFrame();
      g.beginFrame();
      scrollY = -(hoverTicks * 2 / 3);
      g.translate(0, scrollY);
    }

    // Each effect takes one line of lineHeight. The first line is indented 12 pixels only when its
    // sprite (spriteBase + 400) loads.
    for (int line = 0; line < item.effects.size(); line++) {
      MenuItem effect = (MenuItem) item.effects.get(line);
      int indent = 0;
      if (item.spriteBase > 0 && line == 0) {
        FrameCursor anim = SpriteLoader.load((short) (item.spriteBase + 400), SpriteLoader.SPRITE_GROUP, (short) 4500);
        if (anim != null && anim.sheet != null) {
          g.drawImage(anim.sheet, baseX + 6, baseY + 5, 3);
          indent = 12;
        }
      }
      // For kind 105 with a positive bonus, the second-to-last line always uses style 5, whatever
      // its rank.
      if (item.kind == 105 && item.bonus > 0 && line == item.effects.size() - 2) {
        fontForStyle(5).drawString(g, effect.displayName(), baseX + indent + 4, baseY, 0);
      } else if (effect.rank >= MenuItem.LEVEL_LIMIT) {
        // A rank at or above LEVEL_LIMIT switches to style 1 once the player's tierLevel + 100
        // reaches that rank.
        if (player != null && player.tierLevel + 100 >= effect.rank) {
          fontForStyle(1).drawString(g, effect.displayName(), baseX + indent + 4, baseY, 0);
        } else {
          fontForStyle(effect.group).drawString(g, effect.displayName(), baseX + indent + 4, baseY, 0);
        }
      } else if (effect.rank == MenuItem.ALIGN_CENTER) {
        fontForStyle(effect.group).drawString(g, effect.displayName(), baseX + indent + defaultWidth / 2, baseY, 2);
      } else if (effect.rank == MenuItem.ALIGN_SUFFIX) {
        // A positive i overrides the card's own bonus; the line reads as the name followed by
        // "+bonus ---", centred.
        int bonus = 0;
        if (i > 0) {
          bonus = i;
        } else if (item != null) {
          bonus = item.bonus;
        }
        fontForStyle(effect.group).drawString(g, (new StringBuffer()).append(effect.displayName())
            .append("+").append(bonus).append(" ---").toString(), baseX + indent + defaultWidth / 2, baseY, 2);
      } else if (effect.rank == MenuItem.ALIGN_FORMAT) {
        int value = 0;
        if (i > 0) {
          value = i;
        } else if (item != null) {
          value = item.bonus;
        }
        // A negative typeId prints the effect's raw text. Otherwise describeType builds the text
        // from the type, its parameter, the chosen value and the card's bonus.
        String s = null;
        if (effect.typeId < 0) {
          s = effect.text;
        } else {
          s = ItemCard.describeType((short) effect.typeId, effect.typeParam, value, item.bonus);
        }
        fontForStyle(effect.group).drawString(g, s, baseX + indent + 4, baseY, 0);
        // The comparison entry at the same index is written right after this text, offset by its
        // style-6 width plus 7 pixels.
        if (itemEffectText != null && line < itemEffectText.size()) {
          MenuItem compareEffect = (MenuItem) itemEffectText.get(line);
          value = fontForStyle(6).stringWidth(s) + 7;
          fontForStyle(compareEffect.group).drawString(g, compareEffect.text, baseX + value, baseY, 0);
        }
      } else {
        fontForStyle(effect.group).drawString(g, effect.displayName(), baseX + indent + 4, baseY, 0);
      }
      baseY += GameState.lineHeight;
    }

    if (hoverTicks >= 0) {
      g.endFrame();
      g.resetFrame();
      GameState.paintOverlay(g);
    }
  }

  /**
   * In compact mode, unless ItemListPanel's keyCode is 118, only the HUD is drawn, centred 160
   * pixels left of centerX. Otherwise the stat panel is also drawn at the right edge. The frame at
   * x j always uses the static panel geometry.
   */
  public static void drawHud(DrawContext g, int j, boolean showMagic, byte frameStyle) {
    if (GameState.useCompact && ItemListPanel.instance.keyCode != 118) {
      int i = GameCanvas.centerX - 160;
      int k = 3 + WorldScene.hudOffsetY;
      Fonts font = Fonts.titleFont;
      HudRenderer.draw(g, i, k);
    } else {
      HudRenderer.draw(g, 3, 3 + WorldScene.hudOffsetY, true, Fonts.titleFont);
      InventoryPanel.drawStatPanel(g, GameCanvas.width - 78, 4 + WorldScene.hudOffsetY, showMagic);
    }
    if(frameStyle == 0){
      drawSideBar(g, j, panelY, panelWidth, panelHeight);
    }else{
      drawDialogFrame(g, j, panelY, panelWidth, panelHeight, 0);
    }

  }

  /**
   * The centre band is inset 9 pixels on each side. The edges are tiled from 20x40 pieces,
   * mirrored on the left and anchored to the right edge at x+pw. Example ph 194: the loop draws
   * tiles at 0, 40, 80 and 120, and the remaining 34 pixels are drawn as a partial tile at y+160.
   */
  public static void drawSideBar(DrawContext g, int x, int y, int pw, int ph) {
    g.setColor(fillColor);
    g.fillRect(x + 9, y, pw - 18, ph);
    for (int i = 0; i < ph - 39; i += 40) {
      g.drawRegion(buttonFrames[0], 0, 0, 20, 40, 2, x, y + i, 0);
      g.drawImage(buttonFrames[0], x + pw, y + i, 24);
    }

    if (ph % 40 != 0) {
      g.drawRegion(buttonFrames[0], 0, 0, 20, ph % 40, 2, x, y + ph - ph % 40, 0);
      g.drawRegion(
          buttonFrames[0], 0, 0, 20, ph % 40, 0, x + pw, y + ph - ph % 40, 24);
    }
    // One-pixel border lines run above and below the band, and four 9x3 corner pieces are drawn
    // with different transforms.
    g.setColor(borderColor);
    g.fillRect(x + 9, y - 1, pw - 18, 1);
    g.fillRect(x + 9, y + ph, pw - 18, 1);
    g.drawRegion(buttonFrames[1], 0, 0, 9, 3, 3, x, y - 3, 0);
    g.drawRegion(buttonFrames[1], 0, 0, 9, 3, 1, x + pw, y - 3, 24);
    g.drawRegion(buttonFrames[1], 0, 0, 9, 3, 2, x, y + ph, 0);
    g.drawRegion(buttonFrames[1], 0, 0, 9, 3, 0, x + pw, y + ph, 24);
  }

  public static void drawItemList(DrawContext g, int x, ObjectList objs, int selectedIndex) {
    x += 22;
    // Rows start 36 below the panel top. If the list would run more than half a row past the
    // bottom, it is recentred vertically on the panel.
    int y = InventoryPanel.panelY + 36;
    if (y + objs.size() * InventoryPanel.rowSpacing > InventoryPanel.panelY + InventoryPanel.panelHeight + InventoryPanel.rowSpacing / 2) {
      y = InventoryPanel.panelY + InventoryPanel.panelHeight / 2 - objs.size() * InventoryPanel.rowSpacing / 2 + InventoryPanel.rowSpacing / 2;
    }
    g.setColor(-2573687);
    if (GameState.activeScreen.isActiveState()) {
      g.setColor(-805042);
    }
    // The header pill is three quarters of the panel width, centred on the area to the right of
    // the 22-pixel shift.
    g.fillRoundRect(x + (InventoryPanel.panelWidth - 22) / 2 - InventoryPanel.panelWidth / 4 * 3 / 2, InventoryPanel.panelY + 7, InventoryPanel.panelWidth / 4 * 3, 16);
    if (objs != null) {
      for (int i = 0; i < objs.size(); i++) {
        InventoryPanel panel = (InventoryPanel) objs.get(i);
        // The icon id is 200 + kind, or 260 + kind with large sprites; the selected highlight is
        // 230 + kind.
        short s = (short) (200 + panel.kind);
        if (GameState.useLargeSprites) {
          s = (short) (260 + panel.kind);
        }
        FrameCursor anim = SpriteLoader.load(s, SpriteLoader.ICON_GROUP, (short) 9000);
        if (anim != null && anim.sheet != null) {
          g.drawImage(anim.sheet, x, y + i * InventoryPanel.rowSpacing, 3);
        }
        if (selectedIndex == i) {
          FrameCursor selectedAnim;
          // While the screen is not in its active state, the highlight blinks, shown for 7 of
          // every 16 animTick values.
          if (GameState.activeScreen.isActiveState() || InventoryPanel.animTick % 16 < 7) {
            selectedAnim = SpriteLoader.load((short) (230 + panel.kind), SpriteLoader.ICON_GROUP, (short) 9000);
            if (selectedAnim != null && selectedAnim.sheet != null) {
              g.drawImage(selectedAnim.sheet, x, y + i * InventoryPanel.rowSpacing, 3);
            }
          }
          if (panel.kind != 2) {
            if (GameState.activeScreen.isActiveState()) {
              drawTextOutline(g, panel.title, x + (InventoryPanel.panelWidth - 22) / 2, InventoryPanel.panelY + 9, 2, 6, 5);
            } else {
              Fonts.bodyFont.drawString(g, panel.title, x + (InventoryPanel.panelWidth - 22) / 2, InventoryPanel.panelY + 9, 2);
            }
          }
        }
        // The attention marker is drawn for kinds 2, 3, 4 and 6 when their game condition holds,
        // visible 8 frames out of 10.
        if ((panel.kind == 2 && Hero.searchRadius > 0 || panel.kind == 3 && Hero.autoFire || panel.kind == 4 && Achievements.loaded || panel.kind == 6 && WorldScene.trainingCount > 0) && GameState.frameTick % 10 < 8) {
          g.drawImage(Cursor.selectedMarker, x + 10, y - 10 + i * InventoryPanel.rowSpacing, 3);
        }
      }
    }
  }

  /**
   * Rows are 13 pixels apart with 64-pixel separators. With showMagic, only the held item's amount
   * and maximum are drawn, and both are skipped when nothing is held. Without it, the panel shows
   * four rows: timer, ammo, rations and gold.
   */
  public static void drawStatPanel(DrawContext g, int x, int y, boolean showMagic) {
    drawTabFrame(g, x, y, 74, 54, (byte) 1, 2);
    g.setColor(-8690870);
    animSprite15.drawFrame(0, x + 13, y + 7, 0, 3, g);
    if (showMagic) {
      if (WorldScene.player.heldItem != null) {
        Fonts.valueFont.drawString(g, formatNumber(WorldScene.player.heldItem.amount), x + 20, y + 2, 0);
      }
    } else {
      Fonts.valueFont.drawString(g, formatNumber(Hero.noTimer), x + 20, y + 2, 0);
    }
    y += 13;
    g.fillRect(x + 5, y, 64, 1);
    animSprite15.drawFrame(1, x + 13, y + 7, 0, 3, g);
    if (showMagic) {
      if (WorldScene.player.heldItem != null) {
        Fonts.valueFont.drawString(g, formatNumber(WorldScene.player.heldItem.maxAmount), x + 20, y + 2, 0);
      }
    } else {
      Fonts.detailFont.drawString(g, formatNumber(WorldScene.player.ammo), x + 20, y + 2, 0);
    }
    y += 13;

    g.fillRect(x + 5, y, 64, 1);
    if (!showMagic) {
      animSprite15.drawFrame(7, x + 12, y + 7, 0, 3, g);
      Fonts.footerFont.drawString(g, formatNumber(WorldScene.player.rations), x + 20, y + 2, 0);
      y += 13;
      g.fillRect(x + 5, y, 64, 1);
      animSprite15.drawFrame(9, x + 12, y + 7, 0, 3, g);
      Fonts.valueFont.drawString(g, formatNumber(WorldScene.player.gold), x + 20, y + 2, 0);
    }
  }

  /**
   * Same layout as the non-magic stat panel, except that the fourth row shows gems with sprite
   * frame 8.
   */
  public static void drawInfoPanel(DrawContext g, int x, int y) {
    drawTabFrame(g, x, y, 74, 54, (byte) 1, 2);
    g.setColor(-8690870);
    animSprite15.drawFrame(0, x + 13, y + 7, 0, 3, g);
    Fonts.valueFont.drawString(g, formatNumber(Hero.noTimer), x + 20, y + 2, 0);

    y += 13;
    g.fillRect(x + 5, y, 64, 1);
    animSprite15.drawFrame(1, x + 13, y + 7, 0, 3, g);
    Fonts.detailFont.drawString(g, formatNumber(WorldScene.player.ammo), x + 20, y + 2, 0);

    y += 13;
    g.fillRect(x + 5, y, 64, 1);
    animSprite15.drawFrame(7, x + 12, y + 7, 0, 3, g);
    Fonts.footerFont.drawString(g, formatNumber(WorldScene.player.rations), x + 20, y + 2, 0);

    y += 13;
    g.fillRect(x + 5, y, 64, 1);
    animSprite15.drawFrame(8, x + 12, y + 7, 0, 3, g);
    Fonts.hintFont.drawString(g, formatNumber(WorldScene.player.gems), x + 20, y + 2, 0);
  }

  /**
   * Meant to be called once per tick. An inactive panel counts timer up to the shared delay, then
   * reactivates and calls onCooldownEnd once. An active panel keeps timer at 0. With delay 0, the
   * first call reactivates at once.
   */
  public void updateCooldown() {
    if (!this.active) {
      this.timer++;
      if (this.timer >= this.delay) {
        this.active = true;
        this.onCooldownEnd();
        return;
      }
    } else {
      this.timer = 0;
    }
  }

  public void onCooldownEnd() {}

  // Positions the panel around the anchor, clamped to the screen.
  public final void placeAt(ItemCard item, int x, int y) {
    // Falls back to the default 100x40 when there is no card; with a card it uses the card's
    // visible size.
    int w = this.defaultWidth;
    int h = this.defaultHeight;
    if (item != null) {
      w = item.panelWidth;
      h = item.panelHeight - item.scrollOffset;
    }
    // The right clamp runs before the left one, so a panel wider than the screen is pinned at x 8.
    // Example: screen width 240, w 100, anchor 220 gives x 170, then 136.
    this.x = x - w / 2;
    if (this.x + w > GameCanvas.width - 4) {
      this.x = GameCanvas.width - w - 4;
    }
    if (this.x < 8) {
      this.x = 8;
    }
    this.y = y;
    // The top is kept below panelY plus the margin, and the bottom clamp runs last, so it wins on
    // a short screen.
    if (this.y < panelY + GameState.margin) {
      this.y = panelY + GameState.margin;
    }
    if (this.y + h > (GameCanvas.height - GameState.margin) - 8) {
      this.y = (GameCanvas.height - GameState.margin) - h - 8;
    }
  }

  @Override
  public void onClose() {}

  @Override
  public void onKey(short i, byte byteValue) {}

  @Override
  public void onPause() {}

  @Override
  public void onResume() {}

  @Override
  public Button getTooltip() {
    return null;
  }

  @Override
  public void onItemsChanged(ObjectList itemtext) {}

  /**
   * panelX, panelY and rowSpacing are not set here, so they stay 0 until assigned elsewhere.
   * hoverTicks starts at -1, meaning no scroll.
   */
  public static void initStatics() {
    panelWidth = 225;
    panelHeight = 194;
    delay = 0;
    cacheMain = new CountdownTimer();
    cacheSecond = new CountdownTimer();
    cacheThird = new CountdownTimer();
    cacheFourth = new CountdownTimer();
    cacheFifth = new CountdownTimer();
    hoverTicks = -1;
    borderColor = -9809615;
    fillColor = -399954;
    animTick = 0;
    frameCounter = 0;
  }

  /**
   * This leaves hoverTicks at 0 rather than -1, so the idle value comes back only through
   * initStatics or the next drawItemSlot call.
   */
  public static void clearStatics() {
    rowCount = 0;
    panelX = 0;
    panelWidth = 0;
    panelHeight = 0;
    panelY = 0;
    rowSpacing = 0;
    delay = 0;
    baseX = 0;
    gapY = 0;
    buttonFrames = null;
    headerSlot = null;
    bodySlot = null;
    footerSlot = null;
    iconSlot = null;
    cacheMain = null;
    cacheSecond = null;
    cacheThird = null;
    cacheFourth = null;
    cacheFifth = null;
    hoverTicks = 0;
    blinkPhase = 0;
    borderColor = 0;
    fillColor = 0;
    animTick = 0;
    frameCounter = 0;
  }
}
