package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs between two players, from the program's player menu (MenuItem.interact on the other
 * player) and the notices' buttons, against the stand-in, with a second player beside the tests
 * (SecondPlayer): a party, a duel, a clan and trades.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TwoPlayerTest extends GameHarness {

    /**
     * Shared by every test. JUnit runs the tests in name order (test1, test1a, test1b, test2,
     * test3, test4, test5, test6, test7), so test7 runs last whatever its place in the file. Each
     * test starts from the state the one before it left: no party after test1b, a clan from test3
     * onward.
     */
    private static SecondPlayer bob;

    @BeforeClass
    public static void enterBoth() throws Exception {
        enterWorld("Alice");
        bob = new SecondPlayer(address).enter("Bob");
        // bob() returns null until Bob's unit is on Alice's map, and onBob would then fail on the
        // target, so every test waits for him first.
        await("Bob on Alice's map", () -> bob() != null);
    }

    @AfterClass
    public static void closeBob() throws Exception {
        // Ends Bob once every test has run.
        bob.close();
    }

    /** Bob's unit on Alice's map. */
    private static Actor bob() {
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit = (Actor) WorldScreen.units.get(i);
            if (unit.kind == 0 && unit.id == bob.heroId) {
                return unit;
            }
        }
        return null;
    }

    /** Opens the player menu on Bob (a tap on him, then on the target panel) and presses one of its entries. */
    private static void onBob(MapActor entry) throws Exception {
        run(() -> {
            // The target is set in the same run as interact, so the menu is built for Bob.
            WorldScreen.target = bob();
            WorldScreen.target.interact();
        });
        boolean listed = false;
        // The entry is matched by identity, and the check comes before the press. An entry the
        // menu does not offer fails the test with its name instead of being pressed anyway.
        for (int i = 0; i < GameState.popupMenu.items.size(); i++) {
            listed |= GameState.popupMenu.items.get(i) == entry;
        }
        assertTrue(entry.text + " in the player menu", listed);
        run(entry::activate);
    }

    /**
     * The shorts widen to int for the comparison. An empty party gives false.
     */
    private static boolean inParty(int id) {
        for (short member : HeroActor.partyIds) {
            if (member == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void test1PartyInviteAcceptedThenLeft() throws Exception {
        // "Mời nhóm" sends the invite (28); Bob's notice (-45 type 1) carries Alice's id, which its
        // accept button sends back (109 op 4): both get the party's ids (31). The action entry on
        // a fellow member leaves the party.
        final int alice = WorldScreen.session.id;
        onBob(GameState.worldScreen.partyInviteButton);
        // && reads the type byte only after the id has matched, in packet order.
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 1);
        bob.send(109, out -> {
            out.writeByte(4);
            out.writeShort(alice);
        });
        await("Bob in Alice's party", () -> inParty(bob.heroId) && inParty(alice));
        // The party's count of ids: 2 once joined, 0 once left.
        bob.await(31, p -> p.readUnsignedByte() == 2);
        bob.clear();

        onBob(GameState.worldScreen.focusActionButton);
        await("no party", () -> HeroActor.partyIds.length == 0);
        bob.await(31, p -> p.readUnsignedByte() == 0);
    }

    /** The quick menu's row of the id, or null. */
    private static MapActor quickRow(int id) throws Exception {
        run(() -> MenuScreen.getInstance().handleTouch());
        MapActor row = null;
        for (int i = 0; i < MenuScreen.getInstance().items.size(); i++) {
            MapActor item = (MapActor) MenuScreen.getInstance().items.get(i);
            // The last row of that kind wins; null when the menu has none, as when there is no
            // party.
            row = item.kind == id ? item : row;
        }
        // The press at -1 closes the quick menu. Its closing is awaited so the next step does not
        // meet an open menu.
        run(() -> MenuScreen.getInstance().onPointerPress(-1, 0));
        await("the quick menu closed", () -> !MenuScreen.getInstance().active);
        return row;
    }

    /** The texts of the open popup menu's entries. */
    private static String popup() {
        // Entries "A" and "B" give "A|B|", the form the menu assertions compare against.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < GameState.popupMenu.items.size(); i++) {
            texts.append(((MapActor) GameState.popupMenu.items.get(i)).text).append('|');
        }
        return texts.toString();
    }

    /** Presses the open popup menu's entry of the text. */
    private static void press(String text) throws Exception {
        // "|" follows each text, so a label that is only the start of a longer entry, like the
        // label alone against the label with the group word, cannot satisfy the wait.
        await("the menu", () -> GameState.popupMenu.active && popup().contains(text + "|"));
        run(() -> {
            for (int i = 0; i < GameState.popupMenu.items.size(); i++) {
                MapActor entry = (MapActor) GameState.popupMenu.items.get(i);
                // Every entry with that text is activated, not only the first one.
                if (entry.text.equals(text)) {
                    entry.activate();
                }
            }
        });
    }

    /** The party panel, from the quick menu's row 6. */
    private static FriendMenu panel() throws Exception {
        final MapActor row = quickRow(6);
        assertTrue("the quick menu's party row", row != null);
        assertEquals(Strings.groupListTitle, row.text);
        run(row::activate);
        // Pressing the row has to switch the screen to the party panel at once.
        assertTrue(GameState.currentScreen == FriendMenu.getInstance());
        return FriendMenu.getInstance();
    }

    /** Taps Bob's row of the panel, which opens its menu (the own row opens none). */
    private static void tapBob(FriendMenu panel) throws Exception {
        // The panel then holds exactly two rows, so Bob's row is whichever one is not row 0.
        final int row = ((Message) HeroActor.partyMembers.get(0)).id == bob.heroId ? 0 : 1;
        // This aims at the middle of the row. With originY 100, barHeight 20, margin 30 and row 1:
        // 100 + 20 + 30 + 15 = 165.
        tap(panel.originX + 40, panel.originY + GameState.barHeight + row * panel.margin + panel.margin / 2,
                () -> GameState.popupMenu.active);
    }

    /** Alice's party invite (the player menu's entry on Bob), accepted by Bob (109 op 4): both in the panel. */
    private static void partyWithBob(final int alice) throws Exception {
        onBob(GameState.worldScreen.partyInviteButton);
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 1);
        bob.send(109, out -> {
            out.writeByte(4);
            out.writeShort(alice);
        });
        await("both in the panel", () -> HeroActor.partyMembers.size() == 2);
    }

    @Test
    public void test1aLeaderPutsAMemberOutFromThePartyPanelAndEndsTheParty() throws Exception {
        // Alice's invite accepted: both get the party's rows (-44), Alice's own row the leader's
        // kind, and the hp of the members on the map. Bob's row offers the leader "Đuổi"
        // (27 op 2 on Bob), which puts him out: the party of two ends on both sides.
        final int alice = WorldScreen.session.id;
        // No party, no row 6 in the quick menu.
        assertTrue(quickRow(6) == null);
        partyWithBob(alice);
        // Kind 1 marks the leader's row, 0 a member's.
        assertEquals(1, Message.findById(alice, HeroActor.partyMembers).kind);
        assertEquals(0, Message.findById(bob.heroId, HeroActor.partyMembers).kind);
        final Message bobRow = Message.findById(bob.heroId, HeroActor.partyMembers);
        FriendMenu panel = panel();
        // Under each name, the member's class and map (FriendMenu.paintItem); Bob is of class 1.
        final Message aliceRow = Message.findById(alice, HeroActor.partyMembers);
        assertEquals("Warrior Meadow", Config3.jobName(bobRow.x) + " " + Config3.nameOf((byte) bobRow.y));
        assertEquals(Config3.jobName(WorldScreen.session.playerClass) + " Meadow",
                Config3.jobName(aliceRow.x) + " " + Config3.nameOf((byte) aliceRow.y));
        // The button of id 0 opens the row's action menu and is labelled so.
        assertEquals(Strings.optionsLabel, panel.rowOptionsButton.text);
        // The members' hp arrives after the rows. hp > 0 rules out two unset zeros matching.
        await("Bob's hp in his row", () -> bobRow.hp == bob().hp && bobRow.maxHp == bob().maxHp && bobRow.hp > 0);
        tapBob(panel);
        assertEquals("Bob", bobRow.sender);
        press(Strings.kickLabel);
        bob.await(-44, p -> p.readUnsignedByte() == 0);
        bob.await(-30, p -> p.readUTF().equals("Alice put you out of the party."));
        await("the panel emptied", () -> HeroActor.partyMembers.size() == 0);
        assertTrue(quickRow(6) == null);
        run(panel.okButton::activate);

        // Again, and the leader's "Giải tán Nhóm" (27 op 3 on her own id) ends the party.
        bob.clear();
        partyWithBob(alice);
        panel = panel();
        run(panel.rowOptionsButton::activate);
        press(Strings.disbandGroupLabel + " " + Strings.groupLabel);
        bob.await(-30, p -> p.readUTF().equals("Alice ended the party."));
        bob.await(-44, p -> p.readUnsignedByte() == 0);
        await("the panel emptied", () -> HeroActor.partyMembers.size() == 0);
        run(panel.okButton::activate);
    }

    @Test
    public void test1bMemberSeesNoLeaderEntriesShowsTheInfoChatsAndLeaves() throws Exception {
        // Bob invites Alice (28 op 0); her notice's accept button takes her into his party.
        final int alice = WorldScreen.session.id;
        bob.clear();
        bob.send(28, out -> {
            out.writeByte(0);
            out.writeShort(alice);
        });
        await("the invite in the notice box", () -> Message.findBySender("Bob", (byte) 1) != null);
        final Message invite = Message.findBySender("Bob", (byte) 1);
        run(() -> {
            GameState.messageBox.selectedEntry = invite;
            invite.activate();
        });
        run(((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0))::activate);
        await("both in the panel", () -> HeroActor.partyMembers.size() == 2);
        assertEquals(1, Message.findById(bob.heroId, HeroActor.partyMembers).kind);

        // Bob's row offers her no "Đuổi", the second menu no "Giải tán Nhóm".
        final FriendMenu panel = panel();
        tapBob(panel);
        // The menu's texts serve as the failure message.
        assertTrue(popup(), !popup().contains(Strings.kickLabel));
        // The row menu is closed before the second menu is opened.
        run(GameState.popupMenu::close);
        run(panel.rowOptionsButton::activate);
        assertEquals(Strings.leaveGroupLabel + " " + Strings.groupLabel + "|" + Strings.chatLabel + " "
                + Strings.groupLabel + "|" + Strings.infoLabel + "|", popup());

        // "Thông tin" lists the lines the stand-in sent (-43): the members' attack, defense, hit
        // points and mana summed, under the attribute names of table 2.
        press(Strings.infoLabel);
        await("the info lines", () -> GameState.activeDialog instanceof MsgDialog
                && ((MsgDialog) GameState.activeDialog).labels != null);
        String[] lines = ((MsgDialog) GameState.activeDialog).labels;
        // The third line is the sum of both members' max hp.
        assertEquals("Hit points " + (WorldScreen.session.maxHp + bob().maxHp), lines[2]);
        assertTrue(lines[0], lines[0].startsWith("Attack "));
        run(GameState::closeDialog);

        // "Chat Nhóm" opens the party's tab, whose line goes to Bob on the party's channel.
        run(panel.rowOptionsButton::activate);
        press(Strings.chatLabel + " " + Strings.groupLabel);
        assertTrue(GameState.currentScreen == GameState.chatScreen);
        assertEquals(Strings.partyTab, GameState.chatScreen.selectedTab.fullText_);
        run(() -> {
            GameState.chatScreen.selectedTab.inputField.setText("ready");
            GameState.chatScreen.onPointerPress(3, 0);
        });
        // Packet -50 fields in order: tab name, sender id, sender name, text.
        bob.await(-50, p -> p.readUTF().equals(Strings.partyTab) && p.readShort() == alice
                && p.readUTF().equals("Alice") && p.readUTF().equals("ready"));
        run(() -> GameState.chatScreen.leftButton.activate());
        assertTrue(GameState.currentScreen == panel);

        // "Rời Nhóm" (27 op 2 on her own id): she is out on both sides.
        run(panel.rowOptionsButton::activate);
        press(Strings.leaveGroupLabel + " " + Strings.groupLabel);
        bob.await(-44, p -> p.readUnsignedByte() == 0);
        bob.await(-30, p -> p.readUTF().equals("Alice left; the party has ended."));
        await("the panel emptied", () -> HeroActor.partyMembers.size() == 0 && HeroActor.partyIds.length == 0);
        run(panel.okButton::activate);
    }

    @Test
    public void test2DuelFoughtToItsEnd() throws Exception {
        // "Thách đấu" sends the challenge (36 op 6); Bob's notice (-45 type 8) is taken up with
        // 25 op 18. The action entry on Bob (33) then hits him (packet 1 with his hit points)
        // until he is down: the duel ends with him at 1 hit point and both told who won.
        // Afterwards a hit on him is no longer the duel's, and takes nothing.
        final int alice = WorldScreen.session.id;
        onBob(GameState.worldScreen.challengeButton);
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 8);
        bob.send(25, out -> {
            out.writeByte(18);
            out.writeUTF("Alice");
            out.writeInt(alice);
        });
        bob.await(-107, p -> p.readUTF().contains("begins"));
        // At most 30 hits, so a duel that never ends fails at the await below instead of looping.
        // ended() is checked before each hit, so no hit follows the win.
        for (int i = 0; i < 30 && !ended(); i++) {
            final int hp = bob().hp;
            onBob(GameState.worldScreen.focusActionButton);
            // ended() also counts, so the wait stops once the duel is over rather than waiting for
            // an hp drop.
            await("a hit on Bob", () -> bob().hp < hp || ended());
        }
        bob.await(-107, p -> p.readUTF().equals("Alice won the duel against Bob."));
        await("Bob down to 1", () -> bob().hp == 1);

        bob.clear();
        onBob(GameState.worldScreen.focusActionButton);
        // The post-duel hit is followed by a profile request, and this test waits for its answer.
        // That answer shows the hit has been handled, so the hp read below is not taken too early.
        onBob(GameState.worldScreen.playerInfoButton);                // a profile asked after it: its answer comes after
        await("Bob's profile", () -> GameState.activeDialog instanceof ProfileMenu);
        run(GameState::closeDialog);
        // Hp is read by reflection from the world's hero map while holding the world's lock, so
        // the value is not read while it is being changed under that lock.
        synchronized (world()) {
            assertEquals(1, field(((java.util.Map<?, ?>) field(world(), "heroes")).get(bob.heroId), "hp"));
        }
    }

    private static boolean ended() {
        for (SecondPlayer.Received packet : bob.packets()) {
            try {
                // in() is read again on each call, so a packet can be checked more than once.
                // IOException becomes an AssertionError so ended() can be used in lambdas.
                if (packet.type == -107 && packet.in().readUTF().contains("won")) {
                    return true;
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    @Test
    public void test3ClanMadeJoinedShownAndLeft() throws Exception {
        // The Clan master asks for a name (6) and founds the clan (9): -37 sets session.clan. The
        // player menu now invites Bob (24 op 10); his notice (-45 type 6, Alice's id) is accepted
        // with 24 op 12. The quick menu's clan entry asks for the clan (24 op 9), whose members
        // (-35) open the panel: both members listed, the board's posts shown, and Bob's clan
        // (-63) on Alice's map. Bob leaves (24 op 15): the list and his clan tag go.
        final int alice = WorldScreen.session.id;
        run(() -> {
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor unit = (Actor) WorldScreen.units.get(i);
                // Only a kind-2 unit named "Clan master" is used.
                if (unit.kind == 2 && "Clan master".equals(unit.name)) {
                    HeroActor hero = WorldScreen.session;
                    // Each step moves a quarter, a third, a half, then all of what is left. From
                    // 80 px away that is 20, 20, 20 and 20, and with integer division the last
                    // step (divided by 1) always lands exactly on the target, 24 px below the
                    // master.
                    for (int step = 1; step <= 4; step++) {                 // in steps the server takes
                        hero.posX += (unit.posX - hero.posX) / (5 - step);
                        hero.posY += (unit.posY + 24 - hero.posY) / (5 - step);
                        Network.getInstance().sendMove((short) hero.posX, (short) hero.posY);
                    }
                    WorldScreen.target = unit;
                    unit.interact();
                }
            }
        });
        await("the clan's name asked for", () -> GameState.activeDialog instanceof Dialog);
        final Dialog dialog = (Dialog) GameState.activeDialog;
        run(() -> {
            dialog.choiceButtons[0].setText("Pirates");
            (GameState.touchMode ? dialog.leftButton : dialog.centerButton).activate();       // "Gửi"
        });
        await("the clan", () -> WorldScreen.session.clan != null);
        assertEquals("Pirates", WorldScreen.session.clan.name);

        onBob(GameState.worldScreen.clanInviteButton);
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 6);
        bob.send(24, out -> {
            out.writeByte(12);
            // Packet 24 has one layout: op byte, a text, an int, a byte. For op 12 the int is
            // Alice's id.
            out.writeUTF("");
            out.writeInt(alice);
            out.writeByte(0);
        });
        await("Bob's clan on Alice's map", () -> bob().clan != null && bob().clan.itemId == WorldScreen.session.clan.itemId);

        // The quick menu is opened by hand here, because quickRow closes it before returning and
        // the clan entry has to be pressed while it is open.
        run(() -> MenuScreen.getInstance().handleTouch());
        MapActor entry = null;
        for (int i = 0; i < MenuScreen.getInstance().items.size(); i++) {
            MapActor item = (MapActor) MenuScreen.getInstance().items.get(i);
            entry = item.kind == 10 ? item : entry;
        }
        assertTrue("the quick menu's clan entry", entry != null);
        run(entry::activate);
        await("the clan panel", () -> GameState.currentScreen == GameState.clanPanel && GameState.clanPanel != null);
        ObjectList members = GameState.clanPanel.equipmentTab.rows_;
        assertEquals(2, members.size());
        assertEquals("Alice", ((Message) members.get(0)).sender);
        assertEquals("Bob", ((Message) members.get(1)).sender);
        assertTrue(GameState.clanPanel.profileTab.rows_.size() > 0);

        // The leader's notice (the info tab's edit, 24 op 5) shows on the info tab; a second one
        // replaces the first's post on the board (-32, then -52).
        final ClanPanel info = GameState.clanPanel.skillsTab;
        final ObjectList board = GameState.clanPanel.profileTab.rows_;
        // The second notice must replace the first on the board. The check after the loop asserts
        // that the first notice is gone.
        for (final String notice : new String[] {"Meet at dawn", "Meet at dusk"}) {
            run(() -> info.onPointerPress(2, 0));                  // the edit button's dialog
            run(() -> {
                ((Dialog) GameState.activeDialog).textField.setText(notice);
                info.onPointerPress(4, 0);                         // its send button
            });
            // Both the session's clan field and the board must show the notice before the next one
            // is sent.
            await("the notice", () -> notice.equals(WorldScreen.session.clan.pictureName) && board(board).contains(notice));
        }
        assertTrue(!board(board).contains("Meet at dawn"));

        bob.send(24, out -> {
            out.writeByte(15);
            out.writeUTF("");
            out.writeInt(0);
            out.writeByte(0);
        });
        // The await watches the list captured above. It only sees the change if the panel updates
        // that same list in place rather than replacing it.
        await("Bob out of the list", () -> members.size() == 1);
        await("Bob's clan tag gone", () -> bob().clan == null);
        // -1 as the clan id tells Bob he has no clan.
        bob.await(-37, p -> p.readShort() == -1);
        run(() -> GameState.worldScreen.onShow());

        // Bob asks to join again (24 op 11 with the clan's id): the leader's notice box lists the
        // request (-45 type 4, Bob's id); opening it and pressing its accept button (110 op 6)
        // takes him in.
        final short clanId = WorldScreen.session.clan.itemId;
        bob.clear();
        bob.send(24, out -> {
            out.writeByte(11);
            out.writeUTF("");
            out.writeInt(clanId);
            out.writeByte(0);
        });
        await("the request in the notice box", () -> Message.findBySender("Bob", (byte) 4) != null);
        final Message request = Message.findBySender("Bob", (byte) 4);
        // The notice box and the hero's notice list must be the same list, so the request found by
        // sender is the row the box opens.
        assertTrue(HeroActor.noticeEntries == GameState.messageBox.items);
        run(() -> {
            GameState.messageBox.selectedEntry = request;
            request.activate();
        });
        MsgDialog notice = (MsgDialog) GameState.activeDialog;
        run(((MapActor) notice.items.get(0))::activate);        // "Đồng ý"
        bob.await(-37, p -> p.readShort() == clanId);
        await("Bob listed again", () -> members.size() == 2);
        run(GameState::closeDialog);
    }

    /** Opens the trade with Bob: the entry named as the dialog it opens asks (34 op 0), Bob accepts his notice (-45 type 7) with 108 op 1. */
    private static TradeDialog trade() throws Exception {
        final int alice = WorldScreen.session.id;
        bob.clear();
        assertEquals(Strings.textTrade, GameState.worldScreen.tradeButton.text);
        onBob(GameState.worldScreen.tradeButton);
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 7);
        bob.send(108, out -> {
            out.writeByte(1);
            out.writeShort(alice);
            out.writeByte(0);
        });
        await("the trade dialog", () -> TradeDialog.active != null && GameState.currentScreen == TradeDialog.active);
        bob.await(-15, p -> p.readUTF().equals("Alice"));
        return TradeDialog.active;
    }

    /** Picks the item in the trade dialog's bag grid and presses its offer button. */
    private static void offer(TradeDialog trade, Item item) throws Exception {
        run(() -> {
            // Mode 0 is the bag grid. The index stays as it was when the item is not in the bag.
            trade.mode = 0;
            for (int i = 0; i < HeroActor.bagItems.size(); i++) {
                trade.selectedIndex = HeroActor.bagItems.get(i) == item ? i : trade.selectedIndex;
            }
            // The selection is refreshed before the offer button is pressed, so the button acts on
            // the picked item.
            trade.refreshSelection();
            trade.actionButton.activate();
        });
    }

    /**
     * Packet 111 has this layout: op, id, type, amount and a text. Type 6 with an amount is gold.
     */
    private static void bobTrades(int op, int id, int type, int amount) throws Exception {
        bob.send(111, out -> {
            out.writeByte(op);
            out.writeShort(id);
            out.writeByte(type);
            out.writeInt(amount);
            out.writeUTF("");
        });
    }

    /** The clan board's rows, as one text. */
    private static String board(ObjectList rows) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            TimestampEntry row = (TimestampEntry) rows.get(i);
            text.append(row.title).append(' ').append(row.subtitle).append(' ').append(row.detail).append('\n');
        }
        return text.toString();
    }

    /** Offers count of the item through the offer button and the amount it asks for. */
    private static void offer(TradeDialog trade, Item item, String count) throws Exception {
        offer(trade, item);
        await("the amount asked", () -> GameState.activeDialog instanceof Dialog);
        final Dialog amount = (Dialog) GameState.activeDialog;
        run(() -> {
            amount.textField.setText(count);
            (amount.leftButton != null && amount.leftButton.kind == 3 ? amount.leftButton : amount.centerButton).activate();
        });
    }

    @Test
    public void test4TradeSwapsAnItemForGold() throws Exception {
        // Alice offers two potions (111 op 1, the amount asked for), Bob 30 gold (type 6): each
        // side sees both offers (-13, -12). Both lock (op 3), and a locked offer no longer
        // changes; both confirm (op 4): the potions go to Bob, the gold to Alice, and the dialog
        // closes (-11).
        final TradeDialog trade = trade();
        final Item potion = Item.findItem((byte) 4, (short) 1, HeroActor.bagItems);
        // The counts are taken before the trade so the changes can be checked after it.
        final int potions = potion.stackSize, gold = WorldScreen.session.gold;
        offer(trade, potion, "2");
        bobTrades(1, 0, 6, 30);
        await("both offers", () -> trade.localSide.items.size() == 1
                && ((Item) trade.localSide.items.get(0)).stackSize == 2 && trade.partnerSide.gold == 30);
        bob.await(-13, p -> p.readByte() == 4 && p.readByte() == 4 && p.readShort() == 1 && p.readShort() == 1
                && p.readShort() == 2);

        bobTrades(3, 0, 0, 1);
        run(() -> trade.onPointerPress(1, 0));                    // "Khoá"
        await("both locked", () -> trade.localSide.tradeState == 1 && trade.partnerSide.tradeState == 1);
        // The offer after locking must be refused with a notice. The partner's offered gold stays
        // at 30.
        bobTrades(1, 0, 6, 50);
        bob.await(-107, p -> p.readUTF().equals("Your offer is locked."));
        bobTrades(4, 0, 0, 1);
        run(() -> trade.onPointerPress(4, 0));                    // "Giao dịch"
        bob.await(-11, p -> p.readUTF().equals("The trade is done."));
        await("the trade closed", () -> TradeDialog.active == null && GameState.currentScreen == GameState.worldScreen);
        await("the gold", () -> WorldScreen.session.gold == gold + 30);
        assertEquals(potions - 2, Item.findItem((byte) 4, (short) 1, HeroActor.bagItems).stackSize);
        bob.await(-26, p -> p.readByte() == 4 && p.readShort() == 1 && p.readShort() == 1 && p.readShort() == 5);
    }

    @Test
    public void test5TradeCancelledMovesNothing() throws Exception {
        // Alice offers her sword (no amount asked for a worn kind), Bob some gold; Alice's cancel
        // button (op 5) ends the trade on both sides and nothing changes hands.
        final TradeDialog trade = trade();
        final int gold = WorldScreen.session.gold;
        // No amount dialog comes up here, unlike with the potions.
        offer(trade, Item.findItem((byte) 3, (short) 3, HeroActor.bagItems));
        bobTrades(1, 0, 6, 20);
        await("both offers", () -> trade.localSide.items.size() == 1 && trade.partnerSide.gold == 20);
        run(() -> trade.onPointerPress(5, 0));                    // "Huỷ"
        bob.await(-11, p -> p.readUTF().equals("Alice cancelled the trade."));
        await("the trade gone", () -> TradeDialog.active == null);
        // As in the duel test, the profile's answer comes after the cancel has been handled. Only
        // after that are the bag and gold checks meaningful.
        onBob(GameState.worldScreen.playerInfoButton);                  // an answer after the cancel's
        await("Bob's profile", () -> GameState.activeDialog instanceof ProfileMenu);
        run(GameState::closeDialog);
        assertTrue(Item.findItem((byte) 3, (short) 3, HeroActor.bagItems) != null);
        assertEquals(gold, WorldScreen.session.gold);
    }

    @Test
    public void test7FriendRequestAnsweredAndTheListRowsEntries() throws Exception {
        // Bob's "Kết bạn" on Alice (67 op 0) brings her a friend request notice (-45 type 0, his
        // id). In her notice box (command 23) its row's menu (the left soft key) offers "Xoá",
        // which deletes it; asked again, the notice's "Đồng ý" (35 op 3) makes them friends.
        final int alice = WorldScreen.session.id;
        bobAsksFriend(alice);
        run(() -> GameState.worldScreen.mailboxButton.activate());
        final ItemMenuScreen box = (ItemMenuScreen) GameState.messageBox;
        run(() -> {
            box.selectedRow = rowOf(Message.findBySender("Bob", (byte) 0), box.items);
            box.rowOptionsButton.activate();
        });
        // The delete entry is second in the row's menu.
        assertTrue(GameState.popupMenu.items.get(1) == box.deleteButton);
        assertEquals(Strings.removeLabel, box.deleteButton.text);
        run(box.deleteButton::activate);
        assertTrue(Message.findBySender("Bob", (byte) 0) == null);
        bobAsksFriend(alice);
        // A tap on the row opens the notice itself, not a menu.
        tap(box.originX + 40, rowY(box, rowOf(Message.findBySender("Bob", (byte) 0), box.items)),
                () -> GameState.activeDialog instanceof MsgDialog);
        MapActor accept = (MapActor) ((MsgDialog) GameState.activeDialog).items.get(0);
        assertEquals(Strings.acceptLabel, accept.text);
        run(accept::activate);
        bob.await(-30, p -> p.readUTF().equals("Alice is now your friend."));
        run(GameState::closeDialog);

        // Bob in Alice's party too: the list of command 10 (quick menu row 6) lists him. His row's
        // menu: "Kết bạn" is answered (a friend already), "Thông tin" shows his profile, "Nhắn
        // tin" opens the chat with him.
        onBob(GameState.worldScreen.partyInviteButton);
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 1);
        bob.send(109, out -> {
            out.writeByte(4);
            out.writeShort(alice);
        });
        await("Bob in the party", () -> inParty(bob.heroId));
        run(() -> GameState.worldScreen.partyButton.activate());
        final FriendMenu list = FriendMenu.getInstance();
        await("Bob listed", () -> Message.findById(bob.heroId, list.items) != null);
        rowMenu(list, 2, list.addFriendButton, Strings.addFriendLabel);
        await("the answer", () -> GameState.activeDialog instanceof MsgDialog
                && String.join(" ", ((MsgDialog) GameState.activeDialog).labels).equals("Bob is your friend already."));
        run(GameState::closeDialog);
        rowMenu(list, 0, list.playerInfoButton, Strings.playerInfoLabel);
        await("Bob's profile", () -> GameState.activeDialog instanceof ProfileMenu);
        run(GameState::closeDialog);
        rowMenu(list, 1, list.messageButton, Strings.messageLabel);
        assertTrue(GameState.currentScreen == GameState.chatScreen && "Bob".equals(GameState.chatScreen.selectedTab.fullText_));
        run(() -> GameState.worldScreen.showScreen(null));
    }

    /** Bob's "Kết bạn" on Alice (67 op 0), once his answer has come and her notice box holds the request. */
    private static void bobAsksFriend(int alice) throws Exception {
        bob.clear();
        bob.send(67, out -> {
            out.writeByte(0);
            out.writeShort(alice);
        });
        bob.await(-30, p -> p.readUTF().equals("You asked Alice to be your friend."));
        await("the request in the box", () -> Message.findBySender("Bob", (byte) 0) != null);
    }

    /** Taps Bob's row in the list and presses the entry of its menu at index, which shows label. */
    private static void rowMenu(FriendMenu list, int index, MapActor entry, String label) throws Exception {
        // The list is shown again before each tap, since the entry pressed before left it for a
        // dialog or the chat.
        run(() -> list.showScreen(GameState.worldScreen));
        tap(list.originX + 40, rowY(list, rowOf(Message.findById(bob.heroId, list.items), list.items)),
                () -> GameState.popupMenu.active);
        assertTrue(GameState.popupMenu.items.get(index) == entry);
        assertEquals(label, entry.text);
        run(entry::activate);
    }

    private static int rowOf(Object entry, ObjectList rows) {
        int row = -1;
        for (int i = 0; i < rows.size(); i++) {
            row = rows.get(i) == entry ? i : row;
        }
        return row;
    }

    /** A y inside a list window's row. */
    private static int rowY(ListWindow list, int row) {
        // rowOf gives -1 for a row not found, which puts the y half a row above the first row, so
        // the tap hits no row.
        return list.originY + GameState.barHeight + row * list.margin + list.margin / 2;
    }

    @Test
    public void test6ItemOfferNoticeOpensWithItsButtons() throws Exception {
        // A type-3 notice (items offered) opens with the notice box's buttons, its swap button
        // among them, as the box (ItemMenuScreen) built on entering the map sets it.
        run(() -> Message.postMessage(bob.heroId, (byte) 3, "Bob", "", 2, 1));
        final Message offer = Message.findBySender("Bob", (byte) 3);
        run(() -> {
            GameState.messageBox.selectedEntry = offer;
            offer.activate();
        });
        MsgDialog notice = (MsgDialog) GameState.activeDialog;
        // The swap button must be present and be the notice's first item.
        assertTrue(notice.items.get(0) == ItemMenuScreen.acceptOfferButton && ItemMenuScreen.acceptOfferButton != null);
        run(GameState::closeDialog);
    }
}
