/*
 * Renders one frame of a skill effect. draw first offers the frame to CustomEffectRenderer, then
 * runs a switch on skillId. Each branch combines the effect's tick, position, facing and direction
 * with its sprite slots, the owner or target actor, the offset tables and the parts, subParts and
 * trailParts lists to choose which frames are drawn and where. No field of the effect is written
 * here, so the lists, tables and target fields must already hold what the current skillId expects.
 * Most branches time their frames from tick, but several read the global GameClock counters
 * instead.
 */
package game;

// Skill effect drawing: for the current skill id this part renders the effect sprites,
// particles, fragments and colour bars. Members used here but not declared here
// (the draw helpers, isActorMissing, drawSprite and the inherited state) live in the
// other parts of this class and in its base class.
public final class SkillEffect extends EffectBase {

	/**
	 * Read only by skill 168, one row per two ticks. Column 1 is a horizontal offset, negated when
	 * the owner's direction is 2, and column 2 is a vertical offset.
	 */
	private int[][] swingOffsets;
	/**
	 * Offset pairs read by skills 5 and 120. Skill 5 multiplies the x value by direction; skill
	 * 120 adds rows 0 to 4 as they stand.
	 */
	private int[][] partOffsets;
	/**
	 * Skills 224, 301 and 501 read rows as [x, y] at index (tick - 2) / 2. Skills 245, 249, 251
	 * and 252 read rows as [cell, x offset, lift].
	 */
	private int[][] frameOffsets;
	/**
	 * How many ticks the single flash frame stays visible for skills 23, 57, 64, 66, 206 and 207.
	 */
	private int flashFrames;
	/**
	 * Read only by skill 140. Index 0 is drawn at targetActor.y - 60, index 1 is used for the
	 * random scatter at targetActor.y - 70, and index 2 is each fragment's sprite.
	 */
	private SpriteSheet[] extraSprites;
	/**
	 * Actor that skills 59, 60, 140, 278, 279, 291, 491 and 511 draw on or relative to. Skills 59
	 * and 60 call isActorMissing(2) before reading it.
	 */
	private Actor targetActor;
	/**
	 * Main piece list. Each branch casts its entries to Particle or Fragment, depending on what
	 * its skill stores, so an entry of the other type raises ClassCastException, which the catch
	 * in draw absorbs.
	 */
	private ObjectList parts;
	/**
	 * Secondary piece list. In skills 281, 301 and 501, entry i only appears once tick passes a
	 * threshold that grows by four per index.
	 */
	private ObjectList subParts;
	/**
	 * Fragments read only by skills 10006, 10007, 10011 and 10024.
	 */
	private ObjectList trailParts;
	/**
	 * Its meaning depends on the skill. It is an absolute x in 30, 75, 122, 167 and 268, an offset
	 * added to this.x or owner.x in 101 and 116, the far end of the beam in 40, and a value in
	 * thousandths in 205 and 10012.
	 */
	private int targetX;
	/**
	 * An absolute y for the target point in 30, 75, 122 and 167; thousandths in 205. In 169 and
	 * 10028 it lifts the 360-tall bars, and in 171 it is their height.
	 */
	private int targetY;
	/**
	 * Extra copies drawn only by skills 303 and 503, each at its own position with the frame index
	 * held in firstEchoFrame or secondEchoFrame.
	 */
	private Fragment firstEcho;
	private Fragment secondEcho;
	private int firstEchoFrame;
	private int secondEchoFrame;

	// Draws the current frame of the effect selected by skillId; any exception while drawing is swallowed.
	public final void draw(Painter painter) {
		// A custom renderer that claims this id replaces the whole switch. This call sits outside
		// the try, so exceptions thrown by the renderer reach the caller.
		if (CustomEffectRenderer.handles(skillId)) {
			CustomEffectRenderer.draw(this, painter);
			return;
		}
		// The try spans the whole switch. A bad cast, a null sprite or actor, or an index past a
		// table in any branch ends drawing for this frame after whatever draws already ran.
		try {
			// Ids that share a case share one drawing routine. Some shared cases test skillId
			// again to vary details, for example 9 against 53 and 163, or 13 against 258.
			switch (skillId) {
				// Particles only. The frame advances every two ages, so age 5 on a 4-frame sheet
				// gives 5 / 2 % 4 = 2.
				case -1:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					return;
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
					// Looping animation slowed by frameDelay. With frameDelay 2 and 4 frames, tick
					// 9 gives 9 / 2 % 4 = 0, and tick 6 gives 3.
					firstSprite.draw(this.tick / frameDelay % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
					return;
				// The looping main sprite plus particles whose frame is their age modulo the
				// sheet's frame count, passed the effect's facing.
				case 1:
				case 37:
					firstSprite.draw(this.tick / frameDelay % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age % secondSprite.frameCount, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				// A particle's type selects a fixed cell of firstSprite; it does not animate with
				// age.
				case 2:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.drawCell(particle.type, particle.x, particle.y, 0, 33, painter);
					}
					return;
				case 3:
				case 229:
				case 262:
				case 263:
				case 264:
					// Main particles choose frames in two phases: a short cycle while they live,
					// then the sheet's last columns as they expire.
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						if ((particle = (Particle) parts.get(i)).type == 0) {
							int i1;
							// With lifetime 10 and 5 columns, ages 0 to 6 cycle age % 2. Ages 7, 8
							// and 9 give 5 - 3 = 2, then 3 and 4, ending on the last column.
							if (particle.age < particle.lifetime - 3) {
								i1 = particle.age % 2;
							} else {
								i1 = secondSprite.columns - (particle.lifetime - particle.age);
							}
							// Coordinates in this list are kept in thousandths and divided here,
							// so x = 12345 draws at 12.
							secondSprite.drawPacked(i1, particle.x / 1000, particle.y / 1000, 0, 3, painter);
						} else {
							int i1;
							if (particle.age < particle.lifetime - 3) {
								// phase shifts each particle's three-frame cycle. Phase 1 at age 4
								// gives (4 + 1) % 3 = 2.
								i1 = (particle.age + particle.phase) % 3;
							} else {
								i1 = firstSprite.columns - (particle.lifetime - particle.age);
							}
							firstSprite.drawPacked(i1, particle.x / 1000, particle.y / 1000, 0, 3, painter);
						}
					}
					// Sub-particles use plain coordinates, unlike the scaled main list. Type 0
					// cycles with age, type 1 changes frame every two ages, and other types draw
					// nothing.
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						if ((particle = (Particle) subParts.get(i)).type == 0) {
							secondSprite.drawPacked(particle.age % secondSprite.columns, particle.x, particle.y, 0, 3, painter);
						} else if (particle.type == 1) {
							thirdSprite.drawPacked(particle.age / 2 % 3, particle.x, particle.y, 0, 33, painter);
						}
					}
					// The tick windows overlap and the first match returns. Ticks 13 to 23 show
					// fourthSprite, while only ticks 8 to 12 and 24 to 28 reach firstSprite.
					if (this.tick >= 13 && this.tick <= 23) {
						fourthSprite.drawPacked(this.tick / 2 % 3, this.x, this.y + 8, 0, 33, painter);
						return;
					}
					if (this.tick >= 8 && this.tick <= 28) {
						firstSprite.drawPacked(this.tick % 5, this.x, this.y + 3, 0, 33, painter);
						return;
					}
					return;
				case 4:
				case 230:
					// frameSequence maps each tick to a frame. The bounds test keeps ticks outside
					// the table from throwing.
					if (this.tick >= 0 && this.tick < frameSequence.length) {
						thirdSprite.draw(frameSequence[this.tick], this.x, this.y + 4, 0, 33, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						fourthSprite.draw(particle.age / 2 % fourthSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// phase acts as a start delay here: a part stays hidden until its age
						// reaches it.
						if ((particle = (Particle) parts.get(i)).age >= particle.phase) {
							if (particle.type == 0) {
								firstSprite.draw(0, particle.x, particle.y, 0, 3, painter);
							} else if (particle.type == 1 && firstSprite.getImage() != null) {
								painter.drawRegion(firstSprite.getImage(), 0, 0, firstSprite.frameWidth,
										firstSprite.frameHeight - particle.param, 0, particle.x, particle.y, 33);
							}
						}
					}
					return;
				case 5:
				case 231:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						fourthSprite.draw(particle.age / 2 % fourthSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					// Three timed stages, each at its own partOffsets row. The x offset is
					// multiplied by direction so the layout follows the effect's direction.
					if (this.tick >= 10 && this.tick <= 15) {
						firstSprite.draw(0, this.x + partOffsets[0][0] * this.direction, this.y + partOffsets[0][1], this.facing, 3, painter);
					}
					if (this.tick > 15 && this.tick <= 17) {
						firstSprite.draw(1, this.x + partOffsets[1][0] * this.direction, this.y + partOffsets[1][1], this.facing, 3, painter);
					}
					// Ticks 18 to 26 give frames (tick - 18) / 3 = 0, 1 and 2.
					if (this.tick > 17 && this.tick <= 26) {
						secondSprite.draw((this.tick - 18) / 3, this.x + partOffsets[2][0] * this.direction, this.y + partOffsets[2][1],
								this.facing, 3, painter);
						return;
					}
					return;
				case 6:
				case 232:
					// Ticks 20 to 24 give frames 0, 0, 1, 1, 2.
					if (this.tick >= 20 && this.tick <= 24) {
						firstSprite.draw((this.tick - 20) / 2, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						// Type 1 sub-particles cycle only through fourthSprite frames 3 to 5; all
						// other types loop thirdSprite.
						if ((particle = (Particle) subParts.get(i)).type == 1) {
							fourthSprite.draw(3 + particle.age % 3, particle.x, particle.y, 0, 3, painter);
						} else {
							thirdSprite.draw(particle.age % thirdSprite.frameCount, particle.x, particle.y, 0, 3, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						// A fragment advances one frame for every two steps of its own frame
						// counter.
						Fragment fragment = (Fragment) parts.get(i);
						secondSprite.draw(fragment.frame / 2, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 7:
				case 141:
					// Fragment frames go through drawSprite, which receives the fragment's own
					// frame value.
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						drawSprite(painter, firstSprite, fragment.frame, fragment.x, fragment.y);
					}
					return;
				case 9:
				case 53:
				case 163:
					// The first three ticks play firstSprite frames 0 to 2 and return, so
					// fragments draw only from tick 3.
					if (this.tick < 3) {
						firstSprite.draw(this.tick, this.x, this.y, this.facing, 3, painter);
						return;
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// spriteRow selects a row of the sheet: cell = spriteRow * columns + age %
						// columns. Row 1 of a 6-column sheet at age 8 is cell 6 + 2 = 8.
						secondSprite.drawCell(spriteRow * secondSprite.columns + fragment.age % secondSprite.columns, fragment.x, fragment.y, 0, 3, painter);
						// Only 53 and 163 put a random thirdSprite frame over each fragment.
						if (skillId != 9) {
							thirdSprite.draw(RandomUtil.nextInt(thirdSprite.frameCount), fragment.x, fragment.y, 0, 3, painter);
						}
					}
					return;
				case 10:
				case 234:
					// The owner-anchored frames need the owner present. The sub-particle and
					// fragment loops below draw either way.
					if (!isActorMissing(1)) {
						if (this.tick >= 7) {
							// From tick 7 on, firstSprite's frame keeps rising by one every two
							// ticks.
							firstSprite.draw((this.tick - 7) / 2, owner.x, owner.y, this.facing, 33, painter);
						}
						if (this.tick >= 7 && this.tick <= 16) {
							secondSprite.draw((this.tick - 11) / 2 % secondSprite.frameCount, owner.x, owner.y - owner.bodyOffset + 5, this.facing, 33, painter);
						}
						if (this.tick >= 24 && this.tick <= 29) {
							secondSprite.draw((2 - (this.tick - 34)) / 2 % secondSprite.frameCount, owner.x, owner.y - owner.bodyOffset + 5, this.facing, 33, painter);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						// Type 1 uses fifthSprite frames 3 to 5; other types loop fourthSprite by
						// age.
						if ((particle = (Particle) subParts.get(i)).type == 1) {
							fifthSprite.draw(3 + particle.age % 3, particle.x, particle.y, 0, 3, painter);
						} else {
							fourthSprite.draw(particle.age % fourthSprite.frameCount, particle.x, particle.y, 0, 3, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						thirdSprite.draw(fragment.age / 2 % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 11:
					// For ticks 4 to 11, three layers are drawn: a row-selected cell and a random
					// flicker at originX and originY, and a looping frame at the current position.
					if (this.tick > 3 && this.tick < 12) {
						thirdSprite.drawCell(spriteRow * thirdSprite.columns + this.tick % thirdSprite.columns, originX, originY, this.facing, 3, painter);
						fourthSprite.draw(RandomUtil.nextInt(fourthSprite.frameCount), originX, originY, this.facing, 3, painter);
						secondSprite.draw(this.tick % secondSprite.frameCount, this.x, this.y, 0, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.age % firstSprite.frameCount, fragment.x, fragment.y, 0, 33, painter);
					}
					return;
				case 12:
				case 49:
				case 50:
				case 188:
				case 220:
				case 293:
					drawSkill12(painter);
					return;
				case 13:
				case 258:
					if (!isActorMissing(1)) {
						// Ticks 7 to 12 give frames 0, 0, 1, 1, 2, 2 at the owner.
						if (this.tick >= 7 && this.tick <= 12) {
							firstSprite.draw((this.tick - 7) / 2, owner.x, owner.y, this.facing, 33, painter);
						}
						if (this.tick >= 9 && this.tick <= 11) {
							secondSprite.draw((this.tick - 9) % secondSprite.frameCount, owner.x, owner.y - owner.bodyOffset + 5, this.facing, 33, painter);
						}
						// Ticks 18 to 20 run 2, 1, 0 before the modulo, reversing the frames drawn
						// on ticks 9 to 11.
						if (this.tick >= 18 && this.tick <= 20) {
							secondSprite.draw((2 - (this.tick - 18)) % secondSprite.frameCount, owner.x, owner.y - owner.bodyOffset + 5, this.facing, 33, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// Skill 13 draws frame 0. Skill 258 instead copies the top 62 rows of
						// thirdSprite's image.
						if (skillId == 13) {
							thirdSprite.draw(0, fragment.x, fragment.y, this.facing, 3, painter);
						} else if (thirdSprite.getImage() != null) {
							painter.drawRegion(thirdSprite.getImage(), 0, 0, thirdSprite.frameWidth, 62, 0, fragment.x, fragment.y, 33);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						fourthSprite.draw(particle.age % fourthSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					return;
				case 16:
				case 51:
					// Active only while tick is below duration. firstSprite may be null for these
					// ids, and then only the row-selected secondSprite cell shows.
					if (this.tick < this.duration) {
						secondSprite.drawCell(spriteRow * secondSprite.columns + this.tick % secondSprite.columns, this.x, this.y, this.facing, 3, painter);
						if (firstSprite != null) {
							// Picks a random column inside spriteRow on every frame.
							firstSprite.drawCell(spriteRow * firstSprite.columns + RandomUtil.nextInt(firstSprite.columns), this.x, this.y, this.facing, 3, painter);
							return;
						}
					}
					return;
				case 18:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// variant is passed in the argument that other branches fill with facing,
						// so every fragment gets the effect's variant there.
						firstSprite.draw(0, fragment.x, fragment.y, this.variant, 3, painter);
					}
					return;
				case 19:
					// Ticks 1 to 12 give frames 0 to 6 before the modulo, at the owner.
					if (!isActorMissing(1) && this.tick > 0 && this.tick <= 12) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, owner.x, owner.y, 0, 33, painter);
						return;
					}
					return;
				case 20:
					if (this.tick >= 17 && this.tick <= 24) {
						// Ticks 17 to 24 give frames 0 to 3.
						firstSprite.draw((this.tick - 17) / 2, this.x, this.y, this.facing, 33, painter);
						return;
					}
					return;
				case 22:
				case 98:
					if (!isActorMissing(1)) {
						// Ticks 0 to 4 play secondSprite, and ticks 10 to 14 play firstSprite,
						// both at owner.y minus bodyOffset.
						if (this.tick < 5) {
							secondSprite.draw(this.tick % secondSprite.frameCount, owner.x, owner.y - owner.bodyOffset, 0, 33, painter);
						}
						if (this.tick >= 10 && this.tick <= 14) {
							firstSprite.draw(this.tick % firstSprite.frameCount, owner.x, owner.y - owner.bodyOffset, 0, 33, painter);
							return;
						}
					}
					return;
				case 23:
					// flashFrames decides how many ticks the fixed frame 3 stays visible.
					if (this.tick < flashFrames) {
						firstSprite.draw(3, this.x, this.y, 0, 3, painter);
						return;
					}
					return;
				case 25:
				case 235:
					drawSkill25(painter);
					return;
				case 26:
				case 236:
					drawSkill26(painter);
					return;
				case 27:
					// tick % 4 < 2 alternates sheets every two ticks: ticks 0 and 1 use
					// firstSprite, ticks 2 and 3 use secondSprite, and so on.
					if (this.tick % 4 < 2) {
						drawSprite(painter, firstSprite, this.variant, this.x, this.y);
						return;
					}
					drawSprite(painter, secondSprite, this.variant, this.x, this.y);
					return;
				case 28:
					firstSprite.draw(this.tick / 2 % firstSprite.frameCount, this.x, this.y, 0, 3, painter);
					return;
				case 29:
					firstSprite.draw(this.tick % firstSprite.frameCount, owner.x, owner.y + 5, this.facing, 33, painter);
					return;
				case 30:
					// The first three ticks animate at the effect's position. After that a single
					// frame stays at the stored target point.
					if (this.tick < 3) {
						firstSprite.draw(this.tick / frameDelay % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						return;
					}
					secondSprite.draw(0, targetX, targetY, this.facing, 3, painter);
					return;
				case 31:
				case 55:
				case 56:
				case 191:
				case 223:
				case 313:
					// While tick is below duration, the row-selected cell is drawn, plus an
					// optional thirdSprite layer whose frame is taken modulo secondSprite's frame
					// count.
					if (this.tick < this.duration) {
						secondSprite.drawCell(spriteRow * secondSprite.columns + this.tick % secondSprite.columns, this.x, this.y, this.facing, 3, painter);
						if (thirdSprite != null) {
							thirdSprite.draw(this.tick % secondSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						}
					}
					// Each fragment loops firstSprite by age, with an optional thirdSprite overlay
					// when that slot is filled.
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.age % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						if (thirdSprite != null) {
							thirdSprite.draw(fragment.age % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						}
					}
					return;
				case 32:
					// Type 0 is a still frame 0; any other type animates at half speed.
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						if ((particle = (Particle) parts.get(i)).type == 0) {
							firstSprite.draw(0, particle.x, particle.y, this.facing, 33, painter);
						} else {
							secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y, this.facing, 33, painter);
						}
					}
					return;
				case 34:
					// Tick 0 draws frame 0 at this.y offset by half the owner's height, and tick 1
					// draws frame 1 on the owner.
					if (this.tick <= 1 && owner != null) {
						if (this.tick == 0) {
							secondSprite.draw(this.tick, this.x, this.y + owner.height / 2, this.facing, 33, painter);
						} else {
							secondSprite.draw(this.tick, owner.x, owner.y, this.facing, 33, painter);
						}
					}
					if (this.tick >= 7 && owner != null) {
						// A horizontal offset of 16 that becomes -16 when facing is 0.
						int i = 16;
						if (this.facing == 0) {
							i = -16;
						}
						firstSprite.draw(2, owner.x + i, owner.y - owner.height / 2 + 2, this.facing, 3, painter);
						return;
					}
					return;
				case 35:
					if (this.tick == 0 && owner != null) {
						secondSprite.draw(0, this.x, this.y + owner.height / 2, this.facing, 33, painter);
					}
					// From tick 5, the same fixed frame 2 beside the owner as in 34. Particles
					// here advance a frame every two ages with no modulo.
					if (this.tick >= 5 && owner != null) {
						int i = 16;
						if (this.facing == 0) {
							i = -16;
						}
						firstSprite.draw(2, owner.x + i, owner.y - owner.height / 2 + 2, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age / 2, particle.x, particle.y, this.facing, 33, painter);
					}
					return;
				case 39:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(2, fragment.x, fragment.y, this.facing, 33, painter);
					}
					return;
				case 40:
					// A beam of three nested bars, 6, 4 and 2 tall, centred on this.y. Facing 0
					// spans from this.x to targetX; otherwise from targetX to this.x. For example,
					// x 100 and targetX 180 give width 80.
					if (this.facing == 0) {
						painter.setColor(-820712);
						painter.fillRect(this.x, this.y - 3, targetX - this.x, 6);
						painter.setColor(-791797);
						painter.fillRect(this.x, this.y - 2, targetX - this.x, 4);
						painter.setColor(-1);
						painter.fillRect(this.x, this.y - 1, targetX - this.x, 2);
						return;
					}
					painter.setColor(-820712);
					painter.fillRect(targetX, this.y - 3, this.x - targetX, 6);
					painter.setColor(-791797);
					painter.fillRect(targetX, this.y - 2, this.x - targetX, 4);
					painter.setColor(-1);
					painter.fillRect(targetX, this.y - 1, this.x - targetX, 2);
					return;
				case 45:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(1, fragment.x, fragment.y, fragment.facing, 3, painter);
					}
					return;
				case 52:
				case 189:
				case 221:
				case 311:
					if (this.tick < this.duration) {
						secondSprite.drawCell(spriteRow * secondSprite.columns + this.tick % secondSprite.columns, this.x, this.y, this.facing, 3, painter);
						// The cell is 12 plus a random column. For 221 and 311 it moves back 4
						// cells when the second random draw returns 0.
						int i = 12 + RandomUtil.nextInt(firstSprite.columns);
						if ((skillId == 221 || skillId == 311) && RandomUtil.nextInt(2) == 0) {
							i -= 4;
						}
						firstSprite.drawCell(i, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Particle cell = 12 - type * 4 + age, so type 1 at age 2 is cell 10.
						firstSprite.drawCell(12 - (particle.type << 2) + particle.age, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 54:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment;
						// Fragment frame 0 marks a still piece. Any other value animates
						// thirdSprite through three frames, one per two ages.
						if ((fragment = (Fragment) parts.get(i)).frame == 0) {
							firstSprite.draw(0, fragment.x, fragment.y, fragment.facing, 3, painter);
						} else {
							thirdSprite.draw(fragment.age / 2 % 3, fragment.x, fragment.y, fragment.facing, 3, painter);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						// Sub-particles are drawn on their target actor, not at their own
						// position, and are skipped once it is null or dead. param is passed where
						// other calls pass facing.
						if ((particle = (Particle) subParts.get(i)).target != null && !particle.target.isDead()) {
							if (particle.type == 0) {
								firstSprite.draw(2, particle.target.x, particle.target.y - particle.target.height / 2, particle.param, 3, painter);
							} else if (particle.type == 1) {
								secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.target.x,
										particle.target.y - particle.target.height / 2 + 5, particle.param, 33, painter);
							}
						}
					}
					return;
				case 57:
				case 64:
				case 66:
					// A single frame shown only for the first flashFrames ticks.
					if (this.tick < flashFrames) {
						firstSprite.draw(0, this.x, this.y, 0, 3, painter);
						return;
					}
					return;
				case 58:
					firstSprite.draw(2, this.x, this.y, 0, 3, painter);
					return;
				case 59:
					// Needs the target. Ticks 0 to 5 give frames 0 to 2, then frame 3 shows only
					// on ticks where tick % 4 is 0 or 1.
					if (!isActorMissing(2)) {
						if (this.tick < 6) {
							firstSprite.draw(this.tick / 2, targetActor.x, targetActor.y - targetActor.height / 2, 0, 3, painter);
							return;
						}
						if (this.tick % 4 < 2) {
							firstSprite.draw(3, targetActor.x, targetActor.y - targetActor.height / 2, 0, 3, painter);
							return;
						}
					}
					return;
				case 60:
					if (!isActorMissing(2)) {
						// Ticks 0 to 8 give frames 4, 5 and 6, three ticks each. Afterwards frame
						// 7 shows on three ticks out of every four.
						if (this.tick < 9) {
							firstSprite.draw(4 + this.tick / 3, targetActor.x, targetActor.y - targetActor.height / 2, 0, 3, painter);
							return;
						}
						if (this.tick % 4 < 3) {
							firstSprite.draw(7, targetActor.x, targetActor.y - targetActor.height / 2, 0, 3, painter);
							return;
						}
					}
					return;
				case 62:
					// Drawn at anchorX and anchorY rather than at the effect's own position.
					firstSprite.draw(this.tick / frameDelay % firstSprite.frameCount, anchorX, anchorY, 0, 33, painter);
					return;
				case 63:
				case 190:
				case 222:
				case 312:
					// Two windows, ticks 10 to 12 and 20 to 22; tick % 10 gives frames 0, 1, 2 in
					// each.
					if (this.tick >= 20 && this.tick < 23 || this.tick >= 10 && this.tick < 13) {
						firstSprite.draw(this.tick % 10, this.x, this.y, this.facing, 3, painter);
					}
					// Only 222 and 312 draw the sub-particle layer.
					if (skillId == 222 || skillId == 312) {
						for (int i = 0; i < subParts.size(); i++) {
							Particle particle = (Particle) subParts.get(i);
							fourthSprite.draw(particle.age / 2, particle.x, particle.y, 0, 3, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// Fragments draw a row-selected cell plus a random thirdSprite frame on
						// top.
						secondSprite.drawCell(spriteRow * secondSprite.columns + fragment.age % secondSprite.columns, fragment.x, fragment.y, 0, 3, painter);
						thirdSprite.draw(RandomUtil.nextInt(thirdSprite.frameCount), fragment.x, fragment.y, 0, 3, painter);
					}
					return;
				case 65:
				case 107:
					if (this.tick < 4) {
						firstSprite.draw(this.tick / 2, this.x, this.y, this.facing, 33, painter);
						return;
					}
					return;
				case 67:
				case 68:
				case 69:
				case 194:
				case 226:
					// Shown from tick 10 through duration inclusive, with variant as drawSprite's
					// frame.
					if (this.tick >= 10 && this.tick <= this.duration) {
						drawSprite(painter, firstSprite, this.variant, this.x, this.y);
						return;
					}
					return;
				case 70:
					// The first four ticks play frames 0, 0, 1, 1 and return; after that
					// secondSprite loops by tick.
					if (this.tick < 4) {
						firstSprite.draw(this.tick / 2, this.x, this.y, this.facing, 33, painter);
						return;
					}
					secondSprite.draw(this.tick % secondSprite.frameCount, this.x, this.y, this.facing, 33, painter);
					return;
				case 72:
				case 92:
					firstSprite.draw(3, this.x, this.y, this.facing, 3, painter);
					return;
				case 73:
				case 74:
					if (this.tick < 2) {
						firstSprite.draw(0, this.x, this.y, this.facing, 3, painter);
						return;
					}
					return;
				case 75:
					// The target-point frame lasts two ticks, while the variant frame draws every
					// tick.
					if (this.tick < 2) {
						secondSprite.draw(0, targetX, targetY, this.facing, 3, painter);
					}
					firstSprite.draw(this.variant, this.x, this.y, this.facing, 3, painter);
					return;
				case 77:
					{
						int x = this.x;
						int y = this.y;
						// After tick 7, two fixed frames are drawn 15 apart in y.
						if (this.tick > 7) {
							firstSprite.draw(0, x, y, this.facing, 3, painter);
							y += 15;
							secondSprite.draw(0, x, y, this.facing, 3, painter);
							return;
						}
						return;
					}
				case 82:
				case 144:
					// Visible through tick == duration inclusive, looping at frameDelay speed.
					if (this.tick <= this.duration) {
						firstSprite.draw(this.tick / frameDelay % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						return;
					}
					return;
				case 84:
				case 181:
				case 213:
				case 272:
					drawSkill84(painter);
					return;
				case 85:
				case 182:
				case 214:
				case 273:
					drawSkill85(painter);
					return;
				case 86:
				case 157:
				case 183:
				case 215:
					// Each fragment reveals its frame in thirds, starting with the bottom rows.
					// With frameHeight 30, ages 0, 1 and 2 give 10, 20 and 30 rows; age 3 would
					// give 40 and is capped at 30.
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment;
						int i1;
						if ((i1 = (fragment = (Fragment) parts.get(i)).age * firstSprite.frameHeight / 3 + firstSprite.frameHeight / 3) > firstSprite.frameHeight) {
							i1 = firstSprite.frameHeight;
						}
						if (firstSprite.getImage() != null) {
							// The source y starts frameHeight - i1 rows into the frame chosen by
							// age % frameCount, so only the bottom i1 rows of that frame are
							// copied.
							painter.drawRegion(firstSprite.getImage(), 0, firstSprite.frameHeight - i1 + fragment.age % firstSprite.frameCount * firstSprite.frameHeight,
									firstSprite.frameWidth, i1, 0, fragment.x, fragment.y, 33);
						}
					}
					return;
				case 87:
				case 184:
				case 216:
					// Four two-tick windows (13-14, 23-24, 29-30 and 35-36), each showing frames 0
					// then 1 at the owner.
					if (this.tick > 12 && this.tick < 15) {
						firstSprite.draw(this.tick - 13, owner.x, owner.y - 10, this.facing, 33, painter);
						return;
					}
					if (this.tick > 22 && this.tick < 25) {
						firstSprite.draw(this.tick - 23, owner.x, owner.y - 10, this.facing, 33, painter);
						return;
					}
					if (this.tick > 28 && this.tick < 31) {
						firstSprite.draw(this.tick - 29, owner.x, owner.y - 10, this.facing, 33, painter);
						return;
					}
					if (this.tick > 34 && this.tick < 37) {
						firstSprite.draw(this.tick - 35, owner.x, owner.y - 10, this.facing, 33, painter);
						return;
					}
					return;
				case 93:
					// Ticks 3 to 5 play frames 0 to 2. Ticks 9 to 11 play them in reverse through
					// 11 - tick. Ticks 27 and 28 play 0 and 1.
					if (this.tick > 2 && this.tick < 6) {
						firstSprite.draw(this.tick - 3, owner.x, owner.y - 10, this.facing, 33, painter);
					}
					if (this.tick > 8 && this.tick < 12) {
						firstSprite.draw(11 - this.tick, owner.x, owner.y - 10, this.facing, 33, painter);
					}
					if (this.tick > 26 && this.tick < 29) {
						firstSprite.draw(this.tick - 27, owner.x, owner.y - 10, this.facing, 33, painter);
						return;
					}
					return;
				case 94:
					// Ticks 0 to 3 give frames 0, 0, 1, 1. Ticks 4 to 7 repeat that with facing 0
					// replaced by 2 and any other facing by 0.
					if (this.tick <= 3) {
						firstSprite.draw(this.tick / 2, this.x, this.y, this.facing, 33, painter);
					}
					if (this.tick > 3 && this.tick <= 7) {
						firstSprite.draw((this.tick - 4) / 2, this.x, this.y, this.facing == 0 ? 2 : 0, 33, painter);
						return;
					}
					return;
				case 95:
					// The first two ticks draw frames 0 and 1 at y + 3. Fragments then draw their
					// own frame field unchanged.
					if (this.tick < 2) {
						firstSprite.draw(this.tick, this.x, this.y + 3, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.frame, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 96:
					drawSkill96(painter);
					return;
				case 97:
					// thirdSprite plays its first four frames at the start. Fragment frame 0
					// selects firstSprite and any other value secondSprite, both timed by tick
					// rather than fragment age.
					if (this.tick < 4) {
						thirdSprite.draw(this.tick, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment;
						if ((fragment = (Fragment) parts.get(i)).frame == 0) {
							firstSprite.draw(this.tick % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						} else {
							secondSprite.draw(this.tick % secondSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						}
					}
					return;
				case 99:
					{
						int i;
						// Since tick % 4 is always below 4, the draw depends only on tick < 8.
						// Frame i is drawn twice, the second copy 20 less in y with argument 1, or
						// 3 when facing is 2, and both move 2 * i in y per frame.
						if ((i = this.tick % 4) < 4 && this.tick < 8) {
							firstSprite.draw(i, this.x, this.y - (i << 1) + 5, this.facing, 3, painter);
							int i1 = 1;
							if (this.facing == 2) {
								i1 = 3;
							}
							firstSprite.draw(i, this.x, this.y - (i << 1) - 15, i1, 3, painter);
							return;
						}
						return;
					}
				case 100:
					// Ticks 5 to 11 only.
					if (this.tick >= 5 && this.tick <= 11) {
						firstSprite.draw(0, owner.x, owner.y, this.facing, 33, painter);
						return;
					}
					return;
				case 101:
					if (this.tick >= 6 && this.tick <= 15) {
						// Frame (tick - 2) % 4 cycles 0 to 3; tick 6 gives 0 and tick 9 gives 3.
						// The paired layout matches 99 but is anchored at the owner's mid-height,
						// shifted by targetX.
						int i = (this.tick - 2) % 4;
						firstSprite.draw(i, owner.x + targetX, owner.y - owner.height / 2 - (i << 1) + 5, this.facing, 3, painter);
						int i1 = 1;
						if (this.facing == 2) {
							i1 = 3;
						}
						firstSprite.draw(i, owner.x + targetX, owner.y - owner.height / 2 - (i << 1) - 15, i1, 3, painter);
						return;
					}
					return;
				case 102:
					if (this.tick < 4) {
						// thirdSprite covers the first four ticks. Sub-particle frames are offset
						// by their type so copies are out of step.
						thirdSprite.draw(this.tick, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.age % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						secondSprite.draw((particle.age + particle.type) % secondSprite.frameCount, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 103:
					if (this.tick < 4) {
						secondSprite.draw(0, this.x, this.y, this.facing, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						byte particleFacing = this.facing;
						// type is the frame, and type 2 replaces the facing argument with the
						// fixed value 5.
						if (particle.type == 2) {
							particleFacing = 5;
						}
						firstSprite.draw(particle.type, particle.x, particle.y, particleFacing, 3, painter);
					}
					return;
				case 104:
					// A flash on the odd ticks below 8: 1, 3, 5 and 7.
					if (this.tick < 8 && this.tick % 2 == 1) {
						secondSprite.draw(0, this.x, this.y, this.facing, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// Type 4 reuses secondSprite frame 0. Type 2 keeps its frame but forces
						// argument 5. Type 3 draws frame 2 with its own param.
						if ((particle = (Particle) parts.get(i)).type == 4) {
							secondSprite.draw(0, particle.x, particle.y, this.facing, 33, painter);
						} else {
							int param = particle.param;
							int type = particle.type;
							if (particle.type == 2) {
								param = 5;
							} else if (particle.type == 3) {
								type = 2;
							}
							firstSprite.draw(type, particle.x, particle.y, param, 3, painter);
						}
					}
					return;
				case 106:
					// Before tick 10 the main particles show every tick; after that only when tick
					// % 4 is 2 or 3. Each particle's type shifts its three-frame cycle.
					if (this.tick < 10 || this.tick % 4 > 1) {
						for (int i = 0; i < parts.size(); i++) {
							Particle particle = (Particle) parts.get(i);
							firstSprite.draw((this.tick / 2 + particle.type) % 3, particle.x, particle.y, this.facing, 3, painter);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Fragment fragment = (Fragment) subParts.get(i);
						firstSprite.draw((this.tick + fragment.frame) % 3, fragment.x, fragment.y - 4, this.facing, 3, painter);
						// On even fragment ages a secondSprite frame is added at y + 4, under the
						// looping frame drawn at y - 4.
						if (fragment.age % 2 == 0) {
							secondSprite.draw(0, fragment.x, fragment.y + 4, this.facing, 3, painter);
						}
					}
					return;
				case 108:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Each particle plays at its own rate: frame = type + tick / param, so
						// type 1, param 3 at tick 7 gives 1 + 2 = 3 before the modulo. A param of
						// 0 throws ArithmeticException into the catch, ending the frame.
						firstSprite.draw((particle.type + this.tick / particle.param) % firstSprite.frameCount, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 109:
					drawSkill109(painter);
					return;
				case 110:
					drawSkill110(painter);
					return;
				case 111:
					drawSkill111(painter);
					return;
				case 112:
				case 270:
					firstSprite.draw(this.tick / frameDelay % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
					return;
				case 113:
				case 150:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(this.tick % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 114:
				case 115:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(4, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 116:
					if (this.tick >= 11 && this.tick <= 16) {
						// targetX is a horizontal offset here. Ticks 11 to 16 and 26 to 31 each
						// give frames 0 and 1, three ticks apiece.
						firstSprite.draw((this.tick - 11) / 3, this.x + targetX, this.y, this.facing, 3, painter);
						return;
					}
					if (this.tick >= 26 && this.tick <= 31) {
						firstSprite.draw((this.tick - 26) / 3, this.x + targetX, this.y, this.facing, 3, painter);
						return;
					}
					return;
				case 117:
					drawSkill117(painter);
					return;
				case 118:
					// With at most one hit target, one animation plays at the effect. With more,
					// each particle plays its own copy with param passed where facing usually
					// goes.
					if (hitTargets.size() <= 1) {
						firstSprite.draw(this.tick / 2, this.x, this.y, this.facing, 3, painter);
						return;
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.draw(particle.age / 2, particle.x, particle.y, particle.param, 3, painter);
					}
					return;
				case 119:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(0, fragment.x, fragment.y, fragment.facing, 3, painter);
						secondSprite.draw(0, fragment.x, fragment.y + 30, fragment.facing, 3, painter);
						// On even ticks, a random one of thirdSprite's first two frames is added
						// at x - 25 for facing 0 or x + 25 for facing 2; other facings get none.
						if (this.tick % 2 == 0) {
							if (fragment.facing == 0) {
								thirdSprite.draw(RandomUtil.nextInt(2), fragment.x - 25, fragment.y, 0, 3, painter);
							} else if (fragment.facing == 2) {
								thirdSprite.draw(RandomUtil.nextInt(2), fragment.x + 25, fragment.y, 2, 3, painter);
							}
						}
					}
					return;
				case 120:
					// Up to tick 9 only secondSprite frame 0 at row 2 shows. Ticks 10 and 11 use
					// rows 0 and 3, and ticks 12 and 13 use rows 1 and 4. From tick 14 only the
					// particles remain, and offsets are not multiplied by direction.
					if (this.tick <= 9) {
						secondSprite.draw(0, this.x + partOffsets[2][0], this.y + partOffsets[2][1], this.facing, 3, painter);
					} else if (this.tick >= 10 && this.tick <= 11) {
						firstSprite.draw(0, this.x + partOffsets[0][0], this.y + partOffsets[0][1], this.facing, 3, painter);
						secondSprite.draw(1, this.x + partOffsets[3][0], this.y + partOffsets[3][1], this.facing, 3, painter);
					} else if (this.tick >= 12 && this.tick <= 13) {
						firstSprite.draw(1, this.x + partOffsets[1][0], this.y + partOffsets[1][1], this.facing, 3, painter);
						secondSprite.draw(2, this.x + partOffsets[4][0], this.y + partOffsets[4][1], this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						thirdSprite.draw(particle.type, particle.x, particle.y, this.facing, 33, painter);
					}
					return;
				case 121:
					if (this.tick >= 13) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						return;
					}
					return;
				case 122:
					if (this.tick >= 16) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						// The target-point frame toggles between 0 and 1 every two ticks.
						secondSprite.draw(this.tick / 2 % 2, targetX, targetY, this.facing, 0, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						thirdSprite.draw(fragment.age % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 33, painter);
					}
					return;
				case 123:
				case 185:
				case 217:
				case 283:
					// fifthSprite flashes on the owner during ticks 9 to 11 and 24 to 26.
					if (this.tick >= 9 && this.tick <= 11 || this.tick >= 24 && this.tick <= 26) {
						fifthSprite.draw(0, owner.x, owner.y, this.facing, 33, painter);
					}
					// The main animation shows up to tick 11 and again from tick 26. 185, 217 and
					// 283 draw cells shifted 5 along direction, and 217 and 283 add 2 to the cell
					// index.
					if (this.tick <= 11 || this.tick >= 26) {
						if (skillId != 185 && skillId != 217 && skillId != 283) {
							firstSprite.draw(this.tick / 2 % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						} else {
							int i = this.tick / 2 % firstSprite.frameCount;
							if (skillId == 217 || skillId == 283) {
								i += 2;
							}
							firstSprite.drawCell(i, this.x + this.direction * 5, this.y, this.facing, 3, painter);
						}
						secondSprite.draw(this.tick / 2 % 2, targetX, targetY, this.facing, 0, painter);
					}
					if (skillId != 283) {
						for (int i = 0; i < parts.size(); i++) {
							Particle particle;
							// Each part plays fourthSprite frames 0 to 2 over ages 0 to 5, and
							// thirdSprite frames 0 to 2 over ages 3 to 8, so the two overlap at
							// ages 3 to 5.
							if ((particle = (Particle) parts.get(i)).age >= 3 && (particle.age - 3) / 2 < 3) {
								thirdSprite.draw((particle.age - 3) / 2, particle.x, particle.y, this.facing, 3, painter);
							}
							if (particle.age / 2 < 3) {
								fourthSprite.draw(particle.age / 2, particle.x, particle.y, this.facing, 3, painter);
							}
						}
						return;
					}
					// For 283, the burst is replaced by parts read as fragments that loop
					// thirdSprite by age.
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						thirdSprite.draw(fragment.age % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 33, painter);
					}
					return;
				case 124:
				case 186:
				case 218:
					// Ticks 0 to 5, at owner.y minus bodyOffset.
					if (this.tick >= 0 && this.tick <= 5) {
						firstSprite.draw(0, owner.x, owner.y - owner.bodyOffset, this.facing, 33, painter);
						return;
					}
					return;
				case 125:
				case 162:
				case 187:
					// Drawn only while owner.visible. A null owner throws here and the catch ends
					// the frame.
					if (owner.visible) {
						firstSprite.draw(0, owner.x, owner.y - owner.bodyOffset, this.facing, 33, painter);
						return;
					}
					return;
				case 126:
				case 159:
				case 192:
					for (int i = 0; i < parts.size(); i++) {
						firstSprite.draw(2, this.x, this.y, 0, 3, painter);
					}
					if (owner.visible) {
						secondSprite.draw(0, owner.x, owner.y - owner.bodyOffset, this.facing, 33, painter);
						return;
					}
					return;
				case 127:
				case 193:
				case 225:
				case 302:
					// Only 302 adds this layer at the first fragment, with frame tick / 3 held at
					// the last frame. With 3 frames, ticks 9 to 14 all show frame 2. facing ^ 2
					// turns 0 into 2 and 2 into 0.
					if (skillId == 302 && this.tick > 2 && this.tick < 15) {
						Fragment fragment = (Fragment) parts.get(0);
						fourthSprite.draw(this.tick / 3 < fourthSprite.frameCount ? this.tick / 3 : fourthSprite.frameCount - 1, fragment.x, fragment.y,
								this.facing ^ 2, 3, painter);
					}
					// Ticks 7 to 15, 40 along direction from the owner.
					if (this.tick >= 7 && this.tick <= 15) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, owner.x + this.direction * 40, owner.y - owner.height / 2 - 10, this.facing, 3, painter);
					}
					if (this.tick >= 15) {
						thirdSprite.draw(0, this.x, this.y + 50, this.facing, 3, painter);
						// frameSequence is indexed by tick / 2 modulo its length, so the sequence
						// repeats for as long as tick keeps growing.
						secondSprite.draw(frameSequence[this.tick / 2 % frameSequence.length], this.x, this.y, this.facing, 3, painter);
						return;
					}
					return;
				case 133:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// Fragments get fresh random offsets each frame. Their frame starts at the
						// frame field and advances every two ages.
						firstSprite.draw((fragment.frame + fragment.age / 2) % firstSprite.frameCount, fragment.x + RandomUtil.nextSigned(3),
								fragment.y + RandomUtil.nextSigned(3), fragment.facing, 3, painter);
					}
					if (this.tick >= 2 && this.tick <= 4) {
						secondSprite.draw(this.tick - 7, this.x + this.direction * 17, this.y, this.facing == 2 ? 0 : 2, 3, painter);
					}
					if (this.tick >= 10 && this.tick <= 12) {
						secondSprite.draw(this.tick - 15, this.x + this.direction * 17, this.y, this.facing == 2 ? 0 : 2, 3, painter);
						return;
					}
					return;
				case 134:
				case 135:
					// fourthSprite may be absent for these ids, and then the sub-particle layer is
					// skipped.
					if (fourthSprite != null) {
						for (int i = 0; i < subParts.size(); i++) {
							Particle particle = (Particle) subParts.get(i);
							fourthSprite.draw(1 + particle.age / 2, particle.x, particle.y, 0, 3, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment;
						// Fragments with size 1 use thirdSprite cells; all others animate
						// firstSprite. Both get random jitter from nextSigned(5).
						if ((fragment = (Fragment) parts.get(i)).size == 1) {
							thirdSprite.drawCell(fragment.frame % thirdSprite.frameCount, fragment.x + RandomUtil.nextSigned(5),
									fragment.y + RandomUtil.nextSigned(5), fragment.facing, 3, painter);
						} else {
							firstSprite.draw((fragment.frame + fragment.age / 2) % firstSprite.frameCount, fragment.x + RandomUtil.nextSigned(5),
									fragment.y + RandomUtil.nextSigned(5), fragment.facing, 3, painter);
						}
					}
					if (this.tick >= 2 && this.tick <= 4) {
						secondSprite.draw(this.tick - 7, this.x + this.direction * 17, this.y, this.facing == 2 ? 0 : 2, 3, painter);
					}
					if (this.tick >= 5 && this.tick <= 7) {
						secondSprite.draw(this.tick - 15, this.x + this.direction * 17, this.y, this.facing == 2 ? 0 : 2, 3, painter);
					}
					if (!isActorMissing(1) && this.tick >= 10 && this.tick <= 13) {
						secondSprite.draw(this.tick - 15, this.x + this.direction * 17, this.y - owner.bodyOffset, this.facing == 2 ? 0 : 2, 3, painter);
						return;
					}
					return;
				case 136:
					// Fixed tick lists: secondSprite on ticks 4, 10 and 14, and firstSprite on
					// ticks 1, 3, 11 and 13. Any other tick returns after the first test.
					if (this.tick == 4 || this.tick == 10 || this.tick == 14) {
						secondSprite.draw(0, owner.x, owner.y, this.facing, 33, painter);
					}
					if (this.tick != 1 && this.tick != 3 && this.tick != 11 && this.tick != 13) {
						return;
					}
					firstSprite.draw(0, owner.x, owner.y, 0, 33, painter);
					return;
				case 137:
				case 138:
					if (this.tick == 2 || this.tick == 13 || this.tick == 18) {
						secondSprite.draw(0, owner.x, owner.y, this.facing, 33, painter);
					}
					if (this.tick != 3 && this.tick != 12 && this.tick != 19) {
						return;
					}
					firstSprite.draw(0, owner.x, owner.y, 0, 33, painter);
					return;
				case 139:
					if (this.tick > 2 && this.tick < 16) {
						// Same three layers as 11, over the longer window of ticks 3 to 15. Each
						// fragment also gets a random flicker near it, from random x and y
						// offsets.
						thirdSprite.drawCell(spriteRow * thirdSprite.columns + this.tick % thirdSprite.columns, originX, originY, this.facing, 3, painter);
						fourthSprite.draw(RandomUtil.nextInt(fourthSprite.frameCount), originX, originY, this.facing, 3, painter);
						secondSprite.draw(this.tick % secondSprite.frameCount, this.x, this.y, 0, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.age % firstSprite.frameCount, fragment.x, fragment.y, 0, 33, painter);
						fourthSprite.draw(RandomUtil.nextInt(fourthSprite.frameCount), fragment.x + RandomUtil.nextSigned(10), fragment.y - RandomUtil.nextInt(10), 0, 33, painter);
					}
					return;
				case 140:
					if (this.tick > 2 && this.tick < 18) {
						thirdSprite.drawCell(spriteRow * thirdSprite.columns + this.tick % thirdSprite.columns, originX, originY, this.facing, 3, painter);
						fourthSprite.draw(RandomUtil.nextInt(fourthSprite.frameCount), originX, originY, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// Fragments in this skill draw from extraSprites[2], looped by age.
						extraSprites[2].draw(fragment.age % extraSprites[2].frameCount, fragment.x, fragment.y, 0, 3, painter);
					}
					// On ticks 32 to 36, with the target present and a random draw other than 0, a
					// count from RandomUtil.inRange(1, 5) of random extraSprites[1] frames is
					// scattered at random x offsets from the target.
					if (this.tick >= 32 && this.tick <= 36 && !isActorMissing(2) && RandomUtil.nextInt(4) != 0) {
						int count = RandomUtil.inRange(1, 5);
						for (int i = 0; i < count; i++) {
							int i1 = RandomUtil.between(0, 25) + targetActor.x;
							extraSprites[1].draw(RandomUtil.nextInt(extraSprites[1].frameCount), i1, targetActor.y - 70, 0, 0, painter);
						}
					}
					// Across ticks 20 to 38, extraSprites[0] is drawn at targetActor.y - 60: frame
					// 1 for ticks 24 to 27, frame 2 for ticks 28 to 35, and frame 0 for ticks 20
					// to 23 and 36 to 38.
					if (this.tick >= 20 && this.tick <= 38) {
						if (this.tick >= 24 && this.tick < 36) {
							if (this.tick < 28) {
								extraSprites[0].draw(1, targetActor.x, targetActor.y - 60, 0, 33, painter);
								return;
							}
							if (this.tick < 36) {
								extraSprites[0].draw(2, targetActor.x, targetActor.y - 60, 0, 33, painter);
								return;
							}
							return;
						}
						extraSprites[0].draw(0, targetActor.x, targetActor.y - 60, 0, 33, painter);
						return;
					}
					return;
				case 142:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// Positions are in tenths. The frame starts at the fragment's frame field
						// and advances with tick.
						firstSprite.draw((fragment.frame + this.tick) % firstSprite.frameCount, fragment.x / 10, fragment.y / 10, fragment.facing, 3, painter);
					}
					return;
				case 147:
					firstSprite.draw(5, this.x, this.y, this.facing, 3, painter);
					return;
				case 149:
					{
						int frameIndex;
						// Frame equals tick but is held at 2 from tick 2 on.
						if ((frameIndex = this.tick) > 2) {
							frameIndex = 2;
						}
						firstSprite.draw(frameIndex, this.x, this.y, this.facing, 3, painter);
						return;
					}
				case 151:
				case 152:
				case 153:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// variant selects a block of three frames, of which the first two
						// alternate every two ticks. Variant 1 at tick 6 gives 3 + 1 = 4.
						firstSprite.draw(this.variant * 3 + this.tick / 2 % 2, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 154:
					firstSprite.draw(this.tick % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
					return;
				case 155:
					// originX is an offset from this.x. On ticks 2 to 5 secondSprite replaces
					// firstSprite, with frames 0, 1, 1, 0 over those ticks.
					if (this.tick < 2 || this.tick > 5) {
						firstSprite.draw(this.tick % firstSprite.frameCount, this.x + originX, this.y, this.facing, 3, painter);
					}
					if (this.tick < 6 && this.tick > 1) {
						secondSprite.draw((this.tick + (this.tick > 3 ? 1 : 0)) % 2, this.x + originX, this.y, 0, 3, painter);
						return;
					}
					return;
				case 158:
				case 177:
					if (this.tick >= 20 && this.tick <= 25) {
						firstSprite.draw(0, owner.x, owner.y - owner.bodyOffset, this.facing, 33, painter);
						return;
					}
					return;
				case 160:
					drawSkill160(painter);
					return;
				case 161:
					drawSkill161(painter);
					return;
				case 164:
				case 227:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// param 0 selects firstSprite and any other value secondSprite; type is
						// the frame in both cases.
						if ((particle = (Particle) parts.get(i)).param == 0) {
							firstSprite.draw(particle.type, particle.x, particle.y, this.facing, 3, painter);
						} else {
							secondSprite.draw(particle.type, particle.x, particle.y, this.facing, 3, painter);
						}
					}
					return;
				case 165:
				case 166:
					{
						int i;
						// tick / 2 % 6 below 2 means ticks 0 to 3 of every 12 draw frames 0, 0, 1,
						// 1, and the other eight draw nothing.
						if ((i = this.tick / 2 % 6) < 2) {
							firstSprite.draw(i, this.x, this.y, this.facing, 33, painter);
							return;
						}
						return;
					}
				case 167:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						thirdSprite.draw(particle.type, particle.x, particle.y, 0, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Particles step one fourthSprite cell per three ages.
						fourthSprite.drawCell(particle.age / 3, particle.x, particle.y, 0, 33, painter);
					}
					// On ticks 4 and 5, fifthSprite's top frame is copied at the target point,
					// full height and then half height, because the height is divided by tick - 3.
					if (this.tick >= 4 && this.tick <= 5) {
						painter.drawRegion(fifthSprite.getImage(), 0, 0, fifthSprite.frameWidth, fifthSprite.frameHeight / (this.tick - 3), 0, targetX, targetY, 33);
					}
					// After tick 4, thirdSprite holds frame 3, then counts down through duration -
					// tick. Duration 20 gives frames 3, 2, 1, 0 on ticks 17 to 20.
					if (this.tick > 4) {
						if (this.tick > this.duration - 4) {
							thirdSprite.draw(this.duration - this.tick, targetX, targetY, 0, 33, painter);
						} else {
							thirdSprite.draw(3, targetX, targetY, 0, 33, painter);
						}
					}
					// The first eight ticks give frames 0 to 3 at the target point.
					if (this.tick < 8) {
						secondSprite.draw(this.tick / 2, targetX, targetY, 0, 33, painter);
						return;
					}
					return;
				case 168:
					if (this.tick < 12) {
						// Row tick / 2 covers swingOffsets rows 0 to 5 over ticks 0 to 11. If the
						// owner is present with direction 2, the x offset is negated and argument
						// 2 replaces 0.
						int i = swingOffsets[this.tick / 2][1];
						int i1 = swingOffsets[this.tick / 2][2];
						int i2 = 0;
						if (!isActorMissing(1) && owner.direction == 2) {
							i2 = 2;
							i = -swingOffsets[this.tick / 2][1];
						}
						firstSprite.drawCell(this.tick / 2 % firstSprite.frameCount, this.x + i, this.y + i1, i2, 3, painter);
						return;
					}
					return;
				case 169:
				case 237:
					// The owner gets a random fifthSprite frame at mid-height up to tick 20.
					if (this.tick <= 20 && !isActorMissing(1)) {
						fifthSprite.draw(RandomUtil.nextInt(fifthSprite.frameCount), owner.x, owner.y - owner.height / 2 + 3, 0, 3, painter);
					}
					// Odd-indexed sub-particles draw before the bars and even-indexed ones after,
					// splitting the columns across the bar layer. Coordinates are in tenths. Each
					// column is four firstSprite cells 73 apart with a random argument of 0 or 2,
					// plus a base cell timed by the global frame counter.
					for (int i = 0; i < subParts.size(); i++) {
						if (i % 2 == 1) {
							Particle particle = (Particle) subParts.get(i);
							secondSprite.drawCell(particle.type * secondSprite.columns + GameClock.frameCounter / 2 % secondSprite.columns, particle.x / 10, particle.y / 10, 0, 3,
									painter);
							for (int i1 = 0; i1 < 4; i1++) {
								firstSprite.drawCell(particle.type * firstSprite.columns, particle.x / 10, particle.y / 10 - i1 * 73,
										RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, painter);
							}
						}
					}
					if (this.tick > 16) {
						// i alternates between 0 and 2 with the global frame counter. The inner
						// three bars move right by i and narrow by 2 * i, so their widths change
						// every frame. The outer bar spans x - 16 to x + 16 because - -4 adds 4.
						// Each bar is 360 tall, starting at y - 350 - targetY.
						int i = GameClock.frameCounter % 2 << 1;
						// Only with targetY 0 is the fourthSprite cell drawn at y + 7.
						if (targetY == 0) {
							fourthSprite.drawCell(GameClock.frameCounter / 3 % fourthSprite.frameCount, this.x, this.y + 7, 0, 3, painter);
						}
						painter.setColor(-16369695);
						painter.fillRect(this.x - 20 - -4, this.y - 350 - targetY, 32, 360);
						painter.setColor(-16745233);
						painter.fillRect(this.x - 18 - -4, this.y - 350 - targetY, 28, 360);
						painter.setColor(-5116164);
						painter.fillRect(this.x - 16 - -4, this.y - 350 - targetY, 24, 360);
						painter.setColor(-16745233);
						painter.fillRect(this.x - 14 - -4 + i, this.y - 350 - targetY, 20 - (i << 1), 360);
						painter.setColor(-5116164);
						painter.fillRect(this.x - 12 - -4 + i, this.y - 350 - targetY, 16 - (i << 1), 360);
						painter.setColor(-262402);
						painter.fillRect(this.x - 10 - -4 + i, this.y - 350 - targetY, 12 - (i << 1), 360);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						thirdSprite.draw(particle.age / 2, particle.x, particle.y, 0, 3, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						if (i % 2 == 0) {
							Particle particle = (Particle) subParts.get(i);
							secondSprite.drawCell(particle.type * secondSprite.columns + GameClock.frameCounter / 2 % secondSprite.columns, particle.x / 10, particle.y / 10, 0, 3,
									painter);
							for (int i1 = 0; i1 < 4; i1++) {
								firstSprite.drawCell(particle.type * firstSprite.columns, particle.x / 10, particle.y / 10 - i1 * 73,
										RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, painter);
							}
						}
					}
					return;
				case 170:
				case 238:
					if (this.tick <= 20 && !isActorMissing(1)) {
						fifthSprite.draw(RandomUtil.nextInt(fifthSprite.frameCount), owner.x, owner.y - owner.height / 2 + 3, 0, 3, painter);
					}
					// Before its delay, a fragment draws a whole cell at column * columns + frame.
					// From the delay on, it copies a region of height size for eight ages. Both
					// skip ages where age % 5 == 2.
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						int i1 = 0;
						if (this.facing == 2) {
							i1 = 2;
						}
						if (fragment.age >= fragment.delay) {
							if (firstSprite.getImage() != null && fragment.age % 5 != 2 && fragment.age < fragment.delay + 8) {
								// The source region is found by column and frame in frameWidth and
								// frameHeight steps, and its height comes from the fragment's
								// size.
								painter.drawRegion(firstSprite.getImage(), fragment.column * firstSprite.frameWidth, fragment.frame * firstSprite.frameHeight,
										firstSprite.frameWidth, fragment.size, i1, fragment.x, fragment.y, 33);
							}
						} else if (fragment.age % 5 != 2) {
							firstSprite.drawCell(fragment.column * firstSprite.columns + fragment.frame, fragment.x, fragment.y, i1, 3, painter);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						fourthSprite.drawCell(particle.type * fourthSprite.columns + GameClock.frameCounter / 2 % fourthSprite.columns, particle.x / 10, particle.y / 10, 0, 3,
								painter);
						for (int i1 = 0; i1 < 4; i1++) {
							thirdSprite.drawCell(particle.type * thirdSprite.columns, particle.x / 10, particle.y / 10 - i1 * 73,
									RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, painter);
						}
					}
					return;
				case 171:
				case 239:
					// The owner frame shows before tick 20, except on ticks 9 to 12, at owner.y
					// plus bodyOffset.
					if (this.tick < 20 && !isActorMissing(1) && (this.tick <= 8 || this.tick >= 13)) {
						fourthSprite.draw(this.tick / 2 % fourthSprite.frameCount, owner.x, owner.y + owner.bodyOffset, this.facing, 33, painter);
					}
					// Particles are drawn in two reverse passes: type 0 with phase 2 or more and
					// type 1 with phase 3 before the bars, the rest after them. Coordinates are in
					// thousandths.
					for (int i = parts.size() - 1; i >= 0; i--) {
						Particle particle;
						if ((particle = (Particle) parts.get(i)).type == 0 && particle.phase >= 2) {
							firstSprite.draw(particle.age / 2 % firstSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, painter);
						} else if (particle.type == 1 && particle.phase == 3) {
							secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, painter);
						}
					}
					// Bars show from tick 7 until before duration, with targetY as their height,
					// spanning y - targetY to y. The inner widths alternate as in 169.
					if (this.tick > 6 && this.tick < this.duration) {
						int i = GameClock.frameCounter % 2 << 1;
						thirdSprite.draw(GameClock.frameCounter / 3 % thirdSprite.frameCount, this.x, this.y - 3, 0, 3, painter);
						painter.setColor(-54784);
						painter.fillRect(this.x - 20 - -4, this.y - targetY, 32, targetY);
						painter.setColor(-31744);
						painter.fillRect(this.x - 18 - -4, this.y - targetY, 28, targetY);
						painter.setColor(-12032);
						painter.fillRect(this.x - 16 - -4, this.y - targetY, 24, targetY);
						painter.setColor(-31744);
						painter.fillRect(this.x - 14 - -4 + i, this.y - targetY, 20 - (i << 1), targetY);
						painter.setColor(-12032);
						painter.fillRect(this.x - 12 - -4 + i, this.y - targetY, 16 - (i << 1), targetY);
						painter.setColor(-131);
						painter.fillRect(this.x - 10 - -4 + i, this.y - targetY, 12 - (i << 1), targetY);
					}
					for (int i = parts.size() - 1; i >= 0; i--) {
						Particle particle;
						if ((particle = (Particle) parts.get(i)).type == 0 && particle.phase < 2) {
							firstSprite.draw(particle.age / 2 % firstSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, painter);
						} else if (particle.type == 1 && particle.phase != 3) {
							secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x / 1000, particle.y / 1000, 0, 33, painter);
						}
					}
					return;
				case 172:
				case 240:
					if (this.tick < 20 && !isActorMissing(1) && (this.tick <= 8 || this.tick >= 13)) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, owner.x, owner.y + owner.bodyOffset, this.facing, 33, painter);
						return;
					}
					return;
				case 173:
					drawSkill173(painter);
					return;
				case 174:
					// Frame 0 for ticks 4 and 5, then frame 1 through duration, 36 along direction
					// from the owner and using the owner's facing.
					if (this.tick >= 4 && this.tick <= this.duration && !isActorMissing(1)) {
						int i = 1;
						if (this.tick < 6) {
							i = 0;
						}
						firstSprite.draw(i, owner.x + this.direction * 36, owner.y - 25, owner.facing, 3, painter);
						return;
					}
					return;
				case 175:
					drawSkill175(painter);
					return;
				case 178:
					drawSkill178(painter);
					return;
				case 179:
				case 241:
					// Ticks 1 and 2 and 24 and 25, shifted 5 along direction.
					if (this.tick > 0 && this.tick <= 2 || this.tick >= 24 && this.tick <= 25) {
						firstSprite.draw(0, this.x + this.direction * 5, this.y, this.facing, 3, painter);
					}
					// Type 0 sub-particles draw before parts, and type 1 only after parts and only
					// for variant 1. variant also changes which sheets every layer uses.
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						if ((particle = (Particle) subParts.get(i)).type == 0) {
							if (this.variant == 1) {
								fifthSprite.drawCell(particle.age / 2 % fifthSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
							} else {
								secondSprite.drawCell((particle.age + particle.type) % secondSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
							}
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						if (this.variant == 1) {
							secondSprite.draw(particle.age % secondSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
							fourthSprite.draw(0, particle.x, particle.y + 60, particle.param, 3, painter);
							if (particle.age % 2 == 0) {
								// On even ages, variant 1 adds a thirdSprite cell from row
								// effectRow, moving one column every three ages, 10 along
								// direction.
								thirdSprite.drawCell(effectRow * thirdSprite.columns + particle.age / 3 % thirdSprite.columns, particle.x + this.direction * 10, particle.y + 5,
										particle.param, 3, painter);
							}
						} else {
							secondSprite.drawCell(particle.age % secondSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						if ((particle = (Particle) subParts.get(i)).type == 1 && this.variant == 1) {
							fifthSprite.drawCell(particle.age / 2 % fifthSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
						}
					}
					return;
				case 195:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Coordinates are in tenths. Four firstSprite copies are stacked 73 apart,
						// starting at y / 10 - 73, each with a random argument of 0 or 2.
						for (int i1 = 0; i1 < 4; i1++) {
							firstSprite.draw(0, particle.x / 10, particle.y / 10 - 73 - i1 * 73, RandomUtil.nextInt(2) << 1, 0, painter);
						}
						secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x / 10 + 15, particle.y / 10 + 4, RandomUtil.nextInt(2) << 1, 33,
								painter);
					}
					return;
				case 196:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.draw(particle.age % firstSprite.frameCount, particle.x, particle.y, this.facing, 3, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						// Type 0 loops thirdSprite. Other types draw two secondSprite copies with
						// arguments 0 and 2, 50 apart in x and both at y - 50.
						if ((particle = (Particle) subParts.get(i)).type == 0) {
							thirdSprite.draw(particle.age % thirdSprite.frameCount, particle.x, particle.y, this.facing, 3, painter);
						} else {
							secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x - 50, particle.y - 50, 0, 0, painter);
							secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y - 50, 2, 0, painter);
						}
					}
					return;
				case 197:
					{
						// Width grows 15 every two ticks from 30 and is capped at 76: ticks 0, 2,
						// 4 and 6 give 30, 45, 60 and 75, and tick 8 gives 90, held at 76. For
						// facing 0 the region starts width before this.x, so it grows the other
						// way.
						int i = 30 + this.tick / 2 * 15;
						int i1 = 0;
						if (i > 76) {
							i = 76;
						}
						if (this.facing == 0) {
							i1 = i;
						}
						if (firstSprite.getImage() != null) {
							painter.drawRegion(firstSprite.getImage(), 0, 0, i, 27, this.facing, this.x - i1, this.y - 13, 0);
							return;
						}
						return;
					}
				case 198:
					if (this.tick < 8) {
						// The first eight ticks give frames 0 and 1. Fragments draw their own
						// frame field.
						firstSprite.draw(this.tick / 4, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.frame, fragment.x, fragment.y, 0, 3, painter);
					}
					return;
				case 199:
					if (!isActorMissing(1) && owner.visible) {
						firstSprite.draw(0, this.x, this.y, this.facing, 33, painter);
						return;
					}
					return;
				case 200:
					if (this.tick < 20) {
						// tick % 4 / 2 * 3 is 0 on ticks 0 and 1 and 3 on ticks 2 and 3, so the
						// sprite alternates between y + 2 and y - 1 while shifted 4 along
						// direction.
						secondSprite.draw(this.tick / 2 % secondSprite.frameCount, this.x + 4 * this.direction, this.y - this.tick % 4 / 2 * 3 + 2, this.facing, 3,
								painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw((fragment.frame + fragment.age) % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 202:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.age / 2 % 2, fragment.x, fragment.y, 0, 3, painter);
					}
					// Ticks 0 to 9 give frames 0 to 4 at owner.y - height - 15 and this.x. Ticks
					// 10 and 11 draw frame 2 shifted 20 along direction.
					if (!isActorMissing(1)) {
						if (this.tick < 10) {
							firstSprite.draw(this.tick / 2, this.x, owner.y - owner.height - 15, 0, 3, painter);
							return;
						}
						if (this.tick < 12) {
							firstSprite.draw(2, this.x + this.direction * 20, owner.y - owner.height / 2 - 20, 0, 3, painter);
							return;
						}
					}
					return;
				case 203:
					if (!isActorMissing(1) && owner.visible) {
						firstSprite.draw(0, this.x, this.y, this.facing, 33, painter);
						return;
					}
					return;
				case 204:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age % secondSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
						thirdSprite.draw(0, particle.x, particle.y + 60, particle.param, 3, painter);
					}
					return;
				case 205:
					// targetX and targetY are offsets in thousandths from this position. The frame
					// shows from tick 11 through duration.
					if (this.tick > 10 && this.tick <= this.duration) {
						firstSprite.draw(0, this.x + targetX / 1000, this.y + targetY / 1000, 0, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Particles start at frame 1 and advance one frame per three ages.
						firstSprite.draw(1 + particle.age / 3, particle.x, particle.y, 0, 3, painter);
					}
					return;
				case 206:
					// The variant frame is shown only for the first flashFrames ticks.
					if (this.tick < flashFrames) {
						drawSprite(painter, firstSprite, this.variant, this.x, this.y);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					return;
				case 207:
					if (this.tick < flashFrames) {
						firstSprite.draw(3, this.x, this.y, 0, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					return;
				case 208:
					drawSkill208(painter);
					return;
				case 209:
				case 242:
					// For 242, during the first 11 ticks, the owner itself is drawn again 120
					// along direction with the opposite facing: 0 becomes 2, anything else 0.
					if (skillId == 242 && owner != null && this.tick < 11) {
						owner.draw(painter, owner.x + this.direction * 120, owner.y, owner.currentFrame, owner.facing == 0 ? 2 : 0, true);
					}
					// Variant 1 adds a random secondSprite column under each particle when that
					// sheet and its frames exist. Both variants draw cell 6 + type.
					if (this.variant == 1) {
						for (int i = 0; i < parts.size(); i++) {
							Particle particle = (Particle) parts.get(i);
							if (secondSprite != null && secondSprite.frames != null) {
								secondSprite.drawCell(RandomUtil.nextInt(secondSprite.columns), particle.x, particle.y, 0, 3, painter);
							}
							firstSprite.drawCell(6 + particle.type, particle.x, particle.y, 0, 3, painter);
						}
					} else {
						for (int i = 0; i < parts.size(); i++) {
							Particle particle = (Particle) parts.get(i);
							firstSprite.drawCell(6 + particle.type, particle.x, particle.y, 0, 3, painter);
						}
					}
					// While tick is below duration, frameSequence at tick gives the cell, offset
					// by 6.
					if (this.tick < this.duration) {
						firstSprite.drawCell(6 + frameSequence[this.tick], this.x, this.y, this.facing, 3, painter);
						return;
					}
					return;
				case 210:
				case 243:
					drawSkill210(painter);
					return;
				case 211:
				case 244:
					drawSkill211(painter);
					return;
				case 212:
				case 271:
				case 274:
				case 275:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						firstSprite.draw(particle.age % firstSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					return;
				case 219:
				case 292:
					// Single-tick flashes at tick 4 at the effect and at tick 24 at the target
					// point. frameSequence is read at index tick with no bounds test, and a
					// negative entry means no frame that tick.
					if (this.tick == 4) {
						secondSprite.draw(0, this.x, this.y, this.facing, 3, painter);
					}
					if (this.tick == 24) {
						secondSprite.draw(0, targetX, targetY, this.facing, 33, painter);
					}
					if (frameSequence[this.tick] >= 0) {
						firstSprite.draw(frameSequence[this.tick], this.x, this.y + 5, this.facing, 33, painter);
						return;
					}
					return;
				case 224:
					if (this.tick == 1 || this.tick == 15) {
						firstSprite.draw(0, this.x, this.y, 0, 33, painter);
					}
					if (owner.visible) {
						// Row (tick - 2) / 2 supplies the offset, so ticks 2 and 3 use row 0 and
						// ticks 4 and 5 use row 1.
						secondSprite.draw(this.tick / 2 % secondSprite.frameCount, this.x + frameOffsets[(this.tick - 2) / 2][0], this.y + frameOffsets[(this.tick - 2) / 2][1],
								this.facing, 33, painter);
						return;
					}
					return;
				case 228:
				case 259:
				case 260:
				case 261:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						// Sub-particles pass their age and main particles their type as the packed
						// frame.
						thirdSprite.drawPacked(particle.age, particle.x, particle.y, 0, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.drawPacked(particle.type, particle.x, particle.y, 0, 33, painter);
					}
					// Ticks 4 to 12, at owner.x - direction * 20 and using the owner's facing.
					if (!isActorMissing(1) && this.tick >= 4 && this.tick <= 12) {
						secondSprite.drawPacked(this.tick % secondSprite.columns, owner.x - this.direction * 20, owner.y - owner.bodyOffset - 15, owner.facing, 3, painter);
						return;
					}
					return;
				case 233:
					return;
				case 245:
				case 251:
					// Row tick - 8 gives [cell, x offset, lift] for ticks 8 to 19, bounded by the
					// table's length. The x offset plus 20 is multiplied by direction.
					if (!isActorMissing(1) && this.tick >= 8 && this.tick <= 19 && this.tick - 8 < frameOffsets.length) {
						firstSprite.drawCell(frameOffsets[this.tick - 8][0], owner.x + this.direction * (frameOffsets[this.tick - 8][1] + 20),
								owner.y - owner.height / 2 - frameOffsets[this.tick - 8][2] - owner.bodyOffset, owner.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						secondSprite.draw(particle.age / 2 % secondSprite.frameCount, particle.x, particle.y, particle.param, 3, painter);
					}
					return;
				case 246:
				case 253:
					// Ticks 10 to duration - 4, skipped whenever tick % 3 == 2.
					if (this.tick >= 10 && this.tick <= this.duration - 4 && this.tick % 3 != 2) {
						secondSprite.draw(this.tick / 2 % secondSprite.frameCount, this.x, this.y + 3, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// Type 0 draws frame 0 whole, and type 1 crops param rows from frame 0.
						// Types 2 and 3 crop the same way from image rows 1 and 2.
						if ((particle = (Particle) parts.get(i)).type == 0) {
							firstSprite.draw(0, particle.x, particle.y, 0, 3, painter);
						} else if (particle.type == 1) {
							if (firstSprite.getImage() != null) {
								painter.drawRegion(firstSprite.getImage(), 0, 0, firstSprite.frameWidth, firstSprite.frameHeight - particle.param, 0, particle.x, particle.y, 33);
							}
						} else if ((particle.type == 2 || particle.type == 3) && firstSprite.getImage() != null) {
							painter.drawRegion(firstSprite.getImage(), 0, (particle.type - 1) * firstSprite.frameHeight, firstSprite.frameWidth,
									firstSprite.frameHeight - particle.param, 0, particle.x, particle.y, 33);
						}
					}
					return;
				case 247:
				case 254:
					// Ticks 5 to 7 widen firstSprite by quarters: frameWidth / 4 * (tick - 4), so
					// an 80-wide frame gives 20, 40 and 60.
					if (this.tick >= 5 && this.tick <= 7) {
						if (firstSprite.getImage() != null) {
							painter.drawRegion(firstSprite.getImage(), 0, 0, firstSprite.frameWidth / 4 * (this.tick - 4), firstSprite.frameHeight, this.facing, this.x, this.y, 3);
						}
						if (!isActorMissing(1)) {
							thirdSprite.draw(0, this.x - this.direction * 10, owner.y - owner.height + 10, this.facing, 3, painter);
						}
					}
					// Ticks 7, 8, 14 and 15 draw 14 back along direction, with the same
					// owner-height frame.
					if (this.tick == 7 || this.tick == 8 || this.tick == 14 || this.tick == 15) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, this.x - this.direction * 14, this.y, this.facing, 3, painter);
						if (!isActorMissing(1)) {
							thirdSprite.draw(0, this.x - this.direction * 10, owner.y - owner.height + 10, this.facing, 3, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						// Fragment positions are in tenths. For 254, each of the two random draws
						// may add a random fourthSprite frame at +5 or +20 along direction.
						if (skillId == 254 && RandomUtil.nextInt(2) == 0) {
							fourthSprite.draw(RandomUtil.nextInt(5), fragment.x / 10 + RandomUtil.nextSigned(5) + this.direction * 5, fragment.y / 10 - 8,
									fragment.mirror, 3, painter);
						}
						firstSprite.draw(fragment.age / 2 % firstSprite.frameCount, fragment.x / 10, fragment.y / 10, fragment.mirror, 3, painter);
						if (skillId == 254 && RandomUtil.nextInt(2) == 0) {
							fourthSprite.draw(RandomUtil.nextInt(5), fragment.x / 10 + RandomUtil.nextSigned(5) + this.direction * 20, fragment.y / 10 - 8,
									fragment.mirror, 3, painter);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle;
						// lifetime 5 marks sub-particles drawn with fourthSprite; any other
						// lifetime uses secondSprite.
						if ((particle = (Particle) subParts.get(i)).lifetime == 5) {
							fourthSprite.draw(particle.age % fourthSprite.frameCount, particle.x, particle.y, 0, 3, painter);
						} else {
							secondSprite.draw(particle.age % secondSprite.frameCount, particle.x, particle.y, 0, 3, painter);
						}
					}
					return;
				case 248:
				case 255:
					if (!isActorMissing(1)) {
						// secondSprite shows on ticks 5, 6, 10, 11 and 14, and firstSprite on
						// ticks 15 to 19.
						if (this.tick == 5 || this.tick == 6 || this.tick == 10 || this.tick == 11 || this.tick == 14) {
							secondSprite.draw(0, owner.x, owner.y - owner.bodyOffset, 0, 33, painter);
						}
						if (this.tick >= 15 && this.tick <= 19) {
							firstSprite.draw(this.tick / 2 % firstSprite.frameCount, owner.x, owner.y - owner.bodyOffset, 0, 33, painter);
							return;
						}
					}
					return;
				case 249:
				case 252:
					if (!isActorMissing(1) && (this.tick == 6 || this.tick == 8 || this.tick == 19 || this.tick == 21)) {
						thirdSprite.draw(0, owner.x, owner.y, 0, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// Step (age + type) modulo the table's length, so type staggers particles
						// through frameOffsets. phase multiplies the x offset like direction, and
						// offsetY lifts both layers.
						int i1 = ((particle = (Particle) parts.get(i)).age + particle.type) % frameOffsets.length;
						secondSprite.drawCell(particle.age % secondSprite.frameCount, particle.x, particle.y - particle.offsetY, particle.param, 3, painter);
						firstSprite.drawCell(frameOffsets[i1][0], particle.x + particle.phase * (frameOffsets[i1][1] + 20), particle.y - frameOffsets[i1][2] - particle.offsetY,
								particle.param, 3, painter);
					}
					return;
				case 250:
					drawSkill250(painter);
					return;
				case 266:
					for (int i = 0; i < parts.size(); i++) {
						// Fragment i appears once tick exceeds 3 + 4 * i: fragment 0 from tick 4,
						// fragment 2 from tick 12.
						if (this.tick > 3 + (i << 2)) {
							Fragment fragment = (Fragment) parts.get(i);
							int i1 = 0;
							if (this.facing == 2) {
								i1 = 2;
							}
							firstSprite.draw(0, fragment.x, fragment.y, i1, 3, painter);
						}
					}
					return;
				case 267:
					if (this.tick > 2) {
						for (int i = 0; i < parts.size(); i++) {
							Fragment fragment = (Fragment) parts.get(i);
							int i1 = 0;
							if (this.facing == 2) {
								i1 = 2;
							}
							firstSprite.draw(0, fragment.x, fragment.y - 5, i1, 3, painter);
						}
						return;
					}
					return;
				case 268:
					if (this.tick >= 2 && this.tick <= 11 || this.tick >= 16 && this.tick <= 25) {
						// The frame alternates with GameClock.stepCounter, not tick, at targetX
						// and y + 3, on ticks 2 to 11 and 16 to 25.
						firstSprite.draw(GameClock.stepCounter % 2, targetX, this.y + 3, 0, 3, painter);
						return;
					}
					return;
				case 269:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.draw(GameClock.stepCounter % 2, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 276:
				case 277:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw((fragment.frame + fragment.age) % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 278:
				case 279:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Positions are offsets from targetActor.x and this.y. Main cells are type
						// + param * 5 and sub cells are type + param * 4.
						firstSprite.drawCell(particle.type + particle.param * 5, targetActor.x + particle.x, this.y + particle.y, 0, 3, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						secondSprite.drawCell(particle.type + (particle.param << 2), targetActor.x + particle.x, this.y + particle.y, 0, 3, painter);
					}
					return;
				case 280:
					secondSprite.draw(this.tick % secondSprite.frameCount, this.x, this.y, 0, 3, painter);
					firstSprite.draw(0, anchorX, anchorY, 0, 3, painter);
					return;
				case 281:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment;
						int i1;
						// Same bottom-up reveal as 86, at each fragment's position.
						if ((i1 = (fragment = (Fragment) parts.get(i)).age * firstSprite.frameHeight / 3 + firstSprite.frameHeight / 3) > firstSprite.frameHeight) {
							i1 = firstSprite.frameHeight;
						}
						if (firstSprite.getImage() != null) {
							painter.drawRegion(firstSprite.getImage(), 0, firstSprite.frameHeight - i1 + fragment.age % firstSprite.frameCount * firstSprite.frameHeight,
									firstSprite.frameWidth, i1, 0, fragment.x, fragment.y, 33);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						// Sub-fragment i appears once tick exceeds 8 + 4 * i.
						if (this.tick > 8 + (i << 2)) {
							Fragment fragment = (Fragment) subParts.get(i);
							int i1 = 0;
							if (this.facing == 2) {
								i1 = 2;
							}
							thirdSprite.draw(this.tick % thirdSprite.frameCount, fragment.x, fragment.y, i1, 3, painter);
						}
					}
					return;
				case 282:
					// The same four two-tick windows as 87, but written as an else-if chain, so
					// the particles below still draw on every tick.
					if (this.tick > 12 && this.tick < 15) {
						firstSprite.draw(this.tick - 13, owner.x, owner.y - 10, this.facing, 33, painter);
					} else if (this.tick > 22 && this.tick < 25) {
						firstSprite.draw(this.tick - 23, owner.x, owner.y - 10, this.facing, 33, painter);
					} else if (this.tick > 28 && this.tick < 31) {
						firstSprite.draw(this.tick - 29, owner.x, owner.y - 10, this.facing, 33, painter);
					} else if (this.tick > 34 && this.tick < 37) {
						firstSprite.draw(this.tick - 35, owner.x, owner.y - 10, this.facing, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// Same remap as 104: type 2 forces argument 5, and type 3 draws frame 2.
						int param = (particle = (Particle) parts.get(i)).param;
						int type = particle.type;
						if (particle.type == 2) {
							param = 5;
						} else if (particle.type == 3) {
							type = 2;
						}
						secondSprite.draw(type, particle.x, particle.y, param, 3, painter);
					}
					return;
				case 291:
					if (this.tick == 4) {
						secondSprite.draw(0, targetX, targetY, this.facing, 33, painter);
					}
					// frameSequence at tick is drawn 30 back along direction from the target, with
					// negative entries skipped.
					if (frameSequence[this.tick] >= 0) {
						firstSprite.draw(frameSequence[this.tick], targetActor.x - this.direction * 30, targetActor.y + 5, this.facing, 33, painter);
						return;
					}
					return;
				case 301:
					if (this.tick == 1 || this.tick == 15) {
						firstSprite.draw(0, this.x, this.y, 0, 33, painter);
					}
					if (owner.visible) {
						secondSprite.draw(this.tick / 2 % secondSprite.frameCount, this.x + frameOffsets[(this.tick - 2) / 2][0], this.y + frameOffsets[(this.tick - 2) / 2][1],
								this.facing, 33, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						// Sub-fragment i shows once tick exceeds 4 * i, so fragment 0 appears from
						// tick 1.
						if (this.tick > i << 2) {
							Fragment fragment = (Fragment) subParts.get(i);
							int i1 = 0;
							if (this.facing == 0) {
								i1 = 2;
							}
							thirdSprite.draw(this.tick % thirdSprite.frameCount, fragment.x, fragment.y, i1, 3, painter);
						}
					}
					return;
				case 303:
				case 503:
					// From tick 10 through duration, the main frame and both echoes are drawn,
					// each at its own position.
					if (this.tick >= 10 && this.tick <= this.duration) {
						drawSprite(painter, firstSprite, this.variant, this.x, this.y);
						drawSprite(painter, firstSprite, firstEchoFrame, firstEcho.x, firstEcho.y);
						drawSprite(painter, firstSprite, secondEchoFrame, secondEcho.x, secondEcho.y);
						return;
					}
					return;
				case 401:
					return;
				case 402:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						// Same expiring-frame choice as 3, for non-zero types only and with no
						// other layers.
						if ((particle = (Particle) parts.get(i)).type != 0) {
							int i1;
							if (particle.age < particle.lifetime - 3) {
								i1 = (particle.age + particle.phase) % 3;
							} else {
								i1 = firstSprite.columns - (particle.lifetime - particle.age);
							}
							firstSprite.drawPacked(i1, particle.x / 1000, particle.y / 1000, 0, 3, painter);
						}
					}
					return;
				case 471:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						firstSprite.draw(particle.age % firstSprite.frameCount, particle.x, particle.y, 0, 3, painter);
					}
					return;
				case 472:
					drawSkill472(painter);
					return;
				case 473:
					drawSkill473(painter);
					return;
				case 481:
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment;
						int i1;
						// Like 86 but revealed in frameCount steps instead of thirds, and placed
						// at this.x and this.y. frameHeight 40 with 4 frames gives 10, 20, 30 and
						// 40 rows at ages 0 to 3.
						if ((i1 = (fragment = (Fragment) parts.get(i)).age * firstSprite.frameHeight / firstSprite.frameCount
								+ firstSprite.frameHeight / firstSprite.frameCount) > firstSprite.frameHeight) {
							i1 = firstSprite.frameHeight;
						}
						if (firstSprite.getImage() != null) {
							painter.drawRegion(firstSprite.getImage(), 0, firstSprite.frameHeight - i1 + fragment.age % firstSprite.frameCount * firstSprite.frameHeight,
									firstSprite.frameWidth, i1, 0, this.x, this.y, 33);
						}
					}
					for (int i = 0; i < subParts.size(); i++) {
						Fragment fragment = (Fragment) subParts.get(i);
						int i1 = 2;
						if (this.facing == 2) {
							i1 = 0;
						}
						// After tick 8, each sub-fragment plays thirdSprite at frameDelay speed,
						// with argument 2, or 0 when facing is 2.
						if (this.tick > 8) {
							thirdSprite.draw((this.tick - 8) / frameDelay % thirdSprite.frameCount, fragment.x, fragment.y + 5, i1, 3, painter);
						}
					}
					return;
				case 482:
					if (frameSequence[this.tick] >= 0) {
						firstSprite.draw(frameSequence[this.tick], owner.x, owner.y - 10, this.facing, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// partFrameSequence is indexed by particle age, and negative entries skip
						// that age.
						if (partFrameSequence[particle.age] >= 0) {
							secondSprite.draw(partFrameSequence[particle.age], particle.x, particle.y, this.facing == 2 ? 0 : 2, 3, painter);
						}
					}
					// After tick 30, each sub-fragment shows frame 7, and sub-fragment 0 gets the
					// opposite argument from the rest.
					if (this.tick > 30) {
						for (int i = 0; i < subParts.size(); i++) {
							Fragment fragment = (Fragment) subParts.get(i);
							if (this.facing == 2) {
								secondSprite.draw(7, fragment.x, fragment.y, i == 0 ? 2 : 0, 3, painter);
							} else {
								secondSprite.draw(7, fragment.x, fragment.y, i == 0 ? 0 : 2, 3, painter);
							}
						}
						return;
					}
					return;
				case 483:
					if (this.tick >= 9 && this.tick <= 11 || this.tick >= 24 && this.tick <= 26) {
						fifthSprite.draw(0, owner.x, owner.y, this.facing, 33, painter);
					}
					if (this.tick <= 11 || this.tick >= 26) {
						// Shown up to tick 11 and from 26, with facing 0 replaced by 2 and any
						// other facing by 0.
						firstSprite.drawCell(this.tick / frameDelay % firstSprite.frameCount, this.x + this.direction * 5, this.y, this.facing == 0 ? 2 : 0, 3, painter);
					}
					secondSprite.draw(this.tick % secondSprite.frameCount, owner.x, owner.y + 20, this.facing == 0 ? 2 : 0, 33, painter);
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						thirdSprite.draw(fragment.age / frameDelay % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 33, painter);
					}
					return;
				case 491:
					if (this.tick == 4) {
						secondSprite.draw(0, targetX, targetY, this.facing, 33, painter);
					}
					// Ticks 5 until before duration advance one thirdSprite frame every two ticks
					// at the target.
					if (this.tick > 4 && this.tick < this.duration) {
						thirdSprite.draw((this.tick - 5) / 2 % thirdSprite.frameCount, targetActor.x - this.direction * 30, targetActor.y, this.facing, 33, painter);
					}
					if (frameSequence[this.tick] >= 0) {
						firstSprite.draw(frameSequence[this.tick], targetActor.x - this.direction * 30, targetActor.y + 5, this.facing, 33, painter);
						return;
					}
					return;
				case 492:
					if (this.tick == 4) {
						secondSprite.draw(0, this.x, this.y, this.facing, 3, painter);
					}
					if (this.tick == 24) {
						secondSprite.draw(0, targetX, targetY, this.facing, 33, painter);
					}
					if (frameSequence[this.tick] >= 0) {
						firstSprite.draw(frameSequence[this.tick], this.x, this.y + 5, this.facing, 33, painter);
						return;
					}
					return;
				case 493:
					drawSkill493(painter);
					return;
				case 501:
					if (this.tick == 1 || this.tick == 15) {
						firstSprite.draw(0, this.x, this.y, 0, 33, painter);
					}
					if (owner.visible) {
						secondSprite.draw(this.tick / 2 % secondSprite.frameCount, this.x + frameOffsets[(this.tick - 2) / 2][0], this.y + frameOffsets[(this.tick - 2) / 2][1],
								this.facing, 33, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						if (this.tick > i << 2) {
							Fragment fragment = (Fragment) subParts.get(i);
							thirdSprite.draw(this.tick % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						}
					}
					return;
				case 502:
					if (this.tick > 2 && this.tick < 15) {
						Fragment fragment = (Fragment) parts.get(0);
						fourthSprite.draw(this.tick / 3 < fourthSprite.frameCount ? this.tick / 3 : fourthSprite.frameCount - 1, fragment.x, fragment.y,
								this.facing ^ 2, 3, painter);
					}
					if (this.tick >= 7 && this.tick <= 15) {
						firstSprite.draw(this.tick / 2 % firstSprite.frameCount, owner.x + this.direction * 40, owner.y - owner.height / 2 - 10, this.facing, 3, painter);
					}
					if (this.tick >= 15) {
						// Two copies of the stacked pair, 40 apart in x and the second 20 less in
						// y. The offset becomes -40 when facing is 2.
						int i = 40;
						if (this.facing == 2) {
							i = -40;
						}
						thirdSprite.draw(0, this.x, this.y + 50, this.facing, 3, painter);
						secondSprite.draw(frameSequence[this.tick / 2 % frameSequence.length], this.x, this.y, this.facing, 3, painter);
						thirdSprite.draw(0, this.x + i, this.y - 20 + 50, this.facing, 3, painter);
						secondSprite.draw(frameSequence[this.tick / 2 % frameSequence.length], this.x + i, this.y - 20, this.facing, 3, painter);
						return;
					}
					return;
				case 511:
					if (this.tick < this.duration) {
						secondSprite.drawCell(spriteRow * secondSprite.columns + this.tick % secondSprite.columns, this.x, this.y, this.facing, 3, painter);
						// As in 52, except the 4-cell shift is not limited to particular ids.
						int i = 12 + RandomUtil.nextInt(firstSprite.columns);
						if (RandomUtil.nextInt(2) == 0) {
							i -= 4;
						}
						firstSprite.drawCell(i, this.x, this.y, this.facing, 3, painter);
					}
					if (this.tick >= 5 && this.tick < this.duration) {
						thirdSprite.draw((this.tick - 5) / 2 % thirdSprite.frameCount, targetActor.x - this.direction * 30, targetActor.y, this.facing, 33, painter);
					}
					// After tick 5, every fourth tick adds a fourthSprite cell at the target.
					if (this.tick > 5 && this.tick % 4 == 0) {
						fourthSprite.drawCell(this.tick % fourthSprite.frameCount, targetActor.x - this.direction * 30, targetActor.y, this.facing, 33, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.drawCell(12 - (particle.type << 2) + particle.age, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 512:
					if (this.tick >= 20 && this.tick < 23 || this.tick >= 10 && this.tick < 13) {
						firstSprite.draw(this.tick % 10, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						fourthSprite.draw(particle.age / 2, particle.x, particle.y, 0, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						secondSprite.drawCell(spriteRow * secondSprite.columns + fragment.age % secondSprite.columns, fragment.x, fragment.y, 0, 3, painter);
						thirdSprite.draw(RandomUtil.nextInt(thirdSprite.frameCount), fragment.x, fragment.y, 0, 3, painter);
					}
					return;
				case 513:
					if (this.tick < this.duration) {
						secondSprite.drawCell(spriteRow * secondSprite.columns + this.tick % secondSprite.columns, this.x, this.y, this.facing, 3, painter);
						if (thirdSprite != null) {
							thirdSprite.draw(this.tick % secondSprite.frameCount, this.x, this.y, this.facing, 3, painter);
						}
					}
					for (int i = 0; i < parts.size(); i++) {
						Fragment fragment = (Fragment) parts.get(i);
						firstSprite.draw(fragment.age % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						if (thirdSprite != null) {
							thirdSprite.draw(fragment.age % thirdSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
						}
					}
					return;
				case 1998:
				case 1999:
					drawSkill1998(painter);
					return;
				case 2000:
					// A fixed iconFrame at y - 22.
					firstSprite.draw(iconFrame, this.x, this.y - 22, 0, 3, painter);
					return;
				case 10001:
					drawSkill10001(painter);
					return;
				case 10002:
					if (this.tick < 6) {
						// Ticks 0 to 5 draw at this position lifted by owner.bodyOffset, and ticks
						// 13 to 18 on the owner.
						firstSprite.draw(this.tick % firstSprite.frameCount, this.x, this.y - owner.bodyOffset, this.facing, 33, painter);
					}
					if (this.tick >= 13 && this.tick <= 18) {
						secondSprite.draw(this.tick % secondSprite.frameCount, owner.x, owner.y - owner.bodyOffset, this.facing, 33, painter);
						return;
					}
					return;
				case 10003:
					drawSkill10003(painter);
					return;
				case 10004:
					if (this.tick < 4) {
						secondSprite.draw(this.tick / 2 % secondSprite.frameCount, this.x, this.y, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.draw(particle.age / 2 % firstSprite.frameCount, particle.x, particle.y, this.facing, 33, painter);
					}
					return;
				case 10006:
				case 10011:
					// Each trail fragment draws one frame four times with arguments 0, 2, 1 and 3
					// and a different last argument each, then a 3 by 3 fill centred on its point.
					// The frame alternates every three ages from its frame field.
					for (int i = 0; i < trailParts.size(); i++) {
						Fragment fragment = (Fragment) trailParts.get(i);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 0, 40, painter);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 2, 36, painter);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 1, 24, painter);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 3, 0, painter);
						painter.setColor(0);
						painter.fillRect(fragment.x - 1, fragment.y - 1, 3, 3);
					}
					return;
				case 10007:
					for (int i = 0; i < trailParts.size(); i++) {
						Fragment fragment = (Fragment) trailParts.get(i);
						firstSprite.draw(fragment.age / 2 % firstSprite.frameCount, fragment.x, fragment.y, this.facing, 33, painter);
						secondSprite.draw(fragment.age / 2 % secondSprite.frameCount, fragment.x, fragment.y, this.facing, 3, painter);
					}
					return;
				case 10008:
					for (int i = 0; i < subParts.size(); i++) {
						Particle particle = (Particle) subParts.get(i);
						firstSprite.draw(particle.type, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 10010:
				case 10013:
					// Timed by GameClock.frameCounter, not tick, so the loop continues at the
					// owner's mid-height for as long as the effect is drawn.
					firstSprite.draw(GameClock.frameCounter / frameDelay % firstSprite.frameCount, owner.x, owner.y - owner.height / 2, this.facing, 3, painter);
					return;
				case 10012:
					// targetX is in thousandths while targetY is plain. Each particle carries its
					// own sprite in its sprite field.
					if (this.tick <= this.duration) {
						firstSprite.draw(1, targetX / 1000, targetY, this.facing, 3, painter);
					}
					for (int i = 0; i < parts.size(); i++) {
						Particle particle;
						(particle = (Particle) parts.get(i)).sprite.draw(particle.age / 2, particle.x, particle.y, this.facing, 3, painter);
					}
					return;
				case 10015:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						// Particles keep only a y offset and a frame; x always follows the owner.
						firstSprite.draw(particle.type, owner.x, owner.y + particle.y, this.facing, 33, painter);
					}
					return;
				case 10017:
					firstSprite.draw(GameClock.frameCounter / frameDelay % firstSprite.frameCount, owner.x, owner.y - owner.height / 4, this.facing, 3, painter);
					return;
				case 10018:
					for (int i = 0; i < parts.size(); i++) {
						Particle particle = (Particle) parts.get(i);
						firstSprite.draw(particle.type, particle.x, particle.y, this.facing, 33, painter);
					}
					return;
				case 10020:
				case 10021:
				case 10022:
				case 10026:
					firstSprite.draw(GameClock.frameCounter / frameDelay % firstSprite.frameCount, owner.x, owner.y - owner.height / 2, this.facing, 3, painter);
					return;
				case 10024:
					firstSprite.draw(GameClock.frameCounter / frameDelay % firstSprite.frameCount, owner.x, owner.y - owner.height / 2, this.facing, 3, painter);
					for (int i = 0; i < trailParts.size(); i++) {
						Fragment fragment = (Fragment) trailParts.get(i);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 0, 40, painter);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 2, 36, painter);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 1, 24, painter);
						secondSprite.draw(fragment.frame + fragment.age / 3 % 2, fragment.x, fragment.y, 3, 0, painter);
					}
					return;
				case 10025:
					firstSprite.draw(this.tick / 2 % firstSprite.frameCount, this.x, this.y, this.facing, 3, painter);
					return;
				case 10028:
					if (this.tick > 16) {
						// Same bar layout as 169 with different colours. It ends with break, which
						// leaves the switch and reaches the return after it.
						int i = GameClock.frameCounter % 2 << 1;
						if (targetY == 0) {
							fourthSprite.drawCell(GameClock.frameCounter / 3 % fourthSprite.frameCount, this.x, this.y + 7, 0, 3, painter);
						}
						painter.setColor(-15263716);
						painter.fillRect(this.x - 20 - -4, this.y - 350 - targetY, 32, 360);
						painter.setColor(-14868960);
						painter.fillRect(this.x - 18 - -4, this.y - 350 - targetY, 28, 360);
						painter.setColor(-9736336);
						painter.fillRect(this.x - 16 - -4, this.y - 350 - targetY, 24, 360);
						painter.setColor(-14276565);
						painter.fillRect(this.x - 14 - -4 + i, this.y - 350 - targetY, 20 - (i << 1), 360);
						painter.setColor(-7236459);
						painter.fillRect(this.x - 12 - -4 + i, this.y - 350 - targetY, 16 - (i << 1), 360);
						painter.setColor(-262402);
						painter.fillRect(this.x - 10 - -4 + i, this.y - 350 - targetY, 12 - (i << 1), 360);
						break;
					}
					return;
				case 10030:
					return;
				default:
					return;
			}
			// Reached only through the break in 10028.
			return;
		} catch (Exception e1) {
			return;
		}
	}
}
