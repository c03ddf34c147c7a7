/*
 * Private setup routines for a sprite-based effect attached to `target`. Each one picks its
 * sprites and sets position, speed and `scale`, and some also fill `particles` or choose a frame
 * sequence. `initSprites`, `initPattern2` and `spawnParticles` dereference `target`, so it must be
 * set before they run.
 */
package unnamed;

public final class ActorSprite extends MovingEntity {

    /** Class-specific sub-type byte */
    private byte kind = 0;
    /** Associated particle buffer */
    private ObjectList particles = new ObjectList();
    /** Random offset in the range [-3, 2] */
    private int counter = 0;
    /** Index of the chosen frame sequence */
    private int sequenceIndex = 0;
    /** Length of the chosen frame sequence */
    private int animationStep;
    /** Actor this effect is attached to */
    private Actor target;
    /** Candidate frame sequences, one is picked at random */
    private int[][] frameSequences;
    /** ARGB colours used by the burst effect */
    private int[] colors;

    /**
     * Puts the target into state 2 with a fresh `AttackAction` and clears `PlayerUnit.ready` only
     * when the target is the local player, then assigns four sprites.
     */
    private void initSprites() {
        WorldScreen.spawnEffects();
        ActorRef ref = new ActorRef((short) 9999, (short) 265);
        target.state = 2;
        target.action = new AttackAction(ref, target, (ObjectList) null);
        if (target == WorldScreen.localPlayer) PlayerUnit.ready = false;
        idleSprite = new AnimatedSprite(396, 20, 20);
        walkSprite = new AnimatedSprite(393, 110, 110);
        attackSprite = new AnimatedSprite(394, 126, 41);
        deathSprite = new AnimatedSprite(395, 69, 32);
        startTime = GameState2.currentTick;
        scale = 190;
        // Must run before the next line, so `heightHint` and `offsetX` keep the position from
        // before the shift of -30/-60.
        heightHint = posX; offsetX = posY + 24;
        posX -= 30; posY -= 60;
        speedY = -2; speedX = 0;
        WorldScreen.spawnActor((short) 163, 0, target.x, target.y, target.layer, target.team, (byte) 0, target);
    }

    private void initPattern2() {
        idleSprite = new AnimatedSprite(388, 8, 7, 4);
        walkSprite = new AnimatedSprite(389, 11, 11, 2);
        this.frame = RandomUtil.nextInt(2);
        // Sequence lengths are 16, 8, 13 and 25.
        frameSequences = new int[][]{
            {1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1},
            {1, 1, 1, 1, 0, 1, 0, 1},
            {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1},
            {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1,
             1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1
            }};
        posX = target.x + RandomUtil.nextSigned(10);
        posY = target.y - (target.height / 2) - RandomUtil.nextInt(10);
        speedY = -2; speedX = RandomUtil.nextSigned(3);
        counter = -3 + RandomUtil.nextInt(6);
        sequenceIndex = RandomUtil.nextInt(frameSequences.length);
        animationStep = frameSequences[sequenceIndex].length;
        // Scale grows with the chosen sequence length; for example, length 8 gives 33, so the
        // range is 33 to 50.
        scale = 25 + frameSequences[sequenceIndex].length;
        if (RandomUtil.nextInt(5) == 0) hitCooldown = -1;
    }

    /**
     * Builds four particles stacked 10 units apart, starting 3 below the target's top edge, with
     * an extra drop of `frameCounter % 5 * 3` (0 to 12).
     */
    private void spawnParticles() {
        idleSprite = new AnimatedSprite(388, 8, 7, 4);
        for (int p = 0; p < 4; p++) {
            Particle piece = new Particle();
            piece.x = target.x + RandomUtil.nextSigned(5);
            piece.y = target.y - target.height + 3 + p * 10 + RandomUtil.nextSigned(3) + GameState2.frameCounter % 5 * 3;
            // Moves left at 2 or 3 with param 0 by default, and flips to rightward with param 2
            // when the target faces 0.
            piece.velX = -(2 + RandomUtil.nextInt(2));
            piece.param = 0;
            if (target.facing == 0) {
                piece.velX = 2 + RandomUtil.nextInt(2);
                piece.param = 2;
            }
            // Pushes the start ahead by four steps of velocity; for example, `velX` 3 adds 12.
            piece.x += piece.velX << 2;
            // One time in four the size may be 0 to 3, otherwise it is 2 or 3.
            if (RandomUtil.nextInt(4) == 0) {
                piece.size = RandomUtil.nextInt(4);
            } else {
                piece.size = 2 + RandomUtil.nextInt(2);
            }
            piece.life = -1;
            particles.add(piece);
        }
        scale = 17;
        if (RandomUtil.nextInt(5) != 0) hitCooldown = -1;
    }

    private void spawnBurst() {
        colors = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        scaleFactor = 40;
        scale = 20; hitCooldown = -1;
        // five particles spread evenly on a circle, starting at 270 degrees
        int dir = 270;
        for (int i = 0; i < 5; i++) {
            Particle particle = new Particle();
            particle.param = dir;
            // The trig value times `scaleFactor` is divided by 1000 with integer truncation before
            // `posX` is added.
            particle.x = RandomUtil.cos(RandomUtil.angleIndex(particle.param)) * scaleFactor / 1000 + posX;
            particle.y = RandomUtil.sin(RandomUtil.angleIndex(particle.param)) * scaleFactor / 1000 + posY;
            particles.add(particle);
            // Angles run 270, 342, 414, 486, 558 and are passed to `angleIndex` without wrapping.
            dir += 72;
        }
        if (state == 155) idleSprite = new AnimatedSprite(220, 9, 9, 4);
    }

    /**
     * `hitPoints` acts as a direction sign here: +1, or -1 when facing 2.
     */
    private void initLayout() {
        hitPoints = 1;
        if (facing == 2) hitPoints = -1;
        idleSprite = new AnimatedSprite(274, 23, 74, 3);
        frame = 0; speedX = hitPoints * 12;
        // The original `posX` is kept in `heightHint`, and the start moves 24 back against the
        // motion; for example, facing 2 gives speed -12 and `posX` +24.
        heightHint = posX; posX = heightHint - (hitPoints * 24);
        scale = 20;
        if (kind == 1) {
            walkSprite = new AnimatedSprite(273, 24, 24, 4);
            frame = 1;
        }
        // Frame 0 selects the 23-step path that levels at 2, and frame 1 (`kind` 1) selects the
        // 20-step path that rises to 4.
        if (frame == 0) {
            pathXs = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            pathXs = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }
    }

}
