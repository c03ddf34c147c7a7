/*
 * Map element placed by id with an image, offsets and type; draw and update do nothing here. The
 * one-argument constructor builds an invisible placeholder with imageId and type -1 and an empty
 * offset list.
 */
package game4;

public class MapObject extends Unit {
	public short id;
	public byte type;
	public short imageId;
	public int[][] offsets;
	public byte state;
	public boolean visible = true;

	public MapObject() {
	}

	public MapObject(short id) {
		this.id = id;
		boolean unusedFlag = false;
		this.offsets = new int[0][2];
		this.imageId = -1;
		this.type = -1;
		super.offsetX = 0;
		super.offsetY = 0;
		this.visible = false;
	}

	public MapObject(short id, short imageId, int offsetX, int offsetY, int[][] offsets, byte type) {
		this.id = id;
		this.imageId = imageId;
		super.offsetX = offsetX;
		super.offsetY = offsetY;
		this.offsets = offsets;
		this.type = type;
		this.visible = true;
	}

	public void draw(Graphics2 g) {
	}

	public void update() {
	}

	// Reads the sprite size once it is loaded, then tests the bounds against the camera view.
	public boolean isOnScreen() {
		Sprite2 sprite;
		// Size stays zero until the sprite loads, and is not fetched while state is 1.
		if((super.frameHeight == 0 || super.frameWidth == 0) && this.state != 1 && (sprite = SpriteLoader.get(this.imageId, SpriteLoader.objectSprites, (short)0)).source != null) {
			super.frameWidth = ImageLoader2.getTileWidth(sprite.source.image);
			super.frameHeight = ImageLoader2.getTileHeight(sprite.source.image);
		}

		// The box reaches frameWidth to both sides of posX+offsetX and frameHeight above and
		// below, so an object still counts as on screen while partly outside it.
		return super.posX + super.offsetX + super.frameWidth >= BaseScreen.sharedMenu.x && super.posX + super.offsetX - super.frameWidth <= BaseScreen.sharedMenu.x + Screen2.screenWidth && super.posY + super.offsetY + super.frameHeight >= BaseScreen.sharedMenu.y && super.posY + super.offsetY - super.frameHeight <= BaseScreen.sharedMenu.y + Screen2.screenHeight;
	}
}
