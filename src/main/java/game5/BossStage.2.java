/*
 * A boss sprite whose private setup routines each configure one attack or pose: they pick the
 * head, torso and arm sprite sheets, set the vertical position, attempt limit and scale base, and
 * sometimes spawn world effects or add movers to the bullets and effects lists. drawParts then
 * renders those parts, shifting each by a pair of entries from frameCounts and frameIds, so both
 * arrays need at least four entries before it runs.
 */
package game5;

public final class BossStage extends Sprite {
  private int[] frameCounts;
  private int[] frameIds;
  private int direction2;

  private int[][] offsetTable;

  private Actor target;

  private boolean soundEnabled;
  private int savedX;
  private ObjectList bullets;
  private ObjectList effects;

  private int burstCount;
  private int burstDelay;


  /**
   * Picks a random axis-aligned heading and splits a fixed speed of 4096 into two components
   * stored in burstCount and burstDelay. For heading 0, burstCount becomes 4096 * cos(0) >> 10,
   * which is four times the cosine value. An out-of-range random result hits the default case and
   * keeps the previous heading.
   */
  private void initMovement() {
    // pick one of four axis-aligned headings at random
    switch (MathUtil.random(4))  {
      case 0: this.direction2 = 90; break;
      case 1: this.direction2 = 270; break;
      case 2: this.direction2 = 180; break;
      case 3: this.direction2 = 0; break;
      default: break;
    }
    this.speed = 4096;
    this.velX = 0;
    this.velY = 0;
    this.stepCount = 0;
    this.burstCount = this.speed * MathUtil.cos(this.direction2) >> 10;
    this.burstDelay = this.speed * MathUtil.sin(this.direction2) >> 10;
  }
  /**
   * Level 58 uses a different head sheet and sits 80 units above the entity instead of 55.
   */
  private void buildSpriteList() {
    this.headPart = new SpriteSheet(100, 15, 20);
    this.posY = this.targetEntity.y - 55;
    if (this.targetEntity.levelId == 58)  {
      this.headPart = new SpriteSheet(366, 15, 20);
      this.posY = this.targetEntity.y - 80;
    }
    this.scaleBase = 20;
    // Each effect placement that resolves to a live actor gets a mover aimed from the current
    // position at the vertical middle of that actor; null placements and unresolved actors are
    // skipped.
    for (int i = 0; i < this.effect.size(); i++)  {
      Placement placement;
      Actor actor;
      if ((placement = (Placement)this.effect.get(i)) != null)
        if ((actor = Actor.find((int)placement.id, placement.kind)) != null) {
          Mover mover = new Mover(this.posX, this.posY);
          fillScaledRect(actor.x - this.posX,
                       actor.y - actor.height / 2 - this.posY,
                       mover,
                       this.posX,
                       this.posY,
                       actor.x,
                       actor.y - actor.height / 2);
          // The width flags which side the actor is on: it is 2 when the actor is to the right.
          // For posX 100 and an actor at x 150, y 200 with height 40, the mover aims at (150, 180)
          // and gets width 2.
          mover.width = 0;
          if (actor.x > this.posX)
            mover.width = 2;
          this.bullets.add(mover);
        }
    }
  }
  /**
   * Needs target to be set, because limitY is read from its y.
   */
  private void initTarget() {
    this.headPart = new SpriteSheet(356, 40, 80);
    this.torsoPart = new SpriteSheet(183, 20, 54);
    this.limitY = this.target.y;
    this.maxAttempts = 22;
  }
  private void setupStanding() {
    this.maxAttempts = 20;
    this.posY = this.targetEntity.y;
    this.headPart = new SpriteSheet(200, 54, 70, 40, 52);
    this.targetEntity.inBossFight = true;
    // With sound enabled, audio is stopped through Config when the standing pose starts.
    if (this.soundEnabled) {
      float factor = Config.scaleFactor;
      Config.onStop();
    }
    if (this.stage == 235)  {
      this.scaleBase = 120;
      this.torsoPart = new SpriteSheet(118, 62, 64);
    }
  }
  private void setupVolley() {
    this.headPart = new SpriteSheet(183, 20, 54);
    this.torsoPart = new SpriteSheet(330, 46, 49);
    // Six offset pairs, arranged as three pairs of opposite directions.
    this.offsetTable = new int[][] { { -5, -15 }, { 5, 15 }, {15, -5}, {-15, 5}, {-10, -10}, {10, 10} };
    this.posY = this.targetEntity.y;
    this.maxAttempts = 18;
    this.scaleBase = 24;
    // Only stage 301 gets the arm sheet and the two extra movers. Both start at posX, one three
    // quarters and one half of the entity height above posY, and both are offset by reserved * 30.
    // Integer division runs first, so a height of 50 gives 50 / 4 * 3 = 36, not 37.
    if (this.stage == 301) {
      this.savedX = this.posX + reserved * 30;
      this.armPart = new SpriteSheet(416, 4);
      int i = this.savedX - this.posX;
      effects.add(fillScaledRect(i, 0, new Mover(), this.posX, posY - this.targetEntity.height / 4 * 3, limitX, limitY));
      effects.add(fillScaledRect(i, 0, new Mover(), this.posX, posY - this.targetEntity.height / 2, limitX, limitY));
    }
  }
  /**
   * Same as setupVolley's stage 301 branch, but it always runs and uses arm sheet 453.
   */
  private void setupVolleyAlt() {
    this.headPart = new SpriteSheet(183, 20, 54);
    this.torsoPart = new SpriteSheet(330, 46, 49);
    this.offsetTable = new int[][] { { -5, -15 }, { 5, 15 }, {15, -5}, {-15, 5}, {-10, -10}, {10, 10} };
    this.posY = this.targetEntity.y;
    this.maxAttempts = 18;
    this.scaleBase = 24;
    this.savedX = this.posX + reserved * 30;
    this.armPart = new SpriteSheet(453, 4);
    int i = this.savedX - this.posX;
    effects.add(fillScaledRect(i, 0, new Mover(), this.posX, posY - this.targetEntity.height / 4 * 3, limitX, limitY));
    effects.add(fillScaledRect(i, 0, new Mover(), this.posX, posY - this.targetEntity.height / 2, limitX, limitY));
  }
  private void setupBurst2() {
    this.headPart = new SpriteSheet(118, 62, 64);
    if (this.stage == 244)
      this.torsoPart = new SpriteSheet(138, 62, 64);
    this.maxAttempts = 30;
    // Two effects are spawned 10 units either side of posX, at half the entity height.
    WorldScreen.spawnEffect((short)30, 0, this.posX + 10, this.targetEntity.y - this.targetEntity.height / 2, 600, this.facing, this.followEntity);
    WorldScreen.spawnEffect((short) 30, 0, this.posX - 10, this.targetEntity.y - this.targetEntity.height / 2, 600, this.facing, this.followEntity);
    this.posY = this.targetEntity.y;
    if (this.soundEnabled)
      handleGuardStateAudio();
  }
  private void setupCharge2() {
    this.headPart = new SpriteSheet(310, 73, 59);
    this.torsoPart = new SpriteSheet(311, 149, 179);
    WorldScreen.spawnEffect((short)30, 0, this.posX + 10, this.targetEntity.y - this.targetEntity.height / 2, 400, this.facing, this.followEntity);
    WorldScreen.spawnEffect((short)30, 0, this.posX - 10, this.targetEntity.y - this.targetEntity.height / 2, 400, this.facing, this.followEntity);
    this.maxAttempts = 50;
    // When the fight targets the player, the attempt limit rises from 50 to 70.
    if (this.targetEntity == WorldScreen.player)
      this.maxAttempts = 70;
    if (this.soundEnabled)
      handleGuardStateAudio();
  }

  private void setupWithItems() {
    this.headPart = new SpriteSheet(274, 23, 74, 3);
    this.extentA = 0;
    this.velX = reserved * 12;
    // savedX keeps the starting x: the effect is placed relative to it, and only after that is
    // posX moved back by reserved * 24.
    this.savedX = this.posX;
    WorldScreen.spawnEffect((short)30, 0, this.posX + reserved * 20, this.targetEntity.y - this.targetEntity.height / 2, 400, this.facing, this.followEntity);
    this.posX = this.savedX - reserved * 24;
    this.maxAttempts = 20;
    if (this.soundEnabled) {
      float factor = Config.scaleFactor;
      Config.onStop();
      handleGuardStateAudio();
    }
    if (this.targetEntity.buffs != null)
      for (int i = 0; i < this.targetEntity.buffs.size(); i++) {
        Buff buff;
        if ((buff = (Buff)this.targetEntity.buffs.get(i)).itemId == 2040 || buff.itemId == 2064) {
          this.torsoPart = new SpriteSheet(273, 24, 24, 4);
          this.extentA = 1;
          break;
        }
        if (buff.itemId == 2061) {
          this.torsoPart = new SpriteSheet(273, 24, 24, 4);
          this.extentA = 3;
          break;
        }
      }
    // Without a matching buff, pathX uses the 23-entry table that peaks at 2. Otherwise it uses
    // the 20-entry table that climbs to 4.
    if (this.extentA == 0) {
      this.pathX = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
    } else {
      this.pathX = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
    }
    if (this.stage == 242) {
      // On stage 242 a second effect carries extentA, so it reflects the buff found above.
      WorldScreen.spawnEffect((short)147, (byte)this.extentA, this.posX + reserved * 120, this.targetEntity.y - this.targetEntity.height / 2, 400, this.facing, this.followEntity);
    }
  }

  private void setupAim() {
    this.headPart = new SpriteSheet(100, 15, 20);
    this.scaleBase = 20;
    this.posY = this.targetEntity.y - 55;
    // Sizes the sprite from the distance between its position and the limit point.
    fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, null);
  }
  private void setupGuard() {
    this.headPart = new SpriteSheet(118, 62, 64, 47, 48);
    this.limitY = this.target.y + 5;
    this.direction = 2;
    this.maxAttempts = 8;
  }
  private void setupPatrol() {
    this.scaleBase = 16;
    this.headPart = new SpriteSheet(213, 15, 15);
    fillScaledSize(this.limitX - this.posX, this.limitY - this.posY, null);
  }
  private void drawParts(Painter painter) {
    // The arm part is drawn whenever hasTarget is false, so armPart must already be assigned at
    // that point.
    if (!this.hasTarget) {
      if (this.stage == 1999) {
        this.headPart.drawFrame(auxS, this.posX + this.frameCounts[0], this.posY + this.frameIds[0], 0, 33, painter);
      }
      this.armPart.drawFrame(auxS, this.posX, this.posY, 0, 33, painter);
      this.torsoPart.drawFrame(auxS, this.posX + this.frameCounts[1], this.posY + this.frameIds[1], 0, 33, painter);
    }
    if (!this.hitFlag &&
      this.stage == 1999)  {
      this.headPart.drawFrame(auxT, this.posX + this.frameCounts[2], this.posY + this.frameIds[2], 0, 33, painter);
    }
    if (!this.dirty)  {
      this.torsoPart.drawFrame(auxU, this.posX + this.frameCounts[3], this.posY + this.frameIds[3], 0, 33, painter);
    }
  }
}
