/*
 * A world pickup that is placed at a position kept 48 px inside the world. It either pops up and
 * falls back under gravity (first constructor) or flies straight toward an aim point (second
 * constructor). update runs that opening flight for delayTicks ticks. Once a target actor or side
 * anchor is set, it fixes a straight-line velocity toward it and switches to homing, and it
 * removes the object when the flight ends or lifetime seconds have passed. draw picks a sprite
 * through pickSprite, measures it once through loadSprite, and then draws a frame strip, a cropped
 * wobbling image or the plain image, plus a name or countdown. doAction either opens a
 * confirmation dialog or sends the action to the server.
 */
package unnamed;

public final class Creature2 extends Actor2 {
   /**
    * Game time at construction; update removes the object once (gameTime - createdAt) / 1000
    * reaches lifetime.
    */
   private long createdAt;
   /**
    * Steps taken in the homing flight; removal happens when this reaches moveDuration.
    */
   private int moveSteps;
   /**
    * Ticks of opening flight left. Zero means the object has landed, which enables homing and the
    * shadow in draw.
    */
   private int delayTicks;
   private int moveDuration;
   /**
    * Counts update ticks while actionPending is set and clears the flag after 41 ticks.
    */
   private int flashTimer;
   /**
    * 0 adds 2 to velY each opening-flight tick, giving a rise-and-fall arc; 1 moves in a straight
    * line.
    */
   private byte arcMode;
   public byte facing;
   public int tick;
   /**
    * Set once a target or side anchor is picked up; velocity then stays fixed until moveDuration
    * steps have passed.
    */
   private boolean homing;
   /**
    * Set by the side-anchor path, after which x holds a screen coordinate and draw adds cameraX
    * back.
    */
   private boolean cameraRelative = false;
   /**
    * Sprite shared by every category-99 object; clears drops it.
    */
   public static ProgressCounter cachedSprite;
   /**
    * Frame-strip player built by loadSprite for tall images; when it is set, draw and drawAt use
    * it instead of the plain image.
    */
   private AnimatedSprite animator = null;
   /**
    * Keeps loadSprite to one successful run per object.
    */
   private boolean sizeResolved = false;

   /**
    * Clamps the position to a 48 px margin: with world width 1000, posX 990 becomes 952. velY
    * starts negative and grows by 2 per tick in update, so the object rises and then comes back
    * down over delayTicks ticks.
    */
   public Creature2(short id, byte category, String name, int posX, int posY, short catalogKey, byte styleId) {
      this.entityId = id;
      this.category = category;
      this.name = name;
      if(posX < 48) {
         posX = 48;
      }

      if(posX > GameState2.world.width - 48) {
         posX = GameState2.world.width - 48;
      }

      if(posY < 48) {
         posY = 48;
      }

      if(posY > GameState2.world.height - 48) {
         posY = GameState2.world.height - 48;
      }

      this.x = posX;
      this.y = posY;
      this.catalogKey = catalogKey;
      this.styleId = styleId;
      this.bobOffset = -1;
      this.hoverBaseY = -1;
      this.velX = RandomUtil.randomRange(1, 5);
      this.velY = -RandomUtil.randomSpan(3, 10);
      this.delayTicks = RandomUtil.randomSpan(5, 12);
      this.stepSize = 16;
      this.wobbleSpeed = 4;
      this.hoverOffset = 0;
      // These two category-4 keys draw their shadow 20 px lower and get no name in layout mode 1.
      if(this.category == 4) {
         if(catalogKey == 10 || catalogKey == 286) {
            this.hoverOffset = 20;
         }
      }

      this.createdAt = GameState2.gameTime;
      this.lifetime = 60;
      this.actionPending = false;
      this.arcMode = 0;
   }

   /**
    * Same margin clamp, then a straight flight toward (aimX, aimY) at about stepSize px per tick.
    * If distance(dx, dy) returns 80, steps is 10 and each tick moves 8 px. Integer division can
    * stop short: dx 85 over 10 steps moves 80.
    */
   public Creature2(short id, byte category, String name, int posX, int posY, short catalogKey, byte styleId, int aimX, int aimY) {
      this.entityId = id;
      this.category = category;
      this.name = name;
      if(posX < 48) {
         posX = 48;
      }

      if(posX > GameState2.world.width - 48) {
         posX = GameState2.world.width - 48;
      }

      if(posY < 48) {
         posY = 48;
      }

      if(posY > GameState2.world.height - 48) {
         posY = GameState2.world.height - 48;
      }

      this.x = posX;
      this.y = posY;
      this.catalogKey = catalogKey;
      this.styleId = styleId;
      this.bobOffset = -1;
      this.hoverBaseY = -1;
      this.stepSize = 8;
      this.createdAt = GameState2.gameTime;
      this.lifetime = 60;
      this.actionPending = false;
      this.arcMode = 1;
      int dx = aimX - posX;
      int dy = aimY - posY;
      if(dy == 0) {
         dy = 1;
      }

      if(dx == 0) {
         dx = 1;
      }

      int steps;
      // At least one step, so the divisions below never divide by zero; a short distance is
      // covered in one tick.
      if((steps = Actor2.distance(dx, dy) / this.stepSize) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if(RandomUtil.abs(stepX) > RandomUtil.abs(dx)) {
         stepX = dx;
      }

      if(RandomUtil.abs(stepY) > RandomUtil.abs(dy)) {
         stepY = dy;
      }

      // The opening flight lasts exactly steps ticks, ending at about the aim point.
      this.delayTicks = steps;
      this.velX = stepX;
      this.velY = stepY;
   }

   public final void draw(Graphics2 g) {
      // In this mode x is a screen coordinate, so the camera offset is added back before drawing.
      if(this.cameraRelative) {
         this.drawAt(g, Screen.spriteCacheA.cameraX + this.x, this.y);
      } else {
         ProgressCounter sprite = this.pickSprite();
         // Measures the sprite once; this may switch drawing to a frame strip.
         if(!this.sizeResolved) {
            this.loadSprite(sprite);
         }

         if(sprite != null && sprite.source != null) {
            // -1 from the constructor marks the width as unmeasured. This width is the crop width
            // for the wobble draw.
            if(this.bobOffset < 0) {
               this.bobOffset = ImageHolder.scaledWidth(sprite.source.image);
            }

            if(this.hoverBaseY < 0) {
               this.hoverBaseY = ImageHolder.scaledHeight(sprite.source.image);
            }

            int drawY = this.y;
            // The shadow appears only after the opening flight. It shifts with wobbleOffset / 10
            // and is pushed down by hoverOffset.
            if(this.delayTicks <= 0) {
               g.drawImage(InterfaceRenderer.uiSprite15, this.x, drawY - this.wobbleOffset / 10 - 4 + this.hoverOffset, 33);
            }

            if(this.animator != null) {
               // Advances one strip frame every 3 game frames.
               int frame = GameState2.frameCounter / 3 % this.animator.frameCount;
               AnimatedSprite anim = this.animator;
               anim.drawFrame(frame > anim.frameCount - 1?0:frame, this.x, this.y, 0, 3, g);
            } else if(this.wobbleOffset / 10 != 0) {
               g.drawImagePart(sprite.source, 0, 0, this.bobOffset, this.hoverBaseY + this.wobbleOffset / 10, 0, this.x, drawY, 33);
            } else {
               g.drawImage(sprite.source, this.x, drawY, 33);
            }
         }

         // Layout mode 1 shows the name (with the style only for category 3); other modes show
         // only the countdown.
         if(Layout.layoutMode == 1) {
            if(this.category == 4 && (this.catalogKey == 10 || this.catalogKey == 286)) {
               return;
            }

            byte style = 0;
            if(this.category == 3) {
               style = this.styleId;
            }

            this.drawName(g, style, 0);
         } else if(this.amount > 0) {
            InterfaceRenderer.drawOutlinedText(g, "( " + this.amount + " )", this.x, this.y - this.baseY - this.hoverBaseY - 18, 2, 6, 7);
         }
      }

   }

   /**
    * Draws at a caller-given point with anchor 3 and no shadow, wobble crop or label.
    */
   public final void drawAt(Graphics2 g, int drawX, int drawY) {
      ProgressCounter sprite;
      if((sprite = this.pickSprite()) != null) {
         if(sprite.source != null) {
            if(!this.sizeResolved) {
               this.loadSprite(sprite);
            }

            if(this.animator != null) {
               int frame = GameState2.frameCounter / 3 % this.animator.frameCount;
               AnimatedSprite anim = this.animator;
               anim.drawFrame(frame > anim.frameCount - 1?0:frame, drawX, drawY, 0, 3, g);
               return;
            }

            if(this.hoverBaseY == 0) {
               this.hoverBaseY = ImageHolder.scaledHeight(sprite.source.image);
            }

            g.drawImage(sprite.source, drawX, drawY, 3);
            return;
         }

         return;
      }

   }

   private void loadSprite(ProgressCounter sprite) {
      if(sprite != null && sprite.source != null) {
         int width = ImageHolder.scaledWidth(sprite.source.image);
         // an image at least twice as tall as wide is used as a strip of square frames
         if(ImageHolder.scaledHeight(sprite.source.image) / 2 >= width) {
            this.animator = new AnimatedSprite(sprite.source, width, width);
         }

         // Only set when a sprite exists, so a sprite that is still missing is measured again on a
         // later draw.
         this.sizeResolved = true;
         // For a strip, the visible height is one square frame: a 32x96 image gives 32x32 frames
         // and hoverBaseY 32.
         this.hoverBaseY = this.animator != null ? width : ImageHolder.scaledHeight(sprite.source.image);
      }

   }

   /**
    * Text stacks upward from the sprite top (y - baseY - hoverBaseY) in 10 px rows: name at -18,
    * amount at -28, confirmText at -38. Nothing is drawn while WorldScreen.isBlocked((byte)0)
    * holds.
    */
   public final void drawName(Graphics2 g, byte style, int mode) {
      if(!WorldScreen.isBlocked((byte)0)) {
         if(mode == 0) {
            InterfaceRenderer.fontForStyle(this.styleId).drawText(g, this.name, this.x, this.y - this.baseY - this.hoverBaseY - 18, 2);
         }

         if(this.amount > 0) {
            InterfaceRenderer.drawOutlinedText(g, "( " + this.amount + " )", this.x, this.y - this.baseY - this.hoverBaseY - 28, 2, 6, 7);
            InterfaceRenderer.drawOutlinedText(g, this.confirmText, this.x, this.y - this.baseY - this.hoverBaseY - 38, 2, 5, 7);
         }
      }

   }

   /**
    * A negative catalogKey means no sprite. Each listed category reads its own catalog, and any
    * other category returns null, so draw skips the image.
    */
   private ProgressCounter pickSprite() {
      if(this.catalogKey < 0) {
         return null;
      } else {
         ProgressCounter sprite;
         if(this.category == 99) {
            sprite = cachedSprite;
         } else if(this.category == 3) {
            sprite = CatalogLookup.fetch(this.catalogKey, CatalogLookup.decorCatalog, (short)3000);
         } else if(this.category == 4) {
            sprite = CatalogLookup.fetch(this.catalogKey, CatalogLookup.tileCatalog, (short)2000);
         } else if(this.category == 5) {
            sprite = CatalogLookup.fetch(this.catalogKey, CatalogLookup.propCatalog, (short)6000);
         } else if(this.category == 7) {
            sprite = CatalogLookup.fetch(this.catalogKey, CatalogLookup.effectCatalog, (short)6500);
         } else if(this.category == 109) {
            sprite = CatalogLookup.fetch(this.catalogKey, CatalogLookup.npcCatalog, (short)23000);
         } else {
            sprite = null;
            if(this.category == 105) {
               sprite = CatalogLookup.fetch(this.catalogKey, CatalogLookup.monsterCatalog, (short)20000);
            }
         }

         return sprite;
      }
   }

   public final void drawLabel(Graphics2 g, int drawX, int drawY) {
      InterfaceRenderer.drawTextStyled(g, this.name, drawX + 48, drawY, 1, this.styleId);
   }

   public final void update() {
      if(!this.removed) {
         // Opening flight: move by the velocity, and in arc mode apply gravity, until delayTicks
         // reaches 0.
         if(this.delayTicks > 0) {
            this.x += this.velX;
            this.y += this.velY;
            if(this.arcMode == 0) {
               this.velY += 2;
            }

            --this.delayTicks;
         }

         // Runs on every tick while delayTicks stays 0 during battle state 8, not just once.
         if(this.delayTicks == 0 && WorldScreen.battleState == 8) {
            TutorialHint.handleBack(false);
         }

         // Homing moves at the velocity fixed at pickup, so a target that moves afterwards isn't
         // followed. The object is removed when the flight ends.
         if(this.homing) {
            ++this.moveSteps;
            this.x += this.velX;
            this.y += this.velY;
            if(this.moveSteps >= this.moveDuration) {
               this.removed = true;
            }
         } else if(this.delayTicks <= 0) {
            // Homing flights use 8 px per tick.
            if(this.delayTicks == 0) {
               this.stepSize = 8;
            }

            // Aims at the target's vertical middle. If distance is 100 and stepSize is 8, steps is
            // 12 and moveDuration is 13.
            if(this.target != null) {
               this.targetX = this.target.x;
               this.targetY = this.target.y - this.target.hoverBaseY / 2;
               int dx = this.targetX - this.x;
               int dy;
               if((dy = this.targetY - this.y) == 0) {
                  dy = 1;
               }

               if(dx == 0) {
                  dx = 1;
               }

               int steps;
               if((steps = Actor2.distance(dx, dy) / this.stepSize) == 0) {
                  steps = 1;
               }

               this.velX = dx / steps;
               this.velY = dy / steps;
               if(RandomUtil.abs(this.velX) > RandomUtil.abs(dx)) {
                  this.velX = dx;
               }

               if(RandomUtil.abs(this.velY) > RandomUtil.abs(dy)) {
                  this.velY = dy;
               }

               this.moveSteps = 0;
               this.moveDuration = steps + 1;
               this.delayTicks = 0;
               this.homing = true;
            }

            // Flies to a screen point at y 60, left or right of centre depending on the anchor's
            // depth. x is converted to screen space first. Because this runs after the target
            // block, it overrides a target set in the same tick.
            if(this.sideAnchor != null) {
               int sideX;
               if(this.sideAnchor.depth == 0) {
                  sideX = GameCanvas.centerX - 40;
               } else {
                  sideX = GameCanvas.centerX + 100;
               }

               this.targetX = sideX;
               this.targetY = 60;
               this.x -= Screen.spriteCacheA.cameraX;
               int dx = this.targetX - this.x;
               int dy = this.targetY - this.y;
               if(dy == 0) {
                  dy = 1;
               }

               if(dx == 0) {
                  dx = 1;
               }

               int steps;
               if((steps = Actor2.distance(dx, dy) / this.stepSize) == 0) {
                  steps = 1;
               }

               this.velX = dx / steps;
               this.velY = dy / steps;
               if(RandomUtil.abs(this.velX) > RandomUtil.abs(dx)) {
                  this.velX = dx;
               }

               if(RandomUtil.abs(this.velY) > RandomUtil.abs(dy)) {
                  this.velY = dy;
               }

               this.moveSteps = 0;
               this.moveDuration = steps + 1;
               this.delayTicks = 0;
               this.homing = true;
               this.cameraRelative = true;
            }
         }

         if(this.actionPending) {
            ++this.flashTimer;
            if(this.flashTimer > 40) {
               this.actionPending = false;
               this.flashTimer = 0;
            }
         }

         // gameTime counts milliseconds and lifetime counts seconds, so with lifetime 60 the
         // object goes 60 s after creation.
         if((GameState2.gameTime - this.createdAt) / 1000L >= (long)this.lifetime) {
            this.removed = true;
         }

         if(GameState3.mode == 4) {
            this.wobble();
         }

         // The countdown drops one per second. lastCountdown advances by exactly 1000, so a 3500
         // ms lag is caught up one step per tick.
         if(this.amount > 0 && GameState2.gameTime - this.lastCountdown > 1000L) {
            --this.amount;
            this.lastCountdown += 1000L;
         }

      }
   }

   /**
    * Each call has a 1 in 40 chance of a random direction. The bounds then bounce the offset
    * between about -52 and 4 in steps of 4: from 0 rising, 4 is reached and the speed flips to -4.
    */
   public final void wobble() {
      if(RandomUtil.nextInt(40) == 0) {
         if(RandomUtil.nextInt(2) == 0) {
            this.wobbleSpeed = 4;
         } else {
            this.wobbleSpeed = -4;
         }
      }

      if(this.wobbleOffset > 0 && this.wobbleSpeed > 0) {
         this.wobbleSpeed = -4;
      } else if(this.wobbleOffset < -50 && this.wobbleSpeed < 0) {
         this.wobbleSpeed = 4;
      }

      this.wobbleOffset += this.wobbleSpeed;
   }

   public final void onClick() {
      this.doAction(2);
   }

   /**
    * With confirmText empty and a contactId present, opens a confirmation dialog and drops the
    * object locally. Otherwise it sends entityId and category to the server and raises
    * actionPending.
    */
   public final void doAction(int mode) {
      if(!this.removed) {
         if(this.confirmText == "" && this.contactId != null) {
            ConfirmDialog dialog;
            (dialog = new ConfirmDialog()).setup((byte)1, this.name, Strings.confirmTitle, this.contactId, (short)-1);
            GameState2.openDialog(dialog);
            this.removed = true;
         } else {
            NetworkClient.instance().sendAction(this.entityId, this.category);
            this.actionPending = true;
         }
      }
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared category-99 sprite.
    */
   public static void clears() {
      cachedSprite = null;
   }

   static {
      // Registers the class with Static under its id before running cinitclone.
      Static.regClass(94);
      cinitclone();
   }
}
