/*
 * Shows a town's item rows in a scrollable list under their total value, with an exit button. The
 * constructor sizes the panel from DetailListPanel.current, builds the scroll bar and track, and
 * wraps each row's stack and name text once. onActivate then keeps the track in step with the
 * scroll bar each tick. Keys 0 and 2 move button focus, keys 1 and 3 scroll by row, and key 5
 * clicks the focused button. Action -1 returns to GameState.returnScreen; action 0 sends a town
 * request for the town's serverId.
 */
package game8;

public final class ItemListScreen4 extends ButtonRowPanel {
	
	private ScrollBar3 scrollBar;
	private ScreenItem town;
	private Actor3 exitButton;
	private ObjectList buttons;
	private int selectedIndex;
	private int scrollIndex;
	private int listHeight;
	private int padding;
	private ScrollBar scrollTrack;

	public ItemListScreen4(byte kind, ScreenItem town) {
		super(kind);
		this.buttons = new ObjectList();
		this.scrollIndex = 0;
		this.scrollTrack = new ScrollBar();
		this.town = town;
		// Panels wider than 180 are narrowed by 20 pixels; narrower ones keep the full width.
		if(DetailListPanel.current.width > 180) {
			this.width = DetailListPanel.current.width - 20;
		} else {
			this.width = DetailListPanel.current.width;
		}
		this.height = DetailListPanel.current.height;
		this.originX = GameCanvas.centerX - this.width / 2;
		this.originY = GameCanvas.centerY - this.height / 2;
		this.selectedIndex = 0;
		this.scrollIndex = 0;
		this.extraSpace = 29;
		this.padding = 5;
		this.listHeight = this.height - 80 - Actor3.slotHeight;
		this.exitButton = new Actor3(Strings.exitLabel, -1, this);
		this.buttons.clear();
		this.buttons.add(this.exitButton);
		this.layoutButtonsAt(0, this.buttons);
		// Rows are extraSpace (29) pixels tall, so content height is rows times 29 minus the list
		// height plus padding at both ends. For example, 12 rows with listHeight 200 give 348 -
		// 200 + 10 = 158.
		int contentHeight = town.animator.count * this.extraSpace - this.listHeight + (this.padding << 1);
		this.scrollBar = new ScrollBar3(this.originX + 10, this.originY + 68, this.width - 20 - this.padding, this.listHeight, contentHeight, true);
		this.scrollTrack.setBounds(this.originX + this.width - 10, this.originY + 69, this.listHeight, -7967666);

		// Every row in the list is wrapped here, while drawItems draws only the first
		// animator.count rows.
		for(int index = 0; index < town.animator.rows.size(); ++index) {
			ItemRow row = (ItemRow)town.animator.rows.get(index);
			GameItem item = row;
			row.lines = Fonts.smallFont.wrap((new StringBuffer()).append(item.stack).append(" ").append(item.name).toString(), this.width - 70);
		}

	}

	public final void onPointerPressed(int action, int arg) {
		switch(action) {
		case -1:
			DetailListPanel panel = DetailListPanel.current;
			panel.switchTo(GameState.returnScreen);
			break;
		case 0:
			NetworkSender.getInstance().sendTownRequest((byte)this.town.serverId);
		}

	}

	public final void drawHud(Painter painter) {
		if(this.backgroundScreen != null) {
			this.backgroundScreen.drawHud(painter);
		}

		GameState.resetClip(painter);
		int left = this.originX + 10;
		int top = this.originY + 38;
		int textX = left;
		HudPanel.drawScrollbar(painter, this.originX, this.originY, this.width, this.height, 0);
		painter.setColor(-805042);
		painter.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
		HudPanel.drawGlowText(painter, Strings.itemListTitle, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
		Fonts.textFont.drawString(painter, (new StringBuffer()).append(Strings.valueLabel).append(" ").append(Format.formatNumber(this.town.animator.value)).append(" ").append(Strings.valueSuffix).toString(), textX, top, 0);
		Fonts.textFont.drawString(painter, Strings.itemListHint, textX, top + 14, 0);
		int frameY = top + 30;
		HudPanel.drawCardFrame(painter, textX, frameY, this.width - 20 - this.padding, this.listHeight, (byte)0, 4);
		GameState.resetClip(painter);
		painter.setClip(this.originX + 10, this.originY + 68, this.width - 20 - this.padding, this.listHeight);
		Painter.pushState();
		Painter.pushTransform();
		painter.translate(0, -this.scrollBar.scrollY);
		// Rows start 5 pixels below the list's top edge at originY + 68 and are shifted up by
		// scrollY inside the clip.
		this.drawItems(painter, this.originX + 10, this.originY + 73);
		GameState.resetClip(painter);
		Painter.popState();
		Painter.popTransform();
		GameState.resetClip(painter);
		// The track is drawn only when the content overflows the list.
		if(this.scrollBar.maxScroll > 0) {
			this.scrollTrack.paint(painter);
		}

		if(this.buttons != null) {
			for(int index = 0; index < this.buttons.size(); ++index) {
				Actor3 button;
				(button = (Actor3)this.buttons.get(index)).paintAt(painter, button.posX, button.posY);
			}
		}

	}

	private void drawItems(Painter painter, int x, int y) {
		if(this.town != null) {
			for(int index = 0; index < this.town.animator.count; ++index) {
				((ItemRow)this.town.animator.rows.get(index)).drawDetails(painter, x + this.padding, y);
				y += this.extraSpace;
			}
		}

	}

	public final void onActivate() {
		if(this.backgroundScreen != null) {
			this.backgroundScreen.onActivate();
		}

		super.onActivate();
		this.scrollBar.update();
		this.scrollTrack.setScroll(this.scrollBar.scrollY, this.scrollBar.maxScroll);
	}

	public final void handleKeys() {
		if(this.buttons != null) {
			int count = this.buttons.size();
			if(GameState.isKeyMode() && count > 0) {
				int previous = this.selectedIndex;
				if(GameState.isKeyPressed(0)) {
					--this.selectedIndex;
					GameState.consumeKey(0);
				} else if(GameState.isKeyPressed(2)) {
					++this.selectedIndex;
					GameState.consumeKey(2);
				}

				this.selectedIndex = HudPanel.clampIndex(this.selectedIndex, count - 1, false);
				// Hover is reassigned only when focus actually moved, leaving exactly the focused
				// button highlighted.
				if(previous != this.selectedIndex && GameState.isKeyMode()) {
					for(int index = 0; index < count; ++index) {
						Actor3 button = (Actor3)this.buttons.get(index);
						if(index == this.selectedIndex) {
							button.hovered = true;
						} else {
							button.hovered = false;
						}
					}
				}
			}
		}

		boolean scrolled = false;
		if(GameState.isKeyPressed(1)) {
			--this.scrollIndex;
			GameState.consumeKey(1);
			scrolled = true;
		} else if(GameState.isKeyPressed(3)) {
			++this.scrollIndex;
			GameState.consumeKey(3);
			scrolled = true;
		}

		if(scrolled) {
			this.scrollIndex = HudPanel.clampIndex(this.scrollIndex, this.town.animator.count - 1, false);
			// Scrolls so that the bottom of row scrollIndex sits mid-list: index 4 with listHeight
			// 200 gives 5 * 29 - 100 = 45.
			this.scrollBar.scrollTo((this.scrollIndex + 1) * this.extraSpace - this.listHeight / 2);
		}

		if(GameState.keyStates[5]) {
			GameState.resetKey(5);
			if(this.buttons != null && this.selectedIndex < this.buttons.size()) {
				((Actor3)this.buttons.get(this.selectedIndex)).onClick();
			}
		}

		super.updateSoftKeys();
	}

	public final void handlePointerInput() {
		super.handlePointerInput();
		this.scrollBar.handlePointer();
		if(this.buttons != null) {
			for(int index = 0; index < this.buttons.size(); ++index) {
				((Actor3)this.buttons.get(index)).updateInput();
			}
		}

	}
}
