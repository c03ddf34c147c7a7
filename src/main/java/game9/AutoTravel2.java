/*
 * Combines static number-drawing helpers with an instance that fights automatically. The draw
 * methods map a style code to a lazily loaded sprite sheet through getImage. When that sheet is
 * still null they load it and draw nothing on that call, so the number appears from the next call
 * on. autoMove is meant to be called repeatedly: it keeps the hero's rally point on the anchor and
 * pulls the hero back to it or next to a target. It then tries an auto skill before falling back
 * to selectTarget's slot rotation, while canTarget, inRange and hasTarget hold the filtering rules
 * shared by search and validation.
 */
package game9;

public class AutoTravel2 {
  private static AnimatedSprite smallDigits;
  private static AnimatedSprite mediumDigits;
  private static AnimatedSprite largeDigits;
  private static AnimatedSprite numberSymbols;
  private static AnimatedSprite slashImage;
  private static AnimatedSprite starImage;
  private static AnimatedSprite numWantedImage;
  private static AnimatedSprite sparkImage;
  private static AnimatedSprite bigDigits;
  private static AnimatedSprite lightDigits;
  private static AnimatedSprite darkDigits;
  private static AnimatedSprite iconImage;
  private static AnimatedSprite bonusImage;
  public boolean enabled;
  private long lastMoveTime;
  public boolean singleStep;
  /**
   * Map id the anchor applies to; the anchor and range limit only take effect while the current
   * map has this id.
   */
  public int targetId = -1;
  public int targetX = -1;
  public int targetY = -1;
  /**
   * Radius around targetX/targetY within which units may be targeted; -1 turns the anchor off
   * entirely.
   */
  public int maxDistance = -1;
  /**
   * Consecutive throttled passes spent 48 or more units from the anchor; reset once back within
   * that distance.
   */
  private int stuckCount = 0;
  public boolean allowNormal = true;
  public boolean allowElite = true;
  public boolean allowLeader = true;

  public static void drawNumber(ScreenGraphics g, int value, int x, int y, int style) {
    AnimatedSprite digits;
    if((digits = getImage(style)) == null) {
      loadImage(style);
    } else {
      int magnitude = MathUtil.abs(value);
      byte digitCount = countDigits((long)magnitude);
      int spacing = 8;
      int startOffset = 0;
      // Styles 16 and 25 use 12 px spacing and start 16 px further right, leaving room for the
      // symbol drawn left of the digits; style 23 uses 15 px and every other style 8 px.
      if(style != 16 && style != 25) {
        if(style == 23) {
          spacing = 15;
        }
      } else {
        startOffset += 16;
        spacing = 12;
      }

      int divisor = 10;
      // Offset of the rightmost digit, so the digits spread around x: for -123 in style 13,
      // digitCount 3 gives 0 + 2 * 4 = 8, plus 5 for the sign = 13; digits 3, 2, 1 land at x+13,
      // x+5, x-3, and offset ends at -11.
      int offset = startOffset + (digitCount - 1) * (spacing / 2);
      if(value < 0) {
        offset += 5;
      }

      int index = 0;

      // digits are drawn right to left, starting with the lowest
      while(true) {
        // divisor grows by ten each pass, so this picks the ones, tens, hundreds digit in turn;
        // the loop always draws at least one digit, so 0 shows as a single 0.
        byte digit = (byte)(magnitude % divisor / (divisor / 10));
        divisor *= 10;
        digits.drawFrameByIndex(digit, x + offset, y, 0, 3, g);
        offset -= spacing;
        // Style 23 adds a further 2 px gap after every third digit.
        if(style == 23 && index % 3 == 2) {
          offset -= 2;
        }

        if((++index > digitCount - 1)) {
          break;
        }
      }

      if(value < 0) {
        // Frame 11 is drawn only for negative values, 2 px beyond the last digit slot: x-13 in the
        // -123 example.
        digits.drawFrameByIndex(11, x + offset - 2, y, 0, 3, g);
      }

      if(style == 16) {
        offset -= 10;
        if(numberSymbols == null) {
          loadImage(style);
        } else {
          // Style 16 digits and this symbol sheet are created by the same loadImage branch; the
          // frame advances every 3 game frames and wraps over the sheet.
          numberSymbols.drawFrame(GameState.frameCount / 3 % numberSymbols.frameCount, x + offset, y, 0, 3, g);
        }
      } else if(style == 25) {
        offset -= 28;
        if(bonusImage == null) {
          loadImage(style);
        } else {
          // bonusImage can still be null while bigDigits exists, because style 20 loads bigDigits
          // alone; it then loads here and shows from the next call, advancing every 4 game frames.
          bonusImage.drawFrame(GameState.frameCount / 4 % bonusImage.frameCount, x + offset, y, 0, 3, g);
        }
      }

    }
  }

  public static void drawCounter(ScreenGraphics g, int value, int x, int y) {
    AnimatedSprite digits;
    if((digits = getImage(18)) == null) {
      loadImage(18);
    } else {
      // Multiplying by 100 in long arithmetic means any nonzero value shows two trailing zeros and
      // large values cannot overflow int.
      long scaled = value * 100L;
      byte digitCount = countDigits(scaled);
      long divisor = 10L;
      // 8px per digit plus a 3px separator after every third digit
      int offset = 0 + (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;

      // For 12, scaled 1200 has 4 digits and offset starts at (3 << 2) + 1 * 3 = 15; digits 0, 0,
      // 2 are drawn at x+15, x+7, x-1, separator frame 10 at x-4, and the 1 at x-12.
      for(int i = 0; i < digitCount; ++i) {
        int digit = (int)(scaled % divisor / (divisor / 10L));
        divisor *= 10L;
        digits.drawFrameByIndex(digit, x + offset, y, 0, 3, g);
        // A separator follows every third digit except after the leftmost one.
        if(i % 3 == 2 && i < digitCount - 1) {
          offset -= 3;
          digits.drawFrameByIndex(10, x + offset, y, 0, 3, g);
        }

        offset -= 8;
      }
    }
  }

  public static void drawIcon(ScreenGraphics g, int x, int y, int style) {
    switch(style) {
    case 17:
      if(slashImage == null) {
        loadImage(style);
      } else {
        slashImage.drawFrameByIndex(0, x, y, 0, 3, g);
      }
    default:
      break;
    }

  }

  /**
   * Style codes without a sheet, such as 17, return null; 20 and 25 share the bigDigits sheet.
   */
  private static AnimatedSprite getImage(int style) {
    return style == 13?smallDigits:
            style == 14?mediumDigits:
                    style == 15?largeDigits:
                            style == 19?sparkImage:
                                    style == 20?bigDigits:
                                            style == 22?darkDigits:
                                                    style == 21?lightDigits:
                                                            style == 16?starImage:
                                                                    style == 23?iconImage:
                                                                            style == 18?numWantedImage:
                                                                                    style == 25?bigDigits:null;
  }

  /**
   * Decimal digit count for values up to 10 digits, 11 for anything larger; 0 and negative values
   * count as one digit.
   */
  private static byte countDigits(long value) {
    return (byte)(value < 10L? 1: (value < 100L?2:
            (value < 1000L?3:
                    (value < 10000L?4:
                            (value < 100000L?5:
                                    (value < 1000000L?6:
                                            (value < 10000000L?7:
                                                    (value < 100000000L?8:
                                                            (value < 1000000000L?9:
                                                                    (value < 10000000000L?10:11))))))))));
  }

  /**
   * Creates the sheet for one style; 16 and 23 share a branch that creates three sheets, 25
   * creates bigDigits together with bonusImage, and codes with no branch create nothing. Only
   * style 18 reads a named resource; the rest use numeric sprite ids.
   */
  private static void loadImage(int num) {
    if(num == 13) {
      smallDigits = new AnimatedSprite(237, 12, 12, 5);
    } else if(num == 14) {
      mediumDigits = new AnimatedSprite(235, 12, 12, 5);
    } else if(num == 15) {
      largeDigits = new AnimatedSprite(236, 12, 12, 5);
    } else if(num == 17) {
      slashImage = new AnimatedSprite(232, 47, 14);
    } else if(num == 19) {
      sparkImage = new AnimatedSprite(234, 12, 12, 5);
    } else if(num == 20) {
      bigDigits = new AnimatedSprite(228, 12, 12, 5);
    } else if(num == 22) {
      darkDigits = new AnimatedSprite(229, 12, 12, 5);
    } else if(num == 21) {
      lightDigits = new AnimatedSprite(230, 12, 12, 5);
    } else if(num == 16 || num == 23) {
      iconImage = new AnimatedSprite(390, 22, 22, 5);
      starImage = new AnimatedSprite(231, 16, 16, 5);
      numberSymbols = new AnimatedSprite(233, 32, 14);
    } else if(num == 18) {
      numWantedImage = new AnimatedSprite(GameImage.loadImage("/interface/numwanted.png"), 7, 11, (byte)0);
    } else if(num == 25) {
      bigDigits = new AnimatedSprite(228, 12, 12, 5);
      bonusImage = new AnimatedSprite(399, 61, 16);
    }

  }

  /**
   * Same layout as drawCounter without the scaling by 100, and always at y 128.
   */
  public static void drawValue(ScreenGraphics g, int num, int x) {
    AnimatedSprite digits;
    if((digits = getImage(18)) == null) {
      loadImage(18);
    } else {
      long value = num;
      byte digitCount = countDigits(value);
      long divisor = 10L;
      int offset = 0 + (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;

      for(int i = 0; i < digitCount; ++i) {
        int digit = (int)(value % divisor / (divisor / 10L));
        divisor *= 10L;
        digits.drawFrameByIndex(digit, x + offset, 128, 0, 3, g);
        if(i % 3 == 2 && i < digitCount - 1) {
          offset -= 3;
          digits.drawFrameByIndex(10, x + offset, 128, 0, 3, g);
        }

        offset -= 8;
      }
    }
  }

  public void autoMove() {
    if(enabled) {
      // The rally point follows the anchor coordinates on every enabled call, even when no anchor
      // is active.
      if(HeroActor.rallyX != targetX || HeroActor.rallyY != targetY) {
        HeroActor.rallyX = targetX;
        HeroActor.rallyY = targetY;
      }

      // Nothing happens while the hero's state is 4, hp is 0 or less, or under 500 ms have passed
      // since lastMoveTime; that field only changes when a skill or attack is used, so without
      // attacks every call passes.
      if(WorldScreen.session.state != 4 && WorldScreen.session.hp > 0 && System.currentTimeMillis() - lastMoveTime >= 500L) {
        if(hasTarget()) {
          // Counts consecutive passing calls spent 48 or more from the anchor; a call back within
          // range resets the count.
          if(Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, targetX, targetY) >= 48) {
            ++stuckCount;
          } else {
            stuckCount = 0;
          }

          // teleport back to the anchor point after being away too long
          if(stuckCount >= 125) {
            WorldScreen.session.posX = targetX;
            WorldScreen.session.posY = targetY;
            stuckCount = 0;
          }
        }

        Actor target = WorldScreen.target;
        // The current world target is kept while it stays valid; otherwise the nearest valid unit
        // is taken, marked with timed effect 24 and given camera focus.
        if(!canTarget(target)) {
          target = findNearest(WorldScreen.session);
          if(canTarget(target)) {
            WorldScreen.addTimedEffect((short)24, 0, target.posX, target.posY, target.id, target.side, (byte)0, (Actor)null);
            Camera.targetFocused = true;
          }
        }

        if(canTarget(target)) {
          // A target more than 48 away on either axis puts the hero 32 to the side it came from
          // and on the target's row: hero at x 300, target at x 200 gives x 232 with facing 0;
          // from the left side facing becomes 2.
          if(Math.abs(WorldScreen.session.posX - target.posX) > 48 || Math.abs(WorldScreen.session.posY - target.posY) > 48) {
            if(WorldScreen.session.posX > target.posX) {
              WorldScreen.session.posX = target.posX + 32;
              WorldScreen.session.facing = 0;
            } else {
              WorldScreen.session.posX = target.posX - 32;
              WorldScreen.session.facing = 2;
            }

            WorldScreen.session.posY = target.posY;
          }

          WorldScreen.target = target;
          boolean skillUsed = false;
          // Auto skills run only when autoSkillSlot is 1; each entry holds a skill id and an
          // enabled flag at index 1, and the first enabled skill that exists, costs no more than
          // the current mp after scaleCost, is off cooldown and casts successfully ends the
          // search.
          if(HeroActor.autoSkillSlot == 1 && GameMenuScreen2.autoSkills != null) {
            for(int i = 0; i < GameMenuScreen2.autoSkills.length; ++i) {
              if(GameMenuScreen2.autoSkills[i][1] == 1) {
                Equipment skill;
                if((skill = Equipment.findById(GameMenuScreen2.autoSkills[i][0])) != null && HeroActor.scaleCost((int)skill.defense) <= WorldScreen.session.mp && CooldownIcon.forId(skill.cooldown).isReady()) {
                  if(WorldScreen.session.castSkill(skill)) {
                    lastMoveTime = GameState.nowMillis;
                    skillUsed = true;
                    break;
                  }
                }
              }
            }
          }

          // Without a cast this call, a regular skill slot is tried through selectTarget.
          if(!skillUsed) {
            selectTarget(target);
          }
        }
      }
    }

  }

  /**
   * Linear scan over all world units; ties keep the earlier unit, and the result is null when no
   * unit passes canTarget.
   */
  public Actor findNearest(Actor from) {
    int bestDist = Integer.MAX_VALUE;
    Actor best = null;

    for(int i = 0; i < WorldScreen.units.size(); ++i) {
      Actor unit = (Actor)WorldScreen.units.get(i);
      int dist;
      if(canTarget(unit) && (dist = Actor.distance(from.posX, from.posY, unit.posX, unit.posY)) < bestDist) {
        bestDist = dist;
        best = unit;
      }
    }

    return best;
  }

  public boolean canTarget(Actor unit) {
    // Valid targets are live, visible units on side 1, not in state 4, inside the anchor range,
    // whose grade 0, 1 or 2 is allowed by the matching flag; other grades pass the grade checks
    // unconditionally.
    return unit != null && !unit.dead && unit.side == 1 && !unit.hidden && unit.hp > 0 && unit.state != 4 && inRange(unit) && (allowNormal || unit.grade != 0) && (allowElite || unit.grade != 1) && (allowLeader || unit.grade != 2);
  }

  public boolean inRange(Actor unit) {
    // With no active anchor every unit counts as in range.
    return !hasTarget() || Actor.distance(targetX, targetY, unit.posX, unit.posY) <= maxDistance;
  }

  public boolean hasTarget() {
    return maxDistance != -1 && targetId == GameState.map.mapId;
  }

  /**
   * Attacks with the first usable slot: it needs a ready skill whose equipment is found, is not of
   * type 2 and costs no more than the current mp.
   */
  public void selectTarget(Actor unit) {
    int slotCount = HeroActor.skillSlots[0].length;

    for(int i = 0; i < slotCount; ++i) {
      // Round-robin from the shared cursor: with 4 slots and cursor 2 the order is 2, 3, 0, 1;
      // using slot 3 sets the cursor to 4, which wraps to slot 0 next time.
      int slot = (i + HeroActor.skillCursor) % slotCount;
      // In single-step mode only the cursor's slot is checked, the cursor resets to 0, and the
      // loop stops after that one try.
      if(singleStep) {
        slot = HeroActor.skillCursor % slotCount;
        HeroActor.skillCursor = 0;
      }

      SlotSelection selection;
      Equipment equipment;
      if((selection = HeroActor.skillSlots[HeroActor.skillSet][slot]).skill != null && CooldownIcon.forId(selection.skill.cooldownId).isReady() && (equipment = Equipment.findById(selection.skill.equipmentId)) != null && equipment.equipType != 2 && HeroActor.scaleCost((int)equipment.defense) <= WorldScreen.session.mp) {
        unit.receiveAttack(slot);
        lastMoveTime = GameState.nowMillis;
        if(!singleStep) {
          HeroActor.skillCursor = slot + 1;
        }
        break;
      }

      if(singleStep) {
        break;
      }
    }

  }

  public static void cinitclone() {
  }

  /**
   * With the sheets dropped, each draw method reloads its sheet on its next call.
   */
  public static void clears() {
    smallDigits = null;
    mediumDigits = null;
    largeDigits = null;
    numberSymbols = null;
    slashImage = null;
    starImage = null;
    numWantedImage = null;
    sparkImage = null;
    bigDigits = null;
    lightDigits = null;
    darkDigits = null;
    iconImage = null;
    bonusImage = null;
  }

  static {
    Static.regClass(99);
    cinitclone();
  }
}
