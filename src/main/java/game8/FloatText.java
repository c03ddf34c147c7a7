/*
 * Shows one tutorial hint panel, chosen by a step number and a sub-option, and moves the tutorial
 * on when the player confirms it. The constructor picks a string from Strings.texts, an anchor
 * point and anchor mode, and sometimes a bobbing hand pointer; it may also set GameWorld.mapId and
 * refresh the Hud, or open a dialog and finish at once. After the switch it wraps the text, places
 * the box from the anchor and lays out the scroll renderer. Each tick, onActivate polls input
 * (when nothing else is on top), advances the text and animates the hand, and confirm then queues
 * the next step through GameWorld.addHudEvent. The static removeByState and advanceState prune
 * queued hints and pick the follow-up step from the current mapId.
 */
package game8;

public final class FloatText extends HudPanel {

    /**
     * stateId keeps the constructor's type and option its param; handleKeys, handlePointerInput,
     * confirm and removeByState all switch on these later.
     */
    private int anchorX, anchorY, textWidth, textHeight, stateId, option;
    /**
     * anchorMode picks how drawX/drawY come from the anchor: 0 top-left, 1 right edge, 33
     * bottom-centre, 3 centre, -1 bottom-right, 2 bottom-left; any other value leaves the box at
     * 0,0.
     */
    private int drawX, drawY, anchorMode;
    private String text;
    private String[] lines;
    /**
     * finished is set either by steps that only open a dialog or need no text, or by confirm once
     * a step is done; hasTarget is set only when case 8 finds an entity to point at.
     */
    public boolean active, finished, hasTarget;
    private Actor3 button;
    private Fonts font;
    private Mover arrow;
    /**
     * The renderer is created with the object, so the null checks on it in drawHud and onActivate
     * never trip from this class.
     */
    private ScrollText textRenderer = new ScrollText();

    /**
     * Each case sets text, anchor and arrow for one tutorial step; param only matters for types 2
     * and 10 to 16, and steps 0, 17 and 18 set finished before returning.
     */
    public FloatText(int type, int param) {
        this.stateId = type;
        this.option = param;
        this.active = true;

        // Default box width; steps 10 to 16 and 19 to 21 widen it to 140 before the wrap that
        // follows the switch.
        this.textWidth = 100;
        this.font = Fonts.defaultFont;

        switch (type) {
            case 0: {
                // Step 0 has no text of its own: it hands a close button to GameState.show and is
                // finished straight away, so drawHud draws nothing for it.
                this.button = new Actor3(Strings.closeText, 2, this);
                GameState.show(Strings.texts[0], button, false);
                this.finished = true; break;
            }
            case 1: {
                this.text = Strings.texts[2];
                this.anchorX = 100; this.anchorY = 5; this.anchorMode = 0;
                // The hand sits 20 px below the anchor; direction 0 starts it drifting left at 5
                // px per tick.
                setArrow(this.anchorX, this.anchorY + 20, 0);
                GameWorld.mapId = type; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 2: {
                if (this.option == 0) {
                    this.text = Strings.texts[3];
                } else if (this.option == 1) {
                    if (GameState.touch) this.text = Strings.texts[5];
                    else this.text = Strings.texts[4];
                }
                // The wrap is done here because the touch branch below needs textHeight to put the
                // hand under the text; the wrap after the switch gives the same values again.
                this.lines = this.font.wrap(this.text, this.textWidth);
                this.textHeight = this.lines.length * GameState.lineHeight;

                // On touch screens other than screenMode 1 the box hangs left of slot 1 with the
                // hand under its text pointing down (direction 5); otherwise it is centred above
                // slot 2 with the hand at the anchor.
                if (GameState.touch && Background.screenMode != 1) {
                    this.anchorX = Background.slots[1][0];
                    this.anchorY = Background.slots[1][1] - 30;
                    this.anchorMode = 1;
                    setArrow(this.anchorX, this.anchorY + this.textHeight, 5);
                } else {
                    this.anchorX = Background.slots[2][0];
                    this.anchorY = Background.slots[2][1] - 30;
                    this.anchorMode = 33;
                    setArrow(this.anchorX, this.anchorY, 5);
                }
                // Writing the step into mapId lets advanceState choose the follow-up event when
                // the game later reports progress.
                GameWorld.mapId = this.stateId; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 3: {
                if (GameState.touch) {
                    if (Background.screenMode == 1) {
                        this.text = Strings.texts[8]; this.anchorX = GameCanvas.centerX;
                        // The anchor sits two margins above the screen bottom; with mode 33 the
                        // box's bottom edge rests there, e.g. height 320 and margin 10 give
                        // anchorY 300.
                        this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                    } else {
                        this.text = Strings.texts[7]; this.anchorX = Background.panelX + 15;
                        this.anchorY = Background.panelY - 45; this.anchorMode = 0;
                        // Wrapped early for the same reason as step 2: the hand's y below the text
                        // uses textHeight.
                        this.lines = this.font.wrap(this.text, this.textWidth);
                        this.textHeight = this.lines.length * GameState.lineHeight;
                        setArrow(this.anchorX, this.anchorY + this.textHeight, 3);
                    }
                } else {
                    this.text = Strings.texts[6]; this.anchorX = GameCanvas.centerX;
                    this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                }
                GameWorld.mapId = this.stateId; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 4: {
                if (GameState.touch) {
                    if (Background.screenMode == 1) {
                        this.text = Strings.texts[8]; this.anchorX = GameCanvas.centerX;
                        this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                    } else {
                        this.text = Strings.texts[10]; this.anchorX = Background.anchors[3][0] - 15;
                        this.anchorY = Background.anchors[3][1]; this.anchorMode = 1;
                        setArrow(this.anchorX, this.anchorY + 20, 1);
                    }
                } else {
                    this.text = Strings.texts[9]; this.anchorX = GameCanvas.centerX;
                    this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                }
                GameWorld.mapId = type; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 5: {
                if (GameState.touch) {
                    this.text = Strings.texts[18];
                    this.anchorX = Background.anchors[2][0] - 15;
                    this.anchorY = Background.anchors[2][1] + 20;
                    this.anchorMode = -1;
                    // The hand starts 5 px above the anchor, drifting right with frame 2, while
                    // mode -1 puts the box up and to the left of the anchor.
                    setArrow(this.anchorX, this.anchorY - 5, 1);
                } else {
                    this.text = Strings.texts[17];
                    this.anchorX = GameCanvas.centerX;
                    this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1);
                    this.anchorMode = 33;
                }
                GameWorld.mapId = type; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 6: {
                if (GameState.touch) {
                    this.text = Strings.texts[13];
                    this.anchorX = Background.anchors[1][0] + 35;
                    this.anchorY = Background.anchors[1][1]; this.anchorMode = 0;
                    setArrow(this.anchorX, this.anchorY + 15, 0);
                } else {
                    this.text = Strings.texts[12]; this.anchorX = GameCanvas.centerX;
                    this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                }
                GameWorld.mapId = type; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 7: {
                if (GameState.touch) {
                    this.text = Strings.texts[15];
                    this.anchorX = Background.bannerX + 35; this.anchorY = Background.bannerY; this.anchorMode = 0;
                    setArrow(this.anchorX, this.anchorY + 15, 0);
                } else {
                    this.text = Strings.texts[14];
                    this.anchorX = Background.bannerX + 35; this.anchorY = Background.bannerY; this.anchorMode = 0;
                    setArrow(this.anchorX, this.anchorY + 15, 0);
                }
                GameWorld.mapId = type; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 8: {
                if (GameState.touch) {
                    this.text = Strings.texts[20];
                } else {
                    this.text = Strings.texts[19];
                }
                // Only the first entity in list order with type 3, 4 or 7 is used; if none
                // matches, no hand is made and anchorMode stays at its default 0, so the box sits
                // at the top-left corner.
                for (int j = 0; j < GameWorld.entities.size(); j++) {
                    Actor actor = (Actor) GameWorld.entities.get(j);
                    if (actor.type == 3 || actor.type == 4 || actor.type == 7) {
                        this.anchorX = actor.screenX; this.anchorY = actor.screenY - 40;
                        this.anchorMode = 33; setArrow(this.anchorX, this.anchorY, 3);
                        this.hasTarget = true; break;
                    }
                }
                // Step 8 writes mapId 9, not 8, so advanceState's case 9 branch is the one that
                // follows it.
                GameWorld.mapId = 9; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 9: {
                if (GameState.touch) {
                    this.text = Strings.texts[22];
                    this.anchorX = 100; this.anchorY = 5; this.anchorMode = 0;
                    setArrow(this.anchorX, this.anchorY + 20, 0);
                } else {
                    this.text = Strings.texts[21]; this.anchorX = 20;
                    this.anchorY = GameCanvas.screenHeight - 30; this.anchorMode = 2;
                    setArrow(this.anchorX, this.anchorY, 3);
                }
                // Step 9 in turn writes mapId 10, whose advanceState branch queues only when the
                // result flag is true.
                GameWorld.mapId = 10; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 10: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                // Param 0 points at the first menu row: 42 px right of the inventory frame and 36
                // px down; later steps add rowHeight multiples to that y.
                if (param == 0) {
                    this.textWidth = 140; this.text = Strings.texts[23];
                    GameWorld.mapId = 10; Hud hud = GameState.hud; Hud.refresh();
                    setArrow(InventoryPanel3.frameX + 22 + 20, InventoryPanel3.frameY + 36, 0);
                } else if (param == 1) {
                    this.text = Strings.texts[24];
                    // startX centres a grid of ScrollMenu.columns cells, each anchorX wide, in the
                    // panel; e.g. frameX 20, width 200, anchorX 30 and 4 columns give 20+100-60+10
                    // = 70.
                    int startX = InventoryPanel3.frameX + InventoryPanel3.width / 2 - InventoryPanel3.anchorX * ScrollMenu.columns / 2 + 10;
                    int startY = InventoryPanel3.frameY + 32;
                    for (int k = 0; k < Hero.resources.size(); k++) {
                        GameItem gi = (GameItem) Hero.resources.get(k);
                        // Only the first resource of category 4 gets the hand; item k is at column
                        // k%columns and row k/columns, so with the numbers above k=5 gives px
                        // 70+30+15+14 = 129 and py frameY+32+30+15.
                        if (gi.category == 4) {
                            int px = startX + (k % ScrollMenu.columns) * InventoryPanel3.anchorX
                                    + InventoryPanel3.anchorX / 2 + 14;
                            int py = startY + (k / ScrollMenu.columns) * InventoryPanel3.anchorX
                                    + InventoryPanel3.anchorX / 2;
                            setArrow(px, py, 10); break;
                        }
                    }
                } break;
            }
            case 11: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                this.textWidth = 140;
                if (param == 0) {
                    // The guide screen is synced to the matching page only when it is the active
                    // screen; otherwise only the hint shows.
                    if (GameState.activeScreen == GameState.guide) {
                        GameState.guide.state = 1; GameState.guide.apply(); GameState.guide.view.refresh();
                    }
                    this.text = Strings.texts[25];
                    // Row offsets step down the menu: step 11 row 1, 12 row 2, 15 row 3, 14 row 4,
                    // 16 row 5.
                    setArrow(InventoryPanel3.frameX + 22 + 20,
                            InventoryPanel3.frameY + 36 + InventoryPanel3.rowHeight, 0);
                } else if (param == 1) {
                    this.text = Strings.texts[26];
                    int ax = PointList.slotPositions[1][0] + 20;
                    int ay = PointList.slotPositions[1][1];
                    setArrow(ax + 12, ay + 12, 10);
                } else if (param == 2) {
                    this.text = Strings.texts[27];
                } break;
            }
            case 12: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                if (param == 0) {
                    this.textWidth = 140; this.text = Strings.texts[36];
                    setArrow(InventoryPanel3.frameX + 22 + 20,
                            InventoryPanel3.frameY + 36 + (InventoryPanel3.rowHeight << 1), 0);
                    if (GameState.activeScreen == GameState.guide) {
                        GameState.guide.state = 2; GameState.guide.apply(); GameState.guide.view.refresh();
                    }
                } else if (param == 1) {
                    this.textWidth = 140; this.text = Strings.texts[37];
                    // The hand x falls a quarter of the inner width in, divided before
                    // multiplying: width 200 gives frameX+100-65+10+44 = frameX+89, and param 2's
                    // (178/4)*3 = 132 gives frameX+177.
                    setArrow(InventoryPanel3.frameX + InventoryPanel3.width / 2
                            - (InventoryPanel3.width - 70) / 2 + 10
                            + (InventoryPanel3.width - 22) / 4,
                            InventoryPanel3.frameY + 20, 0);
                } else if (param == 2) {
                    this.textWidth = 140; this.text = Strings.texts[38];
                    setArrow(InventoryPanel3.frameX + InventoryPanel3.width / 2
                            - (InventoryPanel3.width - 70) / 2 + 10
                            + (InventoryPanel3.width - 22) / 4 * 3,
                            InventoryPanel3.frameY + 20, 0);
                    if (GameState.activeScreen == GameState.guide) GameState.guide.view.onFocus();
                } else if (param == 3) {
                    this.textWidth = 140; this.text = Strings.texts[39];
                } break;
            }
            case 13: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                this.textWidth = 140; this.text = Strings.texts[32]; break;
            }
            case 14: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                if (param == 0) {
                    this.textWidth = 140; this.text = Strings.texts[28];
                    GameWorld.mapId = 14; Hud hud = GameState.hud; Hud.refresh();
                } else if (param == 1) {
                    this.text = Strings.texts[29];
                    this.anchorX = 100; this.anchorY = 5; this.anchorMode = 0;
                    setArrow(this.anchorX, this.anchorY + 20, 0);
                } else if (param == 2) {
                    this.text = Strings.texts[30];
                    setArrow(InventoryPanel3.frameX + 22 + 20,
                            InventoryPanel3.frameY + 36 + (InventoryPanel3.rowHeight << 2), 0);
                } else if (param == 3) {
                    this.text = Strings.texts[31];
                } break;
            }
            case 15: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                if (param == 0) {
                    this.textWidth = 140; this.text = Strings.texts[33];
                    setArrow(InventoryPanel3.frameX + 22 + 20,
                            InventoryPanel3.frameY + 36 + InventoryPanel3.rowHeight * 3, 0);
                    if (GameState.activeScreen == GameState.guide) {
                        GameState.guide.state = 3; GameState.guide.apply(); GameState.guide.view.refresh();
                    }
                } else if (param == 1) {
                    this.textWidth = 140; this.text = Strings.texts[34];
                    setArrow(InventoryPanel3.frameX + InventoryPanel3.width / 2
                            - (InventoryPanel3.width - 70) / 2 + 10 + 40 + 20,
                            InventoryPanel3.frameY + 32 + 24, 0);
                } break;
            }
            case 16: {
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                // mapId 17 is set for every param of step 16, before the touch and param checks.
                GameWorld.mapId = 17; Hud hud = GameState.hud; Hud.refresh();
                if (param == 0) {
                    // Touch param 0 and non-touch param 1 finish at once with no text, so only the
                    // other pairing shows a hint.
                    if (GameState.touch) {
                        this.finished = true;
                    } else {
                        this.textWidth = 140; this.text = Strings.texts[40];
                        setArrow(InventoryPanel3.frameX + 22 + 20,
                                InventoryPanel3.frameY + 36 + InventoryPanel3.rowHeight * 5, 0);
                        if (GameState.activeScreen == GameState.guide) {
                            GameState.guide.state = 5; GameState.guide.apply(); GameState.guide.view.refresh();
                        }
                    }
                } else if (param == 1) {
                    if (GameState.touch) {
                        this.textWidth = 140; this.text = Strings.texts[41];
                        this.anchorMode = 0;
                        this.anchorX = Background.anchors[4][0] + 35;
                        this.anchorY = Background.anchors[4][1] + 35;
                        setArrow(this.anchorX, this.anchorY, 0);
                    } else {
                        this.finished = true;
                    }
                } break;
            }
            case 17: {
                this.finished = true; break;
            }
            case 18: {
                // Same confirm/cancel dialog as button 0 in onPointerPressed, with action ids 1
                // and 0; this step then finishes at once.
                ObjectList bs = new ObjectList();
                bs.add(new Actor3(Strings.confirmLabel, 1, 1, this));
                bs.add(new Actor3(Strings.cancelLabel, 1, 0, this));
                GameState.show(Strings.texts[1], bs, false);
                this.finished = true; break;
            }
            case 19: {
                this.textWidth = 140;
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                this.text = Strings.texts[42]; break;
            }
            case 20: {
                this.textWidth = 140;
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                this.text = Strings.texts[43]; break;
            }
            case 21: {
                this.textWidth = 140;
                this.anchorX = GameCanvas.centerX;
                this.anchorY = GameCanvas.screenHeight - (GameState.margin << 1); this.anchorMode = 33;
                this.text = Strings.texts[44]; break;
            }
        }
        // Steps that left text null keep lines null, so drawHud skips the box and only a hand, if
        // any, is drawn.
        if (this.text != null) {
            this.lines = this.font.wrap(this.text, this.textWidth);
            this.textHeight = this.lines.length * GameState.lineHeight;
        }
        // Place the text box relative to the anchor point according to the anchor mode
        if (this.anchorMode == 0) { this.drawX = this.anchorX; this.drawY = this.anchorY; }
        else if (this.anchorMode == 1) { this.drawX = this.anchorX - this.textWidth; this.drawY = this.anchorY; }
        else if (this.anchorMode == 33) { this.drawX = this.anchorX - this.textWidth / 2; this.drawY = this.anchorY - this.textHeight; }
        else if (this.anchorMode == 3) { this.drawX = this.anchorX - this.textWidth / 2; this.drawY = this.anchorY - this.textHeight / 2; }
        else if (this.anchorMode == -1) { this.drawX = this.anchorX - this.textWidth; this.drawY = this.anchorY - this.textHeight; }
        else if (this.anchorMode == 2) { this.drawX = this.anchorX; this.drawY = this.anchorY - this.textHeight; }

        // The text starts 3 px inside the box; e.g. mode 33, anchor (160,300), width 140 and three
        // lines of 12 px give drawX 90, drawY 264, text at 93,267.
        if (this.text != null) this.textRenderer.layout(this.text, this.drawX + 3, this.drawY + 3, this.textWidth, this.font);
        GameState.refresh();
    }

    /**
     * Button 0 reopens the confirm/cancel dialog; button 1 closes everything and on action 1 sets
     * mapId 2 and queues step 1, else mapId -1, which advanceState ignores; button 2 sets mapId 18
     * and creates and registers screen -65. The superclass handler runs after every branch.
     */
    public final void onPointerPressed(int btn, int actionId) {
        switch (btn) {
            case 0:
                ObjectList bs = new ObjectList();
                bs.add(new Actor3(Strings.confirmLabel, 1, 1, this));
                bs.add(new Actor3(Strings.cancelLabel, 1, 0, this));
                GameState.show(Strings.texts[1], bs, false); break;
            case 1:
                GameState.closeAll();
                if (actionId == 1) {
                    GameWorld.mapId = 2; GameWorld.addHudEvent(1, 0);
                } else {
                    GameWorld.mapId = -1;
                }
                Hud hud = GameState.hud; Hud.refresh(); break;
            case 2:
                GameState.closeAll();
                GameWorld.mapId = 18;
                Hud hud2 = GameState.hud; Hud.refresh();
                ScreenHolder holder = NetworkSender.instance();
                holder.createScreen((byte) -65);
                holder.registerScreen(); break;
            default: break;
        }
        super.onPointerPressed(btn, actionId);
    }

    public final void drawHud(Painter g) {
        if (this.lines != null) {
            // The frame is 3 px wider than the text so it covers the 3 px inset used in layout.
            HudPanel.drawCardFrame(g, this.drawX, this.drawY, this.textWidth + 3, this.textHeight, (byte) 1, 4);
            if (this.textRenderer != null) this.textRenderer.render(g, 0);
        }
        if (this.arrow != null) {
            // The hand image is loaded on the first frame that has an arrow and is drawn only from
            // the next frame on; startX picks the region transform, which gives the hand's facing.
            if (HudPanel.coinImage == null) {
                HudPanel.coinImage = Image2.loadFromPath("/interface/hand.png");
            } else {
                g.drawRegion(HudPanel.coinImage, 0, 0, 14, 16, this.arrow.startX, this.arrow.x, this.arrow.y, 3);
            }
        }
    }

    /**
     * Input is polled only when no dialog, popup or busy overlay is up, while the text and hand
     * keep animating regardless.
     */
    public final void onActivate() {
        if (GameState.dialog == null && GameState.popup == null && !GameState.overlay.busy) {
            handleKeys();
            handlePointerInput();
        }
        if (this.textRenderer != null) this.textRenderer.update();

        // The hand moves for ticks 1 to 9 with speed easing by 1 toward zero; velX -5 gives
        // -5,-4,-3,-2,-1, i.e. 15 px left, then rests until tick 15 snaps it back and restores the
        // speed from width/height, a 15-tick loop.
        if (this.arrow != null) {
            this.arrow.steps++;
            if (this.arrow.steps < 10) {
                this.arrow.x += this.arrow.velX;
                this.arrow.y += this.arrow.velY;
                if (this.arrow.velX > 0) this.arrow.velX--;
                if (this.arrow.velX < 0) this.arrow.velX++;
                if (this.arrow.velY > 0) this.arrow.velY--;
                if (this.arrow.velY < 0) this.arrow.velY++;
            } else if (this.arrow.steps == 15) {
                this.arrow.x = this.arrow.targetX; this.arrow.y = this.arrow.targetY;
                this.arrow.velX = this.arrow.width; this.arrow.velY = this.arrow.height;
                this.arrow.steps = 0;
            }
        }
    }

    /**
     * Only steps that show text wait for a key; 0, 8, 17 and 18 never confirm through here.
     */
    public final void handleKeys() {
        switch (this.stateId) {
            case 1: case 2: case 3: case 4: case 5: case 6: case 7:
            case 9: case 10: case 11: case 12: case 13: case 14: case 15:
            case 16: case 19: case 20: case 21:
                if (GameState.hasPendingKey()) confirm(); break;
            default: break;
        }
    }

    /**
     * Same step list as handleKeys, but driven by the soft-key flag instead of a pending key.
     */
    public final void handlePointerInput() {
        switch (this.stateId) {
            case 1: case 2: case 3: case 4: case 5: case 6: case 7:
            case 9: case 10: case 11: case 12: case 13: case 14: case 15:
            case 16: case 19: case 20: case 21:
                if (GameState.softKeyPressed) confirm(); break;
            default: break;
        }
    }

    /**
     * While the text is still scrolling, a press only refreshes and leaves the step unfinished;
     * afterwards each case either queues the next step and falls to finished, or returns early.
     */
    private void confirm() {
        if (this.textRenderer != null && !this.textRenderer.isDone()) {
            GameState.refresh(); return;
        }
        switch (this.stateId) {
            case 1:
                GameWorld.addHudEvent(3, 0); break;
            case 2:
                if (this.option == 0) { GameWorld.addHudEvent(2, 1); break; }
                // Option 1 finishes without queueing anything; any option other than 0 or 1
                // returns and stays unfinished.
                if (this.option != 1) return; break;
            case 3:
                GameWorld.addHudEvent(2, 0); break;
            case 4:
                GameWorld.addHudEvent(5, 0); break;
            case 5:
                GameWorld.addHudEvent(6, 0); break;
            case 6:
                GameWorld.addHudEvent(7, 0);
                // Step 6 also pops a message box on top of queueing step 7.
                GameState.messageBox.show(Strings.hintText, "", Strings.hintTitle, (byte) 0, false);
                break;
            case 7: {
                // Step 7 hands off through mapId 8 instead of queueing, and sets finished itself
                // because it returns.
                this.finished = true; GameWorld.mapId = 8;
                Hud hud = GameState.hud; Hud.refresh(); return;
            }
            case 9:
                this.finished = true; return;
            case 10:
                if (this.option == 0) { GameWorld.addHudEvent(10, 1); break; }
                if (this.option != 1) return;
                GameWorld.addHudEvent(11, 0); break;
            case 11:
                if (this.option == 0) { GameWorld.addHudEvent(11, 1); break; }
                if (this.option == 1) { GameWorld.addHudEvent(11, 2); break; }
                if (this.option == 2) {
                    GameWorld.mapId = 14; Hud hud = GameState.hud; Hud.refresh(); break; }
                return;
            case 12: {
                if (this.option == 0) { GameWorld.addHudEvent(12, 1); break; }
                if (this.option == 1) { GameWorld.addHudEvent(12, 2); break; }
                if (this.option == 2) { GameWorld.addHudEvent(12, 3); break; }
                if (this.option != 3) return;
                GameWorld.mapId = 16; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            case 13: {
                if (this.option != 0) return;
                GameWorld.mapId = 15; Hud hud = GameState.hud; Hud.refresh(); break;
            }
            // Options 0 and 1 finish with no event, option 2 queues step 14 param 3, option 3 sets
            // mapId 13, and others return.
            case 14:
                if (this.option != 0) {
                    if (this.option != 1) {
                        if (this.option == 2) { GameWorld.addHudEvent(14, 3); break; }
                        if (this.option != 3) return;
                        GameWorld.mapId = 13; Hud hud = GameState.hud; Hud.refresh(); break;
                    }
                } break;
            case 15:
                if (this.option == 0) { GameWorld.addHudEvent(15, 1); break; }
                if (this.option != 1) return;
                // Option 1 queues step 12 param 0, so the flow moves on to the step-12 hints.
                GameWorld.addHudEvent(12, 0); break;
            case 16:
                if (this.option != 0) {
                    if (this.option != 1) return;
                } break;
            case 19: case 20: case 21: break;
            default: return;
        }
        this.finished = true;
    }

    /**
     * targetX/targetY keep the rest spot and width/height keep the start speed so onActivate can
     * reset the loop; directions 0 and 10 drift left (5 and 3 px), 1 right, 2 up, 3 and 5 down
     * with frames 6 and 7, and any other value leaves the hand still.
     */
    private void setArrow(int x, int y, int direction) {
        this.arrow = new Mover(x, y);
        this.arrow.targetX = this.arrow.x; this.arrow.targetY = this.arrow.y;
        if (direction == 0) { this.arrow.velX = -5; this.arrow.velY = 0; }
        else if (direction == 1) { this.arrow.velX = 5; this.arrow.velY = 0; this.arrow.startX = 2; }
        else if (direction == 2) { this.arrow.velX = 0; this.arrow.velY = -5; this.arrow.startX = 5; }
        else if (direction == 3 || direction == 5) {
            this.arrow.velX = 0; this.arrow.velY = 5;
            this.arrow.startX = direction == 3 ? 6 : 7;
        } else if (direction == 10) { this.arrow.velX = -3; this.arrow.velY = 0; }
        this.arrow.width = this.arrow.velX; this.arrow.height = this.arrow.velY;
    }

    /**
     * Every queued entry is cast to FloatText; after a removal i is stepped back so the entry that
     * moves into that index is still checked, which drops all matches.
     */
    public static void removeByState(int state) {
        if (GameWorld.eventQueue != null) {
            for (int i = 0; i < GameWorld.eventQueue.size(); i++) {
                FloatText f = (FloatText) GameWorld.eventQueue.get(i);
                if (f.stateId == state) {
                    GameWorld.eventQueue.remove(f);
                    i--;
                }
            }
        }
    }

    /**
     * A negative mapId queues nothing; 2 queues step 4 and drops pending step-2 hints, 10 and 15
     * need result, 14 needs result plus at least one buff and syncs the guide to page 4, 16 needs
     * result on non-touch, and other ids queue themselves with param 0.
     */
    public static void advanceState(boolean result) {
        if (GameWorld.mapId >= 0) {
            switch (GameWorld.mapId) {
                case 2: GameWorld.addHudEvent(4, 0); removeByState(2); break;
                case 8: GameWorld.addHudEvent(8, 0); break;
                case 9: GameWorld.addHudEvent(9, 0); break;
                case 10: if (result) GameWorld.addHudEvent(10, 0); break;
                case 14:
                    if (result && Hero.buffs.size() > 0) {
                        GameWorld.addHudEvent(14, 2);
                        if (GameState.activeScreen == GameState.guide) {
                            GameState.guide.state = 4; GameState.guide.apply();
                            GameState.guide.view.refresh();
                        }
                    } break;
                case 15: if (result) GameWorld.addHudEvent(15, 0); break;
                case 16: if (result && !GameState.touch) GameWorld.addHudEvent(16, 0); break;
                default: GameWorld.addHudEvent(GameWorld.mapId, 0); break;
            }
        }
    }
}
