/*
 * Drives an item grid whose prompts, network orders and preview change with a numeric mode set at
 * construction. Focus changes go through buildItems, which records the focused item as selected,
 * returns its action list and updates the one static preview sprite that drawOverlay paints and
 * onTick animates. Pointer actions arrive in onPointerPress by code: 3 and 4 build confirm or
 * quantity prompts from the selected item's prices, and the answers to those prompts (5, 6, 14)
 * send build orders. onKey and onReset rewrite item prices and status text, and onReset ends by
 * rebuilding the action list.
 */
package game9;

public final class BuildingMenu extends ItemGridMenu {

    /**
     * When false, buildItems still records the selection but returns null, so no action list
     * opens and onReset passes null to setItems.
     */
    public boolean enabled = true;

    /**
     * Quantities offered by action 4; each becomes a choice with action 14 whose value is that
     * number, so picking "x20" sends a build order for 20 units.
     */
    private int[] upgradeLevels = new int[]{1, 5, 20, 999};

    /** Units taken per selection: 1, or 8 in mode 6. */
    public int maxCount;

    /**
     * Overlay id stored by configureSprite step 7; onTick animates only while it holds 772 in mode
     * 103, and it starts at -1 so nothing animates before a selection.
     */
    private short spriteId = -1;
    /**
     * Counts animation cycles; onTick takes it modulo 3 to pick the frame offset added to
     * spriteId.
     */
    private short animStep = 0;

    /**
     * Every constructor replaces these static buttons, so they refer to the most recently built
     * menu; clears sets them to null.
     */
    public static MapActor upgradeButton;
    public static MapActor sellButton;
    public static MapActor enableButton;
    public static MapActor disableButton;
    public static MapActor repairButton;
    public static MapActor demolishButton;
    public static MapActor moveButton;
    public static MapActor rotateButton;

    /**
     * Returned by buildExtraWidget: infoButton in mode 6, helpButton in mode 111.
     */
    private static MapActor infoButton;
    private static MapActor helpButton;

    /**
     * One preview actor shared by every instance, created by cinitclone from the static
     * initializer; configureSprite, applySpriteLayers and onTick change it in place.
     */
    private static Actor sprite;

    public BuildingMenu(String title, ObjectList entries, byte mode, int style) {
        // The grid is sized to the number of entries given here.
        super(title, entries, entries.size(), style);
        this.mode = mode;
        this.maxCount = 1;
        if (mode == 6) {
            this.maxCount = 8;
        }

        // Before any selection the preview copies the session's current look: modes 103 and 112
        // through configureSprite, and modes 105, 113 and 114 through applySpriteLayers without
        // extra layers.
        if (this.mode == 103) {
            this.configureSprite(-1, 0);
        } else if (this.mode == 112) {
            this.configureSprite(-1, 0);
        } else if (this.mode == 105 || this.mode == 113 || this.mode == 114) {
            applySpriteLayers(-1, (short[]) null);
        }

        // The number after each label matches a case in onPointerPress, and a third number matches
        // the value that case reads; repairButton and demolishButton both carry 13, so both end in
        // sendItemAction.
        enableButton = new MapActor(Strings.enableLabel, 11, this);
        disableButton = new MapActor(Strings.disableLabel, 12, this);
        repairButton = new MapActor(Strings.repairLabel, 13, this);
        demolishButton = new MapActor(Strings.demolishLabel, 13, this);
        this.actionWidget = new MapActor(Strings.buildLabel, 10, this);
        // moveButton (value 1) leads to the coin or gem purchase prompt, rotateButton (value 2) to
        // the confirm prompt with a gem cost, and upgradeButton (value 0) to the plain "buy 1"
        // prompt.
        moveButton = new MapActor(Strings.buildLabel, 3, 1, this);
        sellButton = new MapActor(Strings.buyButtonLabel, 4, this);
        upgradeButton = new MapActor(Strings.buyButtonLabel, 3, 0, this);
        rotateButton = new MapActor(Strings.buildLabel, 3, 2, this);
        infoButton = new MapActor(Strings.infoLabel, 15, this);
        helpButton = new MapActor(Strings.menuTitle, 16, this);
        // In modes 113 and 114 moveButton uses value 3 instead, the confirm prompt without a
        // price.
        if (this.mode == 113 || this.mode == 114) {
            moveButton = new MapActor(Strings.buildLabel, 3, 3, this);
        }

        // open runs last, after actionWidget and the buttons exist.
        this.open();
    }

    /**
     * Each case that needs a selection returns early when none exists; the prompts created in
     * cases 3 and 4 carry action 5 or action 14 back into this method.
     */
    public final void onPointerPress(int action, int value) {
        switch (action) {
            case 3:
                if (this.selected == null) {
                    return;
                }

                // Modes 116 and 118 skip pricing and show an OK prompt naming displayName instead
                // of baseName.
                if (this.mode != 116 && this.mode != 118) {
                    if (value == 1) {
                        // Coins are quoted by default, gems when coinPrice is 0, and nothing when
                        // both prices are zero or below.
                        String priceText = Strings.costPrefix + " " + this.selected.coinPrice + " " + Strings.coinsText + ".";
                        if (this.selected.coinPrice == 0) {
                            priceText = Strings.costPrefix + " " + this.selected.costValue + " " + Strings.gemsText + ".";
                        }

                        if (this.selected.coinPrice <= 0 && this.selected.costValue <= 0) {
                            priceText = "";
                        }

                        // Accepting any of these prompts fires action 5, which orders exactly one
                        // unit.
                        GameState.showConfirm(Strings.buyPrompt + this.selected.baseName + "?\n" + priceText, new MapActor(Strings.buyButtonLabel, 5, 1, this), true);
                    } else if (value == 2) {
                        // With costValue 0 the prompt shows no price; with costValue 12 it appends
                        // the cost prefix, 12 and the gems text.
                        if (this.selected.costValue == 0) {
                            GameState.showConfirm(Strings.confirmPrefix + this.selected.baseName + Strings.confirmSuffix, new MapActor(Strings.buildLabel, 5, 1, this), true);
                        } else {
                            GameState.showConfirm(Strings.confirmPrefix + this.selected.baseName + Strings.confirmSuffix + " " + Strings.costPrefix + " " + this.selected.costValue + " " + Strings.gemsText + ".", new MapActor(Strings.buildLabel, 5, 1, this), true);
                        }
                    } else if (value == 3) {
                        GameState.showConfirm(Strings.confirmPrefix + this.selected.baseName + "?", new MapActor(Strings.buildLabel, 5, 1, this), true);
                    } else {
                        // Any other value, including the 0 that upgradeButton carries, asks to buy
                        // one unit.
                        GameState.showConfirm(Strings.buyPrompt + "1 " + this.selected.baseName + "?", new MapActor(Strings.buyButtonLabel, 5, 1, this), true);
                    }
                } else {
                    GameState.showConfirm(Strings.confirmPrefix + this.selected.displayName + ".", new MapActor(Strings.okLabel, 5, 1, this), true);
                }
                break;
            case 4:
                if (this.selected == null) {
                    return;
                }

                if (this.mode != 116 && this.mode != 118) {
                    ObjectList choices = new ObjectList();

                    String rateText;
                    // The per-unit rate is in coins when coinPrice is positive, otherwise in gems.
                    if (this.selected.coinPrice > 0) {
                        rateText = "(" + this.selected.coinPrice + " " + Strings.coinsText + " / 1 " + Strings.perOneText + ")";
                    } else {
                        rateText = "(" + this.selected.costValue + " " + Strings.gemsText + " / 1 " + Strings.perOneText + ")";
                    }

                    // One choice per preset quantity
                    for (int i = 0; i < this.upgradeLevels.length; ++i) {
                        MapActor choice = new MapActor("x" + this.upgradeLevels[i], 14, this.upgradeLevels[i], this);
                        if (GameState.touchMode) {
                            choice.damage = 3;
                        }

                        choices.add(choice);
                    }

                    // The rate line sits under the title, and baseName is passed as the third
                    // argument.
                    GameState.showChoice(Strings.quantityTitle + "\n" + rateText, choices, this.selected.baseName);
                } else {
                    GameState.showConfirm(Strings.confirmPrefix + this.selected.displayName + ".", new MapActor(Strings.okLabel, 5, 1, this), true);
                }
                break;
            case 5:
                if (this.selected == null) {
                    return;
                }

                // Quantity is fixed at 1 here; the mode and the item's id and type identify the
                // order.
                Network.getInstance().sendBuildOrder(this.mode, this.selected.id, (short) 1, this.selected.type);
                GameState.showMessage(Strings.doneMessage, true);
                break;
            case 6:
                if (this.selected == null) {
                    return;
                }

                // Text that does not parse, or a negative number, becomes 1, while 0 is sent as 0;
                // the cast to short keeps only the low 16 bits, so 40000 arrives as -25536.
                int amount;
                try {
                    amount = Integer.parseInt(amountDialog.textField.getText());
                    if (amount < 0) {
                        amount = 1;
                    }
                } catch (Exception e) {
                    amount = 1;
                }

                // The input dialog closes before the order is sent.
                GameState.closeDialog();
                GameState.showMessage(Strings.doneMessage);
                Network.getInstance().sendBuildOrder(this.mode, this.selected.id, (short) amount, this.selected.type);
                break;
            case 10:
                ObjectList menuItems;
                // The action list opens only when buildItems returns one, which needs a focused
                // item, enabled set to true and a non-null list from getMenuItems.
                if ((menuItems = this.buildItems()) != null) {
                    GameState.popupMenu.showMenu(menuItems, 2, Strings.menuTitle);
                }
                break;
            case 11:
                // Action 11 sends toggle 1 and action 12 sends 0.
                Network.getInstance().setToggle((byte) 1);
                break;
            case 12:
                Network.getInstance().setToggle((byte) 0);
                break;
            case 13:
                if (this.selected == null) {
                    return;
                }

                Network.getInstance().sendItemAction(this.selected.id, this.selected.type);
                GameState.showMessage(Strings.doneMessage);
                break;
            case 14:
                // While cooldown is above zero, quantity picks are dropped; each order sent sets
                // it to 5.
                if (cooldown <= 0) {
                    Network.getInstance().sendBuildOrder(this.mode, this.selected.id, (short) value, this.selected.type);
                    cooldown = 5;
                }
                break;
            case 15:
                // Action 15 sends command 7 through sendCommand when UpgradePanel.currentKind is
                // 18, through sendOrder when it is 15, and through sendCommandSimple otherwise.
                if (UpgradePanel.currentKind == 18) {
                    Network.getInstance().sendCommand((byte) 7, (short) 0, (byte) 0, (byte) 0);
                } else if (UpgradePanel.currentKind == 15) {
                    Network.getInstance().sendOrder((byte) 7, (short) 0, (byte) 0, (byte) 0);
                } else {
                    Network.getInstance().sendCommandSimple((byte) 7, (short) 0, (byte) 0);
                }
                break;
            case 16:
                // Builds four options whose action 17 values (9, 12, 10 and 13) are sent as
                // command bytes by the case below.
                ObjectList options = new ObjectList();
                MapActor option = new MapActor(Strings.stackOption, 17, 9, this);
                options.add(option);
                option = new MapActor(Strings.splitOption, 17, 12, this);
                options.add(option);
                option = new MapActor(Strings.mergeOption, 17, 10, this);
                options.add(option);
                MapActor lastOption = new MapActor(Strings.dropOption, 17, 13, this);
                options.add(lastOption);
                GameState.popupMenu.showMenu(options, 2, Strings.menuTitle);
                break;
            case 17:
                // The option's value goes out directly as the command byte.
                Network.getInstance().sendCommandSimple((byte) value, (short) 0, (byte) 0);
        }

    }

    /**
     * Runs on each focus refresh, and the focused item becomes selected even when enabled is
     * false. With a focused item, the preview shows its itemId (the overlay in mode 103, the base
     * in 112) or its extraIconIds layers (105, 113, 114). With no item, modes 103 and 112 restore
     * the session's own sheets and mode 105 resets the layers, while 113 and 114 keep the last
     * preview, and null is returned.
     */
    public final ObjectList buildItems() {
        ObjectList menuItems = null;
        Item item = null;
        if ((item = (Item) this.items.get(this.focusState)) != null) {
            this.selected = item;
            if (!this.enabled) {
                return null;
            }

            menuItems = item.getMenuItems(this.mode);
            if (this.mode == 103) {
                this.configureSprite(7, this.selected.itemId);
            } else if (this.mode == 112) {
                this.configureSprite(6, this.selected.itemId);
            } else if (this.mode == 105 || this.mode == 113 || this.mode == 114) {
                applySpriteLayers(7, this.selected.extraIconIds);
            }
        } else if (this.mode == 103) {
            this.configureSprite(7, WorldScreen.session.overlaySheet);
        } else if (this.mode == 112) {
            this.configureSprite(6, WorldScreen.session.baseSheet);
        } else if (this.mode == 105) {
            applySpriteLayers(-1, (short[]) null);
        }

        return menuItems;
    }

    public final void drawItem(ScreenGraphics g, Item item, int x, int y) {
        // Only mode 101 marks the grid cell whose type and id match the last selection.
        if (ItemGridMenu.lastSelected != null && item.type == ItemGridMenu.lastSelected.type && item.id == ItemGridMenu.lastSelected.id && this.mode == 101) {
            g.drawImage(HudPanel.matchMark, x, y, 40);
        }

    }

    /**
     * Mode 102 draws one icon per entry in the session's slotIds, then one more with id 0 and slot
     * 100; when slotIds is null nothing is drawn.
     */
    public final void drawOverlay(ScreenGraphics g, int x, int y) {
        if (this.mode == 102) {
            if (WorldScreen.session.slotIds != null) {
                for (int i = 0; i < WorldScreen.session.slotIds.length; ++i) {
                    // At the selected item's equipSlot, its requiredLevel is drawn in place of the
                    // session's entry, so the selection is previewed in that slot.
                    if (this.selected != null && i == this.selected.equipSlot) {
                        ItemEntry2.drawItemIcon(g, this.selected.requiredLevel, this.selected.equipSlot, x, y, 0, 0);
                    } else {
                        ItemEntry2.drawItemIcon(g, WorldScreen.session.slotIds[i], i, x, y, 0, 0);
                    }
                }

                ItemEntry2.drawItemIcon(g, (short) 0, 100, x, y, 0, 0);
                return;
            }
        } else if (this.mode == 103 || this.mode == 105 || this.mode == 112 || this.mode == 113 || this.mode == 114) {
            // The shared sprite is drawn twice at the same point, 4 pixels lower, the second call
            // passing the extra true argument.
            sprite.draw(g, x, y + 4);
            sprite.draw(g, x, y + 4, true);
        }

    }

    /**
     * The break means only the first item matching both type and id is changed.
     */
    public final void onKey(short id, byte type) {
        for (int i = 0; i < this.items.size(); ++i) {
            Item item;
            if ((item = (Item) this.items.get(i)).type == type && item.id == id) {
                // Zeroing both prices puts the item among those that onReset's zero-price checks
                // rewrite.
                item.coinPrice = 0;
                item.costValue = 0;
                item.effects.clear();
                item.removeTextLine(Strings.idleText, (byte) 1);
                item.isLocked = true;
                // The description is wrapped back in only when it is non-empty.
                if (item.description != null && item.description.length() > 0) {
                    item.addWrappedText(item.description);
                }

                item.subType = 1;
                break;
            }
        }

    }

    /**
     * Marks zero-priced items as active (subType 4, activeText) or idle (subType 1, idleText)
     * against a reference that depends on the mode; in mode 114, and in modes with no branch,
     * items are left unchanged before the final rebuild.
     */
    public final void onReset() {
        int i;
        Item item;
        if (this.mode != 103 && this.mode != 112) {
            // Mode 102 compares requiredLevel with the session's slotIds entry at the item's
            // equipSlot.
            if (this.mode == 102) {
                for (i = 0; i < this.items.size(); ++i) {
                    if ((item = (Item) this.items.get(i)).coinPrice == 0 && item.costValue == 0) {
                        // When slotIds is null, or equipSlot is outside its range, the item is
                        // left untouched, effects included.
                        for (int slot = 0; WorldScreen.session.slotIds != null && slot < WorldScreen.session.slotIds.length; ++slot) {
                            if (item.equipSlot == slot) {
                                item.effects.clear();
                                if (item.requiredLevel == WorldScreen.session.slotIds[slot]) {
                                    item.subType = 4;
                                    item.removeTextLine(Strings.activeText, (byte) 4);
                                } else {
                                    item.subType = 1;
                                    item.removeTextLine(Strings.idleText, (byte) 1);
                                }
                            }
                        }
                    }
                }
            } else if (this.mode == 105 || this.mode == 113) {
                // Modes 105 and 113 compare the item id with HeroActor.lastComboId and re-add the
                // description in both outcomes.
                for (i = 0; i < this.items.size(); ++i) {
                    if ((item = (Item) this.items.get(i)).coinPrice == 0 && item.costValue == 0) {
                        item.effects.clear();
                        if (item.id == HeroActor.lastComboId) {
                            item.removeTextLine(Strings.activeText, (byte) 4);
                            item.subType = 4;
                            item.isLocked = true;
                            if (item.description != null && item.description.length() > 0) {
                                item.addWrappedText(item.description);
                            }
                        } else {
                            item.removeTextLine(Strings.idleText, (byte) 1);
                            item.subType = 1;
                            item.isLocked = true;
                            if (item.description != null && item.description.length() > 0) {
                                item.addWrappedText(item.description);
                            }
                        }
                    }
                }
            }
        } else {
            // Modes 103 and 112 compare itemId with the session sheet that the preview changes in
            // that mode: overlaySheet for 103, baseSheet for 112.
            short activeId = WorldScreen.session.overlaySheet;
            if (this.mode == 112) {
                activeId = WorldScreen.session.baseSheet;
            }

            for (i = 0; i < this.items.size(); ++i) {
                if ((item = (Item) this.items.get(i)).coinPrice == 0 && item.costValue == 0) {
                    item.effects.clear();
                    if (item.itemId == activeId) {
                        item.removeTextLine(Strings.activeText, (byte) 4);
                        item.subType = 4;
                    } else {
                        item.removeTextLine(Strings.idleText, (byte) 1);
                        item.subType = 1;
                    }
                }
            }
        }

        // The rebuild also reapplies the preview and the selection; when enabled is false,
        // setItems receives null.
        this.setItems(this.buildItems());
    }

    // step -1 copies the session's look, 7 sets the overlay, 6 sets the base
    private void configureSprite(int step, int value) {
        // Without a session, step -1 leaves the sprite unchanged; step values other than -1, 7 and
        // 6 do nothing.
        if (step == -1) {
            if (WorldScreen.session != null) {
                sprite.setBase(WorldScreen.session.baseSheet);
                sprite.setOverlay(WorldScreen.session.overlaySheet);
                sprite.drawIndex = WorldScreen.session.drawIndex;
                sprite.effectIndex = WorldScreen.session.effectIndex;
                sprite.frontSheet = WorldScreen.session.frontSheet;
                sprite.layerFlags = WorldScreen.session.layerFlags;
                sprite.animX = 0;
                sprite.animY = 0;
                sprite.refresh();
            }
        } else if (step == 7) {
            // Step 7 also stores the overlay in spriteId for onTick and zeroes animX and animY,
            // while step 6 changes only the base.
            sprite.clearLayers();
            sprite.setOverlay((short) value);
            this.spriteId = (short) value;
            sprite.animX = 0;
            sprite.animY = 0;
        } else if (step == 6) {
            sprite.setBase((short) value);
        }
    }

    /**
     * When a session exists, the session look is reloaded first, which, unlike configureSprite
     * step -1, also copies backSheet. For any step but -1, the given layers are then applied and
     * the sprite refreshed again, so the layers sit on top of the session look.
     */
    private static void applySpriteLayers(int step, short[] layers) {
        if (WorldScreen.session != null) {
            sprite.setBase(WorldScreen.session.baseSheet);
            sprite.setOverlay(WorldScreen.session.overlaySheet);
            sprite.drawIndex = WorldScreen.session.drawIndex;
            sprite.effectIndex = WorldScreen.session.effectIndex;
            sprite.frontSheet = WorldScreen.session.frontSheet;
            sprite.backSheet = WorldScreen.session.backSheet;
            sprite.animX = 0;
            sprite.animY = 0;
            sprite.layerFlags = WorldScreen.session.layerFlags;
            sprite.refresh();
        }

        if (step != -1) {
            sprite.setLayers(layers);
            sprite.layerFlags = WorldScreen.session.layerFlags;
            sprite.refresh();
        }

    }

    /**
     * Supplies the extra widget, which is null for every mode but 6 and 111.
     */
    public final MapActor buildExtraWidget() {
        if (this.mode == 6) {
            return infoButton;
        } else {
            return this.mode == 111 ? helpButton : null;
        }
    }

    public final void onTick() {
        // The null check skips animation once clears has released the sprite.
        if ((this.mode == 103 || this.mode == 105 || this.mode == 112 || this.mode == 113 || this.mode == 114) && sprite != null) {
            // Flip the preview every 100 frames
            if (GameState.frameCount % 100 == 0) {
                if (sprite.direction == 1) {
                    sprite.direction = 0;
                } else {
                    sprite.direction = 1;
                }
            }

            // Cycle through three overlay frames for the animated preview
            if (this.mode == 103 && this.spriteId == 772 && GameState.frameCount % 60 == 0) {
                // With spriteId 772 and animStep 0, 1, 2 and 3, the overlays are 772, 773, 774 and
                // 772, one step every 60 frames.
                sprite.setOverlay((short) (this.spriteId + this.animStep % 3));
                sprite.animX = 0;
                ++this.animStep;
            }

        }
    }

    static {
        Static.regClass(66);
        // cinitclone creates the shared preview sprite when the class loads.
        cinitclone();
    }

    /**
     * Replaces the shared sprite with a new Actor; after clears it must run again before a menu in
     * modes 103, 105, 112, 113 or 114 is built or drawn, since those paths use sprite.
     */
    public static void cinitclone() {
        sprite = new Actor();
    }

    /**
     * Releases every static reference, including infoButton and helpButton, which buildExtraWidget
     * returns.
     */
    public static void clears() {
        upgradeButton = null;
        sellButton = null;
        enableButton = null;
        disableButton = null;
        repairButton = null;
        demolishButton = null;
        moveButton = null;
        rotateButton = null;
        infoButton = null;
        helpButton = null;
        sprite = null;
    }
}
