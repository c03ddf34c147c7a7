/*
 * Drives nine skill effects, ids 4017–4019 and 4024–4029: setupEffect gives a Stage2 its start
 * position and lifetime, updateEffect runs each tick to follow or end it, and drawEffect picks a
 * renderer by id. Each renderer turns stage.tick into frame numbers and positions, moving sprites
 * between an origin and a target point. Sprite sheets load lazily into one static cache of 32
 * slots, keyed by fixed indices. cinitclone creates that cache in the static initializer; after
 * clears nulls it, cinitclone must run again before anything is drawn.
 */
package game4;

public final class Dispatch {
   /**
    * Slot indices 0–26 are used; slots 17 and 18 are shared by the beam and blast renderers, which
    * load them with the same path and cell size.
    */
   private static Sprite[] spriteCache;

   static {
      Static.regClass(119);
      cinitclone();
   }

   /**
    * Only static members, so no instances are made.
    */
   private Dispatch() {
   }

   public static boolean isSkillEffect(int skillId) {
      // Ids 4020–4023 fall between the two ranges and are not effects.
      return skillId >= 4017 && skillId <= 4019 || skillId >= 4024 && skillId <= 4029;
   }

   public static void setupEffect(Stage2 stage) {
      int id = stage.skillId;
      stage.tick = -1;
      if (stage.target != null) {
         stage.worldX = stage.target.hitX;
         // The effect starts at the target's vertical middle, hitY minus half of hitHeight.
         stage.worldY = stage.target.hitY - stage.target.hitHeight / 2;
      }

      // Durations in ticks: 4017 is 56, 4018 is 65, the persistent ids 4019/4026/4029 are 540,
      // 4024/4027 are 72, and every other id (4025/4028 here) is 68.
      if (id == 4017) {
         stage.duration = 56;
      } else if (id == 4018) {
         stage.duration = 65;
      } else if (id == 4019 || id == 4026 || id == 4029) {
         stage.duration = 540;
         stage.targetIndex = -1;
      } else if (id != 4024 && id != 4027) {
         stage.duration = 68;
      } else {
         stage.duration = 72;
      }
   }

   public static void updateEffect(Stage2 stage) {
      // A dead target, or one at zero hp, ends the effect at once and returns before the duration
      // check; without a target only the duration ends it.
      if (stage.target != null) {
         if (!stage.target.isDead() && stage.target.hp > 0) {
            // Only the persistent ids move with their target each tick; the rest stay where
            // setupEffect placed them.
            if (stage.skillId == 4019 || stage.skillId == 4026 || stage.skillId == 4029) {
               stage.worldX = stage.target.hitX;
               stage.worldY = stage.target.hitY - stage.target.hitHeight / 2;
            }
         } else {
            stage.onStart();
            return;
         }
      }

      if (stage.tick >= stage.duration) {
         stage.onStart();
      }

   }

   /**
    * 4024/4027 draw a beam, 4025/4028 a blast and 4026/4029 a ring; an id outside these draws
    * nothing.
    */
   public static void drawEffect(Stage2 stage, Graphics2 g) {
      int id = stage.skillId;
      if (id == 4017) {
         renderProjectile(stage, g);
      } else if (id == 4018) {
         renderSummon(stage, g);
      } else if (id == 4019) {
         renderAura(stage, g);
      } else if (id != 4024 && id != 4027) {
         if (id != 4025 && id != 4028) {
            if (id == 4026 || id == 4029) {
               renderRing(stage, g);
            }
         } else {
            renderBlast(stage, g);
         }
      } else {
         renderBeam(stage, g);
      }

   }

   private static Sprite loadSprite(int cacheIdx, String path, int cellW, int cellH) {
      // A failed load leaves the slot null, so the next call tries the resource again and
      // drawSprite skips the missing sheet.
      if (spriteCache[cacheIdx] == null) {
         ImageLoader2 loader = ImageLoader2.loadFromResource(path);
         if (loader != null) {
            spriteCache[cacheIdx] = new Sprite(loader, cellW, cellH);
         }
      }

      return spriteCache[cacheIdx];
   }

   private static void drawSprite(Sprite sprite, int frame, int x, int y, int flipMode, int anchor, Graphics2 g) {
      if (sprite != null && sprite.frameCount > 0) {
         // The frame wraps modulo the sheet's frame count, so frame 10 on a 4-frame sheet shows
         // frame 2 and long-running effects loop.
         sprite.drawFrame(frame % sprite.frameCount, x, y, flipMode, anchor, g);
      }

   }

   // Linear interpolation from 'from' to 'to', with elapsed clamped to [0, maxElapsed].
   private static int lerpCoord(int elapsed, int from, int to, int maxElapsed) {
      if (maxElapsed <= 0) {
         return from;
      } else {
         int t = elapsed;
         if (elapsed < 0) {
            t = 0;
         } else if (elapsed > maxElapsed) {
            t = maxElapsed;
         }

         // Integer math truncates: elapsed 10, from 0 to 190, max 19 gives 190*10/19 = 100.
         return from + (to - from) * t / maxElapsed;
      }
   }

   // 1 when the target lies to the right, -1 to the left; falls back to the facing flag.
   private static int facingSign(Stage2 stage) {
      // A targetX of 0 counts as no target point, so direction then comes from the facing flag (0
      // means left).
      if (stage.targetX != 0 && stage.targetX > stage.worldX) {
         return 1;
      } else if (stage.targetX != 0 && stage.targetX < stage.worldX) {
         return -1;
      } else {
         return stage.facing == 0?-1:1;
      }
   }

   private static int facingOffset(Stage2 stage) {
      // 0 when facing right, 2 when facing left; renderers pass it as the flip mode for
      // directional sprites.
      return facingSign(stage) > 0?0:2;
   }

   private static int originX(Stage2 stage) {
      return stage.target != null?stage.target.hitX:stage.worldX;
   }

   private static int originY(Stage2 stage) {
      // Without a target the origin sits 30 below worldY, matching the +30 that targetY adds to a
      // stored target point.
      return stage.target != null?stage.target.hitY:stage.worldY + 30;
   }

   private static int targetX(Stage2 stage) {
      // With no target point the effect aims 70 pixels in front of the origin, e.g. origin 200
      // facing left gives 130.
      return stage.targetX == 0?originX(stage) + facingSign(stage) * 70:stage.targetX;
   }

   private static int targetY(Stage2 stage) {
      return stage.targetY == 0?originY(stage):stage.targetY + 30;
   }

   private static void renderProjectile(Stage2 stage, Graphics2 g) {
      int el = stage.tick;
      int ox = originX(stage);
      int oy = originY(stage);
      int tx = targetX(stage);
      int ty = targetY(stage);
      int mirror = facingOffset(stage);
      int dir = facingSign(stage);
      Sprite chargeAura = loadSprite(0, "/ptkfx/v467.png", 100, 100);
      Sprite castMagic = loadSprite(1, "/ptkfx/v468.png", 240, 180);
      Sprite projMain = loadSprite(2, "/ptkfx/v469.png", 180, 80);
      Sprite projTrail = loadSprite(3, "/ptkfx/v470.png", 240, 240);
      Sprite impactBurst = loadSprite(4, "/ptkfx/v471.png", 260, 140);
      Sprite impactFlash = loadSprite(5, "/ptkfx/v472.png", 80, 140);
      Sprite handEffect = loadSprite(6, "/ptkfx/v473.png", 180, 180);
      // Timeline: charge and hand glow for ticks 0–14, cast circle 5–27, projectile 12–31, impact
      // burst from 27 on, trail and flash 29–51.
      if (el <= 14) {
         drawSprite(chargeAura, el / 2, ox, oy - 42, 0, 3, g);
         drawSprite(handEffect, el / 3, ox - dir * 35, oy - 70, mirror, 3, g);
      }

      if (el >= 5 && el <= 27) {
         drawSprite(castMagic, (el - 5) / 2, ox + dir * 34, oy - 62, mirror, 3, g);
      }

      if (el >= 12 && el <= 31) {
         int t = el - 12;
         // The projectile covers the path in 19 ticks; at tick 21, t is 9 and x is ox +
         // (tx-ox)*9/19.
         drawSprite(projMain, t, lerpCoord(t, ox, tx, 19), lerpCoord(t, oy - 55, ty - 38, 19), mirror, 3, g);
      }

      if (el >= 27) {
         drawSprite(impactBurst, (el - 27) / 3, tx, ty, 0, 33, g);
      }

      if (el >= 29 && el <= 51) {
         drawSprite(projTrail, (el - 29) / 2, tx, ty - 42, 0, 3, g);
         drawSprite(impactFlash, (el - 29) / 2, tx, ty, 0, 33, g);
      }

   }

   private static void renderSummon(Stage2 stage, Graphics2 g) {
      int el = stage.tick;
      int tx = targetX(stage);
      int ty = targetY(stage);
      Sprite pillar = loadSprite(7, "/ptkfx/v474.png", 36, 48);
      Sprite groundBurst = loadSprite(8, "/ptkfx/v475.png", 64, 36);
      Sprite indicator = loadSprite(9, "/ptkfx/v476.png", 30, 30);
      Sprite areaRing = loadSprite(10, "/ptkfx/v478.png", 110, 50);
      Sprite aoeVisual = loadSprite(11, "/ptkfx/v490.png", 240, 34);
      if (el >= 2) {
         drawSprite(aoeVisual, el / 2, tx, ty - 145, 0, 3, g);
      }

      if (el >= 8) {
         // Five pillars sit 41 pixels apart, x offsets -82 to +82 around tx, each 7 ticks out of
         // phase in a 30-tick cycle.
         for (int i = 0; i < 5; ++i) {
            int localEl = (el + i * 7) % 30;
            int px = tx - 82 + i * 41;
            // Ticks 0–23 of a cycle fall 5 pixels per tick from ty-145; e.g. pillar 2 at tick 20
            // has local tick (20+14)%30 = 4 and y = ty-125.
            int py = ty - 145 + localEl * 5;
            if (localEl < 24) {
               drawSprite(pillar, localEl, px, py, 0, 3, g);
            } else {
               // The last six ticks of each cycle show ground-burst frames 0–5 at the base instead
               // of the pillar.
               drawSprite(groundBurst, localEl - 24, px, ty - 5, 0, 33, g);
            }
         }
      }

      if (el >= 12) {
         drawSprite(areaRing, (el - 12) / 2, tx, ty, 0, 33, g);
         drawSprite(indicator, (el - 12) / 2, tx - 42, ty - 12, 0, 3, g);
         drawSprite(indicator, (el - 8) / 2, tx + 38, ty - 8, 0, 3, g);
      }

   }

   private static void renderAura(Stage2 stage, Graphics2 g) {
      Sprite buffAura = loadSprite(12, "/ptkfx/v477.png", 100, 120);
      int ox = originX(stage);
      int oy = originY(stage);
      // Stays on its origin for the whole 540-tick life, looping via the frame wrap.
      drawSprite(buffAura, stage.tick / 2, ox, oy - 58, facingOffset(stage), 3, g);
   }

   private static void renderBeam(Stage2 stage, Graphics2 g) {
      int et = stage.tick;
      int ox = originX(stage);
      int oy = originY(stage);
      int tx = targetX(stage);
      int ty = targetY(stage);
      int dir = facingSign(stage);
      int mirror = facingOffset(stage);
      Sprite chargeSphere = loadSprite(13, "/ptkfx/p501.png", 240, 240);
      Sprite beamCore = loadSprite(14, "/ptkfx/p503.png", 140, 100);
      Sprite beamHead = loadSprite(15, "/ptkfx/p504.png", 220, 220);
      Sprite beamTail = loadSprite(16, "/ptkfx/p505.png", 120, 220);
      Sprite gatherRing = loadSprite(17, "/ptkfx/p507.png", 220, 220);
      Sprite gatherOrb = loadSprite(18, "/ptkfx/p508.png", 200, 200);
      Sprite impactBlast = loadSprite(19, "/ptkfx/p509.png", 220, 132);
      // Timeline: gather ring 0–10, orb rises 10–31, beam core 21–39, beam head 32–56, impact from
      // 28 on, tail from 55 on.
      if (et <= 10) {
         drawSprite(gatherRing, et / 2, ox, oy, 0, 33, g);
      }

      // The muzzle point is 65 pixels ahead of and 135 above the origin; the orb rises there in 21
      // ticks and the core leaves from there.
      int muzzleX = ox + dir * 65;
      int muzzleY = oy - 135;
      if (et >= 10 && et <= 31) {
         int t = et - 10;
         int bx = lerpCoord(t, ox, muzzleX, 21);
         int by = lerpCoord(t, oy - 50, muzzleY, 21);
         drawSprite(gatherOrb, t, bx - dir * 45, by + 20, mirror, 3, g);
         drawSprite(chargeSphere, t, bx, by, mirror, 3, g);
      }

      if (et >= 21 && et <= 39) {
         int t = et - 21;
         // The core reaches the target in 18 ticks, aiming 30 above ty.
         drawSprite(beamCore, t, lerpCoord(t, muzzleX, tx, 18), lerpCoord(t, muzzleY, ty - 30, 18), mirror, 3, g);
      }

      if (et >= 32 && et <= 56) {
         drawSprite(beamHead, (et - 32) / 2, tx, ty - 30, mirror, 3, g);
      }

      if (et >= 28) {
         // The impact advances one frame every 5 ticks, so it changes slowly over the rest of the
         // 72 ticks.
         drawSprite(impactBlast, (et - 28) / 5, tx, ty, 0, 33, g);
      }

      if (et >= 55) {
         drawSprite(beamTail, et - 55, tx, ty, 0, 33, g);
      }

   }

   private static void renderBlast(Stage2 stage, Graphics2 g) {
      int el = stage.tick;
      int ox = originX(stage);
      int oy = originY(stage);
      int tx = targetX(stage);
      int ty = targetY(stage);
      int dir = facingSign(stage);
      int mirror = facingOffset(stage);
      Sprite impactPulse = loadSprite(20, "/ptkfx/p521.png", 240, 180);
      Sprite releaseFlash = loadSprite(21, "/ptkfx/p522.png", 150, 150);
      Sprite projectile = loadSprite(22, "/ptkfx/p523.png", 200, 200);
      Sprite projTrail = loadSprite(23, "/ptkfx/p524.png", 220, 220);
      Sprite explosion = loadSprite(24, "/ptkfx/p525.png", 280, 140);
      Sprite gatherRing = loadSprite(17, "/ptkfx/p507.png", 220, 220);
      Sprite gatherOrb = loadSprite(18, "/ptkfx/p508.png", 200, 200);
      // The muzzle is closer than the beam's, 45 ahead; the orb reaches it over ticks 0–14.
      int muzzleX = ox + dir * 45;
      int muzzleY = oy - 135;
      if (el <= 14) {
         drawSprite(gatherRing, el / 2, ox, oy, 0, 33, g);
         int t = el;
         int bx = lerpCoord(t, ox, muzzleX, 14);
         int by = lerpCoord(t, oy, muzzleY, 14);
         drawSprite(gatherOrb, el / 2, bx - dir * 45, by + 25, mirror, 3, g);
      }

      if (el >= 15 && el <= 28) {
         // The pulse starts at frame 3 of its sheet and advances every 2 ticks.
         drawSprite(impactPulse, 3 + (el - 15) / 2, muzzleX, muzzleY, mirror, 3, g);
      }

      if (el >= 29 && el <= 42) {
         int t = el - 29;
         // The projectile flies 13 ticks, reaching the target at tick 42; impact sprites start at
         // 40 and overlap its last ticks.
         drawSprite(projectile, t, lerpCoord(t, muzzleX, tx, 13), lerpCoord(t, muzzleY, ty - 25, 13), mirror, 3, g);
      }

      if (el >= 40) {
         // The three impact layers advance every 4, 3 and 2 ticks.
         drawSprite(projTrail, (el - 40) / 4, tx, ty, 0, 33, g);
         drawSprite(explosion, (el - 40) / 3, tx, ty, 0, 33, g);
         drawSprite(releaseFlash, (el - 40) / 2, tx, ty - 30, 0, 3, g);
      }

   }

   private static void renderRing(Stage2 stage, Graphics2 g) {
      Sprite groundRing = loadSprite(25, "/ptkfx/p526.png", 196, 98);
      Sprite areaImpact = loadSprite(26, "/ptkfx/p528.png", 220, 220);
      int ox = originX(stage);
      int oy = originY(stage);
      // Both layers share one frame count, tick/2, and loop through the 540-tick life.
      drawSprite(areaImpact, stage.tick / 2, ox, oy - 38, facingOffset(stage), 3, g);
      drawSprite(groundRing, stage.tick / 2, ox, oy + 52, 0, 33, g);
   }

   public static void cinitclone() {
      // 32 slots cover indices 0–26 used by loadSprite; a larger index would need a bigger array.
      spriteCache = new Sprite[32];
   }

   public static void clears() {
      // Drops every cached sheet; loadSprite needs cinitclone to run again first.
      spriteCache = null;
   }
}
