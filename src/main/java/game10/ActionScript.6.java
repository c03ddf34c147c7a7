/*
 * Runs one scripted effect per tick: advanceTick raises tickCount and then switches on pathIndex,
 * an inherited field, to move the effect, update its child objects and spawn follow-up effects.
 * The effects list holds Particle or Mover objects, depending on which path filled it, and each
 * path casts entries back to the type it added. Several paths read state that must be set before
 * the first tick: target, variant, pattern, startTime7 and delay2. Some paths hand the whole tick
 * to a helper method such as updateFlare or updateWave and return straight away. Follow-up visuals
 * go through WorldScreen.spawnEffect and Background.spawnSprite, using the effect's position,
 * turnSide and ownerEntity.
 */
package game10;

/**
 * Scripted visual effect whose per-tick behaviour is selected by {@code pathIndex}.
 */
public final class ActionScript extends GameObject {
    /**
     * Sub-type selector read by many paths. For example, path 6 keeps its particle trail only when
     * this is 3, and paths 73 and 74 choose one of five movement directions from values 0 to 4.
     */
    private byte variant = 0;
    /**
     * Child objects of this effect. Paths cast the entries to Particle or Mover, so a path must
     * only read entries of the type it put in.
     */
    private ObjectList effects = new ObjectList();
    /**
     * Subtracted from both of path 161's thresholds, so a larger value ends the shake phase sooner
     * and moves the burst earlier. It starts at 0.
     */
    private int timer = 0;
    /**
     * Extra ticks path 161 waits after its shake phase before it emits its burst.
     */
    private int frameCount;
    /**
     * Actor that the effect follows or acts on. Most paths check it for null, and several stop
     * following or act differently when its stateCode is 4.
     */
    private Actor target;
    /**
     * Per-tick table. Path 88 indexes it by tickCount, and path 119 uses its length as the
     * lifetime of each particle.
     */
    private int[] pattern;
    /**
     * Clock reading that timed paths subtract from GameState2.clock before comparing the
     * difference with delay2.
     */
    private long startTime7;
    /**
     * Duration for the timed paths, in a unit set by the divisor: path 96 compares the raw clock
     * difference, paths 130, 131, 150 and 152 divide it by 1000, and path 156 divides it by 100.
     */
    private int delay2;
    /**
     * Width sequence for path 166. Each value appears three times, so one cursor step per tick
     * holds every width for three ticks, and the 15 entries step from 0 up to 4.
     */
    private int[] animationPattern = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Position in animationPattern, moved forward one entry per tick by path 166.
     */
    private int cursor;

    /**
     * Advances the effect by one tick; most paths finish once {@code tickCount} reaches {@code stepLimit}.
     */
    public final void advanceTick() {
        // Raised before any path runs, so exact-tick checks such as tickCount == 5 fire on the
        // fifth call after the count was last zero.
        tickCount++;
        switch (pathIndex) {
            // Pure timer paths: no motion and no children, they only end when the count reaches
            // stepLimit.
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
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            // A second set of paths with the same timer-only ending as the group above.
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
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 6:
                // Variant 3 adds a trail. Each particle ages by one per tick and is dropped once
                // its age reaches legPart.duration. A new particle appears every third tick while
                // the motion time is running and the game is not paused.
                if (variant == 3) {
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.age++;
                        if (particle.age >= legPart.duration) {
                            effects.removeAt(i);
                        }
                    }
                    if (tickCount < stepLimit && tickCount % 3 == 0 && !GameState2.paused) {
                        Particle particle = new Particle(posX, posY);
                        effects.add(particle);
                    }
                }
                // Ballistic step: velocity is applied first and moveScale is then added to velY as
                // gravity. For example, velY -10 with moveScale 2 moves up by 10, then 8, then 6.
                posX += velX;
                posY += velY;
                velY += moveScale;
                // Variant 3 also waits for its trail to empty, so the last particles can fade out
                // after the motion time is over.
                if (tickCount >= stepLimit && (variant != 3 || effects.size() == 0)) {
                    if (pathIndex == 128) {
                        // The position is divided by 100 for the spawn, which fits the hundredfold
                        // coordinates that the other ballistic paths use.
                        WorldScreen.spawnEffect((short) 92, 0, posX / 100, posY / 100, turnSide, ownerEntity);
                    }
                    finish();
                    return;
                }
                break;
            case 7:
                {
                    // Each Mover advances once. When its step count reaches originY it is removed
                    // and a type-1 sprite is spawned at its target point. i is then decremented so
                    // that the entry which moved into this slot is still visited.
                    for (int i = 0; i < effects.size(); i++) {
                        Mover mover = (Mover) effects.get(i);
                        mover.advance();
                        if (mover.steps >= mover.originY) {
                            effects.remove(mover);
                            Background.spawnSprite((short) 1, 0, mover.targetX, mover.targetY, turnSide, ownerEntity);
                            i--;
                        }
                    }
                    // lightning bolts
                    if (tickCount == 10 || tickCount == 13 || tickCount == 16 || tickCount == 19) {
                        // The aim point sits 140 units to the left when the target entity's
                        // facingSign is 0 and 140 to the right otherwise, at the effect's own
                        // height.
                        boundX = posX + (targetEntity.facingSign == 0 ? -140 : 140);
                        boundY = posY;
                        updateTurnSide();
                        // The offset to the aim point gives the angle. computeScaledBounds fills
                        // in the new Mover's travel, and friction is set to the direction index
                        // for that angle.
                        int dx = boundX - posX;
                        int dy = boundY - posY;
                        int angle = MathUtil.angleOf(dx, dy);
                        Mover mover = computeScaledBounds(dx, dy, new Mover());
                        mover.friction = toDirectionIndex(angle);
                        effects.add(mover);
                        Background.spawnSprite((short) 3, 0, posX, posY, turnSide, ownerEntity);
                    }
                    // The four Movers launched between ticks 10 and 19 must all have arrived
                    // before this path ends, so reaching stepLimit alone is not enough.
                    if (tickCount >= stepLimit && effects.size() == 0) {
                        finish();
                        return;
                    }
                    break;
                }
            case 11:
                // Path 11 passes its whole tick to updateFlare. Nothing in this method checks
                // stepLimit for it.
                updateFlare();
                return;
            case 12:
            case 19:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 13:
                updateFlash();
                return;
            case 14:
            case 18:
                // Moves vertically by velY on every tick until the time limit is reached.
                posY += velY;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 15:
                // Sprites appear at ticks 5, 10 and 15, using variants 1, 2 and 1 with horizontal
                // offsets of 20, 30 and 20. When turnSide is 0 the offset is mirrored to the left.
                if (tickCount == 5) {
                    byte offset = 20;
                    if (turnSide == 0) {
                        offset = -20;
                    }
                    Background.spawnSprite((short) 16, 1, posX + offset,
                            ownerEntity.y - targetEntity.height / 2 - 10 + 5, turnSide, ownerEntity);
                }
                if (tickCount == 10) {
                    byte offset = 30;
                    if (turnSide == 0) {
                        offset = -30;
                    }
                    Background.spawnSprite((short) 16, 2, posX + offset,
                            targetEntity.y - targetEntity.height / 2 + 5, turnSide, ownerEntity);
                }
                if (tickCount == 15) {
                    byte offset = 20;
                    if (turnSide == 0) {
                        offset = -20;
                    }
                    Background.spawnSprite((short) 16, 1, posX + offset,
                            targetEntity.y - targetEntity.height / 2 - 10 + 5, turnSide, ownerEntity);
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 16:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 17:
                // Path 17 stays six ticks past stepLimit before it ends.
                if (tickCount >= stepLimit + 6) {
                    finish();
                    return;
                }
                break;
            case 20:
            case 26:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 21:
            case 105:
                // Paths 21 and 105 share updateWave for their whole tick.
                updateWave();
                return;
            case 22:
                // Path 22 hands its tick to updatePattern.
                updatePattern();
                return;
            case 23:
                updateGlow();
                return;
            case 24:
                followAnchor();
                return;
            case 25:
                updateDrift();
                return;
            case 27:
                updateTrail();
                return;
            case 28:
                posY += velY;
                // finish does not return here, so the spawn and follow steps still run on the
                // final tick.
                if (tickCount >= stepLimit) {
                    finish();
                }
                // Puffs appear at ticks 3, 9 and 15, the only values below 16 where tickCount % 6
                // == 3. Each puff is shifted sideways by randomOffset(20).
                if (tickCount % 6 == 3 && tickCount < 16) {
                    WorldScreen.spawnEffect((short) 50, 0, posX + MathUtil.randomOffset(20), posY, turnSide, ownerEntity);
                }
                // While the target exists and its stateCode is not 4, the effect snaps to the
                // target's mid-height, overriding the velY move made above. The early return skips
                // nothing else.
                if (target != null && target.stateCode != 4) {
                    posX = target.x;
                    posY = target.y - target.height / 2;
                    return;
                }
                break;
            case 29:
                updateBeam();
                return;
            case 30:
                // Uses a strict comparison, so path 30 lasts one tick longer than the paths that
                // test with >=.
                if (tickCount > stepLimit) {
                    finish();
                    return;
                }
                break;
            case 31:
                {
                    posY += velY;
                    // At tick 6 a single kind-1 particle with no motion of its own is added. From
                    // tick 8 it is carried upward, because kind-1 particles copy the effect's velY
                    // on every step.
                    if (tickCount == 6) {
                        Particle particle = new Particle(posX, posY);
                        particle.dy = 0;
                        particle.kind = 1;
                        particle.frame = 0;
                        particle.lifetime = 10;
                        effects.add(particle);
                    }
                    if (tickCount == 8) {
                        velY = -25;
                    }
                    // Each particle steps, kind-1 particles take the effect's current velY, and
                    // expired particles are removed. Removal decrements i so the entry that slid
                    // into the slot is not skipped.
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.step();
                        if (particle.kind == 1) {
                            particle.dy = velY;
                        }
                        if (particle.age >= particle.lifetime) {
                            effects.remove(particle);
                            i--;
                        }
                    }
                    // Bursts of four kind-0 particles at ticks 2, 5 and 8. Each gets an upward dy,
                    // a random frame from bodyPart.variants and a lifetime from randomBetween(12,
                    // 20).
                    if (tickCount < 10 && tickCount % 3 == 2) {
                        for (int i = 0; i < 4; i++) {
                            Particle particle = new Particle(posX + MathUtil.randomOffset(20),
                                    posY - MathUtil.randomBelow(30) + 10);
                            particle.dy = -2 - MathUtil.randomBelow(4);
                            particle.kind = 0;
                            particle.frame = MathUtil.randomBelow(bodyPart.variants);
                            particle.lifetime = MathUtil.randomBetween(12, 20);
                            effects.add(particle);
                        }
                    }
                    // Ends only after stepLimit has passed and every particle has expired.
                    if (tickCount >= stepLimit && effects.size() == 0) {
                        finish();
                        return;
                    }
                    break;
                }
            case 32:
                // From tick 6 on, the effect sits on the target's feet. Before that it moves by
                // velY, which is zeroed at tick 5.
                if (target != null && tickCount > 5) {
                    posX = target.x;
                    posY = target.y;
                }
                // Four falling particles are emitted on ticks 1 and 2 and then on every tick with
                // tickCount % 3 == 2 (5, 8, 11, and so on) until stepLimit. They start about 72
                // units above posY.
                if (tickCount < stepLimit && (tickCount % 3 == 2 || tickCount < 3)) {
                    for (int i = 0; i < 4; i++) {
                        Particle particle = new Particle(posX + MathUtil.randomOffset(20),
                                posY + MathUtil.randomBelow(30) - 72);
                        particle.dy = 2 + MathUtil.randomBelow(4);
                        particle.kind = 0;
                        particle.frame = MathUtil.randomBelow(bodyPart.variants);
                        particle.lifetime = MathUtil.randomBetween(12, 20);
                        effects.add(particle);
                    }
                }
                if (tickCount == 5) {
                    velY = 0;
                }
                posY += velY;
                // Same particle update as path 31: step, copy velY into kind-1 particles, and drop
                // expired ones without skipping the next entry.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.kind == 1) {
                        particle.dy = velY;
                    }
                    if (particle.age >= particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 33:
                // Every fifth tick a sprite appears beside the owner at two thirds of its height
                // above its feet, adjusted by its lift. (height / 3 << 1) doubles a third of the
                // height; for example, height 90 gives 60.
                if (tickCount % 5 == 0) {
                    byte offset = 28;
                    if (turnSide == 0) {
                        offset = -28;
                    }
                    Background.spawnSprite((short) 25, 2, ownerEntity.x + offset,
                            ownerEntity.y - ownerEntity.lift - (ownerEntity.height / 3 << 1) + 10, turnSide, ownerEntity);
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 35:
                // Path 35 adds nothing itself, but it waits for its effects list to be empty as
                // well as for stepLimit.
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 36:
                // Moves for exactly stepLimit ticks and ends on the tick after, so the final move
                // still takes place.
                if (tickCount <= stepLimit) {
                    posX += velX;
                    posY += velY;
                }
                if (tickCount > stepLimit) {
                    finish();
                    return;
                }
                break;
            case 37:
                // Path 37 hands its tick to updateShot.
                updateShot();
                return;
            case 38:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 39:
                // Hovers 20 units above the top of the target on every tick while the target
                // exists.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                // On expiry it spawns effect 40 with this variant, or effect 175 when variant is
                // 3, above the target, and also effect 108 at the target's middle. Without a
                // target the same choice is made at the effect's own position, and no 108 effect
                // is spawned.
                if (tickCount > stepLimit) {
                    finish();
                    if (target != null) {
                        if (variant != 3) {
                            WorldScreen.spawnEffect((short) 40, variant, target.x, target.y - target.height - 20,
                                    target.colorIndex, target.sideKind, variant, ownerEntity);
                        } else {
                            WorldScreen.spawnEffect((short) 175, 0, target.x, target.y - target.height - 20,
                                    target.colorIndex, target.sideKind, variant, ownerEntity);
                        }
                        WorldScreen.spawnEffect((short) 108, 8, target.x, target.y - target.height / 2, (byte) 0, ownerEntity);
                        return;
                    }
                    if (variant != 3) {
                        WorldScreen.spawnEffect((short) 40, variant, posX, posY, turnSide, ownerEntity);
                        return;
                    }
                    WorldScreen.spawnEffect((short) 175, 0, posX, posY, turnSide, ownerEntity);
                    return;
                }
                break;
            case 40:
                {
                    if (target != null) {
                        posX = target.x;
                        posY = target.y - target.height - 20;
                        // At tick 4 effect 38 is spawned at the target's middle.
                        if (tickCount == 4) {
                            WorldScreen.spawnEffect((short) 38, 0, target.x, target.y - target.height / 2, turnSide, ownerEntity);
                        }
                    }
                    int terrain;
                    // At tick 4, when the game is not paused, the grid is sampled 85 units below.
                    // Only terrain 0 or 2 there produces the three ground effects, 75 units below
                    // and 10 apart. terrain is assigned inside the condition, so the second
                    // comparison reuses the sampled value.
                    if (tickCount == 4 && !GameState2.paused
                            && ((terrain = GameState2.grid.sample(posX, posY + 85)) == 0 || terrain == 2)) {
                        WorldScreen.spawnEffect((short) 63, 0, posX - 10, posY + 75, turnSide, ownerEntity);
                        WorldScreen.spawnEffect((short) 110, 0, posX, posY + 75, turnSide, ownerEntity);
                        WorldScreen.spawnEffect((short) 63, 0, posX + 10, posY + 75, turnSide, ownerEntity);
                    }
                    if (tickCount > stepLimit) {
                        finish();
                        return;
                    }
                    break;
                }
            case 41:
                // Variant 1 snaps to the target on the first tick and spawns effect 39 above it,
                // passing on the target's colorIndex and sideKind.
                if (variant == 1 && tickCount == 1 && target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                    WorldScreen.spawnEffect((short) 39, 0, target.x, target.y - target.height - 20,
                            target.colorIndex, target.sideKind, (byte) 0, ownerEntity);
                }
                if (tickCount > stepLimit) {
                    finish();
                    return;
                }
                break;
            case 42:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 44:
                // Every fourth tick a sprite is placed 25 units beside the target entity, with the
                // same two-thirds-height rule as path 33.
                if (tickCount % 4 == 0) {
                    byte offset = 25;
                    if (turnSide == 0) {
                        offset = -25;
                    }
                    Background.spawnSprite((short) 35, 0, targetEntity.x + offset,
                            targetEntity.y - targetEntity.lift - (targetEntity.height / 3 << 1) + 10, turnSide, ownerEntity);
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 47:
                // Ends as soon as every particle has expired, whatever stepLimit is. A list that
                // starts empty ends on the first tick.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.age >= particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 48:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 49:
                // Travels by its velocity. On expiry it hits the target with effect 50 and applies
                // attack mode 2 to it, so target must be set by then.
                posX += velX;
                posY += velY;
                if (tickCount >= stepLimit) {
                    WorldScreen.spawnEffect((short) 50, 0, target.x, target.y - target.height / 2, turnSide, ownerEntity);
                    applyAttackMode(2, target);
                    finish();
                    return;
                }
                break;
            case 50:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 51:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 54:
                updateSparks();
                return;
            case 55:
                // Keeps the effect on the target's feet position.
                if (target != null) {
                    posX = target.x;
                    posY = target.y;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 56:
                // At tick 3 a live target (stateCode other than 4) is moved onto the effect, and
                // its home position is set to the same point.
                if (tickCount == 3 && target != null && target.stateCode != 4) {
                    target.x = posX;
                    target.y = posY;
                    target.homeX = posX;
                    target.homeY = posY;
                }
                if (tickCount >= stepLimit) {
                    // Clears the target's captured flag, if there is a target, when the effect ends.
                    if (target != null) {
                        target.captured = false;
                    }
                    finish();
                    return;
                }
                break;
            case 59:
                updateBubbles();
                return;
            case 60:
            case 107:
                // Particles only move here and are never removed, so the path ends purely on
                // stepLimit.
                for (int i = 0; i < effects.size(); i++) {
                    ((Particle) effects.get(i)).step();
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 62:
                // Drops a particle on odd ticks up to stepLimit - 20: frame 0 for the first, frame
                // 2 for one made exactly at stepLimit - 20, and frame 1 in between. For example,
                // stepLimit 31 gives frame 0 at tick 1, frame 1 at ticks 3 to 9, and frame 2 at
                // tick 11. An even stepLimit - 20 produces no frame-2 particle.
                if (tickCount <= stepLimit - 20 && tickCount % 2 == 1) {
                    Particle particle = new Particle(posX, posY);
                    if (tickCount == 1) {
                        particle.frame = 0;
                    } else if (tickCount == stepLimit - 20) {
                        particle.frame = 2;
                    } else {
                        particle.frame = 1;
                    }
                    effects.add(particle);
                }
                // Only the effect moves. The particles are never stepped, so they stay where they
                // were dropped.
                posX += velX;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 69:
            case 83:
                // Ends once turnRate clock units have passed since lastUpdateTime. finish does not
                // return, so the bobbing below still runs on that tick, and stepLimit is not used.
                if (GameState2.clock - lastUpdateTime >= turnRate) {
                    finish();
                }
                // bob each particle between 0 and -30
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    // dy reverses before the move when it points down at or past 0, or up at or
                    // past -30. For example, y 0 with dy 5 flips to -5 and moves to -5.
                    if (particle.dy > 0 && particle.y >= 0 || particle.dy < 0 && particle.y <= -30) {
                        particle.dy = -particle.dy;
                    }
                    particle.y += particle.dy;
                }
                return;
            case 70:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    if (particle.dy > 0 && particle.y >= 0 || particle.dy < 0 && particle.y <= -30) {
                        particle.dy = -particle.dy;
                    }
                    particle.y += particle.dy;
                }
                // At tick 30 the target is placed at boundX, boundY. This path reads target
                // without a null check, so target must be set.
                if (tickCount == 30) {
                    target.x = boundX;
                    target.y = boundY;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 72:
                posX += velX;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 73:
            case 74:
                // Each variant moves one of posX/posY and one of boundX/boundY by moveScale per
                // tick, giving five movement directions. Any other variant leaves both still.
                if (variant == 3) {
                    posX += moveScale;
                    boundY += moveScale;
                } else if (variant == 0) {
                    boundX -= moveScale;
                    posY += moveScale;
                } else if (variant == 1) {
                    posX -= moveScale;
                    boundY -= moveScale;
                } else if (variant == 2) {
                    boundX += moveScale;
                    posY -= moveScale;
                } else if (variant == 4) {
                    boundX += moveScale;
                    posY += moveScale;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 75:
            case 78:
                // Holds still for the first 10 ticks and then moves by its velocity.
                if (tickCount > 10) {
                    posX += velX;
                    posY += velY;
                }
                // Until stepLimit + 10, variant 0 emits one particle per tick, other variants emit
                // randomBetween(1, 4), and variant 1 emits none.
                if (variant != 1 && tickCount < stepLimit + 10) {
                    int count = MathUtil.randomBetween(1, 4);
                    if (variant == 0) {
                        count = 1;
                    }
                    for (int j = 0; j < count; j++) {
                        Particle particle = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                        particle.frame = MathUtil.randomBelow(3);
                        particle.dy = -1 + MathUtil.randomBelow(3);
                        particle.dx = MathUtil.randomOffset(2);
                        particle.lifetime = 8 + MathUtil.randomBelow(4);
                        effects.add(particle);
                    }
                }
                // After each step a particle gains one unit of downward speed, so it follows a
                // falling arc.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    particle.dy++;
                    if (particle.age >= particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // The extra 10 ticks match the emission window above, and the path also waits for
                // the last particles to expire.
                if (tickCount >= stepLimit + 10 && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 76:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.age >= particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // Like path 47, this ends once the list is empty, without consulting stepLimit.
                if (effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 79:
                posY += velY;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 84:
                // particles change frame after their lifetime, then vanish
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    // Once age passes lifetime, the frame becomes 2 two ticks later and 3 four
                    // ticks later, and the particle is removed six ticks later. For example,
                    // lifetime 10 gives frame 2 at age 12, frame 3 at age 14 and removal at age
                    // 16.
                    if (particle.age > particle.lifetime) {
                        if (particle.age - particle.lifetime == 2) {
                            particle.frame = 2;
                        }
                        if (particle.age - particle.lifetime == 4) {
                            particle.frame = 3;
                        }
                        if (particle.age - particle.lifetime == 6) {
                            effects.remove(particle);
                            i--;
                        }
                    }
                }
                // Waits for stepLimit and for every particle to finish its fade.
                if (effects.size() == 0 && tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 85:
                returnToBase();
                return;
            case 87:
            case 128:
                // Same ballistic step as path 6: velocity is applied, then moveScale is added to
                // velY.
                posX += velX;
                posY += velY;
                velY += moveScale;
                if (tickCount >= stepLimit) {
                    if (pathIndex == 128) {
                        // Path 128 spawns effect 4 when variant is above 20 and effect 92
                        // otherwise, at the position divided by 100.
                        if (variant > 20) {
                            WorldScreen.spawnEffect((short) 4, 0, posX / 100, posY / 100, turnSide, ownerEntity);
                        } else {
                            WorldScreen.spawnEffect((short) 92, 0, posX / 100, posY / 100, turnSide, ownerEntity);
                        }
                    }
                    finish();
                    return;
                }
                break;
            case 88:
                posY += velY;
                // While at rest, the effect starts sinking at speed 3 once pattern[tickCount] is
                // 4. pattern is read by tickCount up to stepLimit, so it needs more than stepLimit
                // entries.
                if (velY == 0 && pattern[tickCount] == 4) {
                    velY = 3;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 93:
                // Particles fall under one unit of gravity per tick until their lifetime runs out.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    particle.dy++;
                    if (particle.age >= particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // Ends once the particles have all expired; stepLimit is not consulted.
                if (tickCount > 0 && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 95:
                // particles loop back to their start height after rising 60
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.y < particle.startY - 60) {
                        particle.y = particle.startY;
                    }
                }
                // Nothing in this method finishes path 95.
                return;
            case 96:
                {
                    for (int i = 0; i < effects.size(); i++) {
                        Mover mover = (Mover) effects.get(i);
                        // Each Mover travels by its velocity for originY steps and then parks on
                        // the target's middle. If the target is null, in stateCode 4 or done, all
                        // Movers are cleared and the effect finishes.
                        mover.steps++;
                        if (mover.steps < mover.originY) {
                            mover.x += mover.velX;
                            mover.y += mover.velY;
                        } else {
                            if (target != null) {
                                mover.velX = 0;
                                mover.velY = 0;
                                mover.x = target.x;
                                mover.y = target.y - target.height / 2;
                            }
                            if (target == null || target.stateCode == 4 || target.isDone()) {
                                // Clearing makes the loop condition fail, so no later entry is
                                // visited after finish.
                                effects.clear();
                                finish();
                            }
                        }
                    }
                    // Once delay2 clock units have passed since startTime7, each remaining Mover
                    // bursts into three effect-4 spawns at offsets (-20,-20), (0,0) and (20,-20).
                    if (GameState2.clock - startTime7 >= delay2) {
                        for (int i = 0; i < effects.size(); i++) {
                            Mover mover = (Mover) effects.get(i);
                            for (int k = 0; k < 3; k++) {
                                WorldScreen.spawnEffect((short) 4, 0, mover.x - 20 + k * 20, mover.y - 20 + k % 2 * 20,
                                        turnSide, ownerEntity);
                            }
                        }
                        effects.clear();
                        finish();
                        return;
                    }
                    break;
                }
            case 97:
                posX += velX;
                posY += velY;
                // The impact effect 35 fires exactly at stepLimit, and the effect then stays five
                // more ticks.
                if (tickCount == stepLimit && target != null) {
                    WorldScreen.spawnEffect((short) 35, 0, target.x, target.y - target.height / 2, turnSide, ownerEntity);
                }
                if (tickCount >= stepLimit + 5) {
                    finish();
                    return;
                }
                break;
            case 98:
            case 99:
                // Adds a particle every third tick until five ticks before stepLimit. These
                // particles never step, so each one lives exactly five ticks, counted by age
                // alone.
                if (tickCount % 3 == 0 && tickCount <= stepLimit - 5) {
                    Particle particle = new Particle(posX + MathUtil.randomOffset(30), posY + MathUtil.randomOffset(10));
                    effects.add(particle);
                }
                // finish does not return here, so the ageing loop still runs on the last tick.
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.age++;
                    if (particle.age >= 5) {
                        effects.remove(particle);
                        i--;
                    }
                }
                return;
            case 101:
            case 104:
                // Two bursts, at ticks 3 and 6, each of randomBetween(4, 7) particles thrown
                // upward with dy from -randomBetween(5, 7).
                if (tickCount == 3 || tickCount == 6) {
                    int count = MathUtil.randomBetween(4, 7);
                    for (int j = 0; j < count; j++) {
                        Particle particle = new Particle(posX + MathUtil.randomOffset(20), posY + MathUtil.randomOffset(10));
                        particle.lifetime = MathUtil.randomBetween(8, 11);
                        particle.dy = -MathUtil.randomBetween(5, 7);
                        effects.add(particle);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    // Removal uses >, so a particle stays one tick past its lifetime, unlike the
                    // paths that test with >=.
                    if (particle.age > particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (effects.size() == 0 && tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 102:
                if (target != null) {
                    // Variant 0 sits 6 units right of the target and other variants 6 units left,
                    // offset 14 from the target's mid-height.
                    if (variant == 0) {
                        posX = target.x + 6;
                    } else {
                        posX = target.x - 6;
                    }
                    posY = target.y - target.height / 2 + 14;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 103:
                if (tickCount == 15) {
                    // From tick 15 animOffset is -1.
                    animOffset = -1;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 106:
                // On every tick, a target in stateCode 4 is forced into stateCode 2 with a timer
                // of 10.
                if (target != null && target.stateCode == 4) {
                    target.stateCode = 2;
                    target.timer = 10;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 108:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    // dy only grows on even ages, so gravity acts every other tick.
                    if (particle.age % 2 == 0) {
                        particle.dy++;
                    }
                    particle.step();
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 110:
            case 115:
                updateSpores();
                return;
            case 111:
                {
                    // The effect follows the target's feet. Particle coordinates are relative to
                    // it: they spawn around 0,0, rise, and are dropped once above -210.
                    if (target != null) {
                        posX = target.x;
                        posY = target.y;
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.step();
                        if (particle.y < -210) {
                            effects.removeAt(i);
                            i--;
                        }
                    }
                    // Three new rising particles on every odd tick, each with a random frame from
                    // bodyPart.variants.
                    if (tickCount % 2 == 1) {
                        for (int i = 0; i < 3; i++) {
                            Particle particle = new Particle(MathUtil.randomOffset(20), -5 + MathUtil.randomBelow(10));
                            particle.dy = -MathUtil.randomBetween(12, 20);
                            particle.frame = MathUtil.randomBelow(bodyPart.variants);
                            effects.add(particle);
                        }
                    }
                    if (tickCount >= stepLimit) {
                        finish();
                        return;
                    }
                    break;
                }
            case 112:
                // In the last six ticks frameIndex climbs from 0 to 3. For example, stepLimit 20
                // gives 0 at tick 14, 1 at ticks 15 to 16, 2 at ticks 17 to 18, and 3 at ticks 19
                // to 20.
                if (tickCount >= stepLimit - 6) {
                    frameIndex = 3 - (stepLimit - tickCount) / 2;
                } else {
                    frameIndex = 0;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 113:
                if (tickCount == 1) {
                    // A single effect 63 with variant 3 marks the start.
                    WorldScreen.spawnEffect((short) 63, 3, posX, posY, turnSide, ownerEntity);
                }
                // For the first seven ticks a ring is added each tick. It has 4 particles by
                // default, 5 with the first one on frame 1 for variant 1, or 8 with every other
                // one on frame 1 for variant 2.
                if (tickCount < 8) {
                    byte count = 4;
                    byte highlighted = -1;
                    if (variant == 1) {
                        count = 5;
                        highlighted = 0;
                    } else if (variant == 2) {
                        count = 8;
                    }
                    // The particles are spread evenly from a random start angle; for example, 8
                    // particles sit 45 apart. The radius grows with tickCount times moveScale
                    // across and moveScale - 4 vertically, and the ring turns 5 per tick.
                    int spacing = 360 / count;
                    int start = MathUtil.randomBelow(spacing);
                    // particles are kept in thousandths of a pixel
                    for (int s = 0; s < count; s++) {
                        Particle particle = new Particle();
                        particle.x = posX * 1000
                                + MathUtil.cos(MathUtil.normalizeAngle(start + spacing * s) + tickCount * 5) * tickCount * moveScale;
                        particle.y = posY * 1000
                                + MathUtil.sin(MathUtil.normalizeAngle(start + spacing * s) + tickCount * 5) * tickCount * (moveScale - 4);
                        particle.kind = 0;
                        particle.flag = 1;
                        if (variant == 2) {
                            if (s % 2 == 0) {
                                particle.frame = 1;
                            }
                        } else if (highlighted == s) {
                            particle.frame = 1;
                        }
                        effects.add(particle);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.age++;
                    // On its first tick each kind-0 particle checks the terrain beneath it.
                    // Terrain other than 0 or 2 marks it dead; otherwise effect 66 is spawned
                    // there. Independently, about one in six spawns effect 110.
                    if (particle.age == 1) {
                        if (particle.kind == 0) {
                            int terrain;
                            if ((terrain = GameState2.grid.sample(particle.x / 1000, particle.y / 1000)) != 0 && terrain != 2) {
                                particle.dead = true;
                            } else {
                                WorldScreen.spawnEffect((short) 66, particle.frame == 1 ? 0 : 1, particle.x / 1000,
                                        particle.y / 1000, turnSide, ownerEntity);
                            }
                        }
                        if (MathUtil.randomBelow(6) == 0) {
                            WorldScreen.spawnEffect((short) 110, particle.frame == 1 ? 0 : 1, particle.x / 1000,
                                    particle.y / 1000, turnSide, ownerEntity);
                        }
                    }
                    // A particle lives three ticks per bodyPart.duration unit; for example,
                    // duration 4 removes it at age 12. Dead particles go at once.
                    if (particle.age / 3 >= bodyPart.duration || particle.dead) {
                        effects.remove(particle);
                        i--;
                    }
                }
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 114:
                posX += velX;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 116:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.age >= particle.lifetime) {
                        effects.remove(particle);
                        i--;
                    }
                }
                // Two emitters run while the effect is active. One fires on ticks 1, 6, 11 and so
                // on when randomBelow(2) is 0, with a longer lifetime; the other fires on ticks 1,
                // 5, 9 and so on with a short lifetime.
                if (tickCount % 5 == 1 && tickCount < stepLimit && MathUtil.randomBelow(2) == 0) {
                    Particle particle = new Particle();
                    particle.x = posX + MathUtil.randomOffset(10);
                    particle.y = posY + MathUtil.randomBelow(20);
                    particle.dx = MathUtil.randomOffset(3);
                    particle.dy = -MathUtil.randomBetween(3, 7);
                    particle.lifetime = MathUtil.randomBetween(12, 18);
                    effects.add(particle);
                }
                if (tickCount % 4 == 1 && tickCount < stepLimit) {
                    Particle particle = new Particle();
                    particle.x = posX + MathUtil.randomOffset(15);
                    particle.y = posY + MathUtil.randomBelow(20);
                    particle.dx = MathUtil.randomOffset(3);
                    particle.dy = -MathUtil.randomBetween(3, 7);
                    particle.lifetime = MathUtil.randomBetween(4, 7);
                    effects.add(particle);
                }
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 117:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 119:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.age >= particle.lifetime) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                if (tickCount % 3 == 0 && tickCount < stepLimit) {
                    Particle particle = new Particle();
                    particle.x = posX;
                    particle.y = posY;
                    // Each new particle moves 6 per tick to the left when turnSide is 0 and to the
                    // right otherwise, and lives as many ticks as pattern has entries.
                    if (turnSide == 0) {
                        particle.dx = -6;
                    } else {
                        particle.dx = 6;
                    }
                    particle.lifetime = pattern.length;
                    effects.add(particle);
                }
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 120:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    particle.dy++;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 126:
                // Path 126 keeps a stage in targetY: 0 falls, 1 counts frameIndex up to 8, 2 waits
                // for the launched Mover to finish, and 3 lets a last rising Mover play out. The
                // stages are checked in the order 2, 1, 0, so each tick advances at most one
                // stage.
                for (int i = 0; i < effects.size(); i++) {
                    Mover mover = (Mover) effects.get(i);
                    mover.advance();
                    if (mover.steps >= mover.originY) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // When the launched Mover is gone, stage 3 begins with an upward Mover of eight
                // steps and two effect-108 spawns 4 units either side.
                if (targetY == 2 && effects.size() == 0) {
                    targetY = 3;
                    Mover mover = new Mover();
                    mover.friction = 1;
                    mover.originY = 8;
                    mover.x = posX / 100;
                    mover.y = posY / 100;
                    mover.velY = -4;
                    effects.add(mover);
                    WorldScreen.spawnEffect((short) 108, 7, posX / 100 - 4, posY / 100, turnSide, ownerEntity);
                    WorldScreen.spawnEffect((short) 108, 7, posX / 100 + 4, posY / 100, turnSide, ownerEntity);
                }
                if (targetY == 1) {
                    frameIndex++;
                    if (frameIndex == 8) {
                        targetY = 2;
                        // accelY and targetX store the owner's x and y - 15 at this moment.
                        // setScaledBounds sets up the Mover between that point and the effect's
                        // position divided by 100.
                        accelY = ownerEntity.x;
                        targetX = ownerEntity.y - 15;
                        Mover mover = new Mover();
                        int dx = posX / 100 - accelY;
                        int dy = posY / 100 - targetX;
                        mover.friction = 0;
                        setScaledBounds(dx, dy, mover, accelY, targetX, posX / 100, posY / 100);
                        effects.add(mover);
                        ownerEntity.triggered = true;
                    }
                }
                if (targetY == 0) {
                    // falls until its upward speed is used up
                    posX += velX;
                    posY += velY;
                    velY += moveScale;
                    // At the top of the arc, when velY is no longer negative, motion stops,
                    // moveScale becomes 6, effect 85 is spawned and the frame count restarts.
                    if (velY >= 0) {
                        velX = 0;
                        velY = 0;
                        moveScale = 6;
                        targetY = 1;
                        WorldScreen.spawnEffect((short) 85, 0, posX / 100, posY / 100, 500, turnSide, ownerEntity);
                        frameIndex = 0;
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 127:
                // For the first three ticks the owner is held with timer 33 and turned to face
                // turnSide.
                if (tickCount < 4) {
                    ownerEntity.timer = 33;
                    ownerEntity.facing = turnSide;
                }
                posX += velX;
                posY += velY;
                if (tickCount >= stepLimit) {
                    // On expiry the variant picks the follow-up. A variant of 20 or more spawns
                    // path 128. Otherwise a last digit of 4, 5, 6, 8 or 9 swaps the target's image
                    // set (tileSet09 for 10 to 19, tileSet10 below 10); 10 to 19 spawns 128; and
                    // below 10 spawns 126. For example, 15 swaps to tileSet09, 17 spawns 128 and 2
                    // spawns 126.
                    if (variant >= 20) {
                        WorldScreen.spawnEffect((short) 128, variant, posX, posY, (byte) 0, target);
                    } else if (variant % 10 > 3 && variant % 10 != 7) {
                        if (target != null) {
                            if (variant >= 10) {
                                target.imageSet = Strings.tileSet09;
                            } else {
                                target.imageSet = Strings.tileSet10;
                            }
                        }
                    } else if (variant >= 10) {
                        WorldScreen.spawnEffect((short) 128, variant, posX, posY, (byte) 0, target);
                    } else {
                        WorldScreen.spawnEffect((short) 126, variant, posX, posY, (byte) 0, target);
                    }
                    finish();
                    return;
                }
                break;
            case 130:
                {
                    // These particles are relative offsets that move by their own velocity and are
                    // dropped at or above -60.
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.x += particle.dx;
                        particle.y += particle.dy;
                        if (particle.y <= -60) {
                            effects.removeAt(i);
                            i--;
                        }
                    }
                    // Every tenth tick five new rising particles are added, with kind 1 +
                    // randomBelow(3) and one of 12 frames.
                    if (tickCount % 10 == 0) {
                        for (int i = 0; i < 5; i++) {
                            Particle particle = new Particle();
                            particle.x = MathUtil.randomOffset(15);
                            particle.y = 10 - MathUtil.randomBelow(40);
                            particle.kind = 1 + MathUtil.randomBelow(3);
                            particle.dy = -4;
                            particle.frame = MathUtil.randomBelow(12);
                            effects.add(particle);
                        }
                    }
                    // lasts delay2 seconds, or until the target is gone
                    if ((GameState2.clock - startTime7) / 1000L < delay2 && target != null) {
                        break;
                    }
                    finish();
                    return;
                }
            case 131:
            case 152:
                // Same timed rule as path 130 without particles: it ends once delay2 seconds have
                // passed or the target is null.
                if ((GameState2.clock - startTime7) / 1000L < delay2 && target != null) {
                    break;
                }
                finish();
                return;
            case 132:
                posX += velX;
                // Variant 1 pushes velX down by 2 per tick while velX is at most 20, except that
                // turnSide 2 cancels the change.
                if (variant == 1 && velX <= 20) {
                    velX -= 2;
                    if (turnSide == 2) {
                        velX += 2;
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 135:
                posX += velX;
                // velX halves on every tick. For example, 40 moves 40, 20, 10, 5, 2, 1 and then 0,
                // because integer division reaches zero.
                velX /= 2;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 137:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    // All particles drift with the effect's velX and expire by age alone.
                    particle.x += velX;
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 138:
                updateOrbit();
                return;
            case 139:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 140:
            case 167:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    // Each tick, any particle for which randomBelow(3) is 0 jumps to a spot close
                    // to the effect.
                    if (MathUtil.randomBelow(3) == 0) {
                        particle.x = posX + MathUtil.randomOffset(3);
                        particle.y = posY + MathUtil.randomOffset(3);
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 143:
                posY += velY;
                // Upward speed decays by one per tick until it reaches zero.
                if (velY < 0) {
                    velY++;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 144:
                if (tickCount > stepLimit) {
                    finish();
                    return;
                }
                break;
            case 145:
                returnToBaseDelayed();
                return;
            case 146:
                for (int i = 0; i < effects.size(); i++) {
                    ((Particle) effects.get(i)).step();
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 147:
                emitBurst();
                return;
            case 150:
                // Rides on top of the target and ends on the same timed rule as paths 131 and 152.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height;
                }
                if ((GameState2.clock - startTime7) / 1000L < delay2 && target != null) {
                    break;
                }
                finish();
                return;
            case 153:
                {
                    // Scripted timeline: the frame advances at ticks 20 and 40, the effect starts
                    // rising at tick 50, and it rises faster from tick 60.
                    if (tickCount == 20) {
                        frameIndex = 1;
                    } else if (tickCount == 40) {
                        frameIndex = 2;
                    } else if (tickCount == 50) {
                        velY = -1;
                    } else if (tickCount == 60) {
                        velY = -2;
                    }
                    // Sideways jitter: velX takes randomSigned(1, 2) when randomBelow(6) is 0 from
                    // tick 50 on, or when randomBelow(10) is 0 before that. Otherwise it is zero.
                    if (tickCount >= 50) {
                        if (MathUtil.randomBelow(6) == 0) {
                            velX = MathUtil.randomSigned(1, 2);
                        } else {
                            velX = 0;
                        }
                    } else if (MathUtil.randomBelow(10) == 0) {
                        velX = MathUtil.randomSigned(1, 2);
                    } else {
                        velX = 0;
                    }
                    // particles wrap around the screen horizontally
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.step();
                        if (particle.x < NavScreen.firstNav.x) {
                            particle.x += GameCanvas.screenWidth;
                        } else if (particle.x > NavScreen.firstNav.x + GameCanvas.screenWidth) {
                            particle.x -= GameCanvas.screenWidth;
                        }
                        if (particle.age >= particle.lifetime) {
                            effects.removeAt(i);
                            i--;
                        }
                    }
                    // From tick 140 to 180 a row of falling particles spawns across the screen in
                    // 10-unit columns, each column when randomBelow(4) is 0. A lifetime of about
                    // screenHeight / 5 at dy 5 lets each fall roughly one screen height.
                    if (tickCount >= 140 && tickCount <= 180) {
                        for (int i = 0; i < GameCanvas.screenWidth / 10 - 1; i++) {
                            if (MathUtil.randomBelow(4) == 0) {
                                Particle particle = new Particle(NavScreen.firstNav.x + 5 + i * 10 + MathUtil.randomBelow(3), posY);
                                particle.dy = 5;
                                particle.dx = MathUtil.randomOffset(2);
                                particle.lifetime = GameCanvas.screenHeight / 5 + MathUtil.randomOffset(10);
                                particle.frame = MathUtil.randomBelow(9);
                                effects.add(particle);
                            }
                        }
                    }
                    posX += velX;
                    posY += velY;
                    if (tickCount >= stepLimit && effects.size() == 0) {
                        finish();
                        return;
                    }
                    break;
                }
            case 154:
            case 155:
                // particles circle the centre on a shrinking radius
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    // kind holds each particle's angle, which advances 30 per tick, so a full turn
                    // takes 12 ticks. The cos and sin values are scaled by moveScale and divided
                    // by 1000.
                    particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.kind)) * moveScale / 1000 + posX;
                    particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.kind)) * moveScale / 1000 + posY;
                    particle.kind += 30;
                }
                // For example, a moveScale of 60 reaches 0 after 30 ticks and then turns negative,
                // which puts the particles on the opposite side.
                moveScale -= 2;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 156:
                // Timed in tenths of a second, because the clock difference is divided by 100.
                // finish does not return, so the position and targetX are still updated on that
                // tick.
                if ((GameState2.clock - startTime7) / 100L >= delay2 || target == null) {
                    finish();
                }
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height;
                }
                // targetX is pushed by velY, which decays toward zero while it is negative.
                targetX += velY;
                if (velY < 0) {
                    velY++;
                    return;
                }
                break;
            case 157:
                posX += velX;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 158:
                {
                    // Before tick 30 a trail effect 108 appears every third tick. From tick 30,
                    // trails appear every tick on both sides, offset by sideStep * 5.
                    if (tickCount % 3 == 0 || tickCount >= 30) {
                        WorldScreen.spawnEffect((short) 108, (byte) MathUtil.randomBetween(7, 9), posX - sideStep * 5, posY + 5,
                                (byte) 0, ownerEntity);
                    }
                    if (tickCount >= 30) {
                        WorldScreen.spawnEffect((short) 108, (byte) MathUtil.randomBetween(7, 9), posX + sideStep * 5, posY - 5,
                                (byte) 0, ownerEntity);
                    }
                    // Ticks 30 to 36 build upward speed and sideways speed against sideStep.
                    if (tickCount >= 30 && tickCount <= 36) {
                        velY -= 3;
                        velX -= sideStep;
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.step();
                        if (particle.x < NavScreen.firstNav.x) {
                            particle.x += GameCanvas.screenWidth;
                        } else if (particle.x > NavScreen.firstNav.x + GameCanvas.screenWidth) {
                            particle.x -= GameCanvas.screenWidth;
                        }
                        if (particle.age >= particle.lifetime) {
                            effects.removeAt(i);
                            i--;
                        }
                    }
                    if (tickCount == 50) {
                        animOffset = 0;
                    }
                    // Ticks 40, 42, 44, 46 and 48 spawn five effect-120 hits spaced a fifth of the
                    // screen width apart, starting from the left, or from the right when turnSide
                    // is 2. These are skipped while the game is paused.
                    if (tickCount >= 40 && tickCount <= 48 && tickCount % 2 == 0 && !GameState2.paused) {
                        int spawnX = NavScreen.firstNav.x + 20 + (tickCount - 40) / 2 * (GameCanvas.screenWidth / 5);
                        if (turnSide == 2) {
                            spawnX = NavScreen.firstNav.x + GameCanvas.screenWidth - 20
                                    - (tickCount - 40) / 2 * (GameCanvas.screenWidth / 5);
                        }
                        WorldScreen.spawnEffect((short) 120, 0, spawnX, NavScreen.firstNav.y + 50, turnSide, ownerEntity);
                    }
                    // Ticks 50, 52 and 54 add three more hits spaced a third of the width apart,
                    // at firstNav.y + 30.
                    if (tickCount >= 50 && tickCount <= 54 && tickCount % 2 == 0) {
                        int spawnX = NavScreen.firstNav.x + 40 + (tickCount - 50) / 2 * (GameCanvas.screenWidth / 3);
                        if (turnSide == 2) {
                            spawnX = NavScreen.firstNav.x + GameCanvas.screenWidth - 20
                                    - (tickCount - 50) / 2 * (GameCanvas.screenWidth / 3);
                        }
                        WorldScreen.spawnEffect((short) 120, 0, spawnX, NavScreen.firstNav.y + 30, turnSide, ownerEntity);
                    }
                    // From tick 40 to 90 particles rain down from just above firstNav.y, with the
                    // same column rule as path 153.
                    if (tickCount >= 40 && tickCount <= 90) {
                        for (int i = 0; i < GameCanvas.screenWidth / 10 - 1; i++) {
                            if (MathUtil.randomBelow(4) == 0) {
                                Particle particle = new Particle(NavScreen.firstNav.x + 5 + i * 10 + MathUtil.randomBelow(3),
                                        NavScreen.firstNav.y - 10);
                                particle.dy = 5;
                                particle.dx = MathUtil.randomOffset(2);
                                particle.lifetime = GameCanvas.screenHeight / 5 + MathUtil.randomOffset(10);
                                particle.frame = MathUtil.randomBelow(9);
                                effects.add(particle);
                            }
                        }
                    }
                    posX += velX;
                    posY += velY;
                    if (tickCount >= stepLimit && effects.size() == 0) {
                        finish();
                        return;
                    }
                    break;
                }
            case 160:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.x += particle.dx;
                    particle.y += particle.dy;
                    // Particles move down during ticks 6 to 12 and up otherwise. After tick 10,
                    // inner particles take frame 2 or 3 and the first and last are marked dead.
                    if (tickCount >= 6 && tickCount <= 12) {
                        particle.dy = 1;
                    } else {
                        particle.dy = -1;
                    }
                    if (tickCount > 10) {
                        if (i != 0 && i != effects.size() - 1) {
                            particle.frame = 2 + MathUtil.randomBelow(2);
                        } else {
                            particle.dead = true;
                        }
                    } else if (tickCount > 14 && i == 1) {
                        particle.dead = true;
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 161:
                {
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.step();
                        if (particle.age >= particle.lifetime) {
                            effects.removeAt(i);
                            i--;
                        }
                    }
                    // Before tick 20 - timer, velX flips sign when randomBelow(4) is 0. After
                    // that, both velocities decay toward zero.
                    if (tickCount < 20 - timer) {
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
                    // At tick 20 + frameCount - timer a burst of 7 + randomBelow(3) particles is
                    // made, positioned in hundredths (posX * 100). For example, timer 5 and
                    // frameCount 3 shake until tick 14 and burst at tick 18.
                    if (tickCount == 20 + frameCount - timer) {
                        int count = 7 + MathUtil.randomBelow(3);
                        for (int j = 0; j < count; j++) {
                            Particle particle = new Particle();
                            particle.x = posX * 100 + MathUtil.randomOffset(200);
                            particle.y = posY * 100 + MathUtil.randomOffset(200);
                            particle.dx = MathUtil.randomOffset(200);
                            particle.dy = MathUtil.randomOffset(200);
                            particle.frame = 2 + MathUtil.randomBelow(2);
                            particle.lifetime = 6 + MathUtil.randomBelow(3);
                            effects.add(particle);
                        }
                    }
                    posX += velX;
                    posY += velY;
                    if (tickCount >= stepLimit && effects.size() == 0) {
                        finish();
                        return;
                    }
                    break;
                }
            case 162:
                if (tickCount == 20) {
                    velY = 0;
                }
                // At ticks 100, 105 and 110 Vibration.trigger is called and effect 10 spawns at
                // the target's lifted middle. This path reads target without null checks, so
                // target must be set.
                if (tickCount == 100 || tickCount == 105 || tickCount == 110) {
                    Vibration.trigger();
                    WorldScreen.spawnEffect((short) 10, 0, target.x, target.y - target.lift - target.height / 2, turnSide, target);
                }
                // lift is (tickCount - 20) / 10 from tick 31 to 119, which gives 1 at tick 31, 5
                // at tick 70 and 9 at tick 119.
                if (tickCount > 30 && tickCount < 120) {
                    target.lift = (tickCount - 20) / 10;
                }
                posY += velY;
                posX += velX;
                // At tick 114 the effect jumps to the target in hundredfold coordinates and flies
                // off with velX 50, or -50 when the target faces 0, and an upward velY of -15.
                if (tickCount == 114) {
                    posX = target.x * 100;
                    posY = (target.y - target.lift - target.height / 2) * 100;
                    velX = 50;
                    if (target.facing == 0) {
                        velX = -50;
                    }
                    velY = -15;
                }
                if (tickCount >= stepLimit) {
                    // If the target is the player, the session is marked ended, the menu opens in
                    // mode 1 with selection 0, the player is reset and the round ends. In every
                    // case all effects are cleared before finishing.
                    if (target == WorldScreen.player) {
                        Session.ended = true;
                        GameState2.menu.mode = 1;
                        GameState2.menu.open(GameState2.currentScreen);
                        GameState2.menu.selection = 0;
                        WorldScreen.player.resetState();
                        GameState2.endRound();
                    }
                    WorldScreen.clearEffects();
                    finish();
                    return;
                }
                break;
            case 163:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 164:
                {
                    // width cycles through 0, 1 and 2 as an animation counter.
                    width++;
                    if (width > 2) {
                        width = 0;
                    }
                    boolean allDone = true;
                    // age doubles as a state: 0 means moving, a positive value means fading, and
                    // -1 marks removal. At stepLimit moving particles switch to fading, and a
                    // fading particle is removed once (age - 1) / 2 reaches 5, which is at age 11.
                    for (int j = 0; j < effects.size(); j++) {
                        Particle particle = (Particle) effects.get(j);
                        if (particle.age == 0) {
                            allDone = false;
                            if (tickCount >= stepLimit) {
                                particle.age = 1;
                            } else {
                                particle.x += particle.dx;
                                particle.y += particle.dy;
                            }
                        } else if (particle.age > 0) {
                            particle.age++;
                            if ((particle.age - 1) / 2 >= 5) {
                                particle.age = -1;
                                effects.remove(particle);
                            }
                            allDone = false;
                        }
                    }
                    // Finishes when no particle is still moving or fading, which includes an empty
                    // list.
                    if (allDone) {
                        finish();
                        return;
                    }
                    break;
                }
            case 165:
                // width cycles from 0 to 3, stepping on even values of GameState2.frameCounter.
                // The effect lasts only while the owner's phase is 5.
                if (GameState2.frameCounter % 2 == 0) {
                    width++;
                }
                if (width > 3) {
                    width = 0;
                }
                if (ownerEntity.phase != 5) {
                    finish();
                    return;
                }
                break;
            case 166:
                // cursor walks animationPattern one entry per tick and copies it into width. Once
                // cursor passes the array length, it resets to 0 and the effect finishes.
                cursor++;
                if (cursor > animationPattern.length) {
                    cursor = 0;
                    finish();
                }
                if (cursor < animationPattern.length - 1) {
                    width = animationPattern[cursor];
                    return;
                }
                break;
            case 168:
                // Particles fall with one unit of gravity per tick, and the path ends on stepLimit
                // without waiting for them.
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    particle.dy++;
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 171:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 175:
                {
                    if (target != null) {
                        posX = target.x;
                        posY = target.y - target.height - 20;
                        // Like path 40, but at tick 4 only two ground effects are placed, both
                        // centred under the effect.
                        if (tickCount == 4) {
                            WorldScreen.spawnEffect((short) 38, 0, target.x, target.y - target.height / 2, turnSide, ownerEntity);
                        }
                    }
                    int terrain;
                    if (tickCount == 4 && !GameState2.paused
                            && ((terrain = GameState2.grid.sample(posX, posY + 85)) == 0 || terrain == 2)) {
                        WorldScreen.spawnEffect((short) 63, 0, posX, posY + 75, turnSide, ownerEntity);
                        WorldScreen.spawnEffect((short) 110, 0, posX, posY + 75, turnSide, ownerEntity);
                    }
                    if (tickCount > stepLimit) {
                        finish();
                        return;
                    }
                    break;
                }
            case 177:
                posY += velY;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 178:
                posX += velX;
                posY += velY;
                // Movement is clamped at boundX. Once clamped, the effect slides down 5 per tick
                // until it is 20 past boundY.
                if (posX > boundX) {
                    posX = boundX;
                    if (posY < boundY + 20) {
                        posY += 5;
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 179:
                // Holds and turns the owner for the first three ticks like path 127, but it spawns
                // no follow-up.
                if (tickCount < 4) {
                    ownerEntity.timer = 33;
                    ownerEntity.facing = turnSide;
                }
                posX += velX;
                posY += velY;
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 180:
                // One particle per tick moving away horizontally, with frame set to the tick on
                // which it was made. The effect ends after stepLimit once they have all expired.
                if (tickCount < stepLimit) {
                    Particle particle = new Particle();
                    particle.x = posX;
                    particle.y = posY;
                    if (turnSide == 0) {
                        particle.dx = -6;
                    } else {
                        particle.dx = 6;
                    }
                    particle.frame = tickCount;
                    effects.add(particle);
                }
                if (tickCount > stepLimit && effects.size() == 0) {
                    finish();
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.age >= particle.lifetime) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                return;
            case 181:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 182:
                for (int i = 0; i < effects.size(); i++) {
                    Particle particle = (Particle) effects.get(i);
                    particle.step();
                    if (particle.age >= particle.lifetime) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                if (tickCount >= stepLimit && effects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 183:
                // Only variants above 0 move their particles under gravity. Variant 0 and below
                // leave them still.
                if (variant > 0) {
                    for (int i = 0; i < effects.size(); i++) {
                        Particle particle = (Particle) effects.get(i);
                        particle.step();
                        particle.dy++;
                    }
                }
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            case 184:
                if (tickCount >= stepLimit) {
                    finish();
                    return;
                }
                break;
            // Same as path 39, except that effect 40 is always spawned with variant 4.
            case 185:
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                if (tickCount > stepLimit) {
                    finish();
                    if (target != null) {
                        if (variant != 3) {
                            WorldScreen.spawnEffect((short) 40, 4, target.x, target.y - target.height - 20,
                                    target.colorIndex, target.sideKind, variant, ownerEntity);
                        } else {
                            WorldScreen.spawnEffect((short) 175, 0, target.x, target.y - target.height - 20,
                                    target.colorIndex, target.sideKind, variant, ownerEntity);
                        }
                        WorldScreen.spawnEffect((short) 108, 8, target.x, target.y - target.height / 2, (byte) 0, ownerEntity);
                        return;
                    }
                    if (variant != 3) {
                        WorldScreen.spawnEffect((short) 40, 4, posX, posY, turnSide, ownerEntity);
                        return;
                    }
                    WorldScreen.spawnEffect((short) 175, 0, posX, posY, turnSide, ownerEntity);
                    return;
                }
                break;
            default:
                // Paths not listed also end at stepLimit. Here finish is followed by break rather
                // than return, which has the same effect because nothing follows the switch.
                if (tickCount >= stepLimit) {
                    finish();
                }
                break;
        }
    }
}
