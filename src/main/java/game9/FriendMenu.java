package game9;

/**
 * Singleton list window over HeroActor.partyMembers, the party's member panel (the server's -44, -42
 * and -41), the player's own row among its members. Selecting an entry opens a popup of actions;
 * the own row's kind 1 (the party's leader) adds the leader's entries.
 */
public final class FriendMenu extends ListWindow {
    private MapActor kickButton;
    private MapActor leavePartyButton;
    private MapActor disbandPartyButton;
    private MapActor partyChatButton;
    private MapActor partyInfoButton;
    public static FriendMenu instance;

    /**
     * Created on first use. clearStatics drops it, so the next call builds a new one.
     */
    public static FriendMenu getInstance() {
        return (instance == null) ? (instance = new FriendMenu(HeroActor.partyMembers)) : instance;
    }

    private FriendMenu(ObjectList list) {
        super((byte) -1, list, Strings.groupListTitle, 180, 180);
        // The number after each label is the id that onPointerPress switches on.
        kickButton = new MapActor(Strings.kickLabel, 3, 0, this);
        leavePartyButton = new MapActor(Strings.leaveGroupLabel + " " + Strings.groupLabel, 7, 0,
                this);
        disbandPartyButton = new MapActor(Strings.disbandGroupLabel + " " + Strings.groupLabel, 8, 0, this);
        partyChatButton = new MapActor(Strings.chatLabel + " " + Strings.groupLabel, 9, 0, this);
        partyInfoButton = new MapActor(Strings.infoLabel, 10, 0, this);
        optionButton = okButton;
        confirmButton = exitButton;
        menuButton = rowOptionsButton;
    }

    public final void onLayout() {
        if (GameState.isKeypadMode()) {
            focusIndex = 0; // focus first row
        }
        layoutButtons(0, widgets);
    }

    public final void onPointerPress(int id, int button) {
        switch (id) {
            default:
                super.onPointerPress(id, button);
                return;
            // Id 3 sends action 2 for the selected entry's id cast to short (the leader puts the
            // member out). Ids 7 and 8 send actions 2 and 3 for the player's own session id (the
            // player leaves; the leader ends the party).
            case 3:
                if (selectedEntry != null) {
                    Network.getInstance().sendFriendAction((byte) 2, (short) selectedEntry.id);
                }
                return;
            case 7:
                Network.getInstance().sendFriendAction((byte) 2, WorldScreen.session.id);
                return;
            case 8:
                Network.getInstance().sendFriendAction((byte) 3, WorldScreen.session.id);
                return;
            case 9:
                // The party's one tab, named after the list: its channel's (Strings.partyTab).
                GameState.chatScreen.addChatTab(Strings.groupLabel, "", "", (byte) 0, true);
                // Chat returns to this menu when closed.
                GameState.chatScreen.showScreen(getInstance());
                return;
            case 10:
                MsgDialog msgBox = new MsgDialog();
                msgBox.showList(WorldScreen.session.partyInfoLines);
                // An empty list builds no dialog (showList leaves it unbuilt), so none is shown.
                if (msgBox.labels != null) {
                    GameState.showDialog(msgBox);
                }
                return;
        }
    }

    // opens the action panel for the selected entry, unless it is the player
    public final void onSelect() {
        if (items.size() != 0) {
            selectedEntry = (Message) (items.get(selectedRow));
            // The player's own entry gets no popup.
            if (selectedEntry != null && selectedEntry.id != WorldScreen.session.id) {
                ObjectList actions = new ObjectList();
                Message msg = Message.findById(WorldScreen.session.id, HeroActor.partyMembers); // find self in the party
                // Rank defaults to 1 when the player is not in the list, so the put-out option
                // still shows.
                byte rank = 1;
                if (msg != null) {
                    rank = msg.kind;
                }
                actions.add(playerInfoButton);
                actions.add(messageButton);
                actions.add(addFriendButton);
                if (rank == 1) {
                    actions.add(kickButton);
                }
                GameState.popupMenu.showMenu(actions, 2, selectedEntry.sender); // open action panel
            }
        }
    }

    // opens the full action panel for the selected entry
    public final void onCancel() {
        if (items.size() != 0) {
            selectedEntry = (Message) (items.get(selectedRow));
            if (selectedEntry != null) {
                ObjectList actions = new ObjectList();
                actions.add(leavePartyButton);
                actions.add(partyChatButton);
                actions.add(partyInfoButton);
                Message msg = Message.findById(WorldScreen.session.id, HeroActor.partyMembers); // find self in the party
                byte rank = 1;
                if (msg != null) {
                    rank = msg.kind;
                }
                if (rank == 1) {
                    actions.add(disbandPartyButton);
                    // Touch mode hides the kick, player info, message and add-friend buttons.
                    if (!GameState.touchMode) {
                        actions.add(kickButton);
                    }
                }
                if (!GameState.touchMode) {
                    actions.add(playerInfoButton);
                    actions.add(messageButton);
                    actions.add(addFriendButton);
                }
                GameState.popupMenu.showMenu(actions, 2, selectedEntry.sender); // open action panel
            }
        }
    }

    // renders a member block
    public final void paintItem(ScreenGraphics g, Message entry, int x, int y, int row, int width) {
        String displayName = entry.sender;
        // A negative count is not shown; otherwise a count of 3 gives "name - 3".
        if (entry.count >= 0) {
            displayName = displayName + " - " + entry.count; // append count if present
        }
        if (row == 0) {
            HudPanel.drawTextSmall(g, displayName, x, y);
        } else {
            Fonts.defaultFont.drawString(g, displayName, x, y, 0);
        }
        // avatar
        Camera.drawBar(g, (byte) 1, entry.hp, entry.maxHp, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
        String jobMap = Config3.jobName(entry.x) + " " + Strings.locationSeparator + " " + Config3.nameOf((byte) entry.y);
        Fonts.smallFont.drawString(g, jobMap, x + itemPadding, y + 19, 0); // render job and map info
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }

    // update loop
    public final void onUpdate() {
        super.onUpdate();
        // Every 100 ticks, team-0 units whose id matches an entry copy hp, maxHp and mp into it.
        // The cost is units times entries.
        if (GameState.frameCount % 100 == 0) {
            // periodically copy stats of visible team-0 units into their entries
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Actor actor = (Actor) WorldScreen.units.get(i);
                for (int j = 0; j < HeroActor.partyMembers.size(); j++) {
                    Message msg = (Message) HeroActor.partyMembers.get(j);
                    if (msg.id == actor.id && actor.team == 0) {
                        msg.setCounts(actor.hp, actor.maxHp, actor.mp);
                    }
                }
            }
        }
    }

    static {
        Static.regClass(43);
        initStatics();
    }
}
