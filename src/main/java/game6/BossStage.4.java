/*
 * Renders one animation frame of a combat effect whose look is chosen by the inherited index
 * value. draw first passes any index that SkillEffects recognises to SkillEffects.drawEffect;
 * every other index goes through one large switch. Each case picks sprite models, frame numbers
 * and positions from the tick counter, the effect's own position, the target and target9 actors
 * and the projectiles, particles and targets lists, or hands the work to a helper drawing method.
 * The lists hold Particle or Steering objects, and each case casts their elements to the type it
 * expects, so whatever fills them must match the index. draw assigns none of this object's fields,
 * and any exception inside the switch ends drawing for that call.
 */
package game6;

/**
 * Holds the per-effect state that draw reads beyond what MovableEntity provides: offset tables, a
 * tick limit, extra animations, a second actor, three element lists, an anchor point and two
 * steering objects with their frame numbers. Which fields matter depends on index. A case that
 * reads a null or too-short field throws inside draw's try, and drawing stops for that frame.
 */
public final class BossStage extends MovableEntity {
    /**
     * Read only by index 168, as offsets[tick / 2][1] for x and [2] for y over ticks 0–11. It
     * therefore needs at least six rows of three entries; column 0 is not read here.
     */
    private int[][] offsets;
    /**
     * Offset pairs from posX, posY. Index 5 reads rows 0–2 and multiplies the x entry by
     * stateTime; index 120 reads rows 0–4 unscaled.
     */
    private int[][] offsets2;
    /**
     * Rows of placement numbers. Indices 224, 301 and 501 read row (tick - 2) / 2 as an x, y
     * offset pair. Indices 245 and 251 read row tick - 8 as frame, x offset and y offset, guarded
     * by the array length. Indices 249 and 252 cycle through the rows with (frame + type) %
     * length.
     */
    private int[][] spawnPattern;
    /**
     * Tick limit for indices 23, 57, 64, 66, 206 and 207: their main sprite is drawn only while
     * tick < hitCount, so a value of 0 hides it from the first tick.
     */
    private int hitCount;
    /**
     * Extra animations used only by index 140. Element 2 draws its projectiles, element 1 random
     * sparks above target9 and element 0 a three-stage overlay, so the array needs at least three
     * entries.
     */
    private AnimatedSprite[] animations;
    /**
     * Second actor whose position anchors indices 59, 60, 140, 278, 279, 291, 491 and 511. Only
     * some of those reads sit behind isTargetDown(2); the rest read target9 directly and need it
     * non-null.
     */
    private Actor target9;
    /**
     * Element lists walked on each draw. Each case casts elements to Particle or Steering, and the
     * choice differs per list and per index: index 106, for example, reads projectiles as Particle
     * but particles as Steering. A wrong element type throws ClassCastException, which the catch
     * swallows, leaving the frame partly drawn. targets is read only by indices 10006, 10007,
     * 10011 and 10024.
     */
    private ObjectList projectiles, particles, targets;
    /**
     * A second point whose role varies by index. It is a drawing anchor for cases such as 30, 75,
     * 122, 167 and 219, and the far end of the horizontal bars in 40. In 101 and 116 it is an x
     * offset added to a position. In 205 and 10012 homeX is in thousandths of a pixel.
     */
    private int homeX;
    /**
     * Pairs with homeX as the anchor's y. In 169 and 10028 it raises the top of the vertical bar,
     * and only a value of 0 shows the base sprite. In 171 it sets both the bar's height and its
     * top.
     */
    private int homeY;
    private Steering leftShot;
    private Steering ownerB;
    /**
     * burstCount and burstIndex are frame numbers handed to drawPart, not counters, in the only
     * case that reads them.
     */
    private int burstCount;
    private int burstIndex;

    // Draws the sprites of this effect for its current tick; any failure while drawing is ignored.
    public final void draw(CanvasPainter canvas) {
        // Indices that SkillEffects claims are drawn there and return at once, so a case below for
        // such an index never runs. This check sits before the try, so an exception from
        // drawEffect is not caught here.
        if (SkillEffects.isEffectType(index)) {
            SkillEffects.drawEffect(this, canvas);
            return;
        }
        // The whole switch shares one try. A null target, a list element of the wrong type, an
        // index past the end of pathX, pathY or spawnPattern, or a zero divisor throws, and the
        // catch returns. Sprites drawn earlier in the same call stay on the canvas; the rest are
        // skipped.
        try {
            // index selects the effect, and an index with no case draws nothing. Many groups of
            // indices share one body and test index again inside it to vary a detail.
            switch (index) {
                case -1:
                    // Each projectile's own frame counter is halved, so its animation advances
                    // every second frame: frame 7 with a frameCount of 4 gives 3 % 4 = 3.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                    }
                    break;

                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    // tick / speedLevel slows the loop by a factor of speedLevel: with speedLevel
                    // 2, tick 9 and frameCount 4 the frame is 4 % 4 = 0. A speedLevel of 0 divides
                    // by zero, and the catch abandons the frame.
                    bodyModel.drawFrame(tick / this.speedLevel % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    break;

                case 1:
                case 37:
                    // Same body loop as the group above, then every projectile is drawn with its
                    // own unhalved frame and this effect's facing.
                    bodyModel.drawFrame(tick / this.speedLevel % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        headModel.drawFrame(p.frame % headModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                    }
                    break;

                case 2:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        // p.type is passed as the sequence frame number, so each projectile keeps
                        // one fixed picture for its type.
                        bodyModel.drawSequenceFrame(p.type, p.x, p.y, 0, 0x21, canvas);
                    }
                    break;

                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    // Projectile coordinates in this case are kept in thousandths of a pixel and
                    // divided down at draw time; the particle coordinates below are plain pixels.
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b;

                        if ((b = (Particle) projectiles.get(j)).type == 0) {
                            int ff;

                            // Type 0 alternates frames 0 and 1 until its last three frames, then
                            // counts up to the last grid columns. With columns 6 and duration 20,
                            // frames 17, 18 and 19 give 3, 4 and 5.
                            if (b.frame < b.duration - 3) {
                                ff = b.frame % 2;
                            } else {
                                ff = headModel.columns - (b.duration - b.frame);
                            }
                            headModel.drawGridFrame(ff, b.x / 1000, b.y / 1000, 0, 0x03, canvas);
                        } else {
                            int ff;

                            if (b.frame < b.duration - 3) {
                                // Other types loop three frames offset by phase, so projectiles
                                // created together need not animate in step. Their last three
                                // frames play the closing columns the same way as type 0.
                                ff = (b.frame + b.phase) % 3;
                            } else {
                                ff = bodyModel.columns - (b.duration - b.frame);
                            }
                            bodyModel.drawGridFrame(ff, b.x / 1000, b.y / 1000, 0, 0x03, canvas);
                        }
                    }

                    // Particles are split by type: type 0 cycles through all headModel columns by
                    // frame, and type 1 steps through three leg frames every two frames. Other
                    // types are not drawn.
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b;
                        if ((b = (Particle) particles.get(j)).type == 0) {
                            headModel.drawGridFrame(b.frame % headModel.columns, b.x, b.y, 0, 0x03, canvas);
                        } else if (b.type == 1) {
                            legModel.drawGridFrame(b.frame / 2 % 3, b.x, b.y, 0, 0x21, canvas);
                        }
                    }

                    // Two overlapping tick windows at the effect's own position. During ticks
                    // 13–23 the weapon frames show, and the break skips the body check. Body
                    // frames therefore appear only in ticks 8–12 and 24–28.
                    if (tick >= 13 && tick <= 23) {
                        weaponModel.drawGridFrame(tick / 2 % 3, posX, posY + 8, 0, 0x21, canvas);
                        break;
                    }
                    if (tick >= 8 && tick <= 28) {
                        bodyModel.drawGridFrame(tick % 5, posX, posY + 3, 0, 0x21, canvas);
                    }
                    break;

                case 4:
                case 230:
                    // pathX is a per-tick frame table. The bounds check keeps ticks past its end
                    // from throwing, so the leg sprite simply stops when the table runs out.
                    if (tick >= 0 && tick < pathX.length) {
                        legModel.drawFrame(pathX[tick], posX, posY + 4, 0, 0x21, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        weaponModel.drawFrame(p.frame / 2 % weaponModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        // A projectile stays hidden until its frame reaches phase, which gives
                        // each one its own start delay. Type 0 draws frame 0 whole. Type 1 draws
                        // the first frame's region with param rows removed from the bottom, so a
                        // larger param shortens it.
                        if (p.frame < p.phase) continue;
                        if (p.type == 0) {
                            bodyModel.drawFrame(0, p.x, p.y, 0, 0x03, canvas);
                        } else if (p.type == 1 && bodyModel.getImage() != null) {
                            canvas.drawRegion(bodyModel.getImage(), 0, 0, bodyModel.frameWidth, bodyModel.frameHeight - p.param, 0,
                                    p.x, p.y, 0x21);
                        }
                    }
                    break;

                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        weaponModel.drawFrame(p.frame / 2 % weaponModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                    }
                    // Three stages at fixed offsets from offsets2 rows 0, 1 and 2, with each x
                    // offset multiplied by stateTime. Ticks 10–15 show body frame 0 and ticks
                    // 16–17 body frame 1. Ticks 18–26 show head frames (tick - 18) / 3, which are
                    // 0, 0, 0, 1, 1, 1, 2, 2, 2.
                    if (tick >= 10 && tick <= 15) {
                        bodyModel.drawFrame(0, posX + offsets2[0][0] * stateTime, posY + offsets2[0][1], facing, 0x03, canvas);
                    }
                    if (tick > 15 && tick <= 17) {
                        bodyModel.drawFrame(1, posX + offsets2[1][0] * stateTime, posY + offsets2[1][1], facing, 0x03, canvas);
                    }
                    if (tick > 17 && tick <= 26) {
                        headModel.drawFrame((tick - 18) / 3, posX + offsets2[2][0] * stateTime, posY + offsets2[2][1], facing, 0x03, canvas);
                    }
                    break;

                case 6:
                case 232:
                    // Ticks 20–24 give body frames (tick - 20) / 2, which are 0, 0, 1, 1, 2.
                    if (tick >= 20 && tick <= 24) {
                        bodyModel.drawFrame((tick - 20) / 2, posX, posY, facing, 0x03, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Type 1 particles loop weapon frames 3, 4 and 5; all other types loop the
                        // whole leg animation.
                        if (p.type == 1) {
                            weaponModel.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 0x03, canvas);
                        } else {
                            legModel.drawFrame(p.frame % legModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                        }
                    }
                    // Here the projectiles are Steering objects, and variant / 2 picks the head
                    // frame, so variants 4 and 5 both show frame 2.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering st = (Steering) projectiles.get(i);
                        headModel.drawFrame(st.variant / 2, st.x, st.y, facing, 0x03, canvas);
                    }
                    break;

                case 7:
                case 141:
                    for (int i = 0; i < projectiles.size(); i++) {
                        // Each Steering projectile is drawn through drawPart, with its variant as
                        // the frame.
                        Steering p = (Steering) projectiles.get(i);
                        drawPart(canvas, bodyModel, p.variant, p.x, p.y);
                    }
                    break;

                case 9:
                case 53:
                case 163:
                    // For ticks 0–2 only the body start frames show, and the break skips the
                    // projectiles entirely.
                    if (tick < 3) {
                        bodyModel.drawFrame(tick, posX, posY, facing, 0x03, canvas);
                        break;
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering p = (Steering) projectiles.get(i);
                        // priority selects a row of headModel, starting at priority * columns, and
                        // frame % columns picks the cell. With columns 5, priority 2 and frame 7
                        // the sequence frame is 10 + 2 = 12.
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + p.frame %
                                        headModel.columns, p.x, p.y, 0, 0x03, canvas);
                        // Index 9 leaves out the random leg frame layered over each projectile.
                        if (index != 9) {
                            legModel.drawFrame(MathUtil.randomInt(legModel.frameCount), p.x, p.y, 0, 0x03, canvas);
                        }
                    }
                    break;

                case 10:
                case 234:
                    // The body and head frames at the target are skipped while isTargetDown(1)
                    // holds, since they read target; the particles and projectiles below are drawn
                    // either way.
                    if (!isTargetDown(1)) {
                        if (tick >= 7) {
                            bodyModel.drawFrame((tick - 7) / 2, target.x, target.y, facing, 0x21, canvas);
                        }
                        if (tick >= 7 && tick <= 16) {
                            headModel.drawFrame((tick - 11) / 2 % headModel.frameCount, target.x, target.y - target.elevation + 5, facing, 0x21, canvas);
                        }
                        if (tick >= 24 && tick <= 29) {
                            headModel.drawFrame((2 - (tick - 34)) / 2 % headModel.frameCount, target.x, target.y - target.elevation + 5, facing, 0x21, canvas);
                        }
                    }
                    // Type 1 particles use shadowModel frames 3–5; other types loop weaponModel
                    // frames.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.type == 1) {
                            shadowModel.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 0x03, canvas);
                        } else {
                            weaponModel.drawFrame(p.frame % weaponModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering st = (Steering) projectiles.get(i);
                        legModel.drawFrame(st.frame / 2 % legModel.frameCount, st.x, st.y, facing, 0x03, canvas);
                    }
                    break;

                case 11:
                    // Ticks 4–11 layer two sprites at the point lifeTime, spawnDelay: a leg
                    // sequence frame from the priority row and a random weapon frame. A head frame
                    // is also drawn at the effect's own position.
                    if (tick > 3 && tick < 12) {
                        legModel.drawSequenceFrame(priority *
                                        legModel.columns + tick %
                                        legModel.columns, lifeTime, spawnDelay, facing,
                                0x03, canvas);
                        weaponModel.drawFrame(MathUtil.randomInt(weaponModel.frameCount),
                                lifeTime, spawnDelay, facing, 0x03, canvas);
                        headModel.drawFrame(tick % headModel.frameCount, posX, posY, 0, 0x21, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering p = (Steering) projectiles
                                .get(i);
                        bodyModel.drawFrame(p.frame % bodyModel.frameCount, p.x, p.y, 0, 0x21, canvas);
                    }
                    break;

                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293:
                    // These indices are drawn entirely by drawGroundLayers.
                    drawGroundLayers(canvas);
                    break;

                case 13:
                case 258:
                    // Target-anchored frames are skipped while isTargetDown(1) holds. Ticks 7–12
                    // give body frames 0, 0, 1, 1, 2, 2 and ticks 9–11 head frames 0, 1, 2. Ticks
                    // 18–20 play the head frames backwards as 2, 1, 0.
                    if (!isTargetDown(1)) {
                        if (tick >= 7 && tick <= 12) {
                            bodyModel.drawFrame((tick - 7) / 2, target.x, target.y, facing, 0x21, canvas);
                        }
                        if (tick >= 9 && tick <= 11) {
                            headModel.drawFrame((tick - 9) % headModel.frameCount, target.x, target.y - target.elevation + 5, facing, 0x21, canvas);
                        }
                        if (tick >= 18 && tick <= 20) {
                            headModel.drawFrame((2 - (tick - 18)) % headModel.frameCount, target.x, target.y - target.elevation + 5, facing, 0x21, canvas);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering st = (Steering) projectiles.get(i);
                        // Index 13 draws the whole first leg frame; 258 draws only its top 62 rows
                        // and skips the draw when the image is missing.
                        if (index == 13) {
                            legModel.drawFrame(0, st.x, st.y, facing, 0x03, canvas);
                        } else if (legModel.getImage() != null) {
                            canvas.drawRegion(legModel.getImage(), 0, 0, legModel.frameWidth, 62, 0, st.x, st.y, 0x21);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        weaponModel.drawFrame(p.frame % weaponModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                    }
                    break;

                case 16:
                case 51:
                    // Until tick reaches scale the head plays its priority row. bodyModel may be
                    // null here, and then only the head is drawn. Otherwise the body takes a
                    // random column of the same row on each draw, so it flickers.
                    if (tick < scale) {
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + tick %
                                        headModel.columns, posX, posY, facing, 0x03, canvas);
                        if (bodyModel != null)
                            bodyModel.drawSequenceFrame(priority *
                                            bodyModel.columns + MathUtil.randomInt(bodyModel.columns), posX, posY, facing,
                                    0x03,
                                    canvas);
                    }
                    break;

                case 18:
                    // Particles loop head frames at half their frame rate.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering p = (Steering) projectiles.get(i);
                        // frameIndex is passed where other cases pass a facing value, so it sets
                        // the flip of every projectile's body frame.
                        bodyModel.drawFrame(0, p.x, p.y, frameIndex, 0x03, canvas);
                    }
                    break;

                case 19:
                    // Hit frames on the target for ticks 1–12, using tick / 2 looped over
                    // frameCount, and skipped while isTargetDown(1) holds.
                    if (!isTargetDown(1) && tick > 0 && tick <= 12) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, target.x, target.y, 0, 0x21, canvas);
                    }
                    break;

                case 20:
                    // Ticks 17–24 give frames (tick - 17) / 2, which are 0, 0, 1, 1, 2, 2, 3, 3.
                    if (tick >= 17 && tick <= 24) {
                        bodyModel.drawFrame((tick - 17) / 2, posX, posY, facing, 0x21, canvas);
                    }
                    break;

                case 22:
                case 98:
                    // Head frames for ticks 0–4 and body frames for ticks 10–14, both raised by
                    // target.elevation and skipped while isTargetDown(1) holds.
                    if (!isTargetDown(1)) {
                        if (tick < 5) {
                            headModel.drawFrame(tick % headModel.frameCount, target.x, target.y - target.elevation, 0, 0x21, canvas);
                        }
                        if (tick >= 10 && tick <= 14) {
                            bodyModel.drawFrame(tick % bodyModel.frameCount, target.x, target.y - target.elevation, 0, 0x21, canvas);
                        }
                    }
                    break;

                case 23:
                    // Body frame 3 stays until tick reaches hitCount.
                    if (tick < hitCount) {
                        bodyModel.drawFrame(3, posX, posY, 0, 0x03, canvas);
                    }
                    break;

                case 25:
                case 235:
                    drawBeamEffect(canvas);
                    break;

                case 26:
                case 236:
                    drawWaveEffect(canvas);
                    break;

                case 27:
                    // The model alternates every two ticks, both with the same frameIndex: ticks 0
                    // and 1 use bodyModel, ticks 2 and 3 use headModel, and so on.
                    if (tick % 4 < 2) {
                        drawPart(canvas, bodyModel, frameIndex, posX, posY);
                    } else {
                        drawPart(canvas, headModel, frameIndex, posX, posY);
                    }
                    break;

                case 28:
                    bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, posX, posY, 0, 0x03, canvas);
                    break;

                case 29:
                    bodyModel.drawFrame(tick % bodyModel.frameCount, target.x, target.y + 5, facing, 0x21, canvas);
                    break;

                case 30:
                    // The first three ticks animate at the effect's position. From tick 3 on, a
                    // still head frame sits at the homeX, homeY anchor instead.
                    if (tick < 3) {
                        bodyModel.drawFrame(tick / this.speedLevel % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    } else {
                        headModel.drawFrame(0, this.homeX, this.homeY, facing, 0x03, canvas);
                    }
                    break;

                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313:
                    if (tick < scale) {
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + tick %
                                        headModel.columns, posX, posY, facing, 0x03, canvas);
                        if (legModel != null) {
                            legModel.drawFrame(tick % headModel.frameCount, posX, posY, facing, 0x03, canvas);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering p = (Steering) projectiles.get(i);
                        bodyModel.drawFrame(p.frame % bodyModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                        if (legModel != null) {
                            legModel.drawFrame(p.frame % legModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                        }
                    }
                    break;

                case 32:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        if (p.type == 0) {
                            bodyModel.drawFrame(0, p.x, p.y, facing, 0x21, canvas);
                        } else {
                            headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x, p.y, facing, 0x21, canvas);
                        }
                    }
                    break;

                case 34:
                    // Both frames need a non-null target. Tick 0 draws head frame 0 at the
                    // effect's own point, lowered by half the target's height; tick 1 draws head
                    // frame 1 on the target itself.
                    if (tick <= 1 &&
                            target != null) {
                        if (tick == 0) {
                            headModel.drawFrame(tick, posX, posY + target.height / 2, facing, 0x21, canvas);
                        } else {
                            headModel.drawFrame(tick, target.x, target.y, facing, 0x21, canvas);
                        }
                    }

                    // From tick 7, body frame 2 sits 16 pixels to one side of the target, 2 pixels
                    // below target.y minus half its height. Facing 0 puts it 16 pixels left; any
                    // other facing puts it 16 pixels right.
                    if (tick >= 7 && target != null) {
                        int fdir = 16;
                        if (facing == 0) fdir = -16;
                        bodyModel.drawFrame(2, target.x + fdir, target.y -
                                target.height / 2 + 2, facing, 0x03, canvas);
                    }
                    break;

                case 35:
                    // Same layout as index 34, but the side sprite starts at tick 5 and the
                    // projectiles add head frames at half their frame count.
                    if (tick == 0 && target != null) {
                        headModel.drawFrame(0, posX, posY + target.height / 2, facing, 0x21, canvas);
                    }

                    if (tick >= 5 && target != null) {
                        int fdir = 16;
                        if (facing == 0) fdir = -16;
                        bodyModel.drawFrame(2, target.x + fdir, target.y -
                                target.height / 2 + 2, facing, 0x03, canvas);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle ef = (Particle) projectiles.get(i);
                        headModel.drawFrame(ef.frame / 2, ef.x, ef.y, facing, 0x21, canvas);
                    }
                    break;

                case 39:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering b = (Steering) projectiles.get(i);
                        bodyModel.drawFrame(2, b.x, b.y, facing, 0x21, canvas);
                    }
                    break;

                case 40:
                    // Three filled bars centred on posY, 6, 4 and 2 pixels tall, each drawn over
                    // the last so the thinnest ends up on top. They span posX to homeX. With
                    // facing 0 they start at posX with width homeX - posX; with any other facing
                    // they start at homeX with width posX - homeX.
                    if (facing == 0) {
                        canvas.setColor(-820712);
                        canvas.fillRect(posX, posY - 3, homeX - posX, 6);
                        canvas.setColor(-791797);
                        canvas.fillRect(posX, posY - 2, homeX - posX, 4);
                        canvas.setColor(-1);
                        canvas.fillRect(posX, posY - 1, homeX - posX, 2);
                    } else {
                        canvas.setColor(-820712);
                        canvas.fillRect(homeX, posY - 3, posX - homeX, 6);
                        canvas.setColor(-791797);
                        canvas.fillRect(homeX, posY - 2, posX - homeX, 4);
                        canvas.setColor(-1);
                        canvas.fillRect(homeX, posY - 1, posX - homeX, 2);
                    }
                    break;

                case 45:
                    for (int i = 0; i < projectiles.size(); i++) {
                        // Each Steering projectile supplies its own flip in sw.flip instead of
                        // this effect's facing.
                        Steering sw = (Steering) projectiles.get(i);
                        bodyModel.drawFrame(1, sw.x, sw.y, sw.flip, 0x03, canvas);
                    }
                    break;

                case 52:
                case 189:
                case 221:
                case 311:
                    if (tick < scale) {
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + tick %
                                        headModel.columns, posX, posY, facing, 0x03, canvas);
                        // The cloth layer adds a random column to sequence frame 12, so it changes
                        // on every draw. For 221 and 311 it drops by 4 half the time, giving 8
                        // plus the column.
                        int clothRow = 12 + MathUtil.randomInt(bodyModel.columns);

                        if (index == 221 || index == 311) {

                            if (MathUtil.randomInt(2) == 0) clothRow -= 4;
                        }
                        bodyModel.drawSequenceFrame(clothRow, posX, posY, facing, 0x03, canvas);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);

                        // The projectile sequence frame is 12 - type * 4 + frame: type 1 at frame
                        // 2 gives 10, and type 0 at frame 2 gives 14.
                        bodyModel.drawSequenceFrame(12 - (p.type << 2) + p.frame, p.x, p.y, facing, 0x03, canvas);
                    }
                    break;

                case 54:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering st = (Steering) projectiles.get(i);
                        // Variant 0 shows a still body frame; other variants loop three leg
                        // frames, changing every two frames.
                        if (st.variant == 0) {
                            bodyModel.drawFrame(0, st.x, st.y, st.flip, 0x03, canvas);
                        } else {
                            legModel.drawFrame(st.frame / 2 % 3, st.x, st.y, st.flip, 0x03, canvas);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // These particles follow an owner actor instead of their own x and y. An
                        // unset or dead owner is skipped, and param is passed as the flip.
                        if (p.owner == null || p.owner.isDead()) continue;
                        if (p.type == 0) {
                            bodyModel.drawFrame(2, p.owner.x, p.owner.y -
                                    p.owner.height / 2, p.param, 0x03, canvas);
                        } else if (p.type == 1) {
                            headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.owner.x, p.owner.y -
                                    p.owner.height / 2 + 5, p.param, 0x21, canvas);
                        }
                    }
                    break;

                case 57:
                case 64:
                case 66:
                    // Body frame 0 stays until tick reaches hitCount.
                    if (tick < hitCount) {
                        bodyModel.drawFrame(0, posX, posY, 0, 0x03, canvas);
                    }
                    break;

                case 58:
                    bodyModel.drawFrame(2, posX, posY, 0, 0x03, canvas);
                    break;

                case 59:
                    // Ticks 0–5 give frames 0, 0, 1, 1, 2, 2 at target9's midheight. After that,
                    // frame 3 blinks, shown on ticks where tick % 4 is 0 or 1. Nothing is drawn
                    // while isTargetDown(2) holds.
                    if (!isTargetDown(2)) {
                        if (tick < 6) {
                            bodyModel.drawFrame(tick / 2, target9.x, target9.y - target9.height / 2, 0, 0x03, canvas);
                        } else if (tick % 4 < 2) {
                            bodyModel.drawFrame(3, target9.x, target9.y - target9.height / 2, 0, 0x03, canvas);
                        }
                    }
                    break;

                case 60:
                    // Ticks 0–8 give frames 4 + tick / 3, that is 4, 5 and 6 for three ticks each.
                    // After that, frame 7 shows three ticks in every four and is hidden when tick
                    // % 4 is 3.
                    if (!isTargetDown(2)) {
                        if (tick < 9) {
                            bodyModel.drawFrame(4 + tick / 3, target9.x, target9.y - target9.height / 2, 0, 0x03, canvas);
                        } else if (tick % 4 < 3) {
                            bodyModel.drawFrame(7, target9.x, target9.y - target9.height / 2, 0, 0x03, canvas);
                        }
                    }
                    break;

                case 62:
                    // offsetZ and offsetY serve directly as the sprite's x and y, here and in
                    // index 280.
                    bodyModel.drawFrame(tick / this.speedLevel % bodyModel.frameCount, offsetZ, offsetY, 0, 0x21, canvas);
                    break;

                case 63:
                case 190:
                case 222:
                case 312:
                    // Ticks 10–12 and 20–22 show frames tick % 10, so both windows play 0, 1, 2.
                    // Only 222 and 312 draw the particles. All four draw each projectile as a
                    // priority-row head frame with a random leg frame.
                    if (tick >= 20 && tick < 23 || tick >= 10 && tick < 13) {
                        bodyModel.drawFrame(tick % 10, posX, posY, facing, 0x03, canvas);
                    }
                    if (index == 222 || index == 312) {
                        for (int j = 0; j < particles.size(); j++) {
                            Particle b = (Particle) particles.get(j);
                            weaponModel.drawFrame(b.frame / 2, b.x, b.y, 0, 0x03, canvas);
                        }
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering c2 = (Steering) projectiles.get(j);
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + c2.frame %
                                        headModel.columns, c2.x, c2.y, 0, 0x03, canvas);
                        legModel.drawFrame(MathUtil.randomInt(legModel.frameCount), c2.x, c2.y, 0, 0x03, canvas);
                    }
                    break;

                case 65:
                case 107:
                    // Ticks 0–3 give frames 0, 0, 1, 1.
                    if (tick < 4) {
                        bodyModel.drawFrame(tick / 2, posX, posY, facing, 0x21, canvas);
                    }
                    break;

                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // scale is the last tick shown; with a scale below 10 nothing is drawn.
                    if (tick >= 10 && tick <= scale) {
                        drawPart(canvas, bodyModel, frameIndex, posX, posY);
                    }
                    break;

                case 70:
                    // Start frames 0, 0, 1, 1 over ticks 0–3, then the head animation loops from
                    // tick 4 on.
                    if (tick < 4) {
                        bodyModel.drawFrame(tick / 2, posX, posY, facing, 0x21, canvas);
                    } else {
                        headModel.drawFrame(tick % headModel.frameCount, posX, posY, facing, 0x21, canvas);
                    }
                    break;

                case 72:
                case 92:
                    bodyModel.drawFrame(3, posX, posY, facing, 0x03, canvas);
                    break;

                case 73:
                case 74:
                    if (tick < 2) {
                        bodyModel.drawFrame(0, posX, posY, facing, 0x03, canvas);
                    }
                    break;

                case 75:
                    // Head frame 0 at the anchor shows only on ticks 0 and 1; body frame
                    // frameIndex shows on every tick.
                    if (tick < 2) {
                        headModel.drawFrame(0, this.homeX, this.homeY, facing, 0x03, canvas);
                    }
                    bodyModel.drawFrame(frameIndex, posX, posY, facing, 0x03, canvas);
                    break;

                case 77: {
                    int sx = posX;
                    int sy = posY;

                    // After tick 7, a body frame at the position and a head frame 15 pixels below
                    // it.
                    if (tick > 7) {
                        bodyModel.drawFrame(0, sx, sy, facing, 0x03, canvas);
                        sy += 15;
                        headModel.drawFrame(0, sx, sy, facing, 0x03, canvas);
                    }
                    break;
                }

                case 82:
                case 144:
                    // Same loop as index 0, but it stops once tick passes scale.
                    if (tick <= scale) {
                        bodyModel.drawFrame(tick / this.speedLevel % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    }
                    break;

                case 84:
                case 181:
                case 213:
                case 272:
                    drawBodyLayers(canvas);
                    break;

                case 85:
                case 182:
                case 214:
                case 273:
                    drawShotTrails(canvas);
                    break;

                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering st = (Steering) projectiles.get(i);
                        // A beam that grows by thirds: fill = frame * frameHeight / 3 +
                        // frameHeight / 3, capped at frameHeight. With frameHeight 60, frames 0, 1
                        // and 2 give 20, 40 and 60 rows, and later frames stay at 60. The source
                        // starts fill rows above the bottom of the sheet row frame % frameCount,
                        // so the bottom of the image appears first.
                        int fill = st.frame * bodyModel.frameHeight / 3 +
                                bodyModel.frameHeight / 3;
                        if (fill > bodyModel.frameHeight) fill = bodyModel.frameHeight;
                        if (bodyModel.getImage() != null) {
                            canvas.drawRegion(bodyModel.getImage(), 0, bodyModel.frameHeight -
                                            fill + st.frame % bodyModel.frameCount * bodyModel.frameHeight, bodyModel.frameWidth,
                                    fill, 0, st.x, st.y, 0x21);
                        }
                    }
                    break;

                case 87:
                case 184:
                case 216:
                    // Four two-tick bursts at the target: ticks 13–14, 23–24, 29–30 and 35–36.
                    // Each plays frames 0 and 1, ten pixels above target.y.
                    if (tick > 12 && tick < 15) {
                        bodyModel.drawFrame(tick - 13, target.x, target.y - 10, facing, 0x21, canvas);
                    } else if (tick > 22 && tick < 25) {
                        bodyModel.drawFrame(tick - 23, target.x, target.y - 10, facing, 0x21, canvas);
                    } else if (tick > 28 && tick < 31) {
                        bodyModel.drawFrame(tick - 29, target.x, target.y - 10, facing, 0x21, canvas);
                    } else if (tick > 34 && tick < 37) {
                        bodyModel.drawFrame(tick - 35, target.x, target.y - 10, facing, 0x21, canvas);
                    }
                    break;

                case 93:
                    // Ticks 3–5 play frames 0–2, and ticks 9–11 play them back as 2, 1, 0 through
                    // 11 - tick. Ticks 27–28 play 0 and 1.
                    if (tick > 2 && tick < 6) {
                        bodyModel.drawFrame(tick - 3, target.x, target.y - 10, facing, 0x21, canvas);
                    }

                    if (tick > 8 && tick < 12) {
                        bodyModel.drawFrame(11 - tick, target.x, target.y - 10, facing, 0x21, canvas);
                    }

                    if (tick > 26 && tick < 29) {
                        bodyModel.drawFrame(tick - 27, target.x, target.y - 10, facing, 0x21, canvas);
                    }
                    break;

                case 94:
                    // Ticks 0–3 play frames 0, 0, 1, 1 with the effect's facing. Ticks 4–7 replay
                    // them mirrored: facing 0 becomes 2, and any other facing becomes 0.
                    if (tick <= 3) {
                        bodyModel.drawFrame(tick / 2, posX, posY, facing, 0x21, canvas);
                    }

                    if (tick > 3 && tick <= 7) {
                        bodyModel.drawFrame((tick - 4) / 2, posX, posY, (facing == 0) ? 2 : 0, 0x21, canvas);
                    }
                    break;

                case 95:
                    // Ticks 0 and 1 play frames 0 and 1 three pixels lower; each Steering
                    // projectile shows the frame named by its variant.
                    if (tick < 2) {
                        bodyModel.drawFrame(tick, posX, posY + 3, facing, 0x03, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering sb = (Steering) projectiles.get(i);
                        bodyModel.drawFrame(sb.variant, sb.x, sb.y, facing, 0x03, canvas);
                    }
                    break;

                case 96:
                    drawMidLayers(canvas);
                    break;

                case 97:
                    if (tick < 4) {
                        legModel.drawFrame(tick, posX, posY, facing, 0x03, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering st = (Steering) projectiles.get(i);
                        // Variant 0 projectiles use bodyModel and others use headModel; both
                        // animate by the effect's tick, not the projectile's frame.
                        if (st.variant == 0) {
                            bodyModel.drawFrame(tick % bodyModel.frameCount, st.x, st.y, facing, 0x03, canvas);
                        } else {
                            headModel.drawFrame(tick % headModel.frameCount, st.x, st.y, facing, 0x03, canvas);
                        }
                    }
                    break;

                case 99: {
                    // floatT is always below 4, so the condition reduces to tick < 8. The sprite
                    // rises two pixels per step, and a second copy is drawn 20 pixels higher with
                    // flip 1, or flip 3 when facing is 2. At tick 3 the two copies sit at posY - 1
                    // and posY - 21.
                    int floatT = tick % 4;
                    if (floatT < 4 && tick < 8) {
                        bodyModel.drawFrame(floatT, posX, posY - (floatT << 1) + 5, facing, 0x03, canvas);
                        int flip = 1;
                        if (facing == 2) flip = 3;
                        bodyModel.drawFrame(floatT, posX, posY - (floatT << 1) - 15, flip, 0x03, canvas);
                    }
                    break;
                }

                case 100:
                    // Body frame 0 on the target for ticks 5–11.
                    if (tick >= 5 && tick <= 11) {
                        bodyModel.drawFrame(0, target.x, target.y, facing, 0x21, canvas);
                    }
                    break;

                case 101:
                    if (tick >= 6 && tick <= 15) {
                        // Same rising pair as index 99, anchored at the target's midheight with
                        // homeX added to x, for ticks 6–15. floatT = (tick - 2) % 4, so tick 6
                        // starts at 0.
                        int floatT = (tick - 2) % 4;
                        bodyModel.drawFrame(floatT, target.x + homeX, target.y - target.height / 2 - (floatT << 1) + 5, facing, 0x03, canvas);
                        int flip = 1;
                        if (facing == 2) flip = 3;
                        bodyModel.drawFrame(floatT, target.x + homeX, target.y - target.height / 2 - (floatT << 1) - 15, flip, 0x03, canvas);
                    }
                    break;

                case 102:
                    if (tick < 4) {
                        legModel.drawFrame(tick, posX, posY, facing, 0x03, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering up = (Steering) projectiles.get(i);
                        bodyModel.drawFrame(up.frame % bodyModel.frameCount, up.x, up.y, facing, 0x03, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Particle frames are offset by type, so particles of different types show
                        // different frames on the same draw.
                        headModel.drawFrame((p.frame + p.type) % headModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                    }
                    break;

                case 103:
                    if (tick < 4) {
                        headModel.drawFrame(0, posX, posY, facing, 0x21, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        // Each projectile shows the frame named by its type; type 2 always uses
                        // flip 5 instead of the effect's facing.
                        byte fFlip = facing;
                        if (p.type == 2) fFlip = 5;
                        bodyModel.drawFrame(p.type, p.x, p.y, fFlip, 0x03, canvas);
                    }
                    break;

                case 104:
                    // Head frame 0 blinks on the odd ticks below 8.
                    if (tick < 8 && tick % 2 == 1) {
                        headModel.drawFrame(0, posX, posY, facing, 0x21, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);

                        if (p.type == 4) {
                            headModel.drawFrame(0, p.x, p.y, facing, 0x21, canvas);
                        } else {
                            // Type 4 is drawn as a head frame. Other types take frame type and
                            // flip param, with two exceptions: type 2 keeps frame 2 but uses flip
                            // 5, and type 3 uses frame 2 with its param flip.
                            int f = p.param;
                            int add = p.type;
                            if (p.type == 2) {
                                f = 5;
                            } else if (p.type == 3) {
                                add = 2;
                            }
                            bodyModel.drawFrame(add, p.x, p.y, f, 0x03, canvas);
                        }
                    }
                    break;

                case 106:
                    // Projectiles blink once tick reaches 10: they show only while tick % 4 is 2
                    // or 3. Each loops three frames at half the tick rate, offset by its type.
                    if (tick < 10 || tick % 4 > 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            bodyModel.drawFrame((tick / 2 + p.type) % 3, p.x, p.y, facing, 0x03, canvas);
                        }
                    }
                    // In this case the particles are Steering objects. Each draws a body frame
                    // four pixels up and, on even frames, head frame 0 four pixels down.
                    for (int i = 0; i < particles.size(); i++) {
                        Steering b = (Steering) particles.get(i);
                        bodyModel.drawFrame((tick + b.variant) % 3, b.x, b.y - 4, facing, 0x03, canvas);
                        if (b.frame % 2 == 0) {
                            headModel.drawFrame(0, b.x, b.y + 4, facing, 0x03, canvas);
                        }
                    }
                    break;

                case 108:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        // param divides tick, so it sets each projectile's frame rate, and type
                        // shifts its start frame. A param of 0 throws and ends the frame.
                        bodyModel.drawFrame((p.type + tick / p.param) % bodyModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                    }
                    break;

                case 109:
                    drawBurstEffect(canvas);
                    break;

                case 110:
                    paintBossSprites(canvas);
                    break;

                case 111:
                    paintWing(canvas);
                    break;

                case 112:
                case 270:
                    bodyModel.drawFrame(tick / this.speedLevel % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    break;

                case 113:
                case 150:
                case 114:
                case 115:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering p = (Steering) projectiles.get(j);
                        // 113 and 150 animate every projectile by the effect's tick; 114 and 115
                        // show fixed frame 4.
                        if (index == 113 || index == 150) {
                            bodyModel.drawFrame(tick % bodyModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                            continue;
                        }
                        bodyModel.drawFrame(4, p.x, p.y, facing, 0x03, canvas);
                    }
                    break;

                case 116:
                    // Two plays, ticks 11–16 and 26–31, each giving frames 0, 0, 0, 1, 1, 1
                    // through (tick - start) / 3, shifted horizontally by homeX.
                    if (tick >= 11 && tick <= 16) {
                        bodyModel.drawFrame((tick - 11) / 3, posX + this.homeX, posY, facing, 0x03, canvas);
                    } else if (tick >= 26 && tick <= 31) {
                        bodyModel.drawFrame((tick - 26) / 3, posX + this.homeX, posY, facing, 0x03, canvas);
                    }
                    break;

                case 117:
                    drawLowerLayer2(canvas);
                    break;

                case 118:
                    // While path has at most one point the effect animates in place at half the
                    // tick rate. Once path is longer, it draws each projectile instead, with param
                    // as its flip.
                    if (path.size() <= 1) {
                        bodyModel.drawFrame(tick / 2, posX, posY, facing, 0x03, canvas);
                    } else {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            bodyModel.drawFrame(p.frame / 2, p.x, p.y, p.param, 0x03, canvas);
                        }
                    }
                    break;

                case 119:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering up = (Steering) projectiles.get(i);
                        bodyModel.drawFrame(0, up.x, up.y, up.flip, 0x03, canvas);
                        headModel.drawFrame(0, up.x, up.y + 30, up.flip, 0x03, canvas);
                        // On even ticks a random one of two leg frames flashes 25 pixels from the
                        // projectile: to the left for flip 0, and to the right with flip 2 for
                        // flip 2. Other flip values get no flash.
                        if (tick % 2 == 0) {
                            if (up.flip == 0) {
                                legModel.drawFrame(MathUtil.randomInt(2), up.x - 25, up.y, 0, 0x03, canvas);
                            } else if (up.flip == 2) {
                                legModel.drawFrame(MathUtil.randomInt(2), up.x + 25, up.y, 2, 0x03, canvas);
                            }
                        }
                    }
                    break;

                case 120:
                    // Up to tick 9, only head frame 0 shows, at offsets2 row 2. Ticks 10–11 add
                    // body frame 0 at row 0 with head frame 1 at row 3. Ticks 12–13 show body
                    // frame 1 at row 1 with head frame 2 at row 4.
                    if (this.tick <= 9) {
                        headModel.drawFrame(0, this.posX + this.offsets2[2][0], this.posY + this.offsets2[2][1], this.facing, 0x03, canvas);
                    } else if (this.tick >= 10 && this.tick <= 11) {
                        bodyModel.drawFrame(0, this.posX + this.offsets2[0][0], this.posY + this.offsets2[0][1], this.facing, 0x03, canvas);
                        headModel.drawFrame(1, this.posX + this.offsets2[3][0], this.posY + this.offsets2[3][1], this.facing, 0x03, canvas);
                    } else if (this.tick >= 12 && this.tick <= 13) {
                        bodyModel.drawFrame(1, this.posX + this.offsets2[1][0], this.posY + this.offsets2[1][1], this.facing, 0x03, canvas);
                        headModel.drawFrame(2, this.posX + this.offsets2[4][0], this.posY + this.offsets2[4][1], this.facing, 0x03, canvas);
                    }

                    // Later ticks show only these particles, whose type picks the leg frame.
                    for (int i = 0; i < this.projectiles.size(); i++) {
                        Particle particle = (Particle) this.projectiles.get(i);
                        this.legModel.drawFrame(particle.type, particle.x, particle.y, this.facing, 0x21, canvas);
                    }
                    break;

                case 121:
                    // The body loop starts at tick 13 and runs at half the tick rate.
                    if (tick >= 13) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    }
                    break;

                case 122:
                    // From tick 16 the body loops at half rate, and a two-frame head animation
                    // plays at the homeX, homeY anchor.
                    if (tick >= 16) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                        headModel.drawFrame(tick / 2 % 2, this.homeX, this.homeY, facing, 0, canvas);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Steering fb = (Steering) projectiles.get(i);
                        legModel.drawFrame(fb.frame % legModel.frameCount, fb.x, fb.y, facing, 0x21, canvas);
                    }
                    break;

                case 123:
                case 185:
                case 217:
                case 283:
                    // A shadow flashes on the target during ticks 9–11 and 24–26. The body and
                    // anchor head below show only outside ticks 12–25.
                    if (tick >= 9 && tick <= 11 ||
                            tick >= 24 && tick <= 26) {
                        shadowModel.drawFrame(0, target.x, target.y, facing, 0x21, canvas);
                    }
                    if (tick <= 11 || tick >= 26) {
                        // 123 uses drawFrame at the effect's position. 185, 217 and 283 use
                        // sequence frames shifted stateTime * 5 pixels, and 217 and 283 start two
                        // frames later.
                        if (index != 185 && index != 217 &&
                                index != 283) {
                            bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                        } else {
                            int su = tick / 2 % bodyModel.frameCount;
                            if (index == 217 || index == 283) {
                                su += 2;
                            }
                            bodyModel.drawSequenceFrame(su, posX + this.stateTime * 5, posY, facing, 0x03, canvas);
                        }
                        headModel.drawFrame(tick / 2 % 2, this.homeX, this.homeY, facing, 0x00, canvas);
                    }
                    // Except in 283, Particle projectiles play two staggered layers: weapon frames
                    // 0–2 over frames 0–5, then leg frames 0–2 over frames 3–8. At frame 4 both
                    // show, weapon frame 2 and leg frame 0. In 283 the projectiles are Steering
                    // objects and loop the leg animation.
                    if (index != 283) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            if (p.frame >= 3 && (p.frame - 3) / 2 < 3) {
                                legModel.drawFrame((p.frame - 3) / 2, p.x, p.y, facing, 0x03, canvas);
                            }
                            if (p.frame / 2 < 3) {
                                weaponModel.drawFrame(p.frame / 2, p.x, p.y, facing, 0x03, canvas);
                            }
                        }
                    } else {
                        for (int j = 0; j < projectiles.size(); j++) {
                            Steering p = (Steering) projectiles.get(j);
                            legModel.drawFrame(p.frame % legModel.frameCount, p.x, p.y, facing, 0x21, canvas);
                        }
                    }
                    break;

                case 124:
                case 186:
                case 218:
                    // Ticks 0–5 show body frame 0 on the target, raised by its elevation.
                    if (tick >= 0 && tick <= 5) {
                        bodyModel.drawFrame(0, target.x, target.y - this.target.elevation, facing, 0x21, canvas);
                    }
                    break;

                case 125:
                case 162:
                case 187:
                    // Drawn only while target.isHit is true; no isTargetDown check guards this
                    // read, so target must be non-null.
                    if (target.isHit) {
                        bodyModel.drawFrame(0, target.x, target.y - this.target.elevation, facing, 0x21, canvas);
                    }
                    break;

                case 126:
                case 159:
                case 192:
                    // The loop draws body frame 2 at the effect's own position once per
                    // projectile, so it is drawn as many times as the list is long, and not at all
                    // when the list is empty.
                    for (int j = 0; j < projectiles.size(); j++) {
                        bodyModel.drawFrame(2, this.posX, this.posY, 0, 0x03, canvas);
                    }
                    if (target.isHit) {
                        headModel.drawFrame(0, target.x, target.y - this.target.elevation, facing, 0x21, canvas);
                    }
                    break;

                case 127:
                case 193:
                case 225:
                case 302:
                    // Only 302 shows the weapon frame, at the first projectile for ticks 3–14. The
                    // frame is tick / 3, clamped to the last frame, and facing ^ 2 turns 0 into 2
                    // and 2 into 0. An empty projectile list throws here and ends the frame.
                    if (index == 302 && tick > 2 && tick < 15) {
                        Steering st = (Steering) projectiles.get(0);
                        weaponModel.drawFrame((tick / 3 < weaponModel.frameCount) ? (tick / 3) : (weaponModel.frameCount - 1), st.x, st.y,
                                facing ^ 2, 0x03, canvas);
                    }
                    // Ticks 7–15 loop body frames beside the target, offset 40 pixels times
                    // stateTime. From tick 15, a leg frame sits 50 pixels below the effect, and
                    // the head cycles through pathX at half rate, wrapping with % pathX.length.
                    if (tick >= 7 && tick <= 15) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount,
                                target.x + this.stateTime * 40, target.y - this.target.height / 2 - 10, facing, 0x03,
                                canvas);
                    }
                    if (tick >= 15) {
                        legModel.drawFrame(0, posX, posY + 50, facing, 0x03, canvas);
                        headModel.drawFrame(pathX[tick / 2 % pathX.length], posX, posY, facing, 0x03, canvas);
                    }
                    break;

                case 133:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering p = (Steering) projectiles.get(j);
                        // Projectiles animate at half their frame rate from their variant's start
                        // frame and jitter by randomSigned(3) on each axis on every draw.
                        int fw = p.frame / 2;

                        bodyModel.drawFrame((p.variant + fw) % bodyModel.frameCount, p.x + MathUtil.randomSigned(3), p.y + MathUtil.randomSigned(3), p.flip, 0x03, canvas);
                    }

                    if (tick >= 2 && tick <= 4) {
                        headModel.drawFrame(tick - 7, posX + stateTime * 17, posY, (facing == 2) ? 0 : 2, 0x03, canvas);
                    }
                    if (tick >= 10 && tick <= 12) {
                        headModel.drawFrame(tick - 15, posX + stateTime * 17, posY, (facing == 2) ? 0 : 2, 0x03, canvas);
                    }
                    break;

                case 134:
                case 135:
                    // weaponModel may be null for these indices, and then the particle layer is
                    // left out.
                    if (weaponModel != null) {
                        for (int j = 0; j < particles.size(); j++) {
                            Particle p = (Particle) particles.get(j);
                            weaponModel.drawFrame(1 + p.frame / 2, p.x, p.y, 0, 0x03, canvas);
                        }
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering p = (Steering) projectiles.get(j);
                        // Mode 1 projectiles use a leg sequence frame chosen by variant; others
                        // loop body frames from variant at half rate. Both jitter by
                        // randomSigned(5) on each axis.
                        if (p.mode == 1) {
                            legModel.drawSequenceFrame(p.variant % legModel.frameCount, p.x + MathUtil.randomSigned(5), p.y + MathUtil.randomSigned(5), p.flip, 0x03,
                                    canvas);
                        } else {
                            bodyModel.drawFrame((p.variant + p.frame / 2) % bodyModel.frameCount, p.x + MathUtil.randomSigned(5),
                                    p.y + MathUtil.randomSigned(5), p.flip, 0x03, canvas);
                        }
                    }
                    if (tick >= 2 && tick <= 4) {
                        headModel.drawFrame(tick - 7, posX + stateTime * 17, posY, (facing == 2) ? 0 : 2, 0x03, canvas);
                    }
                    if (tick >= 5 && tick <= 7) {
                        headModel.drawFrame(tick - 15, posX + stateTime * 17, posY, (facing == 2) ? 0 : 2, 0x03, canvas);
                    }
                    if (!isTargetDown(1) && tick >= 10 && tick <= 13) {
                        headModel.drawFrame(tick - 15, posX + stateTime * 17, posY - target.elevation, (facing == 2) ? 0 : 2, 0x03, canvas);
                    }
                    break;

                case 136:
                    // Single-tick flashes on the target: the head on ticks 4, 10 and 14, the body
                    // on ticks 1, 3, 11 and 13.
                    if (tick == 4 || tick == 10 ||
                            tick == 14) {
                        headModel.drawFrame(0, target.x, target.y, facing, 0x21, canvas);
                    }

                    if (tick == 1 || tick == 3 ||
                            tick == 11 ||
                            tick == 13) {
                        bodyModel.drawFrame(0, target.x, target.y, 0, 0x21, canvas);
                    }
                    break;

                case 137:
                case 138:
                    // Same kind of flashes: the head on ticks 2, 13 and 18, the body on ticks 3,
                    // 12 and 19.
                    if (tick == 2 || tick == 13 || tick == 18) {
                        headModel.drawFrame(0, target.x, target.y, facing, 0x21, canvas);
                    }
                    if (tick == 3 || tick == 12 || tick == 19) {
                        bodyModel.drawFrame(0, target.x, target.y, 0, 0x21, canvas);
                    }
                    break;

                case 139:
                case 140:
                    // The layered pair at lifeTime, spawnDelay plays for ticks 3–15 for 139 and
                    // ticks 3–17 for 140; only 139 adds the head frame at the effect's position.
                    if (tick > 2 && tick < ((index == 139) ? 16 : 18)) {
                        legModel.drawSequenceFrame(priority *
                                        legModel.columns + tick %
                                        legModel.columns, lifeTime, spawnDelay, facing,
                                0x03, canvas);
                        weaponModel.drawFrame(MathUtil.randomInt(weaponModel.frameCount), lifeTime, spawnDelay, facing, 0x03, canvas);
                        if (index == 139) {
                            headModel.drawFrame(tick % headModel.frameCount, posX, posY, 0, 0x21, canvas);
                        }
                    }
                    if (index == 139) {
                        for (int j = 0; j < projectiles.size(); j++) {
                            Steering p = (Steering) projectiles.get(j);
                            bodyModel.drawFrame(p.frame % bodyModel.frameCount, p.x, p.y, 0, 0x21, canvas);
                            weaponModel.drawFrame(MathUtil.randomInt(weaponModel.frameCount), p.x + MathUtil.randomSigned(10), p.y - MathUtil.randomInt(10), 0, 0x21, canvas);
                        }
                    } else {
                        for (int j = 0; j < projectiles.size(); j++) {
                            Steering p = (Steering) projectiles.get(j);
                            this.animations[2].drawFrame(p.frame % this.animations[2].frameCount, p.x, p.y, 0, 0x03, canvas);
                        }
                        // For ticks 32–36, while target9 is up and unless MathUtil.randomInt(4)
                        // returns 0, a random number of sparks from animations[1] appear 70 pixels
                        // above target9. Each spark is shifted right by MathUtil.randomBetween(0,
                        // 25).
                        if (tick >= 32 && tick <= 36 && !isTargetDown(2) && MathUtil.randomInt(4) != 0) {
                            int fc = MathUtil.randomRange(1, 5);
                            for (int i = 0; i < fc; i++) {
                                int eftx = MathUtil.randomBetween(0, 25) + target9.x;
                                this.animations[1].drawFrame(MathUtil.randomInt(this.animations[1].frameCount), eftx, target9.y - 70, 0, 0, canvas);
                            }
                        }
                        // animations[0] shows over target9 for ticks 20–38: frame 0 for ticks
                        // 20–23 and 36–38, frame 1 for ticks 24–27 and frame 2 for ticks 28–35.
                        if (tick >= 20 && tick <= 38) {
                            if (tick >= 24 && tick < 36) {
                                if (tick < 28) {
                                    this.animations[0].drawFrame(1, target9.x, target9.y - 60, 0, 0x21, canvas);
                                } else if (tick < 36) {
                                    this.animations[0].drawFrame(2, target9.x, target9.y - 60, 0, 0x21, canvas);
                                }
                            } else {
                                this.animations[0].drawFrame(0, target9.x, target9.y - 60, 0, 0x21, canvas);
                            }
                        }
                    }
                    break;

                case 142:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering p = (Steering) projectiles.get(j);
                        int fw = tick;

                        // Projectile coordinates are in tenths of a pixel here. Every projectile
                        // advances with the effect's tick from its own variant.
                        bodyModel.drawFrame((p.variant + fw) % bodyModel.frameCount, p.x / 10, p.y / 10, p.flip, 0x03, canvas);
                    }
                    break;

                case 147:
                    bodyModel.drawFrame(5, posX, posY, facing, 0x03, canvas);
                    break;

                case 149: {
                    // Frames 0, 1 and 2 over ticks 0–2, after which the last frame holds.
                    int framex = tick;
                    if (framex > 2) framex = 2;
                    bodyModel.drawFrame(framex, posX, posY, facing, 0x03, canvas);
                    break;
                }

                case 151:
                case 152:
                case 153:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering p = (Steering) projectiles.get(j);

                        // frameIndex selects a block of three frames, and only the block's first
                        // two alternate every two ticks: frameIndex 2 gives 6 at tick 5 and 7 at
                        // tick 6.
                        bodyModel.drawFrame(frameIndex * 3 + tick / 2 % 2, p.x, p.y, facing, 0x03, canvas);
                    }
                    break;

                case 154:
                    bodyModel.drawFrame(tick % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    break;

                case 155:
                    // lifeTime is an x offset here. The body shows for ticks 0–1 and from tick 6
                    // on. In between, the head alternates frames with (tick + (tick > 3 ? 1 : 0))
                    // % 2, giving 0, 1, 1, 0 for ticks 2–5.
                    if (tick < 2 || tick > 5) {
                        bodyModel.drawFrame(tick % bodyModel.frameCount, posX + this.lifeTime, posY, facing, 0x03, canvas);
                    }
                    if (tick < 6 && tick > 1) {
                        headModel.drawFrame((tick + ((tick > 3) ? 1 : 0)) % 2, posX + this.lifeTime, posY, 0, 0x03, canvas);
                    }
                    break;

                case 158:
                case 177:
                    // Ticks 20–25 show body frame 0 on the target, raised by its elevation.
                    if (tick >= 20 && tick <= 25) {
                        bodyModel.drawFrame(0, target.x, target.y - this.target.elevation, facing, 0x21, canvas);
                    }
                    break;

                case 160:
                    drawHeadLayers(canvas);
                    break;

                case 161:
                    drawChainEffect(canvas);
                    break;

                case 164:
                case 227:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        // A param of 0 draws from bodyModel and any other value from headModel;
                        // type is the frame in both.
                        if (p.param == 0) {
                            bodyModel.drawFrame(p.type, p.x, p.y, facing, 0x03, canvas);
                        } else {
                            headModel.drawFrame(p.type, p.x, p.y, facing, 0x03, canvas);
                        }
                    }
                    break;

                case 165:
                case 166: {
                    // blink = tick / 2 % 6 shows frames for four ticks in every twelve: ticks 0–3
                    // give frames 0, 0, 1, 1, and ticks 4–11 draw nothing.
                    int blink = tick / 2 % 6;
                    if (blink < 2) {
                        bodyModel.drawFrame(blink, posX, posY, facing, 0x21, canvas);
                    }
                    break;
                }

                case 167:
                    for (int j = 0; j < particles.size(); j++) {
                        Particle p = (Particle) particles.get(j);
                        // Particles show the leg frame named by their type; projectiles step
                        // through weapon sequence frames, one every three frames.
                        legModel.drawFrame(p.type, p.x, p.y, 0, 0x21, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        weaponModel.drawSequenceFrame(p.frame / 3, p.x, p.y, 0, 0x21, canvas);
                    }
                    if (tick >= 4 && tick <= 5) {
                        // Ticks 4 and 5 draw shadowModel's first frame at the anchor, cut to
                        // frameHeight / (tick - 3) rows: full height at tick 4 and half at tick 5.
                        canvas.drawRegion(shadowModel.getImage(), 0, 0, shadowModel.frameWidth, shadowModel.frameHeight / (tick - 3), 0, this.homeX, this.homeY, 0x21);
                    }

                    // From tick 5 the leg holds frame 3 at the anchor, then counts down over the
                    // last ticks. With scale 20, ticks 17–20 give frames 3, 2, 1, 0. The head
                    // plays frames 0–3 at half rate for ticks 0–7.
                    if (tick > 4) {
                        if (tick > scale - 4) {
                            legModel.drawFrame(scale - tick, this.homeX, this.homeY, 0, 0x21, canvas);
                        } else {
                            legModel.drawFrame(3, this.homeX, this.homeY, 0, 0x21, canvas);
                        }
                    }
                    if (tick < 8) {
                        headModel.drawFrame(tick / 2, this.homeX, this.homeY, 0, 0x21, canvas);
                    }
                    break;

                case 168:
                    if (tick < 12) {
                        // Each pair of ticks reads one offsets row as an x, y shift. When the
                        // target is up and its direction is 2, the frame is flipped and the x
                        // shift negated, so the sprite mirrors around posX.
                        int ox = offsets[tick / 2][1];
                        int oy = offsets[tick / 2][2];
                        int flip = 0;
                        if (!isTargetDown(1) && target.direction == 2) {
                            flip = 2;
                            ox = -offsets[tick / 2][1];
                        }
                        bodyModel.drawSequenceFrame(tick / 2 % bodyModel.frameCount, posX + ox, posY + oy, flip, 0x03, canvas);
                    }
                    break;

                case 169:
                case 237:
                    // A shadow flickers on the target for ticks 0–20, with a random frame on each
                    // draw.
                    if (tick <= 20 && !isTargetDown(1)) {
                        shadowModel.drawFrame(MathUtil.randomInt(shadowModel.frameCount), target.x, target.y - target.height / 2 + 3, 0, 0x03,
                                canvas);
                    }

                    // Particles are split by list index: odd ones are drawn before the bar and
                    // even ones after, so half sit under it and half over it. Each particle uses
                    // tenth-pixel coordinates and draws a head frame advancing with
                    // GameState.frameCounter. It also draws a column of four body frames 73 pixels
                    // apart, each randomly flipped 0 or 2.
                    for (int j = 0; j < particles.size(); j++) {
                        if (j % 2 == 1) {
                            Particle b = (Particle) particles.get(j);
                            headModel.drawSequenceFrame(b.type * headModel.columns + GameState.frameCounter / 2 % headModel.columns, b.x / 10, b.y / 10, 0, 0x03,
                                    canvas);
                            for (int k = 0; k < 4; k++) {
                                bodyModel.drawSequenceFrame(b.type * bodyModel.columns, b.x / 10, b.y / 10 - k * 73, (MathUtil.randomInt(2) == 0) ? 0 : 2, 0x21,
                                        canvas);
                            }
                        }
                    }
                    // From tick 17, a vertical bar 360 pixels tall is built from six nested
                    // rectangles centred on posX, with its top raised by homeY. The weapon base
                    // frame appears only when homeY is 0.
                    if (tick > 16) {
                        // shimmer is 0 or 2 on alternate frames. The inner three rectangles shift
                        // right by shimmer and narrow by twice that, so they stay centred on posX
                        // while their edges flicker. posX - 20 - -4 is posX - 16, half the
                        // 32-pixel outer width.
                        int shimmer = GameState.frameCounter % 2 << 1;
                        if (this.homeY == 0) {
                            weaponModel.drawSequenceFrame(GameState.frameCounter / 3 % weaponModel.frameCount, posX, posY + 7, 0, 0x03, canvas);
                        }
                        canvas.setColor(-16369695);
                        canvas.fillRect(posX - 20 - -4, posY - 350 - this.homeY, 32, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(posX - 18 - -4, posY - 350 - this.homeY, 28, 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(posX - 16 - -4, posY - 350 - this.homeY, 24, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(posX - 14 - -4 + shimmer, posY - 350 - this.homeY, 20 - (shimmer << 1), 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(posX - 12 - -4 + shimmer, posY - 350 - this.homeY, 16 - (shimmer << 1), 360);
                        canvas.setColor(-262402);
                        canvas.fillRect(posX - 10 - -4 + shimmer, posY - 350 - this.homeY, 12 - (shimmer << 1), 360);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        legModel.drawFrame(p.frame / 2, p.x, p.y, 0, 0x03, canvas);
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        if (j % 2 == 0) {
                            Particle b = (Particle) particles.get(j);
                            headModel.drawSequenceFrame(b.type * headModel.columns + GameState.frameCounter / 2 % headModel.columns, b.x / 10, b.y / 10, 0, 0x03,
                                    canvas);
                            for (int k = 0; k < 4; k++) {
                                bodyModel.drawSequenceFrame(b.type * bodyModel.columns, b.x / 10, b.y / 10 - k * 73, (MathUtil.randomInt(2) == 0) ? 0 : 2, 0x21,
                                        canvas);
                            }
                        }
                    }
                    break;

                case 170:
                case 238:
                    if (tick <= 20 && !isTargetDown(1)) {
                        shadowModel.drawFrame(MathUtil.randomInt(shadowModel.frameCount), target.x, target.y - target.height / 2 + 3, 0, 0x03,
                                canvas);
                    }

                    // Before startFrame, a Steering projectile shows sequence frame column *
                    // columns + variant. From startFrame it shows a region at column * frameWidth,
                    // variant * frameHeight, mode rows tall, for eight frames. Either way it is
                    // hidden on frames where frame % 5 is 2, so it flickers.
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering b = (Steering) projectiles.get(j);
                        int flip = 0;
                        if (facing == 2) {
                            flip = 2;
                        }
                        if (b.frame >= b.startFrame) {
                            if (bodyModel.getImage() != null && b.frame % 5 != 2 && b.frame < b.startFrame + 8) {
                                canvas.drawRegion(bodyModel.getImage(), b.column * bodyModel.frameWidth, b.variant * bodyModel.frameHeight, bodyModel.frameWidth,
                                        b.mode,
                                        flip, b.x, b.y, 0x21);
                            }
                            continue;
                        }
                        if (b.frame % 5 != 2) {
                            bodyModel.drawSequenceFrame(b.column * bodyModel.columns + b.variant, b.x, b.y, flip, 0x03, canvas);
                        }
                    }

                    // Particles use tenth-pixel coordinates and draw weapon and leg layers the way
                    // index 169 draws its head and body layers.
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b = (Particle) particles.get(j);
                        weaponModel.drawSequenceFrame(b.type * weaponModel.columns + GameState.frameCounter / 2 % weaponModel.columns, b.x / 10, b.y / 10, 0,
                                0x03,
                                canvas);
                        for (int k = 0; k < 4; k++) {
                            legModel.drawSequenceFrame(b.type * legModel.columns, b.x / 10, b.y / 10 - k * 73, (MathUtil.randomInt(2) == 0) ? 0 : 2, 0x21,
                                    canvas);
                        }
                    }
                    break;

                case 171:
                case 239:
                    // The weapon frame on the target shows for ticks 0–8 and 13–19, at target.y
                    // plus its elevation, and is skipped while isTargetDown(1) holds.
                    if (tick < 20 && !isTargetDown(1) && (tick <= 8 || tick >= 13)) {
                        weaponModel.drawFrame(tick / 2 % weaponModel.frameCount, target.x, target.y + this.target.elevation, facing,
                                0x21, canvas);
                    }

                    // Projectiles are walked from the end of the list in two passes split by
                    // phase. Type 0 with phase 2 or more and type 1 with phase 3 are drawn first,
                    // under the bar; the other type 0 and type 1 projectiles are drawn after it,
                    // on top. Coordinates are in thousandths of a pixel, and other types are never
                    // drawn.
                    for (int j = projectiles.size() - 1; j >= 0; j--) {
                        Particle b;

                        if ((b = (Particle) projectiles.get(j)).type == 0 && b.phase >= 2) {
                            bodyModel.drawFrame(b.frame / 2 % bodyModel.frameCount, b.x / 1000, b.y / 1000, 0, 0x21, canvas);
                        } else if (b.type == 1 && b.phase == 3) {
                            headModel.drawFrame(b.frame / 2 % headModel.frameCount, b.x / 1000, b.y / 1000, 0, 0x21, canvas);
                        }
                    }

                    // From tick 7 to scale - 1, a bar homeY pixels tall rises from posY, built
                    // from six nested rectangles with the same shimmer as index 169.
                    if (tick > 6 && tick < scale) {
                        int shimmer = GameState.frameCounter % 2 << 1;
                        legModel.drawFrame(GameState.frameCounter / 3 % this.legModel.frameCount, posX, posY - 3, 0, 0x03, canvas);
                        canvas.setColor(-54784);
                        canvas.fillRect(posX - 20 - -4, posY - this.homeY, 32, this.homeY);
                        canvas.setColor(-31744);
                        canvas.fillRect(posX - 18 - -4, posY - this.homeY, 28, this.homeY);
                        canvas.setColor(-12032);
                        canvas.fillRect(posX - 16 - -4, posY - this.homeY, 24, this.homeY);
                        canvas.setColor(-31744);
                        canvas.fillRect(posX - 14 - -4 + shimmer, posY - this.homeY, 20 - (shimmer << 1), this.homeY);
                        canvas.setColor(-12032);
                        canvas.fillRect(posX - 12 - -4 + shimmer, posY - this.homeY, 16 - (shimmer << 1), this.homeY);
                        canvas.setColor(-131);
                        canvas.fillRect(posX - 10 - -4 + shimmer, posY - this.homeY, 12 - (shimmer << 1), this.homeY);
                    }

                    for (int j = projectiles.size() - 1; j >= 0; j--) {
                        Particle b;

                        if ((b = (Particle) projectiles.get(j)).type == 0 && b.phase < 2) {
                            bodyModel.drawFrame(b.frame / 2 % bodyModel.frameCount, b.x / 1000, b.y / 1000, 0, 0x21, canvas);
                        } else if (b.type == 1 && b.phase != 3) {
                            headModel.drawFrame(b.frame / 2 % headModel.frameCount, b.x / 1000, b.y / 1000, 0, 0x21, canvas);
                        }
                    }
                    break;

                case 172:
                case 240:
                    // Same timing as 171's weapon frame, drawn from bodyModel and with no other
                    // layers.
                    if (tick < 20 && !isTargetDown(1) && (tick <= 8 || tick >= 13)) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, target.x, target.y + this.target.elevation, facing,
                                0x21, canvas);
                    }
                    break;

                case 173:
                    drawStatusRow(canvas);
                    break;

                case 174:
                    // For ticks 4 through scale, while the target is up, frame 0 shows for ticks
                    // 4–5 and frame 1 after that. It sits 25 pixels above the target, shifted 36
                    // pixels times stateTime, and uses the target's own facing.
                    if (tick >= 4 && tick <= scale &&
                            !isTargetDown(1)) {
                        int cf = 1;
                        if (tick < 6) {
                            cf = 0;
                        }
                        bodyModel.drawFrame(cf, target.x + this.stateTime * 36, target.y - 25, target.facing, 0x03,
                                canvas);
                    }
                    break;

                case 175:
                    drawReverseItems(canvas);
                    break;

                case 178:
                    drawPowerIcons(canvas);
                    break;

                case 179:
                case 241:
                    // Body frame 0 shows for ticks 1–2 and 24–25, shifted stateTime * 5 pixels.
                    if (tick > 0 && tick <= 2 || tick >= 24 && tick <= 25) {
                        bodyModel.drawFrame(0, posX + this.stateTime * 5, posY, facing, 0x03, canvas);
                    }
                    // With frameIndex 1, type 0 particles use shadowModel before the projectiles
                    // and type 1 particles use it after them. With any other frameIndex only type
                    // 0 particles are drawn, as head sequence frames.
                    for (int j = 0; j < particles.size(); j++) {
                        Particle ef = (Particle) particles.get(j);

                        if (ef.type == 0) {
                            if (this.frameIndex == 1) {
                                shadowModel.drawSequenceFrame(ef.frame / 2 % shadowModel.frameCount, ef.x, ef.y, ef.param, 0x03, canvas);
                            } else {
                                headModel.drawSequenceFrame((ef.frame + ef.type) % headModel.frameCount, ef.x, ef.y, ef.param, 0x03, canvas);
                            }
                        }
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle ef = (Particle) projectiles.get(j);
                        // With frameIndex 1, each projectile adds a weapon frame 60 pixels below
                        // it. On even frames it also adds a leg frame from row effectRow, shifted
                        // stateTime * 10 pixels.
                        if (this.frameIndex == 1) {
                            headModel.drawFrame(ef.frame % headModel.frameCount, ef.x, ef.y, ef.param, 0x03, canvas);
                            weaponModel.drawFrame(0, ef.x, ef.y + 60, ef.param, 0x03, canvas);
                            if (ef.frame % 2 == 0) {
                                legModel.drawSequenceFrame(this.effectRow * legModel.columns + ef.frame / 3 % this.legModel.columns, ef.x + this.stateTime * 10, ef.y + 5, ef.param, 0x03, canvas);
                            }
                        } else {
                            headModel.drawSequenceFrame(ef.frame % headModel.frameCount, ef.x, ef.y, ef.param, 0x03, canvas);
                        }
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        Particle ef = (Particle) particles.get(j);
                        if (ef.type == 1 && this.frameIndex == 1) {
                            shadowModel.drawSequenceFrame(ef.frame / 2 % shadowModel.frameCount, ef.x, ef.y, ef.param, 0x03, canvas);
                        }
                    }
                    break;

                case 195:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        // For each projectile, four body frames are stacked 73 pixels apart
                        // starting 73 above the point, with a head frame 15 pixels to the right.
                        // randomInt(2) << 1 picks flip 0 or 2 on each draw, and coordinates are in
                        // tenths of a pixel.
                        for (int k = 0; k < 4; k++) {
                            bodyModel.drawFrame(0, p.x / 10, p.y / 10 - 73 - k * 73, MathUtil.randomInt(2) << 1, 0, canvas);
                        }
                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x / 10 + 15, p.y / 10 + 4, MathUtil.randomInt(2) << 1, 0x21, canvas);
                    }
                    break;

                case 196:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        bodyModel.drawFrame(p.frame % bodyModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        Particle p = (Particle) particles.get(j);
                        // Type 0 particles loop leg frames. Others draw two head frames 50 pixels
                        // above the point: one 50 pixels left with flip 0 and one at the point
                        // with flip 2.
                        if (p.type == 0) {
                            legModel.drawFrame(p.frame % legModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                            continue;
                        }
                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x - 50, p.y - 50, 0, 0, canvas);

                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x, p.y - 50, 2, 0, canvas);
                    }
                    break;

                case 197: {
                    // The region widens 15 pixels every two ticks from 30 and stops at 76: ticks
                    // 0, 2, 4 and 6 give 30, 45, 60 and 75, and tick 8 would give 90 and is cut to
                    // 76. With facing 0 the region starts width pixels left of posX; otherwise it
                    // starts at posX.
                    int width = tick / 2 * 15;
                    width += 30;
                    if (width > 76) width = 76;

                    int dx = 0;
                    if (facing == 0) dx = width;
                    if (bodyModel.getImage() != null) {
                        canvas.drawRegion(bodyModel.getImage(), 0, 0, width, 27, facing, posX - dx, posY - 13, 0);
                    }
                    break;
                }

                case 198:
                    // Ticks 0–7 give frames 0 and 1, four ticks each; each Steering projectile
                    // shows the frame in its variant.
                    if (tick < 8) {
                        bodyModel.drawFrame(tick / 4, posX, posY, facing, 0x03, canvas);
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering s = (Steering) projectiles.get(j);
                        bodyModel.drawFrame(s.variant, s.x, s.y, 0, 0x03, canvas);
                    }
                    break;

                case 199:
                case 203:
                    if (!isTargetDown(1)) {
                        // Drawn at the effect's own position while the target is up and marked
                        // hit.
                        if (target.isHit) {
                            bodyModel.drawFrame(0, posX, posY, facing, 0x21, canvas);
                        }
                    }
                    break;

                case 200:
                    if (tick < 20) {
                        // For ticks 0–19 the head moves 4 * stateTime pixels across and bobs. tick
                        // % 4 / 2 * 3 is 0 for the first two ticks of each four and 3 for the last
                        // two, so the head sits at posY + 2 or posY - 1.
                        headModel.drawFrame(tick / 2 % headModel.frameCount, posX + 4 * stateTime, posY - tick % 4 / 2 * 3 + 2, facing,
                                0x03, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering st = (Steering) projectiles.get(j);
                        bodyModel.drawFrame((st.variant + st.frame) % bodyModel.frameCount, st.x, st.y, facing, 0x03,
                                canvas);
                    }
                    break;

                case 202:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering s = (Steering) projectiles.get(j);
                        // Projectiles alternate frames 0 and 1 every two frames. While the target
                        // is up, ticks 0–9 show frames 0–4 15 pixels above the target's top. Ticks
                        // 10–11 show frame 2 nearer its middle, shifted stateTime * 20 pixels.
                        bodyModel.drawFrame(s.frame / 2 % 2, s.x, s.y, 0, 0x03, canvas);
                    }
                    if (!isTargetDown(1)) {
                        if (tick < 10) {
                            bodyModel.drawFrame(tick / 2, posX, target.y - target.height - 15, 0, 0x03, canvas);
                        } else if (tick < 12) {
                            bodyModel.drawFrame(2, posX + this.stateTime * 20, target.y - target.height / 2 - 20, 0, 0x03, canvas);
                        }
                    }
                    break;

                case 204:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        // param is each projectile's flip, and a leg frame 0 sits 60 pixels below
                        // every head frame.
                        headModel.drawFrame(p.frame % headModel.frameCount, p.x, p.y, p.param, 0x03, canvas);
                        legModel.drawFrame(0, p.x, p.y + 60, p.param, 0x03, canvas);
                    }
                    break;

                case 205:
                    // homeX and homeY are offsets in thousandths of a pixel here, added to the
                    // position, and the sprite shows for ticks 11 through scale. Projectile frames
                    // start at 1 and step once every three frames.
                    if (tick > 10 && tick <= scale) {
                        bodyModel.drawFrame(0, posX + homeX / 1000, posY + homeY / 1000, 0, 0x03, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        bodyModel.drawFrame(1 + p.frame / 3, p.x, p.y, 0, 0x03, canvas);
                    }
                    break;

                case 206:
                    // drawPart shows frame frameIndex until tick reaches hitCount.
                    if (tick < hitCount) {
                        drawPart(canvas, bodyModel, frameIndex, posX, posY);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                    }
                    break;

                case 207:
                    if (tick < hitCount) {
                        bodyModel.drawFrame(3, posX, posY, 0, 0x03, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        headModel.drawFrame(p.frame / 2 % headModel.frameCount, p.x, p.y, 0, 0x03, canvas);
                    }
                    break;

                case 208:
                    drawOrbitEffect(canvas);
                    break;

                case 209:
                case 242:
                    // Index 242 redraws the target actor 120 * stateTime pixels away, mirrored
                    // from its facing, for ticks 0–10.
                    if (index == 242 && target != null &&
                            tick < 11) {
                        target.drawAt(canvas, target.x + this.stateTime *
                                120, target.y, target.action, (target.facing == 0) ? 2 : 0, true);
                    }
                    if (this.frameIndex == 1) {
                        for (int j = 0; j < projectiles.size(); j++) {
                            Particle p = (Particle) projectiles.get(j);

                            // With frameIndex 1, a random head column is layered under each
                            // projectile, but only if headModel and its sheet both exist.
                            if (this.headModel != null && this.headModel.sheet != null) {
                                headModel.drawSequenceFrame(MathUtil.randomInt(headModel.columns), p.x, p.y, 0, 0x03, canvas);
                            }

                            bodyModel.drawSequenceFrame(6 + p.type, p.x, p.y, 0, 0x03,
                                    canvas);
                        }
                    } else {
                        for (int j = 0; j < projectiles.size(); j++) {
                            Particle p = (Particle) projectiles.get(j);

                            bodyModel.drawSequenceFrame(6 + p.type, p.x, p.y, 0, 0x03,
                                    canvas);
                        }
                    }

                    // pathX maps each tick to an offset from sequence frame 6, the same base the
                    // projectiles add their type to.
                    if (tick < scale) {
                        bodyModel.drawSequenceFrame(6 + pathX[tick], posX, posY, facing, 0x03, canvas);
                    }
                    break;

                case 210:
                case 243:
                    drawLowerLayer(canvas);
                    break;

                case 211:
                case 244:
                    drawMiddleLayer(canvas);
                    break;

                case 212:
                case 271:
                case 274:
                case 275:
                    for (int j = 0; j < particles.size(); j++) {
                        Particle e = (Particle) particles.get(j);

                        // Particles loop the whole body animation by their own frame.
                        bodyModel.drawFrame(e.frame % bodyModel.frameCount, e.x, e.y, 0, 0x03, canvas);
                    }
                    break;

                case 219:
                case 292:
                    // Head frame 0 flashes at the position on tick 4 and at the anchor on tick 24.
                    // pathX gives the body frame for each tick, and a negative entry means no body
                    // on that tick.
                    if (tick == 4) {
                        headModel.drawFrame(0, posX, posY, facing, 0x03, canvas);
                    }

                    if (tick == 24) {
                        headModel.drawFrame(0, this.homeX, this.homeY, facing, 0x21, canvas);
                    }

                    if (pathX[tick] >= 0) {
                        bodyModel.drawFrame(pathX[tick], posX, posY + 5, facing, 0x21, canvas);
                    }
                    break;

                case 224:
                    if (tick == 1 || tick == 15) {
                        bodyModel.drawFrame(0, posX, posY, 0, 0x21, canvas);
                    }
                    if (target.isHit) {
                        // While the target is hit, the head is placed by spawnPattern row (tick -
                        // 2) / 2, so each row lasts two ticks: ticks 2–3 use row 0 and ticks 4–5
                        // row 1.
                        headModel.drawFrame(tick / 2 % headModel.frameCount, posX +
                                spawnPattern[(tick - 2) / 2][0], posY +
                                spawnPattern[(tick - 2) / 2][1], facing, 0x21, canvas);
                    }
                    break;

                case 228:
                case 259:
                case 260:
                case 261:
                    // Particles show the grid frame named by their frame, and projectiles the one
                    // named by their type. While the target is up, ticks 4–12 add head grid frames
                    // 15 pixels above it, shifted back by stateTime * 20 pixels and in the
                    // target's facing.
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b = (Particle) particles.get(j);
                        legModel.drawGridFrame(b.frame, b.x, b.y, 0, 0x03, canvas);
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);
                        bodyModel.drawGridFrame(b.type, b.x, b.y, 0, 0x21, canvas);
                    }
                    if (!isTargetDown(1)) {
                        if (tick >= 4 && tick <= 12) {
                            headModel.drawGridFrame(tick % headModel.columns, target.x - this.stateTime * 20, target.y - this.target.elevation - 15, this.target.facing, 0x03, canvas);
                        }
                    }
                    break;

                case 233:
                    break;

                case 245:
                case 251:
                    if (!isTargetDown(1) && tick >= 8 &&
                            tick <= 19) {
                        // Ticks 8–19 walk spawnPattern one row per tick, reading frame, x offset
                        // and y offset. The x offset plus 20 is multiplied by stateTime, and ticks
                        // past the table's length draw nothing.
                        if (tick - 8 < this.spawnPattern.length) {
                            bodyModel.drawSequenceFrame(this.spawnPattern[tick - 8][0], target.x + this.stateTime * (this.spawnPattern[tick - 8][1] + 20), target.y - target.height / 2 - this.spawnPattern[tick - 8][2] - this.target.elevation, this.target.facing, 0x03, canvas);
                        }
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);
                        headModel.drawFrame(b.frame / 2 % headModel.frameCount, b.x, b.y, b.param, 0x03, canvas);
                    }
                    break;

                case 246:
                case 253:
                    // The head shows from tick 10 to scale - 4, except when tick % 3 is 2, which
                    // makes it flicker.
                    if (tick >= 10 && tick <= scale - 4 && tick % 3 != 2) {
                        headModel.drawFrame(tick / 2 % headModel.frameCount, posX, posY + 3, facing, 0x03, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);
                        // Type 0 draws a full frame. Types 1–3 draw from sheet row type - 1, that
                        // is row 0, 1 or 2, cut short by param rows.
                        if (b.type == 0) {
                            bodyModel.drawFrame(0, b.x, b.y, 0, 0x03, canvas);
                        } else if (b.type == 1) {
                            if (bodyModel.getImage() != null)
                                canvas.drawRegion(bodyModel.getImage(), 0, 0, bodyModel.frameWidth,
                                        bodyModel.frameHeight -
                                                b.param, 0, b.x, b.y, 0x21);
                        } else if (b.type == 2 || b.type == 3) {
                            if (bodyModel.getImage() != null)
                                canvas.drawRegion(bodyModel.getImage(), 0, (b.type - 1) *
                                                bodyModel.frameHeight, bodyModel.frameWidth,
                                        bodyModel.frameHeight -
                                                b.param, 0, b.x, b.y, 0x21);
                        }
                    }
                    break;

                case 247:
                case 254:
                    if (tick >= 5 && tick <= 7) {
                        // Ticks 5–7 reveal the first body frame in quarter widths, frameWidth / 4
                        // * (tick - 4): a quarter at tick 5, half at tick 6 and three quarters at
                        // tick 7. A leg frame sits 10 pixels below the target's top, offset by
                        // stateTime * 10 pixels.
                        if (bodyModel.getImage() != null)
                            canvas.drawRegion(bodyModel.getImage(), 0, 0, bodyModel.frameWidth / 4 * (tick - 4),
                                    bodyModel.frameHeight, facing, posX, posY, 0x03);
                        if (!isTargetDown(1))
                            legModel.drawFrame(0, posX - this.stateTime * 10, target.y -
                                    this.target.height + 10, facing, 0x03, canvas);
                    }

                    // Ticks 7, 8, 14 and 15 show full body frames, shifted back by stateTime * 14
                    // pixels.
                    if (tick == 7 || tick == 8 || tick == 14 || tick == 15) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, posX - this.stateTime *
                                14, posY, facing, 0x03, canvas);
                        if (!isTargetDown(1)) {
                            legModel.drawFrame(0, posX - this.stateTime * 10, target.y -
                                    this.target.height + 10, facing, 0x03, canvas);
                        }
                    }
                    // Steering projectiles use tenth-pixel coordinates and their own facing. For
                    // 254, each may get up to two random weapon sparks, one before and one after
                    // its body frame, each decided by its own randomInt(2) test.
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering b = (Steering) projectiles.get(j);
                        if (index == 254 && MathUtil.randomInt(2) == 0) {
                            weaponModel.drawFrame(MathUtil.randomInt(5), b.x / 10 + MathUtil.randomSigned(5) + this.stateTime * 5, b.y / 10 - 8, b.facing, 0x03, canvas);
                        }
                        bodyModel.drawFrame(b.frame / 2 % bodyModel.frameCount, b.x / 10, b.y / 10, b.facing, 0x03, canvas);
                        if (index == 254 && MathUtil.randomInt(2) == 0) {
                            weaponModel.drawFrame(MathUtil.randomInt(5), b.x / 10 + MathUtil.randomSigned(5) + this.stateTime * 20, b.y / 10 - 8, b.facing, 0x03, canvas);
                        }
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b = (Particle) particles.get(j);
                        // A particle with duration 5 uses weaponModel; any other duration uses
                        // headModel.
                        if (b.duration == 5) {
                            weaponModel.drawFrame(b.frame % weaponModel.frameCount, b.x, b.y, 0, 0x03, canvas);
                        } else {
                            headModel.drawFrame(b.frame % headModel.frameCount, b.x, b.y, 0, 0x03, canvas);
                        }
                    }
                    break;

                case 248:
                case 255:
                    if (!isTargetDown(1)) {
                        // While the target is up, head frame 0 flashes on ticks 5, 6, 10, 11 and
                        // 14. Ticks 15–19 then play body frames 7, 8, 8, 9, 9, looped over
                        // frameCount.
                        if (tick == 5 || tick == 6 || tick == 10 || tick == 11 || tick == 14) {
                            headModel.drawFrame(0, target.x, target.y - this.target.elevation, 0, 0x21, canvas);
                        }
                        if (tick >= 15 && tick <= 19) {
                            bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, target.x, target.y - this.target.elevation, 0, 0x21, canvas);
                        }
                    }
                    break;

                case 249:
                case 252:
                    // Leg frame 0 flashes on the target on ticks 6, 8, 19 and 21 while it is up.
                    if (!isTargetDown(1) && (tick == 6 || tick == 8 || tick == 19 || tick == 21)) {
                        legModel.drawFrame(0, target.x, target.y, 0, 0x21, canvas);
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles
                                .get(j);
                        // countindex walks spawnPattern by frame + type, so each projectile cycles
                        // through the rows from a type-dependent start. lift raises both layers,
                        // and phase multiplies the row's x offset plus 20.
                        int countindex = (b.frame + b.type) % this.spawnPattern.length;
                        headModel.drawSequenceFrame(b.frame % headModel.frameCount, b.x, b.y - b.lift, b.param, 0x03, canvas);
                        bodyModel.drawSequenceFrame(this.spawnPattern[countindex][0], b.x + b.phase * (this.spawnPattern[countindex][1] + 20), b.y - this.spawnPattern[countindex][2] - b.lift, b.param, 0x03, canvas);
                    }
                    break;

                case 250:
                    drawSprites(canvas);
                    break;

                case 266:
                    for (int j = 0; j < projectiles.size(); j++) {
                        // Projectiles appear one by one: projectile j shows once tick > 3 + 4 * j,
                        // so the first appears at tick 4 and the second at tick 8.
                        if (tick > 3 + (j << 2)) {
                            Steering esteering = (Steering) projectiles.get(j);
                            int flip = 0;
                            if (facing == 2) {
                                flip = 2;
                            }
                            bodyModel.drawFrame(0, esteering.x, esteering.y, flip, 0x03, canvas);
                        }
                    }
                    break;

                case 267:
                    // From tick 3 every projectile shows five pixels up, with flip 2 when facing
                    // is 2.
                    if (tick > 2) {
                        for (int j = 0; j < projectiles.size(); j++) {
                            Steering esteering = (Steering) projectiles.get(j);
                            int flip = 0;
                            if (facing == 2) {
                                flip = 2;
                            }
                            bodyModel.drawFrame(0, esteering.x, esteering.y - 5, flip, 0x03, canvas);
                        }
                    }
                    break;

                case 268:
                    if (tick >= 2 && tick <= 11 || tick >= 16 && tick <= 25) {
                        // Ticks 2–11 and 16–25 alternate frames 0 and 1 with
                        // GameState.tickCounter, at x homeX.
                        bodyModel.drawFrame(GameState.tickCounter % 2, this.homeX, posY + 3, 0, 0x03, canvas);
                    }
                    break;

                case 269:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles
                                .get(j);
                        bodyModel.drawFrame(GameState.tickCounter % 2, b.x, b.y, facing, 0x03, canvas);
                    }
                    break;

                case 276:
                case 277:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering c1 = (Steering) projectiles.get(j);

                        bodyModel.drawFrame((c1.variant + c1.frame) % bodyModel.frameCount, c1.x, c1.y, facing, 0x03,
                                canvas);
                    }
                    break;

                case 278:
                case 279:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles
                                .get(j);
                        // Projectiles and particles are placed relative to target9.x and this
                        // effect's posY. Body rows step by 5 per param and head rows by 4 per
                        // param.
                        bodyModel.drawSequenceFrame(b.type + b.param * 5, target9.x + b.x, posY + b.y, 0, 0x03, canvas);
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b = (Particle) particles.get(j);
                        headModel.drawSequenceFrame(b.type + (b.param << 2), target9.x + b.x, posY + b.y, 0, 0x03, canvas);
                    }
                    break;

                case 280:
                    headModel.drawFrame(tick % headModel.frameCount, posX, posY, 0, 0x03, canvas);
                    // The head loops at the position while body frame 0 sits at offsetZ, offsetY.
                    bodyModel.drawFrame(0, offsetZ, offsetY, 0, 0x03, canvas);
                    break;

                case 281:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering slaserContainer = (Steering) projectiles.get(j);
                        // Same growing-beam region as index 86.
                        int laserHeight3 = slaserContainer.frame * bodyModel.frameHeight / 3 +
                                bodyModel.frameHeight / 3;
                        if (laserHeight3 > bodyModel.frameHeight) {
                            laserHeight3 = bodyModel.frameHeight;
                        }
                        if (bodyModel.getImage() != null) {
                            canvas.drawRegion(bodyModel.getImage(), 0, bodyModel.frameHeight - laserHeight3 + slaserContainer.frame % bodyModel.frameCount * bodyModel.frameHeight, bodyModel.frameWidth, laserHeight3, 0, slaserContainer.x, slaserContainer.y, 0x21);
                        }
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        // Particles, here Steering objects, appear in turn once tick > 8 + 4 * j,
                        // with flip 2 when facing is 2.
                        if (tick > 8 + (j << 2)) {
                            Steering bbb2 = (Steering) particles.get(j);
                            int bbbDir2 = 0;
                            if (facing == 2) {
                                bbbDir2 = 2;
                            }
                            legModel.drawFrame(tick % legModel.frameCount, bbb2.x, bbb2.y, bbbDir2, 0x03, canvas);
                        }
                    }
                    break;

                case 282:
                    if (tick > 12 && tick < 15) {
                        bodyModel.drawFrame(tick - 13, target.x, target.y - 10, facing, 0x21, canvas);
                    } else if (tick > 22 && tick < 25) {
                        bodyModel.drawFrame(tick - 23, target.x, target.y - 10, facing, 0x21, canvas);
                    } else if (tick > 28 && tick < 31) {
                        bodyModel.drawFrame(tick - 29, target.x, target.y - 10, facing, 0x21, canvas);
                    } else if (tick > 34 && tick < 37) {
                        bodyModel.drawFrame(tick - 35, target.x, target.y - 10, facing, 0x21, canvas);
                    }
                    // Projectiles use the same frame and flip rules as index 104, drawn from
                    // headModel.
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        int f = p.param;
                        int add = p.type;
                        if (p.type == 2) {
                            f = 5;
                        } else if (p.type == 3) {
                            add = 2;
                        }
                        headModel.drawFrame(add, p.x, p.y, f, 0x03, canvas);
                    }
                    break;

                case 291:
                    if (tick == 4) {
                        headModel.drawFrame(0, this.homeX, this.homeY, facing, 0x21, canvas);
                    }
                    // pathX gives the body frame for each tick beside target9, shifted back by
                    // stateTime * 30 pixels; negative entries skip it. Head frame 0 flashes at the
                    // anchor on tick 4.
                    if (pathX[tick] >= 0) {
                        bodyModel.drawFrame(pathX[tick], target9.x -
                                this.stateTime * 30, target9.y + 5, facing, 0x21, canvas);
                    }
                    break;

                case 301:
                    if (tick == 1 || tick == 15) {
                        bodyModel.drawFrame(0, this.posX, this.posY, 0, 0x21, canvas);
                    }
                    // Hit frames follow spawnPattern as in index 224. Steering particles appear in
                    // turn once tick > 4 * j, with flip 2 when facing is 0 and flip 0 otherwise.
                    if (target.isHit) {
                        headModel.drawFrame(tick / 2 % headModel.frameCount, this.posX +
                                this.spawnPattern[(tick - 2) / 2][0], this.posY +
                                this.spawnPattern[(tick - 2) / 2][1], facing, 0x21, canvas);
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        if (tick > j << 2) {
                            Steering p = (Steering) particles.get(j);
                            int dir = 0;
                            if (facing == 0) {
                                dir = 2;
                            }
                            legModel.drawFrame(tick % this.legModel.frameCount, p.x, p.y, dir, 0x03, canvas);
                        }
                    }
                    break;

                case 303:
                case 503:
                    if (tick >= 10 && tick <= scale) {
                        drawPart(canvas, bodyModel, frameIndex, posX, posY);
                        // Three copies share bodyModel: this effect's own position with
                        // frameIndex, leftShot with burstCount and ownerB with burstIndex. The
                        // steering fields are unset when the target was down at tick 10.
                        if (this.leftShot != null && this.ownerB != null) {
                            drawPart(canvas, bodyModel, this.burstCount, this.leftShot.x, this.leftShot.y);
                            drawPart(canvas, bodyModel, this.burstIndex, this.ownerB.x, this.ownerB.y);
                        }
                    }
                    break;

                case 401:
                    break;

                case 402:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b;
                        // Draws only the projectiles of index 3 whose type is not 0, with the same
                        // three-frame loop and closing columns.
                        if ((b = (Particle) projectiles.get(j)).type == 0) continue;
                        int ff;
                        if (b.frame < b.duration - 3) {
                            ff = (b.frame + b.phase) % 3;
                        } else {
                            ff = bodyModel.columns - (b.duration - b.frame);
                        }
                        bodyModel.drawGridFrame(ff, b.x / 1000, b.y / 1000, 0, 0x03, canvas);
                    }
                    break;

                case 471:
                    for (int j = 0; j < particles.size(); j++) {
                        Particle e = (Particle) particles.get(j);

                        bodyModel.drawFrame(e.frame % bodyModel.frameCount, e.x, e.y, 0, 0x03, canvas);
                    }
                    break;

                case 472:
                    paintArm(canvas);
                    break;

                case 473:
                    drawVestSubsB(canvas);
                    break;

                case 481:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering slaserContainer = (Steering) projectiles.get(j);
                        // Like index 86, but the beam grows by frameHeight / frameCount per frame:
                        // with frameHeight 90 and frameCount 3 the heights are 30, 60 and 90.
                        // Every copy is drawn at the effect's own position.
                        int laserHeight = slaserContainer.frame * bodyModel.frameHeight / bodyModel.frameCount + bodyModel.frameHeight / bodyModel.frameCount;
                        if (laserHeight > bodyModel.frameHeight) {
                            laserHeight = bodyModel.frameHeight;
                        }
                        if (bodyModel.getImage() != null) {
                            canvas.drawRegion(bodyModel.getImage(), 0, bodyModel.frameHeight - laserHeight + slaserContainer.frame % bodyModel.frameCount * bodyModel.frameHeight, bodyModel.frameWidth, laserHeight, 0, this.posX, this.posY, 0x21);
                        }
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        Steering bbb = (Steering) particles.get(j);
                        int bbbDir = 2;
                        if (facing == 2) {
                            bbbDir = 0;
                        }
                        // From tick 9, each Steering particle loops leg frames counted from tick 8
                        // and slowed by speedLevel, with flip 2 unless facing is 2.
                        if (tick > 8) {
                            legModel.drawFrame((tick - 8) / speedLevel % legModel.frameCount, bbb.x, bbb.y + 5, bbbDir, 0x03, canvas);
                        }
                    }
                    break;

                case 482:
                    // pathX gives a body frame per tick on the target, and pathY a head frame per
                    // projectile frame; negative entries mean nothing is drawn for that step.
                    if (pathX[tick] >= 0) {
                        bodyModel.drawFrame(pathX[tick], target.x, target.y - 10, facing, 0x21, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle p = (Particle) projectiles.get(j);
                        if (pathY[p.frame] < 0) continue;
                        headModel.drawFrame(pathY[p.frame], p.x, p.y, (facing == 2) ? 0 : 2, 0x03, canvas);
                    }

                    // After tick 30 each particle shows head frame 7. The first particle takes the
                    // opposite flip to the rest, and which flip that is depends on facing.
                    if (tick > 30) {
                        for (int j = 0; j < particles.size(); j++) {
                            Steering bbb = (Steering) particles.get(j);
                            if (facing == 2) {
                                headModel.drawFrame(7, bbb.x, bbb
                                        .y, (j == 0) ? 2 : 0, 0x03, canvas);
                            } else {
                                headModel.drawFrame(7, bbb.x, bbb
                                        .y, (j == 0) ? 0 : 2, 0x03, canvas);
                            }
                        }
                    }
                    break;

                case 483:
                    if (tick >= 9 && tick <= 11 || tick >= 24 && tick <= 26) {
                        shadowModel.drawFrame(0, target.x, target.y, facing, 0x21, canvas);
                    }
                    // Same shadow and tick windows as index 123, but the body uses speedLevel and
                    // is mirrored from facing. A head frame also loops under the target on every
                    // tick.
                    if (tick <= 11 || tick >= 26) {
                        bodyModel.drawSequenceFrame(tick / speedLevel % bodyModel.frameCount, posX + this.stateTime * 5, posY, (facing == 0) ? 2 : 0, 0x03, canvas);
                    }
                    headModel.drawFrame(tick % headModel.frameCount, target.x, target.y + 20, (facing == 0) ? 2 : 0, 0x21, canvas);
                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering p = (Steering) projectiles.get(j);
                        legModel.drawFrame(p.frame / speedLevel % legModel.frameCount, p.x, p.y, facing, 0x21, canvas);
                    }
                    break;

                case 491:
                    if (tick == 4) {
                        headModel.drawFrame(0, this.homeX, this.homeY, facing, 0x21, canvas);
                    }
                    // Ticks 5 to scale - 1 loop leg frames beside target9, with the same stateTime
                    // * 30 shift as the pathX body frames.
                    if (tick > 4 && tick < scale) {
                        legModel.drawFrame((tick - 5) / 2 % legModel.frameCount, target9.x - this.stateTime * 30, target9.y, facing, 0x21, canvas);
                    }
                    if (pathX[tick] >= 0) {
                        bodyModel.drawFrame(pathX[tick], target9.x -
                                this.stateTime * 30, target9.y + 5, facing, 0x21, canvas);
                    }
                    break;

                case 492:
                    if (tick == 4) {
                        headModel.drawFrame(0, posX, posY, facing, 0x03, canvas);
                    }
                    if (tick == 24) {
                        headModel.drawFrame(0, this.homeX, this.homeY, facing, 0x21, canvas);
                    }
                    if (pathX[tick] >= 0) {
                        bodyModel.drawFrame(pathX[tick], posX, posY + 5, facing, 0x21, canvas);
                    }
                    break;

                case 493:
                    drawArmLayers(canvas);
                    break;

                case 501:
                    if (tick == 1 || tick == 15) {
                        bodyModel.drawFrame(0, posX, posY, 0, 0x21, canvas);
                    }
                    if (target.isHit) {
                        headModel.drawFrame(tick / 2 % headModel.frameCount, posX +
                                spawnPattern[(tick - 2) / 2][0], posY +
                                spawnPattern[(tick - 2) / 2][1], facing, 0x21, canvas);
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        if (tick > j << 2) {
                            Steering p = (Steering) particles.get(j);
                            legModel.drawFrame(tick % legModel.frameCount, p.x, p.y, facing, 0x03, canvas);
                        }
                    }
                    break;

                case 502:
                    if (tick > 2 && tick < 15) {
                        // As in index 302, the first projectile must exist. The weapon frame is
                        // clamped to the last one once tick / 3 reaches frameCount.
                        Steering st = (Steering) projectiles.get(0);
                        weaponModel.drawFrame((tick / 3 < weaponModel.frameCount) ? (tick / 3) : (weaponModel.frameCount - 1), st.x, st.y, facing ^ 2, 0x03, canvas);
                    }

                    if (tick >= 7 && tick <= 15) {
                        bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, target.x + this.stateTime * 40, target.y - this.target.height / 2 - 10, facing, 0x03, canvas);
                    }
                    if (tick >= 15) {
                        // From tick 15 the leg and head pair is drawn twice: once at the position,
                        // and once 40 pixels to the side and 20 pixels higher. The second copy
                        // goes left when facing is 2 and right otherwise.
                        int dir = 40;
                        if (facing == 2) dir = -40;
                        legModel.drawFrame(0, posX, posY + 50, facing, 0x03, canvas);
                        headModel.drawFrame(pathX[tick / 2 % pathX.length], posX, posY, facing, 0x03, canvas);
                        legModel.drawFrame(0, posX + dir, posY - 20 + 50, facing, 0x03, canvas);
                        headModel.drawFrame(pathX[tick / 2 % pathX.length], posX +
                                dir, posY - 20, facing, 0x03, canvas);
                    }
                    break;

                case 511:
                    if (tick < scale) {
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + tick %
                                        headModel.columns, posX, posY, facing, 0x03, canvas);
                        // The cloth row works as in 221 and 311, dropping by 4 half the time.
                        int clothRow = 12 + MathUtil.randomInt(bodyModel.columns);

                        if (MathUtil.randomInt(2) == 0) clothRow -= 4;
                        bodyModel.drawSequenceFrame(clothRow, posX, posY, facing, 0x03, canvas);
                    }

                    if (tick >= 5 && tick < scale) {
                        legModel.drawFrame((tick - 5) / 2 % legModel.frameCount, target9.x - this.stateTime * 30, target9.y, facing, 0x21, canvas);
                    }

                    // A weapon frame flashes beside target9 on every fourth tick after tick 5:
                    // ticks 8, 12, 16 and so on.
                    if (tick > 5 && tick % 4 == 0) {
                        weaponModel.drawSequenceFrame(tick % weaponModel.frameCount, target9.x -
                                this.stateTime * 30, target9.y, facing, 0x21, canvas);
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);
                        bodyModel.drawSequenceFrame(12 - (b.type << 2) + b.frame, b.x, b.y, facing, 0x03, canvas);
                    }
                    break;

                case 512:
                    // Same layers as 222 and 312, with the particle layer always drawn.
                    if (tick >= 20 && tick < 23 || tick >= 10 && tick < 13) {
                        bodyModel.drawFrame(tick % 10, posX, posY, facing, 0x03, canvas);
                    }
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b = (Particle) particles.get(j);
                        weaponModel.drawFrame(b.frame / 2, b.x, b.y, 0, 0x03, canvas);
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering c2 = (Steering) projectiles.get(j);

                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + c2.frame %
                                        headModel.columns, c2.x, c2.y, 0, 0x03, canvas);
                        legModel.drawFrame(MathUtil.randomInt(legModel.frameCount), c2.x, c2.y, 0, 0x03, canvas);
                    }
                    break;

                case 513:
                    if (tick < scale) {
                        headModel.drawSequenceFrame(priority *
                                        headModel.columns + tick %
                                        headModel.columns, posX, posY, facing, 0x03, canvas);

                        if (legModel != null) {
                            legModel.drawFrame(tick % headModel.frameCount, posX, posY, facing, 0x03, canvas);
                        }
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Steering c2 = (Steering) projectiles.get(j);
                        bodyModel.drawFrame(c2.frame % bodyModel.frameCount, c2.x, c2.y, facing, 0x03, canvas);
                        if (legModel != null) {
                            legModel.drawFrame(c2.frame % legModel.frameCount, c2.x, c2.y, facing, 0x03, canvas);
                        }
                    }
                    break;

                case 1998:
                case 1999:
                    drawSummonEffect(canvas);
                    break;

                case 2000:
                    // spriteFrame picks the frame, drawn 22 pixels above the position.
                    bodyModel.drawFrame(spriteFrame, posX, posY - 22, 0, 0x03, canvas);
                    break;

                case 10001:
                    drawAuraEffect(canvas);
                    break;

                case 10002:
                    if (tick < 6) {
                        // Ticks 0–5 loop body frames at the position, raised by the target's
                        // elevation; ticks 13–18 loop head frames on the target.
                        bodyModel.drawFrame(tick % bodyModel.frameCount, posX, posY - target.elevation, facing, 0x21, canvas);
                    }

                    if (tick >= 13 && tick <= 18) {
                        headModel.drawFrame(tick % headModel.frameCount, target.x, target.y - target.elevation, facing, 0x21, canvas);
                    }
                    break;

                case 10003:
                    drawShieldEffect(canvas);
                    break;

                case 10004:
                    if (tick < 4) {
                        // Ticks 0–3 give head frames 0, 0, 1, 1; projectiles loop body frames at
                        // half their frame rate.
                        headModel.drawFrame(tick / 2 % headModel.frameCount, posX, posY, facing, 0x03, canvas);
                    }

                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);

                        bodyModel.drawFrame(b.frame / 2 % bodyModel.frameCount, b.x, b.y, facing, 0x21, canvas);
                    }
                    break;

                case 10006:
                case 10011:
                    for (int j = 0; j < targets.size(); j++) {
                        Steering sm = (Steering) targets.get(j);
                        // Each target Steering is drawn four times, with flips 0, 2, 1 and 3 and a
                        // different last-but-one argument each time, then a 3×3 filled square
                        // centred on its point. The frame alternates between variant and variant +
                        // 1 every three frames.
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 0, 40, canvas);
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 2, 36, canvas);
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 1, 24, canvas);
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 3, 0, canvas);
                        canvas.setColor(0);
                        canvas.fillRect(sm.x - 1, sm.y - 1, 3, 3);
                    }
                    break;

                case 10007:
                    for (int j = 0; j < targets.size(); j++) {
                        Steering sm = (Steering) targets.get(j);
                        // Each target Steering draws a body frame and a head frame from its own
                        // frame at half rate.
                        bodyModel.drawFrame(sm.frame / 2 % bodyModel.frameCount, sm.x, sm.y, facing, 0x21, canvas);
                        headModel.drawFrame(sm.frame / 2 % headModel.frameCount, sm.x, sm.y, facing, 0x03, canvas);
                    }
                    break;

                case 10008:
                    for (int j = 0; j < particles.size(); j++) {
                        Particle b = (Particle) particles.get(j);
                        // Each particle shows the body frame named by its type.
                        bodyModel.drawFrame(b.type, b.x, b.y, facing, 0x03, canvas);
                    }
                    break;

                case 10010:
                case 10013:
                    // GameState.frameCounter drives the frame instead of tick, so the loop follows
                    // the global counter rather than restarting with the effect. It is drawn at
                    // the target's midheight.
                    bodyModel.drawFrame(GameState.frameCounter / this.speedLevel % bodyModel.frameCount,
                            target.x, target.y - this.target.height / 2, facing, 0x03, canvas);
                    break;

                case 10012:
                    if (tick <= scale) {
                        // Here homeX is in thousandths of a pixel while homeY is used as is, and
                        // the sprite shows through tick scale. Each projectile draws with its own
                        // sprite in ef.sprite.
                        bodyModel.drawFrame(1, this.homeX / 1000, this.homeY, facing, 0x03, canvas);
                    }
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle ef = (Particle) projectiles.get(j);
                        ef.sprite.drawFrame(ef.frame / 2, ef.x, ef.y, facing, 0x03, canvas);
                    }
                    break;

                case 10015:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);

                        // Each particle's y is an offset from the target's y, and its type is the
                        // frame.
                        bodyModel.drawFrame(b.type, target.x, target.y + b.y, facing, 0x21, canvas);
                    }
                    break;

                case 10017:
                    bodyModel.drawFrame(GameState.frameCounter / this.speedLevel % bodyModel.frameCount,
                            target.x, target.y - this.target.height / 4, facing, 0x03, canvas);
                    break;

                case 10018:
                    for (int j = 0; j < projectiles.size(); j++) {
                        Particle b = (Particle) projectiles.get(j);

                        bodyModel.drawFrame(b.type, b.x, b.y, facing, 0x21, canvas);
                    }
                    break;

                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    bodyModel.drawFrame(GameState.frameCounter / this.speedLevel % bodyModel.frameCount, target.x, target.y - this.target.height / 2, facing, 0x03, canvas);
                    break;

                case 10024:
                    bodyModel.drawFrame(GameState.frameCounter / this.speedLevel % bodyModel.frameCount,
                            target.x, target.y - this.target.height / 2, facing, 0x03, canvas);
                    for (int j = 0; j < targets.size(); j++) {
                        Steering sm = (Steering) targets.get(j);
                        // The same four-way copies as index 10006, without the centre square, on
                        // top of the target-anchored loop.
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 0, 40, canvas);
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 2, 36, canvas);
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 1, 24, canvas);
                        headModel.drawFrame(sm.variant + sm.frame / 3 % 2, sm.x, sm.y, 3, 0, canvas);
                    }
                    break;

                case 10025:
                    bodyModel.drawFrame(tick / 2 % bodyModel.frameCount, posX, posY, facing, 0x03, canvas);
                    break;

                case 10028:
                    // From tick 17, the same bar layout as index 169 with its own colours and no
                    // particles.
                    if (tick > 16) {
                        int shimmer = GameState.frameCounter % 2 << 1;
                        if (this.homeY == 0) {
                            weaponModel.drawSequenceFrame(GameState.frameCounter / 3 % weaponModel.frameCount, posX, posY + 7, 0, 0x03, canvas);
                        }
                        canvas.setColor(-15263716);
                        canvas.fillRect(posX - 20 - -4, posY - 350 - this.homeY, 32, 360);
                        canvas.setColor(-14868960);
                        canvas.fillRect(posX - 18 - -4, posY - 350 - this.homeY, 28, 360);
                        canvas.setColor(-9736336);
                        canvas.fillRect(posX - 16 - -4, posY - 350 - this.homeY, 24, 360);
                        canvas.setColor(-14276565);
                        canvas.fillRect(posX - 14 - -4 + shimmer, posY - 350 - this.homeY, 20 - (shimmer << 1), 360);
                        canvas.setColor(-7236459);
                        canvas.fillRect(posX - 12 - -4 + shimmer, posY - 350 - this.homeY, 16 - (shimmer << 1), 360);
                        canvas.setColor(-262402);
                        canvas.fillRect(posX - 10 - -4 + shimmer, posY - 350 - this.homeY, 12 - (shimmer << 1), 360);
                    }
                    break;

                case 10030:
                    // Indices 233, 401 and 10030 draw nothing.
                    break;
            }
        } catch (Exception e) {
            return;
        }
    }
}
