package game8;

/**
 * Xử lý hành động các menu chức năng: tàn sát, băng/gom quái, tốc độ game, mod skill và nền.
 */
public final class MenuActions {
    /**
     * Created by the static initializer and nulled by clears(), so getInstance() returns null
     * until cinitclone() runs again.
     */
    private static MenuActions instance;
    private Dialog inputDialog;
    /**
     * -1 means no row picked and null means no table picked; applySelectedTable() needs both.
     */
    private int selectedIndex = -1;
    private short[][] selectedTable = null;

    // Các bộ id skill thay thế: 5 hàng, mỗi hàng 3 id.
    private final short[][] idTable0 = {
        {33, 35, 37},
        {15, 29, 122},
        {44, 48, 50},
        {51, 53, 55},
        {58, 66, 68}
    };

    private final short[][] idTable1 = {
        {83, 84, 85},
        {86, 87, 123},
        {124, 125, 12},
        {52, 63, 56},
        {126, 127, 69}
    };

    private final short[][] idTable2 = {
        {180, 181, 182},
        {183, 184, 185},
        {186, 187, 188},
        {189, 190, 191},
        {192, 193, 194}
    };

    private final short[][] idTable3 = {
        {212, 213, 214},
        {215, 216, 217},
        {218, 219, 220},
        {221, 222, 223},
        {224, 225, 226}
    };

    private final short[][] idTable4 = {
        {271, 272, 273},
        {281, 282, 283},
        {291, 292, 293},
        {311, 312, 313},
        {301, 302, 303}
    };

    private final short[][] idTable5 = {
        {471, 472, 473},
        {481, 482, 483},
        {491, 492, 493},
        {511, 512, 513},
        {501, 502, 503}
    };

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static MenuActions getInstance() {
        return instance;
    }

    /**
     * The negative menuId names the menu a Button belongs to, and option is that Button's number,
     * not its position in the list. Every path returns false.
     */
    public final boolean onOption(int menuId, int option) {
        switch (menuId) {
            case -60:
                switch (option) {
                    case 0:
                        showTanSatMenu();
                        return false;
                    case 1:
                        // Each toggle reopens the monster menu so its Bật/Tắt labels show the new
                        // state.
                        DebugCommands.getInstance().autoKill.targetNormal = !DebugCommands.getInstance().autoKill.targetNormal;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().autoKill.targetNormal ? "Bật" : "Tắt") + " ts [Quái Thường]";
                        showMonsterMenu();
                        return false;
                    case 2:
                        DebugCommands.getInstance().autoKill.targetElite = !DebugCommands.getInstance().autoKill.targetElite;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().autoKill.targetElite ? "Bật" : "Tắt") + " ts [Quái Tinh Anh]";
                        showMonsterMenu();
                        return false;
                    case 3:
                        DebugCommands.getInstance().autoKill.targetLeader = !DebugCommands.getInstance().autoKill.targetLeader;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().autoKill.targetLeader ? "Bật" : "Tắt") + " ts [Quái Thủ Lĩnh]";
                        showMonsterMenu();
                        return false;
                }
                break;
            case -59:
                switch (option) {
                    case 0:
                        // Option 0 turns clearing off and reopens this menu. Options 1–3 set a
                        // colour, enable clearing and do not reopen it.
                        DebugCommands.getInstance().clearBackground = false;
                        Effects.player.shakeColor = DebugCommands.getCode() + "Tắt xóa backround";
                        showBackgroundMenu();
                        return false;
                    case 1:
                        DebugCommands.getInstance().backgroundColor = 0x1;
                        DebugCommands.getInstance().clearBackground = true;
                        Effects.player.shakeColor = DebugCommands.getCode() + "Background đen";
                        return false;
                    case 2:
                        DebugCommands.getInstance().backgroundColor = 12312312;
                        DebugCommands.getInstance().clearBackground = true;
                        Effects.player.shakeColor = DebugCommands.getCode() + "Background xanh";
                        return false;
                    case 3:
                        DebugCommands.getInstance().backgroundColor = 5084791;
                        DebugCommands.getInstance().clearBackground = true;
                        Effects.player.shakeColor = DebugCommands.getCode() + "Background lục";
                        return false;
                }
                break;
            case -57:
                switch (option) {
                    case 0:
                        // The player's current position becomes the auto-kill centre and move
                        // target, and the current map id is stored before toggling. Turning it off
                        // also calls setCursorMode(false).
                        GameData.moveTargetX = Effects.player.buttonChat;// Tọa độ x hiện tại của người
                        GameData.moveTargetY = Effects.player.buttonReport;// Tọa độ y hiện tại của người
                        DebugCommands.getInstance().autoKill.x = Effects.player.buttonChat;//ts
                        DebugCommands.getInstance().autoKill.y = Effects.player.buttonReport;//ts
                        DebugCommands.getInstance().autoKill.mapId = GameState2.currentMap.id;
                        DebugCommands.getInstance().autoKill.enabled = !DebugCommands.getInstance().autoKill.enabled;
                        if (!DebugCommands.getInstance().autoKill.enabled) GameData.setCursorMode(false);
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().autoKill.enabled ? "Bật" : "Tắt") + " tàn sát";
                        showTanSatMenu();
                        return false;
                    case 1:
                        // The OK button sends (-57, 4), and case 4 reads inputDialog, so option 1
                        // must run first.
                        inputDialog = GameState2.showInputDialog("Nhập phạm vi", new Button(Strings.okLabel, -57, 4, GameState2.menuListener), "Phạm vi tàn sát");
                        GameState2.currentDialog = inputDialog;
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                    case 3:
                        // A range of -1 means the whole map. Case 4 keeps that value for anything
                        // it rejects.
                        DebugCommands.getInstance().autoKill.range = -1;
                        Effects.player.shakeColor = DebugCommands.getCode() + "Tàn sát toàn map";
                        return false;
                    case 4:
                        GameState2.closeDialog();
                        int range = -1;
                        // Non-numeric text leaves range at -1, so only 1–9999 is stored; anything
                        // else shows the limit message.
                        if (MathUtil.isNumeric(inputDialog.input.getText()))
                            range = Integer.parseInt(inputDialog.input.getText());
                        if (range > 0 && range <= 9999) {
                            DebugCommands.getInstance().autoKill.range = range;
                            Effects.player.shakeColor = DebugCommands.getCode() + "Phạm vi tàn sát " + (DebugCommands.getInstance().autoKill.range);
                            showTanSatMenu();
                        } else {
                            GameState2.showMessage("Từ 1 -> 9999");
                        }
                        break;
                    case 5:
                        showMonsterMenu();
                        return false;
                }
                return false;
            case -56:
                // Options outside 0–4 are ignored and keep the previous row; the row is only used
                // by applySelectedTable().
                if (option >= 0 && option <= 4) {
                    selectedIndex = option;
                }
                break;
            case -55:
                // An unknown option keeps the previous table, and the row menu still opens if a
                // table was picked earlier.
                switch (option) {
                    case 0:
                        selectedTable = idTable0;
                        break;
                    case 1:
                        selectedTable = idTable1;
                        break;
                    case 2:
                        selectedTable = idTable2;
                        break;
                    case 3:
                        selectedTable = idTable3;
                        break;
                    case 4:
                        selectedTable = idTable4;
                        break;
                    case 5:
                        selectedTable = idTable5;
                        break;
                }
                if (selectedTable != null) showSkillModMenu();
                break;
            case -54:
                switch (option) {
                    case 0:
                        // speed stays within 1–100. The "Tăng" button sends option 0, which lowers
                        // speed, and the title shows 100 - speed. Example: at speed 40 the title
                        // reads 60; after Tăng speed is 39 and it reads 61.
                        if (DebugCommands.getInstance().speed > 0x1)
                            DebugCommands.getInstance().speed -= 1;
                        showSpeedMenu();
                        return false;
                    case 1:
                        if (DebugCommands.getInstance().speed < 100)
                            DebugCommands.getInstance().speed += 1;
                        showSpeedMenu();
                        return false;
                    case 2:
                        showBlackMenu();
                        return false;
                }
                break;
            case -53:
                switch (option) {
                    case 0:
                        showTanSatMenu();
                        break;
                    case 1:
                        DebugCommands.getInstance().freezeMonsters = !DebugCommands.getInstance().freezeMonsters;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().freezeMonsters ? "Bật" : "Tắt") + " đóng băng quái";
                        showBlackMenu();
                        break;
                    case 2:
                        DebugCommands.getInstance().gatherX = Effects.player.buttonChat;// Tọa độ x hiện tại của người
                        DebugCommands.getInstance().gatherY = Effects.player.buttonReport;// Tọa độ y hiện tại của người
                        DebugCommands.getInstance().gatherMonsters = !DebugCommands.getInstance().gatherMonsters;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().gatherMonsters ? "Bật" : "Tắt") + " gom quái";
                        showBlackMenu();
                        break;
                    case 3:
                        showSpeedMenu();
                        return false;
                    case 4:
                        // Options 0–5 here select idTable0–idTable5 in case -55.
                        ObjectList modeMenu = new ObjectList();
                        modeMenu.add(new Button("Skill 5", -55, 0, GameState2.menuListener));
                        modeMenu.add(new Button("Skill 10", -55, 1, GameState2.menuListener));
                        modeMenu.add(new Button("Skill 15", -55, 2, GameState2.menuListener));
                        modeMenu.add(new Button("Skill 20", -55, 3, GameState2.menuListener));
                        modeMenu.add(new Button("Skill 25", -55, 4, GameState2.menuListener));
                        modeMenu.add(new Button("Skill 30", -55, 5, GameState2.menuListener));
                        GameState2.menu.show(modeMenu, 2, "Mod Skill");
                        break;
                    case 5:
                        DebugCommands.getInstance().autoKill.useSlotOneSkill = !DebugCommands.getInstance().autoKill.useSlotOneSkill;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().autoKill.useSlotOneSkill ? "Bật" : "Tắt") + " dùng skill ô 1";
                        showBlackMenu();
                        break;
                    case 6:
                        DebugCommands.getInstance().autoReviveBeri = !DebugCommands.getInstance().autoReviveBeri;
                        Effects.player.shakeColor = DebugCommands.getCode() + (DebugCommands.getInstance().autoReviveBeri ? "Bật" : "Tắt") + " tự động hồi sinh bằng Beri";
                        showBlackMenu();
                        break;
                    case 7:
                        showBackgroundMenu();
                        return false;
                    case 8:
                        DataBase.getInstance().startApp();
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * The toggle labels name the action the next press takes: "Tắt" while a feature is on.
     */
    public static void showBlackMenu() {
        ObjectList menuItems = new ObjectList();

        menuItems.add(new Button("Tàn sát", -53, 0, GameState2.menuListener));
        menuItems.add(new Button((DebugCommands.getInstance().freezeMonsters ? "Tắt" : "Bật") + " băng quái", -53, 1, GameState2.menuListener));
        menuItems.add(new Button((DebugCommands.getInstance().gatherMonsters ? "Tắt" : "Bật") + " gom quái", -53, 2, GameState2.menuListener));
        menuItems.add(new Button("Tốc độ game", -53, 3, GameState2.menuListener));
        menuItems.add(new Button("Mod Skill", -53, 4, GameState2.menuListener));
        menuItems.add(new Button("Dùng skill ô 1", -53, 5, GameState2.menuListener));
        menuItems.add(new Button("Hồi sinh Beri", -53, 6, GameState2.menuListener));
        menuItems.add(new Button("Xóa nền", -53, 7, GameState2.menuListener));
        GameState2.menu.show(menuItems, 2, "Black");
    }

    private static void showMonsterMenu() {
        ObjectList menuItems = new ObjectList();
        menuItems.add(new Button((DebugCommands.getInstance().autoKill.targetNormal ? "Tắt" : "Bật") + " quái thường", -60, 1, GameState2.menuListener));
        menuItems.add(new Button((DebugCommands.getInstance().autoKill.targetElite ? "Tắt" : "Bật") + " tinh anh", -60, 2, GameState2.menuListener));
        menuItems.add(new Button((DebugCommands.getInstance().autoKill.targetLeader ? "Tắt" : "Bật") + " thủ lĩnh", -60, 3, GameState2.menuListener));
        // "Back" sends option 0, which reopens the auto-kill menu.
        menuItems.add(new Button("Quay lại", -60, 0, GameState2.menuListener));
        GameState2.menu.show(menuItems, 2, "Tàn sát");
    }

    private static void showTanSatMenu() {
        ObjectList menuItems = new ObjectList();
        menuItems.add(new Button((DebugCommands.getInstance().autoKill.enabled ? "Tắt" : "Bật") + " tàn sát", -57, 0, GameState2.menuListener));
        // Buttons are listed out of option order; the handler uses the option number. "Back" sends
        // 2, which opens the Black menu.
        menuItems.add(new Button("Ts toàn map", -57, 3, GameState2.menuListener));
        menuItems.add(new Button("Phạm vi Ts", -57, 1, GameState2.menuListener));
        menuItems.add(new Button("Loại quái ts", -57, 5, GameState2.menuListener));
        menuItems.add(new Button("Quay lại", -57, 2, GameState2.menuListener));
        GameState2.menu.show(menuItems, 2, "Tàn sát");
    }

    private static void showSpeedMenu() {
        ObjectList menuItems = new ObjectList();
        menuItems.add(new Button("Tăng", -54, 0, GameState2.menuListener));
        menuItems.add(new Button("Giảm", -54, 1, GameState2.menuListener));
        // Option 2 returns to the Black menu.
        menuItems.add(new Button("Quay lại", -54, 2, GameState2.menuListener));

        GameState2.menu.show(menuItems, 2, "Speed: " + (100 - DebugCommands.getInstance().speed));
    }

    private static void showSkillModMenu() {
        ObjectList menuItems = new ObjectList();
        // Uses skillModeNames[1..5], so the array needs at least 6 entries. The button number is
        // the row index stored by case -56.
        for (int i = 0x0; i < 5; ++i) menuItems.add(new
                Button(Strings.skillModeNames[i + 1], -56, i, GameState2.menuListener));
        GameState2.menu.show(menuItems, 2, "Mod Skill");
    }

    private static void showBackgroundMenu() {
        ObjectList menuItems = new ObjectList();
        menuItems.add(new Button("Nền gốc", -59, 0, GameState2.menuListener));
        menuItems.add(new Button("Nền đen", -59, 1, GameState2.menuListener));
        menuItems.add(new Button("Nền xanh", -59, 2, GameState2.menuListener));
        menuItems.add(new Button("Nền lục", -59, 3, GameState2.menuListener));
        GameState2.menu.show(menuItems, 2, "Xóa nền");
    }

    /**
     * Ghi id skill từ hàng đã chọn của bảng đã chọn vào các skill có loại nhỏ hơn 3.
     */
    public final void applySelectedTable() {
        // Does nothing until both a row and a table are chosen. skillType picks the column.
        // Example: idTable1, row 2, skillType 1 gives 125.
        if (this.selectedIndex == -1 || this.selectedTable == null) return;
        for (int i = 0x0; i < GameData.availableSkills.size(); ++i) {
            final ListItem item = (ListItem) GameData.availableSkills.get(i);
            if (item.skillType < 0x3) {
                item.spriteId3 = selectedTable[this.selectedIndex][item.skillType];
            }
        }
    }

    public static void cinitclone() {
        MenuActions.instance = new MenuActions();
    }

    public static void clears() {
        MenuActions.instance = null;
    }
}
