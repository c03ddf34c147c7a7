package game.ui;

public final class OptionMenu {
    private static OptionMenu instance;
    private MessageBox dialog;
    private int paletteIndex = -1;
    private short[][] activePalette = (short[][])null;
    private final short[][] paletteOne = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private final short[][] paletteTwo = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private final short[][] paletteThree = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private final short[][] paletteFour = new short[][]{{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
    private final short[][] paletteFive = new short[][]{{271, 272, 273}, {281, 282, 283}, {291, 292, 293}, {311, 312, 313}, {301, 302, 303}};
    private final short[][] paletteSix = new short[][]{{471, 472, 473}, {481, 482, 483}, {491, 492, 493}, {511, 512, 513}, {501, 502, 503}};

    public static OptionMenu getInstance() {
        return instance;
    }

    public final boolean handleAction(int cmd, int slot) {
        switch(cmd) {
            case -60:
                switch(slot) {
                    case 0:
                        showCombatMenu();
                        return false;
                    case 1:
                        DebugCommands.getInstance().store.killNormal = !DebugCommands.getInstance().store.killNormal;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().store.killNormal ? "Bật" : "Tắt").append(" ts [Quái Thường]").toString();
                        showMonsterMenu();
                        return false;
                    case 2:
                        DebugCommands.getInstance().store.killElite = !DebugCommands.getInstance().store.killElite;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().store.killElite ? "Bật" : "Tắt").append(" ts [Quái Tinh Anh]").toString();
                        showMonsterMenu();
                        return false;
                    case 3:
                        DebugCommands.getInstance().store.killBoss = !DebugCommands.getInstance().store.killBoss;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().store.killBoss ? "Bật" : "Tắt").append(" ts [Quái Thủ Lĩnh]").toString();
                        showMonsterMenu();
                        return false;
                    default:
                        return false;
                }
            case -59:
                switch(slot) {
                    case 0:
                        DebugCommands.getInstance().logging = false;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append("Tắt xóa backround").toString();
                        showBackgroundMenu();
                        break;
                    case 1:
                        DebugCommands.getInstance().salt = 1;
                        DebugCommands.getInstance().logging = true;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append("Background đen").toString();
                        break;
                    case 2:
                        DebugCommands.getInstance().salt = 12312312;
                        DebugCommands.getInstance().logging = true;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append("Background xanh").toString();
                        break;
                    case 3:
                        DebugCommands.getInstance().salt = 5084791;
                        DebugCommands.getInstance().logging = true;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append("Background lục").toString();
                }
                break;
            case -58:
            default:
                break;
            case -57:
                switch(slot) {
                    case 0:
                        Hero.anchorX = Effects.player.menuItemUpgrade;
                        Hero.anchorY = Effects.player.menuItemMarket;
                        DebugCommands.getInstance().store.anchorX = Effects.player.menuItemUpgrade;
                        DebugCommands.getInstance().store.anchorY = Effects.player.menuItemMarket;
                        DebugCommands.getInstance().store.skillLevel = GameState.currentSkill.level;
                        DebugCommands.getInstance().store.autoKill = !DebugCommands.getInstance().store.autoKill;
                        if (!DebugCommands.getInstance().store.autoKill) {
                            Hero.setIdleState(false);
                        }

                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().store.autoKill ? "Bật" : "Tắt").append(" tàn sát").toString();
                        showCombatMenu();
                        return false;
                    case 1:
                        this.dialog = GameState.showInput("Nhập phạm vi", new Widget(Strings.confirmLabel, -57, 4, GameState.menuHandler), "Phạm vi tàn sát");
                        GameState.activeDialog = this.dialog;
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                    case 3:
                        DebugCommands.getInstance().store.range = -1;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append("Tàn sát toàn map").toString();
                        return false;
                    case 4:
                        GameState.clearInput();
                        int range = -1;
                        if (MathUtil.isNumeric(this.dialog.input.getText())) {
                            range = Integer.parseInt(this.dialog.input.getText());
                        }

                        if (range > 0 && range <= 9999) {
                            DebugCommands.getInstance().store.range = range;
                            Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append("Phạm vi tàn sát ").append(DebugCommands.getInstance().store.range).toString();
                            showCombatMenu();
                        } else {
                            GameState.showToast("Từ 1 -> 9999");
                        }
                        return false;
                    case 5:
                        showMonsterMenu();
                        return false;
                    default:
                        return false;
                }
            case -56:
                if (slot >= 0 && slot <= 4) {
                    this.paletteIndex = slot;
                }
                break;
            case -55:
                switch(slot) {
                    case 0:
                        this.activePalette = this.paletteOne;
                        break;
                    case 1:
                        this.activePalette = this.paletteTwo;
                        break;
                    case 2:
                        this.activePalette = this.paletteThree;
                        break;
                    case 3:
                        this.activePalette = this.paletteFour;
                        break;
                    case 4:
                        this.activePalette = this.paletteFive;
                        break;
                    case 5:
                        this.activePalette = this.paletteSix;
                }

                if (this.activePalette != null) {
                    showSkillMenu();
                }
                break;
            case -54:
                switch(slot) {
                    case 0:
                        if (DebugCommands.getInstance().interval > 1L) {
                            --DebugCommands.getInstance().interval;
                        }

                        showSpeedMenu();
                        return false;
                    case 1:
                        if (DebugCommands.getInstance().interval < 100L) {
                            ++DebugCommands.getInstance().interval;
                        }

                        showSpeedMenu();
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                }
                break;
            case -53:
                switch(slot) {
                    case 0:
                        showCombatMenu();
                        break;
                    case 1:
                        DebugCommands.getInstance().enabled = !DebugCommands.getInstance().enabled;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().enabled ? "Bật" : "Tắt").append(" đóng băng quái").toString();
                        showBlackMenu();
                        break;
                    case 2:
                        DebugCommands.getInstance().width = Effects.player.menuItemUpgrade;
                        DebugCommands.getInstance().height = Effects.player.menuItemMarket;
                        DebugCommands.getInstance().paused = !DebugCommands.getInstance().paused;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().paused ? "Bật" : "Tắt").append(" gom quái").toString();
                        showBlackMenu();
                        break;
                    case 3:
                        showSpeedMenu();
                        break;
                    case 4:
                        ObjectList skills;
                        (skills = new ObjectList()).add(new Widget("Skill 5", -55, 0, GameState.menuHandler));
                        skills.add(new Widget("Skill 10", -55, 1, GameState.menuHandler));
                        skills.add(new Widget("Skill 15", -55, 2, GameState.menuHandler));
                        skills.add(new Widget("Skill 20", -55, 3, GameState.menuHandler));
                        skills.add(new Widget("Skill 25", -55, 4, GameState.menuHandler));
                        skills.add(new Widget("Skill 30", -55, 5, GameState.menuHandler));
                        GameState.popup.showMenu(skills, 2, "Mod Skill");
                        break;
                    case 5:
                        DebugCommands.getInstance().store.useSlotOneSkill = !DebugCommands.getInstance().store.useSlotOneSkill;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().store.useSlotOneSkill ? "Bật" : "Tắt").append(" dùng skill ô 1").toString();
                        showBlackMenu();
                        break;
                    case 6:
                        DebugCommands.getInstance().verbose = !DebugCommands.getInstance().verbose;
                        Effects.player.rangeColor = new StringBuffer().append(DebugCommands.describe()).append(DebugCommands.getInstance().verbose ? "Bật" : "Tắt").append(" tự động hồi sinh bằng Beri").toString();
                        showBlackMenu();
                        break;
                    case 7:
                        showBackgroundMenu();
                        break;
                    case 8:
                        DataBase.getInstance().startApp();
                }
        }

        return false;
    }

    public static void showBlackMenu() {
        ObjectList items;
        (items = new ObjectList()).add(new Widget("Tàn sát", -53, 0, GameState.menuHandler));
        items.add(new Widget(new StringBuffer().append(DebugCommands.getInstance().enabled ? "Tắt" : "Bật").append(" băng quái").toString(), -53, 1, GameState.menuHandler));
        items.add(new Widget(new StringBuffer().append(DebugCommands.getInstance().paused ? "Tắt" : "Bật").append(" gom quái").toString(), -53, 2, GameState.menuHandler));
        items.add(new Widget("Tốc độ game", -53, 3, GameState.menuHandler));
        items.add(new Widget("Mod Skill", -53, 4, GameState.menuHandler));
        items.add(new Widget("Dùng skill ô 1", -53, 5, GameState.menuHandler));
        items.add(new Widget("Hồi sinh Beri", -53, 6, GameState.menuHandler));
        items.add(new Widget("Xóa nền", -53, 7, GameState.menuHandler));
        GameState.popup.showMenu(items, 2, "Black");
    }

    private static void showCombatMenu() {
        ObjectList items;
        (items = new ObjectList()).add(new Widget(new StringBuffer().append(DebugCommands.getInstance().store.autoKill ? "Tắt" : "Bật").append(" tàn sát").toString(), -57, 0, GameState.menuHandler));
        items.add(new Widget("Ts toàn map", -57, 3, GameState.menuHandler));
        items.add(new Widget("Phạm vi Ts", -57, 1, GameState.menuHandler));
        items.add(new Widget("Loại quái ts", -57, 5, GameState.menuHandler));
        items.add(new Widget("Quay lại", -57, 2, GameState.menuHandler));
        GameState.popup.showMenu(items, 2, "Tàn sát");
    }

    private static void showMonsterMenu() {
        ObjectList items;
        (items = new ObjectList()).add(new Widget(new StringBuffer().append(DebugCommands.getInstance().store.killNormal ? "Tắt" : "Bật").append(" quái thường").toString(), -60, 1, GameState.menuHandler));
        items.add(new Widget(new StringBuffer().append(DebugCommands.getInstance().store.killElite ? "Tắt" : "Bật").append(" tinh anh").toString(), -60, 2, GameState.menuHandler));
        items.add(new Widget(new StringBuffer().append(DebugCommands.getInstance().store.killBoss ? "Tắt" : "Bật").append(" thủ lĩnh").toString(), -60, 3, GameState.menuHandler));
        items.add(new Widget("Quay lại", -60, 0, GameState.menuHandler));
        GameState.popup.showMenu(items, 2, "Tàn sát");
    }

    private static void showSpeedMenu() {
        ObjectList items;
        (items = new ObjectList()).add(new Widget("Tăng", -54, 0, GameState.menuHandler));
        items.add(new Widget("Giảm", -54, 1, GameState.menuHandler));
        items.add(new Widget("Quay lại", -54, 2, GameState.menuHandler));
        GameState.popup.showMenu(items, 2, new StringBuffer().append("Speed: ").append(100L - DebugCommands.getInstance().interval).toString());
    }

    private static void showSkillMenu() {
        ObjectList items = new ObjectList();

        for(int i = 0; i < 5; ++i) {
            items.add(new Widget(Strings.slotLabels[i + 1], -56, i, GameState.menuHandler));
        }

        GameState.popup.showMenu(items, 2, "Mod Skill");
    }

    private static void showBackgroundMenu() {
        ObjectList items;
        (items = new ObjectList()).add(new Widget("Nền gốc", -59, 0, GameState.menuHandler));
        items.add(new Widget("Nền đen", -59, 1, GameState.menuHandler));
        items.add(new Widget("Nền xanh", -59, 2, GameState.menuHandler));
        items.add(new Widget("Nền lục", -59, 3, GameState.menuHandler));
        GameState.popup.showMenu(items, 2, "Xóa nền");
    }

    // Overwrites the ids of entries below tier 3 with the selected palette row
    public final void applyPalette() {
        if (this.paletteIndex != -1 && this.activePalette != null) {
            for(int i = 0; i < Hero.inventory.size(); ++i) {
                ListItem entry;
                if ((entry = (ListItem)Hero.inventory.get(i)).tier < 3) {
                    entry.level3 = this.activePalette[this.paletteIndex][entry.tier];
                }
            }
        }

    }

    public static void cinitclone() {
        instance = new OptionMenu();
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(65);
        cinitclone();
    }
}
