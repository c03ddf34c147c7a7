package game6;

public final class FloatingLabel extends MovableEntity {

  private String text;
  private int kind;
  private int flashTimer;
  private int iconId;
  private int subIconId;
  private int moveDelay;
  private int moveTicks;
  private int displayValue;
  private int missCount;
  private int stepAmount;
  private Fonts font;
  private boolean scaled = false;
  private static int instanceCount = 0;

  public FloatingLabel(String text, int x, int y, int kind) {
    setup(text, x, y, kind);
  }

  public FloatingLabel(String text, int x, int y, int kind, AnimatedSprite sprite, int frame) {
    if (sprite != null) {
      bodyModel = sprite;
      frameIndex = frame;
    }
    setup(text, x, y, kind);
  }

  public FloatingLabel(int amount, int subValue, int x, int y, int kind) {
    instanceCount++;
    turnRate = 1;
    flashTimer = 0;
    moveTicks = 0;
    posX = x;
    posY = y;
    this.kind = kind;
    iconId = amount;
    subIconId = subValue;
    velY = - MathUtil.randomRange(7, 9);
    scale = MathUtil.randomRange(26, 30);
    int count = instanceCount % 9;
    if (count % 3 != 0) {
      if ((instanceCount % 5) % 2 == 1) {
        velX = 3;
      } else {
        velX = -3;
      }
    }
    moveDelay = 6 + count / 3;
    if (this.kind == 16 || this.kind == 25) {
      displayValue = amount;
      moveDelay = 8;
      if (amount >= 1000000) {
        scaled = true;
        displayValue = 500000;
        stepAmount = (amount - displayValue) / 15;
        pauseTicks = 1;
        scale += 20;
      }
    }
  }

  private void setup(String text, int x, int y, int kind) {
    turnRate = 1;
    flashTimer = 0;
    this.text = text;
    posX = x;
    posY = y;
    this.kind = kind;
    font = Fonts.defaultFont;
    if (this.kind < 0) {
      font = UiPanels.fontForSize(-kind);
      velY = -2;
      scale = 20;
      return;
    }
    switch (kind) {
      case 1: // '\001'
        velY = -2;
        scale = 16;
        font = Fonts.mediumFont;
        return;

      case 5: // '\005'
        font = Fonts.outlineFont;
        break;

      case 8: // '\b'
        font = UiPanels.fontForStyle(kind);
        velY = -2;
        scale = 20;
        return;

      case 24: // '\030'
        velY = -2;
        scale = 16;
        font = Fonts.largeFont;
        return;

      case 10: // '\n'
        velY = -1;
        scale = MathUtil.randomRange(25, 35);
        return;

      case 2: // '\002'
      case 3: // '\003'
      case 4: // '\004'
      case 6: // '\006'
      case 7: // '\007'
      case 9: // '\t'
      case 11: // '\013'
      case 12: // '\f'
      case 13: // '\r'
      case 14: // '\016'
      case 15: // '\017'
      case 16: // '\020'
      case 17: // '\021'
      case 18: // '\022'
      case 19: // '\023'
      case 20: // '\024'
      case 21: // '\025'
      case 22: // '\026'
      case 23: // '\027'
      default:
        velY = -2;
        scale = 20;
        return;
    }
    velY = -2;
    scale = 20;
  }

  public final void draw(CanvasPainter g) {
    int halfOffset = 0;
    if (bodyModel != null) {
      halfOffset = bodyModel.frameWidth / 2;
      int halfText = Fonts.defaultFont.stringWidth(text) / 2;
      bodyModel.drawFrame(frameIndex, posX - halfText, posY + 5, 0, 3, g);
    }
    // kinds 1 and 24 draw an offset copy first, then the regular text after the switch
    switch (kind) {
      case 1: // '\001'
        Fonts.smallFont.drawString(g, text, posX + halfOffset + 1, posY + 1, 2);
        break;

      case 2: // '\002'
        UiPanels.drawText(g, text, posX + halfOffset, posY, 2);
        return;

      case 3: // '\003'
        UiPanels.drawText(g, text, posX + halfOffset, posY, 2, 1, 7);
        return;

      case 4: // '\004'
        UiPanels.drawText(g, text, posX + halfOffset, posY, 2, 4, 7);
        return;

      case 5: // '\005'
        UiPanels.drawText(g, text, posX + halfOffset, posY, 2, (byte) 1);
        return;

      case 6: // '\006'
        Fonts.highlightFont.drawString(g, text, posX + halfOffset, posY, 2);
        return;

      case 7: // '\007'
        UiPanels.drawText(g, text, posX + halfOffset, posY, 2, (byte) 5);
        return;

      case 9: // '\t'
        UiPanels.drawText(g, text, posX + halfOffset, posY, 2, (byte) 6);
        return;

      case 10: // '\n'
        Fonts.mediumFont.drawString(g, text, posX + halfOffset, posY, 2);
        return;

      case 13: // '\r'
      case 14: // '\016'
      case 15: // '\017'
      case 20: // '\024'
        HudPainter.drawDigitsWithSprite(g, iconId, posX + halfOffset, posY, kind);
        if (subIconId > 0) {
          HudPainter.drawDigitsWithSprite(g, subIconId, posX + halfOffset + 12, posY + 12, 19);
        }
        return;

      case 16: // '\020'
        if (scaled && displayValue == iconId) {
          if (missCount % 4 <= 3 || missCount >= 8) {
            HudPainter.drawDigitsWithSprite(g, displayValue, posX + halfOffset, posY, 23);
          }
        } else {
          HudPainter.drawDigitsWithSprite(g, displayValue, posX + halfOffset, posY, kind);
        }
        if (subIconId > 0) {
          HudPainter.drawDigitsWithSprite(g, subIconId, posX + halfOffset + 12, posY + 16, 19);
        }
        return;

      case 24: // '\030'
        Fonts.smallFont.drawString(g, text, posX + halfOffset + 1, posY + 1, 2);
        break;

      case 17: // '\021'
        HudPainter.drawSpecialSprite(g, posX + halfOffset, posY, kind);
        if (subIconId > 0) {
          HudPainter.drawDigitsWithSprite(g, subIconId, posX + halfOffset + 12, posY + 14, 19);
        }
        return;

      case 21: // '\025'
      case 22: // '\026'
      case 25: // '\031'
        HudPainter.drawDigitsWithSprite(g, iconId, posX + halfOffset, posY, kind);
        return;

      case 8: // '\b'
      case 11: // '\013'
      case 12: // '\f'
      case 18: // '\022'
      case 19: // '\023'
      case 23: // '\027'
      default:
        break;
    }
    font.drawString(g, text, posX + halfOffset, posY, 2);
  }

  public final void advance() {
    tick++;
    posX += velX;
    posY += velY;
    if (tick >= scale) {
      visible = true;
    }
    if (scaled) {
      if (displayValue < iconId) {
        displayValue += stepAmount + MathUtil.randomBelow(10) * 100;
      } else {
        missCount++;
      }
      if (displayValue > iconId) {
        displayValue = iconId;
      }
    }
    if (flashTimer > 0) {
      flashTimer--;
    }
    moveTicks++;
    if (kind == 14 || kind == 13 || kind == 15 || kind == 20 ||
        kind == 21 || kind == 22 || kind == 17 || kind == 16 || kind == 25) {
      if (kind != 16 && tick > scale - 6) {
        velY = 3;
      } else if (moveTicks >= moveDelay && velY < 0) {
        int step;
        if ((step = MathUtil.speedOf(velY) / 2) < 2) {
          step = 2;
        }
        velY += step;
        if (velY >= 0) {
          velY = 0;
          velX = 0;
        }
      }
    } else if (velY == 0 && flashTimer == 0) {
      flashTimer = 5;
    }
    if (missCount >= 6) {
      velY = -1;
    }
  }

  public static void cinitclone() {
    instanceCount = 0;
  }

  public static void clears() {
    instanceCount = 0;
  }

  static {
    Static.regClass(63);
    cinitclone();
  }

}
