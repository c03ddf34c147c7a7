package game8;

/**
 * Timed skill stages. Each update method checks tickCount against fixed tick numbers and zoom, and
 * calls onUpdate once its end condition holds. Several also wait for their shot or particle list
 * to empty first.
 */
public final class Stage2 extends Actor {

  // ///////////////////////////////////////////////////////////////////////////
  // Fields
  // ///////////////////////////////////////////////////////////////////////////

  // /Index of the next queued spawn entry.
  private int              spawnIndex;

  // /Offset table; row 4 holds the particle launch offset.
  private int[][]          offsets;

  // /The unit the skill acts on.
  private Unit  target11;

  // /Spawned particle/projectile list.
  private ObjectList      projectiles;

  // /Second spawned list.
  private ObjectList      particles;

  // /Third spawned list, counted up by the timed stages.
  private ObjectList      anchors;

  // /Scroll-spawn position; x is kept in thousandths.
  private int              anchorX;
  /**
   * Unlike anchorX, anchorY is kept in whole pixels.
   */
  private int              anchorY;


	  // lifts the target, drops it at tick 13 and hits the held unit.
	  private void stepIntro()
	  {
	    int tick = tickCount;

	    // finished, or the target is inactive: hand off.
	    if ((tick >= zoom) || (isInactive(1)))
	    {
	      // hand off to the next event in the chain.
	      if (isInactive(1) == false)
	      {
			      target.returnX = posX;
	      }
	      onUpdate();
	    }
	    else
	    {
	      if (tickCount == 1)
	      {
	        playHitSound();
	      }
	
	      // raise, hold, then lower the target.
	      if (tick < 5)
	      {
	        // Lift rises 0, 70, 140, 210, 280 over ticks 0 to 4. It jumps to 330 for ticks 5 to
	        // 10, then falls 220, 110, 0 over ticks 11 to 13.
	        target.liftHeight = 70 * tick;
    		} else
	      if ((tick >= 5) && (tick <= 10))
	      {
	        target.liftHeight = 330;
    		} else
      if (tick <= 13)
	      {
	        target.liftHeight = (13 - tick) * 110;
    		}

	      // move the target to the stage point while it is held.
	      if (tick == 10)
	      {
	        // The move happens on the last held tick, so the target comes down at the stage point
	        // where effect 9 and the hit land.
	        target.x = boundWidth;
	        target.y = boundHeight;
	      }
	
	      // drop: sound, variance, impact effects and the hit.
	      if (tick == 13)
	      {
	        playHitSound();
	        applyRandomVariance(3, 5, 10, false);
	        target.liftHeight = 0;
	
	        // spawn effect 1 on the held unit unless it is inactive.
	        if (isInactive(2) == false)
					        Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomOffset(5), target11.y - (target11.height / 2) + MathUtil.randomOffset(5), facing, owner);
	        Effects.createEffectFull((short) 9, 0, boundWidth, boundHeight, facing, owner);
	
	
	        // apply action 2 to the held unit.
	        applyAction(2, target11);
	
						        if (flags == 22)
	        {
						          // skill 22 adds effect 45, 20 px below the stage point.
						          Effects.createEffectFull((short) 45, 0, boundWidth, boundHeight+20, facing, owner);
	        }
	      }
	    } // end if/else: tick < zoom
	  }


	  // hits every queued target at tick 12 and fires one particle from the offset point.
	  private void updateProjectiles3()
	  {
	    int currTick = tickCount;
	    // k is the tick copy that sets the every-3-ticks cadence for effect 59 below.
	    int k = currTick;
	
	    if (currTick == 12)
	    {
	      playHitSound();

	      // several queued targets: apply the action to each one that is found.
	      if (this.effect.size() > 1)
	      {
	        for (int i = 0; i < this.effect.size(); i++)
	        {
						          SpawnEntry sp = (SpawnEntry)this.effect.get(i);
	          if (sp == null)
	            continue;
	          Unit ur = Unit.findUnit((int) sp.kind, sp.flag);

	          if (ur != null)
	            applyAction(1, ur);
	        }
	      }
	      else
	      {
	        applyAction(1, target11);
	      }

	      // spawn effect 8 at the stage point.
	      Effects.createEffectFull((short) 8, 0, boundWidth, boundHeight, facing, owner);

	      // launch one particle from the offset point.
	      Particle part = new Particle(
						          posX + offsets[4][0], posY + 30
						        );
	      part.velX = -10;

	      if (facing == 2)
	      {
	        part.velX = 10;
	      }
	      part.maxAge = 12;
	      projectiles.add(part);
	    }
	    if ((currTick == 18) || (currTick == 22) )
	    {
	        playHitSound();
	    }
	    if (currTick == 13)
	    {
	      applyRandomVariance(1, 6, 12, false);
	      int s1 = -10;

	      if (facing == 2)
	      {
	        s1 = 10;
	      }
	      // The end point lies s1 * 12 = 120 px ahead. This is the same 12 as the particle's
	      // maxAge, paired with its 10 px velX.
	      Effects.spawnProjectileFull((short) 62, 0, posX + offsets[4][0], posY + 30, posX + offsets[4][0] + (s1 * 12), posY + 30, facing, owner);
	    }
	    for (int j = 0; j < this.projectiles.size(); j++)
	    {
	      Particle part = (Particle)this.projectiles.get(j);
      part.update();

      // With maxAge 12 the scale is random for ages below 10 and fixed at 2 from age 10.
      if(part.age < part.maxAge-2)
      {
        part.scale = MathUtil.randomInt(2);
      }else
      {
        part.scale = 2;
      }


	      // every 3 ticks spawn effect 59 at each live particle.
	      if ((k % 3) == 0)
			        {
			          Effects.createEffectFull((short) 59, 0, part.x, part.y, facing, owner);
			        }
			        if (part.age >= part.maxAge)
			        {
			          this.projectiles.remove(part);
			          // Removing shifts later entries down by one, so stepping j back keeps the
			          // next entry from being skipped. The same pattern recurs in the loops below.
			          j--;
			        }
	    }

	    // The stage ends only after the time is up and the last particle is gone.
	    if ((currTick >= zoom) && (this.projectiles.size() == 0))
	    {
	      onUpdate();
	    }
	  }

	  // shot to the held unit, on to a second shot and back to the caster.
	  private void updateHomingShots2()
	  {
	    int tick = tickCount;

	    if (((tick >= zoom) && (this.projectiles.size() == 0))	        || (isInactive(3)))	    {
	      if (isInactive(1) == false)	      {
    			      if (target.pathController != null)
    			      {
    			        target.pathController.setMode((byte) 0);
    			      }
		      }
	      onUpdate();

	    }
	    if ((tick == 2) || (tick == 12) || (tick == 22))
	    {
	        playHitSound();
	    }
	    if (tick == 2)
	    {
	      applyRandomVariance(3, 5, 10, false);
	      // The target stays frozen in path mode 1 until the return shot arrives. The end check
	      // above also sets the mode back to 0.
	      target.frozen = true;      if (target.pathController != null)
	      {
	        target.pathController.setMode((byte) 1);
	      }

	      Projectile p2 = new Projectile();
	      // siy2 holds the x difference and six2 the y difference. They go to fitRect in that
	      // order, x first.
	      int siy2 = target11.x - posX;
	      int six2 = target11.y - (target11.height / 2) - posY;
	      // On these shots ticks holds the leg: 0 is out to the held unit, 1 is the second shot
	      // and 2 is back to the caster. startX holds a facing value.
	      p2.target = target11;

	      p2 = fitRect(siy2, six2, p2);
	      p2.ticks = 0;
	      p2.startX = facing;
	      this.projectiles.add(p2);
	    }
	    for (int i = 0; i < this.projectiles.size(); i++)
	    {
	      Projectile p = (Projectile)this.projectiles.get(i);
	      p.advance();

	      // steps reaching startY marks arrival. Legs 0 and 1 hit only on the exact step, so a
	      // shot still in the list after arrival does not hit again.
	      if (p.steps >= p.startY)
	      {
	        if (p.ticks == 2)
	        {
		        target.frozen = false;
	          if (target.pathController != null)
	          {
	            target.pathController.setMode((byte) 0);
	          }
	          this.projectiles.remove(p);
	          i--;
	        }else
	        if (p.steps == p.startY)
	        {
	          Effects.createEffectFull((short) 8, 0, boundWidth, boundHeight, facing, owner);
	          applyAction(1, target11);
	        }
    		}

	      // Leg 0 is swapped for leg 1 after 8 steps whether or not it has arrived. With startY
	      // above 8 the first leg never hits.
	      if ((p.ticks == 0) && (p.steps >= 8))
	      {
	        Projectile p2 = new Projectile();
	        int six2 = target11.x - p.x;
	        int siy2 = target11.y - (target11.height / 2) - p.y;
	        p2.target = target11;

	        p2 = fitRectAt(six2, siy2, p2, p.x, p.y, target11.x, target11.y - (target11.height / 2));
	        p2.ticks = 1;
	        // The second shot's startX is mirrored: facing 0 gives 2, and any other facing gives
	        // 0.
	        p2.startX = (facing == 0) ? 2 : 0;
	        this.projectiles.add(p2);

	        this.projectiles.remove(p);
	        i--;
			      }	      else
	      if ((p.steps >= 22) && (p.ticks == 1))
	      {
	        scaleUnit = 20;

	        Projectile p2 = new Projectile();
	        int six2 = posX - p.x;
	        int siy2 = posY - p.y;
	        p2 = fitRectAt(six2, siy2, p2, p.x, p.y, posX, posY);
	        p2.ticks = 2;
	        p2.startX = facing;
	        this.projectiles.add(p2);

	        this.projectiles.remove(p);
	        i--;
    		}
		  }
	  }

	  // ages the particles and hits every queued target at tick 6.
	  private void updateSpawnWave()
	  {
	    for (int i = 0; i < this.projectiles.size(); i++)
	    {
	      ((Particle)this.projectiles.get(i)).age++;
	    } // end for: age particles

	    // tick 6: hit the targets.
	    if (tickCount == 6)
	    {
	      playHitSound();
	      applyRandomVariance(3, 5, 10, false);

	      // several queued targets: effect 8 and the action on each one that is found.
	      if (this.effect.size() > 1)
	      {
	        for (int i = 0; i < this.effect.size(); i++)
	        {
						          SpawnEntry sp = (SpawnEntry)this.effect.get(i);
	          if (sp == null)
	            continue;
	          Unit ur = Unit.findUnit((int) sp.kind, sp.flag);

	          if (ur != null)
	          {
							            Effects.createEffectFull((short) 8, 0, ur.x, ur.y - (ur.height / 2), facing, owner);

            applyAction(1, ur);
          }
        }
      }
      else
      {
	        Effects.createEffectFull((short) 8, 0, boundWidth, boundHeight, facing, owner);
        applyAction(1, target11);
			          }
		        }
      
	    if (tickCount >= zoom)
	    {
	      onUpdate();
	    }
  }

  // raises and lowers the target, then hits the held unit at tick 16 and tick 26.
  private void updateFlash()
	  {
	    // If the target goes inactive, the stage ends at once, even mid-lift.
	    if (tickCount < zoom && (isInactive(1) == false))
	    {
	      if ((tickCount >= 10) && (tickCount <= 16))
	      {
	        // raise, then lower the target while it drifts.
	        if (tickCount < 13)
	        {
	          // Lift goes 0, 10, 20 on ticks 10 to 12 and 30, 20, 10 on ticks 13 to 15. Tick 16
	          // sets it back to 0 along with the hit.
	          target.liftHeight = 10 * (tickCount - 10);
	          target.driftX = velX;
    			} else
	        if (tickCount < 16)
	        {
	          target.liftHeight = 10 * (16 - tickCount);
	          target.driftX = velX;
	        }
	        if (tickCount == 16)
	        {

	          if (isInactive(2) == false)
	          {
						            Effects.createEffectFull((short) 25, 0, target11.x, target11.y - ((target11.height / 3) << 1) + 10, facing, owner);
	          }
	
	          target.liftHeight = 0;
	          target.driftX = 0;
	          applyAction(1, target11);
	        }
	      }
	      if (tickCount == 18)
	      {
	          Effects.spawnProjectile((short) 30, 0, posX, posY + 10, (short) 200, facing, owner);
	      }
	      if (tickCount == 26)
	      {
	        // second hit on the held unit.
	        playHitSound();
	        if (isInactive(2) == false)
	        {
	          applyRandomVariance(2, 5, 10, false);
						            Effects.createEffectFull((short) 25, 0, target11.x, target11.y - ((target11.height / 3) << 1) + 5, facing, owner);
	        }

	        // reset the target's lift and drift and apply the action to the held unit.
	        target.liftHeight = 0;
	        target.driftX = 0;
	        applyAction(1, target11);
    		}
	    } // end if/else: tick < zoom
	    else
	    {
	      onUpdate();
	    }
	  } // end method: updateFlash

  // hits the held unit at tick 12 and tick 27.
  private void updateBossIntro()
	  {
	    // When the held unit is inactive, both the effect and action 0 are skipped; only the sound
	    // plays.
	    if ((tickCount == 12) || (tickCount == (12 + 15)) )
	    {
	      // sound, variance, effect 25 and action 0 on the held unit.
	        playHitSound();
	      if (isInactive(2) == false)
	      {
	        applyRandomVariance(2, 5, 10, false);
					        Effects.createEffectFull((short) 25, 0, target11.x, target11.y - ((target11.height / 3) << 1) + 10, facing, owner);
	        applyAction(0, target11);
			        }
			      }
	    if (tickCount == 15)
	      {
				        Effects.spawnProjectile((short) 30, 0, posX, posY, (short) 300, facing, owner);
	    }
	    if ((tickCount >= zoom) && (this.projectiles.size() == 0))
			      {
			        onUpdate();
			      } 
	    } // end method: updateBossIntro

	  // periodic shots: every 8 ticks one at the next queued target, else two random ones.
	  private void updateSpawnedShots()
	  {
	    // shot cadence ticks [10, zoom): one volley every 4 ticks.
	    if ((tickCount >= 10) && (tickCount < zoom) && (tickCount % 4) == 0)
	    {
	      if (((tickCount % 8) == 0) && (this.spawnIndex < this.effect.size()))
	      {
	        playHitSound();
	        // fire one projectile at the next queued target.
			          SpawnEntry sp = ((SpawnEntry)this.effect.get(this.spawnIndex));
	        // The index moves on even for a null entry or a unit that cannot be found, so each
	        // entry is tried exactly once.
	        this.spawnIndex++;

	        if (sp != null)
	        {

	          Unit ur = Unit.findUnit((int) sp.kind, sp.flag);

	          if (ur != null)
	          {
							            Projectile p = new Projectile();
	            int six3 = ur.x - posX;
	            int siy3 = ur.y - (ur.height / 2) - posY;
	            p.target = ur;

	            p = fitRect(six3, siy3, p);

	            this.projectiles.add(p);
	          }
	        }
	        applyRandomVariance(3, 5, 10, false);
		          }	      else
	      {
	        // spawn two shots at random offsets in the facing direction.
	        for (int i = 0; i < 2; i++)
		          {
					            Projectile p = new Projectile();
	          // Aimed 120 px ahead plus a random offset, mirrored to the left when facing is 0.
	          // These shots carry no target, so on arrival they only draw effect 61.
	          int six3 = 120 + MathUtil.randomOffset(30);
	          int siy3 = MathUtil.randomOffset(50);

	          if (facing == 0)
	          {
	            six3 = -six3;
			            }
	          p = fitRect(six3, siy3, p);
	          this.projectiles.add(p);
			          }
		        }
		      } // end if: cadence tick
	    for (int j = 0; j < this.projectiles.size(); j++)
	    {
	      Projectile p = (Projectile)this.projectiles.get(j);
	      p.advance();

	      if (p.steps >= p.startY)
	      {
					          Effects.createEffectFull((short) 61, 0, p.x, p.y, facing, owner);
	
	        // apply an action to the target this shot was aimed at, if any.
	        if (p.target != null)
	        {
	          applyAction(0, p.target);
	        } // end if: target action

	        this.projectiles.remove(p);
	        j--;
	      } // end if: projectile arrived
	    } // end for: advance projectiles

	    if ((tickCount >= zoom) && (this.projectiles.size() == 0))
	    {
	      onUpdate();
	    } // end if: sequence complete
	  } // end method: updateSpawnedShots

	  // three shots at the held unit, each hitting it one time in three.
	  private void updateDropItems()
		  {
		    // fire on the three shot ticks.
		    if ((tickCount == 10) || (tickCount == 14) || (tickCount == 18))
		    {
		        playHitSound();

		      if (isInactive(2) == false)		      {
	        Projectile p = new Projectile();
		        int six2 = target11.x - posX;
		        int siy2 = target11.y - (target11.height / 2) - posY;
	        p = fitRect(six2, siy2, p);
	        this.projectiles.add(p);
	      } // end if: held unit active
		    } // end if: shot tick
	
		    // advance the projectiles.
	    for (int j = 0; j < this.projectiles.size(); j++)
	    {
	      Projectile p = (Projectile)this.projectiles.get(j);
	      p.advance();
	      if (p.steps >= p.startY)		      {
						          Effects.createEffectFull((short) 61, 0, p.x, p.y, facing, owner);
	        if (MathUtil.randomInt(3) == 0)
	        {
	          applyAction(0, target11);
	        } // end if: 1-in-3
	        this.projectiles.remove(p);
	        j--;
	      }
		    } // end for: iterate projectiles
	
		    if ((tickCount >= zoom) && (this.projectiles.size() == 0))
		    {
					      onUpdate();
		    } 
		  } // end method: updateDropItems

	  // one late shot at the held unit with a skill-specific impact.
	  private void updateShotHits()
	  {
	    // four ticks before the end, launch one shot at the held unit.
	    if (tickCount == (zoom - 4))
	    {
	      if (isInactive(2) == false)
	      {
	        Projectile p = new Projectile();
	        int six2 = target11.x - posX;
	        int siy2 = target11.y - (target11.height / 2) - posY;

	        p = fitRect(six2, siy2, p);
	        this.projectiles.add(p);
	      }
	    } // end if: shot spawn tick

	    for (int j = 0; j < this.projectiles.size(); j++)
	    {
	      Projectile p = (Projectile)this.projectiles.get(j);
	      p.advance();

	      // flags 150 picks variant 1 of effect 60 and flags 113 picks variant 0. Any other value
	      // gives effects 34 and 87 instead.
	      int skinIdx = ((flags == 150) ? 1 : ((flags != 113) ? 2 : 0));

	      // on arrival spawn the skill-specific impact.
	      if (p.steps >= p.startY)
			        {		        if (skinIdx < 2)		        {
						          Effects.createEffectFull((short) 60, skinIdx, p.x, p.y, facing, owner);
					        }		        else
		        {
			          Effects.createEffectFull((short) 34, 0, p.x, p.y, facing, owner);
			          Effects.createEffectFull((short) 87, this.originX, p.x, p.y, facing, owner);
					        }
		        this.projectiles.remove(p);
		        j--;		      }
		    } // end for: iterate projectiles

	    // This waits for the late shot to land, so the stage can run past zoom.
	    if ((tickCount >= zoom) && (this.projectiles.size() == 0))
	    {
	      onUpdate();
	    }
	  } // end method: updateShotHits

	  // hits the held unit every 3 ticks during the first 10 ticks.
	  private void updateSparkles()
	  {
	    if (tickCount == 1)
		      {
		        playHitSound();
		      }
		  
	    // attack only inside the early window.
	    if ((tickCount < 10) && ((tickCount % 3) == 0))
	    {
	      // hit the held unit and spawn effect 1 near the stage point.
	      applyAction(0, target11);
	      Effects.createEffectFull((short) 1, 0, boundWidth + MathUtil.randomOffset(15), boundHeight + MathUtil.randomOffset(15), facing, owner);
	      applyRandomVariance(3, 5, 10, false);

	    } // end if: attack window

	    if (tickCount >= zoom)
	    {
	      onUpdate();
	    }

	  } // end method: updateSparkles

	  // particles gather at the target and drift with it.
	  private void updateLineWave()
	  {
	    if ((tickCount == 1) || (tickCount == 8))
			      {
			        playHitSound();
			      }
	    // at tick 4 switch every particle to state 2.
	    if (tickCount == 4)
	    {
	      for (int i = 0; i < this.projectiles.size(); i++)
	      {
	        ((Particle)this.projectiles.get(i)).state = 2;
	      }
	    } // end if: tick 4

	    // at tick 12 place the particles in a column 20 px in front of the target,
	    // or at the actor position if the target is inactive.
	    if (tickCount == 12)
	    {
		      for (int i = 0; i < this.projectiles.size(); i++)      {
	        Particle sp = (Particle)this.projectiles.get(i);
	        if (isInactive(1) == false)
	        {
	          if (facing == 0)
	          {
	            sp.x = target.x + 20;

	          }
	          else
	          {
	            sp.x = target.x - 20;
	          }
	        }
	        else
	        {
	          sp.x = posX;
	        }

	        // Particle i sits 4 * i px below target.y - 28, so the first is at -28 and the eighth
	        // at 0.
	        sp.y = (target.y  - 28) + (i << 2);
	        sp.velX = velX;
	      }
	    } // end if: tick 12

	    for (int i = 0; i < this.projectiles.size(); i++)
	    {
	      Particle part = (Particle)this.projectiles.get(i);
	      part.update();

	      // every 4 ticks the first particle hits the held unit when it is within 30 px.
	      if ((isInactive(2) == false) && (i == 0) && ((tickCount % 4) == 0) && (MathUtil.absValue(part.x - target11.x) < 30))
	      {
						        Effects.createEffectFull((short) 1, 0, target11.x + MathUtil.randomOffset(5), target11.y - (target11.height / 2) + MathUtil.randomOffset(5), facing, owner);
	        // Only the first particle is checked, so at most one hit lands per 4 ticks.
	        applyAction(0, target11);
	      }
    		}
	    if (tickCount >= zoom)
	    {
	      // set the target's finished flag and stop its drift.
	      if (isInactive(1) == false)
	      {
	        target.finished = true;
	        target.driftX = 0;
	      }
	      onUpdate();
	    } // end if: scene finished
    else if (tickCount >= 12)
    {
      // from tick 12 on the target drifts with the actor's speed.
      if (isInactive(1) == false)
      {
        target.driftX = velX;
      } // end if: target active
    } // end if/else: tick < zoom

	  } // end method: updateLineWave

	  // shots at the queued targets, or spread around the held unit once the queue is used up.
	  private void updateTargetShots()
	  {
	    // one shot every 4 ticks strictly after tick 10.
	    if ((tickCount > 10) && (tickCount < zoom) && ((tickCount % 4) == 0))
	    {
	      playHitSound();
	      // Shots fall on ticks 12, 16, 20 and so on. Each takes the next queue entry; once the
	      // queue is used up, shots spread around the held unit instead.
	      if (this.spawnIndex < this.effect.size())
	      {
			        SpawnEntry sp = (SpawnEntry)this.effect.get(this.spawnIndex);
	        this.spawnIndex++;
	
	        if (sp != null)
	        {
	          Unit ur = Unit.findUnit((int) sp.kind, sp.flag);
	          if (ur != null)
	          {
	            Projectile c = new Projectile();
	            int six3 = ur.x - posX;
	            int siy3 = ur.y - (ur.height / 2) - posY;
	
	            c = fitRect(six3, siy3, c);
	            c.ticks = MathUtil.randomInt(3);
	            c.target = ur;
	            // These shots go into particles, not projectiles, and the end check at the bottom
	            // waits on that list.
	            this.particles.add(c);
	          }
	        }
	      }
	      else if (isInactive(2) == false)
	      {
	        Projectile c = new Projectile();
	        int six3 = (target11.x + MathUtil.randomOffset(30)) - posX;
	        int siy3 = (target11.y + MathUtil.randomOffset(30)) - (target11.height / 2) - posY;

	        c = fitRect(six3, siy3, c);
	        c.ticks = MathUtil.randomInt(3);
	        this.particles.add(c);

	      } // end if: held unit active - spread spawn
	    } 
	    for (int j = 0; j < this.particles.size(); j++)
	    {
	      Projectile c = (Projectile)this.particles.get(j);
	      c.advance();
	      if (c.steps >= c.startY)		      {
							        // Queue shots keep their target, so on arrival they draw
							        // effect 55 from that unit toward its mark. Spread shots have
							        // no target and draw it where they land.
							        if (c.target != null)
							        {							          Effects.spawnProjectileFull((short) 55, 0, c.target.x, c.target.y - (c.target.height / 2), c.target.markX, c.target.markY, facing, owner);
							        }
		        else		        {						          Effects.createEffectFull((short) 55, 0, c.x, c.y, facing, owner);
	        }
		        this.particles.remove(c);
		        j--;		      } // end if: projectile arrived
		    }
		    if ((tickCount >= zoom) && (this.particles.size() == 0))
		    {
	      onUpdate();
	    }
	  } // end method: updateTargetShots

	  // bounces the particles and moves the target to the stage point at tick 30.
	  private void updateBounce()
	  {
	    for (int i = 0; i < this.projectiles.size(); i++)
	    {
	      Particle sp = (Particle)this.projectiles.get(i);

	      // bounce the particle vertically between -30 and 0.
	      if (((sp.velY > 0) && (sp.y >= 0)) || ((sp.velY < 0) && (sp.y <= -30)))	      {	        sp.velY =   -sp.velY;	      }	      sp.y += sp.velY;
	    } // end for: particle bounce

	    // at tick 30 move the target to the stage point.
	    if (tickCount == 30)
	    {
	      if (isInactive(1) == false)
	      {
	        target.x = boundWidth;
	        target.y = boundHeight;
      } // end if: target active

    } // end if: tick 30

    if (tickCount >= zoom)
    {
      onUpdate();
    }

  } // end method: updateBounce

  // trail of particles left by a moving spawn point.
  private void updateScrollSpawn()
	  {
	    // accumulate: accelY into the y speed, then both speeds into the spawn point.
	    dirMode += accelY;
	    // lifetime is added in thousandths of a pixel, so a lifetime of 1500 moves the spawn point
	    // 1.5 px per tick. Only x is scaled; anchorY takes dirMode in whole pixels.
	    anchorX += lifetime;
	    anchorY += dirMode;
		  
	    // at the last tick reset the spawn point to the stage point and spawn effect 68.
	    if (tickCount == zoom)
	    {
			      // Stored times 1000 so that the division at particle spawn gives boundWidth back
			      // exactly.
			      anchorX = boundWidth * 1000;
	      anchorY = boundHeight;
	      Effects.createEffectFull((short) 68, 0, boundWidth, boundHeight + 10, facing, owner);
	    }
	
	    // after the last tick wait for the trail to fade; before it spawn one particle per tick.
	    if (tickCount >= zoom)
	    {
	      // No particle spawns on the tick equal to zoom, because the spawn branch needs tickCount
	      // below zoom.
	      if (this.projectiles.size() == 0)
	      {
	        onUpdate();
	      } // end if: all particles ended
	    }
	    else
	    {	      for (int i = 0; i < (0 + 1); i++)	      {				  		
	        Particle sp = new Particle();
	        // Integer division drops the fraction: an anchorX of 12999 places the particle at x
	        // 12.
	        sp.x = (this.anchorX / 1000) ;
	        sp.y = this.anchorY;

	        // pick one of the two sprite variants per particle.
	        if (MathUtil.randomInt(3) == 0)
	        {
	          sp.kind = walkAnim;
	        }
	        else
	        {
	          sp.kind = attackAnim;
		        }
		  		  		        this.projectiles.add(sp);
	      } // end for: particle spawns
	    } // end if/else: spawning window
    
    for (int j = 0; j < this.projectiles.size(); j++)
    {
	      Particle sp = (Particle)this.projectiles.get(j);
      // A particle is aged in the tick it spawns, so it lives through ages 1 to 7 and is dropped
      // on reaching 8.
      sp.age++;

      // drop a particle once it is 8 ticks old.
      if (sp.age >= 8)
      {
			        this.projectiles.remove(sp);
        j--;
      } // end if: particle expired
    } // end for: age particles

  } // end method: updateScrollSpawn

	  // counts the anchors up after tick 10 until the time runs out.
	  private void updateTimers()
  {
	    if (tickCount > 10)
	    {
	      for (int i = 0; i < this.anchors.size(); i++)
	      {
	        ((Projectile)this.anchors.get(i)).steps++;
	      }
    } // end if: after tick 10
	
	    // The stage ends on elapsed time, not on ticks. It hands off once GameState2.elapsed -
	    // startTime reaches soundId.
	    if ((((long) (GameState2.elapsed - startTime)) >= soundId))	    {
	      onUpdate();
	    } // end if: timer expired
  } // end method: updateTimers

  // shows the time left on the target at tick 5 and waits for it to run out.
	  private void updateBonusTimer()
  {
	    // at tick 5 spawn effect 30 on the target with the time left minus 200.
	    if ((tickCount == 5) && (isInactive(1) == false))
	    {
			      // The value shown is the time left less 200: with soundId 3000 and 500 elapsed,
			      // it is 2300. The short cast keeps only the low 16 bits.
			      Effects.spawnProjectile((short) 30, 2, target.x, target.y - (target.height / 2), (short) ((long) ((soundId - ((long) (GameState2.elapsed - startTime)))) - 200), facing, owner);
	    } // end if: tick 5 and target active

	    if ((((long) (GameState2.elapsed - startTime)) >= soundId))	    {
	      onUpdate();
	    } // end if: timer expired
  } // end method: updateBonusTimer

  // two waves of four particles that leave a fading trail.
  private void updateBurst3()
	  {
	    if ((tickCount == 5) && (isInactive(1) == false))
	    {
	      Effects.spawnProjectile((short) 30, 2, target.x, target.y - (target.height / 2), (short) ((long) ((soundId - ((long) (GameState2.elapsed - startTime)))) - 200), facing, owner);
	      // From tick 5 on, the waves start from the target's position, not the caster's.
	      posX = target.x;
	      posY = target.y;
	    }
	
    if ((tickCount == 20) || (tickCount == (20 + 20)))
	    {
	      for (int i = 0; i < 4; i++)	      {
	        Particle sp = new Particle();
	        sp.x = posX + (speed * 20);
	        // Four particles sit at -30, -10, 10 and 30 px around posY. They start speed * 20
	        // ahead and move speed * 40 per step.
	        sp.y = (posY - 30) + (i * 20);
	        sp.velX = speed * 40;
	        this.projectiles.add(sp);
	
	      }
	    }	

	    // fade the trail particles and drop them once faded out.
	    for (int i = 0; i < this.particles.size(); i++)
	    {
	      Particle sp = ((Particle)this.particles.get(i));
	      sp.age++;

	      // Each even age past 6 raises scale by one, and the trail particle is removed once scale
	      // exceeds 2.
	      if ((sp.age > 6) && ((sp.age % 2) == 0))	      {
	        sp.scale++;
	      }

	      if (sp.scale > 2)	      {
				        this.particles.remove(sp);        i--;
				      }
    	    		  
				    }
		
				    // every 3 ticks each wave particle leaves a trail particle and steps ahead.
				    for (int j = 0; j < this.projectiles.size(); j++)
				    {
				      Particle sp = ((Particle)this.projectiles.get(j));
				      sp.age++;
      
			      // Ages 1, 4, 7, 10 and 13 each drop a trail particle and step ahead. A wave
			      // particle therefore leaves five trail particles before it is removed past age
			      // 13.
			      if ((sp.age % 3) == 1)      {				        Particle ns = new Particle();
			        ns.x = sp.x;
			        ns.y = sp.y;
			        this.particles.add(ns);
			        sp.x = sp.x + sp.velX;
		      }
			      if (sp.age > 13)      {				        this.projectiles.remove(sp);
				       }
    } // end for: wave particles

		    if ((((long) (GameState2.elapsed - startTime)) >= soundId))		    {
	      onUpdate();
	    }
  } // end method: updateBurst3

	  // columns of effect 52 stepping forward every 6 ticks.
	  private void updateLineFlash()
  {
    if (tickCount < 30)
    {
      // on every 6th tick (offset 3) spawn a column of four effects one step further ahead.
      if ((tickCount % 6) == 3)
      {
			        applyRandomVariance(3, 5, 10, false);
		        for (int i = 0; i < 4; i++)		        {
			          // Columns fire on ticks 3, 9, 15, 21 and 27, where tick / 6 gives steps 0 to
			          // 4. With speed 1 they sit 20, 60, 100, 140 and 180 px ahead, the same
			          // spacing as the waves in updateBurst3.
			          Effects.createEffectFull((short) 52, 0, posX + (speed * 20) + ((speed * (tickCount / 6)) * 40), (posY - 30) + (i * 20), facing, owner);
		        }
	      } // end if: column tick
    } // end if: before tick 30

    if (tickCount >= zoom)
	    {
	      onUpdate();
    }
	
		  } // end method: updateLineFlash

	  // impact markers that live 8 ticks each.
	  private void updateMarkers()
  {
    // a new anchor spawns effects 63 and 59 on its first tick and is dropped at 8.
    for (int i = 0; i < this.anchors.size(); i++)
	    {
	      Projectile p = (Projectile)this.anchors.get(i);

      // steps is 0 only on an anchor's first pass, so its effects fire once. It is incremented
      // after, so the anchor is dropped after its eighth pass.
      if (p.steps == 0)	      {
				        applyRandomVariance(2, 6, 10, false);
			        Effects.createEffectFull((short) 63, 0, p.x, p.y, facing, owner);
				        Effects.createEffectFull((short) 59, 0, p.x, p.y, facing, owner);
			      } // end if: first tick
	      p.steps++;
	
	      if (p.steps >= 8)
	      {
				        this.anchors.remove(p);
        i--;
      } // end if: marker expired
    } // end for: advance anchors

    // This also waits for all anchors, so the stage can run past zoom.
    if ((tickCount >= zoom) && (this.anchors.size() == 0))
	    {
	      onUpdate();
    } // end if: finished and all anchors ended

	  } // end method: updateMarkers

	  // counts the anchors up after tick 25 until the time runs out.
	  private void updateTimerShots()
  {
    if (tickCount > 25)
    {
      for (int i = 0; i < this.anchors.size(); i++)
	    {
	      ((Projectile)this.anchors.get(i)).steps++;
	    }
    } // end if: after tick 25

	    if ((((long) (GameState2.elapsed - startTime)) >= soundId))	    {
	      onUpdate();
	    }
  } // end method: updateTimerShots

  // now and then strikes the next unit within 220 px of the target until the time runs out.
	  private void updateSeek()
	  {
	    if (tickCount == 5)
		      {
						        Effects.spawnProjectile((short) 30, 2, target.x, target.y - (target.height / 2), (short) ((long) ((soundId - ((long) (GameState2.elapsed - startTime)))) - 200), facing, owner);
		      }
	    if (MathUtil.randomInt(6) == 0)
	    {
	      // scan from the stored index; the index wraps around at the end of the list.
	      int i = this.spawnIndex;
	      this.spawnIndex = 0;
	      // The scan runs from spawnIndex to the end of the list and does not wrap within one
	      // call. spawnIndex goes back to 0 unless a unit before the last entry is struck.
	      while (i < Effects.entities.size())
			      {			        Unit ur = ((Unit)Effects.entities.get(i));			        if (this.spawnIndex == (Effects.entities.size() - 1))			        {			          this.spawnIndex = 0;			        }			        if ((ur != target)	            && (Unit.unitDistance(target.x, target.y, ur.x, ur.y) <= 220))			        {				          this.spawnIndex = i + 1;				          if (this.spawnIndex >= Effects.entities.size())				          {				            this.spawnIndex = 0;				          }				          Effects.spawnProjectileFull((short) 22, 0, ur.x, ur.y - (ur.height / 2), target.markX, target.markY, (byte) target.flag, owner);
	          // At most one unit is struck per call, and the next scan starts just after it.
	          break;
				        }				        i++;				      }			    }			    if ((((((long) (GameState2.elapsed - startTime)) >= soundId) || isInactive(1))))			    {
		      // The stage ends when the time runs out or the target goes inactive, whichever comes
		      // first.
		      onUpdate();
    } // end if: timer expired or target inactive

	  } // end method: updateSeek

}
