/*
 * Builds a command menu for one unit, held as a ChatMessage record. The constructor picks buttons
 * by whether the unit's name differs from the local player's name and by PlayerHero.maxLevel, then
 * sizes and lays out the panel. drawHud paints the frame, title bar, the unit's sprite and stat
 * lines from the record's fields, and the buttons. Button ids route to onPointerDown, which sends
 * network commands, opens submenus through popupManager, shows confirmation prompts, or opens item
 * and text dialogs. Ids 3, 9, 13 and 16 come only from widgets those submenus and prompts create,
 * and they reach back into this same handler.
 */
package game6;

public final class UnitCommandMenu extends MsgDialog {
    /**
     * The record shown; its name and messageId go into commands, and its other fields feed
     * drawHud.
     */
    private ChatMessage unit;
    /**
     * Width of the coloured title bar drawn above the panel.
     */
    private int barWidth;
    private Widget tradeButton;
    private Widget inspectButton;
    private Widget dismissButton;
    private Widget moveButton;
    private Widget itemsButton;
    private Widget equipButton;
    private Widget dropButton;
    private Widget recruitButton;
    private Widget endButton;
    private Widget giveButton;
    private Widget takeButton;
    private Widget quitButton;
    /**
     * Text-entry dialog, built on the first id 15 press and reused afterwards with its field
     * cleared.
     */
    private MessageDialog dialog;

    public UnitCommandMenu(final ChatMessage unit) {
        this.barWidth = 120;
        this.unit = unit;
        // With a null unit nothing is built or laid out.
        if (this.unit != null) {
            this.items.clear();
            this.okButton = new Widget(Strings.labelClose, 1, this);
            // compareTo is non-zero when the names differ. Another unit shows Move and Trade;
            // inspect, items, equip, drop and dismiss are built only for the Trade submenu.
            if (unit.name.compareTo(WorldScreen.localPlayer.holeHeight) != 0) {
                this.tradeButton = new Widget(Strings.labelTrade, 2, this);
                this.inspectButton = new Widget(Strings.labelInspect, 10, this);
                this.moveButton = new Widget(Strings.labelMove, 4, this);
                this.itemsButton = new Widget(Strings.labelItems, 5, this);
                this.equipButton = new Widget(Strings.labelEquip, 6, this);
                this.dropButton = new Widget(Strings.labelDrop, 7, this);
                this.dismissButton = new Widget(Strings.labelDismiss, 8, this);
                this.items.add(this.moveButton);
                this.items.add(this.tradeButton);
            } else {
                // Own-unit buttons depend on maxLevel: 0 gives Give, Take, Quit; 1 gives Give,
                // Recruit, Take; any other value gives Recruit alone. End is added in every case.
                if (PlayerHero.maxLevel == 0) {
                    this.giveButton = new Widget(Strings.labelGive, 14, this);
                    this.items.add(this.giveButton);
                    this.takeButton = new Widget(Strings.labelTake, 15, this);
                    this.items.add(this.takeButton);
                    this.quitButton = new Widget(Strings.labelQuit, 17, this);
                    this.items.add(this.quitButton);
                } else if (PlayerHero.maxLevel == 1) {
                    this.giveButton = new Widget(Strings.labelGive, 14, this);
                    this.items.add(this.giveButton);
                    this.recruitButton = new Widget(Strings.labelRecruit, 11, this);
                    this.items.add(this.recruitButton);
                    this.takeButton = new Widget(Strings.labelTake, 15, this);
                    this.items.add(this.takeButton);
                } else {
                    this.recruitButton = new Widget(Strings.labelRecruit, 11, this);
                    this.items.add(this.recruitButton);
                }
                this.endButton = new Widget(Strings.labelEnd, 12, this);
                this.items.add(this.endButton);
            }
            // In key mode Close joins the list before layout so it gets a slot. In touch mode it
            // is added after layout and placed by hand.
            if (!GameState.isTouchMode) {
                this.items.add(this.okButton);
            }
            this.panelWidth = 160;
            this.panelHeight = 140;
            // Height 140 grows by fontHeight + 10 when maxLevel is 0 or 1, or in key mode; with a
            // font height of 16 that makes 166.
            if (PlayerHero.maxLevel == 1 || PlayerHero.maxLevel == 0) {
                this.panelHeight += GameState.fontHeight + 10;
            } else if (!GameState.isTouchMode) {
                this.panelHeight += GameState.fontHeight + 10;
            }
            this.panelX = Screen.centerX - this.panelWidth / 2;
            this.panelY = Screen.centerY - this.panelHeight / 2;
            this.itemSpacing = 27;
            this.layoutButtons(15, false);

            if (GameState.isTouchMode) {
                this.items.add(this.okButton);
                // Right of centre by (160 - 50) / 2 = 55 px, and half a font height above the
                // panel top.
                this.okButton.placeAt(
                        Screen.centerX + (this.panelWidth - 50) / 2,
                        this.panelY - GameState.fontHeight / 2,
                        BattleInfoPanel.bigFont, "");
            }
            this.leftActionWidget = this.okButton;
        }
    }

    /**
     * zoneId is the id given to the widget that was pressed; code is its extra value, read only by
     * case 13.
     */
    public final void onPointerDown(final int zoneId, final int code) {
        switch (zoneId) {
            case 1:
                GameState.closeDialog();
                break;
            case 2:
                final ObjectList itemList;
                (itemList = new ObjectList()).add(this.itemsButton);
                itemList.add(this.equipButton);
                itemList.add(this.dropButton);
                if (PlayerHero.maxLevel == 0 || PlayerHero.maxLevel == 1) {
                    itemList.add(this.dismissButton);
                    itemList.add(this.inspectButton);
                }
                GameState.popupManager.showMenu(itemList, 2, this.unit.name);
                break;
            case 3:
                // Reached from the Inspect confirmation built in case 10; this sends the command
                // and closes the dialog.
                Network.getInstance().sendUnitCommand((byte) 1, this.unit.name,
                        (short) this.unit.messageId, (byte) 0);
                GameState.closeDialog();
                break;
            case 4:
                Network.getInstance().sendUnitCommand((byte) 2, this.unit.name,
                        (short) this.unit.messageId, (byte) 0);
                break;
            case 5:
                WorldScreen.showPlayerItems(this.unit.name);
                break;
            case 6:
                WorldScreen.showPlayerEquipment(this.unit.name);
                break;
            case 7:
                Network.getInstance().sendIdCommand((byte) 0, this.unit.messageId);
                break;
            case 8:
                // Dismiss options: maxLevel 0 offers codes 1, 2 and 10; maxLevel 1 offers 2 and
                // 10. Any other level shows an empty menu.
                final ObjectList itemList2 = new ObjectList();
                if (PlayerHero.maxLevel == 0) {
                    final Widget widget = new Widget(Strings.labelOptionA, 13, 1,
                            this);
                    final Widget widget2 = new Widget(Strings.labelOptionB, 13, 2,
                            this);
                    final Widget widget3 = new Widget(Strings.labelOptionC, 13, 10,
                            this);
                    itemList2.add(widget);
                    itemList2.add(widget2);
                    itemList2.add(widget3);
                }
                if (PlayerHero.maxLevel == 1) {
                    final Widget widget4 = new Widget(Strings.labelOptionB, 13, 2,
                            this);
                    final Widget widget5 = new Widget(Strings.labelOptionC, 13, 10,
                            this);
                    itemList2.add(widget4);
                    itemList2.add(widget5);
                }
                GameState.popupManager.showMenu(itemList2, 2, this.unit.name);
                break;
            case 9:
                // Reached from the Recruit confirmation in case 11; this sends an empty name with
                // the unit's id.
                Network.getInstance().sendUnitCommand((byte) 4, "",
                        (short) this.unit.messageId, (byte) 0);
                GameState.closeDialog();
                break;
            case 10:
                GameState.showConfirm(Strings.labelConfirmPrefix + this.unit.name + " "
                        + Strings.labelConfirmSuffix,
                        new Widget(Strings.labelInspect, 3, this), true);
                break;
            case 11:
                GameState.showConfirm(
                        Strings.labelConfirmPrefix
                                + Strings.labelConfirmSuffix,
                        new Widget(Strings.labelRecruit, 9, this), true);
                break;
            case 12:
                Network.getInstance().sendCommandWithText((byte) 15, "",
                        0, (byte) 0);
                GameState.closeDialog();
                break;
            case 13:
                // Forwards the chosen option's code as the last byte, so option B sends 3 with
                // code 2.
                Network.getInstance().sendUnitCommand((byte) 3,
                        this.unit.name, (short) this.unit.messageId, (byte) code);
                break;
            case 14:
                // Closes this menu, then opens a modal Dialog3 that holds an ItemMenu over
                // PlayerHero.effectList with focus on its first entry. setItems is called again
                // with GameState.itemList before mode 1 is set and the dialog is shown.
                GameState.closeDialog();
                GameState.dialog = new Dialog3(BattleInfoPanel.screenX);
                ObjectList itemList3 = new ObjectList();
                GameState.dialog.modal = true;
                GameState.itemMenu = new ItemMenu(Strings.labelGive,
                        PlayerHero.effectList, (byte) 4, BattleInfoPanel.screenX);
                GameState.itemMenu.createButtons();
                itemList3.add(GameState.itemMenu);
                GameState.dialog.setItems(itemList3);
                GameState.dialog.focusIndex = 0;
                GameState.dialog.setItems(GameState.itemList);
                GameState.dialog.mode = 1;
                GameState.dialog.show();
                break;
            case 15:
                // The first press builds the dialog with an OK widget of id 16; later presses only
                // clear its text field.
                if (this.dialog == null) {
                    this.dialog = new MessageDialog();
                    final Widget widget6 = new Widget(Strings.labelOk, 16, this);
                    this.dialog.initText(Strings.labelGivePrompt, widget6, false, Strings.labelTake);
                } else {
                    this.dialog.textField.setText("");
                }
                GameState.showDialog(this.dialog);
                break;
            case 16:
                // Sends whatever was typed into the dialog's field; id 16 comes only from that
                // dialog's OK widget, so the dialog exists by then.
                Network.getInstance().sendTextCommand((byte) 1, this.dialog.textField.getText());
                GameState.closeDialog();
                break;
            case 17:
                Network.getInstance().sendFlag((byte) -95, (byte) 1);
                break;
        }
    }

    public final void drawHud(final CanvasPainter g) {
        GameState.render(g);
        int y;
        // Stat rows step one lineSpacing below panelY + 4, each 1 px higher. With a lineSpacing of
        // 14, the type row is at panelY + 17 and power at panelY + 31.
        final int typeY = (y = this.panelY + 4) + GameState.lineSpacing - 1;
        final int powerY = y + (GameState.lineSpacing << 1) - 1;
        final int speedY = y + GameState.lineSpacing * 3 - 1;
        final int armorY = y + (GameState.lineSpacing << 2) - 1;
        final int endY = y + GameState.lineSpacing * 5 - 1;
        final int weightY = y + GameState.lineSpacing * 6 - 1;
        final int x;
        // x is 3 paddings into the panel; names sit 2 paddings plus 16 px further right, past the
        // sprite.
        final int nameX = (x = this.panelX + this.padding * 3) + (this.padding << 1) + 16;
        // Only the name row moves down half a padding; the other rows were fixed above.
        y += this.padding / 2;
        // The frame reaches 32 px above the panel to hold the title bar.
        this.drawFrame(g, this.panelX - 5, this.panelY - 32, this.contentWidth + 10, this.panelHeight + 44);
        g.setColor(-805042);
        // The bar is centred on the panel, barWidth wide and 16 tall, starting 20 px above the
        // panel top.
        g.fillRoundRect(this.panelX + this.panelWidth / 2 - this.barWidth / 2, this.panelY - 20, this.barWidth, 16);

        UiPanels.drawOutlinedText(g, Strings.labelTitle,
                this.panelX + this.contentWidth / 2, this.panelY - 18, 2, 6, 5);

        // The sprite is drawn from the unit's three anchor values, 45 px below the content top.
        Actor.drawUnit(g, this.unit.anchorX,
                this.unit.anchorY, this.unit.anchorZ, x + (this.padding << 1),
                this.panelY + 4 + this.padding + 45, 2);
        UiPanels.drawOutlinedText(g,
                this.unit.name, nameX, y, 0, 0, 7);
        Fonts.smallFont.drawText(g,
                ChatMessage.typeName(this.unit.flags), nameX, typeY, 0);
        Fonts.smallFont.drawText(g, Strings.labelPower + ": " + this.unit.amount, x,
                powerY, 0);
        Fonts.smallFont.drawText(g, Strings.labelSpeed + ": " + this.unit.extraA, x,
                speedY, 0);
        Fonts.smallFont.drawText(g, Strings.labelArmor + ": " + this.unit.extraB, x,
                armorY, 0);
        Fonts.smallFont.drawText(g,
                Strings.labelEnd + ": " + this.unit.scrollOffset + " "
                        + Strings.unitSuffix,
                x, endY, 0);
        Fonts.smallFont.drawText(g,
                Strings.labelWeight + ": " + this.unit.scrollLimit
                        + " " + Strings.unitKg,
                x, weightY, 0);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final Widget widget = (Widget) this.items.get(i);
                widget.render(g, widget.posX, widget.posY);
            }
        }
    }

    /**
     * Per-frame update: a paused menu only collapses; otherwise it expands and takes key input on
     * key events and touch input on every frame.
     */
    public final void onEnter() {
        if (this.paused) {
            this.collapse();
        } else {
            this.expand();
            if (GameState.hasKeyEvent()) {
                this.triggerSoftKeys();
            }
            this.handleTouch();
        }
    }

    public final void triggerSoftKeys() {
        // Selection wraps: up from index 0 goes to the last item, and down from the last goes to
        // 0. With four items, 0 becomes 3.
        if (GameState.isKeyPressed(0)) {
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            } else {
                this.selectedIndex = this.items.size() - 1;
            }
            GameState.consumeKey(0);
        } else if (GameState.isKeyPressed(2)) {
            if (this.selectedIndex < this.items.size() - 1) {
                ++this.selectedIndex;
            } else {
                this.selectedIndex = 0;
            }
            GameState.consumeKey(2);
        } else if (GameState.keyState[5]) {
            GameState.clearKey(5);
            // Key 5 activates the selected item, if the index is still inside the list.
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((Widget) this.items.get(this.selectedIndex)).activate();
            }
        }
        if (GameState.hasKeyEvent()) {
            // A selected item with an empty label sends the selection back to the first item
            // before the hover flags are set.
            if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()
                    && ((Widget) this.items.get(this.selectedIndex)).label.length() == 0) {
                this.selectedIndex = 0;
            }
            for (int i = 0; i < this.items.size(); ++i) {
                final Widget widget = (Widget) this.items.get(i);
                if (i == this.selectedIndex) {
                    widget.hovered = true;
                } else {
                    widget.hovered = false;
                }
            }
        }
        this.handleKeyPress();
    }

    public final void handleTouch() {
        // The base class handles input first, then each item does.
        super.handleTouch();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                ((Widget) this.items.get(i)).handleInput();
            }
        }
    }
}
