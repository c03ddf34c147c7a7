/*
 * Draws the game's 2D interface and formats numbers for display. The instance part holds six
 * buttons: drawButtons draws the left, right and center ones along the bottom edge, and
 * handleKeys, handleActionKeys and handleTouch activate them from key or touch input. The static
 * part draws panels, boxes, cards, scrolls and shadowed, outlined or glowing text. Its image
 * arrays are either loaded on first use (boxSkin, scrollBoxSkin, papernSkin) or assigned from
 * outside. When a skin is null, or GameState2.lowDetail is set, most panels fall back to filled
 * rectangles in colors from the tables that initConstants builds. The static initializer fills
 * those tables, and clearStatics empties them, so initConstants must run again before anything is
 * drawn after a clear.
 */
package game.ui2;

public class Draw {
  /**
   * Drawn at its own x,y only when both are positive, otherwise at the default bottom-left spot.
   * Key 12, or a touch in the bottom-left strip, activates it.
   */
  public Button leftButton;
  /**
   * Always drawn at the default bottom-right spot and activated by key 13 or a touch in the
   * bottom-right strip.
   */
  public Button rightButton;
  /**
   * Drawn at the bottom center and activated by key 5 in handleKeys or a touch in the center
   * strip.
   */
  public Button centerButton;
  /**
   * Activated in handleActionKeys by key 41, or by key 13 when touch is enabled.
   */
  public Button topButton;
  /**
   * Activated in handleActionKeys by key 40, or by key 12 when touch is enabled.
   */
  public Button bottomButton;
  /**
   * Activated by key 5 in handleActionKeys, which has the same key priority as centerButton in
   * handleKeys.
   */
  public Button menuButton;
  /**
   * initConstants sets this to 130 and panelHeight to 154, the same height drawDialogSide uses as
   * a literal.
   */
  public static int panelWidth;
  public static int panelHeight;
  public static ImageLoader2 uiImageKi;
  public static ImageLoader2 uiImageKj;
  public static ImageLoader2 uiImageKk;
  public static ImageLoader2 uiImageKl;
  public static ImageLoader2 uiImageKm;
  public static ImageLoader2 uiImageKn;
  public static ImageLoader2 uiImageKo;
  public static ImageLoader2 uiImageKp;
  public static ImageLoader2 uiImageKq;
  public static ImageLoader2 uiImageKr;
  public static ImageLoader2 uiImageKs;
  public static ImageLoader2 uiImageKt;
  public static ImageLoader2 uiImageKu;
  public static ImageLoader2 uiImageKv;
  public static ImageLoader2 uiImageKw;
  public static ImageLoader2 uiImageKx;
  public static ImageLoader2 uiImageKy;
  public static ImageLoader2 uiImageKz;
  public static ImageLoader2 uiImageLa;
  public static ImageLoader2 uiImageLb;
  public static ImageLoader2 uiImageLc;
  public static ImageLoader2 uiImageLd;
  public static ImageLoader2 uiImageLe;
  public static ImageLoader2 uiImageLf;
  /**
   * drawTopBanner (heights up to 36) and drawPanelBackground read regions of this image, reaching
   * x 76 and y 36 of the source.
   */
  public static ImageLoader2 dialogBackground;
  public static ImageLoader2 uiImageLh;
  public static ImageLoader2 uiImageLi;
  public static ImageLoader2 uiImageLj;
  public static ImageLoader2 uiImageLk;
  public static ImageLoader2 uiImageLl;
  public static ImageLoader2 uiImageLm;
  public static ImageLoader2 uiImageLn;
  public static ImageLoader2 uiImageLo;
  public static ImageLoader2 uiImageLp;
  public static ImageLoader2 uiImageLq;
  public static ImageLoader2 uiImageLr;
  public static ImageLoader2 uiImageLs;
  public static ImageLoader2 uiImageLt;
  public static ImageLoader2 uiImageLu;
  public static ImageLoader2 uiImageLv;
  public static ImageLoader2 uiImageLw;
  public static ImageLoader2 uiImageLx;
  public static ImageLoader2 uiImageLy;
  /**
   * Drawn centered near the lower left of the fallback dialog in drawDialog.
   */
  public static ImageLoader2 mascotImage;
  public static ImageLoader2 uiImageMa;
  public static ImageLoader2 uiImageMb;
  public static ImageLoader2 uiImageMc;
  public static ImageLoader2 uiImageMd;
  public static ImageLoader2 uiImageMe;
  /**
   * Default eight-image set for drawScrollbar, used whenever the style argument differs from
   * activeSkin.
   */
  public static ImageLoader2[] paperSkin;
  public static ImageLoader2[] scrollSkinMg;
  /**
   * drawFrameBorder and drawInfoPanel read indices 0 to 25. When it is null, both fall back to
   * drawTitledBox.
   */
  public static ImageLoader2[] frameSkin;
  /**
   * Tiles for drawVerticalScroll. When null, that method delegates to drawScrollbar.
   */
  public static ImageLoader2[] scrollSkin;
  /**
   * Card tiles for drawDialog and drawDialogSide. Indices 0 to 7 form the border (corners 0, 2, 4,
   * 6 and edges 1, 3, 5, 7), and 12 to 17 are fixed decorations.
   */
  public static ImageLoader2[] cardSkin;
  /**
   * Nine 36-pixel tiles loaded once from /interface/bgb0.png to bgb8.png on the first full-detail
   * drawBox call.
   */
  public static ImageLoader2[] boxSkin;
  /**
   * Nine 46-pixel tiles loaded once from /interface/bgc0.png to bgc8.png on the first full-detail
   * drawScrollBox call.
   */
  private static ImageLoader2[] scrollBoxSkin;
  public static ImageLoader2[] uiSkinMl;
  public static ImageLoader2[] uiSkinMm;
  public static ImageLoader2[] uiSkinMn;
  /**
   * Alternate eight-image set for drawScrollbar when style equals activeSkin. loadPanelImages
   * fills it together with lawSkin.
   */
  private static ImageLoader2[] papernSkin;
  public static ImageLoader2[] lawSkin;
  public static ImageLoader2[] uiSkinMp;
  public static Sprite uiSpriteMq;
  public static Sprite uiSpriteMr;
  public static Sprite uiSpriteMs;
  public static Sprite uiSpriteMt;
  /**
   * Frames are grouped four per pageColors row, at row*4 plus corner, where 0 is top-left, 1
   * bottom-left, 2 top-right and 3 bottom-right.
   */
  public static Sprite cornerSprites;
  /**
   * Frames 0 to 3 frame a type-1 card and 4 to 7 a type-3 card, in the same corner order as
   * cornerSprites.
   */
  public static Sprite cornerOrnaments;
  public static Sprite uiSpriteMw;
  public static Sprite uiSpriteMx;
  public static Sprite uiSpriteMy;
  public static Sprite uiSpriteMz;
  public static Sprite uiSpriteNa;
  public static Sprite uiSpriteNb;
  public static Sprite uiSpriteNc;
  public static Sprite uiSpriteNd;
  public static Sprite uiSpriteNe;
  public static Sprite uiSpriteNf;
  public static Sprite uiSpriteNg;
  public static Sprite uiSpriteNh;
  public static Sprite uiSpriteNi;
  public static Sprite uiSpriteNj;
  public static Sprite uiSpriteNk;
  public static Sprite uiSpriteNl;
  public static Sprite uiSpriteNm;
  public static Sprite uiSpriteNn;
  public static Sprite uiSpriteNo;
  public static Sprite uiSpriteNp;
  public static Sprite uiSpriteNq;
  public static Sprite uiSpriteNr;
  public static Sprite uiSpriteNs;
  public static Sprite uiSpriteNt;
  public static Sprite uiSpriteNu;
  public static Sprite uiSpriteNv;
  public static Sprite uiSpriteNw;
  public static Sprite uiSpriteNx;
  public static Sprite uiSpriteNy;
  public static Sprite uiSpriteNz;
  public static Sprite uiSpriteOa;
  public static Sprite uiSpriteOb;
  public static Sprite uiSpriteOc;
  public static Sprite uiSpriteOd;
  public static Sprite uiSpriteOe;
  public static Sprite uiSpriteOf;
  public static Sprite uiSpriteOg;
  public static Sprite uiSpriteOh;
  public static Sprite uiSpriteOi;
  public static Sprite uiSpriteOj;
  public static Sprite uiSpriteOk;
  public static Sprite uiSpriteOl;
  public static Sprite uiSpriteOm;
  public static Sprite uiSpriteOn;
  public static Sprite uiSpriteOo;
  public static Sprite uiSpriteOp;
  public static Sprite uiSpriteOq;
  public static Sprite uiSpriteOr;
  public static ImageLoader2[] uiSkinOs;
  public static ImageLoader2[] uiSkinOt;
  public static ImageLoader2[] uiSkinOu;
  public static ImageLoader2[] uiSkinOv;
  public static ImageLoader2[] uiSkinOw;
  public static ImageLoader2[] uiSkinOx;
  public static ImageLoader2[] uiSkinOy;
  public static ImageLoader2[] uiSkinOz;
  public static ImageLoader2 uiImagePa;
  public static ImageLoader2 uiImagePb;
  public static ImageLoader2 uiImagePc;
  public static ImageLoader2 uiImagePd;
  /**
   * One 10x10 corner that drawBevelBox mirrors into all four corners.
   */
  public static ImageLoader2 cornerImage;
  /**
   * Seven rows of {fill, edge} colors, selected by drawCard's idx.
   */
  public static int[][] pageColors;
  /**
   * Three rows of five colors for drawSlot: top-left edge, bottom-right edge, upper-half fill,
   * lower-half fill and outer outline. drawSeparator uses row 2, column 1.
   */
  public static int[][] frameColors;
  /**
   * Inner fill colors for drawColorBox, indexed by its mode, so valid modes are 0 to 5.
   */
  private static int[] colorPalette;
  public static int[] accentColors;
  /**
   * drawScrollbar compares its style argument against this value to choose papernSkin over
   * paperSkin. initConstants sets it to 1 and clearStatics resets it to 0.
   */
  public static byte activeSkin;
  /**
   * Sequence of color-font indices that drawOutlinedText steps through, one entry every seven
   * blink ticks.
   */
  private static int[] fontOrder;

  static {
    // Registers the class under 105, then builds the color tables so that static drawing works
    // from the first call.
    Static.regClass(105);
    initConstants();
  }

  /**
   * Nulls the images and tables and zeroes the sizes. drawCard, drawSlot, drawColorBox and
   * drawOutlinedText read the tables without null checks, so initConstants has to run again before
   * they are used.
   */
  public static void clearStatics() {
    panelWidth = 0;
    panelHeight = 0;
    uiImageKi = null;
    uiImageKj = null;
    uiImageKk = null;
    uiImageKl = null;
    uiImageKm = null;
    uiImageKn = null;
    uiImageKo = null;
    uiImageKp = null;
    uiImageKq = null;
    uiImageKr = null;
    uiImageKs = null;
    uiImageKt = null;
    uiImageKu = null;
    uiImageKv = null;
    uiImageKw = null;
    uiImageKx = null;
    uiImageKy = null;
    uiImageKz = null;
    uiImageLa = null;
    uiImageLb = null;
    uiImageLc = null;
    uiImageLd = null;
    uiImageLe = null;
    uiImageLf = null;
    dialogBackground = null;
    uiImageLh = null;
    uiImageLi = null;
    uiImageLj = null;
    uiImageLk = null;
    uiImageLl = null;
    uiImageLm = null;
    uiImageLn = null;
    uiImageLo = null;
    uiImageLp = null;
    uiImageLq = null;
    uiImageLr = null;
    uiImageLs = null;
    uiImageLt = null;
    uiImageLu = null;
    uiImageLv = null;
    uiImageLw = null;
    uiImageLx = null;
    uiImageLy = null;
    mascotImage = null;
    uiImageMa = null;
    uiImageMb = null;
    uiImageMc = null;
    uiImageMd = null;
    uiImageMe = null;
    paperSkin = null;
    scrollSkinMg = null;
    frameSkin = null;
    scrollSkin = null;
    cardSkin = null;
    boxSkin = null;
    scrollBoxSkin = null;
    uiSkinMl = null;
    uiSkinMm = null;
    uiSkinMn = null;
    papernSkin = null;
    lawSkin = null;
    uiSkinMp = null;
    uiSpriteMq = null;
    uiSpriteMr = null;
    uiSpriteMs = null;
    uiSpriteMt = null;
    cornerSprites = null;
    cornerOrnaments = null;
    uiSpriteMw = null;
    uiSpriteMx = null;
    uiSpriteMy = null;
    uiSpriteMz = null;
    uiSpriteNa = null;
    uiSpriteNb = null;
    uiSpriteNc = null;
    uiSpriteNd = null;
    uiSpriteNe = null;
    uiSpriteNf = null;
    uiSpriteNg = null;
    uiSpriteNh = null;
    uiSpriteNi = null;
    uiSpriteNj = null;
    uiSpriteNk = null;
    uiSpriteNl = null;
    uiSpriteNm = null;
    uiSpriteNn = null;
    uiSpriteNo = null;
    uiSpriteNp = null;
    uiSpriteNq = null;
    uiSpriteNr = null;
    uiSpriteNs = null;
    uiSpriteNt = null;
    uiSpriteNu = null;
    uiSpriteNv = null;
    uiSpriteNw = null;
    uiSpriteNx = null;
    uiSpriteNy = null;
    uiSpriteNz = null;
    uiSpriteOa = null;
    uiSpriteOb = null;
    uiSpriteOc = null;
    uiSpriteOd = null;
    uiSpriteOe = null;
    uiSpriteOf = null;
    uiSpriteOg = null;
    uiSpriteOh = null;
    uiSpriteOi = null;
    uiSpriteOj = null;
    uiSpriteOk = null;
    uiSpriteOl = null;
    uiSpriteOm = null;
    uiSpriteOn = null;
    uiSpriteOo = null;
    uiSpriteOp = null;
    uiSpriteOq = null;
    uiSpriteOr = null;
    uiSkinOs = null;
    uiSkinOt = null;
    uiSkinOu = null;
    uiSkinOv = null;
    uiSkinOw = null;
    uiSkinOx = null;
    uiSkinOy = null;
    uiSkinOz = null;
    uiImagePa = null;
    uiImagePb = null;
    uiImagePc = null;
    uiImagePd = null;
    cornerImage = null;
    pageColors = null;
    frameColors = null;
    colorPalette = null;
    accentColors = null;
    // With activeSkin at 0, a drawScrollbar call with style 0 takes the papernSkin path until
    // initConstants sets activeSkin back to 1.
    activeSkin = 0;
    fontOrder = null;
  }

  /**
   * Buttons are drawn only when there is no popup, no overlay and the game is not paused. prepare
   * is called before that check, whether or not the buttons are drawn.
   */
  public void drawHud(GraphicsContext g) {
    GameState2.prepare(g);
    if ((GameState2.popup == null) &&
      (GameState2.overlay == null) && (!GameState2.state.paused)) drawButtons(g);
  }

  /**
   * Same checks and drawing as drawHud.
   */
  public void drawHudOverlay(GraphicsContext g) {
    GameState2.prepare(g);
    if ((GameState2.popup == null) &&
      (GameState2.overlay == null) && (!GameState2.state.paused)) drawButtons(g);
  }

  /**
   * The default y for all three buttons is screenHeight - Button.screenHeight/2 + 2. For example,
   * with a 320-pixel screen and a 40-pixel button height, that is 302.
   */
  public final void drawButtons(GraphicsContext g)
  {
    if (leftButton != null) {
      // A zero or negative coordinate on either axis means the left button has no placement of its
      // own and gets the default.
      if ((leftButton.x > 0) && (leftButton.y > 0))
        leftButton.render(g, leftButton.x, leftButton.y);
      else {
        leftButton.render(g, GameState2.buttonWidth - 3, GameCanvas.screenHeight - Button.screenHeight / 2 + 2);
      }
    }
    if (rightButton != null) {
      rightButton.render(g, GameCanvas.screenWidth - GameState2.buttonWidth + 3, GameCanvas.screenHeight - Button.screenHeight / 2 + 2);
    }

    if (centerButton != null)
      centerButton.render(g, GameCanvas.centerX, GameCanvas.screenHeight - Button.screenHeight / 2 + 2);
  }

  /**
   * Per-frame and key hooks that do nothing here. They are public and non-final, so a subclass can
   * override them.
   */
  public void onTick()
  {
  }

  public void onPressed(int event, int keyCode) {
  }

  public void onReleased(int event, int keyCode) {
  }

  /**
   * At most one button fires per call, checked in the order key 5, then 12, then 13. If key 5 is
   * down but centerButton is null, keys 12 and 13 are not checked at all. The key is consumed and
   * released before activate runs.
   */
  public void handleKeys() {
    if (GameState2.keys[5]) {
      if (centerButton != null) {
        GameState2.consumeKey(5);
        GameState2.releaseKey(5);
        centerButton.activate();
      }
    }
    else if (GameState2.keys[12]) {
      if (leftButton != null) {
        GameState2.consumeKey(12);
        GameState2.releaseKey(12);
        leftButton.activate();
      }
    }
    else if ((GameState2.keys[13]) && 
      (rightButton != null)) {
      GameState2.consumeKey(13);
      GameState2.releaseKey(13);
      rightButton.activate();
    }
  }

  /**
   * Polls through isKeyPressed rather than the keys array. In the touch-enabled cases, only keys
   * 40 and 41 are consumed and released, even when the match came from key 12 or 13.
   */
  public final void handleActionKeys()
  {
    if (GameState2.isKeyPressed(5)) {
      if (menuButton != null) {
        GameState2.consumeKey(5);
        GameState2.releaseKey(5);
        menuButton.activate();
      }
    }
    else if (GameState2.isKeyPressed(40) || (
      (GameState2.touchEnabled) && (GameState2.isKeyPressed(12)))) {
      if (bottomButton != null) {
        GameState2.consumeKey(40);
        GameState2.releaseKey(40);
        bottomButton.activate();
      }
    }
    else if (GameState2.isKeyPressed(41) || (
      (GameState2.touchEnabled) && (GameState2.isKeyPressed(13)))) {
      if (topButton != null) {
        GameState2.consumeKey(41);
        GameState2.releaseKey(41);
        topButton.activate();
      }
    }
  }

  /**
   * Does nothing without touch support. A button with its own position handles the touch itself
   * through updateTouch; otherwise a hit box is tested. Each of the three buttons is checked
   * independently, so overlapping hit boxes on a narrow screen can activate more than one button
   * in a single call.
   */
  public void handleTouch() {
    if (!GameState2.touchEnabled) return;
    if (leftButton != null) {
      if (leftButton.hasPosition()) {
        leftButton.updateTouch();
      }
      else if (GameState2.inArea(0, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
        leftButton.activate();
      }
    }
    if (rightButton != null) {
      if (rightButton.hasPosition()) {
        rightButton.updateTouch();
      }
      else if (GameState2.inArea(GameCanvas.screenWidth - (GameState2.buttonWidth << 1), GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
        rightButton.activate();
      }
    }
    if (centerButton != null) {
      if (centerButton.hasPosition()) {
        centerButton.updateTouch();
      } else if (GameState2.inArea(GameCanvas.centerX - GameState2.buttonWidth, GameCanvas.screenHeight - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
        centerButton.activate();
      }
    }
  }

  // Keeps value within [0, max]; when limit is set, values past one end jump to the other end.
  public static int wrapIndex(int value, int max, boolean limit) {
    // For example, with max 4: wrapIndex(-1, 4, true) is 4, wrapIndex(5, 4, true) is 0,
    // wrapIndex(5, 4, false) is 4 and wrapIndex(-1, 4, false) is 0.
    return value < 0 ? ((limit) ? max : 0) : (value > max) ? ((limit) ? 0 : max) : value;
  }

  /**
   * Width is raised to at least 76. Heights over 36 use /infonew.png, loaded into Format.infoImage
   * the first time it is needed; shorter heights use dialogBackground.
   */
  public static void drawTopBanner(GraphicsContext g, int x, int y, int w, int h) {
    if (w < 76) w = 76;
    if (h > 36) {
      if (Format.infoImage == null) Format.infoImage = Marquee.loadImage("/infonew.png");

      // At exactly 76 wide, two 38-pixel halves are taken from source x 0 and x 54, skipping the
      // middle of the image.
      if (w == 76) {
        g.drawRegion(Format.infoImage, 0, 0, 38, 45, 0, x, y, 0);
        g.drawRegion(Format.infoImage, 54, 0, 38, 45, 0, x + 38, y, 0);
      } else {
        // Wider banners take the right-hand 74 columns flush with the right edge, then a left
        // piece min(w - 74, 74) wide starting at x. For example, at w 100 the right piece starts
        // at x+26 and the left piece is 26 wide.
        g.drawRegion(Format.infoImage, 18, 0, 74, 36, 0, x + w - 74, y, 0);
        if ((w -= 74) > 74) w = 74;
        g.drawRegion(Format.infoImage, 0, 0, w, 36, 0, x, y, 0);
      }
    } else if (w == 76) {
      g.drawImage(dialogBackground, x, y, 0);
    } else {
      g.drawRegion(dialogBackground, 2, 0, 74, 36, 0, x + w - 74, y, 0);
      if ((w -= 74) > 74) w = 74;
      g.drawRegion(dialogBackground, 0, 0, w, 36, 0, x, y, 0);
    }
  }

  /**
   * Only upper limits apply: the region is at most 72 by 32, read from source offset (2, 2).
   */
  public static void drawPanelBackground(GraphicsContext g, int x, int y, int w, int h) {
    if (w > 72) w = 72;
    if (h > 32) h = 32;
    g.drawRegion(dialogBackground, 2, 2, w, h, 0, x, y, 0);
  }

  /**
   * Only the upper end of idx is clamped, to the last pageColors row. A negative idx is left as it
   * is.
   */
  public static void drawCard(GraphicsContext g, int x, int y, int w, int h, byte type, int idx) {
    if (idx >= pageColors.length) idx = (byte)(pageColors.length - 1);
    // Each color set has four corner frames in the sprite.
    int frame = idx << 2;

    if (type == 1) {
      g.setColor(-330796);
      // Three overlapping rectangles form a plate one or two pixels larger than the card, with
      // stepped corners that the ornament frames then cover.
      g.fillRect(x + 1, y - 1, w - 1, h + 3);
      g.fillRect(x, y, w + 1, h + 1);
      g.fillRect(x - 1, y + 1, w + 3, h - 1);
      cornerOrnaments.drawFrame(0, x - 2, y - 2, 0, 0, g);
      cornerOrnaments.drawFrame(1, x - 2, y + h - 3, 0, 0, g);
      cornerOrnaments.drawFrame(2, x + w - 3, y - 2, 0, 0, g);
      cornerOrnaments.drawFrame(3, x + w - 3, y + h - 3, 0, 0, g);
    } else if (type == 3) {
      g.setColor(-727269);
      g.fillRect(x + 1, y - 1, w - 1, h + 3);
      g.fillRect(x, y, w + 1, h + 1);
      g.fillRect(x - 1, y + 1, w + 3, h - 1);
      cornerOrnaments.drawFrame(4, x - 2, y - 2, 0, 0, g);
      cornerOrnaments.drawFrame(5, x - 2, y + h - 3, 0, 0, g);
      cornerOrnaments.drawFrame(6, x + w - 3, y - 2, 0, 0, g);
      cornerOrnaments.drawFrame(7, x + w - 3, y + h - 3, 0, 0, g);
    }

    // Two overlapping fills leave 4-pixel notches at the corners for the corner sprites. The
    // second color then draws the top and left edge lines.
    g.setColor(pageColors[idx][0]);
    g.fillRect(x + 4, y, w - 7, h + 1);
    g.fillRect(x, y + 4, w + 1, h - 7);
    g.setColor(pageColors[idx][1]);
    g.fillRect(x + 4, y, w - 7, 1);
    g.fillRect(x, y + 4, 1, h - 7);

    // Both branches draw the same corners. Type 2 additionally draws bottom and right edge lines
    // in the edge color.
    if (type == 2) {
      cornerSprites.drawFrame(frame + 2, x + w - 3, y - 2, 0, 0, g);
      cornerSprites.drawFrame(frame + 3, x + w - 3, y + h - 3, 0, 0, g);
      cornerSprites.drawFrame(frame + 0, x - 2, y - 2, 0, 0, g);
      cornerSprites.drawFrame(frame + 1, x - 2, y + h - 3, 0, 0, g);
      g.setColor(pageColors[idx][1]);
      g.fillRect(x + 1, y + h, w - 1, 1);
      g.fillRect(x + w, y + 1, 1, h - 1);
    } else {
      cornerSprites.drawFrame(frame + 2, x + w - 3, y - 2, 0, 0, g);
      cornerSprites.drawFrame(frame + 3, x + w - 3, y + h - 3, 0, 0, g);
      cornerSprites.drawFrame(frame + 0, x - 2, y - 2, 0, 0, g);
      cornerSprites.drawFrame(frame + 1, x - 2, y + h - 3, 0, 0, g);
    }
  }

  /**
   * Fills the rectangle, then adds one-pixel lines just outside each side, shortened by one at
   * each end, which rounds the outline. The right line lands at x + w.
   */
  public static void drawSeparator(GraphicsContext g, int x, int y, int w, int h) {
    g.setColor(frameColors[2][1]);
    g.fillRect(x, y, w, h);
    g.fillRect(x - 1, y + 1, 1, h - 2);
    g.fillRect(x + 1, y - 1, w - 2, 1);
    g.fillRect(x + (w - 1) + 1, y + 1, 1, h - 2);
    g.fillRect(x + 1, y + h, w - 2, 1);
  }

  /**
   * Draws the same rounded outline as drawSeparator in column 4, then two half fills and the edge
   * lines. For h 10, the upper fill covers rows y+1 to y+4 and the lower fill rows y+5 to y+8,
   * leaving rows y and y+9 for the edges.
   */
  public static void drawSlot(GraphicsContext g, int x, int y, int w, int h, int idx) {
    if (idx >= frameColors.length) idx = (byte)(frameColors.length - 1);
    g.setColor(frameColors[idx][4]);
    g.fillRect(x, y, w, h);
    g.fillRect(x - 1, y + 1, 1, h - 2);
    g.fillRect(x + 1, y - 1, w - 2, 1);
    g.fillRect(x + (w - 1) + 1, y + 1, 1, h - 2);
    g.fillRect(x + 1, y + h, w - 2, 1);
    g.setColor(frameColors[idx][2]);
    g.fillRect(x + 1, y + 1, w - 2, h / 2 - 1);
    g.setColor(frameColors[idx][3]);
    g.fillRect(x + 1, y + 1 + h / 2 - 1, w - 2, h - h / 2 - 1);
    g.setColor(frameColors[idx][0]);
    g.fillRect(x, y + 1, 1, h - 2);
    g.fillRect(x + 1, y, w - 2, 1);
    g.setColor(frameColors[idx][1]);
    g.fillRect(x + w - 1, y + 1, 1, h - 2);
    g.fillRect(x + 1, y + h - 1, w - 2, 1);
  }

  /**
   * Without frameSkin, falls back to a plain box inset 16 pixels on each side, with variant as the
   * palette mode.
   */
  public static void drawFrameBorder(GraphicsContext g, int x, int y, int w, int h, int variant) {
    if (frameSkin == null) {
      drawTitledBox(g, x + 16, y + 16, w - 32, h - 32, variant);
    } else {
      // Variant 0 uses top tiles 0 to 2, 36 pixels apart. Variants 1 and 2 use tiles 22 to 24 or
      // 19 to 21, 32 apart. offset is the tile spacing plus 36, so the pinned last tile ends where
      // the right corner starts.
      byte idx = 0;
      byte step = 36;
      byte offset = 72;

      if (variant == 1) {
        idx = 22;
        step = 32;
        offset = 68;
      } else if (variant == 2) {
        idx = 19;
        step = 32;
        offset = 68;
      }

      g.drawImage(frameSkin[idx + 0], x, y, 0);
      g.drawImage(frameSkin[idx + 2], x + w - 36, y, 0);

      // Top tiles step across from x + step, and the extra pass at i == reps places one tile at x
      // + w - offset.
      int reps = (w - 73) / step + 1;
      for (int i = 0; i <= reps; i++) {
        if (i == reps) g.drawImage(frameSkin[idx + 1], x + w - offset, y, 0);
        else g.drawImage(frameSkin[idx + 1], x + step + i * step, y, 0);
      }

      // For example, at w 200 the bottom tiles fall at x+36, x+72, x+108 and, pinned last, at
      // x+128, ending at x+164.
      reps = (w - 73) / 36 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) g.drawImage(frameSkin[7], x + w - 72, y + h - 38, 0);
        else g.drawImage(frameSkin[7], x + 36 + i * 36, y + h - 38, 0);
      }

      // Side tiles are inset 4 pixels and spaced 38 apart, with the last one pinned 76 above the
      // bottom. For example, at h 150 they fall at y+36 and y+74.
      reps = (h - 36 - 39) / 38 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(frameSkin[3], x + 4, y + h - 76, 0);
          g.drawImage(frameSkin[5], x + w - 4 - 36, y + h - 76, 0);
        } else {
          g.drawImage(frameSkin[3], x + 4, y + 36 + i * 38, 0);
          g.drawImage(frameSkin[5], x + w - 4 - 36, y + 36 + i * 38, 0);
        }
      }

      g.drawImage(frameSkin[4], x + 4, y + h - 38, 0);
      g.drawImage(frameSkin[6], x + w - 36 - 4, y + h - 38, 0);

      // The inner panel is inset 12 pixels horizontally and starts 22 pixels down, or 26 for
      // variant 2. It is tiled from frameSkin 8 to 15 in 36-pixel steps.
      int ix = x + 12;
      int iy = y + 22;
      if (variant == 2) iy = y + 26;
      int ih = h - 30;
      int iw = w - 24;

      g.drawImage(frameSkin[8], ix, iy, 0);
      g.drawImage(frameSkin[10], ix + iw - 36, iy, 0);

      reps = (iw - 73) / 36 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(frameSkin[9], ix + iw - 72, iy, 0);
          g.drawImage(frameSkin[15], ix + iw - 72, iy + ih - 36, 0);
        } else {
          g.drawImage(frameSkin[9], ix + 36 + i * 36, iy, 0);
          g.drawImage(frameSkin[15], ix + 36 + i * 36, iy + ih - 36, 0);
        }
      }

      reps = (ih - 36 - 37) / 36 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(frameSkin[11], ix, iy + ih - 72, 0);
          g.drawImage(frameSkin[13], ix + iw - 36, iy + ih - 72, 0);
        } else {
          g.drawImage(frameSkin[11], ix, iy + 36 + i * 36, 0);
          g.drawImage(frameSkin[13], ix + iw - 36, iy + 36 + i * 36, 0);
        }
      }

      g.drawImage(frameSkin[12], ix, iy + ih - 36, 0);
      g.drawImage(frameSkin[14], ix + iw - 36, iy + ih - 36, 0);

      // Solid fill for the inner panel's center, inset 35 so that the border tiles frame it.
      g.setColor(-530490);
      g.fillRect(ix + 35, iy + 35, iw - 70, ih - 70);

      // A title strip of 168 pixels centered above the frame: a cap at the center minus 84, five
      // 24-pixel middle tiles and a cap ending at the center plus 84. This is the same width as
      // the fallback title bar in drawTitledBox.
      if (variant == 0) {
        g.drawImage(frameSkin[16], x + w / 2 - 84, y - 24, 0);
        g.drawImage(frameSkin[18], x + w / 2 + 84 - 24, y - 24, 0);
        for (int i = 0; i < 5; i++) {
          g.drawImage(frameSkin[17], x + w / 2 - 84 + 24 + i * 24, y - 24, 0);
        }
      }
    }
  }

  /**
   * Low detail draws a plain mode-1 box. Otherwise the tile layout is corners 0, 2, 4 and 6, edges
   * 1 (top), 3 (left), 5 (right) and 7 (bottom), and a solid center inset 35.
   */
  public static void drawBox(GraphicsContext g, int x, int y, int w, int h) {
    if (GameState2.lowDetail) {
      drawColorBox(g, x, y, w, h, 1);
    } else {
      if ((boxSkin == null) && (!GameState2.lowDetail)) {
        boxSkin = new ImageLoader2[9];
        for (int i = 0; i < boxSkin.length; i++) {
          boxSkin[i] = ImageLoader2.loadImage(new StringBuffer().append("/interface/bgb").append(i).append(".png").toString());
        }
      }
      g.drawImage(boxSkin[0], x, y, 0);
      g.drawImage(boxSkin[2], x + w - 36, y, 0);
  
      // Java division truncates toward zero, so widths from 38 to 108 get a single edge tile at x
      // + w - 72, and 37 or less gets none. For example, at w 150 the tiles fall at x+36, x+72 and
      // x+78.
      int reps = (w - 73) / 36 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(boxSkin[1], x + w - 72, y, 0);
          g.drawImage(boxSkin[7], x + w - 72, y + h - 36, 0);
        } else {
          g.drawImage(boxSkin[1], x + 36 + i * 36, y, 0);
          g.drawImage(boxSkin[7], x + 36 + i * 36, y + h - 36, 0);
        }
      }
  
      // Vertical edges follow the same count rule, using h.
      reps = (h - 36 - 37) / 36 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(boxSkin[3], x, y + h - 72, 0);
          g.drawImage(boxSkin[5], x + w - 36, y + h - 72, 0);
        } else {
          g.drawImage(boxSkin[3], x, y + 36 + i * 36, 0);
          g.drawImage(boxSkin[5], x + w - 36, y + 36 + i * 36, 0);
        }
      }
  
      g.drawImage(boxSkin[4], x, y + h - 36, 0);
      g.drawImage(boxSkin[6], x + w - 36, y + h - 36, 0);
      g.setColor(-1384243);
      g.fillRect(x + 35, y + 35, w - 70, h - 70);
    }
  }

  /**
   * Same layout as drawBox, but with 46-pixel tiles from scrollBoxSkin and a center inset 45.
   * Widths from 48 to 138 get a single edge tile.
   */
  public static void drawScrollBox(GraphicsContext g, int x, int y, int w, int h) {
    if (GameState2.lowDetail) {
      drawColorBox(g, x, y, w, h, 1);
    } else {
      if ((scrollBoxSkin == null) && (!GameState2.lowDetail)) {
        scrollBoxSkin = new ImageLoader2[9];
        for (int i = 0; i < scrollBoxSkin.length; i++) {
          scrollBoxSkin[i] = ImageLoader2.loadImage(new StringBuffer().append("/interface/bgc").append(i).append(".png").toString());
        }
      }
      g.drawImage(scrollBoxSkin[0], x, y, 0);
      g.drawImage(scrollBoxSkin[2], x + w - 46, y, 0);
  
      int reps = (w - 93) / 46 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(scrollBoxSkin[1], x + w - 92, y, 0);
          g.drawImage(scrollBoxSkin[7], x + w - 92, y + h - 46, 0);
        } else {
          g.drawImage(scrollBoxSkin[1], x + 46 + i * 46, y, 0);
          g.drawImage(scrollBoxSkin[7], x + 46 + i * 46, y + h - 46, 0);
        }
      }
  
      reps = (h - 46 - 47) / 46 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(scrollBoxSkin[3], x, y + h - 92, 0);
          g.drawImage(scrollBoxSkin[5], x + w - 46, y + h - 92, 0);
        } else {
          g.drawImage(scrollBoxSkin[3], x, y + 46 + i * 46, 0);
          g.drawImage(scrollBoxSkin[5], x + w - 46, y + 46 + i * 46, 0);
        }
      }
  
      g.drawImage(scrollBoxSkin[4], x, y + h - 46, 0);
      g.drawImage(scrollBoxSkin[6], x + w - 46, y + h - 46, 0);
      g.setColor(-67617);
      g.fillRect(x + 45, y + 45, w - 90, h - 90);
    }
  }

  /**
   * Fills the center first so the tiles draw over it. The top row uses the 32-pixel tiles 19 to
   * 21, and the bottom and sides match drawFrameBorder.
   */
  public static void drawInfoPanel(GraphicsContext g, int x, int y, int w, int h) {
    if (frameSkin == null) {
      drawTitledBox(g, x + 16, y + 16, w - 32, h - 32, 2);
    } else {
      g.setColor(-1926578);
      g.fillRect(x + 36, y + 36, w - 72, h - 72);
      g.drawImage(frameSkin[19], x, y, 0);
      g.drawImage(frameSkin[21], x + w - 36, y, 0);
  
      int reps = (w - 73) / 32 + 1;
      for (int i = 0; i <= reps; i++) {
        if (i == reps) g.drawImage(frameSkin[20], x + w - 68, y, 0);
        else g.drawImage(frameSkin[20], x + 32 + (i << 5), y, 0);
      }
  
      reps = (w - 73) / 36 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) g.drawImage(frameSkin[7], x + w - 72, y + h - 38, 0);
        else g.drawImage(frameSkin[7], x + 36 + i * 36, y + h - 38, 0);
      }
  
      reps = (h - 36 - 39) / 38 + 1;
      for (int i = 0; i < reps; i++) {
        if (i == reps - 1) {
          g.drawImage(frameSkin[3], x + 4, y + h - 76, 0);
          g.drawImage(frameSkin[5], x + w - 4 - 36, y + h - 76, 0);
          // Each side step also draws frameSkin[25] twice, at x+w-112 and x+w-76, forming a strip
          // just inside the right border.
          g.drawImage(frameSkin[25], x + w - 72 - 4 - 36, y + h - 76, 0);
          g.drawImage(frameSkin[25], x + w - 36 - 4 - 36, y + h - 76, 0);
        } else {
          g.drawImage(frameSkin[3], x + 4, y + 36 + i * 38, 0);
          g.drawImage(frameSkin[5], x + w - 4 - 36, y + 36 + i * 38, 0);
          g.drawImage(frameSkin[25], x + w - 72 - 4 - 36, y + 36 + i * 38, 0);
          g.drawImage(frameSkin[25], x + w - 36 - 4 - 36, y + 36 + i * 38, 0);
        }
      }
  
      g.drawImage(frameSkin[4], x + 4, y + h - 38, 0);
      g.drawImage(frameSkin[6], x + w - 36 - 4, y + h - 38, 0);
    }
  }

  /**
   * Mode 0 adds a 168x22 bar centered above the box, then shrinks the body (10 pixels each side,
   * 14 down, 18 shorter). The mode also selects the colorPalette entry, so it must be between 0
   * and 5.
   */
  private static void drawTitledBox(GraphicsContext g, int x, int y, int w, int h, int mode) {
    if (mode == 0) {
      drawColorBox(g, x + w / 2 - 84, y - 5 - 16, 168, 22, 1);
      x += 10;
      w -= 20;
      y += 14;
      h -= 18;
    }
    drawColorBox(g, x, y, w, h, mode);
  }

  /**
   * The back pages are drawn before the main card so it covers them. Side 0 puts two pages
   * up-left, side 1 two pages down-right and side 2 one of each. Any other side draws none.
   */
  public static void drawDialog(GraphicsContext g, int x, int y, int w, int h, int side) {
    int val = w;
    if (cardSkin == null) {
      // Skinned right-side pages are drawn leftward from their x, so x + w + 8 is their right
      // edge. The fallback box grows rightward from its x, so val is 0 and the pages start at x+8
      // and x+14.
      val = 0;
    }
    if (side == 0) {
      drawDialogSide(g, x - 14, y - 6, w, 0);
      drawDialogSide(g, x - 8, y - 3, w, 0);
    } else if (side == 1) {
      drawDialogSide(g, x + val + 14, y + 6, w, 1);
      drawDialogSide(g, x + val + 8, y + 3, w, 1);
    } else if (side == 2) {
      drawDialogSide(g, x - 8, y - 3, w, 0);
      drawDialogSide(g, x + val + 8, y + 3, w, 1);
    }

    if (cardSkin == null) {
      drawTitledBox(g, x, y, w, h, 5);
      // The title is centered horizontally, a quarter of the button height below the top, with a
      // glow in color font 7 around color font 0.
      drawGlowText(g, Strings.sectionTitle, x + w / 2, y + GameState2.buttonHeight / 4, 2, 0, 7);

      // Fixed offsets from y, independent of h.
      g.setColor(-7246254);
      g.fillRect(x + 16, y + 24, w - 32, 62);
      g.fillRect(x + 16, y + 98, w - 32, 20);
      g.drawImage(mascotImage, x + 20, y + 130, 3);
    } else {
      g.setColor(-2374497);
      g.fillRect(x + 10, y + 10, w - 20, h - 20);
      g.drawImage(cardSkin[0], x + 0, y + 0, 0);
      g.drawImage(cardSkin[2], x + w - 15, y + 0, 0);

      // For example, at width 130 the top tiles sit at x+15 and x+53, and the last at x+77, which
      // ends at x+115, where the right corner starts.
      int reps = (w - 30) / 38;
      for (int i = 0; i <= reps; i++) {
        if (i == reps) {
          g.drawImage(cardSkin[1], x + w - 53, y, 0);
          g.drawImage(cardSkin[7], x + w - 53, y + h - 15, 0);
        } else {
          g.drawImage(cardSkin[1], x + 15 + i * 38, y, 0);
          g.drawImage(cardSkin[7], x + 15 + i * 38, y + h - 15, 0);
        }
      }

      // For example, at height 154 the side tiles sit at y+15, y+55 and y+95, and the last at
      // y+99, ending at y+139, the top of the bottom corners.
      reps = (h - 30) / 40;
      for (int i = 0; i <= reps; i++) {
        if (i == reps) {
          g.drawImage(cardSkin[3], x, y + h - 55, 0);
          g.drawImage(cardSkin[5], x + w - 15, y + h - 55, 0);
        } else {
          g.drawImage(cardSkin[3], x, y + 15 + i * 40, 0);
          g.drawImage(cardSkin[5], x + w - 15, y + 15 + i * 40, 0);
        }
      }

      g.drawImage(cardSkin[4], x, y + h - 15, 0);
      g.drawImage(cardSkin[6], x + w - 15, y + h - 15, 0);
      g.drawImage(cardSkin[12], x + w / 2, y + 12, 3);

      g.setColor(-3757444);
      g.fillRect(x + 15, y + 22, w - 30, 66);
      g.fillRect(x + 15, y + 100, w - 32, 16);
      g.setColor(-5995930);
      g.fillRect(x + 16, y + 23, w - 30, 64);
      g.fillRect(x + 16, y + 101, w - 32, 14);

      g.drawImage(cardSkin[13], x + w / 2, y + 94, 3);
      g.drawImage(cardSkin[14], x + 23, y + 130, 3);
      g.drawImage(cardSkin[16], x + 7, y + 93, 0);
      // A mirrored copy of the 6x46 left decoration, placed on the right at x + w - 13.
      g.drawRegion(cardSkin[16], 0, 0, 6, 46, 2, x + w - 13, y + 93, 0);
      g.drawImage(cardSkin[15], x + 102, y + 145, 3);
      g.drawImage(cardSkin[17], x + 48, y + 144, 3);
    }
  }

  /**
   * Each back page is always 154 pixels tall and only the border not hidden by the front card is
   * drawn. Variant 0 is anchored at its left edge and draws the top and left. Variant 1 treats x
   * as its right edge and draws the bottom and right. Without low detail or cardSkin, it draws
   * nothing.
   */
  private static void drawDialogSide(GraphicsContext g, int x, int y, int w, int variant) {
    if (GameState2.lowDetail)
      drawTitledBox(g, x, y, w, 154, 5);
    else if (cardSkin != null) {
      int ox = x;
      if (variant == 0) {
        g.drawImage(cardSkin[0], 0 + x, y, 0);
        g.drawImage(cardSkin[4], 0 + x, y + 154 - 15, 0);
        g.drawImage(cardSkin[2], x + w - 15, y, 0);
      } else {
        ox -= 15;
        g.drawImage(cardSkin[2], ox, y, 0);
        g.drawImage(cardSkin[6], ox, y + 154 - 15, 0);
        g.drawImage(cardSkin[4], ox - w + 15, y + 154 - 15, 0);
      }

      int reps = (w - 30) / 38;
      for (int i = 0; i <= reps; i++) {
        if (variant == 0) {
          if (i == reps) g.drawImage(cardSkin[1], ox + w - 53, y, 0);
          else g.drawImage(cardSkin[1], ox + 15 + i * 38, y, 0);
        }
        else if (i == reps) g.drawImage(cardSkin[7], ox - w + 30, y + 154 - 15, 0); 
        else g.drawImage(cardSkin[7], ox - 38 - i * 38, y + 154 - 15, 0);
      }

      // Four fixed steps for the 154-pixel height: y+15, y+55, y+95 and the pinned y+99.
      for (int i = 0; i <= 3; i++) {
        if (i == 3) {
          if (variant == 0) g.drawImage(cardSkin[3], ox, y + 154 - 55, 0); 
          else g.drawImage(cardSkin[5], ox, y + 154 - 55, 0);
        }
        else if (variant == 0) g.drawImage(cardSkin[3], ox, y + 15 + i * 40, 0); 
        else g.drawImage(cardSkin[5], ox, y + 15 + i * 40, 0);
      }
    }
  }

  /**
   * Fills the whole box in a fixed outline color, then the inside inset by one pixel in
   * colorPalette[mode].
   */
  private static void drawColorBox(GraphicsContext g, int x, int y, int w, int h, int mode)
  {
    g.setColor(-330796);
    g.fillRect(x, y, w, h);
    g.setColor(colorPalette[mode]);
    g.fillRect(x + 1, y + 1, w - 2, h - 2);
  }

  /**
   * The shadow is drawn one pixel down-right in color font 7 before the face in color font 0.
   */
  public static void drawText(GraphicsContext g, String str, int x, int y, int anchor) {
    Fonts.colorFont7.drawString(g, str, x + 1, y + 1, anchor);
    Fonts.colorFont0.drawString(g, str, x, y, anchor);
  }

  /**
   * Same shadow as drawText, with the face font chosen by getColorFont(style).
   */
  public static void drawTextStyled(GraphicsContext g, String str, int x, int y, int anchor, byte style) {
    Fonts.colorFont7.drawString(g, str, x + 1, y + 1, anchor);
    getColorFont(style).drawString(g, str, x, y, anchor);
  }

  /**
   * Uses the style fonts and always passes anchor 2.
   */
  public static void drawTextAligned(GraphicsContext g, String str, int x, int y, byte style) {
    Fonts.styleFont7.drawString(g, str, x + 1, y + 1, 2);
    getStyleFont(style).drawString(g, str, x, y, 2);
  }

  /**
   * Inverts drawText's colors: font 0 as the shadow and font 7 as the face, at anchor 0.
   */
  public static void drawTextShadowed(GraphicsContext g, String str, int x, int y) {
    getColorFont(0).drawString(g, str, x + 1, y + 1, 0);
    getColorFont(7).drawString(g, str, x, y, 0);
  }

  public void fillRect(GraphicsContext g, int x, int y, int w, int h) {
    g.setColor(-2458);
    g.fillRect(x, y, w, h);
  }

  /**
   * Any style outside 0 to 7, negative ones included, returns styleFont0.
   */
  public static Fonts getStyleFont(int style) {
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
   * Any index outside 0 to 8 returns colorFont0.
   */
  public static Fonts getColorFont(int idx) {
    switch (idx) {
    case 0:
      return Fonts.colorFont0;
    case 1:
      return Fonts.colorFont1;
    case 2:
      return Fonts.colorFont2;
    case 3:
      return Fonts.colorFont3;
    case 4:
      return Fonts.colorFont4;
    case 5:
      return Fonts.colorFont5;
    case 6:
      return Fonts.colorFont6;
    case 7:
      return Fonts.colorFont7;
    case 8:
      return Fonts.colorFont8;
    }
    return Fonts.colorFont0;
  }

  /**
   * Low detail draws a type-1 card with row 3 colors, inset 4 pixels.
   */
  public static void drawScrollbar(GraphicsContext g, int x, int y, int w, int h, int style) {
    if (GameState2.lowDetail) {
      drawCard(g, x + 4, y + 4, w - 8, h - 8, (byte)1, 3);
    } else {
      ImageLoader2[] imgs = paperSkin;
      int color = -464704;
      if (style == activeSkin) {
        // The first call with the active style only loads papernSkin and lawSkin and returns
        // without drawing. Drawing starts from the next call.
        if (papernSkin == null) {
          loadPanelImages();
          return;
        }
        imgs = papernSkin;
        color = -6767646;
      }
      // Forcing an odd height gives the tiling a center row.
      if (h % 2 == 0) h++;
      g.setColor(color);
      g.fillRect(x, y + 5, w, h - 10);

      int off = 15;
      int val;
      // Top and bottom edge tiles, 30 pixels wide, are placed outward from the horizontal center
      // in both directions. For example, at w 100: val is 35, so tiles land at center-15,
      // center+15 and center-45, off becomes 45, and the remainder of 5 is drawn as partial tiles
      // at center+45 and center-50, covering x to x+100.
      if ((val = w / 2 - 15) < 0) val = 0;
      for (int i = 0; i <= val; i += 30) {
        g.drawImage(imgs[5], x + w / 2 + i - 15, y + 3, 0);
        g.drawImage(imgs[6], x + w / 2 + i - 15, y + h - 1 - 8, 0);
        if (i != 0) {
          g.drawImage(imgs[5], x + w / 2 - i - 15, y + 3, 0);
          g.drawImage(imgs[6], x + w / 2 - i - 15, y + h - 1 - 8, 0);
        }
        off = i + 15;
      }

      if (((val = (w / 2 - 15) % 30) != 0) && (val > 0)) {
        g.drawRegion(imgs[5], 0, 0, val, 8, 0, x + w / 2 + off, y + 3, 0);
        g.drawRegion(imgs[6], 0, 0, val, 8, 0, x + w / 2 + off, y + h - 1 - 8, 0);
        g.drawRegion(imgs[5], 0, 0, val, 8, 0, x + w / 2 - off - val, y + 3, 0);
        g.drawRegion(imgs[6], 0, 0, val, 8, 0, x + w / 2 - off - val, y + h - 1 - 8, 0);
      }
      // The 8-pixel inner rails (images 3, 4 and 7) appear only on panels at least 20 wide. The
      // right-hand copies are mirrored with transform 2.
      if (w >= 20) {
        for (int i = 0; i < h - 38; i += 10) {
          g.drawRegion(imgs[7], 0, 0, 8, 10, 2, x + w, y + 19 + i, 24);
        }
        g.drawRegion(imgs[3], 0, 0, 8, 16, 2, x + w, y + 3, 24);
        g.drawRegion(imgs[4], 0, 0, 8, 17, 2, x + w, y + h - 2 - 16, 24);
      }
      if (w >= 20) {
        for (int i = 0; i < h - 37; i += 10) {
          g.drawImage(imgs[7], x + 0, y + 19 + i, 0);
        }
        g.drawImage(imgs[3], x + 0, y + 3, 0);
        g.drawImage(imgs[4], x + 0, y + h - 2 - 16, 0);
      }
      // The 14-pixel outer rails (images 0, 1 and 2) are always drawn, just outside the panel on
      // both sides.
      for (int i = 0; i < h - 37; i += 10) {
        g.drawRegion(imgs[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + i, 24);
      }
      g.drawRegion(imgs[0], 0, 0, 14, 19, 2, x + w + 14, y + 0, 24);
      g.drawRegion(imgs[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);
      for (int i = 0; i < h - 38; i += 10) {
        g.drawImage(imgs[1], x - 14, y + 19 + i, 0);
      }
      g.drawImage(imgs[0], x - 14, y + 0, 0);
      g.drawImage(imgs[2], x - 14, y + h - 19, 0);
    }
  }

  /**
   * Each call loads fresh arrays of eight images each, from /interface/papern0.png to papern7.png
   * and law0.png to law7.png.
   */
  public static void loadPanelImages() {
    papernSkin = new ImageLoader2[8];
    int i = 0;
    for (i = 0; i < papernSkin.length; i++) {
      papernSkin[i] = ImageLoader2.loadImage(new StringBuffer().append("/interface/papern").append(i).append(".png").toString());
    }
    lawSkin = new ImageLoader2[8];
    for (i = 0; i < lawSkin.length; i++)
      lawSkin[i] = ImageLoader2.loadImage(new StringBuffer().append("/interface/law").append(i).append(".png").toString());
  }

  /**
   * Without scrollSkin, draws the drawScrollbar panel with style 0, 4 pixels higher and 4 taller.
   * Otherwise the width is forced odd, and side pieces are tiled outward from the vertical center
   * the same way drawScrollbar tiles horizontally.
   */
  public final void drawVerticalScroll(GraphicsContext g, int x, int y, int w, int h)
  {
    if (scrollSkin == null) { drawScrollbar(g, x, y - 4, w, h + 4, 0);
    } else {
      if (w % 2 == 0) w++;
      for (int i = 0; i < w - 38; i += 10) {
        g.drawRegion(scrollSkin[1], 0, 0, 10, 14, 0, x - 2 + 19 + i, y + 9, 36);
      }
      g.drawRegion(scrollSkin[2], 0, 0, 19, 14, 0, x - 1, y + 9, 36);
      g.drawRegion(scrollSkin[2], 0, 0, 19, 14, 2, x - 2 + w - 19, y + 9, 36);

      g.setColor(-464704);
      g.fillRect(x + 5, y + 0, w - 10, h);

      int off = 15;
      int val;
      // For example, at h 100: val is 35, so 30-pixel pieces sit at center-15, center+15 and
      // center-45, and 5-row partial pieces sit at center+45 and center-50.
      if ((val = h / 2 - 15) < 0) val = 0;
      for (int i = 0; i <= val; i += 30) {
        g.drawRegion(scrollSkin[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 + i - 15, 0);
        g.drawRegion(scrollSkin[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 + i - 15, 0);
        if (i != 0) {
          g.drawRegion(scrollSkin[6], 0, 0, 8, 30, 0, x + 3, y + h / 2 - i - 15, 0);
          g.drawRegion(scrollSkin[6], 0, 0, 8, 30, 2, x + w - 1 - 8, y + h / 2 - i - 15, 0);
        }
        off = i + 15;
      }

      if (((val = (h / 2 - 15) % 30) != 0) && (val > 0)) {
        g.drawRegion(scrollSkin[6], 0, 0, 8, val, 0, x + 3, y + h / 2 + off, 0);
        g.drawRegion(scrollSkin[6], 0, 0, 8, val, 2, x + w - 1 - 8, y + h / 2 + off, 0);
        g.drawRegion(scrollSkin[6], 0, 0, 8, val, 0, x + 3, y + h / 2 - off - val, 0);
        g.drawRegion(scrollSkin[6], 0, 0, 8, val, 2, x + w - 1 - 8, y + h / 2 - off - val, 0);
      }
      // The top and bottom rods (images 4 and 7) are drawn only when h is at least 20. The bottom
      // copies are flipped with transforms 1 and 3.
      if (h >= 20) {
        for (int i = 0; i < w - 38; i += 10) {
          g.drawRegion(scrollSkin[7], 0, 0, 10, 8, 0, x + 0 + 19 + i, y + 0, 0);
        }
        g.drawRegion(scrollSkin[4], 0, 0, 17, 8, 0, x + 3, y + 0, 0);
        g.drawRegion(scrollSkin[4], 0, 0, 17, 8, 2, x + w - 2 - 16, y + 0, 0);
      }
      if (h >= 20) {
        for (int i = 0; i < w - 38; i += 10) {
          g.drawRegion(scrollSkin[7], 0, 0, 10, 8, 1, x + 0 + 19 + i, y + h, 36);
        }
        g.drawRegion(scrollSkin[4], 0, 0, 17, 8, 1, x + 3, y + h, 36);
        g.drawRegion(scrollSkin[4], 0, 0, 17, 8, 3, x + w - 2 - 16, y + h, 36);
      }

      for (int i = 0; i < w - 38; i += 10) {
        g.drawRegion(scrollSkin[1], 0, 0, 10, 14, 1, x + 2 + 19 + i, y + h, 0);
      }
      g.drawRegion(scrollSkin[2], 0, 0, 19, 14, 1, x + 2, y + h, 0);
      g.drawRegion(scrollSkin[2], 0, 0, 19, 14, 3, x + 2 + w - 19, y + h, 0);
    }
  }

  /**
   * Splits off three digits at a time from the right, padding each group to three digits behind a
   * dot. For example, 1234567 gives ".567", then ".234.567", and the remaining 1 is prepended to
   * give "1.234.567". 1000 gives "1.000", 0 gives "0", and the minus sign is added after grouping.
   */
  public static String formatNumber(long value) {
    String result = "";
    boolean neg = false;
    if (value < 0L) {
      value = -value;
      neg = true;
    }

    // parts is always at least the number of groups, so the loop exits through the break.
    long parts = value / 1000L + 1L;
    for (int i = 0; i < parts; i++) {
      if (value < 1000L) {
        result = new StringBuffer().append(value).append(result).toString();
        break;
      }
      long rem = value % 1000L;
      if (rem == 0L) result = new StringBuffer().append(".000").append(result).toString();
      else if (rem < 10L) result = new StringBuffer().append(".00").append(rem).append(result).toString();
      else if (rem < 100L) result = new StringBuffer().append(".0").append(rem).append(result).toString();
      else result = new StringBuffer().append(".").append(rem).append(result).toString();
      value /= 1000L;
    }
    if (neg) result = new StringBuffer().append("-").append(result).toString();
    return result;
  }

  /**
   * Shortens large counts to one truncated decimal after a comma. For example, 2345678901 gives
   * "2,3B" and 1560000 gives "1,5M". Exactly 1000000 is not above the million test, so it goes to
   * formatNumber as "1.000.000", as do negative values.
   */
  public static String formatCount(long value) {
    if (value >= 1000000000L) {
      return new StringBuffer().append(value / 1000000000L).append(",").append(value % 1000000000L / 100000000L).append("B").toString();
    }
    if (value > 1000000L) {
      return new StringBuffer().append(value / 1000000L).append(",").append(value % 1000000L / 100000L).append("M").toString();
    }
    return formatNumber(value);
  }

  /**
   * Draws the text eight times, one pixel off in every direction, in the glow font, then the face
   * on top in the ctx font. style is passed through as the anchor.
   */
  public static void drawGlowText(GraphicsContext g, String str, int x, int y, int style, int ctx, int glow)
  {
    getColorFont(glow).drawString(g, str, x - 1, y - 1, style);
    getColorFont(glow).drawString(g, str, x - 1, y + 1, style);
    getColorFont(glow).drawString(g, str, x + 1, y - 1, style);
    getColorFont(glow).drawString(g, str, x + 1, y + 1, style);
    getColorFont(glow).drawString(g, str, x - 1, y, style);
    getColorFont(glow).drawString(g, str, x + 1, y, style);
    getColorFont(glow).drawString(g, str, x, y - 1, style);
    getColorFont(glow).drawString(g, str, x, y + 1, style);
    getColorFont(ctx).drawString(g, str, x, y, style);
  }

  /**
   * A color of -1 draws only a down-right shadow, 0 or more draws an eight-way outline, and any
   * other negative value draws no outline.
   */
  public static void drawOutlinedText(GraphicsContext g, String str, int x, int y, int color)
  {
    if (color == -1) {
      Fonts.colorFont7.drawString(g, str, x + 1, y + 1, 2);
    } else if (color >= 0) {
      getColorFont(color).drawString(g, str, x - 1, y - 1, 2);
      getColorFont(color).drawString(g, str, x - 1, y + 1, 2);
      getColorFont(color).drawString(g, str, x + 1, y - 1, 2);
      getColorFont(color).drawString(g, str, x + 1, y + 1, 2);
      getColorFont(color).drawString(g, str, x - 1, y, 2);
      getColorFont(color).drawString(g, str, x + 1, y, 2);
      getColorFont(color).drawString(g, str, x, y - 1, 2);
      getColorFont(color).drawString(g, str, x, y + 1, 2);
    }
    // The face color steps through fontOrder every seven blink ticks. For example, blinkTick 15
    // gives index 2, which is color font 5.
    getColorFont(fontOrder[(GameState2.blinkTick / 7 % fontOrder.length)]).drawString(g, str, x, y, 2);
  }

  /**
   * Outlines in four directions only, always in styleFont7, before the face in getStyleFont(ctx).
   */
  public static void drawFontShadowed(GraphicsContext g, String str, int x, int y, int anchor, int ctx)
  {
    Fonts.styleFont7.drawString(g, str, x - 1, y, anchor);
    Fonts.styleFont7.drawString(g, str, x + 1, y, anchor);
    Fonts.styleFont7.drawString(g, str, x, y - 1, anchor);
    Fonts.styleFont7.drawString(g, str, x, y + 1, anchor);
    getStyleFont(ctx).drawString(g, str, x, y, anchor);
  }

  /**
   * Moves the button to the same default spots that drawButtons uses: side 1 left, 2 right, 0
   * center. A wide layout moves the left and right buttons 5 pixels inward. Other side values
   * leave the button as it is, and the same button is returned in every case.
   */
  public static Button positionButton(Button btn, int side) {
    if (side == 1) {
      if (GameState2.wideLayout)
        btn.reposition(GameState2.buttonWidth - 3 + 5, GameCanvas.screenHeight - Button.screenHeight / 2 + 2, null, btn.text);
      else
        btn.reposition(GameState2.buttonWidth - 3, GameCanvas.screenHeight - Button.screenHeight / 2 + 2, null, btn.text);
    }
    else if (side == 2) {
      if (GameState2.wideLayout)
        btn.reposition(GameCanvas.screenWidth - GameState2.buttonWidth + 3 - 5, GameCanvas.screenHeight - Button.screenHeight / 2 + 2, null, btn.text);
      else {
        btn.reposition(GameCanvas.screenWidth - GameState2.buttonWidth + 3, GameCanvas.screenHeight - Button.screenHeight / 2 + 2, null, btn.text);
      }
    } else if (side == 0) {
      btn.reposition(GameCanvas.centerX, GameCanvas.screenHeight - Button.screenHeight / 2 + 2, null, btn.text);
    }
    return btn;
  }

  /**
   * The corner image is drawn with four transforms (0, 2, 1, 7) to make all four corners. Two
   * overlapping fills form a cross that fills the rest, which needs w and h of at least 20.
   */
  public static void drawBevelBox(GraphicsContext g, int x, int y, int w, int h)
  {
    g.drawRegion(cornerImage, 0, 0, 10, 10, 0, x, y, 0);
    g.drawRegion(cornerImage, 0, 0, 10, 10, 2, x + w - 10, y, 0);
    g.drawRegion(cornerImage, 0, 0, 10, 10, 1, x, y + h - 10, 0);
    g.drawRegion(cornerImage, 0, 0, 10, 10, 7, x + w - 10, y + h - 10, 0);
    g.setColor(-2573687);
    g.fillRect(x + 10, y, w - 20, h);
    g.fillRect(x, y + 10, w, h - 20);
  }

  /**
   * Builds new color tables and sets the sizes and activeSkin. The static initializer calls it,
   * and it has to be called again after clearStatics.
   */
  public static void initConstants()
  {
    panelWidth = 130;
    panelHeight = 154;

    // Seven rows, so drawCard clamps idx to 6.
    pageColors = new int[7][2];

    pageColors[0][0] = -479136;
    pageColors[0][1] = -2586584;

    pageColors[1][0] = -2582464;
    pageColors[1][1] = -4167672;

    pageColors[2][0] = -6058120;
    pageColors[2][1] = -8690870;

    pageColors[3][0] = -5271191;
    pageColors[3][1] = -9811158;

    pageColors[4][0] = -7967666;
    pageColors[4][1] = -9811158;

    pageColors[5][0] = -805042;
    pageColors[5][1] = -1933560;

    pageColors[6][0] = -10794443;
    pageColors[6][1] = -12045539;

    // All three rows share the same outer outline color in column 4.
    frameColors = new int[3][5];
    frameColors[0][0] = -10598349;
    frameColors[0][1] = -12306904;
    frameColors[0][2] = -7900837;
    frameColors[0][3] = -9346480;
    frameColors[0][4] = -330796;

    frameColors[1][0] = -7312567;
    frameColors[1][1] = -10203849;
    frameColors[1][2] = -3887989;
    frameColors[1][3] = -5466503;
    frameColors[1][4] = -330796;

    frameColors[2][0] = -6458293;
    frameColors[2][1] = -9744329;
    frameColors[2][2] = -3032423;
    frameColors[2][3] = -4545404;
    frameColors[2][4] = -330796;

    colorPalette = new int[6];
    colorPalette[0] = -2701394;
    colorPalette[1] = -6517641;
    colorPalette[2] = -9411756;
    colorPalette[3] = -7832985;
    colorPalette[4] = -11844807;
    colorPalette[5] = -3625596;

    accentColors = new int[5];
    accentColors[0] = -12052464;
    accentColors[1] = -477112;
    accentColors[2] = -6778760;
    accentColors[3] = -2043720;
    accentColors[4] = -2573687;

    activeSkin = 1;

    // Seven entries give a cycle of 49 blink ticks in drawOutlinedText.
    fontOrder = new int[7];
    fontOrder[0] = 6;
    fontOrder[1] = 3;
    fontOrder[2] = 5;
    fontOrder[3] = 1;
    fontOrder[4] = 4;
    fontOrder[5] = 0;
    fontOrder[6] = 2;
  }
}
