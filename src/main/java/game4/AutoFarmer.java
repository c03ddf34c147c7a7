package game4;

public class AutoFarmer {

	public int slotIndex = -1;
	public int originX = -1;
	public int originY = -1;
	public int range = -1;
	private int idleCounter = 0;

	public boolean allowNormal = true ;
	public boolean allowSpecial = true;
	public boolean allowRare = true;

	public boolean enabled;

	private long lastActionTime;

	public boolean stopped;
	private static AnimatedSprite sprite13;
	private static AnimatedSprite sprite14;
	private static AnimatedSprite sprite15;
	private static AnimatedSprite counterFrame;
	private static AnimatedSprite buttonSprite17;
	private static AnimatedSprite sprite16;
	private static AnimatedSprite sprite18;
	private static AnimatedSprite sprite19;
	private static AnimatedSprite sprite20;
	private static AnimatedSprite sprite21;
	private static AnimatedSprite sprite22;
	private static AnimatedSprite sprite23;
	private static AnimatedSprite sprite25;

	static {
		Static.regClass(99);
		cinitclone();
	}

	private static AnimatedSprite getSprite(int kind) {
		if (kind == 13) return sprite13;
		if (kind == 14) return sprite14;
		if (kind == 15) return sprite15;
		if (kind == 19) return sprite19;
		if (kind == 20) return sprite20;
		if (kind == 22) return sprite22;
		if (kind == 21) return sprite21;
		if (kind == 16) return sprite16;
		if (kind == 23) return sprite23;
		if (kind == 18) return sprite18;
		return kind == 25 ? sprite20 : null;
	}

	private static void loadSprite(int kind) {
		if (kind == 13) sprite13 = new AnimatedSprite(237, 12, 12, 5);
		else if (kind == 14) sprite14 = new AnimatedSprite(235, 12, 12, 5);
		else if (kind == 15) sprite15 = new AnimatedSprite(236, 12, 12, 5);
		else if (kind == 17) buttonSprite17 = new AnimatedSprite(232, 47, 14);
		else if (kind == 19) sprite19 = new AnimatedSprite(234, 12, 12, 5);
		else if (kind == 20) sprite20 = new AnimatedSprite(228, 12, 12, 5);
		else if (kind == 22) sprite22 = new AnimatedSprite(229, 12, 12, 5);
		else if (kind == 21) sprite21 = new AnimatedSprite(230, 12, 12, 5);
		else if (kind == 16 || kind == 23) {
			sprite23 = new AnimatedSprite(390, 22, 22, 5);
			sprite16 = new AnimatedSprite(231, 16, 16, 5);
			counterFrame = new AnimatedSprite(233, 32, 14);
		} else if (kind == 18) sprite18 = new AnimatedSprite(TileImage.loadFromResource("/interface/numwanted.png"), 7, 11, (byte) 0);
		else if (kind == 25) {
			sprite20 = new AnimatedSprite(228, 12, 12, 5);
			sprite25 = new AnimatedSprite(399, 61, 16);
		}
	}

	private static byte digitCount(long value) {
		if (value < 10L) return 1;
		if (value < 100L) return 2;
		if (value < 1000L) return 3;
		if (value < 10000L) return 4;
		if (value < 100000L) return 5;
		if (value < 1000000L) return 6;
		if (value < 10000000L) return 7;
		if (value < 100000000L) return 8;
		if (value < 1000000000L) return 9;
		return (byte) (value < 10000000000L ? 10 : 11);
	}

	// Digits are drawn right to left, starting from the rightmost position
	public static void drawCounter(ScreenGraphics graphics, int value, int x, int y, int kind) {
		AnimatedSprite sprite;
		if ((sprite = getSprite(kind)) == null) {
			loadSprite(kind);
			return;
		}
		int absValue = MathUtil.abs(value);
		byte count = digitCount((long) absValue);
		int spacing = 8;
		int xPos = 0;

		if (kind == 16 || kind == 25) {
			xPos += 16;
			spacing = 12;
		} else if (kind == 23) {
			spacing += 7;
		}
		int divisor = 10;
		xPos += (count - 1) * (spacing / 2);
		if (value < 0) {
			xPos += 5;
		}
		int n = 0;
		while (n < count) {
			byte digit = (byte) (absValue % divisor / (divisor / 10));
			divisor *= 10;
			sprite.drawFrameGrid(digit, x + xPos, y, 0, 3, graphics);
			xPos -= spacing;
			if (kind == 23 && n % 3 == 2) {
				xPos -= 2;
			}
			++n;
		}
		if (value < 0) {
			sprite.drawFrameGrid(11, x + xPos - 2, y, 0, 3, graphics);
		}
		if (kind == 16) {
			xPos -= 10;
			if (counterFrame == null) {
				loadSprite(kind);
				return;
			}
			counterFrame.drawFrame(GameState.tick / 3 % counterFrame.frameCount,
					x + xPos, y, 0, 3, graphics);
		} else if (kind == 25) {
			xPos -= 28;
			if (sprite25 == null) {
				loadSprite(kind);
				return;
			}
			sprite25.drawFrame(GameState.tick / 4 % sprite25.frameCount,
					x + xPos, y, 0, 3, graphics);
		}
	}

	public static void drawLongCounter(ScreenGraphics graphics, int value, int x,
			int y) {

		AnimatedSprite sprite = getSprite(18);
		if (sprite == null) loadSprite(18);
		else {
			long value2 = value * 100L;
			byte count = digitCount(value2);
			int xOffset = 0 + ((count - 1) << 2) + ((count - 1) / 3) * 3;
			long divisor = 10L;
			for (int i = 0; i < count; i++) {
				int digit = (int) (value2 % divisor / (divisor / 10L));
				divisor *= 10L;
				sprite.drawFrameGrid(digit, x + xOffset, y,
						0, 3, graphics);
				// Thousands separator
				if ((i % 3) == 2 && i < count - 1) {
					xOffset -= 3;
					sprite.drawFrameGrid(10, x + xOffset, y, 0, 3, graphics);
				}
				xOffset -= 8;
			}
		}
	}

	public static void drawSmallCounter(ScreenGraphics g, int value, int x) {
		AnimatedSprite sprite = getSprite(18);
		if (sprite == null) loadSprite(18);
		else {
			long value2 = value;
			byte count = digitCount(value2);
			int xOffset = 0 + ((count - 1) << 2) + ((count - 1) / 3) * 3;
			int y = 128;
			long divisor = 10L;
			for (int i = 0; i < count; i++) {
				int digit = (int) (value2 % divisor / (divisor / 10L));
				divisor *= 10L;
				sprite.drawFrameGrid(digit, x + xOffset, y, 0, 3, g);
				if ((i % 3) == 2 && i < count - 1) {
					xOffset -= 3;
					sprite.drawFrameGrid(10, x + xOffset,y, 0, 3, g);
				}
				xOffset -= 8;
			}
		}
	}

	public static void drawButton(ScreenGraphics g, int x, int y, int kind) {
		switch (kind) {
		case 17:
			if (buttonSprite17 == null) {
				loadSprite(kind);
				return;
			}
			buttonSprite17.drawFrameGrid(0, x,  y, 0, 3, g);
		}
	}

	public void update() {
		if(enabled) {
			if(Player.targetX != originX || Player.targetY != originY){
				Player.targetX = originX;
				Player.targetY = originY;
			}
			if(!(PlayScene.localPlayer.actionState == 4) && PlayScene.localPlayer.hp > 0)
			if(System.currentTimeMillis()-lastActionTime>=500)
			{
				if(isRestricted())
				{
					// Away from the origin for too long: return to it
					if(Actor.distance(PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, originX, originY ) >= 48) {
						idleCounter++;
					} else {
						idleCounter = 0;
					}
					if(idleCounter >= 125)
					{
						PlayScene.localPlayer.posX = originX;
						PlayScene.localPlayer.posY = originY;
						idleCounter = 0;
					}

				}
				Actor target = PlayScene.selectedTarget;
				if(!isValidTarget(target))
				{

					target = this.findNearestTarget(PlayScene.localPlayer);
					if(isValidTarget(target)) {
						PlayScene.sendAction((short) 24,0, target.posX,target.posY,target.objectId,target.objectType,(byte) 0,null);
						Hud.targetChanged = true;
					}
				}
				if(isValidTarget(target))
				{
					if(Math.abs(PlayScene.localPlayer.posX-target.posX)>48||Math.abs(PlayScene.localPlayer.posY-target.posY)>48)
					{
						if(PlayScene.localPlayer.posX>target.posX) {
							PlayScene.localPlayer.posX = target.posX+32;
							PlayScene.localPlayer.direction = 0;

						}
						else{
							PlayScene.localPlayer.posX = target.posX-32;
							PlayScene.localPlayer.direction = 2;
						}
						PlayScene.localPlayer.posY = target.posY;

					}

					PlayScene.selectedTarget=target;
					boolean consumeCard = false;
					if(Player.autoMode == 1 && SquadScreen.members != null) {
						for (int i = 0; i < SquadScreen.members.length; i++) {
							if (SquadScreen.members[i][1] == 1) {
								EquipItem card = EquipItem.findByItemId(SquadScreen.members[i][0]);
								if (card != null && Player.scaleByLevel((int) card.strength) <= PlayScene.localPlayer.mp) {

									CooldownSlot slot = CooldownSlot.forSlot(card.cooldownGroup);
									if (slot.isExpired()) {
										if (PlayScene.localPlayer.castSpell(card)) {
											lastActionTime = GameState.currentTime;
											consumeCard = true;
											break;
										}
									}
								}
							}
						}
					}
					if(!consumeCard) {
						this.useSkill(target);
					}
				}
			}
		}
	}

	public Actor findNearestTarget(Actor source) {
		int bestDist = Integer.MAX_VALUE;
		Actor best = null;
		for (int i = 0; i < PlayScene.entities.size(); i++) {
			Actor target = (Actor) PlayScene.entities.get(i);
			int dist;
			if (this.isValidTarget(target) && (dist = Actor.distance(source.posX, source.posY, target.posX, target.posY)) < bestDist) {
				bestDist = dist;
				best = target;
			}
		}
		return best;
	}

	public boolean isValidTarget(Actor target) {
		return target != null && !target.hidden && target.objectType == 1 && !target.removed && target.hp > 0 && !(target.actionState == 4) && this.isInRange(target)
				&& (this.allowNormal || target.rank != 0) && (this.allowSpecial || target.rank != 1) && (this.allowRare || target.rank != 2);
	}

	public boolean isInRange(Actor target) {
		return !this.isRestricted() || Actor.distance(this.originX, this.originY, target.posX, target.posY) <= this.range;
	}

	public boolean isRestricted() {
		return this.range != -1 && this.slotIndex == GameState.currentZone.id;
	}

	public void useSkill(Actor target) {
		int size = Player.skillBar[0].length;
		for(int i = 0; i < size; i++) {
			int slot = (i + Player.attackCursor) % size;
			if(stopped) {
				slot = (0 + Player.attackCursor) % size;
				Player.attackCursor = 0;	
			}
			SelectionSlot cell = Player.skillBar[Player.weaponSet][slot];
			if(cell.unit != null) {
				CooldownSlot slot2 = CooldownSlot.forSlot(cell.unit.cooldownId);
				if(slot2.isExpired()) {
					EquipItem card = EquipItem.findByItemId(cell.unit.itemId);
					if(card != null && card.kind2 != 2) {
						if(Player.scaleByLevel((int)card.strength) <= PlayScene.localPlayer.mp) {
							target.applySkill(slot);
							lastActionTime = GameState.currentTime;
							if(!stopped) { 
								Player.attackCursor = slot + 1;
							}
							break;
						}
					}
				}
			}
			if(stopped) {
				break;
			}
		}
	}

 	public static void cinitclone() {}

	public static void clears() {
		sprite13 = null;
		sprite14 = null;
		sprite15 = null;
		counterFrame = null;
		buttonSprite17 = null;
		sprite16 = null;
		sprite18 = null;
		sprite19 = null;
		sprite20 = null;
		sprite21 = null;
		sprite22 = null;
		sprite23 = null;
		sprite25 = null;
	}
}
