/*
 * Shows the player's item list in a list dialog and turns two of its buttons into server actions.
 * The singleton is built lazily from PlayerUnit.itemList. Selecting or cancelling a row opens a
 * popup that can hold use (command 10) and drop (command 11), and onPointerDown sends those
 * commands through the network client. Static id 3 links the class to the reset registry:
 * cinitclone clears the ready flag, and clears also drops the singleton so that the next
 * getInstance rebuilds it.
 */
package unnamed;

/**
 * List dialog over the player's item list; the commands chosen for a selected row are sent to the server.
 */
public final class ItemMenu extends ListDialog
{
    /**
     * Registers id 3 before the reset runs, so the registry can later call this class's cinitclone
     * and clears hooks by that number.
     */
    static
    {
        Static.regClass(3);
        cinitclone();
    }

    public static boolean ready;
    /**
     * Command ids 10 and 11 are the values onPointerDown switches on, so a change here must be
     * made in the matching case as well.
     */
    private MenuButton useCommand = new MenuButton(Strings.useText, 10, this);
    private MenuButton dropCommand = new MenuButton(Strings.dropText, 11, this);
    private static ItemMenu instance;

    /**
     * Returns the single instance of ItemMenu, creating it on first use.
     * @return the <code>ItemMenu</code> singleton.
     */
    public static ItemMenu getInstance()
        {
        // The item list is read only when the singleton is built. After clears() nulls the
        // instance, the next call builds a new menu from the list as it is at that moment.
        return instance == null ? instance = new ItemMenu(PlayerUnit.itemList) : instance;
    }

    private ItemMenu(ObjectList items)
    {
        super((byte)-2, items, Strings.itemMenuTitle, 200, 180);
        controls.clear();
        // The compact layout keeps drop as the only listed control and moves OK to the right soft
        // button. The full layout lists close, then OK.
        if(!GameState2.compactMenu)
            controls.add(closeButton);
        else
            controls.add(dropCommand);
        if(GameState2.compactMenu)
            rightButton = okButton;
        else
            controls.add(okButton);
        bottomLeftButton = okButton;
        bottomRightButton = closeButton;
        bottomCenterButton = closeButton;
        focusIndex = 0;
        setControls(0, controls);
    }

    /**
     * Handles the menu's own commands (10 and 11) by sending them to the server; other commands go to the list dialog.
     */
    public final void onPointerDown(int type, int id)
    {
        switch (type) {
        case 10: 
            if(selectedEntry != null)
                {
                // Use acts on the row last stored by onSelect or onCancel. With no entry stored,
                // the press is ignored.
                NetworkClient.getInstance().sendAction((byte)1, selectedEntry.contactId);
            }
            return;

        case 11:
            NetworkClient.getInstance().sendAction((byte)2, 0);
            return;
        }
        super.onPointerDown(type, id);
    }

    public final void onSelect()
    {
        // An empty list returns at once, and an out-of-range row is skipped without changing
        // selectedEntry.
        if(entries.size() == 0)
            return;
        if(selectedRow >= 0 && selectedRow < entries.size())
        {
            selectedEntry = (Contact)entries.get(selectedRow);
            // The entry is stored as selected even when it is the local player's own actor, but no
            // popup opens for it.
            if(selectedEntry != null && selectedEntry.contactId != WorldScreen.localPlayer.actorId)
            {
                ObjectList controlBox = new ObjectList();
                controlBox.add(cancelButton);
                controlBox.add(helpButton);
                controlBox.add(useCommand);
                controlBox.add(minButton);
                GameState2.popup.showMenu(controlBox, 2, selectedEntry.name);
            }
        }
    }

    public final void onCancel()
    {
        ObjectList controlBox = new ObjectList();
        String title = Strings.noSelectionTitle;
        if(selectedRow >= 0 && selectedRow < entries.size())
        {
            selectedEntry = (Contact)entries.get(selectedRow);
            if(selectedEntry != null)
            {
                controlBox.add(cancelButton);
                controlBox.add(helpButton);
                controlBox.add(useCommand);
                controlBox.add(minButton);
                title = selectedEntry.name;
            }
        }
        // Drop is appended last in every case, so with no valid row the popup holds only drop
        // under the no-selection title.
        controlBox.add(dropCommand);
        GameState2.popup.showMenu(controlBox, 2, title);
    }

    /**
     * Draws one row of the list: icon, name with optional index, subtitle and marker.
     */
    public final void drawRow(Graphics2 graphics, Contact item, int x, int y, int slotHeight, int color)
    {
        if(item != null)
        {
            String label = item.name;
            // A row named Rope with index 2 becomes "Rope - ", then the index text, a space and 2.
            // A negative index leaves the plain name.
            if(item.selectedIndex >= 0)
                label = new StringBuffer().append(label).append(" - ").append(Strings.indexText).append(" ").append(item.selectedIndex).toString();
            InterfaceRenderer.anim12.drawFrame(item.groupIndex, x + 25, y + 5, 0, 3, graphics);
            Font.titleFont.drawString(graphics, label, x + 30, y, 0);
            Font.textFont.drawString(graphics, item.subtitle, x + 25, y + GameState2.lineHeight, 0);
            // The marker is centred using the dialog's rowHeight field; with rowHeight 40 it sits
            // at y + 52.
            Actor2.drawMarker(graphics, item.anchorX, item.anchorY, item.anchorZ, x + 10, (32 + y) + rowHeight / 2, 0);
        }
    }

    public static void cinitclone() {
       ready = false;
    }

    public static void clears() {
        ready = false;
        instance = null;
    }

}
