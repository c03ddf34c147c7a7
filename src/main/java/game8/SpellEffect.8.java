/*
 * Sets up and runs short visual effects that keep a list of particles and a set of sprite sheets,
 * where each private setup method seeds one variant from kind, from the effect id in flags, or
 * from a random choice. Per-tick work happens in update: it drifts the effect for a few ticks and
 * then steers it toward target, trailing particles as it goes, and it ages and removes particles
 * on every call. onFinish either halts motion so that update can wait for the particles to drain,
 * or ends at once through onUpdate. Some setups depend on fields written by others:
 * initDefaultSprites stores the ring centre that spawnRing reads, and spawnFragments stores the
 * point that aimAtTarget aims at.
 */
package game8;

// Short-lived visual effect built from a list of particles; each setup method
// below configures one variant, selected by kind or by the effect id in flags.
public final class SpellEffect extends Actor2 {

  // ── State fields ──────────────────────────────────────────────────
  private byte kind = 0;                             // variant of the current effect
  private ObjectList particles = new ObjectList();   // Particle and MovingRect entries

  private Actor target;              // actor the effect is attached to
  private boolean active = true;     // still moving; cleared by onFinish for effect 22

  // ── Colour tables ─────────────────────────────────────────────────
  private static int[][] palette;
  /**
   * Per-index colours filled by spawnRing, with count entries, each drawn from row paletteIndex of
   * palette.
   */
  private int[] palette2;
  /**
   * Row of palette that spawnRing draws colours from. That row must hold at least three entries,
   * because spawnRing reads index 2 and a random index among the first three.
   */
  private int paletteIndex = 0;
    private void update() {

    if (active) {

      // ── Spawn three particles every other tick ────────────────────
      if (tickCount % 2 == 0) {
        // Trail particles are jittered around the current position and given a random starting
        // age, so they hit the age-6 cutoff below at different ticks.
        int i = 0;
        while (i < 3) {
          Particle par;
          par      = new Particle(
                                 posX + RandomUtil.randomOffset(4),
                                 posY + RandomUtil.randomOffset(4));
          par.age  = RandomUtil.nextInt(3);
          particles.add(par);
          i++;
        }
      }

      // ── Move for the first 5 ticks ────────────────────────────────
      if (tickCount <= 5) {
        // Velocity is still applied on tick 5 and only zeroed afterwards, so the effect makes its
        // last drift step and then rests until tick 10.
        posX += velX;
        posY += velY;
      }
      if (tickCount == 5) {
        velX = 0;
        velY = 0;
      }

      // ── Set up movement toward the target at tick 10 ──────────────
      if (tickCount == 10) {
        // Switches to steering mode. Facing 0 starts the heading at 180 and facing 2 at 0, and any
        // other facing keeps the 0 set just before the switch.
        zoom   = 60;
        scaleUnit  = 10000;
        moveStep = 2;
        heading = 0;
        switch(facing){
        case 0:
          heading = 180;
          break;

        case 2:
          heading = 0;
          break;

        default:
          break;
        }
        
        // With moveSpeed at 4 << 10 = 4096, the >> 10 removes that scale, so dxStep and dyStep
        // come out as exactly 4 times the values cos and sin return.
        moveSpeed = 4 << 10;
        velX = 0;
        velY = 0;
        stuckCount = 0;
        dxStep = (moveSpeed * RandomUtil.cos(heading)) >> 10;
        dyStep = (moveSpeed * RandomUtil.sin(heading)) >> 10;
      }

      // ── Steer toward target ───────────────────────────────────────
      if (tickCount >= 10) {
        // Runs on every tick from 10 onward; the heading and steps set at tick 10 are only the
        // starting direction for this steering.
        steerToward(target);
      }

    } else {
      // ── Stopped: end once every particle is gone ──────────────────
      if (particles.size() == 0) {
        // Reached only after onFinish has cleared active for effect 22 and the last trail particle
        // has aged out. The effect then resets and spawns effect 91 at its final position with the
        // same facing and owner.
        onUpdate();
        GameWorld.createEffectFull((short)91, 0, posX, posY, facing, owner);
      }
    }

    // ── Advance all particles ─────────────────────────────────────
    int i = 0;
    // All particles fall 2 units per tick by y. After a removal, i is decremented so that the i++
    // revisits the slot the next particle shifted into.
    while (i < particles.size()) {
      Particle par;
      par      = (Particle)particles.get(i);
      par.y += 2;
      par.age++;
      if (par.age >= 6) {
        particles.remove(par);
        i--;
      }
      i++;
    }

  }

  
    // ── Effect 22 stops and lets its particles run out; others end at once ──
  public final void onFinish() {
    if ((flags) == 22) {
      active   = false;
    } else {
      onUpdate();
    }
  }
    
/**
 * Besides making the effect visible, setting tickCount to -1 is the signal spawnRing checks to
 * clear old particles, so calling this before spawnRing gives the ring an empty list.
 */
public final void onUpdate() {
    visible  = true;
    tickCount = -1;
  }

  
    // ─── Set initial world position from target actor ────────────────
  //
  //  kind 0 : at the middle of the actor's body
  //
  //  kind 1 : just above the actor's head
  //
  private void placeOnStage() {
    // target must be set before this runs. Example: baseY 100 and height 41 give posY 80 for kind
    // 0 (integer halving of 41 gives 20) and 51 for kind 1. Any other kind leaves posY and the
    // sprites unchanged.
    posX = target.baseX;
    if (kind == 0) {
      idleAnim   = new SpriteSheet(55, 32, 30);
      zoom = 6;
      moveStep = 1;
      posY = target.baseY - target.height / 2;
    } else if (kind == 1) {
      idleAnim   = new SpriteSheet(56, 28, 15);
      zoom = 8;
      moveStep = 2;
      posY = target.baseY - target.height - 8;
    }
  }

  private void initDefaultSprites() {
    attackAnim = new SpriteSheet(50, 48, 48, 32, 32);
    moveStep = 2;
    idleAnim = new SpriteSheet(0, 14, 14);
    walkAnim = new SpriteSheet(52, 5, 5);
    // Saves the current position as the centre point that spawnRing offsets its streaks from, so
    // this must run before spawnRing for the ring to surround the effect.
    maxHealth = posX;
    level = posY;
  }
  
  /**
   * Kinds other than 0 and 1 keep whatever sprites were already set. Facing 0 negates the sideways
   * speed, and the vertical speed is always negative.
   */
  private void launchAttack() {
    switch (kind) {
    case 0:
      idleAnim = new SpriteSheet(51, 9, 9);
      walkAnim = new SpriteSheet(52, 5, 5);
      break;
      
    case 1:
      idleAnim = new SpriteSheet(53, 9, 9);
      walkAnim = new SpriteSheet(54, 5, 5);
      break;
      
    default:
      break;
    }
    velX = RandomUtil.randomRange(2, 7);
    if (facing == 0) {
      velX = -velX;
    }
    velY     = -RandomUtil.randomRange(6, 10);
    zoom = 30;
  }

  private void spawnBurst() {
    // In low detail mode the burst is skipped and the effect resets immediately through onUpdate.
    if (GameState.isLowDetail()) {
      onUpdate();
    } else {
      moveStep = 2;
      idleAnim = new SpriteSheet(48, 12, 11);
      walkAnim = new SpriteSheet(30, 38, 38);
      zoom = RandomUtil.randomRange(12, 16);;
      final int i;
      i = RandomUtil.randomRange(3, 7);
      int k;
      k = 0;
      // Each particle's frame is drawn from idleAnim.frameCount, so the sheet must be assigned
      // first, as it is above. Even-indexed particles get a negated vx, which splits the burst to
      // both sides.
      while (k < i) {
        Particle par;
        par   = new Particle();
        par.x = posX + RandomUtil.randomOffset(5);
        par.y = posY + RandomUtil.randomOffset(7);
        par.frame = RandomUtil.nextInt(idleAnim.frameCount);
        par.flip = RandomUtil.nextInt(2);
        par.vy   = -RandomUtil.randomRange(6, 9);
        par.vx = RandomUtil.randomRange(1, 4);
        if (k % 2 == 0) {
          par.vx = -par.vx;
        }
        particles.add(par);
        k++;
      }
    }

  }
  
  private void randomizeVelocity() {
    int i;
    i = 0;
    // Kind 1 shifts both ranges through i = 50. velX then comes from randomBetween(200, 500)
    // instead of (150, 400), and the upward speed from (750, 1100) instead of (700, 1000).
    if (kind == 1) {
      i = 50;
    }
    velX    = RandomUtil.randomBetween((i + 150), (400 + (i << 1)));
    velY = -RandomUtil.randomRange((i + 700), (1000 + (i << 1)));
  }

  // Spawns count pairs of opposite streaks around (maxHealth, level),
  // each pair in its own slice of the half circle.
  private void spawnRing(final int speedMin, final int radiusMin, int radiusMax, final int flagRange, final int count) {
    // count must be positive, because the slice width is the integer division 180 / count. Old
    // particles are cleared only when tickCount is -1, so other calls add to the list.
    int i;
    if (tickCount == -1) {
      particles.clear();
    }
    palette2 = new int[count];
    // Forces at least a one-unit spread between the radius bounds. Example: 10 and 10 become 10
    // and 11.
    if (radiusMax <= radiusMin) {
      radiusMax = radiusMin + 1;
    }
    int j;
    int k = 0;
    while (k < count) {
      j = RandomUtil.nextInt(2);
      if (j == 0) {
        // Half the time a colour is picked at random from the row's first three entries; otherwise
        // entry 2 is used.
        palette2[k] = palette[paletteIndex][RandomUtil.nextInt(3)];
      } else {
        palette2[k] = palette[paletteIndex][2];
      }
      k++;
    }
    k = 0;
    while (k < count) {
      MovingRect b;
      b = new MovingRect();
      // Pair k takes its angle from its own slice of 180 degrees, with a 5-degree margin. Example:
      // for count 4 the slice is 45, so k = 1 draws from 50 to 85. When the margin leaves no room,
      // as with count 20 (slice 9, bounds 5 and 4), the upper bound becomes j + 1.
      j = 5 + (180 / count) * k;
      if ((180 / count + (180 / count) * k) - 5 <= j) {
        i = j + 1;
      } else {
        i = (180 / count + (180 / count) * k) - 5;
      }
      final int m;
      // m is the streak length, l the speed (speedMin to speedMin + 3), and i the inner gap from
      // the centre, normally 13 to 23 but 50 to 70 when count is 8.
      m = RandomUtil.randomRange(radiusMin, radiusMax);
      final int l;
      l        = RandomUtil.randomRange(speedMin, (speedMin + 3));
      j        = RandomUtil.randomRange(j, i);
      i        = RandomUtil.randomRange(13, 23);
      if (count == 8) {
        i      = RandomUtil.randomRange(50, 70);
      }
      final boolean negate;
      negate = (RandomUtil.nextInt(4) == 0);
      j = RandomUtil.normalizeAngle(j % 360);
      // The two points lie along angle j at distances m + i and i, measured by subtracting the sin
      // and cos terms from the stored centre (maxHealth, level). The velocity uses the same
      // direction scaled by l.
      b.set((maxHealth - (RandomUtil.sin(j) * (m + i))), (level - (RandomUtil.cos(j) * (m + i))), (maxHealth - (RandomUtil.sin(j) * i)), (level - (RandomUtil.cos(j) * i)), (RandomUtil.sin(j) * l), (RandomUtil.cos(j) * l), negate);
      if (flagRange > 1) {
        b.unusedFlag = RandomUtil.nextInt(flagRange);
      }
      particles.add(b);

      b = new MovingRect();
      // The partner streak points roughly opposite: 180 degrees plus a small random extra from
      // randomBetween(2, 5), so the pair is not exactly symmetric. It shares m, i, l and negate
      // with the first streak.
      j = RandomUtil.normalizeAngle((j + 180 + RandomUtil.randomBetween(2, 5)) % 360);
      b.set((maxHealth - (RandomUtil.sin(j) * (m + i))), (level - (RandomUtil.cos(j) * (m + i))), (maxHealth - (RandomUtil.sin(j) * i)), (level - (RandomUtil.cos(j) * i)), (RandomUtil.sin(j) * l), (RandomUtil.cos(j) * l), negate);
      if (flagRange > 1) {
        b.unusedFlag = RandomUtil.nextInt(flagRange);
      }
      particles.add(b);
      k++;
    }

  }
  
  // Keeps the previous position in boundWidth/boundHeight and moves onto the target.
  private void spawnFragments(final int count) {
    int k;
    idleAnim = new SpriteSheet(179, 54, 25);
    k = 0;
    while (k < count) {
      Particle par;
      par   = new Particle();
      // Only y, vy and frame are set here: y starts at a negative random offset up to 30 and vy is
      // positive. The frame is offset by 3 from nextInt(3), so these particles use frames from 3
      // upward.
      par.y = -RandomUtil.nextInt(30);
      par.vy = RandomUtil.randomBetween(3, 8);
      par.frame = (3 + RandomUtil.nextInt(3));
      particles.add(par);
      k++;
    }
    // aimAtTarget later reads these two fields as the point to aim from the new position, so it
    // must be called after this method.
    boundWidth = posX;
    boundHeight = posY;
    posX = target.baseX;
    posY = target.baseY;
  }
  
  // Sprites and particle motion depend on the effect id in flags (107, 110, 115).
  private void spawnSparks() {
    int j;
    int k;
    // Only the last zoom assignment counts: 10 to 16 for 107, 104 to 130 for 115, and 34 to 60
    // otherwise. The loop copies zoom into each particle's lifetime, so it must be final before
    // the loop.
    zoom = RandomUtil.randomRange(24, 40);;
    idleAnim = new SpriteSheet(139, 10, 10);
    j    = RandomUtil.randomRange(4, 8);
    zoom   = RandomUtil.randomRange(34, 60);;
    if (flags == 107) {
      idleAnim = new SpriteSheet(162, 10, 20);
      j    = RandomUtil.randomRange(3, 5);
      zoom   = RandomUtil.randomRange(10, 16);;
    } else if (flags == 110) {
      idleAnim = new SpriteSheet(227, 10, 10, 4);
      walkAnim = new SpriteSheet(226, 13, 11, 3);
      zoom = RandomUtil.randomRange(34, 60);;
    } else if (flags == 115) {
      j = RandomUtil.randomRange(10, 14);;
      idleAnim = new SpriteSheet(262, 20, 15);
      walkAnim = new SpriteSheet(261, 61, 33);
      zoom = RandomUtil.randomRange(104, 130);;
    }
    k    = 0;
    while (k < j) {
      Particle par;
      par     = new Particle();
      par.x   = posX + RandomUtil.randomOffset(5);
      par.y   = posY + RandomUtil.randomOffset(7);
      par.frame   = RandomUtil.nextInt(idleAnim.frameCount);
      par.size   = RandomUtil.randomRange(12, 16);;
      par.flip = RandomUtil.nextInt(2);
      // The default vy is randomBetween(2, 5) - 6, which is negative. Variant 107 replaces it with
      // a positive value, so its sparks move the opposite way.
      par.vy = RandomUtil.randomBetween(2, 5) - 6;
      par.vx = RandomUtil.nextInt(5);
      par.lifetime   = zoom;
      if (flags == 110) {
        par.frame   = RandomUtil.nextInt(4);
        par.lifetime   = zoom;
      } else if (flags == 115) {
        // Variant 115 lifts each particle 15 units, gives the first particle frame 3 and the rest
        // frames from nextInt(3), and ties lifetime to size plus 70 to 100. It also sets the
        // effect's priority to -1.
        par.y   = par.y - 15;
        if (k == 0) {
          par.frame   = 3;
        } else {
          par.frame   = RandomUtil.nextInt(3);
        }
        par.size   = RandomUtil.randomRange(8, 12);
        par.lifetime   = (par.size + RandomUtil.randomRange(70, 100));
        par.vx     = 1 + RandomUtil.nextInt(5);
        priority   = -1;
      } else if (flags == 107) {
        par.flip = RandomUtil.nextInt(2);
        par.vy = RandomUtil.randomBetween(2, 5);
        par.vx = RandomUtil.randomRange(2, 5);;
      }
      // The sign flip comes after the variant adjustments, so even-indexed particles mirror to the
      // other side in every variant.
      if (k % 2 == 0) {
        par.vx = -par.vx;
      }
      particles.add(par);
      k++;
    }
  }

  private void spawnWisps() {
    int j;
    int k;
    // Kind 2 keeps these default count and zoom ranges and swaps only the sprites; kind 1 uses
    // fewer, smaller wisps.
    zoom = RandomUtil.randomRange(10, 14);;
    j = RandomUtil.randomRange(5, 9);;
    if (kind == 1) {
      j    = RandomUtil.randomRange(3, 7);;
      zoom   = RandomUtil.randomRange(6, 10);
      walkAnim = new SpriteSheet(79, 25, 25);
      idleAnim   = new SpriteSheet(142, 10, 10);
    } else if (kind == 2) {
      walkAnim = new SpriteSheet(87, 35, 35, 28, 28);
      idleAnim = new SpriteSheet(214, 8, 8);
    } else {
      walkAnim   = new SpriteSheet(141, 50, 54, 36, 39);
      idleAnim   = new SpriteSheet(142, 10, 10);
    }
    k    = 0;
    while (k < j) {
      Particle par;
      par     = new Particle();
      par.x   = posX + RandomUtil.randomOffset(20);;
      par.y   = posY + RandomUtil.randomOffset(20);
      par.frame   = RandomUtil.nextInt(idleAnim.frameCount);
      par.flip = RandomUtil.nextInt(2);
      par.vy = RandomUtil.randomBetween(1, 4);
      par.vx = RandomUtil.randomRange(1, 4);;
      if (k % 2 == 0) {
        par.vx = -par.vx;
      }
      particles.add(par);
      k++;
    }

  }
  
  // Kinds of 4 and above fall back to kind 0 in low detail mode.
  private void spawnSmoke() {
   int j;
    idleAnim = new SpriteSheet(27, 24, 32);
    zoom = 10;
    // Overwrites kind itself, so the fallback to kind 0 also holds for any later code that reads
    // kind.
    if(GameState.isLowDetail() && kind>=4) kind = 0;
    if (kind == 1||kind == 11||kind == 12)
    {
        idleAnim = new SpriteSheet(99, 32, 32);
        walkAnim = new SpriteSheet(138, 62, 64, 47, 48);
        zoom = 14;
    } else if(kind == 2)
    {
        idleAnim = new  SpriteSheet(225, 24, 32);
    } else if(kind == 3)
    {
        idleAnim = new  SpriteSheet(85, 34, 34, 28, 28);
    } else if (kind>=4 && kind<=7)
    {
        // Kinds 4 to 7 map to originX 0 to 3 and kind 9 to originX 2, all on sheet 273. Kind 8
        // uses that sheet but leaves originX unchanged. Kind 0 and kinds matched by no branch keep
        // sheet 27 at zoom 10.
        originX = kind - 4;
        idleAnim = new  SpriteSheet(273, 24, 24, 4);
    }else if (kind==8)
    {
        idleAnim = new  SpriteSheet(273, 24, 24, 4);
    }else if (kind==9)
    {
        originX = 2;
        idleAnim = new  SpriteSheet(273, 24, 24, 4);
    }else if(kind == 10)
    {
        idleAnim = new SpriteSheet(99, 32, 32);
    }else if(kind == 13)
    { 
        idleAnim = new SpriteSheet(104, 3);
    }
    j = 0;
    while (j < 3) {
      Particle par = new Particle(posX + RandomUtil.randomOffset(15), posY + RandomUtil.randomOffset(15));
      particles.add(par);
      j++;
    }

  }
  
  private void spawnDust() {
    idleAnim = new SpriteSheet(113, 25, 25);
    walkAnim = new SpriteSheet(52, 5, 5);
    zoom = 16;
    moveStep = 2;
    // Ten particles start in a tight cluster, and their vy is centred on -5 so most of them begin
    // moving upward.
    int m = 0;
    while (m < 10) {
      Particle par = new Particle(posX + RandomUtil.randomOffset(3), posY + RandomUtil.randomOffset(3));;
      par.vx = RandomUtil.randomOffset(5);
      par.vy = -5 + RandomUtil.randomOffset(5);
      par.age = RandomUtil.nextInt(4);
      particles.add(par);
      m++;
    }
  }
  
  // Points the sprite along the vector from the current to the stored position.
  private void aimAtTarget() {
    int k;
    int j;
    idleAnim = new SpriteSheet(112, 20, 14);
    scaleUnit = 12;
    // The vector runs from the current position to the point spawnFragments stored. fitRect uses
    // it first, and then its angle is turned into the originX index.
    j = boundWidth - posX;
    k    = boundHeight - posY;;
    fitRect(j, k,(Mover)null);;
    j = RandomUtil.angleOf(j, k);
    originX = angleToIndex(j);
  }
  
  private void spawnSwarm() {
    int k;
    if (kind == 1) {
      idleAnim = new SpriteSheet(107, 50, 54, 38, 41);
    } else {
      idleAnim = new SpriteSheet(108, 38, 38, 32, 32);
    }
    walkAnim = new SpriteSheet(110, 5, 5);
    attackAnim = new SpriteSheet(109, 9, 9);
    zoom = 30;
    moveStep = 2;
    k = 0;
    while (k < 30) {
      Particle par   = new Particle(posX + RandomUtil.randomOffset(3), posY + RandomUtil.randomOffset(3));
      par.vx = RandomUtil.randomOffset(5);
      par.vy = -5 + RandomUtil.randomOffset(5);
      par.age = RandomUtil.nextInt(4);
      // originX is not set in this method, so its value from earlier setup decides whether frames
      // span walkAnim.frameCount. Otherwise kind 0 allows 2 frame choices and kind 1 allows 3.
      if (originX == 1) {
        par.frame = RandomUtil.nextInt(walkAnim.frameCount);
      } else {
        par.frame = RandomUtil.nextInt(2 + kind);
      }
      particles.add(par);
      k++;
    }

  }

  // Kind 1 and 2 force a sprite set; any other kind picks one at random.
  private void spawnMixed() {
    int l;
    if (kind == 1) {
      // originX chooses between two sprite sets, and only set 1 gives particles a random size.
      originX = 1;
    } else if (kind == 2) {
      originX = 0;
    } else {
      originX = RandomUtil.nextInt(2);
    }
    if (originX == 0) {
      idleAnim = new SpriteSheet(108, 38, 38, 32, 32);
      walkAnim = new SpriteSheet(110, 5, 5);
      attackAnim = new SpriteSheet(109, 9, 9);
    } else {
      idleAnim = new SpriteSheet(113, 25, 25);
      walkAnim = new SpriteSheet(221, 5, 5, 4);
      attackAnim = new SpriteSheet(220, 9, 9, 4);
    }
    zoom = 30;
    moveStep = 2;
    l = 0;
    while (l < 30) {
      Particle par   = new Particle(posX + RandomUtil.randomOffset(3), posY + RandomUtil.randomOffset(3));
      par.vx = RandomUtil.randomOffset(6);
      par.vy = -7 + RandomUtil.randomOffset(5);
      par.age = RandomUtil.nextInt(4);
      if (originX == 1) {
        par.size = RandomUtil.nextInt(9);
      }
      par.frame = RandomUtil.nextInt(3);
      particles.add(par);
      l++;
    }

  }

  // A non-zero kind selects the sprite set; kind 0 picks one at random.
  private void spawnBeam() {
    int l;
    // Any non-zero kind becomes originX directly. Kinds above 2 therefore fall to the last sprite
    // set, like a random choice of 0, but keep their own originX.
    if (kind != 0) {
      originX = kind;
    } else {
      originX = RandomUtil.nextInt(3);
    }
    if (originX == 1) {
      idleAnim = new SpriteSheet(19, 5);
      walkAnim = new SpriteSheet(110, 5, 5);
      attackAnim = new SpriteSheet(109, 9, 9);
    } else if (originX == 2) {
      idleAnim = new SpriteSheet(50, 3);
      walkAnim = new SpriteSheet(109, 9, 9);
      attackAnim = new SpriteSheet(220, 9, 9, 4);
    } else {
      idleAnim = new SpriteSheet(113, 25, 25);
      walkAnim = new SpriteSheet(221, 5, 5, 4);
      attackAnim = new SpriteSheet(51, 9, 9);
    }
    zoom = 30;
    moveStep = 2;
    l = 0;
    while (l < 30) {
      Particle par   = new Particle(posX + RandomUtil.randomOffset(3), posY + RandomUtil.randomOffset(3));
      par.vx = RandomUtil.randomOffset(6);
      par.vy = -7 + RandomUtil.randomOffset(5);
      par.age = RandomUtil.nextInt(4);
      if (originX == 1) {
        par.size = RandomUtil.nextInt(9);
      }
      par.frame = RandomUtil.nextInt(3);
      particles.add(par);
      l++;
    }

  }

  private void spawnOrbs() {
    int l;
    // Kind 0 spawns no particles. Other kinds scatter ten particles widely, up to 200 units across
    // and 50 units up or down.
    if (kind == 0) {
      idleAnim = new SpriteSheet(450, 9);
      zoom = 18;
      moveStep = 2;
    } else {
      idleAnim = new SpriteSheet(456, 10);
      zoom = 30;
      moveStep = 3;
      l = 0;
      while (l < 10) {
        Particle par   = new Particle(posX + RandomUtil.randomOffset(200), posY + RandomUtil.randomOffset(50));
        par.vx = RandomUtil.randomOffset(6);
        par.vy = -7 + RandomUtil.randomOffset(5);
        par.age = 0;
        particles.add(par);
        l++;
      }
    }

  }

  private void chooseSprite() {
    // Sets only the sprite sheet and zoom; no particles are added.
    originX = RandomUtil.nextInt(3);
    if (originX == 0) {
      idleAnim = new SpriteSheet(108, 5);
    } else if (originX == 1) {
      idleAnim = new SpriteSheet(50, 3);
    } else {
      idleAnim = new SpriteSheet(113, 5);
    }
    zoom = 10;
  }

  // Two particles flying apart diagonally; kind 1 adds the other diagonal.
  private void spawnCross() {
    int k;
    idleAnim = new SpriteSheet(78, 22, 28);
    // One speed k is shared by every particle, so the diagonals are exact mirrors: (k, -3) and
    // (-k, 3). Kind 1 adds (-k, -3) and (k, 3) with longer lifetimes of 10 to 14.
    k = RandomUtil.randomBetween(1, 4);
    final Particle x;
    Particle par;
    x = new Particle(posX, posY);
    x.vx = k;
    x.vy = -3;
    x.lifetime = RandomUtil.randomRange(7, 12);
    particles.add(x);
    par = new Particle(posX, posY);
    par.vx = -k;
    par.vy = 3;
    par.lifetime = RandomUtil.randomRange(7, 12);
    particles.add(par);
    if (kind == 1) {
      par = new Particle(posX, posY);
      par.vx = -k;
      par.vy = -3;
      par.lifetime = RandomUtil.randomRange(10, 14);
      particles.add(par);
      par = new Particle(posX, posY);
      par.vx = k;
      par.vy = 3;
      par.lifetime = RandomUtil.randomRange(10, 14);
      particles.add(par);
    }
  }

}
