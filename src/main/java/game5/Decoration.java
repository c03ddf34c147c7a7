/*
 * A placed map object with a type, sprite, group and point list; draw and update do nothing here,
 * and isOnScreen tests its box against the view.
 */
package game5;

public class Decoration extends Actor
{

	public short typeId, spriteId;
	public byte group;
	public int[][] points;
	public byte mode;
	public boolean active = true;

	public void draw(Painter painter)
	{
	}

	public void update()
	{
	}

	public Decoration(short typeId, short spriteId, int x, int y, int[][] points, byte group)
	{
		this.typeId = typeId;
		this.spriteId = spriteId;
		this.offsetX = x;
		this.offsetY = y;
		this.points = points;
		this.group = group;
		active = true;
	}

	public Decoration()
	{
	}

	public Decoration(short typeId)
	{
		this.typeId = typeId;
		boolean flag = false;
		// Builds an inactive placeholder with no points and with sprite and group set to -1.
		points = new int[0][2];
		spriteId = -1;
		group = -1;
		offsetX = offsetY = 0;
		active = false;
	}

	public boolean isOnScreen()
	{
		// size is read from the sprite once it is known
		if((frameHeight == 0 || frameWidth == 0) && mode != 1)
		{
			AnimState anim = ImageCache2.getAnim(spriteId, ImageCache2.objectSet, (short)0);
			if(anim.sprite != null) {
				frameWidth = ImageHolder.scaledWidth(anim.sprite.image);
				frameHeight = ImageHolder.scaledHeight(anim.sprite.image);
			}
		}
		// Extents are added on both sides of the position, so the tested box is twice the frame
		// size on each axis, and the object counts as visible while any part of it overlaps the
		// view rectangle at GameScreen.sharedDialogA.
		return posX + offsetX + frameWidth >= GameScreen.sharedDialogA.x
				&& posX + offsetX - frameWidth <= GameScreen.sharedDialogA.x + GameCanvas.screenWidth
				&& posY + offsetY + frameHeight >= GameScreen.sharedDialogA.y
				&& posY + offsetY - frameHeight <= GameScreen.sharedDialogA.y + GameCanvas.screenHeight;
	}
}
