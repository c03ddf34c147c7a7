/*
 * Stores up to eight item ids copied from the main screen's item table under the keys "0" to "7",
 * tagged with a state byte. setSlot captures the current entries and makes this the only dirty
 * slot in Hero.recipeList. commit sends a craft request with code 3 for each stored id still found
 * among category-3 items in Hero.entityList. refreshStates sets a badge on category-3 items in
 * both the entity list and the item table. The badge is -1 when no slot holds the item, the
 * holding slot's state on the first match, and 2 once a second match is found, even within the
 * same slot.
 */
package game10;

public final class ProgressSlot
{

    /**
     * It is -1 until setSlot runs, and it also indexes Strings.slotNames.
     */
    public byte state;
    /**
     * 1 marks the slot last set or committed. setSlot first zeroes every slot in recipeList, but
     * commit sets 1 without clearing the others.
     */
    public byte dirty;
    /**
     * Null until setSlot runs; commit and refreshStates read it.
     */
    public short slotIds[];

    public ProgressSlot()
    {
        state = -1;
    }

    /**
     * slot is stored as state and indexes Strings.slotNames, so it must fall within that array.
     */
    public final void setSlot(byte slot)
    {
        state = slot;
        slotIds = new short[8];
        int i;
        for(i = 0; i < slotIds.length; i++)
        {
            Item2 item;
            // A missing key stores -1, which commit skips.
            if((item = (Item2)WorldScreen.mainScreen.itemTable.get(String.valueOf(i))) != null)
            {
                slotIds[i] = item.itemId;
            } else
            {
                slotIds[i] = -1;
            }
        }

        for(i = 0; i < Hero.recipeList.size(); i++)
        {
            ((ProgressSlot)Hero.recipeList.get(i)).dirty = 0;
        }

        dirty = 1;
        BattleScreen.showToast((new StringBuffer()).append(Strings.slotNames[slot]).append(Strings.slotSuffix).toString(), Fonts.toast);
    }

    public final void commit()
    {
        for(int i = 0; i < slotIds.length; i++)
        {
            if(slotIds[i] < 0)
            {
                continue;
            }
            boolean found = false;
            // The inner loop stops at the first match, so each stored id sends at most one request
            // even when several entity items share that id.
            for(int j = 0; j < Hero.entityList.size() && !found; j++)
            {
                Item2 item;
                if((item = (Item2)Hero.entityList.get(j)).category == 3 && item.itemId == slotIds[i])
                {
                    Network.getInstance().sendCraft(slotIds[i], (byte)3);
                    found = true;
                }
            }
        }

        dirty = 1;
        BattleScreen.showToast((new StringBuffer()).append(Strings.slotNames[state]).append(Strings.commitSuffix).toString(), Fonts.toast);
    }

    /**
     * With clearOnly true, every badge is reset to -1 and no matching is done. With an empty
     * recipeList and clearOnly false, the method returns at once and leaves the badges as they
     * were.
     */
    public static void refreshStates(boolean clearOnly)
    {
        if(Hero.recipeList.size() == 0 && !clearOnly)
        {
            return;
        }
        int i;
        for(i = 0; i < Hero.entityList.size(); i++)
        {
            Item2 item;
            (item = (Item2)Hero.entityList.get(i)).badge = -1;
            if(!clearOnly)
            {
                if(item.category == 3)
                {
                    for(int j = 0; j < Hero.recipeList.size(); j++)
                    {
                        ProgressSlot slot;
                        for(int k = 0; k < (slot = (ProgressSlot)Hero.recipeList.get(j)).slotIds.length; k++)
                        {
                            if(item.itemId == slot.slotIds[k])
                            {
                                // For example, an id held by slots with states 0 and 1 gets badge
                                // 0 from the first and then 2.
                                if(item.badge == -1)
                                {
                                    item.badge = slot.state;
                                } else
                                {
                                    item.badge = 2;
                                }
                            }
                        }

                    }

                }
            }
        }

        // The same marking runs over the item table entries at keys 0 to 7, the entries setSlot
        // copies from.
        for(i = 0; i < 8; i++)
        {
            Item2 item1;
            if((item1 = (Item2)WorldScreen.mainScreen.itemTable.get(String.valueOf(i))) != null)
            {
                item1.badge = -1;
                if(!clearOnly)
                {
                    if(item1.category == 3)
                    {
                        for(int j = 0; j < Hero.recipeList.size(); j++)
                        {
                            ProgressSlot slot1;
                            for(int k = 0; k < (slot1 = (ProgressSlot)Hero.recipeList.get(j)).slotIds.length; k++)
                            {
                                if(item1.itemId == slot1.slotIds[k])
                                {
                                    if(item1.badge == -1)
                                    {
                                        item1.badge = slot1.state;
                                    } else
                                    {
                                        item1.badge = 2;
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }

    }
}
