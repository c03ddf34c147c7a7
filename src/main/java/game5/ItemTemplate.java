/*
 * Defines a catalogue item from fixed attributes and supplies the option, action and button lists
 * that the item UI asks for. The first constructor also sets a description chosen by rarity. The
 * second constructor marks the item as kind 7 with an amount and a sort key of 1. isUsable and
 * rarity decide whether getStoredItems returns a list or null.
 */
package game5;

// =============================================================
//   ITEM TEMPLATE — item definition
// =============================================================
public final class ItemTemplate extends GameItem {
  public ItemTemplate(byte id, String name, byte rarity, byte iconIndex, int column, short minLevel, byte category) {
    this.id = (short) id;
    this.baseName = name;
    this.rarity = rarity;
    this.iconIndex = (short) iconIndex;
    this.column = column;
    this.minLevel = minLevel;
    this.category = category;
    // enhanceLevel is not set by either constructor, so the " +N" suffix depends on the value the
    // object already holds.
    if (this.enhanceLevel > 0)
      this.displayName = name + " +" + this.enhanceLevel;
    else
      this.displayName = name;
    // A rarity outside the table, including a negative one, falls back to the default description.
    if (rarity >= 0 && rarity < Strings.rarityDescriptions.length)
      this.description = Strings.rarityDescriptions[rarity];
    else
      this.description = Strings.defaultDescription;
  }

  public ItemTemplate(byte id, String name, byte rarity, byte iconIndex, short amount, int column, short minLevel, byte category) {
    this.kind = 7;
    this.id = (short) id;
    this.baseName = name;
    this.rarity = rarity;
    this.iconIndex = (short) iconIndex;
    this.amount = amount;
    this.column = column;
    this.minLevel = minLevel;
    this.category = category;
    this.sortKey = 1;
    if (this.enhanceLevel > 0) {
      this.displayName = name + " +" + this.enhanceLevel;
    } else {
      this.displayName = name;
    }
  }

  @Override
  public final AnimState getSprite() {
    return SpriteLoader.load(this.iconIndex, SpriteLoader.cache, (short) 6500);
  }

  @Override
  public final ObjectList getOptions(byte kind) {
    ObjectList list = new ObjectList();
    // Kinds 0, 1 and 2 offer inventory lists, and kind 5 offers the catalogue name cache. Any
    // other kind returns an empty list.
    if (kind == 0) {
      list.add(GameState.inventory.templates);
    } else if (kind == 1) {
      list.add(GameState.inventory.equipped);
    } else if (kind == 2) {
      list.add(GameState.inventory.stock);
      list.add(GameState.inventory.reserve);
    } else if (kind == 5) {
      // For kind 5, ids 4 and 10 always qualify. Any other id qualifies only if it appears in
      // GameItem.valueTable, and otherwise gets an empty list.
      if (this.id != 4 && this.id != 10) {
        boolean flag;
        if (GameItem.valueTable != null) {
          flag = false;
          int i = 0;
          while (true) {
            if (i < GameItem.valueTable.length) {
              if (this.id == GameItem.valueTable[i]) {
                flag = true;
                break;
              }
              i++;
            } else {
              break;
            }
          }
        } else {
          flag = false;
        }
        if (!flag) {
          return list;
        }
      }
      list.add(GameState.catalog.nameCache);
    }
    return list;
  }

  @Override
  public final ObjectList getStoredItems() {
    // Usable items and items of rarity 3 or 7 get a list, which is empty when no ItemSlotScreen is
    // open. All other items return null, so callers must check for it.
    if (this.isUsable() || this.rarity == 3 || this.rarity == 7) {
      ObjectList list = new ObjectList();
      if (ItemSlotScreen.instance != null) {
        list.add(ItemSlotScreen.instance.primaryButton);
      }
      return list;
    } else {
      return null;
    }
  }

  @Override
  public final ObjectList getAltOptions(byte kind) {
    ObjectList list;
    (list = new ObjectList()).add(BuildingPanel.secondaryAction);
    return list;
  }
  
  @Override
  public final ObjectList getChildren() {
    ObjectList list;
    (list = new ObjectList()).add(ActionMenu.dismissButton);
    list.add(ActionMenu.sellButton);
    return list;
  }

  @Override
  public final void drawIcon(Painter painter, int x, int y, int style) {
    super.drawIcon(painter, x, y, style);
    drawWithStack(painter, x, y);
  }

  @Override
  public final boolean isUsable() {
    // Only rarities 2 and 4 count as usable.
    return this.rarity == 2 || this.rarity == 4;
  }

}
