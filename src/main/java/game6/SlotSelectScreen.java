/*
 * Two-slot screen drawn over its parent. It shows the local player's info panel, a mode title and
 * the items in PlayerHero.menuItems, and its buttons send server commands. setMode chooses which
 * buttons are listed and bound to the soft keys; drawHud paints parent, panels, slots and buttons
 * each frame; onEnter ages item timers. Touch mode places buttons by coordinates and draws them
 * itself, while key mode positions them through UiPanels, starts on slot 0 and lets the base class
 * draw them. setMode writes its title through the static instance.
 */
package game6;

public final class SlotSelectScreen extends BaseScreen {

	public static SlotSelectScreen instance;

	private String title = "";
	private ObjectList widgets = new ObjectList(); //Widget
	private ChatMessage infoPanel;
	private int originX;
	private int originY;
	private int width = 240;
	private int height = 215;
	private int slotSize = 56;
	/**
	 * Stays -1 in touch mode until a slot is tapped; key mode sets it to 0.
	 */
	private int selectedSlot = -1;
	private int mode;
	private Widget closeButton;
	private Widget firstButton;
	private Widget secondButton;
	private Widget thirdButton;
	/**
	 * Slot centres relative to the origin; drawHud loops over menuItems.length, so that array must
	 * not be longer than these two rows.
	 */
	private int[][] slotOffsets = { { 190, 60 }, { 190, 125 }};

	static {
		Static.regClass(24);
		cinitclone();
	}

	public SlotSelectScreen() {
		super();
		this.originX = Screen.centerX - width / 2;
		this.originY = Screen.centerY - height / 2;

		// Without touch the panel sits 18 px higher.
		if (!GameState.touchMode) {
			this.originY -= 18;
		}

		this.infoPanel = new ChatMessage(WorldScreen.localPlayer.pendingHints);
		this.infoPanel.name = WorldScreen.localPlayer.holeHeight;
		this.infoPanel.icon = WorldScreen.localPlayer;
		this.closeButton = new Widget(Strings.close, -1, this);
		this.firstButton = new Widget(Strings.slotFirstAction, 1, this);
		this.secondButton = new Widget(Strings.slotSecondAction, 2, this);
		this.thirdButton = new Widget(Strings.slotChoose, 3, this);

		if (GameState.touchMode) {
			// First and second buttons share one spot, as each mode lists at most one of them; the
			// choose button is not placed here and is reached by tapping a slot.
			this.firstButton.placeAt(this.originX + 190, this.originY + 169, (AnimatedSprite) null, this.firstButton.label);
			this.secondButton.placeAt(this.originX + 190, this.originY + 169, (AnimatedSprite) null, this.secondButton.label);
			this.closeButton.placeAt(this.originX + this.width - 13, this.originY + 13, BattleInfoPanel.bigFont, "");
		} else {
			UiPanels.positionWidget(this.firstButton, 0);
			UiPanels.positionWidget(this.secondButton, 0);
			UiPanels.positionWidget(this.closeButton, 2);
			UiPanels.positionWidget(this.thirdButton, 1);
			this.selectedSlot = 0;
		}
	}

	public final void setFirstValue(int amount) {
		// Non-positive amounts and a missing button are ignored.
		if (amount > 0 && this.firstButton != null) {
			this.firstButton.addValue(amount);
		}
	}

	public final void setMode(byte newMode) {
		// The list is emptied first so buttons from the previous mode are not kept.
		this.widgets.clear();
		this.mode = newMode;
		// Modes 0 and 3 give the same layout and reset the first button's cooldown and hover; mode
		// 1 lists the second button; mode 2 lists nothing and unbinds every soft key, leaving only
		// the title.
		if (newMode == 0) {
			instance.title = Strings.slotIdleTitle;
			this.widgets.add(this.firstButton);
			this.widgets.add(this.closeButton);
			this.bottomWidget = this.firstButton;
			this.leftActionWidget = this.closeButton;
			this.centerWidget = this.firstButton;
			this.rightWidget = this.closeButton;
			this.firstButton.cooldown = 0;
			this.firstButton.hovered = false;
		} else if (newMode == 1) {
			instance.title = Strings.slotWaitingTitle;
			this.widgets.add(this.secondButton);
			this.widgets.add(this.closeButton);
			this.bottomWidget = this.secondButton;
			this.leftActionWidget = this.closeButton;
			this.centerWidget = this.secondButton;
			this.rightWidget = this.closeButton;
		} else if (newMode == 2) {
			instance.title = Strings.slotClosedTitle;
			this.bottomWidget = null;
			this.leftActionWidget = null;
			this.centerWidget = null;
			this.rightWidget = null;
		} else if (newMode == 3) {
			instance.title = Strings.slotIdleTitle;
			this.widgets.add(this.firstButton);
			this.widgets.add(this.closeButton);
			this.bottomWidget = this.firstButton;
			this.leftActionWidget = this.closeButton;
			this.centerWidget = this.firstButton;
			this.rightWidget = this.closeButton;
			this.firstButton.cooldown = 0;
			this.firstButton.hovered = false;
		}

	}

	public final void onPointerDown(int actionId, int arg) {
		switch (actionId) {
			case -1:
				Network.getInstance().sendCommand((byte) -1);
				GameState.showDialog(Strings.closeNotice, true);
				break;
			case 1:
				Network.getInstance().sendCommand((byte) 1);
				break;
			// Action 2 sends command 3, not 2.
			case 2:
				Network.getInstance().sendCommand((byte) 3);
				break;
			// Sends the type of the item in the selected slot when one is there; every action then
			// also goes to the base class.
			case 3:
				if (PlayerHero.menuItems[this.selectedSlot] != null) {
					Network.getInstance().sendItemType(PlayerHero.menuItems[this.selectedSlot].typeId);
				}
		}

		super.onPointerDown(actionId, arg);
	}

	public final void drawHud(CanvasPainter painter) {
		String label;
		int slot;
		int blinkFrame;
		if (this.parentScreen != null) {
			this.parentScreen.drawHud(painter);
		}

		GameState.resetCanvas(painter);
		if (!GameState.hideBackdrop) {
			UiPanels.drawDarkPanel(painter, this.originX, this.originY, this.width, this.height);
		}

		// High detail widens the dialog by 6 px.
		if (GameState.highDetail) {
			UiPanels.drawDialog(painter, this.originX + 22, this.originY + 30, UiPanels.panelWidth + 6, UiPanels.panelHeight, 3);
		} else {
			UiPanels.drawDialog(painter, this.originX + 22, this.originY + 30, UiPanels.panelWidth, UiPanels.panelHeight, 3);
		}

		ItemCarousel.paintItem(painter, this.infoPanel, this.originX + 22, this.originY + 30, UiPanels.panelWidth);
		UiPanels.drawTab(painter, this.originX + 22, this.originY + this.height - 22 - 5, this.width - 44, 20, (byte) 1, 1);
		label = this.title;
		if (this.mode == 1) {
			// animated trailing dots while waiting
			for (slot = 0; slot < GameState.frameTick / 6 % 3; ++slot) {
				label = new StringBuffer().append(label).append(".").toString();
			}
		}

		Fonts.BOLD.drawString(painter, label, this.originX + this.width / 2, this.originY + this.height - 12 - 6 - 5, 2);

		for (slot = 0; slot < PlayerHero.menuItems.length; ++slot) {
			if (GameState.highDetail) {
				painter.setColor(-8440780);
				// The 54 px frame's corner is 27 px above and left of the slot centre; the
				// selection frame is 56 px, one pixel further out.
				painter.drawRect(this.originX + this.slotOffsets[slot][0] + 3 - 30, this.originY + this.slotOffsets[slot][1] + 3 - 30, 54, 54);
				if (slot == this.selectedSlot) {
					painter.setColor(-6798);
					painter.drawRect(this.originX + this.slotOffsets[slot][0] + 2 - 30, this.originY + this.slotOffsets[slot][1] + 2 - 30, 56, 56);
				}

				if (PlayerHero.menuItems[slot] != null) {
					PlayerHero.menuItems[slot].drawIcon(painter, this.originX + this.slotOffsets[slot][0] + 1, this.originY + this.slotOffsets[slot][1], this.slotSize);
				}
			} else {
				painter.drawImage(UiPanels.cornerTiles[0], this.originX + this.slotOffsets[slot][0], this.originY + this.slotOffsets[slot][1], 3);
				if (PlayerHero.menuItems[slot] != null) {
					PlayerHero.menuItems[slot].drawIcon(painter, this.originX + this.slotOffsets[slot][0] + 1, this.originY + this.slotOffsets[slot][1], this.slotSize);
				} else {
					painter.drawImage(UiPanels.cornerTiles[1], this.originX + this.slotOffsets[slot][0], this.originY + this.slotOffsets[slot][1], 3);
				}

				// In key mode the selected slot blinks between two 70 px rows of the tile,
				// switching every 4 ticks.
				if (!GameState.touchMode && slot == this.selectedSlot) {
					blinkFrame = GameState.frameTick / 4 % 2;
					painter.drawRegion(UiPanels.cornerTiles[4], 0, 70 * blinkFrame, 72, 70, 0, this.originX + this.slotOffsets[slot][0], this.originY + this.slotOffsets[slot][1], 3);
				}
			}
		}

		// Key mode lets the base class draw its bound widgets; touch mode renders the current
		// list.
		if (!GameState.touchMode) {
			super.drawHud(painter);
		} else {
			for (slot = 0; slot < this.widgets.size(); ++slot) {
				Widget widget;
				(widget = (Widget) this.widgets.get(slot)).render(painter, widget.posX, widget.posY);
			}
		}

	}

	public final void onEnter() {
		if (this.firstButton != null && this.firstButton.cooldown == 0) {
			this.firstButton.hovered = false;
		}

		if (this.parentScreen != null) {
			this.parentScreen.onEnter();
		}

		for (int slot = 0; slot < PlayerHero.menuItems.length; ++slot) {
			// Only items with level above 0 and a running timer are ticked; when the tick brings
			// remaining to 0 the level drops to 0. Items whose timer was already 0 keep their
			// level, as state stays -1.
			if (PlayerHero.menuItems[slot] != null && PlayerHero.menuItems[slot].level > 0) {
				int state = -1;
				CountdownTimer timer;
				if ((timer = PlayerHero.menuItems[slot].bonusList).remaining > 0) {
					timer.tick();
					state = timer.remaining > 0 ? 1 : 0;
				}

				if (state == 0) {
					PlayerHero.menuItems[slot].level = 0;
				}
			}
		}

	}

	public final void triggerSoftKeys() {
		boolean moved = false;
		if (GameState.keyPressed(1)) {
			// Left stops at 0 and right only steps from 0 or below, so the key selection stays
			// within slots 0 and 1.
			if (this.selectedSlot > 0) {
				--this.selectedSlot;
			}

			GameState.consumeKey(1);
			moved = true;
		} else if (GameState.keyPressed(3)) {
			if (this.selectedSlot <= 0) {
				++this.selectedSlot;
			}

			GameState.consumeKey(3);
			moved = true;
		}

		// After a move the choose button is bound to both soft keys only when the new slot holds
		// an item.
		if (moved) {
			if (PlayerHero.menuItems[this.selectedSlot] != null) {
				this.leftWidget = this.thirdButton;
				this.rightActionWidget = this.thirdButton;
			} else {
				this.leftWidget = null;
				this.rightActionWidget = null;
			}
		}

		super.triggerSoftKeys();
	}

	public final void handleTouch() {
		int index;
		for (index = 0; index < this.slotOffsets.length; ++index) {
			// Each slot's hit box is a slotSize square centred on it; the press is cleared so
			// later handlers skip it.
			if (GameState.pointerPressed && GameState.pointerInside(this.originX + this.slotOffsets[index][0] - this.slotSize / 2, this.originY + this.slotOffsets[index][1] - this.slotSize / 2, this.slotSize, this.slotSize)) {
				GameState.pointerPressed = false;
				this.selectedSlot = index;
				if (PlayerHero.menuItems[index] != null) {
					this.thirdButton.activate();
				}
			}
		}

		// Listed buttons get input before the base class.
		for (index = 0; index < this.widgets.size(); ++index) {
			((Widget) this.widgets.get(index)).handleInput();
		}

		super.handleTouch();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

}
