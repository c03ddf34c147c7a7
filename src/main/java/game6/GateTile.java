/*
 * Draws a map trigger tile. Render first adds an optional animated overlay chosen by type, then
 * the tile image. Sprite ids 259 and 263 use a shared gate picture outside build mode. That
 * picture is loaded on first use into a static field, which clears() drops so the next render
 * reloads it.
 */
package game6;

public final class GateTile extends TriggerZone {
	public byte type;
	private AnimatedSprite animation;
	private byte animFrame;

	private static GameImage gateImage;

	static {
		Static.regClass(38);
		cinitclone();
	}

	public GateTile(short mapX, short mapY, int classType, int id, int[][] tilePattern, byte param) {
		super(mapX, mapY, classType, id, tilePattern, param);
		// A type of -1 skips the animation overlay; only types 0 and 1 draw one.
		type = -1;
		animFrame = 0;
		state = 0;
	}

	public final void setPosition(int x, int y) {
		screenX = x;
		screenY = y;
		depthY = y;
	}

	public final void render(CanvasPainter canvas) {
		ImageCursor gfx = findSprite();

		if (type >= 0) {
			switch (type) {
			case 0:
				// The sprite is built on the first render and drawn only from the next render on,
				// so that first frame shows no overlay.
				if (animation == null) {
					animation = new AnimatedSprite(391, 28, 13);
				} else {
					animation.drawFrame(0, screenX + drawOffsetX + 11, screenY + drawOffsetY + 14, 0, 3, canvas);
				}
				break;
			case 1:
				if (animation == null) {
					animation = new AnimatedSprite(391, 28, 13);
				} else {
					// Type 1 blinks on a 200-frame cycle. It draws every frame until frameCount
					// mod 200 reaches 140, then only at 190 and 195, and goes back to steady
					// drawing at 199.
					if (animFrame == 0) {
						animation.drawFrame(0, screenX + drawOffsetX + 11, screenY + drawOffsetY + 14, 0, 3, canvas);
						if (GameState.frameCount % 200 == 140) {
							animFrame = 1;
						}
					} else {
						if (GameState.frameCount % 200 == 190 || GameState.frameCount % 200 == 195) {
							animation.drawFrame(0, screenX + drawOffsetX + 11, screenY + drawOffsetY + 14, 0, 3, canvas);
						}
						if (GameState.frameCount % 200 == 199) {
							animFrame = 0;
						}

					}
				}
				break;
			default:
			}
		}

		if (!WorldScreen.buildMode && (spriteId == 259 || spriteId == 263)) {
			if (gateImage == null) {
				gateImage = GameImage.loadFromPath("/bg/gate.png");
			}
			canvas.drawImage(gateImage, screenX + drawOffsetX, screenY + drawOffsetY, 0);
		} else if (gfx.source != null) {
			canvas.drawImage(gfx.source, screenX + drawOffsetX, screenY + drawOffsetY, 0);
		}
	}

	public final ImageCursor findSprite() {
		return ImageStore.lookup(spriteId, ImageStore.defaultBank, (short) 0);
	}

	public static void cinitclone() {}

	public static void clears() {
		gateImage = null;
	}
}
