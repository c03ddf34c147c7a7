/*
 * Shows a two-sided waiting dialog: the local player's portrait and stats, an opponent slot, a
 * status message and up to two buttons that each send a numbered Network request. setState
 * switches between stages, resetting the ready flags, the message, the slide direction and the
 * buttons, then lays the buttons out along the bottom edge. onTick moves the two portraits apart
 * or together by slideSpeed each tick and counts countdown down once per 1000 clock units, and
 * paintHud reads that shared state to draw portraits, ready marks, animated dots and the seconds
 * left. The static instance field is shared and is set to null by clears.
 */
package game7;

public final class WaitDialog extends GameScreen2
{
	private int width;
	private int height;
	private int x;
	private int y;
	private int textY;
	private int selected;
	private int slideOffset;
	private int slideSpeed;
	public Actor opponent;
	private String[] messageLines;
	private ActionButton confirmButton;
	private ActionButton cancelButton;
	private ActionButton acceptButton;
	private ActionButton retryButton;
	private ObjectList buttons;
	public boolean leftReady;
	public boolean rightReady;
	private boolean animating;
	private long lastTick;
	private short countdown;
	public short level;
	public static WaitDialog instance;
	
	
	static
	{
		Static.regClass(6);
		cinitclone();
	}
	
	/**
	 * The frame is 180 by 190, centred and shifted down by half a font height; textY, the row
	 * where portraits are drawn, sits 78 below its top.
	 */
	public WaitDialog()
	{
		buttons = new ObjectList();
		leftReady = false;
		rightReady = false;
		animating = false;
		lastTick = 0L;
		countdown = 0;
		width = 180;
		height = 190;
		x = GameCanvas.centerX - width / 2;
		y = GameCanvas.centerY - height / 2 + GameState.fontHeight / 2;
		textY = y + 78;
		confirmButton = new ActionButton(Strings.confirmText, 0, this);
		cancelButton = new ActionButton(Strings.cancelText, 1, this);
		acceptButton = new ActionButton(Strings.acceptText, 2, this);
		retryButton = new ActionButton(Strings.retryText, 3, this);
		// The three images are reloaded when any is missing, since paintHud draws them with no
		// check apart from uiImage21.
		if (Draw.uiImage22 == null || Draw.uiImage20 == null || Draw.uiImage21 == null)
			ImageLoader.reloadImages();
	}
	
	public final void resetRefresh()
	{
		GameState.pageState = 2;
		GameState.pageStateNext = 2;
	}
	
	public final void onPointerUp(int btnId, int hoveredIndex)
	{
		switch (btnId)
		{
		case 0:
			Network.getInstance().sendRequest((byte)1);
			return;
		// Sends request 5, then, when there is a parent, calls setParent on it with that parent's
		// own parent.
		case 1:
			Network.getInstance().sendRequest((byte)5);
			if (parent != null)
				parent.setParent(parent.parent);
			return;
		case 2:
			Network.getInstance().sendRequest((byte)4);
			return;
		case 3:
			Network.getInstance().sendRequest((byte)2);
			break;
		}
	}
	
	/**
	 * Every stage starts from no buttons and no dot animation; a stage that sets no message keeps
	 * the previous one.
	 */
	public final void setState(byte state)
	{
		animating = false;
		buttons.clear();
		
		switch (state)
		{
		// Full reset: no opponent, portraits together, and a title built from level, so level 3
		// gives titlePrefix + " 3" + titleSuffix.
		case 0:
			slideOffset = 0;
			slideSpeed = 0;
			countdown = 0;
			leftReady = false;
			rightReady = false;
			opponent = null;
			buttons.add(confirmButton);
			buttons.add(cancelButton);
			setMessage((new StringBuffer()).append(Strings.titlePrefix).append(" ").append((int)level).append(Strings.titleSuffix).toString());
			if (instance != null)
				instance.setParent(GameState.gameScreen);
			break;
		case 6:
			leftReady = false;
			rightReady = false;
			opponent = null;
			slideSpeed = -5;
			buttons.add(confirmButton);
			buttons.add(cancelButton);
			countdown = 0;
			break;
		case 1:
			animating = true;
			leftReady = false;
			rightReady = false;
			slideSpeed = 5;
			setMessage(Strings.waitingText);
			buttons.add(retryButton);
			break;
		case 2:
			leftReady = false;
			rightReady = false;
			slideSpeed = -5;
			setMessage(Strings.timeoutText);
			buttons.add(confirmButton);
			buttons.add(cancelButton);
			countdown = 0;
			break;
		// Starts a 30 second countdown measured from the current clock, shown after the last
		// message line.
		case 3:
			lastTick = GameState.clock;
			countdown = 30;
			setMessage(Strings.sendingText);
			buttons.add(acceptButton);
			buttons.add(cancelButton);
			break;
		// Only leftReady clears the countdown and shows no buttons; only rightReady keeps the
		// countdown and offers accept and cancel; with neither flag set the buttons stay empty and
		// the message is unchanged.
		case 4:
			if (leftReady && rightReady)
			{
				countdown = 0;
				setMessage(Strings.bothReadyText);
			}
			else if (leftReady)
			{
				countdown = 0;
				setMessage(Strings.leftReadyText);
			}
			else if (rightReady)
			{
				buttons.add(acceptButton);
				buttons.add(cancelButton);
				setMessage(Strings.rightReadyText);
			}
			break;
		}
		
		selected = 0;
		
		ActionButton button;
		
		// One button is centred; two are placed baseWidth / 2 left and right of the centre. With
		// no buttons, or more than two, primaryButton and secondaryButton keep their old values.
		if (buttons.size() == 1)
		{
			button = (ActionButton)buttons.get(0);
			button.setTarget(GameCanvas.centerX, y + height - ActionButton.baseHeight, (AnimatedSprite)null, button.label);
			if (!GameState.isTouch)
				button.hovered = true;
			primaryButton = button;
		}
		
		if (buttons.size() == 2)
		{
			button = (ActionButton)buttons.get(0);
			button.setTarget(GameCanvas.centerX - ActionButton.baseWidth / 2, y + height - ActionButton.baseHeight, (AnimatedSprite)null, button.label);
			if (!GameState.isTouch)
				button.hovered = true;
			primaryButton = button;
			button = (ActionButton)buttons.get(1);
			button.setTarget(GameCanvas.centerX + ActionButton.baseWidth / 2, y + height - ActionButton.baseHeight, (AnimatedSprite)null, button.label);
			if (!GameState.isTouch)
				button.hovered = false;
			secondaryButton = button;
		}
	}
	
	public final void setMessage(String msg)
	{
		messageLines = Font.bodyFont.wrap(msg, width - 10);
	}
	
	public final void paintHud(Graphics2 g)
	{
		if (parent != null)
			parent.paintHud(g);
				
		GameState.paintHud(g);
		ActionButton button;
		
		Draw.drawDialogFrame(g, x - 12, y - 20, width + 24, height + 25, 2);
		// The player's portrait moves left by slideOffset while the opponent's, or the empty-slot
		// image, moves right by the same amount.
		GameScreen.player.drawPortrait(g, x + width / 2 - slideOffset, textY, true);
		
		Font.bodyFont.drawText(g, GameScreen.player.panelH, x + width / 2 - slideOffset, textY - 60, 2);
		if (opponent != null)
		{
			opponent.drawPortrait(g, x + width / 2 + slideOffset, textY, true);
			Font.bodyFont.drawText(g, opponent.panelH, x + width / 2 + slideOffset, textY - 60, 2);
		}
		else if (slideOffset == width / 4 || slideSpeed != 0)
			g.drawImage(Draw.uiImage22, x + width / 2 + slideOffset, textY + 2, (32 | 1));
		
		// The middle image appears once the portraits are more than 12 pixels apart.
		if (slideOffset > 12)
			g.drawImage(Draw.uiImage20, x + width / 2, textY - 24, 3);
		
		if (leftReady)
			g.drawImage(Draw.uiImage21, x + width / 2 - slideOffset - 20, textY, (32 | 1));
		
		if (rightReady)
		{
			if(Draw.uiImage21 == null) { ImageLoader.reloadImages(); }
			else g.drawImage(Draw.uiImage21, x + width / 2 + slideOffset + 20, textY, (32 | 1));
		}
		
		int tmpY = textY + GameState.lineSpacing / 2;
		Font.bodyFont.drawText(g, (new StringBuffer()).append(Strings.levelLabel).append(GameScreen.player.faction).toString(), x + 10, tmpY, 0);
		tmpY += GameState.lineSpacing;
		Font.bodyFont.drawText(g, (new StringBuffer()).append(Strings.opponentLabel).append(GameScreen.player.resources[0]).append("/").append(GameScreen.player.resources[1]).toString(), x + 10, tmpY, 0);
		tmpY += GameState.lineSpacing;
		
		if (messageLines != null)
			for (int i = 0; i < messageLines.length; i++)
			{
				String txt = messageLines[i];
				// The dots cycle every 20 frames: frames 0 to 4 add one dot, 5 to 9 two, 10 to 14
				// three, and 15 to 19 none.
				if (animating)
					if (GameState.frameCount % 20 < 5)
						txt = (new StringBuffer()).append(txt).append(".").toString();
					else if (GameState.frameCount % 20 < 10)
						txt = (new StringBuffer()).append(txt).append("..").toString();
					else if (GameState.frameCount % 20 < 15)
						txt = (new StringBuffer()).append(txt).append("...").toString();
				// The seconds go only on the last wrapped line, so with countdown 30 it ends in "
				// 30s.".
				if (countdown > 0 && i == messageLines.length - 1)
					txt = (new StringBuffer()).append(txt).append(" ").append((int)countdown).append("s.").toString();
				Font.bodyFont.drawText(g, txt, x + width / 2, tmpY, 2);
				tmpY += GameState.lineSpacing;
			}
		
		NumberFormat.drawCounter(g, GameCanvas.centerX - NumberFormat.counterWidth / 2, 0 + GameScreen.bottomOffset, false, 1);
		
		for (int i = 0; i < buttons.size(); i++)
		{
			button = (ActionButton)buttons.get(i);
			button.draw(g, button.posX, button.posY);
		}
	}
	
	public final void onTick()
	{
		if (parent != null)
			parent.onTick();
		// With width 180 the limit is 45, reached in nine steps of 5; the next tick sets speed to
		// zero, and sliding back with -5 also stops exactly at 0.
		if (slideSpeed > 0)
			if (slideOffset < width / 4)
				slideOffset += slideSpeed;
			else
			{
				slideSpeed = 0;
				slideOffset = width / 4;
			}
		else if (slideSpeed < 0)
			if (slideOffset > 0)
				slideOffset += slideSpeed;
			else
			{
				slideOffset = 0;
				slideSpeed = 0;
			}
		// Adding 1000 to lastTick, rather than setting it to the clock, keeps each step on the
		// same cadence even when a tick comes late.
		if (countdown > 0 && GameState.clock - lastTick > 1000L)
		{
			countdown--;
			lastTick += 1000L;
		}
	}
	
	public final void handleKeys()
	{
		int count = buttons.size();
		// Up and down keys change the selection only on non-touch screens; Draw.clampIndex brings
		// the index back within the button count.
		if (!GameState.isTouch && count > 0)
		{
			int prevSelected = selected;
			
			if (GameState.isKeyPressed(0))
			{
				selected--;
				GameState.clearKey(0);
			}
			else if (GameState.isKeyPressed(2))
			{
				selected++;
				GameState.clearKey(2);
			}
			
			selected = Draw.clampIndex(selected, count - 1, false);
			
			// Hover flags are rewritten only when the selection actually moved.
			if (prevSelected != selected && GameState.isNavigating())
			{
				for (int i = 0; i < count; i++)
				{
					ActionButton tmpButton = (ActionButton)buttons.get(i);
					if (i == selected)
						tmpButton.hovered = true;
					else
						tmpButton.hovered = false;
				}
			}
		}
		// Key 5 activates the selected button on touch screens too, as long as the index is within
		// the list.
		if (GameState.keyStates[5] && selected < buttons.size())
		{
			((ActionButton)buttons.get(selected)).activate();
			GameState.consumeKey(5);
		}
		handleActionKeys();
	}
	
	public final void handlePointerClicks()
	{
		for (int i = 0; i < buttons.size(); i++)
			((ActionButton)buttons.get(i)).updateTouch();
		super.handlePointerClicks();
	}
	
	public static void cinitclone() {}
	
	public static void clears() { instance = null; }
}
