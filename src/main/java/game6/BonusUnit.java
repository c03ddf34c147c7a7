/*
 * A bonus item built from a key, a value text and a behavior array, with the key used as both base
 * and display name. It is drawn as an icon in a slot with an optional "+level" label, and it
 * offers at most one trade widget.
 */
package game6;

public final class BonusUnit extends GameItem {
	public BonusUnit(short typeId, short itemId, String key, String value, short[] behaviors) {
		this.typeId = typeId;
		this.itemId = itemId;
		category = 0x69;
		baseName = key;
		description = value;
		displayName = key;
		statValues = behaviors;
	}

	public final void drawItem(CanvasPainter canvas, int left, int top, int size) {
		ImageCursor sprite = getIconPiece();
		drawSlotBackground(canvas, left, top, size);

		// Until the icon image has loaded, a loading animation is drawn in its place; frameCounter
		// modulo the animation height picks the frame.
		if (sprite == null || sprite.source == null) {
			UiPanels.loadingAnim.drawFrame(GameState.frameCounter % UiPanels.loadingAnim.height, left, top, 0, 3, canvas);
		} else {
			drawAnimatedIcon(canvas, sprite, left, top);
		}

		// The label sits near the cell's lower right, offset from the centre by half of baseX.
		if (enhanceLevel > 0) {
			UiPanels.drawOutlinedText(canvas, "+" + enhanceLevel, left + BattleInfoPanel.baseX / 2 - 2, top + BattleInfoPanel.baseX / 2 - 9 - 2, 1, 6, 0);
		}
	}

	public final ObjectList getDropItems(byte mode) {
		ObjectList widgets = new ObjectList();

		// Mode 114 with slot and power both zero gives an empty list. Otherwise slot and power
		// both zero pick the trade button when tier is 4 and the menu button for any other tier. A
		// nonzero slot or power picks the quantity button.
		if (mode != 114 || slot != 0 || power != 0) {
			if (slot == 0 && power == 0) {
				if (tier == 4) {
					widgets.add(TradeBuilding.tradeButton);
				} else {
					widgets.add(TradeBuilding.menuButton);
				}
			} else {
				widgets.add(TradeBuilding.quantityButton);
			}
		}

		return widgets;
	}
}
