/*
 * Prepares one skill or effect instance for a player and a target, keyed by the inherited stage
 * code, and reports whether the effect goes on. isActive first hands effect-type stages to
 * Dispatch and rejects missing or dead participants. It then sets a horizontal sign in reserved
 * and runs one switch branch that assigns sprite parts, a frame budget in maxAttempts, scale,
 * positions and side effects through Effects. Afterwards, for the local player, it hides or pushes
 * the units named in spawnList, and finally applies damage unless the branch marked the effect
 * finished. State is shared through inherited Actor fields and static fields of Effects,
 * GameState2 and GameState4.
 */
package game5;

/**
 * An Actor whose per-instance fields keep what the setup branches compute: tables, anchors and the
 * lists that some stages read or fill.
 */
public final class Stage2 extends Actor {
    /**
     * Set only by stages 245/251 and 249/252 to twelve rows of three ints; the first row is all
     * zero, and the first column runs 0 to 3 in groups of two or three rows.
     */
    private int[][] offsetTable;
    /**
     * Written by stage 23 with maxAttempts as it stands after fillScaledSize, before that count is
     * raised to at least 5; if it is still 3, savedTimer keeps 3 while maxAttempts becomes 5.
     */
    private int savedTimer;
    /**
     * Set to true here for the local player, or when MathUtil.nextInt(3) returns 0, and never
     * cleared in this method; it gates the audio and sound-stop calls in several stages.
     */
    private boolean soundEnabled;
    /**
     * Must be non-null and not dead before any stage setup runs; several stages move this effect
     * onto its position or take a limit from it.
     */
    private Unit target;
    /**
     * Stage 402 gives this a new ObjectList before filling it, while stages 400 and 482 only add
     * to it, so for those two it has to exist already.
     */
    private ObjectList effects;
    /**
     * Read by stage 10027, where each element is cast to Projectile and its x and y place a
     * powered effect 30 units above it.
     */
    private ObjectList bulletList;
    private int[] frameTable;
    /**
     * Stage 10028 indexes this with MathUtil.nextInt(spreadOffsets.length - 1), so it must be
     * assigned before that stage runs.
     */
    private short[] spreadOffsets;
    /**
     * Anchor coordinates captured at setup: the effect's own position in stage 167, the player's
     * position in stages 219, 291, 292, 491 and 492, and a point 30 units along reserved in stage
     * 482.
     */
    private int savedX;
    private int savedY;
    private int stepIndex;
    private int stepCount;
    private int frameIndex;
    private int direction2;
    private int[] stepTable;
    private int tickCount;
    private int holdTime;
    private int originX;
    private int originY;
    private int phaseTimer;
    private Projectile leadProjectile;
    private Projectile trailProjectile;
    private int markX;
    private int markY;
    private int waveIndex;

    /**
     * Returns false when the effect cannot start (a missing or dead player or target), or when
     * damage leaves spawnList empty, which also sets paused. It returns true in every other path,
     * including the onStop exits, the stages that return early with finished set, and effect types
     * handed to Dispatch.
     */
    public final boolean isActive() {
        // Effect-type stages leave here, before the null and death checks, so Dispatch.initEffect
        // runs even when player or target is null.
        if (Dispatch.isEffectType(stage)) {
            Dispatch.initEffect(this);
            return true;
        }
        // The null checks come first in the short-circuit chain, so isDead is only called on
        // objects that exist.
        if (player == null || target == null || player.isDead() || target.isDead()) {
            return false;
        }

        // Non-local players get sound in roughly one setup out of three; once set, the flag stays
        // on for this instance.
        if (player == Effects.localPlayer || MathUtil.nextInt(3) == 0) {
            soundEnabled = true;
        }

        // Spawned effects below receive followEntity as their anchor, so it must point at the
        // player before any branch runs; reserved starts at -1 and becomes the horizontal sign a
        // few lines down.
        followEntity = player;
        reserved = -1;

        // For another player's effect while sharedFlag is on, the setup is dropped when that
        // player is more than 120 units from the local player or more than 30 network entries are
        // queued. These exits call onStop and return true, skipping the switch, the push pass and
        // damage.
        if (GameState2.sharedFlag && player != Effects.localPlayer) {
            if (Unit.distance(Effects.localPlayer.posX, Effects.localPlayer.posY,
                    player.posX, player.posY) > 120) {
                onStop();
                return true;
            }
            if (Effects.netQueue.size() > 30) {
                onStop();
                return true;
            }
        }

        // horizontal sign: -1 by default, 1 when facing is 2
        if (facing == 2) {
            reserved = 1;
        }

        // Each branch prepares one stage; many stage codes share a helper, such as 2, 228 and 259
        // to 261 with initWhirl. A code with no branch falls to the empty default and still
        // reaches the push pass and damage below.
        switch (stage) {
            case -1 -> {
                // Stage -1 builds both parts from a loaded image; extentA is taken from mapAngle
                // of direction2, read after initMovement has run.
                maxAttempts = 60;
                headPart = new Sprite(ImageLoader2.loadImage("/eff/n1.png"), 14, 15);
                torsoPart = new Sprite(ImageLoader2.loadImage("/eff/n1.png"), 14, 15);
                scaleBase = 16000;
                initMovement();
                extentA = mapAngle(direction2);
            }
            // The delegating branches leave their field setup to the named helper; only the
            // mapping from stage codes to helpers lives here.
            case 0 -> initLevel();
            case 1, 37 -> initCountdown();
            case 2, 228, 259, 260, 261 -> initWhirl();
            case 3, 229, 262, 263, 264 -> initBloom();
            case 4, 230 -> initHalo();
            case 5, 231 -> initArc();
            case 6, 232 -> initBrace();
            case 7 -> setupShoot();
            case 9, 53, 163 -> setupGuardStance();
            case 10, 234 -> initVault();
            // maxAttempts is assigned before setupSpin runs; stages 11 and 139 share setupSpin and
            // differ here only by this value, 15 against 20.
            case 11 -> {
                maxAttempts = 15;
                setupSpin();
            }
            case 12, 49, 50, 188, 220, 293 -> setupRoar();
            case 13, 258 -> initCoil();
            // Branches that only set maxAttempts give a frame budget and leave the sprite parts as
            // they were.
            case 14, 44 -> maxAttempts = 9;
            case 15, 38 -> setupCooldown();
            case 16, 51 -> setupMelee();
            case 17 -> {
                // Stage 17 marks the effect finished, so no damage is applied, and returns at
                // once, so the local-player push pass is skipped too; the player's previous
                // position is synced to its current one.
                finished = true;
                facing = (byte) player.dirCode;
                handleHitStateAudio();
                posY = player.posY;
                player.prevX = player.posX;
                player.prevY = player.posY;
                headPart = new Sprite(101, 40, 47);
                maxAttempts = 20;
                return true;
            }
            case 18 -> setupEntrance();
            case 19 -> setupSwoop();
            case 20 -> {
                maxAttempts = 24;
                // flagAd is set to -1 here, as in several other stages that anchor to the player.
                flagAd = -1;
                headPart = new Sprite(171, 153, 84, 100, 54);
                // The timed effect is placed half the player's height above the player's feet,
                // while the effect itself moves 20 units below the player.
                Effects.spawnTimedEffect((short) 30, 0, this.posX, player.posY - player.height / 2,
                        600, facing, followEntity);
                posY = player.posY + 20;
            }
            case 21, 33, 176 -> maxAttempts = 8;
            case 22, 98 -> initGuard();
            case 23 -> {
                maxAttempts = 3;
                headPart = new Sprite(20, 10, 10);
                scaleBase = 18;
                // Stage 23 raises the effect 5 units and moves it 10 units ahead by facing: facing
                // 0 moves left and any other facing moves right, so from x=100 facing 0 gives 90.
                posY -= 5;
                if (facing == 0) {
                    this.posX -= 10;
                } else {
                    this.posX += 10;
                }
                // fillScaledSize is given the remaining distance to limitX and limitY from the
                // shifted position; with limitX=150 and posX=90 the horizontal span is 60.
                fillScaledSize(limitX - this.posX, limitY - posY, (Projectile) null);
                Effects.spawnEffect((short) 3, 0, this.posX, posY, facing, followEntity);
                savedTimer = maxAttempts;
                // However short the computed count is, the stage keeps at least 5 frames; the
                // unclamped value stays in savedTimer.
                if (maxAttempts < 5) {
                    maxAttempts = 5;
                }
            }
            case 24, 80 -> maxAttempts = 14;
            case 25, 235 -> setupStanding();
            case 26, 236 -> {
                // The random offset is applied before the sprite is chosen; audio plays only if
                // soundEnabled was set above.
                setRandomOffset(10, 5, 10, true);
                maxAttempts = 20;
                headPart = new Sprite(99, 32, 32);
                posY = player.posY;
                if (soundEnabled) {
                    handleHitStateAudio();
                }
            }
            case 27 -> setupProjectile();
            case 28 -> setupLunge();
            case 29 -> setupChaseTarget();
            case 30 -> initDash();
            case 31, 55, 56, 191, 223, 313 -> setupFlyby();
            case 32 -> resetAim();
            case 34, 35 -> setupAdvance();
            case 36 -> setupSpin2();
            case 39 -> setupHop2();
            case 40 -> setupDodge();
            case 41 -> setDelayShort();
            case 42 -> {
                // Stages 42 and 43 share setupReturn and differ only in the frame budget set
                // first, 15 against 20.
                maxAttempts = 15;
                setupReturn();
            }
            case 43 -> {
                maxAttempts = 20;
                setupReturn();
            }
            case 45 -> setupWarning();
            case 46 -> {
                // Stage 46 drops the player's held item, spawns effect 85 for 500, and returns as
                // finished with a single frame, so neither the push pass nor damage runs.
                handleHitStateAudio();
                player.prevX = player.posX;
                player.prevY = player.posY;
                if (player.heldItem != null) {
                    player.heldItem = null;
                }
                Effects.spawnTimedEffect((short) 85, 0, this.posX, posY, 500, facing, followEntity);
                finished = true;
                maxAttempts = 1;
                return true;
            }
            case 47, 48 -> resetHeight();
            case 52, 189, 221, 311 -> setupSpawnPuffs();
            case 54 -> setupCharge();
            case 57, 64, 66, 206, 207 -> setupLeap();
            case 58 -> setupTargetedShot();
            case 59, 60 -> setupRetreat2();
            case 61 -> setupPatrol();
            case 62 -> setupGuard();
            case 63, 190, 222, 312 -> setupRush();
            case 65, 70, 107 -> initCharge2();
            case 67, 68, 69, 194, 226 -> attackSlash();
            case 71, 145, 146, 147, 148 -> setupHurt();
            case 72, 92 -> setupPounce();
            case 73, 74 -> setupStep();
            case 75 -> setupGrab();
            case 76 -> setupHop();
            case 77 -> setupJumpBack();
            case 78 -> maxAttempts = 6;
            case 79 -> maxAttempts = 8;
            case 81, 143, 149 -> initWalk();
            case 82, 144 -> initRetreat();
            case 83 -> {
                maxAttempts = 16;
                // facing is normalised from dirCode: 0 stays 0, and any other code becomes 2.
                if (player.dirCode == 0) {
                    facing = 0;
                } else {
                    facing = 2;
                }
            }
            case 84, 181, 213, 272 -> setupSwipe();
            case 85, 182, 214, 273 -> setupGroundPound();
            case 86, 183, 215 -> setupAppearLate();
            case 87, 184, 216 -> setupDeath();
            case 88 -> {
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY - 30, 300, facing, followEntity);
                maxAttempts = 8;
                stopAudioTrack();
            }
            case 89 -> initCast();
            case 90, 91 -> maxAttempts = 1;
            case 93 -> {
                // Stage 93 takes its vertical limit from the target's current position.
                limitY = target.posY;
                maxAttempts = 32;
                headPart = new Sprite(8, 40, 47, 40, 47);
            }
            case 94 -> initSink();
            case 95 -> initCharge();
            case 96 -> initDive();
            case 97 -> initJump();
            case 99 -> initStep();
            case 100 -> initLunge();
            case 101 -> initAim();
            case 102 -> initSlide();
            case 103 -> initSurge();
            case 104 -> initLock();
            case 105 -> initPush();
            case 106 -> initPair();
            case 108 -> initTwinShot();
            case 109 -> initFlank();
            case 110 -> initSpin();
            case 111 -> initBarrage();
            case 112 -> {
                direction = 2;
                headPart = new Sprite(140, 70, 70);
                if (facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                maxAttempts = 15;
            }
            case 113, 150, 151, 152, 153 -> initSummon();
            case 114 -> initBurst();
            case 115 -> initBlast();
            case 116 -> initShoot();
            case 117 -> initPull();
            case 118 -> initScan();
            case 119 -> initRoar();
            case 120 -> initRing();
            case 121 -> initPulse();
            case 122 -> initDrain();
            case 123, 185, 217, 283 -> initBossEntry();
            case 124, 186, 218 -> initIdle();
            case 125, 187 -> initEmerge();
            case 126, 192 -> initRecall2();
            case 127, 193, 225, 302 -> initBolt();
            case 128 -> maxAttempts = 10;
            case 129, 130 -> maxAttempts = 16;
            case 131 -> maxAttempts = 6;
            case 132 -> maxAttempts = 10;
            case 133 -> {
                headPart = new Sprite(193, 25, 15);
                torsoPart = new Sprite(68, 28, 44);
                maxAttempts = 15;
                scaleBase = 18;
            }
            case 134, 135 -> {
                headPart = new Sprite(193, 25, 15);
                torsoPart = new Sprite(68, 28, 44);
                armPart = new Sprite(194, 48, 34, 1);
                // Stages 134 and 135 share four parts; only stage 135 adds a leg part.
                if (stage == 135) {
                    legPart = new Sprite(30, 38, 38);
                }
                maxAttempts = 20;
                scaleBase = 18;
            }
            case 136 -> {
                headPart = new Sprite(183, 20, 54);
                torsoPart = new Sprite(8, 40, 47, 40, 47);
                maxAttempts = 15;
                posY = player.posY;
            }
            case 137, 138 -> {
                headPart = new Sprite(183, 20, 54);
                torsoPart = new Sprite(8, 40, 47, 40, 47);
                maxAttempts = 20;
                posY = player.posY;
            }
            case 139 -> {
                maxAttempts = 20;
                setupSpin();
            }
            // Stage 140 gets a 40-frame budget before setupSpinBurst runs.
            case 140 -> {
                maxAttempts = 40;
                setupSpinBurst();
            }
            case 141 -> setupRetreat();
            case 142 -> setupDash();
            case 154 -> setupChase();
            case 155 -> setupSlam();
            case 156 -> maxAttempts = 33;
            case 157 -> setupAppear();
            case 158, 177 -> initFlash();
            case 159 -> initRecall();
            case 160 -> setupBackstep();
            case 161 -> setupFlinch();
            case 162 -> initRise();
            case 164, 227 -> initStrike();
            case 165 -> {
                // Stage 165 follows the stage 17 pattern with a 40-frame budget and spawns effect
                // 85 twice for 900 each; it returns early as finished.
                handleHitStateAudio();
                finished = true;
                facing = (byte) player.dirCode;
                handleHitStateAudio();
                Effects.spawnTimedEffect((short) 85, 0, this.posX, posY, 900, facing, followEntity);
                Effects.spawnTimedEffect((short) 85, 0, this.posX, posY, 900, facing, followEntity);
                posY = player.posY;
                player.prevX = player.posX;
                player.prevY = player.posY;
                headPart = new Sprite(101, 40, 47);
                maxAttempts = 40;
                return true;
            }
            case 166 -> {
                finished = true;
                facing = (byte) player.dirCode;
                handleHitStateAudio();
                posY = player.posY;
                player.prevX = player.posX;
                player.prevY = player.posY;
                headPart = new Sprite(101, 40, 47);
                maxAttempts = 20;
                return true;
            }
            case 167 -> {
                headPart = new Sprite(152, 25, 21);
                torsoPart = new Sprite(201, 64, 50, 45, 35);
                armPart = new Sprite(217, 39, 18);
                legPart = new Sprite(92, 64, 126, 45, 89, 1);
                footPart = new Sprite(218, 64, 64);
                // Stage 167 moves onto the player, 10 units lower, and stores that spot in savedX
                // and savedY as its anchor.
                this.posX = player.posX;
                posY = player.posY + 10;
                maxAttempts = 30;
                savedX = this.posX;
                savedY = posY;
                flagAd = -1;
            }
            case 168 -> {
                maxAttempts = 10;
                headPart = new Sprite(255, 42, 50, 3);
                posY = player.posY;
            }
            case 169, 237 -> {
                headPart = new Sprite(240, 30, 73, 1);
                torsoPart = new Sprite(241, 40, 27, 2);
                armPart = new Sprite(104, 30, 30);
                legPart = new Sprite(242, 49, 28, 2);
                footPart = new Sprite(243, 36, 39);
                maxAttempts = 33;
                // Stage 169 sits on the target and sets savedY to the fixed value 240; stage 10028
                // does the same.
                this.posX = target.posX;
                posY = target.posY;
                savedY = 240;
            }
            case 170, 238 -> {
                headPart = new Sprite(244, 20, 37, 3);
                torsoPart = new Sprite(152, 25, 21);
                footPart = new Sprite(243, 36, 39);
                armPart = new Sprite(240, 30, 73, 1);
                legPart = new Sprite(241, 40, 27, 2);
                maxAttempts = 43;
                scaleBase = 30;
                // Guard-state audio plays only when soundEnabled is set.
                if (soundEnabled) {
                    handleGuardStateAudio();
                }
            }
            case 171, 239 -> {
                posY = target.posY;
                this.posX = target.posX;
                headPart = new Sprite(118, 62, 64, 47, 48);
                torsoPart = new Sprite(174, 40, 40);
                armPart = new Sprite(247, 49, 28);
                legPart = new Sprite(254, 30, 40);
                scaleBase = 16;
                maxAttempts = 24;
            }
            case 172, 240 -> {
                maxAttempts = 24;
                headPart = new Sprite(254, 30, 40);
                if (soundEnabled) {
                    handleGuardStateAudio();
                }
            }
            case 173 -> {
                maxAttempts = 8;
                headPart = new Sprite(257, 15, 51);
                torsoPart = new Sprite(3, 30, 50);
                scaleBase = 12;
                // reserved moves the effect 30 units to the side: with facing 2 it goes 30 right,
                // otherwise 30 left.
                this.posX += reserved * 30;
            }
            case 174 -> {
                maxAttempts = 12;
                headPart = new Sprite(219, 47, 7);
                scaleBase = 7;
            }
            case 175 -> {
                flagAd = -1;
                maxAttempts = 8;
                headPart = new Sprite(258, 35, 28);
            }
            case 178 -> {
                headPart = new Sprite(266, 80, 100, 64, 80, 2);
                torsoPart = new Sprite(201, 64, 50, 45, 35);
                maxAttempts = 35;
                Effects.spawnTimedEffect((short) 30, 0, this.posX, player.posY - player.height,
                        200, facing, followEntity);
                // Subtracting reserved moves against the sign: with facing 2 the effect shifts 15
                // left, otherwise 15 right.
                this.posX -= reserved * 15;
                posY = player.posY;
                scaleBase = 10;
                this.extentA = -1;
            }
            case 179, 241 -> {
                maxAttempts = 26;
                // The player's buildings are scanned for typeId 2037; the first match picks the
                // larger sprite set and sets extentA to 1, and break ends the scan.
                if (player.buildings != null) {
                    for (int bi = 0; bi < player.buildings.size(); bi++) {
                        if (((Building) player.buildings.get(bi)).typeId == 2037) {
                            headPart = new Sprite(267, 46, 53);
                            torsoPart = new Sprite(270, 80, 47);
                            armPart = new Sprite(271, 130, 80, 3);
                            legPart = new Sprite(272, 50, 24);
                            if (stage == 241) {
                                footPart = new Sprite(224, 22, 28);
                            }
                            this.extentA = 1;
                            break;
                        }
                    }
                }
                // The fallback set is used only when headPart is still null, that is, when no
                // matching building was found and no earlier setup assigned it.
                if (headPart == null) {
                    headPart = new Sprite(10, 40, 47);
                    torsoPart = new Sprite(260, 54, 54, 1);
                    this.extentA = 0;
                }
                // Stage 241 also sets auxP to 1 and gets the extra foot part above.
                if (stage == 241) {
                    auxP = 1;
                }
            }
            case 180, 212 -> {
                maxAttempts = 20;
                if (player.dirCode == 0) {
                    facing = 0;
                } else {
                    facing = 2;
                }
                if (stage == 212) {
                    headPart = new Sprite(61, 24, 30);
                }
            }
            case 195 -> {
                headPart = new Sprite(238, 30, 73);
                torsoPart = new Sprite(195, 40, 27);
                maxAttempts = 20;
                Effects.spawnTimedEffect((short) 30, 0, this.posX - reserved * 20,
                        player.posY - player.height / 2 - 5, 300, facing, followEntity);
            }
            case 196 -> {
                headPart = new Sprite(225, 24, 32);
                torsoPart = new Sprite(286, 50, 100);
                armPart = new Sprite(98, 78, 70);
                Effects.spawnTimedEffect((short) 30, 0, this.posX, player.posY - player.height / 2,
                        800, facing, followEntity);
                maxAttempts = 25;
            }
            case 197 -> {
                headPart = new Sprite(287, 76, 27);
                maxAttempts = 8;
                this.posX += reserved * 20;
                posY -= 10;
            }
            case 198 -> {
                headPart = new Sprite(288, 30, 30);
                maxAttempts = 20;
                scaleBase = 12;
                this.posX += reserved * 25;
            }
            case 199 -> {
                headPart = new Sprite(291, 47, 48);
                maxAttempts = 16;
                posY = followEntity.posY;
            }
            case 200 -> {
                // Stage 200 overwrites facing from dirCode, so reserved is recomputed here to
                // match; without this, the 30-unit shift would use the sign of the old facing.
                facing = (byte) player.dirCode;
                reserved = -1;
                if (facing == 2) {
                    reserved = 1;
                }
                headPart = new Sprite(292, 78, 24);
                torsoPart = new Sprite(293, 50, 14);
                maxAttempts = 16;
                scaleBase = 10;
                // Clearing player.ready happens before the effect is shifted and spawned.
                player.ready = false;
                this.posX += reserved * 30;
                posY -= 5;
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY, 800, facing, followEntity);
            }
            case 201 -> {
                maxAttempts = 16;
                scaleBase = 10;
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY, 400, facing, followEntity);
                posY = player.posY;
            }
            case 202 -> {
                headPart = new Sprite(295, 34, 24);
                scaleBase = 12;
                Effects.spawnTimedEffect((short) 30, 0, this.posX,
                        player.posY - player.height - 10, 400, facing, followEntity);
                maxAttempts = 16;
            }
            case 203 -> {
                headPart = new Sprite(296, 36, 63);
                maxAttempts = 16;
                posY = followEntity.posY;
            }
            case 204 -> {
                maxAttempts = 26;
                torsoPart = new Sprite(297, 83, 47);
                armPart = new Sprite(272, 50, 24);
            }
            case 205 -> {
                headPart = new Sprite(224, 22, 28);
                torsoPart = new Sprite(32, 45, 45);
                maxAttempts = 60;
            }
            case 208 -> setupAim();
            case 209, 242 -> setupWithItems();
            case 210, 243 -> setupCharge2();
            case 211, 244 -> setupBurst2();
            case 219 -> {
                headPart = new Sprite(323, 92, 64);
                torsoPart = new Sprite(183, 20, 54);
                maxAttempts = 26;
                Effects.spawnTimedEffect((short) 30, 0, this.posX + reserved * 15, posY,
                        200, facing, followEntity);
                // The player's position at setup time goes into savedX and savedY, so later moves
                // of the player do not change this anchor.
                pathX = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1,
                        2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                savedX = player.posX;
                savedY = player.posY;
            }
            case 224, 301 -> setupVolley();
            case 233 -> {
                headPart = new Sprite(107, 50, 54);
                maxAttempts = 20;
            }
            case 245, 251 -> {
                headPart = new Sprite(357, 100, 100, 2);
                torsoPart = new Sprite(358, 51, 22);
                maxAttempts = 22;
                this.posX += reserved * 30;
                // Same layout as stage 249/252's table, with smaller second-column values in the
                // last entry of each group (25, 20 and 30 against 35, 30 and 40).
                offsetTable = new int[][]{
                    new int[3],
                    {0, 10, 0}, {0, 25, 0},
                    {1, 0, -15}, {1, 10, -5}, {1, 20, 5},
                    {2, 10, 0}, {2, 15, 5}, {2, 30, 15},
                    {3, 0, 0}, {3, 10, 0}, {3, 30, 0}
                };
            }
            case 246, 253 -> {
                headPart = new Sprite(351, 35, 62);
                torsoPart = new Sprite(354, 40, 47);
                maxAttempts = 26;
                if (soundEnabled) {
                    handleGuardStateAudio();
                }
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY, 400, facing, followEntity);
            }
            case 247, 254 -> {
                // Stage 247 places the effect 8 units below the top of the player's height.
                posY = player.posY - player.height + 8;
                headPart = new Sprite(352, 52, 15);
                torsoPart = new Sprite(353, 9, 7);
                armPart = new Sprite(355, 9, 10);
                legPart = new Sprite(224, 22, 28);
                maxAttempts = 24;
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY, 400, facing, followEntity);
                scaleBase = 140;
                // When the player stands within 32 units of the target, it is pushed 32 units
                // against reserved: player at 100, target at 110, reserved 1 puts the player at
                // 68, now 42 apart.
                if (MathUtil.abs(player.posX - target.posX) < 32) {
                    player.posX -= reserved << 5;
                }
            }
            case 248, 255 -> initTarget();
            case 249, 252 -> {
                headPart = new Sprite(357, 100, 100, 2);
                torsoPart = new Sprite(359, 64, 64);
                armPart = new Sprite(183, 20, 54);
                maxAttempts = 22;
                this.posX += reserved * 30;
                handleGuardStateAudio();
                offsetTable = new int[][]{
                    new int[3],
                    {0, 10, 0}, {0, 35, 0},
                    {1, 0, -15}, {1, 10, -5}, {1, 30, 5},
                    {2, 10, 0}, {2, 15, 5}, {2, 40, 15},
                    {3, 0, 0}, {3, 10, 0}, {3, 40, 0}
                };
            }
            case 250 -> buildSpriteList();
            case 266 -> setupTripleShot();
            case 267 -> setupWave();
            case 268, 269 -> setupIdleWait();
            case 270 -> {
                // Like stage 112, it shifts 20 units left for facing 0 and right for any other
                // facing, even a facing that left reserved at -1.
                direction = 2;
                headPart = new Sprite(427, 4);
                if (facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                maxAttempts = 15;
            }
            case 271 -> {
                maxAttempts = 15;
                if (player.dirCode == 0) {
                    facing = 0;
                } else {
                    facing = 2;
                }
                headPart = new Sprite(61, 24, 30);
            }
            case 274, 275 -> {
                maxAttempts = 15;
                headPart = new Sprite(431, 2);
            }
            case 276, 277 -> setupFlash();
            case 278, 279 -> setupBurst();
            case 280 -> {
                headPart = new Sprite(ImageLoader2.loadImage("/eff/khungthanh.png"), 1);
                torsoPart = new Sprite(ImageLoader2.loadImage("/eff/ball.png"), 4);
                this.posX = player.posX;
                posY = player.posY;
                // Stage 280 aims 200 units right and 30 units up from the player; the vertical
                // span passed on is shortened by a random MathUtil.nextInt(20) before
                // fillScaledSize uses it.
                limitX = this.posX + 200;
                limitY = posY - 30;
                velX = 5;
                velY = -1;
                scaleBase = 10;
                fillScaledSize(limitX - this.posX, limitY - posY - MathUtil.nextInt(20), (Projectile) null);
                maxAttempts = 40;
                // The player's state is set to 2 at the end of this setup.
                player.state = 2;
            }
            case 281 -> setupBarrage();
            case 282 -> {
                maxAttempts = 34;
                scaleBase = 12;
                headPart = new Sprite(413, 91, 73);
                if (soundEnabled) {
                    // Running sound is stopped only when soundEnabled is set; the timed effect
                    // below is spawned either way.
                    float sf = SoundPlayer.scaleFactor;
                    SoundPlayer.stop();
                }
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY, 300, facing, followEntity);
                torsoPart = new Sprite(415, 3);
            }
            case 291 -> {
                headPart = new Sprite(323, 92, 64);
                torsoPart = new Sprite(183, 20, 54);
                maxAttempts = 18;
                Effects.spawnTimedEffect((short) 30, 0, this.posX + reserved * 15, posY,
                        200, facing, followEntity);
                pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
                savedX = player.posX;
                savedY = player.posY;
            }
            case 292 -> {
                headPart = new Sprite(323, 92, 64);
                torsoPart = new Sprite(183, 20, 54);
                maxAttempts = 26;
                Effects.spawnTimedEffect((short) 30, 0, this.posX + reserved * 15, posY,
                        200, facing, followEntity);
                // This sequence has 26 entries, the same as this stage's maxAttempts.
                pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                savedX = player.posX;
                savedY = player.posY;
            }
            case 303 -> attackDash();
            case 400 -> {
                // Each non-null entry whose unit Unit.find resolves gets a point effect, effect
                // 112 and a Particle in effects; entries with no unit are skipped.
                int i = 0;
                while (i < spawnList.size()) {
                    SpawnEntry spawnEntry;
                    if ((spawnEntry = (SpawnEntry) spawnList.get(i)) != null) {
                        Unit unit;
                        if ((unit = Unit.find((int) spawnEntry.id, spawnEntry.kind)) != null) {
                            Effects.spawnPointEffect((short) 2, unit.posX, unit.posY);
                            // rollValue is rewritten for each found unit, so after the loop it
                            // holds the value rolled for the last one.
                            GameState4.rollValue = MathUtil.randomRange(6, 20);
                            Effects.spawnEffect((short) 112, 0, unit.posX, unit.posY, facing, followEntity);
                            effects.add(new Particle(unit.posX, unit.posY));
                        }
                    }
                    i++;
                }
            }
            case 401 -> {
                // Stage 401 plays its effects at the target and calls onStop, but does not return,
                // so the push pass and damage below still run.
                flagAd = 1;
                this.posX = target.posX;
                posY = target.posY;
                Effects.spawnPointEffect((short) 4, this.posX, posY);
                Effects.spawnEffect((short) 63, 0, this.posX, posY, facing, followEntity);
                Effects.spawnEffect((short) 110, 0, this.posX, posY, facing, followEntity);
                GameState4.rollValue = MathUtil.randomRange(1, 5);
                onStop();
            }
            case 402 -> {
                // Stage 402 starts a new effects list before adding one Particle for each unit
                // found, then uses mode 4 for its sprite.
                effects = new ObjectList();
                for (int i = 0; i < spawnList.size(); i++) {
                    SpawnEntry spawnEntry = (SpawnEntry) spawnList.get(i);
                    if (spawnEntry != null) {
                        Unit unit = Unit.find((int) spawnEntry.id, spawnEntry.kind);
                        if (unit != null) {
                            Effects.spawnPointEffect((short) 2, unit.posX, unit.posY);
                            GameState4.rollValue = MathUtil.randomRange(6, 20);
                            Effects.spawnEffect((short) 112, 0, unit.posX, unit.posY, facing, followEntity);
                            effects.add(new Particle(unit.posX, unit.posY));
                        }
                    }
                }
                mode = 4;
                headPart = new Sprite(32, 45, 45, (byte) 5, mode);
                maxAttempts = 30;
                scaleBase = 12;
                posY = player.posY;
            }
            case 403 -> {
                // Stage 403 matches stage 401 except for the point effect type; it also continues
                // past onStop.
                flagAd = 1;
                this.posX = target.posX;
                posY = target.posY;
                Effects.spawnPointEffect((short) 8, this.posX, posY);
                Effects.spawnEffect((short) 63, 0, this.posX, posY, facing, followEntity);
                Effects.spawnEffect((short) 110, 0, this.posX, posY, facing, followEntity);
                GameState4.rollValue = MathUtil.randomRange(1, 5);
                onStop();
            }
            case 471 -> {
                maxAttempts = 21;
                // Stage 471 normalises facing as stage 83 does, with a 21-frame budget.
                if (player.dirCode == 0) {
                    facing = 0;
                } else {
                    facing = 2;
                }
                headPart = new Sprite(61, 24, 30);
            }
            case 472 -> initSpawn();
            case 473 -> setupGroundPoundAlt();
            case 481 -> setupBarrageFast();
            case 482 -> {
                maxAttempts = 42;
                scaleBase = 12;
                headPart = new Sprite(413, 91, 73);
                // pathX and pathY both hold 42 entries, one for each of the 42 frames set in
                // maxAttempts.
                pathX = new int[]{-2, -2, -2, -2, -2, -2, 0, 1, 2, -1, -1,
                    -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2, 0, 1, 2, -1, -1,
                    -2, -2, -2, -2, 0, 1, 2, -1, -1, -2, -2, -2, -2};
                torsoPart = new Sprite(440, 12);
                pathY = new int[]{0, 0, 1, 1, 2, 2, -1, -1, -1, 3, 3, 4, 4, 5, 5, -1, -1, -1, 6, -1, 7, -1, 8, 8, -1, -1, -1, 9, -1, 10, -1, 11, 11, -1, -1, -1, 9, -1, 10, -1, 11, 11};
                // savedX lies 30 units along reserved, so dx is 30 or -30; the two projectiles
                // start at the effect a third of the player's height up and head in opposite
                // directions, dx and -dx.
                savedX = this.posX + 30 * reserved;
                int dx = savedX - this.posX;
                effects.add(fillScaledRect(dx, 0, new Projectile(), this.posX, posY - player.height / 3, limitX, limitY));
                effects.add(fillScaledRect(-dx, 0, new Projectile(), this.posX, posY - player.height / 3, limitX, limitY));
                // As in stage 282, sound is stopped only when soundEnabled is set.
                if (soundEnabled) {
                    float sf2 = SoundPlayer.scaleFactor;
                    SoundPlayer.stop();
                }
                Effects.spawnTimedEffect((short) 30, 0, this.posX, posY, 300, facing, followEntity);
            }
            case 483 -> initBossSecondary();
            case 491 -> {
                headPart = new Sprite(323, 92, 64);
                armPart = new Sprite(460, 13);
                torsoPart = new Sprite(183, 20, 54);
                maxAttempts = 29;
                Effects.spawnTimedEffect((short) 30, 0, this.posX + reserved * 15, posY,
                        200, facing, followEntity);
                pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
                savedX = player.posX;
                savedY = player.posY;
            }
            case 492 -> {
                headPart = new Sprite(323, 92, 64);
                torsoPart = new Sprite(183, 20, 54);
                armPart = new Sprite(468, 6);
                maxAttempts = 26;
                Effects.spawnTimedEffect((short) 30, 0, this.posX + reserved * 15, posY,
                        200, facing, followEntity);
                pathX = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
                savedX = player.posX;
                savedY = player.posY;
            }
            case 493 -> setupRoarFast();
            case 501 -> setupVolleyAlt();
            case 502 -> initCrossfire();
            case 503 -> attackCombo();
            case 511 -> setupSpawnPuffsBig();
            case 512 -> setupRushAlt();
            case 513 -> setupFlybyFast();
            // Stage codes 1999 and 1998 share one loader, and 2000 has its own.
            case 1999, 1998 -> loadSkillOne();
            case 2000 -> loadSkillTwo();
            case 10001 -> {
                headPart = new Sprite(173, 70, 42, 50, 30);
                torsoPart = new Sprite(172, 60, 43);
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
                flagAd = -1;
            }
            case 10002 -> {
                headPart = new Sprite(76, 32, 70);
                torsoPart = new Sprite(129, 40, 80);
                this.posX = player.posX;
                posY = player.posY;
                maxAttempts = 22;
            }
            case 10003 -> {
                headPart = new Sprite(77, 64, 75, 43, 50);
                this.posX = player.posX;
                posY = player.posY - player.height / 4;
            }
            case 10004 -> {
                headPart = new Sprite(174, 40, 40);
                torsoPart = new Sprite(26, 40, 40);
                this.posX = player.posX;
                posY = player.posY;
                maxAttempts = 30;
            }
            case 10005 -> {
                // Several 10000-range stages copy facing into player.state before placing the
                // effect on the player.
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
            }
            case 10006, 10011 -> {
                torsoPart = new Sprite(172, 60, 43);
                flagAd = -1;
            }
            case 10007 -> {
                headPart = new Sprite(118, 62, 64, 47, 48);
                torsoPart = new Sprite(173, 70, 42, 50, 30);
            }
            case 10008 -> {
                flagAd = -1;
                headPart = new Sprite(175, 13, 11);
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
            }
            case 10009 -> {
                player.state = facing;
                maxAttempts = 30;
            }
            case 10010, 10013 -> {
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
                headPart = new Sprite(178, 70, 65);
                direction = 2;
            }
            case 10012 -> initSwoop();
            case 10015 -> initScatter();
            case 10017 -> {
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY - player.height / 4;
                headPart = new Sprite(180, 32, 63);
                direction = 3;
            }
            case 10018 -> {
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY;
                headPart = new Sprite(8, 40, 47, 40, 47);
            }
            case 10019 -> {
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY;
                maxAttempts = 8;
            }
            case 10020 -> {
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
                headPart = new Sprite(189, 37, 62);
                direction = 3;
                flagAd = -1;
            }
            case 10021, 10022 -> {
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
                headPart = new Sprite(181, 47, 63, 38, 51);
                direction = 3;
                flagAd = -1;
            }
            case 10023 -> maxAttempts = 4;
            case 10024 -> {
                // Stages 10024 and 10025 clear targets before setup.
                clearTargets();
                player.state = facing;
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
                headPart = new Sprite(181, 47, 63, 38, 51);
                torsoPart = new Sprite(172, 60, 43);
                direction = 3;
                flagAd = -1;
            }
            case 10025 -> {
                clearTargets();
                player.state = facing;
                initBackstep();
            }
            case 10026 -> {
                this.posX = player.posX;
                posY = player.posY - player.height / 2;
                headPart = new Sprite(182, 56, 80, 40, 57);
                direction = 2;
                flagAd = -1;
            }
            case 10027 -> {
                // Each Projectile in bulletList gets a powered effect 30 units above it that
                // carries the player's power, side and state.
                for (int i = 0; i < bulletList.size(); i++) {
                    Projectile proj = (Projectile) bulletList.get(i);
                    Effects.spawnPoweredEffect((short) 22, 0, proj.x, proj.y - 30, player.power,
                            player.side, (byte) player.state, followEntity);
                }
                maxAttempts = 10;
            }
            case 10028 -> {
                legPart = new Sprite(242, 49, 28, 2);
                maxAttempts = 33;
                this.posX = target.posX;
                posY = target.posY;
                savedY = 240;
                // three strikes per target, each at a random spread offset above the target
                for (int i = 0; i < spawnList.size(); i++) {
                    SpawnEntry spawnEntry;
                    if ((spawnEntry = (SpawnEntry) spawnList.get(i)) != null) {
                        // Each strike lands about 200 units above the target's y, varied by a
                        // random -10 to 10; a target at y=300 gets strikes near y=100, x-spread
                        // from a random spreadOffsets entry.
                        Effects.spawnStrike(player, spawnEntry, this.posX + spreadOffsets[MathUtil.nextInt(spreadOffsets.length - 1)],
                                posY - 200 + MathUtil.randomBetween(-10, 10));
                        Effects.spawnStrike(player, spawnEntry, this.posX + spreadOffsets[MathUtil.nextInt(spreadOffsets.length - 1)],
                                posY - 200 + MathUtil.randomBetween(-10, 10));
                        Effects.spawnStrike(player, spawnEntry, this.posX + spreadOffsets[MathUtil.nextInt(spreadOffsets.length - 1)],
                                posY - 200 + MathUtil.randomBetween(-10, 10));
                    }
                }
                // After all strikes, effect 112 is spawned 10 units below the target position.
                Effects.spawnEffect((short) 112, 0, this.posX, posY + 10, facing, followEntity);
            }
            case 10030 -> updateOrbit();
            default -> {
            }
        }

        // for the local player: in phase 1 targets are hidden, otherwise nearby side-1 units are pushed aside
        if (player == Effects.localPlayer) {
            // Entries are resolved again with Unit.find; null entries or entries with no unit are
            // left alone.
            for (int i = 0; i < spawnList.size(); i++) {
                SpawnEntry spawnEntry;
                if ((spawnEntry = (SpawnEntry) spawnList.get(i)) != null) {
                    Unit unit;
                    // In phase 1 every found unit is only hidden; no push is applied.
                    if (Effects.phase == 1) {
                        if ((unit = Unit.find((int) spawnEntry.id, spawnEntry.kind)) != null) {
                            unit.hidden = true;
                        }
                    } else if ((unit = Unit.find((int) spawnEntry.id, spawnEntry.kind)) != null &&
                            unit.side == 1) {
                        int dist;
                        // A side-1 unit within 32 units of the player is nudged by reserved times
                        // (dist - 22) and given pushX = (54 - dist) / 2 times reserved. At dist 10
                        // and reserved 1 it moves 12 left and pushX becomes 22.
                        if ((dist = MathUtil.abs(player.posX - unit.posX)) < 32) {
                            unit.posX += reserved * (dist - 32 + 10);
                            unit.pushX = 54 - dist;
                            unit.pushX = unit.pushX / 2 * reserved;
                            // Only a living unit not in action state 2 or 4 is switched to state 3
                            // with its timer reset; otherwise the push it was just given is
                            // cancelled.
                            if (unit.actionState != 4 && unit.actionState != 2 &&
                                    unit.health > 0) {
                                unit.actionState = 3;
                                unit.actionTimer = 0;
                                unit.applyAction();
                            } else {
                                unit.pushX = 0;
                                unit.pushY = 0;
                            }
                        }
                    }
                }
            }
        }

        // unless finished, apply damage; with no targets left the effect ends
        if (!finished) {
            // applyDamage may remove entries from spawnList; if none remain, the effect pauses and
            // reports false.
            applyDamage(spawnList, player, false);
            if (spawnList.size() == 0) {
                paused = true;
                return false;
            }
        }

        // Reached when the effect finished its setup or still has targets after damage.
        return true;
    }

}
