/*
 * Carries out one Attack order for an owner actor toward a target taken from the first Mesh in the
 * path, and sets finished when done. handleOrder decides, per order type, whether to act now or
 * first move the owner, while update handles positioning around the target. Both end in
 * finishStep, which may adjust positions at close range and, for the local player, charges cost
 * and cooldown and sends the network message before running executeOrder. phase records whether
 * the owner has already been sent toward a point, and blocked stops update once a path is too
 * long.
 */
package game4;

public final class MoveController
{
  private Actor owner;
  public Actor target;
  public ObjectList path;
  public Attack order;
  public boolean finished = false;

  private boolean blocked = false;

  public MoveController(Actor owner, ObjectList path, Attack order)
  {
    this.owner = owner;
    this.path = path;
    this.order = order;
    // The target is looked up by the first path element's kind and level.
    Mesh vector3 = (Mesh)this.path.elementAt(0);
    this.target = Actor.find((int)vector3.kind, vector3.level);

    // An order of type 0 with a dead owner or target, or an empty path, is marked finished at
    // once. For an owner other than the local player, a valid order begins here and actionState is
    // set to -1.
    if (order.type == 0) {
      if ((this.owner != null) && (!this.owner.isDead()) &&
        (((this.path != null) && (this.path.size() != 0)) || (order.type == 3)) && (this.target != null) && (!this.target.isDead())) {
        if (this.owner != PlayScene.localPlayer) {
          this.order.begin();
          owner.actionState = -1;
        }
      } else {
        this.finished = true;
      }
    }
  }

  private int phase = 0;

  /**
   * Orders not of type 0 finish immediately. A missing target or a blocked path ends the
   * controller without acting.
   */
  public final void update()
  {
    if (this.order.type != 0) {
      finishStep();
      return;
    }
    if ((this.target == null) || (this.blocked)) {
      this.finished = true;
      return;
    }
    Actor.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
    RandomUtil.atan2(this.owner.posX - this.target.posX,
      this.owner.posY - this.target.posY);

    // The phase moves past this value first, so the tile search below runs once per controller.
    if (this.phase == 9669) {
      this.phase += 1;
      int step = 0;
      int angleOffset = 0;
      int radius = 64;

      // The probe radius is capped at order.range - 8, keeping the destination inside attack
      // reach.
      if (radius > this.order.range - 8) {
        radius = this.order.range - 8;
      }
      int baseAngle = 360;

      // The search starts at angle 180 when the owner is left of the target, and at 360 otherwise.
      if (this.owner.posX < this.target.posX) {
        baseAngle = 180;
      }
      int destX;
      int destY;
      int tile;
      // probe points around the target, alternating sides, until a free tile is found
      do {
        destX = this.target.posX +
          RandomUtil.cos(RandomUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
        destY = this.target.posY +
          RandomUtil.sin(RandomUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
        // Tile values -1 and 1 are treated as not free, so the loop keeps probing while the tile
        // is either.
        tile = GameState.map.tileAt(destX, destY);

        // Offsets alternate sides and widen: the first six probes use 0, 7, -14, 21, -28 and 35
        // degrees. The radius then drops to 40 (still capped), and the search restarts at offset 0
        // on the opposite base angle.
        if (step % 2 == 0)
          angleOffset = (step % 6 + 1) * 7;
        else {
          angleOffset = -(step % 6 + 1) * 7;
        }
        step++;

        if (step == 6) {
          radius = 40;

          if (radius > this.order.range - 8) {
            radius = this.order.range - 8;
          }
          baseAngle = baseAngle == 180 ? 360 : 180;
          angleOffset = 0;
        }

        // After 13 probes with no free tile, it takes the point at angle 0 and clears the owner's
        // path nodes instead.
        if (step > 12) {
          destX = this.target.posX + RandomUtil.cos(RandomUtil.normalizeAngle(0)) *
            radius / 1000;
          destY = this.target.posY + RandomUtil.sin(RandomUtil.normalizeAngle(0)) *
            radius / 1000;
          this.owner.pathNodes = null;

          break;
        }

        // Every second probe grows the radius by half a tile, while the radius stays below range -
        // 8 minus half a tile.
        if ((step % 2 == 0) && (radius < this.order.range - 8 - GameConfig.tileSize / 2)) {
          radius += GameConfig.tileSize / 2;
        }
      }
      while ((tile == -1) || (tile == 1));
      // For the local player, the target is marked for 10 ticks and a tile path with a limit of 16
      // is searched between the chosen point and the player's tile. Other owners just get the
      // point as their destination.
      if (this.owner == PlayScene.localPlayer) {
        this.target.markTicks = 10;
        PlayScene.localPlayer.destX = PlayScene.localPlayer.posX;
        PlayScene.localPlayer.destY = PlayScene.localPlayer.posY;
        PlayScene.localPlayer.pathMode = 0;

        if (PlayScene.localPlayer.pathNodes != null) {
          PlayScene.localPlayer.pathMode = 1;
        }
        PlayScene.localPlayer.pathNodes = GameState.map.findPath(destX / GameConfig.tileSize, destY / GameConfig.tileSize,
          PlayScene.localPlayer.posX / GameConfig.tileSize,
          PlayScene.localPlayer.posY / GameConfig.tileSize, 16, PlayScene.localPlayer);

        PlayScene.localPlayer.pathNodes = GameState.map.findPath(destX / GameConfig.tileSize, destY / GameConfig.tileSize,
          PlayScene.localPlayer.posX / GameConfig.tileSize,
          PlayScene.localPlayer.posY / GameConfig.tileSize, 16, PlayScene.localPlayer);

        // A path of more than 16 nodes blocks the controller, so the next update sets finished.
        if ((PlayScene.localPlayer.pathNodes != null) && (PlayScene.localPlayer.pathNodes.length > 16)) {
          this.blocked = true;
          PlayScene.localPlayer.pathNodes = null;
          return;
        }
        // With no path, the player walks straight to the point; within twice its move speed, it
        // snaps to the point and acts at once.
        if (PlayScene.localPlayer.pathNodes == null) {
          PlayScene.localPlayer.destX = destX;
          PlayScene.localPlayer.destY = destY;
          if (Actor.distance(PlayScene.localPlayer.posX,
            PlayScene.localPlayer.posY,
            PlayScene.localPlayer.destX,
            PlayScene.localPlayer.destY) < PlayScene.localPlayer.moveSpeed << 1)
          {
            PlayScene.localPlayer.posX = destX;
            PlayScene.localPlayer.posY = destY;
            finishStep();
          } else {
            PlayScene.localPlayer.moving = true;
          }
        }
        // Facing is 2 when the point is to the right, and 0 otherwise.
        if (destX > PlayScene.localPlayer.posX)
          PlayScene.localPlayer.facing = 2;
        else {
          PlayScene.localPlayer.facing = 0;
        }
      } else {
        this.owner.destX = destX;
        this.owner.destY = destY;
      }
    } else {
      finishStep();
    }
  }
  public final void finishStep() {
    int dist;
    if (this.owner == null) {
      this.finished = true;
      return;
    }
    if (this.order.type == 3) {
      this.owner.executeOrder(this.order, this.path);
      this.finished = true;
      return;
    }

    if ((this.order.type == 0) && (GameConfig.sceneMode != 4) &&
      (this.target != null)) {
      dist = Actor.distance(this.owner.posX, this.owner.posY, this.target.posX,
        this.target.posY);

      // Within 32 pixels, or 48 for class type 5, a 1-in-8 roll moves the owner to the far side of
      // the target and flips it, spawning effect 56. Otherwise, class type 5 steps back to 48
      // pixels on its own side, and other owners push the target to 32 pixels from them. Example:
      // with the owner at x 100 and the target at 120, the roll moves the owner to 152; otherwise
      // the target moves to 132.
      if ((dist <= 32) || ((dist <= 48) && (this.owner.classType == 5)))
      {
        if (RandomUtil.nextInt(8) == 0) {
          if (this.owner.classType == 5) {
            if (this.owner.posX < this.target.posX)
              this.owner.posX = (this.target.posX + 48);
            else
              this.owner.posX = (this.target.posX - 48);
          }
          else if (this.owner.posX < this.target.posX)
            this.owner.posX = (this.target.posX + 32);
          else {
            this.owner.posX = (this.target.posX - 32);
          }

          this.owner.flip = (this.owner.flip == 0 ? 2 : 0);
          PlayScene.spawnEffect((short)56, 0, this.owner.posX, this.owner.posY, this.owner.layer, this.owner.actorType,
            (byte)this.owner.flip, this.owner);
        } else {
          if (this.owner.classType == 5) {
            if (this.owner.posX < this.target.posX)
              this.owner.posX = (this.target.posX - 48);
            else
              this.owner.posX = (this.target.posX + 48);
          }
          else if (this.owner.posX < this.target.posX)
            this.target.posX = (this.owner.posX + 32);
          else {
            this.target.posX = (this.owner.posX - 32);
          }
        }
      }
    }
    // Only the local player, outside scene mode 3, pays order.cost, starts the skill cooldown and
    // reports the action: other order types send a skill message, and type 0 sends an attack
    // message.
    if ((this.owner == PlayScene.localPlayer) && (GameConfig.sceneMode != 3))
    {
      PlayScene.localPlayer.takeDamage(this.order.cost);
      Player.startCooldown(this.order.skillId, this.order.cooldown, this.order.slot, (byte)1);

      if (this.order.type != 0) {
        if (this.target != null) {
          NetworkSender.getInstance().sendSkill(this.order.actionId, this.target.actorType,
            this.path);
        }
      }
      else {
        if (this.target != null) {
          NetworkSender.getInstance().sendAttack(this.order.actionId, this.target.actorType,
            this.path);
        }
        // The first hit of a chain increments Player.lastSelected, copies it into the combo
        // counter and restarts the combo timer.
        if (this.order.chainIndex == 0) {
          Hud.comboCount = ++Player.lastSelected;
          Hud.comboTicks = 0;
        }

      }

    }

    this.owner.executeOrder(this.order, this.path);
    this.finished = true;
  }

  /**
   * Decides whether the order can fire now or the owner must move first; phase 1 marks that a move
   * has been issued.
   */
  public final void handleOrder()
  {
    if (this.order.type != 0) {
      // Type 2 first sends the owner to the order's point. On a later call it fires, spawning
      // effect 56 at the point if the owner is still 24 or more away.
      if (this.order.type == 2) {
        if (this.phase == 0) {
          this.phase = 1;
          this.owner.destX = this.order.pointX;
          this.owner.destY = this.order.pointY;
        } else {
          if (Actor.distance(this.owner.posX, this.owner.posY,
            this.order.pointX, this.order.pointY) >= 24) {
            PlayScene.spawnEffect((short)56, 0, this.order.pointX,
              this.order.pointY, this.owner.layer, this.owner.actorType,
              (byte)this.owner.facing, this.owner);
          }
          finishStep();
        }
      } else {
        finishStep();
      }
    } else if (this.target == null) {
      this.finished = true;
    } else if ((this.owner.actorType != 0) && (this.phase != 1) &&
      (this.owner.actionQueue.size() <= 0)) {
      // Owners other than type 0, with an empty action queue and no move issued yet, fire only
      // when within range and with the target near the horizontal: a normalized angle of 135 to
      // 225, at or above 315, or at or below 45. An angle of 90 fails and sends them to a side
      // point instead.
      int dist = Actor.distance(this.owner.posX, this.owner.posY,
        this.target.posX, this.target.posY);
      int angle = RandomUtil.atan2(this.owner.posX - this.target.posX,
        this.owner.posY - this.target.posY);
      if ((RandomUtil.abs(dist) < this.order.range) &&
        ((((RandomUtil.normalizeAngle(angle) <= 225) && (RandomUtil.normalizeAngle(angle) >= 135)) || (RandomUtil.normalizeAngle(angle) >= 315)) || (RandomUtil.normalizeAngle(angle) <= 45))) {
        finishStep();
      } else {
        // step to a point beside the target within attack range
        this.phase = 1;
        // The side is picked at random between angles 0 and 180, at range - 5, so the owner ends
        // inside reach.
        int direction = 180;
        int reach = this.order.range - 5;
        if (RandomUtil.nextInt(2) == 0) {
          direction = 0;
        }
        int x = this.target.posX + RandomUtil.cos(RandomUtil.normalizeAngle(direction)) * reach / 1000;
        int y = this.target.posY + RandomUtil.sin(RandomUtil.normalizeAngle(direction)) * reach / 1000;
        this.owner.destX = x;
        this.owner.destY = y;
      }
    } else {
      // Any other case fires at once and then stops the owner where it stands.
      finishStep();
      this.owner.destX = this.owner.posX;
      this.owner.destY = this.owner.posY;
    }
  }
}
