/*
 * Base class for item panels. Its static helpers draw an item description card that auto-scrolls
 * when the text is taller than the card, a dialog frame, an icon list of panels, and currency side
 * boxes. Instances hold a popup position and an idle countdown. The scroll state lives in the
 * static streak and phase, so all drawItemCard calls share one scroll, which advances once per
 * call while a long item is shown. Subclasses call open to leave idle, tickIdle each frame to
 * count toward idleLimit and fire onClose, and placeAt to keep the popup on screen.
 */
package game.ui2;

/**
 * 物品面板基类。
 *
 * 提供物品描述卡（含描述自动滚动）、面板边框、列表、
 * 货币侧栏的静态绘制方法，以及面板定位和空闲计时。
 */
public class ItemPanel2 extends HudPanel2 {
	public static int slotWidth;
	/** 面板内容区域左边缘 */
	public static int panelLeft;
	/** 面板宽度 */
	public static int panelWidth5;
	/** 面板高度 */
	public static int panelHeight5;
	/** 面板内容区域顶边缘 */
	public static int panelTop;
	/** 列表中每行的高度（像素） */
	public static int rowHeight;
	/** 空闲多少帧后关闭（见 tickIdle） */
	public static byte idleLimit;

	/** 列表中显示的名称 */
	public String label;
	/**
	 * Set by open to 0 or -1, depending on GameState2.isOn().
	 */
	public int state;
	/** 此面板的类型标识符 */
	public byte type = 0;
	public int lineHeight = 0;
	public int counter = 0;
	/** 面板左上角 X 位置 */
	public int popupX;
	/** 面板左上角 Y 位置 */
	public int popupY;
	public int itemCount;
	/** 标签渲染 X 位置 */
	public int labelX;
	/** 标签渲染 Y 位置 */
	public int labelY;
	public int iconWidth;
	public int iconHeight;
	public int frameDelay;
	public byte cursorIndex = -1;
	/** 面板是否闲置中 */
	public boolean isIdle = true;
	public boolean useLargeFont = false;
	/** 非闲置时累计的帧数（达到 idleLimit 后关闭） */
	public byte idleTicks = 0;

	/** 未传入物品时的卡片宽度 */
	private int defaultWidth;
	/** 未传入物品时的卡片高度 */
	private int defaultHeight;

	public static int screenCenterX;
	public static int padding;

	/** 面板边框图像 */
	public static GameImage[] buttonIcons;
	public static SpriteSheet fontTitle;
	public static SpriteSheet fontBody;
	public static SpriteSheet fontSmall;
	public static SpriteSheet fontLabel;

	public static CountdownTimer frameBox;
	public static CountdownTimer panelBox;
	public static CountdownTimer listBox;
	public static CountdownTimer tooltipBox;
	public static CountdownTimer cardBox;

	/** 物品描述块中自动滚动进度（-1 = 关闭） */
	private static int streak;
	/** 滚动计时 */
	private static int phase;
	/** 面板上下边线颜色 */
	private static int highlightColor;
	/** 面板填充颜色 */
	private static int borderColor;
	/** 列表选中项闪烁计时 */
	public static int tickCount;

	public static int frameCount;

	static {
		// Runs cinitclone so the panel size, colours, timers and streak exist before any instance
		// is built.
		Static.regClass(101);
		cinitclone();
	}

	/**
	 * 构造面板的默认布局。
	 */
	public ItemPanel2() {
		// The large font is used only when the screen is at least 300 pixels tall and
		// GameState2.largeScreen is set.
		if (GameCanvas.screenHeight < 300 || !GameState2.largeScreen) {
			useLargeFont = false;
		} else {
			useLargeFont = true;
		}
		defaultWidth = 100;
		defaultHeight = 40;
		// Reads the static panel size; with cinitclone's 225 by 194 the icon area is 155 by 162.
		iconWidth = panelWidth5 - 70;
		iconHeight = panelHeight5 - 32;
		// 标签位置
		labelX = panelLeft + (panelWidth5 / 2) - (iconWidth / 2) + 10;
		labelY = panelTop + 32;
		// These are shared statics, so every constructor call overwrites them. idleLimit becomes
		// 15 for all panels, where cinitclone left it at 0.
		screenCenterX = GameCanvas.screenWidth - 77;
		idleLimit = 15;
		padding = 4;
		frameDelay = 5;
	}

	/**
	 * 列表项被选择时的回调，由子类覆盖。
	 *
	 * @param index 所选项目索引
	 */
	public void onSelect(int index) {
	}

	/**
	 * 开启面板：标记为非闲置，并根据 GameState2.isOn() 将 state 设为 0 或 -1。
	 */
	public void open() {
		isIdle = false;
		if (GameState2.isOn()) {
			state = 0;
		} else {
			state = -1;
		}
	}

	/**
	 * 面板的 HUD 绘制，委托给父类。
	 *
	 * @param g 要绘制到的图形上下文
	 */
	public void drawHud(GraphicsContext g) {
		super.drawHud(g);
	}

	/**
	 * 每帧回调，由子类覆盖。
	 */
	public void onTick() {
	}

	/**
	 * 处理键盘输入。委托给父类。
	 */
	public void handleKeys() {
		super.handleKeys();
	}

	/**
	 * 处理触屏输入。委托给父类。
	 */
	public void handleTouch() {
		super.handleTouch();
	}

	/**
	 * 以本面板的默认尺寸绘制物品描述卡。
	 *
	 * @param g 要绘制到的图形上下文
	 * @param item 物品，可为 null
	 * @param extraEffects 附加效果列表
	 * @param anchorX 锚点 X 坐标
	 * @param anchorY 锚点 Y 坐标
	 * @param isFocused 为 true 时名称后附加等级文本
	 * @param player 角色实例
	 * @param level 强化等级
	 */
	public final void drawItem(GraphicsContext g, Item2 item, ObjectList extraEffects, int anchorX, int anchorY,
	                                      boolean isFocused, Actor player, int level) {
		// Passes layout 0 and this instance's 100 by 40 default size, which drawItemCard uses only
		// when item is null.
		drawItemCard(g, item, extraEffects, (byte)0, anchorX, anchorY, this.defaultWidth, this.defaultHeight, isFocused,
		        player, level);
	}

	/**
	 * 绘制物品描述卡。
	 *
	 * 渲染物品名称、插槽和效果描述；描述高度超出卡片时自动滚动。
	 *
	 * @param g 要绘制到的图形上下文
	 * @param item 物品
	 * @param extraEffects 附加效果列表
	 * @param layout 未使用
	 * @param anchorX 锚点 X 坐标
	 * @param anchorY 锚点 Y 坐标
	 * @param width 未传入物品时的宽度（像素）
	 * @param height 未传入物品时的高度（像素）
	 * @param isSelected 为 true 时名称后附加等级文本
	 * @param player 角色实例
	 * @param level 强化等级
	 */
	public static void drawItemCard(GraphicsContext g, Item2 item, ObjectList extraEffects, byte layout, int anchorX, int anchorY,
	                                          int width, int height, boolean isSelected, Actor player, int level) {
		// 从物品计算滚动参数
		if (item != null) {
			// With an item, the card size comes from the item: the visible height is the full
			// height minus the overflow, and that overflow is how far the text has to scroll.
			width = item.maxWidth;
			height = item.height - item.overflowHeight;
			int maxD = item.overflowHeight;
			// 计算起始滚动阈值
			byte startScroll = 40;
			// Items with spareE >= 0 wait 100 calls before scrolling starts instead of 40.
			if (item.spareE >= 0) {
				startScroll = 100;
			}
			if (maxD > 0) { // 物品描述需要比卡片更大的高度
				// phase counts calls. While 0 <= phase < startScroll, streak stays at 0; after
				// that it grows by one per call. A negative phase (the pause) leaves streak
				// unchanged.
				if (phase >= startScroll) {
					streak++;
				} else if (phase >= 0) {
					streak = 0;
				}
				// 文本每帧滚动 2/3 像素，滚动到底后暂停再从头开始
				if ((2 * streak) / 3 > maxD + GameState2.lineHeight / 2) {
					if (phase > 0) {
						phase = -70; // 滚动到底后的暂停
					} else if (phase >= -10) {
						streak = 0;
						phase = 0;
					}
				}
				phase++;
			} else {
				// The text fits, so streak -1 disables the clip and translation below.
				streak = -1;
				phase = 0;
			}
		} else { // 未传入物品
			streak = -1;
			phase = 0;
		}
		// 绘制卡片背景
		drawCard(g, anchorX - 2, anchorY - 2, width + 4, height + 4, (byte)1, 6);
		if (item == null) {
			return;
		}
		// 确定名称旁图标和偏移量
		byte iconType = 0;
		int iconOffset = 0;
		// Marked items get a marker left of the name, and ownerId 1..5 adds an icon on the right.
		// iconType becomes 2 when both apply.
		if (item.marked == 1) {
			iconType = 1;
			iconOffset = 4;
		}
		if (item.ownerId > 0 && item.ownerId <= 5) {
			iconType = item.marked == 1 ? (byte) 2 : (byte) 1;
			iconOffset = item.marked == 1 ? 0 : -4;
		}
		// 绘制物品名称
		if (isSelected) {
			drawFontShadowed(g, item.displayName + " " + Strings.unitLabel + "." + item.bonusMp, anchorX + width / 2 + iconOffset, anchorY, 2, item.tier);
		} else if (item.twoLine == 1 && item.spareE >= 0 || item.tier == 9) {
			drawOutlinedText(g, item.displayName, anchorX + width / 2 + iconOffset, anchorY, 7);
		} else {
			drawFontShadowed(g, item.displayName, anchorX + width / 2 + iconOffset, anchorY, 2, item.tier);
		}
		// 名称两侧图标的位置
		int nameWidth = 0;
		if (iconType > 0) {
			// The name is measured so the marker and owner icon sit just outside its ends.
			// iconType 2 uses a fixed gap of 8; otherwise the gap is MathUtil.adjust of the
			// earlier offset.
			nameWidth = Fonts.fontItem.stringWidth(item.displayName);
			if (iconType == 2) {
				iconOffset = 8;
			} else {
				iconOffset = MathUtil.adjust(iconOffset);
			}
		}
		// 名称左侧标记
		if (item.marked == 1) {
			g.drawImage(HudPanel2.uiImageMb, anchorX + width / 2 - nameWidth / 2 - iconOffset, anchorY + 5, 3);
		}
		// 名称右侧图标
		if (item.ownerId > 0 && item.ownerId <= 5) {
			// ownerId picks a 15-pixel row of uiImageMc; ownerId 3, for example, reads from y 30.
			g.drawRegion(HudPanel2.uiImageMc, 0, (item.ownerId - 1) * 15, 15, 15, 0, anchorX + width / 2 + nameWidth / 2 + iconOffset, anchorY + 5,
			                                3);
		}
		// 名称下方的内容
		int effectY = anchorY + GameState2.lineHeight;
		// height shrinks by each block drawn under the name, so what remains becomes the clip
		// height for the description.
		height -= GameState2.lineHeight;
		if (item.twoLine == 1) {
			g.drawImage(HudPanel2.uiImageMd, anchorX + width / 2, effectY + 4, 0x03);
			effectY += 14;
			height -= 14;
		}
		// 插槽行
		int slotSize = 22;
		if (item.iconIds != null && item.stackHeight > 0) {
			// Slots are 22 pixels apart and centred on the card: with 3 slots baseOffset is 22,
			// giving x offsets of -22, 0 and 22.
			int baseOffset = ((item.stackHeight - 1) * slotSize) / 2;
			for (int i = 0; i < item.stackHeight; i++) {
				// 末尾 spareB 个插槽使用第二种底图
				if (i >= item.stackHeight - item.spareB) {
					g.drawRegion(HudPanel2.uiImageLi, 0, 20, 20, 20, 0, anchorX + width / 2 + (i * slotSize) - baseOffset, effectY + 10, 3);
				} else {
					g.drawRegion(HudPanel2.uiImageLi, 0, 0, 20, 20, 0, anchorX + width / 2 + (i * slotSize) - baseOffset, effectY + 10, 3);
				}
				// 插槽图标
				if (item.iconIds != null && i <= item.iconIds.length - 1) {
					ImageCache icon = ImageCache.get(item.iconIds[i]);
					// Icons that are not yet ready are skipped and appear on a later frame.
					if (icon.ready) { // 仅绘制已加载的图标
						icon.draw(g, anchorX + width / 2 + (i * slotSize) - baseOffset, effectY + 10, 20);
					}
				}
			}
			effectY += slotSize + 2;
			height -= slotSize;
		}
		// 滚动时裁剪描述区域并应用偏移
		if (streak >= 0) {
			// Clips to the description area and then shifts the text up by the scroll offset. The
			// restore after the loop checks the same condition, which keeps the two paired.
			g.setClipRect(anchorX, effectY - 2, width, height);
			GraphicsContext.prepareStatics();
			GraphicsContext.releaseStatics();
			g.translate(0, -((2 * streak) / 3)); // 描述向上移动
		}
		// 绘制物品描述效果
		for (int i = 0; i < item.effects.size(); i++) {
			ItemLabel se = (ItemLabel) item.effects.get(i);
			int iconDraw = 0;
			// Only the first line gets the sprite indexed spareE + 400. When it loads, the text
			// moves 12 pixels right.
			if (item.spareE > 0 && i == 0) {
				// 首行前的图标
				ItemSlot tierDraw;
				if ((tierDraw = SpriteCache.load((short)(item.spareE + 400), SpriteCache.itemGroup, (short)4500)) != null && tierDraw.template != null) {
					g.drawImage(tierDraw.template, anchorX + 6, effectY + 5, 3);
					iconDraw = 12;
				}
			}
			// For category 105 with an enhance level, the second-to-last line uses style 5.
			if (item.category == 105 && item.enhanceLevel > 0 && i == item.effects.size() - 2) {
				getStyleFont(5).drawString(g, se.describe(), anchorX + iconDraw + 4, effectY, 0);
			} else if (se.group >= ItemLabel.kindMax) {
				// Lines with group >= kindMax use style 1 when the player's power plus 100 reaches
				// group, and their own kind otherwise; a null player always gets its own kind.
				if (player != null && player.power + 100 >= se.group) {
					getStyleFont(1).drawString(g, se.describe(), anchorX + iconDraw + 4, effectY, 0);
				} else {
					getStyleFont(se.kind).drawString(g, se.describe(), anchorX + iconDraw + 4, effectY, 0);
				}
			} else if (se.group == ItemLabel.kindMid) {
				// 居中
				getStyleFont(se.kind).drawString(g, se.describe(), anchorX + iconDraw + width / 2, effectY, 2);
			} else if (se.group == ItemLabel.kindLow) {
				// 居中，附加强化等级
				int se_pl = 0;
				// An explicit level wins. item is non-null here, so a level of 0 or less falls
				// back to item.enhanceLevel.
				if (level > 0) {
					se_pl = level;
				} else if (item != null) {
					se_pl = item.enhanceLevel;
				}
				getStyleFont(se.kind).drawString(g, se.describe() + "+" + se_pl + " ---", anchorX + iconDraw + width / 2, effectY, 2);
			} else if (se.group == ItemLabel.kindHigh) {
				// 按等级格式化的属性描述
				int se_pl = 0;
				if (level > 0) {
					se_pl = level;
				} else if (item != null) {
					se_pl = item.enhanceLevel;
				}
				// 描述
				String desc;
				// A negative tableIndex means fixed text; otherwise formatAttribute builds the
				// line from the table entry, the chosen level and the item's own level.
				if (se.tableIndex < 0) {
					desc = se.text;
				} else {
					desc = Item2.formatAttribute((short)se.tableIndex, se.valueIndex, se_pl, item.enhanceLevel);
				}
				getStyleFont(se.kind).drawString(g, desc, anchorX + iconDraw + 4, effectY, 0);
				// 附加效果文本接在描述之后
				if (extraEffects != null && i < extraEffects.size()) {
					se = (ItemLabel) extraEffects.get(i);
					int val_Xint = getStyleFont(6).stringWidth(desc) + 7;
					getStyleFont(se.kind).drawString(g, se.text, anchorX + val_Xint, effectY, 0);
				}
			} else {
				// 纯文本
				getStyleFont(se.kind).drawString(g, se.describe(), anchorX + iconDraw + 4, effectY, 0);
			}
			// Every effect moves down one line even while scrolled, and the clip hides the lines
			// outside the area.
			effectY += GameState2.lineHeight;
		}
		// Checks the same condition as the clip above, so the restore and GameState2.drawOverlay
		// run only when a clip was set.
		if (streak >= 0) {
			// 恢复裁剪和偏移
			GraphicsContext.loadStatics();
			GraphicsContext.unloadStatics();
			GameState2.drawOverlay(g);
		}
	}

	/**
	 * 绘制面板头部：状态栏、货币侧栏以及面板背景和边框。
	 *
	 * @param g 要绘制到的图形上下文
	 * @param y 面板左边缘 X 坐标
	 * @param doDraw 传给 drawSidebar 的显示方式
	 * @param index 为 0 时使用 drawDialogSide，否则使用 drawFrameBorder
	 */
	public static void drawHeader(GraphicsContext g, int y, boolean doDraw, byte index) {
		// The compact layout (except ItemGridMenu mode 118) draws only a centred status bar.
		// Otherwise it draws the status bar at the left plus the sidebar 78 pixels from the right
		// edge, both lowered by bannerOffset.
		if (GameState2.isCompact && ItemGridMenu.instance.mode != 118) {
			StatusBar.drawStatus(g, GameCanvas.centerX - 160, 3 + MapScene.bannerOffset);
		} else {
			StatusBar.drawStatus(g, 3, 3 + MapScene.bannerOffset, true, Fonts.fontDefault);
			drawSidebar(g, GameCanvas.screenWidth - 78, 4 + MapScene.bannerOffset, doDraw);
		}
		// 面板背景和边框
		if (index == 0) {
			drawDialogSide(g, y, panelTop, panelWidth5, panelHeight5);
		} else {
			drawFrameBorder(g, y, panelTop, panelWidth5, panelHeight5, 0);
		}
	}

	/**
	 * 绘制面板背景和边框。
	 *
	 * @param g 要绘制到的图形上下文
	 * @param x 面板 X 位置
	 * @param y 面板 Y 位置
	 * @param w 面板宽度
	 * @param h 面板高度
	 */
	public static void drawDialogSide(GraphicsContext g, int x, int y, int w, int h) {
		// 绘制背景
		g.setColor(borderColor);
		// The fill is inset 9 pixels on each side to leave room for the border sprites.
		g.fillRect(x + 9, y, w - 18, h);
		// 左右边框，每段 40 像素高
		for (int i = 0; i < h - 39; i += 40) {
			g.drawRegion(buttonIcons[0], 0, 0, 20, 40, 2, x, y + i, 0);
			g.drawImage(buttonIcons[0], x + w, y + i, 24);
		}
		if (h % 40 != 0) { // 剩余不足 40 像素的部分
			g.drawRegion(buttonIcons[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
			g.drawRegion(buttonIcons[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
		}
		// 上下边线和四角
		g.setColor(highlightColor);
		// The lines sit just outside the fill, at y-1 and y+h. The four 9 by 3 corner pieces use
		// four different transforms.
		g.fillRect(x + 9, y - 1, w - 18, 1);
		g.fillRect(x + 9, y + h, w - 18, 1);
		g.drawRegion(buttonIcons[1], 0, 0, 9, 3, 3, x, y - 3, 0);
		g.drawRegion(buttonIcons[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
		g.drawRegion(buttonIcons[1], 0, 0, 9, 3, 2, x, y + h, 0);
		g.drawRegion(buttonIcons[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
	}

	/**
	 * 绘制面板列表。
	 *
	 * 渲染各项图标、选中项的高亮和名称，以及提示标记。
	 *
	 * @param g 要绘制到的图形上下文
	 * @param margin 列表 X 起点（内部再加 22）
	 * @param objList ItemPanel2 列表
	 * @param selectedIndex 选中的项目索引
	 */
	public static void drawCharacterList(GraphicsContext g, int margin, ObjectList objList, int selectedIndex) {
		// Rows start 36 pixels below panelTop. If the list would run more than half a row past the
		// panel bottom, it is recentred: with panelTop 0, rowHeight 40 and 5 items, the end of 236
		// exceeds 214, so listY becomes 97 - 100 + 20 = 17.
		int listX = margin + 22;
		int listY = panelTop + 36;
		int listEndY = listY + objList.size() * rowHeight;
		if (listEndY > panelTop + panelHeight5 + (rowHeight / 2)) {
			listY = panelTop + panelHeight5 / 2 - (objList.size() * rowHeight) / 2 + rowHeight / 2;
		}
		// 标题背景
		g.setColor(0xFFD8BA89);
		// The title bar changes colour while the chat screen is current.
		if (GameState2.chatScreen.isCurrentOn()) {
			g.setColor(0xFFF3B74E);
		}
		g.fillRoundRect(listX + (panelWidth5 - 22) / 2 - (panelWidth5 / 4 * 3) / 2, panelTop + 7, panelWidth5 / 4 * 3, 16);
		if (objList != null) {
			for (int i = 0; i < objList.size(); i++) {
				ItemPanel2 mi = (ItemPanel2) objList.get(i);
				// Row icons are 200 + type, or 260 + type with alternate sprites; the selected
				// overlay uses 230 + type.
				short iconIndex = (short)(200 + mi.type);
				if (GameState2.useAltSprites) {
					iconIndex = (short)(260 + mi.type);
				}
				ItemSlot sd = SpriteCache.load(iconIndex, SpriteCache.iconGroup, (short)9000);
				if (sd != null && sd.template != null) {
					g.drawImage(sd.template, listX, listY + i * rowHeight, 3);
				}
				if (selectedIndex == i) {
					// 选中效果（闪烁）
					if (GameState2.chatScreen.isCurrentOn() || tickCount % 16 < 7) {
						sd = SpriteCache.load((short)(230 + mi.type), SpriteCache.iconGroup, (short)9000);
						if (sd != null && sd.template != null) {
							g.drawImage(sd.template, listX, listY + i * rowHeight, 3);
						}
					}
					// 选中项名称
					if (mi.type != 2 && GameState2.chatScreen.isCurrentOn()) {
						drawGlowText(g, mi.label, listX + (panelWidth5 - 22) / 2, panelTop + 9, 2, 6, 5);
					} else if (mi.type != 2) {
						Fonts.fontPlain.drawString(g, mi.label, listX + (panelWidth5 - 22) / 2, panelTop + 9, 2);
					}
				}
				// Types 2, 3, 4 and 6 show a badge while their own flag holds, blinking for 8 of
				// every 10 frames.
				if ((mi.type == 2 && Hero2.baseLevel > 0 || mi.type == 3 && Hero2.muted
				        || mi.type == 4 && Achievements.active || mi.type == 6 && MapScene.pendingAction > 0)
				        && GameState2.frameTick % 10 < 8) {
					g.drawImage(SelectorItem.selectedMarker, listX + 10, listY - 10 + i * rowHeight, 3);
				}
			}
		}
	}

	/**
	 * 绘制货币侧栏。
	 *
	 * @param g 要绘制到的图形上下文
	 * @param x X 位置
	 * @param y Y 位置
	 * @param none 为 true 时显示钱包的两项数值，否则显示四项数值
	 */
	public static void drawSidebar(GraphicsContext g, int x, int y, boolean none) {
		// Rows are 13 pixels apart in a 74 by 54 card. With none set, two rows show gold and
		// silver, each skipped when the wallet is null; otherwise four rows show timeMillis, gems,
		// crystals and tokens.
		drawCard(g, x, y, 74, 54, (byte)1, 2);
		g.setColor(0xFF7B634A);
		HudPanel2.uiSpriteNe.drawFrame(0, x + 13, y + 7, 0, 3, g);
		if (none) {
			if (MapScene.defaultPlayer.wallet != null) {
				Fonts.fontBold.drawString(g, formatNumber(MapScene.defaultPlayer.wallet.goldAmount), x + 20, y + 2, 0);
			}
		} else {
			Fonts.fontBold.drawString(g, formatNumber(Hero2.timeMillis), x + 20, y + 2, 0);
		}
		g.fillRect(x + 5, y + 13, 64, 1); // 间隔
		HudPanel2.uiSpriteNe.drawFrame(1, x + 13, y + 13 + 7, 0, 3, g);
		if (none) {
			if (MapScene.defaultPlayer.wallet != null) {
				Fonts.fontBold.drawString(g, formatNumber(MapScene.defaultPlayer.wallet.silverAmount), x + 20, y + 15, 0);
			}
		} else {
			Fonts.fontMono.drawString(g, formatNumber(MapScene.defaultPlayer.gems), x + 20, y + 15, 0);
		}
		g.fillRect(x + 5, y + 13 + 13, 64, 1);
		if (!none) {
			HudPanel2.uiSpriteNe.drawFrame(7, x + 12, y + 13 + 13 + 7, 0, 3, g);
			Fonts.fontMini.drawString(g, formatNumber(MapScene.defaultPlayer.crystals), x + 20, y + 13 + 13 + 2, 0);
			g.fillRect(x + 5, y + 13 + 13 + 13, 64, 1); // 间隔
			HudPanel2.uiSpriteNe.drawFrame(9, x + 12, y + 13 + 13 + 13 + 7, 0, 3, g);
			Fonts.fontBold.drawString(g, formatNumber(MapScene.defaultPlayer.tokens), x + 20, y + 13 + 13 + 13 + 2, 0);
		}
	}

	/**
	 * 绘制带四项数值和分隔线的小框。
	 *
	 * @param g 要绘制的图形上下文
	 * @param x X 位置
	 * @param y Y 位置
	 */
	public static void drawMenuBox(GraphicsContext g, int x, int y) {
		// Same layout as drawSidebar with none false, except that the fourth row shows bonus with
		// frame 8 and fontLarge.
		drawCard(g, x, y, 74, 54, (byte)1, 2);
		g.setColor(0xFF7B634A);
		HudPanel2.uiSpriteNe.drawFrame(0, x + 13, y + 7, 0, 3, g);
		Fonts.fontBold.drawString(g, formatNumber(Hero2.timeMillis), x + 20, y + 2, 0);
		g.fillRect(x + 5, y + 13, 64, 1); // 间隔
		HudPanel2.uiSpriteNe.drawFrame(1, x + 13, y + 13 + 7, 0, 3, g);
		Fonts.fontMono.drawString(g, formatNumber(MapScene.defaultPlayer.gems), x + 20, y + 15, 0);
		g.fillRect(x + 5, y + 13 + 13, 64, 1); // 间隔
		HudPanel2.uiSpriteNe.drawFrame(7, x + 12, y + 13 + 13 + 7, 0, 3, g);
		Fonts.fontMini.drawString(g, formatNumber(MapScene.defaultPlayer.crystals), x + 20, y + 13 + 13 + 2, 0);
		g.fillRect(x + 5, y + 13 + 13 + 13, 64, 1); // 间隔
		HudPanel2.uiSpriteNe.drawFrame(8, x + 12, y + 13 + 13 + 13 + 7, 0, 3, g);
		Fonts.fontLarge.drawString(g, formatNumber(MapScene.defaultPlayer.bonus), x + 20, y + 13 + 13 + 13 + 2, 0);
	}

	/**
	 * 非闲置状态持续 idleLimit 帧后转为闲置并调用 onClose。
	 */
	public void tickIdle() {
		// With the constructor's limit of 15, onClose fires on the 15th tick after open; with
		// idleLimit 0 it fires on the first. The count resets only on a tick while idle, so
		// reopening with no tick in between continues from the old count.
		if (!isIdle) {
			idleTicks++;
			if (idleTicks >= ItemPanel2.idleLimit) {
				isIdle = true;
				onClose();
			}
		} else {
			idleTicks = 0;
		}
	}

	/**
	 * 转为闲置时调用，由子类覆盖。
	 */
	public void onClose() {
	}

	/**
	 * 在目标锚点位置定位面板。
	 *
	 * 以目标 X 为中心水平放置，并夹在屏幕范围内。
	 *
	 * @param itemInfo 物品，可为 null
	 * @param targetX 目标屏幕 X 位置（锚点中心）
	 * @param targetY 目标屏幕 Y 位置
	 */
	public final void placeAt(Item2 itemInfo, int targetX, int targetY) {
		// Uses the same size rule as drawItemCard, so the popup is clamped to the size of the card
		// that is drawn.
		int popW = defaultWidth;
		int popH = defaultHeight;
		if (itemInfo != null) {
			popW = itemInfo.maxWidth;
			popH = itemInfo.height - itemInfo.overflowHeight;
		}
		// 面板相对于锚点水平居中
		popupX = targetX - popW / 2;
		// 夹到屏幕边界内
		if (popupX + popW > GameCanvas.screenWidth - 4) {
			popupX = GameCanvas.screenWidth - popW - 4;
		}
		if (popupX < 8) {
			popupX = 8;
		}
		popupY = targetY;
		// The top limit is applied first and the bottom limit second, so a popup taller than the
		// space is pinned to the bottom.
		if (popupY < panelTop + GameState2.margin) {
			popupY = panelTop + GameState2.margin;
		}
		// 防止超出屏幕底部
		if (popupY + popH > GameCanvas.screenHeight - GameState2.margin - 8) {
			popupY = GameCanvas.screenHeight - GameState2.margin - popH - 8;
		}
	}

	public void onResume() {
	}
	public void onEvent(short eventId, byte obj) {
	}
	public void onRefresh() {
	}
	public void onLayout() {
	}
	public MenuItem getHint() {
		return null;
	}

	public void setList(ObjectList list) {
	}

	/**
	 * Sets the 225 by 194 size that the constructor reads and streak -1 so that no scroll is
	 * active. idleLimit stays 0 until a constructor sets 15.
	 */
	public static void cinitclone() {
		panelWidth5 = 225;
		panelHeight5 = 194;
		idleLimit = 0;
		frameBox = new CountdownTimer();
		panelBox = new CountdownTimer();
		listBox = new CountdownTimer();
		tooltipBox = new CountdownTimer();
		cardBox = new CountdownTimer();
		streak = -1;
		highlightColor = -9809615;
		borderColor = -399954;
		tickCount = 0;
		frameCount = 0;
	}

	/**
	 * Zeroes or nulls the statics, so cinitclone must run again before anything is drawn.
	 * drawItemCard assigns streak before reading it, so the 0 left here does not start a scroll.
	 */
	public static void clears() {
		slotWidth = 0;
		panelLeft = 0;
		panelWidth5 = 0;
		panelHeight5 = 0;
		panelTop = 0;
		rowHeight = 0;
		idleLimit = 0;
		screenCenterX = 0;
		padding = 0;
		buttonIcons = null;
		fontTitle = null;
		fontBody = null;
		fontSmall = null;
		fontLabel = null;
		frameBox = null;
		panelBox = null;
		listBox = null;
		tooltipBox = null;
		cardBox = null;
		streak = 0;
		phase = 0;
		highlightColor = 0;
		borderColor = 0;
		tickCount = 0;
		frameCount = 0;
	}

}
