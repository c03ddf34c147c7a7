/*
 * An Item2 subtype with fixed category 105: the constructor fills the shared item fields, drawIcon
 * draws a tier frame and the sprite (or a loading animation) plus a "+N" enhancement label, and
 * buildDefaultOptions picks one default option from rarity, bonusHp and tier.
 */
package game.ui2;

public final class BonusTile extends Item2 {
	public BonusTile(short code, short dataId, String name, String description, short[] iconIds) {
		this.code = code;
		this.dataId = dataId;
		category = (byte) 105;
		this.name = name;
		this.description = description;
		displayName = name;
		altIconIds = iconIds;
	}

	public final void drawIcon(GraphicsContext g, int x, int y, int w) {
		ItemSlot sprite = lookupSprite();
		drawTierFrame(g, x, y, w);
		if (sprite != null && sprite.template != null) {
			drawSprite(g, sprite, x, y);
		} else {
			Draw.loadingSprite.drawFrame(GameState2.frameCounter % Draw.loadingSprite.frameCount, x, y, 0, 3, g);
		}
		if (enhanceLevel > 0) {
			Draw.drawGlowText(g, new StringBuffer().append("+").append(enhanceLevel).toString(), x + ItemPanel2.slotWidth / 2 - 2, y + (ItemPanel2.slotWidth / 2) - 9 - 2, 1, 6, 0);
		}

	}

	public final ObjectList buildDefaultOptions(byte property) {
		ObjectList allowed = new ObjectList();

		// With property 114 and both rarity and bonusHp zero the list stays empty; in every other
		// case exactly one option is added.
		if (property != 114 || rarity != 0 || bonusHp != 0) {
			if (rarity == 0 && bonusHp == 0) {
				if (tier == 4)
					allowed.add(EffectIds.tierFourOption);
				else {
					allowed.add(EffectIds.basicOption);
				}
			} else
				allowed.add(EffectIds.upgradedOption);
		}

		return allowed;
	}
}
