/*
 * Item with kind fixed at 107 whose base and display names both start as the given name. It draws
 * its cached icon, or a cycling fallback sprite, over a slot background. Its only option target is
 * the player's backpack when subType is 1 and the equipment otherwise.
 */
package game5;

public final class ItemEntry3 extends GameItem {
	public ItemEntry3(short id, short iconIndex, String name, String description) {
		this.id = id;
		this.iconIndex = iconIndex;
		this.kind = 107;
		this.baseName = name;
		this.description = description;
		this.displayName = name;
	}

	public final void drawIcon(Painter painter, int x, int y, int anchor) {
		drawSlotBackground(painter, x, y, anchor);
		AnimState anim;
		// Falls back to the animation while there is no cache entry or the entry has no sprite
		// yet.
		if ((anim = ImageCache.get(this.iconIndex)) != null && anim.sprite != null) {
			drawAnimatedSprite(painter, anim, x, y);
		} else {
			// placeholder animation until the icon is loaded
			UiPainter.spriteMz.drawFrame(GameState.animTick % UiPainter.spriteMz.count, x, y, 0, 3, painter);
		}

	}

	public final ObjectList getOptions(byte context) {
		ObjectList options = new ObjectList();
		if (this.subType == 1) {
			options.add(GameState.player.backpack);
		} else {
			options.add(GameState.player.equipment);
		}

		return options;
	}
}
