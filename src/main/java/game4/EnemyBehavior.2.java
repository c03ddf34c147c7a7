/*
 * Private set-up routines configure an enemy effect actor for a particular behaviour by assigning
 * its sprite models, start position, velocity and the timing value in scaleDivisor. Four of the
 * routines read target2 for positions or state, so target2 must be set before they run.
 * spawnSprites and spawnRing2 also add Particle objects to entities. setUpDirection relies on
 * facing and variant, and its outcome chooses one of two pathX step tables.
 */
package game4;

public final class EnemyBehavior extends Actor2 {
    private byte variant = 0;
    private ObjectList entities = new ObjectList();
    private int delay = 0;
    private int counter = 0;
    private int delay2;
    private Actor target2;
    private int[][] frameGroups;
    private int[] colors;

    private void setUpStage() {
        PlayScene.hud();
        Attack attack = new Attack((short) 9999, (short) 265);
        // Before the attack dialog is attached, the target is moved to stage 2. A local-player
        // target also clears GameData.started.
        target2.stage = 2;
        target2.dialog = new ItemBuilder(attack, target2, (ObjectList) null);
        if (target2 == PlayScene.localPlayer) {
            GameData.started = false;
        }
        idleModel = new AnimatedSprite(396, 20, 20);
        walkModel = new AnimatedSprite(393, 110, 110);
        runModel = new AnimatedSprite(394, 126, 41);
        attackModel = new AnimatedSprite(395, 69, 32);
        lastUpdateTime = GameState.gameTime;
        scaleDivisor = 190;
        // The untouched position is saved in stepIndex and health (worldY plus 24) before worldX
        // and worldY are shifted by -30 and -60.
        stepIndex = worldX;
        health = worldY + 24;
        worldX -= 30;
        worldY -= 60;
        speedY = -2;
        speedX = 0;
        PlayScene.spawnEffect((short) 163, 0, target2.originX, target2.originY, target2.spanX, target2.depth, (byte) 0, target2);
    }

    private void buildPattern() {
        idleModel = new AnimatedSprite(388, 8, 7, 4);
        walkModel = new AnimatedSprite(389, 11, 11, 2);
        targetX = RandomUtil.nextInt(2);
        frameGroups = new int[][]{{1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1}, {1, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1},
                {1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1}};
        worldX = target2.originX + RandomUtil.nextRange(10);
        worldY = target2.originY - target2.height / 2 - RandomUtil.nextInt(10);
        speedY = -2;
        speedX = RandomUtil.nextRange(3);
        delay = -3 + RandomUtil.nextInt(6);
        // pick one of the patterns at random; its length sets the lifetime
        counter = RandomUtil.nextInt(frameGroups.length);
        // Each pattern length goes into both delay2 and scaleDivisor, so choosing the 8-entry
        // pattern gives delay2 8 and scaleDivisor 33.
        delay2 = frameGroups[counter].length;
        scaleDivisor = 25 + frameGroups[counter].length;
        // targetIndex is cleared only when the draw returns 0. spawnSprites uses the opposite
        // test.
        if (RandomUtil.nextInt(5) == 0) {
            targetIndex = -1;
        }
    }

    private void spawnSprites() {
        idleModel = new AnimatedSprite(388, 8, 7, 4);
        for (int slot = 0; slot < 4; slot++) {
            Particle particle;
            (particle = new Particle()).x = target2.originX + RandomUtil.nextRange(5);
            // The four particles sit 10 units apart below the target's top. A frameCounter term
            // cycles the column down by 0, 3, 6, 9 or 12.
            particle.y = target2.originY - target2.height + 3 + slot * 10 + RandomUtil.nextRange(3) + GameState.frameCounter % 5 * 3;
            particle.vx = -(2 + RandomUtil.nextInt(2));
            particle.kind = 0;
            // flip horizontal direction depending on the target's facing
            if (target2.dir == 0) {
                particle.vx = 2 + RandomUtil.nextInt(2);
                particle.kind = 2;
            }
            // The start moves four velocity steps ahead, so vx 3 gives +12 and vx -3 gives -12.
            particle.x += particle.vx << 2;
            if (RandomUtil.nextInt(4) == 0) {
                particle.ttl = RandomUtil.nextInt(4);
            } else {
                particle.ttl = 2 + RandomUtil.nextInt(2);
            }
            particle.state = -1;
            entities.add(particle);
        }
        scaleDivisor = 17;
        if (RandomUtil.nextInt(5) != 0) {
            targetIndex = -1;
        }
    }

    private void spawnRing2() {
        colors = new int[]{-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841};
        scaleBase = 40;
        scaleDivisor = 20;
        targetIndex = -1;
        // five points on a circle, 72 degrees apart, starting at 270
        int angle = 270;
        for (int index = 0; index < 5; index++) {
            Particle particle;
            (particle = new Particle()).kind = angle;
            // kind holds the unwrapped angle (270, 342, 414, 486, 558), and it is converted by
            // toIndex. cosOf and sinOf are scaled by scaleBase 40 and divided by 1000 to get the
            // offset from the actor.
            particle.x = RandomUtil.cosOf(RandomUtil.toIndex(particle.kind)) * scaleBase / 1000 + worldX;
            particle.y = RandomUtil.sinOf(RandomUtil.toIndex(particle.kind)) * scaleBase / 1000 + worldY;
            entities.add(particle);
            angle += 72;
        }
        if (pathState == 155) {
            idleModel = new AnimatedSprite(220, 9, 9, 4);
        }
    }

    private void setUpDirection() {
        // deathTimer acts as a direction sign: it is -1 when facing is 2 and +1 otherwise.
        deathTimer = 1;
        if (facing == 2) {
            deathTimer = -1;
        }
        idleModel = new AnimatedSprite(274, 23, 74, 3);
        targetX = 0;
        speedX = deathTimer * 12;
        stepIndex = worldX;
        // Starting 24 units behind stepIndex, the actor moves at 12 per step toward it. For facing
        // 2 and worldX 100, worldX becomes 124 and speedX becomes -12.
        worldX = stepIndex - deathTimer * 24;
        scaleDivisor = 20;
        if (variant == 1) {
            walkModel = new AnimatedSprite(273, 24, 24, 4);
            targetX = 1;
        }
        // targetX is 1 only for variant 1, and that picks the second table, whose values rise to
        // 4.
        if (targetX == 0) {
            pathX = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            pathX = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }
    }
}
