/*
 * Shows the entries of Hero.moveQueue in a single shared list window and turns the player's
 * choices into network requests or other screens. Selecting or cancelling on a row builds a popup
 * of MenuItems whose command codes come back through onPress. Codes 3, 7, 8, 9 and 10 are handled
 * here, and every other code goes to the superclass. reset also copies positions from world actors
 * into the matching entries on every hundredth frame.
 */
package game5;

public final class PlayerMenu extends ItemListWindow {

    /**
     * Each button carries the command code that onPress switches on: view 3, trade 7, gift 8, chat
     * 9 and profile 10.
     */
    private MenuItem viewButton = new MenuItem(Strings.viewLabel, 3, 0, this);
    private MenuItem tradeButton = new MenuItem(Strings.tradeLabel + " " + Strings.itemWord, 7, 0, this);
    private MenuItem giftButton = new MenuItem(Strings.giftLabel + " " + Strings.itemWord, 8, 0, this);
    private MenuItem chatButton = new MenuItem(Strings.chatLabel + " " + Strings.itemWord, 9, 0, this);
    private MenuItem profileButton = new MenuItem(Strings.profileLabel, 10, 0, this);
    public static PlayerMenu instance;

    /**
     * Built lazily on first use over Hero.moveQueue; once clears drops the instance, the next call
     * builds a new one.
     */
    public static PlayerMenu getInstance() {
        return instance == null ? (instance = new PlayerMenu(Hero.moveQueue)) : instance;
    }

    private PlayerMenu(ObjectList items) {
        super((byte)-1, items, Strings.title, 180, 180);
        bottomLeftButton = okButton;
        bottomButton = maxButton;
        bottomRightButton = cancelButton;
    }

    public final void onOpen() {
        if (GameState.shouldResetFocus()) {
            buttonIndex = 0;
        }
        // Command 0 matches no case in onPress, so it reaches the superclass handler with the
        // buttons value as state.
        onPress(0, buttons);
    }

    public final void onPress(int command, int state) {
        switch (command) {
            case 3:
                if (selectedItem != null) {
                    // The short cast keeps only the low 16 bits of the selected entry's uid.
                    Network.getInstance().sendRequest((byte)2, (short)selectedItem.uid);
                }
                break;

            case 7:
                // Trade and gift send request types 2 and 3 with the id of WorldScreen.walker,
                // whereas view sends type 2 with the selected entry's uid.
                Network.getInstance().sendRequest((byte)2, WorldScreen.walker.id);
                break;

            case 8:
                Network.getInstance().sendRequest((byte)3, WorldScreen.walker.id);
                break;

            case 9:
                GameState.prompt.open(Strings.itemWord, "", "", (byte)0, true);
                // The singleton, not a new window, is registered as the prompt's owner.
                GameState.prompt.setOwner(getInstance());
                break;

            case 10:
                // A fresh dialog is built on every profile press and filled from the walker's
                // rightRoute.
                MsgDialog dialog = new MsgDialog();
                dialog.showList(WorldScreen.walker.rightRoute);
                GameState.showScreen(dialog);
                break;

            default:
                super.onPress(command, state);
                break;
        }
    }

    public final void onSelect() {
        if (entries.size() != 0) {
            selectedItem = (ChatEntry)entries.get(selectedIndex);
            // The walker's own row gets no popup. balance defaults to 1 when the walker has no
            // entry in the queue, so view is offered in that case too.
            if (selectedItem != null && selectedItem.uid != WorldScreen.walker.id) {
                ObjectList commands = new ObjectList();
                ChatEntry player = ChatEntry.findById(WorldScreen.walker.id, Hero.moveQueue);
                byte balance = 1;

                if (player != null) {
                    balance = player.kind;
                }

                commands.add(prevButton);
                commands.add(nextButton);
                commands.add(backButton);
                if (balance == 1) {
                    commands.add(viewButton);
                }

                GameState.popupMenu.show(commands, 2, selectedItem.name);
            }
        }
    }

    /**
     * Unlike onSelect, this also opens a popup for the walker's own row. With kind 1 and not busy,
     * the popup lists trade, chat, profile, gift, view, prev, next and back; when busy it lists
     * only trade, chat, profile and gift.
     */
    public final void onCancel() {
        if (entries.size() != 0) {
            selectedItem = (ChatEntry)entries.get(selectedIndex);
            if (selectedItem != null) {
                ObjectList commands = new ObjectList();
                commands.add(tradeButton);
                commands.add(chatButton);
                commands.add(profileButton);

                ChatEntry player = ChatEntry.findById(WorldScreen.walker.id, Hero.moveQueue);
                byte balance = 1;

                if (player != null) {
                    balance = player.kind;
                }

                if (balance == 1) {
                    commands.add(giftButton);
                    if (!GameState.busy) {
                        commands.add(viewButton);
                    }
                }

                if (!GameState.busy) {
                    commands.add(prevButton);
                    commands.add(nextButton);
                    commands.add(backButton);
                }

                GameState.popupMenu.show(commands, 2, selectedItem.name);
            }
        }
    }

    public final void drawItem(Painter painter, ChatEntry item, int x, int y, int state, int accent) {
        String name = item.name;

        // A negative level hides the suffix, so a name X with level 3 is shown as X - 3.
        if (item.level >= 0) {
            name = name + " - " + item.level;
        }

        if (state == 0) {
            UiPainter.drawTextPlain(painter, name, x, y);
        } else {
            Fonts.bold.drawString(painter, name, x, y, 0);
        }

        Formatter.drawValue(painter, (byte)1, item.x, item.y, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
        Fonts.small.drawString(painter, GameConfig.describeSource(item.sourceId) + " " + Strings.unitWord + " " + GameConfig.describeTarget((byte)item.targetId), x + padding7, y + 19, 0);
    }

    public final void reset() {
        super.reset();
        // On every hundredth frameTick, each world actor of kind 0 copies its baseY, size and
        // depth into every queue entry with the same uid, because the inner loop does not stop at
        // the first match.
        if (GameState.frameTick % 100 == 0) {
            for (int i = 0; i < WorldScreen.entities.size(); i++) {
                Actor entity = (Actor)WorldScreen.entities.get(i);
                for (int j = 0; j < Hero.moveQueue.size(); j++) {
                    ChatEntry player;
                    if ((player = (ChatEntry)Hero.moveQueue.get(j)).uid == entity.id && entity.kind == 0) {
                        player.setPosition(entity.baseY, entity.size, entity.depth);
                    }
                }
            }
        }
    }
    public static void cinitclone()
    {
    }
    public static void clears()
    {
      instance = null;
    }
    static
    {
      Static.regClass(43);
      cinitclone();
    }
}
