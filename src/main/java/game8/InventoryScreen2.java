/*
 * Shows a centred dialog, at most 180 px wide, with three focus rows plus a back button: a tab
 * choice, a grid of toggleable skill icons, and a two-state display mode. init fills items23 from
 * Hero's available skills that are of kind 2 with a non-negative level, switches them all on, and
 * makes the dialog taller for extra grid rows. Keys move the focus (padding 0–3) and the cursor.
 * Taps are hit-tested against the same layout in handlePointerInput. The back button's id 9 writes
 * the choices back to Hero and refreshes the HUD.
 */
package game8;

public final class InventoryScreen2 extends MessageDialog {
	/**
	 * Row pitch for text lines and grid rows, set to 28 in init. rowHeight (24) spaces the icons
	 * within a row.
	 */
	private int rowHeight18;
	private int tabIndex = 0;
	private int displayMode = 0;
	// [i][0] item id, [i][1] 1 when the item is switched on
	public static short[][] items23;
	private int labelWidth;
	private int valueWidth;
	private int selectedIndex5 = 0;
	private Actor3 actionEvent;

	/**
	 * Only id 9, the back button created in init, has any effect.
	 */
	public final void onPointerPressed(int var1, int var2) {
		switch(var1) {
		case 9:
			this.dismissed = true;
			var1 = this.tabIndex;
			// Tab 0 sets default mode 1 and turns a current moveMode of 2 into 1. Tab 1 does the
			// mirror image. Any other tab sets both to -1.
			if(var1 == 0) {
				Hero.defaultMode = 1;
				if(Hero.moveMode == 2) {
					Hero.moveMode = 1;
				}
			} else if(var1 == 1) {
				Hero.defaultMode = 2;
				if(Hero.moveMode == 1) {
					Hero.moveMode = 2;
				}
			} else {
				var1 = -1;
				Hero.defaultMode = var1;
				Hero.moveMode = var1;
			}

			// autoMode ends as 1 if at least one skill is switched on and 0 if every skill is off.
			// It is left untouched when there are no skills.
			if(items23 != null) {
				Hero.autoMode = 0;

				for(var1 = 0; var1 < items23.length; ++var1) {
					if(items23[var1][1] == 1) {
						Hero.autoMode = 1;
					}
				}
			}

			// Saved here and read back into displayMode on the next init, so the choice persists
			// between openings.
			Hero.tickMode = (byte)this.displayMode;
			GameState2.hud.refresh();
		default:
		}
	}

	public final void init() {
		this.font = Fonts.defaultFont;
		this.resetState();
		this.items = new ObjectList();
		this.actionEvent = new Actor3(Strings.backLabel, 9, this);
		this.items.add(this.actionEvent);
		this.width = GameCanvas.screenWidth;
		if(this.width > 180) {
			this.width = 180;
		}

		this.targetWidth = this.width;
		// Starts 5 px wide; targetWidth holds the full width, and drawing uses currentWidth.
		this.currentWidth = 5;
		this.rowHeight18 = 28;
		this.rowHeight = 24;
		this.height = 160;
		int var2 = 0;
		// Holds one id per available skill, so every qualifying skill fits.
		short[] var5 = new short[Hero.availableSkills.size()];

		int var3;
		for(int var4 = 0; var4 < Hero.availableSkills.size(); ++var4) {
			Equipment var1;
			if((var1 = (Equipment)Hero.availableSkills.get(var4)).skillLevel >= 0 && var1.kind7 == 2) {
				var5[var2] = var1.spriteId;
				++var2;
			}
		}

		// Cleared on every init so a list from an earlier opening is never reused. null means no
		// skill qualified.
		items23 = null;
		if(var2 > 0) {
			items23 = new short[var2][];

			for(var3 = 0; var3 < items23.length; ++var3) {
				items23[var3] = new short[2];
				items23[var3][0] = var5[var3];
				items23[var3][1] = 1;
			}
		}

		// The grid shows three per row; each row beyond the first adds one row height.
		if(var2 > 3) {
			// For example, 7 skills give (7 - 1) / 3 = 2 extra rows, so height = 160 + 56 = 216.
			this.height += this.rowHeight18 * ((var2 - 1) / 3);
		}

		this.x = GameCanvas.centerX - this.width / 2;
		// Centred, then raised by 5 px.
		this.y = GameCanvas.centerY - this.height / 2 - 5;
		this.selectedIndex5 = 0;
		this.displayMode = Hero.tickMode;
		// Label widths are measured once so the value text and the grid can start right after
		// them.
		this.labelWidth = this.font.textWidth(Strings.labelFirst);
		this.valueWidth = this.font.textWidth(Strings.labelSecond);
		this.layoutButtons(-2, false);
	}

	public final void drawHud(Painter var1) {
		GameState2.drawHud(var1);
		int var4 = this.y;
		int var2 = this.x + 15;
		// Both the frame and the clip are centred on currentWidth, so the dialog visibly widens
		// from the middle as currentWidth grows.
		HudPanel.drawScrollbar(var1, GameCanvas.centerX - this.currentWidth / 2, var4, this.currentWidth, this.height, 0);
		var1.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
		Painter.noOpC();
		Painter.noOpD();
		var4 += 12;
		var1.setColor(-805042);
		var1.fillRoundRect(this.x + 10, var4, this.width - 20, 16);
		var4 += 3;
		HudPanel.drawGlowText(var1, Strings.titleText, this.x + this.width / 2, var4, 2, 6, 5);
		int var11;
		if(items23 == null) {
			var11 = 0;
		} else {
			// The number of extra grid rows, using the same formula as init.
			var11 = (items23.length - 1) / 3;
		}

		var4 += this.rowHeight18;
		// The row highlight is drawn only in touch mode with focus on rows 0–2. For row 1 it spans
		// every grid row. For row 2 it is pushed down past the extra grid rows: with 5 skills, (2
		// + 1) * 28 below the base.
		if(GameState2.isTouchMode() && this.padding < 3) {
			int var5 = this.rowHeight18;
			int var9 = var4 - this.rowHeight18 / 4 - 1 + this.padding * this.rowHeight18;
			if(this.padding == 1) {
				var5 = this.rowHeight18 * (var11 + 1);
			}

			if(this.padding == 2) {
				var9 = var4 - this.rowHeight18 / 4 - 1 + (this.padding + var11) * this.rowHeight18;
			}

			this.drawRowHighlight(var1, this.x, var9, this.width, var5);
		}

		Fonts.labelFont.drawString(var1, Strings.labelFirst, var2, var4, 0);
		HudPanel.drawTextPlain(var1, " " + Strings.tabNames[this.tabIndex], var2 + this.labelWidth, var4);
		var4 += this.rowHeight18;
		Fonts.labelFont.drawString(var1, Strings.labelSecond, var2, var4, 0);
		if(items23 == null) {
			Fonts.valueFont.drawString(var1, " " + Strings.emptyText, var2 + this.valueWidth, var4, 0);
		} else {
			for(int var6 = 0; var6 < items23.length; ++var6) {
				GameItem var13 = Equipment.findById(items23[var6][0]);
				// Columns are rowHeight + 8 = 32 px apart, so index 4 lands in column 1 of row 1.
				int var10 = var2 + this.valueWidth + this.rowHeight / 2 + (this.rowHeight + 8) * (var6 % 3);
				int var5 = var4 + this.rowHeight / 4 + var6 / 3 * this.rowHeight18;
				// The double selection frame appears only while the grid row has focus.
				if(this.padding == 1 && this.selectedIndex5 == var6) {
					var1.setColor(-1);
					var1.drawRect(var10 - this.rowHeight18 / 2 - 1, var5 - this.rowHeight18 / 2 - 1, this.rowHeight18 + 1, this.rowHeight18);
					var1.setColor(0);
					var1.drawRect(var10 - this.rowHeight18 / 2, var5 - this.rowHeight18 / 2, this.rowHeight18 - 2 + 1, this.rowHeight18 - 2);
				}

				Equipment.drawItem(var1, var10, var5, var13.itemId, var13.tier);
				// Switched-off skills get frame 0 of the timer sprites drawn over their icon.
				if(items23[var6][1] == 0) {
					HudPanel.timerSprites.drawFrame(0, var10, var5, 0, 3, var1);
				}
			}
		}

		// Moves past every grid row, so the footer sits below the last row however many skills
		// there are.
		var4 += this.rowHeight18 * (var11 + 1);
		var1.drawImage(HudPanel.heartImage, var2 + 5, var4 + 5, 3);
		// The heart gets a slot-sprite overlay while displayMode is 1.
		if(this.displayMode == 1) {
			HudPanel.slotSprites.drawFrame(2, var2 + 5, var4 + 5, 0, 3, var1);
		}

		Fonts.labelFont.drawString(var1, Strings.footerLabel, var2 + 15, var4, 0);
		this.renderToast(var1);
		int var16;
		Actor3 var17;
		if(this.items != null) {
			for(var16 = 0; var16 < this.items.size(); ++var16) {
				var17 = (Actor3)this.items.get(var16);
				var17.paintAt(var1, var17.x, var17.y);
			}
		}

		Painter.noOpF();
	}

	public final void drawRowHighlight(Painter var1, int var2, int var3, int var4, int var5) {
		var1.setColor(-2458);
		var1.fillRect(var2 + this.borderWidth, var3, var4 - (this.borderWidth << 1), var5);
	}

	/**
	 * While dismissed the dialog only shrinks and ignores input. Otherwise it grows and handles
	 * input, and in touch mode the back button shows as hovered exactly when focus is on row 3.
	 */
	public final void onActivate() {
		this.updateToast();
		if(this.dismissed) {
			this.shrink();
		} else {
			this.grow();
			if(GameState2.isTouchMode()) {
				this.handleKeys();
			}

			this.handlePointerInput();
			if(GameState2.isTouchMode()) {
				if(this.padding == 3) {
					this.actionEvent.hovered = true;
				} else {
					this.actionEvent.hovered = false;
				}
			}
		}
	}

	/**
	 * Because the branches are chained with else-if, only one key is acted on per call. Keys 1 and
	 * 3 move focus between rows 0 and 3 and stop at the ends. Keys 0 and 2 move within the focused
	 * row, and key 5 activates it.
	 */
	public final void handleKeys() {
		if(GameState2.isKeyPressed(1)) {
			if(this.padding > 0) {
				--this.padding;
			}

			GameState2.consumeKey(1);
		} else if(GameState2.isKeyPressed(3)) {
			if(this.padding < 3) {
				++this.padding;
			}

			GameState2.consumeKey(3);
		} else if(GameState2.isKeyPressed(0)) {
			this.moveCursor(-1);
			GameState2.consumeKey(0);
		} else if(GameState2.isKeyPressed(2)) {
			this.moveCursor(1);
			GameState2.consumeKey(2);
		} else if(GameState2.keyDown[5]) {
			GameState2.clearKey(5);
			GameItem var1;
			if(this.padding == 1) {
				if(items23 != null) {
					if(items23[this.selectedIndex5][1] == 0) {
						items23[this.selectedIndex5][1] = 1;
					} else {
						items23[this.selectedIndex5][1] = 0;
					}

					if((var1 = Equipment.findById(items23[this.selectedIndex5][0])) != null) {
						// The toast text comes from tabTexts index 3 plus the new state: index 3
						// after turning a skill off, index 4 after turning it on.
						this.showToast(Strings.tabTexts[3 + items23[this.selectedIndex5][1]] + var1.name);
					}
				}
			} else if(this.padding == 3 && this.items != null && this.selectedIndex < this.items.size()) {
				((Actor3)this.items.get(this.selectedIndex)).onClick();
			}
		}

		this.processCommandKeys();
	}

	/**
	 * On row 0 the tab is clamped at both ends, whereas a tap on the tab row wraps around. On row
	 * 1 the grid index is clamped. On row 2 the display mode flips whichever direction is pressed.
	 */
	private void moveCursor(int var1) {
		GameItem var2;
		if(this.padding == 0) {
			this.tabIndex += var1;
			if(this.tabIndex < 0) {
				this.tabIndex = 0;
			}

			if(this.tabIndex >= Strings.tabNames.length) {
				this.tabIndex = Strings.tabNames.length - 1;
			}

			String var3 = Strings.tabTexts[this.tabIndex];
			// The toast for tab 1 adds the name of the first available skill.
			if(this.tabIndex == 1 && (var2 = (Equipment)Hero.availableSkills.get(0)) != null) {
				var3 = var3 + var2.name;
			}

			this.showToast(var3);
		} else if(this.padding == 1) {
			if(items23 != null) {
				this.selectedIndex5 += var1;
				if(this.selectedIndex5 < 0) {
					this.selectedIndex5 = 0;
				}

				if(this.selectedIndex5 >= items23.length) {
					this.selectedIndex5 = items23.length - 1;
				}
			}
		} else if(this.padding == 2) {
			if(this.displayMode == 0) {
				this.displayMode = 1;
			} else {
				this.displayMode = 0;
			}

			this.showToast(Strings.toggleMessage);
		}

	}

	public final void handlePointerInput() {
		int var1 = this.y;
		int var8 = this.x + 15;
		// The tab row's hit area starts at y + 15 + 24 - 6 = y + 33.
		var1 += 15 + this.rowHeight - this.rowHeight / 4;
		if(GameState2.tapPending) {
			// Each tap on the tab row steps forward one tab and wraps from the last back to 0.
			if(GameState2.isTapInside(var8 + 10, var1, this.width, this.rowHeight18)) {
				++this.tabIndex;
				if(this.tabIndex >= Strings.tabNames.length) {
					this.tabIndex = 0;
				}

				String var6 = Strings.tabTexts[this.tabIndex];
				GameState2.tapPending = false;
				GameItem var7;
				if(this.tabIndex == 1 && (var7 = (Equipment)Hero.availableSkills.get(0)) != null) {
					var6 = var6 + var7.name;
				}

				this.showToast(var6);
			}

			int var3;
			if(items23 == null) {
				var3 = 0;
			} else {
				var3 = (items23.length - 1) / 3;
			}

			int var2 = (var3 + 1) * this.rowHeight18;
			// The grid area is (extra rows + 1) * 28 tall. Each cell's hit box is rowHeight18 + 8
			// = 36 px wide, starting 4 px left of the column x.
			if(GameState2.isTapInside(var8 + 10, var1 + this.rowHeight18, this.width, var2) && items23 != null) {
				if(items23 != null) {
					for(int var4 = 0; var4 < items23.length; ++var4) {
						int var5 = var8 + this.valueWidth + (this.rowHeight + 8) * (var4 % 3);
						var3 = var1 + this.rowHeight18 - this.rowHeight / 4 + var4 / 3 * this.rowHeight18;
						if(GameState2.isTapInside(var5 - 4, var3, this.rowHeight18 + 8, this.rowHeight18)) {
							if(items23[var4][1] == 0) {
								items23[var4][1] = 1;
							} else {
								items23[var4][1] = 0;
							}

							GameItem var9;
							if((var9 = Equipment.findById(items23[var4][0])) != null) {
								this.showToast(Strings.tabTexts[3 + items23[var4][1]] + var9.name);
							}
						}
					}
				}

				// The tap is consumed anywhere inside the grid area, even if it misses every cell.
				GameState2.tapPending = false;
			}

			// The display-mode toggle row sits directly below the grid area.
			if(GameState2.isTapInside(var8, var1 + this.rowHeight18 + var2, this.width, this.rowHeight18)) {
				if(this.displayMode == 0) {
					this.displayMode = 1;
				} else {
					this.displayMode = 0;
				}

				this.showToast(Strings.toggleMessage);
				GameState2.tapPending = false;
			}
		}

		// The base class runs last; any tap consumed above already has tapPending false.
		super.handlePointerInput();
	}

	static {
		Static.regClass(59);
		initStatics();
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		items23 = null;
	}
}
