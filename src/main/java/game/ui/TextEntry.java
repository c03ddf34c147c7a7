package game.ui;

public final class TextEntry extends Mobile {
    private static int instanceCount = 0;
    private String text;
    private int kind;
    private int cooldown = 0;
    private int iconId;
    private int subIconId;
    private int frameInterval;
    private int age = 0;
    private Fonts font;
    private int shownValue;
    private boolean animating = false;
    private int holdCounter;
    private int valueStep;

    public TextEntry(int iconId, int subIconId, int x, int y, int kind) {
        instanceCount++;
        this.sizeX = 1;
        this.cooldown = 0;
        this.age = 0;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.iconId = iconId;
        this.subIconId = subIconId;
        this.speedY = -MathUtil.randomBetween(7, 9);
        this.maxAttempts = MathUtil.randomBetween(26, 30);
        // Spread successive entries sideways based on how many were created
        int phase;
        if ((phase = instanceCount % 9) % 3 != 0) {
            if (instanceCount % 5 % 2 == 1) {
                this.speedX = 3;
            } else {
                this.speedX = -3;
            }
        }

        this.frameInterval = 6 + phase / 3;
        if (this.kind == 16 || this.kind == 25) {
            this.shownValue = iconId;
            this.frameInterval = 8;
            // Large values count up from 500000 over several frames
            if (iconId >= 1000000) {
                this.animating = true;
                this.shownValue = 500000;
                this.valueStep = (iconId - this.shownValue) / 15;
                this.deltaTime = 1;
                this.maxAttempts += 20;
            }
        }

    }

    public TextEntry(String text, int x, int y, int kind) {
        this.setup(text, x, y, kind);
    }

    public TextEntry(String text, int x, int y, int kind, Sprite head, int frame) {
        if (head != null) {
            this.headModel = head;
            this.headFrame = frame;
        }

        this.setup(text, x, y, kind);
    }

    private void setup(String text, int x, int y, int kind) {
        this.sizeX = 1;
        this.cooldown = 0;
        this.text = text;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.font = Fonts.defaultFont;
        if (this.kind < 0) {
            this.font = Draw.fontForIndex(-kind);
        } else {
            switch(kind) {
                case 1:
                    this.speedY = -2;
                    this.maxAttempts = 16;
                    this.font = Fonts.smallFont;
                    return;
                case 5:
                    this.font = Fonts.boldFont;
                    break;
                case 8:
                    this.font = Draw.fontForStyle(kind);
                    break;
                case 10:
                    this.speedY = -1;
                    this.maxAttempts = MathUtil.randomBetween(25, 35);
                    return;
                case 24:
                    this.speedY = -2;
                    this.maxAttempts = 16;
                    this.font = Fonts.titleFont;
                    return;
            }
        }

        this.speedY = -2;
        this.maxAttempts = 20;
    }

    public final void render(DrawContext g) {
        int offset = 0;
        if (this.headModel != null) {
            offset = this.headModel.width / 2;
            int halfWidth = Fonts.defaultFont.stringWidth(this.text) / 2;
            this.headModel.drawFrame(this.headFrame, this.x - halfWidth, this.y + 5, 0, 3, g);
        }

        switch(this.kind) {
            case 1:
                Fonts.mediumFont.drawString(g, this.text, this.x + offset + 1, this.y + 1, 2);
            case 11:
            case 12:
            case 18:
            case 19:
            case 23:
            default:
                break;
            case 2:
                Draw.drawShadowText(g, this.text, this.x + offset, this.y, 2);
                return;
            case 3:
                Draw.drawTextOutline(g, this.text, this.x + offset, this.y, 2, 1, 7);
                return;
            case 4:
                Draw.drawTextOutline(g, this.text, this.x + offset, this.y, 2, 4, 7);
                return;
            case 5:
                Draw.drawShadowTextStyled(g, this.text, this.x + offset, this.y, 2, (byte)1);
                return;
            case 6:
                Fonts.largeFont.drawString(g, this.text, this.x + offset, this.y, 2);
                return;
            case 7:
                Draw.drawShadowTextStyled(g, this.text, this.x + offset, this.y, 2, (byte)5);
                return;
            case 9:
                Draw.drawShadowTextStyled(g, this.text, this.x + offset, this.y, 2, (byte)6);
                return;
            case 10:
                Fonts.smallFont.drawString(g, this.text, this.x + offset, this.y, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                Config2.drawIconNumber(g, this.iconId, this.x + offset, this.y, this.kind);
                if (this.subIconId > 0) {
                    Config2.drawIconNumber(g, this.subIconId, this.x + offset + 12, this.y + 12, 19);
                    return;
                }

                return;
            case 16:
                if (this.animating && this.shownValue == this.iconId) {
                    if (this.holdCounter % 4 <= 3 || this.holdCounter >= 8) {
                        Config2.drawIconNumber(g, this.shownValue, this.x + offset, this.y, 23);
                    }
                } else {
                    Config2.drawIconNumber(g, this.shownValue, this.x + offset, this.y, this.kind);
                }

                if (this.subIconId > 0) {
                    Config2.drawIconNumber(g, this.subIconId, this.x + offset + 12, this.y + 16, 19);
                    return;
                }

                return;
            case 17:
                Config2.drawMarker(g, this.x + offset, this.y, this.kind);
                if (this.subIconId > 0) {
                    Config2.drawIconNumber(g, this.subIconId, this.x + offset + 12, this.y + 14, 19);
                    return;
                }

                return;
            case 21:
            case 22:
            case 25:
                Config2.drawIconNumber(g, this.iconId, this.x + offset, this.y, this.kind);
                return;
            case 24:
                Fonts.mediumFont.drawString(g, this.text, this.x + offset + 1, this.y + 1, 2);
                break;
        }

        this.font.drawString(g, this.text, this.x + offset, this.y, 2);
    }

    public final void advance() {
        ++this.stepCount;
        this.x += this.speedX;
        this.y += this.speedY;
        if (this.stepCount >= this.maxAttempts) {
            this.dead = true;
        }

        if (this.animating) {
            if (this.shownValue < this.iconId) {
                this.shownValue += this.valueStep + MathUtil.randomInt(10) * 100;
            } else {
                ++this.holdCounter;
            }

            if (this.shownValue > this.iconId) {
                this.shownValue = this.iconId;
            }
        }

        if (this.cooldown > 0) {
            --this.cooldown;
        }

        ++this.age;
        int slowdown;
        if (this.kind != 14 && this.kind != 13 && this.kind != 15 && this.kind != 20 && this.kind != 21 && this.kind != 22 && this.kind != 17 && this.kind != 16 && this.kind != 25) {
            if (this.speedY == 0 && this.cooldown == 0) {
                this.cooldown = 5;
            }
        } else if (this.kind != 16 && this.stepCount > this.maxAttempts - 6) {
            this.speedY = 3;
        } else if (this.age >= this.frameInterval && this.speedY < 0) {
            // Decelerate the upward motion until it stops
            if ((slowdown = MathUtil.absValue(this.speedY) / 2) < 2) {
                slowdown = 2;
            }

            this.speedY += slowdown;
            if (this.speedY >= 0) {
                this.speedY = 0;
                this.speedX = 0;
            }
        }

        if (this.holdCounter >= 6) {
            this.speedY = -1;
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
