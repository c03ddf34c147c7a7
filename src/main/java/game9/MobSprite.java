/*
 * Draws and moves a sprite that follows an owning Actor looked up by ownerId. setState picks the
 * frame table, the sheet's frame count, speed, elevation, shadow and follow offset from kind.
 * update runs each tick: it finds a missing owner, applies velocity, steps frames and asks
 * moveTowardTarget for a new spot near the owner. paint draws the shadow, one sheet row chosen
 * from the tables, and the owner's name. The frame tables are static, built by cinitclone and
 * shared by every instance.
 */
package game9;

public final class MobSprite
  extends Unit
{
  /**
   * Each table has one row per animState; paint reads frames[animState][frameIndex] as the sheet
   * row to draw.
   */
  public static int[][] idleFrames;
  private static int[][] attackFrames;
  private static int[][] hurtFrames;
  private static int[][] jumpFrames;
  public static int[][] deathFrames;
  private static int[] idleDelays;
  public static int[] lastFrameDelays;
  
  public MobSprite(short mobId, short ownerActorId, short skin, byte mobKind)
  {
    // ownerId must be set before setState, because setState looks the owner up from it.
    ownerId = ownerActorId;
    setState(mobId, skin, mobKind);
  }
  
  public final void setState(short mobId, short skin, byte mobKind)
  {
    entityId = mobId;
    kind = mobKind;
    skinId = skin;
    // Setting both to -1 makes paint measure them again from the loaded sheet, since frameCount
    // may have changed.
    spriteHeight = (spriteWidth = -1);
    labelStyle = 5;
    // May be null while the owner is not known yet; update retries the lookup.
    owner = Actor.findActor((int)ownerId, (byte)0);
    if (owner != null) {
      snapToSpawn();
    }
    frameIndex = 0;
    tickRate = 10;
    animState = 0;
    setSpeed(5, 5);
    shadowSize = 1;
    followOffset = 0;
    // frameCount must equal the number of rows in the sheet, and every entry in the chosen table
    // must be below it.
    switch (kind)
    {
    case 21: 
      setSpeed(6, 6);
      frames = deathFrames;
      altFrames = deathFrames[0];
      // Skins 55 and 56 use a 7-row sheet with lastFrameDelays as their alternate list; other
      // skins use 5 rows.
      if ((skinId != 55) && (skinId != 56)) {
        frameCount = 5;
        break;
      }
      frameCount = 7;
      altFrames = lastFrameDelays;
      if (skinId == 56) {
        shadowSize = 0;
      }
      break;
    case 0: 
      frames = idleFrames;
      altFrames = idleDelays;
      frameCount = 9;
      break;
    case 1: 
      frames = FootUnit.walkFrames;
      altFrames = FootUnit.walkFrames[0];
      frameCount = 9;
      break;
    case 3: 
    case 5: 
      frames = hurtFrames;
      altFrames = hurtFrames[0];
      frameCount = 6;
      setSpeed(3, 3);
      elevation = 3;
      // A negative shadowSize makes paint skip the shadow entirely.
      shadowSize = -1;
      // snapToSpawn places the sprite this far above the owner.
      followOffset = 10;
      break;
    case 4: 
      frames = jumpFrames;
      altFrames = jumpFrames[0];
      frameCount = 3;
      elevation = 20;
      followOffset = 15;
      break;
    case 2: 
      frames = attackFrames;
      altFrames = attackFrames[0];
      frameCount = 5;
    }
  }
  
  public final void paint(ScreenGraphics g)
  {
    AnimState sheet = IconLoader.load(skinId, IconLoader.creatureSet, (short)1000);
    // No shadow is drawn on mapType 4.
    if ((Config3.mapType != 4) && (shadowSize >= 0)) {
      drawShadow(g, posX, -3, shadowSize);
    }
    // Without an owner only the shadow is drawn; on mapType 4 the sprite is also hidden while the
    // owner's animState is 4.
    if ((owner != null) && ((Config3.mapType != 4) || (owner.animState != 4)))
    {
      int i = animState;
      // An animState past the table's last row falls back to row 0.
      if (i > frames.length - 1) {
        i = 0;
      }
      // While the alternate idle is on, frameIndex wraps on the single altFrames list instead of a
      // table row.
      if ((altIdle) && (animState == 0))
      {
        if (frameIndex > altFrames.length - 1) {
          frameIndex = 0;
        }
      }
      else if (frameIndex > frames[i].length - 1) {
        frameIndex = 0;
      }
      if (sheet.sprite != null)
      {
        // the sprite sheet holds frameCount frames stacked vertically
        if (spriteWidth < 0)
        {
          // Computed once after each setState. For example, a scaled sheet 350 high with
          // frameCount 7 gives rows 50 high.
          spriteHeight = (GameImage.getScaledHeight(sheet.sprite.image) / frameCount);
          spriteWidth = GameImage.getScaledWidth(sheet.sprite.image);
        }
        if ((altIdle) && (animState == 0)) {
          // i now holds the sheet row, so the source y is the row times the row height.
          i = altFrames[frameIndex];
        } else {
          i = frames[i][frameIndex];
        }
        if (animState != 4) {
          // Nothing is drawn in animState 4. The y is raised by elevation and a tenth of the
          // owner's heightOffset: posY 200, elevation 20 and heightOffset 50 draw at 175.
          g.drawRegion(sheet.sprite, 0, i * spriteHeight, spriteWidth, spriteHeight, direction == 2 ? 2 : 0, posX, posY - elevation - owner.heightOffset / 10, 33);
        }
      }
      if (Config3.mapType != 4) {
        // The label sits 10 above the sprite's top; until the sheet loads, spriteHeight is still
        // -1.
        HudPanel.drawIconText(g, owner.name, posX, posY - elevation - 1 - spriteHeight - 10, 2, (int)labelStyle);
      }
    }
  }
  
    public final void update() {
      if (this.owner == null) {
        // Without an owner, the lookup is retried only on every 100th game frame.
        if (GameState.frameCount % 100 == 0)
        {
          this.owner = Actor.findActor((int)this.ownerId, (byte)0);
          if (this.owner != null) {
            snapToSpawn();
          }
        }
      }
      else {
        // altIdle is rolled only at the start of an idle cycle and is set when randomInt(6)
        // returns 0.
        if ((this.frameIndex == 0) && (this.animState == 0))
        {
          if (MathUtil.randomInt(6) == 0) {
            this.altIdle = true;
          } else {
            this.altIdle = false;
          }
        }
        // Velocity is applied before stepMovement and advanceFrame run.
        this.posX += this.velX;
        this.posY += this.velY;
        stepMovement(true);
        advanceFrame();
        // Frames are updated only when there is no moveTarget.
        if (this.moveTarget == null) {
          updateFrames();
        }
        // While idle, a new spot may be picked every tick; in state 1, only once the sprite is
        // within 24 of its current target.
        if (this.animState == 0) {
          moveTowardTarget();
        } else if ((this.animState == 1) && (Actor.distance(this.posX, this.posY, this.targetX, this.targetY) <= 24)) {
          moveTowardTarget();
        }
        // altIdle is cleared once the sprite leaves state 0, so the alternate list is used only
        // while idle.
        if ((this.animState == 0) || (!this.altIdle)) {
          return;
        }
        this.altIdle = false;
      }
    }

  // picks a new spot near the owner, faster the farther away the owner is
  private void moveTowardTarget()
  {
    // Does nothing while the owner is engaged.
    if (this.owner.engaged == 0) {
      if (Config3.mapType == 4)
      {
        // On mapType 4 the sprite jumps 30 to the side of the owner's partner, picked by the
        // partner's direction. The target equals the position, so it does not walk.
        if (this.owner.partner != null)
        {
          if (this.owner.partner.direction == 0) {
            this.posX = (this.owner.partner.posX + 30);
          } else {
            this.posX = (this.owner.partner.posX - 30);
          }
          this.posY = (this.owner.partner.posY + 1);
          this.offsetY = 5;
          this.targetX = this.posX;
          this.targetY = this.posY;
          this.direction = this.owner.partner.direction;
        }
        if (this.animState == 1) {
          this.animState = 0;
        }
      }
      else {
        boolean moving = false;
        int i = Actor.distance(this.posX, this.posY, this.owner.posX, this.owner.posY);
        int j = MathUtil.randomInt(100);
        // Tiers: farther than 250 gives speed 14, farther than 150 gives 8, farther than 100 gives
        // baseSpeed. Closer than that, it moves only on a roll of j below 2, or j below 25 when
        // farther than 48. Distance 60 with j 10 moves; distance 30 with j 10 stays.
        if (i > 250)
        {
          setSpeed(14, 14);
          moving = true;
        }
        if ((!moving) && (i > 150))
        {
          setSpeed(8, 8);
          moving = true;
        }
        if ((!moving) && (i > 100))
        {
          setSpeed(this.baseSpeed, this.baseSpeed);
          moving = true;
        }
        if ((!moving) && (j < 2))
        {
          setSpeed(this.baseSpeed, this.baseSpeed);
          moving = true;
        }
        if ((!moving) && (i > 48) && (j < 25))
        {
          setSpeed(this.baseSpeed, this.baseSpeed);
          moving = true;
        }
        if (moving)
        {
          // i is reused here as the try counter.
          i = 0;
          int spotX;
          int tile;
          // retry until the spot is walkable, at most 10 tries
          do
          {
            i++;
            spotX = this.owner.posX + MathUtil.randomRange(12, 48);
            j = this.owner.posY + MathUtil.randomRange(12, 24);
            // In state 1, y is fixed 12 above the owner for the first 4 tries and 12 below after
            // that.
            if (this.animState == 1) {
              if (i < 5) {
                j = this.owner.posY - 12;
              } else {
                j = this.owner.posY + 12;
              }
            }
            tile = GameState.map.tileAt(spotX, j);
          } while ((tile != 0) && (tile != 2) && (i < 10));
          // If all 10 tries fail, the last spot is still taken.
          this.targetX = spotX;
          this.targetY = j;
        }
      }
    }
  }
  
  /**
   * Puts the sprite and its target on the owner, raised by followOffset, so it starts standing
   * still. It also marks the owner as having a pet and uses label style 0 when the owner is the
   * session's own actor.
   */
  private void snapToSpawn()
  {
    this.posX = this.owner.posX;
    this.posY = (this.owner.posY - this.followOffset);
    this.targetX = this.owner.posX;
    this.targetY = (this.owner.posY - this.followOffset);
    this.owner.hasPet = true;
    if (this.owner == WorldScreen.session) {
      this.labelStyle = 0;
    }
  }
  
  /**
   * Ignored while in state 2 or 4, so a repeated call does not restart a running attack from frame
   * 0.
   */
  public final void startAttack()
  {
    if ((this.animState != 2) && (this.animState != 4))
    {
      this.animState = 2;
      this.frameIndex = 0;
    }
  }
  
  static {Static.regClass(92);cinitclone();}
/**
 * Repeated entries keep one sheet row for several frameIndex steps; no entry reaches its kind's
 * frameCount.
 */
public static void cinitclone(){  idleFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 7, 7, 8, 8, 8 }, { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 } };
  attackFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 1, 1, 1, 2, 2, 2, 1, 1, 1, 3, 3, 3 }, { 1, 1, 4, 4, 4, 4, 4, 4 }, { 1, 1, 1, 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1, 1 } };
  hurtFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1 }, { 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 } };
  jumpFrames = new int[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 }, { 0, 0, 0, 1, 1, 1, 2, 2, 2 } };
  deathFrames = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 } };
  idleDelays = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2 };
  lastFrameDelays = new int[] { 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 }; }


  /**
   * After this, cinitclone must run again before setState or paint use any MobSprite.
   */
  public static void clears(){
    idleFrames = null;
    attackFrames = null;
    hurtFrames = null;
    jumpFrames = null;
    deathFrames = null;
    idleDelays = null;
    lastFrameDelays = null;
  }
}
