package game6;

public final class CheatMenu {
    private static CheatMenu instance;
    private MessageDialog inputBox;
    private int selectedTab = -1;
    private short currentTable[][] = null;

    private final short frameIdsA[][] = {
            {33, 35, 37},
            {15, 29, 122},
            {44, 48, 50},
            {51, 53, 55},
            {58, 66, 68}};

    private final short frameIdsB[][] = {
            {83, 84, 85},
            {86, 87, 123},
            {124, 125, 12},
            {52, 63, 56},
            {126, 127, 69}};

    private final short frameIdsC[][] = {
            {180, 181, 182},
            {183, 184, 185},
            {186, 187, 188},
            {189, 190, 191},
            {192, 193, 194}};

    private final short frameIdsD[][] = {
            {212, 213, 214},
            {215, 216, 217},
            {218, 219, 220},
            {221, 222, 223},
            {224, 225, 226}};

    private final short frameIdsE[][] = {
            {271, 272, 273},
            {281, 282, 283},
            {291, 292, 293},
            {311, 312, 313},
            {301, 302, 303}};

    private final short frameIdsF[][] = {
            {471, 472, 473},
            {481, 482, 483},
            {491, 492, 493},
            {511, 512, 513},
            {501, 502, 503}};

    public static CheatMenu getInstance() {
        return instance;
    }

    public final boolean onMenuAction(int evt, int index) {
        switch (evt) {
            case -60:
                switch (index) {
                    case 0:
                        showStealthMenu();
                        return false;
                    case 1:
                        DebugConsole.getInstance().settings.killNormal = !DebugConsole.getInstance().settings.killNormal;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().settings.killNormal ? "Bật" : "Tắt") + " ts [Quái Thường]";
                        showMonsterMenu();
                        return false;
                    case 2:
                        DebugConsole.getInstance().settings.killElite = !DebugConsole.getInstance().settings.killElite;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().settings.killElite ? "Bật" : "Tắt") + " ts [Quái Tinh Anh]";
                        showMonsterMenu();
                        return false;
                    case 3:
                        DebugConsole.getInstance().settings.killBoss = !DebugConsole.getInstance().settings.killBoss;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().settings.killBoss ? "Bật" : "Tắt") + " ts [Quái Thủ Lĩnh]";
                        showMonsterMenu();
                        return false;
                    default:
                        return false;
                }
            case -59:
                switch (index) {
                    case 0:
                        DebugConsole.getInstance().clearBackground = false;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + "Tắt xóa backround";
                        showBackgroundMenu();
                        break;
                    case 1:
                        DebugConsole.getInstance().backgroundColor = 1;
                        DebugConsole.getInstance().clearBackground = true;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + "Background đen";
                        break;
                    case 2:
                        DebugConsole.getInstance().backgroundColor = 12312312;
                        DebugConsole.getInstance().clearBackground = true;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + "Background xanh";
                        break;
                    case 3:
                        DebugConsole.getInstance().backgroundColor = 5084791;
                        DebugConsole.getInstance().clearBackground = true;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + "Background lục";
                        break;
                    default:
                        break;
                }
                break;
            case -53:
                switch (index) {
                    case 0:
                        showStealthMenu();
                        break;
                    case 1:
                        DebugConsole.getInstance().freezeMonsters = !DebugConsole.getInstance().freezeMonsters;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().freezeMonsters ? "Bật" : "Tắt") + " đóng băng quái";
                        showBlackMenu();
                        break;
                    case 2:
                        DebugConsole.getInstance().gatherX = WorldScreen.localPlayer.upgradeMenu;
                        DebugConsole.getInstance().gatherY = WorldScreen.localPlayer.teamMenu;
                        DebugConsole.getInstance().gatherMonsters = !DebugConsole.getInstance().gatherMonsters;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().gatherMonsters ? "Bật" : "Tắt") + " gom quái";
                        showBlackMenu();
                        break;
                    case 3:
                        showSpeedMenu();
                        break;
                    case 4:
                        ObjectList skills;
                        (skills = new ObjectList()).add(new Widget("Skill 5", -55, 0, GameState.defaultStyle));
                        skills.add(new Widget("Skill 10", -55, 1, GameState.defaultStyle));
                        skills.add(new Widget("Skill 15", -55, 2, GameState.defaultStyle));
                        skills.add(new Widget("Skill 20", -55, 3, GameState.defaultStyle));
                        skills.add(new Widget("Skill 25", -55, 4, GameState.defaultStyle));
                        skills.add(new Widget("Skill 30", -55, 5, GameState.defaultStyle));
                        GameState.popupManager.show(skills, 2, "Mod Skill");
                        break;
                    case 5:
                        DebugConsole.getInstance().settings.useFirstSkill = !DebugConsole.getInstance().settings.useFirstSkill;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().settings.useFirstSkill ? "Bật" : "Tắt") + " dùng skill ô 1";
                        showBlackMenu();
                        break;
                    case 6:
                        DebugConsole.getInstance().autoRevive = !DebugConsole.getInstance().autoRevive;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().autoRevive ? "Bật" : "Tắt") + " tự động hồi sinh bằng Beri";
                        showBlackMenu();
                        break;
                    case 7:
                        showBackgroundMenu();
                        break;
                    case 8:
                        DataBase.getInstance().startApp();
                        break;
                    default:
                        break;
                }
                break;
            case -56:
                if (index >= 0 && index <= 4) {
                    selectedTab = index;
                }
                break;
            case -55:
                switch (index) {
                    case 0:
                        currentTable = frameIdsA;
                        break;
                    case 1:
                        currentTable = frameIdsB;
                        break;
                    case 2:
                        currentTable = frameIdsC;
                        break;
                    case 3:
                        currentTable = frameIdsD;
                        break;
                    case 4:
                        currentTable = frameIdsE;
                        break;
                    case 5:
                        currentTable = frameIdsF;
                        break;
                    default:
                        break;
                }
                if (currentTable != null) {
                    showModSkillMenu();
                }
                break;
            case -54:
                switch (index) {
                    case 0:
                        if (DebugConsole.getInstance().seed > 1L) {
                            DebugConsole.getInstance().seed -= 1L;
                        }
                        showSpeedMenu();
                        return false;
                    case 1:
                        if (DebugConsole.getInstance().seed < 100L) {
                            DebugConsole.getInstance().seed += 1L;
                        }
                        showSpeedMenu();
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                    default:
                        return false;
                }
            case -57:
                switch (index) {
                    case 0:
                        PlayerHero.returnX = WorldScreen.localPlayer.upgradeMenu;
                        PlayerHero.returnY = WorldScreen.localPlayer.teamMenu;
                        DebugConsole.getInstance().settings.killX = WorldScreen.localPlayer.upgradeMenu;
                        DebugConsole.getInstance().settings.killY = WorldScreen.localPlayer.teamMenu;
                        DebugConsole.getInstance().settings.killLevel = GameState.worldState.level;
                        DebugConsole.getInstance().settings.autoKill = !DebugConsole.getInstance().settings.autoKill;
                        if (!DebugConsole.getInstance().settings.autoKill) {
                            PlayerHero.setFleeing(false);
                        }
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + (DebugConsole.getInstance().settings.autoKill ? "Bật" : "Tắt") + " tàn sát";
                        showStealthMenu();
                        break;
                    case 1:
                        inputBox = GameState.showTextInput("Nhập phạm vi", new Widget(Strings.rangePrompt, -57, 4, GameState.defaultStyle), "Phạm vi tàn sát");
                        GameState.currentDialog = inputBox;
                        break;
                    case 2:
                        showBlackMenu();
                        break;
                    case 3:
                        DebugConsole.getInstance().settings.killRange = -1;
                        WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + "Tàn sát toàn map";
                        break;
                    case 4:
                        GameState.closeDialog();
                        index = -1;
                        if (MathUtil.isNumeric(inputBox.textField.getText()))
                            index = Integer.parseInt(inputBox.textField.getText());
                        if (index > 0 && index <= 9999) {
                            DebugConsole.getInstance().settings.killRange = index;
                            WorldScreen.localPlayer.holeColor = DebugConsole.getCode() + "Phạm vi tàn sát " + DebugConsole.getInstance().settings.killRange;
                            showStealthMenu();
                        } else
                            GameState.showMessage("Từ 1 -> 9999");
                        break;
                    case 5:
                        showMonsterMenu();
                        break;
                }
                break;
        }
        return false;
    }

    public static void showBlackMenu() {
        ObjectList items = new ObjectList();
        items.add(new Widget("Tàn sát", -53, 0, GameState.defaultStyle));
        items.add(new Widget((DebugConsole.getInstance().freezeMonsters ? "Tắt" : "Bật") + " băng quái", -53, 1, GameState.defaultStyle));
        items.add(new Widget((DebugConsole.getInstance().gatherMonsters ? "Tắt" : "Bật") + " gom quái", -53, 2, GameState.defaultStyle));
        items.add(new Widget("Tốc độ game", -53, 3, GameState.defaultStyle));
        items.add(new Widget("Mod Skill", -53, 4, GameState.defaultStyle));
        items.add(new Widget("Dùng skill ô 1", -53, 5, GameState.defaultStyle));
        items.add(new Widget("Hồi sinh Beri", -53, 6, GameState.defaultStyle));
        items.add(new Widget("Xóa nền", -53, 7, GameState.defaultStyle));
        GameState.popupManager.show(items, 2, "Black");
    }

    private static void showStealthMenu() {
        ObjectList items = new ObjectList();
        items.add(new Widget((DebugConsole.getInstance().settings.autoKill ? "Tắt" : "Bật") + " tàn sát", -57, 0, GameState.defaultStyle));
        items.add(new Widget("Ts toàn map", -57, 3, GameState.defaultStyle));
        items.add(new Widget("Phạm vi Ts", -57, 1, GameState.defaultStyle));
        items.add(new Widget("Loại quái ts", -57, 5, GameState.defaultStyle));
        items.add(new Widget("Quay lại", -57, 2, GameState.defaultStyle));
        GameState.popupManager.show(items, 2, "Tàn sát");
    }

    private static void showMonsterMenu() {
        ObjectList items = new ObjectList();
        items.add(new Widget((DebugConsole.getInstance().settings.killNormal ? "Tắt" : "Bật") + " quái thường", -60, 1, GameState.defaultStyle));
        items.add(new Widget((DebugConsole.getInstance().settings.killElite ? "Tắt" : "Bật") + " tinh anh", -60, 2, GameState.defaultStyle));
        items.add(new Widget((DebugConsole.getInstance().settings.killBoss ? "Tắt" : "Bật") + " thủ lĩnh", -60, 3, GameState.defaultStyle));
        items.add(new Widget("Quay lại", -60, 0, GameState.defaultStyle));
        GameState.popupManager.show(items, 2, "Tàn sát");
    }

    private static void showSpeedMenu() {
        ObjectList items = new ObjectList();
        items.add(new Widget("Tăng", -54, 0, GameState.defaultStyle));
        items.add(new Widget("Giảm", -54, 1, GameState.defaultStyle));
        items.add(new Widget("Quay lại", -54, 2, GameState.defaultStyle));
        GameState.popupManager.show(items, 2, "Speed: " + (100L - DebugConsole.getInstance().seed));
    }

    private static void showModSkillMenu() {
        ObjectList items = new ObjectList();
        int slot = 0;
        while (slot < 5) {
            items.add(new Widget(Strings.skillNames[slot + 1],
                    -56, slot++, GameState.defaultStyle));
        }
        GameState.popupManager.show(items, 2, "Mod Skill");
    }

    private static void showBackgroundMenu() {
        ObjectList items;
        (items = new ObjectList()).add(new Widget("Nền gốc", -59, 0, GameState.defaultStyle));
        items.add(new Widget("Nền đen", -59, 1, GameState.defaultStyle));
        items.add(new Widget("Nền xanh", -59, 2, GameState.defaultStyle));
        items.add(new Widget("Nền lục", -59, 3, GameState.defaultStyle));
        GameState.popupManager.show(items, 2, "Xóa nền");
    }

    public final void applyTable() {
        if (selectedTab != -1 && currentTable != null) {
            for (int i = 0; i < PlayerHero.unlockedList.size(); i++) {
                ListItem item;
                if ((item = (ListItem) PlayerHero.unlockedList.get(i)).itemId2 < 3)
                    item.minLevel = currentTable[selectedTab][item.itemId2];
            }
        }
    }

    public static void cinitclone() {
        instance = new CheatMenu();
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(65);
        cinitclone();
    }

}
