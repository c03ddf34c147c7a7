/*
 * Models a piece of equipment: it stores identity and combat stats, turns them plus its effects6
 * list into wrapped tooltip lines, and draws its icon. The constructor sets identity, sort key,
 * panel width and label, and setStats then fills in rank, range, attack, duration, power, defense
 * and grade. buildDescription reads these fields and effects6, and drawAt compares power with the
 * player's level. The static maxLevel is set to 30 when the class initialises and zeroed by
 * clears.
 */
package game8;

public final class Equipment extends GameItem {

	public byte kind7, subKind;

	public byte grade;

	public short spriteId3;

	public short maxDurability2;

	public short attack2;

	private short rankBonus;
	
	public short defense4;

	public int duration;

	private int range = 0;

	public static byte maxLevel;

	private static ActionTask builder;

	public ObjectList effects6 = new ObjectList((byte) 0);

	public byte mode = 0;

	public short level;

	public byte rank;

	static {
		Static.regClass(49);
		cinitclone();
	}
	
	/**
	 * The itemId argument goes to spriteId and spriteId3 goes to itemId; the defense argument
	 * becomes maxDurability2 and typeID becomes spriteId3.
	 */
	public Equipment(short t_level, short itemId, short spriteId3,
			byte itemKind, byte itemSubKind, String name, short typeID,
			short defense) {
		this.level = t_level;
		this.spriteId = itemId;
		this.itemId = spriteId3;
		this.kind7 = itemKind;
		this.subKind = itemSubKind;
		this.name = name;
		this.maxDurability2 = defense;
		this.spriteId3 = typeID;
		power = 0;
		sortKey = kind7;

		// Kind 4 sorts together with kind 1.
		if (sortKey == 4) {
			sortKey = 1;
		}

		int width = Font.game.stringWidth(name);
		// Long names widen the panel, e.g. a 130-pixel name gives panelWidth 138.
		if (width > 120) {
			panelWidth = width + 8;
		}
		if (power > 0) {
			if(power == 20) {
				label = name + " + "+Strings.maxUpgradeText;
			} else {
				label = name + " +" + enhanceLevel;	
			}
		} else {
			label = name;
		}
		
		// The task built from typeID is submitted, and builder is then cleared so the static field
		// keeps no reference.
		builder = new ActionTask();	
		ActionTask.submit(builder.build(typeID));
		builder = null;
		
	}

	public final void setStats(byte rank, short rankBonus, int range,
			short attack, int duration, String description, byte power,
			short defense, byte grade) {
		this.rank = rank;
		this.rankBonus = rankBonus;
		this.range = range;
		this.attack2 = attack;
		this.duration = duration;
		this.description = description;
		this.power = power;
		this.defense4 = defense;
		this.grade = grade;
	}

	/**
	 * Clears effects first, so calling this again rebuilds the lines instead of appending to the
	 * old ones.
	 */
	public final void buildDescription(int width) {
		effects.clear();
		String description = this.description;
		String[] descLines = Font.game.splitLines(description, width);
		int lines;
		for (lines = 0; lines < descLines.length; ++lines) {
			addTextLine(descLines[lines], (byte) 0);
		}

		if (tier > 0 || element > 0) {
			description = Strings.tierBonusLabel + tier + " + " + element
					+ "%";
			addTextLine(description, (byte) 5);
		}
		if (kind7 == 2) {
			description = Strings.kindLabel+ ": " + Strings.kindNames[kind7];
			addTextLine(description, (byte) 0);
			description = Strings.subKindLabel+ ": " + Strings.subKindNames[subKind];
			addTextLine(description, (byte) 0);
		}
		// Kinds 3 and 6 show no combat stats, and kind 2 shows them without range.
		if ((kind7 != 3)
				&& (kind7 != 6)) {
			if (kind7 != 2) {
				description = Strings.rangeLabel
						+ ": " + range;
				addTextLine(description, (byte) 0);
			}

			description = Strings.attackLabel
					+ ": " + attack2;
			addTextLine(description, (byte) 0);
			description = Strings.rankLabel
					+ ": " + rank;
			addTextLine(description, (byte) 0);
			if (rank > 1) {
				description = Strings.rankBonusLabel + ": " + rankBonus;
				addTextLine(description, (byte) 0);
			}
			// Duration is in milliseconds and is shown with one decimal, e.g. 2500 becomes "2,5s".
			description = Strings.durationLabel + ": "
					+ (duration / 1000) + "," + (duration % 1000) / 100
					+ "s";
			addTextLine(description, (byte) 0);
		}

		int modMinDmg = 0;
		int modMaxOfType = 0;
		int modType = 0;
		int demaged = 0;
		int modElemental = 0;

		// damage modifiers are collected here and shown as combined lines below
		for (int i = 0; i < effects6.size(); ++i) {
			ItemRecord iteffect = (ItemRecord) effects6.get(i);

			// Kinds 28–30 and 64–65 are gathered rather than listed one by one, and a later entry
			// of the same kind overwrites an earlier one.
			if ((iteffect.kind >= 28)
					&& (iteffect.kind < 32)) {
				if (iteffect.kind == 28) {
					modType = iteffect.count;
				} else if (iteffect.kind == 29) {
					modMaxOfType = iteffect.count;
				} else if (iteffect.kind == 30) {
					modElemental = iteffect.count;
				}
			} else if ((iteffect.kind >= 64)
					&& (iteffect.kind <= 65)) {
				if (iteffect.kind == 64) {
					demaged = iteffect.count;
				} else if (iteffect.kind == 65) {
					modMinDmg = iteffect.count;
				}
			} else {
				addEntry((short) iteffect.kind, iteffect.count, iteffect.subtype);
			}
		}

		// The element line appears only when kind 30 is positive; if modType is outside
		// elementNames, the literal text "null" is shown.
		if (modElemental > 0) {
			String elements = "null";
			if ((modType >= 0) && (modType < Strings.elementNames.length)) {
				elements = Strings.elementNames[modType];
			}

			description = formatValue(modMaxOfType,
					(byte) 1)
					+ " " + Strings.elementDamageLabel
					+ " " + elements + " " + Strings.elementBonusLabel
					+ " "
					+ formatValue(modElemental, (byte) 10);

			descLines = Font.game.splitLines(description,
					width);

			for (lines = 0; lines < descLines.length; ++lines) {
				addTextLine(descLines[lines], (byte) 0);
			}
		}

		// The damage-range line needs a positive kind 64 value and shows kind 65 before it.
		if (demaged > 0) {
			description = formatValue(modMinDmg,
					(byte) 1)
					+ " "
					+ Strings.damageRangeLabel
					+ " "
					+ formatValue(demaged,
							(byte) 1);

			descLines = Font.game.splitLines(description,
					width);

			for (lines = 0; lines < descLines.length; ++lines) {
				addTextLine(descLines[lines], (byte) 0);
			}
		}
	}
	
	/**
	 * Any load failure is printed and yields null, and callers then draw the animated coin sprite.
	 */
	public static ProgressTracker loadDefinition(short type) {
		ProgressTracker image = null;
		try {
			image = ImageCache.load(type, ImageCache.items, (short) 4000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return image;
	}

	/**
	 * Returns a list holding the back button only for kinds 1, 2 and 4 with non-negative power;
	 * otherwise the list is empty.
	 */
	public final ObjectList updateHeight() {
		ObjectList list = new ObjectList();
		if (power >= 0
				&& (kind7 == 1
						|| kind7 == 2 || kind7 == 4)) {
			list.add(InventoryScreen.backButton);
		}
		return list;
	}

	public final void drawAt(Painter g, int x, int y) {
		ProgressTracker image = loadDefinition(itemId);
		if (image != null && image.source != null) {
			g.drawImage(image.source, x, y, 3);
			// When power is above the player's level, a 20x20 panel region is drawn over the icon.
			if (power > GameWorld.player.level) {
				g.drawRegion(Draw.panelImage, 0, 0, 20, 20,
						0, x, y, 3);
			}
		} else {
			Draw.coinSprites.drawFrame(GameState.animationTick
					% Draw.coinSprites.frameCount, x, y, 0, 3, g);
		}
		// Tier n draws gem frame n-1, so tier 1 uses frame 0; tiers past the last frame draw no
		// gem.
		if (tier > 0 && tier - 1 < Draw.gemSprites.frameCount) {
			Draw.gemSprites.drawFrame(tier - 1, x, y, 0, 3, g);
		}
	}

	/**
	 * Same drawing as drawAt for a bare id and tier, without the level overlay.
	 */
	public static void drawItem(Painter g, int x, int y, short itemId, byte tier) {
		ProgressTracker image = loadDefinition(itemId);
		if (image != null && image.source != null) {
			g.drawImage(image.source, x, y, 3);
		} else {
			Draw.coinSprites.drawFrame(GameState.animationTick
					% Draw.coinSprites.frameCount, x, y, 0,3, g);
		}
		if (tier > 0 && tier - 1 < Draw.gemSprites.frameCount) {
			Draw.gemSprites.drawFrame(tier - 1, x, y, 0, 3,g);
		}
	}

	/**
	 * Matches on spriteId, and any exception during the search, such as a failed cast, returns
	 * null.
	 */
	public static Equipment findById(short p_id) {
		try {
			for (int i = 0; i < Hero.availableSkills.size(); ++i) {
				Equipment it = (Equipment) Hero.availableSkills.get(i);
				if (it.spriteId == p_id) {
					return it;
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	public static void cinitclone() {
		maxLevel = 30;
	}

	public static void clears() {
		maxLevel = 0;
		builder = null;
	}
}
