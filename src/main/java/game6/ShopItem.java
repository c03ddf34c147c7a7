/*
 * Describes a shop item on top of GameItem. Two constructors fill its base fields and display
 * name, and the overrides decide which item lists, buttons and icon the shop shows for it.
 * getSubItems and getUpgradeOptions branch on a parameter, on the item's typeId or on its
 * slotType.
 */
package game6;

public final class ShopItem extends GameItem {

    public ShopItem(byte typeId, String name, byte slotTypeId, byte itemId, int weaponsi, short power, byte maxPower) {
        super();
        this.typeId = (short) typeId;
        this.name = name;
        slotType = slotTypeId;
        this.itemId = (short) itemId;
        weapon = weaponsi;
        this.power = power;
        this.maxPower = maxPower;
        // This constructor does not set bonus, so it holds whatever the GameItem constructor left.
        // A positive value appends " +" and the bonus to the name.
        if (bonus > 0)
            displayName = (new StringBuffer()).append(name).append(" +").append(bonus).toString();
        else
            displayName = name;
        // Slot types outside the descriptions array fall back to the unknown description instead
        // of failing on the index.
        if (slotType >= 0 && slotType < Strings.descriptions.length)
            description = Strings.descriptions[slotType];
        else
            description = Strings.unknownDescription;
    }

    public ShopItem(byte typeId, String name, byte slotTypeId, byte itemId, short ap, int weaponsi, short power,
                    byte maxPower) {
        super();
        // This variant also sets category 7, strength from ap and bodyType 1, and leaves
        // description unset.
        category = 7;
        this.typeId = (short) typeId;
        this.name = name;
        slotType = slotTypeId;
        this.itemId = (short) itemId;
        strength = ap;
        weapon = weaponsi;
        this.power = power;
        this.maxPower = maxPower;
        bodyType = 1;
        if (bonus > 0)
            displayName = (new StringBuffer()).append(name).append(" +").append(bonus).toString();
        else
            displayName = name;
    }

    public ImageCursor getIcon() {
        return ImageStore.load(itemId, ImageStore.iconSheet, (short) 6500);
    }

    public ObjectList getSubItems(byte param) {
        ObjectList items = new ObjectList();
        // Parameter 0 lists weapons, 1 armors, 2 accessories and consumables, and 5 recipes; any
        // other value gives an empty list.
        if (param == 0)
            items.add(GameState.itemDb.weapons);
        else if (param == 1)
            items.add(GameState.itemDb.armors);
        else if (param == 2) {
            items.add(GameState.itemDb.accessories);
            items.add(GameState.itemDb.consumables);
        } else if (param == 5) {
            // Recipes are offered for typeId 4 or 10, or for any typeId listed in recipeTypeIds;
            // otherwise the list is returned empty.
            if (typeId != 4 && typeId != 10) {
                boolean listed = false;
                if (GameItem.recipeTypeIds != null) {
                    for (int i = 0; i < GameItem.recipeTypeIds.length; i++) {
                        if (typeId == GameItem.recipeTypeIds[i]) {
                            listed = true;
                            break;
                        }
                    }
                }
                if (!listed)
                    return items;
            }
            items.add(GameState.recipes.recipeItems);
        }
        return items;
    }

    public ObjectList getUpgradeOptions() {
        // Special items and slot types 3 and 7 get a list, which is empty if no UpgradePanel
        // exists. Every other item gets null, which callers must tell apart from an empty list.
        if (isSpecial() || slotType == 3 || slotType == 7) {
            ObjectList buttons = new ObjectList();
            if (UpgradePanel.instance != null)
                buttons.add(UpgradePanel.instance.primaryButton);
            return buttons;
        } else {
            return null;
        }
    }

    public ObjectList getDropItems(byte param) {
        ObjectList dropItems = new ObjectList();
        dropItems.add(TradeBuilding.sellButton);
        return dropItems;
    }

    public ObjectList getActionOptions() {
        ObjectList panel = new ObjectList();
        panel.add(ActionMenu.confirmButton);
        panel.add(ActionMenu.closeButton);
        return panel;
    }

    public void drawItem(CanvasPainter g, int x, int y, int anchor) {
        super.drawItem(g, x, y, anchor);
        drawIconSmall(g, x, y);
    }

    public boolean isSpecial() {
        return slotType == 2 || slotType == 4;
    }
}
