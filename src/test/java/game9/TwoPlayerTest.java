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

    private static SecondPlayer bob;

    @BeforeClass
    public static void enterBoth() throws Exception {
        enterWorld("Alice");
        bob = new SecondPlayer(address).enter("Bob");
        await("Bob on Alice's map", () -> bob() != null);
    }

    @AfterClass
    public static void closeBob() throws Exception {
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
            WorldScreen.target = bob();
            WorldScreen.target.interact();
        });
        boolean listed = false;
        for (int i = 0; i < GameState.popupMenu.items.size(); i++) {
            listed |= GameState.popupMenu.items.get(i) == entry;
        }
        assertTrue(entry.text + " in the player menu", listed);
        run(entry::activate);
    }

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
        onBob(GameState.worldScreen.guildButton);
        bob.await(-45, p -> p.readInt() == alice && p.readByte() == 1);
        bob.send(109, out -> {
            out.writeByte(4);
            out.writeShort(alice);
        });
        await("Bob in Alice's party", () -> inParty(bob.heroId) && inParty(alice));
        bob.await(31, p -> p.readUnsignedByte() == 2);
        bob.clear();

        onBob(GameState.worldScreen.walkButton);
        await("no party", () -> HeroActor.partyIds.length == 0);
        bob.await(31, p -> p.readUnsignedByte() == 0);
    }
}
