/*
 * A two-slot team selection window. setState changes the title and which buttons are shown, paint
 * draws the slots from GameData.pages, and onPress turns each button into a network code. In touch
 * mode, tapping a slot selects it and, when the slot holds a page, presses the hidden select
 * button. In key mode, keys 1 and 3 move between the two slots and attach the select button to the
 * soft keys only when the slot is filled. reset is also where the slots' enchant timers are
 * counted down.
 */
package game5;

public final class TeamSelectScreen extends BaseScreen {

    /**
     * Shared instance; setState writes its title here, so it must be set before setState is
     * called.
     */
    public static TeamSelectScreen instance;

    private String m_title = "";
    private ObjectList m_buttons = new ObjectList();

    private Item3 m_filterItem;
    private int m_winX;
    private int m_winY;
    private int m_windowWidth = 240;
    private int m_windowHeight = 215;
    private int m_itemGapX = 56;
    /**
     * -1 in touch mode until a slot is tapped. Key mode starts at slot 0.
     */
    private int selectedSlot = -1;
    private int m_state;
    private Button exitButton;
    private Button firstButton;
    private Button secondButton;
    private Button selectButton;
    /**
     * Centre of each slot, relative to the window's top-left corner. paint and handleTouch both
     * read it, so there are as many slots as rows here.
     */
    private int[][] m_slotPositions = {{190, 60}, {190, 125}};

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * The window is centred on the screen, and in key mode it is raised 18 pixels. Button ids -1
     * to 3 are the cases in onPress. In touch mode the ok and next buttons share one position, and
     * setState shows only one of them at a time.
     */
    public TeamSelectScreen() {
        m_winX = Screen2.centerX - (m_windowWidth / 2);
        m_winY = Screen2.centerY - (m_windowHeight / 2);
        if (!GameState2.touchMode) {
            m_winY -= 18;
        }
        m_filterItem = new Item3(Effects.instance.overlayList);
        m_filterItem.name = Effects.instance.mapHeight;
        m_filterItem.icon = Effects.instance;
        exitButton = new Button(Strings.backLabel, -1, this);
        firstButton = new Button(Strings.okLabel, 1, this);
        secondButton = new Button(Strings.nextLabel, 2, this);
        selectButton = new Button(Strings.selectLabel, 3, this);
        if (GameState2.touchMode) {
            firstButton.setPosition(m_winX + 190, m_winY + 169, (Sprite) null, firstButton.label);
            secondButton.setPosition(m_winX + 190, m_winY + 169, (Sprite) null, secondButton.label);
            exitButton.setPosition(m_winX + m_windowWidth - 13, m_winY + 13, Colors2.iconsA, "");
        } else {
            Draw.placeArrow(firstButton, 0);
            Draw.placeArrow(secondButton, 0);
            Draw.placeArrow(exitButton, 2);
            Draw.placeArrow(selectButton, 1);
            selectedSlot = 0;
        }
    }

    /**
     * Only positive values are appended to the ok button's text.
     */
    public final void setSelectedSlot(int i) {
        if (i > 0 && firstButton != null) {
            firstButton.appendText(i);
        }
    }

    /**
     * The visible buttons are rebuilt from scratch. States 0 and 3 show ok and back, state 1 shows
     * next and back, and state 2 shows no buttons and clears all four soft-key slots. State 0 also
     * calls setState on the shared instance with GameState2.returnScreen.
     */
    public final void setState(byte b) {
        m_buttons.clear();
        m_state = b;
        if (b == 0) {
            instance.setState(GameState2.returnScreen);
            instance.m_title = Strings.titleTeam;
            m_buttons.add(firstButton);
            m_buttons.add(exitButton);
            bottomButton = firstButton;
            bottomLeftButton = exitButton;
            rightButton = firstButton;
            centerButton = exitButton;
            firstButton.cooldown = 0;
            firstButton.hovered = false;
        } else if (b == 1) {
            instance.m_title = Strings.titleSlot;
            m_buttons.add(secondButton);
            m_buttons.add(exitButton);
            bottomButton = secondButton;
            bottomLeftButton = exitButton;
            rightButton = secondButton;
            centerButton = exitButton;
        } else if (b == 2) {
            instance.m_title = Strings.titleReady;
            bottomButton = null;
            bottomLeftButton = null;
            rightButton = null;
            centerButton = null;
        } else if (b == 3) {
            instance.m_title = Strings.titleTeam;
            m_buttons.add(firstButton);
            m_buttons.add(exitButton);
            bottomButton = firstButton;
            bottomLeftButton = exitButton;
            rightButton = firstButton;
            centerButton = exitButton;
            firstButton.cooldown = 0;
            firstButton.hovered = false;
        }
    }

    /**
     * Back sends -1 and opens the exit prompt. Ok sends 1 and next sends 3. Select sends the
     * selected page's id only when that slot is filled. Every id then goes on to the base class.
     */
    public final void onPress(int i, int j) {
        switch (i) {
            case -1:
                Network.getInstance().sendCode((byte) -1);
                GameState2.showDialog(Strings.exitPrompt, true);
                break;
            case 1:
                Network.getInstance().sendCode((byte) 1);
                break;
            case 2:
                Network.getInstance().sendCode((byte) 3);
                break;
            case 3:
                if (GameData.pages[selectedSlot] != null) {
                    Network.getInstance().sendItemId(GameData.pages[selectedSlot].id);
                }
                break;
            default:
                break;
        }
        super.onPress(i, j);
    }

    public final void paint(Graphics2 g) {
        if (parent != null) {
            parent.paint(g);
        }
        GameState2.resetGraphics(g);
        if (!GameState2.hideBackground) {
            Draw.drawScrollFrame(g, m_winX, m_winY, m_windowWidth, m_windowHeight);
        }
        if (GameState2.largeLayout) {
            Draw.drawDialog(g, m_winX + 22, m_winY + 30, Draw.panelWidth + 6, Draw.panelHeight, 3);
        } else {
            Draw.drawDialog(g, m_winX + 22, m_winY + 30, Draw.panelWidth, Draw.panelHeight, 3);
        }
        ItemPager.drawItem(g, m_filterItem, m_winX + 22, m_winY + 30, Draw.panelWidth);
        Draw.drawTabbedPanel(g, m_winX + 22, (m_winY + m_windowHeight) - 22 - 5, m_windowWidth - 44, 20, (byte) 1, 1);
        String s = m_title;
        // In state 1 the title gets 0, 1 or 2 trailing dots, changing every 6 frames.
        if (m_state == 1) {
            for (int k = 0; k < (GameState2.frameCounter / 6) % 3; k++) {
                s = s + ".";
            }

        }
        Font.regular.drawText(g, s, m_winX + (m_windowWidth / 2), ((m_winY + m_windowHeight) - 12 - 6) - 5, 2);
        int i;
        // Runs over GameData.pages, so that array must be no longer than m_slotPositions.
        for (i = 0; i < GameData.pages.length; i++) {
            if (GameState2.largeLayout) {
                g.setColor(-8440780);
                // In the large layout each slot is a 54-pixel box, and the selected slot gets a
                // 56-pixel box one pixel further out.
                g.drawRect((m_winX + m_slotPositions[i][0] + 3) - 30, (m_winY + m_slotPositions[i][1] + 3) - 30, 54, 54);
                if (i == selectedSlot) {
                    g.setColor(-6798);
                    g.drawRect((m_winX + m_slotPositions[i][0] + 2) - 30, (m_winY + m_slotPositions[i][1] + 2) - 30, 56, 56);
                }
                if (GameData.pages[i] != null) {
                    GameData.pages[i].drawSlot(g, (m_winX + m_slotPositions[i][0]) + 1, m_winY + m_slotPositions[i][1], m_itemGapX);
                }
                continue;
            }
            g.drawImage(Draw.iconFrames1[0], m_winX + m_slotPositions[i][0], m_winY + m_slotPositions[i][1], 3);
            if (GameData.pages[i] != null) {
                GameData.pages[i].drawSlot(g, (m_winX + m_slotPositions[i][0]) + 1, m_winY + m_slotPositions[i][1], m_itemGapX);
            } else {
                g.drawImage(Draw.iconFrames1[1], m_winX + m_slotPositions[i][0], m_winY + m_slotPositions[i][1], 3);
            }
            if (!GameState2.touchMode && i == selectedSlot) {
                // The key-mode cursor alternates between two 70-pixel-tall frames of the image
                // every 4 frames.
                g.drawRegion(Draw.iconFrames1[4], 0, 70 * ((GameState2.frameCounter / 4) % 2), 72, 70, 0, m_winX + m_slotPositions[i][0], m_winY + m_slotPositions[i][1], 3);
            }
        }

        // In key mode the base class draws the buttons. In touch mode the buttons in m_buttons are
        // drawn here.
        if (!GameState2.touchMode) {
            super.paint(g);
        } else {
            for (i = 0; i < m_buttons.size(); i++) {
                Button btn = (Button) m_buttons.get(i);
                btn.drawItem(g, btn.posX, btn.posY);
            }

        }
    }

    /**
     * Counts down each slot that has an enchant level. A timer that reaches zero during this call
     * clears the level. A timer already at zero leaves the level unchanged.
     */
    public final void reset() {
        if (firstButton != null && firstButton.cooldown == 0) {
            firstButton.hovered = false;
        }
        if (parent != null) {
            parent.reset();
        }
        for (int i = 0; i < GameData.pages.length; i++) {
            if (GameData.pages[i] != null && GameData.pages[i].enchantLevel > 0) {
                Box box = GameData.pages[i].levelState;
                int j = -1;
                if (box.secondsLeft > 0) {
                    box.tick();
                    if (box.secondsLeft > 0) {
                        j = 1;
                    } else {
                        j = 0;
                    }
                }
                if (j == 0) {
                    GameData.pages[i].enchantLevel = 0;
                }
            }
        }
    }

    public final void handleKeys() {
        boolean flag = false;
        // Key 1 stops at slot 0. Key 3 moves only from slot 0 or below, so the cursor never passes
        // slot 1.
        if (GameState2.isKeyPressed(1)) {
            if (selectedSlot > 0){
                selectedSlot--;}
            GameState2.consumeKey(1);
            flag = true;
        } else if (GameState2.isKeyPressed(3)) {
            if (selectedSlot <= 0){
                selectedSlot++;}
            GameState2.consumeKey(3);
            flag = true;
        }
        // The select button is bound to the two soft keys only when the slot holds a page.
        if (flag) {
            if (GameData.pages[selectedSlot] != null) {
                leftButton = selectButton;
                bottomRightButton = selectButton;
            } else {
                leftButton = null;
                bottomRightButton = null;
            }
        }
        super.handleKeys();
    }

    /**
     * Each slot is hit-tested as a 56-pixel square centred on its position. For slot 0 that is x +
     * 162 to x + 218 across and y + 32 to y + 88 down.
     */
    public final void handleTouch() {
        int i = 0;
        for (i = 0; i < m_slotPositions.length; i++) {
            if (GameState2.pointerPressed && GameState2.isPointerIn(m_winX + m_slotPositions[i][0] - (m_itemGapX / 2), m_winY + m_slotPositions[i][1] - (m_itemGapX / 2), m_itemGapX, m_itemGapX)) {
                // Clearing the press means a single tap is handled only once.
                GameState2.pointerPressed = false;
                selectedSlot = i;
                if (GameData.pages[i] != null) {
                    selectButton.activate();
                }
            }
        }

        for (i = 0; i < m_buttons.size(); i++) {
            Button btn = (Button) m_buttons.get(i);
            btn.handleTouch();
        }

        super.handleTouch();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

}
