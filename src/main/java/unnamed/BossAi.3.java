/*
 * Sets up and draws one boss-attack entity: each private init routine puts together sprites,
 * scale, position and, for some attacks, shots or spawned effects for one attack kind. Shot movers
 * go into targetedShots or beamShots. The init routines share posX/posY, anchorX and the sprite
 * fields with the mover base class. Most routines dereference target, and the anchored routines
 * dereference anchor, so those fields must be set before the matching routine runs. drawParts then
 * reads partOffsetsX/Y and the sprites that the init routines leave behind.
 */
package unnamed;

public final class BossAi extends MovingEntity {
    private int anchorX;
    private boolean soundEnabled;
    private Actor2 anchor;
    private ObjectList targetedShots;
    private ObjectList beamShots;

    private int[][] scatterOffsets;
    private int[] partOffsetsX;
    private int[] partOffsetsY;
    private int velocityX;
    private int velocityY;

    private int angle;

    // Picks one of the four axis directions and derives a fixed-point velocity from it.
    private void initRandomDirection() {
        switch(RandomUtil.nextInt(4)) {
            case 0:
                this.angle = 90;
                break;
            case 1:
                this.angle = 270;
                break;
            case 2:
                this.angle = 180;
                break;
            case 3:
                this.angle = 0;
        }

        this.speed = 4096;
        this.speedX = 0;
        this.speedY = 0;
        this.stepCount = 0;
        // The product is shifted right by 10, which divides it by 1024, so velocity keeps whatever
        // fixed-point scale RandomUtil's trig values use; speedX/speedY are zeroed and left for
        // other code to drive.
        this.velocityX = this.speed * RandomUtil.cos(this.angle) >> 10;
        this.velocityY = this.speed * RandomUtil.sin(this.angle) >> 10;
    }

    private void initTargetedShots() {
        this.idleSprite = new AnimatedSprite(100, 15, 20);
        // The shot starts 55 units above the target's base; type 58 uses a different sprite and
        // starts 80 above instead.
        this.posY = this.target.worldY - 55;
        if(this.target.typeId == 58) {
            this.idleSprite = new AnimatedSprite(366, 15, 20);
            this.posY = this.target.worldY - 80;
        }

        this.scaleFactor = 20;

        // One shot per listed actor, aimed at the middle of its body.
        for(int chance = 0; chance < this.controller.size(); ++chance) {
            SpriteData data;
            Actor2 bomb;
            // Entries that are null, or whose actor Actor2.find does not return, are skipped, so
            // fewer shots than list entries may be made; a non-SpriteData entry would fail the
            // cast.
            if((data = (SpriteData) this.controller.get(chance)) != null && (bomb = Actor2.find((int) data.kind, data.level)) != null) {
                Mover bullet = new Mover(this.posX, this.posY);
                // The aim point is mid-body: for an actor with worldY 200 and height 40, the shot
                // aims at y 180.
                this.fitSizeAt(bomb.worldX - this.posX, bomb.worldY - bomb.height / 2 - this.posY, bullet, this.posX, this.posY, bomb.worldX, bomb.worldY - bomb.height / 2);
                bullet.originX = 0;
                // originX marks which side the actor lies on: 2 when it is to the right of posX,
                // otherwise 0, including when directly above.
                if(bomb.worldX > this.posX) {
                    bullet.originX = 2;
                }

                this.targetedShots.add(bullet);
            }
        }

    }

    private void initAnchoredEffect() {
        this.idleSprite = new AnimatedSprite(356, 40, 80);
        this.walkSprite = new AnimatedSprite(183, 20, 54);
        // The effect's vertical limit is tied to the anchor actor's base, so anchor must be
        // non-null here.
        this.limitY = this.anchor.worldY;
        this.scale = 22;
    }

    private void initMarkTarget() {
        this.scale = 20;
        this.posY = this.target.worldY;
        this.idleSprite = new AnimatedSprite(200, 54, 70, 40, 52);
        // Flags the target as affected for any other code that reads that field.
        this.target.affected = true;
        if(this.soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
        }

        if(this.fullHP == 235) {
            this.scaleFactor = 120;
            this.walkSprite = new AnimatedSprite(118, 62, 64);
        }

    }

    private void initBeam() {
        this.idleSprite = new AnimatedSprite(183, 20, 54);
        this.walkSprite = new AnimatedSprite(330, 46, 49);
        this.scatterOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.posY = this.target.worldY;
        this.scale = 18;
        this.scaleFactor = 24;
        if(this.fullHP == 301) {
            // The beam end is 30 units per hitPoint along x: with posX 100 and hitPoints 2,
            // anchorX is 160, and xDiff below is 60.
            this.anchorX = this.posX + 30 * this.hitPoints;
            this.attackSprite = new AnimatedSprite(416, 4);
            int xDiff = this.anchorX - this.posX;
            // Both beam shots run horizontally (zero y delta), one starting three quarters and one
            // half of the target's height above posY; integer division applies, so height 42 gives
            // 42/4*3 = 30.
            this.beamShots.add(this.fitSizeAt(xDiff, 0, new Mover(), this.posX, this.posY - this.target.height / 4 * 3, this.limitX, this.limitY));
            this.beamShots.add(this.fitSizeAt(xDiff, 0, new Mover(), this.posX, this.posY - this.target.height / 2, this.limitX, this.limitY));
        }

    }

    private void initForcedBeam() {
        this.idleSprite = new AnimatedSprite(183, 20, 54);
        this.walkSprite = new AnimatedSprite(330, 46, 49);
        this.scatterOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.posY = this.target.worldY;
        this.scale = 18;
        this.scaleFactor = 24;
        // Same beam layout as initBeam, but it runs regardless of fullHP and uses a different
        // attack sprite.
        this.anchorX = this.posX + 30 * this.hitPoints;
        this.attackSprite = new AnimatedSprite(453, 4);
        int xDiff = this.anchorX - this.posX;
        this.beamShots.add(this.fitSizeAt(xDiff, 0, new Mover(), this.posX, this.posY - this.target.height / 4 * 3, this.limitX, this.limitY));
        this.beamShots.add(this.fitSizeAt(xDiff, 0, new Mover(), this.posX, this.posY - this.target.height / 2, this.limitX, this.limitY));
    }

    private void initDoubleBurst() {
        this.idleSprite = new AnimatedSprite(118, 62, 64);
        if(this.fullHP == 244) {
            this.walkSprite = new AnimatedSprite(138, 62, 64);
        }

        this.scale = 30;
        // Two effects are spawned 10 units either side of posX at the target's mid-height.
        WorldScreen.spawnEffect((short) 30, 0, this.posX + 10, this.target.worldY - this.target.height / 2, 600, this.facing, this.owner);
        WorldScreen.spawnEffect((short) 30, 0, this.posX - 10, this.target.worldY - this.target.height / 2, 600, this.facing, this.owner);
        this.posY = this.target.worldY;
        if(this.soundEnabled) {
            this.playBlockSound();
        }

    }

    private void initLargeBurst() {
        this.idleSprite = new AnimatedSprite(310, 73, 59);
        this.walkSprite = new AnimatedSprite(311, 149, 179);
        WorldScreen.spawnEffect((short) 30, 0, this.posX + 10, this.target.worldY - this.target.height / 2, 400, this.facing, this.owner);
        WorldScreen.spawnEffect((short) 30, 0, this.posX - 10, this.target.worldY - this.target.height / 2, 400, this.facing, this.owner);
        this.scale = 50;
        // The burst is drawn larger when it hits the local player.
        if(this.target == WorldScreen.localPlayer) {
            this.scale = 70;
        }

        if(this.soundEnabled) {
            this.playBlockSound();
        }

    }

    private void initDash() {
        this.idleSprite = new AnimatedSprite(274, 23, 74, 3);
        this.frame = 0;
        this.speedX = this.hitPoints * 12;
        // anchorX keeps the starting x before posX is moved back below.
        this.anchorX = this.posX;
        WorldScreen.spawnEffect((short) 30, 0, this.posX + this.hitPoints * 20, this.target.worldY - this.target.height / 2, 400, this.facing, this.owner);
        // With posX 100 and hitPoints 1, the effect above lands at 120, posX becomes 76 and speedX
        // is 12, so the dash starts behind and moves forward.
        this.posX = this.anchorX - this.hitPoints * 24;
        this.scale = 20;
        if(this.soundEnabled) {
            float volume = SoundPlayer.volume;
            SoundPlayer.play();
            this.playBlockSound();
        }

        // Certain buffs on the target switch the dash to a stronger frame set.
        if(this.target.buffs != null) {
            for(int i = 0; i < this.target.buffs.size(); ++i) {
                Buff buff;
                // Only the first matching buff counts: 2040 or 2064 selects frame 1, 2061 selects
                // frame 3, and the loop stops.
                if((buff = (Buff) this.target.buffs.get(i)).id == 2040 || buff.id == 2064) {
                    this.walkSprite = new AnimatedSprite(273, 24, 24, 4);
                    this.frame = 1;
                    break;
                }
                if(buff.id == 2061) {
                    this.walkSprite = new AnimatedSprite(273, 24, 24, 4);
                    this.frame = 3;
                    break;
                }
            }
        }

        // frame 0 (no matching buff) uses a path that levels off at 2; the buffed path ramps up to
        // 4.
        if(this.frame == 0) {
            this.pathXs = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            this.pathXs = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }

        if(this.fullHP == 242) {
            // Variant 242 adds an effect 120 units per hitPoint ahead, passing the chosen frame as
            // its byte argument.
            WorldScreen.spawnEffect((short) 147, (byte) this.frame, this.posX + this.hitPoints * 120, this.target.worldY - this.target.height / 2, 400, this.facing, this.owner);
        }

    }

    private void initHomingShot() {
        this.idleSprite = new AnimatedSprite(100, 15, 20);
        this.scaleFactor = 20;
        this.posY = this.target.worldY - 55;
        // Aims straight from the current position toward (limitX, limitY) with no separate mover.
        this.fitSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
    }

    private void initAnchoredDrop() {
        this.idleSprite = new AnimatedSprite(118, 62, 64, 47, 48);
        // Drops to 5 units below the anchor's base and draws on layer 2.
        this.limitY = this.anchor.worldY + 5;
        this.layer = 2;
        this.scale = 8;
    }

    private void initSmallShot() {
        this.scaleFactor = 16;
        this.idleSprite = new AnimatedSprite(213, 15, 15);
        this.fitSize(this.limitX - this.posX, this.limitY - this.posY, (Mover) null);
    }

    /**
     * Each part is drawn at posX/posY plus its own entry in partOffsetsX/partOffsetsY, so both
     * arrays need at least four entries; the flipped, visible and paused flags each turn off a
     * group of parts.
     */
    private void drawParts(Graphics2 graphics) {
        if(!this.flipped) {
            if(this.fullHP == 1999) {
                // The idle part is only drawn for variant 1999, which therefore must have an
                // idleSprite set.
                this.idleSprite.draw(this.targetY, this.posX + this.partOffsetsX[0], this.posY + this.partOffsetsY[0], 0, 33, graphics);
            }

            this.attackSprite.draw(this.targetY, this.posX, this.posY, 0, 33, graphics);
            this.walkSprite.draw(this.targetY, this.posX + this.partOffsetsX[1], this.posY + this.partOffsetsY[1], 0, 33, graphics);
        }

        if(!this.visible && this.fullHP == 1999) {
            this.idleSprite.draw(this.hitboxW, this.posX + this.partOffsetsX[2], this.posY + this.partOffsetsY[2], 0, 33, graphics);
        }

        if(!this.paused) {
            this.walkSprite.draw(this.hitboxH, this.posX + this.partOffsetsX[3], this.posY + this.partOffsetsY[3], 0, 33, graphics);
        }

    }
}
