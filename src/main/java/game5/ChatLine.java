package game5;

/**
 * A single chat channel: its wrapped message lines, an optional input field
 * and the scroll state of the list.
 */
public class ChatLine extends UiPainter
{
	/**
	 * Holds the wrapped lines of this channel in order; every stored line is worth
	 * GameState.lineHeight pixels in the height and scroll sums below.
	 */
	public ObjectList lines = new ObjectList((byte) 0);
	public String name;
	public String shortName;
	public String label;
	public byte state = -1; // -1 = read, otherwise a random value set when an unread message arrives
	public boolean pending = false;
	public ChatInputField input;
	public byte kind = 0;

	// horizontal inset used when drawing bubble corners
	public int iconInset = 5;

	public int left;
	public int top;
	public int width;
	public int height;
	public int contentHeight = 0;
	private int toggleCount = 0;
	private byte alternate = 0;
	public ScrollBar header = new ScrollBar();
	public int gap;
	public int padding;
	public int lastIndex;
	public Scroller scroller;

	/**
	 * @param channelName channel name, also kept in a shortened form
	 * @param channelKind 0 = has an input field, 2 = shown under the default name
	 */
	public ChatLine(String channelName, byte channelKind)
	{
		name = channelName;
		kind = channelKind;
		shortName = name;
		// Names of 5 or more characters keep only their first 5, so "General" becomes "Gener".
		if (name.length() >= 5)
		{
			shortName = name.substring(0, 5);
		}
		label = name;
		// Names of 10 or more characters become their first 9 plus "...", so a 10 character name
		// turns into a 12 character label.
		if (name.length() >= 10)
		{
			label = new StringBuffer().append(name.substring(0, 9)).append("...").toString();
		}
		if (kind == 0)
		{
			input = new ChatInputField(GameState.gamePanel.x, GameState.gamePanel.y + GameState.gamePanel.height - ChatInputField.defaultHeight() - GameState.gamePanel.gap / 2, GameState.gamePanel.width);
		}
		else if (kind == 2)
		{
			// This runs after shortName and label were taken from the given name, and later sends
			// go to the replaced name.
			name = Strings.defaultName;
		}
		// Compares the constructor argument, so the kind 2 rename above does not change which
		// channels alternate.
		if (channelName.compareTo(Strings.channelA) == 0 || channelName.compareTo(Strings.channelB) == 0 || channelName.compareTo(Strings.channelC) == 0)
		{
			alternate = 1;
		}
		else
		{
			alternate = 0;
		}
		header.setBounds(GameState.gamePanel.x + GameState.gamePanel.width + (GameState.gamePanel.gap << 1), GameState.gamePanel.y, GameState.gamePanel.height, -7967666);
	}

	/**
	 * wrap a message and append its lines to the channel
	 * @param message message text
	 * @param sender  sender name, used to pick the color style when style is negative
	 * @param style   color style, -1 = pick automatically
	 */
	public final void appendText(String message, String sender, int style)
	{
		if (message.length() > 0)
		{
			String[] wrapped = Fonts.wrapper.wrap(message, GameState.gamePanel.width);
			byte mode = style >= 0 ? (byte) style : resolveStyle(sender);
			RelativeTimeInfo[] items;
			if ((items = toTextLines(wrapped, mode)) != null)
			{
				// mode was already taken from style, so reusing style as the loop counter leaves
				// the chosen color alone.
				for (style = 0; style < items.length; style++)
				{
					lines.add(items[style]);
				}
			}
			updateContentHeight();
			// Only scroll when this channel is the one shown on the game panel.
			if (contentHeight > 0 && GameState.currentPanel == GameState.gamePanel && GameState.gamePanel.activeChat != null && GameState.gamePanel.activeChat == this)
			{
				GameState.gamePanel.updateScrollState(wrapped.length, (byte) 1);
			}
			// Flag unread when another chat is active or the game panel is not shown; channelB is
			// never flagged, and nothing is flagged when no chat is active on the shown game
			// panel.
			if ((GameState.gamePanel.activeChat != null && GameState.gamePanel.activeChat != this || GameState.currentPanel != GameState.gamePanel) && name.compareTo(Strings.channelB) != 0)
			{
				pending = true;
				state = (byte) MathUtil.randomBetween(1, 11);
			}
		}
	}

	/**
	 * send the text of the input field: append it as our own message,
	 * send it to the server and clear the input
	 * @param sender sender name, used for the color style
	 */
	public final void submitMessage(String sender)
	{
		String message = "";
		if (input != null)
		{
			message = input.getText();
		}
		if (message.length() > 0)
		{
			// The shown line carries the local player's name and ": ", but only the bare input
			// text is sent below.
			String[] wrapped = Fonts.wrapper.wrap(new StringBuffer().append(WorldScreen.localPlayer.playerName).append(": ").append(message).toString(), GameState.gamePanel.width);
			RelativeTimeInfo[] items;
			// On alternating channels resolveStyle advances toggleCount, so each submitted message
			// also flips the color.
			if ((items = toTextLines(wrapped, resolveStyle(sender))) != null)
			{
				for (int i = 0; i < items.length; i++)
				{
					lines.add(items[i]);
				}
			}
			updateContentHeight();
			if (GameState.currentPanel == GameState.gamePanel && GameState.gamePanel.activeChat != null && GameState.gamePanel.activeChat == this)
			{
				GameState.gamePanel.updateScrollState(wrapped.length, (byte) 1);
			}
			Network.get().send(name, message);
		}
		if (input != null)
		{
			input.setText("");
		}
	}

	//recompute content height after appending text
	public final void updateContentHeight()
	{
		// Overflow of the lines past the panel, less the input field and 2 px when kind is 0; for
		// 20 lines at 12 px, a 200 px panel and a 20 px field: 240 - 178 = 62.
		contentHeight = lines.size() * GameState.lineHeight - (GameState.gamePanel.height - (kind == 0 ? ChatInputField.defaultHeight() + 2 : 0));
		if (contentHeight < 0)
		{
			contentHeight = 0;
		}
	}

	/** build text lines from an array of strings + a color style byte */
	public static RelativeTimeInfo[] toTextLines(String[] strings, byte variant)
	{
		if (strings == null || strings.length == 0)
		{
			return null;
		}
		RelativeTimeInfo[] result = new RelativeTimeInfo[strings.length];
		for (int i = 0; i < strings.length; i++)
		{
			result[i] = new RelativeTimeInfo(strings[i], variant);
		}
		return result;
	}

	//color style for a line: alternating channels switch between 0 and 1 (or 5), our own lines get 5, others 0 (1 in variant 1)
	private byte resolveStyle(String sender)
	{
		int style;
		if (alternate == 1)
		{
			// Counts messages, not senders: even counts get 0, odd ones 1 in variant 1 and 5
			// otherwise.
			style = toggleCount % 2 == 0 ? 0 : GameState.variant == 1 ? 1 : 5;
			toggleCount++;
		}
		else if (sender.compareTo(WorldScreen.localPlayer.playerName) == 0)
		{
			style = 5; // our own msg
		}
		else
		{
			if (GameState.variant == 1)
			{
				return 1;
			}
			style = 0;
		}
		return (byte) style;
	}

	public void onEvent(short event, String param1, String param2, String param3, byte param4, byte param5, short param6, long param7)
	{
	}

	public void reset()
	{
	}

	public void paint(Painter painter)
	{
		super.paint(painter);
	}

	public void handleTouch()
	{
	}

	/**
	 * recompute the scroller
	 * @param visibleLines how many lines were just appended
	 * @param mode 0 = full recompute + scroll to bottom, 1 = keep position if user wasn't at bottom, else follow new content
	 */
	public final void updateScrollState(int visibleLines, byte mode)
	{
		int visibleHeight = height;
		if (input != null)
		{
			visibleHeight -= input.height;
		}
		if (mode == 0)
		{
			// full recompute - scroll to bottom
			scroller = new Scroller(left, top, width, visibleHeight, lines.size() * GameState.lineHeight - visibleHeight, true);
			scroller.scrollTo(scroller.range);
			scroller.offset = scroller.range;
			lastIndex = lines.size() - 1;
		}
		else if (mode == 1)
		{
			// if user was at bottom before, follow new content; otherwise preserve position
			int target;
			byte shift;
			// Reads scroller before the null check below, so mode 1 expects a scroller already
			// built by mode 0; a target at the top (0) or at the very bottom counts as following.
			if ((target = scroller.target) != 0 && target != scroller.range)
			{
				// Measured against the full height, not visibleHeight: more than one panel height
				// above the bottom keeps the position.
				if (target < scroller.range - height)
				{
					shift = 1; // user was scrolled up, preserve position
				}
				else
				{
					shift = 2; // user was near the bottom, follow new content
				}
			}
			else
			{
				shift = 0;
			}
			if (scroller == null)
			{
				scroller = new Scroller(left, top, width, visibleHeight, lines.size() * GameState.lineHeight - visibleHeight, true);
			}
			else
			{
				scroller.range = lines.size() * GameState.lineHeight - visibleHeight;
				if (scroller.range < 0)
				{
					scroller.range = 0;
				}
			}
			if (shift == 0)
			{
				scroller.scrollTo(scroller.range);
			}
			else if (shift == 1)
			{
				scroller.scrollTo(target);
				// Setting offset as well keeps the view where it was instead of moving toward the
				// target.
				scroller.offset = target;
			}
			else
			{
				// Moves by the height of the new lines, so 3 lines at 12 px add 36 to the old
				// target.
				scroller.scrollTo(target + visibleLines * GameState.lineHeight);
			}
		}
	}

	/** send pending text in the input to the server, then clear */
	public void flushPending()
	{
		// Only kind 3 channels send through this path.
		if (input != null && input.getText().length() > 0 && kind == 3)
		{
			Network.get().send((byte) 0, input.getText(), 0, (byte) 0);
			input.setText("");
		}
	}

	public void onResize(int x, int y, int screenW, int screenH, int puzzleId, int difficulty)
	{
	}

	public void handleKeys()
	{
		super.handleKeys();
	}

	public void onClick()
	{
	}

	/**
	 * draw a message bubble: filled body, corner sprites, 1px borders and an optional pointer
	 * @param variant   palette index 0..9, out of range falls back to 4
	 * @param side      1 = pointer on the left, 2 = pointer on the right, else none
	 * @param inset     added to the left edge, twice taken off the width
	 * @param boxHeight bubble height
	 * @param boxY      top of the bubble
	 * @param flash     blink the border black, only when flashing is enabled
	 */
	public final void drawBubble(Painter painter, byte variant, byte side, int inset, int boxHeight, int boxY, boolean flash)
	{
		// fill colors for variants 0..9, border colors for variants 0..10 (10 = black blink)
		int[] borderColors =
		{
			0xff285f99, 0xff3d7287, 0xff9f2e26, 0xffa15917, 0xff8a5f39,
			0xff589c3f, 0xffdeb02c, 0xff858382, 0xff9b5034, 0xffb1b1b1,
			0xff000000
		};
		int[] fillColors =
		{
			0xff6397ce, 0xff83aebf, 0xffe25b50, 0xffe28c3d, 0xffb88862,
			0xff85ca65, 0xfffadf61, 0xffd5d2d1, 0xffc77a5f, 0xfff0f0f0
		};
		if (!GameState.isFlashEnabled())
		{
			flash = false;
		}
		// Clamped before indexing, since fillColors has only 10 entries.
		if (variant < 0 || variant > 9)
		{
			variant = 4; // fall back to 4
		}
		painter.setColor(fillColors[variant]);
		// The fill reaches 2 px past each side, less inset on both; width 100 with inset 5 gives
		// fillX = left + 3 and fillW = 94.
		int fillX = left - 2 + inset;
		int fillY = boxY - 1;
		int fillW = width + 4 - (inset << 1);
		painter.fillRect(fillX, fillY, fillW, boxHeight);
		// Blinks on a 12 frame cycle: 6 frames black border, 6 frames normal; the fill above
		// already used the real variant, since index 10 exists only in borderColors.
		if (flash && GameState.frameCounter % 12 < 6)
		{
			variant = 10;
		}
		painter.setColor(borderColors[variant]);

		// four corner frames per variant: top left, top right, bottom left, bottom right
		UiPainter.spriteNq.draw(variant << 2, fillX, fillY, 0, 0, painter);
		// Each variant owns 4 consecutive frames, so variant 3 uses frames 12 to 15 and the black
		// blink uses 40 to 43.
		UiPainter.spriteNq.draw((variant << 2) + 1, fillX - iconInset + fillW + 1, fillY, 0, 0, painter);
		UiPainter.spriteNq.draw((variant << 2) + 2, fillX, fillY + boxHeight - 4, 0, 0, painter);
		UiPainter.spriteNq.draw((variant << 2) + 3, fillX - iconInset + fillW + 1, fillY + boxHeight - 4, 0, 0, painter);

		// 1px left/right borders
		painter.fillRect(fillX, boxY + 3, 1, boxHeight - 8);
		painter.fillRect(fillX - 1 + fillW, boxY + 3, 1, boxHeight - 8);
		// top/bottom borders between corners
		painter.fillRect(fillX + 4, fillY, fillW - 8, 1);
		painter.fillRect(fillX + 4, boxY + boxHeight - 2, fillW - 8, 1);

		// optional pointer
		if (side == 1)
		{
			painter.drawRegion(UiPainter.panelBgF, 0, 7, 7, 7, 0, fillX - 6, fillY + 12, 0);
		}
		else if (side == 2)
		{
			painter.drawRegion(UiPainter.panelBgF, 0, 0, 7, 7, 0, fillX + fillW - 1, fillY + 12, 0);
		}
	}
}
