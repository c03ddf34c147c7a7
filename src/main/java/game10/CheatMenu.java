package game10;

public final class CheatMenu {
    private static CheatMenu instance;
    private ChoiceDialog inputField;
    private int selectedTab = -1;
    private short[][] activeTable = (short[][]) null;
    private final short[][] tableOne = {new short[]{33, 35, 37}, new short[]{15, 29, 122}, new short[]{44, 48, 50}, new short[]{51, 53, 55}, new short[]{58, 66, 68}};
    private final short[][] tableTwo = {new short[]{83, 84, 85}, new short[]{86, 87, 123}, new short[]{124, 125, 12}, new short[]{52, 63, 56}, new short[]{126, 127, 69}};
    private final short[][] tableThree = {new short[]{180, 181, 182}, new short[]{183, 184, 185}, new short[]{186, 187, 188}, new short[]{189, 190, 191}, new short[]{192, 193, 194}};
    private final short[][] tableFour = {new short[]{212, 213, 214}, new short[]{215, 216, 217}, new short[]{218, 219, 220}, new short[]{221, 222, 223}, new short[]{224, 225, 226}};
    private final short[][] tableFive = {new short[]{271, 272, 273}, new short[]{281, 282, 283}, new short[]{291, 292, 293}, new short[]{311, 312, 313}, new short[]{301, 302, 303}};
    private final short[][] tableSix = {new short[]{471, 472, 473}, new short[]{481, 482, 483}, new short[]{491, 492, 493}, new short[]{511, 512, 513}, new short[]{501, 502, 503}};

    public final boolean handleAction(int action, int menuId) {
        switch (action) {
            case -60:
                switch (menuId) {
                    case 0:
                        showAttackMenu();
                        return false;
                    case 1:
                        DebugConsole.getInstance().saveData.targetNormal = !DebugConsole.getInstance().saveData.targetNormal;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().saveData.targetNormal ? "B\u1eadt" : "T\u1eaft").append(" ts [Qu\u00e1i Th\u01b0\u1eddng]").toString();
                        showMonsterTypeMenu();
                        return false;
                    case 2:
                        DebugConsole.getInstance().saveData.targetElite = !DebugConsole.getInstance().saveData.targetElite;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().saveData.targetElite ? "B\u1eadt" : "T\u1eaft").append(" ts [Qu\u00e1i Tinh Anh]").toString();
                        showMonsterTypeMenu();
                        return false;
                    case 3:
                        DebugConsole.getInstance().saveData.targetBoss = !DebugConsole.getInstance().saveData.targetBoss;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().saveData.targetBoss ? "B\u1eadt" : "T\u1eaft").append(" ts [Qu\u00e1i Th\u1ee7 L\u0129nh]").toString();
                        showMonsterTypeMenu();
                        return false;
                    default:
                        return false;
                }
            case -59:
                switch (menuId) {
                    case 0:
                        DebugConsole.getInstance().clearBackground = false;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append("T\u1eaft x\u00f3a backround").toString();
                        showBackgroundMenu();
                        break;
                    case 1:
                        DebugConsole.getInstance().backgroundColor = 1;
                        DebugConsole.getInstance().clearBackground = true;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append("Background \u0111en").toString();
                        break;
                    case 2:
                        DebugConsole.getInstance().backgroundColor = 12312312;
                        DebugConsole.getInstance().clearBackground = true;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append("Background xanh").toString();
                        break;
                    case 3:
                        DebugConsole.getInstance().backgroundColor = 5084791;
                        DebugConsole.getInstance().clearBackground = true;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append("Background l\u1ee5c").toString();
                        break;
                }
                break;
            case -56:
                if (menuId >= 0 && menuId <= 4) {
                    this.selectedTab = menuId;
                    break;
                }
                break;
            case -57:
                switch (menuId) {
                    case 0:
                        Hero.targetX = WorldScreen.mainScreen.playerX;
                        Hero.targetY = WorldScreen.mainScreen.playerY;
                        DebugConsole.getInstance().saveData.autoKillX = WorldScreen.mainScreen.playerX;
                        DebugConsole.getInstance().saveData.autoKillY = WorldScreen.mainScreen.playerY;
                        DebugConsole.getInstance().saveData.autoKillMapId = GameState2.currentMap.mapId;
                        DebugConsole.getInstance().saveData.autoKill = !DebugConsole.getInstance().saveData.autoKill;
                        if (!DebugConsole.getInstance().saveData.autoKill) {
                            Hero.setBusy(false);
                        }
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().saveData.autoKill ? "B\u1eadt" : "T\u1eaft").append(" t\u00e0n s\u00e1t").toString();
                        showAttackMenu();
                        return false;
                    case 1:
                        this.inputField = GameState2.showInputDialog("Nh\u1eadp ph\u1ea1m vi", new ActionButton(Strings.okText, -57, 4, GameState2.menuHandler), "Ph\u1ea1m vi t\u00e0n s\u00e1t");
                        GameState2.activeDialog = this.inputField;
                        return false;
                    case 2:
                        showMainMenu();
                        return false;
                    case 3:
                        DebugConsole.getInstance().saveData.autoKillRange = -1;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append("T\u00e0n s\u00e1t to\u00e0n map").toString();
                        return false;
                    case 4:
                        GameState2.closeDialog();
                        int rangeValue = -1;
                        if (MathUtil.isNumeric(this.inputField.textField.getText())) {
                            rangeValue = Integer.parseInt(this.inputField.textField.getText());
                        }
                        if (rangeValue <= 0 || rangeValue > 9999) {
                            GameState2.showMessage("T\u1eeb 1 -> 9999");
                            return false;
                        }
                        DebugConsole.getInstance().saveData.autoKillRange = rangeValue;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append("Ph\u1ea1m vi t\u00e0n s\u00e1t ").append(DebugConsole.getInstance().saveData.autoKillRange).toString();
                        showAttackMenu();
                        return false;
                    case 5:
                        showMonsterTypeMenu();
                        return false;
                    default:
                        return false;
                }
            case -55:
                switch (menuId) {
                    case 0:
                        this.activeTable = this.tableOne;
                        break;
                    case 1:
                        this.activeTable = this.tableTwo;
                        break;
                    case 2:
                        this.activeTable = this.tableThree;
                        break;
                    case 3:
                        this.activeTable = this.tableFour;
                        break;
                    case 4:
                        this.activeTable = this.tableFive;
                        break;
                    case 5:
                        this.activeTable = this.tableSix;
                        break;
                }
                if (this.activeTable != (short[][]) null) {
                    showSkillTabMenu();
                    break;
                }
                break;
            case -54:
                switch (menuId) {
                    case 0:
                        if (DebugConsole.getInstance().frameDelay > 1) {
                            DebugConsole.getInstance().frameDelay -= 1L;
                        }
                        showSpeedMenu();
                        return false;
                    case 1:
                        if (DebugConsole.getInstance().frameDelay < 100) {
                            DebugConsole.getInstance().frameDelay += 1L;
                        }
                        showSpeedMenu();
                        return false;
                    case 2:
                        showMainMenu();
                        return false;
                }
                return false;
            case -53:
                switch (menuId) {
                    case 0:
                        showAttackMenu();
                        break;
                    case 1:
                        DebugConsole.getInstance().freezeMobs = !DebugConsole.getInstance().freezeMobs;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().freezeMobs ? "B\u1eadt" : "T\u1eaft").append(" \u0111\u00f3ng b\u0103ng qu\u00e1i").toString();
                        showMainMenu();
                        break;
                    case 2:
                        DebugConsole.getInstance().gatherX = WorldScreen.mainScreen.playerX;
                        DebugConsole.getInstance().gatherY = WorldScreen.mainScreen.playerY;
                        DebugConsole.getInstance().gatherMobs = !DebugConsole.getInstance().gatherMobs;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().gatherMobs ? "B\u1eadt" : "T\u1eaft").append(" gom qu\u00e1i").toString();
                        showMainMenu();
                        break;
                    case 3:
                        showSpeedMenu();
                        break;
                    case 4:
                        ObjectList skillMenu = new ObjectList();
                        skillMenu.add(new ActionButton("Skill 5", -55, 0, GameState2.menuHandler));
                        skillMenu.add(new ActionButton("Skill 10", -55, 1, GameState2.menuHandler));
                        skillMenu.add(new ActionButton("Skill 15", -55, 2, GameState2.menuHandler));
                        skillMenu.add(new ActionButton("Skill 20", -55, 3, GameState2.menuHandler));
                        skillMenu.add(new ActionButton("Skill 25", -55, 4, GameState2.menuHandler));
                        skillMenu.add(new ActionButton("Skill 30", -55, 5, GameState2.menuHandler));
                        GameState2.menuPanel.show(skillMenu, 2, "Mod Skill");
                        break;
                    case 5:
                        DebugConsole.getInstance().saveData.useFirstSkill = !DebugConsole.getInstance().saveData.useFirstSkill;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().saveData.useFirstSkill ? "B\u1eadt" : "T\u1eaft").append(" d\u00f9ng skill \u00f4 1").toString();
                        showMainMenu();
                        break;
                    case 6:
                        DebugConsole.getInstance().autoReviveBeri = !DebugConsole.getInstance().autoReviveBeri;
                        WorldScreen.mainScreen.notice = new StringBuffer().append(DebugConsole.getLabel()).append(DebugConsole.getInstance().autoReviveBeri ? "B\u1eadt" : "T\u1eaft").append(" t\u1ef1 \u0111\u1ed9ng h\u1ed3i sinh b\u1eb1ng Beri").toString();
                        showMainMenu();
                        break;
                    case 7:
                        showBackgroundMenu();
                        break;
                    case 8:
                        DataBase.getInstance().startApp();
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static void showMainMenu() {
        ObjectList attackList = new ObjectList();
        attackList.add(new ActionButton("T\u00e0n s\u00e1t", -53, 0, GameState2.menuHandler));
        attackList.add(new ActionButton(new StringBuffer().append(DebugConsole.getInstance().freezeMobs ? "T\u1eaft" : "B\u1eadt").append(" b\u0103ng qu\u00e1i").toString(), -53, 1, GameState2.menuHandler));
        attackList.add(new ActionButton(new StringBuffer().append(DebugConsole.getInstance().gatherMobs ? "T\u1eaft" : "B\u1eadt").append(" gom qu\u00e1i").toString(), -53, 2, GameState2.menuHandler));
        attackList.add(new ActionButton("T\u1ed1c \u0111\u1ed9 game", -53, 3, GameState2.menuHandler));
        attackList.add(new ActionButton("Mod Skill", -53, 4, GameState2.menuHandler));
        attackList.add(new ActionButton("D\u00f9ng skill \u00f4 1", -53, 5, GameState2.menuHandler));
        attackList.add(new ActionButton("Hồi sinh Beri", -53, 6, GameState2.menuHandler));
        attackList.add(new ActionButton("Xóa nền", -53, 7, GameState2.menuHandler));
        GameState2.menuPanel.show(attackList, 2, "Black");
    }

    private static void showAttackMenu() {
        ObjectList attackSubMenu = new ObjectList();
        attackSubMenu.add(new ActionButton(new StringBuffer().append(DebugConsole.getInstance().saveData.autoKill ? "T\u1eaft" : "B\u1eadt").append(" t\u00e0n s\u00e1t").toString(), -57, 0, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton("Ts to\u00e0n map", -57, 3, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton("Ph\u1ea1m vi Ts", -57, 1, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton("Lo\u1ea1i qu\u00e1i ts", -57, 5, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton("Quay l\u1ea1i", -57, 2, GameState2.menuHandler));
        GameState2.menuPanel.show(attackSubMenu, 2, "Tàn sát");
    }

    private static void showMonsterTypeMenu() {
        ObjectList attackSubMenu = new ObjectList();
        attackSubMenu.add(new ActionButton(new StringBuffer().append(DebugConsole.getInstance().saveData.targetNormal ? "T\u1eaft" : "B\u1eadt").append(" quái thường").toString(), -60, 1, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton(new StringBuffer().append(DebugConsole.getInstance().saveData.targetElite ? "T\u1eaft" : "B\u1eadt").append(" tinh anh").toString(), -60, 2, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton(new StringBuffer().append(DebugConsole.getInstance().saveData.targetBoss ? "T\u1eaft" : "B\u1eadt").append(" thủ lĩnh").toString(), -60, 3, GameState2.menuHandler));
        attackSubMenu.add(new ActionButton("Quay l\u1ea1i", -60, 0, GameState2.menuHandler));
        GameState2.menuPanel.show(attackSubMenu, 2, "Tàn sát");
    }

    private static void showSpeedMenu() {
        ObjectList speedMenu = new ObjectList();
        speedMenu.add(new ActionButton("T\u0103ng", -54, 0, GameState2.menuHandler));
        speedMenu.add(new ActionButton("Gi\u1ea3m", -54, 1, GameState2.menuHandler));
        speedMenu.add(new ActionButton("Quay l\u1ea1i", -54, 2, GameState2.menuHandler));
        GameState2.menuPanel.show(speedMenu, 2, new StringBuffer().append("Speed: ").append(100 - DebugConsole.getInstance().frameDelay).toString());
    }

    private static void showSkillTabMenu() {
        ObjectList subMenu = new ObjectList();
        for (int i = 0; i < 5; i++) {
            subMenu.add(new ActionButton(Strings.skillTabNames[i + 1], -56, i, GameState2.menuHandler));
        }
        GameState2.menuPanel.show(subMenu, 2, "Mod Skill");
    }

    private static void showBackgroundMenu() {
        ObjectList bgMenu = new ObjectList();
        bgMenu.add(new ActionButton("N\u1ec1n g\u1ed1c", -59, 0, GameState2.menuHandler));
        bgMenu.add(new ActionButton("N\u1ec1n \u0111en", -59, 1, GameState2.menuHandler));
        bgMenu.add(new ActionButton("N\u1ec1n xanh", -59, 2, GameState2.menuHandler));
        bgMenu.add(new ActionButton("N\u1ec1n l\u1ee5c", -59, 3, GameState2.menuHandler));
        GameState2.menuPanel.show(bgMenu, 2, "Xóa nền");
    }

    // Overwrites the display ids of the hero's slots (type below 3) with the chosen table row
    public final void applyModSkill() {
        if (this.selectedTab != -1 && this.activeTable != (short[][]) null) {
            for (int i = 0; i < Hero.skillSlots.size(); i++) {
                Item item = (Item) Hero.skillSlots.get(i);
                if (item.type < 3) {
                    item.displayId = this.activeTable[this.selectedTab][i];
                }
            }
        }
    }

    public static CheatMenu getInstance() {
        return instance;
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
