package game.ui2;

public final class FloatingText2 extends Actor2 {
    private String text;
    private int kind;
    private int cooldown;
    private int iconId;
    private int subIconId;
    private int frameDelay;
    private int frameCounter;
    private int displayId;
    private int hitCount;
    private int growStep;
    private Fonts font;
    private boolean isBoss = false;
    private static int instanceCount;

    public FloatingText2(String label, int x, int y, int type) {
        this.setup(label, x, y, type);
    }

    public FloatingText2(String label, int x, int y, int type, SpriteSheet sprite, int width) {
        if (sprite != null) {
            this.modelHead = sprite;
            this.width = width;
        }

        this.setup(label, x, y, type);
    }

    public FloatingText2(int icon, int subIcon, int x, int y, int kindCode) {
        ++instanceCount;
        this.targetX = 1;
        this.cooldown = 0;
        this.frameCounter = 0;
        this.posX = x;
        this.posY = y;
        this.kind = kindCode;
        this.iconId = icon;
        this.subIconId = subIcon;
        this.velY = -MathUtil.randomRange(7, 9);
        this.scale = MathUtil.randomRange(26, 30);
        int driftSeed = instanceCount % 9;
        if (driftSeed % 3 != 0) {
            if (instanceCount % 5 % 2 == 1) {
                this.velX = 3;
            } else {
                this.velX = -3;
            }
        }

        this.frameDelay = 6 + driftSeed / 3;
        if (this.kind == 16 || this.kind == 25) {
            this.displayId = icon;
            this.frameDelay = 8;
            // Large values count up from 500000 instead of showing at once
            if (icon >= 1000000) {
                this.isBoss = true;
                this.displayId = 500000;
                this.growStep = (icon - this.displayId) / 15;
                this.actionState = 1;
                this.scale += 20;
            }
        }

    }

    private void setup(String label, int x, int y, int type) {
        this.targetX = 1;
        this.cooldown = 0;
        this.text = label;
        this.posX = x;
        this.posY = y;
        this.kind = type;
        this.font = Fonts.defaultFont;
        if (this.kind < 0) {
            this.font = HudPanel2.getColorFont(-type);
        } else {
            switch (type) {
                case 1:
                    this.velY = -2;
                    this.scale = 16;
                    this.font = Fonts.boldFont;
                    return;
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                default:
                    break;
                case 5:
                    this.font = Fonts.largeFont;
                    break;
                case 8:
                    this.font = HudPanel2.getStyleFont(type);
                    break;
                case 10:
                    this.velY = -1;
                    this.scale = MathUtil.randomRange(25, 35);
                    return;
                case 24:
                    this.velY = -2;
                    this.scale = 16;
                    this.font = Fonts.italicFont;
                    return;
            }
        }

        this.velY = -2;
        this.scale = 20;
    }

    public final void render(GraphicsContext g) {
        int iconOffset = 0;
        if (this.modelHead != null) {
            iconOffset = this.modelHead.frameWidth / 2;
            int halfTextWidth = Fonts.defaultFont.stringWidth(this.text) / 2;
            this.modelHead.drawFrame(this.width, this.posX - halfTextWidth, this.posY + 5, 0, 3, g);
        }

        switch (this.kind) {
            case 1:
                Fonts.outlineFont.draw(g, this.text, this.posX + iconOffset + 1, this.posY + 1, 2);
                break;
            case 2:
                HudPanel2.drawText(g, this.text, this.posX + iconOffset, this.posY, 2);
                return;
            case 3:
                HudPanel2.drawGlowText(g, this.text, this.posX + iconOffset, this.posY, 2, 1, 7);
                return;
            case 4:
                HudPanel2.drawGlowText(g, this.text, this.posX + iconOffset, this.posY, 2, 4, 7);
                return;
            case 5:
                HudPanel2.drawTextStyled(g, this.text, this.posX + iconOffset, this.posY, 2, (byte) 1);
                return;
            case 6:
                Fonts.smallFont.draw(g, this.text, this.posX + iconOffset, this.posY, 2);
                return;
            case 7:
                HudPanel2.drawTextStyled(g, this.text, this.posX + iconOffset, this.posY, 2, (byte) 5);
                return;
            case 8:
            case 11:
            case 12:
            case 18:
            case 19:
            default:
                break;
            case 9:
                HudPanel2.drawTextStyled(g, this.text, this.posX + iconOffset, this.posY, 2, (byte) 6);
                return;
            case 10:
                Fonts.boldFont.draw(g, this.text, this.posX + iconOffset, this.posY, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                AutoWalker2.drawValue(g, this.iconId, this.posX + iconOffset, this.posY, this.kind);
                if (this.subIconId > 0) {
                    AutoWalker2.drawValue(g, this.subIconId, this.posX + iconOffset + 12, this.posY + 12, 19);
                }

                return;
            case 16:
                if (this.isBoss && this.displayId == this.iconId) {
                    if (this.hitCount % 4 <= 3 || this.hitCount >= 8) {
                        AutoWalker2.drawValue(g, this.displayId, this.posX + iconOffset, this.posY, 23);
                    }
                } else {
                    AutoWalker2.drawValue(g, this.displayId, this.posX + iconOffset, this.posY, this.kind);
                }

                if (this.subIconId > 0) {
                    AutoWalker2.drawValue(g, this.subIconId, this.posX + iconOffset + 12, this.posY + 16, 19);
                }

                return;
            case 17:
                AutoWalker2.drawIconForType(g, this.posX + iconOffset, this.posY, this.kind);
                if (this.subIconId > 0) {
                    AutoWalker2.drawValue(g, this.subIconId, this.posX + iconOffset + 12, this.posY + 14, 19);
                }

                return;
            case 21:
            case 22:
            case 25:
                AutoWalker2.drawValue(g, this.iconId, this.posX + iconOffset, this.posY, this.kind);
                return;
            case 24:
                Fonts.outlineFont.draw(g, this.text, this.posX + iconOffset + 1, this.posY + 1, 2);
        }

        this.font.draw(g, this.text, this.posX + iconOffset, this.posY, 2);
    }

    public final void step() {
        ++this.frame;
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.frame >= this.scale) {
            this.isFlying = true;
        }

        if (this.isBoss) {
            if (this.displayId < this.iconId) {
                this.displayId = this.displayId + this.growStep + MathUtil.randomInt(10) * 100;
            } else {
                ++this.hitCount;
            }

            if (this.displayId > this.iconId) {
                this.displayId = this.iconId;
            }
        }

        if (this.cooldown > 0) {
            --this.cooldown;
        }

        ++this.frameCounter;
        if (this.kind != 14 && this.kind != 13 && this.kind != 15 && this.kind != 20 && this.kind != 21 && this.kind != 22 && this.kind != 17 && this.kind != 16 && this.kind != 25) {
            if (this.velY == 0 && this.cooldown == 0) {
                this.cooldown = 5;
            }
        } else if (this.kind == 16 || this.frame <= this.scale - 6) {
            // Slow the upward motion until it stops
            if (this.frameCounter >= this.frameDelay && this.velY < 0) {
                int slowdown;
                if ((slowdown = MathUtil.abs(this.velY) / 2) < 2) {
                    slowdown = 2;
                }

                this.velY += slowdown;
                if (this.velY >= 0) {
                    this.velY = 0;
                    this.velX = 0;
                }
            }
        } else {
            this.velY = 3;
        }

        if (this.hitCount >= 6) {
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
