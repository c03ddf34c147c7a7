package game.ui2;

public final class ModMenu {
   private static ModMenu instance;
   private OptionDialog menuPanel;
   private int selectedRow = -1;
   private short[][] currentTable = null;
   private final short[][] hitTable = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
   private final short[][] dropTable = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
   private final short[][] critTable = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
   private final short[][] evadeTable = new short[][]{{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
   private final short[][] speedTable = new short[][]{{271, 272, 273}, {281, 282, 283}, {291, 292, 293}, {311, 312, 313}, {301, 302, 303}};
   private final short[][] resistTable = new short[][]{{471, 472, 473}, {481, 482, 483}, {491, 492, 493}, {511, 512, 513}, {501, 502, 503}};

   public static ModMenu getInstance() {
      return instance;
   }

   public final boolean onAction(int menuId, int index) {
      switch(menuId) {
      case -60:
         switch(index) {
         case 0:
            openAssassinMenu();
            return false;
         case 1:
            DebugConsole.getInstance().settings.monsterNormal = !DebugConsole.getInstance().settings.monsterNormal;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().settings.monsterNormal ? "Bật" : "Tắt") + " ts [Quái Thường]";
            openNormalMenu();
            return false;
         case 2:
            DebugConsole.getInstance().settings.monsterElite = !DebugConsole.getInstance().settings.monsterElite;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().settings.monsterElite ? "Bật" : "Tắt") + " ts [Quái Tinh Anh]";
            openNormalMenu();
            return false;
         case 3:
            DebugConsole.getInstance().settings.monsterCommander = !DebugConsole.getInstance().settings.monsterCommander;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().settings.monsterCommander ? "Bật" : "Tắt") + " ts [Quái Thủ Lĩnh]";
            openNormalMenu();
            return false;
         default:
            return false;
         }
      case -59:
         switch(index) {
         case 0:
            DebugConsole.getInstance().debugMode = false;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + "Tắt xóa backround";
            openBackgroundMenu();
            return false;
         case 1:
            DebugConsole.getInstance().checksum = 1;
            DebugConsole.getInstance().debugMode = true;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + "Background đen";
            return false;
         case 2:
            DebugConsole.getInstance().checksum = 12312312;
            DebugConsole.getInstance().debugMode = true;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + "Background xanh";
            return false;
         case 3:
            DebugConsole.getInstance().checksum = 5084791;
            DebugConsole.getInstance().debugMode = true;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + "Background lục";
            return false;
         default:
            return false;
         }
      case -58:
      default:
         break;
      case -57:
         switch(index) {
         case 0:
            Hero2.goalX = MapScene.defaultPlayer.btnTrade;
            Hero2.goalY = MapScene.defaultPlayer.btnTalk;
            DebugConsole.getInstance().settings.savedX = MapScene.defaultPlayer.btnTrade;
            DebugConsole.getInstance().settings.savedY = MapScene.defaultPlayer.btnTalk;
            DebugConsole.getInstance().settings.sourceId = GameState2.selection.id;
            DebugConsole.getInstance().settings.sneakAttack = !DebugConsole.getInstance().settings.sneakAttack;
            if (!DebugConsole.getInstance().settings.sneakAttack) {
               Hero2.setPendingAction(false);
            }

            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().settings.sneakAttack ? "Bật" : "Tắt") + " tàn sát";
            openAssassinMenu();
            return false;
         case 1:
            this.menuPanel = GameState2.showInput("Nhập phạm vi", new MenuItem(Strings.rangeLabel, -57, 4, GameState2.listener), "Phạm vi tàn sát");
            GameState2.activeDialog = this.menuPanel;
            return false;
         case 2:
            openBlackMenu();
            return false;
         case 3:
            DebugConsole.getInstance().settings.sneakRange = -1;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + "Tàn sát toàn map";
            return false;
         case 4:
            GameState2.closeDialog();
            int range = -1;
            if (MathUtil.isNumeric(this.menuPanel.textBox.getText())) {
               range = Integer.parseInt(this.menuPanel.textBox.getText());
            }

            if (range > 0 && range <= 9999) {
               DebugConsole.getInstance().settings.sneakRange = range;
               MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + "Phạm vi tàn sát " + DebugConsole.getInstance().settings.sneakRange;
               openAssassinMenu();
            } else {
               GameState2.showAlert("Từ 1 -> 9999");
            }

            return false;
         case 5:
            openNormalMenu();
            return false;
         default:
            return false;
         }
      case -56:
         if (index >= 0 && index <= 4) {
            this.selectedRow = index;
         }
         break;
      case -55:
         switch(index) {
         case 0:
            this.currentTable = this.hitTable;
            break;
         case 1:
            this.currentTable = this.dropTable;
            break;
         case 2:
            this.currentTable = this.critTable;
            break;
         case 3:
            this.currentTable = this.evadeTable;
            break;
         case 4:
            this.currentTable = this.speedTable;
            break;
         case 5:
            this.currentTable = this.resistTable;
         }

         if (this.currentTable != null) {
            openModMenu();
         }
         break;
      case -54:
         // A lower timeout means a faster game
         switch(index) {
         case 0:
            if (DebugConsole.getInstance().timeoutMs > 1L) {
               DebugConsole.getInstance().timeoutMs -= 1L;
            }

            openSpeedMenu();
            return false;
         case 1:
            if (DebugConsole.getInstance().timeoutMs < 100L) {
               DebugConsole.getInstance().timeoutMs += 1L;
            }

            openSpeedMenu();
            return false;
         case 2:
            openBlackMenu();
            return false;
         default:
            return false;
         }
      case -53:
         switch(index) {
         case 0:
            openAssassinMenu();
            break;
         case 1:
            DebugConsole.getInstance().soundOn = !DebugConsole.getInstance().soundOn;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().soundOn ? "Bật" : "Tắt") + " đóng băng quái";
            openBlackMenu();
            break;
         case 2:
            DebugConsole.getInstance().level = MapScene.defaultPlayer.btnTrade;
            DebugConsole.getInstance().score = MapScene.defaultPlayer.btnTalk;
            DebugConsole.getInstance().musicOn = !DebugConsole.getInstance().musicOn;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().musicOn ? "Bật" : "Tắt") + " gom quái";
            openBlackMenu();
            break;
         case 3:
            openSpeedMenu();
            break;
         case 4:
            ObjectList skillMenu;
            (skillMenu = new ObjectList()).add(new MenuItem("Skill 5", -55, 0, GameState2.listener));
            skillMenu.add(new MenuItem("Skill 10", -55, 1, GameState2.listener));
            skillMenu.add(new MenuItem("Skill 15", -55, 2, GameState2.listener));
            skillMenu.add(new MenuItem("Skill 20", -55, 3, GameState2.listener));
            skillMenu.add(new MenuItem("Skill 25", -55, 4, GameState2.listener));
            skillMenu.add(new MenuItem("Skill 30", -55, 5, GameState2.listener));
            GameState2.menuManager.showList(skillMenu, 2, "Mod Skill");
            break;
         case 5:
            DebugConsole.getInstance().settings.useSkillOne = !DebugConsole.getInstance().settings.useSkillOne;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().settings.useSkillOne ? "Bật" : "Tắt") + " dùng skill ô 1";
            openBlackMenu();
            break;
         case 6:
            DebugConsole.getInstance().vibrateOn = !DebugConsole.getInstance().vibrateOn;
            MapScene.defaultPlayer.bgColor = DebugConsole.getDebugTag() + (DebugConsole.getInstance().vibrateOn ? "Bật" : "Tắt") + " tự động hồi sinh bằng Beri";
            openBlackMenu();
            break;
         case 7:
            openBackgroundMenu();
            break;
         case 8:
            DataBase.getInstance().startApp();
         }
      }

      return false;
   }

   public static void openBlackMenu() {
      ObjectList items;
      (items = new ObjectList()).add(new MenuItem("Tàn sát", -53, 0, GameState2.listener));
      items.add(new MenuItem((DebugConsole.getInstance().soundOn ? "Tắt" : "Bật") + " băng quái", -53, 1, GameState2.listener));
      items.add(new MenuItem((DebugConsole.getInstance().musicOn ? "Tắt" : "Bật") + " gom quái", -53, 2, GameState2.listener));
      items.add(new MenuItem("Tốc độ game", -53, 3, GameState2.listener));
      items.add(new MenuItem("Mod Skill", -53, 4, GameState2.listener));
      items.add(new MenuItem("Dùng skill ô 1", -53, 5, GameState2.listener));
      items.add(new MenuItem("Hồi sinh Beri", -53, 6, GameState2.listener));
      items.add(new MenuItem("Xóa nền", -53, 7, GameState2.listener));
      GameState2.menuManager.showList(items, 2, "Black");
   }

   private static void openAssassinMenu() {
      ObjectList items;
      (items = new ObjectList()).add(new MenuItem((DebugConsole.getInstance().settings.sneakAttack ? "Tắt" : "Bật") + " tàn sát", -57, 0, GameState2.listener));
      items.add(new MenuItem("Ts toàn map", -57, 3, GameState2.listener));
      items.add(new MenuItem("Phạm vi Ts", -57, 1, GameState2.listener));
      items.add(new MenuItem("Loại quái ts", -57, 5, GameState2.listener));
      items.add(new MenuItem("Quay lại", -57, 2, GameState2.listener));
      GameState2.menuManager.showList(items, 2, "Tàn sát");
   }

   private static void openNormalMenu() {
      ObjectList items;
      (items = new ObjectList()).add(new MenuItem((DebugConsole.getInstance().settings.monsterNormal ? "Tắt" : "Bật") + " quái thường", -60, 1, GameState2.listener));
      items.add(new MenuItem((DebugConsole.getInstance().settings.monsterElite ? "Tắt" : "Bật") + " tinh anh", -60, 2, GameState2.listener));
      items.add(new MenuItem((DebugConsole.getInstance().settings.monsterCommander ? "Tắt" : "Bật") + " thủ lĩnh", -60, 3, GameState2.listener));
      items.add(new MenuItem("Quay lại", -60, 0, GameState2.listener));
      GameState2.menuManager.showList(items, 2, "Tàn sát");
   }

   private static void openSpeedMenu() {
      ObjectList items;
      (items = new ObjectList()).add(new MenuItem("Tăng", -54, 0, GameState2.listener));
      items.add(new MenuItem("Giảm", -54, 1, GameState2.listener));
      items.add(new MenuItem("Quay lại", -54, 2, GameState2.listener));
      GameState2.menuManager.showList(items, 2, "Speed: " + (100L - DebugConsole.getInstance().timeoutMs));
   }

   private static void openModMenu() {
      ObjectList items = new ObjectList();

      for(int row = 0; row < 5; ++row) {
         items.add(new MenuItem(Strings.skillNames[row + 1], -56, row, GameState2.listener));
      }

      GameState2.menuManager.showList(items, 2, "Mod Skill");
   }

   private static void openBackgroundMenu() {
      ObjectList items;
      (items = new ObjectList()).add(new MenuItem("Nền gốc", -59, 0, GameState2.listener));
      items.add(new MenuItem("Nền đen", -59, 1, GameState2.listener));
      items.add(new MenuItem("Nền xanh", -59, 2, GameState2.listener));
      items.add(new MenuItem("Nền lục", -59, 3, GameState2.listener));
      GameState2.menuManager.showList(items, 2, "Xóa nền");
   }

   // Copies the chosen table row onto the listed items
   public final void applyTable() {
      if (this.selectedRow != -1 && this.currentTable != null) {
         for(int index = 0; index < Hero2.itemList.size(); ++index) {
            Item item;
            if ((item = (Item)Hero2.itemList.get(index)).vipMax < 3) {
               item.vipCur = this.currentTable[this.selectedRow][item.vipMax];
            }
         }
      }

   }

   public static void cinitclone() {
      instance = new ModMenu();
   }

   public static void clears() {
      instance = null;
   }

   static {
      Static.regClass(65);
      cinitclone();
   }
}
