/*
 * Runs a setup panel that shows the player's portrait, two slots taken from Player.sounds, a
 * status label and up to four buttons. setMode swaps the active button set and label; its label
 * writes go through the static instance, so instance must be set first. Button presses and slot
 * picks go out through Network, and onTick counts down each active slot's timer. Layout depends on
 * GameState.smallScreen. Small screens place the buttons by hand and paint them from the buttons
 * list; other screens use UiRenderer positions and the base paintHud.
 */
package game7;

public final class PartySetupScreen extends GameScreen2 {

    public static PartySetupScreen instance;

    private ActionButton backButton;
    private ActionButton firstButton;
    private ActionButton secondButton;
    private ActionButton actionButton;

    /**
     * Text shown in the bottom card; mode 1 adds animated dots to it.
     */
    private String label = "";

    private ChatMessage portrait;
    /** Current mode (0 to 3); chooses the label and the active buttons. */
    private int mode;
    /**
     * −1 means no slot chosen; large screens start at slot 0.
     */
    private int selectedSlot = -1;

    private int originX;
    private int originY;
    private int width = 240;
    private int height = 215;
    /**
     * Both the slot hit box and the size given to drawSlot.
     */
    private int slotSize = 56;

    private ObjectList buttons = new ObjectList();
    /**
     * Slot centres relative to the panel origin. paintHud indexes this by Player.sounds, so that
     * array may hold at most two entries.
     */
    private int[][] slotOffsets = {{190, 60}, {190, 125}};

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Centres the 240x215 panel, raised 18 px on large screens. On small screens the accept and
     * cancel buttons share one spot, since no mode lists both, and Back sits at the top-right
     * corner.
     */
    public PartySetupScreen() {
        originX = GameCanvas.centerX - width / 2;
        originY = GameCanvas.centerY - height / 2;
        if (!GameState.smallScreen) {
            originY -= 18;
        }

        portrait = new ChatMessage(GameScreen.player.playerId);
        portrait.name = GameScreen.player.panelH;
        portrait.avatar = GameScreen.player;

        backButton = new ActionButton(Strings.labelBack, -1, this);
        firstButton = new ActionButton(Strings.labelAccept, 1, this);
        secondButton = new ActionButton(Strings.labelCancel, 2, this);
        actionButton = new ActionButton(Strings.labelHome, 3, this);

        if (GameState.smallScreen) {
            firstButton.setTarget(originX + 190, originY + 169, (AnimatedSprite) null, firstButton.label);
            secondButton.setTarget(originX + 190, originY + 169, (AnimatedSprite) null, secondButton.label);
            backButton.setTarget(originX + width - 13, originY + 13, ItemTooltip.fontBig, "");
        } else {
            UiRenderer.positionButton(firstButton, 0);
            UiRenderer.positionButton(secondButton, 0);
            UiRenderer.positionButton(backButton, 2);
            UiRenderer.positionButton(actionButton, 1);
            selectedSlot = 0;
        }
    }

    /**
     * Values of 0 or less are ignored.
     */
    public final void setFirstButtonValue(int value) {
        if (value > 0 && firstButton != null) {
            firstButton.setAnimationValue(value);
        }
    }

    /**
     * Modes 0 and 3 show accept with Back, and mode 1 shows cancel with Back. Mode 2 clears every
     * soft button. Any other value empties the list but leaves the soft buttons as they were.
     */
    public final void setMode(byte mode) {
        buttons.clear();
        this.mode = mode;
        if (mode == 0) {
            instance.setMode(GameState.modeMain);
            instance.label = Strings.labelFormation;
            buttons.add(firstButton);
            buttons.add(backButton);
            primaryButton = firstButton;
            secondaryButton = backButton;
            centerButton = firstButton;
            rightButton = backButton;
            // A zero cooldown lets onTick keep clearing the accept button's hover.
            firstButton.cooldown = 0;
            firstButton.hovered = false;
        } else if (mode == 1) {
            instance.label = Strings.labelSettings;
            buttons.add(secondButton);
            buttons.add(backButton);
            primaryButton = secondButton;
            secondaryButton = backButton;
            centerButton = secondButton;
            rightButton = backButton;
        } else if (mode == 2) {
            instance.label = Strings.labelEmpty;
            primaryButton = null;
            secondaryButton = null;
            centerButton = null;
            rightButton = null;
        } else if (mode == 3) {
            instance.label = Strings.labelFormation;
            buttons.add(firstButton);
            buttons.add(backButton);
            primaryButton = firstButton;
            secondaryButton = backButton;
            centerButton = firstButton;
            rightButton = backButton;
            firstButton.cooldown = 0;
            firstButton.hovered = false;
        }
    }

    /**
     * Ids map to action codes −1, 1 and 3 for Back, accept and cancel; Back also shows the start
     * message. Id 3 indexes Player.sounds with selectedSlot, so a slot must be selected. The base
     * handler runs after every id.
     */
    public final void onPointerUp(int id, int count) {
        switch (id) {
            case -1:
                Network.getInstance().sendAction((byte) -1);
                GameState.showMessage(Strings.messageStart, true);
                break;
            case 1:
                Network.getInstance().sendAction((byte) 1);
                break;
            case 2:
                Network.getInstance().sendAction((byte) 3);
                break;
            case 3:
                if (Player.sounds[selectedSlot] != null) {
                    Network.getInstance().sendSlot(Player.sounds[selectedSlot].itemId);
                }
        }
        super.onPointerUp(id, count);
    }

    public final void paintHud(ScreenGraphics g) {
        if (parent != null) {
            parent.paintHud(g);
        }
        GameState.paintBackground(g);
        if (!GameState.hideFrame) {
            UiRenderer.drawPanelFrame(g, originX, originY, width, height);
        }
        if (GameState.highDetail) {
            UiRenderer.drawSidePanel(g, originX + 22, originY + 30, UiRenderer.panelWidth + 6, UiRenderer.panelHeight, 3);
        } else {
            UiRenderer.drawSidePanel(g, originX + 22, originY + 30, UiRenderer.panelWidth, UiRenderer.panelHeight, 3);
        }

        CarouselScreen.drawItem(g, portrait, originX + 22, originY + 30, UiRenderer.panelWidth);

        UiRenderer.drawCard(g, originX + 22, originY + height - 22 - 5, width - 44, 20, (byte) 1, 1);

        // In mode 1 the label gains 0 to 2 dots, changing every 6 frames: frame 14 gives 14/6 % 3
        // = 2 dots.
        String text = label;
        if (mode == 1) {
            for (int i = 0; i < GameState.frameCounter / 6 % 3; i++) {
                text = new StringBuffer().append(text).append(".").toString();
            }
        }

        Fonts.smallFont.drawText(g, text, originX + width / 2, originY + height - 12 - 6 - 5, 2);

        int i;
        for (i = 0; i < Player.sounds.length; ++i) {

            if (GameState.highDetail) {
                g.setColor(0xFF7F3434);
                // A 54 px box centred near the slot, with a 56 px highlight one pixel further out
                // for the selected slot.
                g.drawRect(originX + slotOffsets[i][0] + 3 - 30, originY + slotOffsets[i][1] + 3 - 30, 54, 54);

                if (i == selectedSlot) {
                    g.setColor(0xFFFFE572);
                    g.drawRect(originX + slotOffsets[i][0] + 2 - 30, originY + slotOffsets[i][1] + 2 - 30, 56, 56);
                }

                if (Player.sounds[i] != null) {
                    Player.sounds[i].drawSlot(g, originX + slotOffsets[i][0] + 1, originY + slotOffsets[i][1], slotSize);
                }

            } else {
                g.drawImage(UiRenderer.slotTilesA[0], originX + slotOffsets[i][0], originY + slotOffsets[i][1], 3);
                if (Player.sounds[i] != null) {
                    Player.sounds[i].drawSlot(g, originX + slotOffsets[i][0] + 1, originY + slotOffsets[i][1], slotSize);
                } else {
                    g.drawImage(UiRenderer.slotTilesA[1], originX + slotOffsets[i][0], originY + slotOffsets[i][1], 3);
                }

                if (!GameState.smallScreen && i == selectedSlot) {
                    // The highlight switches between two 70 px frames of one strip every 4 frames.
                    g.drawRegion(UiRenderer.slotTilesA[4], 0, 70 * (GameState.frameCounter / 4 % 2), 72, 70, 0, originX + slotOffsets[i][0], originY + slotOffsets[i][1], 3);
                }
            }
        }

        if (!GameState.smallScreen) {
            super.paintHud(g);
        } else {
            for (i = 0; i < buttons.size(); ++i) {
                ActionButton b = (ActionButton) buttons.get(i);
                b.drawAt(g, b.posX, b.posY);
            }

        }
    }

    /**
     * A slot's timer ticks only while seconds are above 0. stage drops to 0 on the tick that takes
     * seconds to 0 or below. A slot whose timer already reads 0 keeps its stage.
     */
    public final void onTick() {
        if (firstButton != null && firstButton.cooldown == 0) {
            firstButton.hovered = false;
        }

        if (parent != null) {
            parent.onTick();
        }

        for (int i = 0; i < Player.sounds.length; ++i) {
            if (Player.sounds[i] != null && Player.sounds[i].stage > 0) {
                CountdownTimer timer = Player.sounds[i].stats;
                boolean t = false;
                if (timer.seconds > 0) {
                    timer.tick();
                    t = timer.seconds > 0;
                } else {
                    t = true;
                }

                if (!t) {
                    Player.sounds[i].stage = 0;
                }
            }
        }
    }

    /**
     * Key 1 moves down to slot 0. Key 3 steps up only from −1 or 0, so it tops out at slot 1.
     * After a move, the left soft button becomes the slot action only when the chosen slot is
     * filled.
     */
    public final void handleKeys() {
        boolean up = false;

        if (GameState.isKeyHeld(1)) {
            if (selectedSlot > 0) {
                --selectedSlot;
            }
            GameState.consumeKey(1);
            up = true;
        } else if (GameState.isKeyHeld(3)) {
            if (selectedSlot <= 0) {
                ++selectedSlot;
            }
            GameState.consumeKey(3);
            up = true;
        }
        if (up && selectedSlot >= 0) {
            if (Player.sounds[selectedSlot] != null) {
                leftButton = actionButton;
                tertiaryButton = actionButton;
            } else {
                leftButton = null;
                tertiaryButton = null;
            }
        }
        super.handleKeys();
    }

    /**
     * A press inside a slot's 56 px square, centred on its offset, is consumed and selects the
     * slot. It activates the slot action only if the slot holds an entry.
     */
    public final void handlePointerClicks() {
        int i;
        for (i = 0; i < slotOffsets.length; ++i) {
            if (GameState.pointerPressed && GameState.isPointerInside(originX + slotOffsets[i][0] - slotSize / 2, originY + slotOffsets[i][1] - slotSize / 2, slotSize, slotSize)) {
                GameState.pointerPressed = false;
                selectedSlot = i;
                if (Player.sounds[i] != null) {
                    actionButton.activate();
                }
            }
        }
        for (i = 0; i < buttons.size(); ++i) {
            ((ActionButton) buttons.get(i)).updateTouch();
        }

        super.handlePointerClicks();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static instance.
     */
    public static void clears() {
        instance = null;
    }
}
