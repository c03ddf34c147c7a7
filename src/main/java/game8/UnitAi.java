/*
 * Carries out one order (Event) for one unit against a target found from the first SpawnEntry in
 * finish. The constructor resolves the target and, for kind 0 orders, either starts the order for
 * a non-player owner or marks done when owner or target is gone. approachTarget looks for an
 * unblocked spot near the target and routes the owner there; positionForAction moves the owner
 * into range or onto the order's point; both hand off to execute, which applies the action, sends
 * it to the server for the player, and sets done.
 */
package game8;

public final class UnitAi {
	private Unit 	owner;
	public ObjectList 	finish;
	public Unit 	target;
	public Event 	order;
	private boolean stuck = false;
	public boolean	done;
	private int tick;
	

	public UnitAi(Unit unit, ObjectList list, Event event) {
		tick = 0;
		done = false;
		owner = unit;
		finish = list;
		order = event;
		// The first entry's kind and flag identify the target unit, so finish must hold at least
		// one entry here.
		SpawnEntry spawnEntry = (SpawnEntry) finish.get(0);
		this.target = Unit.find((int) spawnEntry.kind, spawnEntry.flag);
		if(event.kind == 0)
		{
			if(owner != null && !owner.isRemoved() && (finish != null && finish.size() != 0 || event.kind == 3) && this.target != null && !this.target.isRemoved())
			{
				if (owner != Effects.player)
				{
					order.start();
					// Order objects used by non-player owners are started here, and the owner's
					// action state is set to -1.
					unit.actionState = -1;
				}
			}
			else
			{
				done = true;
			}
		}
	}

	public final void approachTarget() {
		// Orders other than kind 0 need no approach and run at once.
		if(order.kind != 0) {
			execute();
			return;
		}
		if(target != null && !stuck) {
			Unit.distance(owner.x, owner.y, target.x, target.y);
			MathUtil.angle(owner.x - target.x, owner.y - target.y);
			// The spot search below runs only when tick equals 9669; any other value executes at
			// once.
			if(tick == 9419 + 250) {
				tick++;
			} else {
				execute();
				return;
			}
			int attempt = 0;
			int angleOffset = 0;
			// Radius starts at 64 but stays 8 inside the order's range; for range 50 it is 42.
			int radius = 64;
			if(64 > order.range - 8)
			{
				radius = order.range - 8;
			}
			int baseAngle = 360;
			// Angle 180 is used when the owner is left of the target, 360 otherwise; dividing cos
			// and sin by 1000 shows they are scaled by 1000.
			if(owner.x < target.x)
			{
				baseAngle = 180;
			}
			int destX;
			int destY;
			int tile;
			// try spots around the target, alternating sides, until one is not blocked
			do
			{
				destX = (target.x + ((MathUtil.cos(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000));
				destY = (target.y + ((MathUtil.sin(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius) / 1000));
				tile = GameState2.map.tileAt(destX, destY);
				// The first try uses offset 0; later offsets alternate +7, -14, +21, -28, +35, -42
				// degrees. At attempt 6 the radius drops to 40 and the side flips, and after
				// attempt 12 the angle-0 spot is taken without a tile check and the owner's path
				// is cleared.
				if(attempt % 2 == 0)
				{
					angleOffset = ((attempt % 6) + 1) * 7;
				} else
				{
					angleOffset = -((attempt % 6) + 1) * 7;
				}
				attempt++;
				if(attempt == 6)
				{
					radius = 40;
					if(40 > order.range - 8)
					{
						radius = order.range - 8;
					}
					baseAngle = 180 != baseAngle ? 180 : 360;
					angleOffset = 0;
				}
				if(attempt > 12) {
					destX = (target.x + (MathUtil.cos(MathUtil.normalizeAngle(0)) * radius) / 1000);
					destY = (target.y + (MathUtil.sin(MathUtil.normalizeAngle(0)) * radius) / 1000);
					owner.path = null;
					break;
				}
				// Every second attempt widens the radius by half a tile while that stays inside
				// the range.
				if(attempt % 2 == 0 && radius < order.range - 8 - GameState4.tileSize / 2)
				{
					radius += GameState4.tileSize / 2;
				}
			} while(tile == -1 || tile == 1);
			if(owner == Effects.player) {
				target.highlightTimer = 10;
				GameData player = Effects.player;
				player.destX = player.x;
				player = Effects.player;
				player.destY = player.y;
				Effects.player.pathState = 0;
				if(Effects.player.path != null)
				{
					Effects.player.pathState = 1;
				}
				// Paths are searched in tile units with a limit of 16; a longer result sets stuck
				// so that the next call marks this AI done.
				Effects.player.path = GameState2.map.findPath(destX / GameState4.tileSize, destY / GameState4.tileSize, Effects.player.x / GameState4.tileSize, Effects.player.y / GameState4.tileSize, 16, Effects.player);
				Effects.player.path = GameState2.map.findPath(destX / GameState4.tileSize, destY / GameState4.tileSize, Effects.player.x / GameState4.tileSize, Effects.player.y / GameState4.tileSize, 16, Effects.player);
				if(Effects.player.path != null && Effects.player.path.length > 16) {
					stuck = true;
					Effects.player.path = null; 
					return;
				}
				if(Effects.player.path == null) {
					Effects.player.destX = destX;
					Effects.player.destY = destY;
					// With no path the player walks straight; within twice its speed it is placed
					// on the spot and acts immediately.
					if(Unit.distance(Effects.player.x, Effects.player.y, Effects.player.destX, Effects.player.destY) < ((Effects.player.speed << 1))) {
						Effects.player.x = destX;
						Effects.player.y = destY;
						execute();
					} else {
						Effects.player.moving = true;							
					}
				}
				if(destX > Effects.player.x)
				{
					Effects.player.facing = 2;
				}
				else
				{
					Effects.player.facing = 0;
				}
				return;
			} else {
				owner.destX = destX;
				owner.destY = destY;
				return;
			}
		} else {
			done = true;
		}
	}

	public final void execute() {
		if(owner == null) {
			done = true;
			return;
		}
		// Kind 3 orders skip the close-range repositioning and the player's mana, cooldown and
		// network steps.
		if(order.kind == 3) {
			owner.performAction(order, finish);
		} else
		{
			if(order.kind == 0 && GameState4.gameMode != 4 && target != null)
			{
				int distance = Unit.distance(owner.x, owner.y, target.x, target.y);
				// Within 32 pixels, or 48 for classType 5: when MathUtil.random(8) returns 0 the
				// owner jumps to the target's far side, flips attackFacing and spawns effect 56;
				// otherwise classType 5 steps back to 48 pixels and other classes push the target
				// to 32 pixels.
				if(distance <= 32 || distance <= 48 && owner.classType == 5)
				{
					if(MathUtil.random(8) == 0)
					{
						if(owner.classType == 5)
						{
							if(owner.x < target.x)
							{
								owner.x = target.x + 48;
							} else
							{
								owner.x = target.x - 48;
							}
						} else
						if(owner.x < target.x)
						{
							owner.x = target.x + 32;
						} else
						{
							owner.x = target.x - 32;
						}
						owner.attackFacing = 0 != owner.attackFacing ? 0 : 2;
						Effects.spawnEffect((short)56, 0, owner.x, owner.y, owner.layer, owner.id, (byte)owner.attackFacing, owner);
					} else
					if(owner.classType == 5)
					{
						if(owner.x < target.x)
						{
							owner.x = target.x - 48;
						} else
						{
							owner.x = target.x + 48;
						}
					} else
					if(owner.x < target.x)
					{
						target.x = owner.x + 32;
					} else
					{
						target.x = owner.x - 32;
					}
				}
			}
			// Only the player pays mana, starts the cooldown and reports the cast or attack to the
			// server.
			if(owner == Effects.player && GameState4.gameMode != 3) {
				Effects.player.consumeMana(order.manaCost);
				GameData.startCooldown(order.group, order.slot, order.cooldown, (byte)1);
				if(order.kind != 0)
				{
					if(target != null)
					{
						Network.getInstance().sendCast(order.skillId, target.id, finish);
					}
				} else
				{
					if(target != null)
					{
						Network.getInstance().sendAttack(order.skillId, target.id, finish);
					}
					// A repeatMode of 0 gives the attack a new cast id and restarts the cast
					// timer.
					if(order.repeatMode == 0)
					{
						Format.lastCastId = ++GameData.cooldown4;
						Format.castTimer = 0;
					}
				}
			}
			owner.performAction(order, finish);
		}
		done = true;
	}

	public final void positionForAction() {
		if(order.kind != 0) {
			// Kind 2 takes two calls: the first sends the owner toward the order's point, the next
			// spawns effect 56 there if the owner is still 24 or more away, then executes.
			if(order.kind == 2) {
				if(tick == 0) {
					tick = 1;
					owner.destX = order.targetX;
					owner.destY = order.targetY;
				} else {
					if(Unit.distance(owner.x, owner.y, order.targetX, order.targetY) >= 24)
					{
						Effects.spawnEffect((short)56, 0, order.targetX, order.targetY, owner.layer, owner.id, (byte)owner.facing, owner);
					}
					execute();
				}
			} else
			{
				execute();
			}
		} else if(target == null) {
			done = true;
		} else {
			if(owner.id != 0 && tick != 1 && owner.actionQueue.size() <= 0) {
				int distance = Unit.distance(owner.x, owner.y, target.x, target.y);
				int angle = MathUtil.angle(owner.x - target.x, owner.y - target.y);
				// Acts only within range and with the target roughly level: normalized angle 135
				// to 225 or within 45 of 0. Otherwise the owner is sent to range - 5 on a randomly
				// chosen left or right side and tick becomes 1, so the next call executes.
				if(MathUtil.abs(distance) < order.range && (MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135 || MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45)) {
					execute();					
				} else {
					tick = 1;
					short side = 180;
					int reach = order.range - 5;
					if(0 == MathUtil.random(2))
					{
						side = 0;
					}
					int destX = target.x + (MathUtil.cos(MathUtil.normalizeAngle(side)) * reach) / 1000;
					int destY = target.y + (MathUtil.sin(MathUtil.normalizeAngle(side)) * reach) / 1000;
					owner.destX = destX;
					owner.destY = destY;
				}
			} else {
				// Owners with id 0, a second call or queued actions act at once and stop where
				// they stand.
				execute();
				owner.destX = owner.x;
				owner.destY = owner.y;
			}
		}
	}
}
