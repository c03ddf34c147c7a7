package game10;

/**
 * Singleton screen for entering chat text and picking one of five types (classType 1 to 5). The
 * large preview and the list rows both take their part ids from applyItemLayout.
 */
public final class AutoChatMenu extends NavScreen
{
    public static AutoChatMenu instance;
    private Config chatInput;
    private ActionButton tabLeft;
    private ActionButton tabRight;
    private int topY;
    private Character2 selectedItem;
    private ObjectList items = new ObjectList((byte) 0);
    private int rowHeight = 30;

    private static short[][] pairTable;

    public static AutoChatMenu getInstance()
    {
        // Created on first use. After clears() the next call builds a new instance.
        return instance == null ? (instance = new AutoChatMenu()) : instance;
    }

    @Override
    public void setParent(NavScreen newParent)
    {
        super.setParent(newParent);
        // The preview is rebuilt on every attach, 10 pixels above the input field, and given a
        // random type each time.
        selectedItem = new Character2((short) 0, (byte) 0, "", GameCanvas.centerX, topY - 10);
        selectedItem.classType = (byte) MathUtil.randomRange(1, 6);
        selectedItem = applyItemLayout(selectedItem, false);
        // The input is emptied on every attach, so text from an earlier visit is not carried over.
        chatInput.setText("");
    }

    public void resetCounters()
    {
        GameState2.softKeyMode = 2;
        GameState2.menuMode = 2;
    }

    public AutoChatMenu()
    {
        // The input row sits 55 pixels above the bottom edge, and the preview is placed relative
        // to it.
        topY = GameCanvas.screenHeight - 55;

        int canvasCenterX = GameCanvas.centerX;
        
        chatInput = new Config(GameCanvas.centerX - 40, topY, 80);
        
        
        chatInput.setLabel(Strings.inputLabel);
        tabLeft = new ActionButton(Strings.confirmLabel, 0, this);
        tabRight = new ActionButton(Strings.closeLabel, 1, this);

        // In the default layout, confirm goes to the right soft key and close to the left. In the
        // alternate layout, confirm is the left key and close serves as both the center and the
        // touch back key.
        if (!GameState2.altLayout)
        {
            tabRight = HudPanel.positionButton(tabRight, 1);
            tabLeft = HudPanel.positionButton(tabLeft, 2);
            rightSoftKey = tabLeft;

            tabLeft = HudPanel.positionButton(tabLeft, 0);
            centerSoftKey = chatInput.softKey;
            leftSoftKey = tabRight;
        }
        else
        {
            tabRight = HudPanel.positionButton(tabRight, 2);
            tabLeft = HudPanel.positionButton(tabLeft, 1);

            leftSoftKey = tabLeft;
            centerSoftKey = tabRight;
            touchBackKey = tabRight;
            touchActionKey = tabLeft;
        }

        if (GameState2.hasKeyboard())
        {
            chatInput.setKeyboardMode(true);
        }
        int i;
        // items is a fresh instance field, so this branch always runs during construction.
        if (items.size() == 0)
        {
            
            // Row i - 1 holds type i. drawButtons and handlePointerInput both rely on this order.
            for (i = 1; i < 6; i++)
            {
                selectedItem = new Character2((short) 0, (byte) 0, "", 0, 0);
                selectedItem.classType = (byte) i;
                selectedItem = applyItemLayout(selectedItem, false);

                items.add(selectedItem);
            }
        }
    }

    public void onClick(int actionId, int tabIndex)
    {
        switch (actionId)
        {
            case 0: // left tab: submit the entered text
                // Empty text is rejected with a message and nothing is sent.
                if (chatInput.getText().length() > 0)
                {
                    // The text is sent together with the preview's type and its head and body ids.
                    Network.getInstance().submit(chatInput.getText(), selectedItem.classType, selectedItem.headId, selectedItem.bodyId);
                }
                else
                {
                    GameState2.showMessage(Strings.emptyInputMessage);
                }
                break;
            case 1: // right tab: go back
                // Going back re-attaches the parent to its own parent. With no parent, control
                // returns to the home screen.
                if (this.parent != null)
                {
                    this.parent.setParent(this.parent.parent);
                }
                else
                {
                    GameState2.homeScreen.activate();
                }
                break;
            case 2: // cycle to the next type
                // Wraps from 5 back to 1, matching the five list rows.
                selectedItem.classType++;
                if (selectedItem.classType > 5)
                {
                    selectedItem.classType = 1;
                }

                selectedItem = applyItemLayout(selectedItem, false);
                break;
        }

        // The base handler runs after every action id, including ids not handled above.
        super.onClick(actionId, tabIndex);
    }

    public void drawButtons(ScreenGraphics g)
    {
        if (GameState2.backdrop != null)
        {
            GameState2.backdrop.paintBack(g);
            GameState2.backdrop.paintMiddle(g);
            GameState2.backdrop.paintFront(g);
        }
        int frameIndex;
        for (int i = 0; i < items.size(); i++)
        {
            Character2 item = (Character2) items.get(i);
            frameIndex = 0;
            if (item.classType == selectedItem.classType)
            {
                frameIndex = 1;
            }
            // The border sprite is loaded on the first paint. That frame draws no borders but
            // still draws the previews.
            if (HudPanel.sprite06 == null)
            {
                HudPanel.sprite06 = new AnimatedSprite(GameImage.loadFromPath("/interface/border.png"), 26, 26);
            }
            else
            {
                // Rows are 30 pixels apart. Row 2's border is centred at x 15, y 15 + 60 +
                // offsetY.
                HudPanel.sprite06.drawFrame(frameIndex, rowHeight / 2, rowHeight / 2 + i * rowHeight + WorldScreen.offsetY, 0, 3, g);
            }
            // The preview anchor is 52 pixels below the row top (15 + 16 + 21), so it lies below
            // the 30-pixel row.
            Actor.drawPreview(g, item.headId, item.bodyId, item.altBodyId, rowHeight / 2 + 2, rowHeight / 2 + i * rowHeight + 16 + 21 + WorldScreen.offsetY, 2);
        }
        GameState2.paintOverlay(g);
        chatInput.paint(g);
        selectedItem.paintShadow(g, selectedItem.posX);
        selectedItem.paint(g, selectedItem.posX, selectedItem.posY, true);
        if (selectedItem.effect != null)
        {
            selectedItem.effect.paint(g);
        }

        super.drawButtons(g);
    }

    public void onEnter()
    {
        chatInput.update();
        selectedItem.animate(10);
        if (GameState2.backdrop != null)
        {
            GameState2.backdrop.update();
        }
    }

    public void handleKeyInput()
    {
        // An int copy lets a step past 5 or below 1 be detected before the value is written back
        // to the byte field.
        int temp = selectedItem.classType;

        super.handleKeyInput();
        // key 8 selects the next type, key 2 the previous one
        if (GameState2.keyPressed[8])
        {
            GameState2.clearKey(8);
            temp++;
        }
        else if (GameState2.keyPressed[2])
        {
            GameState2.clearKey(2);
            temp--;
        }

        // Out of range wraps around: above 5 becomes 1, and 0 or less becomes 5.
        if (temp != selectedItem.classType)
        {
            if (temp > 5)
            {
                selectedItem.classType = 1;
            }
            else if (temp <= 0)
            {
                selectedItem.classType = 5;
            }
            else
            {
                selectedItem.classType = (byte) temp;
            }
            // The layout is reapplied only when the type actually changed.
            selectedItem = applyItemLayout(selectedItem, false);
        }
    }

    public void handlePointerInput()
    {
        chatInput.handlePointer();

        // The hit area is one column rowHeight wide and five rows tall, starting at offsetY.
        if (GameState2.isPointerInside(0, 0 + WorldScreen.offsetY, rowHeight, rowHeight * 5))
        {
            int index;
            
            // Example: pointerY = offsetY + 95 gives 95 / 30 = 3, which selects type 4. The clamp
            // keeps the bottom edge at type 5.
            index = (GameState2.pointerY - WorldScreen.offsetY) / rowHeight;
            if (index > 4)
            {
                index = 4;
            }
            selectedItem.classType = (byte) (index + 1);
            selectedItem = applyItemLayout(selectedItem, false);

            // Consumes the click so the base handler does not act on it again.
            GameState2.pointerClicked = false;
        }
        super.handlePointerInput();
    }

    public void onKey(int keyCode)
    {
        chatInput.handleKey(keyCode);
    }

    /**
     * Sets the part ids and icon for types 1 to 6. Any other type keeps its existing ids.
     */
    private static Character2 applyItemLayout(Character2 item, boolean isSelected)
    {
        switch (item.classType)
        {
            case 1:
                item.headId = 0;
                item.bodyId = 1;
                item.altBodyId = -1;

                item.armId = 3;
                item.legId = 4;
                item.accessoryId = -1;

                item.iconId = 33;
                break;
            case 2:
                item.headId = 0;
                item.bodyId = 24;
                item.altBodyId = -1;

                item.armId = 26;
                item.legId = 27;
                item.accessoryId = 5;

                item.iconId = 15;
                break;
            case 3:
                item.headId = 0;
                item.bodyId = 28;
                item.altBodyId = -1;

                item.armId = 30;
                item.legId = 31;
                item.accessoryId = 180;

                item.iconId = 44;
                break;
            case 4:
                item.headId = 0;
                item.bodyId = 32;
                item.altBodyId = -1;

                item.armId = 34;
                item.legId = 35;
                item.accessoryId = 6;

                item.iconId = 51;
                break;
            case 5:
                item.headId = 0;
                item.bodyId = 36;
                item.altBodyId = -1;

                item.armId = 38;
                item.legId = 39;
                item.accessoryId = 7;

                item.iconId = 7;
                break;
            case 6:
                item.headId = 8;
                item.bodyId = -1 ;
                item.altBodyId = 11;

                item.armId = 9;
                item.legId = 10;
                item.accessoryId = -1;

                item.iconId = 7;
                break;
        }

        
        // A type index at or past the array length keeps its previous description.
        if (item.classType < Strings.typeDescriptions.length)
        {
            item.description = Strings.typeDescriptions[item.classType];
        }
        return item;
    }

    static
    {
        // Registers the class id before the static data is built.
        Static.regClass(126);
        cinitclone();
    }

    public static void cinitclone()
    {
        pairTable = new short[][]{{(short) 1, (short) 41}, {(short) -1, (short) 2, (short) 42}, {(short) 3, (short) 43}, {(short) 44, (short) 4}, {(short) 45, (short) 24}, {(short) -1, (short) 46, (short) 25}, {(short) 47, (short) 26}, {(short) 48, (short) 27}, {(short) 49, (short) 28}, {(short) -1, (short) 29, (short) 50}, {(short) 30, (short) 51}, {(short) 31, (short) 52}, {(short) 32, (short) 53}, {(short) -1, (short) 33, (short) 58}, {(short) 34, (short) 55}, {(short) 35, (short) 56}, {(short) 36, (short) 57}, {(short) -1, (short) 37}, {(short) 38, (short) 59}, {(short) 39, (short) 60}};
    }

    public static void clears()
    {
        // After this, pairTable is rebuilt only by calling cinitclone again.
        instance = null;
        pairTable = null;
    }
}
