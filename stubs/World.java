package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): the in-memory world and its rules. It
 * holds accounts (log in, register, guests), characters (list, create, pick), the Meadow (a tile
 * map with monsters and NPCs; its other maps and gates are in Maps), the heroes' items
 * (inventory, use, equip), a shop (buy and sell against gold), chat, friends, quests and fights
 * (hits, deaths, experience, gold, loot, revive).
 * Every answer is computed from the request and this state, in the layouts game9's
 * MessageHandler reads. All methods run under the world's lock (Session and the clock take it).
 * <p>
 * Ids are kept apart by range, because the client takes any id equal to the hero's for the hero:
 * item templates 1-99, characters 1000-4999, NPCs 5000-5999, things on the ground 6000-9999
 * (Ground), monsters 10000-32000. Positions are pixels; tiles are 24 pixels square.
 */
final class World {

    static final int TILE = 24, WIDTH = 32, HEIGHT = 24, MAP_ID = 2;
    static final String MAP_NAME = "Meadow";
    /** Class names by the kind the creation screen sends (MenuScreen2: 1 to 6); 0 is no class. */
    static final String[] CLASSES = {"None", "Warrior", "Mage", "Archer", "Rogue", "Priest", "Beast"};
    static final String[] ATTRIBUTES = {"Attack", "Defense", "Hit points", "Mana", "Speed", "Critical"};
    /** Farthest step that takes a gate on its way, and farthest a hero may hit or talk from (pixels). */
    static final int MAX_STEP = 8 * TILE, REACH = 9 * TILE;
    static final int SPAWN_X = 5 * TILE + TILE / 2, SPAWN_Y = 6 * TILE + TILE / 2;
    static final byte PLAYER = 0, MONSTER = 1, NPC = 2;
    /** A unit's relation (-82, -83): monsters are hostile. */
    static final byte NEUTRAL = 0, HOSTILE = 2;
    /** Milliseconds the hero's skill (Strike) takes to be ready again after a cast (its duration). */
    static final int SKILL_COOLDOWN = 1000;

    /** An item template: category 3 is worn (slot 0 weapon, 1 armour), 4 is used up, 7 is loot. */
    record ItemType(int id, String name, int category, int stack, int price, int level, int slot, int heal,
            int mana, int attack, int defense, String text) {
    }

    /** A monster kind; grade 0 is normal, 1 elite, 2 leader. */
    record MonsterKind(int id, String name, int level, int hp, int attack, int defense, int exp, int gold,
            int body, int loot, int grade) {
    }

    /** A quest; the client credits a kill first to one of type 1, and auto quest hunts the monsters of all but type 0. */
    record Quest(int id, int type, String title, String dialog, int giver, int monsterKind, int count, int level,
            int exp, int gold, int rewardItem) {
    }

    record Npc(int id, String name, String role, int x, int y, int body) {
    }

    static final class Account {
        String name, password;
        int playerId;
        boolean guest;
        Session session;
        final List<Hero> heroes = new ArrayList<>();
    }

    static final class Hero {
        int id, cls, body, hp, mp, level = 1, gold = 100, x = SPAWN_X, y = SPAWN_Y;
        /** The map stood on (Maps), the PK mode (-1 peace), the toggles of the world screen and whether the tutorial is to come. */
        int map = MAP_ID, pk = -1;
        boolean asleep, refuseTrades, refuseParties, tutorial = true;
        long exp;
        String name;
        Session session;
        /** Template id to count; the stand-in keeps one stack per template (but Bag.stacksApart). */
        final Map<Integer, Integer> items = new LinkedHashMap<>();
        /** Worn template per slot (0 none). */
        final int[] worn = new int[2];
        /** Quest id to {state (1 running, 2 handed in), kills}. */
        final Map<Integer, int[]> quests = new LinkedHashMap<>();
        final Set<Integer> friends = new LinkedHashSet<>();
        /** Template id to enhance level (Upgrade), sent in the items' enhance byte. */
        final Map<Integer, Integer> enhance = new HashMap<>();
    }

    static final class Monster {
        final int id, homeX, homeY;
        final MonsterKind kind;
        int x, y, hp;
        long diedAt;
        /** The hero it fights and chases (Monsters), or null. */
        Hero foe;

        Monster(int id, MonsterKind kind, int x, int y) {
            this.id = id;
            this.kind = kind;
            this.homeX = this.x = x;
            this.homeY = this.y = y;
            this.hp = kind.hp;
        }
    }

    /** A kind whose items come in as a stack of their own (Bag.stacksApart), sold by the shops. */
    static final int HERB = 44;
    final ItemType[] itemTypes = Arrays.copyOf(new ItemType[] {null,
        new ItemType(1, "Red potion", 4, 99, 10, 1, -1, 50, 0, 0, 0, "Heals 50 hit points."),
        new ItemType(2, "Blue potion", 4, 99, 12, 1, -1, 0, 30, 0, 0, "Restores 30 mana."),
        new ItemType(3, "Wooden sword", 3, 1, 40, 1, 0, 0, 0, 4, 0, "A practice sword. Attack +4."),
        new ItemType(4, "Iron sword", 3, 1, 120, 3, 0, 0, 0, 9, 0, "A sharp blade. Attack +9."),
        new ItemType(5, "Leather armour", 3, 1, 50, 1, 1, 0, 0, 0, 3, "Light armour. Defense +3."),
        new ItemType(6, "Slime jelly", 7, 99, 4, 1, -1, 0, 0, 0, 0, "Sticky. Merchants buy it."),
        new ItemType(7, "Wolf pelt", 7, 99, 9, 1, -1, 0, 0, 0, 0, "Warm fur. Merchants buy it."),
        new ItemType(Upgrade.CHARM, "Luck charm", 7, 99, 30, 1, -1, 0, 0, 0, 0, "The smith takes one an upgrade."),
        new ItemType(Upgrade.FIRE_STONE, "Fire stone", 7, 99, 40, 1, -1, 0, 0, 0, 0, "The jeweller sets it."),
        new ItemType(Upgrade.FIRE_SWORD, "Fire sword", 3, 1, 200, 1, 0, 0, 0, 14, 0, "A blade set with fire stones."),
        new ItemType(Upgrade.WOLF_ARMOUR, "Wolf armour", 3, 1, 150, 1, 1, 0, 0, 0, 7, "Leather lined with pelts.")}, HERB + 1);
    final int[] shopStock = {1, 2, 3, 4, 5, HERB};
    final MonsterKind[] monsterKinds = {null,
        new MonsterKind(1, "Slime", 1, 30, 4, 0, 12, 3, 101, 6, 0),
        new MonsterKind(2, "Wolf", 3, 60, 8, 2, 30, 8, 102, 7, 1),
        new MonsterKind(3, "Goblin", 5, 110, 12, 4, 60, 20, 103, 1, 2)};
    final Quest[] quests = {
        new Quest(1, 0, "Slime trouble", "Slimes have overrun the meadow.>Defeat 3 of them for me.", 5001, 1, 3, 1,
                50, 30, 1),
        new Quest(2, 0, "Wolf pack", "Wolves hunt by the eastern fence.>Drive off 2 of them.", 5001, 2, 2, 2, 120, 60,
                5),
        new Quest(3, 1, "Clear the road", "Slimes block the road to my ship.>Clear 2 of them.", 5020, 1, 2, 1, 40, 20,
                2)};
    final Npc[] npcs = {
        new Npc(5000, "Merchant", "Shop", 8 * TILE + TILE / 2, 4 * TILE + TILE / 2, 201),
        new Npc(5001, "Elder", "Quests", 12 * TILE + TILE / 2, 4 * TILE + TILE / 2, 202),
        new Npc(5002, "Smith", "Upgrade", 2 * TILE + TILE / 2, 4 * TILE + TILE / 2, 203),
        new Npc(5003, "Jeweller", "Combine", 2 * TILE + TILE / 2, 8 * TILE + TILE / 2, 204),
        new Npc(5004, "Storekeeper", "Storage", 6 * TILE + TILE / 2, 2 * TILE + TILE / 2, 205),
        new Npc(5005, "Armourer", "Equipment", 10 * TILE + TILE / 2, 2 * TILE + TILE / 2, 206),
        new Npc(5006, "Peddler", "Market", 4 * TILE + TILE / 2, 2 * TILE + TILE / 2, 207),
        new Npc(5007, "Clan master", "Clans", 16 * TILE + TILE / 2, 4 * TILE + TILE / 2, 208),
        // the captain, whose quests auto quest takes (it looks for an NPC of this name, Strings.selfName)
        new Npc(5020, "Thuy\u1ec1n tr\u01b0\u1edfng", "Quests", 3 * TILE + TILE / 2, 3 * TILE + TILE / 2, 209)};

    /** Tile types, row by row: 0 walkable, 1 wall. */
    final byte[] tiles = new byte[WIDTH * HEIGHT];
    final Map<String, Account> accounts = new HashMap<>();
    final Map<Integer, Hero> heroes = new HashMap<>();
    final Map<Integer, Monster> monsters = new LinkedHashMap<>();
    /** Sessions whose hero stands on a map (Hero.map). */
    final List<Session> online = new ArrayList<>();
    /** The maps, gates and the hero's toggles. */
    final Maps maps;
    /** The session whose request runs (Session.handle sets it; the clock clears it). */
    Session acting;
    final Random random = new Random();
    final Mail mail = new Mail();
    final Party party = new Party(this);
    final Trade trades = new Trade(this);
    final Duel duels = new Duel(this);
    final Clan clans = new Clan(this);
    final Upgrade upgrade = new Upgrade(this);
    /** Marks, storage, descriptions, sorting, the shop and the equipment panel. */
    final Bag bag = new Bag(this);
    /** Loot and chests lying on the map. */
    final Ground ground;
    private int nextPlayerId = 1, nextHeroId = 1000, nextMonsterId = 10000;

    World() {
        itemTypes[HERB] = new ItemType(HERB, "Herb", 4, 99, 3, 1, -1, 20, 0, 0, 0, "Heals 20 hit points. Each bundle bought is a stack of its own.");
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean border = x == 0 || y == 0 || x == WIDTH - 1 || y == HEIGHT - 1;
                boolean pond = x >= 20 && x <= 24 && y >= 13 && y <= 16;
                boolean fence = y == 10 && x <= 16 && (x < 6 || x > 8);
                tiles[y * WIDTH + x] = (byte) (border || pond || fence ? 1 : 0);
            }
        }
        int[][] spawns = {{1, 6, 14}, {1, 10, 15}, {1, 8, 18}, {1, 13, 19}, {2, 26, 5}, {2, 28, 7}, {2, 27, 9},
            {3, 27, 19}, {3, 29, 20}};
        for (int[] spawn : spawns) {
            spawnMonster(monsterKinds[spawn[0]], spawn[1] * TILE + TILE / 2, spawn[2] * TILE + TILE / 2);
        }
        ground = new Ground(this);
        maps = new Maps(this);
    }

    /** Sends a message with a close button (-107) when problem is not null; says whether it did. */
    static boolean refused(Session s, String problem) {
        if (problem != null) {
            s.send(new Packet(-107).utf(problem));
        }
        return problem != null;
    }

    static void notice(Session s, String text) {           // -30: a line in the notice tab
        s.send(new Packet(-30).utf(text));
    }

    /** -45: a notice of type (Message.postMessage) from sender, whose answer carries id (the sender's id). */
    static void post(Session s, int id, int type, String sender, String text) {
        s.send(new Packet(-45).i(id).b(type).utf(sender).utf(text).i(0).b(0));
    }

    // ------------------------------------------------------------------ accounts and characters

    /**
     * Request 117, the login screen's login: type 1 or an empty user name plays as a new guest,
     * otherwise the account user with its password. A session logged in already is logged out
     * first. A refusal (-107) leaves the session open for another try.
     */
    void login(Session s, String user, String password, int type) {
        if (s.account != null) {
            leave(s, true);
            s.account = null;
            s.hero = null;
        }
        String name = user.trim();
        Account account = accounts.get(name.toLowerCase());
        if (type == 1 || name.isEmpty()) {
            loggedIn(s, newAccount("Guest", "", true));
        } else if (!refused(s, account == null ? "No account " + name + ". Register it first."
                : !account.password.equals(password) ? "Wrong password."
                : account.session != null ? name + " is logged in already." : null)) {
            loggedIn(s, account);
        }
    }

    private Account newAccount(String name, String password, boolean guest) {
        Account account = new Account();
        account.playerId = nextPlayerId++;
        account.name = guest ? name + account.playerId : name;
        account.password = password;
        account.guest = guest;
        if (!guest) {
            accounts.put(name.toLowerCase(), account);
        }
        return account;
    }

    private String checkAccount(String user, String password) {
        return !user.matches("[A-Za-z0-9_]{3,16}") ? "A user name has 3 to 16 letters or digits."
                : password.isEmpty() ? "Choose a password."
                : accounts.containsKey(user.toLowerCase()) ? "The name " + user + " is taken." : null;
    }

    /** -108 login accepted, 74 the map and class names, -100 the characters. */
    private void loggedIn(Session s, Account account) {
        account.session = s;
        s.account = account;
        s.log("logged in" + (account.guest ? " as a guest" : ""));
        s.send(new Packet(-108).s(account.playerId).b(account.guest ? 0 : 1).utf(account.name));
        String[] mapNames = maps.names();
        for (String[] table : new String[][] {mapNames, CLASSES}) {
            Packet p = new Packet(74).b(table == CLASSES ? 1 : 0).b(table.length);
            for (String name : table) {
                p.utf(name);
            }
            s.send(p);
        }
        sendCharacters(s);
    }

    /**
     * Request 16: registers a user name and password. Before logging in (login screen) it makes a
     * new account and logs in with it; a guest account takes the name and is logged in again,
     * off the map, with its characters.
     */
    void register(Session s, String user, String password) {
        if (s.account == null) {
            if (!refused(s, checkAccount(user.trim(), password))) {
                loggedIn(s, newAccount(user.trim(), password, false));
            }
            return;
        }
        if (refused(s, s.account.guest ? checkAccount(user.trim(), password) : "You are registered already.")) {
            return;
        }
        s.account.name = user.trim();
        s.account.password = password;
        s.account.guest = false;
        accounts.put(s.account.name.toLowerCase(), s.account);
        s.log("registered");
        leave(s, false);                                        // back from the map, if there
        s.hero = null;
        loggedIn(s, s.account);
    }

    /** Packet -100: the account's characters. */
    void sendCharacters(Session s) {
        Packet p = new Packet(-100).b(s.account.heroes.size());
        for (Hero h : s.account.heroes) {
            p.s(h.id).b(0).utf(h.name).s(h.level).b(h.cls).s(h.body);
        }
        s.send(p);
    }

    /** Request 30: a new character (a free name of 3 letters or more, a known class), then the list again. */
    void createCharacter(Session s, String name, int cls, int head, int body) {
        String trimmed = name.trim();
        if (refused(s, s.account.heroes.size() >= 3 ? "An account holds at most 3 characters."
                : !trimmed.matches("[A-Za-z0-9_]{3,12}") ? "A name has 3 to 12 letters or digits."
                : cls < 1 || cls >= CLASSES.length ? "Unknown class " + cls + "."
                : heroNamed(trimmed) != null ? "The name " + trimmed + " is taken." : null)) {
            return;
        }
        Hero h = new Hero();
        h.id = nextHeroId++;
        h.name = trimmed;
        h.cls = cls;
        h.body = body;
        h.hp = maxHp(h);
        h.mp = maxMp(h);
        h.items.put(1, 3);
        h.items.put(3, 1);
        Upgrade.starterKit(h);
        heroes.put(h.id, h);
        s.account.heroes.add(h);
        s.log("created character " + trimmed + " (" + h.id + ")");
        sendCharacters(s);
    }

    boolean ownsCharacter(Session s, int id) {
        return heroes.containsKey(id) && s.account.heroes.contains(heroes.get(id));
    }

    /** Request 57: op 0 on one of the account's characters picks it; op 0 on the map asks for the inventory. */
    void query(Session s, int op, int id) {
        if (op == 0 && ownsCharacter(s, id)) {
            pickCharacter(s, id);
        } else if (op == 0 && s.inWorld) {
            sendInventory(s);
        } else {
            s.log("query " + op + " on " + id + " ignored");
        }
    }

    /** Request 58 (character screen): op 1 plays the character locked (unit, else the one picked). */
    void battleAction(Session s, int unit, int op, int target) {
        if (op == 1) {
            pickCharacter(s, ownsCharacter(s, unit) ? unit : target);
        }
    }

    /**
     * Enters the map: -29 item templates, -96 the hero, 39 the tutorial step (0 for a new
     * character, else -1), -39 the map and its gates (Maps), a welcome line (-30), the mailbox
     * (-33, Mail), then the hero's values and skill (-20).
     */
    void pickCharacter(Session s, int id) {
        if (refused(s, ownsCharacter(s, id) ? null : "No such character.")) {
            return;
        }
        leave(s, false);
        Hero h = heroes.get(id);
        s.hero = h;
        h.session = s;
        s.log("enters " + MAP_NAME + " as " + h.name);
        Packet templates = new Packet(-29).s((int) Arrays.stream(itemTypes).filter(t -> t != null).count());
        for (ItemType t : itemTypes) {
            if (t != null) {
                templates.s(t.id).utf(t.name).b(t.category).s(t.stack).b(0).b(Upgrade.category(t)).i(t.price).s(t.level)
                        .b(t.heal > 0 ? 1 : t.mana > 0 ? 2 : 0).b(t.category == 3 ? t.slot : -1);
            }
        }
        s.send(templates);
        s.send(new Packet(-96).s(h.id).utf(h.name).b(h.cls).s(h.x).s(h.y).i(h.hp).i(maxHp(h)).i(h.mp).i(maxMp(h))
                .s(h.level).l(h.exp).i(h.gold).i(0));
        s.send(new Packet(39).i(h.tutorial ? 0 : -1));
        maps.sendMap(s);
        s.inWorld = true;
        online.add(s);
        s.send(new Packet(41).s(40));
        s.send(new Packet(-30).utf("Welcome to " + MAP_NAME + ", " + h.name + "."));
        s.send(mail.deliver(h));
        sendStats(s);
        s.send(new Packet(-20).b(1).s(0).s(1).s(1).b(1).b(0).utf("Strike").s(1).s(0).b(1).s(0).i(REACH).s(5)
                .i(SKILL_COOLDOWN).utf("A hard blow for 5 mana.").b(1).s(1).b(0));   // the skill book: skill 1 at level 1, type 1 (a target), cooldown icon 1
        sendInventory(s);
        sendWorn(s);
        sendQuests(s);
        clans.entered(s);
    }

    /**
     * Request 2 (map loaded): the other players on the hero's map, and on the Meadow the live
     * monsters and NPCs (-85) and what lies on the ground (12), and this hero to the others on its
     * map.
     */
    void sync(Session s) {
        List<int[]> units = new ArrayList<>();
        online.stream().filter(o -> o != s && o.hero.map == s.hero.map)
                .forEach(o -> units.add(new int[] {PLAYER, o.hero.id, o.hero.x, o.hero.y}));
        if (s.hero.map == MAP_ID) {
            monsters.values().stream().filter(m -> m.hp > 0).forEach(m -> units.add(new int[] {MONSTER, m.id, m.x, m.y}));
            Arrays.stream(npcs).forEach(n -> units.add(new int[] {NPC, n.id, n.x, n.y}));
        }
        Packet p = new Packet(-85).b(Math.min(units.size(), 255));
        units.stream().limit(255).forEach(u -> p.b(u[0]).s(u[1]).s(u[2]).s(u[3]));
        s.send(p);
        if (s.hero.map == MAP_ID) {
            ground.sync(s);
        }
        broadcast(position(PLAYER, s.hero.id, s.hero.x, s.hero.y), s);
    }

    /** The hero leaves the map (another pick, or the connection ended): -84 to the others. */
    void leave(Session s, boolean disconnected) {
        if (s.inWorld) {
            party.leave(s.hero, false);
            trades.left(s);
            duels.left(s);
            s.inWorld = false;
            online.remove(s);
            broadcast(new Packet(-84).s(s.hero.id).b(PLAYER), s);
            s.hero.session = null;
        }
        if (disconnected && s.account != null) {
            s.account.session = null;
        }
    }

    // --------------------------------------------------------------------------- the map

    boolean walkable(int x, int y) {
        return x >= 0 && y >= 0 && x < WIDTH * TILE && y < HEIGHT * TILE && tiles[y / TILE * WIDTH + x / TILE] == 0;
    }

    static int distance(int x1, int y1, int x2, int y2) {
        return (int) Math.hypot(x1 - x2, y1 - y2);
    }

    static Packet position(int kind, int id, int x, int y) {
        return new Packet(-85).b(1).b(kind).s(id).s(x).s(y);
    }

    /**
     * Sends p to the sessions on one map but except: the map of except, else of the session whose
     * request runs, else the Meadow (the clock's monsters).
     */
    void broadcast(Packet p, Session except) {
        Session on = except != null ? except : acting;
        int map = on != null && on.hero != null ? on.hero.map : MAP_ID;
        for (Session other : new ArrayList<>(online)) {
            if (other != except && other.hero.map == map) {
                other.send(p);
            }
        }
    }

    static boolean onMap(Hero h) {
        return h != null && h.session != null && h.session.inWorld;
    }

    /**
     * Request 31: a gate on the way of a step takes the hero to the map behind it (Maps); else a
     * walkable position of the hero's map is taken (kill-all, in the mod menu, moves the hero next
     * to its target at once) and shown to the others, and a trap there does its work; else (or
     * asleep) -90 puts the hero back.
     */
    void move(Session s, int x, int y) {
        Hero h = s.hero;
        if (h.hp > 0 && !h.asleep && distance(h.x, h.y, x, y) <= MAX_STEP && maps.throughGate(s, x, y)) {
            return;
        }
        if (h.hp <= 0 || h.asleep || !maps.walkable(h.map, x, y)) {
            s.log("move to " + x + "," + y + " refused (from " + h.x + "," + h.y + ")");
            s.send(new Packet(-90).s(h.x).s(h.y));
            return;
        }
        int fromX = h.x, fromY = h.y;
        h.x = x;
        h.y = y;
        broadcast(position(PLAYER, h.id, x, y), s);
        maps.stepped(s, fromX, fromY);
    }

    /** Request 1: a monster kind's template (-81), with its own id as stance and aura; an unknown id has no answer. */
    void describeTemplate(Session s, int id) {
        if (id > 0 && id < monsterKinds.length) {
            MonsterKind k = monsterKinds[id];
            s.send(new Packet(-81).s(id).b(1).b(0).b(MONSTER).utf(k.name).i(k.gold).i(0).i(k.attack).i(0).i(16)
                    .i(id).i(id).i(0));
        }
    }

    /** Request 46: a monster's details (-83: side, relation and grade last); an unknown one leaves (-84). */
    void describeMonster(Session s, int id) {
        Monster m = monsters.get(id);
        s.send(m == null ? new Packet(-84).s(id).b(MONSTER) : new Packet(-83).s(m.id).s(m.kind.id).utf(m.kind.name)
                .s(m.kind.level).i(m.hp).i(m.kind.hp).s(m.kind.body).b(MONSTER).b(HOSTILE).b(m.kind.grade));
    }

    /** Request 47: a player's or an NPC's details (-82: side and relation last); an unknown one leaves (-84). */
    void describeCharacter(Session s, int id) {
        Hero h = heroes.get(id);
        Npc n = null;
        for (Npc npc : npcs) {
            n = npc.id == id ? npc : n;
        }
        if (onMap(h)) {
            s.send(new Packet(-82).s(h.id).b(PLAYER).utf(h.name).s(h.level).b(h.cls).i(h.hp).i(maxHp(h)).s(h.body)
                    .b(h.pk).utf("Level " + h.level + " " + CLASSES[h.cls]).b(PLAYER).b(NEUTRAL));
            clans.describe(s, h);
        } else if (n != null) {
            s.send(new Packet(-82).s(n.id).b(NPC).utf(n.name).s(1).b(0).i(100).i(100).s(n.body).b(0).utf(n.role)
                    .b(NPC).b(NEUTRAL));
        } else {
            s.send(new Packet(-84).s(id).b(PLAYER));
        }
    }

    /** Request 48: where a unit stands (-85) and its vitals and state (-61, long form). */
    void syncUnit(Session s, int id) {
        Hero h = heroes.get(id);
        Monster m = monsters.get(id);
        if (onMap(h)) {
            s.send(position(PLAYER, h.id, h.x, h.y));
            s.send(Maps.state(h));
        } else if (m != null && m.hp > 0) {
            s.send(position(MONSTER, m.id, m.x, m.y));
        }
    }

    /**
     * The clock, once a second: the maps' timed visits (Maps.tick); a monster dead for 8 s leaves
     * (-84) and comes back at its home, with a new id; the live ones move (Monsters).
     */
    void tick() {
        acting = null;
        maps.tick();
        Monsters.move(this);
        for (Monster m : new ArrayList<>(monsters.values())) {
            if (m.hp <= 0 && System.currentTimeMillis() - m.diedAt >= 8000) {
                monsters.remove(m.id);
                broadcast(new Packet(-84).s(m.id).b(MONSTER), null);
                Monster back = spawnMonster(m.kind, m.homeX, m.homeY);
                broadcast(position(MONSTER, back.id, back.x, back.y), null);
            }
        }
        ground.tick();
    }

    private Monster spawnMonster(MonsterKind kind, int x, int y) {
        Monster m = new Monster(nextMonsterId, kind, x, y);
        nextMonsterId = nextMonsterId >= 32000 ? 10000 : nextMonsterId + 1;
        monsters.put(m.id, m);
        return m;
    }

    // ------------------------------------------------------------------- hero values

    static int maxHp(Hero h) {
        return 80 + 20 * h.level;
    }

    static int maxMp(Hero h) {
        return 40 + 10 * h.level;
    }

    int weapon(Hero h) {
        return h.worn[0] != 0 ? itemTypes[h.worn[0]].attack : 0;
    }

    int armour(Hero h) {
        return h.worn[1] != 0 ? itemTypes[h.worn[1]].defense : 0;
    }

    static Packet vitals(Hero h) {                          // -95: hit points and mana
        return new Packet(-95).i(h.hp).i(maxHp(h)).i(h.mp).i(maxMp(h));
    }

    static Packet gold(Hero h) {                            // -91: gold and gems
        return new Packet(-91).i(h.gold).i(0);
    }

    /** -95 vitals, -94 level and experience (progress per mille of 100 x level), -91 gold, -89 stats. */
    void sendStats(Session s) {
        Hero h = s.hero;
        s.send(vitals(h));
        s.send(new Packet(-94).s(h.level).l(h.exp).i((int) (h.exp * 10 / h.level)));
        s.send(gold(h));
        s.send(new Packet(-89).s(5 + 3 * h.level + weapon(h)).s(h.level + armour(h)).s(maxHp(h)).s(maxMp(h))
                .s(10 + h.level).s(h.level).s(weapon(h)).s(armour(h)).s(h.level));
    }

    private void gainExp(Session s, int amount) {
        Hero h = s.hero;
        h.exp += amount;
        while (h.exp >= 100L * h.level) {
            h.exp -= 100L * h.level;
            h.level++;
            h.hp = maxHp(h);
            h.mp = maxMp(h);
            notice(s, h.name + " reached level " + h.level + ".");
            sendQuests(s);
        }
        sendStats(s);
    }

    // ------------------------------------------------------------------------ items

    /** One item as -28 lists it: item id (= template id here), template id, stack, sub type (the mark), enhance level. */
    Packet item(Packet p, Hero h, int template, int count) {
        return p.s(template).s(template).s(count).b(bag.mark(h, template)).b(h.enhance.getOrDefault(template, 0));
    }

    /** -28 per category (3, 4, 7; the category is the item type), each replacing the client's items of that type. */
    void sendInventory(Session s) {
        for (int category : new int[] {3, 4, 7}) {
            s.send(bag.list(new Packet(-28), s.hero, s.hero.items, category));
        }
    }

    /** Packet 65: the worn items by slot. */
    void sendWorn(Session s) {
        int[] worn = s.hero.worn;
        Packet p = new Packet(65).b((worn[0] != 0 ? 1 : 0) + (worn[1] != 0 ? 1 : 0));
        for (int slot = 0; slot < worn.length; slot++) {
            if (worn[slot] != 0) {
                item(p.b(slot).b(3), s.hero, worn[slot], 1);
            }
        }
        s.send(p);
    }

    ItemType itemType(int id) {
        return id > 0 && id < itemTypes.length ? itemTypes[id] : null;
    }

    int held(Session s, int template) {
        return s.hero.items.getOrDefault(template, 0);
    }

    /**
     * Adds (or, negative, takes) items, at most a full stack, and sends the stack (-26; 0 removes
     * it); of a kind that stacks apart, what comes in is a stack of its own, and the bag's items of
     * its category are sent (-28).
     */
    void changeItems(Session s, int template, int amount) {
        int before = held(s, template), count = Math.max(0, Math.min(before + amount, itemTypes[template].stack));
        if (count > 0) {
            s.hero.items.put(template, count);
        } else {
            s.hero.items.remove(template);
        }
        if (Bag.stacksApart(itemTypes[template])) {
            bag.restack(s.hero, template, before, count);
            s.send(bag.list(new Packet(-28), s.hero, s.hero.items, itemTypes[template].category));
        } else {
            s.send(item(new Packet(-26).b(itemTypes[template].category), s.hero, template, count));
        }
    }

    /** Puts amount of template in the bag (-26) if it fits its stack; says whether it did. */
    boolean giveItem(Session s, int template, int amount) {
        if (held(s, template) + amount > itemTypes[template].stack) {
            return false;
        }
        changeItems(s, template, amount);
        return true;
    }

    /** Request 78 (item menu): op 0 sells, op 1 uses (or wears), op 2 takes from storage amount of item id. */
    void itemAction(Session s, int op, int id, int category, int amount) {
        switch (op) {
            case 0 -> sell(s, id, amount);
            case 1 -> useItem(s, id, amount);
            case 2 -> bag.withdraw(s, id, amount);
            default -> s.log("item action " + op + " on " + id + " ignored");
        }
    }

    /** Request 80 (item panel): kind 0 buys, 11 wears, 5 takes off item id. */
    void panelAction(Session s, int kind, int slot, int id, int type, int amount) {
        switch (kind) {
            case 0 -> buy(s, id, amount);
            case 11 -> equip(s, id);
            case 5 -> unequip(s, id);
            default -> s.log("item panel action " + kind + " on " + id + " ignored");
        }
    }

    /** The shop: list window 13 (window 1) over the merchant's stock, entry count = price. */
    void openShop(Session s) {
        s.shopOpen = true;
        Packet p = new Packet(13).b(1).b(0).utf("Merchant").i(s.hero.gold).b(shopStock.length);
        for (int template : shopStock) {
            ItemType t = itemTypes[template];
            p.i(t.id).utf(t.name).utf(t.price + " gold. " + t.text).b(t.category).b(0).i(t.price).i(0).b(0).b(0);
        }
        s.send(p);
    }

    /**
     * Request 37 list 2, the ranking board: list window 13, window 7 (the client's ranking list),
     * list 2, page 0, over the stand-in's characters by level, then experience; an entry's status
     * is its rank (0 the first), its count the level.
     */
    void ranking(Session s) {
        s.shopOpen = false;                                 // its entries are not bought (66)
        List<Hero> ranked = new ArrayList<>(heroes.values());
        ranked.sort(Comparator.comparingInt((Hero h) -> -h.level).thenComparingLong(h -> -h.exp)
                .thenComparingInt(h -> h.id));
        ranked = ranked.subList(0, Math.min(ranked.size(), 20));
        Packet p = new Packet(13).b(7).b(2).utf("Ranking").i(0).b(ranked.size());
        for (int rank = 0; rank < ranked.size(); rank++) {
            Hero h = ranked.get(rank);
            p.i(h.id).utf(h.name).utf("Level " + h.level + " " + CLASSES[h.cls]).b(0).b(rank).i(h.level).i(0).b(0).b(0);
        }
        s.send(p);
    }

    /** Request 35 op 2: packet 64 (ShopScreen), the carried items the merchant buys at half price (count = held). */
    void openSellList(Session s) {
        s.shopOpen = false;                                 // its entries are not bought (66)
        Packet p = new Packet(64).b(s.hero.items.size());
        s.hero.items.forEach((template, count) -> p.i(template).utf(itemTypes[template].name)
                .utf(bag.salePrice(s.hero, itemTypes[template], 1) + " gold each.").b(itemTypes[template].category).b(0).i(count).i(0)
                .b(0).b(0));
        s.send(p);
    }

    /** Request 66: opening an entry of the open shop list buys one. */
    void openEntry(Session s, int id) {
        if (s.shopOpen) {
            buy(s, id, 1);
        } else {
            s.log("entry " + id + " opened with no shop open, ignored");
        }
    }

    void buy(Session s, int id, int amount) {
        ItemType t = itemType(id);
        Hero h = s.hero;
        int price = t == null ? 0 : t.price * Math.max(1, amount);
        if (refused(s, t == null || Arrays.stream(shopStock).noneMatch(v -> v == id) ? "The merchant does not sell that."
                : h.gold < price ? t.name + " costs " + price + " gold; you have " + h.gold + "."
                : held(s, id) + Math.max(1, amount) > t.stack ? "You cannot carry more " + t.name + "." : null)) {
            return;
        }
        h.gold -= price;
        changeItems(s, id, Math.max(1, amount));
        s.send(gold(h));
        notice(s, "Bought " + t.name + " for " + price + " gold.");
    }

    /** Sells items at the shop's sale price (Bag.salePrice). */
    void sell(Session s, int id, int amount) {
        ItemType t = itemType(id);
        amount = Math.max(1, amount);
        if (refused(s, t == null || held(s, id) < amount ? "You do not have that many." : null)) {
            return;
        }
        int price = bag.salePrice(s.hero, t, amount);
        s.hero.gold += price;
        changeItems(s, id, -amount);
        s.send(gold(s.hero));
        notice(s, "Sold " + amount + " " + t.name + " for " + price + " gold.");
    }

    /** Uses an item: a potion heals (-95, and -77 over the hero), a worn kind is put on. */
    void useItem(Session s, int id, int amount) {
        ItemType t = itemType(id);
        Hero h = s.hero;
        if (t != null && t.category == 3) {
            equip(s, id);
            return;
        }
        if (refused(s, t == null || held(s, id) < 1 ? "You do not have that."
                : t.category != 4 || h.hp <= 0 ? t.name + " cannot be used now." : null)) {
            return;
        }
        amount = Math.min(Math.max(1, amount), held(s, id));
        s.log("uses " + amount + " " + t.name + " at " + h.hp + " hp, " + h.mp + " mp");
        h.hp = Math.min(maxHp(h), h.hp + t.heal * amount);
        h.mp = Math.min(maxMp(h), h.mp + t.mana * amount);
        changeItems(s, id, -amount);
        s.send(vitals(h));
        broadcast(new Packet(-77).s(h.id).b(PLAYER).i(t.heal * amount + t.mana * amount).i(0).b(21), null);   // light digits
    }

    /** Puts on a worn kind; the slot's former item goes back to the inventory (-26, 65, stats). */
    void equip(Session s, int id) {
        ItemType t = itemType(id);
        Hero h = s.hero;
        if (refused(s, t == null || t.category != 3 || held(s, id) < 1 ? "You cannot wear that."
                : h.level < t.level ? t.name + " needs level " + t.level + "." : null)) {
            return;
        }
        int before = h.worn[t.slot];
        h.worn[t.slot] = id;
        changeItems(s, id, -1);
        if (before != 0) {
            changeItems(s, before, 1);
        }
        sendWorn(s);
        sendStats(s);
    }

    void unequip(Session s, int id) {
        ItemType t = itemType(id);
        if (refused(s, t == null || t.category != 3 || s.hero.worn[t.slot] != id ? "You do not wear that." : null)) {
            return;
        }
        s.hero.worn[t.slot] = 0;
        changeItems(s, id, 1);
        sendWorn(s);
        sendStats(s);
    }

    // ------------------------------------------------------------------ NPCs and quests

    /** Request 32: talking to an NPC in reach opens the shop, the smith's or jeweller's panel or the quest dialog; on a thing on the ground, Ground takes it. */
    void interact(Session s, int id, int kind) {
        if (ground.interact(s, id)) {
            return;
        }
        for (Npc n : npcs) {
            if (n.id == id && distance(s.hero.x, s.hero.y, n.x, n.y) > REACH) {
                notice(s, n.name + " is too far away.");
                return;
            } else if (n.id == id) {
                if (n.role.equals("Shop")) {
                    openShop(s);
                } else if (n.role.equals("Market")) {
                    bag.openShop(s, n);
                } else if (n.role.equals("Storage")) {
                    bag.openStorage(s, n);
                } else if (n.role.equals("Equipment")) {
                    bag.openEquipment(s);
                } else if (n.role.equals("Clans")) {
                    clans.talk(s, n);
                } else if (!upgrade.talk(s, n)) {
                    talkQuests(s, n);
                }
                return;
            }
        }
        s.log("interaction with " + id + " (kind " + kind + ") ignored");
    }

    /** The quest giver hands in a finished quest, else offers the next one (dialog 5, target = quest id). */
    private void talkQuests(Session s, Npc n) {
        Hero h = s.hero;
        for (Quest q : quests) {
            int[] state = h.quests.get(q.id);
            if (state != null && state[0] == 1 && state[1] >= q.count && q.giver == n.id) {
                finishQuest(s, q);
                s.send(new Packet(5).b(0).utf(n.name).utf(q.title).utf("Well done! Take this as thanks.").s(-1));
                return;
            }
        }
        for (Quest q : quests) {
            if (!h.quests.containsKey(q.id) && h.level >= q.level && q.giver == n.id) {
                s.send(new Packet(5).b(0).utf(n.name).utf(q.title).utf(q.dialog.replace('>', ' ')).s(q.id));
                return;
            }
        }
        s.send(new Packet(5).b(0).utf(n.name).utf(n.role).utf("I have nothing for you now.").s(-1));
    }

    private Quest quest(int id) {
        return id > 0 && id <= quests.length ? quests[id - 1] : null;
    }

    /** One quest as packets 2 and 3 carry it; state 0 offered, 1 running, 2 its kills made (to hand in). */
    private Packet quest(Packet p, Hero h, Quest q) {
        int[] state = h.quests.getOrDefault(q.id, new int[2]);
        String giver = Arrays.stream(npcs).filter(n -> n.id == q.giver).findFirst().get().name;
        return p.s(q.id).b(q.type).b(state[0] == 1 && state[1] >= q.count ? 2 : state[0]).s(q.giver).s(q.giver)
                .s(q.level).utf(q.title).utf(q.dialog).utf("Talk to " + giver).utf(String.valueOf(q.level))
                .s(0).utf("Defeat " + q.count + " " + monsterKinds[q.monsterKind].name + ".")
                .b(1).b(1).s(q.monsterKind).s(state[1]).s(q.count).utf(monsterKinds[q.monsterKind].name);   // one goal: kills of that kind
    }

    /** Packet 2: the quests the hero has (not yet handed in) or can take. */
    void sendQuests(Session s) {
        List<Quest> shown = new ArrayList<>(Arrays.asList(quests));
        shown.removeIf(q -> !s.hero.quests.containsKey(q.id) ? s.hero.level < q.level
                : s.hero.quests.get(q.id)[0] == 2);
        Packet p = new Packet(2).b(shown.size());
        for (Quest q : shown) {
            quest(p, s.hero, q);
        }
        s.send(p);
    }

    /** Request 10 (the dialog's offer accepted) or 53 op 1: the quest starts (3). */
    void acceptQuest(Session s, int id) {
        Quest q = quest(id);
        if (q == null || s.hero.quests.containsKey(id) || s.hero.level < q.level) {
            s.log("quest " + id + " cannot be accepted");
            return;
        }
        s.hero.quests.put(id, new int[] {1, 0});
        s.send(quest(new Packet(3), s.hero, q));
        notice(s, "Quest accepted: " + q.title + ".");
    }

    /**
     * Request 53: op 1 accepts and answers with a message (-107; the quest list waits for it, and
     * auto quest closes it), op 4 hands in a finished quest (once), other ops send the quest again.
     */
    void questAction(Session s, int op, int id) {
        Quest q = quest(id);
        int[] state = s.hero.quests.getOrDefault(id, new int[2]);
        if (q == null) {
            s.log("quest action " + op + " on unknown quest " + id);
        } else if (op == 1) {
            acceptQuest(s, id);
            s.send(new Packet(-107).utf(state[0] == 0 && s.hero.quests.containsKey(id) ? "Quest accepted: " + q.title + "."
                    : q.title + " cannot be taken now."));
        } else if (op == 4 && state[0] == 2) {
            s.log("quest " + id + " was handed in already");   // auto quest asks each frame until 4 arrives
        } else if (op == 4 && !refused(s, state[0] != 1 || state[1] < q.count ? q.title + " is not done." : null)) {
            finishQuest(s, q);
        } else if (op != 4) {
            s.send(quest(new Packet(3), s.hero, q));
        }
    }

    /** Hands the quest in: the client drops it (4). */
    private void finishQuest(Session s, Quest q) {
        Hero h = s.hero;
        h.quests.get(q.id)[0] = 2;
        h.gold += q.gold;
        s.send(new Packet(4).s(q.id));
        notice(s, "Quest done: " + q.title + ". +" + q.exp + " exp, +" + q.gold + " gold.");
        changeItems(s, q.rewardItem, 1);
        gainExp(s, q.exp);
    }

    // --------------------------------------------------------------------------- fights

    /**
     * Requests 49/50 (a skill on the actors hit) and 33 mode 2 (a plain attack): the monsters in
     * reach lose hit points (packet 1 to everyone on the map; a skill other than 0 costs 5 mana
     * and hits half again as hard); one at 0 dies (-79) and gives experience, gold, quest progress
     * and its loot, which falls on the ground (Ground); the first one left standing hits
     * back. The monsters aimed at chase the hero (Monsters), those out of reach too. The client
     * plays packet 1 from a queue, after the vitals (-95) and deaths (-79) it applies at once; so
     * a last packet 1 without hits, queued behind the cast, carries the hero's values the
     * exchange leaves (a hero the hit back killed stays at 0 hit points).
     */
    void attack(Session s, int skill, int target, short[] ids, byte[] kinds) {
        Hero h = s.hero;
        if (h.hp > 0 && duels.strike(s, skill, target, ids, kinds)) {
            return;
        }
        List<Monster> hit = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Monster m = monsters.get((int) ids[i]);
            if (kinds[i] == MONSTER && m != null && !hit.contains(m)) {
                hit.add(m);
            }
        }
        if (hit.isEmpty() && monsters.containsKey(target)) {
            hit.add(monsters.get(target));
        }
        hit.removeIf(m -> m.hp <= 0);
        for (Monster m : hit) {
            m.foe = h.hp > 0 ? h : m.foe;                       // those it aims at, in reach or not, chase it
        }
        hit.removeIf(m -> distance(h.x, h.y, m.x, m.y) > REACH);
        if (h.hp <= 0 || hit.isEmpty()) {
            s.log("skill " + skill + " hit nothing in reach");
            return;
        }
        boolean strong = skill > 0 && h.mp >= 5;
        h.mp -= strong ? 5 : 0;
        Packet cast = new Packet(1).s(h.id).b(PLAYER).i(h.hp).i(h.mp).s(skill).b(hit.size());
        for (Monster m : hit) {
            int damage = Math.max(1, 5 + 3 * h.level + weapon(h) - m.kind.defense) + random.nextInt(4);
            damage += strong ? damage / 2 : 0;
            m.hp = Math.max(0, m.hp - damage);
            cast.s(m.id).b(MONSTER).i(damage).i(m.hp).b(0);
        }
        broadcast(cast, null);
        for (Monster m : hit) {
            if (m.hp == 0) {
                kill(s, m);
            }
        }
        hit.removeIf(m -> m.hp == 0);
        if (!hit.isEmpty()) {
            hitBack(s, hit.get(0));
        }
        broadcast(new Packet(1).s(h.id).b(PLAYER).i(h.hp).i(h.mp).s(0).b(0), null);
    }

    /**
     * Request 33: targeting a monster in mode 2 is a plain attack; the action entry on a player
     * hits the hero's duel opponent, or leaves the party of a fellow member.
     */
    void target(Session s, int mode, int id, int kind) {
        if (mode == 2 && kind == MONSTER) {
            attack(s, 0, id, new short[0], new byte[0]);
        } else if (kind == PLAYER && !attackOrLeave(s, id)) {
            s.log("action on player " + id + " (mode " + mode + ") ignored: no duel or party with it");
        }
    }

    private boolean attackOrLeave(Session s, int id) {
        return s.hero.hp > 0 && duels.strike(s, 0, id, new short[0], new byte[0]) || party.leaveOn(s, id);
    }

    private void kill(Session s, Monster m) {
        Hero h = s.hero;
        MonsterKind k = m.kind;
        m.diedAt = System.currentTimeMillis();
        broadcast(new Packet(-79).s(m.id).b(MONSTER).s(h.id).b(PLAYER), null);
        h.gold += k.gold;
        notice(s, k.name + " defeated: +" + k.exp + " exp, +" + k.gold + " gold.");
        // One running quest counts the kill, as the client counts it (HeroActor.queueAttack): the
        // first of type 1, else the last taken; the count reaches the client when it is made (3).
        Quest credited = null;
        for (int id : h.quests.keySet()) {
            int[] state = h.quests.get(id);
            Quest q = quest(id);
            if (state[0] == 1 && q.monsterKind == k.id && state[1] < q.count && (credited == null || credited.type != 1)) {
                credited = q;
            }
        }
        if (credited != null && ++h.quests.get(credited.id)[1] == credited.count) {
            s.send(quest(new Packet(3), h, credited));
        }
        ground.drop(k, m.x, m.y);
        gainExp(s, k.exp);
    }

    private void hitBack(Session s, Monster m) {
        Hero h = s.hero;
        int damage = Math.max(1, m.kind.attack - h.level - armour(h)) + random.nextInt(3);
        h.hp = Math.max(0, h.hp - damage);
        broadcast(new Packet(1).s(m.id).b(MONSTER).i(m.hp).i(0).s(0).b(1).s(h.id).b(PLAYER).i(damage).i(h.hp).b(0),
                null);
        s.send(vitals(h));
        if (h.hp == 0) {
            broadcast(new Packet(-79).s(h.id).b(PLAYER).s(m.id).b(MONSTER), null);
            notice(s, "You were defeated by a " + m.kind.name + ".");
        }
    }

    /** Requests 42-44: a dead hero comes back at the spawn point with half its hit points. */
    void revive(Session s) {
        Hero h = s.hero;
        if (h.hp > 0) {
            return;
        }
        h.hp = maxHp(h) / 2;
        s.log("revives");
        h.x = SPAWN_X;
        h.y = SPAWN_Y;
        s.send(vitals(h));
        s.send(new Packet(-90).s(h.x).s(h.y));
        broadcast(new Packet(-78).s(h.id).b(PLAYER).b(0), null);
        broadcast(position(PLAYER, h.id, h.x, h.y), s);
    }

    // ------------------------------------------------------------------ chat and friends

    /**
     * Request 17 (also 25 op 15 and 24 op 0): a line on the hero's chat channel (-50, the world's
     * unless request 22 chose another), to the speaker too (ChatSettings.say).
     */
    void chat(Session s, String text) {
        if (!s.inWorld || text.trim().isEmpty()) {
            s.log("chat off the map or empty, ignored");
            return;
        }
        ChatSettings.say(this, s, s.chat.channel, text, true);
    }

    /**
     * Request 19, a line typed in a chat tab, sent under the tab's name: a channel's name takes it
     * to that channel (the speaker's tab shows it already); else a private message (-49) to the
     * character of that name, which the sender's status (if any) answers; one away finds it in
     * its mailbox (Mail).
     */
    void tell(Session s, String to, String text) {
        Hero target = heroNamed(to);
        int channel = ChatSettings.channel(to);
        if (!s.inWorld || text.trim().isEmpty()) {
            s.log("private message off the map or empty ignored");
        } else if (channel >= 0) {
            ChatSettings.say(this, s, channel, text, false);
        } else if (target == null) {
            notice(s, "No character named " + to + ".");
        } else if (refused(s, ChatSettings.refusal(s, target))) {
            s.log("private message to " + to + " refused");
        } else if (!onMap(target)) {
            mail.post(target, s.hero.name, text);
            notice(s, target.name + " is away: the message waits in " + target.name + "'s mailbox.");
        } else {
            target.session.send(new Packet(-49).utf(s.hero.name).utf(text));
            if (!target.session.chat.status.isEmpty()) {
                notice(s, target.name + ": " + target.session.chat.status);
            }
        }
    }

    Hero heroNamed(String name) {
        for (Hero h : heroes.values()) {
            if (h.name.equalsIgnoreCase(name.trim())) {
                return h;
            }
        }
        return null;
    }

    /** The head of a profile (-31): int id, name, online (1), level. */
    private static Packet entry(Packet p, Hero f) {
        return p.i(f.id).utf(f.name).b(onMap(f) ? 1 : 0).s(f.level);
    }

    /** Request 26: the profile (-31) of the character named name (with its status), whose Request button befriends it. */
    void profile(Session s, String name) {
        Hero h = heroNamed(name);
        if (h == null) {
            notice(s, "No character named " + name + ".");
        } else {
            String status = onMap(h) && !h.session.chat.status.isEmpty() ? " - " + h.session.chat.status : "";
            s.send(entry(new Packet(-31), h).utf("Level " + h.level + " " + CLASSES[h.cls] + status));
        }
    }

    /** Both become each other's friends (the stand-in's own list, told in a notice). */
    private void befriend(Hero a, Hero b) {
        for (Hero[] pair : new Hero[][] {{a, b}, {b, a}}) {
            pair[0].friends.add(pair[1].id);
            if (onMap(pair[0])) {
                notice(pair[0].session, pair[1].name + " is now your friend.");
            }
        }
    }

    /** Hero id to the ids of those whose friend request (67 op 0) it has not taken up yet. */
    private final Map<Integer, Set<Integer>> friendRequests = new HashMap<>();

    /**
     * Request 67 op 0 on player id (a list row's "Kết bạn"): a friend request notice to it (-45
     * type 0, its id the asker's), whose "Đồng ý" (35 op 3 with that id) befriends the two.
     */
    void friendRequest(Session s, int op, int id) {
        Hero other = heroes.get(id);
        if (op != 0 || !s.inWorld) {
            s.log("entry command " + op + " on " + id + " ignored");
        } else if (!refused(s, !onMap(other) || other == s.hero ? "That player is not here."
                : s.hero.friends.contains(id) ? other.name + " is your friend already." : null)) {
            friendRequests.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(s.hero.id);
            post(other.session, s.hero.id, 0, s.hero.name, "Friend request");
            notice(s, "You asked " + other.name + " to be your friend.");
        }
    }

    /** Request 35 op 3, the friend request notice's "Đồng ý": befriends asker id, if it asked. */
    void acceptFriend(Session s, int askerId) {
        Set<Integer> asked = friendRequests.get(s.hero.id);
        if (!refused(s, asked == null || !asked.remove(askerId) ? "That friend request has expired." : null)) {
            befriend(s.hero, heroes.get(askerId));
        }
    }

    /**
     * Request 24, the social message: op 0 is a channel line, op 2 befriends player value (or the
     * one named text); on the map, the clan's: op 5 sets the notice, 9 asks for the clan, 10
     * invites player value, 11 asks to join clan value, 12 accepts the invite of player value, 15
     * leaves.
     */
    void socialRequest(Session s, int op, String text, int value) {
        Hero other = heroes.containsKey(value) ? heroes.get(value) : heroNamed(text);
        boolean clan = s.inWorld && (op == 5 || op == 9 || op == 10 || op == 11 || op == 12 || op == 15);
        if (op == 0) {
            chat(s, text);
        } else if (op == 2 && s.hero != null && other != null && other != s.hero) {
            befriend(s.hero, other);
        } else if (clan && op == 5) {
            clans.setNotice(s, text);
        } else if (clan && op == 9) {
            clans.open(s);
        } else if (clan && op == 10) {
            clans.invite(s, value);
        } else if (clan && op == 11) {
            clans.ask(s, value);
        } else if (clan && op == 12 && clans.acceptInvite(s, value)) {
            return;
        } else if (clan && op == 15) {
            clans.leave(s);
        } else {
            s.log("social request op " + op + " (" + text + ", " + value + ") ignored");
        }
    }

    /** Request 25 (short social message): op 15 is a channel line; op 18 takes up the duel challenge of player value. */
    void shortSocialRequest(Session s, int op, String text, int value) {
        if (op == 15) {
            chat(s, text);
        } else if (op == 18 && s.inWorld && duels.accept(s, value)) {
            return;
        } else {
            s.log("short social request op " + op + " (" + text + ", " + value + ") ignored");
        }
    }

    /** Request 9, an input dialog's texts: action Clan.FOUND names a new clan. */
    void input(Session s, int action, String[] texts) {
        if (action == Clan.FOUND && s.inWorld && texts.length > 0) {
            clans.found(s, texts[0]);
        } else {
            s.log("input " + action + " ignored");
        }
    }

    // --------------------------------------------------------------- data the client asks for

    /** Request 6: a data table (-101): 2 attribute names, 7 quest names, 12 upgrade recipes (Upgrade); version 1. */
    void table(Session s, int table) {
        Packet p = new Packet(-101).b(table);
        String[] names = table == 2 ? ATTRIBUTES : Arrays.stream(quests).map(Quest::title).toArray(String[]::new);
        if (table == 12) {
            upgrade.recipes(p);
        } else if (table == 2 || table == 7) {
            p.s(names.length);
            for (String name : names) {
                p.utf(name);
                if (table == 2) {
                    p.b(0).b(0);
                }
            }
        } else {
            s.log("data table " + table + " not held");
            return;
        }
        s.send(p.s(1));
    }
}
