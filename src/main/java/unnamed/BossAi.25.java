/*
 * Draws the phased visuals of a boss skill and applies the skill's damage results to their
 * targets. Each draw routine keys every sprite and frame to the inherited tick counter. It reads
 * two effect lists, plus a target point that anchors dash trails and impact effects. On the damage
 * side, updateDamages merges fresh per-target results into damageList. applyDamages resolves each
 * target, lowers its hp and shows damage text, and calls applyEffects to turn effect codes into
 * statuses and spawned effects; applyEffects reports whether a special hit happened so the text
 * style can change.
 */
package unnamed;

public final class BossAi extends MovingEntity {
    /**
     * In drawDash and in drawImpacts for skills 49 and 50 the entries are cast to Caster, while
     * the other routines cast them to EffectNode, so what is stored here must match the routine
     * that will draw this skill.
     */
    private ObjectList primaryEffects;
    private ObjectList secondaryEffects;
    /**
     * Together with targetY, this is where the dash trail and the dash hit sprite are drawn;
     * drawImpacts also draws its effect sprite here, 5 pixels lower.
     */
    private int targetX;
    private int targetY;

    /**
     * Tick picks the offsets: before tick 28 xShift is 0, at tick 28 xShift is 5 and yShift is -6,
     * and after tick 28 xShift is 10 and yShift is 0. Bar width is the caster's distance to
     * targetX plus xShift; e.g. caster.x 100, targetX 60, xShift 10 gives width 50, spanning x 50
     * to 100 when facing is 2, and starting at x 20 otherwise.
     */
    private void drawDash(Graphics2 g) {
        int yShift = 0;
        int xShift = 5;
        if (tick == 28) {
            yShift = -6;
        } else if (tick > 28) {
            yShift = 0;
            xShift = 10;
        } else {
            xShift = 0;
        }
        for (int i = 0; i < primaryEffects.size(); i++) {
            Caster caster = (Caster) primaryEffects.get(i);
            // three stacked bars form the trail between the target point and the caster
            if (facing == 2) {
                // The bar heights are 14, 12 and 8 with top offsets of -7, -6 and -4, so each
                // layer sits inside the one drawn before it, all centred on targetY.
                g.setColor(-820712);
                g.fillRect(targetX - xShift, targetY - 7, MathUtil.abs(caster.x - targetX) + xShift, 14);
                g.setColor(-791797);
                g.fillRect(targetX - xShift, targetY - 6, MathUtil.abs(caster.x - targetX) + xShift, 12);
                g.setColor(-131587);
                g.fillRect(targetX - xShift, targetY - 4, MathUtil.abs(caster.x - targetX) + xShift, 8);
            } else {
                g.setColor(-820712);
                g.fillRect(targetX - MathUtil.abs(caster.x - targetX), targetY - 7,
                        MathUtil.abs(caster.x - targetX) + xShift, 14);
                g.setColor(-791797);
                g.fillRect(targetX - MathUtil.abs(caster.x - targetX), targetY - 6,
                        MathUtil.abs(caster.x - targetX) + xShift, 12);
                g.setColor(-131587);
                g.fillRect(targetX - MathUtil.abs(caster.x - targetX), targetY - 4,
                        MathUtil.abs(caster.x - targetX) + xShift, 8);
            }
            projectileSprite.drawFrame(0, caster.x, caster.y, facing, 3, g);
        }
        // When facing is 2 the xShift is negated so the offset mirrors. The frame is 2 through
        // tick 15, 1 on ticks 16 and 17, and 0 after that.
        if (tick > 8 && tick < 42) {
            if (facing == 2) {
                xShift = -xShift;
            }
            int frame = 0;
            if (tick < 16) {
                frame = 2;
            } else if (tick == 16 || tick == 17) {
                frame = 1;
            }
            effectSprite.drawFrame(frame, x + xShift, y + 38 + yShift, facing, 33, g);
        }
        // For ticks 18 to 20 the hit sprite's frame is tick modulo frameCount.
        if (tick >= 18 && tick <= 20) {
            hitSprite.drawFrame(tick % hitSprite.frameCount, targetX, targetY, facing, 3, g);
        }
        // From tick 2 to tick 9 the frame alternates every two ticks between 1 and 2 (tick 4 gives
        // 1 + 2 % 2 = 1, tick 6 gives 2). It is 0 on ticks 0, 1, 10 and 11.
        if (tick < 12) {
            int frame = 1 + tick / 2 % 2;
            if (tick < 2 || tick > 9) {
                frame = 0;
            }
            castSprite.drawFrame(frame, x, y, facing, 17, g);
        }
        // The closing animation uses the same alternation after tick 40 and settles on frame 0
        // from tick 47.
        if (tick > 40) {
            int frame = 1 + tick / 2 % 2;
            if (tick > 46) {
                frame = 0;
            }
            castSprite.drawFrame(frame, x, y, facing, 17, g);
        }
    }

    /**
     * Nodes whose frame is below 3 show the hit sprite counting down through frames 2, 1 and 0.
     * After that, the owner's figure is drawn at the node's position, using the owner's body type
     * and facing. From tick 21 a cast sprite is drawn beside each node, offset 20 pixels (-20
     * unless facing is 2) and raised by half the owner's height, and also on this skill's own
     * position.
     */
    private void drawSummons(Graphics2 g) {
        for (int i = 0; i < secondaryEffects.size(); i++) {
            EffectNode node = (EffectNode) secondaryEffects.get(i);
            if (node.frame < 3) {
                hitSprite.drawFrame(2 - node.frame, node.x, node.y, facing, 33, g);
            } else {
                owner.drawFigure(g, node.x, node.y, owner.bodyType, owner.facing, true);
            }
            int sideOffset = -20;
            if (facing == 2) {
                sideOffset = 20;
            }
            if (tick > 20) {
                castSprite.drawFrame(tick / frameDelay % castSprite.frameCount, node.x + sideOffset,
                        node.y - owner.height / 2, facing, 3, g);
            }
        }
        if (tick > 20) {
            castSprite.drawFrame(tick / frameDelay % castSprite.frameCount, x, y, facing, 3, g);
        }
    }

    /**
     * Behaves like drawSummons, except that each node's own facing orients its hit sprite, figure
     * and cast sprite. The side offset still follows this skill's facing.
     */
    private void drawSummonsFacing(Graphics2 g) {
        new StringBuffer("vestsub size   = ").append(secondaryEffects.size());
        for (int i = 0; i < secondaryEffects.size(); i++) {
            EffectNode node = (EffectNode) secondaryEffects.get(i);
            if (node.frame < 3) {
                hitSprite.drawFrame(2 - node.frame, node.x, node.y, node.facing, 33, g);
            } else {
                owner.drawFigure(g, node.x, node.y, owner.bodyType, node.facing, true);
            }
            int sideOffset = -20;
            if (facing == 2) {
                sideOffset = 20;
            }
            if (tick > 20) {
                castSprite.drawFrame(tick / frameDelay % castSprite.frameCount, node.x + sideOffset,
                        node.y - owner.height / 2, node.facing, 3, g);
            }
        }
        if (tick > 20) {
            castSprite.drawFrame(tick / frameDelay % castSprite.frameCount, x, y, facing, 3, g);
        }
    }

    /**
     * Parts tied to the owner are skipped when there is no owner. The hand flash is offset 16
     * pixels, or -16 when facing is 0, and appears on ticks 9 to 11 and 26 to 32. Effect frames on
     * ticks 12 to 15 and hit frames on ticks 17 to 20 each run 0, 0, 1, 1 because the elapsed
     * ticks are halved.
     */
    private void drawThrow(Graphics2 g) {
        if (owner != null) {
            if (tick == 1) {
                effectSprite.drawFrame(0, x, y + owner.height / 2, facing, 33, g);
            }
            if (tick >= 9 && tick <= 11 || tick > 25 && tick < 33) {
                int handOffset = 16;
                if (facing == 0) {
                    handOffset = -16;
                }
                castSprite.drawFrame(2, owner.x + handOffset, owner.y - owner.height / 2 + 2, facing, 3, g);
            }
        }
        if (tick >= 12 && tick <= 15) {
            effectSprite.drawFrame((tick - 12) / 2, x, y, facing, 3, g);
        }
        if (tick >= 17 && tick <= 20) {
            hitSprite.drawFrame((tick - 17) / 2, x, y, facing, 3, g);
        }
        // Dividing node.frame by 2 holds each effect frame for two node steps.
        for (int i = 0; i < primaryEffects.size(); i++) {
            EffectNode node = (EffectNode) primaryEffects.get(i);
            effectSprite.drawFrame(node.frame / 2, node.x, node.y, facing, 33, g);
        }
    }

    /**
     * Differs from drawThrow in three ways. The hand flash subtracts owner.elevation so it follows
     * a raised owner. The timings come earlier (flash on ticks 2 to 3 and 17 to 21, effect 3 to 6,
     * hit 8 to 11). Secondary projectiles, framed by node.variant, are drawn only for skills 213
     * and 272.
     */
    private void drawBurst(Graphics2 g) {
        if (owner != null && (tick >= 2 && tick <= 3 || tick > 16 && tick < 22)) {
            int handOffset = 16;
            if (facing == 0) {
                handOffset = -16;
            }
            castSprite.drawFrame(2, owner.x + handOffset, owner.y - owner.height / 2 + 2 - owner.elevation,
                    facing, 3, g);
        }
        if (tick >= 3 && tick <= 6) {
            effectSprite.drawFrame((tick - 3) / 2, x, y, facing, 3, g);
        }
        if (tick >= 8 && tick <= 11) {
            hitSprite.drawFrame((tick - 8) / 2, x, y, facing, 3, g);
        }
        for (int i = 0; i < primaryEffects.size(); i++) {
            EffectNode node = (EffectNode) primaryEffects.get(i);
            effectSprite.drawFrame(node.frame / 2, node.x, node.y, facing, 33, g);
        }
        if (skillId == 213 || skillId == 272) {
            for (int i = 0; i < secondaryEffects.size(); i++) {
                EffectNode node = (EffectNode) secondaryEffects.get(i);
                projectileSprite.drawFrame(node.variant, node.x, node.y, facing, 33, g);
            }
        }
    }

    /**
     * Same as drawBurst, except that the secondary projectiles are drawn for every skill, not only
     * 213 and 272.
     */
    private void drawBurstAll(Graphics2 g) {
        if (owner != null && (tick >= 2 && tick <= 3 || tick > 16 && tick < 22)) {
            int handOffset = 16;
            if (facing == 0) {
                handOffset = -16;
            }
            castSprite.drawFrame(2, owner.x + handOffset, owner.y - owner.height / 2 + 2 - owner.elevation,
                    facing, 3, g);
        }
        if (tick >= 3 && tick <= 6) {
            effectSprite.drawFrame((tick - 3) / 2, x, y, facing, 3, g);
        }
        if (tick >= 8 && tick <= 11) {
            hitSprite.drawFrame((tick - 8) / 2, x, y, facing, 3, g);
        }
        for (int i = 0; i < primaryEffects.size(); i++) {
            EffectNode node = (EffectNode) primaryEffects.get(i);
            effectSprite.drawFrame(node.frame / 2, node.x, node.y, facing, 33, g);
        }
        for (int i = 0; i < secondaryEffects.size(); i++) {
            EffectNode node = (EffectNode) secondaryEffects.get(i);
            projectileSprite.drawFrame(node.variant, node.x, node.y, facing, 33, g);
        }
    }

    /**
     * The cast sprite runs from tick 4 up to duration, with frames counted from tick 4, drawn at x
     * minus offsetX. SkillId then chooses among three layouts: 49 and 50 draw Caster entries from
     * primaryEffects, 220 and 293 use variant-based sprites, and all other skills use plain node
     * frames.
     */
    private void drawImpacts(Graphics2 g) {
        if (tick >= 4 && tick < duration) {
            castSprite.drawFrame((tick - 4) / frameDelay % castSprite.frameCount, x - offsetX, y, facing, 3, g);
        }
        if (skillId != 49 && skillId != 50) {
            if (skillId != 220 && skillId != 293) {
                // The effect sprite is null-checked and is shown only strictly between tick 1 and
                // duration - 1, so it is absent on the first two ticks and the last tick.
                if (tick > 1 && tick < duration - 1 && effectSprite != null) {
                    effectSprite.drawFrame(tick / 2 % effectSprite.frameCount, targetX, targetY + 5, facing, 33, g);
                }
                // A node at frame 0 shows frame 0 of the hit sprite; any later frame switches to
                // the projectile sprite.
                for (int i = 0; i < secondaryEffects.size(); i++) {
                    EffectNode node = (EffectNode) secondaryEffects.get(i);
                    if (node.frame == 0) {
                        hitSprite.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    } else {
                        projectileSprite.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    }
                }
            } else {
                if (tick > 1 && tick < duration - 1 && effectSprite != null) {
                    effectSprite.drawFrame(tick / 2 % effectSprite.frameCount, targetX, targetY + 5, facing, 33, g);
                }
                for (int i = 0; i < secondaryEffects.size(); i++) {
                    EffectNode node = (EffectNode) secondaryEffects.get(i);
                    if (node.frame == 0) {
                        // The hit sprite is framed by node.variant and shifted 5 pixels per phase
                        // step and 4 pixels down. Later frames choose the projectile sprite when
                        // variant is 0 and altSprite otherwise.
                        hitSprite.drawFrame(node.variant, node.x + phase * 5, node.y + 4, facing, 3, g);
                    } else if (node.variant == 0) {
                        projectileSprite.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    } else {
                        altSprite.drawFrame(node.frame, node.x, node.y, facing, 3, g);
                    }
                }
            }
        } else {
            for (int i = 0; i < primaryEffects.size(); i++) {
                Caster caster = (Caster) primaryEffects.get(i);
                if (effectSprite != null) {
                    effectSprite.drawFrame(caster.frame % effectSprite.frameCount, caster.x, caster.y, facing, 3, g);
                }
                // Adding frameOffset lets each caster's hit animation run out of step with its
                // effect animation.
                hitSprite.drawFrame((caster.frame + caster.frameOffset) % hitSprite.frameCount, caster.x, caster.y,
                        facing, 3, g);
            }
        }
    }

    /**
     * The same layout as the skill 220/293 branch of drawImpacts, applied to every skill, except
     * that the hit sprite is oriented by each node's hitFacing.
     */
    private void drawImpactsFacing(Graphics2 g) {
        if (tick >= 4 && tick < duration) {
            castSprite.drawFrame((tick - 4) / frameDelay % castSprite.frameCount, x - offsetX, y, facing, 3, g);
        }
        if (tick > 1 && tick < duration - 1 && effectSprite != null) {
            effectSprite.drawFrame(tick / 2 % effectSprite.frameCount, targetX, targetY + 5, facing, 33, g);
        }
        for (int i = 0; i < secondaryEffects.size(); i++) {
            EffectNode node = (EffectNode) secondaryEffects.get(i);
            if (node.frame == 0) {
                hitSprite.drawFrame(node.variant, node.x + phase * 5, node.y + 4, node.hitFacing, 3, g);
            } else if (node.variant == 0) {
                projectileSprite.drawFrame(node.frame, node.x, node.y, facing, 3, g);
            } else {
                altSprite.drawFrame(node.frame, node.x, node.y, facing, 3, g);
            }
        }
    }

    /**
     * This writes the shared frameDelay field, so the value stays in place for later routines
     * until something resets it. Up to tick 40 it loops two frames, each held 4 ticks (tick 5
     * gives 5 / 4 % 2 = 1). After that it plays every frame, each held 2 ticks.
     */
    private void drawAura(Graphics2 g) {
        int frames = 2;
        frameDelay = 4;
        // after the wind-up the full animation plays at double speed
        if (tick > 40) {
            frames = castSprite.frameCount;
            frameDelay = 2;
        }
        castSprite.drawFrame(tick / frameDelay % frames, owner.x, owner.y - owner.height / 2, facing, 3, g);
    }

    /**
     * For the first 20 ticks only three cast frames loop; after that all frames play. Each node is
     * drawn four times, with orientations 0, 2, 1 and 3 and the values 40, 36, 24 and 0. Its frame
     * alternates between variant and variant + 1 every three node frames.
     */
    private void drawOrbit(Graphics2 g) {
        int frames = 3;
        if (tick > 20) {
            frames = castSprite.frameCount;
        }
        castSprite.drawFrame(tick / 2 % frames, owner.x, owner.y, facing, 3, g);
        for (int i = 0; i < primaryEffects.size(); i++) {
            EffectNode node = (EffectNode) primaryEffects.get(i);
            effectSprite.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 0, 40, g);
            effectSprite.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 2, 36, g);
            effectSprite.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 1, 24, g);
            effectSprite.drawFrame(node.variant + node.frame / 3 % 2, node.x, node.y, 3, 0, g);
        }
    }

    /** Copies damage data from the given list into the matching entries of this skill's damage list. */
    public final void updateDamages(ObjectList source) {
        // Entries are matched by targetId, and only the first matching update is applied. Null
        // entries in either list are skipped, and entries with no match keep their old data. The
        // debug line prints the damage before it is overwritten.
        for (int i = 0; i < damageList.size(); i++) {
            DamageInfo current = (DamageInfo) damageList.get(i);
            if (current != null) {
                for (int j = 0; j < source.size(); j++) {
                    DamageInfo update = (DamageInfo) source.get(j);
                    if (update != null && current.targetId == update.targetId) {
                        if (WorldScreen.debugDamage) {
                            Game.chat.addLine(Strings.systemName, "+DAM: ", "" + current.damage, (byte) 1, false);
                        }
                        current.damage = update.damage;
                        current.kind = update.kind;
                        // Fresh arrays are sized by update.effects, so update.effectParams and
                        // update.effectValues must be at least that long. After the copy, current
                        // shares no arrays with update.
                        current.effects = new int[update.effects.length];
                        current.effectParams = new int[update.effects.length];
                        current.effectValues = new int[update.effects.length];
                        for (int k = 0; k < current.effects.length; k++) {
                            current.effects[k] = update.effects[k];
                            current.effectParams[k] = update.effectParams[k];
                            current.effectValues[k] = update.effectValues[k];
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Folds server damage results into live roles. hp is only ever lowered, to info.hp, never
     * raised. Text, effects and death handling happen only when show is true; otherwise just hp is
     * synced.
     */
    public static void applyDamages(ObjectList infos, Role attacker, boolean show) {
        for (int i = 0; i < infos.size(); i++) {
            DamageInfo info = (DamageInfo) infos.get(i);
            Role target = Role.find((int) info.targetId, info.targetType);
            if (target == null) {
                // target no longer exists
                infos.remove(info);
                // Stepping the index back after the removal keeps the element that shifted into
                // this slot from being skipped.
                i--;
            } else if (target.status != 4) {
                if (info.hp < target.hp) {
                    target.hp = info.hp;
                }
                if (show) {
                    boolean special = applyEffects(info, target, attacker, attacker);
                    // Text type 15 is the default, and 13 is used when the local player attacks.
                    // Attacker team 1 overrides both with 14 and negates the shown number, so a
                    // team-1 hit of 30 is shown as -30.
                    int textType = 15;
                    int shownDamage = info.damage;
                    if (attacker == WorldScreen.localPlayer) {
                        textType = 13;
                    }
                    if (attacker.team == 1) {
                        textType = 14;
                        shownDamage = -shownDamage;
                    }
                    if (attacker == WorldScreen.localPlayer && WorldScreen.debugDamage) {
                        Game.chat.addLine(Strings.systemName, "+DAM: ", "" + info.damage, (byte) 1, false);
                    }
                    // When ownDamageOnly is set, text appears only if the local player dealt or
                    // took the hit; effects and death handling still run either way.
                    if (attacker == WorldScreen.localPlayer || target == WorldScreen.localPlayer
                            || !Game.ownDamageOnly) {
                        // Zero damage always uses type 17, even when applyEffects reported a
                        // special hit.
                        if (info.damage == 0) {
                            WorldScreen.showDamageText(shownDamage, info.kind, target.x, target.y - target.height,
                                    (byte) 17);
                        } else {
                            if (special) {
                                textType = 16;
                            }
                            WorldScreen.showDamageText(shownDamage, info.kind, target.x, target.y - target.height,
                                    (byte) textType);
                        }
                    }
                    // Death is checked after hp has been lowered and only inside the show branch,
                    // so a lethal update applied with show false never calls onDeath.
                    if (target.hp <= 0) {
                        target.onDeath(attacker);
                    }
                }
            }
        }
    }

    /**
     * Returns false at once when any argument is null. Codes 1 to 10 and 15 to 17 become statuses
     * carrying their effect value, and code 12 shows the damage with a suffix. Unknown codes are
     * ignored. The codes from 1010 up spawn effects at half the target's height.
     */
    private static boolean applyEffects(DamageInfo info, Role target, Role attacker, Role source) {
        if (info != null && target != null && attacker != null) {
            boolean special = false;
            for (int i = 0; i < info.effects.length; i++) {
                switch (info.effects[i]) {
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
                        target.addStatus((short) info.effects[i], (short) info.effectValues[i]);
                        break;
                    case 12:
                        WorldScreen.showText(info.damage + Strings.damageSuffix, target.x, target.y - target.height,
                                (byte) 11);
                        break;
                    case 1010:
                        // A 1010 with damage of 1 or less returns false immediately, so any effect
                        // codes after it in the array are not applied.
                        if (info.damage <= 1) {
                            return false;
                        }
                        WorldScreen.spawnEffect((short) 20, 0, target.x, target.y - target.height / 2,
                                (byte) target.facing, source);
                        special = true;
                        break;
                    case 1013:
                        WorldScreen.spawnEffect((short) 21, 0, target.x, target.y - target.height / 2,
                                (byte) target.facing, source);
                        break;
                    case 1014:
                        WorldScreen.spawnLinkedEffect((short) 23, 0, target.x, target.y - target.height / 2,
                                attacker.x, attacker.y - attacker.height / 2, (byte) target.facing, source);
                        break;
                    case 1021:
                    case 1022:
                        // Code 1021 passes a swap flag of 1 and 1022 passes 0, with the attacker's
                        // uid, team and facing.
                        WorldScreen.spawnSwapEffect((short) 22, (byte) (info.effects[i] == 1021 ? 1 : 0), target.x,
                                target.y - target.height / 2, attacker.uid, attacker.team, (byte) attacker.facing,
                                source);
                        break;
                    default:
                        break;
                }
            }
            return special;
        }
        return false;
    }
}
