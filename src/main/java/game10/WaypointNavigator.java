/*
 * Does two jobs: static helpers draw numbers and badges from digit sprites, and each instance runs
 * automatic targeting for the main actor. A draw helper looks up its sprite by kind through
 * getSprite. If the sprite is missing, it loads it and draws nothing that call, so the value first
 * shows on the next frame. While enabled, update keeps Hero's target on the anchor and snaps the
 * actor back after long drift. It then picks the nearest valid actor, moves next to it, and uses
 * an equipped skill or else the rotating slot chosen in selectTarget.
 */
package game10;

public class WaypointNavigator {
   private static AnimatedSprite countdownSprite;
   private static AnimatedSprite minuteSprite;
   private static AnimatedSprite secondSprite;
   private static AnimatedSprite colonSprite;
   private static AnimatedSprite hourSprite;
   private static AnimatedSprite dayCountSprite;
   private static AnimatedSprite numWantedSprite;
   private static AnimatedSprite tickSprite;
   private static AnimatedSprite markerSprite;
   private static AnimatedSprite flagSprite;
   private static AnimatedSprite arrowSprite;
   private static AnimatedSprite badgeSprite;
   private static AnimatedSprite pinSprite;
   public boolean enabled;
   /**
    * Set on each skill use; update skips its work until 500 ms have passed since then.
    */
   private long lastMoveTime;
   /**
    * When true, selectTarget tries only the slot at Hero.rotation and resets the rotation to 0.
    */
   public boolean resetCursor;
   /**
    * targetMode, the anchor and range form a leash; it applies only when range is not -1 and
    * targetMode equals the current mode index.
    */
   public int targetMode;
   public int anchorX;
   public int anchorY;
   public int range;
   /**
    * Counts throttled updates spent 48 or more units from the anchor; it resets on any update
    * within reach.
    */
   private int stuckCount;
   /**
    * Each allowKindN flag, when false, keeps actors whose kind equals N from being chosen.
    */
   public boolean allowKind0;
   public boolean allowKind1;
   public boolean allowKind2;

   static {
      Static.regClass(99);
      cinitclone();
   }

   // Draws the digits right-to-left; sprites are loaded lazily on first use.
   public static void drawCounter(ScreenGraphics var0, int var1, int var2, int var3, int var4) {
      AnimatedSprite var5;
      if ((var5 = getSprite(var4)) == null) {
         loadSprites(var4);
      } else {
         // Digits come from the absolute value; the minus is drawn separately after them.
         int var17 = MathUtil.abs(var1);
         byte var6 = digitCount((long)var17);
         // Spacing is 8 by default and 15 for kind 23; kinds 16 and 25 use 12 and also start 16
         // further right.
         int var7 = 8;
         int var15 = 0;
         if (var4 != 16 && var4 != 25) {
            if (var4 == 23) {
               var7 = 15;
            }
         } else {
            var15 = 0 + 16;
            var7 = 12;
         }

         int var10 = 10;
         // Drawing starts at the rightmost digit, e.g. 3 digits at spacing 8 start 8 right of x
         // plus the kind offset and step 8 left each time. Negatives start 5 further right.
         var15 += (var6 - 1) * (var7 / 2);
         if (var1 < 0) {
            var15 += 5;
         }

         for(int var11 = 0; var11 < var6; ++var11) {
            byte var9;
            // Picks the digit at the current power of ten, e.g. 472 yields 2, then 7, then 4.
            var9 = (byte)(var17 % var10 / (var10 / 10));
            var10 *= 10;
            var5.drawStripFrame(var9, var2 + var15, var3, 0, 3, var0);
            var15 -= var7;
            // Kind 23 adds a 2-pixel gap after every third digit.
            if (var4 == 23 && var11 % 3 == 2) {
               var15 -= 2;
            }
         }

         if (var1 < 0) {
            // For a negative value, strip frame 11 goes 2 pixels left of the final position.
            var5.drawStripFrame(11, var2 + var15 - 2, var3, 0, 3, var0);
         }

         // Kinds 16 and 25 add an animated sprite further left, loaded on demand, with its frame
         // cycling on frameCounter.
         if (var4 == 16) {
            var15 -= 10;
            if (colonSprite == null) {
               loadSprites(var4);
            } else {
               colonSprite.drawFrame(GameState2.frameCounter / 3 % colonSprite.frameCount, var2 + var15, var3, 0, 3, var0);
            }
         } else if (var4 == 25) {
            var15 -= 28;
            if (pinSprite == null) {
               loadSprites(var4);
            } else {
               pinSprite.drawFrame(GameState2.frameCounter / 4 % pinSprite.frameCount, var2 + var15, var3, 0, 3, var0);
            }
         }

      }
   }

   public static void drawScaledValue(ScreenGraphics var0, int var1, int var2, int var3) {
      AnimatedSprite var4;
      if ((var4 = getSprite(18)) == null) {
         loadSprites(18);
      } else {
         // Scaling by 100 in long arithmetic adds two trailing zero digits without int overflow,
         // e.g. 1234 draws 123400.
         long var8 = var1 * 100L;
         byte var5 = digitCount(var8);
         // The start offset is 4 per extra digit plus 3 per group, e.g. 6 digits give 20 + 3 = 23.
         // After every third digit except the last, separator frame 10 is drawn 3 further left.
         int var6 = 0 + ((var5 - 1) << 2) + ((var5 - 1) / 3) * 3;
         long var7 = 10L;

         for(int var9 = 0; var9 < var5; ++var9) {
            int var10;
            var10 = (int)(var8 % var7 / (var7 / 10L));
            var7 *= 10L;
            var4.drawStripFrame(var10, var2 + var6, var3, 0, 3, var0);
            if (var9 % 3 == 2 && var9 < var5 - 1) {
               var6 -= 3;
               var4.drawStripFrame(10, var2 + var6, var3, 0, 3, var0);
            }

            var6 -= 8;
         }

      }
   }

   public static void drawBadge(ScreenGraphics var0, int var1, int var2, int var3) {
      switch(var3) {
      case 17:
         // Only kind 17 draws anything: frame 0 of hourSprite, loaded on first use.
         if (hourSprite == null) {
            loadSprites(var3);
            return;
         }

         hourSprite.drawStripFrame(0, var1, var2, 0, 3, var0);
      default:
      }
   }

   private static AnimatedSprite getSprite(int var0) {
      // Kinds 20 and 25 share markerSprite; codes not listed return null.
      return var0 == 13 ? countdownSprite : (var0 == 14 ? minuteSprite : (var0 == 15 ? secondSprite : (var0 == 19 ? tickSprite : (var0 == 20 ? markerSprite : (var0 == 22 ? arrowSprite : (var0 == 21 ? flagSprite : (var0 == 16 ? dayCountSprite : (var0 == 23 ? badgeSprite : (var0 == 18 ? numWantedSprite : (var0 == 25 ? markerSprite : null))))))))));
   }

   private static byte digitCount(long var0) {
      // Decimal digit count capped at 11: values below 10, negatives included, give 1, 12345 gives
      // 5, and 10^10 or more gives 11.
      return var0 < 10L ? 1 : (var0 < 100L ? 2 : (var0 < 1000L ? 3 : (var0 < 10000L ? 4 : (var0 < 100000L ? 5 : (var0 < 1000000L ? 6 : (var0 < 10000000L ? 7 : (var0 < 100000000L ? 8 : (var0 < 1000000000L ? 9 : (byte)(var0 < 10000000000L ? 10 : 11)))))))));
   }

   private static void loadSprites(int var0) {
      // Loads only the sprites of one kind: 16 and 23 load the same three sprites, and 25 loads
      // both markerSprite and pinSprite.
      if (var0 == 13) {
         countdownSprite = new AnimatedSprite(237, 12, 12, 5);
      } else if (var0 == 14) {
         minuteSprite = new AnimatedSprite(235, 12, 12, 5);
      } else if (var0 == 15) {
         secondSprite = new AnimatedSprite(236, 12, 12, 5);
      } else if (var0 == 17) {
         hourSprite = new AnimatedSprite(232, 47, 14);
      } else if (var0 == 19) {
         tickSprite = new AnimatedSprite(234, 12, 12, 5);
      } else if (var0 == 20) {
         markerSprite = new AnimatedSprite(228, 12, 12, 5);
      } else if (var0 == 22) {
         arrowSprite = new AnimatedSprite(229, 12, 12, 5);
      } else if (var0 == 21) {
         flagSprite = new AnimatedSprite(230, 12, 12, 5);
      } else if (var0 != 16 && var0 != 23) {
         if (var0 == 18) {
            // Kind 18 is the only one loaded from an image path rather than by number.
            numWantedSprite = new AnimatedSprite(GameImage.loadFromPath("/interface/numwanted.png"), 7, 11, (byte)0);
         } else if (var0 == 25) {
            markerSprite = new AnimatedSprite(228, 12, 12, 5);
            pinSprite = new AnimatedSprite(399, 61, 16);
         }
      } else {
         badgeSprite = new AnimatedSprite(390, 22, 22, 5);
         dayCountSprite = new AnimatedSprite(231, 16, 16, 5);
         colonSprite = new AnimatedSprite(233, 32, 14);
      }
   }

   public static void drawNumber(ScreenGraphics var0, int var1, int var2) {
      AnimatedSprite var3;
      if ((var3 = getSprite(18)) == null) {
         loadSprites(18);
      } else {
         // Same layout as drawScaledValue without the scaling; var2 is the x anchor and y is fixed
         // at 128.
         long var7 = (long)var1;
         byte var4 = digitCount(var7);
         int var5 = 0 + ((var4 - 1) << 2) + ((var4 - 1) / 3) * 3;
         long var6 = 10L;

         for(int var8 = 0; var8 < var4; ++var8) {
            int var9;
            var9 = (int)(var7 % var6 / (var6 / 10L));
            var6 *= 10L;
            var3.drawStripFrame(var9, var2 + var5, 128, 0, 3, var0);
            if (var8 % 3 == 2 && var8 < var4 - 1) {
               var5 -= 3;
               var3.drawStripFrame(10, var2 + var5, 128, 0, 3, var0);
            }

            var5 -= 8;
         }

      }
   }

   public WaypointNavigator() {
      // range, targetMode and both anchor coordinates start at -1, so hasTarget stays false until
      // range is set.
      this.range = this.targetMode = this.anchorX = this.anchorY = this.range = -1;
      this.stuckCount = 0;
      this.allowKind0 = this.allowKind1 = this.allowKind2 = true;
   }

   public void update() {
      if (this.enabled) {
         Actor var1;
         // While enabled, each update keeps the hero's target equal to the anchor.
         if (Hero.targetX != this.anchorX || Hero.targetY != this.anchorY) {
            Hero.targetX = this.anchorX;
            Hero.targetY = this.anchorY;
         }

         // Skipped while the main actor is in state 4, has no hp, or is within 500 ms of the last
         // skill use.
         if (WorldScreen.mainScreen.state != 4 && WorldScreen.mainScreen.hp > 0 && System.currentTimeMillis() - this.lastMoveTime >= 500L) {
            if (this.hasTarget()) {
               // 125 throttled updates in a row at 48 or more from the anchor trigger the snap
               // back below.
               if (Actor.distance(WorldScreen.mainScreen.posX, WorldScreen.mainScreen.posY, this.anchorX, this.anchorY) >= 48) {
                  ++this.stuckCount;
               } else {
                  this.stuckCount = 0;
               }

               // Too long away from the anchor: jump back to it.
               if (this.stuckCount >= 125) {
                  WorldScreen.mainScreen.posX = this.anchorX;
                  WorldScreen.mainScreen.posY = this.anchorY;
                  this.stuckCount = 0;
               }
            }

            boolean var5 = false;
            var1 = WorldScreen.targetEntity;
            // The current world target is kept while it stays valid. Otherwise the closest valid
            // actor in entityList replaces it, and when one is found a world event is posted and
            // the battle selection flag set.
            if (!this.isValidTarget(var1)) {
               int var2 = Integer.MAX_VALUE;
               Actor var3 = null;

               for(int var4 = 0; var4 < WorldScreen.entityList.size(); ++var4) {
                  Actor var6 = (Actor)WorldScreen.entityList.get(var4);
                  int var7;
                  if (this.isValidTarget(var6) && (var7 = Actor.distance(WorldScreen.mainScreen.posX, WorldScreen.mainScreen.posY, var6.posX, var6.posY)) < var2) {
                     var2 = var7;
                     var3 = var6;
                  }
               }

               var1 = var3;
               if (this.isValidTarget(var3)) {
                  WorldScreen.postEvent((short)24, 0, var1.posX, var1.posY, var1.kindCode, var1.team, (byte)0, (Actor)null);
                  BattleScreen.selectedFlag = true;
               }
            }

            if (this.isValidTarget(var1)) {
               // When more than 48 away on either axis, the actor lands 32 to the side it came
               // from, with matching facing, and on the target's y. E.g. from x 300 to a target at
               // 200 it lands at 232, facing 0.
               if (Math.abs(WorldScreen.mainScreen.posX - var1.posX) > 48 || Math.abs(WorldScreen.mainScreen.posY - var1.posY) > 48) {
                  if (WorldScreen.mainScreen.posX > var1.posX) {
                     WorldScreen.mainScreen.posX = var1.posX + 32;
                     WorldScreen.mainScreen.facing = 0;
                  } else {
                     WorldScreen.mainScreen.posX = var1.posX - 32;
                     WorldScreen.mainScreen.facing = 2;
                  }

                  WorldScreen.mainScreen.posY = var1.posY;
               }

               WorldScreen.targetEntity = var1;
               // In hotkey mode 1 it uses the first equipped entry flagged 1 whose item exists,
               // whose scaled cost fits maxEnergy, that is off cooldown and that useSkillDef
               // accepts. That skips slot rotation this update.
               if (Hero.hotkeyMode == 1 && ItemMenuScreen2.equipped != null) {
                  for(int var10 = 0; var10 < ItemMenuScreen2.equipped.length; ++var10) {
                     if (ItemMenuScreen2.equipped[var10][1] == 1) {
                        Item var11;
                        if ((var11 = Item.findById(ItemMenuScreen2.equipped[var10][0])) != null && Hero.scaleCost((int)var11.attack) <= WorldScreen.mainScreen.maxEnergy && CooldownBadge.forKey(var11.badgeKey).isFinished() && WorldScreen.mainScreen.useSkillDef(var11)) {
                           this.lastMoveTime = GameState2.currentTime;
                           var5 = true;
                           break;
                        }
                     }
                  }
               }

               if (!var5) {
                  this.selectTarget(var1);
               }
            }
         }
      }
   }

   public Actor findNearest(Actor var1) {
      // Linear scan for the valid actor closest to var1; on a tie the earlier one wins, and null
      // means none qualifies.
      int var2 = Integer.MAX_VALUE;
      Actor var3 = null;

      for(int var4 = 0; var4 < WorldScreen.entityList.size(); ++var4) {
         Actor var5;
         int var7;
         if (this.isValidTarget(var5 = (Actor)WorldScreen.entityList.get(var4)) && (var7 = Actor.distance(var1.posX, var1.posY, var5.posX, var5.posY)) < var2) {
            var2 = var7;
            var3 = var5;
         }
      }

      return var3;
   }

   public boolean isValidTarget(Actor var1) {
      // Must be alive, on team 1, not hidden, with hp above 0, not in state 4, inside the leash
      // and of an allowed kind.
      return var1 != null && !var1.dead && var1.team == 1 && !var1.hidden && var1.hp > 0 && var1.state != 4 && this.isWithinRange(var1) && (this.allowKind0 || var1.kind != 0) && (this.allowKind1 || var1.kind != 1) && (this.allowKind2 || var1.kind != 2);
   }

   public boolean isWithinRange(Actor var1) {
      // With no active leash every actor is in range; with one, the distance from the anchor must
      // not exceed range.
      return !this.hasTarget() || Actor.distance(this.anchorX, this.anchorY, var1.posX, var1.posY) <= this.range;
   }

   public boolean hasTarget() {
      return this.range != -1 && this.targetMode == GameState2.currentMode.index;
   }

   // Uses the next ready skill slot, rotating through the slots between calls.
   public void selectTarget(Actor var1) {
      // The count comes from bank 0 but slots are read from activeBank, which therefore needs at
      // least that many entries.
      int var2 = Hero.skillSlots[0].length;

      for(int var3 = 0; var3 < var2; ++var3) {
         // Tries slots from Hero.rotation onward and wraps, e.g. 4 slots with rotation 3 go 3, 0,
         // 1, 2. After a use, rotation points past the used slot.
         int var4 = (var3 + Hero.rotation) % var2;
         if (this.resetCursor) {
            var4 = Hero.rotation % var2;
            Hero.rotation = 0;
         }

         SelectionHolder var5;
         Item var6;
         // A slot qualifies when its unit is off cooldown and its item exists, is not type 2 and
         // has a scaled cost within maxEnergy.
         if ((var5 = Hero.skillSlots[Hero.activeBank][var4]).unit != null && CooldownBadge.forKey(var5.unit.kind).isFinished() && (var6 = Item.findById(var5.unit.itemId)) != null && var6.type != 2 && Hero.scaleCost((int)var6.attack) <= WorldScreen.mainScreen.maxEnergy) {
            var1.useSlotAt(var4);
            this.lastMoveTime = GameState2.currentTime;
            if (!this.resetCursor) {
               Hero.rotation = var4 + 1;
            }

            return;
         }

         // With resetCursor only the starting slot is tried.
         if (this.resetCursor) {
            return;
         }
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      // With every sprite dropped, the next draw of each kind loads it again.
      countdownSprite = null;
      minuteSprite = null;
      secondSprite = null;
      colonSprite = null;
      hourSprite = null;
      dayCountSprite = null;
      numWantedSprite = null;
      tickSprite = null;
      markerSprite = null;
      flagSprite = null;
      arrowSprite = null;
      badgeSprite = null;
      pinSprite = null;
   }
}
