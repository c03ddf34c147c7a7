package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not the real server): the maps of the stand-in's world, the
 * gates between them, and the hero's toggles the world screen sends (PK mode, options, wake,
 * flee, stats). The Meadow (World.MAP_ID, with the monsters and NPCs) has a gate to the Forest,
 * a second tile map, whose gates lead to the Trap cave and to the three maps without tiles that
 * the client shows in views of their own (map types 5 the lane run of the arena, 12 the cinema,
 * 8 the world intro). A hero who steps on a gate goes to the map behind it: -40, -90 its new
 * place, -39 the map, 71 the map's gates, -61 its state; the client then asks for the units
 * (request 2). A map without tiles sends the hero back to where it came from once its time is
 * up, or when it flees. A trap in the Trap cave shows (-74) and puts the hero to sleep until it
 * wakes (request 40). A tile map here is at least 14 x 21 tiles: the world screen paints the
 * map alone, so a smaller one would leave the rest of a 320 x 480 screen unpainted.
 */
final class Maps {

    /** Map types the client treats apart: 5 the arena's lane run, 8 the world intro, 12 the cinema; 0 a plain map. */
    static final int PLAIN = 0, ARENA = 5, INTRO = 8, CINEMA = 12;
    /** Tile types (the client walks on 0 and 2), also the tile graphics of x1/map/tile0.png. */
    static final byte GROUND = 0, WALL = 1, GATE = 2;
    /** GateTile's type that draws the gate picture. */
    static final int GATE_TYPE = 259;
    static final int FOREST = 3, CAVE = 4, ARENA_MAP = 5, THEATRE = 6, LOOKOUT = 7;
    /** Where a hero stands on a map without tiles (pixels). */
    static final int VIEW_X = 4 * World.TILE, VIEW_Y = 6 * World.TILE;

    /** A gate on tile x, y that leads to tile toX, toY of map to. */
    record Gate(int x, int y, int to, int toX, int toY) {
    }

    /** One map: its tiles (none for the types shown in views of their own), gates, traps and, without tiles, the seconds a visit lasts. */
    static final class Area {
        final int id, type, width, height, seconds;
        final String name;
        final byte[] tiles;
        final List<Gate> gates = new ArrayList<>();
        final List<int[]> traps = new ArrayList<>();

        Area(int id, String name, int type, int width, int height, int seconds) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.width = width;
            this.height = height;
            this.seconds = seconds;
            this.tiles = new byte[width * height];
        }

        byte tile(int x, int y) {
            return x < 0 || y < 0 || x >= width || y >= height ? WALL : tiles[y * width + x];
        }

        Area walls(int x0, int y0, int x1, int y1) {
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    tiles[y * width + x] = WALL;
                }
            }
            return this;
        }

        Area border() {
            return walls(0, 0, width - 1, 0).walls(0, height - 1, width - 1, height - 1).walls(0, 0, 0, height - 1)
                    .walls(width - 1, 0, width - 1, height - 1);
        }

        Area gate(int x, int y, int to, int toX, int toY) {
            tiles[y * width + x] = GATE;
            gates.add(new Gate(x, y, to, toX, toY));
            return this;
        }

        Area trap(int x, int y) {
            traps.add(new int[] {x, y});
            return this;
        }
    }

    /** Where a hero on a map without tiles goes back to, and when. */
    private record Visit(int map, int x, int y, long started, long ends) {
    }

    private final World world;
    final Map<Integer, Area> areas = new LinkedHashMap<>();
    private final Map<World.Hero, Visit> visits = new LinkedHashMap<>();

    /** The Meadow's walls are the world's tiles (World.tiles), with a gate in its west wall. */
    Maps(World world) {
        this.world = world;
        Area meadow = add(new Area(World.MAP_ID, World.MAP_NAME, PLAIN, World.WIDTH, World.HEIGHT, 0));
        System.arraycopy(world.tiles, 0, meadow.tiles, 0, meadow.tiles.length);
        meadow.gate(0, 3, FOREST, 1, 8);
        add(new Area(FOREST, "Forest", PLAIN, 24, 21, 0)).border().walls(5, 3, 6, 4).walls(9, 10, 10, 12)
                .walls(16, 6, 17, 7).walls(4, 15, 7, 16).walls(17, 16, 18, 18).gate(0, 8, World.MAP_ID, 1, 3)
                .gate(23, 4, CAVE, 1, 6).gate(23, 11, ARENA_MAP, 0, 0).gate(12, 0, THEATRE, 0, 0)
                .gate(12, 20, LOOKOUT, 0, 0);
        add(new Area(CAVE, "Trap cave", PLAIN, 16, 21, 0)).border().walls(4, 2, 5, 3).walls(10, 8, 11, 9)
                .walls(3, 13, 5, 15).walls(9, 16, 12, 17).gate(0, 6, FOREST, 22, 4).trap(5, 6).trap(8, 4).trap(8, 8)
                .trap(11, 5).trap(7, 12);
        add(new Area(ARENA_MAP, "Arena", ARENA, 0, 0, 6));
        add(new Area(THEATRE, "Theatre", CINEMA, 0, 0, 6));
        add(new Area(LOOKOUT, "Lookout", INTRO, 0, 0, 5));
    }

    private Area add(Area area) {
        areas.put(area.id, area);
        return area;
    }

    /** Table 0 of packet 74: the map names by id. */
    String[] names() {
        String[] names = new String[LOOKOUT + 1];
        java.util.Arrays.fill(names, "");
        areas.values().forEach(a -> names[a.id] = a.name);
        return names;
    }

    /** Whether pixel x, y of map can be stood on: not a wall; on a map without tiles anywhere. */
    boolean walkable(int map, int x, int y) {
        Area a = areas.get(map);
        return a != null && x >= 0 && y >= 0 && (a.width == 0 || a.tile(x / World.TILE, y / World.TILE) != WALL);
    }

    /** -39, the map (levelId, scroll offset, key, then the map as Config3.load reads it), and its gates (71). */
    private void sendArea(Session s, Area a) {
        s.send(new Packet(-39).b(0).s(0).b(0).s(a.id).b(0).b(a.type).b(0).b(a.width).b(a.height).b(0).bytes(a.tiles)
                .bytes(a.tiles));
        for (Gate g : a.gates) {
            s.send(new Packet(71).s(GATE_TYPE).s(GATE_TYPE).i(g.x * World.TILE).i(g.y * World.TILE).b(0).b(0));
        }
    }

    /** On entering the world: the hero's map (a hero left on a map without tiles is back where it came from), its state. */
    void sendMap(Session s) {
        World.Hero h = s.hero;
        Visit visit = visits.remove(h);
        if (visit != null) {
            h.map = visit.map;
            h.x = visit.x;
            h.y = visit.y;
            s.send(new Packet(-90).s(h.x).s(h.y));
        }
        sendArea(s, areas.get(h.map));
        s.send(state(h));
    }

    /**
     * The hero goes to map id at pixel x, y: the others on the old map see it leave (-84); it
     * gets -40, -90 and the map; the client then asks for the units of the new map (request 2).
     */
    void enter(Session s, int id, int x, int y) {
        World.Hero h = s.hero;
        Area a = areas.get(id);
        world.broadcast(new Packet(-84).s(h.id).b(World.PLAYER), s);
        if (a.width == 0) {
            visits.put(h, new Visit(h.map, h.x, h.y, System.currentTimeMillis(),
                    System.currentTimeMillis() + a.seconds * 1000L));
        } else {
            visits.remove(h);
        }
        h.map = id;
        h.x = x;
        h.y = y;
        s.log("goes to " + a.name);
        s.send(new Packet(-40));
        s.send(new Packet(-90).s(x).s(y));
        sendArea(s, a);
        s.send(state(h));
        World.notice(s, "You enter " + a.name + ".");
    }

    /**
     * A move of the hero to x, y that reaches a gate on the way (the client may report a place
     * past the gate, even off the map, which counts as the map's edge tile) takes it to the map
     * behind the gate; says whether it did.
     */
    boolean throughGate(Session s, int x, int y) {
        World.Hero h = s.hero;
        Area a = areas.get(h.map);
        int steps = Math.max(1, World.distance(h.x, h.y, x, y) / 4);
        for (int i = 0; i <= steps; i++) {
            int tx = Math.max(0, Math.min(a.width - 1, (h.x + (x - h.x) * i / steps) / World.TILE));
            int ty = Math.max(0, Math.min(a.height - 1, (h.y + (y - h.y) * i / steps) / World.TILE));
            for (Gate g : a.gates) {
                if (g.x == tx && g.y == ty) {
                    Area to = areas.get(g.to);
                    enter(s, g.to, to.width == 0 ? VIEW_X : g.toX * World.TILE + World.TILE / 2,
                            to.width == 0 ? VIEW_Y : g.toY * World.TILE + World.TILE / 2);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After an accepted move from fromX, fromY: the first trap newly stepped on along the way (a
     * move report may pass over a tile) shows and puts the hero to sleep.
     */
    void stepped(Session s, int fromX, int fromY) {
        World.Hero h = s.hero;
        int steps = Math.max(1, World.distance(fromX, fromY, h.x, h.y) / (World.TILE / 2));
        for (int i = 1; i <= steps && !h.asleep; i++) {
            int tx = (fromX + (h.x - fromX) * i / steps) / World.TILE, ty = (fromY + (h.y - fromY) * i / steps) / World.TILE;
            for (int[] trap : areas.get(h.map).traps) {
                if (trap[0] == tx && trap[1] == ty && (tx != fromX / World.TILE || ty != fromY / World.TILE)) {
                    world.broadcast(new Packet(-74).s(2).s(tx * World.TILE + World.TILE / 2)
                            .s(ty * World.TILE + World.TILE / 2), null);
                    h.asleep = true;
                    world.broadcast(state(h), null);
                    World.notice(s, "A trap! You fall asleep.");
                    break;
                }
            }
        }
    }

    /**
     * The clock: on the cinema's and the world intro's maps the view's state (-58) is 1 from 2 s
     * on; a hero on a map without tiles goes back when the visit's time is up.
     */
    void tick() {
        long now = System.currentTimeMillis();
        for (Map.Entry<World.Hero, Visit> e : new ArrayList<>(visits.entrySet())) {
            World.Hero h = e.getKey();
            Visit v = e.getValue();
            if (!World.onMap(h)) {
                continue;
            }
            if (now >= v.ends) {
                enter(h.session, v.map, v.x, v.y);
            } else if (now - v.started >= 2000 && areas.get(h.map).type != ARENA) {
                h.session.send(new Packet(-58).b(1));
            }
        }
    }

    // ------------------------------------------------------------------- the hero's toggles

    /**
     * -61, long form: short id, byte kind, int hp, int max hp, int mp, int max mp, byte state (4
     * dead), then byte PK mode, byte asleep (1), byte trades refused (1), byte party invites refused (1).
     */
    static Packet state(World.Hero h) {
        return new Packet(-61).s(h.id).b(World.PLAYER).i(h.hp).i(World.maxHp(h)).i(h.mp).i(World.maxMp(h))
                .b(h.hp > 0 ? 0 : 4).b(h.pk).b(h.asleep ? 1 : 0).b(h.refuseTrades ? 1 : 0).b(h.refuseParties ? 1 : 0);
    }

    /** Request 39: the PK mode (-1 peace, 0 on, 3 to 8 the named modes), shown to the map (-61). */
    void pkMode(Session s, int mode, int flag) {
        s.log("PK mode " + s.hero.pk + " -> " + mode);
        s.hero.pk = mode;
        world.broadcast(state(s.hero), null);
    }

    /** Request 38: option 0 refuses trades, 1 refuses party invites (value 1) or accepts them (0). */
    void option(Session s, int option, int value) {
        if (option == 0) {
            s.hero.refuseTrades = value != 0;
        } else if (option == 1) {
            s.hero.refuseParties = value != 0;
        } else {
            s.log("option " + option + " ignored");
            return;
        }
        s.log("option " + option + " = " + value);
        s.send(state(s.hero));
    }

    /** Request 40: a sleeping hero wakes (whatever the kind the button's timing sent). */
    void wake(Session s, int kind) {
        if (s.hero.asleep) {
            s.log("wakes (" + kind + ")");
            s.hero.asleep = false;
            world.broadcast(state(s.hero), null);
            World.notice(s, "You wake up.");
        }
    }

    /** Request 4 (the wake button's time ran out): a hero still asleep is told so again, and the button shows again. */
    void stillAsleep(Session s, int reason) {
        if (s.hero.asleep) {
            s.send(state(s.hero));
        } else {
            s.log("exit " + reason + " while awake ignored");
        }
    }

    /**
     * Request 41: the hero flees: from a map without tiles back to where it came from, else to
     * the map's first gate's side (the Meadow: the spawn point), -90 and to the others.
     */
    void flee(Session s) {
        World.Hero h = s.hero;
        Visit visit = visits.get(h);
        if (visit != null) {
            enter(s, visit.map, visit.x, visit.y);
            return;
        }
        if (h.hp <= 0 || h.asleep) {
            World.notice(s, "You cannot flee now.");
            return;
        }
        Area a = areas.get(h.map);
        Gate back = a.id == World.MAP_ID ? null : a.gates.get(0);
        h.x = back == null ? World.SPAWN_X : (back.x + (back.x == 0 ? 1 : back.x == a.width - 1 ? -1 : 0)) * World.TILE
                + World.TILE / 2;
        h.y = back == null ? World.SPAWN_Y : (back.y + (back.y == 0 ? 1 : back.y == a.height - 1 ? -1 : 0)) * World.TILE
                + World.TILE / 2;
        s.send(new Packet(-90).s(h.x).s(h.y));
        world.broadcast(World.position(World.PLAYER, h.id, h.x, h.y), s);
        s.log("flees");
        World.notice(s, "You fled.");
    }

    /**
     * Request -91: the stats (18) in the lines MsgDialog.showPlayer draws under Strings.statNames 1
     * to 5: short id, UTF name, UTF agility, short icon (-1 none), int spirit, int luck, int most
     * luck, byte points to spend.
     */
    void stats(Session s) {
        World.Hero h = s.hero;
        s.log("stats");
        s.send(new Packet(18).s(h.id).utf(h.name).utf(String.valueOf(10 + h.level)).s(-1).i(World.maxMp(h))
                .i(h.level).i(100).b(0));
    }

    /** Request -65: the tutorial's first hint was closed; the hero is not shown it again. */
    void tutorialDone(Session s) {
        s.hero.tutorial = false;
    }
}
