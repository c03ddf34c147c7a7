package game.ui2;

public final class SpellEffect extends Actor2 {
    /**
     * Selects the sub-behaviour inside each routine. For example, aimAndFire uses laser type 25
     * for variant 1 and type 8 otherwise, and spawnBurst2 marks tiles only for variants 1, 11 and
     * 12.
     */
    private byte   variant      = 0;
    /**
     * Live particles, or Projectiles in spawnBullets2 and spawnBullets3, that each routine ages
     * and removes every tick. Most routines call onIdle only once frame has reached scale and this
     * list is empty, so the effect lasts until its last particle expires.
     */
    private ObjectList tempList = new ObjectList();
    /**
     * Ring points from spawnBurst2 that landed on tile type 0 or 2. These are the same objects
     * that also sit in tempList, and each becomes a type-63 laser mark when it expires.
     */
    private ObjectList tempList2 = new ObjectList();
    private Actor  targetActor;
    /**
     * startTime2 and waitTime bound the repeating volleys of spawnBullets2 and spawnBullets3: a
     * new round starts until Battle.time minus startTime2 reaches waitTime.
     */
    private long   startTime2;
    private int    waitTime;
    /**
     * count2, posX2 and count3 are passed unchanged to spawnBullets on every repeated round.
     */
    private int    count2     = 0;
    private int    posX2;
    private int    count3;

    private void fireVolley() {
        posX += dx;
        posY += dy;
        // On frames 2, 4 and 6 the emitter snaps back to reference minus 24 steps, so those
        // volleys all start from the same column.
        if(frame == 2 || frame == 4 || frame == 6) posX = reference - stepLength*24;
        // From frame 7 on, dx grows by twice stepLength while it is at most 20. With stepLength 3,
        // dx goes 4, 10, 16, 22 and then stops growing.
        if(frame >= 7 && dx <= 20) dx+= (stepLength << 1);
        Particle manager;
        int i = 0;
        // After a removal, i-- re-reads the same index, because the following element has shifted
        // into it; without it that element would be skipped for one tick.
        for(i=0;i<tempList.size();i++) {
            manager = (Particle)tempList.get(i);
            manager.update();
            if(barType == 0 && manager.age == 2) manager.frame = 0;
            if(manager.age >= manager.lifetime) { tempList.remove(manager); i--;}
        }
        // waypointsX[frame] gives the size of this frame's volley, and volleys are spawned only
        // while frame is below scale.
        if(frame < scale) {
            if(barType == 1) {
                // a vertical fan of bullets; the middle ones live longer
                for(i=0;i<=waypointsX[frame];i++) {
                    Particle bullet = new Particle(); bullet.x = posX;
                    // Bullets are spaced 20 apart and centred on posY. With waypointsX[frame] = 3,
                    // i runs from 0 to 3, giving y offsets of -30, -10, +10 and +30.
                    bullet.y = posY-waypointsX[frame]*10+i*20;
                    // Inner bullets live longer. With a count of 3, the two middle bullets live 4
                    // and the outer two live 2. With 4, the centre bullet (i = 2) lives 6, its
                    // neighbours live 4 and the ends live 2. Counts below 2 give every bullet a
                    // lifetime of 2.
                    if(waypointsX[frame] >= 2) {
                        if(waypointsX[frame] == 2) {
                            if(i == 1) bullet.lifetime = 4; else bullet.lifetime = 2;
                        }
                        else if(waypointsX[frame] == 3) {
                            if(i == 1 || i == 2) bullet.lifetime = 4; else bullet.lifetime = 2;
                        }
                        else {
                            if(i == 2) bullet.lifetime = 6; else if(i == 1 || i == 3) bullet.lifetime = 4; else bullet.lifetime = 2;
                        }
                    } else bullet.lifetime = 2;
                    tempList.add(bullet);
                }
            } else {
                // In every other bar type, a single bullet is fired, and only on frames whose
                // count is exactly 2.
                if(waypointsX[frame] == 2) {
                    Particle bullet1 = new Particle();
                    bullet1.x = posX;
                    bullet1.y = posY;
                    bullet1.frame = 1; bullet1.lifetime = 4;
                    tempList.add(bullet1);
                }
            }
        }
        if(frame >= scale) {
            if(tempList.size() == 0) onIdle();
        }
    }

    private void scatterBurst() {
        Particle manager;
        int i = 0;
        for(i=0;i<tempList.size();i++) {
            // Each particle is aged by one here and dropped at age 3, so it is visible for three
            // ticks.
            manager = (Particle)tempList.get(i); manager.age++;
            if(manager.age >= 3) { tempList.remove(manager); i--; }
        }
        if(frame >= scale) {
            if(tempList.size() == 0) onIdle();
        }
        else {
            // Only variants 2 and 3 spawn particles, one per even frame, randomly spread around
            // the emitter.
            if((variant == 2 || variant == 3) && frame%2 == 0) {
                Particle manager2 = new Particle(posX+MathUtil.randomSpread(15), posY+MathUtil.randomSpread(20));
                tempList.add(manager2);
            }
        }
    }

    private void aimAndFire() {
        // The hit lands on the tick where frame equals scale: the combat style is applied, the
        // variant's impact laser is fired and a type-93 laser is always added.
        if(frame == scale) {
            applyCombatStyle(1, targetActor);
            if(variant == 1) MapScene.makeLaser((short)25, 0, targetX, targetY, facing, owner);
            else MapScene.makeLaser((short)8, 0, targetX, targetY, facing, owner);
            MapScene.makeLaser((short)93, 2, targetX, targetY, facing, owner);
        }
        if(frame >= scale) {
            if(tempList.size() == 0) onIdle();
        }
        else if(frame > 0) {
            if(variant == 1) {
                Particle tail = new Particle(posX, posY);
                tempList.add(tail);
            }
            // Movement happens only on frames 1 through scale-1. On frame 1 this step still uses
            // the old dx and dy, because the re-aim below runs after it.
            posX += dx; posY += dy;
        }
        // On frame 1 the shot re-aims at the target's mid-height, if the target still exists.
        // scale is then raised by 2 after fillViewport, which delays the hit by two frames.
        if(frame == 1) {
            if(targetActor != null) targetY = targetActor.y-targetActor.height/2;
            int dX = targetX-posX;
            int dY = targetY-posY;
            scaleBase = 14; fillViewport(dX, dY, (Route)null); scale += 2;
        }
        // Trail particles expire at age 4.
        for(int i=0;i<tempList.size();i++) {
            Particle tailx = (Particle)tempList.get(i); tailx.age++;
            if(tailx.age >= 4) { tempList.remove(tailx); i--; }
        }
    }

    private void spawnJitter() {
        Particle manager;
        if(frame < scale) {
            if(frame%2 == 0) {
                Particle manager2 = new Particle(); manager2.x = posX+MathUtil.randomSpread(20);
                // When stepCount is 138, each particle gets a random frame from randomInt(2).
                manager2.y = posY+MathUtil.randomSpread(20); if(stepCount == 138) manager2.frame = MathUtil.randomInt(2);
                tempList.add(manager2);
            }
        }
        // The test is strictly greater than, unlike the sibling routines, so this effect ends one
        // tick later.
        if(frame > scale) {
            if(tempList.size() == 0) onIdle();
        }
        for(int i=0;i<tempList.size();i++) {
            manager = (Particle)tempList.get(i); manager.age++;
            if(manager.age >= 6) { tempList.remove(manager); i--; }
        }
    }

    private void spawnBurst2() {
        // onIdle fires as soon as frame reaches scale, even if rings are still visible, and the
        // rest of the method still runs on that tick.
        if(frame >= scale) onIdle();
        if(frame == 0) {
            // Eight points are placed 45 degrees apart on an ellipse with radii 45 and 35. The cos
            // and sin values are multiplied by the radius before dividing by 1000, so integer
            // division does not round them away.
            for(int i=0,angle=0;i<8;i++,angle+=45) {
                Particle manager2 = new Particle(posX+MathUtil.cos(angle)*45/1000, posY+MathUtil.sin(angle)*35/1000);
                tempList.add(manager2);
            }
        }
        Particle manager;
        int i = 0;
        // ring points over tile types 0 and 2 leave a lingering mark
        if(frame == 3) {
            for(int angle=0,index=0;index<12;index++,angle+=30) {
                Particle manager2 = new Particle(posX+MathUtil.cos(angle)*75/1000, posY+MathUtil.sin(angle)*45/1000);
                tempList.add(manager2);
                // On the 12-point ring, only variants 11 and 12 test the tile under each point.
                if(variant == 11 || variant == 12) {
                    int type = Battle.playfield.tileAt(manager2.x, manager2.y);
                    if(type == 0 || type == 2) { tempList2.add(manager2); MapScene.makeLaser((short)110, 0, manager2.x, manager2.y, facing, owner); }
                }
            }
        }
        // ID numbers the ring points within one tick, so only the 2nd, 4th and later marked points
        // spawn a type-110 laser.
        int ID = 0;
        // The 24-point ring at 15-degree steps is skipped for variant 12, and only variant 1 marks
        // its tiles.
        if(frame == 6 && variant != 12) {
            for(int angle=0,index=0;index<24;index++,angle+=15) {
                ID++;
                Particle manager2 = new Particle(posX+MathUtil.cos(angle)*85/1000, posY+MathUtil.sin(angle)*55/1000);
                tempList.add(manager2);
                if(variant == 1) {
                    int type = Battle.playfield.tileAt(manager2.x, manager2.y);
                    if(type == 0 || type == 2) {
                        tempList2.add(manager2); if(ID%2 == 0) MapScene.makeLaser((short)110, 0, manager2.x, manager2.y, facing, owner);
                    }
                }
            }
        }
        // The 32-point ring steps 11 degrees, so it covers 0 to 341 degrees. The inner variant
        // check is always true here.
        if(frame == 10 && variant == 11) {
            for(int angle=0,index=0;index<32;index++,angle+=11) {
                ID++;
                Particle manager2 = new Particle(posX+MathUtil.cos(angle)*115/1000, posY+MathUtil.sin(angle)*80/1000);
                tempList.add(manager2);
                if(variant == 11) {
                    int type = Battle.playfield.tileAt(manager2.x, manager2.y);
                    if(type == 0 || type == 2) {
                        tempList2.add(manager2); if(ID%2 == 0) MapScene.makeLaser((short)110, 0, manager2.x, manager2.y, facing, owner);
                    }
                }
            }
        }
        // Marked points are in both lists, so they age twice per tick. One spawned at age 0
        // reaches 2 on its first tick. On the next tick it reaches 3 and leaves tempList, then 4.
        // It then expires from tempList2 three ticks later, at age 8.
        for(i=0;i<tempList.size();i++) {
            manager = (Particle)tempList.get(i); manager.age++;
            if(manager.age >= 3) { tempList.remove(manager); i--; }
        }
        ID = 0;
        for(i=0;i<tempList2.size();i++) {
            manager = (Particle)tempList2.get(i); manager.age++;
            if(manager.age >= 8) {
                // When several marks expire on the same tick, only every other one leaves a
                // type-63 laser.
                if(ID%2 == 0) MapScene.makeLaser((short)63, 0, manager.x, manager.y, facing, owner); ID++;
                tempList2.remove(manager); i--;
            }
        }
    }

    private void spawnBullets2() {
        Projectile manager;
        // Every projectile is updated, and once frame reaches scale they are all removed before
        // the round check below.
        for(int i=0;i<tempList.size();i++) {
            manager = (Projectile)tempList.get(i); manager.update();
            if(frame >= scale) { tempList.remove(manager); i--; }
        }
        if(frame >= scale) {
            // A round that ends after waitTime has elapsed finishes the effect. Otherwise frame
            // restarts at 0 with a random scale between 4 and 6, and a new volley is spawned.
            if(Battle.time-startTime2 >= waitTime) { tempList.clear(); onIdle(); return; }
            scale = MathUtil.randomBetween(4, 6); frame = 0; spawnBullets(scaleBase, posX2, count3, 0, count2);
        }
    }

    private void spawnBullets3() {
        Projectile manager;
        for(int i=0;i<tempList.size();i++) {
            manager = (Projectile)tempList.get(i); manager.update();
            if(frame >= scale) { tempList.remove(manager); i--; }
        }
        if(frame >= scale) {
            if(Battle.time-startTime2 >= waitTime) { tempList.clear(); onIdle(); return; }
            // This differs from spawnBullets2 only in passing 10 instead of 0 as the fourth
            // argument to spawnBullets.
            scale = MathUtil.randomBetween(4, 6); frame = 0; spawnBullets(scaleBase, posX2, count3, 10, count2);
        }
    }

    private void aimShot() {
        // Same flight as aimAndFire, but it always leaves a trail and fires only the type-25
        // impact laser.
        if(frame == scale) {
            applyCombatStyle(1, targetActor);
            MapScene.makeLaser((short)25, 0, targetX, targetY, facing, owner);
        }
        if(frame >= scale) {
            if(tempList.size() == 0) onIdle();
        }
        else if(frame > 0) {
            Particle tail = new Particle(posX, posY);
            tempList.add(tail);
            posX += dx; posY += dy;
        }
        if(frame == 1) {
            if(targetActor != null) targetY = targetActor.y-targetActor.height/2;
            int dX = targetX-posX;
            int dY = targetY-posY;
            scaleBase = 14; fillViewport(dX, dY, (Route)null); scale += 2;
        }
        for(int i=0;i<tempList.size();i++) {
            Particle tailx = (Particle)tempList.get(i); tailx.age++;
            if(tailx.age >= 4) { tempList.remove(tailx); i--; }
        }
    }

    private void finalStrike() {
        // Unlike aimAndFire, the hit is skipped when there is no target.
        if(frame == scale && targetActor != null) {
            applyCombatStyle(1, targetActor);
            if(variant == 5) MapScene.makeLaser((short)25, 4, targetX, targetY, facing, owner);
            else MapScene.makeLaser((short)25, 0, targetX, targetY, facing, owner);
        }
        if(frame >= scale) {
            if(frame == scale && targetActor != null) {
                byte type = 0; if(variant == 5) type = 3;
                // The type-93 burst is placed at the projectile's own position, with type 3 for
                // variant 5 and type 0 otherwise.
                MapScene.makeLaser((short)93, type, posX, posY, facing, owner);
            }
            if(tempList.size() == 0) onIdle();
        }
        else {
            // Trails appear only for positive variants and expire at age 3.
            if(variant > 0) {
                Particle tail = new Particle(posX, posY); tempList.add(tail);
            }
            posX += dx; posY += dy;
        }
        for(int i=0;i<tempList.size();i++) {
            Particle tailx = (Particle)tempList.get(i); tailx.age++;
            if(tailx.age >= 3) { tempList.remove(tailx); i--; }
        }
    }

    private void sweepBeam() {
        if(frame == scale) {
            applyCombatStyle(1, targetActor);
            if(targetActor != null) {
                // frame/3 is 0 only when frame is below 3. Since frame equals scale here, type 0
                // is chosen only when scale is 0, 1 or 2.
                MapScene.makeLaser((short)19, (frame/3 == 0) ? 0 : 1, targetActor.x, targetActor.y-targetActor.height/2, facing, owner);
                MapScene.makeLaser((short)93, 0, targetActor.x, targetActor.y-targetActor.height/2, facing, owner);
                if(variant == 2) MapScene.makeLaser((short)108, 6, targetActor.x, targetActor.y-targetActor.height/2, facing, owner);
            }
        }
        if(frame >= scale) {
            if(tempList.size() == 0) onIdle();
        }
        else {
            if(variant == 2) {
                // Variant 2 draws two trails, 16 above and 16 below the beam's path.
                Particle tail = new Particle(posX, posY-16); tempList.add(tail);
                Particle tailx = new Particle(posX, posY+16); tempList.add(tailx);
            }
            posX += dx; posY += dy;
        }
        for(int i=0;i<tempList.size();i++) {
            Particle tailx = (Particle)tempList.get(i); tailx.age++;
            if(tailx.age >= 3) { tempList.remove(tailx); i--; }
        }
    }

    private void followTarget() {
        if(targetActor != null) {
            posX = targetActor.x;
            // Variant 0 centres the effect on the target's mid-height, and variant 1 places it 8
            // above the target's top. Any other variant keeps posY and tracks only x.
            if(variant == 0) posY = targetActor.y-targetActor.height/2;
            else if(variant == 1) posY = targetActor.y-targetActor.height-8;
        }
        if(frame >= scale) onIdle();
    }

    private void ageBullets() {
        Particle manager;
        for(int i=0;i<tempList.size();i++) {
            // velY increases by one every tick, so particles accelerate downward. Nothing is
            // removed here, and the effect ends at scale regardless of what is left.
            manager = (Particle)tempList.get(i); manager.update(); manager.velY++;
        }
        if(frame >= scale) onIdle();
    }

    private void expireOnTile() {
        // Frame 10 sets actionState to -1.
        if(frame == 10) actionState = -1;
        Particle manager;
        for(int i=0;i<tempList.size();i++) {
            manager = (Particle)tempList.get(i); manager.update();
            if(manager.age < manager.fallTime) manager.velY++;
            else if(manager.age == manager.fallTime) {
                manager.velX = 0; manager.velY = 0;
                int type = Battle.playfield.tileAt(manager.x, manager.y);
                if(type != 0 && type != 2) manager.age = 100;
            }
            if(manager.age >= 100 || manager.age >= manager.lifetime) { tempList.remove(manager); i--; }
        }
        if(frame >= scale) onIdle();
    }

    private void updateHoming() {
        if(frame == 10) actionState = -1;
        Particle manager;
        for(int i=0;i<tempList.size();i++) {
            manager = (Particle)tempList.get(i); manager.update();
            if(manager.mode == 1) {
                // In mode 1 the last tick before lifetime shows frame 1. For example, with
                // lifetime 10, age 9 gives 2-(10-9) = 1. Any result outside 0 to 2 is clamped to
                // 2.
                if(manager.age > manager.lifetime-2) manager.frame = 2-(manager.lifetime-manager.age);
                if(manager.frame > 2 || manager.frame < 0) manager.frame = 2;
            }
            if(manager.age < manager.fallTime) manager.velY++;
            else if(manager.age == manager.fallTime) {
                manager.velX = 0; manager.velY = 0;
                int type = Battle.playfield.tileAt(manager.x, manager.y);
                if(type != 0 && type != 2) manager.age = 100;
                else {
                    // A landed particle showing frame 2 or 3 switches to mode 1 when randomInt(2)
                    // returns 0, except when stepCount is 115.
                    if(stepCount != 115 && MathUtil.randomInt(2) == 0 && (manager.frame == 2 || manager.frame == 3)) {
                        manager.mode = 1; manager.frame = 0;
                    }
                }
            }
            if(manager.age >= 100 || manager.age >= manager.lifetime) { tempList.remove(manager); i--; }
        }
        // Frame 80 ends the effect even if particles remain.
        if((frame >= scale && tempList.size() == 0) || frame >= 80) onIdle();
    }

    private void spawnCloud() {
        // The condition includes the impact tick. Each of the three puffs starts with a random
        // age, so they expire out of step.
        if(frame <= scale) {
            for(int i=0;i<3;i++) {
                Particle tail = new Particle(posX+MathUtil.randomSpread(4), posY+MathUtil.randomSpread(4));
                tail.age = MathUtil.randomInt(3); tempList.add(tail);
            }
            posX += dx; posY += dy;
        }
        if(frame == scale) MapScene.makeLaser((short)1, 0, targetX, targetY, facing, owner);
        if(frame >= scale && tempList.size() == 0) onIdle();
        for(int i=0;i<tempList.size();i++) {
            // Puffs drift down 2 per tick and expire at age 4.
            Particle tailx = (Particle)tempList.get(i); tailx.y += 2; tailx.age++;
            if(tailx.age >= 4) { tempList.remove(tailx); i--; }
        }
    }

    private void spawnBurstBall() {
        Particle manager;
        // Aging runs before the frame-2 spawn, so the new ball is not aged on the tick it appears.
        for(int i=0;i<tempList.size();i++) {
            manager = (Particle)tempList.get(i); manager.age++;
            if(manager.age >= manager.lifetime) { tempList.remove(manager); i--; }
        }
        if(frame == 2) {
            manager = new Particle(); manager.x = posX; manager.y = posY;
            // The ball's sprite sheet is chosen by variant+1, using 55-by-55 cells.
            manager.lifetime = 6; manager.sprite = new SpriteSheet(variant+1, 55, 55);
            tempList.add(manager);
        }
        if(frame >= scale) {
            if(tempList.size() == 0) onIdle();
        }
    }

}
