/*
 * Shows the member list from GameData.memberList as a single shared window and opens context menus
 * of actions for the selected row. Each row is drawn with a label, a timer bar and a kind line.
 * onConfirm and onClose store the selected entry in selectedOption and build the option list. The
 * action codes given to the buttons (3, 7, 8, 9, 10) are the cases onPointerPressed switches on;
 * there they send network commands, open text input or open an event list screen. onActivate
 * periodically copies timer values from matching side-0 actors into the entries.
 */
package game8;

public final class ItemMenu extends ListWindow {
    private Actor3 buyButton;
    private Actor3 useButton;
    private Actor3 sellButton;
    private Actor3 giftButton;
    private Actor3 backButton13;
    public static ItemMenu instance;

    static {
        Static.regClass(43);
        cinitclone();
    }

    /**
     * Builds the menu on the first call and returns the same one after that; once clears() has
     * run, the next call builds a fresh menu over whatever GameData.memberList holds then.
     */
    public static ItemMenu getInstance() {
        return instance == null ? (instance = new ItemMenu(GameData.memberList)) : instance;
    }

    private ItemMenu(ObjectList items) {
        super((byte)-1, items, Strings.menuTitle, 180, 180);
        this.buyButton = new Actor3(Strings.buyLabel, 3, 0, this);
        this.useButton = new Actor3(Strings.useLabel + " " + Strings.groupLabel, 7, 0, this);
        this.sellButton = new Actor3(Strings.sellLabel + " " + Strings.groupLabel, 8, 0, this);
        this.giftButton = new Actor3(Strings.giftLabel + " " + Strings.groupLabel, 9, 0, this);
        this.backButton13 = new Actor3(Strings.listLabel, 10, 0, this);
        // The inherited up, fire and down slots are rebound to the inherited confirm, back and
        // close buttons.
        super.upButton = this.confirmButton;
        super.fireButton = this.backButton;
        super.downButton = this.closeButton;
    }

    /**
     * On touch input, focus goes back to the first widget; action 0 has no case below, so the call
     * falls through to the superclass handler.
     */
    public final void onInit() {
        if (GameState.isTouchInput()) {
            this.focusIndex = 0;
        }

        this.onPointerPressed(0, this.widgets);
    }

    public final void onPointerPressed(int action, int arg) {
        switch(action) {
            case 3:
                // selectedOption is set only by onConfirm or onClose, so a row must have been
                // picked first; the server id is narrowed to short for the command.
                if (this.selectedOption != null) {
                    NetworkSender.getInstance().sendCommand((byte)2, (short)this.selectedOption.serverId);
                }
                break;
            case 7:
                // Codes 7 and 8 send commands 2 and 3 with the player's own unit id, not the
                // selected row's.
                NetworkSender.getInstance().sendCommand((byte)2, Effects.player.unitId);
                break;
            case 8:
                NetworkSender.getInstance().sendCommand((byte)3, Effects.player.unitId);
                break;
            case 9:
                // The text input is shown with this menu instance, reached through getInstance(),
                // as its owner.
                GameState.textInput.prepare(Strings.groupLabel, "", "", (byte)0, true);
                GameState.textInput.show(getInstance());
                break;
            case 10:
                MenuScreen screen;
                (screen = new MenuScreen()).showList(Effects.player.activeEvents);
                GameState.openWindow(screen);
                break;
            default:
                super.onPointerPressed(action, arg);
        }

    }

    public final void onConfirm() {
        // An empty list makes this a no-op; otherwise selectedRow indexes the current entries.
        if (this.entries.size() != 0) {
            this.selectedOption = (ScreenItem)this.entries.get(this.selectedRow);
            // No menu opens for the player's own row.
            if (this.selectedOption != null && this.selectedOption.serverId != Effects.player.unitId) {
                ObjectList options = new ObjectList();
                ScreenItem own = ScreenItem.findById(Effects.player.unitId, GameData.memberList);
                // The group defaults to 1 when the player is not found in memberList; only group 1
                // is offered the buy option.
                byte group = 1;
                if (own != null) {
                    group = own.group;
                }

                options.add(this.extraButton1);
                options.add(this.extraButton2);
                options.add(this.extraButton3);
                if (group == 1) {
                    options.add(this.buyButton);
                }

                GameState.contextMenu.show(options, 2, this.selectedOption.text);
            }
        }

    }

    public final void onClose() {
        // Unlike onConfirm, this also opens for the player's own row. Use, gift and list are
        // always offered. Sell needs group 1, buy needs group 1 and no limited mode, and the three
        // inherited extra buttons are left out in limited mode.
        if (this.entries.size() != 0) {
            this.selectedOption = (ScreenItem)this.entries.get(this.selectedRow);
            if (this.selectedOption != null) {
                ObjectList options;
                (options = new ObjectList()).add(this.useButton);
                options.add(this.giftButton);
                options.add(this.backButton13);
                ScreenItem own = ScreenItem.findById(Effects.player.unitId, GameData.memberList);
                byte group = 1;
                if (own != null) {
                    group = own.group;
                }

                if (group == 1) {
                    options.add(this.sellButton);
                    if (!GameState.limitedMode) {
                        options.add(this.buyButton);
                    }
                }

                if (!GameState.limitedMode) {
                    options.add(this.extraButton1);
                    options.add(this.extraButton2);
                    options.add(this.extraButton3);
                }

                GameState.contextMenu.show(options, 2, this.selectedOption.text);
            }
        }

    }

    public final void paintRow(Painter painter, ScreenItem item, int x, int y, int state, int row) {
        String label = item.text;
        // A non-negative slot is appended, e.g. slot 3 turns "Name" into "Name - 3".
        if (item.slot >= 0) {
            label = label + " - " + item.slot;
        }

        // State 0 uses the panel's plain text drawing; any other state uses the regular font.
        if (state == 0) {
            HudPanel.drawTextPlain(painter, label, x, y);
        } else {
            Fonts.regular.drawString(painter, label, x, y, 0);
        }

        // The bar sits 12 below the label and is drawn from the entry's timer and delay; the kind
        // line follows at 19.
        Background.drawBar(painter, (byte)1, item.timer, item.delay, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
        Fonts.small.drawString(painter, GameState2.kindName(item.kind) + " " + Strings.connectorWord + " " + GameState2.subKindName((byte)item.subKind), x + this.padding, y + 19, 0);
    }

    public final void onActivate() {
        super.onActivate();
        // Refresh the bar values of listed entries every 100 frames.
        if (GameState.frameCounter % 100 == 0) {
            // Each entity is checked against every member entry by id, so the cost grows with both
            // list sizes. Only side-0 actors are copied, and every entry with a matching id is
            // updated.
            for (int i = 0; i < Effects.entities.size(); i++) {
                Actor actor = (Actor) Effects.entities.get(i);
                for (int j = 0; j < GameData.memberList.size(); j++) {
                    ScreenItem entry = (ScreenItem) GameData.memberList.get(j);
                    if (entry.serverId == actor.unitId && actor.side == 0) {
                        entry.setTiming(actor.timer, actor.delay, actor.timerStep);
                    }
                }
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
