/*
 * Holds a moving game entity's position, velocity, animation and combat state, and moves it in
 * fixed-point steps. tick adds velX/velY to the position once per call. fitInto turns a
 * displacement into a step count and per-tick step, writing them either into a Tween or into the
 * entity's own velocity and durationTicks. steerToward homes in on an actor by turning heading in
 * 15-degree steps, and stops after durationTicks calls via onArrive. applyAction pushes an actor
 * sideways according to facing and puts it into state 3.
 */
package game9;

public class ChaserEntity {
   public int mode;
   public int width;
   /**
    * Set by fitInto when no tween is given; steerToward also uses it as the most calls a chase may
    * last.
    */
   public int durationTicks;
   public int posX;
   public int posY;
   public int offsetX;
   public int offsetY;
   public int tickCount;
   public int spriteIndex;
   /**
    * Divisor in fitInto, so it must be nonzero there; steerToward also uses it as the speed cap
    * and, divided by 1000, as the arrival distance per axis.
    */
   public int scaleBase;
   public int velX;
   public int velY;
   public int turnRate;
   public int maxSpeed;
   public int drag;
   public int gravity;
   public int score;
   public int hitRadius;
   public int shieldLevel;
   public int ammo;
   public int lives;
   public int energy;
   public int armor;
   public int stamina;
   public byte direction;
   public int animTime;
   public int animFrame;
   public short animSpeed;
   /**
    * Only updateFacing sets this, to 0 or 2; applyAction pushes left when it is 0 and right for
    * any other value.
    */
   public byte facing;
   public int fireCooldown;
   public int reloadTime;
   public long spawnTime;
   public int[] frameTable;
   public int[] keyTable;
   public boolean hidden;
   public boolean locked;
   public boolean dead;
   /** Set by WorldScreen on a locked (finished) effect it drops: removed ones are no longer drawn or updated. */
   public boolean removed;
   public AnimatedSprite headPart;
   public AnimatedSprite bodyPart;
   public AnimatedSprite legPart;
   public AnimatedSprite armPart;
   public AnimatedSprite weaponPart;
   public boolean grounded;
   public boolean airborne;
   public boolean stunned;
   public long startTime;
   public long lastTime;
   public long elapsedTime;
   public Actor target;
   public Actor chaseTarget;
   public boolean reachedTarget;
   public byte moveStep;
   public ObjectList state;
   public int stuckCount;
   /**
    * In degrees; steerToward changes it by at most 15 per call.
    */
   public int heading;
   public int deltaX;
   public int deltaY;
   public int speed;
   private int[] partSlotTable;
   private int[] partSizeTable;
   private int[] angleFrameTable;

   public ChaserEntity() {
      this.mode = 0;
      this.score = 0;
      this.direction = 0;
      this.fireCooldown = 0;
      this.dead = false;
      this.grounded = false;
      this.airborne = false;
      this.stunned = false;
      this.moveStep = 1;
      this.stuckCount = 0;
      // Indexed by drawPart's index, so that index must be in 0..23, matching the 24 entries here
      // and in partSizeTable.
      this.partSlotTable = new int[]{0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
      this.partSizeTable = new int[]{2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
      // Lookup used by angleIndex; it has 24 entries, one per 15-degree sector.
      this.angleFrameTable = new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
   }

   public void draw(ScreenGraphics graphics) {
   }

   public void drawAt(ScreenGraphics graphics, int x, int y) {
   }

   public boolean isVisible() {
      return true;
   }

   /**
    * After fitInto with a null tween, durationTicks calls to this cover the requested
    * displacement, give or take integer rounding.
    */
   public void tick() {
      ++this.tickCount;
      this.posX += this.velX;
      this.posY += this.velY;
   }

   public void applyState(ObjectList list) {
   }

   /**
    * A zero component becomes 1. Because steps is at least 1, the divisions below cannot divide by
    * zero. Example: if Actor.distance gives 5000 and scaleBase is 1000, then steps = 5, and dx =
    * 3000, dy = 4000 give steps of 600 and 800.
    */
   public final Tween fitInto(int dx, int dy, Tween tween) {
      if(dy == 0) {
         dy = 1;
      }

      if(dx == 0) {
         dx = 1;
      }

      int steps;
      if((steps = Actor.distance(dx, dy) / this.scaleBase) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if(MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if(MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      // With a tween, only the tween changes: it starts at the current position and targets
      // offsetX/offsetY. Without one, the entity's own velocity changes and null is returned.
      if(tween != null) {
         tween.x = this.posX;
         tween.y = this.posY;
         tween.velX = stepX;
         tween.velY = stepY;
         tween.targetX = this.offsetX;
         tween.targetY = this.offsetY;
         tween.height = steps;
      } else {
         this.durationTicks = steps;
         this.velX = stepX;
         this.velY = stepY;
      }

      return tween;
   }

   /**
    * Same step calculation as fitInto, but start and end come from the arguments. The tween must
    * be non-null because it is written to unconditionally.
    */
   public final Tween fitIntoRect(int dx, int dy, Tween tween, int startX, int startY, int endX, int endY) {
      if(dy == 0) {
         dy = 1;
      }

      if(dx == 0) {
         dx = 1;
      }

      int steps;
      if((steps = Actor.distance(dx, dy) / this.scaleBase) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if(MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if(MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      tween.x = startX;
      tween.y = startY;
      tween.velX = stepX;
      tween.velY = stepY;
      tween.targetX = endX;
      tween.targetY = endY;
      tween.height = steps;
      return tween;
   }

   // Moves toward the actor's centre, turning at most 15 degrees per call; returns true once arrived or given up.
   public final boolean steerToward(Actor actor) {
      int diffX;
      int diffY;
      if(actor == null) {
         this.onArrive();
         return true;
      } else {
         diffX = actor.posX - this.posX;
         // Aims at the actor's posX and at a point half the actor's height above its posY.
         diffY = actor.posY - (actor.height >> 1) - this.posY;
         // stuckCount only grows here, so after durationTicks calls the chase ends whether or not
         // it arrived.
         ++this.stuckCount;
         if(MathUtil.abs(diffX) < this.scaleBase / 1000 && MathUtil.abs(diffY) < this.scaleBase / 1000 || this.stuckCount > this.durationTicks) {
            this.onArrive();
            return true;
         } else {
            int angle;
            // The turn only happens when the target is within 90 degrees of the heading or its
            // squared distance exceeds 4096, so a close target behind is not turned toward.
            if(MathUtil.abs((angle = MathUtil.angleOf(diffX, diffY)) - this.heading) < 90 || diffX * diffX + diffY * diffY > 4096) {
               if(MathUtil.abs(angle - this.heading) < 15) {
                  this.heading = angle;
               } else if(angle - this.heading >= 0 && angle - this.heading < 180 || angle - this.heading < -180) {
                  this.heading = MathUtil.normalizeAngle(this.heading + 15);
               } else {
                  this.heading = MathUtil.normalizeAngle(this.heading - 15);
               }
            }

            // Speed ramps up by 2048 per call and can pass scaleBase by up to 2047.
            if(this.speed < this.scaleBase) {
               this.speed += 2048;
            }

            this.deltaX = this.speed * MathUtil.cos(this.heading) >> 10;
            this.deltaY = this.speed * MathUtil.sin(this.heading) >> 10;
            // The shift binds after the addition, so the position moves by (remaining offset +
            // heading vector) / 1024. Example: diffX 2048 and deltaX 1024 give 3072 >> 10 = 3.
            diffX = diffX + this.deltaX >> 10;
            this.posX += diffX;
            diffY = diffY + this.deltaY >> 10;
            this.posY += diffY;
            return false;
         }
      }
   }

   public void finish() {
   }

   public void onArrive() {
   }

   public final void applyAction(int action, Actor actor) {
      // Cooldown is set only when it is currently 0, so a running cooldown is never extended.
      // Action -1 clears velX, and the push of 4 or 6 follows facing.
      if(actor != null && !actor.isDead()) {
         if(action == -1) {
            actor.velX = 0;
         }

         if(action == 0) {
            if(actor.cooldown == 0) {
               actor.cooldown = 12;
            }
         } else if(action == 1) {
            if(this.facing == 0) {
               actor.velX = -4;
            } else {
               actor.velX = 4;
            }

            if(actor.cooldown == 0) {
               actor.cooldown = 16;
            }
         } else if(action == 2) {
            if(this.facing == 0) {
               actor.velX = -6;
            } else {
               actor.velX = 6;
            }

            if(actor.cooldown == 0) {
               actor.cooldown = 20;
            }
         }

         // Map type 4 and kind-1 actors of types 8, 9 or 19 keep the cooldown but lose the
         // sideways push.
         if(Config3.mapType == 4) {
            actor.velX = 0;
         }

         if(actor.kind == 1 && (actor.getType() == 9 || actor.getType() == 8 || actor.getType() == 19)) {
            actor.velX = 0;
         }

         // Actors in state 4 or 2, or with no hp, are not put into state 3; they have their push
         // and cooldown cleared instead.
         if(actor.state != 4 && actor.state != 2 && actor.hp > 0) {
            actor.state = 3;
            actor.frame = 0;
            actor.refreshState();
         } else {
            actor.velX = 0;
            actor.cooldown = 0;
         }
      }
   }

   /**
    * Unlike applyAction, this overwrites the cooldown unconditionally, skips the hp check and does
    * not call refreshState.
    */
   public static void setSpeedState(int cooldown, Actor actor) {
      if(actor != null && !actor.isDead()) {
         actor.cooldown = cooldown;
         if(actor.state != 4 && actor.state != 2) {
            actor.state = 3;
            actor.frame = 0;
         }

      }
   }

   public final void drawPart(ScreenGraphics graphics, AnimatedSprite sprite, int index, int x, int y) {
      sprite.drawFrame(this.partSlotTable[index], x, y, this.partSizeTable[index], 3, graphics);
   }

   // Maps an angle in degrees to a frame index in 15-degree sectors.
   public final int angleIndex(int angle) {
      // Example: angle 30 gives (30 - 15) / 15 + 1 = 2 and frame 10; angle 345 gives index 23 and
      // frame 13.
      return angle <= 15 || angle > 345?12:this.angleFrameTable[((angle = (angle - 15) / 15 + 1) > 24?24:angle)];
   }

   /**
    * Compares with offsetX, the same point fitInto gives the tween as its target.
    */
   public final void updateFacing() {
      this.facing = 0;
      if(this.posX < this.offsetX) {
         this.facing = 2;
      }

   }
}
