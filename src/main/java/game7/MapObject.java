/*
 * Holds a placed map object: its type, graphic, point list, layer and mode on top of Unit's
 * position and offsets. Drawing and updating are empty. isOnScreen lazily measures the graphic and
 * tests against the primary screen's view.
 */
package game7;

// Structural map object
public class MapObject extends Unit
{
	public short typeId;
	public short graphicId;
	
	public int[][] points;
	
	public byte layer;
	
	public byte mode;

	public boolean visible = true;   
	
	public MapObject()
	{
	}
	
	/**
	 * Builds a hidden placeholder with no points, graphic -1 and layer -1.
	 */
	public MapObject(short id)
	{
		typeId = id;
		
		points = new int[0][2];
		graphicId = -1;
		layer = -1;
		offsetX = 0;
		offsetY = 0;
		
		visible = false;
	}
	
	public MapObject(short type, short graphicId, int xOff, int yOff, int[][] points, byte layer)
	{
		typeId = type;
		this.graphicId = graphicId;
		offsetX = xOff;
		offsetY = yOff;
		this.points = points;
		this.layer = layer;
		
		visible = true;
	}

	public void draw(Graphics2 g) 
	{
	}
	
	public void update() 
	{
	}
	
	public boolean isOnScreen()
	{
		int xMin = posX + offsetX;
		int xMax = posX + offsetX;

		int yMin = posY + offsetY;
		int yMax = posY + offsetY;
		
		// The size is read from the sprite only while it is still unknown and mode is not 1; if
		// the image is not loaded yet, it is retried on a later call.
		if ((frameHeight == 0 || frameWidth == 0) && mode != 1) {
			Sprite2 spr = SpriteLoader.getSprite(this.graphicId, SpriteLoader.objectSprites, (short)0);
			
			if (spr.image != null) {
				frameWidth = ImageLoader2.getWidth(spr.image.image);
				frameHeight = ImageLoader2.getHeight(spr.image.image);
			}
		}
		
		// xMin is shifted right and xMax left by the width; the test needs xMin at or past viewX
		// and xMax at or before viewX plus the screen width, and likewise for y.
		xMin += frameWidth;
		xMax -= frameWidth;
		
		yMin += frameHeight;
		yMax -= frameHeight;

		return (xMin >= BaseScreen.primaryScreen.viewX && xMax <= BaseScreen.primaryScreen.viewX + Screen2.screenWidth &&
		       (yMin >= BaseScreen.primaryScreen.viewY && yMax <= BaseScreen.primaryScreen.viewY + Screen2.screenHeight));
	}
}
