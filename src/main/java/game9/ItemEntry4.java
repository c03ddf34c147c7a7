/*
 * Item subclass whose fields come from constructor arguments and whose action menus are fixed
 * lists of shared command buttons. The first constructor also sets a description from the category
 * name table; the second marks the item type 7 with sort key 1 and a stack size and sets no
 * description. Each menu method picks buttons from static menus by menu type or category and
 * returns a new list.
 */
package game9;

/**
 * Item built from explicit fields. Menus and extras depend on category and id.
 */
public final class ItemEntry4 extends Item {
    public ItemEntry4(byte id, String name, byte category, byte itemId, int coinPrice, short value, byte ownerType) {
        this.id = id;
        this.baseName = name;
        this.category = category;
        this.itemId = itemId;
        this.coinPrice = coinPrice;
        this.costValue = value;
        this.ownerType = ownerType;
        // A positive enhancement level adds a suffix: level 3 on Sword gives Sword +3.
        if (this.enhanceLevel > 0) {
            this.displayName = new StringBuffer().append(name).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.displayName = name;
        }
        // Categories outside the name table, negative or past its end, get the default
        // description.
        if (category < 0 || category >= Strings.categoryNames.length) {
            this.description = Strings.defaultDescription;
        } else {
            this.description = Strings.categoryNames[category];
        }
    }

    public ItemEntry4(byte id, String name, byte category, byte itemId, short stackSize, int coinPrice, short value, byte ownerType) {
        this.type = 7;
        this.id = id;
        this.baseName = name;
        this.category = category;
        this.itemId = itemId;
        this.stackSize = stackSize;
        this.coinPrice = coinPrice;
        this.costValue = value;
        this.ownerType = ownerType;
        this.sortKey = 1;
        if (this.enhanceLevel > 0) {
            this.displayName = new StringBuffer().append(name).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.displayName = name;
        }
    }

    public final AnimState getIcon() {
        return IconLoader.load(this.itemId, IconLoader.defaultSheet, (short) 6500);
    }

    /**
     * Type 0 gives close, 1 unequip, 2 upgrade and repair; type 5 gives merge only when the id
     * appears in Item.yPositions or is 4 or 10, a null table counting as no match. Any other type
     * yields an empty list.
     */
    public final ObjectList getSubMenu(byte menuType) {
        ObjectList entries = new ObjectList();
        if (menuType == (byte) 0) {
            entries.add(GameState.itemMenu.closeCommand);
        } else if (menuType == (byte) 1) {
            entries.add(GameState.itemMenu.unequipCommand);
        } else if (menuType == (byte) 2) {
            entries.add(GameState.itemMenu.upgradeCommand);
            entries.add(GameState.itemMenu.repairCommand);
        } else if (menuType == (byte) 5) {
            boolean found = false;
            if (Item.yPositions != null) {
                for (int i = 0; i < Item.yPositions.length; i++) {
                    if (this.id == Item.yPositions[i]) {
                        found = true;
                        break;
                    }
                }
            }
            if (found || this.id == (byte) 4 || this.id == (byte) 10) {
                entries.add(GameState.extraMenu.mergeCommand);
            }
        }
        return entries;
    }

    public final ObjectList getUpgradeButtons() {
        // Returns null unless the item is usable (category 2 or 4) or of category 3 or 7;
        // otherwise the list holds the upgrade panel's action button while that panel exists and
        // is empty otherwise, so callers meet null, empty and one-entry results.
        if (!isUsable() && this.category != (byte) 3 && this.category != (byte) 7) {
            return null;
        }
        ObjectList menu = new ObjectList();
        if (UpgradePanel.instance != null) {
            menu.add(UpgradePanel.instance.actionButton);
        }
        return menu;
    }

    /**
     * Ignores menuType and always offers just the sell button.
     */
    public final ObjectList getMenuItems(byte menuType) {
        ObjectList menu = new ObjectList();
        menu.add(BuildingMenu.sellButton);
        return menu;
    }

    public final ObjectList getStorageButtons() {
        ObjectList menu = new ObjectList();
        menu.add(PlayerMenu.secondCommand);
        menu.add(PlayerMenu.tradeCommand);
        return menu;
    }

    public final void draw(ScreenGraphics g, int x, int y, int selected) {
        // The icon is drawn after the base entry so it sits on top.
        super.draw(g, x, y, selected);
        drawIcon(g, x, y);
    }

    public final boolean isUsable() {
        return this.category == (byte) 2 || this.category == (byte) 4;
    }
}
