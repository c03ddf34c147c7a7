package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The auto-play jobs against the stand-in, in order on one hero: auto quest and auto travel from
 * the main menu (the HUD's first button), and the mod menu's (the side button above the auto
 * button) freeze, gather, kill-all with its grade filter and "Dùng skill ô 1". The stand-in's
 * monsters are slimes (normal), wolves (elite) and goblins (leaders); they wander near home and
 * chase the hero that fights them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoPlayTest extends GameHarness {

    /**
     * The tests run in name order and share one hero and one world. Each test turns its switches
     * back off so that the next one starts from the same state.
     */
    @Test
    public void test1AutoTravelWalksToItsTarget() throws Exception {
        enterWorld("Hero");
        // Auto travel (101, then 102) heads for the first hostile monster (-83 carries the
        // relation); far away, the hero walks there, and in reach auto fight takes over.
        await("a hostile monster", () -> firstHostile() != null);
        // The start is recorded before the command so that the walk can be measured against it.
        final int startX = WorldScreen.session.posX, startY = WorldScreen.session.posY;
        mainMenu(101);
        confirm();
        // autoMode 2 with a hostile target within 180 px means the walk ended in reach of that
        // monster.
        await("the hero at its target", () -> HeroActor.autoMode == 2 && WorldScreen.target != null
                && WorldScreen.target.side == 1 && WorldScreen.target.relation == 2
                && Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, WorldScreen.target.posX,
                        WorldScreen.target.posY) < 180);
        // Moving more than 180 px shows that the hero walked there rather than starting in reach.
        assertTrue(Actor.distance(startX, startY, WorldScreen.session.posX, WorldScreen.session.posY) > 180);
        // Opening the entry again brings up its question, which closeDialog dismisses; matchmaking
        // must not have been shown along the way.
        mainMenu(101);
        assertFalse(WorldScreen.matchmakingSeen);
        closeDialog();
    }

    @Test
    public void test2FreezeHoldsAMonsterTheServerMoves() throws Exception {
        modMenu();
        choose("Bật băng quái");
        closeMenu();
        // A monster struck turns on the hero and the server moves it there; the client's one
        // stays where it stood.
        final Actor monster = nearestMonster(72);
        final int x = monster.posX, y = monster.posY;
        strike(monster);
        await("the server moving the monster", () -> {
            int[] at = serverPosition(monster.id);
            return Actor.distance(at[0], at[1], x, y) >= 48;
        });
        // Forty frames after the server's move would be enough for the client to follow it if
        // freeze were off.
        final int frame = GameState.frameCount;
        await("frames after the move", () -> GameState.frameCount > frame + 40);
        assertEquals(x, monster.posX);
        assertEquals(y, monster.posY);
        // Freeze off, the monster walks to where the server has it.
        modMenu();
        choose("Tắt băng quái");
        closeMenu();
        await("the monster walking", () -> monster.posX != x || monster.posY != y);
    }

    @Test
    public void test3AutoQuestTakesTheCaptainsQuestHuntsItsMonstersAndHandsItIn() throws Exception {
        // Auto quest looks for the NPC named Strings.selfName on side 2 (-82 carries the side).
        await("the captain's details", () -> Actor.findActor(5020, (byte) 2) != null
                && Actor.findActor(5020, (byte) 2).loaded);
        final Actor captain = Actor.findActor(5020, (byte) 2);
        assertEquals(Strings.selfName, captain.name);
        assertEquals(2, captain.side);
        // The main menu's auto quest entry (99) asks first; its accept button (100) starts it.
        mainMenu(99);
        confirm();
        // The hero walks to the captain; the controller opens its quest and takes it (request 53).
        await("the hero at the captain", () -> Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY,
                captain.posX, captain.posY) < 10);
        await("the captain's quest taken", () -> QuestNpc.findById((short) 3) != null
                && QuestNpc.findById((short) 3).state == 1);
        // It hunts the monsters its goal names (the main attack, slot 2, holds the class's basic
        // skill); each kill counts once, as the stand-in counts it. At 2/2 (state 2, packet 3) it
        // goes back to the captain and hands the quest in (53 op 4): the quest is gone (4).
        assertEquals("Slime", goal().label);
        await("a slime killed and counted", () -> questKills(3) >= 1 && goal().level >= 1);
        // Counted kills never run ahead of the server's count, so a kill counted twice would fail
        // here.
        final int counted = goal().level, kills = questKills(3);
        assertTrue(counted + " counted at " + kills + " kills", counted <= kills);
        await("the quest handed in", () -> QuestNpc.findById((short) 3) == null && questState(3) == 2);
        // Reopening auto quest's question checks that no cutscene was shown during the run.
        mainMenu(99);
        assertFalse(WorldScreen.cutsceneSeen);
        closeDialog();
    }

    @Test
    public void test4GradeFilterTakesOutExactlyTheGradeTurnedOff() throws Exception {
        // Each of the three entries leaves out its grade alone (-83 carries the grade: 0
        // normal, 1 elite, 2 leader).
        final String[] entries = {"quái thường", "tinh anh", "thủ lĩnh"};
        final AutoTravel2 killAll = DebugConsole.getInstance().house;
        modMenu();
        choose("Tàn sát");
        choose("Loại quái ts");
        // One grade is turned off at a time and back on before the next, so only that grade is
        // left out.
        for (int off = 0; off < 3; off++) {
            choose("Tắt " + entries[off]);
            for (Actor monster : liveMonsters()) {
                assertEquals(monster.name + " of grade " + monster.grade + " with grade " + off + " off",
                        monster.grade != off, killAll.canTarget(monster));
            }
            choose("Bật " + entries[off]);
        }
        // Without a monster of each grade, the loop above would prove nothing for that grade.
        for (int grade = 0; grade < 3; grade++) {
            boolean seen = false;
            for (Actor monster : liveMonsters()) {
                seen |= monster.grade == grade;
            }
            assertTrue("a monster of grade " + grade, seen);
        }
        closeMenu();
    }

    @Test
    public void test5KillAllKillsTheMonstersOneAfterAnother() throws Exception {
        strengthen();
        final long exp = WorldScreen.session.exp;
        final int gold = WorldScreen.session.gold;
        final List<Actor> monsters = liveMonsters();
        modMenu();
        choose("Tàn sát");
        choose("Bật tàn sát");
        closeMenu();
        // monsters is taken before kill-all starts. dead counts those whose hit points reached 0,
        // that reached state 4, or that were removed.
        await("a monster killed", () -> dead(monsters) >= 1);
        // Two kills, with exp and gold above their starting values, show that kill-all moved on to
        // a second target and that the rewards arrived.
        await("another monster killed", () -> dead(monsters) >= 2 && WorldScreen.session.exp > exp
                && WorldScreen.session.gold > gold);
        modMenu();
        choose("Tàn sát");
        choose("Tắt tàn sát");
        closeMenu();
    }

    @Test
    public void test6KillAllLeavesOutTheGradeTurnedOff() throws Exception {
        // The elites (wolves) turned off, kill-all passes them by for the others.
        strengthen();
        // Kind 2 holds the wolves; kinds 1 and 3 hold the others.
        final List<String> wolves = monsters(2);
        final int others = killed(1) + killed(3);
        modMenu();
        choose("Tàn sát");
        choose("Loại quái ts");
        choose("Tắt tinh anh");
        // This backs out of the filter's submenu so that the next entry is found in kill-all's
        // menu.
        choose("Quay lại");
        choose("Bật tàn sát");
        closeMenu();
        await("another monster killed", () -> killed(1) + killed(3) > others);
        List<String> now = monsters(2);
        // Every earlier wolf is still listed with the same id and hit points, so none was struck.
        assertTrue("the wolves untouched: " + wolves + " then " + now, now.containsAll(wolves));
        modMenu();
        choose("Tàn sát");
        choose("Tắt tàn sát");
        choose("Loại quái ts");
        choose("Bật tinh anh");
        closeMenu();
    }

    @Test
    public void test7SkillSlotOneOnlyIsCastByKillAll() throws Exception {
        // With "Dùng skill ô 1" on, kill-all casts the first slot's skill only: its slot cursor
        // stays on slot 0 where it would move on to slot 1.
        strengthen();
        fillSlot(1, null);
        final int mana = heroMana();
        modMenu();
        choose("Dùng skill ô 1");
        choose("Tàn sát");
        choose("Bật tàn sát");
        closeMenu();
        await("two casts", () -> heroMana() <= mana - 10);
        // After two casts the cursor is still on slot 0, which shows that slot 1 was never used.
        assertEquals(0, HeroActor.skillCursor);
        modMenu();
        choose("Tàn sát");
        choose("Tắt tàn sát");
        // This backs out of kill-all's menu to reach the switch entry and turn it off.
        choose("Quay lại");
        choose("Dùng skill ô 1");
        closeMenu();
    }

    @Test
    public void test8GatherBringsTheMonstersToTheHero() throws Exception {
        modMenu();
        // Where the hero stands in the frame that the switch is turned on.
        final int[] hero = new int[2];
        // The hero's position is read and the switch is turned on in one run, so both belong to
        // the same frame.
        run(() -> {
            hero[0] = WorldScreen.session.posX;
            hero[1] = WorldScreen.session.posY;
            ObjectList items = GameState.popupMenu.items;
            for (int i = 0; i < items.size(); i++) {
                if ("Bật gom quái".equals(((MapActor) items.get(i)).text)) {
                    ((MapActor) items.get(i)).activate();
                }
            }
        });
        closeMenu();
        // The point is where the hero stood.
        final int x = DebugConsole.getInstance().counter, y = DebugConsole.getInstance().index;
        assertTrue(Actor.distance(x, y, hero[0], hero[1]) < 24);
        await("the monsters at the hero", () -> {
            int gathered = 0;
            for (Actor monster : liveMonsters()) {
                // Every live monster must stand exactly on the point, and there must be at least
                // two of them.
                if (monster.posX != x || monster.posY != y) {
                    return false;
                }
                gathered++;
            }
            return gathered >= 2;
        });
        modMenu();
        choose("Tắt gom quái");
        closeMenu();
    }

    // ------------------------------------------------------------------------------ helpers

    /**
     * Taps the HUD's first button until the main menu is open, then its entry of that command. Auto
     * quest opens its own menus as it goes on, and one may stand over the main menu by the next
     * frame: then the player taps again.
     */
    private static void mainMenu(int command) throws Exception {
        final boolean[] used = new boolean[1];
        // Up to five taps are made, and each waits until the menu shows the entry.
        for (int i = 0; i < 5 && !used[0]; i++) {
            tap(Camera.points[0][0] + 5, Camera.points[0][1] + 5, () -> GameState.popupMenu.active
                    && item(command) != null);
            // The entry is looked up again inside the run, since a menu that auto quest opened may
            // have covered it since the tap.
            run(() -> {
                if (item(command) != null) {
                    item(command).activate();
                    used[0] = true;
                }
            });
        }
        assertTrue("the main menu's entry " + command, used[0]);
    }

    /** The open popup menu's entry of that command, or null. */
    private static MapActor item(int command) {
        ObjectList items = GameState.popupMenu.items;
        // A menu with no items yet gives null.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (((MapActor) items.get(i)).kind == command) {
                return (MapActor) items.get(i);
            }
        }
        return null;
    }

    /** The accept button of the question the menu entry asked. */
    private static void confirm() throws Exception {
        await("the question", () -> GameState.activeDialog instanceof MsgDialog);
        run(() -> ((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0)).activate());
    }

    private static void closeDialog() throws Exception {
        run(GameState::closeDialog);
    }

    /** Taps the side button above the auto button until the mod menu is open. */
    private static void modMenu() throws Exception {
        java.lang.reflect.Field fx = Camera.class.getDeclaredField("sideButtonX");
        java.lang.reflect.Field fy = Camera.class.getDeclaredField("sideButtonY");
        fx.setAccessible(true);
        fy.setAccessible(true);
        // The mod button sits 28 px above the side button, and the +10 offsets put the tap inside
        // it.
        final int x = fx.getInt(null) + 10, y = fy.getInt(null) - 28 + 10;
        // The mod menu is recognised by its first entry, "Tàn sát".
        tap(x, y, () -> GameState.popupMenu.active
                && "Tàn sát".equals(((MapActor) GameState.popupMenu.items.get(0)).text));
    }

    /** Uses the open popup menu's entry with that text, as a tap on it does. */
    private static void choose(String text) throws Exception {
        run(() -> {
            ObjectList items = GameState.popupMenu.items;
            for (int i = 0; i < items.size(); i++) {
                if (text.equals(((MapActor) items.get(i)).text)) {
                    ((MapActor) items.get(i)).activate();
                    return;
                }
            }
            // A missing entry fails the test at once instead of leaving the menu as it was.
            throw new AssertionError("no entry " + text);
        });
    }

    private static void closeMenu() throws Exception {
        run(() -> GameState.popupMenu.close());
    }

    /** The first hostile monster of the map's units, auto travel's target, or null. */
    private static Actor firstHostile() {
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            // This is the same check as test1's target: kind 1, side 1, relation 2, and still
            // alive.
            if (unit.kind == 1 && unit.side == 1 && unit.relation == 2 && unit.hp > 0) {
                return unit;
            }
        }
        return null;
    }

    /** The live monsters on the client, their details arrived. */
    private static List<Actor> liveMonsters() {
        List<Actor> live = new ArrayList<>();
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            if (unit.kind == 1 && unit.loaded && DebugConsole.isTargetable(unit)) {
                live.add(unit);
            }
        }
        return live;
    }

    private static int dead(List<Actor> monsters) {
        int count = 0;
        for (Actor monster : monsters) {
            // A monster counts as dead by hit points, by state 4 or by removal, whichever shows
            // first.
            count += monster.hp <= 0 || monster.state == 4 || monster.removed ? 1 : 0;
        }
        return count;
    }

    /** The nearest live monster at least that far from the hero and within its reach. */
    private static Actor nearestMonster(int atLeast) {
        Actor nearest = null;
        HeroActor hero = WorldScreen.session;
        for (Actor monster : liveMonsters()) {
            int distance = Actor.distance(hero.posX, hero.posY, monster.posX, monster.posY);
            if (distance >= atLeast && distance < 200 && (nearest == null
                    || distance < Actor.distance(hero.posX, hero.posY, nearest.posX, nearest.posY))) {
                nearest = monster;
            }
        }
        assertNotNull("a monster " + atLeast + " to 200 px from the hero", nearest);
        return nearest;
    }

    /** The hero casts the skill of slot 0 at the monster; the auto fight the cast starts is stopped once it hits. */
    private static void strike(Actor monster) throws Exception {
        final int hp = monster.hp;
        fillSlot(0, null);
        run(() -> {
            // The target is set in the same run as the press, so the cast goes at this monster.
            WorldScreen.target = monster;
            WorldScreen.session.pressSlot(0);
        });
        await("the monster hit", () -> monster.hp < hp);
        run(() -> HeroActor.setMoving(false));
    }

    /** The stand-in's heroes strong (level 10: a few strikes kill a monster), with hit points and mana to spare. */
    private static void strengthen() throws Exception {
        Object world = world();
        // Changes are made under the world's monitor, the lock that all these helpers take.
        synchronized (world) {
            for (Object hero : ((Map<?, ?>) field(world, "heroes")).values()) {
                for (String name : new String[] {"hp", "mp", "level"}) {
                    java.lang.reflect.Field value = hero.getClass().getDeclaredField(name);
                    value.setAccessible(true);
                    // Example: a level 12 hero stays at 12, and a level 3 hero becomes 10.
                    value.setInt(hero, name.equals("level") ? Math.max(10, value.getInt(hero)) : 5000);
                }
            }
        }
        fillSlot(0, null);
    }

    private static int heroMana() throws Exception {
        Object world = world();
        synchronized (world) {
            Object hero = ((Map<?, ?>) field(world, "heroes")).values().iterator().next();
            return (Integer) field(hero, "mp");
        }
    }

    /** The stand-in's monsters (live and dead). */
    private static List<Object> serverMonsters() throws Exception {
        Object world = world();
        synchronized (world) {
            // The list is copied under the lock so that callers can iterate over it outside the
            // lock.
            return new ArrayList<>(((Map<?, ?>) field(world, "monsters")).values());
        }
    }

    private static int[] serverPosition(int id) throws Exception {
        Object world = world();
        synchronized (world) {
            Object monster = ((Map<?, ?>) field(world, "monsters")).get(id);
            return new int[] {(Integer) field(monster, "x"), (Integer) field(monster, "y")};
        }
    }

    /**
     * How many monsters of that kind the stand-in has seen die: dead now, or come back with a new
     * id (the map starts with ids 10000 to 10008).
     */
    private static int killed(int kind) throws Exception {
        int count = 0;
        for (Object monster : serverMonsters()) {
            int id = (Integer) field(monster, "id");
            Object monsterKind = field(monster, "kind");
            // Ids from 10009 up are monsters that came back, so each of those stands for a kill.
            if (kindId(monsterKind) == kind && ((Integer) field(monster, "hp") <= 0 || id >= 10009)) {
                count++;
            }
        }
        return count;
    }

    /** The goal of the captain's quest, as the client holds it. */
    private static LabelInfo goal() {
        return (LabelInfo) QuestNpc.findById((short) 3).goals.get(0);
    }

    /** The stand-in's {state, kills} of the first hero's quest id. */
    private static int[] quest(int id) throws Exception {
        Object world = world();
        synchronized (world) {
            Object hero = ((Map<?, ?>) field(world, "heroes")).values().iterator().next();
            // A copy is returned, so the result cannot change after the lock is released.
            return ((Map<?, int[]>) field(hero, "quests")).get(id).clone();
        }
    }

    private static int questKills(int id) throws Exception {
        return quest(id)[1];
    }

    private static int questState(int id) throws Exception {
        return quest(id)[0];
    }

    /** The stand-in's live monsters of that kind, as id:hit points. */
    private static List<String> monsters(int kind) throws Exception {
        List<String> found = new ArrayList<>();
        for (Object monster : serverMonsters()) {
            if (kindId(field(monster, "kind")) == kind && (Integer) field(monster, "hp") > 0) {
                // Id and hit points are kept together, so a wolf that lost hit points no longer
                // matches its earlier entry.
                found.add(field(monster, "id") + ":" + field(monster, "hp"));
            }
        }
        return found;
    }

    private static int kindId(Object monsterKind) throws Exception {
        java.lang.reflect.Method id = monsterKind.getClass().getDeclaredMethod("id");
        id.setAccessible(true);
        return (Integer) id.invoke(monsterKind);
    }
}
