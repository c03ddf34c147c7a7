/*
 * Shows one step of an in-game tutorial as a HUD panel: a wrapped text box, an optional animated
 * pointing hand, or for stages 0 and 18 a dialog. The constructor picks the text, anchor point,
 * alignment and hand from the stage and option, often records progress in
 * WorldScreen.tutorialStage and then calls Logger.flush. Each frame onEnter polls confirm and tap
 * through handleKeyInput and handlePointerInput, steps the text renderer and moves the hand, while
 * drawButtons paints them. On confirm, activate opens the next step through
 * WorldScreen.showTutorial or stores a stage number, then sets done. The static advance and
 * removeByStage let other code open the step matching the stored stage and drop hints from
 * WorldScreen.tutorialHints.
 */
package game10;

public final class TutorialHint extends HudPanel {

    /**
     * Set true once this step is over: at once in the constructor for stages 0, 17 and 18 and for
     * the textless stage 16 branches, or by activate after a confirm.
     */
    public boolean done;

    public boolean enabled;

    /**
     * Set only in stage 8, and only when an actor of type 3, 4 or 7 was found to point at;
     * otherwise it stays false.
     */
    public boolean hasTarget;

    /**
     * Anchor point; the box is placed around it according to alignment, and most hands are placed
     * relative to it.
     */
    private int posX;

    private int posY;

    /**
     * Wrap width in pixels, also the box width; 100 by default, raised to 140 by most menu steps.
     */
    private int wrapWidth;

    /**
     * Equals lines.length times GameState2.lineHeight, e.g. 3 lines at a line height of 12 give
     * 36.
     */
    private int textHeight;

    /**
     * Chooses how the box sits on the anchor; the handled values are 0, 1, 2, 3, 33 and -1, and
     * any other value leaves drawX and drawY at 0.
     */
    private int alignment;

    private String text;

    /**
     * Wrapped text; while it is null drawButtons draws no box.
     */
    private String[] lines;

    /**
     * Holds the text and its inset position; activate waits for its isComplete before acting on a
     * press.
     */
    private TextBlock textRenderer = new TextBlock();

    private Fonts font;

    /**
     * Button of the stage 0 dialog; its id 2 comes back to onClick.
     */
    private ActionButton action;

    /**
     * Animated pointer built by placeHand; null when the step points at nothing.
     */
    private Mover hand;

    /**
     * Step number; handleKeyInput, handlePointerInput and activate all switch on it after
     * construction.
     */
    private int stage;

    /**
     * Sub-step within the stage; activate uses it to pick the follow-up step.
     */
    private int option;

    /**
     * Top-left corner of the box, computed once at the end of the constructor.
     */
    private int drawX;

    private int drawY;

    /**
     * The fields stage and option are stored first because the switch may later reuse the
     * parameters as scratch values. After the switch the text is wrapped, the box corner is
     * derived and the renderer is set up.
     */
    public TutorialHint(int stage, int option) {
        this.stage = stage;
        this.option = option;
        enabled = true;
        wrapWidth = 100;
        font = Fonts.defaultFont;
        // A stage outside 0 to 21 leaves text null and posX, posY at 0, so no box and no hand
        // appear.
        switch (stage) {
            case 0:
                // Confirming this dialog reaches onClick with id 2, which stores stage 18.
                action = new ActionButton(Strings.confirmLabel, 2, this);
                GameState2.showDialog(Strings.tutorialTexts[0], action, false);
                // The dialog carries this step, so the panel itself is finished at once.
                done = true;
                break;
            case 1:
                text = Strings.tutorialTexts[2];
                posX = 100;
                posY = 5;
                alignment = 0;
                // The hand sits 20 px below the anchor; direction 0 starts it moving left by 5.
                placeHand(posX, posY + 20, 0);
                // Progress is recorded and flushed; most stages repeat this pair.
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 2:
                if (option == 0) {
                    text = Strings.tutorialTexts[3];
                } else if (option == 1) {
                    if (GameState2.touchMode) {
                        text = Strings.tutorialTexts[5];
                    } else {
                        text = Strings.tutorialTexts[4];
                    }
                }
                lines = font.wrap(text, wrapWidth);
                textHeight = lines.length * GameState2.lineHeight;
                // Without touch, or in battle mode 1, the hint sits above slot 2, centred.
                // Otherwise it sits at slot 1, with the box extending left of the anchor.
                if (!GameState2.touchMode || BattleScreen.mode == 1) {
                    posX = BattleScreen.slotPositions[2][0];
                    posY = BattleScreen.slotPositions[2][1] - 30;
                    // Alignment 33 centres the box horizontally and puts its bottom edge on posY.
                    alignment = 33;
                    placeHand(posX, posY, 5);
                } else {
                    posX = BattleScreen.slotPositions[1][0];
                    posY = BattleScreen.slotPositions[1][1] - 30;
                    alignment = 1;
                    placeHand(posX, posY + textHeight, 5);
                }
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 3:
                if (GameState2.touchMode) {
                    if (BattleScreen.mode == 1) {
                        text = Strings.tutorialTexts[8];
                        posX = GameCanvas.centerX;
                        // The y is screenHeight minus twice bottomMargin, e.g. 320 − 2×20 = 280;
                        // with alignment 33 the box rests just above that line.
                        posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                        alignment = 33;
                    } else {
                        text = Strings.tutorialTexts[7];
                        posX = BattleScreen.anchorX + 15;
                        posY = BattleScreen.anchorY - 45;
                        alignment = 0;
                        // Wrapped early so the hand can be placed just below the text.
                        lines = font.wrap(text, wrapWidth);
                        textHeight = lines.length * GameState2.lineHeight;
                        placeHand(posX, posY + textHeight, 3);
                    }
                } else {
                    text = Strings.tutorialTexts[6];
                    posX = GameCanvas.centerX;
                    posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                    alignment = 33;
                }                
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 4:
                if (GameState2.touchMode) {
                    if (BattleScreen.mode == 1) {
                        text = Strings.tutorialTexts[8];
                        posX = GameCanvas.centerX;
                        posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                        alignment = 33;
                    } else {
                        text = Strings.tutorialTexts[10];
                        posX = BattleScreen.buttonPositions[3][0] - 15;
                        posY = BattleScreen.buttonPositions[3][1];
                        alignment = 1;
                        placeHand(posX, posY + 20, 1);
                    }
                } else {
                    text = Strings.tutorialTexts[9];
                    posX = GameCanvas.centerX;
                    posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                    alignment = 33;
                }
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 5:
                if (GameState2.touchMode) {
                    text = Strings.tutorialTexts[18];
                    posX = BattleScreen.buttonPositions[2][0] - 15;
                    posY = BattleScreen.buttonPositions[2][1] + 20;
                    // Alignment -1 puts the box's bottom-right corner on the anchor, so the text
                    // appears above and left of button 2.
                    alignment = -1;
                    placeHand(posX, posY - 5, 1);
                } else {
                    text = Strings.tutorialTexts[17];
                    posX = GameCanvas.centerX;
                    posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                    alignment = 33;
                }
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 6:
                if (GameState2.touchMode) {
                    text = Strings.tutorialTexts[13];
                    posX = BattleScreen.buttonPositions[1][0] + 35;
                    posY = BattleScreen.buttonPositions[1][1];
                    alignment = 0;
                    placeHand(posX, posY + 15, 0);
                } else {
                    text = Strings.tutorialTexts[12];
                    posX = GameCanvas.centerX;
                    posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                    alignment = 33;
                }                
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 7:
                // Both branches place the box and the hand the same way; only the text differs.
                if (GameState2.touchMode) {
                    text = Strings.tutorialTexts[15];
                    posX = BattleScreen.buttonX + 35;
                    posY = BattleScreen.buttonY;
                    alignment = 0;
                    placeHand(posX, posY + 15, 0);
                } else {
                    text = Strings.tutorialTexts[14];
                    posX = BattleScreen.buttonX + 35;
                    posY = BattleScreen.buttonY;
                    alignment = 0;
                    placeHand(posX, posY + 15, 0);
                }                
                WorldScreen.tutorialStage = stage;
                Logger.flush();
                break;
            case 8:
                if (GameState2.touchMode) {
                    text = Strings.tutorialTexts[20];
                } else {
                    text = Strings.tutorialTexts[19];
                }
                // point at the first actor of kind 3, 4 or 7
                for (int i = 0; i < WorldScreen.entityList.size(); i++) {
                    Actor actor = (Actor) WorldScreen.entityList.get(i);
                    if (actor.typeId != 3 && actor.typeId != 4 && actor.typeId != 7) {
                        continue;
                    }
                    // The box's bottom is centred 40 px above the first matching actor and the
                    // hand points downward (direction 3). If no actor matches, the anchor stays at
                    // 0, 0.
                    posX = actor.screenX;
                    posY = actor.screenY - 40;
                    alignment = 33;
                    placeHand(posX, posY, 3);
                    hasTarget = true;
                    break;
                }
                // Stage 9 is stored rather than 8, so a later advance opens step 9.
                WorldScreen.tutorialStage = 9;
                Logger.flush();
                break;
            case 9:
                if (GameState2.touchMode) {
                    text = Strings.tutorialTexts[22];
                    posX = 100;
                    posY = 5;
                    alignment = 0;
                    placeHand(posX, posY + 20, 0);
                } else {
                    text = Strings.tutorialTexts[21];
                    posX = 20;
                    posY = GameCanvas.screenHeight - 30;
                    alignment = 2;
                    placeHand(posX, posY, 3);
                }
                WorldScreen.tutorialStage = 10;
                Logger.flush();
                break;
            case 10:
                // Option 0 points at the first menu row, 36 px below the panel top; option 1
                // points into the item grid.
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                if (option == 0) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[23];
                    WorldScreen.tutorialStage = 10;
                    Logger.flush();
                    placeHand(ItemPanel.panelX + 22 + 20, ItemPanel.panelY + 36, 0);
                } else if (option == 1) {
                    text = Strings.tutorialTexts[24];
                    // These assign the constructor parameters, which shadow the fields, so
                    // this.stage and this.option keep their stored values. The parameters hold the
                    // grid origin: panel centre, minus half the grid width, plus 10.
                    stage = ItemPanel.panelX + ItemPanel.panelWidth / 2 - (ItemPanel.baseX * GridMenu.columns) / 2 + 10;
                    option = ItemPanel.panelY + 32;
                    // point at the grid cell of the first item with category 4
                    for (int i = 0; i < Hero.entityList.size(); i++) {
                        if (((Item2) Hero.entityList.get(i)).category == 4) {
                            // Index to grid cell, e.g. with 4 columns item 6 is column 2, row 1.
                            // The hand goes to the middle of that cell, shifted right by 14.
                            int c = i % GridMenu.columns;
                            int r = i / GridMenu.columns;
                            placeHand(stage + c * ItemPanel.baseX + ItemPanel.baseX / 2 + 14, option + r * ItemPanel.baseX + ItemPanel.baseX / 2, 10);
                            break;
                        }
                    }
                }
                break;
            case 11:
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;                
                wrapWidth = 140;
                if (option == 0) {
                    // The menu is switched to tab 1 only while it is the current screen.
                    if (GameState2.currentScreen == GameState2.menuScreen) {
                        GameState2.menuScreen.selectedTab = 1;
                        GameState2.menuScreen.refresh();
                        GameState2.menuScreen.content.reset();
                    }
                    text = Strings.tutorialTexts[25];
                    // Menu-row hands go 36 px below the panel top plus row index times rowHeight:
                    // row 1 here, 2 in stage 12, 4 in stage 14, 3 in stage 15 and 5 in stage 16.
                    placeHand(ItemPanel.panelX + 22 + 20, ItemPanel.panelY + 36 + ItemPanel.rowHeight, 0);
                } else if (option == 1) {
                    text = Strings.tutorialTexts[26];
                    // The parameters are reused again as scratch coordinates for quick slot 1.
                    stage = QuickSlotScreen.slotPositions[1][0] + 20;
                    option = QuickSlotScreen.slotPositions[1][1];
                    placeHand(stage + 12, option + 12, 10);
                } else if (option == 2) {
                    text = Strings.tutorialTexts[27];
                }
                break;
            case 12:
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                if (option == 0) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[36];
                    placeHand(ItemPanel.panelX + 22 + 20, ItemPanel.panelY + 36 + (ItemPanel.rowHeight << 1), 0);
                    if (GameState2.currentScreen == GameState2.menuScreen) {
                        GameState2.menuScreen.selectedTab = 2;
                        GameState2.menuScreen.refresh();
                        GameState2.menuScreen.content.reset();
                    }
                } else if (option == 1) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[37];
                    // The x is the panel centre, minus half of (panelWidth − 70), plus 10, plus a
                    // quarter of (panelWidth − 22). E.g. panelX 20 and panelWidth 200 give 20 +
                    // 100 − 65 + 10 + 44 = 109.
                    placeHand(ItemPanel.panelX + ItemPanel.panelWidth / 2 - (ItemPanel.panelWidth - 70) / 2 + 10 + (ItemPanel.panelWidth - 22) / 4, ItemPanel.panelY + 20, 0);
                } else if (option == 2) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[38];
                    // Three quarters instead of one, but the division runs first: with panelWidth
                    // 200, 178/4 = 44 and 44×3 = 132, so x is 197.
                    placeHand(ItemPanel.panelX + ItemPanel.panelWidth / 2 - (ItemPanel.panelWidth - 70) / 2 + 10 + (ItemPanel.panelWidth - 22) / 4 * 3, ItemPanel.panelY + 20, 0);
                    if (GameState2.currentScreen == GameState2.menuScreen) {
                        // The page is switched as well, so the pointed-at part is visible.
                        GameState2.menuScreen.content.switchPage();
                    }
                } else if (option == 3) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[39];
                }
                break;
            case 13:
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                wrapWidth = 140;
                text = Strings.tutorialTexts[32];
                break;
            case 14:
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                if (option == 0) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[28];
                    WorldScreen.tutorialStage = 14;
                    Logger.flush();
                } else if (option == 1) {
                    text = Strings.tutorialTexts[29];
                    // Reuses the top-left placement of stage 1.
                    posX = 100;
                    posY = 5;
                    alignment = 0;
                    placeHand(posX, posY + 20, 0);
                } else if (option == 2) {
                    text = Strings.tutorialTexts[30];
                    placeHand(ItemPanel.panelX + 22 + 20, ItemPanel.panelY + 36 + (ItemPanel.rowHeight << 2), 0);
                } else if (option == 3) {
                    text = Strings.tutorialTexts[31];
                }
                break;
            case 15:
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                if (option == 0) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[33];
                    placeHand(ItemPanel.panelX + 22 + 20, ItemPanel.panelY + 36 + ItemPanel.rowHeight * 3, 0);
                    if (GameState2.currentScreen == GameState2.menuScreen) {
                        GameState2.menuScreen.selectedTab = 3;
                        GameState2.menuScreen.refresh();
                        GameState2.menuScreen.content.reset();
                    }
                } else if (option == 1) {
                    wrapWidth = 140;
                    text = Strings.tutorialTexts[34];
                    placeHand(ItemPanel.panelX + ItemPanel.panelWidth / 2 - (ItemPanel.panelWidth - 70) / 2 + 10 + 40 + 20, ItemPanel.panelY + 32 + 24, 0);
                }
                break;
            case 16:
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                // Stage 17 is stored before branching, so it is recorded even when the step
                // finishes at once.
                WorldScreen.tutorialStage = 17;
                Logger.flush();
                if (option == 0) {
                    if (!GameState2.touchMode) {
                        wrapWidth = 140;
                        text = Strings.tutorialTexts[40];
                        placeHand(ItemPanel.panelX + 22 + 20, ItemPanel.panelY + 36 + ItemPanel.rowHeight * 5, 0);
                        if (GameState2.currentScreen == GameState2.menuScreen) {
                            GameState2.menuScreen.selectedTab = 5;
                            GameState2.menuScreen.refresh();
                            GameState2.menuScreen.content.reset();
                        }
                    } else {
                        // In touch mode option 0 has no text and ends at once; option 1 does the
                        // reverse below.
                        done = true;
                    }
                } else if (option == 1) {
                    if (GameState2.touchMode) {
                        wrapWidth = 140;
                        text = Strings.tutorialTexts[41];
                        alignment = 0;
                        posX = BattleScreen.buttonPositions[4][0] + 35;
                        posY = BattleScreen.buttonPositions[4][1] + 35;
                        placeHand(posX, posY, 0);                        
                    } else {
                        done = true;
                    }
                }
                break;
            case 17:
                done = true;
                break;
            case 18:
                // Same yes/no dialog as onClick id 0; both buttons use id 1, with arg 1 for yes
                // and 0 for no.
                ObjectList choices = new ObjectList();
                choices.add(new ActionButton(Strings.yesLabel, 1, 1, this));
                choices.add(new ActionButton(Strings.noLabel, 1, 0, this));
                GameState2.showDialog(Strings.tutorialTexts[1], choices, false);
                done = true;
                break;
            case 19:
                wrapWidth = 140;
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                text = Strings.tutorialTexts[42];
                break;
            case 20:
                wrapWidth = 140;
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                text = Strings.tutorialTexts[43];
                break;
            case 21:
                wrapWidth = 140;
                posX = GameCanvas.centerX;
                posY = GameCanvas.screenHeight - (GameState2.bottomMargin << 1);
                alignment = 33;
                text = Strings.tutorialTexts[44];
                break;
        }

        // Runs for every stage with text, using the final wrapWidth; for stages 2 and 3 it repeats
        // the earlier wrap with the same input.
        if (text != null) {
            lines = font.wrap(text, wrapWidth);
            textHeight = lines.length * GameState2.lineHeight;
        }
        
        // place the text box relative to (posX, posY) according to the alignment
        if (alignment == 0) {
            drawX = posX;
            drawY = posY;
        } else if (alignment == 1) {
            drawX = posX - wrapWidth;
            drawY = posY;
        } else if (alignment == 33) {
            // E.g. posX 120, wrapWidth 140, posY 280 and textHeight 36 give a corner at 50, 244,
            // so the box ends just at posY.
            drawX = posX - wrapWidth / 2;
            drawY = posY - textHeight;
        } else if (alignment == 3) {
            // Alignment 3 centres the box on the anchor both ways.
            drawX = posX - wrapWidth / 2;
            drawY = posY - textHeight / 2;            
        } else if (alignment == -1) {
            drawX = posX - wrapWidth;
            drawY = posY - textHeight;
        } else if (alignment == 2) {
            drawX = posX;
            drawY = posY - textHeight;
        }
        
        if (text != null) {
            // The text is inset 3 px inside the box, which drawButtons widens by 3.
            textRenderer.setText(text, drawX + 3, drawY + 3, wrapWidth, font);
        }
        // A repaint is requested even for the dialog-only stages.
        GameState2.repaint();
    }

    @Override
    public final void onClick(int id, int arg) {
        switch (id) {
            case 0:
                ObjectList choices = new ObjectList();
                choices.add(new ActionButton(Strings.yesLabel, 1, 1, this));
                choices.add(new ActionButton(Strings.noLabel, 1, 0, this));
                GameState2.showDialog(Strings.tutorialTexts[1], choices, false);
                break;
            case 1:
                GameState2.closeDialog();
                if (arg == 1) {
                    WorldScreen.tutorialStage = 2;
                    WorldScreen.showTutorial(1, 0);
                } else {
                    // A negative stage makes advance do nothing, since it checks for a value of at
                    // least 0.
                    WorldScreen.tutorialStage = -1;
                }
                Logger.flush();
                break;
            case 2:
                GameState2.closeDialog();
                // With 18 stored, advance's default branch later opens step 18, the yes/no dialog.
                WorldScreen.tutorialStage = 18;
                Logger.flush();
                BaseScreen screen = Network.getScreen();
                screen.setState((byte) -65);
                screen.release();
                break;
        }
        // Every click is also passed on to HudPanel.
        super.onClick(id, arg);
    }

    /**
     * Draws the box and text only once lines exist, then the hand.
     */
    public final void drawButtons(ScreenGraphics g) {
        if (lines != null) {
            drawSlotCard(g, drawX, drawY, wrapWidth + 3, textHeight, (byte) 1, 4);
            if (textRenderer != null) {
                textRenderer.draw(g, 0);
            }
        }
        if (hand != null) {
            // The hand image is loaded on first use; that frame returns without drawing the hand,
            // and later frames draw it.
            if (HudPanel.handImage == null) {
                HudPanel.handImage = GameImage.loadFromPath("/interface/hand.png");
                return;
            }
            // Draws a 14×16 region at the hand position, passing the originX that placeHand chose
            // for the direction.
            g.drawRegion(HudPanel.handImage, 0, 0, 14, 16, hand.originX, hand.x, hand.y, 3);
        }
    }

    /**
     * Input is read only while no dialog, popup or active overlay is up, so a press aimed at those
     * does not also confirm the hint.
     */
    public final void onEnter() {
        if (GameState2.dialog == null && GameState2.popup == null && !GameState2.overlay.active) {
            handleKeyInput();
            handlePointerInput();
        }
        if (textRenderer != null) {
            textRenderer.update();
        }
        if (hand != null) {
            // A 15-frame cycle. On steps 1 to 9 the hand moves by its velocity, which decays by 1
            // toward 0 each step, e.g. −5, −4, −3, −2, −1, then 0, for a total of 15 px. Steps 10
            // to 14 hold still.
            hand.steps++;
            if (hand.steps < 10) {
                hand.x += hand.velX;
                hand.y += hand.velY;
                if (hand.velX > 0) {
                    hand.velX--;
                }
                if (hand.velX < 0) {
                    hand.velX++;
                }
                if (hand.velY > 0) {
                    hand.velY--;
                }
                if (hand.velY < 0) {
                    hand.velY++;
                }
            } else if (hand.steps == 15) {
                hand.x = hand.targetX;
                hand.y = hand.targetY;
                hand.velX = hand.duration;
                hand.velY = hand.ticks;
                hand.steps = 0;
            }
        }
    }

    /**
     * Listed stages answer the confirm key; 0, 8, 17 and 18 are absent, so those hints ignore it.
     */
    public final void handleKeyInput() {
        switch (stage) {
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
                if (GameState2.isConfirmPressed()) {
                    activate();
                }
                break;
        }
    }

    /**
     * The same stage list, for a pointer tap.
     */
    public final void handlePointerInput() {
        switch (stage) {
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
                if (GameState2.pointerTapped) {
                    activate();
                }
                break;
        }
    }

    /**
     * Acts only when the text renderer is complete; before that a press just requests a repaint.
     * Each stage either opens its next step, stores a stage for advance, or returns without
     * finishing when the option is unexpected. Breaking out of the switch sets done.
     */
    private void activate() {
        if (textRenderer == null || textRenderer.isComplete()) {
            switch (stage) {
                case 1:
                    // Chains steps 1, 3, then 2 with option 0, then 2 with option 1; stages 4 to 7
                    // chain likewise.
                    WorldScreen.showTutorial(3, 0);
                    break;
                case 2:
                    if (option == 0) {
                        WorldScreen.showTutorial(2, 1);
                    } else if (option != 1) {
                        // Option 1 ends step 2 without opening another step; any option other than
                        // 0 or 1 leaves the hint open.
                        return;
                    }
                    break;
                case 3:
                    WorldScreen.showTutorial(2, 0);
                    break;
                case 4:
                    WorldScreen.showTutorial(5, 0);
                    break;
                case 5:
                    WorldScreen.showTutorial(6, 0);
                    break;
                case 6:
                    WorldScreen.showTutorial(7, 0);
                    GameState2.messages.show(Strings.messageTitle, "", Strings.messageText, (byte) 0, false);
                    break;
                case 7:
                    // Stage 7 finishes itself and stores 8, so a later advance opens step 8.
                    done = true;
                    WorldScreen.tutorialStage = 8;
                    Logger.flush();
                    return;
                case 9:
                    done = true;
                    // Stage 9 finishes without storing anything; the constructor already stored
                    // 10.
                    return;
                case 10:
                    if (option == 0) {
                        WorldScreen.showTutorial(10, 1);
                    } else if (option != 1) {
                        return;
                    } else {
                        WorldScreen.showTutorial(11, 0);
                    }
                    break;
                case 11:
                    if (option == 0) {
                        WorldScreen.showTutorial(11, 1);
                    } else if (option == 1) {
                        WorldScreen.showTutorial(11, 2);
                    } else if (option == 2) {
                        // Stored stages drive the menu sequence: 11 leads to 14, 14 to 13, 13 to
                        // 15, 15 back to step 12, and 12 to 16.
                        WorldScreen.tutorialStage = 14;
                        Logger.flush();
                    } else {
                        return;
                    }
                    break;
                case 12:
                    if (option == 0) {
                        WorldScreen.showTutorial(12, 1);
                    } else if (option == 1) {
                        WorldScreen.showTutorial(12, 2);
                    } else if (option == 2) {
                        WorldScreen.showTutorial(12, 3);
                    } else if (option == 3) {
                        WorldScreen.tutorialStage = 16;
                        Logger.flush();
                    } else {
                        return;
                    }
                    break;
                case 13:
                    if (option == 0) {
                        WorldScreen.tutorialStage = 15;
                        Logger.flush();
                    } else {
                        return;
                    }
                    break;
                case 14:
                    // Options 0 and 1 just finish; option 2 opens option 3, and option 3 stores
                    // 13.
                    if (option == 2) {
                        WorldScreen.showTutorial(14, 3);
                    } else if (option == 3) {
                        WorldScreen.tutorialStage = 13;
                        Logger.flush();
                    } else if (option != 0 && option != 1) {
                        return;
                    }
                    break;
                case 15:
                    if (option == 0) {
                        WorldScreen.showTutorial(15, 1);
                    } else if (option == 1) {
                        // Stage 15 with option 1 opens step 12, so the stored-stage order differs
                        // from the numbering.
                        WorldScreen.showTutorial(12, 0);
                    } else {
                        return;
                    }
                    break;
                case 16:
                    if (option != 0 && option != 1) {
                        return;
                    }
                    break;
                case 19:
                case 20:
                case 21:
                    break;
                default:
                    return;
            }
            done = true;
        } else {
            GameState2.repaint();
        }
    }

    /**
     * Starts the hand at x, y and remembers that point as its reset target. dir sets the first
     * velocity and originX: 0 moves left by 5, 1 right by 5, 2 up, 3 and 5 down with different
     * originX, and 10 left by 3.
     */
    private void placeHand(int x, int y, int dir) {
        hand = new Mover(x, y);
        hand.targetX = hand.x;
        hand.targetY = hand.y;
        if (dir == 0) {
            hand.velX = -5;
            hand.velY = 0;
        } else if (dir == 1) {
            hand.velX = 5;
            hand.velY = 0;
            hand.originX = 2;
        } else if (dir == 2) {
            hand.velX = 0;
            hand.velY = -5;
            hand.originX = 5;
        } else if (dir == 3 || dir == 5) {
            hand.velX = 0;
            hand.velY = 5;
            if (dir == 3) {
                hand.originX = 6;
            } else {
                hand.originX = 7;
            }
        } else if (dir == 10) {
            hand.velX = -3;
            hand.velY = 0;
        }
        // The starting velocities are kept here so onEnter can restore them every 15 frames.
        hand.duration = hand.velX;
        hand.ticks = hand.velY;
    }

    /**
     * Removes every hint whose stage equals id from WorldScreen.tutorialHints.
     */
    public static void removeByStage(int id) {
        if (WorldScreen.tutorialHints != null) {
            for (int i = 0; i < WorldScreen.tutorialHints.size(); i++) {
                TutorialHint hint = (TutorialHint) WorldScreen.tutorialHints.get(i);
                if (hint.stage == id) {
                    WorldScreen.tutorialHints.remove(hint);
                    // Stepping back keeps the element that shifted into slot i from being skipped.
                    i--;
                }
            }
        }
    }

    /**
     * Opens the step matching the stored WorldScreen.tutorialStage; a negative value means the
     * tutorial is off. Stages 10, 14, 15 and 16 also need b, with extra conditions for 14 and 16.
     */
    public static void advance(boolean b) {
        if (WorldScreen.tutorialStage >= 0) {
            switch (WorldScreen.tutorialStage) {
                case 2:
                    WorldScreen.showTutorial(4, 0);
                    // Stage 2 moves on to step 4 and drops any remaining stage 2 hints.
                    removeByStage(2);
                    break;
                case 8:
                    WorldScreen.showTutorial(8, 0);
                    break;
                case 9:
                    WorldScreen.showTutorial(9, 0);
                    break;
                case 10:
                    if (b) {
                        WorldScreen.showTutorial(10, 0);
                    }
                    break;
                case 14:
                    // Needs at least one buff, then also switches the menu to tab 4 while it is
                    // the current screen.
                    if (b && Hero.buffList.size() > 0) {
                        WorldScreen.showTutorial(14, 2);
                        if (GameState2.currentScreen == GameState2.menuScreen) {
                            GameState2.menuScreen.selectedTab = 4;
                            GameState2.menuScreen.refresh();
                            GameState2.menuScreen.content.reset();
                        }
                    }
                    break;
                case 15:
                    if (b) {
                        WorldScreen.showTutorial(15, 0);
                    }
                    break;
                case 16:
                    if (b && !GameState2.touchMode) {
                        WorldScreen.showTutorial(16, 0);
                    }
                    break;
                default:
                    // Any other stage opens the step of the same number with option 0, e.g. 18
                    // shows the yes/no dialog.
                    WorldScreen.showTutorial(WorldScreen.tutorialStage, 0);
            }
        }
    }
}
