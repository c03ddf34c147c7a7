/*
 * Runs a unit-selection screen with up to three slots, each filled from the shared static itemList
 * or left empty. open lays out the slots and buttons, reset advances one tick of the unit
 * animations and captions, and renderHudFrame draws everything in layers. Pointer and key input
 * moves the selected slot, and UiButton action codes reach onPointerPressed, where choosing a unit
 * stores its slot and catalog id in statics and network messages are sent. open must run before
 * rendering or input handling, because it creates slotPositions and the buttons that the other
 * methods read.
 */
package game4;

public final class ThresholdScreen extends MenuScreen2 {
    /**
     * Highlighted slot, 0 to 2; a value equal to itemList.size() means the first empty slot, which
     * makes action 0 open MenuScreen3.
     */
    private int selected;
    /**
     * Shared list whose entries are cast to UnitItem; open places entry i at slotPositions[i], so
     * it assumes at most three entries.
     */
    public static ObjectList itemList;
    private int[][] slotPositions;
    private UiButton startButton;
    private UiButton infoButton;
    private UiButton cancelButton;
    private UiButton menuButton3;
    /**
     * Slot index stored when a unit is chosen in phase 0; cinitclone sets it to -1.
     */
    public static byte lastSelected;
    /**
     * Catalog id of the unit chosen in phase 0, sent as the first argument of later sendUnit
     * calls.
     */
    private static short selectedId;
    /**
     * Set by the dialog's Ok button (action 3); switches buildWidgets and the selection rules into
     * confirm mode.
     */
    private static boolean confirming;
    /**
     * Counts reset calls; drives the caption rotation every 100 ticks.
     */
    private int tick = 0;
    private ObjectList widgets = new ObjectList((byte)0);
    /**
     * Compared against 0, 1 and 2 by the handlers; this class assigns 0 in open and 2 when a unit
     * is chosen, and input is ignored while it is 2.
     */
    private byte phase = 0;
    /**
     * Frames shown while an item is in pose 2; once animFrame passes 14, the item switches to pose
     * 1 and starts walking.
     */
    private int[] frameSeq = new int[]{
        8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10
    };
    /**
     * Target marker: x is (screenWidth / 7) * 4, e.g. 240 / 7 = 34, then 34 << 2 = 136, and y is
     * 105 above the bottom; units walk to it.
     */
    private ImageDecoration cursorSprite2 = new ImageDecoration((short)0, GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, (byte)2);
    /**
     * Ping-pong frame index for the multi-frame cursor, with blinkUp giving the current direction.
     */
    private static int blinkOffset;
    private static boolean blinkUp;
    /**
     * Tap box per slot: 40 wide and 80 tall, spanning x - 20 to x + 20 and y - 70 to y + 10 around
     * the slot point.
     */
    private int hitWidth = 40;
    private int hitHeight = 80;
    /**
     * Bobbing offset and its per-tick step of plus or minus 4; it is divided by 10 when drawing,
     * so it moves only a few pixels.
     */
    private int scrollStep = 4;
    private int scrollOffset;

    static {
        // Registers the class and then sets the static fields to their starting values.
        Static.regClass(120);
        cinitclone();
    }

    /**
     * Lazily creates the single instance kept in GameState.selectScreen and returns it on later
     * calls.
     */
    public static ThresholdScreen getInstance() {
        if (GameState.selectScreen == null) {
            GameState.selectScreen = new ThresholdScreen();
        }
        return GameState.selectScreen;
    }

    public final void resetSpeeds() {
        GameState.moveSpeed = 2;
        GameState.turnSpeed = 2;
    }

    /**
     * Action codes match the UiButton ids used here: 0 start, continue or switch; 1 info; 2
     * cancel; 3 the dialog's Ok; 4 a per-item button carrying its index; 5 the menu button. Every
     * case except an out-of-range action 4 ends by passing the event to the superclass.
     */
    public final void onPointerPressed(int action, int index) {
        switch(action) {
            case 0:
                // In confirm mode, action 0 acts as continue: it leaves confirm mode and rebuilds
                // the normal buttons.
                if (confirming) {
                    confirming = false;
                    this.buildWidgets();
                    break;
                }

                MenuItem item;
                if (this.selected > itemList.size() - 1) {
                    MenuScreen3.getInstance().openFrom(this);
                    break;
                }

                // Items of kind 1 are not chosen; their catalog id is sent with message 1 instead.
                if ((item = (UnitItem)itemList.get(this.selected)).kind == 1) {
                    NetworkSender.getInstance().send((byte)1, item.catalogId);
                    break;
                }

                // The first choice records the slot and id, starts the pose-2 animation and enters
                // phase 2, which clears the soft buttons.
                if (this.phase == 0) {
                    lastSelected = (byte)this.selected;
                    selectedId = item.catalogId;
                    item.pose = 2;
                    item.animFrame = 0;
                    this.phase = 2;
                    this.buildWidgets();
                    break;
                }

                // Only a unit whose id differs from the first choice starts animating here.
                if (this.phase == 1) {
                    if (item.catalogId != selectedId) {
                        item.pose = 2;
                        item.animFrame = 0;
                        this.phase = 2;
                        item.caption = Strings.readyCaption;
                    }
                    break;
                }

                if (this.phase == 2) {
                    // Sends the pair (first choice, this item) followed by command 3, opens the
                    // scene, and then points the item panel at mainScreen's two slot values.
                    NetworkSender.getInstance().sendUnit(selectedId, (byte)1, item.catalogId);
                    NetworkSender.getInstance().sendCommand((byte)3);
                    GameState.openScene(Strings.sceneName, false);
                    ItemPanel panel = GameState.itemPanel;
                    ItemPanel.setCursor(GameState.mainScreen.leftSlot.getValue(), GameState.mainScreen.rightSlot.getValue());
                }
                break;
            case 1:
                GameState.mainScreen.open();
                break;
            case 2:
                // In confirm mode and outside the full version, cancel re-enters as action 4 for
                // the current slot; outside confirm mode, it opens a dialog whose Ok button
                // carries action 3.
                if (confirming) {
                    if (!GameState.fullVersion) {
                        this.onPointerPressed(4, this.selected);
                    }
                } else {
                    GameState.openDialog(Strings.confirmText, new UiButton("Ok", 3, this), true);
                }
                break;
            case 3:
                confirming = true;
                this.buildWidgets();
                GameState.resetInput();
                break;
            case 4:
                // An index outside the list returns at once, so the superclass never sees this
                // event.
                this.selected = index;
                if (this.selected >= 0 && this.selected < itemList.size()) {
                    MenuItem chosen = (UnitItem)itemList.get(this.selected);
                    NetworkSender.getInstance().send((byte)0, chosen.catalogId);
                    GameState.openScene(Strings.sceneName, true);
                    break;
                }
                return;
            case 5:
                // Sends the first choice with a zero partner id, then command 3, and updates the
                // item panel cursor.
                NetworkSender.getInstance().sendUnit(selectedId, (byte)0, (short)0);
                NetworkSender.getInstance().sendCommand((byte)3);
                ItemPanel itemPanel = GameState.itemPanel;
                ItemPanel.setCursor(GameState.mainScreen.leftSlot.getValue(), GameState.mainScreen.rightSlot.getValue());
        }

        super.onPointerPressed(action, index);
    }

    /**
     * Clears all four soft buttons, so only those set again by buildWidgets reappear.
     */
    public final void open() {
        this.primaryButton = null;
        this.leftButton = null;
        this.rightButton = null;
        this.secondaryButton = null;
        this.phase = 0;
        confirming = false;
        this.tick = 0;
        boolean initialized = true;
        // Slot 0 sits at the center, 50 above the bottom, and slots 1 and 2 sit 60 px to either
        // side, 40 above the bottom; e.g. centerX 120 and height 320 give (120,270), (60,280) and
        // (180,280).
        this.slotPositions = new int[3][2];
        this.slotPositions[0][0] = GameCanvas.centerX;
        this.slotPositions[0][1] = GameCanvas.screenHeight - 50;
        this.slotPositions[1][0] = GameCanvas.centerX - 60;
        this.slotPositions[1][1] = GameCanvas.screenHeight - 40;
        this.slotPositions[2][0] = GameCanvas.centerX + 60;
        this.slotPositions[2][1] = GameCanvas.screenHeight - 40;

        this.startButton = new UiButton(Strings.startText, 0, this);
        this.infoButton = new UiButton(Strings.infoText, 1, this);
        // positionWidget returns the button to use, so its result replaces the field.
        this.infoButton = HudRenderer.positionWidget(this.infoButton, 1);
        this.menuButton3 = new UiButton(Strings.menuText, 5, this);
        this.menuButton3 = HudRenderer.positionWidget(this.menuButton3, 0);
        // Outside the full version, the menu button is placed a second time, at position 2.
        if (!GameState.fullVersion) {
            this.menuButton3 = HudRenderer.positionWidget(this.menuButton3, 2);
        }

        this.cancelButton = new UiButton(Strings.cancelText, 2, this);
        this.cancelButton = HudRenderer.positionWidget(this.cancelButton, 2);
        this.buildWidgets();

        int i;
        // Moves each item to its slot; an item at index 3 or above would overrun slotPositions.
        for(i = 0; i < itemList.size(); ++i) {
            MenuItem item;
            (item = (UnitItem)itemList.get(i)).locX = this.slotPositions[i][0];
            item.locY = this.slotPositions[i][1];
        }

        GameScreen.localPlayer = null;
        if (GameState.touchLayer == null) {
            GameState.touchLayer = new TouchLayer();
        }

        // The touch layer keeps its state when the screen is entered from mainScreen or
        // MenuScreen3 and is re-initialized from anywhere else.
        if (GameState.currentScreen != GameState.mainScreen && GameState.currentScreen != MenuScreen3.getInstance()) {
            GameState.touchLayer.init();
        }

        // Coming from mainScreen resets the selection to slot 0; other callers keep the previous
        // slot.
        if (GameState.currentScreen == GameState.mainScreen) {
            this.selected = 0;
        }

        this.cursorSprite2.dirty = true;
        // Clears the session state before reloading, so the reload runs once per nonzero state.
        if (GameSession.lastState != 0) {
            GameSession.lastState = 0;
            ResourceLoader.reload();
        }

        super.open();
        GameState.refreshUI();
    }

    /**
     * Layers, bottom to top: touch layer, sound effect, widget buttons, free cursor marker, the
     * three slots, the touch layer's top, unit labels, and finally the right soft button.
     * Exceptions from the first touch-layer paint are swallowed so that the rest still draws.
     */
    public final void renderHudFrame(ScreenGraphics graphics) {
        try {
            if (GameState.touchLayer != null) {
                GameState.touchLayer.paint(graphics);
                GameState.touchLayer.paintOverlay(graphics);
            }
        } catch (Exception ignored) {
        }

        SoundFx.render(graphics, GameCanvas.centerX);

        int i;
        UiButton button;
        for(i = 0; i < this.widgets.size(); ++i) {
            (button = (UiButton)this.widgets.get(i)).drawAt(graphics, button.posX, button.posY);
        }

        // The marker draws itself only while dirty; once a unit lands on it in phase 1, it is
        // attached to that unit and drawn in the slot loop instead.
        if (this.cursorSprite2.dirty) {
            this.cursorSprite2.drawBack(graphics);
            this.cursorSprite2.drawFront(graphics);
            this.cursorSprite2.draw(graphics, GameState.game2);
        }

        MenuItem item;
        int frame;
        int rotation;
        int drawY;
        for(i = 0; i < 3; ++i) {
            if (i < itemList.size()) {
                item = (UnitItem)itemList.get(i);
                item.drawBase(graphics, item.locX);
                // Units are lifted by currentRiseY during the hop, while units carrying the marker
                // bob with it; scrollOffset from -52 to 4 gives drawY of locY + 5 down to locY +
                // 0.
                drawY = item.locY - item.currentRiseY;
                if (item.attached != null) {
                    item.attached.drawBack(graphics);
                    item.attached.drawFront(graphics);
                    drawY = item.locY - this.scrollOffset / 10;
                }

                // Frame and rotation are read before advanceAnim, so this frame draws the values
                // that reset produced.
                frame = item.poseFrame;
                rotation = item.rotationY;
                int drawX = item.locX;
                item.advanceAnim();
                item.drawUnit(graphics, drawX, drawY, frame, rotation, true);
                if (item.attached != null) {
                    item.attached.draw(graphics, GameState.game2);
                }
            } else if (!confirming) {
                // empty slot
                graphics.drawImage(MenuItem.shadowImage, this.slotPositions[i][0] + 1, this.slotPositions[i][1], 3);
                // Empty slots 0 and 1 always get the hint card, and slot 2 only when exactly two
                // items exist; with no items, slot 2 shows just the shadow.
                if (i < 2 || itemList.size() > 1) {
                    HudRenderer.drawSelectableCard(graphics, this.slotPositions[i][0] - 18, this.slotPositions[i][1] - 32, 36, 16, (byte)1, 4);
                    Fonts.defaultFont.drawString(graphics, Strings.hintText, this.slotPositions[i][0], this.slotPositions[i][1] - 30, 2);
                }
            }

            // A selection marker is drawn only on touch devices; in confirm mode it is a static
            // sprite.
            if (i == this.selected && GameState.hasTouch()) {
                if (confirming) {
                    graphics.drawImage(HudRenderer.titleSprite, this.slotPositions[i][0], this.slotPositions[i][1] - 52, 3);
                } else {
                    int arrowX = this.slotPositions[i][0];
                    int arrowY = this.slotPositions[i][1] - 52;
                    if (HudRenderer.cursorAnim.frameCount == 1) {
                        // A single-frame cursor bounces by frameCounter % 5, rising 0 to 4 px and
                        // then dropping back.
                        graphics.drawImage(HudRenderer.cursorAnim.image, arrowX, arrowY - GameState.frameCounter % 5, 3);
                    } else {
                        // ping-pong through the cursor animation frames
                        if (blinkUp) {
                            if (GameState.frameCounter % 3 == 0) {
                                ++blinkOffset;
                            }

                            if (blinkOffset >= HudRenderer.cursorAnim.frameCount - 1) {
                                blinkUp = false;
                            }
                        } else {
                            if (GameState.frameCounter % 3 == 0) {
                                --blinkOffset;
                            }

                            if (blinkOffset <= 0) {
                                blinkUp = true;
                            }
                        }

                        // Multi-frame cursors step one frame every third counter value, up to
                        // frameCount - 1 and then back to 0.
                        HudRenderer.cursorAnim.drawFrame(blinkOffset, arrowX, arrowY - 3, 0, 3, graphics);
                    }
                }
            }
        }

        if (GameState.touchLayer != null) {
            GameState.touchLayer.paintTop(graphics);
        }

        for(i = 0; i < itemList.size(); ++i) {
            if (i < itemList.size()) {
                item = (UnitItem)itemList.get(i);
                byte color = 0;
                // Label color depends on kind: 1 uses 6, 2 uses 3, and any other kind uses 0.
                if (item.kind == 1) {
                    color = 6;
                } else if (item.kind == 2) {
                    color = 3;
                }

                item.drawStatus(graphics, color, -1);
                // The label sits 28 px above the unit's raised top, including its labelYOffset.
                HudRenderer.drawTextWithFont(graphics, Strings.costLabel + " " + item.name, item.locX, item.locY - item.currentRiseY - item.labelYOffset - 28, 2, color);
                if (item.badge != null) {
                    item.badge.render(graphics);
                }
            }
        }

        if (this.rightButton != null) {
            this.rightButton.drawAt(graphics, this.rightButton.posX, this.rightButton.posY);
        }

    }

    /**
     * Advances one frame of screen state; in order: sound, marker bob, random bob reversal, touch
     * layer, caption rotation, each unit's pose, and then the selection skip.
     */
    public final void reset() {
        SoundFx.play(SoundFx.currentSfx);

        this.cursorSprite2.update(GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, this.scrollOffset / 10, (byte)this.cursorSprite2.mode);
        // One tick in 40 picks a new bob direction at random, with even odds.
        if (RandomUtil.nextInt(40) == 0) {
            if (RandomUtil.nextInt(2) == 0) {
                this.scrollStep = 4;
            } else {
                this.scrollStep = -4;
            }
        }

        // keep the bobbing offset between -50 and 0
        if (this.scrollOffset > 0 && this.scrollStep > 0) {
            this.scrollStep = -4;
        } else if (this.scrollOffset < -50 && this.scrollStep < 0) {
            this.scrollStep = 4;
        }

        // Because the turn checks fire only after a crossing and steps are 4, an offset starting
        // at 0 actually runs between -52 and 4.
        this.scrollOffset += this.scrollStep;
        if (GameState.touchLayer != null) {
            GameState.touchLayer.tick();
        }

        MenuItem item;
        int index;
        // Every 100 ticks, slot (tick / 100) % 3 gets a currency caption, e.g. tick 200 picks slot
        // 2. A slot of another kind adds 90, so at tick 100 the counter jumps to 190 and slot 2 is
        // checked 10 ticks later.
        if (this.tick % 100 == 0 && (index = this.tick / 100 % 3) < itemList.size()) {
            if ((item = (UnitItem)itemList.get(index)).kind == 1) {
                item.caption = Strings.goldLabel + " " + RandomUtil.formatNumber((int)item.currency);
            } else if (item.kind == 2) {
                item.caption = Strings.silverLabel + " " + RandomUtil.formatNumber((int)item.currency);
            } else {
                this.tick += 90;
            }
        }

        for(index = 0; index < itemList.size(); ++index) {
            item = (UnitItem)itemList.get(index);
            // The previous y is saved before step and tick move the item.
            item.previousLocY = item.locY;
            item.step(14);
            item.tick();
            // Pose machine: 0 loops poseFramesA; 2 plays frameSeq and then becomes 1; 1 walks with
            // poseFramesB to a target; 5 hops onto the marker and then returns to 0.
            ++item.animFrame;
            if (item.pose == 0) {
                if (item.animFrame > item.poseFramesA.length - 1) {
                    item.animFrame = 0;
                }

                item.poseFrame = item.poseFramesA[item.animFrame];
            } else if (item.pose == 2) {
                if (item.animFrame > this.frameSeq.length - 1) {
                    item.animFrame = 0;
                    item.pose = 1;
                    // The walk target is 10 left of and 24 below the marker.
                    item.targetLocX = this.cursorSprite2.locX - 10;
                    item.targetLocY = this.cursorSprite2.locY + 24;
                    if (this.phase == 2) {
                        this.startButton.activate();
                    }
                } else {
                    item.poseFrame = this.frameSeq[item.animFrame];
                }
            } else if (item.pose == 1) {
                if (item.animFrame > item.poseFramesB.length - 1) {
                    item.animFrame = 0;
                }

                item.poseFrame = item.poseFramesB[item.animFrame];
                item.locX += item.deltaX;
                item.locY += item.deltaY;
                // On arrival, the deltas become one sixth of the gap to the marker, and pose 5
                // applies them for five ticks before snapping into place.
                if (MenuItem.distance(item.locX, item.locY, item.targetLocX, item.targetLocY) < 12) {
                    item.deltaX = 0;
                    item.deltaY = 0;
                    item.pose = 5;
                    if (this.phase == 1) {
                        item.deltaX = (this.cursorSprite2.locX - 10 - item.locX) / 6;
                        item.deltaY = (this.cursorSprite2.locY - item.locY) / 6;
                    } else {
                        item.deltaX = (this.cursorSprite2.locX - 10 - item.locX) / 6;
                        item.deltaY = (this.cursorSprite2.locY - 2 - item.locY) / 6;
                    }

                    item.animFrame = 0;
                    item.rotationY = 2;
                    item.animStep = 2;
                } else {
                    item.moveStep();
                }
            } else if (item.pose == 5) {
                item.locX += item.deltaX;
                item.locY += item.deltaY;
                item.poseFrame = 60;
                if (item.animFrame < 2) {
                    // Over animFrame 1 to 5 the rise goes 10, 12, 12, 7 and then 2, and the snap
                    // resets it to 0.
                    item.currentRiseY = (item.animFrame + 1) * 5;
                } else if (item.animFrame != 2 && item.animFrame != 3) {
                    if (item.currentRiseY > 3) {
                        item.currentRiseY = 12 - (item.animFrame - 3) * 5;
                    }
                } else {
                    item.currentRiseY = 12;
                }

                if (item.animFrame == 5) {
                    item.currentRiseY = 0;
                    item.pose = 0;
                    item.deltaX = 0;
                    item.deltaY = 0;
                    // In phase 1 the unit lands exactly on the marker and takes ownership of
                    // drawing it.
                    if (this.phase == 1) {
                        item.locX = this.cursorSprite2.locX - 10;
                        item.locY = this.cursorSprite2.locY;
                        this.cursorSprite2.dirty = false;
                        item.attached = this.cursorSprite2;
                        if (itemList.size() > 1) {
                            item.caption = Strings.waitingCaption;
                        }
                    } else {
                        item.locX = this.cursorSprite2.locX - 10 - 20;
                        item.locY = this.cursorSprite2.locY - 2;
                    }

                    // With a single item, landing itself sends the pair and opens the scene,
                    // because there is no second choice to make.
                    if (itemList.size() == 1) {
                        NetworkSender.getInstance().sendUnit(selectedId, (byte)0, item.catalogId);
                        NetworkSender.getInstance().sendCommand((byte)3);
                        GameState.openScene(Strings.sceneName, false);
                    }
                    // The break stops the unit loop, so later items skip their update on the tick
                    // when one lands.
                    break;
                }
            }
        }

        ++this.tick;
        // In phase 1 with several items, the selection moves forward one slot per tick while it is
        // out of range or on the first choice; e.g. lastSelected 0 and selected 0 give 1.
        if (this.phase == 1 && itemList.size() > 1 && (this.selected < 0 || this.selected >= itemList.size() || this.selected == lastSelected)) {
            ++this.selected;
        }

    }

    /**
     * Keys 0 and 2 cycle the slot forward (0 to 1 to 2 to 0) and backward. With at most one item,
     * they only toggle between slots 0 and 1. In phase 1, they only wrap past the first choice,
     * from 2 to 0 or from 1 to 2.
     */
    public final void handleSoftKeys() {
        if (this.phase != 2) {
            if (GameState.isKeyDown(0)) {
                if (this.phase != 1 || lastSelected != 1) {
                    if (this.selected != 0 && itemList.size() <= 1) {
                        this.selected = this.selected;
                    } else if (this.selected == 0) {
                        this.selected = 1;
                    } else if (this.selected == 1) {
                        this.selected = 2;
                    } else if (this.selected == 2) {
                        this.selected = 0;
                    }
                } else if (this.selected == 2) {
                    this.selected = 0;
                }

                GameState.consumeKey(0);
            } else if (GameState.isKeyDown(2)) {
                if (this.phase != 1 || lastSelected != 0) {
                    if (this.selected != 1 && itemList.size() <= 1) {
                        this.selected = this.selected;
                    } else if (this.selected == 0) {
                        this.selected = 2;
                    } else if (this.selected == 1) {
                        this.selected = 0;
                    } else if (this.selected == 2) {
                        this.selected = 1;
                    }
                } else if (this.selected == 1) {
                    this.selected = 2;
                }

                GameState.consumeKey(2);
            }

            if (confirming) {
                // In confirm mode the bound is the last item index instead of slot 2.
                this.selected = HudRenderer.clampIndex(this.selected, itemList.size() - 1, true);
            } else {
                this.selected = HudRenderer.clampIndex(this.selected, 2, true);
            }

            super.handleSoftKeys();
        }
    }

    public final void handleTouchButtons() {
        if (this.phase != 2) {
            if (GameState.pointerPending) {
                for(int slot = 0; slot < this.slotPositions.length; ++slot) {
                    // Only the first slot whose box contains the pointer is handled, and the
                    // pointer is consumed.
                    if (GameState.isPointerIn(this.slotPositions[slot][0] - this.hitWidth / 2, this.slotPositions[slot][1] - this.hitHeight + 10, this.hitWidth, this.hitHeight)) {
                        if (confirming) {
                            // In confirm mode only filled slots respond, activating cancel;
                            // otherwise filled slots and the first empty one select and activate
                            // start.
                            if (slot < itemList.size()) {
                                this.selected = slot;
                                this.cancelButton.activate();
                            }
                        } else if (slot <= itemList.size()) {
                            this.selected = slot;
                            this.startButton.activate();
                        }

                        GameState.pointerPending = false;
                        break;
                    }
                }
            }

            for(int i = 0; i < this.widgets.size(); ++i) {
                ((UiButton)this.widgets.get(i)).updateHover();
            }

            super.handleTouchButtons();
        }
    }

    /**
     * Rebuilds the per-item widgets and assigns the soft buttons for the current mode. In confirm
     * mode, start becomes continue on the right and info goes on the left. In the full version,
     * each item gets an action-4 button 92 px above it, carrying its index.
     */
    private void buildWidgets() {
        this.widgets.clear();
        if (confirming) {
            if (GameState.hasTouch()) {
                this.cancelButton = new UiButton(Strings.cancelText, 2, this);
                this.primaryButton = this.cancelButton;
            }

            this.startButton = new UiButton(Strings.continueText, 0, this);
            this.startButton = HudRenderer.positionWidget(this.startButton, 2);
            this.rightButton = this.startButton;
            this.leftButton = this.infoButton;
            if (GameState.fullVersion) {
                for(int i = 0; i < itemList.size(); ++i) {
                    MenuItem item = (UnitItem)itemList.get(i);
                    UiButton button;
                    (button = new UiButton(Strings.itemLabel, 4, i, this)).setPlacement(item.locX, item.locY - 92, (AnimatedSprite)null, button.label);
                    button.shrinkLevel = 3;
                    this.widgets.add(button);
                }
            }
        } else if (this.phase == 0) {
            this.startButton = new UiButton(Strings.startText, 0, this);
            if (GameState.hasTouch()) {
                this.primaryButton = this.startButton;
            }
        } else if (this.phase == 1) {
            // Switching is offered only when there is more than one item; otherwise all soft
            // buttons are cleared.
            if (itemList.size() > 1) {
                this.startButton = new UiButton(Strings.switchText, 0, this);
                if (GameState.hasTouch()) {
                    this.primaryButton = this.startButton;
                }

                this.leftButton = null;
                this.rightButton = this.menuButton3;
            } else {
                this.primaryButton = null;
                this.leftButton = null;
                this.rightButton = null;
            }
        } else if (this.phase == 2) {
            this.primaryButton = null;
            this.leftButton = null;
            this.rightButton = null;
        }

    }

    /**
     * Starting static state: an empty list, no chosen slot (-1), and the cursor ping-pong moving
     * up.
     */
    public static void cinitclone() {
        itemList = new ObjectList((byte)0);
        lastSelected = -1;
        selectedId = 0;
        confirming = false;
        blinkOffset = 0;
        blinkUp = true;
    }

    /**
     * Drops the shared list to null and zeroes the statics, so a new list must be set before open
     * or rendering runs again.
     */
    public static void clears() {
        itemList = null;
        lastSelected = 0;
        selectedId = 0;
        confirming = false;
        blinkOffset = 0;
        blinkUp = false;
    }

    public ThresholdScreen() {
    }
}
