/*
 * Defines an item whose flags value decides its type text and which command lists it offers to the
 * menus held by GameState2, UnitGridPanel, CityBuilding and ActionMenu2. Each list builder creates
 * a new ObjectList per call, except getRewards, which returns null for items that are neither
 * equippable nor of flag 3 or 7.
 */
package game10;

public final class ItemDef extends Item2 {


  public ItemDef(byte id, String itemName, byte type, byte icon, int expValue, short durabilityValue, byte rarityValue)
  {
    itemId = (short)id;
    name = itemName;
    flags = type;
    iconId = (short)icon;
    exp = expValue;
    durability = durabilityValue;
    rarity = rarityValue;
    // The label gets a " +n" suffix from the inherited enhanceLevel as it stands when the
    // constructor runs, e.g. "Sword +2".
    if(enhanceLevel > 0)
    {
      label = (new StringBuffer()).append(itemName).append(" +").append(enhanceLevel).toString();
    } else
    {
      label = itemName;
    }
    // Out-of-range type values, negative ones included, fall back to the default type name instead
    // of indexing past the array.
    if(flags >= 0 && flags < Strings.itemTypeNames.length)
    {
      text = Strings.itemTypeNames[flags];
    } else
    {
      text = Strings.defaultTypeName;
    }
  }

  /**
   * Stackable variant: sets category to 7 and order to 1 and records the stack size, but leaves
   * text unset.
   */
  public ItemDef(byte id, String itemName, byte type, byte icon, short stackSize, int expValue, short durabilityValue, byte rarityValue)
  {
    category = 7;
    itemId = (short)id;
    name = itemName;
    flags = type;
    iconId = (short)icon;
    stack = stackSize;
    exp = expValue;
    durability = durabilityValue;
    rarity = rarityValue;
    order = 1;
    if(enhanceLevel > 0)
    {
      label = (new StringBuffer()).append(itemName).append(" +").append(enhanceLevel).toString();
    } else
    {
      label = itemName;
    }
  }

  public final SpriteImage getSprite()
  {
    return SpriteCache.get(iconId, SpriteCache.itemSet, (short)6500);
  }

  public final ObjectList buildStock(byte mode)
  {
    ObjectList list = new ObjectList();
    if(mode == 0)
    {
      list.add(GameState2.itemMenu.primaryCommand);
    } else
    if(mode == 1)
    {
      list.add(GameState2.itemMenu.secondaryCommand);
    } else
    if(mode == 2)
    {
      list.add(GameState2.itemMenu.firstPairCommand);
      list.add(GameState2.itemMenu.secondPairCommand);
    } else
    if(mode == 5)
    {
      // Mode 5 offers the extra command only to item ids 4 and 10 or to ids listed in
      // Item2.extraItemIds; any other id, or a null table, yields an empty list. Modes not handled
      // above also give an empty list.
      if(itemId != 4 && itemId != 10)
      {
        boolean listed = false;
        if(Item2.extraItemIds != null)
        {
          for(int i = 0; i < Item2.extraItemIds.length; i++)
          {
            if(itemId == Item2.extraItemIds[i])
            {
              listed = true;
              break;
            }
          }
        }
        if(!listed)
        {
          return list;
        }
      }
      list.add(GameState2.extraMenu.extraCommand);
    }
    return list;
  }

  public final ObjectList getRewards()
  {
    if(!canEquip() && flags != 3 && flags != 7)
    {
      return null;
    }
    ObjectList list = new ObjectList();
    // With no grid panel open the list comes back empty rather than null.
    if(UnitGridPanel.instance != null)
    {
      list.add(UnitGridPanel.instance.selectCommand);
    }
    return list;
  }

  public final ObjectList buildSkillList(byte mode)
  {
    ObjectList list = new ObjectList();
    list.add(CityBuilding.buildCommand);
    return list;
  }

  public final ObjectList getSubItems()
  {
    ObjectList list = new ObjectList();
    list.add(ActionMenu2.firstCommand);
    list.add(ActionMenu2.secondCommand);
    return list;
  }

  public final void drawItem(ScreenGraphics gfx, int k, int l, int i1)
  {
    super.drawItem(gfx, k, l, i1);
    drawSimple(gfx, k, l);
  }

  /**
   * Only flags 2 and 4 count as equippable; getRewards also accepts 3 and 7.
   */
  public final boolean canEquip()
  {
    return flags == 2 || flags == 4;
  }
}
