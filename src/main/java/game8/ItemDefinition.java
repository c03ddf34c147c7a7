/*
 * Defines one item type from fixed fields. The first constructor sets a description chosen by
 * rarity. The second is for stacked items: it sets category 7, the stack count and sortKey 1. Both
 * build a display label. The other methods supply the sprite from ImageCache, lists of option
 * lists chosen by tab, and extra items for consumables and for rarities 3 and 7.
 */
package game8;

public final class ItemDefinition extends GameItem {
   public ItemDefinition(byte spriteId, String name, byte rarity, byte itemId, int hits, short slot, byte sourceKind) {
      this.spriteId = (short)spriteId;
      this.name = name;
      this.rarity = rarity;
      this.itemId = (short)itemId;
      this.hits = hits;
      this.slot = slot;
      this.sourceKind = sourceKind;
      // enhanceLevel is not set in this constructor, so it holds whatever GameItem gives it. The "
      // +N" suffix is added only when it is positive.
      if(this.enhanceLevel > 0) {
         this.label = name + " +" + this.enhanceLevel;
      } else {
         this.label = name;
      }

      // rarity indexes the description array. Out-of-range values, negatives included, fall back
      // to the default description.
      if(rarity >= 0 && rarity < Strings.descriptions.length) {
         this.description = Strings.descriptions[rarity];
      } else {
         this.description = Strings.defaultDescription;
      }

   }

   public ItemDefinition(byte spriteId, String name, byte rarity, byte itemId, short stack, int hits, short slot, byte sourceKind) {
      this.category = 7;
      this.spriteId = (short)spriteId;
      this.name = name;
      this.rarity = rarity;
      this.itemId = (short)itemId;
      this.stack = stack;
      this.hits = hits;
      this.slot = slot;
      this.sourceKind = sourceKind;
      this.sortKey = 1;
      if(this.enhanceLevel > 0) {
         this.label = name + " +" + this.enhanceLevel;
      } else {
         this.label = name;
      }

   }

   public final ProgressTracker getSprite() {
      // Loads the sprite by itemId from the shared cache.
      return ImageCache.load(this.itemId, ImageCache.cache, (short)6500);
   }

   public final ObjectList getOptions(byte tab) {
      ObjectList options;
      boolean found;
      options = new ObjectList();
      // Tabs 0, 1 and 2 map to fixed item lists, and tab 5 to the spell list. Any other tab
      // returns an empty list.
      if(tab == 0) {
         options.add(GameState.itemLists.consumables);
      } else if(tab == 1) {
         options.add(GameState.itemLists.weapons);
      } else if(tab == 2) {
         options.add(GameState.itemLists.armors);
         options.add(GameState.itemLists.accessories);
      } else if(tab == 5) {
         // Sprite ids 4 and 10 always get spells. Other items get them only if their sprite id
         // appears in spriteIndexB; a null array counts as not found.
         if(this.spriteId != 4 && this.spriteId != 10) {
            GameItem item = this;
            search: {
               if(GameItem.spriteIndexB != null) {
                  for(int i = 0; i < GameItem.spriteIndexB.length; ++i) {
                     if(item.spriteId == GameItem.spriteIndexB[i]) {
                        found = true;
                        break search;
                     }
                  }
               }

               found = false;
            }

            if(!found) {
               return options;
            }
         }

         options.add(GameState.spellBook.spells);
      }

      return options;
   }

   public final ObjectList getAltOptions(byte tab) {
      ObjectList options;
      (options = new ObjectList()).add(AltMenu.list);
      return options;
   }

   public final ObjectList getSubItems() {
      ObjectList options;
      (options = new ObjectList()).add(SubMenu.firstList);
      options.add(SubMenu.secondList);
      return options;
   }

   public final void drawIcon(Painter painter, int x, int y, int anchor) {
      super.drawIcon(painter, x, y, anchor);
      this.drawCount(painter, x, y);
   }

   public final ObjectList getExtraItems() {
      // Returns null, not an empty list, for items that are not consumable and not rarity 3 or 7.
      // The list is empty when there is no Player.instance.
      if(!this.isConsumable() && this.rarity != 3 && this.rarity != 7) {
         return null;
      } else {
         ObjectList options = new ObjectList();
         if(Player.instance != null) {
            options.add(Player.instance.craftButton);
         }

         return options;
      }
   }

   public final boolean isConsumable() {
      return this.rarity == 2 || this.rarity == 4;
   }
}
