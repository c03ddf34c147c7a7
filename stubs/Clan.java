package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): clans. The Clan master NPC founds one: it
 * asks for a name (input dialog 6, answered by request 9 with action FOUND). The hero's clan comes
 * as -37 (on entering the map too), its members as -35 and its board as -52 posts (-32 takes one
 * off); the clan request (24 op 9, the clan button) sends all three, which opens the clan panel.
 * Players on the map learn who is in which clan from -63. A member invites a player (24 op 10), who
 * gets a clan invite notice (-45 type 6, its id the inviter's; its accept button sends 24 op 12
 * with that id); a player asks to join a player's clan (24 op 11 with the clan id), and the leader
 * gets a join request notice (-45 type 4, its id the asker's; accept sends 110 op 6 with it). A
 * member leaves with 24 op 15 (the leader's place goes to the next member; a clan left empty
 * ends); the leader sets the clan's notice with 24 op 5, which replaces the board's notice post.
 */
final class Clan {

    /** Action id of the input dialog that names a new clan. */
    static final int FOUND = 19;
    /** Posts the board keeps; the oldest goes (-32) when one more comes. */
    static final int BOARD = 20;

    record Post(int id, String text, String title, String sender, int type, long time) {
    }

    /** One clan. */
    static final class Band {
        int id, leader, level = 1, exp, funds, noticePost = -1;
        String name, symbol, notice = "";
        final List<Integer> members = new ArrayList<>();
        final List<Post> board = new ArrayList<>();
    }

    private final World world;
    private final Map<Integer, Band> clans = new LinkedHashMap<>();
    /** Hero id to its clan. */
    private final Map<Integer, Band> byHero = new HashMap<>();
    /** Invited hero id to the ids of the members who invited it. */
    private final Map<Integer, Set<Integer>> invites = new HashMap<>();
    /** Clan id to the ids of the players who asked to join it. */
    private final Map<Integer, Set<Integer>> requests = new HashMap<>();
    private int nextClanId = 1, nextPostId = 1;

    Clan(World world) {
        this.world = world;
    }

    /** The member ids of the hero's clan, or none. */
    List<Integer> members(int heroId) {
        Band band = byHero.get(heroId);
        return band == null ? List.of() : band.members;
    }

    /** The Clan master: a hero with no clan is asked for the new clan's name (6); one in a clan is told which (5). */
    void talk(Session s, World.Npc npc) {
        Band band = byHero.get(s.hero.id);
        if (band != null) {
            s.send(new Packet(5).b(0).utf(npc.name()).utf(band.name).utf("You belong to the clan " + band.name
                    + ". Its panel is on the quick menu.").s(-1));
        } else {
            s.send(new Packet(6).s(FOUND).utf("Found a clan").utf("3 to 16 letters or digits")
                    .b(1).utf("Clan name"));
        }
    }

    /** The new clan's name, typed in the Clan master's dialog. */
    void found(Session s, String name) {
        String trimmed = name.trim();
        if (World.refused(s, byHero.containsKey(s.hero.id) ? "You are in a clan already."
                : !trimmed.matches("[A-Za-z0-9_ ]{3,16}") ? "A clan name has 3 to 16 letters or digits."
                : clans.values().stream().anyMatch(c -> c.name.equalsIgnoreCase(trimmed))
                        ? "The clan name " + trimmed + " is taken." : null)) {
            return;
        }
        Band band = new Band();
        band.id = nextClanId++;
        band.name = trimmed;
        band.symbol = trimmed.replace(" ", "").substring(0, 3).toUpperCase();
        band.leader = s.hero.id;
        band.members.add(s.hero.id);
        clans.put(band.id, band);
        byHero.put(s.hero.id, band);
        s.log("founded the clan " + trimmed);
        s.send(new Packet(-107).utf("You founded the clan " + trimmed + "."));
        s.send(clan(band, s.hero));
        post(band, s.hero.name + " founded the clan.", "Founded", s.hero.name, 0);
        showClan(s.hero);
    }

    /** Request 24 op 9, the clan button: the clan and its members, which open the clan panel. */
    void open(Session s) {
        Band band = byHero.get(s.hero.id);
        if (World.refused(s, band == null ? "You are in no clan. The Clan master founds one." : null)) {
            return;
        }
        s.send(clan(band, s.hero));
        s.send(members(band));
    }

    /** Request 24 op 10: invites player id to the sender's clan. */
    void invite(Session s, int id) {
        Band band = byHero.get(s.hero.id);
        World.Hero other = world.heroes.get(id);
        if (!World.refused(s, band == null ? "You are in no clan."
                : !World.onMap(other) || other == s.hero ? "That player is not here."
                : byHero.containsKey(id) ? other.name + " is in a clan already." : null)) {
            invites.computeIfAbsent(id, k -> new HashSet<>()).add(s.hero.id);
            World.post(other.session, s.hero.id, 6, s.hero.name, band.name);
            World.notice(s, "You invited " + other.name + " to " + band.name + ".");
            s.log("invites " + other.name + " to " + band.name);
        }
    }

    /** Request 24 op 12 (the invite notice's accept button): joins the clan of inviter id; false if no such invite. */
    boolean acceptInvite(Session s, int inviterId) {
        Set<Integer> pending = invites.get(s.hero.id);
        if (pending == null || !pending.remove(inviterId)) {
            return false;
        }
        Band band = byHero.get(inviterId);
        if (!World.refused(s, band == null ? "That clan invite has expired."
                : byHero.containsKey(s.hero.id) ? "You are in a clan already." : null)) {
            join(s.hero, band);
        }
        return true;
    }

    /** Request 24 op 11: asks to join clan id; its leader gets the request. */
    void ask(Session s, int clanId) {
        Band band = clans.get(clanId);
        World.Hero leader = band == null ? null : world.heroes.get(band.leader);
        if (!World.refused(s, byHero.containsKey(s.hero.id) ? "You are in a clan already."
                : band == null ? "There is no such clan."
                : !World.onMap(leader) ? "The leader of " + band.name + " is not here." : null)) {
            requests.computeIfAbsent(clanId, k -> new HashSet<>()).add(s.hero.id);
            World.post(leader.session, s.hero.id, 4, s.hero.name, band.name);
            World.notice(s, "You asked to join " + band.name + ".");
            s.log("asks to join " + band.name);
        }
    }

    /** Request 110 op 6 (the join request notice's accept button): the leader takes asker id in; false if no such request. */
    boolean acceptRequest(Session s, int askerId) {
        Band band = byHero.get(s.hero.id);
        Set<Integer> pending = band == null ? null : requests.get(band.id);
        if (pending == null || !pending.remove(askerId)) {
            return false;
        }
        World.Hero asker = world.heroes.get(askerId);
        if (!World.refused(s, band.leader != s.hero.id ? "Only the leader takes members in."
                : byHero.containsKey(askerId) ? asker.name + " is in a clan already." : null)) {
            join(asker, band);
        }
        return true;
    }

    /** The hero joins: it gets the clan and its board, then every member the new post, the clan and the members. */
    private void join(World.Hero hero, Band band) {
        StandInServer.log(hero.name + " joins the clan " + band.name);
        band.members.add(hero.id);
        byHero.put(hero.id, band);
        if (World.onMap(hero)) {
            hero.session.send(new Packet(-107).utf("You joined the clan " + band.name + "."));
            sendClan(hero.session);
        }
        post(band, hero.name + " joined the clan.", "Joined", hero.name, 0);
        for (int member : band.members) {
            World.Hero h = world.heroes.get(member);
            if (World.onMap(h)) {
                h.session.send(clan(band, h));
                h.session.send(members(band));
            }
        }
        showClan(hero);
    }

    /** Request 24 op 15: the hero leaves its clan. */
    void leave(Session s) {
        Band band = byHero.remove(s.hero.id);
        if (World.refused(s, band == null ? "You are in no clan." : null)) {
            return;
        }
        band.members.remove((Integer) s.hero.id);
        s.log("leaves the clan " + band.name);
        s.send(new Packet(-37).s(-1).utf(""));
        World.notice(s, "You left the clan " + band.name + ".");
        showClan(s.hero);
        if (band.members.isEmpty()) {
            clans.remove(band.id);
            requests.remove(band.id);
            return;
        }
        if (band.leader == s.hero.id) {
            band.leader = band.members.get(0);
        }
        post(band, s.hero.name + " left the clan.", "Left", s.hero.name, 0);
        for (int member : band.members) {
            World.Hero h = world.heroes.get(member);
            if (World.onMap(h)) {
                h.session.send(new Packet(-34).utf(s.hero.name));
                h.session.send(clan(band, h));
            }
        }
    }

    /** Request 24 op 5 (the clan panel's notice): the leader sets the clan's notice, which replaces the board's notice post. */
    void setNotice(Session s, String text) {
        Band band = byHero.get(s.hero.id);
        if (World.refused(s, band == null ? "You are in no clan."
                : band.leader != s.hero.id ? "Only the leader sets the notice." : null)) {
            return;
        }
        band.notice = text.trim();
        if (band.noticePost >= 0) {
            band.board.removeIf(p -> p.id() == band.noticePost);
            toMembers(band, new Packet(-32).s(band.noticePost));
        }
        band.noticePost = post(band, band.notice, "Notice", s.hero.name, 1);
        for (int member : band.members) {
            World.Hero h = world.heroes.get(member);
            if (World.onMap(h)) {
                h.session.send(clan(band, h));
            }
        }
    }

    /** The hero enters the map: its clan (-37) and the clan's board, or no clan. */
    void entered(Session s) {
        if (byHero.containsKey(s.hero.id)) {
            sendClan(s);
        } else {
            s.send(new Packet(-37).s(-1).utf(""));
        }
    }

    /** -37 the clan, then its board's posts (-52), which the clan's lists on the client keep. */
    private void sendClan(Session s) {
        Band band = byHero.get(s.hero.id);
        s.send(clan(band, s.hero));
        for (Post p : band.board) {
            s.send(post(p));
        }
    }

    /** Another player's details were sent: its clan too (-63), when it has one. */
    void describe(Session s, World.Hero h) {
        Band band = byHero.get(h.id);
        if (band != null) {
            s.send(new Packet(-63).s(h.id).b(World.PLAYER).s(band.id).utf(band.name));
        }
    }

    /** -63 to the others on the map: the hero's clan now (-1 none); the hero has its own from -37. */
    private void showClan(World.Hero hero) {
        Band band = byHero.get(hero.id);
        world.broadcast(new Packet(-63).s(hero.id).b(World.PLAYER).s(band == null ? -1 : band.id)
                .utf(band == null ? "" : band.name), hero.session);
    }

    /** -37 for member h: short id, UTF name, UTF symbol, short level, int exp, int next, short members, int funds, UTF notice, byte rank. */
    private Packet clan(Band band, World.Hero h) {
        return new Packet(-37).s(band.id).utf(band.name).utf(band.symbol).s(band.level).i(band.exp)
                .i(1000 * band.level).s(band.members.size()).i(band.funds).utf(band.notice)
                .b(band.leader == h.id ? 0 : 2);
    }

    /** -35: per member int id, UTF name, byte online, short level, byte rank. */
    private Packet members(Band band) {
        Packet p = new Packet(-35).b(band.members.size());
        for (int member : band.members) {
            World.Hero h = world.heroes.get(member);
            p.i(h.id).utf(h.name).b(World.onMap(h) ? 1 : 0).s(h.level).b(band.leader == h.id ? 0 : 2);
        }
        return p;
    }

    /** Adds a post to the board (-52 to the members on the map), dropping the oldest beyond BOARD (-32); returns its id. */
    private int post(Band band, String text, String title, String sender, int type) {
        Post p = new Post(nextPostId++, text, title, sender, type, System.currentTimeMillis());
        band.board.add(p);
        toMembers(band, post(p));
        if (band.board.size() > BOARD) {
            Post oldest = band.board.remove(0);
            toMembers(band, new Packet(-32).s(oldest.id()));
        }
        return p.id();
    }

    /** -52: short id, UTF text, UTF title, UTF sender, byte type, byte flag, short reply id, long time. */
    private static Packet post(Post p) {
        return new Packet(-52).s(p.id()).utf(p.text()).utf(p.title()).utf(p.sender()).b(p.type()).b(0).s(-1)
                .l(p.time());
    }

    private void toMembers(Band band, Packet p) {
        for (int member : band.members) {
            World.Hero h = world.heroes.get(member);
            if (World.onMap(h)) {
                h.session.send(p);
            }
        }
    }
}
