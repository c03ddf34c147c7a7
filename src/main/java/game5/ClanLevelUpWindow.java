/*
 * Shows one clan's details in a scrolling panel with four sections: clan info, stats, member stat
 * rows, and a block of wrapped text. It also sends network requests when the player picks a member
 * row, claims, or submits typed text. onResize must run before paint and the input handlers,
 * because it builds the fonts, label widths, wrapped lines, scroller and buttons they read. Keys
 * move focusedItem through sections 0 to 3, and focusOn scrolls to the chosen one. Touches map
 * vertical positions onto the same sections using the row counts onResize assumed. paint advances
 * an icon animation whose state lives in blinkTimer and blinkFrame between frames.
 */
package game5;

// Class: ClanLevelUpWindow (extends BasePanel)
public final class ClanLevelUpWindow extends BasePanel {

  // Fonts shared by all instances
  private static Fonts valueFont;
  /**
   * Both fonts are static, so the most recent onResize of any instance sets them for all
   * instances; clearStatics nulls them until the next resize.
   */
  private static Fonts labelFont;

  // Static initializer
  static {
    Static.regClass(34);
    initStatics();
  }

  // Instance fields
  public ClanItem clan;
  /**
   * Each button routes back into onPress: closeButton fires command 2 (opens the text input
   * dialog), upgradeButton fires 1 (sends the selected member index) and claimButton fires 3.
   * handleKeys picks one of them as selectionRect, and handleTouch activates them directly.
   */
  private MenuItem closeButton;
  private MenuItem upgradeButton;
  private MenuItem claimButton;
  /**
   * Index into Strings.memberLabels, moved by up/down while section 2 has focus; handleKeys keeps
   * it within 0 to memberLabels.length - 1.
   */
  private int selectedMember;
  /**
   * Created on command 2 and read back on command 4, so command 4 relies on command 2 having run
   * first.
   */
  private MenuDialog upgradeDialog;
  /**
   * Number of lines reserved for the last section: the wrapped line count, but never below 2.
   */
  private int visibleRows;
  /**
   * Game frame count at the last icon frame change; paint compares it with GameState.frameCount to
   * time the next change.
   */
  private int blinkTimer;
  private int blinkFrame;
  private String[] wrappedHeader;
  private int[] labelWidths;
  /**
   * Row counts indexed by focus, turned into pixels by focusOn. Example: focus 1 gives 4 *
   * rowHeight - viewH / 4. focusOn overrides the entries for focus 0 and 3.
   */
  private static final int[] ROW_SCROLL_OFFSETS = {0, 4, 8, 16, 20, 20};

  { selectedMember = 0; visibleRows = 2; blinkTimer = 0; blinkFrame = 0; }

  // Constructor
  public ClanLevelUpWindow(String id, ClanItem clan) {
    super(id, (byte) 5);
    this.clan = clan;
  }

  // =====================================================================
  // Event Handlers
  // =====================================================================

  public final void onPress(int command, int param) {
    // Commands come from the MenuItems built in this class. 1 sends the selected member index as a
    // type-6 request. 2 opens a text input dialog whose exit item fires 4. 3 sends a type-13
    // request. 4 sends the typed text as type 5.
    switch (command) {
      case 1:
        Network.getInstance().send((byte) 6, "", 1, (byte) selectedMember);
        return;
      case 2:
        upgradeDialog = new MenuDialog();
        upgradeDialog.showInput(Strings.inputTitle,
            new MenuItem(Strings.exitLabel, 4, this),
            false, Strings.inputHint);
        GameState.showDialog(upgradeDialog);
        return;
      case 3:
        Network.getInstance().send((byte) 13, "", 0, (byte) 0);
        return;
      case 4:
        String text;
        // Empty input sends nothing, but the dialog is still closed below.
        if ((text = upgradeDialog.inputField.getText()).length() > 0) {
          Network.getInstance().send((byte) 5, text, 0, (byte) 0);
        }
        GameState.closeDialog();
        break;
    }
  }

  // =====================================================================
  // Layout
  // =====================================================================

  public final void onResize(
      int viewX, int viewY, int viewW, int viewH,
      int scrollMargin, int padding) {
    // Set panel bounds
    this.viewX = viewX;
    this.viewY = viewY;
    this.viewW = viewW;
    this.viewH = viewH;
    this.scrollMargin = scrollMargin;
    this.padding = padding;
    // Every section offset in paint, handleTouch and focusOn is a multiple of this row height,
    // which is the line height plus 4 pixels.
    rowHeight = GameState.lineHeight + 4;
    labelFont = Fonts.regular;
    valueFont = Fonts.small;

    // Pre-compute label column widths
    labelWidths = new int[Strings.rowLabels.length];
    for (int i = 0; i < Strings.rowLabels.length; i++) {
      labelWidths[i] = labelFont.width(Strings.rowLabels[i]);
    }

    // Wrap header text
    wrappedHeader = null;
    if (clan != null) {
      wrapText(clan.iconPath, viewW - 6);
    }

    // Calculate total scrollable height; the last section shows at least two rows
    int headerLines = Strings.rowLabels.length + 3 + Strings.memberLabels.length;
    visibleRows = 2;
    if (wrappedHeader != null) {
      visibleRows = wrappedHeader.length;
    }
    // Example: a one-line or missing text still reserves 2 lines, so the last section keeps the
    // same minimum size that paint draws.
    if (visibleRows < 2) {
      visibleRows = 2;
    }
    int totalLines = headerLines + visibleRows;

    // Scroll range is the content height plus 5 pixels, minus the view height. Example: 20 lines
    // at rowHeight 16 with viewH 200 gives 320 + 5 - 200 = 125 pixels.
    scrollArea = new Scroller(viewX, viewY, viewW, viewH,
        totalLines * rowHeight + 5 - viewH, true);
    // Each resize puts focus back on the first section.
    focusedItem = 0;

    // Create stat/member buttons
    upgradeButton = new MenuItem(Strings.upgradeLabel, 1, this);
    closeButton = new MenuItem(Strings.exitLabel, 2, this);
    claimButton = new MenuItem(Strings.claimLabel, 3, this);
  }

  // =====================================================================
  // Text Wrapping
  // =====================================================================

  public final void wrapText(String text, int maxWidth) {
    // Wraps with valueFont, the same font paint uses to draw these lines, so the measured widths
    // match what is drawn.
    wrappedHeader = valueFont.wrap(text, maxWidth);
  }

  // =====================================================================
  // Rendering
  // =====================================================================

  public final void paint(Painter painter) {
    int labelColor;
    // The clip is widened by scrollMargin on both sides and by 2 pixels above the view.
    painter.setClip(viewX - scrollMargin, viewY - 2, viewW + (scrollMargin << 1), viewH + 2);
    Painter.onPause();
    Painter.onResume();
    // Content is laid out at fixed positions and shifted up by the scroll offset; handleTouch
    // applies the same offset in reverse.
    painter.translate(0, -scrollArea.offset);

    // Clan section header
    int drawY = viewY;
    int drawX = viewX + 2;
    // The bubble is highlighted when section 0 has focus. Its height of four rows covers the
    // header and the three rows below it.
    drawBubble(painter, (byte) 3, (byte) -1, 0,
        rowHeight << 2, drawY, focusedItem == 0);
    // The banner is two 51x20 pieces of one region meeting at the horizontal centre. Source y 0
    // picks this section's strip; the later sections use 20 and 40.
    painter.drawRegion(UiPainter.slotBgC, 0, 0, 51, 20, 0,
        viewX + viewW / 2 - 51, drawY + 1, 0);
    painter.drawRegion(UiPainter.slotBgC, 0, 0, 51, 20, 2,
        viewX + viewW / 2, drawY + 1, 0);
    Fonts.bold.draw(painter, Strings.clanHeader,
        drawX + viewW / 2, drawY + 3, 2);
    drawY += rowHeight + 2;

    // Rows 0-2: Name, Description, Icon
    for (int row = 0; row < 3; row++) {
      labelFont.draw(painter, Strings.rowLabels[row], drawX, drawY, 0);

      if (row == 0) {
        // Clan name
        valueFont.draw(painter, clan.name,
            drawX + labelWidths[row], drawY, 0);
      } else if (row == 1) {
        // Description
        valueFont.draw(painter, clan.description,
            drawX + labelWidths[row], drawY, 0);
      } else {
        // Row 2: Icon image, animated when it has several frames
        AnimationDef iconAnim;
        // The icon is looked up by clan.targetId, and nothing is drawn when there is no animation
        // or no sprite.
        if ((iconAnim = ImageCache.getAnim(
            clan.targetId)) != null && iconAnim.sprite != null) {
          // A frameCount of -1 triggers resetLayout before frameCount is read below.
          if (iconAnim.frameCount == -1) {
            iconAnim.resetLayout();
          }

          if (iconAnim.frameCount <= 1) {
            painter.drawImage(iconAnim.sprite,
                drawX + labelWidths[row] + 11, drawY + 4, 3);
          } else {
            // Frame animation; the last frame is held longer
            byte frameDelay;
            // The last frame is held for more than 15 game frames and the others for more than 3.
            // Example with 4 frames: frames 0 to 2 advance after 4 ticks each, frame 3 stays for
            // 16 ticks and then wraps to 0. abs copes with frameCount going below blinkTimer.
            if (blinkFrame >= iconAnim.frameCount - 1) {
              frameDelay = 15;
            } else {
              frameDelay = 3;
            }
            if (MathUtil.abs(GameState.frameCount - blinkTimer) > frameDelay) {
              blinkFrame++;
              if (blinkFrame >= iconAnim.frameCount) {
                blinkFrame = 0;
              }
              blinkTimer = GameState.frameCount;
            }
            // Frames are square (frameWidth on a side) and stacked vertically, so the source y is
            // blinkFrame * frameWidth.
            painter.drawRegion(iconAnim.sprite, 0, blinkFrame * iconAnim.frameWidth,
                iconAnim.frameWidth, iconAnim.frameWidth, 0,
                drawX + labelWidths[row] + 11, drawY + 4, 3);
          }
        }
      }

      drawY += rowHeight;
    }

    // Stats section header
    drawBubble(painter, (byte) 0, (byte) -1, 0,
        rowHeight * 5, drawY, focusedItem == 1);
    painter.drawRegion(UiPainter.slotBgC, 0, 20, 51, 20, 0,
        viewX + viewW / 2 - 51, drawY + 1, 0);
    painter.drawRegion(UiPainter.slotBgC, 0, 20, 51, 20, 2,
        viewX + viewW / 2, drawY + 1, 0);
    Fonts.bold.draw(painter, Strings.statsHeader,
        drawX + viewW / 2, drawY + 3, 2);
    drawY += rowHeight + 2;

    // Level-up indicator icon
    if (clan.rarity > 0 && Hero.maxMode == 0) {
      if (UiPainter.clanLevelUpIcon == null) {
        UiPainter.clanLevelUpIcon = FatalError.loadAnimation(
            "/interface/clanlevelup.png", 12, 12);
      }
      UiPainter.clanLevelUpIcon.draw((GameState.frameCount / 3 % UiPainter.clanLevelUpIcon.frameHeight),
          drawX + (viewW / 5 << 1) - 8, drawY + 5, 0, 3, painter);
    }

    // Rows 3-6: Stats
    for (int row = 3; row < 7; row++) {
      labelFont.draw(painter, Strings.rowLabels[row], drawX, drawY, 0);

      // The second column starts at twice a fifth of the width. Example: viewW 200 puts it at
      // drawX + 80.
      if (row == 3) {
        // Capacity row
        if (clan.rarity == 2 && Hero.maxMode == 0) {
          valueFont.draw(painter, Strings.maxedLabel,
              drawX + (viewW / 5 << 1), drawY, 0);
        } else {
          labelFont.draw(painter, Strings.capacityLabel,
              drawX + (viewW / 5 << 1), drawY, 0);
          // labelColor holds a pixel width here, used to place the value right after the label.
          labelColor = labelFont.width(Strings.capacityLabel);

          // Show current/max capacity
          valueFont.draw(painter,
              new StringBuffer().append(clan.damage).append("/").append(clan.armor).toString(),
              drawX + (viewW / 5 << 1) + labelColor, drawY, 0);
        }

        valueFont.draw(painter,
            new StringBuffer().append("").append(clan.level).toString(),
            drawX + labelWidths[row], drawY, 0);

      } else if (row == 4) {
        valueFont.draw(painter,
            new StringBuffer().append(clan.stackSize).append("/").append(clan.durability).toString(),
            drawX + labelWidths[row], drawY, 0);

        labelFont.draw(painter, Strings.gemLabel,
            drawX + (viewW / 5 << 1), drawY, 0);
        labelColor = labelFont.width(Strings.gemLabel);

        valueFont.draw(painter,
            String.valueOf(clan.flags),
            drawX + (viewW / 5 << 1) + labelColor, drawY, 0);

      } else if (row == 5) {
        labelFont.draw(painter, Strings.levelLabel,
            drawX + (viewW / 5 << 1), drawY, 0);
        labelColor = labelFont.width(Strings.levelLabel);

        valueFont.draw(painter,
            String.valueOf(clan.quality),
            drawX + (viewW / 5 << 1) + labelColor, drawY, 0);

        // Range value
        valueFont.draw(painter,
            new StringBuffer().append("").append(clan.range).toString(),
            drawX + labelWidths[row], drawY, 0);

      } else if (row == 6) {
        valueFont.draw(painter,
            String.valueOf(clan.posX),
            drawX + labelWidths[row], drawY, 0);

        labelFont.draw(painter,
            new StringBuffer().append(Strings.memberLabel).append(": ").toString(),
            drawX + (viewW / 5 << 1), drawY, 0);
        labelColor = labelFont.width(
            new StringBuffer().append(Strings.memberLabel).append(": ").toString());

        valueFont.draw(painter,
            String.valueOf(clan.posY),
            drawX + (viewW / 5 << 1) + labelColor, drawY, 0);
      }

      drawY += rowHeight;
    }

    // Member section header
    drawBubble(painter, (byte) 0, (byte) -1, 0,
        rowHeight * (Strings.memberLabels.length + 1),
        drawY, focusedItem == 2);
    painter.drawRegion(UiPainter.slotBgC, 0, 20, 51, 20, 0,
        viewX + viewW / 2 - 51, drawY + 1, 0);
    painter.drawRegion(UiPainter.slotBgC, 0, 20, 51, 20, 2,
        viewX + viewW / 2, drawY + 1, 0);
    Fonts.bold.draw(painter, Strings.membersHeader,
        drawX + viewW / 2, drawY + 3, 2);

    // Upgrade bonus indicator
    int upgradeBonus = 0;
    // When minLevel is positive, "+N" is drawn right-aligned in the header. upgradeBonus then
    // selects the second 12-pixel icon (y 12) in slotBgD for every member row.
    if (clan.minLevel > 0) {
      Fonts.shadow.draw(painter,
          new StringBuffer().append("+").append(clan.minLevel).toString(),
          drawX + viewW - 2, drawY + 3, 1);
      upgradeBonus = 1;
    }
    drawY += rowHeight + 2;

    // Individual member stat rows
    for (int row = 0; row < Strings.memberLabels.length; row++) {
      labelFont.draw(painter, Strings.memberLabels[row],
          drawX + 55, drawY, 1);

      // clan.values is indexed by member row, so it needs at least memberLabels.length entries.
      Formatter.drawWrapped(painter, (byte) 103,
          clan.values[row], clan.maxHealth,
          drawX + 59, drawY + 1, 0, 10,
          viewW - 80, 0,
          false, 0, false, 0);

      if (Hero.maxMode == 0) {
        painter.drawRegion(UiPainter.slotBgD, 0, upgradeBonus * 12,
            12, 12, 0, drawX + viewW - 10, drawY + 6, 3);

        // Selection cursor
        if (focusedItem == 2 && GameState.frameCount % 10 > 6 && row == selectedMember) {
          painter.drawRegion(UiPainter.slotBgD, 0, 0, 12, 12, 0,
              drawX + viewW - 10, drawY + 6, 3);
        }
      }

      drawY += rowHeight;
    }

    // Last section: header + wrapped text
    drawBubble(painter, (byte) 1, (byte) -1, 0,
        rowHeight * (visibleRows + 1), drawY,
        focusedItem == 3);
    painter.drawRegion(UiPainter.slotBgC, 0, 40, 51, 20, 0,
        viewX + viewW / 2 - 51, drawY + 1, 0);
    painter.drawRegion(UiPainter.slotBgC, 0, 40, 51, 20, 2,
        viewX + viewW / 2, drawY + 1, 0);
    // rowLabels[7] serves as this header, so rowLabels needs at least eight entries.
    Fonts.bold.draw(painter, Strings.rowLabels[7],
        drawX + viewW / 2, drawY + 3, 2);
    drawY += rowHeight + 3;

    // Word-wrapped text lines
    if (wrappedHeader != null) {
      for (int i = 0; i < wrappedHeader.length; i++) {
        valueFont.draw(painter, wrappedHeader[i], drawX + 2, drawY, 0);
        drawY += rowHeight;
      }
    }

    Painter.onShow();
    Painter.onHide();
    super.paint(painter);
  }

  // =====================================================================
  // Scroll
  // =====================================================================

  public final void reset() {
    scrollArea.reset();
  }

  // =====================================================================
  // Touch Input
  // =====================================================================

  public final void handleTouch() {
    // The scroller updates first, so the zones below use the current offset.
    scrollArea.update();
    if (GameState.touchPending && GameState.touchedWithin(viewX, viewY, viewW, viewH)) {

      // Close button
      int closeZoneY = (Strings.rowLabels.length + 1 + Strings.memberLabels.length + 1) * rowHeight;
      if (GameState.touchedIn(viewX, closeZoneY - scrollArea.offset + viewY,
          viewW, (visibleRows + 1) * rowHeight) && (Hero.maxMode == 0 || Hero.maxMode == 1)) {
        closeButton.activate();
        GameState.touchPending = false;
      }

      // Claim upgrade button
      closeZoneY = 4 * rowHeight;
      if (GameState.touchedIn(viewX, closeZoneY - scrollArea.offset + viewY,
          viewW, 5 * rowHeight) && Hero.maxMode == 0 && WorldScreen.clearAll.stock.claimCount > 0) {
        claimButton.activate();
        GameState.touchPending = false;
      }

      // Member stats section
      closeZoneY = (Strings.rowLabels.length + 2) * rowHeight;
      if (GameState.touchedIn(viewX, closeZoneY - scrollArea.offset + viewY,
          viewW, Strings.memberLabels.length * rowHeight)
          && WorldScreen.clearAll.stock.upgradeCount > 0
          && Hero.maxMode == 0) {
        // Row index is the distance below the zone top divided by rowHeight. Example: zone top 150
        // on screen, touchY 190, rowHeight 16 gives row 2. That index is sent directly;
        // selectedMember is left unchanged.
        closeZoneY = (GameState.touchY - (closeZoneY - scrollArea.offset + viewY))
            / rowHeight;
        if (closeZoneY >= 0 && closeZoneY < Strings.memberLabels.length) {
          Network.getInstance().send((byte) 6, "", 1, (byte) closeZoneY);
        }
        GameState.touchPending = false;
      }
    }
  }

  // =====================================================================
  // Keyboard Input
  // =====================================================================

  public final void handleKeys() {
    int oldFocus = focusedItem;

    // Focus 2 (member stats) also selects single member rows when points are available
    if (focusedItem == 2 && Hero.maxMode == 0 && clan.minLevel > 0) {
      if (GameState.keyStates[2]) {
        // Up in member rows: scroll through rows before changing focus
        GameState.releaseKey(2);
        if (selectedMember > 0) {
          selectedMember--;
        } else {
          focusedItem--;
          focusOn(focusedItem);
        }
      } else if (GameState.keyStates[8]) {
        // Down in member rows: scroll through rows before changing focus
        GameState.releaseKey(8);
        if (selectedMember < Strings.memberLabels.length - 1) {
          selectedMember++;
        } else {
          focusedItem++;
          focusOn(focusedItem);
        }
      }
    } else {
      // Otherwise up/down move focus between sections, stopping at 0 and 3.
      if (GameState.keyStates[2]) {
        GameState.releaseKey(2);
        if (focusedItem > 0) focusedItem--;
      } else if (GameState.keyStates[8]) {
        GameState.releaseKey(8);
        if (focusedItem < 3) focusedItem++;
      }
      if (oldFocus != focusedItem) {
        focusOn(focusedItem);
      }
    }

    // On any focus change, the button for the new section becomes selectionRect if its conditions
    // hold; otherwise selectionRect becomes null.
    if (oldFocus != focusedItem) {
      selectionRect = null;

      if (focusedItem == 2 && WorldScreen.clearAll.stock.upgradeCount > 0 && Hero.maxMode == 0) {
        selectionRect = upgradeButton;
      } else if (focusedItem == 1 && WorldScreen.clearAll.stock.claimCount > 0 && Hero.maxMode == 0) {
        selectionRect = claimButton;
      } else if (focusedItem == 3 && (Hero.maxMode == 0 || Hero.maxMode == 1)) {
        selectionRect = closeButton;
      }
    }

    super.handleKeys();
  }

  // =====================================================================
  // Scroll Helpers
  // =====================================================================

  // Scrolls to the offset of the focused section
  private void focusOn(int focus) {
    // Example with rowHeight 16 and viewH 200: focus 2 gives 8 * 16 - 50 = 78. Focus 0 always goes
    // to the top and focus 3 to maxOffset, the bottom.
    int targetOffset = 0;
    if (focus >= 0 && focus < ROW_SCROLL_OFFSETS.length) {
      targetOffset = ROW_SCROLL_OFFSETS[focus] * rowHeight - viewH / 4;
    }

    if (focus == 0) {
      targetOffset = 0;
    }
    if (focus == 3) {
      targetOffset = scrollArea.maxOffset;
    }

    scrollArea.scrollTo(targetOffset);
  }

  // =====================================================================
  // Lifecycle
  // =====================================================================

  public static void initStatics() {}

  /**
   * Drops the shared fonts; onResize assigns them again.
   */
  public static void clearStatics() {
    labelFont = null;
    valueFont = null;
  }
}
