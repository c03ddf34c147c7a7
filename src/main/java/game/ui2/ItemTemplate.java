/*
 * Builds Item2 objects from fixed fields and supplies their item-specific lists and icon. The
 * seven-argument constructor also looks up a description by extraFlag, while the eight-argument
 * one sets charges, category 7 and sortOrder 1. buildOptions, getRewards, buildDefaultOptions and
 * getChildren each return a fresh ObjectList of shared buttons, commands or item groups, chosen by
 * mode, by extraFlag or not at all.
 */
package game.ui2;

public final class ItemTemplate extends Item2 {
    public ItemTemplate(final byte b, final String name, final byte extra, final byte data, final int rarity, final short bonusHp, final byte sourceTag) {
        this.code = b;
        this.name = name;
        this.extraFlag = extra;
        this.dataId = data;
        this.rarity = rarity;
        this.bonusHp = bonusHp;
        this.sourceTag = sourceTag;
        // A positive enhanceLevel is appended to the shown name, e.g. "Sword" with level 3 shows
        // as "Sword +3".
        if (this.enhanceLevel > 0) {
            this.displayName = name + " +" + this.enhanceLevel;
        } else {
            this.displayName = name;
        }
        // Out-of-range extraFlag values, negative included, fall back to Strings.noDescription
        // instead of indexing past the table.
        if (this.extraFlag >= 0 && this.extraFlag < Strings.descriptions.length) {
            this.description = Strings.descriptions[this.extraFlag];
        } else {
            this.description = Strings.noDescription;
        }
    }

    public ItemTemplate(final byte b, final String name, final byte extra, final byte data, final short charges, final int rarity, final short bonusHp, final byte sourceTag) {
        this.category = 7;
        this.code = b;
        this.name = name;
        this.extraFlag = extra;
        this.dataId = data;
        this.charges = charges;
        this.rarity = rarity;
        this.bonusHp = bonusHp;
        this.sourceTag = sourceTag;
        this.sortOrder = 1;
        if (this.enhanceLevel > 0) {
            this.displayName = name + " +" + this.enhanceLevel;
        } else {
            this.displayName = name;
        }
    }

    /**
     * Sprite is loaded by dataId from the shared sheet.
     */
    public final Sprite2 getSprite() {
        return SpriteCache.load(this.dataId, SpriteCache.sheet, (short) 6500);
    }

    public final ObjectList buildOptions(final byte mode) {
        final ObjectList list = new ObjectList();
        // Mode picks the item groups: 0 all items, 1 weapons, 2 armour plus accessories, 5
        // materials only for some codes; any other mode returns an empty list.
        if (mode == 0) {
            list.add(GameState2.itemGroups.allItems);
        } else if (mode == 1) {
            list.add(GameState2.itemGroups.weaponItems);
        } else if (mode == 2) {
            list.add(GameState2.itemGroups.armorItems);
            list.add(GameState2.itemGroups.accessoryItems);
        } else if (mode == 5) {
            // codes listed in tableB accept materials as well
            boolean inTable = false;
            // A null tableB is treated as holding no codes.
            if (Item2.tableB != null) {
                for (int i = 0; i < Item2.tableB.length; i++) {
                    if (this.code == Item2.tableB[i]) {
                        inTable = true;
                        break;
                    }
                }
            }
            if (this.code == 4 || this.code == 10 || inTable) {
                list.add(GameState2.materials.materialItems);
            }
        }
        return list;
    }

    public final ObjectList getRewards() {
        // Usable items and extraFlag 3 or 7 get a list with the upgrade screen's primary button
        // when that screen exists, else an empty list; every other item gets null, which callers
        // must allow for.
        if (this.isUsable() || this.extraFlag == 3 || this.extraFlag == 7) {
            final ObjectList list = new ObjectList();
            if (UpgradeScreen.instance != null) {
                list.add(UpgradeScreen.instance.primaryButton);
            }
            return list;
        }
        return null;
    }

    /**
     * The mode is ignored; the list always holds just the shared cancel button.
     */
    public final ObjectList buildDefaultOptions(final byte b) {
        final ObjectList list = new ObjectList();
        list.add(CastleBuilding.cancelButton);
        return list;
    }

    public final ObjectList getChildren() {
        final ObjectList list = new ObjectList();
        list.add(PlayerMenu.sellCommand);
        list.add(PlayerMenu.useCommand);
        return list;
    }

    public final void drawIcon(final GraphicsContext graphicsContext, final int n, final int n2, final int n3) {
        super.drawIcon(graphicsContext, n, n2, n3);
        // The count is drawn over the base icon, so it must come after the super call.
        this.drawCount(graphicsContext, n, n2);
    }

    public final boolean isUsable() {
        // Only extraFlag 2 and 4 count as usable.
        return this.extraFlag == 2 || this.extraFlag == 4;
    }
}
