/*
 * A singleton menu screen that shows five item types as a vertical column of bordered icons, keeps
 * one current selection, and sends the text typed in its input box together with that selection's
 * fields through Network.sendChat. The constructor builds the text box and two buttons, places
 * them according to GameState2.swapButtons, and fills items with one configured MenuItem per type
 * 1 to 5. Keys, taps on the icon column and the pressed value 2 each change selectedItem.type and
 * then call configureItem, which rewrites that item's icon and stat fields. selectedItem is shared
 * state read by drawHud and by the send action.
 */
package game8;

public final class ItemMenu3 extends BaseScreen
{
    public static ItemMenu3 instance;

    private TextBox inputBox;
    private Button leftMenu;
    private Button rightMenu;

    private int baseY;

    private ObjectList items;

    private MenuItem selectedItem;
    private int itemHeight;

    private static short[][] indexTable;

    static
    {
        Static.regClass(126);
        cinitclone();
    }

    public static ItemMenu3 getInstance()
    {
        if (instance == null)
            instance = new ItemMenu3();
        return instance;
    }

    public final void attachParent(BaseScreen parent)
    {
        super.attachParent(parent);
        // Each attach replaces the selection with a fresh item drawn at centerX, just above the
        // input box; its type comes from MathUtil.randomRange(1, 6), and configureItem also has a
        // case for 6, whereas the other selection paths wrap within 1 to 5.
        selectedItem = new MenuItem((short) 0, (byte) 0, "", Screen2.centerX, baseY - 10);
        selectedItem.type = (byte) MathUtil.randomRange(1, 6);
        selectedItem = configureItem(selectedItem, false);

        // Clears any text left from an earlier visit so a stale message is not sent.
        inputBox.setText("");
    }

    public final void resetTiming()
    {
        // The chained assignment sets both menuTab and menuPage to 2.
        GameState2.menuTab = GameState2.menuPage = 2;
    }

    public ItemMenu3()
    {
        items = new ObjectList((byte) 0);

        itemHeight = 30;

        baseY = Screen2.screenHeight - 55;
        int centerX = Screen2.centerX;

        // An 80-wide box whose left edge is 40 left of centerX, so it sits centred on screen at
        // baseY.
        inputBox = new TextBox(Screen2.centerX - 40, baseY, 80);
        inputBox.setHint(Strings.inputHint);

        leftMenu = new Button(Strings.leftLabel, 0, this);
        rightMenu = new Button(Strings.rightLabel, 1, this);

        // Soft button placement depends on the configured button orientation
        if (!GameState2.swapButtons)
        {
            rightMenu = Draw.positionButton(rightMenu, 1);
            leftMenu = Draw.positionButton(leftMenu, 2);
            // centerButton takes leftMenu as returned for slot 2, before leftMenu is positioned
            // again for slot 0.
            centerButton = leftMenu;
            leftMenu = Draw.positionButton(leftMenu, 0);

            rightButton = inputBox.button;
            leftButton = rightMenu;
        }
        else
        {
            rightMenu = Draw.positionButton(rightMenu, 2);
            leftMenu = Draw.positionButton(leftMenu, 1);

            fireButton = leftButton = leftMenu;
            upButton = rightButton = rightMenu;
        }

        if (GameState2.isChatEnabled())
            inputBox.setActive(true);

        if (items.size() == 0)
        {
            // Builds one item per type 1 to 5 for the icon column; afterwards selectedItem is the
            // type 5 item, which is also in the list, until attachParent replaces it.
            for (int i = 1; i < 6; i++)
            {
                selectedItem = new MenuItem((short) 0, (byte) 0, "", 0, 0);
                selectedItem.type = (byte) i;
                selectedItem = configureItem(selectedItem, false);
                items.add(selectedItem);
            }
        }
    }

    public final void onPointerPressed(int x, int y)
    {
        switch (x)
        {
            case 0:
                // With an empty input box nothing is sent and a message is shown instead.
                if (inputBox.getText().length() > 0)
                    Network.getInstance().sendChat(inputBox.getText(), selectedItem.type, selectedItem.category, selectedItem.frameIndex);
                else
                    GameState2.showMessage(Strings.noTargetMessage);
                break;

            case 1:
                // Going back reattaches the parent screen to its own parent; with no parent the
                // main screen is shown.
                if(parentScreen != null)
                    parentScreen.attachParent(parentScreen.parentScreen);
                else
                    GameState2.mainScreen.show();
                break;

            case 2:
                selectedItem.type++;
                // Wraps past the last type, so type 5 becomes 1.
                if (selectedItem.type > 5)
                    selectedItem.type = 1;
                selectedItem = configureItem(selectedItem, false);
                break;
        }
        super.onPointerPressed(x, y);
    }

    public final void drawHud(Graphics g)
    {
        if (GameState2.donateButton != null)
        {
            GameState2.donateButton.drawFrame(g);
            GameState2.donateButton.drawLabel(g);
            GameState2.donateButton.drawIcon(g);
        }

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.get(i);
            byte frame = 0;
            // Frame 1 of the border sheet marks the row whose type matches the current selection;
            // all other rows use frame 0.
            if (item.type == selectedItem.type)
                frame = 1;

            // The border sheet is loaded lazily; in the frame that loads it no borders are drawn,
            // and they appear from the next frame on.
            if (Draw.listSprites == null)
                Draw.listSprites = new Sprite(ImageLoader2.loadFromPath("/interface/border.png"), 26, 26);
            else
                Draw.listSprites.drawCell(frame, itemHeight / 2, itemHeight / 2 + i * itemHeight + Effects.hudOffset, 0, 3, g);

            Unit.drawIcon(g, item.category, item.frameIndex, item.overlayIndex, itemHeight / 2 + 2, itemHeight / 2 + i * itemHeight + 37 + Effects.hudOffset, 2);
        }

        GameState2.drawHud(g);
        inputBox.drawHud(g);

        selectedItem.drawCaption(g, selectedItem.drawX);
        selectedItem.drawDetail(g, selectedItem.drawX, selectedItem.drawY, true);

        if (selectedItem.tooltip != null)
            selectedItem.tooltip.drawHud(g);

        super.drawHud(g);
    }

    public final void onActivate()
    {
        inputBox.stopBlink();
        selectedItem.advance(10);

        if (GameState2.donateButton != null)
            GameState2.donateButton.reset();
    }

    public final void handleKeys()
    {
        // Works on a copy so the wrap below can test values outside 1 to 5 that a byte field would
        // otherwise hold directly.
        int oldType = selectedItem.type;

        super.handleKeys();
        if (GameState2.keys[8])
        {
            GameState2.consumeKey(8);
            oldType++;
        }
        else if (GameState2.keys[2])
        {
            GameState2.consumeKey(2);
            oldType--;
        }

        // Only a changed value triggers reconfiguration; 6 wraps to 1 and 0 wraps to 5, e.g. type
        // 1 with key 2 gives 0 and then 5.
        if (oldType != selectedItem.type)
        {
            if (oldType > 5)
                selectedItem.type = 1;
            else if (oldType <= 0)
                selectedItem.type = 5;
            else
                selectedItem.type = (byte) oldType;
            selectedItem = configureItem(selectedItem, false);
        }
    }

    public final void handlePointerInput()
    {
        inputBox.update();

        // The hit area is the icon column: itemHeight wide and five rows tall, 150 pixels with
        // itemHeight 30, starting at hudOffset.
        if (GameState2.isPointerInRect(0, 0 + Effects.hudOffset, itemHeight, itemHeight * 5))
        {
            // The row index comes from integer division, e.g. 95 pixels below the offset gives
            // 95/30 = 3, so type 4 is chosen.
            int newType = (GameState2.pointerY - Effects.hudOffset) / itemHeight;
            // A tap exactly on the bottom edge gives row 5; clamping keeps it on the last row,
            // type 5.
            if (newType > 4)
                newType = 4;

            selectedItem.type = (byte)(newType + 1);
            selectedItem = configureItem(selectedItem, false);
            GameState2.pointerConsumed = false;
        }

        super.handlePointerInput();
    }

    public final void onKey(int key)
    {
        inputBox.onKey(key);
    }

    // Fills in the icon and stat fields for the item's type
    private static MenuItem configureItem(MenuItem item, boolean addToInventory)
    {
        // Types without a case leave the item's fields as they were; only the typeName lookup
        // below may still change.
        switch (item.type)
        {
            case 1:
                item.category = (byte) 0;
                item.frameIndex = ((short) 1);
                item.overlayIndex = ((byte) -1);
                item.normalIcon = ((byte) 3);
                item.hoverIcon = ((byte) 4);
                item.level = -1;
                item.iconId = ((byte) 33);
                break;
            case 2:
                item.category = (byte) 0;
                item.frameIndex = ((short) 24);
                item.overlayIndex = ((byte) -1);
                item.normalIcon = ((byte) 26);
                item.hoverIcon = ((byte) 27);
                item.level = 5;
                item.iconId = ((byte) 15);
                break;
            case 3:
                item.category = (byte) 0;
                item.frameIndex = ((short) 28);
                item.overlayIndex = ((byte) -1);
                item.normalIcon = ((byte) 30);
                item.hoverIcon = ((byte) 31);
                item.level = 180;
                item.iconId = ((byte) 44);
                break;
            case 4:
                item.category = (byte) 0;
                item.frameIndex = ((short) 32);
                item.overlayIndex = ((byte) -1);
                item.normalIcon = ((byte) 34);
                item.hoverIcon = ((byte) 35);
                item.level = 6;
                item.iconId = ((byte) 51);
                break;
            case 5:
                item.category = (byte) 0;
                item.frameIndex = ((short) 36);
                item.overlayIndex = ((byte) -1);
                item.normalIcon = ((byte) 38);
                item.hoverIcon = ((byte) 39);
                item.level = 7;
                item.iconId = ((byte) 7);
                break;
            case 6:
                item.category = (byte) 8;
                item.frameIndex = ((short) -1);
                item.overlayIndex = ((byte) 11);
                item.normalIcon = ((byte) 9);
                item.hoverIcon = ((byte) 10);
                item.level = -1;
                item.iconId = ((byte) 7);
                break;
        }

        // typeName is set only when the type indexes inside Strings.typeNames; otherwise the
        // previous name stays.
        if (item.type < Strings.typeNames.length)
            item.typeName = Strings.typeNames[item.type];
        return item;
    }

    public static void cinitclone()
    {
        indexTable = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28},
                {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37},
                {38, 59}, {39, 60}};
    }

    /**
     * Releases the singleton and the table so the next getInstance builds a new screen; the static
     * initializer does not run again, so indexTable stays null until cinitclone is called.
     */
    public static void clears()
    {
        instance = null;
        indexTable = null;
    }
}
