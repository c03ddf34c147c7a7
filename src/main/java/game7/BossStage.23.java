/*
 * Draws a boss stage's timed visual effects and settles damage records against actors. Each
 * private draw routine chooses sprite frames and positions from tickCount, facing, mode and the
 * projectiles and particles lists. It places head, body, tail, left and right sprites around the
 * actor's own position, the current target, or the anchorX/savedY2 point. mergeRecords copies
 * damage and effect data onto animator records that share a target id. applyDamageList lowers each
 * target's hp, and for animation-list entries it runs applyEffectList, shows a damage number and
 * calls onHitBy once hp reaches zero. drawHeader writes layer, which drawVests and drawLayers2
 * divide by, so layer must never be zero when they run.
 */
package game7;

public final class BossStage extends SteeringActor
{
	/**
	 * drawSpriteShadows and the mode 49/50 branch of drawLayers2 cast these entries to Mover,
	 * while the effect and overlay routines cast them to Particle, so each entry must fit the cast
	 * of whichever routine runs.
	 */
	private ObjectList projectiles;
	private ObjectList particles;

	/**
	 * anchorX and savedY2 give the fixed origin where drawSpriteShadows starts its bars and where
	 * drawLayers2 and drawLayersAlt place the body sprite.
	 */
	private int anchorX;
	private int savedY2;
	
	
	/**
	 * Draws a three-band bar from the anchor to each projectile, 14, 12 and 8 pixels tall and
	 * centred on savedY2. xOff is 0 before tick 28, so the bar ends exactly at the projectile. At
	 * tick 28 xOff is 5 and offset is -6, and after tick 28 xOff is 10.
	 */
	private void drawSpriteShadows(ScreenGraphics gfx)
	{
		int offset = 0, 
		xOff = 5, 
		fr;
		
		fr = 3;
		
		if(tickCount == 28) {
			offset = -6;
		} else if(tickCount > 28) {
			offset = 0;
			xOff = 5 * 2;
		} else xOff = 0;

		Mover m;
		for(int i = 0; i < projectiles.size(); i++) {
			m = (Mover)projectiles.get(i);
			
			// Example with anchorX 100, m.x 160 and xOff 10: facing 2 fills x 90 to 160, while the
			// other branch fills x 40 to 110, so the extra xOff always sits at the anchor end.
			if(facing == 2) {
				gfx.setColor(0xFFF37A18);
				gfx.fillRect(anchorX - xOff, savedY2 - 7, MathUtil.abs(m.x - anchorX) + xOff, 14);
				gfx.setColor(0xFFF3EB0B);
				gfx.fillRect(anchorX - xOff, savedY2 - 6, MathUtil.abs(m.x - anchorX) + xOff, 12);
				gfx.setColor(0xFFFDFDFD);
				gfx.fillRect(anchorX - xOff, savedY2 - 4, MathUtil.abs(m.x - anchorX) + xOff, 8);
			} else {
				gfx.setColor(0xFFF37A18);
				gfx.fillRect(anchorX - MathUtil.abs(m.x - anchorX), savedY2 - 7, MathUtil.abs(m.x - anchorX) + xOff, 14);
				gfx.setColor(0xFFF3EB0B);
				gfx.fillRect(anchorX - MathUtil.abs(m.x - anchorX), savedY2 - 6, MathUtil.abs(m.x - anchorX) + xOff, 12);
				gfx.setColor(0xFFFDFDFD);
				gfx.fillRect(anchorX - MathUtil.abs(m.x - anchorX), savedY2 - 4, MathUtil.abs(m.x - anchorX) + xOff, 8);
			}
			
			leftSprite.draw(0, m.x, m.y, facing, fr, gfx);
		}

		fr = 33;
		if(tickCount > 8 && tickCount < 42) {
			// xOff is negated only after the bars are drawn, because the bar widths need the
			// positive value.
			if(facing == 2) xOff = -xOff;
			int f = 0;
			// Body frame is 2 on ticks 9 to 15, 1 on ticks 16 and 17, and 0 on ticks 18 to 41.
			if(tickCount < 16) f = 2;
			else if(tickCount == 16 || tickCount == 17) f = 1;
			bodySprite.draw(f, posX + xOff, posY + 38 + offset, facing, fr, gfx);
		}
		
		fr = 3;
		
		if(tickCount >= 18 && tickCount <= 20)
		tailSprite.draw(tickCount % tailSprite.frameCount, anchorX, savedY2, facing, fr, gfx);

		int f;

		if(tickCount < 12) {
			fr = 17;
			
			// The frame alternates between 1 and 2 every two ticks (tick 4 gives 1, tick 6 gives
			// 2), and ticks 0, 1, 10 and 11 use frame 0.
			f = 1 + (tickCount/2 % 2);
			if(tickCount < 2 || tickCount > 9) f = 0;
			
			headSprite.draw(f, posX, posY, facing, fr, gfx);
		}

		if(tickCount > 40) {
			fr = 17;
			
			f = 1 + (tickCount/2 % 2);
			// After tick 46 the head stays on frame 0.
			if(tickCount > 46) f = 0;
			
			headSprite.draw(f, posX, posY, facing, fr, gfx);
		}
	}
	
	/**
	 * A particle shows tail frames 2, 1, 0 while its frame is below 3, then the target's shadow.
	 * currentTarget must be non-null once any particle reaches frame 3, or after tick 20 while any
	 * particle exists.
	 */
	private void drawVests(ScreenGraphics gfx)
	{
		Particle p;
		int offx;
		
		for(int i = 0; i < particles.size(); i++) {
			p = (Particle)particles.get(i);
			
			if(p.frame < 3) tailSprite.draw(2 - p.frame, p.x, p.y, facing, 33, gfx);
			else currentTarget.drawShadow(gfx, p.x, p.y, currentTarget.shadowWidth, 
			currentTarget.tier, true);
			
			offx = -20;
			// The head is drawn 20 pixels left of each particle, or 20 pixels right when facing is
			// 2.
			if(facing == 2) offx = 20;
			
			if(tickCount > 20)
			headSprite.draw(tickCount/layer % headSprite.frameCount, 
			p.x + offx, p.y - currentTarget.height/2, facing, 3, gfx);			
		}
		
		if(tickCount > 20)
		headSprite.draw(tickCount/layer % headSprite.frameCount, 
		posX, posY, facing, 3, gfx);
	}
	
	/**
	 * Matches drawVests, except each particle's own facing is used for its tail and head, and it
	 * is passed to drawShadow in the slot where drawVests passes the target's tier.
	 */
	private void drawVestsWithLabels(ScreenGraphics gfx)
	{
		Particle p;
		int offx;
		
		String label =
		"vestsub size   = ";
		label = label.concat("" + particles.size());
		
		for(int i = 0; i < particles.size(); i++) {
			p = (Particle)particles.get(i);
			
			if(p.frame < 3) tailSprite.draw(2 - p.frame, p.x, p.y, p.facing, 33, gfx);
			else currentTarget.drawShadow(gfx, p.x, p.y, currentTarget.shadowWidth, 
			p.facing, true);
			
			offx = -20;
			if(facing == 2) offx = 20;
			
			if(tickCount > 20)
			headSprite.draw(tickCount/layer % headSprite.frameCount, 
			p.x + offx, p.y - currentTarget.height/2, p.facing, 3, gfx);			
		}
		
		if(tickCount > 20)
		headSprite.draw(tickCount/layer % headSprite.frameCount, 
		posX, posY, facing, 3, gfx);
	}
	
	/**
	 * Only the draws that read currentTarget are guarded against null. The body and tail bursts
	 * and the projectiles draw regardless.
	 */
	private void drawEffectsA(ScreenGraphics gfx)
	{
		Particle p;
		int offx;
		
		if(currentTarget != null) {
			if(tickCount == 1) bodySprite.draw(0, posX, posY + currentTarget.height/2, 
			facing, 33, gfx);

			if((tickCount >= 9 && tickCount <= 11)
			|| (tickCount > 25 && tickCount < 33)) {
				offx = 16;
				if(facing == 0) offx = -16;
				headSprite.draw(2, currentTarget.x + offx, 
				currentTarget.y - currentTarget.height/2 + 2, facing, 3, gfx);
			}
		}

		// 33/11 is integer division and evaluates to 3. Frames run 0, 0, 1, 1 over ticks 12 to 15.
		if(tickCount >= 12 && tickCount <= 15)
		bodySprite.draw((tickCount - 12)/2, posX, posY, facing, 33/11, gfx);

		if(tickCount >= 17 && tickCount <= 20)
		tailSprite.draw((tickCount - 17)/2, posX, posY, facing, 33/11, gfx);

		for(int i = 0; i < projectiles.size(); i++) {
			p = (Particle)projectiles.get(i);

			// Dividing by 2 holds each body frame for two particle frames.
			bodySprite.draw(p.frame/2, p.x, p.y, facing, 33, gfx);
		}
	}
	
	/**
	 * Like drawEffectsA with earlier windows. The target marker is raised by the target's lift,
	 * and particles are drawn only in modes 213 and 272.
	 */
	private void drawEffectsB(ScreenGraphics gfx)
	{
		Particle p;
		int offx;
		
		if(currentTarget != null) {
			if((tickCount >= 2 && tickCount <= 3)
			|| (tickCount > 16 && tickCount < 22)) {
				offx = 16;
				if(facing == 0) offx = -16;
				headSprite.draw(2, currentTarget.x + offx, 
				currentTarget.y - currentTarget.height/2 + 2 - currentTarget.lift,
				facing, 3, gfx);
			}
		}

		if(tickCount >= 3 && tickCount <= 6)
		bodySprite.draw((tickCount - 3)/2, posX, posY, facing, 33/11, gfx);

		if(tickCount >= 8 && tickCount <= 11)
		tailSprite.draw((tickCount - 8)/2, posX, posY, facing, 33/11, gfx);

		for(int i = 0; i < projectiles.size(); i++) {
			p = (Particle)projectiles.get(i);

			bodySprite.draw(p.frame/2, p.x, p.y, facing, 33, gfx);
		}
		
		if(mode == 213 || mode == 272)
		for(int i = 0; i < particles.size(); i++) {
			p = (Particle)particles.get(i);
			
			leftSprite.draw(p.variant, p.x, p.y, facing, 33, gfx);
		}
	}
	
	/**
	 * Same as drawEffectsB, except the particle loop runs in every mode.
	 */
	private void drawEffectsC(ScreenGraphics gfx)
	{
		Particle p;
		int offx;
		
		if(currentTarget != null) {
			if((tickCount >= 2 && tickCount <= 3)
			|| (tickCount > 16 && tickCount < 22)) {
				offx = 16;
				if(facing == 0) offx = -16;
				headSprite.draw(2, currentTarget.x + offx, 
				currentTarget.y - currentTarget.height/2 + 2 - currentTarget.lift,
				facing, 3, gfx);
			}
		}

		if(tickCount >= 3 && tickCount <= 6)
		bodySprite.draw((tickCount - 3)/2, posX, posY, facing, 33/11, gfx);

		if(tickCount >= 8 && tickCount <= 11)
		tailSprite.draw((tickCount - 8)/2, posX, posY, facing, 33/11, gfx);

		for(int i = 0; i < projectiles.size(); i++) {
			p = (Particle)projectiles.get(i);

			bodySprite.draw(p.frame/2, p.x, p.y, facing, 33, gfx);
		}
		
		for(int i = 0; i < particles.size(); i++) {
			p = (Particle)particles.get(i);
			
			leftSprite.draw(p.variant, p.x, p.y, facing, 33, gfx);
		}
	}
	
	/**
	 * The head runs from tick 4 up to zoomDivisor, shifted left by bounceCount. The mode then
	 * picks whether projectiles, as Mover pairs, or particles are drawn.
	 */
	private void drawLayers2(ScreenGraphics gfx)
	{
		Particle p;
		Mover m;

		// Subtracting 4 starts the cycle at frame 0 on the first visible tick.
		if(tickCount >= 4 && tickCount < zoomDivisor)
		headSprite.draw((tickCount - 4)/layer % headSprite.frameCount,
		posX - bounceCount, posY, facing, 3, gfx);
		
		if(mode == 49 || mode == 50) {
			for(int i = 0; i < projectiles.size(); i++) {
				m = (Mover)projectiles.get(i);
				if(bodySprite != null)
				bodySprite.draw(m.ticks % bodySprite.frameCount, m.x, m.y, facing, 3, gfx);
				// Adding speed offsets the tail frame from the body frame, so the two sprites of
				// one projectile do not change frames together.
				tailSprite.draw((m.ticks + m.speed) % tailSprite.frameCount, m.x, m.y, facing, 3, gfx);
			}
		} else if(mode == 220 || mode == 293) {
			// The body shows from tick 2 to zoomDivisor minus 2 and changes frame every two ticks.
			if(tickCount > 1 && tickCount < zoomDivisor - 1)
			if(bodySprite != null)
			bodySprite.draw(tickCount/2 % bodySprite.frameCount, anchorX, savedY2 + 5, facing, 33, gfx);

			for(int i = 0; i < particles.size(); i++) {
				p = (Particle)particles.get(i);
				
				// A particle at frame 0 draws the tail frame named by its variant, 4 pixels lower
				// and stepCount*5 pixels right. Later frames use the left sprite for variant 0 and
				// the right sprite otherwise.
				if(p.frame == 0)
				tailSprite.draw(p.variant, p.x + stepCount*5, p.y + 4, facing, 3, gfx);
				else if(p.variant == 0)
				leftSprite.draw(p.frame, p.x, p.y, facing, 3, gfx);
				else rightSprite.draw(p.frame, p.x, p.y, facing, 3, gfx);
			}
		} else {
			if(tickCount > 1 && tickCount < zoomDivisor - 1)
			if(bodySprite != null)
			bodySprite.draw(tickCount/2 % bodySprite.frameCount, anchorX, savedY2 + 5, facing, 33, gfx);

			for(int i = 0; i < particles.size(); i++) {
				p = (Particle)particles.get(i);
				if(p.frame == 0)
				tailSprite.draw(p.frame, p.x, p.y, facing, 3, gfx);
				else leftSprite.draw(p.frame, p.x, p.y, facing, 3, gfx);
			}
		}
	}

	/**
	 * Same as the mode 220/293 branch of drawLayers2, except frame-0 tails use each particle's
	 * drawFacing instead of the actor's facing.
	 */
	private void drawLayersAlt(ScreenGraphics gfx)
	{
		Particle p;
		
		if(tickCount >= 4 && tickCount < zoomDivisor)
		headSprite.draw((tickCount - 4)/layer % headSprite.frameCount,
		posX - bounceCount, posY, facing, 3, gfx);
		
		if(tickCount > 1 && tickCount < zoomDivisor - 1)
		if(bodySprite != null)
		bodySprite.draw(tickCount/2 % bodySprite.frameCount, anchorX, savedY2 + 5, facing, 33, gfx);

		for(int i = 0; i < particles.size(); i++) {
			p = (Particle)particles.get(i);

			if(p.frame == 0)
			tailSprite.draw(p.variant, p.x + stepCount*5,
			p.y + 4, p.drawFacing, 3, gfx);
			else if(p.variant == 0)
			leftSprite.draw(p.frame, p.x, p.y, facing, 3, gfx);
			else rightSprite.draw(p.frame, p.x, p.y, facing, 3, gfx);
		}
	}

	/**
	 * Sets layer as a side effect: 4 with a two-frame cycle up to tick 40, then 2 over all frames.
	 * Example with tick 41 and 6 frames: 41/2 = 20, and 20 % 6 gives frame 2. currentTarget must
	 * be non-null.
	 */
	private void drawHeader(ScreenGraphics gfx)
	{
		int fr;

		fr = 2;
		layer = 4;
		if(tickCount > 40) {
			fr = headSprite.frameCount;
			layer = 2;
		}

		headSprite.draw(tickCount/layer % fr, currentTarget.x,
		currentTarget.y - currentTarget.height/2, facing, 3, gfx);
	}
	
	private void drawOverlay2(ScreenGraphics gfx)
	{
		int fr = 3;
		Particle p;
		
		// Until tick 20 the head cycles through its first three frames only.
		if(tickCount > 20)
		fr = headSprite.frameCount;

		headSprite.draw(tickCount/2 % fr,
    	currentTarget.x, currentTarget.y, facing, 3, gfx);

    	for(int i = 0; i < projectiles.size(); i++) {
    		p = (Particle)projectiles.get(i);

    		// Each projectile is drawn four times, with facings 0, 2, 1 and 3 and differing last
    		// arguments. Its frame alternates between variant and variant+1 every three particle
    		// frames.
    		bodySprite.draw(p.variant + (p.frame/3 % 2), p.x, p.y, 0, 40, gfx);
    		bodySprite.draw(p.variant + (p.frame/3 % 2), p.x, p.y, 2, 36, gfx);
    		bodySprite.draw(p.variant + (p.frame/3 % 2), p.x, p.y, 1, 24, gfx);
    		bodySprite.draw(p.variant + (p.frame/3 % 2), p.x, p.y, 3, 0, gfx);
    	}
	}
	
	//copies damage and effect data from the matching records of the given list
	public final void mergeRecords(ObjectList outAnimList)
	{
		Offset3 a;
		Offset3 b;
		
		for(int i = 0; i < animator.size(); i++) {
			if((a = (Offset3)animator.get(i)) == null) continue;
			for(int k = 0; k < outAnimList.size(); k++)
			if((b = (Offset3)outAnimList.get(k)) != null)
			if(a.targetId == b.targetId) {
				// The log shows the old damage because it is written before the copy.
				if(GameScreen.debugDamage)
				GameState.messageLog.add(Strings.damageTag, "+DAM: ",
				"" + a.damage, (byte)1, false);

				a.damage = b.damage;
				a.style = b.style;
				// Fresh arrays sized from b.effectTypes give a its own copies, so b.effectParams
				// and b.effectLevels must be at least that long.
				a.effectTypes = new int[b.effectTypes.length];
				a.effectParams = new int[b.effectTypes.length];
				a.effectLevels = new int[b.effectTypes.length];
				
				for(int q = 0; q < a.effectTypes.length; q++) {
					a.effectTypes[q] = b.effectTypes[q];
					a.effectParams[q] = b.effectParams[q];
					a.effectLevels[q] = b.effectLevels[q];
				}
				
				// Only the first record with a matching targetId is copied, and later duplicates
				// are ignored.
				break;
			}
		}
	}
	
	/**
	 * Actors in state 4 are skipped, hp only ever moves down to the recorded value, and effects,
	 * damage display and onHitBy happen only when fromAnimList is true.
	 */
	public static void applyDamageList(ObjectList damageList, Actor damageSource,
	boolean fromAnimList)
	{
		Offset3 t;
		Actor a;

		int kind, amt;
		boolean option;

		for(int i = 0; i < damageList.size(); i++) {
			t = (Offset3)damageList.get(i);

			a = Actor.findActor((int)t.targetId, t.targetGroup);

			//drop entries whose target no longer exists
			if(a == null) {
				damageList.remove(t);
				// Stepping i back keeps the loop on the same slot after the removal.
				i--;
				continue;
			} else if(a.state == 4) {continue;}

			//damage
			if(t.targetHp < a.hp) a.hp = t.targetHp;
			
			//effects
			if(fromAnimList) {
				// option is true only when a 1010 effect fired, and it switches the damage style
				// to 16.
				option = applyEffectList(t, a, damageSource, damageSource);

				kind = 15;
				amt = t.damage;
				if(damageSource == GameScreen.player)
				kind = 13;
				
				// Side 1 overrides the player's kind. Example: a side-1 player dealing 30 gives
				// kind 14 and shows -30.
				if(damageSource.side == 1) {
					kind = 14;
					amt = -amt;
				}
				
				if(damageSource == GameScreen.player)
				if(GameScreen.debugDamage)
				GameState.messageLog.add(Strings.damageTag, "+DAM: ",
				"" + t.damage, (byte)1, false);
				
				if(damageSource == GameScreen.player || a == GameScreen.player || !GameState.quietMode) {
					// Numbers appear only when the player deals or takes the hit, or when quiet
					// mode is off. Zero damage always uses style 17.
					if(t.damage == 0)
					GameScreen.showDamage(amt,
					t.style, a.x, a.y - a.height, (byte)17);
					else GameScreen.showDamage(amt,
					t.style, a.x, a.y - a.height,
					(byte)(option ? 16 : kind));
				}
				
				if(a.hp <= 0)
				a.onHitBy(damageSource);
			}
		}
	}

	/**
	 * Returns false for any null argument. A 1010 effect with damage of 1 or less returns false at
	 * once and skips the rest of the list, so [1010, 5] with damage 1 never applies 5.
	 */
	private static boolean applyEffectList(Offset3 attack, Actor a, Actor b,
	Actor effectOwner)
	{
		if(attack != null && a != null && b != null) {
			boolean f = false;
			
			for(int i = 0; i < attack.effectTypes.length; i++) {
				switch(attack.effectTypes[i]) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 15:
				case 16:
				case 17:
					// These codes go straight to the target with their level, and they do not
					// affect the return value.
					a.applyEffect((short)attack.effectTypes[i], (short)attack.effectLevels[i]);
					break;
				case 12:
					GameScreen.showPopup(attack.damage + Strings.bonusDamage,
					a.x, a.y - a.height, (byte)11);
					break;
				case 1022:
				case 1021:
					// Code 1021 passes 1 and code 1022 passes 0 as the variant byte. The chain
					// starts at the target's centre and uses the source's hitX, side and tier.
					GameScreen.spawnChain((short)22,
					(byte)(attack.effectTypes[i] == 1021 ? 1 : 0), a.x, a.y - a.height/2, b.hitX,
					b.side, (byte)b.tier, effectOwner);
					break;
				case 1010:
					if(attack.damage > 1)
					GameScreen.spawnEffect((short)20, 0, a.x, a.y - a.height/2,
					(byte)a.tier, effectOwner);
					else return false;
					f = true;
					break;
				case 1013:
					GameScreen.spawnEffect((short)21, 0, a.x, a.y - a.height/2,
					(byte)a.tier, effectOwner);
					break;
				case 1014:
					// The beam runs from the target's centre to the source's centre.
					GameScreen.spawnBeam((short)23, 0, a.x, a.y - a.height/2,
					b.x, b.y - b.height/2,
					(byte)a.tier, effectOwner);
					break;
				default:
					break;
				}
			}
			
			return f;
		} else return false;
	} //end applyEffectList

} //end class BossStage
