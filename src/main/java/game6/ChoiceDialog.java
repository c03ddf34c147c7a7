/*
 * Runs a modal dialog that shows a wrapped message, a row of item slots and buttons, and then
 * plays a merge animation in which pickup effects fly from the side slots into the first slot.
 * open must run first: it fills the slots, computes the layout and builds the buttons. The player
 * enters an amount through an input dialog and accepts, which sends an item action over the
 * network; setChoice then starts the animation. onEnter is the per-tick driver: it routes input,
 * steps the state machine (0 selecting, 1 animating, 2 finished) and advances effects, while
 * drawHud renders everything on top of the parent screen.
 */
package game6;

public final class ChoiceDialog extends GameScreen2
{
	private GameItem[] choices;

	private int spacing;

	/**
	 * Top-left corner of each slot, indexed like choices: [i][0] is x and [i][1] is y.
	 */
	private int[][] positions;

	private MessageDialog input;

	private ObjectList buttons;

	private ObjectList effects = new ObjectList((byte)0);

	private Widget closeButton;

	private Widget backButton;

	private Widget confirmButton;

	private Widget retryButton;

	private int width;

	private int buttonSize;

	private int height;

	private int left;

	private int top;

	private int selected;

	private String[] lines;

	/**
	 * Amount typed by the player; it scales the power shown in each slot and is sent with the
	 * accept action.
	 */
	private short multiplier = 1;

	public static ChoiceDialog instance; 

	private int state = 0;

	/**
	 * Ticks counted while state is 1; threshold stays 0 until the effects have been spawned, then
	 * holds the tick at which the animation ends.
	 */
	private int elapsed = 0;

	private int threshold = 0;

	static
	{
		Static.regClass(122);
		cinitclone();
	}

	public final void open(String text, GameItem[] items)
	{
		// An empty array leaves every field untouched, so the later methods would work on null
		// layout data.
		if(items.length != 0)
		{
			this.choices = items;
			this.buttons = new ObjectList();
			this.confirmButton = new Widget(Strings.enterAmount, 3, this);
			this.buttons.add(this.confirmButton);
			this.backButton = new Widget(Strings.accept, 1, this);
			this.buttons.add(this.backButton);
			this.closeButton = new Widget(Strings.close, 0, this);
			this.buttons.add(this.closeButton);
			this.retryButton = new Widget(Strings.continueLabel, 4, this);
			this.width = Screen.width;
			// Width is clamped to 190..210; a 240 screen gives 210 with 28-pixel slots, a 176
			// screen gives 190 with 20-pixel slots.
			if(this.width > 210)
			{
				this.width = 210;
			}
			if(this.width < 190)
			{
				this.width = 190;
			}
			this.spacing = 40;
			this.buttonSize = 28;
			if(this.width < 210)
			{
				this.buttonSize = 20;
			}
			this.lines = Fonts.ui.wrapText(text, this.width - 20);
			this.height = (this.lines.length + 1) * GameState.lineHeight + (items.length - 1) * this.spacing + Widget.defaultHeight + 40;
			if(GameState.isKeypadMode())
			{
				this.height += Widget.defaultHeight;
			}
			this.left = Screen.centerX - this.width / 2;
			this.top = Screen.centerY - this.height / 2 - 5;
			int centerX = this.left + this.width / 2;
			int startY = this.top + (this.lines.length + 1) * GameState.lineHeight + 15;
			int i = items.length;
			this.positions = new int[i][2];
			// Slot 0 sits a quarter width right of centre, vertically centred on the others; with
			// three items, slot 0 is at startY+40 and slots 1 and 2 at startY+20 and startY+60,
			// stacked a quarter width left of centre.
			this.positions[0][0] = centerX + this.width / 4 - this.buttonSize / 2;
			this.positions[0][1] = startY + (items.length - 1) * this.spacing / 2;
			for(i = 1; i < items.length; ++i)
			{
				this.positions[i][0] = centerX - this.width / 4 - this.buttonSize / 2;
				this.positions[i][1] = startY + (i - 1) * this.spacing + this.spacing / 2;
			}
			this.selected = 0;
			if(!GameState.isKeypadMode())
			{
				// With pointer input the close button is a label-less icon in the top-right
				// corner.
				this.confirmButton.placeAt(this.left + this.width / 2 -
										   Widget.defaultWidth / 2 - 10, this.top + this.height -
										   Widget.defaultHeight / 2 - 5, (AnimatedSprite)null, this.confirmButton.label);
				this.backButton.placeAt(this.left + this.width / 2 +
										Widget.defaultWidth / 2 + 10, this.top + this.height -
										Widget.defaultHeight / 2 - 5, (AnimatedSprite)null, this.backButton.label);
				this.closeButton.placeAt(this.left + this.width - 10, this.top + 20, BattleInfoPanel.bigFont,
										 "");
			}
			else
			{
				// In keypad mode every button is raised by one widget height, matching the extra
				// height added above.
				this.confirmButton.placeAt(this.left + this.width / 2 -
										   Widget.defaultWidth / 2 - 10, this.top + this.height -
										   Widget.defaultHeight / 2 - 10 - Widget.defaultHeight, (AnimatedSprite)null, this.confirmButton.label);
				this.confirmButton.hovered = true;
				this.backButton.placeAt(this.left + this.width / 2 +
										Widget.defaultWidth / 2 + 10, this.top + this.height -
										Widget.defaultHeight / 2 - 10 - Widget.defaultHeight, (AnimatedSprite)null, this.backButton.label);
				this.closeButton.placeAt(this.left + this.width / 2, this.top + this.height +
										 Widget.defaultHeight / 2 - 10 - Widget.defaultHeight, (AnimatedSprite)null, this.closeButton.label);
				this.confirmButton.hovered = true;
				focusedWidget = this.closeButton;
			}
			this.state = 0;
			this.multiplier = 1;
		}
	}

	/**
	 * Slot 0 is marked usable, which drawHud treats as hidden, so its item stays invisible until
	 * the animation ends. Mode 0 scales each other slot's power by slot 0's power; any other mode
	 * scales it by the typed amount. State becomes 1 even when no choices exist.
	 */
	public final void setChoice(GameItem item, byte mode)
	{
		if(this.choices != null)
		{
			if(this.choices.length > 0)
			{
				this.choices[0] = item;
				this.choices[0].isUsable = true;
				for(int i = 1; i < this.choices.length; ++i)
				{
					if(mode == 0)
					{
						this.choices[i].power *= this.choices[0].power;
					}
					else
					{
						this.choices[i].power *= this.multiplier;
					}
				}
			}
		}
		this.state = 1;
	}

	/**
	 * Button ids come from the widgets built in open and onPointerDown: 0 close, 1 accept, 2 OK of
	 * the amount input, 3 open that input, 4 retry.
	 */
	public final void onPointerDown(int buttonId, int eventId)
	{
		switch(buttonId)
		{
			case 0:
				if(this.parentScreen != null)
				{
					this.parentScreen.open(this.parentScreen.parentScreen);
				}
				else
				{
					GameState.mainScreen.show();
				}
				return;
			case 1:
				if(this.multiplier <= 0)
				{
					GameState.showMessage(Strings.invalidAmount);
				}
				else
				{
					GameState.closeDialog();
					GameState.showLoading(Strings.pleaseWait, true);
					// Sends action 1/1 with slot 0's type, category and the amount.
					Network.getInstance().sendItemAction((byte)1, (byte)1, this.choices[0].typeId, this.choices[0].category,
								  this.multiplier);
				}
				return;
			case 2:
				if(this.choices[0] == null)
				{
					return;
				}
				short maxValue;
				try
				{
					// The parsed int is narrowed to short, so 70000 becomes 4464 and 40000 becomes
					// negative; negative, zero or unparsable input all fall back to 1.
					maxValue = (short)Integer.parseInt(this.input.textField.getText());
					if(maxValue <= 0)
					{
						maxValue = 1;
					}
				}
				catch(Exception exception)
				{
					maxValue = 1;
				}
				this.multiplier = maxValue;
				GameState.closeDialog();
				return;
			// The returned dialog is kept so case 2 can read its text field.
			case 3:
				this.input = GameState.showInputDialog(
						Strings.inputAmount, new Widget(Strings.ok, 2, 0, this),
						Strings.dialogTitle);
				GameState.activeDialog = this.input;
				return;
			case 4:
				GameState.closeDialog();
				// Retry sends action 1/4 with zeroed item arguments.
				Network.getInstance().sendItemAction((byte)1, (byte)4, (short)0, (byte)0, (short)0);
				return;
			default:
				super.onPointerDown(buttonId, eventId);
				return;
		}
	}

	public final void drawHud(CanvasPainter paint)
	{
		if(this.parentScreen != null)
		{
			this.parentScreen.drawHud(paint);
		}
		GameState.resetClip(paint);
		int currentY = this.top;
		UiPanels.drawScrollBar(paint, Screen.centerX - this.width / 2, currentY,
							   this.width, this.height, 0);
		Format.translate(paint, -Format.originX + 8, -Format.originY + 3);
		paint.setClip(Screen.centerX - this.width / 2, 0, this.width, Screen.height);
		CanvasPainter.saveClip();
		CanvasPainter.applyClip();
		currentY += 12;
		// The colour is a packed ARGB int.
		paint.setColor(-2573687);
		paint.fillRoundRect(this.left + 10, currentY, this.width - 20, 16);
		currentY += 3;
		Fonts.header.drawString(paint, Strings.dialogTitle, this.left +
				  this.width / 2, currentY, 2);
		currentY += GameState.lineHeight;
		int index;
		for(index = 0; index < this.lines
				.length; ++index)
		{
			Fonts.ui.drawString(paint, this.lines[index],
						   Screen.width / 2, currentY + 10, 2);
			currentY += GameState.lineHeight;
		}
		if(this.state == 0)
		{
			// The arrow image is loaded lazily; on the frame it loads nothing is drawn, and it
			// appears from the next frame.
			if(UiPanels.dialogImageC == null)
			{
				UiPanels.dialogImageC = GameImage.loadFromPath(
						"/interface/muiten.png");
			}
			else
			{
				paint.drawImage(UiPanels.dialogImageC, this.left + this.width / 2,
									this.positions[0][1] + this.buttonSize / 2, 3);
			}
		}
		for(index = 0; index < this.positions.length; ++index)
		{
			UiPanels.drawTab(paint, this.positions[index][0],
								 this.positions[index][1], this.buttonSize,
								 this.buttonSize, (byte)1, 3);
			// A slot's item is drawn only when it is not marked usable, and its level shows power
			// times the current amount.
			if((this.choices[index] != null) &&
					!this.choices[index].isUsable)
			{
				this.choices[index].drawSlotBackground(paint,
						this.positions[index][0] + this.buttonSize / 2,
						this.positions[index][1] + this.buttonSize / 2,
						this.buttonSize - 1);
				this.choices[index].drawItemWithLevel(paint,
						this.positions[index][0] + this.buttonSize / 2,
						this.positions[index][1] + this.buttonSize / 2,
						this.buttonSize, this.choices[index].tier,
						(short)(this.choices[index].power *
								this.multiplier));
			}
		}
		if(this.buttons != null)
		{
			for(index = 0; index < this.buttons.size(); ++index)
			{
				Widget button = (Widget)this.buttons.get(index);
				button.render(paint, button.posX, button.posY);
			}
		}
		CanvasPainter.restoreClip();
		GameState.resetClip(paint);
		// Effects with negative pauseTicks are skipped, so they are not drawn yet.
		for(index = 0; index < this.effects.size(); ++index)
		{
			MovableEntity itor = (MovableEntity)this.effects.get(index);
			if(itor.pauseTicks >= 0)
			{
				itor.draw(paint);
			}
		}
	}

	public final void onEnter()
	{
		if(this.parentScreen != null)
		{
			this.parentScreen.onEnter();
		}
		// Input is processed only when no other dialog, such as the amount input, is on top.
		if(GameState.activeDialog == null)
		{
			triggerSoftKeys();
			handleTouch();
		}
		ChoiceDialog self = this;
		if(self.state == 1)
		{
			++self.elapsed;
			// Until the effects are spawned, the buttons are removed and spawning is tried every
			// tenth tick. The end tick is set to elapsed + 11 + width/16; at width 210 and elapsed
			// 10 that is 10 + 11 + 13 = 34.
			if(self.threshold == 0)
			{
				self.buttons.clear();
				self.multiplier = 1;
				if((self.elapsed % 10) == 0)
				{
					Sound.play();
					Sound.play();
					// Each side slot sends a pickup effect towards slot 0 and is then hidden.
					for(int index = 1; index < self.positions.length; ++index)
					{
						self.effects.add(WorldScreen.createPickup((short)78, 0,
								self.positions[index][0] + self.buttonSize / 2, self.positions[index][1] +
								self.buttonSize / 2, self.positions[0][0] +
								self.buttonSize / 2, self.positions[0][1] +
								self.buttonSize / 2));
						self.choices[index].isUsable = true;
					}
					self.threshold = self.elapsed + 11 + self.width / 2 / 8;
				}
			}
			else if(self.elapsed >= self.threshold)
			{
				Sound.play();
				self.effects.add(WorldScreen.createPickup((short)53, 0,
						self.positions[0][0] + self.buttonSize / 2, self.positions[0][1] +
						self.buttonSize / 2, self.positions[0][0] +	self.buttonSize / 2,
						self.positions[0][1] +	self.buttonSize / 2));

				self.state = 2;
				self.elapsed = 0;
				self.threshold = 0;
				self.multiplier = 1;
				if((self.choices != null) && (self.choices.length > 0))
				{
					self.choices[0].isUsable = false;
				}
				self.buttons.clear();
				self.buttons.add(self.retryButton);
				self.buttons.add(self.closeButton);
				self.selected = 0;
				if(!GameState.isKeypadMode())
				{
					self.retryButton.placeAt(self.left + self.width / 2,
											self.top + self.height -
											Widget.defaultHeight / 2 - 5, (AnimatedSprite)null, self.retryButton.label);
				}
				else
				{
					self.retryButton.placeAt(self.left + self.width / 2 -
											Widget.defaultWidth / 2 - 10, self.top + self.height - 10 -
											Widget.defaultHeight, (AnimatedSprite)null, self.retryButton.label);
					self.retryButton.hovered = true;
					self.closeButton.placeAt(self.left + self.width / 2 +
											 Widget.defaultWidth / 2 + 10, self.top + self.height - 10 -
											 Widget.defaultHeight, (AnimatedSprite)null, self.closeButton.label);
				}
			}
		}
		// Effects whose visible flag is set after advancing are removed; the index is stepped back
		// so the next element is not skipped.
		int index = 0;
		while(index < self.effects.size())
		{
			MovableEntity item = (MovableEntity)self.effects.get(index);
			item.advance();
			if(item.visible)
			{
				self.effects.remove(item);
				--index;
			}
			++index;
		}
	}

	public final void triggerSoftKeys()
	{
		// Key input is ignored while the animation runs.
		if(this.state != 1)
		{
			if(this.buttons != null)
			{
				int length = this.buttons.size();
				if(GameState.isKeypadMode() && (length > 0))
				{
					int current = this.selected;
					if(GameState.isKeyPressed(0))
					{
						--this.selected;
						GameState.consumeKey(0);
					}
					else if(GameState.isKeyPressed(2))
					{
						++this.selected;
						GameState.consumeKey(2);
					}
					// After clamping, a selection that lands on a button with an empty label, the
					// icon-only close button, jumps back to the first button.
					this.selected = UiPanels.clampIndex(this.selected, length - 1, false);
					if(((Widget)this.buttons.get(this.selected)).label
							.length() == 0)
					{
						this.selected = 0;
					}
					// Hover flags are rewritten only when the selection changed, so exactly the
					// selected button is highlighted.
					if(current != this.selected)
					{
						if(GameState.isKeypadMode())
						{
							for(current = 0; current < length; ++current)
							{
								Widget button = (Widget)this.buttons.get(current);
								if(current == this.selected)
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
			// Key 5 activates the selected button, and the key is released first so one press
			// fires only once.
			if(GameState.keys[5])
			{
				GameState.releaseKey(5);
				if((this.buttons != null) &&
						(this.selected < this.buttons.size()))
				{
					((Widget)this.buttons.get(this.selected)).activate();
				}
			}
			processSoftKeys();
		}
	}

	public final void handleTouch()
	{
		// Touch input reaches every button except while the animation runs.
		if(this.state != 1)
		{
			if(this.buttons != null)
			{
				for(int index = 0; index < this.buttons.size(); ++index)
				{
					((Widget)this.buttons.get(index)).handleInput();
				}
			}
		}
	}

	public static void cinitclone() {}

	/**
	 * Drops the shared static reference.
	 */
	public static void clears()
	{
		instance = null;
	}
}
