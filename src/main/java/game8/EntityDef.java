/*
 * Builds a game item from a sprite id, an item id, a durability, a name and a modifier, with the
 * category fixed at 102. It also draws item effects in the world, either as animated frames from
 * the companion effect sheet or as a sprite loaded through ImageCache. drawEffect is static and
 * picks the placement from its mode argument. getAltOptions offers one of two FarmPlot events,
 * chosen from the item's hit and slot counters.
 */
package game8;

public final class EntityDef extends GameItem {
	public EntityDef(short var1, short var2, short var3, String var4, byte var5) {
		this.spriteId = var1;
		// The stored id is shifted by 500, so var2 = 3 gives itemId 503, and getSprite loads by
		// that shifted id.
		this.itemId = (short)(var2 + 500);
		this.maxDurability = var3;
		this.category = 102;
		this.name = var4;
		this.label = var4;
		this.modifier = var5;
	}

	public final ProgressTracker getSprite() {
		return ImageCache.load(this.itemId, ImageCache.defaultSheet, (short)8000);
	}

	public static void drawEffect(Painter var0, short var1, int var2, int var3, int var4, int var5, int var6) {
		// Modes 100 and up draw from the effect sheet. The frame is (mode - 100) * 2 plus a toggle
		// that flips every 6 frames: mode 101 at frameCount 7 gives 2 + 1 = 3. The sprite is
		// nudged 4 px one way or the other depending on whether var6 is 2.
		if(var2 >= 100) {
			var1 = (short)(GameState2.frameCount / 6 % 2);
			int var7 = var6 == 2 ? 4 : -4;
			Companion.effectSprites.drawFrame((var2 - 100 << 1) + var1, var3 + var7, var4 + Companion.baseY - 57 - var5, var6, 33, var0);
		} else {
			ProgressTracker var9;
			// Nothing is drawn until the sprite and its image source have both loaded.
			if((var9 = ImageCache.load(var1, ImageCache.defaultSheet, (short)8000)) != null && var9.source != null) {
				// Modes 1 and 2 are pushed 11 px sideways, with the sign chosen by var6 the same
				// way as the 4 px effect-sheet nudge.
				int var8 = var6 == 2 ? 11 : -11;
				if(var2 == 0) {
					var0.drawRegion(var9.source, 0, 0, var9.frameWidth, var9.frameHeight + var5, var6, var3, var4 + Companion.baseY, 33);
				}

				if(var2 == 1) {
					var0.drawRegion(var9.source, 0, 0, var9.frameWidth, var9.frameHeight, var6, var3 + var8, var4 + Companion.baseY - 15 - var5, 33);
				}

				if(var2 == 2) {
					var1 = (short)(GameState2.frameCount / 6 % 2);
					// The image holds two stacked frames. This draws the top or bottom half,
					// alternating every 6 frames.
					var0.drawRegion(var9.source, 0, var9.frameHeight / 2 * var1, var9.frameWidth, var9.frameHeight / 2, var6, var3 + var8, var4 + Companion.baseY - 23 - var5, 33);
				}

				if(var2 == 3) {
					var0.drawRegion(var9.source, 0, 0, var9.frameWidth, var9.frameHeight + var5, var6, var3, var4 + Companion.baseY, 33);
				}
			}

		}
	}

	public final ObjectList getAltOptions(byte var1) {
		ObjectList var2;
		(var2 = new ObjectList()).add(this.hits == 0 && this.slot == 0 ? FarmPlot.sellEvent : FarmPlot.harvestEvent);
		return var2;
	}
}
