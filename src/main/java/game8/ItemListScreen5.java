/*
 * List window that shows ScreenItem rows, each with an icon, a name and a detail line, and maps
 * button codes to network requests. The constructor creates one button for each action code from
 * 15 to 26, with two buttons sharing 25, but lays out at most the close and confirm buttons.
 * onPointerPressed works on the selected item, sends a request keyed by its server id through
 * NetworkSender and, for the consuming actions, removes the row and refreshes game state. Codes
 * that break instead of returning also reach the ListWindow handler.
 */
package game8;

public final class ItemListScreen5 extends ListWindow {

    private Actor3 firstButton;

    public Actor3 dropButton;

    public Actor3 equipButton;

    public Actor3 infoButton;

    public Actor3 sellButton;

    public Actor3 useButton;

    public Actor3 backButton14;

    public Actor3 closeButton13;

    public Actor3 transferButton;

    public Actor3 stackButton;

    public Actor3 splitButton;

    public Actor3 discardButton;

    public static Actor3 gridButton;

    public static SpriteSheet iconRenderer;

    public static Image2 overlayImage;

    public static int iconWidth;

    public static int iconHeight;

    static {
        Static.regClass(52);
        cinitclone();
    }

    public ItemListScreen5(ObjectList list) {
        super((byte)-3, list, Strings.listTitle, 180, 180);
        // The list area is the panel height minus GameState.maxHeight and a 10-pixel margin, and
        // without touch mode one more slot height is taken off; for example, panel 300, maxHeight
        // 40 and slot 20 give 300 - 40 - 10 - 20 = 230.
        listHeight = panelHeight - GameState.maxHeight - 10;
        if (!GameState.touchMode)
            listHeight -= Actor3.slotHeight;
        // This call must follow the height change so that the scroll range matches the shortened
        // list.
        updateScrollArea();
        firstButton = new Actor3(Strings.labelClose, 15, this);
        dropButton = new Actor3(Strings.labelDrop, 16, this);
        equipButton = new Actor3(Strings.labelAction, 17, this);
        infoButton = new Actor3(Strings.labelInfo, 18, this);
        // The button is kept in a static field, so each new screen replaces the one held there,
        // and clears sets it to null.
        gridButton = new Actor3(Strings.labelAction, 19, this);
        sellButton = new Actor3(Strings.labelAction, 20, this);
        useButton = new Actor3(Strings.labelAction, 21, this);
        backButton14 = new Actor3(Strings.labelBack, 22, this);
        closeButton13 = new Actor3(Strings.labelClose, 23, this);
        transferButton = new Actor3(Strings.labelAction, 24, this);
        // Both of these buttons use code 25 and differ only in the extra 0 or 1 argument; case 25
        // sends request type 2 for a nonzero value and type 1 for zero.
        stackButton = new Actor3(Strings.labelAction, 25, 0, this);
        splitButton = new Actor3(Strings.labelSplit, 25, 1, this);
        discardButton = new Actor3(Strings.labelAction, 26, this);
        // The widget list is emptied so that only the buttons chosen below for the current input
        // mode are laid out.
        widgets.clear();
        if (!GameState.touchMode)
            widgets.add(firstButton);
        // In touch mode the confirm button is assigned to rightButton instead of being laid out;
        // in both modes it also becomes upButton, and the close button is bound to fire.
        if (GameState.touchMode)
            rightButton = confirmButton;
        else
            widgets.add(confirmButton);
        upButton = confirmButton;
        fireButton = firstButton;
        focusIndex = 0;
        allowDrag = true;
        layoutWidgets(0, widgets);
    }

    /**
     * Keyboard mode resets focus to the first widget on each init, while touch mode keeps its
     * focus index; the layout is redone in both modes.
     */
    public final void onInit() {
        if (!GameState.touchMode) {
            focusIndex = 0;
        }
        layoutWidgets(0, widgets);
    }

    public final void onPointerPressed(int code, int value) {
        switch (code) {
            default:
                break;
            // The highlighted row is resolved to its item before activation. If the row is out of
            // range, the previously selected item is activated instead, and nothing happens when
            // there is none.
            case 15:
                if (selectedRow >= 0 && selectedRow < entries.size()) {
                    selectedOption = (ScreenItem)entries.get(selectedRow);
                }
                if (selectedOption != null) {
                    selectedOption.activate();
                }
                return;
            // Cases 16, 17, 19, 20 and 21 share one pattern: send a request keyed by the item's
            // server id, remove the row locally right after sending, clamp the selection into the
            // shorter list and refresh state.
            case 16:
                if (selectedOption != null) {
                    NetworkSender.getInstance().send((byte)3, selectedOption.serverId);
                    entries.remove(selectedOption);
                    clampSelection();
                    GameState.refreshState();
                }
                return;
            case 17:
                if (selectedOption != null) {
                    NetworkSender.getInstance().sendDelete((byte)4, (short)selectedOption.serverId);
                    entries.remove(selectedOption);
                    clampSelection();
                    GameState.refreshState();
                }
                return;
            // This delegates to onRowAction, which removes the row and also handles chat-contact
            // rows; a null selection does nothing there, but state is still refreshed.
            case 18:
                onRowAction(selectedOption);
                GameState.refreshState();
                return;
            case 19:
                if (selectedOption != null) {
                    NetworkSender.getInstance().send((byte)1, (short)selectedOption.serverId, selectedOption.subtype);
                    entries.remove(selectedOption);
                    clampSelection();
                    GameState.refreshState();
                }
                return;
            case 20:
                if (selectedOption != null) {
                    NetworkSender.getInstance().send((byte)6, (short)selectedOption.serverId, (byte)0, 1, "");
                    entries.remove(selectedOption);
                    clampSelection();
                    GameState.refreshState();
                }
                return;
            case 21:
                if (selectedOption != null) {
                    NetworkSender.getInstance().sendDelete((byte)6, (short)selectedOption.serverId);
                    entries.remove(selectedOption);
                    clampSelection();
                    GameState.refreshState();
                }
                return;
            // Sends the item text as a command and stores the item as SkillPanel's selected skill,
            // then lets the superclass handle code 22 as well.
            case 22:
                if (selectedOption != null) {
                    GameWorld.sendCommand(selectedOption.text);
                    SkillPanel.selectedSkill = selectedOption;
                }
                break;
            // Nothing happens when the chat tab was already the previous screen; otherwise the
            // item text is posted to the chat tab, which is then attached to the previous screen.
            case 23:
                if (selectedOption != null && GameState.previousScreen != GameState.chatTab) {
                    GameState.chatTab.addMessage(selectedOption.text, "", "", (byte)0, true);
                    GameState.chatTab.attachParent(GameState.previousScreen);
                }
                return;
            // Unlike the removing cases, codes 24, 25 and 26 keep the row in the list and continue
            // to the superclass handler.
            case 24:
                if (selectedOption != null) {
                    NetworkSender.getInstance().send((byte)12, "", (short)selectedOption.serverId, (byte)0);
                }
                break;
            case 25:
                if (selectedOption != null) {
                    NetworkSender.getInstance().sendDelete((byte)(value != 0 ? 2 : 1), (short)selectedOption.serverId, selectedOption.subtype);
                    GameState.refreshState();
                }
                break;
            case 26:
                if (selectedOption != null) {
                    NetworkSender.getInstance().send((byte)18, selectedOption.text, (short)selectedOption.serverId);
                }
                break;
            // For the back action, the parent screen is attached to its own parent, or the world
            // is reset when this screen has no parent.
            case 2:
                GameWorld.countAlive();
                if (parentScreen != null)
                    parentScreen.attachParent(parentScreen.parentScreen);
                else
                    GameState.world.resetWorld();
                return;
        }
        super.onPointerPressed(code, value);
    }

    /**
     * Confirm goes through the first button's click handler, so it takes the same path as pressing
     * that button.
     */
    public final void onConfirm() {
        firstButton.onClick();
    }

    /**
     * Opens a pop-up menu titled with the highlighted row's text. The menu offers the first
     * button, plus the info button for any row after the first. A row whose server id equals the
     * player's pickups value gets no menu.
     */
    public final void onClose() {
        if (entries.size() != 0 && selectedRow >= 0 && selectedRow < entries.size()) {
            selectedOption = (ScreenItem)entries.get(selectedRow);
            if (selectedOption != null && selectedOption.serverId != GameWorld.player.pickups) {
                ObjectList actions;
                (actions = new ObjectList()).add(firstButton);
                if (selectedRow != 0) {
                    actions.add(infoButton);
                }
                GameState.dialogs.showMenu(actions, 2, selectedOption.text);
            }
        }
    }

    /**
     * Draws one item as a framed card centred on x. With iconWidth 120 the card starts 60 pixels
     * left of x, the icon sits 15 pixels in, the name sits at 30 and the detail at 35. The name is
     * half a line below y and the detail one and a half lines below, so with lineHeight 10 they
     * fall at 5 and 15.
     */
    public static void drawItemIcon(Painter graphics, int x, int y,
            ScreenItem item) {
        if (item == null)
            return;
        x -= iconWidth / 2;
        HudPanel.drawCardFrame(graphics, x, y, iconWidth, iconHeight, (byte)1, 2);
        iconRenderer.drawCell(item.state, x + 15, y + iconHeight / 2, 0, 3, graphics);
        Fonts.nameFont.drawText(graphics, item.text, x + 30, y + GameState.lineHeight / 2, 0);
        Fonts.detailFont.drawText(graphics, item.detail, x + 35,
                y + GameState.lineHeight / 2 * 3, 0);
    }

    /**
     * Clears the row's pending mark and removes the row. For a type 2 row, it also deletes the
     * first chat contact whose name equals the item text and clamps the chat tab's selected index
     * against the shorter contact list.
     */
    public final void onRowAction(ScreenItem item) {
        if (item == null)
            return;
        if (item.pending)
            item.pending = false;
        if (item.type == 2) {
            String tabName = item.text;
            ChatTabScreen parent = GameState.chatTab;
            for (int i = 0; i < parent.contacts.size(); i++) {
                if (((ChatLine)parent.contacts.get(i)).name.compareTo(tabName) == 0) {
                    parent.contacts.remove(i);
                    break;
                }
            }
            parent.selectedIndex = HudPanel.clampIndex(parent.selectedIndex, parent.contacts.size() - 1, false);
        }
        entries.remove(item);
        clampSelection();
        // In pointer mode the row index is clamped a second time against the new last index.
        if (GameState.isPointerMode())
            selectedRow = HudPanel.clampIndex(selectedRow, entries.size() - 1, false);
        GameWorld.countAlive();
    }

    /**
     * Draws a row with the icon centred 10 pixels in and the name at 25, with the detail one line
     * lower at 30. A pending overlay sits 8 pixels right of the icon. In touch mode, every row
     * except the first gets a marker image at the right edge.
     */
    public final void paintRow(Painter graphics, ScreenItem item, int x, int y,
            int i, int width) {
        if (item == null) {
            return;
        }
        String str = item.text;
        Fonts.nameFont.drawText(graphics, str, x + 25, y, 0);
        Fonts.detailFont.drawText(graphics, item.detail, x + 30, y + GameState.lineHeight, 0);
        iconRenderer.drawCell(item.state, x + 10, y + rowHeight / 2, 0, 3, graphics);
        if (item.pending)
            graphics.drawImage(overlayImage, x + 10 + 8, y + rowHeight / 2 - 8, 3);
        if (i < entries.size() - 1) {
            // Every row but the last gets a divider made of two rectangles; with rowHeight 40, one
            // full-width band covers y+36 to y+37 and a band 2 pixels narrower covers y+35 to
            // y+38.
            int shadowY = y - 6;
            graphics.setColor(HudPanel.shadeColors[4]);
            graphics.fillRect(x + 4, shadowY + 3 + rowHeight - 1, width - 8, 2);
            graphics.fillRect(x + 4 + 1, shadowY + 3 + rowHeight - 2, width - 8 - 2, 4);
        }
        if (i != 0 && GameState.touchMode)
            graphics.drawImage(HudPanel.splashImage, x + width, y + rowHeight / 2, 3);
    }

    /**
     * Called from the static initializer to set the card size that drawItemIcon uses; clears
     * zeroes it along with the other static references.
     */
    public static void cinitclone() {
        iconWidth = 120;
        iconHeight = 40;
    }

    public static void clears() {
        gridButton = null;
        iconRenderer = null;
        overlayImage = null;
        iconWidth = 0;
        iconHeight = 0;
    }
}
