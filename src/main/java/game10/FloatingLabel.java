package game10;

public final class FloatingLabel extends MobileEntity {
    private String text;
    private int type;
    private int blinkTimer;
    private int iconId;
    private int secondIconId;
    private int tickInterval;
    private int tickCount3;
    private int displayValue;
    private int hitCount3;
    private int valueStep;
    private Fonts font;
    private boolean animating = false;
    private static int instanceCount;

    public FloatingLabel(String text, int x, int y, int type) {
        init(text, x, y, type);
    }

    public FloatingLabel(String text, int x, int y, int type, AnimatedSprite sprite, int frame) {
        if (sprite != null) {
            this.headPart = sprite;
            this.frameIndex = frame;
        }
        init(text, x, y, type);
    }

    public FloatingLabel(int iconId, int secondIconId, int x, int y, int type) {
        instanceCount++;
        this.pathLength = 1;
        this.blinkTimer = 0;
        this.tickCount3 = 0;
        this.posX = x;
        this.posY = y;
        this.type = type;
        this.iconId = iconId;
        this.secondIconId = secondIconId;
        this.velY = -MathUtil.randomRange(7, 9);
        this.stepLimit = MathUtil.randomRange(26, 30);
        int slotTick = instanceCount % 9;
        if (slotTick % 3 != 0) {
            if (instanceCount % 5 % 2 == 1) {
                this.velX = 3;
            } else {
                this.velX = -3;
            }
        }
        this.tickInterval = 6 + slotTick / 3;
        if (this.type == 16 || this.type == 25) {
            this.displayValue = iconId;
            this.tickInterval = 8;
            // Large values count up from 500000 to the real value over several ticks
            if (iconId >= 1000000) {
                this.animating = true;
                this.displayValue = 500000;
                this.valueStep = (iconId - this.displayValue) / 15;
                this.animOffset = 1;
                this.stepLimit += 20;
            }
        }
    }

    private void init(String text, int x, int y, int type) {
        this.pathLength = 1;
        this.blinkTimer = 0;
        this.text = text;
        this.posX = x;
        this.posY = y;
        this.type = type;
        this.font = Fonts.defaultFont;
        if (this.type < 0) {
            this.font = HudPanel.getFontForStyle(-type);
            this.velY = -2;
            this.stepLimit = 20;
            return;
        }
        switch (type) {
            default:
                break;
            case 1:
                this.velY = -2;
                this.stepLimit = 16;
                this.font = Fonts.highlightFont;
                return;
            case 5:
                this.font = Fonts.emphasisFont;
                break;
            case 8:
                this.font = HudPanel.getTextStyle(type);
                break;
            case 10:
                this.velY = -1;
                this.stepLimit = MathUtil.randomRange(25, 35);
                return;
            case 24:
                this.velY = -2;
                this.stepLimit = 16;
                this.font = Fonts.accentFont;
                return;
        }
        this.velY = -2;
        this.stepLimit = 20;
    }

    @Override
    public final void render(ScreenGraphics g) {
        int xOff = 0;
        if (this.headPart != null) {
            xOff = this.headPart.frameWidth / 2;
            int halfW = Fonts.defaultFont.getWidth(this.text) / 2;
            this.headPart.drawFrame(this.frameIndex, this.posX - halfW, this.posY + 5, 0, 3, g);
        }
        switch (this.type) {
            case 1:
                Fonts.shadowFont.drawString(g, this.text, this.posX + xOff + 1, this.posY + 1, 2);
                break;
            case 2:
                HudPanel.drawShadowText(g, this.text, this.posX + xOff, this.posY, 2);
                return;
            case 3:
                HudPanel.drawOutlinedText(g, this.text, this.posX + xOff, this.posY, 2, 1, 7);
                return;
            case 4:
                HudPanel.drawOutlinedText(g, this.text, this.posX + xOff, this.posY, 2, 4, 7);
                return;
            case 5:
                HudPanel.drawStyledText(g, this.text, this.posX + xOff, this.posY, 2, (byte) 1);
                return;
            case 6:
                Fonts.infoFont.drawString(g, this.text, this.posX + xOff, this.posY, 2);
                return;
            case 7:
                HudPanel.drawStyledText(g, this.text, this.posX + xOff, this.posY, 2, (byte) 5);
                return;
            case 9:
                HudPanel.drawStyledText(g, this.text, this.posX + xOff, this.posY, 2, (byte) 6);
                return;
            case 10:
                Fonts.highlightFont.drawString(g, this.text, this.posX + xOff, this.posY, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                WaypointNavigator.drawCounter(g, this.iconId, this.posX + xOff, this.posY, this.type);
                if (this.secondIconId > 0) {
                    WaypointNavigator.drawCounter(g, this.secondIconId, (this.posX + xOff) + 12, this.posY + 12, 19);
                    return;
                }
                return;
            case 16:
                if (this.animating && this.displayValue == this.iconId) {
                    if (this.hitCount3 % 4 <= 3 || this.hitCount3 >= 8) {
                        WaypointNavigator.drawCounter(g, this.displayValue, this.posX + xOff, this.posY, 23);
                    }
                } else {
                    WaypointNavigator.drawCounter(g, this.displayValue, this.posX + xOff, this.posY, this.type);
                }
                if (this.secondIconId > 0) {
                    WaypointNavigator.drawCounter(g, this.secondIconId, (this.posX + xOff) + 12, this.posY + 16, 19);
                    return;
                }
                return;
            case 17:
                WaypointNavigator.drawBadge(g, this.posX + xOff, this.posY, this.type);
                if (this.secondIconId > 0) {
                    WaypointNavigator.drawCounter(g, this.secondIconId, (this.posX + xOff) + 12, this.posY + 14, 19);
                    return;
                }
                return;
            case 21:
            case 22:
            case 25:
                WaypointNavigator.drawCounter(g, this.iconId, this.posX + xOff, this.posY, this.type);
                return;
            case 24:
                Fonts.shadowFont.drawString(g, this.text, this.posX + xOff + 1, this.posY + 1, 2);
                break;
            default:
                break;
        }
        this.font.drawString(g, this.text, this.posX + xOff, this.posY, 2);
    }

    @Override
    public final void advanceTick() {
        this.tickCount++;
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.tickCount >= this.stepLimit) {
            this.isAttacking = true;
        }
        if (this.animating) {
            if (this.displayValue < this.iconId) {
                this.displayValue += this.valueStep + (MathUtil.randomInt(10) * 100);
            } else {
                this.hitCount3++;
            }
            if (this.displayValue > this.iconId) {
                this.displayValue = this.iconId;
            }
        }
        if (this.blinkTimer > 0) {
            this.blinkTimer--;
        }
        this.tickCount3++;
        if (this.type == 14 || this.type == 13 || this.type == 15 || this.type == 20 || this.type == 21 || this.type == 22 || this.type == 17 || this.type == 16 || this.type == 25) {
            if (this.type != 16 && this.tickCount > this.stepLimit - 6) {
                this.velY = 3;
            } else if (this.tickCount3 >= this.tickInterval && this.velY < 0) {
                int accel = MathUtil.abs(this.velY) / 2;
                if (accel < 2) {
                    accel = 2;
                }
                this.velY += accel;
                if (this.velY >= 0) {
                    this.velY = 0;
                    this.velX = 0;
                }
            }
        } else if (this.velY == 0 && this.blinkTimer == 0) {
            this.blinkTimer = 5;
        }
        if (this.hitCount3 >= 6) {
            this.velY = -1;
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
