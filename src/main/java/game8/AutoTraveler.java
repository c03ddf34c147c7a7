/*
 * Draws numbers with digit sprite sheets picked by a style code, and runs an automatic fight loop
 * for the player. Each draw method looks up its sheet with spriteFor; while that sheet is null it
 * calls loadSprite and draws nothing, so the number appears from the next call on. clears nulls
 * every sheet to force a reload. updateMovement is called repeatedly: it keeps the player near an
 * anchor, chooses a target with isEligible and findNearest, and then uses an item or a skill slot
 * through selectTarget.
 */
package game8;

public class AutoTraveler {
    /**
     * Each sheet is made lazily by loadSprite and dropped by clears; style 25 draws its digits
     * with digits20.
     */
    private static SpriteSheet digits13;
    private static SpriteSheet digits14;
    private static SpriteSheet digits15;
    private static SpriteSheet digits16;
    private static SpriteSheet digits19;
    private static SpriteSheet digits20;
    private static SpriteSheet badge17;
    private static SpriteSheet digits22;
    private static SpriteSheet digits21;
    private static SpriteSheet wantedDigits;
    private static SpriteSheet icon16;
    private static SpriteSheet digits23;
    private static SpriteSheet icon25;
    public boolean enabled;
    /**
     * Set when an item or skill is used; updateMovement waits 500 ms after it before acting again.
     */
    private long lastActionTime;
    public boolean singleSlot;
    /**
     * targetId is compared with the current map id; together with range it turns on the anchor
     * leash and range limit checked in hasTarget.
     */
    public int targetId = -1;
    public int anchorX = -1;
    public int anchorY = -1;
    public int range = -1;
    /**
     * Counts consecutive acting passes spent 48 or more units from the anchor; 125 of them
     * teleport the player back.
     */
    private int awayTicks = 0;
    /**
     * When one of these flags is false, actors of that type number are never targeted.
     */
    public boolean allowType0 = true;
    public boolean allowType1 = true;
    public boolean allowType2 = true;

    public static void drawTimer(Painter painter, int value, int x, int y, int style) {
        SpriteSheet sheet = spriteFor(style);
        int absValue;
        byte digits;
        if (sheet == null) {
            loadSprite(style);
        } else {
            // Digits are counted and drawn from RandomUtil.abs(value); for a negative value the
            // sign is drawn separately as frame 11.
            digits = digitCount((long)(absValue = RandomUtil.abs(value)));
            byte offset = 0;
            byte step;
            // Styles 16 and 25 start 16 px further right with 12 px per digit, leaving room for
            // the icon drawn on their left; style 23 steps 15 px and all other styles 8 px.
            if (style != 16 && style != 25) {
                if (style == 23) {
                    step = 15;
                } else {
                    step = 8;
                }
            } else {
                offset = 16;
                step = 12;
            }

            int divisor = 10;
            // Drawing starts at the rightmost digit: for 123 in style 13, drawX starts at 2 * 4 =
            // 8, and frames 3, 2, 1 land at x+8, x and x-8.
            int drawX = offset + (digits - 1) * (step / 2);
            // Shifts the digits 5 px right so the minus sign fits on their left.
            if (value < 0) {
                drawX += 5;
            }

            for(int digit = 0; digit < digits; ++digit) {
                byte frame = (byte)(absValue % divisor / (divisor / 10));
                divisor *= 10;
                sheet.drawRow(frame, x + drawX, y, 0, 3, painter);
                drawX -= step;
                // Style 23 adds 2 px after every third digit, which groups the thousands.
                if (style == 23 && digit % 3 == 2) {
                    drawX -= 2;
                }
            }

            if (value < 0) {
                sheet.drawRow(11, x + drawX - 2, y, 0, 3, painter);
            }

            // The icon sits 10 px (style 16) or 28 px (style 25) left of the last digit position,
            // and it advances one cell every 3 or 4 frameCounter ticks.
            if (style == 16) {
                drawX -= 10;
                if (icon16 == null) {
                    loadSprite(style);
                } else {
                    icon16.drawCell(GameState.frameCounter / 3 % icon16.frameCount, x + drawX, y, 0, 3, painter);
                }
            } else if (style == 25) {
                drawX -= 28;
                if (icon25 == null) {
                    loadSprite(style);
                    return;
                }

                icon25.drawCell(GameState.frameCounter / 4 % icon25.frameCount, x + drawX, y, 0, 3, painter);
            }

        }
    }

    public static void drawDuration(Painter painter, int value, int x, int y) {
        SpriteSheet sheet = spriteFor(18);
        if (sheet == null) {
            loadSprite(18);
        } else {
            byte offset = 0;
            // The long multiply shows the value with two trailing zeros without int overflow:
            // 12345 becomes 1234500, which has seven digits.
            long amount = value * 100L;
            byte digits = digitCount(amount);
            // Leave room for a separator after every third digit
            int drawX = offset + (digits - 1 << 2) + (digits - 1) / 3 * 3;
            long divisor = 10L;

            // For seven digits drawX starts at 24 + 6 = 30. Each digit then moves 8 px left, and
            // separator frame 10 goes 3 px further left after the third and sixth digits, never
            // after the last one.
            for(int digit = 0; digit < digits; ++digit) {
                int frame = (int)(amount % divisor / (divisor / 10L));
                divisor *= 10L;
                sheet.drawRow(frame, x + drawX, y, 0, 3, painter);
                if (digit % 3 == 2 && digit < digits - 1) {
                    drawX -= 3;
                    sheet.drawRow(10, x + drawX, y, 0, 3, painter);
                }

                drawX -= 8;
            }

        }
    }

    /**
     * Uses the same layout as drawDuration, but for the raw value and always at y 128.
     */
    public static void drawCountdown(Painter painter, int value, int x) {
        SpriteSheet sheet = spriteFor(18);
        if (sheet == null) {
            loadSprite(18);
        } else {
            byte offset = 0;
            long amount = (long)value;
            byte digits = digitCount(amount);
            int drawX = offset + (digits - 1 << 2) + (digits - 1) / 3 * 3;
            long divisor = 10L;

            for(int digit = 0; digit < digits; ++digit) {
                int frame = (int)(amount % divisor / (divisor / 10L));
                divisor *= 10L;
                sheet.drawRow(frame, x + drawX, 128, 0, 3, painter);
                if (digit % 3 == 2 && digit < digits - 1) {
                    drawX -= 3;
                    sheet.drawRow(10, x + drawX, 128, 0, 3, painter);
                }

                drawX -= 8;
            }

        }
    }

    /**
     * Only style 17 draws anything, showing frame 0 of badge17; the first call only loads the
     * sheet.
     */
    public static void drawLevelBadge(Painter painter, int x, int y, int style) {
        switch(style) {
            case 17:
                if (badge17 == null) {
                    loadSprite(style);
                    return;
                }

                badge17.drawRow(0, x, y, 0, 3, painter);
                break;
            default:
        }

    }

    /**
     * Style 18 maps to wantedDigits and style 25 shares digits20; style 17 and any unlisted style
     * give null.
     */
    private static SpriteSheet spriteFor(int style) {
        if (style == 13) {
            return digits13;
        } else if (style == 14) {
            return digits14;
        } else if (style == 15) {
            return digits15;
        } else if (style == 19) {
            return digits19;
        } else if (style == 20) {
            return digits20;
        } else if (style == 22) {
            return digits22;
        } else if (style == 21) {
            return digits21;
        } else if (style == 16) {
            return digits16;
        } else if (style == 23) {
            return digits23;
        } else if (style == 18) {
            return wantedDigits;
        } else {
            return style == 25 ? digits20 : null;
        }
    }

    /**
     * Counts decimal digits by comparing with powers of ten. Anything below 10, negatives
     * included, gives 1, and anything from 10^10 up gives 11.
     */
    private static byte digitCount(long value) {
        if (value < 10L) {
            return 1;
        } else if (value < 100L) {
            return 2;
        } else if (value < 1000L) {
            return 3;
        } else if (value < 10000L) {
            return 4;
        } else if (value < 100000L) {
            return 5;
        } else if (value < 1000000L) {
            return 6;
        } else if (value < 10000000L) {
            return 7;
        } else if (value < 100000000L) {
            return 8;
        } else if (value < 1000000000L) {
            return 9;
        } else {
            return (byte)(value < 10000000000L ? 10 : 11);
        }
    }

    /**
     * Styles 16 and 23 share one branch that loads digits23, digits16 and icon16 together. Style
     * 25 loads digits20 and icon25, and unknown styles load nothing.
     */
    private static void loadSprite(int style) {
        if (style == 13) {
            digits13 = new SpriteSheet(237, 12, 12, 5);
        } else if (style == 14) {
            digits14 = new SpriteSheet(235, 12, 12, 5);
        } else if (style == 15) {
            digits15 = new SpriteSheet(236, 12, 12, 5);
        } else if (style == 17) {
            badge17 = new SpriteSheet(232, 47, 14);
        } else if (style == 19) {
            digits19 = new SpriteSheet(234, 12, 12, 5);
        } else if (style == 20) {
            digits20 = new SpriteSheet(228, 12, 12, 5);
        } else if (style == 22) {
            digits22 = new SpriteSheet(229, 12, 12, 5);
        } else if (style == 21) {
            digits21 = new SpriteSheet(230, 12, 12, 5);
        } else if (style != 16 && style != 23) {
            if (style == 18) {
                wantedDigits = new SpriteSheet(Image2.loadFromPath("/interface/numwanted.png"), 7, 11, (byte)0);
            } else if (style == 25) {
                digits20 = new SpriteSheet(228, 12, 12, 5);
                icon25 = new SpriteSheet(399, 61, 16);
            }
        } else {
            digits23 = new SpriteSheet(390, 22, 22, 5);
            digits16 = new SpriteSheet(231, 16, 16, 5);
            icon16 = new SpriteSheet(233, 32, 14);
        }

    }

    public void updateMovement() {
        if (this.enabled) {
            // Copied on every enabled call, so any other change to the hero's move target is
            // overwritten.
            if (Hero.moveTargetX != this.anchorX || Hero.moveTargetY != this.anchorY) {
                Hero.moveTargetX = this.anchorX;
                Hero.moveTargetY = this.anchorY;
            }

            // Nothing happens while the player is in state 4 or has no hp, or within 500 ms of the
            // last action.
            if (GameWorld.player.state != 4 && GameWorld.player.hp > 0 && System.currentTimeMillis() - this.lastActionTime >= 500L) {
                if (this.hasTarget()) {
                    // Move the player back to the anchor after staying too far from it for too long
                    if (Actor.distance(GameWorld.player.x, GameWorld.player.y, this.anchorX, this.anchorY) >= 48) {
                        ++this.awayTicks;
                    } else {
                        this.awayTicks = 0;
                    }

                    if (this.awayTicks >= 125) {
                        GameWorld.player.x = this.anchorX;
                        GameWorld.player.y = this.anchorY;
                        // Resetting after the teleport means another 125 far passes are needed
                        // before the next one.
                        this.awayTicks = 0;
                    }
                }

                // A world target that is still eligible is kept. Otherwise the nearest eligible
                // actor replaces it, is marked with effect 24 and is reported through
                // Background.targetChanged.
                Actor target = GameWorld.target;
                if (!this.isEligible(target)) {
                    target = this.findNearest(GameWorld.player);
                    if (this.isEligible(target)) {
                        GameWorld.spawnEffect((short)24, 0, target.x, target.y, target.objectId, target.category, (byte)0, (Actor)null);
                        Background.targetChanged = true;
                    }
                }

                if (this.isEligible(target)) {
                    // Beyond 48 units on either axis, the player is moved to 32 units beside the
                    // target, on the side it was on and at the target's y. It faces direction 0
                    // when placed on the right and 2 when placed on the left.
                    if (Math.abs(GameWorld.player.x - target.x) > 48 || Math.abs(GameWorld.player.y - target.y) > 48) {
                        if (GameWorld.player.x > target.x) {
                            GameWorld.player.x = target.x + 32;
                            GameWorld.player.direction = 0;
                        } else {
                            GameWorld.player.x = target.x - 32;
                            GameWorld.player.direction = 2;
                        }

                        GameWorld.player.y = target.y;
                    }

                    GameWorld.target = target;
                    boolean usedItem = false;
                    // In autoMode 1, the first row flagged 1 is used if its equipment exists,
                    // costs no more than the player's mana after scaleCost, is off cooldown and is
                    // accepted by useItem. Only one item is used per pass, and no skill follows
                    // it.
                    if (Hero.autoMode == 1 && InventoryScreen2.items23 != null) {
                        for(int row = 0; row < InventoryScreen2.items23.length; ++row) {
                            if (InventoryScreen2.items23[row][1] == 1) {
                                Equipment equipment;
                                if ((equipment = Equipment.findById(InventoryScreen2.items23[row][0])) != null && Hero.scaleCost((int)equipment.attack2) <= GameWorld.player.mana && CooldownIndicator.getOrCreate(equipment.cooldownId).isExpired() && GameWorld.player.useItem(equipment)) {
                                    usedItem = true;
                                    this.lastActionTime = GameState.timeMillis;
                                    break;
                                }
                            }
                        }
                    }

                    if (!usedItem) {
                        this.selectTarget(target);
                    }
                }

            }
        }
    }

    public Actor findNearest(Actor hero) {
        int bestDistance = Integer.MAX_VALUE;
        Actor nearest = null;

        // Strict less-than keeps the earliest of several equally near actors; null is returned
        // when no actor is eligible.
        for(int index = 0; index < GameWorld.entities.size(); ++index) {
            Actor candidate = (Actor)GameWorld.entities.get(index);
            if (this.isEligible(candidate)) {
                int distance = Actor.distance(hero.x, hero.y, candidate.x, candidate.y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    nearest = candidate;
                }
            }
        }

        return nearest;
    }

    /**
     * Actor types other than 0, 1 and 2 pass all three type filters.
     */
    public boolean isEligible(Actor actor) {
        return actor != null && !actor.removed && actor.category == 1 && !actor.hidden && actor.hp > 0 && actor.state != 4 && this.inRange(actor) && (this.allowType0 || actor.type != 0) && (this.allowType1 || actor.type != 1) && (this.allowType2 || actor.type != 2);
    }

    public boolean inRange(Actor actor) {
        // Without an active anchor every actor counts as in range; otherwise its distance from the
        // anchor must be at most range.
        return !this.hasTarget() || Actor.distance(this.anchorX, this.anchorY, actor.x, actor.y) <= this.range;
    }

    public boolean hasTarget() {
        // A range of -1 means no limit, and the limit applies only on the map whose id equals
        // targetId.
        return this.range != -1 && this.targetId == GameState.currentMap.id;
    }

    public void selectTarget(Actor actor) {
        // The slot count comes from the first row of Hero.slots, while the slots actually tried
        // come from the Hero.weaponSet row.
        int length = Hero.slots[0].length;

        for(int index = 0; index < length; ++index) {
            // Slots are tried round-robin from the cursor: with 4 slots and skillCursor 3, slots
            // 3, 0, 1 and 2 are tried in that order.
            int spellId = (index + Hero.skillCursor) % length;
            // singleSlot tries only the cursor's slot, resets the cursor to 0 and returns after
            // that one attempt.
            if (this.singleSlot) {
                spellId = Hero.skillCursor % length;
                Hero.skillCursor = 0;
            }

            ItemSelection spell;
            Equipment equipment;
            // A slot is usable when it holds a unit that is off cooldown and whose equipment
            // exists, has kind7 other than 2 and costs no more than the player's mana.
            if ((spell = Hero.slots[Hero.weaponSet][spellId]).unit != null && CooldownIndicator.getOrCreate(spell.unit.cooldownId).isExpired() && (equipment = Equipment.findById(spell.unit.itemId)) != null && equipment.kind7 != 2 && Hero.scaleCost((int)equipment.attack2) <= GameWorld.player.mana) {
                actor.attackWithSlot(spellId);
                this.lastActionTime = GameState.timeMillis;
                if (!this.singleSlot) {
                    // The next call starts after the used slot; a cursor equal to the slot count
                    // wraps back through the modulo.
                    Hero.skillCursor = spellId + 1;
                }

                return;
            }

            if (this.singleSlot) {
                return;
            }
        }

    }
    public static void cinitclone() {}

    /**
     * After this, the next draw of each style reloads its sheet through loadSprite.
     */
    public static void clears() {
        digits13 = null;
        digits14 = null;
        digits15 = null;
        icon16 = null;
        badge17 = null;
        digits16 = null;
        wantedDigits = null;
        digits19 = null;
        digits20 = null;
        digits21 = null;
        digits22 = null;
        digits23 = null;
        icon25 = null;
    }

static{
    Static.regClass(99);
    cinitclone();
}
}
