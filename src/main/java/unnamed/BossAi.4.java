/*
 * Draws one entity each frame by switching on its numeric state and drawing its own sprites, the
 * bullets, particles and attackList items, and effects placed on target or target15. States that
 * EffectAnimator recognizes are drawn by it and skip the switch. Inside a case, frames come from
 * tick counters: the entity's age, the global GameState2.tick or blink, or each item's age, moves
 * or elapsed value. The switch assigns no fields, so the picture depends only on values already
 * held on the entity and its lists, apart from frames and offsets picked by RandomUtil. Many state
 * numbers share one case body, and some bodies branch on state again to vary details. Any
 * exception raised while drawing ends the call quietly, and whatever was drawn before it stays.
 */
package unnamed;

/**
 * Final MovingEntity subclass whose render picks per-state drawing. Besides the fields declared
 * below, it reads inherited values such as state, age, posX, posY, facing, frame, scale, layer,
 * hitPoints, damage, target, pathXs and the idle, walk, attack, death and hurt sprite slots.
 */
public final class BossAi extends MovingEntity {
    /**
     * Second entity reference used by states 59, 60, 140, 278, 279, 291, 491 and 511. States 59
     * and 60, and the random burst in 140, call isTargetDead(2) before drawing on it; the other
     * uses read it directly.
     */
    private Actor2 target15;

    /**
     * Mover whose x and y place an extra idleSprite frame in states 303 and 503. Only this field
     * is null-checked there, and when it is null both extra frames are skipped.
     */
    private Mover leftLimb;
    /**
     * Position of the second extra frame in states 303 and 503, read only when leftLimb is
     * non-null.
     */
    private Mover anchorPoint;

    /**
     * Frame number for the leftLimb draw in states 303 and 503; render uses it only as a frame
     * index.
     */
    private int idleTimer;
    /**
     * Frame number for the anchorPoint draw in states 303 and 503.
     */
    private int actionCounter;

    /**
     * Table read by three groups of states. 224, 301 and 501 use row (age - 2) / 2, with columns 0
     * and 1 as x and y offsets. 245 and 251 use row age - 8, guarded by the table length, with
     * column 0 as a sprite row, column 1 as an x offset and column 2 as a lift. 249 and 252 use a
     * row wrapped by the table length.
     */
    private int[][] offsetTable;
    /**
     * Per-pose x and y offsets. State 5 reads rows 0 to 2 and multiplies the x column by
     * hitPoints. State 120 reads rows 0 to 4 and adds x unscaled, so it needs at least five rows
     * of two values.
     */
    private int[][] offsets;
    /**
     * Read only in state 168, at row age / 2 while age is below 12, so rows 0 to 5 are used.
     * Columns 1 and 2 give the x and y offsets; column 0 is not read here.
     */
    private int[][] angleOffsets;

    /**
     * Age limit for states 23, 57, 64, 66, 206 and 207: the entity's own frame is drawn only while
     * age is below it. The bullet loops of 206 and 207 keep drawing after it.
     */
    private int actionTurn;

    /**
     * Stored coordinate whose scale depends on the state. It is a plain x for the beam end in 40
     * and for the sprites of 30, 75, 122, the 123 group, 167, 219, 268, 291, 491 and 492. It is an
     * x offset from posX in 116 and from target.centerX in 101, and it is divided by 1000 in 205
     * and 10012.
     */
    private int savedX2;
    /**
     * Companion y to savedX2, with the same per-state meaning except in three places. In 169 and
     * 10028 it lifts the column top and hides the base sprite when non-zero. In 171 it is the
     * column height above posY. In 205 it is divided by 1000, while 10012 uses it as is.
     */
    private int savedY2;

    /**
     * Main item list. Each state casts its elements to Particle or Mover, so the elements must
     * match what the current case expects. If they do not, the ClassCastException stops drawing at
     * that point through the catch.
     */
    private ObjectList bullets;
    /**
     * Second item list, cast per state like bullets. States 106, 281, 301, 481, 482 and 501 read
     * its elements as Mover; the others read them as Particle.
     */
    private ObjectList particles;
    /**
     * Mover list drawn only by states 10006, 10007, 10011 and 10024.
     */
    private ObjectList attackList;

    /**
     * Used only by state 140: index 2 for the bullets, index 1 for random bursts above target15,
     * and index 0 for a frame over target15 that changes with age.
     */
    private AnimatedSprite[] effectSprites;

    /**
     * Draws the current state onto graphics. EffectAnimator is consulted first, so shared effect
     * states never reach the switch. Calling render twice in one tick gives the same positions,
     * though frames or offsets chosen by RandomUtil can differ between the calls.
     */
    public final void render(Graphics2 graphics) {

        // states with a shared effect renderer are drawn there
        if (EffectAnimator.isAnimatedEffect(state)) {
            EffectAnimator.drawEffect(this, graphics);
            // Returning here keeps the switch from drawing a second copy of an effect state.
            return;
        }

        // The try covers the whole switch. A failing cast, a null sprite or target, a table index
        // past its end, or a division by zero (layer or p.facing used as divisors) stops drawing
        // for this call and does not reach the caller. Draws already made in the call remain.
        try {
            switch (state) {
                // State -1 shows only the bullets, read as Particles. Each advances one walk frame
                // every two ticks of its own age and is drawn unflipped.
                case -1: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount, p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                // Plain idle loop shared by these states. age / layer steps one frame every layer
                // ticks, wrapped by frameCount: layer 3, age 14 and 4 frames give 14 / 3 = 4, and
                // 4 % 4 = 0.
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148: {
                    idleSprite.drawFrame(this.age / layer % idleSprite.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                // Same idle loop as the plain states, plus the bullets, which take the particle's
                // age itself as the frame, one step per tick, mirrored with the entity's facing.
                case 1:
                case 37: {
                    idleSprite.drawFrame(this.age / layer % idleSprite.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        walkSprite.drawFrame((p.age) % walkSprite.frameCount, p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                // Each bullet's kind picks its idleSprite row; age plays no part here.
                case 2: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawRow(p.kind, p.x, p.y, 0, 33, graphics);
                    }
                    break;
                }
                // Bullets and particles use different coordinate scales here: bullet x and y are
                // divided by 1000 before drawing, while particle x and y are drawn directly.
                case 3:
                case 229:
                case 262:
                case 263:
                case 264: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;

                        // Kind 0 bullets flick between tiles 0 and 1 each tick, then spend their
                        // last three ticks on the last three tiles. With 6 columns and lifetime
                        // 20, ages 17, 18 and 19 give 6 - 3 = 3, then 4 and 5.
                        if ((p = (Particle) bullets.get(m)).kind == 0) {

                            int s;
                            if (p.age < p.lifetime - 3) {
                                s = p.age % 2;
                            } else {
                                s = walkSprite.columns - (p.lifetime - p.age);
                            }

                            walkSprite.drawTile(s, p.x / 1000, p.y / 1000, 0, 3, graphics);

                        } else {

                            // Other kinds cycle tiles 0 to 2, with variant shifting the phase (age
                            // 4, variant 2 gives 6 % 3 = 0), and end on the last three tiles the
                            // same way as kind 0.
                            int s2;
                            if (p.age < p.lifetime - 3) {
                                s2 = (p.age + p.variant) % 3;
                            } else {
                                s2 = idleSprite.columns - (p.lifetime - p.age);
                            }

                            idleSprite.drawTile(s2, p.x / 1000, p.y / 1000, 0, 3, graphics);
                        }
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;

                        // Particle kind 0 steps a walk tile every tick; kind 1 cycles attack tiles
                        // 0 to 2 every two ticks; other kinds are not drawn.
                        if ((p = (Particle) particles.get(m)).kind == 0) {
                            walkSprite.drawTile(p.age % walkSprite.columns, p.x, p.y, 0, 3, graphics);

                        } else if (p.kind == 1) {
                            attackSprite.drawTile((p.age / 2) % 3, p.x, p.y, 0, 33, graphics);
                        }
                    }

                    // The entity's own burst: deathSprite tiles 8 px below posY for ages 13 to 23,
                    // and idleSprite tiles 3 px below for ages 8 to 12 and 24 to 28, because the
                    // else branch runs only outside 13 to 23.
                    if (this.age >= 13 && this.age <= 23) {
                        deathSprite.drawTile((this.age / 2) % 3, this.posX, this.posY + 8, 0, 33, graphics);

                    } else if (this.age >= 8 && this.age <= 28) {
                        idleSprite.drawTile(this.age % 5, this.posX, this.posY + 3, 0, 33, graphics);
                    }

                    break;
                }
                case 4:
                case 230: {
                    // pathXs maps age to an attackSprite frame, and the bound check stops this
                    // draw once age passes the end of the table.
                    if (this.age >= 0 && this.age < pathXs.length) {
                        attackSprite.drawFrame(pathXs[this.age],
                            this.posX, this.posY + 4, 0, 33, graphics);
                    }
                    // Particles cycle deathSprite frames, one per two ticks of their own age.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        deathSprite.drawFrame((p.age / 2) % deathSprite.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // A bullet stays hidden until its age reaches its variant, which staggers
                        // when bullets appear. Kind 0 draws idle frame 0; kind 1 draws the raw
                        // idle image with p.facing pixels taken off its height; other kinds draw
                        // nothing.
                        if ((p = (Particle) bullets.get(m)).age >= p.variant) {

                            if (p.kind == 0) {

                                idleSprite.drawFrame(0, p.x, p.y, 0, 3, graphics);

                            } else if (p.kind == 1 && idleSprite.getImage() != null) {

                                graphics.drawImage(idleSprite.getImage(), 0, 0, idleSprite.width,
                                    idleSprite.height - p.facing, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                }
                case 5:
                case 231: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        deathSprite.drawFrame((p.age / 2) % deathSprite.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    // Three poses at rows 0, 1 and 2 of offsets, with the x offset multiplied by
                    // hitPoints. Idle frame 0 shows at ages 10 to 15 and frame 1 at 16 and 17.
                    // Walk frames (age - 18) / 3 show at 18 to 26, giving frames 0, 1 and 2 for
                    // three ticks each.
                    if (this.age >= 10 && this.age <= 15) {
                        idleSprite.drawFrame(0, this.posX + offsets[0][0] * this.hitPoints,
                            this.posY + offsets[0][1], this.facing, 3, graphics);
                    }
                    if (this.age > 15 && this.age <= 17) {
                        idleSprite.drawFrame(1, this.posX + offsets[1][0] * this.hitPoints,
                            this.posY + offsets[1][1], this.facing, 3, graphics);
                    }
                    if (this.age > 17 && this.age <= 26) {
                        walkSprite.drawFrame((this.age - 18) / 3,
                            this.posX + offsets[2][0] * this.hitPoints,
                            this.posY + offsets[2][1], this.facing, 3, graphics);
                    }
                    break;
                }
                case 6:
                case 232: {
                    // Idle frames 0 to 2, two ticks each, at ages 20 to 24. Particles of kind 1
                    // use deathSprite frames 3 to 5, and bullets are read as Movers with frame
                    // elapsed / 2.
                    if (this.age >= 20 && this.age <= 24) {
                        idleSprite.drawFrame((this.age - 20) / 2, this.posX, this.posY,
                            this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).kind == 1) {

                            deathSprite.drawFrame(3 + p.age % 3, p.x, p.y, 0, 3, graphics);

                        } else {
                            attackSprite.drawFrame(p.age % attackSprite.frameCount,
                                p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        walkSprite.drawFrame(mv.elapsed / 2,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 7:
                case 141: {
                    // Each bullet Mover goes through the shared drawFrame helper with its elapsed
                    // count as the frame.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        drawFrame(graphics, idleSprite, mv.elapsed, mv.x, mv.y);
                    }
                    break;
                }
                case 9:
                case 53:
                case 163: {
                    // For the first three ticks only the wind-up frame numbered by age is drawn,
                    // and the break skips the bullets. From age 3 on, only the bullets appear.
                    if (this.age < 3) {

                        idleSprite.drawFrame(this.age, this.posX, this.posY, this.facing, 3, graphics);
                        break;
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // damage selects a block of walkSprite rows and moves cycles inside it: 4
                        // columns, damage 2 and moves 5 give row 2 * 4 + 1 = 9.
                        walkSprite.drawRow(this.damage * walkSprite.columns + mv.moves % walkSprite.columns,
                            mv.x, mv.y, 0, 3, graphics);

                        // States 53 and 163 add a random attackSprite frame over each bullet;
                        // state 9 does not.
                        if (state != 9) {
                            attackSprite.drawFrame(RandomUtil.nextInt(attackSprite.frameCount),
                                mv.x, mv.y, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 10:
                case 234: {
                    // Effects pinned to the target are skipped while isTargetDead(1) is true, but
                    // the particles and bullets below still draw.
                    if (!isTargetDead(1)) {

                        if (this.age >= 7) {
                            idleSprite.drawFrame((this.age - 7) / 2, target.centerX, target.baseY,
                                this.facing, 33, graphics);
                        }
                        if (this.age >= 7 && this.age <= 16) {
                            walkSprite.drawFrame(((this.age - 11) / 2) % walkSprite.frameCount,
                                target.centerX, target.baseY - target.gap + 5, this.facing, 33, graphics);
                        }
                        if (this.age >= 24 && this.age <= 29) {

                            int f = (2 - (this.age - 34)) / 2 % walkSprite.frameCount;
                            walkSprite.drawFrame(f, target.centerX, target.baseY - target.gap + 5,
                                this.facing, 33, graphics);
                        }
                    }
                    // Particles of kind 1 use hurtSprite frames 3 to 5; other kinds cycle
                    // deathSprite frames on their age.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).kind == 1) {

                            hurtSprite.drawFrame(3 + p.age % 3, p.x, p.y, 0, 3, graphics);

                        } else {
                            deathSprite.drawFrame(p.age % deathSprite.frameCount,
                                p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        attackSprite.drawFrame((mv.moves / 2) % attackSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 11: {
                    // For ages 4 to 11, turnRate and weaponRange act as the x and y of a
                    // damage-selected attackSprite row and of a random deathSprite frame, while a
                    // walk frame plays at posX, posY.
                    if (this.age > 3 && this.age < 12) {

                        attackSprite.drawRow(this.damage * attackSprite.columns + this.age % attackSprite.columns,
                            this.turnRate, this.weaponRange, this.facing, 3, graphics);

                        deathSprite.drawFrame(RandomUtil.nextInt(deathSprite.frameCount),
                            this.turnRate, this.weaponRange, this.facing, 3, graphics);

                        walkSprite.drawFrame(this.age % walkSprite.frameCount,
                            this.posX, this.posY, 0, 33, graphics);
                    }
                    // Bullet Movers cycle idle frames on their moves count.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(mv.moves % idleSprite.frameCount,
                            mv.x, mv.y, 0, 33, graphics);
                    }
                    break;
                }
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293: {
                    // These states draw entirely through drawLayers.
                    drawLayers(graphics);
                    break;
                }
                case 13:
                case 258: {
                    if (!isTargetDead(1)) {

                        // While the target is alive, idle frames 0 to 2 play at the target for
                        // ages 7 to 12, and walk frames play at baseY - gap + 5 for ages 9 to 11
                        // and again, counting down from 2, for ages 18 to 20.
                        if (this.age >= 7 && this.age <= 12) {
                            idleSprite.drawFrame((this.age - 7) / 2, target.centerX, target.baseY,
                                this.facing, 33, graphics);
                        }
                        if (this.age >= 9 && this.age <= 11) {

                            int f = (this.age - 9) % walkSprite.frameCount;
                            walkSprite.drawFrame(f, target.centerX, target.baseY - target.gap + 5,
                                this.facing, 33, graphics);
                        }
                        if (this.age >= 18 && this.age <= 20) {

                            int f2 = ((2 - (this.age - 18))) % walkSprite.frameCount;
                            walkSprite.drawFrame(f2, target.centerX, target.baseY - target.gap + 5,
                                this.facing, 33, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // State 13 draws attack frame 0 on each bullet. State 258 instead draws
                        // the raw attack image cropped to 62 pixels of height, and only when the
                        // image is loaded.
                        if (state == 13) {

                            attackSprite.drawFrame(0, mv.x, mv.y, this.facing, 3, graphics);

                        } else if (attackSprite.getImage() != null) {

                            graphics.drawImage(attackSprite.getImage(), 0, 0, attackSprite.width, 62,
                                0, mv.x, mv.y, 33);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        deathSprite.drawFrame(p.age % deathSprite.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 16:
                case 51: {
                    // Drawn only while age is below scale, so scale sets how many ticks this
                    // effect is shown. idleSprite is null-checked here; walkSprite is not.
                    if (this.age < this.scale) {

                        walkSprite.drawRow(this.damage * walkSprite.columns + this.age % walkSprite.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        if (idleSprite != null) {
                            idleSprite.drawRow(this.damage * idleSprite.columns + RandomUtil.nextInt(idleSprite.columns),
                                this.posX, this.posY, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                // Particles play walk frames one per two ticks. Bullet Movers draw idle frame 0
                // and pass this.frame in the position where other states pass facing.
                case 18: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                            p.x, p.y, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(0, mv.x, mv.y, this.frame, 3, graphics);
                    }
                    break;
                }
                case 19: {
                    // Idle frames at the target for ages 1 to 12, one per two ticks, and only
                    // while the target is alive.
                    if (!isTargetDead(1) && this.age > 0 && this.age <= 12) {
                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            target.centerX, target.baseY, 0, 33, graphics);
                    }
                    break;
                }
                case 20: {
                    // Idle frames 0 to 3, two ticks each, at ages 17 to 24.
                    if (this.age >= 17 && this.age <= 24) {
                        idleSprite.drawFrame((this.age - 17) / 2, this.posX, this.posY,
                            this.facing, 33, graphics);
                    }
                    break;
                }
                case 22:
                case 98: {
                    // While the target is alive, walk frames play at the target's baseY - gap for
                    // ages 0 to 4, and idle frames play there for ages 10 to 14.
                    if (!isTargetDead(1)) {

                        if (this.age < 5) {

                            walkSprite.drawFrame(this.age % walkSprite.frameCount,
                                target.centerX, target.baseY - target.gap, 0, 33, graphics);
                        }
                        if (this.age >= 10 && this.age <= 14) {

                            idleSprite.drawFrame(this.age % idleSprite.frameCount,
                                target.centerX, target.baseY - target.gap, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 23: {
                    // Static idle frame 3 until age reaches actionTurn.
                    if (this.age < actionTurn) {
                        idleSprite.drawFrame(3, this.posX, this.posY, 0, 3, graphics);
                    }
                    break;
                }
                case 25:
                case 235: {
                    // Both states draw entirely through drawCounter.
                    drawCounter(graphics);

                    break;
                }
                case 26:
                case 236: {
                    drawFrames(graphics);

                    break;
                }
                case 27: {
                    // alternates between the two sprites every two ticks
                    if (this.age % 4 < 2) {
                        drawFrame(graphics, idleSprite, this.frame, this.posX, this.posY);

                    } else {
                        drawFrame(graphics, walkSprite, this.frame, this.posX, this.posY);
                    }
                    break;
                }
                case 28: {
                    // Idle frames at the entity, one per two ticks, unflipped.
                    idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                        this.posX, this.posY, 0, 3, graphics);
                    break;
                }
                case 29: {
                    // One idle frame per tick at the target's centerX, 5 px past its baseY, with
                    // the entity's facing.
                    idleSprite.drawFrame(this.age % idleSprite.frameCount,
                        target.centerX, target.baseY + 5, this.facing, 33, graphics);
                    break;
                }
                case 30: {
                    // The first three ticks use the idle loop at the entity. After that, walk
                    // frame 0 is drawn at the saved point savedX2, savedY2 instead.
                    if (this.age < 3) {

                        idleSprite.drawFrame(this.age / layer % idleSprite.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);

                    } else {

                        walkSprite.drawFrame(0, savedX2, savedY2, this.facing, 3, graphics);
                    }
                    break;
                }
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313: {
                    // Same damage-selected walk row as states 16 and 51 while age is below scale,
                    // with attackSprite layered on it when present. Bullets get idle frames on
                    // their moves count, plus matching attack frames.
                    if (this.age < this.scale) {

                        walkSprite.drawRow(this.damage * walkSprite.columns + this.age % walkSprite.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        if (attackSprite != null) {

                            attackSprite.drawFrame(this.age % walkSprite.frameCount,
                                this.posX, this.posY, this.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv;
                        idleSprite.drawFrame((mv = (Mover) bullets.get(m)).moves % idleSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);

                        if (attackSprite != null) {
                            attackSprite.drawFrame(mv.moves % attackSprite.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 32: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // Kind 0 bullets hold idle frame 0; other kinds animate walk frames every
                        // two ticks.
                        if ((p = (Particle) bullets.get(m)).kind == 0) {

                            idleSprite.drawFrame(0, p.x, p.y, this.facing, 33, graphics);

                        } else {

                            walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                                p.x, p.y, this.facing, 33, graphics);
                        }
                    }
                    break;
                }
                case 34: {
                    if (this.age <= 1 && target != null) {

                        // Age 0 draws walk frame 0 at the entity, offset from posY by half the
                        // target's height. Age 1 draws walk frame 1 at the target itself.
                        if (this.age == 0) {
                            walkSprite.drawFrame(this.age, this.posX, this.posY + target.height / 2,
                                this.facing, 33, graphics);

                        } else {
                            walkSprite.drawFrame(this.age, target.centerX, target.baseY,
                                this.facing, 33, graphics);
                        }
                    }
                    if (this.age >= 7 && target != null) {

                        // From age 7 a marker sits 16 px to one side of the target's centerX, or
                        // -16 when facing is 0, at baseY - height / 2 + 2.
                        int s = 16;
                        if (this.facing == 0) {
                            s = -16;
                        }
                        idleSprite.drawFrame(2, target.centerX + s,
                            target.baseY - target.height / 2 + 2, this.facing, 3, graphics);
                    }
                    break;
                }
                case 35: {
                    // Same marker as state 34 but from age 5. Bullets use frame age / 2 with no
                    // wrap by frameCount.
                    if (this.age == 0 && target != null) {
                        walkSprite.drawFrame(0, this.posX, this.posY + target.height / 2,
                            this.facing, 33, graphics);
                    }
                    if (this.age >= 5 && target != null) {

                        int s = 16;
                        if (this.facing == 0) {
                            s = -16;
                        }
                        idleSprite.drawFrame(2, target.centerX + s,
                            target.baseY - target.height / 2 + 2, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        walkSprite.drawFrame(p.age / 2, p.x, p.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 39: {
                    // Every bullet Mover draws idle frame 2.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(2, mv.x, mv.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 40: {
                    // three stacked bars form a horizontal beam
                    if (this.facing == 0) {

                        // Facing 0 spans posX to savedX2 and the other facing spans savedX2 to
                        // posX. The width is positive only when the end named second is larger.
                        // The three bars, 6, 4 and 2 px tall, are centered on posY: posY 100 gives
                        // rows 97 to 102, 98 to 101 and 99 to 100.
                        graphics.setColor(-820712);
                        graphics.fillRect(this.posX, this.posY - 3, this.savedX2 - this.posX, 6);
                        graphics.setColor(-791797);
                        graphics.fillRect(this.posX, this.posY - 2, this.savedX2 - this.posX, 4);
                        graphics.setColor(-1);
                        graphics.fillRect(this.posX, this.posY - 1, this.savedX2 - this.posX, 2);

                    } else {
                        graphics.setColor(-820712);
                        graphics.fillRect(this.savedX2, this.posY - 3, this.posX - this.savedX2, 6);
                        graphics.setColor(-791797);
                        graphics.fillRect(this.savedX2, this.posY - 2, this.posX - this.savedX2, 4);
                        graphics.setColor(-1);
                        graphics.fillRect(this.savedX2, this.posY - 1, this.posX - this.savedX2, 2);
                    }

                    break;
                }
                case 45: {
                    // Bullet Movers draw idle frame 1 with mv.originX passed as the direction.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(1, mv.x, mv.y, mv.originX, 3, graphics);
                    }
                    break;
                }
                case 52:
                case 189:
                case 221:
                case 311: {
                    // While age is below scale, a damage-selected walk row plays under an idle row
                    // of 12 plus a random value from RandomUtil.nextInt(idleSprite.columns).
                    // States 221 and 311 lower that row by 4 when nextInt(2) returns 0.
                    if (this.age < this.scale) {

                        walkSprite.drawRow(this.damage * walkSprite.columns + this.age % walkSprite.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        int s = 12 + RandomUtil.nextInt(idleSprite.columns);
                        if ((this.state == 221 || this.state == 311) && RandomUtil.nextInt(2) == 0) {
                            s = s - 4;
                        }
                        idleSprite.drawRow(s, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        // Bullet rows step down 4 per kind and up 1 per tick of age: kind 1 at age
                        // 2 gives 12 - 4 + 2 = 10.
                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawRow(12 - (p.kind << 2) + p.age,
                            p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 54: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv;
                        // Bullet Movers show idle frame 0 before their first elapsed step, then
                        // attack frames 0 to 2 at two ticks each, with mv.originX as the
                        // direction.
                        if ((mv = (Mover) bullets.get(m)).elapsed == 0) {

                            idleSprite.drawFrame(0, mv.x, mv.y, mv.originX, 3, graphics);

                        } else {

                            attackSprite.drawFrame((mv.moves / 2) % 3, mv.x, mv.y, mv.originX, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        // These particles follow an owner entity instead of their own x and y, and
                        // are skipped once the owner is null or dead. Kind 0 marks the owner's
                        // vertical middle, and kind 1 animates 5 px past it.
                        if ((p = (Particle) particles.get(m)).owner != null && !p.owner.isDead()) {

                            if (p.kind == 0) {

                                idleSprite.drawFrame(2, p.owner.centerX,
                                    p.owner.baseY - p.owner.height / 2, p.facing, 3, graphics);

                            } else if (p.kind == 1) {

                                walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                                    p.owner.centerX, p.owner.baseY - (p.owner.height / 2) + 5,
                                    p.facing, 33, graphics);
                            }
                        }
                    }
                    break;
                }
                case 57:
                case 64:
                case 66: {
                    // Static idle frame 0 until age reaches actionTurn.
                    if (this.age < actionTurn) {
                        idleSprite.drawFrame(0, this.posX, this.posY, 0, 3, graphics);
                    }
                    break;
                }
                case 58: {
                    // Static idle frame 2 every tick.
                    idleSprite.drawFrame(2, this.posX, this.posY, 0, 3, graphics);
                    break;
                }
                case 59: {
                    if (!isTargetDead(2)) {

                        // Ages 0 to 5 play idle frames 0 to 2 at target15's vertical middle and
                        // leave early. After that, frame 3 blinks, shown when age % 4 is 0 or 1.
                        if (this.age < 6) {

                            idleSprite.drawFrame(this.age / 2, target15.centerX,
                                target15.baseY - target15.height / 2, 0, 3, graphics);
                            break;
                        }
                        if (this.age % 4 < 2) {

                            idleSprite.drawFrame(3, target15.centerX, target15.baseY - target15.height / 2,
                                0, 3, graphics);
                        }
                    }
                    break;
                }
                case 60: {
                    if (!isTargetDead(2)) {

                        // Ages 0 to 8 play frames 4, 5 and 6 at three ticks each. After that,
                        // frame 7 shows three ticks out of four (age % 4 below 3).
                        if (this.age < 9) {

                            idleSprite.drawFrame(4 + this.age / 3, target15.centerX,
                                target15.baseY - target15.height / 2, 0, 3, graphics);
                            break;
                        }
                        if (this.age % 4 < 3) {

                            idleSprite.drawFrame(7, target15.centerX,
                                target15.baseY - target15.height / 2, 0, 3, graphics);
                        }
                    }
                    break;
                }
                case 62: {
                    // The idle loop is drawn at limitX, limitY rather than at the entity's
                    // position.
                    idleSprite.drawFrame(this.age / layer % idleSprite.frameCount,
                        this.limitX, this.limitY, 0, 33, graphics);

                    break;
                }
                case 63:
                case 190:
                case 222:
                case 312: {
                    // Two three-tick flashes, at ages 10 to 12 and 20 to 22, use frame age % 10,
                    // which is 0 to 2 in both windows.
                    if (this.age >= 20 && this.age < 23 || this.age >= 10 && this.age < 13) {
                        idleSprite.drawFrame(this.age % 10, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    // Only states 222 and 312 also draw particles here.
                    if (this.state == 222 || this.state == 312) {
                        for (int m = 0; m < particles.size(); m++) {

                            Particle p = (Particle) particles.get(m);
                            deathSprite.drawFrame(p.age / 2, p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // Each bullet gets a damage-selected walk row cycling on moves, plus a
                        // random attack frame.
                        walkSprite.drawRow(this.damage * walkSprite.columns + mv.moves % walkSprite.columns,
                            mv.x, mv.y, 0, 3, graphics);

                        attackSprite.drawFrame(RandomUtil.nextInt(attackSprite.frameCount),
                            mv.x, mv.y, 0, 3, graphics);
                    }
                    break;
                }
                case 65:
                case 107: {
                    // Idle frames 0 and 1, two ticks each, for the first four ticks.
                    if (this.age < 4) {
                        idleSprite.drawFrame(this.age / 2, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    break;
                }
                case 67:
                case 68:
                case 69:
                case 194:
                case 226: {
                    // The body frame shows from age 10 through scale, inclusive.
                    if (this.age < 10 || this.age > this.scale) {
                        break;
                    }
                    drawFrame(graphics, idleSprite, this.frame, this.posX, this.posY);
                    break;
                }
                case 70: {
                    // Idle frames 0 and 1 for the first four ticks, then one walk frame per tick.
                    if (this.age < 4) {
                        idleSprite.drawFrame(this.age / 2, this.posX, this.posY, this.facing, 33, graphics);

                    } else {

                        walkSprite.drawFrame(this.age % walkSprite.frameCount, this.posX, this.posY,
                            this.facing, 33, graphics);
                    }
                    break;
                }
                case 72:
                case 92: {
                    // Static idle frame 3 with the entity's facing.
                    idleSprite.drawFrame(3, this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 73:
                case 74: {
                    // Idle frame 0 for the first two ticks only.
                    if (this.age < 2) {
                        idleSprite.drawFrame(0, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 75: {
                    // For the first two ticks walk frame 0 marks the saved point; idle frame
                    // this.frame is drawn every tick.
                    if (this.age < 2) {
                        walkSprite.drawFrame(0, this.savedX2, this.savedY2, this.facing, 3, graphics);
                    }
                    idleSprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 77: {
                    int bx = this.posX;
                    final int by;
                    // From age 8 on, idle frame 0 is drawn at the entity and walk frame 0 15 px
                    // further along y.
                    if (this.age > 7) {

                        idleSprite.drawFrame(0, bx, by = this.posY,
                            this.facing, 3, graphics);

                        walkSprite.drawFrame(0, bx, by + 15, this.facing, 3, graphics);
                    }
                    break;
                }
                case 82:
                case 144: {
                    // Idle loop through age equal to scale, inclusive.
                    if (this.age <= this.scale) {

                        idleSprite.drawFrame(this.age / layer % idleSprite.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 84:
                case 181:
                case 213:
                case 272: {
                    // These states draw entirely through drawSpritesAlt.
                    drawSpritesAlt(graphics);

                    break;
                }
                case 85:
                case 182:
                case 214:
                case 273: {
                    // These states draw entirely through drawVests.
                    drawVests(graphics);

                    break;
                }
                case 86:
                case 157:
                case 183:
                case 215: {
                    // each shot is revealed from the bottom as it grows
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv;
                        int h;
                        // The shown height starts at one third of the sprite, grows by a third per
                        // move and is capped at full height: height 60 with moves 0, 1, 2 and 3
                        // gives 20, 40, 60 and 60. The source y starts height - h into frame moves
                        // % frameCount, so the bottom part of that frame is shown first.
                        if ((h = (mv = (Mover) bullets.get(m)).moves
                            * idleSprite.height / 3 + idleSprite.height / 3) > idleSprite.height) {

                            h = idleSprite.height;
                        }
                        // The raw-image path is taken only when getImage returns non-null.
                        if (idleSprite.getImage() != null) {

                            graphics.drawImage(idleSprite.getImage(), 0,
                                idleSprite.height - h + (mv.moves % idleSprite.frameCount) * idleSprite.height,
                                idleSprite.width, h, 0, mv.x, mv.y, 33);
                        }
                    }
                    break;
                }
                case 87:
                case 184:
                case 216: {
                    // Four two-tick windows each play frames 0 and 1 at the target, 10 px above
                    // baseY: ages 13 and 14, 23 and 24, 29 and 30, and 35 and 36.
                    if (this.age > 12 && this.age < 15) {

                        idleSprite.drawFrame(this.age - 13, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);

                    } else if (this.age > 22 && this.age < 25) {

                        idleSprite.drawFrame(this.age - 23, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);

                    } else if (this.age > 28 && this.age < 31) {

                        idleSprite.drawFrame(this.age - 29, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);

                    } else if (this.age > 34 && this.age < 37) {

                        idleSprite.drawFrame(this.age - 35, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);
                    }

                    break;
                }
                case 93: {
                    // Frames 0, 1 and 2 at ages 3 to 5, the same frames reversed at ages 9 to 11
                    // (11 - age), and frames 0 and 1 at ages 27 and 28.
                    if (this.age > 2 && this.age < 6) {

                        idleSprite.drawFrame(this.age - 3, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);
                    }
                    if (this.age > 8 && this.age < 12) {

                        idleSprite.drawFrame(11 - this.age, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);
                    }
                    if (this.age > 26 && this.age < 29) {

                        idleSprite.drawFrame(this.age - 27, target.centerX, target.baseY - 10,
                            this.facing, 33, graphics);
                    }

                    break;
                }
                case 94: {
                    // Ages 0 to 3 play frames 0 and 1 with the entity's facing. Ages 4 to 7 replay
                    // them mirrored: facing 0 becomes 2, and any other facing becomes 0.
                    if (this.age <= 3) {
                        idleSprite.drawFrame(this.age / 2, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    if (this.age > 3 && this.age <= 7) {
                        idleSprite.drawFrame((this.age - 4) / 2, this.posX, this.posY,
                            this.facing == 0 ? 2 : 0, 33, graphics);
                    }
                    break;
                }
                case 95: {
                    // The entity shows frames 0 and 1, 3 px down, for two ticks, and each bullet
                    // Mover uses its elapsed count as the frame.
                    if (this.age < 2) {

                        idleSprite.drawFrame(this.age, this.posX, this.posY + 3, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(mv.elapsed, mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 96: {
                    // This state draws entirely through drawWaves.
                    drawWaves(graphics);
                    break;
                }
                case 97: {
                    // Attack wind-up frames 0 to 3 play at the entity. Bullets take the entity's
                    // age, not their own, as the frame: idle before their first elapsed step and
                    // walk afterwards.
                    if (this.age < 4) {
                        attackSprite.drawFrame(this.age, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv;
                        if ((mv = (Mover) bullets.get(m)).elapsed == 0) {

                            idleSprite.drawFrame(this.age % idleSprite.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);

                        } else {
                            walkSprite.drawFrame(this.age % walkSprite.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 99: {
                    int ch;
                    // ch cycles 0 to 3 with age and drawing stops from age 8, so the pair plays
                    // twice. Each pair is idle frame ch drawn 5 - 2 * ch px from posY and again 20
                    // px higher with direction 1, or 3 when facing is 2. Age 6 gives ch 2 and y
                    // offsets +1 and -19.
                    if ((ch = this.age % 4) >= 4 || this.age >= 8) {
                        break;
                    }
                    idleSprite.drawFrame(ch, this.posX, this.posY - (ch << 1) + 5, this.facing, 3, graphics);

                    int s2 = 1;
                    if (this.facing == 2) {
                        s2 = 3;
                    }
                    idleSprite.drawFrame(ch, this.posX, this.posY - (ch << 1) - 15, s2, 3, graphics);
                    break;
                }
                case 100: {
                    // Idle frame 0 sits at the target for ages 5 to 11.
                    if (this.age >= 5 && this.age <= 11) {

                        idleSprite.drawFrame(0, target.centerX, target.baseY, this.facing, 33, graphics);
                    }

                    break;
                }
                case 101: {
                    if (this.age >= 6 && this.age <= 15) {

                        // Same paired drawing as state 99, but at the target shifted by savedX2,
                        // for ages 6 to 15. ch2 = (age - 2) % 4, so age 6 starts at frame 0.
                        int ch2 = (this.age - 2) % 4;
                        idleSprite.drawFrame(ch2, target.centerX + this.savedX2,
                            target.baseY - target.height / 2 - (ch2 << 1) + 5, this.facing, 3, graphics);

                        int s3 = 1;
                        if (this.facing == 2) {
                            s3 = 3;
                        }
                        idleSprite.drawFrame(ch2, target.centerX + this.savedX2,
                            target.baseY - target.height / 2 - (ch2 << 1) - 15, s3, 3, graphics);
                    }
                    break;
                }
                case 102: {
                    // Wind-up frames 0 to 3 play at the entity. Bullets cycle on moves, and
                    // particles on age plus kind, which offsets particles of different kinds.
                    if (this.age < 4) {

                        attackSprite.drawFrame(this.age, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(mv.moves % idleSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        walkSprite.drawFrame((p.age + p.kind) % walkSprite.frameCount,
                            p.x, p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 103: {
                    if (this.age < 4) {
                        walkSprite.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    // Bullet kinds double as idle frame numbers. Walk frame 0 shows at the entity
                    // for the first four ticks.
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        int dir = this.facing;
                        if (p.kind == 2) {
                            dir = 5;
                        }
                        // kind 2 has a special render dir of 5
                        idleSprite.drawFrame(p.kind, p.x, p.y, dir, 3, graphics);
                    }

                    break;
                }
                case 104: {
                    // Walk frame 0 blinks on odd ages below 8. Bullet kind 4 draws walk frame 0.
                    // Other kinds use the idle frame equal to their kind, except that kind 3
                    // reuses frame 2 and kind 2 uses direction 5; the rest use p.facing as the
                    // direction.
                    if (this.age < 8 && this.age % 2 == 1) {
                        walkSprite.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        if ((p = (Particle) bullets.get(m)).kind == 4) {

                            walkSprite.drawFrame(0, p.x, p.y, this.facing, 33, graphics);

                        } else {

                            int dir = p.facing;
                            int imgY = p.kind;
                            if (p.kind == 2) {

                                dir = 5;

                            } else if (p.kind == 3) {

                                imgY = 2;
                            }

                            idleSprite.drawFrame(imgY, p.x, p.y, dir, 3, graphics);
                        }
                    }

                    break;
                }
                case 106: {
                    // Bullets show for the first ten ticks and afterwards only when age % 4 is 2
                    // or 3, two ticks on and two off. Their frame (age / 2 + kind) % 3 offsets
                    // them by kind.
                    if (this.age < 10 || this.age % 4 > 1) {

                        for (int m = 0; m < bullets.size(); m++) {

                            Particle p = (Particle) bullets.get(m);
                            idleSprite.drawFrame((this.age / 2 + p.kind) % 3,
                                p.x, p.y, this.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        // Particles here are Movers. Each draws idle frame (age + elapsed) % 3 4
                        // px up, plus walk frame 0 4 px down on even moves counts.
                        Mover mv = (Mover) particles.get(m);
                        idleSprite.drawFrame((this.age + mv.elapsed) % 3,
                            mv.x, mv.y - 4, this.facing, 3, graphics);

                        if (mv.moves % 2 == 0) {

                            walkSprite.drawFrame(0, mv.x, mv.y + 4, this.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 108: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Each bullet advances one frame every p.facing ticks, offset by its kind:
                        // kind 1, facing 3 and age 10 give 1 + 3 = 4, wrapped by frameCount.
                        idleSprite.drawFrame((p.kind + this.age / p.facing)
                            % idleSprite.frameCount, p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 109: {
                    // The remaining single-call cases hand the whole state to the named helper.
                    drawBossWithParts(graphics);

                    break;
                }
                case 110: {
                    drawBoss(graphics);

                    break;
                }
                case 111: {
                    drawLegs(graphics);

                    break;
                }
                case 112:
                case 270: {
                    // Idle loop, one frame every layer ticks.
                    idleSprite.drawFrame(this.age / layer % idleSprite.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 113:
                case 150: {
                    // Every bullet takes the entity's age as its frame, so all of them play in
                    // step.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(this.age % idleSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 114:
                case 115: {
                    // Every bullet Mover draws idle frame 4.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(4, mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 116: {
                    // Two plays of idle frames 0 and 1, three ticks each, at ages 11 to 16 and 26
                    // to 31, placed savedX2 px from posX.
                    if (this.age >= 11 && this.age <= 16) {

                        idleSprite.drawFrame((this.age - 11) / 3, this.posX + this.savedX2,
                            this.posY, this.facing, 3, graphics);

                    } else if (this.age >= 26 && this.age <= 31) {

                        idleSprite.drawFrame((this.age - 26) / 3, this.posX + this.savedX2,
                            this.posY, this.facing, 3, graphics);
                    }

                    break;
                }
                case 117: {
                    drawArms(graphics);

                    break;
                }
                case 118: {
                    // With at most one controller entry the entity itself plays frame age / 2.
                    // Otherwise each bullet plays frame age / 2 of its own particle age, using its
                    // own facing.
                    if (controller.size() <= 1) {
                        idleSprite.drawFrame(this.age / 2, this.posX, this.posY, this.facing, 3, graphics);

                    } else {
                        for (int m = 0; m < bullets.size(); m++) {

                            Particle p = (Particle) bullets.get(m);
                            idleSprite.drawFrame(p.age / 2, p.x, p.y, p.facing, 3, graphics);
                        }
                    }
                    break;
                }
                case 119: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(0, mv.x, mv.y, mv.originX, 3, graphics);
                        walkSprite.drawFrame(0, mv.x, mv.y + 30, mv.originX, 3, graphics);
                        // On even ages a random attack frame flares beside each mover: at x - 25
                        // with direction 0 for originX 0, and at x + 25 with direction 2 for
                        // originX 2. Other originX values get no flare.
                        if (this.age % 2 == 0) {

                            if (mv.originX == 0) {
                                attackSprite.drawFrame(RandomUtil.nextInt(2), mv.x - 25, mv.y, 0, 3, graphics);

                            } else if (mv.originX == 2) {
                                attackSprite.drawFrame(RandomUtil.nextInt(2), mv.x + 25, mv.y, 2, 3, graphics);
                            }
                        }
                    }

                    break;
                }
                case 120: {
                    // Age picks the pose. Through 9, walk frame 0 at offsets row 2. At 10 and 11,
                    // idle 0 at row 0 with walk 1 at row 3. At 12 and 13, idle 1 at row 1 with
                    // walk 2 at row 4. From 14 only the bullets draw, with kind as the attack
                    // frame.
                    if (this.age <= 9) {

                        walkSprite.drawFrame(0, this.posX + offsets[2][0],
                            this.posY + (offsets[2][1]), this.facing, 3, graphics);

                    } else if (this.age >= 10 && this.age <= 11) {

                        idleSprite.drawFrame(0, this.posX + offsets[0][0],
                            this.posY + (offsets[0][1]), this.facing, 3, graphics);

                        walkSprite.drawFrame(1, this.posX + offsets[3][0],
                            this.posY + (offsets[3][1]), this.facing, 3, graphics);

                    } else if (this.age >= 12 && this.age <= 13) {

                        idleSprite.drawFrame(1, this.posX + offsets[1][0],
                            this.posY + (offsets[1][1]), this.facing, 3, graphics);

                        walkSprite.drawFrame(2, this.posX + offsets[4][0],
                            this.posY + (offsets[4][1]), this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        attackSprite.drawFrame(p.kind, p.x, p.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 121: {
                    // The idle animation appears from age 13.
                    if (this.age >= 13) {

                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);
                    }

                    break;
                }
                case 122: {
                    // From age 16 the idle animation plays at the entity while walk frames 0 and 1
                    // alternate every two ticks at the saved point.
                    if (this.age >= 16) {

                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);

                        walkSprite.drawFrame((this.age / 2) % 2, this.savedX2,
                            this.savedY2, this.facing, 0, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        attackSprite.drawFrame(mv.moves % attackSprite.frameCount,
                            mv.x, mv.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 123:
                case 185:
                case 217:
                case 283: {
                    // hurtSprite flashes at the target for ages 9 to 11 and 24 to 26. The entity's
                    // own frames show through age 11 and again from 26, and are hidden in between.
                    if (this.age >= 9 && this.age <= 11 || this.age >= 24 && this.age <= 26) {

                        hurtSprite.drawFrame(0, target.centerX, target.baseY, this.facing, 33, graphics);
                    }

                    if (this.age <= 11 || this.age >= 26) {

                        // States 185, 217 and 283 draw a row hitPoints * 5 px from posX, with 217
                        // and 283 starting two rows later. State 123 draws an ordinary idle frame
                        // at posX.
                        if (this.state == 185 || this.state == 217 || this.state == 283) {

                            int f = (this.age / 2) % idleSprite.frameCount;
                            if (this.state == 217 || this.state == 283) {
                                f += 2;
                            }

                            idleSprite.drawRow(f, this.posX + this.hitPoints * 5,
                                this.posY, this.facing, 3, graphics);

                        } else {

                            idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                                this.posX, this.posY, this.facing, 3, graphics);
                        }

                        walkSprite.drawFrame((this.age / 2) % 2, this.savedX2,
                            this.savedY2, this.facing, 0, graphics);
                    }

                    // State 283 reads its bullets as Movers. The other three read them as
                    // Particles, which run attack frames 0 to 2 from age 3 to 8 and death frames 0
                    // to 2 from age 0 to 5.
                    if (this.state != 283) {

                        for (int m = 0; m < bullets.size(); m++) {

                            Particle p;
                            if ((p = (Particle) bullets.get(m)).age >= 3 && (p.age - 3) / 2 < 3) {
                                attackSprite.drawFrame((p.age - 3) / 2, p.x, p.y, this.facing, 3, graphics);
                            }

                            if (p.age / 2 < 3) {
                                deathSprite.drawFrame(p.age / 2, p.x, p.y, this.facing, 3, graphics);
                            }
                        }

                    } else {
                        for (int m = 0; m < bullets.size(); m++) {

                            Mover mv = (Mover) bullets.get(m);
                            attackSprite.drawFrame(mv.moves % attackSprite.frameCount,
                                mv.x, mv.y, this.facing, 33, graphics);
                        }
                    }

                    break;
                }
                case 124:
                case 186:
                case 218: {
                    // Idle frame 0 sits at the target's baseY - gap for ages 0 to 5.
                    if (this.age >= 0 && this.age <= 5) {

                        idleSprite.drawFrame(0, target.centerX,
                            target.baseY - target.gap, this.facing, 33, graphics);
                    }

                    break;
                }
                case 125:
                case 162:
                case 187: {
                    // Gated on target.targetVisible rather than on isTargetDead.
                    if (target.targetVisible) {

                        idleSprite.drawFrame(0, target.centerX,
                            target.baseY - target.gap, this.facing, 33, graphics);
                    }

                    break;
                }
                case 126:
                case 159:
                case 192: {
                    // The loop draws idle frame 2 at the entity's own position once for each
                    // bullet, not at the bullets' positions.
                    for (int m = 0; m < bullets.size(); m++) {
                        idleSprite.drawFrame(2, this.posX, this.posY, 0, 3, graphics);
                    }
                    if (target.targetVisible) {

                        walkSprite.drawFrame(0, target.centerX,
                            target.baseY - target.gap, this.facing, 33, graphics);
                    }

                    break;
                }
                case 127:
                case 193:
                case 225:
                case 302: {
                    // Only state 302 adds deathSprite at the first bullet for ages 3 to 14, which
                    // needs at least one Mover in bullets. Frame age / 3 is clamped to the last
                    // frame: with 4 frames, age 13 gives 4, drawn as 3. facing ^ 2 swaps
                    // directions 0 and 2.
                    if (this.state == 302 && this.age > 2 && this.age < 15) {

                        Mover s0;
                        deathSprite.drawFrame(this.age / 3 < deathSprite.frameCount ?
                            this.age / 3 : deathSprite.frameCount - 1,
                            (s0 = (Mover) bullets.get(0)).x, s0.y, this.facing ^ 2, 3, graphics);
                    }
                    // Idle frames at the target for ages 7 to 15, hitPoints * 40 px from centerX
                    // and 10 px past its vertical middle.
                    if (this.age >= 7 && this.age <= 15) {
                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            target.centerX + (this.hitPoints * 40),
                            target.baseY - (target.height / 2) - 10, this.facing, 3, graphics);
                    }

                    // From age 15, attack frame 0 sits 50 px from posY under walk frames taken
                    // from pathXs, cycled with age / 2 wrapped by the table length.
                    if (this.age >= 15) {

                        attackSprite.drawFrame(0, this.posX, this.posY + 50,
                            this.facing, 3, graphics);

                        walkSprite.drawFrame(pathXs[((this.age / 2)) % pathXs.length],
                            this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 133: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // Bullet Movers jitter by RandomUtil.nextSigned(3) on each axis at every
                        // draw, and their frame mixes elapsed with moves / 2.
                        idleSprite.drawFrame((mv.elapsed + ((mv.moves / 2))) % idleSprite.frameCount,
                            mv.x + RandomUtil.nextSigned(3), mv.y + (RandomUtil.nextSigned(3)),
                            mv.originX, 3, graphics);
                    }
                    if (this.age >= 2 && this.age <= 4) {

                        walkSprite.drawFrame(this.age - 7, this.posX + this.hitPoints * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }

                    if (this.age >= 10 && this.age <= 12) {

                        walkSprite.drawFrame(this.age - 15, this.posX + this.hitPoints * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }
                    break;
                }
                case 134:
                case 135: {
                    // deathSprite is null-checked before the particle loop, and particles start at
                    // death frame 1.
                    if (this.deathSprite != null) {

                        for (int m = 0; m < particles.size(); m++) {

                            Particle p = (Particle) particles.get(m);
                            deathSprite.drawFrame(1 + (p.age / 2), p.x, p.y, 0, 3, graphics);
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv;
                        // A mover with tolerance 1 draws attackSprite rows; any other value draws
                        // idle frames. Both jitter by nextSigned(5).
                        if ((mv = (Mover) bullets.get(m)).tolerance == 1) {

                            attackSprite.drawRow(mv.elapsed % attackSprite.frameCount,
                                mv.x + RandomUtil.nextSigned(5), mv.y + RandomUtil.nextSigned(5),
                                mv.originX, 3, graphics);

                        } else {
                            idleSprite.drawFrame((mv.elapsed + (mv.moves / 2)) % idleSprite.frameCount,
                                mv.x + RandomUtil.nextSigned(5), mv.y + RandomUtil.nextSigned(5),
                                mv.originX, 3, graphics);
                        }
                    }

                    if (this.age >= 2 && this.age <= 4) {
                        walkSprite.drawFrame(this.age - 7, this.posX + this.hitPoints * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }
                    if (this.age >= 5 && this.age <= 7) {
                        walkSprite.drawFrame(this.age - 15, this.posX + this.hitPoints * 17,
                            this.posY, this.facing == 2 ? 0 : 2, 3, graphics);
                    }

                    // The last flash is offset by the target's gap and is drawn only while the
                    // target is alive.
                    if (!isTargetDead(1) && this.age >= 10 && this.age <= 13) {
                        walkSprite.drawFrame(this.age - 15, this.posX + this.hitPoints * 17,
                            this.posY - (target.gap), this.facing == 2 ? 0 : 2, 3, graphics);
                    }

                    break;
                }
                case 136: {
                    // Walk frame 0 lands on the target at ages 4, 10 and 14, and idle frame 0 at
                    // ages 1, 3, 11 and 13.
                    if (this.age == 4 || this.age == 10 || this.age == 14) {
                        walkSprite.drawFrame(0, target.centerX, target.baseY, this.facing, 33, graphics);
                    }
                    if (this.age == 1 || this.age == 3 || this.age == 11 || this.age == 13) {
                        idleSprite.drawFrame(0, target.centerX, target.baseY, 0, 33, graphics);
                    }
                    break;
                }
                case 137:
                case 138: {
                    // Walk frame 0 lands on the target at ages 2, 13 and 18, and idle frame 0 at
                    // ages 3, 12 and 19.
                    if (this.age == 2 || this.age == 13 || this.age == 18) {
                        walkSprite.drawFrame(0, target.centerX, target.baseY, this.facing, 33, graphics);
                    }
                    if (this.age == 3 || this.age == 12 || this.age == 19) {
                        idleSprite.drawFrame(0, target.centerX, target.baseY, 0, 33, graphics);
                    }
                    break;
                }
                case 139: {
                    // Like state 11 but with a window of ages 3 to 15. Each bullet also gets a
                    // random deathSprite spark, offset by nextSigned(10) along x and by
                    // nextInt(10) toward smaller y.
                    if (this.age > 2 && this.age < 16) {

                        attackSprite.drawRow(this.damage * attackSprite.columns + this.age % attackSprite.columns,
                            this.turnRate, this.weaponRange, this.facing, 3, graphics);

                        deathSprite.drawFrame(RandomUtil.nextInt(deathSprite.frameCount),
                            this.turnRate, this.weaponRange, this.facing, 3, graphics);

                        walkSprite.drawFrame(this.age % walkSprite.frameCount,
                            this.posX, this.posY, 0, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(mv.moves % idleSprite.frameCount,
                            mv.x, mv.y, 0, 33, graphics);

                        deathSprite.drawFrame(RandomUtil.nextInt(deathSprite.frameCount),
                            mv.x + RandomUtil.nextSigned(10),
                            mv.y - RandomUtil.nextInt(10), 0, 33, graphics);
                    }

                    break;
                }
                case 140: {
                    // The damage-selected attack row and a random death frame play at turnRate,
                    // weaponRange for ages 3 to 17, and bullets use effectSprites[2].
                    if (this.age > 2 && this.age < 18) {

                        attackSprite.drawRow(this.damage * attackSprite.columns + this.age % attackSprite.columns,
                            this.turnRate, this.weaponRange, this.facing, 3, graphics);

                        deathSprite.drawFrame(RandomUtil.nextInt(deathSprite.frameCount),
                            this.turnRate, this.weaponRange, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        effectSprites[2].drawFrame(mv.moves % effectSprites[2].frameCount,
                            mv.x, mv.y, 0, 3, graphics);
                    }
                    // Ages 32 to 36 add a burst of randomCount(1, 5) effect frames near target15's
                    // centerX, 70 px above its baseY. The burst is drawn when target15 is alive
                    // and RandomUtil.nextInt(4) is non-zero.
                    if (this.age >= 32 && this.age <= 36 && !isTargetDead(2)
                        && RandomUtil.nextInt(4) != 0) {

                        int count = RandomUtil.randomCount(1, 5);
                        for (int m = 0; m < count; m++) {

                            int rx = RandomUtil.randomBetween(0, 25) + target15.centerX;
                            effectSprites[1].drawFrame(RandomUtil.nextInt(effectSprites[1].frameCount),
                                rx, target15.baseY - 70, 0, 0, graphics);
                        }
                    }
                    // For ages 20 to 38 effectSprites[0] stays over target15: frame 0 at ages 20
                    // to 23 and 36 to 38, frame 1 at 24 to 27, and frame 2 at 28 to 35.
                    if (this.age >= 20 && this.age <= 38) {

                        if (this.age >= 24 && this.age < 36) {
                            if (this.age < 28) {
                                effectSprites[0].drawFrame(1, target15.centerX,
                                    target15.baseY - 60, 0, 33, graphics);

                            } else if (this.age < 36) {
                                effectSprites[0].drawFrame(2, target15.centerX,
                                    target15.baseY - 60, 0, 33, graphics);
                            }

                        } else {
                            effectSprites[0].drawFrame(0, target15.centerX,
                                target15.baseY - 60, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 142: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // Bullet coordinates are divided by 10 before drawing. Each frame adds the
                        // entity's age to the mover's elapsed value, and originX is the direction.
                        idleSprite.drawFrame((mv.elapsed + this.age) % idleSprite.frameCount,
                            mv.x / 10, mv.y / 10, mv.originX, 3, graphics);
                    }

                    break;
                }
                case 147: {
                    // Static idle frame 5.
                    idleSprite.drawFrame(5, this.posX, this.posY, this.facing, 3, graphics);

                    break;
                }
                case 149: {
                    int f3;
                    // The frame follows age until 2 and then holds: ages 0, 1, 2 and 3 give 0, 1,
                    // 2 and 2.
                    if ((f3 = this.age) > 2) {
                        f3 = 2;
                    }
                    idleSprite.drawFrame(f3, this.posX, this.posY, this.facing, 3, graphics);

                    break;
                }
                case 151:
                case 152:
                case 153: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // Every bullet uses frame this.frame * 3 plus 0 or 1, alternating every
                        // two ticks, so this.frame picks a group of three frames of which the
                        // first two appear. this.frame 2 at age 5 gives 6 + 0 = 6.
                        idleSprite.drawFrame(this.frame * 3 + (this.age / 2) % 2,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 154: {
                    // One idle frame per tick.
                    idleSprite.drawFrame(this.age % idleSprite.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);
                    break;
                }
                case 155: {
                    // Idle frames show at ages 0 and 1 and from 6 on; walk frames show at ages 2
                    // to 5. Both are turnRate px from posX. The walk frame (age + (age > 3 ? 1 :
                    // 0)) % 2 gives 0, 1, 1 and 0 for ages 2 to 5.
                    if (this.age < 2 || this.age > 5) {
                        idleSprite.drawFrame(this.age % idleSprite.frameCount,
                            this.posX + turnRate, this.posY, this.facing, 3, graphics);
                    }

                    if (this.age < 6 && this.age > 1) {
                        walkSprite.drawFrame((this.age + ((this.age > 3) ? 1 : 0)) % 2,
                            this.posX + turnRate, this.posY, 0, 3, graphics);
                    }

                    break;
                }
                case 158:
                case 177: {
                    // Idle frame 0 sits at the target's baseY - gap for ages 20 to 25.
                    if (this.age >= 20 && this.age <= 25) {

                        idleSprite.drawFrame(0, target.centerX,
                            target.baseY - target.gap, this.facing, 33, graphics);
                    }
                    break;
                }
                case 160: {
                    drawSprites2(graphics);

                    break;
                }
                case 161: {
                    drawBanner(graphics);
                    break;
                }
                case 164:
                case 227: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // Particle facing 0 selects idleSprite and any other value walkSprite. The
                        // kind is the frame, and the entity's facing is used rather than the
                        // particle's.
                        if ((p = (Particle) bullets.get(m)).facing == 0) {
                            idleSprite.drawFrame(p.kind, p.x, p.y, this.facing, 3, graphics);

                        } else {
                            walkSprite.drawFrame(p.kind, p.x, p.y, this.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 165:
                case 166: {
                    int f2;
                    // Visible for the first four ticks of each twelve: (age / 2) % 6 below 2 means
                    // age % 12 is 0 to 3, showing frames 0, 0, 1 and 1.
                    if ((f2 = (this.age / 2) % 6) < 2) {
                        idleSprite.drawFrame(f2, this.posX, this.posY, this.facing, 33, graphics);
                    }
                    break;
                }
                case 167: {
                    // Particles use their kind as the attack frame, and bullets step a deathSprite
                    // row every three ticks of age.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        attackSprite.drawFrame(p.kind, p.x, p.y, 0, 33, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        deathSprite.drawRow(p.age / 3, p.x, p.y, 0, 33, graphics);
                    }

                    // At age 4 the full hurt image height is drawn at the saved point, and at age
                    // 5 half of it, from height / (age - 3).
                    if (this.age >= 4 && this.age <= 5) {

                        graphics.drawImage(hurtSprite.getImage(), 0, 0, hurtSprite.width,
                            hurtSprite.height / (this.age - 3), 0, this.savedX2, this.savedY2, 33);
                    }

                    // From age 5 attack frame 3 holds at the saved point, then counts down to 0 as
                    // scale - age for the last ticks: scale 20 gives 3, 2, 1 and 0 at ages 17 to
                    // 20.
                    if (this.age > 4) {

                        if (this.age > this.scale - 4) {

                            attackSprite.drawFrame(this.scale - this.age,
                                this.savedX2, this.savedY2, 0, 33, graphics);

                        } else {

                            attackSprite.drawFrame(3, this.savedX2, this.savedY2, 0, 33, graphics);
                        }
                    }

                    // Walk frames 0 to 3, two ticks each, at the saved point for the first eight
                    // ticks.
                    if (this.age < 8) {
                        walkSprite.drawFrame(this.age / 2, this.savedX2, this.savedY2, 0, 33, graphics);
                    }

                    break;
                }
                case 168: {
                    if (this.age < 12) {

                        // Row age / 2 of angleOffsets gives the x and y offsets. When the target
                        // is alive with stance 2, x is negated and direction 2 is used, which
                        // mirrors the pose.
                        int xo = this.angleOffsets[this.age / 2][1];
                        int yo = this.angleOffsets[this.age / 2][2];
                        int ff = 0;
                        if (!isTargetDead(1) && target.stance == 2) {

                            ff = 2;
                            xo = -this.angleOffsets[this.age / 2][1];
                        }
                        idleSprite.drawRow((this.age / 2) % idleSprite.frameCount,
                            this.posX + xo, this.posY + yo, ff, 3, graphics);
                    }

                    break;
                }
                case 169:
                case 237: {
                    // For the first 21 ticks, while the target is alive, a random hurt frame sits
                    // 3 px past the target's vertical middle.
                    if (this.age <= 20 && !isTargetDead(1)) {
                        hurtSprite.drawFrame(RandomUtil.nextInt(hurtSprite.frameCount),
                            target.centerX, target.baseY - (target.height / 2) + 3, 0, 3, graphics);
                    }

                    // odd-indexed particles are drawn behind the column
                    for (int m = 0; m < particles.size(); m++) {

                        // Particle x and y are divided by 10. Each particle animates a walk row
                        // from its kind on the global tick, under four idle rows spaced 73 px
                        // apart along y, each mirrored at random to direction 0 or 2.
                        if (m % 2 == 1) {

                            Particle p = (Particle) particles.get(m);

                            walkSprite.drawRow(p.kind * walkSprite.columns
                                    + GameState2.tick / 2 % walkSprite.columns,
                                p.x / 10, p.y / 10, 0, 3, graphics);

                            for (int j3 = 0; j3 < 4; j3++) {

                                idleSprite.drawRow(p.kind * idleSprite.columns,
                                    p.x / 10, (p.y / 10) - j3 * 73,
                                    RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, graphics);
                            }
                        }
                    }
                    // From age 17 a column of six nested bars, each 360 px tall, starts at posY -
                    // 350 - savedY2. The inner three shift by j4, which is 0 on even ticks and 2
                    // on odd ones, and narrow by twice that: on an odd tick the 20 px bar becomes
                    // 16 px wide and starts 2 px later.
                    if (this.age > 16) {
                        int j4 = (GameState2.tick) % 2 << 1;
                        // The base sprite under the column appears only while savedY2 adds no
                        // offset.
                        if (savedY2 == 0) {
                            deathSprite.drawRow(GameState2.tick / 3 % deathSprite.frameCount,
                                this.posX, this.posY + 7, 0, 3, graphics);
                        }
                        graphics.setColor(-16369695);
                        graphics.fillRect(this.posX - 20 + 4, this.posY - 350 - savedY2, 32, 360);

                        graphics.setColor(-16745233);
                        graphics.fillRect(this.posX - 18 + 4, this.posY - 350 - savedY2, 28, 360);

                        graphics.setColor(-5116164);
                        graphics.fillRect(this.posX - 16 + 4, this.posY - 350 - savedY2, 24, 360);

                        graphics.setColor(-16745233);
                        graphics.fillRect(this.posX - 14 + 4 + j4, this.posY - 350 - savedY2, 20 - (j4 << 1), 360);

                        graphics.setColor(-5116164);
                        graphics.fillRect(this.posX - 12 + 4 + j4, this.posY - 350 - savedY2, 16 - (j4 << 1), 360);

                        graphics.setColor(-262402);
                        graphics.fillRect(this.posX - 10 + 4 + j4, this.posY - 350 - savedY2, 12 - (j4 << 1), 360);
                    }
                    // Bullets play attack frames, one per two ticks of their age.
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        attackSprite.drawFrame(p.age / 2, p.x, p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        // Even-indexed particles are drawn after the column, so they sit on top of
                        // it.
                        if (m % 2 == 0) {

                            Particle p = (Particle) particles.get(m);

                            walkSprite.drawRow(p.kind * walkSprite.columns +
                                    (GameState2.tick) / 2 % walkSprite.columns,
                                p.x / 10, p.y / 10, 0, 3, graphics);

                            for (int j3 = 0; j3 < 4; j3++) {

                                idleSprite.drawRow(p.kind * idleSprite.columns,
                                    p.x / 10, (p.y / 10) - j3 * 73,
                                    RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, graphics);
                            }
                        }
                    }

                    break;
                }
                case 170:
                case 238: {
                    // Same hurt flash at the target as states 169 and 237.
                    if (this.age <= 20 && !isTargetDead(1)) {

                        hurtSprite.drawFrame(RandomUtil.nextInt(hurtSprite.frameCount),
                            target.centerX, target.baseY - (target.height / 2) + 3, 0, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // f2 mirrors only when facing is 2; any other facing draws unmirrored.
                        int f2 = 0;
                        if (this.facing == 2) {
                            f2 = 2;
                        }

                        // Once moves reaches radius, the mover draws a raw image cell (column
                        // layer, row elapsed) cropped to tolerance px of height, until moves
                        // passes radius + 7. Before that it draws row layer * columns + elapsed.
                        // In both cases the tick where moves % 5 is 2 is skipped, so the mover
                        // flickers once every five moves.
                        if (mv.moves >= mv.radius) {

                            if (idleSprite.getImage() != null && mv.moves % 5 != 2
                                && mv.moves < mv.radius + 8) {

                                graphics.drawImage(idleSprite.getImage(),
                                    mv.layer * idleSprite.width,
                                    mv.elapsed * idleSprite.height, idleSprite.width,
                                    mv.tolerance, f2, mv.x, mv.y, 33);
                            }

                        } else if (mv.moves % 5 != 2) {

                            idleSprite.drawRow(mv.layer * idleSprite.columns + mv.elapsed,
                                mv.x, mv.y, f2, 3, graphics);
                        }
                    }

                    // Particles, at a tenth of their coordinates, animate a death row on the
                    // global tick under four attack rows spaced 73 px apart, each mirrored at
                    // random.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);

                        deathSprite.drawRow(p.kind * deathSprite.columns +
                                (GameState2.tick) / 2 % deathSprite.columns,
                            p.x / 10, p.y / 10, 0, 3, graphics);

                        for (int j3 = 0; j3 < 4; j3++) {

                            attackSprite.drawRow(p.kind * attackSprite.columns,
                                p.x / 10, (p.y / 10) - j3 * 73,
                                RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, graphics);
                        }
                    }
                    break;
                }
                case 171:
                case 239: {
                    // While the target is alive, death frames play at baseY + gap for ages 0 to 8
                    // and 13 to 19.
                    if (this.age < 20 && !isTargetDead(1)) {
                        if (this.age <= 8 || this.age >= 13) {
                            deathSprite.drawFrame((this.age / 2) % deathSprite.frameCount,
                                target.centerX, target.baseY + target.gap, this.facing, 33, graphics);
                        }
                    }

                    // particles behind the column
                    for (int m = bullets.size() - 1; m >= 0; m--) {

                        Particle p;

                        // Bullets are walked from last to first, with positions divided by 1000.
                        // This pass takes kind 0 with variant 2 or more and kind 1 with variant 3;
                        // the pass after the column takes the other kind 0 and kind 1 bullets, so
                        // each is drawn exactly once.
                        if ((p = (Particle) bullets.get(m)).kind == 0 && p.variant >= 2) {

                            idleSprite.drawFrame((p.age / 2) % idleSprite.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);

                        } else if (p.kind == 1 && p.variant == 3) {

                            walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);
                        }
                    }

                    // For ages 7 to scale - 1 the column stands savedY2 px tall ending at posY. It
                    // uses the same six-bar nesting and per-tick wobble (j5 is 0 or 2) as state
                    // 169, over an animated base 3 px above posY.
                    if (this.age > 6 && this.age < this.scale) {

                        int j5 = (GameState2.tick) % 2 << 1;
                        attackSprite.drawFrame(GameState2.tick / 3 % attackSprite.frameCount,
                            this.posX, this.posY - 3, 0, 3, graphics);
                        graphics.setColor(-54784);
                        graphics.fillRect(this.posX - 20 + 4, this.posY - savedY2, 32, savedY2);

                        graphics.setColor(-31744);
                        graphics.fillRect(this.posX - 18 + 4, this.posY - savedY2, 28, savedY2);

                        graphics.setColor(-12032);
                        graphics.fillRect(this.posX - 16 + 4, this.posY - savedY2, 24, savedY2);

                        graphics.setColor(-31744);
                        graphics.fillRect(this.posX - 14 + 4 + j5, this.posY - savedY2, 20 - (j5 << 1), savedY2);

                        graphics.setColor(-12032);
                        graphics.fillRect(this.posX - 12 + 4 + j5, this.posY - savedY2, 16 - (j5 << 1), savedY2);

                        graphics.setColor(-131);
                        graphics.fillRect(this.posX - 10 + 4 + j5, this.posY - savedY2, 12 - (j5 << 1), savedY2);
                    }

                    // particles in front of the column
                    for (int m = bullets.size() - 1; m >= 0; m--) {

                        Particle p;

                        // Second pass over the remaining kind 0 and kind 1 bullets, drawn on top
                        // of the column.
                        if ((p = (Particle) bullets.get(m)).kind == 0 && p.variant < 2) {

                            idleSprite.drawFrame((p.age / 2) % idleSprite.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);

                        } else if (p.kind == 1 && p.variant != 3) {

                            walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                                p.x / 1000, p.y / 1000, 0, 33, graphics);
                        }
                    }
                    break;
                }
                case 172:
                case 240: {
                    // While the target is alive, idle frames play at baseY + gap for ages 0 to 8
                    // and 13 to 19.
                    if (this.age < 20 && !isTargetDead(1)
                        && (this.age <= 8 || this.age >= 13)) {
                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            target.centerX, target.baseY + target.gap, this.facing, 33, graphics);
                    }
                    break;
                }
                case 173: {
                    // This state draws entirely through drawSprites.
                    drawSprites(graphics);

                    break;
                }
                case 174: {
                    // From age 4 to scale, with the target alive, frame 0 shows for ages 4 and 5
                    // and frame 1 after. It is drawn hitPoints * 36 px from the target's center,
                    // 25 px from its baseY, with the target's facing.
                    if (this.age >= 4 && this.age <= this.scale && !isTargetDead(1)) {
                        int f;
                        if (this.age < 6) {
                            f = 0;
                        } else {
                            f = 1;
                        }
                        idleSprite.drawFrame(f,
                            target.centerX + this.hitPoints * 36,
                            target.baseY - 25, target.facing, 3, graphics);
                    }
                    break;
                }
                case 175: {
                    // These two states hand off to drawTrail and drawIndicators.
                    drawTrail(graphics);
                    break;
                }
                case 178: {
                    drawIndicators(graphics);
                    break;
                }
                case 179:
                case 241: {
                    // The entity's frame shows at ages 1, 2, 24 and 25, hitPoints * 5 px from
                    // posX.
                    if (this.age > 0 && this.age <= 2 || this.age >= 24 && this.age <= 25) {
                        idleSprite.drawFrame(0, this.posX + this.hitPoints * 5,
                            this.posY, this.facing, 3, graphics);
                    }
                    // Kind 0 particles are drawn before the bullets and kind 1 particles after
                    // them, and kind 1 only when this.frame is 1. this.frame therefore switches
                    // the whole state between two looks.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).kind == 0) {
                            if (this.frame == 1) {
                                hurtSprite.drawRow((p.age / 2) % hurtSprite.frameCount,
                                    p.x, p.y, p.facing, 3, graphics);

                            } else {
                                walkSprite.drawRow((p.age + p.kind) % walkSprite.frameCount,
                                    p.x, p.y, p.facing, 3, graphics);
                            }
                        }
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // With this.frame 1 each bullet also gets a deathSprite frame 60 px
                        // further along y, and on even ages an attack row chosen by phase,
                        // hitPoints * 10 px to the side.
                        if (this.frame == 1) {
                            walkSprite.drawFrame(p.age % walkSprite.frameCount,
                                p.x, p.y, p.facing, 3, graphics);

                            deathSprite.drawFrame(0, p.x, p.y + 60, p.facing, 3, graphics);

                            if (p.age % 2 == 0) {

                                attackSprite.drawRow(phase * attackSprite.columns +
                                    ((p.age / 3)) % attackSprite.columns, p.x + this.hitPoints * 10,
                                    p.y + 5, p.facing, 3, graphics);
                            }

                        } else {
                            walkSprite.drawRow(p.age % walkSprite.frameCount,
                                p.x, p.y, p.facing, 3, graphics);
                        }
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        if ((p = (Particle) particles.get(m)).kind == 1 && this.frame == 1) {

                            hurtSprite.drawRow((p.age / 2) % hurtSprite.frameCount,
                                p.x, p.y, p.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 195: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Each particle, at a tenth of its coordinates, gets four idle frames
                        // stacked 73 px apart starting 73 px above it, each with direction
                        // nextInt(2) << 1, plus a walk frame offset 15 px along x and 4 along y.
                        for (int j6 = 0; j6 < 4; j6++) {

                            idleSprite.drawFrame(0, p.x / 10, p.y / 10 - 73 - j6 * 73,
                                RandomUtil.nextInt(2) << 1, 0, graphics);
                        }

                        walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount, (p.x / 10) + 15,
                            (p.y / 10) + 4, RandomUtil.nextInt(2) << 1, 33, graphics);
                    }
                    break;
                }
                case 196: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Bullets cycle idle frames by age. Particle kind 0 adds attack frames;
                        // other kinds draw two walk frames, one at (x - 50, y - 50) with direction
                        // 0 and one at (x, y - 50) with direction 2.
                        idleSprite.drawFrame(p.age % idleSprite.frameCount, p.x, p.y, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);

                        if (p.kind == 0) {

                            attackSprite.drawFrame(p.age % attackSprite.frameCount,
                                p.x, p.y, this.facing, 3, graphics);

                        } else {

                            walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                                p.x - 50, p.y - 50, 0, 0, graphics);

                            walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                                p.x, p.y - 50, 2, 0, graphics);
                        }
                    }

                    break;
                }
                case 197: {
                    // beam grows with age up to 76 pixels
                    int bw = 30 + ((this.age / 2)) * 15;
                    // The width steps 15 px every two ticks from 30 and caps at 76: ages 0, 2, 4,
                    // 6 and 8 give 30, 45, 60, 75 and 76. When facing is 0 the image starts bw px
                    // before posX, so it extends from posX toward smaller x; other facings start
                    // at posX.
                    int bx2 = 0;
                    if (bw > 76) {
                        bw = 76;
                    }
                    if (this.facing == 0) {
                        bx2 = bw;
                    }
                    if (idleSprite.getImage() != null) {
                        graphics.drawImage(idleSprite.getImage(), 0, 0, bw, 27, this.facing,
                            this.posX - bx2, this.posY - 13, 0);
                    }

                    break;
                }
                case 198: {
                    // Idle frames 0 and 1, four ticks each, for the first eight ticks; bullet
                    // Movers use elapsed as the frame.
                    if (this.age < 8) {
                        idleSprite.drawFrame(this.age / 4, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(mv.elapsed, mv.x, mv.y, 0, 3, graphics);
                    }

                    break;
                }
                case 199: {
                    // Idle frame 0 at the entity only while the target is alive and visible.
                    if (!isTargetDead(1) && target.targetVisible) {
                        idleSprite.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }

                    break;
                }
                case 200: {
                    if (this.age < 20) {

                        // For the first 20 ticks walk frames play 4 * hitPoints px from posX with
                        // a 3 px bob. (age % 4) / 2 * 3 is 0 when age % 4 is 0 or 1 and 3 when it
                        // is 2 or 3.
                        walkSprite.drawFrame((this.age / 2) % walkSprite.frameCount,
                            this.posX + 4 * this.hitPoints,
                            this.posY - (this.age % 4) / 2 * 3 + 2, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame((mv.elapsed + mv.moves) % idleSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 202: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // Bullets alternate frames 0 and 1 every two ticks. With the target alive,
                        // ages 0 to 9 play frames 0 to 4 at baseY - height - 15, and ages 10 and
                        // 11 show frame 2 hitPoints * 20 px from posX.
                        idleSprite.drawFrame((mv.moves / 2) % 2, mv.x, mv.y, 0, 3, graphics);
                    }

                    if (!isTargetDead(1)) {
                        if (this.age < 10) {
                            idleSprite.drawFrame(this.age / 2, this.posX,
                                target.baseY - target.height - 15, 0, 3, graphics);

                        } else if (this.age < 12) {
                            idleSprite.drawFrame(2, this.posX + this.hitPoints * 20,
                                target.baseY - (target.height / 2) - 20, 0, 3, graphics);
                        }
                    }

                    break;
                }
                case 203: {
                    if (!isTargetDead(1) && target.targetVisible) {
                        idleSprite.drawFrame(0, this.posX, this.posY, this.facing, 33, graphics);
                    }

                    break;
                }
                case 204: {
                    // Each bullet gets a walk frame with its own facing, plus attack frame 0 60 px
                    // further along y.
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        walkSprite.drawFrame((p = (Particle) bullets.get(m)).age % walkSprite.frameCount,
                            p.x, p.y, p.facing, 3, graphics);

                        attackSprite.drawFrame(0, p.x, p.y + 60, p.facing, 3, graphics);
                    }

                    break;
                }
                case 205: {
                    // From age 11 to scale, idle frame 0 sits at posX, posY offset by savedX2 /
                    // 1000 and savedY2 / 1000, so savedX2 12500 gives 12 px. Bullets run frames 1
                    // upward, one per three ticks of age.
                    if (this.age > 10 && this.age <= this.scale) {

                        idleSprite.drawFrame(0, this.posX + (savedX2 / 1000),
                            this.posY + (savedY2 / 1000), 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawFrame(1 + (p.age / 3), p.x, p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 206: {
                    // The body frame shows while age is below actionTurn, and bullets animate walk
                    // frames every two ticks.
                    if (this.age < actionTurn) {
                        drawFrame(graphics, idleSprite, this.frame, this.posX, this.posY);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        walkSprite.drawFrame((p.age / 2) % walkSprite.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 207: {
                    // Idle frame 3 while age is below actionTurn, with bullet walk frames after
                    // that limit too.
                    if (this.age < actionTurn) {
                        idleSprite.drawFrame(3, this.posX, this.posY, 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        walkSprite.drawFrame((p = (Particle) bullets.get(m)).age / 2 % walkSprite.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }
                    break;
                }
                case 208:

                    drawBackdrop(graphics);

                    break;

                case 209:
                case 242: {
                    // State 242 draws the target's overlay for the first 11 ticks, hitPoints * 120
                    // px from the target, mirrored: facing 0 becomes 2 and any other becomes 0.
                    if (state == 242 && target != null && age < 11) {
                        target.drawOverlay(graphics, target.centerX + hitPoints * 120,
                            target.baseY, target.overlayFrame, target.facing == 0 ? 2 : 0, true);
                    }
                    // With this.frame 1 each bullet gets a random walk row under its idle row 6 +
                    // kind, provided walkSprite and its frames are non-null. Otherwise only the
                    // idle row is drawn.
                    if (this.frame == 1) {
                        for (int m13 = 0; m13 < bullets.size(); m13++) {
                            Particle pb = (Particle) bullets.get(m13);
                            if (this.walkSprite != null && this.walkSprite.frames != null) {
                                this.walkSprite.drawRow(RandomUtil.nextInt(this.walkSprite.columns),
                                    pb.x, pb.y, 0, 3, graphics);
                            }
                            this.idleSprite.drawRow(6 + pb.kind, pb.x, pb.y, 0, 3, graphics);
                        }
                    } else {
                        for (int m10 = 0; m10 < this.bullets.size(); m10++) {
                            Particle pb = (Particle) this.bullets.get(m10);
                            this.idleSprite.drawRow(6 + pb.kind, pb.x, pb.y, 0, 3, graphics);
                        }
                    }
                    // While age is below scale the entity uses row 6 + pathXs[age], so pathXs
                    // needs at least scale entries here.
                    if (this.age < this.scale) {
                        this.idleSprite.drawRow(6 + this.pathXs[this.age],
                            this.posX, this.posY, this.facing, 3, graphics);
                    }
                    break;
                }
                case 210:
                case 243: {
                    drawHud(graphics);

                    break;
                }
                case 211:
                case 244: {
                    drawObstacles(graphics);

                    break;
                }
                case 212:
                case 271:
                case 274:
                case 275: {
                    // Particles cycle idle frames on their own age.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        idleSprite.drawFrame(p.age % idleSprite.frameCount, p.x, p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 219:
                case 292: {
                    if (this.age == 4) {
                        walkSprite.drawFrame(0, this.posX, this.posY, this.facing, 3, graphics);
                    }

                    if (this.age == 24) {
                        walkSprite.drawFrame(0, this.savedX2, this.savedY2, this.facing, 33, graphics);
                    }

                    // pathXs holds one idle frame per age, and a negative entry leaves that tick
                    // blank. Walk frame 0 marks posX, posY at age 4 and the saved point at age 24.
                    if (pathXs[this.age] >= 0) {
                        idleSprite.drawFrame(pathXs[this.age], this.posX, this.posY + 5,
                            this.facing, 33, graphics);
                    }

                    break;
                }
                case 224: {
                    // Idle frame 0 flashes at ages 1 and 15. While the target is visible, walk
                    // frames follow offsetTable at row (age - 2) / 2 as x and y offsets from the
                    // entity; age 8 uses row 3.
                    if (this.age == 1 || this.age == 15) {
                        idleSprite.drawFrame(0, this.posX, this.posY, 0, 33, graphics);
                    }
                    if (target.targetVisible) {
                        walkSprite.drawFrame((this.age / 2) % walkSprite.frameCount,
                            this.posX + offsetTable[(this.age - 2) / 2][0],
                            this.posY + offsetTable[(this.age - 2) / 2][1],
                            this.facing, 33, graphics);
                    }
                    break;
                }
                case 228:
                case 259:
                case 260:
                case 261: {
                    // Tile draws: particle age is the attack tile and bullet kind the idle tile.
                    // For ages 4 to 12, with the target alive, a walk tile sits hitPoints * 20 px
                    // from the target's center at baseY - gap - 15, with the target's facing.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        attackSprite.drawTile(p.age, p.x, p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawTile(p.kind, p.x, p.y, 0, 33, graphics);
                    }

                    if (!isTargetDead(1) && this.age >= 4 && this.age <= 12) {

                        walkSprite.drawTile(this.age % walkSprite.columns,
                            target.centerX - this.hitPoints * 20,
                            target.baseY - target.gap - 15, target.facing, 3, graphics);
                    }

                    break;
                }
                case 233: {
                    // State 233, like 401 and 10030, draws nothing.
                    break;
                }
                case 245:
                case 251: {
                    // For ages 8 to 19, row age - 8 of offsetTable supplies the idle row (column
                    // 0), a horizontal offset (column 1 plus 20, times hitPoints) and a lift
                    // (column 2). The length check stops drawing once age - 8 runs past the table.
                    if (!isTargetDead(1) && this.age >= 8 && this.age <= 19 && this.age - 8 < offsetTable.length) {

                        idleSprite.drawRow(offsetTable[this.age - 8][0],
                            target.centerX + this.hitPoints * (offsetTable[this.age - 8][1] + 20),
                            target.baseY - (target.height / 2) - offsetTable[this.age - 8][2]
                                - target.gap, target.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        walkSprite.drawFrame((p = (Particle) bullets.get(m)).age / 2 % walkSprite.frameCount,
                            p.x, p.y, p.facing, 3, graphics);
                    }

                    break;
                }
                case 246:
                case 253: {
                    // Walk frames at the entity show from age 10 to scale - 4, skipping every tick
                    // where age % 3 is 2.
                    if (this.age >= 10 && this.age <= this.scale - 4 && this.age % 3 != 2) {
                        walkSprite.drawFrame((this.age / 2) % walkSprite.frameCount,
                            this.posX, this.posY + 3, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // Bullet kind picks the look. Kind 0 is a plain idle frame. Kind 1 is the
                        // first frame band of the raw image, trimmed by p.facing px of height.
                        // Kinds 2 and 3 start (kind - 1) * height into the image, one or two frame
                        // heights in, trimmed the same way.
                        if ((p = (Particle) bullets.get(m)).kind == 0) {

                            idleSprite.drawFrame(0, p.x, p.y, 0, 3, graphics);

                        } else if (p.kind == 1) {

                            if (idleSprite.getImage() != null) {
                                graphics.drawImage(idleSprite.getImage(), 0, 0, idleSprite.width,
                                    idleSprite.height - p.facing, 0, p.x, p.y, 33);
                            }

                        } else if (p.kind == 2 || p.kind == 3) {

                            if (idleSprite.getImage() != null) {
                                graphics.drawImage(idleSprite.getImage(), 0,
                                    (p.kind - 1) * (idleSprite.height), idleSprite.width,
                                    idleSprite.height - p.facing, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                }
                case 247:
                case 254: {
                    // For ages 5 to 7 the idle image is shown in quarters, width / 4 * (age - 4):
                    // a 64 px wide image gives 16, 32 and 48 px.
                    if (this.age >= 5 && this.age <= 7) {
                        if (idleSprite.getImage() != null) {
                            graphics.drawImage(idleSprite.getImage(), 0, 0,
                                idleSprite.width / 4 * (this.age - 4), idleSprite.height,
                                this.facing, this.posX, this.posY, 3);
                        }
                        if (!isTargetDead(1)) {
                            attackSprite.drawFrame(0, this.posX - this.hitPoints * 10,
                                target.baseY - target.height + 10, this.facing, 3, graphics);
                        }
                    }
                    // Idle frames flash at ages 7, 8, 14 and 15, hitPoints * 14 px back from posX,
                    // with attack frame 0 near the target's top when it is alive.
                    if (this.age == 7 || this.age == 8 || this.age == 14 || this.age == 15) {

                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            this.posX - this.hitPoints * 14, this.posY, this.facing, 3, graphics);

                        if (!isTargetDead(1)) {
                            attackSprite.drawFrame(0, this.posX - this.hitPoints * 10,
                                target.baseY - target.height + 10, this.facing, 3, graphics);
                        }
                    }
                    // Mover coordinates are divided by 10 and mv.bounce is the direction. State
                    // 254 adds up to two random deathSprite sparks, each when nextInt(2) returns
                    // 0, offset 5 * hitPoints and 20 * hitPoints px.
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        if (this.state == 254 && RandomUtil.nextInt(2) == 0) {
                            deathSprite.drawFrame(RandomUtil.nextInt(5),
                                mv.x / 10 + (RandomUtil.nextSigned(5)) + this.hitPoints * 5,
                                (mv.y / 10) - 8, mv.bounce, 3, graphics);
                        }
                        idleSprite.drawFrame((mv.moves / 2) % idleSprite.frameCount,
                            mv.x / 10, mv.y / 10, mv.bounce, 3, graphics);

                        if (this.state == 254 && RandomUtil.nextInt(2) == 0) {
                            deathSprite.drawFrame(RandomUtil.nextInt(5),
                                mv.x / 10 + (RandomUtil.nextSigned(5)) + this.hitPoints * 20,
                                (mv.y / 10) - 8, mv.bounce, 3, graphics);
                        }
                    }
                    // Particles with lifetime 5 use deathSprite; all others use walkSprite.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;

                        if ((p = (Particle) particles.get(m)).lifetime == 5) {
                            deathSprite.drawFrame(p.age % deathSprite.frameCount,
                                p.x, p.y, 0, 3, graphics);

                        } else {
                            walkSprite.drawFrame(p.age % walkSprite.frameCount,
                                p.x, p.y, 0, 3, graphics);
                        }
                    }

                    break;
                }
                case 248:
                case 255: {
                    if (!isTargetDead(1)) {

                        // While the target is alive, walk frame 0 lands at baseY - gap on ages 5,
                        // 6, 10, 11 and 14, and idle frames play there for ages 15 to 19.
                        if (this.age == 5 || this.age == 6 || this.age == 10
                            || this.age == 11 || this.age == 14) {

                            walkSprite.drawFrame(0, target.centerX,
                                target.baseY - target.gap, 0, 33, graphics);
                        }

                        if (this.age >= 15 && this.age <= 19) {

                            idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                                target.centerX,
                                target.baseY - target.gap, 0, 33, graphics);
                        }
                    }

                    break;
                }
                case 249:
                case 252: {
                    // Attack frame 0 flashes on the living target at ages 6, 8, 19 and 21.
                    if (!isTargetDead(1)
                        && (this.age == 6 || this.age == 8 || this.age == 19 || this.age == 21)) {

                        attackSprite.drawFrame(0, target.centerX, target.baseY, 0, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p3;
                        // Each bullet walks offsetTable with its age plus kind, wrapped by the
                        // table length: 12 rows, age 10 and kind 5 give row 3. rise lifts both
                        // draws, and variant scales the horizontal offset the way hitPoints does
                        // in state 245.
                        int t2 = ((p3 = (Particle) bullets.get(m)).age + p3.kind) % offsetTable.length;

                        walkSprite.drawRow(p3.age % walkSprite.frameCount,
                            p3.x, p3.y - p3.rise, p3.facing, 3, graphics);

                        idleSprite.drawRow(offsetTable[t2][0],
                            p3.x + (p3.variant) * (offsetTable[t2][1] + 20),
                            p3.y - offsetTable[t2][2] - p3.rise, p3.facing, 3, graphics);
                    }

                    break;
                }
                case 250: {
                    // This state draws entirely through drawShots.
                    drawShots(graphics);

                    break;
                }
                case 266: {
                    for (int m = 0; m < bullets.size(); m++) {
                        // Bullets appear one at a time, bullet m once age exceeds 3 + 4m: bullet 0
                        // from age 4, bullet 1 from age 8. Each is mirrored only when facing is 2.
                        if (this.age > (3 + (m << 2))) {

                            Mover mv;
                            int f2 = 0;
                            if (this.facing == 2) {
                                f2 = 2;
                            }
                            idleSprite.drawFrame(0, (mv = (Mover) bullets.get(m)).x, mv.y, f2, 3, graphics);
                        }
                    }
                    break;
                }
                case 267: {
                    // After age 2 every bullet Mover shows idle frame 0 5 px up, mirrored when
                    // facing is 2.
                    if (this.age > 2) {

                        for (int m = 0; m < bullets.size(); m++) {

                            Mover mv = (Mover) bullets.get(m);
                            int f2 = 0;
                            if (this.facing == 2) {
                                f2 = 2;
                            }

                            idleSprite.drawFrame(0, mv.x, mv.y - 5, f2, 3, graphics);
                        }
                    }
                    break;
                }
                case 268: {
                    // Frames 0 and 1 alternate on GameState2.blink at savedX2, 3 px from posY, for
                    // ages 2 to 11 and 16 to 25.
                    if (this.age >= 2 && this.age <= 11 || this.age >= 16 && this.age <= 25) {

                        idleSprite.drawFrame(GameState2.blink % 2, this.savedX2, this.posY + 3, 0, 3, graphics);
                    }

                    break;
                }
                case 269: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Every bullet alternates frames 0 and 1 on GameState2.blink.
                        idleSprite.drawFrame((GameState2.blink) % 2, p.x, p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 276:
                case 277: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv = (Mover) bullets.get(m);
                        // Bullet Movers take elapsed plus moves as their frame.
                        idleSprite.drawFrame((mv.elapsed + mv.moves) % idleSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 278:
                case 279: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        // Positions here are offsets: x from target15.centerX and y from posY.
                        // Bullet rows are kind + facing * 5 and particle rows kind + facing * 4,
                        // so a bullet with kind 2 and facing 1 uses row 7.
                        idleSprite.drawRow(p.kind + p.facing * 5,
                            target15.centerX + p.x, this.posY + p.y, 0, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        walkSprite.drawRow(p.kind + (p.facing << 2),
                            target15.centerX + p.x, this.posY + p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 280: {
                    // A walk frame per tick at the entity, and idle frame 0 at limitX, limitY.
                    walkSprite.drawFrame(this.age % walkSprite.frameCount,
                        this.posX, this.posY, 0, 3, graphics);

                    idleSprite.drawFrame(0, this.limitX, this.limitY, 0, 3, graphics);

                    break;
                }
                case 281: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Mover mv;
                        int h;
                        // Bullets grow the same way as in states 86 and 157.
                        if ((h = (mv = (Mover) bullets.get(m)).moves
                            * idleSprite.height / 3 + idleSprite.height / 3) > idleSprite.height) {
                            h = idleSprite.height;
                        }
                        if (idleSprite.getImage() != null) {

                            graphics.drawImage(idleSprite.getImage(), 0,
                                idleSprite.height - h + (mv.moves % idleSprite.frameCount) * idleSprite.height,
                                idleSprite.width, h, 0, mv.x, mv.y, 33);
                        }
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        // Particles, read as Movers, appear one at a time, particle m once age
                        // exceeds 8 + 4m, and are mirrored when facing is 2.
                        if (this.age > (8 + (m << 2))) {

                            Mover mv2;
                            int f2 = 0;
                            if (this.facing == 2) {
                                f2 = 2;
                            }
                            attackSprite.drawFrame(this.age % attackSprite.frameCount,
                                (mv2 = (Mover) particles.get(m)).x, mv2.y, f2, 3, graphics);
                        }
                    }
                    break;
                }
                case 282: {
                    // Same four target windows as state 87. Bullets use the same kind-to-frame and
                    // direction mapping as state 104, on walkSprite.
                    if (this.age > 12 && this.age < 15) {

                        idleSprite.drawFrame(this.age - 13, target.centerX, target.baseY - 10, this.facing, 33, graphics);

                    } else if (this.age > 22 && this.age < 25) {

                        idleSprite.drawFrame(this.age - 23, target.centerX, target.baseY - 10, this.facing, 33, graphics);

                    } else if (this.age > 28 && this.age < 31) {

                        idleSprite.drawFrame(this.age - 29, target.centerX, target.baseY - 10, this.facing, 33, graphics);

                    } else if (this.age > 34 && this.age < 37) {

                        idleSprite.drawFrame(this.age - 35, target.centerX, target.baseY - 10, this.facing, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        int f2;
                        Particle p = (Particle) bullets.get(m);

                        f2 = p.facing;
                        int v = p.kind;

                        if (p.kind == 2) {

                            f2 = 5;

                        } else if (p.kind == 3) {

                            v = 2;
                        }

                        walkSprite.drawFrame(v, p.x, p.y, f2, 3, graphics);
                    }

                    break;
                }
                case 291: {
                    // Walk frame 0 marks the saved point at age 4. Idle frames come from pathXs
                    // per age at target15, hitPoints * 30 px back from its center; negative
                    // entries skip the tick.
                    if (this.age == 4) {
                        walkSprite.drawFrame(0, this.savedX2, this.savedY2, this.facing, 33, graphics);
                    }

                    if (pathXs[this.age] >= 0) {

                        idleSprite.drawFrame(pathXs[this.age],
                            target15.centerX - this.hitPoints * 30, target15.baseY + 5, this.facing, 33, graphics);
                    }

                    break;
                }
                case 301: {
                    // Like state 224, but particles read as Movers appear one at a time once age
                    // exceeds 4m, with direction 2 when facing is 0 and 0 otherwise.
                    if (this.age == 1 || this.age == 15) {
                        idleSprite.drawFrame(0, this.posX, this.posY, 0, 33, graphics);
                    }

                    if (target.targetVisible) {
                        walkSprite.drawFrame((this.age / 2) % walkSprite.frameCount,
                            this.posX + offsetTable[(this.age - 2) / 2][0],
                            this.posY + offsetTable[(this.age - 2) / 2][1],
                            this.facing, 33, graphics);
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        if (this.age > (m << 2)) {

                            Mover mv;
                            int f2 = 0;
                            if (this.facing == 0) {
                                f2 = 2;
                            }
                            attackSprite.drawFrame(this.age % attackSprite.frameCount,
                                (mv = (Mover) particles.get(m)).x, mv.y, f2, 3, graphics);
                        }
                    }

                    break;
                }
                case 303:
                case 503: {
                    // Visible from age 10 through scale: the body frame at the entity, then two
                    // limb frames numbered by idleTimer and actionCounter at leftLimb and
                    // anchorPoint.
                    if (this.age >= 10 && this.age <= this.scale) {

                        drawFrame(graphics, idleSprite, this.frame, this.posX, this.posY);
                        // The side movers are missing when the target was dead at tick 10.
                        if (leftLimb != null) {
                            drawFrame(graphics, idleSprite, idleTimer, leftLimb.x, leftLimb.y);
                            drawFrame(graphics, idleSprite, actionCounter, anchorPoint.x, anchorPoint.y);
                        }
                    }

                    break;
                }
                case 401: {
                    break;
                }
                case 402: {
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p;
                        // Only the non-zero kinds of state 3's bullets are drawn: the same phase
                        // shift and last-three-tiles ending, with coordinates divided by 1000.
                        if ((p = (Particle) bullets.get(m)).kind != 0) {

                            int t2;
                            if (p.age < p.lifetime - 3) {
                                t2 = (p.age + p.variant) % 3;
                            } else {
                                t2 = idleSprite.columns - (p.lifetime - p.age);
                            }
                            idleSprite.drawTile(t2, p.x / 1000, p.y / 1000, 0, 3, graphics);
                        }
                    }

                    break;
                }
                case 471: {
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p;
                        // Particles cycle idle frames on their own age.
                        idleSprite.drawFrame((p = (Particle) particles.get(m)).age % idleSprite.frameCount,
                            p.x, p.y, 0, 3, graphics);
                    }

                    break;
                }
                case 472: {
                    // These two states hand off to drawSpritesFull and drawVestsWithSize.
                    drawSpritesFull(graphics);

                    break;
                }
                case 473: {
                    drawVestsWithSize(graphics);

                    break;
                }
                case 481: {
                    for (int m = 0; m < bullets.size(); m++) {
                        int bh;
                        Mover mv;
                        // Like state 86, but the height step is height / frameCount instead of a
                        // third, and every bullet is drawn at the entity's posX, posY. Height 90
                        // and 3 frames give 30, 60 and 90 px for moves 0 to 2.
                        if ((bh = (mv = (Mover) bullets.get(m)).moves
                            * idleSprite.height / idleSprite.frameCount
                            + idleSprite.height / idleSprite.frameCount) > idleSprite.height) {
                            bh = idleSprite.height;
                        }
                        if (idleSprite.getImage() != null) {

                            graphics.drawImage(idleSprite.getImage(), 0,
                                idleSprite.height - bh + (mv.moves % idleSprite.frameCount) * idleSprite.height,
                                idleSprite.width, bh, 0, this.posX, this.posY, 33);
                        }
                    }

                    // From age 9 each particle Mover shows attack frames stepping every layer
                    // ticks counted from age 8, 5 px along y, facing opposite the entity (2 unless
                    // facing is 2).
                    for (int m = 0; m < particles.size(); m++) {
                        Mover st;
                        int f2 = 2;
                        if (this.facing == 2) {
                            f2 = 0;
                        }
                        if (this.age > 8) {
                            attackSprite.drawFrame((this.age - 8) / layer % attackSprite.frameCount,
                                (st = (Mover) particles.get(m)).x, st.y + 5, f2, 3, graphics);
                        }
                    }

                    break;
                }
                case 482: {
                    // pathXs gives the per-age idle frame at the target, and pathYs the walk frame
                    // for each bullet by its own age. Negative entries skip the draw; an age past
                    // either table throws, and the catch ends the frame.
                    if (pathXs[this.age] >= 0) {

                        idleSprite.drawFrame(pathXs[this.age],
                            target.centerX, target.baseY - 10, this.facing, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p2;
                        if (pathYs[(p2 = (Particle) bullets.get(m)).age] >= 0) {

                            walkSprite.drawFrame(pathYs[p2.age],
                                p2.x, p2.y, this.facing == 2 ? 0 : 2, 3, graphics);
                        }
                    }

                    // After age 30 walk frame 7 marks each particle Mover. Particle 0 faces one
                    // way and the rest the other, and the two directions swap when facing is 2.
                    if (this.age > 30) {

                        for (int m = 0; m < particles.size(); m++) {

                            Mover fl;
                            if (this.facing == 2) {
                                walkSprite.drawFrame(7, (fl = (Mover) particles.get(m)).x,
                                    fl.y, m == 0 ? 2 : 0, 3, graphics);

                            } else {
                                walkSprite.drawFrame(7, (fl = (Mover) particles.get(m)).x,
                                    fl.y, m == 0 ? 0 : 2, 3, graphics);
                            }
                        }
                    }

                    break;
                }
                case 483: {
                    // Like the 123 group, but the entity row is mirrored against facing and steps
                    // every layer ticks. A walk frame plays 20 px past the target's baseY every
                    // tick, and bullet Movers step attack frames every layer moves.
                    if (this.age >= 9 && this.age <= 11 || this.age >= 24 && this.age <= 26) {

                        hurtSprite.drawFrame(0, target.centerX, target.baseY, this.facing, 33, graphics);
                    }
                    if (this.age <= 11 || this.age >= 26) {

                        idleSprite.drawRow(this.age / layer % idleSprite.frameCount,
                            this.posX + this.hitPoints * 5,
                            this.posY, this.facing == 0 ? 2 : 0, 3, graphics);
                    }
                    walkSprite.drawFrame(this.age % walkSprite.frameCount,
                        target.centerX, target.baseY + 20, this.facing == 0 ? 2 : 0, 33, graphics);

                    for (int m = 0; m < bullets.size(); m++) {
                        Mover mv = (Mover) bullets.get(m);
                        attackSprite.drawFrame(mv.moves / layer % attackSprite.frameCount,
                            mv.x, mv.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 491: {
                    // Walk frame 0 marks the saved point at age 4. Attack frames play at target15,
                    // hitPoints * 30 px back, from age 5 to scale - 1, and pathXs supplies per-age
                    // idle frames there.
                    if (this.age == 4) {
                        walkSprite.drawFrame(0, this.savedX2, this.savedY2, this.facing, 33, graphics);
                    }

                    if (this.age > 4 && this.age < this.scale) {

                        attackSprite.drawFrame((this.age - 5) / 2
                                % attackSprite.frameCount,
                            target15.centerX - this.hitPoints * 30,
                            target15.baseY, this.facing, 33, graphics);
                    }

                    if (pathXs[this.age] >= 0) {

                        idleSprite.drawFrame(pathXs[this.age],
                            target15.centerX - this.hitPoints * 30,
                            target15.baseY + 5, this.facing, 33, graphics);
                    }

                    break;
                }
                case 492: {
                    // Same drawing as states 219 and 292.
                    if (this.age == 4) {
                        walkSprite.drawFrame(0, this.posX, this.posY, this.facing, 3, graphics);
                    }

                    if (this.age == 24) {
                        walkSprite.drawFrame(0, this.savedX2, this.savedY2, this.facing, 33, graphics);
                    }

                    if (pathXs[this.age] >= 0) {

                        idleSprite.drawFrame(pathXs[this.age],
                            this.posX, this.posY + 5, this.facing, 33, graphics);
                    }

                    break;
                }
                case 493: {
                    drawLayersAlt(graphics);

                    break;
                }
                case 501: {
                    // Like state 301, except that the staggered particle frames use the entity's
                    // facing directly.
                    if (this.age == 1 || this.age == 15) {
                        idleSprite.drawFrame(0, this.posX, this.posY, 0, 33, graphics);
                    }
                    if (target.targetVisible) {
                        walkSprite.drawFrame((this.age / 2) % walkSprite.frameCount,
                            this.posX + offsetTable[(this.age - 2) / 2][0],
                            this.posY + offsetTable[(this.age - 2) / 2][1],
                            this.facing, 33, graphics);
                    }

                    for (int m = 0; m < particles.size(); m++) {

                        if (this.age > (m << 2)) {

                            Mover mv;
                            attackSprite.drawFrame(this.age % attackSprite.frameCount,
                                (mv = (Mover) particles.get(m)).x, mv.y, this.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 502: {
                    // Like state 302 from age 15, but the attack-and-walk pair is drawn twice: the
                    // second copy sits 40 px along x (-40 when facing is 2) and 20 px higher. The
                    // deathSprite frame again needs a first bullet.
                    if (this.age > 2 && this.age < 15) {

                        Mover s2;
                        deathSprite.drawFrame(this.age / 3 < deathSprite.frameCount ? this.age / 3
                                : deathSprite.frameCount - 1,
                            (s2 = (Mover) bullets.get(0)).x, s2.y, this.facing ^ 2, 3, graphics);
                    }
                    if (this.age >= 7 && this.age <= 15) {
                        idleSprite.drawFrame((this.age / 2) % idleSprite.frameCount,
                            target.centerX + (this.hitPoints * 40),
                            target.baseY - (target.height / 2) - 10, this.facing, 3, graphics);
                    }

                    if (this.age >= 15) {

                        int off = 40;
                        if (this.facing == 2) {
                            off = -40;
                        }

                        attackSprite.drawFrame(0, this.posX, this.posY + 50, this.facing, 3, graphics);

                        walkSprite.drawFrame(pathXs[((this.age / 2)) % pathXs.length],
                            this.posX, this.posY, this.facing, 3, graphics);

                        attackSprite.drawFrame(0, this.posX + off, this.posY - 20 + 50, this.facing, 3, graphics);

                        walkSprite.drawFrame(pathXs[((this.age / 2)) % pathXs.length],
                            this.posX + off, this.posY - 20, this.facing, 3, graphics);
                    }
                    break;
                }
                case 511: {
                    // State 52's damage row plus a random idle row lowered by 4 when nextInt(2) is
                    // 0, while age is below scale. Attack frames play at target15 from age 5, with
                    // a death row there every fourth tick after age 5.
                    if (this.age < this.scale) {

                        walkSprite.drawRow(this.damage * walkSprite.columns + this.age % walkSprite.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        int s3 = 12 + RandomUtil.nextInt(idleSprite.columns);
                        if (RandomUtil.nextInt(2) == 0) {
                            s3 = s3 - 4;
                        }

                        idleSprite.drawRow(s3, this.posX, this.posY, this.facing, 3, graphics);
                    }

                    if (this.age >= 5 && this.age < this.scale) {

                        attackSprite.drawFrame((this.age - 5) / 2
                                % attackSprite.frameCount,
                            target15.centerX - this.hitPoints * 30,
                            target15.baseY, this.facing, 33, graphics);
                    }

                    if (this.age > 5 && this.age % 4 == 0) {

                        deathSprite.drawRow(this.age % deathSprite.frameCount,
                            target15.centerX - this.hitPoints * 30,
                            target15.baseY, this.facing, 33, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawRow(12 - (p.kind << 2) + p.age, p.x, p.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 512: {
                    // Same as states 222 and 312, except that the particles are drawn
                    // unconditionally.
                    if (this.age >= 20 && this.age < 23 || this.age >= 10 && this.age < 13) {
                        idleSprite.drawFrame(this.age % 10, this.posX, this.posY, this.facing, 3, graphics);
                    }
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        deathSprite.drawFrame((p.age / 2), p.x, p.y, 0, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {
                        Mover mv = (Mover) bullets.get(m);
                        walkSprite.drawRow(this.damage * walkSprite.columns + mv.moves % walkSprite.columns,
                            mv.x, mv.y, 0, 3, graphics);

                        attackSprite.drawFrame(RandomUtil.nextInt(attackSprite.frameCount), mv.x, mv.y, 0, 3, graphics);
                    }
                    break;
                }
                case 513: {
                    // Same drawing as state 31.
                    if (this.age < this.scale) {

                        walkSprite.drawRow(this.damage * walkSprite.columns + this.age % walkSprite.columns,
                            this.posX, this.posY, this.facing, 3, graphics);

                        if (attackSprite != null) {

                            attackSprite.drawFrame(this.age % walkSprite.frameCount,
                                this.posX, this.posY, this.facing, 3, graphics);
                        }
                    }

                    for (int m = 0; m < bullets.size(); m++) {
                        Mover mv = (Mover) bullets.get(m);
                        idleSprite.drawFrame(mv.moves % idleSprite.frameCount,
                            mv.x, mv.y, this.facing, 3, graphics);

                        if (attackSprite != null) {

                            attackSprite.drawFrame(mv.moves % attackSprite.frameCount,
                                mv.x, mv.y, this.facing, 3, graphics);
                        }
                    }

                    break;
                }
                case 1998:
                case 1999: {
                    // These states hand the frame to the inherited draw method.
                    draw(graphics);
                    break;
                }
                case 2000: {
                    // targetY is used here as the idle frame number, drawn 22 px above posY.
                    idleSprite.drawFrame(targetY, this.posX, this.posY - 22, 0, 3, graphics);

                    break;
                }
                case 10001: {
                    // This state draws entirely through drawFlashes.
                    drawFlashes(graphics);

                    break;
                }
                case 10002: {
                    // Idle frames play at the entity for six ticks, offset by the target's gap,
                    // and walk frames play at the target for ages 13 to 18.
                    if (this.age < 6) {
                        idleSprite.drawFrame(this.age % idleSprite.frameCount,
                            this.posX, this.posY - target.gap, this.facing, 33, graphics);
                    }

                    if (this.age >= 13 && this.age <= 18) {

                        walkSprite.drawFrame(this.age % walkSprite.frameCount,
                            target.centerX,
                            target.baseY - target.gap, this.facing, 33, graphics);
                    }

                    break;
                }
                case 10003: {
                    // This state draws entirely through drawStatusIcon.
                    drawStatusIcon(graphics);

                    break;
                }
                case 10004: {
                    // Walk frames 0 and 1 for the first four ticks; bullets animate every two
                    // ticks of their own age.
                    if (this.age < 4) {
                        walkSprite.drawFrame((this.age / 2) % walkSprite.frameCount,
                            this.posX, this.posY, this.facing, 3, graphics);
                    }

                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p23 = (Particle) bullets.get(m);
                        idleSprite.drawFrame((p23.age / 2) % idleSprite.frameCount,
                            p23.x, p23.y, this.facing, 33, graphics);
                    }
                    break;
                }
                case 10006:
                case 10011: {
                    // Each attack Mover is drawn four times with the same frame, elapsed plus a 0
                    // or 1 toggle every three moves, using directions 0, 2, 1 and 3 with their
                    // paired fifth arguments. A 3 by 3 fill in color 0 then covers the point
                    // itself.
                    for (int m = 0; m < attackList.size(); m++) {
                        Mover mv = (Mover) attackList.get(m);
                        walkSprite.drawFrame(mv.elapsed + ((mv.moves / 3) % 2), mv.x, mv.y, 0, 40, graphics);
                        walkSprite.drawFrame(mv.elapsed + ((mv.moves / 3) % 2), mv.x, mv.y, 2, 36, graphics);
                        walkSprite.drawFrame(mv.elapsed + ((mv.moves / 3) % 2), mv.x, mv.y, 1, 24, graphics);
                        walkSprite.drawFrame(mv.elapsed + ((mv.moves / 3) % 2), mv.x, mv.y, 3, 0, graphics);
                        graphics.setColor(0);
                        graphics.fillRect(mv.x - 1, mv.y - 1, 3, 3);
                    }

                    break;
                }
                case 10007: {
                    // Each attack Mover gets matching idle and walk frames stepped every two
                    // moves.
                    for (int m = 0; m < attackList.size(); m++) {

                        Mover mv28 = (Mover) attackList.get(m);
                        idleSprite.drawFrame((mv28.moves / 2) % idleSprite.frameCount,
                            mv28.x, mv28.y, this.facing, 33, graphics);

                        walkSprite.drawFrame((mv28.moves / 2) % walkSprite.frameCount,
                            mv28.x, mv28.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 10008: {
                    // Particles use their kind as the idle frame.
                    for (int m = 0; m < particles.size(); m++) {

                        Particle p = (Particle) particles.get(m);
                        idleSprite.drawFrame(p.kind, p.x, p.y, this.facing, 3, graphics);
                    }
                    break;
                }
                case 10010:
                case 10013: {
                    // Animates on the global GameState2.tick rather than the entity's age, one
                    // frame every layer ticks, at the target's vertical middle.
                    idleSprite.drawFrame(GameState2.tick / layer % idleSprite.frameCount,
                        target.centerX,
                        target.baseY - (target.height / 2), this.facing, 3, graphics);

                    break;
                }
                case 10012: {
                    // savedX2 is divided by 1000 but savedY2 is used as is. Each bullet Particle
                    // carries its own sprite and plays one frame per two ticks.
                    if (this.age <= this.scale) {
                        idleSprite.drawFrame(1, this.savedX2 / 1000,
                            this.savedY2, this.facing, 3, graphics);
                    }

                    for (int m12 = 0; m12 < bullets.size(); m12++) {

                        Particle p25 = (Particle) bullets.get(m12);
                        p25.sprite.drawFrame(p25.age / 2, p25.x,
                            p25.y, this.facing, 3, graphics);
                    }

                    break;
                }
                case 10015: {
                    // Bullets sit on the target's centerX, with p.y as an offset from its baseY
                    // and kind as the frame.
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawFrame(p.kind, target.centerX,
                            target.baseY + p.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 10017: {
                    // Global-tick animation a quarter of the target's height from its baseY.
                    idleSprite.drawFrame(GameState2.tick / layer % idleSprite.frameCount,
                        target.centerX, target.baseY - target.height / 4, this.facing, 3, graphics);

                    break;
                }
                case 10018: {
                    // Bullets use their kind as the frame.
                    for (int m = 0; m < bullets.size(); m++) {

                        Particle p = (Particle) bullets.get(m);
                        idleSprite.drawFrame(p.kind, p.x, p.y, this.facing, 33, graphics);
                    }

                    break;
                }
                case 10020:
                case 10021:
                case 10022:
                case 10026: {
                    // Global-tick animation at the target's vertical middle.
                    idleSprite.drawFrame((GameState2.tick / layer) % idleSprite.frameCount,
                        target.centerX,
                        target.baseY - target.height / 2, this.facing, 3, graphics);

                    break;
                }
                case 10024: {
                    // The same target animation as states 10020 to 10026, plus the four-direction
                    // attack Movers of state 10006 without the dark center mark.
                    idleSprite.drawFrame((GameState2.tick / layer) % idleSprite.frameCount,
                        target.centerX,
                        target.baseY - target.height / 2, this.facing, 3, graphics);
                    for (int m = 0; m < attackList.size(); m++) {

                        Mover mv29 = (Mover) attackList.get(m);
                        walkSprite.drawFrame(mv29.elapsed + (mv29.moves / 3) % 2, mv29.x,
                            mv29.y, 0, 40, graphics);

                        walkSprite.drawFrame(mv29.elapsed + (mv29.moves / 3) % 2, mv29.x,
                            mv29.y, 2, 36, graphics);

                        walkSprite.drawFrame(mv29.elapsed + (mv29.moves / 3) % 2, mv29.x,
                            mv29.y, 1, 24, graphics);

                        walkSprite.drawFrame(mv29.elapsed + (mv29.moves / 3) % 2, mv29.x,
                            mv29.y, 3, 0, graphics);
                    }
                    break;
                }
                case 10025: {
                    // Idle frames at the entity, one per two ticks.
                    idleSprite.drawFrame(this.age / 2 % idleSprite.frameCount,
                        this.posX, this.posY, this.facing, 3, graphics);

                    break;
                }
                case 10028: {
                    // Same column layout and wobble as state 169, in other colors and without
                    // particles or bullets.
                    if (this.age > 16) {

                        int j9 = (GameState2.tick) % 2 << 1;
                        if (savedY2 == 0) {
                            deathSprite.drawRow(GameState2.tick / 3 % deathSprite.frameCount,
                                this.posX, this.posY + 7, 0, 3, graphics);
                        }

                        graphics.setColor(-15263716);
                        graphics.fillRect(this.posX - 20 + 4, this.posY - 350 - savedY2, 32, 360);

                        graphics.setColor(-14868960);
                        graphics.fillRect(this.posX - 18 + 4, this.posY - 350 - savedY2, 28, 360);

                        graphics.setColor(-9736336);
                        graphics.fillRect(this.posX - 16 + 4, this.posY - 350 - savedY2, 24, 360);

                        graphics.setColor(-14276565);
                        graphics.fillRect(this.posX - 14 + 4 + j9, this.posY - 350 - savedY2, 20 - (j9 << 1), 360);

                        graphics.setColor(-7236459);
                        graphics.fillRect(this.posX - 12 + 4 + j9, this.posY - 350 - savedY2, 16 - (j9 << 1), 360);

                        graphics.setColor(-262402);
                        graphics.fillRect(this.posX - 10 + 4 + j9, this.posY - 350 - savedY2, 12 - (j9 << 1), 360);
                    }

                    break;
                }
                case 10030: {

                    break;
                }
                default: {
                    break;
                }
            }

        } catch (Exception exception) {
        }
    }
}
