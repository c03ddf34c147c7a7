/*
 * Sets up a spell effect in one of several forms by writing sprites, position, velocity, particles
 * and zoomDivisor, mostly fields inherited from SteeringActor. begin, spawnPattern and
 * spawnParticles read seeker and place the effect relative to it, so seeker must be set before any
 * of them runs. spawnRing lays particles on a circle around the effect's own position, and
 * resetState sets up a horizontal sweep that depends on facing and variant.
 */
package game7;

// Setup routines that place the effect's sprites, particles and ring, and the reset of its sweep state.
public final class SpellEffect extends SteeringActor {
    /**
     * Only the value 1 is tested, in resetState, where it adds a body sprite and selects the
     * second frame sequence.
     */
    private byte variant = 0;
    private ObjectList particles = new ObjectList();
    private int animStep = 0;
    private int patternIndex = 0;
    private int patternLength;
    private Actor seeker;
    private int[][] patterns;
    private int[] colors;

    private void begin() {
        GameState.stopTriggeredActions();
        Action act = new Action((short) 9999, (short) 265);
        // The seeker is moved to team 2 and bound to a fresh Action before the effect starts.
        seeker.team = 2;
        seeker.interaction = new Interaction(act, seeker, null);
        // The player's started flag is cleared only when the seeker is the player.
        if (seeker == GameState.player) {
            Player.started = false;
        }
        headSprite = new AnimatedSprite(396, 20, 20);
        bodySprite = new AnimatedSprite(393, 110, 110);
        tailSprite = new AnimatedSprite(394, 126, 41);
        leftSprite = new AnimatedSprite(395, 69, 32);
        startTime = GameClock.time;
        zoomDivisor = 190;
        // xBase and targetY keep the spawn point before posX and posY are moved 30 left and 60 up.
        xBase = posX;
        targetY = posY + 24;
        posX -= 30;
        posY -= 60;
        velY = -2;
        velX = 0;
        GameState.spawnEffect((short) 163, 0, seeker.baseX, seeker.baseY, seeker.spanWidth,
        seeker.spanHeight, (byte) 0, seeker);
    }

    private void spawnPattern() {
        headSprite = new AnimatedSprite(388, 8, 7, 4);
        bodySprite = new AnimatedSprite(389, 11, 11, 2);
        spareI = MathUtil.nextInt(2);
        patterns = new int[][] {{1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1},
            {1, 1, 1, 1, 0, 1, 0, 1},
            {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1},
            {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1}};
        posX = seeker.baseX + MathUtil.nextIndex(10);
        posY = seeker.baseY - (seeker.height / 2) - MathUtil.nextInt(10);
        velY = -2;
        velX = MathUtil.nextIndex(3);
        animStep = -3 + MathUtil.nextInt(6);
        patternIndex = MathUtil.nextInt(patterns.length);
        patternLength = patterns[patternIndex].length;
        // The zoom divisor grows with the chosen pattern's length; for example, pattern 1 has 8
        // entries, giving 33.
        zoomDivisor =
        25 + patterns[patternIndex].length;
        if (MathUtil.nextInt(5) == 0) {
            health = -1;
        }
    }

    private void spawnParticles() {
        headSprite = new AnimatedSprite(388, 8, 7, 4);
        for (int i = 0; i < 4; i++) {
            Particle p = new Particle();
            p.x = seeker.baseX + MathUtil.nextIndex(5);
            // Each of the four particles sits 10 higher in y than the previous one, plus a shift
            // of 0 to 12 from the tick counter.
            p.y = (seeker.baseY - seeker.height) + 3 + i * 10 + MathUtil.nextIndex(3) + (GameClock.tickCounter % 5) * 3;
            p.dx = -(2 + MathUtil.nextInt(2));
            p.kind = 0;
            if (seeker.direction == 0) {
                p.dx = 2 + MathUtil.nextInt(2);
                p.kind = 2;
            }
            // Pre-advances x by four steps of dx, so dx of -3 starts the particle 12 to the left.
            p.x += p.dx * 4;
            if (MathUtil.nextInt(4) == 0) {
                p.life = MathUtil.nextInt(4);
            } else {
                p.life = 2 + MathUtil.nextInt(2);
            }
            p.slot = -1;
            particles.add(p);
        }

        zoomDivisor = 17;
        // This test is the reverse of the one in spawnPattern: health is set to -1 unless
        // nextInt(5) returns 0.
        if (MathUtil.nextInt(5) != 0) {
            health = -1;
        }
    }

    private void spawnRing() {
        // Five particles placed on a circle around the effect, 72 degrees apart, starting at 270.
        colors = new int[] {-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        radius = 40;
        zoomDivisor = 20;
        health = -1;
        int dir = 270;
        for (int i = 0; i < 5; i++) {
            Particle p = new Particle();
            p.kind = dir;
            // The division by 1000 scales the table value to the radius; at 270 degrees, cos 0 and
            // sin -1000 give x = posX and y = posY - 40.
            p.x = posX + MathUtil.cosTable(MathUtil.angleToIndex(p.kind)) * radius / 1000;
            p.y = posY + MathUtil.sinTable(MathUtil.angleToIndex(p.kind)) * radius / 1000;
            particles.add(p);
            dir += 72;
        }
        if (mode == 155) {
            headSprite = new AnimatedSprite(220, 9, 9, 4);
        }
    }

    private void resetState() {
        turnRate = 1;
        // turnRate is -1 when facing is 2 and 1 otherwise, and it sets the sign of the sweep.
        if (facing == 2) {
            turnRate = -1;
        }
        headSprite = new AnimatedSprite(274, 23, 74, 3);
        spareI = 0;
        velX = turnRate * 12;
        xBase = posX;
        // Starts 24 behind xBase, against the motion; with turnRate -1, velX is -12 and posX is
        // xBase + 24.
        posX = xBase - turnRate * (2 * 12);
        zoomDivisor = 200 / 10;
        if (variant == 1) {
            bodySprite = new AnimatedSprite(273, 24, 24, 4);
            spareI = 1;
        }
        if (spareI == 0) {
            frameSequence = new int[] {1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            frameSequence = new int[] {1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }
    }
}
