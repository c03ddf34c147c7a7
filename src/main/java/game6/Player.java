/*
 * Runs a modal item panel in which the player picks bag items from a scrolling grid, places them
 * into a ring or column of slots, and sends the matching server action. The constructor sizes the
 * panel and then calls layout, which builds slotPositions, the command widgets and the shared
 * slots array. drawHud paints the frame, grid, slots, text and effects in a fixed layer order,
 * while handleTouch and triggerSoftKeys move the selection through refreshSelection, selectCurrent
 * and selectItem. onPointerDown switches on the same numbers passed to the Widget constructors and
 * forwards each choice to Network. update and updateTimers drive a state machine (0 idle, then 1
 * or 2, then 3) that flies slot items into a target slot, resets the slots, and may re-arm the
 * static auto-upgrade or queue timers that cinitclone and clears reset.
 */
package game6;

///  upgrade
public class Player extends GameScreen2
{
	/**
	 * Widgets that drawHud paints and handleTouch polls in touch mode; selectItem clears and may
	 * replace this list with the selected item's option menu.
	 */
	public ObjectList widgets = new ObjectList();
	public Widget primaryButton, closeButton, confirmButton, cancelButton, backButton;
	/**
	 * Private, but reached through getUpgradeButton so an override can supply a different button
	 * or none.
	 */
	private Widget upgradeButton;

	/**
	 * Replaced by GameData.bag in the constructor; grid index i is drawn at column i % columns and
	 * row i / columns.
	 */
	public ObjectList inventory = new ObjectList();

	public int originX, originY, width, height;
	/**
	 * Grid rectangle in screen pixels; gridWidth is trimmed to a whole number of slotSize cells,
	 * so columns divides it exactly.
	 */
	public int gridX, gridY, gridWidth, gridHeight, columns;
	/**
	 * selected indexes inventory, and -1 means no selection (type 22 starts there); slotSize is
	 * 24, or 28 in touch mode.
	 */
	public int slotSize, selected = 0;
	/**
	 * Top-left pixel of each slot, one row per entry in slots; index 0 is the target slot in ring
	 * layouts, and the last index is the output in recipe layouts.
	 */
	public int[][] slotPositions;
	public int spacing, titleX;
	public ScrollBar2 scrollBar;
	/**
	 * Becomes true once the pointer has rested on a selected item for BattleInfoPanel.tooltipDelay
	 * frames without scrolling; while true, drawHud shows the item tooltip at popupX and popupY.
	 */
	public boolean autoRepeat;
	public String title = "";

	/**
	 * MovableEntity animations; update advances them and removes each one whose visible flag turns
	 * true, and drawEffects paints them in two passes.
	 */
	public ObjectList effects = new ObjectList((byte) 0);
	private int popupX, popupY;
	private MessageDialog craftDialog;

	/**
	 * Static, so every Player shares one slot array; layout reallocates it, which drops whatever
	 * any earlier panel had placed.
	 */
	public static GameItem[] slots;
	/**
	 * Indexed by slots[0].tier in loadRecipe; each frame row holds an item id, a required amount
	 * and a level.
	 */
	public static TableLoader[] recipes;
	/**
	 * Indexed by slots[0].tier in drawInfo; drawInfo checks the tier against this array's length
	 * before reading.
	 */
	public static short[] bonuses;
	public static short[] costs;
	public static byte lastType;
	/**
	 * filterMode 1 to 5 picks the rule drawGrid uses to shade items that cannot be used here; 0
	 * shades nothing.
	 */
	public byte panelType, filterMode = 0;
	public String message = "";
	/**
	 * Animation phase: 0 is browsing (grid visible, input accepted), 1 and 2 fly items and pick
	 * the ending effect, and 3 waits before resetting; updateAnimation also reads 4.
	 */
	public int state = 0;
	public AnimatedSprite effectImage;
	public int stateTimer = 0;
	public int selectionMode = 0;
	public static Player instance;
	public GameItem selectedItem;

	public long timeStamp;
	public String extraText = "";

	/**
	 * Toggled by the type 5 checkbox; autoRunning is armed when an animation finishes, and update
	 * fires the next upgrade once the delay has passed.
	 */
	public static boolean autoOn;
	private static boolean autoRunning;
	public static boolean skipDelay;
	private long autoStartTime;
	/**
	 * Mode byte sent with the repeated upgrade; -1 means none, and both resetAuto and resetQueue
	 * set it, so the auto and queue features share it.
	 */
	public static byte autoMode;
	private static boolean queueRunning;
	private long queueStartTime;
	/**
	 * Queued items for repeat runs of type 15; index 0 is the main item and indices 1 to 3 are the
	 * materials update checks and sends.
	 */
	public static GameItem[] queue;
	public static boolean queueSkip;
	public static boolean pendingCancel, pendingBuy, pendingSell;
	/**
	 * Hit box of the type 22 checkbox, recomputed during every drawSlots call.
	 */
	public int autoX = 0, autoY = 0, autoWidth = 0, autoHeight = 0;
	public static boolean queueOn;
	/**
	 * Hit box of the type 5 and type 15 checkbox; handleTouch reads the values left by the last
	 * draw, so they stay zero until the first frame is painted.
	 */
	private int autoLabelX = 0, autoLabelY = 0, autoLabelWidth = 0, autoLabelHeight = 0;

	/**
	 * Divisor for the second rate figure in drawInfo; cinitclone sets it to 1.
	 */
	public static int priceMultiplier;
	private static int bonusPercent;
	/**
	 * reservedCount is subtracted from baseRate when selectCurrent computes bonusPercent for type
	 * 18.
	 */
	public int reservedCount = 0, reservedBonus = 0;

	public GameImage decorImage;
	public GameImage glowImage;
	public int animTick = 0;
	/**
	 * animTick counts up to animDelay while animating and is then reset; drawHud uses animTick to
	 * pick the effupgrade frame.
	 */
	private int animDelay = 0;
	private boolean animating = false;
	private byte hoverTicks = 0;
	/**
	 * Next slot index updateTimers flies into the target; it starts at 1 because slot 0 is the
	 * target itself.
	 */
	public int nextSlot = 1;
	/**
	 * stateTimer value at which the current animation phase ends.
	 */
	public int phaseEnd;
	public int baseRate = 0;

	/**
	 * Figures shown by drawInfo for types 20 and 18; only setStats writes them.
	 */
	public static int progressPercent, statFirst, statSecond, statThird;

	/**
	 * Registers this class under id 123 and then sets every static field to its starting value
	 * through cinitclone.
	 */
	static
	{
		Static.regClass(123);
		cinitclone();
	}

	public Player()
	{
	}

	/**
	 * Geometry must be complete before layout runs, because layout reads width, gridWidth, spacing
	 * and originX.
	 */
	public Player(byte type, int recipeType)
	{
		panelType = type;
		inventory = GameData.bag;
		lastType = panelType;
		state = 0;
		spacing = 10;
		width = 290;
		height = 185;
		slotSize = 24;
		if (GameCanvas.touchMode) slotSize = 28;
		if (width > Screen.screenWidth)
		{
			width = Screen.screenWidth;
		}
		// Keeps the panel clear of a soft-key bar at both top and bottom (the shift by one doubles
		// softBarHeight).
		if (height > Screen.screenHeight - (GameCanvas.softBarHeight << 1))
		{
			height = Screen.screenHeight - (GameCanvas.softBarHeight << 1);
		}

		originX = Screen.centerX - width / 2;
		originY = Screen.centerY - height / 2 + 5;

		// Example: width 290 and slotSize 24 give 145, trimmed by 145 % 24 = 1 to 144, so columns
		// = 6; with slotSize 28 it is 140 and 5 columns.
		gridWidth = width / 2;
		gridWidth -= gridWidth % slotSize;
		// With height 185 and spacing 10 this gives 185 - 30 - 5 = 150 pixels of visible grid.
		gridHeight = height - spacing * 3 - 5;
		columns = gridWidth / slotSize;
		gridX = originX + width / 4 - gridWidth / 2 + 15;
		gridY = originY + height / 2 - gridHeight / 2;
		// Total pixel height of all bag rows minus the visible height; e.g. bagSize 50 with 6
		// columns is 9 rows, 216 px, so scrollMax is 66.
		int scrollMax = ((GameData.bagSize - 1) / columns + 1) * slotSize - gridHeight;
		scrollBar = new ScrollBar2(gridX, gridY, gridWidth, gridHeight, scrollMax, true);
		closeButton = new Widget(Strings.closeLabel, -1, this);
		upgradeButton = new Widget(Strings.upgradeLabel, 2, this);
		backButton = new Widget(Strings.menuLabel, 3, this);

		// Touch mode places buttons on screen; otherwise the close/confirm pair and the back menu
		// are mapped to soft keys.
		if (GameCanvas.touchMode)
		{
			closeButton.placeAt(originX + width / 2 + 60, originY - 15 + 10 + 8, BattleInfoPanel.closeIcon, "");
			widgets.add(closeButton);
			if (type == 18 || type == 22)
			{
				if (GameCanvas.isKeypadMode())
				{
					leftActionWidget = closeButton;
					rightActionWidget = confirmButton;
				}
			}
			else
			{
				UiPanels.positionWidget(upgradeButton, 2);
				// Types 6 and 21 keep the upgrade button positioned but do not show it.
				if (type != 6 && type != 21) widgets.add(upgradeButton);

				if (GameCanvas.isKeypadMode())
				{
					leftActionWidget = closeButton;
					rightActionWidget = confirmButton;
				}
			}
		}
		else
		{
			closeButton.label = Strings.closeLabel + " " + Strings.confirmLabel;
			rightWidget = backButton;
			leftWidget = confirmButton;
		}
		// Text column just right of the grid where drawInfo writes the rate line.
		titleX = gridX + gridWidth + 4;
		layout(type, recipeType);
		// Type 20 relabels the confirm button that layout has just created.
		if (type == 20)
		{
			confirmButton.label = Strings.alternateConfirmLabel;
		}
	}


	/**
	 * Sets GameCanvas horizontal and vertical alignment to 2.
	 */
	public final void resetLayout()
	{
		GameCanvas.alignH = 2;
		GameCanvas.alignV = 2;
	}

	/**
	 * A negative recipeType builds a ring of slots around slot 0, and a value of zero or more
	 * builds recipeType input slots in columns of three plus one output slot on the right.
	 */
	public void layout(byte type, int recipeType)
	{
		// Centre of the space right of the grid; e.g. width 290, gridWidth 144, spacing 10 give
		// (290 - 30 - 144) / 2 = 58, so baseX = originX + 212.
		int baseX = originX + gridWidth + (width - spacing * 3 - gridWidth) / 2 + 10;
		int h = originY + height / 2 - slotSize / 2 - 10;
		if (recipeType < 0)
		{
			int angle = 270;
			// Ring radius: with the 58 px half-area above this is 38, and it is never smaller than
			// one slot.
			int radius = (width - spacing * 3 - gridWidth) / 2 - 20;
			if (radius < slotSize) radius = slotSize;
			title = Strings.defaultTitle;
			boolean activeStates = true;
			// The default ring has 5 entries (the centre and 4 around it); types 15 and 22 use 6
			// and type 18 uses 7.
			slotPositions = new int[5][2];
			if (type == 15)
			{
				activeStates = true;
				slotPositions = new int[6][2];
				h += slotSize / 4;
				title = Strings.title15;
			}
			if (type == 18)
			{
				activeStates = true;
				slotPositions = new int[7][2];
				h += slotSize / 4;
				title = Strings.title18;
			}
			if (type == 22)
			{
				activeStates = true;
				slotPositions = new int[6][2];
				h += slotSize / 4;
				title = Strings.title22;
				filterMode = 1;
				// Starting at -1 makes the end of layout skip refreshSelection, so no item is
				// preselected.
				selected = -1;
			}
			slotPositions[0][0] = baseX;
			slotPositions[0][1] = h;
			if (type == 22) angle = 180;
			// Places ring slots from the start angle in equal steps, dividing by 1000 because
			// MathUtil's sine and cosine are scaled by 1000; for 5 slots the step is 90, giving
			// angles 270, 0, 90 and 180.
			for (int i = 1; i < slotPositions.length; i++)
			{
				// Types 18 and 22 swap sine and cosine, mirroring the ring across the diagonal so
				// the same angles land at different points.
				if (type == 18 || type == 22)
				{
					slotPositions[i][0] = baseX + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
					slotPositions[i][1] = h + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
				}
				else
				{
					slotPositions[i][0] = baseX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
					slotPositions[i][1] = h + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
				}
				// Integer step: 6 slots give 72 degrees and 7 slots give 60.
				angle += 360 / (slotPositions.length - 1);
			}


			// Command numbers by type: default 0/1, type 15 4/5, type 18 11/12, type 22 13/14;
			// onPointerDown switches on these numbers.
			primaryButton = new Widget(Strings.putInLabel, 0, this);
			confirmButton = new Widget(Strings.confirmLabel, 1, this);
			if (type == 15)
			{
				primaryButton = new Widget(Strings.putInLabel, 4, this);
				confirmButton = new Widget(Strings.confirmLabel, 5, this);
			}
			if (type == 18)
			{
				primaryButton = new Widget(Strings.putInLabel, 11, this);
				confirmButton = new Widget(Strings.confirmLabel, 12, this);
			}

			if (type == 22)
			{
				primaryButton = new Widget(Strings.putInLabel, 13, this);
				confirmButton = new Widget(Strings.confirmLabel, 14, this);
			}

			// In touch mode, every ring type except 18 and 22 gets the confirm button centred
			// under slot 0 at the panel bottom.
			if (type != 18 && type != 22 && GameCanvas.touchMode)
			{
				confirmButton.placeAt(slotPositions[0][0] + slotSize / 2, originY + height - Widget.defaultHeight / 2 - 10, (AnimatedSprite) null, confirmButton.label);
				widgets.add(confirmButton);
			}
			if (!GameCanvas.touchMode)
			{
				rightWidget = backButton;
				leftWidget = confirmButton;
			}
		}
		else
		{
			baseX = originX + gridWidth + (width - spacing * 3 - gridWidth) / 6 + 5;
			h = originY + height / 2 - slotSize / 2 - 5;
			// One entry per recipe input plus the output slot at the last index.
			slotPositions = new int[recipeType + 1][2];
			// The parity of the input count decides whether a short column of up to three inputs
			// is centred on the panel middle or on h.
			int i = recipeType % 2;
			int firstY;
			if (recipeType <= 3)
			{
				if (i == 0)
				{
					// Example with slotSize 24 (step 30): two inputs start 30 px above originY +
					// height / 2 - 5.
					firstY = originY + height / 2 - 5 - (recipeType / 2) * (slotSize + slotSize / 4);
				}
				else
				{
					firstY = h - (recipeType / 2) * (slotSize + slotSize / 4);
				}
			}
			else
			{
				// More than three inputs always start one step above h, so each three-high column
				// is centred on the output row.
				firstY = h - (slotSize + slotSize / 4);
			}
			for (int j = 0; j < slotPositions.length; j++)
			{
				// Inputs fill columns of three: j = 4 sits in column 1, row 1.
				slotPositions[j][0] = baseX + (j / 3) * (slotSize + slotSize / 4);
				slotPositions[j][1] = firstY + (j % 3) * (slotSize + slotSize / 4);
				if (j == slotPositions.length - 1)
				{
					// The last entry is moved to the output spot, four sixths of the side area
					// right of baseX, on row h; e.g. an area of 116 gives 19 << 2 = 76 px.
					slotPositions[slotPositions.length - 1][0] = baseX + ((width - spacing * 3 - gridWidth) / 6 << 2);
					slotPositions[slotPositions.length - 1][1] = h;
				}
			}

			confirmButton = new Widget(Strings.confirmLabel, 10, this);
			leftWidget = confirmButton;
		}
		// Reallocated here, so the shared slots array always matches this panel's slotPositions.
		slots = new GameItem[slotPositions.length];
		if (selected >= 0) refreshSelection();
	}


	/**
	 * Dispatches on the widget command number; arg is forwarded as an extra byte for the put-in
	 * commands and decides whether a quantity dialog opens.
	 */
	public void onPointerDown(int cmd, int arg)
	{
		switch (cmd)
		{
			case -1:
				// Closing stops all sounds only while pendingCancel is set, then returns to the
				// parent's parent screen, or to the main screen if there is no parent.
				if (Player.pendingCancel)
				{
					Sound.stopAll();
				}
				if (parentScreen != null)
				{
					parentScreen.open(parentScreen.parentScreen);
					return;
				}
				GameCanvas.mainScreen.enter();
				return;
			case 0:
				// Put-in for the default panel; the action byte follows the item: 4 for category
				// 3, 5 for special category 7 items, 6 for category 7 items in equip slot 3.
				if (selectedItem != null)
				{
					if (selectedItem.category == 3)
					{
						Network.getInstance().sendAction((byte) 4, selectedItem.typeId, (byte) 0);
					}
					else if (selectedItem.category == 7 && selectedItem.isSpecial())
					{
						Network.getInstance().sendAction((byte) 5, selectedItem.typeId, (byte) arg);
					}
					else if (selectedItem.category == 7 && selectedItem.equipSlot == 3)
					{
						Network.getInstance().sendAction((byte) 6, selectedItem.typeId, (byte) arg);
					}
				}
				return;
			case 12:
				// Confirm commands need an item in slot 0; otherwise they show a message and send
				// nothing.
				if (slots[0] == null)
				{
					GameCanvas.showMessage(Strings.emptySlotMessage);
					return;
				}
				Network.getInstance().sendFlaggedAlt((byte) 1, slots[0].typeId, (byte) 0, (byte) 0);
				return;
			case 11:
				// Put-in for type 18 through sendFlaggedAlt; for materials, arg 0 sends one item
				// directly, and any other arg opens a quantity dialog whose OK widget carries 7 or
				// 8.
				if (selectedItem != null)
				{
					if (selectedItem.category == 3)
					{
						Network.getInstance().sendFlaggedAlt((byte) 4, selectedItem.typeId, (byte) 0, (byte) 0);
					}
					else if (selectedItem.category == 7 && selectedItem.isSpecial())
					{
						if (arg == 0)
						{
							Network.getInstance().sendFlaggedAlt((byte) 5, selectedItem.typeId, (byte) 0, (byte) 0);
							return;
						}
						craftDialog = new MessageDialog();
						Widget okButton = new Widget(Strings.putInLabel, 7, this);
						craftDialog.initText(Strings.quantityPrompt, okButton, false, selectedItem.displayName);
						GameCanvas.showDialog(craftDialog);
					}
					else if (selectedItem.category == 7 && selectedItem.equipSlot == 3)
					{
						if (arg == 0)
						{
							Network.getInstance().sendFlaggedAlt((byte) 6, selectedItem.typeId, (byte) 0, (byte) 0);
							return;
						}
						craftDialog = new MessageDialog();
						Widget okButton = new Widget(Strings.putInLabel, 8, this);
						craftDialog.initText(Strings.quantityPrompt, okButton, false, selectedItem.displayName);
						GameCanvas.showDialog(craftDialog);
					}
					else if (selectedItem.category == 7 && selectedItem.equipSlot == 7)
					{
						Network.getInstance().sendFlaggedAlt((byte) 14, selectedItem.typeId, (byte) arg, (byte) 1);
					}
				}
				return;
			case 4:
				// Put-in for type 15 through sendFlagged; only the equip-slot-3 material opens a
				// quantity dialog, finished by command 6.
				if (selectedItem != null)
				{
					if (selectedItem.category == 3)
					{
						Network.getInstance().sendFlagged((byte) 4, selectedItem.typeId, (byte) 0, (byte) 0);
					}
					else if (selectedItem.category == 7 && selectedItem.isSpecial())
					{
						Network.getInstance().sendFlagged((byte) 5, selectedItem.typeId, (byte) arg, (byte) 1);
					}
					else if (selectedItem.category == 7 && selectedItem.equipSlot == 3)
					{
						if (arg == 0)
						{
							Network.getInstance().sendFlagged((byte) 6, selectedItem.typeId, (byte) 0, (byte) 0);
							return;
						}
						craftDialog = new MessageDialog();
						Widget okButton = new Widget(Strings.putInLabel, 6, this);
						craftDialog.initText(Strings.quantityPrompt, okButton, false, selectedItem.displayName);
						GameCanvas.showDialog(craftDialog);
					}
					else if (selectedItem.category == 7 && selectedItem.equipSlot == 7)
					{
						Network.getInstance().sendFlagged((byte) 14, selectedItem.typeId, (byte) arg, (byte) 1);
					}
				}
				return;
			case 1:
				if (slots[0] == null)
				{
					GameCanvas.showMessage(Strings.emptySlotMessage);
					return;
				}
				Network.getInstance().sendAction((byte) 1, slots[0].typeId, (byte) 0);
				return;
			case 5:
				if (slots[0] == null)
				{
					GameCanvas.showMessage(Strings.emptySlotMessage);
					return;
				}
				Network.getInstance().sendFlagged((byte) 1, slots[0].typeId, (byte) 0, (byte) 0);
				return;
			case 2:
				// Upgrade button: sends action 8 with no item.
				Network.getInstance().sendAction((byte) 8, (short) 0, (byte) 0);
				return;
			case 3:
				// Non-touch back key: opens a menu holding the upgrade and close buttons.
				ObjectList menu = new ObjectList();
				menu.add(upgradeButton);
				menu.add(closeButton);
				GameCanvas.menuHost.openMenu(menu, 2, Strings.confirmLabel);
				return;
			case 6:
				// Finishes the type 15 quantity dialog: the typed text is the amount, and a
				// negative or unparsable value becomes 1; cmd is reused to hold it.
				if (selectedItem != null)
				{
					try
					{
						cmd = Integer.parseInt(craftDialog.textField.getText());
						if (cmd < 0) cmd = 1;
					}
					catch (Exception e)
					{
						cmd = 1;
					}
					Network.getInstance().sendFlagged((byte) 6, selectedItem.typeId, (byte) 1, (byte) cmd);
				}
				GameCanvas.closeDialog();
				return;
			case 7:
				// Finishes the type 18 quantity dialog for the special item, with the same parsing
				// as command 6.
				if (selectedItem != null)
				{
					try
					{
						cmd = Integer.parseInt(craftDialog.textField.getText());
						if (cmd < 0) cmd = 1;
					}
					catch (Exception e)
					{
						cmd = 1;
					}
					Network.getInstance().sendFlaggedAlt((byte) 5, selectedItem.typeId, (byte) 1, (byte) cmd);
				}
				GameCanvas.closeDialog();
				return;
			case 8:
				// Finishes the type 18 quantity dialog for the equip-slot-3 item.
				if (selectedItem != null)
				{
					try
					{
						cmd = Integer.parseInt(craftDialog.textField.getText());
						if (cmd < 0) cmd = 1;
					}
					catch (Exception e)
					{
						cmd = 1;
					}
					Network.getInstance().sendFlaggedAlt((byte) 6, selectedItem.typeId, (byte) 1, (byte) cmd);
				}
				GameCanvas.closeDialog();
				return;
			case 10:
				// Recipe confirm: needs the output slot filled and sends its id and category with
				// craft action 20.
				if (slots[slots.length - 1] == null)
				{
					GameCanvas.showMessage(Strings.emptySlotMessage);
					return;
				}
				Network.getInstance().sendCraftAction((byte) 20, slots[slots.length - 1].typeId, slots[slots.length - 1].category, (short) 0);
				return;
			default:
				break;
		}
	}

	/**
	 * Paints in a fixed order: parent HUD, overlay and frame, then either the grid (state 0) or
	 * the upgrade effect, then effects marked -1, slots, text, widgets and tooltip, and finally
	 * the base HUD, header, foreground and the remaining effects.
	 */
	public void drawHud(CanvasPainter g)
	{
		// parent screen hud
		if (parentScreen != null)
		{
			parentScreen.drawHud(g);
		}
		GameCanvas.drawOverlay(g);
		drawFrame(g);

		if (state == 0)
		{
			drawGrid(g);
		}
		else
		{
			if (panelType != 22)
			{
				if (effectImage == null)
				{
					// Loaded on first use and kept; frames are 58 by 50 pixels.
					effectImage = new AnimatedSprite(GameImage.loadFromPath("/interface/effupgrade.png"), 58, 50);
				}
				effectImage.drawFrame(animTick % effectImage.frameCount, gridX + gridWidth / 2 + 10, gridY + gridHeight / 2, 0, 3, g);
			}
		}
		GameCanvas.drawOverlay(g);
		Format.drawAtOrigin(g, -Format.marginLeft + 8, -Format.marginTop + 3);
		// Flag -1 paints only entities whose pauseTicks is -1; the later flag-0 pass paints every
		// entity with pauseTicks of -1 or more, so slot items sit between the two passes.
		drawEffects(g, -1);
		drawBackground(g);
		drawSlots(g);
		drawInfo(g);
		// Widgets are painted only while the canvas overlay is active.
		if (widgets != null && GameCanvas.isOverlayActive())
		{
			for (int i = 0; i < widgets.size(); i++)
			{
				Widget button = (Widget) widgets.get(i);
				button.render(g, button.posX, button.posY);
			}
		}
		if (autoRepeat && state == 0 && selectedItem != null)
		{
			BattleInfoPanel.drawTooltip(g, selectedItem, null, (byte) 0, popupX, popupY, selectedItem.tooltipWidth, selectedItem.tooltipHeight, false, null, 0);
		}

		super.drawHud(g);
		Format.drawHeader(g, Screen.centerX - Format.panelWidth / 2, 0 + WorldScreen.hudOffsetY, true, 0);
		drawForeground(g);
		drawEffects(g, 0);
	}


	/**
	 * Type 20 shows the progress rate and three stat figures, type 18 shows bonusPercent and the
	 * same stats, type 15 shows bonusPercent once slot 0 is filled, and other types show the tier
	 * rate from bonuses.
	 */
	public void drawInfo(CanvasPainter g)
	{
		if (panelType == 20)
		{
			Fonts.body.drawText(g, Strings.rateLabel + progressPercent + "%", titleX, gridY, 0);
			int x = gridX + gridWidth + 20;
			int y = gridY + gridHeight - 20;
			UiPanels.drawTab(g, x, y, Format.panelWidth - 50, 30, (byte) 1, 4);
			y += 9;
			UiPanels.statIcons.drawFrame(0, x + Format.iconOffset + UiPanels.statIcons.frameWidth / 2 - 3, y, 0, 3, g);
			UiPanels.statIcons.drawFrame(1, x + Format.iconOffset + UiPanels.statIcons.frameWidth / 2 + 45, y, 0, 3, g);
			UiPanels.statIcons.drawFrame(7, x + Format.iconOffset + UiPanels.statIcons.frameWidth / 2 - 3, y + 15, 0, 3, g);
			Fonts.firstStat.drawText(g, " " + UiPanels.formatCompact(statFirst), x + Format.iconOffset + UiPanels.statIcons.frameWidth - 4, y - 5, 0);
			Fonts.secondStat.drawText(g, " " + UiPanels.formatDecimal(statSecond), x + Format.iconOffset + UiPanels.statIcons.frameWidth + 45, y - 5, 0);
			Fonts.thirdStat.drawText(g, " " + UiPanels.formatCompact(statThird), x + Format.iconOffset + UiPanels.statIcons.frameWidth - 4, y - 5 + 15, 0);
		}
		else
		{
			if (panelType == 18)
			{
				Fonts.body.drawText(g, Strings.chanceLabel + bonusPercent + "%", titleX, gridY, 0);
				int x = gridX + gridWidth + 20;
				int y = gridY + gridHeight - 20;
				UiPanels.drawTab(g, x, y, Format.panelWidth - 50, 30, (byte) 1, 4);
				y += 9;
				UiPanels.statIcons.drawFrame(0, x + Format.iconOffset + UiPanels.statIcons.frameWidth / 2 - 3, y, 0, 3, g);
				UiPanels.statIcons.drawFrame(1, x + Format.iconOffset + UiPanels.statIcons.frameWidth / 2 + 45, y, 0, 3, g);
				UiPanels.statIcons.drawFrame(7, x + Format.iconOffset + UiPanels.statIcons.frameWidth / 2 - 3, y + 15, 0, 3, g);
				Fonts.firstStat.drawText(g, " " + UiPanels.formatCompact(statFirst), x + Format.iconOffset + UiPanels.statIcons.frameWidth - 4, y - 5, 0);
				Fonts.secondStat.drawText(g, " " + UiPanels.formatDecimal(statSecond), x + Format.iconOffset + UiPanels.statIcons.frameWidth + 45, y - 5, 0);
				Fonts.thirdStat.drawText(g, " " + UiPanels.formatCompact(statThird), x + Format.iconOffset + UiPanels.statIcons.frameWidth - 4, y - 5 + 15, 0);
			}
			else
			{
				if (panelType == 15 && slots[0] != null)
				{
					Fonts.body.drawText(g, Strings.chanceLabel + bonusPercent + "%", titleX, gridY, 0);

				}
				else if (slots[0] != null && slots[0].tier < bonuses.length)
				{
					if (slots[1] != null)
					{
						// With a second item placed, shows two figures: e.g. bonuses[tier] = 250
						// and priceMultiplier 5 give "250 / 10 = 25% + 50%", both by integer
						// division.
						Fonts.body.drawText(g, Strings.rateLabel + bonuses[slots[0].tier] / 10 + "% + " + (bonuses[slots[0].tier] / priceMultiplier) + "%", titleX, gridY, 0);
					}
					else
					{
						Fonts.body.drawText(g, Strings.rateLabel + bonuses[slots[0].tier] / 10 + "%", titleX, gridY, 0);
					}
				}
			}
		}
	}

	public void drawBackground(CanvasPainter g)
	{
		// draw custom background
	}

	public void drawForeground(CanvasPainter g)
	{
		// draw custom foreground
	}

	/**
	 * Draws the panel and grid backgrounds and the title pill; types 15, 18 and 22 add corner
	 * ornaments and a glow behind slot 0, and type 21 shows the current ActionSlot image, label
	 * and slot description.
	 */
	public void drawFrame(CanvasPainter g)
	{
		UiPanels.drawScrollBar(g, originX, originY - 17, width, height + 17, 0);
		UiPanels.drawTab(g, gridX, gridY, gridWidth, gridHeight, (byte) 0, 3);
		g.setColor(-2573687);
		g.fillRoundRect(originX + width / 2 - 60, originY - 15 + 10, 120, 16);
		UiPanels.drawOutlinedText(g, title, originX + width / 2, originY - 15 + 12, 2, 6, 5);
		if (panelType == 15 || panelType == 18 || panelType == 22)
		{
			if (decorImage == null)
			{
				// Loaded on first use; the same 35 by 35 region is drawn at all four corners with
				// transform codes 0 to 3.
				decorImage = GameImage.loadFromPath("/interface/u_hoavan.png");
				glowImage = GameImage.loadFromPath("/interface/u_tron.png");
			}
			g.drawRegion(decorImage, 0, 0, 35, 35, 0, originX + width - 35 - 10, originY + height - 35 - 10, 0);
			g.drawRegion(decorImage, 0, 0, 35, 35, 1, originX + width - 35 - 10, originY - 5, 0);
			g.drawRegion(decorImage, 0, 0, 35, 35, 2, originX + 10, originY + height - 35 - 10, 0);
			g.drawRegion(decorImage, 0, 0, 35, 35, 3, originX + 10, originY - 5, 0);
			g.drawImage(glowImage, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, 3);
		}
		if (panelType == 21)
		{
			ImageCursor anm = ImageStore.getCursor(ActionSlot.current.lastId, (short) 0);
			if (anm != null && anm.source != null) g.drawImage(anm.source, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] - slotSize / 6, 33);

			// The label uses the highlight font only when the action slot has menu entries.
			if (ActionSlot.current.menu.size() > 0)
			{
				Fonts.highlight.drawText(g, ActionSlot.current.label, slotPositions[0][0] + slotSize / 2, gridY, 2);
			}
			else
			{
				Fonts.body.drawText(g, ActionSlot.current.label, slotPositions[0][0] + slotSize / 2, gridY, 2);
			}

			if (slots[0] != null && slots[0].description != null)
			{
				// Wrapped to 120 px; one line is centred below the slot, and from two lines only
				// the first two are drawn, 5 px above and below that point.
				String[] des = Fonts.small.wrapText(slots[0].description, 120);
				if (des.length == 1)
				{
					Fonts.small.drawText(g, slots[0].description, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize * 5 / 4, 2);
				}
				else if (des.length > 1)
				{
					Fonts.small.drawText(g, des[0], slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize * 5 / 4 - 5, 2);
					Fonts.small.drawText(g, des[1], slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize * 5 / 4 + 5, 2);
				}
			}
		}
	}

	/**
	 * Reads slotPositions[1] for the checkbox, so every layout needs at least two slots; the
	 * checkbox is redrawn and its hit box refreshed on every loop pass.
	 */
	public void drawSlots(CanvasPainter g)
	{
		for (int i = 0; i < slotPositions.length; i++)
		{
			UiPanels.drawTab(g, slotPositions[i][0], slotPositions[i][1], slotSize, slotSize, (byte) 1, 3);
			if (panelType == 22)
			{
				// Type 22 checkbox sits beside slot 1; its tick follows pendingCancel.
				autoX = slotPositions[1][0] + 10;
				autoY = slotPositions[1][1] - 10;
				g.drawImage(UiPanels.checkBoxImage, autoX, autoY, 3);
				Fonts ft = Fonts.body;
				String text = "Auto";
				int h = ft.getHeight();
				int w = ft.stringWidth(text);
				ft.drawText(g, text, autoX + 10, autoY - 5, 0);
				autoWidth = w + 20;
				autoHeight = h;
				if (pendingCancel)
				{
					UiPanels.checkMarks.drawFrame(2, autoX, autoY, 0, 3, g);
				}
			}
			else if (panelType == 5 || panelType == 15)
			{
				// btn Auto for upgrade item
				autoLabelX = slotPositions[1][0] + 40;
				autoLabelY = slotPositions[1][1] - 15;
				g.drawImage(UiPanels.checkBoxImage, autoLabelX, autoLabelY, 3);
				Fonts ft = Fonts.body;
				String text = "Auto";
				int h = ft.getHeight();
				int w = ft.stringWidth(text);
				ft.drawText(g, text, autoLabelX + 10, autoLabelY - 5, 0);
				autoLabelWidth = w + 20;
				autoLabelHeight = h;
				// The same checkbox shows autoOn for type 5 and queueOn for type 15.
				if (autoOn && panelType == 5)
				{
					UiPanels.checkMarks.drawFrame(2, autoLabelX, autoLabelY, 0, 3, g);
				}
				if (queueOn && panelType == 15)
				{
					UiPanels.checkMarks.drawFrame(2, autoLabelX, autoLabelY, 0, 3, g);
				}
			}

			// An item whose isVisible is true has already been flown into the target by
			// updateTimers, so it is no longer drawn in its own slot.
			if (slots[i] != null && !slots[i].isVisible)
			{
				// display item
				slots[i].drawSlotBackground(g, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotSize - 1);
				// Type 20 draws only items whose isUsable is set, and draws them with level and
				// rarity.
				if (panelType == 20)
				{
					if (slots[i].isUsable)
					{
						slots[i].drawItemWithLevel(g, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotSize, slots[i].level, slots[i].rarity);
					}
				} else
				{
					slots[i].drawItemDefault(g, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotSize, slots[i].level);
				}
			}
		}
		drawExtra(g);
	}

	public void drawExtra(CanvasPainter g)
	{
		// hook for subclasses
	}


	/**
	 * With flag 0, entities whose pauseTicks is zero or more are drawn, and with any flag,
	 * entities at -1 are drawn.
	 */
	public final void drawEffects(CanvasPainter g, int flag)
	{
		for (int i = 0; i < effects.size(); i++)
		{
			MovableEntity anim = (MovableEntity) effects.get(i);
			if (flag == 0 && anim.pauseTicks >= 0)
			{
				anim.draw(g);
			}
			else if (anim.pauseTicks == -1)
			{

				anim.draw(g);
			}
		}
	}

	/**
	 * Puts a mark on a grid cell when its item matches one already placed; it checks every slot
	 * except the last two, e.g. slots 0 to 2 of a 5-slot ring.
	 */
	public void drawSlotMarkers(CanvasPainter g, int x, int y, GameItem item)
	{
		for (int i = 0; i < slots.length - 2; i++)
		{
			if (slots[i] != null && slots[i].typeId == item.typeId && slots[i].category == item.category)
			{
				g.drawImage(UiPanels.selectedMark, x, y, 36);
			}
		}
	}

	/**
	 * Draws the bag inside a clip and translation, so cell coordinates are local to the grid and
	 * shifted up by the scroll offset; e.g. i = 8 with 6 columns is column 2, row 1, centred at
	 * (60, 36) for 24 px cells.
	 */
	public void drawGrid(CanvasPainter g)
	{
		g.setClip(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1);
		CanvasPainter.saveClip();
		CanvasPainter.saveTranslate();
		g.translate(gridX, gridY);
		g.translate(0, -scrollBar.offset);
		for (int i = 0; i < inventory.size(); i++)
		{
			GameItem item = (GameItem) inventory.get(i);
			if (item.category == 3)
			{
				item.drawSlotBackground(g, (i % columns) * slotSize + slotSize / 2, (i / (columns)) * slotSize + slotSize / 2, slotSize);
			}
			item.drawItem(g, (i % columns) * slotSize + slotSize / 2, (i / (columns)) * slotSize + slotSize / 2, slotSize);
			drawSlotMarkers(g, (i % columns) * slotSize + 3, (i / (columns)) * slotSize + slotSize - 2, item);
			drawSlotOverlay(g, item, (i % columns) * slotSize + slotSize / 2, (i / (columns)) * slotSize + slotSize / 2);
			int x = (i % columns) * slotSize + slotSize / 2;
			int y = (i / (columns)) * slotSize + slotSize / 2;
			int start = x;
			boolean locked = false;
			// Under each filter mode, items not matching the listed categories and type id ranges
			// get a shade to show they can't be used here.
			if (filterMode == 1)
			{
				if (item.category == -8)
				{
					locked = false;
				}
				else if (item.category == 4 && (item.typeId >= 44 && item.typeId <= 79 || item.typeId >= 221 && item.typeId <= 226 || item.typeId >= 241 && item.typeId <= 270 || item.typeId >= 362 && item.typeId <= 373 || item.typeId >= 493 && item.typeId <= 517))
				{
					locked = false;
				}
				else
				{
					locked = true;
				}
			}
			else if (filterMode == 2)
			{
				if (item.category == -8)
				{
					locked = false;
				}
				else if (item.category == 4)
				{
					if (!(item.typeId >= 44 && item.typeId <= 79 || item.typeId >= 221 && item.typeId <= 226 || item.typeId >= 241 && item.typeId <= 270 || item.typeId >= 362 && item.typeId <= 373 || item.typeId == 324 || item.typeId == 325 || item.typeId == 326))
					{
						locked = true;
					}
				}
				else if (item.category != 3)
				{
					locked = true;
				}
				// These subtypes are never shaded in mode 2, whatever the rules above decided.
				if (item.subType == -18 || item.subType == 66 || item.subType == 12)
				{
					locked = false;
				}
			}
			else if (filterMode == 3)
			{
				if (item.category == -8)
				{
					locked = false;
				}
				else if (item.category == 3)
				{
					locked = false;
				}
				else
				{
					locked = true;
				}
			}
			else if (filterMode == 4)
			{
				if (item.category == 3 || item.category == 4 && (item.typeId == 323 || item.typeId == 339))
				{
					locked = false;
				}
				else
				{
					locked = true;
				}
			}
			else if (filterMode == 5)
			{
				if (item.category == 3 || item.category == 4 && item.typeId == 457)
				{
					locked = false;
				}
				else
				{
					locked = true;
				}
			}
			if (locked)
			{
				g.drawRegion(UiPanels.slotShade, 0, 0, slotSize, slotSize, 0, start, y, 3);
			}
			// A white frame marks the selection, doubled unless lowDetail is set; selectionMode
			// must be 0.
			if (selected == i && selectionMode == 0)
			{
				g.setColor(-1);
				g.drawRect((i % columns) * slotSize + 1, (i / (columns)) * slotSize + 1, slotSize - 2, slotSize - 2);
				if (!GameCanvas.lowDetail) g.drawRect((i % columns) * slotSize + 2, (i / (columns)) * slotSize + 2, slotSize - 4, slotSize - 4);
			}
		}
		// Shades the cells that pad the last row; e.g. bagSize 50 with 6 columns leaves 2 items in
		// the last row, so cells 50 to 53 are shaded.
		if (GameData.bagSize % columns != 0)
		{
			for (int i = GameData.bagSize; i < GameData.bagSize + (columns - GameData.bagSize % columns); i++)
			{
				g.drawRegion(UiPanels.slotShade, 0, 0, slotSize - 1, slotSize - 1, 0, (i % columns) * slotSize + 1, (i / (columns)) * slotSize + 1, 0);
			}
		}
		g.setColor(-2701384);
		// Grid lines: columns - 1 vertical separators as tall as all rows, and rows + 1 horizontal
		// lines.
		for (int i = 0; i < columns - 1; i++)
		{
			g.fillRect(slotSize + i * slotSize, 1, 1, slotSize * ((GameData.bagSize - 1) / columns + 1));
		}
		for (int i = 0; i <= (GameData.bagSize - 1) / columns + 1; i++)
		{
			g.fillRect(1, i * slotSize, gridWidth - 1, 1);
		}
		// Restores the clip and translation saved at the top, so later layers draw in screen
		// coordinates again.
		CanvasPainter.restoreClip();
		CanvasPainter.restoreTranslate();
	}

	public void drawSlotOverlay(CanvasPainter g, GameItem item, int x, int y)
	{
		// draw custom overlay on slot
	}

	/**
	 * Updates the parent first, then the scroll bar; any scroll movement or drag cancels the
	 * tooltip, and a still pointer over a selected item counts hoverTicks toward showing it.
	 */
	public void update()
	{
		if (parentScreen != null)
		{
			parentScreen.update();
		}
		int oldOffset = scrollBar.offset;
		scrollBar.update();
		if (scrollBar.offset == oldOffset && !scrollBar.dragging)
		{
			if (selectedItem != null)
			{
				if (autoRepeat == false)
				{
					hoverTicks++;
					if (hoverTicks >= BattleInfoPanel.tooltipDelay)
					{
						autoRepeat = true;
						finish();
					}
				}
				else
				{
					hoverTicks = 0;
				}
			}
		}
		else
		{
			autoRepeat = false;
		}
		// Advances every effect; i is stepped back after a removal so the next entry is not
		// skipped.
		for (int i = 0; i < effects.size(); i++)
		{
			MovableEntity anim = (MovableEntity) effects.get(i);
			anim.advance();
			if (anim.visible)
			{
				effects.remove(anim);
				i--;
			}
		}

		if (state != 0)
		{
			// While not idle, the effect frame counter randomly starts a short run and resets when
			// it reaches animDelay.
			if (animTick == 0 && MathUtil.randomInt(7) < 3)
			{
				animating = true;
				animDelay = 1 + MathUtil.randomInt(2);
				animDelay = animDelay * 3;
			}

			if (animating)
			{
				animTick++;
			}
			if (animTick >= animDelay)
			{
				animating = false;
				animTick = 0;
			}
		}
		super.update();
		updateTimers();

		if (autoRunning && autoOn)
		{
			//auto
			long nw = System.currentTimeMillis();
			// The repeat delay shrinks with game speed: speedPercent 0 gives 800 ms and 100 gives
			// 400 ms.
			int delay = (int) (800.0 / (1.0 + (GameCanvas.speedPercent / 100.0)));
			if (nw - autoStartTime >= delay)
			{
				// Modes 1 and 2 send one repeat and disarm until the next animation finishes; any
				// other mode stops auto entirely.
				if (autoMode == 1 || autoMode == 2)
				{
					Network.getInstance().sendAction((byte) 2, Config.currentItemId, autoMode);
					autoRunning = false;
				}
				else
				{
					resetAuto();
				}
			}
		}

		if (queueRunning && queueOn)
		{
			//auto
			long nw = System.currentTimeMillis();
			int delay = (int) (800.0 / (1.0 + (GameCanvas.speedPercent / 100.0)));
			if (nw - queueStartTime >= delay)
			{
				// For each material index 1 to 3: -1 means empty, 0 means the bag holds enough,
				// and 1 means it is missing. Index 2 needs at least its own rarity value as the
				// held amount, and the others need 1.
				int[] check = new int[3];

				if (queue[1] != null)
				{
					check[0] = canUseItem(queue[1].typeId, 1) ? 0 : 1;
				}
				else
				{
					check[0] = -1;
				}

				if (queue[2] != null)
				{
					check[1] = canUseItem(queue[2].typeId, queue[2].rarity) ? 0 : 1;
				}
				else
				{
					check[1] = -1;
				}

				if (queue[3] != null)
				{
					check[2] = canUseItem(queue[3].typeId, 1) ? 0 : 1;
				}
				else
				{
					check[2] = -1;
				}

				String errorMsg = "";
				// Builds the missing list in index order; e.g. missing first and third gives
				// firstMaterialName + nameSeparator + thirdMaterialName, then missingSuffix.
				for (int i = 0; i < 3; i++)
				{
					if (check[i] == 1)
					{
						if (i == 0)
							errorMsg = Strings.firstMaterialName;
						if (i == 1)
						{
							if (!errorMsg.equals(""))
								errorMsg += Strings.nameSeparator + Strings.secondMaterialName;
							else
								errorMsg = Strings.secondMaterialName;
						}
						if (i == 2)
						{
							if (!errorMsg.equals(""))
								errorMsg += Strings.nameSeparator + Strings.thirdMaterialName;
							else
								errorMsg = Strings.thirdMaterialName;
						}
					}
				}

				if (!errorMsg.equals(""))
				{
					resetQueue();
					GameCanvas.showMessage(errorMsg + Strings.missingSuffix);
				}
				else
				{
					// Re-adds each queued material with its action byte (5, 6 or 14); index 2
					// sends its rarity as the amount.
					for (int i = 1; i < queue.length; i++)
					{
						if (queue[i] != null)
						{
							if (i == 1)
							{
								Network.getInstance().sendFlagged((byte) 5, queue[i].typeId, (byte) 1, (byte) 1);
							}
							else if (i == 2)
							{
								Network.getInstance().sendFlagged((byte) 6, queue[i].typeId, (byte) 1, (byte) queue[i].rarity);
							}
							else if (i == 3)
							{
								Network.getInstance().sendFlagged((byte) 14, queue[i].typeId, (byte) 1, (byte) 1);
							}
						}
					}
					// Without a main item or a mode the queue stops; otherwise the upgrade is
					// resent with autoMode.
					if (queue[0] == null || autoMode == -1)
					{
						resetQueue();
					}
					else
					{
						Network.getInstance().sendFlagged((byte) 2, queue[0].typeId, autoMode, (byte) 0);
					}
				}
				// Stays disarmed until updateTimers finishes the next animation and sets it again.
				queueRunning = false;
			}
		}
	}

	public void finish()
	{
		// Anchors the tooltip under the selected row: gridY plus (row + 1) slots, minus the scroll
		// offset, plus 4.
		placePopup(selectedItem, gridX, gridY + (selected / columns + 1) * slotSize - scrollBar.offset + 4);
	}

	/**
	 * Centres the popup on x and clamps it 8 px inside the screen, and above the soft bar
	 * vertically; e.g. a width of 100 at x = 220 on a 240 px screen gives 170, clamped to 132.
	 */
	public final void placePopup(GameItem item, int x, int y)
	{
		int arrowWidth = 100;
		int arrowHeight = 50;
		if (item != null)
		{
			arrowWidth = item.tooltipWidth;
			arrowHeight = item.tooltipHeight;
		}

		popupX = x - arrowWidth / 2;
		if (popupX + arrowWidth > Screen.screenWidth - 8)
		{
			popupX = Screen.screenWidth - arrowWidth - 8;
		}
		if (popupX < 8)
		{
			popupX = 8;
		}

		popupY = y;
		if (popupY + arrowHeight > Screen.screenHeight - GameCanvas.softBarHeight - 8)
		{
			popupY = Screen.screenHeight - GameCanvas.softBarHeight - arrowHeight - 8;
		}
		if (popupY < 8)
		{
			popupY = 8;
		}
	}

	public final void render(CanvasPainter g)
	{
		super.drawHud(g);
	}

	/**
	 * Keypad moves only in state 0: left and right step by one and are bounded by UiPanels.clamp
	 * in refreshSelection, while up and down move a row only when that row exists.
	 */
	public void triggerSoftKeys()
	{
		if (state == 0)
		{
			boolean changed = false;
			if (GameCanvas.isKeyHeld(0))
			{
				selected--;
				GameCanvas.consumeKey(0);
				changed = true;
			}
			else if (GameCanvas.isKeyHeld(2))
			{
				selected++;
				GameCanvas.consumeKey(2);
				changed = true;
			}
			else if (GameCanvas.isKeyHeld(1))
			{
				if (selected >= columns) selected -= columns;
				GameCanvas.consumeKey(1);
				changed = true;
			}
			else if (GameCanvas.isKeyHeld(3))
			{
				if (selected < (inventory).size() - columns) selected += columns;
				GameCanvas.consumeKey(3);
				changed = true;
			}
			if (changed)
			{
				refreshSelection();
			}
			super.triggerSoftKeys();
			handleBaseInput();
		}
	}

	/**
	 * Runs the base soft-key handling without this class's grid navigation.
	 */
	public final void updateBase()
	{
		super.triggerSoftKeys();
	}

	/**
	 * Checkbox taps use the hit box from the last draw and consume the press, so the grid below
	 * does not also react; switching a feature off resets its shared state.
	 */
	public void handleTouch()
	{
		// auto label
		if (GameCanvas.pointerPressed && panelType == 5)
		{
			if (GameCanvas.hitTest(autoLabelX - 10, autoLabelY - 12, autoLabelWidth, autoLabelHeight + 10))
			{
				autoOn = !autoOn;
				if (!autoOn)
				{
					Player.resetAuto();
				}
				GameCanvas.pointerPressed = false;
			}
		}

		// auto label
		if (GameCanvas.pointerPressed && panelType == 15)
		{
			if (GameCanvas.hitTest(autoLabelX - 10, autoLabelY - 12, autoLabelWidth, autoLabelHeight + 10))
			{
				queueOn = !queueOn;
				if (!queueOn)
				{
					Player.resetQueue();
				}
				GameCanvas.pointerPressed = false;
			}
		}

		if (state == 0)
		{
			scrollBar.onPress();
			if (GameCanvas.pointerInside(gridX, gridY, gridWidth, gridHeight))
			{
				// Turns the pointer into a bag index using column + row × columns, adding the
				// scroll offset to y.
				int pos = (GameCanvas.pointerX - gridX) / slotSize + ((GameCanvas.pointerY - gridY + scrollBar.offset) / slotSize) * columns;
				int count = inventory.size();
				if (pos >= 0 && pos < count)
				{
					GameCanvas.pointerPressed = false;
					// A second tap on the selected item acts as the primary button, but only for
					// the categories and items the put-in commands handle.
					if (pos == selected)
					{
						if (selectedItem != null)
						{
							if (selectedItem.category == 3 || selectedItem.category == 7 && (selectedItem.isSpecial() || selectedItem.equipSlot == 3 || selectedItem.equipSlot == 7) || (selectedItem.category == 4 && (selectedItem.typeId == 457 || selectedItem.typeId == 323 || selectedItem.typeId == 339)))
								if (primaryButton != null) primaryButton.activate();
						}
					}
					else
					{
						autoRepeat = false;
						selected = pos;
						selectItem(selectCurrent());
					}
				}
				else
				{
					// Tapping inside the grid but past the last item clears the selection and the
					// widget menu.
					autoRepeat = false;
					selected = -1;
					selectItem((ObjectList) null);
				}
			}
			if (widgets != null)
			{
				for (int i = 0; i < widgets.size(); i++)
				{
					Widget button = (Widget) widgets.get(i);
					button.handleInput();
				}
			}
			super.handleTouch();
		}
	}

	/**
	 * Clamps the index, scrolls in keypad mode so the selected row sits near mid-panel, and
	 * rebuilds the menu only when an item is selected.
	 */
	public void refreshSelection()
	{
		autoRepeat = false;
		selected = UiPanels.clamp(selected, inventory.size() - 1, false);
		if (GameCanvas.isKeypadMode())
		{
			scrollBar.scrollTo((selected / columns + 1) * slotSize - height / 2);
		}

		if (selected >= 0)
		{
			selectItem(selectCurrent());
		}
	}

	/**
	 * Needs selected to be a valid index. Sets selectedItem and flips the primary button between
	 * put-in (mode 1) and take-out (mode 0), depending on whether the item already sits in a slot
	 * from 1 up.
	 */
	public ObjectList selectCurrent()
	{
		ObjectList menu = null;
		GameItem item = (GameItem) inventory.get(selected);
		if (item != null)
		{
			if (panelType == 20)
			{
				selectedItem = item;
				return null;
			}
			selectedItem = item;
			primaryButton.label = Strings.putInLabel;
			primaryButton.mode = 1;
			if (hasItem(selectedItem.typeId, selectedItem.category))
			{
				primaryButton.label = Strings.takeOutLabel;
				primaryButton.mode = 0;
			}
		}

		if (selectedItem != null)
		{
			menu = selectedItem.getOptions();
		}

		// Success chance for types 15 and 18; it is 0 once slot 0 reaches tier 10, or tier 0 for
		// type 18.
		if (panelType == 15 || panelType == 18)
		{
			if (slots[0] != null && (slots[0].tier == 10 || panelType == 18 && slots[0].tier == 0))
			{
				bonusPercent = 0;
			}
			else
			{
				if (panelType == 18)
				{
					bonusPercent = baseRate - reservedCount;
					if (slots[3] != null) bonusPercent -= 20;
				}
				else
				{
					// Type 15 example: slot 2 rarity 3 gives 45, slot 3 adds 20, so bonusPercent
					// is 80 - 65 = 15; the sum is capped at 80, so the result is never below 0.
					int percent = 0;
					if (slots[2] != null) percent = slots[2].rarity * 15;
					if (slots[3] != null) percent += 20;
					if (percent > 80) percent = 80;
					bonusPercent = 80 - percent;
				}
			}
		}

		return menu;
	}

	/**
	 * Rebuilds the soft keys and widgets from the item's menu: the first two entries become the
	 * right and left actions in touch mode, and the centre and left soft keys otherwise.
	 */
	public void selectItem(ObjectList menu)
	{
		leftWidget = null;
		centerWidget = null;
		widgets.clear();
		if (menu != null)
		{
			if (GameCanvas.touchMode)
			{
				// From here widgets is the same list object as menu, so the buttons added below go
				// into that list.
				widgets = menu;
				for (int i = 0; i < widgets.size(); i++)
				{
					Widget button = (Widget) widgets.get(i);
					if (i == 0)
					{
						button = UiPanels.positionWidget(button, 1);
						rightActionWidget = button;
					}
					if (i == 1)
					{
						button = UiPanels.positionWidget(button, 2);
						leftActionWidget = button;
					}
				}
			}
			else
			{
				for (int i = 0; i < menu.size(); i++)
				{
					Widget button = (Widget) menu.get(i);
					if (i == 0)
					{
						centerWidget = button;
					}
					if (i == 1)
					{
						leftWidget = button;
					}
				}
			}
		}
		if (GameCanvas.touchMode)
		{
			if (panelType == 20)
			{
				widgets.add(closeButton);
				leftWidget = confirmButton;
				if (GameCanvas.isKeypadMode())
				{
					leftActionWidget = closeButton;
					bottomWidget = confirmButton;
				}
			}
			else if (panelType == 18 || panelType == 22)
			{
				widgets.add(closeButton);
				rightWidget = confirmButton;
				if (GameCanvas.isKeypadMode())
				{
					leftActionWidget = closeButton;
					bottomWidget = confirmButton;
				}
			}
			else
			{
				widgets.add(closeButton);
				widgets.add(confirmButton);
				Widget button;
				// A null from getUpgradeButton leaves the upgrade button out.
				if ((button = getUpgradeButton()) != null)
				{
					widgets.add(button);
				}

				if (GameCanvas.isKeypadMode())
				{
					leftActionWidget = closeButton;
					bottomWidget = confirmButton;
				}
			}
		}
		else
		{
			if (panelType == 20)
			{
				leftWidget = confirmButton;
				return;
			}
			rightWidget = backButton;
			leftWidget = confirmButton;
		}
	}

	public Widget getUpgradeButton()
	{
		return upgradeButton;
	}

	/**
	 * Searches slots from index 1, so an item sitting only in slot 0 is not reported.
	 */
	public boolean hasItem(short typeId, byte category)
	{
		for (int i = 1; i < slots.length; i++)
		{
			if (slots[i] != null && slots[i].typeId == typeId && slots[i].category == category)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * After an upgrade, puts materials back in: each material in slots 1 and 2 is re-sent if the
	 * bag still holds it with rarity above 0, and its slot is cleared otherwise. While auto is
	 * running, any missing material stops auto and names the missing items.
	 */
	public void applyPurchases()
	{
		boolean slot2Failed = false;
		boolean slot1Failed = false;
		autoRepeat = false;
		refreshSelection();
		if (slots[1] != null)
		{
			GameItem item;
			if ((item = GameItem.findItem((byte) 7, slots[1].typeId, inventory)) != null && item.rarity > 0)
			{
				Network.getInstance().sendAction((byte) 5, item.typeId, (byte) 1);
				slot1Failed = false;
			}
			else
			{
				slots[1] = null;
				slot1Failed = true;
			}
		}
		if (slots[2] != null)
		{
			GameItem item;
			if ((item = GameItem.findItem((byte) 7, slots[2].typeId, inventory)) != null && item.rarity > 0)
			{
				Network.getInstance().sendAction((byte) 6, item.typeId, (byte) 1);
				slot2Failed = false;
			}
			else
			{
				slots[2] = null;
				slot2Failed = true;
			}
		}
		if (autoRunning && (slot1Failed || slot2Failed))
		{
			resetAuto();
			if (slot1Failed && slot2Failed)
			{
				GameCanvas.showMessage(Strings.firstMaterialName + " v\u00e0 " + Strings.secondMaterialName + Strings.missingSuffix);
			}
			else if (slot1Failed)
			{
				GameCanvas.showMessage(Strings.firstMaterialName + Strings.missingSuffix);
			}
			else if (slot2Failed)
			{
				GameCanvas.showMessage(Strings.secondMaterialName + Strings.missingSuffix);
			}
		}
	}

	/**
	 * Rebuilds the material slots from index 3 using the recipe for slot 0's tier, taking rows
	 * whose level is slot 0's level or -1. Each entry is marked 5 when the bag holds at least the
	 * row's amount, and 6 otherwise.
	 */
	public final void loadRecipe()
	{
		if (slots[0] != null)
		{
			TableLoader recipe = recipes[slots[0].tier];
			for (int i = 3; i < slots.length; i++)
			{
				slots[i] = null;
			}
			int slotIndex = 3;
			for (int m = 0; m < recipe.frames.length; m++)
			{
				GameItem item = (ShopItem) GameItem.descCache.get("" + recipe.frames[m][0]);
				if (slots[0].level == recipe.frames[m][2] || recipe.frames[m][2] == -1)
				{
					byte type = 5;
					GameItem found;
					if ((found = GameItem.findItem((byte) 7, recipe.frames[m][0], inventory)) == null || found.rarity < recipe.frames[m][1])
					{
						type = 6;
					}
					GameItem option = new GameItem((byte) 7, item.typeId, item.itemId, recipe.frames[m][1], type, (byte) 0);
					slots[slotIndex] = option;
					slotIndex++;
				}
			}
		}
	}

	/**
	 * During states 1 and 2, every fifth tick one filled slot from nextSlot on flies its item to
	 * the target (slot 0, or the last slot for type 20) and hides it; after 50 ticks the rest are
	 * skipped. Once all are flown and phaseEnd is reached, ending effects play and state 3 waits
	 * 20 ticks.
	 */
	public void updateTimers()
	{
		if (state == 1 || state == 2)
		{
			if (stateTimer % 15 == 0)
			{
				float factor = Settings2.scaleFactor;
				Settings2.refresh();
			}
			stateTimer++;
			spawnIdleEffects();
			if (stateTimer % 5 == 0)
			{
				if (nextSlot < slots.length)
				{
					if (stateTimer > 50)
					{
						nextSlot = slots.length;
					}
					if (panelType == 20)
					{
						for (int i = nextSlot; i < slots.length - 1; i++)
						{
							if (slots[i] != null)
							{
								spawnEffect((short) 75, 0, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[slots.length - 1][0] + slotSize / 2, slotPositions[slots.length - 1][1] + slotSize / 2);
								slots[i].isUsable = false;
								nextSlot = i + 1;
								// Example: a side area of 116 gives (58 - 15) / 5 = 8, so the
								// phase lasts 19 more ticks after the last flight.
								phaseEnd = stateTimer + 11 + ((width - spacing * 3 - gridWidth) / 2 - 15) / 5;
								break;
							}
						}
					}
					else
					{
						for (int i = nextSlot; i < slots.length; i++)
						{
							if (slots[i] != null)
							{
								spawnEffect((short) 75, 0, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
								slots[i].isVisible = true;
								nextSlot = i + 1;
								phaseEnd = stateTimer + 11 + ((width - spacing * 3 - gridWidth) / 2 - 15) / 5;
								break;
							}
						}
					}
				}
				else
				{
					if (stateTimer >= phaseEnd)
					{
						// State 1 plays ending effect 76 with colour 0 (2 at quality level 1) plus
						// effect 53; state 2 plays effect 77 with colour 1 (3 at quality level 1).
						if (state == 1)
						{
							float factor = Settings2.scaleFactor;
							Settings2.refresh();
							byte color;
							color = 0;
							if (GameCanvas.qualityLevel == 1)
							{
								color = 2;
							}

							if (panelType == 20)
							{
								spawnEffect((short) 79, color, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
								spawnEffect((short) 76, 0, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
							} else
							{
								spawnEffect((short) 79, color, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
								spawnEffect((short) 76, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
							}




							spawnEffect((short) 53, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
						}
						else if (state == 2)
						{
							float factor = Settings2.scaleFactor;
							Settings2.refresh();
							byte color;
							color = 1;
							if (GameCanvas.qualityLevel == 1)
							{
								color = 3;
							}
							if (panelType == 20)
							{
								spawnEffect((short) 79, color, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
								spawnEffect((short) 77, 0, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
							} else
							{
								spawnEffect((short) 79, color, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
								spawnEffect((short) 77, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
							}
						}
						state = 3;
						stateTimer = 0;
						phaseEnd = 20;
					}
				}
			}
		}
		else if (state == 3)
		{
			stateTimer++;
			if (stateTimer >= phaseEnd)
			{
				state = 0;
				phaseEnd = 0;
				stateTimer = 0;
				nextSlot = 1;
				// A finished type 5 upgrade re-arms auto unless skipDelay is set, in which case
				// auto stops; type 15 does the same with queueSkip.
				if (panelType == 5 && Player.autoOn)
				{
					//start autoupgrade
					if (Player.skipDelay)
					{
						resetAuto();
					}
					else
					{
						autoRunning = true;
						autoStartTime = System.currentTimeMillis();
					}
				}
				if (panelType == 15 && Player.queueOn)
				{
					//start autoupgrade
					if (Player.queueSkip)
					{
						resetQueue();
					}
					else
					{
						queueRunning = true;
						queueStartTime = System.currentTimeMillis();
					}
				}
				// display message
				if (!autoRunning && !queueRunning)
					GameCanvas.showMessage(message);
				// reset state and send action
				if (panelType == 20)
				{
					nextSlot = 0;
					// Refreshes each input slot's shown amount from the bag and makes it drawable
					// again; every slot except the last is read, so all of them must be filled
					// when type 20 gets here.
					for (int i = 0; i < slots.length - 1; i++)
					{
						GameItem slottedItem = GameItem.findItem(slots[i].category, slots[i].typeId, inventory);
						if (slottedItem != null)
						{
							slots[i].rarity = slottedItem.rarity;
						}
						else
						{
							slots[i].rarity = 0;
						}
						slots[i].isUsable = true;
					}

				}
				else if (panelType == 18)
				{
					// Types 18 and 15 send a final action for slot 0's item and then empty every
					// slot.
					Network.getInstance().sendFlaggedAlt((byte) 4, slots[0].typeId, (byte) 0, (byte) 0);
					for (int i = 0; i < slots.length; i++)
					{
						slots[i] = null;
					}
				}
				else if (panelType == 15)
				{
					Network.getInstance().sendFlagged((byte) 4, slots[0].typeId, (byte) 0, (byte) 0);
					for (int i = 0; i < slots.length; i++)
					{
						slots[i] = null;
					}
				}
				else
				{
					if (panelType != 12)
					{
						Network.getInstance().sendAction((byte) 4, slots[0].typeId, (byte) 0);
						applyPurchases();
					}
				}
			}
		}
	}

	/**
	 * Types 15, 18 and 22 pulse at slot 0 on ticks 0 and 5 of every 15. Other ring types link each
	 * ring slot to the next with effect 73 or 74, the last one linking back to slot 1, and pass i
	 * - 1 as the direction.
	 */
	public final void spawnIdleEffects()
	{
		if (panelType == 20)
		{

		}
		else if (panelType == 15 || panelType == 18 || panelType == 22)
		{
			if (GameCanvas.tickCount % 15 == 0 || GameCanvas.tickCount % 15 == 5)
			{
				spawnEffect((short) 154, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
			}
		}
		else if (GameCanvas.tickCount % 15 == 0)
		{
			for (int i = 1; i < slotPositions.length; i++)
			{
				if (i == slotPositions.length - 1)
				{
					spawnEffect((short) 73, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2);
				}
				else
				{
					spawnEffect((short) 73, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[i + 1][0] + slotSize / 2, slotPositions[i + 1][1] + slotSize / 2);
				}

			}
		}
		else if (GameCanvas.tickCount % 15 == 5)
		{
			for (int i = 1; i < slotPositions.length; i++)
			{
				if (i == slotPositions.length - 1)
				{
					spawnEffect((short) 74, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2);
				}
				else
				{
					spawnEffect((short) 74, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[i + 1][0] + slotSize / 2, slotPositions[i + 1][1] + slotSize / 2);
				}
			}
		}
	}

	public final void spawnEffect(short type, int direction, int x1, int y1, int x2, int y2)
	{
		AnimatedSprite2 slot = new AnimatedSprite2(type, (byte) direction, x1, y1, x2, y2, (byte) 0, null);
		effects.add(slot);
	}

	/**
	 * A second sequence, states 1 or 3 and then 2 or 4. The first tick (phaseEnd 0) bursts at slot
	 * 0, flies slot 1 in and clears it; when phaseEnd arrives, types 8, 9 and 13 play
	 * state-specific effects, others play effect 53, and the state becomes 2.
	 */
	public final void updateAnimation()
	{
		if (state == 1 || state == 3)
		{
			stateTimer++;
			if (phaseEnd == 0)
			{
				float factor = Settings2.scaleFactor;
				Settings2.refresh();
				factor = Settings2.scaleFactor;
				Settings2.refresh();
				int posX = slotPositions[0][0] + slotSize / 2;
				int posY = slotPositions[0][1] + slotSize / 2;


				AnimatedSprite2 anim = new AnimatedSprite2((short) 30, (byte) 0, posX, posY, 1000, (byte) 0, null);
				effects.add(anim);


				spawnEffect((short) 75, 0, slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
				slots[1] = null;
				// Example: an area of 116 gives 116 / 6 = 19, times 4 = 76, divided by 5 = 15, so
				// the flight phase lasts 26 ticks.
				phaseEnd = stateTimer + 11 + ((width - spacing * 3 - gridWidth) / 6 << 2) / 5;
			}
			else
			{
				if (stateTimer >= phaseEnd)
				{
					byte color;
					if (panelType == 8 || panelType == 9 || panelType == 13)
					{
						if (state == 1)
						{
							float factor = Settings2.scaleFactor;
							Settings2.refresh();

							color = 0;
							if (GameCanvas.qualityLevel == 1)
							{
								color = 2;
							}

							spawnEffect((short) 79, color, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
							spawnEffect((short) 76, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
							spawnEffect((short) 53, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
						}
						else if (state == 3)
						{
							float factor = Settings2.scaleFactor;
							Settings2.refresh();

							color = 1;
							if (GameCanvas.qualityLevel == 1)
							{
								color = 3;
							}
							spawnEffect((short) 79, color, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
							spawnEffect((short) 77, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
						}
					}
					else
					{
						float factor = Settings2.scaleFactor;
						Settings2.refresh();
						spawnEffect((short) 53, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
					}
					state = 2;
					stateTimer = 0;
					phaseEnd = 0;
				}
			}
		}
		else if (state == 2 || state == 4)
		{
			// Twenty ticks later the message shows and the slots are reset by type, and some types
			// resend the item action. endState keeps the state in effect before the reset, because
			// types 10 and 11 resend only from state 4.
			stateTimer++;
			if (stateTimer >= 20)
			{
				// reset state and show message
				int endState = state;
				state = 0;
				stateTimer = 0;
				phaseEnd = 0;
				GameCanvas.showMessage(message);
				if (panelType == 8 || panelType == 13)
				{
					slots[0] = null;
					slots[1] = null;
				}
				else if (panelType == 9)
				{
					applyPurchases();
					if (slots[0] != null) Network.getInstance().sendCraftAction((byte) 9, slots[0].typeId, slots[0].category, (short) 1);
					slots[0] = null;
					slots[1] = null;
				}
				else
				{
					if (slots[0] != null)
					{
						GameItem slottedItem = GameItem.findItem(slots[0].category, slots[0].typeId, inventory);
						if (panelType == 10 || panelType == 11)
						{
							if (slottedItem != null && endState == 4)
							{
								Network.getInstance().sendItemAction(panelType, (byte) 1, slots[0].typeId, slots[0].category, (short) 1);
							}
							else
							{
								slots[0] = null;
							}
						}
						else
						{
							// Other types resend only while the bag item has more in hasExtra than
							// it has socket gems.
							if (slottedItem != null && slottedItem.socketGems != null && slottedItem.hasExtra > slottedItem.socketGems.length)
								Network.getInstance().sendItemAction(panelType, (byte) 1, slots[0].typeId, slots[0].category, (short) 1);
							else
								slots[0] = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs only the base touch handling, without grid or checkbox logic.
	 */
	public final void handleBaseTouch()
	{
		super.handleTouch();
	}

	public static void setStats(int progress, int first, int second, int third)
	{
		progressPercent = progress;
		statFirst = first;
		statSecond = second;
		statThird = third;
	}

	/**
	 * Stops auto and clears autoMode, which the queue feature also reads.
	 */
	public static void resetAuto()
	{
		autoOn = false;
		autoRunning = false;
		autoMode = -1;
	}

	/**
	 * Stops the queue with a fresh six-entry array; it also clears the autoMode shared with auto.
	 */
	public static void resetQueue()
	{
		queueOn = false;
		queueRunning = false;
		autoMode = -1;
		queue = new GameItem[6];
	}

	/**
	 * Reads GameData.bag directly, not the inventory field, and accepts any category 7 stack of
	 * the type whose rarity meets the required amount.
	 */
	private static boolean canUseItem(short typeId, int rarity)
	{
		for (int i = 0; i < GameData.bag.size(); i++)
		{
			GameItem item = (GameItem) GameData.bag.get(i);
			if (item != null && item.typeId == typeId && item.category == 7 && item.rarity >= rarity)
				return true;
		}
		return false;
	}

	/**
	 * Starting values: an empty six-entry queue, autoMode -1 and priceMultiplier 1.
	 */
	public static void cinitclone()
	{
		slots = null;
		recipes = null;
		bonuses = null;
		costs = null;
		lastType = -1;
		queue = new GameItem[6];
		pendingCancel = false;
		pendingBuy = false;
		pendingSell = false;
		autoOn = false;
		autoRunning = false;
		skipDelay = false;
		autoMode = -1;
		queueOn = false;
		queueRunning = false;
		queueSkip = false;
		priceMultiplier = 1;
		bonusPercent = 0;
		progressPercent = 0;
		statFirst = 0;
		statSecond = 0;
		statThird = 0;
	}

	/**
	 * Releases everything, unlike cinitclone: queue and instance become null, and autoMode,
	 * priceMultiplier and lastType become 0.
	 */
	public static void clears()
	{
		slots = null;
		recipes = null;
		bonuses = null;
		costs = null;
		lastType = 0;
		instance = null;
		queue = null;
		pendingCancel = false;
		pendingBuy = false;
		pendingSell = false;
		autoOn = false;
		autoRunning = false;
		skipDelay = false;
		autoMode = 0;
		queueOn = false;
		queueRunning = false;
		queueSkip = false;
		priceMultiplier = 0;
		bonusPercent = 0;
		progressPercent = 0;
		statFirst = 0;
		statSecond = 0;
		statThird = 0;
	}
}
