package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): one client connection. It does the
 * protocol's key exchange (the client's hello -27, answered by an unencrypted -27 carrying the
 * chained key bytes), then XORs every byte in each direction with the key, one running index per
 * direction, as the client's NetworkConnection does. Each request is read field by field in the
 * layout of the client's Network method and handed to the World, which answers; requests it does
 * not handle are logged and ignored.
 */
final class Session implements Runnable {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Request types that need the hero on the map. */
    private static final Set<Integer> ON_MAP = Set.of(2, 4, 10, 27, 28, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43,
            44, 46, 47, 48, 49, 50, 53, 66, 70, 74, 78, 79, 80, 88, 92, 93, 94, 108, 109, 110, 111, 112, 114, 118, -65, -91);

    final int number;
    private final Socket socket;
    private final StandInServer server;
    private final World world;
    private OutputStream out;
    private byte[] key;
    private int sendIndex;
    private int receiveIndex;
    private volatile boolean closed;

    /** Game state of this connection, guarded by the world's lock. */
    World.Account account;
    World.Hero hero;
    boolean inWorld;
    boolean shopOpen;
    /** The chat switches, kept while the session lasts. */
    final ChatSettings chat = new ChatSettings();
    /** The smith's or jeweller's panel the client has open (Upgrade), or null. */
    Upgrade.Panel panel;

    Session(int number, Socket socket, StandInServer server, World world) {
        this.number = number;
        this.socket = socket;
        this.server = server;
        this.world = world;
    }

    @Override
    public void run() {
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new BufferedOutputStream(socket.getOutputStream());
            while (!closed) {
                byte type = decrypt(in.readByte());
                int length = (decrypt(in.readByte()) & 255) << 8 | decrypt(in.readByte()) & 255;
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (int i = 0; i < length; i++) {
                    payload[i] = decrypt(payload[i]);
                }
                if (key == null) {
                    if (type == -27) {
                        sendKey();
                    } else {
                        log("ignored type " + type + " before the key exchange");
                    }
                    continue;
                }
                synchronized (world) {
                    try {
                        handle(type, new DataInputStream(new ByteArrayInputStream(payload)), length);
                    } catch (EOFException e) {
                        log("request " + type + " shorter than its layout (" + length + " bytes), ignored");
                    }
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            if (!closed) {
                log("connection ended: " + e);
            }
        } finally {
            synchronized (world) {
                world.leave(this, true);
            }
            close();
            server.ended(this);
            log("disconnected");
        }
    }

    /** Reads one request in the layout of its game9 Network method and passes it to the world. */
    private void handle(byte type, DataInputStream in, int length) throws IOException {
        String refusal = type == 3 || type == 117 ? null : account == null ? (type == 16 ? null : "not logged in")
                : ON_MAP.contains((int) type) && !inWorld ? "not on the map" : null;
        if (refusal != null) {
            ignore(type, length, refusal);
            return;
        }
        world.acting = this;
        switch (type) {
            case 3 -> send(new Packet(-2));                                     // sendKeepAlive
            case 117 -> world.login(this, in.readUTF(), in.readUTF(), in.readByte());   // login (login screen)
            case 16 -> world.register(this, in.readUTF(), in.readUTF());
            case 30 -> world.createCharacter(this, in.readUTF(), in.readByte(), in.readShort(), in.readShort());
            case 57 -> world.query(this, in.readByte(), in.readShort());
            case 58 -> world.battleAction(this, in.readShort(), in.readByte(), in.readShort());
            case 5, 45, 56 -> { }                          // menu opened, unit positions, the command after a pick
            case 6 -> world.table(this, in.readByte());
            case 17 -> world.chat(this, in.readUTF());
            case 19 -> world.tell(this, in.readUTF(), in.readUTF());
            case 24 -> world.socialRequest(this, in.readByte(), in.readUTF(), in.readInt());
            case 25 -> world.shortSocialRequest(this, in.readByte(), in.readUTF(), in.readInt());
            case 26 -> world.profile(this, in.readUTF());
            case 18, 20, 22, 23, 29, 69, 71 -> chatSwitch(type, in);
            case 27 -> world.party.act(this, in.readByte(), in.readShort());   // the party panel's entries
            case 2 -> world.sync(this);
            case 4 -> world.maps.stillAsleep(this, in.readByte());      // sendExit: the wake button's time ran out
            case 38 -> world.maps.option(this, in.readByte(), in.readByte());
            case 39 -> world.maps.pkMode(this, in.readByte(), in.readByte());
            case 40 -> world.maps.wake(this, in.readByte());
            case 41 -> world.maps.flee(this);
            case -91 -> world.maps.stats(this);
            case -65 -> world.maps.tutorialDone(this);
            case 31 -> world.move(this, in.readShort(), in.readShort());
            case 1 -> world.describeTemplate(this, in.readShort());
            case 46 -> world.describeMonster(this, in.readShort());
            case 47 -> world.describeCharacter(this, in.readShort());
            case 48 -> world.syncUnit(this, in.readShort());
            case 32 -> world.interact(this, in.readShort(), in.readByte());
            case 118 -> world.ground.pickUp(this, in.readShort(), in.readShort());   // pickUp: the drop at x, y
            case 33 -> world.target(this, in.readByte(), in.readShort(), in.readByte());
            case 49, 50 -> {                               // send{Point,Target}Skill: skill, target, n x (id, kind)
                short skill = in.readShort();
                short target = in.readShort();
                short[] ids = new short[in.readUnsignedByte()];
                byte[] kinds = new byte[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readShort();
                    kinds[i] = in.readByte();
                }
                world.attack(this, skill, target, ids, kinds);
            }
            case 42, 43, 44 -> world.revive(this);
            case 37 -> {                                   // requestList: list 2 is the ranking board
                if (in.readByte() == 2) {
                    world.ranking(this);
                }
            }
            case 35 -> {                                   // sendCommand: op 2 (world screen) asks for the sell list
                byte op = in.readByte();
                if (op == 2) {
                    world.openSellList(this);
                } else if (op == 3) {                      // the friend request notice's "Đồng ý"
                    world.acceptFriend(this, in.readInt());
                }
            }
            case 70 -> {                                   // ShopScreen: op 1 sells one of entry id
                if (in.readByte() == 1) {
                    world.sell(this, in.readInt(), 1);
                }
            }
            case 66 -> world.openEntry(this, in.readShort());
            case 67 -> world.friendRequest(this, in.readByte(), in.readShort());   // sendEntryCommand: op 0 on a player
            case 78 -> world.itemAction(this, in.readByte(), in.readShort(), in.readByte(), in.readShort());
            case 79 -> world.useItem(this, in.readShort(), 1);
            case 80 -> world.panelAction(this, in.readByte(), in.readByte(), in.readShort(), in.readByte(),
                    in.readShort());
            case 74 -> world.bag.order(this, in.readByte(), in.readShort(), in.readShort(), in.readByte());
            case 88 -> world.bag.toggleMark(this, in.readByte(), in.readShort(), in.readByte());
            case 92 -> world.bag.describe(this, in.readShort(), in.readByte());
            case 93 -> world.bag.deposit(this, in.readByte(), in.readShort(), in.readShort(), in.readByte(), in.readShort());
            case 94 -> world.bag.sort(this, in.readByte(), in.readShort(), in.readByte(), in.readShort());
            case 112 -> world.upgrade.upgradeAction(this, in.readByte(), in.readShort(), in.readByte());
            case 114 -> world.upgrade.combineAction(this, in.readByte(), in.readShort(), in.readByte(), in.readByte());
            case 10 -> world.acceptQuest(this, in.readShort());
            case 53 -> world.questAction(this, in.readByte(), in.readShort());
            case 28 -> world.party.invite(this, in.readByte(), in.readShort());      // sendInvite: op 0 party
            case 34 -> world.trades.request(this, in.readByte(), in.readShort());    // sendRequest: op 0 on a player
            case 36 -> world.duels.challenge(this, in.readByte(), in.readShort(), in.readByte());
            case 108 -> {                                  // the notice box: op 1/2 accept/refuse a trade request
                byte op = in.readByte();
                world.trades.answer(this, op, in.readShort());
            }
            case 109 -> {                                  // the notice box: op 4 accepts a party invite
                byte op = in.readByte();
                short id = in.readShort();
                if (op == 4) {
                    world.party.accept(this, id);
                } else {
                    ignore(type, length, "notice op " + op);
                }
            }
            case 110 -> {                                  // the notice box: op 6 takes in one who asked to join the clan
                byte op = in.readByte();
                short id = in.readShort();
                if (op != 6 || !world.clans.acceptRequest(this, id)) {
                    ignore(type, length, "notice op " + op + " on " + id);
                }
            }
            case 111 -> world.trades.action(this, in.readByte(), in.readShort(), in.readByte(), in.readInt(),
                    in.readUTF());
            case 9 -> {                                    // sendInput: action id, n texts
                short action = in.readShort();
                String[] texts = new String[in.readUnsignedByte()];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = in.readUTF();
                }
                world.input(this, action, texts);
            }
            default -> ignore(type, length, "not handled by the stand-in");
        }
    }

    /** The chat switches (ChatSettings), on the map: 18 status or "ops", 20 emote, 22 channel, 23 on/off, 29 report, 69/71 block. */
    private void chatSwitch(byte type, DataInputStream in) throws IOException {
        if (!inWorld) {
            log("chat switch " + type + " off the map ignored");
            return;
        }
        switch (type) {
            case 18 -> ChatSettings.command(world, this, in.readUTF());
            case 20 -> ChatSettings.emote(world, this, in.readByte());
            case 22 -> ChatSettings.selectChannel(world, this, in.readByte());
            case 23 -> ChatSettings.setOn(this, in.readByte());
            case 29 -> {
                in.readByte();
                ChatSettings.report(world, this, in.readShort(), in.readByte());
            }
            case 69 -> {
                if (in.readByte() == 0) {
                    ChatSettings.block(world, this, in.readShort());
                }
            }
            default -> ChatSettings.spamBlock(world, this, in.readByte(), in.readInt());
        }
    }

    private void ignore(byte type, int length, String why) {
        log("ignored request type " + type + " (" + length + " bytes): " + why);
    }

    /** Sends the key packet (-27, not encrypted): byte n, then key[0] and key[i] ^ key[i - 1]. */
    private void sendKey() throws IOException {
        byte[] newKey = new byte[8 + RANDOM.nextInt(9)];          // the client indexes it with a byte: n <= 127
        RANDOM.nextBytes(newKey);
        Packet packet = new Packet(-27).b(newKey.length);
        for (int i = 0; i < newKey.length; i++) {
            packet.b(i == 0 ? newKey[0] : newKey[i] ^ newKey[i - 1]);
        }
        synchronized (this) {
            write(packet);
            key = newKey;
        }
    }

    /** Frames, encrypts (once the key is sent) and writes one packet; a failed write closes the session. */
    void send(Packet packet) {
        try {
            synchronized (this) {
                if (!closed) {
                    write(packet);
                }
            }
        } catch (IOException e) {
            log("write failed: " + e);
            close();
        }
    }

    private void write(Packet packet) throws IOException {
        byte[] payload = packet.payload();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 5);
        frame.write(packet.type);
        if (packet.hasLongLength()) {
            frame.write(payload.length >> 24);
            frame.write(payload.length >> 16);
        } else if (payload.length > 0xFFFF) {
            throw new IOException("packet " + packet.type + " too long for a 2-byte length: " + payload.length);
        }
        frame.write(payload.length >> 8);
        frame.write(payload.length);
        frame.write(payload, 0, payload.length);
        byte[] bytes = frame.toByteArray();
        if (key != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= key[sendIndex];
                sendIndex = (sendIndex + 1) % key.length;
            }
        }
        out.write(bytes);
        out.flush();
    }

    private byte decrypt(byte value) {
        if (key == null) {
            return value;
        }
        value ^= key[receiveIndex];
        receiveIndex = (receiveIndex + 1) % key.length;
        return value;
    }

    /** Closes the socket; the reading thread then takes the hero off the map. */
    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    void log(String line) {
        StandInServer.log("session " + number + (account != null ? " (" + account.name + ")" : "") + ": " + line);
    }
}
