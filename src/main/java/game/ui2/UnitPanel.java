/*
 * Shows a details panel for one ChatMessage target, with its avatar, name, type label, slot,
 * counts and minimums, and a list of action buttons. The constructor chooses the buttons from
 * whether the target is the local player and from GameData.returnMode, then sizes and lays out the
 * panel. Released buttons come back to onReleased by command id, which sends a Network request,
 * opens a submenu or choice list, shows a confirmation prompt or opens a rename dialog.
 * Confirmation prompts carry buttons with their own ids, so the request goes out only when the
 * prompt's button is released back here. onTick animates opening and closing and routes key and
 * touch input while the panel is open.
 */
package game.ui2;

public final class UnitPanel extends MessageDialog {

    /**
     * The unit whose details and actions the panel shows. A null target leaves the panel unbuilt,
     * while drawHud reads the target without a check.
     */
    private ChatMessage target;
    /**
     * Width of the rounded title bar drawn centered over the panel.
     */
    private int barWidth = 120;
    /**
     * The button fields are kept after construction so onReleased can put them into submenus; the
     * submenu buttons are created only when the target is not the local player.
     */
    private MenuItem btnInfo;
    private MenuItem btnRepair;
    private MenuItem btnUpgrade;
    private MenuItem btnMove;
    private MenuItem btnDetails;
    private MenuItem btnScrap;
    private MenuItem btnRename;
    private MenuItem btnDeploy;
    private MenuItem btnClose;
    private MenuItem btnTrade;
    private MenuItem btnSwap;
    private MenuItem btnHelp;
    /**
     * Created on the first rename request and reused afterwards with its text box cleared.
     */
    private OptionDialog nameDialog;

    public UnitPanel(ChatMessage target) {
        this.target = target;
        if (target != null) {
            // Inherited items are dropped so the list holds only this panel's buttons.
            items.clear();
            // Command 1 closes the panel. This button goes last in the list in key mode and into a
            // corner in touch mode.
            mainButton = new MenuItem(Strings.labelMain, 1, this);

            // A target whose name differs from the local player's display name shows only Move and
            // Info; its other buttons appear through the Info submenu.
            if (target.name.compareTo(MapScene.defaultPlayer.displayName) != 0) {
                btnInfo = new MenuItem(Strings.labelInfo, 2, this);
                btnRepair = new MenuItem(Strings.labelRepair, 10, this);
                btnMove = new MenuItem(Strings.labelMove, 4, this);
                btnDetails = new MenuItem(Strings.labelDetails, 5, this);
                btnScrap = new MenuItem(Strings.labelScrap, 6, this);
                btnRename = new MenuItem(Strings.labelNameItem, 7, this);
                btnUpgrade = new MenuItem(Strings.labelUpgrade, 8, this);
                items.add(btnMove);
                items.add(btnInfo);
            } else {
                // For the local player the buttons depend on returnMode: 0 gives Trade, Rename and
                // Help, 1 gives Trade, Deploy and Rename, any other value gives Deploy alone, and
                // Close follows in each case.
                if (GameData.returnMode == 0) {
                    btnTrade = new MenuItem(Strings.labelTrade, 14, this);
                    items.add(btnTrade);
                    btnSwap = new MenuItem(Strings.labelRename, 15, this);
                    items.add(btnSwap);
                    btnHelp = new MenuItem(Strings.labelHelp, 17, this);
                    items.add(btnHelp);
                } else if (GameData.returnMode == 1) {
                    btnTrade = new MenuItem(Strings.labelTrade, 14, this);
                    items.add(btnTrade);
                    btnDeploy = new MenuItem(Strings.labelDeploy, 11, this);
                    items.add(btnDeploy);
                    btnSwap = new MenuItem(Strings.labelRename, 15, this);
                    items.add(btnSwap);
                } else {
                    btnDeploy = new MenuItem(Strings.labelDeploy, 11, this);
                    items.add(btnDeploy);
                }
                btnClose = new MenuItem(Strings.labelClose, 12, this);
                items.add(btnClose);
            }

            if (!GameState2.touchMode) {
                items.add(mainButton);
            }

            panelWidth = 160;
            panelHeight = 140;
            // Height grows by a button row plus 10 when returnMode is 0 or 1, or otherwise in key
            // mode. For example, returnMode 2 in touch mode keeps the height at 140.
            if (GameData.returnMode == 1 || GameData.returnMode == 0) {
                panelHeight += (GameState2.buttonHeight + 10);
            } else if (!GameState2.touchMode) {
                panelHeight += (GameState2.buttonHeight + 10);
            }

            panelX = GameCanvas.centerX - (panelWidth / 2);
            panelY = GameCanvas.centerY - (panelHeight / 2);
            itemHeight = 27;
            layoutButtons(15, false);

            // In touch mode the main button is added after layoutButtons, so it keeps its own
            // place near the top right of the panel with empty text; handleKeys relies on that
            // empty text.
            if (GameState2.touchMode) {
                items.add(mainButton);
                mainButton.reposition(
                        GameCanvas.centerX + ((panelWidth - 50) / 2),
                        panelY - (GameState2.buttonHeight / 2),
                        ItemPanel2.fontTitle, "");
            }
            focusedButton = mainButton;
        }
    }

    /**
     * cmd is the id given to the released button, and tag is its extra value, used only by command
     * 13.
     */
    public final void onReleased(int cmd, int tag) {
        Network n;
        MapScene mapScene;
        switch (cmd) {
            case 1:
                GameState2.closeCurrent();
                break;
            case 2:
                // Info opens a submenu of Details, Scrap and Name, plus Upgrade and Repair when
                // returnMode is 0 or 1.
                ObjectList submenu = new ObjectList();
                submenu.add(btnDetails);
                submenu.add(btnScrap);
                submenu.add(btnRename);
                if (GameData.returnMode == 0 || GameData.returnMode == 1) {
                    submenu.add(btnUpgrade);
                    submenu.add(btnRepair);
                }
                GameState2.itemGrid.openList(submenu, 2, target.name);
                break;
            // Reached from the Repair confirmation prompt, whose button carries id 3.
            case 3:
                n = Network.getInstance();
                // The serial is cast to a short, so only its low 16 bits are sent; a serial of
                // 70000 would go out as 4464.
                n.sendUnitCommand((byte) 1, target.name, (short) target.serial, (byte) 0);
                GameState2.closeCurrent();
                break;
            // Move sends its request and keeps the panel open.
            case 4:
                n = Network.getInstance();
                n.sendUnitCommand((byte) 2, target.name, (short) target.serial, (byte) 0);
                break;
            case 5:
                mapScene = GameState2.mapScene;
                MapScene.sendChat(target.name);
                break;
            case 6:
                mapScene = GameState2.mapScene;
                MapScene.sendLockChat(target.name);
                break;
            case 7:
                n = Network.getInstance();
                n.sendTarget((byte) 0, target.serial);
                break;
            // Upgrade lists choices that all use command 13, with the tag as the value to send.
            // returnMode 0 offers tags 1, 2 and 10, mode 1 offers 2 and 10, and other modes get an
            // empty list.
            case 8:
                ObjectList variants = new ObjectList();
                MenuItem variantA;
                MenuItem variantB;
                MenuItem variantC;
                if (GameData.returnMode == 0) {
                    variantA = new MenuItem(Strings.labelChoiceA, 13, 1, this);
                    variantB = new MenuItem(Strings.labelChoiceB, 13, 2, this);
                    variantC = new MenuItem(Strings.labelChoiceC, 13, 10, this);
                    variants.add(variantA);
                    variants.add(variantB);
                    variants.add(variantC);
                }

                if (GameData.returnMode == 1) {
                    variantA = new MenuItem(Strings.labelChoiceB, 13, 2, this);
                    variantB = new MenuItem(Strings.labelChoiceC, 13, 10, this);
                    variants.add(variantA);
                    variants.add(variantB);
                }
                GameState2.itemGrid.openList(variants, 2, target.name);
                break;
            // Reached from the Deploy confirmation; it sends the serial with an empty name and
            // closes the panel.
            case 9:
                n = Network.getInstance();
                n.sendUnitCommand((byte) 4, "", (short) target.serial, (byte) 0);
                GameState2.closeCurrent();
                break;
            // Repair and Deploy only ask first. The prompt's button comes back here as command 3
            // or 9 to send the request.
            case 10:
                GameState2.showPrompt(Strings.msgConfirmPrefix
                        + target.name + " " + Strings.msgConfirmSuffix,
                        new MenuItem(Strings.labelRepair, 3, this), true);
                break;
            case 11:
                GameState2.showPrompt(Strings.msgConfirmPrefix + Strings.msgConfirmSuffix,
                        new MenuItem(Strings.labelDeploy, 9, this), true);
                break;
            case 12:
                n = Network.getInstance();
                n.sendCommand((byte) 15, "", 0, (byte) 0);
                GameState2.closeCurrent();
                break;
            // Sends the choice tag as the last byte, for example 10 for the third choice in
            // returnMode 0.
            case 13:
                n = Network.getInstance();
                n.sendUnitCommand((byte) 3, target.name, (short) target.serial, (byte) tag);
                break;
            // Trade closes this panel and opens a modal screen at the left panel position. Its
            // items are set twice, first to a list holding the trade action menu and then to
            // GameState2.pendingItems, before the screen is shown on layer 1.
            case 14:
                GameState2.closeCurrent();
                GameState2.activeScreen = new ScreenController(ItemPanel2.panelLeft);
                ObjectList emptyList = new ObjectList();
                GameState2.activeScreen.modal = true;
                GameState2.actionMenu = new ItemActionMenu(Strings.labelTrade,
                        GameData.spawnList, (byte) 4, ItemPanel2.panelLeft);
                GameState2.actionMenu.buildActions();
                emptyList.add(GameState2.actionMenu);
                GameState2.activeScreen.setItems(emptyList);
                GameState2.activeScreen.selectedIndex = 0;
                GameState2.activeScreen.setItems(GameState2.pendingItems);
                GameState2.activeScreen.layer = 1;
                GameState2.activeScreen.show();
                break;
            case 15:
                // The first request builds the dialog with a Confirm button (command 16); later
                // requests reuse it and clear the old text.
                if (nameDialog == null) {
                    nameDialog = new OptionDialog();
                    MenuItem button = new MenuItem(Strings.labelConfirm, 16, this);
                    nameDialog.showMessage(Strings.msgRenamePrompt, button, false, Strings.labelRename);
                } else {
                    nameDialog.textBox.setText("");
                }
                GameState2.openDialog(nameDialog);
                break;
            case 16:
                n = Network.getInstance();
                // Sends whatever text the dialog holds, including an empty string.
                n.sendRename((byte) 1, nameDialog.textBox.getText());
                GameState2.closeCurrent();
                break;
            // Help sends a fixed flag request and leaves the panel open.
            case 17:
                n = Network.getInstance();
                n.sendFlag((byte) 161, (byte) 1);
                break;
        }
    }

    public final void drawHud(GraphicsContext g) {
        GameState2.drawBackdrop(g);
        int drawY = panelY + 4;
        int textX = panelX + padding * 3;

        // The frame reaches 32 pixels above the panel to hold the title bar, and its width comes
        // from the inherited maxWidth.
        drawFrame(g, panelX - 5, panelY - 32, maxWidth + 10, panelHeight + 44);
        g.setColor(-805042);
        g.fillRoundRect(panelX + panelWidth / 2 - barWidth / 2, panelY - 20, barWidth, 16);
        HudPanel2.drawGlowText(g, Strings.labelTitle, panelX + maxWidth / 2, panelY - 18, 2, 6, 5);

        // The avatar is built from the target's three col values. The text lines below it step
        // down one lineHeight each, from the type label to minB on the sixth line.
        Actor.drawAvatar(g, target.colX, target.colY, target.colZ,
                textX + padding * 2, drawY + padding + 45, 2);
        HudPanel2.drawGlowText(g, target.name,
                textX + padding * 2 + 16, drawY + padding / 2, 0, 0, 7);
        Fonts.labelFont.drawText(g, ChatMessage.typeLabel(target.priority),
                textX + padding * 2 + 16, drawY + GameState2.lineHeight - 1, 0);
        Fonts.labelFont.drawText(g, Strings.labelSlot + ": " + target.slot,
                textX, drawY + GameState2.lineHeight * 2 - 1, 0);
        Fonts.labelFont.drawText(g, Strings.labelCountA + ": " + target.countA,
                textX, drawY + GameState2.lineHeight * 3 - 1, 0);
        Fonts.labelFont.drawText(g, Strings.labelCountB + ": " + target.countB,
                textX, drawY + GameState2.lineHeight * 4 - 1, 0);
        Fonts.labelFont.drawText(g, Strings.labelClose + ": " + target.minA + " "
                + Strings.unitSuffixA, textX, drawY + GameState2.lineHeight * 5 - 1, 0);
        Fonts.labelFont.drawText(g, Strings.labelMinB + ": " + target.minB + " "
                + Strings.unitSuffixB, textX, drawY + GameState2.lineHeight * 6 - 1, 0);

        // Buttons are drawn after the text so they sit on top.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem btn = (MenuItem) items.get(i);
                btn.render(g, btn.x, btn.y);
            }
        }
    }

    public final void onTick() {
        // While closing, the panel only shrinks; otherwise it grows and accepts input, with keys
        // handled only while navigating.
        if (isClosing) {
            shrink();
        } else {
            grow();
            if (GameState2.isNavigating()) {
                handleKeys();
            }
            handleTouch();
        }
    }

    public final void handleKeys() {
        // Selection wraps by hand: stepping back from the first item goes to the last, for example
        // from 0 to 3 with four items, and stepping forward from the last returns to 0.
        if (GameState2.isPressed(0)) {
            if (selectedIndex4 > 0) {
                selectedIndex4--;
            } else {
                selectedIndex4 = items.size() - 1;
            }
            GameState2.consumeKey(0);
        } else if (GameState2.isPressed(2)) {
            if (selectedIndex4 < items.size() - 1) {
                selectedIndex4++;
            } else {
                selectedIndex4 = 0;
            }
            GameState2.consumeKey(2);
        } else if (GameState2.keys[5]) {
            // Key 5 is cleared before the selected button is activated, and the button is
            // activated only when the index is in range.
            GameState2.clearKey(5);
            if (items != null && selectedIndex4 < items.size()) {
                MenuItem btn = (MenuItem) items.get(selectedIndex4);
                btn.activate();
            }
        }

        if (GameState2.isNavigating()) {
            if (selectedIndex4 >= 0 && selectedIndex4 < items.size()) {
                MenuItem btn = (MenuItem) items.get(selectedIndex4);
                // The touch-mode main button has empty text, so a selection that lands on it
                // returns to the first item.
                if (btn.text.length() == 0) {
                    selectedIndex4 = 0;
                }
            }

            // Hover marks follow selectedIndex4 so that only the selected button is highlighted.
            for (int i = 0; i < items.size(); i++) {
                MenuItem btn = (MenuItem) items.get(i);
                if (i == selectedIndex4) {
                    btn.hovered = true;
                } else {
                    btn.hovered = false;
                }
            }
        }
        syncFocus();
    }

    public final void handleTouch() {
        // Inherited touch handling runs first, then each button updates its own touch state.
        super.handleTouch();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((MenuItem) items.get(i)).updateTouch();
            }
        }
    }
}
