/*
 * A party lobby drawn over the previous screen. It shows the local player's contact card, a slot
 * for each entry of PlayerUnit.squads, a status line, and buttons for start (id 1), cancel (id 2),
 * info (id 3) and back (id -1). setMode chooses which buttons are live in modes 0 to 3 and sets
 * the status title through the static instance. onPointerDown turns button ids into party commands
 * or a details request. update counts down each squad's tooltip timer and resets its selectedIndex
 * when it ends; keys or taps choose a slot, and info is offered only for a filled slot.
 */
package unnamed;

public final class PartyScreen extends Screen {
    /**
     * setMode sets its title through this field, so it must be assigned before setMode is called;
     * clears sets it back to null.
     */
    public static PartyScreen instance;
    private String title = "";
    private ObjectList slots = new ObjectList();
    private Contact preview;
    private int originX, originY;
    private int width = 240;
    private int height = 215;
    private int slotSize;
    private int selectedSlot;
    private int mode;
    private MenuButton closeButton;
    private MenuButton leftTab;
    private MenuButton rightTab;
    private MenuButton infoButton;
    /**
     * Slot centers relative to originX and originY. renderHud indexes them for every squad, and
     * handleTouch walks the array's own length.
     */
    private int[][] slotPositions;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public PartyScreen() {
        // Touch mode starts with no slot selected; key mode sets slot 0 further down.
        selectedSlot = -1;
        slotSize = 56;
        slotPositions = new int[][] {
            {190,60}, {190,125}
        };
        originX = GameCanvas.centerX - width / 2;
        originY = GameCanvas.centerY - height / 2;
        if (!GameState2.touchMode) {
            // In key mode the frame is raised 18 pixels: at centerY 160, originY goes from 160 -
            // 107 = 53 to 35.
            originY -= 18;
        }
        // The card is built from the local player, so drawItemInfo shows their name, avatar and
        // health.
        preview = new Contact(WorldScreen.localPlayer.avatarId);
        preview.name = WorldScreen.localPlayer.playerName;
        preview.owner = WorldScreen.localPlayer;
        closeButton = new MenuButton(Strings.back, -1, this);
        leftTab = new MenuButton(Strings.startLabel, 1, this);
        rightTab = new MenuButton(Strings.cancelLabel, 2, this);
        infoButton = new MenuButton(Strings.infoLabel, 3, this);
        if (GameState2.touchMode) {
            // In touch mode start and cancel share one position; only the one that setMode puts in
            // slots is drawn and checked.
            leftTab.setPositionAndLabel(originX + 190, originY + 169, (AnimatedSprite)null, leftTab.label);
            rightTab.setPositionAndLabel(originX + 190, originY + 169, (AnimatedSprite)null, rightTab.label);
            closeButton.setPositionAndLabel(originX + width - 13, originY + 13, MenuPanel.primaryFont, "");
        } else {
            InterfaceRenderer.positionButton(leftTab, 0);
            InterfaceRenderer.positionButton(rightTab, 0);
            InterfaceRenderer.positionButton(closeButton, 2);
            InterfaceRenderer.positionButton(infoButton, 1);
            selectedSlot = 0;
        }
    }

    public final void setValue(int i) {
        // Values of zero or below leave the start button unchanged.
        if (i > 0 && leftTab != null) {
            leftTab.setScrollOffset(i);
        }
    }

    public final void setMode(byte byte0) {
        // slots is emptied first so each mode lists only its own touch buttons. Modes 0 and 3
        // offer start and back, but mode 0 also calls switchTo on the game screen. Mode 1 offers
        // cancel and back. Mode 2 clears every action and soft key, leaving nothing to press.
        slots.removeAllElements();
        mode = byte0;
        if (byte0 == 0) {
            instance.switchTo(GameState2.gameScreen);
            instance.title = Strings.idleStatus;
            slots.addElement(leftTab);
            slots.addElement(closeButton);
            leftAction = leftTab;
            rightAction = closeButton;
            leftSoftKey = leftTab;
            rightSoftKey = closeButton;
            // Resets the start button's cooldown and hover; update then keeps hovered false while
            // cooldown is 0.
            leftTab.cooldown = 0;
            leftTab.hovered = false;
        } else if (byte0 == 1) {
            instance.title = Strings.waitingStatus;
            slots.addElement(rightTab);
            slots.addElement(closeButton);
            leftAction = rightTab;
            rightAction = closeButton;
            leftSoftKey = rightTab;
            rightSoftKey = closeButton;
        } else if (byte0 == 2) {
            instance.title = Strings.lockedStatus;
            leftAction = null;
            rightAction = null;
            leftSoftKey = null;
            rightSoftKey = null;
        } else if (byte0 == 3) {
            instance.title = Strings.idleStatus;
            slots.addElement(leftTab);
            slots.addElement(closeButton);
            leftAction = leftTab;
            rightAction = closeButton;
            leftSoftKey = leftTab;
            rightSoftKey = closeButton;
            leftTab.cooldown = 0;
            leftTab.hovered = false;
        }
    }

    public final void onPointerDown(int i, int j) {
        switch (i) {
        case -1:
            // Back sends party command -1 and shows the leave message; start sends 1 and cancel
            // sends 3.
            NetworkClient.getInstance().sendPartyCommand((byte)-1);
            GameState2.showMessage(Strings.leaveMessage, true);
            break;

        case 1:
            NetworkClient.getInstance().sendPartyCommand((byte)1);
            break;

        case 2:
            NetworkClient.getInstance().sendPartyCommand((byte)3);
            break;

        case 3:
            // Reads the squad at selectedSlot, which was last set by a key or a slot tap.
            if (PlayerUnit.squads[selectedSlot] != null) {
                NetworkClient.getInstance().requestDetails(PlayerUnit.squads[selectedSlot].typeId);
            }
            break;
        }

        super.onPointerDown(i, j);
    }

    @Override
    public final void renderHud(Graphics2 g) {
        if (previousScreen != null) {
            previousScreen.renderHud(g);
        }
        GameState2.prepareGraphics(g);
        if (!GameState2.compactMode) {
            InterfaceRenderer.drawListFrame(g, originX, originY, width, height);
        }
        if (GameState2.lowGraphics) {
            InterfaceRenderer.drawDialog(g, originX + 22, originY + 30, InterfaceRenderer.dialogWidth + 6, InterfaceRenderer.dialogHeight, (byte)3);
        } else {
            InterfaceRenderer.drawDialog(g, originX + 22, originY + 30, InterfaceRenderer.dialogWidth, InterfaceRenderer.dialogHeight, (byte)3);
        }
        CarouselScreen.drawItemInfo(g, preview, originX + 22, originY + 30, InterfaceRenderer.dialogWidth);
        InterfaceRenderer.drawTabPanel(g, originX + 22, originY + height - 22 - 5, width - 44, 20, (byte)1, 1);
        String s = title;
        if (mode == 1) {
            // Adds 0, 1 or 2 trailing dots, changing every 6 frames; frame 40 gives 6 % 3 = 0 dots
            // and frame 50 gives 8 % 3 = 2.
            int i = GameState2.frameCount / 6 % 3;
            for (int j = 0; j < i; j++) {
                s += ".";
            }
        }
        Font.normalFont.drawString(g, s, originX + width / 2, originY + height - 12 - 6 - 5, 2);
        int k;
        for (k = 0; k < PlayerUnit.squads.length; k++) {
            if (GameState2.lowGraphics) {
                g.setColor(-8440780);
                // Both outlines are centered on the slot: the 54-pixel box runs from center-27 and
                // the 56-pixel selection box from center-28.
                g.drawRect(originX + slotPositions[k][0] + 3 - 30, originY + slotPositions[k][1] + 3 - 30, 54, 54);
                if (k == selectedSlot) {
                    g.setColor(-6798);
                    g.drawRect(originX + slotPositions[k][0] + 2 - 30, originY + slotPositions[k][1] + 2 - 30, 56, 56);
                }
                if (PlayerUnit.squads[k] != null) {
                    PlayerUnit.squads[k].drawIcon(g, originX + slotPositions[k][0] + 1, originY + slotPositions[k][1], slotSize);
                }
            } else {
                g.drawImage(InterfaceRenderer.slotImages[0], originX + slotPositions[k][0], originY + slotPositions[k][1], 3);
                if (PlayerUnit.squads[k] != null) {
                    PlayerUnit.squads[k].drawIcon(g, originX + slotPositions[k][0] + 1, originY + slotPositions[k][1], slotSize);
                }
                else {
                    g.drawImage(InterfaceRenderer.slotImages[1], originX + slotPositions[k][0], originY + slotPositions[k][1], 3);
                }
                if (!GameState2.touchMode && k == selectedSlot) {
                    // The selection marker alternates between two 70-pixel-high frames of
                    // slotImages[4] every 4 frames.
                    g.drawRegion(InterfaceRenderer.slotImages[4], 0, 70 * (GameState2.frameCount / 4 % 2), 72, 70, 0, originX + slotPositions[k][0], originY + slotPositions[k][1], 3);
                }
            }
        }
        // Key mode draws soft keys through the base screen; touch mode draws each button in slots
        // at its own position.
        if (!GameState2.touchMode) {
            super.renderHud(g);
        }
        else {
            for (k = 0; k < slots.size(); k++) {
                MenuButton button;
                (button = (MenuButton)slots.elementAt(k)).drawAt(g, button.x, button.y);
            }
        }
    }

    @Override
    public final void update() {
        if (leftTab != null && leftTab.cooldown == 0) {
            leftTab.hovered = false;
        }
        if (previousScreen != null) {
            previousScreen.update();
        }
        for (int i = 0; i < PlayerUnit.squads.length; i++) {
            // Only squads with selectedIndex above 0 are counted down. j stays -1 when the timer
            // is already at 0, so the reset happens only on the tick that brings remaining to 0 or
            // below.
            if (PlayerUnit.squads[i] != null && PlayerUnit.squads[i].selectedIndex > 0) {
                int j = -1;
                CountdownTimer timer;
                if ((timer = PlayerUnit.squads[i].tooltip).remaining > 0) {
                    timer.tick();
                    j = timer.remaining > 0 ? 1 : 0;
                }
                if (j == 0) {
                    PlayerUnit.squads[i].selectedIndex = 0;
                }
            }
        }


    }

    @Override
    public final void handleKeys() {
        boolean flag = false;
        // Key 1 moves up only from a slot above 0. Key 3 moves down only while selectedSlot is 0
        // or less, so it never passes 1.
        if (GameState2.isKeyPressed(1)) {
            if (selectedSlot > 0) {
                selectedSlot--;
            }
            GameState2.clearKey(1);
            flag = true;
        } else if (GameState2.isKeyPressed(3)) {
            if (selectedSlot <= 0) {
                selectedSlot++;
            }
            GameState2.clearKey(3);
            flag = true;
        }
        // The center info key appears only when the chosen slot holds a squad.
        if (flag) {
            if (PlayerUnit.squads[selectedSlot] != null) {
                centerSoftKey = infoButton;
                centerAction = infoButton;
            } else {
                centerSoftKey = null;
                centerAction = null;
            }
        }
        super.handleKeys();
    }

    @Override
    public final void handleTouch() {
        int i;
        for (i = 0; i < slotPositions.length; i++)
            if (GameState2.pointerTapped && GameState2.isPointerIn(originX + slotPositions[i][0] - slotSize / 2, originY + slotPositions[i][1] - slotSize / 2, slotSize, slotSize)) {
                GameState2.pointerTapped = false;
                selectedSlot = i;
                if (PlayerUnit.squads[i] != null)
                    infoButton.activate();
            }

        for (i = 0; i < slots.size(); i++)
            ((MenuButton)slots.elementAt(i)).checkTouch();

        super.handleTouch();
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
