package game9;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The sender of every request the screens make. Each method writes its arguments in order into a
 * new message of its type (createView) and hands it to the connection (disposeView), which sends
 * it once the key exchange is done. The message types and layouts are listed in the protocol
 * table of the network notes; request and flag take the type from the caller.
 * <p>
 * Also keeps the versions of the data tables the client has stored.
 */
public final class Network extends ViewController {

    private static Network instance;
    /** Version of the character part data held (VerdataCharPart). */
    public static short charPartVersion;
    /** Version of the item type table held (VerdataAttri). */
    public static short attributeVersion;
    /** Version of the quest name table held (VerdataNamePotionquest). */
    public static short questNameVersion;
    /** Version of the upgrade recipe table held (VerdataUpgradeSave). */
    public static short recipeVersion;

    static {
        Static.regClass(12);
        cinitclone();
    }

    /** The sender, built on first use. */
    public static Network getInstance() {
        // After cinitclone or clears set instance to null, the next call builds a fresh sender.
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    // ------------------------------------------------------------------- connection and data

    /**
     * Writes the queued requests now instead of within the sender thread's next 10 ms; while not
     * connected nothing is written.
     */
    public final void flush() {
        NetworkConnection connection = NetworkConnection.getInstance();
        // While connecting is false this does nothing, and the queue is left to the sender thread.
        if (connection.connecting) {
            connection.sendQueue.sendQueued();
        }
    }

    /** Tells the server the map has loaded, so it sends what stands on it. */
    public final void sync() {
        // Types with no body (2, 5, 41, 42, 44) open no stream, so there is no IOException to
        // catch.
        createView((byte) 2);
        disposeView();
    }

    /** Tells the server the client is alive (every 125 frames). */
    public final void sendKeepAlive(byte state) {
        try {
            // In every method with a body, an IOException from a write is only printed;
            // disposeView is then skipped, so the message is never handed to the connection.
            createView((byte) 3);
            DataOutputStream out = view.getDataOutput();
            // writeByte keeps only the low 8 bits of its int argument: 300 goes out as 300 - 256 =
            // 44.
            out.writeByte(state);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Leaves the game after the exit countdown. */
    public final void sendExit(byte reason) {
        try {
            createView((byte) 4);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(reason);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Tells the server the game menu has been opened. */
    public final void sendMenuOpen() {
        createView((byte) 5);
        disposeView();
    }

    /** Asks for a data table the client holds no copy of (2 item types, 7 quest names, 12 upgrade recipes). */
    public final void sendRequest(byte table) {
        try {
            createView((byte) 6);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(table);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the character part data of id. */
    public final void requestCharPart(short id) {
        try {
            createView((byte) 7);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the description text of id. */
    public final void requestDescription(short id) {
        try {
            createView((byte) 8);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends message type with a short id: 1 asks for a unit template, 96 for a timed item name. */
    public final void request(byte type, short id) {
        try {
            // type must be one whose body is a single short, as types 1 and 96 are.
            createView(type);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends message type with one byte (e.g. -95 from the profile menu, -91 from the world screen). */
    public final void sendFlag(byte type, byte value) {
        try {
            // type must be one whose body is a single byte.
            createView(type);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------- dialogs and menus the server opened

    /** Answers an input dialog: its action id and the texts typed. */
    public final void sendInput(short actionId, String[] texts) {
        try {
            createView((byte) 9);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(actionId);
            // texts may hold at most 255 entries: the count is one byte, so 256 texts would send a
            // count of 0 and still write all 256 texts after it.
            out.writeByte(texts.length);
            for (int i = 0; i < texts.length; i++) {
                // writeUTF writes a 2-byte length and then modified UTF-8. A text over 65535
                // encoded bytes throws UTFDataFormatException, which is an IOException, so nothing
                // is sent. A null array or text throws NullPointerException, which is not caught
                // here.
                out.writeUTF(texts[i]);
            }
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Accepts the offer of an NPC dialog. */
    public final void sendDialogChoice(short target) {
        try {
            createView((byte) 10);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(target);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends a setting chosen in a message dialog. */
    public final void sendSettingChange(byte value) {
        try {
            createView((byte) 11);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Answers a server menu: its id, group and the chosen row. */
    public final void sendChoice(short menuId, byte group, byte index) {
        try {
            createView((byte) 12);
            DataOutputStream out = view.getDataOutput();
            // The body is 4 bytes: a short menu id, a byte group and a byte row.
            out.writeShort(menuId);
            out.writeByte(group);
            out.writeByte(index);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends the cell chosen in the grid chooser. */
    public final void sendChoice(byte index) {
        try {
            // Same name as the three-argument sendChoice but type 13; the argument count picks the
            // type.
            createView((byte) 13);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(index);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends the row chosen in a server list. */
    public final void sendSelect(byte row) {
        try {
            createView((byte) 14);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(row);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends the entry chosen in the main menu screen. */
    public final void sendMenu(byte item) {
        try {
            createView((byte) 15);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(item);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an account with the user name and password typed in the registration dialog (a
     * guest takes a name) or on the login screen (a new account, logged in at once).
     */
    public final void register(String user, String password) {
        try {
            createView((byte) 16);
            DataOutputStream out = view.getDataOutput();
            // Each string carries its own 2-byte length, so "ab" and "xyz" take 4 + 5 = 9 bytes.
            out.writeUTF(user);
            out.writeUTF(password);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in from the login screen: type 0 to the account user with password, type 1 as a
     * guest (the server also takes an empty user name as a guest). The server answers -108.
     */
    public final void login(String user, String password, byte type) {
        try {
            // The same two strings as register, followed by one type byte.
            createView((byte) 117);
            DataOutputStream out = view.getDataOutput();
            out.writeUTF(user);
            out.writeUTF(password);
            out.writeByte(type);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------- chat, friends, clan, mail

    /** Sends a line typed in the chat box (or a chat command). */
    public final void sendChat(String text) {
        try {
            createView((byte) 17);
            DataOutputStream out = view.getDataOutput();
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends a status text or an operator command line. */
    public final void sendString(String text) {
        try {
            createView((byte) 18);
            DataOutputStream out = view.getDataOutput();
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends a private message to the player named to. */
    public final void sendTabMessage(String to, String text) {
        try {
            createView((byte) 19);
            DataOutputStream out = view.getDataOutput();
            out.writeUTF(to);
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends an emote to a chat channel. */
    public final void sendEmote(byte emote, byte channel, String name) {
        try {
            createView((byte) 20);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(emote);
            out.writeByte(channel);
            out.writeUTF(name);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends a text for op (0 the world screen input, 1 a new name). */
    public final void sendText(byte op, String text) {
        try {
            createView((byte) 21);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Selects the chat channel. */
    public final void selectChannel(byte channel) {
        try {
            createView((byte) 22);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(channel);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Turns chat on (1) or off (0). */
    public final void setChatMode(byte mode) {
        try {
            createView((byte) 23);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Social request: friends, clan, mail and channel ops share this message, told apart by op (0 channel message, 1-4 and 15 profile, 5/6/13 clan list, 7/16 mail, 9-11 clan members, 12 item mail, 17 list refresh). */
    public final void sendRequest(byte op, String text, int value, byte extra) {
        try {
            createView((byte) 24);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeUTF(text);
            // writeInt sends all 4 bytes of value, high byte first, as DataOutputStream always
            // does.
            out.writeInt(value);
            out.writeByte(extra);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Short social request with a name and a value (15 send text, 18/20 mail entries, 19 boost). */
    public final void send(byte op, String name, int value) {
        try {
            createView((byte) 25);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeUTF(name);
            out.writeInt(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the profile of the player named name. */
    public final void requestPlayerInfo(String name) {
        try {
            createView((byte) 26);
            DataOutputStream out = view.getDataOutput();
            out.writeUTF(name);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Friend list action op on player id. */
    public final void sendFriendAction(byte op, short id) {
        try {
            createView((byte) 27);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Invites player id (op 0 party). */
    public final void sendInvite(byte op, short id) {
        try {
            createView((byte) 28);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reports player id. */
    public final void sendReport(byte op, short id, byte reason) {
        try {
            createView((byte) 29);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(reason);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Creates a character: name, class and the two looks. */
    public final void send(String name, int kind, int head, int body) {
        try {
            createView((byte) 30);
            DataOutputStream out = view.getDataOutput();
            out.writeUTF(name);
            // kind goes out as one byte and head and body as shorts, although all three are ints:
            // a head of 70000 is sent as 70000 - 65536 = 4464.
            out.writeByte(kind);
            out.writeShort(head);
            out.writeShort(body);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------ world, movement and fights

    /** Sends the hero's position. */
    public final void sendMove(short x, short y) {
        try {
            createView((byte) 31);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(x);
            out.writeShort(y);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses (talks to, picks up) actor id of kind. */
    public final void sendInteract(short id, int kind) {
        try {
            createView((byte) 32);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            // kind is an int but only its low byte is written.
            out.writeByte(kind);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Picks up the drop lying at map position (x, y) (Config3.groundItems; the HUD's touch pickup). */
    public final void pickUp(short x, short y) {
        try {
            // The drop is named by its map position, not by an id.
            createView((byte) 118);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(x);
            out.writeShort(y);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Targets actor id of kind (mode 2 attack, or the reported target mode). */
    public final void requestTarget(byte mode, short id, byte kind) {
        try {
            createView((byte) 33);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            out.writeShort(id);
            out.writeByte(kind);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Request op about id (0 info on the focused actor, 2 a main menu state). */
    public final void sendRequest(byte op, short id) {
        // The five sendRequest overloads send types 6, 24, 34, 71 and 114, and Java's argument
        // types decide which one is called. With a byte op and a short id this is type 34; passing
        // an int id selects sendRequest(byte, int), type 71.
        try {
            createView((byte) 34);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Command op with a value (2 world action, 3 item menu entry). */
    public final void sendCommand(byte op, int value) {
        try {
            // sendCommand has three overloads, types 35, 56 and 75; a byte op with any int-typed
            // value lands here, on type 35.
            createView((byte) 35);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeInt(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Action op on actor id of kind, with a value and a text. */
    public final void sendAction(byte op, short id, byte kind, int value, String text) {
        try {
            createView((byte) 36);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(kind);
            out.writeInt(value);
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for a list page. */
    public final void requestList(byte list, byte page, byte filter) {
        try {
            createView((byte) 37);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(list);
            out.writeByte(page);
            out.writeByte(filter);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sets option (0, 1) to value. */
    public final void setOption(byte option, byte value) {
        try {
            createView((byte) 38);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(option);
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sets the fight (PK) mode: -1 peace (off), 0 on, 3 to 8 the named modes (Strings.pkModeNames). */
    public final void setPkMode(byte mode, byte flag) {
        try {
            createView((byte) 39);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            out.writeByte(flag);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Ends the idle state (0, 1 or 2). */
    public final void wakeUp(byte kind) {
        try {
            createView((byte) 40);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(kind);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Flees the fight. */
    public final void flee() {
        createView((byte) 41);
        disposeView();
    }

    /** Revives at once. */
    public final void sendRevive() {
        createView((byte) 42);
        disposeView();
    }

    /** Asks to be revived (while dead, at most once a second). */
    public final void sendRevive(byte mode) {
        try {
            // sendRevive() is type 42 and this overload type 43; only the argument tells them
            // apart.
            createView((byte) 43);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Automatic revive, sent every 100 frames while hp is 0. */
    public final void sendAutoRevive() {
        createView((byte) 44);
        disposeView();
    }

    /** Sends id and position of every unit shown. */
    public final void syncUnits(ObjectList units) {
        try {
            createView((byte) 45);
            DataOutputStream out = view.getDataOutput();
            // The count is a short, and each unit adds 6 bytes (id, x, y), so 10 units give a body
            // of 2 + 60 = 62 bytes.
            out.writeShort(units.size());
            for (int i = 0; i < units.size(); i++) {
                // Every element must be an Actor. Another type throws ClassCastException, which
                // the IOException handler does not catch, and nothing is sent.
                Actor unit = (Actor) units.get(i);
                out.writeShort(unit.id);
                out.writeShort(unit.posX);
                out.writeShort(unit.posY);
            }
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for monster id that is about to appear. */
    public final void requestMonster(short id) {
        try {
            createView((byte) 46);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for character id that is about to appear. */
    public final void requestCharacter(short id) {
        try {
            createView((byte) 47);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the state of unit id (every few seconds). */
    public final void sendSync(short id) {
        try {
            createView((byte) 48);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Casts skill skillId at a point near target; waypoints are the actors hit (id, kind). */
    public final void sendPointSkill(int skillId, short targetId, ObjectList waypoints) {
        try {
            createView((byte) 49);
            DataOutputStream out = view.getDataOutput();
            // skillId is an int but only its low 16 bits are written.
            out.writeShort(skillId);
            out.writeShort(targetId);
            // At most 255 hits fit the one-byte count; each hit adds 3 bytes.
            out.writeByte(waypoints.size());
            for (int i = 0; i < waypoints.size(); i++) {
                // Elements must be SpriteData. typeId and level carry the id and kind of the actor
                // hit, and any other element type throws an uncaught ClassCastException.
                SpriteData hit = (SpriteData) waypoints.get(i);
                out.writeShort(hit.typeId);
                out.writeByte(hit.level);
            }
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Casts skill skillId on target; waypoints are the actors hit (id, kind). */
    public final void sendTargetSkill(int skillId, short targetId, ObjectList waypoints) {
        try {
            // Same layout as sendPointSkill; only the type, 50 instead of 49, tells a targeted
            // cast from a cast at a point.
            createView((byte) 50);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(skillId);
            out.writeShort(targetId);
            out.writeByte(waypoints.size());
            for (int i = 0; i < waypoints.size(); i++) {
                SpriteData hit = (SpriteData) waypoints.get(i);
                out.writeShort(hit.typeId);
                out.writeByte(hit.level);
            }
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses the quick slot. */
    public final void sendAction(byte slot) {
        try {
            createView((byte) 51);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(slot);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reports an arena event. */
    public final void sendArenaEvent(byte event, byte value) {
        try {
            createView((byte) 52);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(event);
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Quest action op on quest id (1 accept, 2 from the quest dialog, 4 finish). */
    public final void sendQuestAction(byte op, int id) {
        try {
            createView((byte) 53);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            // id is an int but goes out as a short, so only ids up to 65535 survive the trip.
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Takes the equipment id offered in a dialog. */
    public final void sendEquipAction(short id) {
        try {
            createView((byte) 54);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses the buff in the selected slot. */
    public final void useBuff(short buffId) {
        try {
            createView((byte) 55);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(buffId);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Menu or battle command op. */
    public final void sendCommand(byte op) {
        try {
            createView((byte) 56);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks about id (battle slot, inventory list op). */
    public final void sendQuery(byte op, short id) {
        try {
            createView((byte) 57);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Battle action op of unitId on target. */
    public final void sendBattleAction(short unitId, byte op, short target) {
        try {
            createView((byte) 58);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(unitId);
            out.writeByte(op);
            out.writeShort(target);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends a setting group: kind, key and its values. */
    public final void send(byte kind, byte key, byte[] values) {
        try {
            createView((byte) 59);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(kind);
            out.writeByte(key);
            // values may hold at most 255 entries: the count is one byte, while write sends every
            // entry.
            out.writeByte(values.length);
            out.write(values);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Main menu entry option (1 start, 2 options, 3 other). */
    public final void sendOptionRequest(byte kind, short id, byte option) {
        try {
            createView((byte) 60);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(kind);
            out.writeShort(id);
            out.writeByte(option);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the roster entry id. */
    public final void requestAction(byte id) {
        try {
            createView((byte) 61);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the slot entry id. */
    public final void sendSlotRequest(byte id) {
        try {
            createView((byte) 62);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Confirms player id of the item menu. */
    public final void sendConfirm(byte id) {
        try {
            createView((byte) 63);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** List screen request op (2 refresh). */
    public final void send(byte op) {
        try {
            createView((byte) 64);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Answers a framed window (0 or 1). */
    public final void sendSelection(byte variant, byte choice) {
        try {
            createView((byte) 65);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(variant);
            out.writeByte(choice);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Opens list entry id. */
    public final void requestEntry(int id) {
        try {
            createView((byte) 66);
            DataOutputStream out = view.getDataOutput();
            // id is an int but only its low 16 bits are written.
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Command op on list entry id. */
    public final void sendEntryCommand(byte op, int id) {
        try {
            createView((byte) 67);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses cached entry id. */
    public final void sendUse(short id) {
        try {
            createView((byte) 68);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Profile request op on player id. */
    public final void sendId(byte op, int id) {
        try {
            createView((byte) 69);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Shop request op (1 open entry, 2 close). */
    public final void send(byte op, int value) {
        try {
            // This has the same argument types as sendRequest(byte, int), type 71; only the method
            // name chooses type 70.
            createView((byte) 70);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeInt(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Spam block request op. */
    public final void sendRequest(byte op, int value) {
        try {
            createView((byte) 71);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeInt(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Skill panel action op on id. */
    public final void sendMessageAction(byte op, short id, byte value) {
        try {
            createView((byte) 72);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Turns the building automation on or off. */
    public final void setToggle(byte on) {
        try {
            createView((byte) 73);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(on);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Orders amount of id in building mode. */
    public final void sendBuildOrder(byte mode, short id, short amount, byte type) {
        try {
            createView((byte) 74);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            out.writeShort(id);
            out.writeShort(amount);
            out.writeByte(type);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Building command op. */
    public final void sendCommand(byte op, short id, byte first, byte second) {
        try {
            createView((byte) 75);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(first);
            out.writeByte(second);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Building order op. */
    public final void sendOrder(byte op, short id, byte first, byte second) {
        try {
            createView((byte) 76);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(first);
            out.writeByte(second);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Building command op with one value. */
    public final void sendCommandSimple(byte op, short id, byte value) {
        try {
            createView((byte) 77);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------- items, shop, trade, upgrade

    /** Inventory action op (use, drop, sell...) on amount of item id. */
    public final void sendItemAction(byte op, short id, byte category, int amount) {
        try {
            createView((byte) 78);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(category);
            // amount is an int but goes out as a short: 40000 is sent as 40000 - 65536 = -25536 to
            // a reader of signed shorts.
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses item id of type from a picker. */
    public final void sendItemAction(short id, byte type) {
        try {
            createView((byte) 79);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            out.writeByte(type);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item panel action: kind, slot, item, amount. */
    public final void sendItemAction(byte kind, int slot, short id, byte type, short amount) {
        try {
            createView((byte) 80);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(kind);
            // slot is an int but only its low byte is written.
            out.writeByte(slot);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item action panel op in mode. */
    public final void sendBoardAction(int mode, byte op, short id, byte type, short amount) {
        try {
            createView((byte) 81);
            DataOutputStream out = view.getDataOutput();
            // mode is an int but only its low byte is written.
            out.writeByte(mode);
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item action panel: item and the potion it goes with. */
    public final void sendBoardTarget(int mode, short id, byte type, short targetId) {
        try {
            createView((byte) 82);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(targetId);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item action panel: item and potion (-1 none). */
    public final void sendPotion(int mode, short id, byte type, short potionId) {
        try {
            createView((byte) 83);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(mode);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(potionId);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item action op with a count. */
    public final void sendItemCount(byte op, short id, byte type, short count) {
        try {
            createView((byte) 84);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(count);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item action op on one or two items. */
    public final void sendItemSimple(byte op, short first, short second) {
        try {
            createView((byte) 85);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(first);
            out.writeShort(second);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Answer of the item action panel. */
    public final void sendAnswer(byte value, short id, byte type) {
        try {
            createView((byte) 86);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(value);
            out.writeShort(id);
            out.writeByte(type);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Special item action op. */
    public final void sendSpecial(byte op, short id) {
        try {
            createView((byte) 87);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Marks item id. */
    public final void sendMark(byte op, short id, byte flag) {
        try {
            createView((byte) 88);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(flag);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Puts item id in slot or takes it out. */
    public final void sendSlotToggle(byte slot, byte on, short id) {
        try {
            createView((byte) 89);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(slot);
            out.writeByte(on);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Turns auto-use of item id on or off. */
    public final void sendToggle(byte on, short id) {
        try {
            createView((byte) 90);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(on);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Moves item id (repeated by the transfer task). */
    public final void sendTransfer(short id) {
        try {
            createView((byte) 91);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Asks for the details of item id. */
    public final void requestDetails(short id, byte category) {
        try {
            createView((byte) 92);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            out.writeByte(category);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deposits amount of item id with target. */
    public final void sendDeposit(byte op, int target, short id, byte category, short amount) {
        try {
            createView((byte) 93);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            // target is an int but only its low 16 bits are written.
            out.writeShort(target);
            out.writeShort(id);
            out.writeByte(category);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reports the state of item id (1 or 2). */
    public final void sendItemState(byte op, short id, byte category, int quantity) {
        try {
            createView((byte) 94);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(category);
            // quantity is an int but goes out as a short, like amount in type 78.
            out.writeShort(quantity);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Spends amount points on stat. */
    public final void addPoints(byte stat, short amount) {
        try {
            createView((byte) 95);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(stat);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses the item type typeIndex. */
    public final void useItemId(short typeIndex) {
        try {
            createView((byte) 97);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(typeIndex);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Buys amount of the item of level. */
    public final void setItemLevel(int level, short amount) {
        try {
            createView((byte) 98);
            DataOutputStream out = view.getDataOutput();
            // level is an int but only its low 16 bits are written.
            out.writeShort(level);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uses item id on the picked cell. */
    public final void sendUseItem(short id, byte type, byte index) {
        try {
            createView((byte) 99);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            out.writeByte(type);
            out.writeByte(index);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Selects the item at index in the grid. */
    public final void selectItem(byte index) {
        try {
            createView((byte) 100);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(index);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Puts item id in quick slot. */
    public final void sendSlot(short id, byte slot) {
        try {
            createView((byte) 101);
            DataOutputStream out = view.getDataOutput();
            out.writeShort(id);
            out.writeByte(slot);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sends the entries in their order: id and state of each. */
    public final void sendItems(ObjectList items) {
        try {
            createView((byte) 102);
            DataOutputStream out = view.getDataOutput();
            // The count is one byte, and each entry adds 5 bytes (int id, byte state).
            out.writeByte(items.size());
            for (int i = 0; i < items.size(); i++) {
                // Every element must be a Message; another type throws an uncaught
                // ClassCastException.
                Message entry = (Message) items.get(i);
                out.writeInt(entry.id);
                out.writeByte(entry.state);
            }
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Slot widget action op. */
    public final void sendAction(byte op, byte style, byte slot) {
        try {
            createView((byte) 103);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeByte(style);
            out.writeByte(slot);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Repeated action op on item id. */
    public final void sendAction(byte op, byte flag, short id) {
        try {
            // Types 104 and 112 both take a byte op, a short and a byte; the position of the short
            // among the arguments decides which one is sent.
            createView((byte) 104);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeByte(flag);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Grid chooser action op. */
    public final void sendAction(byte op, byte slot, short level, byte type, short amount) {
        try {
            createView((byte) 105);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeByte(slot);
            out.writeShort(level);
            out.writeByte(type);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Option dialog action. */
    public final void send(byte kind, byte op, short id, byte type, short amount) {
        try {
            createView((byte) 106);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(kind);
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item menu action op on entry id. */
    public final void sendItem(byte op, short id, byte sub) {
        try {
            createView((byte) 107);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(sub);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item menu choice op on entry id. */
    public final void sendShortItem(byte op, short id, byte sub) {
        try {
            createView((byte) 108);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(sub);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item menu command op on entry id. */
    public final void sendShortCommand(byte op, short id) {
        try {
            createView((byte) 109);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Item menu action op with a value and a text. */
    public final void sendItemExt(byte op, short id, byte flag, int value, String text) {
        try {
            createView((byte) 110);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(flag);
            out.writeInt(value);
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Trade op (1 offer item, 2 text, 3 lock, 4 accept, 5 cancel). */
    public final void sendTrade(byte op, short id, byte type, int amount, String text) {
        try {
            createView((byte) 111);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            // Unlike the item actions, the trade amount keeps all 4 bytes.
            out.writeInt(amount);
            out.writeUTF(text);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Upgrade or inventory action op on item id. */
    public final void sendAction(byte op, short id, byte value) {
        try {
            createView((byte) 112);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(value);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Upgrade list action op on item id. */
    public final void sendAction(byte op, short id, byte type, short amount) {
        try {
            createView((byte) 113);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Upgrade (combine) request op on item id. */
    public final void sendRequest(byte op, short id, byte value, byte flag) {
        try {
            createView((byte) 114);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(value);
            out.writeByte(flag);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Upgrade (enhance) request op on item id. */
    public final void sendActionWithArg(byte op, short id, byte value, byte flag) {
        try {
            createView((byte) 115);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(value);
            out.writeByte(flag);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Craft request op on item id. */
    public final void sendCraftRequest(byte op, short id, byte type, short amount) {
        try {
            createView((byte) 116);
            DataOutputStream out = view.getDataOutput();
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            out.writeShort(amount);
            disposeView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void cinitclone() {
        // Only the sender is dropped at class load; the table versions keep their default of 0.
        instance = null;
    }

    public static void clears() {
        // Unlike cinitclone, this also zeroes the table versions, so no version held before a
        // clear is kept.
        instance = null;
        charPartVersion = 0;
        attributeVersion = 0;
        questNameVersion = 0;
        recipeVersion = 0;
    }
}
