package game9;

/**
 * Floating popup that shows a text label or a number and drifts by
 * ({@code velX}, {@code velY}) each tick until
 * {@code tickCount} reaches {@code durationTicks}. An optional sprite frame
 * is drawn together with the text.
 */
public final class MonsterSprite extends ChaserEntity {


    private String label;

    private int kind;
    private int blinkTimer;
    private boolean enraged = false;
    private int iconId;
    private int subIconId;
    private int moveDelay;
    private int ticks;
    private int displayId;
    private int hitCount;
    private int growthStep;


    private Fonts font;

    public MonsterSprite(final String text, final int x, final int y, final int type) {
        this.init(text, x, y, type);
    }

    public MonsterSprite(final String text, final int x, final int y, final int type, final AnimatedSprite head, final int headFrame) {
        if (head != null) {
            this.headPart = head;
            this.spriteIndex = headFrame;
        }
        this.init(text, x, y, type);
    }

    private void init(final String text, final int x, final int y, final int type) {
        this.width = 1;
        this.blinkTimer = 0;
        this.label = text;
        this.posX = x;
        this.posY = y;
        this.kind = type;
        this.font = Fonts.defaultFont;
        if (this.kind < 0) {
            this.font = HudPanel.fontForIndex(-type);
        } else {
            switch (type) {
                case 1: {
                    this.velY = -2;
                    this.durationTicks = 16;
                    this.font = Fonts.bright;
                    return;
                }
                case 10: {
                    this.velY = -1;
                    this.durationTicks = MathUtil.randomRange(25, 35);
                    return;
                }
                case 24: {
                    this.velY = -2;
                    this.durationTicks = 16;
                    this.font = Fonts.accent;
                    return;
                }
                case 8: {
                    this.font = HudPanel.fontForStyle(type);
                    break;
                }
                case 5: {
                    this.font = Fonts.alert;
                    break;
                }
            }
        }
        this.velY = -2;
        this.durationTicks = 20;
    }


    @Override
	public void draw(final ScreenGraphics g) {
        int drawOffset = 0;
        if (this.headPart != null) {
            drawOffset = this.headPart.frameWidth / 2;
            final int textWidth = Fonts.defaultFont.stringWidth(this.label);
            this.headPart.drawFrame(this.spriteIndex, this.posX - textWidth / 2, this.posY + 5, 0, 3, g);
        }
        switch (this.kind) {
            case 1: {
                Fonts.shadow.drawString(g, this.label, this.posX + drawOffset + 1, this.posY + 1, 2);
                break;
            }
            case 3: {
                HudPanel.drawOutlinedText(g, this.label, this.posX + drawOffset, this.posY, 2, 1, 7);
                return;
            }
            case 9: {
                HudPanel.drawTextStyled(g, this.label, this.posX + drawOffset, this.posY, 2, (byte) 6);
                return;
            }
            case 4: {
                HudPanel.drawOutlinedText(g, this.label, this.posX + drawOffset, this.posY, 2, 4, 7);
                return;
            }
            case 7: {
                HudPanel.drawTextStyled(g, this.label, this.posX + drawOffset, this.posY, 2, (byte) 5);
                return;
            }
            case 2: {
                HudPanel.drawText(g, this.label, this.posX + drawOffset, this.posY, 2);
                return;
            }
            case 5: {
                HudPanel.drawTextStyled(g, this.label, this.posX + drawOffset, this.posY, 2, (byte) 1);
                return;
            }
            case 6: {
                Fonts.faded.drawString(g, this.label, this.posX + drawOffset, this.posY, 2);
                return;
            }
            case 10: {
                Fonts.bright.drawString(g, this.label, this.posX + drawOffset, this.posY, 2);
                return;
            }
            case 24: {
                Fonts.shadow.drawString(g, this.label, this.posX + drawOffset + 1, this.posY + 1, 2);
                break;
            }
            case 16: {
                if (this.enraged && this.displayId == this.iconId) {
                    if (this.hitCount % 4 <= 3 || this.hitCount >= 8) {
                        AutoTravel2.drawNumber(g, this.displayId, this.posX + drawOffset, this.posY, 23);
                    }
                } else {
                    AutoTravel2.drawNumber(g, this.displayId, this.posX + drawOffset, this.posY, this.kind);
                }
                if (this.subIconId > 0) {
                    AutoTravel2.drawNumber(g, this.subIconId, this.posX + drawOffset + 12, this.posY + 16, 19);
                    return;
                }
                return;
            }
            case 21:
            case 22:
            case 25: {
                AutoTravel2.drawNumber(g, this.iconId, this.posX + drawOffset, this.posY, this.kind);
                return;
            }
            case 13:
            case 14:
            case 15:
            case 20: {
                AutoTravel2.drawNumber(g, this.iconId, this.posX + drawOffset, this.posY, this.kind);
                if (this.subIconId > 0) {
                    AutoTravel2.drawNumber(g, this.subIconId, this.posX + drawOffset + 12, this.posY + 12, 19);
                    return;
                }
                return;
            }
            case 17: {
                AutoTravel2.drawIcon(g, this.posX + drawOffset, this.posY, this.kind);
                if (this.subIconId > 0) {
                    AutoTravel2.drawNumber(g, this.subIconId, this.posX + drawOffset + 12, this.posY + 14, 19);
                    return;
                }
                return;
            }
            default: {
                break;
            }
        }
        this.font.drawString(g, this.label, this.posX + drawOffset, this.posY, 2);
    }


    @Override
	public void tick() {
        ++this.tickCount;
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.tickCount >= this.durationTicks) {
            this.locked = true;
        }
        if (this.enraged) {
            if (this.displayId < this.iconId) {
                this.displayId += this.growthStep + MathUtil.randomInt(10) * 100;
            } else {
                ++this.hitCount;
            }
            if (this.displayId > this.iconId) {
                this.displayId = this.iconId;
            }
        }
        if (this.blinkTimer > 0) {
            --this.blinkTimer;
        }
        ++this.ticks;
        if (this.kind == 14 || this.kind == 13 || this.kind == 15 || this.kind == 20 || this.kind == 21 || this.kind == 22 || this.kind == 17 || this.kind == 16 || this.kind == 25) {
            if (this.kind != 16 && this.tickCount > this.durationTicks - 6) {
                this.velY = 3;
            } else if (this.ticks >= this.moveDelay && this.velY < 0) {
                int halfStep;
                if ((halfStep = MathUtil.abs(this.velY) / 2) < 2) {
                    halfStep = 2;
                }
                this.velY += halfStep;
                if (this.velY >= 0) {
                    this.velY = 0;
                    this.velX = 0;
                }
            }
        } else if (this.velY == 0 && this.blinkTimer == 0) {
            this.blinkTimer = 5;
        }
        if (this.hitCount >= 6) {
            this.velY = -1;
        }
    }

    public MonsterSprite(final int iconLeft, final int iconRight, final int x, final int y, final int kind) {
        ++created;
        this.width = 1;
        this.blinkTimer = 0;
        this.ticks = 0;
        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.iconId = iconLeft;
        this.subIconId = iconRight;
        this.velY = -MathUtil.randomRange(7, 9);
        this.durationTicks = MathUtil.randomRange(26, 30);
        final int jitter = created % 9;
        if (jitter % 3 != 0) {
            if (created % 5 % 2 == 1) {
                this.velX = 3;
            } else {
                this.velX = -3;
            }
        }
        this.moveDelay = 6 + jitter / 3;
        if (kind == 16 || kind == 25) {
            this.displayId = iconLeft;
            this.moveDelay = 8;
            // Large amounts count up from 500000 to the final value
            if (iconLeft >= 1000000) {
                this.enraged = true;
                this.displayId = 500000;
                this.growthStep = (iconLeft - this.displayId) / 15;
                this.fireCooldown = 1;
                this.durationTicks += 20;
            }
        }
    }

	private static int created;

	static {
		Static.regClass(63);
		cinitclone();
	}


    public static void cinitclone() {
        created = 0;
    }


    public static void clears() {
        created = 0;
    }
}
