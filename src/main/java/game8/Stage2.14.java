/*
 * Draws a unit's timed skill animations and applies damage entries to units. Each private draw
 * routine reads the inherited tickCount and picks frames from the idle, walk, attack, death and
 * hit animations. It draws them at the actor, the target, the anchor point and each entry of the
 * projectile and particle lists. attachEffect copies values and buffers by kind from a spawn list
 * into the effect list. The static applyHits matches each damage entry to a unit, lowers its hp,
 * and for normal hits runs applyEffects over the entry's codes, shows a floating message and
 * checks for death.
 */
package game8;

public final class Stage2 extends Actor {

    /**
     * Entries are cast to Projectile in drawSegments and the flagged branch of drawLayerD, but to
     * Particle everywhere else, so the list must hold the type the active routine casts to.
     */
    private ObjectList projectiles;

    /**
     * Every reader casts these entries to Particle.
     */
    private ObjectList particles;

    /**
     * Origin of the beam bars in drawSegments and the spot where drawLayerD and drawLayerE draw
     * walk frames, with those frames 5 pixels lower.
     */
    private int anchorX;
    private int anchorY;

    /**
     * Draws a beam from the anchor to each projectile, then overlays walk and idle frames that are
     * timed by tickCount.
     */
    private void drawSegments(Graphics2 g) {
        int ox;
        int dy = 0;
        int dx = 5;

        // Before tick 28 the bar ends exactly at the anchor (dx 0). At tick 28 it reaches 5 past
        // the anchor and the walk frame rises 6 pixels. After tick 28 it reaches 10 past the
        // anchor.
        if (tickCount == 28) {
            dy = -6;
        } else if (tickCount > 28) {
            dy = 0;
            dx = 10;
        } else {
            dx = 0;
        }

        for(int i=0; i<projectiles.size(); i++) {
            Projectile sub = (Projectile)projectiles.get(i);
            // With facing 2 the bar starts dx left of the anchor and runs right to the projectile.
            // Example: anchorX 100, sub.x 160, dx 10 gives x 90 and width 70, ending at 160.
            // Otherwise it starts at the projectile and runs dx past the anchor: sub.x 40 gives x
            // 40 and width 70, ending at 110.
            if(facing == 2) {
                // Three bars 14, 12 and 8 pixels high are centred on anchorY and drawn outermost
                // first, so each narrower bar paints over the middle of the wider one.
                g.setColor(-820712);
                g.fillRect(anchorX - dx, anchorY - 7, MathUtil.abs(sub.x - anchorX) + dx, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - dx, anchorY - 6, MathUtil.abs(sub.x - anchorX) + dx, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - dx, anchorY - 4, MathUtil.abs(sub.x - anchorX) + dx, 8);
            } else {
                g.setColor(-820712);
                g.fillRect(anchorX - MathUtil.abs(sub.x - anchorX), anchorY - 7, MathUtil.abs(sub.x - anchorX) + dx, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - MathUtil.abs(sub.x - anchorX), anchorY - 6, MathUtil.abs(sub.x - anchorX) + dx, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - MathUtil.abs(sub.x - anchorX), anchorY - 4, MathUtil.abs(sub.x - anchorX) + dx, 8);
            }
            // The projectile frame is drawn after its bars so it sits on top of the beam.
            deathAnim.drawFrame(0, sub.x, sub.y, facing, 3, g);
        }

        // The walk frame shows for ticks 9 to 41. It uses frame 2 for ticks 9 to 15, frame 1 for
        // ticks 16 and 17, then frame 0. dx is negated for facing 2 so the offset mirrors with
        // direction.
        if ((tickCount > 8 && tickCount < 42)) {
            if(facing == 2) dx = -dx;
            ox = 0;
            if (tickCount < 16) ox = 2;
            else if(tickCount == 16 || tickCount == 17) ox = 1;
            walkAnim.drawFrame(ox, posX + dx, posY + 38 + dy, facing, 33, g);
        }
        if(tickCount >= 18 && tickCount <= 20) {
            attackAnim.drawFrame((tickCount % attackAnim.frameCount), anchorX, anchorY, facing, 3, g);
        }
        // Ticks 0, 1, 10 and 11 use frame 0. Ticks 2 to 9 alternate every two ticks: tick 2 gives
        // 1 + (1 % 2) = 2 and tick 4 gives 1 + (2 % 2) = 1.
        if(tickCount < 12) {
            ox = 1 + ((tickCount/2) % 2);
            if(tickCount < 2 || tickCount > 9) ox = 0;
            idleAnim.drawFrame(ox, posX, posY, facing, 17, g);
        }
        // Tick 41 gives frame 1 and ticks 42 and 43 give frame 2, alternating up to tick 46. From
        // tick 47 on the frame stays 0.
        if(tickCount > 40) {
            ox = 1 + ((tickCount/2) % 2);
            if(tickCount > 46) ox = 0;
            idleAnim.drawFrame(ox, posX, posY, facing, 17, g);
        }
    }

    /**
     * Phases 0, 1 and 2 count the attack frame down from 2 to 0. From phase 3 on, the target's own
     * sprite is drawn at the particle, using the target's frame and faction. target must be
     * non-null here.
     */
    private void drawVests(Graphics2 g) {
        Particle pt;
        for (int i = 0; i< particles.size(); i++) {
            pt = (Particle)particles.get(i);

            if (pt.phase < 3) {
                attackAnim.drawFrame(2-pt.phase, pt.x, pt.y, facing, 33, g);
            }else{
                target.drawAt(g, pt.x, pt.y, target.frame, target.faction, true);
            }
            // The idle overlay sits 20 pixels to one side of each particle, chosen by the actor's
            // facing, and half the target's height up.
            int dx = -20;
            if(facing == 2) dx = 20;
            // The frame advances once per moveStep ticks, so moveStep must be non-zero. drawHeader
            // sets it to 4 or 2.
            if(tickCount > 20) idleAnim.drawFrame(tickCount/moveStep % idleAnim.frameCount, pt.x + dx, pt.y - target.height/2, facing, 3, g);
        }
        if(tickCount > 20) {
            idleAnim.drawFrame(tickCount/moveStep % idleAnim.frameCount, posX, posY, facing, 3, g);
        }
    }

    /**
     * Works like drawVests, but each particle's frames and its target copy use the particle's own
     * dir instead of the actor's facing. The side offset still follows the actor's facing.
     */
    private void drawVestsSized(Graphics2 g) {
        new StringBuffer("vestsub size   = ").append(particles.size());
        Particle pt;
        for (int i = 0; i< particles.size(); i++) {
            pt = (Particle)particles.get(i);

            if (pt.phase < 3) {
                attackAnim.drawFrame(2-pt.phase, pt.x, pt.y, pt.dir, 33, g);
            }else{
                target.drawAt(g, pt.x, pt.y, target.frame, pt.dir, true);
            }
            int dx = -20;
            if(facing == 2) dx = 20;
            if(tickCount > 20) idleAnim.drawFrame(tickCount/moveStep % idleAnim.frameCount, pt.x + dx, pt.y - target.height/2, pt.dir, 3, g);
        }
        if(tickCount > 20) {
            idleAnim.drawFrame(tickCount/moveStep % idleAnim.frameCount, posX, posY, facing, 3, g);
        }
    }

    /**
     * Ticks 12 to 15 give walk frames 0, 0, 1, 1 because (tick - 12) / 2 is computed in integer
     * division. Ticks 17 to 20 give attack frames 0, 0, 1, 1 in the same way.
     */
    private void drawLayerA(Graphics2 g) {
        if (target != null) {
            if (tickCount == 1) {
                walkAnim.drawFrame(0, posX, posY + target.height/2, facing, 33, g);
            }
            if ((tickCount >= 9 && tickCount <= 11)
                    || (tickCount > 25 && tickCount < 33)) {
                int dx = 16;
                // With facing 0 the marker goes 16 pixels left of the target; otherwise it goes 16
                // pixels right.
                if(facing == 0) dx = -16;
                idleAnim.drawFrame(2 , target.x + dx, target.y - target.height/2 + 2, facing, 3, g);
            }
        }

        if (tickCount >= 12 && tickCount <= 15) {
            walkAnim.drawFrame(((tickCount - 12) / 2) , posX, posY, facing, 3, g);
        }

        if (tickCount >= 17 && tickCount <= 20) {
            attackAnim.drawFrame(((tickCount - 17) / 2) , posX, posY, facing, 3, g);
        }

        Particle pt;
        // Each projectile's walk frame advances once every two phases.
        for (int i = 0; i< projectiles.size(); i++) {
            pt = (Particle)projectiles.get(i);
            walkAnim.drawFrame((pt.phase / 2), pt.x, pt.y, facing, 33, g);
        }
    }

    /**
     * Uses the same sequence as drawLayerA on an earlier schedule: markers at ticks 2, 3 and 17 to
     * 21, walk frames at ticks 3 to 6, attack frames at ticks 8 to 11. The markers are raised by
     * the target's labelOffset.
     */
    private void drawLayerB(Graphics2 g) {
        if (target != null) {
            if ((tickCount >= 2 && tickCount <= 3)
                    || (tickCount > 16 && tickCount < 22)) {
                int dx = 16;
                if(facing == 0) dx = -16;
                idleAnim.drawFrame(2 , target.x + dx, target.y - target.height/2 + 2 - target.labelOffset, facing, 3, g);
            }
        }

        if (tickCount >= 3 && tickCount <= 6) {
            walkAnim.drawFrame(((tickCount - 3) / 2) , posX, posY, facing, 3, g);
        }

        if (tickCount >= 8 && tickCount <= 11) {
            attackAnim.drawFrame(((tickCount - 8) / 2) , posX, posY, facing, 3, g);
        }

        Particle pt;

        for (int i = 0; i< projectiles.size(); i++) {
            pt = (Particle)projectiles.get(i);
            walkAnim.drawFrame((pt.phase / 2), pt.x, pt.y, facing, 33, g);
        }

        // Death frames for the particles are drawn only under these two flags values, chosen by
        // each particle's variant.
        if(flags == 0xd5 || flags == 0x110) {
            for (int i = 0; i< particles.size(); i++) {
                pt = (Particle)particles.get(i);
                deathAnim.drawFrame((pt.variant), pt.x, pt.y, facing, 33, g);
            }
        }
    }

    /**
     * Identical to drawLayerB except that the particles' death frames are drawn under any flags
     * value.
     */
    private void drawLayerC(Graphics2 g) {
        if (target != null) {
            if ((tickCount >= 2 && tickCount <= 3)
                    || (tickCount > 16 && tickCount < 22)) {
                int dx = 16;
                if(facing == 0) dx = -16;
                idleAnim.drawFrame(2 , target.x + dx, target.y - target.height/2 + 2 - target.labelOffset, facing, 3, g);
            }
        }

        if (tickCount >= 3 && tickCount <= 6) {
            walkAnim.drawFrame(((tickCount - 3) / 2) , posX, posY, facing, 3, g);
        }

        if (tickCount >= 8 && tickCount <= 11) {
            attackAnim.drawFrame(((tickCount - 8) / 2) , posX, posY, facing, 3, g);
        }

        Particle pt;

        for (int i = 0; i< projectiles.size(); i++) {
            pt = (Particle)projectiles.get(i);
            walkAnim.drawFrame((pt.phase / 2), pt.x, pt.y, facing, 33, g);
        }

        for (int i = 0; i< particles.size(); i++) {
            pt = (Particle)particles.get(i);
            deathAnim.drawFrame((pt.variant), pt.x, pt.y, facing, 33, g);
        }
    }

    /**
     * Idle frames run from tick 4 up to zoom - 1, drawn lifetime pixels left of the actor. The
     * frame index starts at 0 on tick 4 and advances once per moveStep ticks.
     */
    private void drawLayerD(Graphics2 g) {
        if (tickCount >= 4 && tickCount < zoom) {
            idleAnim.drawFrame(((tickCount - 4) / moveStep) % idleAnim.frameCount, (posX - lifetime), posY, facing, 3, g);
        }
        // For these two flags values each projectile shows a walk frame from its steps and an
        // attack frame from steps + ticks, both wrapped by the frame count. walkAnim is
        // null-checked, so it may be absent.
        if(flags == 0x31 || flags == 0x32) {
            Projectile pj;
                for (int i = 0; i< projectiles.size(); i++) {
                    pj = (Projectile)projectiles.get(i);
                    if (walkAnim != null) walkAnim.drawFrame((pj.steps % walkAnim.frameCount), pj.x, pj.y, facing, 3, g);
                    attackAnim.drawFrame(((pj.steps + pj.ticks) % attackAnim.frameCount), pj.x, pj.y, facing, 3, g);
                }
        } else {
            // Outside these two flags values, a particle at phase 0 shows attack frame 0 and any
            // later phase shows the matching death frame.
            if(flags != 0xdc && flags != 0x125) {
                if(tickCount > 1 && tickCount < zoom - 1) {
                    if (walkAnim != null) walkAnim.drawFrame(((tickCount/2) % walkAnim.frameCount), anchorX, anchorY + 5, facing, 33, g);
                }
                Particle pt;
                for (int i = 0; i< particles.size(); i++) {
                    pt = (Particle)particles.get(i);
                    if(pt.phase == 0) attackAnim.drawFrame(pt.phase, pt.x, pt.y, facing, 3, g);
                    else deathAnim.drawFrame(pt.phase, pt.x, pt.y, facing, 3, g);
                }
            } else {
                // For these two flags values, a phase-0 particle shows the attack frame given by
                // its variant, moved 5 * speed right and 4 down. A later phase uses the death
                // animation when variant is 0 and the hit animation otherwise.
                if(tickCount > 1 && tickCount < zoom - 1) {
                    if (walkAnim != null) walkAnim.drawFrame(((tickCount/2) % walkAnim.frameCount), anchorX, anchorY + 5, facing, 33, g);
                }
                Particle pt;
                for (int i = 0; i< particles.size(); i++) {
                    pt = (Particle)particles.get(i);
                    if(pt.phase == 0) attackAnim.drawFrame(pt.variant, pt.x + 5*speed, pt.y + 4, facing, 3, g);
                    else if(pt.variant == 0) deathAnim.drawFrame(pt.phase, pt.x, pt.y, facing, 3, g);
                    else hitAnim.drawFrame(pt.phase, pt.x, pt.y, facing, 3, g);
                }
            }
        }
    }

    /**
     * Follows the second-flag branch of drawLayerD with no flags check, except that phase-0 frames
     * use each particle's flip instead of facing.
     */
    private void drawLayerE(Graphics2 g) {
        if (tickCount >= 4 && tickCount < zoom) {
            idleAnim.drawFrame(((tickCount - 4) / moveStep) % idleAnim.frameCount, (posX - lifetime), posY, facing, 3, g);
        }
          if(tickCount > 1 && tickCount < zoom - 1) {
                    if (walkAnim != null) walkAnim.drawFrame(((tickCount/2) % walkAnim.frameCount), anchorX, anchorY + 5, facing, 33, g);
                }
                Particle pt;
                for (int i = 0; i< particles.size(); i++) {
                    pt = (Particle)particles.get(i);
                    if(pt.phase == 0) attackAnim.drawFrame(pt.variant, pt.x + 5*speed, pt.y + 4, pt.flip, 3, g);
                    else if(pt.variant == 0) deathAnim.drawFrame(pt.phase, pt.x, pt.y, facing, 3, g);
                    else hitAnim.drawFrame(pt.phase, pt.x, pt.y, facing, 3, g);
                }
    }

    /**
     * Writes the moveStep field as a side effect, which the other routines then read when they
     * divide by it. Until tick 40 it alternates frames 0 and 1 every 4 ticks, for example tick 12
     * gives 12 / 4 % 2 = 1. After tick 40 it cycles all frames every 2 ticks.
     */
    private void drawHeader(Graphics2 g) {

        int aniCount = 2;
        moveStep = 4;
        if(tickCount > 40) {
            aniCount = idleAnim.frameCount;
            moveStep = 2;
        }

        idleAnim.drawFrame(tickCount/moveStep % aniCount, target.x, target.y - target.height/2, facing, 3, g);
    }

    private void drawShadows(Graphics2 g) {
        // Up to tick 20 only the first three frames cycle, one per two ticks; after that every
        // frame is used.
        int aniCount = 3;
        if(tickCount > 20) aniCount = idleAnim.frameCount;
        idleAnim.drawFrame((tickCount/2) % aniCount, target.x, target.y, facing, 3, g);
        for (int i =0; i< projectiles.size(); i++) {
            Particle pt = (Particle)projectiles.get(i);
            // The frame toggles between variant and variant + 1 every three phases. Each
            // projectile is drawn four times, once for each direction value from 0 to 3, each with
            // its own final argument.
            walkAnim.drawFrame(pt.variant + ((pt.phase/3) % 2), pt.x, pt.y, 0, 40, g);
            walkAnim.drawFrame(pt.variant + ((pt.phase/3) % 2), pt.x, pt.y, 2, 36, g);

            walkAnim.drawFrame(pt.variant + ((pt.phase/3) % 2), pt.x, pt.y, 1, 24, g);
            walkAnim.drawFrame(pt.variant + ((pt.phase/3) % 2), pt.x, pt.y, 3, 0, g);
        }
    }

    /**
     * Each non-null effect entry takes x, z and the three buffers from the first entry in ss that
     * has the same kind. Later entries of that kind are ignored, and unmatched entries are left
     * unchanged. All three copies are sized by af.bufferA, so af.bufferB and af.bufferC must be at
     * least that long.
     */
    public final void attachEffect(ObjectList ss) {
        for(int i=0; i<effect.size(); i++) {
            SpawnEntry s = (SpawnEntry)effect.get(i);
            if (s == null) continue;
            for(int j=0; j<ss.size(); j++) {
                SpawnEntry af = (SpawnEntry)ss.get(j);
                if (af == null) continue;
                if(s.kind == af.kind)
                {
                    // The logged value is the entry's x from before it is overwritten.
                    if(Effects.flagI) GameState2.messages.addLine(Strings.TAG_DAMAGE, "+DAM: ", "" + s.x, (byte)1, false);
                    s.x = af.x;
                    s.z = af.z;
                    s.bufferA = new int[af.bufferA.length];
                    s.bufferB = new int[af.bufferA.length];
                    s.bufferC = new int[af.bufferA.length];
                    for(int k=0; k<s.bufferA.length; k++) {
                        s.bufferA[k] = af.bufferA[k];
                        s.bufferB[k] = af.bufferB[k];
                        s.bufferC[k] = af.bufferC[k];
                    }
                    break;
                }
            }
        }
    }

    /**
     * Entries whose unit is missing are removed, and i steps back so that the entry shifted into
     * slot i is still read. Units in state 4 are skipped but stay in the list. The death check
     * runs only when isNormal is set.
     */
    public static void applyHits(ObjectList dmgs, Unit attacker, boolean isNormal) {
        for(int i=0; i<dmgs.size(); i++) {
            SpawnEntry s = (SpawnEntry)dmgs.get(i);
            Unit target = Unit.findUnit((int) s.kind, s.flag);
            if(target == null) { dmgs.remove(s); i--; continue;
            } else if(target.state == 4) {
                continue;
            }
            // s.y works as a ceiling on hp: hp 50 with s.y 30 becomes 30, while s.y 70 leaves it
            // at 50.
            if(s.y < target.hp) {
                target.hp = s.y;
            }
            if(isNormal) {
                boolean ranged = applyEffects(s, target, attacker, attacker);
                // The tag is 15 by default, 13 when the player attacks, and 14 for a team 1
                // attacker, which overrides 13 and negates the shown amount. Zero damage uses 17,
                // and a ranged hit uses 16 while keeping the negation.
                int chatTag = 15;
                int dmg = s.x;
                if(attacker == Effects.player) chatTag = 13;
                if(attacker.team == 1) {
                    chatTag = 14;
                    dmg = -dmg;
                }
                if(attacker == Effects.player && Effects.flagI)
                    GameState2.messages.addLine(Strings.TAG_DAMAGE, "+DAM: ", "" + s.x, (byte)1, false);
                // The message is shown whenever the player is either side, and for other units
                // only when GameState2.silent is false.
                if(attacker == Effects.player || target == Effects.player || !GameState2.silent){
                    if(s.x == 0)
                        Effects.addChatMessage(dmg, s.z, target.x, target.y - target.height, (byte) 17);
                    else {
                        if(ranged) chatTag = 16;
                        Effects.addChatMessage(dmg, s.z, target.x, target.y - target.height, (byte) chatTag);
                    }
                }

                if(target.hp <= 0) target.die(attacker);
            }
        }
    }

    // Returns true when a 1010 projectile was spawned for the hit.
    private static boolean applyEffects(SpawnEntry s, Unit target, Unit source, Unit owner) {
        // bufferC is read at the same index as bufferA, so it must be at least as long.
        if (s == null || target == null || source == null)
            return false;
        boolean ranged = false;
        for (int j = 0; j < s.bufferA.length; j++) {
            switch (s.bufferA[j]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 15:
                case 16:
                case 17:
                    // These codes pass to the target as a status effect, with the matching bufferC
                    // value as its amount.
                    target.applyEffect((short)s.bufferA[j], (short)s.bufferC[j]);
                    break;
                case 12:
                    // The amount is concatenated with the suffix into text spawned above the
                    // target's head.
                    Effects.spawnParticle(s.x + Strings.amountSuffix,
                            target.x, target.y - target.height,
                            (byte) 11);
                    break;
                case 1010:
                    // With s.x of 1 or less the whole scan stops and returns false. Later codes
                    // are not applied, and a true result set by an earlier 1010 is lost.
                    if(s.x <= 1) return false;
                    Effects.spawnProjectileSimple((short) 20, 0,
                            target.x, target.y - target.height / 2,
                            (byte) target.faction, owner);
                    ranged = true;
                    break;
                case 1013:
                    Effects.spawnProjectileSimple((short) 21, 0,
                            target.x, target.y - target.height / 2,
                            (byte) target.faction, owner);
                    break;
                case 1014:
                    // Unlike 1010 and 1013, this spawn also receives the source's mid-height
                    // point.
                    Effects.spawnProjectileFull((short) 23, 0,
                            target.x, target.y - target.height / 2, source.x, source.y - source.height / 2,
                            (byte) target.faction, owner);
                    break;
                case 1021:
                case 1022:
                    // Code 1021 passes 1 and code 1022 passes 0 as the second argument, placed at
                    // the source's lane and team.
                    Effects.spawnEffect((short) 22, (byte)(s.bufferA[j] == 1021 ? 1 : 0),
                            target.x, target.y - target.height / 2, source.lane, source.team,  (byte) source.faction, owner);
                    break;
                default:
                    break;
            }
        }
        return ranged;
    }
}
