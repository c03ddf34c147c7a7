package game5;

public final class TextEntry extends Actor {

	private String text;
	private int kind; // Kiểu hiển thị; âm = font đặc biệt theo -kind
	private boolean animated = false; // Có đang đếm số lên từ 500000 tới countMax không
	private Font font; // Font hiển thị chữ
	private int countMax, subValue; // Giá trị chính / giá trị phụ (vẽ nhỏ bên cạnh)
	private int workVal, blinkTick; // Giá trị đang hiển thị (kiểu 16/25) / số tick sau khi đếm xong
	private int deltaBase, delayTick, pulse; // Số tick trước khi giảm tốc / số tick đã chạy / nhịp chờ
	private int step; // Bước tăng giá trị mỗi tick khi đếm
	private static int seed; // Số TextEntry số đã tạo, dùng để phân tán hướng bay

	static {
		Static.regClass(63);
		cinitclone();
	}

	public TextEntry(int payload, int glyph, int worldX, int worldY, int typ) {
		seed++;
		speedCapX = 1;
		pulse = 0;
		delayTick = 0;
		posX = worldX;
		posY = worldY;
		kind = typ;
		countMax = payload;
		subValue = glyph;
		velY = -MathUtil.randomBetween(7, 9);
		maxAttempts = MathUtil.randomBetween(26, 30);
		int scatter = seed % 9;
		if (scatter % 3 != 0) { // Phần lớn chữ tán ngẫu nhiên trái/phải
			if (seed % 5 % 2 == 1) {
				velX = 3;
			} else {
				velX = -3;
			}
		}
		deltaBase = 6 + scatter / 3;
		if (kind == 16 || kind == 25) {
			workVal = payload;
			deltaBase = 8;
			if (payload >= 1000000) { // Giá trị lớn: đếm lên dần từ 500000 trong khoảng 15 bước
				animated = true;
				workVal = 500000;
				step = (payload - workVal) / 15;
				flagAd = 1;
				maxAttempts += 20;
			}
		}
	}

	public TextEntry(String t, int worldX, int worldY, int typ) {
		speedCapX = 1;
		pulse = 0;
		text = t;
		posX = worldX;
		posY = worldY;
		kind = typ;
		font = Font.defaultFont;
		if (kind < 0) { // kind âm: font đặc biệt theo -kind
			font = Draw.fontFor(-kind);
		} else {
			switch (kind) {
				case 1:
					font = Font.smallFont;
					velY = -2;
					maxAttempts = 16;
					return;
				case 24:
					font = Font.highlightFont;
					velY = -2;
					maxAttempts = 16;
					return;
				case 5:
					font = Font.tinyFont;
					break;
				case 8:
					font = Draw.frameForIndex(kind);
					break;
				case 10:
					velY = -1;
					maxAttempts = MathUtil.randomBetween(25, 35);
					return;
			}
		}
		velY = -2;
		maxAttempts = 20;
	}

	public TextEntry(String t, int worldX, int worldY, int typ, SpriteSheet sprite, int frame) {
		this(t, worldX, worldY, typ);
		if (sprite != null) {
			colAlt = sprite;
			colorFrame = frame;
		}
	}

	public final void draw(Graphics2 g) {
		int offsetX = 0;
		if (colAlt != null) {
			offsetX = colAlt.frameWidth / 2;
			int hw = Font.defaultFont.stringWidth(text) / 2; // Căn giữa hình theo chữ
			colAlt.drawFrame(colorFrame, posX - hw, posY + 5, 0, 3, g);
		}
		switch (kind) {
			case 1: // Bóng chữ, sau đó vẽ chữ bằng font chính
				Font.boldFont.drawText(g, text, posX + offsetX + 1, posY + 1, 2);
				break;
			case 24:
				Font.boldFont.drawText(g, text, posX + offsetX + 1, posY + 1, 2);
				break;
			case 2:
				Draw.drawTextShadow(g, text, posX + offsetX, posY, 2);
				return;
			case 3:
				Draw.drawOutlinedText(g, text, posX + offsetX, posY, 2, 1, 7);
				return;
			case 4:
				Draw.drawOutlinedText(g, text, posX + offsetX, posY, 2, 4, 7);
				return;
			case 5:
				Draw.drawTextShadowTheme(g, text, posX + offsetX, posY, 2, (byte) 1);
				return;
			case 6:
				Font.largeFont.drawText(g, text, posX + offsetX, posY, 2);
				return;
			case 7:
				Draw.drawTextShadowTheme(g, text, posX + offsetX, posY, 2, (byte) 5);
				return;
			case 9:
				Draw.drawTextShadowTheme(g, text, posX + offsetX, posY, 2, (byte) 6);
				return;
			case 10:
				Font.smallFont.drawText(g, text, posX + offsetX, posY, 2);
				return;
			case 13:
			case 14:
			case 15:
			case 20:
				Config2.drawCountdown(g, countMax, posX + offsetX, posY, kind);
				if (subValue > 0) {
					Config2.drawCountdown(g, subValue, posX + offsetX + 12, posY + 12, 19);
				}
				return;
			case 17:
				Config2.drawBadge(g, posX + offsetX, posY, kind);
				if (subValue > 0) {
					Config2.drawCountdown(g, subValue, posX + offsetX + 12, posY + 14, 19);
				}
				return;
			case 16: // Số đang đếm lên
				if (animated && workVal == countMax) { // Đếm xong: vẽ kiểu 23
					if (blinkTick % 4 <= 3 || blinkTick >= 8) {
						Config2.drawCountdown(g, workVal, posX + offsetX, posY, 23);
					}
				} else {
					Config2.drawCountdown(g, workVal, posX + offsetX, posY, kind);
				}
				if (subValue > 0) {
					Config2.drawCountdown(g, subValue, posX + offsetX + 12, posY + 16, 19);
				}
				return;
			case 21:
			case 22:
			case 25:
				Config2.drawCountdown(g, countMax, posX + offsetX, posY, kind);
				return;
		}
		font.drawText(g, text, posX + offsetX, posY, 2);
	}

	public final void tick() {
		tickCounter++;
		posX += velX;
		posY += velY;
		if (tickCounter >= maxAttempts) {
			paused = true;
		}
		if (animated) {
			if (workVal < countMax) {
				workVal += step + MathUtil.randomBelow(10) * 100;
			} else {
				blinkTick++;
			}
			if (workVal > countMax) {
				workVal = countMax;
			}
		}
		if (pulse > 0) {
			pulse--;
		}
		delayTick++;
		// Chữ thường: chờ khi đứng yên; số (13..25): giảm dần tốc độ bay lên, gần hết thời gian thì rơi xuống
		if (kind != 14 && kind != 13 && kind != 15 && kind != 20 && kind != 21 && kind != 22 && kind != 17 && kind != 16 && kind != 25) {
			if (velY == 0 && pulse == 0) {
				pulse = 5;
			}
		} else if (kind != 16 && tickCounter > maxAttempts - 6) {
			velY = 3;
		} else if (delayTick >= deltaBase && velY < 0) {
			int slowdown = MathUtil.magnitude(velY) / 2;
			if (slowdown < 2) {
				slowdown = 2;
			}
			velY += slowdown;
			if (velY >= 0) {
				velY = 0;
				velX = 0;
			}
		}
		if (blinkTick >= 6) { // Đếm xong đủ 6 tick thì bay lên chậm
			velY = -1;
		}
	}

	public static void cinitclone() {
		seed = 0;
	}

	public static void clears() {
		seed = 0;
	}
}
