/*
 * Models one tappable menu or HUD button: a label, an optional icon (animation, sprite or numbered
 * image), a box, and an action code and parameter that it passes on when tapped. Setters fix the
 * style, icon and placement; each frame the render methods count down the flash, draw the box and
 * then draw the label, while the checkClick methods read the shared pointer state in GameState2 to
 * set hover and call activate. In normal style drawLabel reads lines, so wrapText must run before
 * the first draw. The style bytes and default sizes are static, set by cinitclone and zeroed by
 * clears.
 */
package game10;

public final class ActionButton {

  public AnimatedSprite animation;
  private int frameCount;
  private int frameOffset;
  public int width;
  private int height;
  private int textWidth;
  public Item2 sprite;
  private short iconId;

  private AnimatedSprite boxAnimation;
  public int state;
  public String label;
  public HudPanel clickHandler;
  public int actionCode;
  public int actionParam = -1;
  public boolean hovered;
  public int posX = -1;
  public int posY = -1;
  private Fonts renderer;
  public int flashTimer;
  public int boxWidth;
  private int boxHeight;
  public static int defaultBoxWidth;
  public static int defaultBoxHeight;
  public static int selectedBoxHeight;
  private int areaX;
  private int areaY;
  private int areaWidth;
  private int areaHeight;
  public String lines[];
  public GameSession icon;
  private byte style = 0;
  private static byte styleNormal;
  private static byte styleArea;
  private static byte styleDisabled;
  private static byte styleHighlight;
  private boolean blinking;
  public int stackCount;
  private CountdownTimer textCycler;
  public boolean hasBadge;
  public boolean checked;
  public boolean animated;
  public boolean highlighted;
  public boolean dimmed;
  private int iconYOffset;

  /**
   * Leaves actionCode at 0, actionParam at -1 and clickHandler null, so activate sends code 0 to
   * whichever screen handler comes first.
   */
  public ActionButton(String s) {
    blinking = false;
    hovered = false;
    stackCount = 0;
    textCycler = new CountdownTimer();
    hasBadge = false;
    checked = false;
    animated = false;
    iconId = -1;
    highlighted = false;
    dimmed = false;
    iconYOffset = 0;
    label = s;
    icon = null;
  }

  /**
   * The byte cast keeps only the low 8 bits of the code, so 200 is stored as -56; the
   * four-argument constructor stores the code uncast.
   */
  public ActionButton(String s, int i) {
    blinking = false;
    hovered = false;
    stackCount = 0;
    textCycler = new CountdownTimer();
    hasBadge = false;
    checked = false;
    animated = false;
    iconId = -1;
    highlighted = false;
    dimmed = false;
    iconYOffset = 0;
    label = s;
    actionCode = (byte) i;
  }

  public ActionButton(String s, int i, HudPanel panel) {
    blinking = false;
    hovered = false;
    stackCount = 0;
    textCycler = new CountdownTimer();
    hasBadge = false;
    checked = false;
    animated = false;
    iconId = -1;
    highlighted = false;
    dimmed = false;
    iconYOffset = 0;
    label = s;
    actionCode = (byte) i;
    clickHandler = panel;
  }

  public ActionButton(String s, int i, int j, HudPanel panel) {
    blinking = false;
    hovered = false;
    stackCount = 0;
    textCycler = new CountdownTimer();
    hasBadge = false;
    checked = false;
    animated = false;
    iconId = -1;
    highlighted = false;
    dimmed = false;
    iconYOffset = 0;
    actionParam = -1;
    label = s;
    actionCode = i;
    actionParam = j;
    clickHandler = panel;
  }

  /**
   * Splits the label to fit defaultBoxWidth - 4 (66 px with the default 70) and switches to normal
   * style, whose drawLabel branch stacks the lines.
   */
  public final void wrapText() {
    lines = Fonts.menuFont.splitLines(label, defaultBoxWidth - 4);
    style = styleNormal;
  }

  public final void highlight() {
    style = styleHighlight;
  }

  public final void disable() {
    style = styleDisabled;
  }

  /**
   * Sets style to 0, which none of the style constants (1 to 4) equals, so drawLabel uses its
   * icon-and-label branch with the default colour.
   */
  public final void resetStyle(byte byte0) {
    style = 0;
  }

  public final void startBlink() {
    blinking = true;
  }

  public final void setRenderer(Fonts font) {
    renderer = font;
  }

  /**
   * While the countdown is above zero, drawLabel shows the formatted remaining time in place of
   * the label.
   */
  public final void queueText(int i) {
    textCycler.setSeconds(i);
  }

  /**
   * Uses a fixed 20x20 icon raised by 4 px; textWidth is measured with the same font drawLabel
   * will use, so the icon can sit left of the centred text.
   */
  public final void setIcon(short i) {
    iconId = i;
    width = 20;
    height = 20;
    iconYOffset = 4;
    if (GameState2.altFontMode) {
      textWidth = Fonts.altMenuFont.stringWidth(label);
    } else {
      textWidth = Fonts.menuFont.stringWidth(label);
    }
  }

  /**
   * Width 20 here is replaced in drawLabel by the real image width once the sprite's frame has
   * loaded.
   */
  public final void setSprite(Item2 item2) {
    sprite = item2;
    width = 20;
    height = 20;
    iconYOffset = 4;
    if (GameState2.altFontMode) {
      textWidth = Fonts.altMenuFont.stringWidth(label);
    } else {
      textWidth = Fonts.menuFont.stringWidth(label);
    }
  }

  /**
   * In area style checkClick tests taps in this rectangle rather than around posX/posY, and
   * drawBox draws nothing.
   */
  public final void setArea(int i, int j, int k, int l) {
    areaX = i;
    areaY = j;
    areaWidth = k;
    areaHeight = l;
    style = styleArea;
  }

  public final void setAnimation(AnimatedSprite baseimage) {
    animation = baseimage;
    width = animation.frameWidth;
    height = animation.frameHeight;
    frameCount = animation.frameCount;
    frameOffset = 0;
    if (GameState2.altFontMode) {
      textWidth = Fonts.altMenuFont.stringWidth(label);
    } else {
      textWidth = Fonts.menuFont.stringWidth(label);
    }
  }

  /**
   * Plays i frames starting at frame j, raising the icon by k px.
   */
  public final void setAnimationWithOffset(AnimatedSprite baseimage, int i, int j, int k) {
    animation = baseimage;
    width = animation.frameWidth;
    height = animation.frameHeight;
    iconYOffset = k;
    frameCount = i;
    frameOffset = j;
    if (GameState2.altFontMode) {
      textWidth = Fonts.altMenuFont.stringWidth(label);
    } else {
      textWidth = Fonts.menuFont.stringWidth(label);
    }
  }

  /**
   * A box animation sets the box size, clamped to at least 28x28 (a 20x40 frame gives 28x40); with
   * none, the box is 70x30, or 46 tall when wrapText has already set normal style so the wrapped
   * lines fit.
   */
  public final void setPlacement(int i, int j, AnimatedSprite baseimage, String s) {
    label = s;
    posX = i;
    posY = j;
    boxAnimation = baseimage;
    if (boxAnimation != null) {
      boxWidth = boxAnimation.frameWidth;
      boxHeight = boxAnimation.frameHeight;
      if (boxWidth < 28) {
        boxWidth = 28;
      }
      if (boxHeight < 28) {
        boxHeight = 28;
      }
    } else {
      boxWidth = defaultBoxWidth;
      boxHeight = defaultBoxHeight;
      if (style == styleNormal) {
        boxHeight = selectedBoxHeight;
      }
    }
  }

  /**
   * flashTimer = 5 makes the box pulse for the next five renders. With an icon set, the method
   * only closes the menu and applies the fade. Otherwise it sends the code and parameter to the
   * first of: clickHandler, overlay panel, chat screen, popup, current screen. Only the first two
   * paths also close the menu.
   */
  public final void activate() {
    flashTimer = 5;
    if (icon != null) {
      GameState2.menuVisible = false;
      GameState2.closeMenu();
      GameState2.refreshMenu();
      float fade = GameConfig.fadeRate;
      GameConfig.applyFade();
    } else {
    	float fade = GameConfig.fadeRate;
        GameConfig.applyFade();
      if (clickHandler != null) {
        clickHandler.onClick(actionCode, actionParam);
        GameState2.menuVisible = false;
        GameState2.closeMenu();
        GameState2.refreshMenu();
      } else if (GameState2.overlayPanel != null) {
        GameState2.overlayPanel.onAction(actionCode, actionParam);
        GameState2.menuVisible = false;
        GameState2.closeMenu();
        GameState2.refreshMenu();
      } else if (ChatScreen.active) {
        ChatScreen.getInstance().onDrag(actionCode, actionParam);
      } else if (GameState2.popupScreen != null) {
        GameState2.popupScreen.onAction(actionCode, actionParam);
      } else {
        GameState2.currentScreen.onAction(actionCode, actionParam);
      }
    }
  }

  /**
   * When animated and idle, the frame alternates every 8 ticks: ticks 0–7 give frame 0 and ticks
   * 8–15 give frame 1. A stored placement overrides the given (i, j), and the label is drawn 6 px
   * above the centre.
   */
  public final void render(ScreenGraphics graphics, int i, int j) {
    if (flashTimer > 0) {
      flashTimer--;
    }
    int k = state;
    if (animated && state == 0) {
      k = (GameState2.tickCount / 8) % 2;
    }
    if (hasPosition()) {
      if (boxAnimation != null) {
        boxAnimation.drawFrame(k, posX, posY, 0, 3, graphics);
      } else {
        drawBox(graphics, posX, posY);
      }
      drawLabel(graphics, posX, posY - 6);
    } else {
      if (boxAnimation != null) {
        boxAnimation.drawFrame(k, i, j, 0, 3, graphics);
      } else {
        drawBox(graphics, i, j);
      }
      drawLabel(graphics, i, j - 6);
    }
  }

  /**
   * Frame 0 draws through boxAnimation, so this needs a box animation set; other frames draw a
   * 52x20 panel centred on posX/posY.
   */
  public final void renderSelf(ScreenGraphics graphics) {
    if (flashTimer > 0) {
      flashTimer--;
    }
    int i = state;
    if (animated && state == 0) {
      i = (GameState2.tickCount / 8) % 2;
    }
    if (i == 0) {
      boxAnimation.drawFrame(i, posX, posY, 0, 3, graphics);
    } else {
      int x = posX;
      int y = posY;
      byte b = 0;
      // The pulse shortens as animSpeedBonus grows. At bonus 0 the period is 20 with limits 4 and
      // 8, so ticks 0–3 mod 20 give shade 0, ticks 4–7 give shade 1 and the rest give shade 2; at
      // bonus 100 the figures are 10, 2 and 4.
      int period = (int)(20.0 / (1.0 + GameState2.animSpeedBonus / 100.0));
      int div1  = (int)(4.0 / (1.0 + GameState2.animSpeedBonus / 100.0));
      int div2  = (int)(8.0 / (1.0 + GameState2.animSpeedBonus / 100.0));
      if (hovered || flashTimer > 0) {
        if (GameState2.tickCount % period < div1) {
          b = 0;
        } else if (GameState2.tickCount % period < div2) {
          b = 1;
        } else {
          b = 2;
        }
      }

      HudPanel.drawPanel(graphics, x - 26, y - 10, 52, 20, b);
    }
    drawLabel(graphics, posX, posY - 6);
  }

  public final void renderAt(ScreenGraphics graphics, int i, int j) {
    if (flashTimer > 0) {
      flashTimer--;
    }
    int k = state;
    if (animated && state == 0) {
      k = (GameState2.tickCount / 8) % 2;
    }
    if (boxAnimation != null) {
      boxAnimation.drawFrame(k, i, j, 0, 3, graphics);
    } else {
      drawBox(graphics, i, j);
    }
    drawLabel(graphics, i, j - 6);
  }

  public final void drawContent(ScreenGraphics graphics, int i, int j) {
    drawLabel(graphics, i, j);
  }

  private void drawLabel(ScreenGraphics graphics, int i, int j) {
    // While blinking, the label is hidden for part of each cycle
    if (blinking && GameState2.tickCount % 20 > 15) {
      return;
    }
    // Centres the stacked lines on j. With height 46 and two lines the step is 92/5 = 18 and the
    // lines sit at j-9 and j+9; three lines use sevenths, with step 13 and lines at j-12, j+1 and
    // j+14.
    if (style == styleNormal) {
      int k = lines.length;
      for (int l = 0; l < k; l++) {
        if (k == 3) {
          HudPanel.drawStyledText(graphics, lines[l], i, j - (selectedBoxHeight / 7) * (k - 1) + l * ((selectedBoxHeight << 1) / 7), 2, (byte) 0);
        } else {
          HudPanel.drawStyledText(graphics, lines[l], i, j - (selectedBoxHeight / 5) * (k - 1) + l * ((selectedBoxHeight << 1) / 5), 2, (byte) 0);
        }
      }

    } else {
      // k moves the text right by half the icon width plus 1, so the text clears the icon drawn
      // left of it.
      int k = 0;
      if (animation != null) {
        animation.drawFrame(frameOffset + GameState2.animTick % frameCount, i - textWidth / 2 - 1, j + height / 2 - 1 - iconYOffset, 0, 3, graphics);
        k = width / 2 + 1;
      } else if (sprite != null) {
        sprite.drawAt(graphics, i - textWidth / 2 - 1, j + height / 2 - 1 - iconYOffset, 0, (byte) 7);
        // Until the sprite loads, width stays at its marker value 20. A real width of exactly 20
        // is stored as 21 so the lookup is not repeated every frame.
        if (width == 20 && sprite.loadSprite() != null && sprite.loadSprite().frame != null) {
          width = GameImage.widthOf(sprite.loadSprite().frame.image);
          if (width == 20) {
            width = 21;
          }
        }
        k = width / 2 + 1;
      }
      String s = label;
      // The countdown ticks once per draw, so its speed follows the frame rate.
      if (textCycler.seconds > 0) {
        s = CountdownTimer.formatTime(textCycler.seconds);
        textCycler.tick();
      }
      // The style colour takes precedence over the alternate font, which in turn takes precedence
      // over the highlighted flag.
      if (style == styleHighlight) {
        HudPanel.drawStyledText(graphics, s, i + k, j, 2, (byte) 1);
      } else if (style == styleDisabled) {
        HudPanel.drawStyledText(graphics, s, i + k, j, 2, (byte) 6);
      } else if (style == styleArea) {
        HudPanel.drawStyledText(graphics, s, i + k, j, 2, (byte) 5);
      } else if (GameState2.altFontMode) {
        Fonts.altMenuFont.drawString(graphics, s, i + k, j, 2);
      } else if (highlighted) {
        HudPanel.drawStyledText(graphics, s, i + k, j, 2, (byte) 5);
      } else {
        HudPanel.drawStyledText(graphics, s, i + k, j, 2, (byte) 0);
      }
    }
  }

  /**
   * k is the text anchor. With 2 the icon sits left of the centred text; with 0 the icon is drawn
   * first and the text starts width + 6 px to its right; any other anchor draws no icon. flag
   * selects the bold font.
   */
  public final void drawText(ScreenGraphics graphics, int i, int j, int k, boolean flag) {
    if (label == null) {
      return;
    }
    int l = 0;
    if (animation != null) {
      if (k == 2) {
        animation.drawFrame(frameOffset + GameState2.animTick % frameCount, i - textWidth / 2 - 1, j + height / 2 - 1 - iconYOffset, 0, 3, graphics);
        l = width / 2 + 1;
      } else if (k == 0) {
        animation.drawFrame(frameOffset + GameState2.animTick % frameCount, i + width / 2, j + height / 2 - 1 - iconYOffset, 0, 3, graphics);
        l = width + 6;
      }
    } else if (sprite != null) {
      if (k == 2) {
        sprite.drawAt(graphics, i - textWidth / 2 - 1, j + height / 2 - 1 - iconYOffset, 0, (byte) 7);
        l = width / 2 + 1;
      } else if (k == 0) {
        sprite.drawAt(graphics, i + width / 2, j + height / 2 - 1 - iconYOffset, 0, (byte) 7);
        l = width + 6;
      }
    } else {
      ImageCursor sprite1;
      // An iconId of 0 or below, including the default -1, means no numbered image.
      if (iconId > 0 && (sprite1 = DefinitionRegistry.getImage(iconId)) != null && sprite1.source != null) {
        if (k == 2) {
          graphics.drawImage(sprite1.source, i - textWidth / 2 - 1, j + height / 2 - 1 - iconYOffset, 3);
          l = width / 2 + 1;
        } else if (k == 0) {
          graphics.drawImage(sprite1.source, i + width / 2, j + height / 2 - 1 - iconYOffset, 3);
          l = width + 6;
        }
      }
    }
    if (GameState2.altFontMode) {
      Fonts.altLabelFont.drawString(graphics, label, i + l, j - 1, k);
    } else if (flag) {
      Fonts.boldFont.drawString(graphics, label, i + l, j - 1, k);
    } else {
      if (renderer != null) {
        renderer.drawString(graphics, label, i + l, j - 1, k);
      } else {
        Fonts.labelFont.drawString(graphics, label, i + l, j - 1, k);
      }
      // The selection marker blinks, showing for 8 of every 10 ticks.
      if (hasBadge && WorldScreen.selectedCount > 0 && GameState2.tickCount % 10 < 8) {
        int i1 = Fonts.labelFont.stringWidth(label);
        graphics.drawImage(ItemMenuScreen.selectedMarker, i + i1 / 2 + 4, j, 3);
      }
    }
  }

  public final void drawAnimationFrame(ScreenGraphics graphics, int i, int j, byte byte0) {
    // frameCount must be nonzero, which setAnimation or setAnimationWithOffset ensures.
    animation.drawFrame(frameOffset + byte0 % frameCount, i, j, 0, 3, graphics);
  }

  /**
   * The hit box is the box narrowed by 6 px per stacked item and padded 5 px on each side. For
   * example, boxWidth 70 with stackCount 2 gives 58, so the hit box starts at posX - 34 and is 68
   * wide. Hover follows the pointer while it is pressed or dragged and clears once it is released.
   */
  public final void checkClick() {
    if (!GameState2.touchEnabled) {
      return;
    }
    if (style == styleArea) {
      if (GameState2.isTapped(areaX, areaY, areaWidth, areaHeight)) {
        activate();
        GameState2.menuVisible = false;
        state = 0;
        return;
      }
    } else {
      int i = boxWidth;
      if (stackCount > 0) {
        i -= stackCount * 6;
      }
      if (GameState2.pointerPressed || GameState2.pointerDragged) {
        if (GameState2.isPointerOver(posX - i / 2 - 5, posY - boxHeight / 2 - 5, i + 10, boxHeight + 10)) {
          state = 1;
          hovered = true;
        } else {
          state = 0;
          hovered = false;
        }
      } else if (!GameState2.isPointerHeld()) {
        hovered = false;
        state = 0;
      }
      if (GameState2.isTapped(posX - i / 2 - 5, posY - boxHeight / 2 - 5, i + 10, boxHeight + 10)) {
        activate();
        GameState2.menuVisible = false;
        state = 0;
      }
    }
  }

  /**
   * Same as checkClick, but the hit box is shifted up by i px.
   */
  public final void checkClickOffset(int i) {
    if (!GameState2.touchEnabled) {
      return;
    }
    if (style == styleArea) {
      if (GameState2.isTapped(areaX, areaY, areaWidth, areaHeight)) {
        activate();
        GameState2.menuVisible = false;
        state = 0;
        return;
      }
    } else {
      int j = boxWidth;
      if (stackCount > 0) {
        j -= stackCount * 6;
      }
      if (GameState2.pointerPressed || GameState2.pointerDragged) {
        if (GameState2.isPointerOver(posX - j / 2 - 5, posY - i - boxHeight / 2 - 5, j + 10, boxHeight + 10)) {
          state = 1;
          hovered = true;
        } else {
          state = 0;
          hovered = false;
        }
      } else if (!GameState2.isPointerHeld()) {
        hovered = false;
        state = 0;
      }
      if (GameState2.isTapped(posX - j / 2 - 5, posY - i - boxHeight / 2 - 5, j + 10, boxHeight + 10)) {
        activate();
        GameState2.menuVisible = false;
        state = 0;
      }
    }
  }

  /**
   * Skips the touchEnabled check and uses a fixed 30 px tall hit box from j - 15. Hover is set
   * only on a press without a drag, and any drag clears it.
   */
  public final void checkClickAt(int i, int j) {
    int k = boxWidth;
    if (stackCount > 0) {
      k -= stackCount * 6;
    }
    if (GameState2.pointerPressed && !GameState2.pointerDragged) {
      if (GameState2.isPointerOver(i - k / 2 - 5, j - 10 - 5, k + 10, 30)) {
        state = 1;
        hovered = true;
      } else {
        state = 0;
        hovered = false;
      }
    } else if (!GameState2.isPointerHeld() || GameState2.pointerDragged) {
      hovered = false;
      state = 0;
    }
    if (GameState2.isTapped(i - k / 2 - 5, j - 10 - 5, k + 10, 30)) {
      activate();
      GameState2.menuVisible = false;
      state = 0;
    }
  }

  /**
   * Uses 3 px padding with no stack narrowing, shifted left by i, and changes only state, not
   * hovered.
   */
  public final void updateHover(int i) {
    if (!hasPosition()) {
      return;
    }
    if (GameState2.pointerPressed || GameState2.pointerDragged) {
      if (GameState2.isPointerOver(posX - boxWidth / 2 - 3 - i, posY - boxHeight / 2 - 3, boxWidth + 6, boxHeight + 6)) {
        state = 1;
      } else {
        state = 0;
      }
    } else {
      state = 0;
    }
  }

  /**
   * Width is defaultBoxWidth - 2 (68) less 6 per stacked item. Height is 46 in normal style,
   * otherwise the smaller of 24 and defaultBoxHeight. A dimmed panel is drawn unless hovered.
   */
  private void drawBox(ScreenGraphics graphics, int i, int j) {
    if (style == styleArea) {
      return;
    }
    byte b = 0;
    int k = defaultBoxWidth - 2;
    if (stackCount > 0) {
      k -= 6 * stackCount;
    }
    int l = 24;
    if (style == styleNormal) {
      l = selectedBoxHeight;
    } else if (l > defaultBoxHeight) {
      l = defaultBoxHeight;
    }
    if (hovered || flashTimer > 0) {
      int period = (int)(20.0 / (1.0 + GameState2.animSpeedBonus / 100.0));
      int div1  = (int)(4.0 / (1.0 + GameState2.animSpeedBonus / 100.0));
      int div2  = (int)(8.0 / (1.0 + GameState2.animSpeedBonus / 100.0));
      if (GameState2.tickCount % period < div1) {
        b = 0;
      } else if (GameState2.tickCount % period < div2) {
        b = 1;
      } else {
        b = 2;
      }
    }
    if (dimmed && !hovered) {
      HudPanel.drawDimPanel(graphics, i - k / 2, j - l / 2, k, l);
    } else {
      HudPanel.drawPanel(graphics, i - k / 2, j - l / 2, k, l, b);
    }
  }

  /**
   * The -1 defaults mark a button that has not been placed; render then draws at the coordinates
   * passed in.
   */
  public final boolean hasPosition() {
    return posX >= 0 && posY >= 0;
  }

  static {
    // cinitclone fills the default sizes (70, 30, 46) and gives the four styles distinct values 1
    // to 4.
    Static.regClass(73);
    cinitclone();
  }

  public static void cinitclone() {
	  defaultBoxWidth = 70;
	  defaultBoxHeight = 30;
	  selectedBoxHeight = 46;
	  styleNormal = 1;
	  styleArea = 2;
	  styleDisabled = 3;
	  styleHighlight = 4;
  }

  /**
   * After this every style constant equals 0, the same as the default style field.
   */
  public static void clears() {
	  defaultBoxWidth = 0;
	  defaultBoxHeight = 0;
	  selectedBoxHeight = 0;
	  styleNormal = 0;
	  styleArea = 0;
	  styleDisabled = 0;
	  styleHighlight = 0;
  }
}
