/*
 * Shows a single shared list screen over GameData.updatables, whose rows are ChatMessage entries.
 * Choosing a row through onConfirm or onCancel opens a popup of buttons whose set depends on the
 * kind of the local player's own row and on GameState2.restricted; a pressed button comes back
 * through onReleased, which sends a network command, opens the input dialog or shows the player's
 * active effects. onTick refreshes row values from faction-0 units every 100 frames, and drawRow
 * paints each row.
 */
package game.ui2;

public final class ShopScreen extends ListScreen {
    private Button infoButton;
    private Button primaryButton;
    private Button secondaryButton;
    private Button tertiaryButton;
    private Button closeButton6;
    public static ShopScreen instance;

    static {
        Static.regClass(43);
        cinitclone();
    }

    public static ShopScreen getInstance() {
        // Built on first request; after clears nulls instance, the next call builds a fresh
        // screen.
        return instance == null ? (instance = new ShopScreen(GameData.updatables)) : instance;
    }
    private ShopScreen(ObjectList screen) {
        super((byte)-1, screen, Strings.shopTitle, 180, 180);
        // The numbers 3 and 7 to 10 given to these buttons are the ids onReleased switches on.
        this.infoButton = new Button(Strings.infoText, 3, 0, this);
        this.primaryButton = new Button(Strings.primaryText + " " + Strings.targetText, 7, 0, this);
        this.secondaryButton = new Button(Strings.secondaryText + " " + Strings.targetText, 8, 0, this);
        this.tertiaryButton = new Button(Strings.tertiaryText + " " + Strings.targetText, 9, 0, this);
        this.closeButton6 = new Button(Strings.listText, 10, 0, this);
        leftCommand = backButton;
        middleCommand = gaugeButton;
        rightCommand = closeButton;
    }
    public final void onLayout() {
        if (GameState2.needsReset()) {
            scrollPos = 0;
        }
        // Id 0 matches no case in onReleased and goes to the ListScreen handler.
        onReleased(0, buttons);
    }
    public final void onReleased(int id, int extra) {
        switch (id) {
            case 3:
                if (pendingItem != null) {
                    // Uses the row chosen by the last onConfirm or onCancel; its serial is
                    // narrowed to short.
                    Network.getInstance().sendCommand((byte)2, (short)pendingItem.serial);
                }
                return;
            case 7:
                // Primary and secondary send commands 2 and 3 with the local player's own id, not
                // the selected row's.
                Network.getInstance().sendCommand((byte)2, MapScene.defaultPlayer.unitId);
                return;
            case 8:
                Network.getInstance().sendCommand((byte)3, MapScene.defaultPlayer.unitId);
                return;
            case 9:
                GameState2.inputDialog.open(Strings.targetText, "", "", (byte)0, true);
                // The dialog returns to this same shared instance.
                GameState2.inputDialog.setReturnScreen(getInstance());
                return;
            case 10:
                MenuScreen menu;
                (menu = new MenuScreen()).showResultList(MapScene.defaultPlayer.activeEffects);
                GameState2.showScreen(menu);
                return;
            default:
                super.onReleased(id, extra);
                return;
        }
    }
    public final void onConfirm() {
        if (items.size() == 0) {
            return;
        }
        pendingItem = (ChatMessage)items.get(selectedRow);
        // Choosing the player's own row opens no menu.
        if (pendingItem == null || pendingItem.serial == MapScene.defaultPlayer.unitId) {
            return;
        }
        ObjectList screens = new ObjectList();
        ChatMessage obj;
        // Defaults to kind 1 when the player has no row of their own, which adds the info button.
        byte type = 1;
        if ((obj = ChatMessage.findById(MapScene.defaultPlayer.unitId, GameData.updatables)) != null) {
            type = obj.kind;
        }
        screens.add(okButton);
        screens.add(cancelButton);
        screens.add(helpButton);
        if (type == 1) {
            screens.add(infoButton);
        }
        GameState2.popupMenu.show(screens, 2, pendingItem.name);
    }
    public final void onCancel() {
        if (items.size() == 0) {
            return;
        }
        // Unlike onConfirm, the player's own row is not skipped here.
        pendingItem = (ChatMessage)items.get(selectedRow);
        if (pendingItem == null) {
            return;
        }
        ObjectList screens;
        (screens = new ObjectList()).add(primaryButton);
        screens.add(tertiaryButton);
        screens.add(closeButton6);
        ChatMessage obj;
        byte type = 1;
        if ((obj = ChatMessage.findById(MapScene.defaultPlayer.unitId, GameData.updatables)) != null) {
            type = obj.kind;
        }
        if (type == 1) {
            screens.add(secondaryButton);
            // In restricted mode info, ok, cancel and help are withheld, leaving primary,
            // tertiary, the list button and, for kind 1, secondary.
            if (!GameState2.restricted) {
                screens.add(infoButton);
            }
        }
        if (!GameState2.restricted) {
            screens.add(okButton);
            screens.add(cancelButton);
            screens.add(helpButton);
        }
        GameState2.popupMenu.show(screens, 2, pendingItem.name);
    }
    public final void drawRow(GraphicsContext gc, ChatMessage obj, int x, int y, int type, int unused) {
        String string = obj.name;
        // A negative slot omits the suffix; name Scout with slot 3 reads "Scout - 3".
        if (obj.slot >= 0) {
            string = string + " - " + obj.slot;
        }
        // Row state 0 draws shadowed text; any other value uses the selected font.
        if (type == 0) {
            Draw.drawTextShadowed(gc, string, x, y);
        } else {
            Fonts.selectedFont.drawString(gc, string, x, y, 0);
        }
        Format.drawGauge(gc, (byte)1, obj.posX, obj.posY, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
        Fonts.smallFont.drawString(gc, Config.iconLabel(obj.iconIndex) + " " + Strings.separatorText + " " + Config.altIconLabel((byte)obj.altIconIndex), x + padding5, y + 19, 0);
    }
    public final void onTick() {
        super.onTick();
        // Once every 100 frames, each row whose serial matches a faction-0 unit takes that unit's
        // max hp, hp and mp; rows for other units keep their old values.
        if (GameState2.frameCount % 100 == 0) {
            for (int i = 0; i < MapScene.unitList.size(); i++) {
                Actor unit = (Actor)MapScene.unitList.get(i);
                for (int j = 0; j < GameData.updatables.size(); j++) {
                    ChatMessage chatMessage;
                    if ((chatMessage = (ChatMessage)GameData.updatables.get(j)).serial == unit.unitId && unit.faction == 0) {
                        chatMessage.setSlots(unit.maxHp, unit.hp, unit.mp);
                    }
                }
            }
        }
    }
    public static void cinitclone() {}
    public static void clears() {
        instance = null;
    }
}
