package game9;

import java.io.DataInputStream;

/**
 * The handler of the packets PacketDispatcher passes on (GameState.messageHandler). Each packet handler
 * reads the fields of its packet type in the order the server writes them, sets the state the
 * screens read and opens the screens that follow: the character list, the map, the units on it,
 * the hero's values, chat, items, shops, trade, friends, clan, quests and fights. The layout of
 * every packet is listed in the protocol table of the network notes.
 * <p>
 * It is also the panel that receives the buttons of the panels it opens (onPointerPress), and it
 * holds the values the server sends that other classes read: the player id, the target mode, the
 * reload countdown, the highest enhance level, and the server a transfer moves to (transferHost, transferPort).
 */
public class MessageHandler extends HudPanel {

    /** Last points total sent with a combine or enhance reward. */
    public static int totalPoints;
    /** The logged-in player's id. */
    public static short playerId;
    /** Target mode sent with a target request. */
    public static byte targetMode;
    /** Countdown to the next map reload; the world screen counts it down. */
    public static int reloadCountdown;
    /** Whether the transfer drops the current connection before connecting again. */
    public static boolean reverse;
    /** Highest enhance level an item can reach. */
    public static byte maxEnhance;

    /** Host and port of the server a transfer moves to (HeroActor.requestRemoval). */
    public String transferHost;
    public int transferPort;

    static {
        // Registers the class with Static under 117, then sets the static fields to their start
        // values.
        Static.regClass(117);
        cinitclone();
    }

    /**
     * Until readTransferServer arrives, a transfer goes to Server.getAddress() on port 2239.
     */
    public MessageHandler() {
        this.transferHost = Server.getAddress();
        this.transferPort = 2239;
    }

    // -------------------------------------------------------------------------- connection

    /** Connects to host (the connection always uses port 2239), with the dispatcher listening. */
    public static void play(String host, int port) {
        // The listener is set before connect, so packets that arrive as soon as the link opens
        // already go to the dispatcher.
        NetworkConnection.setListener(PacketDispatcher.getInstance());
        NetworkConnection.getInstance().connect(host, port);
    }

    /** Drops the current connection first, then connects to host. */
    public static void playReverse(String host, int port) {
        // The old link is dropped first. play then sets the listener again and connects.
        NetworkConnection.getInstance().disconnect();
        play(host, port);
    }

    /** Reads one string of each row; returns the strings. */
    private static String[] readStrings(DataInputStream in) throws java.io.IOException {
        // The count is an unsigned byte, 0 to 255. A count of 0 gives an empty array and reads
        // nothing more. Each string is a modified-UTF string with its 2-byte length in front.
        String[] texts = new String[in.readUnsignedByte()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = in.readUTF();
        }
        return texts;
    }

    /** The actor with id and kind, or the hero when id is the hero's; null if unknown. */
    private static Actor findActor(short id, byte kind) {
        // The hero is matched by id alone, whatever kind byte the packet carries, and only while a
        // session exists. Every other id goes to Actor.findActor with its kind.
        if (WorldScreen.session != null && id == WorldScreen.session.id) {
            return WorldScreen.session;
        }
        return Actor.findActor(id, kind);
    }

    /** Remaining bytes of the packet. */
    private static byte[] readRest(DataInputStream in) throws java.io.IOException {
        // This takes everything available() reports as left in the packet, so it must be the
        // handler's last read. enterMap reads its three header fields first.
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return data;
    }

    // ----------------------------------------------------------------- session, data and maps

    /**
     * Login accepted. Layout: short player id, byte login type (1 an account holder, 0 a guest,
     * who may register from the world), UTF player name. The character list follows.
     */
    public final void readLogin(ByteStreamBuffer packet) {
        // Every handler follows this pattern. Any exception, including an EOFException from a
        // short packet, is caught and printed. Fields assigned before the failure keep their new
        // values.
        try {
            DataInputStream in = packet.getDataInput();
            playerId = in.readShort();
            GameState.loginType = in.readByte();
            HeroActor.playerName = in.readUTF();
            // The dialog closes only after all three fields are read, so a short packet leaves it
            // open.
            GameState.closeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A message with a close button. Layout: UTF text. */
    public final void showMessage(ByteStreamBuffer packet) {
        try {
            GameState.showMessage(packet.getDataInput().readUTF());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A waiting message that closes itself. Layout: UTF text. */
    public final void showWaitingMessage(ByteStreamBuffer packet) {
        try {
            GameState.showMessage(packet.getDataInput().readUTF(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The server list. Layout: byte count, then per server: UTF name, UTF address. */
    public final void readServerList(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String[][] addresses = new String[in.readUnsignedByte()][2];
            for (int i = 0; i < addresses.length; i++) {
                addresses[i][0] = in.readUTF();
                addresses[i][1] = in.readUTF();
            }
            Server.addresses = addresses;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server the hero moves to when it next leaves the map (HeroActor.requestRemoval).
     * Layout: UTF host, int port, boolean reverse (drop the connection first).
     */
    public final void readTransferServer(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The values are read straight into the fields, so a packet cut after the host leaves
            // the new host paired with the old port.
            this.transferHost = in.readUTF();
            this.transferPort = in.readInt();
            reverse = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A data table (also type -51; -101 comes with a 4-byte length). Layout: byte table, then the
     * table as its loader reads it: 2 item types (Item.loadItemTypes), 3 character parts
     * (CacheManager.readVersionData), 7 quest names (QuestNpc.loadStrings), 12 upgrade recipes
     * (RecordTable.load); each ends with its version.
     */
    public final void readDataTable(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // An unknown table byte is ignored, and the rest of the packet is left unread.
            switch (in.readByte()) {
                case 2:
                    Item.loadItemTypes(in, true);
                    break;
                case 3:
                    CacheManager.readVersionData(in);
                    break;
                case 7:
                    QuestNpc.loadStrings(in, true);
                    break;
                case 12:
                    RecordTable.load(in, true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player's characters, shown on the character screen (BattleScreen). Layout: byte count
     * (at most 3), then per character: short id, byte kind (1 only queried, not played), UTF
     * name, short level, byte class, short body id.
     */
    public final void showCharacterList(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // Every record is read, even past the third, so the stream stays in step with the
            // packet. Only the first three are listed.
            int count = in.readUnsignedByte();
            ObjectList party = new ObjectList();
            for (int i = 0; i < count; i++) {
                short id = in.readShort();
                byte kind = in.readByte();
                // Arguments evaluate left to right, so the name is read here, after the id and
                // kind locals. The id and kind are then set on the fields again.
                MenuItem unit = new MenuItem(id, kind, in.readUTF(), 0, 0);
                unit.id = id;
                unit.kind = kind;
                unit.level = in.readShort();
                unit.playerClass = in.readByte();
                unit.bodyId = in.readShort();
                // A fourth or later character is read and then dropped.
                if (i < 3) {
                    party.add(unit);
                }
            }
            // The list is replaced whole, then the character screen shows it.
            BattleScreen.party = party;
            GameState.closeDialog();
            BattleScreen.getInstance().onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A message with a link to open. Layout: UTF text, UTF url. */
    public final void showLink(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            MsgDialog dialog = new MsgDialog();
            dialog.showLink(in.readUTF(), in.readUTF());
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Character part data, the answer to Network.requestCharPart (also type -92; -93 comes with a
     * 4-byte length). Layout: short key, byte kind (SlotBank size), byte count, then per part:
     * short cost, byte level, byte rank.
     */
    public final void readCharPart(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The cache key is the key written in decimal: 42 gives "42" and -5 gives "-5".
            short key = in.readShort();
            SlotBank entry = new SlotBank(in.readByte());
            int count = in.readUnsignedByte();
            // The slot array is made only if the SlotBank constructor left it null. In that case
            // it holds exactly count parts.
            if (entry.slots == null) {
                entry.slots = new StatBlock[count];
            }
            for (int i = 0; i < count; i++) {
                StatBlock part = new StatBlock();
                part.cost = in.readShort();
                part.level = in.readByte();
                part.rank = in.readByte();
                // Parts past the array's length are still read, to keep the stream in step, but
                // they are dropped. count below still records how many were sent.
                if (i < entry.slots.length) {
                    entry.slots[i] = part;
                }
            }
            entry.count = count;
            // lastUsed is in whole seconds: a nowMillis of 125999 gives 125.
            entry.lastUsed = GameState.nowMillis / 1000;
            CacheManager.cache.put(key + "", entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A map to enter (comes with a 4-byte length). Layout: byte level id, short scroll offset,
     * byte key, then the map data as Config3.load reads it. The old map's sprites (its gates)
     * go; the level screen loads the map and then shows the world.
     */
    public final void enterMap(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The level id and scroll offset are static and are set before the new LevelScreen is
            // built.
            LevelScreen.levelId = in.readByte();
            LevelScreen.scrollOffset = in.readShort();
            LevelScreen level = new LevelScreen();
            level.lastKey = in.readByte();
            // The map data is kept raw, as the rest of the packet, for Config3.load to read.
            level.pendingData = readRest(in);
            // Old units and every layer's sprites are cleared before the level screen shows.
            WorldScreen.clearUnits();
            for (int i = 0; i < Config3.layers.length; i++) {
                Config3.layers[i].clear();
            }
            GameState.closeDialog();
            level.onShow();
            // render and ready are set only after onShow returns. ready is set true again only
            // here, after leaveMap cleared it.
            LevelScreen.render = true;
            LevelScreen.ready = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name tables (also type 76, which comes with a 4-byte length). Layout: byte table (0 map
     * names, 1 job names, 2 reward names, 3 start points), then byte count and count UTF
     * strings; for start points, per point: short map id, short sub id, short direction, short
     * x, short y.
     */
    public final void readNameTables(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte table = in.readByte();
            // Start points return early and never reach readStrings. Each point is five shorts, 10
            // bytes.
            if (table == 3) {
                short[][] presets = new short[in.readUnsignedByte()][5];
                for (int i = 0; i < presets.length; i++) {
                    for (int j = 0; j < 5; j++) {
                        presets[i][j] = in.readShort();
                    }
                }
                Config3.presets = presets;
                return;
            }
            // For tables other than 0 to 3 the strings are still read, then dropped.
            String[] names = readStrings(in);
            if (table == 0) {
                Config3.mapNames = names;
            } else if (table == 1) {
                Config3.jobNames = names;
            } else if (table == 2) {
                Config3.rewardNames = names;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The hero leaves the map: every other unit goes and the map is no longer ready. No payload. */
    public final void leaveMap() {
        WorldScreen.clearUnits();
        // Both flags go false. Among the handlers here, only enterMap sets LevelScreen.ready
        // again.
        Config3.mapLoaded = false;
        LevelScreen.ready = false;
    }

    /** Answer to the keep-alive. No payload. */
    public final void handleOpM2() {
    }

    /** Closes the dialog shown. No payload. */
    public final void closeDialog() {
        GameState.closeDialog();
    }

    /** Opens the character creation screen. No payload. */
    public final void handleOp30() {
        GameState.closeDialog();
        MenuScreen2.getInstance().showScreen(GameState.currentScreen);
    }

    /** Goes back to the character screen. No payload. */
    public final void returnToCharacterList() {
        GameState.closeDialog();
        BattleScreen.getInstance().onShow();
    }

    /** Closes the popup menu. No payload. */
    public final void closeMenu() {
        GameState.closeMenu();
    }

    /**
     * Display options the server sets. Layout: byte color scheme, byte game mode, byte hint
     * state, byte tier mode, byte toggle, byte spawn state, byte bonus hint, int icon index, byte
     * pending mode, int panel y.
     */
    public final void readGameOptions(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // These are ten fields in a fixed order. A field read out of place shifts every field
            // after it.
            GameState.colorScheme = in.readByte();
            GameState.gameMode = in.readByte();
            GameState.hintState = in.readByte();
            GameState.tierMode = in.readByte();
            GameState.toggle = in.readByte();
            GameState.spawnState = in.readByte();
            GameState.bonusHintShown = in.readByte();
            GameState.iconIndex = in.readInt();
            GameState.pendingMode = in.readByte();
            GameState.panelY = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------ hero and units

    /**
     * The hero enters the world with the character picked. Layout: short id, UTF name, byte
     * class, short x, short y, int hp, int max hp, int mp, int max mp, short level, long exp,
     * int gold, int gems. The map follows.
     */
    public final void readHero(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor hero = new HeroActor();
            // Kind 0 is the player kind, as in the unit position records.
            hero.id = in.readShort();
            hero.kind = 0;
            hero.name = in.readUTF();
            hero.playerClass = in.readByte();
            hero.posX = in.readShort();
            hero.posY = in.readShort();
            // The server, destination and previous positions all take the spawn point, so every
            // position field of the hero agrees from the start.
            hero.serverX = hero.posX;
            hero.serverY = hero.posY;
            hero.destX = hero.posX;
            hero.destY = hero.posY;
            hero.prevX = hero.posX;
            hero.prevY = hero.posY;
            hero.hp = in.readInt();
            hero.maxHp = in.readInt();
            hero.mp = in.readInt();
            hero.maxMp = in.readInt();
            hero.level = in.readShort();
            hero.exp = in.readLong();
            hero.gold = in.readInt();
            hero.gemCount = in.readInt();
            // playerId and playerName follow the character picked, overwriting the values
            // readLogin set.
            playerId = hero.id;
            HeroActor.playerName = hero.name;
            // The old hero leaves the unit list before the new one is added, so the list holds one
            // hero at a time.
            if (WorldScreen.session != null) {
                WorldScreen.units.remove(WorldScreen.session);
            }
            WorldScreen.session = hero;
            WorldScreen.addUnit(hero);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The hero's hit points and mana. Layout: int hp, int max hp, int mp, int max mp. */
    public final void readHeroVitals(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // Before readHero has run there is no session. The resulting NullPointerException is
            // caught below, and the packet is dropped.
            HeroActor hero = WorldScreen.session;
            hero.hp = in.readInt();
            hero.maxHp = in.readInt();
            hero.mp = in.readInt();
            hero.maxMp = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The hero's level and experience. Layout: short level, long exp, int progress (per mille). */
    public final void readHeroLevel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor hero = WorldScreen.session;
            // The level is read before exp and progress but assigned last, so the test below
            // compares against the old level.
            int level = in.readShort();
            hero.exp = in.readLong();
            hero.expProgress = in.readInt();
            // The label shows only on a rise from a known level. Going from 4 to 5 shows it; a
            // first value over level 0, or the same level again, does not.
            if (level > hero.level && hero.level > 0) {
                WorldScreen.addFloatLabel(Strings.levelLabel + " " + level, hero.posX, hero.posY - hero.bodyHeight, (byte) 1);
            }
            hero.level = level;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The hero's money. Layout: int gold, int gems. */
    public final void readHeroMoney(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.session.gold = in.readInt();
            WorldScreen.session.gemCount = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The hero is put somewhere else on the map. Layout: short x, short y. */
    public final void placeHero(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor hero = WorldScreen.session;
            hero.posX = in.readShort();
            hero.posY = in.readShort();
            hero.serverX = hero.posX;
            hero.serverY = hero.posY;
            hero.destX = hero.posX;
            hero.destY = hero.posY;
            hero.prevX = hero.posX;
            hero.prevY = hero.posY;
            // Clearing the path stops any walk that began before the move.
            hero.path = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hero's six stats and the two bonuses. Layout: six shorts (stats A to C, then the
     * maximum of each), short bonus A, short bonus B, short level bonus.
     */
    public final void readHeroStats(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // Nine shorts, 18 bytes, in this order.
            HeroActor.statA = in.readShort();
            HeroActor.statB = in.readShort();
            HeroActor.statC = in.readShort();
            HeroActor.statAMax = in.readShort();
            HeroActor.statBMax = in.readShort();
            HeroActor.statCMax = in.readShort();
            HeroActor.bonusA = in.readShort();
            HeroActor.bonusB = in.readShort();
            HeroActor.levelBonus = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Game speed bonuses in percent. Layout: byte speed bonus, byte extra speed bonus. */
    public final void readSpeedBonuses(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            GameState.speedBonus = in.readByte();
            GameState.extraSpeedBonus = in.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Where units stand; unknown ones are built and asked for (WorldScreen.applySpawn). Layout:
     * byte count, then per unit: byte kind (0 player, 1 monster, 2 NPC), short id, short x,
     * short y.
     */
    public final void queueUnitPositions(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                byte kind = in.readByte();
                short id = in.readShort();
                short x = in.readShort();
                short y = in.readShort();
                // Units are only queued here, and WorldScreen.applySpawn builds or moves them
                // later. Each record is 7 bytes.
                WorldScreen.spawnQueue.add(new MoveInfo(kind, id, x, y));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit leaves the map. Layout: short id, byte kind. */
    public final void removeUnit(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            byte kind = in.readByte();
            // The id is marked by id alone, whether or not a unit with that id is found.
            WorldScreen.markSpawnRemoved(id);
            Actor unit = Actor.findActor(id, kind);
            // This packet never flags the hero as removed.
            if (unit != null && unit != WorldScreen.session) {
                unit.removed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A monster's details, the answer to Network.requestMonster. Layout: short id, short
     * template id, UTF name, short level, int hp, int max hp, short body id, byte side (1), byte
     * relation (2 hostile), byte grade (0 normal, 1 elite, 2 leader).
     */
    public final void readMonster(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The lookup uses kind 1 and skips the hero check. Every field is read before the null
            // check, so the whole packet is consumed either way.
            Actor unit = Actor.findActor(in.readShort(), (byte) 1);
            short template = in.readShort();
            String name = in.readUTF();
            short level = in.readShort();
            int hp = in.readInt();
            int maxHp = in.readInt();
            short body = in.readShort();
            byte side = in.readByte();
            byte relation = in.readByte();
            byte grade = in.readByte();
            if (unit != null) {
                unit.side = side;
                unit.relation = relation;
                unit.grade = grade;
                unit.typeCode = template;
                ((Unit) unit).typeId = template;
                unit.name = name;
                unit.level = level;
                unit.hp = hp;
                unit.maxHp = maxHp;
                unit.bodyId = body;
                unit.loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A character's details, the answer to Network.requestCharacter. Layout: short id, byte kind
     * (0 player, 2 NPC), UTF name, short level, byte class, int hp, int max hp, short body id,
     * byte PK state, UTF status, byte side (0 player, 2 NPC), byte relation.
     */
    public final void readCharacter(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            byte kind = in.readByte();
            Actor unit = findActor(id, kind);
            String name = in.readUTF();
            short level = in.readShort();
            byte unitClass = in.readByte();
            int hp = in.readInt();
            int maxHp = in.readInt();
            short body = in.readShort();
            byte pk = in.readByte();
            String status = in.readUTF();
            byte side = in.readByte();
            byte relation = in.readByte();
            // All fields are read first, so an unknown unit still consumes the packet.
            if (unit != null) {
                unit.side = side;
                unit.relation = relation;
                unit.name = name;
                unit.level = level;
                unit.playerClass = unitClass;
                unit.hp = hp;
                unit.maxHp = maxHp;
                unit.bodyId = body;
                unit.pkState = pk;
                unit.status = status;
                unit.loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A unit template, the answer to Network.request(1, id) (Unit.findTemplate). Layout: short
     * id, byte unit kind (1 Hero), boolean apply now, byte kind, UTF label, int cost, int weight,
     * int power, int slots, int body radius, int stance, int aura, int move mode.
     */
    public final void readUnitTemplate(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            // Templates are kept under the decimal id. An existing entry is filled in place, so
            // anything already holding it sees the new values.
            SpawnConfig cfg = (SpawnConfig) Unit.sharedPathCache.get(String.valueOf(id));
            if (cfg == null) {
                cfg = new SpawnConfig(id);
                Unit.sharedPathCache.put(String.valueOf(id), cfg);
            }
            cfg.unitKind = in.readByte();
            cfg.applyNow = in.readBoolean();
            cfg.kind = in.readByte();
            cfg.label = in.readUTF();
            cfg.cost = in.readInt();
            cfg.weight = in.readInt();
            cfg.power = in.readInt();
            cfg.slots = in.readInt();
            cfg.bodyRadius = in.readInt();
            cfg.stance = in.readInt();
            cfg.aura = in.readInt();
            cfg.moveMode = in.readInt();
            // loadedAt is in milliseconds. ready is set only after every field is read, so a cut
            // packet leaves ready as it was.
            cfg.loadedAt = GameState.nowMillis;
            cfg.ready = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit says something: a bubble over it. Layout: short id, byte kind, UTF text. */
    public final void readUnitChat(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // Java evaluates arguments left to right, so the id short is read before the kind
            // byte, as the layout orders them. Splitting such calls into locals must keep that
            // order.
            Actor unit = findActor(in.readShort(), in.readByte());
            String text = in.readUTF();
            if (unit != null) {
                unit.pendingChat = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit dies. Layout: short id, byte kind, short killer id, byte killer kind. */
    public final void killUnit(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            // The killer may be null when unknown, and die receives it as it is.
            Actor killer = findActor(in.readShort(), in.readByte());
            if (unit != null) {
                unit.die(killer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit's state (0 standing, 2 walking, 4 dead). Layout: short id, byte kind, byte state. */
    public final void readUnitState(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            byte state = in.readByte();
            if (unit != null) {
                unit.state = state;
                // Only states other than 4 clear the dead flag. State 4 leaves the flag as it was.
                if (state != 4) {
                    unit.dead = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A number floating over a unit (damage, heal). Layout: short id, byte kind, int value, int
     * bonus (a small number beside it, 0 none), byte style (the number's digits: 13 the hero's, 14
     * and 15 others', 20 to 22 and 25 the other digit sets; MonsterSprite).
     */
    public final void showFloatNumber(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            int value = in.readInt();
            int bonus = in.readInt();
            // The value and bonus are read even for an unknown unit; in that case nothing shows.
            byte style = in.readByte();
            if (unit != null) {
                WorldScreen.addFloatNumber(value, bonus, unit.posX, unit.posY - unit.bodyHeight, style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A text floating over a unit. Layout: short id, byte kind, UTF text, byte style. */
    public final void showUnitLabel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            String text = in.readUTF();
            byte style = in.readByte();
            if (unit != null) {
                WorldScreen.addFloatLabel(text, unit.posX, unit.posY - unit.bodyHeight, style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An effect on the map. Layout: short effect id, byte type, short x, short y, short duration,
     * byte direction, byte flags, short owner id, byte owner kind.
     */
    public final void addTimedEffect(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short effectId = in.readShort();
            byte type = in.readByte();
            short x = in.readShort();
            short y = in.readShort();
            short duration = in.readShort();
            byte direction = in.readByte();
            byte flags = in.readByte();
            // The owner may be null, and the effect is added either way.
            Actor owner = findActor(in.readShort(), in.readByte());
            WorldScreen.addTimedEffect(effectId, type, x, y, duration, direction, flags, owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A trap on the map. Layout: short trap id, short x, short y. */
    public final void addTrap(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The arguments are read left to right: trap id, x, y.
            WorldScreen.addTrap(in.readShort(), in.readShort(), in.readShort());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The weather (0 none, 1 rain, 2 snow, 3 leaves). Layout: byte type. */
    public final void readWeather(ByteStreamBuffer packet) {
        try {
            WorldScreen.weatherType = packet.getDataInput().readByte();
            // Type 0 clears the weather. Any other value starts weather of that type.
            if (WorldScreen.weatherType == 0) {
                WorldScreen.clearWeather();
            } else {
                WorldScreen.startWeather();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Pauses or resumes the world. Layout: boolean paused. */
    public final void setWorldPaused(ByteStreamBuffer packet) {
        try {
            WorldScreen.setPaused(packet.getDataInput().readBoolean());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shakes the screen. Layout: short frames. */
    public final void shakeScreen(ByteStreamBuffer packet) {
        try {
            Config3.shakeTime = packet.getDataInput().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Scores of the two sides on team maps. Layout: int team score, int enemy score. */
    public final void readTeamScores(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Config3.teamScore = in.readInt();
            Config3.enemyScore = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Frames until the map reloads. Layout: int frames. */
    public final void readReloadCountdown(ByteStreamBuffer packet) {
        try {
            reloadCountdown = packet.getDataInput().readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The mode sent with target requests. Layout: byte mode. */
    public final void readTargetMode(ByteStreamBuffer packet) {
        try {
            targetMode = packet.getDataInput().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit's fight (PK) state. Layout: short id, byte kind, byte PK state. */
    public final void readUnitPkState(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            byte pk = in.readByte();
            if (unit != null) {
                unit.pkState = pk;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit's clan. Layout: short id, byte kind, short clan id (-1 none), UTF clan name. */
    public final void readUnitClan(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            short clanId = in.readShort();
            String clanName = in.readUTF();
            if (unit != null) {
                // A negative clan id clears the clan. The name is still read so the whole packet
                // is consumed.
                unit.clan = clanId < 0 ? null : new ItemTemplate(clanId, clanName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit's status line. Layout: short id, byte kind, UTF status. */
    public final void readUnitStatus(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            String status = in.readUTF();
            if (unit != null) {
                unit.status = status;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short form of packet -61 (exactly 5 bytes): a unit's hit points. Layout: short id, byte
     * kind, short hp.
     */
    public static void handleShortPacket(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            // This form is 2 id bytes + 1 kind byte + 2 hp bytes = 5 bytes. Here hp is a short, so
            // it only holds up to 32767; the long form carries it as an int.
            short hp = in.readShort();
            if (unit != null) {
                unit.hp = hp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long form of packet -61: a unit's vitals and state. Layout: short id, byte kind, int hp,
     * int max hp, int mp, int max mp, byte state, then (when sent) byte PK state, boolean asleep
     * (the hero's wake button shows while it is), byte trades refused, byte party invites refused.
     */
    public static void handleLongPacket(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            int hp = in.readInt();
            int maxHp = in.readInt();
            int mp = in.readInt();
            int maxMp = in.readInt();
            byte state = in.readByte();
            if (unit != null) {
                unit.hp = hp;
                unit.maxHp = maxHp;
                unit.mp = mp;
                unit.maxMp = maxMp;
                unit.state = state;
            }
            // The fixed part of this packet is 2 + 1 + 4 * 4 + 1 = 20 bytes. The tail is four
            // one-byte fields (PK state, asleep, trades refused, party invites refused), so 4
            // bytes left means the tail was sent. Without the tail, or for an unknown unit, those
            // four fields keep their old values.
            if (unit != null && in.available() >= 4) {
                unit.pkState = in.readByte();
                boolean asleep = in.readBoolean();
                unit.tradeBlocked = in.readByte();
                unit.partyBlocked = in.readByte();
                // setAsleep runs only when the flag differs from exitPending, so an unchanged
                // value does not call it again.
                if (unit == WorldScreen.session && asleep != WorldScreen.session.exitPending) {
                    GameState.worldScreen.setAsleep(asleep);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A unit's pet. Layout: short owner id, boolean has pet. */
    public final void readUnitPet(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The lookup is as a player (kind 0); the hero still matches by id.
            Actor unit = findActor(in.readShort(), (byte) 0);
            boolean hasPet = in.readBoolean();
            if (unit != null) {
                unit.hasPet = hasPet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the hero revives by itself while dead. Layout: byte flag (0 off). */
    public final void readReviveFlag(ByteStreamBuffer packet) {
        try {
            HeroActor.reviveFlag = packet.getDataInput().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State of the view of a map without tiles (map types 8 and 12). Layout: byte state.
     */
    public final void setSceneState(ByteStreamBuffer packet) {
        try {
            byte state = packet.getDataInput().readByte();
            // Map types other than 8 and 12 ignore the state.
            if (Config3.mapType == 8) {
                WorldIntro.setState(state);
            } else if (Config3.mapType == 12) {
                Cinema.setState(state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The running event. Layout: short event id. */
    public final void readEventId(ByteStreamBuffer packet) {
        try {
            WorldScreen.eventId = packet.getDataInput().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A status effect on a unit. Layout: short id, byte kind, short buff id, short icon id, short
     * duration (ms, 0 until removed), byte list (0 status, 1 buff bar, 2 passive).
     */
    public final void readStatusEffect(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            StatusEffect effect = new StatusEffect(in.readShort());
            effect.iconId = in.readShort();
            effect.setDuration(in.readShort());
            byte list = in.readByte();
            // All fields are read before the return for an unknown unit.
            if (unit == null) {
                return;
            }
            // Lists 1 and 2 go to the bars only for the hero. Another unit's effect, or list 0, is
            // attached to the unit itself.
            if (unit == WorldScreen.session && list == 1) {
                WorldScreen.session.addBuff(effect);
            } else if (unit == WorldScreen.session && list == 2) {
                WorldScreen.session.addPassive(effect);
            } else {
                effect.attach(unit);
                unit.addStatusEffect(effect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A skill cast, queued for the world screen, which plays the queue in turn
     * (WorldScreen.onUpdate). Layout: short caster id, byte caster kind, int caster hp, int caster
     * mp, short skill id, byte hit count, then per hit: short id, byte kind, int damage, int
     * bonus (type 0 only), int remaining hp, byte count, then count times short target, short
     * damage, short flags.
     */
    public final void handleOp0(ByteStreamBuffer packet) {
        // The packet is queued as it is, and nothing is read here. WorldScreen.onUpdate reads it
        // later, in turn. Packets 0 and 1 share this queue.
        WorldScreen.incomingPackets.add(packet);
    }

    /** A skill cast without the bonus value per hit. Layout: as packet 0 without the bonus int. */
    public final void handleOp1(ByteStreamBuffer packet) {
        // Queued unread, like packet 0. The reader tells the two forms apart, not this method.
        WorldScreen.incomingPackets.add(packet);
    }

    // ------------------------------------------------------- chat, mail, friends and clan

    /**
     * The chat tab of a channel, opened when missing: a tab with an input field, whose typed lines
     * ChatBubble.submit sends (request 19) under the tab's name, the channel's.
     */
    private static ChatBubble chatTab(String name) {
        ChatScreen2 chat = GameState.chatScreen;
        for (int i = 0; i < chat.tabs.size(); i++) {
            ChatBubble tab = (ChatBubble) chat.tabs.get(i);
            // The tab name must match exactly, including case.
            if (tab.fullText_.compareTo(name) == 0) {
                return tab;
            }
        }
        // The tab just added is taken as the last one in the list.
        chat.addChatTab(name, "", "", (byte) 0, false);
        return (ChatBubble) chat.tabs.get(chat.tabs.size() - 1);
    }

    /**
     * A line of a chat channel (world, team, clan: the tab names Strings.worldTab,
     * partyTab and clanTab), shown in the channel's tab and over the speaker.
     * Layout: UTF channel, short speaker id, UTF speaker name, UTF text.
     */
    public final void readChannelChat(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String channel = in.readUTF();
            short speakerId = in.readShort();
            String speaker = in.readUTF();
            String text = in.readUTF();
            // The line goes to the tab before the speaker is looked up, so it shows even when the
            // speaker is not on the map.
            chatTab(channel).addMessage(speaker + ": " + text, speaker, -1);
            Actor unit = findActor(speakerId, (byte) 0);
            if (unit != null) {
                unit.pendingChat = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A private message: it opens (or goes to) the sender's tab and posts a notice. Layout: UTF
     * sender, UTF text.
     */
    public final void readPrivateMessage(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String sender = in.readUTF();
            GameState.chatScreen.addOrSelectChat(sender, sender + ": ", in.readUTF());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row of a channel panel (ChatPanel). Layout: UTF panel title, short id, UTF text, UTF
     * name, UTF extra, byte level (2 name and text on one line), byte flag, short value, long
     * time.
     */
    public final void addChatPanelEntry(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String title = in.readUTF();
            ChatPanel panel = null;
            ChatScreen2 chat = GameState.chatScreen;
            for (int i = 0; i < chat.tabs.size(); i++) {
                ChatBubble tab = (ChatBubble) chat.tabs.get(i);
                // There is no break, so if several panels share the title, the last one wins.
                if (tab instanceof ChatPanel && tab.fullText_.compareTo(title) == 0) {
                    panel = (ChatPanel) tab;
                }
            }
            if (panel == null) {
                panel = new ChatPanel(title);
                chat.tabs.add(panel);
            }
            // The arguments are read left to right in layout order: id, text, name, extra, level,
            // flag, value, time.
            panel.addEntry(in.readShort(), in.readUTF(), in.readUTF(), in.readUTF(), in.readByte(), in.readByte(),
                    in.readShort(), in.readLong());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A notice for the mailbox and the world screen (Message.postMessage: 0 friend request, 1
     * party invite, 2 message, 3 items offered, 4 a request to join the clan, 5 text, 6 clan
     * invite, 7 trade request, 8 duel challenge). Its buttons (Message.activate) send the answer
     * with the id, which stays the first one for the same sender and type: the stand-in sends the
     * sender's id. Layout: int id, byte type, UTF sender, UTF text, int count, byte subtype (type
     * 3: 1 accepted).
     */
    public final void postNotice(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            int id = in.readInt();
            byte type = in.readByte();
            String sender = in.readUTF();
            String text = in.readUTF();
            int count = in.readInt();
            // The subtype byte is read inside the call, after the count.
            Message.postMessage(id, type, sender, text, count, in.readByte());
            WorldScreen.countUnread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads one list row of a friend, member or mail entry into a Message. */
    private static Message readEntry(DataInputStream in) throws java.io.IOException {
        // Row layout: int id, UTF name, byte status, short count. Callers read any further fields
        // after this.
        Message entry = new Message(in.readInt());
        entry.sender = in.readUTF();
        entry.status = in.readByte();
        entry.count = in.readShort();
        return entry;
    }

    /**
     * The hero's party, the member panel's rows (FriendMenu over HeroActor.partyMembers, the hero's own
     * row among them; the panel's leader entries read the own row's kind). Layout: byte count,
     * then per member: int id, UTF name, byte kind (1 the leader), short level, byte class, byte map.
     */
    public final void readParty(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The list is cleared first. A packet cut short leaves only the members read so far.
            HeroActor.partyMembers.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                HeroActor.partyMembers.add(readMember(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A party member's row added or changed. Layout: a row as readParty reads it. */
    public final void updatePartyMember(ByteStreamBuffer packet) {
        try {
            Message entry = readMember(packet.getDataInput());
            for (int i = 0; i < HeroActor.partyMembers.size(); i++) {
                if (((Message) HeroActor.partyMembers.get(i)).id == entry.id) {
                    // The row is replaced in place, so the member keeps its position. A new id
                    // goes at the end.
                    HeroActor.partyMembers.set(entry, i);
                    return;
                }
            }
            HeroActor.partyMembers.add(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A party member's row, as readEntry reads it, its byte the member's kind, then the class and the
     * map that the member panel shows (FriendMenu.paintItem reads them from x and y).
     */
    private static Message readMember(DataInputStream in) throws java.io.IOException {
        Message member = readEntry(in);
        // Here the status byte carries the kind, 1 for the leader.
        member.kind = member.status;
        // x holds the class and y the map, as FriendMenu.paintItem reads them.
        member.x = in.readByte();
        member.y = in.readByte();
        return member;
    }

    /** A party member's row removed. Layout: int id. */
    public final void removePartyMember(ByteStreamBuffer packet) {
        try {
            int id = packet.getDataInput().readInt();
            for (int i = 0; i < HeroActor.partyMembers.size(); i++) {
                if (((Message) HeroActor.partyMembers.get(i)).id == id) {
                    // Only the first row with this id is removed.
                    HeroActor.partyMembers.removeAt(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The party's info lines, which the member panel's info entry shows (session.partyInfoLines). Layout:
     * byte count, then per line: byte attribute (Item.itemTypes), int value.
     */
    public final void readPartyInfo(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The list is cleared, then rebuilt. Each line is 5 bytes.
            WorldScreen.session.partyInfoLines.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                WorldScreen.session.partyInfoLines.add(new Packet(in.readByte(), in.readInt()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hero's clan, which the clan panel shows (session.clan, also the details that
     * session.playerData holds): the same clan again is updated in place, so an open panel keeps
     * its lists; -1 is no clan. The rank (0 leader, 1 deputy, 2 member) is the hero's step in the
     * clan (HeroActor.maxStep, 10 without one). Layout: short clan id (-1 none), UTF name, UTF
     * symbol, short level, int experience, int experience of the next level, short members, int
     * funds, UTF notice, byte rank.
     */
    public final void readClan(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short clanId = in.readShort();
            String name = in.readUTF();
            ItemTemplate clan = WorldScreen.session.clan;
            // The name is read even when there is no clan. The rest of the packet is left unread.
            if (clanId < 0) {
                // The world screen is shown again only if the clan panel is the screen currently
                // shown.
                if (GameState.clanPanel != null && GameState.currentScreen == GameState.clanPanel) {
                    GameState.worldScreen.onShow();
                }
                WorldScreen.session.clan = null;
                WorldScreen.session.playerData = null;
                GameState.clanPanel = null;
                HeroActor.maxStep = 10;
                return;
            }
            // A new template is made when no clan is held or the id differs. The old panel goes,
            // and lastTarget -1 marks the members as not yet asked for. The same clan id keeps its
            // template, so an open panel keeps its lists.
            if (clan == null || clan.itemId != clanId) {
                // A new clan is asked for again on the clan button (24 op 9), which opens its panel.
                clan = new ItemTemplate(clanId, name);
                GameState.clanPanel = null;
                HeroActor.lastTarget = -1;
            }
            // Field mapping from the layout: shortName is the symbol, price the level, weight the
            // experience, power the next level's experience, magic the member count, sellPrice the
            // funds, and pictureName the notice.
            clan.name = name;
            clan.shortName = in.readUTF();
            clan.price = in.readShort();
            clan.weight = in.readInt();
            clan.power = in.readInt();
            clan.magic = in.readShort();
            clan.sellPrice = in.readInt();
            clan.pictureName = in.readUTF();
            // The rank byte goes to maxStep: 0 leader, 1 deputy, 2 member.
            HeroActor.maxStep = in.readByte();
            WorldScreen.session.clan = clan;
            WorldScreen.session.playerData = clan;
            if (GameState.clanPanel != null) {
                // The notice is wrapped 6 pixels narrower than the panel's content width.
                GameState.clanPanel.skillsTab.wrapText(clan.pictureName, GameState.clanPanel.contentWidth - 6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clan's members (the clan panel's member list, which TabbedPanel.findEntryById reads), the
     * answer to the clan request (24 op 9): once asked for (HeroActor.lastTarget 0), the panel
     * opens. Layout: byte count, then per member: int id, UTF name, byte status (1 online), short
     * level, byte rank.
     */
    public final void readClanMembers(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            ItemTemplate clan = WorldScreen.session.clan;
            // When the hero holds no clan, the member rows are not read at all.
            if (clan == null) {
                return;
            }
            // The member list is replaced whole.
            clan.equipList.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                Message member = readEntry(in);
                member.memberLevel = member.count;                     // the level, and whether on line
                // slot takes the status byte (1 online), and level takes the trailing rank byte.
                member.slot = member.status;
                member.level = in.readByte();
                clan.equipList.add(member);
            }
            if (GameState.clanPanel != null) {
                GameState.clanPanel.markRefresh(GameState.clanPanel.equipmentTab);
            }
            // lastTarget 0 means the panel was asked for. Setting it to 1 makes the button open
            // the panel once, not on every later member list.
            if (HeroActor.lastTarget == 0) {
                HeroActor.lastTarget = 1;
                GameState.closeDialog();
                GameState.worldScreen.clanButton.activate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A clan member leaves. Layout: UTF name. */
    public final void removeClanMember(ByteStreamBuffer packet) {
        try {
            TabbedPanel.removeEntryByName(packet.getDataInput().readUTF());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mailbox (GameState.messageBox): the list of what is posted to the player
     * (HeroActor.noticeEntries, where Message.postMessage keeps one entry per sender and type),
     * shown by ItemMenuScreen; the mail the server kept for the player joins it, in place of an
     * entry of the same sender and type. Layout: byte count, then per mail: int id, UTF sender,
     * byte status, short count, byte type (as in Message.postMessage), boolean unread, UTF text.
     */
    public final void readMailbox(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                Message mail = readEntry(in);
                mail.type = in.readByte();
                mail.unread = in.readBoolean();
                mail.text = in.readUTF();
                // Any entry with the same sender and type is taken out before the mail goes in, so
                // each pair appears once.
                HeroActor.noticeEntries.remove(Message.findBySender(mail.sender, mail.type));
                HeroActor.noticeEntries.add(mail);
            }
            // The mailbox screen is rebuilt over the updated list on every packet.
            GameState.messageBox = new ItemMenuScreen(HeroActor.noticeEntries);
            GameState.messageBox.heading = Strings.mailboxLabel;
            WorldScreen.countUnread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The clan panel, built when the hero has a clan and none is built yet; null without a clan. */
    private static TabbedPanel clanPanel() {
        // The panel is built once per clan. readClan drops it when the clan changes or ends.
        if (GameState.clanPanel == null && WorldScreen.session.clan != null) {
            GameState.clanPanel = new TabbedPanel(WorldScreen.session.clan);
        }
        return GameState.clanPanel;
    }

    /**
     * A message on the clan board (the first tab of the clan panel). Layout: short message id, UTF
     * text, UTF title, UTF sender, byte type (0 and 1 marked), byte flag, short reply id, long
     * time.
     */
    public final void addClanMessage(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            String text = in.readUTF();
            String title = in.readUTF();
            String sender = in.readUTF();
            byte type = in.readByte();
            byte flag = in.readByte();
            short replyId = in.readShort();
            long time = in.readLong();
            // Every field is read before the panel is looked up, so a hero without a clan still
            // consumes the packet.
            TabbedPanel panel = clanPanel();
            if (panel != null) {
                panel.profileTab.addMessage(id, text, title, sender, type, flag, replyId, time);
                panel.markRefresh(panel.profileTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A message removed from the clan board. Layout: short message id. */
    public final void removeClanMessage(ByteStreamBuffer packet) {
        try {
            short id = packet.getDataInput().readShort();
            // If no panel is built, the removal is skipped.
            if (GameState.clanPanel != null) {
                GameState.clanPanel.profileTab.removeMessages(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A player's profile, the answer to Network.requestPlayerInfo (ProfileMenu). Layout: int id,
     * UTF name, byte status, short level, UTF text.
     */
    public final void showProfile(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Message profile = readEntry(in);
            profile.text = in.readUTF();
            GameState.showDialog(new ProfileMenu(profile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A system line in the notice tab, which takes no input (kind 1, as Message.postMessage makes
     * it); the system's entry of the mailbox shows the last one. Layout: UTF text.
     */
    public final void addNoticeLine(ByteStreamBuffer packet) {
        try {
            // Kind 1 makes the tab take no input.
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", packet.getDataInput().readUTF(), (byte) 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------- items, shops, trade and upgrades

    /**
     * Reads one item: short id, short template id, short stack, byte sub type (the mark: 1
     * marked), byte enhance level. Each type is built as the class that lists its actions: 3 (worn
     * kinds) TimedItem, 4 and 8 (used up) UsableItem, 7 (stackable goods) ItemEntry4, 107
     * ItemSprite2, others Item. From its template it takes the name, category, restore kind, base
     * id (slot), price (coinPrice, what a shop asks) and level (sellValue); actionId is the id the
     * item panels send.
     */
    private static Item readItem(DataInputStream in, byte type) throws java.io.IOException {
        short id = in.readShort();
        short itemId = in.readShort();
        short stack = in.readShort();
        byte subType = in.readByte();
        byte enhance = in.readByte();
        // The constructor differs per type. The fields set below then apply to every type and
        // override whatever the constructor put there.
        Item item = type == 3 ? new TimedItem(id, itemId, "", (byte) 0)
                : type == 4 || type == 8 ? new UsableItem(type, id, itemId, stack, subType, enhance)
                : type == 7 ? new ItemEntry4((byte) 0, "", (byte) 0, (byte) 0, stack, 0, (short) 0, (byte) 0)
                : type == 107 ? new ItemSprite2(id, itemId, "", "")
                : new Item(type, id, itemId, stack, subType, enhance);
        item.type = type;
        item.id = id;
        item.itemId = itemId;
        // actionId starts as the item's own id.
        item.actionId = id;
        item.stackSize = stack;
        item.subType = subType;
        item.enhanceLevel = enhance;
        ItemEntry template = (ItemEntry) Item.templates.get(String.valueOf(itemId));
        item.baseName = template != null ? template.baseName : "";
        // For example, base name "Sword" with enhance 3 gives "Sword +3". An enhance of 0 or less
        // gives the base name alone.
        item.displayName = enhance > 0 ? item.baseName + " +" + enhance : item.baseName;
        // Without a template the name stays empty, and category, restore kind, base id, price and
        // level keep the constructor's values.
        if (template != null) {
            item.category = template.category;
            item.flagsCopy = template.flagsCopy;
            item.baseId = template.baseId;
            item.coinPrice = template.price;
            item.sellValue = (short) template.level;
        }
        return item;
    }

    /**
     * Item templates, kept in Item.templates by template id. Layout: short count, then per
     * template: short id, UTF name, byte type, short stack size, byte sub type, byte category, int
     * price, short level, byte restore kind (1 hit points, 2 mana, 0 none), byte base id (the
     * equipment slot a worn kind goes in, -1 none).
     */
    public final void readItemTemplates(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The count is a signed short, so 0 or a negative count reads no templates.
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                short id = in.readShort();
                String name = in.readUTF();
                byte type = in.readByte();
                // The arguments are read left to right: stack size, then sub type, after the name
                // and type above.
                ItemEntry entry = new ItemEntry(name, type, id, in.readShort(), in.readByte());
                entry.category = in.readByte();
                entry.price = in.readInt();
                entry.level = in.readShort();
                entry.flagsCopy = in.readByte();
                entry.baseId = in.readByte();
                // A template already held under the same id is replaced.
                Item.templates.put(String.valueOf(id), entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The items of one kind the hero carries (HeroActor.bagItems), replacing those held.
     * Layout: byte type, short count, then per item: short id, short template id, short stack,
     * byte sub type, byte enhance level.
     */
    public final void readCarriedItems(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte type = in.readByte();
            // All held items of this type are removed first. Items of other types stay.
            Item.removeAllOfType(type, HeroActor.bagItems);
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                Item item = readItem(in, type);
                HeroActor.bagItems.add(item);
                // Each item also takes the place of the same item in the grid.
                SlotSelection.replaceInGrid(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One carried item changed; a stack of 0 removes it. Layout: byte type, then the item as in
     * -28.
     */
    public final void updateCarriedItem(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The type byte is read first and then passed to readItem.
            Item item = readItem(in, in.readByte());
            Item held = Item.findItem(item.type, item.id, HeroActor.bagItems);
            // The held item is removed first. A stack of 0 then adds nothing, which removes the
            // item. The grid is updated in both cases.
            if (held != null) {
                HeroActor.bagItems.remove(held);
            }
            if (item.stackSize > 0) {
                HeroActor.bagItems.add(item);
            }
            SlotSelection.replaceInGrid(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items kept in storage (HeroActor.storageItems), replacing those held; as the answer to a deposit
     * it closes the amount's dialog. Layout: byte type, short count, then per item as in -28.
     */
    public final void readStoredItems(ByteStreamBuffer packet) {
        try {
            // The dialog closes before parsing, so it closes even when the packet is cut short.
            GameState.closeDialog();
            DataInputStream in = packet.getDataInput();
            byte type = in.readByte();
            Item.removeAllOfType(type, HeroActor.storageItems);
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                HeroActor.storageItems.add(readItem(in, type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A description text, the answer to Network.requestDescription and to Network.requestDetails
     * (an item's description command). Layout: short id, UTF text.
     */
    public final void readDescription(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            AnimationRegistry.descriptions.put(String.valueOf(id), in.readUTF());
            // The bag's items of that id show it on their card (Item.loadDescription).
            for (int i = 0; i < HeroActor.bagItems.size(); i++) {
                Item item = (Item) HeroActor.bagItems.get(i);
                // Items that already have a description keep it.
                if (item.itemId == id && item.description == null) {
                    item.loadDescription(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A timed item's name, the answer to Network.request(96, id). Layout: short id, UTF name.
     */
    public final void readItemName(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            Item.textCache.put(String.valueOf(id), in.readUTF());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hero's skills and equipment (HeroActor.skillBook), replacing those held. Layout: byte
     * count, then per entry: short icon, short id, short template id, byte type, byte sub type,
     * UTF name, short strength, short price, byte level, short range limit, int range, short
     * defense, int duration (ms), UTF description, byte sell value, short cooldown, byte tier.
     */
    public final void readSkills(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The book is cleared before reading. A packet cut short leaves only the entries read
            // so far.
            HeroActor.skillBook.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                // Arguments are read left to right: icon, id, template id, type, sub type, name,
                // strength, price.
                Equipment entry = new Equipment(in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(),
                        in.readUTF(), in.readShort(), in.readShort());
                // Then, in order: level, range limit, range, defense, duration, description, sell
                // value, cooldown, tier.
                entry.setStats(in.readByte(), in.readShort(), in.readInt(), in.readShort(), in.readInt(), in.readUTF(),
                        in.readByte(), in.readShort(), in.readByte());
                HeroActor.skillBook.add(entry);
            }
            // The stored slots are loaded before the check below, so a saved main attack stays in
            // its slot.
            Controller.loadSlots();
            // Slot 2 is the main attack (Camera draws it apart, auto quest casts it; the skill list
            // never offers it): unless the stored slots brought it back, the book's first skill,
            // the class's basic one, goes there, as the skill list puts a skill in a slot.
            if (count > 0 && HeroActor.skillSlots[HeroActor.skillSet][2].getKind() < 0) {
                Equipment basic = (Equipment) HeroActor.skillBook.get(0);
                Command2 command = new Command2(basic.id, (short) -1);
                command.targetId = basic.rarityLevel;
                command.amount = basic.itemId;
                command.flag = basic.equipType == 2;
                HeroActor.setSkillSlot(2, command, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The items a buy panel offers (HeroActor.buffSlots through BuyScreen.setItems). Layout: byte
     * count, then per item: short id, short category, UTF name, byte requirement count, then per
     * requirement: byte type, int value.
     */
    public final void readBuyItems(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            ItemTemplate2[] templates = new ItemTemplate2[in.readUnsignedByte()];
            for (int i = 0; i < templates.length; i++) {
                short id = in.readShort();
                short category = in.readShort();
                String name = in.readUTF();
                // Each requirement is 5 bytes: a type byte and an int value.
                Packet[] requirements = new Packet[in.readUnsignedByte()];
                for (int j = 0; j < requirements.length; j++) {
                    requirements[j] = new Packet(in.readByte(), in.readInt());
                }
                templates[i] = new ItemTemplate2(id, category, name, requirements);
            }
            BuyScreen.setItems(templates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The highest enhance level an item can reach. Layout: byte level. */
    public final void readMaxEnhance(ByteStreamBuffer packet) {
        try {
            maxEnhance = packet.getDataInput().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The values shown on the upgrade screen. Layout: int percent, int value A, int value B, int
     * value C.
     */
    public final void readUpgradeValues(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            UpgradePanel.setHudValues(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the trade screen with another player. Layout: UTF other player's name. Both offers
     * start empty.
     */
    public final void openTrade(ByteStreamBuffer packet) {
        try {
            String partner = packet.getDataInput().readUTF();
            TradeDialog.active = new TradeDialog();
            // The upgrade slots are emptied whenever a trade opens.
            for (int i = 0; i < UpgradePanel.slotItems.length; i++) {
                UpgradePanel.slotItems[i] = null;
            }
            TradeDialog.active.partnerSide.name = partner;
            GameState.closeDialog();
            TradeDialog.active.showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An item put into (or taken out of) a trade slot: slots 0 to 3 are the hero's offer, 4 to 7
     * the other side's, each side's items in its slots from the first on (the trade dialog draws
     * its sides' item lists, not the upgrade panels' slotItems). Layout: byte slot, byte item
     * type, short id, short template id, short stack (0 empties the slot), byte sub type, byte
     * enhance level.
     */
    public final void updateTradeSlot(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte slot = in.readByte();
            Item item = readItem(in, in.readByte());
            TradeDialog trade = TradeDialog.active;
            // If no trade is open, or the slot is outside 0 to 7, the item is still read and then
            // ignored.
            if (trade != null && slot >= 0 && slot < 8) {
                ObjectList offer = (slot < 4 ? trade.localSide : trade.partnerSide).items;
                // Slots 0 to 3 go to the hero's side and 4 to 7 to the other side. For example,
                // slot 6 is index 2 of the other side's list.
                int index = slot % 4;
                if (item.stackSize <= 0) {
                    // An empty stack removes the item at that index, and later items move up one
                    // place.
                    if (index < offer.size()) {
                        offer.removeAt(index);
                    }
                } else if (index < offer.size()) {
                    offer.set(item, index);
                } else {
                    // An index past the end appends the item, so it takes the next free position
                    // rather than its slot number.
                    offer.add(item);
                }
                trade.refreshSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gold of both offers and each side's state (0 offering, 1 locked, 2 confirmed), which
     * picks the dialog's buttons: lock while offering, confirm or cancel once locked, cancel once
     * confirmed. Layout: int hero's gold, int other side's gold, byte hero's state, byte other
     * side's state.
     */
    public final void readTradeState(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            TradeDialog trade = TradeDialog.active;
            int gold = in.readInt();
            int otherGold = in.readInt();
            byte state = in.readByte();
            byte otherState = in.readByte();
            if (trade != null) {
                trade.localSide.gold = gold;
                trade.partnerSide.gold = otherGold;
                trade.partnerSide.tradeState = otherState;
                // The other side's state is always taken. The hero's own state changes the buttons
                // only when it differs from the state held.
                if (trade.localSide.tradeState != state) {
                    trade.localSide.tradeState = state;
                    // State 0 changes no buttons here.
                    if (state == 1) {
                        trade.showDefaultButtons();
                    } else if (state == 2) {
                        trade.showRemoveOnly();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The trade ends (done or cancelled), with a message. Layout: UTF text. */
    public final void closeTrade(ByteStreamBuffer packet) {
        try {
            String text = packet.getDataInput().readUTF();
            TradeDialog.active = null;
            GameState.worldScreen.onShow();
            // An empty text ends the trade without a message.
            if (text.length() > 0) {
                GameState.showMessage(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timed items (countdowns) of the buff bar (HeroActor.buffArray). Layout: byte count, then
     * per item: byte category, short id, short template id, UTF name, short progress, short
     * bonus, short cost.
     */
    public final void readTimedItems(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            TimedItem[] items = new TimedItem[in.readUnsignedByte()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new TimedItem(in.readByte(), in.readShort(), in.readShort(), in.readUTF(), in.readShort(),
                        in.readShort(), in.readShort());
            }
            // The array is replaced whole. A count of 0 gives an empty bar.
            HeroActor.buffArray = items;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Item types with a value out of a maximum (HeroActor.itemTypeProgress), then their panel is shown.
     * Layout: byte count, then per row: short type index, int value, int maximum.
     */
    public final void handleOpM7(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The list is cleared first, and the panel shows only once every row is read.
            HeroActor.itemTypeProgress.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                ItemEntry3 row = new ItemEntry3();
                row.typeIndex = in.readShort();
                row.current = in.readInt();
                row.max = in.readInt();
                HeroActor.itemTypeProgress.add(row);
            }
            ItemListPanel3.getInstance().showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Item choices for an option dialog (OptionDialog). Layout: UTF title, byte count, then per
     * item: short id, short template id, short stack, byte sub type, byte enhance level.
     */
    public final void showOptionDialog(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String title = in.readUTF();
            Item[] items = new Item[in.readUnsignedByte()];
            for (int i = 0; i < items.length; i++) {
                // Every item is built with type 0, which makes it a plain Item.
                items[i] = readItem(in, (byte) 0);
            }
            // One dialog is kept and reused across packets.
            if (OptionDialog.instance == null) {
                OptionDialog.instance = new OptionDialog();
            }
            OptionDialog.instance.setup(title, items);
            OptionDialog.instance.showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------ quests, dialogs and windows

    /** Reads one quest: see readQuests. */
    private static QuestNpc readQuest(DataInputStream in) throws java.io.IOException {
        QuestNpc quest = new QuestNpc(in.readShort());
        quest.type = in.readByte();
        quest.state = in.readByte();
        quest.giverNpcId = in.readShort();
        quest.finisherNpcId = in.readShort();
        quest.requiredLevel = in.readShort();
        quest.title = in.readUTF();
        quest.dialogue = in.readUTF();
        quest.npcHint = in.readUTF();
        quest.levelText = in.readUTF();
        quest.rewardId = in.readShort();
        quest.summary = in.readUTF();
        // The goal count is read once here and counted down, so the goals are read in order.
        for (int i = in.readUnsignedByte(); i > 0; i--) {
            LabelInfo goal = new LabelInfo(in.readByte());
            // LabelInfo fields: width is the monster kind, level the number done, height the
            // number needed, label the name.
            goal.width = in.readShort();
            goal.level = in.readShort();
            goal.height = in.readShort();
            goal.label = in.readUTF();
            quest.goals.add(goal);
        }
        return quest;
    }

    /**
     * The hero's quests (HeroActor.quests), replacing those held. Layout: byte count, then
     * per quest: short id, byte type (0 normal, 1 event: credited first with a kill, 2 special, 3
     * boss; auto quest hunts the goals of all but 0), byte state (0 offered, 1 running, 2 done: to
     * hand in), short giving NPC id, short finishing NPC id (-32000 none), short required level,
     * UTF title, UTF dialog (lines split by '>'), UTF NPC hint, UTF level text (the required level,
     * which MsgDialog shows for an offered or done quest), short reward id (Config3.formatReward),
     * UTF summary, byte goal count, then per goal (LabelInfo): byte kind (1 kills), short monster
     * kind, short done, short needed, UTF name (the monster's).
     */
    public final void readQuests(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor.quests.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                HeroActor.quests.add(readQuest(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One quest added or changed. Layout: one quest as in packet 2. */
    public final void updateQuest(ByteStreamBuffer packet) {
        try {
            QuestNpc quest = readQuest(packet.getDataInput());
            QuestNpc held = QuestNpc.findById(quest.id);
            if (held != null) {
                // The old entry is removed and the new one added at the end, so a changed quest
                // moves to the end of the list.
                HeroActor.quests.remove(held);
            }
            HeroActor.quests.add(quest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A quest removed. Layout: short quest id. */
    public final void removeQuest(ByteStreamBuffer packet) {
        try {
            QuestNpc held = QuestNpc.findById(packet.getDataInput().readShort());
            if (held != null) {
                HeroActor.quests.remove(held);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An NPC or object speaks (Dialog2); with a target of 0 or more it offers an accept button
     * that sends Network.sendDialogChoice(target). Layout: byte kind, UTF speaker, UTF title, UTF
     * text, short target.
     */
    public final void showSpeech(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Dialog2 dialog = new Dialog2();
            dialog.init(in.readByte(), in.readUTF(), in.readUTF(), in.readUTF(), in.readShort());
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An input dialog; its texts go back with Network.sendInput(action id, texts). Layout: short
     * action id, UTF message, UTF hint, byte count, then count UTF field labels.
     */
    public final void showInputDialog(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short actionId = in.readShort();
            String message = in.readUTF();
            String hint = in.readUTF();
            String[] labels = readStrings(in);
            Dialog dialog = new Dialog();
            dialog.showChoices(labels, message, actionId, null, hint);
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A menu of choices; the row picked goes back with Network.sendChoice(menu id, group, row).
     * Layout: short menu id, byte group, byte layout, UTF heading, byte count, then count UTF
     * rows.
     */
    public final void showSelectionMenu(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short menuId = in.readShort();
            byte group = in.readByte();
            byte layout = in.readByte();
            String heading = in.readUTF();
            String[] rows = readStrings(in);
            ObjectList list = new ObjectList();
            for (int i = 0; i < rows.length; i++) {
                list.add(new MapActor(rows[i]));
            }
            GameState.popupMenu.showSelectionMenu(list, layout, group, menuId, heading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A list dialog; the row picked goes back with Network.sendSelect(row). Layout: UTF title,
     * byte count, then per row: UTF name, UTF text, byte align (0 sends at once).
     */
    public final void showListDialog(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String title = in.readUTF();
            ObjectList rows = new ObjectList();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                // The arguments are read left to right: name, text, then the align byte.
                rows.add(new LabelInfo2(in.readUTF(), in.readUTF(), 0, 0, (short) 0, in.readByte()));
            }
            ListDialog dialog = new ListDialog();
            dialog.open(title, rows);
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A grid of numbered cells to pick from (0 sends Network.sendChoice, 1 an item action).
     * Layout: byte mode, byte count, then count bytes (the state of each cell).
     */
    public final void showGridChooser(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte mode = in.readByte();
            // The count is unsigned, 0 to 255. readFully throws if fewer bytes remain.
            byte[] values = new byte[in.readUnsignedByte()];
            in.readFully(values);
            GridChooser chooser = new GridChooser();
            chooser.setup(values, mode);
            GameState.showDialog(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads one list entry for the windows: see showListWindow. */
    private static Message readListEntry(DataInputStream in) throws java.io.IOException {
        // The fixed part is 4 + 1 + 1 + 4 + 4 + 1 + 1 = 16 bytes, plus the two strings.
        Message entry = new Message(in.readInt());
        entry.sender = in.readUTF();
        entry.text = in.readUTF();
        entry.type = in.readByte();
        entry.status = in.readByte();
        entry.count = in.readInt();
        entry.time = in.readInt();
        entry.colorA = in.readByte();
        entry.colorB = in.readByte();
        // state starts out equal to the status.
        entry.state = entry.status;
        return entry;
    }

    /**
     * A confirmation (MainMenu) or a notice window (PopupDialog) about one entry. Layout: byte
     * window (0 confirmation, 1 notice), byte kind, then one entry as in packet 13.
     */
    public final void showEntryWindow(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte window = in.readByte();
            byte kind = in.readByte();
            Message entry = readListEntry(in);
            // Any window byte other than 0 opens the notice window.
            if (window == 0) {
                new MainMenu(kind, entry).showScreen(GameState.currentScreen);
            } else {
                new PopupDialog(kind, entry).showScreen(GameState.currentScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A list window over entries (rankings, shops, rosters, item lists...). Layout: byte window
     * (0 plain list, 1 shop list, 2 item menu, 3 main menu list, 4 slot list, 5 roster, 6 cache
     * list, 7 ranking list, ranked by each entry's status, or with type 15 the reorder list, 8
     * paged list), byte type, UTF title, int value (money, amount, slot or page), byte count, then
     * per entry: int id, UTF name, UTF text, byte type, byte status, int count, int time, byte
     * colour A, byte colour B.
     */
    public final void showListWindow(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte window = in.readByte();
            byte type = in.readByte();
            String title = in.readUTF();
            int value = in.readInt();
            ObjectList entries = new ObjectList();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                entries.add(readListEntry(in));
            }
            ListWindow list;
            switch (window) {
                case 1:
                    // Windows 1 and 3 to 8 are also stored in their class's instance field. Window
                    // 2 and the plain list are not.
                    list = ShopListScreen.instance = new ShopListScreen(type, entries, title);
                    break;
                case 2:
                    list = new ItemMenuScreen(entries);
                    break;
                case 3:
                    list = MainMenuScreen.instance = new MainMenuScreen(entries, title);
                    break;
                case 4:
                    list = ItemListScreen5.instance = new ItemListScreen5(entries, value);
                    break;
                case 5:
                    list = RosterPanel.instance = new RosterPanel(entries, value);
                    break;
                case 6:
                    list = CacheListPanel.instance = new CacheListPanel(entries);
                    break;
                case 7:
                    // The value is cast to a byte here, so 300 becomes 44.
                    list = ItemSlotWidget.instance = new ItemSlotWidget(type, entries, title, (byte) value);
                    break;
                case 8:
                    list = InventoryScreen.instance = new InventoryScreen(type, entries);
                    break;
                default:
                    // Window 0 and any unknown window byte give a plain 180 by 180 list.
                    list = new ListWindow(type, entries, title, 180, 180);
                    break;
            }
            GameState.closeDialog();
            // A list that waits for this one (its refresh) gives it its place.
            Screen current = GameState.currentScreen;
            list.showScreen(current instanceof ListWindow && ((ListWindow) current).loading ? current.parent : current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A panel of the game menu, shown in a Mode screen. Layout: byte panel (0 equipment list, 1
     * points panel, 2 scroll list, 3 slot panel, 4 quest list, 5 building menu), UTF title, byte
     * mode (building menu), byte count, then count UTF rows (scroll list); for panel 5 (a shop)
     * then short price factor, short highest price (a worn kind's sale), short unit price (the
     * sale of one of any other kind), byte count, then per item on sale: byte type, then the item
     * as in -28. The slot panel (the equipment) comes with the list of worn items, to take them
     * off; the shop opens in GameState.menuB, before the bag to sell from.
     */
    public final void showMenuPanel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte panel = in.readByte();
            String title = in.readUTF();
            byte mode = in.readByte();
            // The scroll rows are read for every panel, before the shop fields of panel 5.
            String[] rows = readStrings(in);
            ObjectList items = new ObjectList();
            for (int i = 0; i < rows.length; i++) {
                items.add(new MapActor(rows[i]));
            }
            ItemMenu2 shown;
            switch (panel) {
                case 1:
                    shown = new BuyScreen(title);
                    break;
                case 2:
                    shown = new ScrollListScreen(title, items);
                    break;
                case 3:
                    shown = new SlotScreen(title);
                    break;
                case 4:
                    shown = new ItemListPanel4(title);
                    break;
                case 5:
                    ItemActionMenu.priceFactor = in.readShort();
                    ItemActionMenu.maxPrice = in.readShort();
                    ItemActionMenu.unitPrice = in.readShort();
                    ObjectList stock = new ObjectList();
                    for (int i = in.readUnsignedByte(); i > 0; i--) {
                        stock.add(readItem(in, in.readByte()));
                    }
                    // The shop replaces the first panel only if another panel is there. With a
                    // single panel it goes in front, and that panel stays.
                    if (GameState.menuB.panels.size() > 1) {
                        GameState.menuB.panels.removeAt(0);
                    }
                    GameState.menuB.panels.insertElementAt(new BuildingMenu(title, stock, mode, ItemMenu2.originX), 0);
                    // Layer 0 puts the new shop in front.
                    GameState.menuB.layer = 0;
                    GameState.menuB.open();
                    return;
                default:
                    // Panel 0 and unknown panels open the plain item list.
                    shown = new ItemListScreen(title);
                    break;
            }
            showPanel(shown);
            // The worn list is added to the menuC that showPanel has just built.
            if (panel == 3) {
                ItemListPanel2 worn = new ItemListPanel2(Strings.equipLabel, GameState.menuC, (byte) 3);
                GameState.menuC.panels.add(worn);
                showWorn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with entries under it (MsgDialog.showEntries). Layout: UTF text, byte count, then
     * count UTF entries (the first is drawn in the title bar).
     */
    public final void showMessageEntries(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String text = in.readUTF();
            String[] rows = readStrings(in);
            ObjectList entries = new ObjectList();
            for (int i = 0; i < rows.length; i++) {
                entries.add(rows[i]);
            }
            MsgDialog dialog = new MsgDialog();
            dialog.showEntries(text, entries);
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with an icon that closes after some seconds. Layout: UTF text, byte icon type,
     * int seconds.
     */
    public final void showIconMessage(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            MsgDialog dialog = new MsgDialog();
            dialog.showWithIcon(in.readUTF(), null, true, in.readByte(), in.readInt());
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An equipment piece offered to take (MsgDialog.showQuest; select sends
     * Network.sendEquipAction). Layout: short icon, short id, short template id, byte type, byte
     * sub type, UTF name, short strength, short price.
     */
    public final void showEquipmentOffer(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Equipment offer = new Equipment(in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(),
                    in.readUTF(), in.readShort(), in.readShort());
            MsgDialog dialog = new MsgDialog();
            dialog.showQuest(offer);
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A player's stats, in the lines MsgDialog.showPlayer draws (Strings.statNames 1 to 5).
     * Layout: short id, UTF name, UTF line 1, short line 2 icon (AnimationRegistry, -1 none), int
     * line 3, int line 4 value, int line 4 most, byte line 5.
     */
    public final void showPlayerStats(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            ItemTemplate player = new ItemTemplate(in.readShort(), in.readUTF());
            player.shortName = in.readUTF();
            player.subId = in.readShort();
            player.price = in.readInt();
            player.weight = in.readInt();
            player.power = in.readInt();
            player.quality = in.readByte();
            MsgDialog dialog = new MsgDialog();
            dialog.showPlayer(player);
            GameState.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The character dialog of a unit (SkillPanel). Layout: short id, byte kind. */
    public final void showSkillPanel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            if (unit != null) {
                GameState.showDialog(new SkillPanel(unit));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A framed window of required items (FramedWindow). Layout: byte style, byte row count, then
     * per row: byte length, then that many shorts; then byte count, then per item held: short
     * id, byte amount.
     */
    public final void showFramedWindow(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            FramedWindow window = new FramedWindow(in.readByte());
            // Rows may differ in length; each row has its own count.
            short[][] slots = new short[in.readUnsignedByte()][];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = new short[in.readUnsignedByte()];
                for (int j = 0; j < slots[i].length; j++) {
                    slots[i][j] = in.readShort();
                }
            }
            window.setSlots(slots);
            int count = in.readUnsignedByte();
            // ids and amounts are parallel arrays.
            short[] ids = new short[count];
            byte[] amounts = new byte[count];
            for (int i = 0; i < count; i++) {
                ids[i] = in.readShort();
                amounts[i] = in.readByte();
            }
            window.applyItems(ids, amounts);
            GameState.showDialog(window);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two-player status dialog (MessageDialog). Layout: byte state, UTF message.
     */
    public final void showMessageDialog(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // One dialog is kept and reused, and each packet sets its state and message again.
            if (MessageDialog.instance == null) {
                MessageDialog.instance = new MessageDialog();
            }
            MessageDialog.instance.setState(in.readByte());
            MessageDialog.instance.setMessage(in.readUTF());
            MessageDialog.instance.showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The buff slot screen (GameMenuScreen) in a mode. Layout: byte mode. */
    public final void showGameMenu(ByteStreamBuffer packet) {
        try {
            if (GameMenuScreen.instance == null) {
                GameMenuScreen.instance = new GameMenuScreen();
            }
            GameMenuScreen.instance.setMode(packet.getDataInput().readByte());
            GameMenuScreen.instance.showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A carousel of entries to page through (CarouselMenu). Layout: byte count, then entries as
     * in packet 13.
     */
    public final void showCarousel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            ObjectList entries = new ObjectList();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                entries.add(readListEntry(in));
            }
            new CarouselMenu(entries).showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Items to pick one from beside a point (ItemPicker; select sends Network.sendItemAction).
     * Layout: short x, short y, short width, byte side, byte count, then items as in packet -28
     * (type byte first).
     */
    public final void showItemPicker(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short x = in.readShort();
            short y = in.readShort();
            short width = in.readShort();
            byte side = in.readByte();
            ObjectList items = new ObjectList();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                items.add(readItem(in, in.readByte()));
            }
            ItemPicker picker = new ItemPicker();
            picker.open(items, x, y, width, side);
            GameState.showDialog(picker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries of a chest to pick with an item (ItemGridScreen). Layout: byte mode, UTF title, UTF
     * action label, short source item id, byte source type, byte count, then per entry: short id,
     * short sprite id, UTF name.
     */
    public final void showItemGrid(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte mode = in.readByte();
            String title = in.readUTF();
            String action = in.readUTF();
            // The type byte is read before the item id. The source is null when the bag holds no
            // such item.
            Item source = Item.findItem(in.readByte(), in.readShort(), HeroActor.bagItems);
            Creature[] entries = new Creature[in.readUnsignedByte()];
            for (int i = 0; i < entries.length; i++) {
                // The id and then the sprite id are read in argument order, and the name follows.
                entries[i] = new Creature(in.readShort(), (byte) 0, "", 0, 0, in.readShort(), (byte) 0);
                entries[i].name = in.readUTF();
            }
            ItemGridScreen grid = new ItemGridScreen();
            grid.setup(mode, title, entries, action, source);
            GameState.showDialog(grid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A town panel with three sections (TabPanel). Layout: UTF title, byte marker.
     */
    public final void createTabPanel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String title = in.readUTF();
            // The marker byte goes to TriSlots. The panel is stored but not shown here.
            TabPanel.instance = new TabPanel(title, new TriSlots(in.readByte()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one panel the server opens in a modal Mode screen, GameState.menuC, whose panels take
     * the key focus (Screen.isActiveState).
     */
    private static void showPanel(ItemMenu2 panel) {
        ObjectList panels = new ObjectList();
        panels.add(panel);
        // menuC and activeMode become the same new Mode, and the one before is dropped.
        GameState.menuC = GameState.activeMode = new Mode(ItemMenu2.originX);
        GameState.activeMode.modal = true;
        GameState.activeMode.setItems(panels);
        GameState.activeMode.open();
    }

    /**
     * The storage panel over the stored items (PlayerMenu), beside the bag to deposit from
     * (GameState.extraMenu). Layout: UTF title, short holder id (where deposits go).
     */
    public final void showStorage(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            PlayerMenu storage = new PlayerMenu(in.readUTF(), HeroActor.storageItems, ItemMenu2.originX);
            storage.initCommands();
            ItemActionMenu.targetId = in.readShort();
            showPanel(storage);
            // The bag panel goes second, after the storage panel.
            GameState.activeMode.panels.add(GameState.extraMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The item action panel (ItemActionPanel) of a kind. Layout: byte kind. */
    public final void showItemActionPanel(ByteStreamBuffer packet) {
        try {
            byte kind = packet.getDataInput().readByte();
            ItemActionPanel.activePanel = new ItemActionPanel(kind);
            ItemActionPanel.activePanel.showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The items of an item grid menu page (ItemGridMenu). Layout: UTF title, short slots, then items as in -28 (type first, byte count). */
    public final void showItemGridMenu(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            String title = in.readUTF();
            short slots = in.readShort();
            ObjectList items = new ObjectList();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                items.add(readItem(in, in.readByte()));
            }
            showPanel(ItemGridMenu.instance = new ItemGridMenu(title, items, slots, ItemMenu2.originX));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------- world, slots and settings

    /**
     * Something lying on the map to pick up (Creature, kind 3), also listed in Config3.groundItems
     * for the touch pick-up. Layout: short id, byte type (3 an item, 4 a chest), UTF name, short x,
     * short y, short sprite id, byte flags (the name's style), byte grade (Actor.subKind, which the
     * auto pick-up filter compares).
     */
    public final void addGroundItem(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            byte type = in.readByte();
            String name = in.readUTF();
            short x = in.readShort();
            short y = in.readShort();
            // The straight flight to its own place: it lies where the server holds it, which the
            // touch pick-up (request 118) names.
            Creature drop = new Creature(id, type, name, x, y, in.readShort(), in.readByte(), x, y);
            // Kind is 3 whatever the type byte says, so items and chests alike are ground objects.
            drop.kind = 3;
            drop.subKind = in.readByte();
            WorldScreen.addUnit(drop);
            // Each drop gets a Particle pointing at it in groundItems.
            Particle spot = new Particle(drop.posX, drop.posY);
            spot.target = drop;
            Config3.groundItems.add(spot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A map unit built from its template (Unit.create: a Hero or a FootUnit). Layout: short id,
     * short x, short y, short template id. A template not loaded yet is asked for and the unit is
     * not built.
     */
    public final void addMapUnit(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // The arguments are read left to right: id, x, y, template id. A null result means the
            // template was not loaded.
            Unit unit = Unit.create(in.readShort(), in.readShort(), in.readShort(), in.readShort());
            if (unit != null) {
                WorldScreen.addUnit(unit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A boat on the map (Cursor). Layout: short id, short x, short y, byte facing. */
    public final void addModifier(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.addModifier(new Cursor(in.readShort(), in.readShort(), in.readShort(), in.readByte()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A boat leaves the map. Layout: short id. */
    public final void removeModifier(ByteStreamBuffer packet) {
        try {
            short id = packet.getDataInput().readShort();
            for (int i = 0; i < WorldScreen.modifiers.size(); i++) {
                Cursor boat = (Cursor) WorldScreen.modifiers.get(i);
                // Only the first boat with this id is removed.
                if (boat.id == id) {
                    WorldScreen.removeModifier(boat);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An effect flying between two points. Layout: short effect id, byte type, short x, short y,
     * short to x, short to y, byte direction, short owner id, byte owner kind.
     */
    public final void addEffectBetween(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short effectId = in.readShort();
            byte type = in.readByte();
            short x = in.readShort();
            short y = in.readShort();
            short toX = in.readShort();
            short toY = in.readShort();
            byte direction = in.readByte();
            Actor owner = findActor(in.readShort(), in.readByte());
            WorldScreen.addEffectBetween(effectId, type, x, y, toX, toY, direction, owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A hit spark. Layout: short x, short y, byte direction. */
    public final void addHitSpark(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.addHitSpark(in.readShort(), in.readShort(), in.readByte());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Particles at a point. Layout: short x, short y, byte kind, byte variant. */
    public final void addParticles(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.addParticle(in.readShort(), in.readShort(), in.readByte(), in.readByte());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A marker on the map. Layout: short x, short y. */
    public final void queueMarker(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.queueMarker(in.readShort(), in.readShort());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A text floating at a map point. Layout: UTF text, short x, short y, byte style. */
    public final void showFloatLabel(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.addFloatLabel(in.readUTF(), in.readShort(), in.readShort(), in.readByte());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hero's party members (HeroActor.partyIds, applied by the hero's next update). Layout:
     * byte count, then count shorts.
     */
    public final void readPartyIds(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short[] ids = new short[in.readUnsignedByte()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = in.readShort();
            }
            // The ids are kept in pendingPath for the hero's next update.
            HeroActor.pendingPath = ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The skill ids of the skill bar. Layout: byte count, then count shorts (also type -55). */
    public final void readSkillIds(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short[] ids = new short[in.readUnsignedByte()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = in.readShort();
            }
            WorldScreen.skillIds = ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Kind and level of each slot. Layout: byte count, then per slot: byte kind, byte level. */
    public final void readSlotLevels(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            int count = in.readUnsignedByte();
            byte[] kinds = new byte[count];
            byte[] levels = new byte[count];
            for (int i = 0; i < count; i++) {
                // kinds and levels are parallel arrays, 2 bytes per slot.
                kinds[i] = in.readByte();
                levels[i] = in.readByte();
            }
            HeroActor.slotKinds = kinds;
            HeroActor.slotLevels = levels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An item put in a quick slot (HeroActor.quickSlots, 0 to 5). Layout: byte slot, byte type,
     * short item id (-1 empties the slot).
     */
    public final void setQuickSlot(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte slot = in.readByte();
            // The type byte is read before the item id. An id of -1, or one not in the bag, gives
            // null, which empties the slot.
            Item item = Item.findItem(in.readByte(), in.readShort(), HeroActor.bagItems);
            // A slot outside the quick slots is ignored.
            if (slot >= 0 && slot < HeroActor.quickSlots.length) {
                HeroActor.quickSlots[slot].setItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** How many items the hero can carry. Layout: short capacity. */
    public final void readBagCapacity(ByteStreamBuffer packet) {
        try {
            HeroActor.bagCapacity = packet.getDataInput().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * What the hero may do on this map. Layout: booleans can move, can use items, can chat, lock
     * all, hide HUD, stay inside, auto path, no targets.
     */
    public final void readMapRules(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.canMove = in.readBoolean();
            WorldScreen.canUseItems = in.readBoolean();
            WorldScreen.canUseChat = in.readBoolean();
            WorldScreen.lockAll = in.readBoolean();
            WorldScreen.hideHud = in.readBoolean();
            WorldScreen.stayInside = in.readBoolean();
            WorldScreen.allowAutoPath = in.readBoolean();
            WorldScreen.noTargets = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The tutorial step (-1 none). Layout: int stage. */
    public final void readStage(ByteStreamBuffer packet) {
        try {
            WorldScreen.stage = packet.getDataInput().readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loading progress: how many parts the server will send. Layout: int count (-1 keeps it). */
    public final void setLoadLimit(ByteStreamBuffer packet) {
        try {
            StartupScreen.setLimit(packet.getDataInput().readInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One loading part arrived. Layout: short count of parts. */
    public final void addLoadedParts(ByteStreamBuffer packet) {
        try {
            // The count is added, not set, so a negative short lowers it.
            StartupScreen.count += packet.getDataInput().readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the hero walks on by itself at the map edges. Layout: boolean auto. */
    public final void readAutoMode(ByteStreamBuffer packet) {
        try {
            Config3.autoMode = packet.getDataInput().readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The world view mode (0 normal). Layout: byte mode. */
    public final void setViewMode(ByteStreamBuffer packet) {
        try {
            GameState.worldScreen.setViewMode(packet.getDataInput().readByte());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The game speed level. Layout: byte level. */
    public final void readSpeedLevel(ByteStreamBuffer packet) {
        try {
            WorldScreen.speedLevel = packet.getDataInput().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether a blocking exchange with an NPC runs. Layout: boolean busy. */
    public final void readBusy(ByteStreamBuffer packet) {
        try {
            GameState.busy = packet.getDataInput().readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade costs and bonuses per level. Layout: byte count, then count shorts (costs); byte
     * count, then count shorts (bonuses); byte level cap.
     */
    public final void readUpgradeTables(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short[] costs = new short[in.readUnsignedByte()];
            for (int i = 0; i < costs.length; i++) {
                costs[i] = in.readShort();
            }
            short[] bonuses = new short[in.readUnsignedByte()];
            for (int i = 0; i < bonuses.length; i++) {
                bonuses[i] = in.readShort();
            }
            UpgradePanel.upgradeCosts = costs;
            UpgradePanel.bonusTable = bonuses;
            // The level cap is the last byte, after both tables.
            Equipment.maxLevelCap = in.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hero's attack range, unspent points and automation. Layout: short attack range, short
     * skill points, short stat points, byte auto mode.
     */
    public final void readHeroRanges(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor.attackRange = in.readShort();
            HeroActor.skillPoints = in.readShort();
            HeroActor.statPoints = in.readShort();
            HeroActor.autoMode = in.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An entry's detail screen (ItemListScreen2). Layout: byte type, then one entry as in packet 13. */
    public final void handleOp33(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte type = in.readByte();
            new ItemListScreen2(type, readListEntry(in)).showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The list of an entry's owner (ItemMenu). Layout: byte type, then one entry as in packet 13. */
    public final void handleOp35(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte type = in.readByte();
            new ItemMenu(type, readListEntry(in)).showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skill-book upgrade list (ItemListScreen3). No fields but a byte flag: 1 opens it, 0
     * closes it. Layout: byte open.
     */
    public final void handleOp37(ByteStreamBuffer packet) {
        try {
            // 0 closes the list and goes back to the world. Any other value builds a new list.
            if (packet.getDataInput().readByte() == 0) {
                ItemListScreen3.instance = null;
                GameState.worldScreen.onShow();
                return;
            }
            ItemListScreen3.instance = new ItemListScreen3();
            ItemListScreen3.instance.showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A list tab in the chat screen (ItemListScreen4) with entries to open. Layout: UTF title.
     */
    public final void addChatListTab(ByteStreamBuffer packet) {
        try {
            String title = packet.getDataInput().readUTF();
            GameState.chatScreen.tabs.add(new ItemListScreen4(title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Players shown by the world screen's player list. Layout: byte count, then entries as in packet 13. */
    public final void readPlayerList(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            ObjectList players = new ObjectList();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                players.add(readListEntry(in));
            }
            WorldScreen.playerList = players;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The items a shop buys from the hero (HeroActor.shopEntries, shown by ShopScreen). Layout:
     * byte count, then entries as in packet 13.
     */
    public final void showShop(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor.shopEntries.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                HeroActor.shopEntries.add(readListEntry(in));
            }
            ShopScreen.getInstance().showScreen(GameState.currentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The items the hero wears, by slot (0 to 7, the hero's equipment table). Layout: byte count,
     * then per item: byte slot, byte type, then the item as in -28.
     */
    public final void readEquipment(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor hero = WorldScreen.session;
            // The table is cleared first. Worn items are keyed by their slot in decimal, for
            // example "3".
            hero.equipment.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                byte slot = in.readByte();
                Item item = readItem(in, in.readByte());
                item.isEquipped = true;
                hero.equipment.put(String.valueOf(slot), item);
            }
            showWorn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lists the worn items in the equipment menu's take-off list (ItemListPanel2), if it is open. */
    private static void showWorn() {
        ObjectList worn = new ObjectList();
        // Only slots 0 to slotCount - 1 are listed, in slot order.
        for (int slot = 0; slot < SlotScreen.slotCount; slot++) {
            Object item = WorldScreen.session.equipment.get(String.valueOf(slot));
            if (item != null) {
                worn.add(item);
            }
        }
        for (int i = 0; GameState.menuC != null && i < GameState.menuC.panels.size(); i++) {
            // Every take-off list in menuC gets the items. An empty list is passed as null.
            if (GameState.menuC.panels.get(i) instanceof ItemListPanel2) {
                ((ItemMenu2) GameState.menuC.panels.get(i)).onItemsChanged(worn.size() > 0 ? worn : null);
            }
        }
    }

    /** Items the hero can offer to join (HeroActor.contributionItems). Layout: byte type, short count, then items as in -28. */
    public final void readItemList(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            byte type = in.readByte();
            HeroActor.contributionItems.clear();
            // The count is a signed short.
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                HeroActor.contributionItems.add(readItem(in, type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The map's spawn points (tiles). Layout: byte count, then per point: short x, short y. */
    public final void readSpawnPoints(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            // Each point is x then y, 4 bytes.
            short[][] points = new short[in.readUnsignedByte()][2];
            for (int i = 0; i < points.length; i++) {
                points[i][0] = in.readShort();
                points[i][1] = in.readShort();
            }
            Actor.spawnPoints = points;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A message shown once the map has loaded (GameState.pendingPopup). Layout: UTF text. */
    public final void setPendingPopup(ByteStreamBuffer packet) {
        try {
            MsgDialog dialog = new MsgDialog();
            // The dialog is built now but shown only once the map has loaded.
            dialog.showMenu(packet.getDataInput().readUTF(), new ObjectList(), true, (byte) 0);
            GameState.pendingPopup = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A gate on the map (GateTile, in the depth-sorted layer), after the map (-39). Layout: short
     * type id, short image id, int x, int y (its top left pixel), byte group, byte point count,
     * then per point: int x, int y.
     */
    public final void addGate(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short typeId = in.readShort();
            short imageId = in.readShort();
            int x = in.readInt();
            int y = in.readInt();
            byte group = in.readByte();
            int[][] points = new int[in.readUnsignedByte()][2];
            for (int i = 0; i < points.length; i++) {
                points[i][0] = in.readInt();
                points[i][1] = in.readInt();
            }
            // The gate is built at 0, 0 and then moved to the top left pixel given.
            GateTile gate = new GateTile(typeId, imageId, 0, 0, points, group);
            gate.setPosition(x, y);
            // This is the layer that enterMap clears along with the others.
            Config3.layers[3].add(gate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The chest minigame switches on or off. Layout: boolean on. */
    public final void setChestMinigame(ByteStreamBuffer packet) {
        try {
            WorldScreen.minigameActive = packet.getDataInput().readBoolean();
            if (WorldScreen.minigameActive) {
                ChestUi.start();
            } else {
                ChestUi.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The lane run (map type 5): its speed and lane top. Layout: short speed, short lane top. */
    public final void readArenaLane(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Arena.speed = in.readShort();
            Arena.laneTop = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stat lines of a timed item of the buff bar. Layout: short item id, byte header count,
     * byte count, then per line: byte type, int value.
     */
    public final void readTimedItemInfo(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            short id = in.readShort();
            int headers = in.readByte();
            Packet[] info = new Packet[in.readUnsignedByte()];
            for (int i = 0; i < info.length; i++) {
                info[i] = new Packet(in.readByte(), in.readInt());
            }
            for (int i = 0; HeroActor.buffArray != null && i < HeroActor.buffArray.length; i++) {
                // Every buff with this id gets the lines, not only the first.
                if (HeroActor.buffArray[i] != null && HeroActor.buffArray[i].id == id) {
                    HeroActor.buffArray[i].appendInfo(info, headers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stat line added to a carried item. Layout: byte type, short item id, short stat type,
     * int value, byte style.
     */
    public final void addItemLine(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Item item = Item.findItem(in.readByte(), in.readShort(), HeroActor.bagItems);
            short typeIndex = in.readShort();
            int value = in.readInt();
            byte style = in.readByte();
            if (item != null) {
                item.addSpecialItemLine(typeIndex, value, style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sender line of a mailbox entry. Layout: int mail id, UTF sender, short x, byte kind,
     * byte y.
     */
    public final void readMailSender(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            int id = in.readInt();
            String sender = in.readUTF();
            short x = in.readShort();
            byte kind = in.readByte();
            byte y = in.readByte();
            // Without a mailbox the packet is read and dropped.
            if (GameState.messageBox == null) {
                return;
            }
            for (int i = 0; i < GameState.messageBox.items.size(); i++) {
                Message mail = (Message) GameState.messageBox.items.get(i);
                if (mail.id == id) {
                    mail.setLabelInfo(sender, x, kind, y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Story flags: the intro and the matchmaking seen. Layout: boolean intro seen, boolean matchmaking seen. */
    public final void readStoryFlags(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            WorldScreen.cutsceneSeen = in.readBoolean();
            WorldScreen.matchmakingSeen = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hero's saved equipment sets (HeroActor.equipmentSets of QuestSlot). Layout: byte count,
     * then per set: byte index, then 8 shorts (item ids, -1 empty).
     */
    public final void readItemSets(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            HeroActor.equipmentSets.clear();
            int count = in.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                QuestSlot set = new QuestSlot();
                set.state = in.readByte();
                // Each set is 17 bytes: an index byte and 8 shorts.
                set.itemIds = new short[8];
                for (int j = 0; j < 8; j++) {
                    set.itemIds[j] = in.readShort();
                }
                HeroActor.equipmentSets.add(set);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A unit's look (body, skin and portrait). Layout: short id, byte kind, short body id, short
     * body variant, short skin id, short portrait id.
     */
    public final void readUnitLook(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            short body = in.readShort();
            short variant = in.readShort();
            short skin = in.readShort();
            short portrait = in.readShort();
            if (unit != null) {
                unit.bodyId = body;
                unit.bodyVariant = variant;
                unit.skinId = skin;
                unit.portraitId = portrait;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A unit's kills and score. Layout: short id, byte kind, int kills, int score.
     */
    public final void readUnitScore(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            int kills = in.readInt();
            int score = in.readInt();
            if (unit != null) {
                unit.kills = kills;
                unit.score = score;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A unit's title and rank. Layout: short id, byte kind, short title id (-1 none), UTF title,
     * int rank.
     */
    public final void readUnitTitle(ByteStreamBuffer packet) {
        try {
            DataInputStream in = packet.getDataInput();
            Actor unit = findActor(in.readShort(), in.readByte());
            short titleId = in.readShort();
            String title = in.readUTF();
            int rank = in.readInt();
            if (unit != null) {
                // A negative title id clears the title.
                unit.title = titleId < 0 ? null : new ItemTemplate(titleId, title);
                unit.rank = rank;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------------ buttons

    /**
     * Buttons of the panels this handler opens: 3 (an NPC's text, with the NPC id) shows the next
     * part of the text, or closes the panel after the last one; 1 and 12 (the price entries of
     * the upgrade panel, -48 action 1, and of the combining panel, 66 action 1) close the panel,
     * and an amount picked (frame 1 the first, 2 the second) goes ahead with it, the request that
     * the panel's Auto then repeats with the same pick (UpgradePanel.autoAction).
     */
    public final void onPointerPress(int kind, int frame) {
        switch (kind) {
            case 3:
                // nameIndex is advanced before the check. Once it passes the last part, the menu
                // and the dialog close.
                if (Actor.nameParts != null && ++Actor.nameIndex < Actor.nameParts.length) {
                    ObjectList entries = new ObjectList();
                    // The confirm entry reports back here as kind 3 with the same frame.
                    entries.add(new MapActor(Strings.confirmLabel, 3, frame, this));
                    GameState.popupMenu.showTextList(entries, Actor.nameParts[Actor.nameIndex], frame, (byte) 2, true, 2,
                            false);
                    return;
                }
                GameState.closeMenu();
                GameState.closeDialog();
                return;
            case 1:
            case 12:
                GameState.closeDialog();
                // Only frames 1 and 2 are amounts. Any other frame just closes the dialog.
                if (frame == 1 || frame == 2) {
                    // autoAction keeps the pick for the panel's Auto to repeat.
                    UpgradePanel.autoAction = (byte) frame;
                    if (kind == 1) {
                        // The upgrade panel's request carries the player id.
                        Network.getInstance().sendAction((byte) 2, playerId, (byte) frame);
                    } else if (UpgradePanel.autoItems[0] != null) {
                        // The combining panel's request needs its first item. Without one, nothing
                        // is sent.
                        Network.getInstance().sendRequest((byte) 2, UpgradePanel.autoItems[0].id, (byte) frame, (byte) 0);
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets every static field to its start value. clears does the same.
     */
    public static void cinitclone() {
        totalPoints = 0;
        playerId = 0;
        targetMode = 0;
        reloadCountdown = 0;
        reverse = false;
        maxEnhance = 0;
    }

    /**
     * The same resets as cinitclone.
     */
    public static void clears() {
        totalPoints = 0;
        playerId = 0;
        targetMode = 0;
        reloadCountdown = 0;
        reverse = false;
        maxEnhance = 0;
    }
}
