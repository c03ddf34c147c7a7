/*
 * Shows a 160×120 window centred on the screen with the owner's popup text and one OK button that
 * returns to the game screen. The constructor wraps the popup's name and description into its
 * lines. paint and update forward to the parent first, so the window is drawn over it.
 */
package unnamed;

public final class InfoWindow extends BaseWindow
{
	private ObjectList buttons;

	private int selectedIndex;

	private Button okButton;

	private Item3 owner;

	/**
	 * Mutates owner.popup.lines; the wrap width is 160-20-32-15 = 93.
	 */
	public
	InfoWindow(byte type, Item3 owner)
	{
		super(type);

		this.buttons = new ObjectList();
		this.owner = owner;

		width = 160;
		height = 120;

		x = Screen2.centerX - (width / 2);
		y = Screen2.centerY - (height / 2);

		selectedIndex = 0;

		okButton = new Button(Texts.okText, -1, this);
		buttons.add(okButton);

		layoutButtons(0, buttons);

		owner.popup.lines = Font.small.wrap(
			owner.popup.name + " " + owner.popup.description, width - 20 - 32 - 15);
	}

	/**
	 * -1 is the command the OK button was built with.
	 */
	public final
	void onCommand(int command, int data)
	{
		switch (command)
		{
			case -1:
				ScreenManager.instance.show(GameState2.gameScreen);
				break;
		}
	}

	public final
	void paint(Graphics2 g)
	{
		if (parent != null)
		{
			parent.paint(g);
		}

		GameState2.resetGraphics(g);

		Draw.drawFrame(g, x, y, width, height, 0);
		g.setColor(-805042);
		g.fillBox(x + 10, y + 16, width - 20, 16);

		Draw.drawTitle(g, Texts.infoTitle, x + (width / 2), y + 18, 2, 6, 5);
		Draw.drawBox(g, x + 10, y + 40, width - 20, 32, (byte)0, 4);

		if (owner != null)
		{
			GameState2.resetGraphics(g);
			owner.popup.paint(g, x + 10, y + 40);
		}

		GameState2.resetGraphics(g);

		if (buttons != null)
		{
			Button button;
			for (int i = 0; i < buttons.size(); ++i)
			{
				button = (Button)buttons.get(i);
				button.paint(g, button.drawX, button.drawY);
			}
		}
	}

	public final
	void handlePointer()
	{
		super.handlePointer();

		if (buttons != null)
		{
			Button button;
			for (int i = 0; i < buttons.size(); ++i)
			{
				button = (Button)buttons.get(i);
				button.checkPointer();
			}
		}
	}

	/**
	 * Keys 0 and 2 move the selection, which Draw.clamp bounds against count-1. Hover flags are
	 * rewritten only when the index changes.
	 */
	public final
	void handleKeys()
	{
		if (buttons != null)
		{
			int count = buttons.size();
			if (GameState2.isKeyMode() && count > 0)
			{
				int oldIndex = selectedIndex;

				if (GameState2.isKeyPressed(0))
				{
					--selectedIndex;
					GameState2.clearKey(0);
				}
				else if (GameState2.isKeyPressed(2))
				{
					++selectedIndex;
					GameState2.clearKey(2);
				}

				selectedIndex = Draw.clamp(selectedIndex, count - 1, false);

				if (oldIndex != selectedIndex)
				{
					Button button;

					if (GameState2.isKeyMode())
					{
						for (int j = 0; j < count; ++j)
						{
							button = (Button)buttons.get(j);
							if (j == selectedIndex)
							{
								button.hovered = true;
							}
							else
							{
								button.hovered = false;
							}
						}
					}
				}
			}
		}

		// Key 5 is checked even outside key mode, and it is released first so one press fires
		// once.
		if (GameState2.keys[5])
		{
			GameState2.releaseKey(5);

			if (buttons != null)
			{
				if (selectedIndex < buttons.size())
				{
					Button button = (Button)buttons.get(selectedIndex);
					button.press();
				}
			}
		}

		finishKeys();
	}

	public final
	void update()
	{
		super.update();

		if (parent != null)
		{
			parent.update();
		}
	}
}
