/*
 * Runs boss attack scripts one tick at a time. Each private update method compares tickCounter
 * with fixed tick numbers and then plays sounds, spawns WorldScreen effects and hits target
 * through applyCommand, picking variants by stage and by MathUtil coin flips. Objects that last
 * longer than one tick live in two lists, bullets and effects, which the running script advances
 * and prunes itself. Scripts cast these lists to one element type: Mover in the volley and spawn
 * scripts, Particle in the shot and phase scripts. So a list must be filled by the same script
 * that reads it. Every script ends through onStop, mostly once tickCounter reaches maxAttempts,
 * and some first wait for a list to empty.
 */
package game5;

/**
 * BossStage is a Sprite executed as a boss-phase event script.
 *
 * <p>Each update method advances one attack script by <code>tickCounter</code>. Depending on <code>stage</code>,
 * it may move the attached {@link Actor}, apply commands to it, and emit projectiles, particles and sounds.
 * The script ends by calling <code>onStop()</code>.</p>
 */
public final class BossStage extends Sprite {
	/**
	 * Next entry of spawnPoints to use in updateSpawns2. It is advanced even when the placement is
	 * null or no actor is found, so each point is tried once.
	 */
	private int spawnIndex;

	/**
	 * Rows of {x, y} offsets added to the target entity's position to place each volley mover's
	 * start point. The row is chosen by index (tickCounter - 2) / 2.
	 */
	private int[][] offsetTable;

	/**
	 * When false, every SoundPlayer.play call in the scripts is skipped, but effects and hits
	 * still happen.
	 */
	private boolean soundEnabled;

	/**
	 * Actor that receives applyCommand hits and at whose vertical center volley movers aim.
	 */
	private Actor target;

	/**
	 * In-flight objects of the running script: Movers in the volley and spawn scripts, Particles
	 * aged out after four ticks in the shot scripts.
	 */
	private ObjectList bullets;

	/**
	 * Secondary objects: Movers advanced with a stagger in the volley scripts, rising Particles
	 * with a lifetime in the boss phase and effect scripts.
	 */
	private ObjectList effects;

	/** Volley of projectiles flying from the target entity to the target actor; stage 301 also advances the effect movers. */
	private void updateVolleyWithEffects() {
		// && binds tighter than ||, so this stops when (tickCounter >= maxAttempts and no mover is
		// left) or when isReady(1) holds, whatever the tick.
		if (tickCounter >= maxAttempts && bullets.size() == 0 || isReady(1)) {
			if (targetEntity != null) {
				// Releases the busy flag that tick 2 sets, so the entity is not left busy when the
				// volley ends early.
				this.targetEntity.busy = false;
			}
			
			onStop();			
		}	

		// Sound on ticks 2, 6, 10 and 14, every four ticks from tick 2.
		if((tickCounter == 2 || tickCounter == 6 || tickCounter == 10 || tickCounter == 14) && soundEnabled) {
			float volume = SoundPlayer.volume;
			SoundPlayer.play();
		}
			
		// Advance every mover. After a remove the list shifts left, so i-- keeps the next mover
		// from being skipped.
		for(int i = 0; i < bullets.size(); i++){ 
			Mover asteroid = (Mover)bullets.get(i);

			asteroid.advance();
			
			// A mover counts as landed once its steps count reaches its height field.
			if(asteroid.steps >= asteroid.height) {
				setRandomOffset(5, 5, 10, true);
				// Create explosion
				int type = 4;
				// ticks == 2 marks movers spawned on ticks 8 and 14, which get explosion type 3
				// instead of 4.
				if(asteroid.ticks == 2)
					type = 3;
				// The impact effect is jittered by randomSpread(20) around the landing point. The
				// other two effects below sit exactly on it.
				WorldScreen.spawnEffect((short)25, type, asteroid.targetX + MathUtil.randomSpread(20), asteroid.targetY + MathUtil.randomSpread(20), this.facing, this.followEntity);								
				WorldScreen.spawnEffect((short)108, 7, asteroid.targetX, asteroid.targetY, this.facing, this.followEntity);		
				WorldScreen.spawnEffect((short)35, 0, asteroid.targetX, asteroid.targetY, this.facing, this.followEntity);
				bullets.remove(asteroid);
				i--;
			}					
		}				
		
		// Busy from tick 2 through tick 14; it is cleared at tick 15 or when the volley stops.
		if(this.tickCounter == 2) {
			targetEntity.busy = true;
		} else if(this.tickCounter == 15) {
			targetEntity.busy = false;
		}
		
		if(this.tickCounter > 3) {		
			// Spawns only on even ticks above 3 (4, 6, 8, ...), while isReady(3) is false and the
			// row index stays inside offsetTable.
			if(this.tickCounter % 2 == 0 && !this.isReady(3) && (this.tickCounter - 2) / 2 < this.offsetTable.length) {					
				int limit = 25;
				// Shifts the start point 25 px to one side by facing: facing 0 gives -25, any
				// other facing gives +25.
				int varX = (this.facing == 0) ? -(limit) : limit;				
				// Create asteroid
				int index = (this.tickCounter - 2) / 2;
				// Movers spawn on even ticks from 4, and index = (tickCounter - 2) / 2 gives tick
				// 4 -> 1, 6 -> 2, 10 -> 4, so row 0 of offsetTable is never read. With a 5-row
				// table the last mover fires at tick 10, and from tick 12 no further mover is
				// spawned.
				if(index >= this.offsetTable.length)
					return;				
				
				// xVal and yVal give the start point minus the target's point, using vertical
				// centers (y - height / 2). Example: targetEntity.x 100, offset 10, varX 25 and
				// target.x 300 give start 135 and xVal -165.
				int xVal = this.targetEntity.x + this.offsetTable[index][0] - this.target.x + varX;
				int yVal = (this.targetEntity.y - this.targetEntity.height / 2) + this.offsetTable[index][1] - (this.target.y - this.target.height/2);							
				// fillScaledRect gets that displacement plus the explicit start point and the end
				// point at the target's vertical center.
				Mover asteroid = fillScaledRect(xVal, yVal, new Mover(), this.targetEntity.x + this.offsetTable[index][0] + varX, this.targetEntity.y - this.targetEntity.height / 2 + this.offsetTable[index][1], this.target.x, this.target.y - this.target.height / 2);
				// ticks 1 is the normal mover. Ticks 8 and 14 override it with 2, which the
				// landing code reads to pick the explosion type.
				asteroid.ticks = 1;
				if(this.tickCounter == 8 || this.tickCounter == 14)
					asteroid.ticks = 2;
				
				
				// Launch effect drawn 10 px above the mover's start point.
				WorldScreen.spawnEffect((short)1, 0, this.targetEntity.x + this.offsetTable[index][0] + varX, (this.targetEntity.y - this.targetEntity.height / 2) + this.offsetTable[index][1] - 10, this.facing, this.followEntity);					
				bullets.add(asteroid);
			}		
		}
			
		// Only stage 301 moves the effect movers here.
		if(this.stage == 301) {
			for(int i = 0; i < effects.size(); i++){ 
				Mover particle = (Mover)effects.get(i);								
				// i << 2 is i * 4, so the movers start one after another. Mover 0 moves from tick
				// 1, mover 1 from tick 5 and mover 2 from tick 9, then each keeps advancing every
				// tick.
				if(this.tickCounter > i << 2)
					particle.advance();
			}
		}			
	}

	/** Volley of projectiles flying from the target entity to the target actor, always advancing the effect movers. */
	private void updateVolley2() {
		// Same stop rule as the volley above: list empty after maxAttempts, or isReady(1).
		if (tickCounter >= maxAttempts && bullets.size() == 0 || isReady(1)) {
			if (targetEntity != null) {
				this.targetEntity.busy = false;
			}
			
			onStop();			
		}	

		if((tickCounter == 2 || tickCounter == 6 || tickCounter == 10 || tickCounter == 14) && soundEnabled) {
			float volume = SoundPlayer.volume;
			SoundPlayer.play();
		}
			
		for(int i = 0; i < bullets.size(); i++){ 
			Mover asteroid = (Mover)bullets.get(i);

			asteroid.advance();
			
			if(asteroid.steps >= asteroid.height) {
				setRandomOffset(5, 5, 10, true);
				// Create explosion
				int type = 4;
				if(asteroid.ticks == 2)
					type = 3;
				WorldScreen.spawnEffect((short)25, type, asteroid.targetX + MathUtil.randomSpread(20), asteroid.targetY + MathUtil.randomSpread(20), this.facing, this.followEntity);								
				WorldScreen.spawnEffect((short)108, 7, asteroid.targetX, asteroid.targetY, this.facing, this.followEntity);		
				WorldScreen.spawnEffect((short)35, 0, asteroid.targetX, asteroid.targetY, this.facing, this.followEntity);
				bullets.remove(asteroid);
				i--;
			}					
		}				
		
		if(this.tickCounter == 2) {
			targetEntity.busy = true;
		} else if(this.tickCounter == 15) {
			targetEntity.busy = false;
		}
		
		if(this.tickCounter > 3) {		
			// Same spawn schedule as the volley above: even ticks from 4, while isReady(3) is
			// false and the row exists.
			if(this.tickCounter % 2 == 0 && !this.isReady(3) && (this.tickCounter - 2) / 2 < this.offsetTable.length) {					
				int limit = 25;
				int varX = (this.facing == 0) ? -(limit) : limit;				
				// Create asteroid
				int index = (this.tickCounter - 2) / 2;
				if(index >= this.offsetTable.length)
					return;				
				
				int xVal = this.targetEntity.x + this.offsetTable[index][0] - this.target.x + varX;
				int yVal = (this.targetEntity.y - this.targetEntity.height / 2) + this.offsetTable[index][1] - (this.target.y - this.target.height/2);							
				Mover asteroid = fillScaledRect(xVal, yVal, new Mover(), this.targetEntity.x + this.offsetTable[index][0] + varX, this.targetEntity.y - this.targetEntity.height / 2 + this.offsetTable[index][1], this.target.x, this.target.y - this.target.height / 2);
				asteroid.ticks = 1;
				if(this.tickCounter == 8 || this.tickCounter == 14)
					asteroid.ticks = 2;
				
				
				WorldScreen.spawnEffect((short)1, 0, this.targetEntity.x + this.offsetTable[index][0] + varX, (this.targetEntity.y - this.targetEntity.height / 2) + this.offsetTable[index][1] - 10, this.facing, this.followEntity);					
				bullets.add(asteroid);
			}		
		}
			
		// The staggered effect advance runs here for every stage, not only 301.
		for(int i = 0; i < effects.size(); i++){ 
			Mover particle = (Mover)effects.get(i);								
			if(this.tickCounter > i << 2)
				particle.advance();
		}
	}

	/** Repeated hits on the target actor, with extra effects for stages 189, 221 and 311. */
	private void updateShotsFromPartner() {
		// At maxAttempts nothing new is spawned, but the aging loop below still runs in that call.
		if(this.tickCounter >= maxAttempts)
			this.onStop();
		else {	
			if(soundEnabled) {
				if(this.tickCounter == 8) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}		
			}

			// With tick 8 above, sound plays on ticks 5, 8 and 15.
			if(this.tickCounter == 5 || this.tickCounter == 15) 
				if(soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
			
			// Stage 311 adds an effect attached to target on tick 5.
			if(this.tickCounter == 5)
            	if(this.stage == 311) {
            		WorldScreen.spawnEffect((short)174, 0, this.target.x, this.target.y, this.facing, this.target);
            	}            	
			
			// Hits land on multiples of 5 above 4 (5, 10, 15, ...). Only this branch and the next
			// one check target for null.
			if(this.tickCounter > 4 && this.tickCounter % 5 == 0 && this.target != null) {
				
				this.setRandomOffset(5, 5, 10, true);
				this.applyCommand(1, this.target);
				int type = 1;
				// Stages 221 and 311 switch the hit effect to type 3 on a coin flip.
				if(stage == 221 || stage == 311) {
					if(MathUtil.randomInt(2) == 0)
					type = 3;				
				}
				
				WorldScreen.spawnEffect((short)38, type, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);					
				// The second effect comes only on tick 10 for other stages, but on every hit for
				// 221 and 311, where type 8 replaces 3 half the time.
				if(this.tickCounter == 10 || stage == 221 || stage == 311) {
					type = 3;
					if(stage == 221 || stage == 311) 
						if(MathUtil.randomInt(2) == 0)
						type = 8;
					WorldScreen.spawnEffect((short)108, type, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);																				
				}		
			}				
				
			// Stages 189, 221 and 311 add a spark on multiples of 3 above 4: ticks 6, 9, 12, 15
			// and so on.
			if(((stage == 189) || (stage == 221) || (stage == 311)) && this.tickCounter > 4 && this.tickCounter % (3) == 0 && this.target != null) {
				int id = 38;
				if(stage == 221 || stage == 311) 	
					if(MathUtil.randomInt(2) == 0)
						id = 138;					
				WorldScreen.spawnEffect((short)id, 2, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);																			
			}
			
			// Adds one particle per tick unless GameState.reducedEffects is set. x is posX + 20
			// when facing is 0 and posX - 20 otherwise.
			if(this.targetEntity != null && !(GameState.reducedEffects)) {
				int x = this.posX - 20;
				if(this.facing == 0)
					x = this.posX + 20;				
				int limit = 25;
				// The vertical spread is half the target entity's height when that height is above
				// 1, else 25. For example, height 60 gives a spread of 30.
				if(this.targetEntity.height > 1) 
					limit = (this.targetEntity.height / 2);												
				Particle particle = new Particle(x + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(limit));
				if(stage == 221 || stage == 311) 
					if(MathUtil.randomInt(2) == 0)
						particle.variant = 1;									
				bullets.add(particle);
			}

		}
		
		// Each particle lives four calls: age goes 1, 2, 3, 4 and the particle is removed on
		// reaching 4.
		for(int i = 0; i < bullets.size(); i++){ 
			Particle particle = (Particle)bullets.get(i);								
			particle.age++;
			if(particle.age >= 4) {
				bullets.remove(particle);
				i--;
			}				
		}	
	}

	/** Hits on the target actor, pushing it along on fixed ticks, with randomly varied effects. */
	private void updateShotsByPhase() {
		if(this.tickCounter >= maxAttempts)
			this.onStop();
		else {	
			if(soundEnabled) {
				if(this.tickCounter == 8) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}		
			}

			if(this.tickCounter == 5 || this.tickCounter == 15) 
				if(soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
			
			// Ticks 1 to 4 each spawn one lead-in effect on target. The else-if chain means only
			// one branch of this chain runs per tick.
			if(this.tickCounter == 4)
            	WorldScreen.spawnEffect((short)138, 0, this.target.x, this.target.y, this.facing, this.target);
			else if(this.tickCounter == 3)
        		WorldScreen.spawnEffect((short)38, 2, this.target.x, this.target.y, this.facing, this.target);
        	else if(this.tickCounter == 2)
        		WorldScreen.spawnEffect((short)38, 1, this.target.x, this.target.y, this.facing, this.target);
        	else if(this.tickCounter == 1)
        		WorldScreen.spawnEffect((short)38, 3, this.target.x, this.target.y, this.facing, this.target);
			else if(this.tickCounter == 6 || this.tickCounter == 10 || this.tickCounter == 14 || this.tickCounter == 18) {
				// Pushes target by reserved * 18 px on ticks 6, 10, 14 and 18. With reserved 1
				// that is +18 each time and +72 over the four pushes.
				this.target.x += (this.reserved * 18);
				this.applyCommand(2, this.target);
			}
			
			// On tick 10 this hit applies command 2 again after the push branch, so target gets it
			// twice that tick.
			if(this.tickCounter > 4 && this.tickCounter % 5 == 0 && this.target != null) {
				
				this.setRandomOffset(5, 5, 10, true);
				this.applyCommand(2, this.target);
				
				int type = 1;
				// Unlike updateShotsFromPartner, the type coin flips here apply whatever the
				// stage.
				if(MathUtil.randomInt(2) == 0)
					type = 3;					
				
				WorldScreen.spawnEffect((short)38, type, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);					
					
				type = 3;
				if(MathUtil.randomInt(2) == 0)
					type = 8;
					
				WorldScreen.spawnEffect((short)108, type, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);																											
			}
						
			// Spark on multiples of 3 above 4 for every stage; the coin flip chooses id 38 or 138.
			if(this.tickCounter > 4 && this.tickCounter % (3) == 0 && this.target != null) {
				int id = 38;
				if(MathUtil.randomInt(2) == 0)
					id = 138;					
				WorldScreen.spawnEffect((short)id, 2, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomBetween(0, (this.target.height / 4) * 3), this.facing, this.followEntity);																							
			}

			if(this.targetEntity != null && !(GameState.reducedEffects)) {
				int x = this.posX - 20;
				if(this.facing == 0)
					x = this.posX + 20;				
				int limit = 25;
				if(this.targetEntity.height > 1) 
					limit = (this.targetEntity.height / 2);												
				Particle particle = new Particle(x + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(limit));
				if(MathUtil.randomInt(2) == 0)
					particle.variant = 1;									
				bullets.add(particle);
			}

		}
		
		for(int i = 0; i < bullets.size(); i++){ 
			Particle particle = (Particle)bullets.get(i);								
			particle.age++;
			if(particle.age >= 4) {
				bullets.remove(particle);
				i--;
			}				
		}	
	}

	/** Spawn wave: sends a mover to each spawn point in turn and plays an effect where it lands. */
	private void updateSpawns2() {
		// Summon opponent
		if(this.tickCounter >= 4) {
			// From tick 4, sound plays on every call while soundEnabled is set.
			if(soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			if(this.targetEntity != null) {
				// Half the time the target entity gets a new random jitter, copied to auxZ. The
				// jitter is reset to 0 when the script stops.
				if(MathUtil.randomInt(2) == 0) {
					this.targetEntity.jitter = MathUtil.randomSpread(2);
					this.auxZ = this.targetEntity.jitter;
				}
			}
			// One spawn point per even tick from 4. With three points they are used on ticks 4, 6
			// and 8.
			if(this.tickCounter % 2 == 0 && this.spawnIndex < spawnPoints.size()) {
				// Define spawn point
				Placement spawn = (Placement)spawnPoints.get(this.spawnIndex++);

				// Create object
				Actor obj = null;
				// The mover is created only if the placement exists and Actor.find returns an
				// actor for its id and kind.
				if(spawn != null && (obj = Actor.find((int)spawn.id, spawn.kind)) != null) {								
					// Create particle
					Mover particle = this.fillScaledSize(obj.x - posX, (obj.y - this.targetEntity.height / 2) - posY, new Mover());
					// Random ticks value, so movers from the same wave differ.
					particle.ticks = MathUtil.randomInt(6);
					bullets.add(particle);
				}		
			}		
		}
		
		// Waits for every mover to land after maxAttempts before resetting jitter and stopping.
		if(this.tickCounter >= maxAttempts && bullets.size() == 0) {
			if(this.targetEntity != null)
				this.targetEntity.jitter = 0;
			onStop();
		}			
		
		for(int i = 0; i < bullets.size(); i++){ 
			Mover particle = (Mover)bullets.get(i);
			
			particle.advance();
			
			if(particle.steps >= particle.height) {						
				// Stage 49 or 50 adds its own landing effect. Every landing also spawns effect 93.
				if(this.stage == 49)
					WorldScreen.spawnEffect((short)1, (int)0, particle.x, particle.y, this.facing, this.followEntity);				
				else if(this.stage == 50)
					WorldScreen.spawnEffect((short)35, 0, particle.x, particle.y, this.facing, this.followEntity);
				
				// Create teleport particle				
				WorldScreen.spawnEffect((short)93, 2, particle.x, particle.y, this.facing, this.followEntity);									
				
				bullets.remove(particle);
				i--;
			}					
		}		
	}

	/** Repeated commands on the target actor every fifth tick, with shots from the target entity. */
	private void updatePartnerAttack() {
		// Acts on multiples of 5 only while target exists and has a positive height.
		if(this.target != null && this.target.height > 0 && this.tickCounter % 5 == 0) {
			int cmd = 0;
			if(this.stage == 33) {
				cmd = 2;
				if(!this.isReady(2)) {
					WorldScreen.spawnEffect((short)8, (int)0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.followEntity);
				}
			}
			this.applyCommand(cmd, this.target);
			
			if(!this.isReady(1)) {				
				// Create shot
				int x = 28;
				// The shot offset follows the target entity's direction, not this sprite's facing:
				// direction 0 gives -28, otherwise +28.
				if(targetEntity.direction == 0)
					x = -28;
										
				if(soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
				
				if(this.stage == 176) {
					// reserved << 3 is reserved * 8, so reserved 2 moves the effect 16 px left.
					// The height term divides before multiplying: height 50 gives 16 * 2 = 32.
					WorldScreen.spawnEffect((short)114, 0, targetEntity.x + x - (this.reserved << 3), (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 5, (byte)targetEntity.direction, this.followEntity);								
					WorldScreen.spawnEffect((short)10, 0, this.target.x, (this.target.y - this.target.elevation) - this.target.height / 2, this.facing, this.followEntity);
				}
				else {
					WorldScreen.spawnEffect((short)25, cmd, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
					WorldScreen.spawnEffect((short)93, 0, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
				}
			}
		}		
		
		if(this.tickCounter >= maxAttempts) {
			// Stage 176 adds a last effect on target as the script stops, unless isReady(1) holds.
			if(this.stage == 176) {
				if(!this.isReady(1))
					WorldScreen.spawnEffect((short)10, 0, this.target.x, (this.target.y - this.target.elevation) - this.target.height / 2, this.facing, this.followEntity);
			}
			this.onStop();
		}			
	}

	/** Entrance script: hits every fifth tick, a blinker at tick 20 and a final hit at tick 32. */
	private void updateBossIntro() {
		// Before tick 20, a shot comes on each multiple of 5.
		if(this.tickCounter < 20) {
			// Create arm particle
			if(this.tickCounter % 5 == 0) {
				
				if(this.soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
				
				// Create shot
				int x = 28;
				if(this.facing == 0)
					x = -28;
				
				if(!this.isReady(2)) {
					// setPose(-6, target) is applied first. A target in mode 1 is then set to
					// state 3, unless it is already in state 4.
					Sprite.setPose(-6, this.target);
										
					if(this.target.mode == 1) 
						if(this.target.state != 4)
							this.target.state = 3;								
					
					WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);					
				}
				if(!this.isReady(1))
					WorldScreen.spawnEffect((short)25, 2, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
			}				
		}
		
		if(this.tickCounter == 20) {
			if(this.soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			// Create blinker
			int x = -15;
			if(this.facing == 0)
				x = 15;	
			WorldScreen.spawnTimedEffect((short)171, (int)0, this.posX + x, this.posY, 450, this.facing, this.followEntity);
		}
		
		// Final hit on tick 32. This is the only tick in this script that calls applyCommand.
		if(this.tickCounter == 32) {
			if(this.soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			// Create shot
			this.setRandomOffset(5, 5, 10, true);
			this.applyCommand(2, this.target);
			int x = 28;
			if(this.facing == 0)
				x = -28;

			if(!this.isReady(2))
				WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);				
			if(!this.isReady(1))
				WorldScreen.spawnEffect((short)54, 2, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);			
		}	

		if(this.tickCounter >= maxAttempts)
			this.onStop();
	}

	/** Attack script whose hits and effects depend on the stage (83, 180 or 212). */
	private void updateBossPhases() {
		// The tick 4 shot poses target and spawns effects but calls no applyCommand; the hits come
		// later per stage.
		if(this.tickCounter == 4) {
			// Create shot
			if(this.soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			
			int x = 28;
			if(this.facing == 0)
				x = -28;
			
			if(!this.isReady(2)) {
				Sprite.setPose(-6, this.target);
				if(this.target.mode == 1) 
					if(this.target.state != 4)
						this.target.state = 3;										
				
				WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);					
			}
			if(!this.isReady(1))
				WorldScreen.spawnEffect((short)25, 2, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
		}
		
		if(this.tickCounter == 5) {
			if(this.soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			// Create blinker
			int x = -15;
			if(this.facing == 0)
				x = 15;	
			// Same blinker placement as the intro, but effect 30 with 150 passed as its timed
			// value.
			WorldScreen.spawnTimedEffect((short)30, 0, this.posX + x, this.posY, 150, this.facing, this.followEntity);
		}
		
		if(this.stage == 83) {
			if(this.tickCounter == 15) {
				if(this.soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
				// Create shot
				this.setRandomOffset(5, 5, 10, true);
				this.applyCommand(2, this.target);
				int x = 28;
				if(this.facing == 0)
					x = -28;
				
				if(!this.isReady(2)) {
					WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
					WorldScreen.spawnEffect((short)108, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
				}
				if(!this.isReady(1)) {
					WorldScreen.spawnEffect((short)25, 2, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
					WorldScreen.spawnEffect((short)54, 0, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
				}
			}			
		} 
		else if(this.stage == 180) {
			// Stage 180 hits on ticks 13 and 17. The second shot effect uses variant 7 on tick 13
			// and 6 on tick 17.
			if(this.tickCounter == 13 || this.tickCounter == 17) {
				if(this.soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
				// Create shot
				this.setRandomOffset(5, 5, 10, true);
				this.applyCommand(2, this.target);
				int x = 28;
				if(this.facing == 0)
					x = -28;
				
				if(!this.isReady(2)) {
					WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
					WorldScreen.spawnEffect((short)108, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
				}
				if(!this.isReady(1)) {
					WorldScreen.spawnEffect((short)25, 2, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
					WorldScreen.spawnEffect((short)54, this.tickCounter == 13 ? 7 : 6, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
				}
			}			
		}
		else if(this.stage == 212) {
			// Runs each particle's own update and drops it once age reaches lifetime, with i--
			// after each removal.
			for(int i = 0; i < effects.size(); i++){ 
				Particle particle = (Particle)effects.get(i);								
				particle.update();
				if(particle.age >= particle.lifetime) {
					effects.remove(particle);
					i--;
				}				
			}	
			
			if(this.tickCounter < maxAttempts) {	
				// A new particle every third tick while below maxAttempts: x within
				// randomSpread(15), y 15 px below posY, negative velocityY, lifetime from
				// randomBetween(10, 14).
				if(this.tickCounter % 3 == 0 && !(GameState.reducedEffects)) {		
					// Create particle
					Particle particle = new Particle();
					particle.x = this.posX + MathUtil.randomSpread(15);
					particle.y = this.posY + 15 + MathUtil.randomSpread(5);
					particle.velocityX = MathUtil.randomSpread(2);
					particle.velocityY = -MathUtil.randomBetween(1, 4);
					particle.lifetime = MathUtil.randomBetween(10, 14);
					effects.add(particle);
				}					
			}						
			if(this.tickCounter == 13 || this.tickCounter == 17) {
				if(this.soundEnabled) {
					float volume = SoundPlayer.volume;
					SoundPlayer.play();
				}
				// Create shot
				this.setRandomOffset(5, 5, 10, true);
				this.applyCommand(2, this.target);
				int x = 28;
				if(this.facing == 0)
					x = -28;
				
				if(!this.isReady(2)) {
					WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
					WorldScreen.spawnEffect((short)108, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
				}
				if(!this.isReady(1)) {
					WorldScreen.spawnEffect((short)25, 2, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
					// Stage 212 uses variant 9 instead of 6 on tick 17.
					WorldScreen.spawnEffect((short)54, this.tickCounter == 13 ? 7 : 9, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
				}
			}
		}

		// Stage 212 keeps running past maxAttempts until its particles expire. Other stages stop
		// as soon as maxAttempts is reached.
		if(this.tickCounter >= maxAttempts && (this.stage != 212 || this.effects.size() == 0))
			this.onStop();
	}

	/** Blinker, hit and follow-up effects, keeping rising particles alive until they expire. */
	private void updateBossEffects() {
		// Stops only after maxAttempts once every rising particle has expired. New particles are
		// added only below maxAttempts, so the list drains.
		if(this.tickCounter >= maxAttempts && effects.size() == 0)
			this.onStop();
		
		if(this.tickCounter == 1) {
			if(this.soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			// Create blinker
			int x = -15;
			if(this.facing == 0)
				x = 15;	
			WorldScreen.spawnTimedEffect((short)171, (int)0, this.posX + x, this.posY, 450, this.facing, this.followEntity);
		}
		
		if(this.tickCounter == 10) {
			if(this.soundEnabled) {
				float volume = SoundPlayer.volume;
				SoundPlayer.play();
			}
			// Create shot
			this.setRandomOffset(5, 5, 10, true);
			this.applyCommand(2, this.target);
			int x = 28;
			if(this.facing == 0)
				x = -28;
			
			if(!this.isReady(2)) {
				WorldScreen.spawnEffect((short)8, 0, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
				WorldScreen.spawnEffect((short)108, 5, this.target.x, this.target.y - this.targetEntity.height / 2, this.facing, this.followEntity);
			}
			if(!this.isReady(1))
				WorldScreen.spawnEffect((short)54, 5, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
		
			// Extra effect beside the target entity, offset by reserved * 20: reserved -1 places
			// it 20 px left.
			WorldScreen.spawnEffect((short)119, 3, this.targetEntity.x + this.reserved * 20, this.targetEntity.y - this.targetEntity.height / 2 + 2, this.facing, this.followEntity);
		}
		
		// Follow-up shot effect on tick 14 with variant 6, without a further hit.
		if(this.tickCounter == 14) {
			int x = 28;
			if(this.facing == 0)
				x = -28;
			if(!this.isReady(1))
				WorldScreen.spawnEffect((short)54, 6, targetEntity.x + x, (targetEntity.y - targetEntity.elevation) - (targetEntity.height / 3) * 2 + 10, this.facing, this.followEntity);
		}

		// The update-and-expire loop runs before the spawn below, so a particle added this tick is
		// first updated next tick.
		for(int i = 0; i < effects.size(); i++){ 
			Particle particle = (Particle)effects.get(i);								
			particle.update();
			if(particle.age >= particle.lifetime) {
				effects.remove(particle);
				i--;
			}				
		}	
		
		if(this.tickCounter < maxAttempts) {	
			if(this.tickCounter % 3 == 0 && !(GameState.reducedEffects)) {					
				// Create particle
				Particle particle = new Particle();
				particle.x = this.posX + MathUtil.randomSpread(15);
				particle.y = this.posY + 15 + MathUtil.randomSpread(5);
				particle.velocityX = MathUtil.randomSpread(2);
				particle.velocityY = -MathUtil.randomBetween(1, 4);
				particle.lifetime = MathUtil.randomBetween(10, 14);
				effects.add(particle);
			}					
		}
	}


}
