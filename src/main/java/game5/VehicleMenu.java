/*
 * Builds a context menu for one vehicle item whose buttons depend on whether the vehicle's name
 * equals Effects.instance.mapHeight and on GameData.maxMode. onPress dispatches on action ids.
 * Some ids send network commands at once, while others open a submenu through actionMenu or a
 * confirm or input dialog whose button carries a follow-up id (10 leads to 3, 11 to 9, 8 to 13, 15
 * to 16). paint draws the vehicle's figure and detail rows, and reset drives the open or close
 * animation and polls keys and touch.
 */
package game5;

public final class VehicleMenu extends MenuScreen {

    /**
     * Every action and detail row reads this vehicle, and the constructor builds nothing when it
     * is null.
     */
    private Item3 vehicle;
    /**
     * Width of the rounded title strip drawn centred above the panel.
     */
    private int titleWidth = 120;

    // Buttons
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button fifthButton;
    private Button sixthButton;
    private Button seventhButton;
    private Button eighthButton;
    private Button ninthButton;
    private Button tenthButton;
    private Button eleventhButton;
    private Button twelfthButton;
    /**
     * The rename input dialog is created on first use and reused afterwards.
     */
    private Dialog popup;

    public VehicleMenu(Item3 vehicleItem) {
        vehicle = vehicleItem;
        if (vehicle != null) {
            items.clear();
            okButton = new Button(Strings.okButtonLabel, 1, this);
            // A name that differs from Effects.instance.mapHeight gets only Dismiss and More in
            // the list; the other buttons are kept for the More submenu.
            if (vehicle.name.compareTo(Effects.instance.mapHeight) != 0) {
                // Not the main vehicle
                firstButton = new Button(Strings.moreLabel, 2, this);
                secondButton = new Button(Strings.transferLabel, 10, this);
                fourthButton = new Button(Strings.dismissLabel, 4, this);
                fifthButton = new Button(Strings.inspectLabel, 5, this);
                sixthButton = new Button(Strings.equipLabel, 6, this);
                seventhButton = new Button(Strings.useLabel, 7, this);
                thirdButton = new Button(Strings.dropLabel, 8, this);
                items.add(fourthButton);
                items.add(firstButton);
            } else {
                // Main vehicle (player's own)
                if (GameData.maxMode == 0) {
                    tenthButton = new Button(Strings.sellLabel, 14, this);
                    items.add(tenthButton);
                    eleventhButton = new Button(Strings.renameLabel, 15, this);
                    items.add(eleventhButton);
                    twelfthButton = new Button(Strings.inviteLabel, 17, this);
                    items.add(twelfthButton);
                } else if (GameData.maxMode == 1) {
                    tenthButton = new Button(Strings.sellLabel, 14, this);
                    items.add(tenthButton);
                    eighthButton = new Button(Strings.ejectLabel, 11, this);
                    items.add(eighthButton);
                    eleventhButton = new Button(Strings.renameLabel, 15, this);
                    items.add(eleventhButton);
                } else {
                    eighthButton = new Button(Strings.ejectLabel, 11, this);
                    items.add(eighthButton);
                }
                ninthButton = new Button(Strings.lastSeenLabel, 12, this);
                items.add(ninthButton);
            }
            // In key mode OK joins the laid-out list; in touch mode it is added after layout and
            // placed near the right end of the title instead.
            if (!GameState2.touchMode) items.add(okButton);
            panelWidth8 = 160;
            panelHeight8 = 140;
            // Modes 0 and 1 always add titleHeight + 10 to the 140 pixel panel; other modes add it
            // only in key mode. For example, a titleHeight of 20 gives 170.
            if (GameData.maxMode != 1 && GameData.maxMode != 0) {
                if (!GameState2.touchMode) panelHeight8 += GameState2.titleHeight + 10;
            } else {
                panelHeight8 += GameState2.titleHeight + 10;
            }
            panelLeft = Screen2.centerX - panelWidth8 / 2;
            panelTop = Screen2.centerY - panelHeight8 / 2;
            rowHeight = 27;
            layoutButtons(15, false);
            if (GameState2.touchMode) {
                items.add(okButton);
                okButton.setPosition(Screen2.centerX + (panelWidth8 - 50) / 2,
                        panelTop - GameState2.titleHeight / 2,
                        Colors2.iconsA, "");
            }
            // The bottom-bar handler is tied to OK so that it closes the menu.
            bottomLeftButton = okButton;
        }
    }

    public final void onPress(int actionId, int buttonIndex) {
        switch (actionId) {
            case 1: // Close
                GameState2.closeDialog();
                break;
            // Inspect, Equip and Use are always offered; Drop and Transfer are added only in modes
            // 0 and 1.
            case 2: { // More options
                ObjectList list = new ObjectList();
                list.add(fifthButton);      // Inspect
                list.add(sixthButton);      // Equip
                list.add(seventhButton);    // Use
                if (GameData.maxMode == 0 || GameData.maxMode == 1) {
                    list.add(thirdButton);   // Drop
                    list.add(secondButton);  // Transfer
                }
                GameState2.actionMenu.show(list, 2, vehicle.name);
                return;
            }
            case 3: // Transfer confirmed
                // Sent only from the confirm button created in case 10. The uid is cast to short,
                // so only its low 16 bits are sent.
                Network.getInstance().send((byte) 1, vehicle.name, (short) vehicle.uid, (byte) 0);
                GameState2.closeDialog();
                return;
            case 4: // Dismiss
                Network.getInstance().send((byte) 2, vehicle.name, (short) vehicle.uid, (byte) 0);
                break;
            case 5:
                Effects.sendChat(vehicle.name);
                break;
            case 6:
                Effects.sendLockChat(vehicle.name);
                break;
            case 7: // Use
                Network.getInstance().send((byte) 0, vehicle.uid);
                break;
            // Every sub-option uses action 13 and carries its own index (1, 2 or 10), which case
            // 13 forwards as the last byte. Modes other than 0 and 1 show an empty list.
            case 8: { // Drop
                ObjectList list = new ObjectList();
                if (GameData.maxMode == 0) {
                    Button upgrade = new Button(Strings.upgradeLabel, 13, 1, this);
                    Button repair = new Button(Strings.repairLabel, 13, 2, this);
                    Button scrap = new Button(Strings.scrapLabel, 13, 10, this);
                    list.add(upgrade);
                    list.add(repair);
                    list.add(scrap);
                }
                if (GameData.maxMode == 1) {
                    Button repair = new Button(Strings.repairLabel, 13, 2, this);
                    Button scrap = new Button(Strings.scrapLabel, 13, 10, this);
                    list.add(repair);
                    list.add(scrap);
                }
                GameState2.actionMenu.show(list, 2, vehicle.name);
                return;
            }
            case 9: // Eject
                // Reached from the confirm button created in case 11. An empty name is sent
                // because only the uid is needed.
                Network.getInstance().send((byte) 4, "", (short) vehicle.uid, (byte) 0);
                GameState2.closeDialog();
                return;
            case 10: { // Transfer request
                String msg = Strings.questionPrefix + vehicle.name + " " + Strings.questionSuffix;
                Button confirm = new Button(Strings.transferLabel, 3, this);
                GameState2.showConfirm(msg, confirm, true);
                return;
            }
            case 11: { // Eject request
                String msg = Strings.questionPrefix + Strings.questionSuffix;
                Button eject = new Button(Strings.ejectLabel, 9, this);
                GameState2.showConfirm(msg, eject, true);
                return;
            }
            case 12: // Last seen
                Network.getInstance().send((byte) 15, "", 0, (byte) 0);
                GameState2.closeDialog();
                return;
            case 13: // Drop action
                Network.getInstance().send((byte) 3, vehicle.name, (short) vehicle.uid, (byte) buttonIndex);
                break;
            // Closes this menu, then opens a modal Dialog3 holding one sell ActionButton built
            // over GameData.inventory.
            case 14: { // Sell
                GameState2.closeDialog();
                GameState2.dialogScreen = new Dialog3(Colors2.theme);
                ObjectList listItems = new ObjectList();
                GameState2.dialogScreen.modal = true;
                GameState2.actionButton = new ActionButton(Strings.sellLabel, GameData.inventory, (byte) 4, Colors2.theme);
                GameState2.actionButton.buildCommands();
                listItems.add(GameState2.actionButton);
                GameState2.dialogScreen.setContent(listItems);
                GameState2.dialogScreen.focus = 0;
                GameState2.dialogScreen.setFooter(GameState2.footer);
                GameState2.dialogScreen.mode = 1;
                GameState2.dialogScreen.open();
                return;
            }
            case 15: // Rename
                // The first use builds the input dialog; later uses clear the old text before
                // showing it again.
                if (popup == null) {
                    popup = new Dialog();
                    Button renameBtn = new Button(Strings.submitLabel, 16, this);
                    popup.showInput(Strings.renamePrompt, renameBtn, false, Strings.renameLabel);
                } else {
                    popup.inputField.setText("");
                }
                GameState2.showDialog(popup);
                return;
            case 16: // Submit rename
                // Uses the same leading byte as the transfer command but a different send overload
                // that carries only the entered text.
                Network.getInstance().send((byte) 1, popup.inputField.getText());
                GameState2.closeDialog();
                return;
            case 17: // Invite
                Network.getInstance().sendRaw((byte) -95, (byte) 1);
                break;
        }
    }

    public final void paint(Graphics2 g) {
        GameState2.paint(g);
        int x = panelLeft + margin * 3;
        int y = panelTop + 4;
        // The frame extends 32 pixels above the panel to contain the title strip, for a total of
        // panelHeight8 + 44 pixels.
        drawFramedBox(g, panelLeft - 5, panelTop - 12 - 20, maxWidth + 10, panelHeight8 + 11 + 11 + 22);
        g.setColor(-805042);
        g.fillRoundRect(panelLeft + panelWidth8 / 2 - titleWidth / 2, panelTop - 12 - 8, titleWidth, 16);
        Draw.drawOutlinedText(g, Strings.title,
                panelLeft + maxWidth / 2, panelTop - 12 - 6, 2, 6, 5);
        // The vehicle figure sits on the left, and its name and type go beside it, 16 pixels
        // further right.
        Unit.drawUnit(g, vehicle.fx, vehicle.fy, vehicle.fz, x + (margin << 1), y + margin + 45, 2);
        Draw.drawOutlinedText(g, vehicle.name, x + (margin << 1) + 16, y + margin / 2, 0, 0, 7);
        Font.smallFont.drawText(g, Item3.typeLabel(vehicle.flagA), x + (margin << 1) + 16, y + GameState2.lineHeight - 1, 0);
        // Detail rows are spaced one line height apart, so the zone is on row 2 down to the speed
        // on row 6.
        Font.smallFont.drawText(g, Strings.zoneLabel + ": " + vehicle.z, x, y + (GameState2.lineHeight << 1) - 1, 0);
        Font.smallFont.drawText(g, Strings.lengthLabel + ": " + vehicle.tick, x, y + GameState2.lineHeight * 3 - 1, 0);
        Font.smallFont.drawText(g, Strings.weightLabel + ": " + vehicle.count, x, y + (GameState2.lineHeight << 2) - 1, 0);
        Font.smallFont.drawText(g, Strings.lastSeenLabel + ": " + vehicle.lastTick + " " + Strings.ticksUnit, x, y + GameState2.lineHeight * 5 - 1, 0);
        Font.smallFont.drawText(g, Strings.speedLabel + ": " + vehicle.lastCount + " " + Strings.speedUnit, x, y + GameState2.lineHeight * 6 - 1, 0);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Button btn = (Button) items.get(i);
                btn.drawItem(g, btn.posX, btn.posY);
            }
        }
    }

    public final void reset() {
        // While closing, only the shrink animation runs. Otherwise the menu expands, keys are read
        // only while one is down, and touch is checked every tick.
        if (closing) shrink();
        else {
            expand();
            if (GameState2.anyKeyPressed()) handleKeys();
            handleTouch();
        }
    }

    public final void handleKeys() {
        // Unlike ChoiceDialog, the selection wraps: up from 0 goes to the last item and down from
        // the last goes to 0.
        if (GameState2.isPressed(0)) {
            if (selectedIndex > 0) selectedIndex--;
            else selectedIndex = items.size() - 1;
            GameState2.consumeKey(0);
        } else if (GameState2.isPressed(2)) {
            if (selectedIndex < items.size() - 1) selectedIndex++;
            else selectedIndex = 0;
            GameState2.consumeKey(2);
        } else if (GameState2.keys[5]) {
            // Released before activating so the key is not seen again by whatever the button
            // opens.
            GameState2.releaseKey(5);
            if (items != null && selectedIndex < items.size()) {
                ((Button) items.get(selectedIndex)).activate();
            }
        }
        if (GameState2.anyKeyPressed()) {
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                // A selected item with an empty label sends the selection back to the first item.
                if (((Button) items.get(selectedIndex)).label.length() == 0) selectedIndex = 0;
            }
            for (int i = 0; i < items.size(); i++) {
                Button btn = (Button) items.get(i);
                if (i == selectedIndex) btn.hovered = true;
                else btn.hovered = false;
            }
        }
        handleBottomKeys();
    }

    public final void handleTouch() {
        // The base screen handles the touch first, then each button checks it.
        super.handleTouch();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((Button) items.get(i)).handleTouch();
            }
        }
    }
}
