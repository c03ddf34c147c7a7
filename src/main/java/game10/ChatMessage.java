/*
 * Holds one chat channel: its display names, the wrapped lines it has received, a scroll bar over
 * those lines and, for kind 0, a text input. addMessage and sendMessage wrap text to the chat
 * panel width through wrapToNodes and append the entries to lines. They then recompute overflow
 * and, when this channel is the one shown, call updateScrollBar on the chat panel. nextAlignment
 * picks the side each entry sits on, and on shared channels each call advances a turn counter.
 * drawBubble paints one rounded message box in one of ten color schemes, and the constructor reads
 * GameState.chatPanel, so that panel must exist before any channel is built.
 */
package game10;

public class ChatMessage extends HudPanel
{
	public int left;
	public int top;
	public int width;
	/**
	 * Used as the visible height of the message area; the input field's height is taken off it
	 * when scroll bounds are computed.
	 */
	public int baseY;
	public int padding;
	public int originX;
	public int originY;
	public ScrollBar2 scrollBar;
	public ObjectList lines = new ObjectList((byte) 0);
	public String fullText;
	public String shortText;
	public String previewText;
	/**
	 * Set to a random value whenever a message arrives while this channel is not the one on
	 * screen; -1 until then.
	 */
	public byte state = -1;
	public boolean dirty = false;
	public Config textField;
	/**
	 * 0 gets an input field and reserves a line for it in updateOverflow; 2 shows the system
	 * channel name; 3 is the only kind submit sends for.
	 */
	public byte kind = 0;
	/**
	 * Pixels by which the wrapped lines exceed the panel height, clamped at 0.
	 */
	public int overflow = 0;
	/**
	 * Counts the alternating-side turns taken by nextAlignment.
	 */
	private int toggleCount = 0;
	private byte alternating = 0;
	public ScrollBar background = new ScrollBar();
	/**
	 * Right-hand corner pieces in drawBubble are shifted left by this many pixels.
	 */
	public int tailWidth = 5;

	public ChatMessage(String text, byte msgKind)
	{
		fullText = text;
		kind = msgKind;
		shortText = text;
		// Example: "HelloWorld!" gives shortText "Hello" and previewText "HelloWorl...".
		if (text.length() >= 5)
		{
			shortText = text.substring(0, 5);
		}
		previewText = text;
		if (text.length() >= 10)
		{
			previewText = new StringBuffer().append(text.substring(0, 9)).append("...").toString();
		}
		if (kind == 0)
		{
			textField = new Config(GameState.chatPanel.originX, GameState.chatPanel.originY + GameState.chatPanel.height - Config.lineHeight() - (GameState.chatPanel.padding / 2), GameState.chatPanel.width);
		}
		else
		{
			if (kind == 2)
			{
				fullText = Strings.channelSystem;
			}
		}
		// Alternation is decided from the constructor argument, not from fullText, so a kind 2
		// channel still tests the name it was created with.
		if ((text.compareTo(Strings.channelWorld) == 0) || (text.compareTo(Strings.channelParty) == 0) || (text.compareTo(Strings.channelGuild) == 0))
		{
			alternating = 1;
		}
		else
		{
			alternating = 0;
		}
		// Places the background bar just right of the chat panel, two paddings past its width,
		// spanning the panel height.
		background.setBounds(GameState.chatPanel.originX + GameState.chatPanel.width + (GameState.chatPanel.padding << 1), GameState.chatPanel.originY, GameState.chatPanel.height, -7967666);
	}

	public void submit()
	{
		// Sends only for kind 3 with a non-empty field, then clears the field so the same text is
		// not sent twice.
		if ((textField != null) && (textField.getText().length() > 0) && this.kind == 3)
		{
			Network.instance().sendPacket((byte) 0, this.textField.getText(), 0, (byte) 0);
			this.textField.setText("");
		}
	}

	public void drawButtons(ScreenGraphics g_)
	{
		super.drawButtons(g_);
	}

	public void drawButtonsOverlayPlaceholder(int x, int y, int w, int h, int dx, int dy)
	{
	}

	public void onEnter()
	{
	}

	public void handlePointerInput()
	{
	}

	public void handleKeyInput()
	{
		super.handleKeyInput();
	}

	public void onClose()
	{
	}

	public void onEvent(short type, String title, String title2, String name2, byte a, byte channel, short type2, long ts)
	{
	}

	/**
	 * Mode 0 rebuilds the scroll bar and jumps to the last line; mode 1 resizes it after
	 * countDelta lines were added and keeps the view by the rule below. The viewport height is
	 * baseY less the input field height.
	 */
	public final void updateScrollBar(int countDelta, byte mode)
	{
		byte state;
		int v = 0;
		int vr1;
		vr1 = this.baseY;
		if (this.textField != null)
		{
			vr1 -= this.textField.height;
		}
		state = mode;
		switch (state)
		{
			case 0:
				// maxScroll is the wrapped lines' total height minus the viewport, e.g. 30 lines
				// of 12 pixels with a 200-pixel viewport gives 160.
				this.scrollBar = new ScrollBar2(this.left, this.top, this.width, vr1, (this.lines.size() * GameState.itemHeight) - vr1, true);
				this.scrollBar.setPosition(this.scrollBar.maxScroll);
				this.scrollBar.target = this.scrollBar.maxScroll;
				this.originY = this.lines.size() - 1;
				break;
			case 1:
				// 0: follow the bottom, 1: keep the current offset, 2: shift by the added lines
				int type2 = (this.scrollBar == null) ? 0 : this.scrollBar.lastOffset;
				// The rule is chosen from the old offset and old maxScroll, before maxScroll grows
				// below, so a view resting at the bottom keeps following new lines.
				if ((type2 == 0) || (type2 == this.scrollBar.maxScroll))
				{
					v = 0;
				}
				else if (type2 < (this.scrollBar.maxScroll - this.baseY))
				{
					v = 1;
				}
				else
				{
					v = 2;
				}
				if (this.scrollBar == null)
				{
					this.scrollBar = new ScrollBar2(this.left, this.top, this.width, vr1, (this.lines.size() * GameState.itemHeight) - vr1, true);
				}
				else
				{
					// Clamped at 0 when all lines fit in the viewport.
					this.scrollBar.maxScroll = (this.lines.size() * GameState.itemHeight) - vr1;
					if (this.scrollBar.maxScroll < 0)
					{
						this.scrollBar.maxScroll = 0;
					}
				}
				if (v == 0)
				{
					this.scrollBar.setPosition(this.scrollBar.maxScroll);
				}
				else if (v == 1)
				{
					this.scrollBar.setPosition(type2);
					this.scrollBar.target = type2;
				}
				else
				{
					// Shifting by the added lines' height keeps the same lines on screen: 3 new
					// lines of 12 pixels move the offset down 36.
					this.scrollBar.setPosition(type2 + (countDelta * GameState.itemHeight));
				}
			default:
				return;
		}
	}

	/**
	 * A negative align lets nextAlignment choose the side from sender; zero or more is used as
	 * given. Empty text is ignored.
	 */
	public final void addMessage(String text, String sender, int align)
	{
		String str = text;
		if (str.length() > 0)
		{
			String[] wrapped = Fonts.wrapFont.wrapText(str, GameState.chatPanel.width);
			byte alignment;
			if (align >= 0)
			{
				alignment = (byte) align;
			}
			else
			{
				alignment = this.nextAlignment(sender);
			}
			TimestampedEntry[] entries;
			if ((entries = ChatMessage.wrapToNodes(wrapped, alignment)) != null)
			{
				for (int i = 0; i < entries.length; i++)
				{
					this.lines.add(entries[i]);
				}
			}
			this.updateOverflow();
			// Scrolls only when the lines overflow the panel and this channel is the one visible.
			if ((this.overflow > 0) && (GameState.currentScreen == GameState.chatPanel) && (GameState.chatPanel.activeChat == this))
			{
				GameState.chatPanel.updateScrollBar(wrapped.length, (byte) 1);
			}
			// Flags unread activity when another channel is active or the chat panel is not on
			// screen; the party channel is never flagged here.
			if ((((GameState.chatPanel.activeChat != null) && (GameState.chatPanel.activeChat != this)) || (GameState.currentScreen != GameState.chatPanel)) && (this.fullText.compareTo(Strings.channelParty) != 0))
			{
				this.dirty = true;
				this.state = (byte) MathUtil.randomRange(1, 11);
			}
		}
	}

	/**
	 * Sends the input field text; what is only the sender name handed to nextAlignment. The local
	 * copy is prefixed with the player name before wrapping, and the raw text goes to the server
	 * with fullText as the channel.
	 */
	public final void sendMessage(String what)
	{
		String text = "";
		if (this.textField != null)
		{
			text = this.textField.getText();
		}
		if (text.length() > 0)
		{
			String[] wrapped;
			TimestampedEntry[] entries;
			if ((entries = ChatMessage.wrapToNodes(wrapped = Fonts.wrapFont.wrapText(new StringBuffer().append(WorldScreen.mainScreen.playerName).append(": ").append(text).toString(), GameState.chatPanel.width), this.nextAlignment(what))) != null)
			{

				for (int i = 0; i < entries.length; i++)
				{
					this.lines.add(entries[i]);
				}
			}
			this.updateOverflow();
			// Unlike addMessage, this scrolls whether or not the lines overflow.
			if ((GameState.currentScreen == GameState.chatPanel) && (GameState.chatPanel.activeChat == this))
			{
				GameState.chatPanel.updateScrollBar(wrapped.length, (byte) 1);
			}
			Network.instance().sendChat(this.fullText, text);
		}
		if (this.textField != null)
		{
			this.textField.setText("");
		}
	}

	public final void updateOverflow()
	{
		// Example: 20 lines of 12 pixels on a 200-pixel panel, kind 0 with a 14-pixel line height:
		// 240 - (200 - 16) = 56.
		this.overflow = (this.lines.size() * GameState.itemHeight) - (GameState.chatPanel.height - ((this.kind == (byte) 0) ? Config.lineHeight() + 2 : 0));
		if (this.overflow < 0)
		{
			this.overflow = 0;
		}
	}

	/**
	 * Turns each wrapped string into one entry carrying the same alignment; returns null for null
	 * or empty input, which both callers check.
	 */
	public static TimestampedEntry[] wrapToNodes(String[] lines, byte align)
	{
		TimestampedEntry[] nodes;

		if ((lines == null) || (lines.length == 0))
		{
			return null;
		}
		nodes = new TimestampedEntry[lines.length];
		int i = 0;
		while (i < lines.length)
		{
			nodes[i] = new TimestampedEntry(lines[i], align);
			i++;
		}
		return nodes;
	}

	/**
	 * Shared channels ignore sender and alternate 0 with 1 or 5 (1 when alignMode is 1) on each
	 * call. Elsewhere the player's own messages get 5 and others get 1 in alignMode 1, otherwise
	 * 0. sender must be non-null on non-alternating channels, since String.compareTo throws on
	 * null.
	 */
	private byte nextAlignment(String sender)
	{
		int align = 0;
		if (this.alternating == 1)
		{
			// shared channels alternate the side of each message
			align = (this.toggleCount % 2 == 0) ? 0 : (GameState.alignMode == 1) ? 1 : 5;
			this.toggleCount++;
		}
		else
		{
			if (sender.compareTo(WorldScreen.mainScreen.playerName) == 0)
			{
				align = 5;
			}
			else
			{
				if (GameState.alignMode == 1)
				{
					return 1;
				}
			}
		}
		return (byte) align;
	}

	/**
	 * Draws a filled box inset from both sides of the message area, then corners from sprite25
	 * frames color*4 to color*4+3 and one-pixel edges between them. Colors outside 0..9 fall back
	 * to 4. tailLocation 1 adds a tail on the left, 2 on the right, anything else none.
	 */
	public final void drawBubble(ScreenGraphics g, byte color, byte tailLocation, int inset, int height, int y, boolean flashing)
	{
		int outlineColor;
		int fillColor;
		if (!GameState.canBlink())
		{
			flashing = false;
		}
		if ((color < 0) || (color > 9))
		{
			color = 4;
		}
		switch (color)
		{
			case 0:
				fillColor = -10250290;
				break;
			case 1:
				fillColor = -8147265;
				break;
			case 2:
				fillColor = -1942704;
				break;
			case 3:
				fillColor = -1930179;
				break;
			case 4:
				fillColor = -4683678;
				break;
			case 5:
				fillColor = -8009115;
				break;
			case 6:
				fillColor = -336031;
				break;
			case 7:
				fillColor = -2764079;
				break;
			case 8:
				fillColor = -3704225;
				break;
			case 9:
				fillColor = -986896;
				break;
			default:
				fillColor = -4683678;
				break;
		}
		g.setColor(fillColor);
		// Example: left 10, width 100, inset 6 gives a box from x 14 that is 92 pixels wide.
		int left = this.left - 2 + inset;
		int top = y - 1;
		int width = 4 + this.width - (inset << 1);
		g.fillRect(left, top, width, height);
		// While flashing, frames 0 to 5 of every 12 switch the outline and corner set to scheme
		// 10; frames 6 to 11 keep the normal one.
		if ((flashing) && (GameState.frameCounter % 12 < 6))
		{
			color = 10;
		}
		switch (color)
		{
			case 0:
				outlineColor = -14131303;
				break;
			case 1:
				outlineColor = -12750201;
				break;
			case 2:
				outlineColor = -6345178;
				break;
			case 3:
				outlineColor = -6203113;
				break;
			case 4:
				outlineColor = -7708871;
				break;
			case 5:
				outlineColor = -10970049;
				break;
			case 6:
				outlineColor = -2183124;
				break;
			case 7:
				outlineColor = -8027262;
				break;
			case 8:
				outlineColor = -6598604;
				break;
			case 9:
				outlineColor = -5131855;
				break;
			case 10:
				outlineColor = -16777216;
				break;
			default:
				outlineColor = -7708871;
				break;
		}
		g.setColor(outlineColor);
		HudPanel.sprite25.drawFrame(color << 2, left, top, 0, 0, g);
		HudPanel.sprite25.drawFrame((color << 2) | 0x1, (left - this.tailWidth) + width + 1, top, 0, 0, g);
		HudPanel.sprite25.drawFrame((color << 2) | 0x2, left, (top + height) - 4, 0, 0, g);
		HudPanel.sprite25.drawFrame((color << 2) | 0x3, (left - this.tailWidth) + width + 1, (top + height) - 4, 0, 0, g);
		// Edges start 4 pixels past each corner point, leaving room for the corner frames drawn
		// above.
		g.fillRect(left, y + 3, 1, height - 8);
		g.fillRect((left - 1) + width, y + 3, 1, height - 8);
		g.fillRect(left + 4, top, width - 8, 1);
		g.fillRect(left + 4, (y + height) - 2, width - 8, 1);
		if (tailLocation == 1)
		{
			g.drawRegion(HudPanel.image29, 0, 7, 7, 7, 0, left - 6, top + 12, 0);
		}
		else
		{
			if (tailLocation == 2)
			{
				g.drawRegion(HudPanel.image29, 0, 0, 7, 7, 0, (left + width) - 1, top + 12, 0);
			}
		}
	}
}
