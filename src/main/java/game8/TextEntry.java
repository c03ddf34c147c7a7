package game8;

/**
 * Dòng chữ float bay lên thường ở phía trên đầu nhân vật.
 */
public final class TextEntry extends Actor2 {
    private String label;
    private int kind;
    private int blinkTimer;
    private int mainIcon;
    private int subIcon;
    private int tickInterval;
    private int tickCount2;
    private int shownValue;
    private int stepCount;
    private int growStep;
    private Font font;
    private boolean isBoss = false;

    public TextEntry(String label, int x, int y, int kind) {
        this.init(label, x, y, kind);
    }

    /**
     * Anim sprite + text
     */
    public TextEntry(String label, int x, int y, int kind, Sprite sprite, int originOffset) {
        if (sprite != null) {
            this.idleAnim = sprite;
            this.originX = originOffset;
        }

        this.init(label, x, y, kind);
    }

    /**
     * instanceCount spreads entries out. m = count % 9: velX is 0 when m is a multiple of 3,
     * otherwise ±3 depending on count % 5 % 2. tickInterval is 6–8. Example: count 4 gives m = 4,
     * velX -3, tickInterval 7.
     */
    public TextEntry(int from, int to, int x, int y, int kind) {
        ++instanceCount;
        this.width = 1;
        this.blinkTimer = 0;
        this.tickCount2 = 0;
        this.posX = x;
        this.posY = y;
        this.mainIcon = from;
        this.subIcon = to;
        this.kind = kind;
        this.velY = -MathUtil.randomBetween(7, 9);
        this.zoom = MathUtil.randomBetween(26, 30);
        int m = instanceCount % 9;
        if (m % 3 != 0) {
            if (instanceCount % 5 % 2 == 1) {
                this.velX = 3;
            } else {
                this.velX = -3;
            }
        }

        this.tickInterval = 6 + m / 3;
        // Kinds 16 and 25 show a number. A value of at least 1,000,000 starts at 500000 and climbs
        // in steps of a fifteenth of the gap. Example: 2,000,000 gives growStep 100000.
        if (this.kind == 16 || this.kind == 25) {
            this.shownValue = from;
            this.tickInterval = 8;
            if (from >= 1000000) {
                this.isBoss = true;
                this.shownValue = 500000;
                this.growStep = (from - this.shownValue) / 15;
                this.priority = 1;
                this.zoom += 20;
            }
        }

    }

    private void init(String label, int x, int y, int kind) {
        this.width = 1;
        this.blinkTimer = 0;
        this.label = label;
        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.font = Font.regular;
        // A negative kind selects a font by index -kind, then falls through to the default motion.
        if (this.kind < 0) {
            this.font = Draw.fontByIndex(-kind);
        } else {
            // Kinds 1, 10 and 24 return with their own speed and zoom; 5 and 8 only change the
            // font.
            switch (kind) {
                case 1:
                    this.velY = -2;
                    this.zoom = 16;
                    this.font = Font.highlight;
                    return;
                case 5:
                    this.font = Font.emphasis;
                    break;
                case 8:
                    this.font = Draw.fontByStyle(kind);
                    break;
                case 10:
                    this.velY = -1;
                    this.zoom = MathUtil.randomBetween(25, 35);
                    return;
                case 24:
                    this.velY = -2;
                    this.zoom = 16;
                    this.font = Font.accent;
                    return;
            }
        }

        this.velY = -2;
        this.zoom = 20;
    }

    public final void draw(Graphics2 graphics2d) {
        // With a sprite, the sprite is drawn at the left edge of the centred text, and the text
        // moves right by half a sprite frame.
        int spriteShiftX = 0;
        if (this.idleAnim != null) {
            spriteShiftX = this.idleAnim.frameWidth / 2;
            int textHalfWidth = Font.regular.stringWidth(this.label) / 2;
            this.idleAnim.drawCell(this.originX, this.posX - textHalfWidth, this.posY + 5, 0, 3, graphics2d);
        }

        switch (this.kind) {
            case 1:
                Font.shadow.drawString(graphics2d, this.label, this.posX + spriteShiftX + 1, this.posY + 1, 2);
                this.font.drawString(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2);
                return;
            case 2:
                Draw.drawShadowedText(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2);
                return;
            case 3:
                Draw.drawGlowText(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2, 1, 7);
                return;
            case 4:
                Draw.drawGlowText(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2, 4, 7);
                return;
            case 5:
                Draw.drawTextInFont(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2, (byte) 1);
                return;
            case 6:
                Font.alternate.drawString(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2);
                return;
            case 7:
                Draw.drawTextInFont(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2, (byte) 5);
                return;
            case 8:
            default:
                this.font.drawString(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2);
                return;
            case 9:
                Draw.drawTextInFont(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2, (byte) 6);
                return;
            case 10:
                Font.highlight.drawString(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                Config2.drawTimer(graphics2d, this.mainIcon, this.posX + spriteShiftX, this.posY, this.kind);
                if (this.subIcon > 0) {
                    Config2.drawTimer(graphics2d, this.subIcon, this.posX + spriteShiftX + 12, this.posY + 12, 19);
                }

                return;
            case 16:
                // Once the boss value reaches its target it is drawn in style 23.
                if (this.isBoss && this.shownValue == this.mainIcon) {
                    if (this.stepCount % 4 <= 3 || this.stepCount >= 8) {
                        Config2.drawTimer(graphics2d, this.shownValue, this.posX + spriteShiftX, this.posY, 23);
                    }
                } else {
                    Config2.drawTimer(graphics2d, this.shownValue, this.posX + spriteShiftX, this.posY, this.kind);
                }

                if (this.subIcon > 0) {
                    Config2.drawTimer(graphics2d, this.subIcon, this.posX + spriteShiftX + 12, this.posY + 16, 19);
                }

                return;
            case 17:
                Config2.drawLevelBadge(graphics2d, this.posX + spriteShiftX, this.posY, this.kind);
                if (this.subIcon > 0) {
                    Config2.drawTimer(graphics2d, this.subIcon, this.posX + spriteShiftX + 12, this.posY + 14, 19);
                }

                return;
            case 21:
            case 22:
            case 25:
                Config2.drawTimer(graphics2d, this.mainIcon, this.posX + spriteShiftX, this.posY, this.kind);
                return;
            case 24:
                Font.shadow.drawString(graphics2d, this.label, this.posX + spriteShiftX + 1, this.posY + 1, 2);
                this.font.drawString(graphics2d, this.label, this.posX + spriteShiftX, this.posY, 2);
        }
    }

    public final void advance() {
        ++this.tickCount;
        this.posX += this.velX;
        this.posY += this.velY;
        // zoom works as a tick count: visible is set once tickCount reaches it.
        if (this.tickCount >= this.zoom) {
            this.visible = true;
        }

        if (this.isBoss) {
            if (this.shownValue < this.mainIcon) {
                // A random extra is added to each climb step, and the cap below stops the climb at
                // mainIcon.
                this.shownValue += this.growStep + MathUtil.randomBelow(10) * 100;
            } else {
                ++this.stepCount;
            }

            if (this.shownValue > this.mainIcon) {
                this.shownValue = this.mainIcon;
            }
        }

        if (this.blinkTimer > 0) {
            --this.blinkTimer;
        }

        ++this.tickCount2;
        // Text kinds restart a 5-tick blink whenever they stop moving. Numeric kinds other than 16
        // fall at velY 3 during their last 6 ticks. Otherwise, once tickCount2 reaches
        // tickInterval, upward speed shrinks each tick by max(|velY| / 2, 2) until it stops.
        // Example: -8, -4, -2, 0.
        if (this.kind != 14 && this.kind != 13 && this.kind != 15 && this.kind != 20 && this.kind != 21 && this.kind != 22 && this.kind != 17 && this.kind != 16 && this.kind != 25) {
            if (this.velY == 0 && this.blinkTimer == 0) {
                this.blinkTimer = 5;
            }
        } else if (this.kind != 16 && this.tickCount > this.zoom - 6) {
            this.velY = 3;
        } else if (this.tickCount2 >= this.tickInterval && this.velY < 0) {
            int p;
            if ((p = MathUtil.abs(this.velY) / 2) < 2) {
                p = 2;
            }

            this.velY += p;
            if (this.velY >= 0) {
                this.velX = this.velY = 0;
            }
        }

        // After 6 ticks at its target, a boss value drifts upward.
        if (this.stepCount >= 6) {
            this.velY = -1;
        }

    }

    /**
     * Shared by all entries and reset to 0 by both cinitclone() and clears().
     */
    private static int instanceCount;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        instanceCount = 0;
    }

    public static void clears() {
        instanceCount = 0;
    }
}
