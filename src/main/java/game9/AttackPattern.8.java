package game9;

/**
 * 攻击模式：各类攻击/特效的初始化，按类型配置精灵、粒子和参数。
 */
public final class AttackPattern extends ChaserEntity {

   private static int[][] palettes;

   private int extraLength, patternIndex = 0, animDelay = 0;
   private short kind = 0;
   private boolean active = true;
   private byte variant = 0;
   private int[][] frameTable4;
   private int[] frameIds, offsets;
   private Actor target12;
   private ObjectList particles = new ObjectList(), debris = new ObjectList();
   private long startTime6;
   private int burstCount = 0;

   // ════════════════════════════════════════════════════════════════════
   // 各类特效的初始化
   // ════════════════════════════════════════════════════════════════════

   private void initSprites2() {
      // In low detail the effect starts at once with no head sprite and no particles.
      if (GameState.isLowDetail()) {
         // 低细节模式下不生成粒子
         onStart();
         return;
      }
      
      // 粒子雨
      if (variant == 3) {
         headPart = new AnimatedSprite(109, 4);
      } else if (variant == 2) {
         headPart = new AnimatedSprite(110, 5, 5);
      } else if (variant == 1) {
         headPart = new AnimatedSprite(52, 5, 5);
      } else {
         headPart = new AnimatedSprite(54, 5, 5);
      }
      
      int count = MathUtil.randomRange(4, 7);
      for (int i = 0; i < count; i++) {
         Particle raindrop = new Particle(posX + MathUtil.randomOffset(5), posY + MathUtil.randomOffset(5));
         raindrop.vx = MathUtil.randomSignedRange(1, 5);
         raindrop.vy = -7 + MathUtil.randomRange(1, 4);
         raindrop.life = MathUtil.randomRange(10, 14);
         raindrop.frame = MathUtil.randomInt(headPart.frameCount);
         particles.add(raindrop);
      }
   }
   private void initRocket() {
      scaleDivisor = 15;
      headPart = new AnimatedSprite(66, 15, 55, 1);
      bodyPart = new AnimatedSprite(67, 3, 25, 1);
      // posY is raised before the jet particle is made, so the jet starts at the raised point.
      posY -= 150;
      scaledHeight = 30;
      Particle fireJet = new Particle(posX, posY);
      // The jet's vertical speed equals scaledHeight, which is 30.
      fireJet.vy = scaledHeight;
      fireJet.style = 1;
      fireJet.frame = 0;
      fireJet.life = 10;
      particles.add(fireJet);
   }
   private void initRain() {
      scaleDivisor = 15;
      headPart = new AnimatedSprite(66, 15, 55, 1);
      bodyPart = new AnimatedSprite(67, 3, 25, 1);
      for (int j = 0; j < 10; j++) {
         Particle raindrop = new Particle(posX + MathUtil.randomOffset(20), posY - MathUtil.randomInt(30) + 10);
         raindrop.vy = -2 - MathUtil.randomInt(4);
         raindrop.style = 0;
         raindrop.frame = MathUtil.randomInt(bodyPart.frameCount);
         raindrop.life = MathUtil.randomRange(12, 20);
         particles.add(raindrop);
      }
   }
   private void initSparks() {
      headPart = new AnimatedSprite(199, 30, 16);
      scaleDivisor = 10;
      for (int spark = 0; spark < 4; spark++) {
         Particle spike = new Particle();
         spike.x = posX + MathUtil.randomOffset(10);
         spike.y = posY + MathUtil.randomOffset(5);
         spike.vx = -2 + (spark % 2 << 2) + MathUtil.randomOffset(2);
         spike.vy = -1 + MathUtil.randomOffset(3);
         spike.frame = MathUtil.randomInt(2);
         spike.life = MathUtil.randomRange(6, 10);
         particles.add(spike);
      }
   }
   private void initBurst2() {
      animSpeed = GameState.defaultAnimSpeed;
      headPart = new AnimatedSprite(179, 54, 25);
      bodyPart = new AnimatedSprite(121, 32, 32);
      spawnTime = 1000;
      for (int s = 0; s < 3; s++) {
         Particle spark = new Particle();
         // Only y and vy are set here, as an offset of up to 30 upward.
         spark.y = -MathUtil.randomInt(30);
         spark.vy = MathUtil.randomSignedRange(3, 8);
         spark.frame = 3 + MathUtil.randomInt(3);
         particles.add(spark);
      }
   }
   private void initDust() {
      headPart = new AnimatedSprite(51, 9, 9);
      bodyPart = new AnimatedSprite(52, 5, 5);
      int dustCount = MathUtil.randomRange(25, 40);
      for (int i = 0; i < dustCount; i++) {
         Particle particle = new Particle(posX + MathUtil.randomOffset(6), posY + MathUtil.randomOffset(6));
         particle.life = MathUtil.randomRange(20, 30);
         particle.vx = MathUtil.randomSignedRange(1, 6);
         particle.vy = MathUtil.randomSignedRange(1, 6);
         particle.frame = MathUtil.randomInt(3);
         particles.add(particle);
      }
   }
   private void initSmoke() {
      scaleDivisor = MathUtil.randomRange(12, 18);
      bodyPart = new AnimatedSprite(220, 9, 9, 4);
      headPart = new AnimatedSprite(221, 5, 5, 4);
      int smokeCount = MathUtil.randomRange(8, 12);
      for (int i = 0; i < smokeCount; i++) {
         Particle particle = new Particle();
         particle.x = posX + MathUtil.randomOffset(3);
         particle.y = posY + MathUtil.randomOffset(5);
         particle.frame = MathUtil.randomInt(4);
         particle.style = MathUtil.randomInt(3);
         particle.vy = MathUtil.randomSignedRange(1, 4) - 5;
         particle.vx = MathUtil.randomInt(6);
         // Even-indexed puffs drift left and odd ones drift right, so the smoke spreads both ways.
         if (i % 2 == 0) {
            particle.vx = -particle.vx;
         }
         particles.add(particle);
      }
   }
   private void initWave() {
      if (variant == 0) {
         // Variant 0 is placed left of screen centre and every other variant to the right. The
         // spawn position is replaced, including a fixed y of 40.
         posX = GameCanvas.screenWidth / 2 - 60;
      } else {
         posX = GameCanvas.screenWidth / 2 + 100;
      }
      posY = 40;
      scaleDivisor = MathUtil.randomRange(16, 22);
      headPart = new AnimatedSprite(139, 10, 10);
      int waterCount = MathUtil.randomRange(5, 9);
      for (int idx = 0; idx < waterCount; idx++) {
         Particle water = new Particle();
         water.x = posX + MathUtil.randomOffset(5);
         water.y = posY + MathUtil.randomOffset(7);
         water.frame = MathUtil.randomInt(headPart.frameCount);
         water.style = MathUtil.randomInt(2);
         water.vy = -MathUtil.randomRange(6, 9);
         water.vx = MathUtil.randomRange(1, 4);
         // Alternate droplets flip direction for a symmetric splash.
         if (idx % 2 == 0) {
            water.vx = -water.vx;
         }
         particles.add(water);
      }
   }
   private void initFlash() {
      if (variant == 0) {
         // Same placement as initWave: a fixed screen position, not the spawn point.
         posX = GameCanvas.screenWidth / 2 - 60;
      } else {
         posX = GameCanvas.screenWidth / 2 + 100;
      }
      posY = 40;
      headPart = new AnimatedSprite(204, 7, 7);
      scaleDivisor = 12;
      for (int f = 0; f < 6; f++) {
         Particle flash = new Particle(posX + MathUtil.randomOffset(30), posY + MathUtil.randomOffset(10));
         flash.life = MathUtil.randomRange(8, 11);
         flash.vy = -MathUtil.randomRange(5, 7);
         particles.add(flash);
      }
   }
   private void initCurve() {
      headPart = new AnimatedSprite(210, 63, 75, 44, 52);
      frameIds = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
      // The duration is tied to the frame table, so editing the table changes how long the effect
      // lasts.
      scaleDivisor = frameIds.length;
   }
   private void initAimed() {
      headPart = new AnimatedSprite(207, 14, 14);
      bodyPart = new AnimatedSprite(78, 22, 28);
      scaleDivisor = 30;
      if (target12 != null) {
         if (variant == 0) {
            // Variant 0 sits 6 to the right of the target and other variants 6 to the left. The
            // height is placed 14 below the target's top.
            posX = target12.x + 6;
         } else {
            posX = target12.x - 6;
         }
         posY = target12.y - target12.height / 2 + 14;
      }
   }
   private void initSplash() {
      headPart = new AnimatedSprite(204, 7, 7);
      scaleDivisor = 12;
      for (int f = 0; f < 4; f++) {
         Particle splash = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomOffset(10));
         splash.life = MathUtil.randomRange(8, 11);
         splash.vy = -MathUtil.randomRange(5, 7);
         particles.add(splash);
      }
   }
   private void initAimedBolt() {
      scaleBase = 18;
      // target12 is dereferenced with no null check, so it must be set before this runs.
      int td = target12.x - posX;
      int zGap = target12.y - posY;
      fitInto(td, zGap, null);
      headPart = new AnimatedSprite(10, 40, 47);
      bodyPart = new AnimatedSprite(183, 20, 54);
   }
   private void initTether() {
      if (target12 != null) {
         posY = posY - 25;
         scaleBase = 16;
         headPart = new AnimatedSprite(188, 9, 16);
         Tween beam = new Tween();
         int xDelta = target12.x - posX;
         // The end height uses the target's altitude, while the beam itself is fitted to the
         // target's mid-height point.
         int zEnd = target12.y - target12.height / 2 - (posY - target12.altitude);
         Tween linked = fitIntoRect(xDelta, zEnd, beam, posX, posY, target12.x, target12.y - target12.height / 2);
         particles.add(linked);
      } else {
         // With no target the tether is only hidden; no sprite or beam is made.
         hidden = true;
      }
   }
   private void initLabel() {
      scaleDivisor = 8;
      if (effectId == 159) {
         headPart = new AnimatedSprite(387, 24, 240);
         bodyPart = new AnimatedSprite(26, 40, 20);
      } else {
         headPart = new AnimatedSprite(24, 15, 240);
         bodyPart = new AnimatedSprite(26, 40, 20);
      }
      // Besides its own sprites, this always queues timed effect 59 at the same spot.
      WorldScreen.addTimedEffect((short) 59, 0,
            posX, posY, facing, chaseTarget);
   }
   private void initTwin() {
      headPart = new AnimatedSprite(283, 22, 28);
      if (effectId == 140) {
         bodyPart = new AnimatedSprite(78, 22, 28);
      } else {
         bodyPart = new AnimatedSprite(78, 22, 28, 5);
      }
      // The jitter is applied first, so both eyes scatter around the shifted position.
      posX = posX + MathUtil.randomOffset(5);
      posY = posY + MathUtil.randomOffset(5);
      Particle firstEye = new Particle(posX + MathUtil.randomOffset(3), posY + MathUtil.randomOffset(3));
      firstEye.frame = 0;
      particles.add(firstEye);
      Particle secondEye = new Particle(posX + MathUtil.randomOffset(3), posY + MathUtil.randomOffset(3));
      secondEye.frame = 1;
      particles.add(secondEye);
      scaleDivisor = MathUtil.randomRange(8, 20);
   }
   private void initVolley() {
      // The horizontal step is -10, or +10 when facing is 2. Each directed effect ends 12 steps
      // (120 units) from its start.
      scaledWidth = -10;
      if (facing == 2) {
         scaledWidth = 10;
      }
      if (variant == 1) {
         headPart = new AnimatedSprite(423, 32, 60);
      } else if (variant == 2) {
         headPart = new AnimatedSprite(444, 9);
      } else {
         headPart = new AnimatedSprite(322, 32, 60);
      }
      moveStep = 1;
      scaleDivisor = 12;
      if (variant == 0) {
         for (int i = 0; i < 3; i++) {
            // Variant 0 lays out 3 arrows 15 apart at posY-15, posY and posY+15. Each one is
            // staggered 6 further back for its index.
            Particle arrow = new Particle(posX, posY - 15 + i
                  * 15);
            if (facing == 2) {
               arrow.x = arrow.x - i * 6;
            } else {
               arrow.x = arrow.x + i * 6;
            }
            arrow.life = 12;
            particles.add(arrow);
            int sx = arrow.x;
            if (facing == 2) {
               sx = sx + 10;
            } else {
               sx = sx - 10;
            }
            WorldScreen.addDirectedEffect((short) 62, 0,
                  sx, arrow.y - 17, sx + 12 * scaledWidth, arrow.y - 17,
                  facing, chaseTarget);
         }
      } else if (variant == 1) {
         for (int i = 0; i < 4; i++) {
            // Variant 1 uses 4 arrows 14 apart, at y offsets -21, -7, 7 and 21 around posY.
            Particle arrow = new Particle(posX, posY - 21 + i
                  * 14);
            if (facing == 2) {
               arrow.x = arrow.x - i * 6;
            } else {
               arrow.x = arrow.x + i * 6;
            }
            arrow.life = 12;
            particles.add(arrow);
            int sx = arrow.x;
            if (facing == 2) {
               sx = sx + 10;
            } else {
               sx = sx - 10;
            }
            WorldScreen.addDirectedEffect((short) 62, 0,
                  sx, arrow.y - 17, sx + 12 * scaledWidth, arrow.y - 17,
                  facing, chaseTarget);
         }
      } else if (variant == 2) {
         for (int i = 0; i < 5; i++) {
            // Variant 2 uses 5 arrows, at y offsets -21 to 35. Variants other than 0 to 2 get a
            // sprite but no arrows.
            Particle arrow = new Particle(posX, posY - 21 + i
                  * 14);
            if (facing == 2) {
               arrow.x = arrow.x - i * 6;
            } else {
               arrow.x = arrow.x + i * 6;
            }
            arrow.life = 12;
            particles.add(arrow);
            int sx = arrow.x;
            if (facing == 2) {
               sx = sx + 10;
            } else {
               sx = sx - 10;
            }
            WorldScreen.addDirectedEffect((short) 62, 0,
                  sx, arrow.y - 17, sx + 12 * scaledWidth, arrow.y - 17,
                  facing, chaseTarget);
         }
      }
   }
   private void initFallingDebris() {
      headPart = new AnimatedSprite(307, 4, 5, 6);
      byte count = 20;
      if (GameState.isLowDetail()) {
         count = 10;
      }
      // burstCount records how many pieces were actually made: 20, or 10 in low detail.
      burstCount = count;
      for (int fallIndex = 0; fallIndex < count; fallIndex++) {
         Particle fallingPiece = new Particle();
         // x and y are set without posX/posY, so they are small offsets around zero.
         fallingPiece.x = MathUtil.randomOffset(15);
         fallingPiece.y = 10 - MathUtil.randomInt(40);
         fallingPiece.style = 1 + MathUtil.randomInt(3);
         fallingPiece.vy = -4;
         fallingPiece.frame = MathUtil.randomInt(12);
         particles.add(fallingPiece);
      }
   }
   private void initScaledBoss() {
      headPart = new AnimatedSprite(302, 16);
      bodyPart = new AnimatedSprite(192, 25, 25);
      legPart = new AnimatedSprite(303, 49, 25);
      scaleDivisor = 40;
      // Position is switched to hundredths so that the scaledWidth/scaledHeight ranges below act
      // as fine-grained velocity. scaledHeight is negative, so the piece starts moving upward.
      posX = posX * 100;
      posY = posY * 100;
      scaledWidth = MathUtil.randomSignedRange(100, 300);
      scaledHeight = -MathUtil.randomRange(600, 700);
      scaleBase = 50;
      // Only the last decimal digit of variant chooses the sprite index.
      spriteIndex = variant % 10;
   }
   private void initScaledSmall() {
      headPart = new AnimatedSprite(302, 16);
      scaleDivisor = MathUtil.randomRange(10, 16);
      posX = posX * 100;
      posY = posY * 100;
      scaledWidth = MathUtil.randomSignedRange(200, 500);
      scaledHeight = -MathUtil.randomRange(400, 600);
      scaleBase = 50;
      spriteIndex = variant % 10;
   }
   private void initChaser() {
      headPart = new AnimatedSprite(302, 16);
      scaleDivisor = 40;
      scaleBase = 8;
      posY = chaseTarget.y - chaseTarget.height / 2 + 6;
      spriteIndex = variant % 10;
      chaseTarget.action = 33;
      // Facing is written to both this entity and chaseTarget so the pair turn the same way toward
      // target12. target12 and chaseTarget must both be set before this runs.
      if (target12.x < chaseTarget.x) {
         facing = 0;
         chaseTarget.facing = 0;
         posX = posX - 10;
      } else {
         facing = 2;
         chaseTarget.facing = 2;
         posX = posX + 10;
      }
      int tdx = target12.x - posX;
      int tdy = target12.y - 10 - posY;
      fitInto(tdx, tdy, null);
      // offsets[0] is written right after the array is created. Zero would make that write fail,
      // and a negative size would fail at allocation, so at least one slot is forced.
      if (scaleDivisor <= 0) {
         scaleDivisor = 1;
      }
      // 偏移先升后降：前半段每帧 +3，后半段每帧 -3（不低于 0）
      offsets = new int[scaleDivisor];
      // Worked example: with scaleDivisor 6, mid is 3, so offsets become 3, 6, 9, 12, 9, 6. The
      // fall is clamped at 0 only when the descent is longer than the rise.
      offsets[0] = 3;
      int mid = scaleDivisor / 2;
      int i = 1;
      while (i < offsets.length) {
         if (i <= mid) {
            offsets[i] = offsets[i - 1] + 3;
         } else {
            int prev = offsets[i - 1] - 3;
            if (prev < 0) {
               prev = 0;
            }
            offsets[i] = prev;
         }
         i++;
      }
   }
   private void initBeam() {
      headPart = new AnimatedSprite(274, 22, 74, 3);
      moveStep = 1;
      scaleDivisor = 7;
      Particle beam = new Particle();
      beam.x = posX;
      beam.y = posY;
      if (facing == 0) {
         beam.vx = -6;
      } else {
         beam.vx = 6;
      }
      if (variant == 1) {
         frameIds = new int[]{3, 4, 4, 4, 3};
         scaleDivisor = 5;
      } else if (variant == 2) {
         frameIds = new int[]{3, 4, 4, 3};
         scaleDivisor = 4;
      } else if (variant == 3) {
         frameIds = new int[]{0, 4, 2, 6, 2, 4, 0};
         if (facing == 0) {
            // Variant 3 moves faster (8 per step) and variant 4 slower (4) than the default 6.
            beam.vx = -8;
         } else {
            beam.vx = 8;
         }
      } else if (variant == 4) {
         frameIds = new int[]{3, 10, 5, 11, 5, 10, 3};
         if (facing == 0) {
            beam.vx = -4;
         } else {
            beam.vx = 4;
         }
      } else {
         frameIds = new int[]{0, 1, 2, 2, 2, 1, 0};
      }
      // Lifetime equals the frame table length, so the beam ends on the last entry. Variants 1 and
      // 2 also set scaleDivisor to their table length, and the other tables have 7 entries to
      // match the default of 7.
      beam.life = frameIds.length;
      particles.add(beam);
   }
   private void initRing() {
      headPart = new AnimatedSprite(447, 6);
      moveStep = 2;
      scaleDivisor = 12;
      Particle ring = new Particle();
      ring.x = posX;
      ring.y = posY;
      if (facing == 0) {
         ring.vx = -6;
      } else {
         ring.vx = 6;
      }
      // Each of the six frames is shown twice, and ring.life takes the same 12 from the table.
      frameIds = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
      ring.life = frameIds.length;
      particles.add(ring);
   }
   private void initCircle() {
      scaleDivisor = 25;
      scaleBase = 5;
      // 16 块碎片按 22.5° 间隔向四周扩散（坐标放大 1000 倍）
      for (int i = 0; i < 16; i++) {
         Particle shard = new Particle();
         // Shard positions are stored times 1000 so that the sub-unit steps of the scaled cos/sin
         // velocities are kept.
         shard.x = posX * 1000;
         shard.y = posY * 1000;
         // The integer division truncates the angle, so i=1 gives 22, i=3 gives 67 and i=15 gives
         // 337. The 2 here against 1 for vy makes the spread twice as wide as it is tall.
         shard.vx = 2 * MathUtil.cos(i * 225 / 10) * scaleBase;
         shard.vy = 1 * MathUtil.sin(i * 225 / 10) * scaleBase;
         shard.phase = 0;
         particles.add(shard);
      }
   }
   private void initSequence() {
      Item def = null;
      // Scans for the item whose spriteId equals kind and stops at the first match.
      for (int count = HeroActor.enemyList.size(), dIdx = 0; dIdx < count; dIdx++) {
         def = (Item) HeroActor.enemyList.get(dIdx);
         if (def.spriteId == kind) {
            break;
         }
      }
      if (def != null) {
         headPart = new AnimatedSprite(def.getIcon(), kind);
         scaleDivisor = 40;
         scaleBase = 8;
         // From here on the setup matches initChaser, except that the head sprite comes from the
         // item's icon.
         posY = chaseTarget.y - chaseTarget.height / 2 + 6;
         spriteIndex = variant % 10;
         chaseTarget.action = 33;
         if (target12.x < chaseTarget.x) {
            facing = 0;
            chaseTarget.facing = 0;
            posX = posX - 10;
         } else {
            facing = 2;
            chaseTarget.facing = 2;
            posX = posX + 10;
         }
         int dx = target12.x - posX;
         int dy = target12.y - 10 - posY;
         fitInto(dx, dy, null);
         if (scaleDivisor <= 0) {
            scaleDivisor = 1;
         }
         offsets = new int[scaleDivisor];
         offsets[0] = 3;
         int mid = scaleDivisor / 2;
         int i = 1;
         while (i < offsets.length) {
            if (i <= mid) {
               offsets[i] = offsets[i - 1] + 3;
            } else {
               int prev = offsets[i - 1] - 3;
               if (prev < 0) {
                  prev = 0;
               }
               offsets[i] = prev;
            }
            i++;
         }
      }
   }

   public static void cinitclone() {
      // Three palettes of three opaque ARGB colours, each ending in white. This must run before
      // the palettes are read.
      palettes = new int[][]{{0xFFF8E020, 0xFFF8B048, 0xFFFFFFFF},
            {0xFF6B8000, 0xFFC0EE78, 0xFFFFFFFF},
            {0xFF24BBFF, 0xFFB6E8FF, 0xFFFFFFFF}};
   }

   public static void clears() {
      // Releases the shared palettes. cinitclone must run again before they are used.
      palettes = null;
   }

}
