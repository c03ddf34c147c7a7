/*
 * Static helpers draw numbers and icons from sprites loaded lazily by icon type: when a call finds
 * its sprite missing, it loads it and draws nothing, so output starts on a later call. The
 * instance part runs an automatic fight loop in update. It keeps a home point and sends the player
 * back after staying away too long. It then picks the current or closest valid target, moves the
 * player beside it, and tries an item action, falling back to a skill through selectTarget.
 */
package unnamed;

public class TargetHud {

   private static AnimatedSprite digitsA;
   private static AnimatedSprite digitsB;
   private static AnimatedSprite digitsC;
   private static AnimatedSprite slashIcon;
   private static AnimatedSprite arrowIcon;
   private static AnimatedSprite dotIcon;
   private static AnimatedSprite numWantedIcon;
   private static AnimatedSprite digitsD;
   private static AnimatedSprite digitsE;
   private static AnimatedSprite digitsF;
   private static AnimatedSprite digitsG;
   private static AnimatedSprite bigIcon;
   private static AnimatedSprite wideIcon;
   public boolean active;
   /**
    * update waits until System.currentTimeMillis() minus this reaches 500 before acting; it is set
    * from GameState2.z.
    */
   private long lastActionTime;
   /**
    * Makes selectTarget try only the slot at PlayerUnit.rotation, resetting the rotation to 0.
    */
   public boolean restartScan;
   /**
    * -1 marks each value unset; a lock needs maxRange set and targetType equal to GameState2.as.h.
    */
   public int targetType = -1;
   public int targetX = -1;
   public int targetY = -1;
   public int maxRange = -1;
   /**
    * Counts consecutive locked checks with the player 48 or more from the home point; a closer
    * check resets it.
    */
   private int stableCount = 0;
   /**
    * Each flag, when false, rejects targets whose hr equals 0, 1 or 2 respectively.
    */
   public boolean allowType0 = true;
   public boolean allowType1 = true;
   public boolean allowType2 = true;


   public static void drawNumber(Graphics2 g, int value, int x, int y, int iconType) {
      AnimatedSprite digits;
      if((digits = getIcon(iconType)) == null) {
         loadIcon(iconType);
      } else {
         int shownValue;
         byte digitCount = countDigits((long)(shownValue = RandomUtil.d(value)));
         int digitWidth = 8;
         int startOffset = 0;
         // Types 16 and 25 use 12-pixel digits after a 16-pixel lead, type 23 uses 15, all others
         // 8.
         if(iconType != 16 && iconType != 25) {
            if(iconType == 23) {
               digitWidth = 15;
            }
         } else {
            startOffset += 16;
            digitWidth = 12;
         }

         int divisor = 10;
         // Starts half the digit run right of x to center it, e.g. type 13 and 345: offset 8, so 5
         // at x+8, 4 at x, 3 at x-8.
         int offset = startOffset + (digitCount - 1) * (digitWidth / 2);
         // Negative values shift 5 further right, leaving room for glyph row 11 drawn left of the
         // digits.
         if(value < 0) {
            offset += 5;
         }

         // digits are drawn right to left
         for(int index = 0; index < digitCount; ++index) {
            // Digit i is (v % 10^(i+1)) / 10^i, e.g. 345 yields 5, 4, 3.
            byte digit = (byte)(shownValue % divisor / (divisor / 10));
            divisor *= 10;
            digits.drawRow(digit, x + offset, y, 0, 3, g);
            offset -= digitWidth;
            if(iconType == 23 && index % 3 == 2) {
               offset -= 2;
            }
         }

         if(value < 0) {
            digits.drawRow(11, x + offset - 2, y, 0, 3, g);
         }

         // The trailing icon goes left of the digits: type 16 animates slashIcon 10 further left,
         // a frame per 3 steps of GameState2.af; type 25 animates wideIcon 28 further left, a
         // frame per 4.
         if(iconType == 16) {
            offset -= 10;
            if(slashIcon == null) {
               loadIcon(iconType);
            } else {
               slashIcon.drawFrame(GameState2.af / 3 % slashIcon.c, x + offset, y, 0, 3, g);
            }
         } else if(iconType == 25) {
            offset -= 28;
            if(wideIcon == null) {
               loadIcon(iconType);
               return;
            }

            wideIcon.drawFrame(GameState2.af / 4 % wideIcon.c, x + offset, y, 0, 3, g);
         }

      }
   }

   public static void drawPercentage(Graphics2 g, int value, int x, int y) {
      AnimatedSprite digits;
      if((digits = getIcon(18)) == null) {
         loadIcon(18);
      } else {
         long scaled;
         // Scaling in long avoids int overflow; e.g. value 12 gives 1200, four digits.
         byte digitCount = countDigits(scaled = value * 100L);
         long divisor = 10L;
         // Centers 8-pixel digits plus 3 pixels per separator: for 1200, (3<<2)+3 = 15, then 0 at
         // x+15, 0 at x+7, 2 at x-1, separator at x-4, 1 at x-12.
         int offset = 0 + (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;

         for(int index = 0; index < digitCount; ++index) {
            int digit = (int)(scaled % divisor / (divisor / 10L));
            divisor *= 10L;
            digits.drawRow(digit, x + offset, y, 0, 3, g);
            // thousands separator
            if(index % 3 == 2 && index < digitCount - 1) {
               offset -= 3;
               digits.drawRow(10, x + offset, y, 0, 3, g);
            }

            offset -= 8;
         }
      }

   }

   /**
    * Only type 17 draws; its first call loads the sprite and returns.
    */
   public static void drawArrow(Graphics2 g, int x, int y, int iconType) {
      switch(iconType) {
      case 17:
         if(arrowIcon == null) {
            loadIcon(iconType);
            return;
         }

         arrowIcon.drawRow(0, x, y, 0, 3, g);
      default:
      }
   }

   /**
    * Type 16 maps to dotIcon and 25 shares digitsE with 20; any unlisted type, 17 included, gives
    * null, and since loadIcon builds nothing for those, drawNumber never draws them.
    */
   private static AnimatedSprite getIcon(int iconType) {
      return iconType == 13?digitsA:(iconType == 14?digitsB:(iconType == 15?digitsC:(iconType == 19?digitsD:(iconType == 20?digitsE:(iconType == 22?digitsG:(iconType == 21?digitsF:(iconType == 16?dotIcon:(iconType == 23?bigIcon:(iconType == 18?numWantedIcon:(iconType == 25?digitsE:null))))))))));
   }

   /**
    * Negative values count as one digit; values of 10^10 and up count as 11.
    */
   private static byte countDigits(long value) {
      return (byte)(value < 10L?1:(value < 100L?2:(value < 1000L?3:(value < 10000L?4:(value < 100000L?5:(value < 1000000L?6:(value < 10000000L?7:(value < 100000000L?8:(value < 1000000000L?9:(value < 10000000000L?10:11))))))))));
   }

   /**
    * Each call builds new sprites, replacing existing ones; types 16 and 23 load dot, big and
    * slash together, and 25 loads digitsE and wideIcon.
    */
   private static void loadIcon(int iconType) {
      if(iconType == 13) {
         digitsA = new AnimatedSprite(237, 12, 12, 5);
      } else if(iconType == 14) {
         digitsB = new AnimatedSprite(235, 12, 12, 5);
      } else if(iconType == 15) {
         digitsC = new AnimatedSprite(236, 12, 12, 5);
      } else if(iconType == 17) {
         arrowIcon = new AnimatedSprite(232, 47, 14);
      } else if(iconType == 19) {
         digitsD = new AnimatedSprite(234, 12, 12, 5);
      } else if(iconType == 20) {
         digitsE = new AnimatedSprite(228, 12, 12, 5);
      } else if(iconType == 22) {
         digitsG = new AnimatedSprite(229, 12, 12, 5);
      } else if(iconType == 21) {
         digitsF = new AnimatedSprite(230, 12, 12, 5);
      } else if(iconType == 16 || iconType == 23) {
         bigIcon = new AnimatedSprite(390, 22, 22, 5);
         dotIcon = new AnimatedSprite(231, 16, 16, 5);
         slashIcon = new AnimatedSprite(233, 32, 14);
      } else if(iconType == 18) {
         numWantedIcon = new AnimatedSprite(AbstractSprite.a("/interface/numwanted.png"), 7, 11, (byte)0);
      } else if(iconType == 25) {
         digitsE = new AnimatedSprite(228, 12, 12, 5);
         wideIcon = new AnimatedSprite(399, 61, 16);
      }

   }

   /**
    * Same layout as drawPercentage without the x100 scaling, always at y 128.
    */
   public static void drawSmallNumber(Graphics2 g, int value, int x) {
      AnimatedSprite digits;
      if((digits = getIcon(18)) == null) {
         loadIcon(18);
      } else {
         long number;
         byte digitCount = countDigits(number = value);
         long divisor = 10L;
         int offset = 0 + (digitCount - 1 << 2) + (digitCount - 1) / 3 * 3;

         for(int index = 0; index < digitCount; ++index) {
            int digit = (int)(number % divisor / (divisor / 10L));
            divisor *= 10L;
            digits.drawRow(digit, x + offset, 128, 0, 3, g);
            // thousands separator
            if(index % 3 == 2 && index < digitCount - 1) {
               offset -= 3;
               digits.drawRow(10, x + offset, 128, 0, 3, g);
            }

            offset -= 8;
         }
      }

   }

   public void update() {
      if(this.active) {
         if(PlayerUnit.homeX != this.targetX || PlayerUnit.homeY != this.targetY) {
            PlayerUnit.homeX = this.targetX;
            PlayerUnit.homeY = this.targetY;
         }

         // Acts only when localPlayer.fv is not 4, fi is positive and 500 ms have passed since the
         // last action.
         if(WorldScreen.localPlayer.fv != 4 && WorldScreen.localPlayer.fi > 0 && System.currentTimeMillis() - this.lastActionTime >= 500L) {
            if(this.hasLockedTarget()) {
               if(Actor2.b(WorldScreen.localPlayer.dl, WorldScreen.localPlayer.dm, this.targetX, this.targetY) >= 48) {
                  ++this.stableCount;
               } else {
                  this.stableCount = 0;
               }

               // too long away from the home point: jump back to it
               if(this.stableCount >= 125) {
                  WorldScreen.localPlayer.dl = this.targetX;
                  WorldScreen.localPlayer.dm = this.targetY;
                  this.stableCount = 0;
               }
            }

            // A still-valid targetUnit is kept; a newly found closest target triggers
            // WorldScreen.a with code 24 and sets Layout.ad.
            Actor2 target = WorldScreen.targetUnit;
            if(!this.isValidTarget(target)) {
               target = this.findClosestTarget(WorldScreen.localPlayer);
               if(this.isValidTarget(target)) {
                  WorldScreen.a((short)24, 0, target.dl, target.dm, target.cu, target.hd, (byte)0, (Actor2)null);
                  Layout.ad = true;
               }
            }

            if(this.isValidTarget(target)) {
               // If either axis gap exceeds 48, the player is placed 32 pixels from the target on
               // its current side and takes the target's y, e.g. x 300 against 200 becomes 232
               // with fw 0.
               if(Math.abs(WorldScreen.localPlayer.dl - target.dl) > 48 || Math.abs(WorldScreen.localPlayer.dm - target.dm) > 48) {
                  if(WorldScreen.localPlayer.dl > target.dl) {
                     WorldScreen.localPlayer.dl = target.dl + 32;
                     WorldScreen.localPlayer.fw = 0;
                  } else {
                     WorldScreen.localPlayer.dl = target.dl - 32;
                     WorldScreen.localPlayer.fw = 2;
                  }

                  WorldScreen.localPlayer.dm = target.dm;
               }

               WorldScreen.targetUnit = target;
               boolean actionStarted = false;
               GameUnit unit;
               int index;
               // In autoMode 1, the first selected entry flagged 1 is used if its unit exists, its
               // scaled level is within localPlayer.fk, its cooldown has expired and startAction
               // succeeds.
               if(PlayerUnit.autoMode == 1 && ItemMenuScreen.selectedItems != null) {
                  for(index = 0; index < ItemMenuScreen.selectedItems.length; ++index) {
                     if(ItemMenuScreen.selectedItems[index][1] == 1 && (unit = GameUnit.b(ItemMenuScreen.selectedItems[index][0])) != null && PlayerUnit.scaleByLevel((int)unit.i) <= WorldScreen.localPlayer.fk && CooldownTimer.getOrCreate(unit.y).isExpired() && WorldScreen.localPlayer.startAction(unit)) {
                        this.lastActionTime = GameState2.z;
                        actionStarted = true;
                        break;
                     }
                  }
               }

               if(!actionStarted) {
                  this.selectTarget(target);
               }
            }
         }
      }
   }

   /**
    * Linear scan of WorldScreen.units; strict < keeps the first of equally near units, and null
    * returns when none is valid.
    */
   public Actor2 findClosestTarget(Actor2 origin) {
      int bestDistance = Integer.MAX_VALUE;
      Actor2 closest = null;
      Actor2 candidate;
      int distance;
      for(int index = 0; index < WorldScreen.units.a(); ++index) {
         candidate = (Actor2)WorldScreen.units.a(index);
         if(this.isValidTarget(candidate) && (distance = Actor2.b(origin.dl, origin.dm, candidate.dl, candidate.dm)) < bestDistance) {
            bestDistance = distance;
            closest = candidate;
         }
      }

      return closest;
   }

   public boolean isValidTarget(Actor2 target) {
      return target != null && !target.in && target.hd == 1 && !target.im && target.fi > 0 && target.fv != 4 && this.isInRange(target) && (this.allowType0 || target.hr != 0) && (this.allowType1 || target.hr != 1) && (this.allowType2 || target.hr != 2);
   }

   /**
    * Without a lock every target is in range; with one, it must lie within maxRange of the home
    * point.
    */
   public boolean isInRange(Actor2 target) {
      return !this.hasLockedTarget() || Actor2.b(this.targetX, this.targetY, target.dl, target.dm) <= this.maxRange;
   }

   public boolean hasLockedTarget() {
      return this.maxRange != -1 && this.targetType == GameState2.as.h;
   }

   // uses the next ready skill of the current tier on the target, rotating through the slots
   public void selectTarget(Actor2 target) {
      // Slot count comes from tier 0, so each tier's row needs at least that many slots.
      int slotCount = PlayerUnit.skillSlots[0].length;

      for(int index = 0; index < slotCount; ++index) {
         // The scan starts at the rotation, e.g. 4 slots with rotation 2 try 2, 3, 0, 1.
         int slot = (index + PlayerUnit.rotation) % slotCount;
         if(this.restartScan) {
            slot = PlayerUnit.rotation % slotCount;
            PlayerUnit.rotation = 0;
         }

         Selection selection;
         GameUnit unit;
         // A slot qualifies when it holds a unit whose cooldown has expired, GameUnit.b finds a
         // unit whose a is not 2, and its scaled level is within localPlayer.fk.
         if((selection = PlayerUnit.skillSlots[PlayerUnit.tier][slot]).selectedUnit != null && CooldownTimer.getOrCreate(selection.selectedUnit.b).isExpired() && (unit = GameUnit.b(selection.selectedUnit.d)) != null && unit.a != 2 && PlayerUnit.scaleByLevel((int)unit.i) <= WorldScreen.localPlayer.fk) {
            target.c(slot);
            this.lastActionTime = GameState2.z;
            if(!this.restartScan) {
               // The next call starts after the used slot; under restartScan the rotation stays 0.
               PlayerUnit.rotation = slot + 1;
            }
            break;
         }

         if(this.restartScan) {
            break;
         }
      }

   }

   static {
      Static.regClass(99);
      cinitclone();
   }

   public static void cinitclone() {
      
   }

   /**
    * Drops every sprite; the next draw of each type reloads it.
    */
   public static void clears() {
      digitsA = null;
      digitsB = null;
      digitsC = null;
      slashIcon = null;
      arrowIcon = null;
      dotIcon = null;
      numWantedIcon = null;
      digitsD = null;
      digitsE = null;
      digitsF = null;
      digitsG = null;
      bigIcon = null;
      wideIcon = null;
   }
}
