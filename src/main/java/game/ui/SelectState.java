/*
 * Shows up to three card slots around a cursor figure, lets the player pick a card, plays that
 * card's walk to the cursor and reports choices through Network. onPress dispatches every action
 * code; handleKeys and handleTouch only move selectedSlot or activate buttons built with those
 * codes. Each onEnter call advances one animation step for every card, paint draws the result, and
 * rebuildButtons refreshes the soft buttons whenever phase or reviewMode changes. The card list,
 * the last pick, the review flag and the arrow bob state are static, so they are shared by every
 * instance; enter and cinitclone reset them.
 */
package game.ui;

public final class SelectState extends BaseScreen {
    /**
     * Counts onEnter calls; every 100 counts one slot's caption is refreshed.
     */
    private int frameTick;
    /**
     * Buttons drawn in paint and hover-updated in handleTouch; filled by rebuildButtons only in
     * online review mode, with one pick button per card.
     */
    private ObjectList buttons;
    /**
     * 0 before a pick, 2 once a card is chosen and animating; onPress, onEnter, handleKeys and
     * rebuildButtons also branch on 1. handleKeys and handleTouch ignore input while it is 2.
     */
    private byte phase;
    /**
     * Frame indices a card shows in mode 2; when a card's frame passes the last of the 15 entries
     * it switches to walking.
     */
    private int[] frameSequence;
    private Entity cursor;

    /**
     * Three screen anchors, slot 0 at the centre and slots 1 and 2 at 60 px to its left and right;
     * a card's slot is its index in cards.
     */
    private int[][] slotPositions;

    private Button startButton;
    private Button backButton;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Up to three MenuItem cards; enter indexes slotPositions by list position, so a fourth card
     * would overrun it.
     */
    public static ObjectList cards;
    /**
     * Slot index of the card picked in phase 0; -1 after cinitclone, so it matches no slot until a
     * pick.
     */
    public static byte lastSelected;
    /**
     * Id of the picked card, sent as the first argument of every sendAssign.
     */
    private static short selectedId;
    private static boolean reviewMode;
    private int selectedSlot;
    /**
     * Current frame of the multi-frame selection arrow, moved back and forth between 0 and
     * frameCount - 1.
     */
    private static int bobOffset;
    private static boolean bobDirection;

    /**
     * Size of the touch box around each slot; see handleTouch for the resulting rectangle.
     */
    private int hitWidth;
    private int hitHeight;

    /**
     * Moves scrollOffset by ±4 each onEnter call; paint and the cursor use scrollOffset / 10 as a
     * small vertical sway.
     */
    private int scrollStep;
    private int scrollOffset;

    static {
        // Registers the class and then creates the static card list and flags before any instance
        // exists.
        Static.regClass(120);
        cinitclone();
    }

    public static SelectState getInstance() {
        // Lazy singleton kept in GameState2.selectState, so the same screen and its fields are
        // reused across visits.
        if (GameState2.selectState == null) {
            GameState2.selectState = new SelectState();
        }

        return GameState2.selectState;
    }

    public SelectState() {
        this.frameTick = 0;
        this.buttons = new ObjectList((byte) 0);
        this.phase = 0;
        this.frameSequence = new int[]{8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10};
        // Cursor x is width / 7 * 4 because << 2 binds after the division; a 240 px screen gives
        // 34 * 4 = 136.
        this.cursor = new Entity((short) 0, Screen2.width / 7 << 2, Screen2.height - 105, (byte) 2);
        this.hitWidth = 40;
        this.hitHeight = 80;
        this.scrollStep = 4;
        this.scrollOffset = 0;
    }

    public final void setDefaultMode() {
        GameState2.targetState = 2;
        GameState2.targetArg = 2;
    }

    public final void onPress(int action, int arg) {
        MenuItem item;
        switch (action) {
            case 0:
                // Action 0 leaves review mode, opens ChatSettingScreen for an empty slot, sends a
                // slot request for type 1 cards, and otherwise moves through the pick phases.
                if (reviewMode) {
                    reviewMode = false;
                    this.rebuildButtons();
                } else if (this.selectedSlot > cards.size() - 1) {
                    ChatSettingScreen.getInstance().enterFrom(this);
                } else {
                    item = (MenuItem)cards.get(this.selectedSlot);
                    if (item.type == 1) {
                        Network.getInstance().sendSlot((byte)1, item.id);
                    } else if (this.phase == 0) {
                        lastSelected = (byte)this.selectedSlot;
                        selectedId = item.id;
                        // Mode 2 with frame 0 starts the frameSequence animation in onEnter;
                        // rebuildButtons then removes the soft buttons for phase 2.
                        item.mode = 2;
                        item.frame = 0;
                        this.phase = 2;
                        this.rebuildButtons();
                    } else if (this.phase == 1) {
                        if (item.id != selectedId) {
                            item.mode = 2;
                            item.frame = 0;
                            this.phase = 2;
                            item.caption = Strings.swapCaption;
                        }
                    } else if (this.phase == 2) {
                        // In phase 2 this is reached when the card finishes its frameSequence and
                        // onEnter activates startButton, whose action code is 0.
                        Network.getInstance().sendAssign(selectedId, (byte)1, item.id);
                        Network.getInstance().sendCommit((byte)3);
                        GameState2.showMessage(Strings.waitMessage, false);
                        ItemPanel panel = GameState2.itemPanel;
                        // Pushes the world scene's current selected and focus values into
                        // ItemPanel after committing.
                        ItemPanel.setSelection(GameState2.worldScene.selected.value(), GameState2.worldScene.focus.value());
                    }
                }
                break;
            case 1:
                GameState2.worldScene.enter();
                break;
            case 2:
                // Online review does nothing here; offline it reuses action 4 on the current slot.
                if (reviewMode) {
                    if (GameState2.online) {
                        break;
                    }
                    this.onPress(4, this.selectedSlot);
                } else {
                    // Outside review, asks for confirmation; the dialog's Ok button carries action
                    // 3, which turns review mode on.
                    GameState2.showDialog(Strings.reviewPrompt, new Button("Ok", 3, this), true);
                }
                break;
            case 3:
                reviewMode = true;
                this.rebuildButtons();
                GameState2.refresh();
                break;
            case 4:
                this.selectedSlot = arg;
                // The slot is stored before the range check, so an out-of-range arg still changes
                // selectedSlot but sends nothing and skips super.onPress.
                if (this.selectedSlot < 0 || this.selectedSlot >= cards.size()) {
                    return;
                }

                item = (MenuItem)cards.get(this.selectedSlot);
                Network.getInstance().sendSlot((byte)0, item.id);
                GameState2.showMessage(Strings.waitMessage, true);
                break;
            case 5:
                // Cancel sends an assignment with mode 0 and id 0, then commits, like the phase 2
                // commit.
                Network.getInstance().sendAssign(selectedId, (byte)0, (short)0);
                Network.getInstance().sendCommit((byte)3);
                ItemPanel cancelPanel = GameState2.itemPanel;
                ItemPanel.setSelection(GameState2.worldScene.selected.value(), GameState2.worldScene.focus.value());
        }

        // Every action except an out-of-range action 4 also reaches the base handler.
        super.onPress(action, arg);
    }

    public final void enter() {
        // Clears all soft buttons so only what rebuildButtons sets for phase 0 shows.
        this.centerButton = null;
        this.leftButton = null;
        this.rightButton = null;
        this.primaryButton = null;
        this.phase = 0;
        reviewMode = false;
        this.frameTick = 0;
        this.slotPositions = new int[3][2];
        this.slotPositions[0][0] = Screen2.centerX;
        this.slotPositions[0][1] = Screen2.height - 50;
        this.slotPositions[1][0] = Screen2.centerX - 60;
        this.slotPositions[1][1] = Screen2.height - 40;
        this.slotPositions[2][0] = Screen2.centerX + 60;
        this.slotPositions[2][1] = Screen2.height - 40;
        this.startButton = new Button(Strings.selectLabel, 0, this);
        this.backButton = new Button(Strings.backLabel, 1, this);
        this.backButton = Draw.positionButton(this.backButton, 1);
        this.cancelButton = new Button(Strings.cancelLabel, 5, this);
        this.cancelButton = Draw.positionButton(this.cancelButton, 0);
        // Offline, the cancel button is repositioned from position 0 to position 2.
        if (!GameState2.online) {
            this.cancelButton = Draw.positionButton(this.cancelButton, 2);
        }

        this.confirmButton = new Button(Strings.reviewLabel, 2, this);
        this.confirmButton = Draw.positionButton(this.confirmButton, 2);
        this.rebuildButtons();

        MenuItem item;
        // Places each card on its slot anchor by list index; sorting in onEnter keeps that order
        // matched to the slots.
        for(int i = 0; i < cards.size(); ++i) {
            item = (MenuItem)cards.get(i);
            item.x = this.slotPositions[i][0];
            item.y = this.slotPositions[i][1];
        }

        Effects.player = null;
        if (GameState2.controlState == null) {
            GameState2.controlState = new ControlState();
        }

        // Control state is kept when returning from the world scene or the chat settings screen
        // and reset when arriving from anywhere else.
        if (GameState2.currentScreen != GameState2.worldScene && GameState2.currentScreen != ChatSettingScreen.getInstance()) {
            GameState2.controlState.reset();
        }

        // Only arrivals from the world scene restart the cursor at slot 0; returns from chat
        // settings keep the previous slot.
        if (GameState2.currentScreen == GameState2.worldScene) {
            this.selectedSlot = 0;
        }

        this.cursor.visible = true;
        // A pending connection flag is consumed here and triggers an image flush.
        if (Connection2.pending != 0) {
            Connection2.pending = 0;
            ImageLoader.flush();
        }

        super.enter();
        GameState2.reset();
    }

    public final void paint(Graphics2 g) {
        try {
            // Control state layers are painted first, behind everything; any exception they throw
            // is swallowed so the rest of the screen still draws.
            if (GameState2.controlState != null) {
                GameState2.controlState.paintLayer(g);
                GameState2.controlState.paintTop(g);
            }
        } catch (Exception ignored) {
        }

        SoundEffectFactory.drawBackdrop(g, Screen2.centerX);

        int centerY;
        Button b2;
        MenuItem item;
        for(centerY = 0; centerY < this.buttons.size(); ++centerY) {
            b2 = (Button)this.buttons.get(centerY);
            b2.draw(g, b2.x, b2.y);
        }

        if (this.cursor.visible) {
            this.cursor.drawBack(g);
            this.cursor.drawFront(g);
            this.cursor.drawBody(g, GameState2.frameTime);
        }

        // Always walks three slots: occupied ones draw their card, empty ones a placeholder
        // outside review mode, and the selected one gets an arrow on touch devices.
        for(centerY = 0; centerY < 3; ++centerY) {
            if (centerY < cards.size()) {
                item = (MenuItem)cards.get(centerY);
                item.drawShadow(g, item.x);
                int itemY = item.y - item.lift;
                if (item.attached != null) {
                    item.attached.drawBack(g);
                    item.attached.drawFront(g);
                    // A card carrying the cursor sways with it, using scrollOffset / 10 instead of
                    // its lift.
                    itemY = item.y - this.scrollOffset / 10;
                }

                // frame, facing and x are taken before prepare() updates the item
                int frameIndex = item.frameIndex;
                int facing = item.facing;
                int itemX = item.x;
                item.prepare();
                item.draw(g, itemX, itemY, frameIndex, facing, true);
                if (item.attached != null) {
                    item.attached.drawBody(g, GameState2.frameTime);
                }
            } else if (!reviewMode) {
                g.drawImage(Unit.emptySlotImage, this.slotPositions[centerY][0] + 1, this.slotPositions[centerY][1], 3);
                // The empty-slot label is hidden on slot 2 unless at least two cards exist; with
                // one card only slots 0 and 1 are reachable by keys.
                if (centerY < 2 || cards.size() > 1) {
                    Draw.drawTabFrame(g, this.slotPositions[centerY][0] - 18, this.slotPositions[centerY][1] - 32, 36, 16, (byte)1, 4);
                    Font.smallFont.drawText(g, Strings.emptySlotLabel, this.slotPositions[centerY][0], this.slotPositions[centerY][1] - 30, 2);
                }
            }

            if (centerY == this.selectedSlot && GameState2.hasTouch()) {
                if (reviewMode) {
                    g.drawImage(Draw.uiImage3, this.slotPositions[centerY][0], this.slotPositions[centerY][1] - 52, 3);
                } else {
                    int itemX = this.slotPositions[centerY][0];
                    int itemY = this.slotPositions[centerY][1] - 52;
                    int arrowX = itemX;
                    if (Draw.animSprite11.frameCount == 1) {
                        // A single-frame arrow bobs instead, rising 0 to 4 px as the global frame
                        // counter runs mod 5.
                        g.drawImage(Draw.animSprite11.image, arrowX, itemY - GameState2.frame % 5, 3);
                    } else {
                        // ping-pong through the arrow's frames
                        if (bobDirection) {
                            // The frame moves one step every third global frame, so a 4-frame
                            // arrow takes 9 steps of 3 ticks, about 27 ticks, per sweep.
                            if (GameState2.frame % 3 == 0) {
                                ++bobOffset;
                            }

                            if (bobOffset >= Draw.animSprite11.frameCount - 1) {
                                bobDirection = false;
                            }
                        } else {
                            if (GameState2.frame % 3 == 0) {
                                --bobOffset;
                            }

                            if (bobOffset <= 0) {
                                bobDirection = true;
                            }
                        }

                        Draw.animSprite11.drawFrame(bobOffset, arrowX, itemY - 3, 0, 3, g);
                    }
                }
            }
        }

        if (GameState2.controlState != null) {
            GameState2.controlState.paintMiddle(g);
        }

        for(centerY = 0; centerY < cards.size(); ++centerY) {
            if (centerY < cards.size()) {
                item = (MenuItem)cards.get(centerY);
                byte color = 0;
                // Type 1 text uses colour 6, type 2 colour 3 and all other types colour 0.
                if (item.type == 1) {
                    color = 6;
                } else if (item.type == 2) {
                    color = 3;
                }

                item.drawFace(g, color, -1);
                // The count label sits 28 px above the card's lifted and shadowed top, so it
                // follows hops.
                Draw.drawShadowTextStyled(g, Strings.countPrefix + " " + item.count, item.x, item.y - item.lift - item.shadow - 28, 2, color);
                if (item.badge != null) {
                    item.badge.paint(g);
                }
            }
        }

        if (this.rightButton != null) {
            this.rightButton.draw(g, this.rightButton.x, this.rightButton.y);
        }

    }

    public final void onEnter() {
        SoundEffectFactory.play(SoundEffectFactory.current);
        // Plays the current sound on every call; the rest of the method is one animation step for
        // the cursor and every card.
        if (cards.size() > 1) {
            // Cards are kept in drawing order (by depth), so list order stays with the slots.
            MathUtil.sortByDepth(cards);
        }

        this.cursor.update(Screen2.width / 7 << 2, Screen2.height - 105, this.scrollOffset / 10, (byte)this.cursor.stance);
        // One call in 40 on average picks a random direction; the bounds check below then
        // overrides it at the edges.
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                this.scrollStep = 4;
            } else {
                this.scrollStep = -4;
            }
        }

        // Keeps scrollOffset about between -54 and 4: from 0 with step 4 it reaches 4, then the
        // step flips to -4.
        if (this.scrollOffset > 0 && this.scrollStep > 0) {
            this.scrollStep = -4;
        } else if (this.scrollOffset < -50 && this.scrollStep < 0) {
            this.scrollStep = 4;
        }

        this.scrollOffset += this.scrollStep;
        if (GameState2.controlState != null) {
            GameState2.controlState.update();
        }

        int idx;
        // Every 100 calls refreshes the caption of slot frameTick / 100 % 3, so slots 0, 1 and 2
        // take turns at counts 300, 400 and 500.
        if (this.frameTick % 100 == 0) {
            idx = this.frameTick / 100 % 3;
            if (idx < cards.size()) {
                MenuItem card = (MenuItem)cards.get(idx);
                if (card.type == 1) {
                    card.caption = Strings.typeOneCaption + " " + MathUtil.formatValue((int)card.value);
                } else if (card.type == 2) {
                    card.caption = Strings.typeTwoCaption + " " + MathUtil.formatValue((int)card.value);
                } else {
                    // A card of another type adds 90, so the next slot is examined 10 calls later
                    // instead of 100; e.g. at count 100 the counter jumps to 191 and slot 2 is
                    // checked at 200.
                    this.frameTick += 90;
                }
            }
        }

        for(idx = 0; idx < cards.size(); ++idx) {
            MenuItem card2;
            (card2 = (MenuItem)cards.get(idx)).prevY = card2.y;
            card2.advance(14);
            card2.animate();
            card2.frame++;
            // Card modes run in order 2, 1, 5 and back to 0: pick animation, walk to the cursor, a
            // short hop, then idle.
            if (card2.mode == 0) {
                if (card2.frame > card2.idleFrames.length - 1) {
                    card2.frame = 0;
                }

                card2.frameIndex = card2.idleFrames[card2.frame];
            } else if (card2.mode == 2) {
                if (card2.frame > this.frameSequence.length - 1) {
                    card2.frame = 0;
                    card2.mode = 1;
                    // Walk target is 10 px left of and 24 px below the cursor.
                    card2.targetX = this.cursor.x - 10;
                    card2.targetY = this.cursor.y + 24;
                    if (this.phase == 2) {
                        // Finishing the pick animation in phase 2 triggers the start button
                        // automatically.
                        this.startButton.activate();
                    }
                } else {
                    card2.frameIndex = this.frameSequence[card2.frame];
                }
            } else if (card2.mode == 1) {
                if (card2.frame > card2.moveFrames.length - 1) {
                    card2.frame = 0;
                }

                card2.frameIndex = card2.moveFrames[card2.frame];
                card2.x += card2.velX;
                card2.y += card2.velY;
                // Within 12 px of the target the walk ends; the hop velocity covers the remaining
                // distance to the cursor in six steps.
                if (Unit.distance(card2.x, card2.y, card2.targetX, card2.targetY) < 12) {
                    card2.velX = 0;
                    card2.velY = 0;
                    card2.mode = 5;
                    if (this.phase == 1) {
                        card2.velX = (this.cursor.x - 10 - card2.x) / 6;
                        card2.velY = (this.cursor.y - card2.y) / 6;
                    } else {
                        card2.velX = (this.cursor.x - 10 - card2.x) / 6;
                        card2.velY = (this.cursor.y - 2 - card2.y) / 6;
                    }

                    card2.frame = 0;
                    card2.facing = 2;
                    card2.stance = 2;
                } else {
                    card2.step();
                }
            } else if (card2.mode == 5) {
                card2.x += card2.velX;
                card2.y += card2.velY;
                card2.frameIndex = 60;
                if (card2.frame < 2) {
                    // frame is already incremented, so mode 5 sees frames 1 to 5: lift goes 10,
                    // 12, 12, 7, then landing resets it to 0.
                    card2.lift = (card2.frame + 1) * 5;
                } else if (card2.frame != 2 && card2.frame != 3) {
                    if (card2.lift > 3) {
                        card2.lift = 12 - (card2.frame - 3) * 5;
                    }
                } else {
                    card2.lift = 12;
                }

                if (card2.frame == 5) {
                    card2.lift = 0;
                    card2.mode = 0;
                    card2.velX = 0;
                    card2.velY = 0;
                    // In phase 1 the card takes over the cursor: the cursor stops drawing on its
                    // own and is drawn with the card instead.
                    if (this.phase == 1) {
                        card2.x = this.cursor.x - 10;
                        card2.y = this.cursor.y;
                        this.cursor.visible = false;
                        card2.attached = this.cursor;
                        if (cards.size() > 1) {
                            card2.caption = Strings.attachedCaption;
                        }
                    } else {
                        card2.x = this.cursor.x - 30;
                        card2.y = this.cursor.y - 2;
                    }

                    // With a single card no further choice exists, so the assignment is sent as
                    // soon as it lands.
                    if (cards.size() == 1) {
                        Network.getInstance().sendAssign(selectedId, (byte)0, card2.id);
                        Network.getInstance().sendCommit((byte)3);
                        GameState2.showMessage(Strings.waitMessage, false);
                    }
                    // Leaves the card loop, so cards after the landing one skip their update for
                    // this call.
                    break;
                }
            }
        }

        ++this.frameTick;
        // In phase 1 with several cards, the selection moves one slot per call until it is in
        // range and differs from the first pick.
        if (this.phase == 1 && cards.size() > 1 && (this.selectedSlot < 0 || this.selectedSlot >= cards.size() || this.selectedSlot == lastSelected)) {
            ++this.selectedSlot;
        }

    }

    public final void handleKeys() {
        // Keys are ignored while a picked card is animating in phase 2.
        if (this.phase != 2) {
            // Key 0 cycles 0, 1, 2, 0; in phase 1 after picking slot 1 it only jumps from 2 to 0.
            if (GameState2.isKeyDown(0)) {
                if (this.phase == 1 && lastSelected == 1) {
                    if (this.selectedSlot == 2) {
                        this.selectedSlot = 0;
                    }
                } else if (this.selectedSlot == 0 || cards.size() > 1) {
                    if (this.selectedSlot == 0) {
                        this.selectedSlot = 1;
                    } else if (this.selectedSlot == 1) {
                        this.selectedSlot = 2;
                    } else if (this.selectedSlot == 2) {
                        this.selectedSlot = 0;
                    }
                }

                GameState2.consumeKey(0);
            } else if (GameState2.isKeyDown(2)) {
                // Key 2 cycles the other way, 0, 2, 1, 0; in phase 1 after picking slot 0 it only
                // jumps from 1 to 2.
                if (this.phase == 1 && lastSelected == 0) {
                    if (this.selectedSlot == 1) {
                        this.selectedSlot = 2;
                    }
                } else if (this.selectedSlot == 1 || cards.size() > 1) {
                    if (this.selectedSlot == 0) {
                        this.selectedSlot = 2;
                    } else if (this.selectedSlot == 1) {
                        this.selectedSlot = 0;
                    } else if (this.selectedSlot == 2) {
                        this.selectedSlot = 1;
                    }
                }

                GameState2.consumeKey(2);
            }

            // Review mode limits the selection to occupied slots; otherwise all three slots are
            // allowed.
            if (reviewMode) {
                this.selectedSlot = Draw.clampIndex(this.selectedSlot, cards.size() - 1, true);
            } else {
                this.selectedSlot = Draw.clampIndex(this.selectedSlot, 2, true);
            }

            super.handleKeys();
        }
    }

    public final void handleTouch() {
        if (this.phase != 2) {
            if (GameState2.touchPending) {
                for(int i = 0; i < this.slotPositions.length; ++i) {
                    // Each box spans hitWidth centred on the anchor and runs from 70 px above it
                    // to 10 px below; for slot 0 that is centerX - 20 to centerX + 20.
                    if (GameState2.hitTest(this.slotPositions[i][0] - this.hitWidth / 2, this.slotPositions[i][1] - this.hitHeight + 10, this.hitWidth, this.hitHeight)) {
                        if (reviewMode) {
                            if (i < cards.size()) {
                                this.selectedSlot = i;
                                this.confirmButton.activate();
                            }
                        } else if (i <= cards.size()) {
                            this.selectedSlot = i;
                            this.startButton.activate();
                        }

                        // The touch is consumed only on a hit, so misses stay pending for the
                        // buttons and base handler.
                        GameState2.touchPending = false;
                        break;
                    }
                }
            }

            for(int i = 0; i < this.buttons.size(); ++i) {
                ((Button)this.buttons.get(i)).updateHover();
            }

            super.handleTouch();
        }
    }

    private void rebuildButtons() {
        this.buttons.clear();
        Unit item;
        Button slotButton;
        if (reviewMode) {
            // Review mode: centre confirms, right finishes with action 0, which leaves review, and
            // left goes back.
            if (GameState2.hasTouch()) {
                this.confirmButton = new Button(Strings.reviewLabel, 2, this);
                this.centerButton = this.confirmButton;
            }

            this.startButton = new Button(Strings.doneLabel, 0, this);
            this.startButton = Draw.positionButton(this.startButton, 2);
            this.rightButton = this.startButton;
            this.leftButton = this.backButton;
            // Online review places a pick button 92 px above each card, carrying action 4 and the
            // card's index.
            if (GameState2.online) {
                for(int i = 0; i < cards.size(); ++i) {
                    item = (MenuItem)cards.get(i);
                    slotButton = new Button(Strings.pickLabel, 4, i, this);
                    slotButton.place(item.x, item.y - 92, (Sprite)null, slotButton.label);
                    slotButton.stackCount = 3;
                    this.buttons.add(slotButton);
                }
            }
        } else if (this.phase == 0) {
            this.startButton = new Button(Strings.selectLabel, 0, this);
            if (GameState2.hasTouch()) {
                this.centerButton = this.startButton;
            }
        } else if (this.phase == 1) {
            // With several cards, phase 1 offers continue plus cancel; a single card leaves no
            // soft buttons.
            if (cards.size() > 1) {
                this.startButton = new Button(Strings.continueLabel, 0, this);
                if (GameState2.hasTouch()) {
                    this.centerButton = this.startButton;
                }

                this.leftButton = null;
                this.rightButton = this.cancelButton;
            } else {
                this.centerButton = null;
                this.leftButton = null;
                this.rightButton = null;
            }
        } else if (this.phase == 2) {
            this.centerButton = null;
            this.leftButton = null;
            this.rightButton = null;
        }

    }

    /**
     * Restores the statics to their starting values; lastSelected -1 matches no slot and the arrow
     * starts moving forward.
     */
    public static void cinitclone() {
        cards = new ObjectList((byte) 0);
        lastSelected = -1;
        selectedId = 0;
        reviewMode = false;
        bobOffset = 0;
        bobDirection = true;
    }

    /**
     * Leaves cards null, so every method here that reads cards needs cinitclone to run again
     * first.
     */
    public static void clears() {
        cards = null;
        lastSelected = 0;
        selectedId = 0;
        reviewMode = false;
        bobOffset = 0;
        bobDirection = false;
    }
}
