/*
 * Drives one boss actor through timed attack and movement moves, one method per move, each called
 * once per tick and keyed on the inherited tickCounter against maxAttempts. Each method moves
 * targetEntity, spawns world effects through WorldScreen, and calls onStop when its end condition
 * is met. Two shared particle lists carry state between ticks: bullets holds short trails that age
 * out, and effects holds attached fragments or leg and body trails. spawnIndex walks either the
 * effect placements or the rows of offsetTable. facing is 0 or 2, and most offsets flip sign with
 * it.
 */
package game5;

public final class BossStage extends Sprite
{
    /**
     * Actor that is posed, sent commands and used as the anchor for hit effects in the dash moves;
     * tickBirds and tickBirdsAlt also subtract its height from the aim point.
     */
    private Actor target;
    /**
     * Particles that persist across ticks: the lifted fragments that each fire their own bolt in
     * tickThrow, and the leg or body trail in tickRun and tickFlip, where each is dropped at age
     * 5; tickFlip and stage 213 of tickRun wait for this list to empty before stopping.
     */
    private ObjectList effects;


    /**
     * Cursor into effect in tickThrow and into offsetTable rows in the bird moves; the bird moves
     * reset it to 0 at maxAttempts, while tickThrow only ever increments it.
     */
    private int spawnIndex;
    /**
     * Rows of {x offset, y offset, effect variant}, rebuilt at tick 1 of each bird move and read
     * only after maxAttempts.
     */
    private int[][] offsetTable;
    /**
     * Gates every Config sound call in these moves.
     */
    private boolean soundEnabled;
    /**
     * Short-lived trail particles added during dashes; every move that ages them removes each one
     * once its age passes a per-move limit.
     */
    private ObjectList bullets;
    /**
     * Movers built at tick 10 of tickBirdsAlt and advanced once per tick until maxAttempts.
     */
    private Mover leftShot;
    private Mover rightShot;
    /**
     * Mapped angle toward limitX + 80, taken together with leftShot.
     */
    private int firstSlot;
    /**
     * Mapped angle toward limitX - 80, taken together with rightShot.
     */
    private int moveDistance;

    /**
     * Lifts the actor, hangs a set of fragments around it, then fires bolts from the body and
     * every fragment at each placement in turn; ends once maxAttempts is reached with no bullets
     * left, or early when isReady(1) holds.
     */
    private void tickThrow()
    {
        if ((tickCounter >= maxAttempts && bullets.size() == 0) || isReady(1))
        {
            onStop();
        }
        else
        {
            // Rise phase: altitude grows by 20, 17, 14 and 11 over ticks 0 to 3, which is 62 from
            // a zero start, while the actor is pushed by reserved times 7.
            if (tickCounter < 4)
            {
                targetEntity.speedX = -(reserved * 7);
                targetEntity.altitude += 20 - tickCounter * 3;
            }

            else
            {
                // Hold at altitude 60 until three ticks before maxAttempts; those last three ticks
                // settle it back to the ground.
                if (tickCounter < maxAttempts - 3)
                {
                    targetEntity.altitude = 60;
                    targetEntity.speedX = 0;
                }

                else
                {
                    // From 60 the descent runs 20, then 6, which is at most 10 and snaps to 0, so
                    // three ticks land the actor exactly.
                    if (targetEntity.altitude <= 10)
                        targetEntity.altitude = 0;

                    if (targetEntity.altitude != 0)
                        targetEntity.altitude /= 3;
                }
            }

            Particle fragment;
            if (tickCounter == 3)
            {
                // Tick 3 places one fragment 150 px to the side opposite the facing direction, or
                // to the other side when facing 2, using the mirrored edge 2 or 0; it sits at the
                // lifted height.
                int attachXShift = -150;
                int attachEdge = 2;
                if (facing == 2)
                {
                    attachXShift = 150;
                    attachEdge = 0;
                }

                fragment = new Particle(targetEntity.x + attachXShift, targetEntity.y - targetEntity.altitude);
                fragment.kind = attachEdge;
                effects.add(fragment);
            }

            // Tick 5 adds a pair: one 40 px ahead, of kind facing, and its mirror on the other
            // side; for facing 0 that gives x + 40 and x - 40 - 150, which is x - 190.
            if (tickCounter == 5)
            {
                int frontDepth = 40;
                if (facing == 2)
                    frontDepth = -40;

                int secondAttachShift = -150;
                int secondAttachEdge = 2;
                if (facing == 2)
                {
                    secondAttachShift = 150;
                    secondAttachEdge = 0;
                }

                fragment = new Particle(targetEntity.x + frontDepth, targetEntity.y - targetEntity.altitude);
                fragment.kind = facing;
                effects.add(fragment);
                fragment = new Particle(targetEntity.x - frontDepth + secondAttachShift, targetEntity.y - targetEntity.altitude);
                fragment.kind = secondAttachEdge;
                effects.add(fragment);
            }

            // Tick 10 adds two fragments 45 px above and below the lifted point and mirrors both
            // 150 px to the other side, so ticks 3, 5 and 10 add seven fragments in all.
            if (tickCounter == 10)
            {
                int attachOffset = 15;
                if (facing == 2)
                    attachOffset = -15;

                fragment = new Particle(targetEntity.x + attachOffset, targetEntity.y - targetEntity.altitude - 45);
                fragment.kind = facing;
                effects.add(fragment);
                fragment = new Particle(targetEntity.x + attachOffset, targetEntity.y - targetEntity.altitude + 45);
                fragment.kind = facing;
                effects.add(fragment);

                int secondaryAttachXShift = -150;
                int secondaryAttachEdge = 2;
                if (facing == 2)
                {
                    secondaryAttachXShift = 150;
                    secondaryAttachEdge = 0;
                }

                fragment = new Particle(targetEntity.x - attachOffset + secondaryAttachXShift, targetEntity.y - targetEntity.altitude - 45);
                fragment.kind = secondaryAttachEdge;
                effects.add(fragment);
                fragment = new Particle(targetEntity.x - attachOffset + secondaryAttachXShift, targetEntity.y - targetEntity.altitude + 45);
                fragment.kind = secondaryAttachEdge;
                effects.add(fragment);
            }

            if ((tickCounter == 22 || tickCounter == 25) && soundEnabled)
            {
                float volume = Config.scaleFactor;
                Config.onStop();
            }

            // From tick 18 a strike happens on ticks 18, 21, 24 and so on; placements are used in
            // order, one per strike.
            if (tickCounter >= 18)
            {
                if (tickCounter % 3 == 0)
                {
                    // one hit target per third tick, then random strikes once all are used
                    if (spawnIndex < effect.size())
                    {
                        Placement ref = (Placement)effect.get(spawnIndex);
                        int fragmentEdge = 0;
                        // The index advances even when the placement is null or its actor can't be
                        // found, so that strike tick passes with no bolts.
                        spawnIndex++;
                        Actor refEntity;
                        if (ref != null && (refEntity = Actor.find((int)ref.id, ref.kind)) != null)
                        {
                            // Bolt edge 2 is used when the actor is left of the struck actor, and
                            // edge 0 otherwise; the mirrored body bolt uses the opposite edge.
                            if (targetEntity.x < refEntity.x)
                                fragmentEdge = 2;

                            int attachDepth = 12;
                            if (facing == 0)
                                attachDepth = -12;

                            int lightningXShift = -150;
                            int secondaryFragmentEdge = 2;
                            if (fragmentEdge == 2)
                            {
                                lightningXShift = 150;
                                secondaryFragmentEdge = 0;
                            }

                            // (height / 3 << 1) is twice a third of the height, because division
                            // binds tighter than the shift; for height 90 the bolt starts 60 - 10
                            // = 50 px above the lifted point.
                            WorldScreen.spawnEffect((short)13, 5, targetEntity.x + attachDepth, targetEntity.y - targetEntity.altitude - (targetEntity.height / 3 << 1) + 10, refEntity.centerX, refEntity.centerY, (byte)fragmentEdge, followEntity);
                            WorldScreen.spawnEffect((short)13, 5, targetEntity.x + attachDepth + lightningXShift, targetEntity.y - targetEntity.altitude - (targetEntity.height / 3 << 1) + 10, refEntity.centerX, refEntity.centerY, (byte)secondaryFragmentEdge, followEntity);
                            // Each fragment added earlier fires its own bolt toward the same
                            // struck actor's centre.
                            for (int j = 0; j < effects.size(); j++)
                            {
                                fragment = (Particle)effects.get(j);
                                int fragSide = -20;
                                if (facing == 2)
                                    fragSide = 20;

                                WorldScreen.spawnEffect((short)13, 5, fragment.x + attachDepth + fragSide, fragment.y - targetEntity.height / 2, refEntity.centerX, refEntity.centerY, (byte)fragment.kind, followEntity);
                            }
                        }

                    }
                    else
                    if (!GameState.paused)
                    {
                        int secondaryFragmentX = -150;
                        int secondaryFragmentEdge = 2;
                        if (facing == 2)
                        {
                            secondaryFragmentX = 150;
                            secondaryFragmentEdge = 0;
                        }

                        int randomAttachDepth = 12;
                        if (facing == 0)
                            randomAttachDepth = -12;

                        // Body bolts fire only when roll(3) gives 0; their end point lies reserved
                        // times 120 px to the side plus up to 20 px of jitter, and up to 80 px
                        // below half the height above the bolt start.
                        if (MathUtil.roll(3) == 0)
                        {
                            int randomSpreadACol = targetEntity.x + randomAttachDepth + reserved * 120 + MathUtil.randomInt(20);
                            int randomSpreadARow = targetEntity.y - targetEntity.altitude - (targetEntity.height / 3 << 1) + 10 - targetEntity.height / 2 + MathUtil.randomInt(80);
                            WorldScreen.spawnEffect((short)13, 5, targetEntity.x + randomAttachDepth, targetEntity.y - targetEntity.altitude - (targetEntity.height / 3 << 1) + 10, randomSpreadACol, randomSpreadARow, facing, followEntity);
                            WorldScreen.spawnEffect((short)13, 5, targetEntity.x - randomAttachDepth + secondaryFragmentX, targetEntity.y - targetEntity.altitude - (targetEntity.height / 3 << 1) + 10, randomSpreadACol + secondaryFragmentX, randomSpreadARow, (byte)secondaryFragmentEdge, followEntity);
                        }

                        for (int i1 = 0; i1 < effects.size(); i1++)
                        {
                            fragment = (Particle)effects.get(i1);
                            // Each fragment rolls on its own, so any subset of fragments may fire
                            // on a given strike tick.
                            if (MathUtil.roll(3) == 0)
                            {
                                int randomFragX = -20;
                                if (facing == 2)
                                    randomFragX = 20;

                                int randomFragCol = fragment.x + randomAttachDepth + randomFragX + reserved * 120 + MathUtil.randomInt(20);
                                int randomFragRow = fragment.y - targetEntity.height / 2 + MathUtil.randomInt(80);
                                WorldScreen.spawnEffect((short)13, 5, fragment.x + randomAttachDepth + randomFragX + secondaryFragmentX, fragment.y - targetEntity.height / 2, randomFragCol + secondaryFragmentX, randomFragRow, (byte)fragment.kind, followEntity);
                            }
                        }
                    }
                }

                // Called on every tick from 18 on, not only on strike ticks.
                setRandomOffset(15, 5, 10, true);
            }

            // Fragments age here but are never removed by this move, so they last until something
            // else clears effects.
            for (int i = 0; i < effects.size(); i++)
            {
                fragment = (Particle)effects.get(i);
                fragment.age++;
            }

            // Bullets are removed at age 3; k is stepped back so the element shifted into the
            // removed slot is not skipped.
            for (int k = 0; k < bullets.size(); k++)
            {
                fragment = (Particle)bullets.get(k);
                fragment.age++;
                if (fragment.age >= 3)
                {
                    bullets.remove(fragment);
                    k--;
                }
            }

        }
    }

    /**
     * Teleporting jump attack: vanish, reappear 220 px ahead facing back, dash back, then hit
     * target at tick 29; ends at maxAttempts or on isReady(1), and gives follow back to the camera
     * when the actor is the player.
     */
    private void tickJump()
    {
        if (tickCounter >= maxAttempts || isReady(1))
        {
            onStop();
            if (targetEntity == WorldScreen.player)
                WorldScreen.setFollow(true);
        }
        else
        {
            // The actor is invulnerable on ticks 12 through 20, and player input is held off
            // through GameData.started from tick 12 until tick 27 turns it back on.
            if (tickCounter < 12 || tickCounter > 20)
                targetEntity.invulnerable = false;
            else
            {
                targetEntity.invulnerable = true;
                if (targetEntity == WorldScreen.player)
                    GameData.started = false;
            }

            // reappear on the other side, facing back
            if (tickCounter == 16)
            {
                // The jump moves x by +220 when facing 2 and by -220 when facing 0; facing is then
                // flipped, so the dash that follows runs back toward the start.
                int teleportOffset = 220;
                if (facing == 0)
                    teleportOffset = -220;

                targetEntity.x += teleportOffset;
                // posX is kept in step with the moved actor so effects placed from posX match the
                // new spot.
                posX = targetEntity.x;
                facing = facing != 0 ? (byte)0 : (byte)2;
                targetEntity.dirCode = facing;
            }

            if (tickCounter == 12)
            {
                Sprite.setPose(-10, target);
                int effectX = 20;
                if (facing == 0)
                    effectX = -20;

                WorldScreen.spawnEffect((short)0, 0, targetEntity.x + effectX, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                if (soundEnabled)
                {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }

            if (tickCounter == 29)
            {
                // The hit lands on tick 29, after the dash has stopped at tick 27; the effect on
                // target is skipped when isReady(2) holds, but the dust at the actor still spawns.
                setRandomOffset(5, 5, 10, true);
                applyCommand(2, target);
                int dustOffsetA = 20;
                if (facing == 0)
                    dustOffsetA = -20;

                if (!isReady(2))
                    WorldScreen.spawnEffect((short)8, 0, target.x, target.y - target.height / 2, facing, followEntity);
                WorldScreen.spawnEffect((short)0, 0, targetEntity.x + dustOffsetA, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                if (soundEnabled)
                {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }

            if (tickCounter > 20)
            {
                if (tickCounter < 27)
                {
                    // Shift binds after unary minus, so the speed is (-stepSize) times 4; a
                    // stepSize of 3 dashes at -12 or +12 per tick on ticks 21 to 26.
                    if (facing == 0)
                        targetEntity.speedX = -targetEntity.stepSize << 2;
                    else
                        targetEntity.speedX = targetEntity.stepSize << 2;

                    // Trail particles drop on even dash ticks, or on every dash tick in stage 35,
                    // placed half a step behind the actor.
                    if (tickCounter % 2 == 0 || stage == 35)
                    {
                        Particle fragment = new Particle(targetEntity.x - targetEntity.speedX / 2, targetEntity.y);
                        bullets.add(fragment);
                    }
                }

                else
                {
                    if (targetEntity == WorldScreen.player)
                        GameData.started = true;
                    targetEntity.speedX = 0;
                }

                for (int i1 = 0; i1 < bullets.size(); i1++)
                {
                    Particle bullet = (Particle)bullets.get(i1);
                    bullet.age++;
                    // age / 2 >= 3 means age 6 or more, so each trail particle lives six ticks.
                    if (bullet.age / 2 >= 3)
                    {
                        bullets.remove(bullet);
                        i1--;
                    }
                }

            }
        }
    }

    /**
     * Same vanish, reappear and dash pattern as tickJump on a shorter clock: invulnerable on ticks
     * 4 to 11, a 320 px shift at tick 7, a dash on ticks 12 to 17 and the hit at tick 20, with
     * extra effects for stages 181, 213 and 272.
     */
    private void tickRun()
    {
        // Only stage 213 waits for the leg particles to drain; any other stage, 272 included,
        // stops as soon as tickCounter reaches maxAttempts, and isReady(1) stops it at once.
        if ((tickCounter >= maxAttempts && (stage != 213 ||
                stage == 272 || effects.size() == 0)) || isReady(1))
        {
            onStop();
            if (targetEntity == WorldScreen.player)
                WorldScreen.setFollow(true);
        }
        else
        {
            if (tickCounter < 4 || tickCounter > 11)
                targetEntity.invulnerable = false;
            else
            {
                targetEntity.invulnerable = true;
                if (targetEntity == WorldScreen.player)
                    GameData.started = false;
            }

            if (tickCounter == 7)
            {
                int teleportOffset = 320;
                if (facing == 0)
                    teleportOffset = -320;

                targetEntity.x += teleportOffset;
                posX = targetEntity.x;
                facing = facing != 0 ? (byte)0 : (byte)2;
                targetEntity.dirCode = facing;
            }

            if (tickCounter == 3)
            {
                Sprite.setPose(-10, target);
                int effectX = 20;
                if (facing == 0)
                    effectX = -20;

                WorldScreen.spawnEffect((short)0, 0, targetEntity.x + effectX, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                if (soundEnabled)
                {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }

            if (tickCounter == 20)
            {
                setRandomOffset(5, 5, 10, true);
                applyCommand(2, target);
                int dustOffsetA = 20;
                if (facing == 0)
                    dustOffsetA = -20;

                if (!isReady(2))
                {
                    WorldScreen.spawnEffect((short)8, 0, target.x, target.y - target.height / 2, facing, followEntity);
                    // The effect on target uses variant 3 for stage 272 and variant 5 for any
                    // other stage.
                    int effectKind = 5;
                    if (stage == 272)
                        effectKind = 3;
                    WorldScreen.spawnEffect((short)108, effectKind, target.x, target.y - target.height / 2, facing, followEntity);
                }

                if (!isReady(1))
                {
                    WorldScreen.spawnEffect((short)0, 0, targetEntity.x + dustOffsetA, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                    if (stage == 181 || stage == 213 || stage == 272)
                    {
                        int effectOffset = 10;
                        if (facing == 0)
                            effectOffset = -10;

                        // Variant 0 is used for stage 181, 3 for 213 and 4 for 272; the enclosing
                        // check limits this effect to those three stages.
                        int effId = 0;
                        if (stage == 213)
                            effId = 3;
                        else if (stage == 272)
                            effId = 4;

                        WorldScreen.spawnEffect((short)119, effId, targetEntity.x + effectOffset, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                    }

                }

                if (soundEnabled)
                {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }

            // Stage 272 alone gets an extra effect two ticks after the hit.
            if (tickCounter == 22 && stage == 272)
            {
                int effectOffset = 10;
                if (facing == 0)
                    effectOffset = -10;

                WorldScreen.spawnEffect((short)173, 0, targetEntity.x + effectOffset, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
            }

            if (tickCounter > 11)
            {
                if (tickCounter < 18)
                {
                    if (facing == 0)
                        targetEntity.speedX = -targetEntity.stepSize << 2;
                    else
                        targetEntity.speedX = targetEntity.stepSize << 2;

                    if (tickCounter % 2 == 0 || stage == 35)
                    {
                        Particle fragment = new Particle(targetEntity.x - targetEntity.speedX / 2, targetEntity.y);
                        bullets.add(fragment);
                    }

                    if (!isReady(1))
                        WorldScreen.spawnEffect((short)109, 0, targetEntity.x, targetEntity.y + 5, facing, followEntity);

                    if (stage == 213 || stage == 272)
                    {
                        // Leg frames follow (tickCounter - 12) / 2: ticks 12 and 13 give 0, 14 and
                        // 15 give 1, 16 and 17 give 2, clamped to the last frame of legPart.
                        Particle legFragment = new Particle(targetEntity.x, targetEntity.y + 2);
                        legFragment.frame = (tickCounter - 12) / 2;
                        if (legFragment.frame >= legPart.count)
                            legFragment.frame = legPart.count - 1;

                        effects.add(legFragment);
                    }

                }
                else
                {
                    if (targetEntity == WorldScreen.player)
                        GameData.started = true;
                    targetEntity.speedX = 0;
                }

                for (int i1 = 0; i1 < bullets.size(); i1++)
                {
                    Particle bullet = (Particle)bullets.get(i1);
                    bullet.age++;
                    if (bullet.age / 2 >= 3)
                    {
                        bullets.remove(bullet);
                        i1--;
                    }
                }

                // Leg particles are removed at age 5 with removeAt, and the index is stepped back
                // so the next one isn't skipped.
                if (stage == 213 || stage == 272)
                {
                    for (int j1 = 0; j1 < effects.size(); j1++)
                    {
                        Particle legParticle = (Particle)effects.get(j1);
                        legParticle.age++;
                        if (legParticle.age >= 5)
                        {
                            effects.removeAt(j1);
                            j1--;
                        }
                    }

                }
            }
        }
    }

    /**
     * Variant of tickRun with a 120 px shift, effect variant 1 and body trail particles on every
     * stage; it ends only when maxAttempts is reached and every body particle has aged out, or on
     * isReady(1).
     */
    private void tickFlip()
    {
        if ((tickCounter >= maxAttempts && effects.size() == 0) ||
            isReady(1))
        {
            onStop();
            if (targetEntity == WorldScreen.player)
                WorldScreen.setFollow(true);
        }
        else
        {
            if (tickCounter < 4 || tickCounter > 11)
                targetEntity.invulnerable = false;
            else
            {
                targetEntity.invulnerable = true;
                if (targetEntity == WorldScreen.player)
                    GameData.started = false;
            }

            if (tickCounter == 7)
            {
                int dlOffset = 120;
                if (facing == 0)
                    dlOffset = -120;

                targetEntity.x += dlOffset;
                posX = targetEntity.x;
                facing = facing != 0 ? (byte)0 : (byte)2;
                targetEntity.dirCode = facing;
            }

            if (tickCounter == 3)
            {
                Sprite.setPose(-10, target);
                int effectX = 20;
                if (facing == 0)
                    effectX = -20;

                WorldScreen.spawnEffect((short)0, 1, targetEntity.x + effectX, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                if (soundEnabled)
                {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }

            if (tickCounter == 20)
            {
                setRandomOffset(5, 5, 10, true);
                applyCommand(2, target);
                int dustOffsetA = 20;
                if (facing == 0)
                    dustOffsetA = -20;

                if (!isReady(2))
                {
                    WorldScreen.spawnEffect((short)8, 0, target.x, target.y - target.height / 2, facing, followEntity);
                    WorldScreen.spawnEffect((short)108, 3, target.x, target.y - target.height / 2, facing, followEntity);
                }

                if (!isReady(1))
                {
                    WorldScreen.spawnEffect((short)0, 1, targetEntity.x + dustOffsetA, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                    int effectOffset = 10;
                    if (facing == 0)
                        effectOffset = -10;

                    WorldScreen.spawnEffect((short)119, 4, targetEntity.x + effectOffset, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
                }

                if (soundEnabled)
                {
                    float volume = Config.scaleFactor;
                    Config.onStop();
                }
            }

            if (tickCounter == 22)
            {
                int offsetX = 10;
                if (facing == 0)
                    offsetX = -10;

                WorldScreen.spawnEffect((short)173, 1, targetEntity.x + offsetX, targetEntity.y - targetEntity.height / 2 + 2, facing, followEntity);
            }

            if (tickCounter > 11)
            {
                if (tickCounter < 18)
                {
                    if (facing == 0)
                        targetEntity.speedX = -targetEntity.stepSize << 2;
                    else
                        targetEntity.speedX = targetEntity.stepSize << 2;

                    if (tickCounter % 2 == 0 || stage == 35)
                    {
                        Particle fragment = new Particle(targetEntity.x - targetEntity.speedX / 2, targetEntity.y);
                        bullets.add(fragment);
                    }

                    if (!isReady(1))
                        WorldScreen.spawnEffect((short)109, 0, targetEntity.x, targetEntity.y + 5, facing, followEntity);

                    // Body particles always spawn here, using the same frame formula and legPart
                    // clamp as in tickRun.
                    Particle bodyFragment = new Particle(targetEntity.x, targetEntity.y + 2);
                    bodyFragment.frame = (tickCounter - 12) / 2;
                    if (bodyFragment.frame >= legPart.count)
                        bodyFragment.frame = legPart.count - 1;

                    effects.add(bodyFragment);
                }
                else
                {
                    if (targetEntity == WorldScreen.player)
                        GameData.started = true;
                    targetEntity.speedX = 0;
                }

                for (int i1 = 0; i1 < bullets.size(); i1++)
                {
                    Particle bullet = (Particle)bullets.get(i1);
                    bullet.age++;
                    if (bullet.age / 2 >= 3)
                    {
                        bullets.remove(bullet);
                        i1--;
                    }
                }

                // Body particles age out at 5, and the stop condition at the top waits for this
                // list to be empty.
                for (int j1 = 0; j1 < effects.size(); j1++)
                {
                    Particle particle2 = (Particle)effects.get(j1);
                    particle2.age++;
                    if (particle2.age >= 5)
                    {
                        effects.removeAt(j1);
                        j1--;
                    }
                }

            }
        }
    }

    /**
     * Short knock-back: speed deltaX on ticks 0 and 1, then -deltaX on ticks 2 to 4, then 0;
     * movement is left alone while isReady(1) holds.
     */
    private void tickDrop()
    {
        if (!isReady(1))
            if (tickCounter < 2)
                targetEntity.speedX = deltaX;
            else
            if (tickCounter < 5)
                targetEntity.speedX = -deltaX;
            else
                targetEntity.speedX = 0;

        // Impact effect near limitX and limitY with random jitter; stage 144 uses a different
        // effect and also sends command 0 to target.
        if (tickCounter == maxAttempts)
        {
            if (!isReady(1))
                targetEntity.speedX = 0;

            if (stage == 144)
            {
                WorldScreen.spawnEffect((short)11, 0, limitX + MathUtil.randomInt(5), limitY + MathUtil.randomInt(10), facing, followEntity);
                applyCommand(0, target);
            }
            else
            {
                WorldScreen.spawnEffect((short)1, 0, limitX + MathUtil.randomInt(15), limitY + MathUtil.randomInt(15), facing, followEntity);
            }
            // With maxAttempts of 4 or more the move ends on the impact tick.
            if (maxAttempts >= 4)
            {
                if (!isReady(1))
                    targetEntity.speedX = 0;
                onStop();
            }
        }

        // A maxAttempts below 4 makes the move end at tick 4, after the impact tick; at exactly 4
        // only the block above runs, so onStop is called once.
        if (maxAttempts < 4 && tickCounter == 4)
        {
            if (!isReady(1))
                targetEntity.speedX = 0;
            onStop();
        }
    }

    /**
     * Pushed by velX for ticks 0 and 1 and by -velX after that, until tickCounter reaches
     * maxAttempts; stages 149 and 143 each use their own impact effect and send command 0 to
     * target, and any other stage gets a wider jitter with no command.
     */
    private void tickFall()
    {
        if (!isReady(1))
            if (tickCounter < 2)
                targetEntity.speedX = velX;
            else
                targetEntity.speedX = -velX;

        if (tickCounter >= maxAttempts)
        {
            if (!isReady(1))
                targetEntity.speedX = 0;

            if (stage == 149)
            {
                WorldScreen.spawnEffect((short)8, 0, limitX + MathUtil.randomInt(5), limitY + MathUtil.randomInt(10), facing, followEntity);
                applyCommand(0, target);
            }
            else if (stage == 143)
            {
                WorldScreen.spawnEffect((short)11, 0, limitX + MathUtil.randomInt(5), limitY + MathUtil.randomInt(10), facing, followEntity);
                applyCommand(0, target);
            }
            else
            {
                WorldScreen.spawnEffect((short)1, 0, limitX + MathUtil.randomInt(15), limitY + MathUtil.randomInt(15), facing, followEntity);
            }
            onStop();
        }
    }

    /**
     * Stops audio and spawns an effect 15 px ahead of posX on the facing side at tick 7, holds
     * velY at 6 from then on, and at maxAttempts puts two effects on every resolvable placement
     * before stopping.
     */
    private void tickFinish()
    {
        if (tickCounter == 7)
        {
            stopAudioTrack();
            int effectDistanceOffset = posX;
            if (facing == 0)
                effectDistanceOffset -= 15;
            else
                effectDistanceOffset += 15;
            WorldScreen.spawnEffect((short)89, 0, effectDistanceOffset, posY + 20, facing, followEntity);
        }

        if (tickCounter >= 7)
            velY = 6;

        if (tickCounter >= maxAttempts)
        {
            setRandomOffset(3, 5, 10, false);
            for (int i1 = 0; i1 < effect.size(); i1++)
            {
                Placement ref = (Placement)effect.get(i1);
                Actor refEntity;
                if (ref != null && (refEntity = Actor.find((int)ref.id, ref.kind)) != null)
                {
                    WorldScreen.spawnEffect((short)52, 0, refEntity.x, refEntity.y + 10, facing, followEntity);
                    WorldScreen.spawnEffect((short)8, 0, refEntity.x, refEntity.y - refEntity.height / 2, facing, followEntity);
                }
            }

            onStop();
        }
    }

    /**
     * Builds a fixed four-row offset table, aims at target at tick 10, bursts at maxAttempts, then
     * spawns mirrored effect pairs from the table, one row per odd tick, and stops after the last
     * row.
     */
    private void tickBirds()
    {
        if (tickCounter == 1)
            offsetTable = (new int[][] {
                new int[] {
                    34, -30, 1
                },
                new int[] {
                    67, -44, 1
                },
                new int[] {
                    100, -42, 2
                },
                new int[] {
                    126, -17, 1
                }
            });

        // This runs once at tick 10 and adds 10 to maxAttempts, so every later maxAttempts check
        // sees the extended value; it is skipped entirely when isReady(3) holds.
        if (tickCounter == 10 && !isReady(3))
        {
            int scaleHX = limitX - posX;
            // Aim point is 50 px above the top of target, measured from posY.
            int scaleHY = (limitY - target.height) - posY - 50;
            fillScaledSize(scaleHX, scaleHY, (Mover)null);
            extentA = mapAngle(MathUtil.angleTo(scaleHX, scaleHY));
            maxAttempts += 10;
        }

        if (tickCounter == maxAttempts)
        {
            setRandomOffset(5, 5, 10, true);
            WorldScreen.spawnEffect((short)120, 0, posX, posY, facing, followEntity);

            for (int i1 = 0; i1 < effect.size(); i1++)
            {
                Placement ref = (Placement)effect.get(i1);
                Actor refEntity;
                if (ref != null && (refEntity = Actor.find((int)ref.id, ref.kind)) != null)
                {
                    WorldScreen.spawnEffect((short)93, 2, refEntity.x + MathUtil.randomInt(10), (refEntity.y - refEntity.height) + MathUtil.randomInt(10), facing, followEntity);
                }
            }

            // spawnIndex and velocity are reset so the row walk below starts at row 0 from a
            // standstill.
            spawnIndex = 0;
            velX = 0;
            velY = 0;
        }

        // one mirrored pair per odd tick, one table row each
        if (tickCounter > maxAttempts)
        {
            // With maxAttempts 30 after the extension, rows are spawned on ticks 31, 33, 35 and
            // 37, and onStop follows the fourth; row {34, -30, 1} puts variant 1 at posX + 34 and
            // posX - 34, 30 px above posY.
            if (tickCounter % 2 == 1)
            {
                if (!GameState.paused)
                {
                    for (int i = 0; i < 2; i++)
                    {
                        WorldScreen.spawnEffect((short)120, offsetTable[spawnIndex][2], posX + (offsetTable[spawnIndex][0] * (i != 0 ? -1 : 1)), posY + offsetTable[spawnIndex][1], facing, followEntity);
                    }

                }

                // The row advances even while paused, so a paused odd tick drops that row.
                spawnIndex++;
                if (spawnIndex >= offsetTable.length)
                    onStop();
            }

        }
    }

    /**
     * Like tickBirds, but with a table whose variants are rolled at tick 1, two extra Movers aimed
     * 80 px to either side of limitX, and effect 168 in place of 120.
     */
    private void tickBirdsAlt()
    {
        if (tickCounter == 1)
            offsetTable = (new int[][] {
                new int[] {
                    40, -60, MathUtil.randomRange(2, 4)
                },
                new int[] {
                    80, -25, MathUtil.randomRange(1, 3)
                },
                new int[] {
                    120, -60, MathUtil.randomRange(2, 4)
                },
                new int[] {
                    160, -25, MathUtil.randomRange(2, 4)
                }
            });
        if (tickCounter == 10 && !isReady(3))
        {
            int scaleHX = limitX - posX;
            int scaleHY = (limitY - target.height) - posY - 50;
            fillScaledSize(scaleHX, scaleHY, (Mover)null);
            extentA = mapAngle(MathUtil.angleTo(scaleHX, scaleHY));
            maxAttempts += 10;
            // scaleBase is set after the first fillScaledSize call and before the two Mover
            // builds, so only the Movers are built with 14.
            scaleBase = 14;
            leftShot = fillScaledSize(limitX + 80 - posX, scaleHY, new Mover());
            rightShot = fillScaledSize(limitX - 80 - posX, scaleHY, new Mover());
            firstSlot = mapAngle(MathUtil.angleTo(limitX + 80 - posX, scaleHY));
            moveDistance = mapAngle(MathUtil.angleTo(limitX - 80 - posX, scaleHY));
        }
        // The Movers advance only between the aiming tick and maxAttempts, and only if both were
        // built; they stay null when isReady(3) skipped tick 10.
        if (tickCounter > 10 && tickCounter < maxAttempts && leftShot != null && rightShot != null)
        {
            leftShot.advance();
            rightShot.advance();
        }
        if (tickCounter == maxAttempts)
        {
            setRandomOffset(5, 5, 10, true);
            WorldScreen.spawnEffect((short)168, 1, posX, posY, facing, followEntity);
            for (int i1 = 0; i1 < effect.size(); i1++)
            {
                Placement ref = (Placement)effect.get(i1);
                Actor refEntity;
                if (ref != null && (refEntity = Actor.find((int)ref.id, ref.kind)) != null)
                    WorldScreen.spawnEffect((short)93, 2, refEntity.x + MathUtil.randomInt(10), (refEntity.y - refEntity.height) + MathUtil.randomInt(10), facing, followEntity);
            }

            spawnIndex = 0;
            velX = 0;
            velY = 0;
        }
        // Row walk as in tickBirds: odd ticks past maxAttempts, x offsets 40 to 160 mirrored
        // around posX, four rows, then onStop.
        if (tickCounter > maxAttempts && tickCounter % 2 == 1)
        {
            if (!GameState.paused)
            {
                for (int i = 0; i < 2; i++)
                    WorldScreen.spawnEffect((short)168, offsetTable[spawnIndex][2], posX + (offsetTable[spawnIndex][0] * (i != 0 ? -1 : 1)), posY + offsetTable[spawnIndex][1], facing, followEntity);

            }
            spawnIndex++;
            if (spawnIndex >= offsetTable.length)
                onStop();
        }
    }
}
