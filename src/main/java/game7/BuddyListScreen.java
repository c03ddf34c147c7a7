package game7;

/**
 * List screen over the entries of GameData.effects, with command menus for the selected entry.
 */
public final class BuddyListScreen extends ListPanel {
    /**
     * The option to delete the selected friend.
     */
    private ActionButton deleteItem;

    /**
     * The chat option.
     */
    private ActionButton chatItem;

    /**
     * The invite option.
     */
    private ActionButton inviteItem;

    /**
     * The gift option.
     */
    private ActionButton giftItem;

    /**
     * The profile option.
     */
    private ActionButton profileItem;

    /**
     * The singleton instance.
     */
    public static BuddyListScreen instance;

    /**
     * Constructor for the list screen.
     *
     * @param model the list model
     */
    private BuddyListScreen(ObjectList model) {
        super((byte) -1, model, Strings.title, 180, 180);

        // Create the options
        deleteItem = new ActionButton(Strings.delete, 3, 0, this);
        chatItem = new ActionButton(Strings.chat + " " + Strings.friends, 7, 0, this);
        inviteItem = new ActionButton(Strings.invite + " " + Strings.friends, 8, 0, this);
        giftItem = new ActionButton(Strings.gift + " " + Strings.friends, 9, 0, this);
        profileItem = new ActionButton(Strings.profile, 10, 0, this);

        // Set the button tray
        secondaryButton = okButton;
        primaryButton = sliderButton;
        tertiaryButton = backButton;
    }

    /**
     * Returns the singleton instance.
     *
     * @return the singleton instance
     */
    public static BuddyListScreen getInstance() {
        if (instance == null) {
            // The model is bound once. After clearStatics, the next call builds a new screen over
            // GameData.effects as it is then.
            instance = new BuddyListScreen(GameData.effects);
        }

        return instance;
    }

    /**
     * Called when the menu is opened.
     */
    public final void onOpen() {
        if (GameState2.isIdle()) {
            // Reset the focus index back to the first row
            focusIndex = 0;
        }

        // Code 0 falls to the default case and is handled by ListPanel.
        onPointerUp(0, widgets);
    }

    public final void onPointerUp(int mouseButton, int action) {
        switch (mouseButton) {
            case 3:
                // entry holds the row last picked by onConfirm or onCancel. Nothing is sent before
                // one has been picked.
                if (entry != null) {
                    Network.getInstance().sendCommand((byte) 2, (short) entry.channelId);
                }
                break;

            // Chat command
            case 7:
                // Send the command
                Network.getInstance().sendCommand((byte) 2, GameScreen.player.id);
                // Chat and invite send the player's own id, not the selected entry's.
                break;

            // Invite command
            case 8:
                // Send the command
                Network.getInstance().sendCommand((byte) 3, GameScreen.player.id);
                break;

            // Gift command
            case 9:
                // Open the dialog and push this screen
                GameState2.dialogs.showDialog(Strings.friends, "", "", (byte) 0, true);
                GameState2.dialogs.pushScreen(getInstance());
                break;

            // Profile command
            case 10:
                // Create a new menu screen
                MenuScreen screen = new MenuScreen();

                // Fill it with the player's event queue
                screen.showEntries(GameScreen.player.eventQueue);

                // Open the menu
                GameState2.openScreen(screen);
                break;

            default:
                super.onPointerUp(mouseButton, action);
                break;
        }
    }

    public final void onConfirm() {
        // Verify that the list is not empty
        if (entries.size() != 0) {
            // Get the selected user
            entry = (ChatMessage) entries.get(selectedRow);

            // Verify the user is not the player
            if ((entry != null) && (entry.channelId != GameScreen.player.id)) {
                ObjectList model = new ObjectList();

                // Get the player event
                ChatMessage event = ChatMessage.findById(GameScreen.player.id, GameData.effects);

                // Get the player's kind
                byte natureId = (event == null) ? (byte) 1 : event.kind;

                // Add the menu commands
                model.add(itemButton);
                model.add(useButton);
                model.add(dropButton);

                // Only offer deletion when the player's kind is 1
                if (natureId == 1) {
                    model.add(deleteItem);
                }

                // Open the menu dialog
                GameState2.menuHost.openMenu(model, 2, entry.name);
            }
        }
    }

    public final void onCancel() {
        // Verify that the list is not empty
        if (entries.size() == 0) {
            return;
        }

        // Get the user
        entry = (ChatMessage) entries.get(selectedRow);

        if (entry != null) {
            // Create the command model
            ObjectList model = new ObjectList();

            // Add the menu commands
            model.add(chatItem);
            model.add(giftItem);
            model.add(profileItem);

            // Get the player event
            ChatMessage event = ChatMessage.findById(GameScreen.player.id, GameData.effects);

            // Get the player kind id
            byte kindId = (event == null) ? (byte) 1 : event.kind;

            // Invite needs kind 1. Delete also needs the screen to be unlocked.
            if (kindId == 1) {
                model.add(inviteItem);

                if (!GameState2.locked) {
                    model.add(deleteItem);
                }
            }

            if (!GameState2.locked) {
                // Add the menu commands
                model.add(itemButton);
                model.add(useButton);
                model.add(dropButton);
            }

            // Open the menu dialog
            GameState2.menuHost.openMenu(model, 2, entry.name);
        }
    }

    public final void onTick() {
        super.onTick();

        // Every 100 ticks
        if ((GameState2.tick % 100) == 0) {
            // Update each entry from its matching team-0 unit
            for (int i = 0; i < GameScreen.units.size(); ++i) {
                Actor actor = (Actor) GameScreen.units.get(i);

                for (int j = 0; j < GameData.effects.size(); ++j) {
                    ChatMessage event = (ChatMessage) GameData.effects.get(j);

                    if ((event.channelId == actor.id) && (actor.team == 0)) {
                        event.setCursor(actor.height, actor.width, actor.depth);
                    }
                }
            }
        }
    }

    /**
     * Draws one list entry.
     */
    public final void drawEntry(ScreenGraphics g,
                                      ChatMessage event,
                                      int x,
                                      int y,
                                      int width,
                                      int height) {
        // Get the event's name
        String namePrefix = event.name;

        // Append the slot number
        if (event.slot >= 0) {
            // A negative slot adds no suffix. Slot 2 appends " - 2".
            namePrefix += " - " + event.slot;
        }

        // If the user is not selected
        if (width == 0) {
            // Draw the user's name
            Draw.drawText(g, namePrefix, x, y);
        } else {
            // Draw the user's name
            Fonts.regularFont.drawText(g, namePrefix, x, y, 0);
        }

        // The number is drawn 12 below the name, and the label line below at 19.
        NumberFormat.drawNumber(g,
                (byte) 1,
                event.tick,
                event.total,
                x,
                y + 12,
                0,
                6,
                66,
                -1,
                false,
                0,
                false,
                0);

        Fonts.smallFont.drawText(g, (Settings.iconName(event.iconId) + " " + Strings.levelLabel + " " + Settings.typeName((byte) event.iconSlot)), x + padding9, y + 19, 0);
    }

    /**
     * Initializes static and global variables.
     */
    public static void initStatics() {
    }

    /**
     * Removes static and global variables.
     */
    public static void clearStatics() {
        instance = null;
    }

    static {
        Static.regClass(43);
        initStatics();
    }
}
