/*
 * World NPC that animates from shared frame tables and draws a label whose style depends on
 * effectList and allyIds. setAnimation swaps the frame table and zeroes the width so that
 * drawSprite re-measures the sheet. draw and drawWithPath draw a dying, hovered, linked or
 * ordinary body, handing off to a same-type partner where the NPC is linked. update handles
 * loading requests, movement, and controllers taken from queue one at a time, then calls
 * super.update. The interaction methods route player input either to the local player or to a
 * menu.
 */
package unnamed;

public final class Npc extends FighterEntity
{
	public Npc(short type, byte sType, String name, int x, int y)
	{
		new ObjectList((byte) 0);
		// The starting frame size is fixed (52 high; 100 wide in mode 4, else 26) until
		// setAnimation zeroes the width.
		cachedFrameH = 52;
		if (GameState3.gameMode == 4)
		{
			setSize(4, 3);
			cachedW = 100;
		} 
		else
		{
			setSize(7, 7);
			cachedW = 26;
		}
		behavior = sType;
		this.name = name; 
		typeCode = type;
		posX = x;
		posY = y;
		goalX = x;
		goalY = y;
		homeX = x;
		homeY = y;
		counter = 0;
		// A random start index into idlePhases keeps NPCs from animating in step.
		frameTick = RandomUtil.nextInt(idlePhases.length);
		state = 0;
		labelStyle = 5;
		finishSetup();
	}

	public final void setAnimation(byte animType)
	{
		cachedW = 0;
		actionId = animType;
		// frameCount must match the number of frames in the chosen sheet, because drawSprite
		// divides the sheet height by it; animations 17 and 19 also switch to shadow 0.
		switch (animType)
		{
		case 0: // '\0'
			frameCount = 5;
			frameTable = RangedCreature.framesFor0;
			break;

		case 1: // '\001'
			frameCount = 7;
			frameTable = RangedCreature.framesFor1;
			break;

		case 2: // '\002'
			frameCount = 8;
			frameTable = RangedCreature.framesFor2;
			break;

		case 4: // '\004'
			frameCount = 7;
			frameTable = RangedCreature.framesFor4;
			break;

		case 17: // '\021'
			frameCount = 4;
			frameTable = RangedCreature.framesFor17;
			shadowIndex = 0;
			break;

		case 19: // '\023'
			frameCount = 2;
			frameTable = RangedCreature.framesFor19;
			shadowIndex = 0;
			break;

		case 13: // '\r'
			frameCount = 9;
			// Animation 13 borrows Monster.idleFrames, so Monster's tables must be loaded.
			frameTable = Monster.idleFrames;
			break;

		case 3: // '\003'
		case 5: // '\005'
		case 6: // '\006'
		case 7: // '\007'
		case 8: // '\b'
		case 9: // '\t'
		case 10: // '\n'
		case 11: // '\013'
		case 12: // '\f'
		case 14: // '\016'
		case 15: // '\017'
		case 16: // '\020'
		case 18: // '\022'
		case 20: // '\024'
		case 21: // '\025'
		case 22: // '\026'
		case 23: // '\027'
		// Every listed value, and any other value, uses the 5-frame default table.
		default:
			frameCount = 5;
			frameTable = RangedCreature.framesDefault;
			break;
		}
	}

	public final void draw(Graphics2 g)
	{
		if(this.loaded)
		{
		    // The style becomes 4 when a Contact in effectList has exactly this name, and 6 when
		    // typeCode is among allyIds; the ally check runs last, so an NPC that matches both
		    // gets 6.
		    byte lStyle = this.labelStyle;
		    if(PlayerUnit.effectList.size() > 0)
		    {
		       for(int i = 0; i < PlayerUnit.effectList.size(); i++)
		       {
		          if(((Contact)PlayerUnit.effectList.get(i)).name.compareTo(this.name) == 0)
		          {
		        	 lStyle = 4;
		        	 break;
		          }
		       }

		    }
		    if(PlayerUnit.allyIds.length > 0)
		    {
		       for(int i = 0; i < PlayerUnit.allyIds.length; i++)
		       {
		          if(this.typeCode == PlayerUnit.allyIds[i])
		          {
		        	  lStyle = 6;
		          }
		       }

		    }
		    // An active NPC in state 4 shows a shadow when not hovered. When hovered it shows its
		    // body (except in mode 4) plus an anim20 frame that advances every 5 ticks: frameTick
		    // 23 with 4 frames gives 23 / 5 % 4 = 0.
		    if(this.isActive())
		    {
		        if(this.state == 4)
		        {
		           if(!this.hovered)
		           {
		              g.drawImage(Actor2.shadowImage, this.shadowX + 1, this.shadowY, 3);
		              this.drawShadowAt(g, this.shadowX, this.shadowY - this.shadowDrop);
		           } else
		           {
		              if(GameState3.gameMode != 4)
		              {
		                 this.drawBody(g, this.posX);
		              }
		              int ind = this.frameTick / 5 % InterfaceRenderer.anim20.frames;
		              g.drawRegion(InterfaceRenderer.anim20.sheet, 0, ind * InterfaceRenderer.anim20.frameW, InterfaceRenderer.anim20.frameH, InterfaceRenderer.anim20.frameW - 2 + this.bobOffset / 10, 0, this.posX - 4, this.posY - this.offsetY, 36);
		           }
		        } else
		        {
		           drawSpriteAt( g, 0);
		        }
		    } else
		    {
		        // An inactive NPC on animation 19 draws frameTable[4] from its sheet directly
		        // while in state 4, and its offsetY is cleared every frame.
		        if(this.actionId == 19)
		        {
		           if(this.state == 4)
		           {
		              if(shadowIndex >= 0)
		              {
		                 drawShadow(g, posX, 0, shadowIndex);
		              }
		              ProgressCounter progressCounter = CatalogLookup.find(this.spriteKey, CatalogLookup.spriteKind, (short)1000);
		              if(progressCounter != null && progressCounter.source != null)
		              {
		                 g.drawRegion(progressCounter.source, 0, this.frameTable[this.state][this.frameTick] * this.cachedFrameH, this.cachedW, this.cachedFrameH, this.facing == 2 ? 2 : 0, this.posX, this.posY - this.offsetY, 33);
		              }
		           }
		           this.offsetY = 0;
		        }
		        if(this.state != 4)
		        {
		           drawSprite(g);
		        }
		    }
		    drawLabel(g, lStyle, 0);
		}
	}

	public final void drawWithPath(Graphics2 g)
	{
	    // Works like draw except for active NPCs. A dying one skips drawShadowAt. In other states
	    // it draws health, then either a linked same-type partner's sprite and name bar or, unless
	    // hidden, this NPC's body shifted left by offsetX (shadow only for behavior 1).
	    if(this.loaded)
	    {
	       byte lStyle = this.labelStyle;
	       if(PlayerUnit.effectList.size() > 0)
	       {
	          for(int i = 0; i < PlayerUnit.effectList.size(); i++)
	          {
	             if(((Contact)PlayerUnit.effectList.get(i)).name.compareTo(this.name) == 0)
	             {
	            	 lStyle = 4;
	            	 break;
	             }
	          }

	       }
	       if(PlayerUnit.allyIds.length > 0)
	       {
	          for(int i = 0; i < PlayerUnit.allyIds.length; i++)
	          {
	             if(this.typeCode == PlayerUnit.allyIds[i])
	             {
	            	 lStyle = 6;
	             }
	          }

	       }
	       if(this.isActive())
	       {
	          if(this.state == 4)
	          {
	             if(!this.hovered)
	             {
	                g.drawImage(Actor2.shadowImage, this.shadowX + 1, this.shadowY, 3);
	             } else
	             {
	                if(GameState3.gameMode != 4)
	                {
	                   this.drawBody(g, this.posX);
	                }
	                int ind = this.frameTick / 5 % InterfaceRenderer.anim20.frames;
	                g.drawRegion(InterfaceRenderer.anim20.sheet, 0, ind * InterfaceRenderer.anim20.frameW, InterfaceRenderer.anim20.frameH, InterfaceRenderer.anim20.frameW - 2 + this.bobOffset / 10, 0, this.posX - 4, this.posY - this.offsetY, 36);
	             }
	          } else
	          {
	             this.drawHealth(g);
	             if(this.isLinked() && this.partner != null && this.partner.typeCode == this.typeCode)
	             {
	                this.partner.drawSprite(g);
	                this.partner.drawNameBar(g);
	             } else
	             if(!this.hidden)
	             {
	                if(this.behavior == 1)
	                {
	                   this.drawShadow(g, this.posX - this.offsetX, this.altY, 0);
	                } else
	                {
	                   this.drawBody(g, this.posX - this.offsetX);
	                }
	             }
	             if(this.isLinked() && this.partner != null && this.partner.typeCode == this.typeCode)
	             {
	                this.partner.drawAura(g);
	             }
	          }
	       } else
	       {
	          if(this.actionId == 19)
	          {
	             if(this.state == 4)
	             {
	                if(this.shadowIndex >= 0)
	                {
	                   this.drawShadow(g, this.posX, 0, this.shadowIndex);
	                }
	                ProgressCounter progressCounter = CatalogLookup.find(this.spriteKey, CatalogLookup.spriteKind, (short)1000);
	                if(progressCounter != null && progressCounter.source != null)
	                {
	                   g.drawRegion(progressCounter.source, 0, this.frameTable[this.state][this.frameTick] * this.cachedFrameH, this.cachedW, this.cachedFrameH, this.facing == 2 ? 2 : 0, this.posX, this.posY - this.offsetY, 33);
	                }
	             }
	             this.offsetY = 0;
	          }
	          if(this.state != 4)
	          {
	              drawSprite(g);
	          }
	       }
	       drawLabel(g, lStyle, 0);
	    }
	}

	public final void drawBase(Graphics2 g)
	{
        g.drawImage(Actor2.shadowImage, this.posX, this.posY, 3);

        g.drawImage(InterfaceRenderer.uiSprite42, this.posX, this.posY, 33);
	}

	private void drawSprite(Graphics2 g)
	{
	    if(this.frameTable != null)
	    {
	       ProgressCounter progressCounter = CatalogLookup.find(this.spriteKey, CatalogLookup.spriteKind, (short)1000);
	       int row = this.state;
	       // Row 0 is forced when the NPC is in state 1 with a partner and either mode 4 is on or
	       // the NPC is engaged.
	       if(!(GameState3.gameMode != 4 && this.engaged == 0 || this.partner == null || this.state != 1))
	       {
	          row = 0;
	       }
	       if(row > this.frameTable.length - 1)
	       {
	          row = 0;
	       }
	       if(this.frameTick > this.frameTable[row].length - 1)
	       {
	          this.frameTick = 0;
	       }
	       // Every sprite key except 999 gets uiSprite15 drawn beneath it, 3 higher.
	       if(this.spriteKey != 999)
	       {
	           g.drawImage(InterfaceRenderer.uiSprite15, this.posX, this.posY - 3, 3);
	       }
	       if(progressCounter.source != null)
	       {
	          if(this.cachedFrameH <= 0 || this.cachedW <= 0)
	          {
	              this.cachedFrameH = ImageHolder.scaledHeight(progressCounter.source.image) / this.frameCount;
	              this.cachedW = ImageHolder.scaledWidth(progressCounter.source.image);
	          }
	          int yy = this.posY - this.offsetY;
	          // a linked partner of the same type draws in place of this unit
	          if(!(GameState3.gameMode != 4 && this.engaged == 0 || this.partner == null || this.partner.typeCode != this.typeCode))
	          {
	                // Reached only when the partner shares this typeCode under the same mode or
	                // engaged condition; this NPC's own frame is then not drawn.
	                this.partner.drawSprite(g);
	                this.partner.drawSelection(g);
	                this.partner.drawNameBar(g);
	             this.partner.drawAura(g);
	          }else 
	          {
	              // Source y is the frame index times the frame height: frame 3 of 20-high frames
	              // starts at y 60.
	              g.drawRegion(progressCounter.source, 0, this.frameTable[row][this.frameTick] * this.cachedFrameH, this.cachedW, this.cachedFrameH, this.spriteTransform, this.posX, yy, 33);
	              // overlayType 1 draws anim54 frame 0 at 20 to the left, 2 draws frame 1 at 20 to
	              // the right, 3 draws both, and 4 draws frame 2 left, right and 20 above yy; the
	              // side icons sit cachedFrameH / 2 + 5 above yy.
	              if(this.overlayType > 0)
	              {
	                 if(this.overlayType == 1 || this.overlayType == 3)
	                 {
	                    InterfaceRenderer.anim54.drawFrame(0, this.posX - 20, yy - this.cachedFrameH / 2 - 5, 0, 3, g);
	                 }
	                 if(this.overlayType == 2 || this.overlayType == 3)
	                 {
	                    InterfaceRenderer.anim54.drawFrame(1, this.posX + 20, yy - this.cachedFrameH / 2 - 5, 0, 3, g);
	                 }
	                 if(this.overlayType == 4)
	                 {
	                    InterfaceRenderer.anim54.drawFrame(2, this.posX - 20, yy - this.cachedFrameH / 2 - 5, 0, 3, g);
	                    InterfaceRenderer.anim54.drawFrame(2, this.posX + 20, yy - this.cachedFrameH / 2 - 5, 0, 3, g);
	                    InterfaceRenderer.anim54.drawFrame(2, this.posX, yy - this.cachedFrameH / 2 - 20, 0, 3, g);
	                 }
	              }
	          }
	       }
	    }
	}

	public final void update()
	{
		// A dying NPC calls finishDying only when active, then still reaches super.update.
		if (state == 4)
		{
			if (isActive())
			{
				finishDying();
			}
		} 
		else
		{
			if (engaged != 0)
			{
				updateState();
				// State 5 keeps an engaged NPC off its route.
				if (state != 5)
				{
					advanceRoute();
				}
			}
			clampPosition();
			if (GameState3.gameMode == 3)
			{
				updateAi();
			}
			// An unloaded NPC requests its unit data every 20 ticks, but only once more than 10
			// whole seconds have passed: with lastRequest 0, 10,999 ms gives 10 and waits, while
			// 11,000 ms sends.
			if (!loaded && GameState2.tickCount % 20 == 0)
			{
				if ((GameState2.timeMillis - lastRequest) / 1000L > 10L)
				{
					lastRequest = GameState2.timeMillis;
					NetworkClient.instance().requestUnit(typeCode);
				}
			}
			if (isActive())
			{
				finishDying();
			} 
			else
			{
				updateMovement(false);
				updateVelocity();
				if (state != 2)
				{
					tickAnimation();
				}
			}
			// Controllers are taken from the front of queue one at a time; a matching UnitData
			// supplies a one-shot destination from its posY and width fields.
			if (controller == null && queue.size() > 0)
			{
				controller = (UnitController)queue.get(0);
				loadRoute();
				UnitData unitData;
				if ((unitData = WorldScreen.findUnitData(typeCode, behavior)) != null)
				{
					destX = unitData.posY;
					destY = unitData.width;
				}
				queue.remove(0);
			}
			if (controller != null)
			{
				if (controller.finished)
				{
					controller = null;
				} 
				else
				{
					// Within radius of the goal on both axes, the controller picks its next
					// action. Before that, a destination set on both axes and farther than distSq
					// 48 queues action 56 at the old spot and moves the NPC there. Once both
					// coordinates are set, the destination is cleared to -1.
					if (RandomUtil.abs(posX - goalX) < radius && RandomUtil.abs(posY - goalY) < radius)
					{
						if (destX >= 0 && destY >= 0)
						{
							if (Actor2.distSq(posX, posY, destX, destY) > 48)
							{
								WorldScreen.queueAction((short)56, 0, posX, posY, typeCode, behavior, (byte)facing, this);
								goalX = destX;
								goalY = destY;
								posX = destX;
								posY = destY;
							}
							destX = -1;
							destY = -1;
						}
						controller.chooseAction();
					}
				}
			}
			// When the NPC is not stuck but neither its goal nor its home is free, it snaps home,
			// stops, and goes idle unless dying; the early return skips the rest of the tick,
			// including super.update.
			if (!Actor2.stuck(this) && !Actor2.isFree(goalX, goalY, cachedW, cachedFrameH) && !Actor2.isFree(homeX, homeY, cachedW, cachedFrameH))
			{
				goalX = homeX;
				goalY = homeY;
				posX = goalX;
				posY = goalY;
				velX = 0;
				velY = 0;
				if (state != 4)
				{
					state = 0;
				}
				return;
			}
			if (engaged == 0 && state != 2)
			{
				// Free movement and terrain apply only when the NPC is not engaged and not in
				// state 2, using the cell at its next position.
				stepMovement();
				int index = GameState2.collisionMap.cellAt(posX + velX, posY + velY);
				applyTerrain(index);
			}
		}
		super.update();
	}

	public final void handleAction()
	{
		// A behavior 2 NPC runs its special action instead of any menu; otherwise menuChoice picks
		// the menu or one of two messages, and other values do nothing.
		if (behavior == 2)
		{
			runSpecial();
		} 
		else
		if (menuChoice == 0)
		{
			WorldScreen.hoverUnit = WorldScreen.targetUnit;
			ObjectList objectList = new ObjectList();
			// The hidden entry goes first and carries Config2.hiddenValue; speedA is offered only
			// at level 0.
			if (Config2.hiddenIndex >= 0)
			{
				GameState2.player.hiddenFlag.value = Config2.hiddenValue;
				objectList.add(GameState2.player.hiddenFlag);
			}
			objectList.add(GameState2.player.skillDefs);
			if (GameState2.level == 0)
			{
				objectList.add(GameState2.player.speedA);
			}
			objectList.add(GameState2.player.structures);
			objectList.add(GameState2.player.effects);
			objectList.add(GameState2.player.costs);
			objectList.add(GameState2.player.itemSlots);
			objectList.add(GameState2.player.levelB);
			// The guild entries depend on a mismatch: playerName when only the local player has a
			// guild, levelE when only this NPC does.
			if (guild == null && WorldScreen.localPlayer.guild != null)
			{
				objectList.add(GameState2.player.playerName);
			}
			if (guild != null && WorldScreen.localPlayer.guild == null)
			{
				objectList.add(GameState2.player.levelE);
			}
			objectList.add(GameState2.player.squads);
			GameState2.menuOpener.open(objectList, 2, Strings.MENU_TITLE);
		}
		else
		if (menuChoice == 1)
		{
			showMessage(Strings.DIALOG_FIRST);
		}
		else
		if (menuChoice == 2)
		{
			showMessage(Strings.DIALOG_SECOND);
		}
	}

	public final void endInteraction()
	{
		// flag is cleared either way; autoUse runs only when the local player can target this NPC.
		if (WorldScreen.localPlayer.canTarget(this))
		{
			GameState2.flag = false;
			WorldScreen.localPlayer.autoUse();
		} 
		else
		{
			GameState2.flag = false;
		}
	}

	public final void handleCommand(int cmd)
	{
		// A targetable NPC with a non-empty collision map passes cmd to the player's slot;
		// otherwise only cmd 2 does anything, by calling handleAction.
		if (WorldScreen.localPlayer.canTarget(this) && !GameState2.collisionMap.isEmpty())
		{
			WorldScreen.localPlayer.useSlotDirect(cmd);
		} 
		else
		if (cmd == 2)
		{
			handleAction();
		}
	}
}
