/*
 * A building-site item with a level-driven badge, a tooltip builder, an overlay drawer and fixed
 * widget lists for its menus. The level and the bonus list are kept in step through setQuality. A
 * shared static instances list holds sites; removeFinished drops every site whose template name is
 * non-empty. The list exists only between initStatics, which the static initializer runs, and
 * clearStatics.
 */
package game6;

public final class BuildingSite extends GameItem {
	/**
	 * Set to null by clearStatics, so removeFinished must not run after it.
	 */
	public static ObjectList instances;
	
	public BuildingSite(short typeId, short itemId, String displayName, byte quantity) {
		// Sites made with this constructor always get category 3 and sortKey 3.
		super((byte) 3, typeId, itemId, displayName, quantity);
		sortKey = 3;
	}
	
	public BuildingSite(byte category, short typeId, short itemId, String name, short level, short maxDurability, short power) {
		super(category, typeId, itemId, name, (byte)0);
		this.level = level;
		// A positive level goes through setQuality, so the stored level becomes level times 60;
		// for example 2 becomes 120. A level of zero or below is stored as given and the bonus
		// list is left alone.
		if (level > 0) {
			setQuality(level * 60);
		}
		this.maxDurability = maxDurability;
		this.power = power;
	}
	
	public final void addTooltipLines(ItemRecord[] records, int primaryCount) {
		modifiers.clear();

		if (templateId >= 0) {
			String title = GameItem.getTemplateName(this);
			// The template name is wrapped to tooltipWidth, and each wrapped piece is added as its
			// own style-2 line.
			String[] lines = Fonts.wrapFont.wrap(title, tooltipWidth);
			for (int i = 0; i < lines.length; i++) {
				addTextLine(lines[i], (byte) 2);
			}
		}

		addTextLineWithColor(Strings.summaryHeader, (byte) 5, MenuItem.TYPE_LIST);
		// The defense line is skipped when setId is 10 or showModLevel is 1. It uses style 4 when
		// defense is at most the local player's level, and style 3 when the player is below it.
		if (setId != 10 && showModLevel != 1) {
			addTextLineWithColor(
				Strings.defenseLabel + ": " + defense,
				(byte)(defense <= WorldScreen.localPlayer.level ? 4 : 3),
				MenuItem.TYPE_MENU
			);
		}
		addTextLine(Strings.sellPriceLabel + sellPrice, (byte) 0);
		if (this.sourceType == 2) {
			addTextLine(Strings.requiresText, (byte) 3);
		}
		// Only enhance levels 11 to 15 show bonuses: one bonus name for each level above 10, with
		// colors 101 upwards. For example, level 13 adds names 0 to 2 in colors 101 to 103. At
		// level 15 the fifth pass also adds bonusNames[5], so six names appear.
		if (enhanceLevel >= 11 && enhanceLevel <= 15 && showModLevel != 1) {
			addTextLineWithColor(Strings.bonusHeader, (byte) 5, MenuItem.TYPE_LIST);
			addTextLineWithColor(Strings.enhanceLabel + enhanceLevel, (byte) 7, (byte)(90 + enhanceLevel));
			for (int i = 0; i < enhanceLevel - 10; i++) {
				byte color;
				if ((color = (byte)(i + 101)) > 105) {
					color = 105;
				}
				addTextLineWithColor(Strings.bonusNames[i], (byte) 7, color);
				if (i == 4) {
					addTextLineWithColor(Strings.bonusNames[i + 1], (byte) 7, color);
				}
			}
		}
		addTextLineWithColor(Strings.modifiersHeader, (byte) 5, MenuItem.TYPE_TITLE);

		// After the first primaryCount records, a separator is added if more records follow. With
		// 5 records and primaryCount 3 it lands after the third; with a primaryCount of 0 or of
		// the full length, no separator appears.
		for (int i = 0; i < records.length; i++) {
			addItemLine((short)(records[i]).typeId, (records[i]).amount, (records[i]).quality);
			if (i == primaryCount - 1 && primaryCount < records.length) {
				addTextLineWithColor(Strings.separator, (byte) 5, MenuItem.TYPE_LIST);
			}
		}
	}
	
	/**
	 * Slots 0 and 1 give two widgets each, slot 2 gives one and slot 5 gives one; any other slot
	 * gives an empty list.
	 */
	public final ObjectList getSubItems(byte slot) {
		ObjectList set = new ObjectList();

		if (slot == 0) {
			set.add(GameState.menuWidgets.primary);
			set.add(GameState.menuWidgets.secondary);
		} else if (slot == 1) {
			set.add(GameState.menuWidgets.tertiary);
			set.add(GameState.menuWidgets.quinary);
		} else if (slot == 2) {
			set.add(GameState.menuWidgets.quaternary);
		} else if (slot == 5) {
			set.add(GameState.widgetSet.primaryWidget);
		}

		return set;
	}
	
	public final ObjectList getDropItems(byte mode) {
		ObjectList widgets;
		(widgets = new ObjectList()).add(TradeBuilding.buyButton);
		return widgets;
	}
	
	public final ObjectList getActionButtons() {
		ObjectList widgets;
		(widgets = new ObjectList()).add(ActionMenu.cancelButton);
		widgets.add(ActionMenu.mainButton);
		return widgets;
	}
	
	public final ObjectList getUpgradeButtons() {
		ObjectList widgets = new ObjectList();
		// Gives an empty list while no upgrade panel instance exists; the same pattern guards
		// getSlotButtons.
		if (UpgradePanel.instance != null) {
			widgets.add(UpgradePanel.instance.primaryButton);
		}
		return widgets;
	}
	
	public final ObjectList getSlotButtons() {
		ObjectList widgets = new ObjectList();
		if (ActionSlot.current != null) {
			widgets.add(ActionSlot.current.primaryButton);
		}
		return widgets;
	}
	
	public final ImageCursor getIcon() {
		return ImageStore.loadSprite(itemId, ImageStore.iconSet, (short) 3000);
	}
	
	public final void drawItem(CanvasPainter canvas, int x, int y, int size) {
		super.drawItem(canvas, x, y, size);
	}

	public final void drawOverlay(CanvasPainter canvas, int left, int top, int size) {
		ImageCursor sprite;
		
		// The overlay image comes from the item set, with the same loading-animation fallback as
		// the icon.
		if ((sprite = ImageStore.loadSprite(itemId, ImageStore.itemSet, (short) 23000)) != null && sprite.source != null) {
			canvas.drawImage(sprite.source, left, top, 3);
		} else {
			UiPanels.loadingAnim.drawFrame(GameState.frameCounter % UiPanels.loadingAnim.height, left, top, 0, 3, canvas);
		}

		if (!GameState.lowQuality) {
			canvas.drawImage(UiPanels.cornerTiles[3], left, top - size / 2, 3);
		}

		// The badge has three cases. A positive level shows an animated corner frame: frameCounter
		// / 12 % 4 steps through four 11-pixel rows, changing every 12 frames. A zero level shows
		// the empty label. A negative level shows maxDurability as a time.
		if (level > 0) {
			if (!GameState.lowQuality) {
				canvas.drawRegion(UiPanels.cornerTiles[2], 0, GameState.frameCounter / 12 % 4 * 11, 11, 11, 0, left - 22, top - size / 2, 3);
			}
			bonusList.drawLabel(canvas, Fonts.badgeFont, left - 6, top - size / 2 - 5);
		} else if (level == 0) {
			Fonts.centerFont.drawText(canvas, Strings.emptyLabel, left, top - size / 2 - 5, 2);
		} else {
			// Hours, followed by the remaining minutes if any.
			String text = maxDurability / 60 + "h";
			// For example, 150 gives "2h" plus "30'", that is "2h30'"; 120 gives just "2h".
			if (maxDurability % 60 != 0) {
				text = text + maxDurability % 60 + "'";
			}
			Fonts.timeFont.drawText(canvas, text, left, top - size / 2 - 5, 2);
		}
	}
	
	/**
	 * Every level change should go through here so the bonus list label matches the stored level.
	 */
	public final void setQuality(int quality) {
		level = quality;
		bonusList.setLevel(quality);
	}
	
	public static void removeFinished() {
		// Removal shifts later entries down, so i is stepped back to check the entry that moved
		// into the freed index.
		for (int i = 0; i < instances.size(); i++) {
			BuildingSite item;
			if (GameItem.getTemplateName(item = (BuildingSite)instances.get(i)).length() > 0) {
				instances.remove(item);
				i--;
			}
		}
	}
	
	public static void initStatics() {
		instances = new ObjectList((byte)0);
	}
	
	public static void clearStatics() {
		instances = null;
	}

	static {
		// Registers the class under its id, then creates the instances list.
		Static.regClass(0xd);
		initStatics();
	}
}
