package game.ui2;

/**
 * The icon item can be used for menu icons
 */
public final class IconItem extends Item2 {
	/** The icon kind */
	private byte kind = 0;

	/**
	 * Creates a new icon item
	 */
	public IconItem(final short dataKey, final short iconID, final String keyText, final byte itemKind) {
		code = dataKey;
		dataId = iconID;
		category = itemKind;
		name = keyText;
		displayName = keyText;
		// Kind 5 for item kind 103, otherwise 0. The value is passed to Actor.drawIcon.
		if (itemKind == 103) kind = 5;
		else kind = 0;
	}

	/**
	 * Draws the item icon
	 * @param g the graphics context
	 * @param x the x position
	 * @param y the y position
	 * @param groupID the current group id
	 */
	public final void drawIcon(final GraphicsContext g, final int x, final int y, int groupID) {
		shortSpareB = dataId;
		// An icon id of -1 is drawn as icon 0.
		if (dataId == -1) shortSpareB = 0;
		Actor.drawIcon(g, shortSpareB, kind, x, y);
	}

	/**
	 * Puts the default menu options into the list. These can be overridden
	 * @param flags the current item flags
	 */
	public final ObjectList buildDefaultOptions(final byte flags) {
		final ObjectList diag = new ObjectList();
		// Help button when rarity and bonusHp are both 0, otherwise select. A new list is built on
		// every call.
		if (rarity == 0 && bonusHp == 0) {
			diag.add(CastleBuilding.helpButton);
		} else {
			diag.add(CastleBuilding.selectButton);
		}
		return diag;
	}
}
