package game10;

/**
 * Player built from a PlayerTemplate. It is drawn as a placeholder until loadFromTemplate has run.
 */
public final class Player extends Vehicle {

	/**
	 * Creates a new Player at the given position.
	 *
	 * @param unit_id Unit type id.
	 * @param cx Start x position.
	 * @param cy Start y position.
	 * @param hData Template the player is built from.
	 */
	public Player(short unit_id, int cx, int cy, PlayerTemplate hData) {
		super(unit_id, cx, cy);
		scene = GameState2.scene;
		layer = 1;
		idleRate = 6;
		templateId = hData.id;
		// initialise vehicle
		type = unit_id;
		spawnX = cx;
		spawnY = cy;
		posX = cx;
		posY = cy;
		wanderX = cx;
		wanderY = cy;
		homeX = cx;
		homeY = cy;
		level = 1;
		direction = 0;
		destIndex = 0;
		// The bounds and boundsW depend on Stage.boySprite. Sprite 4 gets a much wider boundsW
		// (100 against 26), which update and spawnRandom pass to Actor.isOnScreen.
		if (Stage.boySprite == 4) {
			setBounds(4, 3);
			boundsW = 100;
		} else if (Stage.boySprite == 6) {
			setBounds(3, 3);
			boundsW = 26;
		} else {
			setBounds(5, 5);
			boundsW = 26;
		}
		maxWait = 60;
		// Each instance gets its own wander range.
		wanderRange = MathUtil.randomRange(100, 150);
		chaseRange = 80;
		leashDistance = 3000;
		pauseTicks = 30;
		attackCooldown = 0;

		// An uninitialised template leaves loaded false, so draw keeps showing the placeholder
		// image.
		if (hData.initialized) {
			loadFromTemplate(hData);
		}

		initBehavior();
	}

	/** Render the player entity to the graphics. */
	public final void draw(ScreenGraphics g) {
		// Placeholder until loadFromTemplate sets loaded.
		if (!loaded) {
			g.drawImage(HudPanel.image41, posX, posY, 33);
		} else if (state == 4) {
			if (!hidden) {
				drawPart(g, partX - 1, partY, drawOffset);
				drawShadow(g, partX, partY - partOffset);
			}
		} else {
			Vehicle t = this;
			if (!hidden) {
				// draw primary image
				renderAt(g, 0);

				// draw any attachments the hero may have
				ScreenGraphics g3 = g;
				Vehicle t2 = t;
				renderChildren(g3, drawOffset);
				ScreenGraphics g5 = g;
				t = t2;
				for (int i = 0; i < t.children.size(); i++) {
					MobileEntity v = (MobileEntity) t.children.elementAt(i);
					v.drawAttached(g5, t.posX, t.posY);
				}
			}
		}
	}

	/** Update tick function for hero (behavior, positioning etc.) */
	public final void update() {
		tickTimers();

		if (wandering) {
			moveStep();
			posX += moveX;
			posY += moveY;

			// No step left means the target is reached, so bounds shrink back from spawnRandom's
			// 10x10.
			if (moveX == 0 && moveY == 0) {
				setBounds(5, 5);
				wandering = false;
			}
		} else if (arrivalDist > 5) {
			setBounds(5, 5);
		}

		// if the hero is not moving
		if (!wandering) {

			if (waitTicks > 0) {
				waitTicks--;
				moveX = 0;
				moveY = 0;
			} else if (state != 4) {
				if (pendingAction != null) {
					if (state != 2) {
						moveStep();
					}

					// if the action is completed, clear it
					if (pendingAction.done) {
						pendingAction = null;
					} else {
						// The action runs only once the player is within arrivalDist of the target
						// on both axes.
						if (MathUtil.abs(posX - wanderX) < arrivalDist
								&& MathUtil.abs(posY - wanderY) < arrivalDist) {
							pendingAction.execute();
						}
					}
				} else {
					if (state != 2 && state != 3 && controller == null) {
						// Teleport only when both the player and its target are off screen. This
						// never happens with boySprite 6.
						if (!Actor.isEntityVisible(this)
								&& (!Actor.isOnScreen(wanderX, wanderY, boundsW,
										boundsH) && Stage.boySprite != 6)) {
							// jump to the target while unseen, then head back home
							posX = wanderX;
							posY = wanderY;
							wanderX = homeX;
							wanderY = homeY;
							moveX = 0;
							moveY = 0;
							if (state != 4) {
								state = 0;
							}
						} else
						{
							repath();
						}
					} else {
						// An active controller forces state 2, which skips movement and terrain.
						if (controller != null && state != 2) {
							state = 2;
						}
					}
				}

				// Terrain is sampled at the next position, before clampPosition runs.
				if (state != 2 && state != 3) {
					int mapTile = GameState2.map.getTile(posX + moveX,
							posY + moveY);

					applyTerrain(mapTile);
				}
			}

			// update stats
			clampPosition();
			checkBounds();

			super.update();

			updateFacing();

			// update animation frame
			updateAnim();

			if (Stage.boySprite != 6) {
				updateVisibility();
			}

			// particle effects
			Vehicle t3 = this;
			// With burstMode 1 the effect fires once every 300 frames.
			if (burstMode == 1
					&& GameState2.frameCount % 300 == 0) {
				WorldScreen.spawnEffect((short) 111,
						0, posX, posY, type, layer, (byte) direction, this,
						0);
			}
			// attachments
			for (int i = 0; i < t3.children.size(); i++) {
				MobileEntity v = (MobileEntity) t3.children.elementAt(i);
				v.advanceTick();
			}
		}
	}

	/**
	 * Starts a controller session for the given action.
	 *
	 * @param callback
	 *            Action handed to the controller.
	 * @param callbackData
	 *            Data for the action.
	 */
	public final void onEvent(Action callback,
			ObjectList callbackData) {
		// Replaces any controller already running.
		controller = new Controller(callback,
				this, callbackData);
		// stop movement
		stopMovement();
		state = 2;
	}

	/** Advances the animation cell. */
	public final void advanceFrame() {
		// Past the last run frame the animation falls back to idle frame 0 and state 0, so
		// idleFrames must not be empty.
		if (frameIndex > runFrames.length - 1) {
			// reset animation
			state = 0;
			frameIndex = 0;
			currentFrame = idleFrames[frameIndex];
		} else {
			currentFrame = runFrames[frameIndex];
		}
	}

	/** Runs the pending action and marks it as done. */
	public final void completeTask() {
		if (pendingAction != null) {
			onEvent(pendingAction.callback, pendingAction.callbackData);
			// Marked done after the controller starts, so update clears pendingAction on its next
			// pass.
			pendingAction.done = true;
		}
	}

	/** Picks a random walkable target near the spawn point and walks in from beside the view. */
	public final void spawnRandom() {
		wandering = true;
		homeX = posX;
		homeY = posY;
		moveX = 0;
		moveY = 0;
		setBounds(10, 10);

		int r = 0, tile;
		boolean walkable = false;
		do {
			wanderX = spawnX + MathUtil.random(48);
			wanderY = spawnY + MathUtil.random(48);

			tile = GameState2.map.getTile(wanderX, wanderY);
			// Tiles 1 and -1 count as not walkable.
			walkable = tile != 1
					&& tile != -1;

			r++;
			// After 16 failed picks the target falls back to the spawn point, so the loop always
			// ends.
			if (r > 15) {
				walkable = true;
				wanderX = spawnX;
				wanderY = spawnY;
			}
		} while (!walkable);

		// start 30 pixels off the left or right side of the view
		if (MathUtil.randomInt(2) == 0) {
			posX = NavScreen.camera.viewX - 30;
		} else {
			posX = NavScreen.camera.viewX + GameCanvas.screenWidth
					+ 30;
		}

		// keep the start point on the map
		if (posX < 0) {
			posX = 0;
		}
		if (posX > GameState2.map.width) {
			posX = GameState2.map.width;
		}

		posY = wanderY;

		// if the target is not on screen, place the npc there directly
		if (!Actor.isOnScreen(wanderX, wanderY, boundsW, boundsH)) {
			wandering = false;
			setBounds(5, 5);

			posX = wanderX;
			posY = wanderY;
		}
	}

	public final void loadFromTemplate(PlayerTemplate hData) {
		info = hData.description;
		displayName = hData.name;
		if (levelBonus
				> 0) {
			displayName = new StringBuffer().append(hData.name).append(Strings.levelSeparator)
					.append(levelBonus).toString();
		}
		category = hData.category;

		attackPower = hData.attack;
		defensePower = hData.defense;

		categoryId = hData.category;
		rangeValue = hData.range;
		boundsH = hData.boundsHeight;
		// load hero skill ids
		loadSkills(hData.skills);
		// load equipment, items
		loadItems(hData.items);
		// set hero image and animations
		loadAppearance(hData.appearance);

		// These sprite ids draw with a 4 pixel offset.
		if (spriteId == 778 || spriteId == 781 || spriteId == 784 ||
				spriteId == 788 || spriteId == 791 || spriteId == 794) {
			drawOffset = 4;
		} else {
			drawOffset = 0;
		}

		loaded = true;
	}
}
