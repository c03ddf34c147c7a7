package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The user's path through the game, in order, against the stand-in server: the program starts
 * under MicroEmulator's headless host (lib.Start, the MIDlet it runs), shows the login screen,
 * logs in, makes and picks a character, enters the world map, walks and chats. Each step runs the
 * game's own code on the game's thread, as the screen's buttons and the canvas's input do.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest extends GameHarness {

    /**
     * The methods run in name order, and each starts from the state the one before left behind.
     * Digits sort before capitals, so test90 to test95 run before test9A, test9L, test9N and
     * test9Z. Renaming a test changes where it runs.
     */
    @Test
    public void test1StartShowsTheLoginScreen() throws Exception {
        await("the login screen", () -> GameState.currentScreen instanceof FrameHandler);
        assertSame(GameState.loginScreen, GameState.currentScreen);
        assertNotNull(GameMidlet.canvas);
    }

    @Test
    public void test2LoginGetsTheCharacterList() throws Exception {
        // An empty user name plays as a guest; the login button sends the request.
        GameState.pushCommand(() -> GameState.loginScreen.confirmButton.activate());
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen);
        assertTrue(HeroActor.playerName, HeroActor.playerName.startsWith("Guest"));
        // A new guest has no characters yet.
        assertEquals(0, BattleScreen.party.size());
    }

    @Test
    public void test3MakeAndPickACharacterEntersTheWorld() throws Exception {
        // The empty first slot opens the creation screen; its send button sends the typed name.
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the creation screen", () -> GameState.currentScreen == MenuScreen2.getInstance());
        // The creation screen's input box is read by reflection; setAccessible lifts the access
        // check.
        java.lang.reflect.Field input = MenuScreen2.class.getDeclaredField("inputBox");
        input.setAccessible(true);
        final Config name = (Config) input.get(MenuScreen2.getInstance());
        // The text and the press go in one command, so they run together and in this order on the
        // game thread.
        GameState.pushCommand(() -> {
            name.setText("Hero");
            MenuScreen2.getInstance().onPointerPress(0, 0);
        });
        // Back on the character screen with one character means the server's answer has arrived.
        await("the new character", () -> GameState.currentScreen instanceof BattleScreen && BattleScreen.party.size() == 1);

        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        // More than one unit listed shows the map's units have arrived, not only the screen
        // switch.
        await("the world map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.units.size() > 1);
        assertEquals("Hero", WorldScreen.session.name);
        assertTrue(Config3.mapLoaded);
        assertTrue(GameState.map.widthTiles > 0);
        // A new character is shown the tutorial's first hint; its OK button closes it.
        closeTutorialHint();
        // Its main attack slot (2), which the skill list never offers, holds the class's basic skill.
        final Command2 main = HeroActor.skillSlots[HeroActor.skillSet][2].skill;
        assertNotNull(main);
        assertEquals(((Equipment) HeroActor.skillBook.get(0)).id, main.equipmentId);
        // A monster's details name its template, which the unit then asks for and is built from.
        await("a monster's template", () -> {
            // Only the first unit with a typeId above 0 is checked, and its template is looked up
            // by that id as text.
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Object unit = WorldScreen.units.get(i);
                if (unit instanceof Unit && ((Unit) unit).typeId > 0) {
                    SpawnConfig template = (SpawnConfig) Unit.sharedPathCache.get(String.valueOf(((Unit) unit).typeId));
                    return template != null && template.ready;
                }
            }
            return false;
        });
    }

    @Test
    public void test4HeroWalksOnTheArrowKey() throws Exception {
        final int startX = WorldScreen.session.posX;
        int right = GameState.canvas.getKeyCode(Canvas.RIGHT);
        GameState.canvas.keyPressed(right);
        // The key is held for 300 ms so the walk runs over several frames before the release.
        Thread.sleep(300);
        GameState.canvas.keyReleased(right);
        await("the hero to walk right", () -> WorldScreen.session.posX > startX);
        // The position is checked again after 500 ms, because a correction from the server would
        // move the hero back to where it started.
        Thread.sleep(500);
        // The server accepted the move: it sends no correction back to the old place.
        assertTrue(WorldScreen.session.posX > startX);
    }

    @Test
    public void test5ChatLineComesBackFromTheServer() throws Exception {
        GameState.pushCommand(() -> {
            ChatScreen.getInstance().chatField.setText("xin chao");
            ChatScreen.getInstance().sendMessage();
        });
        await("the chat line", () -> {
            for (int i = 0; i < GameState.chatScreen.tabs.size(); i++) {
                ObjectList rows = ((ChatBubble) GameState.chatScreen.tabs.get(i)).rows_;
                for (int j = 0; j < rows.size(); j++) {
                    // The line shows as "name: text".
                    if (((TimestampEntry) rows.get(j)).title.equals("Hero: xin chao")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void test6ChatAndMailButtonsOpenAndDrawTheirScreens() throws Exception {
        // The world screen's chat button (command 14) and mail button (23), then a frame painted.
        final Graphics g = Image
                .createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        for (final int command : new int[] {14, 23}) {
            // Arrays let the lambda, which may only capture effectively final variables, report
            // back to the test thread. An exception thrown on the game thread would otherwise
            // never fail the test.
            final Throwable[] failure = new Throwable[1];
            final boolean[] done = new boolean[1];
            GameState.pushCommand(() -> {
                try {
                    GameState.worldScreen.onPointerPress(command, 0);
                    GameState.canvas.paint(g);
                } catch (Throwable e) {
                    failure[0] = e;
                }
                // Set even after a failure, so the await below ends and the failure can be
                // rethrown here.
                done[0] = true;
            });
            await("button " + command, () -> done[0]);
            if (failure[0] != null) {
                throw new AssertionError("button " + command, failure[0]);
            }
            assertNotSame(GameState.worldScreen, GameState.currentScreen);
            // Back to the world screen before the next button is pressed from it.
            GameState.pushCommand(() -> GameState.worldScreen.showScreen(null));
        }
    }

    @Test
    public void test7HeroAttacksAMonsterUntilItDiesAndGainsExperience() throws Exception {
        // The hero walks down toward the slimes. The skill the server sent goes to slot 0 from the
        // skills tab; with the nearest monster as target the slot casts it (request 50), and the
        // server's answers lower the monster's hit points until it dies.
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
        int down = GameState.canvas.getKeyCode(Canvas.DOWN);
        GameState.canvas.keyPressed(down);
        Thread.sleep(300);
        GameState.canvas.keyReleased(down);
        Thread.sleep(500);
        // Experience before the fight, for the check at the end.
        final long exp = WorldScreen.session.exp;
        // Puts the server's skill in slot 0 before casting.
        fillSlot(0, null);
        final Actor[] monster = new Actor[1];
        GameState.pushCommand(() -> {
            HeroActor hero = WorldScreen.session;
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor unit = (Actor) WorldScreen.units.get(i);
                // Keeps the nearest unit of kind 1. On equal distances the one listed first stays.
                if (unit.kind == 1 && (monster[0] == null || Actor.distance(unit.posX, unit.posY, hero.posX, hero.posY)
                        < Actor.distance(monster[0].posX, monster[0].posY, hero.posX, hero.posY))) {
                    monster[0] = unit;
                }
            }
            WorldScreen.target = monster[0];
            hero.pressSlot(0);
        });
        // Standing where the server put it, in reach, it stays the target while it is hit.
        await("the monster hit", () -> monster[0] != null && monster[0].hp < monster[0].maxHp
                && WorldScreen.target == monster[0]);
        // At most eight more casts, 600 ms apart, stopping once the monster reaches state 4.
        for (int i = 0; i < 8 && monster[0].state != 4; i++) {
            GameState.pushCommand(() -> WorldScreen.session.pressSlot(0));
            Thread.sleep(600);
        }
        await("the monster's death and the hero's experience", () -> monster[0].hp == 0 && monster[0].state == 4
                && WorldScreen.session.exp > exp);
        // Stops the hero so later tests start from a standing hero.
        GameState.pushCommand(() -> HeroActor.setMoving(false));
    }

    @Test
    public void test8BuyFromTheShopAndSellOneBack() throws Exception {
        // The Merchant (the stand-in's NPC 5000) targeted, the world screen's target button
        // (command 9) talks to it, which lists its stock; a row's menu opens its entry, which buys
        // one. The sell button (21) lists what the merchant buys.
        final java.util.concurrent.Callable<Integer> potions = () -> {
            // A bag without the potion counts as 0, so the count works before the first purchase.
            Item potion = Item.findItem((byte) 4, (short) 1, HeroActor.bagItems);
            return potion == null ? 0 : (int) potion.stackSize;
        };
        final int gold = WorldScreen.session.gold;
        // Counts taken before buying, so the checks hold whatever the bag already held.
        final int held = potions.call();
        final Actor merchant = Actor.findActor(5000, (byte) 2);
        GameState.pushCommand(() -> {
            WorldScreen.target = merchant;
            GameState.worldScreen.onPointerPress(9, 0);
        });
        await("the shop list", () -> GameState.currentScreen instanceof ShopListScreen);
        final ShopListScreen shop = (ShopListScreen) GameState.currentScreen;
        final Message entry = (Message) shop.items.get(0);                // the red potion, count = price
        GameState.pushCommand(() -> {
            shop.onSelect();
            shop.backButton.activate();
        });
        // The gold drops by the entry's count, which is its price.
        await("the potion bought", () -> potions.call() == held + 1 && WorldScreen.session.gold == gold - entry.count);

        GameState.pushCommand(() -> {
            shop.okButton.activate();
            GameState.worldScreen.findPartyButton.activate();
        });
        await("the sell list", () -> GameState.currentScreen instanceof ShopScreen);
        final ShopScreen sell = (ShopScreen) GameState.currentScreen;
        GameState.pushCommand(() -> {
            for (int i = 0; i < sell.items.size(); i++) {
                // The row whose id is 1 is selected; if no row matches, selectedRow keeps its
                // value.
                sell.selectedRow = ((Message) sell.items.get(i)).id == 1 ? i : sell.selectedRow;
            }
            sell.onSelect();
        });
        // A separate command, run once onSelect has opened the row menu. Item 2 of that menu is
        // its sell button.
        GameState.pushCommand(() -> ((MapActor) GameState.popupMenu.items.get(2)).activate());   // the row menu's sell button
        // The sale returns half the price, measured against the gold held before buying. With a
        // price of 10, the gold ends 5 below where it started.
        await("the potion sold", () -> potions.call() == held && WorldScreen.session.gold == gold - entry.count / 2);
        GameState.pushCommand(() -> sell.okButton.activate());
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
    }

    @Test
    public void test91PrivateMessageToYourselfComesBackFromTheServer() throws Exception {
        // A private chat tab with the hero's own name, its send command (3): the server relays
        // the message (-49) back, so the line shows a second time in that tab.
        GameState.pushCommand(() -> {
            WorldScreen.openChatWith("Hero");
            GameState.chatScreen.selectedTab.inputField.setText("psst");
            GameState.chatScreen.onPointerPress(3, 0);
        });
        await("the relayed message", () -> {
            ObjectList rows = GameState.chatScreen.selectedTab.rows_;
            // Two rows: the line as sent, then the relayed copy.
            return rows.size() == 2 && ((TimestampEntry) rows.get(1)).title.equals("Hero: psst");
        });
        GameState.pushCommand(() -> GameState.worldScreen.showScreen(null));
    }

    @Test
    public void test9AcceptAQuestFromTheElder() throws Exception {
        // The Elder's offered quest (state 0) tells the level it asks for.
        assertTrue(questDetails((short) 1).startsWith("Cần đạt cấp 1 để nhận nhiệm vụ."));
        // The quest giver (the stand-in's NPC 5001) targeted, the world screen's target button
        // (command 9) talks to it; the accept button of the dialog it answers takes the quest.
        final Actor elder = Actor.findActor(5001, (byte) 2);
        GameState.pushCommand(() -> {
            WorldScreen.target = elder;
            GameState.worldScreen.onPointerPress(9, 0);
        });
        await("the Elder's offer", () -> GameState.activeDialog instanceof Dialog2);
        final Dialog2 offer = (Dialog2) GameState.activeDialog;
        // Item 0 of the offer dialog is its accept button.
        GameState.pushCommand(() -> ((MapActor) offer.items.get(0)).activate());
        // The server's answer (packet 3) puts it in the hero's quest list as running, at 0 kills.
        await("the quest taken", () -> QuestNpc.findById(offer.target) != null && QuestNpc.findById(offer.target).state == 1);
        QuestNpc quest = QuestNpc.findById(offer.target);
        assertEquals(offer.title, quest.title);
        assertEquals("Talk to Elder", quest.npcHint);
        // Its goal is named after the monster kind.
        assertTrue(questDetails(quest.id).endsWith("Yêu cầu: Slime: 0/3"));
    }

    /**
     * The details of a quest, opened as by keys: the game menu's quest tab (openTab), right into
     * it, up to its first row, down to the quest's, fire; the dialog's lines, then left to the tabs
     * and back to the world.
     */
    private static String questDetails(short id) throws Exception {
        openTab(4);
        // RIGHT moves the keys from the tabs into the panel (state 1).
        press(GameState.canvas.getKeyCode(Canvas.RIGHT), () -> GameState.menuScreen.state == 1);
        // Always true, so it only waits out the frames.
        press(GameState.canvas.getKeyCode(Canvas.UP), () -> true);                   // the first row selected
        // One DOWN press for each row before the quest's. The row index only advances the lookup
        // in HeroActor.quests.
        for (int row = 0; HeroActor.quests.get(row) != QuestNpc.findById(id); row++) {
            press(GameState.canvas.getKeyCode(Canvas.DOWN), () -> true);
        }
        press(GameState.canvas.getKeyCode(Canvas.FIRE), () -> GameState.activeDialog instanceof MsgDialog);
        // The labels are joined and runs of whitespace are collapsed, so text wrapped over several
        // lines compares as one sentence.
        final String text = String.join(" ", ((MsgDialog) GameState.activeDialog).labels).replaceAll("\\s+", " ").trim();
        run(GameState::closeDialog);
        press(GameState.canvas.getKeyCode(Canvas.LEFT), () -> GameState.menuScreen.state == 0);   // back to the tabs
        run(() -> GameState.menuScreen.rightButton.activate());
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
        return text;
    }

    /** The pixels of a frame painted now, row by row. */
    private static int[] frame() throws Exception {
        final Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        run(() -> GameState.canvas.paint(image.getGraphics()));
        // Row-major ARGB: the pixel at (x, y) is at index y * screenWidth + x.
        final int[] pixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
        image.getRGB(pixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        return pixels;
    }

    /** Presses and releases the key, then waits for what it brings about, a few frames on. */
    private static void press(int key, java.util.concurrent.Callable<Boolean> done) throws Exception {
        final int frame = GameState.frameCount;
        // Pressed and released back to back, so the key acts once and is not held.
        GameState.canvas.keyPressed(key);
        GameState.canvas.keyReleased(key);
        // More than two frames must pass as well as the condition, so a condition that is already
        // true still waits for the game to handle the key.
        await("key " + key, () -> GameState.frameCount > frame + 2 && done.call());
    }

    @Test
    public void test90WearAnItemFromTheEquipmentPanel() throws Exception {
        // The game menu's second tab: the equipment slots.
        assertTrue(openTab(1).currentPanel instanceof SlotScreen);
        // The weapon slot lists the bag's equipment in a picker; its first row goes to the server
        // to wear (request 79), which answers with the item gone from the bag (-26) and worn (65).
        tap(SlotScreen.slotPositions[0][0] + 10, SlotScreen.slotPositions[0][1] + 10,
                () -> GameState.activeDialog instanceof ItemPicker);
        ItemPicker picker = (ItemPicker) GameState.activeDialog;
        // The picker's first row, 5 pixels in from its corner.
        tap(picker.dialogX + 5, picker.dialogY + 5, () -> GameState.activeDialog == null);
        await("the worn weapon", () -> WorldScreen.session.equipment.get("0") != null);
        Item worn = (Item) WorldScreen.session.equipment.get("0");
        // The worn item is no longer in the bag.
        assertEquals(null, Item.findItem(worn.type, worn.id, HeroActor.bagItems));
        // Right gives the slots the keys; up stays on the weapon slot, whose card shows beside it
        // once the panel has opened.
        final SlotScreen slots = (SlotScreen) GameState.menuScreen.currentPanel;
        // Painted before the slots take focus, to compare with the frame showing the card.
        final int[] bare = frame();
        press(GameState.canvas.getKeyCode(Canvas.RIGHT), () -> GameState.menuScreen.state == 1);
        press(GameState.canvas.getKeyCode(Canvas.UP), () -> slots.ready && slots.focusState == 0);
        final int[] shown = frame();
        assertTrue("the card beside its slot", slots.popupY > SlotScreen.slotPositions[0][1]);
        int changed = 0;
        // Only the card's visible height, panelHeight less overflowHeight, is compared.
        for (int y = slots.popupY; y < slots.popupY + worn.panelHeight - worn.overflowHeight; y++) {
            for (int x = slots.popupX; x < slots.popupX + worn.panelWidth; x++) {
                changed += bare[y * GameCanvas.screenWidth + x] != shown[y * GameCanvas.screenWidth + x] ? 1 : 0;
            }
        }
        // More than half the card's pixels must differ from the frame without it. A 100 by 60 card
        // needs over 3000 of its 6000 pixels to change.
        assertTrue("the weapon's card drawn", changed > worn.panelWidth * (worn.panelHeight - worn.overflowHeight) / 2);
        run(() -> GameState.menuScreen.rightButton.activate());
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
    }

    @Test
    public void test92GameMenuOpensOnItsKeyAndPaints() throws Exception {
        // '#' on the world map opens the game menu on its first tab, the bag; a frame is painted
        // and the menu's close button (the right soft key) goes back to the world.
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
        GameState.canvas.keyPressed(Canvas.KEY_POUND);
        GameState.canvas.keyReleased(Canvas.KEY_POUND);
        await("the game menu", () -> GameState.currentScreen == GameState.menuScreen);
        // Layer 0 is the first tab, the bag.
        assertEquals(0, GameState.menuScreen.layer);
        assertSame(HeroActor.bagItems, ((ItemActionMenu) GameState.menuScreen.currentPanel).items);
        final Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        final Throwable[] failure = new Throwable[1];
        GameState.pushCommand(() -> {
            try {
                GameState.canvas.paint(g);
            } catch (Throwable e) {
                failure[0] = e;
            }
            // The menu is closed even if painting threw, so the await below still reaches the
            // world screen before the failure is reported.
            GameState.menuScreen.rightButton.activate();
        });
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
        if (failure[0] != null) {
            throw new AssertionError("painting the game menu", failure[0]);
        }
    }

    @Test
    public void test93SkillSlotFilledFromTheSkillListCastsOnATap() throws Exception {
        // The skills tab of the game menu: Strike's slot button offers the slots, "Phím 4" puts it
        // in slot 3; a tap on that slot casts it.
        fillSlot(3, null);
        assertNotNull("Strike in slot 3", HeroActor.skillSlots[HeroActor.skillSet][3].skill);
        // As a player who only taps: the keys pressed before put the game in key mode.
        java.lang.reflect.Field keyInput = GameState.class.getDeclaredField("keyInput");
        keyInput.setAccessible(true);
        // Off, so the tap is taken as touch input. It is set back at the end of the test.
        keyInput.set(null, false);
        final Actor[] monster = new Actor[1];
        GameState.pushCommand(() -> {
            HeroActor hero = WorldScreen.session;
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor unit = (Actor) WorldScreen.units.get(i);
                if (unit.kind == 1 && unit.hp > 0 && (monster[0] == null || Actor.distance(unit.posX, unit.posY, hero.posX, hero.posY)
                        < Actor.distance(monster[0].posX, monster[0].posY, hero.posX, hero.posY))) {
                    monster[0] = unit;
                }
            }
            WorldScreen.target = monster[0];
        });
        await("a monster targeted", () -> monster[0] != null);
        // Slot 3 must have an on-screen position to tap.
        assertTrue(Camera.skillSlots[3][0] > 0 && Camera.skillSlots[3][0] < GameCanvas.screenWidth);
        final int hp = monster[0].hp;
        tap(Camera.skillSlots[3][0], Camera.skillSlots[3][1], () -> monster[0].hp < hp);
        await("the monster hit", () -> monster[0].hp < hp);
        GameState.pushCommand(() -> HeroActor.setMoving(false));
        // Restores key mode for the tests after this one.
        keyInput.set(null, true);
    }

    @Test
    public void test94PotionInAQuickSlotIsUsed() throws Exception {
        // The bag's slot menu puts the potion in quick slot 3; pressing the slot uses one (request
        // 78), and the server's answer takes it from the bag.
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
        final Item potion = Item.findItem((byte) 4, (short) 1, HeroActor.bagItems);
        final int held = potion.stackSize;
        fillSlot(3, potion);
        GameState.pushCommand(() -> WorldScreen.session.pressSlot(3));
        await("the potion used", () -> {
            Item left = Item.findItem((byte) 4, (short) 1, HeroActor.bagItems);
            // A missing potion counts as 0, so using the last one still passes.
            return (left == null ? 0 : left.stackSize) == held - 1;
        });
    }

    @Test
    public void test95InputDialogsCloseButtonClosesOnlyTheDialog() throws Exception {
        // The world screen's code entry (command 33) opens an input dialog; a tap on its close
        // button closes the dialog and leaves the world screen as it was.
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
        run(() -> GameState.worldScreen.onPointerPress(33, 0));
        final HudPanel dialog = GameState.activeDialog;
        assertTrue(dialog instanceof Dialog);
        tap(dialog.rightButton.posX, dialog.rightButton.posY, () -> GameState.activeDialog == null);
        assertEquals(null, GameState.activeDialog);
        assertSame(GameState.worldScreen, GameState.currentScreen);
    }

    @Test
    public void test9LogOutAndRegisterAnAccount() throws Exception {
        // The world screen's log-out button (command 13) goes back to the login screen, whose
        // register button makes the account and logs in with it.
        GameState.pushCommand(() -> GameState.worldScreen.onPointerPress(13, 0));
        await("the login screen", () -> GameState.currentScreen == GameState.loginScreen);
        GameState.pushCommand(() -> {
            GameState.loginScreen.usernameField.setText("alice");
            GameState.loginScreen.passwordField.setText("secret");
            GameState.loginScreen.onPointerPress(1, 0);
        });
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen && "alice".equals(HeroActor.playerName));
        // The guest's character comes with the account.
        assertEquals("Hero", ((MenuItem) BattleScreen.party.get(0)).name);
    }

    @Test
    public void test9NHeroDiesAndRevivesAtTheSpawnPoint() throws Exception {
        // "Hero" picked again; with its hit points lowered to 1 in the stand-in's world, the
        // monsters it strikes hit back until it dies (-79). The left soft key (the world screen's
        // command 6) asks to revive (request 42); the server's answer brings it back standing at
        // the spawn point with half its hit points.
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the world map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.units.size() > 1);
        // Auto battle, on from the start, drinks a potion when the hit points run low: the main
        // menu's switch (command 18) turns it off.
        run(() -> GameState.worldScreen.onPointerPress(18, 0));
        assertTrue(!HeroActor.autoEnabled);
        fillSlot(0, null);
        final Object world = world();
        for (int i = 0; i < 8 && WorldScreen.session.state != 4; i++) {
            // Lowered before each strike: monsters chase the hero that fought them, so the nearest
            // may be a wounded one that dies of the strike before it hits back.
            synchronized (world) {
                for (Object hero : ((java.util.Map<?, ?>) field(world, "heroes")).values()) {
                    java.lang.reflect.Field hp = hero.getClass().getDeclaredField("hp");
                    hp.setAccessible(true);
                    // Math.min only ever lowers the value: a hero already at 0 stays at 0, and any
                    // other is set to 1.
                    hp.setInt(hero, Math.min(1, hp.getInt(hero)));
                }
            }
            GameState.pushCommand(() -> {
                HeroActor hero = WorldScreen.session;
                // Cleared each round so the nearest living monster is chosen again.
                WorldScreen.target = null;
                for (int j = 0; j < WorldScreen.units.size(); j++) {
                    Actor unit = (Actor) WorldScreen.units.get(j);
                    if (unit.kind == 1 && unit.hp > 0 && (WorldScreen.target == null || Actor.distance(unit.posX, unit.posY, hero.posX, hero.posY)
                            < Actor.distance(WorldScreen.target.posX, WorldScreen.target.posY, hero.posX, hero.posY))) {
                        WorldScreen.target = unit;
                    }
                }
                hero.pressSlot(0);
            });
            Thread.sleep(600);
        }
        await("the hero's death", () -> WorldScreen.session.state == 4 && WorldScreen.session.dead);
        // -6 is the key code sent for the left soft key here.
        GameState.canvas.keyPressed(-6);
        GameState.canvas.keyReleased(-6);
        await("the hero revived", () -> WorldScreen.session.state == 0 && !WorldScreen.session.dead
                && WorldScreen.session.hp == WorldScreen.session.maxHp / 2);
        // 5 * 24 + 12 = 132 and 6 * 24 + 12 = 156.
        assertEquals(5 * 24 + 12, WorldScreen.session.posX);                  // the stand-in's spawn point
        assertEquals(6 * 24 + 12, WorldScreen.session.posY);
        assertSame(GameState.worldScreen, GameState.currentScreen);
    }

    @Test
    public void test9ZConnectionLostOffersToLogInAgain() throws Exception {
        // The server goes: the reader meets the end of the stream of a connection up for long and
        // reports it lost, with a menu whose first button logs in again.
        server.stop();
        await("the lost-connection menu", () -> GameState.activeDialog instanceof MsgDialog
                && ((MsgDialog) GameState.activeDialog).items.get(0) == WorldScreen.loginButton);
        // No server there: the login screen, whose waiting message the failed connection closes.
        GameState.pushCommand(() -> WorldScreen.loginButton.activate());
        await("the failed login", () -> GameState.currentScreen == GameState.loginScreen && GameState.activeDialog == null
                && !NetworkConnection.getInstance().connecting);
        // The server back, the login button logs in.
        startServer();
        GameState.pushCommand(() -> {
            // An empty name logs in as a guest again.
            GameState.loginScreen.usernameField.setText("");
            GameState.loginScreen.confirmButton.activate();
        });
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen && HeroActor.playerName.startsWith("Guest"));
    }
}
