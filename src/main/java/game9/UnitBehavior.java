/*
 * Drives one Command2 for one unit against the actor found from the first waypoint's typeId and
 * level. The constructor marks a mode 0 command finished when the unit, waypoints or target is
 * missing or dead, and prepares the command for units other than the session hero. plan and update
 * choose where the unit walks; finish adjusts close-range positions, spends energy and sends the
 * skill for the session hero, applies the command to the unit and sets finished. phase tracks
 * whether a move has already been issued, and blocked stops update after a path search fails.
 */
package game9;

// Moves a unit into position for a command against its target and, once there,
// applies the command to the unit and reports it for the player's own hero.
public final class UnitBehavior {
    private Actor owner;
    public Actor target;
    /**
     * Waypoints passed on to the command and the skill messages; entry 0 identifies the target.
     */
    public ObjectList waypoints;
    public Command2 command;
    /**
     * Set once the behavior is done, either by finish or by an early exit that skips applying the
     * command.
     */
    public boolean
    finished = false;
    /**
     * Set when the session hero's path to the chosen spot is longer than 16 steps; update then
     * ends without applying the command.
     */
    private boolean blocked = false;
    /**
     * 0 before a move has been issued, 1 once plan has set a move target.
     */
    private int phase = 0;

    public UnitBehavior(Actor unit, ObjectList path, Command2 order) {
        owner = unit;
        waypoints = path;
        command = order;

        SpriteData spawn = (SpriteData) waypoints.get(0);
        target = Actor.findActor((int) spawn.typeId, spawn.level);

        // Only mode 0 commands are validated and prepared here.
        if (command.mode == 0) {
            if (owner == null || owner.isDead() || (waypoints == null ||
                    waypoints.size() == 0) && command.mode != 3 || target == null ||
                    target.isDead())
                finished = true;
            else if (owner != WorldScreen.session) {
                command.prepare();
                unit.pendingAction = -1;
            }
        }
    }

    public final void update() {
        // Any mode other than 0 is completed at once.
        if (command.mode != 0) {
            finish();
            return;
        }
        if (target == null || blocked) {
            finished = true;
            return;
        }

        int d    = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
        int ang  = MathUtil.angleOf(owner.posX - target.posX, owner.posY - target.posY);
        // one-time search for a free spot around the target
        if (phase == 9669)
        {
            phase++;

            int dx, dy;
            int angleOffset = 0;
            int tile = 0;
            int probes  = 0;
            // The first probe ring is 64 units out, capped at range minus 8; range 50 gives 42.
            int radius  = 64;
            if (radius > command.range - 8)
                radius = command.range - 8;
            // Probing starts on the side the unit is already on: angle 180 lies left of the
            // target, 360 right.
            int angle = 360;
            if (owner.posX < target.posX)
                angle = 180;
            do
            {
                // Trig results are scaled by 1000. For example, with radius 64 at angle 180 the probe
                // lands 64 units left of the target.
                dx = target.posX + MathUtil.cos(MathUtil.normalizeAngle(angle + angleOffset)) * radius / 1000;
                dy = target.posY + MathUtil.sin(MathUtil.normalizeAngle(angle + angleOffset)) * radius / 1000;
                tile =  GameState.map.tileAt(dx, dy);
                // Offsets alternate around the base angle as +7, -14, +21, -28, +35 and -42
                // degrees.
                if (probes % 2 == 0)
                    angleOffset = (probes % 6 + 1) * 7;
                else
                    angleOffset = -(probes % 6 + 1) * 7;
                probes++;
                // After six probes the search switches to the opposite side at radius 40, again
                // capped at range minus 8.
                if (probes == 6) {
                    radius = 40;
                    if (radius > command.range - 8)
                        radius = command.range - 8;
                    angle = angle == 180 ? 360 : 180;
                    angleOffset  = 0;
                }
                // After 13 probes the search stops at angle 0 at the current radius and drops the
                // unit's path.
                if (probes > 12) {
                    dx = target.posX + MathUtil.cos(MathUtil.normalizeAngle(0)) * radius / 1000;
                    dy = target.posY + MathUtil.sin(MathUtil.normalizeAngle(0)) * radius / 1000;
                    owner.path = null;
                    break;
                }
                // Every second probe the radius grows by half a tile while it stays under range
                // minus 8 minus half a tile.
                if (probes % 2 == 0 && radius < command.range - 8 - Config3.tileSize / 2)
                    radius += Config3.tileSize / 2;
            } while (tile == -1 || tile == 1);
        if (owner == WorldScreen.session)
        {
                target.markTicks = 10;
                WorldScreen.session.targetX = WorldScreen.session.posX;
                WorldScreen.session.targetY = WorldScreen.session.posY;
                WorldScreen.session.repathFlag = 0;
                if(WorldScreen.session.path!=null)
                    WorldScreen.session.repathFlag = 1;
                WorldScreen.session.path = GameState.map.findPath(dx/Config3.tileSize, dy/Config3.tileSize, WorldScreen.session.posX/Config3.tileSize,
                        WorldScreen.session.posY/Config3.tileSize, 16, WorldScreen.session);
                WorldScreen.session.path = GameState.map.findPath(dx/Config3.tileSize, dy/Config3.tileSize, WorldScreen.session.posX/Config3.tileSize,
                        WorldScreen.session.posY/Config3.tileSize, 16, WorldScreen.session);
                // A path longer than 16 steps blocks the behavior, and the next update ends it.
                if (WorldScreen.session.path != null && WorldScreen.session.path.length > 16)
                {

                    blocked = true;
                    WorldScreen.session.path = null;
                    return;
                } else if (WorldScreen.session.path == null) {
                    WorldScreen.session.targetX = dx;
                    WorldScreen.session.targetY = dy;
                    if(Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, WorldScreen.session.targetX, WorldScreen.session.targetY) < (WorldScreen.session.stepSize << 1)) {
                        WorldScreen.session.posX = dx;
                        WorldScreen.session.posY = dy;
                        finish();
                    }
                    else
                    {
                        WorldScreen.session.moving = true;
                    }
                }
                // The hero faces 2 when the spot is to its right, and 0 otherwise.
                if(dx > WorldScreen.session.posX){
                    WorldScreen.session.facing=2;
                }
                else{
                    WorldScreen.session.facing=0;
                }
            } else {
                owner.targetX = dx;
                owner.targetY = dy;
            }

        } else {

            // Any phase other than 9669 finishes at once.
            finish();
        }
    }

    public final void finish()
    {
        if (owner == null) {
            finished = true;
            return;
        }

        // Mode 3 is applied without position changes or energy, cooldown or network steps.
        if (command.mode == 3)
        {
            owner.applyCommand(command, waypoints);
            finished = true;
            return;
        }

        // Close contact is resolved sideways: within 32 units, or 48 for unit class 5, a 1 in 8
        // roll puts the unit on the target's far side and flips its effect facing. Otherwise class
        // 5 steps back on its own side, and other classes push the target away. Owner x 100 and
        // target x 110 gives target x 132, or owner x 142 on the roll.
        if (command.mode == 0 && Config3.mapType != 4 && target != null) {
            int d = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
            if (d <= 32 || d <= 48 && owner.unitClass == 5)
            {
                if(MathUtil.randomInt(8)==0){
                if (owner.unitClass == 5)	{
                    if (owner.posX < target.posX)
                        owner.posX = target.posX + 48;
                    else
                        owner.posX = target.posX - 48;
                } else {
                    if (owner.posX < target.posX)
                        owner.posX = target.posX + 32;
                    else
                        owner.posX = target.posX - 32;
                }
                owner.effectFacing = owner.effectFacing == 0 ? 2 : 0;
                WorldScreen.addTimedEffect((short) 56, 0, owner.posX, owner.posY, owner.id, owner.kind, (byte)owner.effectFacing, owner);
                }
                else
                {
                    if (owner.unitClass == 5)	{
                        if (owner.posX < target.posX)
                            owner.posX = target.posX - 48;
                        else
                            owner.posX = target.posX + 48;
                    } else {
                        if (owner.posX < target.posX)
                            target.posX = owner.posX + 32;
                        else
                            target.posX = owner.posX - 32;
                    }
                }
            }
        }
        // Energy, cooldown and the skill message are handled only for the session hero, and not on
        // map type 3.
        if (owner == WorldScreen.session && Config3.mapType != 3)
        {
            WorldScreen.session.consumeEnergy(command.mpCost);
            HeroActor.startCooldown(command.cooldownId, command.damage, command.cooldownKind, (byte)1);
            if (command.mode != 0) {
                if (target != null)
                    Network.getInstance().sendPointSkill(command.skillId, target.id, waypoints);
            } else {
                if (target != null)
                    Network.getInstance().sendTargetSkill(command.skillId, target.id, waypoints);
                // A combo index of 0 raises HeroActor.lastSkillId and shows the new value as the
                // combo count, with its timer reset.
                if (command.comboIndex == 0) {
                    Camera.comboCount = ++HeroActor.lastSkillId;
                    Camera.comboTicks = 0;
                }
            }
        }
        // Every path that reaches here applies the command, whichever branches ran above.
        owner.applyCommand(command, waypoints);
        finished = true;
    }

    public final void plan() {
        if (command.mode != 0) {
            // Mode 2 takes two calls: the first sets the walk target to the command point and
            // phase 1, and the next one finishes, adding effect 56 at the point if the unit is
            // still 24 or more units away.
            if (command.mode == 2)	{
                if (phase == 0) {
                    phase = 1;
                    owner.targetX = command.pointX;
                    owner.targetY = command.pointY;
                } else {
                    if (Actor.distance(owner.posX, owner.posY, command.pointX, command.pointY) >= 24)
                        WorldScreen.addTimedEffect((short)56, 0, command.pointX, command.pointY, owner.id, owner.kind, (byte)owner.direction, owner);
                    finish();
                }
            } else
                finish();
        } else {
            if (target == null)
            {
                finished = true;
                return;
            }
            // Units with id 0, units already sent moving, and units with queued actions finish at
            // once and stop where they stand.
            if (owner.id == 0  || phase == 1 || owner.actionQueue.size() > 0)
            {
                finish();
                owner.targetX = owner.posX;
                owner.targetY = owner.posY;
                return;
            }
            int d = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
            int angle = MathUtil.angleOf(owner.posX - target.posX, owner.posY - target.posY);
            // Finishes when within range and within 45 degrees of horizontal from the target; a
            // unit straight above the target, at angle 90, moves instead.
            if (MathUtil.abs(d) < command.range && (MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135 ||
                    MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45)) {
                finish();
            } else {
                phase = 1;
                int sideAngle = 180;
                // A random side of the target at range minus 5 becomes the walk target; range 40
                // with side 0 gives a spot 35 units to the right.
                int range = command.range - 5;
                if (MathUtil.randomInt(2) == 0)
                    sideAngle = 0;
                int spotX = target.posX + MathUtil.cos(MathUtil.normalizeAngle(sideAngle)) * range / 1000;
                int spotY = target.posY + MathUtil.sin(MathUtil.normalizeAngle(sideAngle)) * range / 1000;
                owner.targetX = spotX;
                owner.targetY = spotY;
            }
        }
    }
}
