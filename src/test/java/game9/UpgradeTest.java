package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Upgrading and combining, against the stand-in: the smith's talk opens the upgrade panel ("Ép
 * đồ"), the jeweller's the combining panel ("Ghép nguyên liệu"). An item goes in by a tap on
 * its selected cell of the panel's bag grid, the panel's button ("Ép") asks the price, the price
 * picked does the work. A new character carries the wooden sword, luck charms, fire stones, jelly
 * and pelts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpgradeTest extends GameHarness {

    /**
     * The tests share one world and run in name order, each starting where the last left off:
     * test2 needs the panel test1 opened, test3 the sword at +2, test4 the sword at +3 with one
     * charm.
     */
    private static final short SWORD = 3, ARMOUR = 5, JELLY = 6, PELT = 7, CHARM = 8, STONE = 9, FIRE_SWORD = 10,
            WOLF_ARMOUR = 11;

    @Test
    public void test1TheSmithsTalkOpensTheUpgradePanel() throws Exception {
        enterWorld("Smithy");
        talkTo(5002);
        // The smith's panel carries kind 5; the jeweller's carries 15 (see openTheCombiningPanel).
        await("the upgrade panel", () -> GameState.currentScreen == UpgradePanel.instance && UpgradePanel.instance.kind == 5);
        // Its success rates per level and the recipes came with it; a frame paints.
        assertEquals(5, UpgradePanel.upgradeCosts.length);
        assertEquals(6, UpgradePanel.recipes.length);
        paintAFrame();
    }

    @Test
    public void test2AnItemIsUpgradedTwice() throws Exception {
        final UpgradePanel panel = UpgradePanel.instance;
        put(SWORD, (byte) 3, 0);
        // The recipe of level 0 shows one slime jelly, held.
        await("the recipe", () -> UpgradePanel.slotItems[3] != null && UpgradePanel.slotItems[3].itemId == JELLY);
        assertEquals(5, UpgradePanel.slotItems[3].subType);
        put(CHARM, (byte) 7, 2);
        // Gold is read once, so the checks below are running totals: 2 for +1, then 4 more for +2,
        // which gives gold − 6.
        final int gold = WorldScreen.session.gold;
        upgrade(1);
        // Each attempt takes one charm. The jelly drops by 2 between +1 and +2.
        assertEquals(5, held(CHARM));
        assertEquals(11, held(JELLY));
        assertEquals(gold - 2, WorldScreen.session.gold);
        // The panel puts the item and the charm back in for the next one.
        await("the panel refilled", () -> panel.phase == 0 && UpgradePanel.slotItems[0].enhanceLevel == 1
                && refilled(2));
        upgrade(2);
        assertEquals(4, held(CHARM));
        assertEquals(9, held(JELLY));
        assertEquals(gold - 6, WorldScreen.session.gold);
        assertEquals("Wooden sword +2", Item.findItem((byte) 3, SWORD, HeroActor.bagItems).displayName);
    }

    @Test
    public void test3AutoRepeatsFailedUpgradesUntilOneSucceeds() throws Exception {
        // At +2 the panel shows 40 %: the first two attempts fail, the third succeeds, and Auto,
        // ticked, sends them one after another and stops after the success.
        final UpgradePanel panel = UpgradePanel.instance;
        // test2 ends with the +2 message still open, because upgrade waits for it.
        closeMessage();
        await("the panel refilled", () -> panel.phase == 0 && UpgradePanel.slotItems[0].enhanceLevel == 2
                && refilled(2));
        assertEquals("40%", rateShown());
        // tap's condition is that the Auto flag reads as ticked.
        tap(panelAutoX(panel), panelAutoY(panel), () -> UpgradePanel.autoMergeOn);
        assertSame("the panel still open", panel, GameState.currentScreen);      // the tap is the box's only
        tapOnce(panel.bottomButton.posX, panel.bottomButton.posY);
        pickThePrice();
        await("a failed attempt", () -> "The upgrade failed: Wooden sword stays +2.".equals(panel.statusText));
        // Auto stops only after the success, with the sword at +3 and the panel idle again.
        await("Auto to stop", () -> !UpgradePanel.autoMergeOn && level(SWORD) == 3 && panel.phase == 0);
        // test2 left 4 charms, and each attempt, failed or not, takes one: 4 − 3 = 1.
        assertEquals(1, held(CHARM));                                        // three attempts
        await("the success shown", () -> "Wooden sword is now +3.".equals(message()));
    }

    @Test
    public void test4AnUpgradeWithoutItsCharmIsRefusedAndStopsAuto() throws Exception {
        final UpgradePanel panel = UpgradePanel.instance;
        // This closes the +3 message that test3 left open.
        closeMessage();
        await("the panel refilled", () -> refilled(2));
        // The charm taken out (a tap on its selected cell, "Lấy ra"), Auto ticked, the button is
        // refused, and the refusal unticks Auto.
        tapCell(panel, CHARM);
        // The charm's slot must read empty before Auto is ticked; otherwise the refusal below
        // would not come.
        await("the charm out", () -> UpgradePanel.slotItems[2] == null);
        tap(panelAutoX(panel), panelAutoY(panel), () -> UpgradePanel.autoMergeOn);
        // Gold, level and charms are read before the press; they must come out unchanged, which
        // shows the refusal cost nothing.
        final int gold = WorldScreen.session.gold;
        tapOnce(panel.bottomButton.posX, panel.bottomButton.posY);
        await("the refusal", () -> "Put a luck charm in the panel first.".equals(message()));
        assertFalse(UpgradePanel.autoMergeOn);
        assertEquals(3, level(SWORD));
        assertEquals(1, held(CHARM));
        assertEquals(gold, WorldScreen.session.gold);
        closeMessage();
    }

    @Test
    public void test5StonesAreSetInTheSwordAtTheJeweller() throws Exception {
        // The upgrade panel from test1 is still open, and the jeweller can only be talked to from
        // the world screen.
        closePanel();
        openTheCombiningPanel();
        put(SWORD, (byte) 3, 0);
        // Slots 4 and 5 show what the sword's combination takes.
        await("its materials", () -> UpgradePanel.slotItems[4] != null && UpgradePanel.slotItems[4].id == STONE
                && UpgradePanel.slotItems[4].stackSize == 2 && UpgradePanel.slotItems[5].id == JELLY);
        combine(FIRE_SWORD);
        assertEquals(0, held(SWORD));
        assertEquals(0, held(STONE));
        assertEquals(4, held(JELLY));
    }

    @Test
    public void test6PeltsAndJellyAreSetInTheArmourAtTheJeweller() throws Exception {
        closePanel();
        // The shop is reached from the world screen, so the panel must be closed first.
        buyLeatherArmour();
        openTheCombiningPanel();
        put(ARMOUR, (byte) 3, 0);
        await("its materials", () -> UpgradePanel.slotItems[4] != null && UpgradePanel.slotItems[4].id == PELT);
        combine(WOLF_ARMOUR);
        assertEquals(0, held(ARMOUR));
        assertEquals(0, held(PELT));
        // Of the 4 jelly test5 left, buying the armour and combining take 3, leaving 1.
        assertEquals(1, held(JELLY));
    }

    // ------------------------------------------------------------------------------ helpers

    /** Targets the NPC and talks to it with the world screen's target button (command 9). */
    private static void talkTo(int npc) throws Exception {
        // The NPC may not be loaded yet right after entering the world, so the lookup is retried
        // until it answers.
        await("the NPC", () -> Actor.findActor(npc, (byte) 2) != null);
        final Actor actor = Actor.findActor(npc, (byte) 2);
        // Setting the target and pressing the button in one command on the game's thread makes
        // sure the button acts on this actor.
        GameState.pushCommand(() -> {
            WorldScreen.target = actor;
            GameState.worldScreen.onPointerPress(9, 0);
        });
    }

    /** The item's cell selected and tapped again: the item goes in the slot. */
    private static void put(short id, byte type, int slot) throws Exception {
        final UpgradePanel panel = UpgradePanel.instance;
        final Callable<Boolean> in = () -> UpgradePanel.slotItems[slot] != null && UpgradePanel.slotItems[slot].id == id;
        // cell() throws an AssertionError when the item is absent, so the bag is awaited first.
        await("the item in the bag", () -> Item.findItem(type, id, HeroActor.bagItems) != null);
        tapCell(panel, id);
        await("item " + id + " in slot " + slot, in);
    }

    /** A tap on the item's cell selects it, a tap on the selected cell runs the panel's action button. */
    private static void tapCell(UpgradePanel panel, short id) throws Exception {
        // A tap on a cell that is already selected runs the action at once, so the selecting tap
        // is made only when needed.
        if (panel.selectedIndex != cell(id)) {
            tapOnce(cellX(panel, id), cellY(panel, id));
            await("the cell selected", () -> panel.selectedIndex == cell(id));
        }
        tapOnce(cellX(panel, id), cellY(panel, id));
    }

    /** A slot's item flown into the main slot by the animation is hidden until the panel puts it back in. */
    private static boolean refilled(int slot) {
        // The animation marks the hidden item with isEquipped. Until the flag clears, the slot
        // holds an item that does not count.
        return UpgradePanel.slotItems[slot] != null && !UpgradePanel.slotItems[slot].isEquipped;
    }

    private static void tapOnce(int x, int y) throws Exception {
        // The counter makes the condition false when first asked and true ever after, so tap stops
        // after its first go.
        final int[] taps = {0};
        tap(x, y, () -> taps[0]++ > 0);
    }

    /** The panel's close button (top right). */
    private static void closePanel() throws Exception {
        tapOnce(UpgradePanel.instance.topButton.posX, UpgradePanel.instance.topButton.posY);
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
    }

    private static void openTheCombiningPanel() throws Exception {
        talkTo(5003);
        await("the combining panel", () -> GameState.currentScreen == UpgradePanel.instance && UpgradePanel.instance.kind == 15);
    }

    private static int cell(short id) {
        for (int i = 0; i < HeroActor.bagItems.size(); i++) {
            if (((Item) HeroActor.bagItems.get(i)).id == id) {
                return i;
            }
        }
        throw new AssertionError("item " + id + " not in the bag");
    }

    private static int cellX(UpgradePanel panel, short id) {
        // Bag index i lies at column i % columns and row i / columns, at the cell's centre. With 5
        // columns of 30 px, index 7 gives gridX + 60 + 15.
        return panel.gridX + cell(id) % panel.columns * panel.cellSize + panel.cellSize / 2;
    }

    private static int cellY(UpgradePanel panel, short id) {
        // The grid scrolls, so the scroll bar's offset is taken off. A cell scrolled out of view
        // gives a y outside the grid.
        return panel.gridY + cell(id) / panel.columns * panel.cellSize + panel.cellSize / 2 - panel.scrollBar.offset;
    }

    /** The left end of the Auto box, which on the test's small screen lies over the close button's release area too. */
    private static int panelAutoX(UpgradePanel panel) throws Exception {
        // The point is autoButtonX − 7. An autoButtonX of 150 gives 143.
        return (Integer) privateField(panel, "autoButtonX") - 10 + 3;
    }

    private static int panelAutoY(UpgradePanel panel) throws Exception {
        return (Integer) privateField(panel, "autoButtonY") - 5;
    }

    private static Object privateField(Object owner, String name) throws Exception {
        // The field is looked up on UpgradePanel whatever owner is, so owner must be an
        // UpgradePanel.
        java.lang.reflect.Field field = UpgradePanel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The panel's button ("Ép") asks the price; the gold amount is picked; the answer ends the animation. */
    private static void upgrade(final int level) throws Exception {
        final UpgradePanel panel = UpgradePanel.instance;
        closeMessage();
        tapOnce(panel.bottomButton.posX, panel.bottomButton.posY);
        pickThePrice();
        // Appending "" turns a null statusText into "null", so endsWith needs no null check.
        await("the item at +" + level, () -> level(SWORD) == level && panel.phase == 0
                && (panel.statusText + "").endsWith("+" + level + ".") && message() != null);
    }

    private static void combine(short made) throws Exception {
        final UpgradePanel panel = UpgradePanel.instance;
        final int gold = WorldScreen.session.gold;
        tapOnce(panel.bottomButton.posX, panel.bottomButton.posY);
        pickThePrice();
        // Combining empties the main slot, so a null slot 0 marks the end of the work.
        await("the item made", () -> held(made) == 1 && panel.phase == 0 && UpgradePanel.slotItems[0] == null);
        assertEquals(gold - 10, WorldScreen.session.gold);
        assertEquals("Made " + Item.findItem((byte) 3, made, HeroActor.bagItems).baseName + ".", message());
        closeMessage();
    }

    /** The price menu's first amount (gold). */
    private static void pickThePrice() throws Exception {
        // The price menu has two entries. A dialog of another size is not taken for it.
        await("the price", () -> GameState.activeDialog instanceof MsgDialog && ((MsgDialog) GameState.activeDialog).items.size() == 2);
        final MsgDialog prices = (MsgDialog) GameState.activeDialog;
        GameState.pushCommand(() -> ((MapActor) prices.items.get(0)).activate());
        // Waiting for the dialog to change keeps the next step from seeing this same menu.
        await("the price picked", () -> GameState.activeDialog != prices);
    }

    /** The text of the message shown, or null. */
    private static String message() {
        if (!(GameState.activeDialog instanceof MsgDialog) || ((MsgDialog) GameState.activeDialog).labels == null) {
            return null;
        }
        return String.join(" ", ((MsgDialog) GameState.activeDialog).labels);
    }

    private static void closeMessage() throws Exception {
        GameState.pushCommand(() -> {
            // Only a MsgDialog is closed. Any other dialog stays open, and the await then times
            // out.
            if (GameState.activeDialog instanceof MsgDialog) {
                ((MsgDialog) GameState.activeDialog).defaultItem.activate();
            }
        });
        await("the message closed", () -> GameState.activeDialog == null);
    }

    private static String rateShown() {
        // Entries are tenths of a percent, and integer division drops the last digit: any value
        // from 400 to 409 shows "40%".
        return UpgradePanel.upgradeCosts[UpgradePanel.slotItems[0].enhanceLevel] / 10 + "%";
    }

    private static int held(short id) {
        for (int i = 0; i < HeroActor.bagItems.size(); i++) {
            Item item = (Item) HeroActor.bagItems.get(i);
            if (item.id == id) {
                // This is the first stack with the id. An absent item gives 0, which is how
                // used-up materials are checked.
                return item.stackSize;
            }
        }
        return 0;
    }

    private static int level(short id) {
        for (int i = 0; i < HeroActor.bagItems.size(); i++) {
            Item item = (Item) HeroActor.bagItems.get(i);
            if (item.id == id) {
                return item.enhanceLevel;
            }
        }
        // −1 stands for "not in the bag", distinct from level 0.
        return -1;
    }

    /** The merchant's list (the Merchant, NPC 5000, talked to with the target button), the armour's entry bought. */
    private static void buyLeatherArmour() throws Exception {
        final Actor merchant = Actor.findActor(5000, (byte) 2);
        GameState.pushCommand(() -> {
            WorldScreen.target = merchant;
            GameState.worldScreen.onPointerPress(9, 0);
        });
        await("the shop list", () -> GameState.currentScreen instanceof ShopListScreen);
        final ShopListScreen shop = (ShopListScreen) GameState.currentScreen;
        GameState.pushCommand(() -> {
            for (int i = 0; i < shop.items.size(); i++) {
                // The loop keeps the last row whose id matches. With no match, selectedRow stays
                // as it was.
                shop.selectedRow = ((Message) shop.items.get(i)).id == ARMOUR ? i : shop.selectedRow;
            }
            // The purchase and the back button run in one command, so no frame runs between them.
            shop.onSelect();
            shop.backButton.activate();
        });
        await("the armour bought", () -> held(ARMOUR) == 1);
        GameState.pushCommand(() -> shop.okButton.activate());
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
    }

    private static void paintAFrame() throws Exception {
        // The image has the screen's size, and run paints on the game's thread.
        final Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        run(() -> GameState.canvas.paint(g));
    }
}
