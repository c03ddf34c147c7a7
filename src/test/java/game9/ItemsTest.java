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
 * The bag's item actions, the shop, the storage and the equipment, as a player who taps reaches
 * them against the stand-in: the game menu opened on '#', an item's cell tapped until its commands
 * open in the popup menu, the peddler, the storekeeper and the armourer talked to with the world screen's
 * target button; then the quick slots and settings read back after the program restarts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest extends GameHarness {

    private static final byte POTION = 1, WOODEN_SWORD = 3, IRON_SWORD = 4, ARMOUR = 5, JELLY = 6, PELT = 7, HERB = 44;

    /** The bag's item of that id (= template id in the stand-in; a further herb stack's is 100 more), or null. */
    private static Item held(int id) {
        // The first match is returned, so held(HERB) is the first herb stack only.
        for (int i = 0; i < HeroActor.bagItems.size(); i++) {
            Item item = (Item) HeroActor.bagItems.get(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static int count(int id) {
        Item item = held(id);
        // 0 when the item is not in the bag.
        return item == null ? 0 : item.stackSize;
    }

    /** The stand-in's hero of this client, under the world's lock while action runs. */
    private static void onServerHero(ServerAction action) throws Exception {
        Object world = world();
        synchronized (world) {
            for (Object hero : ((Map<?, ?>) field(world, "heroes")).values()) {
                Object session = field(hero, "session");
                // This runs for every hero with a session and this client's name, not only the
                // first.
                if (session != null && field(hero, "name").equals(WorldScreen.session.name)) {
                    action.run(world, hero, session);
                }
            }
        }
    }

    interface ServerAction {
        void run(Object world, Object hero, Object session) throws Exception;
    }

    /** Runs one of the stand-in world's methods that take the session. */
    private static void call(Object world, String method, Object session) throws Exception {
        // Looked up with the session's exact runtime class, since getDeclaredMethod matches
        // parameter types exactly.
        Method m = world.getClass().getDeclaredMethod(method, session.getClass());
        m.setAccessible(true);
        m.invoke(world, session);
    }

    /** Paints a frame, as the canvas does, and fails on what it throws. */
    private static void paint() throws Exception {
        // An image the canvas's size, so a frame paints off screen; run rethrows what paint
        // throws.
        final Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        run(() -> GameState.canvas.paint(g));
    }

    /** Presses and releases a key. */
    private static void key(int code) {
        GameState.canvas.keyPressed(code);
        GameState.canvas.keyReleased(code);
    }

    /** As a player who only taps from here on (the keys pressed before put the game in key mode). */
    private static void tapsOnly() throws Exception {
        java.lang.reflect.Field keyInput = GameState.class.getDeclaredField("keyInput");
        keyInput.setAccessible(true);
        // A static field, hence the null owner.
        keyInput.set(null, false);
    }

    /** Opens the game menu on '#': its first tab, the bag. */
    private static ItemActionMenu openBag() throws Exception {
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen && GameState.activeDialog == null);
        key(Canvas.KEY_POUND);
        await("the game menu", () -> GameState.currentScreen == GameState.menuScreen);
        // The '#' above put the game in key mode; without this reset the taps below would not act
        // as a touch player's.
        tapsOnly();
        return (ItemActionMenu) GameState.menuScreen.currentPanel;
    }

    /** Closes the menu screen shown with its close button (the right soft key). */
    private static void closeMenu() throws Exception {
        // currentScreen is read on the game's thread, when the command runs.
        run(() -> GameState.currentScreen.rightButton.activate());
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
    }

    /** Taps the item's cell of the grid: once to focus it, again for its commands in the popup menu. */
    private static void openActions(ItemGridMenu grid, Item item) throws Exception {
        int index = -1;
        for (int i = 0; i < grid.items.size(); i++) {
            // Compared by identity; the last match is kept.
            index = grid.items.get(i) == item ? i : index;
        }
        assertTrue(item + " in the grid", index >= 0);
        int x = grid.innerX + index % ItemGridMenu.columns * ItemMenu2.cellSide + ItemMenu2.cellSide / 2;
        int y = grid.innerY + index / ItemGridMenu.columns * ItemMenu2.cellSide + ItemMenu2.cellSide / 2 - grid.scroller.offset;
        tap(x, y, () -> GameState.popupMenu.active);
        // tap gives up after two taps without the popup, and this wait then fails on its timeout.
        await("the item's commands", () -> GameState.popupMenu.active);
    }

    /** Runs the command the popup menu lists (as a tap on it does); fails if it lists no such one. */
    private static void choose(MapActor command) throws Exception {
        boolean listed = false;
        for (int i = 0; i < GameState.popupMenu.items.size(); i++) {
            // Compared by identity: this very command object must be listed.
            listed |= GameState.popupMenu.items.get(i) == command;
        }
        assertTrue(command.text + " offered", listed);
        run(command::activate);
    }

    /** Runs the button of the dialog shown whose label is text. */
    private static void press(String text) throws Exception {
        await("a dialog", () -> GameState.activeDialog instanceof MsgDialog);
        MsgDialog dialog = (MsgDialog) GameState.activeDialog;
        for (int i = 0; i < dialog.items.size(); i++) {
            final MapActor button = (MapActor) dialog.items.get(i);
            // The first button with that label is run.
            if (button.text.equals(text)) {
                run(button::activate);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Closes the dialog shown with its close button. */
    private static void closeDialog() throws Exception {
        final OptionMenu dialog = GameState.activeDialog;
        // A MsgDialog closes with defaultItem and other dialogs with rightButton. The dialog is
        // captured first so the one shown now is the one closed.
        run(() -> (dialog instanceof MsgDialog ? ((MsgDialog) dialog).defaultItem : dialog.rightButton).activate());
        await("the dialog closed", () -> GameState.activeDialog == null);
    }

    /** Types the amount into the input dialog shown and confirms it. */
    private static void typeAmount(String amount) throws Exception {
        await("the amount", () -> GameState.activeDialog instanceof Dialog);
        final Dialog dialog = (Dialog) GameState.activeDialog;
        run(() -> {
            // Text and confirm go in one command, so no frame runs between them.
            dialog.textField.setText(amount);
            dialog.leftButton.activate();
        });
    }

    /** Targets the NPC and presses the world screen's target button (command 9): it talks to it. */
    private static void talkTo(int npc) throws Exception {
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen && GameState.activeDialog == null);
        // The NPC must be known to the client before it can be targeted.
        await("NPC " + npc, () -> Actor.findActor(npc, (byte) 2) != null);
        run(() -> {
            // Target and press go in one command, so no frame can change the target between them.
            WorldScreen.target = Actor.findActor(npc, (byte) 2);
            GameState.worldScreen.onPointerPress(9, 0);
        });
    }

    /** Opens the peddler's shop: its stock first, then the bag to sell from. */
    private static BuildingMenu openShop() throws Exception {
        talkTo(5006);
        await("the shop", () -> GameState.currentScreen == GameState.menuB && GameState.menuB.currentPanel instanceof BuildingMenu);
        tapsOnly();
        return (BuildingMenu) GameState.menuB.currentPanel;
    }

    private static Item stock(BuildingMenu shop, int id) {
        for (int i = 0; i < shop.items.size(); i++) {
            if (((Item) shop.items.get(i)).id == id) {
                return (Item) shop.items.get(i);
            }
        }
        throw new AssertionError("no stock " + id);
    }

    /** Left, as often as it takes the panel's focus to its left edge, gives the keys back to the tab list. */
    private static void backToTabs(Mode menu) throws Exception {
        for (int i = 0; i < 10 && menu.state != 0; i++) {
            final int frame = GameState.frameCount;
            key(GameState.canvas.getKeyCode(Canvas.LEFT));
            await("a frame", () -> GameState.frameCount > frame + 1);
        }
        assertEquals(0, menu.state);
    }

    /** In a menu with the tab list focused, Down moves to the next panel. */
    private static void nextTab(Mode menu) throws Exception {
        final ItemMenu2 before = menu.currentPanel;
        key(GameState.canvas.getKeyCode(Canvas.DOWN));
        // Compared by identity: the wait passes once another panel is current.
        await("the next tab", () -> menu.currentPanel != before);
        tapsOnly();
    }

    @Test
    public void test1APotionIsUsedFromTheBag() throws Exception {
        enterWorld("Bagger");
        onServerHero((world, hero, session) -> {
            java.lang.reflect.Field gold = hero.getClass().getDeclaredField("gold");
            gold.setAccessible(true);
            gold.setInt(hero, 1000);
            call(world, "sendStats", session);
        });
        await("the gold", () -> WorldScreen.session.gold == 1000);
        ItemActionMenu bag = openBag();
        paint();
        final int potions = count(POTION);
        openActions(bag, held(POTION));
        choose(GameState.itemMenu.primaryCommand);
        // Relative to the count read before the use.
        await("a potion used", () -> count(POTION) == potions - 1);
        // Back on the map until the heal's number over the hero has floated away.
        closeMenu();
        // This passes when every float label is locked, or when there are none.
        await("the heal's number gone", () -> {
            for (int i = 0; i < WorldScreen.floatLabels.size(); i++) {
                if (!((ChaserEntity) WorldScreen.floatLabels.get(i)).locked) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void test2APotionGoesToAQuickSlotFromTheBag() throws Exception {
        // This test goes on from test1's program and character, since the methods run in name
        // order.
        ItemActionMenu bag = openBag();
        openActions(bag, held(POTION));
        choose(GameState.itemMenu.infoCommand);
        await("the slots", () -> GameState.popupMenu.active && GameState.popupMenu.items.size() == 2);
        choose((MapActor) GameState.popupMenu.items.get(0));              // "Phím 4": slot index 3
        await("the potion in slot 4", () -> HeroActor.skillSlots[HeroActor.skillSet][3].item == held(POTION));
    }

    @Test
    public void test3AnItemsDescriptionShowsOnItsCard() throws Exception {
        // The menu is still open from test2, on the bag.
        ItemActionMenu bag = (ItemActionMenu) GameState.menuScreen.currentPanel;
        final Item sword = held(WOODEN_SWORD);
        openActions(bag, sword);
        choose(GameState.itemMenu.closeCommand);                             // request 92, answered by -24
        await("the description on the card", () -> sword.description != null && sword.description.length() > 0);
        assertSame(sword, bag.selected);
        assertTrue(((SkillLabel) sword.effects.get(0)).describe().startsWith("A practice"));
        await("the card", () -> bag.ready && Screen.isActiveState());
        paint();
    }

    @Test
    public void test4AnItemIsMarked() throws Exception {
        ItemActionMenu bag = (ItemActionMenu) GameState.menuScreen.currentPanel;
        openActions(bag, held(WOODEN_SWORD));
        choose(GameState.itemMenu.markCommand);                              // request 88, answered by -26
        // The mark shows as subType 1.
        await("the sword marked", () -> held(WOODEN_SWORD) != null && held(WOODEN_SWORD).subType == 1);
    }

    @Test
    public void test5CleanupSortsTheLoot() throws Exception {
        onServerHero((world, hero, session) -> {
            @SuppressWarnings("unchecked")
            Map<Integer, Integer> items = (Map<Integer, Integer>) field(hero, "items");
            // Put in under the world's lock; sendInventory then brings them to the client's bag.
            items.put((int) PELT, 2);
            items.put((int) JELLY, 3);
            call(world, "sendInventory", session);
        });
        await("the loot", () -> count(PELT) == 2 && count(JELLY) == 3);
        ItemActionMenu bag = (ItemActionMenu) GameState.menuScreen.currentPanel;
        openActions(bag, held(JELLY));
        choose(GameState.itemMenu.sortCommand);
        await("the tools", () -> GameState.popupMenu.active && GameState.popupMenu.items.size() == 3);
        choose((MapActor) GameState.popupMenu.items.get(0));               // "Dọn dẹp": request 94 per loot item
        await("the loot in template order", () -> {
            int jelly = -1, pelt = -1;
            for (int i = 0; i < HeroActor.bagItems.size(); i++) {
                byte id = (byte) ((Item) HeroActor.bagItems.get(i)).id;
                jelly = id == JELLY ? i : jelly;
                pelt = id == PELT ? i : pelt;
            }
            // Jelly (6) must come before pelt (7), in template order.
            return jelly >= 0 && jelly < pelt;
        });
        closeMenu();
    }

    /**
     * This runs after test5Cleanup, since "C" sorts before "S".
     */
    @Test
    public void test5StackingMakesOneOfTwoHerbStacks() throws Exception {
        // Herbs bought twice are two stacks (the second's id is the herb's + 100); "Gom chồng"
        // asks the stand-in to stack each (request 94), which answers with one.
        BuildingMenu shop = openShop();
        openActions(shop, stock(shop, HERB));
        choose(BuildingMenu.sellButton);
        press("x5");
        await("a stack of herbs", () -> count(HERB) == 5);
        // A second "x5" sent before the cooldown ends would be dropped, and the second stack would
        // never come.
        await("the order's cooldown", () -> shop.cooldown <= 0);          // a tap before it is dropped
        press("x5");
        // The second stack's id is HERB + 100, so 144.
        await("a second stack", () -> count(HERB + 100) == 5);
        closeDialog();
        closeMenu();
        openActions(openBag(), held(HERB + 100));
        choose(GameState.itemMenu.sortCommand);
        await("the tools", () -> GameState.popupMenu.active && GameState.popupMenu.items.size() == 3);
        choose((MapActor) GameState.popupMenu.items.get(1));               // "Gom chồng"
        // 5 + 5 in one stack; the second id is gone.
        await("one stack of ten", () -> count(HERB) == 10 && held(HERB + 100) == null);
        onServerHero((world, hero, session) -> {
            assertEquals(10, ((Map<?, ?>) field(hero, "items")).get((int) HERB));
            // No herb entry in the hero's stacks means one stack is kept.
            Map<?, ?> stacks = (Map<?, ?>) ((Map<?, ?>) field(field(world, "bag"), "stacks")).get(hero);
            assertTrue("one stack kept", stacks == null || !stacks.containsKey((int) HERB));
        });
        closeMenu();
    }

    @Test
    public void test6TheShopSellsSeveralAtOnce() throws Exception {
        BuildingMenu shop = openShop();
        final int potions = count(POTION);
        final int gold = WorldScreen.session.gold;
        Item potion = stock(shop, POTION);
        openActions(shop, potion);
        choose(BuildingMenu.sellButton);                                      // "Mua": the amounts
        press("x5");                                                          // request 74, amount 5
        // With a coin price of 20, five potions cost 100.
        await("five potions bought", () -> count(POTION) == potions + 5 && WorldScreen.session.gold == gold - 5 * potion.coinPrice);
        paint();
        closeDialog();                                                        // the amounts stay for another order until closed
        closeMenu();
    }

    @Test
    public void test7TheBagSellsAtTheShopsPrice() throws Exception {
        openShop();
        // The shop's second tab is the bag to sell from.
        nextTab(GameState.menuB);
        ItemActionMenu sell = (ItemActionMenu) GameState.menuB.currentPanel;
        assertSame(sell, GameState.itemMenu);
        final int potions = count(POTION);
        final int gold = WorldScreen.session.gold;
        openActions(sell, held(POTION));
        choose(GameState.itemMenu.unequipCommand);                            // "Bán": the amount, then the price
        typeAmount("2");
        await("the price", () -> GameState.activeDialog instanceof MsgDialog);
        // The price shown is the one the shop sent (2 x its unit price), and the one it pays.
        final int price = 2 * ItemActionMenu.unitPrice;
        // The price is padded with spaces so that 24 cannot match inside 240.
        assertTrue(String.join(" ", ((MsgDialog) GameState.activeDialog).labels).contains(" " + price + " "));
        press(Strings.labelSell);
        await("two potions sold", () -> count(POTION) == potions - 2 && WorldScreen.session.gold == gold + price);
        closeMenu();
    }

    @Test
    public void test8BulkSellSellsTheUnmarkedEquipment() throws Exception {
        BuildingMenu shop = openShop();
        openActions(shop, stock(shop, IRON_SWORD));
        choose(BuildingMenu.upgradeButton);                                   // a worn kind: one, with a confirmation
        press(Strings.buyButtonLabel);
        await("the iron sword bought", () -> count(IRON_SWORD) == 1);
        closeDialog();                                                        // its "done" message
        backToTabs(GameState.menuB);
        nextTab(GameState.menuB);
        ItemActionMenu sell = (ItemActionMenu) GameState.menuB.currentPanel;
        final int gold = WorldScreen.session.gold;
        openActions(sell, held(IRON_SWORD));
        choose(GameState.itemMenu.dropCommand);                               // "Bán nhanh"
        choose(ItemActionMenu.confirmYesCommand);                             // the unmarked ones
        press(Strings.labelSell);
        // The iron sword (level 3, unmarked) brings 30 + (0 + 0 + 1) x factor; the marked one stays.
        final int price = Math.min(ItemActionMenu.maxPrice, 30 + ItemActionMenu.priceFactor);
        await("the iron sword sold", () -> count(IRON_SWORD) == 0 && WorldScreen.session.gold == gold + price);
        // The wooden sword, marked in test4, is not sold.
        assertEquals(1, count(WOODEN_SWORD));
        closeMenu();
    }

    @Test
    public void test90APotionIsDepositedAtTheStorekeeper() throws Exception {
        talkTo(5004);
        await("the storage", () -> GameState.currentScreen == GameState.menuC && GameState.menuC.currentPanel instanceof PlayerMenu);
        // The storage is tied to the NPC talked to.
        assertEquals(5004, ItemActionMenu.targetId);
        nextTab(GameState.menuC);
        ItemActionMenu deposit = (ItemActionMenu) GameState.menuC.currentPanel;
        assertSame(GameState.extraMenu, deposit);
        final int potions = count(POTION);
        openActions(deposit, held(POTION));
        choose(GameState.extraMenu.mergeCommand);                             // "Cất", as its amount's confirm
        await("the amount", () -> GameState.activeDialog instanceof Dialog);
        // Both the command and the dialog's confirm button carry labelStore.
        assertEquals(Strings.labelStore + Strings.labelStore, GameState.extraMenu.mergeCommand.text + ((Dialog) GameState.activeDialog).leftButton.text);
        typeAmount("2");                                                      // request 93, answered by -26 and -25
        await("two potions stored", () -> count(POTION) == potions - 2
                && Item.findItem((byte) 4, POTION, HeroActor.storageItems) != null
                && Item.findItem((byte) 4, POTION, HeroActor.storageItems).stackSize == 2);
        await("the amount's dialog closed by the answer", () -> GameState.activeDialog == null);
        paint();
        closeMenu();
    }

    @Test
    public void test90TheStoredPotionsAndSwordComeBackFromTheirRows() throws Exception {
        talkTo(5004);
        await("the storage", () -> GameState.currentScreen == GameState.menuC && GameState.menuC.currentPanel instanceof PlayerMenu
                && Item.findItem((byte) 4, POTION, HeroActor.storageItems) != null);   // its lists follow the panel
        tapsOnly();
        final PlayerMenu storage = (PlayerMenu) GameState.menuC.currentPanel;
        final int potions = count(POTION);
        openActions(storage, Item.findItem((byte) 4, POTION, HeroActor.storageItems));
        choose(PlayerMenu.tradeCommand);                                      // the storage's tools: its cleanup and stacking
        assertEquals(Strings.labelTools + Strings.labelCleanup + Strings.labelCompaction, PlayerMenu.tradeCommand.text
                + ((MapActor) GameState.popupMenu.items.get(1)).text + ((MapActor) GameState.popupMenu.items.get(2)).text);
        // The tools popup is closed before the item's commands are opened again.
        run(GameState.popupMenu::close);
        openActions(storage, Item.findItem((byte) 4, POTION, HeroActor.storageItems));
        choose(PlayerMenu.secondCommand);                                     // "Lấy ra": all or an amount
        press(Strings.allLabel);                                              // request 78 op 2
        await("the potions back", () -> count(POTION) == potions + 2 && Item.findItem((byte) 4, POTION, HeroActor.storageItems) == null);
        // The sword stored from the next tab, and taken back from its row.
        backToTabs(GameState.menuC);
        nextTab(GameState.menuC);
        openActions(GameState.extraMenu, held(WOODEN_SWORD));
        choose(GameState.extraMenu.mergeCommand);
        await("the sword stored", () -> held(WOODEN_SWORD) == null && Item.findItem((byte) 3, WOODEN_SWORD, HeroActor.storageItems) != null);
        backToTabs(GameState.menuC);
        // Up from the deposit tab goes back to the storage panel.
        key(GameState.canvas.getKeyCode(Canvas.UP));
        await("the storage again", () -> GameState.menuC.currentPanel == storage);
        tapsOnly();
        openActions(storage, Item.findItem((byte) 3, WOODEN_SWORD, HeroActor.storageItems));
        assertEquals(Strings.takeLabel, PlayerMenu.firstCommand.text);
        choose(PlayerMenu.firstCommand);
        await("the sword back", () -> held(WOODEN_SWORD) != null && Item.findItem((byte) 3, WOODEN_SWORD, HeroActor.storageItems) == null);
        closeMenu();
    }

    @Test
    public void test91AWornWeaponAndArmourShowUnderTheirSlotsAndComeOff() throws Exception {
        BuildingMenu shop = openShop();
        openActions(shop, stock(shop, ARMOUR));
        choose(BuildingMenu.upgradeButton);
        press(Strings.buyButtonLabel);
        await("the armour bought", () -> count(ARMOUR) == 1);
        closeDialog();
        closeMenu();
        // Worn from the bag: its second command asks the server to use (wear) it.
        ItemActionMenu bag = openBag();
        // The sword first, then the armour.
        for (final byte id : new byte[] {WOODEN_SWORD, ARMOUR}) {
            openActions(bag, held(id));
            choose(GameState.itemMenu.equipCommand);
            press(Strings.labelStore);
            await("worn " + id, () -> held(id) == null);
        }
        await("the weapon under slot 0, the armour under slot 1", () ->
                WorldScreen.session.equipment.get("0") != null && ((Item) WorldScreen.session.equipment.get("0")).id == WOODEN_SWORD
                && WorldScreen.session.equipment.get("1") != null && ((Item) WorldScreen.session.equipment.get("1")).id == ARMOUR);
        // baseId matches the slot key it is worn under.
        assertEquals(0, ((Item) WorldScreen.session.equipment.get("0")).baseId);
        assertEquals(1, ((Item) WorldScreen.session.equipment.get("1")).baseId);
        closeMenu();
        // The armourer's equipment panel: the slots, then the worn items, whose take-off button
        // (request 80, kind 5) puts the armour back in the bag.
        talkTo(5005);
        await("the equipment", () -> GameState.currentScreen == GameState.menuC && GameState.menuC.currentPanel instanceof SlotScreen);
        paint();
        nextTab(GameState.menuC);
        final ItemListPanel2 worn = (ItemListPanel2) GameState.menuC.currentPanel;
        paint();
        final int row = 1;                                                    // slot order: the sword, the armour
        // x 20 falls inside the row, and y is the centre of row 1.
        tap(worn.innerX + 20, worn.innerY + row * worn.cellSize + worn.cellSize / 2, () -> worn.focusState == row);
        java.lang.reflect.Field unequip = ItemListPanel2.class.getDeclaredField("unequipButton");
        unequip.setAccessible(true);
        final MapActor takeOff = (MapActor) unequip.get(worn);
        run(() -> {                                                          // one tap: a second would ask again
            GameState.canvas.pointerPressed(takeOff.posX, takeOff.posY);
            GameState.canvas.pointerReleased(takeOff.posX, takeOff.posY);
        });
        await("the armour off", () -> WorldScreen.session.equipment.get("1") == null && count(ARMOUR) == 1);
        assertNotNull(WorldScreen.session.equipment.get("0"));
        closeMenu();
    }

    @Test
    public void test91BAQuestRowTappedAfterTheKeysOpensItsDetails() throws Exception {
        // The quest tab (the fifth), reached with the keys, focuses its first row; a tap there
        // opens that quest's details.
        openBag();
        backToTabs(GameState.menuScreen);
        // Four Downs from the bag reach tab index 4, the fifth.
        for (int i = 0; i < 4; i++) {
            nextTab(GameState.menuScreen);
        }
        final ItemListPanel4 quests = (ItemListPanel4) GameState.menuScreen.currentPanel;
        assertEquals(0, quests.focusState);
        tap(quests.innerX + 20, quests.innerY + quests.cellSize / 2, () -> GameState.activeDialog instanceof MsgDialog);
        assertSame(HeroActor.quests.get(0), field(GameState.activeDialog, "quest"));
        run(() -> ((MsgDialog) GameState.activeDialog).defaultItem.activate());
        // Closed on the tutorial's stage 18 (the first hint's OK), it asks to show the tutorial: no.
        run(() -> ((MapActor) ((MsgDialog) GameState.activeDialog).items.get(1)).activate());
        await("the details closed", () -> GameState.activeDialog == null);
        closeMenu();
    }

    @Test
    public void test92QuickSlotsAndSettingsSurviveARestart() throws Exception {
        // The bag's automatic mode (its tools: "Gom chồng", 2), auto battle and the names over the
        // units switched off; the potion is in quick slot 4 since test2.
        ItemActionMenu bag = openBag();
        openActions(bag, held(POTION));
        choose(GameState.itemMenu.sortCommand);
        await("the tools", () -> GameState.popupMenu.active && GameState.popupMenu.items.size() == 3);
        choose((MapActor) GameState.popupMenu.items.get(2));                  // "Tự sắp xếp"
        press(Strings.labelAutoCompaction);
        await("the automatic mode", () -> HeroActor.autoSortMode == 2);
        // Strike in quick slot 1 from the skills tab (the fourth), as GameFlowTest puts a skill in one.
        backToTabs(GameState.menuScreen);
        for (int i = 0; i < 3; i++) {
            nextTab(GameState.menuScreen);
        }
        final ItemListScreen skills = (ItemListScreen) GameState.menuScreen.currentPanel;
        // Press and release go in separate commands; the release comes only after the wait sees
        // the Strike row select the button.
        GameState.pushCommand(() -> GameState.canvas.pointerPressed(skills.innerX + 10, skills.innerY + skills.cellSize + 5));
        await("Strike selected", () -> skills.confirmButton == ItemListScreen.backButton);
        GameState.pushCommand(() -> GameState.canvas.pointerReleased(skills.innerX + 10, skills.innerY + skills.cellSize + 5));
        run(() -> skills.confirmButton.activate());
        choose((MapActor) GameState.popupMenu.items.get(0));                  // slot 1 (index 0)
        await("Strike in slot 1", () -> HeroActor.skillSlots[HeroActor.skillSet][0].skill != null);
        closeMenu();
        run(() -> {
            GameState.worldScreen.onPointerPress(18, 0);
            GameState.worldScreen.onPointerPress(55, 0);
        });
        assertFalse(HeroActor.autoEnabled);
        assertFalse(WorldScreen.showNames);
        assertNotNull(HeroActor.skillSlots[HeroActor.skillSet][3].item);

        // The program restarts: its frame loop ends, its static state is set up anew (as at a
        // class load), and the host MIDlet starts it again.
        run(GameCanvas::clears);
        // The loop is taken as ended when frameCount stays the same over 100 ms.
        await("the frame loop's end", () -> {
            int frame = GameState.frameCount;
            Thread.sleep(100);
            return GameState.frameCount == frame;
        });
        // Closed before the reset that sets the static state up anew.
        NetworkConnection.getInstance().disconnect();
        new Static().reset();
        new GameMidlet().startApp();
        // Checked before any login, so these settings cannot come from this run's server answers.
        assertFalse(HeroActor.autoEnabled);
        assertFalse(WorldScreen.showNames);
        enterWorld("Again");
        // The slot must hold the new bag's very item, compared by identity.
        await("the quick slot's potion from the new bag", () -> held(POTION) != null
                && HeroActor.skillSlots[HeroActor.skillSet][3].item == held(POTION));
        Command2 strike = HeroActor.skillSlots[HeroActor.skillSet][0].skill;
        // Strike is tied to the skill book's first entry.
        assertEquals(((Equipment) HeroActor.skillBook.get(0)).id, strike.equipmentId);
        assertEquals(2, HeroActor.autoSortMode);
    }
}
