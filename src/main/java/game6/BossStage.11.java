/*
 * Drives the scripted steps of a boss attack, one private method per attack kind, each meant to be
 * called once per game tick while the inherited tick counter climbs toward the inherited scale
 * limit. Each step steers the target actor, spawns Particle or Steering objects into the shared
 * projectiles list, advances them, and plays hit effects through WorldScreen once a shot lands. A
 * Steering counts as landed when its ticks reach its anchorY value; it is then removed. Most steps
 * call onFinish only after tick has passed scale and projectiles has emptied, so the attack
 * outlives its last spawn until every shot lands.
 */
package game6;

public final class BossStage extends MovableEntity
{
	private void tickIntro()
	{
		// Once tick reaches scale, or isTargetDown(1) holds, the stage is finished and a paused
		// local player is released; the steps below still run on that call.
		if (tick < scale && !isTargetDown(1))
		{

		}
		else
		{
			onFinish();
			if (target == WorldScreen.localPlayer)
				WorldScreen.setPaused(false);
		}
		
		// For ticks 0 to 6 the target dashes at three times its move speed, to negative x when
		// facing is 0, then stops.
		if (tick < 7)
		{
			if (facing == 0)
			{
				target.speedX = -target.moveSpeed * 3;
			}
			else
				target.speedX = target.moveSpeed * 3;
		}
		
		else
			target.speedX = 0;

		if (tick == 7)
		{
			// The single hit lands on tick 7, the first tick after the dash ends.
			applyAction(1, target9);

			// effX places the effect 20 pixels in front of the target on the side it faces.
			int effX = 20;

			if (facing == 0)
				effX = -20;

			// The hit effect is scattered on target9: 0 to 15 to the side of x, and up to three
			// quarters of its height above its feet.
			WorldScreen.addEffect((short)1, 0, (target9.x + MathUtil.random(15)), (target9.y - MathUtil.randomInRange(0,  target9.height / 4 * 3)), facing, owner);

			if (soundEnabled)
				Settings2.hookB();

			WorldScreen.addEffect((short)93, 0, (target9.x + MathUtil.random(15)), (target9.y - MathUtil.randomInRange(0,  target9.height / 4 * 3)), facing, owner);
			WorldScreen.addEffect((short)0, 0, (target.x + effX), (target.y - target.height / 2 + 2), facing, owner);
		}
	}

	private void tickAttackStage()
	{
		if (tick < scale && !isTargetDown(1))
		{
			// Same dash as the intro, but one tick shorter, so the hit comes on tick 6.
			if (tick < 6)
			{
				if (facing == 0)
				{
					target.speedX = -target.moveSpeed * 3;
				}
				else
					target.speedX = target.moveSpeed * 3;
					
				// Odd ticks 1, 3 and 5 leave a trail particle half a step behind the target, three
				// in all.
				if (tick % 2 == 1)
				{
					Particle pOne = new Particle(target.x - target.speedX / 2, target.y);
					
					projectiles.add(pOne);
				}
			}
			
			else
				target.speedX = 0;
				
			// Particles need the Particle cast, so projectiles must hold no Steering while this
			// stage runs.
			for (int i = 0; i < projectiles.size(); i++)				
			{
				Particle pOne = (Particle)projectiles.get(i);
					
				pOne.age++;
					
				// Integer division makes a particle live six ticks: age 5 gives 2, age 6 gives 3
				// and removes it.
				if (pOne.age / 2 >= 3)
				{
					projectiles.remove(pOne);
					// Stepping i back keeps the element that slides into slot i from being
					// skipped.
					i--;
						
					continue;
				}
			}
			
			if (tick == 6)
			{
				if (soundEnabled)
					Settings2.hookB();

				applyAction(2, target9);

				int effX = 20;

				if (facing == 0)
					effX = -20;

				WorldScreen.addEffect((short)8, 0, target9.x, (target9.y - target.height / 2), facing, owner);

				WorldScreen.addEffect((short)0, 0, (target.x + effX), (target.y - target.height / 2 + 2), facing, owner);
			}

		}
		
		else
		{
			onFinish();
			
			if (target == WorldScreen.localPlayer)
				WorldScreen.setPaused(false);
		}
	}
	
	private void tickFireballs()
	{
		// The launch point sits 20 to the side of homeX chosen by the target's direction,
		// refreshed each tick unless isTargetDown(1) holds.
		if (!isTargetDown(1))
		{
			if (target.direction == 0)
				posX = homeX - 20;
				
			else
				posX = homeX + 20;
		}
		
		if (tick > 5)
		{
			// Shots fire on multiples of 3 up to scale: for index 55 or 31 from tick 6, for other
			// indexes not before tick 10, so the first is tick 12.
			if ((this.index == 55 || this.index == 31 || tick >= 10) && ((tick % 3) == 0 && tick <= scale))
			{
				// spawnIndex walks path one entry per shot; a null entry or an actor Actor.find
				// cannot resolve still uses up that shot.
				if (spawnIndex < path.size())
				{
					Placement bOne = (Placement)path.get(spawnIndex);
					
					spawnIndex++;
					
					Actor aOne;
					
					if (bOne != null)
					{
						aOne = Actor.find((int)bOne.kind, bOne.level);
				
						if (aOne != null)
						{
							// Aims at the middle of the actor's body, or 20 above its head for
							// indexes 56, 191 and 223.
							int jumpNum = aOne.height / 2;
						
							if (this.index == 56 || this.index == 191 || this.index == 223)
								jumpNum = aOne.height + 20;

							Steering fbOne = fitScale((aOne.x - posX), ((aOne.y - jumpNum) - posY), new Steering());
				
							// The anchor set here later picks where the landing effect appears.
							fbOne.anchor = aOne;
							projectiles.add(fbOne);
						}
					}
				}
				
				else if (this.index == 223 && !GameState.ended)
				{
					// Once path is used up, index 223 keeps firing randomly scattered shots until
					// GameState.ended is set.
					Steering stOne = fitScale(MathUtil.random(100), (-50 + MathUtil.random(60)), new Steering());
					
					projectiles.add(stOne);
				}
			}
		}
		
		for (int i = 0; i < projectiles.size(); i++)				
		{
			Steering stOne = (Steering)projectiles.get(i);
			
			stOne.advance();

			// A shot that has flown its anchorY ticks lands: effects by index, then removal.
			if (stOne.ticks >= stOne.anchorY)
			{
				if (soundEnabled)
					Settings2.hookB();
					

				if (this.index == 31)
					WorldScreen.addEffect((short)38, 0, stOne.x, stOne.y, facing, owner);

				else if (this.index == 55)
					WorldScreen.addEffect((short)41, 0, stOne.x, stOne.y, facing, owner);

				else if (this.index == 56 || this.index == 191 || this.index == 191 || this.index == 223)
				{
					if (soundEnabled)
						Settings2.hookB();
								
					randomizeWobble(5, 5, 10, true);

					int rNum = 0;

					if (this.index == 191)
						rNum = 1;

					else if (this.index == 223)
						rNum = 2;
				
					// Anchored shots land their effect 20 above the aimed actor's head, drawn with
					// that actor's type and variant; random shots use the shot's own spot.
					if (stOne.anchor == null)
						WorldScreen.addEffect((short)39, rNum, stOne.x, stOne.y, facing, owner);
					
					else
						WorldScreen.addEffect((short)39, rNum, stOne.anchor.x, (stOne.anchor.y - stOne.anchor.height - 20), stOne.anchor.type, stOne.anchor.variant, (byte)0, owner);
				}

				WorldScreen.addEffect((short)93, 1, stOne.x, stOne.y, facing, owner);

				projectiles.remove(stOne);
				i--;
			}
		}
		
		// The stage ends only after scale is passed and every shot has landed.
		if (tick > scale)
		{
			if (projectiles.size() == 0)
			{
				onFinish();
			}
		}
	}
	
	private void tickRingBurst()
	{
		if (!isTargetDown(1))
		{
			if (target.direction == 0)
				posX = homeX - 20;
				
			else
				posX = homeX + 20;
		}
		
		// Tick 10 launches one shot straight up to 50 above the target's head; it carries no
		// anchor, so it lands with variant 3.
		if (tick == 10)
		{
			Steering stOne = fitScale(0, -(target.height + 50), new Steering());

			projectiles.add(stOne);
		}
		
		// Ticks 10 to 19 fire ten shots at points on an ellipse above the target: the angle grows
		// 36 degrees per tick (0 at tick 10, 324 at tick 19), and the horizontal reach is 100/30
		// times the vertical.
		if (tick >= 10 && tick <= 19)
		{
			int startX = 100 * MathUtil.cos(360 * (tick - 10) / 10) / 1000;
			int startY = -(target.height + 50) + (30 * MathUtil.sin(360 * (tick - 10) / 10) / 1000);

			Steering stOne = fitScaleTo(startX, startY, new Steering(),
										posX, posY, (startX - posX), (startY - posY));
			// Ring shots are anchored to the target, which picks landing variant 2 instead of 3.
			stOne.anchor = target;

			projectiles.add(stOne);
		}
		
		for (int i = 0; i < projectiles.size(); i++)				
		{
			Steering stOne = (Steering)projectiles.get(i);
			
			stOne.advance();
			
			if (stOne.ticks >= stOne.anchorY)
			{
				if (soundEnabled)
					Settings2.hookB();

				if (soundEnabled)
					Settings2.hookB();

				randomizeWobble(5, 5, 10, true);
				
				int rNum = 2;

				if (stOne.anchor == null)
					rNum = 3;

				WorldScreen.addEffect((short)39, rNum, stOne.x, stOne.y, facing, owner);
				
				WorldScreen.addEffect((short)93, 1, stOne.x, stOne.y, facing, owner);

				projectiles.remove(stOne);
				i--;
			}
		}
		
		if (tick > scale)
		{
			if (projectiles.size() == 0)
			{
				// After the last shot lands, every actor in path still found gets the four closing
				// effects at its middle, before the stage ends.
				for (int i = 0; i < path.size(); i++)
				{
					Placement bOne = (Placement)path.get(i);

					Actor aOne;
					
					if (bOne != null)
					{
						aOne = Actor.find((int)bOne.kind, bOne.level);
				
						if (aOne != null)
						{
							WorldScreen.addEffect((short)42, 0, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
							WorldScreen.addEffect((short)41, 0, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
							WorldScreen.addEffect((short)8, 0, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
							WorldScreen.addEffect((short)108, 8, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
						}
					}
				}
				
				onFinish();
			}
		}
	}
	
	private void tickDoubleRing()
	{
		if (!isTargetDown(1))
		{
			if (target.direction == 0)
				posX = homeX - 20;
				
			else
				posX = homeX + 20;
		}
		
		if (tick == 10)
		{
			Steering stOne = fitScale(0, -(target.height + 50), new Steering());

			projectiles.add(stOne);
		}
		
		if (tick >= 10 && tick <= 19)
		{
			// Fireball 1 (lower)
			
			int startX = 100 * MathUtil.cos(360 * (tick - 10) / 10) / 1000;
			// The lower ring is centred 25 above the head with horizontal factor 100; the upper
			// ring below uses 50 and 150, giving two shots per tick over ticks 10 to 19.
			int startY = -(target.height + 25) + (30 * MathUtil.sin(360 * (tick - 10) / 10) / 1000);

			Steering stOne = fitScaleTo(startX, startY, new Steering(),
										posX, posY, (startX - posX), (startY - posY));
			stOne.anchor = target;
			// accelLimit is used here as a tag: 0 marks the lower ring and 1 the upper, chosen
			// again at landing for effect 39 or 185.
			stOne.accelLimit = 0;

			projectiles.add(stOne);

			// Fireball 2 (higher)
			
			startX = 150 * MathUtil.cos(360 * (tick - 10) / 10) / 1000;
			startY = -(target.height + 50) + (30 * MathUtil.sin(360 * (tick - 10) / 10) / 1000);

			stOne = fitScaleTo(startX, startY, new Steering(),
										posX, posY, (startX - posX), (startY - posY));
			stOne.accelLimit = 1;
			stOne.anchor = target;

			projectiles.add(stOne);
		}
		
		for (int i = 0; i < projectiles.size(); i++)				
		{
			Steering stOne = (Steering)projectiles.get(i);
			
			stOne.advance();
			
			if (stOne.ticks >= stOne.anchorY)
			{

				if (soundEnabled)
					Settings2.hookB();

				if (soundEnabled)
					Settings2.hookB();

				randomizeWobble(5, 5, 10, true);
				
				int rNum = 2;

				if (stOne.anchor == null)
					rNum = 3;

				if (stOne.accelLimit == 0)
					WorldScreen.addEffect((short)39, rNum, stOne.x, stOne.y, facing, owner);

				else
					WorldScreen.addEffect((short)185, rNum, stOne.x, stOne.y, facing, owner);

				WorldScreen.addEffect((short)93, 1, stOne.x, stOne.y, facing, owner);

				projectiles.remove(stOne);
				i--;
			}
		}
		
		if (tick > scale)
		{
			if (projectiles.size() == 0)
			{
				for (int i = 0; i < path.size(); i++)
				{
					Placement bOne = (Placement)path.get(i);

					Actor aOne;
					
					if (bOne != null)
					{
						aOne = Actor.find((int)bOne.kind, bOne.level);
				
						if (aOne != null)
						{
							WorldScreen.addEffect((short)42, 0, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
							WorldScreen.addEffect((short)41, 0, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
							WorldScreen.addEffect((short)8, 0, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
							WorldScreen.addEffect((short)108, 8, aOne.x, (aOne.y - aOne.height / 2), facing, aOne);
						}
					}
				}
				
				onFinish();
			}
		}
	}
	
	private void tickCharge()
	{
		// The sound cue plays once on tick 8 however the rest of the tick goes.
		if (tick == 8)
		{
			if (soundEnabled)
				Settings2.hookB();
		}
		
		if (tick < scale)
		{
			// Hits fall on every fifth tick from 5 (5, 10, 15 and on) while tick stays below scale
			// and isTargetDown(2) is false.
			if (tick > 4 && (tick % 5) == 0 && !isTargetDown(2))
			{
				// Index 16 and 51 pick the action and hit effect; any other index gets only the
				// shared effect below.
				if (this.index == 16)
				{
					applyAction(0, target9);

					WorldScreen.addEffect((short)3, 0, (target9.x + MathUtil.random(15)), (target9.y - MathUtil.randomInRange(0,  target9.height / 4 * 3)), facing, owner);
				}

				else if (this.index == 51)
				{
					applyAction(1, target9);
					
					WorldScreen.addEffect((short)1, 0, (target9.x + MathUtil.random(15)), (target9.y - MathUtil.randomInRange(0, target9.height / 4 * 3)), facing, owner);
				}

				WorldScreen.addEffect((short)93, 1, (target9.x + MathUtil.random(15)), (target9.y - MathUtil.randomInRange(0, target9.height / 4 * 3)), facing, owner);
			}
		}

		else
		{
			onFinish();
		}
	}

	private void tickWalkOrHurt()
	{
		if (tick < scale && !isTargetDown(1))
		{
			// While running, the target moves by velX and velY each tick.
			target.speedX = velX;
			target.speedY = velY;
			
			// Target needs to stop on obstacle
			if (GameState2.isBlocked(GameState.map.tileAt(target.x + target.speedX, target.y + target.speedY)))
			{
				target.speedX = 0;
				target.speedY = 0;
			}
		}
		
		else
		{
			// On the final tick the target is stopped, its attacking flag cleared and its
			// controller set back to mode 0.
			if (!isTargetDown(1))
			{
				target.speedX = 0;
				target.speedY = 0;
				
				target.attacking = false;
				
				if (target.controller != null)
					target.controller.setMode((byte)0);
			}

			int effX = 30;

			if (facing == 0)
				effX = -30;

			if (!isTargetDown(1))
			{
				if (soundEnabled)
					Settings2.hookB();


				// Index 29 hits target9 with action 2 and an effect on target9; other indexes use
				// action 1 with an effect 30 in front of the target.
				if (this.index == 29)
				{
					applyAction(2, target9);

					WorldScreen.addEffect((short)26, 0, target9.x, target9.y, facing, owner);
				}
				
				else
				{
					WorldScreen.addEffect((short)19, 0, (target.x + effX), (target.y - target.height / 2), facing, owner);

					applyAction(1, target9);
				}

				WorldScreen.addEffect((short)93, 0, (target.x + effX), (target.y - target.height / 2), facing, owner);
			}
			
			onFinish();
		}
	}
	
	private void tickSparks()
	{
		// The finish check comes first, so a stage whose list is already empty ends before the
		// shot loop runs.
		if (tick >= scale)
		{
			if (projectiles.size() == 0)
				onFinish();
		}

		if (tick == 0 || tick == 3)
		{
			if (soundEnabled)
				Settings2.hookB();
		}

		for (int i = 0; i < projectiles.size(); i++)
		{			
			Steering stOne = (Steering)projectiles.get(i);
			
			stOne.advance();
		
			if (stOne.ticks >= stOne.anchorY)
			{
				if (soundEnabled)
					Settings2.hookB();

				// Both tags land at offsetZ and offsetY, not at the shot's own position.
				if (stOne.accelLimit == 0)
				{
					WorldScreen.addEffect((short)1, 0, (offsetZ + MathUtil.random(20)), (offsetY + MathUtil.random(20)), facing, owner);
					WorldScreen.addEffect((short)35, 0, offsetZ, offsetY, facing, owner);
				}
				
				else if (stOne.accelLimit == 1)
				{
					WorldScreen.addEffect((short)1, 0, (offsetZ + MathUtil.random(20)), (offsetY + MathUtil.random(20)), facing, owner);
					WorldScreen.addEffect((short)35, 0, offsetZ, offsetY, facing, owner);
				}

				projectiles.remove(stOne);
				i--;
			}
		}

		// The one shot flies from posX, posY toward offsetZ, offsetY and is tagged 1.
		if (tick == 3)
		{
			Steering stOne = fitScale((offsetZ - posX), (offsetY - posY), new Steering());

			stOne.accelLimit = 1;
			WorldScreen.addEffect((short)1, 0, posX, posY, facing, owner);
			projectiles.add(stOne);
		}
	}
	
	private void tickBounceShots()
	{
		// isTargetDown(1) ends this stage at once, even with shots still in flight.
		if ((tick >= scale && projectiles.size() == 0) || isTargetDown(1))
		{
			onFinish();
		}

		if (tick == 0 || tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 23)
		{
			if (soundEnabled)
				Settings2.hookB();
		}

		for (int i = 0; i < projectiles.size(); i++)
		{			
			Steering stOne = (Steering)projectiles.get(i);
			
			stOne.advance();

			if (stOne.ticks >= stOne.anchorY)
			{
				randomizeWobble(5, 5, 10, true);

				if (stOne.accelLimit == 0)
				{
					WorldScreen.addEffect((short)1, 0, (stOne.targetX + MathUtil.random(20)), (stOne.targetY + MathUtil.random(20)), facing, owner);
					WorldScreen.addEffect((short)35, 0, stOne.targetX, stOne.targetY, facing, owner);
				}
				
				else if (stOne.accelLimit == 1)
				{
					WorldScreen.addEffect((short)1, 0, (stOne.targetX + MathUtil.random(20)), (stOne.targetY + MathUtil.random(20)), facing, owner);
					WorldScreen.addEffect((short)35, 0, stOne.targetX, stOne.targetY, facing, owner);
				}

				projectiles.remove(stOne);
				i--;
			}
		}

		// attacking is on for ticks 5 to 8 and 15 to 18.
		if (tick == 5 || tick == 15)
			target.attacking = true;

		if (tick == 7)
		{
			// On tick 7 the target jumps back by stateTime times 10 and down by 20 times
			// MathUtil.randomBetween(1, 2); the muzzle point follows to 6 above mid-body and 30
			// ahead.
			target.x -= (stateTime * 10);
			target.y += (MathUtil.randomBetween(1, 2) * 20);

			posY = target.y - target.height / 2;
			posX = target.x;

			posY -= 6;

			if (facing == 0)
				posX -= 30;

			else
				posX += 30;
		}

		if (tick == 9 || tick == 19)
			target.attacking = false;

		if (tick == 17)
		{
			// Tick 17 moves the target back to savedX and savedY and recomputes the muzzle point
			// the same way.
			target.x = savedX;
			target.y = savedY;

			posY = target.y - target.height / 2;
			posX = target.x;

			posY -= 6;

			if (facing == 0)
				posX -= 30;

			else
				posX += 30;
		}


		// Shots fire on ticks 3, 10, 13 and 20; isTargetDown(3) skips a shot, and since this is
		// the last step the early return skips nothing else.
		if (tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 13)
		{
			if (isTargetDown(3))
				return;

			int effX = 30;

			if (facing == 0)
				effX = -30;

			// Each shot runs from 30 in front of the target's mid-body to target9's mid-body.
			Steering stOne = fitScaleTo((target9.x - (target.x + effX)), (target9.y - target9.height / 2 - (target.y - target.height / 2)),
							  new Steering(), target.x + effX, target.y - target.height / 2, target9.x, target9.y - target9.height / 2);

			stOne.accelLimit = 1;

			WorldScreen.addEffect((short)1, 0, posX, posY, facing, owner);

			projectiles.add(stOne);
		}
	}
	
	private void tickShotVolley()
	{
		if ((tick >= scale && projectiles.size() == 0) || isTargetDown(1))
			onFinish();

		if (tick == 0 || tick == 3 || tick == 10 || tick == 13)
		{
			if (soundEnabled)
				Settings2.hookB();
		}

		for (int i = 0; i < projectiles.size(); i++)
		{			
			Steering stOne = (Steering)projectiles.get(i);

			stOne.advance();

			if (stOne.ticks >= stOne.anchorY)
			{
				randomizeWobble(5, 5, 10, true);

				// Index 192 swaps in its own landing effects; others add effect 108 variant 5 only
				// for the shot tagged 2.
				if (this.index == 192)
				{
					WorldScreen.addEffect((short)25, 4, (stOne.targetX + MathUtil.random(20)), (stOne.targetY + MathUtil.random(20)), facing, owner);
					WorldScreen.addEffect((short)108, 7, stOne.targetX, stOne.targetY, facing, owner);
				}

				else
				{
					WorldScreen.addEffect((short)1, 0, (stOne.targetX + MathUtil.random(20)), (stOne.targetY + MathUtil.random(20)), facing, owner);
					
					if (stOne.accelLimit == 2)
						WorldScreen.addEffect((short)108, 5, stOne.targetX, stOne.targetY, facing, owner);
				}
					
				WorldScreen.addEffect((short)35, 0, stOne.targetX, stOne.targetY, facing, owner);

				projectiles.remove(stOne);
				i--;
			}
		}
		

		if (tick == 5 || tick == 14)
			target.attacking = true;

		if (tick == 7)
		{
			target.x -= (stateTime * 10);
			target.y += (MathUtil.randomBetween(1, 2) * 20);

			posY = target.y - target.height / 2;
			posX = target.x;

			posY -= 6;

			if (facing == 0)
				posX -= 30;

			else
				posX += 30;
		}

		// Tick 15 both restores the saved position and, below, clears attacking, so attacking is
		// on for ticks 5 to 8 and tick 14.
		if (tick == 15)
		{
			target.x = savedX;
			target.y = savedY;

			posY = target.y - target.height / 2;
			posX = target.x;

			posY -= 6;

			if (facing == 0)
				posX -= 30;

			else
				posX += 30;
		}

		if (tick == 9 || tick == 15)
			target.attacking = false;

		if (tick == 3 || tick == 10 || tick == 13)
		{
			if (isTargetDown(3))
				return;

			int effX = 30;

			if (facing == 0)
				effX = -30;

			Steering stOne = fitScaleTo((target9.x - (target.x + effX)), (target9.y - target9.height / 2 - (target.y - target.height / 2)),
						  new Steering(), target.x + effX, target.y - target.height / 2, target9.x, target9.y - target9.height / 2);
			
			stOne.accelLimit = 1;

			// Only the tick 10 shot is tagged 2, giving it the extra landing effect.
			if (tick == 10)
				stOne.accelLimit = 2;

			WorldScreen.addEffect((short)1, 0, posX, posY, facing, owner);

			projectiles.add(stOne);
		}
	}
	
	private void tickArcShots()
	{
		if ((tick >= scale && projectiles.size() == 0) || isTargetDown(1))
		{
			// The end step also clears the target's attacking flag, guarded in case there is no
			// target.
			if (target != null)
				target.attacking = false;

			onFinish();
		}

		if (tick == 2 || tick == 6 || tick == 10 || tick == 14)
		{
			if (soundEnabled)
				Settings2.hookB();
		}

		for (int i = 0; i < projectiles.size(); i++)
		{			
			Steering stOne = (Steering)projectiles.get(i);

			stOne.advance();

			if (stOne.ticks >= stOne.anchorY)
			{
				randomizeWobble(5, 5, 10, true);

				// Shots tagged 2 land with variant 3, all others with 4.
				int rNum = 4;

				if (stOne.accelLimit == 2)
					rNum = 3;

				WorldScreen.addEffect((short)25, rNum, (stOne.targetX + MathUtil.random(20)), (stOne.targetY + MathUtil.random(20)), facing, owner);
				WorldScreen.addEffect((short)108, 7, stOne.targetX, stOne.targetY, facing, owner);

				WorldScreen.addEffect((short)35, 0, stOne.targetX, stOne.targetY, facing, owner);

				projectiles.remove(stOne);
				i--;
			}
		}

		if (tick == 2)
			target.attacking = true;

		else if (tick == 15)
			target.attacking = false;

		// Shots come on even ticks from 4 while isTargetDown(3) is false.
		if (tick > 3 && (tick % 2) == 0 && !isTargetDown(3))
		{
			int effX = 25;

			// The row of spawnPattern is (tick - 2) / 2: tick 4 reads row 1, tick 6 row 2, tick 8
			// row 3.
			int loc = (tick - 2) / 2;

			// Pattern exhausted: stop this tick entirely
			if (loc >= spawnPattern.length)
				return;

			if (facing == 0)
				effX = -25;

			Steering stOne = fitScaleTo((target.x + spawnPattern[loc][0] - target9.x + effX), ((target.y - target.height / 2 + spawnPattern[loc][1]) - (target9.y - target9.height / 2)),
						  new Steering(), target.x + spawnPattern[loc][0] + effX, target.y - target.height / 2 + spawnPattern[loc][1], target9.x, target9.y - target9.height / 2);

			stOne.accelLimit = 1;

			// The shots on ticks 8 and 14 are tagged 2, which picks the other landing variant.
			if (tick == 8 || tick == 14)
				stOne.accelLimit = 2;

			WorldScreen.addEffect((short)1, 0, (target.x + spawnPattern[loc][0] + effX), (target.y - target.height / 2 + spawnPattern[loc][1] - 10), facing, owner);

			projectiles.add(stOne);
		}

		if (this.index == 301)
		{
			for (int i = 0; i < particles.size(); i++)
			{
				// Particle i starts moving once tick exceeds 4 times i: particle 0 from tick 1,
				// particle 1 from tick 5.
				if (tick > i << 2)
				{
					Steering stOne = (Steering)particles.get(i);

					stOne.advance();
				}
			}
		}
	}

	/**
	 * Next unread entry of path for tickFireballs.
	 */
	private int spawnIndex;
	/**
	 * Base x that the launch point is offset from by 20 in the fireball and ring stages.
	 */
	private int homeX;
	/**
	 * Position the target is put back to after its jump back in the shot stages.
	 */
	private int savedX;
	private int savedY;
	
	/**
	 * Rows of x and y offsets from the target for each arc shot's origin, picked by tick.
	 */
	private int[][] spawnPattern;

	/**
	 * Gates every Settings2.hookB call in this class.
	 */
	private boolean soundEnabled;

	/**
	 * Actor that receives applyAction hits and that aimed shots fly toward.
	 */
	private Actor target9;

	/**
	 * Extra Steering objects advanced only by index 301 in tickArcShots.
	 */
	private ObjectList particles;
	/**
	 * In-flight objects shared by all stages; each stage casts entries to its own type, so it must
	 * hold only Particle or only Steering.
	 */
	private ObjectList projectiles;

}
