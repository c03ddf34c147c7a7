/*
 * Draws one frame of a mode-driven effect actor. draw first hands recognised skill-effect ids to
 * SkillEffects; every other mode goes through one large switch on the inherited mode. Each case
 * combines the actor's own point (posX, posY), its tickCount timeline, and the shared lists
 * projectiles, particles and bolts, whose entries are cast to Particle or Mover depending on the
 * case. Most cases gate sprites on tickCount windows, so calling draw once per tick plays a timed
 * sequence; others anchor on currentTarget or target. draw assigns no fields and only reads the
 * lists and counters. Any Exception inside the switch is caught and dropped, so a failure partway
 * keeps the draws already made and skips the rest of that frame.
 */
package game7;

/**
 * Effect actor whose drawing depends on its current mode.
 */
public final class BossStage extends SteeringActor {
	/** Per-frame offset table used by mode 168. */
	private int[][] collisionGrid;
	/** Sprite offset table used by modes 5 and 120. */
	private int[][] offsets;
	/** Offset and frame table used by several modes. */
	private int[][] stepOffsets;
	/** Number of frames during which the main sprite is drawn. */
	private int cycle;
	/** Extra sprites used by mode 140. */
	private AnimatedSprite[] animations;
	/**
	 * Second actor that some modes anchor on instead of currentTarget: 59, 60, 140, 278, 279, 291,
	 * 491 and 511. Modes 59, 60 and 140 first check isActive(2) and skip target drawing when it is
	 * true.
	 */
	private Actor target;
	/**
	 * Main entity list, read by most modes. Each case casts its entries to Particle or to Mover,
	 * so the list must hold the type that the current mode expects. A wrong type raises
	 * ClassCastException, which the catch in draw drops, ending that frame's drawing.
	 */
	private ObjectList projectiles;
	/**
	 * Secondary entity list drawn alongside projectiles. The same casting rule applies: in modes
	 * 106, 281, 301, 481, 482 and 501 its entries are read as Movers, and elsewhere as Particles.
	 */
	private ObjectList particles;
	/**
	 * Mover list read only by modes 10006, 10007, 10011 and 10024, which draw nothing from
	 * projectiles or particles.
	 */
	private ObjectList bolts;
	/**
	 * X half of a second draw point, paired with savedY2 in modes such as 30, 75, 122, 123, 167,
	 * 219 and 491. In mode 40 it is the far end of the bars, in 101 and 116 it is an offset added
	 * to x, and in 205 and 10012 it is divided by 1000 before use, so there it holds thousandths
	 * of a pixel.
	 */
	private int anchorX;
	/**
	 * Y paired with anchorX. Modes 169 and 10028 subtract it to lift the column and draw the small
	 * base sprite only while it is zero. Mode 171 uses it as the height of the bars rising from
	 * posY. Mode 205 divides it by 1000.
	 */
	private int savedY2;
	/**
	 * Position of the second copy drawn in modes 303 and 503, which use auxIndexA as its frame.
	 */
	private Mover auxItemA;
	/**
	 * Position of the third copy drawn in modes 303 and 503, which use attackPhase as its frame.
	 */
	private Mover auxItemB;
	/** Frame drawn at auxItemA. */
	private int auxIndexA;
	/** Frame drawn at auxItemB. */
	private int attackPhase;

	/**
	 * Draws the effect that belongs to the current mode.
	 *
	 * @param g the graphics context
	 */
	public final void draw(ScreenGraphics g) {
		// This test runs before the try block, so ids it accepts never reach the switch.
		// Exceptions thrown by renderEffect are also not caught by the handler below.
		if (SkillEffects.isEffectId(mode)) {
			SkillEffects.renderEffect(this, g);
			return;
		}
		// Everything in the switch sits under a catch-all. A bad cast, an array index out of
		// range, a null sprite or target, or a division by zero (layer, particle.facing) stops
		// drawing for the rest of this call, with no error reported.
		try {
			// Modes not listed fall to default and draw nothing. The same is true of the explicit
			// empty cases 233, 401 and 10030.
			switch (mode) {
			// Each Particle advances one frame every two ticks and wraps at the frame count. For
			// example, with 4 frames, tick 5 gives 5/2=2, which is frame 2.
			case -1:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				break;
			// Plain looping animation at the actor's point. layer is the number of ticks each
			// frame is held: with layer 3, tickCount 7 and 4 frames, 7/3=2 and 2%4=2. A layer of
			// zero throws, and the catch drops the draw.
			case 0:
			case 36:
			case 61:
			case 71:
			case 76:
			case 81:
			case 143:
			case 145:
			case 146:
			case 148:
				headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, g);
				break;
			// Same looping head as the group above, plus each Particle animated one frame per tick
			// and drawn with the actor's facing rather than its own.
			case 1:
			case 37:
				headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, g);
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick % bodySprite.frameCount, particle.x, particle.y, facing, 3, g);
				}
				break;
			// Here kind is used directly as the cell index of headSprite, so each particle shows a
			// fixed picture.
			case 2:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawCell(particle.kind, particle.x, particle.y, 0, 33, g);
				}
				break;
			// Projectile coordinates are stored in thousandths and divided by 1000 here. A
			// particle loops a short cycle until its last three ticks, then plays the tail of the
			// row: frame = columns - (duration - tick). With 5 columns and duration 20, ticks 17,
			// 18 and 19 give frames 2, 3 and 4. kind 0 loops 2 bodySprite frames; other kinds loop
			// 3 headSprite frames offset by variant.
			case 3:
			case 229:
			case 262:
			case 263:
			case 264:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind == 0) {
						int frame;
						if (particle.tick < particle.duration - 3) {
							frame = particle.tick % 2;
						} else {
							frame = bodySprite.columns - (particle.duration - particle.tick);
						}
						bodySprite.drawGridFrame(frame, particle.x / 1000, particle.y / 1000, 0, 3, g);
					} else {
						int frame;
						if (particle.tick < particle.duration - 3) {
							frame = (particle.tick + particle.variant) % 3;
						} else {
							frame = headSprite.columns - (particle.duration - particle.tick);
						}
						headSprite.drawGridFrame(frame, particle.x / 1000, particle.y / 1000, 0, 3, g);
					}
				}
				// Unlike projectiles, particles here use plain pixel coordinates. kind 0 cycles
				// all bodySprite columns, kind 1 shows tailSprite frames 0 to 2 held two ticks
				// each, and any other kind is not drawn.
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).kind == 0) {
						bodySprite.drawGridFrame(particle.tick % bodySprite.columns, particle.x, particle.y, 0, 3, g);
					} else if (particle.kind == 1) {
						tailSprite.drawGridFrame(particle.tick / 2 % 3, particle.x, particle.y, 0, 33, g);
					}
				}
				// The narrow 13..23 window is tested first, so leftSprite replaces headSprite
				// there. headSprite is therefore visible only on ticks 8 to 12 and 24 to 28.
				if (tickCount >= 13 && tickCount <= 23) {
					leftSprite.drawGridFrame(tickCount / 2 % 3, posX, posY + 8, 0, 33, g);
				} else if (tickCount >= 8 && tickCount <= 28) {
					headSprite.drawGridFrame(tickCount % 5, posX, posY + 3, 0, 33, g);
				}
				break;
			// pathXs acts as a per-tick frame script. The bounds test means ticks before 0 or past
			// the end of the array simply draw no tailSprite.
			case 4:
			case 230:
				if (tickCount >= 0 && tickCount < pathXs.length) {
					tailSprite.drawFrame(pathXs[tickCount], posX, posY + 4, 0, 33, g);
				}
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle = (Particle) particles.get(i);
					leftSprite.drawFrame(particle.tick / 2 % leftSprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				// A projectile stays hidden until its tick reaches variant, which works as a start
				// delay. kind 0 draws frame 0 whole. kind 1 draws the image cropped from the top
				// with facing fewer rows, and does so only when the image is loaded.
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					if (particle.tick >= particle.variant) {
						if (particle.kind == 0) {
							headSprite.drawFrame(0, particle.x, particle.y, 0, 3, g);
						} else if (particle.kind == 1 && headSprite.getImage() != null) {
							// Draw the image with its height reduced by the particle's facing value.
							g.drawRegion(headSprite.getImage(), 0, 0, headSprite.width, headSprite.height - particle.facing, 0, particle.x, particle.y,
									33);
						}
					}
				}
				break;
			// offsets rows 0, 1 and 2 give the spot for each phase. The x offset is multiplied by
			// stepCount, so stepCount -1 mirrors it. Ticks 10 to 15 show head frame 0, ticks 16 to
			// 17 head frame 1, and ticks 18 to 26 body frames (tick-18)/3: 0, 1, 2.
			case 5:
			case 231:
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle = (Particle) particles.get(i);
					leftSprite.drawFrame(particle.tick / 2 % leftSprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				if (tickCount >= 10 && tickCount <= 15) {
					headSprite.drawFrame(0, posX + offsets[0][0] * stepCount, posY + offsets[0][1], facing, 3, g);
				}
				if (tickCount > 15 && tickCount <= 17) {
					headSprite.drawFrame(1, posX + offsets[1][0] * stepCount, posY + offsets[1][1], facing, 3, g);
				}
				if (tickCount > 17 && tickCount <= 26) {
					bodySprite.drawFrame((tickCount - 18) / 3, posX + offsets[2][0] * stepCount, posY + offsets[2][1], facing, 3, g);
				}
				break;
			// Ticks 20 to 24 map to head frames 0, 0, 1, 1, 2. Particles of kind 1 loop leftSprite
			// frames 3 to 5, and every other kind loops tailSprite. Projectiles are read as Movers
			// whose speed, halved, picks the frame.
			case 6:
			case 232:
				if (tickCount >= 20 && tickCount <= 24) {
					headSprite.drawFrame((tickCount - 20) / 2, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).kind == 1) {
						leftSprite.drawFrame(3 + particle.tick % 3, particle.x, particle.y, 0, 3, g);
					} else {
						tailSprite.drawFrame(particle.tick % tailSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					bodySprite.drawFrame(mover.speed / 2, mover.x, mover.y, facing, 3, g);
				}
				break;
			// Each Mover's speed is passed to drawSprite as the frame index, at the mover's own
			// position.
			case 7:
			case 141:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					drawSprite(g, headSprite, mover.speed, mover.x, mover.y);
				}
				break;
			// The first three ticks show head frames 0 to 2, and the break skips the projectiles.
			// After that, score picks the row of bodySprite cells and ticks the column: with 4
			// columns, score 2 and ticks 5, the cell is 2*4+1=9. Modes 53 and 163 add a random
			// tailSprite frame per mover, so it changes on every draw.
			case 9:
			case 53:
			case 163:
				if (tickCount < 3) {
					headSprite.drawFrame(tickCount, posX, posY, facing, 3, g);
					break;
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					bodySprite.drawCell(score * bodySprite.columns + mover.ticks % bodySprite.columns, mover.x, mover.y, 0, 3, g);
					if (mode != 9) {
						tailSprite.drawFrame(MathUtil.nextInt(tailSprite.frameCount), mover.x, mover.y, 0, 3, g);
					}
				}
				break;
			// Target effects are drawn only while isActive(1) is false. The reverse window uses
			// (2-(tick-34))/2, i.e. (36-tick)/2: tick 24 gives 6 and tick 29 gives 3, so body
			// frames count down before the modulo.
			case 10:
			case 234:
				if (!isActive(1)) {
					if (tickCount >= 7) {
						headSprite.drawFrame((tickCount - 7) / 2, currentTarget.x, currentTarget.y, facing, 33, g);
					}
					if (tickCount >= 7 && tickCount <= 16) {
						bodySprite.drawFrame((tickCount - 11) / 2 % bodySprite.frameCount, currentTarget.x,
								currentTarget.y - currentTarget.elevation + 5, facing, 33, g);
					}
					if (tickCount >= 24 && tickCount <= 29) {
						bodySprite.drawFrame((2 - (tickCount - 34)) / 2 % bodySprite.frameCount, currentTarget.x,
								currentTarget.y - currentTarget.elevation + 5, facing, 33, g);
					}
				}
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).kind == 1) {
						rightSprite.drawFrame(3 + particle.tick % 3, particle.x, particle.y, 0, 3, g);
					} else {
						leftSprite.drawFrame(particle.tick % leftSprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					tailSprite.drawFrame(mover.ticks / 2 % tailSprite.frameCount, mover.x, mover.y, facing, 3, g);
				}
				break;
			// tailSprite and leftSprite are drawn at the point (bounceCount, damage), and
			// bodySprite at the actor's own point, only on ticks 4 to 11. The tail cell uses the
			// same score-row scheme as mode 9.
			case 11:
				if (tickCount > 3 && tickCount < 12) {
					tailSprite.drawCell(score * tailSprite.columns + tickCount % tailSprite.columns, bounceCount, damage, facing, 3, g);
					leftSprite.drawFrame(MathUtil.nextInt(leftSprite.frameCount), bounceCount, damage, facing, 3, g);
					bodySprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, 0, 33, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.ticks % headSprite.frameCount, mover.x, mover.y, 0, 33, g);
				}
				break;
			case 12:
			case 49:
			case 50:
			case 188:
			case 220:
			case 293:
				drawLayers2(g);
				break;
			// The effects on the target show when isActive(1) is false. Ticks 9 to 11 play body
			// frames 0, 1, 2, and ticks 18 to 20 play them back as 2-(tick-18): 2, 1, 0.
			case 13:
			case 258:
				if (!isActive(1)) {
					if (tickCount >= 7 && tickCount <= 12) {
						headSprite.drawFrame((tickCount - 7) / 2, currentTarget.x, currentTarget.y, facing, 33, g);
					}
					if (tickCount >= 9 && tickCount <= 11) {
						bodySprite.drawFrame((tickCount - 9) % bodySprite.frameCount, currentTarget.x,
								currentTarget.y - currentTarget.elevation + 5, facing, 33, g);
					}
					if (tickCount >= 18 && tickCount <= 20) {
						bodySprite.drawFrame((2 - (tickCount - 18)) % bodySprite.frameCount, currentTarget.x,
								currentTarget.y - currentTarget.elevation + 5, facing, 33, g);
					}
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					// Mode 13 draws the whole first tailSprite frame at each mover. Mode 258 draws
					// a cropped region instead and skips it when the image is not loaded.
					if (mode == 13) {
						tailSprite.drawFrame(0, mover.x, mover.y, facing, 3, g);
					} else if (tailSprite.getImage() != null) {
						// Draw the top 62 pixels of the first frame.
						g.drawRegion(tailSprite.getImage(), 0, 0, tailSprite.width, 62, 0, mover.x, mover.y, 33);
					}
				}
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle = (Particle) particles.get(i);
					leftSprite.drawFrame(particle.tick % leftSprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				break;
			// Drawn only while tickCount is below zoomDivisor. headSprite may be null here and is
			// checked; its cell is a random column within the row picked by score.
			case 16:
			case 51:
				if (tickCount < zoomDivisor) {
					bodySprite.drawCell(score * bodySprite.columns + tickCount % bodySprite.columns, posX, posY, facing, 3, g);
					if (headSprite != null) {
						headSprite.drawCell(score * headSprite.columns + MathUtil.nextInt(headSprite.columns), posX, posY, facing, 3, g);
					}
				}
				break;
			// Particles animate bodySprite at half speed. Every Mover draws head frame 0 with
			// spareI as the facing argument, so all movers share one orientation.
			case 18:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(0, mover.x, mover.y, spareI, 3, g);
				}
				break;
			// Ticks 1 to 12 at the target play head frames tick/2, wrapped by the frame count,
			// with the target's isActive(1) guard.
			case 19:
				if (!isActive(1) && tickCount > 0 && tickCount <= 12) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, currentTarget.x, currentTarget.y, 0, 33, g);
				}
				break;
			// Ticks 17 to 24 map to head frames 0, 0, 1, 1, 2, 2, 3, 3.
			case 20:
				if (tickCount >= 17 && tickCount <= 24) {
					headSprite.drawFrame((tickCount - 17) / 2, posX, posY, facing, 33, g);
				}
				break;
			// Both sprites are drawn at the target lifted by its elevation: the body during the
			// first five ticks, the head on ticks 10 to 14.
			case 22:
			case 98:
				if (!isActive(1)) {
					if (tickCount < 5) {
						bodySprite.drawFrame(tickCount % bodySprite.frameCount, currentTarget.x, currentTarget.y - currentTarget.elevation, 0, 33, g);
					}
					if (tickCount >= 10 && tickCount <= 14) {
						headSprite.drawFrame(tickCount % headSprite.frameCount, currentTarget.x, currentTarget.y - currentTarget.elevation, 0, 33, g);
					}
				}
				break;
			// cycle is the number of ticks during which the fixed frame 3 is shown.
			case 23:
				if (tickCount < cycle) {
					headSprite.drawFrame(3, posX, posY, 0, 3, g);
				}
				break;
			case 25:
			case 235:
				drawCountdown(g);
				break;
			case 26:
			case 236:
				drawAnimatedFrames(g);
				break;
			// Switches sprite every two ticks: tick%4 below 2 (ticks 0, 1, 4, 5, ...) uses
			// headSprite, and the other two ticks of each four use bodySprite, both with frame
			// spareI.
			case 27:
				if (tickCount % 4 < 2) {
					drawSprite(g, headSprite, spareI, posX, posY);
				} else {
					drawSprite(g, bodySprite, spareI, posX, posY);
				}
				break;
			case 28:
				headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, 0, 3, g);
				break;
			case 29:
				headSprite.drawFrame(tickCount % headSprite.frameCount, currentTarget.x, currentTarget.y + 5, facing, 33, g);
				break;
			// The first three ticks loop the head at the actor's point. From tick 3 on, a single
			// body frame is held at the stored point (anchorX, savedY2).
			case 30:
				if (tickCount < 3) {
					headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, g);
				} else {
					bodySprite.drawFrame(0, anchorX, savedY2, facing, 3, g);
				}
				break;
			// tailSprite is optional and null-checked in both places, but headSprite is not.
			// Movers loop their head frame by their own ticks, so each can be at a different
			// frame.
			case 31:
			case 55:
			case 56:
			case 191:
			case 223:
			case 313:
			case 513:
				if (tickCount < zoomDivisor) {
					bodySprite.drawCell(score * bodySprite.columns + tickCount % bodySprite.columns, posX, posY, facing, 3, g);
					if (tailSprite != null) {
						tailSprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, facing, 3, g);
					}
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.ticks % headSprite.frameCount, mover.x, mover.y, facing, 3, g);
					if (tailSprite != null) {
						tailSprite.drawFrame(mover.ticks % tailSprite.frameCount, mover.x, mover.y, facing, 3, g);
					}
				}
				break;
			// kind 0 shows a still head frame, and every other kind animates bodySprite at half
			// speed.
			case 32:
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind == 0) {
						headSprite.drawFrame(0, particle.x, particle.y, facing, 33, g);
					} else {
						bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y, facing, 33, g);
					}
				}
				break;
			// Skipped when currentTarget is null. Tick 0 draws body frame 0 at the actor's point
			// lowered by half the target height, and tick 1 draws frame 1 at the target. From tick
			// 7, head frame 2 sits 16 px to one side of the target, to the left when facing is 0,
			// and 2 px below its mid-height.
			case 34:
				if (tickCount <= 1 && currentTarget != null) {
					if (tickCount == 0) {
						bodySprite.drawFrame(tickCount, posX, posY + currentTarget.height / 2, facing, 33, g);
					} else {
						bodySprite.drawFrame(tickCount, currentTarget.x, currentTarget.y, facing, 33, g);
					}
				}
				if (tickCount >= 7 && currentTarget != null) {
					int dx = 16;
					if (facing == 0) {
						dx = -16;
					}
					headSprite.drawFrame(2, currentTarget.x + dx, currentTarget.y - currentTarget.height / 2 + 2, facing, 3, g);
				}
				break;
			// Same layout as mode 34, but the opening body frame appears only at tick 0 and the
			// head from tick 5. Particle frames are tick/2 with no wrap, so a long-lived particle
			// can ask for a frame past the end.
			case 35:
				if (tickCount == 0 && currentTarget != null) {
					bodySprite.drawFrame(0, posX, posY + currentTarget.height / 2, facing, 33, g);
				}
				if (tickCount >= 5 && currentTarget != null) {
					int dx = 16;
					if (facing == 0) {
						dx = -16;
					}
					headSprite.drawFrame(2, currentTarget.x + dx, currentTarget.y - currentTarget.height / 2 + 2, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick / 2, particle.x, particle.y, facing, 33, g);
				}
				break;
			case 39:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(2, mover.x, mover.y, facing, 33, g);
				}
				break;
			// Three stacked rectangles 6, 4 and 2 px tall, all centred on posY, span the gap
			// between posX and anchorX. Facing 0 draws from posX toward anchorX; other facings
			// draw from anchorX toward posX. The width is the signed difference, so it assumes
			// anchorX lies on the matching side.
			case 40:
				if (facing == 0) {
					g.setColor(-820712);
					g.fillRect(posX, posY - 3, anchorX - posX, 6);
					g.setColor(-791797);
					g.fillRect(posX, posY - 2, anchorX - posX, 4);
					g.setColor(-1);
					g.fillRect(posX, posY - 1, anchorX - posX, 2);
				} else {
					g.setColor(-820712);
					g.fillRect(anchorX, posY - 3, posX - anchorX, 6);
					g.setColor(-791797);
					g.fillRect(anchorX, posY - 2, posX - anchorX, 4);
					g.setColor(-1);
					g.fillRect(anchorX, posY - 1, posX - anchorX, 2);
				}
				break;
			// Each mover's originX is passed as the facing argument, so every mover keeps its own
			// orientation.
			case 45:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(1, mover.x, mover.y, mover.originX, 3, g);
				}
				break;
			// The head cell is 12 plus a random column. In modes 221 and 311 a coin flip subtracts
			// 4, so with 4 columns the cell is 12..15 or 8..11. Projectile cells are 12 - 4*kind +
			// tick: kind 1 at tick 2 gives 10.
			case 52:
			case 189:
			case 221:
			case 311:
				if (tickCount < zoomDivisor) {
					bodySprite.drawCell(score * bodySprite.columns + tickCount % bodySprite.columns, posX, posY, facing, 3, g);
					int cell = 12 + MathUtil.nextInt(headSprite.columns);
					if ((mode == 221 || mode == 311) && MathUtil.nextInt(2) == 0) {
						cell -= 4;
					}
					headSprite.drawCell(cell, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawCell(12 - (particle.kind << 2) + particle.tick, particle.x, particle.y, facing, 3, g);
				}
				break;
			// A Mover with speed 0 draws still head frame 0; any other speed loops three
			// tailSprite frames. Particles draw only when they have an owner that is no longer
			// alive, and they are placed on that owner's body.
			case 54:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover;
					if ((mover = (Mover) projectiles.get(i)).speed == 0) {
						headSprite.drawFrame(0, mover.x, mover.y, mover.originX, 3, g);
					} else {
						tailSprite.drawFrame(mover.ticks / 2 % 3, mover.x, mover.y, mover.originX, 3, g);
					}
				}
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).owner != null && !particle.owner.isAlive()) {
						if (particle.kind == 0) {
							headSprite.drawFrame(2, particle.owner.x, particle.owner.y - particle.owner.height / 2, particle.facing, 3, g);
						} else if (particle.kind == 1) {
							bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.owner.x,
									particle.owner.y - particle.owner.height / 2 + 5, particle.facing, 33, g);
						}
					}
				}
				break;
			// Still head frame 0, shown while tickCount is below cycle.
			case 57:
			case 64:
			case 66:
				if (tickCount < cycle) {
					headSprite.drawFrame(0, posX, posY, 0, 3, g);
				}
				break;
			case 58:
				headSprite.drawFrame(2, posX, posY, 0, 3, g);
				break;
			// The first six ticks play frames 0 to 2 above the target's mid-height. After that,
			// frame 3 blinks: tick%4 below 2 keeps it visible two ticks out of every four.
			case 59:
				if (!isActive(2)) {
					if (tickCount < 6) {
						headSprite.drawFrame(tickCount / 2, target.x, target.y - target.height / 2, 0, 3, g);
					} else if (tickCount % 4 < 2) {
						headSprite.drawFrame(3, target.x, target.y - target.height / 2, 0, 3, g);
					}
				}
				break;
			// Same scheme as mode 59 with its own frames: 4 to 6 over the first nine ticks, then
			// frame 7 visible three ticks out of every four.
			case 60:
				if (!isActive(2)) {
					if (tickCount < 9) {
						headSprite.drawFrame(4 + tickCount / 3, target.x, target.y - target.height / 2, 0, 3, g);
					} else if (tickCount % 4 < 3) {
						headSprite.drawFrame(7, target.x, target.y - target.height / 2, 0, 3, g);
					}
				}
				break;
			// Loops the head at (boundaryX, boundaryY) rather than at the actor's point.
			case 62:
				headSprite.drawFrame(tickCount / layer % headSprite.frameCount, boundaryX, boundaryY, 0, 33, g);
				break;
			// The head shows on ticks 10 to 12 and 20 to 22. tick%10 gives frames 0 to 2 in both
			// windows. Only modes 222 and 312 add the particle layer. Movers use the score-row
			// cell scheme plus a random tailSprite frame.
			case 63:
			case 190:
			case 222:
			case 312:
				if (tickCount >= 20 && tickCount < 23 || tickCount >= 10 && tickCount < 13) {
					headSprite.drawFrame(tickCount % 10, posX, posY, facing, 3, g);
				}
				if (mode == 222 || mode == 312) {
					for (int i = 0; i < particles.size(); ++i) {
						Particle particle = (Particle) particles.get(i);
						leftSprite.drawFrame(particle.tick / 2, particle.x, particle.y, 0, 3, g);
					}
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					bodySprite.drawCell(score * bodySprite.columns + mover.ticks % bodySprite.columns, mover.x, mover.y, 0, 3, g);
					tailSprite.drawFrame(MathUtil.nextInt(tailSprite.frameCount), mover.x, mover.y, 0, 3, g);
				}
				break;
			// The first four ticks show frames 0, 0, 1, 1. After that nothing is drawn.
			case 65:
			case 107:
				if (tickCount < 4) {
					headSprite.drawFrame(tickCount / 2, posX, posY, facing, 33, g);
				}
				break;
			// drawSprite with frame spareI from tick 10 to zoomDivisor inclusive.
			case 67:
			case 68:
			case 69:
			case 194:
			case 226:
				if (tickCount >= 10 && tickCount <= zoomDivisor) {
					drawSprite(g, headSprite, spareI, posX, posY);
				}
				break;
			// Ticks 0 to 3 show head frames 0, 0, 1, 1. From tick 4, bodySprite loops one frame
			// per tick.
			case 70:
				if (tickCount < 4) {
					headSprite.drawFrame(tickCount / 2, posX, posY, facing, 33, g);
				} else {
					bodySprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, facing, 33, g);
				}
				break;
			case 72:
			case 92:
				headSprite.drawFrame(3, posX, posY, facing, 3, g);
				break;
			// Head frame 0 shown for the first two ticks only.
			case 73:
			case 74:
				if (tickCount < 2) {
					headSprite.drawFrame(0, posX, posY, facing, 3, g);
				}
				break;
			// The body at the stored point shows only on the first two ticks. The head with frame
			// spareI is drawn on every tick.
			case 75:
				if (tickCount < 2) {
					bodySprite.drawFrame(0, anchorX, savedY2, facing, 3, g);
				}
				headSprite.drawFrame(spareI, posX, posY, facing, 3, g);
				break;
			// After tick 7 the head is drawn, and the body is drawn 15 px below it.
			case 77: {
				int x = posX;
				int y = posY;
				if (tickCount > 7) {
					headSprite.drawFrame(0, x, y, facing, 3, g);
					y += 15;
					bodySprite.drawFrame(0, x, y, facing, 3, g);
				}
				break;
			}
			// Loops the head through tick zoomDivisor inclusive, using layer as the number of
			// ticks per frame.
			case 82:
			case 144:
				if (tickCount <= zoomDivisor) {
					headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, g);
				}
				break;
			case 84:
			case 181:
			case 213:
			case 272:
				drawMode84(g);
				break;
			case 85:
			case 182:
			case 214:
			case 273:
				drawMode85(g);
				break;
			// The visible part grows by a third of the sprite height per tick: height = ticks*h/3
			// + h/3, capped at h. The source y starts h-height rows into the frame row picked by
			// ticks, so the bottom of the frame shows first. With h 30, ticks 1 gives 10+10=20
			// rows.
			case 86:
			case 157:
			case 183:
			case 215:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					int height = mover.ticks * headSprite.height / 3 + headSprite.height / 3;
					if (height > headSprite.height) {
						height = headSprite.height;
					}
					if (headSprite.getImage() != null) {
						g.drawRegion(headSprite.getImage(), 0, headSprite.height - height + mover.ticks % headSprite.frameCount * headSprite.height,
								headSprite.width, height, 0, mover.x, mover.y, 33);
					}
				}
				break;
			// Four two-tick bursts at the target, each playing frames 0 and 1: ticks 13-14, 23-24,
			// 29-30 and 35-36. The windows do not overlap, so at most one branch draws.
			case 87:
			case 184:
			case 216:
				if (tickCount > 12 && tickCount < 15) {
					headSprite.drawFrame(tickCount - 13, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				} else if (tickCount > 22 && tickCount < 25) {
					headSprite.drawFrame(tickCount - 23, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				} else if (tickCount > 28 && tickCount < 31) {
					headSprite.drawFrame(tickCount - 29, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				} else if (tickCount > 34 && tickCount < 37) {
					headSprite.drawFrame(tickCount - 35, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				}
				break;
			// Ticks 3 to 5 play frames 0, 1, 2. Ticks 9 to 11 play 11-tick: 2, 1, 0. Ticks 27 to
			// 28 play 0, 1.
			case 93:
				if (tickCount > 2 && tickCount < 6) {
					headSprite.drawFrame(tickCount - 3, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				}
				if (tickCount > 8 && tickCount < 12) {
					headSprite.drawFrame(11 - tickCount, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				}
				if (tickCount > 26 && tickCount < 29) {
					headSprite.drawFrame(tickCount - 27, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				}
				break;
			// Ticks 0 to 3 show frames 0, 0, 1, 1. Ticks 4 to 7 repeat the same frames with facing
			// swapped: 0 becomes 2, and any other value becomes 0.
			case 94:
				if (tickCount <= 3) {
					headSprite.drawFrame(tickCount / 2, posX, posY, facing, 33, g);
				}
				if (tickCount > 3 && tickCount <= 7) {
					headSprite.drawFrame((tickCount - 4) / 2, posX, posY, facing == 0 ? 2 : 0, 33, g);
				}
				break;
			// The first two ticks show frames 0 and 1, lowered 3 px. Each Mover's speed is its
			// fixed frame.
			case 95:
				if (tickCount < 2) {
					headSprite.drawFrame(tickCount, posX, posY + 3, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.speed, mover.x, mover.y, facing, 3, g);
				}
				break;
			case 96:
				drawMode96(g);
				break;
			// tailSprite plays frames 0 to 3 over the first four ticks. Movers with speed 0 loop
			// headSprite and the others loop bodySprite, all in step with tickCount.
			case 97:
				if (tickCount < 4) {
					tailSprite.drawFrame(tickCount, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover;
					if ((mover = (Mover) projectiles.get(i)).speed == 0) {
						headSprite.drawFrame(tickCount % headSprite.frameCount, mover.x, mover.y, facing, 3, g);
					} else {
						bodySprite.drawFrame(tickCount % bodySprite.frameCount, mover.x, mover.y, facing, 3, g);
					}
				}
				break;
			// tick%4 is always below 4, so only tickCount<8 limits this. Each frame is drawn
			// twice, rising 2 px per frame: once 5 px below posY, and once 20 px higher with
			// facing 1, or 3 when the actor's facing is 2.
			case 99: {
				int frame = tickCount % 4;
				if (frame < 4 && tickCount < 8) {
					headSprite.drawFrame(frame, posX, posY - (frame << 1) + 5, facing, 3, g);
					int mirrored = 1;
					if (facing == 2) {
						mirrored = 3;
					}
					headSprite.drawFrame(frame, posX, posY - (frame << 1) - 15, mirrored, 3, g);
				}
				break;
			}
			// Head frame 0 at the target on ticks 5 to 11.
			case 100:
				if (tickCount >= 5 && tickCount <= 11) {
					headSprite.drawFrame(0, currentTarget.x, currentTarget.y, facing, 33, g);
				}
				break;
			// (tick-2)%4 cycles the frames over ticks 6 to 15: tick 6 gives 0 and tick 9 gives 3.
			// anchorX shifts both copies sideways from the target, using the same double-draw
			// layout as mode 99.
			case 101:
				if (tickCount >= 6 && tickCount <= 15) {
					int frame = (tickCount - 2) % 4;
					headSprite.drawFrame(frame, currentTarget.x + anchorX, currentTarget.y - currentTarget.height / 2 - (frame << 1) + 5, facing, 3, g);
					int mirrored = 1;
					if (facing == 2) {
						mirrored = 3;
					}
					headSprite.drawFrame(frame, currentTarget.x + anchorX, currentTarget.y - currentTarget.height / 2 - (frame << 1) - 15, mirrored, 3,
							g);
				}
				break;
			// tailSprite plays frames 0 to 3 over the first four ticks. Movers loop the head by
			// their own ticks, and particles loop the body offset by their kind.
			case 102:
				if (tickCount < 4) {
					tailSprite.drawFrame(tickCount, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.ticks % headSprite.frameCount, mover.x, mover.y, facing, 3, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					bodySprite.drawFrame((particle.tick + particle.kind) % bodySprite.frameCount, particle.x, particle.y, facing, 3, g);
				}
				break;
			// kind is the head frame index, and kind 2 is drawn with facing 5 instead of the
			// actor's facing.
			case 103:
				if (tickCount < 4) {
					bodySprite.drawFrame(0, posX, posY, facing, 33, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					byte particleFacing = facing;
					if (particle.kind == 2) {
						particleFacing = 5;
					}
					headSprite.drawFrame(particle.kind, particle.x, particle.y, particleFacing, 3, g);
				}
				break;
			// The body flashes on odd ticks below 8 (1, 3, 5, 7). kind 4 draws the body, kind 2
			// switches to facing 5, and kind 3 uses frame 2 while keeping the particle's own
			// facing.
			case 104:
				if (tickCount < 8 && tickCount % 2 == 1) {
					bodySprite.drawFrame(0, posX, posY, facing, 33, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind == 4) {
						bodySprite.drawFrame(0, particle.x, particle.y, facing, 33, g);
					} else {
						int drawFacing = particle.facing;
						int frame = particle.kind;
						if (particle.kind == 2) {
							drawFacing = 5;
						} else if (particle.kind == 3) {
							frame = 2;
						}
						headSprite.drawFrame(frame, particle.x, particle.y, drawFacing, 3, g);
					}
				}
				break;
			// Projectiles show for the first ten ticks and then blink: tick%4 above 1 keeps ticks
			// 10 and 11 and drops 12 and 13. Particles are read as Movers and draw a body frame 8
			// px below on even mover ticks.
			case 106:
				if (tickCount < 10 || tickCount % 4 > 1) {
					for (int i = 0; i < projectiles.size(); i++) {
						Particle particle = (Particle) projectiles.get(i);
						headSprite.drawFrame((tickCount / 2 + particle.kind) % 3, particle.x, particle.y, facing, 3, g);
					}
				}
				for (int i = 0; i < particles.size(); i++) {
					Mover mover = (Mover) particles.get(i);
					headSprite.drawFrame((tickCount + mover.speed) % 3, mover.x, mover.y - 4, facing, 3, g);
					if (mover.ticks % 2 == 0) {
						bodySprite.drawFrame(0, mover.x, mover.y + 4, facing, 3, g);
					}
				}
				break;
			// particle.facing is the number of ticks each frame is held here. A facing of zero
			// throws, and the catch skips the rest of the drawing.
			case 108:
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame((particle.kind + tickCount / particle.facing) % headSprite.frameCount, particle.x, particle.y, facing, 3, g);
				}
				break;
			case 109:
				drawMode109(g);
				break;
			case 110:
				paintBody(g);
				break;
			case 111:
				drawMode111(g);
				break;
			case 112:
			case 270:
				headSprite.drawFrame(tickCount / layer % headSprite.frameCount, posX, posY, facing, 3, g);
				break;
			// Every mover uses the shared tickCount for its frame, so all of them animate in step.
			case 113:
			case 150:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(tickCount % headSprite.frameCount, mover.x, mover.y, facing, 3, g);
				}
				break;
			case 114:
			case 115:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(4, mover.x, mover.y, facing, 3, g);
				}
				break;
			// Two windows, ticks 11 to 16 and 26 to 31, each show head frames 0, 0, 0, 1, 1, 1 at
			// posX shifted by anchorX.
			case 116:
				if (tickCount >= 11 && tickCount <= 16) {
					headSprite.drawFrame((tickCount - 11) / 3, posX + anchorX, posY, facing, 3, g);
				} else if (tickCount >= 26 && tickCount <= 31) {
					headSprite.drawFrame((tickCount - 26) / 3, posX + anchorX, posY, facing, 3, g);
				}
				break;
			case 117:
				drawMode117(g);
				break;
			// With at most one entry in targets, a single head plays at the actor. Otherwise each
			// projectile plays its own copy with its own facing.
			case 118:
				if (targets.size() <= 1) {
					headSprite.drawFrame(tickCount / 2, posX, posY, facing, 3, g);
					break;
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(particle.tick / 2, particle.x, particle.y, particle.facing, 3, g);
				}
				break;
			// The body is drawn 30 px below each mover. On even ticks one of the first two
			// tailSprite frames, picked at random, goes 25 px behind it: to the left for originX 0
			// and to the right for originX 2. Other originX values get no tail.
			case 119:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(0, mover.x, mover.y, mover.originX, 3, g);
					bodySprite.drawFrame(0, mover.x, mover.y + 30, mover.originX, 3, g);
					if (tickCount % 2 == 0) {
						if (mover.originX == 0) {
							tailSprite.drawFrame(MathUtil.nextInt(2), mover.x - 25, mover.y, 0, 3, g);
						} else if (mover.originX == 2) {
							tailSprite.drawFrame(MathUtil.nextInt(2), mover.x + 25, mover.y, 2, 3, g);
						}
					}
				}
				break;
			// offsets rows 2, 3 and 4 place body frames 0, 1 and 2, and rows 0 and 1 place head
			// frames 0 and 1. Unlike mode 5, the x offsets are not scaled by stepCount.
			case 120:
				if (tickCount <= 9) {
					bodySprite.drawFrame(0, posX + offsets[2][0], posY + offsets[2][1], facing, 3, g);
				} else if (tickCount >= 10 && tickCount <= 11) {
					headSprite.drawFrame(0, posX + offsets[0][0], posY + offsets[0][1], facing, 3, g);
					bodySprite.drawFrame(1, posX + offsets[3][0], posY + offsets[3][1], facing, 3, g);
				} else if (tickCount >= 12 && tickCount <= 13) {
					headSprite.drawFrame(1, posX + offsets[1][0], posY + offsets[1][1], facing, 3, g);
					bodySprite.drawFrame(2, posX + offsets[4][0], posY + offsets[4][1], facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					tailSprite.drawFrame(particle.kind, particle.x, particle.y, facing, 33, g);
				}
				break;
			// Head loop from tick 13 on, with no upper bound.
			case 121:
				if (tickCount >= 13) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, facing, 3, g);
				}
				break;
			// From tick 16 the head loops, and the body alternates frames 0 and 1 every two ticks
			// at the stored point. The movers' tails loop on their own ticks.
			case 122:
				if (tickCount >= 16) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, facing, 3, g);
					bodySprite.drawFrame(tickCount / 2 % 2, anchorX, savedY2, facing, 0, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					tailSprite.drawFrame(mover.ticks % tailSprite.frameCount, mover.x, mover.y, facing, 33, g);
				}
				break;
			// A flash on the target at ticks 9 to 11 and 24 to 26. The head is hidden on ticks 12
			// to 25. Modes 185, 217 and 283 draw it as a cell shifted 5*stepCount, and 217 and 283
			// add 2 to the frame.
			case 123:
			case 185:
			case 217:
			case 283:
				if (tickCount >= 9 && tickCount <= 11 || tickCount >= 24 && tickCount <= 26) {
					rightSprite.drawFrame(0, currentTarget.x, currentTarget.y, facing, 33, g);
				}
				if (tickCount <= 11 || tickCount >= 26) {
					if (mode != 185 && mode != 217 && mode != 283) {
						headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, facing, 3, g);
					} else {
						int frame = tickCount / 2 % headSprite.frameCount;
						if (mode == 217 || mode == 283) {
							frame += 2;
						}
						headSprite.drawCell(frame, posX + stepCount * 5, posY, facing, 3, g);
					}
					bodySprite.drawFrame(tickCount / 2 % 2, anchorX, savedY2, facing, 0, g);
				}
				// Each Particle plays leftSprite frames 0 to 2 on ticks 0 to 5 and tailSprite
				// frames 0 to 2 on ticks 3 to 8, so the two overlap for three ticks. Mode 283
				// reads Movers instead.
				if (mode != 283) {
					for (int i = 0; i < projectiles.size(); ++i) {
						Particle particle;
						if ((particle = (Particle) projectiles.get(i)).tick >= 3 && (particle.tick - 3) / 2 < 3) {
							tailSprite.drawFrame((particle.tick - 3) / 2, particle.x, particle.y, facing, 3, g);
						}
						if (particle.tick / 2 < 3) {
							leftSprite.drawFrame(particle.tick / 2, particle.x, particle.y, facing, 3, g);
						}
					}
				} else {
					for (int i = 0; i < projectiles.size(); i++) {
						Mover mover = (Mover) projectiles.get(i);
						tailSprite.drawFrame(mover.ticks % tailSprite.frameCount, mover.x, mover.y, facing, 33, g);
					}
				}
				break;
			// Head frame 0 at the target, lifted by its elevation, on ticks 0 to 5.
			case 124:
			case 186:
			case 218:
				if (tickCount >= 0 && tickCount <= 5) {
					headSprite.drawFrame(0, currentTarget.x, currentTarget.y - currentTarget.elevation, facing, 33, g);
				}
				break;
			// Drawn only while currentTarget.hit is set. currentTarget is not null-checked, and a
			// null one is dropped by the catch.
			case 125:
			case 162:
			case 187:
				if (currentTarget.hit) {
					headSprite.drawFrame(0, currentTarget.x, currentTarget.y - currentTarget.elevation, facing, 33, g);
				}
				break;
			case 126:
			case 159:
			case 192:
				for (int i = 0; i < projectiles.size(); i++) {
					headSprite.drawFrame(2, posX, posY, 0, 3, g);
				}
				if (currentTarget.hit) {
					bodySprite.drawFrame(0, currentTarget.x, currentTarget.y - currentTarget.elevation, facing, 33, g);
				}
				break;
			// Mode 302 only: the first projectile shows frame tick/3, clamped to the last frame,
			// with facing^2, which swaps 0 and 2. An empty list throws there. From tick 15, body
			// frames step through pathXs every two ticks, wrapping at its length.
			case 127:
			case 193:
			case 225:
			case 302:
				if (mode == 302 && tickCount > 2 && tickCount < 15) {
					Mover mover = (Mover) projectiles.get(0);
					leftSprite.drawFrame(tickCount / 3 < leftSprite.frameCount ? tickCount / 3 : leftSprite.frameCount - 1, mover.x, mover.y,
							facing ^ 2, 3, g);
				}
				if (tickCount >= 7 && tickCount <= 15) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, currentTarget.x + stepCount * 40,
							currentTarget.y - currentTarget.height / 2 - 10, facing, 3, g);
				}
				if (tickCount >= 15) {
					tailSprite.drawFrame(0, posX, posY + 50, facing, 3, g);
					bodySprite.drawFrame(pathXs[tickCount / 2 % pathXs.length], posX, posY, facing, 3, g);
				}
				break;
			// Movers loop with up to a few pixels of random jitter on each axis. The body is drawn
			// 17*stepCount ahead with the facing flipped (2 becomes 0, anything else 2) on ticks 2
			// to 4 and 10 to 12.
			case 133:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame((mover.speed + mover.ticks / 2) % headSprite.frameCount, mover.x + MathUtil.jitter(3),
							mover.y + MathUtil.jitter(3), mover.originX, 3, g);
				}
				if (tickCount >= 2 && tickCount <= 4) {
					bodySprite.drawFrame(tickCount - 7, posX + stepCount * 17, posY, facing == 2 ? 0 : 2, 3, g);
				}
				if (tickCount >= 10 && tickCount <= 12) {
					bodySprite.drawFrame(tickCount - 15, posX + stepCount * 17, posY, facing == 2 ? 0 : 2, 3, g);
				}
				break;
			// leftSprite is optional. Movers with threshold 1 draw a tailSprite cell picked by
			// speed, and the rest loop the head. Both are jittered. The third body window needs
			// isActive(1) false and lifts by the target's elevation.
			case 134:
			case 135:
				if (leftSprite != null) {
					for (int i = 0; i < particles.size(); ++i) {
						Particle particle = (Particle) particles.get(i);
						leftSprite.drawFrame(1 + particle.tick / 2, particle.x, particle.y, 0, 3, g);
					}
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover;
					if ((mover = (Mover) projectiles.get(i)).threshold == 1) {
						tailSprite.drawCell(mover.speed % tailSprite.frameCount, mover.x + MathUtil.jitter(5), mover.y + MathUtil.jitter(5),
								mover.originX, 3, g);
					} else {
						headSprite.drawFrame((mover.speed + mover.ticks / 2) % headSprite.frameCount, mover.x + MathUtil.jitter(5),
								mover.y + MathUtil.jitter(5), mover.originX, 3, g);
					}
				}
				if (tickCount >= 2 && tickCount <= 4) {
					bodySprite.drawFrame(tickCount - 7, posX + stepCount * 17, posY, facing == 2 ? 0 : 2, 3, g);
				}
				if (tickCount >= 5 && tickCount <= 7) {
					bodySprite.drawFrame(tickCount - 15, posX + stepCount * 17, posY, facing == 2 ? 0 : 2, 3, g);
				}
				if (!isActive(1) && tickCount >= 10 && tickCount <= 13) {
					bodySprite.drawFrame(tickCount - 15, posX + stepCount * 17, posY - currentTarget.elevation, facing == 2 ? 0 : 2, 3, g);
				}
				break;
			// Single-tick flashes at the target: the body on ticks 4, 10 and 14, the head on ticks
			// 1, 3, 11 and 13.
			case 136:
				if (tickCount == 4 || tickCount == 10 || tickCount == 14) {
					bodySprite.drawFrame(0, currentTarget.x, currentTarget.y, facing, 33, g);
				}
				if (tickCount == 1 || tickCount == 3 || tickCount == 11 || tickCount == 13) {
					headSprite.drawFrame(0, currentTarget.x, currentTarget.y, 0, 33, g);
				}
				break;
			// Single-tick flashes at the target: the body on ticks 2, 13 and 18, the head on ticks
			// 3, 12 and 19.
			case 137:
			case 138:
				if (tickCount == 2 || tickCount == 13 || tickCount == 18) {
					bodySprite.drawFrame(0, currentTarget.x, currentTarget.y, facing, 33, g);
				}
				if (tickCount == 3 || tickCount == 12 || tickCount == 19) {
					headSprite.drawFrame(0, currentTarget.x, currentTarget.y, 0, 33, g);
				}
				break;
			// Same burst as mode 11 over a wider window, ticks 3 to 15. Each mover also gets a
			// random leftSprite spark with a random x jitter, raised by a random amount.
			case 139:
				if (tickCount > 2 && tickCount < 16) {
					tailSprite.drawCell(score * tailSprite.columns + tickCount % tailSprite.columns, bounceCount, damage, facing, 3, g);
					leftSprite.drawFrame(MathUtil.nextInt(leftSprite.frameCount), bounceCount, damage, facing, 3, g);
					bodySprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, 0, 33, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.ticks % headSprite.frameCount, mover.x, mover.y, 0, 33, g);
					leftSprite.drawFrame(MathUtil.nextInt(leftSprite.frameCount), mover.x + MathUtil.jitter(10), mover.y - MathUtil.nextInt(10), 0, 33,
							g);
				}
				break;
			// Three-part effect from animations: [2] loops at each mover. [1] scatters
			// MathUtil.nextBetween(1, 5) drops 70 px above target on ticks 32 to 36 when
			// MathUtil.nextInt(4) is non-zero. [0] sits 60 px above target: frame 0 on ticks 20 to
			// 23 and 36 to 38, frame 1 on 24 to 27, frame 2 on 28 to 35.
			case 140:
				if (tickCount > 2 && tickCount < 18) {
					tailSprite.drawCell(score * tailSprite.columns + tickCount % tailSprite.columns, bounceCount, damage, facing, 3, g);
					leftSprite.drawFrame(MathUtil.nextInt(leftSprite.frameCount), bounceCount, damage, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					animations[2].drawFrame(mover.ticks % animations[2].frameCount, mover.x, mover.y, 0, 3, g);
				}
				if (tickCount >= 32 && tickCount <= 36 && !isActive(2) && MathUtil.nextInt(4) != 0) {
					int count = MathUtil.nextBetween(1, 5);
					for (int i = 0; i < count; ++i) {
						int dropX = MathUtil.nextRange(0, 25) + target.x;
						animations[1].drawFrame(MathUtil.nextInt(animations[1].frameCount), dropX, target.y - 70, 0, 0, g);
					}
				}
				if (tickCount >= 20 && tickCount <= 38) {
					if (tickCount >= 24 && tickCount < 36) {
						if (tickCount < 28) {
							animations[0].drawFrame(1, target.x, target.y - 60, 0, 33, g);
						} else if (tickCount < 36) {
							animations[0].drawFrame(2, target.x, target.y - 60, 0, 33, g);
						}
					} else {
						animations[0].drawFrame(0, target.x, target.y - 60, 0, 33, g);
					}
				}
				break;
			// Mover coordinates are held in tenths of a pixel here. Frames advance with tickCount
			// from each mover's speed offset.
			case 142:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame((mover.speed + tickCount) % headSprite.frameCount, mover.x / 10, mover.y / 10, mover.originX, 3, g);
				}
				break;
			case 147:
				headSprite.drawFrame(5, posX, posY, facing, 3, g);
				break;
			// Frame follows tickCount and then holds at 2 from tick 2 on.
			case 149: {
				int frame = tickCount;
				if (frame > 2) {
					frame = 2;
				}
				headSprite.drawFrame(frame, posX, posY, facing, 3, g);
				break;
			}
			// spareI picks a block of three frames, and the first two alternate every two ticks:
			// spareI 1 gives frames 3 and 4.
			case 151:
			case 152:
			case 153:
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(spareI * 3 + tickCount / 2 % 2, mover.x, mover.y, facing, 3, g);
				}
				break;
			case 154:
				headSprite.drawFrame(tickCount % headSprite.frameCount, posX, posY, facing, 3, g);
				break;
			// The head shows on ticks 0 to 1 and from tick 6; the body covers ticks 2 to 5. Body
			// frame = (tick + (tick>3 ? 1 : 0)) % 2 gives 0, 1, 1, 0 for ticks 2 to 5. Both are
			// shifted by bounceCount on x.
			case 155:
				if (tickCount < 2 || tickCount > 5) {
					headSprite.drawFrame(tickCount % headSprite.frameCount, posX + bounceCount, posY, facing, 3, g);
				}
				if (tickCount < 6 && tickCount > 1) {
					bodySprite.drawFrame((tickCount + (tickCount > 3 ? 1 : 0)) % 2, posX + bounceCount, posY, 0, 3, g);
				}
				break;
			// Head frame 0 at the target, lifted by its elevation, on ticks 20 to 25.
			case 158:
			case 177:
				if (tickCount >= 20 && tickCount <= 25) {
					headSprite.drawFrame(0, currentTarget.x, currentTarget.y - currentTarget.elevation, facing, 33, g);
				}
				break;
			case 160:
				drawMode160(g);
				break;
			case 161:
				drawMode161(g);
				break;
			// particle.facing picks the sprite (0 for head, anything else for body) and kind picks
			// the frame. Everything is drawn with the actor's facing.
			case 164:
			case 227:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).facing == 0) {
						headSprite.drawFrame(particle.kind, particle.x, particle.y, facing, 3, g);
					} else {
						bodySprite.drawFrame(particle.kind, particle.x, particle.y, facing, 3, g);
					}
				}
				break;
			// tick/2%6 runs over a 12-tick cycle. Only frames 0 and 1, ticks 0 to 3 of each cycle,
			// are drawn, and the other eight ticks are blank.
			case 165:
			case 166: {
				int frame = tickCount / 2 % 6;
				if (frame < 2) {
					headSprite.drawFrame(frame, posX, posY, facing, 33, g);
				}
				break;
			}
			// At ticks 4 and 5 rightSprite is drawn as a region whose height is divided by tick-3,
			// full and then half. tailSprite holds frame 3, then counts down over the last ticks:
			// with zoomDivisor 20, ticks 17 to 20 give 3, 2, 1, 0. The body plays frames 0 to 3
			// over the first 8 ticks.
			case 167:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					tailSprite.drawFrame(particle.kind, particle.x, particle.y, 0, 33, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					leftSprite.drawCell(particle.tick / 3, particle.x, particle.y, 0, 33, g);
				}
				if (tickCount >= 4 && tickCount <= 5) {
					g.drawRegion(rightSprite.getImage(), 0, 0, rightSprite.width, rightSprite.height / (tickCount - 3), 0, anchorX, savedY2, 33);
				}
				if (tickCount > 4) {
					if (tickCount > zoomDivisor - 4) {
						tailSprite.drawFrame(zoomDivisor - tickCount, anchorX, savedY2, 0, 33, g);
					} else {
						tailSprite.drawFrame(3, anchorX, savedY2, 0, 33, g);
					}
				}
				if (tickCount < 8) {
					bodySprite.drawFrame(tickCount / 2, anchorX, savedY2, 0, 33, g);
				}
				break;
			// collisionGrid row tick/2, rows 0 to 5 over 12 ticks, gives the x offset in column 1
			// and the y offset in column 2. When the target is active and its direction is 2, the
			// x offset is negated and facing 2 is used.
			case 168:
				if (tickCount < 12) {
					int offsetX = collisionGrid[tickCount / 2][1];
					int offsetY = collisionGrid[tickCount / 2][2];
					int drawFacing = 0;
					if (!isActive(1) && currentTarget.direction == 2) {
						drawFacing = 2;
						offsetX = -collisionGrid[tickCount / 2][1];
					}
					headSprite.drawCell(tickCount / 2 % headSprite.frameCount, posX + offsetX, posY + offsetY, drawFacing, 3, g);
				}
				break;
			// Particle coordinates are held in tenths of a pixel. Odd-index particles are drawn
			// before the column and even-index ones after it, so the column lands between the two
			// halves in draw order.
			case 169:
			case 237:
				if (tickCount <= 20 && !isActive(1)) {
					rightSprite.drawFrame(MathUtil.nextInt(rightSprite.frameCount), currentTarget.x, currentTarget.y - currentTarget.height / 2 + 3, 0,
							3, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					if (i % 2 == 1) {
						Particle particle = (Particle) particles.get(i);
						bodySprite.drawCell(particle.kind * bodySprite.columns + GameState.frameCounter / 2 % bodySprite.columns, particle.x / 10,
								particle.y / 10, 0, 3, g);
						// Four copies of the first cell of the particle's row are stacked 73 px
						// apart upward, each with a random facing of 0 or 2.
						for (int row = 0; row < 4; row++) {
							headSprite.drawCell(particle.kind * headSprite.columns, particle.x / 10, particle.y / 10 - row * 73,
									MathUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
						}
					}
				}
				// Six nested bars, all centred on posX and 360 px tall, starting 350 px above posY
				// and raised further by savedY2. The outer three are 32, 28 and 24 wide. The inner
				// three shrink by twice offsetX, which is (frameCounter%2)*2: offsetX 0 spans
				// posX-6 to posX+6, and offsetX 2 spans posX-4 to posX+4.
				if (tickCount > 16) {
					int offsetX = GameState.frameCounter % 2 << 1;
					if (savedY2 == 0) {
						leftSprite.drawCell(GameState.frameCounter / 3 % leftSprite.frameCount, posX, posY + 7, 0, 3, g);
					}
					g.setColor(-16369695);
					g.fillRect(posX - 20 - -4, posY - 350 - savedY2, 32, 360);
					g.setColor(-16745233);
					g.fillRect(posX - 18 - -4, posY - 350 - savedY2, 28, 360);
					g.setColor(-5116164);
					g.fillRect(posX - 16 - -4, posY - 350 - savedY2, 24, 360);
					g.setColor(-16745233);
					g.fillRect(posX - 14 - -4 + offsetX, posY - 350 - savedY2, 20 - (offsetX << 1), 360);
					g.setColor(-5116164);
					g.fillRect(posX - 12 - -4 + offsetX, posY - 350 - savedY2, 16 - (offsetX << 1), 360);
					g.setColor(-262402);
					g.fillRect(posX - 10 - -4 + offsetX, posY - 350 - savedY2, 12 - (offsetX << 1), 360);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					tailSprite.drawFrame(particle.tick / 2, particle.x, particle.y, 0, 3, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					if (i % 2 == 0) {
						Particle particle = (Particle) particles.get(i);
						bodySprite.drawCell(particle.kind * bodySprite.columns + GameState.frameCounter / 2 % bodySprite.columns, particle.x / 10,
								particle.y / 10, 0, 3, g);
						for (int row = 0; row < 4; row++) {
							headSprite.drawCell(particle.kind * headSprite.columns, particle.x / 10, particle.y / 10 - row * 73,
									MathUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
						}
					}
				}
				break;
			// A mover shows a full cell until its ticks reach originY. For the next 8 ticks it
			// shows a region threshold rows tall taken from its column and speed. It is not drawn
			// after that, and it skips every tick where ticks%5 is 2. Particles use tenths of a
			// pixel.
			case 170:
			case 238:
				if (tickCount <= 20 && !isActive(1)) {
					rightSprite.drawFrame(MathUtil.nextInt(rightSprite.frameCount), currentTarget.x, currentTarget.y - currentTarget.height / 2 + 3, 0,
							3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					int drawFacing = 0;
					if (facing == 2) {
						drawFacing = 2;
					}
					if (mover.ticks >= mover.originY) {
						if (headSprite.getImage() != null && mover.ticks % 5 != 2 && mover.ticks < mover.originY + 8) {
							g.drawRegion(headSprite.getImage(), mover.column * headSprite.width, mover.speed * headSprite.height, headSprite.width,
									mover.threshold, drawFacing, mover.x, mover.y, 33);
						}
					} else if (mover.ticks % 5 != 2) {
						headSprite.drawCell(mover.column * headSprite.columns + mover.speed, mover.x, mover.y, drawFacing, 3, g);
					}
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					leftSprite.drawCell(particle.kind * leftSprite.columns + GameState.frameCounter / 2 % leftSprite.columns, particle.x / 10,
							particle.y / 10, 0, 3, g);
					for (int row = 0; row < 4; row++) {
						tailSprite.drawCell(particle.kind * tailSprite.columns, particle.x / 10, particle.y / 10 - row * 73,
								MathUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
					}
				}
				break;
			// The target sprite is hidden on ticks 9 to 12. Particles use thousandths of a pixel
			// and are walked from the end in two passes: kind 0 with variant 2 or more and kind 1
			// with variant 3 go behind the bars, and the rest go in front.
			case 171:
			case 239:
				if (tickCount < 20 && !isActive(1) && (tickCount <= 8 || tickCount >= 13)) {
					leftSprite.drawFrame(tickCount / 2 % leftSprite.frameCount, currentTarget.x, currentTarget.y + currentTarget.elevation, facing, 33,
							g);
				}
				for (int i = projectiles.size() - 1; i >= 0; i--) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind == 0 && particle.variant >= 2) {
						headSprite.drawFrame(particle.tick / 2 % headSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, g);
					} else if (particle.kind == 1 && particle.variant == 3) {
						bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, g);
					}
				}
				// The same six-layer bar scheme as mode 169, but the bars rise savedY2 px up from
				// posY. They are drawn after tick 6 and before zoomDivisor, with a looping
				// tailSprite base 3 px above posY.
				if (tickCount > 6 && tickCount < zoomDivisor) {
					int offsetX = GameState.frameCounter % 2 << 1;
					tailSprite.drawFrame(GameState.frameCounter / 3 % tailSprite.frameCount, posX, posY - 3, 0, 3, g);
					g.setColor(-54784);
					g.fillRect(posX - 20 - -4, posY - savedY2, 32, savedY2);
					g.setColor(-31744);
					g.fillRect(posX - 18 - -4, posY - savedY2, 28, savedY2);
					g.setColor(-12032);
					g.fillRect(posX - 16 - -4, posY - savedY2, 24, savedY2);
					g.setColor(-31744);
					g.fillRect(posX - 14 - -4 + offsetX, posY - savedY2, 20 - (offsetX << 1), savedY2);
					g.setColor(-12032);
					g.fillRect(posX - 12 - -4 + offsetX, posY - savedY2, 16 - (offsetX << 1), savedY2);
					g.setColor(-131);
					g.fillRect(posX - 10 - -4 + offsetX, posY - savedY2, 12 - (offsetX << 1), savedY2);
				}
				for (int i = projectiles.size() - 1; i >= 0; i--) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind == 0 && particle.variant < 2) {
						headSprite.drawFrame(particle.tick / 2 % headSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, g);
					} else if (particle.kind == 1 && particle.variant != 3) {
						bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, g);
					}
				}
				break;
			// Head at the target, lowered by its elevation, on ticks 0 to 19 except 9 to 12, and
			// only while isActive(1) is false.
			case 172:
			case 240:
				if (tickCount < 20 && !isActive(1) && (tickCount <= 8 || tickCount >= 13)) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, currentTarget.x, currentTarget.y + currentTarget.elevation, facing, 33,
							g);
				}
				break;
			case 173:
				drawMode173(g);
				break;
			// Frame 0 on ticks 4 and 5, then frame 1 up to zoomDivisor, placed 36*stepCount from
			// the target with the target's own facing.
			case 174:
				if (tickCount >= 4 && tickCount <= zoomDivisor && !isActive(1)) {
					int frame = 1;
					if (tickCount < 6) {
						frame = 0;
					}
					headSprite.drawFrame(frame, currentTarget.x + stepCount * 36, currentTarget.y - 25, currentTarget.facing, 3, g);
				}
				break;
			case 175:
				drawMode175(g);
				break;
			case 178:
				drawMode178(g);
				break;
			// spareI 1 picks the fuller version. Particles of kind 0 are drawn first, then
			// projectiles, then kind 1 particles, the last only when spareI is 1. In that version
			// each projectile also gets a shadow 60 px below and, on even ticks, a tailSprite cell
			// from row hitRadius.
			case 179:
			case 241:
				if (tickCount > 0 && tickCount <= 2 || tickCount >= 24 && tickCount <= 25) {
					headSprite.drawFrame(0, posX + stepCount * 5, posY, facing, 3, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).kind == 0) {
						if (spareI == 1) {
							rightSprite.drawCell(particle.tick / 2 % rightSprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
						} else {
							bodySprite.drawCell((particle.tick + particle.kind) % bodySprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
						}
					}
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					if (spareI == 1) {
						bodySprite.drawFrame(particle.tick % bodySprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
						leftSprite.drawFrame(0, particle.x, particle.y + 60, particle.facing, 3, g);
						if (particle.tick % 2 == 0) {
							tailSprite.drawCell(hitRadius * tailSprite.columns + particle.tick / 3 % tailSprite.columns, particle.x + stepCount * 10,
									particle.y + 5, particle.facing, 3, g);
						}
					} else {
						bodySprite.drawCell(particle.tick % bodySprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
					}
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).kind == 1 && spareI == 1) {
						rightSprite.drawCell(particle.tick / 2 % rightSprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
					}
				}
				break;
			// Coordinates are in tenths of a pixel. Four head frames are stacked 73 px apart,
			// starting 73 px above the particle, and each gets a facing of MathUtil.nextInt(2)
			// shifted left one bit.
			case 195:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					for (int row = 0; row < 4; row++) {
						headSprite.drawFrame(0, particle.x / 10, particle.y / 10 - 73 - row * 73, MathUtil.nextInt(2) << 1, 0, g);
					}
					bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x / 10 + 15, particle.y / 10 + 4, MathUtil.nextInt(2) << 1,
							33, g);
				}
				break;
			// Particles of kind 0 loop tailSprite. Every other kind draws two body copies 50 px
			// up: one 50 px to the left with facing 0, and one at x with facing 2.
			case 196:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(particle.tick % headSprite.frameCount, particle.x, particle.y, facing, 3, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) particles.get(i)).kind == 0) {
						tailSprite.drawFrame(particle.tick % tailSprite.frameCount, particle.x, particle.y, facing, 3, g);
					} else {
						bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x - 50, particle.y - 50, 0, 0, g);
						bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y - 50, 2, 0, g);
					}
				}
				break;
			// The width grows 15 px every two ticks from 30 and is capped at 76: ticks 0-1 give
			// 30, 2-3 give 45, 4-5 give 60, and 6 or later give 75 and then 76. With facing 0 the
			// region is shifted left by its width so it ends at posX.
			case 197: {
				int width = 30 + tickCount / 2 * 15;
				int shiftX = 0;
				if (width > 76) {
					width = 76;
				}
				if (facing == 0) {
					shiftX = width;
				}
				if (headSprite.getImage() != null) {
					g.drawRegion(headSprite.getImage(), 0, 0, width, 27, facing, posX - shiftX, posY - 13, 0);
				}
				break;
			}
			// Head frames 0 and 1 over the first eight ticks, tick/4. Each mover shows the fixed
			// frame given by its speed.
			case 198:
				if (tickCount < 8) {
					headSprite.drawFrame(tickCount / 4, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.speed, mover.x, mover.y, 0, 3, g);
				}
				break;
			// Head frame 0 at the actor while the target is active-free and marked hit.
			case 199:
			case 203:
				if (!isActive(1) && currentTarget.hit) {
					headSprite.drawFrame(0, posX, posY, facing, 33, g);
				}
				break;
			// The body bobs: posY - (tick%4/2)*3 + 2 gives +2 on ticks 0 and 1 of each four and -1
			// on ticks 2 and 3. It is drawn 4*stepCount ahead for the first 20 ticks.
			case 200:
				if (tickCount < 20) {
					bodySprite.drawFrame(tickCount / 2 % bodySprite.frameCount, posX + 4 * stepCount, posY - tickCount % 4 / 2 * 3 + 2, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame((mover.speed + mover.ticks) % headSprite.frameCount, mover.x, mover.y, facing, 3, g);
				}
				break;
			// Movers alternate frames 0 and 1 every two of their ticks. With isActive(1) false,
			// frames 0 to 4 rise above the target for ten ticks, then frame 2 holds 20*stepCount
			// ahead on ticks 10 and 11.
			case 202:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame(mover.ticks / 2 % 2, mover.x, mover.y, 0, 3, g);
				}
				if (!isActive(1)) {
					if (tickCount < 10) {
						headSprite.drawFrame(tickCount / 2, posX, currentTarget.y - currentTarget.height - 15, 0, 3, g);
					} else if (tickCount < 12) {
						headSprite.drawFrame(2, posX + stepCount * 20, currentTarget.y - currentTarget.height / 2 - 20, 0, 3, g);
					}
				}
				break;
			// Each particle loops the body with a tailSprite shadow 60 px below, both using the
			// particle's own facing.
			case 204:
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick % bodySprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
					tailSprite.drawFrame(0, particle.x, particle.y + 60, particle.facing, 3, g);
				}
				break;
			// anchorX and savedY2 hold an offset in thousandths of a pixel here. Projectile frames
			// start at 1 and step every three ticks.
			case 205:
				if (tickCount > 10 && tickCount <= zoomDivisor) {
					headSprite.drawFrame(0, posX + anchorX / 1000, posY + savedY2 / 1000, 0, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(1 + particle.tick / 3, particle.x, particle.y, 0, 3, g);
				}
				break;
			// drawSprite with frame spareI while tickCount is below cycle, plus particles at half
			// speed.
			case 206:
				if (tickCount < cycle) {
					drawSprite(g, headSprite, spareI, posX, posY);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				break;
			// Still head frame 3 while tickCount is below cycle, plus particles at half speed.
			case 207:
				if (tickCount < cycle) {
					headSprite.drawFrame(3, posX, posY, 0, 3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				break;
			case 208:
				drawMode208(g);
				break;
			// For mode 242 and its first 11 ticks, the target player is drawn again 120*stepCount
			// away with its facing swapped. When spareI is 1, a random bodySprite cell goes under
			// each particle, but only if that sprite and its image exist.
			case 209:
			case 242:
				if (mode == 242 && currentTarget != null && tickCount < 11) {
					currentTarget.drawPlayer(g, currentTarget.x + stepCount * 120, currentTarget.y, currentTarget.frame,
							currentTarget.facing == 0 ? 2 : 0, true);
				}
				if (spareI == 1) {
					for (int i = 0; i < projectiles.size(); ++i) {
						Particle particle = (Particle) projectiles.get(i);
						if (bodySprite != null && bodySprite.image != null) {
							bodySprite.drawCell(MathUtil.nextInt(bodySprite.columns), particle.x, particle.y, 0, 3, g);
						}
						headSprite.drawCell(6 + particle.kind, particle.x, particle.y, 0, 3, g);
					}
				} else {
					for (int i = 0; i < projectiles.size(); ++i) {
						Particle particle = (Particle) projectiles.get(i);
						headSprite.drawCell(6 + particle.kind, particle.x, particle.y, 0, 3, g);
					}
				}
				// The actor's own cell is 6 plus the pathXs entry for this tick, so pathXs must
				// have at least zoomDivisor entries.
				if (tickCount < zoomDivisor) {
					headSprite.drawCell(6 + pathXs[tickCount], posX, posY, facing, 3, g);
				}
				break;
			case 210:
			case 243:
				drawMode210(g);
				break;
			case 211:
			case 244:
				drawMode211(g);
				break;
			// Every particle loops the head one frame per tick at its own point.
			case 212:
			case 271:
			case 274:
			case 275:
			case 471:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					headSprite.drawFrame(particle.tick % headSprite.frameCount, particle.x, particle.y, 0, 3, g);
				}
				break;
			// A negative pathXs entry means no head for that tick. tickCount is not range-checked,
			// so a tick past the array's end throws and the catch drops the draw.
			case 219:
			case 292:
			case 492:
				if (tickCount == 4) {
					bodySprite.drawFrame(0, posX, posY, facing, 3, g);
				}
				if (tickCount == 24) {
					bodySprite.drawFrame(0, anchorX, savedY2, facing, 33, g);
				}
				if (pathXs[tickCount] >= 0) {
					headSprite.drawFrame(pathXs[tickCount], posX, posY + 5, facing, 33, g);
				}
				break;
			// While the target is hit, stepOffsets row (tick-2)/2 gives the body offset; integer
			// division truncates toward zero, so tick 7 uses row 2. The head flashes at ticks 1
			// and 15.
			case 224:
				if (tickCount == 1 || tickCount == 15) {
					headSprite.drawFrame(0, posX, posY, 0, 33, g);
				}
				if (currentTarget.hit) {
					bodySprite.drawFrame(tickCount / 2 % bodySprite.frameCount, posX + stepOffsets[(tickCount - 2) / 2][0],
							posY + stepOffsets[(tickCount - 2) / 2][1], facing, 33, g);
				}
				break;
			// tailSprite shows particle tick as its grid frame, and headSprite shows projectile
			// kind. With isActive(1) false, ticks 4 to 12 add a body loop 20*stepCount behind the
			// target.
			case 228:
			case 259:
			case 260:
			case 261:
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle = (Particle) particles.get(i);
					tailSprite.drawGridFrame(particle.tick, particle.x, particle.y, 0, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawGridFrame(particle.kind, particle.x, particle.y, 0, 33, g);
				}
				if (!isActive(1) && tickCount >= 4 && tickCount <= 12) {
					bodySprite.drawGridFrame(tickCount % bodySprite.columns, currentTarget.x - stepCount * 20,
							currentTarget.y - currentTarget.elevation - 15, currentTarget.facing, 3, g);
				}
				break;
			case 233:
				break;
			// Row tick-8 of stepOffsets gives the cell in column 0, an x offset in column 1 (plus
			// 20, scaled by stepCount), and a height above the target's mid-point in column 2. The
			// length check stops reads past the last row.
			case 245:
			case 251:
				if (!isActive(1) && tickCount >= 8 && tickCount <= 19 && tickCount - 8 < stepOffsets.length) {
					headSprite.drawCell(stepOffsets[tickCount - 8][0], currentTarget.x + stepCount * (stepOffsets[tickCount - 8][1] + 20),
							currentTarget.y - currentTarget.height / 2 - stepOffsets[tickCount - 8][2] - currentTarget.elevation, currentTarget.facing,
							3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					bodySprite.drawFrame(particle.tick / 2 % bodySprite.frameCount, particle.x, particle.y, particle.facing, 3, g);
				}
				break;
			// The body is drawn from tick 10 to zoomDivisor-4 but skips ticks where tick%3 is 2,
			// giving a flicker. Particle kinds 2 and 3 take their region from image rows 1 and 2,
			// i.e. kind-1.
			case 246:
			case 253:
				if (tickCount >= 10 && tickCount <= zoomDivisor - 4 && tickCount % 3 != 2) {
					bodySprite.drawFrame(tickCount / 2 % bodySprite.frameCount, posX, posY + 3, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind == 0) {
						headSprite.drawFrame(0, particle.x, particle.y, 0, 3, g);
					} else if (particle.kind == 1) {
						if (headSprite.getImage() != null) {
							g.drawRegion(headSprite.getImage(), 0, 0, headSprite.width, headSprite.height - particle.facing, 0, particle.x, particle.y,
									33);
						}
					} else if ((particle.kind == 2 || particle.kind == 3) && headSprite.getImage() != null) {
						g.drawRegion(headSprite.getImage(), 0, (particle.kind - 1) * headSprite.height, headSprite.width,
								headSprite.height - particle.facing, 0, particle.x, particle.y, 33);
					}
				}
				break;
			// On ticks 5 to 7 the head image is revealed a quarter of its width per tick: tick 5
			// shows a quarter, 6 a half, 7 three quarters. Mover coordinates are in tenths of a
			// pixel, and mode 254 adds random sparks before and after each mover.
			case 247:
			case 254:
				if (tickCount >= 5 && tickCount <= 7) {
					if (headSprite.getImage() != null) {
						g.drawRegion(headSprite.getImage(), 0, 0, headSprite.width / 4 * (tickCount - 4), headSprite.height, facing, posX, posY, 3);
					}
					if (!isActive(1)) {
						tailSprite.drawFrame(0, posX - stepCount * 10, currentTarget.y - currentTarget.height + 10, facing, 3, g);
					}
				}
				if (tickCount == 7 || tickCount == 8 || tickCount == 14 || tickCount == 15) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX - stepCount * 14, posY, facing, 3, g);
					if (!isActive(1)) {
						tailSprite.drawFrame(0, posX - stepCount * 10, currentTarget.y - currentTarget.height + 10, facing, 3, g);
					}
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					if (mode == 254 && MathUtil.nextInt(2) == 0) {
						leftSprite.drawFrame(MathUtil.nextInt(5), mover.x / 10 + MathUtil.jitter(5) + stepCount * 5, mover.y / 10 - 8, mover.facing, 3,
								g);
					}
					headSprite.drawFrame(mover.ticks / 2 % headSprite.frameCount, mover.x / 10, mover.y / 10, mover.facing, 3, g);
					if (mode == 254 && MathUtil.nextInt(2) == 0) {
						leftSprite.drawFrame(MathUtil.nextInt(5), mover.x / 10 + MathUtil.jitter(5) + stepCount * 20, mover.y / 10 - 8, mover.facing,
								3, g);
					}
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle;
					// A particle whose duration is 5 uses leftSprite; any other duration uses
					// bodySprite.
					if ((particle = (Particle) particles.get(i)).duration == 5) {
						leftSprite.drawFrame(particle.tick % leftSprite.frameCount, particle.x, particle.y, 0, 3, g);
					} else {
						bodySprite.drawFrame(particle.tick % bodySprite.frameCount, particle.x, particle.y, 0, 3, g);
					}
				}
				break;
			// With isActive(1) false, the body flashes at the target on ticks 5, 6, 10, 11 and 14,
			// and the head plays on ticks 15 to 19.
			case 248:
			case 255:
				if (!isActive(1)) {
					if (tickCount == 5 || tickCount == 6 || tickCount == 10 || tickCount == 11 || tickCount == 14) {
						bodySprite.drawFrame(0, currentTarget.x, currentTarget.y - currentTarget.elevation, 0, 33, g);
					}
					if (tickCount >= 15 && tickCount <= 19) {
						headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, currentTarget.x, currentTarget.y - currentTarget.elevation, 0, 33, g);
					}
				}
				break;
			// Each particle reads stepOffsets row (tick+kind) % length, so kind staggers where
			// each particle sits in the cycle. variant scales the x offset, like stepCount
			// elsewhere.
			case 249:
			case 252:
				if (!isActive(1) && (tickCount == 6 || tickCount == 8 || tickCount == 19 || tickCount == 21)) {
					tailSprite.drawFrame(0, currentTarget.x, currentTarget.y, 0, 33, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					int row = (particle.tick + particle.kind) % stepOffsets.length;
					bodySprite.drawCell(particle.tick % bodySprite.frameCount, particle.x, particle.y - particle.elevation, particle.facing, 3, g);
					headSprite.drawCell(stepOffsets[row][0], particle.x + particle.variant * (stepOffsets[row][1] + 20),
							particle.y - stepOffsets[row][2] - particle.elevation, particle.facing, 3, g);
				}
				break;
			case 250:
				drawMode250(g);
				break;
			// Mover i appears once tickCount passes 3 + 4i: mover 2 first shows at tick 12.
			case 266:
				for (int i = 0; i < projectiles.size(); i++) {
					if (tickCount > 3 + (i << 2)) {
						Mover mover = (Mover) projectiles.get(i);
						int drawFacing = 0;
						if (facing == 2) {
							drawFacing = 2;
						}
						headSprite.drawFrame(0, mover.x, mover.y, drawFacing, 3, g);
					}
				}
				break;
			// All movers draw head frame 0, 5 px up, after tick 2.
			case 267:
				if (tickCount > 2) {
					for (int i = 0; i < projectiles.size(); i++) {
						Mover mover = (Mover) projectiles.get(i);
						int drawFacing = 0;
						if (facing == 2) {
							drawFacing = 2;
						}
						headSprite.drawFrame(0, mover.x, mover.y - 5, drawFacing, 3, g);
					}
				}
				break;
			// Two blinking windows, ticks 2 to 11 and 16 to 25, paced by the global animationTick
			// rather than tickCount.
			case 268:
				if (tickCount >= 2 && tickCount <= 11 || tickCount >= 16 && tickCount <= 25) {
					headSprite.drawFrame(GameState.animationTick % 2, anchorX, posY + 3, 0, 3, g);
				}
				break;
			case 269:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(GameState.animationTick % 2, particle.x, particle.y, facing, 3, g);
				}
				break;
			case 276:
			case 277:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					headSprite.drawFrame((mover.speed + mover.ticks) % headSprite.frameCount, mover.x, mover.y, facing, 3, g);
				}
				break;
			// Entity x is added to target.x and y to posY, so coordinates are relative. Head cells
			// are kind + 5*facing, and body cells are kind + 4*facing.
			case 278:
			case 279:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawCell(particle.kind + particle.facing * 5, target.x + particle.x, posY + particle.y, 0, 3, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					bodySprite.drawCell(particle.kind + (particle.facing << 2), target.x + particle.x, posY + particle.y, 0, 3, g);
				}
				break;
			// The body loops at the actor's point, while a still head sits at (boundaryX,
			// boundaryY).
			case 280:
				bodySprite.drawFrame(tickCount % bodySprite.frameCount, posX, posY, 0, 3, g);
				headSprite.drawFrame(0, boundaryX, boundaryY, 0, 3, g);
				break;
			// The same growing reveal as mode 86. Particles, read as Movers, enter one by one once
			// tickCount passes 8 + 4i.
			case 281:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					int height = mover.ticks * headSprite.height / 3 + headSprite.height / 3;
					if (height > headSprite.height) {
						height = headSprite.height;
					}
					if (headSprite.getImage() != null) {
						g.drawRegion(headSprite.getImage(), 0, headSprite.height - height + mover.ticks % headSprite.frameCount * headSprite.height,
								headSprite.width, height, 0, mover.x, mover.y, 33);
					}
				}
				for (int i = 0; i < particles.size(); i++) {
					if (tickCount > 8 + (i << 2)) {
						Mover mover = (Mover) particles.get(i);
						int drawFacing = 0;
						if (facing == 2) {
							drawFacing = 2;
						}
						tailSprite.drawFrame(tickCount % tailSprite.frameCount, mover.x, mover.y, drawFacing, 3, g);
					}
				}
				break;
			// The same four target bursts as mode 87, plus projectiles using mode 104's
			// kind-to-frame and facing rules on bodySprite.
			case 282:
				if (tickCount > 12 && tickCount < 15) {
					headSprite.drawFrame(tickCount - 13, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				} else if (tickCount > 22 && tickCount < 25) {
					headSprite.drawFrame(tickCount - 23, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				} else if (tickCount > 28 && tickCount < 31) {
					headSprite.drawFrame(tickCount - 29, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				} else if (tickCount > 34 && tickCount < 37) {
					headSprite.drawFrame(tickCount - 35, currentTarget.x, currentTarget.y - 10, facing, 33, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					int drawFacing = particle.facing;
					int frame = particle.kind;
					if (particle.kind == 2) {
						drawFacing = 5;
					} else if (particle.kind == 3) {
						frame = 2;
					}
					bodySprite.drawFrame(frame, particle.x, particle.y, drawFacing, 3, g);
				}
				break;
			// A body flash at the stored point on tick 4. The head follows the pathXs script
			// 30*stepCount behind target, with negative entries skipped.
			case 291:
				if (tickCount == 4) {
					bodySprite.drawFrame(0, anchorX, savedY2, facing, 33, g);
				}
				if (pathXs[tickCount] >= 0) {
					headSprite.drawFrame(pathXs[tickCount], target.x - stepCount * 30, target.y + 5, facing, 33, g);
				}
				break;
			// Like mode 224 with staggered particle Movers added, which appear when tickCount
			// passes 4i and are drawn with the facing inverted (0 becomes 2, anything else 0).
			case 301:
				if (tickCount == 1 || tickCount == 15) {
					headSprite.drawFrame(0, posX, posY, 0, 33, g);
				}
				if (currentTarget.hit) {
					bodySprite.drawFrame(tickCount / 2 % bodySprite.frameCount, posX + stepOffsets[(tickCount - 2) / 2][0],
							posY + stepOffsets[(tickCount - 2) / 2][1], facing, 33, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					if (tickCount > i << 2) {
						Mover mover = (Mover) particles.get(i);
						int drawFacing = 0;
						if (facing == 0) {
							drawFacing = 2;
						}
						tailSprite.drawFrame(tickCount % tailSprite.frameCount, mover.x, mover.y, drawFacing, 3, g);
					}
				}
				break;
			// Three copies of headSprite at the actor, auxItemA and auxItemB, each with its own
			// frame, from tick 10 through zoomDivisor.
			case 303:
			case 503:
				if (tickCount >= 10 && tickCount <= zoomDivisor) {
					drawSprite(g, headSprite, spareI, posX, posY);
					drawSprite(g, headSprite, auxIndexA, auxItemA.x, auxItemA.y);
					drawSprite(g, headSprite, attackPhase, auxItemB.x, auxItemB.y);
				}
				break;
			case 401:
				break;
			// Draws only the non-zero-kind projectiles, using the same head-frame timing as mode
			// 3.
			case 402:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle;
					if ((particle = (Particle) projectiles.get(i)).kind != 0) {
						int frame;
						if (particle.tick < particle.duration - 3) {
							frame = (particle.tick + particle.variant) % 3;
						} else {
							frame = headSprite.columns - (particle.duration - particle.tick);
						}
						headSprite.drawGridFrame(frame, particle.x / 1000, particle.y / 1000, 0, 3, g);
					}
				}
				break;
			case 472:
				drawMode472(g);
				break;
			case 473:
				drawMode473(g);
				break;
			// The same growing reveal, except it uses the frame count rather than 3 as the divisor
			// and draws at the actor's point for every mover. Particles appear after tick 8 with
			// the facing inverted.
			case 481:
				for (int i = 0; i < projectiles.size(); i++) {
					Mover mover = (Mover) projectiles.get(i);
					int height = mover.ticks * headSprite.height / headSprite.frameCount + headSprite.height / headSprite.frameCount;
					if (height > headSprite.height) {
						height = headSprite.height;
					}
					if (headSprite.getImage() != null) {
						g.drawRegion(headSprite.getImage(), 0, headSprite.height - height + mover.ticks % headSprite.frameCount * headSprite.height,
								headSprite.width, height, 0, posX, posY, 33);
					}
				}
				for (int i = 0; i < particles.size(); i++) {
					Mover mover = (Mover) particles.get(i);
					int drawFacing = 2;
					if (facing == 2) {
						drawFacing = 0;
					}
					if (tickCount > 8) {
						tailSprite.drawFrame((tickCount - 8) / layer % tailSprite.frameCount, mover.x, mover.y + 5, drawFacing, 3, g);
					}
				}
				break;
			// subFrames, indexed by each particle's tick, scripts its body frame, and negative
			// entries skip it. After tick 30, the first particle Mover is drawn facing the
			// opposite way to the others.
			case 482:
				if (pathXs[tickCount] >= 0) {
					headSprite.drawFrame(pathXs[tickCount], currentTarget.x, currentTarget.y - 10, facing, 33, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					if (subFrames[particle.tick] >= 0) {
						bodySprite.drawFrame(subFrames[particle.tick], particle.x, particle.y, facing == 2 ? 0 : 2, 3, g);
					}
				}
				if (tickCount > 30) {
					for (int i = 0; i < particles.size(); i++) {
						Mover mover = (Mover) particles.get(i);
						if (facing == 2) {
							bodySprite.drawFrame(7, mover.x, mover.y, i == 0 ? 2 : 0, 3, g);
						} else {
							bodySprite.drawFrame(7, mover.x, mover.y, i == 0 ? 0 : 2, 3, g);
						}
					}
				}
				break;
			// Like mode 123, but the head cell faces the opposite way, and a body loop stays 20 px
			// below the target on every tick.
			case 483:
				if (tickCount >= 9 && tickCount <= 11 || tickCount >= 24 && tickCount <= 26) {
					rightSprite.drawFrame(0, currentTarget.x, currentTarget.y, facing, 33, g);
				}
				if (tickCount <= 11 || tickCount >= 26) {
					headSprite.drawCell(tickCount / layer % headSprite.frameCount, posX + stepCount * 5, posY, facing == 0 ? 2 : 0, 3, g);
				}
				bodySprite.drawFrame(tickCount % bodySprite.frameCount, currentTarget.x, currentTarget.y + 20, facing == 0 ? 2 : 0, 33, g);
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					tailSprite.drawFrame(mover.ticks / layer % tailSprite.frameCount, mover.x, mover.y, facing, 33, g);
				}
				break;
			// A body flash at tick 4, then a tail loop 30*stepCount behind target until
			// zoomDivisor, and the pathXs head script at the same x.
			case 491:
				if (tickCount == 4) {
					bodySprite.drawFrame(0, anchorX, savedY2, facing, 33, g);
				}
				if (tickCount > 4 && tickCount < zoomDivisor) {
					tailSprite.drawFrame((tickCount - 5) / 2 % tailSprite.frameCount, target.x - stepCount * 30, target.y, facing, 33, g);
				}
				if (pathXs[tickCount] >= 0) {
					headSprite.drawFrame(pathXs[tickCount], target.x - stepCount * 30, target.y + 5, facing, 33, g);
				}
				break;
			case 493:
				drawMode493(g);
				break;
			// Like mode 301, but the staggered particles keep the actor's facing.
			case 501:
				if (tickCount == 1 || tickCount == 15) {
					headSprite.drawFrame(0, posX, posY, 0, 33, g);
				}
				if (currentTarget.hit) {
					bodySprite.drawFrame(tickCount / 2 % bodySprite.frameCount, posX + stepOffsets[(tickCount - 2) / 2][0],
							posY + stepOffsets[(tickCount - 2) / 2][1], facing, 33, g);
				}
				for (int i = 0; i < particles.size(); i++) {
					if (tickCount > i << 2) {
						Mover mover = (Mover) particles.get(i);
						tailSprite.drawFrame(tickCount % tailSprite.frameCount, mover.x, mover.y, facing, 3, g);
					}
				}
				break;
			// Like mode 302, but from tick 15 a second tail-and-body pair is drawn 40 px ahead
			// (-40 when facing 2) and 20 px higher.
			case 502:
				if (tickCount > 2 && tickCount < 15) {
					Mover mover = (Mover) projectiles.get(0);
					leftSprite.drawFrame(tickCount / 3 < leftSprite.frameCount ? tickCount / 3 : leftSprite.frameCount - 1, mover.x, mover.y,
							facing ^ 2, 3, g);
				}
				if (tickCount >= 7 && tickCount <= 15) {
					headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, currentTarget.x + stepCount * 40,
							currentTarget.y - currentTarget.height / 2 - 10, facing, 3, g);
				}
				if (tickCount >= 15) {
					int dx = 40;
					if (facing == 2) {
						dx = -40;
					}
					tailSprite.drawFrame(0, posX, posY + 50, facing, 3, g);
					bodySprite.drawFrame(pathXs[tickCount / 2 % pathXs.length], posX, posY, facing, 3, g);
					tailSprite.drawFrame(0, posX + dx, posY - 20 + 50, facing, 3, g);
					bodySprite.drawFrame(pathXs[tickCount / 2 % pathXs.length], posX + dx, posY - 20, facing, 3, g);
				}
				break;
			// Mode 221's head-cell scheme with the coin flip always on, plus a tail loop behind
			// target after tick 5 and a leftSprite cell there on every fourth tick.
			case 511:
				if (tickCount < zoomDivisor) {
					bodySprite.drawCell(score * bodySprite.columns + tickCount % bodySprite.columns, posX, posY, facing, 3, g);
					int cell = 12 + MathUtil.nextInt(headSprite.columns);
					if (MathUtil.nextInt(2) == 0) {
						cell -= 4;
					}
					headSprite.drawCell(cell, posX, posY, facing, 3, g);
				}
				if (tickCount >= 5 && tickCount < zoomDivisor) {
					tailSprite.drawFrame((tickCount - 5) / 2 % tailSprite.frameCount, target.x - stepCount * 30, target.y, facing, 33, g);
				}
				if (tickCount > 5 && tickCount % 4 == 0) {
					leftSprite.drawCell(tickCount % leftSprite.frameCount, target.x - stepCount * 30, target.y, facing, 33, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawCell(12 - (particle.kind << 2) + particle.tick, particle.x, particle.y, facing, 3, g);
				}
				break;
			// The same as mode 222 without the mode check: the particle layer is always drawn.
			case 512:
				if (tickCount >= 20 && tickCount < 23 || tickCount >= 10 && tickCount < 13) {
					headSprite.drawFrame(tickCount % 10, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < particles.size(); ++i) {
					Particle particle = (Particle) particles.get(i);
					leftSprite.drawFrame(particle.tick / 2, particle.x, particle.y, 0, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Mover mover = (Mover) projectiles.get(i);
					bodySprite.drawCell(score * bodySprite.columns + mover.ticks % bodySprite.columns, mover.x, mover.y, 0, 3, g);
					tailSprite.drawFrame(MathUtil.nextInt(tailSprite.frameCount), mover.x, mover.y, 0, 3, g);
				}
				break;
			case 1998:
			case 1999:
				drawMode1998(g);
				break;
			// Still frame staticFrame, 22 px above the actor.
			case 2000:
				headSprite.drawFrame(staticFrame, posX, posY - 22, 0, 3, g);
				break;
			case 10001:
				drawMode10001(g);
				break;
			// The head plays at the actor, lifted by the target's elevation, for six ticks. The
			// body plays at the target on ticks 13 to 18.
			case 10002:
				if (tickCount < 6) {
					headSprite.drawFrame(tickCount % headSprite.frameCount, posX, posY - currentTarget.elevation, facing, 33, g);
				}
				if (tickCount >= 13 && tickCount <= 18) {
					bodySprite.drawFrame(tickCount % bodySprite.frameCount, currentTarget.x, currentTarget.y - currentTarget.elevation, facing, 33, g);
				}
				break;
			case 10003:
				drawMode10003(g);
				break;
			// The body plays its first two frames over four ticks. Particles loop the head at half
			// speed.
			case 10004:
				if (tickCount < 4) {
					bodySprite.drawFrame(tickCount / 2 % bodySprite.frameCount, posX, posY, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(particle.tick / 2 % headSprite.frameCount, particle.x, particle.y, facing, 33, g);
				}
				break;
			// Each bolt draws the same frame four times with facings 0, 2, 1 and 3 and differing
			// last arguments, then a 3x3 square centred on it in colour 0. The frame is speed plus
			// (ticks/3)%2, so it alternates every three ticks.
			case 10006:
			case 10011:
				for (int i = 0; i < bolts.size(); i++) {
					Mover mover = (Mover) bolts.get(i);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 0, 40, g);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 2, 36, g);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 1, 24, g);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 3, 0, g);
					g.setColor(0);
					g.fillRect(mover.x - 1, mover.y - 1, 3, 3);
				}
				break;
			// Each bolt draws the head and body stacked at the same point, both at half speed.
			case 10007:
				for (int i = 0; i < bolts.size(); i++) {
					Mover mover = (Mover) bolts.get(i);
					headSprite.drawFrame(mover.ticks / 2 % headSprite.frameCount, mover.x, mover.y, facing, 33, g);
					bodySprite.drawFrame(mover.ticks / 2 % bodySprite.frameCount, mover.x, mover.y, facing, 3, g);
				}
				break;
			// Particle kind is used directly as the head frame.
			case 10008:
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					headSprite.drawFrame(particle.kind, particle.x, particle.y, facing, 3, g);
				}
				break;
			// Paced by GameState.frameCounter instead of tickCount, so the loop keeps in step with
			// the global clock at the target's mid-height.
			case 10010:
			case 10013:
				headSprite.drawFrame(GameState.frameCounter / layer % headSprite.frameCount, currentTarget.x,
						currentTarget.y - currentTarget.height / 2, facing, 3, g);
				break;
			// The head sits at anchorX in thousandths and savedY2 in pixels through zoomDivisor.
			// Each particle uses its own sprite, which must be set for the draw to succeed.
			case 10012:
				if (tickCount <= zoomDivisor) {
					headSprite.drawFrame(1, anchorX / 1000, savedY2, facing, 3, g);
				}
				for (int i = 0; i < projectiles.size(); ++i) {
					Particle particle = (Particle) projectiles.get(i);
					particle.sprite.drawFrame(particle.tick / 2, particle.x, particle.y, facing, 3, g);
				}
				break;
			// Each particle keeps the target's x and adds its own y to the target's y.
			case 10015:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(particle.kind, currentTarget.x, currentTarget.y + particle.y, facing, 33, g);
				}
				break;
			case 10017:
				headSprite.drawFrame(GameState.frameCounter / layer % headSprite.frameCount, currentTarget.x,
						currentTarget.y - currentTarget.height / 4, facing, 3, g);
				break;
			case 10018:
				for (int i = 0; i < projectiles.size(); i++) {
					Particle particle = (Particle) projectiles.get(i);
					headSprite.drawFrame(particle.kind, particle.x, particle.y, facing, 33, g);
				}
				break;
			case 10020:
			case 10021:
			case 10022:
			case 10026:
				headSprite.drawFrame(GameState.frameCounter / layer % headSprite.frameCount, currentTarget.x,
						currentTarget.y - currentTarget.height / 2, facing, 3, g);
				break;
			// The same global-clock loop at the target as mode 10010, plus the bolts drawn like
			// mode 10006 but without the centre square.
			case 10024:
				headSprite.drawFrame(GameState.frameCounter / layer % headSprite.frameCount, currentTarget.x,
						currentTarget.y - currentTarget.height / 2, facing, 3, g);
				for (int i = 0; i < bolts.size(); i++) {
					Mover mover = (Mover) bolts.get(i);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 0, 40, g);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 2, 36, g);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 1, 24, g);
					bodySprite.drawFrame(mover.speed + mover.ticks / 3 % 2, mover.x, mover.y, 3, 0, g);
				}
				break;
			case 10025:
				headSprite.drawFrame(tickCount / 2 % headSprite.frameCount, posX, posY, facing, 3, g);
				break;
			// The same column layout as mode 169, with its own colours and without particles or
			// the side effects on the target.
			case 10028:
				if (tickCount > 16) {
					int offsetX = GameState.frameCounter % 2 << 1;
					if (savedY2 == 0) {
						leftSprite.drawCell(GameState.frameCounter / 3 % leftSprite.frameCount, posX, posY + 7, 0, 3, g);
					}
					g.setColor(-15263716);
					g.fillRect(posX - 20 - -4, posY - 350 - savedY2, 32, 360);
					g.setColor(-14868960);
					g.fillRect(posX - 18 - -4, posY - 350 - savedY2, 28, 360);
					g.setColor(-9736336);
					g.fillRect(posX - 16 - -4, posY - 350 - savedY2, 24, 360);
					g.setColor(-14276565);
					g.fillRect(posX - 14 - -4 + offsetX, posY - 350 - savedY2, 20 - (offsetX << 1), 360);
					g.setColor(-7236459);
					g.fillRect(posX - 12 - -4 + offsetX, posY - 350 - savedY2, 16 - (offsetX << 1), 360);
					g.setColor(-262402);
					g.fillRect(posX - 10 - -4 + offsetX, posY - 350 - savedY2, 12 - (offsetX << 1), 360);
				}
				break;
			case 10030:
				break;
			default:
				break;
			}
		} catch (Exception ignored) {
		}
	}
}
