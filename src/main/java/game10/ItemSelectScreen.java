/*
 * Modal screen that shows the hero's quest slots over the previous screen. It lets the player pick
 * a slot, confirm, skip or close, and sends each choice through Network. setMode2 chooses the
 * prompt text and which buttons are active. drawButtons paints the parent screen first, then the
 * frame, the ChatEntry page, the prompt and the slots. Key and pointer handlers move the selected
 * slot, and onEnter ticks each slot's countdown. setMode2 writes through the static instance, so
 * it must point at this object before a mode is set.
 */
package game10;

public final class ItemSelectScreen extends NavScreen {

	/**
	 * Cleared by clears; setMode2 stores the prompt through it.
	 */
	public static ItemSelectScreen instance;
	private String label = "";
	private ObjectList items = new ObjectList();
	private ChatEntry panel;
	private int originX;
	private int originY;
	private int width = 240;
	private int height = 215;
	private int slotSize = 56;
	/**
	 * Index into both Hero.quests and slotPositions; -1 means none, and non-compact layouts start
	 * at 0.
	 */
	private int selected = -1;
	private int mode;
	private ActionButton cancelButton;
	private ActionButton okButton;
	private ActionButton skipButton;
	private ActionButton selectButton;
	/**
	 * Slot centres relative to the window origin; only two slots are placed.
	 */
	private int[][] slotPositions = new int[][] { { 190, 60 }, { 190, 125 } };

	public ItemSelectScreen() {
		this.originX = GameCanvas.centerX - this.width / 2;
		this.originY = GameCanvas.centerY - this.height / 2;
		if (!GameState2.compact) {
			this.originY -= 18;
		}

		this.panel = new ChatEntry(WorldScreen.mainScreen.pathCells);
		this.panel.name = WorldScreen.mainScreen.sideX;
		this.panel.owner = WorldScreen.mainScreen;
		this.cancelButton = new ActionButton(Strings.close, -1, this);
		this.okButton = new ActionButton(Strings.ok, 1, this);
		this.skipButton = new ActionButton(Strings.skip, 2, this);
		this.selectButton = new ActionButton(Strings.select, 3, this);
		// In compact layout, ok and skip share one position. setMode2 adds only one of them to
		// items at a time, so they are never drawn together.
		if (GameState2.compact) {
			this.okButton.setPlacement(this.originX + 190,
					this.originY + 169, (AnimatedSprite) null,
					this.okButton.label);
			this.skipButton.setPlacement(this.originX + 190,
					this.originY + 169, (AnimatedSprite) null,
					this.skipButton.label);
			this.cancelButton.setPlacement(this.originX + this.width - 13,
					this.originY + 13, ItemPanel.fontTitle, "");
		} else {
			HudPanel.positionButton(this.okButton, 0);
			HudPanel.positionButton(this.skipButton, 0);
			HudPanel.positionButton(this.cancelButton, 2);
			HudPanel.positionButton(this.selectButton, 1);
			this.selected = 0;
		}

	}

	/**
	 * Only a positive count is passed on, and only once the ok button exists.
	 */
	public final void updateCount(int count) {
		if (count > 0 && this.okButton != null) {
			this.okButton.queueText(count);
		}

	}

	/**
	 * Modes 0 and 3 set up ok and cancel, mode 1 sets skip and cancel, and mode 2 shows a no-items
	 * prompt with no buttons. items is cleared first, so pointer checks and compact drawing see
	 * just the new buttons. Any other mode leaves items empty and the nav buttons as they were.
	 */
	public final void setMode2(byte newMode) {
		this.items.clear();
		this.mode = newMode;
		if (newMode == 0) {
			instance.label = Strings.chooseItem;
			this.items.add(this.okButton);
			this.items.add(this.cancelButton);
			this.actionButton = this.okButton;
			this.menuButton = this.cancelButton;
			this.middleButton = this.okButton;
			this.rightButton = this.cancelButton;
			// Clears any flash or hover state left on the ok button.
			this.okButton.flashTimer = 0;
			this.okButton.hovered = false;
		} else if (newMode == 1) {
			instance.label = Strings.chooseSkill;
			this.items.add(this.skipButton);
			this.items.add(this.cancelButton);
			this.actionButton = this.skipButton;
			this.menuButton = this.cancelButton;
			this.middleButton = this.skipButton;
			this.rightButton = this.cancelButton;
		} else if (newMode == 2) {
			instance.label = Strings.noItems;
			this.actionButton = null;
			this.menuButton = null;
			this.middleButton = null;
			this.rightButton = null;
		} else if (newMode == 3) {
			instance.label = Strings.chooseItem;
			this.items.add(this.okButton);
			this.items.add(this.cancelButton);
			this.actionButton = this.okButton;
			this.menuButton = this.cancelButton;
			this.middleButton = this.okButton;
			this.rightButton = this.cancelButton;
			this.okButton.flashTimer = 0;
			this.okButton.hovered = false;
		}

	}

	@Override
	public final void onClick(int button, int eventType) {
		// Button ids map to network actions: close sends -1 and shows the quit prompt, ok sends 1
		// and skip sends 3. Select sends the chosen slot's item id, but only when that slot is
		// filled.
		switch (button) {
		case -1:
			Network.getInstance().sendAction((byte) -1);
			GameState2.showMessage(Strings.quitPrompt, true);
			break;
		case 1:
			Network.getInstance().sendAction((byte) 1);
			break;
		case 2:
			Network.getInstance().sendAction((byte) 3);
			break;
		case 3:
			if (Hero.quests[this.selected] != null) {
				Network.getInstance()
						.sendItemId(Hero.quests[this.selected].itemId);
			}
		}

		// Every click, handled or not, also reaches NavScreen.
		super.onClick(button, eventType);
	}

	@Override
	public final void drawButtons(ScreenGraphics g) {
		if (this.parent != null) {
			this.parent.drawButtons(g);
		}

		GameState2.resetGraphics(g);
		if (!GameState2.hideBackground) {
			HudPanel.drawCornerFrame(g, this.originX, this.originY, this.width,
					this.height);
		}

		if (GameState2.wide) {
			HudPanel.drawTabPanel(g, this.originX + 22, this.originY + 30,
					HudPanel.panelWidth + 6, HudPanel.panelHeight, 3);
		} else {
			HudPanel.drawTabPanel(g, this.originX + 22, this.originY + 30,
					HudPanel.panelWidth, HudPanel.panelHeight, 3);
		}

		CarouselScreen.drawPage(g, this.panel, this.originX + 22,
				this.originY + 30, HudPanel.panelWidth);
		HudPanel.drawSlotCard(g, this.originX + 22,
				this.originY + this.height - 22 - 5, this.width - 44, 20,
				(byte) 1, 1);
		String text = this.label;
		int i;
		if (this.mode == 1) {
			// animated trailing dots while waiting
			for (i = 0; i < GameState2.frameCounter / 6 % 3; i++) {
				text = new StringBuffer().append(text).append(".").toString();
			}
		}

		Fonts.bold.drawText(g, text, this.originX + this.width / 2,
				this.originY + this.height - 12 - 6 - 5, 2);
		// Each quest index is used as a row of slotPositions.
		for (i = 0; i < Hero.quests.length; i++) {
			if (GameState2.wide) {
				g.setColor(-8440780);
				// Wide layout draws a 54-pixel outline 27 pixels up and left of the slot centre.
				// The selected slot also gets a 56-pixel highlight one pixel outside it.
				g.drawRect(this.originX + this.slotPositions[i][0] + 3 - 30,
						this.originY + this.slotPositions[i][1] + 3 - 30, 54,
						54);
				if (i == this.selected) {
					g.setColor(-6798);
					g.drawRect(
							this.originX + this.slotPositions[i][0] + 2 - 30,
							this.originY + this.slotPositions[i][1] + 2 - 30,
							56, 56);
				}

				if (Hero.quests[i] != null) {
					Hero.quests[i].drawInSlot(g,
							this.originX + this.slotPositions[i][0] + 1,
							this.originY + this.slotPositions[i][1],
							this.slotSize);
				}
			} else {
				g.drawImage(HudPanel.tileSet03[0],
						this.originX + this.slotPositions[i][0],
						this.originY + this.slotPositions[i][1], 3);
				if (Hero.quests[i] != null) {
					Hero.quests[i].drawInSlot(g,
							this.originX + this.slotPositions[i][0] + 1,
							this.originY + this.slotPositions[i][1],
							this.slotSize);
				} else {
					g.drawImage(HudPanel.tileSet03[1],
							this.originX + this.slotPositions[i][0],
							this.originY + this.slotPositions[i][1], 3);
				}

				if (!GameState2.compact && i == this.selected) {
					// The selection frame alternates every 4 frames between two 70-pixel-tall
					// regions of the tile.
					g.drawRegion(HudPanel.tileSet03[4], 0,
							70 * (GameState2.frameCounter / 4 % 2), 72, 70, 0,
							this.originX + this.slotPositions[i][0],
							this.originY + this.slotPositions[i][1], 3);
				}
			}
		}

		// Compact layout renders each active button itself, at its stored position, instead of
		// using NavScreen drawing.
		if (!GameState2.compact) {
			super.drawButtons(g);
		} else {
			for (i = 0; i < this.items.size(); i++) {
				ActionButton button;
				(button = (ActionButton) this.items.get(i)).render(g,
						button.posX, button.posY);
			}
		}

	}

	@Override
	public final void onEnter() {
		// A hover is cleared only while the ok button is not flashing.
		if (this.okButton != null && this.okButton.flashTimer == 0) {
			this.okButton.hovered = false;
		}

		if (this.parent != null) {
			this.parent.onEnter();
		}

		for (int i = 0; i < Hero.quests.length; i++) {
			if (Hero.quests[i] != null && Hero.quests[i].level > 0) {
				CountdownTimer timer = Hero.quests[i].stateHolder;
				int state;
				// state is 1 while the countdown is still running after this tick, 0 if this tick
				// ended it, and -1 if it had already ended. Only the 0 case resets the slot level,
				// so the reset happens once.
				if (timer.seconds > 0) {
					timer.tick();
					state = timer.seconds > 0 ? 1 : 0;
				} else {
					state = -1;
				}

				// the countdown has just run out
				if (state == 0) {
					Hero.quests[i].level = 0;
				}
			}
		}

	}

	@Override
	public final void handleKeyInput() {
		boolean moved = false;
		if (GameState2.isKeyPressed(1)) {
			// Key 1 moves left, no lower than slot 0. Key 3 moves only from -1 or 0, so the
			// selection stays within the two slots.
			if (this.selected > 0) {
				this.selected--;
			}

			GameState2.consumeKey(1);
			moved = true;
		} else if (GameState2.isKeyPressed(3)) {
			if (this.selected <= 0) {
				++this.selected;
			}

			GameState2.consumeKey(3);
			moved = true;
		}

		// The soft buttons offer select only when the newly selected slot holds an item; at -1
		// they are left unchanged.
		if (moved && this.selected >= 0) {
			if (Hero.quests[this.selected] != null) {
				this.leftButton = this.selectButton;
				this.altButton = this.selectButton;
			} else {
				this.leftButton = null;
				this.altButton = null;
			}
		}

		super.handleKeyInput();
	}

	@Override
	public final void handlePointerInput() {
		for (int i = 0; i < this.slotPositions.length; i++) {
			// A press inside the slot's square, slotSize wide and centred on its position, is
			// consumed so later handlers ignore it. It selects the slot and triggers select when
			// the slot is filled.
			if (GameState2.pointerPressed
					&& GameState2.hitTest(this.originX + slotPositions[i][0]
							- this.slotSize / 2,
							this.originY + slotPositions[i][1]
									- this.slotSize / 2,
							this.slotSize, this.slotSize)) {
				GameState2.pointerPressed = false;
				this.selected = i;
				if (Hero.quests[i] != null) {
					this.selectButton.activate();
				}
			}
		}

		for (int i = 0; i < this.items.size(); i++) {
			((ActionButton) this.items.get(i)).checkClick();
		}

		super.handlePointerInput();
	}

	/**
	 * Empty hook run from the static block.
	 */
	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(24);
		cinitclone();
	}
}
