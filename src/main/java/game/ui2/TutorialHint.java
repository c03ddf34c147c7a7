/*
 * Builds and runs one on-screen tutorial step. The constructor picks a label, an anchor point, an
 * alignment and an optional animated pointing hand from the stage and option numbers, reading
 * positions from Format, ItemGrid, Screen2 and GameState2. It then wraps the text and hands it to
 * a TextRenderer. On each tick, onTick polls keys and touch only while no dialog or menu is open,
 * advances the typewriter and animates the hand, and drawHud paints the card, the text and the
 * hand. activate, reached from input, either waits for the text to finish or calls
 * Effects.showDamage or sets Effects.lastCommand with follow-up stage numbers, then marks the hint
 * finished; the static advance later reads Effects.lastCommand to start the follow-up step.
 */
package game.ui2;

/**
 * Tutorial hint displayed on screen to guide the player through the game.
 * Shows animated text balloons and a pointing hand that directs attention to relevant UI elements.
 */
public final class TutorialHint extends Draw {
	/**
	 * Anchor point the hint is placed against; the constructor turns it into drawX/drawY according
	 * to align.
	 */
	private int posX;
	private int posY;
	private int width;
	/**
	 * Height of the wrapped label, line count times GameState2.lineHeight; stays 0 when there is
	 * no label.
	 */
	private int textHeight;
	private String label;
	/**
	 * Wrapped label; stays null for stages without a label, which makes drawHud skip the card
	 * entirely.
	 */
	private String[] lines;
	private int stage;
	private int option;
	private Button command;
	/**
	 * Selects which point of the text card sits on posX/posY; see the mapping at the end of the
	 * constructor.
	 */
	private int align;
	/**
	 * Top-left corner of the text card, derived from posX, posY, width, textHeight and align.
	 */
	private int drawX;
	private int drawY;
	private TextRenderer typewriter;
	private Font font;
	/**
	 * Projectile reused as the hand's animation state: targetX/targetY is the rest point,
	 * velX/velY the current step, delay/count the starting velocity, and width the value passed to
	 * drawRegion. It is null when the step shows no hand.
	 */
	private Projectile pointer;
	public boolean visible;
	/**
	 * Set when the hint has done its job; stages 0, 17 and 18 set it immediately in the
	 * constructor.
	 */
	public boolean finished;
	/**
	 * Only stage 8 sets this, and only when a unit of type 3, 4 or 7 exists to point at.
	 */
	public boolean targetFound;
	
	/**
	 * Creates a tutorial hint for the given stage.
	 * @param stage tutorial step index
	 * @param option choice variant within the step
	 */
	public TutorialHint(int stage, int option) {
		this.typewriter = new TextRenderer();
		this.stage = stage;
		this.option = option;
		this.visible = true;
		this.width = 100;
		this.font = Font.DEFAULT;
		// Each stage sets a label, an anchor and an align, and sometimes a width and a pointer.
		// Fields a stage leaves unset keep their defaults, so a stage without a label draws no
		// card.
		switch(this.stage) {
			case 0:
				// Stage 0 shows a dialog instead of a card; its button carries the number 2, which
				// matches the action 2 handled in onReleased.
				this.command = new Button(Strings.closeLabel, 2, this);
				GameState2.openDialog(Strings.labels[0], command, false);
				this.finished = true;
				break;
			case 1:
				this.label = Strings.labels[2];
				this.posX = 100;
				this.posY = 5;
				this.align = 0;
				this.startPointer(this.posX, this.posY + 20, this.align);
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 2:
				if(option == 0) {
					this.label = Strings.labels[3];
				} else if(option == 1) {
					if(GameState2.multiplayer) {
						this.label = Strings.labels[5];
					} else {
						this.label = Strings.labels[4];
					}
				}
				// Stage 2 wraps early because the multiplayer pointer is placed below the text and
				// needs textHeight; the wrap at the end of the constructor repeats it with the
				// same inputs.
				this.lines = this.font.wrap(this.label, this.width);
				this.textHeight = this.lines.length * GameState2.lineHeight;
				if(GameState2.multiplayer && Format.layoutMode != 1) {
					this.posX = Format.positions[1][0];
					this.posY = Format.positions[1][1] - 30;
					this.align = 1;
					this.startPointer(this.posX, this.posY + this.textHeight, 5);
				} else {
					this.posX = Format.positions[2][0];
					this.posY = Format.positions[2][1] - 30;
					this.align = 33;
					this.startPointer(this.posX, this.posY, 5);
				}
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 3:
				if(GameState2.multiplayer) {
					if(Format.layoutMode == 1) {
						this.label = Strings.labels[8];
						this.posX = Screen2.centerX;
						// Two margins above the bottom edge; with align 33 the card's bottom edge
						// sits here, centred on centerX.
						this.posY = Screen2.screenHeight - (GameState2.margin << 1);
						this.align = 33;
					} else {
						this.label = Strings.labels[7];
						this.posX = Format.pointerX + 15;
						this.posY = Format.pointerY - 45;
						this.align = 0;
						this.lines = this.font.wrap(this.label, this.width);
						this.textHeight = this.lines.length * GameState2.lineHeight;
						this.startPointer(this.posX, this.posY + this.textHeight, 3);
					}
				} else {
					this.label = Strings.labels[6];
					this.posX = Screen2.centerX;
					this.posY = Screen2.screenHeight - (GameState2.margin << 1);
					this.align = 33;
				}
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 4:
				if(GameState2.multiplayer) {
					if(Format.layoutMode == 1) {
						this.label = Strings.labels[8];
						this.posX = Screen2.centerX;
						this.posY = Screen2.screenHeight - (GameState2.margin << 1);
						this.align = 33;
					} else {
						this.label = Strings.labels[10];
						this.posX = Format.anchors[3][0] - 15;
						this.posY = Format.anchors[3][1];
						this.align = 1;
						this.startPointer(this.posX, this.posY + 20, this.align);
					}
				} else {
					this.label = Strings.labels[9];
					this.posX = Screen2.centerX;
					this.posY = Screen2.screenHeight - (GameState2.margin << 1);
					this.align = 33;
				}
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 5:
				if(GameState2.multiplayer) {
					this.label = Strings.labels[18];
					this.posX = Format.anchors[2][0] - 15;
					this.posY = Format.anchors[2][1] + 20;
					this.align = -1;
					this.startPointer(this.posX, this.posY - 5, 1);
				} else {
					this.label = Strings.labels[17];
					this.posX = Screen2.centerX;
					this.posY = Screen2.screenHeight - (GameState2.margin << 1);
					this.align = 33;
				}
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 6:
				if(GameState2.multiplayer) {
					this.label = Strings.labels[13];
					this.posX = Format.anchors[1][0] + 35;
					this.posY = Format.anchors[1][1];
					this.align = 0;
					this.startPointer(this.posX, this.posY + 15, this.align);
				} else {
					this.label = Strings.labels[12];
					this.posX = Screen2.centerX;
					this.posY = Screen2.screenHeight - (GameState2.margin << 1);
					this.align = 33;
				}
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 7:
				if(GameState2.multiplayer) {
					this.label = Strings.labels[15];
					this.posX = Format.mapX + 35;
					this.posY = Format.mapY;
					this.align = 0;
					this.startPointer(this.posX, this.posY + 15, this.align);
				} else {
					this.label = Strings.labels[14];
					this.posX = Format.mapX + 35;
					this.posY = Format.mapY;
					this.align = 0;
					this.startPointer(this.posX, this.posY + 15, this.align);
				}
				Effects.lastCommand = stage;
				ItemPanel.refresh();
				break;
			case 8:
				if(GameState2.multiplayer) {
					this.label = Strings.labels[20];
				} else {
					this.label = Strings.labels[19];
				}
				// Takes the first unit whose type is 3, 4 or 7. If none matches, posX/posY stay 0,
				// no hand is started and targetFound stays false.
				for(int i = 0; i < Effects.unitList.size(); i++) {
					Object3 targetObject = (Object3)Effects.unitList.get(i);
					if(targetObject.type == 3 || targetObject.type == 4 || targetObject.type == 7) {
						this.posX = targetObject.posX;
						this.posY = targetObject.posY - 40;
						this.align = 33;
						this.startPointer(this.posX, this.posY, 3);
						this.targetFound = true;
						break;
					}
				}
				// Stage 8 stores 9 rather than its own number, unlike stages 1 to 7; stage 9
				// likewise stores 10.
				Effects.lastCommand = 9;
				ItemPanel.refresh();
				break;
			case 9:
				if(GameState2.multiplayer) {
					this.label = Strings.labels[22];
					this.posX = 100;
					this.posY = 5;
					this.align = 0;
					this.startPointer(this.posX, this.posY + 20, this.align);
				} else {
					this.label = Strings.labels[21];
					this.posX = 20;
					this.posY = Screen2.screenHeight - 30;
					this.align = 2;
					this.startPointer(this.posX, this.posY, 3);
				}
				Effects.lastCommand = 10;
				ItemPanel.refresh();
				break;
			case 10:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				if(option == 0) {
					this.width = 140;
					this.label = Strings.labels[23];
					Effects.lastCommand = 10;
					ItemPanel.refresh();
					this.startPointer(ItemGrid.left + 22 + 20, ItemGrid.top + 36, 0);
				} else if(option == 1) {
					this.label = Strings.labels[24];
					// Left edge of a grid of Config.columns slots centred in the panel, plus 10;
					// e.g. left 0, panelWidth5 200, slotWidth 30 and 4 columns give 0 + 100 - 60 +
					// 10 = 50.
					int x = ItemGrid.left + ItemGrid.panelWidth5 / 2 - ItemGrid.slotWidth * Config.columns / 2 + 10;
					int y = ItemGrid.top + 32;
					
					for(int i = 0; i < GameData.entities.size(); i++) {
						if(((Item2)GameData.entities.get(i)).category == 4) {
							// Slot i sits at column i % columns and row i / columns, so with 4
							// columns i = 5 is column 1, row 1; the hand aims at the slot centre
							// plus 14. Only the first category-4 entity is used, and if none
							// exists there is no hand.
							this.startPointer(x + i % Config.columns * ItemGrid.slotWidth + ItemGrid.slotWidth / 2 + 14, y + i / Config.columns * ItemGrid.slotWidth + ItemGrid.slotWidth / 2, 10);
							break;
						}
					}
				}
				break;
			case 11:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				this.width = 140;
				if(option == 0) {
					// The main menu is switched to mode 1 and reopened only when it is the current
					// screen; the label and hand are set either way.
					if(GameState2.current == GameState2.mainMenu) {
						GameState2.mainMenu.mode = 1;
						GameState2.mainMenu.refreshMenu();
						GameState2.mainMenu.screen.open();
					}
					this.label = Strings.labels[25];
					// Aims one rowHeight below the row used by stage 10 option 0. Stages 12, 15
					// and 16 use 2, 3 and 5 rows, and stage 14 option 2 uses 4, each matching the
					// mainMenu.mode that goes with it (mode 4 is set in advance).
					this.startPointer(ItemGrid.left + 22 + 20, ItemGrid.top + 36 + ItemGrid.rowHeight, 0);
				} else if(option == 1) {
					this.label = Strings.labels[26];
					int x = PointList.points[1][0] + 20;
					int y = PointList.points[1][1];
					this.startPointer(x + 12, y + 12, 10);
				} else if(option == 2) {
					this.label = Strings.labels[27];
				}
				break;
			case 12:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				if(option == 0) {
					this.width = 140;
					this.label = Strings.labels[36];
					this.startPointer(ItemGrid.left + 22 + 20, ItemGrid.top + 36 + (ItemGrid.rowHeight << 1), 0);
					if(GameState2.current == GameState2.mainMenu) {
						GameState2.mainMenu.mode = 2;
						GameState2.mainMenu.refreshMenu();
						GameState2.mainMenu.screen.open();
					}
				} else if(option == 1) {
					this.width = 140;
					this.label = Strings.labels[37];
					// Aims a quarter of (panelWidth5 - 22) to the right of a base point near the
					// panel's left; option 2 uses three quarters of the same span.
					this.startPointer(ItemGrid.left + ItemGrid.panelWidth5 / 2 - (ItemGrid.panelWidth5 - 70) / 2 + 10 + (ItemGrid.panelWidth5 - 22) / 4, ItemGrid.top + 20, 0);
				} else if(option == 2) {
					this.width = 140;
					this.label = Strings.labels[38];
					this.startPointer(ItemGrid.left + ItemGrid.panelWidth5 / 2 - (ItemGrid.panelWidth5 - 70) / 2 + 10 + (ItemGrid.panelWidth5 - 22) / 4 * 3, ItemGrid.top + 20, 0);
					if(GameState2.current == GameState2.mainMenu) {
						GameState2.mainMenu.screen.onLayout();
					}
				} else if(option == 3) {
					this.width = 140;
					this.label = Strings.labels[39];
				}
				break;
			case 13:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				this.width = 140;
				this.label = Strings.labels[32];
				break;
			case 14:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				if(option == 0) {
					this.width = 140;
					this.label = Strings.labels[28];
					Effects.lastCommand = 14;
					ItemPanel.refresh();
				} else if(option == 1) {
					this.label = Strings.labels[29];
					this.posX = 100;
					this.posY = 5;
					this.align = 0;
					this.startPointer(this.posX, this.posY + 20, this.align);
				} else if(option == 2) {
					this.label = Strings.labels[30];
					this.startPointer(ItemGrid.left + 22 + 20, ItemGrid.top + 36 + (ItemGrid.rowHeight << 2), 0);
				} else if(option == 3) {
					this.label = Strings.labels[31];
				}
				break;
			case 15:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				if(option == 0) {
					this.width = 140;
					this.label = Strings.labels[33];
					this.startPointer(ItemGrid.left + 22 + 20, ItemGrid.top + 36 + ItemGrid.rowHeight * 3, 0);
					if(GameState2.current == GameState2.mainMenu) {
						GameState2.mainMenu.mode = 3;
						GameState2.mainMenu.refreshMenu();
						GameState2.mainMenu.screen.open();
					}
				} else if(option == 1) {
					this.width = 140;
					this.label = Strings.labels[34];
					this.startPointer(ItemGrid.left + ItemGrid.panelWidth5 / 2 - (ItemGrid.panelWidth5 - 70) / 2 + 10 + 40 + 20, ItemGrid.top + 32 + 24, 0);
				}
				break;
			case 16:
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				// Stored before the option checks, so it takes effect even when the step finishes
				// at once below.
				Effects.lastCommand = 17;
				ItemPanel.refresh();
				if(option == 0) {
					// In multiplayer, option 0 finishes at once; in single player, option 1 does.
					if(GameState2.multiplayer) {
						this.finished = true;
					} else {
						this.width = 140;
						this.label = Strings.labels[40];
						this.startPointer(ItemGrid.left + 22 + 20, ItemGrid.top + 36 + ItemGrid.rowHeight * 5, 0);
						if(GameState2.current == GameState2.mainMenu) {
							GameState2.mainMenu.mode = 5;
							GameState2.mainMenu.refreshMenu();
							GameState2.mainMenu.screen.open();
						}
					}
				} else if(option == 1) {
					if(GameState2.multiplayer) {
						this.width = 140;
						this.label = Strings.labels[41];
						this.align = 0;
						this.posX = Format.anchors[4][0] + 35;
						this.posY = Format.anchors[4][1] + 35;
						this.startPointer(this.posX, this.posY, this.align);
					} else {
						this.finished = true;
					}
				}
				break;
			case 17:
				this.finished = true;
				break;
			case 18:
				ObjectList choiceButtons = new ObjectList();
				choiceButtons.add(new Button(Strings.yesLabel, 1, 1, this));
				choiceButtons.add(new Button(Strings.noLabel, 1, 0, this));
				GameState2.openDialog(Strings.labels[1], choiceButtons, false);
				this.finished = true;
				break;
			case 19:
				this.width = 140;
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				this.label = Strings.labels[42];
				break;
			case 20:
				this.width = 140;
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				this.label = Strings.labels[43];
				break;
			case 21:
				this.width = 140;
				this.posX = Screen2.centerX;
				this.posY = Screen2.screenHeight - (GameState2.margin << 1);
				this.align = 33;
				this.label = Strings.labels[44];
		}
		// Every stage with a label is rewrapped here, including stage 2, which set lines earlier.
		if(this.label != null) {
			this.lines = this.font.wrap(this.label, this.width);
			this.textHeight = this.lines.length * GameState2.lineHeight;
		}
		// 0 puts the top-left corner on the anchor, 1 the top-right, 33 the bottom-centre, 3 the
		// centre, -1 the bottom-right and 2 the bottom-left; any other value leaves drawX/drawY at
		// 0. E.g. align 33, posX 160, width 140 and textHeight 36 give drawX 90 and drawY posY -
		// 36.
		if(this.align == 0) {
			this.drawX = this.posX;
			this.drawY = this.posY;
		} else if(this.align == 1) {
			this.drawX = this.posX - this.width;
			this.drawY = this.posY;
		} else if(this.align == 33) {
			this.drawX = this.posX - this.width / 2;
			this.drawY = this.posY - this.textHeight;
		} else if(this.align == 3) {
			this.drawX = this.posX - this.width / 2;
			this.drawY = this.posY - this.textHeight / 2;
		} else if(this.align == -1) {
			this.drawX = this.posX - this.width;
			this.drawY = this.posY - this.textHeight;
		} else if(this.align == 2) {
			this.drawX = this.posX;
			this.drawY = this.posY - this.textHeight;
		}
		if(this.label != null) {
			// Text is inset 3 pixels inside the card, and drawHud widens the card by 3 to match.
			this.typewriter.drawText(this.label, this.drawX + 3, this.drawY + 3, this.width, this.font);
		}
		GameState2.refresh();
	}
	
	/**
	 * Action 0 reopens the yes/no dialog. Action 1 closes dialogs and stores 2 in
	 * Effects.lastCommand (also calling showDamage(1, 0)) when value is 1, or -1 otherwise. Action
	 * 2 closes dialogs, stores 18 and sends a packet. The superclass handler runs in every case
	 * afterwards.
	 */
	public final void onReleased(int action, int value) {
		switch(action) {
			case 0:
				ObjectList choiceButtons = new ObjectList();
				choiceButtons.add(new Button(Strings.yesLabel, 1, 1, this));
				choiceButtons.add(new Button(Strings.noLabel, 1, 0, this));
				GameState2.openDialog(Strings.labels[1], choiceButtons, false);
				break;
			case 1:
				GameState2.clearDialogs();
				if(value == 1) {
					Effects.lastCommand = 2;
					Effects.showDamage(1, 0);
				} else {
					// A negative lastCommand makes advance do nothing.
					Effects.lastCommand = -1;
				}
				ItemPanel.refresh();
				break;
			case 2:
				GameState2.clearDialogs();
				Effects.lastCommand = 18;
				ItemPanel.refresh();
				// Builds a packet holding a single frame of the fixed type byte and flushes it.
				Packet2 packet = Network.newPacket();
				packet.createFrame((byte)-65);
				packet.flushFrame();
		}
		super.onReleased(action, value);
	}
	
	public final void drawHud(GraphicsContext graphics) {
		// The card is drawn only when a label was wrapped; the typewriter text is drawn over it,
		// then the hand.
		if(this.lines != null) {
			Draw.drawCard(graphics, this.drawX, this.drawY, this.width + 3, this.textHeight, (byte)1, 4);
			if(this.typewriter != null) {
				this.typewriter.render(graphics, 0);
			}
		}
		
		if(this.pointer != null) {
			// The hand image is held in a shared static field and loaded lazily; the frame that
			// loads it skips drawing, so the hand appears one frame later.
			if(Draw.uiImageLa == null) {
				Draw.uiImageLa = ImageLoader2.loadImage("/interface/hand.png");
			} else {
				// The 14 by 16 region is drawn with pointer.width as the argument after the region
				// size; startPointer sets that value per direction.
				graphics.drawRegion(Draw.uiImageLa, 0, 0, 14, 16, this.pointer.width, this.pointer.x, this.pointer.y, 3);
			}
		}
	}
	
	public final void onTick() {
		// Input is ignored while a dialog or menu is open or the state is busy, but the typewriter
		// and the hand keep animating.
		if(GameState2.activeDialog == null && GameState2.activeMenu == null && !GameState2.state.busy) {
			this.handleKeys();
			this.handleTouch();
		}
		if(this.typewriter != null) {
			this.typewriter.update();
		}
		if(this.pointer != null) {
			// Runs a 15-tick cycle. On steps 1 to 9 the hand moves by its velocity, which shrinks
			// by 1 toward 0 each tick; steps 10 to 14 hold still; step 15 snaps back to the rest
			// point and restores the starting velocity. With velX -5 the moves are -5, -4, -3, -2
			// and -1, so the hand travels 15 pixels before jumping back.
			pointer.steps++;
			if(pointer.steps < 10) {
				pointer.x += pointer.velX;
				pointer.y += pointer.velY;
				if(pointer.velX > 0) {
					pointer.velX--;
				}
				if(pointer.velX < 0) {
					pointer.velX++;
				}
				if(pointer.velY > 0) {
					pointer.velY--;
				}
				if(pointer.velY < 0) {
					pointer.velY++;
					return;
				}
			} else if(pointer.steps == 15) {
				pointer.x = pointer.targetX;
				pointer.y = pointer.targetY;
				pointer.velX = pointer.delay;
				pointer.velY = pointer.count;
				pointer.steps = 0;
			}
		}
	}
	
	/**
	 * Handles keypad actions at the tutorial hint step.
	 */
	public final void handleKeys() {
		// Stages 0, 8, 17 and 18 are not listed, so those hints never react to input.
		switch(this.stage) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
				if(GameState2.isActionDown()) {
					this.activate();
				}
				break;
		}
	}
	
	/**
	 * Handles touch interactions for the hint.
	 */
	public final void handleTouch() {
		// Uses the same stage set as handleKeys but reads the actionDown field instead of
		// isActionDown(); both run in the same tick, so either input reaches activate.
		switch(this.stage) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 21:
				if(GameState2.actionDown) {
					this.activate();
				}
				break;
		}
	}
	
	/**
	 * While the typewriter is still revealing text, a press only calls GameState2.refresh. Once
	 * the text is complete, the stage and option decide what follows, and the hint is marked
	 * finished at the end. Paths that return early leave finished unset, except stages 7 and 9,
	 * which set it before returning.
	 */
	private void activate() {
		if(this.typewriter != null && !this.typewriter.isComplete()) {
			GameState2.refresh();
		} else {
			switch(this.stage) {
				case 1:
					Effects.showDamage(3, 0);
					break;
				case 2:
					if(this.option == 0) {
						Effects.showDamage(2, 1);
					} else if(this.option != 1) {
						return;
					}
					break;
				case 3:
					Effects.showDamage(2, 0);
					break;
				case 4:
					Effects.showDamage(5, 0);
					break;
				case 5:
					Effects.showDamage(6, 0);
					break;
				case 6:
					Effects.showDamage(7, 0);
					GameState2.dialog.showMessage(Strings.skipTitle, "", Strings.skipText, (byte)0, false);
					break;
				case 7:
					this.finished = true;
					// Stage 7 stores 8 instead of calling showDamage; advance later turns
					// lastCommand 8 into showDamage(8, 0).
					Effects.lastCommand = 8;
					ItemPanel.refresh();
					return;
				case 9:
					this.finished = true;
					return;
				case 10:
					if(this.option == 0) {
						Effects.showDamage(10, 1);
					} else if(this.option == 1) {
						Effects.showDamage(11, 0);
					} else {
						return;
					}
					break;
				case 11:
					if(this.option == 0) {
						Effects.showDamage(11, 1);
					} else if(this.option == 1) {
						Effects.showDamage(11, 2);
					} else if(this.option == 2) {
						// Stage 11 option 2, stage 12 option 3, stage 13 and stage 14 option 3
						// store a value for advance to act on later. Of those values, 14, 15 and
						// 16 only take effect when advance gets postAction true.
						Effects.lastCommand = 14;
						ItemPanel.refresh();
					} else {
						return;
					}
					break;
				case 12:
					if(this.option == 0) {
						Effects.showDamage(12, 1);
					} else if(this.option == 1) {
						Effects.showDamage(12, 2);
					} else if(this.option == 2) {
						Effects.showDamage(12, 3);
					} else if(this.option == 3) {
						Effects.lastCommand = 16;
						ItemPanel.refresh();
					} else {
						return;
					}
					break;
				case 13:
					if(this.option == 0) {
						Effects.lastCommand = 15;
						ItemPanel.refresh();
					} else {
						return;
					}
					break;
				case 14:
					// Options 0 and 1 finish without starting anything, option 2 calls
					// showDamage(14, 3), option 3 stores 13, and any other option returns
					// unfinished.
					if(this.option != 0) {
						if(this.option == 1) {
							break;
						}
						if(this.option == 2) {
							Effects.showDamage(14, 3);
							break;
						}
						if(this.option == 3) {
							Effects.lastCommand = 13;
							ItemPanel.refresh();
							break;
						}
						return;
					}
					break;
				case 15:
					if(this.option == 0) {
						Effects.showDamage(15, 1);
					} else if(this.option == 1) {
						// Stage 15 option 1 leads on to stage 12 option 0.
						Effects.showDamage(12, 0);
					} else {
						return;
					}
					break;
				case 16:
					if(this.option == 0 || this.option == 1) {
						break;
					}
					return;
				case 19:
				case 20:
				case 21:
					break;
				case 17:
				case 18:
				default:
					return;
			}
			this.finished = true;
		}
	}
	
	/**
	 * Places the hand at (x, y), which also becomes its rest point. The direction picks the
	 * starting velocity: 0 moves by -5 in x, 1 by +5 in x, 2 by -5 in y, 3 and 5 by +5 in y, and
	 * 10 by -3 in x. Any other value gives no motion. Directions 1, 2, 3 and 5 also set the width
	 * value that drawHud passes to drawRegion.
	 */
	private void startPointer(int x, int y, int direction) {
		this.pointer = new Projectile(x, y);
		this.pointer.targetX = this.pointer.x;
		this.pointer.targetY = this.pointer.y;
		if(direction == 0) {
			this.pointer.velX = -5;
			this.pointer.velY = 0;
		} else if(direction == 1) {
			this.pointer.velX = 5;
			this.pointer.velY = 0;
			this.pointer.width = 2;
		} else if(direction == 2) {
			this.pointer.velX = 0;
			this.pointer.velY = -5;
			this.pointer.width = 5;
		} else if(direction == 3 || direction == 5) {
			this.pointer.velX = 0;
			this.pointer.velY = 5;
			if(direction == 3) {
				this.pointer.width = 6;
			} else {
				this.pointer.width = 7;
			}
		} else if(direction == 10) {
			this.pointer.velX = -3;
			this.pointer.velY = 0;
		}
		// The starting velocity is saved because onTick decays velX/velY to zero and restores them
		// from delay and count at step 15.
		this.pointer.delay = this.pointer.velX;
		this.pointer.count = this.pointer.velY;
	}
	
	/**
	 * Removes all hint effects for the specified stage.
	 * @param stage tutorial step index
	 */
	public static void removeStage(int stage) {
		// Each queued entry is read as a TutorialHint. When one matches and is removed, i steps
		// back so the element that shifts into the freed index is still checked; e.g. removing
		// index 2 moves the old index 3 down to 2.
		if(Effects.effectQueue != null) {
			TutorialHint hint;
			for(int i = 0; i < Effects.effectQueue.size(); i++) {
				if((hint = (TutorialHint)Effects.effectQueue.get(i)).stage == stage) {
					Effects.effectQueue.remove(hint);
					i--;
				}
			}
		}
	}
	
	/**
	 * Advances tutorial tips after a menu action.
	 * @param postAction whether steps that wait for a completed action may advance
	 */
	public static void advance(boolean postAction) {
		// A negative lastCommand, such as the -1 stored when the player declines, does nothing.
		// Values 10, 14, 15 and 16 act only with postAction; 14 also needs a non-empty quest list,
		// and 16 needs single player. Other values, 13 among them, go straight to showDamage with
		// option 0.
		if(Effects.lastCommand >= 0) {
			switch(Effects.lastCommand) {
				case 2:
					// Value 2, stored on accepting, starts stage 4 and removes any queued stage 2
					// hints.
					Effects.showDamage(4, 0);
					removeStage(2);
					return;
				case 8:
					Effects.showDamage(8, 0);
					return;
				case 9:
					Effects.showDamage(9, 0);
					return;
				case 10:
					if(postAction) {
						Effects.showDamage(10, 0);
						return;
					}
					break;
				case 14:
					if(postAction && GameData.questList.size() > 0) {
						Effects.showDamage(14, 2);
						// The main menu is switched to mode 4 only when it is current; if it is
						// not, showDamage has still run and the switch breaks out.
						if(GameState2.current == GameState2.mainMenu) {
							GameState2.mainMenu.mode = 4;
							GameState2.mainMenu.refreshMenu();
							GameState2.mainMenu.screen.open();
							return;
						}
					}
					break;
				case 15:
					if(postAction) {
						Effects.showDamage(15, 0);
						return;
					}
					break;
				case 16:
					if(postAction && !GameState2.multiplayer) {
						Effects.showDamage(16, 0);
						return;
					}
					break;
				default:
					Effects.showDamage(Effects.lastCommand, 0);
			}
		}
	}
	
}
