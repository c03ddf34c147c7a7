/*
 * Runs a modal dialog whose layout is chosen by a type code kept in the inherited `selected`
 * field. The layouts are a message with buttons, a waiting spinner, a countdown, a card list,
 * quest info, a scrollable item description, a record list and a stats panel. Each show method
 * resets state, fills `items` with Widget buttons and computes the geometry: the inherited `left`
 * holds the box width, `width` its left x, `top` its height and `height` its top y. Every frame,
 * `onEnter` animates the drawn width, runs timeouts and routes keys and touch, while `paint`
 * switches on `selected`; buttons call back into `onPress` with a command code. The static
 * `effects` list exists only after `cinitclone`, so `reset`, `addEffect` and type 0/9 painting
 * depend on it.
 */
package game.ui;

/**
 * MenuScreen — hộp thoại thông báo (MsgDialog) với nhiều kiểu hiển thị: thông báo, danh sách entry,
 * thông tin quest, chi tiết item và chỉ số; tự sắp xếp vị trí các button và xử lý phím chọn.
 */
public class MenuScreen extends OptionList {

	/**
	 * Index into `items` of the keyboard-focused button. `layoutButtons` sets it to 0 or to the
	 * last index, and `handleKeys` moves and bounds it.
	 */
	public int selectedIndex;
	/**
	 * Buttons shown and activated. Several show methods adopt the caller's list itself, so the
	 * close button they append ends up in that list.
	 */
	public ObjectList items = new ObjectList();

	/**
	 * Mobile effects shared by all instances; they are advanced in `onEnter` and drawn only by
	 * types 0 and 9. The list is created by `cinitclone` and set to null by `clears`.
	 */
	private static ObjectList effects;

	public ObjectList buttons = new ObjectList((byte) 0);
	public Widget mainButton;
	public Widget secondaryButton;
	public Fonts font = Fonts.defaultFont;

	/**
	 * Animated in types 1 and 8 while the `timer` field counts frames.
	 */
	public static Sprite spinnerSprite;
	public static Sprite selectorSprite;

	/**
	 * Counts update frames in types 1, 8 and 9. Only the type 9 auto-action branch sets it back to
	 * 0.
	 */
	private int timer = 0;

	/**
	 * Height of a card row in type 7 (22) and the vertical step between rows in the stats panel
	 * (lineHeight + 4).
	 */
	public int rowHeight;
	public int extraHeight;


	/**
	 * Extra height added to the box in most layouts; `clears` sets it back to 0.
	 */
	public static int baseHeight;

	/**
	 * Quest shown by `showQuestInfo`. The accept command (1) sends its `entryId`, and quest
	 * painting reads its mode.
	 */
	private DialogEntry target;

	public boolean paused = false;
	private boolean showTitle = false;
	public ScrollBar2 scrollBar = new ScrollBar2();
	public String title = "";
	/**
	 * Point where `addEffect` drops new effects: the horizontal centre of the box, three margins
	 * above its bottom edge. Set by `showTextDialog` and `showCharacterStats`.
	 */
	private static int anchorX;
	private static int anchorY;

	/**
	 * An empty string means no toast is shown; `updateToast` empties it when `toastTimer` reaches
	 * 0.
	 */
	private String toastText = "";
	private int toastWidth = 0;
	private int toastTimer = 0;

	/**
	 * Created only when `showIconDialog` gets `seconds > 0`. In type 6, `onEnter` clears the
	 * pending item as soon as this is null or reaches 0.
	 */
	private CountdownTimer countdown;
	/**
	 * ItemCard list for type 7. Element 0 is drawn in the title band, and elements 1 onward as
	 * rows under the text.
	 */
	private ObjectList entries;
	/**
	 * Set for type 9 dialogs; while set, `onEnter` may trigger the automatic menu action.
	 */
	public static boolean waiting;
	private ItemDef character;
	/**
	 * Opened by command 0 only when non-empty.
	 */
	private String commandUrl = "";
	/**
	 * Width actually drawn, animated toward `maxWidth` by `expand`. Starting at 5 makes the box
	 * grow open when no current item is set.
	 */
	public int currentWidth;
	public int maxWidth = 160;
	/**
	 * Pixels added or removed per animation step. It grows by 15 per call up to 100 and drops back
	 * to 15 whenever a limit is reached.
	 */
	private int animSpeed = 6;
	private ItemDef2 item;
	/**
	 * Pixel widths of `Strings.statLabels` in the bold font, so each stat value starts right after
	 * its label.
	 */
	private int[] columnWidths;
	private int firstX;
	private int gap;
	public int padding = 5;
	/**
	 * Frame tick and frame index for the animated icon in the stats panel.
	 */
	private int lastTick = 0;
	private int animFrame = 0;

	/**
	 * onPress(int, int) — xử lý lệnh (cmd) từ button: đóng dialog, gửi request, dùng item, đóng quest
	 * đang chọn, gửi thiết lập.
	 */
	public void onPress(int cmd, int value) {
		System.out.println("vào cmd Pointer trong MsgDialog:" + cmd);
		// Called before the switch, so even unknown command codes go through it.
		GameState.beginInput();
		switch (cmd) {
		default:
			return;
		case -1:
			GameState.closeDialog();
			return;
		case 0:
			if (commandUrl.length() > 0)
				GameMidlet.openUrl(commandUrl);
			return;
		case 1:
			if (target == null)
				return;
			NetworkClient.getInstance().sendRequest((byte) 2, target.entryId);
			GameState.closeDialog();
			return;
		case 2:
			// Command 2 does not close at once. `onEnter` then calls `collapse` every frame, and
			// once the width is back at 5 it clears the pending item.
			paused = true;
			if (selected == 2 && WorldScene.phase == 18)
				TutorialHint.handleCommit(false);
			return;
		case 5: // '\005'
			if (item != null) {
				NetworkClient.getInstance().sendEquip(item.itemId);
				GameState.closeDialog();
			}
			return;
		case 14:
			// `value` is truncated to a byte before sending.
			NetworkClient.getInstance().sendSetting((byte) value);
			return;
		case 15:
			GameState.closeDialog();
			ModeScene.sendSpamSetting();
			return;
		case 10:
			GameState.saveScreen();
			// Acts only while the active quest id matches that quest's levelId. Setting the id to
			// -1 afterwards makes a repeated press do nothing.
			if (Hero.activeQuest != null && Hero.activeQuestId == Hero.activeQuest.levelId) {
				GameState.confirmBox.shown = false;
				GameState.confirmBox.message = null;
				DialogEntry quest = Hero.activeQuest;
				quest.onSelect((short) quest.levelId);
				Hero.activeQuestId = -1;
			}
			return;
		case 11:
			if (Dialog.pending != null) {
				NetworkClient.getInstance().sendRequest(Dialog.pending.targetId);
			}
			GameState.closeDialog();
			return;
		}
	}

	/**
	 * reset() — xóa các soft button, danh sách button và effects, dừng di chuyển của player.
	 */
	public final void reset() {
		leftButton = null;
		centerButton = null;
		rightButton = null;
		showTitle = false;
		items.clear();
		// Throws if `effects` is null, i.e. after `clears` and before `cinitclone`.
		effects.clear();
		if (WorldScene.player != null)
			WorldScene.player.resetMovement();
	}

	/**
	 * showMessage(String, String) — hiển thị thông báo với một nút OK; nút này mở commandUrl nếu có.
	 */
	public final void showMessage(String text, String url) {
		commandUrl = url;
		ObjectList buttonList = new ObjectList();
		buttonList.add(new Widget(Strings.ok, 0, this));
		showDialog(text, buttonList, true, (byte) 0);
	}

	/**
	 * showDialog(String, ObjectList, boolean, byte) — hiển thị dialog gồm text và danh sách button, có thể
	 * thêm nút đóng; kiểu 9 bật chế độ chờ.
	 */
	public final void showDialog(String text, ObjectList buttonList, boolean addClose, byte type) {
		// Clears soft buttons and the old button list before new ones are added.
		reset();
		selected = type;
		if (type == 9) {
			waiting = true;
			// Time stamp that `onEnter` compares against its 10 second wait for type 9.
			DebugCommands.getInstance().endTime = System.currentTimeMillis();
		}
		if (buttonList != null)
			items = buttonList;
		else
			items = new ObjectList();
		if (addClose) {
			// Command 2 pauses and collapses the box instead of closing it at once.
			mainButton = new Widget(Strings.close, 2, this);
			items.add(mainButton);
			defaultButton = mainButton;
		}
		// With no buttons and no close button, nothing can dismiss the dialog, so it is closed
		// right away.
		if (items.size() == 0) {
			GameState.closeDialog();
		} else {
			// Box width is the screen width minus 30, capped at 200; a 176 px screen gives 146 and
			// a 240 px screen gives 200.
			left = GameCanvas.width - 30;
			if (left > 200)
				left = 200;
			maxWidth = left;
			// With a current item the box is drawn at full width at once; otherwise it animates
			// open from 5 px.
			if (GameState.currentItem == null)
				currentWidth = 5;
			else
				currentWidth = maxWidth;
			int count = items.size();
			labels = font.wrap(text, left - 20);
			// Buttons sit two per row, so rows = (count - 1) / 2 + 1. For 3 text lines and 3
			// buttons the height is 3 * lineHeight + baseHeight + 2 * (minWidth + 5).
			top = GameState.lineHeight * labels.length + baseHeight + ((count - 1) / 2 + 1) * (Widget.minWidth + 5);
			width = GameCanvas.centerX - left / 2;
			// Places the box so its bottom sits 5 px above the lower margin.
			height = (GameCanvas.height - (GameState.margin << 1)) - top - 5;
			layoutButtons(0, false);
			return;
		}
	}

	/**
	 * showEntryList(...) — hiển thị text kèm danh sách ItemCard; entry đầu tiên được vẽ ở tiêu đề.
	 */
	public final void showEntryList(String text, ObjectList entryList) {
		reset();
		selected = 7;
		showTitle = true;
		entries = entryList;
		items = new ObjectList();
		mainButton = new Widget(Strings.close, 2, this);
		items.add(mainButton);
		defaultButton = mainButton;
		if (items.size() == 0) {
			GameState.closeDialog();
		} else {
			rowHeight = 22;
			left = GameCanvas.width - 30;
			if (left > 180)
				left = 180;
			maxWidth = left;
			if (GameState.currentItem == null)
				currentWidth = 5;
			else
				currentWidth = maxWidth;
			int count = items.size();
			labels = font.wrap(text, left - 20);
			// Card 0 goes in the title band, so only the remaining cards add rows: 4 entries add 3
			// * 22 = 66 px.
			top = GameState.lineHeight * labels.length + rowHeight * (entries.size() - 1)
					+ ((count - 1) / 2 + 1) * (Widget.minWidth + 5) + 5;
			width = GameCanvas.centerX - left / 2;
			height = (GameCanvas.height - (GameState.margin << 1)) - top - 5;
			layoutButtons(0, false);
			return;
		}
	}

	/**
	 * showTextDialog(...) — dialog văn bản có tiêu đề; trên màn hình nhỏ các button xếp thành một hàng và
	 * nút đóng đặt ở góc, ngược lại dùng showDialog.
	 */
	public final void showTextDialog(String text, ObjectList buttonList, boolean addClose, String dialogTitle) {
		// On larger screens this delegates to `showDialog` with type 0 and a close button, so
		// `addClose` and `dialogTitle` have no effect there.
		if (!GameState.smallScreen) {
			showDialog(text, buttonList, true, (byte) 0);
			anchorX = width + left / 2;
			anchorY = (height + top) - GameState.margin * 3;
			return;
		}
		reset();
		showTitle = true;
		title = dialogTitle;
		selected = 0;
		if (buttonList != null)
			items = buttonList;
		else
			items = new ObjectList();
		left = GameCanvas.width - 30;
		if (left > 200)
			left = 200;
		maxWidth = left;
		if (GameState.currentItem == null)
			currentWidth = 5;
		else
			currentWidth = maxWidth;
		int count = items.size();
		labels = font.wrap(text, left - 20);
		// A single row of buttons, so only one minWidth + 5 is reserved.
		top = GameState.lineHeight * labels.length + baseHeight + Widget.minWidth + 5;
		width = GameCanvas.centerX - left / 2;
		height = (GameCanvas.height - (GameState.margin << 1)) - top - 5;
		// Buttons are centred in one row spaced `Widget.maxWidth` apart, with a half-step shift
		// for even counts. With 2 buttons x is centerX - step/2 and centerX + step/2; with 3 it is
		// centerX - step, centerX and centerX + step.
		int step = Widget.maxWidth;
		int offset = 0;
		if (count % 2 == 0)
			offset = step / 2;
		for (int index = 0; index < count; index++) {
			Widget w = (Widget) items.get(index);
			w.hovered = false;
			w.place(GameCanvas.centerX - (items.size() / 2) * step + index * step + offset,
					height + top - GameState.margin, null, w.label);
			// The first button is highlighted only when `isSelectPressed` reports true.
			if (index == 0 && GameState.isSelectPressed())
				w.hovered = true;
		}

		// The close button has no label and sits near the top-right corner; it is added after the
		// row layout so it is not counted in the row.
		mainButton = new Widget(Strings.close, 2, this);
		mainButton.place(GameCanvas.centerX + (left - 50) / 2, (height - GameState.margin / 2) + 7, InventoryPanel.headerSlot,
				"");

		items.add(mainButton);
		defaultButton = mainButton;
		anchorX = width + left / 2;
		anchorY = (height + top) - GameState.margin * 3;
	}

	/**
	 * showIconDialog(...) — dialog theo kiểu cho trước, các button xếp thành một hàng; khi seconds > 0 có
	 * thêm bộ đếm ngược.
	 */
	public final void showIconDialog(String text, ObjectList buttonList, boolean addClose, byte type, int seconds) {
		reset();
		selected = type;
		if (buttonList != null)
			items = buttonList;
		else
			items = new ObjectList();
		if (addClose) {
			mainButton = new Widget(Strings.close, 2, this);
			items.add(mainButton);
			defaultButton = mainButton;
		}
		left = GameCanvas.width - 30;
		if (left > 200)
			left = 200;
		maxWidth = left;
		// Shown at full width at once, with no opening animation.
		currentWidth = maxWidth;
		labels = font.wrap(text, left - 20);
		// Fixed 28 px plus button height only when a close button exists.
		top = GameState.lineHeight * labels.length + (addClose ? Widget.minWidth : 0) + 28 + baseHeight;
		if (seconds > 0) {
			// Room for the seconds text that type 6 draws under the message.
			top += 24;
			countdown = new CountdownTimer();
			countdown.setSeconds(seconds);
		}
		width = GameCanvas.centerX - left / 2;
		height = (GameCanvas.height - (GameState.margin << 1)) - top - 5;
		// Run for its reset of `selectedIndex`; the loop below then overrides the grid positions
		// with a single centred row.
		layoutButtons(0, false);
		int count = items.size();
		int step = Widget.maxWidth;
		int offset = 0;
		if (count % 2 == 0)
			offset = step / 2;
		for (int index = 0; index < count; index++) {
			Widget w = (Widget) items.get(index);
			w.hovered = false;
			w.place(GameCanvas.centerX - (count / 2) * step + index * step + offset, height + top - GameState.margin,
					null, w.label);
			if (index == 0 && GameState.isSelectPressed())
				w.hovered = true;
		}

	}

	/**
	 * showQuestInfo(...) — hiển thị thông tin quest (mô tả, yêu cầu); thêm nút nhận khi quest cho phép và
	 * hideAccept là false.
	 */
	public final void showQuestInfo(DialogEntry entry, boolean hideAccept) {
		// Set before `reset`, which does not touch it.
		target = entry;
		// Restores the regular font, since `showOptionList` switches to bold.
		font = Fonts.defaultFont;
		reset();
		selected = 2;
		items = new ObjectList();
		mainButton = new Widget(Strings.close, 2, this);
		mainButton.stackCount = 1;
		// Accept appears only for non-zero kind and mode and when not suppressed; added first, it
		// sits left of close.
		if (entry.kind != 0 && entry.mode != 0 && !hideAccept) {
			Widget w = new Widget(Strings.accept, 1, this);
			w.stackCount = 1;
			items.add(w);
		}
		items.add(mainButton);
		defaultButton = mainButton;
		left = GameCanvas.width - 30;
		if (left > 160)
			left = 160;
		maxWidth = left;
		if (GameState.currentItem == null)
			currentWidth = 5;
		else
			currentWidth = maxWidth;
		int count = items.size();
		title = Strings.defaultTitle;
		String text;
		// Mode 0 shows only a level line, with the entry label appended to the title for kind 0.
		if (entry.mode == 0) {
			title = Strings.typeLabel + ((entry.kind == 0) ? entry.getLabel() : "");
			text = GameMidlet.format(Strings.levelFormat, entry.level);
		} else if (entry.mode == 2) {
			text = entry.name + "\n" + entry.description;
			boolean hasRequirement = false;
			for (int j = 0; j < entry.tags.size(); j++) {
				ItemTag tag = (ItemTag) entry.tags.get(j);
				if (tag.kind == 2 || tag.kind == 1) {
					hasRequirement = true;
					text = text + "\n " + Strings.warnRequired;
					break;
				}
			}

			if (hasRequirement)
				text = text + "\n " + Strings.levelLabel + entry.level;
		} else {
			text = entry.name + "\n" + entry.description;
			boolean headerAdded = false;
			for (int k = 0; k < entry.tags.size(); k++) {
				ItemTag tag = (ItemTag) entry.tags.get(k);
				if (tag.kind != 2 && tag.kind != 1)
					continue;
				// The requirements header, with difficulty unless kind is 2 or 3, is written once
				// before the first kind 1 or 2 tag.
				if (!headerAdded) {
					if (entry.kind != 2 && entry.kind != 3)
						text = text + "("
								+ GameConfig.formatDifficulty(entry.difficulty) + ")";
					text = text + "\n " + Strings.requirements;
					headerAdded = true;
				}
				if (tag.kind == 2)
					text = text + "\n  " + tag.label + ": " + tag.weight + "/" + tag.limit;
				if (tag.kind == 1) {
					if (tag.label != null && tag.label.length() == 0 && tag.kind == 1) {
						tag.label = "";
					}
					text = text + "\n  " + tag.label + ": " + tag.weight + "/" + tag.limit;
				}
			}

		}
		labels = font.wrap(text, left - 20);
		top = GameState.lineHeight * labels.length + baseHeight + ((count - 1) / 2 + 1) * (Widget.minWidth + 5);
		// Extra height for the title band that `paint` draws at the top.
		top += GameState.margin;
		width = GameCanvas.centerX - left / 2;
		// Centred vertically instead of anchored to the bottom.
		height = GameCanvas.height / 2 - top / 2;
		// `focusLast` is true, so keyboard focus starts on the close button, the last one.
		layoutButtons(0, true);
	}

	/**
	 * showItemDialog(ItemDef2) — hiển thị mô tả một item, có thanh cuộn khi nội dung vượt chiều cao màn
	 * hình, kèm nút dùng và nút đóng.
	 */
	public final void showItemDialog(ItemDef2 def) {
		item = def;
		font = Fonts.defaultFont;
		reset();
		selected = 4;
		items = new ObjectList();
		Widget w = new Widget(Strings.useButton, 5, this);
		w.stackCount = 1;
		items.add(w);
		// Command -1 closes immediately instead of collapsing.
		mainButton = new Widget(Strings.close, -1, this);
		mainButton.stackCount = 1;
		items.add(mainButton);
		defaultButton = mainButton;
		left = GameCanvas.width - 30;
		if (left > 160)
			left = 160;
		maxWidth = left;
		int count = items.size();
		// `describe` fills `def.menuItems`, whose count sets the text height.
		def.describe(left);
		top = GameState.lineHeight * def.menuItems.size() + baseHeight + ((count - 1) / 2 + 1) * (Widget.minWidth + 5);
		top += GameState.margin;
		int overflow = 0;
		// Box height is clamped to the screen minus both margins, and the excess becomes the
		// scroll range. With a 320 px screen, 10 px margins and a wanted height of 350, the box is
		// 300 and overflow is 50.
		if (top > GameCanvas.height - (GameState.margin << 1)) {
			overflow = top - (GameCanvas.height - (GameState.margin << 1));
			top = GameCanvas.height - (GameState.margin << 1);
		}
		width = GameCanvas.centerX - left / 2;
		height = GameCanvas.centerY - top / 2;
		if (overflow > 0)
			scrollBar = new ScrollBar2(width, height, left, top, overflow, true);
		else
			scrollBar = new ScrollBar2();
		currentWidth = maxWidth;
		layoutButtons(0, false);
		// Initial focus is on the close button.
		focusButton = mainButton;
	}

	/**
	 * showOptionList(ObjectList) — hiển thị danh sách dòng mô tả tạo từ các ItemRecord; bỏ qua khi danh sách
	 * rỗng.
	 */
	public final void showOptionList(ObjectList records) {
		// Returns before `reset`, so whatever dialog was showing stays unchanged.
		if (records == null || records.size() == 0)
			return;
		reset();
		font = Fonts.boldFont;
		title = Strings.listTitle;
		selected = 5;
		mainButton = new Widget(Strings.close, 2, this);
		// `items` is the list that `reset` just emptied, reused.
		items.add(mainButton);
		defaultButton = mainButton;
		left = GameCanvas.width - 30;
		if (left > 160)
			left = 160;
		maxWidth = left;
		if (GameState.currentItem == null)
			currentWidth = 5;
		else
			currentWidth = maxWidth;
		int count = items.size();
		// One unwrapped line per record.
		labels = new String[records.size()];
		for (int j = 0; j < records.size(); j++) {
			ItemRecord record = (ItemRecord) records.get(j);
			labels[j] = ItemCard.describeTypeEntry(record);
		}

		top = GameState.lineHeight * labels.length + baseHeight + ((count - 1) / 2 + 1) * (Widget.minWidth + 15);
		// On small screens the close button goes into the corner, so only 20 px is reserved for
		// it.
		if (GameState.smallScreen)
			top = GameState.lineHeight * labels.length + baseHeight + 20;
		width = GameCanvas.centerX - left / 2;
		height = GameCanvas.centerY - top / 2;
		if (GameState.smallScreen) {
			mainButton.place(width + left - 25, (height + 4) + 8, InventoryPanel.headerSlot, "");
		} else {
			layoutButtons(0, false);
		}
	}

	/**
	 * showCharacterStats(...) — chuẩn bị panel chỉ số của ItemDef: độ rộng cột nhãn, tiêu đề và nút đóng.
	 */
	public final void showCharacterStats(ItemDef stats) {
		character = stats;
		// Computed before `reset`, which leaves these fields alone.
		columnWidths = new int[Strings.statLabels.length];
		rowHeight = GameState.lineHeight + 4;
		for (int i = 0; i < Strings.statLabels.length; i++)
			columnWidths[i] = Fonts.boldFont.stringWidth(Strings.statLabels[i]);

		reset();
		showTitle = true;
		title = Strings.statsTitle + " " + character.name;
		selected = 10;
		items = new ObjectList();
		left = GameCanvas.width - 30;
		if (left > 180)
			left = 180;
		maxWidth = left;
		if (GameState.currentItem == null)
			currentWidth = 5;
		else
			currentWidth = maxWidth;
		// Fixed height for the five stat rows plus title.
		top = 120;
		width = GameCanvas.centerX - left / 2;
		height = GameCanvas.height / 2 - top / 2 - 5;
		mainButton = new Widget(Strings.close, 2, this);
		if (GameState.smallScreen) {
			mainButton.place(GameCanvas.centerX + (left - 50) / 2, (height + 4) + 7, InventoryPanel.headerSlot, "");
		} else {
			// The returned widget replaces `mainButton`.
			mainButton = UiFrames.positionButton(mainButton, 2);
		}
		items.add(mainButton);
		defaultButton = mainButton;
		anchorX = width + left / 2;
		anchorY = (height + top) - GameState.margin * 3;
	}

	/**
	 * layoutButtons(int, boolean) — tính toán và đặt vị trí buttons (firstX/gap) theo số lượng button;
	 * focusLast chọn button cuối thay cho button đầu.
	 */
	public final void layoutButtons(int offsetY, boolean focusLast) {
		// Focus starts on button 0 unless `focusLast` moves it.
		selectedIndex = 0;
		if (items.size() > 0) {
			int count;
			if ((count = items.size()) == 1) {
				// A single button is centred in the box.
				firstX = width + left / 2;
				gap = 0;
			} else {
				gap = 10;
				// Two columns: the left centre is half a gap plus half a button left of the box
				// centre, and the right one is `maxWidth + gap` further right.
				firstX = (width + left / 2) - gap / 2 - Widget.maxWidth / 2;
			}
			for (int index = 0; index < count; index++) {
				Widget w = (Widget) items.get(index);
				w.hovered = false;
				// The third of three buttons uses the same row height as index 2 normally would,
				// but is centred horizontally instead of placed in the left column.
				if (count == 3 && index == 2) {
					w.place(width + left / 2, (height + top) - Widget.minWidth - (count - 1) / 2 * (Widget.minWidth + 5)
							+ Widget.minWidth / 2 + 2 + (index / 2) * (Widget.minWidth + 5) + offsetY - 8,
							null, w.label);
				} else {
					// Row index / 2 is stacked upward from the box bottom by (count - 1) / 2 rows
					// of minWidth + 5, so the last row always lands near the bottom edge.
					w.place(firstX + index % 2 * (Widget.maxWidth + gap), (height + top) - Widget.minWidth / 2
							- (count - 1) / 2 * (Widget.minWidth + 5) + 2 + (index / 2) * (Widget.minWidth + 5) + offsetY - 8,
							null, w.label);
				}
				if (focusLast) {
					if (index != count - 1 || !GameState.isSelectPressed())
						continue;
					w.hovered = true;
					selectedIndex = index;
					continue;
				}
				if (index != 0 || !GameState.isSelectPressed())
					continue;
				selectedIndex = 0;
				w.hovered = true;
			}

		}
	}

	/**
	 * paint(DrawContext) — vẽ dialog theo kiểu hiện tại (selected): khung, tiêu đề, nội dung và các button.
	 */
	public void paint(DrawContext g) {
		int titleOffset = 0;
		// Overlay drawn before the dialog, under every layout.
		GameState.renderOverlay(g);
		switch (selected) {
		default:
			break;
		case 0: // '\0'
		case 9: // '\t'
			// A title adds one margin of height above the box.
			if (showTitle)
				titleOffset = GameState.margin;
			// The frame uses `currentWidth`, and content is clipped to the same width, so text is
			// revealed as the box opens.
			UiFrames.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, height - padding - titleOffset,
					currentWidth, top + (padding << 1) + titleOffset, 0);
			g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
			DrawContext.flushFrame();
			int frameValue = GameCanvas.centerX;
			frameValue = GameCanvas.height;

			DrawContext.beginFrame();
			if (showTitle) {
				g.setColor(-805042);
				g.fillRoundRect(width + 25, (height + 12) - titleOffset, left - 50, 16);
				UiFrames.drawTextOutline(g, title, width + left / 2, height + 15 - titleOffset, 2, 6, 5);
			}
			for (int index = 0; index < labels.length; index++)
				font.drawText(g, labels[index], GameCanvas.width / 2, height + 10 + index * GameState.lineHeight, 2);

			// Effects are painted only for types 0 and 9.
			for (int index = 0; index < effects.size(); index++) {
				Mobile mob = (Mobile) effects.get(index);
				mob.render(g);
			}

			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			DrawContext.resetFrame();
			break;

		case 1: // '\001'
		case 6: // '\006'
		case 8: // '\b'
			UiFrames.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, height - padding, currentWidth,
					top + (padding << 1), 0);
			g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
			DrawContext.flushFrame();
			int listFrameValue = GameCanvas.centerX;
			listFrameValue = GameCanvas.height;

			DrawContext.beginFrame();
			for (int index = 0; index < labels.length; index++)
				font.drawText(g, labels[index], GameCanvas.width / 2, height + 10 + index * GameState.lineHeight, 2);

			// The frame changes every second update of `timer`.
			if (selected == 1 || selected == 8)
				spinnerSprite.drawFrame(timer / 2 % spinnerSprite.frameCount, GameCanvas.centerX,
						height + 22 + labels.length * GameState.lineHeight, 0, 3, g);
			else if (selected == 6 && countdown != null)
				countdown.drawSeconds(g, Fonts.titleFont, GameCanvas.centerX,
						height + 12 + labels.length * GameState.lineHeight);
			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			DrawContext.resetFrame();
			break;

		case 2: // '\002'
			UiFrames.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, height, currentWidth, top, 0);

			GameState.renderOverlay(g);

			g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
			DrawContext.flushFrame();
			int questFrameValue = GameCanvas.centerX;
			questFrameValue = GameCanvas.height;

			DrawContext.beginFrame();

			g.setColor(-805042);
			g.fillRoundRect(width + 10, height + 12, left - 20, 16);
			if (target != null)
				UiFrames.drawTextOutline(g, title, width + left / 2, height + 15, 2, 6, 5);

			// In modes other than 0 the first wrapped line (the name) is drawn centred in the
			// title font; the rest are left aligned.
			for (int index = 0; index < labels.length; index++)
				if (index == 0 && target.mode != 0)
					Fonts.titleFont.drawText(g, labels[index], GameCanvas.width / 2,
							(height + GameState.margin) + 10 + index * GameState.lineHeight, 2);
				else
					font.drawText(g, labels[index], width + 10, (height + GameState.margin) + 10 + index * GameState.lineHeight,
							0);

			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			DrawContext.resetFrame();
			break;

		case 4: // '\004'
			UiFrames.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, height, currentWidth, top, 0);
			g.setColor(-2573687);
			g.fillRoundRect(width + 10, height + 12, left - 20, 16);
			if (item != null) {
				int nameX = width + left / 2;
				int nameY = height + 15;
				String name = item.name;
				short spriteId = item.spriteId;
				int iconOffset = 0;
				FrameCursor cursor;
				// When an icon exists, it is drawn left of the name, and the name shifts right by
				// half the icon width + 1 so both stay centred together.
				if ((cursor = ItemDef2.loadSprite(spriteId)) != null && cursor.sheet != null) {
					iconOffset = SpriteImage.scaledWidth(cursor.sheet.image);
					int nameWidth = Fonts.titleFont.stringWidth(name);
					iconOffset = iconOffset / 2 + 1;

					g.drawImage(cursor.sheet, nameX - nameWidth / 2 - 2, nameY + 5, 3);
				}
				UiFrames.drawTextOutline(g, name, nameX + iconOffset, nameY, 2, 3, 5);
				// The clip spans from below the title band to above the buttons, so scrolled text
				// cannot overlap either.
				g.setClipRect(width, height + GameState.margin + 10, left,
						top - (GameState.margin + Widget.minWidth + 20));
				DrawContext.flushFrame();
				int itemFrameValue = GameState.margin;
				itemFrameValue = GameState.margin;
				itemFrameValue = Widget.minWidth;

				DrawContext.beginFrame();
				if (scrollBar != null)
					g.translate(0, -scrollBar.offset);
				for (int index = 0; index < item.menuItems.size(); index++) {
					MenuItem menuItem = (MenuItem) item.menuItems.get(index);
					font.drawText(g, menuItem.text, width + 12,
							(height + GameState.margin) + 10 + index * GameState.lineHeight, 0);
				}

				DrawContext.endFrame();

				DrawContext.resetFrame();
			}

			GameState.renderOverlay(g);

			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			break;

		case 5: // '\005'
			UiFrames.drawTabFrame(g, GameCanvas.centerX - currentWidth / 2, height - padding, currentWidth,
					top + (padding << 1) - 5, (byte) 1, 4);

			g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
			DrawContext.flushFrame();
			int tabFrameValue = GameCanvas.centerX;
			tabFrameValue = GameCanvas.height;

			DrawContext.beginFrame();
			g.setColor(-805042);
			g.fillRoundRect(width + 25, height + 4, left - 50, 16);
			UiFrames.drawTextOutline(g, title, width + left / 2, height + 7, 2, 6, 5);
			// Record lines are left aligned under the title band.
			for (int index = 0; index < labels.length; index++)
				font.drawText(g, labels[index], width + 4, height + 27 + index * GameState.lineHeight, 0);

			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			DrawContext.resetFrame();
			break;

		case 7: // '\007'
			if (showTitle)
				titleOffset = GameState.margin;
			UiFrames.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, height - padding - titleOffset,
					currentWidth, top + (padding << 1) + titleOffset, 0);
			g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
			DrawContext.flushFrame();
			int entryFrameValue = GameCanvas.centerX;
			entryFrameValue = GameCanvas.height;

			DrawContext.beginFrame();
			if (entries != null) {
				if (showTitle) {
					g.setColor(-805042);
					g.fillRoundRect(width + 25, (height + 10) - titleOffset, left - 50, 20);
					// Card 0 is drawn as the heading with its name shifted right by half a row to
					// leave room for its graphic.
					ItemCard card = (ItemCard) entries.get(0);
					int nameWidth = Fonts.titleFont.stringWidth(card.name);
					card.drawCardDefault(g, (width + left / 2) - nameWidth / 2,
							(height + 9 + rowHeight / 2) - titleOffset, rowHeight, (byte) 0);
					UiFrames.drawTextOutline(g, card.name, (width + left / 2) + rowHeight / 2, height + 15 - titleOffset, 2, 6, 5);
				}
				int lineY = height + 10;
				int index;
				for (index = 0; index < labels.length; index++) {
					font.drawText(g, labels[index], GameCanvas.width / 2, lineY, 2);
					lineY += GameState.lineHeight;
				}

				// Cards after the first are listed after the wrapped text, one per `rowHeight`.
				for (index = 1; index < entries.size(); index++) {
					ItemCard card = (ItemCard) entries.get(index);
					card.drawCardDefault(g, width + 10 + rowHeight / 2, lineY + 5 + (index - 1) * rowHeight,
							rowHeight, (byte) 0);
					Fonts.titleFont.drawText(g, card.name, width + 11 + rowHeight, lineY + (index - 1) * rowHeight, 0);
				}

			}
			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			DrawContext.resetFrame();
			break;

		case 10: // '\n'
			UiFrames.drawPanelFrame(g, GameCanvas.centerX - currentWidth / 2, height - padding, currentWidth,
					top + (padding << 1), 0);
			g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.height);
			DrawContext.flushFrame();
			int statsFrameValue = GameCanvas.centerX;
			statsFrameValue = GameCanvas.height;

			DrawContext.beginFrame();
			g.setColor(-805042);
			g.fillRoundRect(width + 25, height + 4, left - 50, 16);
			UiFrames.drawTextOutline(g, title, width + left / 2, height + 7, 2, 6, 5);
			int rowY = height + 10 + GameState.lineHeight;
			int rowX = width + 10;
			// Draws label rows 1 to 5; label 0 is not drawn here.
			for (int row = 1; row < 6; row++) {
				Fonts.defaultFont.drawText(g, Strings.statLabels[row], rowX, rowY, 0);
				if (row == 1) {
					Fonts.valueFont.drawText(g, character.description, rowX + columnWidths[row], rowY, 0);
				} else if (row == 2) {
					FrameCursor cursor;
					if ((cursor = Catalog.findIcon(character.subtypeId)) != null && cursor.sheet != null) {
						// Frame count is computed lazily the first time it reads -1.
						if (cursor.frameSize == -1)
							cursor.computeFrameSize();
						if (cursor.frameSize <= 1) {
							g.drawImage(cursor.sheet, rowX + columnWidths[row] + 14, rowY + 4, 3);
						} else {
							// the last frame stays longer before the animation loops
							byte delay;
							// Frames are stacked vertically, each a square of side `frameCount`.
							if (animFrame >= cursor.frameSize - 1)
								delay = 15;
							else
								delay = 3;
							// Advances once more than `delay` ticks have passed since `lastTick`,
							// wrapping to frame 0 after the last one.
							if (MathUtil.abs(GameState.frameTick - lastTick) > delay) {
								animFrame++;
								if (animFrame >= cursor.frameSize)
									animFrame = 0;
								lastTick = GameState.frameTick;
							}
							g.drawRegion(cursor.sheet, 0, animFrame * cursor.frameCount, cursor.frameCount,
									cursor.frameCount, 0, rowX + columnWidths[row] + 14, rowY + 4, 3);
						}
					}
				} else if (row == 3)
					Fonts.valueFont.drawText(g, String.valueOf(character.minValue), rowX + columnWidths[3], rowY, 0);
				else if (row == 4)
					Fonts.valueFont.drawText(g,
							new StringBuffer().append(character.maxValue)
									.append("/").append(character.level).toString(),
							rowX + columnWidths[4], rowY, 0);
				else if (row == 5)
					Fonts.valueFont.drawText(g, String.valueOf(character.flags), rowX + columnWidths[5], rowY, 0);
				rowY += rowHeight;
			}

			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					Widget w = (Widget) items.get(index);
					w.draw(g, w.x, w.y);
				}

			}
			DrawContext.resetFrame();
			break;
		}
	}

	/**
	 * expand() — mở rộng dần currentWidth tới maxWidth, tốc độ tăng dần tới tối đa 100.
	 */
	public final void expand() {
		// No-op once fully open.
		if (currentWidth >= maxWidth)
			return;
		currentWidth += animSpeed;
		// Clamped to the target, and the speed restarts low for the next animation. With maxWidth
		// 160 and speed 6 the width goes 5, 11, 32, 68, 119, 160.
		if (currentWidth > maxWidth) {
			currentWidth = maxWidth;
			animSpeed = 15;
		}
		if (animSpeed < 100) {
			animSpeed += 15;
			if (animSpeed > 100)
				animSpeed = 100;
		}
	}

	/**
	 * collapse() — thu hẹp dần currentWidth về 5; khi đã thu nhỏ thì gọi clearPending.
	 */
	public final void collapse() {
		// A width of 0 or less is never reached through this method, since it clamps at 5.
		if (currentWidth <= 0)
			return;
		// Runs while the box is already at its minimum, and keeps running each frame while paused.
		// Successive calls clear `currentItem` first, then `currentGroup`.
		if (currentWidth <= 5)
			clearPending();
		currentWidth -= animSpeed;
		if (currentWidth < 5) {
			currentWidth = 5;
			animSpeed = 15;
		}
		if (animSpeed < 100) {
			animSpeed += 15;
			if (animSpeed > 100)
				animSpeed = 100;
		}
	}

	/**
	 * onEnter() — cập nhật mỗi frame: animation mở/đóng, thời gian chờ, đếm ngược, phím, touch và effects.
	 */
	public void onEnter() {
		// While paused, only the collapse animation runs; keys, touch, timers and effects stop.
		if (paused) {
			collapse();
		} else {
			if (selected == 1 || selected == 8) {
				timer++;
				// After 1200 spinner frames it gives up: a notice if connected outside the lobby
				// and battle modes, otherwise a return to main.
				if (timer > 1200) {
					clearPending();
					if (NetConnection.getInstance().connected && GameState.mode != GameState.lobbyMode
							&& GameState.mode != GameState.battleMode)
						GameState.showNotice(Strings.notice);
					else
						GameState.returnToMain();
				}
			} else if (selected == 6) {
				if (countdown != null) {
					countdown.tick();
					if (countdown.seconds <= 0)
						clearPending();
				} else {
					clearPending();
				}
			} else if (selected == 9) {
				timer++;
				// After 500 frames, and 10 s after `showDialog` stamped the time, the automatic
				// menu item fires and the frame count restarts.
				if (timer >= 500 && waiting) {
					DebugCommands debug = DebugCommands.getInstance();
					if (System.currentTimeMillis() - debug.endTime >= 10000L) {
						WorldScene.menuItemAuto.activate();
						timer = 0;
					}
				}
			}
			// The item dialog scrolls instead of animating, since its width was set to the maximum
			// already.
			if (selected == 4) {
				if (scrollBar != null)
					scrollBar.update();
			} else {
				expand();
			}
			handleKeys();
			handleTouch();
			for (int i = 0; i < effects.size(); i++) {
				Mobile mob = (Mobile) effects.get(i);
				mob.advance();
				if (mob.dead) {
					effects.remove(mob);
					// Steps back after a removal so the next effect is not skipped.
					i--;
				}
			}

		}
	}

	/**
	 * handleKeys() — xử lý phím: cuộn nội dung, di chuyển lựa chọn giữa các button, kích hoạt bằng phím 5.
	 */
	public void handleKeys() {
		if (paused)
			return;
		// Up and down scroll one text line in the item dialog and are consumed before button
		// navigation sees them.
		if (selected == 4 && scrollBar != null)
			if (GameState.isKeyDown(1)) {
				GameState.consumeKey(1);
				scrollBar.scrollTo(scrollBar.position - GameState.lineHeight);
			} else if (GameState.isKeyDown(3)) {
				GameState.consumeKey(3);
				scrollBar.scrollTo(scrollBar.position + GameState.lineHeight);
			}
		if (items != null) {
			int count = items.size();
			if (GameState.isSelectPressed() && count > 0) {
				int previous = selectedIndex;
				if (GameState.isKeyDown(0)) {
					selectedIndex--;
					GameState.consumeKey(0);
				} else if (GameState.isKeyDown(2)) {
					selectedIndex++;
					GameState.consumeKey(2);
				}
				// Up and down move two indexes, i.e. one row in the two-column grid, but only when
				// nothing scrolls.
				if (scrollBar == null || scrollBar.range <= 0) {
					if (GameState.isKeyDown(1)) {
						GameState.consumeKey(1);
						selectedIndex -= 2;
					} else if (GameState.isKeyDown(3)) {
						GameState.consumeKey(3);
						selectedIndex += 2;
					}
				}
				// Bounded with `count - 1` as the upper limit by `UiFrames.clampIndex`.
				selectedIndex = UiFrames.clampIndex(selectedIndex, count - 1, false);
				if (previous != selectedIndex && GameState.isSelectPressed()) {
					// A button with an empty label cannot take focus; focus falls back to button
					// 0.
					if (((Widget) items.get(selectedIndex)).label.length() == 0)
						selectedIndex = 0;
					for (int index = 0; index < count; index++) {
						Widget w = (Widget) items.get(index);
						if (index == selectedIndex)
							w.hovered = true;
						else
							w.hovered = false;
					}

				}
			}
		}
		if (GameState.keyDown[5]) {
			System.out.println("nhấn key 5");
			if (items != null && selectedIndex < items.size()) {
				Widget w = (Widget) items.get(selectedIndex);
				w.activate();
				// The key is cleared so one press activates only once.
				GameState.clearKey(5);
			}
		}
		// Inherited key handling runs after this class's own handling, followed by the soft keys.
		super.handleKeys();
		handleSoftKeys();
	}

	/**
	 * handleTouch() — cập nhật thanh cuộn (kiểu item) và trạng thái hover của các button.
	 */
	public void handleTouch() {
		if (paused)
			return;
		// Only type 4 uses the scroll bar; `showItemDialog` always assigns one.
		if (selected == 4)
			scrollBar.handleTouch();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Widget w = (Widget) items.get(i);
				w.updateHover();
			}

		}
	}

	/**
	 * clearPending() — bỏ item đang hiển thị, hoặc group nếu không có item.
	 */
	public static void clearPending() {
		if (GameState.currentItem != null)
			GameState.currentItem = null;
		else
			GameState.currentGroup = null;
	}

	/**
	 * addEffect(...) — đặt effect tại vị trí anchor và thêm vào list effects để vẽ trên dialog.
	 */
	public static void addEffect(Mobile mob) {
		// The effect's own position is overwritten with the anchor from the last `showTextDialog`
		// or `showCharacterStats`.
		mob.x = anchorX;
		mob.y = anchorY;
		effects.add(mob);
	}

	/**
	 * showToast(...) — đặt toast message và thời gian hiển thị (100 lần cập nhật).
	 */
	public final void showToast(String text) {
		toastText = text;
		// 6 px of padding for the bubble around the text.
		toastWidth = Fonts.boldFont.stringWidth(text) + 6;
		toastTimer = 100;
	}

	/**
	 * paintToast(DrawContext) — vẽ toast text lên screen (nếu còn active).
	 */
	public final void paintToast(DrawContext g) {
		if (toastText.length() > 0) {
			// Drawn just below the box bottom, centred on it.
			HudRenderer.drawBubble(g, width + left / 2, height + top + 5, toastWidth);
			Fonts.boldFont.drawText(g, toastText, width + left / 2, height + top + 10, 2);
		}
	}

	/**
	 * updateToast() — tick toast counters, ẩn khi hết thời gian.
	 */
	public final void updateToast() {
		if (toastText.length() > 0) {
			// Hides on exactly 0; `showToast` starts at 100, so the toast lasts 100 calls.
			toastTimer--;
			if (toastTimer == 0)
				toastText = "";
		}
	}

	/**
	 * updateBase() — chỉ chạy xử lý phím của lớp cha.
	 */
	public final void updateBase() {
		// Skips the button navigation and soft keys that `handleKeys` adds.
		super.handleKeys();
	}

	/**
	 * cinitclone() — khởi tạo lại các field static (danh sách effects, cờ chờ).
	 */
	public static void cinitclone() {
		effects = new ObjectList((byte) 0);
		waiting = false;
	}

	/**
	 * clears() — đặt lại toàn bộ field static về giá trị rỗng.
	 */
	public static void clears() {
		// Until `cinitclone` runs again, `reset`, `addEffect`, `onEnter` and type 0/9 painting
		// would throw on the null list.
		effects = null;
		spinnerSprite = null;
		selectorSprite = null;
		baseHeight = 0;
		anchorX = 0;
		anchorY = 0;
		waiting = false;
	}

	static {
		// Registers the class under id 36, then creates the static state.
		Static.regClass(36);
		cinitclone();
	}
}
