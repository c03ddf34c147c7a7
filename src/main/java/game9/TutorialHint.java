/*
 * Shows one step of a scripted tutorial as a text box, optionally with an animated hand cursor
 * pointing at a screen or world position. The constructor picks the message, anchor, alignment and
 * cursor from the type and sub-step, often records the step in WorldScreen.stage and saves. It
 * then wraps and lays out the text once. Each frame, onUpdate reads key and pointer input through
 * handleKeys and handlePointer, which call advance to queue the next marker and set shifted. It
 * also animates the cursor, which paint draws. onConfirm and removeByType are static hooks that
 * react to confirmations by stage and drop queued hints of one type from WorldScreen.effectQueue.
 */
package game9;

public final class TutorialHint extends HudPanel{
	/**
	 * Anchor point in screen pixels, or in world coordinates for type 8; the box is placed from it
	 * according to alignment.
	 */
	private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Scenario code: the constructor, handleKeys, handlePointer, advance and removeByType all
     * switch on it.
     */
    private int type;
    /**
     * Sub-step within the scenario, used by the constructor and advance to choose among several
     * messages and follow-up markers.
     */
    private int action;
    /**
     * Top-left corner of the drawn box, derived from x, y, width, height and alignment at the end
     * of the constructor.
     */
    private int relativeX;
    private int relativeY;
    /**
     * Placement code read at the end of the constructor: 0 top-left at anchor, 1 top-right, 33
     * bottom-centre, 3 centred, -1 bottom-right, 2 bottom-left; any other value leaves relativeX
     * and relativeY at 0.
     */
    private int alignment;
    private String message;
    /**
     * Wrapped message lines; stays null when no message was chosen, and then paint draws no box.
     */
    private String[] lines;
    /**
     * Set true by the constructor for every hint.
     */
    public boolean reached;
    /**
     * Set true by the constructor for types with no box of their own (0, 17, 18 and some type 16
     * variants), and by advance once input completes a step.
     */
    public boolean shifted;
    /**
     * Set only by type 8, and only when a matching unit was found.
     */
    public boolean worldAnchored;
    private MapActor caller;
    private Fonts textStyle;
    /**
     * Hand-cursor animation state; null when the hint has no cursor, which paint and onUpdate
     * check.
     */
    private Tween cursorHint;
    /**
     * Holds the laid-out message and reveals it over time via advance; tutorial input is ignored
     * until it reports isFinished.
     */
    private TextRenderer trender = new TextRenderer();

    /**
     * typeA selects the scenario and typeB the sub-step; unknown types fall through the switch
     * with no message, so only the shared layout and a repaint run.
     */
    public TutorialHint(int typeA, int typeB) {
        this.textStyle = Fonts.defaultFont;
        // Default wrap width; several scenarios widen it to 140 before the shared wrap at the end.
        this.width = 100;
        this.type = typeA;
        this.action = typeB;
        this.reached = true;
        switch (typeA) {

            case 0:
                // Type 0 shows a confirm dialog with an OK entry bound to this hint and draws
                // nothing itself, so it is marked shifted at once.
                this.caller = new MapActor(Strings.okLabel, 2, this);
                GameState.showConfirm(Strings.labels[0], this.caller, false);
                this.shifted = true;
                break;
            case 1:
                this.message = Strings.labels[2];
                this.x = 100;
                this.y = 5;
                this.alignment = 0;
                // Cursor sits 20 pixels below the anchor and, with direction 0, slides left from
                // there.
                this.startCursor(this.x, this.y + 20, 0);
                // Most scenarios record their step in WorldScreen.stage and save right away, so
                // progress survives a restart.
                WorldScreen.stage = typeA;
                Controller.save();
                break;
            case 2:
                if (typeB == 0) {
                    this.message = Strings.labels[3];
                } else if (typeB == 1) {
                    if (GameState.touchMode) {
                        this.message = Strings.labels[5];
                    } else {
                        this.message = Strings.labels[4];
                    }
                }
                // Wrapped here rather than only at the end because height is needed now to place
                // the touch-layout cursor below the box.
                this.lines = this.textStyle.wrap(this.message, this.width);
                this.height = this.lines.length * GameState.lineHeight;
                // Touch devices not in control mode 1 point at skill slot 1 with the box to its
                // left; others point at slot 2 with the box centred above it.
                if (GameState.touchMode && Camera.controlMode != 1) {
                    this.x = Camera.skillSlots[1][0];
                    this.y = Camera.skillSlots[1][1] - 30;
                    this.alignment = 1;
                    this.startCursor(this.x, this.y + this.height, 5);
                } else {
                    this.x = Camera.skillSlots[2][0];
                    this.y = Camera.skillSlots[2][1] - 30;
                    this.alignment = 33;
                    this.startCursor(this.x, this.y, 5);
                }
                WorldScreen.stage = this.type;
                Controller.save();
                break;
            case 3:
                if (GameState.touchMode) {
                    if (Camera.controlMode == 1) {
                        this.message = Strings.labels[8];
                        this.x = GameCanvas.centerX;
                        this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                        this.alignment = 33;
                    } else {
                        this.message = Strings.labels[7];
                        this.x = Camera.padX + 15;
                        this.y = Camera.padY - 45;
                        this.alignment = 0;
                        // Early wrap for the same reason as in type 2: the cursor is placed height
                        // pixels below the anchor.
                        this.lines = this.textStyle.wrap(this.message, this.width);
                        this.height = this.lines.length * GameState.lineHeight;
                        this.startCursor(this.x, this.y + this.height, 3);
                    }
                } else {
                    this.message = Strings.labels[6];
                    this.x = GameCanvas.centerX;
                    this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                    this.alignment = 33;
                }
                WorldScreen.stage = this.type;
                Controller.save();
                break;
            case 4:
                if (GameState.touchMode) {
                    if (Camera.controlMode == 1) {
                        this.message = Strings.labels[8];
                        this.x = GameCanvas.centerX;
                        this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                        this.alignment = 33;
                    } else {
                        this.message = Strings.labels[10];
                        // Box ends 15 pixels left of control point 3 with alignment 1, and the
                        // cursor slides right (direction 1) from 20 pixels below.
                        this.x = Camera.points[3][0] - 15;
                        this.y = Camera.points[3][1];
                        this.alignment = 1;
                        this.startCursor(this.x, this.y + 20, 1);
                    }
                } else {
                    this.message = Strings.labels[9];
                    this.x = GameCanvas.centerX;
                    this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                    this.alignment = 33;
                }
                WorldScreen.stage = typeA;
                Controller.save();
                break;
            case 5:
                if (GameState.touchMode) {
                    this.message = Strings.labels[18];
                    this.x = Camera.points[2][0] - 15;
                    this.y = Camera.points[2][1] + 20;
                    // Alignment -1 puts the box's bottom-right corner at the anchor, so the box
                    // sits above and left of the point.
                    this.alignment = -1;
                    this.startCursor(this.x, this.y - 5, 1);
                } else {
                    this.message = Strings.labels[17];
                    this.x = GameCanvas.centerX;
                    this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                    this.alignment = 33;
                }
                WorldScreen.stage = typeA;
                Controller.save();
                break;
            case 6:
                if (GameState.touchMode) {
                    this.message = Strings.labels[13];
                    this.x = Camera.points[1][0] + 35;
                    this.y = Camera.points[1][1];
                    this.alignment = 0;
                    this.startCursor(this.x, this.y + 15, 0);
                } else {
                    this.message = Strings.labels[12];
                    this.x = GameCanvas.centerX;
                    this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                    this.alignment = 33;
                }
                WorldScreen.stage = typeA;
                Controller.save();
                break;
            case 7:
                if (GameState.touchMode) {
                    this.message = Strings.labels[15];
                    this.x = Camera.mailButtonX + 35;
                    this.y = Camera.mailButtonY;
                    this.alignment = 0;
                    this.startCursor(this.x, this.y + 15, 0);
                } else {
                    this.message = Strings.labels[14];
                    this.x = Camera.mailButtonX + 35;
                    this.y = Camera.mailButtonY;
                    this.alignment = 0;
                    this.startCursor(this.x, this.y + 15, 0);
                }
                WorldScreen.stage = typeA;
                Controller.save();
                break;
            case 8:
                if (GameState.touchMode) {
                    this.message = Strings.labels[20];
                } else {
                    this.message = Strings.labels[19];
                }
                // Point at the first unit whose actorType is 3, 4 or 7. If there is none, x, y and
                // alignment stay 0, no cursor is started and worldAnchored stays false.
                for (int index = 0; index < WorldScreen.units.size(); ++index) {
                    Actor actor;
                    if ((actor = (Actor) WorldScreen.units.get(index)).actorType != 3 && actor.actorType != 4 && actor.actorType != 7) continue;
                    this.x = actor.posX;
                    // Anchor 40 world pixels above the unit, with the box centred above that and
                    // the cursor bobbing downward.
                    this.y = actor.posY - 40;
                    this.alignment = 33;
                    this.startCursor(this.x, this.y, 3);
                    this.worldAnchored = true;
                    break;
                }
                // Stage is set to one past the type here (9), and type 9 likewise records 10.
                WorldScreen.stage = 9;
                Controller.save();
                break;
            case 9:
                if (GameState.touchMode) {
                    this.message = Strings.labels[22];
                    this.x = 100;
                    this.y = 5;
                    this.alignment = 0;
                    this.startCursor(this.x, this.y + 20, 0);
                } else {
                    this.message = Strings.labels[21];
                    this.x = 20;
                    this.y = GameCanvas.screenHeight - 30;
                    this.alignment = 2;
                    this.startCursor(this.x, this.y, 3);
                }
                WorldScreen.stage = 10;
                Controller.save();
                break;
            case 10:
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                // Any action other than 0 or 1 keeps only the shared bottom-centre placement and
                // shows no message.
                if (typeB == 0) {
                    this.width = 140;
                    this.message = Strings.labels[23];
                    WorldScreen.stage = 10;
                    Controller.save();
                    // Menu list cursor: originX + 42 and originY + 36 are row 0. Types 11, 12, 15,
                    // 14 (action 2) and 16 add rowSpacing times 1, 2, 3, 4 and 5 for later rows.
                    this.startCursor(ItemMenu2.originX + 22 + 20, ItemMenu2.originY + 36, 0);
                    break;
                }
                if (typeB == 1) {
                    this.message = Strings.labels[24];
                    // Left edge of the item grid, centred on the menu. For example, originX 120,
                    // slotWidth 100, cellSide 20 and 4 columns give 120 + 50 - 40 + 10 = 140.
                    int gridLeft = ItemMenu2.originX + ItemMenu2.slotWidth / 2 - ItemMenu2.cellSide * ItemGridMenu.columns / 2 + 10;
                    int gridTop = ItemMenu2.originY + 32;
                    for (int i = 0; i < HeroActor.bagItems.size(); ++i) {
                        if (((Item) HeroActor.bagItems.get(i)).type != 4) continue;
                        // Column is i % columns and row is i / columns, and adding cellSide / 2 aims
                        // at the cell centre. With 4 columns, i = 5 is column 1, row 1. Only the
                        // first item of type 4 gets the cursor, and if there is none no cursor is
                        // started.
                        int cellX = gridLeft + i % ItemGridMenu.columns * ItemMenu2.cellSide + ItemMenu2.cellSide / 2;
                        int cellY = gridTop + i / ItemGridMenu.columns * ItemMenu2.cellSide + ItemMenu2.cellSide / 2;
                        this.startCursor(cellX + 14, cellY, 10);
                        break;
                    }
                    break;
                }
                break;
            case 11:
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                this.width = 140;
                if (typeB == 0) {
                    // When the menu screen is open, it is switched to layer 1 to match the row
                    // being pointed at, then refreshed and its current panel reset.
                    if (GameState.currentScreen == GameState.menuScreen) {
                        GameState.menuScreen.layer = 1;
                        GameState.menuScreen.refresh();
                        GameState.menuScreen.currentPanel.onReset();
                    }
                    this.message = Strings.labels[25];
                    int cursorX = ItemMenu2.originX + 22 + 20;
                    int cursorY = ItemMenu2.originY + 36 + ItemMenu2.rowSpacing;
                    this.startCursor(cursorX, cursorY, 0);
                    break; }
                if (typeB == 1) {
                    this.message = Strings.labels[26];
                    // Points 12 pixels into slot 1 of SlotScreen, offset 20 pixels right, with the
                    // short leftward bob of direction 10.
                    int slotX = SlotScreen.slotPositions[1][0] + 20;
                    int slotY = SlotScreen.slotPositions[1][1];
                    this.startCursor(slotX + 12, slotY + 12, 10);
                    break; }
                // Action 2 shows text only, with no cursor; other actions leave message null.
                if (typeB != 2) break;
                this.message = Strings.labels[27];
                break;
            case 12:
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                if (typeB == 0) {
                    this.width = 140;
                    this.message = Strings.labels[36];
                    int cursorX = ItemMenu2.originX + 22 + 20;
                    // Row 2 of the menu list, matching layer 2 set below.
                    int cursorY = ItemMenu2.originY + 36 + (ItemMenu2.rowSpacing << 1);
                    this.startCursor(cursorX, cursorY, 0);
                    if (GameState.currentScreen == GameState.menuScreen) {
                        GameState.menuScreen.layer = 2;
                        GameState.menuScreen.refresh();
                        GameState.menuScreen.currentPanel.onReset();
                    }
                    break; }
                if (typeB == 1) {
                    this.width = 140;
                    this.message = Strings.labels[37];
                    // Left of the slot area. For example, originX 120 and slotWidth 102 give 120 +
                    // 51 - 16 + 10 = 165.
                    int slotLeft = ItemMenu2.originX + ItemMenu2.slotWidth / 2 - (ItemMenu2.slotWidth - 70) / 2 + 10;
                    // Quarter point across the slot. slotWidth 102 gives (102 - 22) / 4 = 20
                    // pixels past slotLeft, and type 12 action 2 uses three quarters, which is 60.
                    int cursorX = slotLeft + (ItemMenu2.slotWidth - 22) / 4;
                    int cursorY = ItemMenu2.originY + 20;
                    this.startCursor(cursorX, cursorY, 0);
                    break; }
                if (typeB == 2) {
                    this.width = 140;
                    this.message = Strings.labels[38];
                    int slotLeft = ItemMenu2.originX + ItemMenu2.slotWidth / 2 - (ItemMenu2.slotWidth - 70) / 2 + 10;
                    int cursorX = slotLeft + (ItemMenu2.slotWidth - 22) / 4 * 3;
                    int cursorY = ItemMenu2.originY + 20;
                    this.startCursor(cursorX, cursorY, 0);
                    if (GameState.currentScreen == GameState.menuScreen) {
                        // When the menu is open, this step also finishes the current panel.
                        GameState.menuScreen.currentPanel.onFinish();
                        break;
                    }
                    break; 
                }
                // Action 3 is text only; any action above 3 leaves message null.
                if (typeB != 3) break;
                this.width = 140;
                this.message = Strings.labels[39];
                break;
            case 13:
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                this.width = 140;
                this.message = Strings.labels[32];
                break;
            case 14:
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                if (typeB == 0) {
                    this.width = 140;
                    this.message = Strings.labels[28];
                    WorldScreen.stage = 14;
                    Controller.save();
                    break; }
                if (typeB == 1) {
                    this.message = Strings.labels[29];
                    this.x = 100;
                    this.y = 5;
                    this.alignment = 0;
                    this.startCursor(this.x, this.y + 20, 0);
                    break; }
                if (typeB == 2) {
                    this.message = Strings.labels[30];
                    int cursorX = ItemMenu2.originX + 22 + 20;
                    // rowSpacing << 2 is four rows down, the same row that onConfirm selects with
                    // layer 4.
                    int cursorY = ItemMenu2.originY + 36 + (ItemMenu2.rowSpacing << 2);
                    this.startCursor(cursorX, cursorY, 0);
                    break; }
                if (typeB != 3) break;
                this.message = Strings.labels[31];
                break;
            case 15: {
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                if (typeB == 0) {
                    this.width = 140;
                    this.message = Strings.labels[33];
                    int cursorX = ItemMenu2.originX + 22 + 20;
                    // Row 3, matching layer 3 set below.
                    int cursorY = ItemMenu2.originY + 36 + ItemMenu2.rowSpacing * 3;
                    this.startCursor(cursorX, cursorY, 0);
                    if (GameState.currentScreen == GameState.menuScreen) {
                        GameState.menuScreen.layer = 3;
                        GameState.menuScreen.refresh();
                        GameState.menuScreen.currentPanel.onReset();
                    }
                    break; }
                if (typeB != 1) break;
                this.width = 140;
                this.message = Strings.labels[34];
                int slotLeft = ItemMenu2.originX + ItemMenu2.slotWidth / 2 - (ItemMenu2.slotWidth - 70) / 2 + 10;
                // Cursor ends 60 pixels right of slotLeft and 56 below originY.
                int anchorX = slotLeft + 40;
                int cursorY = ItemMenu2.originY + 32 + 24;
                this.startCursor(anchorX + 20, cursorY, 0);
                break;
            }
            case 16:
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                // Stage 17 is recorded for every action of this type, before the action is
                // checked.
                WorldScreen.stage = 17;
                Controller.save();
                if (typeB == 0) {
                    // In touch mode action 0 has no box or cursor and is finished at once.
                    if (GameState.touchMode) {
                        this.shifted = true;
                        break;
                    }
                    this.width = 140;
                    this.message = Strings.labels[40];
                    int cursorX = ItemMenu2.originX + 22 + 20;
                    // Row 5, matching layer 5 set below.
                    int cursorY = ItemMenu2.originY + 36 + ItemMenu2.rowSpacing * 5;
                    this.startCursor(cursorX, cursorY, 0);
                    if (GameState.currentScreen == GameState.menuScreen) {
                        GameState.menuScreen.layer = 5;
                        GameState.menuScreen.refresh();
                        GameState.menuScreen.currentPanel.onReset();
                        break;
                    }
                    break; }
                if (typeB != 1) break;
                if (GameState.touchMode) {
                    this.width = 140;
                    this.message = Strings.labels[41];
                    this.alignment = 0;
                    // Touch mode points at control point 4, with the box's top-left 35 pixels
                    // right of and below it; outside touch mode action 1 has no box.
                    this.x = Camera.points[4][0] + 35;
                    this.y = Camera.points[4][1] + 35;
                    this.startCursor(this.x, this.y, 0);
                    break; }
                this.shifted = true;
                break;
            case 17:
                this.shifted = true;
                break;
            case 18:
                ObjectList optionArray;
                (optionArray = new ObjectList()).add(new MapActor(Strings.yesLabel, 1, 1, this));
                optionArray.add(new MapActor(Strings.noLabel, 1, 0, this));
                GameState.showMenu(Strings.labels[1], optionArray, false);
                this.shifted = true;
                break;
            case 19:
                this.width = 140;
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                this.message = Strings.labels[42];
                break;
            case 20:
                this.width = 140;
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                this.message = Strings.labels[43];
                break;
            case 21:
                this.width = 140;
                this.x = GameCanvas.centerX;
                this.y = GameCanvas.screenHeight - (GameState.barHeight << 1);
                this.alignment = 33;
                this.message = Strings.labels[44];
        }
        // Final wrap for all types that chose a message; height is lines times the line height.
        // For example, three lines at 12 pixels give 36.
        if (this.message != null) {
            this.lines = this.textStyle.wrap(this.message, this.width);
            this.height = this.lines.length * GameState.lineHeight;
        }
        // Place the text box relative to the anchor point according to the alignment code.
        if (this.alignment == 0) {
            this.relativeX = this.x;
            this.relativeY = this.y;
        } else if (this.alignment == 1) {
            this.relativeX = this.x - this.width;
            this.relativeY = this.y;
        } else if (this.alignment == 33) {
            this.relativeX = this.x - this.width / 2;
            this.relativeY = this.y - this.height;
        } else if (this.alignment == 3) {
            this.relativeX = this.x - this.width / 2;
            this.relativeY = this.y - this.height / 2;
        } else if (this.alignment == -1) {
            this.relativeX = this.x - this.width;
            this.relativeY = this.y - this.height;
        } else if (this.alignment == 2) {
            this.relativeX = this.x;
            this.relativeY = this.y - this.height;
        }
        if (this.message != null) {
            // Text starts 3 pixels inside the box on both axes, which is why paint draws the tab 3
            // pixels wider than width.
            this.trender.layout(this.message, this.relativeX + 3, this.relativeY + 3, this.width, this.textStyle);
        }
        // Repaint so the new box and cursor appear on the next frame.
        GameState.requestRepaint();
    }

    /**
     * Handles the choices from the dialogs and menus this hint opened, then always passes the
     * event on to HudPanel.
     */
    public final void onPointerPress(int code, int value) {
        switch (code) {
            // Code 0 replaces the first dialog with the yes/no menu.
            case 0: {
                ObjectList optionArray;
                (optionArray = new ObjectList()).add(new MapActor(Strings.yesLabel, 1, 1, this));
                optionArray.add(new MapActor(Strings.noLabel, 1, 0, this));
                GameState.showMenu(Strings.labels[1], optionArray, false);
                break;
            }
            case 1: {
                GameState.closeDialog();
                // A yes (value 1) starts the tutorial at stage 2 and queues marker 1; anything
                // else sets stage -1, which onConfirm skips entirely.
                if (value == 1) {
                    WorldScreen.stage = 2;
                    WorldScreen.queueMarker(1, 0);
                } else {
                    WorldScreen.stage = -1;
                }
                Controller.save();
                break;
            }
            // Code 2 closes the dialog and saves stage 18, then opens and at once disposes a view
            // on the Network instance with code -65.
            case 2: {
                GameState.closeDialog();
                WorldScreen.stage = 18;
                Controller.save();
                ViewController viewController;
                (viewController = Network.getInstance()).createView((byte)-65);
                viewController.disposeView();
            }
        }
        super.onPointerPress(code, value);
    }

    public final void paint(ScreenGraphics graphics) {
        if (this.lines != null) {
            // Box is only drawn when a message was wrapped; its height comes from the line count
            // set in the constructor.
            HudPanel.drawTab(graphics, this.relativeX, this.relativeY, this.width + 3, this.height, (byte)1, 4);
            if (this.trender != null) {
                this.trender.draw(graphics, 0);
            }
        }
        if (this.cursorHint != null) {
            // The shared hand image is loaded lazily on the first paint that needs it, and that
            // frame returns without drawing the cursor.
            if (HudPanel.handCursor == null) {
                HudPanel.handCursor = GameImage.loadImage("/interface/hand.png");
                return;
            }
            // Draws the 14 by 16 hand region at the cursor's current position; the per-direction
            // value from startCursor is passed in cursorHint.width.
            graphics.drawRegion(HudPanel.handCursor, 0, 0, 14, 16, this.cursorHint.width, this.cursorHint.x, this.cursorHint.y, 3);
        }
    }

    /**
     * Per-frame step: read input, reveal more text and move the hand cursor.
     */
    public final void onUpdate() {
        // Input is read only when no dialog, popup or chat is open, so taps meant for those do not
        // advance the tutorial.
        if (GameState.activeDialog == null && GameState.popupScreen == null && !ChatScreen.chatOpen) {
            this.handleKeys();
            this.handlePointer();
        }
        if (this.trender != null) {
            this.trender.advance();
        }
        // Cursor cycle: for ages below 10 it moves by its velocity, and each velocity steps 1
        // toward 0. At age 15 it snaps back to the target, restores its first velocity and
        // restarts at age 0.
        if (this.cursorHint != null) {
            ++this.cursorHint.age;
            // Example with velX -5: moves -5, -4, -3, -2, -1, ending 15 pixels left, then holds
            // still until age 15. Direction 10 (velX -3) moves only 6 pixels.
            if (this.cursorHint.age < 10) {
                this.cursorHint.x += this.cursorHint.velX;
                this.cursorHint.y += this.cursorHint.velY;
                if (this.cursorHint.velX > 0) {
                    --this.cursorHint.velX;
                }
                if (this.cursorHint.velX < 0) {
                    ++this.cursorHint.velX;
                }
                if (this.cursorHint.velY > 0) {
                    --this.cursorHint.velY;
                }
                if (this.cursorHint.velY < 0) {
                    ++this.cursorHint.velY;
                }
            } else if (this.cursorHint.age == 15) {
                this.cursorHint.x = this.cursorHint.targetX;
                this.cursorHint.y = this.cursorHint.targetY;
                this.cursorHint.velX = this.cursorHint.left;
                this.cursorHint.velY = this.cursorHint.right;
                this.cursorHint.age = 0;
            }
        }
    }

    /**
     * Types 0, 8, 17 and 18 are not listed, so keys never advance them here.
     */
    public final void handleKeys() {
        switch (this.type) {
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
            case 21: {
                // Any key press counts; which key is not checked.
                if (!GameState.keyPressed()) break;
                this.advance();
            }
        }
    }

    /**
     * Same type list as handleKeys, so both input paths advance exactly the same hints.
     */
    public final void handlePointer() {
        switch (this.type) {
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
            case 21: {
                if (!GameState.pointerPressed) break;
                this.advance();
            }
        }
    }

    /**
     * Completes the current step once its text has fully appeared: queues the follow-up marker for
     * the type and action, then sets shifted. Returns early without shifting for unknown actions
     * and for types 7 and 9, which shift on their own.
     */
    private void advance() {
        // Input that arrives while text is still being revealed only triggers a repaint; the step
        // is not advanced.
        if (this.trender != null && !this.trender.isFinished()) {
            GameState.requestRepaint();
        } else {
            switch (this.type) {
                case 1: {
                    WorldScreen.queueMarker(3, 0);
                    break;
                }
                case 2: {
                    // Action 0 queues the next sub-step; action 1 just finishes; any other action
                    // leaves the hint in place.
                    if (this.action == 0) {
                        WorldScreen.queueMarker(2, 1);
                        break;
                    }
                    if (this.action == 1) break;
                    return;
                }
                case 3: {
                    WorldScreen.queueMarker(2, 0);
                    break;
                }
                case 4: {
                    WorldScreen.queueMarker(5, 0);
                    break;
                }
                case 5: {
                    WorldScreen.queueMarker(6, 0);
                    break;
                }
                case 6: {
                    WorldScreen.queueMarker(7, 0);
                    GameState.chatScreen.addChatTab(Strings.dialogTitle, "", Strings.dialogBody, (byte)0, false);
                    break;
                }
                // Type 7 finishes by recording stage 8 instead of queuing a marker.
                case 7: {
                    this.shifted = true;
                    WorldScreen.stage = 8;
                    Controller.save();
                    return;
                }
                case 9: {
                    this.shifted = true;
                    return;
                }
                case 10: {
                    if (this.action == 0) {
                        WorldScreen.queueMarker(10, 1);
                        break;
                    }
                    if (this.action == 1) {
                        WorldScreen.queueMarker(11, 0);
                        break;
                    }
                    return;
                }
                case 11: {
                    if (this.action == 0) {
                        WorldScreen.queueMarker(11, 1);
                        break;
                    }
                    if (this.action == 1) {
                        WorldScreen.queueMarker(11, 2);
                        break;
                    }
                    if (this.action == 2) {
                        WorldScreen.stage = 14;
                        Controller.save();
                        break;
                    }
                    return;
                }
                case 12: {
                    if (this.action == 0) {
                        WorldScreen.queueMarker(12, 1);
                        break;
                    }
                    if (this.action == 1) {
                        WorldScreen.queueMarker(12, 2);
                        break;
                    }
                    if (this.action == 2) {
                        WorldScreen.queueMarker(12, 3);
                        break;
                    }
                    if (this.action == 3) {
                        WorldScreen.stage = 16;
                        Controller.save();
                        break;
                    }
                    return;
                }
                case 13: {
                    if (this.action == 0) {
                        WorldScreen.stage = 15;
                        Controller.save();
                        break;
                    }
                    return;
                }
                // Actions 0 and 1 just finish; action 2 queues sub-step 3; action 3 records stage
                // 13.
                case 14: {
                    if (this.action == 0 || this.action == 1) break;
                    if (this.action == 2) {
                        WorldScreen.queueMarker(14, 3);
                        break;
                    }
                    if (this.action == 3) {
                        WorldScreen.stage = 13;
                        Controller.save();
                        break;
                    }
                    return;
                }
                case 15: {
                    if (this.action == 0) {
                        WorldScreen.queueMarker(15, 1);
                        break;
                    }
                    if (this.action == 1) {
                        WorldScreen.queueMarker(12, 0);
                        break;
                    }
                    return;
                }
                // Type 16 finishes on actions 0 and 1 with no marker; the stage was already saved
                // by the constructor.
                case 16: {
                    if (this.action != 0 && this.action != 1) return;
                    break;
                }
                // Text-only hints 19 to 21 simply finish.
                case 19: 
                case 20: 
                case 21: break;
                default: {
                    return;
                }
            }
            // Reached only through a break above, so every path that queued a marker or saved a
            // stage ends here.
            this.shifted = true;
        }
    }

    /**
     * Starts a looping hand animation at (x, y). dir picks the initial velocity (0 left 5, 1 right
     * 5, 2 up 5, 3 and 5 down 5, 10 left 3) and the value stored in width. Other codes keep the
     * velocities Tween starts with.
     */
    private void startCursor(int x, int y, int dir) {
        this.cursorHint = new Tween(x, y);
        // Home position that onUpdate snaps back to at each cycle's end.
        this.cursorHint.targetX = this.cursorHint.x;
        this.cursorHint.targetY = this.cursorHint.y;
        if (dir == 0) {
            this.cursorHint.velX = -5;
            this.cursorHint.velY = 0;
        } else if (dir == 1) {
            this.cursorHint.velX = 5;
            this.cursorHint.velY = 0;
            this.cursorHint.width = 2;
        } else if (dir == 2) {
            this.cursorHint.velX = 0;
            this.cursorHint.velY = -5;
            this.cursorHint.width = 5;
        } else if (dir == 3 || dir == 5) {
            this.cursorHint.velX = 0;
            this.cursorHint.velY = 5;
            if (dir == 3) {
                this.cursorHint.width = 6;
            } else {
                this.cursorHint.width = 7;
            }
        } else if (dir == 10) {
            this.cursorHint.velX = -3;
            this.cursorHint.velY = 0;
        }
        // left and right hold the starting velocities so onUpdate can restore them each cycle
        // after they have decayed to zero.
        this.cursorHint.left = this.cursorHint.velX;
        this.cursorHint.right = this.cursorHint.velY;
    }

    /**
     * Removes every queued hint whose type matches; every entry of effectQueue is cast to
     * TutorialHint, and a null queue is skipped.
     */
    public static void removeByType(int type) {
        if (WorldScreen.effectQueue != null) {
            for (int i = 0; i < WorldScreen.effectQueue.size(); ++i) {
                TutorialHint tutorialHelp;
                if ((tutorialHelp = (TutorialHint) WorldScreen.effectQueue.get(i)).type != type) continue;
                WorldScreen.effectQueue.remove(tutorialHelp);
                // Step back after removal so the element shifted into slot i is checked too. For
                // example, with two matching hints at 0 and 1, both go.
                --i;
            }
        }
    }

    public static void onConfirm(boolean confirmed) {
        // React to a confirmation according to the current stage. Stages 10, 14, 15 and 16 do
        // nothing when not confirmed. Stage 14 also needs at least one entry in quests, and
        // stage 16 does nothing in the compact layout.
        if (WorldScreen.stage >= 0) {
            switch (WorldScreen.stage) {
                // Stage 2 queues marker 4 and clears any pending type 2 hints, whatever the
                // confirmed flag.
                case 2: {
                    WorldScreen.queueMarker(4, 0);
                    TutorialHint.removeByType(2);
                    return;
                }
                case 8: {
                    WorldScreen.queueMarker(8, 0);
                    return;
                }
                case 9: {
                    WorldScreen.queueMarker(9, 0);
                    return;
                }
                case 10: {
                    if (!confirmed) break;
                    WorldScreen.queueMarker(10, 0);
                    return;
                }
                case 14: {
                    // Stage 14 needs a confirmation and at least one quest; it then queues
                    // sub-step 2 and, when the menu is open, switches it to layer 4.
                    if (!confirmed || HeroActor.quests.size() <= 0) break;
                    WorldScreen.queueMarker(14, 2);
                    if (GameState.currentScreen == GameState.menuScreen) {
                        GameState.menuScreen.layer = 4;
                        GameState.menuScreen.refresh();
                        GameState.menuScreen.currentPanel.onReset();
                        return;
                    }
                    break;
                }
                case 15: {
                    if (!confirmed) break;
                    WorldScreen.queueMarker(15, 0);
                    return;
                }
                case 16: {
                    if (!confirmed || GameState.touchMode) break;
                    WorldScreen.queueMarker(16, 0);
                    return;
                }
                // Stages with no case of their own queue a marker for the stage number itself,
                // e.g. stage 5 queues (5, 0).
                default: {
                    WorldScreen.queueMarker(WorldScreen.stage, 0);
                }
            }
        }
    }
}
