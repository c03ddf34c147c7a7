/*
 * Drives one action of an actor against the target built from the first SpriteData in fx. The
 * constructor resolves the target and, for type 0 actions, marks the job done when the unit or
 * target is missing or dead, or runs the callback at once for non-player units. plan and tick
 * decide between executing now and first moving the unit into position. execute applies the action
 * through Actor.perform, reports player actions to the server and sets done; phase records how far
 * the approach has got.
 */
package game.ui;

public final class UnitAi
{

    public UnitAi( Actor actor, ObjectList ol, Callback callback )
    {
        done   = false;
        phase  = 0;
        unit   = actor;
        fx     = ol;
        action = callback;
        // The target is rebuilt from the first entry of fx when fx has one.
        if ( fx != null && fx.size() > 0 )
        {
            SpriteData data = (SpriteData) fx.get( 0 );
            target = Actor.create( (int) data.objectId, data.level );
        }
        // Only type 0 actions are checked here; other types leave done false and are handled by
        // tick or plan.
        if ( action.type == 0 )
            if ( unit == null || unit.isDead() || fx == null || fx.size() == 0 && action.type != 3 || target == null || target.isDead() )
                done = true;
            else
            if ( unit != WorldScene.player )
            {
                callback.run();
                unit.eventCode = -1;
            }
    }

    public final void tick()
    {
        // Actions other than type 0 need no positioning and execute on the first tick.
        if ( action.type != 0 )
        {
            execute();
            return;
        }
        // stopped is set below when the player's path is too long, so the job ends on the
        // following tick.
        if ( target == null || stopped )
        {
            done = true;
            return;
        }
        Actor.distance( unit.x, unit.y, target.x, target.y );
        MathUtil.angleOf( unit.x - target.x, unit.y - target.y );
        // The placement search runs once, because phase is moved past its trigger value before
        // searching.
        if ( phase == 9669 )
        {
            phase++;
            int attempt = 0;
            int offset = 0;
            int angle = 360;
            int radius = 64;
            // The ring radius starts at 64 but is capped at range minus 8 so the goal stays within
            // reach; the angle is 180 when the unit is left of the target and 360 otherwise.
            if ( 64 > action.range - 8 )
                radius = action.range - 8;
            if ( unit.x < target.x )
                angle = 180;
            int goalX;
            int goalY;
            int probe;
            // search around the target for a free spot, alternating sides and shrinking the radius
            do
            {
                // The cos and sin results are divided by 1000, so they act as thousandths of the
                // radius.
                goalX = target.x + ( MathUtil.cos( MathUtil.toIndex( angle + offset ) ) * radius ) / 1000;
                goalY = target.y + ( MathUtil.sin( MathUtil.toIndex( angle + offset ) ) * radius ) / 1000;
                probe = GameState.pathFinder.probe( goalX, goalY );
                // Offsets alternate in sign and grow by 7 per try: attempts 0 to 5 yield +7, -14,
                // +21, -28, +35, -42.
                if ( attempt % 2 == 0 )
                    offset = ( attempt % 6 + 1 ) * 7;
                else
                    offset = -( attempt % 6 + 1 ) * 7;
                attempt++;
                // After six tries the search restarts on the other side with radius 40 (or range
                // minus 8) and no offset.
                if ( attempt == 6 )
                {
                    radius = 40;
                    if ( 40 > action.range - 8 )
                        radius = action.range - 8;
                    if ( angle == 180 )
                        angle = 360;
                    else
                        angle = 180;
                    offset = 0;
                }
                // Past twelve tries the goal falls back to angle 0 at the current radius, the
                // unit's path is cleared and the last probe is not checked.
                if ( attempt > 12 )
                {
                    goalX = target.x + ( MathUtil.cos( MathUtil.toIndex( 0 ) ) * radius ) / 1000;
                    goalY = target.y + ( MathUtil.sin( MathUtil.toIndex( 0 ) ) * radius ) / 1000;
                    unit.path = null;
                    break;
                }
                // On every second try the radius grows by half a tile while it stays under range
                // minus 8 minus half a tile; a probe of -1 or 1 rejects the spot.
                if ( attempt % 2 == 0 && radius < action.range - 8 - GameConfig.tileSize / 2 )
                    radius += GameConfig.tileSize / 2;
            } while ( probe == -1 || probe == 1 );
            // For the player the goal is reached by pathfinding: the player is halted first, and
            // cooldownTicks becomes 1 only when a path was already set.
            if ( unit == WorldScene.player )
            {
                target.cooldown = 10;
                WorldScene.player.goalX = WorldScene.player.x;
                WorldScene.player.goalY = WorldScene.player.y;
                WorldScene.player.cooldownTicks = 0;
                if ( WorldScene.player.path != null )
                    WorldScene.player.cooldownTicks = 1;
                // Paths run from the goal tile to the player's tile with a limit of 16; a longer
                // result sets stopped and drops the path.
                WorldScene.player.path = GameState.pathFinder.findPath( goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, WorldScene.player.x / GameConfig.tileSize, WorldScene.player.y / GameConfig.tileSize, 16, WorldScene.player );
                WorldScene.player.path = GameState.pathFinder.findPath( goalX / GameConfig.tileSize, goalY / GameConfig.tileSize, WorldScene.player.x / GameConfig.tileSize, WorldScene.player.y / GameConfig.tileSize, 16, WorldScene.player );
                if ( WorldScene.player.path != null && WorldScene.player.path.length > 16 )
                {
                    stopped = true;
                    WorldScene.player.path = null;
                    return;
                }
                // Without a path the player heads straight for the goal; within twice its radius
                // (under 20 for radius 10) it snaps there and executes at once, otherwise
                // pendingMove is set.
                if ( WorldScene.player.path == null )
                {
                    WorldScene.player.goalX = goalX;
                    WorldScene.player.goalY = goalY;
                    if ( Actor.distance( WorldScene.player.x, WorldScene.player.y, WorldScene.player.goalX, WorldScene.player.goalY ) < WorldScene.player.radius << 1 )
                    {
                        WorldScene.player.x = goalX;
                        WorldScene.player.y = goalY;
                        execute();
                    } else
                    {
                        WorldScene.player.pendingMove = true;
                    }
                }
                // Facing is 2 when the goal lies to the right of the player, else 0.
                if ( goalX > WorldScene.player.x )
                    WorldScene.player.facing = 2;
                else
                    WorldScene.player.facing = 0;
                return;
            }
            // Other units only get the goal, and the job stays open.
            unit.goalX = goalX;
            unit.goalY = goalY;
            return;
        }
        execute();
    }

    public final void execute()
    {
        if ( unit == null )
        {
            done = true;
            return;
        }
        // Type 3 is applied locally and finishes without the mana, timer and network steps below.
        if ( action.type == 3 )
        {
            unit.perform( action, fx );
            done = true;
            return;
        }
        // For type 0 outside game mode 4, a unit at most 32 from its target (48 for category 5) is
        // repositioned: one time in eight it jumps to the far side of the target, toggles
        // flipState between 0 and 2 and spawns effect 56; otherwise category 5 is set 48 away on
        // its own side, and for other units the target is set 32 from the unit.
        if ( action.type == 0 && GameConfig.gameMode != 4 && target != null )
        {
            int i = Actor.distance( unit.x, unit.y, target.x, target.y );
            if ( i <= 32 || i <= 48 && unit.category == 5 )
                if ( MathUtil.random( 8 ) == 0 )
                {
                    if ( unit.category == 5 )
                    {
                        if ( unit.x < target.x )
                            unit.x = target.x + 48;
                        else
                            unit.x = target.x - 48;
                    } else
                    if ( unit.x < target.x )
                        unit.x = target.x + 32;
                    else
                        unit.x = target.x - 32;
                    unit.flipState = unit.flipState != 0 ? 0 : 2;
                    WorldScene.spawnEffectWide( (short) 56, 0, unit.x, unit.y, unit.owner, unit.netId, (byte) unit.flipState, unit );
                } else
                if ( unit.category == 5 )
                {
                    if ( unit.x < target.x )
                        unit.x = target.x - 48;
                    else
                        unit.x = target.x + 48;
                } else
                if ( unit.x < target.x )
                    target.x = unit.x + 32;
                else
                    target.x = unit.x - 32;
        }
        // Only the player's actions, outside game mode 3, cost mana, start the timer and are sent
        // to the server: type 0 as a move, other types as an attack, each only when a target
        // exists.
        if ( unit == WorldScene.player && GameConfig.gameMode != 3 )
        {
            WorldScene.player.reduceMana( action.amount );
            Hero.startTimer( action.timerId, action.timerDelay, action.timerFlag, (byte)1 );
            if ( action.type != 0 )
            {
                if ( target != null )
                    NetworkClient.instance().sendAttack( action.commandId, target.netId, fx );
            } else
            {
                if ( target != null )
                    NetworkClient.instance().sendMove( action.commandId, target.netId, fx );
                // Mode 0 moves give the HUD a fresh id from Hero.idCounter and reset its index.
                if ( action.mode == 0 )
                {
                    HudRenderer.hudId = ++Hero.idCounter;
                    HudRenderer.hudIndex = 0;
                }
            }
        }
        unit.perform( action, fx );
        done = true;
    }

    public final void plan()
    {
        // Type 2 takes two calls: the first sets phase 1 and sends the unit toward
        // action.targetX/targetY; the next spawns effect 56 at that point if the unit is still 24
        // or more away, then executes. Other non-zero types execute at once.
        if ( action.type != 0 )
        {
            if ( action.type == 2 )
            {
                if ( phase == 0 )
                {
                    phase = 1;
                    unit.goalX = action.targetX;
                    unit.goalY = action.targetY;
                } else
                {
                    if ( Actor.distance( unit.x, unit.y, action.targetX, action.targetY ) >= 24 )
                        WorldScene.spawnEffectWide( (short) 56, 0, action.targetX, action.targetY, unit.owner, unit.netId, (byte) unit.facing, unit );
                    execute();
                }
                return;
            } else
            {
                execute();
                return;
            }
        }
        if ( target == null )
        {
            done = true;
            return;
        }
        // An approach is planned only for a unit with a non-zero netId, an empty queue and phase
        // not yet 1; otherwise the action executes and the unit is stopped where it stands.
        if ( unit.netId != 0 && phase != 1 && unit.queue.size() <= 0 )
        {
            int i = Actor.distance( unit.x, unit.y, target.x, target.y );
            int angle = MathUtil.angleOf( unit.x - target.x, unit.y - target.y );
            // Executes at once when the target is within range and the angle index lies in the
            // bands around 0 or 180, the two sides the approach goal below also uses.
            if ( MathUtil.abs( i ) < action.range && ( MathUtil.toIndex( angle ) <= 225 && MathUtil.toIndex( angle ) >= 135 || MathUtil.toIndex( angle ) >= 315 || MathUtil.toIndex( angle ) <= 45 ) )
            {
                execute();
                return;
            }
            phase = 1;
            short side = 180;
            // Otherwise the unit is sent to a point range minus 5 from the target on side 0 or
            // 180, picked at random; for range 40 that is 35 away.
            int reach = action.range - 5;
            if ( MathUtil.random( 2 ) == 0 )
                side = 0;
            int goalX = target.x + ( MathUtil.cos( MathUtil.toIndex( side ) ) * reach ) / 1000;
            int goalY = target.y + ( MathUtil.sin( MathUtil.toIndex( side ) ) * reach ) / 1000;
            unit.goalX = goalX;
            unit.goalY = goalY;
            return;
        } else
        {
            execute();
            unit.goalX = unit.x;
            unit.goalY = unit.y;
            return;
        }
    }

    private Actor   unit;
    /**
     * Built from the first entry of fx; when null, plan and tick end the job.
     */
    public Actor    target;
    public ObjectList  fx;
    public Callback action;
    public boolean  done;
    private boolean stopped;
    /**
     * Starts at 0; plan sets 1 once an approach has begun, and tick's placement search runs only
     * at 9669.
     */
    private int     phase;
}
