package game4;

public final class FloatingLabel extends Actor {
    private String label;
    private int kind;
    private int blinkTimer;
    private boolean enlarged = false;

    private int iconId;
    private int badgeId;
    private int moveInterval;
    private int moveTicks;
    private int displayId;
    private int flashCount;
    private int growthStep;

    private Fonts textStyle;
    private static int instanceCount;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public FloatingLabel(String text, int x, int y, int kindValue) {
        setup(text, x, y, kindValue);
    }

    public FloatingLabel(String text, int x, int y, int kindValue,
                         AnimatedSprite sprite, int offsetValue) {
        if (sprite != null) {
            this.idleModel = sprite;
            this.targetX = offsetValue;
        }
        setup(text, x, y, kindValue);
    }

    public FloatingLabel(int iconValue, int badgeValue, int x, int y, int kindValue) {
        instanceCount++;
        this.pathStep = 1;
        this.blinkTimer = 0;
        this.moveTicks = 0;
        this.worldX = x;
        this.worldY = y;
        this.kind = kindValue;
        this.iconId = iconValue;
        this.badgeId = badgeValue;
        this.speedY = -RandomUtil.randomRange(7, 9);
        this.scaleDivisor = RandomUtil.randomRange(26, 30);

        // Spread successive labels sideways so they do not overlap
        int counter = instanceCount % 9;
        if (counter % 3 != 0) {
            int rem = (instanceCount % 5) % 2;
            if (rem == 1) {
                this.speedX = 3;
            } else {
                this.speedX = -3;
            }
        }

        this.moveInterval = 6 + counter / 3;
        if (this.kind == 16 || this.kind == 25) {
            this.displayId = this.iconId;
            this.moveInterval = 8;
            // Large values count up from 500000 before settling on the final value
            if (this.iconId >= 1000000) {
                this.enlarged = true;
                this.displayId = 500000;
                this.growthStep = (this.iconId - this.displayId) / 15;
                this.targetIndex = 1;
                this.scaleDivisor = this.scaleDivisor + 20;
            }
        }
    }

    private void setup(String text, int x, int y, int kindValue) {
        this.pathStep = 1;
        this.blinkTimer = 0;
        this.label = text;
        this.worldX = x;
        this.worldY = y;
        this.kind = kindValue;
        this.textStyle = Fonts.DEFAULT;

        if (this.kind < 0) {
            this.textStyle = HudRenderer.getFontByStyle(-kindValue);
        } else {
            switch (kindValue) {
                case 1:
                    this.speedY = -2;
                    this.scaleDivisor = 16;
                    this.textStyle = Fonts.MEDIUM;
                    return;
                case 5:
                    this.textStyle = Fonts.LARGE;
                    break;
                case 8:
                    this.textStyle = HudRenderer.getFontBySize(kindValue);
                    break;
                case 10:
                    this.speedY = -1;
                    this.scaleDivisor = RandomUtil.randomRange(25, 35);
                    return;
                case 24:
                    this.speedY = -2;
                    this.scaleDivisor = 16;
                    this.textStyle = Fonts.TITLE;
                    return;
            }
        }

        this.speedY = -2;
        this.scaleDivisor = 20;
    }

    public final void render(ScreenGraphics graphics) {
        int offset = 0;
        if (this.idleModel != null) {
            offset = this.idleModel.width / 2;
            int half = Fonts.DEFAULT.stringWidth(this.label) / 2;
            this.idleModel.drawFrame(this.targetX, this.worldX - half, this.worldY + 5, 0, 3, graphics);
        }

        switch (this.kind) {
            case 1:
                Fonts.SMALL.drawString(graphics, this.label, this.worldX + offset + 1,
                        this.worldY + 1, 2);
                break;
            case 2:
                HudRenderer.drawShadowText(graphics, this.label, this.worldX + offset,
                        this.worldY, 2);
                return;
            case 3:
                HudRenderer.drawOutlinedText(graphics, this.label, this.worldX + offset,
                        this.worldY, 2, 1, 7);
                return;
            case 4:
                HudRenderer.drawOutlinedText(graphics, this.label, this.worldX + offset,
                        this.worldY, 2, 4, 7);
                return;
            case 5:
                HudRenderer.drawTextWithFont(graphics, this.label, this.worldX + offset,
                        this.worldY, 2, (byte) 1);
                return;
            case 6:
                Fonts.BOLD.drawString(graphics, this.label, this.worldX + offset, this.worldY, 2);
                return;
            case 7:
                HudRenderer.drawTextWithFont(graphics, this.label, this.worldX + offset,
                        this.worldY, 2, (byte) 5);
                return;
            case 9:
                HudRenderer.drawTextWithFont(graphics, this.label, this.worldX + offset,
                        this.worldY, 2, (byte) 6);
                return;
            case 10:
                Fonts.MEDIUM.drawString(graphics, this.label, this.worldX + offset, this.worldY, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                AutoFarmer.drawCounter(graphics, this.iconId, this.worldX + offset, this.worldY, this.kind);
                if (this.badgeId > 0) {
                    AutoFarmer.drawCounter(graphics, this.badgeId, this.worldX + offset + 12,
                            this.worldY + 12, 19);
                    return;
                }
                return;
            case 16:
                if (this.enlarged && this.displayId == this.iconId) {
                    if (this.flashCount % 4 <= 3 || this.flashCount >= 8) {
                        AutoFarmer.drawCounter(graphics, this.displayId, this.worldX + offset,
                                this.worldY, 23);
                    }
                } else {
                    AutoFarmer.drawCounter(graphics, this.displayId, this.worldX + offset,
                            this.worldY, this.kind);
                }
                if (this.badgeId > 0) {
                    AutoFarmer.drawCounter(graphics, this.badgeId, this.worldX + offset + 12,
                            this.worldY + 16, 19);
                    return;
                }
                return;
            case 17:
                AutoFarmer.drawButton(graphics, this.worldX + offset, this.worldY, this.kind);
                if (this.badgeId > 0) {
                    AutoFarmer.drawCounter(graphics, this.badgeId, this.worldX + offset + 12,
                            this.worldY + 14, 19);
                    return;
                }
                return;
            case 21:
            case 22:
            case 25:
                AutoFarmer.drawCounter(graphics, this.iconId, this.worldX + offset, this.worldY, this.kind);
                return;
            case 24:
                Fonts.SMALL.drawString(graphics, this.label, this.worldX + offset + 1,
                        this.worldY + 1, 2);
                break;
        }

        this.textStyle.drawString(graphics, this.label, this.worldX + offset, this.worldY, 2);
    }

    public final void advanceStep() {
        this.tick++;
        this.worldX += this.speedX;
        this.worldY += this.speedY;

        if (this.tick >= this.scaleDivisor) {
            this.isRunning = true;
        }

        if (this.enlarged) {
            if (this.displayId < this.iconId) {
                this.displayId += this.growthStep + RandomUtil.randomInt(10) * 100;
            } else {
                this.flashCount++;
            }
            if (this.displayId > this.iconId) {
                this.displayId = this.iconId;
            }
        }

        if (this.blinkTimer > 0) {
            this.blinkTimer--;
        }

        this.moveTicks++;
        if (this.kind == 14 || this.kind == 13 || this.kind == 15 || this.kind == 20
                || this.kind == 21 || this.kind == 22 || this.kind == 17
                || this.kind == 16 || this.kind == 25) {
            if (this.kind != 16 && this.tick > this.scaleDivisor - 6) {
                this.speedY = 3;
            } else if (this.moveTicks >= this.moveInterval && this.speedY < 0) {
                int randomStep = RandomUtil.randomStep(this.speedY) / 2;
                if (randomStep < 2) {
                    randomStep = 2;
                }
                this.speedY += randomStep;
                if (this.speedY >= 0) {
                    this.speedY = 0;
                    this.speedX = 0;
                }
            }
        } else if (this.speedY == 0 && this.blinkTimer == 0) {
            this.blinkTimer = 5;
        }

        if (this.flashCount >= 6) {
            this.speedY = -1;
        }
    }

    public static void cinitclone() {
        instanceCount = 0;
    }

    public static void clears() {
        instanceCount = 0;
    }
}
