/*
 * Advances a pooled visual effect by one frame. advance() first counts the frame in the inherited
 * age field, then switches on the inherited state code to move the sprite, update its child list,
 * spawn follow-up effects through WorldScreen.spawnEffect or EffectPool.spawnEffect, and decide
 * when to end by calling onReset(). Most states end once age reaches the inherited scale value.
 * Others wait until the particles list has drained, until elapsed GameState2.clock time passes
 * duration, or until target14 is gone. A number of states hand the whole frame to a named update
 * method and return at once. The particles list holds Particle or Mover objects depending on the
 * state, so each branch casts to the type it put there.
 */
package unnamed;

// Timed effect instance; advance() runs one frame of the effect selected by state.
public final class ActorSprite extends MovingEntity {

    /**
     * Variant selector read only by some branches. It picks the follow-up effect in states 128,
     * 127, 185 and 39, the direction of travel in 73/74, the emission count in 75/78, the ring
     * size in 113, the side offset in 102, and whether state 6 leaves a trail. It starts at 0,
     * which selects the first or default arm in each of those branches.
     */
    private byte kind = 0;
    /**
     * Child objects owned by this effect. Branches add Particle or Mover instances and walk the
     * list by index. After a removal, most loops step the index back by one so the element that
     * slid into the freed slot is still visited that frame. Many states end only once this list is
     * empty, so children can outlive the age >= scale timeout.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Shifts both time thresholds of state 161 earlier. With frameOffset 0, the wander phase lasts
     * while age < 20 and the spark burst fires at age 20 + animationStep. With frameOffset 5, both
     * happen five frames sooner.
     */
    private int frameOffset = 0;
    /**
     * Frames between the end of state 161's wander phase and its single spark burst. It is
     * compared with age by equality, so the burst happens on exactly one frame.
     */
    private int animationStep;
    /**
     * Actor that several states follow, reposition or act on. Many branches null-check it before
     * use. States 130, 131, 150, 152 and 156 end the effect as soon as it is null.
     */
    private Actor2 target14;
    /**
     * Per-frame table read by state 88 at index age. State 119 also uses its length as the
     * lifetime of every particle it emits.
     */
    private int[] pattern;
    /**
     * Clock reading subtracted from GameState2.clock to measure elapsed time for states 130, 131,
     * 150, 152, 156 and 96.
     */
    private long startTime8;
    /**
     * Limit for elapsed clock time, but the scale differs by state. States 130, 131, 150 and 152
     * divide the elapsed value by 1000, state 156 divides by 100, and state 96 compares it
     * undivided. For example, an elapsed value of 2500 counts as 2 in state 130, 25 in state 156
     * and 2500 in state 96.
     */
    private int duration;
    /**
     * Frame indices for state 166. Each value 0 to 4 is listed three times, so each picture is
     * held for about three calls.
     */
    private int[] frameSequence = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
    /**
     * Cursor into frameSequence for state 166. It starts at 0 and is pre-incremented, so index 0
     * is only read on the call that wraps it back.
     */
    private int frameIndex;


    /**
     * Runs one frame of the effect selected by state. Nothing follows the switch, so break and
     * return both end the call. A return inside a case only matters for skipping the rest of that
     * case.
     */
    public final void advance() {
        // Incremented before the switch, so a test such as age == 5 fires on the fifth call, and
        // age >= scale ends an effect on call number scale.
        age++;

        switch (state) {
            // Ballistic flight. Position moves by the current speed, then scaleFactor is added to
            // speedY as a constant pull. For example, speedY -10 with scaleFactor 2 gives vertical
            // steps of -10, -8, -6 and so on. Position is divided by 100 before being used as a
            // spawn point, so these coordinates are kept at a hundredfold scale.
            case 87:
            case 128:
                posX += speedX;
                posY += speedY;
                speedY += scaleFactor;

                if (age >= scale) {

                    // Only state 128 leaves a follow-up at the landing point. A kind above 20
                    // picks effect 4 and anything else picks 92, so kind 21 gives 4 and kind 20
                    // gives 92.
                    if (state == 128) {
                        if (kind > 20) {
                            WorldScreen.spawnEffect((short) 4, 0, posX / 100, posY / 100, facing, owner);
                        } else {
                            WorldScreen.spawnEffect((short) 92, 0, posX / 100, posY / 100, facing, owner);
                        }
                    }

                    onReset();
                    return;
                }

                break;
            // Horizontal drift only; speedY is ignored in this state.
            case 72:
                posX += speedX;

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // Vertical mover that waits at rest until the pattern table says to fall.
            case 88:
                posY += speedY;
                // The && short-circuits, so pattern[age] is read only while speedY is 0. The table
                // must cover every age reached before the fall starts. Once speedY is set to 3 it
                // is never reset here, so the test is not read again.
                if (speedY == 0 && pattern[age] == 4) {
                    speedY = 3;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Moves only while age <= scale and resets on the first frame age exceeds scale. With
            // scale 10 it moves ten times and ends on call 11, one frame later than the >=
            // branches.
            case 36:
                if (age <= scale) {
                    posX += speedX;
                    posY += speedY;
                }

                if (age > scale) {
                    onReset();
                    return;
                }

                break;
            // Plain timeout: these states need no per-frame work in this method.
            case 12:
            case 19:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;


            // Jitters the attached particles around the sprite without ageing or removing them.
            case 140:
            case 167:
                for (int i = 0; i < particles.size(); i++) {
                    Particle part = (Particle) particles.get(i);

                    // Each particle independently has a one-in-three chance per frame, when
                    // nextInt(3) returns 0, of being moved next to posX/posY with a
                    // RandomUtil.spread(3) offset. The others keep their previous position, so the
                    // cloud flickers rather than moving as one.
                    if (RandomUtil.nextInt(3) != 0) {
                        continue;
                    }

                    part.x = posX + RandomUtil.spread(3);
                    part.y = posY + RandomUtil.spread(3);

                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            // Orbits particles around the sprite. Each particle's kind field is used as its angle
            // and grows by 30 per frame, so it gains 360 every 12 frames. Its offset is sinOf or
            // cosOf of that angle, times scaleFactor, divided by 1000.
            case 154:
            case 155:

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).x = RandomUtil.sinOf(RandomUtil.normalizeAngle(part.kind)) * scaleFactor / 1000 + posX;
                    part.y = RandomUtil.cosOf(RandomUtil.normalizeAngle(part.kind)) * scaleFactor / 1000 + posY;
                    // This angle step changes kind on the particle itself, so the angle persists
                    // between frames without a separate field.
                    part.kind += 30;
                }

                // scaleFactor shrinks the orbit by 2 per frame, drawing the particles inward. Once
                // it passes below zero, the sin and cos terms change sign and the particles appear
                // on the opposite side.
                scaleFactor -= 2;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 171:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            // Plain timed states: the effect does nothing here besides ending on the frame age
            // reaches scale.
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
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // States 16, 163 and 181 below use the same plain timeout as the group above.
            case 16:
                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            case 163:
                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            case 181:
                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // Life follows the particles, not scale. Each particle steps, and is dropped once its
            // age reaches maxAge. The effect resets as soon as the list is empty, so if it starts
            // with no particles it resets on its first frame.
            case 47:
            case 76:
                for (int j = 0; j < particles.size(); j++) {


                    Particle part;
                    (part = (Particle) particles.get(j)).step();

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    // Removal is by object here, while other branches use removeAt(index). Either
                    // way, the j-- that follows keeps the next element from being skipped.
                    particles.remove(part);
                    j--;
                }

                if (particles.size() == 0) {
                    onReset();
                    return;
                }

                break;

            // Three follow-up spawns of effect 16 at ages 5, 10 and 15, with variants 1, 2 and 1.
            // They are mirrored by facing: facing 0 puts them at posX - 20, -30 and -20, and any
            // other facing at +20, +30 and +20.
            case 15:
                if (age == 5) {

                    byte offsetX = 20;
                    if (facing == 0) {
                        offsetX = -20;
                    }

                    // The first spawn takes its height from owner.y, while the later two use
                    // target.y. All three subtract half of target.height. The first and third are
                    // also shifted by -10 + 5, so they sit 10 units lower in y than the second.
                    EffectPool.spawnEffect((short) 16, 1, posX + offsetX, owner.y - (target.height / 2) - 10 + 5, facing, owner);
                }

                if (age == 10) {

                    byte offsetX = 30;

                    if (facing == 0) {
                        offsetX = -30;
                    }

                    EffectPool.spawnEffect((short) 16, 2, posX + offsetX, target.y - (target.height / 2) + 5, facing, owner);
                }

                if (age == 15) {

                    byte offsetX = 20;

                    if (facing == 0) {
                        offsetX = -20;
                    }

                    EffectPool.spawnEffect((short) 16, 1, posX + offsetX, target.y - (target.height / 2) - 10 + 5, facing, owner);
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            // Lingers six frames past scale before resetting.
            case 17:
                if (age >= scale + 6) {
                    onReset();
                    return;
                }
                break;
            // targetX cycles 0, 1, 2, 3, 0, advancing only on frames where GameState2.frameCount
            // is even, so each value shows for about two frames.
            case 165:
                if (GameState2.frameCount % 2 == 0) {
                    targetX++;
                }

                if (targetX > 3) {
                    targetX = 0;
                }

                // Lifetime is tied to the owner rather than to age. The effect lasts while
                // owner.actionState is 5 and ignores scale entirely.
                if (owner.actionState != 5) {
                    onReset();
                    return;
                }

                break;

            // Plays frameSequence into targetX, then ends. targetX follows indices 1 through 13
            // and holds its last value while the index is 14 or 15. On the call that makes it 16,
            // the index wraps to 0, onReset runs, and targetX is set to frameSequence[0] before
            // returning.
            case 166:
                frameIndex++;

                // The check is > length, not >= length, so the reset happens at index 16, two
                // calls after the last index that is read.
                if (frameIndex > frameSequence.length) {
                    frameIndex = 0;
                    onReset();
                }

                // Guards the array read: indices 14 and 15 fall through to break without touching
                // targetX.
                if (frameIndex < (frameSequence.length - 1)) {
                    targetX = frameSequence[frameIndex];
                    return;
                }

                break;
            // Particles step with vy growing by one each frame, but only when kind is above 0.
            // Nothing is removed here, so the particles keep falling until the age timeout resets
            // the effect.
            case 183:

                if (kind > 0) {

                    for (int j = 0; j < particles.size(); j++) {


                        Particle part;
                        (part = (Particle) particles.get(j)).step();
                        part.vy++;
                    }
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            // This state, like the other delegating states further down, does not call onReset in
            // this branch. The called method runs the frame and the branch returns.
            case 110:
            case 115:
                updateFollowerShot();
                return;
            case 144:
                // Uses > rather than >=, so the effect lasts one frame past scale.
                if (age > scale) {
                    onReset();
                    return;
                }

                break;
            // Vertical drift only; speedX is ignored in this state.
            case 177:
                posY += speedY;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            // Rising column in coordinates relative to the sprite. New particles take x from a
            // spread of 15 and y from 10 - nextInt(40), not from posX. The effect ignores scale
            // and ends on elapsed clock time or when target14 is null.
            case 130:

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).x += part.vx;
                    part.y += part.vy;

                    // A particle is dropped once y reaches -60 or below. For example, one spawned
                    // at y 10 with vy -4 is at -58 after 17 updates and -62 after 18, so it is
                    // removed on the 18th.
                    if (part.y > -60) {
                        continue;
                    }

                    particles.removeAt(i);
                    i--;
                }

                // Every tenth frame adds a batch of five particles, each with kind 1 + nextInt(3),
                // vy -4 and a random variant from nextInt(12).
                if (age % 10 == 0) {
                    for (int i = 0; i < 5; i++) {
                        Particle part2;
                        int n;

                        (part2 = new Particle()).x = RandomUtil.spread(15);
                        part2.y = 10 - RandomUtil.nextInt(40);
                        n = RandomUtil.nextInt(3);
                        part2.kind = 1 + n;
                        part2.vy = -4;
                        part2.variant = RandomUtil.nextInt(12);

                        particles.add(part2);
                    }
                }

                // Ends on time, not age. With startTime8 1000 and clock 4500, the quotient is 3,
                // so a duration of 3 ends it. The null test also ends it when the tracked actor is
                // gone.
                if ((GameState2.clock - startTime8) / 1000L >= (long) this.duration || this.target14 == null) {
                    onReset();
                    return;
                }

                break;
            // Travels for scale frames, then lingers five more before resetting.
            case 97:
                posX += speedX;
                posY += speedY;

                // Fires once, on the exact frame age equals scale, placing effect 35 at target14's
                // vertical middle. If target14 is null on that frame, nothing is spawned.
                if (age == scale && target14 != null) {
                    WorldScreen.spawnEffect((short) 35, 0, target14.x, target14.y - (target14.height / 2), facing, owner);
                }

                if (age >= scale + 5) {
                    onReset();
                    return;
                }

                break;
            // Unlike state 47, this state ends only when both conditions hold: the age timeout has
            // passed and the last particle has expired.
            case 182:
                for (int j = 0; j < particles.size(); j++) {


                    Particle part;
                    (part = (Particle) particles.get(j)).step();

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(j);
                    j--;
                }

                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }

                break;
            case 50:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            case 51:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 157:

                posX += speedX;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 38:

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 48:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            // Trailing emitter. It holds still for the first 10 frames, then moves by speed. While
            // age < scale + 10 and kind is not 1, it sheds particles each frame. Each particle
            // falls, gaining 1 in vy per frame, and lives 8 + nextInt(4) steps.
            case 75:
            case 78:
                if (age > 10) {
                    posX += speedX;
                    posY += speedY;
                }

                // kind 1 emits nothing and kind 0 emits exactly one particle per frame. Any other
                // kind emits RandomUtil.range(1, 4) particles.
                if (kind != 1 && age < scale + 10) {
                    int flag = RandomUtil.range(1, 4);

                    if (kind == 0) {
                        flag = 1;
                    }

                    for (int k = 0; k < flag; k++) {
                        Particle part3 = new Particle(posX + RandomUtil.spread(4), posY + RandomUtil.spread(4));
                        part3.variant = RandomUtil.nextInt(3);
                        part3.vy = -1 + RandomUtil.nextInt(3);
                        part3.vx = RandomUtil.spread(2);
                        part3.maxAge = 8 + RandomUtil.nextInt(4);
                        particles.add(part3);
                    }
                }

                for (int i3 = 0; i3 < particles.size(); i3++) {


                    Particle part;
                    (part = (Particle) particles.get(i3)).step();
                    // vy is raised after step(), so the added pull only shows in the particle's
                    // next step.
                    part.vy++;

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.remove(part);
                    i3--;
                }

                // Requires age >= scale + 10 as well as an empty list. The effect therefore runs
                // at least ten frames past scale, and exactly ten when kind 1 means no particles
                // were ever made.
                if (age >= scale + 10 && particles.size() == 0) {
                    onReset();
                    return;
                }


                break;
            // Three phases. Before age 20 - frameOffset, speedX flips sign with a one-in-four
            // chance each frame, so the sprite jerks sideways. After that, motion settles toward
            // rest. At age 20 + animationStep - frameOffset a single spark burst is spawned. The
            // effect ends once age >= scale and the sparks have expired.
            case 161:
                for (int n = 0; n < particles.size(); n++) {


                    Particle part;
                    (part = (Particle) particles.get(n)).step();

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(n);
                    n--;
                }

                // With frameOffset 0, ages 1 to 19 form the jitter phase and age 20 onward is the
                // settling phase.
                if (age < (20 - frameOffset)) {

                    if (RandomUtil.nextInt(4) == 0) {
                        speedX = -speedX;
                    }

                } else {
                    // Moves speedX one step toward zero per frame, for example 3, 2, 1, 0, after
                    // which both tests are false. A negative speedY likewise climbs to zero, while
                    // a positive speedY is left as is.
                    if (speedX > 0) {
                        speedX--;
                    }

                    if (speedX < 0) {
                        speedX++;
                    }

                    if (speedY < 0) {
                        speedY++;
                    }
                }

                // Equality test, so the burst fires once. If animationStep - frameOffset pushes
                // the target frame below age 1, the burst never fires.
                if (age == 20 + animationStep - frameOffset) {

                    int a = 7 + RandomUtil.nextInt(3);

                    for (int i = 0; i < a; i++) {
                        Particle part = new Particle();

                        // Spark coordinates are posX * 100 and posY * 100 plus spreads of 200, so
                        // the sparks are held at a hundredfold scale relative to the sprite's own
                        // position.
                        part.x = posX * 100 + RandomUtil.spread(200);
                        part.y = posY * 100 + RandomUtil.spread(200);

                        part.vx = RandomUtil.spread(200);
                        part.vy = RandomUtil.spread(200);

                        part.variant = 2 + RandomUtil.nextInt(2);
                        part.maxAge = 6 + RandomUtil.nextInt(3);

                        particles.add(part);
                    }
                }

                posX += speedX;
                posY += speedY;

                // The timeout alone is not enough: the effect keeps moving and stepping sparks
                // until the list is empty.
                if (age >= scale) {

                    if (particles.size() == 0) {
                        onReset();
                        return;
                    }


                }

                break;

            // Pins the effect to target14's position each frame while that actor exists.
            case 55:
                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // kind chooses which coordinates move by scaleFactor each frame. kind 3 raises posX
            // and limitY. kind 0 lowers limitX and raises posY. kind 1 lowers posX and limitY.
            // kind 2 raises limitX and lowers posY. kind 4 raises both limitX and posY. Any other
            // kind leaves them all unchanged.
            case 74:
            case 73:
                if (kind == 3) {
                    posX += scaleFactor;
                    limitY += scaleFactor;

                } else if (kind == 0) {
                    limitX -= scaleFactor;
                    posY += scaleFactor;

                } else if (kind == 1) {
                    posX -= scaleFactor;
                    limitY -= scaleFactor;
                } else if (kind == 2) {
                    limitX += scaleFactor;
                    posY -= scaleFactor;
                } else if (kind == 4) {
                    limitX += scaleFactor;
                    posY += scaleFactor;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            // Fires Mover objects at a point 140 units ahead. On ages 10, 13, 16 and 19 it sets
            // limitX and limitY, calls moveTowardTarget, measures the offset from the current
            // position, and builds a Mover through fitSize, with its starting frame from
            // getFrameForAngle. It also spawns effect 3 at the muzzle.
            case 7:

                for (int i = 0; i < particles.size(); i++) {
                    Mover part;
                    (part = (Mover) particles.get(i)).advance();

                    // A Mover has landed once its moves count reaches its originY. It is then
                    // removed and replaced by effect 1 at its targetX/targetY.
                    if (part.moves >= part.originY) {
                        particles.remove(part);
                        EffectPool.spawnEffect((short) 1, 0, part.targetX, part.targetY, facing, owner);
                        i--;
                    }

                }

                // Spawning is tied to these four exact ages, not to scale. If scale is small and
                // the list is empty, the effect can reset before age 10 and never fire.
                if ((age == 10) || (age == 13) || (age == 16) || (age == 19)) {

                    // target.direction 0 aims toward negative x (-140); any other value aims
                    // toward positive x (+140).
                    limitX = posX + (target.direction == 0 ? -140 : 140);
                    limitY = posY;

                    // limitX and limitY are set before this call, and fromX/fromY are read after
                    // it, so any change it makes to those fields or to the position is reflected
                    // in the aim.
                    moveTowardTarget();

                    int fromX = limitX - posX;
                    int fromY = limitY - posY;

                    int angle = RandomUtil.angleOf(fromX, fromY);

                    Mover part = new Mover();
                    (part = fitSize(fromX, fromY, part)).elapsed = getFrameForAngle(angle);

                    particles.add(part);
                    EffectPool.spawnEffect((short) 3, 0, posX, posY, facing, owner);
                }

                // Waits for every Mover in flight to land after scale before resetting.
                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }

                break;
            // On frame 3, unless target14.phase is 4, it moves target14 and its anchor point to
            // the effect's position.
            case 56:
                if (age == 3 && target14 != null && target14.phase != 4) {
                    target14.x = posX;
                    target14.y = posY;

                    target14.anchorX = posX;
                    target14.anchorY = posY;

                }

                // On timeout, target14.busy is cleared before onReset, so the actor is not left
                // flagged after the effect ends.
                if (age >= scale) {
                    if (target14 != null) {
                        target14.busy = false;
                    }
                    onReset();
                    return;
                }
                break;
            // Long scripted sequence that uses offsetY as a sideways step. Spawns of effect 108
            // are placed at posX ∓ offsetY * 5. From age 30 to 36 the sprite accelerates, with
            // speedY falling by 3 and speedX by offsetY each frame. Screen-wide salvos follow at
            // ages 40 to 54, and falling particles are emitted from age 40 to 90.
            case 158:

                // One spawn on the left side every third frame before age 30. From age 30 on, a
                // spawn is made every frame, paired with the mirrored one below.
                if (age % 3 == 0 || age >= 30) {
                    WorldScreen.spawnEffect((short) 108, (byte) RandomUtil.range(7, 9), posX - (offsetY * 5), posY + 5, (byte) 0, owner);

                }

                if (age >= 30) {
                    WorldScreen.spawnEffect((short) 108, (byte) RandomUtil.range(7, 9), posX + (offsetY * 5), posY - 5, (byte) 0, owner);
                }

                // Seven frames, ages 30 to 36, of acceleration. With offsetY 2, speedY drops by 21
                // and speedX by 14 in total.
                if (age >= 30 && age <= 36) {
                    speedY -= 3;
                    speedX -= offsetY;
                }

                for (int i = 0; i < particles.size(); i++) {
                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    // Particles wrap horizontally inside the view that starts at
                    // Screen.spriteCacheA.originX and spans GameCanvas.width. One that leaves on
                    // either side re-enters on the other.
                    if (part.x < Screen.spriteCacheA.originX) {
                        part.x += GameCanvas.width;
                    } else if (part.x > Screen.spriteCacheA.originX + GameCanvas.width) {
                        part.x -= GameCanvas.width;
                    }

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(i);
                    i--;
                }

                // hitCooldown is zeroed once, at age 50, partway through the second salvo.
                if (age == 50) {
                    hitCooldown = 0;
                }

                // First salvo: five spawns of effect 120 on even ages 40 to 48, skipped on any
                // frame while GameState2.paused is set.
                if (age >= 40 && age <= 48 && age % 2 == 0) {
                    if (GameState2.paused) {
                        ;
                    } else {

                        // Columns step by width / 5 from the left edge plus 20. With a width of
                        // 240, ages 40 to 48 give offsets of 20, 68, 116, 164 and 212. Facing 2
                        // mirrors the columns from the right edge.
                        int ix = Screen.spriteCacheA.originX + 20 + ((age - 40) / 2) * (GameCanvas.width / 5);

                        if (facing == 2) {
                            ix = Screen.spriteCacheA.originX + GameCanvas.width - 20 - ((age - 40) / 2) * (GameCanvas.width / 5);
                        }

                        WorldScreen.spawnEffect((short) 120, 0, ix, Screen.spriteCacheA.originY + 50, facing, owner);
                    }
                }

                // Second salvo: three spawns on ages 50, 52 and 54, spaced by width / 3 from the
                // left edge plus 40, or from the right edge minus 20 when facing is 2. These use
                // originY + 30 rather than + 50, and unlike the first salvo they are not gated on
                // pause.
                if (age >= 50 && age <= 54 && age % 2 == 0) {

                    int ix = Screen.spriteCacheA.originX + 40 + ((age - 50) / 2) * (GameCanvas.width / 3);

                    if (facing == 2) {
                        ix = Screen.spriteCacheA.originX + GameCanvas.width - 20 - ((age - 50) / 2) * (GameCanvas.width / 3);
                    }

                    WorldScreen.spawnEffect((short) 120, 0, ix, Screen.spriteCacheA.originY + 30, facing, owner);
                }

                // Falling curtain. Each 10-unit column across the view, of which there are width /
                // 10 - 1 (23 for a width of 240), has a one-in-four chance per frame of dropping a
                // particle with vy 5 and a lifetime near height / 5.
                if (age >= 40 && age <= 90) {
                    for (int i = 0; i < (GameCanvas.width / 10) - 1; i++) {
                        if (RandomUtil.nextInt(4) != 0) {
                            continue;
                        }

                        Particle part2 = new Particle(Screen.spriteCacheA.originX + 5 + i * 10 + RandomUtil.nextInt(3), Screen.spriteCacheA.originY - 10);

                        part2.vy = 5;
                        part2.vx = RandomUtil.spread(2);
                        part2.maxAge = GameCanvas.height / 5 + RandomUtil.spread(10);
                        part2.variant = RandomUtil.nextInt(9);

                        particles.add(part2);
                    }

                }

                // Motion is applied after the particles and spawns, so spawns this frame use the
                // position from before the move.
                posX += speedX;
                posY += speedY;

                if (age >= scale) {
                    if (particles.size() == 0) {
                        onReset();
                        return;
                    }
                }
                break;
            case 20:
            case 26:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            case 11:
                updateChargeAttack();
                return;
            // Ends once age has reached scale and particles is empty. This branch neither adds nor
            // removes particles.
            case 35:
                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }
                break;

            case 14:
            case 18:
                posY += speedY;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 21:
            case 105:
                updateAgingBullets();
                return;

            // Ballistic flight, as in state 87. When kind is 3 it also leaves a trail, and the
            // effect then waits for that trail to fade.
            case 6:

                if (kind == 3) {

                    for (int j = 0; j < particles.size(); j++) {
                        Particle part = (Particle) particles.get(j);

                        part.age++;

                        // Trail particles are aged by hand here, not by step(). Their lifetime
                        // comes from trailSprite.durationTicks.
                        if (part.age < trailSprite.durationTicks) {
                            continue;
                        }

                        particles.removeAt(j);
                    }

                    // Every third frame before scale, a trail point is dropped at the current
                    // position, unless the game is paused.
                    if (age < scale && age % 3 == 0) {
                        if (GameState2.paused) {
                            ;
                        } else {
                            Particle part = new Particle(posX, posY);
                            particles.add(part);
                        }
                    }
                }

                posX += speedX;
                posY += speedY;
                speedY += scaleFactor;

                // When kind is not 3, the second condition is true and the effect ends on the
                // timeout. When kind is 3, it also waits for the trail list to empty.
                if (age >= scale && (kind != 3 || particles.size() == 0)) {

                    if (state == 128) {
                        WorldScreen.spawnEffect((short) 92, 0, posX / 100, posY / 100, facing, owner);
                    }

                    onReset();

                    return;
                }
                break;

            // Rising burst. On ages 2, 5 and 8 it throws four kind-0 particles upward. At age 6 it
            // adds one kind-1 particle, and at age 8 it launches itself with speedY -25.
            case 31:

                posY += speedY;

                // The kind-1 particle lives 10 steps, and the loop below copies speedY into its vy
                // each frame, so it follows the launch.
                if (age == 6) {
                    Particle part;
                    (part = new Particle(posX, posY)).vy = 0;
                    part.kind = 1;
                    part.variant = 0;
                    part.maxAge = 10;

                    particles.add(part);
                }

                // Launch happens two frames after the kind-1 particle appears. From here on, posY
                // moves 25 per frame toward negative y.
                if (age == 8) {
                    speedY = -25;
                }

                for (int j = 0; j < particles.size(); j++) {


                    Particle part;
                    (part = (Particle) particles.get(j)).step();

                    if (part.kind == 1) {
                        part.vy = speedY;
                    }

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.remove(part);

                    j--;
                }

                // age % 3 == 2 with age < 10 selects ages 2, 5 and 8. Each emits four particles
                // with vy of -2 - nextInt(4) and a random sprite frame chosen from
                // walkSprite.frameCount.
                if (age < 10 && age % 3 == 2) {
                    for (int i = 0; i < 4; i++) {
                        Particle part2 = new Particle(posX + RandomUtil.spread(20), posY - RandomUtil.nextInt(30) + 10);

                        part2.vy = (-2 - RandomUtil.nextInt(4));
                        part2.kind = 0;
                        part2.variant = RandomUtil.nextInt(walkSprite.frameCount);
                        part2.maxAge = RandomUtil.range(12, 20);

                        particles.add(part2);
                    }
                }

                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }

                break;
            // Counterpart of state 31. Particles start above the sprite, near posY - 72, and fall
            // with a positive vy. After age 5 the effect follows target14, and speedY is zeroed at
            // age 5.
            case 32:

                // The > 5 test leaves the first five frames free to move by speedY before the
                // effect snaps onto the target.
                if (target14 != null && age > 5) {
                    posX = target14.x;
                    posY = target14.y;
                }

                // Emits four particles on ages 1 and 2, and then on every age with remainder 2 mod
                // 3, while age < scale.
                if (age < scale && (age % 3 == 2 || age < 3)) {
                    for (int i = 0; i < 4; i++) {
                        Particle part2;

                        (part2 = new Particle(posX + RandomUtil.spread(20), posY + RandomUtil.nextInt(30) - 72)).vy = 2 + RandomUtil.nextInt(4);
                        part2.kind = 0;
                        part2.variant = RandomUtil.nextInt(walkSprite.frameCount);
                        part2.maxAge = RandomUtil.range(12, 20);

                        particles.add(part2);
                    }
                }

                // Zeroing speedY at age 5 stops the effect's own drift just as it starts tracking
                // target14.
                if (age == 5) {
                    speedY = 0;
                }

                posY += speedY;

                for (int j = 0; j < particles.size(); j++) {


                    Particle part;
                    (part = (Particle) particles.get(j)).step();

                    if (part.kind == 1) {
                        part.vy = speedY;
                    }

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.remove(part);
                    j--;
                }

                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }
                break;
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
                if (age >= scale) {
                    onReset();
                    return;
                }


                break;

            case 29:
                updateHomingShots();
                return;

            // Particles bob between y 0 and -30. The effect ends once GameState2.clock minus the
            // inherited startTime reaches spawnIndex, and the bobbing loop still runs for that
            // frame.
            case 69:
            case 83:
                if (GameState2.clock - startTime >= spawnIndex) {
                    onReset();
                }

                for (int j = 0; j < particles.size(); j++) {


                    Particle part;
                    // Velocity flips when a particle moving down (vy > 0) is at y >= 0, or one
                    // moving up (vy < 0) is at y <= -30. For example, y -2 with vy 3 moves to 1.
                    // On the next frame vy becomes -3 and y goes back to -2.
                    if (((part = (Particle) particles.get(j)).vy <= 0 || part.y < 0) && (part.vy >= 0 || part.y > -30)) {
                        ;
                    } else {
                        part.vy = -part.vy;
                    }
                    part.y += part.vy;
                }

                return;

            // Same bobbing as state 69. On frame 30 it also moves target14 to limitX/limitY.
            case 70:
                for (int j = 0; j < particles.size(); j++) {


                    Particle part;
                    if (((part = (Particle) particles.get(j)).vy <= 0 || part.y < 0) && (part.vy >= 0 || part.y > -30)) {
                        ;
                    } else {
                        part.vy = -part.vy;
                    }
                    part.y += part.vy;
                }

                if (age == 30) {
                    target14.x = limitX;
                    target14.y = limitY;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            case 30:

                if (age > scale) {
                    onReset();
                    return;
                }


                break;
            case 25:
                updateTrailSpawn();
                return;
            case 24:
                followTarget();
                return;
            case 27:
                updateDualLaser();
                return;
            case 13:
                updateExpiringShots();
                return;
            case 22:
                updateAimedShot();
                return;
            case 54:
                updateRingBurst();
                return;
            // For the first three frames it forces owner.timer to 33 and copies its own facing to
            // the owner. It then flies until scale, when kind picks what happens next.
            case 127:

                if (age < 4) {
                    owner.timer = 33;
                    owner.facing = facing;
                }

                posX += speedX;
                posY += speedY;

                if (age >= scale) {
                    // kind >= 20 spawns effect 128. Otherwise, kind % 10 of 4, 5, 6, 8 or 9 sets
                    // target14.label, using labelPrimary when kind >= 10 and labelSecondary below
                    // that. The remaining kinds spawn 128 when kind >= 10 and 126 below that. So
                    // kind 14 sets labelPrimary, kind 17 spawns 128 and kind 3 spawns 126.
                    if (kind >= 20) {
                        WorldScreen.spawnEffect((short) 128, kind, posX, posY, (byte) 0, target14);
                    } else if (kind % 10 > 3 && kind % 10 != 7) {

                        if (target14 != null) {

                            if (kind >= 10) {
                                target14.label = Strings.labelPrimary;
                            } else {
                                target14.label = Strings.labelSecondary;
                            }
                        }

                    } else {

                        if (kind >= 10) {
                            WorldScreen.spawnEffect((short) 128, kind, posX, posY, (byte) 0, target14);
                        } else {
                            WorldScreen.spawnEffect((short) 126, kind, posX, posY, (byte) 0, target14);
                        }
                    }

                    onReset();
                    return;
                }

                break;
            // Movers fly by velX/velY until their moves count reaches originY. After that they
            // stick to the vertical middle of target14. If the target is missing, in phase 4, or
            // finished, everything is cleared. When the timer runs out, each Mover leaves a burst
            // of effect 4 before the list is cleared.
            case 96:

                for (int j = 0; j < particles.size(); j++) {
                    Mover part = (Mover) particles.get(j);
                    part.moves++;

                    // moves is counted by hand here instead of through Mover.advance(), so originY
                    // serves as the flight length.
                    if (part.moves < part.originY) {
                        part.x += part.velX;
                        part.y += part.velY;
                    } else {
                        if (target14 != null) {
                            part.velX = 0;
                            part.velY = 0;
                            part.x = target14.x;
                            part.y = target14.y - (target14.height / 2);
                        }

                        // clear() inside the loop drops the size to zero, which ends the loop on
                        // its next test.
                        if (target14 == null || target14.phase == 4 || target14.isFinished()) {
                            particles.clear();
                            onReset();
                        }
                    }
                }

                // Compares raw elapsed clock time with duration, with no division, unlike the
                // other timed states.
                if (GameState2.clock - startTime8 >= duration) {
                    for (int j = 0; j < particles.size(); j++) {
                        Mover part = (Mover) particles.get(j);

                        // Three spawns per Mover in a zigzag: x offsets -20, 0 and +20, and y
                        // offsets -20, 0 and -20, from k % 2 * 20.
                        for (int k = 0; k < 3; k++) {
                            WorldScreen.spawnEffect((short) 4, 0, part.x - 20 + k * 20, part.y - 20 + k % 2 * 20,
                                    facing, owner);
                        }
                    }

                    particles.clear();
                    onReset();
                    return;
                }

                break;
            case 23:
                updateSpreadShot();
                return;
            case 37:
                updateSplitShot();
                return;
            case 59:
                updateSpiralBurst();
                return;
            case 141:
            case 148:
            case 149:
            case 159:
            case 151:
            case 170:
                if (age >= scale) {
                    onReset();
                    return;
                }


                break;
            // Rises while a negative speedY decays by one per frame. For example, -3 gives steps
            // of -3, -2, -1 and then 0.
            case 143:
                posY += speedY;

                if (speedY < 0) {
                    speedY++;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }


                break;
            // Hovers at target14's full height above its y each frame.
            case 150:

                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height;
                }

                // Runs on time, in units of 1000 clock counts, and ignores scale.
                if ((GameState2.clock - startTime8) / 1000L >= (long) duration || target14 == null) {
                    onReset();
                    return;
                }

                break;

            // Same anchoring as state 150, with elapsed time divided by 100. There is no return
            // after the reset, so speedY is still added to aimY on that frame.
            case 156:

                if ((GameState2.clock - startTime8) / 100L >= (long) duration || target14 == null) {
                    onReset();
                }

                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height;
                }

                aimY += speedY;

                if (speedY < 0) {
                    speedY++;
                }
                break;

            case 145:
                tick();
                return;

            // Holds the owner for the first three frames, as state 127 does, and flies until scale
            // with no follow-up effect.
            case 179:

                if (age < 4) {
                    owner.timer = 33;
                    owner.facing = facing;
                }

                posX += speedX;
                posY += speedY;


                if (age >= scale) {

                    onReset();
                    return;
                }

                break;

            // These states end only on elapsed time, in units of 1000, or on a null target14.
            case 131:
            case 152:
                if ((GameState2.clock - startTime8) / 1000L >= (long) duration || target14 == null) {
                    onReset();
                    return;
                }
                break;

            // Particles past maxAge run a short fade keyed on part.age - maxAge. The variant
            // becomes 2 at 2 steps over and 3 at 4 over, and the particle is removed at 6 over.
            // For example, with maxAge 10 it changes at ages 12 and 14 and is gone at 16.
            case 84:
                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = ((Particle) particles.get(i))).step();

                    if (part.age > part.maxAge) {

                        if (part.age - part.maxAge == 2) {
                            part.variant = 2;
                        }

                        if (part.age - part.maxAge == 4) {
                            part.variant = 3;
                        }

                        if (part.age - part.maxAge == 6) {
                            particles.remove(part);
                            i--;
                        }
                    }
                }

                if (particles.size() == 0 && age >= scale) {
                    onReset();
                    return;
                }
                break;
            case 138:
                restartCycleB();
                return;

            // Horizontal flight that can slow down when kind is 1.
            case 132:
                posX += speedX;

                // With kind 1 and speedX at most 20, speedX drops by 2 per frame. When facing is
                // 2, the +2 below cancels that, so speedX stays the same.
                if (kind == 1 && speedX <= 20) {
                    speedX -= 2;

                    if (facing == 2) {
                        speedX += 2;
                    }
                }

                if (age >= scale) {
                    onReset();
                    return;
                }


                break;

            // Timeline: frame 1 at age 20 and frame 2 at age 40. speedY becomes -1 at age 50 and
            // -2 at age 60, starting a slow rise.
            case 153:
                if (age == 20) {
                    frame = 1;
                } else if (age == 40) {
                    frame = 2;
                } else if (age == 50) {
                    speedY = -1;
                } else if (age == 60) {
                    speedY = -2;
                }

                // Random sideways twitch from signedRange(1, 2). It has a one-in-ten chance per
                // frame before age 50 and one-in-six from age 50 on. Otherwise speedX is held at
                // 0.
                if (age >= 50) {
                    if (RandomUtil.nextInt(6) == 0) {
                        speedX = RandomUtil.signedRange(1, 2);
                    } else {
                        speedX = 0;
                    }

                } else if (RandomUtil.nextInt(10) == 0) {
                    speedX = RandomUtil.signedRange(1, 2);
                } else {
                    speedX = 0;
                }

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    if (part.x < Screen.spriteCacheA.originX) {
                        part.x += GameCanvas.width;
                    } else if (part.x > Screen.spriteCacheA.originX + GameCanvas.width) {
                        part.x -= GameCanvas.width;
                    }

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(i);

                    i--;
                }

                // Falling curtain from age 140 to 180, built like state 158's but started at the
                // effect's posY rather than above the view.
                if (age >= 140 && age <= 180) {
                    for (int i = 0; i < (GameCanvas.width / 10) - 1; i++) {
                        if (RandomUtil.nextInt(4) != 0) {
                            continue;
                        }

                        Particle part2 = new Particle(Screen.spriteCacheA.originX + 5 + i * 10 + RandomUtil.nextInt(3), posY);

                        part2.vy = 5;
                        part2.vx = RandomUtil.spread(2);
                        part2.maxAge = GameCanvas.height / 5 + RandomUtil.spread(10);
                        part2.variant = RandomUtil.nextInt(9);

                        particles.add(part2);
                    }

                }

                posX += speedX;
                posY += speedY;

                if (age >= scale) {
                    if (particles.size() == 0) {
                        onReset();
                        return;
                    }

                }

                break;
            // Scripted sequence on target14. It stops vertical motion at age 20, lifts the target
            // from age 31 to 119, plays a sound and an effect at ages 100, 105 and 110, and
            // relaunches itself from the target at age 114.
            case 162:
                if (age == 20) {
                    speedY = 0;
                }

                // Each strike spawns effect 10 at target14's lifted middle, so it follows the
                // hoverOffset set by the ramp below.
                if (age == 100 || age == 105 || age == 110) {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.playSound();

                    WorldScreen.spawnEffect((short) 10, 0, target14.x, target14.y - target14.hoverOffset - (target14.height / 2), facing, target14);
                }

                // hoverOffset rises as (age - 20) / 10. That gives 1 at age 31, 8 at age 100 and 9
                // from age 110 to 119.
                if (age > 30 && age < 120) {
                    target14.hoverOffset = (age - 20) / 10;
                }

                posY += speedY;
                posX += speedX;

                // Position is set to hundredfold units here, target14.x * 100. It then leaves at
                // speedX 50, or -50 if target14.facing is 0, with speedY -15.
                if (age == 114) {
                    posX = target14.x * 100;
                    posY = (target14.y - target14.hoverOffset - (target14.height / 2)) * 100;

                    speedX = 50;

                    if (target14.facing == 0) {
                        speedX = -50;
                    }

                    speedY = -15;
                }


                // If target14 is the local player, the player is readied, restarted with
                // GameState2.startMode and motion reset, and the stage is advanced.
                if (age >= scale) {

                    if (target14 == WorldScreen.localPlayer) {
                        PlayerUnit.ready = true;
                        GameState2.player.stateCode = 1;
                        GameState2.player.startAction(GameState2.startMode);
                        GameState2.player.cursor = 0;

                        WorldScreen.localPlayer.resetMotion();
                        GameState2.nextStage();
                    }


                    // All effects are cleared before this one resets, so the stage change does not
                    // leave effects behind.
                    WorldScreen.clearEffects();
                    onReset();
                    return;
                }

                break;

            // Particles move by their velocity. vy is forced to +1 on ages 6 to 12 and to -1
            // otherwise.
            case 160:

                for (int i = 0; i < particles.size(); i++) {

                    Particle part;
                    (part = (Particle) particles.get(i)).x += part.vx;
                    part.y += part.vy;


                    if (age >= 6 && age <= 12) {
                        part.vy = 1;
                    } else {
                        part.vy = -1;
                    }

                    // After age 10, the first and last particles in the list are flagged
                    // markedRemoved every frame, and the others get a random variant from 2 +
                    // nextInt(2).
                    if (age > 10) {
                        if (i == 0 || i == particles.size() - 1) {
                            part.markedRemoved = true;
                        } else {
                            part.variant = 2 + RandomUtil.nextInt(2);
                        }
                    } else if (age > 14) {
                        if (i == 1) {
                            part.markedRemoved = true;
                        }
                    }
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            // Uses each particle's age as a state value. 0 means travelling, a positive number
            // counts a fade-out, and -1 marks one already removed. targetX cycles 0, 1, 2 every
            // frame.
            case 164: {

                targetX++;

                if (targetX > 2) {
                    targetX = 0;
                }

                boolean allDone = true;


                for (int i = 0; i < particles.size(); i++) {
                    Particle part = ((Particle) particles.get(i));

                    // At the timeout, travelling particles switch to fading by setting their age
                    // to 1. Before the timeout, they just move by their velocity.
                    if (part.age == 0) {
                        allDone = false;

                        if (age >= scale) {
                            part.age = 1;
                        } else {
                            part.x += part.vx;
                            part.y += part.vy;

                        }
                    } else if (part.age > 0) {

                        part.age++;


                        // (age - 1) / 2 >= 5 first holds at age 11, so a particle is removed ten
                        // frames after it starts to fade.
                        if (((part.age - 1) / 2) >= 5) {
                            part.age = -1;
                            particles.remove(part);
                        }

                        allDone = false;
                    }
                }

                // allDone stays true only when no particle has age 0 or above. An empty list ends
                // the effect at once.
                if (allDone) {
                    onReset();
                    return;
                }

                break;
            }
            // Flame-like emitter. Particles step and expire at maxAge. While age < scale, it adds
            // a slower particle on ages with remainder 1 mod 5, with a one-in-two chance, and a
            // short-lived particle on every age with remainder 1 mod 4.
            case 116:

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.remove(part);
                    i--;
                }

                // These particles rise with vy of -range(3, 7) and live RandomUtil.range(12, 18)
                // steps.
                if (age % 5 == 1 && age < scale && RandomUtil.nextInt(2) == 0) {
                    Particle part = new Particle();

                    part.x = posX + RandomUtil.spread(10);
                    part.y = posY + RandomUtil.nextInt(20);

                    part.vx = RandomUtil.spread(3);
                    part.vy = (-RandomUtil.range(3, 7));

                    part.maxAge = RandomUtil.range(12, 18);

                    particles.add(part);
                }

                // A wider spread of 15 and a shorter life of RandomUtil.range(4, 7) give brief
                // sparks next to the longer-lived particles.
                if ((age % 4 == 1) && age < scale) {
                    Particle part2 = new Particle();

                    part2.x = posX + RandomUtil.spread(15);
                    part2.y = posY + RandomUtil.nextInt(20);

                    part2.vx = (RandomUtil.spread(3));
                    part2.vy = (-RandomUtil.range(3, 7));

                    part2.maxAge = (RandomUtil.range(4, 7));

                    particles.add(part2);
                }

                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }

                break;

            // Pinned 6 units to one side of target14, +6 for kind 0 and -6 otherwise, and 14 units
            // from its vertical middle.
            case 102:

                if (target14 != null) {
                    if (kind == 0) {
                        posX = target14.x + 6;
                    } else {
                        posX = target14.x - 6;
                    }

                    posY = target14.y - (target14.height / 2) + 14;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;
            // On every odd age up to scale - 20, it leaves a segment at the current position,
            // while posX keeps moving, so the segments form a trail.
            case 62:

                if (age <= scale - 20 && age % 2 == 1) {

                    Particle part = new Particle(posX, posY);

                    // The first segment, at age 1, gets variant 0. A segment made exactly at scale
                    // - 20 gets variant 2, and every other one gets 1. With scale 30, segments
                    // appear at ages 1 to 9, and since 10 is even, no variant-2 end piece is made.
                    if (age == 1) {
                        part.variant = 0;
                    } else if (age == scale - 20) {
                        part.variant = 2;
                    } else {
                        part.variant = 1;
                    }

                    particles.add(part);
                }

                posX += speedX;

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            // Two bursts, at ages 3 and 6, each of RandomUtil.range(4, 7) particles rising with vy
            // of -range(5, 7).
            case 101:
            case 104:

                if (age == 3 || age == 6) {
                    int num = RandomUtil.range(4, 7);

                    for (int i = 0; i < num; i++) {
                        Particle part;
                        (part = new Particle(posX + RandomUtil.spread(20), posY + RandomUtil.spread(10))).maxAge = RandomUtil.range(8, 11);
                        part.vy = (-RandomUtil.range(5, 7));

                        particles.add(part);
                    }

                }

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    // The test is <= maxAge, so these particles take one more step than those in
                    // branches that use <.
                    if (part.age <= part.maxAge) {
                        continue;
                    }

                    particles.removeAt(i);
                    i--;
                }

                if (particles.size() == 0 && age >= scale) {
                    onReset();
                    return;
                }

                break;

            // vy gains 1 only on even particle ages, half the pull used by the other falling
            // branches.
            case 108:
                for (int i = 0; i < particles.size(); i++) {


                    Particle part;

                    if (((part = (Particle) particles.get(i)).age % 2) == 0) {
                        part.vy++;
                    }

                    part.step();
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Follows target14 and streams particles upward in coordinates relative to the effect.
            case 111:

                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y;
                }

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    // Particles are dropped once y passes below -210.
                    if (part.y >= -210) {
                        continue;
                    }

                    particles.removeAt(i);

                    i--;
                }

                // Three particles on each odd age, each rising with vy of -range(12, 20) and using
                // a random walkSprite frame.
                if (age % 2 == 1) {
                    for (int i = 0; i < 3; i++) {


                        Particle part;
                        (part = new Particle(RandomUtil.spread(20), -5 + RandomUtil.nextInt(10))).vy = (-RandomUtil.range(12, 20));
                        part.variant = (RandomUtil.nextInt(walkSprite.frameCount));

                        particles.add(part);
                    }

                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // Expanding ring that is checked against the terrain. On ages 1 to 7 it places a ring
            // of particles in thousandth units (posX * 1000). The ring widens with age times
            // scaleFactor on x and age times (scaleFactor - 4) on y, and turns 5 per frame. Each
            // particle tests the terrain once, on its first update.
            case 113:

                if (age == 1) {

                    WorldScreen.spawnEffect((short) 63, 3, posX, posY, facing, owner);
                }

                // kind sets the ring size and which members are marked as variant 1. The default
                // is 4 particles, none marked (index -1). kind 1 gives 5 with particle 0 marked,
                // and kind 2 gives 8 with every even one marked.
                if (age < 8) {
                    byte a = 4;
                    byte index = -1;

                    if (kind == 1) {
                        a = 5;
                        index = 0;
                    } else if (kind == 2) {
                        a = 8;
                    }

                    // b is the angular gap between neighbours: 90, 72 or 45 for 4, 5 or 8
                    // particles. direction, from nextInt(b), rotates each spawned ring by a random
                    // amount less than one gap.
                    int b = 360 / a;


                    int direction = RandomUtil.nextInt(b);

                    for (int i = 0; i < a; i++) {
                        Particle part = new Particle();

                        // age * 5 is added after normalizeAngle, so the ring turns further each
                        // frame. The radius term grows linearly with age, so each new ring is
                        // wider than the last.
                        part.x = (posX * 1000
                                + (RandomUtil.sinOf(RandomUtil.normalizeAngle(direction + b * i) + age * 5) * age * scaleFactor));

                        part.y = (posY * 1000
                                + (RandomUtil.cosOf(RandomUtil.normalizeAngle(direction + b * i) + age * 5) * age * (scaleFactor - 4)));

                        part.kind = 0;
                        part.stage = 1;

                        if (kind == 2) {
                            if (i % 2 == 0) {
                                part.variant = 1;
                            }
                        } else if (index == i) {
                            part.variant = 1;
                        }

                        particles.add(part);
                    }
                }

                for (int i = 0; i < particles.size(); i++) {
                    Particle part = (Particle) particles.get(i);
                    part.age++;

                    // Only on a particle's first update, at age 1, is the terrain sampled at its
                    // pixel position (x / 1000, y / 1000).
                    if (part.age == 1) {

                        if (part.kind == 0) {
                            int value;

                            // Terrain value 0 or 2 spawns effect 66, choosing 0 for variant-1
                            // particles and 1 otherwise. Any other value flags the particle for
                            // removal.
                            if ((value = GameState2.terrain.terrainAt(part.x / 1000, part.y
                                    / 1000)) == 0 || value == 2) {
                                WorldScreen.spawnEffect((short) 66, part.variant == 1 ? 0 : 1,
                                        part.x / 1000, part.y / 1000, facing, owner);
                            } else {
                                part.markedRemoved = true;
                            }
                        }

                        if (RandomUtil.nextInt(6) == 0) {
                            WorldScreen.spawnEffect((short) 110, part.variant == 1 ? 0 : 1, part.x
                                    / 1000, part.y / 1000, facing, owner);
                        }
                    }

                    // A particle is removed when age / 3 reaches walkSprite.durationTicks, or as
                    // soon as it is flagged by the terrain test.
                    if (((part.age / 3) >= walkSprite.durationTicks) || part.markedRemoved) {
                        particles.remove(part);
                        i--;
                    }
                }

                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }
                break;
            // Hovers 20 units beyond target14's full height. One frame after scale, it resets and
            // then spawns its follow-ups at the same spot. kind 3 swaps the effect 40 (variant 4)
            // for effect 175.
            case 185:
                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height - 20;
                }

                // With a target, the follow-up copies its tint and variant and also adds effect
                // 108 at the target's middle. Without one, the follow-up uses the effect's own
                // position and facing.
                if (age > scale) {

                    onReset();

                    if (target14 != null) {

                        if (kind != 3) {
                            WorldScreen.spawnEffect((short) 40, 4, target14.x, target14.y - target14.height - 20,
                                    target14.tint, target14.variant, kind, owner);
                        } else {
                            WorldScreen.spawnEffect((short) 175, 0, target14.x, target14.y - target14.height - 20,
                                    target14.tint, target14.variant, kind, owner);
                        }

                        WorldScreen.spawnEffect((short) 108, 8, target14.x, target14.y - (target14.height / 2),
                                (byte) 0, owner);

                    } else {

                        if (kind != 3) {
                            WorldScreen.spawnEffect((short) 40, 4, posX, posY, facing, owner);
                        } else {
                            WorldScreen.spawnEffect((short) 175, 0, posX, posY, facing, owner);
                        }

                    }
                    return;
                }


                break;
            // Same hover point as state 185. At age 4 it spawns effect 38 at target14's middle.
            case 175: {
                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height - 20;

                    if (age == 4) {
                        WorldScreen.spawnEffect((short) 38, 0, target14.x, target14.y - (target14.height / 2), facing, owner);
                    }
                }

                int value;

                // Also on age 4, and only when not paused, it probes the terrain 85 units below
                // the hover point. A value of 0 or 2 places ground effects 63 and 110 at +75.
                if (age == 4 && !GameState2.paused
                        && ((value = GameState2.terrain.terrainAt(posX, posY + 85)) == 0 || value == 2)) {
                    WorldScreen.spawnEffect((short) 63, 0, posX, posY + 75, facing, owner);
                    WorldScreen.spawnEffect((short) 110, 0, posX, posY + 75, facing, owner);
                }

                if (age > scale) {
                    onReset();
                    return;
                }

                break;
            }

            // Emits a horizontal particle every third frame before scale: vx is -6 for facing 0
            // and +6 otherwise.
            case 119:

                for (int i = 0; i < particles.size(); i++) {
                    Particle part = (Particle) particles.get(i);

                    part.step();

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(i);
                    i--;
                }

                if (age % 3 == 0 && age < scale) {

                    Particle part;
                    (part = new Particle()).x = posX;
                    part.y = posY;

                    if (facing == 0) {
                        part.vx = -6;
                    } else {
                        part.vx = 6;
                    }

                    // Lifetime equals pattern.length, so the pattern table sets how far each
                    // particle travels: 6 times its length.
                    part.maxAge = pattern.length;

                    particles.add(part);
                }

                if (age >= scale && particles.size() == 0) {
                    onReset();
                    return;
                }

                break;

            // Particles step and gain 1 in vy each frame. They are never removed here, and the
            // effect ends on the timeout alone.
            case 120:

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = ((Particle) particles.get(i))).step();

                    part.vy++;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }


                break;
            case 147:
                updateSpawnBurst();
                return;

            case 146:

                for (int i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).step();
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;
            // Emits one particle per frame before scale, with its variant set to the current age.
            // Each spawn therefore shows a different variant.
            case 180:
                if (age < scale) {
                    Particle part;
                    (part = new Particle()).x = posX;
                    part.y = posY;

                    if (facing == 0) {
                        part.vx = -6;
                    } else {
                        part.vx = 6;
                    }

                    part.variant = age;

                    particles.add(part);
                }

                // Resets once past scale with an empty list, but does not return, so the particle
                // loop below still runs for that frame.
                if (age > scale) {
                    if (particles.size() == 0) {
                        onReset();
                    }
                }

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(i);
                    i--;
                }


                break;
            case 85:
                restartCycleA();
                return;

            // Drifts by speedY and sends effect 50 on ages 3, 9 and 15.
            case 28:
                posY += speedY;

                if (age >= scale) {
                    onReset();
                }

                if (age % 6 == 3 && age < 16) {
                    WorldScreen.spawnEffect((short) 50, 0, posX + RandomUtil.spread(20), posY, facing, owner);
                }

                // While target14 exists and its phase is not 4, the position snaps to its middle
                // and the frame returns, overriding the drift applied above.
                if (target14 != null && target14.phase != 4) {
                    posX = target14.x;
                    posY = target14.y - (target14.height / 2);
                    return;
                }

                break;

            // Every fifth frame, spawns effect 25 beside the owner at ±28 by facing.
            case 33:
                if (age % 5 == 0) {

                    byte offsetX = 28;

                    if (facing == 0) {
                        offsetX = -28;
                    }

                    // (owner.height / 3 << 1) doubles the integer third of the height. A height of
                    // 50 gives 16 and then 32. hoverOffset is also subtracted, and 10 is added
                    // back.
                    EffectPool.spawnEffect((short) 25, 2, owner.x + offsetX, owner.y - owner.hoverOffset - (owner.height / 3 << 1) + 10, facing, owner);
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // Same as state 185, except the follow-up effect 40 takes kind as its variant instead
            // of a fixed 4.
            case 39:
                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height - 20;
                }

                if (age > scale) {

                    onReset();

                    if (target14 != null) {

                        // kind 3 picks effect 175. Other kinds spawn 40 with that kind, for
                        // example kind 2 spawns 40 with variant 2.
                        if (kind != 3) {
                            WorldScreen.spawnEffect((short) 40, kind, target14.x, target14.y - target14.height - 20,
                                    target14.tint, target14.variant, kind, owner);
                        } else {
                            WorldScreen.spawnEffect((short) 175, 0, target14.x, target14.y - target14.height - 20,
                                    target14.tint, target14.variant, kind, owner);
                        }

                        WorldScreen.spawnEffect((short) 108, 8, target14.x, target14.y - (target14.height / 2),
                                (byte) 0, owner);

                    } else {

                        if (kind != 3) {
                            WorldScreen.spawnEffect((short) 40, kind, posX, posY, facing, owner);
                        } else {
                            WorldScreen.spawnEffect((short) 175, 0, posX, posY, facing, owner);
                        }

                    }
                    return;
                }

                break;

            // Like state 175, but the ground reaction places two effect-63 spawns at -10 and +10
            // on either side of the effect 110.
            case 40: {
                if (target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height - 20;

                    if (age == 4) {
                        WorldScreen.spawnEffect((short) 38, 0, target14.x, target14.y - (target14.height / 2), facing, owner);
                    }
                }

                int value;

                // The terrain probe and ground spawns run only on age 4 while not paused.
                if (age == 4 && !GameState2.paused
                        && ((value = GameState2.terrain.terrainAt(posX, posY + 85)) == 0 || value == 2)) {
                    WorldScreen.spawnEffect((short) 63, 0, posX - 10, posY + 75, facing, owner);
                    WorldScreen.spawnEffect((short) 110, 0, posX, posY + 75, facing, owner);
                    WorldScreen.spawnEffect((short) 63, 0, posX + 10, posY + 75, facing, owner);
                }

                if (age > scale) {
                    onReset();
                    return;
                }

                break;
            }

            // With kind 1, on the first frame it snaps above target14 and spawns effect 39 there
            // with the target's tint and variant. The effect ends one frame after scale.
            case 41:
                if (kind == 1 && age == 1 && target14 != null) {
                    posX = target14.x;
                    posY = target14.y - target14.height - 20;
                    WorldScreen.spawnEffect((short) 39, 0, target14.x, target14.y - target14.height - 20,
                            target14.tint, target14.variant, (byte) 0, owner);
                }

                if (age > scale) {
                    onReset();
                    return;
                }

                break;

            case 42:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Every fourth frame, spawns effect 35 beside target at ±25 by facing, using the same
            // height formula as state 33 but on target.
            case 44:
                if (age % 4 == 0) {

                    byte offsetX = 25;

                    if (facing == 0) {
                        offsetX = -25;
                    }

                    EffectPool.spawnEffect((short) 35, 0, target.x + offsetX, target.y - target.hoverOffset - (target.height / 3 << 1) + 10, facing, owner);
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // Flies for scale frames. On arrival it spawns effect 50 at target14's middle and
            // calls hitTarget(2, target14) before resetting.
            case 49:
                posX += speedX;
                posY += speedY;

                if (age >= scale) {
                    WorldScreen.spawnEffect((short) 50, 0, target14.x, target14.y - (target14.height / 2), facing, owner);
                    hitTarget(2, target14);
                    onReset();
                    return;
                }

                break;

            case 60:
            case 107:

                for (int i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).step();
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            case 79:
                posY += speedY;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Falling particles that expire at maxAge. age is already at least 1 here, so the
            // effect ends on the first frame the list is empty.
            case 93:
                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();
                    part.vy++;

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.remove(part);
                    i--;
                }

                if (age > 0 && particles.size() == 0) {
                    onReset();
                    return;
                }

                break;

            // Particles step and, as the inline note says, wrap back to their startY. This branch
            // never calls onReset and returns directly.
            case 95:
                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = (Particle) particles.get(i)).step();

                    // wrap back to the start height once it has risen 60 units
                    if (part.y < part.startY - 60) {
                        part.y = part.startY;
                    }
                }

                return;

            // Every third frame, up to scale - 5, adds a particle near the effect. Each one lasts
            // 5 frames of manual ageing.
            case 98:
            case 99:
                if (age % 3 == 0 && age <= scale - 5) {
                    Particle part = new Particle(posX + RandomUtil.spread(30), posY + RandomUtil.spread(10));
                    particles.add(part);
                }

                // The reset check comes before the ageing loop, so it sees the list as it was at
                // the end of the previous frame.
                if (age >= scale && particles.size() == 0) {
                    onReset();
                }

                for (int i = 0; i < particles.size(); i++) {
                    Particle part = (Particle) particles.get(i);
                    part.age++;

                    if (part.age >= 5) {
                        particles.remove(part);
                        i--;
                    }
                }

                return;

            // Sets hitCooldown to -1 on frame 15 and otherwise just times out.
            case 103:
                if (age == 15) {
                    hitCooldown = -1;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // While target14 is in phase 4, it is put back to phase 2 with timer 10 on every
            // frame, until the timeout.
            case 106:
                if (target14 != null && target14.phase == 4) {
                    target14.phase = 2;
                    target14.timer = 10;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Shows frame 0 until the last six frames before scale, then counts up to 3.
            case 112:
                if (age >= scale - 6) {
                    // With scale 20: ages 14 to 20 give frames 0, 1, 1, 2, 2, 3 and 3, since
                    // (scale - age) / 2 goes 3, 2, 2, 1, 1, 0, 0.
                    frame = 3 - (scale - age) / 2;
                } else {
                    frame = 0;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 114:
                posX += speedX;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 117:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // State machine on subPhase. Phase 0 flies ballistically to the apex. Phase 1 counts
            // frame up to 8. Phase 2 fires a Mover at the owner and waits for it to land. Phase 3
            // sends a rising Mover. Positions are hundredfold, so they are divided by 100 for the
            // Mover and for spawns.
            case 126:

                for (int j = 0; j < particles.size(); j++) {
                    Mover part;
                    (part = (Mover) particles.get(j)).advance();

                    if (part.moves >= part.originY) {
                        particles.removeAt(j);
                        j--;
                    }
                }

                // The phases are tested in reverse order (2, 1, 0), so each transition only takes
                // effect on the next call. For example, after reaching the apex, phase 1's
                // counting starts one frame later.
                if (subPhase == 2 && particles.size() == 0) {
                    subPhase = 3;

                    Mover part;
                    (part = new Mover()).elapsed = 1;
                    part.originY = 8;
                    part.x = posX / 100;
                    part.y = posY / 100;
                    part.velY = -4;

                    particles.add(part);

                    WorldScreen.spawnEffect((short) 108, 7, posX / 100 - 4, posY / 100, facing, owner);
                    WorldScreen.spawnEffect((short) 108, 7, posX / 100 + 4, posY / 100, facing, owner);
                }

                // Entered with frame 0, so frame reaches 8 on the eighth call. On that call it
                // aims at the owner, 15 units from owner.y, and sets owner.targeted.
                if (subPhase == 1) {
                    frame++;

                    if (frame == 8) {
                        subPhase = 2;
                        aimX = owner.x;
                        aimY = owner.y - 15;

                        Mover part = new Mover();
                        // The offset runs from the aim point to the effect, in whole pixels, and
                        // is passed to aimMover together with both end points.
                        int fromX = posX / 100 - aimX;
                        int fromY = posY / 100 - aimY;
                        part.elapsed = 0;

                        aimMover(fromX, fromY, part, aimX, aimY, posX / 100, posY / 100);

                        particles.add(part);
                        owner.targeted = true;
                    }
                }

                // Apex detection: once gravity has brought speedY to 0 or above, motion stops,
                // scaleFactor is set to 6, effect 85 is spawned, and phase 1 begins.
                if (subPhase == 0) {
                    posX += speedX;
                    posY += speedY;
                    speedY += scaleFactor;

                    if (speedY >= 0) {
                        speedX = 0;
                        speedY = 0;
                        scaleFactor = 6;
                        subPhase = 1;

                        WorldScreen.spawnEffect((short) 85, 0, posX / 100, posY / 100, 500, facing, owner);
                        frame = 0;
                    }
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // posX moves by the current speed, then speedX is halved using integer division. For
            // example, 16 gives steps of 16, 8, 4, 2 and 1, then 0, a total travel of 31.
            case 135:
                posX += speedX;
                speedX /= 2;

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Particles slide with the effect's own speedX and are aged by hand until maxAge.
            case 137:
                for (int i = 0; i < particles.size(); i++) {
                    Particle part = (Particle) particles.get(i);

                    part.x += speedX;
                    part.age++;

                    if (part.age < part.maxAge) {
                        continue;
                    }

                    particles.removeAt(i);
                    i--;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            case 139:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 168:

                for (int i = 0; i < particles.size(); i++) {


                    Particle part;
                    (part = ((Particle) particles.get(i))).step();

                    part.vy++;
                }

                if (age >= scale) {
                    onReset();
                    return;
                }

                break;

            // Moves freely until posX passes limitX, then clamps there. It keeps moving posY by 5
            // per frame, in addition to speedY, until posY reaches limitY + 20.
            case 178:
                posX += speedX;
                posY += speedY;

                if (posX > limitX) {
                    posX = limitX;

                    if (posY < limitY + 20) {
                        posY += 5;
                    }
                }

                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            case 184:
                if (age >= scale) {
                    onReset();
                    return;
                }
                break;

            // Any state without its own case ends on the plain age timeout.
            default:
                if (age >= scale) {
                    onReset();
                }
                break;
        }
    }


}
