/*
 * Draws a scrollable panel of three headed sections over a ChatBubble, filling rows from the
 * static entries list and turning touches, up/down keys and widgets into sendCommand calls on
 * Network. setBounds has to run before drawing or touch handling, because it sets the bubble
 * geometry, row padding, scroll bar and the three action widgets. lastIndex tracks the focused
 * section; triggerSoftKeys moves it, scrolls to match and picks the soft-key widget, gated by
 * PlayerHero.maxLevel and the player's shopInfo counts.
 */
package game6;

public final class TradeMenu extends ChatBubble
{
	/**
	 * Points to the most recently constructed menu until clears() runs.
	 */
	public static TradeMenu instance;

	/**
	 * Pixel width of each Strings.rowLabels entry in plainFont, filled by setBounds.
	 */
	private int[] prices;

	private static Fonts font;

	public FontSet owner;
	private Widget sellButton;
	private Widget hireButton;
	private Widget buyButton;
	private int counter = 0;
	private MessageDialog dialog;
	/**
	 * Current value of the progress bar on the fourth entry row, out of 100.
	 */
	public short selected = 0;
	/**
	 * Row count of the last section; layoutRows resets it to 2.
	 */
	private int rows = 2;
	/**
	 * Entries 0 to 3 fill the second section with a fixed style per index; entries from index 4
	 * are listed in the third.
	 */
	public static ObjectList entries;

	/**
	 * Row offsets per focused section for triggerSoftKeys; sections 0 and 3 are overridden to the
	 * top and bottom.
	 */
	private int[] scrollOffsets = { 0, 4, 8, 16, 20, 20 };

	static
	{
		Static.regClass(68);
		TradeMenu.cinitclone();
	}

	public TradeMenu(final String title, final FontSet owner)
	{
		super(title, (byte)5);
		this.owner = owner;
		TradeMenu.instance = this;
	}

	/**
	 * Action 1 comes from the hire widget, 2 from sell, 3 from buy, and 4 from the quantity dialog
	 * opened by action 2.
	 */
	public final void onPointerDown(final int action, final int button2)
	{
		switch (action)
		{
			case 1:
				Network.getInstance().sendCommand((byte)6, "", 1, (byte)0);
				break;
			case 2:
				this.dialog = new MessageDialog();
				this.dialog.initText(Strings.labelQuantityPrompt, new Widget(Strings.labelSell, 4, this), false, Strings.labelQuantityDefault);
				GameState.showDialog(this.dialog);
				break;
			case 3:
				Network.getInstance().sendCommand((byte)13, "", 0, (byte)0);
				break;
			case 4:
				final String s = this.dialog.textField.getText();
				// Empty text sends nothing, but the dialog is closed either way.
				if (s.length() > 0)
					Network.getInstance().sendCommand((byte)5, s, 0, (byte)0);
				GameState.closeDialog();
				break;
			default:
				break;
		}

	}

	/**
	 * h becomes textY, the visible height, and padding becomes the tail size; the row height is
	 * the font height plus 4, and focus resets to section 0.
	 */
	public final void setBounds(final int x, final int y, final int w, final int h, final int padding, final int align) 
	{
		this.bubbleX = x;
		this.bubbleY = y;
		this.bubbleWidth = w;
		this.textY = h;
		this.tailSize = padding;
		this.anchorX = align;
		this.padding = GameState.fontHeight + 4;
		font = Fonts.plainFont;
		Fonts font2 = Fonts.smallFont;
		this.prices = new int[Strings.rowLabels.length];
		for (int i = 0; i < Strings.rowLabels.length; i++)
			this.prices[i] = TradeMenu.font.stringWidth(Strings.rowLabels[i]);
		this.layoutRows();
		this.lastIndex = 0;
		this.hireButton = new Widget(Strings.labelHire, 1, this);
		this.sellButton = new Widget(Strings.labelSell, 2, this);
		this.buyButton = new Widget(Strings.labelBuy, 3, this);
	}

	public final void layoutRows()
	{
		// With 4 row labels, 3 action labels and rows 2 there are 11 lines; at padding 16 the
		// content is 181 pixels and the scroll range is 181 minus textY.
		int totalLines = Strings.rowLabels.length + 3 + Strings.actionLabels.length;
		this.rows = 2;
		if (this.rows < 2)
			this.rows = 2;
		totalLines += this.rows - 1;
		this.scrollBar = new ScrollBar2(this.bubbleX, this.bubbleY, this.bubbleWidth, this.textY, totalLines * this.padding + 5 - this.textY, true);
	}

	public final void drawHud(final CanvasPainter g)
	{
		// The clip covers the bubble plus the tail on both sides, and the translate puts all
		// sections in scrolled content coordinates.
		g.setClip(this.bubbleX - this.tailSize, this.bubbleY - 2, this.bubbleWidth + (this.tailSize << 1), this.textY + 2);
		CanvasPainter.saveState();
		CanvasPainter.saveClip();
		g.translate(0, -this.scrollBar.offset);
		int y = this.bubbleY;
		int x = this.bubbleX + 2;
		// Each section bubble is highlighted when lastIndex is 0, 1 or 3 respectively.
		this.drawBubble(g, (byte)3, (byte)-1, 0, this.padding * 6, y, this.lastIndex == 0);
		// Source rows 0, 20 and 40 of the frame image pick each section's strip, drawn as two
		// 51-pixel halves meeting at the centre, the second with transform 2.
		g.drawRegion(UiPanels.frameImageH, 0, 0, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(UiPanels.frameImageH, 0, 0, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
		Fonts.headerFont.drawString(g, Strings.labelBuyHeader, x + this.bubbleWidth / 2, y + 3, 2);
		y += this.padding + 2;
		UiPanels.drawTab(g, x + this.bubbleWidth / 2 - 30, y, 60, 66, (byte)0, 4);
		WorldScreen.localPlayer.drawFull(g, x + this.bubbleWidth / 2, y + 40 + WorldScreen.localPlayer.overlayMenu / 4 + 5, true);
		Fonts.headerFont.drawString(g, WorldScreen.localPlayer.holeHeight, x + this.bubbleWidth / 2, y + 72, 2);
		y += this.padding * 5;
		this.drawBubble(g, (byte)0, (byte)-1, 0, this.padding * 5, y, this.lastIndex == 1);
		g.drawRegion(UiPanels.frameImageH, 0, 20, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(UiPanels.frameImageH, 0, 20, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
		Fonts.headerFont.drawString(g, Strings.labelSellHeader, x + this.bubbleWidth / 2, y + 3, 2);
		y += this.padding + 2;
		if (TradeMenu.entries.size() > 0)
		{
			for (int i = 0; i < 4; i++)
			{
				final ItemRecord entry = (ItemRecord)TradeMenu.entries.get(i);
				if (i == 0)
				{
					Fonts.boldFont.drawString(g, entry.text, x + 5, y, 0);
				}
				else
					if (i == 1)
					{
						Fonts.plainFont.drawString(g, entry.text, x + 5, y, 0);
						Fonts.smallFont.drawString(g, String.valueOf(entry.value), x + 80, y, 0);
					}
					else
						if (i == 2)
						{
							Fonts.plainFont.drawString(g, entry.text, x + 5, y, 0);
						}
						else
						{
							Fonts.smallFont.drawString(g, entry.text, x + 5, y, 0);
							// The bar starts at a third of the bubble width and is three fifths of
							// it wide.
							Format.drawProgressBar(g, (byte)2, this.selected, 100, this.bubbleX + this.bubbleWidth / 3, y, 0, (this.tailSize << 1) + 2, this.bubbleWidth / 5 * 3, 1, false, 0, false, 0);
						}
				y += this.padding;
			}
		}
		this.drawBubble(g, (byte)1, (byte)-1, 0, this.padding * ((this.rows << 1) + 1), y, this.lastIndex == 3);
		g.drawRegion(UiPanels.frameImageH, 0, 40, 51, 20, 0, this.bubbleX + this.bubbleWidth / 2 - 51, y + 1, 0);
		g.drawRegion(UiPanels.frameImageH, 0, 40, 51, 20, 2, this.bubbleX + this.bubbleWidth / 2, y + 1, 0);
		Fonts.headerFont.drawString(g, Strings.labelHireHeader, x + this.bubbleWidth / 2, y + 3, 2);
		y += this.padding + 2;
		if (TradeMenu.entries.size() >= 4)
		{
			for (int j = 4; j < TradeMenu.entries.size(); j++)
			{
				final ItemRecord entry = (ItemRecord)TradeMenu.entries.get(j);
				Fonts.boldFont.drawString(g, "- " + entry.text, x + 5, y, 0);
				y += this.padding;
			}
		}
		// The restore calls come before super.drawHud, which draws outside this clip and
		// translate.
		CanvasPainter.restoreState();
		CanvasPainter.restoreClip();
		super.drawHud(g);
	}

	public final void onEnter()
	{
		this.scrollBar.reset();
	}

	public final void handleTouch()
	{
		// Each region's top is turned into screen space by subtracting the scroll offset and
		// adding bubbleY; each hit sets pointerPressed to false to consume the press.
		this.scrollBar.update();
		if (GameState.pointerPressed && GameState.isPointerOver(this.bubbleX, this.bubbleY, this.bubbleWidth, this.textY))
		{
			int y = (Strings.rowLabels.length + 1 + Strings.actionLabels.length + 1) * this.padding;
			if (GameState.isPointerIn(this.bubbleX, y - this.scrollBar.offset + this.bubbleY, this.bubbleWidth, (this.rows + 1) * this.padding) && (PlayerHero.maxLevel == 0 || PlayerHero.maxLevel == 1))
			{
				this.sellButton.activate();
				GameState.pointerPressed = false;
			}
			y = 4 * this.padding;
			if (GameState.isPointerIn(this.bubbleX, y - this.scrollBar.offset + this.bubbleY, this.bubbleWidth, 5 * this.padding) && PlayerHero.maxLevel == 0 && WorldScreen.localPlayer.shopInfo.buyCount > 0)
			{
				this.buyButton.activate();
				GameState.pointerPressed = false;
			}
			y = (Strings.rowLabels.length + 2) * this.padding;
			if (GameState.isPointerIn(this.bubbleX, y - this.scrollBar.offset + this.bubbleY, this.bubbleWidth, Strings.actionLabels.length * this.padding) && WorldScreen.localPlayer.shopInfo.hireCount > 0 && PlayerHero.maxLevel == 0)
			{
				// A press 35 pixels below the region top at padding 16 gives row 2, sent as the
				// command's last argument.
				final int row = (GameState.pointerY - (y - this.scrollBar.offset + this.bubbleY)) / this.padding;
				if (row >= 0 && row < Strings.actionLabels.length)
					Network.getInstance().sendCommand((byte)6, "", 1, (byte)row);
				GameState.pointerPressed = false;
			}
		}
	}

	public final void triggerSoftKeys()
	{
		final int prev = this.lastIndex;
		byte level = 0;
		// Up (key 2) and down (key 8) move the focus, clamped to sections 0 to 3.
		if (this.lastIndex == 2)
			level = PlayerHero.maxLevel;
		if (GameState.keyStates[2])
		{
			GameState.clearKey(2);
			if (this.lastIndex > 0)
			{
				this.lastIndex--;
			}
		}
		else
			if (GameState.keyStates[8])
			{
				GameState.clearKey(8);
				if (this.lastIndex < 3)
				{
					this.lastIndex++;
				}
			}

		if (prev != this.lastIndex)
		{
			int scroll = 0;
			if (this.lastIndex >= 0 && this.lastIndex < this.scrollOffsets.length)
				scroll = this.scrollOffsets[this.lastIndex] * this.padding - this.textY / 4;
			if (this.lastIndex == 0)
				scroll = 0;
			if (this.lastIndex == 3)
				scroll = this.scrollBar.maxOffset;
			this.scrollBar.scrollTo(scroll);
		}

		if (prev != this.lastIndex)
		{
			// The widget is chosen only when focus changes and stays null when the section's
			// condition fails.
			this.actionButton = null;
			if (this.lastIndex == 2 && WorldScreen.localPlayer.shopInfo.hireCount > 0 && PlayerHero.maxLevel == 0)
				this.actionButton = this.hireButton;
			else
				if (this.lastIndex == 1 && WorldScreen.localPlayer.shopInfo.buyCount > 0 && PlayerHero.maxLevel == 0)
					this.actionButton = this.buyButton;
				else
					if (this.lastIndex == 3 && (PlayerHero.maxLevel == 0 || PlayerHero.maxLevel == 1))
						this.actionButton = this.sellButton;
		}
		super.triggerSoftKeys();
	}

	public static void cinitclone()
	{
		TradeMenu.entries = new ObjectList();
	}

	public static void clears()
	{
		TradeMenu.instance = null;
		TradeMenu.font = null;
		TradeMenu.entries = null;
	}
}
