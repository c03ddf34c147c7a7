package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The character screen with more than one character, a guest registering from the world, and the
 * lost-connection menu, against the stand-in server: each step taps and presses what a user
 * would, on the game's thread.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterScreenTest extends GameHarness {

    /**
     * The tests run in name order (NAME_ASCENDING), and each one starts on the screen the one
     * before it left. test3 stops the server, so it has to stay last.
     */
    @Test
    public void test1EachTappedSlotPlaysTheCharacterDrawnThere() throws Exception {
        // An account made on the login screen, two characters made in its first two slots.
        await("the login screen", () -> GameState.currentScreen == GameState.loginScreen);
        GameState.pushCommand(() -> {
            GameState.loginScreen.usernameField.setText("dave");
            GameState.loginScreen.passwordField.setText("secret");
            GameState.loginScreen.leftButton.activate();            // the register button
        });
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen && "dave".equals(HeroActor.playerName));
        makeCharacter("Alpha", 1);
        makeCharacter("Beta", 2);
        // Frame after frame the list keeps each character at the index of the slot it stands in.
        for (int frame = 0; frame < 20; frame++) {
            // Each run is one frame. The check is repeated over 20 frames so that a list which
            // reorders itself later would fail. The first character sits at centerX, the second 60
            // px left of it.
            run(() -> {
                assertEquals(GameCanvas.centerX, ((MenuItem) BattleScreen.party.get(0)).posX);
                assertEquals(GameCanvas.centerX - 60, ((MenuItem) BattleScreen.party.get(1)).posX);
            });
        }
        // Beta is tapped first, against the order the two were made in. A slot then has to play
        // the character drawn in it, not the one made at that index.
        for (final String name : new String[] {"Beta", "Alpha"}) {
            MenuItem drawn = null;
            for (int i = 0; i < BattleScreen.party.size(); i++) {
                // There is no break, so the last match wins. The names are distinct. If no name
                // matched, drawn would stay null and the tap below would throw.
                if (((MenuItem) BattleScreen.party.get(i)).name.equals(name)) {
                    drawn = (MenuItem) BattleScreen.party.get(i);
                }
            }
            // The tap goes 30 px above posY, the same offset makeCharacter uses for the empty
            // slots. It repeats until the battle screen is left.
            tap(drawn.posX, drawn.posY - 30, () -> GameState.currentScreen != GameState.battleScreen);
            await(name + " on the map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.session != null);
            assertEquals(name, WorldScreen.session.name);
            // Log out, and in again to the same characters.
            GameState.pushCommand(() -> GameState.worldScreen.changeServerButton.activate());
            await("the login screen", () -> GameState.currentScreen == GameState.loginScreen);
            GameState.pushCommand(() -> {
                // Only the password is typed again. The name "dave" set before is left in the
                // field.
                GameState.loginScreen.passwordField.setText("secret");
                GameState.loginScreen.confirmButton.activate();
            });
            await("the characters", () -> GameState.currentScreen instanceof BattleScreen && BattleScreen.party.size() == 2);
        }
    }

    @Test
    public void test2GuestRegistersFromTheWorldAndLogsInWithTheAccount() throws Exception {
        // A guest on the map: the quick menu's register row opens the two-field account dialog.
        GameState.pushCommand(() -> {
            // Command 1 is the character screen's back button. The name is cleared so that
            // enterWorld enters as a guest, which is loginType 0.
            GameState.battleScreen.onPointerPress(1, 0);                  // back to the login screen
            GameState.loginScreen.usernameField.setText("");
        });
        enterWorld("Gamma");
        assertEquals(0, GameState.loginType);
        openRegistration();
        await("the account dialog", () -> GameState.activeDialog instanceof Dialog);
        final Dialog dialog = (Dialog) GameState.activeDialog;
        assertEquals(2, dialog.choiceButtons.length);
        GameState.pushCommand(() -> {
            dialog.choiceButtons[0].setText("carol");
            dialog.choiceButtons[1].setText("pass1");
            (GameState.touchMode ? dialog.leftButton : dialog.centerButton).activate();
        });
        // The server takes the name and logs the guest in again, an account holder now.
        await("the account's characters", () -> GameState.currentScreen instanceof BattleScreen && "carol".equals(HeroActor.playerName));
        // loginType turns from 0 to 1 once the guest holds an account. The guest's character
        // carries over.
        assertEquals(1, GameState.loginType);
        assertEquals("Gamma", ((MenuItem) BattleScreen.party.get(0)).name);

        // The character screen's back button to the login screen, then the name and password.
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(1, 0));
        await("the login screen", () -> GameState.currentScreen == GameState.loginScreen);
        GameState.pushCommand(() -> {
            GameState.loginScreen.usernameField.setText("carol");
            GameState.loginScreen.passwordField.setText("pass1");
            GameState.loginScreen.confirmButton.activate();
        });
        await("carol's characters", () -> GameState.currentScreen instanceof BattleScreen
                && "carol".equals(HeroActor.playerName) && BattleScreen.party.size() == 1);

        // An account holder may not register again: the row says it is not available.
        final MenuItem gamma = (MenuItem) BattleScreen.party.get(0);
        tap(gamma.posX, gamma.posY - 30, () -> GameState.currentScreen != GameState.battleScreen);
        await("the map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.units.size() > 1);
        openRegistration();
        await("the message", () -> GameState.activeDialog instanceof MsgDialog
                && String.join(" ", ((MsgDialog) GameState.activeDialog).labels).equals(Strings.unavailableMessage));
    }

    @Test
    public void test3LostConnectionMenuTellsOfIt() throws Exception {
        // The message dialog left by test2 is closed before the server stops, so the dialog
        // awaited next is the one the lost connection opens.
        run(GameState::closeDialog);
        server.stop();
        await("the lost-connection menu", () -> GameState.activeDialog instanceof MsgDialog
                && ((MsgDialog) GameState.activeDialog).items.get(0) == WorldScreen.loginButton);
        assertEquals("Mất kết nối với máy chủ.", String.join(" ", ((MsgDialog) GameState.activeDialog).labels));
    }

    /** The empty slot (the middle one, then the left one) opens the creation screen; its send button makes the character. */
    private static void makeCharacter(String name, int count) throws Exception {
        // Slot 1 is the middle one at centerX with its foot at screenHeight - 50. Slot 2 is 60 px
        // left of it with its foot at screenHeight - 40. For a screen 320 high, the taps land at y
        // 240 and 250.
        int x = count == 1 ? GameCanvas.centerX : GameCanvas.centerX - 60;
        int y = (count == 1 ? GameCanvas.screenHeight - 50 : GameCanvas.screenHeight - 40) - 30;
        tap(x, y, () -> GameState.currentScreen == MenuScreen2.getInstance());
        await("the creation screen", () -> GameState.currentScreen == MenuScreen2.getInstance());
        // inputBox is private and is read by reflection. A rename of that field breaks this
        // helper.
        java.lang.reflect.Field input = MenuScreen2.class.getDeclaredField("inputBox");
        input.setAccessible(true);
        final Config field = (Config) input.get(MenuScreen2.getInstance());
        GameState.pushCommand(() -> {
            field.setText(name);
            MenuScreen2.getInstance().onPointerPress(0, 0);
        });
        // count doubles as the expected party size, so the calls must come in order 1, then 2.
        await(name + " made", () -> GameState.currentScreen instanceof BattleScreen && BattleScreen.party.size() == count);
    }

    /** The HUD's quick menu button, then the menu's register row (id 11, command 36). */
    private static void openRegistration() throws Exception {
        tap(Camera.points[4][0] + 10, Camera.points[4][1] + 10, () -> MenuScreen.getInstance().active);
        await("the quick menu", () -> MenuScreen.getInstance().active);
        // An empty run lets one frame pass. The register row is activated a frame after the quick
        // menu opens.
        run(() -> { });                                     // a frame on: the row's button closes its menu
        run(() -> {
            ObjectList rows = MenuScreen.getInstance().items;
            for (int i = 0; i < rows.size(); i++) {
                // Kind 11 is the register row.
                if (((MapActor) rows.get(i)).kind == 11) {
                    ((MapActor) rows.get(i)).activate();
                }
            }
        });
        assertFalse(MenuScreen.getInstance().active);
    }
}
