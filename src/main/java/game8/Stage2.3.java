/*
 * Draws one actor's visual effect for the current frame by switching on its numeric flags id. Ids
 * claimed by Dispatch are drawn there, and other ids select a case that draws sprite frames,
 * cropped image regions or stacks of filled rectangles. Most cases derive the frame from tickCount
 * or from each list entry's own age, steps or ticks counter. Positions come from posX/posY, the
 * gameState unit, target11, or anchorX/anchorY. The projectiles, particles and anchors lists are
 * cast per case to Particle or Projectile, so whoever fills them must use the type the matching
 * case expects. draw reads these fields but never changes them.
 */
package game8;

public final class Stage2 extends Actor {
  /**
   * Read only by case 168, at row tickCount / 2 while tickCount is below 12, so at least six rows
   * are needed. Column 1 is an x offset, negated when gameState.direction is 2, and column 2 is a
   * y offset from posX/posY; column 0 is not read here.
   */
  private int[][] frameCells;
  /**
   * Per-phase sprite offsets from posX/posY. Case 5 reads rows 0 to 2 and multiplies the x column
   * by speed. Case 120 reads rows 0 to 4 and adds both columns unscaled, so that case needs five
   * rows.
   */
  private int[][] offsets;
  /**
   * Layout depends on the case. Ids 224, 301 and 501 index it by (tickCount - 2) / 2 and add
   * columns 0 and 1 as x and y. Ids 245 and 251 index it by tickCount - 8 and read a cell, an x
   * offset that gets 20 added and is multiplied by speed, and a height. Ids 249 and 252 index it
   * by (age + kind) % length.
   */
  private int[][] attachOffsets;
  /**
   * Exclusive upper bound on tickCount for the main sprite of ids 23, 57, 64, 66, 206 and 207.
   * From tickCount equal to finalPhase on, that sprite stops, while the particles of 206 and 207
   * are still drawn.
   */
  private int finalPhase;
  /**
   * Read only by case 140, at indices 0, 1 and 2, so the array needs at least three entries
   * whenever that case runs.
   */
  private Sprite[] effects;
  /**
   * Unit whose x, y and height place markers for ids 59, 60, 140, 278, 279, 291, 491 and 511. Ids
   * 59 and 60 guard it with isTargetMissing(2), and 140 guards only its random burst; the others
   * read it directly.
   */
  private Unit target11;
  /**
   * Entries are cast to Particle in some cases and to Projectile in others. A wrong type throws
   * ClassCastException, which the catch turns into a skipped rest of frame. Ids 302 and 502 read
   * get(0) while tickCount is between 3 and 14, so the list needs an entry then.
   */
  private ObjectList projectiles;
  /**
   * Second entry list, drawn before or after projectiles to set which one is layered on top. Ids
   * 106, 281, 301, 481, 482 and 501 cast its entries to Projectile rather than Particle.
   */
  private ObjectList particles;
  /**
   * Entries cast to Projectile and drawn only by ids 10006, 10007, 10011 and 10024.
   */
  private ObjectList anchors;
  /**
   * Second position whose role varies by case. It is the far end of the bar in case 40, the point
   * for extra sprites in ids such as 30, 75, 122 and 167, and an x offset added to posX in 116 and
   * to gameState.x in 101. It is a value scaled by 1000 in 205 and 10012.
   */
  private int anchorX;
  /**
   * Paired with anchorX as a point in most cases. In ids 169 and 10028 it raises the 360-pixel
   * column, and the ground cell appears only when it is 0. In id 171 it is the beam length above
   * posY. Case 205 divides it by 1000.
   */
  private int anchorY;
  /**
   * Position of the first extra copy in ids 303 and 503. Whenever it is non-null hitBox is read
   * too, so the two must be set together.
   */
  private Projectile lastShot;
  private Projectile hitBox;
  private int countA;
  private int countB;

  // Draws the visuals of the current effect id; drawing errors are swallowed.
  public final void draw(Graphics2 g) {
    // Ids handled by Dispatch.drawEffect return before the try below, so an exception thrown there
    // is not swallowed here.
    if (Dispatch.isEffectId(this.flags)) {
      Dispatch.drawEffect(this, g);
      return;
    }
    // Everything in the switch runs inside this try. Any exception stops drawing for this actor
    // for the rest of the frame, such as a list entry of the wrong type, an index past frameOrder
    // or attachOffsets, or division by a zero cooldown. Sprites drawn before the throw stay on
    // screen.
    try {
      // Each case returns after drawing. Ids without a case, and 233, 401 and 10030, draw nothing.
      // Several ids share one case, and some of those cases test flags again inside to vary
      // details.
      switch (this.flags) {
        case -1:
          for (int i2 = 0; i2 < this.projectiles.size(); i2++) {
            Particle fx = (Particle) this.projectiles.get(i2);
            // Frames advance every second tick of each entry's age and wrap by frameCount: age 7
            // with 3 frames gives 7 / 2 % 3 = 0.
            this.difficulty.draw(fx.age / 2 % this.difficulty.frameCount, fx.x, fx.y, 0, 3, g);
          }
          return;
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
          // cooldown is the number of ticks each frame is held. With cooldown 3, tickCount 7 shows
          // frame 2, wrapped by frameCount. A cooldown of 0 throws, and the catch ends the frame.
          this.levelInfo.draw(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          return;
        case 1:
        case 37:
          // Body as in the previous case, then each projectile advances one frame per tick of its
          // own age, all with the actor's facing.
          this.levelInfo.draw(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          for (int i3 = 0; i3 < this.projectiles.size(); i3++) {
            Particle fx2 = (Particle) this.projectiles.get(i3);
            this.difficulty.draw(fx2.age % this.difficulty.frameCount, fx2.x, fx2.y, this.facing, 3, g);
          }
          return;
        case 2:
          for (int i4 = 0; i4 < this.projectiles.size(); i4++) {
            Particle fx3 = (Particle) this.projectiles.get(i4);
            // kind picks the cell directly, so each entry keeps one fixed image.
            this.levelInfo.drawCell(fx3.kind, fx3.x, fx3.y, 0, 33, g);
          }
          return;
        // Projectile coordinates here are stored multiplied by 1000 and divided back for drawing,
        // so x = 12345 lands on pixel 12. The particles further down use unscaled coordinates.
        case 3:
        case 229:
        case 262:
        case 263:
        case 264:
          for (int i5 = 0; i5 < this.projectiles.size(); i5++) {
            Particle projectile = (Particle) this.projectiles.get(i5);
            // kind 0 entries use difficulty tiles and all other kinds levelInfo tiles, both with
            // the same two-phase frame rule.
            if (projectile.kind == 0) {
              int idx;
              // Before the last three ticks of duration the tile loops; in those last three it
              // walks to the end of the sheet. With duration 20 and cellCount 6, ages 17, 18 and
              // 19 give cells 3, 4 and 5, so the final three cells play once as the entry ends.
              if (projectile.age < projectile.duration - 3) {
                idx = projectile.age % 2;
              }
              else {
                idx = this.difficulty.cellCount - (projectile.duration - projectile.age);
              }
              this.difficulty.drawTile(idx, projectile.x / 1000, projectile.y / 1000, 0, 3, g);
            }
            else {
              int idx;
              if (projectile.age < projectile.duration - 3) {
                // phase shifts the three-cell loop, so entries with different phase show different
                // cells at the same age.
                idx = (projectile.age + projectile.phase) % 3;
              }
              else {
                idx = this.levelInfo.cellCount - (projectile.duration - projectile.age);
              }
              this.levelInfo.drawTile(idx, projectile.x / 1000, projectile.y / 1000, 0, 3, g);
            }
          }
          // Only particles of kind 0 and kind 1 are drawn, each from its own sheet.
          for (int i5 = 0; i5 < this.particles.size(); i5++) {
            Particle particle = (Particle) this.particles.get(i5);
            if (particle.kind == 0) {
              this.difficulty.drawTile(particle.age % this.difficulty.cellCount, particle.x, particle.y, 0, 3, g);
            }
            else if (particle.kind == 1) {
              this.secondary.drawTile(particle.age / 2 % 3, particle.x, particle.y, 0, 33, g);
            }
          }
          // The two windows overlap and ticks 13 to 23 take the first branch. The levelInfo tile
          // therefore shows only for ticks 8 to 12 and 24 to 28.
          if (this.tickCount >= 13 && this.tickCount <= 23) {
            this.stage.drawTile(this.tickCount / 2 % 3, this.posX, this.posY + 8, 0, 33, g);
          }
          else if (this.tickCount >= 8 && this.tickCount <= 28) {
            this.levelInfo.drawTile(this.tickCount % 5, this.posX, this.posY + 3, 0, 33, g);
          }
          return;
        case 4:
        case 230:
          // frameOrder maps tickCount to a frame. The bounds check draws nothing before tick 0 or
          // past the table's end instead of throwing.
          if (this.tickCount >= 0 && this.tickCount < this.frameOrder.length) {
            this.secondary.draw(this.frameOrder[this.tickCount], this.posX, this.posY + 4, 0, 33, g);
          }
          for (int i6 = 0; i6 < this.particles.size(); i6++) {
            Particle particle2 = (Particle) this.particles.get(i6);
            this.stage.draw(particle2.age / 2 % this.stage.frameCount, particle2.x, particle2.y, 0, 3, g);
          }
          for (int i6 = 0; i6 < this.projectiles.size(); i6++) {
            Particle particle2 = (Particle) this.projectiles.get(i6);
            // Each projectile stays hidden until its age reaches its own phase, which staggers
            // when they appear.
            if (particle2.age >= particle2.phase) {
              if (particle2.kind == 0) {
                this.levelInfo.draw(0, particle2.x, particle2.y, 0, 3, g);
              }
              else if (particle2.kind == 1 && this.levelInfo.getImage() != null) {
                // For kind 1 the entry's facing field is used as a crop. Only the top frameHeight
                // - facing rows of the first frame are drawn, so a larger facing shows a shorter
                // piece. The getImage check skips the draw when the sheet has no image.
                g.drawRegion(this.levelInfo.getImage(), 0, 0, this.levelInfo.frameWidth, this.levelInfo.frameHeight - particle2.facing, 0,
                        particle2.x, particle2.y, 33);
              }
            }
          }
          return;
        case 5:
        case 231:
          for (int i7 = 0; i7 < this.particles.size(); i7++) {
            Particle particle3 = (Particle) this.particles.get(i7);
            this.stage.draw(particle3.age / 2 % this.stage.frameCount, particle3.x, particle3.y, 0, 3, g);
          }
          // Three timed phases at fixed offsets, with the x offsets multiplied by speed. Frame 0
          // shows for ticks 10 to 15 and frame 1 for ticks 16 and 17. Difficulty frames follow for
          // ticks 18 to 26, where (tickCount - 18) / 3 gives 0, 1 and 2.
          if (this.tickCount >= 10 && this.tickCount <= 15) {
            this.levelInfo.draw(0, this.posX + this.offsets[0][0] * this.speed, this.posY + this.offsets[0][1], this.facing, 3, g);
          }
          if (this.tickCount > 15 && this.tickCount <= 17) {
            this.levelInfo.draw(1, this.posX + this.offsets[1][0] * this.speed, this.posY + this.offsets[1][1], this.facing, 3, g);
          }
          if (this.tickCount > 17 && this.tickCount <= 26) {
            this.difficulty.draw((this.tickCount - 18) / 3, this.posX + this.offsets[2][0] * this.speed, this.posY + this.offsets[2][1], this.facing, 3, g);
          }
          return;
        case 6:
        case 232:
          // levelInfo frames 0 to 2 for ticks 20 to 24, since (24 - 20) / 2 = 2.
          if (this.tickCount >= 20 && this.tickCount <= 24) {
            this.levelInfo.draw((this.tickCount - 20) / 2, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i8 = 0; i8 < this.particles.size(); i8++) {
            Particle particle4 = (Particle) this.particles.get(i8);
            // kind 1 particles cycle stage frames 3 to 5 by age; other kinds cycle the whole
            // secondary sheet.
            if (particle4.kind == 1) {
              this.stage.draw(3 + particle4.age % 3, particle4.x, particle4.y, 0, 3, g);
            }
            else {
              this.secondary.draw(particle4.age % this.secondary.frameCount, particle4.x, particle4.y, 0, 3, g);
            }
          }
          for (int i8 = 0; i8 < this.projectiles.size(); i8++) {
            // The list holds Projectile entries here. Each one's ticks counter sets the frame at
            // half speed with no wrap, so ticks must stay below twice difficulty's frame count.
            Projectile projectile4 = (Projectile) this.projectiles.get(i8);
            this.difficulty.draw(projectile4.ticks / 2, projectile4.x, projectile4.y, this.facing, 3, g);
          }
          return;
        case 7:
        case 141:
          for (int i9 = 0; i9 < this.projectiles.size(); i9++) {
            Projectile projectile = (Projectile) this.projectiles.get(i9);
            // drawSprite receives the sheet, the frame and the position; each projectile's ticks
            // value is its frame.
            drawSprite(g, this.levelInfo, projectile.ticks, projectile.x, projectile.y);
          }
          return;
        case 9:
        case 53:
        case 163:
          // During the first three ticks only startup frames 0 to 2 are drawn and the projectiles
          // are skipped.
          if (this.tickCount < 3) {
            this.levelInfo.draw(this.tickCount, this.posX, this.posY, this.facing, 3, g);
            return;
          }
          for (int i10 = 0; i10 < this.projectiles.size(); i10++) {
            Projectile projectile5 = (Projectile) this.projectiles.get(i10);
            // The cell index selects row variant and column steps % cellCount. Variant 2 with
            // cellCount 4 and steps 7 gives 2 * 4 + 3 = 11.
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + projectile5.steps % this.difficulty.cellCount, projectile5.x, projectile5.y, 0, 3,
                    g);
            // Ids 53 and 163 add a random secondary frame over each projectile, so that overlay
            // changes on every draw.
            if (this.flags != 9) {
              this.secondary.draw(MathUtil.nextInt(this.secondary.frameCount), projectile5.x, projectile5.y, 0, 3, g);
            }
          }
          return;
        case 10:
        case 234:
          // The sprites on gameState are drawn only when isTargetMissing(1) is false. The
          // particles and projectiles below are drawn either way.
          if (!isTargetMissing(1)) {
            if (this.tickCount >= 7) {
              // From tick 7 on, levelInfo frames step every two ticks, with tick 7 giving 0 and
              // tick 12 giving 2. This index is not wrapped by frameCount.
              this.levelInfo.draw((this.tickCount - 7) / 2, gameState.x, gameState.y, this.facing, 33, g);
            }
            if (this.tickCount >= 7 && this.tickCount <= 16) {
              this.difficulty.draw((this.tickCount - 11) / 2 % this.difficulty.frameCount, gameState.x, gameState.y - gameState.bodyOffset + 5, this.facing, 33, g);
            }
            if (this.tickCount >= 24 && this.tickCount <= 29) {
              // The frame index falls as tickCount rises. Tick 24 gives (2 + 10) / 2 = 6 and tick
              // 29 gives 3, both before the modulo by frameCount.
              this.difficulty.draw((2 - (this.tickCount - 34)) / 2 % this.difficulty.frameCount, gameState.x, gameState.y - gameState.bodyOffset + 5, this.facing, 33, g);
            }
          }
          for (int i11 = 0; i11 < this.particles.size(); i11++) {
            Particle particle6 = (Particle) this.particles.get(i11);
            // kind 1 particles use flash frames 3 to 5; other kinds cycle stage by age.
            if (particle6.kind == 1) {
              this.flash.draw(3 + particle6.age % 3, particle6.x, particle6.y, 0, 3, g);
            }
            else {
              this.stage.draw(particle6.age % this.stage.frameCount, particle6.x, particle6.y, 0, 3, g);
            }
          }
          for (int i11 = 0; i11 < this.projectiles.size(); i11++) {
            Projectile projectile6 = (Projectile) this.projectiles.get(i11);
            this.secondary.draw(projectile6.steps / 2 % this.secondary.frameCount, projectile6.x, projectile6.y, this.facing, 3, g);
          }
          return;
        case 11:
          if (this.tickCount > 3 && this.tickCount < 12) {
            // Between ticks 4 and 11, lifetime and delay serve as the x and y of the secondary
            // cell and of a random stage frame. Meanwhile difficulty is drawn at posX/posY.
            this.secondary.drawCell(this.variant * this.secondary.cellCount + this.tickCount % this.secondary.cellCount, this.lifetime, this.delay, this.facing, 3, g);
            this.stage.draw(MathUtil.nextInt(this.stage.frameCount), this.lifetime, this.delay, this.facing, 3, g);
            this.difficulty.draw(this.tickCount % this.difficulty.frameCount, this.posX, this.posY, 0, 33, g);
          }
          for (int i12 = 0; i12 < this.projectiles.size(); i12++) {
            Projectile projectile7 = (Projectile) this.projectiles.get(i12);
            this.levelInfo.draw(projectile7.steps % this.levelInfo.frameCount, projectile7.x, projectile7.y, 0, 33, g);
          }
          return;
        case 12:
        case 49:
        case 50:
        case 188:
        case 220:
        case 293:
          drawLayerD(g);
          return;
        case 13:
        case 258:
          if (!isTargetMissing(1)) {
            // (tickCount - 7) / 2 gives frames 0 to 2 over ticks 7 to 12.
            if (this.tickCount >= 7 && this.tickCount <= 12) {
              this.levelInfo.draw((this.tickCount - 7) / 2, gameState.x, gameState.y, this.facing, 33, g);
            }
            if (this.tickCount >= 9 && this.tickCount <= 11) {
              this.difficulty.draw((this.tickCount - 9) % this.difficulty.frameCount, gameState.x, gameState.y - gameState.bodyOffset + 5, this.facing, 33, g);
            }
            // Reverse of the 9 to 11 window: ticks 18, 19 and 20 give frames 2, 1 and 0.
            if (this.tickCount >= 18 && this.tickCount <= 20) {
              this.difficulty.draw((2 - (this.tickCount - 18)) % this.difficulty.frameCount, gameState.x, gameState.y - gameState.bodyOffset + 5, this.facing, 33, g);
            }
          }
          for (int i13 = 0; i13 < this.projectiles.size(); i13++) {
            Projectile projectile8 = (Projectile) this.projectiles.get(i13);
            // Id 13 draws secondary frame 0. Id 258 instead draws a fixed 62-pixel-high slice from
            // the top of the secondary image, skipped when there is no image.
            if (this.flags == 13) {
              this.secondary.draw(0, projectile8.x, projectile8.y, this.facing, 3, g);
            }
            else if (this.secondary.getImage() != null) {
              g.drawRegion(this.secondary.getImage(), 0, 0, this.secondary.frameWidth, 62, 0, projectile8.x, projectile8.y, 33);
            }
          }
          for (int i13 = 0; i13 < this.particles.size(); i13++) {
            Particle particle9 = (Particle) this.particles.get(i13);
            this.stage.draw(particle9.age % this.stage.frameCount, particle9.x, particle9.y, 0, 3, g);
          }
          return;
        case 16:
        case 51:
          // zoom acts as the end tick, and nothing is drawn once tickCount reaches it. levelInfo,
          // when present, adds a random cell from the variant row on every draw.
          if (this.tickCount < this.zoom) {
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + this.tickCount % this.difficulty.cellCount, this.posX, this.posY, this.facing, 3, g);
            if (this.levelInfo != null) {
              this.levelInfo.drawCell(this.variant * this.levelInfo.cellCount + MathUtil.nextInt(this.levelInfo.cellCount), this.posX, this.posY, this.facing, 3, g);
            }
          }
          return;
        case 18:
          for (int i14 = 0; i14 < this.particles.size(); i14++) {
            Particle particle10 = (Particle) this.particles.get(i14);
            this.difficulty.draw(particle10.age / 2 % this.difficulty.frameCount, particle10.x, particle10.y, this.facing, 3, g);
          }
          for (int i14 = 0; i14 < this.projectiles.size(); i14++) {
            Projectile projectile10 = (Projectile) this.projectiles.get(i14);
            // originX is passed where other cases pass a facing, so it sets the transform of every
            // projectile.
            this.levelInfo.draw(0, projectile10.x, projectile10.y, this.originX, 3, g);
          }
          return;
        case 19:
          // levelInfo frames advance every two ticks over ticks 1 to 12 at gameState, not at this
          // actor's position.
          if (!isTargetMissing(1) && this.tickCount > 0 && this.tickCount <= 12) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, gameState.x, gameState.y, 0, 33, g);
          }
          return;
        case 20:
          if (this.tickCount >= 17 && this.tickCount <= 24) {
            // Frames 0 to 3 for ticks 17 to 24, drawn at posX/posY.
            this.levelInfo.draw((this.tickCount - 17) / 2, this.posX, this.posY, this.facing, 33, g);
          }
          return;
        case 22:
        case 98:
          if (!isTargetMissing(1)) {
            // difficulty plays on the target's body for ticks 0 to 4 and levelInfo for ticks 10 to
            // 14, both wrapped by frameCount.
            if (this.tickCount < 5) {
              this.difficulty.draw(this.tickCount % this.difficulty.frameCount, gameState.x, gameState.y - gameState.bodyOffset, 0, 33, g);
            }
            if (this.tickCount >= 10 && this.tickCount <= 14) {
              this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, gameState.x, gameState.y - gameState.bodyOffset, 0, 33, g);
            }
          }
          return;
        case 23:
          // Frame 3 shows until tickCount reaches finalPhase.
          if (this.tickCount < this.finalPhase) {
            this.levelInfo.draw(3, this.posX, this.posY, 0, 3, g);
          }
          return;
        case 25:
        case 235:
          drawGridMarkers(g);
          return;
        case 26:
        case 236:
          drawTopSprites(g);
          return;
        case 27:
          // tickCount % 4 < 2 alternates sheets every two ticks, with originX as frame. Ticks 0
          // and 1 draw levelInfo, and ticks 2 and 3 draw difficulty.
          if (this.tickCount % 4 < 2) {
            drawSprite(g, this.levelInfo, this.originX, this.posX, this.posY);
          }
          else {
            drawSprite(g, this.difficulty, this.originX, this.posX, this.posY);
          }
          return;
        case 28:
          this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, this.posX, this.posY, 0, 3, g);
          return;
        case 29:
          this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, gameState.x, gameState.y + 5, this.facing, 33, g);
          return;
        case 30:
          // The first three ticks animate at posX/posY at the cooldown rate. Afterwards only
          // difficulty frame 0 at anchorX/anchorY is drawn.
          if (this.tickCount < 3) {
            this.levelInfo.draw(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          }
          else {
            this.difficulty.draw(0, this.anchorX, this.anchorY, this.facing, 3, g);
          }
          return;
        case 31:
        case 55:
        case 56:
        case 191:
        case 223:
        case 313:
          if (this.tickCount < this.zoom) {
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + this.tickCount % this.difficulty.cellCount, this.posX, this.posY, this.facing, 3, g);
            // secondary is drawn only when present. Its frame is wrapped by difficulty.frameCount,
            // so secondary needs at least that many frames.
            if (this.secondary != null) {
              this.secondary.draw(this.tickCount % this.difficulty.frameCount, this.posX, this.posY, this.facing, 3, g);
            }
          }
          for (int i15 = 0; i15 < this.projectiles.size(); i15++) {
            Projectile projectile11 = (Projectile) this.projectiles.get(i15);
            this.levelInfo.draw(projectile11.steps % this.levelInfo.frameCount, projectile11.x, projectile11.y, this.facing, 3, g);
            if (this.secondary != null) {
              this.secondary.draw(projectile11.steps % this.secondary.frameCount, projectile11.x, projectile11.y, this.facing, 3, g);
            }
          }
          return;
        case 32:
          for (int i16 = 0; i16 < this.projectiles.size(); i16++) {
            Particle particle12 = (Particle) this.projectiles.get(i16);
            // kind 0 entries show a still frame 0; other kinds animate at half their age rate.
            if (particle12.kind == 0) {
              this.levelInfo.draw(0, particle12.x, particle12.y, this.facing, 33, g);
            }
            else {
              this.difficulty.draw(particle12.age / 2 % this.difficulty.frameCount, particle12.x, particle12.y, this.facing, 33, g);
            }
          }
          return;
        case 34:
          // Unlike most cases, this one and the next null-check gameState. Tick 0 draws frame 0 at
          // posX, lowered by half of gameState's height. Tick 1 draws frame 1 on gameState itself.
          if (this.tickCount <= 1 && this.gameState != null) {
            if (this.tickCount == 0) {
              this.difficulty.draw(this.tickCount, this.posX, this.posY + this.gameState.height / 2, this.facing, 33, g);
            }
            else {
              this.difficulty.draw(this.tickCount, this.gameState.x, this.gameState.y, this.facing, 33, g);
            }
          }
          if (this.tickCount >= 7 && this.gameState != null) {
            // The marker sits 16 pixels beside gameState (-16 when facing is 0, +16 otherwise) at
            // gameState.y - height / 2 + 2.
            int ox = 16;
            if (this.facing == 0) {
              ox = -16;
            }
            this.levelInfo.draw(2, this.gameState.x + ox, this.gameState.y - this.gameState.height / 2 + 2, this.facing, 3, g);
          }
          return;
        case 35:
          if (this.tickCount == 0 && this.gameState != null) {
            this.difficulty.draw(0, this.posX, this.posY + this.gameState.height / 2, this.facing, 33, g);
          }
          if (this.tickCount >= 5 && this.gameState != null) {
            int ox2 = 16;
            if (this.facing == 0) {
              ox2 = -16;
            }
            this.levelInfo.draw(2, this.gameState.x + ox2, this.gameState.y - this.gameState.height / 2 + 2, this.facing, 3, g);
          }
          for (int i17 = 0; i17 < this.projectiles.size(); i17++) {
            Particle particle13 = (Particle) this.projectiles.get(i17);
            // Projectile frames use age / 2 with no wrap, so ages must stay within twice
            // difficulty's frame count.
            this.difficulty.draw(particle13.age / 2, particle13.x, particle13.y, this.facing, 33, g);
          }
          return;
        case 39:
          for (int i18 = 0; i18 < this.projectiles.size(); i18++) {
            Projectile projectile14 = (Projectile) this.projectiles.get(i18);
            this.levelInfo.draw(2, projectile14.x, projectile14.y, this.facing, 33, g);
          }
          return;
        case 40:
          // A horizontal bar from posX to anchorX, built from three fills centred on posY that are
          // 6, 4 and 2 pixels high, each drawn over the last. Facing 0 takes posX as the left edge
          // and any other facing takes anchorX. The width is therefore positive only when anchorX
          // lies on the side the facing implies.
          if (this.facing == 0) {
            g.setColor(-820712);
            g.fillRect(this.posX, this.posY - 3, this.anchorX - this.posX, 6);
            g.setColor(-791797);
            g.fillRect(this.posX, this.posY - 2, this.anchorX - this.posX, 4);
            g.setColor(-1);
            g.fillRect(this.posX, this.posY - 1, this.anchorX - this.posX, 2);
          }
          else {
            g.setColor(-820712);
            g.fillRect(this.anchorX, this.posY - 3, this.posX - this.anchorX, 6);
            g.setColor(-791797);
            g.fillRect(this.anchorX, this.posY - 2, this.posX - this.anchorX, 4);
            g.setColor(-1);
            g.fillRect(this.anchorX, this.posY - 1, this.posX - this.anchorX, 2);
          }
          return;
        case 45:
          for (int i19 = 0; i19 < this.projectiles.size(); i19++) {
            Projectile projectile15 = (Projectile) this.projectiles.get(i19);
            // Each projectile uses its own facing as the transform, with fixed frame 1.
            this.levelInfo.draw(1, projectile15.x, projectile15.y, projectile15.facing, 3, g);
          }
          return;
        case 52:
        case 189:
        case 221:
        case 311:
          if (this.tickCount < this.zoom) {
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + this.tickCount % this.difficulty.cellCount, this.posX, this.posY, this.facing, 3, g);
            // The flame cell is 12 plus a random offset below levelInfo.cellCount. Ids 221 and 311
            // lower it by 4 half of the time.
            int i = 12 + MathUtil.nextInt(this.levelInfo.cellCount);
            if ((this.flags == 221 || this.flags == 311) && MathUtil.nextInt(2) == 0) {
              i -= 4;
            }
            this.levelInfo.drawCell(i, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i20 = 0; i20 < this.projectiles.size(); i20++) {
            Particle particle16 = (Particle) this.projectiles.get(i20);
            // Projectile cells drop four per kind and rise by age: kind 1 at age 2 gives 12 - 4 +
            // 2 = 10.
            this.levelInfo.drawCell(12 - (particle16.kind << 2) + particle16.age, particle16.x, particle16.y, this.facing, 3, g);
          }
          return;
        case 54:
          for (int i21 = 0; i21 < this.projectiles.size(); i21++) {
            Projectile projectile17 = (Projectile) this.projectiles.get(i21);
            // ticks 0 selects a fixed levelInfo frame. Other values cycle secondary frames 0 to 2
            // every two steps.
            if (projectile17.ticks == 0) {
              this.levelInfo.draw(0, projectile17.x, projectile17.y, projectile17.facing, 3, g);
            }
            else {
              this.secondary.draw(projectile17.steps / 2 % 3, projectile17.x, projectile17.y, projectile17.facing, 3, g);
            }
          }
          for (int i21 = 0; i21 < this.particles.size(); i21++) {
            Particle particle17 = (Particle) this.particles.get(i21);
            // Particles are placed on their owner unit and skipped once it is null or removed.
            // They stop showing with the owner without being taken out of the list here.
            if (particle17.owner != null && !particle17.owner.isRemoved()) {
              // kind 0 sits at the owner's mid height and kind 1 animates 5 pixels lower; other
              // kinds draw nothing.
              if (particle17.kind == 0) {
                this.levelInfo.draw(2, particle17.owner.x, particle17.owner.y - particle17.owner.height / 2, particle17.facing, 3,
                        g);
              }
              else if (particle17.kind == 1) {
                this.difficulty.draw(particle17.age / 2 % this.difficulty.frameCount, particle17.owner.x,
                        particle17.owner.y - particle17.owner.height / 2 + 5, particle17.facing, 33, g);
              }
            }
          }
          return;
        case 57:
        case 64:
        case 66:
          if (this.tickCount < this.finalPhase) {
            this.levelInfo.draw(0, this.posX, this.posY, 0, 3, g);
          }
          return;
        case 58:
          this.levelInfo.draw(2, this.posX, this.posY, 0, 3, g);
          return;
        case 59:
          if (!isTargetMissing(2)) {
            // During ticks 0 to 5, frames 0 to 2 play at target11's mid height and the case
            // returns. Later, frame 3 blinks, shown only when tickCount % 4 is 0 or 1.
            if (this.tickCount < 6) {
              this.levelInfo.draw(this.tickCount / 2, this.target11.x, this.target11.y - this.target11.height / 2, 0, 3, g);
              return;
            }
            if (this.tickCount % 4 < 2) {
              this.levelInfo.draw(3, this.target11.x, this.target11.y - this.target11.height / 2, 0, 3, g);
            }
          }
          return;
        case 60:
          if (!isTargetMissing(2)) {
            // Frames 4 to 6 play for ticks 0 to 8 through 4 + tickCount / 3. After that, frame 7
            // shows for three of every four ticks.
            if (this.tickCount < 9) {
              this.levelInfo.draw(4 + this.tickCount / 3, this.target11.x, this.target11.y - this.target11.height / 2, 0, 3, g);
              return;
            }
            if (this.tickCount % 4 < 3) {
              this.levelInfo.draw(7, this.target11.x, this.target11.y - this.target11.height / 2, 0, 3, g);
            }
          }
          return;
        case 62:
          // spotX and spotY give the position; the frame rate follows cooldown as in case 0.
          this.levelInfo.draw(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.spotX, this.spotY, 0, 33, g);
          return;
        case 63:
        case 190:
        case 222:
        case 312:
          // Two three-tick windows, 10 to 12 and 20 to 22. tickCount % 10 maps both to frames 0, 1
          // and 2.
          if ((this.tickCount >= 20 && this.tickCount < 23) || (this.tickCount >= 10 && this.tickCount < 13)) {
            this.levelInfo.draw(this.tickCount % 10, this.posX, this.posY, this.facing, 3, g);
          }
          // Only ids 222 and 312 draw their particles.
          if (this.flags == 222 || this.flags == 312) {
            for (int i22 = 0; i22 < this.particles.size(); i22++) {
              Particle particle18 = (Particle) this.particles.get(i22);
              this.stage.draw(particle18.age / 2, particle18.x, particle18.y, 0, 3, g);
            }
          }
          for (int i22 = 0; i22 < this.projectiles.size(); i22++) {
            Projectile projectile18 = (Projectile) this.projectiles.get(i22);
            // Same row-and-column cell rule as id 9, plus a random secondary frame over each
            // projectile on every draw.
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + projectile18.steps % this.difficulty.cellCount, projectile18.x, projectile18.y, 0, 3, g);
            this.secondary.draw(MathUtil.nextInt(this.secondary.frameCount), projectile18.x, projectile18.y, 0, 3, g);
          }
          return;
        case 65:
        case 107:
          // Frames 0 and 1 over the first four ticks only.
          if (this.tickCount < 4) {
            this.levelInfo.draw(this.tickCount / 2, this.posX, this.posY, this.facing, 33, g);
          }
          return;
        case 67:
        case 68:
        case 69:
        case 194:
        case 226:
          // Drawn from tick 10 up to and including zoom, with originX as the frame.
          if (this.tickCount >= 10 && this.tickCount <= this.zoom) {
            drawSprite(g, this.levelInfo, this.originX, this.posX, this.posY);
          }
          return;
        case 70:
          // Ticks 0 to 3 play levelInfo frames 0 and 1 and return. Later ticks loop difficulty
          // frames.
          if (this.tickCount < 4) {
            this.levelInfo.draw(this.tickCount / 2, this.posX, this.posY, this.facing, 33, g);
            return;
          }
          this.difficulty.draw(this.tickCount % this.difficulty.frameCount, this.posX, this.posY, this.facing, 33, g);
          return;
        case 72:
        case 92:
          this.levelInfo.draw(3, this.posX, this.posY, this.facing, 3, g);
          return;
        case 73:
        case 74:
          // Visible for the first two ticks only.
          if (this.tickCount < 2) {
            this.levelInfo.draw(0, this.posX, this.posY, this.facing, 3, g);
          }
          return;
        case 75:
          if (this.tickCount < 2) {
            // difficulty shows at the anchor point for two ticks. levelInfo uses originX as its
            // frame and is drawn on every tick.
            this.difficulty.draw(0, this.anchorX, this.anchorY, this.facing, 3, g);
          }
          this.levelInfo.draw(this.originX, this.posX, this.posY, this.facing, 3, g);
          return;
        case 77: {
          int px = this.posX;
          int py = this.posY;
          // From tick 8 on, levelInfo is drawn with a difficulty piece 15 pixels lower at the same
          // x.
          if (this.tickCount > 7) {
            this.levelInfo.draw(0, px, py, this.facing, 3, g);
            py += 15;
            this.difficulty.draw(0, px, py, this.facing, 3, g);
          }
          return;
        }
        case 82:
        case 144:
          // Same as case 0 but drawn only up to and including tick zoom.
          if (this.tickCount <= this.zoom) {
            this.levelInfo.draw(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          }
          return;
        case 84:
        case 181:
        case 213:
        case 272:
          drawLayerB(g);
          return;
        case 85:
        case 182:
        case 214:
        case 273:
          drawVests(g);
          return;
        case 86:
        case 157:
        case 183:
        case 215:
          for (int i23 = 0; i23 < this.projectiles.size(); i23++) {
            Projectile projectile19 = (Projectile) this.projectiles.get(i23);
            int local;
            // The reveal height grows by a third of the frame per step and is capped at the full
            // height. With frameHeight 30, steps 0, 1 and 2 give 10, 20 and then 30 from there on.
            if ((local = projectile19.steps * this.levelInfo.frameHeight / 3 + this.levelInfo.frameHeight / 3) > this.levelInfo.frameHeight) {
              local = this.levelInfo.frameHeight;
            }
            if (this.levelInfo.getImage() != null) {
              // The source y keeps the bottom local rows of frame steps % frameCount, where frames
              // are stacked vertically. Steps 1 with frameHeight 30 and four frames gives y = 30 -
              // 20 + 30 = 40 and height 20, the lower two thirds of frame 1.
              g.drawRegion(this.levelInfo.getImage(), 0, this.levelInfo.frameHeight - local + projectile19.steps % this.levelInfo.frameCount * this.levelInfo.frameHeight,
                      this.levelInfo.frameWidth, local, 0, projectile19.x, projectile19.y, 33);
            }
          }
          return;
        case 87:
        case 184:
        case 216:
          // Four two-tick windows at ticks 13-14, 23-24, 29-30 and 35-36. Each plays frames 0 and
          // 1 ten pixels above gameState.y and returns.
          if (this.tickCount > 12 && this.tickCount < 15) {
            this.levelInfo.draw(this.tickCount - 13, gameState.x, gameState.y - 10, this.facing, 33, g);
            return;
          }
          if (this.tickCount > 22 && this.tickCount < 25) {
            this.levelInfo.draw(this.tickCount - 23, gameState.x, gameState.y - 10, this.facing, 33, g);
            return;
          }
          if (this.tickCount > 28 && this.tickCount < 31) {
            this.levelInfo.draw(this.tickCount - 29, gameState.x, gameState.y - 10, this.facing, 33, g);
            return;
          }
          if (this.tickCount > 34 && this.tickCount < 37) {
            this.levelInfo.draw(this.tickCount - 35, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          return;
        case 93:
          // Ticks 3 to 5 play frames 0 to 2, and ticks 9 to 11 play 2 to 0 through 11 - tickCount.
          // Ticks 27 and 28 play 0 and 1. These windows do not return early.
          if (this.tickCount > 2 && this.tickCount < 6) {
            this.levelInfo.draw(this.tickCount - 3, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          if (this.tickCount > 8 && this.tickCount < 12) {
            this.levelInfo.draw(11 - this.tickCount, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          if (this.tickCount > 26 && this.tickCount < 29) {
            this.levelInfo.draw(this.tickCount - 27, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          return;
        case 94:
          if (this.tickCount <= 3) {
            this.levelInfo.draw(this.tickCount / 2, this.posX, this.posY, this.facing, 33, g);
          }
          if (this.tickCount > 3 && this.tickCount <= 7) {
            // Ticks 0 to 3 draw with the actor's facing. Ticks 4 to 7 replay frames 0 and 1 with
            // facing 0 turned into 2 and any other facing into 0.
            this.levelInfo.draw((this.tickCount - 4) / 2, this.posX, this.posY, (this.facing == 0) ? 2 : 0, 33, g);
          }
          return;
        case 95:
          // Startup frames 0 and 1 are drawn 3 pixels below posY in the first two ticks.
          if (this.tickCount < 2) {
            this.levelInfo.draw(this.tickCount, this.posX, this.posY + 3, this.facing, 3, g);
          }
          for (int i24 = 0; i24 < this.projectiles.size(); i24++) {
            Projectile projectile20 = (Projectile) this.projectiles.get(i24);
            this.levelInfo.draw(projectile20.ticks, projectile20.x, projectile20.y, this.facing, 3, g);
          }
          return;
        case 96:
          drawSegments(g);
          return;
        case 97:
          if (this.tickCount < 4) {
            this.secondary.draw(this.tickCount, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i25 = 0; i25 < this.projectiles.size(); i25++) {
            Projectile projectile21 = (Projectile) this.projectiles.get(i25);
            // ticks 0 picks levelInfo and any other value difficulty. Both frames follow the
            // actor's tickCount, so all projectiles animate in step.
            if (projectile21.ticks == 0) {
              this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, projectile21.x, projectile21.y, this.facing, 3, g);
            }
            else {
              this.difficulty.draw(this.tickCount % this.difficulty.frameCount, projectile21.x, projectile21.y, this.facing, 3, g);
            }
          }
          return;
        case 99: {
          int frame;
          // frame cycles 0 to 3 over ticks 0 to 7, and each frame raises the sprite by 2 * frame
          // pixels.
          if ((frame = this.tickCount % 4) < 4 && this.tickCount < 8) {
            this.levelInfo.draw(frame, this.posX, this.posY - (frame << 1) + 5, this.facing, 3, g);
            int facing = 1;
            if (this.facing == 2) {
              facing = 3;
            }
            // A second copy sits 20 pixels higher, with transform 1, or 3 when facing is 2.
            this.levelInfo.draw(frame, this.posX, this.posY - (frame << 1) - 15, facing, 3, g);
          }
          return;
        }
        case 100:
          // levelInfo frame 0 at gameState for ticks 5 to 11.
          if (this.tickCount >= 5 && this.tickCount <= 11) {
            this.levelInfo.draw(0, gameState.x, gameState.y, this.facing, 33, g);
          }
          return;
        case 101:
          if (this.tickCount >= 6 && this.tickCount <= 15) {
            // (tickCount - 2) % 4 starts the cycle at frame 0 on tick 6. Ticks 6 to 9 give 0 to 3,
            // and tick 10 gives 0 again. anchorX offsets the pair from gameState.x.
            int frame = (this.tickCount - 2) % 4;
            this.levelInfo.draw(frame, gameState.x + this.anchorX, gameState.y - gameState.height / 2 - (frame << 1) + 5, this.facing, 3, g);
            int facing = 1;
            if (this.facing == 2) {
              facing = 3;
            }
            this.levelInfo.draw(frame, gameState.x + this.anchorX, gameState.y - gameState.height / 2 - (frame << 1) - 15, facing, 3, g);
          }
          return;
        case 102:
          if (this.tickCount < 4) {
            this.secondary.draw(this.tickCount, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i26 = 0; i26 < this.projectiles.size(); i26++) {
            Projectile projectile22 = (Projectile) this.projectiles.get(i26);
            this.levelInfo.draw(projectile22.steps % this.levelInfo.frameCount, projectile22.x, projectile22.y, this.facing, 3, g);
          }
          for (int i26 = 0; i26 < this.particles.size(); i26++) {
            Particle particle23 = (Particle) this.particles.get(i26);
            // kind offsets each particle's frame, so particles of different kinds show different
            // frames at the same age.
            this.difficulty.draw((particle23.age + particle23.kind) % this.difficulty.frameCount, particle23.x, particle23.y, this.facing, 3, g);
          }
          return;
        case 103:
          if (this.tickCount < 4) {
            this.difficulty.draw(0, this.posX, this.posY, this.facing, 33, g);
          }
          for (int i27 = 0; i27 < this.projectiles.size(); i27++) {
            Particle particle24 = (Particle) this.projectiles.get(i27);
            // kind is the frame; kind 2 uses transform 5 instead of the actor's facing.
            byte by = this.facing;
            if (particle24.kind == 2) {
              by = 5;
            }
            this.levelInfo.draw(particle24.kind, particle24.x, particle24.y, by, 3, g);
          }
          return;
        case 104:
          // difficulty frame 0 shows only on odd ticks below 8.
          if (this.tickCount < 8 && this.tickCount % 2 == 1) {
            this.difficulty.draw(0, this.posX, this.posY, this.facing, 33, g);
          }
          for (int i28 = 0; i28 < this.projectiles.size(); i28++) {
            Particle particle25 = (Particle) this.projectiles.get(i28);
            // kind 4 uses difficulty frame 0. Kind 2 uses levelInfo frame 2 with transform 5, and
            // kind 3 uses frame 2 with the particle's own facing. Other kinds use their kind as
            // the frame.
            if (particle25.kind == 4) {
              this.difficulty.draw(0, particle25.x, particle25.y, this.facing, 33, g);
            }
            else {
              int local2 = particle25.facing;
              int local3 = particle25.kind;
              if (particle25.kind == 2) {
                local2 = 5;
              }
              else if (particle25.kind == 3) {
                local3 = 2;
              }
              this.levelInfo.draw(local3, particle25.x, particle25.y, local2, 3, g);
            }
          }
          return;
        case 106:
          // Projectiles show on every tick before tick 10. After that they show only when
          // tickCount % 4 is 2 or 3.
          if (this.tickCount < 10 || this.tickCount % 4 > 1) {
            for (int i29 = 0; i29 < this.projectiles.size(); i29++) {
              Particle particle26 = (Particle) this.projectiles.get(i29);
              this.levelInfo.draw((this.tickCount / 2 + particle26.kind) % 3, particle26.x, particle26.y, this.facing, 3, g);
            }
          }
          for (int i29 = 0; i29 < this.particles.size(); i29++) {
            // This list holds Projectile entries here. ticks offsets each one in the three-frame
            // loop, and on even steps difficulty frame 0 is added 8 pixels below the main sprite.
            Projectile projectile27 = (Projectile) this.particles.get(i29);
            this.levelInfo.draw((this.tickCount + projectile27.ticks) % 3, projectile27.x, projectile27.y - 4, this.facing, 3, g);
            if (projectile27.steps % 2 == 0) {
              this.difficulty.draw(0, projectile27.x, projectile27.y + 4, this.facing, 3, g);
            }
          }
          return;
        case 108:
          for (int i30 = 0; i30 < this.projectiles.size(); i30++) {
            Particle particle28 = (Particle) this.projectiles.get(i30);
            // Each particle's facing is its number of ticks per frame, and kind is its frame
            // offset. Facing 2, kind 1 and tickCount 7 give (1 + 3) % frameCount. A facing of 0
            // throws, and the catch skips the rest of the frame.
            this.levelInfo.draw((particle28.kind + this.tickCount / particle28.facing) % this.levelInfo.frameCount, particle28.x, particle28.y, this.facing, 3, g);
          }
          return;
        case 109:
          drawBodyAndProjectiles(g);
          return;
        case 110:
          drawBody(g);
          return;
        case 111:
          drawEffectB(g);
          return;
        case 112:
        case 270:
          this.levelInfo.draw(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          return;
        case 113:
        case 150:
          for (int i31 = 0; i31 < this.projectiles.size(); i31++) {
            Projectile projectile29 = (Projectile) this.projectiles.get(i31);
            this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, projectile29.x, projectile29.y, this.facing, 3, g);
          }
          return;
        case 114:
        case 115:
          for (int i32 = 0; i32 < this.projectiles.size(); i32++) {
            Projectile projectile30 = (Projectile) this.projectiles.get(i32);
            this.levelInfo.draw(4, projectile30.x, projectile30.y, this.facing, 3, g);
          }
          return;
        case 116:
          // Two windows, ticks 11 to 16 and 26 to 31, each giving frames 0 and 1 through
          // (tickCount - start) / 3. The sprite is drawn anchorX away from posX.
          if (this.tickCount >= 11 && this.tickCount <= 16) {
            this.levelInfo.draw((this.tickCount - 11) / 3, this.posX + this.anchorX, this.posY, this.facing, 3, g);
            return;
          }
          if (this.tickCount >= 26 && this.tickCount <= 31) {
            this.levelInfo.draw((this.tickCount - 26) / 3, this.posX + this.anchorX, this.posY, this.facing, 3, g);
          }
          return;
        case 117:
          drawEffectA(g);
          return;
        case 118:
          // While spawnTable holds at most one entry, only the body is drawn, at frame tickCount /
          // 2. Otherwise only the particles are drawn.
          if (this.spawnTable.size() <= 1) {
            this.levelInfo.draw(this.tickCount / 2, this.posX, this.posY, this.facing, 3, g);
            return;
          }
          for (int i33 = 0; i33 < this.projectiles.size(); i33++) {
            Particle particle31 = (Particle) this.projectiles.get(i33);
            this.levelInfo.draw(particle31.age / 2, particle31.x, particle31.y, particle31.facing, 3, g);
          }
          return;
        case 119:
          for (int i34 = 0; i34 < this.projectiles.size(); i34++) {
            Projectile projectile32 = (Projectile) this.projectiles.get(i34);
            this.levelInfo.draw(0, projectile32.x, projectile32.y, projectile32.facing, 3, g);
            this.difficulty.draw(0, projectile32.x, projectile32.y + 30, projectile32.facing, 3, g);
            // On even ticks a random secondary frame sits 25 pixels beside each projectile. It
            // goes left for facing 0 and right for facing 2; other facings get none.
            if (this.tickCount % 2 == 0) {
              if (projectile32.facing == 0) {
                this.secondary.draw(MathUtil.nextInt(2), projectile32.x - 25, projectile32.y, 0, 3, g);
              }
              else if (projectile32.facing == 2) {
                this.secondary.draw(MathUtil.nextInt(2), projectile32.x + 25, projectile32.y, 2, 3, g);
              }
            }
          }
          return;
        case 120:
          // Ticks 0 to 9 show difficulty frame 0 at offsets row 2. Ticks 10 and 11 pair levelInfo
          // frame 0 at row 0 with difficulty frame 1 at row 3. Ticks 12 and 13 pair levelInfo
          // frame 1 at row 1 with difficulty frame 2 at row 4. Later ticks draw only the
          // particles.
          if (this.tickCount <= 9) {
            this.difficulty.draw(0, this.posX + this.offsets[2][0], this.posY + this.offsets[2][1], this.facing, 3, g);
          }
          else if (this.tickCount >= 10 && this.tickCount <= 11) {
            this.levelInfo.draw(0, this.posX + this.offsets[0][0], this.posY + this.offsets[0][1], this.facing, 3, g);
            this.difficulty.draw(1, this.posX + this.offsets[3][0], this.posY + this.offsets[3][1], this.facing, 3, g);
          }
          else if (this.tickCount >= 12 && this.tickCount <= 13) {
            this.levelInfo.draw(1, this.posX + this.offsets[1][0], this.posY + this.offsets[1][1], this.facing, 3, g);
            this.difficulty.draw(2, this.posX + this.offsets[4][0], this.posY + this.offsets[4][1], this.facing, 3, g);
          }
          for (int i35 = 0; i35 < this.projectiles.size(); i35++) {
            Particle particle33 = (Particle) this.projectiles.get(i35);
            this.secondary.draw(particle33.kind, particle33.x, particle33.y, this.facing, 33, g);
          }
          return;
        case 121:
          // The body appears from tick 13 on, advancing every two ticks.
          if (this.tickCount >= 13) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          }
          return;
        case 122:
          if (this.tickCount >= 16) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
            // The anchor-point marker alternates frames 0 and 1 every two ticks.
            this.difficulty.draw(this.tickCount / 2 % 2, this.anchorX, this.anchorY, this.facing, 0, g);
          }
          for (int i36 = 0; i36 < this.projectiles.size(); i36++) {
            Projectile projectile34 = (Projectile) this.projectiles.get(i36);
            this.secondary.draw(projectile34.steps % this.secondary.frameCount, projectile34.x, projectile34.y, this.facing, 33, g);
          }
          return;
        case 123:
        case 185:
        case 217:
        case 283:
          // flash marks gameState during ticks 9 to 11 and 24 to 26.
          if ((this.tickCount >= 9 && this.tickCount <= 11) || (this.tickCount >= 24 && this.tickCount <= 26)) {
            this.flash.draw(0, gameState.x, gameState.y, this.facing, 33, g);
          }
          // The body shows through tick 11 and again from tick 26. Ids 185, 217 and 283 draw it as
          // a cell 5 * speed forward, and 217 and 283 shift two cells further into the sheet.
          if (this.tickCount <= 11 || this.tickCount >= 26) {
            if (this.flags == 185 || this.flags == 217 || this.flags == 283) {
              int local4 = this.tickCount / 2 % this.levelInfo.frameCount;
              if (this.flags == 217 || this.flags == 283) {
                local4 += 2;
              }
              this.levelInfo.drawCell(local4, this.posX + this.speed * 5, this.posY, this.facing, 3, g);
            }
            else {
              this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
            }
            this.difficulty.draw(this.tickCount / 2 % 2, this.anchorX, this.anchorY, this.facing, 0, g);
          }
          // Id 283 treats its list as Projectile entries with looping secondary frames; the other
          // ids treat it as Particle entries.
          if (this.flags != 283) {
            for (int i37 = 0; i37 < this.projectiles.size(); i37++) {
              Particle particle35 = (Particle) this.projectiles.get(i37);
              // secondary frames 0 to 2 cover ages 3 to 8, since (age - 3) / 2 must be below 3.
              // Stage frames 0 to 2 cover ages 0 to 5, so each particle plays both once and then
              // draws nothing.
              if (particle35.age >= 3 && (particle35.age - 3) / 2 < 3) {
                this.secondary.draw((particle35.age - 3) / 2, particle35.x, particle35.y, this.facing, 3, g);
              }
              if (particle35.age / 2 < 3) {
                this.stage.draw(particle35.age / 2, particle35.x, particle35.y, this.facing, 3, g);
              }
            }
          }
          else {
            for (int i37 = 0; i37 < this.projectiles.size(); i37++) {
              Projectile projectile35 = (Projectile) this.projectiles.get(i37);
              this.secondary.draw(projectile35.steps % this.secondary.frameCount, projectile35.x, projectile35.y, this.facing, 33, g);
            }
          }
          return;
        case 124:
        case 186:
        case 218:
          // levelInfo frame 0 on gameState's body for ticks 0 to 5.
          if (this.tickCount >= 0 && this.tickCount <= 5) {
            this.levelInfo.draw(0, gameState.x, gameState.y - gameState.bodyOffset, this.facing, 33, g);
          }
          return;
        case 125:
        case 162:
        case 187:
          // Shown while gameState.active is true, whatever the tickCount.
          if (gameState.active) {
            this.levelInfo.draw(0, gameState.x, gameState.y - gameState.bodyOffset, this.facing, 33, g);
          }
          return;
        case 126:
        case 159:
        case 192:
          // levelInfo frame 2 is drawn at posX/posY once per projectile entry, every copy at the
          // same spot.
          for (int i38 = 0; i38 < this.projectiles.size(); i38++) {
            this.levelInfo.draw(2, this.posX, this.posY, 0, 3, g);
          }
          if (gameState.active) {
            this.difficulty.draw(0, gameState.x, gameState.y - gameState.bodyOffset, this.facing, 33, g);
          }
          return;
        case 127:
        case 193:
        case 225:
        case 302:
          // Only id 302 draws stage here, at the first projectile. Its frame tickCount / 3 holds
          // at the last frame once it passes the sheet, and facing ^ 2 swaps 0 and 2.
          if (this.flags == 302 && this.tickCount > 2 && this.tickCount < 15) {
            final Projectile projectile = (Projectile) this.projectiles.get(0);
            this.stage.draw((this.tickCount / 3 < this.stage.frameCount) ? (this.tickCount / 3) : (this.stage.frameCount - 1), projectile.x, projectile.y, this.facing ^ 2,
                    3, g);
          }
          // levelInfo plays during ticks 7 to 15 at speed * 40 beside gameState, 10 above its mid
          // height.
          if (this.tickCount >= 7 && this.tickCount <= 15) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, gameState.x + this.speed * 40, gameState.y - gameState.height / 2 - 10, this.facing,
                    3, g);
          }
          // From tick 15 the body shows with a secondary piece 50 below it. frameOrder is read at
          // tickCount / 2 % length, so the index stays inside the table.
          if (this.tickCount >= 15) {
            this.secondary.draw(0, this.posX, this.posY + 50, this.facing, 3, g);
            this.difficulty.draw(this.frameOrder[this.tickCount / 2 % this.frameOrder.length], this.posX, this.posY, this.facing, 3, g);
          }
          return;
        case 133:
          for (int i39 = 0; i39 < this.projectiles.size(); i39++) {
            Projectile projectile37 = (Projectile) this.projectiles.get(i39);
            // Each projectile jitters by MathUtil.nextSigned(3) on both axes at every draw, and
            // its frame combines ticks with half its steps.
            this.levelInfo.draw((projectile37.ticks + projectile37.steps / 2) % this.levelInfo.frameCount, projectile37.x + MathUtil.nextSigned(3),
                    projectile37.y + MathUtil.nextSigned(3), projectile37.facing, 3, g);
          }
          if (this.tickCount >= 2 && this.tickCount <= 4) {
            // difficulty sits speed * 17 ahead of posX with the facing flipped: 2 becomes 0, and
            // any other facing becomes 2.
            this.difficulty.draw(this.tickCount - 7, this.posX + this.speed * 17, this.posY, (this.facing == 2) ? 0 : 2, 3, g);
          }
          if (this.tickCount >= 10 && this.tickCount <= 12) {
            this.difficulty.draw(this.tickCount - 15, this.posX + this.speed * 17, this.posY, (this.facing == 2) ? 0 : 2, 3, g);
          }
          return;
        case 134:
        case 135:
          // stage is null-checked here; particles start at frame 1 and advance every two ages.
          if (this.stage != null) {
            for (int local5 = 0; local5 < this.particles.size(); local5++) {
              Particle local6 = (Particle) this.particles.get(local5);
              this.stage.draw(1 + local6.age / 2, local6.x, local6.y, 0, 3, g);
            }
          }
          for (int i40 = 0; i40 < this.projectiles.size(); i40++) {
            final Projectile projectile38 = (Projectile) this.projectiles.get(i40);
            // span 1 selects a secondary cell, and other spans use levelInfo frames. Both are
            // jittered by MathUtil.nextSigned(5).
            if (projectile38.span == 1) {
              this.secondary.drawCell(projectile38.ticks % this.secondary.frameCount, projectile38.x + MathUtil.nextSigned(5), projectile38.y + MathUtil.nextSigned(5), projectile38.facing,
                      3, g);
            }
            else {
              this.levelInfo.draw((projectile38.ticks + projectile38.steps / 2) % this.levelInfo.frameCount, projectile38.x + MathUtil.nextSigned(5),
                      projectile38.y + MathUtil.nextSigned(5), projectile38.facing, 3, g);
            }
          }
          if (this.tickCount >= 2 && this.tickCount <= 4) {
            this.difficulty.draw(this.tickCount - 7, this.posX + this.speed * 17, this.posY, (this.facing == 2) ? 0 : 2, 3, g);
          }
          if (this.tickCount >= 5 && this.tickCount <= 7) {
            this.difficulty.draw(this.tickCount - 15, this.posX + this.speed * 17, this.posY, (this.facing == 2) ? 0 : 2, 3, g);
          }
          // For ticks 10 to 13 this piece is raised by gameState.bodyOffset and needs the target
          // to be present.
          if (!isTargetMissing(1) && this.tickCount >= 10 && this.tickCount <= 13) {
            this.difficulty.draw(this.tickCount - 15, this.posX + this.speed * 17, this.posY - gameState.bodyOffset, (this.facing == 2) ? 0 : 2, 3, g);
          }
          return;
        case 136:
          // Single-tick flashes: difficulty on ticks 4, 10 and 14, and levelInfo on ticks 1, 3, 11
          // and 13.
          if (this.tickCount == 4 || this.tickCount == 10 || this.tickCount == 14) {
            this.difficulty.draw(0, gameState.x, gameState.y, this.facing, 33, g);
          }
          if (this.tickCount == 1 || this.tickCount == 3 || this.tickCount == 11 || this.tickCount == 13) {
            this.levelInfo.draw(0, gameState.x, gameState.y, 0, 33, g);
          }
          return;
        case 137:
        case 138:
          if (this.tickCount == 2 || this.tickCount == 13 || this.tickCount == 18) {
            this.difficulty.draw(0, gameState.x, gameState.y, this.facing, 33, g);
          }
          if (this.tickCount == 3 || this.tickCount == 12 || this.tickCount == 19) {
            this.levelInfo.draw(0, gameState.x, gameState.y, 0, 33, g);
          }
          return;
        case 139:
          if (this.tickCount > 2 && this.tickCount < 16) {
            // Same lifetime/delay pairing as id 11, over ticks 3 to 15. Each projectile also gets
            // a random stage spark, offset by MathUtil.nextSigned(10) in x and with y reduced by
            // MathUtil.nextInt(10).
            this.secondary.drawCell(this.variant * this.secondary.cellCount + this.tickCount % this.secondary.cellCount, this.lifetime, this.delay, this.facing, 3, g);
            this.stage.draw(MathUtil.nextInt(this.stage.frameCount), this.lifetime, this.delay, this.facing, 3, g);
            this.difficulty.draw(this.tickCount % this.difficulty.frameCount, this.posX, this.posY, 0, 33, g);
          }
          for (int i41 = 0; i41 < this.projectiles.size(); i41++) {
            Projectile projectile39 = (Projectile) this.projectiles.get(i41);
            this.levelInfo.draw(projectile39.steps % this.levelInfo.frameCount, projectile39.x, projectile39.y, 0, 33, g);
            this.stage.draw(MathUtil.nextInt(this.stage.frameCount), projectile39.x + MathUtil.nextSigned(10), projectile39.y - MathUtil.nextInt(10), 0, 33, g);
          }
          return;
        case 140:
          if (this.tickCount > 2 && this.tickCount < 18) {
            this.secondary.drawCell(this.variant * this.secondary.cellCount + this.tickCount % this.secondary.cellCount, this.lifetime, this.delay, this.facing, 3, g);
            this.stage.draw(MathUtil.nextInt(this.stage.frameCount), this.lifetime, this.delay, this.facing, 3, g);
          }
          for (int i42 = 0; i42 < this.projectiles.size(); i42++) {
            Projectile projectile40 = (Projectile) this.projectiles.get(i42);
            // Projectiles use the third effects sheet, frames looping by steps.
            this.effects[2].draw(projectile40.steps % this.effects[2].frameCount, projectile40.x, projectile40.y, 0, 3, g);
          }
          // During ticks 32 to 36, when target11 is present and MathUtil.nextInt(4) is not 0,
          // random effects[1] frames are scattered 70 above target11. Their count comes from
          // MathUtil.nextBetween(1, 5), and each x is offset by MathUtil.nextInRange(0, 25).
          if (this.tickCount >= 32 && this.tickCount <= 36 && !isTargetMissing(2) && MathUtil.nextInt(4) != 0) {
            final int a2 = MathUtil.nextBetween(1, 5);
            for (int local7 = 0; local7 < a2; local7++) {
              final int b = MathUtil.nextInRange(0, 25) + this.target11.x;
              this.effects[1].draw(MathUtil.nextInt(this.effects[1].frameCount), b, this.target11.y - 70, 0, 0, g);
            }
          }
          // effects[0] above target11 uses frame 0 for ticks 20 to 23 and 36 to 38, frame 1 for
          // ticks 24 to 27, and frame 2 for ticks 28 to 35.
          if (this.tickCount >= 20 && this.tickCount <= 38) {
            if (this.tickCount >= 24 && this.tickCount < 36) {
              if (this.tickCount < 28) {
                this.effects[0].draw(1, this.target11.x, this.target11.y - 60, 0, 33, g);
              }
              else if (this.tickCount < 36) {
                this.effects[0].draw(2, this.target11.x, this.target11.y - 60, 0, 33, g);
              }
            }
            else {
              this.effects[0].draw(0, this.target11.x, this.target11.y - 60, 0, 33, g);
            }
          }
          return;
        case 142:
          for (int i43 = 0; i43 < this.projectiles.size(); i43++) {
            Projectile projectile41 = (Projectile) this.projectiles.get(i43);
            // Coordinates are stored multiplied by 10 here, so x = 1234 draws at 123. Frames
            // combine each entry's ticks with the actor's tickCount.
            this.levelInfo.draw((projectile41.ticks + this.tickCount) % this.levelInfo.frameCount, projectile41.x / 10, projectile41.y / 10, projectile41.facing, 3, g);
          }
          return;
        case 147:
          this.levelInfo.draw(5, this.posX, this.posY, this.facing, 3, g);
          return;
        case 149: {
          int n;
          // The frame follows tickCount and stays at 2 from tick 2 on.
          if ((n = this.tickCount) > 2) {
            n = 2;
          }
          this.levelInfo.draw(n, this.posX, this.posY, this.facing, 3, g);
          return;
        }
        case 151:
        case 152:
        case 153:
          for (int i44 = 0; i44 < this.projectiles.size(); i44++) {
            Projectile projectile42 = (Projectile) this.projectiles.get(i44);
            // originX picks a group of three frames, and (tickCount / 2) % 2 flips between the
            // group's first two. originX 1 at tick 6 gives 3 + 1 = 4.
            this.levelInfo.draw(this.originX * 3 + this.tickCount / 2 % 2, projectile42.x, projectile42.y, this.facing, 3, g);
          }
          return;
        case 154:
          this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          return;
        case 155:
          if (this.tickCount < 2 || this.tickCount > 5) {
            // lifetime is an x offset here. The body shows outside ticks 2 to 5 and difficulty
            // inside them, with frames 0, 1, 1, 0 for ticks 2, 3, 4 and 5.
            this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, this.posX + this.lifetime, this.posY, this.facing, 3, g);
          }
          if (this.tickCount < 6 && this.tickCount > 1) {
            this.difficulty.draw((this.tickCount + ((this.tickCount > 3) ? 1 : 0)) % 2, this.posX + this.lifetime, this.posY, 0, 3, g);
          }
          return;
        case 158:
        case 177:
          if (this.tickCount >= 20 && this.tickCount <= 25) {
            this.levelInfo.draw(0, gameState.x, gameState.y - gameState.bodyOffset, this.facing, 33, g);
          }
          return;
        case 160:
          drawLayerA(g);
          return;
        case 161:
          drawLevelBanner(g);
          return;
        case 164:
        case 227:
          for (int i45 = 0; i45 < this.projectiles.size(); i45++) {
            Particle particle43 = (Particle) this.projectiles.get(i45);
            // facing 0 selects levelInfo and any other value difficulty; kind is the frame.
            if (particle43.facing == 0) {
              this.levelInfo.draw(particle43.kind, particle43.x, particle43.y, this.facing, 3, g);
            }
            else {
              this.difficulty.draw(particle43.kind, particle43.x, particle43.y, this.facing, 3, g);
            }
          }
          return;
        case 165:
        case 166: {
          int frame;
          // tickCount / 2 % 6 below 2 shows frames 0 and 1 for four ticks out of every twelve.
          // Ticks 0 to 3 are visible and ticks 4 to 11 hidden.
          if ((frame = this.tickCount / 2 % 6) < 2) {
            this.levelInfo.draw(frame, this.posX, this.posY, this.facing, 33, g);
          }
          return;
        }
        case 167:
          for (int i46 = 0; i46 < this.particles.size(); i46++) {
            Particle particle44 = (Particle) this.particles.get(i46);
            this.secondary.draw(particle44.kind, particle44.x, particle44.y, 0, 33, g);
          }
          for (int i46 = 0; i46 < this.projectiles.size(); i46++) {
            Particle particle44 = (Particle) this.projectiles.get(i46);
            this.stage.drawCell(particle44.age / 3, particle44.x, particle44.y, 0, 33, g);
          }
          if (this.tickCount >= 4 && this.tickCount <= 5) {
            // flash is cropped to frameHeight / (tickCount - 3), giving full height on tick 4 and
            // half on tick 5.
            g.drawRegion(this.flash.getImage(), 0, 0, this.flash.frameWidth, this.flash.frameHeight / (this.tickCount - 3), 0, this.anchorX, this.anchorY, 33);
          }
          if (this.tickCount > 4) {
            // After tick 4, secondary holds frame 3, then counts down zoom - tickCount over the
            // last four ticks. With zoom 20, ticks 17 to 20 give frames 3, 2, 1 and 0.
            if (this.tickCount > this.zoom - 4) {
              this.secondary.draw(this.zoom - this.tickCount, this.anchorX, this.anchorY, 0, 33, g);
            }
            else {
              this.secondary.draw(3, this.anchorX, this.anchorY, 0, 33, g);
            }
          }
          if (this.tickCount < 8) {
            // difficulty frames 0 to 3 over ticks 0 to 7 at the anchor point.
            this.difficulty.draw(this.tickCount / 2, this.anchorX, this.anchorY, 0, 33, g);
          }
          return;
        case 168:
          if (this.tickCount < 12) {
            // Row tickCount / 2 of frameCells gives the x and y offset, so twelve ticks use rows 0
            // to 5.
            int dx = this.frameCells[this.tickCount / 2][1];
            int dy = this.frameCells[this.tickCount / 2][2];
            int mode = 0;
            // When gameState faces direction 2, the sprite is drawn with mode 2 and its x offset
            // negated.
            if (!isTargetMissing(1) && gameState.direction == 2) {
              mode = 2;
              dx = -this.frameCells[this.tickCount / 2][1];
            }
            this.levelInfo.drawCell(this.tickCount / 2 % this.levelInfo.frameCount, this.posX + dx, this.posY + dy, mode, 3, g);
          }
          return;
        case 169:
        case 237:
          if (this.tickCount <= 20 && !isTargetMissing(1)) {
            this.flash.draw(MathUtil.nextInt(this.flash.frameCount), gameState.x, gameState.y - gameState.height / 2 + 3, 0, 3, g);
          }
          // Odd-indexed particles are drawn before the beam and even-indexed ones after it, so
          // half sit behind the beam and half in front.
          for (int i47 = 0; i47 < this.particles.size(); i47++) {
            if (i47 % 2 == 1) {
              final Particle particle45 = (Particle) this.particles.get(i47);
              // Positions are stored multiplied by 10. Each particle gets an animated difficulty
              // cell from row kind and four levelInfo cells stacked 73 pixels apart, each flipped
              // at random.
              this.difficulty.drawCell(particle45.kind * this.difficulty.cellCount + GameState2.frameTick / 2 % this.difficulty.cellCount, particle45.x / 10, particle45.y / 10, 0,
                      3, g);
              for (int local8 = 0; local8 < 4; ++local8) {
                this.levelInfo.drawCell(particle45.kind * this.levelInfo.cellCount, particle45.x / 10, particle45.y / 10 - local8 * 73,
                        (MathUtil.nextInt(2) == 0) ? 0 : 2, 33, g);
              }
            }
          }
          // After tick 16 a 360-pixel-tall column of strips is drawn downward from posY - 350 -
          // anchorY.
          if (this.tickCount > 16) {
            // local9 alternates between 0 and 2 with GameState2.frameTick. On alternate frames it
            // narrows the inner three strips by 4 pixels and shifts them 2 to the right.
            final int local9 = GameState2.frameTick % 2 << 1;
            // The ground cell at posY + 7 appears only when anchorY is 0.
            if (this.anchorY == 0) {
              this.stage.drawCell(GameState2.frameTick / 3 % this.stage.frameCount, this.posX, this.posY + 7, 0, 3, g);
            }
            g.setColor(-16369695);
            // posX - 20 - -4 equals posX - 16, so the outer strip spans posX - 16 to posX + 16,
            // and each following strip is 2 pixels narrower on each side. The innermost spans posX
            // - 6 to posX + 6, or posX - 4 to posX + 4 when local9 is 2.
            g.fillRect(this.posX - 20 - -4, this.posY - 350 - this.anchorY, 32, 360);
            g.setColor(-16745233);
            g.fillRect(this.posX - 18 - -4, this.posY - 350 - this.anchorY, 28, 360);
            g.setColor(-5116164);
            g.fillRect(this.posX - 16 - -4, this.posY - 350 - this.anchorY, 24, 360);
            g.setColor(-16745233);
            g.fillRect(this.posX - 14 - -4 + local9, this.posY - 350 - this.anchorY, 20 - (local9 << 1), 360);
            g.setColor(-5116164);
            g.fillRect(this.posX - 12 - -4 + local9, this.posY - 350 - this.anchorY, 16 - (local9 << 1), 360);
            g.setColor(-262402);
            g.fillRect(this.posX - 10 - -4 + local9, this.posY - 350 - this.anchorY, 12 - (local9 << 1), 360);
          }
          for (int i47 = 0; i47 < this.projectiles.size(); i47++) {
            Particle particle45 = (Particle) this.projectiles.get(i47);
            this.secondary.draw(particle45.age / 2, particle45.x, particle45.y, 0, 3, g);
          }
          for (int i47 = 0; i47 < this.particles.size(); i47++) {
            if (i47 % 2 == 0) {
              final Particle particle46 = (Particle) this.particles.get(i47);
              this.difficulty.drawCell(particle46.kind * this.difficulty.cellCount + GameState2.frameTick / 2 % this.difficulty.cellCount, particle46.x / 10, particle46.y / 10, 0,
                      3, g);
              for (int local10 = 0; local10 < 4; ++local10) {
                this.levelInfo.drawCell(particle46.kind * this.levelInfo.cellCount, particle46.x / 10, particle46.y / 10 - local10 * 73,
                        (MathUtil.nextInt(2) == 0) ? 0 : 2, 33, g);
              }
            }
          }
          return;
        case 170:
        case 238:
          if (this.tickCount <= 20 && !isTargetMissing(1)) {
            this.flash.draw(MathUtil.nextInt(this.flash.frameCount), gameState.x, gameState.y - gameState.height / 2 + 3, 0, 3, g);
          }
          for (int i48 = 0; i48 < this.projectiles.size(); i48++) {
            Projectile projectile47 = (Projectile) this.projectiles.get(i48);
            int local11 = 0;
            if (this.facing == 2) {
              local11 = 2;
            }
            // Before startStep, the whole cell from row variant and column ticks is drawn. From
            // startStep, for eight steps, a region span pixels tall is cut from the same column
            // and row of the image, and later steps draw nothing. Steps where steps % 5 == 2 are
            // skipped in both phases.
            if (projectile47.steps >= projectile47.startStep) {
              if (this.levelInfo.getImage() != null && projectile47.steps % 5 != 2 && projectile47.steps < projectile47.startStep + 8) {
                g.drawRegion(this.levelInfo.getImage(), projectile47.variant * this.levelInfo.frameWidth, projectile47.ticks * this.levelInfo.frameHeight,
                        this.levelInfo.frameWidth, projectile47.span, local11, projectile47.x, projectile47.y, 33);
              }
            }
            else if (projectile47.steps % 5 != 2) {
              this.levelInfo.drawCell(projectile47.variant * this.levelInfo.cellCount + projectile47.ticks, projectile47.x, projectile47.y, local11, 3, g);
            }
          }
          for (int i48 = 0; i48 < this.particles.size(); i48++) {
            final Particle particle48 = (Particle) this.particles.get(i48);
            // Same particle layout as ids 169 and 237 but with stage and secondary, and no
            // front/back split.
            this.stage.drawCell(particle48.kind * this.stage.cellCount + GameState2.frameTick / 2 % this.stage.cellCount, particle48.x / 10, particle48.y / 10, 0, 3, g);
            for (int local12 = 0; local12 < 4; ++local12) {
              this.secondary.drawCell(particle48.kind * this.secondary.cellCount, particle48.x / 10, particle48.y / 10 - local12 * 73,
                      (MathUtil.nextInt(2) == 0) ? 0 : 2, 33, g);
            }
          }
          return;
        case 171:
        case 239:
          // The target sprite shows for ticks 0 to 8 and 13 to 19.
          if (this.tickCount < 20 && !isTargetMissing(1) && (this.tickCount <= 8 || this.tickCount >= 13)) {
            this.stage.draw(this.tickCount / 2 % this.stage.frameCount, gameState.x, gameState.y + gameState.bodyOffset, this.facing, 33, g);
          }
          // Iterates from the end of the list. Here, behind the beam, are kind 0 entries with
          // phase 2 or more and kind 1 entries with phase 3. The loop after the beam draws the
          // remaining kind 0 and kind 1 entries; positions are stored multiplied by 1000.
          for (int i49 = this.projectiles.size() - 1; i49 >= 0; --i49) {
            Particle particle49 = (Particle) this.projectiles.get(i49);
            if (particle49.kind == 0 && particle49.phase >= 2) {
              this.levelInfo.draw(particle49.age / 2 % this.levelInfo.frameCount, particle49.x / 1000, particle49.y / 1000, 0, 33, g);
            }
            else if (particle49.kind == 1 && particle49.phase == 3) {
              this.difficulty.draw(particle49.age / 2 % this.difficulty.frameCount, particle49.x / 1000, particle49.y / 1000, 0, 33, g);
            }
          }
          // From tick 7 until zoom, a beam rises anchorY pixels from posY, with the same strip
          // widths and alternation as ids 169 and 237.
          if (this.tickCount > 6 && this.tickCount < this.zoom) {
            final int local13 = GameState2.frameTick % 2 << 1;
            this.secondary.draw(GameState2.frameTick / 3 % this.secondary.frameCount, this.posX, this.posY - 3, 0, 3, g);
            g.setColor(-54784);
            g.fillRect(this.posX - 20 - -4, this.posY - this.anchorY, 32, this.anchorY);
            g.setColor(-31744);
            g.fillRect(this.posX - 18 - -4, this.posY - this.anchorY, 28, this.anchorY);
            g.setColor(-12032);
            g.fillRect(this.posX - 16 - -4, this.posY - this.anchorY, 24, this.anchorY);
            g.setColor(-31744);
            g.fillRect(this.posX - 14 - -4 + local13, this.posY - this.anchorY, 20 - (local13 << 1), this.anchorY);
            g.setColor(-12032);
            g.fillRect(this.posX - 12 - -4 + local13, this.posY - this.anchorY, 16 - (local13 << 1), this.anchorY);
            g.setColor(-131);
            g.fillRect(this.posX - 10 - -4 + local13, this.posY - this.anchorY, 12 - (local13 << 1), this.anchorY);
          }
          for (int i49 = this.projectiles.size() - 1; i49 >= 0; --i49) {
            Particle particle49 = (Particle) this.projectiles.get(i49);
            if (particle49.kind == 0 && particle49.phase < 2) {
              this.levelInfo.draw(particle49.age / 2 % this.levelInfo.frameCount, particle49.x / 1000, particle49.y / 1000, 0, 33, g);
            }
            else if (particle49.kind == 1 && particle49.phase != 3) {
              this.difficulty.draw(particle49.age / 2 % this.difficulty.frameCount, particle49.x / 1000, particle49.y / 1000, 0, 33, g);
            }
          }
          return;
        case 172:
        case 240:
          if (this.tickCount < 20 && !isTargetMissing(1) && (this.tickCount <= 8 || this.tickCount >= 13)) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, gameState.x, gameState.y + gameState.bodyOffset, this.facing, 33, g);
          }
          return;
        case 173:
          drawOverlay(g);
          return;
        case 174:
          if (this.tickCount >= 4 && this.tickCount <= this.zoom && !isTargetMissing(1)) {
            // Frame 0 for ticks 4 and 5, then frame 1, placed speed * 36 beside gameState with
            // gameState's own facing.
            int sx = 1;
            if (this.tickCount < 6) {
              sx = 0;
            }
            this.levelInfo.draw(sx, gameState.x + this.speed * 36, gameState.y - 25, gameState.facing, 3, g);
          }
          return;
        case 175:
          drawReverseSprites(g);
          return;
        case 178:
          drawPowerIcons(g);
          return;
        case 179:
        case 241:
          // levelInfo at ticks 1, 2, 24 and 25, speed * 5 ahead of posX.
          if ((this.tickCount > 0 && this.tickCount <= 2) || (this.tickCount >= 24 && this.tickCount <= 25)) {
            this.levelInfo.draw(0, this.posX + this.speed * 5, this.posY, this.facing, 3, g);
          }
          // Three passes set the layering: kind 0 particles, then projectiles, then kind 1
          // particles. The last pass draws only when originX is 1, and originX 1 also switches the
          // particles from difficulty to flash cells.
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            Particle particle50 = (Particle) this.particles.get(i50);
            if (particle50.kind == 0) {
              if (this.originX == 1) {
                this.flash.drawCell(particle50.age / 2 % this.flash.frameCount, particle50.x, particle50.y, particle50.facing, 3, g);
              }
              else {
                this.difficulty.drawCell((particle50.age + particle50.kind) % this.difficulty.frameCount, particle50.x, particle50.y, particle50.facing, 3, g);
              }
            }
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            Particle particle50 = (Particle) this.projectiles.get(i50);
            if (this.originX == 1) {
              this.difficulty.draw(particle50.age % this.difficulty.frameCount, particle50.x, particle50.y, particle50.facing, 3, g);
              this.stage.draw(0, particle50.x, particle50.y + 60, particle50.facing, 3, g);
              // On even ages a trail cell from row trailRow of secondary is drawn speed * 10 ahead
              // of the entry.
              if (particle50.age % 2 == 0) {
                this.secondary.drawCell(this.trailRow * this.secondary.cellCount + particle50.age / 3 % this.secondary.cellCount, particle50.x + this.speed * 10, particle50.y + 5,
                        particle50.facing, 3, g);
              }
            }
            else {
              this.difficulty.drawCell(particle50.age % this.difficulty.frameCount, particle50.x, particle50.y, particle50.facing, 3, g);
            }
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            Particle particle50 = (Particle) this.particles.get(i50);
            if (particle50.kind == 1 && this.originX == 1) {
              this.flash.drawCell(particle50.age / 2 % this.flash.frameCount, particle50.x, particle50.y, particle50.facing, 3, g);
            }
          }
          return;
        case 195:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            Particle particle50 = (Particle) this.projectiles.get(i50);
            for (int local14 = 0; local14 < 4; ++local14) {
              // Four levelInfo copies stacked 73 pixels apart, starting 73 above the particle,
              // each with transform 0 or 2 chosen at random. Positions are stored multiplied by
              // 10.
              this.levelInfo.draw(0, particle50.x / 10, particle50.y / 10 - 73 - local14 * 73, MathUtil.nextInt(2) << 1, 0, g);
            }
            this.difficulty.draw(particle50.age / 2 % this.difficulty.frameCount, particle50.x / 10 + 15, particle50.y / 10 + 4, MathUtil.nextInt(2) << 1, 33,
                    g);
          }
          return;
        case 196:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle50b = (Particle) this.projectiles.get(i50);
            this.levelInfo.draw(particle50b.age % this.levelInfo.frameCount, particle50b.x, particle50b.y, this.facing, 3, g);
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Particle particle51 = (Particle) this.particles.get(i50);
            if (particle51.kind == 0) {
              this.secondary.draw(particle51.age % this.secondary.frameCount, particle51.x, particle51.y, this.facing, 3, g);
            }
            else {
              // Non-zero kinds draw two difficulty copies 50 above the particle: one at x - 50
              // with transform 0 and one at x with transform 2.
              this.difficulty.draw(particle51.age / 2 % this.difficulty.frameCount, particle51.x - 50, particle51.y - 50, 0, 0, g);
              this.difficulty.draw(particle51.age / 2 % this.difficulty.frameCount, particle51.x, particle51.y - 50, 2, 0, g);
            }
          }
          return;
        case 197: {
          // Width grows 15 pixels every two ticks from 30 and is capped at 76. Ticks 0, 2, 4 and 6
          // give 30, 45, 60 and 75, and tick 8's 90 is capped. Facing 0 shifts the region left by
          // its width, so it extends from posX toward smaller x.
          int yLocal = 30 + this.tickCount / 2 * 15;
          int init_r = 0;
          if (yLocal > 76) {
            yLocal = 76;
          }
          if (this.facing == 0) {
            init_r = yLocal;
          }
          if (this.levelInfo.getImage() != null) {
            g.drawRegion(this.levelInfo.getImage(), 0, 0, yLocal, 27, this.facing, this.posX - init_r, this.posY - 13, 0);
          }
          return;
        }
        case 198:
          if (this.tickCount < 8) {
            this.levelInfo.draw(this.tickCount / 4, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile2 = (Projectile) this.projectiles.get(i50);
            this.levelInfo.draw(projectile2.ticks, projectile2.x, projectile2.y, 0, 3, g);
          }
          return;
        case 199:
          if (!isTargetMissing(1) && gameState.active) {
            this.levelInfo.draw(0, this.posX, this.posY, this.facing, 33, g);
          }
          return;
        case 200:
          if (this.tickCount < 20) {
            // difficulty sits speed * 4 ahead and bobs. tickCount % 4 / 2 * 3 gives 0 or 3, so y
            // alternates between posY + 2 and posY - 1 every two ticks.
            this.difficulty.draw(this.tickCount / 2 % this.difficulty.frameCount, this.posX + 4 * this.speed,
                    this.posY - this.tickCount % 4 / 2 * 3 + 2, this.facing, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile3 = (Projectile) this.projectiles.get(i50);
            this.levelInfo.draw((projectile3.ticks + projectile3.steps) % this.levelInfo.frameCount, projectile3.x, projectile3.y, this.facing, 3, g);
          }
          return;
        case 202:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile4 = (Projectile) this.projectiles.get(i50);
            // Projectiles alternate frames 0 and 1 every two steps.
            this.levelInfo.draw(projectile4.steps / 2 % 2, projectile4.x, projectile4.y, 0, 3, g);
          }
          if (!isTargetMissing(1)) {
            // Before tick 10, frames 0 to 4 play at gameState.y - height - 15 and the case
            // returns. Ticks 10 and 11 show frame 2 at speed * 20 ahead.
            if (this.tickCount < 10) {
              this.levelInfo.draw(this.tickCount / 2, this.posX, gameState.y - gameState.height - 15, 0, 3, g);
              return;
            }
            if (this.tickCount < 12) {
              this.levelInfo.draw(2, this.posX + this.speed * 20, gameState.y - gameState.height / 2 - 20, 0, 3, g);
            }
          }
          return;
        case 203:
          if (!isTargetMissing(1) && gameState.active) {
            this.levelInfo.draw(0, this.posX, this.posY, this.facing, 33, g);
          }
          return;
        case 204:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle5 = (Particle) this.projectiles.get(i50);
            this.difficulty.draw(particle5.age % this.difficulty.frameCount, particle5.x, particle5.y, particle5.facing, 3, g);
            this.secondary.draw(0, particle5.x, particle5.y + 60, particle5.facing, 3, g);
          }
          return;
        case 205:
          if (this.tickCount > 10 && this.tickCount <= this.zoom) {
            // anchorX and anchorY are divided by 1000 and added to posX/posY. The sprite is drawn
            // after tick 10 up to and including zoom.
            this.levelInfo.draw(0, this.posX + this.anchorX / 1000, this.posY + this.anchorY / 1000, 0, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle6 = (Particle) this.projectiles.get(i50);
            // Particles play frames from 1, advancing one frame every three ages.
            this.levelInfo.draw(1 + particle6.age / 3, particle6.x, particle6.y, 0, 3, g);
          }
          return;
        case 206:
          if (this.tickCount < this.finalPhase) {
            drawSprite(g, this.levelInfo, this.originX, this.posX, this.posY);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle7 = (Particle) this.projectiles.get(i50);
            this.difficulty.draw(particle7.age / 2 % this.difficulty.frameCount, particle7.x, particle7.y, 0, 3, g);
          }
          return;
        case 207:
          if (this.tickCount < this.finalPhase) {
            this.levelInfo.draw(3, this.posX, this.posY, 0, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle8 = (Particle) this.projectiles.get(i50);
            this.difficulty.draw(particle8.age / 2 % this.difficulty.frameCount, particle8.x, particle8.y, 0, 3, g);
          }
          return;
        case 208:
          drawFrontSprites(g);
          return;
        case 209:
        case 242:
          // For the first eleven ticks, id 242 also redraws gameState at speed * 120 away with its
          // facing flipped between 0 and 2.
          if (this.flags == 242 && this.gameState != null && this.tickCount < 11) {
            this.gameState.drawAt(g, this.gameState.x + this.speed * 120, this.gameState.y, this.gameState.pose,
                    (this.gameState.facing == 0) ? 2 : 0, true);
          }
          if (this.originX == 1) {
            for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
              final Particle particle9 = (Particle) this.projectiles.get(i50);
              // With originX 1, each particle gets a random difficulty cell behind it whenever
              // difficulty and its cellSheet exist.
              if (this.difficulty != null && this.difficulty.cellSheet != null) {
                this.difficulty.drawCell(MathUtil.nextInt(this.difficulty.cellCount), particle9.x, particle9.y, 0, 3, g);
              }
              this.levelInfo.drawCell(6 + particle9.kind, particle9.x, particle9.y, 0, 3, g);
            }
          }
          else {
            for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
              final Particle particle9 = (Particle) this.projectiles.get(i50);
              this.levelInfo.drawCell(6 + particle9.kind, particle9.x, particle9.y, 0, 3, g);
            }
          }
          if (this.tickCount < this.zoom) {
            // frameOrder values are offset by 6 into the levelInfo cells, the same base the
            // particles use.
            this.levelInfo.drawCell(6 + this.frameOrder[this.tickCount], this.posX, this.posY, this.facing, 3, g);
          }
          return;
        case 210:
        case 243:
          drawLevelIndicator(g);
          return;
        case 211:
        case 244:
          drawHighlights(g);
          return;
        case 212:
        case 271:
        case 274:
        case 275:
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Particle particle50 = (Particle) this.particles.get(i50);
            this.levelInfo.draw(particle50.age % this.levelInfo.frameCount, particle50.x, particle50.y, 0, 3, g);
          }
          return;
        case 219:
        case 292:
          if (this.tickCount == 4) {
            this.difficulty.draw(0, this.posX, this.posY, this.facing, 3, g);
          }
          if (this.tickCount == 24) {
            this.difficulty.draw(0, this.anchorX, this.anchorY, this.facing, 33, g);
          }
          // frameOrder holds one entry per tick, and a negative entry means no frame that tick.
          // Any tickCount that reaches this line must be a valid index.
          if (this.frameOrder[this.tickCount] >= 0) {
            this.levelInfo.draw(this.frameOrder[this.tickCount], this.posX, this.posY + 5, this.facing, 33, g);
          }
          return;
        case 224:
          if (this.tickCount == 1 || this.tickCount == 15) {
            this.levelInfo.draw(0, this.posX, this.posY, 0, 33, g);
          }
          if (gameState.active) {
            // (tickCount - 2) / 2 steps through attachOffsets one row every two ticks: ticks 2 and
            // 3 use row 0, and tick 5 uses row 1.
            this.difficulty.draw(this.tickCount / 2 % this.difficulty.frameCount, this.posX + this.attachOffsets[(this.tickCount - 2) / 2][0],
                    this.posY + this.attachOffsets[(this.tickCount - 2) / 2][1], this.facing, 33, g);
          }
          return;
        case 228:
        case 259:
        case 260:
        case 261:
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Particle particle2 = (Particle) this.particles.get(i50);
            this.secondary.drawTile(particle2.age, particle2.x, particle2.y, 0, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle fx2 = (Particle) this.projectiles.get(i50);
            this.levelInfo.drawTile(fx2.kind, fx2.x, fx2.y, 0, 33, g);
          }
          // A difficulty tile sits speed * 20 behind gameState and 15 above its body, during ticks
          // 4 to 12.
          if (!isTargetMissing(1) && this.tickCount >= 4 && this.tickCount <= 12) {
            this.difficulty.drawTile(this.tickCount % this.difficulty.cellCount, gameState.x - this.speed * 20, gameState.y - gameState.bodyOffset - 15, gameState.facing,
                    3, g);
          }
          return;
        case 233:
          return;
        case 245:
        case 251:
          // Bounds-checked against attachOffsets.length. Each row gives the cell, an x offset that
          // gets 20 added and is multiplied by speed, and a height subtracted along with half of
          // gameState's height and its bodyOffset.
          if (!isTargetMissing(1) && this.tickCount >= 8 && this.tickCount <= 19 && this.tickCount - 8 < this.attachOffsets.length) {
            this.levelInfo.drawCell(this.attachOffsets[this.tickCount - 8][0],
                    gameState.x + this.speed * (this.attachOffsets[this.tickCount - 8][1] + 20),
                    gameState.y - gameState.height / 2 - this.attachOffsets[this.tickCount - 8][2] - gameState.bodyOffset, gameState.facing, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle10 = (Particle) this.projectiles.get(i50);
            this.difficulty.draw(particle10.age / 2 % this.difficulty.frameCount, particle10.x, particle10.y, particle10.facing, 3, g);
          }
          return;
        case 246:
        case 253:
          // Drawn from tick 10 to zoom - 4, skipping ticks where tickCount % 3 is 2.
          if (this.tickCount >= 10 && this.tickCount <= this.zoom - 4 && this.tickCount % 3 != 2) {
            this.difficulty.draw(this.tickCount / 2 % this.difficulty.frameCount, this.posX, this.posY + 3, this.facing, 3, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle10 = (Particle) this.projectiles.get(i50);
            // kind 0 draws frame 0. Kinds 1 to 3 take frame row kind - 1 of the image, cropped by
            // the particle's facing value as in id 4.
            if (particle10.kind == 0) {
              this.levelInfo.draw(0, particle10.x, particle10.y, 0, 3, g);
            }
            else if (particle10.kind == 1) {
              if (this.levelInfo.getImage() != null) {
                g.drawRegion(this.levelInfo.getImage(), 0, 0, this.levelInfo.frameWidth, this.levelInfo.frameHeight - particle10.facing, 0, particle10.x, particle10.y, 33);
              }
            }
            else if ((particle10.kind == 2 || particle10.kind == 3) && this.levelInfo.getImage() != null) {
              g.drawRegion(this.levelInfo.getImage(), 0, (particle10.kind - 1) * this.levelInfo.frameHeight, this.levelInfo.frameWidth, this.levelInfo.frameHeight - particle10.facing, 0,
                      particle10.x, particle10.y, 33);
            }
          }
          return;
        case 247:
        case 254:
          // For ticks 5 to 7 the image is revealed in quarters of frameWidth: tick 5 shows a
          // quarter and tick 7 three quarters.
          if (this.tickCount >= 5 && this.tickCount <= 7) {
            if (this.levelInfo.getImage() != null) {
              g.drawRegion(this.levelInfo.getImage(), 0, 0, this.levelInfo.frameWidth / 4 * (this.tickCount - 4), this.levelInfo.frameHeight, this.facing, this.posX,
                      this.posY, 3);
            }
            if (!isTargetMissing(1)) {
              this.secondary.draw(0, this.posX - this.speed * 10, gameState.y - gameState.height + 10, this.facing, 3, g);
            }
          }
          // The body is drawn at speed * 14 behind posX on ticks 7, 8, 14 and 15.
          if (this.tickCount == 7 || this.tickCount == 8 || this.tickCount == 14 || this.tickCount == 15) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, this.posX - this.speed * 14, this.posY, this.facing, 3, g);
            if (!isTargetMissing(1)) {
              this.secondary.draw(0, this.posX - this.speed * 10, gameState.y - gameState.height + 10, this.facing, 3, g);
            }
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile11 = (Projectile) this.projectiles.get(i50);
            // Id 254 adds random stage sparks before and after each projectile, each with even
            // odds, at speed * 5 and speed * 20 ahead. Projectile positions are stored multiplied
            // by 10 and use flip as the transform.
            if (this.flags == 254 && MathUtil.nextInt(2) == 0) {
              this.stage.draw(MathUtil.nextInt(5), projectile11.x / 10 + MathUtil.nextSigned(5) + this.speed * 5, projectile11.y / 10 - 8,
                      projectile11.flip, 3, g);
            }
            this.levelInfo.draw(projectile11.steps / 2 % this.levelInfo.frameCount, projectile11.x / 10, projectile11.y / 10, projectile11.flip, 3, g);
            if (this.flags == 254 && MathUtil.nextInt(2) == 0) {
              this.stage.draw(MathUtil.nextInt(5), projectile11.x / 10 + MathUtil.nextSigned(5) + this.speed * 20, projectile11.y / 10 - 8,
                      projectile11.flip, 3, g);
            }
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Particle particle52 = (Particle) this.particles.get(i50);
            // duration 5 selects stage, and any other duration difficulty.
            if (particle52.duration == 5) {
              this.stage.draw(particle52.age % this.stage.frameCount, particle52.x, particle52.y, 0, 3, g);
            }
            else {
              this.difficulty.draw(particle52.age % this.difficulty.frameCount, particle52.x, particle52.y, 0, 3, g);
            }
          }
          return;
        case 248:
        case 255:
          if (!isTargetMissing(1)) {
            // difficulty on ticks 5, 6, 10, 11 and 14, then levelInfo for ticks 15 to 19, both on
            // the target's body.
            if (this.tickCount == 5 || this.tickCount == 6 || this.tickCount == 10 || this.tickCount == 11 || this.tickCount == 14) {
              this.difficulty.draw(0, gameState.x, gameState.y - gameState.bodyOffset, 0, 33, g);
            }
            if (this.tickCount >= 15 && this.tickCount <= 19) {
              this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, gameState.x, gameState.y - gameState.bodyOffset, 0, 33, g);
            }
          }
          return;
        case 249:
        case 252:
          if (!isTargetMissing(1) && (this.tickCount == 6 || this.tickCount == 8 || this.tickCount == 19 || this.tickCount == 21)) {
            this.secondary.draw(0, gameState.x, gameState.y, 0, 33, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle53 = (Particle) this.projectiles.get(i50);
            // Each particle steps through attachOffsets rows with its age, offset by kind. phase
            // multiplies the row's x offset plus 20, and offsetY raises both sprites.
            final int local15 = (particle53.age + particle53.kind) % this.attachOffsets.length;
            this.difficulty.drawCell(particle53.age % this.difficulty.frameCount, particle53.x, particle53.y - particle53.offsetY, particle53.facing, 3,
                    g);
            this.levelInfo.drawCell(this.attachOffsets[local15][0], particle53.x + particle53.phase * (this.attachOffsets[local15][1] + 20),
                    particle53.y - this.attachOffsets[local15][2] - particle53.offsetY, particle53.facing, 3, g);
          }
          return;
        case 250:
          drawBaseSprites(g);
          return;
        case 266:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            // Projectile i appears after tick 3 + 4 * i: the first after tick 3 and the third
            // after tick 11.
            if (this.tickCount > 3 + (i50 << 2)) {
              final Projectile projectile54 = (Projectile) this.projectiles.get(i50);
              int local16 = 0;
              if (this.facing == 2) {
                local16 = 2;
              }
              this.levelInfo.draw(0, projectile54.x, projectile54.y, local16, 3, g);
            }
          }
          return;
        case 267:
          // All projectiles appear after tick 2, drawn 5 above their position.
          if (this.tickCount > 2) {
            for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
              final Projectile projectile55 = (Projectile) this.projectiles.get(i50);
              int local17 = 0;
              if (this.facing == 2) {
                local17 = 2;
              }
              this.levelInfo.draw(0, projectile55.x, projectile55.y - 5, local17, 3, g);
            }
          }
          return;
        case 268:
          if ((this.tickCount >= 2 && this.tickCount <= 11) || (this.tickCount >= 16 && this.tickCount <= 25)) {
            // Blinks with GameState2.blinkTick during ticks 2 to 11 and 16 to 25, at anchorX.
            this.levelInfo.draw(GameState2.blinkTick % 2, this.anchorX, this.posY + 3, 0, 3, g);
          }
          return;
        case 269:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle56 = (Particle) this.projectiles.get(i50);
            this.levelInfo.draw(GameState2.blinkTick % 2, particle56.x, particle56.y, this.facing, 3, g);
          }
          return;
        case 276:
        case 277:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile12 = (Projectile) this.projectiles.get(i50);
            this.levelInfo.draw((projectile12.ticks + projectile12.steps) % this.levelInfo.frameCount, projectile12.x, projectile12.y, this.facing, 3, g);
          }
          return;
        case 278:
        case 279:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle50c = (Particle) this.projectiles.get(i50);
            // Positions are relative to target11.x and posY. levelInfo cells take five per facing
            // and difficulty cells four per facing, so kind 2 with facing 1 gives 7 and 6.
            this.levelInfo.drawCell(particle50c.kind + particle50c.facing * 5, this.target11.x + particle50c.x, this.posY + particle50c.y, 0, 3, g);
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Particle particle51 = (Particle) this.particles.get(i50);
            this.difficulty.drawCell(particle51.kind + (particle51.facing << 2), this.target11.x + particle51.x, this.posY + particle51.y, 0,
                    3, g);
          }
          return;
        case 280:
          this.difficulty.draw(this.tickCount % this.difficulty.frameCount, this.posX, this.posY, 0, 3, g);
          this.levelInfo.draw(0, this.spotX, this.spotY, 0, 3, g);
          return;
        case 281:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile13 = (Projectile) this.projectiles.get(i50);
            // Same rising reveal as ids 86, 157, 183 and 215.
            int local18 = projectile13.steps * this.levelInfo.frameHeight / 3 + this.levelInfo.frameHeight / 3;
            if (local18 > this.levelInfo.frameHeight) {
              local18 = this.levelInfo.frameHeight;
            }
            if (this.levelInfo.getImage() != null) {
              g.drawRegion(this.levelInfo.getImage(), 0, this.levelInfo.frameHeight - local18 + projectile13.steps % this.levelInfo.frameCount * this.levelInfo.frameHeight,
                      this.levelInfo.frameWidth, local18, 0, projectile13.x, projectile13.y, 33);
            }
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            // Entry i of particles appears after tick 8 + 4 * i.
            if (this.tickCount > 8 + (i50 << 2)) {
              final Projectile projectile14 = (Projectile) this.particles.get(i50);
              int local19 = 0;
              if (this.facing == 2) {
                local19 = 2;
              }
              this.secondary.draw(this.tickCount % this.secondary.frameCount, projectile14.x, projectile14.y, local19, 3, g);
            }
          }
          return;
        case 282:
          // Same four windows as id 87, written as an else-if chain, so the projectiles below are
          // drawn on every tick.
          if (this.tickCount > 12 && this.tickCount < 15) {
            this.levelInfo.draw(this.tickCount - 13, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          else if (this.tickCount > 22 && this.tickCount < 25) {
            this.levelInfo.draw(this.tickCount - 23, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          else if (this.tickCount > 28 && this.tickCount < 31) {
            this.levelInfo.draw(this.tickCount - 29, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          else if (this.tickCount > 34 && this.tickCount < 37) {
            this.levelInfo.draw(this.tickCount - 35, gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle fx3 = (Particle) this.projectiles.get(i50);
            // Same kind 2 and kind 3 handling as id 104, but every kind, including 4, is drawn
            // from difficulty.
            int local20 = fx3.facing;
            int local21 = fx3.kind;
            if (fx3.kind == 2) {
              local20 = 5;
            }
            else if (fx3.kind == 3) {
              local21 = 2;
            }
            this.difficulty.draw(local21, fx3.x, fx3.y, local20, 3, g);
          }
          return;
        case 291:
          if (this.tickCount == 4) {
            this.difficulty.draw(0, this.anchorX, this.anchorY, this.facing, 33, g);
          }
          if (this.frameOrder[this.tickCount] >= 0) {
            // The frameOrder sprite is placed speed * 30 behind target11 and 5 below it.
            this.levelInfo.draw(this.frameOrder[this.tickCount], this.target11.x - this.speed * 30, this.target11.y + 5, this.facing, 33, g);
          }
          return;
        case 301:
          if (this.tickCount == 1 || this.tickCount == 15) {
            this.levelInfo.draw(0, this.posX, this.posY, 0, 33, g);
          }
          if (gameState.active) {
            this.difficulty.draw(this.tickCount / 2 % this.difficulty.frameCount, this.posX + this.attachOffsets[(this.tickCount - 2) / 2][0],
                    this.posY + this.attachOffsets[(this.tickCount - 2) / 2][1], this.facing, 33, g);
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            // Particle i appears after tick 4 * i. Facing 0 draws with transform 2 and other
            // facings with 0.
            if (this.tickCount > i50 << 2) {
              final Projectile projectile11b = (Projectile) this.particles.get(i50);
              int local22 = 0;
              if (this.facing == 0) {
                local22 = 2;
              }
              this.secondary.draw(this.tickCount % this.secondary.frameCount, projectile11b.x, projectile11b.y, local22, 3, g);
            }
          }
          return;
        case 303:
        case 503:
          // Drawn from tick 10 through zoom; the main copy uses originX as its frame.
          if (this.tickCount >= 10 && this.tickCount <= this.zoom) {
            drawSprite(g, this.levelInfo, this.originX, this.posX, this.posY);
            // lastShot and hitBox are missing when the target was gone at tick 10. Their copies
            // use countA and countB as the frame, where the main copy uses originX.
            if (this.lastShot != null) {
              drawSprite(g, this.levelInfo, this.countA, this.lastShot.x, this.lastShot.y);
              drawSprite(g, this.levelInfo, this.countB, this.hitBox.x, this.hitBox.y);
            }
          }
          return;
        case 401:
          return;
        case 402:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle particle57 = (Particle) this.projectiles.get(i50);
            // Same as id 3's non-zero-kind branch, with kind 0 entries skipped.
            if (particle57.kind == 0) {
              continue;
            }
            int local23;
            if (particle57.age < particle57.duration - 3) {
              local23 = (particle57.age + particle57.phase) % 3;
            }
            else {
              local23 = this.levelInfo.cellCount - (particle57.duration - particle57.age);
            }
            this.levelInfo.drawTile(local23, particle57.x / 1000, particle57.y / 1000, 0, 3, g);
          }
          return;
        case 471:
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Particle particle50d = (Particle) this.particles.get(i50);
            this.levelInfo.draw(particle50d.age % this.levelInfo.frameCount, particle50d.x, particle50d.y, 0, 3, g);
          }
          return;
        case 472:
          drawLayerC(g);
          return;
        case 473:
          drawVestsSized(g);
          return;
        case 481:
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile projectile11c = (Projectile) this.projectiles.get(i50);
            int local23;
            // As in id 86, but the reveal grows by frameHeight / frameCount per step, and every
            // entry draws at posX/posY instead of its own position.
            if ((local23 = projectile11c.steps * this.levelInfo.frameHeight / this.levelInfo.frameCount + this.levelInfo.frameHeight / this.levelInfo.frameCount) > this.levelInfo.frameHeight) {
              local23 = this.levelInfo.frameHeight;
            }
            if (this.levelInfo.getImage() != null) {
              g.drawRegion(this.levelInfo.getImage(), 0, this.levelInfo.frameHeight - local23 + projectile11c.steps % this.levelInfo.frameCount * this.levelInfo.frameHeight,
                      this.levelInfo.frameWidth, local23, 0, this.posX, this.posY, 33);
            }
          }
          for (int i50 = 0; i50 < this.particles.size(); i50++) {
            final Projectile projectile12b = (Projectile) this.particles.get(i50);
            int local24 = 2;
            if (this.facing == 2) {
              local24 = 0;
            }
            // After tick 8, each particle plays secondary frames at the cooldown rate, counted
            // from tick 8. The transform is 2, or 0 when facing is 2.
            if (this.tickCount > 8) {
              this.secondary.draw((this.tickCount - 8) / this.cooldown % this.secondary.frameCount, projectile12b.x,
                      projectile12b.y + 5, local24, 3, g);
            }
          }
          return;
        case 482:
          // frameOrder picks the frame per tick, negative for none, drawn 10 above gameState.y.
          if (this.frameOrder[this.tickCount] >= 0) {
            this.levelInfo.draw(this.frameOrder[this.tickCount], gameState.x, gameState.y - 10, this.facing, 33, g);
          }
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Particle localA = (Particle) this.projectiles.get(i50);
            // overlayOrder is indexed by each particle's age, so it needs an entry for every age
            // reached; negative entries draw nothing.
            if (this.overlayOrder[localA.age] >= 0) {
              this.difficulty.draw(this.overlayOrder[localA.age], localA.x, localA.y, (this.facing == 2) ? 0 : 2, 3, g);
            }
          }
          // After tick 30 each particle draws difficulty frame 7. The first is mirrored against
          // the rest, with the direction set by facing.
          if (this.tickCount > 30) {
            for (int i50 = 0; i50 < this.particles.size(); i50++) {
              final Projectile localB = (Projectile) this.particles.get(i50);
              if (this.facing == 2) {
                this.difficulty.draw(7, localB.x, localB.y, i50 == 0 ? 2 : 0, 3, g);
              }
              else {
                this.difficulty.draw(7, localB.x, localB.y, i50 == 0 ? 0 : 2, 3, g);
              }
            }
          }
          return;
        case 483:
          if ((this.tickCount >= 9 && this.tickCount <= 11) || (this.tickCount >= 24 && this.tickCount <= 26)) {
            this.flash.draw(0, gameState.x, gameState.y, this.facing, 33, g);
          }
          if (this.tickCount <= 11 || this.tickCount >= 26) {
            // Like id 123, but cooldown sets the body's frame rate and the body is mirrored:
            // facing 0 gives 2, and any other facing 0.
            this.levelInfo.drawCell(this.tickCount / this.cooldown % this.levelInfo.frameCount, this.posX + this.speed * 5, this.posY, (this.facing == 0) ? 2 : 0,
                    3, g);
          }
          this.difficulty.draw(this.tickCount % this.difficulty.frameCount, gameState.x, gameState.y + 20, (this.facing == 0) ? 2 : 0, 33, g);
          for (int i50 = 0; i50 < this.projectiles.size(); i50++) {
            final Projectile local25 = (Projectile) this.projectiles.get(i50);
            this.secondary.draw(local25.steps / this.cooldown % this.secondary.frameCount, local25.x, local25.y, this.facing, 33, g);
          }
          return;
        case 491:
          if (this.tickCount == 4) {
            this.difficulty.draw(0, this.anchorX, this.anchorY, this.facing, 33, g);
          }
          // Between tick 5 and zoom, secondary plays at target11 with frames (tickCount - 5) / 2,
          // wrapped.
          if (this.tickCount > 4 && this.tickCount < this.zoom) {
            this.secondary.draw((this.tickCount - 5) / 2 % this.secondary.frameCount, this.target11.x - this.speed * 30, this.target11.y, this.facing, 33, g);
          }
          if (this.frameOrder[this.tickCount] >= 0) {
            this.levelInfo.draw(this.frameOrder[this.tickCount], this.target11.x - this.speed * 30, this.target11.y + 5, this.facing, 33, g);
          }
          return;
        case 492:
          if (this.tickCount == 4) {
            this.difficulty.draw(0, this.posX, this.posY, this.facing, 3, g);
          }
          if (this.tickCount == 24) {
            this.difficulty.draw(0, this.anchorX, this.anchorY, this.facing, 33, g);
          }
          if (this.frameOrder[this.tickCount] >= 0) {
            this.levelInfo.draw(this.frameOrder[this.tickCount], this.posX, this.posY + 5, this.facing, 33, g);
          }
          return;
        case 493:
          drawLayerE(g);
          return;
        case 501:
          if (this.tickCount == 1 || this.tickCount == 15) {
            this.levelInfo.draw(0, this.posX, this.posY, 0, 33, g);
          }
          if (gameState.active) {
            this.difficulty.draw(this.tickCount / 2 % this.difficulty.frameCount, this.posX + this.attachOffsets[(this.tickCount - 2) / 2][0],
                    this.posY + this.attachOffsets[(this.tickCount - 2) / 2][1], this.facing, 33, g);
          }
          for (int i51 = 0; i51 < this.particles.size(); i51++) {
            if (this.tickCount > i51 << 2) {
              final Projectile projectile11d = (Projectile) this.particles.get(i51);
              this.secondary.draw(this.tickCount % this.secondary.frameCount, projectile11d.x, projectile11d.y, this.facing, 3, g);
            }
          }
          return;
        case 502:
          if (this.tickCount > 2 && this.tickCount < 15) {
            final Projectile projectile12c = (Projectile) this.projectiles.get(0);
            this.stage.draw((this.tickCount / 3 < this.stage.frameCount) ? (this.tickCount / 3) : (this.stage.frameCount - 1), projectile12c.x, projectile12c.y,
                    this.facing ^ 2, 3, g);
          }
          if (this.tickCount >= 7 && this.tickCount <= 15) {
            this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, gameState.x + this.speed * 40,
                    gameState.y - gameState.height / 2 - 10, this.facing, 3, g);
          }
          if (this.tickCount >= 15) {
            // Id 502 draws the id 302 body pair twice. The second pair is 40 pixels ahead (-40
            // when facing is 2) and 20 higher.
            int local26 = 40;
            if (this.facing == 2) {
              local26 = -40;
            }
            this.secondary.draw(0, this.posX, this.posY + 50, this.facing, 3, g);
            this.difficulty.draw(this.frameOrder[this.tickCount / 2 % this.frameOrder.length], this.posX, this.posY, this.facing, 3, g);
            this.secondary.draw(0, this.posX + local26, this.posY - 20 + 50, this.facing, 3, g);
            this.difficulty.draw(this.frameOrder[this.tickCount / 2 % this.frameOrder.length], this.posX + local26, this.posY - 20, this.facing, 3, g);
          }
          return;
        case 511:
          if (this.tickCount < this.zoom) {
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + this.tickCount % this.difficulty.cellCount, this.posX, this.posY, this.facing, 3, g);
            int i = 12 + MathUtil.nextInt(this.levelInfo.cellCount);
            // Same flame cell as ids 221 and 311, always with the even-odds drop of 4 cells.
            if (MathUtil.nextInt(2) == 0) {
              i -= 4;
            }
            this.levelInfo.drawCell(i, this.posX, this.posY, this.facing, 3, g);
          }
          if (this.tickCount >= 5 && this.tickCount < this.zoom) {
            this.secondary.draw((this.tickCount - 5) / 2 % this.secondary.frameCount, this.target11.x - this.speed * 30, this.target11.y, this.facing, 33, g);
          }
          // A stage cell at target11 on every fourth tick after tick 5.
          if (this.tickCount > 5 && this.tickCount % 4 == 0) {
            this.stage.drawCell(this.tickCount % this.stage.frameCount, this.target11.x - this.speed * 30, this.target11.y, this.facing, 33, g);
          }
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Particle particle511 = (Particle) this.projectiles.get(i51);
            this.levelInfo.drawCell(12 - (particle511.kind << 2) + particle511.age, particle511.x, particle511.y, this.facing, 3, g);
          }
          return;
        case 512:
          if ((this.tickCount >= 20 && this.tickCount < 23) || (this.tickCount >= 10 && this.tickCount < 13)) {
            this.levelInfo.draw(this.tickCount % 10, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i51 = 0; i51 < this.particles.size(); i51++) {
            final Particle particle51b = (Particle) this.particles.get(i51);
            this.stage.draw(particle51b.age / 2, particle51b.x, particle51b.y, 0, 3, g);
          }
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Projectile projectile12d = (Projectile) this.projectiles.get(i51);
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + projectile12d.steps % this.difficulty.cellCount, projectile12d.x, projectile12d.y, 0, 3,
                    g);
            this.secondary.draw(MathUtil.nextInt(this.secondary.frameCount), projectile12d.x, projectile12d.y, 0, 3, g);
          }
          return;
        case 513:
          if (this.tickCount < this.zoom) {
            this.difficulty.drawCell(this.variant * this.difficulty.cellCount + this.tickCount % this.difficulty.cellCount, this.posX, this.posY, this.facing, 3, g);
            if (this.secondary != null) {
              this.secondary.draw(this.tickCount % this.difficulty.frameCount, this.posX, this.posY, this.facing, 3, g);
            }
          }
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Projectile projectile12e = (Projectile) this.projectiles.get(i51);
            this.levelInfo.draw(projectile12e.steps % this.levelInfo.frameCount, projectile12e.x, projectile12e.y, this.facing, 3, g);
            if (this.secondary != null) {
              this.secondary.draw(projectile12e.steps % this.secondary.frameCount, projectile12e.x, projectile12e.y, this.facing, 3, g);
            }
          }
          return;
        case 1998:
        case 1999:
          drawParts(g);
          return;
        case 2000:
          // iconFrame picks the frame, drawn 22 above posY.
          this.levelInfo.draw(this.iconFrame, this.posX, this.posY - 22, 0, 3, g);
          return;
        case 10001:
          drawShadows(g);
          return;
        case 10002:
          if (this.tickCount < 6) {
            this.levelInfo.draw(this.tickCount % this.levelInfo.frameCount, this.posX, this.posY - gameState.bodyOffset, this.facing, 33, g);
          }
          if (this.tickCount >= 13 && this.tickCount <= 18) {
            this.difficulty.draw(this.tickCount % this.difficulty.frameCount, gameState.x, gameState.y - gameState.bodyOffset, this.facing, 33, g);
          }
          return;
        case 10003:
          drawHeader(g);
          return;
        case 10004:
          if (this.tickCount < 4) {
            this.difficulty.draw(this.tickCount / 2 % this.difficulty.frameCount, this.posX, this.posY, this.facing, 3, g);
          }
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Particle particle52 = (Particle) this.projectiles.get(i51);
            this.levelInfo.draw(particle52.age / 2 % this.levelInfo.frameCount, particle52.x, particle52.y, this.facing, 33, g);
          }
          return;
        case 10006:
        case 10011:
          for (int i51 = 0; i51 < this.anchors.size(); i51++) {
            final Projectile projectile15 = (Projectile) this.anchors.get(i51);
            // Each anchor's frame is ticks plus (steps / 3) % 2, so it flips every three steps.
            // The same frame is drawn four times with transforms 0, 2, 1 and 3 and last arguments
            // 40, 36, 24 and 0. Then a 3 by 3 square in color 0 is filled, centred on the point.
            this.difficulty.draw(projectile15.ticks + projectile15.steps / 3 % 2, projectile15.x, projectile15.y, 0, 40, g);
            this.difficulty.draw(projectile15.ticks + projectile15.steps / 3 % 2, projectile15.x, projectile15.y, 2, 36, g);
            this.difficulty.draw(projectile15.ticks + projectile15.steps / 3 % 2, projectile15.x, projectile15.y, 1, 24, g);
            this.difficulty.draw(projectile15.ticks + projectile15.steps / 3 % 2, projectile15.x, projectile15.y, 3, 0, g);
            g.setColor(0);
            g.fillRect(projectile15.x - 1, projectile15.y - 1, 3, 3);
          }
          return;
        case 10007:
          for (int i51 = 0; i51 < this.anchors.size(); i51++) {
            final Projectile projectile16 = (Projectile) this.anchors.get(i51);
            this.levelInfo.draw(projectile16.steps / 2 % this.levelInfo.frameCount, projectile16.x, projectile16.y, this.facing, 33, g);
            this.difficulty.draw(projectile16.steps / 2 % this.difficulty.frameCount, projectile16.x, projectile16.y, this.facing, 3, g);
          }
          return;
        case 10008:
          for (int i51 = 0; i51 < this.particles.size(); i51++) {
            final Particle local27 = (Particle) this.particles.get(i51);
            this.levelInfo.draw(local27.kind, local27.x, local27.y, this.facing, 3, g);
          }
          return;
        case 10010:
        case 10013:
          // The frame follows GameState2.frameTick divided by cooldown rather than tickCount,
          // drawn at gameState's mid height.
          this.levelInfo.draw(GameState2.frameTick / this.cooldown % this.levelInfo.frameCount, gameState.x, gameState.y - gameState.height / 2, this.facing, 3, g);
          return;
        case 10012:
          if (this.tickCount <= this.zoom) {
            // anchorX is divided by 1000 while anchorY is used as it stands.
            this.levelInfo.draw(1, this.anchorX / 1000, this.anchorY, this.facing, 3, g);
          }
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Particle particle51c = (Particle) this.projectiles.get(i51);
            // Each particle carries its own launcher sheet, with frame age / 2 and no wrap.
            particle51c.launcher.draw(particle51c.age / 2, particle51c.x, particle51c.y, this.facing, 3, g);
          }
          return;
        case 10015:
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Particle localE = (Particle) this.projectiles.get(i51);
            // kind picks the frame. Each particle's y is an offset from gameState.y, and its x is
            // not read.
            this.levelInfo.draw(localE.kind, gameState.x, gameState.y + localE.y, this.facing, 33, g);
          }
          return;
        case 10017:
          // Same clock as id 10010, placed a quarter of gameState's height above its y instead of
          // half.
          this.levelInfo.draw(GameState2.frameTick / this.cooldown % this.levelInfo.frameCount, gameState.x, gameState.y - gameState.height / 4, this.facing, 3, g);
          return;
        case 10018:
          for (int i51 = 0; i51 < this.projectiles.size(); i51++) {
            final Particle local28 = (Particle) this.projectiles.get(i51);
            this.levelInfo.draw(local28.kind, local28.x, local28.y, this.facing, 33, g);
          }
          return;
        case 10020:
        case 10021:
        case 10022:
        case 10026:
          this.levelInfo.draw(GameState2.frameTick / this.cooldown % this.levelInfo.frameCount, gameState.x, gameState.y - gameState.height / 2, this.facing, 3, g);
          return;
        case 10024:
          this.levelInfo.draw(GameState2.frameTick / this.cooldown % this.levelInfo.frameCount, gameState.x, gameState.y - gameState.height / 2, this.facing, 3, g);
          for (int i51 = 0; i51 < this.anchors.size(); i51++) {
            final Projectile local29 = (Projectile) this.anchors.get(i51);
            this.difficulty.draw(local29.ticks + local29.steps / 3 % 2, local29.x, local29.y, 0, 40, g);
            this.difficulty.draw(local29.ticks + local29.steps / 3 % 2, local29.x, local29.y, 2, 36, g);
            this.difficulty.draw(local29.ticks + local29.steps / 3 % 2, local29.x, local29.y, 1, 24, g);
            this.difficulty.draw(local29.ticks + local29.steps / 3 % 2, local29.x, local29.y, 3, 0, g);
          }
          return;
        case 10025:
          this.levelInfo.draw(this.tickCount / 2 % this.levelInfo.frameCount, this.posX, this.posY, this.facing, 3, g);
          return;
        case 10028:
          // Same column geometry as ids 169 and 237 with a different set of colors; no particles
          // are drawn.
          if (this.tickCount > 16) {
            final int local30 = GameState2.frameTick % 2 << 1;
            if (this.anchorY == 0) {
              this.stage.drawCell(GameState2.frameTick / 3 % this.stage.frameCount, this.posX, this.posY + 7, 0, 3, g);
            }
            g.setColor(-15263716);
            g.fillRect(this.posX - 20 - -4, this.posY - 350 - this.anchorY, 32, 360);
            g.setColor(-14868960);
            g.fillRect(this.posX - 18 - -4, this.posY - 350 - this.anchorY, 28, 360);
            g.setColor(-9736336);
            g.fillRect(this.posX - 16 - -4, this.posY - 350 - this.anchorY, 24, 360);
            g.setColor(-14276565);
            g.fillRect(this.posX - 14 - -4 + local30, this.posY - 350 - this.anchorY, 20 - (local30 << 1), 360);
            g.setColor(-7236459);
            g.fillRect(this.posX - 12 - -4 + local30, this.posY - 350 - this.anchorY, 16 - (local30 << 1), 360);
            g.setColor(-262402);
            g.fillRect(this.posX - 10 - -4 + local30, this.posY - 350 - this.anchorY, 12 - (local30 << 1), 360);
          }
          return;
        case 10030:
          return;
        default:
          return;
      }
    }
    catch (Exception ignored) {
      // a failed effect draw is skipped for this frame
    }
  }
}
