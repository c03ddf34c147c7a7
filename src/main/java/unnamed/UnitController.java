/*
 * Carries one unit through one order against a target built from the first route entry. update
 * moves on to pursue at once unless a free tile near the target is being searched for, and
 * chooseAction may first send the unit to a spot in range or past a waypoint. pursue applies
 * close-range repositioning, has the local player pay energy and send the order over the network,
 * issues the order to the unit and sets finished. finished is the only completion signal the
 * controller sets, and blocked turns the next update into completion.
 */
package unnamed;

public final class UnitController
{
	private unnamed.Actor2 unit;
	public unnamed.Actor2 target;
	public ObjectList route;
	public unnamed.ActorRef order;
	public boolean finished = false;
	private boolean blocked = false;
	private int phase = 0;
	
	public UnitController(unnamed.Actor2 m, ObjectList r, unnamed.ActorRef o)
	{
		unit = m;
		route = r;
		order = o;
		// The target is a new actor made from the kind and level of the first route element.
		SpriteData e = (SpriteData)r.get(0);
		target = unnamed.Actor2.create((int)e.kind, e.level);

		// Only mode-0 orders are checked here: a dead or missing unit, an empty route or a dead
		// target ends the controller at once, and other units start the order and drop their
		// current attack target.
		if(order.mode == 0)
		{
			if(unit == null || unit.isDead() || ((route == null || route.size() == 0) && order.mode != 3))
			{
				finished = true;
			}
			else if(target == null || target.isDead())
			{
				finished = true;
			}
			else if(unit != unnamed.WorldScreen.localPlayer)
			{
				order.start();
				unit.attackTarget = -1;
			}
		}
	}
	
	public void update()
	{
		if(order.mode != 0)
		{
			pursue();
		}
		else if(target != null && !blocked)
		{
			unnamed.Actor2.distance(unit.posX, unit.posY, target.posX, target.posY);
			RandomUtil.angleBetween(unit.posX - target.posX, unit.posY - target.posY);
			if(phase == 9669)
			{
				phase++;
				int attempts = 0;
				int angleOffset = 0;
				// The search radius starts at 64, or at range minus 8 if that is smaller; e.g.
				// range 50 gives 42.
				int radius = 64;
				if(64 > order.range - 8)
				{
					radius = order.range - 8;
				}
				int baseAngle = 360;
				if(unit.posX < target.posX)
				{
					baseAngle = 180;
				}
				int destX;
				int destY;
				int tile;
				// Search around the target for a free tile, alternating sides and widening the radius
				do
				{
					// Trig results are divided by 1000, so they are scaled by 1000 and the point
					// lands radius pixels from the target.
					destX = target.posX + RandomUtil.cos(RandomUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
					destY = target.posY + RandomUtil.sin(RandomUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
					tile = unnamed.GameState2.pathFinder.tileAt(destX, destY);
					// Offsets alternate sides and widen: 7, -14, 21, -28, 35, -42. After six tries
					// the radius drops to 40, the search switches to the other side, and the
					// offset restarts.
					if(attempts % 2 == 0)
					{
						angleOffset = (attempts % 6 + 1) * 7;
					}
					else
					{
						angleOffset = -(attempts % 6 + 1) * 7;
					}
					if(++attempts == 6)
					{
						radius = 40;
						if(40 > order.range - 8)
						{
							radius = order.range - 8;
						}
						baseAngle = baseAngle == 180 ? 360 : 180;
						angleOffset = 0;
					}
					// After 12 tries the spot at angle 0 is used whatever its tile, and the unit's
					// path is cleared.
					if(attempts > 12)
					{
						destX = target.posX + RandomUtil.cos(RandomUtil.normalizeAngle(0)) * radius / 1000;
						destY = target.posY + RandomUtil.sin(RandomUtil.normalizeAngle(0)) * radius / 1000;
						unit.path = null;
						break;
					}
					// On even attempt counts the radius grows by half a tile while it stays inside
					// range minus 8 minus half a tile.
					if(attempts % 2 == 0 && radius < order.range - 8 - unnamed.GameState3.tileSize / 2)
					{
						radius += unnamed.GameState3.tileSize / 2;
					}
				}
				while(tile == -1 || tile == 1);

				if(unit == unnamed.WorldScreen.localPlayer)
				{
					target.waitTimer = 10;
					unnamed.WorldScreen.localPlayer.destX = unnamed.WorldScreen.localPlayer.posX;
					unnamed.WorldScreen.localPlayer.destY = unnamed.WorldScreen.localPlayer.posY;
					unnamed.WorldScreen.localPlayer.moveState = 0;
					if(unnamed.WorldScreen.localPlayer.path != null)
					{
						unnamed.WorldScreen.localPlayer.moveState = 1;
					}
					unnamed.WorldScreen.localPlayer.path = unnamed.GameState2.pathFinder.findPath(destX / unnamed.GameState3.tileSize, destY / unnamed.GameState3.tileSize, unnamed.WorldScreen.localPlayer.posX / unnamed.GameState3.tileSize, unnamed.WorldScreen.localPlayer.posY / unnamed.GameState3.tileSize, 16, unnamed.WorldScreen.localPlayer);
					unnamed.WorldScreen.localPlayer.path = unnamed.GameState2.pathFinder.findPath(destX / unnamed.GameState3.tileSize, destY / unnamed.GameState3.tileSize, unnamed.WorldScreen.localPlayer.posX / unnamed.GameState3.tileSize, unnamed.WorldScreen.localPlayer.posY / unnamed.GameState3.tileSize, 16, unnamed.WorldScreen.localPlayer);
					// A path of more than 16 steps sets blocked, so the next update ends the
					// controller instead of moving.
					if(unnamed.WorldScreen.localPlayer.path != null && unnamed.WorldScreen.localPlayer.path.length > 16)
					{
						blocked = true;
						unnamed.WorldScreen.localPlayer.path = null;
						return;
					}
					if(unnamed.WorldScreen.localPlayer.path == null)
					{
						unnamed.WorldScreen.localPlayer.destX = destX;
						unnamed.WorldScreen.localPlayer.destY = destY;
						// With no path the player heads straight for the spot; within two steps of
						// moveSpeed it snaps there and pursues at once.
						if(unnamed.Actor2.distance(unnamed.WorldScreen.localPlayer.posX, unnamed.WorldScreen.localPlayer.posY, unnamed.WorldScreen.localPlayer.destX, unnamed.WorldScreen.localPlayer.destY) < unnamed.WorldScreen.localPlayer.moveSpeed << 1)
						{
							unnamed.WorldScreen.localPlayer.posX = destX;
							unnamed.WorldScreen.localPlayer.posY = destY;
							pursue();
						}
						else
						{
							unnamed.WorldScreen.localPlayer.autoMoving = true;
						}
					}
					// Stance 2 is used when the spot lies to the right, 0 otherwise.
					if(destX > unnamed.WorldScreen.localPlayer.posX)
					{
						unnamed.WorldScreen.localPlayer.stance = 2;
						return;
					}
					unnamed.WorldScreen.localPlayer.stance = 0;
					return;
				}
				unit.destX = destX;
				unit.destY = destY;
				return;
			}
			pursue();
		}
		else
		{
			finished = true;
		}
	}
	
	public void pursue()
	{
		if(unit == null)
		{
			finished = true;
			return;
		}

		if(order.mode == 3)
		{
			unit.issueOrder(order, route);
			finished = true;
			return;
		}
		// Reposition when standing too close to the target
		if ( order.mode == 0 && GameState3.state != 4 && target != null ) {
			int dist = unnamed.Actor2.distance(unit.posX, unit.posY, target.posX, target.posY);
			// Type 5 units keep 48 pixels and others 32. With chance 1 in 8 the unit jumps to the
			// far side, flips its side and fires projectile 56. Otherwise a type-5 unit steps back
			// to 48 on its own side, while other units push the target 32 pixels away from
			// themselves.
			if (dist <= 32 || (dist <= 48 && unit.unitType == 5)) {
				int rnd = RandomUtil.nextInt(8);
				if(rnd == 0) {
					if(unit.unitType == 5) {
						if(unit.posX < target.posX) {
							unit.posX = target.posX + 48;
						} else {
							unit.posX = target.posX - 48;
						}
					} else {
						if(unit.posX < target.posX) {
							unit.posX = target.posX + 32;
						} else {
							unit.posX = target.posX - 32;
						}
					}
					unit.side = (byte)(unit.side == 0 ? 2 : 0);
					WorldScreen.spawnProjectile((short)56, 0, unit.posX, unit.posY, unit.attackPower, unit.teamId, (byte)unit.side, unit);
				} else {
					if(unit.unitType == 5) {
						if(unit.posX < target.posX) {
							unit.posX = target.posX - 48;
						} else {
							unit.posX = target.posX + 48;
						}
					} else {
						if(unit.posX < target.posX) {
							target.posX = unit.posX + 32;
						} else {
							target.posX = unit.posX - 32;
						}
					}
				}
			}
		}
		
		// Only the local player pays the order's energy and reports it: modes other than 0 send an
		// attack, mode 0 sends a move and, for subtype 0, advances lastTarget into the layout
		// position.
		if(unit == unnamed.WorldScreen.localPlayer && GameState3.state != 3)
		{
			unnamed.WorldScreen.localPlayer.reduceEnergy(order.extra);
			unnamed.PlayerUnit.sendOrder(order.arg1, order.arg2, order.arg3, (byte)1);
			if(order.mode != 0)
			{
				if(target != null)
				{
					unnamed.NetworkClient conn = unnamed.NetworkClient.get();
					conn.sendAttack(order.netId, target.teamId, route);
				}
			}
			else
			{
				if(target != null)
				{
					unnamed.NetworkClient conn = unnamed.NetworkClient.get();
					conn.sendMove(order.netId, target.teamId, route);
				}
				if(order.subtype == 0)
				{
					unnamed.PlayerUnit.lastTarget++;
					unnamed.Layout.layoutX = unnamed.PlayerUnit.lastTarget;
					unnamed.Layout.layoutY = 0;
				}
			}
		}
		unit.issueOrder(order, route);
		finished = true;
	}
	
	public void chooseAction()
	{
		if(order.mode != 0)
		{
			if(order.mode == 2)
			{
				// Mode 2 takes two calls: the first sends the unit toward the order's point, and
				// the second fires projectile 56 there if the unit is still 24 or more pixels
				// away, then pursues.
				if(phase == 0)
				{
					phase = 1;
					unit.destX = order.targetX;
					unit.destY = order.targetY;
				}
				else
				{
					int d = unnamed.Actor2.distance(unit.posX, unit.posY, order.targetX, order.targetY);
					if(d >= 24)
					{
						unnamed.WorldScreen.spawnProjectile((short)56, 0, order.targetX, order.targetY, unit.attackPower, unit.teamId, (byte)unit.stance, unit);
					}
					pursue();
				}
			}
			else
			{
				pursue();
			}
		}
		else if(target == null)
		{
			finished = true;
		}
		else if(unit.teamId == 0 || phase == 1 || unit.actionQueue.size() > 0)
		{
			pursue();
			unit.destX = unit.posX;
			unit.destY = unit.posY;
		}
		else
		{
			int dist = unnamed.Actor2.distance(unit.posX, unit.posY, target.posX, target.posY);
			int ang = RandomUtil.angleBetween(unit.posX - target.posX, unit.posY - target.posY);
			int destX;
			int destY;
			// Pursues only when the target is in range and within 45 degrees of horizontal, which
			// covers angles 135 to 225 and 315 to 45.
			if(RandomUtil.abs(dist) < order.range
					&& (RandomUtil.normalizeAngle(ang) <= 225 && RandomUtil.normalizeAngle(ang) >= 135
					|| RandomUtil.normalizeAngle(ang) >= 315 || RandomUtil.normalizeAngle(ang) <= 45))
			{
				pursue();
			}
			else
			{
				phase = 1;
				short dir = 180;
				// Otherwise the unit heads to a spot range minus 5 from the target, at angle 0 or
				// 180 chosen at random; e.g. range 60 gives 55 pixels. phase becomes 1 so the next
				// call pursues.
				int dist2 = order.range - 5;
				if(RandomUtil.nextInt(2) == 0)
				{
					dir = 0;
				}
				destX = target.posX + RandomUtil.cos(RandomUtil.normalizeAngle(dir)) * dist2 / 1000;
				destY = target.posY + RandomUtil.sin(RandomUtil.normalizeAngle(dir)) * dist2 / 1000;
				unit.destX = destX;
				unit.destY = destY;
			}
		}
	}
}
