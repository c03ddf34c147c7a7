package game5;

// Xử lý các menu chức năng (tàn sát, băng/gom quái, tốc độ, mod skill, nền)
public final class MenuActions {

	private short[][] dir = (short[][]) null; // Bảng id kỹ năng đã chọn
	// Bảng id kỹ năng theo cấp skill 5..30, mỗi bảng 5 hàng x 3 cột
	private final short[][] tier1 = {
			{33, 35, 37}, {15, 29, 122}, {44, 48, 50},
			{51, 53, 55}, {58, 66, 68}
	}, tier2 = {
			{83, 84, 85}, {86, 87, 123}, {124, 125, 12},
			{52, 63, 56}, {126, 127, 69}
	}, tier3 = {
			{180, 181, 182}, {183, 184, 185}, {186, 187, 188},
			{189, 190, 191}, {192, 193, 194}
	}, tier4 = {
			{212, 213, 214}, {215, 216, 217}, {218, 219, 220},
			{221, 222, 223}, {224, 225, 226}
	}, tier5 = {
			{271, 272, 273}, {281, 282, 283}, {291, 292, 293},
			{311, 312, 313}, {301, 302, 303}
	}, tier6 = {
			{471, 472, 473}, {481, 482, 483}, {491, 492, 493},
			{511, 512, 513}, {501, 502, 503}
	};
	private int type = -1; // Hàng đã chọn trong bảng (0..4), -1 nếu chưa chọn
	private Dialog attack; // Hộp nhập phạm vi tàn sát

	private static MenuActions inst;

	static {
		Static.regClass(65);
		cinitclone();
	}

	public static MenuActions getInstance() {
		return inst;
	}

	public final boolean trigger(int src, int id) { // src = mã menu, id = mục được chọn
		switch (src) {
			case -60:
				switch (id) {
					case 0:
						MenuActions.showAttackMenu();
						return false;
					case 1:
						GameState3.getInstance().commands.normalMobs = !GameState3.getInstance().commands.normalMobs;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().commands.normalMobs ? "Bật" : "Tắt") + " ts [Quái Thường]";
						MenuActions.showNormalMenu();
						return false;
					case 2:
						GameState3.getInstance().commands.eliteMobs = !GameState3.getInstance().commands.eliteMobs;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().commands.eliteMobs ? "Bật" : "Tắt") + " ts [Quái Tinh Anh]";
						MenuActions.showNormalMenu();
						return false;
					case 3:
						GameState3.getInstance().commands.commandMobs = !GameState3.getInstance().commands.commandMobs;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().commands.commandMobs ? "Bật" : "Tắt") + " ts [Quái Thủ Lĩnh]";
						MenuActions.showNormalMenu();
						return false;
				}
				break;
			case -59:
				switch (id) {
					case 0:
						GameState3.getInstance().paused = false;
						Effects.instance.mapColor = GameState3.getLabel() + "Tắt xóa backround";
						MenuActions.showBackgroundMenu();
						break;
					case 1:
						GameState3.getInstance().color = 1;
						GameState3.getInstance().paused = true;
						Effects.instance.mapColor = GameState3.getLabel() + "Background đen";
						break;
					case 2:
						GameState3.getInstance().color = 12312312;
						GameState3.getInstance().paused = true;
						Effects.instance.mapColor = GameState3.getLabel() + "Background xanh";
						break;
					case 3:
						GameState3.getInstance().color = 5084791;
						GameState3.getInstance().paused = true;
						Effects.instance.mapColor = GameState3.getLabel() + "Background lục";
						break;
				}
				break;
			case -57:
				switch (id) {
					case 0:
						GameData.nsSelectedEncosurePosiction = Effects.instance.sellItem;
						GameData.nsSelectedMobStrength = Effects.instance.confirmItem;
						GameState3.getInstance().commands.sweepMinX = Effects.instance.sellItem;
						GameState3.getInstance().commands.sweepMinY = Effects.instance.confirmItem;
						GameState3.getInstance().commands.sweepSource = GameState2.selection.maxRange;
						GameState3.getInstance().commands.sweepEnabled = !GameState3.getInstance().commands.sweepEnabled;
						if (!GameState3.getInstance().commands.sweepEnabled) {
							GameData.setMoving(false);
						}
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().commands.sweepEnabled ? "Bật" : "Tắt") + " tàn sát";
						MenuActions.showAttackMenu();
						return false;
					case 1:
						attack = GameState2.openInput("Nhập phạm vi", new Button(Strings.rangeLabel, -57, 4, GameState2.menuFont), "Phạm vi tàn sát");
						GameState2.activeDialog = attack;
						return false;
					case 2:
						MenuActions.showBlackMenu();
						return false;
					case 3:
						GameState3.getInstance().commands.sweepRange = -1;
						Effects.instance.mapColor = GameState3.getLabel() + "Tàn sát toàn map";
						return false;
					case 4:
						GameState2.closeInput();
						int inc = -1;
						if (MathUtil.isNumeric(attack.inputField.getText())) {
							inc = Integer.parseInt(attack.inputField.getText());
						}
						if (inc > 0 && inc <= 9999) { // Phạm vi hợp lệ 1..9999
							GameState3.getInstance().commands.sweepRange = inc;
							Effects.instance.mapColor = GameState3.getLabel() + "Phạm vi tàn sát " + GameState3.getInstance().commands.sweepRange;
							MenuActions.showAttackMenu();
						} else {
							GameState2.showMessage("Từ 1 -> 9999");
						}
						return false;
					case 5:
						MenuActions.showNormalMenu();
						return false;
				}
				break;
			case -56:
				if (id >= 0 && id <= 4) {
					type = id;
				}
				break;
			case -55:
				switch (id) {
					case 0:
						dir = tier1;
						break;
					case 1:
						dir = tier2;
						break;
					case 2:
						dir = tier3;
						break;
					case 3:
						dir = tier4;
						break;
					case 4:
						dir = tier5;
						break;
					case 5:
						dir = tier6;
						break;
				}
				if (dir != null) {
					MenuActions.showModSkillMenu();
				}
				break;
			case -54:
				switch (id) {
					case 0:
						if (GameState3.getInstance().fps > 1L) {
							GameState3.getInstance().fps -= 1L;
						}
						MenuActions.showSpeedMenu();
						return false;
					case 1:
						if (GameState3.getInstance().fps < 100L) {
							GameState3.getInstance().fps += 1L;
						}
						MenuActions.showSpeedMenu();
						return false;
					case 2:
						MenuActions.showBlackMenu();
						return false;
				}
				break;
			case -53:
				switch (id) {
					case 0:
						MenuActions.showAttackMenu();
						break;
					case 1:
						GameState3.getInstance().enabled = !GameState3.getInstance().enabled;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().enabled ? "Bật" : "Tắt") + " đóng băng quái";
						MenuActions.showBlackMenu();
						break;
					case 2:
						GameState3.getInstance().level = Effects.instance.sellItem;
						GameState3.getInstance().score = Effects.instance.confirmItem;
						GameState3.getInstance().showHud = !GameState3.getInstance().showHud;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().showHud ? "Bật" : "Tắt") + " gom quái";
						MenuActions.showBlackMenu();
						break;
					case 3:
						MenuActions.showSpeedMenu();
						break;
					case 4:
						ObjectList tierList = new ObjectList();
						tierList.add(new Button("Skill 5", -55, 0, GameState2.menuFont));
						tierList.add(new Button("Skill 10", -55, 1, GameState2.menuFont));
						tierList.add(new Button("Skill 15", -55, 2, GameState2.menuFont));
						tierList.add(new Button("Skill 20", -55, 3, GameState2.menuFont));
						tierList.add(new Button("Skill 25", -55, 4, GameState2.menuFont));
						tierList.add(new Button("Skill 30", -55, 5, GameState2.menuFont));
						GameState2.menuDialog.showList(tierList, 2, "Mod Skill");
						break;
					case 5:
						GameState3.getInstance().commands.sweepSkill = !GameState3.getInstance().commands.sweepSkill;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().commands.sweepSkill ? "Bật" : "Tắt") + " dùng skill ô 1";
						MenuActions.showBlackMenu();
						break;
					case 6:
						GameState3.getInstance().showLog = !GameState3.getInstance().showLog;
						Effects.instance.mapColor = GameState3.getLabel() + (GameState3.getInstance().showLog ? "Bật" : "Tắt") + " tự động hồi sinh bằng Beri";
						MenuActions.showBlackMenu();
						break;
					case 7:
						MenuActions.showBackgroundMenu();
						break;
					case 8:
						DataBase.getInstance().startApp();
						break;
				}
				break;
		}
		return false;
	}

	// ── Các menu chức năng ──
	public static void showBlackMenu() {
		ObjectList menu = new ObjectList();
		menu.add(new Button("Tàn sát", -53, 0, GameState2.menuFont));
		menu.add(new Button((GameState3.getInstance().enabled ? "Tắt" : "Bật") + " băng quái", -53, 1, GameState2.menuFont));
		menu.add(new Button((GameState3.getInstance().showHud ? "Tắt" : "Bật") + " gom quái", -53, 2, GameState2.menuFont));
		menu.add(new Button("Tốc độ game", -53, 3, GameState2.menuFont));
		menu.add(new Button("Mod Skill", -53, 4, GameState2.menuFont));
		menu.add(new Button("Dùng skill ô 1", -53, 5, GameState2.menuFont));
		menu.add(new Button("Hồi sinh Beri", -53, 6, GameState2.menuFont));
		menu.add(new Button("Xóa nền", -53, 7, GameState2.menuFont));
		GameState2.menuDialog.showList(menu, 2, "Black");
	}

	private static void showAttackMenu() {
		ObjectList menu = new ObjectList();
		menu.add(new Button((GameState3.getInstance().commands.sweepEnabled ? "Tắt" : "Bật") + " tàn sát", -57, 0, GameState2.menuFont));
		menu.add(new Button("Ts toàn map", -57, 3, GameState2.menuFont));
		menu.add(new Button("Phạm vi Ts", -57, 1, GameState2.menuFont));
		menu.add(new Button("Loại quái ts", -57, 5, GameState2.menuFont));
		menu.add(new Button("Quay lại", -57, 2, GameState2.menuFont));
		GameState2.menuDialog.showList(menu, 2, "Tàn sát");
	}

	private static void showNormalMenu() {
		ObjectList menu = new ObjectList();
		menu.add(new Button((GameState3.getInstance().commands.normalMobs ? "Tắt" : "Bật") + " quái thường", -60, 1, GameState2.menuFont));
		menu.add(new Button((GameState3.getInstance().commands.eliteMobs ? "Tắt" : "Bật") + " tinh anh", -60, 2, GameState2.menuFont));
		menu.add(new Button((GameState3.getInstance().commands.commandMobs ? "Tắt" : "Bật") + " thủ lĩnh", -60, 3, GameState2.menuFont));
		menu.add(new Button("Quay lại", -60, 0, GameState2.menuFont));
		GameState2.menuDialog.showList(menu, 2, "Tàn sát");
	}

	private static void showSpeedMenu() {
		ObjectList menu = new ObjectList();
		menu.add(new Button("Tăng", -54, 0, GameState2.menuFont));
		menu.add(new Button("Giảm", -54, 1, GameState2.menuFont));
		menu.add(new Button("Quay lại", -54, 2, GameState2.menuFont));
		GameState2.menuDialog.showList(menu, 2, "Speed: " + (100L - GameState3.getInstance().fps));
	}

	private static void showModSkillMenu() { // Chọn hàng trong bảng kỹ năng đã chọn
		ObjectList menu = new ObjectList();
		for (int i = 0; i < 5; i++) {
			menu.add(new Button(Strings.skillNames[i + 1], -56, i, GameState2.menuFont));
		}
		GameState2.menuDialog.showList(menu, 2, "Mod Skill");
	}

	private static void showBackgroundMenu() {
		ObjectList menu = new ObjectList();
		menu.add(new Button("Nền gốc", -59, 0, GameState2.menuFont));
		menu.add(new Button("Nền đen", -59, 1, GameState2.menuFont));
		menu.add(new Button("Nền xanh", -59, 2, GameState2.menuFont));
		menu.add(new Button("Nền lục", -59, 3, GameState2.menuFont));
		GameState2.menuDialog.showList(menu, 2, "Xóa nền");
	}

	public final void applyTier() { // Gán id kỹ năng từ hàng đã chọn cho các mục có left < 3
		if (type == -1 || dir == null) {
			return;
		}
		for (int i = 0; i < GameData.equipList.size(); i++) {
			ListItem item = (ListItem) GameData.equipList.get(i);
			if (item.left < 3) {
				item.power3 = dir[type][item.left];
			}
		}
	}

	public static void cinitclone() {
		inst = new MenuActions();
	}

	public static void clears() {
		inst = null;
	}
}
