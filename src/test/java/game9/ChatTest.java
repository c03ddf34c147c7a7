package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Chat, mail, profiles and the ranking board between two players: the program's hero "Hero" and
 * "Bob", a second player beside the tests (SecondPlayer), both on the stand-in; the party's and
 * the clan's lines with "Cid", a third player in neither.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest extends GameHarness {

    /**
     * Both players live across all the tests in order. cid is only made in test4.
     */
    private static SecondPlayer bob, cid;

    @AfterClass
    public static void closeBob() throws Exception {
        // The null checks are needed because a test may fail before a player is made.
        if (bob != null) {
            bob.close();
        }
        if (cid != null) {
            cid.close();
        }
    }

    /** The chat tab named name, or null. */
    private static ChatBubble tab(String name) {
        for (int i = 0; i < GameState.chatScreen.tabs.size(); i++) {
            ChatBubble tab = (ChatBubble) GameState.chatScreen.tabs.get(i);
            if (tab.fullText_.equals(name)) {
                return tab;
            }
        }
        return null;
    }

    /** Whether the chat tab named name shows the line (its rows wrap it at spaces). */
    private static boolean shows(String name, String line) {
        ChatBubble tab = tab(name);
        // All the tab's rows are trimmed and joined with single spaces, which rebuilds a line
        // wrapped at spaces. Rows "Bob: hello" and "all" give "\nBob: hello all\n". A line may
        // also match across two messages. A missing tab leaves no rows, so any line with text is
        // not found.
        StringBuilder rows = new StringBuilder("\n");
        for (int i = 0; tab != null && i < tab.rows_.size(); i++) {
            rows.append(((TimestampEntry) tab.rows_.get(i)).title.trim()).append(i + 1 < tab.rows_.size() ? " " : "\n");
        }
        return rows.toString().contains(line);
    }

    /** Activates the button of the open popup menu at index, once the menu is open. */
    private static void choose(int index) throws Exception {
        // Both flags are awaited so that the activation hits the popup that holds focus, not a
        // menu still closing.
        await("the menu", () -> GameState.popupMenu.active && GameState.focusedMenu == GameState.popupMenu);
        run(() -> ((MapActor) GameState.popupMenu.items.get(index)).activate());
    }

    /** Bob says the line on the world's channel (request 17). */
    private static void bobSays(String text) throws Exception {
        bob.send(17, out -> out.writeUTF(text));
    }

    /** A y inside a list window's row. */
    private static int rowY(ListWindow list, int row) {
        // This is the middle of a row. With originY 20, bar 24, margin 30 and row 1, it gives 20 +
        // 24 + 30 + 15 = 89.
        return list.originY + GameState.barHeight + row * list.margin + list.margin / 2;
    }

    @Test
    public void test1MailKeptForAnAbsentPlayerIsInTheMailboxWhoseRowsOpenAndDelete() throws Exception {
        // Hero made on the character screen, not played yet: Bob's message to it waits in its
        // mailbox, which comes (-33) when Hero enters the map.
        makeCharacter("Hero");
        bob = new SecondPlayer(address).enter("Bob");
        bob.send(19, out -> {
            out.writeUTF("Hero");
            out.writeUTF("see you at noon");
        });
        // Hero has not entered yet, so Bob's mail has to be kept. The -30 reply naming the mailbox
        // shows it was.
        bob.await(-30, p -> p.readUTF().contains("mailbox"));
        // On the character screen, command 0 plays the character made above.
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the world map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.units.size() > 1);
        closeTutorialHint();

        // The toolbar's mailbox button (command 23) lists it, unread, under the system's row.
        run(() -> GameState.worldScreen.mailboxButton.activate());
        assertSame(GameState.messageBox, GameState.currentScreen);
        final ItemMenuScreen box = (ItemMenuScreen) GameState.messageBox;
        // The system's row comes first, then Bob's mail.
        assertEquals(2, box.items.size());
        assertEquals(Strings.systemName, ((Message) box.items.get(0)).sender);
        final Message mail = (Message) box.items.get(1);
        assertEquals("Bob", mail.sender);
        assertEquals("see you at noon", mail.text);
        assertTrue(mail.unread);

        // A tap on its row, near the foot of the row as drawn (10 px under the bar, then a margin a
        // row), opens the chat with Bob, which reads it; the chat's close button goes back to the
        // box, where a tap on the row's arrow deletes it.
        tap(box.originX + 40, box.originY + GameState.barHeight + 10 + 2 * box.margin - 3,
                () -> GameState.currentScreen == GameState.chatScreen);
        assertEquals("Bob", GameState.chatScreen.selectedTab.fullText_);
        // Opening the mail's chat marks it read.
        assertFalse(mail.unread);
        run(() -> GameState.chatScreen.leftButton.activate());
        assertSame(box, GameState.currentScreen);
        // The arrow sits at originX + 30 + width - 60 on the second row. Deleting the mail leaves
        // only the system's row.
        tap(box.originX + 30 + box.width - 60, rowY(box, 1), () -> box.items.size() == 1);
        run(() -> box.okButton.activate());
        assertSame(GameState.worldScreen, GameState.currentScreen);
    }

    @Test
    public void test2LineTypedInTheWorldTabReachesTheOther() throws Exception {
        // Bob's line opens the world's tab; the notice tab takes no input.
        bobSays("hello all");
        await("Bob's line", () -> shows(Strings.worldTab, "Bob: hello all"));
        assertNull(tab(Strings.noticeTitle).inputField);

        // The chat button (command 14), the world's tab, a line typed and sent (command 3).
        run(() -> {
            GameState.worldScreen.friendsButton.activate();
            for (int i = 0; i < GameState.chatScreen.tabs.size(); i++) {
                // The tabs are compared by identity. Selecting the index stands for a tap on the
                // header.
                if (GameState.chatScreen.tabs.get(i) == tab(Strings.worldTab)) {
                    GameState.chatScreen.selectTab(i);                      // a tap on its header
                }
            }
            GameState.chatScreen.selectedTab.inputField.setText("hi Bob");
            // Command 3 sends the typed line.
            GameState.chatScreen.onPointerPress(3, 0);
        });
        // Channel line -50 reads the channel, the sender's id as a short, the sender's name, then
        // the text. The reads must follow that order, and && stops at the first mismatch.
        bob.await(-50, p -> p.readUTF().equals(Strings.worldTab) && p.readShort() == WorldScreen.session.id
                && p.readUTF().equals("Hero") && p.readUTF().equals("hi Bob"));
        assertTrue(shows(Strings.worldTab, "Hero: hi Bob"));
        run(() -> GameState.chatScreen.leftButton.activate());
    }

    @Test
    public void test3ChatOffStopsTheWorldsLinesAndOnBringsThemBack() throws Exception {
        // The chat menu (command 1): its toggle asks, and its confirmation turns chat off.
        run(() -> GameState.worldScreen.chatButton.activate());
        final MsgDialog menu = (MsgDialog) GameState.activeDialog;
        // Item 1 is the toggle. The dialog it opens confirms with its first item.
        run(() -> ((MapActor) menu.items.get(1)).activate());
        run(() -> ((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0)).activate());
        await("chat off", () -> shows(Strings.noticeTitle, "Chat off: no channel lines come."));
        // Bob's line does not come; his message after it does.
        bobSays("anyone?");
        bob.send(19, out -> {
            out.writeUTF("Hero");
            out.writeUTF("psst");
        });
        // Bob's world line went out before his message on the same connection. Once the message
        // shows, the missing world line is taken to mean it was stopped.
        await("Bob's message", () -> shows("Bob", "Bob: psst"));
        assertFalse(shows(Strings.worldTab, "Bob: anyone?"));

        // The chat menu's first button turns it on again.
        run(() -> GameState.worldScreen.chatButton.activate());
        run(() -> ((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0)).activate());
        await("chat on", () -> shows(Strings.noticeTitle, "Chat on."));
        bobSays("back again");
        await("Bob's line", () -> shows(Strings.worldTab, "Bob: back again"));
    }

    /** Types the line in the chat tab selected, sending it on the tab's channel (command 3). */
    private static void type(String line) throws Exception {
        run(() -> {
            GameState.chatScreen.selectedTab.inputField.setText(line);
            GameState.chatScreen.onPointerPress(3, 0);
        });
    }

    /** Cid's line on the channel is refused; whatever came to Cid before the refusal is in. */
    private static void cidRefused(String channel, String refusal) throws Exception {
        // Request 19 names a player or a channel. Here a channel is named.
        cid.send(19, out -> {
            out.writeUTF(channel);
            out.writeUTF("let me in");
        });
        // -107 carries the refusal text.
        cid.await(-107, p -> p.readUTF().equals(refusal));
    }

    @Test
    public void test4PartyAndClanLinesReachTheirMembersOnly() throws Exception {
        // Bob invites Hero to his party (28); Hero's notice accepts it. The party panel (the
        // toolbar's command 10) opens the party's tab, whose line reaches Bob and not Cid.
        cid = new SecondPlayer(address).enter("Cid");
        // The id is read once. Later lambdas compare it after Hero's state may change.
        final int hero = WorldScreen.session.id;
        bob.send(28, out -> {
            // Request 28 takes an op byte, then the invited hero's id as a short.
            out.writeByte(0);
            out.writeShort(hero);
        });
        // Notice type 1 is the party invite. Type 6 at the clan step is the clan invite.
        accept("Bob", 1);
        // The two members are Bob and Hero.
        await("the party panel's rows", () -> HeroActor.partyMembers.size() == 2);
        run(() -> GameState.worldScreen.partyButton.activate());
        run(() -> FriendMenu.getInstance().rowOptionsButton.activate());
        choose(1);
        assertEquals(Strings.partyTab, GameState.chatScreen.selectedTab.fullText_);
        type("party only");
        bob.await(-50, p -> p.readUTF().equals(Strings.partyTab) && p.readShort() == hero
                && p.readUTF().equals("Hero") && p.readUTF().equals("party only"));
        cidRefused(Strings.partyTab, "You are not in a party.");

        // Bob founds a clan (its name's input, 9) and invites Hero (24 op 10); Hero's notice
        // accepts. Bob's clan line opens Hero's clan tab, where Hero's line reaches Bob, not Cid.
        bob.send(9, out -> {
            out.writeShort(19);
            out.writeByte(1);
            out.writeUTF("Sailors");
        });
        // A non-negative short answers the founding. At the end, -1 marks Bob out of a clan.
        bob.await(-37, p -> p.readShort() >= 0);
        bob.send(24, out -> {
            out.writeByte(10);
            out.writeUTF("");
            out.writeInt(hero);
            out.writeByte(0);
        });
        accept("Bob", 6);
        await("the clan", () -> WorldScreen.session.clan != null);
        bob.send(19, out -> {
            out.writeUTF(Strings.clanTab);
            out.writeUTF("clan only");
        });
        await("Bob's clan line", () -> shows(Strings.clanTab, "Bob: clan only"));
        run(() -> {
            for (int i = 0; i < GameState.chatScreen.tabs.size(); i++) {
                if (GameState.chatScreen.tabs.get(i) == tab(Strings.clanTab)) {
                    GameState.chatScreen.selectTab(i);
                }
            }
        });
        type("aye");
        bob.await(-50, p -> p.readUTF().equals(Strings.clanTab) && p.readShort() == hero
                && p.readUTF().equals("Hero") && p.readUTF().equals("aye"));
        cidRefused(Strings.clanTab, "You are not in a clan.");
        // The only channel lines Cid may hold are the world's, so neither party nor clan lines
        // reached him.
        for (SecondPlayer.Received packet : cid.packets()) {
            assertTrue("a channel line to Cid", packet.type != -50 || packet.in().readUTF().equals(Strings.worldTab));
        }
        run(() -> GameState.chatScreen.leftButton.activate());

        // Out of both again, for the tests after: the party's "Rời Nhóm", the clan's leave (24 op 15).
        run(() -> GameState.worldScreen.partyButton.activate());
        run(() -> FriendMenu.getInstance().rowOptionsButton.activate());
        choose(0);
        await("out of the party", () -> HeroActor.partyMembers.size() == 0);
        run(() -> FriendMenu.getInstance().okButton.activate());
        // Hero leaves the clan by request 15, and Bob leaves it too. Later tests start with no
        // clan.
        run(() -> Network.getInstance().sendRequest((byte) 15, "", 0, (byte) 0));
        bob.send(24, out -> {
            out.writeByte(15);
            out.writeUTF("");
            out.writeInt(0);
            out.writeByte(0);
        });
        await("out of the clan", () -> WorldScreen.session.clan == null);
        bob.await(-37, p -> p.readShort() == -1);
    }

    /** Opens the notice of sender's of the type in the notice box and presses its first (accept) button. */
    private static void accept(String sender, int type) throws Exception {
        // The notice is awaited first, then looked up again outside the lambda.
        await("the notice", () -> Message.findBySender(sender, (byte) type) != null);
        final Message notice = Message.findBySender(sender, (byte) type);
        run(() -> {
            // The notice is selected before it is activated, so its dialog acts on this notice.
            GameState.messageBox.selectedEntry = notice;
            notice.activate();
        });
        // The dialog's first item accepts.
        run(((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0))::activate);
    }

    @Test
    public void test5ProfileMenusStayOpenAndTheirEntriesDoWhatTheySay() throws Exception {
        // Bob targeted, the target button (command 9) opens the menu of actions on him, whose
        // "Thông tin" asks for his profile.
        final Actor unit = Actor.findActor((short) bob.heroId, (byte) 0);
        assertNotNull(unit);
        run(() -> {
            WorldScreen.target = unit;
            GameState.worldScreen.onPointerPress(9, 0);
        });
        run(() -> GameState.worldScreen.playerInfoButton.activate());
        await("Bob's profile", () -> GameState.activeDialog instanceof ProfileMenu);
        final ProfileMenu profile = (ProfileMenu) GameState.activeDialog;

        // "Giao dịch" opens a menu that stays open; without a clan it offers no gift or duel.
        run(() -> ((MapActor) profile.items.get(1)).activate());
        // A frame passes, and the check below is that the menu is still open after it.
        run(() -> { });
        assertTrue(GameState.popupMenu.active);
        // Without a clan there are three entries. Index 1 is the message entry.
        assertEquals(3, GameState.popupMenu.items.size());
        // "Nhắn tin" opens the chat with Bob.
        assertEquals(Strings.messageLabel, ((MapActor) GameState.popupMenu.items.get(1)).text);
        choose(1);
        assertSame(GameState.chatScreen, GameState.currentScreen);
        assertEquals("Bob", GameState.chatScreen.selectedTab.fullText_);
        run(() -> GameState.worldScreen.showScreen(null));

        // Hero's own profile offers no clan's buttons without a clan: only Back.
        run(() -> {
            GameState.closeDialog();
            WorldScreen.requestPlayerInfo("Hero");
        });
        // The check against profile keeps the dialog of Bob's profile from passing for Hero's.
        await("Hero's profile", () -> GameState.activeDialog instanceof ProfileMenu && GameState.activeDialog != profile);
        assertEquals(1, ((ProfileMenu) GameState.activeDialog).items.size());
        run(() -> GameState.closeDialog());
    }

    @Test
    public void test6RankingBoardListsThePlayersByLevel() throws Exception {
        // Bob at level 3 in the stand-in's world; the toolbar's ranking button (command 22).
        Object world = world();
        // The server's world is changed under its monitor, as the other reads of it here are.
        synchronized (world) {
            for (Object hero : ((java.util.Map<?, ?>) field(world, "heroes")).values()) {
                if (field(hero, "name").equals("Bob")) {
                    java.lang.reflect.Field level = hero.getClass().getDeclaredField("level");
                    level.setAccessible(true);
                    // Level 3 puts Bob above Hero, who is still at the start level.
                    level.setInt(hero, 3);
                }
            }
        }
        run(() -> GameState.worldScreen.rankingButton.activate());
        await("the ranking board", () -> GameState.currentScreen instanceof ItemSlotWidget);
        final ItemSlotWidget board = (ItemSlotWidget) GameState.currentScreen;
        assertEquals(3, board.items.size());                  // Cid, of test 4, last
        Message first = (Message) board.items.get(0);
        Message second = (Message) board.items.get(1);
        assertEquals("Bob", first.sender);
        // state holds the rank index, counted from 0.
        assertEquals(0, first.state);
        assertEquals("Hero", second.sender);
        assertEquals(1, second.state);
        final Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        // Painting the board once fails the test if drawing throws.
        run(() -> GameState.canvas.paint(g));
        // Its menu's refresh brings a new board in its place: closing it goes back to the world.
        run(() -> board.rowOptionsButton.activate());
        choose(0);
        await("the new board", () -> GameState.currentScreen instanceof ItemSlotWidget && GameState.currentScreen != board);
        run(() -> ((ItemSlotWidget) GameState.currentScreen).okButton.activate());
        assertSame(GameState.worldScreen, GameState.currentScreen);
    }

    @Test
    public void test7ChatSwitchesStatusBlockAndLock() throws Exception {
        // A status from the toolbar's status menu answers Bob's message.
        run(() -> GameState.worldScreen.emoteButton.activate());
        choose(0);
        // The server has the status before Bob's message: the two come on two connections.
        await("the status set", () -> shows(Strings.noticeTitle, "Status: " + Strings.statusTexts[0]));
        bob.send(19, out -> {
            out.writeUTF("Hero");
            out.writeUTF("are you there?");
        });
        // The automatic reply to Bob is Hero's status text.
        bob.await(-30, p -> p.readUTF().equals("Hero: " + Strings.statusTexts[0]));

        // The profile's "Chặn" blocks Bob: his line does not come before the notice of his lock
        // on Hero's chat ("ops lockchat"), after which Hero's line is refused.
        run(() -> WorldScreen.requestPlayerInfo("Bob"));
        await("Bob's profile", () -> GameState.activeDialog instanceof ProfileMenu);
        run(() -> ((MapActor) ((ProfileMenu) GameState.activeDialog).items.get(1)).activate());
        // Index 2 is the block entry.
        assertEquals(Strings.blockLabel, ((MapActor) GameState.popupMenu.items.get(2)).text);
        choose(2);
        await("Bob blocked", () -> shows(Strings.noticeTitle, "Bob is blocked: no lines or messages of Bob come."));
        run(() -> GameState.closeDialog());
        bobSays("can you hear me");
        // Request 18 carries an operator command from Bob.
        bob.send(18, out -> out.writeUTF("ops lockchat Hero"));
        await("the lock", () -> shows(Strings.noticeTitle, "Your chat is locked by Bob."));
        // Checked after the lock notice: the earlier world line never came.
        assertFalse(shows(Strings.worldTab, "Bob: can you hear me"));
        run(() -> {
            ChatScreen.getInstance().chatField.setText("let me speak");
            ChatScreen.getInstance().sendMessage();
        });
        await("the refusal", () -> GameState.activeDialog instanceof MsgDialog
                && "Your chat is locked.".equals(((MsgDialog) GameState.activeDialog).labels[0]));
    }
}
