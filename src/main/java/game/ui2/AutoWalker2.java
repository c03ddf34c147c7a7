/*
 * Draws numbers with sprite digit sheets, and each instance runs an automatic fight loop for the
 * local player. The static drawing methods look up a digit sheet by a type code through
 * getSpriteFor. When the sheet is missing they call loadSprites and draw nothing on that call, so
 * the value first appears on a later frame; clears drops every sheet so they load again on demand.
 * An instance is driven by calling update each tick. It keeps the player near originX/originY,
 * picks a target with isValidTarget and findNearestTarget, and passes it to chooseTarget, which
 * fires the next ready skill slot. lastActionTime is stamped whenever a skill or quick item is
 * chosen and holds the loop back for 500 ms.
 */
package game.ui2;

public class AutoWalker2 {
   private static SpriteSheet digitSetA;
   private static SpriteSheet digitSetB;
   private static SpriteSheet digitSetC;
   private static SpriteSheet separatorSprite;
   private static SpriteSheet counterSprite;
   private static SpriteSheet markerSprite;
   private static SpriteSheet numberWantedSprite;
   private static SpriteSheet digitSetD;
   private static SpriteSheet digitSetE;
   private static SpriteSheet digitSetF;
   private static SpriteSheet digitSetG;
   private static SpriteSheet largeSprite;
   private static SpriteSheet frameSprite;
   public boolean enabled;
   private long lastActionTime;
   public boolean resetCursor;
   /**
    * Screen id that the range limit belongs to. Together with maxRange it decides hasTarget; if
    * either does not match, targets anywhere on the map are accepted.
    */
   public int targetKind = -1;
   public int originX = -1;
   public int originY = -1;
   public int maxRange = -1;
   /**
    * Counts throttled ticks spent 48 or more units from the origin; update teleports the player
    * back when it reaches 125.
    */
   private int stuckCounter = 0;
   /**
    * When false, isValidTarget rejects actors whose mode is 0; the next two flags do the same for
    * modes 1 and 2.
    */
   public boolean allowMode0 = true;
   public boolean allowMode1 = true;
   public boolean allowMode2 = true;

   static {
      Static.regClass(99);
      cinitclone();
   }

   /**
    * Draws |value| right to left from its lowest digit, with a minus cell for negatives. Types 16
    * and 25 also draw an animated sprite after the digits.
    */
   public static void drawValue(GraphicsContext g, int value, int x, int y, int type) {
      SpriteSheet digits;
      if ((digits = getSpriteFor(type)) == null) {
         loadSprites(type);
      } else {
         int magnitude = MathUtil.abs(value);
         int digitCount = countDigits((long)magnitude);
         int step = 8;
         int offset = 0;
         // Digit spacing by type: 8 by default, 15 for type 23, and 12 with a 16 unit shift right
         // for types 16 and 25.
         if (type != 16 && type != 25) {
            if (type == 23) {
               step = 15;
            }
         } else {
            offset += 16;
            step = 12;
         }

         int divisor = 10;
         // Starts at the rightmost digit so the number sits around x. For example, value -42 with
         // type 13 gives 2 digits, drawX = 4 + 5 = 9: the 2 is drawn at x+9, the 4 at x+1 and the
         // minus cell at x-9.
         int drawX = offset + (digitCount - 1) * (step / 2);
         if (value < 0) {
            drawX += 5;
         }

         // digits are drawn from the lowest one leftwards
         for(int i = 0; i < digitCount; ++i) {
            // Picks one decimal digit per pass, e.g. 42 gives 42%10/1 = 2, then 42%100/10 = 4.
            int digit = magnitude % divisor / (divisor / 10);
            divisor *= 10;
            digits.drawCell(digit, x + drawX, y, 0, 3, g);
            drawX -= step;
            // Type 23 leaves an extra 2 unit gap after every third digit, grouping thousands.
            if (type == 23 && i % 3 == 2) {
               drawX -= 2;
            }
         }

         if (value < 0) {
            digits.drawCell(11, x + drawX - 2, y, 0, 3, g);
         }

         // The trailing sprite goes 10 (type 16) or 28 (type 25) units left of where the next
         // digit would be, animating every 3 or 4 frames.
         if (type == 16) {
            drawX -= 10;
            if (separatorSprite == null) {
               loadSprites(type);
            } else {
               separatorSprite.drawFrame(GameState2.animFrame / 3 % separatorSprite.frameCount, x + drawX, y, 0, 3, g);
            }
         } else if (type == 25) {
            drawX -= 28;
            if (frameSprite == null) {
               loadSprites(type);
            } else {
               frameSprite.drawFrame(GameState2.animFrame / 4 % frameSprite.frameCount, x + drawX, y, 0, 3, g);
            }
         }
      }

   }

   /**
    * Draws value multiplied by 100 with the numwanted digits, placing separator cell 10 between
    * groups of three. For example, 12 becomes 1200, 4 digits, start drawX = 12 + 3 = 15: digits at
    * 15, 7 and -1, separator at -4, and the 1 at -12.
    */
   public static void drawCentiValue(GraphicsContext g, int value, int x, int y) {
      SpriteSheet digits;
      if ((digits = getSpriteFor(18)) == null) {
         loadSprites(18);
      } else {
         long scaled = value * 100L;
         int digitCount = countDigits(scaled);
         long divisor = 10L;
         int drawX = 0 + (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;

         for(int i = 0; i < digitCount; ++i) {
            int digit = (int)(scaled % divisor / (divisor / 10L));
            divisor *= 10L;
            digits.drawCell(digit, x + drawX, y, 0, 3, g);
            if (i % 3 == 2 && i < digitCount - 1) {
               drawX -= 3;
               digits.drawCell(10, x + drawX, y, 0, 3, g);
            }

            drawX -= 8;
         }

      }
   }

   public static void drawIconForType(GraphicsContext g, int x, int y, int type) {
      switch(type) {
      case 17:
         if (counterSprite == null) {
            loadSprites(type);
         } else {
            counterSprite.drawCell(0, x, y, 0, 3, g);
         }
      }

   }

   /**
    * Maps a type code to its digit sheet. Type 16 returns markerSprite and type 25 shares
    * digitSetE; unknown codes return null, so callers load and skip.
    */
   private static SpriteSheet getSpriteFor(int type) {
      if (type == 13) {
         return digitSetA;
      } else if (type == 14) {
         return digitSetB;
      } else if (type == 15) {
         return digitSetC;
      } else if (type == 19) {
         return digitSetD;
      } else if (type == 20) {
         return digitSetE;
      } else if (type == 22) {
         return digitSetG;
      } else if (type == 21) {
         return digitSetF;
      } else if (type == 16) {
         return markerSprite;
      } else if (type == 23) {
         return largeSprite;
      } else {
         return type == 18 ? numberWantedSprite : (type == 25 ? digitSetE : null);
      }
   }

   /**
    * Counts decimal digits by range checks. Any value below 10, negatives included, counts as 1,
    * and everything from 10^10 upward counts as 11.
    */
   private static byte countDigits(long value) {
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
    * Creates the sheet for a type code. Types 16 and 23 load the large, marker and separator
    * sheets together, and type 25 loads digitSetE plus the frame sheet.
    */
   private static void loadSprites(int type) {
      if (type == 13) {
         digitSetA = new SpriteSheet(237, 12, 12, 5);
      } else if (type == 14) {
         digitSetB = new SpriteSheet(235, 12, 12, 5);
      } else if (type == 15) {
         digitSetC = new SpriteSheet(236, 12, 12, 5);
      } else if (type == 17) {
         counterSprite = new SpriteSheet(232, 47, 14);
      } else if (type == 19) {
         digitSetD = new SpriteSheet(234, 12, 12, 5);
      } else if (type == 20) {
         digitSetE = new SpriteSheet(228, 12, 12, 5);
      } else if (type == 22) {
         digitSetG = new SpriteSheet(229, 12, 12, 5);
      } else if (type == 21) {
         digitSetF = new SpriteSheet(230, 12, 12, 5);
      } else if (type != 16 && type != 23) {
         if (type == 18) {
            numberWantedSprite = new SpriteSheet(GameImage.loadImage("/interface/numwanted.png"), 7, 11, (byte)0);
         } else if (type == 25) {
            digitSetE = new SpriteSheet(228, 12, 12, 5);
            frameSprite = new SpriteSheet(399, 61, 16);
         }
      } else {
         largeSprite = new SpriteSheet(390, 22, 22, 5);
         markerSprite = new SpriteSheet(231, 16, 16, 5);
         separatorSprite = new SpriteSheet(233, 32, 14);
      }

   }

   /**
    * Same grouped drawing as drawCentiValue but without the ×100 scaling, and always at row y 128.
    */
   public static void drawNumber(GraphicsContext g, int value, int x) {
      SpriteSheet digits;
      if ((digits = getSpriteFor(18)) == null) {
         loadSprites(18);
      } else {
         long number = (long)value;
         int digitCount = countDigits(number);
         long divisor = 10L;
         int drawX = 0 + (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;

         for(int i = 0; i < digitCount; ++i) {
            int digit = (int)(number % divisor / (divisor / 10L));
            divisor *= 10L;
            digits.drawCell(digit, x + drawX, 128, 0, 3, g);
            if (i % 3 == 2 && i < digitCount - 1) {
               drawX -= 3;
               digits.drawCell(10, x + drawX, 128, 0, 3, g);
            }

            drawX -= 8;
         }

      }
   }

   /**
    * One tick of the auto loop, doing nothing while disabled. It first pins the goal to the
    * origin, then, once the player is alive, not in action state 4 and 500 ms past lastActionTime,
    * keeps a target and acts on it.
    */
   public void update() {
      if (this.enabled) {
         // Keeps GameData's goal equal to the origin on every enabled tick, including -1 values
         // when no origin is set.
         if (GameData.goalX != this.originX || GameData.goalY != this.originY) {
            GameData.goalX = this.originX;
            GameData.goalY = this.originY;
         }

         if (MapScene.defaultPlayer.actionState != 4 && MapScene.defaultPlayer.hp > 0 && System.currentTimeMillis() - this.lastActionTime >= 500L) {
            if (this.hasTarget()) {
               // Only counted while hasTarget holds; coming back within 48 units resets the count.
               if (Actor.distance(MapScene.defaultPlayer.posX, MapScene.defaultPlayer.posY, this.originX, this.originY) >= 48) {
                  ++this.stuckCounter;
               } else {
                  this.stuckCounter = 0;
               }

               // too long away from the origin: jump back to it
               if (this.stuckCounter >= 125) {
                  MapScene.defaultPlayer.posX = this.originX;
                  MapScene.defaultPlayer.posY = this.originY;
                  this.stuckCounter = 0;
               }
            }

            Actor target;
            // Keeps the current map target while it still passes isValidTarget. Otherwise it takes
            // the nearest valid unit and marks it with a laser and Format.autoTargeted; if there
            // is none, target becomes null and nothing more happens.
            if (!this.isValidTarget(target = MapScene.targetUnit)) {
               Actor nearest;
               if (this.isValidTarget(nearest = this.findNearestTarget(MapScene.defaultPlayer))) {
                  MapScene.addLaser((short)24, 0, nearest.posX, nearest.posY, nearest.unitId, nearest.unitKind, (byte)0, (Actor)null);
                  Format.autoTargeted = true;
               }

               target = nearest;
            }

            boolean usedItem;
            if (this.isValidTarget(target)) {
               // If the target is more than 48 away on either axis, the player is placed 32 units
               // beside it on the side it came from, facing it: direction 0 from the right and 2
               // from the left.
               if (Math.abs(MapScene.defaultPlayer.posX - target.posX) > 48 || Math.abs(MapScene.defaultPlayer.posY - target.posY) > 48) {
                  if (MapScene.defaultPlayer.posX > target.posX) {
                     MapScene.defaultPlayer.posX = target.posX + 32;
                     MapScene.defaultPlayer.direction = 0;
                  } else {
                     MapScene.defaultPlayer.posX = target.posX - 32;
                     MapScene.defaultPlayer.direction = 2;
                  }

                  MapScene.defaultPlayer.posY = target.posY;
               }

               MapScene.targetUnit = target;
               boolean found = false;
               // In auto mode 1, rows of the selected quick items flagged 1 are checked in order.
               // The first item that exists, is affordable in MP after applyBonus, has an expired
               // overlay and is usable stamps lastActionTime, and chooseTarget is then skipped for
               // this tick.
               if (GameData.autoMode == 1 && QuickItemMenu.selectedItems != null) {
                  for(int i = 0; i < QuickItemMenu.selectedItems.length; ++i) {
                     if (QuickItemMenu.selectedItems[i][1] == 1) {
                        Item item;
                        if ((item = Item.findById(QuickItemMenu.selectedItems[i][0])) != null && GameData.applyBonus((int)item.damage) <= MapScene.defaultPlayer.mp && Overlay.forKey(item.overlayKey).isExpired() && MapScene.defaultPlayer.canUseItem(item)) {
                           this.lastActionTime = GameState2.currentTime;
                           usedItem = true;
                           found = usedItem;
                           break;
                        }

                        usedItem = false;
                     }
                  }

                  usedItem = found;
               } else {
                  usedItem = false;
               }

               if (!usedItem) {
                  this.chooseTarget(target);
               }

            }
         }
      }
   }

   /**
    * Linear scan of MapScene.unitList for the closest valid actor. The strict comparison keeps the
    * earlier unit on ties, and the result is null when none qualifies.
    */
   public Actor findNearestTarget(Actor from) {
      int bestDistance = Integer.MAX_VALUE;
      Actor nearest = null;

      for(int i = 0; i < MapScene.unitList.size(); ++i) {
         Actor candidate;
         if (this.isValidTarget(candidate = (Actor)MapScene.unitList.get(i))) {
            int distance;
            if ((distance = Actor.distance(from.posX, from.posY, candidate.posX, candidate.posY)) < bestDistance) {
               bestDistance = distance;
               nearest = candidate;
            }
         }
      }

      return nearest;
   }

   public boolean isValidTarget(Actor actor) {
      // Accepts only active, targetable, living actors of unitKind 1 that are not in action state
      // 4, lie within range and are not filtered out by the three mode flags.
      return actor != null && !actor.inactive && actor.unitKind == 1 && !actor.untargetable && actor.hp > 0 && actor.actionState != 4 && this.isWithinRange(actor) && (this.allowMode0 || actor.mode != 0) && (this.allowMode1 || actor.mode != 1) && (this.allowMode2 || actor.mode != 2);
   }

   public boolean isWithinRange(Actor actor) {
      // Without a range limit every position passes; otherwise the distance from the origin must
      // not exceed maxRange.
      return !this.hasTarget() || Actor.distance(this.originX, this.originY, actor.posX, actor.posY) <= this.maxRange;
   }

   public boolean hasTarget() {
      // True only when a range is set and its screen id matches the current screen.
      return this.maxRange != -1 && this.targetKind == GameState2.currentScreen.screenId;
   }

   /**
    * Round-robins over the current skill set starting at nextSlotCursor, and fires the first slot
    * whose unit's overlay has expired and whose item exists, is not type 2 and costs no more MP
    * than the player has. For example, with 4 slots and cursor 2 it tries 2, 3, 0, 1; firing slot
    * 3 sets the cursor to 4, which wraps to 0 next time. The slot count is taken from set 0.
    */
   public void chooseTarget(Actor target) {
      int slotCount = GameData.skillSlots[0].length;

      for(int i = 0; i < slotCount; ++i) {
         int slot = (i + GameData.nextSlotCursor) % slotCount;
         // With resetCursor set, only the slot at the cursor is tried, and the cursor is reset to
         // 0 whether or not that slot fires.
         if (this.resetCursor) {
            slot = GameData.nextSlotCursor % slotCount;
            GameData.nextSlotCursor = 0;
         }

         Cell cell;
         Item item;
         if ((cell = GameData.skillSlots[GameData.currentSet][slot]).unit != null && Overlay.forKey(cell.unit.id).isExpired() && (item = Item.findById(cell.unit.itemId)) != null && item.type != 2 && GameData.applyBonus((int)item.damage) <= MapScene.defaultPlayer.mp) {
            target.activateSlot(slot);
            this.lastActionTime = GameState2.currentTime;
            if (!this.resetCursor) {
               GameData.nextSlotCursor = slot + 1;
            }
            break;
         }

         if (this.resetCursor) {
            break;
         }
      }

   }

   public static void cinitclone() {
   }

   /**
    * Nulls every sheet; the next draw of each type reloads it through loadSprites.
    */
   public static void clears() {
      digitSetA = null;
      digitSetB = null;
      digitSetC = null;
      separatorSprite = null;
      counterSprite = null;
      markerSprite = null;
      numberWantedSprite = null;
      digitSetD = null;
      digitSetE = null;
      digitSetF = null;
      digitSetG = null;
      largeSprite = null;
      frameSprite = null;
   }
}
