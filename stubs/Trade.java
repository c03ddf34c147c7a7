package stubs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's server (not the real server): trades between two players. A player asks
 * another (34 op 0, the player menu's request entry), who gets a trade request notice (-45 type 7,
 * its id the asker's); its buttons accept or refuse (108 op 1 or 2 with that id). An accepted
 * request opens the trade dialog on both sides (-15). Each side offers up to four items and some
 * gold (111 op 1; an item offered again is taken back), locks its offer (op 3) and, once both are
 * locked, confirms (op 4); when both have confirmed, the items and gold change hands and the trade
 * ends (-11). Either side can cancel (op 5, or leaving the map), and nothing moves. Both sides see
 * both offers (-13, the viewer's own in slots 0-3) and the gold and states (-12).
 */
final class Trade {

    /** Items an offer holds at most (the trade dialog's four slots a side). */
    static final int SLOTS = 4;

    /** One side of a trade. */
    private static final class Offer {
        final Session session;
        Offer partner;
        /** Template id to count, in the order offered. */
        final Map<Integer, Integer> items = new LinkedHashMap<>();
        int gold;
        /** 0 offering, 1 locked, 2 confirmed. */
        int state;

        Offer(Session session) {
            this.session = session;
        }
    }

    private final World world;
    private final Map<Session, Offer> offers = new HashMap<>();
    /** Asked hero id to the ids of those who asked it. */
    private final Map<Integer, Set<Integer>> requests = new HashMap<>();

    Trade(World world) {
        this.world = world;
    }

    /** Request 34 op 0 on a player: asks player id to trade. */
    void request(Session s, int op, int id) {
        World.Hero other = world.heroes.get(id);
        if (op != 0) {
            s.log("request op " + op + " on " + id + " ignored");
        } else if (!World.refused(s, !World.onMap(other) || other == s.hero ? "That player is not here."
                : offers.containsKey(s) ? "You are trading already."
                : offers.containsKey(other.session) ? other.name + " is trading already." : null)) {
            requests.computeIfAbsent(id, k -> new HashSet<>()).add(s.hero.id);
            World.post(other.session, s.hero.id, 7, s.hero.name, "Trade request");
            World.notice(s, "You asked " + other.name + " to trade.");
            s.log("asks " + other.name + " to trade");
        }
    }

    /** Request 108 (the request notice's buttons): op 1 accepts, op 2 refuses the request of asker id. */
    void answer(Session s, int op, int askerId) {
        Set<Integer> pending = requests.get(s.hero.id);
        World.Hero asker = world.heroes.get(askerId);
        if (pending == null || !pending.remove(askerId)) {
            World.refused(s, "That trade request has expired.");
        } else if (op == 2) {
            if (World.onMap(asker)) {
                World.notice(asker.session, s.hero.name + " does not want to trade.");
            }
        } else if (op == 1 && !World.refused(s, !World.onMap(asker) ? asker.name + " is not here."
                : offers.containsKey(s) || offers.containsKey(asker.session) ? "One of you is trading already." : null)) {
            Offer mine = new Offer(s);
            Offer theirs = new Offer(asker.session);
            mine.partner = theirs;
            theirs.partner = mine;
            offers.put(s, mine);
            offers.put(asker.session, theirs);
            s.send(new Packet(-15).utf(asker.name));
            asker.session.send(new Packet(-15).utf(s.hero.name));
            s.log("trades with " + asker.name);
            show(mine);
        }
    }

    /**
     * Request 111, the trade dialog: op 1 offers amount of item id (type 6: gold), op 2 says a
     * line to the other side, op 3 locks, op 4 confirms, op 5 cancels.
     */
    void action(Session s, int op, int id, int type, int amount, String text) {
        Offer mine = offers.get(s);
        if (World.refused(s, mine == null ? "You are not trading." : null)) {
            return;
        }
        switch (op) {
            case 1 -> offer(mine, id, type, amount);
            case 2 -> World.notice(mine.partner.session, s.hero.name + ": " + text);
            case 3 -> {
                s.log("locks its offer");
                mine.state = Math.max(mine.state, 1);
                show(mine);
            }
            case 4 -> {
                if (!World.refused(s, mine.state == 0 || mine.partner.state == 0 ? "Both sides lock their offers first."
                        : null)) {
                    mine.state = 2;
                    if (mine.partner.state == 2) {
                        complete(mine);
                    } else {
                        show(mine);
                    }
                }
            }
            case 5 -> end(mine, s.hero.name + " cancelled the trade.");
            default -> s.log("trade op " + op + " ignored");
        }
    }

    /** The side leaves the map: its trade is cancelled and its requests dropped. */
    void left(Session s) {
        requests.remove(s.hero.id);
        Offer mine = offers.get(s);
        if (mine != null) {
            end(mine, s.hero.name + " left; the trade is cancelled.");
        }
    }

    private void offer(Offer mine, int id, int type, int amount) {
        World.Hero h = mine.session.hero;
        int held = world.held(mine.session, id);
        if (World.refused(mine.session, mine.state > 0 ? "Your offer is locked." : null)) {
            return;
        }
        if (type == 6) {
            mine.gold = Math.max(0, Math.min(amount, h.gold));
        } else if (mine.items.containsKey(id)) {
            mine.items.remove(id);
        } else if (!World.refused(mine.session, held < 1 ? "You do not have that."
                : mine.items.size() >= SLOTS ? "An offer holds at most " + SLOTS + " items." : null)) {
            mine.items.put(id, Math.max(1, Math.min(amount, held)));
        }
        mine.session.log("offers " + mine.items + " and " + mine.gold + " gold");
        show(mine);
    }

    /** Both sides confirmed: the items and gold change hands, if each still holds its offer and the other can carry it. */
    private void complete(Offer a) {
        Offer b = a.partner;
        String problem = null;
        for (Offer side : new Offer[] {a, b}) {
            World.Hero h = side.session.hero;
            if (h.gold < side.gold) {
                problem = h.name + " no longer has " + side.gold + " gold.";
            }
            for (Map.Entry<Integer, Integer> e : side.items.entrySet()) {
                World.ItemType t = world.itemTypes[e.getKey()];
                if (world.held(side.session, e.getKey()) < e.getValue()) {
                    problem = h.name + " no longer has " + e.getValue() + " " + t.name() + ".";
                } else if (world.held(side.partner.session, e.getKey()) + e.getValue() > t.stack()) {
                    problem = side.partner.session.hero.name + " cannot carry more " + t.name() + ".";
                }
            }
        }
        if (problem != null) {
            end(a, problem + " The trade is cancelled.");
            return;
        }
        for (Offer side : new Offer[] {a, b}) {
            side.items.forEach((template, count) -> {
                Integer level = side.session.hero.enhance.get(template);        // an enhanced item keeps its level
                if (level != null) {
                    side.partner.session.hero.enhance.put(template, level);
                }
                world.changeItems(side.session, template, -count);
                world.changeItems(side.partner.session, template, count);
                if (world.held(side.session, template) == 0) {
                    side.session.hero.enhance.remove(template);
                }
            });
            side.session.hero.gold -= side.gold;
            side.partner.session.hero.gold += side.gold;
        }
        for (Offer side : new Offer[] {a, b}) {
            side.session.send(World.gold(side.session.hero));
        }
        end(a, "The trade is done.");
    }

    /** Ends the trade of both sides (-11 with the text). */
    private void end(Offer a, String text) {
        a.session.log("trade ends: " + text);
        for (Offer side : new Offer[] {a, a.partner}) {
            offers.remove(side.session);
            side.session.send(new Packet(-11).utf(text));
        }
    }

    /** Both offers to both sides: -13 per slot (the viewer's own offer in 0-3), then -12. */
    private void show(Offer a) {
        for (Offer viewer : new Offer[] {a, a.partner}) {
            Offer[] sides = {viewer, viewer.partner};
            for (int side = 0; side < 2; side++) {
                Integer[] templates = sides[side].items.keySet().toArray(new Integer[0]);
                for (int slot = 0; slot < SLOTS; slot++) {
                    Packet p = new Packet(-13).b(side * SLOTS + slot);
                    if (slot < templates.length) {
                        world.item(p.b(world.itemTypes[templates[slot]].category()), sides[side].session.hero,
                                templates[slot], sides[side].items.get(templates[slot]));
                    } else {
                        world.item(p.b(0), viewer.session.hero, 0, 0);
                    }
                    viewer.session.send(p);
                }
            }
            viewer.session.send(new Packet(-12).i(viewer.gold).i(viewer.partner.gold).b(viewer.state)
                    .b(viewer.partner.state));
        }
    }
}
