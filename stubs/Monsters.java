package stubs;

/**
 * Stand-in for the game's server (not the real server): how its monsters move, once a second on
 * the world clock. The monsters live on the Meadow (World.MAP_ID). A monster a hero fights
 * (World.attack) chases that hero, up to CHASE pixels a second and a tile short of it, while the
 * hero is on the Meadow, alive and within LEASH of the monster's home; otherwise it walks back
 * home and now and then wanders to a walkable spot up to WANDER from home on each axis. Every
 * move goes to the players on the Meadow as a position (-85).
 */
final class Monsters {

    static final int WANDER = World.TILE, CHASE = 2 * World.TILE, LEASH = 10 * World.TILE;

    private Monsters() {
    }

    /** Moves the live monsters of the world one second on. */
    static void move(World world) {
        for (World.Monster m : world.monsters.values()) {
            if (m.hp <= 0) {
                continue;
            }
            World.Hero foe = m.foe;
            if (foe != null && (!World.onMap(foe) || foe.map != World.MAP_ID || foe.hp <= 0
                    || World.distance(foe.x, foe.y, m.homeX, m.homeY) > LEASH)) {
                m.foe = foe = null;
            }
            int[] to;
            if (foe != null) {
                to = step(m.x, m.y, foe.x, foe.y, World.TILE);
            } else if (World.distance(m.x, m.y, m.homeX, m.homeY) > WANDER) {
                to = step(m.x, m.y, m.homeX, m.homeY, 0);
            } else if (world.random.nextInt(3) == 0) {
                to = new int[] {m.homeX + world.random.nextInt(2 * WANDER + 1) - WANDER,
                    m.homeY + world.random.nextInt(2 * WANDER + 1) - WANDER};
            } else {
                to = null;
            }
            if (to != null && (to[0] != m.x || to[1] != m.y) && world.walkable(to[0], to[1])) {
                m.x = to[0];
                m.y = to[1];
                world.broadcast(World.position(World.MONSTER, m.id, m.x, m.y), null);
            }
        }
    }

    /**
     * The point at most CHASE along the line from (x, y) toward (toX, toY), shortOf pixels before
     * it; null when it is that near already.
     */
    private static int[] step(int x, int y, int toX, int toY, int shortOf) {
        int distance = World.distance(x, y, toX, toY);
        if (distance <= shortOf) {
            return null;
        }
        int length = Math.min(CHASE, distance - shortOf);
        return new int[] {x + (toX - x) * length / distance, y + (toY - y) * length / distance};
    }
}
