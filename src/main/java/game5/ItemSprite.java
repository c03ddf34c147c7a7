/*
 * Item kind 102 built from id, icon, defense, name and durability, with its sprite loaded through
 * SpriteLoader from the shifted icon index. The static drawItem draws a carried item beside a
 * character: types 100 and above come from the animated effect sheet, and types 0 to 3 come from
 * the item's own sprite at fixed offsets.
 */
package game5;

public final class ItemSprite extends Item2
{
	public ItemSprite(short itemId, short iconIndex, short defense, String name, byte durability)
	{
		this.id = itemId;
		// The stored index is 500 above the one passed in, so icon 3 is stored as 503. getSprite
		// loads by the stored value.
		this.iconIndex = ((short)(iconIndex + 500));
		this.defense = defense;
		this.kind = 102;
		this.baseName = name;
		this.displayName = name;
		this.durability = durability;
	}

	public final Sprite2 getSprite()
	{
		return SpriteLoader.load(this.iconIndex, SpriteLoader.sheet, (short)8000);
	}

	public static void drawItem(Graphics2 g, short itemId, int type, int x, int y, int y2, int direction)
	{
		if (type >= 100)
		{
			// The frame alternates every 6 ticks: ticks 0 to 5 give 0 and ticks 6 to 11 give 1.
			int index = GameState2.tickCount / 6 % 2;

			if (direction == 2)
			{
				x += 4;
			}
			else
			{
				x -= 4;
			}

			// Two frames per type. For example, type 102 at tick 7 draws frame 2*2+1, which is 5.
			Entity.effectSprite.draw(
					(type - 100 << 1) + index, 
					x, 
					y + Entity.baseY - 57 - y2, 
					direction, 
					33, 
					g);
		}
		else
		{
			Sprite2 obj;

			if (((obj = SpriteLoader.load(itemId, SpriteLoader.sheet, (short)8000)) == null) || (obj.sprite == null))
				return;

			int offset;

			if (direction == 2)
				offset = 11;
			else
				offset = -11;

			if (type == 0)
			{
				g.drawRegion(obj.sprite, 0, 0, obj.frameWidth, obj.frameHeight + y2, direction, x, y + Entity.baseY, 33);
			}

			if (type == 1)
			{
				g.drawRegion(obj.sprite, 0, 0, obj.frameWidth, obj.frameHeight, direction, x + offset, y + Entity.baseY - 15 - y2, 33);
			}

			if (type == 2)
			{
				int index = GameState2.tickCount / 6 % 2;

				// The sheet stacks two frames vertically, and the frame index picks the top or
				// bottom half.
				g.drawRegion(obj.sprite, 0, obj.frameHeight / 2 * index, obj.frameWidth, obj.frameHeight / 2, direction, x + offset, y + Entity.baseY - 23 - y2, 33);
			}

			if (type == 3)
				g.drawRegion(obj.sprite, 0, 0, obj.frameWidth, obj.frameHeight + y2, direction, x, y + Entity.baseY, 33);
		}
	}

	public final ObjectList getAltOptions(byte whose)
	{
		ObjectList out = new ObjectList();

		if ((this.column == 0) && (this.minLevel == 0))
			out.add(EffectIds.closeAction);
		else
			out.add(EffectIds.primaryAction);

		return out;
	}
}
