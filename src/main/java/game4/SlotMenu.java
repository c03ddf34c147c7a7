/*
 * Shows a panel with the local player's summary, two team slots and a caption, with buttons that
 * depend on the mode. setMode fills the widget list and the soft-key commands, and
 * onPointerPressed turns button ids into network actions. renderHudFrame draws the screen
 * underneath, then the panel, the slots, and either the widgets in touch mode or the inherited
 * soft keys. reset runs each slot's countdown, and handleSoftKeys and handleTouchButtons move the
 * slot selection. setMode writes its captions to the static instance.
 */
package game4;

public final class SlotMenu extends BaseScreen {

    public static SlotMenu instance;
    private String caption;
    private ObjectList widgets;
    private Message slotItem;
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int slotSize;
    private int selectedSlot;
    private int mode;
    private UiButton closeButton;
    private UiButton firstButton;
    private UiButton secondButton;
    private UiButton useButton;
    private int[][] slotPositions;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public SlotMenu()
    {
        caption = "";
        widgets = new ObjectList();
        width = 240;
        height = 215;
        slotSize = 56;
        selectedSlot = -1;
        // These are the centre points of the two slots, relative to the panel origin; only two are
        // laid out, so Player.teamSlots must not hold more entries than this.
        slotPositions = (new int[][] {
            {
                190, 60
            }, {
                190, 125
            }
        });
        originX = GameCanvas.centerX - width / 2;
        originY = GameCanvas.centerY - height / 2;
        if(!GameState.touchMode)
            originY -= 18;
        slotItem = new Message(PlayScene.localPlayer.emptyGroup);
        slotItem.name = PlayScene.localPlayer.bubbleCountB;
        slotItem.image = PlayScene.localPlayer;
        closeButton = new UiButton(Strings.close, -1, this);
        firstButton = new UiButton(Strings.firstButtonLabel, 1, this);
        secondButton = new UiButton(Strings.secondButtonLabel, 2, this);
        useButton = new UiButton(Strings.useButtonLabel, 3, this);
        // In touch mode the first and second buttons share one place, since setMode lists only one
        // of them at a time, and close goes to the top-right corner.
        if(GameState.touchMode)
        {
            firstButton.setPlacement(originX + 190, originY + 169, null, firstButton.label);
            secondButton.setPlacement(originX + 190, originY + 169, null, secondButton.label);
            closeButton.setPlacement(originX + width - 13, originY + 13, MenuPanel.buttonPrimary, "");
        } else
        {
            HudRenderer.positionWidget(firstButton, 0);
            HudRenderer.positionWidget(secondButton, 0);
            HudRenderer.positionWidget(closeButton, 2);
            HudRenderer.positionWidget(useButton, 1);
            // Key mode starts on slot 0; touch mode keeps -1 until a slot is tapped.
            selectedSlot = 0;
        }
    }

    public final void setCount(int i)
    {
        if(i > 0 && firstButton != null)
            firstButton.queueText(i);
    }

    /**
     * Captions are written to the static instance, not to this object, so instance must be set.
     * Modes 0 and 3 show the first and close buttons and reset the first button's cooldown and
     * hover. Mode 1 swaps in the second button, mode 2 shows no buttons and clears every command,
     * and any other value only clears the widgets and stores the mode. Mode 0 first passes
     * GameState.defaultMode to instance.setMode.
     */
    public final void setMode(byte byte0)
    {
        widgets.clear();
        mode = byte0;
        if(byte0 == 0)
        {
            instance.setMode(GameState.defaultMode);
            instance.caption = Strings.idleCaption;
            widgets.add(firstButton);
            widgets.add(closeButton);
            leftCommand = firstButton;
            rightCommand = closeButton;
            leftTarget = firstButton;
            rightTarget = closeButton;
            firstButton.cooldown = 0;
            firstButton.hovered = false;
        } else
        if(byte0 == 1)
        {
            instance.caption = Strings.waitingCaption;
            widgets.add(secondButton);
            widgets.add(closeButton);
            leftCommand = secondButton;
            rightCommand = closeButton;
            leftTarget = secondButton;
            rightTarget = closeButton;
        } else
        if(byte0 == 2)
        {
            instance.caption = Strings.busyCaption;
            leftCommand = null;
            rightCommand = null;
            leftTarget = null;
            rightTarget = null;
        } else
        if(byte0 == 3)
        {
            instance.caption = Strings.idleCaption;
            widgets.add(firstButton);
            widgets.add(closeButton);
            leftCommand = firstButton;
            rightCommand = closeButton;
            leftTarget = firstButton;
            rightTarget = closeButton;
            firstButton.cooldown = 0;
            firstButton.hovered = false;
        }
    }

    public final void onPointerPressed(int i, int j)
    {
        // Button ids map to queue actions -1, 1 and 3; the second button (id 2) sends 3. Id 3
        // reads the selected slot, so selectedSlot must be 0 or more when it fires. Every id is
        // then passed on to the base handler.
        switch(i)
        {
        case -1: 
            NetworkSender.getInstance().sendQueueAction((byte)-1);
            GameState.showNotice(Strings.closeNotice, true);
            break;

        case 1: // '\001'
            NetworkSender.getInstance().sendQueueAction((byte)1);
            break;

        case 2: // '\002'
            NetworkSender.getInstance().sendQueueAction((byte)3);
            break;

        case 3: // '\003'
            if(Player.teamSlots[selectedSlot] != null)
                NetworkSender.getInstance().sendUseSlot(Player.teamSlots[selectedSlot].baseId);
            break;
        }
        super.onPointerPressed(i, j);
    }

    public final void renderHudFrame(ScreenGraphics g)
    {
        if(previous != null)
            previous.renderHudFrame(g);
        GameState.resetGraphics(g);
        if(!GameState.skipFrames)
            HudRenderer.drawScrollFrame(g, originX, originY, width, height);
        if(GameState.flatStyle)
            HudRenderer.drawTabStrip(g, originX + 22, originY + 30, HudRenderer.panelWidth + 6, HudRenderer.panelHeight, 3);
        else
            HudRenderer.drawTabStrip(g, originX + 22, originY + 30, HudRenderer.panelWidth, HudRenderer.panelHeight, 3);
        PageViewer.drawItem(g, slotItem, originX + 22, originY + 30, HudRenderer.panelWidth);
        HudRenderer.drawSelectableCard(g, originX + 22, originY + height - 22 - 5, width - 44, 20, (byte)1, 1);
        String s = caption;
        // While in mode 1, 0 to 2 dots are added, changing every 6 frames; at frame 14, 14 / 6 % 3
        // gives 2 dots.
        if(mode == 1)
        {
            for(int i = 0; i < GameState.frameCount / 6 % 3; i++)
                s = (new StringBuffer()).append(s).append(".").toString();

        }
        Fonts.highlight.drawString(g, s, originX + width / 2, originY + height - 12 - 6 - 5, 2);
        for(int j = 0; j < Player.teamSlots.length; j++)
            if(GameState.flatStyle)
            {
                g.setColor(-8440780);
                g.drawRect(originX + slotPositions[j][0] + 3 - 30, originY + slotPositions[j][1] + 3 - 30, 54, 54);
                if(j == selectedSlot)
                {
                    g.setColor(-6798);
                    g.drawRect(originX + slotPositions[j][0] + 2 - 30, originY + slotPositions[j][1] + 2 - 30, 56, 56);
                }
                if(Player.teamSlots[j] != null)
                    Player.teamSlots[j].drawAvatar(g, originX + slotPositions[j][0] + 1, originY + slotPositions[j][1], slotSize);
            } else
            {
                g.drawImage(HudRenderer.slotSprites[0], originX + slotPositions[j][0], originY + slotPositions[j][1], 3);
                if(Player.teamSlots[j] != null)
                    Player.teamSlots[j].drawAvatar(g, originX + slotPositions[j][0] + 1, originY + slotPositions[j][1], slotSize);
                else
                    g.drawImage(HudRenderer.slotSprites[1], originX + slotPositions[j][0], originY + slotPositions[j][1], 3);
                if(!GameState.touchMode && j == selectedSlot)
                    g.drawRegion(HudRenderer.slotSprites[4], 0, 70 * (GameState.frameCount / 4 % 2), 72, 70, 0, originX + slotPositions[j][0], originY + slotPositions[j][1], 3);
            }

        if(!GameState.touchMode)
            super.renderHudFrame(g);
        else
            for(int k = 0; k < widgets.size(); k++)
            {
                UiButton button = (UiButton)widgets.get(k);
                button.drawAt(g, button.posX, button.posY);
            }

    }

    public final void reset()
    {
        // The first button's hover is cleared only when its cooldown is 0.
        if(firstButton != null && firstButton.cooldown == 0)
            firstButton.hovered = false;
        if(previous != null)
            previous.reset();
        for(int i = 0; i < Player.teamSlots.length; i++)
            if(Player.teamSlots[i] != null && Player.teamSlots[i].level > 0)
            {
                CountdownTimer countdown = Player.teamSlots[i].stats;
                // j is 1 while the countdown is still running, 0 when this tick brought it to zero
                // or below, and -1 when it had already ended. Only 0 resets level, so a slot whose
                // countdown had already ended keeps its level.
                int j = 0;
                if(countdown.seconds > 0)
                {
                    countdown.tick();
                    j = countdown.seconds <= 0 ? 0 : 1;
                } else
                {
                    j = -1;
                }
                // the countdown ran out during this tick
                if(j == 0)
                    Player.teamSlots[i].level = 0;
            }

    }

    public final void handleSoftKeys()
    {
        boolean flag = false;
        if(GameState.isKeyDown(1))
        {
            // Starting from slot 0 in key mode, key 1 moves to slot 0 and key 3 to slot 1, so the
            // selection never leaves the two slots.
            if(selectedSlot > 0)
                selectedSlot--;
            GameState.consumeKey(1);
            flag = true;
        } else
        if(GameState.isKeyDown(3))
        {
            if(selectedSlot <= 0)
                selectedSlot++;
            GameState.consumeKey(3);
            flag = true;
        }
        // After a move, the centre soft key becomes the use button only when the chosen slot is
        // filled.
        if(flag)
            if(Player.teamSlots[selectedSlot] != null)
                centerTarget = centerCommand = useButton;
            else
                centerTarget = centerCommand = null;
        super.handleSoftKeys();
    }

    public final void handleTouchButtons()
    {
        for(int i = 0; i < slotPositions.length; i++)
            if(GameState.pointerDown && GameState.isPointerIn(originX + slotPositions[i][0] - slotSize / 2, originY + slotPositions[i][1] - slotSize / 2, slotSize, slotSize))
            {
                GameState.pointerDown = false;
                selectedSlot = i;
                if(Player.teamSlots[i] != null)
                    useButton.activate();
            }

        for(int j = 0; j < widgets.size(); j++)
            ((UiButton)widgets.get(j)).updateHover();

        super.handleTouchButtons();
    }

	public static void cinitclone() {}

	public static void clears() {
		// This only drops the static instance; cinitclone has nothing to rebuild.
		instance  = null;
	}
}
