/*
 * Draws one frame of a visual effect by choosing a drawing routine from pathIndex, so a single
 * class covers many effect types. Each routine reads fields inherited from MobileEntity, such as
 * tickCount, moveMode, position, stepLimit and the head, body, leg and weapon sprite parts. Some
 * routines also read this class's own lists and tables: effects, bullets, pattern, frameGroups,
 * arcHeights and colors. Those arrays start null, so they must be filled before a routine that
 * indexes them runs. Most routines only read state; the routines for 121, 140 and 167 also write
 * frameIndex while drawing. Any exception raised inside a routine is caught, so render always
 * returns normally.
 */
package game10;

/**
 * Final subclass of MobileEntity that adds per-effect particle lists and lookup tables; render,
 * the method shown here, reads them along with the inherited sprite parts.
 */
public final class ActionScript extends MobileEntity {
  /**
   * Holds the per-effect items: Particle, Mover or MovingBox objects, depending on pathIndex. Each
   * routine casts to the type it expects, so a list filled with another type raises a
   * ClassCastException, which the catch at the end of render absorbs.
   */
  private ObjectList effects = new ObjectList();
  /**
   * Actor that several effects draw relative to. Routines 101, 130 and 131 skip drawing when it is
   * null; routines 70, 83 and 101 use target.x and target.y as the origin.
   */
  private Actor target;
  /**
   * Only routine 22 reads this; its main head sprite is drawn while this is true, and it starts
   * true.
   */
  private boolean active = true;
  /**
   * Small offset whose use depends on the routine: 13 and 23 add it to the frame number, 20 passes
   * it as the fourth drawFrame argument, and 161 starts its body sequence earlier by this many
   * ticks.
   */
  private int delay = 0;
  /**
   * Sub-style selector stored as a byte. Routines use it to pick a row or block of cells, for
   * example variant * 3 in 66 or variant << 2, which is variant * 4, in 108.
   */
  private byte variant = 0;
  /**
   * Per-tick table of frame numbers or, in routine 121, colors. Most routines read
   * pattern[tickCount] and guard against running past the end; 124, 125 and 139 index it directly,
   * and 152 wraps the index with modulo.
   */
  private int[] pattern;
  /**
   * Jagged table of cell lists. Routine 136 draws every cell in row tickCount on top of each
   * other; routine 161 reads row frameTimer one entry per tick.
   */
  private int[][] frameGroups;
  /**
   * Number of ticks in the second, body-sprite stage of routine 161.
   */
  private int frameCount;
  /**
   * Selects which frameGroups row routine 161 plays.
   */
  private int frameTimer = 0;
  /**
   * Height subtracted from posY for each tick in routines 127 and 179; once tickCount passes the
   * end of the array, no lift is applied.
   */
  private int[] arcHeights;
  /**
   * Second particle list, drawn with bodyPart only by routine 54 and only when bodyPart is
   * non-null.
   */
  private ObjectList bullets = new ObjectList();
  /**
   * Color table. Routines 30 and 85 index it by i / 2, so boxes 0 and 1 share colors[0], and any
   * box beyond the table uses 0. Routines 154 and 155 cycle through it by tickCount.
   */
  private int[] colors;

  // Each effect type draws its own sprites and primitives.
  public final void render(ScreenGraphics graphics) {
    // Every routine runs inside this try, so a null part, an index outside a table, a wrong cast,
    // or a moveMode of 0 used as a divisor ends only the current frame's drawing.
    try {
      // Java switch fall-through applies here: an empty case block has no return, so control runs
      // on into the next case that has code, and several pathIndex values share one routine.
      switch (this.pathIndex) {
        // Values 0 to 150 in this run have empty blocks and all reach the code under 171.
        case 0: {
        }

        case 1: {
        }

        case 3: {
        }

        case 4: {
        }

        case 5: {
        }

        case 8: {
        }

        case 10: {
        }

        case 12: {
        }

        case 18: {
        }

        case 24: {
        }

        case 28: {
        }

        case 34: {
        }

        case 36: {
        }

        case 41: {
        }

        case 42: {
        }

        case 53: {
        }

        case 55: {
        }

        case 57: {
        }

        case 61: {
        }

        case 71: {
        }

        case 77: {
        }

        case 80: {
        }

        case 81: {
        }

        case 86: {
        }

        case 89: {
        }

        case 90: {
        }

        case 114: {
        }

        case 118: {
        }

        case 135: {
        }

        case 143: {
        }

        case 150: {
        }

        case 171: {
          // Cycles frames at one step per moveMode ticks. For example, tickCount 7, moveMode 2 and
          // frameTotal 3 give 7 / 2 = 3, and 3 % 3 = 0.
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 2: {
          // The head flash shows only on ticks 0 to 3, 5 pixels above the position, with frames 0,
          // 0, 1, 1. The body frame is tickCount itself, not reduced by frameTotal.
          if (this.tickCount < 4) {
            this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY - 5, 0, 3, graphics);
          }

          this.bodyPart.drawFrame(this.tickCount, this.posX, this.posY, 0, 33, graphics);
          return;
        }

        case 6: {
          // Variant 3 also draws each particle with legPart, using the same row-and-column cell
          // scheme as the head below. Particle coordinates are stored at 100 times screen scale.
          if (this.variant == 3) {
            for (int i = 0; i < this.effects.size(); ++i) {
              Particle particle = (Particle) this.effects.get(i);
              this.legPart.drawCell(this.animFrame * this.headPart.columns + particle.phase % this.headPart.columns, particle.x / 100, particle.y / 100, 0, 3, graphics);
            }
          }

          // The cell index is row animFrame times the head's column count plus a column that
          // advances every moveMode ticks. Position is stored times 100, so a posX of 12345 draws
          // at x 123.
          this.headPart.drawCell(this.animFrame * this.headPart.columns + this.tickCount / this.moveMode % this.headPart.columns, this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          if (this.bodyPart != null) {
            // The body frame is chosen at random on each render, which makes it flicker instead of
            // animate.
            this.bodyPart.drawFrame(MathUtil.random(this.bodyPart.frameTotal), this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          }

          return;
        }

        case 7: {
          // Each Mover is drawn with the head part, and its friction value is passed as the frame
          // argument.
          for (int i = 0; i < this.effects.size(); ++i) {
            Mover mover = (Mover) this.effects.get(i);
            this.drawBodyPart(graphics, this.headPart, mover.friction, mover.x, mover.y);
          }

          return;
        }

        // Values 9, 45, 52, 58, 65 and 68 fall into 170. It is the same cycling animation as 171
        // but passes 33 instead of 3 as the fifth argument.
        case 9: {
        }

        case 45: {
        }

        case 52: {
        }

        case 58: {
        }

        case 65: {
        }

        case 68: {
        }

        case 170: {
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 33, graphics);
          return;
        }

        case 11: {
          // Each particle carries its own sprite sheet and advances at the shared moveMode rate
          // from its own phase.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            particle.sheet.drawFrame(particle.phase / this.moveMode % particle.sheet.frameTotal, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 13: {
          // Trail particles are drawn only when a body part is present; each uses its phase as the
          // frame and wraps at frameTotal.
          if (this.bodyPart != null) {
            for (int i = 0; i < this.effects.size(); ++i) {
              Particle particle = (Particle) this.effects.get(i);
              this.bodyPart.drawFrame(particle.phase % this.bodyPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          // The head and the optional legs stop once tickCount passes stepLimit, while the
          // particles keep drawing. delay shifts the head's starting frame.
          if (this.tickCount <= this.stepLimit) {
            this.headPart.drawFrame((this.tickCount / this.moveMode + this.delay) % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
            if (this.legPart != null) {
              this.legPart.drawFrame(this.tickCount % this.legPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 14: {
          // Plays frames tickCount / moveMode only during ticks 0 to 3; no modulo is applied, so
          // moveMode sets how many frames are used.
          if (this.tickCount < 4) {
            this.headPart.drawFrame(this.tickCount / this.moveMode, this.posX, this.posY, 0, 33, graphics);
          }

          return;
        }

        case 16: {
          // The column comes from MathUtil.frameFor(variant) and the row from animFrame.
          this.headPart.drawCell(this.animFrame * this.headPart.columns + MathUtil.frameFor(this.variant), this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 17: {
          // Rises, holds, then falls. With stepLimit 6, ticks 0, 1 and 2 show frames 0, 1 and 2;
          // ticks 3 to 5 hold 2. After that the frame drops by one every 3 ticks: tick 9 shows 1
          // and tick 12 shows 0.
          int frame = this.tickCount;
          if (this.tickCount >= this.stepLimit) {
            frame = 2 - (this.tickCount - this.stepLimit) / 3;
          } else if (frame > 2) {
            frame = 2;
          }

          this.headPart.drawFrame(frame, this.posX, this.posY, 0, 3, graphics);
          return;
        }

        case 19: {
          // The head plays during ticks 0 to 5. The body starts at tick 2 and runs two ticks
          // behind, so its frame is computed from tickCount - 2.
          if (this.tickCount < 6) {
            this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          if (this.tickCount > 1) {
            this.bodyPart.drawFrame((this.tickCount - 2) / this.moveMode % this.bodyPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 20: {
          // delay is passed where other routines pass turnSide, so it chooses the orientation for
          // this effect.
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.delay, 3, graphics);
          return;
        }

        case 21: {
          // Each particle shows the fixed frame stored in its sprite field. The body burst plays
          // only during ticks 0 to 5.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            this.headPart.drawFrame(particle.sprite, particle.x, particle.y, 0, 3, graphics);
          }

          if (this.tickCount < 6) {
            this.bodyPart.drawFrame(this.tickCount / this.moveMode % this.bodyPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 22: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            this.bodyPart.drawFrame(particle.phase / this.moveMode % this.bodyPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          // Particles keep drawing after active turns false; only the head is hidden.
          if (this.active) {
            this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 23: {
          if (this.tickCount < 6) {
            // During ticks 0 to 5, a leg-part burst is drawn at accelY, targetX, with those fields
            // used as x and y, separate from the moving head at posX, posY.
            this.legPart.drawFrame((this.tickCount / this.moveMode + this.delay) % this.legPart.frameTotal, this.accelY, this.targetX, this.turnSide, 3, graphics);
          }

          if (this.tickCount <= this.stepLimit) {
            this.headPart.drawFrame((this.tickCount / this.moveMode + this.delay) % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            this.bodyPart.drawFrame(particle.phase / this.moveMode % this.bodyPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          return;
        }

        case 25: {
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          // Only variants 1, 2 and 3 add more; any other variant shows the head alone.
          if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
            return;
          }

          if (this.tickCount < 4) {
            // For the first 4 ticks, a body burst is drawn at x accelY and the usual posY.
            this.bodyPart.drawFrame(this.tickCount % this.bodyPart.frameTotal, this.accelY, this.posY, this.turnSide, 3, graphics);
          }

          if (this.variant == 2) {
            for (int i = 0; i < this.effects.size(); ++i) {
              Particle particle = (Particle) this.effects.get(i);
              this.legPart.drawFrame(particle.phase % this.legPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 26: {
          // Draws the current pattern entry, then the previous one with the opposite orientation
          // (turnSide 0 becomes 2; any other value becomes 0). With a pattern of length 3, the
          // first draw runs on ticks 0 to 2 and the mirrored one on ticks 1 to 3.
          if (this.tickCount < this.pattern.length) {
            this.headPart.drawFrame(this.pattern[this.tickCount], this.posX, this.posY, this.turnSide, 33, graphics);
          }

          if (this.tickCount > 0 && this.tickCount < this.pattern.length + 1) {
            this.headPart.drawFrame(this.pattern[this.tickCount - 1], this.posX, this.posY, this.turnSide == 0 ? 2 : 0, 33, graphics);
          }

          return;
        }

        case 27: {
          if (this.tickCount <= this.stepLimit) {
            // The frame advances every 2 ticks and is capped at variant. For example, variant 2 at
            // tick 7 gives 7 / 2 = 3, which is capped to 2.
            int frame = this.tickCount;
            if ((frame /= 2) > this.variant) {
              frame = this.variant;
            }

            this.headPart.drawFrame(frame, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          // Only variant 2 has trailing particles.
          if (this.variant == 2) {
            for (int i = 0; i < this.effects.size(); ++i) {
              Particle particle = (Particle) this.effects.get(i);
              this.bodyPart.drawFrame(particle.phase % this.bodyPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 29: {
          // A four-tick burst at accelY, targetX uses frames 0, 0, 1, 1. The body then shows its
          // fixed frame 0 from tick 2 until just before stepLimit.
          if (this.tickCount >= 0 && this.tickCount < 4) {
            this.headPart.drawFrame(this.tickCount / 2, this.accelY, this.targetX, this.turnSide, 3, graphics);
          }

          if (this.tickCount < this.stepLimit && this.tickCount > 1) {
            this.bodyPart.drawFrame(0, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            this.legPart.drawFrame(particle.phase % this.legPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          return;
        }

        case 30: {
          // Each MovingBox becomes a line segment. Its coordinates are stored times 1000, so a
          // left of 57000 draws at x 57. Null entries are skipped.
          for (int i = 0; i < this.effects.size(); ++i) {
            MovingBox box;
            if ((box = (MovingBox) this.effects.get(i)) != null) {
              int color = 0;
              if (i / 2 < this.colors.length) {
                color = this.colors[i / 2];
              }

              graphics.setColor(color);
              graphics.drawLine(box.left / 1000, box.top / 1000, box.right / 1000, box.bottom / 1000);
              // An enabled box gets a second line one pixel to the right, which doubles its width.
              if (box.enabled) {
                graphics.drawLine(box.left / 1000 + 1, box.top / 1000, box.right / 1000 + 1, box.bottom / 1000);
              }
            }
          }

          return;
        }

        case 31: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // kind 1 uses the head part and advances every 2 ticks. kind 0 uses the body part
            // starting from its sprite offset. Any other kind draws nothing.
            if ((particle = (Particle) this.effects.get(i)).kind == 1) {
              this.headPart.drawCell(particle.phase / 2 % this.headPart.frameTotal, particle.x, particle.y, 0, 33, graphics);
            } else if (particle.kind == 0) {
              this.bodyPart.drawCell((particle.sprite + particle.phase / 2) % this.bodyPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 32: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // When the head has zero frames, all particles are skipped, so neither modulo divides
            // by zero.
            if (this.headPart.frameTotal != 0) {
              if (particle.kind == 1) {
                // Plays the head frames backwards. With frameTotal 4, phase 0 shows frame 3, and
                // phase 2 gives 2 / 2 % 4 = 1, which shows frame 2.
                this.headPart.drawCell(this.headPart.frameTotal - 1 - particle.phase / 2 % this.headPart.frameTotal, particle.x, particle.y, 0, 33, graphics);
              } else if (particle.kind == 0) {
                this.bodyPart.drawCell((particle.sprite + particle.phase / 2) % this.bodyPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
              }
            }
          }

          return;
        }

        case 35: {
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 37: {
          int i;
          // Particles are drawn first, so the head and body drawn afterwards appear over them.
          for (i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.legPart.drawFrame((particle = (Particle) this.effects.get(i)).phase % this.legPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          if (this.tickCount >= 0 && this.tickCount < 6) {
            this.headPart.drawFrame(this.tickCount / 2, this.accelY, this.targetX, this.turnSide, 3, graphics);
          }

          if (this.tickCount < this.stepLimit && this.tickCount > 1) {
            // The body frame advances every 2 ticks and stays at 2 from tick 4 onward, for as long
            // as tickCount is between 1 and stepLimit.
            int frame = this.tickCount;
            if ((frame /= 2) > 2) {
              frame = 2;
            }

            this.bodyPart.drawFrame(frame, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 38: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            this.headPart.drawFrame(particle.phase % this.headPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          return;
        }

        case 39: {
          // Ticks 0 to 2 use frames 0 to 2. After that, the frame is 2 plus a random value from
          // MathUtil, which keeps it flickering.
          int frame = this.tickCount;
          if (frame > 2) {
            frame = 2 + MathUtil.random(2);
          }

          this.headPart.drawFrame(frame, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 40: {
          // The body and the descending parts appear only on even ticks, so they blink against the
          // steady head frame 3.
          if (this.tickCount % 2 == 0) {
            this.bodyPart.drawFrame(0, this.posX, this.posY + 12, this.turnSide, 3, graphics);
          }

          this.headPart.drawFrame(3, this.posX, this.posY, this.turnSide, 3, graphics);
          if (this.tickCount % 2 == 0) {
            if (this.variant != 1 && this.variant != 2) {
              // The falling cell moves 14 pixels lower each tick. At tick 4 it sits at posY + 12 +
              // 56 = posY + 68. Variants 1 and 2 draw a pair of cells 12 pixels either side of
              // posX, and variant 2 uses cell 1 for the right one.
              this.legPart.drawCell(0, this.posX, this.posY + 12 + this.tickCount * 14, this.turnSide, 33, graphics);
            } else {
              this.legPart.drawCell(0, this.posX - 12, this.posY + 12 + this.tickCount * 14, this.turnSide, 33, graphics);
              if (this.variant == 2) {
                this.legPart.drawCell(1, this.posX + 12, this.posY + 12 + this.tickCount * 14, this.turnSide, 33, graphics);
              } else {
                this.legPart.drawCell(0, this.posX + 12, this.posY + 12 + this.tickCount * 14, this.turnSide, 33, graphics);
              }
            }
          }

          return;
        }

        case 46: {
        }

        case 159: {
          // The head shows when tickCount % 3 is 0 or 1, and on every tick from 6 on. The body
          // appears during ticks 2 to 7: frame 0 for ticks 2 to 4 and frame 1 for ticks 5 to 7,
          // shifted 5 pixels down.
          if (this.tickCount % 3 <= 1 || this.tickCount >= 6) {
            this.headPart.drawFrame(0, this.posX, this.posY, this.turnSide, 33, graphics);
          }

          if (this.tickCount >= 2 && this.tickCount <= 7) {
            this.bodyPart.drawFrame((this.tickCount - 2) / 3, this.posX, this.posY + 5, this.turnSide, 33, graphics);
          }

          return;
        }

        case 47: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // Particles advance one frame every moveMode phase steps and are drawn unrotated.
            this.headPart.drawFrame(particle.phase / this.moveMode % this.headPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 48: {
        }

        case 50: {
          // Values 48 and 50 share this routine. The head shows frames 0 to 4 over the first 10
          // ticks. Particles with sprite below 2 use the body part; all others use the legs.
          if (this.tickCount < 10) {
            this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.effects.get(i)).sprite < 2) {
              this.bodyPart.drawFrame(particle.phase / 2 % this.bodyPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            } else {
              this.legPart.drawFrame(particle.phase / 2 % this.legPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 49: {
          // Delegates to drawBodyPart with the head part, using frameIndex as the frame.
          this.drawBodyPart(graphics, this.headPart, this.frameIndex, this.posX, this.posY);
          return;
        }

        case 51: {
          // Draws only before stepLimit; the head overlay is optional and picks a random frame.
          if (this.tickCount < this.stepLimit) {
            this.bodyPart.drawFrame(this.tickCount % this.bodyPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
            if (this.headPart != null) {
              this.headPart.drawFrame(MathUtil.random(this.headPart.frameTotal), this.posX, this.posY, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 54: {
          int i;
          for (i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // Variants 1, 3, 10, 11 and 12 draw fixed frame 3. Variants 4 to 7 use row frameIndex.
            // Variant 8 alternates rows 2 and 3 by list position. Variant 9 alternates rows
            // frameIndex and frameIndex + 1. Other variants cycle by phase.
            if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12) {
              if (this.variant >= 4 && this.variant <= 7) {
                this.headPart.drawCell(this.frameIndex * this.headPart.columns + particle.phase % this.headPart.columns, particle.x, particle.y, this.turnSide, 3, graphics);
              } else if (this.variant == 8) {
                this.headPart.drawCell((2 + i % 2) * this.headPart.columns + particle.phase % this.headPart.columns, particle.x, particle.y,
                    this.turnSide, 3, graphics);
              } else if (this.variant == 9) {
                this.headPart.drawCell((this.frameIndex + i % 2) * this.headPart.columns + particle.phase % this.headPart.columns, particle.x, particle.y,
                    this.turnSide, 3, graphics);
              } else {
                this.headPart.drawFrame(particle.phase % this.headPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
              }
            } else {
              this.headPart.drawFrame(3, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          if (this.bodyPart != null) {
            // bullets is a second particle list that advances every 2 phase steps; it is skipped
            // when bodyPart is null.
            for (i = 0; i < this.bullets.size(); ++i) {
              Particle bullet;
              this.bodyPart.drawFrame((bullet = (Particle) this.bullets.get(i)).phase / 2 % this.bodyPart.frameTotal, bullet.x, bullet.y, this.turnSide, 33, graphics);
            }
          }

          return;
        }

        case 56: {
          // Ticks 0 to 2 draw frames 0 to 2 at the bound point. Afterwards the frame is 5 -
          // tickCount at the current position, so ticks 3, 4 and 5 show 2, 1 and 0, playing the
          // frames back in reverse.
          if (this.tickCount < 3) {
            this.headPart.drawFrame(this.tickCount, this.boundX, this.boundY, this.turnSide, 33, graphics);
            return;

          }

          this.headPart.drawFrame(5 - this.tickCount, this.posX, this.posY, this.turnSide, 33, graphics);
          return;
        }

        case 59: {
        }

        case 107: {
          // Values 59 and 107 share this routine: each particle shows its own fixed sprite frame.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 60: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, particle.x, particle.y, 0, 3, graphics);
          }

          // Variant 2 plays the body once, for frameTotal ticks. Every other variant plays it for
          // the first 6 ticks.
          if (this.variant == 2) {
            if (this.tickCount < this.bodyPart.frameTotal) {
              this.bodyPart.drawFrame(this.tickCount / this.moveMode % this.bodyPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
            }

            return;
          } else {
            if (this.tickCount < 6) {
              this.bodyPart.drawFrame(this.tickCount / this.moveMode % this.bodyPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
            }

            return;
          }
        }

        case 62: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            int frame = (particle = (Particle) this.effects.get(i)).sprite;
            // Each particle switches to the set of frames 3 higher for the final 4 ticks. With
            // stepLimit 20, that means ticks 17 and later.
            if (this.tickCount > this.stepLimit - 4) {
              frame += 3;
            }

            this.headPart.drawFrame(frame, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          return;
        }

        case 63: {
          // Drawing is delegated to drawIndicator.
          this.drawIndicator(graphics);
          return;
        }

        case 64: {
          // The same frame is drawn twice, with fourth arguments 0 and 2. frameTotal is not
          // applied, so moveMode alone limits the frame number.
          this.headPart.drawFrame(this.tickCount / this.moveMode, this.posX, this.posY, 0, 3, graphics);
          this.headPart.drawFrame(this.tickCount / this.moveMode, this.posX, this.posY, 2, 3, graphics);
          return;
        }

        case 66: {
          // Uses frame 1 on ticks 0 and 1 and frame 0 in between. Near the end, with stepLimit 10,
          // tick 7 gives 2 - 3 / 2 = 1 and ticks 9 and 10 give 2. The row of three cells is chosen
          // by variant.
          int frame = 0;
          if (this.tickCount < 2) {
            frame = 1;
          } else if (this.tickCount > this.stepLimit - 4) {
            frame = 2 - (this.stepLimit - this.tickCount) / 2;
          }

          this.headPart.drawCell(this.variant * 3 + frame, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 69: {
        }

        case 70: {
          // Values 69 and 70 share this routine. Each particle is drawn at the target's x with its
          // own y offset, so the particles stack vertically over the target. target is used
          // without a null check.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, this.target.x, this.target.y + particle.y, this.turnSide, 33, graphics);
          }

          return;
        }

        case 72: {
          // The frame comes from MathUtil.frameFor(variant), not from the tick.
          this.headPart.drawFrame(MathUtil.frameFor(this.variant), this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 73: {
          // Draws a line from the position to the bound point in color 0.
          graphics.setColor(0);
          graphics.drawLine(this.posX, this.posY, this.boundX, this.boundY);
          return;
        }

        case 74: {
          // Draws the same line as 73, but with color -1.
          graphics.setColor(-1);
          graphics.drawLine(this.posX, this.posY, this.boundX, this.boundY);
          return;
        }

        case 75: {
        }

        case 78: {
          // Values 75 and 78 share this routine. Particles with sprite 0 use the body part; all
          // others use the legs.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.effects.get(i)).sprite == 0) {
              this.bodyPart.drawFrame(particle.phase % this.bodyPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            } else {
              this.legPart.drawFrame(particle.phase % this.legPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            }
          }

          // The bonuses shorten how long the effect stays visible.
          int duration;
          // Worked values: a bonus sum of 0 gives 10 ticks, 100 gives 5, 900 gives 1, and 1000
          // gives 0.909, which truncates to 0 and is raised to 1 by the check.
          if ((duration = (int) (10.0 / (1.0D + (double) (GameState2.bonusA + GameState2.bonusB) / 100.0D))) <= 0) {
            duration = 1;
          }

          // After stepLimit, the head keeps blinking between frames 0 and 1 every 2 ticks for
          // duration more ticks.
          if (this.tickCount < this.stepLimit + duration) {
            this.headPart.drawFrame(this.tickCount / 2 % 2, this.posX, this.posY, 0, 3, graphics);
          }

          return;
        }

        case 76: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Here sprite 0 selects the head part and any other sprite selects the body part.
            if ((particle = (Particle) this.effects.get(i)).sprite == 0) {
              this.headPart.drawFrame(particle.phase % this.headPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            } else {
              this.bodyPart.drawFrame(particle.phase % this.bodyPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 79: {
          // For ticks 0 to 6, frameIndex shows only on even ticks; from tick 7 on, it stays
          // visible.
          if (this.tickCount > 6 || this.tickCount % 2 == 0) {
            this.headPart.drawFrame(this.frameIndex, this.posX, this.posY, 0, 3, graphics);
          }

          return;
        }

        case 82: {
          // The body runs three frames ahead of the tick-driven position and never stops. The head
          // overlay lasts 4 ticks.
          this.bodyPart.drawFrame((this.tickCount / this.moveMode + 3) % this.bodyPart.frameTotal, this.posX, this.posY, this.turnSide, 33, graphics);
          if (this.tickCount < 4) {
            this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 83: {
          if (this.tickCount < 6) {
            // For the first 6 ticks, the body flash is centered at half the target's height above
            // target.y. target is used without a null check.
            this.bodyPart.drawFrame(this.tickCount, this.target.x, this.target.y - this.target.height / 2, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, this.target.x, this.target.y + particle.y, this.turnSide, 33, graphics);
          }

          return;
        }

        case 84: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // The particle's kind is passed as the fourth argument, so each particle sets its own
            // orientation.
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, particle.x, particle.y, particle.kind, 3, graphics);
          }

          return;
        }

        case 85: {
          for (int i = 0; i < this.effects.size(); ++i) {
            MovingBox box;
            if ((box = (MovingBox) this.effects.get(i)) != null) {
              // tag 0 to 3 draws a head frame and tag 4 to 7 a body frame, both placed at the
              // box's top-left corner. tag 8 and above draws a colored line the same way as
              // routine 30.
              if (box.tag < 4) {
                this.headPart.drawFrame(box.age % this.headPart.frameTotal, box.left / 1000, box.top / 1000, 0, 3, graphics);
              } else if (box.tag < 8) {
                this.bodyPart.drawFrame(box.age % this.bodyPart.frameTotal, box.left / 1000, box.top / 1000, 0, 3, graphics);
              } else {
                int color = 0;
                if (i / 2 < this.colors.length) {
                  color = this.colors[i / 2];
                }

                graphics.setColor(color);
                graphics.drawLine(box.left / 1000, box.top / 1000, box.right / 1000, box.bottom / 1000);
                if (box.enabled) {
                  graphics.drawLine(box.left / 1000 + 1, box.top / 1000, box.right / 1000 + 1, box.bottom / 1000);
                }
              }
            }
          }

          return;
        }

        case 87: {
          // Always draws column 2 of the three-cell group for variant. Positions are stored times
          // 100.
          this.headPart.drawFrame(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          return;
        }

        case 88: {
          // Copies one frame straight from the head image: source x is pattern[tickCount] times
          // frameWidth, and the full frame height is used. Nothing is drawn when no image is
          // loaded.
          if (this.tickCount < this.pattern.length && this.headPart.getImage() != null) {
            graphics.drawRegion(this.headPart.getImage(), this.pattern[this.tickCount] * this.headPart.frameWidth, 0, this.headPart.frameWidth, this.headPart.frameHeight, 0, this.posX, this.posY, 33);
          }

          return;
        }

        case 91: {
        }

        case 92: {
          // Values 91 and 92 share this routine: frames come from pattern until the ticks run past
          // its end.
          if (this.tickCount < this.pattern.length) {
            this.headPart.drawFrame(this.pattern[this.tickCount], this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 93: {
          // Each particle shows its fixed sprite frame, unrotated.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 96: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Mover mover = (Mover) this.effects.get(i);
            // All movers share one frame that advances every 3 ticks through frames 0 to 2.
            this.headPart.drawFrame(this.tickCount / 3 % 3, mover.x, mover.y, 0, 3, graphics);
          }

          return;
        }

        case 97: {
          // Alternates sprites: odd ticks show the body and even ticks show the head.
          if (this.tickCount % 2 == 1) {
            this.bodyPart.drawFrame(0, this.posX, this.posY, this.turnSide, 33, graphics);
          } else {
            this.headPart.drawFrame(0, this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 98: {
          // Over the first 12 ticks, head cells 0 to 3 play, three ticks each. Particle frames
          // wrap at a fixed 5 rather than at frameTotal.
          if (this.tickCount < 12) {
            this.headPart.drawCell(this.tickCount / 3, this.posX, this.posY, 0, 33, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.bodyPart.drawFrame((particle = (Particle) this.effects.get(i)).phase % 5, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 99: {
          // During the first 8 ticks, body cells and head frames 0 to 3 play together, two ticks
          // each. Leg particles wrap at 5 frames.
          if (this.tickCount < 8) {
            this.bodyPart.drawCell(this.tickCount / 2, this.posX, this.posY, 0, 33, graphics);
            this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, 0, 33, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.legPart.drawFrame((particle = (Particle) this.effects.get(i)).phase % 5, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 101: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // Particle x and y are offsets from the target. When target is null, every particle is
            // skipped.
            if (this.target != null) {
              this.headPart.drawFrame(particle.phase, this.target.x + particle.x, this.target.y + particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 102: {
          // There are three stages: ticks 0 to 9 use the head frames, ticks 10 to 25 cycle body
          // frames 0 to 2, and later ticks alternate body frames 3 and 4.
          if (this.tickCount < 10) {
            this.headPart.drawFrame(this.tickCount / 2 % this.headPart.frameTotal, this.posX, this.posY, 0, 3, graphics);
          } else if (this.tickCount < 26) {
            this.bodyPart.drawFrame(this.tickCount / 2 % 3, this.posX, this.posY, 0, 3, graphics);
          } else {
            this.bodyPart.drawFrame(3 + this.tickCount / 2 % 2, this.posX, this.posY, 0, 3, graphics);
          }

          return;
        }

        case 103: {
          // Also skips negative ticks, which would fail as array indexes.
          if (this.tickCount < this.pattern.length && this.tickCount >= 0) {
            this.headPart.drawFrame(this.pattern[this.tickCount], this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 104: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // The particle's x is offset by the navigation origin's x; y is used as stored.
            this.headPart.drawFrame(particle.phase, NavScreen.firstNav.x + particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 105: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // Same placement as 104, but with the particle's fixed sprite frame instead of its
            // phase.
            this.headPart.drawFrame(particle.sprite, NavScreen.firstNav.x + particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 106: {
          // Cycles every 2 ticks, independent of moveMode.
          this.headPart.drawFrame(this.tickCount / 2 % this.headPart.frameTotal, this.posX, this.posY, 0, 33, graphics);
          return;
        }

        case 108: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Any nonzero kind selects the body part. The cell is sprite + variant * 4, so variant
            // 2 with sprite 1 draws cell 9.
            if ((particle = (Particle) this.effects.get(i)).kind != 0) {
              this.bodyPart.drawCell(particle.sprite + (this.variant << 2), particle.x, particle.y, 0, 3, graphics);
            } else {
              this.headPart.drawCell(particle.sprite + (this.variant << 2), particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 109: {
          // Same cycle as 171, but with 0 as the fifth argument.
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 0, graphics);
          return;
        }

        case 110: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // mode 1 uses the body part in groups of 3 cells; other modes use head groups of 4
            // cells.
            if ((particle = (Particle) this.effects.get(i)).mode == 1) {
              this.bodyPart.drawCell(this.variant * 3 + particle.sprite, particle.x, particle.y, 0, 3, graphics);
            } else {
              this.headPart.drawCell((this.variant << 2) + particle.sprite, particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 111: {
          int i;
          // Stacks five head frames upward, each a frameHeight apart starting 5 pixels below posY.
          // Each frame gets its own random orientation from MathUtil.
          for (i = 0; i < 5; ++i) {
            this.headPart.drawFrame(0, this.posX, this.posY - i * this.headPart.frameHeight + 5, MathUtil.random(2) << 1, 33, graphics);
          }

          // The leg animation is drawn 9 pixels below the stack; particles are placed relative to
          // the position.
          this.legPart.drawFrame(this.tickCount / 2 % this.legPart.frameTotal, this.posX, this.posY + 9, 0, 33, graphics);

          for (i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            this.bodyPart.drawCell(particle.sprite, this.posX + particle.x, this.posY + particle.y, this.turnSide, 33, graphics);
          }

          return;
        }

        case 112: {
          // Variant 2 uses cells from 4 onward and passes 36; other variants use a block of 4
          // cells per variant.
          if (this.variant == 2) {
            this.headPart.drawCell(4 + this.frameIndex, this.posX, this.posY, this.turnSide, 36, graphics);
          } else {
            this.headPart.drawCell((this.variant << 2) + this.frameIndex, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 113: {
          // Iterates from the end of the list, so earlier entries are painted last and appear on
          // top. Coordinates are stored times 1000; sprite selects the row.
          for (int i = this.effects.size() - 1; i >= 0; --i) {
            Particle particle = (Particle) this.effects.get(i);
            this.bodyPart.drawCell(particle.sprite * this.bodyPart.columns + particle.phase / 3 % this.bodyPart.columns, particle.x / 1000, particle.y / 1000, 0, 33, graphics);
          }

          // The head plays once, each frame lasting 3 ticks, then stops.
          if (this.tickCount / 3 < this.headPart.frameTotal) {
            this.headPart.drawFrame(this.tickCount / 3, this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 115: {
          // A fixed body frame sits under the particles, which show their sprite frames.
          this.bodyPart.drawFrame(0, this.posX, this.posY, 0, 33, graphics);

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).sprite, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 116: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Each particle cycles its own phase through the head frames.
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).phase % this.headPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 117: {
          // Only the tick just before stepLimit shows frame 1. With stepLimit 8, tick 7 gives 8 -
          // 7 = 1 and tick 8 gives 0; every other tick shows 0.
          if (this.tickCount > this.stepLimit - 2 && this.tickCount <= this.stepLimit) {
            this.headPart.drawFrame(this.stepLimit - this.tickCount, this.posX, this.posY, 0, 3, graphics);
          } else {
            this.headPart.drawFrame(0, this.posX, this.posY, 0, 3, graphics);
          }

          return;
        }

        case 119: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Each particle walks through pattern by its own phase and stops drawing once past the
            // end. A negative phase is not guarded.
            if ((particle = (Particle) this.effects.get(i)).phase < this.pattern.length) {
              this.headPart.drawCell(this.pattern[particle.phase], particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 120: {
          // Works like routine 50, but particles draw cells from row particle.row, advancing every
          // 2 phase steps within that row's columns.
          if (this.tickCount < 10) {
            this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.effects.get(i)).sprite < 2) {
              this.bodyPart.drawCell(particle.row * this.bodyPart.columns + particle.phase / 2 % this.bodyPart.columns, particle.x, particle.y, 0, 3, graphics);
            } else {
              this.legPart.drawCell(particle.row * this.legPart.columns + particle.phase / 2 % this.legPart.columns, particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 121: {
          // The index advances every 2 ticks and is clamped to the last entry. With a pattern of
          // length 4, tick 11 gives 5, which is clamped to 3. Here pattern holds colors, not
          // frames.
          this.frameIndex = this.tickCount / 2;
          if (this.frameIndex >= this.pattern.length) {
            this.frameIndex = this.pattern.length - 1;
          }

          // Flashes the whole screen, blinking after the first frames.
          if (this.tickCount < 10 || this.tickCount % 2 == 0) {
            graphics.setColor(this.pattern[this.frameIndex]);
            // The fill starts at the navigation origin and covers the full screen size, so it
            // fills the whole visible screen.
            graphics.fillRect(NavScreen.firstNav.x, NavScreen.firstNav.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
          }

          return;
        }

        case 122: {
          // No modulo is applied, so the tick count and moveMode must stay within the cells
          // available.
          this.headPart.drawCell(this.tickCount / this.moveMode, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 123: {
          // The row is chosen by variant and the column by tick.
          this.headPart.drawCell(this.variant * this.headPart.columns + this.tickCount / this.moveMode, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 124: {
          // Entry 5 has no cell of its own. Instead, two 30 by 21 regions from source x 0 and 19
          // are drawn 15 pixels either side of posX. tickCount is not bounds-checked.
          if (this.pattern[this.tickCount] != 5) {
            this.headPart.drawCell(this.pattern[this.tickCount], this.posX, this.posY, 0, 3, graphics);
          } else if (this.headPart.getImage() != null) {
            graphics.drawRegion(this.headPart.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
            graphics.drawRegion(this.headPart.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
          }

          return;
        }

        case 125: {
          int x = this.posX;
          // Shakes horizontally during ticks 0 to 2 and 11 to 13, using a random offset from
          // MathUtil.
          if (this.tickCount < 3 || this.tickCount > 10 && this.tickCount < 14) {
            x += MathUtil.randomOffset(3);
          }

          this.headPart.drawCell(this.pattern[this.tickCount], x, this.posY, 0, 33, graphics);
          return;
        }

        case 126: {
          // healthPoints 0 or 3 selects the even frame of the pair at frameIndex * 2; other values
          // select the odd frame. Position is stored times 100.
          if (this.healthPoints == 0 || this.healthPoints == 3) {
            this.headPart.drawFrame(this.frameIndex << 1, this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          } else {
            this.headPart.drawFrame((this.frameIndex << 1) + 1, this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          }

          if (this.frameIndex == 1) {
            // When frameIndex is 1, a body frame is added at accelY, targetX; frameIndex / 2 is 0
            // there.
            this.bodyPart.drawFrame(this.frameIndex / 2 % this.bodyPart.frameTotal, this.accelY, this.targetX, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Mover mover;
            // A friction of 0 animates the body part by steps, and a friction of 1 draws leg frame
            // 0. Any other value draws nothing.
            if ((mover = (Mover) this.effects.get(i)).friction == 0) {
              this.bodyPart.drawFrame(mover.steps / 2 % this.bodyPart.frameTotal, mover.x, mover.y, this.turnSide, 3, graphics);
            }

            if (mover.friction == 1) {
              this.legPart.drawFrame(0, mover.x, mover.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 127: {
          int y = this.posY;
          // Lifts the sprite by that tick's arc height.
          if (this.tickCount < this.arcHeights.length) {
            y -= this.arcHeights[this.tickCount];
          }

          // When variant % 10 is 4, 5, 6, 8 or 9, the sprite alternates between two cells every 3
          // ticks. For example, variant 14 animates while variant 17 stays static.
          if (this.variant % 10 > 3 && this.variant % 10 != 7) {
            this.headPart.drawCell((this.frameIndex << 1) + this.tickCount / 3 % 2, this.posX, y, 0, 3, graphics);
          } else {
            this.headPart.drawCell(this.frameIndex << 1, this.posX, y, 0, 3, graphics);
          }

          return;
        }

        case 128: {
          // Shows the even frame of the pair at frameIndex, with position stored times 100.
          this.headPart.drawFrame(this.frameIndex << 1, this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          return;
        }

        case 130: {
          if (this.target != null) {
            for (int i = 0; i < this.effects.size(); ++i) {
              Particle particle;
              // Particles are offset from the target and drawn only while a target exists.
              this.headPart.drawCell((particle = (Particle) this.effects.get(i)).sprite, this.target.x + particle.x, this.target.y + particle.y, 0, 33, graphics);
            }
          }

          return;
        }

        case 131: {
          if (this.target != null) {
            // Draws cells from 3 upward every 2 ticks, 4 pixels below the target's y.
            this.headPart.drawCell(3 + this.tickCount / 2 % this.headPart.columns, this.target.x, this.target.y + 4, 0, 33, graphics);
          }

          return;
        }

        case 132: {
          if (this.variant == 1) {
            // Variant 1 picks a random cell in its row. Other variants count down 3 - tickCount,
            // so ticks 0 to 3 show columns 3 to 0.
            this.headPart.drawCell(this.variant * this.headPart.columns + MathUtil.random(3), this.posX, this.posY, 0, 3, graphics);
          } else {
            this.headPart.drawCell(this.variant * this.headPart.columns + (3 - this.tickCount), this.posX, this.posY, 0, 3, graphics);
          }

          return;
        }

        case 133: {
          byte frame = 1;
          // Shows frame 0 for the first 2 ticks and the last 3. With stepLimit 10, ticks 8 onward
          // show frame 0.
          if (this.tickCount < 2 || this.tickCount > this.stepLimit - 3) {
            frame = 0;
          }

          this.headPart.drawFrame(frame, this.posX, this.posY, 0, 3, graphics);
          return;
        }

        case 134: {
          // The opening and closing ticks show only frame 0. In between, frame 1 plus a random
          // body cell is drawn offset 38 left and 40 up.
          if (this.tickCount < 2 || this.tickCount > this.stepLimit - 3) {
            this.headPart.drawFrame(0, this.posX, this.posY, 0, 3, graphics);
            return;
          }

          this.headPart.drawFrame(1, this.posX, this.posY, 0, 3, graphics);
          this.bodyPart.drawCell(this.variant * this.bodyPart.columns + MathUtil.random(3), this.posX - 38, this.posY - 40, 0, 0, graphics);
          return;
        }

        case 136: {
          // Draws every cell listed for this tick at the same point, layering them in list order.
          if (this.tickCount < this.frameGroups.length) {
            for (int i = 0; i < this.frameGroups[this.tickCount].length; ++i) {
              this.headPart.drawCell(this.frameGroups[this.tickCount][i], this.posX, this.posY, 0, 3, graphics);
            }
          }

          return;
        }

        case 137: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Each particle advances every 4 phase steps.
            this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).phase / 4 % this.headPart.frameTotal, particle.x, particle.y, this.turnSide, 33, graphics);
          }

          return;
        }

        case 138: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Each particle has a block of 4 cells, chosen by sprite, and loops within it by
            // phase.
            this.headPart.drawCell(((particle = (Particle) this.effects.get(i)).sprite << 2) + particle.phase % 4, particle.x, particle.y, this.turnSide, 3, graphics);
          }

          return;
        }

        case 139: {
          // A negative pattern entry means nothing is drawn on that tick; the index is not
          // bounds-checked.
          if (this.pattern[this.tickCount] >= 0) {
            this.headPart.drawCell(this.pattern[this.tickCount], this.posX, this.posY, 0, 33, graphics);
          }

          return;
        }

        case 140: {
        }

        case 167: {
          // Starts the pass at a random offset into the list.
          int offset = MathUtil.random(2);

          // The offset rotates the list, and the index wraps only to 0. With offset 1 and 3
          // particles, the indexes visited are 1, 2 and 0. This routine writes frameIndex as it
          // draws.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.effects.get(i + offset >= this.effects.size() ? 0 : i + offset)).sprite == 1) {
              // In the final 2 ticks every cell is 3; before that, each particle gets a random
              // cell. For 167, sprite 1 particles only update frameIndex and draw nothing.
              if (this.tickCount > this.stepLimit - 2) {
                this.frameIndex = 3;
              } else {
                this.frameIndex = MathUtil.random(3);
              }

              if (this.pathIndex == 140) {
                this.headPart.drawCell(this.frameIndex, particle.x, particle.y, 0, 33, graphics);
              }
            } else {
              if (this.tickCount > this.stepLimit - 2) {
                this.frameIndex = 3;
              } else {
                this.frameIndex = MathUtil.random(3);
              }

              byte dx = 0;
              byte dy = 0;
              // For 167, cells move 10 pixels down and 10 pixels to the side given by turnSide 0
              // or 2; any other turnSide adds no horizontal shift.
              if (this.pathIndex == 167) {
                if (this.turnSide == 0) {
                  dx = 10;
                } else if (this.turnSide == 2) {
                  dx = -10;
                }

                dy = 10;
              }

              this.bodyPart.drawCell(this.frameIndex, particle.x + dx, particle.y + dy, 0, 33, graphics);
            }
          }

          return;
        }

        case 141: {
          // Cycle steps 2 and 3 use drawCell and steps 0 and 1 use drawTile, with the same index.
          if (this.tickCount / this.moveMode % 4 > 1) {
            this.headPart.drawCell(this.tickCount / this.moveMode % 4, this.posX, this.posY, this.turnSide, 33, graphics);
          } else {
            this.headPart.drawTile(this.tickCount / this.moveMode % 4, this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 142: {
          if (this.tickCount < this.pattern.length && this.headPart.getImage() != null) {
            // Entry 4 copies only the lower half of the frame. For a height of 21, the source y is
            // 21 - 10 = 11 and the copied height is 10.
            if (this.pattern[this.tickCount] == 4) {
              graphics.drawRegion(this.headPart.getImage(), this.pattern[this.tickCount] * this.headPart.frameWidth, this.headPart.frameHeight - this.headPart.frameHeight / 2, this.headPart.frameWidth, this.headPart.frameHeight / 2, 0, this.posX, this.posY, 33);
            } else {
              graphics.drawRegion(this.headPart.getImage(), this.pattern[this.tickCount] * this.headPart.frameWidth, 0, this.headPart.frameWidth, this.headPart.frameHeight, 0, this.posX, this.posY, 33);
            }
          }

          return;
        }

        case 146: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Uses frames 3 to 5 only, with coordinates stored times 1000.
            this.headPart.drawFrame(3 + (particle = (Particle) this.effects.get(i)).phase % 3, particle.x / 1000, particle.y / 1000, this.turnSide, 3, graphics);
          }

          return;
        }

        case 147: {
          // Drawing is delegated to drawSprites.
          this.drawSprites(graphics);
          return;
        }

        case 148: {
          // Always draws the first cell.
          this.headPart.drawCell(0, this.posX, this.posY, 0, 3, graphics);
          return;
        }

        case 149: {
          // Cycles through cells with a modulo of frameTotal.
          this.headPart.drawCell(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 33, graphics);
          return;
        }

        case 151: {
          // The row is chosen by variant; the column loops within that row.
          this.headPart.drawCell(this.variant * this.headPart.columns + this.tickCount / this.moveMode % this.headPart.columns, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 152: {
          // pattern repeats indefinitely because of the modulo; negative entries skip a tick.
          if (this.pattern[this.tickCount % this.pattern.length] >= 0) {
            this.headPart.drawFrame(this.pattern[this.tickCount % this.pattern.length], this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 153: {
          this.headPart.drawFrame(this.frameIndex, this.posX, this.posY, 0, 33, graphics);
          // A random body frame is drawn 4 pixels above frameIndex each render.
          this.bodyPart.drawFrame(MathUtil.random(4), this.posX, this.posY - 4, 0, 33, graphics);

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // Each particle is drawn only when MathUtil.random(2) returns 0, so particles flicker.
            // Its cell is random within the block of 4 chosen by sprite.
            if (MathUtil.random(2) == 0) {
              this.legPart.drawCell(MathUtil.random(4) + particle.sprite * 4, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 154: {
          // The color changes every tick, cycling through colors.
          graphics.setColor(this.colors[this.tickCount % this.colors.length]);

          // Joins the points into a closed outline.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle current = (Particle) this.effects.get(i);
            Particle next;
            // The last point links back to the first. A single particle draws a zero-length line,
            // and an empty list draws nothing.
            if (i < this.effects.size() - 1) {
              next = (Particle) this.effects.get(i + 1);
            } else {
              next = (Particle) this.effects.get(0);
            }

            graphics.drawLine(current.x, current.y, next.x, next.y);
          }

          return;
        }

        case 155: {
          // The color cycles the same way as in 154.
          graphics.setColor(this.colors[this.tickCount % this.colors.length]);

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // The cell is the particle's phase % 9 plus a shift that steps with the tick.
            this.headPart.drawCell(particle.phase % 9 + this.tickCount % this.headPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 156: {
          // The shared frame counter GameState2.frame sets the frame, so every effect of this type
          // animates in step. targetX is used as a vertical offset.
          this.headPart.drawFrame(GameState2.frame, this.posX, this.posY + this.targetX, this.turnSide, 33, graphics);
          return;
        }

        case 157: {
          // Ticks 0 to 9 loop cells 0 to 2, two ticks each. From tick 10, cells run 3, 3, 4, 4 and
          // so on without wrapping.
          if (this.tickCount >= 10) {
            this.headPart.drawCell(3 + (this.tickCount - 10) / 2, this.posX, this.posY, this.turnSide, 33, graphics);
          } else {
            this.headPart.drawCell(this.tickCount / 2 % 3, this.posX, this.posY, this.turnSide, 33, graphics);
          }

          return;
        }

        case 158: {
          if (this.tickCount < 35) {
            // The body is drawn until tick 35 and the weapon until tick 30. Both shift left by
            // hitCount, 3 and 13 pixels per count respectively. The weapon rises 1 pixel every 8
            // ticks.
            this.bodyPart.drawFrame(0, this.accelY - this.hitCount * 3, this.targetX + 12, this.turnSide, 33, graphics);
          }

          this.headPart.drawFrame(this.tickCount / 3 % this.headPart.frameTotal, this.posX, this.posY + 5, this.turnSide, 33, graphics);
          if (this.tickCount < 30) {
            this.weaponPart.drawFrame(MathUtil.random(4), this.accelY - this.hitCount * 13, this.targetX + 6 - this.tickCount / 8, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            if (MathUtil.random(2) == 0) {
              this.legPart.drawCell(MathUtil.random(4) + particle.sprite * 4, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 160: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Particles flagged hidden are skipped; kind sets each particle's orientation.
            if (!(particle = (Particle) this.effects.get(i)).hidden) {
              this.headPart.drawCell(this.variant * this.headPart.columns + particle.sprite, particle.x, particle.y, particle.kind, 3, graphics);
            }
          }

          return;
        }

        case 161: {
          // The head shows until tick 20 - delay. The body then plays frameGroups[frameTimer] for
          // frameCount ticks. With delay 5 and frameCount 4, ticks 15 to 18 read entries 0 to 3.
          // After that, only the particles remain.
          if (this.tickCount < 20 - this.delay) {
            this.headPart.drawCell(this.variant * this.headPart.columns + this.frameIndex, this.posX, this.posY, 0, 3, graphics);
          } else if (this.tickCount < 20 + this.frameCount - this.delay) {
            this.bodyPart.drawCell(this.variant * this.bodyPart.columns + this.frameGroups[this.frameTimer][this.tickCount - (20 - this.delay)], this.posX, this.posY, 0, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            // Particle coordinates are stored times 100.
            this.headPart.drawCell(this.variant * this.headPart.columns + (particle = (Particle) this.effects.get(i)).sprite, particle.x / 100, particle.y / 100, 0, 3, graphics);
          }

          return;
        }

        case 162: {
          // The head appears only for ticks 116 to 164, with its position stored times 100.
          if (this.tickCount > 115 && this.tickCount < 165) {
            this.headPart.drawFrame(this.tickCount / 3 % this.headPart.columns, this.posX / 100, this.posY / 100, this.turnSide, 3, graphics);
          }

          // The body region grows 15 pixels per tick from height 30 at tick 20 to 90 at tick 24,
          // then holds at 90.
          if (this.tickCount >= 20 && this.tickCount < 25) {
            if (this.bodyPart.getImage() != null) {
              graphics.drawRegion(this.bodyPart.getImage(), 0, 0, this.bodyPart.frameWidth, 30 + (this.tickCount - 20) * 15, 0, this.accelY, this.targetX, 33);
            }
          } else if (this.tickCount >= 25) {
            graphics.drawRegion(this.bodyPart.getImage(), 0, 0, this.bodyPart.frameWidth, 90, 0, this.accelY, this.targetX, 33);
          }

          // Legs loop over the column count at accelY, 5 pixels below targetX. The weapon jitters
          // horizontally until tick 60.
          this.legPart.drawFrame(this.tickCount / 3 % this.legPart.columns, this.accelY, this.targetX + 5, this.turnSide, 33, graphics);
          if (this.tickCount < 60) {
            this.weaponPart.drawFrame(0, this.posX + MathUtil.randomOffset(2), this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 163: {
          // Loops the head every 3 ticks, 6 pixels above targetX.
          this.headPart.drawFrame(this.tickCount / 3 % this.headPart.columns, this.accelY, this.targetX - 6, this.turnSide, 33, graphics);
          return;
        }

        case 164: {
        }

        // Values 164 and 166 draw nothing.
        case 166: {
          return;
        }

        case 165: {
          // width is used as the frame number. The sprite is drawn at half the owner's height
          // above the owner's y.
          this.headPart.drawFrame(this.width, this.ownerEntity.x, this.ownerEntity.y - this.ownerEntity.height / 2, 0, 3, graphics);
          return;
        }

        case 168: {
          // Same drawing as routine 120, kept under its own value.
          if (this.tickCount < 10) {
            this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.effects.get(i)).sprite < 2) {
              this.bodyPart.drawCell(particle.row * this.bodyPart.columns + particle.phase / 2 % this.bodyPart.columns, particle.x, particle.y, 0, 3, graphics);
            } else {
              this.legPart.drawCell(particle.row * this.legPart.columns + particle.phase / 2 % this.legPart.columns, particle.x, particle.y, 0, 3, graphics);
            }
          }

          return;
        }

        case 169: {
          // Plays head frames 0 to 4 over the first 10 ticks, then nothing.
          if (this.tickCount < 10) {
            this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.turnSide, 3, graphics);
          }

          return;
        }

        case 172: {
          if (this.tickCount < 12) {
            // Head cells 0 to 3 play over the first 12 ticks. From tick 6, the optional body
            // animates every 2 ticks, half the owner's height below posY.
            this.headPart.drawCell(this.tickCount / 3, this.posX, this.posY, 0, 33, graphics);
          }

          if (this.tickCount > 5 && this.bodyPart != null) {
            this.bodyPart.drawFrame((this.tickCount - 6) / 2 % this.bodyPart.frameTotal, this.posX, this.posY + this.ownerEntity.height / 2, 0, 33, graphics);
          }

          return;
        }

        case 173: {
          // Same cycle as 171.
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 174: {
          // Follows the owner's position instead of this entity's own position.
          this.headPart.drawFrame(this.tickCount / 2 % this.headPart.frameTotal, this.ownerEntity.x, this.ownerEntity.y, 0, 33, graphics);
          return;
        }

        case 175: {
          // The weapon sits 83 pixels below posY, and the legs pass 17. Both take random
          // orientations from MathUtil. Then the body blinks on even ticks under head frame 3.
          this.weaponPart.drawFrame(this.tickCount / 2 % this.weaponPart.frameTotal, this.posX, this.posY + 73 + 10, MathUtil.random(2) << 1, 33, graphics);
          this.legPart.drawFrame(0, this.posX, this.posY, MathUtil.random(2) << 1, 17, graphics);
          if (this.tickCount % 2 == 0) {
            this.bodyPart.drawFrame(0, this.posX, this.posY + 12, this.turnSide, 3, graphics);
          }

          this.headPart.drawFrame(3, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 176: {
          // tickCount is used directly as the frame, so it must stay below the frame count.
          this.headPart.drawFrame(this.tickCount, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        case 177: {
          // Blinks like routine 79.
          if (this.tickCount > 6 || this.tickCount % 2 == 0) {
            this.headPart.drawFrame(this.frameIndex, this.posX, this.posY, 0, 3, graphics);
          }

          return;
        }

        case 178: {
          if (this.tickCount > 15) {
            // From tick 16, the head loops 50 pixels above the bound point, where leg frame 0
            // stays. The body loops at the current position.
            this.headPart.drawFrame(this.tickCount % this.headPart.frameTotal, this.boundX, this.boundY - 50, 0, 3, graphics);
          }

          this.legPart.drawFrame(0, this.boundX, this.boundY, 0, 3, graphics);
          this.bodyPart.drawFrame(this.tickCount % this.bodyPart.frameTotal, this.posX, this.posY, 0, 3, graphics);
          return;
        }

        case 179: {
          // Same as routine 127.
          int y = this.posY;
          if (this.tickCount < this.arcHeights.length) {
            y -= this.arcHeights[this.tickCount];
          }

          if (this.variant % 10 > 3 && this.variant % 10 != 7) {
            this.headPart.drawCell((this.frameIndex << 1) + this.tickCount / 3 % 2, this.posX, y, 0, 3, graphics);
          } else {
            this.headPart.drawCell(this.frameIndex << 1, this.posX, y, 0, 3, graphics);
          }

          return;
        }

        case 180: {
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle = (Particle) this.effects.get(i);
            // From tick 16, each particle also gets a body cell under its head frame.
            if (this.tickCount > 15) {
              this.bodyPart.drawCell(this.tickCount % this.bodyPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
            }

            this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, particle.x, particle.y, 0, 3, graphics);
          }

          return;
        }

        case 181: {
          // Same cycle as 170.
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 33, graphics);
          return;
        }

        case 182: {
          // Like 119, but passes turnSide.
          for (int i = 0; i < this.effects.size(); ++i) {
            Particle particle;
            if ((particle = (Particle) this.effects.get(i)).phase < this.pattern.length) {
              this.headPart.drawCell(this.pattern[particle.phase], particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 183: {
          // Variant 0 draws one sprite at the position; other variants draw each particle by its
          // own phase.
          if (this.variant == 0) {
            this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, this.turnSide, 3, graphics);
          } else {
            for (int i = 0; i < this.effects.size(); ++i) {
              Particle particle;
              this.headPart.drawFrame((particle = (Particle) this.effects.get(i)).phase / this.moveMode % this.headPart.frameTotal, particle.x, particle.y, this.turnSide, 3, graphics);
            }
          }

          return;
        }

        case 184: {
          // Cycles by moveMode with orientation fixed at 0.
          this.headPart.drawFrame(this.tickCount / this.moveMode % this.headPart.frameTotal, this.posX, this.posY, 0, 33, graphics);
          return;
        }

        case 185: {
          // Same frame rule as routine 39.
          int frame = this.tickCount;
          if (frame > 2) {
            frame = 2 + MathUtil.random(2);
          }

          this.headPart.drawFrame(frame, this.posX, this.posY, this.turnSide, 3, graphics);
          return;
        }

        // Any pathIndex without a case draws nothing.
        default: {
          return;
        }
      }
    } catch (Exception exception) {
      new StringBuffer("loi End typeeff=").append(this.pathIndex).append("   , error: ").append(exception.getMessage());
      // The stack trace is printed and the method returns, so the remaining routines for this
      // frame are not run.
      exception.printStackTrace();
    }
  }
}
