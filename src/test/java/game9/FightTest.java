package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Fighting and auto play against the stand-in, in order, from the start: the skill's cooldown, the
 * auto potions that the auto-battle settings (main menu 18) turn on, the auto pick-up filter of
 * the auto-assist dialog (main menu 25), loot on the ground picked up by a touch, the chest switch
 * (main menu 107), the soft keys of the living and the dead hero, auto revive (the "info" dialog,
 * main menu 19), and the numbers floating over the units.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest extends GameHarness {

    @Test
    public void test1EnterTheWorld() throws Exception {
        enterWorld("Fighter");
        // Through the fence's gap, among the slimes.
        walkTo(180, 300, 20);
        // The skill the server sent goes to slot 0 from the skills tab.
        fillSlot(0, null);
        assertNotNull(HeroActor.skillSlots[HeroActor.skillSet][0].skill);
    }

    @Test
    public void test2SkillWaitsForItsCooldown() throws Exception {
        // A tap on slot 0 casts Strike at the nearest monster (request 50, counted by
        // lastSkillId); a second tap while its cooldown runs casts nothing.
        final Equipment strike = (Equipment) HeroActor.skillBook.get(0);
        // lastSkillId counts the casts sent.
        final int casts = HeroActor.lastSkillId;
        run(() -> {
            targetNearestMonster();
            WorldScreen.session.pressSlot(0);
        });
        await("the first cast", () -> HeroActor.lastSkillId == casts + 1);
        // An array carries values out of the lambdas, which run on the game's thread.
        final int[] during = new int[2];
        run(() -> {
            WorldScreen.session.pressSlot(0);
            during[0] = GameState.frameCount;
        });
        // Five frames pass after the second press, so a cast it made would have been counted.
        await("a few frames", () -> GameState.frameCount > during[0] + 5);
        run(() -> during[1] = CooldownIcon.forId(strike.cooldown).remaining);
        assertTrue("the cooldown still runs", during[1] > 0);
        assertEquals(casts + 1, HeroActor.lastSkillId);
        // Once it has run out, a tap casts again.
        await("the cooldown's end", () -> CooldownIcon.forId(strike.cooldown).isReady());
        run(() -> {
            targetNearestMonster();
            WorldScreen.session.pressSlot(0);
        });
        await("the second cast", () -> HeroActor.lastSkillId > casts + 1);
        // A cast switches auto battle on, so it is turned off for the next test.
        stopAuto();
    }

    @Test
    public void test3AutoPotionsDrinkUnderTheThresholds() throws Exception {
        // Auto battle is on from the start: its menu entry turns it off, the next press opens its
        // settings, where a tap sets the hit-point threshold to 50 % and the close button turns it
        // on again.
        final Object world = world();
        // Auto battle is on when the test starts, so the first press turns it off.
        pressMenuEntry(18);
        assertFalse(HeroActor.autoEnabled);
        // Two blue potions in the bag, given while auto battle is off and drinks nothing.
        final Object hero = heroNamed("Fighter");
        final int red = potions(1);
        // The wait below expects two more blue potions, template 2.
        final int blue = potions(2) + 2;
        synchronized (world) {
            call(world, "giveItem", field(hero, "session"), 2, 2);
        }
        await("the blue potions", () -> potions(2) == blue);
        pressMenuEntry(18);
        await("the auto-battle settings", () -> GameState.activeDialog instanceof OptionsScreen);
        final OptionsScreen options = (OptionsScreen) GameState.activeDialog;
        // A frame is painted before the tap, so the tap meets the dialog as drawn.
        paintFrame();
        final int lx = options.dialogX + 30;
        final int sly = options.dialogY + 15 + options.lineHeight - options.lineHeight / 4;
        // A tap at lx + 55, sly + 5 is expected to set the first slider to 50. The second stays at
        // 30.
        tap(lx + 10 + 45, sly + 5, () -> OptionsScreen.sliderOne == 50);
        assertEquals(50, OptionsScreen.sliderOne);
        assertEquals(30, OptionsScreen.sliderTwo);
        // The close item also turns auto battle on.
        run(() -> ((MapActor) options.items.get(0)).activate());
        assertTrue(HeroActor.autoEnabled);
        await("the settings closed", () -> GameState.activeDialog == null);

        // The hero at 45 of 100 hit points and 5 of 50 mana, as the server's values (-95) show
        // them.
        synchronized (world) {
            // 45 of 100 is 45 %, under the 50 % threshold. 5 of 50 is 10 %, under the 30 % one.
            // sendStats pushes the values to the client.
            setInt(hero, "hp", 45);
            setInt(hero, "mp", 5);
            call(world, "sendStats", field(hero, "session"));
        }
        // A potion of each kind is drunk (request 78), which brings both over the thresholds
        // (auto battle fights on, so a monster's hit may call for another).
        await("a red and a blue potion drunk", () -> potions(1) < red && potions(2) < blue);
        stopAuto();
        // The percentages are taken in integers, with the multiplication first. 45 * 100 / 100 =
        // 45 fails the check, and 95 passes it.
        await("the hero's vitals", () -> WorldScreen.session.hp * 100 / WorldScreen.session.maxHp > 50
                && WorldScreen.session.mp * 100 / WorldScreen.session.maxMp > 30);
    }

    @Test
    public void test4PickUpFilterKeepsWhatItIsSetTo() throws Exception {
        // Auto assist is on from the start: its menu entry turns it off, the next press opens the
        // pick-up filter, where a tap sets items to those above grade 1; its button turns it on.
        pressMenuEntry(25);
        assertFalse(HeroActor.assistEnabled);
        pressMenuEntry(25);
        await("the pick-up filter", () -> GameState.activeDialog instanceof SlotMenuScreen);
        final SlotMenuScreen filter = (SlotMenuScreen) GameState.activeDialog;
        paintFrame();
        tapFilter(filter, 0, 1);
        run(() -> ((MapActor) filter.items.get(0)).activate());
        assertTrue(HeroActor.assistEnabled);
        await("the filter closed", () -> GameState.activeDialog == null);

        // A slime killed leaves its jelly (grade 1) on the ground, next to the hero: it stays.
        final Creature jelly = killForLoot();
        assertEquals(1, jelly.subKind);
        walkTo(jelly.posX, jelly.posY, 40);
        final int held = items(6);
        final int frame = GameState.frameCount;
        // Thirty frames in reach give the auto pick-up its chance to take the jelly.
        await("frames with the jelly in reach", () -> GameState.frameCount > frame + 30);
        assertFalse(jelly.removed);
        assertEquals(held, items(6));

        // Set to take all, the auto pick-up takes it (request 32): it goes to the bag.
        pressMenuEntry(25);
        pressMenuEntry(25);
        await("the pick-up filter", () -> GameState.activeDialog instanceof SlotMenuScreen);
        final SlotMenuScreen again = (SlotMenuScreen) GameState.activeDialog;
        tapFilter(again, 0, 0);
        run(() -> ((MapActor) again.items.get(0)).activate());
        await("the jelly picked up", () -> jelly.removed && items(6) > held);
    }

    @Test
    public void test5LootIsPickedUpByATouch() throws Exception {
        // With auto assist off, the loot lies where the slime died until a touch on it (the
        // hero standing by) picks it up (request 118).
        pressMenuEntry(25);
        assertFalse(HeroActor.assistEnabled);
        final Creature jelly = killForLoot();
        final int held = items(6);
        await("the jelly listed for the touch pick-up", () -> {
            for (int i = 0; i < Config3.groundItems.size(); i++) {
                if (((Particle) Config3.groundItems.get(i)).target == jelly) {
                    return true;
                }
            }
            return false;
        });
        // The hero walks up to it, then the touch lands on it: one jelly lying there (another
        // slime's may lie at the same place) goes to the bag and leaves the map and the list.
        walkTo(jelly.posX, jelly.posY, 30);
        // State 0 is standing.
        await("the hero standing", () -> WorldScreen.session.state == 0);
        final int lying = jellies();
        // The tap is in screen coordinates: the world position minus the view's offset.
        tap(jelly.posX - Screen.worldView.x, jelly.posY - Screen.worldView.y, () -> jellies() < lying);
        await("a jelly picked up", () -> items(6) == held + 1 && jellies() == lying - 1);
        // Every ground entry must point to a unit still on the map. There must be as many entries
        // as Creatures not removed.
        await("its entry gone, one entry a thing lying", () -> {
            int lyingThings = 0;
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                lyingThings += WorldScreen.units.get(i) instanceof Creature && !((Actor) WorldScreen.units.get(i)).removed ? 1 : 0;
            }
            for (int i = 0; i < Config3.groundItems.size(); i++) {
                if (((Particle) Config3.groundItems.get(i)).target.removed) {
                    return false;
                }
            }
            return Config3.groundItems.size() == lyingThings;
        });
        stopAuto();
    }

    @Test
    public void test6ChestSwitchOpensTheChestNearby() throws Exception {
        // The stand-in's chest stands at tile (17, 6), above the fence's east end. The hero walks
        // there by the arrow keys, up past that end, and the chest switch (main menu 107) opens
        // it: gold and an item, and it leaves the map.
        final Creature chest = (Creature) findUnit(u -> u instanceof Creature && u.type == 4 && !u.removed);
        assertNotNull(chest);
        // 18 * 24 + 12 = 444, the middle of tile column 18 at 24 px a tile, past the fence's east
        // end. The hero goes along y 300, then up to the chest's row, then onto it.
        walkTo(18 * 24 + 12, 300, 20);
        walkTo(18 * 24 + 12, chest.posY, 20);
        walkTo(chest.posX, chest.posY, 30);
        final int gold = WorldScreen.session.gold;
        pressMenuEntry(107);
        // The flag the chest switch sets.
        assertTrue(WorldScreen.minigameActive);
        await("the chest opened", () -> chest.removed && WorldScreen.session.gold > gold);
        // Pressed again, it turns off with a message, which its button closes.
        pressMenuEntry(107);
        assertFalse(WorldScreen.minigameActive);
        await("the message", () -> GameState.activeDialog instanceof MsgDialog);
        run(() -> ((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0)).activate());
    }

    @Test
    public void test6ZTheLivingHerosLeftKeyOpensTheChatAndTheDeadHerosCentreKeyRevives() throws Exception {
        // Alive, the left soft key is the chat menu (the world screen's command 1).
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen && GameState.activeDialog == null);
        // Key code -6 is the left soft key here.
        GameState.canvas.keyPressed(-6);
        GameState.canvas.keyReleased(-6);
        await("the chat menu", () -> GameState.activeDialog instanceof MsgDialog
                && ((MsgDialog) GameState.activeDialog).items.get(1) == GameState.worldScreen.chatToggle);
        run(() -> ((MsgDialog) GameState.activeDialog).defaultItem.activate());
        // Dead, the centre button is the revive (command 6, request 42), and a tap on it revives.
        pressMenuEntry(18);
        assertFalse(HeroActor.autoEnabled);
        walkTo(180, 300, 20);
        strikeUntilKilled();
        final MapActor revive = GameState.worldScreen.reviveButton;
        await("the revive button", () -> GameState.worldScreen.centerButton == revive);
        assertEquals(Strings.reviveLabel, revive.text);
        run(() -> {
            // The button's posX and posY are taken as screen coordinates.
            GameState.canvas.pointerPressed(revive.posX, revive.posY);
            GameState.canvas.pointerReleased(revive.posX, revive.posY);
        });
        await("the hero revived", () -> WorldScreen.session.hp > 0 && WorldScreen.session.state == 0 && !WorldScreen.session.dead);
        stopAuto();
        // Auto battle on again: its settings' close button.
        pressMenuEntry(18);
        await("the auto-battle settings", () -> GameState.activeDialog instanceof OptionsScreen);
        run(() -> ((MapActor) ((OptionsScreen) GameState.activeDialog).items.get(0)).activate());
        assertTrue(HeroActor.autoEnabled);
    }

    @Test
    public void test7AutoReviveBringsTheDeadHeroBack() throws Exception {
        // The "info" dialog's last row turns auto revive on; auto battle off, so no potion saves
        // the hero. With 1 hit point it strikes until a monster's hit back kills it; at 0 hit
        // points the hero asks to revive by itself (request 44).
        pressMenuEntry(18);
        assertFalse(HeroActor.autoEnabled);
        walkTo(180, 300, 20);
        pressMenuEntry(19);
        await("the info dialog", () -> GameState.activeDialog instanceof GameMenuScreen2);
        final GameMenuScreen2 info = (GameMenuScreen2) GameState.activeDialog;
        paintFrame();
        // Below the mode row and one row of entries (the hero has no skill of type 2).
        final int rowY = info.dialogY + 15 + info.lineHeight - info.lineHeight / 4;
        // 28 px a row. The third row below the top line (the mode row, then one row of entries)
        // holds auto revive. displayMode turns to 1.
        tap(info.dialogX + 20, rowY + 2 * 28 + 5, () -> (Integer) field(info, "displayMode") == 1);
        assertEquals(1, field(info, "displayMode"));
        run(() -> ((MapActor) info.items.get(0)).activate());
        // The flag auto revive sets.
        assertEquals(1, HeroActor.reviveFlag);

        strikeUntilKilled();
        await("the hero revived", () -> WorldScreen.session.hp > 0 && WorldScreen.session.state == 0
                && !WorldScreen.session.dead);
        stopAuto();
    }

    @Test
    public void test8NumbersFloatOverTheUnits() throws Exception {
        // A potion used from a quick slot heals: the server's number (-77) floats over the hero,
        // in its style, and the frames paint it.
        final Item potion = Item.findItem((byte) 4, (short) 1, HeroActor.bagItems);
        assertNotNull(potion);
        fillSlot(3, potion);
        run(() -> WorldScreen.session.pressSlot(3));
        await("the healing number", () -> {
            for (int i = 0; i < WorldScreen.floatLabels.size(); i++) {
                Object label = WorldScreen.floatLabels.get(i);
                // Kind 21 with icon 50 is the label this check expects for the heal.
                if (label instanceof MonsterSprite && (Integer) field(label, "kind") == 21
                        && (Integer) field(label, "iconId") == 50) {
                    return true;
                }
            }
            return false;
        });
        paintFrame();
        paintFrame();
    }

    @Test
    public void test9EachKillOfTheEldersQuestCountsOnceAndTheElderRewardsIt() throws Exception {
        // Back at the spawn point, the Elder's quest taken: the Elder targeted, the target button
        // (command 9) talks to it, the dialog's accept button takes the quest (3, at 0/3).
        final Actor elder = Actor.findActor(5001, (byte) 2);
        run(() -> {
            WorldScreen.target = elder;
            GameState.worldScreen.onPointerPress(9, 0);
        });
        await("the Elder's offer", () -> GameState.activeDialog instanceof Dialog2);
        run(() -> ((MapActor) ((Dialog2) GameState.activeDialog).items.get(0)).activate());
        await("the quest taken", () -> QuestNpc.findById((short) 1) != null && QuestNpc.findById((short) 1).state == 1);
        // Among the slimes (mana to spare, as the server's values show it), each kill adds one, as
        // the client plays the slime's death; the stand-in counts it alike and sends its count
        // when the third is made (3, state 2).
        final Object world = world();
        synchronized (world) {
            // Mana to spare, so the strikes never stop for want of it.
            setInt(heroNamed("Fighter"), "mp", 500);
            call(world, "sendStats", field(heroNamed("Fighter"), "session"));
        }
        walkTo(180, 300, 20);
        // The loop follows the server's count rather than adding one. One strike may kill two
        // slimes, so the count can pass 3.
        for (int kills = 0; kills < 3; ) {
            killForLoot();
            final int before = kills;
            await("a kill counted", () -> eldersQuest()[1] > before);
            // A strike may kill more than one slime: the client's count agrees with the stand-in's.
            final int frame = GameState.frameCount;
            await("frames on", () -> GameState.frameCount > frame + 20);
            // The client's count is the quest goal's level. It must agree with the server's after
            // the frames have played the deaths.
            await("the kills counted alike", () -> eldersQuest()[1]
                    == ((LabelInfo) QuestNpc.findById((short) 1).goals.get(0)).level);
            kills = eldersQuest()[1];
        }
        assertEquals(2, QuestNpc.findById((short) 1).state);
        // Back through the fence's gap, the Elder rewards the quest, which goes (4).
        walkTo(180, 200, 20);
        run(() -> {
            WorldScreen.target = elder;
            GameState.worldScreen.onPointerPress(9, 0);
        });
        await("the Elder's thanks", () -> GameState.activeDialog instanceof Dialog2
                && ((Dialog2) GameState.activeDialog).text.contains("Well done"));
        await("the quest handed in", () -> QuestNpc.findById((short) 1) == null && eldersQuest()[0] == 2);
        run(GameState::closeDialog);
    }

    // ------------------------------------------------------------------------------- helpers

    /** The stand-in's {state, kills} of Fighter's quest 1. */
    private static int[] eldersQuest() throws Exception {
        final Object world = world();
        synchronized (world) {
            // The array is cloned under the lock, so the caller keeps a copy the server thread
            // cannot change.
            return ((Map<?, int[]>) field(heroNamed("Fighter"), "quests")).get(1).clone();
        }
    }

    /** Targets the nearest live monster (on the game's thread). */
    private static void targetNearestMonster() {
        targetNearestMonster(0);
    }

    /** Targets the nearest live monster of that kind (typeId; 0, any). */
    private static void targetNearestMonster(int typeId) {
        HeroActor hero = WorldScreen.session;
        Actor nearest = null;
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            // Kind 1 units are monsters. Ties keep the first found, and with none found the target
            // becomes null.
            if (unit.kind == 1 && unit.hp > 0 && !unit.removed && (typeId == 0 || unit instanceof Unit && ((Unit) unit).typeId == typeId) && (nearest == null
                    || Actor.distance(unit.posX, unit.posY, hero.posX, hero.posY)
                    < Actor.distance(nearest.posX, nearest.posY, hero.posX, hero.posY))) {
                nearest = unit;
            }
        }
        WorldScreen.target = nearest;
    }

    /**
     * With 1 hit point (auto battle off) the hero strikes until a monster's hit back kills it; the
     * hit points are lowered before each strike, as a kill's level-up fills them.
     */
    private static void strikeUntilKilled() throws Exception {
        final Object world = world();
        for (int i = 0; i < 20 && WorldScreen.session.hp > 0; i++) {
            synchronized (world) {
                final Object hero = heroNamed("Fighter");
                // A kill's level-up refills the hit points, so they are brought back to 1 before
                // each strike. Min keeps them at 0 once dead.
                setInt(hero, "hp", Math.min(1, (Integer) field(hero, "hp")));
            }
            await("the cooldown's end", () -> CooldownIcon.forId(((Equipment) HeroActor.skillBook.get(0)).cooldown).isReady());
            run(() -> {
                targetNearestMonster();
                WorldScreen.session.pressSlot(0);
            });
            Thread.sleep(300);
        }
        // State 4 is dead.
        await("the hero dead at 0 hit points", () -> WorldScreen.session.hp == 0 && WorldScreen.session.state == 4);
    }

    /** Auto battle, which a cast switches on, off again. */
    private static void stopAuto() throws Exception {
        run(() -> HeroActor.setMoving(false));
    }

    /** Opens the main menu (HUD button 0) and presses its entry of the command. */
    private static void pressMenuEntry(final int command) throws Exception {
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen && GameState.activeDialog == null);
        run(() -> GameState.worldScreen.mainMenuButton.activate());
        run(() -> {
            ObjectList items = GameState.popupMenu.items;
            for (int i = 0; i < items.size(); i++) {
                // The menu is hidden after the entry runs. A missing entry fails the test.
                if (((MapActor) items.get(i)).kind == command) {
                    ((MapActor) items.get(i)).activate();
                    GameState.popupMenu.active = false;
                    return;
                }
            }
            throw new AssertionError("no menu entry " + command);
        });
    }

    /** Taps option col of row in the auto-assist dialog. */
    private static void tapFilter(final SlotMenuScreen filter, final int row, final int col) throws Exception {
        final int lineHeight = filter.lineHeight;
        // With lineHeight 20, column 1 lands at dialogX + 105. Rows are 28 px apart.
        final int x = filter.dialogX + 15 + 70 + col * lineHeight;
        final int y = filter.dialogY + 15 + 28 + row * 28 + 6;
        tap(x, y, () -> SlotMenuScreen.selectedSlots[row] == col);
        assertEquals(col, SlotMenuScreen.selectedSlots[row]);
    }

    /**
     * Kills the nearest slime with the hero standing by (the hero is put next to it) and returns
     * the loot it leaves on the ground.
     */
    private static Creature killForLoot() throws Exception {
        final Actor[] slime = new Actor[1];
        run(() -> {
            targetNearestMonster(1);                                          // kind 1, the slime
            slime[0] = WorldScreen.target;
        });
        assertNotNull(slime[0]);
        // Up to 60 strikes, until the slime dies (state 4) or leaves the map.
        for (int i = 0; i < 60 && slime[0].state != 4 && !slime[0].removed; i++) {
            // If the slime wandered more than 60 px away, the hero walks back to 20 px above it.
            if (Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, slime[0].posX, slime[0].posY) > 60) {
                walkTo(slime[0].posX, slime[0].posY - 20, 60);                // it wandered off
            }
            await("the cooldown's end", () -> CooldownIcon.forId(((Equipment) HeroActor.skillBook.get(0)).cooldown).isReady());
            run(() -> {
                WorldScreen.target = slime[0];
                WorldScreen.session.pressSlot(0);
            });
            Thread.sleep(200);
        }
        stopAuto();
        // Loot counts only within 100 px of the slime's last position.
        await("the loot", () -> findUnit(u -> u instanceof Creature && u.type == 3 && !u.removed
                && Actor.distance(u.posX, u.posY, slime[0].posX, slime[0].posY) < 100) != null);
        return (Creature) findUnit(u -> u instanceof Creature && u.type == 3 && !u.removed
                && Actor.distance(u.posX, u.posY, slime[0].posX, slime[0].posY) < 100);
    }

    /**
     * Walks the hero by the arrow keys until it stands within reach of (x, y): across first, which
     * leads through the fence's gap to the monsters below it, then up or down; each key is held
     * until the hero gets there.
     */
    private static void walkTo(final int x, final int y, final int reach) throws Exception {
        // At most 8 legs. The assert below fails if the hero is still out of reach.
        for (int i = 0; i < 8 && Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, x, y) > reach; i++) {
            final HeroActor hero = WorldScreen.session;
            // Horizontal legs come first while the gap exceeds reach / 2. That path leads through
            // the fence's gap.
            final boolean across = Math.abs(x - hero.posX) > reach / 2;
            final int sign = across ? Integer.signum(x - hero.posX) : Integer.signum(y - hero.posY);
            int key = GameState.canvas.getKeyCode(across ? (sign > 0 ? Canvas.RIGHT : Canvas.LEFT)
                    : (sign > 0 ? Canvas.DOWN : Canvas.UP));
            GameState.canvas.keyPressed(key);
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end
                    && (across ? (x - hero.posX) * sign : (y - hero.posY) * sign) > reach / 3) {
                Thread.sleep(10);
            }
            GameState.canvas.keyReleased(key);
            // A pause lets the hero stop before the next leg.
            Thread.sleep(150);
        }
        assertTrue("the hero in reach of " + x + "," + y, Actor.distance(WorldScreen.session.posX, WorldScreen.session.posY, x, y) <= reach);
        Thread.sleep(300);                                            // the move reported to the server
    }

    interface UnitCheck {
        boolean test(Actor unit);
    }

    private static Actor findUnit(UnitCheck check) {
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            // Null entries in the list are skipped.
            if (unit != null && check.test(unit)) {
                return unit;
            }
        }
        return null;
    }

    /** Paints one frame on the game's thread; an exception fails the test. */
    private static void paintFrame() throws Exception {
        final Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        run(() -> GameState.canvas.paint(g));
    }

    /** How many items lie on the ground, as the client shows them. */
    private static int jellies() {
        int count = 0;
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            count += unit instanceof Creature && unit.type == 3 && !unit.removed ? 1 : 0;
        }
        return count;
    }

    /** How many of the usable item of the template the bag holds. */
    private static int potions(int template) {
        Item item = Item.findItem((byte) 4, (short) template, HeroActor.bagItems);
        // None in the bag counts as 0.
        return item == null ? 0 : item.stackSize;
    }

    /** How many of the loot item of the template (type 7) the bag holds. */
    private static int items(int template) {
        Item item = Item.findItem((byte) 7, (short) template, HeroActor.bagItems);
        return item == null ? 0 : item.stackSize;
    }

    private static Object heroNamed(String name) throws Exception {
        for (Object hero : ((Map<?, ?>) field(world(), "heroes")).values()) {
            if (name.equals(field(hero, "name"))) {
                return hero;
            }
        }
        throw new AssertionError("no hero " + name);
    }

    private static void setInt(Object owner, String name, int value) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        // getDeclaredField sees only the class's own fields, not inherited ones.
        field.setAccessible(true);
        field.setInt(owner, value);
    }

    private static Object call(Object owner, String name, Object... args) throws Exception {
        for (Method method : owner.getClass().getDeclaredMethods()) {
            // Only the name and the argument count are matched. The first such method found is
            // invoked.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
        }
        throw new AssertionError("no method " + name);
    }
}
