/*
 * An Item2 subtype shown as a building slot. The constructors set the category, level and bonus
 * fields. renderDetails rebuilds the detail text from item fields and an attribute array, and
 * several builders return command lists that depend on which screens are open. drawStatus draws
 * the building sprite, then either the stats display, a fixed text or an hours/minutes label,
 * chosen by level. A static instances list is created in the class initializer, nulled by clears,
 * and can be pruned of entries whose item name is non-empty.
 */
package game.ui2;

public final class Building extends Item2 {
	static {
		Static.regClass(13);
		cinitclone();
	}

	public static ObjectList instances;

	public Building(short code, short dataId, String name, byte flags) {
		super((byte) 3, code, dataId, name, flags);

		this.variant = 3;
	}

	public Building(byte category, short code, short dataId, String label, short level, short bonusSpd, short bonusHp) {
		super(category, code, dataId, label, (byte) 0);
		this.level = level;
		// setLevel overwrites the level field with level * 60, so level 2 ends up as 120 with
		// stats started at 120. The plain assignment above only survives for zero or negative
		// levels.
		if (level > 0) {
			setLevel(level * 60);
		}
		this.bonusSpd = bonusSpd;
		this.bonusHp = bonusHp;
	}

	public final void renderDetails(RecordEntry[] attrs, int insertAt) {
		detailLines.clear();
		if (spareE >= 0) {
			String label = Item2.getItemName(this);
			String[] lines = Fonts.body.wrap(label, textWidth);
			for (int i = 0; i < lines.length; i++) {
				addLine(lines[i], (byte) 2);
			}
		}
		addTypedLine(Strings.infoHeader, (byte) 5, ItemLabel.kindMid);
		// The level line uses style 4 when bonusMp does not exceed the default player's level, and
		// style 3 otherwise.
		if (refId != 10 && displayMode != 1) {
			addTypedLine(new StringBuffer().append(Strings.levelLabel).append(": ").append(bonusMp).toString(), (byte) (bonusMp <= MapScene.defaultPlayer.level ? 4 : 3), ItemLabel.kindTop);
		}
		addLine(new StringBuffer().append(Strings.minLevelPrefix).append(minLevel).toString(), (byte) 0);
		if (sourceTag == 2) {
			addLine(Strings.sourceNote, (byte) 3);
		}
		if (enhanceLevel >= 11 && enhanceLevel <= 15 && displayMode != 1) {
			addTypedLine(Strings.enhanceHeader, (byte) 5, ItemLabel.kindMid);
			addTypedLine(new StringBuffer().append(Strings.enhancePrefix).append(enhanceLevel).toString(), (byte) 7, (byte) (90 + enhanceLevel));
			// Enhancement levels 11 to 15 add one bonus line per level above 10, with line types
			// from 101 up to 105. At i == 4 (level 15) the next bonus string is added as well, so
			// level 15 shows six bonus lines.
			for (int i = 0; i < enhanceLevel - 10; i++) {
				byte lineType = (byte) (i + 101);
				if (lineType > 105) {
					lineType = 105;
				}
				addTypedLine(Strings.enhanceBonuses[i], (byte) 7, lineType);
				if (i == 4) {
					addTypedLine(Strings.enhanceBonuses[i + 1], (byte) 7, lineType);
				}
			}
		}
		addTypedLine(Strings.attributesHeader, (byte) 5, ItemLabel.kindLow);
		for (int i = 0; i < attrs.length; i++) {
			addAttributeLine((short) attrs[i].type, attrs[i].amount, attrs[i].slot);
			// The extra header goes after the first insertAt attributes, and only when more
			// attributes follow. For example, insertAt 2 with 4 attributes puts it between the
			// second and third.
			if (i == insertAt - 1 && insertAt < attrs.length) {
				addTypedLine(Strings.extraAttributesHeader, (byte) 5, ItemLabel.kindMid);
			}
		}
	}

	public final ObjectList buildOptions(byte property) {
		ObjectList buttons = new ObjectList();
		if (property == 0) {
			buttons.add(GameState2.commands.openCommand);
			buttons.add(GameState2.commands.infoCommand);
		} else if (property == 1) {
			buttons.add(GameState2.commands.acceptCommand);
			buttons.add(GameState2.commands.cancelCommand);
		} else if (property == 2) {
			buttons.add(GameState2.commands.finishCommand);
		} else if (property == 5) {
			buttons.add(GameState2.extraCommands.viewCommand);
		}
		return buttons;
	}

	public final ObjectList buildDefaultOptions(byte property) {
		ObjectList l = new ObjectList();
		l.add(EffectIds.okButton);
		return l;
	}

	public final ObjectList getChildren() {
		ObjectList panels = new ObjectList();
		panels.add(PlayerMenu.buyCommand);
		panels.add(PlayerMenu.backCommand);
		return panels;
	}

	public final ObjectList getRewards() {
		ObjectList allowed = new ObjectList();
		if (UpgradeScreen.instance != null) {
			allowed.add(UpgradeScreen.instance.mainCommand);
		}
		return allowed;
	}

	public final ObjectList getRequirements() {
		ObjectList allowed = new ObjectList();
		if (TradeDialog.current != null) {
			allowed.add(TradeDialog.current.mainCommand);
		}
		return allowed;
	}

	public final ItemSlot getSprite() {
		return SpriteCache.get(dataId, SpriteCache.typeIcon, (short) 3000);
	}

	public final void drawIcon(GraphicsContext g, int x, int y, int slotWidth) {
		super.drawIcon(g, x, y, slotWidth);
	}

	public final void drawStatus(GraphicsContext g, int x, int y, int slotWidth) {
		ItemSlot sprite;
		if ((sprite = SpriteCache.get(dataId, SpriteCache.typeBuilding, (short) 23000)) != null && sprite.template != null) {
			g.drawImage(sprite.template, x, y, 3);
		} else {
			Draw.loadingSprite.drawFrame(GameState2.frameCounter % Draw.loadingSprite.frameCount, x, y, 0, 3, g);
		}
		if (!GameState2.lowGraphics) {
			g.drawImage(Draw.overlayImages[3], x, y - slotWidth / 2, 3);
		}
		// A positive level shows the animated overlay and stats, zero shows fixed text, and a
		// negative level falls back to a time label built from bonusSpd.
		if (level > 0) {
			if (!GameState2.lowGraphics) {
				g.drawRegion(Draw.overlayImages[2], 0, GameState2.frameCounter / 12 % 4 * 11, 11, 11, 0, x - 22, y - slotWidth / 2, 3);
			}
			stats.draw(g, Fonts.small, x - 6, y - slotWidth / 2 - 5);
		} else if (level == 0) {
			Fonts.title.drawString(g, Strings.noTimeText, x, y - slotWidth / 2 - 5, 2);
		} else {
			// minutes shown as hours plus remaining minutes
			String time = new StringBuffer().append(bonusSpd / 60).append("h").toString();
			// bonusSpd 150 gives "2h30'", while 120 gives just "2h".
			if (bonusSpd % 60 != 0) {
				time = new StringBuffer().append(time).append(bonusSpd % 60).append("'").toString();
			}
			Fonts.plain.drawString(g, time, x, y - slotWidth / 2 - 5, 2);
		}
	}

	public final void setLevel(int level) {
		this.level = level;
		stats.start(level);
	}

	public static void pruneNamed() {
		// Removing an entry shifts later entries down, so i is decremented to revisit the same
		// index.
		for (int i = 0; i < instances.size(); i++) {
			Building building;
			if (Item2.getItemName(building = (Building) instances.get(i)).length() > 0) {
				instances.remove(building);
				i--;
			}
		}
	}

	public static void cinitclone() {
		instances = new ObjectList((byte) 0);
	}

	public static void clears() {
		instances = null;
	}
}
