/*
 * Steps a timed effect by one tick. advance() raises tickCount and then branches on the effect
 * code in flags. Many codes end by calling onUpdate once tickCount reaches zoom. Others wait for
 * the particles list to empty, for time measured from GameState2.now, or for target10 to go away.
 * The particles list holds Particle objects for most codes and Projectile objects for codes 7, 96
 * and 126. Several codes read or move target10, owner or target, and spawn follow-up effects or
 * sounds through Effects and SoundEffectFactory.
 */
package game8;

/**
 * Timed effect instance. {@link #advance()} steps it by one tick according to its effect code,
 * moving it and its particles and ending it once its time is up.
 */
public final class SpellEffect extends Actor {
    /**
     * Sub-variant read by several codes. In 73/74 it picks one of five drift directions. In 113 it
     * sets the spoke count. In 127 and 128 it chooses which follow-up is spawned. In 39 and 185
     * the value 3 swaps the follow-up to code 175.
     */
    private byte kind = 0;
    /**
     * Element type depends on the code: codes 7, 96 and 126 cast entries to Projectile, and the
     * others cast them to Particle. Putting the wrong type in for a code makes its cast fail at
     * runtime.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Read only by code 161, where it moves both timing points earlier. The wobble phase runs
     * while tickCount < 20 - currentFrame, and the burst comes at 20 + count - currentFrame.
     */
    private int currentFrame = 0;
    /**
     * Code 161 only: the extra delay between the end of the wobble and the burst. For example,
     * count 5 and currentFrame 2 give wobbling through tick 17 and the burst on tick 23.
     */
    private int count;
    /**
     * Unit that many codes follow or act on. Most branches check it for null. Codes 49, 56 (at its
     * end), 70 and 162 dereference it directly, so they need it set.
     */
    private Unit target10;
    /**
     * Code 88 indexes it with tickCount, so it must hold at least as many entries as ticks the
     * effect runs. Code 119 uses its length as each particle's lifetime.
     */
    private int[] pattern;
    private long startTime5;    // start time, compared against GameState2.now
    /**
     * The unit depends on the code, because each code scales the elapsed time differently before
     * comparing. Code 96 compares the raw difference, 130/131/150/152 divide it by 1000, and 156
     * divides it by 100. So duration 3 means 3000 units of GameState2.now in code 130 and 300 in
     * code 156.
     */
    private int duration;
    /**
     * Fifteen entries that hold each value 0 to 4 for three steps. Code 166 copies the entry at
     * sequence into radius.
     */
    private int[] frameLayout = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Step counter for code 166. It is separate from tickCount so that it can be reset to 0 when
     * the effect ends.
     */
    private int sequence;

    /* Advances the effect by one tick: each effect code updates its position and particles and
       finishes the effect once its lifetime has run out. */
    public final void advance() {
        // The counter goes up before any branch runs, so every case sees the incremented value. A
        // checks like tickCount == 1 (codes 41, 62) therefore fires on the first call after
        // tickCount was 0.
        tickCount++;
        // Codes without a case fall to default, which ends the effect at zoom just like the plain
        // timeout groups.
        switch (flags) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 86:
            case 90:
                // Plain timeout: the effect has no per-tick behaviour of its own and finishes on
                // the first tick where tickCount >= zoom.
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 2:
            case 34:
            case 45:
            case 46:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 89:
            case 91:
            case 92:
            case 100:
            case 109:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 136:
                // Same timeout rule as the first group.
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 6:
                // For kind 3 the effect leaves a trail. A trail particle is dropped once its age
                // reaches attackAnim.frameCount, and a new one is added on every third tick while
                // time remains and the game is not paused.
                if (kind == 3) {
                    for (int idx = 0; idx < particles.size(); idx++) {
                        Particle particle = (Particle) particles.get(idx);
                        particle.age++;
                        if (particle.age >= attackAnim.frameCount) {
                            particles.removeAt(idx);
                        }
                    }
                    if (tickCount < zoom && tickCount % 3 == 0 && !GameState2.paused) {
                        Particle particle = new Particle(posX, posY);
                        particles.add(particle);
                    }
                }
                // Ballistic flight: velX and velY are applied first, then scaleUnit is added to
                // velY as a per-tick acceleration. For example, velY -10 with scaleUnit 2 moves by
                // -10, -8, -6 … on successive ticks.
                posX += velX;
                posY += velY;
                velY += scaleUnit;
                // For kind 3 the effect also waits until the trail has emptied, so the last trail
                // frames finish playing after the time is up.
                if (tickCount >= zoom && (kind != 3 || particles.size() == 0)) {
                    if (flags == 128) {
                        Effects.spawnProjectileSimple((short) 92, 0, posX / 100, posY / 100, facing, owner);
                    }
                    onUpdate();
                }
                break;

            case 7:
                {
                    // Each projectile is advanced and removed once steps reaches startY, with a
                    // sound played at its target point. The idx-- makes the loop revisit the slot
                    // that the next element slid into.
                    for (int idx = 0; idx < particles.size(); idx++) {
                        Projectile proj = (Projectile) particles.get(idx);
                        proj.advance();
                        if (proj.steps >= proj.startY) {
                            particles.remove(proj);
                            SoundEffectFactory.play((short) 1, 0, proj.targetX, proj.targetY, facing, owner);
                            idx--;
                        }
                    }
                    // Launches exactly four projectiles, on ticks 10, 13, 16 and 19.
                    if (tickCount == 10 || tickCount == 13 || tickCount == 16 || tickCount == 19) {
                        // aim 140 units ahead of the effect, on the side facing away from the target
                        boundWidth = posX + (target.side == 0 ? -140 : 140);
                        boundHeight = posY;
                        updateFacing();
                        // boundHeight was just set to posY, so distY is 0 and distX is ±140. Every
                        // projectile is therefore aimed horizontally.
                        int distX = boundWidth - posX;
                        int distY = boundHeight - posY;
                        int angle = MathUtil.angleOf(distX, distY);
                        Projectile proj = fitRect(distX, distY, new Projectile());
                        // The projectile's ticks field stores the frame index returned by
                        // angleToIndex for the launch angle.
                        proj.ticks = angleToIndex(angle);
                        particles.add(proj);
                        SoundEffectFactory.play((short) 3, 0, posX, posY, facing, owner);
                    }
                    // Ending waits for every launched projectile to land, so the effect can
                    // outlive zoom by the projectiles' flight time.
                    if (tickCount >= zoom && particles.size() == 0) {
                        onUpdate();
                    }
                }

                break;

            // Delegating cases that use return end advance just as break would, because nothing
            // follows the switch.
            case 11:
                tickEffect11();
                return;

            case 12:
            case 19:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 13:
                tickEffect13();
                return;

            case 14:
            case 18:
                // Vertical drift only, with no change to velY.
                posY += velY;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 15:
                // three strikes, at ticks 5, 10 and 15
                if (tickCount == 5) {
                    // Horizontal offset of the strike, mirrored by facing: facing 0 puts it 20
                    // units to the left, and any other facing puts it 20 to the right.
                    byte side = 20;
                    if (facing == 0) {
                        side = -20;
                    }

                    SoundEffectFactory.play((short) 16, 1, posX + side, owner.y - target.height / 2 - 10 + 5, facing, owner);
                }
                // The middle strike uses variant 2 at a wider 30-unit offset. It sits 10 units
                // lower than the third strike, which takes the same target-based height minus 10.
                if (tickCount == 10) {
                    byte side = 30;
                    if (facing == 0) {
                        side = -30;
                    }

                    SoundEffectFactory.play((short) 16, 2, posX + side, target.y - target.height / 2 + 5, facing, owner);
                }
                if (tickCount == 15) {
                    byte side = 20;
                    if (facing == 0) {
                        side = -20;
                    }

                    SoundEffectFactory.play((short) 16, 1, posX + side, target.y - target.height / 2 - 10 + 5, facing, owner);
                }

                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 16:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 17:
                // Lingers six ticks past zoom before ending.
                if (tickCount >= zoom + 6) {
                    onUpdate();
                }
                break;

            case 20:
            case 26:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 21:
            // Delegates that use break.
            case 105:
                tickEffect21();
                break;

            case 22:
                tickEffect22();
                break;

            case 23:
                tickEffect23();
                break;

            case 24:
                tickEffect24();
                return;

            case 25:
            tickEffect25();
            break;

            case 27:
                tickEffect27();
                break;

            case 28:
                // Without a live target10 the effect drifts by velY. When target10 exists and its
                // state is not 4, the snap below overrides the drift each tick and pins the effect
                // to the target's mid-height.
                posY += velY;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                // Spawns code 50 on ticks 3, 9 and 15 only, each at a random horizontal spread
                // from randomSpread(20).
                if (tickCount % 6 == 3 && tickCount < 16) {
                    Effects.spawnProjectileSimple((short) 50, 0, posX + MathUtil.randomSpread(20), posY, facing, owner);
                }
                if (target10 != null && target10.state != 4) {
                    posX = target10.x;
                    posY = target10.y - target10.height / 2;
                }
                break;

            case 29:
                tickEffect29();
                return;

            case 30:
                // Uses > rather than >=, so the effect lives one tick longer than the plain
                // timeout.
                if (tickCount > zoom) {
                    onUpdate();
                }
                break;

            case 31:
            {
                posY += velY;
                // On tick 6 a single type 1 particle with a 10-tick life is added. On tick 8 the
                // effect starts rising at 25 per tick, and the loop below copies that speed into
                // the type 1 particle.
                if (tickCount == 6) {
                    Particle particle = new Particle(posX, posY);
                    particle.speedY = 0;
                    particle.type = 1;
                    particle.variant = 0;
                    particle.maxAge = 10;
                    particles.add(particle);
                }
                if (tickCount == 8) {
                    velY = -25;
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    // type 1 particles move along with the effect
                    if (particle.type == 1) {
                        particle.speedY = velY;
                    }
                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                // Adds four rising type 0 particles on ticks 2, 5 and 8, scattered around and just
                // above the effect.
                if (tickCount < 10 && tickCount % 3 == 2) {
                    for (int idx = 0; idx < 4; idx++) {
                        Particle particle = new Particle(posX + MathUtil.randomSpread(20), posY - MathUtil.randomBelow(30)
                                + 10);
                        particle.speedY = -2 - MathUtil.randomBelow(4);
                        particle.type = 0;
                        particle.variant = MathUtil.randomBelow(walkAnim.variantCount);
                        particle.maxAge = MathUtil.randomRange(12, 20);
                        particles.add(particle);
                    }
                }
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
            }
            break;

            case 32:
                // From tick 6 onward the effect is pinned to target10's position. The velY step
                // below only matters for the first five ticks, and velY is zeroed at tick 5.
                if (target10 != null && tickCount > 5) {
                    posX = target10.x;
                    posY = target10.y;
                }
                // Spawn ticks are 1, 2, then every tick with remainder 2 (5, 8, 11, …) while
                // tickCount < zoom. Particles start up to about 72 units above the effect and fall
                // 2 to 5 per tick.
                if (tickCount < zoom && (tickCount % 3 == 2 || tickCount < 3)) {
                    for (int idx = 0; idx < 4; idx++) {
                        Particle particle = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomBelow(30)
                                - 72);
                        particle.speedY = 2 + MathUtil.randomBelow(4);
                        particle.type = 0;
                        particle.variant = MathUtil.randomBelow(walkAnim.variantCount);
                        particle.maxAge = MathUtil.randomRange(12, 20);
                        particles.add(particle);
                    }
                }
                if (tickCount == 5) {
                    velY = 0;
                }
                posY += velY;
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.type == 1) {
                        particle.speedY = velY;
                    }
                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 33:
                // Every fifth tick a sound is played beside the owner. The height is labelOffset
                // plus two thirds of owner.height above owner.y (height 60 gives 40), lowered by
                // 10.
                if (tickCount % 5 == 0) {
                    byte sideA = 28;
                    if (facing == 0) {
                        sideA = -28;
                    }
                    SoundEffectFactory.play((short) 25, 2, owner.x + sideA, owner.y - owner.labelOffset
                            - (owner.height / 3 << 1) + 10, facing, owner);
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 35:
                // The list is not stepped in this branch, so the effect ends at zoom only once the
                // list is already empty.
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 36:
                // Moves through the tick where tickCount equals zoom, then ends on the following
                // tick.
                if (tickCount <= zoom) {
                    posX += velX;
                    posY += velY;
                }
                if (tickCount > zoom) {
                    onUpdate();
                }
                break;

            case 37:
                tickEffect37();
                return;

            case 38:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 39:
                // Hovers 20 units above target10's head for as long as target10 is set.
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height - 20;
                }
                // After finishing, the effect chains a follow-up. With a target it spawns full
                // effect 40 (carrying kind) or 175 (for kind 3) above the target's head, plus code
                // 108 variant 8 at its middle. Without a target it spawns the simpler projectile
                // form of 40 or 175 at the effect's own position.
                if (tickCount > zoom) {
                    onUpdate();
                    if (target10 != null) {
                        if (kind != 3) {
                            Effects.spawnEffect((short) 40, kind, target10.x, target10.y - target10.height
                                    - 20, target10.variant, target10.orientation, kind, owner);
                        } else {
                            Effects.spawnEffect((short) 175, 0, target10.x, target10.y - target10.height
                                    - 20, target10.variant, target10.orientation, kind, owner);
                        }
                        Effects.spawnProjectileSimple((short) 108, 8, target10.x, target10.y - target10.height
                                / 2, (byte) 0, owner);
                    } else {
                        if (kind != 3) {
                            Effects.spawnProjectileSimple((short) 40, kind, posX, posY, facing, owner);
                        } else {
                            Effects.spawnProjectileSimple((short) 175, 0, posX, posY, facing, owner);
                        }
                    }
                }
                break;

            case 40:
            {
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height - 20;
                    if (tickCount == 4) {
                        Effects.spawnProjectileSimple((short) 38, 0, target10.x, target10.y - target10.height
                                / 2, facing, owner);
                    }
                }
                // On tick 4, the point 85 units below the effect is checked with surfaceAt. When
                // the result is 0 or 2, three spawns are placed 75 units below: 63 at -10, 110 at
                // 0 and 63 at +10.
                if (tickCount == 4 && !GameState2.paused) {
                    int mat;
                    if (((mat = GameState2.terrain.surfaceAt(posX, posY + 85))) == 0 || mat == 2) {
                        Effects.spawnProjectileSimple((short) 63, 0, posX - 10, posY + 75, facing, owner);
                        Effects.spawnProjectileSimple((short) 110, 0, posX, posY + 75, facing, owner);
                        Effects.spawnProjectileSimple((short) 63, 0, posX + 10, posY + 75, facing, owner);
                    }
                }
                if (tickCount > zoom) {
                    onUpdate();
                }
            }
            break;

            case 41:
                // Only kind 1 snaps to target10 on the first tick, and it then spawns effect 39.
                // Through case 39 that later chains to effect 40 or 175.
                if (kind == 1 && tickCount == 1 && target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height - 20;
                    Effects.spawnEffect((short) 39, 0, target10.x, target10.y - target10.height - 20, target10.variant, target10.orientation, (byte) 0, owner);
                }
                if (tickCount > zoom) {
                    onUpdate();
                }
                break;

            case 42:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 44:
                // Every fourth tick a sound is played beside target rather than owner, at the same
                // two-thirds-height rule as code 33 with a 25-unit side offset.
                if (tickCount % 4 == 0) {
                    byte side = 25;
                    if (facing == 0) {
                        side = -25;
                    }

                    SoundEffectFactory.play((short) 35, 0, target.x + side, target.y - target.labelOffset
                            - (target.height / 3 << 1) + 10, facing, owner);
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 47:
                // Ends as soon as the list is empty, whatever tickCount is. An effect created with
                // no particles ends on its first tick.
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 48:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 49:
                posX += velX;
                posY += velY;
                // On expiry it spawns code 50 at target10's middle and calls applyAction(2,
                // target10), so target10 must be set by then.
                if (tickCount >= zoom) {
                    Effects.spawnProjectileSimple((short) 50, 0, target10.x, target10.y - target10.height / 2, facing, owner);
                    applyAction(2, target10);
                    onUpdate();
                }
                break;

            case 50:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 51:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 54:
                tickEffect54();
                break;

            case 55:
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 56:
                // On tick 3 a living target10 (state not 4) is moved to the effect and its home
                // point reset there. The busy flag is cleared when the effect ends, so target10
                // must still be set at that point.
                if (tickCount == 3 && target10 != null && target10.state != 4) {
                    target10.x = posX;
                    target10.y = posY;
                    target10.homeX = posX;
                    target10.homeY = posY;
                }
                if (tickCount >= zoom) {
                    target10.busy = false;
                    onUpdate();
                }
                break;

            case 59:
                tickEffect59();
                break;

            case 60:
            case 107:
                // Particles are stepped but never removed here, and the effect ends at zoom
                // whether or not any remain.
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 62:
                // Emits one particle on each odd tick up to zoom - 20. The first gets frame 0, the
                // one on tick zoom - 20 gets frame 2, and the rest get frame 1. For example, with
                // zoom 31 there are particles on ticks 1, 3, …, 11, with the last on tick 11 using
                // frame 2. With an even zoom - 20 no particle gets frame 2.
                if (tickCount <= zoom - 20 && tickCount % 2 == 1) {
                    Particle particle = new Particle(posX, posY);
                    // first, middle and last particles of the stream use different frames
                    if (tickCount == 1) {
                        particle.variant = 0;
                    } else if (tickCount == zoom - 20) {
                        particle.variant = 2;
                    } else {
                        particle.variant = 1;
                    }
                    particles.add(particle);
                }
                posX += velX;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 69:
            case 83:
                // Ending uses startTime and soundId rather than startTime5 and duration. It is
                // checked before the bobbing, so particles still move on the ending tick.
                if (GameState2.now - startTime >= soundId) {
                    onUpdate();
                }
                // bob each particle between y = -30 and y = 0
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // The direction flips once a particle reaches either bound while still heading
                    // outward. For example, speedY 3 at y 0 becomes -3, and y then falls toward
                    // -30.
                    if (particle.speedY > 0 && particle.y >= 0 || particle.speedY < 0 && particle.y <= -30) {
                        particle.speedY = -particle.speedY;
                    }
                    particle.y += particle.speedY;
                }
                break;

            case 70:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    if (particle.speedY > 0 && particle.y >= 0 || particle.speedY < 0 && particle.y <= -30) {
                        particle.speedY = -particle.speedY;
                    }
                    particle.y += particle.speedY;
                }
                // On tick 30 target10 is moved to (boundWidth, boundHeight), so target10 must be
                // set for this code.
                if (tickCount == 30) {
                    target10.x = boundWidth;
                    target10.y = boundHeight;
                }

                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 72:
                posX += velX;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 73:
            case 74:
                // Each kind shifts one coordinate of the position and one bound by scaleUnit per
                // tick in a fixed direction pair. Kinds outside 0 to 4 leave everything in place.
                if (kind == 3) {
                    posX += scaleUnit;
                    boundHeight += scaleUnit;
                } else if (kind == 0) {
                    boundWidth -= scaleUnit;
                    posY += scaleUnit;
                } else if (kind == 1) {
                    posX -= scaleUnit;
                    boundHeight -= scaleUnit;
                } else if (kind == 2) {
                    boundWidth += scaleUnit;
                    posY -= scaleUnit;
                } else if (kind == 4) {
                    boundWidth += scaleUnit;
                    posY += scaleUnit;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 75:
            case 78:
                // Motion starts only after tick 10, and the end condition is moved back by 10
                // ticks to match.
                if (tickCount > 10) {
                    posX += velX;
                    posY += velY;
                }
                // Every kind except 1 emits sparks until zoom + 10: kind 0 emits one per tick, and
                // the others emit randomRange(1, 4) per tick.
                if (kind != 1 && tickCount < zoom + 10) {
                    int burst = MathUtil.randomRange(1, 4);
                    if (kind == 0) {
                        burst = 1;
                    }
                    for (int s = 0; s < burst; s++) {
                        Particle particle = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4));
                        particle.variant = MathUtil.randomBelow(3);
                        particle.speedY = -1 + MathUtil.randomBelow(3);
                        particle.speedX = MathUtil.randomSpread(2);
                        particle.maxAge = 8 + MathUtil.randomBelow(4);
                        particles.add(particle);
                    }
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    // Gravity is applied after the step, so it affects the next tick's movement.
                    particle.speedY++;

                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (tickCount >= zoom + 10 && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 76:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 79:
                posY += velY;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 84:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    // Lifetime is exceeded only once age > maxAge. For example, with maxAge 10 the
                    // particle switches to frame 2 at age 12 and frame 3 at age 14, and is removed
                    // at age 16.
                    if (particle.age > particle.maxAge) {
                        // past its lifetime: frame 2, then frame 3, then removed
                        if (particle.age - particle.maxAge == 2) {
                            particle.variant = 2;
                        }
                        if (particle.age - particle.maxAge == 4) {
                            particle.variant = 3;
                        }
                        if (particle.age - particle.maxAge == 6) {
                            particles.remove(particle);
                            idx--;
                        }
                    }
                }
                if (particles.size() == 0 && tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 85:
                tickEffect85();
                break;

            case 87:
            case 128:
                // Same ballistic motion as code 6. The follow-up spawn coordinates are posX / 100
                // and posY / 100, so positions here are kept at 100 times spawn scale.
                posX += velX;
                posY += velY;
                velY += scaleUnit;
                if (tickCount >= zoom) {
                    if (flags == 128) {
                        // Code 128 ends with spawn 4 when kind is above 20, and with spawn 92
                        // otherwise.
                        if (kind > 20) {
                            Effects.spawnProjectileSimple((short) 4, 0, posX / 100, posY / 100, facing, owner);
                        } else {
                            Effects.spawnProjectileSimple((short) 92, 0, posX / 100, posY / 100, facing, owner);
                        }
                    }
                    onUpdate();
                }
                break;

            case 88:
                posY += velY;
                // Falling at 3 per tick starts the first time pattern has value 4 at the current
                // tick. Once velY is non-zero the check is skipped.
                if (velY == 0 && pattern[tickCount] == 4) {
                    velY = 3;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 93:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // Each spark falls faster every tick because speedY is increased after the
                    // step. The effect ends once none are left.
                    particle.step();
                    particle.speedY++;
                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (tickCount > 0 && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 95:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    // wrap back to the start once 60 units above it
                    if (particle.y < particle.baseY - 60) {
                        particle.y = particle.baseY;
                    }
                }
                break;

            case 96:
            {
                for (int idx = 0; idx < particles.size(); idx++) {
                    Projectile proj = (Projectile) particles.get(idx);
                    proj.steps++;
                    // A projectile flies by its own velocity until steps reaches startY, then
                    // parks on target10's middle.
                    if (proj.steps < proj.startY) {
                        proj.x += proj.velX;
                        proj.y += proj.velY;
                    } else {
                        if (target10 != null) {
                            // arrived: stick to the target
                            proj.velX = 0;
                            proj.velY = 0;
                            proj.x = target10.x;
                            proj.y = target10.y - target10.height / 2;
                        }
                        // Losing the target (null, state 4 or dead) clears every projectile and
                        // ends the effect at once. Clearing also makes the loop condition fail, so
                        // iteration stops.
                        if (target10 == null || target10.state == 4 || target10.isDead()) {
                            particles.clear();
                            onUpdate();
                        }
                    }
                }

                // When duration has passed (raw units), each projectile bursts into three spawns
                // of code 4. For a projectile at (100, 50) these land at (80, 30), (100, 50) and
                // (120, 30), because i % 2 lowers only the middle one.
                if (GameState2.now - startTime5 >= duration) {
                    for (int idx = 0; idx < particles.size(); idx++) {
                        Projectile proj = (Projectile) particles.get(idx);
                        for (int i = 0; i < 3; i++) {
                            Effects.spawnProjectileSimple((short) 4, 0, proj.x - 20 + i * 20, proj.y - 20 + i % 2
                                            * 20, facing, owner);
                        }
                    }
                    particles.clear();
                    onUpdate();
                }

                break;
            }

            case 97:
                posX += velX;
                posY += velY;
                // The hit on target10 happens exactly at zoom, and the effect lingers five more
                // ticks.
                if (tickCount == zoom && target10 != null) {
                    Effects.spawnProjectileSimple((short) 35, 0, target10.x, target10.y - target10.height / 2,
                            facing, owner);
                }
                if (tickCount >= zoom + 5) {
                    onUpdate();
                }
                break;

            case 98:
            case 99:
                // A particle is added every third tick until five ticks before zoom. Each one
                // lives five ticks, so the list is empty by zoom.
                if (tickCount % 3 == 0 && tickCount <= zoom - 5) {
                    Particle particle = new Particle(posX + MathUtil.randomSpread(30), posY + MathUtil.randomSpread(10));
                    particles.add(particle);
                }
                // The end check runs before this tick's ageing, so it sees the list as it was
                // after the previous tick.
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.age++;
                    if (particle.age >= 5) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                break;

            case 101:
            case 104:
                // Two bursts of 4 to 7 particles each, on ticks 3 and 6. Each particle rises 5 to
                // 7 per tick and is removed only once age passes maxAge.
                if (tickCount == 3 || tickCount == 6) {
                    int num = MathUtil.randomRange(4, 7);
                    for (int s = 0; s < num; s++) {
                        Particle particle = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(10));
                        particle.maxAge = MathUtil.randomRange(8, 11);
                        particle.speedY = -MathUtil.randomRange(5, 7);
                        particles.add(particle);
                    }
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age > particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (particles.size() == 0 && tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 102:
                if (target10 != null) {
                    // Sits 6 units right of target10 for kind 0 and 6 units left for any other
                    // kind, 14 units below the target's middle.
                    if (kind == 0) {
                        posX = target10.x + 6;
                    } else {
                        posX = target10.x - 6;
                    }
                    posY = target10.y - target10.height / 2 + 14;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 103:
                // From tick 15 onward priority is set to -1.
                if (tickCount == 15) {
                    priority = -1;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 106:
                // Each tick that target10 is in state 4, it is put back into state 2 with timer
                // 10.
                if (target10 != null && target10.state == 4) {
                    target10.state = 2;
                    target10.timer = 10;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 108:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // Gravity is added only on even ages, so particles fall more gently than in
                    // codes with gravity every tick.
                    if (particle.age % 2 == 0) {
                        particle.speedY++;
                    }
                    particle.step();
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 110:
            case 115:
                tickEffect110();
                break;

            case 111:
            {
                // Follows target10's position. Particles are relative to it, so they move along
                // with the target.
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y;
                }

                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();

                    // A particle is dropped once it has risen past y -210 relative to the effect.
                    if (particle.y < -210) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                // Three particles rising 12 to 20 per tick are added on each odd tick.
                if (tickCount % 2 == 1) {
                    for (int idx = 0; idx < 3; idx++) {
                        // particle coordinates are relative to the effect position
                        Particle particle = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.randomBelow(10));
                        particle.speedY = -MathUtil.randomRange(12, 20);
                        particle.variant = MathUtil.randomBelow(walkAnim.variantCount);
                        particles.add(particle);
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
            }
            break;

            case 112:
                // The offset ramps up over the last six ticks. With zoom 20, ticks 14, 15, 16, 18
                // and 20 give 0, 1, 1, 2 and 3, because (zoom - tickCount) / 2 uses integer
                // division.
                if (tickCount >= zoom - 6) {
                    originX = 3 - (zoom - tickCount) / 2;
                } else {
                    originX = 0;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 113:
                if (tickCount == 1) {
                    Effects.spawnProjectileSimple((short) 63, 3, posX, posY, facing, owner);
                }
                // New spokes are added on each of ticks 1 to 7.
                if (tickCount < 8) {
                    // a ring of spokes spreading outward; positions are kept in thousandths
                    byte spokes = 4;
                    byte leadSlot = -1;
                    if (kind == 1) {
                        spokes = 5;
                        leadSlot = 0;
                    } else if (kind == 2) {
                        spokes = 8;
                    }
                    int step;
                    // Spokes are spaced step degrees apart (90 for 4 spokes) from a random start
                    // below step. The ring turns 5 degrees per tick, and its vertical reach uses
                    // scaleUnit - 4, so it is flatter than it is wide.
                    int startAngle = MathUtil.randomBelow(step = (360 / spokes));
                    for (int s = 0; s < spokes; s++) {
                        Particle particle = new Particle();
                        particle.x = posX * 1000
                                + MathUtil.cosOf(MathUtil.wrapAngle(startAngle + step
                                * s)
                                + tickCount * 5)
                                * tickCount
                                * scaleUnit;
                        particle.y = posY * 1000
                                + MathUtil.sinOf(MathUtil.wrapAngle(startAngle + step
                                * s)
                                + tickCount * 5)
                                * tickCount
                                * (scaleUnit - 4);
                        particle.type = 0;
                        particle.layer = 1;
                        if (kind == 2) {
                            if (s % 2 == 0) {
                                particle.variant = 1;
                            }
                        } else if (leadSlot == s) {
                            particle.variant = 1;
                        }

                        particles.add(particle);
                    }
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.age++;
                    // On a particle's first tick its point is tested with surfaceAt. A result
                    // other than 0 or 2 marks it done so it is removed in this pass. Otherwise
                    // code 66 is spawned there. Any new particle also has a one-in-six chance to
                    // spawn code 110.
                    if (particle.age == 1) {
                        if (particle.type == 0) {
                            int mat;
                            if ((mat = GameState2.terrain.surfaceAt(particle.x / 1000,
                                    particle.y / 1000)) != 0
                                    && mat != 2) {
                                particle.done = true;
                            } else {
                                Effects.spawnProjectileSimple((short) 66, particle.variant == 1
                                        ? 0
                                        : 1, particle.x / 1000, particle.y / 1000, facing, owner);
                            }
                        }
                        if (MathUtil.randomBelow(6) == 0) {
                            Effects.spawnProjectileSimple((short) 110, particle.variant == 1
                                    ? 0
                                    : 1, particle.x / 1000, particle.y / 1000, facing, owner);
                        }
                    }
                    // A particle shows each walkAnim frame for three ticks and is removed after
                    // the last frame.
                    if (
                            (particle.age / 3) >= walkAnim.frameCount || particle.done) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 114:
                posX += velX;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 116:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                // Two emitters run here. On ticks 1, 6, 11, … there is a coin-flip chance of a
                // long-lived particle (12 to 18 ticks). On ticks 1, 5, 9, … a short-lived one (4
                // to 7 ticks) is always added.
                if (tickCount % 5 == 1 && tickCount < zoom && MathUtil.randomBelow(2) == 0) {
                    Particle particle = new Particle();
                    particle.x = posX + MathUtil.randomSpread(10);
                    particle.y = posY + MathUtil.randomBelow(20);
                    particle.speedX = MathUtil.randomSpread(3);
                    particle.speedY = -MathUtil.randomRange(3, 7);
                    particle.maxAge = MathUtil.randomRange(12, 18);
                    particles.add(particle);
                }
                if (tickCount % 4 == 1 && tickCount < zoom) {
                    Particle particle = new Particle();
                    particle.x = posX + MathUtil.randomSpread(15);
                    particle.y = posY + MathUtil.randomBelow(20);
                    particle.speedX = MathUtil.randomSpread(3);
                    particle.speedY = -MathUtil.randomRange(3, 7);
                    particle.maxAge = MathUtil.randomRange(4, 7);
                    particles.add(particle);
                }
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 117:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 119:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                // Every third tick a particle is added that moves 6 per tick in the facing
                // direction. Its lifetime equals pattern.length, so pattern must be set for this
                // code.
                if (tickCount % 3 == 0 && tickCount < zoom) {
                    Particle particle = new Particle();
                    particle.x = posX;
                    particle.y = posY;
                    if (facing == 0) {
                        particle.speedX = -6;
                    } else {
                        particle.speedX = 6;
                    }
                    particle.maxAge = pattern.length;
                    particles.add(particle);
                }
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 120:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    particle.speedY++;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 126:
            {
                // Projectiles here are advanced until steps reaches startY and then removed. The
                // phase checks below run from phase 2 down to phase 0, so a phase change set in
                // this tick takes effect only on the next tick.
                for (int idx = 0; idx < particles.size(); idx++) {
                    Projectile proj = (Projectile) particles.get(idx);
                    proj.advance();
                    if (proj.steps >= proj.startY) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                // phases: 0 rising, 1 waiting, 2 shot toward the owner, 3 final burst
                if (score == 2 && particles.size() == 0) {
                    score = 3;
                    Projectile proj = new Projectile();
                    proj.ticks = 1;
                    proj.startY = 8;
                    proj.x = posX / 100;
                    proj.y = posY / 100;
                    proj.velY = -4;
                    particles.add(proj);
                    Effects.spawnProjectileSimple((short) 108, 7, posX / 100 - 4, posY / 100, facing, owner);
                    Effects.spawnProjectileSimple((short) 108, 7, posX / 100 + 4, posY / 100, facing, owner);
                }
                // Phase 1 waits eight ticks by counting originX to 8. It then records the owner's
                // position (15 units above owner.y) in maxHealth and level, fires a projectile
                // between that point and the effect, and sets owner.dirty.
                if (score == 1) {
                    originX++;
                    if (originX == 8) {
                        score = 2;
                        maxHealth = owner.x;
                        level = owner.y - 15;
                        Projectile proj = new Projectile();
                        int dx = posX / 100 - maxHealth;
                        int dy = posY / 100 - level;
                        proj.ticks = 0;
                        fitRectAt(dx, dy, proj, maxHealth, level, posX / 100, posY / 100);
                        particles.add(proj);
                        owner.dirty = true;
                    }
                }
                // Phase 0 flies ballistically until velY stops being negative, which is the top of
                // the arc. The effect then stops, spawns code 85 with 500, and starts the phase 1
                // count.
                if (score == 0) {
                    posX += velX;
                    posY += velY;
                    velY += scaleUnit;
                    if (velY >= 0) {
                        velX = 0;
                        velY = 0;
                        scaleUnit = 6;
                        score = 1;
                        Effects.spawnProjectile((short) 85, 0, posX / 100, posY / 100, 500, facing, owner);
                        originX = 0;
                    }
                }
                // The whole effect ends at zoom regardless of which phase it has reached.
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;
            }

            case 127:
                // During ticks 1 to 3 owner.timer is held at 33 and owner.lookDir at the effect's
                // facing.
                if (tickCount < 4) {
                    owner.timer = 33;
                    owner.lookDir = facing;
                }
                posX += velX;
                posY += velY;
                if (tickCount >= zoom) {
                    // The follow-up depends on kind. Kind 20 or above spawns 128. Below 20, a last
                    // digit of 4, 5, 6, 8 or 9 tints target10: tintNormal from 10 upward and
                    // tintBright below 10. Otherwise spawn 128 is used from 10 upward and 126
                    // below 10. For example, kind 14 tints, kind 17 spawns 128 and kind 2 spawns
                    // 126.
                    if (kind >= 20) {
                        Effects.spawnProjectileSimple((short) 128, kind, posX, posY, (byte) 0, target10);
                    } else if (kind % 10 > 3 && kind % 10 != 7) {
                        if (target10 != null) {
                            if (kind >= 10) {
                                target10.tint = Strings.tintNormal;
                            } else {
                                target10.tint = Strings.tintBright;
                            }
                        }
                    } else {
                        if (kind >= 10) {
                            Effects.spawnProjectileSimple((short) 128, kind, posX, posY, (byte) 0, target10);
                        } else {
                            Effects.spawnProjectileSimple((short) 126, kind, posX, posY, (byte) 0, target10);
                        }
                    }
                    onUpdate();
                }
                break;

            case 130:
            {
                // Particles are relative to the effect and rise until y -60. Five new ones are
                // added every tenth tick.
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.x += particle.speedX;
                    particle.y += particle.speedY;
                    if (particle.y <= -60) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                if (tickCount % 10 == 0) {
                    for (int idx = 0; idx < 5; idx++) {
                        Particle particle = new Particle();
                        particle.x = MathUtil.randomSpread(15);
                        particle.y = 10 - MathUtil.randomBelow(40);
                        particle.type = 1 + MathUtil.randomBelow(3);
                        particle.speedY = -4;
                        particle.variant = MathUtil.randomBelow(12);
                        particles.add(particle);
                    }
                }
                // duration is in thousands of GameState2.now units here. The effect also ends at
                // once if target10 is null.
                if (((GameState2.now - startTime5) / 1000L) >= duration || target10 == null) {
                    onUpdate();
                }
            }
            break;

            case 131:
            case 152:
                if (((GameState2.now - startTime5) / 1000L) >= duration || target10 == null) {
                    onUpdate();
                }
                break;

            case 132:
                posX += velX;
                // For kind 1 with velX at most 20, velX drops by 2 per tick. With facing 2 the +2
                // cancels that drop, so velX stays constant.
                if (kind == 1 && velX <= 20) {
                    velX -= 2;
                    if (facing == 2) {
                        velX += 2;
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 135:
                posX += velX;
                // Halving with integer division brings velX to rest. For example, 40 moves the
                // effect by 40, 20, 10, 5, 2 and 1, then 0.
                velX /= 2;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 137:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // Particles drift with the effect's velX rather than their own speed, and
                    // expire by age alone.
                    particle.x += velX;
                    particle.age++;
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 138:
                tickEffect138();
                return;

            case 139:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 140:
            case 167:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // jitter around the effect position
                    if (MathUtil.randomBelow(3) == 0) {
                        particle.x = posX + MathUtil.randomSpread(3);
                        particle.y = posY + MathUtil.randomSpread(3);
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 143:
                posY += velY;
                // A rise that slows by one per tick. For example, velY -5 moves -5, -4, -3, -2, -1
                // and then stops, 15 units in all.
                if (velY < 0) {
                    velY++;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 144:
                if (tickCount > zoom) {
                    onUpdate();
                }
                break;

            case 145:
                tickEffect145();
                break;

            case 146:
                for (int idx = 0; idx < particles.size(); idx++) {
                    ((Particle) particles.get(idx)).step();
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 147:
                tickEffect147();
                break;

            case 150:
                // Hovers at target10's head and ends by the same thousands-scaled duration as code
                // 130, or when target10 is null.
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height;
                }
                if (((GameState2.now - startTime5) / 1000L) >= duration || target10 == null) {
                    onUpdate();
                }
                break;

            case 153:
            {
                // Scripted timeline: originX becomes 1 at tick 20 and 2 at tick 40. The effect
                // starts rising at 1 per tick at tick 50 and at 2 per tick at tick 60.
                if (tickCount == 20) {
                    originX = 1;
                } else if (tickCount == 40) {
                    originX = 2;
                } else if (tickCount == 50) {
                    velY = -1;
                } else if (tickCount == 60) {
                    velY = -2;
                }
                // Random sideways jitter of randomSigned(1, 2) occurs on a one-in-ten chance per
                // tick before tick 50 and one-in-six from then on.
                if (tickCount >= 50) {
                    if (MathUtil.randomBelow(6) == 0) {
                        velX = MathUtil.randomSigned(1, 2);
                    } else {
                        velX = 0;
                    }
                } else {
                    if (MathUtil.randomBelow(10) == 0) {
                        velX = MathUtil.randomSigned(1, 2);
                    } else {
                        velX = 0;
                    }
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    // wrap horizontally within the screen
                    if (particle.x < BaseScreen.cachedSlotA.x) {
                        particle.x += Screen2.screenWidth;
                    } else if (particle.x > BaseScreen.cachedSlotA.x + Screen2.screenWidth) {
                        particle.x -= Screen2.screenWidth;
                    }
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                // Between ticks 140 and 180 a row of falling particles spans the screen: one slot
                // every 10 units, each filled with a one-in-four chance. A 240-wide screen gives
                // 23 slots. Lifetime is about a fifth of the screen height at speed 5, so each
                // particle falls roughly one screen.
                if (tickCount >= 140 && tickCount <= 180) {
                    for (int idx = 0; idx < Screen2.screenWidth / 10 - 1; idx++) {
                        if (MathUtil.randomBelow(4) == 0) {
                            Particle particle = new Particle(BaseScreen.cachedSlotA.x + 5 + idx * 10
                                    + MathUtil.randomBelow(3), posY);
                            particle.speedY = 5;
                            particle.speedX = MathUtil.randomSpread(2);
                            particle.maxAge = Screen2.screenHeight / 5
                                    + MathUtil.randomSpread(10);
                            particle.variant = MathUtil.randomBelow(9);
                            particles.add(particle);
                        }
                    }
                }
                posX += velX;
                posY += velY;
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
            }
            break;

            case 154:
            case 155:
                // particles circle the effect on a shrinking radius
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // particle.type serves as the particle's angle in degrees and advances 30 per
                    // tick. scaleUnit / 1000 scales the cosine and sine results into the radius,
                    // and the radius shrinks by 2 units of scaleUnit per tick.
                    particle.x = MathUtil.cosOf(MathUtil.wrapAngle(particle.type)) * scaleUnit
                            / 1000 + posX;
                    particle.y = MathUtil.sinOf(MathUtil.wrapAngle(particle.type)) * scaleUnit / 1000
                            + posY;
                    particle.type += 30;
                }
                scaleUnit -= 2;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 156:
                // duration is in hundreds of GameState2.now units here. level moves by velY, which
                // eases toward zero by one per tick while negative.
                if (((GameState2.now - startTime5) / 100L) >= duration || target10 == null) {
                    onUpdate();
                }
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height;
                }
                level += velY;
                if (velY < 0) {
                    velY++;
                }
                break;

            case 157:
                posX += velX;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 158:
            {
                // speed sets the side the trails come from and how hard the effect veers. A trail
                // spawns every third tick before tick 30 and every tick from tick 30, with a
                // second trail on the opposite side from tick 30.
                if (tickCount % 3 == 0 || tickCount >= 30) {
                    Effects.spawnProjectileSimple((short) 108, (byte) MathUtil.randomRange(7, 9), posX
                            - speed * 5, posY + 5, (byte) 0, owner);
                }
                if (tickCount >= 30) {
                    Effects.spawnProjectileSimple((short) 108, (byte) MathUtil.randomRange(7, 9), posX
                            + speed * 5, posY - 5, (byte) 0, owner);
                }

                // During ticks 30 to 36 the effect accelerates upward by 3 and sideways by -speed
                // per tick, seven times in all.
                if (tickCount >= 30 && tickCount <= 36) {
                    velY -= 3;
                    velX -= speed;
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.x < BaseScreen.cachedSlotA.x) {
                        particle.x += Screen2.screenWidth;
                    } else if (particle.x > BaseScreen.cachedSlotA.x + Screen2.screenWidth) {
                        particle.x -= Screen2.screenWidth;
                    }
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                if (tickCount == 50) {
                    priority = 0;
                }
                // spawns march across the screen, mirrored when facing 2
                if (tickCount >= 40 && tickCount <= 48
                        && tickCount % 2 == 0 && !GameState2.paused) {
                    // Ticks 40 to 48 (even) place five code 120 spawns at fifths of the screen
                    // width, starting 20 units in. For a 240-wide screen tick 44 lands 116 units
                    // in.
                    int screenX = BaseScreen.cachedSlotA.x + 20 + (tickCount - 40) / 2
                            * (Screen2.screenWidth / 5);
                    if (facing == 2) {
                        screenX = BaseScreen.cachedSlotA.x + Screen2.screenWidth - 20 - (tickCount - 40) / 2
                                * (Screen2.screenWidth / 5);
                    }
                    Effects.spawnProjectileSimple((short) 120, 0, screenX, BaseScreen.cachedSlotA.y + 50, facing,
                            owner);
                }
                if (tickCount >= 50 && tickCount <= 54
                        && tickCount % 2 == 0) {
                    // Ticks 50, 52 and 54 add three more spawns at thirds of the screen width, 20
                    // units higher than the first row.
                    int screenX = BaseScreen.cachedSlotA.x + 40 + (tickCount - 50) / 2
                            * (Screen2.screenWidth / 3);
                    if (facing == 2) {
                        screenX = BaseScreen.cachedSlotA.x + Screen2.screenWidth - 20 - (tickCount - 50) / 2
                                * (Screen2.screenWidth / 3);
                    }
                    Effects.spawnProjectileSimple((short) 120, 0, screenX, BaseScreen.cachedSlotA.y + 30, facing,
                            owner);
                }
                // From tick 40 to 90 the same falling-row effect as code 153 runs, starting just
                // above the top of the cached screen area.
                if (tickCount >= 40 && tickCount <= 90) {
                    for (int idx = 0; idx < Screen2.screenWidth / 10 - 1; idx++) {
                        if (MathUtil.randomBelow(4) == 0) {
                            Particle particle = new Particle(BaseScreen.cachedSlotA.x + 5 + idx * 10
                                    + MathUtil.randomBelow(3), BaseScreen.cachedSlotA.y - 10);
                            particle.speedY = 5;
                            particle.speedX = MathUtil.randomSpread(2);
                            particle.maxAge = Screen2.screenHeight / 5
                                    + MathUtil.randomSpread(10);
                            particle.variant = MathUtil.randomBelow(9);
                            particles.add(particle);
                        }
                    }
                }
                posX += velX;
                posY += velY;
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
            }
            break;

            case 160:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // Position is applied before speedY is set, so the up or down choice takes
                    // effect one tick later. Particles sink during ticks 6 to 12 and rise
                    // otherwise.
                    particle.x += particle.speedX;
                    particle.y += particle.speedY;
                    if (tickCount >= 6 && tickCount <= 12) {
                        particle.speedY = 1;
                    } else {
                        particle.speedY = -1;
                    }
                    // After tick 10 the first and last particles are marked done, and the rest
                    // take a random frame of 2 or 3 each tick.
                    if (tickCount > 10) {
                        if (idx == 0 || idx == particles.size() - 1) {
                            particle.done = true;
                        } else {
                            particle.variant = 2 + MathUtil.randomBelow(2);
                        }
                    } else if (tickCount > 14) {
                        if (idx == 1) {
                            particle.done = true;
                        }
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 161:
            {
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                // During the opening ticks velX flips sign on a one-in-four chance per tick, which
                // makes the effect wobble. After that velX and an upward velY are each eased
                // toward zero by one per tick.
                if (tickCount < 20 - currentFrame) {
                    if (MathUtil.randomBelow(4) == 0) {
                        velX = -velX;
                    }
                } else {
                    // slow down towards rest
                    if (velX > 0) {
                        velX--;
                    }
                    if (velX < 0) {
                        velX++;
                    }
                    if (velY < 0) {
                        velY++;
                    }
                }
                if (tickCount == 20 + count - currentFrame) {
                    int num = 7 + MathUtil.randomBelow(3);
                    for (int s = 0; s < num; s++) {
                        Particle particle = new Particle();
                        // Burst particles use hundredths of a unit: positions are posX * 100 ±
                        // 200, which is ±2 units, and speeds are up to ±200.
                        particle.x = posX * 100 + MathUtil.randomSpread(200);
                        particle.y = posY * 100 + MathUtil.randomSpread(200);
                        particle.speedX = MathUtil.randomSpread(200);
                        particle.speedY = MathUtil.randomSpread(200);
                        particle.variant = 2 + MathUtil.randomBelow(2);
                        particle.maxAge = 6 + MathUtil.randomBelow(3);
                        particles.add(particle);
                    }
                }
                posX += velX;
                posY += velY;
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;
            }

            case 162:
                // The effect stops rising at tick 20. On ticks 100, 105 and 110 it spawns code 10
                // at target10 on behalf of target10.
                if (tickCount == 20) {
                    velY = 0;
                }
                if (tickCount == 100 || tickCount == 105 || tickCount == 110) {
                    float scale = SoundPlayer.speedScale;
                    SoundPlayer.noOpB();
                    Effects.spawnProjectileSimple((short) 10, 0, target10.x, target10.y - target10.labelOffset
                            - target10.height / 2, facing, target10);
                }
                // From tick 31 to 119 target10's labelOffset grows as (tickCount - 20) / 10, from
                // 1 to 9, lifting the spawn points above.
                if (tickCount > 30 && tickCount < 120) {
                    target10.labelOffset = (tickCount - 20) / 10;
                }
                posY += velY;
                posX += velX;
                // At tick 114 the effect jumps to target10 in hundredths and is flung 50 sideways
                // (toward lookDir) and 15 upward.
                if (tickCount == 114) {
                    posX = target10.x * 100;
                    posY = (target10.y - target10.labelOffset - target10.height / 2) * 100;
                    velX = 50;
                    if (target10.lookDir == 0) {
                        velX = -50;
                    }
                    velY = -15;
                }
                // When target10 is the player, ending marks the game started, applies the pending
                // cursor state, resets the player's motion and advances to the next level. Debris
                // is cleared in every case.
                if (tickCount >= zoom) {
                    if (target10 == Effects.player) {
                        GameData.started = true;
                        GameState2.cursor.value = 1;
                        GameState2.cursor.apply(GameState2.pendingState);
                        GameState2.cursor.counter = 0;
                        Effects.player.resetMotion();
                        GameState2.nextLevel();
                    }
                    Effects.clearDebris();
                    onUpdate();
                }
                break;

            case 163:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 164:
            {
                // radius cycles 0, 1, 2.
                radius++;
                if (radius > 2) {
                    radius = 0;
                }
                boolean allDone = true;
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    // Age 0 means a particle is still flying, and reaching zoom switches it to age
                    // 1 so that it starts fading. A fading particle is removed once (age - 1) / 2
                    // reaches 5, that is at age 11. The effect ends when no particle is flying or
                    // fading, which includes an empty list.
                    if (particle.age == 0) {
                        // still flying; starts fading once the time is up
                        allDone = false;
                        if (tickCount >= zoom) {
                            particle.age = 1;
                        } else {
                            particle.x += particle.speedX;
                            particle.y += particle.speedY;
                        }
                    } else if (particle.age > 0) {
                        particle.age++;
                        if (((particle.age - 1) / 2) >= 5) {
                            particle.age = -1;
                            particles.remove(particle);
                        }
                        allDone = false;
                    }
                }
                if (allDone) {
                    onUpdate();
                }
            }
            break;

            case 165:
                // radius cycles 0 to 3, advancing only on even frames, so it is paced by
                // GameState2.frame rather than tickCount.
                if (GameState2.frame % 2 == 0) {
                    radius++;
                }
                if (radius > 3) {
                    radius = 0;
                }
                // Lives only while owner.phase is 5.
                if (owner.phase != 5) {
                    onUpdate();
                }
                break;

            case 166:
                // sequence walks through frameLayout, and the effect ends and resets sequence to 0
                // once sequence goes past the table length of 15.
                sequence++;
                if (sequence > frameLayout.length) {
                    sequence = 0;
                    onUpdate();
                }
                if (sequence < frameLayout.length - 1) {
                    radius = frameLayout[sequence];
                }
                break;

            case 168:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    particle.speedY++;
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 171:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 175:
            {
                // Same as code 40, except that a successful ground check spawns a single 63
                // centred under the effect instead of two flanking ones.
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height - 20;
                    if (tickCount == 4) {
                        Effects.spawnProjectileSimple((short) 38, 0, target10.x, target10.y - target10.height
                                / 2, facing, owner);
                    }
                }
                int mat;
                if (tickCount == 4 && !GameState2.paused && (((mat = GameState2.terrain.surfaceAt(posX,
                        posY + 85)) == 0) || mat == 2)) {
                    Effects.spawnProjectileSimple((short) 63, 0, posX, posY + 75, facing, owner);
                    Effects.spawnProjectileSimple((short) 110, 0, posX, posY + 75, facing, owner);
                }
                if (tickCount > zoom) {
                    onUpdate();
                }
            }
            break;

            case 177:
                posY += velY;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 178:
                posX += velX;
                posY += velY;
                // Once posX passes boundWidth it is clamped there, and the effect sinks 5 per tick
                // while posY is above boundHeight + 20.
                if (posX > boundWidth) {
                    posX = boundWidth;
                    if (posY < boundHeight + 20) {
                        posY += 5;
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 179:
                // Holds the owner the same way as code 127 but spawns nothing when it ends.
                if (tickCount < 4) {
                    owner.timer = 33;
                    owner.lookDir = facing;
                }
                posX += velX;
                posY += velY;
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 180:
                // A particle is added every tick before zoom, with its frame set to the tick
                // number so frames follow in order. The effect ends only after zoom, once all
                // particles are gone.
                if (tickCount < zoom) {
                    Particle particle = new Particle();
                    particle.x = posX;
                    particle.y = posY;
                    if (facing == 0) {
                        particle.speedX = -6;
                    } else {
                        particle.speedX = 6;
                    }
                    particle.variant = tickCount;
                    particles.add(particle);
                }
                if (tickCount > zoom && particles.size() == 0) {
                    onUpdate();
                }
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }

                break;

            case 181:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 182:
                for (int idx = 0; idx < particles.size(); idx++) {
                    Particle particle = (Particle) particles.get(idx);
                    particle.step();
                    if (particle.age >= particle.maxAge) {
                        particles.removeAt(idx);
                        idx--;
                    }
                }
                if (tickCount >= zoom && particles.size() == 0) {
                    onUpdate();
                }
                break;

            case 183:
                // Kind 0 leaves its particles frozen, while other kinds step them with gravity.
                if (kind > 0) {
                    for (int idx = 0; idx < particles.size(); idx++) {
                        Particle particle = (Particle) particles.get(idx);
                        particle.step();
                        particle.speedY++;
                    }
                }
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 184:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;

            case 185:
                // Like code 39, except that the follow-up code 40 always gets variant 4 instead of
                // kind.
                if (target10 != null) {
                    posX = target10.x;
                    posY = target10.y - target10.height - 20;
                }
                if (tickCount > zoom) {
                    onUpdate();
                    if (target10 != null) {
                        if (kind != 3) {
                            Effects.spawnEffect((short) 40, 4, target10.x, target10.y - target10.height
                                    - 20, target10.variant, target10.orientation, kind, owner);
                        } else {
                            Effects.spawnEffect((short) 175, 0, target10.x, target10.y - target10.height
                                    - 20, target10.variant, target10.orientation, kind, owner);
                        }
                        Effects.spawnProjectileSimple((short) 108, 8, target10.x, target10.y - target10.height
                                / 2, (byte) 0, owner);
                    } else {
                        if (kind != 3) {
                            Effects.spawnProjectileSimple((short) 40, 4, posX, posY, facing, owner);
                        } else {
                            Effects.spawnProjectileSimple((short) 175, 0, posX, posY, facing, owner);
                        }
                    }
                }
                break;

            default:
                if (tickCount >= zoom) {
                    onUpdate();
                }
                break;
        }
    }
}
