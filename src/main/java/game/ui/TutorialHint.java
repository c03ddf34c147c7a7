/*
 * Builds and runs one tutorial step chosen by kind and option. The constructor picks the message
 * text, an anchor point, an alignment code and an optional pointer, sets WorldScene.nextScreen and
 * flushes CommandHub for many steps, then wraps and positions the text and hands it to the
 * TextLayer. Each frame, onEnter polls confirm input and animates the pointer, and paint draws the
 * framed box, the text layer and the hand sprite. confirm decides, per kind and option, which
 * notice to queue next through WorldScene.queueNotice and whether to set finished. The static
 * handleCommit reads WorldScene.nextScreen to queue the follow-up step, and removeByKind drops
 * pending hints of one kind from WorldScene.pendingFx.
 */
package game.ui;

/**
 * TutorialHint shows one tutorial step: a message box (drawn through a {@link TextLayer})
 * and, for most steps, an animated hand pointer.
 */

public final class TutorialHint extends UiFrames {
    /**
     * Receives the wrapped message once, at the end of the constructor. paint renders it, onEnter
     * updates it every frame, and confirm checks isDone before a press may finish the step.
     */
    private TextLayer textLayer = new TextLayer();
    /**
     * Step number set first in the constructor. handleKeys, handleTouch and confirm all switch on
     * it. The constructor later reuses its parameter of the same name as scratch space, which
     * leaves this field holding the original value.
     */
    private int kind;
    /**
     * Sub-step within a kind. The constructor's parameter of the same name is also reused as
     * scratch space in kinds 10 and 11, after this field has been assigned.
     */
    private int option;
    /**
     * Reference point for the message box. The align code decides which corner or edge of the box
     * sits on it.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Top-left corner of the box, computed once from the anchor, align and box size. paint draws
     * the frame here, and the text is placed 3 px inside it.
     */
    private int textLeft;
    private int textTop;
    /**
     * Wrap width in pixels: 100 by default and 140 for the guide-panel steps. boxHeight is the
     * wrapped line count times GameState.lineHeight.
     */
    private int boxWidth;
    private int boxHeight;
    private String messageText;
    /**
     * Only its length and whether it is null are used. The length sets boxHeight, and null makes
     * paint skip the box entirely, as it does for kind 0.
     */
    private String[] messageLines;
    /**
     * active is set true on construction. finished is set by the constructor for kinds 0, 17 and
     * 18 and for some kind 16 cases, and otherwise by confirm. found becomes true only when kind 8
     * locates a target actor.
     */
    public boolean active;
    public boolean finished;
    public boolean found;
    /**
     * Built only for kind 0, with action 2, which onPress turns into the session commit.
     */
    private MenuButton okButton;
    private Fonts font;
    /**
     * Null when the step shows no pointer; paint and onEnter both skip it then.
     */
    private PointMover cursor;
    /**
     * Alignment code used at the end of the constructor: 0 top-left, 1 top-right, 33
     * bottom-centre, 3 centre, -1 bottom-right, 2 bottom-left.
     */
    private int align;

    /**
     * The work runs in a fixed order: choose text, anchor, align and pointer per kind; wrap the
     * text; derive textLeft and textTop; draw into the text layer; refresh the screen. The wrap
     * must come before positioning, because the bottom-anchored alignments subtract boxHeight.
     */
    public TutorialHint(int kind, int option) {
        this.kind = kind;
        this.option = option;
        this.active = true;
        this.boxWidth = 100;
        this.font = Fonts.defaultFont;

        switch (kind) {
            // Kind 0 shows no box or pointer. It opens a panel with an OK button and marks itself
            // finished at once, so the OK press in onPress carries the flow forward.
            case 0:
                okButton = new MenuButton(Strings.okLabel, 2, this);
                GameState.showPanel(Strings.hints[0], okButton, false);
                finished = true;
                break;

            case 1:
                messageText = Strings.hints[2];
                anchorX = 100;
                anchorY = 5;
                align = 0;
                // The pointer starts 20 px below the anchor and uses direction 0, drifting left
                // before snapping back.
                placePointer(anchorX, anchorY + 20, 0);
                // Most kinds record their own number as the next screen and flush. handleCommit
                // later reads this value to queue the follow-up notice.
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 2:
                if (option == 0) {
                    messageText = Strings.hints[3];
                } else if (option == 1) {
                    messageText = GameState.touchMode ? Strings.hints[5] : Strings.hints[4];
                }
                // Wrapped early because the touch branch places the pointer under the box and
                // needs boxHeight. The common wrap after the switch repeats this with the same
                // text and width.
                messageLines = font.wrap(messageText, boxWidth);
                boxHeight = messageLines.length * GameState.lineHeight;
                // On touch with a layout other than 1, the box hangs right-aligned from HUD anchor
                // 1. Otherwise it sits bottom-centred over anchor 2. Both anchors are raised by 30
                // px.
                if (GameState.touchMode && HudRenderer.layoutMode != 1) {
                    anchorX = HudRenderer.anchors[1][0];
                    anchorY = HudRenderer.anchors[1][1] - 30;
                    align = 1;
                    placePointer(anchorX, anchorY + boxHeight, 5);
                } else {
                    anchorX = HudRenderer.anchors[2][0];
                    anchorY = HudRenderer.anchors[2][1] - 30;
                    align = 33;
                    placePointer(anchorX, anchorY, 5);
                }
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 3:
                if (GameState.touchMode) {
                    // Layout 1 on touch uses the same bottom-centre box as the key path, just with
                    // a different text.
                    if (HudRenderer.layoutMode == 1) {
                        messageText = Strings.hints[8];
                        anchorX = GameCanvas.centerX;
                        // anchorY is height minus twice the margin. With a height of 320 and a
                        // margin of 8 that gives 304, which becomes the bottom edge of the box
                        // under align 33.
                        anchorY = GameCanvas.height - (GameState.margin << 1);
                        align = 33;
                    } else {
                        messageText = Strings.hints[7];
                        anchorX = HudRenderer.cursorX + 15;
                        anchorY = HudRenderer.cursorY - 45;
                        align = 0;
                        // Wrapped early for the same reason as kind 2: the pointer goes just below
                        // the box, at anchorY + boxHeight.
                        messageLines = font.wrap(messageText, boxWidth);
                        boxHeight = messageLines.length * GameState.lineHeight;
                        placePointer(anchorX, anchorY + boxHeight, 3);
                    }
                } else {
                    messageText = Strings.hints[6];
                    anchorX = GameCanvas.centerX;
                    anchorY = GameCanvas.height - (GameState.margin << 1);
                    align = 33;
                }
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 4:
                if (GameState.touchMode) {
                    if (HudRenderer.layoutMode == 1) {
                        messageText = Strings.hints[8];
                        anchorX = GameCanvas.centerX;
                        anchorY = GameCanvas.height - (GameState.margin << 1);
                        align = 33;
                    } else {
                        messageText = Strings.hints[10];
                        // The box's right edge sits 15 px left of HUD slot 3. The pointer, 20 px
                        // lower, uses direction 1 and drifts right.
                        anchorX = HudRenderer.slots[3][0] - 15;
                        anchorY = HudRenderer.slots[3][1];
                        align = 1;
                        placePointer(anchorX, anchorY + 20, 1);
                    }
                } else {
                    messageText = Strings.hints[9];
                    anchorX = GameCanvas.centerX;
                    anchorY = GameCanvas.height - (GameState.margin << 1);
                    align = 33;
                }
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 5:
                if (GameState.touchMode) {
                    messageText = Strings.hints[18];
                    anchorX = HudRenderer.slots[2][0] - 15;
                    anchorY = HudRenderer.slots[2][1] + 20;
                    // align -1 puts the box's bottom-right corner on a point 15 px left of and 20
                    // px below slot 2. The pointer is placed 5 px above that point.
                    align = -1;
                    placePointer(anchorX, anchorY - 5, 1);
                } else {
                    messageText = Strings.hints[17];
                    anchorX = GameCanvas.centerX;
                    anchorY = GameCanvas.height - (GameState.margin << 1);
                    align = 33;
                }
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 6:
                if (GameState.touchMode) {
                    messageText = Strings.hints[13];
                    // The box starts 35 px right of slot 1, and the pointer sits 15 px below its
                    // top edge.
                    anchorX = HudRenderer.slots[1][0] + 35;
                    anchorY = HudRenderer.slots[1][1];
                    align = 0;
                    placePointer(anchorX, anchorY + 15, 0);
                } else {
                    messageText = Strings.hints[12];
                    anchorX = GameCanvas.centerX;
                    anchorY = GameCanvas.height - (GameState.margin << 1);
                    align = 33;
                }
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 7:
                // Both branches use the same position and pointer; only the text differs between
                // touch and key input.
                if (GameState.touchMode) {
                    messageText = Strings.hints[15];
                    anchorX = HudRenderer.barX + 35;
                    anchorY = HudRenderer.barY;
                    align = 0;
                    placePointer(anchorX, anchorY + 15, 0);
                } else {
                    messageText = Strings.hints[14];
                    anchorX = HudRenderer.barX + 35;
                    anchorY = HudRenderer.barY;
                    align = 0;
                    placePointer(anchorX, anchorY + 15, 0);
                }
                WorldScene.nextScreen = kind;
                CommandHub.flush();
                break;

            case 8:
                messageText = GameState.touchMode ? Strings.hints[20] : Strings.hints[19];
                // The parameter is reused as the loop index. The field was assigned earlier, so
                // handleKeys and confirm still see kind 8.
                kind = 0;
                while (kind < WorldScene.actors.size()) {
                    Actor actor;
                    // The first actor whose type is 3, 4 or 7 wins, and the pointer sits 40 px
                    // above its screen position. If no actor matches, no pointer is created and
                    // found stays false.
                    if ((actor = (Actor)WorldScene.actors.get(kind)).type == 3 || actor.type == 4 || actor.type == 7) {
                        anchorX = actor.screenX;
                        anchorY = actor.screenY - 40;
                        align = 33;
                        placePointer(anchorX, anchorY, 3);
                        found = true;
                        break;
                    }
                    ++kind;
                }
                // The next screen is set to 9 rather than 8, so handleCommit's case 9 queues
                // notice 9 next.
                WorldScene.nextScreen = 9;
                CommandHub.flush();
                break;

            case 9:
                if (GameState.touchMode) {
                    messageText = Strings.hints[22];
                    anchorX = 100;
                    anchorY = 5;
                    align = 0;
                    placePointer(anchorX, anchorY + 20, 0);
                } else {
                    messageText = Strings.hints[21];
                    anchorX = 20;
                    anchorY = GameCanvas.height - 30;
                    align = 2;
                    placePointer(anchorX, anchorY, 3);
                }
                WorldScene.nextScreen = 10;
                CommandHub.flush();
                break;

            case 10:
                // Kinds 10 through 21 share this bottom-centre anchor, 2 * margin above the bottom
                // of the canvas.
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                if (option == 0) {
                    boxWidth = 140;
                    messageText = Strings.hints[23];
                    WorldScene.nextScreen = 10;
                    CommandHub.flush();
                    // Guide-panel row pointers sit at panelX + 42 and panelY + 36, plus rowSpacing
                    // per row. Row 0 is used here; kinds 11, 12, 15, 14 and 16 use rows 1, 2, 3, 4
                    // and 5.
                    placePointer(GuidePanel.panelX + 22 + 20, GuidePanel.panelY + 36, 0);
                } else if (option == 1) {
                    messageText = Strings.hints[24];
                    // kind and option now hold the left and top of the item grid. The grid width
                    // is rowCount * columns2, centred in the panel and shifted 10 px right.
                    kind = GuidePanel.panelX + GuidePanel.panelWidth / 2 - GuidePanel.rowCount * Config.columns2 / 2 + 10;
                    option = GuidePanel.panelY + 32;
                    for (int i = 0; i < Hero.actorList.size(); ++i) {
                        if (((ItemCard)Hero.actorList.get(i)).kind == 4) {
                            // Item i sits in column i % columns2 and row i / columns2, with cells
                            // rowCount px wide. With 4 columns and cells of 20, item 5 is at grid
                            // x 20 + 10 + 14 = 44 and grid y 20 + 10 = 30. Only the first kind-4
                            // card gets the pointer.
                            placePointer(kind + i % Config.columns2 * GuidePanel.rowCount + GuidePanel.rowCount / 2 + 14, option + i / Config.columns2 * GuidePanel.rowCount + GuidePanel.rowCount / 2, 10);
                            break;
                        }
                    }
                }
                break;

            case 11:
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                boxWidth = 140;
                if (option == 0) {
                    // The guide menu is only advanced when it holds focus. Its step goes to 1, 2,
                    // 3 and 5 in kinds 11, 12, 15 and 16, and to 4 in handleCommit, each followed
                    // by refresh and refreshVisibility.
                    if (GameState.focus == GameState.guideMenu) {
                        GameState.guideMenu.step = 1;
                        GameState.guideMenu.refresh();
                        GameState.guideMenu.panel.refreshVisibility();
                    }
                    messageText = Strings.hints[25];
                    placePointer(GuidePanel.panelX + 22 + 20, GuidePanel.panelY + 36 + GuidePanel.rowSpacing, 0);
                } else if (option == 1) {
                    messageText = Strings.hints[26];
                    // kind and option are reused as a point 20 px right of quick-bar slot 1. The
                    // pointer lands 12 px further in on both axes and uses the short direction-10
                    // drift.
                    kind = QuickBarPanel.slotPositions[1][0] + 20;
                    option = QuickBarPanel.slotPositions[1][1];
                    placePointer(kind + 12, option + 12, 10);
                } else if (option == 2) {
                    messageText = Strings.hints[27];
                }
                break;

            case 12:
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                if (option == 0) {
                    boxWidth = 140;
                    messageText = Strings.hints[36];
                    placePointer(GuidePanel.panelX + 22 + 20, GuidePanel.panelY + 36 + (GuidePanel.rowSpacing << 1), 0);
                    if (GameState.focus == GameState.guideMenu) {
                        GameState.guideMenu.step = 2;
                        GameState.guideMenu.refresh();
                        GameState.guideMenu.panel.refreshVisibility();
                    }
                } else if (option == 1) {
                    boxWidth = 140;
                    messageText = Strings.hints[37];
                    // The inner left edge is panelX + panelWidth / 2 - (panelWidth - 70) / 2 + 10,
                    // and a quarter step is added. With panelWidth 200: 100 - 65 + 10 = 45, and
                    // (200 - 22) / 4 = 44, so x is panelX + 89.
                    placePointer(GuidePanel.panelX + GuidePanel.panelWidth / 2 - (GuidePanel.panelWidth - 70) / 2 + 10 + (GuidePanel.panelWidth - 22) / 4, GuidePanel.panelY + 20, 0);
                } else if (option == 2) {
                    boxWidth = 140;
                    messageText = Strings.hints[38];
                    // The quarter is divided before multiplying by 3. With panelWidth 200 that is
                    // 44 * 3 = 132, so x is panelX + 45 + 132 = panelX + 177.
                    placePointer(GuidePanel.panelX + GuidePanel.panelWidth / 2 - (GuidePanel.panelWidth - 70) / 2 + 10 + (GuidePanel.panelWidth - 22) / 4 * 3, GuidePanel.panelY + 20, 0);
                    if (GameState.focus == GameState.guideMenu) {
                        GameState.guideMenu.panel.onResume();
                    }
                } else if (option == 3) {
                    boxWidth = 140;
                    messageText = Strings.hints[39];
                }
                break;

            case 13:
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                boxWidth = 140;
                messageText = Strings.hints[32];
                break;

            case 14:
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                if (option == 0) {
                    boxWidth = 140;
                    messageText = Strings.hints[28];
                    WorldScene.nextScreen = 14;
                    CommandHub.flush();
                } else if (option == 1) {
                    messageText = Strings.hints[29];
                    anchorX = 100;
                    anchorY = 5;
                    align = 0;
                    placePointer(anchorX, anchorY + 20, 0);
                } else if (option == 2) {
                    messageText = Strings.hints[30];
                    placePointer(GuidePanel.panelX + 22 + 20, GuidePanel.panelY + 36 + (GuidePanel.rowSpacing << 2), 0);
                } else if (option == 3) {
                    messageText = Strings.hints[31];
                }
                break;

            case 15:
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                if (option == 0) {
                    boxWidth = 140;
                    messageText = Strings.hints[33];
                    placePointer(GuidePanel.panelX + 22 + 20, GuidePanel.panelY + 36 + GuidePanel.rowSpacing * 3, 0);
                    if (GameState.focus == GameState.guideMenu) {
                        GameState.guideMenu.step = 3;
                        GameState.guideMenu.refresh();
                        GameState.guideMenu.panel.refreshVisibility();
                    }
                } else if (option == 1) {
                    boxWidth = 140;
                    messageText = Strings.hints[34];
                    // The pointer goes 60 px right of the panel's inner left edge and 56 px below
                    // its top.
                    placePointer(GuidePanel.panelX + GuidePanel.panelWidth / 2 - (GuidePanel.panelWidth - 70) / 2 + 10 + 40 + 20, GuidePanel.panelY + 32 + 24, 0);
                }
                break;

            case 16:
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                // The next screen is set to 17 before the option is examined, so it also applies
                // when the step finishes immediately.
                WorldScene.nextScreen = 17;
                CommandHub.flush();
                if (option == 0) {
                    // Option 0 has content only for key input and option 1 only for touch. The
                    // other combination marks the step finished with no text, box or pointer.
                    if (!GameState.touchMode) {
                        boxWidth = 140;
                        messageText = Strings.hints[40];
                        placePointer(GuidePanel.panelX + 22 + 20, GuidePanel.panelY + 36 + GuidePanel.rowSpacing * 5, 0);
                        if (GameState.focus == GameState.guideMenu) {
                            GameState.guideMenu.step = 5;
                            GameState.guideMenu.refresh();
                            GameState.guideMenu.panel.refreshVisibility();
                        }
                    } else {
                        finished = true;
                    }
                } else if (option == 1) {
                    if (GameState.touchMode) {
                        boxWidth = 140;
                        messageText = Strings.hints[41];
                        align = 0;
                        anchorX = HudRenderer.slots[4][0] + 35;
                        anchorY = HudRenderer.slots[4][1] + 35;
                        placePointer(anchorX, anchorY, 0);
                    } else {
                        finished = true;
                    }
                }
                break;

            case 17:
                finished = true;
                break;

            case 18:
                ButtonList mi;
                (mi = new ButtonList()).add(new MenuButton(Strings.yesLabel, 1, 1, this));
                mi.add(new MenuButton(Strings.noLabel, 1, 0, this));
                GameState.showPanel(Strings.hints[1], mi, false);
                finished = true;
                break;

            case 19:
                boxWidth = 140;
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                messageText = Strings.hints[42];
                break;

            case 20:
                boxWidth = 140;
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                messageText = Strings.hints[43];
                break;

            case 21:
                boxWidth = 140;
                anchorX = GameCanvas.centerX;
                anchorY = GameCanvas.height - (GameState.margin << 1);
                align = 33;
                messageText = Strings.hints[44];
                break;
        }

        // Kinds that set no text skip the wrap. messageLines stays null and no box is painted.
        if (messageText != null) {
            messageLines = font.wrap(messageText, boxWidth);
            boxHeight = messageLines.length * GameState.lineHeight;
        }

        // Place the message box relative to the anchor point
        if (align == 0) {
            // Align 0 also covers kinds that never assign align, since the field starts at 0.
            textLeft = anchorX;
            textTop = anchorY;
        } else if (align == 1) {
            // The box's right edge and top edge meet at the anchor.
            textLeft = anchorX - boxWidth;
            textTop = anchorY;
        } else if (align == 33) {
            // With a box 140 wide, three lines of 14 px, and the anchor at (120, 304), textLeft is
            // 120 - 70 = 50 and textTop is 304 - 42 = 262.
            textLeft = anchorX - boxWidth / 2;
            textTop = anchorY - boxHeight;
        } else if (align == 3) {
            textLeft = anchorX - boxWidth / 2;
            textTop = anchorY - boxHeight / 2;
        } else if (align == -1) {
            // The anchor is the box's bottom-right corner.
            textLeft = anchorX - boxWidth;
            textTop = anchorY - boxHeight;
        } else if (align == 2) {
            // The anchor is the bottom-left corner. Kind 9 uses this without touch, with the
            // anchor 20 px from the left and 30 px above the bottom.
            textLeft = anchorX;
            textTop = anchorY - boxHeight;
        }

        if (messageText != null) {
            // The text is drawn 3 px inside the frame on both axes, which is why paint widens the
            // frame by 3.
            textLayer.draw(messageText, textLeft + 3, textTop + 3, boxWidth, font);
        }
        // The screen is refreshed once the box and pointer are set, so the new step shows without
        // waiting for other changes.
        GameState.refreshScreen();
    }

    /**
     * Handles button callbacks. Action 0 and kind 18 build the same yes/no prompt, action 1
     * carries its answer in v, and action 2 comes from kind 0's OK button. The superclass handler
     * always runs afterwards.
     */
    @Override
    public final void onPress(int action, int v) {
        switch (action) {
            case 0:
                ButtonList mi;
                (mi = new ButtonList()).add(new MenuButton(Strings.yesLabel, 1, 1, this));
                mi.add(new MenuButton(Strings.noLabel, 1, 0, this));
                GameState.showPanel(Strings.hints[1], mi, false);
                break;
            case 1:
                GameState.clearDialogs();
                // Yes sets the next screen to 2 and queues notice 1. No sets -1, which
                // handleCommit ignores.
                if (v == 1) {
                    WorldScene.nextScreen = 2;
                    WorldScene.queueNotice(1, 0);
                } else {
                    WorldScene.nextScreen = -1;
                }
                // The flush runs for both answers, so the chosen next screen is sent either way.
                CommandHub.flush();
                break;
            case 2:
                GameState.clearDialogs();
                WorldScene.nextScreen = 18;
                CommandHub.flush();
                Session session;
                (session = NetworkClient.current()).setStateType((byte) -65);
                session.commit();
                break;
        }
        super.onPress(action, v);
    }

    /**
     * Draws the framed box and its text only once the message has been wrapped, then the pointer
     * hand if one exists.
     */
    @Override
    public final void paint(DrawContext r) {
        if (messageLines != null) {
            // The frame is 3 px wider than the wrap width to cover the text's 3 px inset.
            UiFrames.drawTabFrame(r, textLeft, textTop, boxWidth + 3, boxHeight, (byte) 1, 4);
            if (textLayer != null) {
                textLayer.render(r, 0);
            }
        }
        if (cursor != null) {
            // The hand image loads on first use. The paint that loads it returns without drawing
            // the hand, so the pointer first appears on the next paint.
            if (UiFrames.uiImage19 == null) {
                UiFrames.uiImage19 = SpriteImage.loadFromPath("/interface/hand.png");
                return;
            }
            // A 14 by 16 region of the hand image is drawn, with cursor.frame passed alongside the
            // current pointer position.
            r.drawRegion(UiFrames.uiImage19, 0, 0, 14, 16, cursor.frame, cursor.posX, cursor.posY, 3);
        }
    }

    /**
     * Per-frame update. Input is polled only when no overlay or popup is open and input is not
     * busy, but the text layer and pointer animation advance regardless.
     */
    @Override
    public final void onEnter() {
        if (GameState.overlay == null && GameState.popup == null && !GameState.input.busy) {
            handleKeys();
            handleTouch();
        }
        if (textLayer != null) {
            textLayer.update();
        }
        if (cursor != null) {
            // During ticks 1 to 9 the pointer moves by its velocity, which shrinks by 1 toward
            // zero each tick. A start of -5 moves it -5, -4, -3, -2 and -1, which is 15 px in
            // total.
            ++cursor.ticks;
            if (cursor.ticks < 10) {
                PointMover r;
                (r = cursor).posX += cursor.velX;
                r = cursor;
                r.posY += cursor.velY;
                if (cursor.velX > 0) {
                    --cursor.velX;
                }
                if (cursor.velX < 0) {
                    ++cursor.velX;
                }
                if (cursor.velY > 0) {
                    --cursor.velY;
                }
                if (cursor.velY < 0) {
                    ++cursor.velY;
                }
            } else if (cursor.ticks == 15) {
                cursor.posX = cursor.targetX;
                cursor.posY = cursor.targetY;
                cursor.velX = cursor.accel;
                cursor.velY = cursor.lastX;
                cursor.ticks = 0;
            }
        }
    }

    /**
     * Kinds 0, 8, 17 and 18 are left out, so those steps never confirm from a key press.
     */
    public final void handleKeys() {
        switch (this.kind) {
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
            if (GameState.isConfirmPressed()) {
                confirm();
            }
        }
    }

    /**
     * Uses the same kind list as handleKeys but reacts to GameState.cancelPressed.
     */
    public final void handleTouch() {
        switch (this.kind) {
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
            if (GameState.cancelPressed) {
                confirm();
            }
        }
    }

    /**
     * Advances the step. While the text layer is not done, a press only refreshes the screen.
     * After that, each kind either queues its next notice and falls through to finished, or
     * returns and leaves the hint open.
     */
    private void confirm() {
        if (textLayer != null && !textLayer.isDone()) {
            GameState.refreshScreen();
        } else {
            switch (this.kind) {
                case 1:
                    WorldScene.queueNotice(3, 0);
                    break;
                case 2:
                    // For option 1, break leaves the switch, so the step finishes without queueing
                    // anything. Any other option besides 0 returns and stays open.
                    if (this.option == 0) {
                        WorldScene.queueNotice(2, 1);
                    } else if (this.option == 1) {
                        break;
                    } else {
                        return;
                    }
                    break;
                case 3:
                    WorldScene.queueNotice(2, 0);
                    break;
                case 4:
                    WorldScene.queueNotice(5, 0);
                    break;
                case 5:
                    WorldScene.queueNotice(6, 0);
                    break;
                case 6:
                    WorldScene.queueNotice(7, 0);
                    GameState.messageBox.show(Strings.dialogTitle, "", Strings.dialogText, (byte) 0, false);
                    break;
                case 7:
                    // Kind 7 finishes itself and sets the next screen to 8, so handleCommit's case
                    // 8 queues notice 8.
                    finished = true;
                    WorldScene.nextScreen = 8;
                    CommandHub.flush();
                    return;
                case 8:
                // Kind 8 and any unlisted kind return without finishing, so confirm never closes
                // them.
                default:
                    return;
                case 9:
                    // Kind 9 finishes without queueing a notice or setting a next screen here.
                    finished = true;
                    return;
                case 10:
                    if (option == 0) {
                        WorldScene.queueNotice(10, 1);
                    } else if (option == 1) {
                        WorldScene.queueNotice(11, 0);
                    } else {
                        return;
                    }
                    break;
                case 11:
                    if (option == 0) {
                        WorldScene.queueNotice(11, 1);
                    } else if (option == 1) {
                        WorldScene.queueNotice(11, 2);
                    } else if (option == 2) {
                        // The last sub-step of kind 11 hands off through the next screen instead
                        // of a direct notice, so handleCommit's case 14 picks it up.
                        WorldScene.nextScreen = 14;
                        CommandHub.flush();
                    } else {
                        return;
                    }
                    break;
                case 12:
                    if (option == 0) {
                        WorldScene.queueNotice(12, 1);
                    } else if (option == 1) {
                        WorldScene.queueNotice(12, 2);
                    } else if (option == 2) {
                        WorldScene.queueNotice(12, 3);
                    } else if (option == 3) {
                        WorldScene.nextScreen = 16;
                        CommandHub.flush();
                    } else {
                        return;
                    }
                    break;
                case 13:
                    if (option == 0) {
                        WorldScene.nextScreen = 15;
                        CommandHub.flush();
                    } else {
                        return;
                    }
                    break;
                case 14:
                    // Options 0 and 1 finish without queueing anything. Option 2 queues sub-step
                    // 3, and option 3 hands off to screen 13.
                    if (option == 0 || option == 1) {
                        break;
                    }
                    if (option == 2) {
                        WorldScene.queueNotice(14, 3);
                    } else if (option == 3) {
                        WorldScene.nextScreen = 13;
                        CommandHub.flush();
                    } else {
                        return;
                    }
                    break;
                case 15:
                    if (option == 0) {
                        WorldScene.queueNotice(15, 1);
                    } else if (option == 1) {
                        // Option 1 of kind 15 queues kind 12, option 0, returning to the
                        // guide-panel row sequence.
                        WorldScene.queueNotice(12, 0);
                    } else {
                        return;
                    }
                    break;
                case 16:
                    if (option == 0 || option == 1) {
                        // Both options of kind 16 simply finish. Any other option stays open.
                        break;
                    }
                    return;
                case 19:
                case 20:
                case 21:
                    break;
            }
            // Reached only through a break. Every return above leaves finished unchanged.
            finished = true;
        }
    }

    /**
     * Creates the pointer at (x, y), then sets its starting velocity and frame from direction i: 0
     * moves left, 1 right, 2 up, 3 and 5 down, and 10 moves left by 3. Any other value leaves
     * velocities at the PointMover defaults.
     */
    private void placePointer(int x, int y, int i) {
        cursor = new PointMover(x, y);
        // The target is the start position, which onEnter snaps back to at tick 15.
        cursor.targetX = cursor.posX;
        cursor.targetY = cursor.posY;
        if (i == 0) {
            cursor.velX = -5;
            cursor.velY = 0;
        } else if (i == 1) {
            cursor.velX = 5;
            cursor.velY = 0;
            cursor.frame = 2;
        } else if (i == 2) {
            cursor.velX = 0;
            cursor.velY = -5;
            cursor.frame = 5;
        } else if (i == 3 || i == 5) {
            cursor.velX = 0;
            cursor.velY = 5;
            if (i == 3) {
                cursor.frame = 6;
            } else {
                cursor.frame = 7;
            }
        } else if (i == 10) {
            cursor.velX = -3;
            cursor.velY = 0;
        }
        // The starting velocities are saved in accel and lastX, because onEnter decays velX and
        // velY to zero and needs them to restart the cycle.
        cursor.accel = cursor.velX;
        cursor.lastX = cursor.velY;
    }

    /**
     * Drops every pending hint of the given kind and tolerates a null list.
     */
    public static void removeByKind(int kind) {
        if (WorldScene.pendingFx != null) {
            for (int i = 0; i < WorldScene.pendingFx.size(); ++i) {
                TutorialHint p;
                if ((p = (TutorialHint)WorldScene.pendingFx.get(i)).kind == kind) {
                    WorldScene.pendingFx.remove(p);
                    // After a removal, the index steps back so the element that shifted into slot
                    // i is checked too. For kinds [2, 2, 5], both 2 entries are removed.
                    --i;
                }
            }
        }
    }

    /**
     * Runs after a commit and queues the notice for the step stored in WorldScene.nextScreen.
     * Screens 10, 14, 15 and 16 queue only when confirmed is true.
     */
    public static void handleCommit(boolean confirmed) {
        // A negative next screen, such as the -1 set by a No answer, queues nothing.
        if (WorldScene.nextScreen >= 0) {
            switch (WorldScene.nextScreen) {
                default:
                    // By default the next screen number is used directly as the notice kind, with
                    // option 0.
                    WorldScene.queueNotice(WorldScene.nextScreen, 0);
                    return;
                case 2:
                    WorldScene.queueNotice(4, 0);
                    // Screen 2 queues notice 4 and removes any pending kind-2 hints, so older
                    // hints of that kind do not stay queued.
                    removeByKind(2);
                    return;
                case 8:
                    WorldScene.queueNotice(8, 0);
                    return;
                case 9:
                    WorldScene.queueNotice(9, 0);
                    return;
                case 10:
                    if (confirmed) {
                        WorldScene.queueNotice(10, 0);
                        return;
                    }
                    break;
                case 14:
                    // Screen 14 also needs at least one reward. When the guide menu has focus, its
                    // step moves to 4.
                    if (confirmed && Hero.rewards.size() > 0) {
                        WorldScene.queueNotice(14, 2);
                        if (GameState.focus == GameState.guideMenu) {
                            GameState.guideMenu.step = 4;
                            GameState.guideMenu.refresh();
                            GameState.guideMenu.panel.refreshVisibility();
                            return;
                        }
                    }
                    break;
                case 15:
                    if (confirmed) {
                        WorldScene.queueNotice(15, 0);
                        return;
                    }
                    break;
                case 16:
                    // Screen 16 queues its notice only for key input, matching the constructor,
                    // where kind 16 option 0 has content only without touch.
                    if (confirmed && !GameState.touchMode) {
                        WorldScene.queueNotice(16, 0);
                    }
                    break;
            }
        }
    }
}
