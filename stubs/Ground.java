package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game's server (not the real server): what lies on the ground of the map. The
 * loot a monster leaves falls where it died and lies there for LIFETIME ms (the client drops it
 * after as long); chests stand at fixed places and come back CHEST_RESPAWN ms after being opened.
 * Each shows to the players on the map as packet 12 (a unit of kind 3: an item of type 3, or a
 * chest of type 4, sprite 10) and leaves as -84. A hero in reach picks an item up, or opens a
 * chest, by request 32 on its id (a tap on it, the target button, auto pick-up, the chest switch)
 * or by request 118 at its position (the touch pick-up); the item goes to the bag, a chest gives
 * gold and an item. Ground ids are 6000-9999, apart from the other ranges of World. Runs under the
 * world's lock, as World does.
 */
final class Ground {

    static final long LIFETIME = 60000, CHEST_RESPAWN = 30000;
    /** Farthest from a touch (pixels) the thing picked up at that position may lie. */
    static final int TOUCH_SLACK = 3 * World.TILE;
    static final byte KIND = 3, ITEM = 3, CHEST = 4;
    /** Chest places, in tiles. */
    static final int[][] CHESTS = {{17, 6}};
    /** What a chest may give besides gold: item templates. */
    static final int[] CHEST_ITEMS = {1, 2};

    /** One thing on the ground: an item (template, grade 1 to 3) or a chest (template 0). */
    record Thing(int id, int template, int grade, int x, int y, long since) {
        boolean chest() {
            return template == 0;
        }
    }

    private final World world;
    private final Map<Integer, Thing> things = new LinkedHashMap<>();
    /** When each chest place (index in CHESTS) was opened; 0 while its chest stands. */
    private final long[] opened = new long[CHESTS.length];
    private int nextId = 6000;

    Ground(World world) {
        this.world = world;
        for (int i = 0; i < CHESTS.length; i++) {
            placeChest(i);
        }
    }

    /** Packet 12: id, type, name, x, y, sprite id, name style, grade. */
    private Packet show(Thing t) {
        String name = t.chest() ? "Chest" : world.itemTypes[t.template].name();
        return new Packet(12).s(t.id).b(t.chest() ? CHEST : ITEM).utf(name).s(t.x).s(t.y).s(t.chest() ? 10 : t.template)
                .b(0).b(t.grade);
    }

    private Thing add(int template, int grade, int x, int y) {
        Thing t = new Thing(nextId, template, grade, x, y, System.currentTimeMillis());
        nextId = nextId >= 9999 ? 6000 : nextId + 1;
        things.put(t.id, t);
        world.broadcast(show(t), null);
        return t;
    }

    private void placeChest(int place) {
        opened[place] = 0;
        add(0, 0, CHESTS[place][0] * World.TILE + World.TILE / 2, CHESTS[place][1] * World.TILE + World.TILE / 2);
    }

    private void remove(Thing t) {
        things.remove(t.id);
        world.broadcast(new Packet(-84).s(t.id).b(KIND), null);
    }

    /** A monster of kind k died at (x, y): its loot falls there, of a grade that grows with its level. */
    void drop(World.MonsterKind k, int x, int y) {
        add(k.loot(), Math.min(3, 1 + k.level() / 2), x, y);
    }

    /** Request 2 (map loaded): what lies on the ground, to the hero entering. */
    void sync(Session s) {
        things.values().forEach(t -> s.send(show(t)));
    }

    /** Request 32 on a ground id: picks the item up or opens the chest; says whether the id is one. */
    boolean interact(Session s, int id) {
        Thing t = things.get(id);
        if (t == null) {
            return false;
        }
        take(s, t);
        return true;
    }

    /** Request 118: the thing lying nearest to (x, y), within TOUCH_SLACK, is picked up or opened. */
    void pickUp(Session s, int x, int y) {
        Thing nearest = null;
        for (Thing t : things.values()) {
            int d = World.distance(x, y, t.x, t.y);
            if (d <= TOUCH_SLACK && (nearest == null || d < World.distance(x, y, nearest.x, nearest.y))) {
                nearest = t;
            }
        }
        if (nearest == null) {
            World.notice(s, "Nothing to pick up there.");
        } else {
            take(s, nearest);
        }
    }

    private void take(Session s, Thing t) {
        World.Hero h = s.hero;
        if (h.hp <= 0 || World.distance(h.x, h.y, t.x, t.y) > World.REACH) {
            World.notice(s, (t.chest() ? "The chest" : world.itemTypes[t.template].name()) + " is too far away.");
        } else if (t.chest()) {
            s.log("opens the chest " + t.id);
            remove(t);
            for (int place = 0; place < CHESTS.length; place++) {
                if (CHESTS[place][0] * World.TILE + World.TILE / 2 == t.x && CHESTS[place][1] * World.TILE + World.TILE / 2 == t.y) {
                    opened[place] = System.currentTimeMillis();
                }
            }
            int gold = 10 + world.random.nextInt(21);
            int item = CHEST_ITEMS[world.random.nextInt(CHEST_ITEMS.length)];
            h.gold += gold;
            s.send(World.gold(h));
            world.giveItem(s, item, 1);
            World.notice(s, "You opened a chest: +" + gold + " gold, 1 " + world.itemTypes[item].name() + ".");
        } else if (world.giveItem(s, t.template, 1)) {
            s.log("picks up " + world.itemTypes[t.template].name() + " " + t.id);
            remove(t);
            World.notice(s, "Picked up " + world.itemTypes[t.template].name() + ".");
        } else {
            World.notice(s, "You cannot carry more " + world.itemTypes[t.template].name() + ".");
        }
    }

    /** The clock: loot lying for LIFETIME goes, an opened chest comes back after CHEST_RESPAWN. */
    void tick() {
        long now = System.currentTimeMillis();
        for (Thing t : new ArrayList<>(things.values())) {
            if (!t.chest() && now - t.since >= LIFETIME) {
                remove(t);
            }
        }
        for (int place = 0; place < CHESTS.length; place++) {
            if (opened[place] != 0 && now - opened[place] >= CHEST_RESPAWN) {
                placeChest(place);
            }
        }
    }
}
