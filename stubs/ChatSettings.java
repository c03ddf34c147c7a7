package stubs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): one session's chat switches, kept while
 * the session lasts, and the chat rules that read them. A line on a channel (-50) goes to the
 * sessions on the map that have chat on and have not blocked the speaker; a locked player's lines
 * are refused. The channels carry the names of the client's channel tabs (Strings.firstStripedTab,
 * mutedStripedTab and lastStripedTab): the world's, a party's and a clan's; a line on the party's
 * or the clan's goes to the speaker's fellow members only (Party, Clan). Runs under the world's lock.
 */
final class ChatSettings {

    /** The channels by number (request 22): the world's, a party's, a clan's. */
    static final String[] CHANNELS = {"Th\u1ebf gi\u1edbi", "Nh\u00f3m", "B\u0103ng"};
    static final int WORLD = 0, PARTY = 1;
    /** The emotes by the number request 20 sends (the client's emote menu, in its order). */
    static final String[] EMOTES = {"Hello!", "Thank you!", "Goodbye!", "Help me!", "Let's go!", "Haha!", "Sorry!",
        "Go on!"};

    /** Chat on (request 23: 1 on, 0 off); with chat off no channel line (-50) comes. */
    boolean on = true;
    /** The channel the session's own lines (request 17) go to (request 22). */
    int channel = WORLD;
    /** The status text (request 18), told to whoever sends the player a private message. */
    String status = "";
    /** Set by another's "ops lockchat" (request 18): the session's lines and messages are refused. */
    boolean locked;
    /** Heroes whose lines and messages the session does not take (requests 71 op 0 and 69 op 0). */
    final Set<Integer> blocked = new LinkedHashSet<>();
    /** Heroes the session has reported (request 29). */
    final Set<Integer> reported = new LinkedHashSet<>();

    /** The number of the channel named name, or -1. */
    static int channel(String name) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i].equals(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the session's hero is on the channel: the world's always, a party's or a clan's as a member. */
    static boolean member(World w, Session s, int channel) {
        return channel == WORLD || !fellows(w, s, channel).isEmpty();
    }

    /** The ids of the members of the hero's party (PARTY) or clan, or none. */
    private static List<Integer> fellows(World w, Session s, int channel) {
        return channel == PARTY ? w.party.members(s.hero.id) : w.clans.members(s.hero.id);
    }

    /** Why the speaker may not send a line or a message (to target, when one), or null. */
    static String refusal(Session s, World.Hero target) {
        return s.chat.locked ? "Your chat is locked."
                : World.onMap(target) && target.session.chat.blocked.contains(s.hero.id)
                ? target.name + " does not take your messages." : null;
    }

    /**
     * A line of the speaker's on channel (-50) to the sessions on the map with chat on that have
     * not blocked the speaker (on a party's or a clan's channel, its members only); back to the
     * speaker too when echo is set (a line typed in a channel tab is in the speaker's tab already).
     */
    static void say(World w, Session s, int channel, String text, boolean echo) {
        String problem = refusal(s, null);
        if (World.refused(s, problem != null ? problem
                : member(w, s, channel) ? null : "You are not in a " + (channel == PARTY ? "party" : "clan") + ".")) {
            return;
        }
        Packet line = new Packet(-50).utf(CHANNELS[channel]).s(s.hero.id).utf(s.hero.name).utf(text);
        for (Session other : new ArrayList<>(w.online)) {
            if ((other != s || echo) && other.chat.on && !other.chat.blocked.contains(s.hero.id)
                    && (channel == WORLD || fellows(w, s, channel).contains(other.hero.id))) {
                other.send(line);
            }
        }
    }

    /** Request 23: chat on (1) or off (0). */
    static void setOn(Session s, int mode) {
        s.chat.on = mode != 0;
        World.notice(s, "Chat " + (s.chat.on ? "on." : "off: no channel lines come."));
    }

    /** Request 22: the channel the hero's lines go to; one the hero is not on is refused. */
    static void selectChannel(World w, Session s, int channel) {
        if (channel < 0 || channel >= CHANNELS.length) {
            s.log("chat channel " + channel + " unknown");
        } else if (!World.refused(s, member(w, s, channel) ? null
                : "You are not in a " + (channel == PARTY ? "party" : "clan") + ": your lines stay on "
                + CHANNELS[s.chat.channel] + ".")) {
            s.chat.channel = channel;
            World.notice(s, "Your lines go to " + CHANNELS[channel] + ".");
        }
    }

    /** Request 20: an emote, said on the hero's channel to the others (the client shows its own). */
    static void emote(World w, Session s, int emote) {
        if (emote < 0 || emote >= EMOTES.length) {
            s.log("emote " + emote + " unknown");
        } else {
            say(w, s, s.chat.channel, EMOTES[emote], false);
        }
    }

    /**
     * Request 18: "ops lockchat name" locks that player's chat (the stand-in has no operator
     * ranks: any player may); any other text is the hero's status.
     */
    static void command(World w, Session s, String text) {
        if (text.startsWith("ops lockchat ")) {
            World.Hero h = w.heroNamed(text.substring("ops lockchat ".length()));
            if (!World.onMap(h)) {
                World.notice(s, "No player " + text.substring("ops lockchat ".length()) + " online.");
            } else {
                h.session.chat.locked = true;
                World.notice(s, h.name + "'s chat is locked.");
                World.notice(h.session, "Your chat is locked by " + s.hero.name + ".");
            }
        } else if (text.startsWith("ops ")) {
            s.log("operator command " + text + " unknown");
        } else {
            s.chat.status = text.trim();
            World.notice(s, "Status: " + s.chat.status);
        }
    }

    /** Requests 71 op 0 and 69 op 0: the session takes no more lines or messages from player id. */
    static void block(World w, Session s, int id) {
        World.Hero h = w.heroes.get(id);
        if (h == null || h == s.hero) {
            s.log("block of " + id + " ignored");
        } else {
            s.chat.blocked.add(id);
            World.notice(s, h.name + " is blocked: no lines or messages of " + h.name + " come.");
        }
    }

    /** Request 71 (spam block): op 0 blocks player value, op 2 lists the blocked players. */
    static void spamBlock(World w, Session s, int op, int value) {
        if (op == 0) {
            block(w, s, value);
        } else if (op == 2) {
            StringBuilder names = new StringBuilder();
            s.chat.blocked.forEach(id -> names.append(names.length() > 0 ? ", " : "").append(w.heroes.get(id).name));
            World.notice(s, names.length() > 0 ? "Blocked: " + names + "." : "No one is blocked.");
        } else {
            s.log("spam block op " + op + " (" + value + ") ignored");
        }
    }

    /** Request 29: a report on player id (reason as the client's report menu numbers it), kept once. */
    static void report(World w, Session s, int id, int reason) {
        World.Hero h = w.heroes.get(id);
        if (h == null || h == s.hero) {
            s.log("report on " + id + " ignored");
        } else {
            World.notice(s, s.chat.reported.add(id) ? "Your report on " + h.name + " (reason " + reason + ") is noted."
                    : "You have reported " + h.name + " already.");
        }
    }
}
