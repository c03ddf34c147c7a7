package unnamed;

public final class FloatingText extends MovingEntity {

	private String text;

	private int kind;

	private int flashTimer;

	private int iconId;

	private int secondaryIconId;

	private int moveInterval;

	private int moveTick;

	private int displayedValue;

	private int stepCount2;

	private int valueStep;

	private Font font;

	private boolean boss = false;

	public FloatingText(String s, int posX, int posY, int kind) {
		initialize(s, posX, posY, kind);
	}

	public FloatingText(String s, int posX, int posY, int kind,
			AnimatedSprite sprite, int idx) {
		if (sprite != null) {
			idleSprite = sprite;
			frame = idx;
		}

		initialize(s, posX, posY, kind);
	}

	public FloatingText(int iconId, int secondaryIconId, int posX, int posY,
			int kind) {
		instanceCount++;
		this.width = 1;
		this.flashTimer = 0;
		this.moveTick = 0;
		this.posX = posX;
		this.posY = posY;
		this.kind = kind;
		this.iconId = iconId;
		this.secondaryIconId = secondaryIconId;
		speedY = -RandomUtil.randomRange(7, 9);
		scale = RandomUtil.randomRange(26, 30);
		// successive instances get different horizontal drift and rise time
		int slot = instanceCount % 9;
		if ((slot % 3) != 0)
			if (instanceCount % 5 % 2 == 1)
				speedX = 3;
			else
				speedX = -3;
		moveInterval = 6 + slot / 3;
		if (this.kind == 16 || this.kind == 25) {
			this.displayedValue = iconId;
			moveInterval = 8;
			if (iconId >= 1000000) {
				this.boss = true;
				this.displayedValue = 500000;
				this.valueStep = (iconId - this.displayedValue) / 15;
				priority = 1;
				scale += 20;
			}
		}

	}

	private void initialize(String text1, int posX, int posY, int kind) {
		this.width = 1;
		this.flashTimer = 0;
		text = text1;
		this.posX = posX;
		this.posY = posY;
		this.kind = kind;
		font = Font.normal;
		if (this.kind < 0) {
			font = InterfaceRenderer.fontForSize(-kind);
		} else {
			switch (kind) {
			case 8:
				font = InterfaceRenderer.fontForStyle(kind);
				break;
			case 5:
				font = Font.notice;
				break;
			}
		}
		switch (kind) {
		case 1:
			speedY = -2;
			scale = 16;
			font = Font.highlight;
			return;
		case 24:
			speedY = -2;
			scale = 16;
			font = Font.accent;
			return;
		case 10:
			speedY = -1;
			scale = RandomUtil.randomRange(25, 35);
			return;
		default:
			speedY = -2;
			scale = 20;
			return;
		}
	}

	public final void render(Graphics2 g) {
		int distX = 0;
		if (idleSprite != null) {
			distX = idleSprite.width / 2;
			idleSprite.drawFrame(frame, posX - (Font.normal.getWidth(text) / 2),
					posY + 5, 0, 3, g);
		}
		switch (kind) {
		case 1:
			Font.shadow.draw(g, text, posX + distX + 1, posY + 1, 2);
			break;
		case 2:
			InterfaceRenderer.drawText(g, text, posX + distX, posY,
					2);
			return;
		case 3:
			InterfaceRenderer.drawOutlinedText(g, text, posX
					+ distX, posY, 2, 1, 7);
			return;
		case 4:
			InterfaceRenderer.drawOutlinedText(g, text, posX
					+ distX, posY, 2, 4, 7);
			return;
		case 5:
			InterfaceRenderer.drawTextStyled(g, text, posX
					+ distX, posY, 2, (byte) 1);
			return;
		case 6:
			Font.caption.draw(g, text, posX + distX, posY, 2);
			return;
		case 7:
			InterfaceRenderer.drawTextStyled(g, text, posX
					+ distX, posY, 2, (byte) 5);
			return;
		case 9:
			InterfaceRenderer.drawTextStyled(g, text, posX
					+ distX, posY, 2, (byte) 6);
			return;
		case 10:
			Font.highlight.draw(g, text, posX + distX, posY, 2);
			return;
		case 13:
		case 14:
		case 15:
		case 20:
			TargetHud.drawNumber(g, iconId, posX + distX, posY,
					kind);
			if (secondaryIconId > 0) {
				TargetHud.drawNumber(g, secondaryIconId,
						posX + distX + 12, posY + 12, 19);
			}
			return;
		case 16:
			if (boss && displayedValue == iconId) {
				if (stepCount2 % 4 <= 3 || stepCount2 >= 8)
					TargetHud.drawNumber(g, displayedValue, posX
							+ distX, posY, 23);
			} else {
				TargetHud.drawNumber(g, displayedValue, posX
						+ distX, posY, kind);
			}
			if (secondaryIconId > 0)
				TargetHud.drawNumber(g, secondaryIconId,
						posX + distX + 12, posY + 16,
						19);
			return;
		case 17:
			TargetHud.drawArrow(g, posX + distX, posY,
					kind);
			if (secondaryIconId > 0) {
				TargetHud.drawNumber(g, secondaryIconId,
						posX + distX + 12, posY + 14, 19);
			}
			return;
		case 21:
		case 22:
		case 25:
			TargetHud.drawNumber(g, iconId, posX + distX, posY,
					kind);
			return;
		case 24:
			Font.shadow.draw(g, text, posX + distX + 1, posY + 1, 2);
			break;
		default:
			break;
		}
		font.draw(g, text, posX + distX, posY, 2);
	}

	public final void advance() {
		age++;
		posX += speedX;
		posY += speedY;
		if (age >= scale)
			finished = true;
		if (boss) {
			if (displayedValue < iconId) {
				displayedValue = displayedValue + valueStep + RandomUtil.nextInt(10) * 100;
			} else {
				stepCount2++;
			}
			if (displayedValue > iconId)
				displayedValue = iconId;
		}
		if (flashTimer > 0)
			flashTimer--;
		moveTick++;
		if (kind != 14 && kind != 13 && kind != 15 && kind != 20
				&& kind != 21 && kind != 22 && kind != 17
				&& kind != 16 && kind != 25) {
			if (speedY == 0 && flashTimer == 0)
				flashTimer = 5;
		} else if (kind != 16 && age > scale - 6) {
			speedY = 3;
		} else if (moveTick >= moveInterval && speedY < 0) {
			int t;
			if ((t = RandomUtil.abs(speedY) / 2) < 2)
				t = 2;
			speedY += t;
			if (speedY >= 0) {
				speedY = 0;
				speedX = 0;
			}
		}

		if (stepCount2 >= 6) {
			speedY = -1;
		}
	}

	static {
		Static.regClass(63);
		cinitclone();
	}

	/**
	 * Mirror of static field reset.
	 */
	public static void clears() {
		FloatingText.instanceCount = 0;
	}

	/**
	 * Mirror of static initializer.
	 */
	public static void cinitclone() {
		FloatingText.instanceCount = 0;
	}

	private static int instanceCount;
}
