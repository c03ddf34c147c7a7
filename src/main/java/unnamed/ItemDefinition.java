/*
 * Builds item entries from raw fields and, for a given context, returns lists built from global
 * item lists and buttons. The first constructor also fills in a description from the category. The
 * second sets itemType 7, a capacity and a stack size of 1.
 */
package unnamed;

public final class ItemDefinition extends InventoryItem {

    public ItemDefinition (byte kind, String label, byte category, byte iconId, int price, short reference, byte level) {
        this.typeId = (short) kind;
        this.itemName = label;
        this.category = category;
        this.spriteId = (short) iconId;
        this.price = price;
        this.value = reference;
        // The last argument is stored in durability, while the " +N" suffix below reads the
        // inherited level field.
        this.durability = level;
        if (this.level > 0) {
            this.displayText = label + " +" + this.level;
        } else {
            this.displayText = label;
        }
        // A category inside the descriptions array picks its own text, so category 3 uses
        // descriptions[3]; negative or larger categories fall back to the default description.
        if (this.category >= 0 && this.category < Strings.descriptions.length) {
            this.description = Strings.descriptions[this.category];
        } else {
            this.description = Strings.defaultDescription;
        }
    }

    public final boolean isStackable() {
        return (this.category == 2) || (this.category == 4);
    }

    public final ProgressCounter getIconImage() {
        return CatalogLookup.lookup(this.spriteId, CatalogLookup.sprites, (short) 6500);
    }

    public final ObjectList getActionItems(byte context) {
        ObjectList list;
        list = new ObjectList();
        // Contexts 0, 1 and 2 map to fixed item lists, with context 2 adding two of them. Contexts
        // other than these and 5 get an empty list, never null.
        if (context == 0) {
            list.add(GameState2.itemLists.startingItems);
        } else if (context == 1) {
            list.add(GameState2.itemLists.actionItems);
        } else if (context == 2) {
            list.add(GameState2.itemLists.upgradeItems);
            list.add(GameState2.itemLists.defaultItems);
        } else if (context == 5) {
            // Context 5 adds rewardB only for typeIds 4 and 10 or for ones listed in specialTypes;
            // any other item gets the empty list.
            if (this.typeId != 4 && this.typeId != 10) {
                boolean found = false;
                if (InventoryItem.specialTypes != null) {
                    for (int i = 0; i < InventoryItem.specialTypes.length; i++) {
                        if (this.typeId == InventoryItem.specialTypes[i]) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    return list;
                }
            }
            list.add(GameState2.rewardLists.rewardB);
        }
        return list;
    }

    public final ObjectList getUpgradeItems() {
        ObjectList list;
        // Returns null, not an empty list, unless the item stacks or is in category 3 or 7. When
        // CraftWindow.instance is null the list comes back empty.
        if (!this.isStackable() && this.category != 3 && this.category != 7) {
            return null;
        }
        list = new ObjectList();
        if (CraftWindow.instance != null) {
            list.add(CraftWindow.instance.primaryButton);
        }
        return list;
    }

    public final ObjectList getDefaultItems(byte context) {
        // The context argument is ignored.
        ObjectList list = new ObjectList();
        list.add(BuildingMenu.buyButton);
        return list;
    }

    public final ObjectList getStartingItems() {
        ObjectList list = new ObjectList();
        list.add(PlayerInfoScreen.sellButton);
        list.add(PlayerInfoScreen.tradeButton);
        return list;
    }

    public final void draw(Graphics2 painter, int posX, int posY, int alpha) {
        super.draw(painter, posX, posY, alpha);
        // The badge is drawn after the base item so it sits on top of it.
        drawBadge(painter, posX, posY);

    }

    public ItemDefinition(byte kind, String name, byte category, byte iconId, short capacity, int price, short reference, byte level) {
        itemType = 7;
        this.typeId = (short) kind;
        this.itemName = name;
        this.category = category;
        this.spriteId = (short) iconId;
        this.capacity = capacity;
        this.price = price;
        this.value = reference;
        this.durability = level;
        // Unlike the other constructor, this one sets no description.
        this.stackSize = 1;
        if (this.level > 0) {
            this.displayText = name + " +" + this.level;
        } else {
            this.displayText = name;
        }
    }
}
