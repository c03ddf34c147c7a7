/*
 * A singleton screen that lists GameData.projectiles as ShopEntry rows, each with a labelled bar,
 * under a header showing the player's level and GameData.turnCounter. The panel is centred and
 * capped at 180 by 240. updateLayout creates the scroll bar that drawHud, onActivate and both
 * input handlers read, so it must run before them. Keys move selected and key 5 applies it; a
 * pointer press on a row selects it and applies it when turnCounter is positive. applyRank sends
 * the entry's itemIndex through Network.sendSelect.
 */
package game8;

public final class RankPanel extends BaseScreen {


	private int width;

	private int height;

	private int originX;

	private int originY;

	private int rowHeight;

	private int selected;

	public static RankPanel getInstance()
	{
		if(instance == null)
			instance = new RankPanel();
		return instance;
	}

	public RankPanel()
	{
		width = Screen2.screenWidth - 10;
		height = Screen2.screenHeight - 10;
		if(width > 180)
			width = 180;
		if(height > 240)
			height = 240;
		originX = Screen2.centerX - width / 2;
		originY = Screen2.centerY - height / 2;
		rowHeight = 24;
		// Rows are 24 pixels high on touch screens and 20 otherwise.
		if(!GameState2.touchMode)
			rowHeight = 20;
		closeButton = new Button(Strings.labelClose, 0, this);
		if(GameState2.touchMode)
			closeButton.setSlot((originX - 14) + width, originY + 14, Colors2.fontMedium, "");
		rightButton = closeButton;
		// The close button is both the right soft button and the back button.
		backButton = closeButton;
	}

	public final void onPointerPressed(int type, int value)
	{
		switch(type)
		{
		// Command 0 comes from the close button and returns to the main screen.
		case 0:
			GameState2.mainScreen.onEnter();
			break;
		}
	}

	public final void updateLayout()
	{
		// The height shrinks to fit the rows plus two header rows and a quarter row; for example,
		// 3 entries at 20 pixels give 105.
		if(height > (GameData.projectiles.size() + 2) * rowHeight + rowHeight / 4)
			height = (GameData.projectiles.size() + 2) * rowHeight + rowHeight / 4;
		int x = originX;
		int y = originY + (GameState2.lineHeight << 1);
		int w = width;
		int h = height - (GameState2.lineHeight << 1);
		GameData.projectiles.size();
		// The scroll range is the full row height minus the visible area below the two title
		// lines.
		scroll = new ScrollBar(x, y, w, h, GameData.projectiles.size() * rowHeight - (height - (GameState2.lineHeight << 1)), true);
	}

	public final void drawHud(Graphics2 g)
	{
		if(parentScreen != null)
			parentScreen.drawHud(g);
		GameState2.drawStatus(g);
		Draw.drawBackground(g, originX, originY, width, height);
		int oY = originY + rowHeight;
		int oX = 25;
		// Text mode shows a label instead of the tool and potion sprites. The level and turn
		// counter sit to the left and right of the centre.
		if(!GameState2.useTextMode)
		{
			oX = Draw.potionSprites.frameWidth / 2;
			Draw.toolSprites.drawFrame(0, (originX + width / 2) - oX - 12, oY, 0, 3, g);
			Draw.toolSprites.drawFrame(1, originX + width / 2 + oX + 12, oY, 0, 3, g);
			Draw.potionSprites.drawFrame(GameState2.mode == 0 ? 0 : 1, originX + width / 2, oY, 0, 3, g);
		} else
		{
			Fonts.fontSmall.draw(g, Strings.labelEmpty, originX + width / 2, oY, 2);
		}
		Fonts.fontHeader.draw(g, String.valueOf(Effects.player.level), (originX + width / 2) - oX - 12 + 1, oY - 5, 2);
		Fonts.fontBold.draw(g, String.valueOf(GameData.turnCounter), originX + width / 2 + oX + 12 + 1, oY - 5, 2);
		oY += rowHeight + rowHeight / 4;
		if(GameData.projectiles != null)
		{
			g.setClip(originX, oY - rowHeight / 4, width, height - (GameState2.lineHeight << 1) - rowHeight / 4);
			Graphics2.noOpC();
			int k = GameState2.lineHeight;
			Graphics2.noOpD();
			if(scroll.visible != 0)
				g.translate(0, -scroll.offset);
			// Only rows near the view are drawn: from two rows above the scroll offset to one
			// screen of rows past it. For example, offset 100 with 20-pixel rows starts at row 3,
			// moved down 60 pixels.
			int i = scroll.offset / rowHeight - 2;
			if(i < 0)
				i = 0;
			oY += i * rowHeight;
			int j = height / rowHeight + 1 + i;
			if(j >= GameData.projectiles.size())
				j = GameData.projectiles.size();
			for(; i < j; i++)
			{
				ShopEntry shopentry = (ShopEntry)GameData.projectiles.get(i);
				Fonts.fontSmall.draw(g, (new StringBuffer()).append(Item2.itemTypes[shopentry.itemIndex].typeName).append(": ").toString(), originX + 80, oY - 4, 1);
				boolean flag = false;
				// The bar is highlighted only for the selected row, and only while the game is
				// focused.
				if(i == selected && GameState2.isFocused())
					flag = true;
				Format.drawBar(g, originX + 80, oY - 4, width - 90, shopentry.current, shopentry.max, flag);
				oY += rowHeight;
			}

			Graphics2.noOpE();
			Graphics2.noOpF();
		}
		GameState2.drawStatus(g);
		if(Draw.popupFrames != null && !GameState2.useTextMode)
			g.drawImage(Draw.popupFrames[8], (originX + width) - 36, (originY + height) - 36, 0);
		if(GameState2.touchMode)
			closeButton.paintAt(g, closeButton.x, closeButton.y);
		else
			super.drawSoftKeys(g);
	}

	public final void onActivate()
	{
		if(scroll.visible > 0)
			scroll.stepScroll();
		if(parentScreen != null)
			parentScreen.onActivate();
	}

	public final void handleKeys()
	{
		boolean flag = false;
		if(GameState2.isKeyDown(1))
		{
			selected--;
			GameState2.consumeKey(1);
			flag = true;
		} else
		if(GameState2.isKeyDown(3))
		{
			selected++;
			GameState2.consumeKey(3);
			flag = true;
		} else
		if(GameState2.keyState[5])
		{
			GameState2.clearKey(5);
			applyRank(selected);
		}
		if(flag)
		{
			// Moving past either end is clamped to the list, and the scroll keeps the selection
			// centred.
			selected = Draw.clampIndex(selected, GameData.projectiles.size() - 1, false);
			if(scroll.visible > 0)
				scroll.setOffset(selected * rowHeight - scroll.trackSize / 2);
		}
		super.handleKeys();
	}

	public final void handlePointerInput()
	{
		if(scroll.visible > 0)
			scroll.update();
		super.handlePointerInput();
		if(GameState2.pointerPressed)
		{
			// The first row's top is one and a half rows below originY. A pointer above it gives
			// -1; otherwise the index is the offset divided by rowHeight, with the scroll offset
			// added.
			int i = originY + (rowHeight << 1) - rowHeight / 2;
			if(GameState2.pointerInside(originX, originY, width, height))
			{
				int j = GameState2.pointerY - (i - scroll.offset);
				j = j < 0 ? -1 : j / rowHeight;
				if(j >= 0 && j < GameData.projectiles.size())
				{
					selected = j;
					if(GameData.turnCounter > 0)
						applyRank(selected);
				}
				// A press inside the panel is consumed so that later handlers do not act on it.
				GameState2.pointerPressed = false;
			}
		}
	}

	private static void applyRank(int index) {
		if(index >= 0 && index < GameData.projectiles.size()) {
			ShopEntry shopentry = (ShopEntry)GameData.projectiles.get(index);
			Network.getInstance().sendSelect((short) shopentry.itemIndex);
		}
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		instance = null;
	}

	private static RankPanel instance;

	private ScrollBar scroll;

	private Button closeButton;

	static {
		Static.regClass(75);
		RankPanel.cinitclone();
	}
}
