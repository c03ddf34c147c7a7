package game9;

/**
 * Cheat menu: auto-kill settings, freezing and gathering monsters, game
 * speed, skill swaps, auto-revive and background clearing. Each menu item
 * carries a command id (-60 to -53) and a value that {@link #onCommand}
 * dispatches on; toggles write into DebugConsole and its settings.
 */
public final class CheatMenu {

    private static CheatMenu instance;
    private Dialog dialog;
    private int selected;
    private short[][] table;

    public CheatMenu() {
        this.selected = -1;
        this.table = (short[][]) null;
    }

    public static CheatMenu getInstance() {
        return CheatMenu.instance;
    }

    public final boolean onCommand(final int command, final int value) {
        switch (command) {
            case -53: {
                switch (value) {
                    case 0: {
                        showCombatMenu();
                        break;
                    }
                    case 1: {
                        final DebugConsole console = DebugConsole.getInstance();
                        console.enabled = !console.enabled;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().enabled ? "Bật" : "Tắt"))) + " đóng băng quái");
                        showMainMenu();
                        break;
                    }
                    case 2: {
                        DebugConsole.getInstance().counter = WorldScreen.session.posX;
                        DebugConsole.getInstance().index = WorldScreen.session.posY;
                        final DebugConsole console = DebugConsole.getInstance();
                        console.paused = !console.paused;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().paused ? "Bật" : "Tắt"))) + " gom quái");
                        showMainMenu();
                        break;
                    }
                    case 3: {
                        showSpeedMenu();
                        break;
                    }
                    case 4: {
                        final ObjectList menu = new ObjectList();
                        menu.add(new MapActor("Skill 5", -55, 0, GameState.worldScreen));
                        menu.add(new MapActor("Skill 10", -55, 1, GameState.worldScreen));
                        menu.add(new MapActor("Skill 15", -55, 2, GameState.worldScreen));
                        menu.add(new MapActor("Skill 20", -55, 3, GameState.worldScreen));
                        menu.add(new MapActor("Skill 25", -55, 4, GameState.worldScreen));
                        menu.add(new MapActor("Skill 30", -55, 5, GameState.worldScreen));
                        GameState.popupMenu.showMenu(menu, 2, "Mod Skill");
                        break;
                    }
                    case 5: {
                        final DebugConsole console = DebugConsole.getInstance();
                        console.house.singleStep = !console.house.singleStep;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().house.singleStep ? "Bật" : "Tắt"))) + " dùng skill ô 1");
                        showMainMenu();
                        break;
                    }
                    case 6: {
                        final DebugConsole console = DebugConsole.getInstance();
                        console.loaded = !console.loaded;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().loaded ? "Bật" : "Tắt"))) + " tự động hồi sinh bằng Beri");
                        showMainMenu();
                        break;
                    }
                    case 7: {
                        showBackgroundMenu();
                        break;
                    }
                    case 8: {
                        DataBase.getInstance().startApp();
                        break;
                    }
                }
                break;
            }
            case -60: {
                switch (value) {
                    case 0: {
                        showCombatMenu();
                        break;
                    }
                    case 1: {
                        DebugConsole.getInstance().house.allowNormal = !DebugConsole.getInstance().house.allowNormal;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().house.allowNormal ? "Bật" : "Tắt"))) + " ts [Quái Thường]");
                        showMonsterTypeMenu();
                        break;
                    }
                    case 2: {
                        DebugConsole.getInstance().house.allowElite = !DebugConsole.getInstance().house.allowElite;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().house.allowElite ? "Bật" : "Tắt"))) + " ts [Quái Tinh Anh]");
                        showMonsterTypeMenu();
                        break;
                    }
                    case 3: {
                        DebugConsole.getInstance().house.allowLeader = !DebugConsole.getInstance().house.allowLeader;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().house.allowLeader ? "Bật" : "Tắt"))) + " ts [Quái Thủ Lĩnh]");
                        showMonsterTypeMenu();
                        break;
                    }
                }
                break;
            }
            case -59: {
                switch (value) {
                    case 0: {
                        DebugConsole.getInstance().dirty = false;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append("Tắt xóa backround"))));
                        showBackgroundMenu();
                        break;
                    }
                    case 1: {
                        DebugConsole.getInstance().seed = 1;
                        DebugConsole.getInstance().dirty = true;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append("Background đen"))));
                        break;
                    }
                    case 2: {
                        DebugConsole.getInstance().seed = 12312312;
                        DebugConsole.getInstance().dirty = true;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append("Background xanh"))));
                        break;
                    }
                    case 3: {
                        DebugConsole.getInstance().seed = 5084791;
                        DebugConsole.getInstance().dirty = true;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append("Background lục"))));
                        break;
                    }
                }
                break;
            }
            case -54: {
                switch (value) {
                    case 0: {
                        if (DebugConsole.getInstance().frameDelay > 1L) {
                            final DebugConsole console = DebugConsole.getInstance();
                            console.frameDelay -= 1L;
                        }
                        showSpeedMenu();
                        break;
                    }
                    case 1: {
                        if (DebugConsole.getInstance().frameDelay < 100L) {
                            final DebugConsole console = DebugConsole.getInstance();
                            console.frameDelay += 1L;
                        }
                        showSpeedMenu();
                        break;
                    }
                    case 2: {
                        showMainMenu();
                        break;
                    }
                }
                break;
            }
            case -57: {
                switch (value) {
                    case 0: {
                        HeroActor.rallyX = WorldScreen.session.posX;
                        HeroActor.rallyY = WorldScreen.session.posY;
                        DebugConsole.getInstance().house.targetX = WorldScreen.session.posX;
                        DebugConsole.getInstance().house.targetY = WorldScreen.session.posY;
                        DebugConsole.getInstance().house.targetId = GameState.map.mapId;
                        final DebugConsole console = DebugConsole.getInstance();
                        console.house.enabled = !console.house.enabled;
                        if (!DebugConsole.getInstance().house.enabled) {
                            HeroActor.setMoving(false);
                        }
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append(DebugConsole.getInstance().house.enabled ? "Bật" : "Tắt"))) + " tàn sát");
                        showCombatMenu();
                        break;
                    }
                    case 1: {
                        this.dialog = GameState.showInput("Nhập phạm vi", new MapActor(Strings.okText, -57, 4, GameState.worldScreen), "Phạm vi tàn sát");
                        GameState.activeDialog = this.dialog;
                        break;
                    }
                    case 2: {
                        showMainMenu();
                        break;
                    }
                    case 3: {
                        DebugConsole.getInstance().house.maxDistance = -1;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append("Tàn sát toàn map"))));
                        break;
                    }
                    case 4: {
                        GameState.closeDialog();
                        int range = -1;
                        if (MathUtil.isNumeric(this.dialog.textField.getText())) {
                            range = Integer.parseInt(this.dialog.textField.getText());
                        }
                        if (range <= 0 || range > 9999) {
                            GameState.showMessage("Từ 1 -> 9999");
                            break;
                        }
                        DebugConsole.getInstance().house.maxDistance = range;
                        WorldScreen.session.pendingChat = String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append(DebugConsole.getCommandText()).append("Phạm vi tàn sát ").append(DebugConsole.getInstance().house.maxDistance))));
                        showCombatMenu();
                        break;
                    }
                    case 5: {
                        showMonsterTypeMenu();
                        break;
                    }
                }
                break;
            }
            case -55: {
                switch (value) {
                    case 0: {
                        this.table = this.skill5Ids;
                        break;
                    }
                    case 1: {
                        this.table = this.skill10Ids;
                        break;
                    }
                    case 2: {
                        this.table = this.skill15Ids;
                        break;
                    }
                    case 3: {
                        this.table = this.skill20Ids;
                        break;
                    }
                    case 4: {
                        this.table = this.skill25Ids;
                        break;
                    }
                    case 5: {
                        this.table = this.skill30Ids;
                        break;
                    }
                }
                if (this.table != null) {
                    showSkillMenu();
                    break;
                }
                break;
            }
            case -56: {
                if (value >= 0 && value <= 4) {
                    this.selected = value;
                    break;
                }
                break;
            }
        }
        return false;
    }

    public static void showMainMenu() {
        final ObjectList menu = new ObjectList();
        menu.add(new MapActor("Tàn sát", -53, 0, GameState.worldScreen));
        menu.add(new MapActor(String.valueOf(String.valueOf(String.valueOf(DebugConsole.getInstance().enabled ? "Tắt" : "Bật"))) + " băng quái", -53, 1, GameState.worldScreen));
        menu.add(new MapActor(String.valueOf(String.valueOf(String.valueOf(DebugConsole.getInstance().paused ? "Tắt" : "Bật"))) + " gom quái", -53, 2, GameState.worldScreen));
        menu.add(new MapActor("Tốc độ game", -53, 3, GameState.worldScreen));
        menu.add(new MapActor("Mod Skill", -53, 4, GameState.worldScreen));
        menu.add(new MapActor("Dùng skill ô 1", -53, 5, GameState.worldScreen));
        menu.add(new MapActor("Hồi sinh Beri", -53, 6, GameState.worldScreen));
        menu.add(new MapActor("Xóa nền", -53, 7, GameState.worldScreen));
        GameState.popupMenu.showMenu(menu, 2, "Black");
    }

    private static void showCombatMenu() {
        final ObjectList menu = new ObjectList();
        menu.add(new MapActor(String.valueOf(String.valueOf(String.valueOf(DebugConsole.getInstance().house.enabled ? "Tắt" : "Bật"))) + " tàn sát", -57, 0, GameState.worldScreen));
        menu.add(new MapActor("Ts toàn map", -57, 3, GameState.worldScreen));
        menu.add(new MapActor("Phạm vi Ts", -57, 1, GameState.worldScreen));
        menu.add(new MapActor("Loại quái ts", -57, 5, GameState.worldScreen));
        menu.add(new MapActor("Quay lại", -57, 2, GameState.worldScreen));
        GameState.popupMenu.showMenu(menu, 2, "Tàn sát");
    }

    private static void showMonsterTypeMenu() {
        final ObjectList menu = new ObjectList();
        menu.add(new MapActor(String.valueOf(String.valueOf(String.valueOf(DebugConsole.getInstance().house.allowNormal ? "Tắt" : "Bật"))) + " quái thường", -60, 1, GameState.worldScreen));
        menu.add(new MapActor(String.valueOf(String.valueOf(String.valueOf(DebugConsole.getInstance().house.allowElite ? "Tắt" : "Bật"))) + " tinh anh", -60, 2, GameState.worldScreen));
        menu.add(new MapActor(String.valueOf(String.valueOf(String.valueOf(DebugConsole.getInstance().house.allowLeader ? "Tắt" : "Bật"))) + " thủ lĩnh", -60, 3, GameState.worldScreen));
        menu.add(new MapActor("Quay lại", -60, 0, GameState.worldScreen));
        GameState.popupMenu.showMenu(menu, 2, "Tàn sát");
    }

    private static void showSpeedMenu() {
        final ObjectList menu = new ObjectList();
        menu.add(new MapActor("Tăng", -54, 0, GameState.worldScreen));
        menu.add(new MapActor("Giảm", -54, 1, GameState.worldScreen));
        menu.add(new MapActor("Quay lại", -54, 2, GameState.worldScreen));
        GameState.popupMenu.showMenu(menu, 2, String.valueOf(String.valueOf(String.valueOf(new StringBuffer().append("Speed: ").append(100L - DebugConsole.getInstance().frameDelay)))));
    }

    private static void showSkillMenu() {
        final ObjectList menu = new ObjectList();
        for (int i = 0; i < 5; ++i) {
            menu.add(new MapActor(Strings.tierNames[i + 1], -56, i, GameState.worldScreen));
        }
        GameState.popupMenu.showMenu(menu, 2, "Mod Skill");
    }

    private static void showBackgroundMenu() {
        final ObjectList menu = new ObjectList();
        menu.add(new MapActor("Nền gốc", -59, 0, GameState.worldScreen));
        menu.add(new MapActor("Nền đen", -59, 1, GameState.worldScreen));
        menu.add(new MapActor("Nền xanh", -59, 2, GameState.worldScreen));
        menu.add(new MapActor("Nền lục", -59, 3, GameState.worldScreen));
        GameState.popupMenu.showMenu(menu, 2, "Xóa nền");
    }

    public final void applySelection() {
        if (this.selected == -1 || this.table == null) {
            return;
        }
        for (int i = 0; i < HeroActor.skillBook.size(); ++i) {
            final Equipment element;
            if ((element = (Equipment) HeroActor.skillBook.get(i)).equipType < 3) {
                element.strength = this.table[this.selected][element.equipType];
            }
        }
    }

    // Skill ids: one row per selectable level, one column per skill equipType (0 to 2)
    private final short[][] skill5Ids = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private final short[][] skill10Ids = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private final short[][] skill15Ids = {{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private final short[][] skill20Ids = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
    private final short[][] skill25Ids = {{271, 272, 273}, {281, 282, 283}, {291, 292, 293}, {311, 312, 313}, {301, 302, 303}};
    private final short[][] skill30Ids = {{471, 472, 473}, {481, 482, 483}, {491, 492, 493}, {511, 512, 513}, {501, 502, 503}};

	static {
		Static.regClass(65);
		cinitclone();
	}


    public static void cinitclone() {
        CheatMenu.instance = new CheatMenu();
    }


    public static void clears() {
        CheatMenu.instance = null;
    }
}
