/*
 * Draws a stage actor's pieces onto a Graphics2 context from the bullets and effects lists and the
 * inherited sprite and altSprite images. The routines only read state: entry positions and
 * counters, the actor's world position, facing and deathTimer, and the tick, which picks frames,
 * slices and visibility windows. Each routine casts list entries to the type it expects, either
 * Projectile or Particle.
 */
package game4;

// Drawing routines for the stage's pieces, panels, icons, markers, counters and banner.
public final class Stage2 extends Actor {

	private ObjectList bullets;
	private ObjectList effects;

	/**
	 * Screen offset of the altSprite panel, added to the shared menu origin in drawPanels just as
	 * worldX and worldY place the main panel.
	 */
	private int altPanelX;
	private int altPanelY;

	private void drawPieceEdges( Graphics2 g ) {
		for ( int i = 0; i < bullets.size(); i++ ) {
			Projectile projectile = (Projectile) bullets.get(i);
			sprite.draw( 0, projectile.x, projectile.y, 0, 3, g );
		}
		for ( int i = 0; i < effects.size(); i++ ) {
			Particle particle = (Particle) effects.get(i);
			sprite.draw( particle.counter, particle.x, particle.y, 0, 3, g );
		}
	}

	private void drawBlocks( Graphics2 g ) {
		for ( int i = 0; i < effects.size(); i++ ) {
			Particle particle;
			// altSprite is used only when the entry's frame is 0 and pathState is 244. The cell is
			// counter / 3 wrapped by frame count, so a counter of 7 gives cell 2.
			if ( (particle = (Particle) effects.get(i)).frame == 0 && this.pathState == 244 ) {
				altSprite.drawCell( ( particle.counter / 3 ) % altSprite.frameCount, particle.x, particle.y, facing, 33, g );
			}
			else {
				sprite.drawCell( ( particle.counter / 3 ) % sprite.frameCount, particle.x, particle.y, facing, 33, g );
			}
		}
	}

	private void drawPanels( Graphics2 g ) {
		if ( tick > 20 && sprite.getImage() != null ) {
			// The panels open from the centre: a third, then half, then the full width.
			int i = 1;
			int sliceWidth;
			int sliceX;
			if ( tick < 24 ) {
				i = 3;
				sliceWidth = sprite.width / i;
				sliceX = sprite.width / 2 - sliceWidth / 2;
			}
			else if ( tick < 27 ) {
				i = 2;
				sliceWidth = sprite.width / i;
				sliceX = sprite.width / 2 - sliceWidth / 2;
			}
			else {
				sliceWidth = sprite.width;
				sliceX = 0;
			}
			g.drawRegion( sprite.getImage(), sliceX, 0, sliceWidth, sprite.height, 0, BaseScreen.sharedMenu.x + this.worldX, BaseScreen.sharedMenu.y + this.worldY, 3 );
			// This block reuses the divisor i chosen above, so the main-panel branch must run
			// first. For example, at tick 22 with a width of 90, both panels take a slice 30 wide
			// starting at x 30.
			int altSliceWidth;
			int altSliceX;
			if ( tick < 24 ) {
				altSliceWidth = altSprite.width / i;
				altSliceX = altSprite.width / 2 - altSliceWidth / 2;
			}
			else if ( tick < 27 ) {
				altSliceWidth = altSprite.width / i;
				altSliceX = altSprite.width / 2 - altSliceWidth / 2;
			}
			else {
				altSliceWidth = altSprite.width;
				altSliceX = 0;
			}
			g.drawRegion( altSprite.getImage(), altSliceX, 0, altSliceWidth, altSprite.height, 0, BaseScreen.sharedMenu.x + this.altPanelX, BaseScreen.sharedMenu.y + this.altPanelY, 3 );
		}
	}

	private void drawFrame( Graphics2 g ) {
		// The main sprite shows only until tick passes scaleDivisor. The list entries are drawn on
		// every call.
		if ( tick <= scaleDivisor ) {
			sprite.draw( 0, this.worldX, this.worldY, 0, 3, g );
		}
		for ( int i = 0; i < bullets.size(); i++ ) {
			Particle particle = (Particle) bullets.get(i);
			sprite.draw( particle.counter, particle.x, particle.y, 0, 3, g );
		}
	}

	private void drawIcons( Graphics2 g ) {
		if ( this.targetX == 0 ) {
			// The shifts scale deathTimer by 4 and 8. With deathTimer 2, the four cells sit at x
			// offsets -8, +8, +16 and +24.
			sprite.drawCell( 4, this.worldX - (this.deathTimer << 2), this.worldY + 14 - 4 - 8, facing, 33, g );
			sprite.drawCell( 4, this.worldX + (this.deathTimer << 2), this.worldY + 14 - 2 - 8, facing, 33, g );
			sprite.drawCell( 5, this.worldX + (this.deathTimer << 3), this.worldY + 14 - 8, facing, 33, g );
			sprite.drawCell( 5, this.worldX + this.deathTimer * 12, this.worldY + 14 + 2 - 8, facing, 33, g );
		}
		else if ( this.targetX == 1 ) {
			sprite.drawCell( 2, this.worldX - this.deathTimer * 5, this.worldY - 6 - 24, facing, 33, g );
			sprite.drawCell( 2, this.worldX + this.deathTimer * 5, this.worldY - 3 - 16, facing, 33, g );
			sprite.drawCell( 3, this.worldX + this.deathTimer * 15, this.worldY + 2 - 10, facing, 33, g );
			sprite.drawCell( 3, this.worldX + this.deathTimer * 25, this.worldY + 13 - 10, facing, 33, g );
		}
		else if ( this.targetX == 2 ) {
			sprite.drawCell( 0, this.worldX - this.deathTimer * 5, this.worldY - 6 - 24, facing, 33, g );
			sprite.drawCell( 0, this.worldX + this.deathTimer * 5, this.worldY - 3 - 6 - 10, facing, 33, g );
			sprite.drawCell( 0, this.worldX + this.deathTimer * 15, this.worldY + 2 - 10, facing, 33, g );
			sprite.drawCell( 0, this.worldX + this.deathTimer * 25, this.worldY + 13 - 10, facing, 33, g );
		}
		if ( tick >= 10 && tick < 14 && !isReady( 1 ) ) {
			// Shown for ticks 10 to 13, stepping cells 2, 2, 3, 3.
			altSprite.drawCell( 2 + (tick - 10) / 2, target.posX + this.deathTimer * 20, target.posY - 50, facing, 3, g );
		}
	}

	private void drawPiecesReversed( Graphics2 g ) {
		for ( int i = bullets.size() - 1; i >= 0; i-- ) {
			Particle particle = (Particle) bullets.get(i);
			sprite.draw( particle.frame, particle.x, particle.y, facing, 33, g );
		}
	}

	private void drawOverlay( Graphics2 g ) {
		int transform = 0;
		// Transform 2 applies only to the altSprite flash, and only when slot 1 is not ready and
		// the target is in phase 2.
		if ( !isReady( 1 ) && target.phase == 2 ) {
			transform = 2;
		}
		if ( tick < 6 ) {
			altSprite.drawCell( ( tick / 2 ) % altSprite.frameCount, this.worldX - 10 * this.deathTimer, this.worldY, transform, 3, g );
		}
		// Iterates from the end, so earlier list entries are drawn after later ones.
		for ( int i = bullets.size() - 1; i >= 0; i-- ) {
			Projectile projectile = (Projectile) bullets.get(i);
			sprite.draw( ( projectile.steps / 2 ) % sprite.frameCount, projectile.x, projectile.y, facing, 3, g );
		}
	}

	private void drawMarkers( Graphics2 g ) {
		for ( int i = 0; i < bullets.size(); i++ ) {
			Particle particle = (Particle) bullets.get(i);
			sprite.draw( 2 + particle.counter % 3, particle.x, particle.y, facing, 33, g );
		}
	}

	private void drawCounters( Graphics2 g ) {
		for ( int i = 0; i < effects.size(); i++ ) {
			Particle particle = (Particle) effects.get(i);
			// Coordinates are divided by 10 before drawing, so an x of 155 lands at 15.
			altSprite.draw( particle.counter % altSprite.frameCount, particle.x / 10, particle.y / 10, 0, 33, g );
		}
		if ( tick <= 2 ) {
			sprite.draw( tick, this.worldX, this.worldY, 0, 33, g );
		}
		// Plays the opening frames 0, 1, 2 in reverse, as 2, 1, 0, for ticks 10 to 12.
		if ( tick >= 10 && tick <= 12 ) {
			sprite.draw( 12 - tick, this.worldX, this.worldY, 0, 33, g );
		}
	}

	private void drawBanner( Graphics2 g ) {
		// Each window's offset maps its first tick to frame -10 and its second to -9. Ticks 3, 13
		// and 19 all give -10.
		if ( tick > 2 && tick < 5 ) {
			sprite.draw( tick - 13, target.posX, target.posY - 10, facing, 33, g );
		}
		else if ( tick > 12 && tick < 15 ) {
			sprite.draw( tick - 23, target.posX, target.posY - 10, facing, 33, g );
		}
		else if ( tick > 18 && tick < 21 ) {
			sprite.draw( tick - 29, target.posX, target.posY - 10, facing, 33, g );
		}
	}
}
