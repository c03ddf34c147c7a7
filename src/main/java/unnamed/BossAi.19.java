/*
 * Runs a boss's scripted attacks one tick at a time, keyed on the inherited age counter and
 * bounded by scale. Each update method first checks whether its action is over and, if so, settles
 * the target and calls reset(). Otherwise it fires steps at exact age values: it raises target15,
 * pins the target, calls attack, plays sounds and spawns effects through WorldScreen. Moving
 * helpers live in the bullets and particles lists, and their lifetimes are counted alongside age.
 * Steps match single age values, so a step only fires if age takes that exact value.
 */
package unnamed;

public final class BossAi extends MovingEntity {
	/**
	 * Cursor into controller for the wave methods; it moves forward by one for each entry read,
	 * including null or unmatched entries.
	 */
	private int spawnIndex4;

	/**
	 * Gates every SoundPlayer.play call in this class.
	 */
	private boolean soundOn;
	/**
	 * Second actor that the lift-and-strike actions raise and hit; snapped bullets and several
	 * effects are placed at its position.
	 */
	private Actor2 target15;
	/**
	 * Holds Mover objects in the phase methods and is aged as Particle objects in the wave
	 * methods, where the action cannot end until it is empty.
	 */
	private ObjectList bullets;
	private ObjectList particles;
	/**
	 * Per-tick lift increment for the bounce; it starts at 12 and drops by 2 each tick, so the six
	 * bounce ticks add 12+10+8+6+4+2 = 42 to target15.lift.
	 */
	private int bounceStep;

	/**
	 * Per-tick update of the first lift-and-strike action.
	 */
	private void updateBossPhaseOne() {
		// Ends when age reaches scale or isTargetDead(3) holds; the target's speed and lift are
		// cleared only when isTargetDead(1) is false.
		if(age >= scale || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
			}
			reset();
			return;
		}
	
		// Decrementing i after a removal keeps the index on the element that shifted into the
		// freed slot, so no bullet is skipped.
		for(int i = 0; i < bullets.size(); i++) {
			Mover bullet = (Mover) bullets.get(i);
			bullet.advance();
			// At the tick after moves passes rows, the bullet stops and snaps onto target15, then
			// lingers until moves exceeds rows + 10.
			if(bullet.moves == bullet.rows + 1) {
				bullet.vx = 0;
				bullet.vy = 0;
				bullet.x = target15.x;
				bullet.y = target15.y;
			}
			if(bullet.moves > bullet.rows + 10) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		if( age <= scale ) {
			// The reset to 12 happens before the add on the same tick, so the first bounce tick
			// (age 21) adds the full 12.
			if(age == 21) {
				bounceStep = 12;
			}
			if (age >= 21 && age <= 26 ) {
				target15.lift += bounceStep;
				bounceStep -= 2;
			}
			// After the bounce, lift values are fixed rather than accumulated: the target is
			// aligned with target15's y, held at lift 40, and target15 at 45.
			if( age > 26 ) {
				bounceStep = 0;
		
				attack(-1, target15);
				target.y = target15.y;
				target.speed = 0;
				target.lift = 40;
				target15.lift = 45;
			} else if( age == 24 ) {
				attack(-1, target15);
				int x = target15.x - 10;
				if(facing == 0)
					x = target15.x + 10;
				int dx = x - target.x;
				target.speed = dx / 4;
			} else if( age >= 22 ) {
				attack(-1, target15);
			}
		}

		// Ages 5 and 37 share the effects, but only age 5 also calls attack(0, target15); the
		// offset is negated when facing is 0.
		if(age == 5 || age == 37) {
		    if(soundOn) SoundPlayer.play();
			
			setRandomTarget(5, 5, 10, true);
	
			if(age == 5) {
				attack(0, target15);
			}
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.spawnEffect((short) 10, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			WorldScreen.spawnEffect((short) 16, 1,
					target.x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
					facing, owner);
		}
	
		if(age == 10 || age == 42) {
		    if(soundOn) SoundPlayer.play();
			if(age == 10) {
				attack(0, target15);
			}
	
			int offset = 30;
			if(facing == 0)
				offset = -30;
			WorldScreen.spawnEffect((short) 10, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			WorldScreen.spawnEffect((short) 16, 2,
					target.x + offset, target.y - target.lift - target.size / 2 + 5,
					facing, owner);
		}
	
		if(age == 47) {
		    if(soundOn) SoundPlayer.play();
			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.spawnEffect((short) 19, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			WorldScreen.spawnEffect((short) 16, 1,
					target.x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
					facing, owner);
		}
	
		// This effect is the only one in the class placed from target.x with an extra argument of
		// 300.
		if(age == 12) {
			WorldScreen.spawnEffect((short) 30, 0,
					target.x, target.y - target.size / 2, 300,
					facing, owner);
		}
	
		if(age == 22) {
		    if(soundOn) SoundPlayer.play();
		    if(soundOn) SoundPlayer.play();

			setRandomTarget(5, 5, 10, true);
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			attack(0, target15);
			WorldScreen.spawnEffect((short) 19, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			// The second effect here is anchored at this entity's own x, while the other strike
			// effects use target.x.
			WorldScreen.spawnEffect((short) 16, 1,
					x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
					facing, owner);
	
			// The single bullet of this action is built from the offset between this entity's
			// position and target15.
			Mover bullet = fitSize(target15.x - x, target15.y - y, new Mover());
			bullets.add(bullet);
		}
	}

	/**
	 * Per-tick update of the second lift-and-strike action.
	 */
	private void updateBossPhaseTwo() {
		// Same end rule as the first action, over a shorter schedule. The bounce runs at ages 1 to
		// 6 and the lift is pinned from age 7 to 14.
		if(age >= scale || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
			}
			reset();
			return;
		}
	
		for(int i = 0; i < bullets.size(); i++) {
			Mover bullet = (Mover) bullets.get(i);
			bullet.advance();
			if(bullet.moves == bullet.rows + 1) {
				bullet.vx = 0;
				bullet.vy = 0;
				// When state is 183 or 215, a snapped bullet keeps vy -4 and lives until moves
				// exceeds rows + 7. In other states it stays still and goes once moves exceeds
				// rows + 5.
				if(state == 183 || state == 215) {
					bullet.vy = -4;
				}
				bullet.x = target15.x;
				bullet.y = target15.y;
			}
			if((state == 183 || state == 215)) {
				if(bullet.moves > bullet.rows + 7) {
					bullets.remove(bullet);
					i--;
				}
			}
			else
			if(bullet.moves > bullet.rows + 5) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		if( age <= 14 ) {
			if(age == 1) {
				bounceStep = 12;
			}
			if (age > 0 && age <= 6 ) {
				target15.lift += bounceStep;
				bounceStep -= 2;
			}
			if( age > 6 ) {
				bounceStep = 0;
		
				attack(-1, target15);
				target.y = target15.y;
				target.speed = 0;
				target.lift = 40;
				target15.lift = 45;
			} else if( age == 4 ) {
				attack(-1, target15);
				int x = target15.x - 10;
				if(facing == 0)
					x = target15.x + 10;
				int dx = x - target.x;
				target.speed = dx / 4;
			} else if( age >= 2 ) {
				attack(-1, target15);
			}
		}

		// Strikes at ages 8 and 12 each retarget and call attack(1, target15) before the effects
		// are spawned.
		if(age == 8 || age == 12) {
		    if(soundOn) SoundPlayer.play();
			setRandomTarget(5, 5, 10, true);
			attack(1, target15);
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			// The variant argument of the last effect is -1 for state 183 and 1 otherwise. State
			// 215 replaces that effect entirely.
			int type = 1;
			if(state == 183)
				type = -1;
			WorldScreen.spawnEffect((short) 10, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			WorldScreen.spawnEffect((short) 108, 2,
					target.x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
					facing, owner);
			if(state == 215) {
				WorldScreen.spawnEffect((short) 135, 0,
					target.x + offset, target.y - target.lift - target.size / 2 - 5 + 5,
					facing, owner);
			}
			else
				WorldScreen.spawnEffect((short) 16, type,
						target.x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
						facing, owner);
		}
	
		// The bullet is created at age 1, the same tick the bounce starts, so the loop above first
		// advances it on the next call.
		if(age == 1) {
			Mover bullet = fitSize(target15.x - x, target15.y - y, new Mover());
			bullets.add(bullet);
		}
	}

	/**
	 * Per-tick update of the third lift-and-strike action.
	 */
	private void updateBossPhaseThree() {
		// Unlike the first two actions, the ending also clears target.locked when isTargetDead(1)
		// is false.
		if(age >= scale || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
				target.locked = false;
			}
			reset();
			return;
		}
	
		for(int i = 0; i < bullets.size(); i++) {
			Mover bullet = (Mover) bullets.get(i);
			bullet.advance();
			// Snapped bullets here are not repositioned; they only switch to rising at vy -4 from
			// wherever they are.
			if(bullet.moves == bullet.rows + 1) {
				bullet.vx = 0;
				bullet.vy = -4;
			}
			if(bullet.moves > bullet.rows + 7) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		if( age <= 14 ) {
			if(age == 1) {
				bounceStep = 12;
			}
			if (age > 0 && age <= 6 ) {
				target15.lift += bounceStep;
				bounceStep -= 2;
			}
			if( age > 6 ) {
				bounceStep = 0;
		
				attack(-1, target15);
				target.y = target15.y;
				target.speed = 0;
				target.lift = 40;
				target15.lift = 45;
			} else if( age == 4 ) {
				attack(-1, target15);
	
			} else if( age >= 2 ) {
				attack(-1, target15);
			}
		}
	
		if(age == 8 || age == 12) {
		    if(soundOn) SoundPlayer.play();
			setRandomTarget(5, 5, 10, true);
			attack(1, target15);
	
			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.spawnEffect((short) 10, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			WorldScreen.spawnEffect((short) 108, 2,
					target.x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
					facing, owner);
		}
	
		if(age == 1) {
			// Built with no horizontal offset and then placed on target15 directly, so the bullet
			// starts at target15's position.
			Mover bullet = fitSize(0, target15.y - y, new Mover());
			bullet.x = target15.x;
			bullet.y = target15.y;
			bullets.add(bullet);
	
			// This offset uses the opposite sign rule from the others: +5 when facing is 0 and -5
			// otherwise.
			int offset = 5;
			if(facing != 0)
				offset = -5;
			WorldScreen.spawnEffect((short) 170, 0,
					target.x + offset, target.y + 22,
					facing, owner);
		}

		// each particle starts moving four ticks after the previous one
		for(int i = 0; i < particles.size(); i++) {
			// Particle 0 first moves at age 9, particle 1 at age 13 and particle 2 at age 17.
			if(age > 8 + (i << 2)) {
				Mover particle = (Mover) particles.get(i);
				particle.advance();
			}
		}
	}

	/**
	 * Per-tick update of the fourth lift-and-strike action.
	 */
	private void updateBossPhaseFour() {
		// Matches updateBossPhaseThree step for step except for the effect id spawned at age 1.
		if(age >= scale || isTargetDead(3)) {
			if(isTargetDead(1) == false) {
				target.speed = 0;
				target.lift = 0;
				target.locked = false;
			}
			reset();
			return;
		}

		for(int i = 0; i < bullets.size(); i++) {
			Mover bullet = (Mover) bullets.get(i);
			bullet.advance();
			if(bullet.moves == bullet.rows + 1) {
				bullet.vx = 0;
				bullet.vy = -4;
			}
			if(bullet.moves > bullet.rows + 7) {
				bullets.remove(bullet);
				i--;
			}
		}
	
		if( age <= 14 ) {
			if(age == 1) {
				bounceStep = 12;
			}
			if (age > 0 && age <= 6 ) {
				target15.lift += bounceStep;
				bounceStep -= 2;
			}
			if( age > 6 ) {
				bounceStep = 0;

				attack(-1, target15);
				target.y = target15.y;
				target.speed = 0;
				target.lift = 40;
				target15.lift = 45;
			} else if( age == 4 ) {
				attack(-1, target15);
	
			} else if( age >= 2 ) {
				attack(-1, target15);
			}
		}

		if(age == 8 || age == 12) {
		    if(soundOn) SoundPlayer.play();
			setRandomTarget(5, 5, 10, true);
			attack(1, target15);

			int offset = 20;
			if(facing == 0)
				offset = -20;
			WorldScreen.spawnEffect((short) 10, 0,
					target15.x, target15.y - target15.lift - target15.size / 2,
					facing, owner);
			WorldScreen.spawnEffect((short) 108, 2,
					target.x + offset, target.y - target.lift - target.size / 2 - 10 + 5,
					facing, owner);
		}

		if(age == 1) {
			Mover bullet = fitSize(0, target15.y - y, new Mover());
			bullet.x = target15.x;
			bullet.y = target15.y;
			bullets.add(bullet);

			int offset = 5;
			if(facing != 0)
				offset = -5;
			WorldScreen.spawnEffect((short) 181, 0,
					target.x + offset, target.y + 22,
					facing, owner);
		}

		// each particle starts moving four ticks after the previous one
		for(int i = 0; i < particles.size(); i++) {
			if(age > 8 + (i << 2)) {
				Mover particle = (Mover) particles.get(i);
				particle.advance();
			}
		}
	}

	/**
	 * Places three copies around the target and spawns effects from them
	 * towards the listed actors, or randomly once the list is used up.
	 */
	private void updateSpawnWave() {
		// The action ends only after age reaches scale and bullets has emptied, or as soon as
		// isTargetDead(1) holds.
		if(( age >= scale && bullets.size() == 0) || isTargetDead(1)) {
			reset();
			return;
		}
	
		// Copies are added at ages 5, 10 and 15: ahead of the target, then above and below it by
		// 35. Their x offsets flip when facing is 2, which is a different test from the facing ==
		// 0 test used for effect offsets.
		if(age == 5) {
			int offset = 30;
			if(facing == 2)
				offset = -30;
			Particle particle = new Particle(target.x + offset, target.y);
			particles.add(particle);
		}
	
		if(age == 10) {
			int offset = -10;
			if(facing == 2)
				offset = 10;
			Particle particle = new Particle(target.x + offset, target.y - 35);
			particles.add(particle);
		}
	
		if(age == 15) {
			int offset = -10;
			if(facing == 2)
				offset = 10;
			Particle particle = new Particle(target.x + offset, target.y + 35);
			particles.add(particle);
		}
	
		if(age == 22 || age == 25) {
		    if(soundOn) SoundPlayer.play();
		}
		
		// From age 18 one spawn runs on each age divisible by 3 (18, 21, 24 and so on), while
		// setRandomTarget runs on every tick.
		if(age >= 18) {
			if((age % 3) == 0) {
				// Aimed spawning while controller has unread entries. A null entry, or one that
				// Actor2.find cannot resolve, still uses up its slot and spawns nothing on that
				// tick.
				if(spawnIndex4 < controller.size()) {
					SpriteData sprData = (SpriteData) controller.get(spawnIndex4);
					spawnIndex4++;
		
					if(sprData != null) {
						Actor2 actor = Actor2.find((int) sprData.kind, sprData.level);
						if(actor != null) {
							int r = 0;
		
							// r is 2 when the found actor lies to the right of the target, and 0
							// otherwise.
							if(target.x < actor.x)
								r = 2;
		
							int offset = 12;
							if(facing == 0)
								offset = -12;
							int spawnStyle = 2;
							if(state == 182)
								spawnStyle = 3;
		
							// One effect leaves from above the target at two thirds of its size
							// up; each copy adds a further one in the same spawn tick.
							WorldScreen.spawnEffect((short) 13, spawnStyle,
								target.x + offset, target.y - target.lift - (((target.size / 3) << 1)) + 10,
								actor.spriteId, actor.spriteFlag, (byte) r,
								owner);
		
							for(int i = 0; i < particles.size(); i++)
							{
								Particle particle = (Particle) particles.get(i);
								int tof = -20;
								if(facing == 2)
									tof = 20;
								WorldScreen.spawnEffect((short) 13, spawnStyle,
									particle.x + offset + tof, particle.y - target.size / 2,
									actor.spriteId, actor.spriteFlag, (byte) r,
									owner);
							}
						}
					}
				}
				else
				{
					int offset = 12;
					if(facing == 0)
						offset = -12;
					int spawnStyle = 0;
					if(state == 182)
						spawnStyle = 3;
					// After the list runs out, the target and each copy roll RandomUtil.chance(3)
					// on their own. The destination x is pushed 120 per unit of hitPoints plus a
					// random spread.
					if(RandomUtil.chance(3) == 0)
					{
						int dtox = target.x + offset + (hitPoints * 120) + RandomUtil.random(20);
						int dtoy = target.y - target.lift - (((target.size / 3) << 1)) + 10 - target.size / 2 + RandomUtil.random(80);
						WorldScreen.spawnEffect((short) 13, spawnStyle,
							target.x + offset, target.y - target.lift - (((target.size / 3) << 1)) + 10,
							dtox, dtoy,
							facing,
							owner);
					}
					for(int i = 0; i < particles.size(); i++)
					{
						Particle particle = (Particle) particles.get(i);
						if(RandomUtil.chance(3) == 0)
						{
							int tof = -20;
							if(facing == 2)
								tof = 20;
							int dtox = particle.x + offset + tof + (hitPoints * 120) + RandomUtil.random(20);
							int dtoy = particle.y - target.size / 2 + RandomUtil.random(80);
							WorldScreen.spawnEffect((short) 13, spawnStyle,
								particle.x + offset + tof, particle.y - target.size / 2,
								dtox, dtoy,
								facing,
								owner);
						}
					}
				}
			}
			setRandomTarget(15, 5, 10, true);
	
		}
	
		// Copy ages grow by one each tick, but nothing in this method removes copies.
		for(int i = 0; i < particles.size(); i++)
		 {
			Particle p = (Particle) particles.get(i);
			p.age++;
		 }
		
		// Entries in bullets are treated as Particle here and are dropped once their age reaches
		// 3. The end test waits for that.
		for(int i = 0; i < bullets.size(); i++)
		 {
			Particle p = (Particle) bullets.get(i);
			p.age++;
			if(p.age >= 3)
			{
				bullets.remove(p);
				i--;
			}
		 }
	}

	/**
	 * Lifts the target, places copies around it and spawns effects from them
	 * towards the listed actors, or randomly once the list is used up.
	 */
	private void updateBarrageWave() {
		if(( age >= scale && bullets.size() == 0) || isTargetDead(1)) {
			reset();
			return;
		}
	    if(age < 4)
	    {
	    	// During ages 0 to 3 the target is pushed with speed -(hitPoints * 7) and lifted by
	    	// 20, 17, 14 and 11, a total of 62.
	    	target.speed = -(hitPoints * 7);
	    	target.lift += 20 - (age * 3);
	    }
	    else if(age < (scale - 3))
	    {
	    	// Between age 4 and scale - 4 the lift is pinned at 60 with no speed.
	    	target.lift = 60;
	    	target.speed = 0;
	    } 
	    else
	    {
	    	// In the last three ticks before scale the lift drops 60 → 20 → 6 → 0, since a lift of
	    	// 10 or less goes straight to 0.
	    	if(target.lift <= 10)
	    		target.lift = 0;
	    	if(target.lift != 0)
	    		target.lift = target.lift / 3;
	    }
	    
		if(age == 5) {
			int offset = 40;
			if(facing == 2)
				offset = -40;
			Particle particle = new Particle(target.x + offset, target.y - target.lift);
			particles.add(particle);
		}

		// State 273 adds mirrored pairs at 45 and 90 above and below, for five copies in all.
		// Other states add single copies at -45 and +45, for three in all.
		if(state == 273) 
		{
			if(age == 10) 
			{
				int offset = 15;
				if(facing == 2)
					offset = -15;
				Particle particle = new Particle(target.x + offset, target.y - target.lift - 45);
				particles.add(particle);
				Particle particle2 = new Particle(target.x + offset, target.y - target.lift + 45);
				particles.add(particle2);
			}
		
			if(age == 15) 
			{
				int offset = 40;
				if(facing == 2)
					offset = -40;
				Particle particle = new Particle(target.x + offset, target.y - target.lift - 90);
				particles.add(particle);
				Particle particle2 = new Particle(target.x + offset, target.y - target.lift + 90);
				particles.add(particle2);
			}
		}
		else
		{
			if(age == 10) 
			{
				int offset = 15;
				if(facing == 2)
					offset = -15;
				Particle particle = new Particle(target.x + offset, target.y - target.lift - 45);
				particles.add(particle);
			}
		
			if(age == 15) 
			{
				int offset = 15;
				if(facing == 2)
					offset = -15;
				Particle particle = new Particle(target.x + offset, target.y - target.lift + 45);
				particles.add(particle);
			}

		}
		
		
		if(age == 22 || age == 25) {
		    if(soundOn) SoundPlayer.play();
		}
		
		if(age >= 18) {
			if((age % 3) == 0) 
			{
				// Aimed spawning uses spawn style 4, or 5 for state 273. It runs whether or not
				// the game is paused.
				if(spawnIndex4 < controller.size()) {
					SpriteData sprData = (SpriteData) controller.get(spawnIndex4);
					spawnIndex4++;

					if(sprData != null) 
					{
						Actor2 actor = Actor2.find((int) sprData.kind, sprData.level);
						if(actor != null) {
							int r = 0;

							if(target.x < actor.x)
								r = 2;

							int offset = 12;
							if(facing == 0)
								offset = -12;
							int spawnStyle = 4;
							if(state == 273)
								spawnStyle = 5;

							WorldScreen.spawnEffect((short) 13, spawnStyle,
								target.x + offset, target.y - target.lift - (((target.size / 3) << 1)) + 10,
								actor.spriteId, actor.spriteFlag, (byte) r,
								owner);

							for(int i = 0; i < particles.size(); i++)
							{
								Particle particle = (Particle) particles.get(i);
								int tof = -20;
								if(facing == 2)
									tof = 20;
								WorldScreen.spawnEffect((short) 13, spawnStyle,
									particle.x + offset + tof, particle.y - target.size / 2,
									actor.spriteId, actor.spriteFlag, (byte) r,
									owner);
							}
						}
					}
				}
				else
				{
				    // Only the random spawns are skipped while GameState2.paused is true; the
				    // retarget call below still runs.
				    if(GameState2.paused == false)
				    {
						int offset = 12;
						if(facing == 0)
							offset = -12;
						int spawnStyle = 4;
						if(state == 273)
							spawnStyle = 5;
						if(RandomUtil.chance(3) == 0)
						{
							int dtox = target.x + offset + (hitPoints * 120) + RandomUtil.random(20);
							int dtoy = target.y - target.lift - (((target.size / 3) << 1)) + 10 - target.size / 2 + RandomUtil.random(80);
							WorldScreen.spawnEffect((short) 13, spawnStyle,
								target.x + offset, target.y - target.lift - (((target.size / 3) << 1)) + 10,
								dtox, dtoy,
								facing,
								owner);
						}
						for(int i = 0; i < particles.size(); i++)
						{
							Particle particle = (Particle) particles.get(i);
							if(RandomUtil.chance(3) == 0)
							{
								int tof = -20;
								if(facing == 2)
									tof = 20;
								int dtox = particle.x + offset + tof + (hitPoints * 120) + RandomUtil.random(20);
								int dtoy = particle.y - target.size / 2 + RandomUtil.random(80);
								WorldScreen.spawnEffect((short) 13, spawnStyle,
									particle.x + offset + tof, particle.y - target.size / 2,
									dtox, dtoy,
									facing,
									owner);
							}
						}
					}
				}
			}
			setRandomTarget(15, 5, 10, true);
		}

		// Same aging as updateSpawnWave: copies only count up, and bullets entries go once their
		// age reaches 3.
		for(int i = 0; i < particles.size(); i++)
		 {
			Particle p = (Particle) particles.get(i);
			p.age++;
		 }
		
		for(int i = 0; i < bullets.size(); i++)
		 {
			Particle p = (Particle) bullets.get(i);
			p.age++;
			if(p.age >= 3)
			{
				bullets.remove(p);
				i--;
			}
		 }
	}
}
