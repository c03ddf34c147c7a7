/*
 * Shows one item of a list at a time in a centred dialog drawn over the previous screen, and lets
 * the player step back and forth through the items with keys or by tapping the left or right half
 * of the screen. The constructor sizes and centres the window from Draw's dialog size and wires a
 * close button whose id (-1) makes onPress return to the previous screen. index is the only
 * navigation state: key and touch handling never move it below 0 or past size-1, and paint draws
 * the window, then the item at index if one exists.
 */
package game.ui;

public final class CarouselScreen extends BaseScreen
{
	private ObjectList items = new ObjectList();
	private int index;
	private Button nav;
	private int originX;
	private int originY;
	private int width;
	private int height;

	public CarouselScreen()
	{
	}

	public CarouselScreen(ObjectList var1)
	{
		this.items = var1;
		this.width = Draw.dialogWidth;
		this.height = Draw.dialogHeight;
		// Centring example: with centerX 120 and a dialog width of 200, originX is 120 - 100 = 20.
		this.originX = Screen2.centerX - this.width / 2;
		this.originY = Screen2.centerY - this.height / 2;
		this.nav = new Button(Strings.closeLabel, -1, this);
		this.nav = Draw.positionButton(this.nav, 2);
		this.rightButton = this.nav;
	}

	public final void onPress(int var1, int var2)
	{
		switch (var1)
		{
			case -1:
				if (this.previous != null)
					this.previous.enterFrom(this.previous.previous);
			default:
		}
	}

	public final void paint(Graphics2 var1)
	{
		if (this.previous != null)
			this.previous.paint(var1);

		GameState2.drawBackground(var1);
		int var2 = this.originY;
		int var3 = this.originX;
		// Window style: 3 for a one-item list, 1 at the first item, 0 at the last, 2 in between;
		// e.g. 5 items at index 4 gives 0. The size test comes first because a single item is both
		// first and last.
		byte var4 = 2;
		if (this.items.size() == 1)
			var4 = 3;
		else if (this.index == 0)
			var4 = 1;
		else if (this.index == this.items.size() - 1)
			var4 = 0;

		Draw.drawWindow(var1, var3, var2, this.width, this.height, var4);
		// An empty list leaves index at 0 with no item there, so this check skips the item
		// drawing.
		if (this.index >= 0 && this.index < this.items.size())
		{
			Item3 var5 = (Item3)this.items.get(this.index);
			paintItem(var1, var5, this.originX, this.originY, this.width);
		}

		super.paintContent(var1);
	}

	/**
	 * Lays out one item around the horizontal centre: the title at 102 px below the top, the
	 * renderer at 80, and its counter at 130, nudged 4 px right. A null item or renderer draws
	 * nothing for that part.
	 */
	public static void paintItem(Graphics2 var0, Item3 var1, int var2, int var3, int var4)
	{
		if (var1 != null)
		{
			Draw.drawTextOutline(var0, var1.title, var2 + var4 / 2, var3 + 102, 2, 0, 8);
			if (var1.renderer != null)
			{
				var1.renderer.render(var0, var2 + var4 / 2, var3 + 80, false);
				Config2.drawCounter(var0, var1.renderer.value, var2 + var4 / 2 + 4, var3 + 130);
			}
		}
	}

	public final void onEnter()
	{
		if (this.previous != null)
			this.previous.onEnter();

		super.onEnter();
	}

	public final void handleKeys()
	{
		// Only one direction is handled per call, and the key is consumed even when index is
		// already at the end.
		if (GameState2.isKeyPressed(0))
		{
			if (this.index > 0)
				--this.index;

			GameState2.consumeKey(0);
		}
		else if (GameState2.isKeyPressed(2))
		{
			if (this.index < this.items.size() - 1)
				++this.index;

			GameState2.consumeKey(2);
		}

		super.handleKeys();
	}

	public final void handleTouch()
	{
		super.handleTouch();
		if (GameState2.touchPending && GameState2.isTouchIn(0, 0, Screen2.centerX, Screen2.height))
		{
			// Clearing touchPending here keeps the same tap from also matching the right-half test
			// below.
			GameState2.touchPending = false;
			if (this.index > 0)
				--this.index;
		}

		if (GameState2.touchPending && GameState2.isTouchIn(Screen2.centerX, 0, Screen2.centerX, Screen2.height))
		{
			GameState2.touchPending = false;
			if (this.index < this.items.size() - 1)
				++this.index;
		}
	}
}
