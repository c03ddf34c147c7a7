/*
 * Scripts a set of timed attack sequences between two actors, target and target9, driven by the
 * inherited tick counter compared against scale. Each sequence moves and lifts target, strikes
 * target9 through applyAction, and spawns effects through WorldScreen.createPickup or spawnFan.
 * The swing and thrust variants wait until tick reaches scale and then fire one burst. The jump,
 * bow, volley and spin variants run a tick-by-tick script of hits with rising lift values, turn
 * around between hits, and end in a closing branch that halts target and calls onFinish.
 * bounceStep and the projectiles and particles lists carry state between calls, and hits are
 * matched on exact tick values, so a tick that is skipped also skips its step.
 */
package game6;

public final class BossStage extends MovableEntity 
{	
	 /**
	  * Gates every Settings2.hookB() call in the scripted attacks.
	  */
	 private boolean soundEnabled;
	 /**
	  * Second actor of each sequence: it receives applyAction, has its lift raised, and marks
	  * where the hit pickups spawn.
	  */
	 private Actor target9;
	 /**
	  * Particle entries advanced and pruned by age in the bow and volley scripts.
	  */
	 private ObjectList projectiles;
	 /**
	  * Steering entries advanced after tick 30 in the volley script.
	  */
	 private ObjectList particles;
	 /**
	  * Set to 8 when a bounce starts and halved after each tick it is added to target9.lift.
	  */
	 private int bounceStep;
	 /**
	  * Does nothing until tick reaches scale. On that call it places three kind-16 variant-1
	  * pickups beside target unless isTargetDown(1) is true, then hits target9 with action 1
	  * unless isTargetDown(2) is true, and finally calls onFinish.
	  */
	 private void playSwingAttack() 
	 {
		if(tick >= scale)
		{
			if(!isTargetDown(1))
			{
				// The horizontal offset is mirrored by facing: 20 when facing is nonzero, -20 when
				// it is 0. The next two pickups repeat this with 13 and 5.
				int i = 20;
				if(facing == 0)
					i = -20;
				// Subtracting lift keeps the spawn point level with a raised target, and height /
				// 2 moves it to target's middle. Example: posY 100, lift 15, height 40 gives 100 -
				// 15 - 20 - 10 = 55.
				WorldScreen.createPickup((short)16, 1, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10, facing, owner);
				i = 13;
				if(facing == 0)
					i = -13;
				WorldScreen.createPickup((short)16, 1, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10, facing, owner);
				i = 5;
				if(facing == 0)
					i = -5;
				WorldScreen.createPickup((short)16, 1, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10, facing, owner);
			}
			if(!isTargetDown(2))
			{
				// A wobble precedes the action-1 hit here, which playThrustAttack does not do.
				randomizeWobble(3, 5, 10, false);
				applyAction(1, target9);
				WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
			}
			onFinish();
		}
	 }
	 /**
	  * Same single-burst shape as playSwingAttack, but with variant-0 pickups and no wobble. The
	  * three pickups sit 10, 7 and 4 above mid-height. Their horizontal offsets are 20, 15 and 10
	  * when facing is nonzero and -20, -13 and -5 when it is 0.
	  */
	 private void playThrustAttack() 
		{
	    	if(tick >= scale)
	    	{
	    		if(!isTargetDown(1))
				{
					int i = 20;
					if(facing == 0)
						i = -20;
					WorldScreen.createPickup((short)16, 0, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10, facing, owner);
					i = 15;
					if(facing == 0)
						i = -13;
					WorldScreen.createPickup((short)16, 0, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 7, facing, owner);
					i = 10;
					if(facing == 0)
						i = -5;
					WorldScreen.createPickup((short)16, 0, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 4, facing, owner);
				}
	    		if(!isTargetDown(2))
				{
					applyAction(1, target9);
					WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				}
	    		onFinish();
	    	}
		}
	 /**
	  * Per-tick juggle script that runs while tick is below scale and isTargetDown(3) is false.
	  * Hits land at ticks 20, 26 and 32 with lift rising each time, tick 38 plans the move back,
	  * and later ticks halt target near its destination. The else branch closes the attack.
	  */
	 private void playJumpAttack() 
		{
			if(tick < scale && !isTargetDown(3))
			{
				// attacking is false on ticks 20-22, 26-28 and 32-34, each gap starting at a hit
				// tick, and true inside the listed windows.
				if((tick > 12 && tick < 20) || (tick > 22 && tick < 26) || (tick > 28 && tick < 32) || (tick > 34 && tick < 38))
					target.attacking = true;
				else
					target.attacking = false;
				// At tick 17 target is lined up on target9's row and the bounce starts with a step
				// of 8.
				if(tick == 17)
				{
					target.posY = target9.posY;
					bounceStep = 8;
				}
		    	// On ticks 17, 18 and 19 target9 rises by 8, 4 and 2 (integer halving), 14 in all,
		    	// before tick 20 pins its lift at 20.
		    	if(tick < 20 && tick >= 17)
		    	{
		    		target9.lift += bounceStep;
		    		bounceStep /= 2;
		    	}
		    	if(tick >= 20 && tick < 26)
				{
					bounceStep = 0;
		    		target9.lift = 20;
		    		target.lift = 15;
				}
				// First hit. target is placed 2 units behind the stored point offsetZ (2 ahead
				// when facing is 0) and half of target9's height below offsetY, then target9 takes
				// action 0.
				if(tick == 20)
				{
		    		if(soundEnabled)
		    		{
		    			float volume = Settings2.volume;
						Settings2.hookB();
		    		}
				randomizeWobble(5, 5, 10, true);
				int i = 2;
				if(facing == 0)
					i = -i;
				target.posX = offsetZ - i;
				target.posY = offsetY + target9.height / 2;
				applyAction(0, target9);
				WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				// Indices 184 and 216 switch the kind-16 effect to a negative variant and push it
				// 10 units out. For other indices, i is still the ±2 placement offset.
				int prefix = 1;
				if(index == 184 || index == 216)
				{
					prefix = -1;
					i = 10;
					if(facing == 0)
						i = -10;
				}
				
				
				WorldScreen.createPickup((short)16, prefix, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10 + 5, facing, owner);
				// Only index 216 adds the kind-136 pickup at the same spot.
				if(index == 216)
				{
					WorldScreen.createPickup((short)136, 0, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10 + 5, facing, owner);
				}
				}
				if(tick >= 26 && tick < 32)
				{
					target9.lift = 30;
					target.lift = 25;
				}
				// The second hit calls toggleDirection first, so the ±30 offset and the lastFacing
				// copy follow the reversed facing.
				if(tick == 26)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					randomizeWobble(5, 5, 10, true);
					toggleDirection();
					target.lastFacing = facing;
					int i = 30;
					if(facing == 0)
						i = -i;
					target.posX = offsetZ - i;
					target.posY = offsetY + target9.height / 2;
					applyAction(0, target9);
					WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
					int prefix = 2;
					if(index == 184 || index == 216)
					{
						prefix = -2;
						i = 15;
						if(facing == 0)
							i = -i;
					}
					WorldScreen.createPickup((short)16, prefix, (target.posX + i), (target.posY - target.lift) - target.height / 2 + 5, facing, owner);
		    	}
				// The third hit raises the lifts to 40 and 35 and marks the hit with kind 19
				// instead of kind 10.
				if(tick == 32)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					toggleDirection();
					target.lastFacing = facing;
					{
						int i = 20;
						if(facing == 0)
							i = -i;
						target.posX = offsetZ - i;
						target.posY = offsetY + target9.height / 2;
						applyAction(0, target9);
						target9.lift = 40;
						target.lift = 35;
						WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
						int prefix = 1;
						if(index == 184 || index == 216)
						{
							prefix = -1;
							i = 10;
							if(facing == 0)
								i = -i;
						}
						WorldScreen.createPickup((short)16, prefix, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10 + 5, facing, owner);
		    		}
				}
		    	// Return move: posX/posY and offsetZ/offsetY trade values, target is put i short
		    	// of the new posX, and startX/startY is the vector from there back to the old
		    	// stored point. Example with facing nonzero, posX 100 and offsetZ 200: after the
		    	// swap offsetZ is 100 and posX is 200, so target.posX is 180 and startX is -80.
		    	if(tick == 38)
				{
		    		toggleDirection();
		    		target.lastFacing = facing;
		    		
	    			Steering move = new Steering();
		    		int i = 20;
		    		
	    			if(facing == 0)
	    				i = -i;
	    			// swap the current and the stored position for the return move
	    			int posX2 = this.offsetZ;
	    			int posY2 = this.offsetY;
	    			
	    			this.offsetZ = posX;
	    			this.offsetY = posY;
	    			posX = posX2;
	    			posY = posY2;
	    			int startX = this.offsetZ - (posX - i);
		    		int startY = this.offsetY - posY;
		    		target.posX = posX - i;
		    		target.posY = posY;
		    		target.lift = 0;
					target9.lift = 0;
		    		// fitScale fills move from that vector. Its vy is applied negated, and its
		    		// targetX/targetY become the point the distance check below tests against.
		    		fitScale(startX, startY, move);
		    		target.velX = move.vx;
		    		target.velY = -move.vy;
		    		target.targetX = move.targetX;
		    		target.targetY = move.targetY;
		    	}
	    		// From tick 39 on, once target is closer than scaleDivisor to its target point,
	    		// velocity is zeroed and the target point collapses onto the current position.
	    		if((tick > 38) && (Actor.distance(target.posX + 
	    		0, target.posY + 0, target.targetX, target.targetY) < scaleDivisor))
	    		{
	    			target.velX = 0;
		    		target.velY = 0;
		    		target.targetX = target.posX;
		    		target.targetY = target.posY;
	    		}
			}
			else
			{
				// Reached on the first call where tick is at least scale or isTargetDown(3) is
				// true. Unless target9 is down, it gets a final action 2. Unless target is down, a
				// kind-26 pickup is placed, with variant 2 for index 184, 3 for 216 and 0
				// otherwise. target is then halted and its attacking flag cleared before onFinish.
				if(soundEnabled)
				{
					float volume = Settings2.volume;
	    			Settings2.hookB();
				}
				if(!isTargetDown(2))
				{
					applyAction(2, target9);
					WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				}
				if(!isTargetDown(1))
				{
					int prefix = 0;
					if(index == 184)
						prefix = 2;
					else if(index == 216)
						prefix = 3;
					WorldScreen.createPickup((short)26, prefix, target9.posX, target9.posY, facing, owner);
					target.velX = 0;
	    			target.velY = 0;
	    			target.targetX = target.posX;
	    			target.targetY = target.posY;
	    			target.attacking = false;
				}
		    	onFinish();
			}
		}
		/**
		 * Same timing scaffold as playJumpAttack, but the hits land at ticks 10, 16 and 22 and
		 * each calls spawnFan instead of placing a kind-16 pickup. The return move runs at tick
		 * 28, and projectiles is advanced on every scripted tick.
		 */
		private void playBowAttack() 
		{
			if(tick < scale && !isTargetDown(3))
			{
				if((tick > 12 && tick < 20) || (tick > 22 && tick < 26) || (tick > 28 && tick < 32) || (tick > 34 && tick < 38))
					target.attacking = true;
				else
					target.attacking = false;
				if(tick == 17)
				{
					target.posY = target9.posY;
					bounceStep = 8;
				}
		    	if(tick < 20 && tick >= 17)
		    	{
		    		target9.lift += bounceStep;
		    		bounceStep /= 2;
		    	}
		    	if(tick >= 20 && tick < 26)
				{
					bounceStep = 0;
		    		target9.lift = 20;
		    		target.lift = 15;
				}
				if(tick == 10)
				{
		    		if(soundEnabled)
		    		{
		    			float volume = Settings2.volume;
						Settings2.hookB();
		    		}
				randomizeWobble(5, 5, 10, true);
				int i = 20;
				if(facing == 0)
					i = -i;
				target.posX = offsetZ - i;
				target.posY = offsetY + target9.height / 2;
				applyAction(0, target9);
				WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				spawnFan(1, offsetZ + MathUtil.randomInt(5), offsetY - 20);
				}
				// This block runs after the bounce and 20-25 blocks in the same call, so from tick
				// 16 to 21 the lifts end at 30 and 25 whatever those blocks set.
				if(tick >= 16 && tick < 22)
				{
					target9.lift = 30;
					target.lift = 25;
				}
				if(tick == 16)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					randomizeWobble(5, 5, 10, true);
					toggleDirection();
					target.lastFacing = facing;
					int i = 30;
					if(facing == 0)
						i = -i;
					target.posX = offsetZ - i;
					target.posY = offsetY + target9.height / 2;
					applyAction(0, target9);
					WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
					spawnFan(0, offsetZ + MathUtil.randomInt(5), offsetY - 20);
		    	}
				if(tick == 22)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					toggleDirection();
					target.lastFacing = facing;
					{
						int i = 20;
						if(facing == 0)
							i = -i;
						target.posX = offsetZ - i;
						target.posY = offsetY + target9.height / 2;
						applyAction(0, target9);
						target9.lift = 40;
						target.lift = 35;
						WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
						spawnFan(1, offsetZ + MathUtil.randomInt(5), offsetY - 20);
		    		}
				}
		    	// Return move at tick 28, with the same position swap and fitScale plan as the
		    	// tick-38 step of playJumpAttack.
		    	if(tick == 28)
				{
		    		{
		    		toggleDirection();
		    		target.lastFacing = facing;
		    		
	    			Steering move = new Steering();
		    		int i = 20;
		    		
	    			if(facing == 0)
	    				i = -i;
	    			// swap the current and the stored position for the return move
	    			int posX2 = this.offsetZ;
	    			int posY2 = this.offsetY;
	    			
	    			this.offsetZ = posX;
	    			this.offsetY = posY;
	    			posX = posX2;
	    			posY = posY2;
	    			int startX = this.offsetZ - (posX - i);
		    		int startY = this.offsetY - posY;
		    		target.posX = posX - i;
		    		target.posY = posY;
		    		target.lift = 0;
					target9.lift = 0;
		    		fitScale(startX, startY, move);
		    		target.velX = move.vx;
		    		target.velY = -move.vy;
		    		target.targetX = move.targetX;
		    		target.targetY = move.targetY;
		    	}
				}
	    		if((tick > 28) && (Actor.distance(target.posX + 
	    		0, target.posY + 0, target.targetX, target.targetY) < scaleDivisor))
	    		{
	    			target.velX = 0;
		    		target.velY = 0;
		    		target.targetX = target.posX;
		    		target.targetY = target.posY;
	    		}
	    		// Each Particle is advanced once per scripted tick and removed when age reaches
	    		// maxAge. j is stepped back after a removal so the loop revisits the same index.
	    		for(int j = 0; j < projectiles.size(); j++)
	    		{
	    			Particle particle;
					(particle = (Particle)projectiles.get(j)).advance();
					if(particle.age >= particle.maxAge)
					{
						projectiles.remove(particle);
						j--;
					}
	    		}
			}
			else
			{
				if(soundEnabled)
				{
					float volume = Settings2.volume;
	    			Settings2.hookB();
				}
				if(!isTargetDown(2))
				{
					applyAction(2, target9);
					WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				}
				if(!isTargetDown(1))
				{
					// Variant 4 of the kind-26 landing pickup is fixed here and does not depend on
					// index.
					WorldScreen.createPickup((short)26, 4, target9.posX, target9.posY, facing, owner);
					target.velX = 0;
	    			target.velY = 0;
	    			target.targetX = target.posX;
	    			target.targetY = target.posY;
	    			target.attacking = false;
				}
		    	onFinish();
			}
		}
		/**
		 * Uses the hit ticks 10, 16 and 22 and the tick-28 return of playBowAttack, but takes the
		 * attacking flag from the pathX table, starts the bounce at tick 14, and also advances
		 * particles after tick 30.
		 */
		private void playVolleyAttack() 
		{
			if(tick < scale && !isTargetDown(3))
			{
		    	// pathX is read at index tick, so it needs at least scale entries. Any value above
		    	// -2 marks that tick as attacking.
		    	if(pathX[tick] > -2)
					target.attacking = true;
				else
					target.attacking = false;
				if(tick == 14)
				{
					target.posY = target9.posY;
					bounceStep = 8;
				}
		    	// On ticks 14-17 this adds 8, 4, 2 and 1, but the 14-21 block below runs later in
		    	// the same call and resets target9.lift to 30.
		    	if(tick < 18 && tick >= 14)
		    	{
		    		target9.lift += bounceStep;
		    		bounceStep /= 2;
		    	}
		    	if(tick >= 18 && tick < 26)
				{
					bounceStep = 0;
		    		target9.lift = 20;
		    		target.lift = 15;
				}
				if(tick == 10)
				{
		    		if(soundEnabled)
		    		{
		    			float volume = Settings2.volume;
						Settings2.hookB();
		    		}
				randomizeWobble(5, 5, 10, true);
				int i = 20;
				if(facing == 0)
					i = -i;
				target.posX = offsetZ - i;
				target.posY = offsetY + target9.height / 2;
				applyAction(0, target9);
				WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				spawnFan(1, offsetZ + MathUtil.randomInt(5), offsetY - 20);
				}
				if(tick >= 14 && tick < 22)
				{
					target9.lift = 30;
					target.lift = 25;
				}
				if(tick == 16)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					
					randomizeWobble(5, 5, 10, true);
					toggleDirection();
					target.lastFacing = facing;
					int i = 30;
					if(facing == 0)
						i = -i;
					target.posX = offsetZ - i;
					target.posY = offsetY + target9.height / 2;
					applyAction(0, target9);
					WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
					spawnFan(0, offsetZ + MathUtil.randomInt(5), offsetY - 20);
		    	}
				if(tick == 22)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					toggleDirection();
					target.lastFacing = facing;
					{
						int i = 20;
						if(facing == 0)
							i = -i;
						target.posX = offsetZ - i;
						target.posY = offsetY + target9.height / 2;
						applyAction(0, target9);
						target9.lift = 40;
						target.lift = 35;
						WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
						spawnFan(1, offsetZ + MathUtil.randomInt(5), offsetY - 20);
		    		}
				}
		    	if(tick == 28)
				{
		    		toggleDirection();
		    		target.lastFacing = facing;
		    		
	    			Steering move = new Steering();
		    		int i = 20;
		    		
	    			if(facing == 0)
	    				i = -i;
	    			// swap the current and the stored position for the return move
	    			int posX2 = this.offsetZ;
	    			int posY2 = this.offsetY;
	    			
	    			this.offsetZ = posX;
	    			this.offsetY = posY;
	    			posX = posX2;
	    			posY = posY2;
	    			int startX = this.offsetZ - (posX - i);
		    		int startY = this.offsetY - posY;
		    		target.posX = posX - i;
		    		target.posY = posY;
		    		target.lift = 0;
					target9.lift = 0;
		    		fitScale(startX, startY, move);
		    		target.velX = move.vx;
		    		target.velY = -move.vy;
		    		target.targetX = move.targetX;
		    		target.targetY = move.targetY;
		    	}
	    		if((tick > 28) && (Actor.distance(target.posX + 
	    		0, target.posY + 0, target.targetX, target.targetY) < scaleDivisor))
	    		{
	    			target.velX = 0;
		    		target.velY = 0;
		    		target.targetX = target.posX;
		    		target.targetY = target.posY;
	    		}
	    		for (int i = 0; i < projectiles.size(); i++) {
					
	    			Particle particle = 
					(particle = (Particle)projectiles.get(i));
					particle.advance();
					if(particle.age >= particle.maxAge)
					{
						projectiles.remove(particle);
						i--;
					}
				}
	    		// After tick 30 each Steering in particles is advanced. Unlike projectiles,
	    		// entries here are never removed.
	    		if(tick > 30)
	    		{
		    		for(int i3 = 0; i3 < particles.size(); i3++)
		        	{
		        		((Steering)particles.get(i3)).advance();
		        	}
	    		}
	    		
			}
			else
			{
				if(soundEnabled)
				{
					float volume = Settings2.volume;
	    			Settings2.hookB();
				}
				if(!isTargetDown(2))
				{
					applyAction(2, target9);
					WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				}
				if(!isTargetDown(1))
				{
					// Variant 5 landing pickup for this attack.
					WorldScreen.createPickup((short)26, 5, target9.posX, target9.posY, facing, owner);
					target.velX = 0;
	    			target.velY = 0;
	    			target.targetX = target.posX;
	    			target.targetY = target.posY;
	    			target.attacking = false;
				}
		    	onFinish();
			}
		}
		/**
		 * Shorter juggle script: the bounce starts at tick 7, and hits with kind-16 effects land
		 * at ticks 10, 16 and 22, the last of which also applies action 2 to target9. There is no
		 * return move, so target stops only when the distance check finds it near its target
		 * point.
		 */
		private void playSpinAttack() 
		{
			if(tick < scale && !isTargetDown(3))
			{
				// attacking is false on ticks 0-2, 10-12, 16-18 and from 22 on, so each gap after
				// the first starts at a hit tick.
				if((tick > 2 && tick < 10) || (tick > 12 && tick < 16) || (tick > 18 && tick < 22))
					target.attacking = true;
				else
					target.attacking = false;
				if(tick == 7)
				{
					target.posY = target9.posY;
					bounceStep = 8;
				}
		    	if(tick < 10 && tick >= 7)
		    	{
		    		target9.lift += bounceStep;
		    		bounceStep /= 2;
		    	}
		    	if(tick >= 10 && tick < 16)
				{
					bounceStep = 0;
		    		target9.lift = 20;
		    		target.lift = 15;
				}
		    	if(tick == 10)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					
				randomizeWobble(5, 5, 10, true);
				int i = 20;
				if(facing == 0)
					i = -i;
				target.posX = offsetZ - i;
				target.posY = offsetY + target9.height / 2;
				applyAction(0, target9);
				WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
				
				WorldScreen.createPickup((short)16, 1, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10 + 5, facing, owner);
				}
				if(tick >= 16 && tick < 22)
				{
					target9.lift = 30;
					target.lift = 25;
				}
				if(tick == 16)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					randomizeWobble(5, 5, 10, true);
					toggleDirection();
					target.lastFacing = facing;
					
					
					int i = 30;
					if(facing == 0)
						i = -i;
					target.posX = offsetZ - i;
					target.posY = offsetY + target9.height / 2;
					applyAction(0, target9);
					WorldScreen.createPickup((short)10, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
					
					WorldScreen.createPickup((short)16, 2, (target.posX + i), (target.posY - target.lift) - target.height / 2 + 5, facing, owner);
		    	}
				if(tick == 22)
				{
					if(soundEnabled)
					{
						float volume = Settings2.volume;
		    			Settings2.hookB();
					}
					toggleDirection();
					target.lastFacing = facing;
					{
						
						int i = 20;
						if(facing == 0)
							i = -i;
						target.posX = offsetZ - i;
						target.posY = offsetY + target9.height / 2;
						applyAction(0, target9);
						target9.lift = 40;
						target.lift = 35;
						WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
						
						WorldScreen.createPickup((short)16, 1, (target.posX + i), (target.posY - target.lift) - target.height / 2 - 10 + 5, facing, owner);
		    	
		    	
						// Inside the tick-22 hit, a second sound and the action-2 follow-up on
						// target9 come right after the kind-16 effect.
						if(soundEnabled)
						{
							float volume = Settings2.volume;
			    			Settings2.hookB();
						}
	    				if(!isTargetDown(2))
	    				{
	    					applyAction(2, target9);
	    					WorldScreen.createPickup((short)19, 0, target9.posX, target9.posY - target9.lift - target9.height / 2, facing, owner);
	    				}
		    	
					}
		    	
				}
				// From tick 24 on, target is halted once it is within scaleDivisor of its target
				// point.
				if(tick > 23 && (Actor.distance(target.posX + 
		    		0, target.posY + 0, target.targetX, target.targetY) < scaleDivisor))
		    		{
		    			target.velX = 0;
			    		target.velY = 0;
			    		target.targetX = target.posX;
			    		target.targetY = target.posY;
		    		}
			}
			else
			{
				
					// Unless target is down, the finish places kind-26 pickups both 30 ahead of
					// target and at target9, plus a kind-108 variant-3 pickup 35 above target. The
					// kind-26 variant is 2 for index 184, 5 for 482 and 0 otherwise.
					if(!isTargetDown(1))
					{
		    			int i = 30;
						if(facing == 0)
							i = -i;
						int prefix = 0;
						if(index == 184)
							prefix = 2;
						if(index == 482)
							prefix = 5;
		
						WorldScreen.createPickup((short)26, prefix, target.posX + i, target.posY - 5, facing, owner);
						WorldScreen.createPickup((short)26, prefix, target9.posX, target9.posY, facing, owner);
						
						WorldScreen.createPickup((short)108, 3, target.posX + i, target.posY - 35, facing, owner);
						
						target.velX = 0;
		    			target.velY = 0;
		    			target.targetX = target.posX;
		    			target.targetY = target.posY;
		    			target.attacking = false;
					}
					onFinish();
			}	
		}
}
