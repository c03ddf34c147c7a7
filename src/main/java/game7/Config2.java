/*
 * Draws numbers, counters and icons from digit sprites that load on first use, and runs an
 * auto-play routine that picks targets and uses skills for the player. The static draw methods
 * look up a sprite by type through getSprite. When the sprite is still null they call loadSprite
 * and draw nothing on that call, so the value appears from the next frame. The instance part keeps
 * an optional home point (map id, coordinates, radius) and rank filters, which isValidTarget,
 * isInRange and findNearest share. update drives each step and hands off to selectTarget when no
 * listed skill fires.
 */
package game7;

public class Config2 {
    /**
     * Each sprite stays null until loadSprite builds it for the matching type; type 25 reuses
     * digitSprite20 for its digits.
     */
    private static Sprite digitSprite13;
    private static Sprite digitSprite14;
    private static Sprite digitSprite15;
    private static Sprite slashSprite;
    private static Sprite iconSprite17;
    private static Sprite iconSprite16;
    private static Sprite numberWantedSprite;
    private static Sprite digitSprite19;
    private static Sprite digitSprite20;
    private static Sprite digitSprite21;
    private static Sprite digitSprite22;
    private static Sprite iconSprite23;
    private static Sprite panelSprite25;
    public boolean enabled;
    /**
     * Time of the last skill or slot use; update waits until 500 ms have passed since it before
     * acting again.
     */
    private long lastActionTime;
    public boolean wrapAround;
    /**
     * Map id of the home point; the point only counts while this equals the current map id and
     * maxRange is not -1, as checked in hasTarget.
     */
    public int targetId;
    public int targetX;
    public int targetY;
    public int maxRange;
    /**
     * Number of update steps in a row in which the player was 48 or more away from the home point;
     * reaching 125 moves the player back.
     */
    private int stuckCount;
    /**
     * When false, isValidTarget rejects units of rank 0; the next two flags do the same for ranks
     * 1 and 2.
     */
    public boolean allowType0;
    public boolean allowType1;
    public boolean allowType2;

    public Config2() {
        // All -1 means no home point, so hasTarget is false and every unit counts as in range
        // until these are set.
        this.targetId = -1;
        this.targetX = -1;
        this.targetY = -1;
        this.maxRange = -1;
        this.stuckCount = 0;
        this.allowType0 = true;
        this.allowType1 = true;
        this.allowType2 = true;
    }

    /**
     * Рисует число
     * @param g1 Графикс
     * @param value Значение числа
     * @param px X
     * @param py Y
     * @param type Индекс изображения
     */
    public static void drawNumber(final Graphics2 g1, final int value, final int px, final int py, final int type) {
        final Sprite sprite;
        // The first call for a type only loads its sprite and returns without drawing.
        if ((sprite = getSprite(type)) == null) {
            loadSprite(type);
            return;
        }
        final int magnitude;
        final byte digitCount = (byte) countDigits(magnitude = MathUtil.abs(value));
        int step = 0;
        int offset = 0;
        // Digit spacing per type is 12 px for 16 and 25, with the whole number also shifted 16 px
        // right, 15 px for 23, and 8 px otherwise.
        switch (type) {
            case 16:
            case 25:
                offset += 2 * 8;
                step = 12;
                break;
            case 23:
                step = 15;
                break;
            default:
                step = 8;
                break;
        }
        int divisor = 10;

        // The ones digit is drawn first at the rightmost position, and each later digit moves one
        // step left, so the row is centered on px. Example: value -47 with type 13 has two digits
        // and step 8. The offset is 4, plus 5 for the sign, giving 9. So 7 lands at px+9, 4 at
        // px+1 and tile 11 at px-9.
        offset += (digitCount - 1) * (step / 2);
        if (value < 0) {
            offset += 5;
        }
        for (int i = 0; i < digitCount; ++i) {
            byte digit;
            // Picks the digit for the current place: for 47, divisor 10 gives 47 % 10 / 1 = 7,
            // then divisor 100 gives 47 % 100 / 10 = 4.
            digit = (byte) (magnitude % divisor / (divisor / 10));
            divisor *= 10;
            sprite.drawTile(digit, px + offset, py, 0, 3, g1);
            offset -= step;
            // Type 23 adds a further 2 px gap after every third digit.
            if (type == 23 && i % 3 == 2) {
                offset -= 2;
            }
        }
        if (value < 0) {
            // For negative values, tile 11 is drawn just left of the highest digit.
            sprite.drawTile(11, px + offset - 2, py, 0, 3, g1);
        }

        // Types 16 and 25 also draw an animated sprite left of the digits, advancing one frame
        // every 3 or 4 ticks. If that sprite is missing, this call loads it and skips drawing it.
        switch (type) {
            case 16 :
                offset -= 10;
                if (slashSprite == null) {
                    loadSprite(type);
                    return;
                }
                slashSprite.drawFrame(GameState2.tick / 3 % slashSprite.frameCount, px + offset, py, 0, 3, g1);
                return;
            case 25:
                offset -= 2*14;
                if (panelSprite25 == null) {
                    loadSprite(type);
                    return;
                }
                panelSprite25.drawFrame(GameState2.tick / 4 % panelSprite25.frameCount, px + offset, py, 0, 3, g1);
                return;
        }
    }

    /**
     * Draws value times 100, with tile 10 between groups of three digits; the multiply is done in
     * long so large int values cannot overflow first.
     */
    public static void drawLongNumber(final Graphics2 g1, final int value, final int px, final int py) {
        Sprite sprite;
        if ((sprite = getSprite(18)) == null) {
            loadSprite(18);
            return;
        }
        long scaled = value * 100L;
        final byte digitCount = countDigits(scaled);
        long divisor = 10L;
        int offset = 0;
        // The start offset is half the 8 px digit run plus 3 px per separator. Example: 12345
        // becomes 1234500, which has 7 digits. The offset is (6 << 2) + 6 / 3 * 3 = 30, so the
        // rightmost 0 sits at px+30 and the leading 1 at px-24. The separators fall at px+11 and
        // px-16.
        offset += (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;
        for (int i = 0; i < digitCount; ++i) {
            int digit = (int) (scaled % divisor / (divisor / 10L));
            divisor *= 10L;
            sprite.drawTile(digit, px + offset, py, 0, 3, g1);
            // A separator follows each full group of three, except when that group ends the
            // number.
            if (i % 3 == 2 && i < digitCount - 1) {
                offset -= 3;
                sprite.drawTile(10, px + offset, py, 0, 3, g1);
            }
            offset -= 8;
        }
    }

    /**
     * Only type 17 is handled; any other type draws and loads nothing.
     */
    public static void drawIcon(final Graphics2 graphics2, final int px, final int py, final int type) {
        switch (type) {
            case 17: {
                if (iconSprite17 == null) {
                    loadSprite(type);
                    return;
                }
                iconSprite17.drawTile(0, px, py, 0, 3, graphics2);
                break;
            }
        }
    }

    /**
     * Maps a type to its sprite field. Returns null both for types not yet loaded and for types it
     * does not list, such as 17.
     */
    private static Sprite getSprite(final int type) {
        if (type == 13) {
            return digitSprite13;
        }
        if (type == 14) {
            return digitSprite14;
        }
        if (type == 15) {
            return digitSprite15;
        }
        if (type == 19) {
            return digitSprite19;
        }
        if (type == 20) {
            return digitSprite20;
        }
        if (type == 22) {
            return digitSprite22;
        }
        if (type == 21) {
            return digitSprite21;
        }
        if (type == 16) {
            return iconSprite16;
        }
        if (type == 23) {
            return iconSprite23;
        }
        if (type == 18) {
            return numberWantedSprite;
        }
        if (type == 25) {
            return digitSprite20;
        }
        return null;
    }

    /**
     * Counts decimal digits for non-negative values; anything below 10, negatives included, gives
     * 1, and the result stops at 11.
     */
    private static byte countDigits(final long value) {
        if (value < 10L) {
            return 1;
        }
        if (value < 100L) {
            return 2;
        }
        if (value < 1000L) {
            return 3;
        }
        if (value < 10000L) {
            return 4;
        }
        if (value < 100000L) {
            return 5;
        }
        if (value < 1000000L) {
            return 6;
        }
        if (value < 10000000L) {
            return 7;
        }
        if (value < 100000000L) {
            return 8;
        }
        if (value < 1000000000L) {
            return 9;
        }
        return (byte) ((value < 10000000000L) ? 10 : 11);
    }

    /**
     * Builds the sprite or sprites for a type. Types 16 and 23 load three sprites together, and
     * type 25 rebuilds digitSprite20 along with its panel sprite. Unlisted types do nothing.
     */
    private static void loadSprite(final int type) {
        if (type == 13) {
            digitSprite13 = new Sprite(237, 12, 12, 5);
            return;
        }
        if (type == 14) {
            digitSprite14 = new Sprite(235, 12, 12, 5);
            return;
        }
        if (type == 15) {
            digitSprite15 = new Sprite(236, 12, 12, 5);
            return;
        }
        if (type == 17) {
            iconSprite17 = new Sprite(232, 47, 14);
            return;
        }
        if (type == 19) {
            digitSprite19 = new Sprite(234, 12, 12, 5);
            return;
        }
        if (type == 20) {
            digitSprite20 = new Sprite(228, 12, 12, 5);
            return;
        }
        if (type == 22) {
            digitSprite22 = new Sprite(229, 12, 12, 5);
            return;
        }
        if (type == 21) {
            digitSprite21 = new Sprite(230, 12, 12, 5);
            return;
        }
        if (type == 16 || type == 23) {
            iconSprite23 = new Sprite(390, 22, 22, 5);
            iconSprite16 = new Sprite(231, 16, 16, 5);
            slashSprite = new Sprite(233, 32, 14);
            return;
        }
        if (type == 18) {
            numberWantedSprite = new Sprite(ImageLoader2.loadFromPath("/interface/numwanted.png"), 7, 11, (byte) 0);
        }
        if (type == 25) {
            digitSprite20 = new Sprite(228, 12, 12, 5);
            panelSprite25 = new Sprite(399, 61, 16);
        }
    }

    /**
     * Same grouped layout as drawLongNumber, but without the x100 scaling, centered on drawPos and
     * at a fixed y of 128.
     */
    public static void drawCounter(Graphics2 g, int playerLevel, int drawPos) {
        Sprite digitsSprite;
        if ((digitsSprite = getSprite(18)) == null) {
            loadSprite(18);
            return;
        }
        long iter = (long) playerLevel;
        byte digitCount = countDigits(iter);
        long divisor = 10L;

        drawPos += (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;
        for (int i = 0; i < digitCount; ++i) {
            int digit = (int) (iter % divisor / (divisor / 10L));
            divisor *= 10L;
            digitsSprite.drawTile(digit, drawPos, 128, 0, 3, g);
            if (i % 3 == 2 && i < digitCount - 1) {
                drawPos -= 3;
                digitsSprite.drawTile(10, drawPos, 128, 0, 3, g);
            }

            drawPos -= 8;
        }

    }

    /**
     * One auto-play step, meant to run repeatedly. It syncs the rally point, may return the player
     * to the home point, and keeps or picks a target. It then moves the player beside the target
     * and uses a listed skill in auto mode 1, or else a slot through selectTarget.
     */
    public void update() {
        if (!this.enabled) {
            return;
        }

        // Keeps the rally point in GameData equal to the home point on every enabled step, even
        // while the player cannot act.
        if (GameData.rallyX != this.targetX || GameData.rallyY != this.targetY) {
            GameData.rallyX = this.targetX;
            GameData.rallyY = this.targetY;
        }

        // No action while actionState is 4, while the player has no hp, or within 500 ms of the
        // last action.
        if (Effects.player.actionState == 4
                || Effects.player.hp <= 0
                || System.currentTimeMillis() - this.lastActionTime < 500L) {
            return;
        }

        if (this.hasTarget()) {
            // A distance of 48 or more counts as away; 125 such steps in a row move the player
            // onto the point and restart the count.
            if (Unit.distance(Effects.player.posX, Effects.player.posY, this.targetX, this.targetY) >= 48) {
                ++this.stuckCount;
            } else {
                this.stuckCount = 0;
            }

            if (this.stuckCount >= 125) {
                Effects.player.posX = this.targetX;
                Effects.player.posY = this.targetY;
                this.stuckCount = 0;
            }
        }

        Unit target = Effects.target;
        // The current target is kept if it still passes isValidTarget. Otherwise the nearest valid
        // unit is taken, and only when one exists is effect 24 added on it and the change flagged.
        if (!this.isValidTarget(target)) {
            target = this.findNearest(Effects.player);
            if (this.isValidTarget(target)) {
                Effects.addEffect((short) 24, 0, target.posX, target.posY, target.objectId, target.objectType, (byte) 0, null);
                Format.targetChanged = true;
            }
        }

        if (!this.isValidTarget(target)) {
            return;
        }

        // When the target is more than 48 px off on either axis, the player is placed 32 px beside
        // it on the same y. The player stays on the side it came from, facing 0 when coming from
        // the right and 2 from the left.
        if (Math.abs(Effects.player.posX - target.posX) > 48 || Math.abs(Effects.player.posY - target.posY) > 48) {
            if (Effects.player.posX > target.posX) {
                Effects.player.posX = target.posX + 32;
                Effects.player.facing = 0;
            } else {
                Effects.player.posX = target.posX - 32;
                Effects.player.facing = 2;
            }
            Effects.player.posY = target.posY;
        }

        Effects.target = target;
        boolean skillUsed = false;
        // In auto mode 1, entries whose second value is 1 are tried in order. The first one ends
        // the search if its item exists, its scaled cost fits in current mp, its cooldown is
        // finished and useSkill accepts it.
        if (GameData.autoMode == 1 && CreditsScene.entries != null) {
            for (int index = 0; index < CreditsScene.entries.length; ++index) {
                if (CreditsScene.entries[index][1] == 1) {
                    final ListItem item;
                    if ((item = ListItem.findByCode(CreditsScene.entries[index][0])) != null
                            && GameData.scaleCost((int) item.damage) <= Effects.player.mp
                            && Overlay.obtain(item.cooldownGroup).isFinished()) {
                        if (Effects.player.useSkill(item)) {
                            this.lastActionTime = GameState2.currentTime;
                            skillUsed = true;
                            break;
                        }
                    }
                }
            }
        }

        // When no skill was used this step, a slot is tried instead.
        if (!skillUsed) {
            this.selectTarget(target);
        }
    }

    /**
     * Scans Effects.units for the closest unit that passes isValidTarget. The strict comparison
     * keeps the earlier of two equally distant units, and null comes back when none qualify.
     */
    public Unit findNearest(final Unit unit) {
        int bestDistance = Integer.MAX_VALUE;
        Unit nearest = null;
        for (int i = 0; i < Effects.units.size(); ++i) {
            final Unit candidate;
            if (this.isValidTarget(candidate = (Unit) Effects.units.elementAt(i))) {
                final int distance;
                if ((distance = Unit.distance(unit.posX, unit.posY, candidate.posX, candidate.posY)) < bestDistance) {
                    bestDistance = distance;
                    nearest = candidate;
                }
            }
        }
        return nearest;
    }

    /**
     * A valid target is present, visible, of objectType 1, targetable, alive, not in actionState 4
     * and within the home radius. Its rank must also be one that its allow flag permits.
     */
    public boolean isValidTarget(final Unit unit) {
        return unit != null
                && !unit.hidden
                && unit.objectType == 1
                && !unit.untargetable
                && unit.hp > 0
                && unit.actionState != 4
                && this.isInRange(unit)
                && (this.allowType0 || unit.rank != 0)
                && (this.allowType1 || unit.rank != 1)
                && (this.allowType2 || unit.rank != 2);
    }

    public boolean isInRange(final Unit unit) {
        // Without an active home point every unit is in range; otherwise the unit must be at most
        // maxRange from targetX, targetY.
        return !this.hasTarget() || Unit.distance(this.targetX, this.targetY, unit.posX, unit.posY) <= this.maxRange;
    }

    public boolean hasTarget() {
        return this.maxRange != -1 && this.targetId == GameState2.currentMap.id;
    }

    /**
     * Uses the first ready slot, going round from rotationIndex. Example: with 4 slots and
     * rotationIndex 3, it tries slots 3, 0, 1 and 2. If slot 1 is used, rotationIndex becomes 2
     * for the next call.
     */
    public void selectTarget(final Unit unit) {
        // The slot count comes from group 0, while cells are read from the active set slotSet.
        final int length = GameData.slotGroups[0].length;
        for (int i = 0; i < length; ++i) {
            int slot = (i + GameData.rotationIndex) % length;
            // With wrapAround, only the slot at rotationIndex % length is tried per call, and
            // rotationIndex is set back to 0.
            if (this.wrapAround) {
                slot = GameData.rotationIndex % length;
                GameData.rotationIndex = 0;
            }
            final Cell cell;
            final ListItem item;
            // A slot qualifies when it holds a unit whose cooldown is finished and whose item
            // exists with a kind other than 2. The item's scaled cost must also fit in current mp.
            if ((cell = GameData.slotGroups[GameData.slotSet][slot]).unit != null
                    && Overlay.obtain(cell.unit.cooldownGroup).isFinished()
                    && (item = ListItem.findByCode(cell.unit.itemCode)) != null && item.kind != 2
                    && GameData.scaleCost((int) item.damage) <= Effects.player.mp) {
                unit.useSlot(slot);
                this.lastActionTime = GameState2.currentTime;
                // Without wrapAround, rotationIndex moves past the used slot so the next call
                // starts one further on.
                if (!this.wrapAround) {
                    GameData.rotationIndex = slot + 1;
                }
                return;
            }
            if (this.wrapAround) {
                return;
            }
        }
    }

    /**
     * Nothing to set up here; the sprites load on first draw.
     */
    public static void initStatics() {
    }

    /**
     * Drops every sprite; loadSprite rebuilds each one on its next draw.
     */
    public static void clearStatics() {
        digitSprite13 = null;
        digitSprite14 = null;
        digitSprite15 = null;
        slashSprite = null;
        iconSprite17 = null;
        iconSprite16 = null;
        numberWantedSprite = null;
        digitSprite19 = null;
        digitSprite20 = null;
        digitSprite21 = null;
        digitSprite22 = null;
        iconSprite23 = null;
        panelSprite25 = null;
    }

    static {
        // Registers the class under id 99 with Static before initStatics runs.
        Static.regClass(99);
        initStatics();
    }
}
