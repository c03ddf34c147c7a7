/*
 * Map actor whose draw and update do nothing; its one piece of logic is isOnScreen, which measures
 * the catalog sprite lazily and tests a box around the offset position against the view.
 */
package unnamed;

public class MapObject extends Actor2
{
	public boolean visible;
	public short spriteId;
	public short typeId;
	public byte mode;
	public byte kind;
	public int frames[][];

	public void draw(Graphics2 g)
	{
	}

	public void update()
	{
	}

	public MapObject()
	{
		visible = true;
	}

	public MapObject(short id, short spriteId, int offsetY, int posX, int frames[][], byte mode)
	{
		visible = true;
		typeId = id;
		this.spriteId = spriteId;
		offsetX = offsetY;
		this.offsetY = posX;
		this.frames = frames;
		kind = mode;
		visible = true;
	}

	/**
	 * Placeholder object: hidden, with no frames, and with spriteId and kind set to -1.
	 */
	public MapObject(short id)
	{
		visible = true;
		typeId = id;
		visible = false;
		frames = new int[0][2];
		spriteId = -1;
		kind = -1;
		offsetY = 0;
		offsetX = 0;
	}

	public boolean isOnScreen()
	{
		// Size is measured only while either cached value is zero; a mode 1 object skips the
		// lookup and keeps a zero-size box.
		if (cachedFrameH == 0 || cachedW == 0)
		{
			if (mode != 1)
			{
				ProgressCounter pc = CatalogLookup.find(spriteId, CatalogLookup.mapKind, (short)0);
				if (pc.source != null)
				{
					cachedW = ImageHolder.scaledWidth(pc.source.image);
					cachedFrameH = ImageHolder.scaledHeight(pc.source.image);
				}
			}
		}
		// The box reaches cachedW either side horizontally and cachedFrameH vertically, and it
		// counts as off screen only when it lies wholly past one edge of the view starting at
		// spriteCacheA.
		if (posX + offsetX + cachedW < Screen.spriteCacheA.x ||
		    posX + offsetX - cachedW > Screen.spriteCacheA.x + GameCanvas.width ||
		    posY + offsetY + cachedFrameH < Screen.spriteCacheA.y ||
		    posY + offsetY - cachedFrameH > Screen.spriteCacheA.y + GameCanvas.height)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
