/*
 * Paints a map tile in two layers: first an overlay cell chosen by state, then the tile image from
 * ImageCache. For tile ids 259 and 263, a shared gate image replaces the tile image while
 * GameWorld.gatesOpen is false. State -1 skips the overlay, 0 draws it every frame and 1 blinks
 * it. The overlay sheet is built on the first paint call and is drawn only from the next call on.
 */
package game8;

public final class GateTile extends ScreenSprite {

	private static Image2 gateImage;
	private SpriteSheet animation;
	public byte state;
	private byte blinkPhase;

	public GateTile(short typeId, short variant, int column, int row, int[][] frames, byte layer) {
		super(typeId, variant, column, row, frames, layer);
		this.state = -1;
		this.blinkPhase = 0;
		this.visibilityMode = 0;
	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		this.depthY = y;
	}

	public final void paint(Painter painter) {
		ProgressTracker tileInfo = this.getTileInfo();
		if(this.state >= 0) {
			switch(this.state) {
			case 0:
				if(this.animation == null) {
					this.animation = new SpriteSheet(391, 28, 13);
				} else {
					this.animation.drawCell(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, painter);
				}
				break;
			case 1:
				if(this.animation == null) {
					this.animation = new SpriteSheet(391, 28, 13);
				} else if(this.blinkPhase == 0) {
					this.animation.drawCell(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, painter);
					// Trace: phase 0 draws every frame until frameCount % 200 reaches 140. Phase 1
					// then draws only at 190 and 195 and returns to phase 0 at 199. Each switch
					// happens only if paint runs on that exact frame.
					if(GameState.frameCount % 200 == 140) {
						this.blinkPhase = 1;
					}
				} else {
					if(GameState.frameCount % 200 == 190 || GameState.frameCount % 200 == 195) {
						this.animation.drawCell(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, painter);
					}

					if(GameState.frameCount % 200 == 199) {
						this.blinkPhase = 0;
					}
				}
			}
		}

		if(!GameWorld.gatesOpen && (this.tileId == 259 || this.tileId == 263)) {
			if(gateImage == null) {
				gateImage = Image2.loadFromPath("/bg/gate.png");
			}

			painter.drawImage(gateImage, this.posX + this.offsetX, this.posY + this.offsetY, 0);
		} else if(tileInfo.source != null) {
			painter.drawImage(tileInfo.source, this.posX + this.offsetX, this.posY + this.offsetY, 0);
		}

	}

	public final ProgressTracker getTileInfo() {
		return ImageCache.lookup(this.tileId, ImageCache.tiles, (short)0);
	}

	public static void cinitclone() {
	}
	
	/**
	 * Drops the shared gate image, so the next closed-gate paint loads it again.
	 */
	public static void clears(){
		gateImage = null;
	}
	
	static{
		Static.regClass(38);
		cinitclone();
	}
}
