/*
 * Keeps the game's shared interface art and colour tables in static fields and draws panels, tabs,
 * boxes, scrolls and outlined text from them, while each instance paints and fires a set of
 * soft-key buttons along the bottom of the screen. The static initializer fills the colour tables
 * through cinitclone, loadArt then loads the pictures, sprite strips and tile sets, and clears
 * empties all of it again. Several panel methods test their tile array or GameState.lowEndMode
 * first and fall back to flat rectangles, so they can draw before loadArt or after a tile set
 * failed to load. The instance methods read GameState key and touch state and call activate on the
 * button that matches.
 */
package game9;

public class HudPanel {

 /**
  * Soft-key buttons of this panel. leftButton, rightButton and centerButton are drawn by
  * paintButtons and fired by handleKeys and handlePointer; optionButton, menuButton and
  * confirmButton are only fired, by handleSoftKeys, and are never drawn here. Any of them may be
  * null, and each method here tests for that before using one.
  */
 public MapActor leftButton;
 public MapActor rightButton;
 public MapActor centerButton;
 public MapActor optionButton;
 public MapActor menuButton;
 public MapActor confirmButton;
 /**
  * Set to 130 and 154 by cinitclone and reset to 0 by clears.
  */
 public static int panelWidth;
 public static int panelHeight;
 /**
  * Single pictures loadArt fills by position in ART_IMAGES: the index in each assignment in
  * loadArt decides which file lands in which field, so adding or reordering a name in ART_IMAGES
  * needs the matching index changed there. Fields loadArt does not assign stay null until other
  * code sets them, and clears nulls them all.
  */
 public static GameImage arrowImage;
 public static GameImage selectionMarker;
 public static GameImage cachedImage03;
 public static GameImage skillSlotFrame;
 public static GameImage cellOverlay;
 public static GameImage cachedImage06;
 public static GameImage cachedImage07;
 public static GameImage comboCells;
 public static GameImage comboDoneMark;
 public static GameImage comboNextMark;
 public static GameImage guideArrow;
 public static GameImage mailIcon;
 public static GameImage matchMark;
 public static GameImage tradeBadge;
 public static GameImage groundShadow;
 public static GameImage keyHintImage;
 public static GameImage cachedImage17;
 public static GameImage checkBox;
 public static GameImage handCursor;
 public static GameImage duelVsImage;
 public static GameImage duelReadyImage;
 public static GameImage duelEmptyImage;
 public static GameImage cachedImage23;
 public static GameImage stackBadge;
 public static GameImage dialogBackground;
 public static GameImage cachedImage26;
 public static GameImage iconSlotFrames;
 public static GameImage cachedImage28;
 public static GameImage tabBackground;
 public static GameImage bubbleTail;
 public static GameImage cachedImage31;
 public static GameImage cachedImage32;
 public static GameImage sectionHeader;
 public static GameImage cachedImage34;
 public static GameImage cachedImage35;
 public static GameImage cachedImage36;
 public static GameImage iconFrame;
 public static GameImage choiceStrips;
 public static GameImage cachedImage39;
 public static GameImage cachedImage40;
 public static GameImage boundIcon;
 public static GameImage placeholderFigure;
 public static GameImage fillGauge;
 public static GameImage stampImage;
 public static GameImage cachedImage45;
 public static GameImage boundTag;
 public static GameImage ownerMarks;
 public static GameImage timerIcon;
 public static GameImage cachedImage49;
 /**
  * Tile sets loadArt fills through loadTiles, each either complete or null. The counts in
  * ART_TILE_COUNTS match the highest index the draw code reads: frameTiles has 8 (drawPanelFrame
  * reads 0 to 7), panelTiles 26 (up to 25 in drawGoldPanel), dialogTiles 8 (the instance drawFrame
  * reads up to 7) and boxTiles 18 (drawScroll reads up to 17).
  */
 public static GameImage[] frameTiles;
 public static GameImage[] cellBoxTiles;
 public static GameImage[] panelTiles;
 public static GameImage[] dialogTiles;
 public static GameImage[] boxTiles;
 /**
  * Loaded on first use by drawLinenPanel as nine tiles, bgb0 to bgb8; loadArt does not touch it.
  */
 public static GameImage[] linenTiles;
 /**
  * Loaded on first use by drawCheckerPanel as nine tiles, bgc0 to bgc8.
  */
 private static GameImage[] checkerTiles;
 public static GameImage[] tileSetL;
 public static GameImage[] tileSetM;
 public static GameImage[] tileSetN;
 /**
  * Filled only by loadPaperTiles, together with lawTiles; drawPanelFrame draws with it when its
  * style equals paperStyle.
  */
 private static GameImage[] paperTiles;
 public static GameImage[] lawTiles;
 public static GameImage[] tileSetP;
 /**
  * Sprite strips loadArt fills in ART_SPRITES order, each cut into frames of the size in the same
  * row of ART_FRAMES. cornerSprites (6 by 6 frames) gives drawTab its rounded corners, four frames
  * per colour pair; cornerDecorations gives the halo corners of tab styles 1 and 3, frames 0 to 3
  * and 4 to 7.
  */
 public static AnimatedSprite sprite01;
 public static AnimatedSprite comboBurst;
 public static AnimatedSprite warningIcons;
 public static AnimatedSprite questStateIcons;
 public static AnimatedSprite cornerSprites;
 public static AnimatedSprite cornerDecorations;
 public static AnimatedSprite targetArrowSprite;
 public static AnimatedSprite borderSprite;
 public static AnimatedSprite checkMarks;
 public static AnimatedSprite itemPlaceholder;
 public static AnimatedSprite selectionArrow;
 public static AnimatedSprite levelIcons;
 public static AnimatedSprite addPointButton;
 public static AnimatedSprite pageTabs;
 public static AnimatedSprite statIcons;
 public static AnimatedSprite levelUpSprite;
 public static AnimatedSprite sprite17;
 public static AnimatedSprite cooldownLarge;
 public static AnimatedSprite cooldownSmall;
 public static AnimatedSprite ghostSprite;
 public static AnimatedSprite autoButton;
 public static AnimatedSprite emptySlotIcons;
 public static AnimatedSprite sprite23;
 public static AnimatedSprite tapMarker;
 public static AnimatedSprite factionMarks;
 public static AnimatedSprite tabIcons;
 public static AnimatedSprite bubbleCorners;
 public static AnimatedSprite sprite28;
 public static AnimatedSprite sprite29;
 public static AnimatedSprite clanLevelUpSprite;
 public static AnimatedSprite sprite31;
 public static AnimatedSprite sprite32;
 public static AnimatedSprite sprite33;
 public static AnimatedSprite sprite34;
 public static AnimatedSprite rankIcons;
 public static AnimatedSprite tierStars;
 public static AnimatedSprite sprite37;
 public static AnimatedSprite sprite38;
 public static AnimatedSprite sprite39;
 public static AnimatedSprite sprite40;
 public static AnimatedSprite sprite41;
 public static AnimatedSprite sprite42;
 public static AnimatedSprite sprite43;
 public static AnimatedSprite skillIndicators;
 public static AnimatedSprite sprite45;
 public static AnimatedSprite spinnerSprite;
 public static AnimatedSprite sprite47;
 public static AnimatedSprite sprite48;
 public static AnimatedSprite sprite49;
 public static AnimatedSprite sprite50;
 public static AnimatedSprite enhanceBadge;
 public static AnimatedSprite listButtonBox;
 public static AnimatedSprite sprite53;
 public static AnimatedSprite sprite54;
 /**
  * Tile arrays loadArt fills from the extraTiles entries of ART_TILE_SETS, positions 9 to 16
  * there, each null when any tile of its set is missing.
  */
 public static GameImage[] dialogBottomEdge;
 public static GameImage[] dialogCorners;
 public static GameImage[] dialogFill;
 public static GameImage[] dialogRightEdge;
 public static GameImage[] dialogLeftEdge;
 public static GameImage[] dialogTopEdge;
 public static GameImage[] extraTiles7;
 public static GameImage[] windowFrameTiles;
 /**
  * Single pictures from positions 40 to 44 of ART_IMAGES; cornerImage supplies the 10 by 10
  * corners that drawCornerFrame cuts.
  */
 public static GameImage extraImage1;
 public static GameImage dialogImage;
 public static GameImage extraImage3;
 public static GameImage entryBackground;
 public static GameImage cornerImage;
 /**
  * HUD art the Camera loads where it draws it: the trade icon, the PvP timer frames (large and
  * small) and the progress strip of its small bars.
  */
 public static GameImage tradeIcon, timerImage, smallTimerImage;
 public static AnimatedSprite progressSprite;
 /**
  * Seven tab colour pairs set by cinitclone: index 0 of a pair fills the tab body and index 1
  * draws its top and left edge lines, plus the bottom and right lines for style 2. drawTab clamps
  * an index past the end to the last pair.
  */
 public static int[][] colorPairs;
 /**
  * Three box palettes of five colours each: [0] top and left edge, [1] bottom and right edge, [2]
  * upper half, [3] lower half, [4] the outline around the box. drawSeparator uses only [2][1].
  */
 public static int[][] boxPalettes;
 /**
  * Six inner colours for the flat frames; drawTitledPanel passes its style straight through as the
  * index, so any panel style that reaches it is bounded the same way.
  */
 private static int[] gradientColors;
 public static int[] accentColors;
 /**
  * The drawPanelFrame style that draws with paperTiles and a blue fill instead of frameTiles; 1
  * after cinitclone, 0 after clears.
  */
 public static byte paperStyle;
 /**
  * Seven font indices, all inside fontForIndex's 0 to 8 range, that drawShadowText steps through
  * for its centre text.
  */
 private static int[] styleOrder;

 /**
  * Buttons are drawn here only while no dialog, popup screen or chat is open.
  */
 public void paint(ScreenGraphics g) {
  GameState.resetClip(g);
  if (GameState.activeDialog == null && GameState.popupScreen == null && !ChatScreen.chatOpen)
   paintButtons(g);
 }

 /**
  * Same test and drawing as paint; both are non-final, so a subclass can change either one alone.
  */
 public void paintOverlay(ScreenGraphics g) {
  GameState.resetClip(g);
  if (GameState.activeDialog == null && GameState.popupScreen == null && !ChatScreen.chatOpen)
   paintButtons(g);
 }

 /**
  * leftButton uses its own posX and posY only when both are positive; otherwise it, like the other
  * two, goes to a fixed spot on a line defaultBoxHeight/2 - 2 above the bottom of the screen.
  * These are the spots layoutButton assigns when the screen is not mirrored; rightButton and
  * centerButton ignore their own positions here.
  */
 public final void paintButtons(ScreenGraphics g) {
  if (leftButton != null) {
   if (this.leftButton.posX > 0 && leftButton.posY > 0)
    leftButton.paint(g, this.leftButton.posX, this.leftButton.posY);
   else
    leftButton.paint(g, GameState.barWidth - 3, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2);
  }
  if (rightButton != null)
   rightButton.paint(g, GameCanvas.screenWidth - GameState.barWidth + 3, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2);
  if (centerButton != null)
   centerButton.paint(g, GameCanvas.centerX, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2);
 }

 /**
  * Empty hooks; they are not final, so a subclass can fill them.
  */
 public void onUpdate() {}

 public void onPointerMove(int action, int value) {}

 public void onPointerPress(int action, int value) {}

 /**
  * Checks keys 5, 12 and 13 in that order and fires at most one button per call. The else-if chain
  * tests only whether a key is down, so with key 5 down and no centerButton, keys 12 and 13 are
  * not looked at on this call. consumeKey and releaseKey run before activate, so whatever they
  * change about the key is already in place when the button acts.
  */
 public void handleKeys() {
  if (GameState.keyPressed[5]) {
   if (centerButton != null) {
    GameState.consumeKey(5);
    GameState.releaseKey(5);
    centerButton.activate();
   }
  } else if (GameState.keyPressed[12]) {
   if (leftButton != null) {
    GameState.consumeKey(12);
    GameState.releaseKey(12);
    leftButton.activate();
   }
  } else if (GameState.keyPressed[13] && rightButton != null) {
   GameState.consumeKey(13);
   GameState.releaseKey(13);
   rightButton.activate();
  }
 }

 /**
  * Same pattern as handleKeys for the other three buttons, read through isKeyHeld: 5 fires
  * confirmButton, 40 fires menuButton and 41 fires optionButton. In touch mode keys 12 and 13 also
  * count for menu and option, and both codes of the pair go through consumeKey and releaseKey,
  * whichever of them was held. A held key whose button is null still ends the chain for that call.
  */
 public final void handleSoftKeys() {
  if (GameState.isKeyHeld(5)) {
   if (confirmButton != null) {
    GameState.consumeKey(5);
    GameState.releaseKey(5);
    confirmButton.activate();
   }
  } else if (GameState.isKeyHeld(40) || (GameState.touchMode && GameState.isKeyHeld(12))) {
   if (menuButton != null) {
    GameState.consumeKey(40);
    GameState.releaseKey(40);
    if (GameState.touchMode) {
     GameState.consumeKey(12);
     GameState.releaseKey(12);
    }
    menuButton.activate();
   }
  } else if ((GameState.isKeyHeld(41) || (GameState.touchMode && GameState.isKeyHeld(13))) && optionButton != null) {
   GameState.consumeKey(41);
   GameState.releaseKey(41);
   if (GameState.touchMode) {
    GameState.consumeKey(13);
    GameState.releaseKey(13);
   }
   optionButton.activate();
  }
 }

 /**
  * Touch input only. A button that isPositioned handles its own touch through updateTouch;
  * otherwise a tap in a fixed strip fires it. Each strip is barWidth*2 wide and barHeight+10 tall,
  * starting 5 px above the bar. With barWidth 40, barHeight 20, centerX 120 on a 240 by 320 screen
  * the strips span x 0-80, 80-160 and 160-240 at y 295-325, so they just meet. Unlike handleKeys,
  * all three buttons are tested on every call.
  */
 public void handlePointer() {
  if (GameState.touchMode) {
   if (leftButton != null)
    if (leftButton.isPositioned()) {
     leftButton.updateTouch();
    } else if (GameState.isTappedIn(0, GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barWidth << 1, GameState.barHeight + 10)) {
     leftButton.activate();
    }
   if (rightButton != null)
    if (rightButton.isPositioned()) {
     rightButton.updateTouch();
    } else if (GameState.isTappedIn(GameCanvas.screenWidth - (GameState.barWidth << 1), GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barWidth << 1, GameState.barHeight + 10)) {
     rightButton.activate();
    }
   if (centerButton != null)
    if (centerButton.isPositioned())
     centerButton.updateTouch();
    else if (GameState.isTappedIn(GameCanvas.centerX - GameState.barWidth, GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barWidth << 1, GameState.barHeight + 10))
     centerButton.activate();
  }
 }

 // With wrap set, values outside [0, max] wrap to the opposite bound instead of being clamped
 public static int clamp(int value, int max, boolean wrap) {
  // Examples with max 9: -1 gives 9 with wrap and 0 without; 10 gives 0 with wrap and 9 without; 0
  // to 9 come back unchanged.
  if (value < 0) {
   return wrap ? max : 0;
  }
  if (value > max) {
   return wrap ? 0 : max;
  }
  return value;
 }

 public static void drawTitleBar(ScreenGraphics g, int x, int y, int w, int h) {
  // Widths below 76 are raised to 76. For h above 36 the 45 px tall info image is used, loaded
  // once into Camera.infoNewImage.
  if (w < 76) {
   w = 76;
  }
  // h is used only to choose the image; the drawn height is 45 px only in the 76-wide info case
  // and 36 px otherwise.
  if (h > 36) {
   if (Camera.infoNewImage == null) {
    Camera.infoNewImage = ImageLoader.load("/infonew.png");
   }
   // At exactly 76 the image is drawn as two 38 px slices, source columns 0-37 and 54-91, so the
   // 16 columns between them are skipped.
   if (w == 76) {
    g.drawRegion(Camera.infoNewImage, 0, 0, 38, 45, 0, x, y, 0);
    g.drawRegion(Camera.infoNewImage, 54, 0, 38, 45, 0, x + 38, y, 0);
   } else {
    // Wider bars draw the 74 px right end, taken from source x 18, flush with the right edge, then
    // fill from the left with the image's left part, at most 74 px wide. For w = 120 the right end
    // covers x+46 to x+120 and the left part is 46 px, meeting it exactly.
    g.drawRegion(Camera.infoNewImage, 18, 0, 74, 36, 0, x + w - 74, y, 0);
    w -= 74;
    if (w > 74) {
     w = 74;
    }
    g.drawRegion(Camera.infoNewImage, 0, 0, w, 36, 0, x, y, 0);
   }
  } else {
   if (w == 76) {
    g.drawImage(dialogBackground, x, y, 0);
   } else {
    // Same layout as the info branch, with the right end taken from dialogBackground at source x
    // 2.
    g.drawRegion(dialogBackground, 2, 0, 74, 36, 0, x + w - 74, y, 0);
    w -= 74;
    if (w > 74) {
     w = 74;
    }
    g.drawRegion(dialogBackground, 0, 0, w, 36, 0, x, y, 0);
   }
  }
 }

 /**
  * Widths over 72 and heights over 32 are cut down to those sizes, so the region taken from
  * dialogBackground, which starts 2 px in from its corner, never reaches past 74 by 34.
  */
 public static void drawPanelBorder(ScreenGraphics g, int x, int y, int w, int h) {
  if (w > 72) {
   w = 72;
  }
  if (h > 32) {
   h = 32;
  }
  g.drawRegion(dialogBackground, 2, 2, w, h, 0, x, y, 0);
 }

 public static void drawTab(ScreenGraphics g, int x, int y, int w, int h, byte style, int pair) {
  // Indices past the end use the last colour pair. cornerSprites holds four corner frames per
  // pair, so firstFrame = pair*4 picks that pair's group, up to frame 27 for the seven pairs.
  if (pair >= colorPairs.length) {
   pair = (byte) (colorPairs.length - 1);
  }
  int firstFrame = pair << 2;
  // Styles 1 and 3 first draw a halo one pixel outside the tab: three overlapping fills that leave
  // the corners to cornerDecorations frames 0-3 (style 1) or 4-7 (style 3). Other styles skip it.
  if (style == 1) {
   g.setColor(0xfffaf3d4);
   g.fillRect(x + 1, y - 1, w - 1, h + 3);
   g.fillRect(x, y, w + 1, h + 1);
   g.fillRect(x - 1, y + 1, w + 3, h - 1);
   cornerDecorations.drawFrame(0, x - 2, y - 2, 0, 0, g);
   cornerDecorations.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
   cornerDecorations.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
   cornerDecorations.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
  } else if (style == 3) {
   g.setColor(0xfff4e71b);
   g.fillRect(x + 1, y - 1, w - 1, h + 3);
   g.fillRect(x, y, w + 1, h + 1);
   g.fillRect(x - 1, y + 1, w + 3, h - 1);
   cornerDecorations.drawFrame(4, x - 2, y - 2, 0, 0, g);
   cornerDecorations.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
   cornerDecorations.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
   cornerDecorations.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
  }
  // The body is two crossing fills that stop 4 px short of each corner, leaving those gaps to the
  // corner frames drawn next. The fills are one pixel taller and wider than h and w, so a tab
  // covers w+1 by h+1.
  g.setColor(colorPairs[pair][0]);
  g.fillRect(x + 4, y, w - 7, h + 1);
  g.fillRect(x, y + 4, w + 1, h - 7);
  g.setColor(colorPairs[pair][1]);
  g.fillRect(x + 4, y, w - 7, 1);
  g.fillRect(x, y + 4, 1, h - 7);
  // Style 2 adds edge-colour lines along the bottom and right; the corner frames are the same in
  // both branches.
  if (style == 2) {
   cornerSprites.drawFrame(firstFrame + 2, x + w - 3, y - 2, 0, 0, g);
   cornerSprites.drawFrame(firstFrame + 3, x + w - 3, y + h - 3, 0, 0, g);
   cornerSprites.drawFrame(firstFrame, x - 2, y - 2, 0, 0, g);
   cornerSprites.drawFrame(firstFrame + 1, x - 2, y + h - 3, 0, 0, g);
   g.setColor(colorPairs[pair][1]);
   g.fillRect(x + 1, y + h, w - 1, 1);
   g.fillRect(x + w, y + 1, 1, h - 1);
  } else {
   cornerSprites.drawFrame(firstFrame + 2, x + w - 3, y - 2, 0, 0, g);
   cornerSprites.drawFrame(firstFrame + 3, x + w - 3, y + h - 3, 0, 0, g);
   cornerSprites.drawFrame(firstFrame, x - 2, y - 2, 0, 0, g);
   cornerSprites.drawFrame(firstFrame + 1, x - 2, y + h - 3, 0, 0, g);
  }
 }

 /**
  * Draws the same shape as drawBox's outer layer, a w by h fill plus one-pixel strips outside each
  * side, shortened by a pixel at both ends so the corners stay cut, all in boxPalettes[2][1].
  */
 public static void drawSeparator(ScreenGraphics g, int x, int y, int w, int h) {
  g.setColor(boxPalettes[2][1]);
  g.fillRect(x, y, w, h);
  g.fillRect(x - 1, y + 1, 1, h - 2);
  g.fillRect(x + 1, y - 1, w - 2, 1);
  g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
  g.fillRect(x + 1, y + h, w - 2, 1);
 }

 /**
  * Layers in order: the cut-corner outline in [4], the upper half in [2], the lower half in [3],
  * then one-pixel top and left lines in [0] and bottom and right lines in [1]. For h = 20 the
  * upper half covers rows y+1 to y+9 and the lower y+10 to y+18, with row y+19 the bottom line;
  * for h = 21 the lower half takes the extra row. A row past the end uses the last palette; a
  * negative row is not clamped.
  */
 public static void drawBox(ScreenGraphics g, int x, int y, int w, int h, int row) {
  if (row >= boxPalettes.length) {
   row = (byte) (boxPalettes.length - 1);
  }
  g.setColor(boxPalettes[row][4]);
  g.fillRect(x, y, w, h);
  g.fillRect(x - 1, y + 1, 1, h - 2);
  g.fillRect(x + 1, y - 1, w - 2, 1);
  g.fillRect(x + w - 1 + 1, y + 1, 1, h - 2);
  g.fillRect(x + 1, y + h, w - 2, 1);
  g.setColor(boxPalettes[row][2]);
  g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
  g.setColor(boxPalettes[row][3]);
  g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
  g.setColor(boxPalettes[row][0]);
  g.fillRect(x, y + 1, 1, h - 2);
  g.fillRect(x + 1, y, w - 2, 1);
  g.setColor(boxPalettes[row][1]);
  g.fillRect(x + w - 1, y + 1, 1, h - 2);
  g.fillRect(x + 1, y + h - 1, w - 2, 1);
 }

 /**
  * Without panelTiles this draws a flat titled panel inset 16 px on every side. With them it draws
  * an outer frame of 36 px tiles, an inner frame of panelTiles 8-15 inset 12 px, a flat fill
  * inside that, and for style 0 a 168 px header strip 24 px above y.
  */
 public static void drawFramedPanel(ScreenGraphics g, int x, int y, int w, int h, int style) {
  if (panelTiles == null) {
   drawTitledPanel(g, x + 16, y + 16, w - 32, h - 32, style);
  } else {
   byte firstTile = 0;
   byte step = 36;
   byte lastInset = 72;
   // style selects the top strip: style 0 uses tiles 0-2 in 36 px steps, style 1 tiles 22-24 and
   // style 2 tiles 19-21 in 32 px steps.
   if (style == 1) {
    firstTile = 22;
    step = 32;
    lastInset = 68;
   } else if (style == 2) {
    firstTile = 19;
    step = 32;
    lastInset = 68;
   }
   g.drawImage(panelTiles[firstTile], x, y, 0);
   g.drawImage(panelTiles[firstTile + 2], x + w - 36, y, 0);
   // i+1 top edge tiles are drawn, j running to i inclusive: the first i step along from x+step,
   // and the last is pinned at w - lastInset, the right corner's 36 px plus one tile, so the row
   // meets that corner at any width. For style 0 and w = 200, i = 127/36 + 1 = 4, giving tiles at
   // x+36, 72, 108, 144 and x+128, with the right corner at x+164.
   int i = (w - 73) / step + 1;
   for (int j = 0; j <= i; j++) {
    if (j == i) {
     g.drawImage(panelTiles[firstTile + 1], x + w - lastInset, y, 0);
    } else {
     g.drawImage(panelTiles[firstTile + 1], x + step + j * step, y, 0);
    }
   }
   // The bottom edge uses panelTiles[7] in 36 px steps for every style, with the last tile pinned
   // at w-72; this loop stops at i-1, so for w = 200 the tiles sit at x+36, 72, 108 and 128.
   i = (w - 73) / 36 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(panelTiles[7], x + w - 72, y + h - 38, 0);
    } else {
     g.drawImage(panelTiles[7], x + 36 + j * 36, y + h - 38, 0);
    }
   }
   // Side columns step 38 px down from y+36, 4 px in from each edge, with the last piece pinned at
   // h-76 so it rests on the bottom corners at h-38.
   i = (h - 36 - 39) / 38 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(panelTiles[3], x + 4, y + h - 76, 0);
     g.drawImage(panelTiles[5], x + w - 4 - 36, y + h - 76, 0);
    } else {
     g.drawImage(panelTiles[3], x + 4, y + 36 + j * 38, 0);
     g.drawImage(panelTiles[5], x + w - 4 - 36, y + 36 + j * 38, 0);
    }
   }
   g.drawImage(panelTiles[4], x + 4, y + h - 38, 0);
   g.drawImage(panelTiles[6], x + w - 36 - 4, y + h - 38, 0);
   // The inner frame is inset 12 px horizontally and starts 22 px down (26 for style 2). h is
   // reduced by 30 below, so from there on h holds the inner height and the outer height is no
   // longer available.
   int innerX = x + 12;
   int innerY = y + 22;
   if (style == 2) {
    innerY = y + 26;
   }
   h -= 30;
   int innerW = w - 24;
   g.drawImage(panelTiles[8], innerX, innerY, 0);
   g.drawImage(panelTiles[10], innerX + innerW - 36, innerY, 0);
   // Inner edges use the same 36 px stepping; the inner bottom row lands at innerY + h - 36, which
   // is the outer y + h - 44 for styles 0 and 1.
   i = (innerW - 73) / 36 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(panelTiles[9], innerX + innerW - 72, innerY, 0);
     g.drawImage(panelTiles[15], innerX + innerW - 72, innerY + h - 36, 0);
    } else {
     g.drawImage(panelTiles[9], innerX + 36 + j * 36, innerY, 0);
     g.drawImage(panelTiles[15], innerX + 36 + j * 36, innerY + h - 36, 0);
    }
   }
   // Inner side columns step 36 px from innerY+36, with the last pinned at h-72 so it meets the
   // inner bottom corners.
   i = (h - 36 - 37) / 36 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(panelTiles[11], innerX, innerY + h - 72, 0);
     g.drawImage(panelTiles[13], innerX + innerW - 36, innerY + h - 72, 0);
    } else {
     g.drawImage(panelTiles[11], innerX, innerY + 36 + j * 36, 0);
     g.drawImage(panelTiles[13], innerX + innerW - 36, innerY + 36 + j * 36, 0);
    }
   }
   g.drawImage(panelTiles[12], innerX, innerY + h - 36, 0);
   g.drawImage(panelTiles[14], innerX + innerW - 36, innerY + h - 36, 0);
   g.setColor(0xfff7e7c6);
   // The fill starts 35 px inside the inner frame, so the 36 px tiles overlap it by one pixel.
   g.fillRect(innerX + 35, innerY + 35, innerW - 70, h - 70);
   // Header for style 0: a left cap at the centre minus 84, five 24 px middle pieces from the
   // centre minus 60, and a right cap ending at the centre plus 84, 168 px in all.
   if (style == 0) {
    g.drawImage(panelTiles[16], x + w / 2 - 84, y - 24, 0);
    g.drawImage(panelTiles[18], x + w / 2 + 84 - 24, y - 24, 0);
    for (int j = 0; j < 5; j++) {
     g.drawImage(panelTiles[17], x + w / 2 - 84 + 24 + j * 24, y - 24, 0);
    }
   }
  }
 }

 public static void drawLinenPanel(ScreenGraphics g, int x, int y, int w, int h) {
  // lowEndMode draws a flat frame and never loads the tiles.
  if (GameState.lowEndMode) {
   drawFrame(g, x, y, w, h, 1);
  } else {
   // Tiles load on the first call outside lowEndMode and are kept for later calls; clears sets
   // them back to null.
   if (linenTiles == null && (!GameState.lowEndMode)) {
    linenTiles = new GameImage[9];
    for (int i = 0; i < linenTiles.length; i++) {
     linenTiles[i] = GameImage.loadImage("/interface/bgb" + i + ".png");
    }
   }
   // Nine 36 px tiles: 0, 2, 4 and 6 are the corners, 1 and 7 the top and bottom edges, 3 and 5
   // the sides. Edge runs end with a tile pinned against the far corner, as in drawFramedPanel;
   // for w = 150, i = 3 and the top tiles sit at x+36, x+72 and x+78.
   g.drawImage(linenTiles[0], x, y, 0);
   g.drawImage(linenTiles[2], x + w - 36, y, 0);
   int i = (w - 73) / 36 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(linenTiles[1], x + w - 72, y, 0);
     g.drawImage(linenTiles[7], x + w - 72, y + h - 36, 0);
    } else {
     g.drawImage(linenTiles[1], x + 36 + j * 36, y, 0);
     g.drawImage(linenTiles[7], x + 36 + j * 36, y + h - 36, 0);
    }
   }
   i = (h - 36 - 37) / 36 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(linenTiles[3], x, y + h - 72, 0);
     g.drawImage(linenTiles[5], x + w - 36, y + h - 72, 0);
    } else {
     g.drawImage(linenTiles[3], x, y + 36 + j * 36, 0);
     g.drawImage(linenTiles[5], x + w - 36, y + 36 + j * 36, 0);
    }
   }
   g.drawImage(linenTiles[4], x, y + h - 36, 0);
   g.drawImage(linenTiles[6], x + w - 36, y + h - 36, 0);
   // The fill starts 35 px in, so the 36 px border tiles overlap it by one pixel.
   g.setColor(0xffeae0cd);
   g.fillRect(x + 35, y + 35, w - 70, h - 70);
  }
 }

 /**
  * Same layout and lazy loading as drawLinenPanel, scaled to 46 px tiles with the fill 45 px in;
  * lowEndMode again draws only a flat frame and never loads the tiles.
  */
 public static void drawCheckerPanel(ScreenGraphics g, int x, int y, int w, int h) {
  if (GameState.lowEndMode) {
   drawFrame(g, x, y, w, h, 1);
  } else {
   if (checkerTiles == null && (!GameState.lowEndMode)) {
    checkerTiles = new GameImage[9];
    for (int i = 0; i < checkerTiles.length; i++) {
     checkerTiles[i] = GameImage.loadImage("/interface/bgc" + i + ".png");
    }
   }
   g.drawImage(checkerTiles[0], x, y, 0);
   g.drawImage(checkerTiles[2], x + w - 46, y, 0);
   int i = (w - 93) / 46 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(checkerTiles[1], x + w - 92, y, 0);
     g.drawImage(checkerTiles[7], x + w - 92, y + h - 46, 0);
    } else {
     g.drawImage(checkerTiles[1], x + 46 + j * 46, y, 0);
     g.drawImage(checkerTiles[7], x + 46 + j * 46, y + h - 46, 0);
    }
   }
   i = (h - 46 - 47) / 46 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(checkerTiles[3], x, y + h - 92, 0);
     g.drawImage(checkerTiles[5], x + w - 46, y + h - 92, 0);
    } else {
     g.drawImage(checkerTiles[3], x, y + 46 + j * 46, 0);
     g.drawImage(checkerTiles[5], x + w - 46, y + 46 + j * 46, 0);
    }
   }
   g.drawImage(checkerTiles[4], x, y + h - 46, 0);
   g.drawImage(checkerTiles[6], x + w - 46, y + h - 46, 0);
   g.setColor(0xfffef7df);
   g.fillRect(x + 45, y + 45, w - 90, h - 90);
  }
 }

 /**
  * Uses panelTiles 19-21 for the top, the strip drawFramedPanel uses for style 2, the shared
  * bottom and side tiles, and panelTiles[25] twice beside the right side column at w-112 and w-76.
  * The fill is drawn first, 36 px in, so the tiles cover its edges. Without panelTiles it falls
  * back to a flat style 2 panel inset 16 px.
  */
 public static void drawGoldPanel(ScreenGraphics g, int x, int y, int w, int h) {
  if (panelTiles == null) {
   drawTitledPanel(g, x + 16, y + 16, w - 32, h - 32, 2);
  } else {
   g.setColor(0xffe29a4e);
   g.fillRect(x + 36, y + 36, w - 72, h - 72);
   g.drawImage(panelTiles[19], x, y, 0);
   g.drawImage(panelTiles[21], x + w - 36, y, 0);
   // Top tiles step 32 px (j << 5 is j*32) from x+32, with the last pinned at w-68 against the
   // right corner.
   int i = (w - 73) / 32 + 1;
   for (int j = 0; j <= i; j++) {
    if (j == i) {
     g.drawImage(panelTiles[20], x + w - 68, y, 0);
    } else {
     g.drawImage(panelTiles[20], x + 32 + (j << 5), y, 0);
    }
   }
   i = (w - 73) / 36 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(panelTiles[7], x + w - 72, y + h - 38, 0);
    } else {
     g.drawImage(panelTiles[7], x + 36 + j * 36, y + h - 38, 0);
    }
   }
   i = (h - 36 - 39) / 38 + 1;
   for (int j = 0; j < i; j++) {
    if (j == i - 1) {
     g.drawImage(panelTiles[3], x + 4, y + h - 76, 0);
     g.drawImage(panelTiles[5], x + w - 4 - 36, y + h - 76, 0);
     g.drawImage(panelTiles[25], x + w - 72 - 4 - 36, y + h - 76, 0);
     g.drawImage(panelTiles[25], x + w - 36 - 4 - 36, y + h - 76, 0);
    } else {
     g.drawImage(panelTiles[3], x + 4, y + 36 + j * 38, 0);
     g.drawImage(panelTiles[5], x + w - 4 - 36, y + 36 + j * 38, 0);
     g.drawImage(panelTiles[25], x + w - 72 - 4 - 36, y + 36 + j * 38, 0);
     g.drawImage(panelTiles[25], x + w - 36 - 4 - 36, y + 36 + j * 38, 0);
    }
   }
   g.drawImage(panelTiles[4], x + 4, y + h - 38, 0);
   g.drawImage(panelTiles[6], x + w - 36 - 4, y + h - 38, 0);
  }
 }

 private static void drawTitledPanel(ScreenGraphics g, int x, int y, int w, int h, int style) {
  if (style == 0) {
   drawFrame(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
   x += 10;
   w -= 20;
   y += 14;
   h -= 18;
  }
  drawFrame(g, x, y, w, h, style);
 }

 /**
  * i picks the half-panels drawn behind the main scroll: 0 two left halves pushed 14 and 8 px out,
  * 1 two right halves the same distances past the right edge, 2 one of each at 8 px. Other values
  * draw no halves. The halves are drawn before the body, so the body covers their inner parts.
  */
 public static void drawScroll(ScreenGraphics g, int x, int y, int w, int h, int i) {
  int j = w;
  // Without boxTiles, drawScrollHalf draws only in lowEndMode, as a whole panel from its x, so
  // right-hand halves get no width offset.
  if (boxTiles == null) {
   j = 0;
  }
  if (i == 0) {
   drawScrollHalf(g, x - 14, y - 6, w, 0);
   drawScrollHalf(g, x - 8, y - 3, w, 0);
  } else if (i == 1) {
   drawScrollHalf(g, x + j + 14, y + 6, w, 1);
   drawScrollHalf(g, x + j + 8, y + 3, w, 1);
  } else if (i == 2) {
   drawScrollHalf(g, x - 8, y - 3, w, 0);
   drawScrollHalf(g, x + j + 8, y + 3, w, 1);
  }
  // Flat version used when boxTiles is missing: a style 5 panel with Strings.captionText centred
  // near the top, two darker bands and stampImage.
  if (boxTiles == null) {
   drawTitledPanel(g, x, y, w, h, 5);
   drawOutlinedText(g, Strings.captionText, x + w / 2, y + GameState.barHeight / 4, 2, 0, 7);
   g.setColor(0xff916e52);
   g.fillRect(x + 16, y + 24, w - 32, 62);
   g.fillRect(x + 16, y + 98, w - 32, 20);
   g.drawImage(stampImage, x + 20, y + 130, 3);
  } else {
   // The fill is drawn first, 10 px in, so the 15 px border tiles overlap it.
   g.setColor(0xffdbc49f);
   g.fillRect(x + 10, y + 10, w - 20, h - 20);
   g.drawImage(boxTiles[0], x, y, 0);
   g.drawImage(boxTiles[2], x + w - 15, y, 0);
   // i now holds the count of 38 px top and bottom edge tiles; the loop draws one more, pinned at
   // w-53 so it meets the 15 px right corner. For w = 130, i = 2, giving tiles at x+15, x+53 and
   // x+77.
   i = (w - 30) / 38;
   for (int k = 0; k <= i; k++) {
    if (k == i) {
     g.drawImage(boxTiles[1], x + w - 53, y, 0);
     g.drawImage(boxTiles[7], x + w - 53, y + h - 15, 0);
    } else {
     g.drawImage(boxTiles[1], x + 15 + k * 38, y, 0);
     g.drawImage(boxTiles[7], x + 15 + k * 38, y + h - 15, 0);
    }
   }
   // Side pieces step 40 px down from y+15, and the last sits at h-55, 40 px above the bottom
   // corners.
   i = (h - 30) / 40;
   for (int k = 0; k <= i; k++) {
    if (k == i) {
     g.drawImage(boxTiles[3], x, y + h - 55, 0);
     g.drawImage(boxTiles[5], x + w - 15, y + h - 55, 0);
    } else {
     g.drawImage(boxTiles[3], x, y + 15 + k * 40, 0);
     g.drawImage(boxTiles[5], x + w - 15, y + 15 + k * 40, 0);
    }
   }
   g.drawImage(boxTiles[4], x, y + h - 15, 0);
   g.drawImage(boxTiles[6], x + w - 15, y + h - 15, 0);
   // Decorations 12 to 17 go at fixed offsets from x and y, apart from the pieces centred on w/2
   // and the second copy of tile 16 placed against the right edge.
   g.drawImage(boxTiles[12], x + w / 2, y + 12, 3);
   g.setColor(0xffc6aa7c);
   g.fillRect(x + 15, y + 22, w - 30, 66);
   g.fillRect(x + 15, y + 100, w - 32, 16);
   g.setColor(0xffa48266);
   g.fillRect(x + 16, y + 23, w - 30, 64);
   g.fillRect(x + 16, y + 101, w - 32, 14);
   g.drawImage(boxTiles[13], x + w / 2, y + 94, 3);
   g.drawImage(boxTiles[14], x + 23, y + 130, 3);
   g.drawImage(boxTiles[16], x + 7, y + 93, 0);
   g.drawRegion(boxTiles[16], 0, 0, 6, 46, 2, x + w - 13, y + 93, 0);
   g.drawImage(boxTiles[15], x + 102, y + 145, 3);
   g.drawImage(boxTiles[17], x + 48, y + 144, 3);
  }
 }

 /**
  * Draws a side panel 154 px tall. Side 0 draws the top-left, top-right and bottom-left corners,
  * the top edge and the left column; side 1 treats x as its right end and draws the top-right and
  * both bottom corners, the bottom edge and the right column. In lowEndMode it draws a flat style
  * 5 panel of that height instead.
  */
 private static void drawScrollHalf(ScreenGraphics g, int x, int y, int w, int side) {
  if (GameState.lowEndMode) {
   drawTitledPanel(g, x, y, w, 154, 5);
  } else if (boxTiles != null) {
   // edgeX is the left edge for side=0, or for side=1 the left edge of the right corner, since a
   // right half ends at its x.
   int edgeX = x;
   if (side == 0) {
    g.drawImage(boxTiles[0], x, y, 0);
    g.drawImage(boxTiles[4], x, y + 154 - 15, 0);
    g.drawImage(boxTiles[2], x + w - 15, y, 0);
   } else {
    edgeX = x - 15;
    g.drawImage(boxTiles[2], edgeX, y, 0);
    g.drawImage(boxTiles[6], edgeX, y + 154 - 15, 0);
    g.drawImage(boxTiles[4], edgeX - w + 15, y + 154 - 15, 0);
   }
   // x is reused as the edge tile count now that edgeX keeps the position. Side 1 runs its bottom
   // edge leftwards from edgeX: for w = 130 the count is 2 and tiles sit at edgeX-38, edgeX-76
   // and, last, edgeX-100, next to the bottom-left corner at edgeX-115.
   x = (w - 30) / 38;
   for (int i = 0; i <= x; i++) {
    if (side == 0) {
     if (i == x) {
      g.drawImage(boxTiles[1], edgeX + w - 53, y, 0);
     } else {
      g.drawImage(boxTiles[1], edgeX + 15 + i * 38, y, 0);
     }
    } else if (i == x) {
     g.drawImage(boxTiles[7], edgeX - w + 30, y + 154 - 15, 0);
    } else {
     g.drawImage(boxTiles[7], edgeX - 38 - i * 38, y + 154 - 15, 0);
    }
   }
   // Four side pieces: three at 40 px steps from y+15 and the last at y+99, 40 px above the bottom
   // corner at y+139.
   for (int i = 0; i <= 3; i++) {
    if (i == 3) {
     if (side == 0) {
      g.drawImage(boxTiles[3], edgeX, y + 154 - 55, 0);
     } else {
      g.drawImage(boxTiles[5], edgeX, y + 154 - 55, 0);
     }
    } else if (side == 0) {
     g.drawImage(boxTiles[3], edgeX, y + 15 + i * 40, 0);
    } else {
     g.drawImage(boxTiles[5], edgeX, y + 15 + i * 40, 0);
    }
   }
  }
 }

 private static void drawFrame(ScreenGraphics g, int x, int y, int w, int h, int shade) {
  g.setColor(0xfffaf3d4);
  g.fillRect(x, y, w, h);
  // A 1 px light outline with gradientColors[shade] inside; shade must be 0-5.
  g.setColor(gradientColors[shade]);
  g.fillRect(x + 1, y + 1, w - 2, h - 2);
 }

 /**
  * Drop shadow: indexFont7 one pixel right and down, then the text in indexFont0 on top; col goes
  * to both calls.
  */
 public static void drawText(ScreenGraphics g, String s, int x, int y, int col) {
  Fonts.indexFont7.drawString(g, s, x + 1, y + 1, col);
  Fonts.indexFont0.drawString(g, s, x, y, col);
 }

 /**
  * As drawText, but style picks the top font through fontForIndex, so values outside 0 to 8 give
  * indexFont0.
  */
 public static void drawTextStyled(ScreenGraphics g, String s, int x, int y, int col, byte style) {
  Fonts.indexFont7.drawString(g, s, x + 1, y + 1, col);
  fontForIndex(style).drawString(g, s, x, y, col);
 }

 /**
  * The style-font version: styleFont7 as the shadow and fontForStyle(style) on top, both given the
  * fixed argument 2 where the other helpers pass col.
  */
 public static void drawTextFont(ScreenGraphics g, String s, int x, int y, byte style) {
  Fonts.styleFont7.drawString(g, s, x + 1, y + 1, 2);
  fontForStyle(style).drawString(g, s, x, y, 2);
 }

 /**
  * Reverses drawText's fonts: index font 0 is the one-pixel shadow and index font 7 the text on
  * top, both given 0 as the last argument.
  */
 public static void drawTextSmall(ScreenGraphics g, String s, int x, int y) {
  fontForIndex(0).drawString(g, s, x + 1, y + 1, 0);
  fontForIndex(7).drawString(g, s, x, y, 0);
 }

 /**
  * One fixed colour over the whole rectangle; an instance method, so a subclass can replace it.
  */
 public void fillBackground(ScreenGraphics g, int x, int y, int w, int h) {
  g.setColor(0xfffff666);
  g.fillRect(x, y, w, h);
 }

 /**
  * Maps 0 to 7 onto styleFont0 to styleFont7; any other value, negative ones included, falls back
  * to styleFont0.
  */
 public static Fonts fontForStyle(int i) {
  switch (i) {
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
  * Maps 0 to 8 onto indexFont0 to indexFont8; anything else gives indexFont0, so fontForIndex(9)
  * and fontForIndex(-1) both return indexFont0.
  */
 public static Fonts fontForIndex(int i) {
  switch (i) {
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
  * A frame with a flat fill and tiled borders whose 14 px outer columns sit outside x and x+w. A
  * style equal to paperStyle draws with paperTiles and a blue fill; any other style draws with
  * frameTiles.
  */
 public static void drawPanelFrame(ScreenGraphics g, int x, int y, int w, int h, int style) {
  if (GameState.lowEndMode) {
   // lowEndMode draws a style-1 tab with colour pair 3 instead.
   drawTab(g, x + 4, y + 4, w - 8, h - 8, (byte) 1, 3);
  } else {
   int i = 0xfff8e8c0;
   GameImage[] tiles;
   if (style == paperStyle) {
    // The first paper call only loads paperTiles and lawTiles and returns with nothing drawn; the
    // frame appears from the next call on.
    if (paperTiles == null) {
     loadPaperTiles();
     return;
    }
    tiles = paperTiles;
    i = 0xff98bbe2;
   } else {
    tiles = frameTiles;
   }
   // An even h is bumped to odd, so the frame can be one pixel taller than asked.
   if (h % 2 == 0) {
    h++;
   }
   g.setColor(i);
   g.fillRect(x, y + 5, w, h - 10);
   i = 15;
   int k;
   // Top and bottom edges are laid out from the centre outwards in 30 px pieces, mirrored left and
   // right, with i recording how far the last full piece reaches from the centre. The leftover
   // (w/2 - 15) % 30 is drawn as partial pieces at both ends. For w = 100: k = 35, pieces cover
   // the centre ±15, then +15 to +45 and -45 to -15, i = 45, and 5 px pieces finish at the centre
   // ±50, the full width.
   if ((k = w / 2 - 15) < 0) {
    k = 0;
   }
   int l;
   for (l = 0; l <= k; l += 30) {
    g.drawImage(tiles[5], x + w / 2 + l - 15, y + 3, 0);
    g.drawImage(tiles[6], x + w / 2 + l - 15, y + h - 1 - 8, 0);
    if (l != 0) {
     g.drawImage(tiles[5], x + w / 2 - l - 15, y + 3, 0);
     g.drawImage(tiles[6], x + w / 2 - l - 15, y + h - 1 - 8, 0);
    }
    i = l + 15;
   }
   if ((l = (w / 2 - 15) % 30) != 0 && l > 0) {
    g.drawRegion(tiles[5], 0, 0, l, 8, 0, x + w / 2 + i, y + 3, 0);
    g.drawRegion(tiles[6], 0, 0, l, 8, 0, x + w / 2 + i, y + h - 1 - 8, 0);
    g.drawRegion(tiles[5], 0, 0, l, 8, 0, x + w / 2 - i - l, y + 3, 0);
    g.drawRegion(tiles[6], 0, 0, l, 8, 0, x + w / 2 - i - l, y + h - 1 - 8, 0);
   }
   // Frames at least 20 wide get the 8 px inner columns (tiles 3, 4 and 7); the right side reuses
   // the left tiles through drawRegion with transform 2 and anchor 24 at x+w.
   if (w >= 20) {
    for (i = 0; i < h - 38; i += 10) {
     g.drawRegion(tiles[7], 0, 0, 8, 10, 2, x + w, y + 19 + i, 24);
    }
    g.drawRegion(tiles[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
    g.drawRegion(tiles[4], 0, 0, 8, 17, 2, x + w, y + h - 2 - 16, 24);
   }
   if (w >= 20) {
    for (i = 0; i < h - 37; i += 10) {
     g.drawImage(tiles[7], x, y + 19 + i, 0);
    }
    g.drawImage(tiles[3], x, y + 3, 0);
    g.drawImage(tiles[4], x, y + h - 2 - 16, 0);
   }
   // The 14 px outer columns (tiles 0, 1 and 2) are drawn at every width: at x-14 on the left, and
   // on the right with x+w+14 as the drawRegion position, again with transform 2 and anchor 24.
   for (i = 0; i < h - 37; i += 10) {
    g.drawRegion(tiles[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + i, 24);
   }
   g.drawRegion(tiles[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
   g.drawRegion(tiles[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
   for (i = 0; i < h - 38; i += 10) {
    g.drawImage(tiles[1], x - 14, y + 19 + i, 0);
   }
   g.drawImage(tiles[0], x - 14, y, 0);
   g.drawImage(tiles[2], x - 14, y + h - 19, 0);
  }
 }

 /** Folder of the HUD art loadArt reads. */
 private static final String ART_PATH = "/interface/hud/";
 /**
  * Single pictures loadArt reads, files ART_PATH + name + ".png", each named after the field loadArt
  * stores it in or that field's former name. The pictures of guideArrow, tradeBadge, handCursor,
  * duelVsImage, duelReadyImage, duelEmptyImage and borderSprite, levelUpSprite, clanLevelUpSprite,
  * rankIcons are loaded where they are drawn; cachedImage06, 35 and 36 are per-level pictures
  * LevelScreen drops, loaded by no code left. The seven after them are Camera's (info panel and
  * notice bar), then ItemMenuScreen's lock mark and Item.owner, the page of item card backgrounds
  * (32 px rows).
  */
 private static final String[] ART_IMAGES = {
  "cachedImage01", "cachedImage02", "cachedImage03", "cachedImage04", "cachedImage05", "cachedImage07",
  "cachedImage08", "cachedImage09", "cachedImage10", "cachedImage12", "cachedImage13", "cachedImage15",
  "cachedImage16", "cachedImage17", "cachedImage18", "cachedImage23", "cachedImage24", "dialogBackground",
  "cachedImage26", "cachedImage27", "cachedImage28", "cachedImage29", "cachedImage30", "cachedImage31",
  "cachedImage32", "cachedImage33", "cachedImage34", "cachedImage37", "cachedImage38", "cachedImage39",
  "cachedImage40", "cachedImage41", "cachedImage42", "cachedImage43", "stampImage", "cachedImage45",
  "cachedImage46", "cachedImage47", "cachedImage48", "cachedImage49", "extraImage1", "extraImage2",
  "extraImage3", "extraImage4", "cornerImage", "infoBackground", "infoOverlay", "levelIcon",
  "maxLevelIcon", "noticeBackground", "firstNoticeIcon", "secondNoticeIcon", "lockIcon", "owner"
 };
 /**
  * Sprite strips loadArt reads (frames stacked downwards), named after their fields or those
  * fields' former names; "digitSprite" is Cursor's, "iconSet" MsgDialog's; the four styles are
  * ItemMenu2's button boxes, "noticeIcons" Camera's notice marks and "thumbnailDrawer"
  * ItemMenuScreen's status marks.
  */
 private static final String[] ART_SPRITES = {
  "sprite01", "sprite02", "sprite03", "sprite04", "cornerSprites", "cornerDecorations",
  "sprite07", "sprite09", "sprite10", "sprite11", "sprite12", "sprite13",
  "sprite14", "sprite15", "sprite17", "sprite18", "sprite19", "sprite20",
  "sprite21", "sprite22", "sprite23", "sprite24", "sprite25", "sprite26",
  "sprite27", "sprite28", "sprite29", "sprite31", "sprite32", "sprite33",
  "sprite34", "sprite36", "sprite37", "sprite38", "sprite39", "sprite40",
  "sprite41", "sprite42", "sprite43", "sprite44", "sprite45", "sprite46",
  "sprite47", "sprite48", "sprite49", "sprite50", "sprite51", "sprite52",
  "sprite53", "sprite54", "digitSprite", "iconSet", "headerStyle", "bodyStyle",
  "footerStyle", "highlightStyle", "noticeIcons", "thumbnailDrawer"
 };
 /** Frame width and height of each of ART_SPRITES, as its callers cut and offset the frames. */
 private static final byte[][] ART_FRAMES = {
  {16, 16}, {16, 16}, {16, 16}, {16, 16}, {6, 6}, {6, 6}, {16, 16}, {20, 20},
  {24, 24}, {16, 16}, {16, 16}, {16, 16}, {20, 20}, {12, 12}, {8, 8}, {32, 32},
  {24, 24}, {16, 16}, {16, 16}, {24, 24}, {16, 16}, {16, 16}, {16, 16}, {16, 16},
  {4, 4}, {16, 16}, {16, 16}, {8, 8}, {8, 8}, {16, 16}, {16, 16}, {12, 12},
  {40, 20}, {16, 16}, {16, 16}, {16, 16}, {16, 16}, {16, 16}, {16, 16}, {16, 16},
  {16, 16}, {24, 24}, {16, 16}, {16, 16}, {16, 16}, {16, 16}, {28, 28}, {60, 28},
  {16, 16}, {16, 16}, {48, 32}, {16, 16}, {26, 26}, {26, 26}, {26, 26}, {26, 26},
  {16, 16}, {16, 16}
 };
 /**
  * Tile sets loadArt reads, files ART_PATH + name + "_" + index + ".png", and the number of tiles in
  * each (ART_TILE_COUNTS). A set with a tile missing stays null, so panels that have a plain
  * fallback (drawFramedPanel, drawGoldPanel, drawScroll, drawFrame) draw that instead. linenTiles,
  * checkerTiles, paperTiles and lawTiles are loaded where they are drawn. "tooltipImages" is
  * Tooltip.images (bubble corners, tail); "frames" is ItemMenu2.frames (scroll side, corner).
  */
 private static final String[] ART_TILE_SETS = {
  "frameTiles", "tileSetG", "panelTiles", "dialogTiles", "boxTiles", "tileSetL",
  "tileSetM", "tileSetN", "tileSetP", "extraTiles1", "extraTiles2", "extraTiles3",
  "extraTiles4", "extraTiles5", "extraTiles6", "extraTiles7", "extraTiles8", "tooltipImages",
  "frames"
 };
 /**
  * One count per ART_TILE_SETS entry, in the same order; loadTiles asks for exactly this many
  * files, so a count larger than the files present turns the whole set null.
  */
 private static final byte[] ART_TILE_COUNTS = {
  8, 2, 26, 8, 18, 5, 1, 1, 1, 1, 4, 1, 1, 1, 1, 1, 17, 2, 2
 };

 /**
  * Loads the HUD art that is not loaded where it is drawn: the pictures, sprite strips and tile
  * sets of the tables above, the boat strip Cursor.digitSprite and the loading spinner
  * MsgDialog.iconSet. A missing file leaves its field null. Called once by GameState's
  * constructor.
  */
 public static void loadArt() {
  // Loads everything first into local arrays indexed like the tables, then copies them out; the
  // index in each assignment below must follow the table order.
  GameImage[] images = new GameImage[ART_IMAGES.length];
  for (int i = 0; i < images.length; i++) {
   images[i] = GameImage.loadImage(ART_PATH + ART_IMAGES[i] + ".png");
  }
  AnimatedSprite[] sprites = new AnimatedSprite[ART_SPRITES.length];
  for (int i = 0; i < sprites.length; i++) {
   // Each strip is cut with the frame width and height from the same row of ART_FRAMES, so the two
   // tables must stay the same length and order.
   sprites[i] = ImageLoader.loadSprite(ART_PATH + ART_SPRITES[i] + ".png", ART_FRAMES[i][0], ART_FRAMES[i][1]);
  }
  GameImage[][] tiles = new GameImage[ART_TILE_SETS.length][];
  for (int i = 0; i < tiles.length; i++) {
   tiles[i] = loadTiles(ART_TILE_SETS[i], ART_TILE_COUNTS[i]);
  }
  // images 45 to 53, sprites 50 to 57 and tile sets 17 and 18 go into other classes' fields, which
  // clears does not reset.
  arrowImage = images[0];
  selectionMarker = images[1];
  cachedImage03 = images[2];
  skillSlotFrame = images[3];
  cellOverlay = images[4];
  cachedImage07 = images[5];
  comboCells = images[6];
  comboDoneMark = images[7];
  comboNextMark = images[8];
  mailIcon = images[9];
  matchMark = images[10];
  groundShadow = images[11];
  keyHintImage = images[12];
  cachedImage17 = images[13];
  checkBox = images[14];
  cachedImage23 = images[15];
  stackBadge = images[16];
  dialogBackground = images[17];
  cachedImage26 = images[18];
  iconSlotFrames = images[19];
  cachedImage28 = images[20];
  tabBackground = images[21];
  bubbleTail = images[22];
  cachedImage31 = images[23];
  cachedImage32 = images[24];
  sectionHeader = images[25];
  cachedImage34 = images[26];
  iconFrame = images[27];
  choiceStrips = images[28];
  cachedImage39 = images[29];
  cachedImage40 = images[30];
  boundIcon = images[31];
  placeholderFigure = images[32];
  fillGauge = images[33];
  stampImage = images[34];
  cachedImage45 = images[35];
  boundTag = images[36];
  ownerMarks = images[37];
  timerIcon = images[38];
  cachedImage49 = images[39];
  extraImage1 = images[40];
  dialogImage = images[41];
  extraImage3 = images[42];
  entryBackground = images[43];
  cornerImage = images[44];
  Camera.infoBackground = images[45];
  Camera.infoOverlay = images[46];
  Camera.levelIcon = images[47];
  Camera.maxLevelIcon = images[48];
  Camera.noticeBackground = images[49];
  Camera.firstNoticeIcon = images[50];
  Camera.secondNoticeIcon = images[51];
  ItemMenuScreen.lockIcon = images[52];
  Item.owner = images[53];
  sprite01 = sprites[0];
  comboBurst = sprites[1];
  warningIcons = sprites[2];
  questStateIcons = sprites[3];
  cornerSprites = sprites[4];
  cornerDecorations = sprites[5];
  targetArrowSprite = sprites[6];
  checkMarks = sprites[7];
  itemPlaceholder = sprites[8];
  selectionArrow = sprites[9];
  levelIcons = sprites[10];
  addPointButton = sprites[11];
  pageTabs = sprites[12];
  statIcons = sprites[13];
  sprite17 = sprites[14];
  cooldownLarge = sprites[15];
  cooldownSmall = sprites[16];
  ghostSprite = sprites[17];
  autoButton = sprites[18];
  emptySlotIcons = sprites[19];
  sprite23 = sprites[20];
  tapMarker = sprites[21];
  factionMarks = sprites[22];
  tabIcons = sprites[23];
  bubbleCorners = sprites[24];
  sprite28 = sprites[25];
  sprite29 = sprites[26];
  sprite31 = sprites[27];
  sprite32 = sprites[28];
  sprite33 = sprites[29];
  sprite34 = sprites[30];
  tierStars = sprites[31];
  sprite37 = sprites[32];
  sprite38 = sprites[33];
  sprite39 = sprites[34];
  sprite40 = sprites[35];
  sprite41 = sprites[36];
  sprite42 = sprites[37];
  sprite43 = sprites[38];
  skillIndicators = sprites[39];
  sprite45 = sprites[40];
  spinnerSprite = sprites[41];
  sprite47 = sprites[42];
  sprite48 = sprites[43];
  sprite49 = sprites[44];
  sprite50 = sprites[45];
  enhanceBadge = sprites[46];
  listButtonBox = sprites[47];
  sprite53 = sprites[48];
  sprite54 = sprites[49];
  Cursor.digitSprite = sprites[50];
  MsgDialog.iconSet = sprites[51];
  ItemMenu2.headerStyle = sprites[52];
  ItemMenu2.bodyStyle = sprites[53];
  ItemMenu2.footerStyle = sprites[54];
  ItemMenu2.highlightStyle = sprites[55];
  Camera.noticeIcons = sprites[56];
  ItemMenuScreen.thumbnailDrawer = sprites[57];
  frameTiles = tiles[0];
  cellBoxTiles = tiles[1];
  panelTiles = tiles[2];
  dialogTiles = tiles[3];
  boxTiles = tiles[4];
  tileSetL = tiles[5];
  tileSetM = tiles[6];
  tileSetN = tiles[7];
  tileSetP = tiles[8];
  dialogBottomEdge = tiles[9];
  dialogCorners = tiles[10];
  dialogFill = tiles[11];
  dialogRightEdge = tiles[12];
  dialogLeftEdge = tiles[13];
  dialogTopEdge = tiles[14];
  extraTiles7 = tiles[15];
  windowFrameTiles = tiles[16];
  Tooltip.images = tiles[17];
  ItemMenu2.frames = tiles[18];
 }

 /** Tiles ART_PATH + name + "_0.png" onwards, count of them; null when one is missing. */
 private static GameImage[] loadTiles(String name, int count) {
  // Stops at the first missing tile without trying later ones, so a set is all or nothing; a count
  // of 0 returns an empty, non-null array.
  GameImage[] tiles = new GameImage[count];
  for (int i = 0; i < count; i++) {
   tiles[i] = GameImage.loadImage(ART_PATH + name + "_" + i + ".png");
   if (tiles[i] == null) {
    return null;
   }
  }
  return tiles;
 }

 /**
  * Unlike loadTiles, every file is requested and a missing one leaves only that element null, so
  * both arrays are non-null after this call. Each call replaces both arrays with fresh loads.
  * drawPanelFrame calls it the first time a paperStyle frame is asked for.
  */
 public static void loadPaperTiles() {
  HudPanel.paperTiles = new GameImage[8];
  for (int i = 0; i < HudPanel.paperTiles.length; i++) {
   HudPanel.paperTiles[i] = GameImage.loadImage("/interface/papern" + i + ".png");
  }
  HudPanel.lawTiles = new GameImage[8];
  for (int i = 0; i < HudPanel.lawTiles.length; i++) {
   HudPanel.lawTiles[i] = GameImage.loadImage("/interface/law" + i + ".png");
  }
 }

 /**
  * The five-argument instance method, separate from the private static six-argument flat
  * drawFrame. Without dialogTiles it hands over to drawPanelFrame with style 0, grown 4 px
  * upwards, which means frameTiles while paperStyle is 1. Otherwise it draws 8 px side pieces, top
  * and bottom edges, and rows of dialogTiles 1 and 2 at y+9 and at y+h, around a fill 5 px in from
  * each side.
  */
 public final void drawFrame(ScreenGraphics g, int x, int y, int w, int h) {
  if (dialogTiles == null) {
   HudPanel.drawPanelFrame(g, x, y - 4, w, h + 4, 0);
  } else {
   // An even w is made odd, as drawPanelFrame does with h.
   if (w % 2 == 0) {
    w++;
   }
   for (int i = 0; i < w - 38; i += 10) {
    g.drawRegion(dialogTiles[1], 0, 0, 10, 14, 0, x - 2 + 19 + i, y + 9, 36);
   }
   g.drawRegion(dialogTiles[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
   g.drawRegion(dialogTiles[2], 0, 0, 19, 14, 2, x - 2 + w - 19, y + 9, 36);
   g.setColor(0xfff8e8c0);
   g.fillRect(x + 5, y, w - 10, h);
   int i = 15;
   int j;
   // The sides use drawPanelFrame's centre-out scheme turned vertical: 30 px pieces from the
   // middle of h, mirrored up and down, with the remainder (h/2 - 15) % 30 as partial pieces at
   // both ends. For h = 80, j = 25, one piece covers the middle ±15, i = 15, and 25 px pieces
   // reach the middle ±40, the full height.
   if ((j = h / 2 - 15) < 0) {
    j = 0;
   }
   int k;
   for (k = 0; k <= j; k += 30) {
    g.drawRegion(dialogTiles[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 + k - 15, 0);
    g.drawRegion(dialogTiles[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 + k - 15, 0);
    if (k != 0) {
     g.drawRegion(dialogTiles[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 - k - 15, 0);
     g.drawRegion(dialogTiles[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 - k - 15, 0);
    }
    i = k + 15;
   }
   if ((k = (h / 2 - 15) % 30) != 0 && k > 0) {
    g.drawRegion(dialogTiles[6], 0, 0, 8, k, 0, x + 3, y + h / 2 + i, 0);
    g.drawRegion(dialogTiles[6], 0, 0, 8, k, 2, x + w - 1 - 8, y + h / 2 + i, 0);
    g.drawRegion(dialogTiles[6], 0, 0, 8, k, 0, x + 3, y + h / 2 - i - k, 0);
    g.drawRegion(dialogTiles[6], 0, 0, 8, k, 2, x + w - 1 - 8, y + h / 2 - i - k, 0);
   }
   // Top and bottom edges (tiles 4 and 7) are drawn only for frames at least 20 tall; the bottom
   // copies use transforms 1 and 3 of the same tiles.
   if (h >= 20) {
    for (i = 0; i < w - 38; i += 10) {
     g.drawRegion(dialogTiles[7], 0, 0, 10, 8, 0, x + 19 + i, y, 0);
    }
    g.drawRegion(dialogTiles[4], 0, 0, 17, 8, 0, x + 3, y, 0);
    g.drawRegion(dialogTiles[4], 0, 0, 17, 8, 2, x + w - 2 - 16, y, 0);
   }
   if (h >= 20) {
    for (i = 0; i < w - 38; i += 10) {
     g.drawRegion(dialogTiles[7], 0, 0, 10, 8, 1, x + 19 + i, y + h, 36);
    }
    g.drawRegion(dialogTiles[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
    g.drawRegion(dialogTiles[4], 0, 0, 17, 8, 3, x + w - 2 - 16, y + h, 36);
   }
   for (i = 0; i < w - 38; i += 10) {
    g.drawRegion(dialogTiles[1], 0, 0, 10, 14, 1, x + 2 + 19 + i, y + h, 0);
   }
   g.drawRegion(dialogTiles[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
   g.drawRegion(dialogTiles[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y + h, 0);
  }
 }

 // Groups the value in thousands separated by '.'
 public static String formatDecimal(long value) {
  boolean negative = false;
  String s = "";
  // Long.MIN_VALUE stays negative after negation, so passes is negative, the loop never runs and
  // the result is "-".
  if (value < 0) {
   negative = true;
   value = -value;
  }
  // Each pass strips one group of three digits, so value/1000 + 1 passes always reach the leading
  // group. Example: 1234567 gives "567", then "234", then "1", i.e. "1.234.567"; 1005 gives
  // "1.005"; 0 gives "0".
  long passes = value / 1000 + 1;
  for (int i = 0; i < passes; i++) {
   if (value < 1000) {
    s = value + s;
    break;
   } else {
    long group;
    if ((group = value % 1000) == 0) {
     s = ".000" + s;
    } else if (group < 10) {
     s = ".00" + group + s;
    } else if (group < 100) {
     s = ".0" + group + s;
    } else {
     s = "." + group + s;
    }
    value /= 1000;
   }
  }
  if (negative) {
   s = "-" + s;
  }
  return s;
 }

 // Billions and millions are shortened to one decimal digit with a B/M suffix
 public static String formatAbbreviated(long value) {
  String s = "";
  // The digit after the comma is truncated, not rounded: 1234567890 gives "1,2B" and 2350000 gives
  // "2,3M". The million test is strict, so exactly 1000000 goes to formatDecimal as "1.000.000",
  // as does any negative value. The comma here is the decimal mark, while formatDecimal groups
  // with '.'.
  if (value >= 1000000000) {
   s = (value / 1000000000) + "," + ((value % 1000000000) / 100000000) + "B";
  } else if (value > 1000000) {
   s = (value / 1000000) + "," + ((value % 1000000) / 100000) + "M";
  } else {
   return formatDecimal(value);
  }
  return s;
 }

 /**
  * Eight copies in fontForIndex(style), one pixel away in every direction including the diagonals,
  * form the outline; the centre copy uses fontForIndex(bg). So bg picks the centre font, and col
  * goes to all nine calls.
  */
 public static void drawOutlinedText(ScreenGraphics g, String s, int x, int y, int col, int bg, int style) {
  fontForIndex(style).drawString(g, s, x - 1, y - 1, col);
  fontForIndex(style).drawString(g, s, x - 1, y + 1, col);
  fontForIndex(style).drawString(g, s, x + 1, y - 1, col);
  fontForIndex(style).drawString(g, s, x + 1, y + 1, col);
  fontForIndex(style).drawString(g, s, x - 1, y, col);
  fontForIndex(style).drawString(g, s, x + 1, y, col);
  fontForIndex(style).drawString(g, s, x, y - 1, col);
  fontForIndex(style).drawString(g, s, x, y + 1, col);
  fontForIndex(bg).drawString(g, s, x, y, col);
 }

 /**
  * col selects the outline, not a colour: -1 gives a single indexFont7 shadow at +1,+1, 0 or more
  * an eight-way outline in fontForIndex(col), and below -1 no outline. Every call passes 2 as the
  * colour argument. The centre font changes every 7 frames and repeats every 49: frameCount 15
  * gives 15/7 = 2 and styleOrder[2] = 5.
  */
 public static void drawShadowText(ScreenGraphics g, String s, int x, int y, int col) {
  if (col == -1) {
   Fonts.indexFont7.drawString(g, s, x + 1, y + 1, 2);
  } else if (col >= 0) {
   fontForIndex(col).drawString(g, s, x - 1, y - 1, 2);
   fontForIndex(col).drawString(g, s, x - 1, y + 1, 2);
   fontForIndex(col).drawString(g, s, x + 1, y - 1, 2);
   fontForIndex(col).drawString(g, s, x + 1, y + 1, 2);
   fontForIndex(col).drawString(g, s, x - 1, y, 2);
   fontForIndex(col).drawString(g, s, x + 1, y, 2);
   fontForIndex(col).drawString(g, s, x, y - 1, 2);
   fontForIndex(col).drawString(g, s, x, y + 1, 2);
  }
  // The text font cycles through styleOrder with the animation tick
  fontForIndex(styleOrder[GameState.frameCount / 7 % styleOrder.length]).drawString(g, s, x, y, 2);
 }

 /**
  * Four-way outline without diagonals in styleFont7, then the text in fontForStyle(style); col is
  * passed to all five calls.
  */
 public static void drawIconText(ScreenGraphics g, String s, int x, int y, int col, int style) {
  Fonts.styleFont7.drawString(g, s, x - 1, y, col);
  Fonts.styleFont7.drawString(g, s, x + 1, y, col);
  Fonts.styleFont7.drawString(g, s, x, y - 1, col);
  Fonts.styleFont7.drawString(g, s, x, y + 1, col);
  fontForStyle(style).drawString(g, s, x, y, col);
 }

 /**
  * side 1 places btn at the bottom left, 2 at the bottom right and 0 at the centre, on the same
  * line paintButtons uses; other values leave btn unchanged. With GameState.mirrored the side
  * buttons move 5 px towards the centre. The sprite argument is null and btn.text is passed back
  * in. Returns btn itself, so the call can be chained or assigned.
  */
 public static MapActor layoutButton(MapActor btn, int side) {
  if (side == 1) {
   if (GameState.mirrored) {
    btn.setPosition(GameState.barWidth - 3 + 5, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, (AnimatedSprite) null, btn.text);
   } else {
    btn.setPosition(GameState.barWidth - 3, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, (AnimatedSprite) null, btn.text);
   }
  } else if (side == 2) {
   if (GameState.mirrored) {
    btn.setPosition(GameCanvas.screenWidth - GameState.barWidth + 3 - 5, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, (AnimatedSprite) null, btn.text);
   } else {
    btn.setPosition(GameCanvas.screenWidth - GameState.barWidth + 3, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, (AnimatedSprite) null, btn.text);
   }
  } else if (side == 0) {
   btn.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, (AnimatedSprite) null, btn.text);
  }
  return btn;
 }

 /**
  * Four 10 by 10 corners cut from cornerImage, turned per corner by transforms 0, 2, 1 and 7, then
  * two crossing fills that leave exactly those corner squares to them.
  */
 public static void drawCornerFrame(ScreenGraphics g, int x, int y, int w, int h) {
  g.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
  g.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + w - 10, y, 0);
  g.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + h - 10, 0);
  g.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
  g.setColor(0xffd8ba89);
  g.fillRect(x + 10, y, w - 20, h);
  g.fillRect(x, y + 10, w, h - 20);
 }

 /**
  * Sets the layout numbers and colour tables and loads no art; it runs from the static initializer
  * and is public, so it can restore the tables after clears.
  */
 public static void cinitclone() {
  HudPanel.panelWidth = 130;
  HudPanel.panelHeight = 154;
  HudPanel.colorPairs = (new int[][] { { 0xfff8b060, 0xffd88828 }, { 0xffd89840, 0xffc06808 }, { 0xffa38f78, 0xff7b634a }, { 0xffaf9169, 0xff6a4b2a }, { 0xff866c4e, 0xff6a4b2a }, { 0xfff3b74e, 0xffe27f08 }, { 0xff5b4a35, 0xff48331d } });
  HudPanel.boxPalettes = (new int[][] { { 0xff5e4833, 0xff443628, 0xff87715b, 0xff716250, 0xfffaf3d4 }, { 0xff906b49, 0xff644d37, 0xffc4ac8b, 0xffac9679, 0xfffaf3d4 }, { 0xff9d744b, 0xff6b5037, 0xffd1ba99, 0xffbaa484, 0xfffaf3d4 } });
  HudPanel.gradientColors = (new int[] { 0xffd6c7ae, 0xff9c8c77, 0xff706354, 0xff887a67, 0xff4b4339, 0xffc8ad84 });
  HudPanel.accentColors = (new int[] { 0xff481810, 0xfff8b848, 0xff989078, 0xffe0d0b8, 0xffd8ba89 });
  HudPanel.paperStyle = (byte) 1;
  HudPanel.styleOrder = (new int[] { 6, 3, 5, 1, 4, 0, 2 });
 }

 /**
  * Empties every static field of this class, art and tables alike, and sets paperStyle to 0, so a
  * style 0 drawPanelFrame would then ask for paper tiles. Fields loadArt stored in other classes
  * and the instance buttons are left as they are. drawTab, drawBox, drawSeparator, drawFrame and
  * drawShadowText need cinitclone run again after this, since they read the tables it resets.
  */
 public static void clears() {
  HudPanel.panelWidth = 0;
  HudPanel.panelHeight = 0;
  arrowImage = null;
  selectionMarker = null;
  cachedImage03 = null;
  skillSlotFrame = null;
  cellOverlay = null;
  cachedImage06 = null;
  cachedImage07 = null;
  comboCells = null;
  comboDoneMark = null;
  comboNextMark = null;
  guideArrow = null;
  mailIcon = null;
  matchMark = null;
  tradeBadge = null;
  groundShadow = null;
  keyHintImage = null;
  cachedImage17 = null;
  checkBox = null;
  handCursor = null;
  duelVsImage = null;
  duelReadyImage = null;
  duelEmptyImage = null;
  cachedImage23 = null;
  stackBadge = null;
  dialogBackground = null;
  cachedImage26 = null;
  iconSlotFrames = null;
  cachedImage28 = null;
  tabBackground = null;
  bubbleTail = null;
  cachedImage31 = null;
  cachedImage32 = null;
  sectionHeader = null;
  cachedImage34 = null;
  cachedImage35 = null;
  cachedImage36 = null;
  iconFrame = null;
  choiceStrips = null;
  cachedImage39 = null;
  cachedImage40 = null;
  boundIcon = null;
  placeholderFigure = null;
  fillGauge = null;
  stampImage = null;
  cachedImage45 = null;
  boundTag = null;
  ownerMarks = null;
  timerIcon = null;
  cachedImage49 = null;
  frameTiles = null;
  cellBoxTiles = null;
  panelTiles = null;
  dialogTiles = null;
  boxTiles = null;
  linenTiles = null;
  checkerTiles = null;
  tileSetL = null;
  tileSetM = null;
  tileSetN = null;
  paperTiles = null;
  lawTiles = null;
  tileSetP = null;
  sprite01 = null;
  comboBurst = null;
  warningIcons = null;
  questStateIcons = null;
  cornerSprites = null;
  cornerDecorations = null;
  targetArrowSprite = null;
  borderSprite = null;
  checkMarks = null;
  itemPlaceholder = null;
  selectionArrow = null;
  levelIcons = null;
  addPointButton = null;
  pageTabs = null;
  statIcons = null;
  levelUpSprite = null;
  sprite17 = null;
  cooldownLarge = null;
  cooldownSmall = null;
  ghostSprite = null;
  autoButton = null;
  emptySlotIcons = null;
  sprite23 = null;
  tapMarker = null;
  factionMarks = null;
  tabIcons = null;
  bubbleCorners = null;
  sprite28 = null;
  sprite29 = null;
  clanLevelUpSprite = null;
  sprite31 = null;
  sprite32 = null;
  sprite33 = null;
  sprite34 = null;
  rankIcons = null;
  tierStars = null;
  sprite37 = null;
  sprite38 = null;
  sprite39 = null;
  sprite40 = null;
  sprite41 = null;
  sprite42 = null;
  sprite43 = null;
  skillIndicators = null;
  sprite45 = null;
  spinnerSprite = null;
  sprite47 = null;
  sprite48 = null;
  sprite49 = null;
  sprite50 = null;
  enhanceBadge = null;
  listButtonBox = null;
  sprite53 = null;
  sprite54 = null;
  dialogBottomEdge = null;
  dialogCorners = null;
  dialogFill = null;
  dialogRightEdge = null;
  dialogLeftEdge = null;
  dialogTopEdge = null;
  extraTiles7 = null;
  windowFrameTiles = null;
  extraImage1 = null;
  dialogImage = null;
  extraImage3 = null;
  entryBackground = null;
  cornerImage = null;
  tradeIcon = null;
  timerImage = null;
  smallTimerImage = null;
  progressSprite = null;
  colorPairs = null;
  boxPalettes = null;
  gradientColors = null;
  accentColors = null;
  paperStyle = 0;
  styleOrder = null;
 }

 static {
  // Runs once at class load: registers with Static.regClass, then fills the tables, so the
  // colour-based helpers work before loadArt has run.
  Static.regClass(105);
  cinitclone();
 }
}
