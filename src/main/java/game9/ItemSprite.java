/*
 * Item of type 105 whose buttons depend on whether it has a coin price or cost. It is drawn as an
 * animated icon, with a cycling placeholder when no sprite is loaded, and a "+N" label for its
 * enhance level.
 */
package game9;

public final class ItemSprite extends Item {
	public ItemSprite(short id, short itemId, String name,
			String description, short[] extraData) {
		this.id = id;
		this.itemId = itemId;
		type = 105;
		this.baseName = name;
		this.description = description;
		displayName = name;
		super.extraIconIds = extraData;
	}

	public final ObjectList getMenuItems(byte phase) {
		ObjectList menuItems = new ObjectList();
		// Phase 114 gives no buttons when coinPrice and costValue are both zero.
		if (phase == 114 && coinPrice == 0 && costValue == 0) {
			return menuItems;
		}
		// With no price and no cost, subType 4 gets demolish and any other subType gets repair.
		// Any price or cost gives move instead.
		if (coinPrice == 0 && costValue == 0) {
			if (subType == 4) {
				menuItems.add(BuildingMenu.demolishButton);
			} else {
				menuItems.add(BuildingMenu.repairButton);
			}
		} else {
			menuItems.add(BuildingMenu.moveButton);
		}
		return menuItems;
	}

	public final void draw(ScreenGraphics g, int x, int y, int size) {
		AnimState icon = getIconData();
		drawBackground(g, x, y, size);
		// The placeholder picks its frame from frameCount modulo its own frame count, so it keeps
		// cycling until the icon loads.
		if (icon == null || icon.sprite == null) {
			// draw placeholder from itemPlaceholder
			HudPanel.itemPlaceholder.drawFrame(
					GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0,
					3, g);
		} else {
			drawAnimatedIcon(g, icon, x, y);
		}
		// The label sits right of and below the cell centre and appears only for levels above
		// zero.
		if (enhanceLevel > 0) {
			HudPanel.drawOutlinedText(g, "+" + enhanceLevel, x + ItemMenu2.cellSide / 2 - 2,
					y + ItemMenu2.cellSide / 2 - 9 - 2, 1, 6, 0);
		}
	}
}
