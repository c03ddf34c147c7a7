/*
 * Drives an actor's own movement on top of Actor: idle wandering, auto-targeting nearby team-1
 * actors, and a four-mode jump sequence tied to a Bubble2 carrying this actor's id. setState must
 * run first to pick a mode and fill anchorX/Y and returnX/Y. updateState then advances that mode
 * once per tick through movePhase 0 (approach and jump) and 1 (leave or return). Movement is
 * requested only by writing destX/destY, and removal only by raising pendingRemoval. resetIfStale
 * drops a mode whose bubble is still held after 120 ticks.
 */
package game10;

public class Character extends Actor
{
   /**
    * Filled by cinitclone when the class loads and set to null by clears; nothing in this class
    * reads it.
    */
   public static short spawnTable[][][] = null;
   public int score = 0;
   /**
    * Counts chooseTarget calls that did not pick a wander point; it goes back to 0 once it passes
    * 80 and actionIds is set.
    */
   private int idleTicks;
   /**
    * Zeroed by setState and raised at the end of every updateState call, whatever the mode;
    * resetIfStale compares it against 120.
    */
   private int stateTicks;
   /**
    * Cursor into actionIds for the next auto-dispatched action; it wraps to 0 at the end of the
    * array.
    */
   private int patrolIndex;
   public int hitCount = 0;
   public ObjectList pendingActions;
   public ObjectList queuedActions;
   

   public Character()
   {
       // Both lists exist from construction, so readers such as Panel's queued-action dialog get a
       // list, empty at first, rather than null.
       this.pendingActions = new ObjectList((byte) 0);
       this.queuedActions = new ObjectList((byte) 0);
   }

   /**
    * Clears velocity and aims the destination at the current spot so no leftover move continues.
    * actionState 2 (set by startAction) and 4 survive; any other state drops to 0.
    */
   public void resetMovement()
   {
      this.velocityY = 0;
      this.velocityX = 0;
      this.destX = this.posX;
      this.destY = this.posY;
      if(this.actionState != 2 && this.actionState != 4)
      {
         this.actionState = 0;
      }
   }

   /**
    * actionState 2 is set after beginControl, and chooseTarget's wander branch and resetMovement
    * both check for it, so a controlled actor is left alone by both.
    */
   public final void startAction(Action action, ObjectList targets)
   {
      this.controller = new Controller(action, this, targets);
      this.beginControl();
      this.actionState = 2;
   }

    /**
     * Any running activeTask is cancelled before a new UnitChaser is appended to taskQueue for the
     * given targets and action.
     */
    public void dispatchAction(Action action, ObjectList targets)
{
  
       if(this.activeTask != null)
      {
         this.activeTask.cancel();
      }

      this.taskQueue.add(new UnitChaser(this, targets, action));
}

    /**
     * Called periodically: occasionally picks a random wander point, otherwise counts idle calls
     * and, after more than 80, stops and attacks the first nearby team-1 actor.
     */
    public void chooseTarget()
   {
      // Fires only when frameCount plus this actor's tickOffset is a multiple of 75 (tickOffset 5
      // fires at frame 70), then on a one-in-three roll, and only if not under control and no task
      // is running.
      if((GameState2.frameCount + this.tickOffset) % 75 == 0 && (MathUtil.randomInt(3) == 0) && this.actionState != 2 && this.activeTask == null)
      {
         int tgt = MathUtil.randomInt(Actor.wanderPoints.length);
         this.destX = Actor.wanderPoints[tgt][0];
         this.destY = Actor.wanderPoints[tgt][1];
      }
      else
      {
         ++this.idleTicks;
         // Without actionIds the actor keeps counting but never stops or attacks.
         if(this.idleTicks > 80 && this.actionIds != null)
         {
            this.idleTicks = 0;
            this.destX = this.posX;
            this.destY = this.posY;
            // Holds at most one target, because the loop returns after the first match.
            ObjectList closeTargets = new ObjectList();

            for(int i = 0; i < WorldScreen.entityList.size(); ++i)
            {
               Actor other = (Actor)WorldScreen.entityList.get(i);
               if(Actor.distance(this.posX, this.posY, other.posX, other.posY) < Hero.attackRange && other.team == 1)
               {
                  Vertex tgt;
                  (tgt = new Vertex(other.id, other.team)).setPosition(other.maxHealth / 10, other.health - other.maxHealth / 10, 0);
                  closeTargets.add(tgt);
                  // Uses the action at patrolIndex, then advances the index; with 3 ids, index 2
                  // becomes 3 and wraps to 0, so successive scans cycle through every id.
                  this.dispatchAction(new Action((short) -1, this.actionIds[this.patrolIndex]), closeTargets);
                  ++this.patrolIndex;
                  if(this.patrolIndex >= this.actionIds.length)
                  {
                     this.patrolIndex = 0;
                  }

                  return;
               }
            }
         }
      }

   }

   /**
    * Per-tick step of the mode picked by setState. actionState 5 marks a jump, and jumpHeight
    * follows animFrame: frames 0–1 give 5 and 10, frames 2–3 give 12, and later frames drop by 5
    * (frame 4 gives 7, frame 5 gives 2).
    */
   public final void updateState()
   {
      // Mode 1: walk to the anchor beside this actor's bubble, jump onto it, take the bubble, then
      // move off and remove itself.
      if(this.moveMode == 1)
      {
          Character self = this;
    if(this.movePhase == 0)
    {
      if(this.actionState == 5)
      {
        if(this.animFrame < 2)
          this.jumpHeight = 5 * (this.animFrame + 1);
        else if((this.animFrame == 2) || (this.animFrame == 3))
          this.jumpHeight = 12;
        else if(this.animFrame > 3)
          this.jumpHeight = 12 - (this.animFrame - 3) * 5;

        // Frame 6 ends the jump. The position is set exactly to the anchor and the destination to
        // that spot, so accumulated velocity cannot leave the actor short of it.
        if(this.animFrame == 6)
        {
          this.posX = this.anchorX;
          this.posY = this.anchorY;
          this.destX = this.posX;
          this.destY = this.posY;
          this.jumpHeight = 0;
          this.actionState = 0;
          this.velocityX = 0;
          this.velocityY = 0;
          this.movePhase = 1;
          this.setAnimation(3, 3);

          // Takes the first Bubble2 whose id matches, deactivates it and keeps it in this.bubble;
          // if none matches, the actor is flagged for removal.
          for(int i = 0; i < WorldScreen.bubbleList.size(); i++)
          {
            Bubble2 ci = (Bubble2)WorldScreen.bubbleList.get(i);
            if(ci.id == self.id)
            {
              ci.active = false;
              self.bubble = ci;
              break;
            }

          }
          if(self.bubble == null)
            self.requestRemoval();
        }
        this.heading = 2;
        this.facing = 2;
      }
      else
      {
        this.phaseTicks += 1;
        // The jump starts once no path is active and the actor is within 48 of the anchor or has
        // waited more than 40 ticks. Velocity is a sixth of the remaining gap, so an anchor 60 px
        // to the right gives velocityX 10.
        if((this.currentPath == null) && ((Actor.distance(this.posX, this.posY, this.anchorX, this.anchorY) <= 48) || (this.phaseTicks > 40)))
        {
          this.velocityX = (this.anchorX - this.posX) / 6;
          this.velocityY = (this.anchorY - this.posY) / 6;
          this.animFrame = 0;
          this.actionState = 5;
          this.heading = 2;
          this.facing = 2;
          this.phaseTicks = 0;
        }
      }
    }
    else if(this.movePhase == 1)
    {
      // Phase 1 timeline: at tick 20 the destination moves 120 px right, and at tick 50 removal is
      // requested.
      this.phaseTicks += 1;
      if(this.phaseTicks == 20)
      {
        this.setPosition(this.posX + 120, this.posY);
      }
      if(this.phaseTicks == 50)
      {
        this.requestRemoval();
      }
    }
  }
  else if(this.moveMode == 2)
            {
              // Mode 2: start from the bubble, jump with downward velocity 6, then walk back to
              // the spot recorded in returnX/Y and leave the mode.
              if(this.movePhase == 0)
              {
                if(this.actionState == 5)
                {
                  // Frame 5 is tested before the height curve, so this jump ends one frame sooner
                  // than mode 1's.
                  if(this.animFrame == 5)
                  {
                    this.jumpHeight = 0;
                    this.actionState = 0;
                    this.velocityX = 0;
                    this.velocityY = 0;
                    this.movePhase = 1;
                    this.setAnimation(7, 7);
                    // setPosition only sets the destination, so the actor walks back to where
                    // setState found it.
                    this.setPosition(this.returnX, this.returnY);
                  }
                  else if(this.animFrame < 2)
                  {
                    this.jumpHeight = 5 * (this.animFrame + 1);
                  }
                  else if((this.animFrame == 2) || (this.animFrame == 3))
                  {
                    this.jumpHeight = 12;
                  }
                  else if(this.animFrame > 3)
                  {
                    this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                  }
                }
                else if(this.currentPath == null)
                {                      
                  // Ticks count only while no path is active; the jump begins within 72 of the
                  // anchor or after 10 such ticks.
                  this.phaseTicks += 1;

                  if((Actor.distance(this.posX, this.posY, this.anchorX, this.anchorY) <= 72) || (this.phaseTicks >= 10))
                  {
                    this.velocityX = 0;
                    this.velocityY = 6;
                    this.animFrame = 0;
                    this.actionState = 5;
                    this.heading = 2;
                    this.facing = 2;
                    // The bubble built in setState is handed to WorldScreen.addBubble once and
                    // then released, so it is not added twice.
                    if(this.bubble != null)
                    {
                      WorldScreen.addBubble(this.bubble, true);
                      this.bubble = null;
                    }
                  }
                }
              }
              else if((this.movePhase == 1) && (this.currentPath == null) && (Actor.distance(this.posX, this.posY, this.returnX, this.returnY) <= 48))
              {
                this.moveMode = 0;
              }
            }
            else if(this.moveMode == 3)
            {
               // Mode 3 follows mode 1's sequence; its approach threshold is 72, and its walk
               // target from offsetTarget lies below the anchor instead of above.
               Character self = this;
              if(this.movePhase == 0)
              {
                if(this.actionState == 5)
                {
                  if(this.animFrame < 2)
                  {
                    this.jumpHeight = 5 * (this.animFrame + 1);
                  }
                  else if((this.animFrame == 2) || (this.animFrame == 3))
                  {
                    this.jumpHeight = 12;
                  }
                  else if(this.jumpHeight > 3)
                  {
                        this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                     }

                     // As in mode 1, frame 6 snaps to the anchor and claims the matching bubble,
                     // or flags removal if none exists.
                     if(this.animFrame == 6)
                      {
                        this.posX = this.anchorX;
                        this.posY = this.anchorY;
                        this.jumpHeight = 0;
                        this.actionState = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.movePhase = 1;
                        this.setAnimation(3, 3);

                        for(int i = 0; i < WorldScreen.bubbleList.size(); i++)
                        {
                           Bubble2 ci = (Bubble2)WorldScreen.bubbleList.get(i);
                           if(ci.id == self.id)
                           {
                              ci.active = false;
                              self.bubble = ci;
                              break;
                           }
                        }

                        if(self.bubble == null)
                        {
                           self.requestRemoval();
                        }
                     }

                     this.heading = 2;
                     this.facing = 2;
                  }
                  else
                  {
                     ++this.phaseTicks;
                     // 72 here against mode 1's 48; the 40-tick wait and the sixth-of-gap velocity
                     // are the same.
                     if((this.currentPath == null) && ((Actor.distance(this.posX, this.posY, this.anchorX, this.anchorY) <= 72) || (this.phaseTicks > 40)))
                     {
                        this.velocityX = (this.anchorX - this.posX) / 6;
                        this.velocityY = (this.anchorY - this.posY) / 6;
                        this.animFrame = 0;
                        this.actionState = 5;
                        this.heading = 2;
                        this.facing = 2;
                        this.phaseTicks = 0;
                     }
                  }
               }
               else if(this.movePhase == 1)
               {
                  // Same 20-tick move and 50-tick removal as mode 1's phase 1.
                  ++this.phaseTicks;
                  if(this.phaseTicks == 20)
                  {
                     this.setPosition(this.posX + 120, this.posY);
                  }

                  if(this.phaseTicks == 50)
                  {
                     this.requestRemoval();
                  }
               }
            }
            else if(this.moveMode == 4)
            {
               // Mode 4 mirrors mode 2 but jumps with upward velocity -12, and only proximity
               // (within 48) starts the jump: there is no timeout.
               if(this.movePhase == 0)
               {
                  if(this.actionState == 5)
                  {
                     if(this.animFrame < 2)
                     {
                        this.jumpHeight = 5 * (this.animFrame + 1);
                     }
                     else if((this.animFrame == 2) || (this.animFrame == 3))
                     {
                        this.jumpHeight = 12;
                     }
                     else if(this.jumpHeight > 3)
                     {
                        this.jumpHeight = 12 - (this.animFrame - 3) * 5;
                     }

                     // Unlike mode 2, the frame-5 end check runs after the height update.
                     if(this.animFrame == 5)
                     {
                        this.jumpHeight = 0;
                        this.actionState = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.movePhase = 1;
                        this.setAnimation(7, 7);
                        this.setPosition(this.returnX, this.returnY);
                     }
                  }
                  else if((this.currentPath == null) && (Actor.distance(this.posX, this.posY, this.anchorX, this.anchorY) <= 48))
                  {
                     this.velocityX = 0;
                     this.velocityY = -12;
                     this.animFrame = 0;
                     this.actionState = 5;
                     this.heading = 2;
                     this.facing = 2;
                     if(this.bubble != null)
                     {
                        WorldScreen.addBubble(this.bubble, true);
                        this.bubble = null;
                     }
                  }

               }
               else if((this.movePhase == 1) && (this.currentPath == null) && (Actor.distance(this.posX, this.posY, this.returnX, this.returnY) <= 48))
               {
                  this.moveMode = 0;
               }
            }

            // Counted for every mode, including 0, so stateTicks measures time since the last
            // setState.
            ++this.stateTicks;
         }

    /**
     * Clears all per-mode progress, then prepares the mode. Modes 1 and 3 look up their own bubble
     * to get an anchor. Modes 2 and 4 take the anchor from x and y, record the current spot as the
     * return point, and place the actor 80 px left of the anchor with a fresh bubble.
     */
    public final void setState(byte mode, int x, int y)
    {
      this.moveMode=mode;
      this.phaseTicks=0;
      this.currentPath=null;
      this.movePhase=0;
      this.anchorX=0;
      this.anchorY=0;
      this.stateTicks=0;
      int i;
      if(this.moveMode == 1)
      {
        for(i = 0; i < WorldScreen.bubbleList.size(); i++)
        {
          Bubble2 ci = (Bubble2)WorldScreen.bubbleList.get(i);
          // The empty statement skips bubbles with another id; the loop keeps going until a match
          // breaks it.
          if(ci.id != this.id);
          else
          {
            // The anchor sits beside the bubble by its offset: posX 100 and offset 20 give 80 when
            // facing is 2, and 120 otherwise.
            this.anchorX = (ci.posX - (ci.facing == 2 ? ci.offset : -ci.offset));
            this.anchorY = ci.posY;
            break;
          }
        }

        // Both coordinates must be nonzero, so an anchor on either axis line counts as no bubble
        // found and the actor is removed.
        if((this.anchorX != 0) && (this.anchorY != 0))
          this.offsetTarget();
        else
        {
          this.requestRemoval();
          this.moveMode = 0;
        }

      }
      else if(this.moveMode == 2)
      {
        this.anchorX=x;
        this.anchorY=y;
        this.returnX=this.posX;
        this.returnY=this.posY;
        this.posY=this.anchorY;
        this.posX=(this.anchorX - 80);
        // This bubble stays in this.bubble until updateState passes it to addBubble.
        this.bubble=new Bubble2(this.id, this.posX, this.posY, (byte)this.heading);
        this.bubble.setLook(this.skin, this.tint);
        this.snapToTarget();
        for(i = 0; i < WorldScreen.bubbleList.size(); i++)
        {
          Bubble2 ci = (Bubble2)WorldScreen.bubbleList.get(i);
          if(ci.id != this.id);
          else
          {
            // The break is needed because removal shifts later indices; only the first bubble with
            // this id is taken out.
            WorldScreen.bubbleList.remove(ci);
            break;
          }

        }

        this.setAnimation(3, 3);
        // Speed 4 and animation 3 are set on both entry modes after the bubble swap.
        this.speed= 4;
      }
      else if(this.moveMode == 3)
      {
        // Same lookup as mode 1, written as a while loop.
        i = 0;

        while(i < WorldScreen.bubbleList.size())
        {
          Bubble2 ci = (Bubble2)WorldScreen.bubbleList.get(i);
          if(ci.id != this.id);
          else
          {
            this.anchorX = (ci.posX - (ci.facing == 2 ? ci.offset : -ci.offset));
            this.anchorY = ci.posY;
            break;
          }

          ++i;
        }

        if((this.anchorX != 0) && (this.anchorY != 0))
        {
          this.offsetTarget();
        }
        else
        {
          this.requestRemoval();
          this.moveMode = 0;
        }
      }
      else if(this.moveMode == 4)
      {
        this.anchorX = x;
        this.anchorY = y;
        this.returnX = this.posX;
        this.returnY = this.posY;
        this.posY = this.anchorY;
        this.posX = (this.anchorX - 80);
        // Mode 4 aims at the anchor before building the bubble, unlike mode 2; both read the
        // posX/posY already set above.
        this.snapToTarget();
        this.bubble = new Bubble2(this.id, this.posX, this.posY, (byte)this.heading);
        this.bubble.setLook(this.skin, this.tint);

        for(i = 0; i < WorldScreen.bubbleList.size(); i++)
        {
          Bubble2 ci = (Bubble2)WorldScreen.bubbleList.get(i);
          if(ci.id != this.id);
          else
          {
            WorldScreen.bubbleList.remove(ci);
            break;
          }

        }

        this.setAnimation(3, 3);
        this.speed= 4;
      }

    }

   /**
    * Only acts when a bubble is held, Config2.gameMode is not 4, and more than 120 ticks have
    * passed since setState. Modes 1 and 3 remove the actor; modes 2 and 4 drop the bubble without
    * passing it to addBubble. Any of these cases ends in mode 0.
    */
   public final void resetIfStale()
   {
      if(this.bubble != null && Config2.gameMode != 4 && this.stateTicks > 120)
      {
         if(this.moveMode == 1 || this.moveMode == 3)
         {
            this.requestRemoval();
         }
         else if(this.moveMode == 2 || this.moveMode == 4)
         {
            this.setAnimation(7, 7);
            this.bubble = null;
            this.stateTicks = 0;
         }

         this.moveMode = 0;
      }

   }

   public void snapToTarget()
   {
      this.destX = this.anchorX;
      this.destY = this.anchorY;
   }

   /**
    * Only raises pendingRemoval; this class never removes the actor from any list itself.
    */
   public void requestRemoval()
   {
    
                    this.pendingRemoval=true;
                
   }
  

   /**
    * Modes 1 and 3 aim 24 px left of the anchor, 12 px above it for mode 1 and 12 px below for
    * mode 3. Any other mode leaves the destination unchanged.
    */
   public void offsetTarget()
   {
      if(this.moveMode == 1)
      {
         this.destX = this.anchorX - 24;
         this.destY = this.anchorY - 12;
      }
      else if(this.moveMode == 3)
      {
         this.destX = this.anchorX - 24;
         this.destY = this.anchorY + 12;
      }

   }

   /**
    * Sets only the destination; the actual position changes through movement.
    */
   public void setPosition(int x, int y)
   {
      this.destX = x;
      this.destY = y;
   }

   public final ActionButton getOverlay()
   {
      // The shared overlay button is offered only while the overlay option is active; otherwise
      // there is none.
      return GameState2.overlayOption.isActive() ? WorldScreen.overlayButton : null;
   }
   
   static
   {
      // Registers class number 42, then fills the static table; clears undoes this.
      Static.regClass(42);
      cinitclone();
   }

   public static void cinitclone()
   {
      spawnTable=new short[][][]{{{4, 11}, {16, 10}, {24, 10}}, {{9, 9}, {16, 7}, {23, 8}}, {{11, 9}, {20, 8}, {16, 7}}, {{7, 9}, {15, 13}, {24, 10}}, {{11, 11}, {16, 9}, {21, 12}}, {{10, 11}, {17, 10}, {23, 12}}};
   }

   public static void clears()
   {
      spawnTable=null;
   }

}
