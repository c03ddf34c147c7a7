/*
 * Shows a modal panel that combines units. Slot 0, drawn on the right, is the target, and the
 * remaining slots are stacked in a column on the left. open lays out the panel and its buttons,
 * and onAction turns button presses into a quantity dialog, a deploy request or a start request
 * sent through NetworkSender. placeUnit puts the given unit into slot 0 and switches to the
 * animation state. reset is the per-frame update that drives state 0, 1 and 2 by counting ticks,
 * launches effects into slot 0 and then swaps the buttons to start and close, while renderHudFrame
 * draws the previous screen before the panel so the panel overlays it.
 */
package game4;

public final class TroopDeployPanel extends BaseScreen {
	/**
	 * Slot contents, where index 0 is the target slot and the rest are the inputs. The caller's
	 * array is stored as is, and an entry whose usable flag is true is not drawn.
	 */
	private Item2[] units;
	private int slotSpacing;
	/**
	 * Top-left corner of each slot card, one row per unit, with [i][0] as x and [i][1] as y.
	 */
	private int[][] slotPositions;
	/**
	 * Input dialog opened by action 3; action 2 reads the typed quantity from its okButton text.
	 */
	private ChoiceDialog quantityField;
	private ObjectList itemList;
	/**
	 * Actor effects launched during the animation; reset advances them and removes each one whose
	 * isRunning flag is set, and renderHudFrame draws those with a non-negative targetIndex.
	 */
	private ObjectList effects;
	private UiButton closeButton;
	private UiButton nextButton;
	private UiButton prevButton;
	private UiButton startButton;
	private int panelWidth3;
	private int slotSize;
	private int panelHeight3;
	private int panelX;
	private int panelY;
	private int selectedIndex;
	private String[] descriptionLines;
	/**
	 * Chosen multiple, kept at 1 or more by action 2; it scales the counts drawn in the slots and
	 * is sent with the deploy request.
	 */
	private short quantity;
	public static TroopDeployPanel instance;
	/**
	 * 0 while choosing, 1 while the combine animation runs with input ignored, 2 when finished
	 * with start and close buttons.
	 */
	private int state;
	private int tick;
	/**
	 * Tick at which the animation ends; 0 means the effects have not been launched yet.
	 */
	private int endTick;

	public TroopDeployPanel() {
		this.effects = new ObjectList((byte)0);
		this.quantity = 1;
		this.state = 0;
		this.tick = 0;
		this.endTick = 0;
	}

	/**
	 * An empty array returns at once and keeps any earlier layout; otherwise the button list is
	 * rebuilt, the panel is sized to the text and slot count, and state and quantity go back to 0
	 * and 1.
	 */
	public final void open(final String msg, final Item2[] array) {
		if (array.length == 0) {
			return;
		}
		final Item2[] units = array;
		this.units = units;
		this.itemList = new ObjectList();
		this.itemList.add(this.prevButton = new UiButton(Strings.quantityButton, 3, this));
		this.itemList.add(this.nextButton = new UiButton(Strings.deployButton, 1, this));
		this.itemList.add(this.closeButton = new UiButton(Strings.closeButton, 0, this));
		this.startButton = new UiButton(Strings.startButton, 4, this);
		this.panelWidth3 = GameCanvas.screenWidth;
		// Width is clamped to 190..210, and only the full 210 gets 28-pixel slots; anything
		// narrower uses 20.
		if (this.panelWidth3 > 210) {
			this.panelWidth3 = 210;
		}
		if (this.panelWidth3 < 190) {
			this.panelWidth3 = 190;
		}
		this.slotSpacing = 40;
		this.slotSize = 28;
		if (this.panelWidth3 < 210) {
			this.slotSize = 20;
		}
		this.descriptionLines = Fonts.bodyFont.wrapText(msg, this.panelWidth3 - 20);
		// Height holds the title and text lines, the left column of slots, the button row and
		// padding; keypad mode adds one more row for the close button placed beneath.
		this.panelHeight3 = (this.descriptionLines.length + 1) * GameState.lineHeight + (array.length - 1) * this.slotSpacing + UiButton.compactWidth + 40;
		if (GameState.isKeypadMode()) {
			this.panelHeight3 += UiButton.compactWidth;
		}
		this.panelX = GameCanvas.centerX - this.panelWidth3 / 2;
		this.panelY = GameCanvas.centerY - this.panelHeight3 / 2 - 5;
		int n=this.panelX + this.panelWidth3 / 2;
		int n2 = this.panelY + (this.descriptionLines.length + 1) * GameState.lineHeight + 15;
		this.slotPositions = new int[array.length][2];
		// Slot 0 sits a quarter width right of centre, halfway down the left column: with three
		// units it lands at n2+40 while slots 1 and 2 land at n2+20 and n2+60.
		this.slotPositions[0][0] = n + this.panelWidth3 / 4 - this.slotSize / 2;
		this.slotPositions[0][1] = n2 + (array.length - 1) * this.slotSpacing / 2;
		for (int i = 1; i < array.length; ++i) {
			this.slotPositions[i][0] = n - this.panelWidth3 / 4 - this.slotSize / 2;
			this.slotPositions[i][1] = n2 + (i - 1) * this.slotSpacing + this.slotSpacing / 2;
		}
		this.selectedIndex = 0;
		if (!GameState.isKeypadMode()) {
			// Pointer layout: quantity and deploy share the bottom row, and close becomes an
			// unlabelled button at the top right corner.
			this.prevButton.setPlacement(this.panelX + this.panelWidth3 / 2 - UiButton.defaultWidth / 2 - 10, this.panelY + this.panelHeight3 - UiButton.compactWidth / 2 - 5, (AnimatedSprite)null, this.prevButton.label);
			this.nextButton.setPlacement(this.panelX + this.panelWidth3 / 2 + UiButton.defaultWidth / 2 + 10, this.panelY + this.panelHeight3 - UiButton.compactWidth / 2 - 5, (AnimatedSprite) null, this.nextButton.label);
			this.closeButton.setPlacement(this.panelX + this.panelWidth3 - 10, this.panelY + 20, MenuPanel.buttonPrimary, "");
		} else {
			// Keypad layout: the two buttons move up a row, close is centred on the row beneath
			// and becomes the default button, and quantity starts highlighted.
			this.prevButton.setPlacement(this.panelX + this.panelWidth3 / 2 - UiButton.defaultWidth / 2 - 10, this.panelY + this.panelHeight3 - UiButton.compactWidth / 2 - 10 - UiButton.compactWidth, (AnimatedSprite)null, this.prevButton.label);
			this.prevButton.hovered = true;
			this.nextButton.setPlacement(this.panelX + this.panelWidth3 / 2 + UiButton.defaultWidth / 2 + 10, this.panelY + this.panelHeight3 - UiButton.compactWidth / 2 - 10 - UiButton.compactWidth, (AnimatedSprite)null, this.nextButton.label);
			this.closeButton.setPlacement(this.panelX + this.panelWidth3 / 2, this.panelY + this.panelHeight3 + UiButton.compactWidth / 2 - 10 - UiButton.compactWidth, (AnimatedSprite)null, this.closeButton.label);
			this.prevButton.hovered = true;
			super.defaultButton = this.closeButton;
		}
		this.state = 0;
		this.quantity = 1;
	}

	/**
	 * Puts item2 in slot 0 and hides it until the animation ends, then scales each input stack by
	 * slot 0's stack size when b is 0, otherwise by the chosen quantity. State 1 is entered even
	 * when units is null or empty.
	 */
	public final void placeUnit(final Item2 item2, final byte b) {
		if (this.units != null && this.units.length > 0) {
			this.units[0] = item2;
			this.units[0].usable = true;
			for (int i = 1; i < this.units.length; ++i) {
				if (b == 0) {
					final Item2 item3;
					(item3 = this.units[i]).stackSize *= this.units[0].stackSize;
				}
				else {
					final Item2 item4;
					(item4 = this.units[i]).stackSize *= this.quantity;
				}
			}
		}
		this.state = 1;
	}

	@Override
	public final void onAction(final int n, final int n2) {
		// n is the action id given to each UiButton when it was built: 0 close, 1 deploy, 2
		// quantity OK, 3 quantity prompt, 4 start.
		switch (n) {
		case 0: {
			// Close reopens the screen underneath, handing it its own predecessor so the chain is
			// kept; without one it falls back to the main screen.
			if (super.previous != null) {
				super.previous.openFrom(super.previous.previous);
				return;
			}
			GameState.mainScreen.display();
			return;
		}
		case 1: {
			if (this.quantity <= 0) {
				GameState.showAlert(Strings.invalidQuantity);
				return;
			}
			GameState.closeDialog();
			GameState.showMessage(Strings.waiting, true);
			NetworkSender.getInstance().sendRequest((byte)1, (byte)1, this.units[0].baseId, this.units[0].kind, this.quantity);
			return;
		}
		case 2: {
			if (this.units[0] == null) {
				return;
			}
			short short1 = 1;
			try {
				// The number is narrowed to short before the check, so 0, negatives, non-numeric
				// text and values that wrap negative, such as 40000, all become 1.
				final int int1 = Integer.parseInt(this.quantityField.okButton.getText());
				if ((short1 = (short)int1) <= 0) {
					short1 = 1;
				}
			}
			catch (Exception ex) {
				short1 = 1;
			}
			this.quantity = short1;
			GameState.closeDialog();
			return;
		}
		case 3: {
			// The OK button carries action 2, which brings the typed value back through onAction.
			this.quantityField = GameState.openInputDialog(Strings.quantityPrompt, new UiButton(Strings.okButton, 2, 0, this), Strings.deployTitle);
			GameState.activeDialog = this.quantityField;
			return;
		}
		case 4: {
			GameState.closeDialog();
			// The start request carries only the two type bytes, with all other fields zero.
			NetworkSender.getInstance().sendRequest((byte)1, (byte)4, (short)0, (byte)0, (short)0);
			return;
		}
		default: {
			super.onAction(n, n2);
		}
		}
	}

	@Override
	public final void renderHudFrame(final ScreenGraphics canvasGraphics) {
		int n = 12;
		int n2 = 0;
		// The underlying screen is drawn first so this panel appears on top of it.
		if (super.previous != null) {
			super.previous.renderHudFrame(canvasGraphics);
		}
		GameState.resetGraphics(canvasGraphics);
		HudRenderer.drawListPanel(canvasGraphics, GameCanvas.centerX - this.panelWidth3 / 2, this.panelY, this.panelWidth3, this.panelHeight3, n2);
		Hud.drawDecoration(canvasGraphics, -Hud.decorationX + 8, -Hud.decorationY + 3);
		canvasGraphics.setClip(GameCanvas.centerX - this.panelWidth3 / 2, 0, this.panelWidth3, GameCanvas.screenHeight);
		ScreenGraphics.initRender();
		final int n5 = GameCanvas.centerX;
		final int n6 = GameCanvas.screenHeight;
		ScreenGraphics.releaseRender();
		int n9 = this.panelY + n;
		final int color = -2573687;
		final ScreenGraphics canvasGraphics2;
		(canvasGraphics2 = canvasGraphics).setColor(color);
		final ScreenGraphics canvasGraphics3 = canvasGraphics;
		canvasGraphics3.fillRoundRect(this.panelX + 10, n9, this.panelWidth3 - 20, 16);
		n9 += 3;
		Fonts.titleFont.drawString(canvasGraphics, Strings.deployTitle, this.panelX + this.panelWidth3 / 2, n9, 2);
		n9 += GameState.lineHeight;
		int n10 = 0;
		for (int i = 0; i < this.descriptionLines.length; ++i) {
			final int width = GameCanvas.screenWidth;
			final int n11 = 2;
			// Description lines are centred on the full screen width rather than on panelX, 10
			// pixels below the running y.
			Fonts.bodyFont.drawString(canvasGraphics, this.descriptionLines[i], width / n11, n9 + 10, 2);
			n9 += GameState.lineHeight;
		}
		if (this.state == 0) {
			// The arrow image is loaded on the first frame that needs it and drawn only from the
			// next frame on.
			if (HudRenderer.arrowImage == null) {
				HudRenderer.arrowImage = TileImage.loadFromResource("/interface/muiten.png");
			}
			else {
				canvasGraphics.drawImage(HudRenderer.arrowImage, this.panelX + this.panelWidth3 / 2, this.slotPositions[0][1] + this.slotSize / 2, 3);
			}
		}
		for (int j = 0; j < this.slotPositions.length; ++j) {
			HudRenderer.drawSelectableCard(canvasGraphics, this.slotPositions[j][0], this.slotPositions[j][1], this.slotSize, this.slotSize, (byte)1, 3);
			if (this.units[j] != null) {
				// A unit is drawn only while usable is false, with its stack size times quantity
				// as the count, so before deploying the slots preview the chosen multiple.
				if (!this.units[j].usable) {
					this.units[j].drawTier(canvasGraphics, this.slotPositions[j][0] + this.slotSize / 2, this.slotPositions[j][1] + this.slotSize / 2, this.slotSize - 1);
					this.units[j].drawItem(canvasGraphics, this.slotPositions[j][0] + this.slotSize / 2, this.slotPositions[j][1] + this.slotSize / 2, this.slotSize, this.units[j].tier, (short)(this.units[j].stackSize * this.quantity));
				}
			}
		}
		if (this.itemList != null) {
			for (n10 = 0; n10 < this.itemList.size(); ++n10) {
				final UiButton uiButton;
				(uiButton = (UiButton)this.itemList.get(n10)).drawAt(canvasGraphics, uiButton.posX, uiButton.posY);
			}
		}
		ScreenGraphics.disposeRender();
		GameState.resetGraphics(canvasGraphics);
		// Effects are drawn last, over the slots and buttons.
		for (int k = 0; k < this.effects.size(); ++k) {
			final Actor actor;
			if ((actor = (Actor)this.effects.get(k)).targetIndex >= 0) {
				actor.render(canvasGraphics);
			}
		}
	}

	@Override
	public final void reset() {
		if (super.previous != null) {
			super.previous.reset();
		}
		if (GameState.activeDialog == null) {
			this.handleSoftKeys();
			this.handleTouchButtons();
		}
		TroopDeployPanel troopPanel = this;
		if (this.state == 1) {
			++this.tick;
			// Until the effects launch, the buttons are removed and quantity is held at 1, so
			// drawn counts are no longer multiplied.
			if (this.endTick == 0) {
				this.itemList.clear();
				this.quantity = 1;
				// every 10 ticks, send an effect from each secondary slot into the first slot
				if (this.tick % 10 == 0) {
					float n = GameSettings.bounceFactor;
					GameSettings.shutdown();
					n = GameSettings.bounceFactor;
					GameSettings.shutdown();
					// Each input slot sends effect 78 from its centre to slot 0's centre and is
					// then hidden; only one burst happens, since endTick becomes non-zero.
					for (int i = 1; i < troopPanel.slotPositions.length; ++i) {
						troopPanel.effects.add(Effects.create((short)78, 0, troopPanel.slotPositions[i][0] + troopPanel.slotSize / 2, troopPanel.slotPositions[i][1] + troopPanel.slotSize / 2, troopPanel.slotPositions[0][0] + troopPanel.slotSize / 2, troopPanel.slotPositions[0][1] + troopPanel.slotSize / 2));
						troopPanel.units[i].usable = true;
					}
					// With a width of 210 and the burst at tick 10, the end tick is 10 + 11 +
					// 105/8 = 34.
					troopPanel.endTick = troopPanel.tick + 11 + troopPanel.panelWidth3 / 2 / 8;
				}
			}
			else if (this.tick >= this.endTick) {
				// At the end tick a second effect plays on slot 0, the combined unit is shown
				// again, and the panel enters state 2 with start and close as its only buttons.
				final float n = GameSettings.bounceFactor;
				GameSettings.shutdown();
				this.effects.add(Effects.create((short)53, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2));
				troopPanel.state = 2;
				troopPanel.tick = 0;
				troopPanel.endTick = 0;
				troopPanel.quantity = 1;
				if (troopPanel.units != null && troopPanel.units.length > 0) {
					troopPanel.units[0].usable = false;
				}
				troopPanel.itemList.clear();
				troopPanel.itemList.add(troopPanel.startButton);
				troopPanel.itemList.add(troopPanel.closeButton);
				troopPanel.selectedIndex = 0;
				// In pointer mode close keeps its corner position from open; in keypad mode start
				// and close share the bottom row, with start highlighted.
				if (!GameState.isKeypadMode()) {
					troopPanel.startButton.setPlacement(troopPanel.panelX + troopPanel.panelWidth3 / 2, troopPanel.panelY + troopPanel.panelHeight3 - UiButton.compactWidth / 2 - 5, (AnimatedSprite)null, troopPanel.startButton.label);
				}
				else {
					troopPanel.startButton.setPlacement(troopPanel.panelX + troopPanel.panelWidth3 / 2 - UiButton.defaultWidth / 2 - 10, troopPanel.panelY + troopPanel.panelHeight3 - 10 - UiButton.compactWidth, (AnimatedSprite)null, troopPanel.startButton.label);
					troopPanel.startButton.hovered = true;
					troopPanel.closeButton.setPlacement(troopPanel.panelX + troopPanel.panelWidth3 / 2 + UiButton.defaultWidth / 2 + 10, troopPanel.panelY + troopPanel.panelHeight3 - 10 - UiButton.compactWidth, (AnimatedSprite)null, troopPanel.closeButton.label);
				}
			}
		}
		// Each effect advances one step and is removed once isRunning is set; i steps back so the
		// element shifted into its place is not skipped.
		for (int i = 0; i < this.effects.size(); ++i) {
			final Actor actor;
			(actor = (Actor)this.effects.get(i)).advanceStep();
			if (actor.isRunning) {
				this.effects.remove(actor);
				--i;
			}
		}
	}

	@Override
	public final void handleSoftKeys() {
		// No key input is taken during the animation.
		if (this.state != 1) {
			if (this.itemList != null) {
				final int count = this.itemList.size();
				if (GameState.isKeypadMode() && count > 0) {
					final int selectedIndex = this.selectedIndex;
					if (GameState.isKeyHeld(0)) {
						--this.selectedIndex;
						GameState.releaseKeyHeld(0);
					}
					else if (GameState.isKeyHeld(2)) {
						++this.selectedIndex;
						GameState.releaseKeyHeld(2);
					}
					// Up and down keys move the selection, which is clamped to the button range; a
					// button with an empty label sends the selection back to the first button.
					this.selectedIndex = HudRenderer.clampIndex(this.selectedIndex, count - 1, false);
					if (((UiButton)this.itemList.get(this.selectedIndex)).label.length() == 0) {
						this.selectedIndex = 0;
					}
					// Hover flags are rewritten only when the selection changed, leaving only the
					// selected button highlighted.
					if (selectedIndex != this.selectedIndex && GameState.isKeypadMode()) {
						for (int i = 0; i < count; ++i) {
							final UiButton uiButton = (UiButton)this.itemList.get(i);
							if (i == this.selectedIndex) {
								uiButton.hovered = true;
							}
							else {
								uiButton.hovered = false;
							}
						}
					}
				}
			}
			// Key 5 is consumed and activates the selected button if the index is still within the
			// list.
			if (GameState.keyPressed[5]) {
				GameState.releaseKeyPressed(5);
				if (this.itemList != null && this.selectedIndex < this.itemList.size()) {
					((UiButton)this.itemList.get(this.selectedIndex)).activate();
				}
			}
			this.processCommonKeys();
		}
	}

	@Override
	public final void handleTouchButtons() {
		// Pointer hover is also frozen while the animation runs.
		if (this.state != 1 && this.itemList != null) {
			for (int i = 0; i < this.itemList.size(); ++i) {
				((UiButton)this.itemList.get(i)).updateHover();
			}
		}
	}

	/**
	 * Drops the static instance reference.
	 */
	public static void clears() {
		TroopDeployPanel.instance = null;
	}

	static {
		Static.regClass(122);
		cinitclone();
	}

	public static void cinitclone() {
	}
}
