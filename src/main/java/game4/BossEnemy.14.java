/*
 * Plays a boss's scripted grab-and-strike sequences, driven by the inherited tick counter and
 * ending once tick reaches scaleDivisor or isReady(3) returns true. The phase methods move two
 * units frame by frame: target, which is placed relative to the stored point
 * turnThreshold/tileSpanY, and m_shakeTarget, which is lifted through set z heights. Effects are
 * spawned through PlayScene.spawnEffect, and each method calls onStart() when its sequence
 * finishes. The methods key on exact tick values, so they must run once per tick without skipping
 * a value. The throw frame swaps turnThreshold/tileSpanY with worldX/worldY, so it must run
 * exactly once per sequence.
 */
package game4;

public final class BossEnemy extends Actor2 {
    /**
     * When true, every hit frame and every end branch reads GameSettings.level and then calls
     * GameSettings.shutdown().
     */
    private boolean  m_bShaking;
    /**
     * The second unit in each sequence. Its z is stepped up and reset here, and most impact
     * effects spawn at its mid-height point (y - z - height / 2).
     */
    private Unit m_shakeTarget;
    /**
     * Particles that the secondary and extended phase methods update each tick and drop once age
     * reaches lifetime.
     */
    private ObjectList m_pProjectiles;
    /**
     * Filled with Particle objects by updateProjectiles2, which ages them and removes them.
     * updateExtendedPhases casts the same entries to Projectile and steps them after tick 30.
     */
    private ObjectList m_pSecondaryProjectiles;
    /**
     * The lift step for m_shakeTarget.z, halved after each use. Starting at 8 over three ticks, it
     * adds 8, 4 and 2, for a total rise of 14.
     */
    private int         m_nShakeAmount;

    /**
     * Runs a particle burst around m_shakeTarget and ends the sequence only after the burst has
     * fully drained. Particles are spawned while tick is below scaleDivisor, and each one, on
     * expiry, spawns an impact effect at its last position.
     */
    private void updateProjectiles2() {
        // Both conditions are required: reaching the time limit alone does not end the sequence
        // while particles are still alive.
        if (tick >= (this.scaleDivisor ) && (this.m_pSecondaryProjectiles.size() == 0))
        {
            onStart();
        }
        // Each particle is updated in place. Expired particles are removed inside the loop, which
        // is why the index is stepped back.
        for (int i = 0; i < this.m_pSecondaryProjectiles.size(); i++)
        {
            final Particle pProjectile =
                (Particle)this.m_pSecondaryProjectiles.get(i);
            pProjectile.update();
            if (pProjectile.age >= pProjectile.lifetime)
            {
                // The variant is RandomUtil.nextInt(3) + 1. A pathState of 274 forces variant 2,
                // which takes the effect-71 branch instead of effect 38.
                int nSound = RandomUtil.nextInt(3) + 1;
                if (this.pathState == 274)
                    nSound = 2;
                // Each branch has a one-in-four chance (nextInt(4) == 0) of adding an effect 108.
                // Variant 2 uses subtype 4, variant 1 uses 3, and any other variant uses 8.
                if (nSound == 2)
                {
                    PlayScene.spawnEffect((short) 71, 0, pProjectile.x, pProjectile.y, this.facing, this.attacker);
                    if (RandomUtil.nextInt(4) == 0)
                        PlayScene.spawnEffect((short) 108, 4, pProjectile.x, pProjectile.y, this.facing, this.attacker);
                }
                else
                {
                    PlayScene.spawnEffect((short) 38, nSound, pProjectile.x, pProjectile.y, this.facing, this.attacker);
                    if (RandomUtil.nextInt(4) == 0)
                    {
                        if (nSound == 1)
                            PlayScene.spawnEffect((short) 108, 3, pProjectile.x, pProjectile.y, this.facing, this.attacker);
                        else
                        PlayScene.spawnEffect((short) 108, 8, pProjectile.x, pProjectile.y, this.facing, this.attacker);
                    }
                }
                // Removing the element shifts the later ones down by one. Decrementing i makes the
                // next pass read the element that moved into this slot rather than skipping it.
                this.m_pSecondaryProjectiles.remove(pProjectile);
                i--;
            }
        }
        // New particles stop once the time limit is reached, and none are added while
        // GameState2.paused is set. Each qualifying call adds two particles.
        if (tick < this.scaleDivisor  && !GameState2.paused)
        {
            for (int i = 0; i < 2; i++)
            {
                final Particle pProjectile = new Particle();
                // Particles start around m_shakeTarget's mid-height (y - height / 2) with a random
                // horizontal and vertical spread. Unlike the effect positions elsewhere, this does
                // not subtract z.
                pProjectile.x = this.m_shakeTarget.x + RandomUtil.spread(15);
                pProjectile.y = this.m_shakeTarget.y -
                                (this.m_shakeTarget.height / 2) + RandomUtil.spread(10);
                pProjectile.velX  = RandomUtil.spread(4);
                pProjectile.velY  = RandomUtil.spread(5);
                // The lifetime drawn from RandomUtil.between(10, 14) decides how many updates pass
                // before the particle triggers its impact effect and is removed.
                pProjectile.lifetime = RandomUtil.between(10, 14);
                this.m_pSecondaryProjectiles.add(pProjectile);
            }
        }
    }

    /**
     * Does nothing until tick reaches scaleDivisor. It then fires a single finishing strike and
     * calls onStart(), so every effect here happens on one call.
     */
    private void updateFinalStrike() {
        if (tick >= this.scaleDivisor )
        {
            // Three effect-16 hits (subtype 1) run along target at horizontal offsets 20, 13 and
            // 5. The offsets are negated when facing is 0, and all three sit at target's
            // mid-height minus 10.
            if (!isReady(1))
            {
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                PlayScene.spawnEffect((short) 16, 1, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10, this.facing, this.attacker);
                nXoffset = 13;
                if (this.facing == 0)
                    nXoffset = -13;
                PlayScene.spawnEffect((short) 16, 1, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10, this.facing, this.attacker);
                nXoffset = 5;
                if (this.facing == 0)
                    nXoffset = -5;
                PlayScene.spawnEffect((short) 16, 1, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10, this.facing, this.attacker);
            }
            // Only the second unit is shaken with setRandomJitter(3, 5, 10, false) here. It is
            // then put in stance 1, and an effect-10 spawns at its mid-height.
            if (!isReady(2))
            {
                setRandomJitter(3, 5, 10, false);
                applyStance(1, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
            }
            // Called whether or not either isReady check passed, so this method always ends the
            // sequence on its first call at or past the limit.
            onStart();
        }
    }

 /**
  * Works like updateFinalStrike but uses effect subtype 0, has no jitter call, and steps the three
  * hits upward rather than placing them at one height.
  */
 private void updateSimpleStrike() {
        if (tick >= this.scaleDivisor )
        {
            if (!isReady(1))
            {
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                // The hit heights are target's mid-height minus 10, 7 and 4. With facing not 0 the
                // x offsets are 20, 15 and 10; with facing 0 they are -20, -13 and -5.
                PlayScene.spawnEffect((short) 16, 0, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10, this.facing, this.attacker);
                nXoffset = 15;
                if (this.facing == 0)
                    nXoffset = -13;
                PlayScene.spawnEffect((short) 16, 0, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 7, this.facing, this.attacker);
                nXoffset = 10;
                if (this.facing == 0)
                    nXoffset = -5;
                PlayScene.spawnEffect((short) 16, 0, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 4, this.facing, this.attacker);
            }
            // When isReady(2) returns false, stance 1 is applied to m_shakeTarget and an effect-10
            // marks the hit at its mid-height.
            if (!isReady(2))
            {
                applyStance(1, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
            }
            onStart();
        }
    }

    /**
     * Runs the longest grab sequence: a lift on ticks 17 to 19, hits on ticks 20, 26 and 32, and a
     * throw on tick 38. From tick 39 until the time limit, it stops target once target nears its
     * throw destination. The else branch handles the landing and calls onStart().
     */
    private void updateMainPhases() {
        // The landing branch runs either when the time limit is reached or as soon as isReady(3)
        // returns true, which cuts the sequence short.
        if (tick < this.scaleDivisor  && !isReady(3))
        {
            // Bounds are exclusive, so target is held on ticks 13 to 19, 23 to 25, 29 to 31 and 35
            // to 37, and released on every other tick.
            if ((this.tick > 12 && this.tick < 20) ||
                (this.tick > 22 && this.tick < 26) ||
                (this.tick > 28 && this.tick < 32) ||
                (this.tick > 34 && this.tick < 38) )
                this.target.held = true;
            else
            this.target.held = false;

            // On tick 17, target is aligned vertically with m_shakeTarget, and the lift step is
            // reset to 8 before the rise below uses it.
            if (this.tick == 17)
            {
                this.target.y = this.m_shakeTarget.y;
                this.m_nShakeAmount = 8;
            }
            // Tracing the rise: tick 17 adds 8 (the step becomes 4), tick 18 adds 4 (the step
            // becomes 2), and tick 19 adds 2, so z gains 14 before tick 20 pins it.
            if (this.tick < 20 && this.tick >= 17)
            {
                this.m_shakeTarget.z += this.m_nShakeAmount;
                this.m_nShakeAmount /= 2;
            }
            // Ticks 20 to 25 hold m_shakeTarget at z 20 and target at z 15. Ticks 26 to 31 raise
            // these to 30 and 25, and tick 32 raises them to 40 and 35, so the pair climbs with
            // each hit.
            if (this.tick >= 20 && this.tick < 26)
            {
            this.m_nShakeAmount = 0;
            this.m_shakeTarget.z = 20;
            this.target.z = 15;
            }
            // First hit. target is moved next to the stored point, m_shakeTarget takes stance 0,
            // and an effect-16 spawns beside target.
            if (this.tick == 20)
            {
                // This check repeats on each hit frame and again in the landing branch.
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                int nXoffset = 2;
                if (this.facing == 0)
                    nXoffset = -2;
                // With facing not 0, target.x becomes turnThreshold - 2; with facing 0, it becomes
                // turnThreshold + 2. The later hits use offsets of 30 and 20 in the same way.
                this.target.x = this.turnThreshold - nXoffset;
                // target.y is placed half of m_shakeTarget's height below tileSpanY. For example,
                // a height of 40 gives tileSpanY + 20.
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                int nType = 1;
                // For pathState 184 or 216, the effect subtype is negated and the offset is reset
                // to 10 after target.x is already set. The change therefore moves only the effect:
                // with facing not 0, it lands at turnThreshold - 2 + 10. pathState 216 also adds
                // an effect 136 at the same spot.
                if (this.pathState == 184 || this.pathState == 216)
                {
                    nType = -1;
                    nXoffset = 10;
                    if (this.facing == 0)
                        nXoffset = -10;
                }
                PlayScene.spawnEffect((short) 16, nType, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10 + 5, this.facing, this.attacker);
                if (this.pathState == 216)
                    PlayScene.spawnEffect((short) 136, 0, this.target.x + nXoffset,
                        this.target.y - this.target.z -
                        (this.target.height / 2) - 10 + 5, this.facing,
                        this.attacker);

            }

            if (this.tick >= 26 && this.tick < 32)
            {
                this.m_shakeTarget.z = 30;
                this.target.z = 25;
            }

            // Second hit. toggleFacing() runs before the offset is chosen, so the offset is
            // mirrored for the new direction, and copying facing into target keeps the two units
            // facing the same way.
            if (this.tick == 26)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 30;
                if (this.facing == 0)
                    nXoffset = -30;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                int nType = 2;
                if (this.pathState == 184 || this.pathState == 216)
                {
                    nType = -2;
                    nXoffset = 15;
                    if (this.facing == 0)
                        nXoffset = -15;
                }
                PlayScene.spawnEffect((short) 16, nType, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) + 5, this.facing, this.attacker);
            }

            // Third hit. Facing flips back to its starting value, and this frame sets z to 40/35
            // directly. Those heights stay in place through ticks 33 to 37 because no block in
            // that range writes z.
            if (this.tick == 32)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                this.m_shakeTarget.z = 40;
                this.target.z = 35;
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);

                int nType = 1;
                if (this.pathState == 184 || this.pathState == 216)
                {
                    nType = -1;
                    nXoffset = 10;
                    if (this.facing == 0)
                        nXoffset = -10;
                }
                PlayScene.spawnEffect((short) 16, nType, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10 + 5, this.facing, this.attacker);
            }

            // The throw frame. After its third flip, facing is the opposite of the starting
            // facing, and the offset is chosen for that direction.
            if (this.tick == 38)
            {
                toggleFacing();
                this.target.facing = this.facing;

                Projectile user = new Projectile();
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                // swap the current and the stored position, then throw the target
                int temp = this.turnThreshold;
                int temp2 = this.tileSpanY;
                // The two stored points trade places, so the other point becomes
                // turnThreshold/tileSpanY for any later phase. Because this is a swap, running the
                // frame twice would undo it.
                this.turnThreshold = this.worldX;
                this.tileSpanY = this.worldY;
                this.worldX = temp;
                this.worldY = temp2;
                // The launch vector runs from target's new position (old turnThreshold - nXoffset,
                // old tileSpanY) to the old worldX/worldY. For example, turnThreshold 100,
                // tileSpanY 50, worldX 160, worldY 70 and nXoffset 20 place target at (80, 50)
                // with cx 80 and cy 20.
                int cx = this.turnThreshold - (this.worldX - nXoffset);
                int cy = this.tileSpanY - this.worldY;
                this.target.x = this.worldX - nXoffset;
                this.target.y = this.worldY;
                this.target.z = 0;
                this.m_shakeTarget.z = 0;

                // After computeDrawSize(cx, cy, user), target copies user's velX, its negated
                // velY, and its targetX and targetY. Both units are also dropped to z 0 for the
                // flight.
                computeDrawSize(cx, cy, user);
                this.target.velX = user.velX;
                this.target.velY = -user.velY;
                this.target.targetX = user.targetX;
                this.target.targetY = user.targetY;
            }

            // Once target is within scaleBase of its destination, its velocity is zeroed and its
            // destination is reset to where it stands, which freezes it in place even if it has
            // not reached the exact point.
            if (this.tick > 38)
            {
            if (Unit.distance(this.target.x, this.target.y,
                    this.target.targetX, this.target.targetY) < this.scaleBase)
                {
                    this.target.velX = 0;
                    this.target.velY = 0;
                    this.target.targetX = this.target.x;
                    this.target.targetY = this.target.y;
                }
            }

        }
        else
        {
            // The landing runs on the first call once the time limit is reached or isReady(3)
            // returns true. The isReady(2) and isReady(1) checks decide whether the stance/effect
            // step and the release step are performed.
            if (this.m_bShaking)
            {
                float level = GameSettings.level;
                GameSettings.shutdown();
            }
            if (!isReady(2))
            {
                applyStance(2, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
            }
            // Releasing target clears its velocity, resets its destination to its current position
            // and clears held. Without this, a target caught in mid-flight would keep moving after
            // the sequence ends.
            if (!isReady(1))
            {
                int nType = 0;
                // The effect-26 subtype is 0 by default, 2 for pathState 184 and 3 for pathState
                // 216.
                if (this.pathState == 184)
                    nType = 2;
                else if (this.pathState == 216)
                    nType = 3;
                PlayScene.spawnEffect((short) 26, nType, this.m_shakeTarget.x,
                    this.m_shakeTarget.y, this.facing, this.attacker);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.held = false;
            }
            // onStart() is called here even when both isReady checks were true.
            onStart();
        }
    }

    /**
     * A faster variant of the main sequence. Hits come on ticks 10, 16 and 22, each also calling
     * emitPair, and the throw comes on tick 28. It also updates m_pProjectiles each tick. The
     * landing effect uses a fixed subtype of 4.
     */
    private void updateSecondaryPhases() {
        if (tick < this.scaleDivisor  && !isReady(3))
        {
            // The held windows and the 17 to 19 lift follow the main sequence's timing, even
            // though the hits here fall on ticks 10, 16 and 22.
            if ((this.tick > 12 && this.tick < 20) ||
                (this.tick > 22 && this.tick < 26) ||
                (this.tick > 28 && this.tick < 32) ||
                (this.tick > 34 && this.tick < 38) )
                this.target.held = true;
            else
            this.target.held = false;

            if (this.tick == 17)
            {
                this.target.y = this.m_shakeTarget.y;
                this.m_nShakeAmount = 8;
            }
            if (this.tick < 20 && this.tick >= 17)
            {
                this.m_shakeTarget.z += this.m_nShakeAmount;
                this.m_nShakeAmount /= 2;
            }
            if (this.tick >= 20 && this.tick < 26)
            {
            this.m_nShakeAmount = 0;
            this.m_shakeTarget.z = 20;
            this.target.z = 15;
            }
            // First hit, on tick 10. It places target and marks m_shakeTarget like the main
            // sequence's first hit, but at offset 20, and emits a pair near the stored point
            // instead of an effect 16.
            if (this.tick == 10)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                // Each hit emits a pair at turnThreshold plus a random spread(5), 20 above
                // tileSpanY. The first argument alternates 1, 0, 1 across the three hits.
                emitPair(1, this.turnThreshold +
                                RandomUtil.spread(5), this.tileSpanY - 20);
            }

            // This block runs after the z-20 block, so ticks 16 to 21 end at z 30/25 and the lift
            // added on ticks 17 to 19 is overwritten. Ticks 23 to 25 fall back to z 20/15.
            if (this.tick >= 16 && this.tick < 22)
            {
                this.m_shakeTarget.z = 30;
                this.target.z = 25;
            }

            if (this.tick == 16)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 30;
                if (this.facing == 0)
                    nXoffset = -30;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                emitPair(0, this.turnThreshold +
                                RandomUtil.spread(5), this.tileSpanY - 20);
            }

            // Third hit, on tick 22. Facing flips back, and z is raised to 40/35 for that tick
            // only; from tick 23, the earlier block resets it to 20/15.
            if (this.tick == 22)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                this.m_shakeTarget.z = 40;
                this.target.z = 35;
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);

                emitPair(1, this.turnThreshold +
                                RandomUtil.spread(5), this.tileSpanY - 20);
            }

            // The throw follows the same swap and launch math as the main sequence's tick-38
            // frame, brought forward to tick 28, with the distance check starting on the next
            // tick.
            if (this.tick == 28)
            {
                toggleFacing();
                this.target.facing = this.facing;
                Projectile user = new Projectile();
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                // swap the current and the stored position, then throw the target
                int temp = this.turnThreshold;
                int temp2 = this.tileSpanY;
                this.turnThreshold = this.worldX;
                this.tileSpanY = this.worldY;
                this.worldX = temp;
                this.worldY = temp2;
                int cx = this.turnThreshold - (this.worldX - nXoffset);
                int cy = this.tileSpanY - this.worldY;
                this.target.x = this.worldX - nXoffset;
                this.target.y = this.worldY;
                this.target.z = 0;
                this.m_shakeTarget.z = 0;
                computeDrawSize(cx, cy, user);
                this.target.velX = user.velX;
                this.target.velY = -user.velY;
                this.target.targetX = user.targetX;
                this.target.targetY = user.targetY;
            }

            if (this.tick > 28)
            {
            if (Unit.distance(this.target.x, this.target.y,
                    this.target.targetX, this.target.targetY) < this.scaleBase)
                {
                    this.target.velX = 0;
                    this.target.velY = 0;
                    this.target.targetX = this.target.x;
                    this.target.targetY = this.target.y;
                }
            }

            // Particles are updated every tick of the active phase and dropped once their age
            // reaches lifetime. The index is stepped back after each removal so that no element is
            // skipped.
            for (int i = 0; i < this.m_pProjectiles.size(); i++)
            {
                final Particle pProjectile =
                    (Particle)this.m_pProjectiles.get(i);
                pProjectile.update();
                if (pProjectile.age >= pProjectile.lifetime)
                {
                    this.m_pProjectiles.remove(pProjectile);
                    i--;
                }
            }
        }
        else
        {
            if (this.m_bShaking)
            {
                float level = GameSettings.level;
                GameSettings.shutdown();
            }
            if (!isReady(2))
            {
                applyStance(2, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
            }
            if (!isReady(1))
            {
                // The landing always uses effect-26 subtype 4 here, with no pathState selection.
                PlayScene.spawnEffect((short) 26, 4, this.m_shakeTarget.x,
                    this.m_shakeTarget.y, this.facing, this.attacker);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.held = false;
            }
            onStart();
        }
    }

 /**
  * Follows the secondary sequence's hit and throw ticks, with three differences. The held state
  * comes from the pathX table, the lift starts on tick 14, and secondary entries are stepped as
  * Projectile after tick 30. The landing subtype is 5.
  */
 private void updateExtendedPhases() {
        if (tick < this.scaleDivisor  && !isReady(3))
        {
            // target is held whenever pathX[tick] is greater than -2. Because tick is indexed
            // directly, pathX must have at least scaleDivisor entries.
            if (this.pathX[this.tick] > -2)
                this.target.held = true;
            else
            this.target.held = false;

            if (this.tick == 14)
            {
                this.target.y = this.m_shakeTarget.y;
                this.m_nShakeAmount = 8;
            }
            // The lift runs on ticks 14 to 17 (adding 8, 4, 2 and 1), but the z-30 block below
            // covers ticks 14 to 21 and runs later in the same call. Those ticks therefore end at
            // z 30, and only ticks 22 to 25 use the z-20 block.
            if (this.tick < 18 && this.tick >= 14)
            {
                this.m_shakeTarget.z += this.m_nShakeAmount;
                this.m_nShakeAmount /= 2;
            }
            if (this.tick >= 18 && this.tick < 26)
            {
            this.m_nShakeAmount = 0;
            this.m_shakeTarget.z = 20;
            this.target.z = 15;
            }
            if (this.tick == 10)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                emitPair(1, this.turnThreshold +
                                RandomUtil.spread(5), this.tileSpanY - 20);
            }

            // The z-30 range begins at 14 rather than 16, so it overrides both the lift and the
            // z-20 block on ticks 18 to 21.
            if (this.tick >= 14 && this.tick < 22)
            {
                this.m_shakeTarget.z = 30;
                this.target.z = 25;
            }

            if (this.tick == 16)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 30;
                if (this.facing == 0)
                    nXoffset = -30;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                emitPair(0, this.turnThreshold +
                                RandomUtil.spread(5), this.tileSpanY - 20);
            }

            // On tick 22, z is set to 40/35 after the z-20 block has run. On ticks 23 to 25, the
            // z-20 block alone sets z back to 20/15.
            if (this.tick == 22)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                this.m_shakeTarget.z = 40;
                this.target.z = 35;
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);

                emitPair(1, this.turnThreshold +
                                RandomUtil.spread(5), this.tileSpanY - 20);
            }

            // The throw frame follows the same order as the other sequences: flip, swap the stored
            // points, place target, zero both z values, then copy the launch values from user.
            if (this.tick == 28)
            {
                toggleFacing();
                this.target.facing = this.facing;
                Projectile user = new Projectile();
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                // swap the current and the stored position, then throw the target
                int temp = this.turnThreshold;
                int temp2 = this.tileSpanY;
                this.turnThreshold = this.worldX;
                this.tileSpanY = this.worldY;
                this.worldX = temp;
                this.worldY = temp2;
                int cx = this.turnThreshold - (this.worldX - nXoffset);
                int cy = this.tileSpanY - this.worldY;
                this.target.x = this.worldX - nXoffset;
                this.target.y = this.worldY;
                this.target.z = 0;
                this.m_shakeTarget.z = 0;
                computeDrawSize(cx, cy, user);
                this.target.velX = user.velX;
                this.target.velY = -user.velY;
                this.target.targetX = user.targetX;
                this.target.targetY = user.targetY;
            }

            if (this.tick > 28)
            {
            if (Unit.distance(this.target.x, this.target.y,
                    this.target.targetX, this.target.targetY) < this.scaleBase)
                {
                    this.target.velX = 0;
                    this.target.velY = 0;
                    this.target.targetX = this.target.x;
                    this.target.targetY = this.target.y;
                }
            }

            // The same per-tick update and removal of expired particles as in the secondary
            // sequence.
            for (int i = 0; i < this.m_pProjectiles.size(); i++)
            {
                final Particle pProjectile =
                    (Particle)this.m_pProjectiles.get(i);
                pProjectile.update();
                if (pProjectile.age >= pProjectile.lifetime)
                {
                    this.m_pProjectiles.remove(pProjectile);
                    i--;
                }
            }

            // From tick 31, each secondary entry is stepped as a Projectile. Unlike the lists
            // above, nothing is removed here.
            if (tick > 30)
            {
            for (int i = 0; i < this.m_pSecondaryProjectiles.size(); i++)
                {
                    final Projectile pProjectile =
                        (Projectile)this.m_pSecondaryProjectiles.get(i);
                    pProjectile.step();
                }
            }

        }
        else
        {
            if (this.m_bShaking)
            {
                float level = GameSettings.level;
                GameSettings.shutdown();
            }
            if (!isReady(2))
            {
                applyStance(2, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
            }
            if (!isReady(1))
            {
                // The landing uses effect-26 subtype 5 at m_shakeTarget's feet, then releases
                // target as in the other sequences.
                PlayScene.spawnEffect((short) 26, 5, this.m_shakeTarget.x,
                    this.m_shakeTarget.y, this.facing, this.attacker);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.held = false;
            }
            onStart();
        }
    }

    /**
     * The shortest sequence: a lift on ticks 7 to 9 and hits on ticks 10, 16 and 22, with no
     * throw. The landing stance is applied on tick 22 itself. The end branch spawns ground effects
     * beside both units and releases target.
     */
    private void updateShortPhases() {
        if (tick < this.scaleDivisor  && !isReady(3))
        {
            // target is held on ticks 3 to 9, 13 to 15 and 19 to 21.
            if ((this.tick > 2 && this.tick < 10) ||
                (this.tick > 12 && this.tick < 16) ||
                (this.tick > 18 && this.tick < 22))
                this.target.held = true;
            else
            this.target.held = false;

            // The lift starts on tick 7. It adds 8, 4 and 2 over ticks 7 to 9, and then tick 10
            // pins z to 20.
            if (this.tick == 7)
            {
                this.target.y = this.m_shakeTarget.y;
                this.m_nShakeAmount = 8;
            }
            if (this.tick < 10 && this.tick >= 7)
            {
                this.m_shakeTarget.z += this.m_nShakeAmount;
                this.m_nShakeAmount /= 2;
            }
            if (this.tick >= 10 && this.tick < 16)
            {
            this.m_nShakeAmount = 0;
            this.m_shakeTarget.z = 20;
            this.target.z = 15;
            }
            if (this.tick == 10)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                // This sequence adds its own effect 16 at the first and third hits (subtype 1) and
                // at the second (subtype 2). It has no pathState-based subtype.
                PlayScene.spawnEffect((short) 16, 1, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10 + 5, this.facing, this.attacker);
            }

            if (this.tick >= 16 && this.tick < 22)
            {
                this.m_shakeTarget.z = 30;
                this.target.z = 25;
            }

            if (this.tick == 16)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                setRandomJitter(5, 5, 10, true);
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 30;
                if (this.facing == 0)
                    nXoffset = -30;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                PlayScene.spawnEffect((short) 10, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                PlayScene.spawnEffect((short) 16, 2, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) + 5, this.facing, this.attacker);
            }

            if (this.tick == 22)
            {
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                toggleFacing();
                this.target.facing = this.facing;
                int nXoffset = 20;
                if (this.facing == 0)
                    nXoffset = -20;
                this.target.x = this.turnThreshold - nXoffset;
                this.target.y = this.tileSpanY + (this.m_shakeTarget.height / 2);
                applyStance(0, this.m_shakeTarget);
                this.m_shakeTarget.z = 40;
                this.target.z = 35;
                PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                    this.m_shakeTarget.y - this.m_shakeTarget.z -
                    (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                PlayScene.spawnEffect((short) 16, 1, this.target.x + nXoffset,
                    this.target.y - this.target.z -
                    (this.target.height / 2) - 10 + 5, this.facing, this.attacker);
                // Inside the same tick-22 frame, after the third hit, the shutdown check repeats,
                // and when isReady(2) returns false the landing stance 2 and an effect 19 are
                // applied at once rather than waiting for the end branch.
                if (this.m_bShaking)
                {
                    float level = GameSettings.level;
                    GameSettings.shutdown();
                }
                if (!isReady(2))
                {
                    applyStance(2, this.m_shakeTarget);
                    PlayScene.spawnEffect((short) 19, 0, this.m_shakeTarget.x,
                        this.m_shakeTarget.y - this.m_shakeTarget.z -
                        (this.m_shakeTarget.height / 2), this.facing, this.attacker);
                }
            }

            // The distance check starts at tick 24. Because this sequence has no throw, it acts on
            // whatever velocity and destination target already has.
            if (this.tick > 23)
            {
                if (Unit.distance(this.target.x, this.target.y,
                          this.target.targetX, this.target.targetY) < this.scaleBase)
                {
                    this.target.velX = 0;
                    this.target.velY = 0;
                    this.target.targetX = this.target.x;
                    this.target.targetY = this.target.y;
                }
            }
        }
        else
        {
            // When isReady(1) returns false, ground effects spawn at offset 30 beside target and
            // at m_shakeTarget's feet, plus an effect 108 35 units above target's y. target is
            // then stopped and released before onStart().
            if (!isReady(1))
            {
                int nXoffset = 30;
                if (this.facing == 0)
                    nXoffset = -30;

                int nType = 0;
                // The subtype is 0 by default, 2 for pathState 184 and 5 for pathState 482. The
                // same subtype is used for both effect-26 spawns.
                if (this.pathState == 184)
                    nType = 2;
                if (this.pathState == 482)
                    nType = 5;

                PlayScene.spawnEffect((short) 26, nType, this.target.x + nXoffset,
                    this.target.y - 5, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 26, nType, this.m_shakeTarget.x,
                    this.m_shakeTarget.y, this.facing, this.attacker);
                PlayScene.spawnEffect((short) 108, 3, this.target.x + nXoffset,
                    this.target.y - 35, this.facing, this.attacker);
                this.target.velX = 0;
                this.target.velY = 0;
                this.target.targetX = this.target.x;
                this.target.targetY = this.target.y;
                this.target.held = false;
            }
            onStart();
        }
    }

}
