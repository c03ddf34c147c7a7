package game7;

public final class ModMenu {
   private static ModMenu instance;
   private OptionDialog input;
   private int level = -1;
   private short[][] activeRanges = (short[][])null;
   private final short[][] basicRanges = new short[][]{{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
   private final short[][] eliteRanges = new short[][]{{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
   private final short[][] bossRanges = new short[][]{{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
   private final short[][] legendRanges = new short[][]{{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};
   private final short[][] mythRanges = new short[][]{{271, 272, 273}, {281, 282, 283}, {291, 292, 293}, {311, 312, 313}, {301, 302, 303}};
   private final short[][] divineRanges = new short[][]{{471, 472, 473}, {481, 482, 483}, {491, 492, 493}, {511, 512, 513}, {501, 502, 503}};

   static {
      Static.regClass(65);
      cinitclone();
   }

   public static ModMenu getInstance() {
      return instance;
   }

   public final boolean onAction(int var1, int var2) {
      int var3;
      switch (var1) {
         case -60:
            switch (var2) {
               case 0:
                  showRaidMenu();
                  return false;
               case 1:
                  DebugConsole.getInstance().settings.normalMobs = !DebugConsole.getInstance().settings.normalMobs;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().settings.normalMobs ? "Bật" : "Tắt").append(" ts [Quái Thường]").toString();
                  showMonsterMenu();
                  return false;
               case 2:
                  DebugConsole.getInstance().settings.eliteMobs = !DebugConsole.getInstance().settings.eliteMobs;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().settings.eliteMobs ? "Bật" : "Tắt").append(" ts [Quái Tinh Anh]").toString();
                  showMonsterMenu();
                  return false;
               case 3:
                  DebugConsole.getInstance().settings.commandMobs = !DebugConsole.getInstance().settings.commandMobs;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().settings.commandMobs ? "Bật" : "Tắt").append(" ts [Quái Thủ Lĩnh]").toString();
                  showMonsterMenu();
                  return false;
            }
            break;
         case -59:
            switch (var2) {
               case 0:
                  DebugConsole.getInstance().showFps = false;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append("Tắt xóa backround").toString();
                  showBackgroundMenu();
                  return false;
               case 1:
                  DebugConsole.getInstance().seed = 1;
                  DebugConsole.getInstance().showFps = true;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append("Background đen").toString();
                  return false;
               case 2:
                  DebugConsole.getInstance().seed = 12312312;
                  DebugConsole.getInstance().showFps = true;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append("Background xanh").toString();
                  return false;
               case 3:
                  DebugConsole.getInstance().seed = 5084791;
                  DebugConsole.getInstance().showFps = true;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append("Background lục").toString();
                  return false;
            }
            break;
         case -57:
            switch (var2) {
               case 0:
                  Player.rallyX = GameScreen.player.lastX;
                  Player.rallyY = GameScreen.player.lastY;
                  DebugConsole.getInstance().settings.lastX = GameScreen.player.lastX;
                  DebugConsole.getInstance().settings.lastY = GameScreen.player.lastY;
                  DebugConsole.getInstance().settings.gatherId = GameState.stateData.id;
                  DebugConsole.getInstance().settings.killEnabled = !DebugConsole.getInstance().settings.killEnabled;
                  if (!DebugConsole.getInstance().settings.killEnabled) {
                     Player.setPursuing(false);
                  }

                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().settings.killEnabled ? "Bật" : "Tắt").append(" tàn sát").toString();
                  showRaidMenu();
                  return false;
               case 1:
                  this.input = GameState.showInput("Nhập phạm vi", new ActionButton(Strings.rangeLabel, -57, 4, GameState.owner), "Phạm vi tàn sát");
                  GameState.activeDialog = this.input;
                  return false;
               case 2:
                  showBlackMenu();
                  return false;
               case 3:
                  DebugConsole.getInstance().settings.attackRange = -1;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append("Tàn sát toàn map").toString();
                  return false;
               case 4:
                  GameState.closeDialog();
                  var3 = -1;
                  if (MathUtil.isNumeric(this.input.button.getText())) {
                     var3 = Integer.parseInt(this.input.button.getText());
                  }

                  if (var3 > 0 && var3 <= 9999) {
                     DebugConsole.getInstance().settings.attackRange = var3;
                     GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append("Phạm vi tàn sát ").append(DebugConsole.getInstance().settings.attackRange).toString();
                     showRaidMenu();
                  } else {
                     GameState.showMessage("Từ 1 -> 9999");
                  }

                  return false;
               case 5:
                  showMonsterMenu();
                  return false;
            }
            break;
         case -56:
            if (var2 >= 0 && var2 <= 4) {
               this.level = var2;
            }
            break;
         case -55:
            switch (var2) {
               case 0:
                  this.activeRanges = this.basicRanges;
                  break;
               case 1:
                  this.activeRanges = this.eliteRanges;
                  break;
               case 2:
                  this.activeRanges = this.bossRanges;
                  break;
               case 3:
                  this.activeRanges = this.legendRanges;
                  break;
               case 4:
                  this.activeRanges = this.mythRanges;
                  break;
               case 5:
                  this.activeRanges = this.divineRanges;
            }

            if (this.activeRanges != null) {
               showModMenu();
            }
            break;
         case -54:
            switch (var2) {
               case 0:
                  if (DebugConsole.getInstance().frameDelay > 1L) {
                     DebugConsole.getInstance().frameDelay -= 1L;
                  }

                  showSpeedMenu();
                  return false;
               case 1:
                  if (DebugConsole.getInstance().frameDelay < 100L) {
                     DebugConsole.getInstance().frameDelay += 1L;
                  }

                  showSpeedMenu();
                  return false;
               case 2:
                  showBlackMenu();
                  return false;
            }
            break;
         case -53:
            switch (var2) {
               case 0:
                  showRaidMenu();
                  break;
               case 1:
                  DebugConsole.getInstance().muted = !DebugConsole.getInstance().muted;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().muted ? "Bật" : "Tắt").append(" đóng băng quái").toString();
                  showBlackMenu();
                  break;
               case 2:
                  DebugConsole.getInstance().mode = GameScreen.player.lastX;
                  DebugConsole.getInstance().level = GameScreen.player.lastY;
                  DebugConsole.getInstance().paused = !DebugConsole.getInstance().paused;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().paused ? "Bật" : "Tắt").append(" gom quái").toString();
                  showBlackMenu();
                  break;
               case 3:
                  showSpeedMenu();
                  break;
               case 4:
                  ObjectList var5;
                  (var5 = new ObjectList()).add(new ActionButton("Skill 5", -55, 0, GameState.owner));
                  var5.add(new ActionButton("Skill 10", -55, 1, GameState.owner));
                  var5.add(new ActionButton("Skill 15", -55, 2, GameState.owner));
                  var5.add(new ActionButton("Skill 20", -55, 3, GameState.owner));
                  var5.add(new ActionButton("Skill 25", -55, 4, GameState.owner));
                  var5.add(new ActionButton("Skill 30", -55, 5, GameState.owner));
                  GameState.menuDialog.showMenu(var5, 2, "Mod Skill");
                  break;
               case 5:
                  DebugConsole.getInstance().settings.skillOne = !DebugConsole.getInstance().settings.skillOne;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().settings.skillOne ? "Bật" : "Tắt").append(" dùng skill ô 1").toString();
                  showBlackMenu();
                  break;
               case 6:
                  DebugConsole.getInstance().fullscreen = !DebugConsole.getInstance().fullscreen;
                  GameScreen.player.panelColor = new StringBuffer(String.valueOf(DebugConsole.getLabel())).append(DebugConsole.getInstance().fullscreen ? "Bật" : "Tắt").append(" tự động hồi sinh bằng Beri").toString();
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
      ObjectList var0 = new ObjectList();
      var0.add(new ActionButton("Tàn sát", -53, 0, GameState.owner));
      var0.add(new ActionButton(new StringBuffer(String.valueOf(DebugConsole.getInstance().muted ? "Tắt" : "Bật")).append(" băng quái").toString(), -53, 1, GameState.owner));
      var0.add(new ActionButton(new StringBuffer(String.valueOf(DebugConsole.getInstance().paused ? "Tắt" : "Bật")).append(" gom quái").toString(), -53, 2, GameState.owner));
      var0.add(new ActionButton("Tốc độ game", -53, 3, GameState.owner));
      var0.add(new ActionButton("Mod Skill", -53, 4, GameState.owner));
      var0.add(new ActionButton("Dùng skill ô 1", -53, 5, GameState.owner));
      var0.add(new ActionButton("Hồi sinh Beri", -53, 6, GameState.owner));
      var0.add(new ActionButton("Xóa nền", -53, 7, GameState.owner));
      GameState.menuDialog.showMenu(var0, 2, "Black");
   }

   private static void showRaidMenu() {
      ObjectList var0 = new ObjectList();
      var0.add(new ActionButton(new StringBuffer(String.valueOf(DebugConsole.getInstance().settings.killEnabled ? "Tắt" : "Bật")).append(" tàn sát").toString(), -57, 0, GameState.owner));
      var0.add(new ActionButton("Ts toàn map", -57, 3, GameState.owner));
      var0.add(new ActionButton("Phạm vi Ts", -57, 1, GameState.owner));
      var0.add(new ActionButton("Loại quái ts", -57, 5, GameState.owner));
      var0.add(new ActionButton("Quay lại", -57, 2, GameState.owner));
      GameState.menuDialog.showMenu(var0, 2, "Tàn sát");
   }

   private static void showMonsterMenu() {
      ObjectList var0 = new ObjectList();
      var0.add(new ActionButton(new StringBuffer(String.valueOf(DebugConsole.getInstance().settings.normalMobs ? "Tắt" : "Bật")).append(" quái thường").toString(), -60, 1, GameState.owner));
      var0.add(new ActionButton(new StringBuffer(String.valueOf(DebugConsole.getInstance().settings.eliteMobs ? "Tắt" : "Bật")).append(" tinh anh").toString(), -60, 2, GameState.owner));
      var0.add(new ActionButton(new StringBuffer(String.valueOf(DebugConsole.getInstance().settings.commandMobs ? "Tắt" : "Bật")).append(" thủ lĩnh").toString(), -60, 3, GameState.owner));
      var0.add(new ActionButton("Quay lại", -60, 0, GameState.owner));
      GameState.menuDialog.showMenu(var0, 2, "Tàn sát");
   }

   private static void showSpeedMenu() {
      ObjectList var0 = new ObjectList();
      var0.add(new ActionButton("Tăng", -54, 0, GameState.owner));
      var0.add(new ActionButton("Giảm", -54, 1, GameState.owner));
      var0.add(new ActionButton("Quay lại", -54, 2, GameState.owner));
      GameState.menuDialog.showMenu(var0, 2, String.valueOf(new StringBuffer("Speed: ").append(100L - DebugConsole.getInstance().frameDelay)));
   }

   private static void showModMenu() {
      ObjectList var0 = new ObjectList();

      for(int var1 = 0; var1 < 5; ++var1) {
         var0.add(new ActionButton(Strings.skillNames[var1 + 1], -56, var1, GameState.owner));
      }

      GameState.menuDialog.showMenu(var0, 2, "Mod Skill");
   }

   private static void showBackgroundMenu() {
      ObjectList var0 = new ObjectList();
      var0.add(new ActionButton("Nền gốc", -59, 0, GameState.owner));
      var0.add(new ActionButton("Nền đen", -59, 1, GameState.owner));
      var0.add(new ActionButton("Nền xanh", -59, 2, GameState.owner));
      var0.add(new ActionButton("Nền lục", -59, 3, GameState.owner));
      GameState.menuDialog.showMenu(var0, 2, "Xóa nền");
   }

   public final void applyLevelStats() {
      if (this.level != -1 && this.activeRanges != null) {
         for(int var1 = 0; var1 < Player.abilityDefs.size(); ++var1) {
            ListItem var2;
            if ((var2 = (ListItem)Player.abilityDefs.get(var1)).rank < 3) {
               var2.spriteId2 = this.activeRanges[this.level][var1];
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
}
