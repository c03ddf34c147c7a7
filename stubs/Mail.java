package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not the real server): the mailbox. A private message to a
 * character who is away is kept here, and the character's mailbox (-33) brings it when the
 * character next enters the map: one entry per sender, a private message (the client's type 2)
 * unread, its letters joined. Delivered mail leaves the stand-in; the client keeps its list.
 * Runs under the world's lock.
 */
final class Mail {

    /** Type of a private message in the client's list (Message.postMessage). */
    static final int MESSAGE = 2;

    /** Hero id to the letters kept for it, by sender. */
    private final Map<Integer, Map<String, List<String>>> boxes = new HashMap<>();
    private int nextId = 1;

    /** Keeps a letter from sender for the hero to. */
    void post(World.Hero to, String sender, String text) {
        boxes.computeIfAbsent(to.id, id -> new LinkedHashMap<>()).computeIfAbsent(sender, name -> new ArrayList<>())
                .add(text);
    }

    /**
     * Packet -33, the hero's mailbox, with the mail kept for it, which leaves the stand-in: per
     * sender, int id, UTF sender, byte status 0, short count of letters, byte type 2, unread, UTF
     * the letters.
     */
    Packet deliver(World.Hero h) {
        Map<String, List<String>> box = boxes.getOrDefault(h.id, Map.of());
        boxes.remove(h.id);
        Packet p = new Packet(-33).b(Math.min(box.size(), 255));
        box.entrySet().stream().limit(255).forEach(mail -> p.i(nextId++).utf(mail.getKey()).b(0)
                .s(mail.getValue().size()).b(MESSAGE).b(1).utf(String.join(" / ", mail.getValue())));
        return p;
    }
}
