package stubs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): duels between two players. A player
 * challenges another (36 op 6, the player menu's duel entry), who gets a challenge notice (-45
 * type 8, its id the challenger's); its accept button (25 op 18 with that id) starts the duel with
 * both at full hit points. While it lasts, each may hit the other (a skill, 49/50, or the action
 * entry, 33): packet 1 shows the hit to everyone on the map and -95 the hit one's hit points.
 * The first brought down to no hit points loses (it keeps 1; a duel kills no one); the duel ends
 * there and both are told who won. One who leaves the map loses its duel.
 */
final class Duel {

    private final World world;
    /** Hero id to its opponent's, both ways, while they duel. */
    private final Map<Integer, Integer> opponents = new HashMap<>();
    /** Challenged hero id to the ids of those who challenged it. */
    private final Map<Integer, Set<Integer>> challenges = new HashMap<>();

    Duel(World world) {
        this.world = world;
    }

    /** Request 36 op 6 on a player: challenges player id. */
    void challenge(Session s, int op, int id, int kind) {
        World.Hero other = world.heroes.get(id);
        if (op != 6 || kind != World.PLAYER) {
            s.log("action " + op + " on " + id + " (kind " + kind + ") ignored");
        } else if (!World.refused(s, !World.onMap(other) || other == s.hero ? "That player is not here."
                : opponents.containsKey(s.hero.id) ? "You are in a duel already."
                : opponents.containsKey(id) ? other.name + " is in a duel already." : null)) {
            challenges.computeIfAbsent(id, k -> new HashSet<>()).add(s.hero.id);
            World.post(other.session, s.hero.id, 8, s.hero.name, "Duel challenge");
            World.notice(s, "You challenged " + other.name + " to a duel.");
            s.log("challenges " + other.name + " to a duel");
        }
    }

    /**
     * Request 25 op 18 (the challenge notice's accept button): takes up the challenge of
     * challenger id; false when no such challenge waits (the op is the chat panel's too).
     */
    boolean accept(Session s, int challengerId) {
        Set<Integer> pending = challenges.get(s.hero.id);
        World.Hero challenger = world.heroes.get(challengerId);
        if (pending == null || !pending.remove(challengerId)) {
            return false;
        }
        if (World.refused(s, !World.onMap(challenger) ? challenger.name + " is not here."
                : opponents.containsKey(s.hero.id) || opponents.containsKey(challengerId)
                        ? "One of you is in a duel already." : null)) {
            return true;
        }
        opponents.put(s.hero.id, challengerId);
        opponents.put(challengerId, s.hero.id);
        s.log("duels " + challenger.name);
        for (World.Hero h : new World.Hero[] {s.hero, challenger}) {
            h.hp = World.maxHp(h);
            h.session.send(World.vitals(h));
            h.session.send(new Packet(-107).utf("The duel between " + challenger.name + " and " + s.hero.name
                    + " begins!"));
        }
        return true;
    }

    /**
     * A hit (requests 49/50 with skill, or 33 with skill 0) on target or one of the actors hit:
     * when one is the hero's opponent, the duel takes the hit and says so; otherwise the fight is
     * not the duel's.
     */
    boolean strike(Session s, int skill, int target, short[] ids, byte[] kinds) {
        Integer opponentId = opponents.get(s.hero.id);
        boolean hit = opponentId != null && opponentId == target;
        for (int i = 0; i < ids.length && opponentId != null; i++) {
            hit |= kinds[i] == World.PLAYER && ids[i] == opponentId;
        }
        if (!hit) {
            return false;
        }
        World.Hero h = s.hero;
        World.Hero other = world.heroes.get(opponentId);
        if (World.distance(h.x, h.y, other.x, other.y) > World.REACH) {
            World.notice(s, other.name + " is out of reach.");
            return true;
        }
        boolean strong = skill > 0 && h.mp >= 5;
        h.mp -= strong ? 5 : 0;
        int damage = Math.max(1, 5 + 3 * h.level + world.weapon(h) - other.level - world.armour(other))
                + world.random.nextInt(4);
        damage += strong ? damage / 2 : 0;
        boolean won = damage >= other.hp;
        other.hp = won ? 1 : other.hp - damage;
        world.broadcast(new Packet(1).s(h.id).b(World.PLAYER).i(h.hp).i(h.mp).s(skill).b(1).s(other.id)
                .b(World.PLAYER).i(damage).i(other.hp).b(0), null);
        other.session.send(World.vitals(other));
        s.log("hits " + other.name + " for " + damage + " (" + other.hp + " left)");
        if (strong) {
            s.send(World.vitals(h));
        }
        if (won) {
            end(h, other, h.name + " won the duel against " + other.name + ".");
        }
        return true;
    }

    /** The hero leaves the map: its challenges drop and its duel is lost. */
    void left(Session s) {
        challenges.remove(s.hero.id);
        Integer opponentId = opponents.get(s.hero.id);
        if (opponentId != null) {
            World.Hero other = world.heroes.get(opponentId);
            end(other, s.hero, s.hero.name + " left; " + other.name + " won the duel.");
        }
    }

    /** Ends the duel: both told (-107 and a notice line). */
    private void end(World.Hero winner, World.Hero loser, String text) {
        StandInServer.log(text);
        opponents.remove(winner.id);
        opponents.remove(loser.id);
        for (World.Hero h : new World.Hero[] {winner, loser}) {
            if (World.onMap(h)) {
                h.session.send(new Packet(-107).utf(text));
                World.notice(h.session, text);
            }
        }
    }
}
