package game4;

public final class CheatMenu {
    private static CheatMenu instance;
    private ChoiceDialog input;
    private int row = -1;
    private short[][] activeTable = null;
    private final short[][] levelOneTable;
    private final short[][] levelTwoTable;
    private final short[][] levelThreeTable;
    private final short[][] levelFourTable;
    private final short[][] levelFiveTable;
    private final short[][] levelSixTable;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public CheatMenu() {
        this.levelOneTable = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
        this.levelTwoTable = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
        this.levelThreeTable = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
        this.levelFourTable = new short[][]{{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
        this.levelFiveTable = new short[][]{{271, 272, 273}, {281, 282, 283}, {291, 292, 293}, {311, 312, 313}, {301, 302, 303}};
        this.levelSixTable = new short[][]{{471, 472, 473}, {481, 482, 483}, {491, 492, 493}, {511, 512, 513}, {501, 502, 503}};
    }

    public static CheatMenu getInstance() {
        return instance;
    }

    public final boolean onAction(int action, int option) {
        int range;

        switch (action) {
            case -60:
                switch (option) {
                    case 0:
                        showTanSatMenu();
                        return false;
                    case 1:
                        DebugConsole.getInstance().state.normalMonsters = !DebugConsole.getInstance().state.normalMonsters;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().state.normalMonsters ? "Bật" : "Tắt") + " ts [Quái Thường]";
                        showMonsterTypeMenu();
                        return false;
                    case 2:
                        DebugConsole.getInstance().state.eliteMonsters = !DebugConsole.getInstance().state.eliteMonsters;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().state.eliteMonsters ? "Bật" : "Tắt") + " ts [Quái Tinh Anh]";
                        showMonsterTypeMenu();
                        return false;
                    case 3:
                        DebugConsole.getInstance().state.commanderMonsters = !DebugConsole.getInstance().state.commanderMonsters;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().state.commanderMonsters ? "Bật" : "Tắt") + " ts [Quái Thủ Lĩnh]";
                        showMonsterTypeMenu();
                        return false;
                }
                return false;
            case -59:
                switch (option) {
                    case 0:
                        DebugConsole.getInstance().paused = false;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + "Tắt xóa backround";
                        showBackgroundMenu();
                        return false;
                    case 1:
                        DebugConsole.getInstance().seed = 1;
                        DebugConsole.getInstance().paused = true;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + "Background đen";
                        return false;
                    case 2:
                        DebugConsole.getInstance().seed = 12312312;
                        DebugConsole.getInstance().paused = true;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + "Background xanh";
                        return false;
                    case 3:
                        DebugConsole.getInstance().seed = 5084791;
                        DebugConsole.getInstance().paused = true;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + "Background lục";
                        return false;
                }
                return false;
            case -57:
                switch (option) {
                    case 0:
                        Player.targetX = PlayScene.localPlayer.cursorX;
                        Player.targetY = PlayScene.localPlayer.cursorY;
                        DebugConsole.getInstance().state.savedX = PlayScene.localPlayer.cursorX;
                        DebugConsole.getInstance().state.savedY = PlayScene.localPlayer.cursorY;
                        DebugConsole.getInstance().state.savedLevel = GameState.currentSession.level;
                        DebugConsole.getInstance().state.attackEnabled = !DebugConsole.getInstance().state.attackEnabled;
                        if (!DebugConsole.getInstance().state.attackEnabled) {
                            Player.setMoveMode(false);
                        }
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().state.attackEnabled ? "Bật" : "Tắt") + " tàn sát";
                        showTanSatMenu();
                        return false;
                    case 1:
                        this.input = GameState.showInputDialog(
                                "Nhập phạm vi",
                                new UiButton(Strings.confirmLabel, -57, 4, GameState.font),
                                "Phạm vi tàn sát");
                        GameState.activeDialog = this.input;
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                    case 3:
                        DebugConsole.getInstance().state.range = -1;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + "Tàn sát toàn map";
                        return false;
                    case 4:
                        GameState.confirmInput();
                        range = -1;
                        if (RandomUtil.isNumeric(this.input.okButton.getInputText())) {
                            range = Integer.parseInt(this.input.okButton.getInputText());
                        }

                        if (range > 0 && range <= 9999) {
                            DebugConsole.getInstance().state.range = range;
                            PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + "Phạm vi tàn sát " + DebugConsole.getInstance().state.range;
                            showTanSatMenu();
                        } else {
                            GameState.showNotice("Từ 1 -> 9999");
                        }
                        return false;
                    case 5:
                        showMonsterTypeMenu();
                        return false;
                }
                return false;
            case -56:
                if (option >= 0 && option <= 4) {
                    this.row = option;
                }
                break;
            case -55:
                switch (option) {
                    case 0:
                        this.activeTable = this.levelOneTable;
                        break;
                    case 1:
                        this.activeTable = this.levelTwoTable;
                        break;
                    case 2:
                        this.activeTable = this.levelThreeTable;
                        break;
                    case 3:
                        this.activeTable = this.levelFourTable;
                        break;
                    case 4:
                        this.activeTable = this.levelFiveTable;
                        break;
                    case 5:
                        this.activeTable = this.levelSixTable;
                        break;
                }

                if (this.activeTable != null) {
                    showSkillMenu();
                }
                break;
            case -54:
                switch (option) {
                    case 0:
                        if (DebugConsole.getInstance().timeout > 1L) {
                            DebugConsole.getInstance().timeout--;
                        }
                        showSpeedMenu();
                        return false;
                    case 1:
                        if (DebugConsole.getInstance().timeout < 100L) {
                            DebugConsole.getInstance().timeout++;
                        }
                        showSpeedMenu();
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                }
                return false;
            case -53:
                switch (option) {
                    case 0:
                        showTanSatMenu();
                        break;
                    case 1:
                        DebugConsole.getInstance().visible = !DebugConsole.getInstance().visible;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().visible ? "Bật" : "Tắt") + " đóng băng quái";
                        showBlackMenu();
                        break;
                    case 2:
                        DebugConsole.getInstance().retries = PlayScene.localPlayer.cursorX;
                        DebugConsole.getInstance().count = PlayScene.localPlayer.cursorY;
                        DebugConsole.getInstance().debug = !DebugConsole.getInstance().debug;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().debug ? "Bật" : "Tắt") + " gom quái";
                        showBlackMenu();
                        break;
                    case 3:
                        showSpeedMenu();
                        break;
                    case 4: {
                        ObjectList submenu = new ObjectList();
                        submenu.add(new UiButton("Skill 5", -55, 0, GameState.font));
                        submenu.add(new UiButton("Skill 10", -55, 1, GameState.font));
                        submenu.add(new UiButton("Skill 15", -55, 2, GameState.font));
                        submenu.add(new UiButton("Skill 20", -55, 3, GameState.font));
                        submenu.add(new UiButton("Skill 25", -55, 4, GameState.font));
                        submenu.add(new UiButton("Skill 30", -55, 5, GameState.font));
                        GameState.choiceDialog.showList(submenu, 2, "Mod Skill");
                        break;
                    }
                    case 5:
                        DebugConsole.getInstance().state.skillOneEnabled = !DebugConsole.getInstance().state.skillOneEnabled;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().state.skillOneEnabled ? "Bật" : "Tắt") + " dùng skill ô 1";
                        showBlackMenu();
                        break;
                    case 6:
                        DebugConsole.getInstance().sound = !DebugConsole.getInstance().sound;
                        PlayScene.localPlayer.bubbleCountC = DebugConsole.getStatus() + (DebugConsole.getInstance().sound ? "Bật" : "Tắt") + " tự động hồi sinh bằng Beri";
                        showBlackMenu();
                        break;
                    case 7:
                        showBackgroundMenu();
                        break;
                    case 8:
                        DataBase.getInstance().startApp();
                        break;
                }
                break;
        }

        return false;
    }

    public static void showBlackMenu() {
        ObjectList menu = new ObjectList();
        menu.add(new UiButton("Tàn sát", -53, 0, GameState.font));
        menu.add(new UiButton((DebugConsole.getInstance().visible ? "Tắt" : "Bật") + " băng quái", -53, 1, GameState.font));
        menu.add(new UiButton((DebugConsole.getInstance().debug ? "Tắt" : "Bật") + " gom quái", -53, 2, GameState.font));
        menu.add(new UiButton("Tốc độ game", -53, 3, GameState.font));
        menu.add(new UiButton("Mod Skill", -53, 4, GameState.font));
        menu.add(new UiButton("Dùng skill ô 1", -53, 5, GameState.font));
        menu.add(new UiButton("Hồi sinh Beri", -53, 6, GameState.font));
        menu.add(new UiButton("Xóa nền", -53, 7, GameState.font));
        GameState.choiceDialog.showList(menu, 2, "Black");
    }

    private static void showTanSatMenu() {
        ObjectList menu = new ObjectList();
        menu.add(new UiButton((DebugConsole.getInstance().state.attackEnabled ? "Tắt" : "Bật") + " tàn sát", -57, 0, GameState.font));
        menu.add(new UiButton("Ts toàn map", -57, 3, GameState.font));
        menu.add(new UiButton("Phạm vi Ts", -57, 1, GameState.font));
        menu.add(new UiButton("Loại quái ts", -57, 5, GameState.font));
        menu.add(new UiButton("Quay lại", -57, 2, GameState.font));
        GameState.choiceDialog.showList(menu, 2, "Tàn sát");
    }

    private static void showMonsterTypeMenu() {
        ObjectList menu = new ObjectList();
        menu.add(new UiButton((DebugConsole.getInstance().state.normalMonsters ? "Tắt" : "Bật") + " quái thường", -60, 1, GameState.font));
        menu.add(new UiButton((DebugConsole.getInstance().state.eliteMonsters ? "Tắt" : "Bật") + " tinh anh", -60, 2, GameState.font));
        menu.add(new UiButton((DebugConsole.getInstance().state.commanderMonsters ? "Tắt" : "Bật") + " thủ lĩnh", -60, 3, GameState.font));
        menu.add(new UiButton("Quay lại", -60, 0, GameState.font));
        GameState.choiceDialog.showList(menu, 2, "Tàn sát");
    }

    private static void showSpeedMenu() {
        ObjectList menu = new ObjectList();
        menu.add(new UiButton("Tăng", -54, 0, GameState.font));
        menu.add(new UiButton("Giảm", -54, 1, GameState.font));
        menu.add(new UiButton("Quay lại", -54, 2, GameState.font));
        GameState.choiceDialog.showList(menu, 2, "Speed: " + (100L - DebugConsole.getInstance().timeout));
    }

    private static void showSkillMenu() {
        ObjectList menu = new ObjectList();
        for (int i = 0; i < 5; i++) {
            menu.add(new UiButton(Strings.skillNames[i + 1], -56, i, GameState.font));
        }
        GameState.choiceDialog.showList(menu, 2, "Mod Skill");
    }

    private static void showBackgroundMenu() {
        ObjectList menu = new ObjectList();
        menu.add(new UiButton("Nền gốc", -59, 0, GameState.font));
        menu.add(new UiButton("Nền đen", -59, 1, GameState.font));
        menu.add(new UiButton("Nền xanh", -59, 2, GameState.font));
        menu.add(new UiButton("Nền lục", -59, 3, GameState.font));
        GameState.choiceDialog.showList(menu, 2, "Xóa nền");
    }

    public final void applyTable() {
        // Overwrite the chosen row's values onto the items below stage 3
        if (this.row != -1 && this.activeTable != null) {
            for (int i = 0; i < Player.shopItems.size(); i++) {
                EquipItem item = (EquipItem) Player.shopItems.get(i);
                if (item.stage < 3) {
                    item.price2 = this.activeTable[this.row][i];
                }
            }
        }
    }

    public static void cinitclone() {
        instance = new CheatMenu();
    }

    public static void clears() {
        instance = null;
    }
}
