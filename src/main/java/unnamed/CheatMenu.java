package unnamed;

public final class CheatMenu {

	public static CheatMenu getInstance() {
		return instance;
	}

	private static CheatMenu instance;

	public final boolean onMenuAction(int c, int d) {
		boolean flag = false;
		switch (c) {
		case -55:
			switch (d) {
			case 0:
				activeTable = tableSkill5;
				break;
			case 1:
				activeTable = tableSkill10;
				break;
			case 2:
				activeTable = tableSkill15;
				break;
			case 3:
				activeTable = tableSkill20;
				break;
			case 4:
				activeTable = tableSkill25;
				break;
			case 5:
				activeTable = tableSkill30;
				break;
			}
			if (activeTable != null) {
				showSkillMenu();
			}
			break;

		case -56:
			if (d >= 0 && d <= 4)
				skillLevel = d;
			break;

		case -57:
			switch (d) {
				// Tan sat
			case 0:
				PlayerUnit.homeX = AI1.localPlayer.mapX;
				PlayerUnit.homeY = AI1.localPlayer.mapY;
				DebugConsole.getInstance().options.homeX = AI1.localPlayer.mapX;
				DebugConsole.getInstance().options.homeY = AI1.localPlayer.mapY;
				DebugConsole.getInstance().options.homeMap = GameState2.currentMap.id;
				DebugConsole.getInstance().options.slaughterEnabled = !DebugConsole.getInstance().options.slaughterEnabled;
				if (!DebugConsole.getInstance().options.slaughterEnabled) {
					PlayerUnit.setMoving(false);
				}
				AI1.localPlayer.statusText = DebugConsole
						.getCodeString()
						+ (DebugConsole.getInstance().options.slaughterEnabled ? "Bật" : "Tắt")
						+ " tàn sát";
				showSlaughterMenu();
				break;

			case 3:
				DebugConsole.getInstance().options.range = -1;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ "Tàn sát toàn map";
				break;

			case 4: {
				GameState2.closeDialog();
				int i = -1;
				if (RandomUtil.isNumber(inputDialog.singleItem.getText()))
					i = Integer.parseInt(inputDialog.singleItem.getText());
				if (i <= 0 || i > 9999) {
					GameState2.showMessage("Từ 1 -> 9999");
				} else {
					DebugConsole.getInstance().options.range = i;
					AI1.localPlayer.statusText = DebugConsole.getCodeString()
							+ "Phạm vi tàn sát "
							+ DebugConsole.getInstance().options.range;
					showSlaughterMenu();
				}
				break;

			}
			case 1:
				inputDialog = GameState2.showInputDialog("Nhập phạm vi",
						new MenuButton(Strings.confirmText, -57, 4,
								GameState2.menuHandler), "Phạm vi tàn sát");
				GameState2.activeDialog = inputDialog;
				break;

			case 2:
				showBlackMenu();
				break;

			case 5:
				showMonsterMenu();
				break;

			}

			break;

		case -59:
			switch (d) {
			case 0:
				DebugConsole.getInstance().hostedFlag = false;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ "Tắt xóa backround";
				showBackgroundMenu();
				break;

			case 1:
				DebugConsole.getInstance().revision = 1;
				DebugConsole.getInstance().hostedFlag = true;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ "Background đen";
				break;

			case 2:
				DebugConsole.getInstance().revision = 12312312;
				DebugConsole.getInstance().hostedFlag = true;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ "Background xanh";
				break;

			case 3:
				DebugConsole.getInstance().revision = 5084791;
				DebugConsole.getInstance().hostedFlag = true;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ "Background lục";
				break;

			}

			break;

		// Cac menu con
		case -60:
			switch (d) {
			case 1:
				DebugConsole.getInstance().options.targetNormal = !DebugConsole.getInstance().options.targetNormal;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ (DebugConsole.getInstance().options.targetNormal ? "Bật" : "Tắt")
						+ " ts [Quái Thường]";
				showMonsterMenu();
				break;

			case 2:
				DebugConsole.getInstance().options.targetElite = !DebugConsole.getInstance().options.targetElite;
				AI1.localPlayer.statusText = DebugConsole
						.getCodeString()
						+ (DebugConsole.getInstance().options.targetElite ? "Bật" : "Tắt")
						+ " ts [Quái Tinh Anh]";
				showMonsterMenu();
				break;

			case 3:
				DebugConsole.getInstance().options.targetBoss = !DebugConsole.getInstance().options.targetBoss;
				AI1.localPlayer.statusText = DebugConsole
						.getCodeString()
						+ (DebugConsole.getInstance().options.targetBoss ? "Bật" : "Tắt")
						+ " ts [Quái Thủ Lĩnh]";
				showMonsterMenu();
				break;

			case 0:
				showSlaughterMenu();
				break;

			}

			break;

		case -54:
			switch (d) {
			case 0:
				if (DebugConsole.getInstance().frameDelay > 1L)
					DebugConsole.getInstance().frameDelay--;
				showSpeedMenu();
				break;

			case 2:
				showBlackMenu();
				break;

			case 1:
				if (DebugConsole.getInstance().frameDelay < 100L)
					DebugConsole.getInstance().frameDelay++;
				showSpeedMenu();
				break;

			}

			break;

		case -53:
			switch (d) {
			case 1:
				DebugConsole.getInstance().verboseFlag = !DebugConsole.getInstance().verboseFlag;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ (DebugConsole.getInstance().verboseFlag ? "Bật"
								: "Tắt") + " đóng băng quái";
				showBlackMenu();
				break;

			case 2:
				DebugConsole.getInstance().levelA = AI1.localPlayer.mapX;
				DebugConsole.getInstance().levelB = AI1.localPlayer.mapY;
				DebugConsole.getInstance().strictFlag = !DebugConsole.getInstance().strictFlag;
				AI1.localPlayer.statusText = DebugConsole.getCodeString()
						+ (DebugConsole.getInstance().strictFlag ? "Bật"
								: "Tắt") + " gom quái";
				showBlackMenu();
				break;

			case 0:
				showSlaughterMenu();
				break;

			case 5:
				DebugConsole.getInstance().options.useFirstSkillSlot = !DebugConsole.getInstance().options.useFirstSkillSlot;
				AI1.localPlayer.statusText = DebugConsole
						.getCodeString()
						+ (DebugConsole.getInstance().options.useFirstSkillSlot ? "Bật" : "Tắt")
						+ " dùng skill ô 1";
				showBlackMenu();
				break;

			case 4:
				ObjectList menu = new ObjectList();
				menu.add(new MenuButton("Skill 5", -55, 0,
						GameState2.menuHandler));
				menu.add(new MenuButton("Skill 10", -55, 1,
						GameState2.menuHandler));
				menu.add(new MenuButton("Skill 15", -55, 2,
						GameState2.menuHandler));
				menu.add(new MenuButton("Skill 20", -55, 3,
						GameState2.menuHandler));
				menu.add(new MenuButton("Skill 25", -55, 4,
						GameState2.menuHandler));
				menu.add(new MenuButton("Skill 30", -55, 5,
						GameState2.menuHandler));
				GameState2.menuPanel.show(menu, 2, "Mod Skill");
				break;

			case 3:
				showSpeedMenu();
				break;

			case 6:
				DebugConsole.getInstance().trialFlag = !DebugConsole.getInstance().trialFlag;
				AI1.localPlayer.statusText = DebugConsole
						.getCodeString()
						+ (DebugConsole.getInstance().trialFlag ? "Bật" : "Tắt")
						+ " tự động hồi sinh bằng Beri";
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

		return flag;
	}

	private static void showBlackMenu() {
		ObjectList menu = new ObjectList();
		MenuButton mb = new MenuButton("Tàn sát", -53, 0, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton((DebugConsole.getInstance().verboseFlag ? "Tắt"
				: "Bật")
				+ " băng quái", -53, 1, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton((DebugConsole.getInstance().strictFlag ? "Tắt"
				: "Bật")
				+ " gom quái", -53, 2, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Tốc độ game", -53, 3, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Mod Skill", -53, 4, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Dùng skill ô 1", -53, 5, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Hồi sinh Beri", -53, 6, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Xóa nền", -53, 7, GameState2.menuHandler);
		menu.add(mb);
		GameState2.menuPanel.show(menu, 2, "Black");
	}

	private static void showSlaughterMenu() {
		ObjectList menu = new ObjectList();
		MenuButton mb = new MenuButton(
				(DebugConsole.getInstance().options.slaughterEnabled ? "Tắt" : "Bật")
						+ " tàn sát", -57, 0, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Ts toàn map", -57, 3, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Phạm vi Ts", -57, 1, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Loại quái ts", -57, 5, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Quay lại", -57, 2, GameState2.menuHandler);
		menu.add(mb);
		GameState2.menuPanel.show(menu, 2, "Tàn sát");
	}

	private static void showMonsterMenu() {
		ObjectList menu = new ObjectList();
		MenuButton mb = new MenuButton((DebugConsole.getInstance().options.targetNormal ? "Tắt"
				: "Bật")
				+ " quái thường", -60, 1, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton((DebugConsole.getInstance().options.targetElite ? "Tắt"
				: "Bật")
				+ " tinh anh", -60, 2, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton((DebugConsole.getInstance().options.targetBoss ? "Tắt"
				: "Bật")
				+ " thủ lĩnh", -60, 3, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Quay lại", -60, 0, GameState2.menuHandler);
		menu.add(mb);
		GameState2.menuPanel.show(menu, 2, "Tàn sát");
	}

	private static void showSpeedMenu() {
		ObjectList menu = new ObjectList();
		MenuButton mb = new MenuButton("Tăng", -54, 0, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Giảm", -54, 1, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Quay lại", -54, 2, GameState2.menuHandler);
		menu.add(mb);
		GameState2.menuPanel.show(menu, 2, "Speed: "
				+ (100L - DebugConsole.getInstance().frameDelay));
	}

	private static void showSkillMenu() {
		ObjectList menu = new ObjectList();
		for (int i = 0; i < 5; i++) {
			MenuButton mb = new MenuButton(Strings.levelNames[i + 1], -56, i,
					GameState2.menuHandler);
			menu.add(mb);
		}
		GameState2.menuPanel.show(menu, 2, "Mod Skill");
	}

	private static void showBackgroundMenu() {
		ObjectList menu = new ObjectList();
		MenuButton mb = new MenuButton("Nền gốc", -59, 0, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Nền đen", -59, 1, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Nền xanh", -59, 2, GameState2.menuHandler);
		menu.add(mb);
		mb = new MenuButton("Nền lục", -59, 3, GameState2.menuHandler);
		menu.add(mb);
		GameState2.menuPanel.show(menu, 2, "Xóa nền");
	}

	private OptionDialog inputDialog;

	private int skillLevel = -1;

	private short[][] activeTable = null;

	private final short tableSkill5[][] = { { 33, 35, 37 }, { 15, 29, 122 },
			{44, 48, 50}, { 51, 53, 55 }, { 58, 66, 68 } };

	private final short tableSkill10[][] = { { 83, 84, 85 }, { 86, 87, 123 },
			{ 124, 125, 12 }, { 52, 63, 56 }, { 126, 127, 69 }  };

	private final short tableSkill15[][] = { { 180, 181, 182 }, { 183, 184, 185 },
			{ 186, 187, 188 }, { 189, 190, 191 }, { 192, 193, 194 } };

	private final short tableSkill20[][] = { { 212, 213, 214 }, { 215, 216, 217 },
			{ 218, 219, 220 }, { 221, 222, 223 }, { 224, 225, 226 } };
	
	private final short tableSkill25[][] = { { 271, 272, 273 }, { 281, 282, 283 },
			{ 291, 292, 293 }, { 311, 312, 313 }, { 301, 302, 303} };		
	
	private final short tableSkill30[][] = { { 471, 472, 473 }, { 481, 482, 483 },
			{ 491, 492, 493 }, { 511, 512, 513 }, { 501, 502, 503 } };

	public final void applyActiveTable() {
		if (skillLevel == -1 || activeTable == null)
			return;
		for (int i = 0; i < PlayerUnit.skillDefs.size(); i++) {
			GameUnit skill = (GameUnit) PlayerUnit.skillDefs.elementAt(i);
			if (skill.category < 3) {
				skill.templateId = activeTable[skillLevel][skill.category];
			}
		}

	}

	static {
		Static.regClass(65);
		cinitclone();
	}

	/**
	 * Mirror of static field reset.
	 */
	public static void clears() {
		CheatMenu.instance = null;
	}

	/**
	 * Mirror of static initializer.
	 */
	public static void cinitclone() {
		CheatMenu.instance = new CheatMenu();
	}

}
