/*
 * Item slot of category 9 whose weight is typeId plus categoryId and whose tier is 6 only for
 * categoryId 1500; it draws its cached icon, or an animated fallback frame when no icon image is
 * available.
 */
package game6;

public final class ItemSlot3 extends GameItem {

	public ItemSlot3(short itemId, short typeId, int categoryId) {
		this.weight = ((short) (typeId + categoryId));
		this.itemId = itemId;
		this.typeId = typeId;
		this.category = 9;

		if (categoryId == 1500) {
			this.tier = 6;
		} else {
			this.tier = 0;
		}
	}

	public final void drawItemAt(CanvasPainter g2, int x, int y, int boxW, int frameIdx) {
		ImageCursor frame;
		if ((frame = getIcon()) != null && frame.source != null) {
			g2.drawImage(frame.source, x, y, 3);
		} else {
			UiPanels.spriteH.drawFrame(GameState.frameTick % UiPanels.spriteH.height, x, y, 0, 3, g2);
		}
	}

	public final ImageCursor getIcon() {
		return ImageStore.lookup(this.itemId, ImageStore.iconCache, (short) 4500);
	}
}
