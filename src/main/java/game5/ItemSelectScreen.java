/*
 * Shows a chat screen where the player picks one of five avatar styles from a left-hand column and
 * sends a chat line tagged with that style. The constructor builds the chat field, the soft-key
 * commands and five template units, and setParent creates a fresh preview unit above the chat
 * field. Key presses, touches on the column and menu code 2 all change the preview's styleId and
 * then rerun applyItemStyle, which rewrites its frame fields. paint highlights the template row
 * whose style matches. One instance is cached, and clears drops it.
 */
package game5;

public final class ItemSelectScreen extends BaseScreen
{
    /**
     * Cached by getInstance; clears sets it back to null so the next call builds a new screen.
     */
    public static ItemSelectScreen instance;
    
    private ChatInputField chatField;
    private MenuItem leftMenu;
    private MenuItem rightMenu;
    
    /**
     * Vertical position of the chat field, 55 pixels above the screen bottom; the preview unit
     * stands 10 pixels higher.
     */
    private int listY;
    /**
     * The preview the player is editing; its styleId picks the highlighted row and the frames sent
     * with a chat line.
     */
    private Unit selectedItem;
    /**
     * Template units for styles 1 to 5, used only to draw the column; filled in the constructor.
     */
    private ObjectList items = new ObjectList((byte)0);
    /**
     * Pixel height of each column row, shared by paint layout and touch hit testing so the two
     * agree.
     */
    private int rowHeight = 30;

    static
    {
        // Registers the class, then builds pairTable; clears later undoes both the table and the
        // cached instance.
        Static.regClass(126);
        cinitclone();
    }
    
    public static ItemSelectScreen getInstance()
    {
        return instance == null ? (instance = new ItemSelectScreen()) : instance;
    }
    
    public final void setParent(BaseScreen parent)
    {
        super.setParent(parent);
        // Each time the screen is attached, a new preview replaces the old one, centred
        // horizontally just above the chat field, and the chat text is emptied.
        selectedItem = new Unit((short)0, (byte)0, "", GameCanvas.centerX, listY - 10);
        selectedItem.styleId = (byte)MathUtil.randomRange(1, 6);
        selectedItem = applyItemStyle(selectedItem, false);
        chatField.setText("");
    }
    
    public final void resetSpeed()
    {
        GameState.speedX = 2;
        GameState.speedY = 2;
    }
    
    public ItemSelectScreen()
    {
        listY = GameCanvas.screenHeight - 55;
        int iX = GameCanvas.centerX;
        // An 80-pixel-wide field centred on the screen at listY.
        chatField = new ChatInputField(GameCanvas.centerX - 40, listY, 80);
        chatField.setLabel(Strings.chatLabel);
        leftMenu = new MenuItem(Strings.sendLabel, 0, this);
        rightMenu = new MenuItem(Strings.closeLabel, 1, this);
        
        // the soft-key layout depends on the key mode
        if (!GameState.swapSoftKeys)
        {
            // In this layout close is bound to the left soft key, send to the right, and the chat
            // field's own action button to the centre.
            rightMenu = UiPainter.placeArrow(rightMenu, 1);
            leftMenu = UiPainter.placeArrow(leftMenu, 2);
            rightCommand = leftMenu;
            leftMenu = UiPainter.placeArrow(leftMenu, 0);
            centerCommand = chatField.actionButton;
            leftCommand = rightMenu;
        }
        else
        {
            // In the swapped layout send serves as the left and fire commands, while close serves
            // as the centre and back commands.
            rightMenu = UiPainter.placeArrow(rightMenu, 2);
            leftMenu = UiPainter.placeArrow(leftMenu, 1);
            leftCommand = leftMenu;
            centerCommand = rightMenu;
            backCommand = rightMenu;
            fireCommand = leftMenu;
        }
        if (GameState.isTouchDevice()) chatField.setFocused(true);
        // Adding styles 1 to 5 in order puts style i + 1 at list index i, which paint and
        // handleTouch rely on; selectedItem is left as the style-5 template until setParent
        // replaces it.
        if (items.size() == 0)
        {
            for (int i = 1; i < 6; i++)
            {
                selectedItem = new Unit((short)0, (byte)0, "", 0, 0);
                selectedItem.styleId = (byte)i;
                selectedItem = applyItemStyle(selectedItem, false);
                items.add(selectedItem);
            }
        }
    }
    
    /**
     * Handles menu codes: 0 sends the chat text with the preview's style and its head and body
     * frames, or shows a notice when the text is empty; 1 goes back; 2 advances the style,
     * wrapping from 5 to 1. Every code is then passed on to BaseScreen.
     */
    public final void onPress(int code, int xdir)
    {   
        switch (code)
        {
            case 0:
                if (chatField.getText().length() > 0)
                {
                    Network.getInstance().sendChat(chatField.getText(), selectedItem.styleId, selectedItem.headFrame, selectedItem.bodyFrame);
                }
                else
                {
                    GameState.showMessage(Strings.emptyChatMessage);
                }
                break;
            case 1:
                // Going back re-attaches the parent to its own parent; with no parent the main
                // screen is shown instead.
                if (parent != null) parent.setParent(parent.parent);
                else GameState.mainScreen.show();
                break;
            case 2:
                selectedItem.styleId = (byte)(selectedItem.styleId + 1);
                if (selectedItem.styleId > 5) selectedItem.styleId = 1;
                selectedItem = applyItemStyle(selectedItem, false);
        } super.onPress(code, xdir);
    }
    
    /**
     * Draws the background layers, then the column, the HUD, the chat field and the preview, in
     * that order, so the preview ends up on top.
     */
    public final void paint(Painter painter)
    {
        if (GameState.backgroundMap != null)
        {
            GameState.backgroundMap.paintBack(painter);
            GameState.backgroundMap.paintMiddle(painter);
            GameState.backgroundMap.paintFront(painter);
        }
        for (int i = 0; i < items.size(); i++)
        {
            Unit item = (Unit)items.get(i);
            int spriteIndex = 0;
            
            // Frame 1 of the border sheet marks the row whose style matches the preview; all other
            // rows use frame 0.
            if (item.styleId == selectedItem.styleId) spriteIndex = 1;
            // the border sheet is loaded on first use and drawn from the next frame on
            if (UiPainter.borderSprite == null)
            {
                UiPainter.borderSprite = new SpriteSheet(ImageHolder.loadImage("/interface/border.png"), 26, 26);
            }
            else
            {
                // Rows are spaced rowHeight apart, starting half a row down: with rowHeight 30 and
                // cameraOffset 0, row 2 has its border at (15, 75) and its avatar at (17, 112).
                int x = rowHeight/2, y = x + (i * rowHeight) + WorldScreen.cameraOffset;
                UiPainter.borderSprite.drawFrame(spriteIndex, x, y, 0, 3, painter);
            }
            Actor.paintAvatar(painter, item.headFrame, item.bodyFrame, item.extraFrame, 2 + rowHeight/2, rowHeight/2 + (i * rowHeight) + 37 + WorldScreen.cameraOffset, 2);
        } GameState.paintHud(painter);
        chatField.paint(painter);
        selectedItem.paintShadow(painter, selectedItem.posX);
        selectedItem.paintAt(painter, selectedItem.posX, selectedItem.posY, true);
        if (selectedItem.overlay != null) selectedItem.overlay.paint(painter);
        super.paint(painter);
    }
    
    /**
     * Per-frame tick: advances the chat field, the preview unit (argument 10) and the background
     * map when one is loaded.
     */
    public final void reset()
    {   
        chatField.update();
        selectedItem.update(10);
        if (GameState.backgroundMap != null) GameState.backgroundMap.update();
    }
    
    public final void handleKeys()
    {   
        int style = selectedItem.styleId;
        super.handleKeys();
        // Key 8 moves to the next style and key 2 to the previous one; each key is cleared so one
        // press counts only once.
        if (GameState.keyPressed[8])
        {
            GameState.clearKey(8);
            style++;
        }
        else if (GameState.keyPressed[2])
        {
            GameState.clearKey(2);
            style--;
        } if (style != selectedItem.styleId)
        {
            // Wraps both ways: from 5, key 8 gives 6, which becomes 1; from 1, key 2 gives 0,
            // which becomes 5.
            if (style > 5) selectedItem.styleId = 1;
            else if (style <= 0) selectedItem.styleId = 5;
            else selectedItem.styleId = (byte)style;
            selectedItem = applyItemStyle(selectedItem, false);
        }
    }
    
    public final void handleTouch()
    {
        chatField.handleTouch();
        // The hit area is the style column, rowHeight wide and five rows tall, starting at
        // cameraOffset.
        if (GameState.isPointerIn(0, 0 + WorldScreen.cameraOffset, rowHeight, rowHeight * 5))
        {
            // Row from the pointer: with rowHeight 30 and offset 0, pointerY 75 gives row 2 and so
            // style 3; the clamp keeps a touch on the bottom edge at row 4.
            int row = (GameState.pointerY - WorldScreen.cameraOffset) / rowHeight;
            if (row > 4) row = 4;
            selectedItem.styleId = (byte)(row + 1);
            selectedItem = applyItemStyle(selectedItem, false);
            // Clears the press before BaseScreen handles the touch.
            GameState.pointerPressed = false;
        }
        super.handleTouch();
    }   
    
    /**
     * Raw key input goes only to the chat field's text entry.
     */
    public final void onKey(int key)
    {
        chatField.onKey(key);
    }

    /**
     * Sets the unit's frame indices, effect and style parameter from a fixed table for styles 1 to
     * 6, and leaves them unchanged for any other id. It then names the style when the id is below
     * the length of Strings.styleNames. The given unit is changed in place and returned.
     */
    private static Unit applyItemStyle(Unit item, boolean unused)
    {
        switch (item.styleId)
        {
            default:
                break;
            case 1:
                item.headFrame = 0;
                item.bodyFrame = 1;
                item.extraFrame = -1;
                item.stepFrame = 3;
                item.stepFrameAlt = 4;
                item.effectId = -1;
                item.styleParam = 33;
                break;
            case 2:
                item.headFrame = 0;
                item.bodyFrame = 24;
                item.extraFrame = -1;
                item.stepFrame = 26;
                item.stepFrameAlt = 27;
                item.effectId = 5;
                item.styleParam = 15;
                break;
            case 3:
                item.headFrame = 0;
                item.bodyFrame = 28;
                item.extraFrame = -1;
                item.stepFrame = 30;
                item.stepFrameAlt = 31;
                item.effectId = 180;
                item.styleParam = 44;
                break;
            case 4:
                item.headFrame = 0;
                item.bodyFrame = 32;
                item.extraFrame = -1;
                item.stepFrame = 34;
                item.stepFrameAlt = 35;
                item.effectId = 6;
                item.styleParam = 51;
                break;
            case 5:
                item.headFrame = 0;
                item.bodyFrame = 36;
                item.extraFrame = -1;
                item.stepFrame = 38;
                item.stepFrameAlt = 39;
                item.effectId = 7;
                item.styleParam = 7;
                break;
            // Style 6 has a different shape: no body frame, but an extra frame and a nonzero head
            // frame.
            case 6:
                item.headFrame = 8;
                item.bodyFrame = -1;
                item.extraFrame = 11;
                item.stepFrame = 9;
                item.stepFrameAlt = 10;
                item.effectId = -1;
                item.styleParam = 7;
                break;
        } if (item.styleId < Strings.styleNames.length)
        {
            item.styleName = Strings.styleNames[item.styleId];
        }
        return item;
    }

    public static void cinitclone()
    {
        pairTable = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28}, {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37}, {38, 59}, {39, 60}};
    }
    
    /**
     * Drops the cached screen and pairTable; getInstance builds a new screen on its next call, but
     * pairTable stays null until cinitclone runs again.
     */
    public static void clears()
    {   
        instance = null;
        pairTable = null;
    }

    private static short[][] pairTable;
}
