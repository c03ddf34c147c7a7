/*
 * Singleton screen listing Message rows from Hero.idleSpells. onItemChosen and onCancel take the
 * selected row and open a popup built from preallocated widgets. onPress maps their command ids
 * (3, 7, 8, 9, 10) to network sends or dialogs and passes any other id to Screen. Every 100th
 * frame, onEnter copies size values from matching kind-0 actors into the rows.
 */
package game.ui;

/**
 * Menu for selecting a player.
 * Options vary by player relationship.
 */
public final class PlayerActionMenu extends Screen {

    /**
     * The second constructor argument is the command id handled in onPress: invite 3, challenge 7,
     * trade 8, whisper 9, profile 10.
     */
    private Widget inviteItem = new Widget(Strings.invite, 3, 0, this);
    private Widget challengeItem = new Widget(Strings.challenge + " " + Strings.player, 7, 0, this);
    private Widget tradeItem = new Widget(Strings.trade + " " + Strings.player, 8, 0, this);
    private Widget whisperItem = new Widget(Strings.whisper + " " + Strings.player, 9, 0, this);
    private Widget profileItem = new Widget(Strings.profile, 10, 0, this);
    public static PlayerActionMenu instance;

    static {
        Static.regClass(43);
        initStatics();
    }

    /**
     * Built lazily on the first call. clearStatics drops it, so the next call builds a fresh menu.
     */
    public static PlayerActionMenu getInstance() {
        if (instance == null) {
            instance = new PlayerActionMenu(Hero.idleSpells);
        }
        return instance;
    }

    private PlayerActionMenu(ObjectList items) {
        super((byte) -1, items, Strings.title, 180, 180);
        this.leftKey = confirmButton;
        this.rightKey = sliderButton;
        this.centerKey = backButton;
    }

    /**
     * Focus returns to the first row only when GameState.isIdle(); otherwise the previous focus is
     * kept.
     */
    public final void onOpen() {
        if (GameState.isIdle()) {
            this.focusIndex = 0;
        }
        this.layoutButtons(0, this.controls);
    }

    public final void onPress(int command, int type) {
        switch (command) {
            // Invite needs a selected row and sends that row's messageId cast to short. Challenge
            // and trade send the local player's ownerId instead.
            case 3:
                if (this.selectedEntry != null) {
                    // Invite
                    NetworkClient.instance().send((byte) 2, (short) this.selectedEntry.messageId);
                }
                return;
            case 7:
                // Challenge
                NetworkClient.instance().send((byte) 2,
                        WorldScene.player.ownerId);
                return;
            case 8:
                // Trade
                NetworkClient.instance().send((byte) 3,
                        WorldScene.player.ownerId);
                return;
            case 9:
                // Whisper
                GameState.dialog.setContent(Strings.player, "", "", (byte) 0, true);
                GameState.dialog.showPanel(
                        PlayerActionMenu.getInstance());
                return;
            case 10:
                // Profile
                {
                    MsgDialog statsScreen = new MsgDialog();
                    statsScreen.showCharacterStats(
                            WorldScene.player.stats);
                    GameState.openScreen(statsScreen);
                    return;
                }
        }
        super.onPress(command, type);
        return;
    }

    /**
     * Stops on an empty list, a null row, or the local player's own row. relation is the category
     * of the player's own row and defaults to 1 when that row is absent; only relation 1 adds
     * invite.
     */
    public final void onItemChosen() {
        if (this.rows.size() == 0) {
            return;
        }
        this.selectedEntry = (Message) this.rows.get(this.selectedRow);
        if (this.selectedEntry == null) {
            return;
        }

        if (this.selectedEntry.messageId == WorldScene.player.ownerId) {
            return;
        }

        ObjectList items = new ObjectList();
        Message me = Message.findById(WorldScene.player.ownerId,
                Hero.idleSpells);
        byte relation = me != null ? me.category : (byte) 1;

        items.add(this.actionButton);
        items.add(this.cancelButton);
        items.add(this.helpButton);
        if (relation == 1) {
            items.add(this.inviteItem);
        }

        GameState.popupMenu.showPopup(items, 2, this.selectedEntry.title);
    }

    /**
     * Unlike onItemChosen, this does not skip the player's own row. Trade and invite need relation
     * 1. Invite and the three buttons also need GameState.readOnly to be false.
     */
    public final void onCancel() {
        if (this.rows.size() == 0) {
            return;
        }
        this.selectedEntry = (Message) this.rows.get(this.selectedRow);
        if (this.selectedEntry == null) {
            return;
        }

        ObjectList items = new ObjectList();
        items.add(this.challengeItem);
        items.add(this.whisperItem);
        items.add(this.profileItem);
        Message me = Message.findById(WorldScene.player.ownerId,
                Hero.idleSpells);
        byte relation = me != null ? me.category : (byte) 1;
        if (relation == 1) {
            items.add(this.tradeItem);
            if (!GameState.readOnly) {
                items.add(this.inviteItem);
            }
        }

        if (!GameState.readOnly) {
            items.add(this.actionButton);
            items.add(this.cancelButton);
            items.add(this.helpButton);
        }

        GameState.popupMenu.showPopup(items, 2, this.selectedEntry.title);
    }

    public final void drawRow(DrawContext g, Message entry, int x, int y, int type, int selected) {
        String title = entry.title;
        if (entry.groupIndex >= 0) {
            title = title + " - " + entry.groupIndex;
        }
        if (type == 0) {
            UiFrames.drawText(g, title, x, y);
        } else {
            Fonts.highlightFont.drawText(g, title, x, y, 0);
        }
        HudRenderer.drawIcon(g, (byte) 1,
                entry.groupFirst, entry.groupSecond, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
        Fonts.detailFont.drawText(g, GameConfig.formatValue(entry.imageId) + " " + Strings.levelLabel + " " + GameConfig.formatType((byte) entry.imageFrame), x + this.padding, y + 19, 0);
    }

    public final void onEnter() {
        super.onEnter();
        // Each actor is checked against every row. A row matching several kind-0 actors ends with
        // the last actor's values.
        if (GameState.frameTick % 100 == 0) {
            for (int i = 0; i < WorldScene.actors.size(); i++) {
                Actor actor = (Actor) WorldScene.actors.get(i);
                for (int j = 0; j < Hero.idleSpells.size(); j++) {
                    Message entry = (Message) Hero.idleSpells.get(j);
                    if (entry.messageId == actor.ownerId
                            && actor.kind == 0) {
                        entry.setGroup(actor.height, actor.width, actor.depth);
                    }
                }
            }
        }
    }

    public static void initStatics() {}
    public static void clearStatics() {
        instance = null;
    }

}
