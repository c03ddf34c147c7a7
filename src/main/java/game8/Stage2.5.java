/*
 * Advances one actor by a single tick, choosing its behaviour by the action id held in flags.
 * Effect ids go to Dispatch.updateEffect. Otherwise, a target that reports isDone() or is in phase
 * 4 makes the actor call onUpdate at once. Every other id runs the base advance and then a large
 * switch. Most branches hand the tick to a dedicated update method. The rest run an inline
 * timeline keyed on tickCount that spawns effects through Effects, applies actions to target11,
 * moves the actor or its target, and ages particles held in the projectiles and particles lists.
 * Most timelines call onUpdate once tickCount reaches the duration stored in zoom; some also wait
 * for their particle list to empty.
 */
package game8;

// Stage/enemy/effect actor: runs a per-tick state machine keyed by its action id that spawns effects
// and particles, moves the actor and its target, and finishes the action when its duration runs out
public final class Stage2 extends Actor {
    private int[][] frameCells;

    /**
     * Passed as the variant argument of effect 102, which action 28 spawns on target11's kind and
     * slot.
     */
    private int bobPhase;

    private int spawnIndex;

    private int savedX;

    private int burstCount;

    private int[][] offsets;

    /**
     * Only its length is read here: in actions 249 and 252 it becomes the lifetime of every
     * per-target particle, so a longer array keeps each target's hit sequence alive for more
     * ticks.
     */
    private int[][] attachOffsets;

    private int finalPhase;

    private Sprite[] effects;

    /**
     * Gates most sound calls in the grab, drop and projectile timelines (219, 245 to 255, 291,
     * 292, 491, 492). Several other branches call playSound without checking it.
     */
    private boolean soundEnabled;

    /**
     * Secondary unit that receives applyAction hits and anchors most effect positions, read
     * through its x, y, height and altitude. It is distinct from the inherited target, which the
     * code moves, takes control of and releases.
     */
    private Unit target11;

    /**
     * Per-action list that holds Particle entries in most timelines but Projectile entries in
     * actions 247 and 254. Each branch casts entries to the type it expects, so entries left over
     * from a different action id would fail the cast.
     */
    private ObjectList projectiles;

    /**
     * Trail particles used only by actions 247 and 254; they are aged separately from the
     * projectile list they trail.
     */
    private ObjectList particles;

    private ObjectList anchors;

    private int[] laneOffsets;

    /**
     * With anchorY, the position that action 219 returns its target to at tick 24, after the grab
     * sequence has moved it onto target11.
     */
    private int anchorX;

    private int anchorY;

    /**
     * Converted each tick by angleToIndex into originX while action -1 is still chasing.
     */
    private int angle;

    /**
     * Effect ids and the early-finish path each return before the switch. Inside the switch, a
     * return and a break end the tick the same way, because no code follows the switch; code added
     * after it would run only for the branches that break.
     */
    public final void advance() {
        // Effect ids skip the whole action switch: the base advance runs, then the shared effect
        // updater takes over.
        if (Dispatch.isEffectId(this.flags)) {
            super.advance();
            Dispatch.updateEffect(this);
            return;
        }
        // a finished or phase-4 target ends the action at once
        if (target != null && (target.isDone() || target.phase == 4)) {
            // super.advance() is not called on this path, so the base per-tick work is skipped on
            // the tick the action is cut short.
            onUpdate();
        } else {
            // The base advance runs before the switch, so every tickCount comparison below sees
            // the value after this tick's base update.
            super.advance();
            // flags is the action id. Ids that share a set of case labels share one behaviour;
            // where a shared inline branch must differ, it tests this.flags again inside.
            switch (this.flags) {
                case -1:
                    // The chase and the originX update from angle run only before the duration is
                    // reached; from tick zoom onward the actor stays where the chase left it.
                    if (tickCount < this.zoom) {
                        updateChase();
                        this.originX = angleToIndex(angle);
                    }
                    // The strict greater-than means the action ends at the earliest one tick after
                    // zoom, and only once every particle has aged out of the list.
                    if (projectiles.size() == 0 && tickCount > this.zoom) {
                        onUpdate();
                    }
                    // Stepping i back after a removal keeps the element that slid into slot i from
                    // being skipped this tick.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.age++;
                        // each frame is shown for two ticks
                        if (particle.age / 2 > 3) {
                            projectiles.remove(particle);
                            i--;
                        }
                    }
                    // Spawns the closing effect exactly once, on the tick that equals zoom. The
                    // return skips nothing, because the switch is the last statement.
                    if (tickCount == this.zoom) {
                        Effects.createEffectFull((short) 108, 0, posX, posY + 10, facing, owner);
                        return;
                    }
                    break;
                // From here most ids hand the whole tick to one dedicated method and return at
                // once; inline branches appear only where the timeline is short or built from a
                // few fixed ticks.
                case 0:
                    {
                        updateAction0(target11);
                        return;
                    }
                case 1:
                case 37:
                    updateTick();
                    return;
                case 2:
                    updateAction2();
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    updateWaveSpawn();
                    return;
                case 4:
                case 230:
                    updateAction4();
                    return;
                case 5:
                case 231:
                    updateStageOne();
                    return;
                case 6:
                case 232:
                    updateStageTwo();
                    return;
                case 7:
                    updateAction7();
                    return;
                case 9:
                case 53:
                case 163:
                    updateProjectiles2();
                    return;
                case 10:
                case 234:
                    updateStageThree();
                    return;
                case 11:
                    updateAction11();
                    return;
                case 12:
                case 188:
                case 220:
                case 293:
                    updateSingleSpawnPhase();
                    return;
                case 13:
                case 258:
                    updateStageFour();
                    return;
                case 14:
                case 44:
                    project();
                    return;
                case 15:
                case 38:
                    drawSpecialEffect();
                    return;
                case 16:
                case 51:
                    updateSpawnEnemy();
                    return;
                case 17:
                case 165:
                case 166:
                    // Ids 17, 165 and 166 only wait out the duration. Target control is released
                    // as the action ends, unless flag 1 is set.
                    if (tickCount >= this.zoom) {
                        if (!hasFlag(1)) {
                            target.controlled = false;
                        }
                        onUpdate();
                        return;
                    }
                    break;
                case 18:
                    updateAction18();
                    return;
                case 19:
                    drawSpecialEffects2();
                    return;
                case 20:
                    updateAction20();
                    return;
                case 21:
                case 33:
                case 176:
                    updateChangedPlayer();
                    return;
                case 22:
                case 98:
                    drawDustEffect();
                    return;
                case 23:
                    updateLevelFive();
                    return;
                case 24:
                case 80:
                    // Three strikes land on ticks 2, 7 and 12. Each marks the target hit (skipped
                    // under flag 1) and places effect 1 at the bound point, jittered by up to 15
                    // on each axis.
                    if (tickCount == 7 || tickCount == 2 || tickCount == 12) {
                        if (!hasFlag(1)) {
                            target.hit = true;
                        }
                        Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                        // Only id 24, and only without flag 2, adds effect 4 on target11 at a
                        // random height. The lift is randomRange(0, height / 4 * 3) + 10, and the
                        // division runs first: a height of 40 or 42 both give a range of 0 to 30,
                        // so the effect sits 10 to 40 above target11's feet.
                        if (this.flags == 24 && !hasFlag(2)) {
                            Effects.createEffectFull((short) 4, 0, target11.x + MathUtil.randomOffset(15),
                                    target11.y - MathUtil.randomRange(0, target11.height / 4 * 3) - 10, facing,
                                    owner);
                        }
                    }
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 25:
                case 235:
                    updateProjectiles5();
                    return;
                case 26:
                case 236:
                    updateMagic();
                    return;
                case 27:
                    // Flag 2 suppresses both the action-0 hit on target11 and its effect at
                    // target11's mid-height. onUpdate is still called, so the action ends on
                    // schedule either way.
                    if (tickCount >= this.zoom) {
                        if (!hasFlag(2)) {
                            applyAction(0, target11);
                            Effects.createEffectFull((short) 36, 0, target11.x, target11.y - target11.height / 2,
                                    facing, owner);
                        }
                        onUpdate();
                        return;
                    }
                    break;
                case 28:
                    if (tickCount >= this.zoom) {
                        if (!hasFlag(2)) {
                            applyAction(0, target11);
                            // Uses createEffect rather than createEffectFull, passing bobPhase as
                            // the variant, target11's kind and slot, and a null unit in place of
                            // the owner.
                            Effects.createEffect((short) 102, bobPhase, boundWidth, boundHeight, target11.kind,
                                    target11.slot, facing, (Unit) null);
                        }
                        onUpdate();
                        return;
                    }
                    break;
                case 29:
                    updateAction29();
                    return;
                case 30:
                    if (tickCount >= this.zoom) {
                        Effects.createEffectFull((short) 3, 0, posX, posY, facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    updateDashAttack();
                    return;
                case 32:
                    updateAction32();
                    return;
                case 34:
                    checkRushTimers();
                    return;
                case 35:
                    drawCommonEffects();
                    return;
                case 36:
                    // Unlike ids 27 and 28, id 36 applies its hit with no flag check.
                    if (tickCount >= this.zoom) {
                        applyAction(1, target11);
                        onUpdate();
                        return;
                    }
                    break;
                case 39:
                    updateAction39();
                    return;
                case 40:
                    updateAction40();
                    return;
                case 41:
                    updateInitialBoss();
                    return;
                case 42:
                    updateSecondaryBoss();
                    return;
                case 43:
                    updateAction43();
                    return;
                case 45:
                    updateAction45();
                    return;
                case 46:
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 47:
                case 48:
                    updateRushChase();
                    return;
                case 49:
                case 50:
                    updateRushRise();
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    applyObjectKey();
                    return;
                case 54:
                    checkStageClear();
                    return;
                case 57:
                    updateAction57();
                    return;
                case 58:
                    updateAction58();
                    return;
                case 59:
                case 60:
                case 62:
                    // Plain timers: nothing happens until tickCount reaches zoom, and then the
                    // action ends.
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 61:
                    if (tickCount >= this.zoom) {
                        Effects.createEffectFull((short) 60, 2, boundWidth, boundHeight, facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 63:
                case 190:
                case 222:
                case 312:
                    drawHeaven();
                    return;
                case 64:
                case 66:
                    updateBombExplosion();
                    return;
                case 65:
                    // All finishing work happens on one tick, in order: sound, random variance,
                    // three effects at the bound point, then an action-2 hit on target11.
                    if (tickCount >= this.zoom) {
                        playSound();
                        applyRandomVariance(3, 5, 10, false);
                        Effects.createEffectFull((short) 35, 0, boundWidth, boundHeight, facing, owner);
                        Effects.createEffectFull((short) 21, 0, boundWidth, boundHeight, facing, owner);
                        Effects.createEffectFull((short) 107, 0, boundWidth, boundHeight, facing, owner);
                        applyAction(2, target11);
                        onUpdate();
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                    updateEnergyBurst();
                    return;
                case 70:
                    // On tick 4 the actor jumps 20 px per unit of speed along its facing and 10 px
                    // up, then applies the offset from its new position to the bound point. zoom
                    // grows by 4 so the action lasts four ticks longer: a zoom of 10 becomes 14.
                    // Tick 4 occurs once, so the extension is applied once.
                    if (tickCount == 4) {
                        posX += speed * 20;
                        posY -= 10;
                        applyAddAction(boundWidth - posX, boundHeight - posY, (Projectile) null);
                        this.zoom += 4;
                    }
                    if (tickCount >= this.zoom) {
                        Effects.createEffectFull((short) 4, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 71:
                case 72:
                case 75:
                case 92:
                case 145:
                case 146:
                case 147:
                case 148:
                    // Single-strike ids: the one hit and its jittered effect both wait for the
                    // final tick, then the action ends.
                    if (tickCount >= this.zoom) {
                        if (!hasFlag(1)) {
                            target.hit = true;
                        }
                        Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 73:
                case 78:
                    // Two strikes, on ticks 0 and 5; id 79 below uses ticks 0 and 6 instead. The
                    // timeline still ends on zoom.
                    if (tickCount == 5 || tickCount == 0) {
                        if (!hasFlag(1)) {
                            target.hit = true;
                        }
                        Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                    }
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 74:
                    updateAction74();
                    return;
                case 76:
                    if (tickCount >= this.zoom) {
                        Effects.createEffectFull((short) 8, 0, boundWidth, boundHeight, facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 77:
                    drawFireworks();
                    return;
                case 79:
                    if (tickCount == 6 || tickCount == 0) {
                        if (!hasFlag(1)) {
                            target.hit = true;
                        }
                        Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                    }
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 81:
                case 143:
                case 149:
                    drawFireEffect();
                    return;
                case 82:
                case 144:
                    updateSparksLong();
                    return;
                case 83:
                case 180:
                case 212:
                    updateExplosionOnTile();
                    return;
                case 84:
                case 181:
                case 213:
                case 272:
                    updateRepeatedExplosions();
                    return;
                case 85:
                case 182:
                    drawBoss2();
                    return;
                case 86:
                case 183:
                case 215:
                    drawFinalSequence();
                    return;
                case 87:
                case 184:
                case 216:
                    drawCreature2();
                    return;
                case 88:
                    updatePlayerMove();
                    return;
                case 89:
                    updateElementAnimation();
                    return;
                case 90:
                case 91:
                    // Ids 90 and 91 use a strict comparison, so they end one tick after zoom
                    // rather than on it.
                    if (tickCount > this.zoom) {
                        playSound();
                        Effects.createEffectFull((short) 3, 0, boundWidth, boundHeight, facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 93:
                    updateAction93();
                    return;
                case 94:
                    drawStarEffect();
                    return;
                case 95:
                    updateAction95();
                    return;
                case 96:
                    updateProgressTimer();
                    return;
                case 97:
                    drawBlizzard();
                    return;
                case 99:
                    // The sound plays once, on tick 2, alongside the first of two effects; the
                    // second effect comes on tick 8. The action-0 hit waits until tickCount passes
                    // zoom.
                    if (tickCount == 2) {
                        playSound();
                    }
                    if (tickCount == 2 || tickCount == 8) {
                        Effects.createEffectFull((short) 3, 0, boundWidth, boundHeight, facing, owner);
                    }
                    if (tickCount > this.zoom) {
                        applyAction(0, target11);
                        onUpdate();
                        return;
                    }
                    break;
                case 100:
                    updatePlayerState();
                    return;
                case 101:
                    updateDoorInteract();
                    return;
                case 102:
                    updateAction102();
                    return;
                case 103:
                    updateAction103();
                    return;
                case 104:
                    updateInvisibleX();
                    return;
                case 105:
                case 107:
                    // Same finishing shape as id 65, but with an action-1 hit and a single effect
                    // at the actor's own position instead of the bound point.
                    if (tickCount >= this.zoom) {
                        playSound();
                        applyRandomVariance(3, 5, 10, false);
                        Effects.createEffectFull((short) 35, 0, posX, posY, facing, owner);
                        applyAction(1, target11);
                        onUpdate();
                        return;
                    }
                    break;
                case 106:
                    drawCreature();
                    return;
                case 108:
                    updateAction108();
                    return;
                case 109:
                    updateEnergySwirl();
                    return;
                case 110:
                    updateAction110();
                    return;
                case 111:
                    updateAction111();
                    return;
                case 112:
                case 270:
                    updateAction112();
                    return;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    updateLaunchAnimation();
                    return;
                case 114:
                    updateAction114();
                    return;
                case 115:
                    updateAction115();
                    return;
                case 116:
                    updateAutoActivate();
                    return;
                case 117:
                    updateTorso();
                    return;
                case 118:
                    drawEnergyBurst();
                    return;
                case 119:
                    animateRunAway();
                    return;
                case 120:
                    drawEffect8();
                    return;
                case 121:
                    updateAction121();
                    return;
                case 122:
                    updateAction122();
                    return;
                case 123:
                case 185:
                case 217:
                    drawXAttack();
                    return;
                case 124:
                case 186:
                case 218:
                    drawGlitter();
                    return;
                case 125:
                case 187:
                    drawMagicEffect();
                    return;
                case 126:
                case 192:
                    updateHoldLeft();
                    return;
                case 127:
                case 193:
                case 225:
                    updateAction127();
                    return;
                case 128:
                    // Two jittered effect-8 bursts, on ticks 0 and 8; ids 129 and 130 below add a
                    // third on tick 14.
                    if (tickCount == 0 || tickCount == 8) {
                        Effects.createEffectFull((short) 8, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                    }
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 129:
                case 130:
                    if (tickCount == 0 || tickCount == 8 || tickCount == 14) {
                        Effects.createEffectFull((short) 8, 0, boundWidth + MathUtil.randomOffset(15),
                                boundHeight + MathUtil.randomOffset(15), facing, owner);
                    }
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 131:
                case 132:
                    updateChocoHealEffect();
                    return;
                case 133:
                    updateAction133();
                    return;
                case 134:
                case 135:
                    updateHitShake();
                    return;
                case 136:
                    updateElementalDamage();
                    return;
                case 137:
                case 138:
                    updateAction137();
                    return;
                case 139:
                    updateAction139();
                    return;
                case 140:
                    stageType();
                    return;
                case 141:
                    updatePlayerEnter();
                    return;
                case 142:
                    drawRisingFire();
                    return;
                case 154:
                    updateTorso2();
                    return;
                case 155:
                    drawHauntEffect();
                    return;
                case 156:
                    drawPlayer();
                    return;
                case 157:
                    drawSpriteGroup71();
                    return;
                case 158:
                case 177:
                    updateDeathEffect();
                    return;
                case 159:
                    updateAction159();
                    return;
                case 160:
                    updateMegaphone();
                    return;
                case 161:
                    updateResistance();
                    return;
                case 162:
                    updateLoopPlayer();
                    return;
                case 164:
                case 227:
                    // Each particle moves through update, advances one frame, and loops its frame
                    // index against the frame count of whichever animation its type selects.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.update();
                        particle.frame++;
                        // loop the animation of the particle's sprite
                        if (particle.type == 0) {
                            if (particle.frame >= primaryAnim.frameCount) {
                                particle.frame = 0;
                            }
                        } else if (particle.frame >= secondaryAnim.frameCount) {
                            particle.frame = 0;
                        }
                        // Each expired particle gets one randomInt(2) roll; when the roll is 1,
                        // target11 takes an action-0 hit before the particle is removed. The i--
                        // keeps the next particle from being skipped.
                        if (particle.age >= particle.lifetime) {
                            if (MathUtil.randomInt(2) == 1) {
                                applyAction(0, target11);
                            }
                            projectiles.remove(particle);
                            i--;
                        }
                    }
                    // New particles are spawned every third tick until five ticks before the end.
                    // With zoom 20 and counting from tick 0, that is ticks 0, 3, 6, 9, 12 and 15,
                    // six particles.
                    if (tickCount <= this.zoom - 5 && tickCount % 3 == 0) {
                        Particle particle = new Particle();
                        // Each particle starts 15 px ahead of the actor along speed's sign. It
                        // moves forward at speed times (5 plus randomInt(2)) with a small random
                        // vertical drift, and lives 6 plus randomInt(3) ticks.
                        particle.x = posX + speed * 15;
                        particle.y = posY;
                        particle.vx = speed * (5 + MathUtil.randomInt(2));
                        if (this.flags == 227) {
                            particle.vx = speed * (5 + MathUtil.randomInt(2));
                        }
                        particle.vy = MathUtil.randomOffset(2);
                        particle.lifetime = 6 + MathUtil.randomInt(3);
                        particle.type = MathUtil.randomInt(3) == 0 ? 0 : 1;
                        projectiles.add(particle);
                        // On some spawns a sound plays; unless flag 2 is set, effect 108 variant 1
                        // is placed on target11's mid-height.
                        if (MathUtil.randomInt(2) == 0) {
                            playSound();
                            if (!hasFlag(2)) {
                                Effects.createEffectFull((short) 108, 1, target11.x,
                                        target11.y - target11.height / 2, facing, owner);
                            }
                        }
                    }
                    // The action lasts past zoom until the last particle has expired, so
                    // long-lived particles stretch its real length.
                    if (tickCount >= this.zoom && projectiles.size() == 0) {
                        onUpdate();
                        return;
                    }
                    break;
                case 167:
                    drawThunder();
                    return;
                case 168:
                    drawBlaze();
                    return;
                case 169:
                case 237:
                    updateAction169();
                    return;
                case 170:
                case 238:
                    updateAction170();
                    return;
                case 171:
                case 239:
                    updateAction171();
                    return;
                case 172:
                case 240:
                    updateAction172();
                    return;
                case 173:
                    updateAction173();
                    return;
                case 174:
                    updateAction174();
                    return;
                case 175:
                    updateAction175();
                    return;
                case 178:
                    updateAction178();
                    return;
                case 179:
                case 241:
                    cancelWarning();
                    return;
                case 195:
                    drawSpecialMagic();
                    return;
                case 196:
                    updateShard();
                    return;
                case 197:
                    updateAction197();
                    return;
                case 198:
                    drawSlime();
                    return;
                case 199:
                    updateRainingItems();
                    return;
                case 200:
                    updateRainingCoins();
                    return;
                case 201:
                    updateRainingObjects();
                    return;
                case 202:
                    updateSlidingObjects();
                    return;
                case 203:
                    drawDirFenrir();
                    return;
                case 204:
                    checkRushRemain();
                    return;
                case 205:
                    drawLeaf();
                    return;
                case 206:
                case 207:
                    drawSwordSplash();
                    return;
                case 208:
                    updateAction208();
                    return;
                case 209:
                case 242:
                    applyStageEleven();
                    return;
                case 210:
                case 243:
                    drawPlayerSound2();
                    return;
                case 211:
                case 244:
                    drawSpecialMagic2();
                    return;
                case 214:
                case 273:
                    updateBlocker();
                    return;
                case 219:
                    // No return follows onUpdate, so the tick checks below still run on the tick
                    // the action ends, including one triggered early by flag 3.
                    if (tickCount >= this.zoom || hasFlag(3)) {
                        target.controlled = false;
                        onUpdate();
                    }
                    // On ticks 5 and 14 the target is snapped onto target11, but only if it is
                    // within 160 of it. It is then taken under control and the actor's facing
                    // flips. speed becomes the facing sign: +1 when facing is 2, otherwise -1. The
                    // actor is placed 30 px along it from target11, so facing 2 puts it at
                    // target11.x + 30.
                    if (tickCount == 5 || tickCount == 14) {
                        if (Unit.distance(target.x, target.y, target11.x, target11.y) < 160) {
                            target.x = target11.x;
                            target.y = target11.y;
                        }
                        target.controlled = true;
                        toggleFacing();
                        speed = -1;
                        if (facing == 2) {
                            speed = 1;
                        }
                        target.lastFacing = facing;
                        posX = target11.x + speed * 30;
                        posY = target11.y;
                    }
                    // Ticks 9 and 19 repeat the flip and reposition without the proximity snap, so
                    // the actor alternates sides of target11 between strikes.
                    if (tickCount == 9 || tickCount == 19) {
                        target.controlled = true;
                        toggleFacing();
                        speed = -1;
                        if (facing == 2) {
                            speed = 1;
                        }
                        target.lastFacing = facing;
                        posX = target11.x + speed * 30;
                        posY = target11.y;
                    }
                    // Four strikes, on ticks 6, 11, 15 and 20; ticks 6 and 15 use variant 1 of
                    // effect 36 and the others variant 0. Each strike stacks three effects 5 px
                    // behind target11's centre along speed, with separate vertical jitter, and
                    // applies one action-1 hit.
                    if (tickCount == 6 || tickCount == 11 || tickCount == 15 || tickCount == 20) {
                        int variant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float speedScale = SoundPlayer.speedScale;
                                SoundPlayer.noOpB();
                            }
                            variant = 1;
                        }
                        Effects.createEffectFull((short) 108, 7, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyRandomVariance(5, 5, 10, true);
                        Effects.createEffectFull((short) 36, variant, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        Effects.createEffectFull((short) 25, 4, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyAction(1, target11);
                    }
                    // Tick 24 releases the target and puts it back at anchorX and anchorY. Those
                    // fields are not written in this method, so they must already hold the return
                    // position when the action starts.
                    if (tickCount == 24) {
                        target.controlled = false;
                        target.x = anchorX;
                        target.y = anchorY;
                        return;
                    }
                    break;
                case 224:
                case 301:
                    updateAction224();
                    return;
                case 226:
                    updateAction226();
                    return;
                case 228:
                case 259:
                case 260:
                case 261:
                    updateKnight();
                    return;
                // Ids 233 and 401 run only the base advance; nothing in this method ends them.
                case 233:
                    return;
                case 245:
                case 251:
                    // removeAt(i) followed by i-- removes expired particles by index without
                    // skipping the next one.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.age++;
                        if (particle.age >= particle.lifetime) {
                            projectiles.removeAt(i);
                            i--;
                        }
                    }
                    // Tick 6 takes control of the target and leaves a marker particle 30 px ahead
                    // of it, drawn with the target's variant. Both steps are skipped under flag 1.
                    if (tickCount == 6 && !hasFlag(1)) {
                        target.controlled = true;
                        Particle particle = new Particle(target.x + speed * 30, target.y - target.height / 2);
                        particle.lifetime = 6;
                        particle.type = target.variant;
                        projectiles.add(particle);
                    }
                    // On tick 7, when owner is within 260 of target11 and flag 3 is not set, the
                    // target is moved 30 px behind target11 along speed, and a second marker is
                    // left a further 30 px back.
                    if (tickCount == 7 && Unit.distance(owner.x, owner.y, target11.x, target11.y) < 260
                            && !hasFlag(3)) {
                        target.x = target11.x - speed * 30;
                        target.y = target11.y;
                        Particle particle = new Particle(target.x - speed * 30, target.y - target.height / 2);
                        particle.lifetime = 6;
                        particle.type = target.variant;
                        projectiles.add(particle);
                    }
                    if (tickCount == 8 && !hasFlag(1)) {
                        target.controlled = false;
                    }
                    // Id 251 lifts both target and target11 in steps of 12 every three ticks:
                    // (tickCount - 8) / 3 * 12 gives 0 at tick 8, 24 at tick 14 and 48 at tick 20.
                    // This branch never sets altitude back to zero.
                    if (this.flags == 251 && tickCount >= 8 && tickCount <= 20 && !hasFlag(3)) {
                        target.altitude = (tickCount - 8) / 3 * 12;
                        target11.altitude = target.altitude;
                    }
                    // Four strike effects, on ticks 9, 12, 15 and 18, are raised by target11's
                    // altitude so they follow the lift; only ticks 9 and 15 also apply a hit.
                    if (!hasFlag(2) && (tickCount == 9 || tickCount == 12 || tickCount == 15 || tickCount == 18)) {
                        if (soundEnabled) {
                            float speedScale = SoundPlayer.speedScale;
                            SoundPlayer.noOpB();
                        }
                        Effects.createEffectFull((short) 10, 0, target11.x,
                                target11.y - target11.altitude - target11.height / 2, facing, owner);
                        if (tickCount == 9 || tickCount == 15) {
                            applyAction(1, target11);
                        }
                    }
                    // The action waits for both the duration and an empty marker list before it
                    // ends.
                    if (tickCount >= this.zoom && projectiles.size() == 0) {
                        onUpdate();
                        return;
                    }
                    break;
                case 246:
                case 253:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.update();
                        // falling: on landing, stop and hit the target below
                        if (particle.frame == 0 && particle.age == particle.lifetime) {
                            particle.frame = 1;
                            particle.vx = 0;
                            particle.vy = 0;
                            particle.extra = MathUtil.randomRange(16, 24);
                            Effects.createEffectFull((short) 133, 1, particle.x, particle.y, facing, owner);
                            Effects.createEffectFull((short) 59, 0, particle.x, particle.y + 5, facing, owner);
                            // Only drops aimed at a found unit carry a target; the extra scattered
                            // drops land without a hit.
                            if (particle.target != null) {
                                applyAction(1, particle.target);
                            }
                        }
                        if (particle.frame == 1 && particle.age == particle.lifetime + particle.extra) {
                            particle.frame = 2;
                            particle.age = 0;
                        }
                        if (particle.frame == 2 && particle.age == 4) {
                            particle.frame = 3;
                            particle.age = 0;
                        }
                        if (particle.frame == 3 && particle.age == 2) {
                            projectiles.remove(particle);
                            i--;
                        }
                    }
                    // Every drop is created on tick 12. Each one starts vy * lifetime above its
                    // landing point, so it is timed to land after lifetime steps. With vy 35 and
                    // lifetime 4, it starts 140 px up.
                    if (tickCount == 12) {
                        if (soundEnabled) {
                            playSound();
                        }
                        int i = 0;
                        while (true) {
                            // After the last target reference, the loop adds extra drops around
                            // target11 (skipped under flag 1) and then leaves. Their lifetimes
                            // start after those of all the reference drops.
                            if (i >= targetRefs.size()) {
                                if (hasFlag(1)) {
                                    break;
                                }
                                // a few extra drops around the target
                                int count = MathUtil.randomRange(1, 3);
                                int j = 0;
                                while (true) {
                                    if (j >= count) {
                                        break;
                                    }
                                    Particle particle = new Particle();
                                    particle.vy = MathUtil.randomRange(30, 40);
                                    particle.type = MathUtil.randomRange(14, 26);
                                    particle.lifetime = 4 + targetRefs.size() + j;
                                    particle.x = target11.x + MathUtil.randomOffset(100);
                                    particle.y = target11.y + MathUtil.randomOffset(80);
                                    particle.frame = 0;
                                    if (World.terrain.tileAt(particle.x, particle.y) == 0) {
                                        particle.y += -(particle.vy * particle.lifetime) + MathUtil.randomInt(5);
                                        projectiles.add(particle);
                                    }
                                    j++;
                                }
                                break;
                            }
                            TargetRef ref;
                            Unit unit;
                            // A null reference, or one that Unit.find cannot resolve, adds no drop
                            // but still uses up its index. The lifetimes i + 4 therefore keep
                            // their gaps, and landings stay staggered by reference order.
                            if ((ref = (TargetRef) targetRefs.get(i)) != null
                                    && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                                Particle particle = new Particle();
                                particle.vy = MathUtil.randomRange(30, 40);
                                particle.type = MathUtil.randomRange(14, 26);
                                particle.lifetime = i + 4;
                                particle.x = unit.x;
                                particle.y = unit.y + MathUtil.randomInt(5);
                                if (this.flags == 253) {
                                    for (int j = 0; j < 2; j++) {
                                        Particle side = new Particle();
                                        side.vy = MathUtil.randomRange(30, 40);
                                        side.type = particle.type + 10;
                                        side.lifetime = i + 5 + j;
                                        side.x = unit.x - 25 + j * 50;
                                        side.y = particle.y - side.vy * side.lifetime;
                                        side.frame = 0;
                                        projectiles.add(side);
                                    }
                                }
                                particle.y += -particle.vy * particle.lifetime;
                                particle.frame = 0;
                                particle.target = unit;
                                projectiles.add(particle);
                            }
                            i++;
                        }
                    }
                    if (tickCount >= this.zoom && projectiles.size() == 0) {
                        onUpdate();
                        return;
                    }
                    break;
                case 247:
                case 254:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        if (particle.age >= particle.lifetime) {
                            particles.remove(particle);
                        }
                    }
                    // Projectile positions and velocities are kept in tenths of a pixel and
                    // divided by 10 wherever a screen position is needed, for trails and impact
                    // effects alike.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Projectile projectile = (Projectile) projectiles.get(i);
                        projectile.update();
                        // A projectile stays in the list for ten ticks after its impact tick
                        // before it is dropped; until then, each tick it sheds one to four trail
                        // particles.
                        if (projectile.tick >= projectile.duration + 10) {
                            projectiles.remove(projectile);
                        } else {
                            // trail behind the projectile
                            int count = MathUtil.randomRange(1, 4);
                            for (int j = 0; j < count; j++) {
                                // Each trail particle is placed one velocity step behind the
                                // projectile, with up to 4 px of jitter on each axis.
                                Particle particle = new Particle(
                                        projectile.x / 10 + MathUtil.randomOffset(4) - projectile.vx / 10,
                                        projectile.y / 10 + MathUtil.randomOffset(4) - projectile.vy / 10);
                                particle.lifetime = 4;
                                if (this.flags == 254 && j == 0 && MathUtil.randomInt(3) == 0) {
                                    particle.lifetime = 5;
                                }
                                particles.add(particle);
                            }
                        }
                        // The hit and impact effect fire on the single tick where tick equals
                        // duration. Flag 2 suppresses them, but the projectile still flies and
                        // trails.
                        if (projectile.tick == projectile.duration && !hasFlag(2)) {
                            applyAction(1, target11);
                            Effects.createEffectFull((short) 8, 0, projectile.x / 10, projectile.y / 10, facing,
                                    owner);
                            if (this.flags == 254) {
                                Effects.createEffectFull((short) 108, 1, projectile.x / 10,
                                        projectile.y / 10 + MathUtil.randomOffset(10), facing, owner);
                            }
                        }
                    }
                    // Two shots, on ticks 10 and 15, aimed from the actor at target11's mid-height
                    // with every coordinate scaled by 10. direction is 2 when target11 lies to the
                    // right (dx above 0), otherwise 0.
                    if (tickCount == 10 || tickCount == 15) {
                        if (soundEnabled) {
                            playSound();
                        }
                        Projectile origin = new Projectile(posX * 10, posY * 10);
                        if (!hasFlag(2)) {
                            int dx = target11.x - posX;
                            Projectile projectile = aimProjectile(dx * 10,
                                    (target11.y - target11.height / 2 - posY) * 10, origin, posX * 10, posY * 10,
                                    target11.x * 10, (target11.y - target11.height / 2) * 10);
                            projectile.direction = 0;
                            if (dx > 0) {
                                projectile.direction = 2;
                            }
                            projectiles.add(projectile);
                        }
                    }
                    if (tickCount >= this.zoom && projectiles.size() == 0) {
                        onUpdate();
                        return;
                    }
                    break;
                case 248:
                case 255:
                    // The whole lift-and-slam sequence is skipped under flag 1; only the end check
                    // below still runs.
                    if (!hasFlag(1)) {
                        if (tickCount == 6 || tickCount == 11) {
                            target.controlled = true;
                        }
                        if (tickCount == 7) {
                            target.controlled = false;
                        }
                        if (tickCount == 12) {
                            if (soundEnabled) {
                                playSound();
                            }
                            // Tick 12 moves the target onto target11, 5 px lower, and sets
                            // altitude 400, but only if it is within 260 of target11. Tick 14 sets
                            // altitude 400 whether or not that move happened.
                            if (Unit.distance(target.x, target.y, target11.x, target11.y) < 260) {
                                target.x = target11.x;
                                target.y = target11.y + 5;
                                target.altitude = 400;
                            }
                        }
                        if (tickCount == 14) {
                            target.controlled = false;
                            target.altitude = 400;
                        }
                        // drop the target back to the ground
                        if (tickCount >= 15 && tickCount <= 19) {
                            if (this.flags == 255) {
                                Effects.createEffectFull((short) 108, 5, target.x, target.y - target.altitude, facing,
                                        owner);
                                Effects.createEffectFull((short) 108, 5, target.x, target.y - target.altitude + 40,
                                        facing, owner);
                            }
                            if (target.altitude >= 0) {
                                target.altitude -= 80;
                            }
                        }
                        // Tick 19 pins altitude to 0, applies the landing hit and spawns the
                        // impact effects at the target's feet, 25 px below for effect 45.
                        if (tickCount == 19) {
                            if (soundEnabled) {
                                playSound();
                            }
                            target.altitude = 0;
                            applyAction(1, target11);
                            Effects.createEffectFull((short) 148, 0, target.x, target.y, facing, owner);
                            if (this.flags == 255) {
                                Effects.createEffectFull((short) 54, 12, target.x, target.y, facing, owner);
                            }
                            Effects.createEffectFull((short) 45, 0, target.x, target.y + 25, facing, owner);
                        }
                    }
                    // Ends one tick after zoom, and ends even when flag 1 skipped the whole
                    // sequence.
                    if (tickCount > this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 249:
                case 252:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        particle.age++;
                        // Id 252 raises each particle by 12 every three ages, (age - 1) / 3 * 12,
                        // giving 0 at age 1 and 36 at age 10. It copies that altitude onto the
                        // particle's target so the target rises with it.
                        if (this.flags == 252) {
                            particle.altitude = (particle.age - 1) / 3 * 12;
                            particle.target.altitude = particle.altitude;
                        }
                        // Each target gets strike effects at ages 1, 4, 7 and 10, raised by its
                        // altitude, and hits only at ages 1 and 7.
                        if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                            Effects.createEffectFull((short) 10, 0, particle.target.x,
                                    particle.target.y - particle.target.altitude - particle.target.height / 2,
                                    facing, owner);
                            if (particle.age == 1 || particle.age == 7) {
                                applyAction(1, particle.target);
                            }
                        }
                        if (particle.age >= particle.lifetime) {
                            projectiles.removeAt(i);
                            i--;
                        }
                    }
                    if (tickCount == 7 && !hasFlag(1)) {
                        target.controlled = true;
                    }
                    // Tick 8 gives every resolvable target reference its own particle. Each one's
                    // strikes are timed by its own age rather than by tickCount.
                    if (tickCount == 8) {
                        for (int i = 0; i < targetRefs.size(); i++) {
                            TargetRef ref;
                            Unit unit;
                            if ((ref = (TargetRef) targetRefs.get(i)) != null
                                    && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                                Particle particle = new Particle();
                                // type is randomInt(2) shifted left by one, so a result of 1
                                // becomes type 2. Type 2 sets extra to +1, anything else leaves it
                                // at -1. The particle starts 30 px to the left of the unit for
                                // type 2 and 30 px to the right otherwise.
                                particle.type = MathUtil.randomInt(2) << 1;
                                particle.extra = -1;
                                if (particle.type == 2) {
                                    particle.extra = 1;
                                }
                                int offset = 30 * particle.extra;
                                particle.x = unit.x - offset;
                                particle.lifetime = attachOffsets.length;
                                particle.y = unit.y - unit.height / 2;
                                particle.frame = MathUtil.randomInt(4) * 3;
                                particle.target = unit;
                                projectiles.add(particle);
                            }
                        }
                    }
                    // Ticks 9, 12, 15 and 18 only play sounds here; the visible strikes come from
                    // the per-particle ages above.
                    if (!hasFlag(2) && (tickCount == 9 || tickCount == 12 || tickCount == 15 || tickCount == 18)) {
                        if (soundEnabled) {
                            float speedScale = SoundPlayer.speedScale;
                            SoundPlayer.noOpB();
                        }
                        if (MathUtil.randomInt(2) == 0) {
                            float speedScale = SoundPlayer.speedScale;
                            SoundPlayer.noOpB();
                        }
                    }
                    if (tickCount == 20 && !hasFlag(1)) {
                        target.controlled = false;
                    }
                    if (tickCount >= this.zoom && projectiles.size() == 0) {
                        onUpdate();
                        return;
                    }
                    break;
                case 250:
                    updateAction250();
                    return;
                case 266:
                    updateAction266();
                    return;
                case 267:
                    updateAction267();
                    return;
                case 268:
                    updateAction268();
                    return;
                case 269:
                    updateAction269();
                    return;
                case 271:
                    updateAction271();
                    return;
                case 274:
                case 275:
                    updateAction274();
                    return;
                case 276:
                    updateAction276();
                    return;
                case 277:
                    updateAction277();
                    return;
                case 278:
                case 279:
                    updateAction278();
                    return;
                case 280:
                    // While the actor is right of boundWidth it is clamped to it and sinks 5 px a
                    // tick until it is at least 20 px below boundHeight. With boundHeight 100 and
                    // posY 100, it steps to 105, 110, 115 and 120, then stops, since 120 is not
                    // below 120.
                    if (posX > boundWidth) {
                        posX = boundWidth;
                        if (posY < boundHeight + 20) {
                            posY += 5;
                        }
                    }
                    if (tickCount == 15) {
                        Effects.createEffectFull((short) 178, 0, boundWidth, boundHeight - 55, facing, owner);
                    }
                    if (tickCount == 10) {
                        Effects.createEffectFull((short) 119, 4, target.x + 20, target.y - target.height / 2 + 2,
                                facing, owner);
                    }
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                case 281:
                    updateAction281();
                    return;
                case 282:
                    updateAction282();
                    return;
                case 283:
                    updateAction283();
                    return;
                case 291:
                    {
                        // As in id 219, onUpdate is not followed by a return, so the tick checks
                        // below still run on that tick.
                        if (tickCount >= this.zoom || hasFlag(3)) {
                            target.controlled = false;
                            onUpdate();
                        }
                        // Ticks 0, 8, 15 and 25 retake control and place the actor 30 px from
                        // target11 along its facing, without flipping it or snapping the target.
                        // On tick 15 this runs before the strike below, so that strike uses the
                        // fresh speed.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            target.controlled = true;
                            speed = -1;
                            if (facing == 2) {
                                speed = 1;
                            }
                            target.lastFacing = facing;
                            posX = target11.x + speed * 30;
                            posY = target11.y;
                            if (tickCount == 8 || tickCount == 15) {
                                Effects.createEffectFull((short) 119, 4, target11.x + speed * 10,
                                        target11.y - target11.height / 2 - 5, facing, owner);
                            }
                        }
                        // Ticks other than the strike ticks 6, 11, 15 and 20 end here. A strike
                        // tick spawns the three stacked effects and applies one action-1 hit.
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int variant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float speedScale = SoundPlayer.speedScale;
                                SoundPlayer.noOpB();
                            }
                            variant = 1;
                        }
                        Effects.createEffectFull((short) 108, 7, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyRandomVariance(5, 5, 10, true);
                        Effects.createEffectFull((short) 36, variant, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        Effects.createEffectFull((short) 25, 4, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyAction(1, target11);
                        return;
                    }
                case 292:
                    {
                        if (tickCount >= this.zoom || hasFlag(3)) {
                            target.controlled = false;
                            onUpdate();
                        }
                        // Like id 219, each reposition tick snaps a nearby target onto target11
                        // and flips the actor's facing. Here it happens on ticks 0, 8, 15 and 25.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            if (Unit.distance(target.x, target.y, target11.x, target11.y) < 160) {
                                target.x = target11.x;
                                target.y = target11.y;
                            }
                            target.controlled = true;
                            toggleFacing();
                            speed = -1;
                            if (facing == 2) {
                                speed = 1;
                            }
                            target.lastFacing = facing;
                            posX = target11.x + speed * 30;
                            posY = target11.y;
                        }
                        // rise, then fall back down
                        if (tickCount >= 15 && tickCount <= 19) {
                            posY -= 12 * (tickCount - 14);
                            target.controlled = true;
                        }
                        if (tickCount >= 20 && tickCount <= 24) {
                            posY += 12 * (tickCount - 19);
                            target.controlled = true;
                        }
                        // Tick 25 first repositions the actor onto target11's y, so the landing
                        // effect appears 5 px below that ground line.
                        if (tickCount == 25) {
                            Effects.createEffectFull((short) 172, 0, target11.x, posY + 5, facing, owner);
                        }
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int variant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float speedScale = SoundPlayer.speedScale;
                                SoundPlayer.noOpB();
                            }
                            variant = 1;
                        }
                        Effects.createEffectFull((short) 108, 7, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyRandomVariance(5, 5, 10, true);
                        Effects.createEffectFull((short) 36, variant, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        Effects.createEffectFull((short) 25, 4, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyAction(1, target11);
                        return;
                    }
                case 302:
                    updateAction302();
                    return;
                case 303:
                    updateAction303();
                    return;
                case 313:
                    updateAction313();
                    return;
                case 401:
                    return;
                case 402:
                    updateAction402();
                    return;
                case 471:
                    updateAction471();
                    return;
                case 472:
                    updateAction472();
                    return;
                case 473:
                    updateAction473();
                    return;
                case 481:
                    updateAction481();
                    return;
                case 482:
                    updateAction482();
                    return;
                case 483:
                    updateAction483();
                    return;
                case 491:
                    {
                        if (tickCount >= this.zoom || hasFlag(3)) {
                            target.controlled = false;
                            onUpdate();
                        }
                        // Each reposition tick also applies an action-2 hit. Ticks 8 and 15 place
                        // effect 119 15 px ahead of target11, where id 291 uses 10.
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            target.controlled = true;
                            speed = -1;
                            if (facing == 2) {
                                speed = 1;
                            }
                            target.lastFacing = facing;
                            posX = target11.x + speed * 30;
                            posY = target11.y;
                            applyAction(2, target11);
                            if (tickCount == 8 || tickCount == 15) {
                                Effects.createEffectFull((short) 119, 4, target11.x + speed * 15,
                                        target11.y - target11.height / 2 - 5, facing, owner);
                            }
                        }
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int variant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float speedScale = SoundPlayer.speedScale;
                                SoundPlayer.noOpB();
                            }
                            variant = 1;
                        }
                        Effects.createEffectFull((short) 108, 7, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        // The variance call uses 3 rather than 5, and effect 36 is drawn 35 px
                        // behind target11 instead of 5.
                        applyRandomVariance(3, 5, 10, true);
                        Effects.createEffectFull((short) 36, variant, target11.x - speed * 35,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        Effects.createEffectFull((short) 25, 4, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        // Every strike shoves target11 18 px along speed and applies another
                        // action-2 hit. The four strikes move it 72 px in total, and later
                        // repositions follow its new x.
                        target11.x += speed * 18;
                        applyAction(2, target11);
                        return;
                    }
                case 492:
                    {
                        if (tickCount >= this.zoom || hasFlag(3)) {
                            target.controlled = false;
                            onUpdate();
                        }
                        if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                            if (Unit.distance(target.x, target.y, target11.x, target11.y) < 160) {
                                target.x = target11.x;
                                target.y = target11.y;
                            }
                            target.controlled = true;
                            toggleFacing();
                            speed = -1;
                            if (facing == 2) {
                                speed = 1;
                            }
                            target.lastFacing = facing;
                            posX = target11.x + speed * 30;
                            posY = target11.y;
                        }
                        if (tickCount >= 15 && tickCount <= 19) {
                            posY -= 12 * (tickCount - 14);
                            target.controlled = true;
                        }
                        if (tickCount >= 20 && tickCount <= 24) {
                            posY += 12 * (tickCount - 19);
                            target.controlled = true;
                        }
                        // The landing tick adds effect 112 at the target's feet, shifted by its
                        // offsetX. The target, not owner, is passed as that effect's owner.
                        if (tickCount == 25) {
                            Effects.createEffectFull((short) 172, 1, target11.x, posY + 5, facing, owner);
                            Effects.createEffectFull((short) 112, 2, target.x - target.offsetX, target.y + 10, facing,
                                    target);
                        }
                        if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                            break;
                        }
                        int variant = 0;
                        if (tickCount == 6 || tickCount == 15) {
                            if (soundEnabled) {
                                float speedScale = SoundPlayer.speedScale;
                                SoundPlayer.noOpB();
                            }
                            variant = 1;
                        }
                        Effects.createEffectFull((short) 108, 7, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyRandomVariance(5, 5, 10, true);
                        Effects.createEffectFull((short) 36, variant, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        Effects.createEffectFull((short) 25, 4, target11.x - speed * 5,
                                target11.y - target11.height / 2 + MathUtil.randomOffset(10), facing, owner);
                        applyAction(1, target11);
                        return;
                    }
                case 493:
                    updateAction493();
                    return;
                case 501:
                    updateAction501();
                    return;
                case 502:
                    updateAction502();
                    return;
                case 503:
                    updateAction503();
                    return;
                case 511:
                    updateAction511();
                    return;
                case 512:
                    updateAction512();
                    return;
                case 513:
                    updateAction513();
                    return;
                case 1998:
                case 1999:
                    updateAction1998();
                    return;
                case 2000:
                    updateAction2000();
                    return;
                case 10001:
                    updateAction10001();
                    return;
                case 10002:
                    updateAction10002();
                    return;
                case 10003:
                case 10017:
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    // These ids time out against the world clock, World.frame minus startTick
                    // compared with lifetime, rather than against tickCount and zoom.
                    if (World.frame - startTick >= lifetime) {
                        onUpdate();
                        return;
                    }
                    break;
                case 10004:
                    updateAction10004();
                    return;
                case 10005:
                    updateAction10005();
                    return;
                case 10006:
                    updateAction10006();
                    return;
                case 10007:
                    updateAction10007();
                    return;
                case 10008:
                    updateAction10008();
                    return;
                case 10009:
                    updateAction10009();
                    return;
                case 10010:
                case 10013:
                    updateAction10010();
                    return;
                case 10011:
                case 10024:
                    updateAction10011();
                    return;
                case 10012:
                    updateAction10012();
                    return;
                case 10015:
                    updateAction10015();
                    return;
                case 10018:
                    updateAction10018();
                    return;
                case 10019:
                    // Unless flag 1 is set, the target is pushed 15 px per unit of speed on every
                    // tick of the action. The push is cleared on the final tick, before onUpdate.
                    if (!hasFlag(1)) {
                        target.pushX = speed * 15;
                    }
                    if (tickCount >= this.zoom) {
                        if (!hasFlag(1)) {
                            target.pushX = 0;
                        }
                        onUpdate();
                        return;
                    }
                    break;
                case 10023:
                    updateAction10023();
                    return;
                case 10025:
                    if (tickCount >= this.zoom) {
                        Effects.createEffectFull((short) 57, 0, boundWidth, boundHeight, facing, owner);
                        onUpdate();
                        return;
                    }
                    break;
                case 10027:
                    if (tickCount >= this.zoom) {
                        onUpdate();
                        return;
                    }
                    break;
                // This branch breaks where its neighbours return; with nothing after the switch,
                // both end the tick the same way.
                case 10028:
                    updateAction10028();
                    break;
                case 10030:
                    updateAction10030();
                    return;
                // Unlisted ids get only the base advance and are never ended by this method.
                default:
                    break;
            }
        }
    }
}
