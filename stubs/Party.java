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
 * inviter's); the notice's accept button (109 op 4 with that id) puts both in one party, and every
 * member gets the party's ids (31). A member who picks the action entry (33) on a fellow member
 * leaves the party; so does one who leaves the map. A party left with one member ends.
 */
final class Party {

    /** Members a party holds at most (the client keeps five party ids). */
    static final int SIZE = 5;

    private final World world;
    /** Hero id to its party (the member ids, shared by every member). */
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
        if (party == null) {
            party = new ArrayList<>();
            party.add(inviterId);
            parties.put(inviterId, party);
        }
        party.add(s.hero.id);
        parties.put(s.hero.id, party);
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

    /** The hero leaves its party (if any): it gets no party ids, the others the party's new ids. */
    void leave(World.Hero hero, boolean say) {
        List<Integer> party = parties.remove(hero.id);
        invites.remove(hero.id);
        if (party == null) {
            return;
        }
        party.remove((Integer) hero.id);
        StandInServer.log(hero.name + " leaves its party");
        if (World.onMap(hero)) {
            hero.session.send(new Packet(31).b(0));
            if (say) {
                World.notice(hero.session, "You left the party.");
            }
        }
        if (party.size() == 1) {
            parties.remove(party.get(0));
            World.Hero last = world.heroes.get(party.get(0));
            if (World.onMap(last)) {
                last.session.send(new Packet(31).b(0));
            }
            tell(last.id, hero.name + " left; the party has ended.");
            return;
        }
        send(party);
        for (int member : party) {
            tell(member, hero.name + " left the party.");
        }
    }

    private void tell(int member, String text) {
        World.Hero h = world.heroes.get(member);
        if (World.onMap(h)) {
            World.notice(h.session, text);
        }
    }

    /** Packet 31 to every member on the map: the party's ids. */
    private void send(List<Integer> party) {
        Packet p = new Packet(31).b(party.size());
        party.forEach(p::s);
        for (int member : party) {
            World.Hero h = world.heroes.get(member);
            if (World.onMap(h)) {
                h.session.send(p);
            }
        }
    }
}
