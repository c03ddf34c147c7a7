/*
 * Draws numbers and one badge from static sprite sheets that are loaded lazily, and runs an
 * automatic combat loop for the hero. Each draw method looks up a sheet by a type code. If the
 * sheet is still null, the call loads it and draws nothing, so the image first shows on the next
 * call. autoWalkTick is the combat step: it copies targetX/targetY into Hero's rally point and
 * throttles actions. It keeps or picks a target through findNearestTarget and isValidTarget,
 * places the hero beside that target, and tries auto-fire items before it falls back to
 * moveToward's skill rotation. The sheets are shared by every instance, and clears resets them all
 * to null.
 */
package game5;

public class AutoWalker {

  /**
   * These stay null until loadSprites fills them, and become null again after clears, which makes
   * the next draw reload them.
   */
  private static SpriteSheet digitSpriteA;
  private static SpriteSheet digitSpriteB;
  private static SpriteSheet digitSpriteC;
  private static SpriteSheet frameSprite;
  private static SpriteSheet badgeSprite;
  private static SpriteSheet smallBadgeSprite;
  private static SpriteSheet targetSprite;
  private static SpriteSheet walkSprite;
  private static SpriteSheet markerSprite;
  private static SpriteSheet pathSprite;
  private static SpriteSheet arrowSprite;
  private static SpriteSheet bigIconSprite;
  private static SpriteSheet tallSprite;
  /**
   * autoWalkTick returns at once while this is false.
   */
  public boolean enabled;
  /**
   * Set when a skill or item is used; autoWalkTick does nothing further until 500 ms of
   * System.currentTimeMillis have passed since this value.
   */
  private long lastActionTime;
  /**
   * When set, moveToward checks a single column per call and resets Hero.rotation to 0 instead of
   * advancing it.
   */
  public boolean restartScan;
  /**
   * targetKind is compared with the current map id. targetX/targetY is the rally point, and
   * maxRange limits the target distance from it. With maxRange -1, isRunning is false and there is
   * no range limit.
   */
  public int targetKind;
  public int targetX;
  public int targetY;
  public int maxRange;
  /**
   * Number of unthrottled ticks in a row spent 48 or more units from the rally point.
   */
  private int streak;
  /**
   * Each flag, when false, excludes units of category 0, 1 or 2 respectively from targeting.
   */
  public boolean allowTypeA;
  public boolean allowTypeB;
  public boolean allowTypeC;

  public AutoWalker() {
    targetKind = -1;
    targetX = -1;
    targetY = -1;
    maxRange = -1;
    streak = 0;
    allowTypeA = true;
    allowTypeB = true;
    allowTypeC = true;
  }

  public static void drawCountdown(Painter graphics, int value, int x, int y, int countType) {
    SpriteSheet sprite;
    // On a missing sheet this call only loads it; the number is drawn from the next call on.
    if (((sprite = spriteFor(countType)) == null)) {
      loadSprites(countType);
    } else {
      int digits = MathUtil.abs(value);
      byte numDigits = digitCount((long) digits);
      int xOffset = 0;
      int spacing = 8;

      // Types 16 and 25 shift right by 16 and use 12-pixel steps, type 23 uses 15, and all other
      // types use 8.
      if (countType == 16 || countType == 25) {
        xOffset += 16;
        spacing = 12;
      } else if (countType == 23) {
        spacing = 15;
      }

      int divisor = 10;
      // Moves the start right by half the total width so the digits sit around x. A negative value
      // adds 5 more to leave room for the sign.
      xOffset += (numDigits - 1) * (spacing / 2);
      if (value < 0) xOffset += 5;

      // Digits are drawn right to left, least significant first. For -42 at spacing 8, xOffset
      // starts at 4+5=9, so 2 is drawn at x+9, 4 at x+1, and the minus frame at x-7-2=x-9.
      for (int i = 0; i < numDigits; i++) {
        int digit = (digits % divisor) / (divisor / 10);
        divisor *= 10;
        sprite.drawFrameSequence(digit, x + xOffset, y, 0, 3, graphics);
        xOffset -= spacing;

        // Type 23 adds a further 2-pixel gap after every third digit.
        if (countType == 23 && i % 3 == 2) {
          xOffset -= 2;
        }
      }

      if (value < 0) {
        sprite.drawFrameSequence(11, x + xOffset - 2, y, 0, 3, graphics);
      }

      if (countType == 16) {
        xOffset -= 10;
        if (frameSprite == null) {
          loadSprites(countType);
        } else {
          // Animates by stepping one frame every 3 ticks and wrapping at frameCount. Type 25 below
          // steps every 4 ticks.
          frameSprite.drawFrame((GameState.tick / 3) % frameSprite.frameCount, x + xOffset, y, 0, 3, graphics);
        }
      } else if (countType == 25) {
        xOffset -= 28;
        if (tallSprite == null) {
          loadSprites(countType);
        } else {
          tallSprite.drawFrame((GameState.tick / 4) % tallSprite.frameCount, x + xOffset, y, 0, 3, graphics);
        }
      }
    }
  }

  public static void drawLongNumber(Painter graphics, int value, int x, int y) {
    SpriteSheet sprite;
    if (((sprite = spriteFor(18)) == null)) {
      loadSprites(18);
    } else {
      // Multiplying in long appends two zero digits without int overflow. For example, 1234
      // becomes 123400.
      long scaled = value * 100L;
      byte digitCount = digitCount(scaled);
      int xOffset = 0;
      // Start offset is 4 per extra digit plus 3 per separator. For 6 digits this is 20+3=23, so
      // digits go from x+23 down to x-20.
      xOffset += (digitCount - 1) << 2;
      xOffset += ((digitCount - 1) / 3) * 3;
      long place = 10L;

      for (int i = 0; i < digitCount; i++) {
        int digit = (int) ((scaled % place) / (place / 10L));
        place *= 10L;
        sprite.drawFrameSequence(digit, x + xOffset, y, 0, 3, graphics);

        // After every third digit, but not after the last one, steps 3 left and draws frame 10 as
        // a group separator.
        if (i % 3 == 2 && i < digitCount - 1) {
          xOffset -= 3;
          sprite.drawFrameSequence(10, x + xOffset, y, 0, 3, graphics);
        }

        xOffset -= 8;
      }
    }
  }

  public static void drawBadge(Painter graphics, int x, int y, int badgeType) {
    // Only type 17 draws anything; other types are ignored.
    switch (badgeType) {
    case 17:
      if (badgeSprite == null) {
        loadSprites(badgeType);
      } else {
        badgeSprite.drawFrameSequence(0, x, y, 0, 3, graphics);
      }
      break;
    }
  }

  /**
   * Type 25 shares markerSprite with type 20, and types 16 and 23 map to different sheets that one
   * load creates together.
   */
  private static SpriteSheet spriteFor(int type) {
    if (type == 13) return digitSpriteA;
    if (type == 14) return digitSpriteB;
    if (type == 15) return digitSpriteC;
    if (type == 19) return walkSprite;
    if (type == 20) return markerSprite;
    if (type == 22) return arrowSprite;
    if (type == 21) return pathSprite;
    if (type == 16) return smallBadgeSprite;
    if (type == 23) return bigIconSprite;
    if (type == 18) return targetSprite;
    if (type == 25) return markerSprite;
    return null;
  }

  /**
   * Counts decimal digits by comparison: any value below 10, negatives included, gives 1, and
   * anything at or above 10^10 gives 11.
   */
  private static byte digitCount(long value) {
    if (value < 10L) return (byte) 1;
    if (value < 100L) return (byte) 2;
    if (value < 1000L) return (byte) 3;
    if (value < 10000L) return (byte) 4;
    if (value < 100000L) return (byte) 5;
    if (value < 1000000L) return (byte) 6;
    if (value < 10000000L) return (byte) 7;
    if (value < 100000000L) return (byte) 8;
    if (value < 1000000000L) return (byte) 9;
    if (value < 10000000000L) return (byte) 10;
    return (byte) 11;
  }

  /**
   * Creates only the sheets for the given type. Types 16 and 23 create three sheets at once, and
   * unknown types do nothing.
   */
  private static void loadSprites(int type) {
    if (type == 13) {
      digitSpriteA = new SpriteSheet(237, 12, 12, 5);
    } else if (type == 14) {
      digitSpriteB = new SpriteSheet(235, 12, 12, 5);
    } else if (type == 15) {
      digitSpriteC = new SpriteSheet(236, 12, 12, 5);
    } else if (type == 17) {
      badgeSprite = new SpriteSheet(232, 47, 14);
    } else if (type == 19) {
      walkSprite = new SpriteSheet(234, 12, 12, 5);
    } else if (type == 20) {
      markerSprite = new SpriteSheet(228, 12, 12, 5);
    } else if (type == 22) {
      arrowSprite = new SpriteSheet(229, 12, 12, 5);
    } else if (type == 21) {
      pathSprite = new SpriteSheet(230, 12, 12, 5);
    } else if (type == 16 || type == 23) {
      bigIconSprite = new SpriteSheet(390, 22, 22, 5);
      smallBadgeSprite = new SpriteSheet(231, 16, 16, 5);
      frameSprite = new SpriteSheet(233, 32, 14);
    } else if (type == 18) {
      targetSprite = new SpriteSheet(ImageHolder.loadImage("/interface/numwanted.png"), 7, 11, (byte) 0);
    } else if (type == 25) {
      markerSprite = new SpriteSheet(228, 12, 12, 5);
      tallSprite = new SpriteSheet(399, 61, 16);
    }
  }

  /**
   * Uses the same grouped layout as drawLongNumber without the ×100 scaling, and always draws at
   * y=128.
   */
  public static void drawNumber(Painter graphics, int value, int x) {
    SpriteSheet sprite;
    if (((sprite = spriteFor(18)) == null)) {
      loadSprites(18);
    } else {
      long digits = value;
      byte numDigits = digitCount(digits);
      int xOffset = 0;
      xOffset += (numDigits - 1) << 2;
      xOffset += ((numDigits - 1) / 3) * 3;
      long place = 10L;

      for (int i = 0; i < numDigits; i++) {
        int digit = (int) ((digits % place) / (place / 10L));
        place *= 10L;
        sprite.drawFrameSequence(digit, x + xOffset, 128, 0, 3, graphics);

        if (i % 3 == 2 && i < numDigits - 1) {
          xOffset -= 3;
          sprite.drawFrameSequence(10, x + xOffset, 128, 0, 3, graphics);
        }

        xOffset -= 8;
      }
    }
  }

  public void autoWalkTick() {
    if (!enabled) return;

    // The rally point is kept in sync on every call, even when the rest of the step is skipped.
    if (Hero.rallyX != targetX || Hero.rallyY != targetY) {
      Hero.rallyX = targetX;
      Hero.rallyY = targetY;
    }

    // Nothing happens while the hero is in state 4 or has no hp left.
    if (WorldScreen.clearAll.state == 4) return;
    if (WorldScreen.clearAll.hp <= 0) return;

    if (System.currentTimeMillis() - lastActionTime < 500L) return;

    if (isRunning()) {
      int dist = Unit.distance(WorldScreen.clearAll.posX, WorldScreen.clearAll.posY, targetX, targetY);
      // The streak counts calls that pass the throttle, not elapsed time, so the 125 limit depends
      // on how often this runs.
      if (dist >= 48) {
        streak++;
      } else {
        streak = 0;
      }

      // Stuck far from the rally point for too long: jump back onto it
      if (streak >= 125) {
        WorldScreen.clearAll.posX = targetX;
        WorldScreen.clearAll.posY = targetY;
        streak = 0;
      }
    }

    // The current target is kept while it stays valid; a new one is searched for only when it does
    // not.
    Unit target = WorldScreen.target;
    if (!isValidTarget(target)) {
      target = findNearestTarget(WorldScreen.clearAll);
      if (isValidTarget(target)) {
        // The action request and targetChanged flag fire only when a newly found target is valid.
        WorldScreen.requestAction((short) 24, 0, target.posX, target.posY, target.unitId, target.unitType, (byte) 0, (Unit) null);
        Formatter.targetChanged = true;
      }
    }

    if (isValidTarget(target)) {
      // If the target is more than 48 units away on either axis, the hero is placed 32 units to
      // its side, on the side it came from, at the same Y. It faces 0 when to the right and 2 when
      // to the left.
      if (Math.abs(WorldScreen.clearAll.posX - target.posX) > 48 || Math.abs(WorldScreen.clearAll.posY - target.posY) > 48) {
        if (WorldScreen.clearAll.posX > target.posX) {
          WorldScreen.clearAll.posX = target.posX + 32;
          WorldScreen.clearAll.facing = 0;
        } else {
          WorldScreen.clearAll.posX = target.posX - 32;
          WorldScreen.clearAll.facing = 2;
        }
        int newY = target.posY;
        WorldScreen.clearAll.posY = newY;
      }

      WorldScreen.target = target;

      boolean skipMovement = false;
      // Auto-fire scans rows of items13 whose column 1 is 1, reading the item id from column 0.
      // The first item that is affordable, off cooldown and cast successfully ends the scan and
      // suppresses skill use this tick.
      if (Hero.autoFire == 1 && InventoryScreen2.items13 != null) {
        for (int i = 0; i < InventoryScreen2.items13.length; i++) {
          if (InventoryScreen2.items13[i][1] != 1) continue;
          int itemId = InventoryScreen2.items13[i][0];
          Item item = Item.findItem(itemId);
          if (item == null) continue;
          // The cost is the item's value after Hero.applyBonus and must not exceed current mana.
          if (Hero.applyBonus((int) item.value) <= WorldScreen.clearAll.mana) {
            SpecialItem si = CountdownIndicator.obtain(item.cooldownId);
            if (si.isExpired()) {
              if (WorldScreen.clearAll.tryCast(item)) {
                skipMovement = true;
                lastActionTime = GameState.currentTime;
                break;
              }
            }
          }
        }
      }

      if (!skipMovement) {
        moveToward(target);
      }
    }
  }

  /**
   * Linear scan of WorldScreen.entities. The strict comparison keeps the earliest entity on ties,
   * and the result is null when no entity is valid.
   */
  public Unit findNearestTarget(Unit ref) {
    int bestDist = Integer.MAX_VALUE;
    Unit best = null;
    for (int i = 0; i < WorldScreen.entities.size(); i++) {
      Unit candidate = (Unit) WorldScreen.entities.get(i);
      if (!isValidTarget(candidate)) continue;
      int dist = Unit.distance(ref.posX, ref.posY, candidate.posX, candidate.posY);
      if (dist < bestDist) {
        bestDist = dist;
        best = candidate;
      }
    }
    return best;
  }

  /**
   * A target must exist, not be removed, have unitType 1, be targetable, be alive and not in state
   * 4. It must also lie within range and belong to an allowed category.
   */
  public boolean isValidTarget(Unit u) {
    if (u == null) return false;
    if (u.removed) return false;
    if (u.unitType != 1) return false;
    if (u.untargetable) return false;
    if (u.hp <= 0) return false;
    if (u.state == 4) return false;
    if (!isWithinRange(u)) return false;
    if (!allowTypeA && u.category == 0) return false;
    if (!allowTypeB && u.category == 1) return false;
    if (!allowTypeC && u.category == 2) return false;
    return true;
  }

  public boolean isWithinRange(Unit u) {
    // Outside a running rally area any distance is accepted. Otherwise the distance is measured
    // from the rally point, not from the hero.
    if (!isRunning()) return true;
    return Unit.distance(targetX, targetY, u.posX, u.posY) <= maxRange;
  }

  public boolean isRunning() {
    // A new walker is never running because the constructor sets maxRange to -1.
    return maxRange != -1 && targetKind == GameState.currentMap.mapId;
  }

  /**
   * Round-robin over the active page's skill columns, starting at Hero.rotation. With 4 columns
   * and rotation 3, columns 3, 0, 1 and 2 are checked. The first usable skill is cast and rotation
   * becomes its column plus one.
   */
  public void moveToward(Unit target) {
    int cols = Hero.skillSlots[0].length;
    for (int i = 0; i < cols; i++) {
      int col = (i + Hero.rotation) % cols;
      if (restartScan) {
        col = Hero.rotation % cols;
        Hero.rotation = 0;
      }

      ItemSlot slot = Hero.skillSlots[Hero.activePage][col];
      if (slot.unit != null) {
        SpecialItem si = CountdownIndicator.obtain(slot.unit.cooldownId);
        if (si.isExpired()) {
          Item item = Item.findItem(slot.unit.itemId);
          // A skill is skipped if its item is unknown, has kind5 2, or costs more mana than the
          // hero has.
          if (item != null && item.kind5 != 2
              && Hero.applyBonus((int) item.value) <= WorldScreen.clearAll.mana) {
            WorldScreen.clearAll.useSkill(col);
            lastActionTime = GameState.currentTime;
            if (!restartScan) {
              Hero.rotation = col + 1;
            }
            return;
          }
        }
      }
      // In restart mode only the column at the old rotation is tried; if it fails, the next call
      // starts from column 0.
      if (restartScan) break;
    }
  }

  public static void cinitclone() {
  }

  public static void clears() {
    digitSpriteA = null;
    digitSpriteB = null;
    digitSpriteC = null;
    frameSprite = null;
    badgeSprite = null;
    smallBadgeSprite = null;
    targetSprite = null;
    walkSprite = null;
    markerSprite = null;
    pathSprite = null;
    arrowSprite = null;
    bigIconSprite = null;
    tallSprite = null;
  }

  static {
    // Registers with id 99 and then runs cinitclone, which sets nothing.
    Static.regClass(99);
    cinitclone();
  }
}
