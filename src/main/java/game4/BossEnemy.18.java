/*
 * Draws this actor's attack animations frame by frame from the shared tick counter, the bullets
 * and effects lists and the current target, and resolves damage entries against the actors they
 * name. Each draw method picks model frames by testing tick against fixed windows, so tick must be
 * advanced between calls. The draw methods read the lists but never add or remove elements.
 * applyDamage looks up each entry's actor, lowers its hitpoints, and can then run applyEffects,
 * show a damage number and kill the actor. setAnimation overwrites held entries from a fresh list,
 * matching them by kind.
 */
package game4;

// Drawing helpers for the bullets, effects and overlays of this actor, plus the code that copies
// damage entries and applies damage and status effects to the actors they hit.
public final class BossEnemy extends Actor2 {

    /**
     * drawHits and drawBody2 read these elements as Mover, and the other draw methods read them as
     * Particle, so the element type must match the animation in use or the cast throws
     * ClassCastException.
     */
    private ObjectList bullets;
    /**
     * Particles whose phase and variant choose the frame and model each draw method shows.
     */
    private ObjectList effects;
    /**
     * Point that the beams in drawHits start from and where the walk and run frames of several
     * animations are centred.
     */
    private int anchorX;
    private int anchorY;

    private void drawHits(ScreenGraphics g) {
        int bounceOffset = 0;
        int i = 5;
        // Below tick 28, i is 0. At exactly 28, i is 5 and the body is raised 6 pixels. Above 28,
        // i is 10 with no raise. i widens each beam past the anchor.
        if (tick == 28) {
            bounceOffset = -6;
        } else if (tick > 28) {
            bounceOffset = 0;
            i = 10;
        } else {
            i = 0;
        }
        for (int j = 0; j < bullets.size(); j++) {
            Mover projectile = (Mover) bullets.get(j);
            // Facing 2 draws from i pixels behind anchorX out to the projectile. Otherwise the
            // beam runs left and ends i pixels right of anchorX. Example: anchorX 100,
            // projectile.x 160, i 10 gives x 90 and width 70 for facing 2, or x 40 and width 70
            // otherwise.
            if (facing == 2) {
                // The three fills have heights 14, 12 and 8, all centred on anchorY. Each narrower
                // band is painted over the one before it.
                g.setColor(-820712);
                g.fillRect(anchorX - i, anchorY - 7, RandomUtil.abs(projectile.x - anchorX) + i, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - i, anchorY - 6, RandomUtil.abs(projectile.x - anchorX) + i, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - i, anchorY - 4, RandomUtil.abs(projectile.x - anchorX) + i, 8);
            } else {
                g.setColor(-820712);
                g.fillRect(anchorX - RandomUtil.abs(projectile.x - anchorX), anchorY - 7, RandomUtil.abs(projectile.x - anchorX) + i, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - RandomUtil.abs(projectile.x - anchorX), anchorY - 6, RandomUtil.abs(projectile.x - anchorX) + i, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - RandomUtil.abs(projectile.x - anchorX), anchorY - 4, RandomUtil.abs(projectile.x - anchorX) + i, 8);
            }

            attackModel.draw(0, projectile.x, projectile.y, facing, 3, g);
        }

        // The body shows for ticks 9 to 41. Frame 2 is used before tick 16, frame 1 at ticks 16
        // and 17, then frame 0. The sideways shift mirrors i according to facing.
        if (tick > 8 && tick < 42) {
            int subframeDirection = i;
            if (facing == 2) {
                subframeDirection = -i;
            }
            int subframeIndex = 0;
            if (tick < 16) {
                subframeIndex = 2;
            } else if (tick == 16 || tick == 17) {
                subframeIndex = 1;
            }
            walkModel.draw(subframeIndex, worldX + subframeDirection, worldY + 38 + bounceOffset, facing, 33, g);
        }
        if (tick >= 18 && tick <= 20) {
            runModel.draw(tick % runModel.frameCount, anchorX, anchorY, facing, 3, g);
        }

        // Ticks 2 to 9 alternate frames 2 and 1 every two ticks: tick 2 gives 1 + 1 % 2 = 2, and
        // tick 4 gives 1 + 2 % 2 = 1. Ticks 0, 1, 10 and 11 use frame 0.
        if (tick < 12) {
            int frame = 1 + (tick / 2) % 2;
            if (tick < 2 || tick > 9) {
                frame = 0;
            }
            idleModel.draw(frame, worldX, worldY, facing, 17, g);
        }
        // The same alternation replays after tick 40, falling back to frame 0 once tick passes 46.
        if (tick > 40) {
            int frame = 1 + (tick / 2) % 2;
            if (tick > 46) {
                frame = 0;
            }
            idleModel.draw(frame, worldX, worldY, facing, 17, g);
        }
    }

    /**
     * For particle phases 0, 1 and 2, the run frames count down 2, 1, 0. From phase 3 on, the
     * target's own marker is drawn instead. Dividing tick by walkDirection throws
     * ArithmeticException if walkDirection is 0. drawHud sets it to 4 or 2.
     */
    private void drawVestMarks(ScreenGraphics g) {
        for (int j = 0; j < effects.size(); j++) {
            Particle particle;
            if ((particle = (Particle) effects.get(j)).phase < 3) {
                runModel.draw(2 - particle.phase, particle.x, particle.y, facing, 33, g);
            } else {
                target.drawMarker(g, particle.x, particle.y, target.markerFrame, target.effectKind, true);
            }

            // The overlay sits 20 pixels to the left of the particle, or to the right when facing
            // is 2, at half the target's height above it.
            int xOffset = -20;
            if (facing == 2) {
                xOffset = 20;
            }
            if (tick > 20) {
                idleModel.draw(tick / walkDirection % idleModel.frameCount, particle.x + xOffset, particle.y - target.height / 2, facing, 3, g);
            }

        }

        if (tick > 20) {
            idleModel.draw(tick / walkDirection % idleModel.frameCount, worldX, worldY, facing, 3, g);
        }
    }

    /**
     * Works like drawVestMarks, except that each particle's own direction sets the sprite flip and
     * the marker's effect argument. The side offset still comes from the actor's facing.
     */
    private void drawVestList(ScreenGraphics g) {
        new StringBuffer("vestsub size   = ").append(effects.size());
        for (int j = 0; j < effects.size(); j++) {
            Particle particle;
            if ((particle = (Particle) effects.get(j)).phase < 3) {
                runModel.draw(2 - particle.phase, particle.x, particle.y, particle.direction, 33, g);
            } else {
                target.drawMarker(g, particle.x, particle.y, target.markerFrame, particle.direction, true);
            }

            int xOffset = -20;
            if (facing == 2) {
                xOffset = 20;
            }
            if (tick > 20) {
                idleModel.draw(tick / walkDirection % idleModel.frameCount, particle.x + xOffset, particle.y - target.height / 2, particle.direction, 3, g);
            }

        }

        if (tick > 20) {
            idleModel.draw(tick / walkDirection % idleModel.frameCount, worldX, worldY, facing, 3, g);
        }
    }

    /**
     * Draws nothing for the target when it is null. The walk and run windows each last four ticks,
     * and (tick - start) / 2 gives frames 0, 0, 1, 1.
     */
    private void drawIcons2(ScreenGraphics g) {
        if (target != null) {
            if (tick == 1) {
                walkModel.draw(0, worldX, worldY + target.height / 2, facing, 33, g);
            }
            if (tick >= 9 && tick <= 11 || tick > 25 && tick < 33) {
                // Sits 16 pixels right of the target, or left when facing is 0. This is the
                // reverse of the facing-2 tests used elsewhere.
                int xOffset = 16;
                if (facing == 0) {
                    xOffset = -16;
                }
                idleModel.draw(2, target.posX + xOffset, target.posY - target.height / 2 + 2, facing, 3, g);
            }
        }
        if (tick >= 12 && tick <= 15) {
            walkModel.draw((tick - 12) / 2, worldX, worldY, facing, 3, g);
        }
        if (tick >= 17 && tick <= 20) {
            runModel.draw((tick - 17) / 2, worldX, worldY, facing, 3, g);
        }
        for (int b = 0; b < bullets.size(); b++) {
            Particle bullet = (Particle) bullets.get(b);
            // Bullet frames advance once every two phases.
            walkModel.draw(bullet.phase / 2, bullet.x, bullet.y, facing, 33, g);
        }
    }

    /**
     * The target overlay is raised by target.liftOffset. Effect particles are drawn only while
     * pathState is 213 or 272. The walk window covers ticks 3 to 6 and the run window ticks 8 to
     * 11, each giving frames 0, 0, 1, 1.
     */
    private void drawOverlayA(ScreenGraphics g) {

        if (target != null) {
            if (tick >= 2 && tick <= 3 || tick > 16 && tick < 22) {
                int xOffset = 16;
                if (facing == 0) {
                    xOffset = -16;
                }
                idleModel.draw(2, target.posX + xOffset, target.posY - target.height / 2 + 2 - target.liftOffset, facing, 3, g);
            }

        }

        if (tick >= 3 && tick <= 6) {
            walkModel.draw((tick - 3) / 2, worldX, worldY, facing, 3, g);
        }
        if (tick >= 8 && tick <= 11) {
            runModel.draw((tick - 8) / 2, worldX, worldY, facing, 3, g);
        }
        for (int b = 0; b < bullets.size(); b++) {
            Particle bullet = (Particle) bullets.get(b);
            walkModel.draw(bullet.phase / 2, bullet.x, bullet.y, facing, 33, g);
        }

        if (pathState == 213 || pathState == 272) {
            for (int b = 0; b < effects.size(); b++) {
                Particle particle = (Particle) effects.get(b);
                attackModel.draw(particle.variant, particle.x, particle.y, facing, 33, g);
            }

        }
    }

    /**
     * Same windows and target overlay as drawOverlayA, but effect particles are drawn whatever the
     * pathState.
     */
    private void drawOverlayB(ScreenGraphics g) {

        if (target != null) {
            if (tick >= 2 && tick <= 3 || tick > 16 && tick < 22) {
                int xOffset = 16;
                if (facing == 0) {
                    xOffset = -16;
                }
                idleModel.draw(2, target.posX + xOffset, target.posY - target.height / 2 + 2 - target.liftOffset, facing, 3, g);
            }

        }

        if (tick >= 3 && tick <= 6) {
            walkModel.draw((tick - 3) / 2, worldX, worldY, facing, 3, g);
        }
        if (tick >= 8 && tick <= 11) {
            runModel.draw((tick - 8) / 2, worldX, worldY, facing, 3, g);
        }
        for (int b = 0; b < bullets.size(); b++) {
            Particle bullet = (Particle) bullets.get(b);
            walkModel.draw(bullet.phase / 2, bullet.x, bullet.y, facing, 33, g);
        }

        for (int b = 0; b < effects.size(); b++) {
            Particle particle = (Particle) effects.get(b);
            attackModel.draw(particle.variant, particle.x, particle.y, facing, 33, g);
        }

    }

    /**
     * From tick 4 until scaleDivisor, the idle frame is drawn shifted left by combatLevel.
     * pathState then picks one of three ways to draw the lists. Only walkModel is checked for
     * null. Without it, its frames are skipped while the other models still draw.
     */
    private void drawBody2(ScreenGraphics g) {

        if (tick >= 4 && tick < scaleDivisor) {
            idleModel.draw((tick - 4) / walkDirection % idleModel.frameCount, worldX - combatLevel, worldY, facing, 3, g);
        }
        if (pathState == 49 || pathState == 50) {
            for (int b = 0; b < bullets.size(); b++) {
                Mover bullet = (Mover) bullets.get(b);
                if (walkModel != null) {
                    walkModel.draw(bullet.steps % walkModel.frameCount, bullet.x, bullet.y, facing, 3, g);
                }
                // The run frame is offset from the walk frame by the bullet's stepOffset, so the
                // two layers can cycle out of step.
                runModel.draw((bullet.steps + bullet.stepOffset) % runModel.frameCount, bullet.x, bullet.y, facing, 3, g);
            }

        } else if (pathState == 220 || pathState == 293) {

            // Walk frames show from tick 2 through scaleDivisor - 2 and advance every two ticks.
            if (tick > 1 && tick < scaleDivisor - 1) {
                if (walkModel != null) {
                    walkModel.draw(tick / 2 % walkModel.frameCount, anchorX, anchorY + 5, facing, 33, g);
                }
            }
            for (int i = 0; i < effects.size(); i++) {
                Particle particle;
                // A phase-0 particle draws run frame variant, shifted offsetStep * 5 pixels right
                // and 4 down. Later phases draw the attack model when variant is 0 and the special
                // model otherwise.
                if ((particle = (Particle) effects.get(i)).phase == 0) {
                    runModel.draw(particle.variant, particle.x + offsetStep * 5, particle.y + 4, facing, 3, g);
                } else if (particle.variant == 0) {
                    attackModel.draw(particle.phase, particle.x, particle.y, facing, 3, g);
                } else {
                    specialModel.draw(particle.phase, particle.x, particle.y, facing, 3, g);
                }
            }

        } else {

            if (tick > 1 && tick < scaleDivisor - 1) {
                if (walkModel != null) {
                    walkModel.draw(tick / 2 % walkModel.frameCount, anchorX, anchorY + 5, facing, 33, g);
                }
            }
            for (int i = 0; i < effects.size(); i++) {
                Particle particle;
                // In this branch a phase-0 particle always gets run frame 0, because phase is
                // passed as the frame.
                if ((particle = (Particle) effects.get(i)).phase != 0) {
                    attackModel.draw(particle.phase, particle.x, particle.y, facing, 3, g);
                } else {
                    runModel.draw(particle.phase, particle.x, particle.y, facing, 3, g);
                }
            }

        }
    }

    /**
     * Repeats the pathState 220/293 branch of drawBody2 for every state. It also flips phase-0
     * particles by their own flip value rather than by facing.
     */
    private void drawBodyAlt(ScreenGraphics g) {

        if (tick >= 4 && tick < scaleDivisor) {
            idleModel.draw((tick - 4) / walkDirection % idleModel.frameCount, worldX - combatLevel, worldY, facing, 3, g);
        }

        if (tick > 1 && tick < scaleDivisor - 1) {
            if (walkModel != null) {
                walkModel.draw(tick / 2 % walkModel.frameCount, anchorX, anchorY + 5, facing, 33, g);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle particle;
            if ((particle = (Particle) effects.get(i)).phase == 0) {
                runModel.draw(particle.variant, particle.x + offsetStep * 5, particle.y + 4, particle.flip, 3, g);
            } else if (particle.variant == 0) {
                attackModel.draw(particle.phase, particle.x, particle.y, facing, 3, g);
            } else {
                specialModel.draw(particle.phase, particle.x, particle.y, facing, 3, g);
            }
        }

    }

    /**
     * Writes walkDirection, which the other draw methods divide tick by, so drawing after this
     * call uses the new value. Until tick 40, frames 0 and 1 alternate every four ticks. After
     * that, all idle frames cycle every two ticks, for example tick 44 gives 22 % frameCount.
     */
    private void drawHud(ScreenGraphics g) {
        int spriteLimit = 2;
        walkDirection = 4;
        if (tick > 40) {
            spriteLimit = idleModel.frameCount;
            walkDirection = 2;
        }

        idleModel.draw(tick / walkDirection % spriteLimit, target.posX, target.posY - target.height / 2, facing, 3, g);
    }

    /**
     * Cycles the first three idle frames every two ticks until tick 20, then all of the frames.
     */
    private void drawMarkers2(ScreenGraphics g) {
        int sentinelLimit = 3;
        if (tick > 20) {
            sentinelLimit = idleModel.frameCount;
        }
        idleModel.draw(tick / 2 % sentinelLimit, target.posX, target.posY, facing, 3, g);


        for (int p = 0; p < bullets.size(); p++) {
            Particle particle = (Particle) bullets.get(p);
            // Each particle is drawn four times with flip values 0, 2, 1 and 3. The frame is
            // variant plus a toggle that changes every three phases: phases 0 to 2 add 0 and
            // phases 3 to 5 add 1.
            walkModel.draw(particle.variant + particle.phase / 3 % 2, particle.x, particle.y, 0, 40, g);
            walkModel.draw(particle.variant + particle.phase / 3 % 2, particle.x, particle.y, 2, 36, g);
            walkModel.draw(particle.variant + particle.phase / 3 % 2, particle.x, particle.y, 1, 24, g);
            walkModel.draw(particle.variant + particle.phase / 3 % 2, particle.x, particle.y, 3, 0, g);
        }


    }

    // Copies the values of each matching entry in source into the entry of the same kind held here.
    public final void setAnimation(ObjectList source) {
        // For each held entry, only the first source entry of the same kind is copied, because of
        // the break below. Held entries with no match stay unchanged.
        for (int i = 0; i < hitEntries.size(); i++) {
            Mesh existing;
            if ((existing = (Mesh) hitEntries.get(i)) != null) {
                for (int newIdx = 0; newIdx < source.size(); newIdx++) {
                    Mesh incoming;
                    if ((incoming = (Mesh) source.get(newIdx)) != null && existing.kind == incoming.kind) {

                        if (PlayScene.flagK) {
                            // The message shows the held posX before it is overwritten.
                            GameState.messages.showMessage(Strings.damageTag, "+DAM: ", "" + existing.posX, (byte)1, false);
                        }

                        existing.posX = incoming.posX;
                        existing.posZ = incoming.posZ;
                        // Fresh arrays are sized from incoming.vertexX, so incoming.vertexY and
                        // vertexZ must be at least that long or the copy throws
                        // ArrayIndexOutOfBoundsException.
                        existing.vertexX = new int[incoming.vertexX.length];
                        existing.vertexY = new int[incoming.vertexX.length];
                        existing.vertexZ = new int[incoming.vertexX.length];
                        int j = 0;

                        while (j < existing.vertexX.length) {
                            existing.vertexX[j] = incoming.vertexX[j];
                            existing.vertexY[j] = incoming.vertexY[j];
                            existing.vertexZ[j] = incoming.vertexZ[j];
                            j++;
                        }


                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies each damage entry to the actor found by its kind and level. Whether text is shown or
     * not, the hitpoint clamp always happens. Effects, popups and death happen only when showText
     * is true.
     */
    public static void applyDamage(ObjectList hits, Actor attacker, boolean showText) {
        for (int i = 0; i < hits.size(); i++) {
            Mesh entry;
            Actor target;
            if ((target = Actor.find((int) (entry = (Mesh) hits.get(i)).kind, entry.level)) == null) {
                // Entries whose actor no longer exists are removed from hits. Decrementing i keeps
                // the next entry, which shifts into this slot, from being skipped.
                hits.remove(entry);
                i--;
                continue;
            }
            if (target.state == 4) {
                continue;
            }
            // posY only ever lowers hitpoints. With hitpoints 50, a posY of 30 sets 30, while a
            // posY of 60 leaves 50.
            if (entry.posY < target.hitpoints) {
                target.hitpoints = entry.posY;
            }

            if (showText) {
                // The attacker is passed as both the defender and the attacker.
                boolean criticalHit = applyEffects(entry, target, attacker, attacker);
                // The popup style defaults to 15. It is 13 when the local player attacks, and 14
                // with a negated number when the attacker's direction is 1. Style 16 marks a
                // critical hit.
                int statTypeGain = 15;
                int thisHit = entry.posX;
                if (attacker == PlayScene.localPlayer) {
                    statTypeGain = 13;
                }
                if (attacker.direction == 1) {
                    statTypeGain = 14;
                    thisHit = -thisHit;
                }

                if (attacker == PlayScene.localPlayer && PlayScene.flagK) {
                    GameState.messages.showMessage(Strings.damageTag, "+DAM: ", "" + entry.posX, (byte)1, false);
                }

                // The popup shows when the local player is either side of the hit, or for every
                // hit when popups are disabled.
                if (attacker == PlayScene.localPlayer || target == PlayScene.localPlayer || !GameState.popupsEnabled) {
                    // A zero posX uses style 17, which overrides the critical style.
                    if (entry.posX == 0) {
                        PlayScene.showDamage(thisHit, entry.posZ, target.posX, target.posY - target.height, (byte) 17);
                    } else {
                        if (criticalHit) {
                            statTypeGain = 16;
                        }

                        PlayScene.showDamage(thisHit, entry.posZ, target.posX, target.posY - target.height, (byte) statTypeGain);
                    }
                }
                // The kill check comes after the popup, so the lethal number is still shown.
                if (target.hitpoints <= 0) {
                    target.kill(attacker);
                }
            }
        }
    }

    /**
     * Walks the effect codes in entry.vertexX. Codes 1 to 10 and 15 to 17 become status effects
     * whose amount comes from vertexZ at the same index. Codes 1021 and 1022 play the same
     * projectile, with its flag set to 1 or 0. Code 12 shows posX plus Strings.damageBase as a
     * number. Unlisted codes are ignored. The result is true only when code 1010 plays its effect.
     */
    private static boolean applyEffects(Mesh entry, Actor target, Actor defender, Actor attacker) {
        if (entry == null || target == null || defender == null) {
            return false;
        }
        boolean triggered = false;
        for (int j = 0; j < entry.vertexX.length; j++) {

            switch (entry.vertexX[j]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 15:
                case 16:
                case 17:
                    target.applyStatus((short) entry.vertexX[j], (short) entry.vertexZ[j]);
                    break;
                case 1022: 
                case 1021: 
                    PlayScene.playProjectile((short) 22, (byte) (entry.vertexX[j] == 1021 ? 1 : 0), target.posX, target.posY - target.height / 2, defender.spriteId, defender.direction, (byte) defender.effectKind, attacker);
                    break;

                case 1014: 
                    PlayScene.playLinkedEffect((short) 23, 0, target.posX, target.posY - target.height / 2, defender.posX, defender.posY - defender.height / 2, (byte) target.effectKind, attacker);
                    break;
                case 1013: 
                    PlayScene.playEffect((short) 21, 0, target.posX, target.posY - target.height / 2, (byte) target.effectKind, attacker);
                    break;
                case 1010: 
                    // When posX is 1 or less, the method returns false at once, and codes after
                    // this one are not processed.
                    if (entry.posX <= 1) {
                        return false;
                    }
                    PlayScene.playEffect((short) 20, 0, target.posX, target.posY - target.height / 2, (byte) target.effectKind, attacker);
                    triggered = true;
                    break;
                case 12: 
                    PlayScene.showNumber(entry.posX + Strings.damageBase, target.posX, target.posY - target.height, (byte) 11);
                    break;
                default:
                    break;
            }
        }

        return triggered;
    }

}
