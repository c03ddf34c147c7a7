package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The world's maps and the world screen's toggles against the stand-in, in order: a new
 * character's tutorial hint, a gate to the Forest and back, the maps whose types open views of
 * their own (arena, cinema, world intro), the quick menu and the auto-battle settings painted, PK
 * mode, the options, flee, a trap's sleep and the wake button, and the stats screen. The hero
 * walks by the arrow keys and uses the HUD's buttons and menus, as a player does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMapTest extends GameHarness {

    /**
     * One 320 x 480 off-screen surface is shared by every paintFrame.
     */
    private static final Graphics SCREEN = Image.createImage(320, 480).getGraphics();

    private static int column() {
        // Tiles are 24 px, so a posX of 50 is column 2 (50 / 24).
        return WorldScreen.session.posX / 24;
    }

    private static int row() {
        return WorldScreen.session.posY / 24;
    }

    /**
     * Walks tile by tile with the arrow keys (held until the hero's tile changes) to column x,
     * row y of the map shown, columns first; rows first when rowsFirst.
     */
    private static void walkTo(int x, int y, boolean rowsFirst) throws Exception {
        for (int leg = 0; leg < 2; leg++) {
            // With rowsFirst, leg 0 moves rows and leg 1 columns; without it, the other way round.
            final boolean rows = rowsFirst == (leg == 0);
            // Each leg stops after 60 steps, so a blocked path ends the loop instead of hanging.
            // The end tile is not checked here.
            for (int i = 0; i < 60 && (rows ? row() != y : column() != x); i++) {
                // The map is recorded so that stepping through a gate also ends the hold, since
                // the tile index on the new map may match from.
                final int map = GameState.map.mapId, from = rows ? row() : column();
                int action = rows ? (row() < y ? Canvas.DOWN : Canvas.UP) : (column() < x ? Canvas.RIGHT : Canvas.LEFT);
                hold(action, () -> (rows ? row() : column()) != from || GameState.map.mapId != map);
            }
        }
    }

    /** Holds the arrow key (a Canvas game action) until the condition holds. */
    private static void hold(int action, Callable<Boolean> until) throws Exception {
        final int key = GameState.canvas.getKeyCode(action);
        GameState.canvas.keyPressed(key);
        try {
            await("a step", until);
        } finally {
            GameState.canvas.keyReleased(key);
        }
    }

    /** Steps toward the gate with the arrow key until the server has moved the hero to map id and it is shown. */
    private static void enterGate(int action, int id) throws Exception {
        // The hold ends when the map id changes. awaitMap then also waits for the world screen and
        // LevelScreen.ready.
        hold(action, () -> GameState.map.mapId == id);
        awaitMap(id);
    }

    private static void awaitMap(int id) throws Exception {
        await("map " + id, () -> GameState.map.mapId == id && GameState.currentScreen == GameState.worldScreen
                && LevelScreen.ready);
    }

    /** Paints one frame on the game's thread; fails with what it threw. */
    private static void paintFrame() throws Exception {
        run(() -> GameState.canvas.paint(SCREEN));
    }

    /** The stand-in's hero of this client (the only one logged in). */
    private static Object standInHero() throws Exception {
        // The cast boxes the id as an Integer. A Short or Long key never equals an Integer key.
        return ((java.util.Map<?, ?>) field(world(), "heroes")).get((int) WorldScreen.session.id);
    }

    /** Taps a HUD button (Camera.points, Camera.buttonSizes) as the touch screen does. */
    private static void tapHudButton(int button, Callable<Boolean> opened) throws Exception {
        // Camera.points gives the button's top-left corner; the 10 px puts the tap inside the
        // button.
        tap(Camera.points[button][0] + 10, Camera.points[button][1] + 10, opened);
        await("HUD button " + button, opened);
    }

    /** Presses and lets go of the key of a Canvas game action, and waits for the condition. */
    private static void press(int action, String what, Callable<Boolean> done) throws Exception {
        final int key = GameState.canvas.getKeyCode(action);
        // Press and release go in one command, so the game handles a whole key stroke at once.
        GameState.pushCommand(() -> {
            GameState.canvas.keyPressed(key);
            GameState.canvas.keyReleased(key);
        });
        await(what, done);
    }

    /** The quick menu (HUD button 4), then its row with id, picked with the arrow keys and fire. */
    private static void quickMenu(int id, Callable<Boolean> done) throws Exception {
        final MenuScreen menu = MenuScreen.getInstance();
        tapHudButton(4, () -> GameState.focusedMenu == menu && menu.active);
        int row = 0;
        // An id the menu lacks runs past the last row, and get throws.
        while (((MapActor) menu.items.get(row)).kind != id) {
            row++;
        }
        // Moving one row at a time, with a wait for each change, keeps a press from being lost or
        // counted twice.
        while (menu.selected != row) {
            final int from = menu.selected;
            press(menu.selected < row ? Canvas.DOWN : Canvas.UP, "the next row", () -> menu.selected != from);
        }
        press(Canvas.FIRE, "quick menu row " + id, done);
    }

    private static MapActor findButton(ObjectList buttons, int kind) {
        for (int i = 0; i < buttons.size(); i++) {
            if (((MapActor) buttons.get(i)).kind == kind) {
                return (MapActor) buttons.get(i);
            }
        }
        return null;
    }

    @Test
    public void test1NewCharacterSeesTheTutorialHint() throws Exception {
        // enterWorld waits for the tutorial's first hint that the stand-in's step 0 (packet 39)
        // brings up for a new character, and closes it with its OK button; the step moves on and
        // the server hears the hint was closed (-65).
        enterWorld("Walker");
        assertEquals(18, WorldScreen.stage);
        final Object hero = standInHero();
        await("the tutorial done", () -> {
            synchronized (world()) {
                return !(Boolean) field(hero, "tutorial");
            }
        });
    }

    @Test
    public void test2GateToTheForestAndBack() throws Exception {
        // The Meadow's gate is in its west wall, row 3; behind it the Forest, whose own gates
        // (five) replace the Meadow's one. The Forest's west gate leads back.
        walkTo(1, 3, true);
        enterGate(Canvas.LEFT, 3);
        assertEquals("Forest", Config3.nameOf(3));
        assertEquals(5, Config3.layers[3].size());
        assertTrue(Config3.layers[3].get(0) instanceof GateTile);
        assertEquals(1, column());
        enterGate(Canvas.LEFT, 2);
        assertEquals(1, Config3.layers[3].size());
        await("the Meadow's monsters", () -> Actor.findActor(5001, (byte) 2) != null);
        // The test ends in the Forest, where test3 starts.
        enterGate(Canvas.LEFT, 3);
    }

    @Test
    public void test3MapsWithoutTilesOpenTheirViews() throws Exception {
        // From the Forest: the arena's lane run (type 5), the cinema (12) and the world intro
        // (8). Each shows its own view while the map has no tiles, and the server brings the hero
        // back when the visit is over.
        walkTo(22, 11, false);
        enterGate(Canvas.RIGHT, 5);
        assertEquals(5, Config3.mapType);
        assertFalse(Config3.mapLoaded);
        paintFrame();
        assertEquals(4, Arena.rows.length);
        // The server brings the hero back to map 3 by itself; no key is pressed.
        awaitMap(3);
        assertTrue(column() >= 20);                   // back where the server last had it, by the gate

        walkTo(12, 1, true);
        enterGate(Canvas.UP, 6);
        assertEquals(12, Config3.mapType);
        java.lang.reflect.Field state = Cinema.class.getDeclaredField("state");
        state.setAccessible(true);
        // Cinema.state is private and static, hence reflection and getByte(null).
        await("the cinema running (-58)", () -> state.getByte(null) == 1);
        paintFrame();
        awaitMap(3);

        walkTo(12, 19, false);
        enterGate(Canvas.DOWN, 7);
        assertEquals(8, Config3.mapType);
        await("the world intro running", () -> WorldIntro.active);
        paintFrame();
        awaitMap(3);
    }

    @Test
    public void test4QuickMenuAndAutoBattleSettingsPaint() throws Exception {
        // HUD button 4 slides the quick menu in (its handle is cut from x1/point/tamgiac.png); a
        // finger on its second row (options, 0) runs the row on the press, and the submenu that
        // opens stays open when the finger lifts. The main menu's auto-battle entry (18) turns
        // auto battle off, then opens its settings.
        tapHudButton(4, () -> GameState.focusedMenu == MenuScreen.getInstance() && GameState.focusedMenu.active);
        paintFrame();
        GameState.pushCommand(() -> GameState.canvas.pointerPressed(20, 75));
        await("the options submenu", () -> GameState.focusedMenu == GameState.popupMenu && GameState.popupMenu.active);
        GameState.pushCommand(() -> GameState.canvas.pointerReleased(20, 75));
        // Five empty runs let the game handle the release and a few frames, so a submenu closing
        // late would show up.
        for (int i = 0; i < 5; i++) {
            run(() -> { });
        }
        assertTrue(GameState.popupMenu.active && GameState.popupMenu.items.get(0) == GameState.worldScreen.findPartyButton);
        assertFalse(MenuScreen.getInstance().active);
        // A finger drawn down the submenu leaves no row picked; fire then does nothing: the game
        // goes on and the submenu stays open.
        final PopupMenu submenu = GameState.popupMenu;
        final int x = submenu.left + submenu.width / 2, y = submenu.top + 20;
        run(() -> GameState.canvas.pointerPressed(x, y));
        for (int i = 1; i <= 3; i++) {
            final int dy = i * 10;
            run(() -> GameState.canvas.pointerDragged(x, y + dy));
        }
        run(() -> GameState.canvas.pointerReleased(x, y + 30));
        run(() -> { });
        assertEquals(-1, submenu.selected);
        // The condition is always true, so press does not wait; the run after it gives fire one
        // step to act.
        press(Canvas.FIRE, "fire", () -> true);
        run(() -> { });
        assertTrue(submenu.active);
        run(GameState::closeMenu);
        run(() -> GameState.worldScreen.mainMenuButton.activate());
        // The first activation turns auto battle off and the second opens the settings, so at most
        // two are needed.
        for (int i = 0; i < 2 && !(GameState.activeDialog instanceof OptionsScreen); i++) {
            run(() -> findButton(GameState.popupMenu.items, 18).activate());
        }
        assertTrue(GameState.activeDialog instanceof OptionsScreen);
        paintFrame();
        // The dialog closes before the menu beneath it.
        run(GameState::closeDialog);
        run(GameState::closeMenu);
    }

    @Test
    public void test5PkModeAndOptionsChangeTheHerosState() throws Exception {
        // The quick menu's PK row opens the PK choices: the toggle (8) turns PK on from peace,
        // the mode list (7) picks a named mode; the server answers with the hero's state (-61).
        assertEquals(-1, WorldScreen.session.pkState);
        quickMenu(3, () -> GameState.popupMenu.active);
        run(() -> findButton(GameState.popupMenu.items, 8).activate());
        await("PK on", () -> WorldScreen.session.pkState == 0);
        run(() -> GameState.worldScreen.pkModeButton.activate());
        run(() -> ((MapActor) GameState.popupMenu.items.get(1)).activate());      // the first named mode (3)
        await("PK mode 3", () -> WorldScreen.session.pkState == 3);
        run(GameState::closeMenu);
        // The main menu's trade entry (44) refuses trades; the state comes back with it.
        run(() -> GameState.worldScreen.mainMenuButton.activate());
        run(() -> findButton(GameState.popupMenu.items, 44).activate());
        await("trades refused", () -> WorldScreen.session.tradeBlocked == 1);
        run(GameState::closeMenu);
    }

    @Test
    public void test6FleeTakesTheHeroBesideTheMapsFirstGate() throws Exception {
        walkTo(12, 8, false);
        // Flee ends at column 1, row 8 of the same map, and that is checked below.
        quickMenu(15, () -> column() == 1 && row() == 8);
        assertEquals(3, GameState.map.mapId);
    }

    @Test
    public void test7TrapPutsTheHeroToSleepUntilItWakes() throws Exception {
        // The Trap cave, east of the Forest; its trap at column 5, row 6 puts the hero to sleep:
        // the wake button takes the bottom centre, moving is refused; a tap on it wakes the hero.
        walkTo(22, 4, true);
        enterGate(Canvas.RIGHT, 4);
        walkTo(4, 6, false);
        // The hero steps onto the trap at column 5. The sleep shows as exitPending.
        hold(Canvas.RIGHT, () -> WorldScreen.session.exitPending);
        assertSame(GameState.worldScreen.centerButton, findWakeButton());
        final Object hero = standInHero();
        // The wake button is at the bottom centre; the tap goes 10 px above the screen's bottom
        // edge.
        tap(GameCanvas.centerX, GameCanvas.screenHeight - 10, () -> !WorldScreen.session.exitPending);
        await("awake", () -> {
            synchronized (world()) {
                return !(Boolean) field(hero, "asleep");
            }
        });
        // Walking past the trap to column 7 shows that moving works again after waking.
        walkTo(7, 6, false);
    }

    private static MapActor findWakeButton() throws Exception {
        java.lang.reflect.Field wake = WorldScreen.class.getDeclaredField("wakeButton");
        wake.setAccessible(true);
        return (MapActor) wake.get(null);
    }

    @Test
    public void test8StatsScreenShowsTheStats() throws Exception {
        // The quick menu's stats row (request -91); the answer (18) fills the lines the dialog
        // draws.
        quickMenu(13, () -> GameState.activeDialog instanceof MsgDialog);
        final java.lang.reflect.Field info = MsgDialog.class.getDeclaredField("playerInfo");
        info.setAccessible(true);
        await("the stats", () -> GameState.activeDialog instanceof MsgDialog && info.get(GameState.activeDialog) != null);
        ItemTemplate stats = (ItemTemplate) info.get(GameState.activeDialog);
        assertEquals("Walker", stats.name);
        // The stats answer carries 10 + level in shortName and the maximum MP in price.
        assertEquals(String.valueOf(10 + WorldScreen.session.level), stats.shortName);
        assertEquals(WorldScreen.session.maxMp, stats.price);
        paintFrame();
        run(GameState::closeDialog);
    }

    @Test
    public void test9PlaceholdersHoldWhatIsCutFromThem() throws Exception {
        // Each HUD strip holds a frame of the size its callers cut; the art cut at fixed places
        // holds the farthest region or frame drawn (the code's own numbers, in the comments).
        java.lang.reflect.Field names = HudPanel.class.getDeclaredField("ART_SPRITES");
        java.lang.reflect.Field frames = HudPanel.class.getDeclaredField("ART_FRAMES");
        names.setAccessible(true);
        frames.setAccessible(true);
        String[] sprites = (String[]) names.get(null);
        byte[][] sizes = (byte[][]) frames.get(null);
        // The sizes are bytes, so each entry is at most 127 px.
        for (int i = 0; i < sprites.length; i++) {
            assertAtLeast("/interface/hud/" + sprites[i] + ".png", sizes[i][0], sizes[i][1]);
        }
        Object[][] cut = {
            {"/point/tamgiac.png", 13, 48},                 // MenuScreen.draw: 13 x 24 at y 0 and 24
            {"/interface/hud/levelIcon.png", 10, 33},       // OptionsScreen, InventoryScreen: 10 x 11 rows to y 22
            {"/interface/hud/maxLevelIcon.png", 10, 22},    // Camera.drawAt
            {"/interface/automphp.png", 20, 180},           // 20 x 20 frames 0 to 8 (SlotMenuScreen)
            {"/interface/hud/cachedImage08.png", 51, 17},   // Camera's combo cells: 17 px at x 0, 17, 34
            {"/interface/hud/cachedImage09.png", 17, 17},
            {"/interface/pvpnew1.png", 87, 27},             // PvP bars: 87 x 9 rows 0 to 2
            {"/interface/pvpnew2.png", 50, 9},
            {"/interface/thong_thao_2.png", 10, 48},        // 10 x 12 rows 0 to 3
            {"/interface/numwanted.png", 21, 55},           // 7 x 11 digits 0 to 10, five a column
            {"/interface/icontop.png", 24, 96},             // 24 x 24 frames 0 to 3
            {"/interface/levelup.png", 115, 140},           // 115 x 35 frames 0 to 3
            {"/interface/hud/sprite02.png", 16, 64}, {"/interface/hud/sprite03.png", 16, 48},
            {"/interface/hud/sprite10.png", 24, 576}, {"/interface/hud/sprite15.png", 12, 120},
            {"/interface/hud/sprite21.png", 16, 48}, {"/interface/hud/sprite23.png", 16, 48},
            {"/interface/hud/sprite24.png", 16, 80}, {"/interface/hud/sprite36.png", 12, 144}};
        for (Object[] art : cut) {
            assertAtLeast((String) art[0], (Integer) art[1], (Integer) art[2]);
        }
    }

    private static void assertAtLeast(String path, int width, int height) throws Exception {
        // The path is relative to the working directory, so the test must run from the project's
        // root.
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.File("src/main/resources/x1" + path));
        assertTrue(path + " is " + image.getWidth() + " x " + image.getHeight() + ", drawn to " + width + " x " + height,
                image.getWidth() >= width && image.getHeight() >= height);
    }
}
