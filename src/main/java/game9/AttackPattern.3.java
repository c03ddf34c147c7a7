package game9;

/**
 * An effect whose whole look is chosen by mode, with variant picking a sub-layout inside some
 * modes. frameIds holds frame or tile indices in most modes, but colour values in mode 121. debris
 * is only drawn by mode 54, and colors is only read by modes 30, 85, 154 and 155.
 */
public final class AttackPattern extends ChaserEntity
{
    private byte variant = 0;
    private ObjectList particles = new ObjectList();
    private ObjectList debris = new ObjectList();
    private int animDelay = 0;
    private int patternIndex = 0;
    private int extraLength;
    private Actor target12;
    private boolean active = true;
    private int[] frameIds;
    private int[][] frameTable4;
    private int[] offsets;
    /**
     * The frame ramps 0, 1, 2 and holds at 2 until scaleDivisor. It then falls one step every 3
     * ticks: tick scaleDivisor gives 2, +3 gives 1, and +6 gives 0.
     */
    private int[] colors;

    /**
     * Draws the effect for its current mode at the current tickCount. Modes that are not listed
     * draw nothing, and so do the empty 164 and 166 cases. The particles list holds Particle,
     * Tween or ScrollRect objects depending on the mode, and each mode casts to the type it
     * expects. Most frame picks use tickCount / moveStep % frameCount. For example, with moveStep
     * 2 and 4 frames, ticks 0 to 7 show frames 0, 0, 1, 1, 2, 2, 3, 3 and then repeat.
     */
    public final void draw(final ScreenGraphics screenGraphics) {
        // Any exception raised while one mode draws, such as a zero moveStep, a null sprite or an
        // index past the end of frameIds, is caught at the end of this method. Whatever that mode
        // drew before the exception stays on screen, and the rest of that mode is skipped for this
        // frame. The exception never reaches the caller.
        try {
            switch (this.mode) {
                case 0:
                case 1:
                case 3:
                case 4:
                // Two layers are drawn. frameIds[tick] is drawn as is, and the previous tick's
                // entry is drawn flipped between facing 0 and 2. The flipped layer starts one tick
                // late and ends one tick after the first, at tick frameIds.length.
                case 5:
                // frame = tick / 2, capped at variant, so variant is also the last frame reached.
                // With variant 2, ticks 0 to 5 give 0, 0, 1, 1, 2, 2.
                case 8:
                case 10:
                case 12:
                // Each pair of lines shares one entry of colors: lines 0 and 1 use colors[0].
                // Lines beyond the array use colour 0. A null entry in the list is skipped.
                case 18:
                case 24:
                case 28:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                // The fx tiles move 14 px further down each tick and, like the sub sprite, only
                // appear on even ticks.
                case 61:
                case 71:
                case 77:
                case 80:
                case 81:
                case 86:
                case 89:
                case 90:
                case 114:
                case 118:
                case 135:
                case 143:
                case 150:
                case 171: {
                    // This is the shared looping animation: the frame advances every moveStep
                    // ticks and wraps at frameCount. moveStep must not be 0.
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 0x3, screenGraphics);
                    break;
                }
                case 2: {
                    // Frames 0, 0, 1, 1 play 5 px above posY for ticks 0 to 3.
                    if (this.tickCount < 4) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.posX, this.posY - 5, 0, 0x3, screenGraphics);
                    }
                    this.subSprite.drawFrame(this.tickCount, this.posX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                // The same frame is drawn twice, unflipped (facing 0) and flipped (facing 2), at
                // the same point, so the image is symmetric.
                case 6: {
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            // Particle coordinates are divided by 100 for drawing, and age cycles
                            // the particles through the same row as the main tile.
                            this.fxSprite.drawTile(this.reloadTime * this.mainSprite.columns + particle.age % this.mainSprite.columns, particle.x / 100, particle.y / 100, 0, 3, screenGraphics);
                        }
                    }
                    // Tile index = row * columns + column. reloadTime picks the row, and the tick
                    // cycles through that row's columns. Positions are divided by 100 when drawn,
                    // so a posX of 12345 lands at pixel 123.
                    this.mainSprite.drawTile(this.reloadTime * this.mainSprite.columns + this.tickCount / this.moveStep % this.mainSprite.columns, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    if (this.subSprite != null) {
                        this.subSprite.drawFrame(MathUtil.random(this.subSprite.frameCount), this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 7: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Tween tween = (Tween)this.particles.get(i);
                        this.drawPart(screenGraphics, this.mainSprite, tween.hits, tween.x, tween.y);
                    }
                    break;
                }
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 11: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        particle.sprite.drawFrame(particle.age / this.moveStep % particle.sprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                // There are three phases: ticks 0 to 9 play the intro, ticks 10 to 25 loop sub
                // frames 0 to 2, and from tick 26 frames 3 and 4 alternate every two ticks.
                case 13: {
                    if (this.subSprite != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    // The main sprite and its fx layer stop at scaleDivisor, but particles keep
                    // drawing.
                    if (this.tickCount <= this.scaleDivisor) {
                        this.mainSprite.drawFrame((this.tickCount / this.moveStep + this.animDelay) % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        if (this.fxSprite != null) {
                            this.fxSprite.drawFrame(this.tickCount % this.fxSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 14: {
                    if (this.tickCount < 4) {
                        this.mainSprite.drawFrame(this.tickCount / this.moveStep, this.posX, this.posY, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 16: {
                    this.mainSprite.drawTile(this.reloadTime * this.mainSprite.columns + MathUtil.frameFor(this.variant), this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 17: {
                    // Columns start at 3 and advance every two ticks, wrapping by the column
                    // count. The tile follows target12 4 px below its y, and nothing is drawn
                    // while target12 is null.
                    int frame = this.tickCount;
                    // Variant 1 flickers between the first three columns of its row. Other
                    // variants count columns down with the tick: tick 0 gives column 3, and tick 3
                    // gives column 0.
                    if (this.tickCount >= this.scaleDivisor) {
                        // This shows frame 0 for ticks 0 and 1 and again once tick passes
                        // scaleDivisor - 3, with frame 1 in between. With scaleDivisor 20, frame 0
                        // shows at ticks 0, 1, 18, 19 and beyond.
                        frame = 2 - (this.tickCount - this.scaleDivisor) / 3;
                    }
                    else if (frame > 2) {
                        frame = 2;
                    }
                    this.mainSprite.drawFrame(frame, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 19: {
                    if (this.tickCount < 6) {
                        this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    if (this.tickCount > 1) {
                        this.subSprite.drawFrame((this.tickCount - 2 / this.moveStep) % this.subSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 20: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.animDelay, 3, screenGraphics);
                    break;
                }
                case 21: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    if (this.tickCount < 6) {
                        this.subSprite.drawFrame(this.tickCount / this.moveStep % this.subSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 22: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.subSprite.drawFrame(particle.age / this.moveStep % this.subSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    // When active is false the main sprite is hidden while its particles still
                    // draw.
                    if (this.active) {
                        this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 23: {
                    if (this.tickCount < 6) {
                        // The fx layer is drawn at maxSpeed, drag rather than at posX, posY, and
                        // only for ticks 0 to 5.
                        this.fxSprite.drawFrame((this.tickCount / this.moveStep + this.animDelay) % this.fxSprite.frameCount, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    if (this.tickCount <= this.scaleDivisor) {
                        this.mainSprite.drawFrame((this.tickCount / this.moveStep + this.animDelay) % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.subSprite.drawFrame(particle.age / this.moveStep % this.subSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 25: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    // Only variants 1 to 3 add the sub layer, drawn at maxSpeed, posY. Only
                    // variant 2 adds particles.
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
                        break;
                    }
                    if (this.tickCount < 4) {
                        this.subSprite.drawFrame(this.tickCount % this.subSprite.frameCount, this.maxSpeed, this.posY, this.facing, 3, screenGraphics);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.fxSprite.drawFrame(particle.age % this.fxSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 26: {
                    if (this.tickCount < this.frameIds.length) {
                        this.mainSprite.drawFrame(this.frameIds[this.tickCount], this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    }
                    if (this.tickCount > 0 && this.tickCount < this.frameIds.length + 1) {
                        this.mainSprite.drawFrame(this.frameIds[this.tickCount - 1], this.posX, this.posY, (this.facing == 0) ? 2 : 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 27: {
                    if (this.tickCount <= this.scaleDivisor) {
                        int frame;
                        if ((frame = this.tickCount / 2) > this.variant) {
                            frame = this.variant;
                        }
                        this.mainSprite.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 29: {
                    if (this.tickCount >= 0 && this.tickCount < 4) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    // The sub sprite is shown only after tick 1 and before scaleDivisor.
                    if (this.tickCount < this.scaleDivisor && this.tickCount > 1) {
                        this.subSprite.drawFrame(0, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.fxSprite.drawFrame(particle.age % this.fxSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 30: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final ScrollRect scrollRect;
                        if ((scrollRect = (ScrollRect)this.particles.get(i)) != null) {
                            int color = 0;
                            if (i / 2 < this.colors.length) {
                                color = this.colors[i / 2];
                            }
                            screenGraphics.setColor(color);
                            // Endpoints are divided by 1000 for drawing. An active rectangle gets
                            // a second line 1 px to the right, doubling its width.
                            screenGraphics.drawLine(scrollRect.left / 1000, scrollRect.top / 1000, scrollRect.right / 1000, scrollRect.bottom / 1000);
                            if (scrollRect.active) {
                                screenGraphics.drawLine(scrollRect.left / 1000 + 1, scrollRect.top / 1000, scrollRect.right / 1000 + 1, scrollRect.bottom / 1000);
                            }
                        }
                    }
                    break;
                }
                case 31: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.kind == 1) {
                            this.mainSprite.drawTile(particle.age / 2 % this.mainSprite.frameCount, particle.x, particle.y, 0, 0x21, screenGraphics);
                        }
                        else if (particle.kind == 0) {
                            this.subSprite.drawTile((particle.frame + particle.age / 2) % this.subSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 32: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (this.mainSprite.frameCount != 0) {
                            if (particle.kind == 1) {
                                this.mainSprite.drawTile(this.mainSprite.frameCount - particle.age / 2 % this.mainSprite.frameCount, particle.x, particle.y, 0, 0x21, screenGraphics);
                            }
                            else if (particle.kind == 0) {
                                this.subSprite.drawTile((particle.frame + particle.age / 2) % this.subSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                            }
                        }
                    }
                    break;
                }
                case 35: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 37: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.fxSprite.drawFrame(particle.age % this.fxSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    // A negative tickCount skips this intro frame.
                    if (this.tickCount >= 0 && this.tickCount < 6) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    if (this.tickCount < this.scaleDivisor && this.tickCount > 1) {
                        int frame;
                        // Between tick 2 and scaleDivisor the sub frame climbs every two ticks and
                        // holds at 2.
                        if ((frame = this.tickCount / 2) > 2) {
                            frame = 2;
                        }
                        this.subSprite.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 38: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.age % this.mainSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 39: {
                    int frame;
                    // Frames 0 to 2 play once, then flicker randomly between 2 and 3.
                    if ((frame = this.tickCount) > 2) {
                        frame = 2 + MathUtil.random(2);
                    }
                    this.mainSprite.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 40: {
                    if (this.tickCount % 2 == 0) {
                        this.subSprite.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, screenGraphics);
                    }
                    this.mainSprite.drawFrame(3, this.posX, this.posY, this.facing, 3, screenGraphics);
                    if (this.tickCount % 2 == 0) {
                        // Variant 1 draws tile 0 on both sides, 12 px left and right. Variant 2
                        // draws tile 0 on the left and tile 1 on the right. Any other variant
                        // draws a single centred tile 0.
                        if (this.variant == 1 || this.variant == 2) {
                            this.fxSprite.drawTile(0, this.posX - 12, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                            if (this.variant == 2) {
                                this.fxSprite.drawTile(1, this.posX + 12, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                                break;
                            }
                            this.fxSprite.drawTile(0, this.posX + 12, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                            break;
                        }
                        else {
                            this.fxSprite.drawTile(0, this.posX, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                            break;
                        }
                    }
                    break;
                }
                case 46:
                case 159: {
                    // During ticks 0 to 5 the main frame is skipped on ticks 2 and 5, which makes
                    // it blink. From tick 6 on it is always drawn.
                    if (this.tickCount % 3 <= 1 || this.tickCount >= 6) {
                        this.mainSprite.drawFrame(0, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    }
                    // The sub sprite plays for ticks 2 to 7: frame 0 for ticks 2 to 4 and frame 1
                    // for ticks 5 to 7, 5 px below posY.
                    if (this.tickCount >= 2 && this.tickCount <= 7) {
                        this.subSprite.drawFrame((this.tickCount - 2) / 3, this.posX, this.posY + 5, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 47: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.age / this.moveStep % this.mainSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 48:
                case 50: {
                    if (this.tickCount < 10) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Particles with frame 0 or 1 use subSprite, and all others use fxSprite.
                        if (particle.frame < 2) {
                            this.subSprite.drawFrame(particle.age / 2 % this.subSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            // This frame wraps by subSprite's frame count even though it draws
                            // fxSprite.
                            this.fxSprite.drawFrame(particle.age / 2 % this.subSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 49: {
                    this.drawPart(screenGraphics, this.mainSprite, this.spriteIndex, this.posX, this.posY);
                    break;
                }
                case 51: {
                    if (this.tickCount < this.scaleDivisor) {
                        this.subSprite.drawFrame(this.tickCount % this.subSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        if (this.mainSprite != null) {
                            this.mainSprite.drawFrame(MathUtil.random(this.mainSprite.frameCount), this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 54: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Variants 1, 3, 10, 11 and 12 draw frame 3 still. Variants 4 to 7 use row
                        // spriteIndex, and the other variants fall through to a plain frame loop.
                        if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12) {
                            if (this.variant >= 4 && this.variant <= 7) {
                                this.mainSprite.drawTile(this.spriteIndex * this.mainSprite.columns + particle.age % this.mainSprite.columns, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                            else if (this.variant == 8) {
                                // Variant 8 alternates rows 2 and 3 by particle index parity.
                                // Variant 9 does the same starting from row spriteIndex.
                                this.mainSprite.drawTile((2 + i % 2) * this.mainSprite.columns + particle.age % this.mainSprite.columns, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                            else if (this.variant == 9) {
                                this.mainSprite.drawTile((this.spriteIndex + i % 2) * this.mainSprite.columns + particle.age % this.mainSprite.columns, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                            else {
                                this.mainSprite.drawFrame(particle.age % this.mainSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                        }
                        else {
                            this.mainSprite.drawFrame(3, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    if (this.subSprite != null) {
                        // Only this mode draws the debris list, and only when subSprite is set.
                        for (int i = 0; i < this.debris.size(); ++i) {
                            final Particle particle = (Particle)this.debris.get(i);
                            this.subSprite.drawFrame(particle.age / 2 % this.subSprite.frameCount, particle.x, particle.y, this.facing, 0x21, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 56: {
                    // Ticks 0 to 2 play frames 0, 1, 2 at the target point. Ticks 3 to 5 then play
                    // frames 2, 1, 0 at posX, posY.
                    if (this.tickCount < 3) {
                        this.mainSprite.drawFrame(this.tickCount, this.targetX, this.targetY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawFrame(5 - this.tickCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 59:
                case 107: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 60: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    if (this.variant == 2) {
                        // Variant 2 runs the sub sprite only while tickCount is below its frame
                        // count. Other variants show it for ticks 0 to 5.
                        if (this.tickCount < this.subSprite.frameCount) {
                            this.subSprite.drawFrame(this.tickCount / this.moveStep % this.subSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                    else {
                        if (this.tickCount < 6) {
                            this.subSprite.drawFrame(this.tickCount / this.moveStep % this.subSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                }
                case 62: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        int frame = particle.frame;
                        // Over the final ticks, from scaleDivisor - 3 onward, every particle
                        // switches to the frame three further on.
                        if (this.tickCount > this.scaleDivisor - 4) {
                            frame += 3;
                        }
                        this.mainSprite.drawFrame(frame, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 63: {
                    this.drawIndicator(screenGraphics);
                    break;
                }
                case 64: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep, this.posX, this.posY, 0, 3, screenGraphics);
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep, this.posX, this.posY, 2, 3, screenGraphics);
                    break;
                }
                case 66: {
                    // This picks a column in a 3-tile row per variant: 1 for ticks 0 and 1, 0 in
                    // the middle, then rising near the end. With scaleDivisor 20, ticks 17 and 18
                    // give 1, and tick 19 onward gives 2.
                    int step = 0;
                    if (this.tickCount < 2) {
                        step = 1;
                    }
                    else if (this.tickCount > this.scaleDivisor - 4) {
                        step = 2 - (this.scaleDivisor - this.tickCount) / 2;
                    }
                    this.mainSprite.drawTile(this.variant * 3 + step, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                // Particles are pinned to target12's x, with only their y used as an offset.
                // target12 must be set for modes 69, 70 and 83.
                case 69:
                case 70: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, this.target12.x, this.target12.y + particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 72: {
                    this.mainSprite.drawFrame(MathUtil.frameFor(this.variant), this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 73: {
                    screenGraphics.setColor(0);
                    screenGraphics.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    break;
                }
                case 74: {
                    screenGraphics.setColor(-1);
                    screenGraphics.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    break;
                }
                case 75:
                case 78: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.frame == 0) {
                            this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.fxSprite.drawFrame(particle.age % this.fxSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    // the tail frames shrink as the speed bonuses grow, but never below one
                    int trail;
                    if ((trail = (int)(10.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0))) <= 0) {
                        trail = 1;
                    }
                    // The head sprite outlives scaleDivisor by the trail ticks and alternates
                    // frames 0 and 1 every two ticks.
                    if (this.tickCount < this.scaleDivisor + trail) {
                        this.mainSprite.drawFrame(this.tickCount / 2 % 2, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 76: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.frame == 0) {
                            this.mainSprite.drawFrame(particle.age % this.mainSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 79: {
                    // During the first 6 ticks, odd ticks are skipped so the sprite blinks. From
                    // tick 7 on it is always drawn.
                    if (this.tickCount > 6 || this.tickCount % 2 == 0) {
                        this.mainSprite.drawFrame(this.spriteIndex, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 82: {
                    // The sub loop starts 3 frames ahead of the main sprite, which stops after
                    // tick 3.
                    this.subSprite.drawFrame((this.tickCount / this.moveStep + 3) % this.subSprite.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    if (this.tickCount < 4) {
                        this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 83: {
                    if (this.tickCount < 6) {
                        // The sub frame sits at the vertical middle of target12, half its height
                        // above its y, for ticks 0 to 5.
                        this.subSprite.drawFrame(this.tickCount, this.target12.x, this.target12.y - this.target12.height / 2, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, this.target12.x, this.target12.y + particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 84: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, particle.x, particle.y, particle.kind, 3, screenGraphics);
                    }
                    break;
                }
                case 85: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final ScrollRect scrollRect;
                        if ((scrollRect = (ScrollRect)this.particles.get(i)) != null) {
                            // Tags 0 to 3 draw mainSprite and tags 4 to 7 draw subSprite, both at
                            // left and top divided by 1000. Tags 8 and up draw lines coloured as
                            // in mode 30.
                            if (scrollRect.tag < 4) {
                                this.mainSprite.drawFrame(scrollRect.frames % this.mainSprite.frameCount, scrollRect.left / 1000, scrollRect.top / 1000, 0, 3, screenGraphics);
                            }
                            else if (scrollRect.tag < 8) {
                                this.subSprite.drawFrame(scrollRect.frames % this.subSprite.frameCount, scrollRect.left / 1000, scrollRect.top / 1000, 0, 3, screenGraphics);
                            }
                            else {
                                int color = 0;
                                if (i / 2 < this.colors.length) {
                                    color = this.colors[i / 2];
                                }
                                screenGraphics.setColor(color);
                                screenGraphics.drawLine(scrollRect.left / 1000, scrollRect.top / 1000, scrollRect.right / 1000, scrollRect.bottom / 1000);
                                if (scrollRect.active) {
                                    screenGraphics.drawLine(scrollRect.left / 1000 + 1, scrollRect.top / 1000, scrollRect.right / 1000 + 1, scrollRect.bottom / 1000);
                                }
                            }
                        }
                    }
                    break;
                }
                case 87: {
                    // Each variant has 3 frames, and this always shows the last of its group.
                    this.mainSprite.drawFrame(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    break;
                }
                case 88: {
                    if (this.tickCount < this.frameIds.length && this.mainSprite.getImage() != null) {
                        // The source region is cut by hand from a single-row strip: x = frame *
                        // frameWidth, y = 0.
                        screenGraphics.drawRegion(this.mainSprite.getImage(), this.frameIds[this.tickCount] * this.mainSprite.frameWidth, 0, this.mainSprite.frameWidth, this.mainSprite.frameHeight, 0, this.posX, this.posY, 0x21);
                        break;
                    }
                    break;
                }
                case 91:
                case 92: {
                    if (this.tickCount < this.frameIds.length) {
                        this.mainSprite.drawFrame(this.frameIds[this.tickCount], this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 93: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 96: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Tween tween = (Tween)this.particles.get(i);
                        this.mainSprite.drawFrame(this.tickCount / 3 % 3, tween.x, tween.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 97: {
                    // The sprite alternates each tick: sub on odd ticks, main on even ticks.
                    if (this.tickCount % 2 == 1) {
                        this.subSprite.drawFrame(0, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawFrame(0, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 98: {
                    if (this.tickCount < 12) {
                        this.mainSprite.drawTile(this.tickCount / 3, this.posX, this.posY, 0, 0x21, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.subSprite.drawFrame(particle.age % 5, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 99: {
                    if (this.tickCount < 8) {
                        this.subSprite.drawTile(this.tickCount / 2, this.posX, this.posY, 0, 0x21, screenGraphics);
                        this.mainSprite.drawFrame(this.tickCount / 2, this.posX, this.posY, 0, 0x21, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.fxSprite.drawFrame(particle.age % 5, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 101: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (this.target12 != null) {
                            this.mainSprite.drawFrame(particle.age, this.target12.x + particle.x, this.target12.y + particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 102: {
                    if (this.tickCount < 10) {
                        this.mainSprite.drawFrame(this.tickCount / 2 % this.mainSprite.frameCount, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    if (this.tickCount < 26) {
                        this.subSprite.drawFrame(this.tickCount / 2 % 3, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    this.subSprite.drawFrame(3 + this.tickCount / 2 % 2, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 103: {
                    // Negative ticks and ticks past frameIds are left blank.
                    if (this.tickCount < this.frameIds.length && this.tickCount >= 0) {
                        this.mainSprite.drawFrame(this.frameIds[this.tickCount], this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 104: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // x is an offset from the current screen origin, while y is used as is.
                        this.mainSprite.drawFrame(particle.age, Screen.current.x + particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 105: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, Screen.current.x + particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 106: {
                    this.mainSprite.drawFrame(this.tickCount / 2 % this.mainSprite.frameCount, this.posX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 108: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Each variant owns a block of 4 tiles (variant << 2), and particle.frame
                        // picks within it. A kind of 0 uses mainSprite, and any other kind uses
                        // subSprite.
                        if (particle.kind != 0) {
                            this.subSprite.drawTile(particle.frame + (this.variant << 2), particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.mainSprite.drawTile(particle.frame + (this.variant << 2), particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 109: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 0, screenGraphics);
                    break;
                }
                case 110: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Layer 1 uses blocks of 3 tiles per variant in subSprite, while the other
                        // layers use blocks of 4 in mainSprite.
                        if (particle.layer == 1) {
                            this.subSprite.drawTile(this.variant * 3 + particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.mainSprite.drawTile((this.variant << 2) + particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 111: {
                    // Five copies are stacked upward, one frame height apart, each randomly
                    // flipped, since random(2) << 1 gives facing 0 or 2.
                    for (int i = 0; i < 5; ++i) {
                        this.mainSprite.drawFrame(0, this.posX, this.posY - i * this.mainSprite.frameHeight + 5, MathUtil.random(2) << 1, 0x21, screenGraphics);
                    }
                    this.fxSprite.drawFrame(this.tickCount / 2 % this.fxSprite.frameCount, this.posX, this.posY + 9, 0, 0x21, screenGraphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Particle positions here are offsets from posX and posY.
                        this.subSprite.drawTile(particle.frame, this.posX + particle.x, this.posY + particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 112: {
                    // Variant 2 uses tiles from 4 + spriteIndex with a different anchor value.
                    // Other variants use blocks of 4 tiles.
                    if (this.variant == 2) {
                        this.mainSprite.drawTile(4 + this.spriteIndex, this.posX, this.posY, this.facing, 0x24, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawTile((this.variant << 2) + this.spriteIndex, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 113: {
                    // Particles are drawn from last to first, so particle 0 ends up on top. Their
                    // coordinates are divided by 1000.
                    for (int i = this.particles.size() - 1; i >= 0; --i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.subSprite.drawTile(particle.frame * this.subSprite.columns + particle.age / 3 % this.subSprite.columns, particle.x / 1000, particle.y / 1000, 0, 0x21, screenGraphics);
                    }
                    // The main sprite plays once at one frame per 3 ticks and disappears after its
                    // last frame.
                    if (this.tickCount / 3 < this.mainSprite.frameCount) {
                        this.mainSprite.drawFrame(this.tickCount / 3, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 115: {
                    this.subSprite.drawFrame(0, this.posX, this.posY, 0, 0x21, screenGraphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 116: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.age % this.mainSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 117: {
                    // The last two ticks up to scaleDivisor show frames 1 then 0. Every other tick
                    // shows frame 0.
                    if (this.tickCount > this.scaleDivisor - 2 && this.tickCount <= this.scaleDivisor) {
                        this.mainSprite.drawFrame(this.scaleDivisor - this.tickCount, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawFrame(0, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 119: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.age < this.frameIds.length) {
                            this.mainSprite.drawTile(this.frameIds[particle.age], particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 120: {
                    if (this.tickCount < 10) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // This follows the mode 48 rule, but each particle plays its own row,
                        // particle.row.
                        if (particle.frame < 2) {
                            this.subSprite.drawTile(particle.row * this.subSprite.columns + particle.age / 2 % this.subSprite.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.fxSprite.drawTile(particle.row * this.fxSprite.columns + particle.age / 2 % this.fxSprite.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 121: {
                    // In this mode spriteIndex is reused as an index into frameIds, which here
                    // holds colours. It advances one step every two ticks and then holds on the
                    // last entry. For example, with 3 colours it steps 0, 0, 1, 1, 2, 2, 2 and so
                    // on.
                    this.spriteIndex = this.tickCount / 2;
                    if (this.spriteIndex >= this.frameIds.length) {
                        this.spriteIndex = this.frameIds.length - 1;
                    }
                    // From tick 10 onward the full-screen fill is only drawn on even ticks, so the
                    // final colour flashes rather than staying solid.
                    if (this.tickCount >= 10 && this.tickCount % 2 != 0) {
                        break;
                    }
                    screenGraphics.setColor(this.frameIds[this.spriteIndex]);
                    // The fill is placed at the current screen origin and covers one canvas width
                    // and height, so it covers the visible view wherever the screen has scrolled.
                    screenGraphics.fillRect(Screen.current.x, Screen.current.y, GameCanvas.width, GameCanvas.height);
                    break;
                }
                case 122: {
                    this.mainSprite.drawTile(this.tickCount / this.moveStep, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 123: {
                    this.mainSprite.drawTile(this.variant * this.mainSprite.columns + this.tickCount / this.moveStep, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 124: {
                    // Entry 5 is not drawn as a tile. Two 30 x 21 regions of the sheet are placed
                    // 15 px either side of posX instead. tickCount must stay below frameIds.length
                    // in modes 124, 125 and 139, since the index is not checked.
                    if (this.frameIds[this.tickCount] != 5) {
                        this.mainSprite.drawTile(this.frameIds[this.tickCount], this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    if (this.mainSprite.getImage() != null) {
                        screenGraphics.drawRegion(this.mainSprite.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
                        screenGraphics.drawRegion(this.mainSprite.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
                        break;
                    }
                    break;
                }
                case 125: {
                    int drawX = this.posX;
                    // The tile is jolted sideways by a random offset during ticks 0 to 2 and 11 to
                    // 13.
                    if (this.tickCount < 3 || (this.tickCount > 10 && this.tickCount < 14)) {
                        drawX += MathUtil.randomOffset(3);
                    }
                    this.mainSprite.drawTile(this.frameIds[this.tickCount], drawX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 126: {
                    // Gravity 0 or 3 selects the even frame of the pair spriteIndex * 2, and any
                    // other gravity selects the odd frame beside it.
                    if (this.gravity == 0 || this.gravity == 3) {
                        this.mainSprite.drawFrame(this.spriteIndex << 1, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    }
                    else {
                        this.mainSprite.drawFrame((this.spriteIndex << 1) + 1, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    }
                    if (this.spriteIndex == 1) {
                        this.subSprite.drawFrame(this.spriteIndex / 2 % this.subSprite.frameCount, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Tween tween = (Tween)this.particles.get(i);
                        // A Tween with hits 0 plays the sub sprite, one with hits 1 shows fx frame
                        // 0, and any other hits value is not drawn.
                        if (tween.hits == 0) {
                            this.subSprite.drawFrame(tween.age / 2 % this.subSprite.frameCount, tween.x, tween.y, this.facing, 3, screenGraphics);
                        }
                        if (tween.hits == 1) {
                            this.fxSprite.drawFrame(0, tween.x, tween.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 127: {
                    int drawY = this.posY;
                    // offsets lifts the tile by a per-tick amount while tickCount is within the
                    // array, then it rests at posY.
                    if (this.tickCount < this.offsets.length) {
                        drawY -= this.offsets[this.tickCount];
                    }
                    // Variants whose last digit is 4, 5, 6, 8 or 9 animate between the two tiles
                    // of their pair every 3 ticks. A variant of 15 animates, while 17 and 3 stay
                    // on the first tile.
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.mainSprite.drawTile((this.spriteIndex << 1) + this.tickCount / 3 % 2, this.posX, drawY, 0, 3, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawTile(this.spriteIndex << 1, this.posX, drawY, 0, 3, screenGraphics);
                    break;
                }
                case 128: {
                    this.mainSprite.drawFrame(this.spriteIndex << 1, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    break;
                }
                case 130: {
                    if (this.target12 != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.mainSprite.drawTile(particle.frame, this.target12.x + particle.x, this.target12.y + particle.y, 0, 0x21, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 131: {
                    if (this.target12 != null) {
                        this.mainSprite.drawTile(3 + this.tickCount / 2 % this.mainSprite.columns, this.target12.x, this.target12.y + 4, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 132: {
                    if (this.variant == 1) {
                        this.mainSprite.drawTile(this.variant * this.mainSprite.columns + MathUtil.random(3), this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawTile(this.variant * this.mainSprite.columns + (3 - this.tickCount), this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 133: {
                    byte frame = 1;
                    if (this.tickCount < 2 || this.tickCount > this.scaleDivisor - 3) {
                        frame = 0;
                    }
                    this.mainSprite.drawFrame(frame, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 134: {
                    if (this.tickCount >= 2 && this.tickCount <= this.scaleDivisor - 3) {
                        this.mainSprite.drawFrame(1, this.posX, this.posY, 0, 3, screenGraphics);
                        this.subSprite.drawTile(this.variant * this.subSprite.columns + MathUtil.random(3), this.posX - 38, this.posY - 40, 0, 0, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawFrame(0, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 136: {
                    // Each tick can stack several tiles, listed in frameTable4[tick], at one
                    // point. Once tickCount passes the table's end, nothing is drawn.
                    if (this.tickCount < this.frameTable4.length) {
                        for (int i = 0; i < this.frameTable4[this.tickCount].length; ++i) {
                            this.mainSprite.drawTile(this.frameTable4[this.tickCount][i], this.posX, this.posY, 0, 3, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 137: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.age / 4 % this.mainSprite.frameCount, particle.x, particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 138: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawTile((particle.frame << 2) + particle.age % this.mainSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 139: {
                    // A negative entry in frameIds leaves that tick blank.
                    if (this.frameIds[this.tickCount] >= 0) {
                        this.mainSprite.drawTile(this.frameIds[this.tickCount], this.posX, this.posY, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 140:
                case 167: {
                    // start drawing at a random shift so the flicker order changes each frame
                    final int offset = MathUtil.random(2);
                    // The particle order is rotated by offset, which is 0 or 1. With offset 1 and
                    // three particles, the loop draws indices 1, 2 and then 0, because any index
                    // past the end wraps to 0. Each particle is still drawn once. The loop counter
                    // is saved before the shift and restored afterwards, so the shift never
                    // changes how many times the loop runs.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        int saved = i;
                        if ((i += offset) >= this.particles.size()) {
                            i = 0;
                        }
                        final Particle particle;
                        if ((particle = (Particle)this.particles.get(i)).frame == 1) {
                            // In the last two ticks before scaleDivisor, tile 3 is pinned. Before
                            // that, one of tiles 0 to 2 is picked at random per particle.
                            // spriteIndex is overwritten as a side effect of drawing.
                            if (this.tickCount > this.scaleDivisor - 2) {
                                this.spriteIndex = 3;
                            }
                            else {
                                this.spriteIndex = MathUtil.random(3);
                            }
                            // Mode 140 draws frame-1 particles, but mode 167 skips them. In mode
                            // 167 those particles still roll spriteIndex, which changes which
                            // random value the next particle sees.
                            if (this.mode == 140) {
                                this.mainSprite.drawTile(this.spriteIndex, particle.x, particle.y, 0, 0x21, screenGraphics);
                            }
                        }
                        else {
                            if (this.tickCount > this.scaleDivisor - 2) {
                                this.spriteIndex = 3;
                            }
                            else {
                                this.spriteIndex = MathUtil.random(3);
                            }
                            int offsetX = 0;
                            int offsetY = 0;
                            // Mode 167 shifts the other particles 10 px down and 10 px toward the
                            // facing side: +10 for facing 0 and -10 for facing 2. Any other facing
                            // value gets no horizontal shift.
                            if (this.mode == 167) {
                                if (this.facing == 0) {
                                    offsetX = 10;
                                }
                                else if (this.facing == 2) {
                                    offsetX = -10;
                                }
                                offsetY = 10;
                            }
                            this.subSprite.drawTile(this.spriteIndex, particle.x + offsetX, particle.y + offsetY, 0, 0x21, screenGraphics);
                        }
                        i = saved;
                    }
                    break;
                }
                case 141: {
                    // Phases 2 and 3 use drawTile, and phases 0 and 1 go through drawMirrored,
                    // with the phase advancing every moveStep ticks.
                    if (this.tickCount / this.moveStep % 4 > 1) {
                        this.mainSprite.drawTile(this.tickCount / this.moveStep % 4, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawMirrored(this.tickCount / this.moveStep % 4, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 142: {
                    if (this.tickCount < this.frameIds.length && this.mainSprite.getImage() != null) {
                        // Frame 4 draws only the lower part of its cell, starting at frameHeight -
                        // frameHeight / 2. With a height of 20 that is rows 10 to 19, drawn at
                        // half height.
                        if (this.frameIds[this.tickCount] == 4) {
                            screenGraphics.drawRegion(this.mainSprite.getImage(), this.frameIds[this.tickCount] * this.mainSprite.frameWidth, this.mainSprite.frameHeight - this.mainSprite.frameHeight / 2, this.mainSprite.frameWidth, this.mainSprite.frameHeight / 2, 0, this.posX, this.posY, 0x21);
                            break;
                        }
                        screenGraphics.drawRegion(this.mainSprite.getImage(), this.frameIds[this.tickCount] * this.mainSprite.frameWidth, 0, this.mainSprite.frameWidth, this.mainSprite.frameHeight, 0, this.posX, this.posY, 0x21);
                        break;
                    }
                    break;
                }
                case 146: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // This cycles frames 3 to 5 by particle age, with positions divided by
                        // 1000.
                        this.mainSprite.drawFrame(3 + particle.age % 3, particle.x / 1000, particle.y / 1000, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 147: {
                    this.drawOverlay(screenGraphics);
                    break;
                }
                case 148: {
                    this.mainSprite.drawTile(0, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 149: {
                    this.mainSprite.drawTile(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 151: {
                    this.mainSprite.drawTile(this.variant * this.mainSprite.columns + this.tickCount / this.moveStep % this.mainSprite.columns, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 152: {
                    // frameIds is looped by tickCount, and a negative entry leaves that tick
                    // blank.
                    if (this.frameIds[this.tickCount % this.frameIds.length] >= 0) {
                        this.mainSprite.drawFrame(this.frameIds[this.tickCount % this.frameIds.length], this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 153: {
                    this.mainSprite.drawFrame(this.spriteIndex, this.posX, this.posY, 0, 0x21, screenGraphics);
                    this.subSprite.drawFrame(MathUtil.random(4), this.posX, this.posY - 4, 0, 0x21, screenGraphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (MathUtil.random(2) == 0) {
                            this.fxSprite.drawTile(MathUtil.random(4) + (particle.frame << 2), particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 154: {
                    // The line colour steps through colors once per tick and repeats.
                    screenGraphics.setColor(this.colors[this.tickCount % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle next;
                        final Particle particle = (Particle)this.particles.get(i);
                        // Each point is joined to the next, and the last is joined back to the
                        // first, which closes the shape. An empty list draws nothing, and a single
                        // particle draws a line to itself.
                        if (i < this.particles.size() - 1) {
                            next = (Particle)this.particles.get(i + 1);
                        }
                        else {
                            next = (Particle)this.particles.get(0);
                        }
                        screenGraphics.drawLine(particle.x, particle.y, next.x, next.y);
                    }
                    break;
                }
                case 155: {
                    screenGraphics.setColor(this.colors[this.tickCount % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawTile(particle.age % 9 + this.tickCount % this.mainSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 156: {
                    // The frame comes from GameState.effectFrame, not from this effect's tick, and
                    // is lowered by drag.
                    this.mainSprite.drawFrame(GameState.effectFrame, this.posX, this.posY + this.drag, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 157: {
                    if (this.tickCount >= 10) {
                        // Ticks 0 to 9 loop tiles 0 to 2 every two ticks. From tick 10 the tile
                        // advances from 3 onward every two ticks without wrapping.
                        this.mainSprite.drawTile(3 + (this.tickCount - 10) / 2, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawTile(this.tickCount / 2 % 3, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 158: {
                    // Both side sprites are offset from maxSpeed by multiples of direction, 3 px
                    // and 13 px, so they move to the side that direction points to.
                    if (this.tickCount < 35) {
                        this.subSprite.drawFrame(0, this.maxSpeed - this.direction * 3, this.drag + 12, this.facing, 0x21, screenGraphics);
                    }
                    this.mainSprite.drawFrame(this.tickCount / 3 % this.mainSprite.frameCount, this.posX, this.posY + 5, this.facing, 0x21, screenGraphics);
                    if (this.tickCount < 30) {
                        // This sprite drifts up 1 px every 8 ticks and stops at tick 30.
                        this.extraSprite.drawFrame(MathUtil.random(4), this.maxSpeed - this.direction * 13, this.drag + 6 - this.tickCount / 8, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (MathUtil.random(2) == 0) {
                            this.fxSprite.drawTile(MathUtil.random(4) + (particle.frame << 2), particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 160: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Hidden particles are skipped, and particle.kind is passed as the facing
                        // value.
                        if (!particle.hidden) {
                            this.mainSprite.drawTile(this.variant * this.mainSprite.columns + particle.frame, particle.x, particle.y, particle.kind, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 161: {
                    // Timeline: the still tile shows until tick 20 - animDelay. The next
                    // extraLength ticks play the row frameTable4[patternIndex], indexed from that
                    // start tick. With animDelay 5, the still tile shows up to tick 14, and tick
                    // 15 uses entry 0 of the row. After 20 + extraLength - animDelay, neither tile
                    // is drawn.
                    if (this.tickCount < 20 - this.animDelay) {
                        this.mainSprite.drawTile(this.variant * this.mainSprite.columns + this.spriteIndex, this.posX, this.posY, 0, 3, screenGraphics);
                    }
                    else if (this.tickCount < 20 + this.extraLength - this.animDelay) {
                        this.subSprite.drawTile(this.variant * this.subSprite.columns + this.frameTable4[this.patternIndex][this.tickCount - (20 - this.animDelay)], this.posX, this.posY, 0, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Particle coordinates here are divided by 100 before drawing, unlike posX
                        // and posY in this mode.
                        this.mainSprite.drawTile(this.variant * this.mainSprite.columns + particle.frame, particle.x / 100, particle.y / 100, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 162: {
                    // The main sprite only appears between ticks 116 and 164.
                    if (this.tickCount > 115 && this.tickCount < 165) {
                        this.mainSprite.drawFrame(this.tickCount / 3 % this.mainSprite.columns, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    }
                    // The sub image is revealed from the top, 15 px taller each tick: 30 px at
                    // tick 20, 90 px at tick 24. From tick 25 on it stays at 90 px.
                    if (this.tickCount >= 20 && this.tickCount < 25) {
                        if (this.subSprite.getImage() != null) {
                            screenGraphics.drawRegion(this.subSprite.getImage(), 0, 0, this.subSprite.frameWidth, 30 + (this.tickCount - 20) * 15, 0, this.maxSpeed, this.drag, 0x21);
                        }
                    }
                    else if (this.tickCount >= 25) {
                        screenGraphics.drawRegion(this.subSprite.getImage(), 0, 0, this.subSprite.frameWidth, 90, 0, this.maxSpeed, this.drag, 0x21);
                    }
                    this.fxSprite.drawFrame(this.tickCount / 3 % this.fxSprite.columns, this.maxSpeed, this.drag + 5, this.facing, 0x21, screenGraphics);
                    if (this.tickCount < 60) {
                        this.extraSprite.drawFrame(0, this.posX + MathUtil.randomOffset(2), this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 163: {
                    this.mainSprite.drawFrame(this.tickCount / 3 % this.mainSprite.columns, this.maxSpeed, this.drag - 6, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 164: {
                    break;
                }
                case 165: {
                    // hitRadius is used as the frame index, drawn at the vertical middle of owner.
                    this.mainSprite.drawFrame(this.hitRadius, this.owner.x, this.owner.y - this.owner.height / 2, 0, 3, screenGraphics);
                    break;
                }
                case 166: {
                    break;
                }
                case 168: {
                    if (this.tickCount < 10) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.frame < 2) {
                            this.subSprite.drawTile(particle.row * this.subSprite.columns + particle.age / 2 % this.subSprite.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.fxSprite.drawTile(particle.row * this.fxSprite.columns + particle.age / 2 % this.fxSprite.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 169: {
                    if (this.tickCount < 10) {
                        this.mainSprite.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 172: {
                    if (this.tickCount < 12) {
                        this.mainSprite.drawTile(this.tickCount / 3, this.posX, this.posY, 0, 0x21, screenGraphics);
                    }
                    // The sub sprite begins at tick 6 from frame 0, half of owner's height below
                    // posY.
                    if (this.tickCount > 5 && this.subSprite != null) {
                        this.subSprite.drawFrame((this.tickCount - 6) / 2 % this.subSprite.frameCount, this.posX, this.posY + this.owner.height / 2, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 173: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 174: {
                    this.mainSprite.drawFrame(this.tickCount / 2 % this.mainSprite.frameCount, this.owner.x, this.owner.y, 0, 0x21, screenGraphics);
                    break;
                }
                case 175: {
                    // The fx and extra layers pick facing 0 or 2 at random on every draw.
                    this.extraSprite.drawFrame(this.tickCount / 2 % this.extraSprite.frameCount, this.posX, this.posY + 73 + 10, MathUtil.random(2) << 1, 0x21, screenGraphics);
                    this.fxSprite.drawFrame(0, this.posX, this.posY, MathUtil.random(2) << 1, 17, screenGraphics);
                    if (this.tickCount % 2 == 0) {
                        this.subSprite.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, screenGraphics);
                    }
                    this.mainSprite.drawFrame(3, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 176: {
                    this.mainSprite.drawFrame(this.tickCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 177: {
                    // Same blink as mode 79: odd ticks up to 6 are skipped.
                    if (this.tickCount <= 6 && this.tickCount % 2 != 0) {
                        break;
                    }
                    this.mainSprite.drawFrame(this.spriteIndex, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 178: {
                    if (this.tickCount > 15) {
                        this.mainSprite.drawFrame(this.tickCount % this.mainSprite.frameCount, this.targetX, this.targetY - 50, 0, 3, screenGraphics);
                    }
                    this.fxSprite.drawFrame(0, this.targetX, this.targetY, 0, 3, screenGraphics);
                    this.subSprite.drawFrame(this.tickCount % this.subSprite.frameCount, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 179: {
                    int drawY = this.posY;
                    if (this.tickCount < this.offsets.length) {
                        drawY -= this.offsets[this.tickCount];
                    }
                    // This uses the same per-tick lift and last-digit rule as mode 127.
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.mainSprite.drawTile((this.spriteIndex << 1) + this.tickCount / 3 % 2, this.posX, drawY, 0, 3, screenGraphics);
                        break;
                    }
                    this.mainSprite.drawTile(this.spriteIndex << 1, this.posX, drawY, 0, 3, screenGraphics);
                    break;
                }
                case 180: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // After tick 15 each particle also gets a sub tile that cycles one frame
                        // per tick.
                        if (this.tickCount > 15) {
                            this.subSprite.drawTile(this.tickCount % this.subSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                        this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 181: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 182: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.age < this.frameIds.length) {
                            this.mainSprite.drawTile(this.frameIds[particle.age], particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 183: {
                    // Variant 0 draws one sprite at posX, posY, and other variants draw one per
                    // particle.
                    if (this.variant == 0) {
                        this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.mainSprite.drawFrame(particle.age / this.moveStep % this.mainSprite.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 184: {
                    this.mainSprite.drawFrame(this.tickCount / this.moveStep % this.mainSprite.frameCount, this.posX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 185: {
                    int frame;
                    if ((frame = this.tickCount) > 2) {
                        frame = 2 + MathUtil.random(2);
                    }
                    this.mainSprite.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("loi End typeeff=").append(this.mode).append("   , error: ").append(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
