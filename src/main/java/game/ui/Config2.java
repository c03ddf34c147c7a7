/*
 * Draws numbers from lazily loaded digit sprite strips and runs an automatic targeting loop for
 * the player. The static drawing methods fetch a sprite through getIcon, and when it is still null
 * they call loadIcons and return, so the first call for a type draws nothing and later calls draw.
 * Digits are drawn from the rightmost one leftwards while a pen offset moves left. The instance
 * fields (target area, range, type filters) feed update, which after a time throttle keeps or
 * replaces the current target using findNearestTarget and isValidTarget, moves the player beside
 * it and hands off to moveTowards to trigger a hero slot. clearStatics drops every sprite so each
 * reloads on next use.
 */
package game.ui;

public class Config2 {

    /**
     * Sprite caches filled one type at a time by loadIcons and set back to null by clearStatics.
     */
    private static Sprite digitsA, digitsB, digitsC;
    private static Sprite slashSprite, percentSprite, arrowSprite, numWantedIcon;
    private static Sprite timeIcon, dayIcon, hourIcon, minuteIcon, wideSprite, badgeSprite;
    public boolean enabled;
    private long lastMoveTime;
    public boolean stopOnArrival;
    /**
     * targetState, targetX, targetY and range together define a target area; hasTarget treats it
     * as set only when range is not -1 and targetState equals the local player's id.
     */
    public int targetState = -1;
    public int targetX = -1;
    public int targetY = -1;
    public int range = -1;
    /**
     * Counts consecutive throttled updates in which the player stayed 48 or more units from the
     * target point; reaching 125 snaps the player onto that point.
     */
    private int stuckCount = 0;
    /**
     * When one of these flags is false, isValidTarget rejects units whose targetType is 0, 1 or 2
     * respectively.
     */
    public boolean allowType0 = true;
    public boolean allowType1 = true;
    public boolean allowType2 = true;

    /**
     * Draws the absolute value digit by digit, adds frame 11 of the same strip as a sign for
     * negative numbers, and for types 16 and 25 follows with an animated extra sprite. Example,
     * type 13 and number -123: three digits, the pen starts at (3-1)*4 = 8, plus 5 for the sign
     * gives 13, so 3, 2 and 1 land at x+13, x+5 and x-3 and the sign at x-13.
     */
    public static void drawIconNumber(Graphics2 g, int number, int x, int y, int iconType) {
        Sprite sprite;
        if ((sprite = getIcon(iconType)) == null) {
            loadIcons(iconType);
            return;
        }

        int n = MathUtil.abs(number);
        byte nDigits = countDigits(n);
        int startX = 0;
        int digitSpacing = 8;

        switch (iconType) {
            case 16:
            case 25:
                startX += 16;
                digitSpacing = 12;
                break;

            case 23:
                digitSpacing = 15;
                break;
        }

        // The divisor runs 10, 100, 1000, ..., so (n % shift) / (shift / 10) picks out the i-th
        // digit counted from the right.
        int digit10ShiftN = 10;
        // The pen starts half the digit run to the right of startX, so the number sits roughly
        // centred on x.
        int pen = startX + ((nDigits - 1) * (digitSpacing / 2));
        
        if (number < 0) {
            pen +=5;
        }

        for (int i = 0; i < nDigits; i++) {
            byte digit = (byte) ((n % digit10ShiftN) / (digit10ShiftN / 10));
            digit10ShiftN *= 10;
            sprite.drawStripFrame(digit, x + pen, y, 0, 3, g);
            pen -= digitSpacing;
            // Type 23 leaves an extra 2-pixel gap after every third digit, grouping thousands.
            if (iconType == 23) {
                if (i % 3 == 2) {
                    pen -= 2;
                }
            }
        }

        if (number < 0) {
            sprite.drawStripFrame(11, x + pen - 2, y, 0, 3, g);
        }

        switch (iconType) {
            case 16: {
                pen -= 10;
                if (slashSprite == null) {
                    loadIcons(iconType);
                    return;
                }
                Sprite slash = slashSprite;
                // The frame advances every 3 ticks and wraps at the sprite's frame count; the
                // slash sits 10 pixels left of where the next digit would have gone.
                slash.drawFrame((GameState.tick / 3) % slash.frameCount, x + pen, y, 0, 3, g);
                break;
            }

            case 25: {
                // Type 25 shares dayIcon's digits with type 20, but its loadIcons branch also
                // loads the badge, drawn 28 pixels left of the pen and animated every 4 ticks.
                pen -= 28;
                if (badgeSprite == null) {
                    loadIcons(iconType);
                    return;
                }
                Sprite badge = badgeSprite;
                badge.drawFrame((GameState.tick / 4) % badge.frameCount, x + pen, y, 0, 3, g);
                break;
            }
        }
    }

    /**
     * Multiplies by 100 so two trailing zeros always show, then draws the digits right to left
     * with frame 10 as a separator after each group of three. Example, 1234 becomes 123400: six
     * digits, startX = 5*4 + (5/3)*3 = 23, the zeros land at x+23 and x+15, the 4 at x+7, the
     * separator at x+4, then 3, 2 and 1 at x-4, x-12 and x-20.
     */
    public static void drawCounter(Graphics2 g, int number, int x, int y) {
        Sprite sprite;
        if ((sprite = getIcon(18)) == null) {
            loadIcons(18);
            return;
        }

        long n = number * 100L;
        byte nDigits = countDigits(n);
        int startX = 0;
        int digitSpacing = 8;
        // The first term centres the run (half of 8 per extra digit) and the second reserves 3
        // pixels for each separator.
        startX += (nDigits - 1) << 2;
        startX += ((nDigits - 1) / 3) * 3;

        long digit10ShiftN = 10;
        int pen = startX;

        for (int i = 0; i < nDigits; i++) {
            int digit = (int) ((n % digit10ShiftN) / (digit10ShiftN / 10));
            digit10ShiftN *= 10;
            sprite.drawStripFrame(digit, x + pen, y, 0, 3, g);

            // No separator follows the leftmost digit, so 123 gets none while 1234 gets one.
            if (i % 3 == 2 && i < nDigits - 1) {
                pen -= 3;
                sprite.drawStripFrame(10, x + pen, y, 0, 3, g);
            }
            pen -= digitSpacing;
        }
    }

    /**
     * Same layout as drawCounter but without the scaling by 100, and always drawn at row 128.
     */
    public static void drawCounterSmall(Graphics2 g, int number, int x) {
        Sprite sprite;
        if ((sprite = getIcon(18)) == null) {
            loadIcons(18);
            return;
        }

        long n = number;
        byte nDigits = countDigits(n);
        int startX = 0;
        int digitSpacing = 8;
        startX += (nDigits - 1) << 2;
        startX += ((nDigits - 1) / 3) * 3;

        long digit10ShiftN = 10;
        int pen = startX;

        for (int i = 0; i < nDigits; i++) {
            int digit = (int) ((n % digit10ShiftN) / (digit10ShiftN / 10));
            digit10ShiftN *= 10;
            sprite.drawStripFrame(digit, x + pen, 128, 0, 3, g);

            if (i % 3 == 2 && i < nDigits - 1) {
                pen -= 3;
                sprite.drawStripFrame(10, x + pen, 128, 0, 3, g);
            }
            pen -= digitSpacing;
        }
    }

    /**
     * Only type 17 is handled: it draws the first frame of the percent sprite, and on the first
     * call only loads it.
     */
    public static void drawMarker(Graphics2 g, int x, int y, int type) {
        switch (type) {
            case 17: {
                if (percentSprite == null) {
                    loadIcons(type);
                    return;
                }
                Sprite percent = percentSprite;
                percent.drawStripFrame(0, x, y, 0, 3, g);
                break;
            }
        }
    }

    /**
     * Maps an icon type to its cached sprite, or null when it is not loaded yet or has no mapping;
     * types 20 and 25 both return dayIcon.
     */
    private static Sprite getIcon(int iconType) {
        if (iconType == 13) {
            return digitsA;
        }
        if (iconType == 14) {
            return digitsB;
        }
        if (iconType == 15) {
            return digitsC;
        }
        if (iconType == 19) {
            return hourIcon;
        }
        if (iconType == 20) {
            return dayIcon;
        }
        if (iconType == 22) {
            return minuteIcon;
        }
        if (iconType == 21) {
            return timeIcon;
        }
        if (iconType == 16) {
            return arrowSprite;
        }
        if (iconType == 23) {
            return wideSprite;
        }
        if (iconType == 18) {
            return numWantedIcon;
        }
        if (iconType == 25) {
            return dayIcon;
        }
        return null;
    }

    /**
     * Counts decimal digits by range checks; any value below 10, negatives included, counts as one
     * digit, and values of ten billion or more count as 11.
     */
    private static byte countDigits(long n) {
        if (n < 10L) {
            return 1;
        } else if (n < 100L) {
            return 2;
        } else if (n < 1000L) {
            return 3;
        } else if (n < 10000L) {
            return 4;
        } else if (n < 100000L) {
            return 5;
        } else if (n < 1000000L) {
            return 6;
        } else if (n < 10000000L) {
            return 7;
        } else if (n < 100000000L) {
            return 8;
        } else if (n < 1000000000L) {
            return 9;
        } else {
            return (byte) ((n < 10000000000L) ? 10 : 11);
        }
    }

    /**
     * Creates the sprites for one type; ids 16 and 23 load the same three sprites, and an id with
     * no branch loads nothing, so getIcon keeps returning null for it.
     */
    private static void loadIcons(int id) {
        if (id == 13) {
            digitsA = new Sprite(237, 12, 12, 5);
        } else if (id == 14) {
            digitsB = new Sprite(235, 12, 12, 5);
        } else if (id == 15) {
            digitsC = new Sprite(236, 12, 12, 5);
        } else if (id == 17) {
            percentSprite = new Sprite(232, 47, 14);
        } else if (id == 19) {
            hourIcon = new Sprite(234, 12, 12, 5);
        } else if (id == 20) {
            dayIcon = new Sprite(228, 12, 12, 5);
        } else if (id == 22) {
            minuteIcon = new Sprite(229, 12, 12, 5);
        } else if (id == 21) {
            timeIcon = new Sprite(230, 12, 12, 5);
        } else if (id == 16 || id == 23) {
            wideSprite = new Sprite(390, 22, 22, 5);
            arrowSprite = new Sprite(231, 16, 16, 5);
            slashSprite = new Sprite(233, 32, 14);
        } else if (id == 18) {
            numWantedIcon = new Sprite(SpriteImage.loadFromPath("/interface/numwanted.png"), 7, 11, (byte) 0);
        } else if (id == 25) {
            dayIcon = new Sprite(228, 12, 12, 5);
            badgeSprite = new Sprite(399, 61, 16);
        }
    }

    /**
     * Does nothing while disabled or while the player is in state 4 or has no hp; otherwise it
     * runs only when at least 500 ms have passed since lastMoveTime.
     */
    public void update() {
        if (!enabled) {
            return;
        }

        // Sync the hero's target point
        if (Hero.targetX != targetX || Hero.targetY != targetY) {
            // Runs before the player checks below, so the hero's point follows these fields even
            // on updates that return early.
            Hero.targetX = targetX;
            Hero.targetY = targetY;
        }

        if (WorldScene.player.state == 4 || WorldScene.player.hp <= 0) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastMoveTime < 500L) {
            return;
        }

        // Check for stuck player
        if (hasTarget()) {
            // The stuck check only runs when a target area is set.
            if (Unit.distance(WorldScene.player.x, WorldScene.player.y, targetX, targetY) >= 48) {
                stuckCount++;
            } else {
                stuckCount = 0;
            }
            if (stuckCount >= 125) {
                WorldScene.player.x = targetX;
                WorldScene.player.y = targetY;
                stuckCount = 0;
            }
        }

        // Find the current target
        Unit target = WorldScene.target;

        // A new target is chosen only when the current one fails isValidTarget, for example after
        // dying or leaving the range area; the spawned effect marks the new one and the HUD is
        // flagged for redraw.
        if (!isValidTarget(target)) {
            target = findNearestTarget(WorldScene.player);
            if (isValidTarget(target)) {
                WorldScene.spawnEffectWide((short) 24, 0, target.x, target.y, target.typeId, target.team, (byte) 0, (Unit) null);
                HudRenderer.needsRedraw = true;
            }
        }

        // Teleport player behind target if out of range
        if (isValidTarget(target)) {
            // If either axis gap exceeds 48, the player is placed 32 units from the target on the
            // side it came from: player x 200 and target x 100 give x 132 with facing 0, while the
            // left side gets facing 2.
            if (Math.abs(WorldScene.player.x - target.x) > 48 || Math.abs(WorldScene.player.y - target.y) > 48) {
                if (WorldScene.player.x > target.x) {
                    WorldScene.player.x = target.x + 32;
                    WorldScene.player.facing = 0;
                } else {
                    WorldScene.player.x = target.x - 32;
                    WorldScene.player.facing = 2;
                }
                WorldScene.player.y = target.y;
            }

            WorldScene.target = target;

            boolean itemUsed = false;
            // In auto mode 1 this scans entries of SettingsScreen2.items7 whose column 1 is 1,
            // looking the item up by column 0; the first one that is affordable, whose overlay has
            // expired and that the player can use stamps lastMoveTime and skips moveTowards for
            // this update.
            if (Hero.autoMode == 1 && SettingsScreen2.items7 != null) {
                for (int i = 0; i < SettingsScreen2.items7.length; i++) {
                    if (SettingsScreen2.items7[i][1] == 1) {
                        ListItem item;
                        if ((item = ListItem.findById(SettingsScreen2.items7[i][0])) != null) {
                            if (Hero.scaleCost((int) item.power2) <= WorldScene.player.gold && Overlay.getOrCreate(item.overlayId).isExpired() && WorldScene.player.canUse(item)) {
                                lastMoveTime = GameState.now;
                                itemUsed = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (!itemUsed) {
                moveTowards(target);
            }
        }
    }

    /**
     * Linear scan over WorldScene.actors returning the closest valid unit, or null when none
     * qualifies; the strict comparison keeps the earlier actor on a tie.
     */
    public Unit findNearestTarget(Unit from) {
        Unit nearest = null;
        int minDist = Integer.MAX_VALUE;

        for (int i = 0; i < WorldScene.actors.size(); i++) {
            Unit candidate = (Unit) WorldScene.actors.get(i);
            if (isValidTarget(candidate)) {
                int dist = Unit.distance(from.x, from.y, candidate.x, candidate.y);
                if (dist < minDist) {
                    minDist = dist;
                    nearest = candidate;
                }
            }
        }

        return nearest;
    }

    public boolean isValidTarget(Unit unit) {
        return unit != null
                && !unit.dead && unit.team == 1 && !unit.hidden && unit.hp > 0
                && unit.state != 4
                && isInRange(unit)
                && (allowType0 || unit.targetType != 0)
                && (allowType1 || unit.targetType != 1)
                && (allowType2 || unit.targetType != 2);
    }

    /**
     * With no target area set, every unit counts as in range; otherwise the unit must lie within
     * range of (targetX, targetY).
     */
    public boolean isInRange(Unit unit) {
        return !hasTarget() || Unit.distance(targetX, targetY, unit.x, unit.y) <= range;
    }

    public boolean hasTarget() {
        return range != -1 && targetState == GameState.localPlayer.id;
    }

    /**
     * Tries the slots of the current weapon set round-robin from Hero.nextSlot, so with 4 slots
     * and nextSlot 2 the order is 2, 3, 0, 1. The first slot whose selected unit's overlay has
     * expired and whose item is affordable and not kind3 2 goes to target.selectSlot, and nextSlot
     * moves past it.
     */
    public void moveTowards(Unit target) {
        // The slot count comes from set 0, so every set is assumed to have that many cells; with
        // zero slots nothing is tried.
        int numSlots = Hero.cells[0].length;
        for (int i = 0; i < numSlots; i++) {
            int slot = (i + Hero.nextSlot) % numSlots;
            // With stopOnArrival only the slot at nextSlot is tried, nextSlot resets to 0, and the
            // method returns after that single slot whatever its result.
            if (stopOnArrival) {
                slot = Hero.nextSlot % numSlots;
                Hero.nextSlot = 0;
            }
            Cell cell;
            if ((cell = Hero.cells[Hero.weaponSet][slot]).selectedUnit != null && Overlay.getOrCreate(cell.selectedUnit.subType).isExpired()) {
                ListItem item = ListItem.findById(cell.selectedUnit.slot);
                if (item != null && item.kind3 != 2 && Hero.scaleCost((int) item.power2) <= WorldScene.player.gold) {
                    target.selectSlot(slot);
                    lastMoveTime = GameState.now;
                    if (!stopOnArrival) {
                        Hero.nextSlot = slot + 1;
                    }
                    return;
                } else if (stopOnArrival) {
                    return;
                }
            } else if (stopOnArrival) {
                return;
            }
        }
    }

    public static void initStatics() {
    }

    /**
     * Nulls every cached sprite, so each is reloaded on its next draw.
     */
    public static void clearStatics() {
        digitsA = null;
        digitsB = null;
        digitsC = null;
        slashSprite = null;
        percentSprite = null;
        arrowSprite = null;
        numWantedIcon = null;
        timeIcon = null;
        dayIcon = null;
        hourIcon = null;
        minuteIcon = null;
        wideSprite = null;
        badgeSprite = null;
    }

    static {
        Static.regClass(99);
        initStatics();
    }
}
