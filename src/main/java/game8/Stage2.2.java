/*
 * Sets up and draws a Stage2 actor in one of several modes, each private init routine assigning
 * its own sprites, zoom, scale and position, mostly measured from the current target. Some modes
 * also create shots: some through Effects.spawnProjectile, others by adding Projectile objects
 * fitted with fitRectAt to the projectiles or particles lists. The init routines work on fields
 * inherited from Actor2 (posX, posY, speed, flags, target and the animation slots), so the values
 * they write are what drawParts later reads. drawParts layers up to four sprite cells, each
 * switched on or off by its own state flag.
 */
package game8;

public final class Stage2 extends Actor2
{

    private int chargeTimer;
    private boolean soundEnabled;
    private int[] animFrames;
    private int[] laneOffsets;
    private int delay4;
    private int angle;
    private int anchorX;
    /**
     * Table of six x/y offset pairs, filled in by the path and boss setups.
     */
    private int[][] attachOffsets;
    private Unit target11;
    private ObjectList projectiles;
    private ObjectList particles;
    
    private void initOrientation()
    {
        // Any value other than 0 to 3 matches no case and leaves angle as it was.
        switch (MathUtil.nextInt(4))
        {
            case 0 :
                angle = 90;
                break;

            case 1 :
                angle = 270;
                break;

            case 2 :
                angle = 180;
                break;

            case 3 :
                angle = 0;
                break;
        }
        moveSpeed = 4096;
        velX = 0;
        velY = 0;
        stuckCount = 0;
        // direction components scaled down by 1024
        delay4 = moveSpeed * MathUtil.cos(angle) >> 10;
        chargeTimer = moveSpeed * MathUtil.sin(angle) >> 10;
    }
    
    private void buildTargets()
    {
        idleAnim = new Sprite(100, 15, 20);
        // posY is raised before the loop, so every projectile below starts from the raised point,
        // not from the target's feet.
        posY = target.posY - 55;
        if (target.typeId == 58)
        {
            idleAnim = new Sprite(366, 15, 20);
            posY = target.posY - 80;
        }
        scaleUnit = 20;
        SpawnEntry e;
        Unit u;
        Projectile p;
        // Null entries, and entries for which Unit.findAt finds no unit, are skipped, so the list
        // may end up with fewer projectiles than there are entries.
        for (int index = 0; index < effect.size(); index++)
        {
            if ((e = (SpawnEntry) effect.get(index)) != null)
            {
                if ((u = Unit.findAt((int) e.kind, e.flag)) != null)
                {
                    p = new Projectile(posX, posY);
                    // Aims from the current position at the unit's vertical middle, its posY less
                    // half its boundHeight.
                    fitRectAt(u.posX - posX, (u.posY - u.boundHeight / 2) - posY, p, posX, posY, u.posX, u.posY - u.boundHeight / 2);
                    p.startX = 0;
                    // startX stays 0 when the unit is left of or level with this actor, and
                    // becomes 2 only when it is strictly to the right.
                    if (u.posX > posX)
                    {
                        p.startX = 2;
                    }
                    projectiles.add(p);
                }
            }
        }
    }
    
    private void initSmallSprite()
    {
        idleAnim = new Sprite(356, 40, 80);
        walkAnim = new Sprite(183, 20, 54);
        // Reads target11 directly, so target11 must already be set before this runs.
        boundHeight = target11.posY;
        zoom = 22;
    }
    
    private void initStage()
    {
        zoom = 20;
        posY = target.posY;
        idleAnim = new Sprite(200, 54, 70, 40, 52);
        // Marks the target itself, not this actor, as locked on.
        target.lockedOn = true;
        if(soundEnabled)
        {
            float scale = SoundPlayer.speedScale;
            SoundPlayer.play();
        }
        // Only flags 235 gets a walk sprite and the larger scale; any other value keeps what was
        // there before.
        if (flags == 235)
        {
            scaleUnit = 120;
            walkAnim = new Sprite(118, 62, 64);
        }
    }
    
    private void initPathMode()
    {
        idleAnim = new Sprite(183, 20, 54);
        walkAnim = new Sprite(330, 46, 49);
        attachOffsets = new int[][]
        {
            new int[]
            {
                -5, -15
            }, new int[]
            {
                5, 15
            }, new int[]
            {
                15, -5
            }, new int[]
            {
                -15, 5
            }, new int[]
            {
                -10, -10
            }, new int[]
            {
                10, 10
            }
        };
        posY = target.posY;
        zoom = 18;
        scaleUnit = 24;
        // Unlike the boss setup, the anchor point and the two particles are created only when
        // flags is 301.
        if (flags == 301)
        {
            // The anchor lies 30 speed-units along x, so its side follows the sign of speed.
            anchorX = posX + 30 * speed;
            attackAnim = new Sprite(416, 4);
            int i = anchorX - posX;
            // Integer division runs before the multiply: a target height of 50 gives 50 / 4 = 12,
            // then 12 × 3 = 36, not 37.5.
            particles.add(fitRectAt(i, 0, new Projectile(), posX, posY - target.boundHeight / 4 * 3, boundWidth, boundHeight));
            particles.add(fitRectAt(i, 0, new Projectile(), posX, posY - target.boundHeight / 2, boundWidth, boundHeight));
        }
    }
    
    private void initBossMode()
    {
        idleAnim = new Sprite(183, 20, 54);
        walkAnim = new Sprite(330, 46, 49);
        attachOffsets = new int[][]
        {
            new int[]
            {
                -5, -15
            }, new int[]
            {
                5, 15
            }, new int[]
            {
                15, -5
            }, new int[]
            {
                -15, 5
            }, new int[]
            {
                -10, -10
            }, new int[]
            {
                10, 10
            }
        };
        posY = target.posY;
        zoom = 18;
        scaleUnit = 24;
        // Same setup as the path mode, but the anchor and the two particles are always created and
        // a different attack sprite is used.
        anchorX = posX + 30 * speed;
        attackAnim = new Sprite(453, 4);
        int i = anchorX - posX;
        particles.add(fitRectAt(i, 0, new Projectile(), posX, posY - target.boundHeight / 4 * 3, boundWidth, boundHeight));
        particles.add(fitRectAt(i, 0, new Projectile(), posX, posY - target.boundHeight / 2, boundWidth, boundHeight));
    }
    
    private void initRunning()
    {
        idleAnim = new Sprite(118, 62, 64);
        if (flags == 244)
        {
            walkAnim = new Sprite(138, 62, 64);
        }
        zoom = 30;
        // Two shots are placed 10 units either side of posX at the target's mid-height. They read
        // target.posY directly, so setting posY afterwards does not change them.
        Effects.spawnProjectile((short) 30, 0, posX + 10, target.posY - target.boundHeight / 2, 600, facing, owner);
        Effects.spawnProjectile((short) 30, 0, posX - 10, target.posY - target.boundHeight / 2, 600, facing, owner);
        posY = target.posY;
        if (soundEnabled)
        {
            playSoundForTypeB();
        }
    }
    
    private void initChasing()
    {
        idleAnim = new Sprite(310, 73, 59);
        walkAnim = new Sprite(311, 149, 179);
        Effects.spawnProjectile((short) 30, 0, posX + 10, target.posY - target.boundHeight / 2, 400, facing, owner);
        Effects.spawnProjectile((short) 30, 0, posX - 10, target.posY - target.boundHeight / 2, 400, facing, owner);
        zoom = 50;
        // Uses a wider zoom only when the target is the player object itself.
        if (target == Effects.player)
        {
            zoom = 70;
        }
        if (soundEnabled)
        {
            playSoundForTypeB();
        }
    }
    
    private void initSpecial()
    {
        idleAnim = new Sprite(274, 23, 74, 3);
        originX = 0;
        velX = speed * 12;
        // The starting posX is saved first, because the spawn below uses it and posX is then moved
        // back by 24 speed-units.
        anchorX = posX;
        Effects.spawnProjectile((short) 30, 0, posX + speed * 20, target.posY - target.boundHeight / 2, 400, facing, owner);
        posX = anchorX - speed * 24;
        zoom = 20;
        if (soundEnabled)
        {
            float scale = SoundPlayer.speedScale;
            SoundPlayer.play();
            playSoundForTypeB();
        }
        if (target.buildings != null)
        {
            Building b;
            // Only the first matching building counts: 2040 or 2064 sets originX to 1, 2061 sets
            // it to 3, and the scan then stops.
            for (int i = 0; i < target.buildings.size(); i++)
            {
                b = (Building) target.buildings.get(i);
                if (b.typeId == 2040 || b.typeId == 2064)
                {
                    walkAnim = new Sprite(273, 24, 24, 4);
                    originX = 1;
                    break;
                }
                if (b.typeId == 2061)
                {
                    walkAnim = new Sprite(273, 24, 24, 4);
                    originX = 3;
                    break;
                }
            }

        }
        // originX 0 means no building matched; it selects a 23-step path ending in 2s, while any
        // match selects a 20-step path ending in 4s.
        if (originX == 0)
        {
            pathX = new int[]
            {
                1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 
                2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
                2, 2, 2
            };
        } else
        {
            pathX = new int[]
            {
                1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 
                3, 3, 4, 4, 4, 4, 4, 4, 4, 4
            };
        }
        if (flags == 242)
        {
            // The extra shot carries originX as its byte argument and is placed 120 speed-units
            // from the shifted posX.
            Effects.spawnProjectile((short) 147, (byte) originX, posX + speed * 120, target.posY - target.boundHeight / 2, 400, facing, owner);
        }
    }
    
    private void updateTargeting()
    {
        idleAnim = new Sprite(100, 15, 20);
        scaleUnit = 20;
        posY = target.posY - 55;
        // Treats boundWidth and boundHeight as a point and fits toward its offset from the current
        // position.
        fitRect(boundWidth - posX, boundHeight - posY, (Projectile) null);
    }
    
    private void initLanding()
    {
        idleAnim = new Sprite(118, 62, 64, 47, 48);
        // Places the bottom 5 units below target11.posY, so target11 must be set beforehand.
        boundHeight = target11.posY + 5;
        moveStep = 2;
        zoom = 8;
    }
    
    private void updateFiring()
    {
        scaleUnit = 16;
        idleAnim = new Sprite(213, 15, 15);
        fitRect(boundWidth - posX, boundHeight - posY, (Projectile) null);
    }
    
    /**
     * laneOffsets and animFrames must each hold at least four entries, since index i of one pairs
     * with index i of the other for each layer.
     */
    private void drawParts(Graphics2 g)
    {
        // When paused, both the attack cell and the first walk cell are skipped, and so is the
        // first idle cell.
        if (!paused)
        {
            if (flags == 1999)
            {
                idleAnim.drawCell(mass, posX + laneOffsets[0], posY + animFrames[0], 0, 33, g);
            }
            attackAnim.drawCell(mass, posX, posY, 0, 33, g);
            walkAnim.drawCell(mass, posX + laneOffsets[1], posY + animFrames[1], 0, 33, g);
        }
        // The second idle cell needs both locked to be false and flags to be 1999.
        if (!locked && flags == 1999)
        {
            idleAnim.drawCell(frameWidth, posX + laneOffsets[2], posY + animFrames[2], 0, 33, g);
        }
        if (!hidden)
        {
            walkAnim.drawCell(frameHeight, posX + laneOffsets[3], posY + animFrames[3], 0, 33, g);
        }
    }
}
