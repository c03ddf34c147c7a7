/*
 * Draws the boss's effects from two sprite sheets, idleSprite and walkSprite, with each private
 * method painting one variant from the same shared state: the bullets and particles lists, the age
 * counter, posX/posY, facing, hitPoints and the target. The methods only read the lists, casting
 * each entry to Mover or Particle, so the caller must fill a list with the type the chosen method
 * expects. Age gates which frames appear, so the caller advances age between draws.
 */
package unnamed;

public final class BossAi extends MovingEntity {

    /**
     * drawShots and drawSprites cast bullets entries to Mover, while drawBackdrop, drawTrail and
     * drawFrames cast them to Particle, so a list holding the other type throws
     * ClassCastException.
     */
    private ObjectList bullets;
    private ObjectList particles;

    private int savedX2;
    private int savedY2;

    private void drawShots(Graphics2 graphics) {
        for (int i = 0; i < bullets.size(); i++) {
            Mover bullet = (Mover) bullets.get(i);
            idleSprite.drawFrame(0, bullet.x, bullet.y, 0, 3, graphics);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            idleSprite.drawFrame(particle.tick, particle.x, particle.y, 0, 3, graphics);
        }
    }

    private void drawObstacles(Graphics2 graphics) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle;
            // Only variant-0 particles while state is 244 use walkSprite; tick / 3 modulo
            // frameCount steps one frame every three ticks and wraps, e.g. tick 10 with 4 frames
            // gives frame 3.
            if ((particle = (Particle) particles.get(i)).variant == 0 && state == 244)
                walkSprite.drawTile(particle.tick / 3 % walkSprite.frameCount, particle.x, particle.y, facing, 33, graphics);
            else
                idleSprite.drawTile(particle.tick / 3 % idleSprite.frameCount, particle.x, particle.y, facing, 33, graphics);
        }
    }

    private void drawHud(Graphics2 graphics) {
        // Nothing is drawn until age passes 20, or while idleSprite has no image.
        if (age > 20 && idleSprite.image() != null) {
            // The visible slice of each sprite widens as the animation advances
            int divisor = 1;
            int sliceWidth;
            int sliceX;
            if (age < 24) {
                divisor = 3;
                // With width 48, ages 21 to 23 show a 16-pixel slice from x 16, ages 24 to 26 a
                // 24-pixel slice from x 12, and from 27 on the full width.
                sliceWidth = idleSprite.width / divisor;
                sliceX = idleSprite.width / 2 - (sliceWidth / 2);
            }
            else if (age < 27) {
                divisor = 2;
                sliceWidth = idleSprite.width / divisor;
                sliceX = idleSprite.width / 2 - (sliceWidth / 2);
            }
            else {
                sliceWidth = idleSprite.width;
                sliceX = 0;
            }
            graphics.drawRegion(idleSprite.image(), sliceX, 0, sliceWidth, idleSprite.height, 0, Screen.spriteCacheA.x + posX, Screen.spriteCacheA.y + posY, 3);
            // divisor keeps the value chosen for idleSprite, so walkSprite is cut by the same
            // fraction, centred on its own width.
            if (age < 24) {
                sliceWidth = walkSprite.width / divisor;
                sliceX = walkSprite.width / 2 - (sliceWidth / 2);
            }
            else if (age < 27) {
                sliceWidth = walkSprite.width / divisor;
                sliceX = walkSprite.width / 2 - (sliceWidth / 2);
            }
            else {
                sliceWidth = walkSprite.width;
                sliceX = 0;
            }
            // This sprite sits at savedX2/savedY2 rather than posX/posY, and both are offset by
            // Screen.spriteCacheA.
            graphics.drawRegion(walkSprite.image(), sliceX, 0, sliceWidth, walkSprite.height, 0, Screen.spriteCacheA.x + savedX2, Screen.spriteCacheA.y + savedY2, 3);
        }
    }

    private void drawBackdrop(Graphics2 graphics) {
        // The body frame shows only while age has not passed scale.
        if (age <= scale) {
            idleSprite.drawFrame(0, posX, posY, 0, 3, graphics);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            idleSprite.drawFrame(particle.tick, particle.x, particle.y, 0, 3, graphics);
        }
    }

    private void drawIndicators(Graphics2 graphics) {
        if (frame == 0) {
            // hitPoints scales every horizontal offset; with hitPoints 1, frame 0 puts tiles at x
            // offsets -4, 4, 8 and 12 and y offsets 2, 4, 6 and 8.
            idleSprite.drawTile(4, posX - (hitPoints << 2), posY + 14 - 4 - 8, facing, 33, graphics);
            idleSprite.drawTile(4, posX + (hitPoints << 2), posY + 14 - 2 - 8, facing, 33, graphics);
            idleSprite.drawTile(5, posX + (hitPoints << 3), posY + 14 - 8, facing, 33, graphics);
            idleSprite.drawTile(5, posX + hitPoints * 12, posY + 14 + 2 - 8, facing, 33, graphics);
        }
        else if (frame == 1) {
            idleSprite.drawTile(2, posX - hitPoints * 5, posY - 6 - 24, facing, 33, graphics);
            idleSprite.drawTile(2, posX + hitPoints * 5, posY - 3 - 16, facing, 33, graphics);
            idleSprite.drawTile(3, posX + hitPoints * 15, posY + 2 - 10, facing, 33, graphics);
            idleSprite.drawTile(3, posX + hitPoints * 25, posY + 13 - 10, facing, 33, graphics);
        }
        else if (frame == 2) {
            idleSprite.drawTile(0, posX - hitPoints * 5, posY - 6 - 24, facing, 33, graphics);
            idleSprite.drawTile(0, posX + hitPoints * 5, posY - 3 - 6 - 10, facing, 33, graphics);
            idleSprite.drawTile(0, posX + hitPoints * 15, posY + 2 - 10, facing, 33, graphics);
            idleSprite.drawTile(0, posX + hitPoints * 25, posY + 13 - 10, facing, 33, graphics);
        }
        // For ages 10 to 13, (age - 10) / 2 picks tile 2 at ages 10 and 11 and tile 3 at 12 and
        // 13, drawn 50 pixels above the target centre.
        if (age >= 10 && age < 14 && !isTargetDead(1)) {
            walkSprite.drawTile(2 + ((age - 10) / 2), target.centerX + hitPoints * 20, target.centerY - 50, facing, 3, graphics);
        }
    }

    private void drawTrail(Graphics2 graphics) {
        // Walking backwards draws later entries first, so earlier entries end up on top.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Particle bullet = (Particle) bullets.get(i);
            idleSprite.drawFrame(bullet.variant, bullet.x, bullet.y, facing, 33, graphics);
        }
    }

    private void drawSprites(Graphics2 graphics) {
        int animationOffset = 0;
        // While the target is alive in mode 2, offset 2 goes where other calls pass facing.
        if (!isTargetDead(1) && target.mode == 2) animationOffset = 2;
        // For ages 0 to 5, age / 2 gives frames 0, 1 and 2, wrapped by frameCount.
        if (age < 6) walkSprite.drawTile(age / 2 % walkSprite.frameCount, posX - 10 * hitPoints, posY, animationOffset, 3, graphics);
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Mover bullet = (Mover) bullets.get(i);
            // moves / 2 advances the frame once every two moves.
            idleSprite.drawFrame(bullet.moves / 2 % idleSprite.frameCount, bullet.x, bullet.y, facing, 3, graphics);
        }
    }

    private void drawFrames(Graphics2 graphics) {
        for (int i = 0; i < bullets.size(); i++) {
            Particle bullet = (Particle) bullets.get(i);
            // tick % 3 cycles the frame through 2, 3 and 4.
            idleSprite.drawFrame(2 + bullet.tick % 3, bullet.x, bullet.y, facing, 33, graphics);
        }
    }

    private void drawCounter(Graphics2 graphics) {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            // Particle coordinates are divided by 10 before drawing, so x 1234 draws at 123.
            walkSprite.drawFrame(particle.tick % walkSprite.frameCount, particle.x / 10, particle.y / 10, 0, 33, graphics);
        }
        if (age <= 2) {
            idleSprite.drawFrame(age, posX, posY, 0,33, graphics);
        }
        // 12 - age plays frames 2, 1, 0, the reverse of the opening frames at ages 0 to 2.
        if (age >= 10 && age <= 12) {
            idleSprite.drawFrame(12 - age, posX, posY, 0,33, graphics);
        }
    }

    private void drawBanner(Graphics2 graphics) {
        if (age > 2 && age < 5) {
            // Each window maps its two ages to the same indices: ages 3 and 4, 13 and 14, and 19
            // and 20 all give -10 and -9.
            idleSprite.drawFrame(age - 2 - 11, target.centerX, target.centerY - 10, facing, 33, graphics);
        }
        else if (age > 12 && age < 15) {
            idleSprite.drawFrame(age - 3 - 20, target.centerX, target.centerY - 10, facing, 33, graphics);
        }
        else if (age > 18 && age < 21) {
            idleSprite.drawFrame(age - 5 - 24, target.centerX, target.centerY - 10, facing, 33, graphics);
        }
    }

}
