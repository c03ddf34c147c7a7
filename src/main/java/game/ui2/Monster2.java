/*
 * A short-lived map unit that either pops out on a gravity arc (mode 0) or flies straight to a
 * point (mode 1). Once its initial frames are spent, it homes on a target unit or a marker's
 * screen position and is removed after a fixed number of steps. It is also removed 60 seconds
 * after spawning. The sprite comes from a per-group cache, and a tall image becomes an animated
 * sheet of square frames. Activating it either sends its id and group over the network or, with an
 * empty caption and a pending dialog, shows that dialog. Damage stacks decay one per second.
 */
package game.ui2;

public final class Monster2
  extends Unit
{
  /**
   * GameState2.clockMs at construction; update removes the unit once lifeSeconds whole seconds
   * have passed since then.
   */
  private long spawnTime;
  private int stepCount;
  /**
   * Frames left of the initial move. At zero, update starts homing, and homing sets it back to 0.
   */
  private int moveFrames;
  /**
   * Number of homing updates before removal: the computed frame count plus one.
   */
  private int stepLimit;
  private int flashTimer;
  /**
   * 0 marks the arcing pop-up from the first constructor and 1 the straight flight from the
   * second; only mode 0 adds gravity to stepY.
   */
  private byte mode;
  public byte rank;
  public int bonus;
  private boolean moving;
  /**
   * Set when flying to a marker. x then holds screen space, so draw adds the pending screen's
   * offsetX back through drawAt.
   */
  private boolean chasing = false;
  /**
   * Returned by selectSprite for group 99 instead of a cache lookup.
   */
  public static ItemSlot cachedSprite;
  private SpriteSheet animation = null;
  /**
   * Set by loadSprite, so the frame-sheet check runs once per unit.
   */
  private boolean spriteReady = false;
  
  public Monster2(short paramShort1, byte paramByte1, String paramString, int paramInt1, int paramInt2, short paramShort2, byte paramByte2)
  {
    id = paramShort1;
    group = paramByte1;
    name = paramString;
    
    // Keeps the spawn point 48 pixels inside each map edge; x 10 becomes 48, and on a 1000-wide
    // map x 990 becomes 952.
    if (paramInt1 < 48) {
      paramInt1 = 48;
    }
    if (paramInt1 > GameState2.mapData.width - 48) {
      paramInt1 = GameState2.mapData.width - 48;
    }
    
    if (paramInt2 < 48) {
      paramInt2 = 48;
    }
    if (paramInt2 > GameState2.mapData.height - 48) {
      paramInt2 = GameState2.mapData.height - 48;
    }
    
    x = paramInt1;
    y = paramInt2;
    sprite = paramShort2;
    variant = paramByte2;
    spriteHeight = -1;
    spriteWidth = -1;
    // Starts with a random sideways step, an upward speed of 3 to 10 and 5 to 12 frames of flight;
    // update adds 2 to stepY each frame, so the path arcs back down.
    stepX = MathUtil.randomOffset(1, 5);
    stepY = 0 - MathUtil.randomRange(3, 10);
    moveFrames = MathUtil.randomRange(5, 12);
    moveSpeed = 16;
    swayStep = 4;
    extraOffsetY = 0;
    // Group 4 sprites 10 and 286 draw their shadow 20 pixels lower, and draw never shows their
    // labels.
    if ((group == 4) && ((sprite == 10) || (sprite == 286)))
    {
        extraOffsetY = 20;
    }
    spawnTime = GameState2.clockMs;
    lifeSeconds = 60;
    hitFlash = false;
    mode = 0;
  }
  
  public Monster2(short paramShort1, byte paramByte1, String paramString, int paramInt1, int paramInt2, short paramShort2, byte paramByte2, int paramInt3, int paramInt4)
  {
    id = paramShort1;
    group = paramByte1;
    name = paramString;

    if (paramInt1 < 48) {
      paramInt1 = 48;
    }
    if ((paramInt1 > GameState2.mapData.width - 48)) {
      paramInt1 = GameState2.mapData.width - 48;
    }

    if (paramInt2 < 48) {
      paramInt2 = 48;
    }
    if (paramInt2 > GameState2.mapData.height - 48) {
      paramInt2 = GameState2.mapData.height - 48;
    }
    
    x = paramInt1;
    y = paramInt2;
    sprite = paramShort2;
    variant = paramByte2;
    spriteHeight = -1;
    spriteWidth = -1;
    moveSpeed = 8;
    spawnTime = GameState2.clockMs;
    lifeSeconds = 60;
    hitFlash = false;
    mode = 1;
    
    // fly in a straight line towards the given point
    int deltaX = paramInt3 - paramInt1;
    int deltaY = paramInt4 - paramInt2;
    
    // The deltas are measured from the already clamped start. A zero delta is raised to 1 before
    // the frame count is taken.
    if (deltaY == 0) {
      deltaY = 1;
    }
    if (deltaX == 0) {
      deltaX = 1;
    }
    
    // Frames are distance over speed 8, with a minimum of 1, and each step is delta divided by the
    // frame count. For delta (80, 60) and a distance of 100, that gives 12 frames of (6, 5), and
    // integer division leaves the remainder short.
    int i = distance(deltaX, deltaY) / moveSpeed;
    if (i == 0) {
      i = 1;
    }
    stepX = (deltaX / i);
    stepY = (deltaY / i);

    if (MathUtil.abs(stepX) > MathUtil.abs(deltaX)) {
      stepX = deltaX;
    }
    if (MathUtil.abs(stepY) > MathUtil.abs(deltaY)) {
      stepY = deltaY;
    }
    
    moveFrames = i;
  }

  public final void draw(GraphicsContext paramGraphicsContext)
  {
    // update subtracted the pending screen's offsetX from x when the marker flight began, so
    // adding it back places the sprite correctly; no shadow or labels are drawn.
    if (chasing)
    {
      drawAt(paramGraphicsContext, ChatScreen2.pendingScreen.offsetX + x, y);
      return;
    }
    ItemSlot template = selectSprite();
    if (!spriteReady) {
      loadSprite(template);
    }
    if (template != null && template.template != null) {
      // The -1 sizes set in the constructors are filled on first draw, although loadSprite may
      // already have set spriteHeight to the image width.
      if (spriteWidth < 0) {
        spriteWidth = GameImage.getScaledWidth(template.template.image);
      }
      if (spriteHeight < 0) {
        spriteHeight = GameImage.getScaledHeight(template.template.image);
      }
      int i = y;

      // The shadow appears only after the initial move and shifts by a tenth of swayOffset;
      // swayOffset -30 puts it at y - 1 + extraOffsetY.
      if (moveFrames <= 0) {
        paramGraphicsContext.drawImage(HudPanel2.shadowImage, x, i - swayOffset / 10 - 4 + extraOffsetY, 33);
      }
      if (animation != null)
      {
        // Advances one frame every 3 counter ticks, wrapping over the sheet's frameCount.
        int val = (GameState2.frameCounter / 3) % animation.frameCount;
        if (val > animation.frameCount - 1) val = 0;
        animation.drawFrame(val, x, y, 0, 3, paramGraphicsContext);
      } else if (swayOffset / 10 != 0) {
        // A nonzero sway crops the drawn height by a tenth of swayOffset, at most 5 rows while
        // sway keeps it between -52 and 4.
        paramGraphicsContext.drawRegion(template.template, 0, 0, spriteWidth, spriteHeight + swayOffset / 10, 0, x, i, 33);
      } else {
        paramGraphicsContext.drawImage(template.template, x, i, 33);
      }
    }
    
    // viewMode 1 draws name and damage info, skipping the group 4 sprites 10 and 286; group 3
    // passes its variant and every other group passes 0. Any other view mode draws only the stack
    // count.
    if (Format.viewMode == 1)
    {
      if ((group != 4) || ((sprite != 10) && (sprite != 286))) {
        byte b = 0;
        if (group == 3) {
          b = variant;
        }
        drawInfo(paramGraphicsContext, b, 0);
      }
    } else if (damageStacks > 0) {
      HudPanel2.drawGlowText(paramGraphicsContext, "( " + damageStacks + " )", x, y - labelOffset - spriteHeight - 18, 2, 6, 7);
    }
  }
  
  public final void drawAt(GraphicsContext paramGraphicsContext, int paramInt1, int paramInt2)
  {
    ItemSlot localItemSlot = selectSprite();
    if ((localItemSlot == null) || (localItemSlot.template == null)) {
      return;
    }
    if (!spriteReady)
    {
       loadSprite(localItemSlot);
    }
    if (animation != null)
    {
      int val = (GameState2.frameCounter / 3) % animation.frameCount;
      if (val > animation.frameCount - 1) val = 0;
      animation.drawFrame(val, paramInt1, paramInt2, 0, 3, paramGraphicsContext);
      return;
    }
    if (spriteHeight == 0) {
        spriteHeight = GameImage.getScaledHeight(localItemSlot.template.image);
    }
    paramGraphicsContext.drawImage(localItemSlot.template, paramInt1, paramInt2, 3);
  }

  private void loadSprite(ItemSlot paramItemSlot)
  {
    if ((paramItemSlot == null) || (paramItemSlot.template == null)) {
      return;
    }
      
    // An image 32 wide and 128 tall gives j 64, which is at least 32, so it becomes a sheet of 32
    // by 32 frames.
    int i = GameImage.getScaledWidth(paramItemSlot.template.image);
    int j = GameImage.getScaledHeight(paramItemSlot.template.image) / 2;
    // a tall image holds square animation frames stacked vertically
    if (j >= i) {
      animation = new SpriteSheet(paramItemSlot.template, i, i);
    }
    spriteReady = true;
    // spriteHeight becomes the image width, which is one frame's height for a sheet.
    spriteHeight = i;
  }
  
  public final void drawInfo(GraphicsContext paramGraphicsContext, byte paramByte, int paramInt)
  {
    // Nothing is drawn while MapScene reports mode 0 as blocked.
    if (MapScene.isModeBlocked((byte)0)) {
      return;
    }
    // Only paramInt 0 draws the name. The stack count and caption sit 10 and 20 pixels above the
    // name's line.
    if (paramInt == 0) {
      HudPanel2.getStyleFont(variant).drawString(paramGraphicsContext, name, x, y - labelOffset - spriteHeight - 18, 2);
    }
    if (damageStacks > 0)
    {
      HudPanel2.drawGlowText(paramGraphicsContext, "( " + damageStacks + " )", x, y - labelOffset - spriteHeight - 28, 2, 6, 7);
      
      HudPanel2.drawGlowText(paramGraphicsContext, caption, x, y - labelOffset - spriteHeight - 38, 2, 5, 7);
    }
  }
  
  private ItemSlot selectSprite()
  {
    // A negative sprite id or an unlisted group yields null, so draw skips the image but still
    // draws the labels.
    if (sprite < 0) {
      return null;
    }
    if (group == 99) {
      return cachedSprite;
    }
    ItemSlot var1;
    // Each group reads its own SpriteCache pool and passes its own short value to load.
    if (group == 3) {
      var1 = SpriteCache.load(sprite, SpriteCache.group3Sprites, (short)3000);
    } else if (group == 4) {
      var1 = SpriteCache.load(sprite, SpriteCache.group4Sprites, (short)2000);
    } else if (group == 5) {
      var1 = SpriteCache.load(sprite, SpriteCache.group5Sprites, (short)6000);
    } else if (group == 7) {
      var1 = SpriteCache.load(sprite, SpriteCache.group7Sprites, (short)6500);
    } else if (group == 109) {
      var1 = SpriteCache.load(sprite, SpriteCache.group109Sprites, (short)23000);
    } else if (group == 105) {
      var1 = SpriteCache.load(sprite, SpriteCache.group105Sprites, (short)20000);
    } else {
      return null;
    }
    return var1;
  }
  
  public final void drawName(GraphicsContext paramGraphicsContext, int paramInt1, int paramInt2)
  {
    HudPanel2.drawTextStyled(paramGraphicsContext, name, paramInt1 + 48, paramInt2, 1, variant);
  }
  
  public final void update()
  {
    if (removed) {
      return;
    }
    if (moveFrames > 0)
    {
      x += stepX;
      y += stepY;
      // Gravity is applied after moving; stepY -6 moves by -6, -4, -2, 0, 2, 4 over six frames.
      if (mode == 0) {
        stepY += 2;
      }
      moveFrames--;
    }
    
    // This also holds on every update after homing starts, since homing keeps moveFrames at 0, so
    // the hint advances each time the last map command is 8.
    if (moveFrames == 0) {
      if (MapScene.lastCommand == 8) {
        TutorialHint.advance(false);
      }
    }
    
    // The homing step stays fixed, and the unit is removed after stepLimit updates even if it has
    // not exactly reached the aim.
    if (moving)
    {
      stepCount += 1;
      x += stepX;
      y += stepY;
      if (stepCount >= stepLimit) {
        removed = true;
      }
    } else if (moveFrames <= 0) {
      if (moveFrames == 0) {
        // Homing always uses speed 8, overriding the first constructor's 16.
        moveSpeed = 8;
      }

      // fly towards the target unit
      if (target != null)
      {
        targetX = target.x;
        // Aims at the middle of the target's sprite height.
        targetY = target.y - target.spriteHeight / 2;
        
        int deltaX = targetX - x;
        int deltaY = targetY - y;
        if (deltaY == 0) {
          deltaY = 1;
        }
        if (deltaX == 0) {
          deltaX = 1;
        }
        
        int i = distance(deltaX, deltaY) / moveSpeed;
        if (i == 0) {
          i = 1;
        }
        stepX = (deltaX / i);
        stepY = (deltaY / i);

        if (MathUtil.abs(stepX) > MathUtil.abs(deltaX)) {
          stepX = deltaX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(deltaY)) {
          stepY = deltaY;
        }
        
        stepCount = 0;
        // Allows one update beyond the frame count before removal.
        stepLimit = (i + 1);
        moveFrames = 0;
        moving = true;
      }
      
      // fly towards a fixed screen position
      if (marker != null)
      {
        // marker.z 0 aims 40 pixels left of screen centre and any other z aims 100 pixels right;
        // both aim 60 pixels from the top.
        if (marker.z == 0) {
          targetX = GameCanvas.centerX - 40;
        } else {
          targetX = GameCanvas.centerX + 100;
        }
        targetY = 60;
        
        // Switches x to screen space, which draw compensates for while chasing. If target is also
        // set, this block overwrites the steps computed above.
        x -= ChatScreen2.pendingScreen.offsetX;
        
        int deltaX = targetX - x;
        int deltaY = targetY - y;
        if (deltaY == 0) {
          deltaY = 1;
        }
        if (deltaX == 0) {
          deltaX = 1;
        }
        
        int i = distance(deltaX, deltaY) / moveSpeed;
        if (i == 0) {
          i = 1;
        }
        stepX = (deltaX / i);
        stepY = (deltaY / i);

        if (MathUtil.abs(stepX) > MathUtil.abs(deltaX)) {
          stepX = deltaX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(deltaY)) {
          stepY = deltaY;
        }
        
        stepCount = 0;
        stepLimit = (i + 1);
        moveFrames = 0;
        moving = true;
        chasing = true;
      }
    }

    // hitFlash, set by sendAction, clears after 41 updates.
    if (hitFlash) {
      flashTimer += 1;
      if (flashTimer > 40) {
        hitFlash = false;
        flashTimer = 0;
      }
    }

    // Counts whole seconds, so with lifeSeconds 60 removal happens once 60000 ms have elapsed.
    if ((GameState2.clockMs - spawnTime) / 1000L >= lifeSeconds) {
      removed = true;
    }

    if (Config.mode == 4) {
      sway();
    }

    // One stack is dropped per second. lastDamageTick moves by exactly 1000, so after a long gap
    // the stacks keep dropping one per update until the tick catches up.
    if ((damageStacks > 0) && (GameState2.clockMs - lastDamageTick > 1000L)) {
      damageStacks -= 1;
      lastDamageTick += 1000L;
    }
  }
  
  public final void sway() {
    // Roughly one call in 40 picks a random direction.
    if (MathUtil.randomInt(40) == 0)
    {
      if (MathUtil.randomInt(2) == 0) {
        swayStep = 4;
      } else {
        swayStep = -4;
      }
    }

    // Turns around before adding, so starting from 0 the offset moves in steps of 4 between -52
    // and 4.
    if ((swayOffset > 0) && (swayStep > 0)) {
      swayStep = -4;
    } else if ((swayOffset < -50) && (swayStep < 0)) {
      swayStep = 4;
    }
    swayOffset += swayStep;
  }
  
  public final void activate()
  {
    sendAction(2);
  }
  
  public final void sendAction(int paramInt)
  {
    if (removed) {
      return;
    }
    // With an empty caption and a pending dialog, the dialog is shown and the unit removed, and
    // nothing is sent.
    if ("".equals(caption) && pendingDialog != null) {
      Dialog localDialog = new Dialog();
      localDialog.configure((byte)1, name, Strings.dialogTitle, pendingDialog, (short)-1);
      GameState2.showDialog(localDialog);
      removed = true;
      return;
    }
    Network.get().send(id, group);
    hitFlash = true;
  }
  
  public static void cinitclone() {}
  
  public static void clears() {
    cachedSprite = null;
  }
  
  static {
    // Registers class 94; clears only drops the shared cachedSprite.
    Static.regClass(94);
    cinitclone();
  }
}
