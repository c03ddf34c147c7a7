package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): parties. A player invites another (28 op
 * 0, the player menu's party entry), who gets a party invite notice (-45 type 1, its id the
 * inviter's); the notice's accept button (109 op 4 with that id) puts both in one party, led by
 * the inviter. Every member gets the party's ids (31), its member panel's rows (FriendMenu over
 * HeroActor.buffBook: -44 the whole list, -42 one row added or changed, -41 one row gone) and its
 * info lines (-43, the panel's "Thông tin"). A member who picks the action entry (33) on a fellow
 * member leaves the party; so does one who leaves the map. The panel's entries send request 27:
 * a member leaves, the leader puts a member out or ends the party. A party left with one member
 * ends; the leader's place goes to the next member.
 */
final class Party {

    /** Members a party holds at most (the client keeps five party ids). */
    static final int SIZE = 5;

    private final World world;
    /** Hero id to its party (the member ids, shared by every member; the first is the leader). */
    private final Map<Integer, List<Integer>> parties = new HashMap<>();
    /** Invited hero id to the ids of those who invited it. */
    private final Map<Integer, Set<Integer>> invites = new HashMap<>();

    Party(World world) {
        this.world = world;
    }

    /** Request 28: op 0 invites player id to the sender's party. */
    void invite(Session s, int op, int id) {
        World.Hero other = world.heroes.get(id);
        List<Integer> party = parties.get(s.hero.id);
        if (op != 0) {
            s.log("party op " + op + " on " + id + " ignored");
        } else if (!World.refused(s, !World.onMap(other) || other == s.hero ? "That player is not here."
                : party != null && party.contains(id) ? other.name + " is in your party already."
                : party != null && party.size() >= SIZE ? "Your party is full." : null)) {
            invites.computeIfAbsent(id, k -> new HashSet<>()).add(s.hero.id);
            World.post(other.session, s.hero.id, 1, s.hero.name, "Party invite");
            World.notice(s, "You invited " + other.name + " to your party.");
            s.log("invites " + other.name + " to its party");
        }
    }

    /** Request 109 op 4 (the invite notice's accept button): joins the party of inviter id. */
    void accept(Session s, int inviterId) {
        World.Hero inviter = world.heroes.get(inviterId);
        Set<Integer> pending = invites.get(s.hero.id);
        List<Integer> party = parties.get(inviterId);
        if (World.refused(s, pending == null || !pending.contains(inviterId) ? "That invite has expired."
                : !World.onMap(inviter) ? inviter.name + " is not here."
                : party != null && party.size() >= SIZE ? inviter.name + "'s party is full." : null)) {
            return;
        }
        pending.remove(inviterId);
        leave(s.hero, false);
        boolean founded = party == null;
        if (founded) {
            party = new ArrayList<>();
            party.add(inviterId);
            parties.put(inviterId, party);
        }
        party.add(s.hero.id);
        parties.put(s.hero.id, party);
        for (int member : party) {
            boolean whole = founded || member == s.hero.id;
            if (whole) {
                world.table(world.heroes.get(member).session, 2);     // the attributes the info lines name
            }
            toMember(member, whole ? list(party) : row(new Packet(-42), party, s.hero.id));
        }
        send(party);
        s.log("joins the party of " + inviter.name);
        s.send(new Packet(-107).utf("You joined " + inviter.name + "'s party."));
        for (int member : party) {
            if (member != s.hero.id) {
                tell(member, s.hero.name + " joined the party.");
            }
        }
    }

    /** Request 33 on a member of the hero's party: the hero leaves the party. */
    boolean leaveOn(Session s, int id) {
        List<Integer> party = parties.get(s.hero.id);
        if (party == null || id == s.hero.id || !party.contains(id)) {
            return false;
        }
        leave(s.hero, true);
        return true;
    }

    /** The member ids of the hero's party (the first the leader), or none. */
    List<Integer> members(int heroId) {
        return parties.getOrDefault(heroId, List.of());
    }

    /**
     * Request 27, the party panel's entries (FriendMenu): op 2 on the hero's own id leaves the
     * party; from the leader, op 2 on a member puts it out and op 3 on the own id ends the party.
     */
    void act(Session s, int op, int id) {
        List<Integer> party = parties.get(s.hero.id);
        World.Hero other = world.heroes.get(id);
        if (op != 2 && (op != 3 || id != s.hero.id)) {
            s.log("party panel op " + op + " on " + id + " ignored");
        } else if (World.refused(s, party == null ? "You are not in a party."
                : id != s.hero.id && !party.contains(id) ? "That player is not in your party."
                : (op == 3 || id != s.hero.id) && party.get(0) != s.hero.id ? "Only the party's leader does that."
                : null)) {
            return;
        } else if (op == 2 && id == s.hero.id) {
            leave(s.hero, true);
        } else if (op == 2) {
            leave(other, false);
            tell(id, s.hero.name + " put you out of the party.");
        } else {
            s.log("ends its party");
            for (int member : new ArrayList<>(party)) {
                parties.remove(member);
                ended(member);
                tell(member, s.hero.name + " ended the party.");
            }
        }
    }

    /** The hero leaves its party (if any): it gets no party, the others the party's new ids and rows. */
    void leave(World.Hero hero, boolean say) {
        List<Integer> party = parties.remove(hero.id);
        invites.remove(hero.id);
        if (party == null) {
            return;
        }
        boolean leader = party.get(0) == hero.id;
        party.remove((Integer) hero.id);
        StandInServer.log(hero.name + " leaves its party");
        ended(hero.id);
        if (say) {
            tell(hero.id, "You left the party.");
        }
        if (party.size() == 1) {
            parties.remove(party.get(0));
            ended(party.get(0));
            tell(party.get(0), hero.name + " left; the party has ended.");
            return;
        }
        for (int member : party) {
            toMember(member, new Packet(-41).i(hero.id));
            if (leader) {
                toMember(member, row(new Packet(-42), party, party.get(0)));
            }
        }
        send(party);
        for (int member : party) {
            tell(member, hero.name + " left the party.");
        }
    }

    /** A member out of its party: no party ids, an empty panel, no info lines. */
    private void ended(int member) {
        toMember(member, new Packet(31).b(0));
        toMember(member, new Packet(-44).b(0));
        toMember(member, new Packet(-43).b(0));
    }

    private void tell(int member, String text) {
        World.Hero h = world.heroes.get(member);
        if (World.onMap(h)) {
            World.notice(h.session, text);
        }
    }

    /**
     * To every member on the map: the party's ids (31) and its info lines (-43: byte count, then
     * per line byte attribute, int value), the sums of its members' attack, defense, hit points and
     * mana (the attributes of data table 2).
     */
    private void send(List<Integer> party) {
        Packet ids = new Packet(31).b(party.size());
        party.forEach(ids::s);
        int[] sums = new int[4];
        for (int member : party) {
            World.Hero h = world.heroes.get(member);
            sums[0] += 5 + 3 * h.level + world.weapon(h);
            sums[1] += h.level + world.armour(h);
            sums[2] += World.maxHp(h);
            sums[3] += World.maxMp(h);
        }
        Packet info = new Packet(-43).b(sums.length);
        for (int i = 0; i < sums.length; i++) {
            info.b(i).i(sums[i]);
        }
        for (int member : party) {
            toMember(member, ids);
            toMember(member, info);
        }
    }

    /** -44, the member panel's rows: byte count, then per member a row as row writes it. */
    private Packet list(List<Integer> party) {
        Packet p = new Packet(-44).b(party.size());
        party.forEach(member -> row(p, party, member));
        return p;
    }

    /**
     * A member's row (also -42 alone): int id, UTF name, byte kind (1 the leader, 0 a member), short
     * level, byte class (World.CLASSES), byte map (Maps).
     */
    private Packet row(Packet p, List<Integer> party, int member) {
        World.Hero h = world.heroes.get(member);
        return p.i(h.id).utf(h.name).b(party.get(0) == member ? 1 : 0).s(h.level).b(h.cls).b(h.map);
    }

    private void toMember(int member, Packet p) {
        World.Hero h = world.heroes.get(member);
        if (World.onMap(h)) {
            h.session.send(p);
        }
    }
}
