package stubs;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's server (not the real server): the smith's upgrade panel and the
 * jeweller's combining panel, computed from the hero's items and gold.
 * <p>
 * Upgrading ("Ép đồ", the client's UpgradePanel of kind 5, opened by -48 action 7; requests 112):
 * a worn kind of item in the main slot, a luck charm in slot 2, and the materials that the recipe
 * of the item's enhance level names (data table 12, which the client shows in slots 3 and 4). An
 * upgrade takes the charm, the materials and gold, and raises the item's enhance level (kept per
 * hero and template, World.Hero.enhance) with the success rate the panel shows (packet 58, per
 * mille by level). A failed attempt keeps the level and adds its rate to the item's luck; an
 * attempt succeeds once its rate and the luck reach 100 %, so a failure happens only where the
 * panel shows a rate under 100 %.
 * <p>
 * Combining ("Ghép nguyên liệu", kind 15, opened by 66 action 7; requests 114): a worn kind of
 * item in the main slot and the two materials its combination names (shown in slots 4 and 5)
 * are made, for gold, into the combination's item: fire stones set in the wooden sword, pelts and
 * jelly in the leather armour.
 * <p>
 * In either panel the button asks the price first (op 1, answered by action 1: a gold and a gem
 * amount to pick from, or by action 0, a refusal); the amount picked (op 2, value 1 gold or 2
 * gems) does the work, answered by the items changed (-26), the gold (-91) and action 2 (done) or
 * 3 (failed).
 */
final class Upgrade {

    static final int CHARM = 8, FIRE_STONE = 9, FIRE_SWORD = 10, WOLF_ARMOUR = 11;
    private static final int WOODEN_SWORD = 3, LEATHER_ARMOUR = 5, JELLY = 6, PELT = 7;
    /** Success per mille by enhance level, the rate the panel shows (58); level RATES.length is the highest. */
    static final short[] RATES = {1000, 1000, 400, 300, 200};
    /** Gold an upgrade costs, by enhance level. */
    static final short[] COSTS = {2, 4, 6, 8, 10};
    /** The materials an upgrade takes by enhance level: {template, amount}, at most two (slots 3 and 4). */
    static final int[][][] RECIPES = {{{JELLY, 1}}, {{JELLY, 2}}, {{JELLY, 1}, {PELT, 1}}, {{PELT, 2}},
        {{JELLY, 2}, {PELT, 2}}, {}};

    /** A combination: the main item, the item made, two materials with their amounts, and its gold. */
    record Combination(int main, int result, int material1, int amount1, int material2, int amount2, int gold) {
    }

    static final Combination[] COMBINATIONS = {
        new Combination(WOODEN_SWORD, FIRE_SWORD, FIRE_STONE, 2, JELLY, 2, 10),
        new Combination(LEATHER_ARMOUR, WOLF_ARMOUR, PELT, 3, JELLY, 3, 10)};

    /** The panel a client has open: its kind (5 upgrading, 15 combining) and a template per slot (0 empty). */
    static final class Panel {
        final int kind;
        final int[] slots = new int[3];

        Panel(int kind) {
            this.kind = kind;
        }
    }

    private final World world;
    /** Per hero, template to the luck its failed upgrades gathered (per mille). */
    private final Map<World.Hero, Map<Integer, Integer>> luck = new HashMap<>();

    Upgrade(World world) {
        this.world = world;
    }

    /** What a new character carries for the panels. */
    static void starterKit(World.Hero h) {
        h.items.put(CHARM, 6);
        h.items.put(FIRE_STONE, 2);
        h.items.put(JELLY, 12);
        h.items.put(PELT, 6);
    }

    /** The category the client is told (-29): a luck charm is loot of category 3, which the panel puts in slot 2. */
    static int category(World.ItemType t) {
        return t.id() == CHARM ? 3 : t.category();
    }

    /** Request 32 on the smith or the jeweller opens its panel; false for another NPC. */
    boolean talk(Session s, World.Npc n) {
        int kind = n.role().equals("Upgrade") ? 5 : n.role().equals("Combine") ? 15 : 0;
        if (kind != 0) {
            open(s, kind);
        }
        return kind != 0;
    }

    /** A panel opens empty (action 7); the upgrade panel gets its rates and costs (58) and recipes (table 12) first. */
    private void open(Session s, int kind) {
        s.panel = new Panel(kind);
        if (kind == 5) {
            Packet rates = new Packet(58).b(RATES.length);
            for (short rate : RATES) {
                rates.s(rate);
            }
            rates.b(COSTS.length);
            for (short cost : COSTS) {
                rates.s(cost);
            }
            s.send(rates.b(RATES.length));
            world.table(s, 12);
        }
        s.send(new Packet(kind == 5 ? -48 : 66).b(7));
    }

    /**
     * Table 12 after its number: byte levels, then per enhance level a header the client skips
     * (byte level, short rate, byte 0, int gold, int 0, short 0, short 0) and byte count, then per
     * material byte sub type (-1 any), byte template, short amount.
     */
    void recipes(Packet p) {
        p.b(RECIPES.length);
        for (int level = 0; level < RECIPES.length; level++) {
            p.b(level).s(level < RATES.length ? RATES[level] : 0).b(0).i(level < COSTS.length ? COSTS[level] : 0).i(0)
                    .s(0).s(0).b(RECIPES[level].length);
            for (int[] material : RECIPES[level]) {
                p.b(-1).b(material[0]).s(material[1]);
            }
        }
    }

    /**
     * Request 112, the upgrade panel: op 4 puts item id in the main slot, 6 puts (value 1) or
     * takes (0) a charm in slot 2, 1 asks the price, 2 upgrades paying value (1 gold, 2 gems); op 8
     * (either panel's back button) starts the open panel afresh.
     */
    void upgradeAction(Session s, int op, int id, int value) {
        Panel panel = s.panel;
        if (panel != null && op == 8) {
            open(s, panel.kind);
            return;
        } else if (panel == null || panel.kind != 5) {
            s.log("upgrade action " + op + " with no upgrade panel open, ignored");
            return;
        }
        switch (op) {
            case 4 -> {
                if (putMain(s, panel, id)) {
                    s.send(new Packet(-48).b(4).s(id));
                }
            }
            case 6 -> {
                World.ItemType t = world.itemType(id);
                boolean present = value != 0 && t != null && t.category() == 7 && category(t) == 3
                        && world.held(s, id) > 0;
                panel.slots[2] = present ? id : 0;
                s.send(new Packet(-48).b(6).b(present ? 1 : 0).s(id));
            }
            case 1 -> {
                String problem = upgradeProblem(s, panel);
                if (problem != null) {
                    s.send(new Packet(-48).b(0).utf(problem));
                    return;
                }
                int main = panel.slots[0], level = level(s, main);
                s.send(new Packet(-48).b(1).utf("Upgrade " + name(main) + " to +" + (level + 1) + ", "
                        + RATES[level] / 10 + "% success. Pay with:").i(COSTS[level]).s(0).s(main));
            }
            case 2 -> upgrade(s, panel, value);
            default -> s.log("upgrade action " + op + " on " + id + " ignored");
        }
    }

    private void upgrade(Session s, Panel panel, int pay) {
        String problem = pay == 2 ? "You have no gems to pay with." : upgradeProblem(s, panel);
        if (problem != null) {
            s.send(new Packet(-48).b(0).utf(problem));
            return;
        }
        World.Hero h = s.hero;
        int main = panel.slots[0], level = level(s, main);
        world.changeItems(s, panel.slots[2], -1);
        for (int[] material : RECIPES[level]) {
            world.changeItems(s, material[0], -material[1]);
        }
        h.gold -= COSTS[level];
        Map<Integer, Integer> gathered = luck.computeIfAbsent(h, k -> new HashMap<>());
        boolean success = RATES[level] + gathered.getOrDefault(main, 0) >= 1000;
        if (success) {
            h.enhance.put(main, level + 1);
            gathered.remove(main);
        } else {
            gathered.merge(main, (int) RATES[level], Integer::sum);
        }
        world.changeItems(s, main, 0);                          // its enhance level
        s.send(World.gold(h));
        s.send(new Packet(-48).b(success ? 2 : 3).utf(success ? name(main) + " is now +" + (level + 1) + "."
                : "The upgrade failed: " + name(main) + " stays +" + level + "."));
    }

    /** Why the main item cannot be upgraded now, or null. */
    private String upgradeProblem(Session s, Panel panel) {
        int main = panel.slots[0], level = level(s, main);
        if (main == 0 || world.held(s, main) < 1) {
            return "Put an item to upgrade in the panel first.";
        } else if (level >= RATES.length) {
            return name(main) + " is at its highest level.";
        } else if (panel.slots[2] == 0 || world.held(s, panel.slots[2]) < 1) {
            return "Put a luck charm in the panel first.";
        }
        for (int[] material : RECIPES[level]) {
            if (world.held(s, material[0]) < material[1]) {
                return "Not enough " + name(material[0]) + ": the upgrade takes " + material[1] + ".";
            }
        }
        return s.hero.gold < COSTS[level] ? "The upgrade costs " + COSTS[level] + " gold." : null;
    }

    /**
     * Request 114, the combining panel: op 4 puts item id in the main slot (answered with the
     * materials its combination takes), 1 asks the price, 2 combines paying value (1 gold, 2
     * gems).
     */
    void combineAction(Session s, int op, int id, int value, int flag) {
        Panel panel = s.panel;
        if (panel == null || panel.kind != 15) {
            s.log("combining action " + op + " with no combining panel open, ignored");
            return;
        }
        switch (op) {
            case 4 -> {
                Combination c = combination(id);
                if (!putMain(s, panel, id)) {
                    return;
                } else if (c == null) {
                    panel.slots[0] = 0;
                    s.send(new Packet(66).b(0).utf("Nothing is made from " + name(id) + "."));
                } else {
                    s.send(new Packet(66).b(4).s(id).s(c.material1()).s(c.amount1()).s(c.material2()).s(c.amount2()));
                }
            }
            case 1 -> {
                String problem = combineProblem(s, panel);
                Combination c = combination(panel.slots[0]);
                s.send(problem != null ? new Packet(66).b(0).utf(problem)
                        : new Packet(66).b(1).utf("Make " + name(c.result()) + " from " + name(c.main()) + ", "
                                + c.amount1() + " " + name(c.material1()) + " and " + c.amount2() + " "
                                + name(c.material2()) + ". Pay with:").i(c.gold()).s(0).s(c.main()));
            }
            case 2 -> combine(s, panel, value);
            default -> s.log("combining action " + op + " on " + id + " ignored");
        }
    }

    private void combine(Session s, Panel panel, int pay) {
        String problem = pay == 2 ? "You have no gems to pay with." : combineProblem(s, panel);
        if (problem != null) {
            s.send(new Packet(66).b(0).utf(problem));
            return;
        }
        World.Hero h = s.hero;
        Combination c = combination(panel.slots[0]);
        world.changeItems(s, c.main(), -1);
        h.enhance.remove(c.main());
        luck.computeIfAbsent(h, k -> new HashMap<>()).remove(c.main());
        world.changeItems(s, c.material1(), -c.amount1());
        world.changeItems(s, c.material2(), -c.amount2());
        world.changeItems(s, c.result(), 1);
        h.gold -= c.gold();
        panel.slots[0] = 0;
        s.send(World.gold(h));
        s.send(new Packet(66).b(2).utf("Made " + name(c.result()) + "."));
    }

    /** Why the main item cannot be combined now, or null. */
    private String combineProblem(Session s, Panel panel) {
        int main = panel.slots[0];
        Combination c = combination(main);
        if (main == 0 || world.held(s, main) < 1) {
            return "Put an item to combine in the panel first.";
        } else if (c == null) {
            return "Nothing is made from " + name(main) + ".";
        }
        for (int[] material : new int[][] {{c.material1(), c.amount1()}, {c.material2(), c.amount2()}}) {
            if (world.held(s, material[0]) < material[1]) {
                return "Not enough " + name(material[0]) + ": " + name(c.result()) + " takes " + material[1] + ".";
            }
        }
        return world.held(s, c.result()) > 0 ? "You carry a " + name(c.result()) + " already."
                : s.hero.gold < c.gold() ? "Combining costs " + c.gold() + " gold." : null;
    }

    /** Puts a carried worn kind in the main slot; an item not carried (one just used up) is left out. */
    private boolean putMain(Session s, Panel panel, int id) {
        World.ItemType t = world.itemType(id);
        if (t == null || t.category() != 3 || world.held(s, id) < 1) {
            s.log("main slot: item " + id + " not carried, ignored");
            return false;
        }
        panel.slots[0] = id;
        return true;
    }

    private static Combination combination(int main) {
        for (Combination c : COMBINATIONS) {
            if (c.main() == main) {
                return c;
            }
        }
        return null;
    }

    private static int level(Session s, int template) {
        return s.hero.enhance.getOrDefault(template, 0);
    }

    private String name(int template) {
        return world.itemTypes[template].name();
    }
}
