package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not the real server): what the bag's item actions ask of it,
 * beside World's items. It keeps per hero the marks of its items and what it has stored (items
 * and gold), describes items, sorts the bag, opens the peddler's shop panel (buy in bulk, sell at
 * its prices), the storage and the equipment panel, all in the layouts game9's MessageHandler reads. Item ids
 * are template ids, one stack per template (World.Hero.items), but for a kind that stacks apart
 * (stacksApart): the items of one coming in make a stack of their own (the k-th after the first
 * has the id template + STACK_ID x k), which the bag's stacking ("Gom chồng", request 94 op 1)
 * merges into one.
 */
final class Bag {

    /**
     * The shop's sale prices, sent with it (packet 14) and paid by sell: a worn kind brings 30 +
     * (2 x mark + level / 10 + 1) x PRICE_FACTOR, at most MAX_PRICE; one of any other kind
     * UNIT_PRICE.
     */
    static final int PRICE_FACTOR = 10, MAX_PRICE = 60, UNIT_PRICE = 5;
    /** The shop's mode, which its orders (request 74) carry. */
    static final int SHOP_MODE = 1;
    /** The id step between the stacks of a kind that stacks apart. */
    static final int STACK_ID = 100;

    private final World world;
    /** Per hero: template id to its mark (1 marked). */
    private final Map<World.Hero, Map<Integer, Integer>> marks = new HashMap<>();
    /** Per hero: stored template id to count. */
    private final Map<World.Hero, Map<Integer, Integer>> stored = new HashMap<>();
    private final Map<World.Hero, Integer> storedGold = new HashMap<>();
    /** Per hero: a kind that stacks apart to its stacks in the bag, when more than one. */
    private final Map<World.Hero, Map<Integer, List<Integer>>> stacks = new HashMap<>();

    Bag(World world) {
        this.world = world;
    }

    /** Whether a kind stacks apart: the client asks the stacking of type 4 ids 44-79 and 362-367. */
    static boolean stacksApart(World.ItemType t) {
        return t.category() == 4 && (t.id() >= 44 && t.id() <= 79 || t.id() >= 362 && t.id() <= 367);
    }

    /**
     * The stacks of a kind that stacks apart after the bag's count went from before to count:
     * what comes in is a stack of its own, what goes is taken from the last ones.
     */
    void restack(World.Hero h, int template, int before, int count) {
        List<Integer> split = stacks.computeIfAbsent(h, hero -> new HashMap<>())
                .computeIfAbsent(template, t -> new ArrayList<>(before > 0 ? List.of(before) : List.of()));
        if (count > before) {
            split.add(count - before);
        }
        for (int gone = before - count; gone > 0; ) {
            int last = split.remove(split.size() - 1);
            if (last > gone) {
                split.add(last - gone);
            }
            gone -= last;
        }
        if (split.size() < 2) {
            stacks.get(h).remove(template);
        }
    }

    /** The mark of the hero's item (its sub type in the item layouts): 1 marked, 0 not. */
    int mark(World.Hero h, int template) {
        return marks.getOrDefault(h, Map.of()).getOrDefault(template, 0);
    }

    /** What the shop pays for amount of t. */
    int salePrice(World.Hero h, World.ItemType t, int amount) {
        if (t.category() != 3) {
            return UNIT_PRICE * amount;
        }
        return Math.min(MAX_PRICE, 30 + (2 * mark(h, t.id()) + t.level() / 10 + 1) * PRICE_FACTOR) * amount;
    }

    /** Request 88 (the item menu's mark): op 1 marks an item the hero holds, or unmarks it (-26). */
    void toggleMark(Session s, int op, int id, int flag) {
        if (op != 1 || World.refused(s, s.hero.items.containsKey(id) ? null : "You do not have that.")) {
            return;
        }
        Map<Integer, Integer> heroMarks = marks.computeIfAbsent(s.hero, h -> new HashMap<>());
        heroMarks.put(id, 1 - mark(s.hero, id));
        world.changeItems(s, id, 0);
    }

    /** Request 92 (the item menu's description): the template's text (-24). */
    void describe(Session s, int id, int category) {
        World.ItemType t = id > 0 && id < world.itemTypes.length ? world.itemTypes[id] : null;
        if (t != null) {
            s.send(new Packet(-24).s(id).utf(t.text()));
        }
    }

    /**
     * Request 94 (the bag's cleanup and compaction, one per item): op 1 merges the stacks of the
     * item in the bag into one, sorts the bag by template and sends the item's category again
     * (-28); op 2 sorts the storage (one whole stack per template already) and sends it (-25).
     */
    void sort(Session s, int op, int id, int category, int quantity) {
        Map<Integer, Integer> items = op == 2 ? storage(s.hero) : s.hero.items;
        if (op != 2) {
            stacks.getOrDefault(s.hero, new HashMap<>()).remove(id);
        }
        List<Integer> order = new ArrayList<>(items.keySet());
        order.sort(null);
        Map<Integer, Integer> sorted = new LinkedHashMap<>();
        order.forEach(template -> sorted.put(template, items.get(template)));
        items.clear();
        items.putAll(sorted);
        s.send(list(new Packet(op == 2 ? -25 : -28), s.hero, items, category));
    }

    /** The items of a category of a hero's list, as -28 and -25 carry them: in the bag, each stack. */
    Packet list(Packet p, World.Hero h, Map<Integer, Integer> items, int category) {
        List<int[]> held = new ArrayList<>();
        items.forEach((template, count) -> {
            List<Integer> split = items == h.items ? stacks.getOrDefault(h, Map.of()).get(template) : null;
            for (int k = 0; world.itemTypes[template].category() == category && k < (split == null ? 1 : split.size()); k++) {
                held.add(new int[] {template + STACK_ID * k, template, split == null ? count : split.get(k)});
            }
        });
        p.b(category).s(held.size());
        held.forEach(e -> p.s(e[0]).s(e[1]).s(e[2]).b(mark(h, e[1])).b(h.enhance.getOrDefault(e[1], 0)));   // as World.item
        return p;
    }

    private Map<Integer, Integer> storage(World.Hero h) {
        return stored.computeIfAbsent(h, hero -> new LinkedHashMap<>());
    }

    /** The storekeeper's storage (27: title, holder id), then what is stored (-25 per category). */
    void openStorage(Session s, World.Npc n) {
        s.send(new Packet(27).utf(n.name()).s(n.id()));
        sendStorage(s);
    }

    private void sendStorage(Session s) {
        for (int category : new int[] {3, 4, 7}) {
            s.send(list(new Packet(-25), s.hero, storage(s.hero), category));
        }
    }

    /**
     * Request 93 op 10 (the bag's deposit at the storage): amount of item id goes into storage
     * (-26), or with id 0 and category 4 that much gold (-91); the storage's list of that
     * category answers (-25).
     */
    void deposit(Session s, int op, int target, int id, int category, int amount) {
        World.Hero h = s.hero;
        if (op != 10 || World.refused(s, Arrays.stream(world.npcs).anyMatch(n -> n.id() == target
                && n.role().equals("Storage")) ? null : "Nobody keeps things for you there.")) {
            return;
        }
        if (id == 0 && category == 4) {
            if (!World.refused(s, amount <= 0 || amount > h.gold ? "You do not have that much gold." : null)) {
                h.gold -= amount;
                storedGold.merge(h, amount, Integer::sum);
                s.send(World.gold(h));
                World.notice(s, "Stored " + amount + " gold; " + storedGold.get(h) + " gold kept.");
                s.send(list(new Packet(-25), h, storage(h), category));
            }
            return;
        }
        int held = h.items.getOrDefault(id, 0);
        if (World.refused(s, held < 1 ? "You do not have that." : null)) {
            return;
        }
        amount = Math.min(Math.max(1, amount), held);
        world.changeItems(s, id, -amount);
        storage(h).merge(id, amount, Integer::sum);
        s.send(list(new Packet(-25), h, storage(h), world.itemTypes[id].category()));
    }

    /** Request 78 op 2 (the storage's take): amount of stored item id back into the bag. */
    void withdraw(Session s, int id, int amount) {
        Map<Integer, Integer> kept = storage(s.hero);
        int count = kept.getOrDefault(id, 0);
        if (World.refused(s, count < 1 ? "That is not stored." : null)) {
            return;
        }
        amount = Math.min(Math.max(1, amount), count);
        if (count == amount) {
            kept.remove(id);
        } else {
            kept.put(id, count - amount);
        }
        world.changeItems(s, id, amount);
        s.send(list(new Packet(-25), s.hero, kept, world.itemTypes[id].category()));
    }

    /**
     * The peddler's shop panel (14, panel 5, mode SHOP_MODE): the sale prices, then the stock (the
     * merchant's), one of each template.
     */
    void openShop(Session s, World.Npc n) {
        Packet p = new Packet(14).b(5).utf(n.name()).b(SHOP_MODE).b(0).s(PRICE_FACTOR).s(MAX_PRICE).s(UNIT_PRICE)
                .b(world.shopStock.length);
        for (int template : world.shopStock) {
            world.item(p.b(world.itemTypes[template].category()), s.hero, template, 1);
        }
        s.send(p);
    }

    /** Request 74 (the shop's order): amount of item id from the shop of that mode. */
    void order(Session s, int mode, int id, int amount, int type) {
        if (mode == SHOP_MODE) {
            world.buy(s, id, amount);
        } else {
            s.log("order from mode " + mode + " ignored");
        }
    }

    /** The armourer's equipment panel (14, panel 3); the worn items are those of packet 65. */
    void openEquipment(Session s) {
        s.send(new Packet(14).b(3).utf("Equipment").b(0).b(0));
        world.sendWorn(s);
    }
}
