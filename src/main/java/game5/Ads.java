/*
 * Shows the entries of Hero.adsEntries as one shared list screen, drawing each row as an icon, a
 * title with an optional level, a message line and an avatar. Picking a row opens a popup of
 * previous, next, use and close items. The use item sends action 1 with the row's uid through
 * Network, and the back item sends action 2. getInstance builds the screen the first time it is
 * called, and clears() drops it so the next call builds it again.
 */
package game5;

public final class Ads extends Screen
{
    /**
     * onPress handles ids 10 and 11 itself and passes every other id on to Screen.
     */
    private MenuItem useButton = new MenuItem(Strings.useText, 10, this);
    private MenuItem backButton8 = new MenuItem(Strings.backText, 11, this);


    public static boolean initialized;
    static {Static.regClass(3);cinitclone();}

    private static Ads instance;
    public static Ads getInstance()
    {
        if (instance == null)
        {
            instance = new Ads(Hero.adsEntries);
        }
        return instance;
    }

    private Ads(ObjectList list)
    {

        super((byte) -2, list, Strings.listTitle, 200, 180);
        buttons.clear();
        // With useBackButton the bar holds only backButton8 and okButton becomes the centre
        // button. Without it the bar holds cancelButton, then okButton. The three bottom slots are
        // set the same way in both cases.
        if (!GameState.useBackButton)
        {
            buttons.add(cancelButton);
        }
        else
        {
            buttons.add(backButton8);
        }
        if (GameState.useBackButton)
        {
            centerButton = okButton;
        }
        else
        {
            buttons.add(okButton);
        }
        bottomLeftButton = okButton;
        bottomRightButton = cancelButton;
        bottomButton = cancelButton;
        buttonIndex = 0;
        setList(0, buttons);
    }


    public final void onPress(int button, int index)
    {
        switch(button)
        {
            case 10:
                if (selectedItem != null)
                {
                    // Nothing is sent while no row has been selected.
                    Network.getInstance().sendAction((byte) 1, selectedItem.uid);
                }
                return;
            case 11:
                Network.getInstance().sendAction((byte) 2, 0);
                return;
        }
        super.onPress(button, index);
    }

    public final void onSelect()
    {
        if (entries.size() != 0 && selectedIndex >= 0 && selectedIndex < entries.size() )
        {
            selectedItem = (ChatEntry) entries.get(selectedIndex);

            // The local player's own row opens no menu, although selectedItem is still updated.
            if (selectedItem != null && selectedItem.uid != WorldScreen.clearAll.objectId)
            {
                ObjectList menuItems = new ObjectList();

                menuItems.add(prevButton);
                menuItems.add(nextButton);
                menuItems.add(useButton);
                menuItems.add(closeButton);
                GameState.popups.showMenu(menuItems, 2, selectedItem.name);
            }
        }
    }

    public final void onCancel()
    {
        ObjectList menuItems = new ObjectList();

        String title = Strings.menuTitle;
        // Unlike onSelect, this also accepts the player's own row. With no valid selection the
        // menu holds only backButton8, under Strings.menuTitle.
        if (selectedIndex >= 0 && selectedIndex < entries.size()  )
        {
            selectedItem = (ChatEntry) entries.get(selectedIndex);

            if (selectedItem != null)
            {
                menuItems.add(prevButton);
                menuItems.add(nextButton);
                menuItems.add(useButton);
                menuItems.add(closeButton);
                title = selectedItem.name;
            }
        }

        menuItems.add(backButton8);

        GameState.popups.showMenu(menuItems, 2, title);
    }

    public final void drawItem(Painter g, ChatEntry entry, int ax, int ay, int aw, int ah)
    {
        if (entry == null)
        {
            return;
        }
        String nameString = entry.name;
        // A negative level leaves the name as it is. Name X at level 5 becomes "X - " + levelText
        // + " 5".
        if (entry.level >= 0)
        {
            nameString = new StringBuffer().append(nameString).append(" - ").append(Strings.levelText).append(" ").append(entry.level).toString();
        }

        Draw.iconSprite.drawFrame(entry.subKind, ax + 25, ay + 5, 0, 3, g);
        Fonts.titleFont.drawString(g, nameString, ax + 30, ay, 0);
        Fonts.textFont.drawString(g, entry.message, ax + 25, ay + GameState.lineHeight, 0);
        Actor.drawAvatar(g, entry.fx,entry.fy,entry.fz,
                ax + 10,
                ay + rowHeight / 2 + 32
                , 0);
    }

    public static void cinitclone()
    {
        initialized = false;
    }

    public static void clears()
    {
        initialized = false;
        instance = null;
    }
}
