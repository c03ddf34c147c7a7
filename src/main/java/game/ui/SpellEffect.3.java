/*
 * Configures one spell effect actor around the unit in target4: each private routine swaps in
 * sprites, sets position, speed and the maxAttempts lifetime, and some fill the shared particles
 * list. The routines depending on target4 need it assigned before they run. setupPattern also
 * fills frameLinks and spawnRing fills colors.
 */
package game.ui;

public final class SpellEffect extends Actor {

    private byte kind = 0;
    private ObjectList particles = new ObjectList();
    private int tickCount = 0;
    private int counter = 0;
    private int patternLength;

    private Unit target4;
    private int[][] frameLinks;
    private int[] colors;

    /**
     * Puts target4 into stance 2 with a dialog built from a new event, clears GameData.ready when
     * target4 is the player, and swaps all four body sprites. The start point is recorded 24 px
     * below the current y before the actor moves 30 px left and 60 px up, then drifts upward 2 px
     * per tick.
     */
    private void resetStage() {
        Effects.startParticles();
        Event event = new Event((short) 9999, (short) 265);
        target4.stance = 2;
        target4.dialog = new Dialog2(event, target4, (ObjectList) null);
        if (target4 == Effects.player) {
            GameData.ready = false;
        }
        headModel = new Sprite(396, 20, 20);
        bodyModel = new Sprite(393, 110, 110);
        legsModel = new Sprite(394, 126, 41);
        handsModel = new Sprite(395, 69, 32);
        createdAt = GameState2.now;
        maxAttempts = 190;
        startX = x;
        startY = y + 24;
        x -= 30;
        y -= 60;
        speedY = -2;
        speedX = 0;
        Effects.spawnEffectTimed((short) 163, 0, target4.originX, target4.originY, target4.ownerId, target4.side, (byte) 0,
                target4);
    }

    private void setupPattern() {
        headModel = new Sprite(388, 8, 7, 4);
        bodyModel = new Sprite(389, 11, 11, 2);
        frameIndex = MathUtil.randomBelow(2);
        frameLinks = new int[][] { { 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1 }, { 1, 1, 1, 1, 0, 1, 0, 1 },
                { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 },
                { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 } };
        x = target4.originX + MathUtil.randomOffset(10);
        // Places the effect above the target's origin by half its height plus a random extra rise.
        y = target4.originY - target4.height / 2 - MathUtil.randomBelow(10);
        speedY = -2;
        speedX = MathUtil.randomOffset(3);
        tickCount = -3 + MathUtil.randomBelow(6);
        // counter picks one of the four frameLinks rows, and its length sets both patternLength
        // and maxAttempts; the 8-entry row gives maxAttempts 25 + 8 = 33.
        counter = MathUtil.randomBelow(frameLinks.length);
        patternLength = frameLinks[counter].length;
        maxAttempts = 25 + frameLinks[counter].length;
        if (MathUtil.randomBelow(5) == 0) {
            deltaTime = -1;
        }
    }

    private void spawnParticles() {
        headModel = new Sprite(388, 8, 7, 4);
        // Four particles stack 10 px apart, and the whole column shifts down by GameState2.ticks %
        // 5 * 3, so 0 to 12 px.
        for (int row = 0; row < 4; row++) {
            game.ui.Particle particle;
            (particle = new game.ui.Particle()).x = target4.originX + MathUtil.randomOffset(5);
            particle.y = target4.originY - target4.height + 3 + row * 10 + MathUtil.randomOffset(3) + GameState2.ticks % 5 * 3;
            particle.speedX = -(2 + MathUtil.randomBelow(2));
            particle.direction = 0;
            // Team 0 particles move right with direction 2; every other team moves left with
            // direction 0.
            if (target4.team == 0) {
                particle.speedX = 2 + MathUtil.randomBelow(2);
                particle.direction = 2;
            }
            // Advances each particle by four ticks of its own motion; speedX -3 moves x by -12.
            particle.x += particle.speedX << 2;
            if (MathUtil.randomBelow(4) == 0) {
                particle.lifetime = MathUtil.randomBelow(4);
            } else {
                particle.lifetime = 2 + MathUtil.randomBelow(2);
            }
            particle.slot = -1;
            particles.add(particle);
        }

        maxAttempts = 17;
        if (MathUtil.randomBelow(5) != 0) {
            deltaTime = -1;
        }
    }

    private void spawnRing() {
        colors = new int[] { -1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841 };
        scaleFactor = 40;
        maxAttempts = 20;
        deltaTime = -1;
        // five points around the centre, 72 degrees apart, starting at 270
        int angle = 270;
        // The five points lie on radius scaleFactor (40) around x, y; cos and sin results are
        // scaled by it and divided by 1000.
        for (int index = 0; index < 5; index++) {
            game.ui.Particle particle;
            (particle = new game.ui.Particle()).direction = angle;
            particle.x = MathUtil.cos(MathUtil.angleIndex(particle.direction)) * scaleFactor / 1000 + x;
            particle.y = MathUtil.sin(MathUtil.angleIndex(particle.direction)) * scaleFactor / 1000 + y;
            particles.add(particle);
            angle += 72;
        }

        // Only when ticksIdle is exactly 155 is the head sprite replaced.
        if (ticksIdle == 155) {
            headModel = new Sprite(220, 9, 9, 4);
        }
    }

    private void setupDirection() {
        // paused acts as a direction sign: +1, or -1 when facing is 2.
        paused = 1;
        if (facing == 2) {
            paused = -1;
        }
        headModel = new Sprite(274, 23, 74, 3);
        frameIndex = 0;
        // With facing 2, speedX is -12 and x starts 24 px to the right of startX, so the sprite
        // sweeps back across it.
        speedX = paused * 12;
        startX = x;
        x = startX - paused * 24;
        maxAttempts = 20;
        if (kind == 1) {
            bodyModel = new Sprite(273, 24, 24, 4);
            frameIndex = 1;
        }

        // frameIndex is 1 only for kind 1, which selects the second xPoints table.
        if (frameIndex == 0) {
            xPoints = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
        } else {
            xPoints = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
        }
    }
}
