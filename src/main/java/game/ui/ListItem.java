/*
 * Holds one item's catalogue stats and turns them into tooltip text lines and drawn icons. The
 * constructor fixes identity, sort order and panel width, and setExtras supplies the numeric stats
 * and description that describe later reads, so describe should follow setExtras or those lines
 * show zero values. The paint and paintIcon methods both go through loadSprite and fall back to
 * the same looping animation when no sprite loads. The static findById method searches the shared
 * GameData.items list, and the static maxCount2 is set to 30 at class load by cinitclone and reset
 * to 0 by clears.
 */
package game.ui;

public final class ListItem extends Item2 {
   public short itemId;
   public byte kind3;
   public byte subKind;
   public short level3;
   public byte rarity3;
   public short cost2;
   public short power2;
   public short maxStack;
   public byte stackSize;
   private short durability;
   private int damage;
   public int duration;
   public ObjectList effects3;
   public byte flags3;
   private static Dialog2 pendingBuilder;
   public static byte maxCount2;

   static {
      Static.regClass(49);
      cinitclone();
   }

   /**
    * Builds an item with no stats yet; setExtras fills in stack, damage, power, duration,
    * description, height, cost and rarity.
    */
   public ListItem(short itemId, short primaryId, short secondaryId, byte kind, byte subKind, String name, short level, short maxStack) {
      this.damage = 0;
      this.effects3 = new ObjectList((byte)0);
      this.flags3 = 0;
      this.itemId = itemId;
      super.primaryId = primaryId;
      super.secondaryId = secondaryId;
      this.kind3 = kind;
      this.subKind = subKind;
      super.name = name;
      this.maxStack = maxStack;
      this.level3 = level;
      this.height = (short)0;
      // Sort order follows kind, except kind 4 sorts together with kind 1.
      super.order = this.kind3;
      if(super.order == 4) {
         super.order = 1;
      }

      int textWidth;
      // Only names wider than 120 pixels widen the panel, with 8 pixels of padding; for example a
      // 150-pixel name gives a width of 158.
      if((textWidth = Font.metrics.measureWidth(name)) > 120) {
         this.panelWidth = textWidth + 8;
      }

      if(this.height > 0) {
         if(this.height == 20) {
            this.displayName = (new StringBuffer()).append(name).append(" + ").append(Strings.fullBonus).toString();
         } else {
            this.displayName = (new StringBuffer()).append(name).append(" +").append(super.bonus).toString();
         }
      } else {
         this.displayName = name;
      }

      pendingBuilder = new Dialog2();
      // The temporary builder is cleared right after use, so the static field holds it only during
      // construction.
      Dialog2.show(pendingBuilder.setLevel(this.level3));
      pendingBuilder = null;
   }

   public final void setExtras(byte stackSize, short durability, int damage, short power, int duration, String description, byte height, short cost, byte rarity) {
      this.stackSize = stackSize;
      this.durability = durability;
      this.damage = damage;
      this.power2 = power;
      this.duration = duration;
      super.description = description;
      // The byte argument is widened into the short height field, which paint compares with the
      // player's limit and updateLayout checks for being non-negative.
      this.height = (short)height;
      this.cost2 = cost;
      this.rarity3 = rarity;
   }

   /**
    * Rebuilds the tooltip from scratch each call by clearing the inherited line list, then adds
    * the wrapped description, the stat lines for the item's kind, and then the effect lines.
    */
   public final void describe(int maxWidth) {
      super.effects.clear();
      String[] lines = Font.metrics.wrap(super.description, maxWidth);

      int value;
      for(value = 0; value < lines.length; ++value) {
         addLine(lines[value], (byte)0);
      }

      if(super.charges > 0 || super.uses > 0) {
         addLine((new StringBuffer()).append(Strings.percentLabel).append(super.charges).append(" + ").append(super.uses).append("%").toString(), (byte)5);
      }

      if(this.kind3 == 2) {
         addLine((new StringBuffer()).append(Strings.kindLabel).append(": ").append(Strings.kindNames[this.kind3]).toString(), (byte)0);
         addLine((new StringBuffer()).append(Strings.subKindLabel).append(": ").append(Strings.subKindNames[this.subKind]).toString(), (byte)0);
      }

      // Kinds 3 and 6 get no stat block, and kind 2 shows kind and subkind names instead of
      // damage.
      if(this.kind3 != 3 && this.kind3 != 6) {
         if(this.kind3 != 2) {
            addLine((new StringBuffer()).append(Strings.damageLabel).append(": ").append(this.damage).toString(), (byte)0);
         }

         addLine((new StringBuffer()).append(Strings.powerLabel).append(": ").append(this.power2).toString(), (byte)0);
         addLine((new StringBuffer()).append(Strings.stackLabel).append(": ").append(this.stackSize).toString(), (byte)0);
         if(this.stackSize > 1) {
            addLine((new StringBuffer()).append(Strings.durabilityLabel).append(": ").append(this.durability).toString(), (byte)0);
         }

         // duration is in milliseconds, shown as seconds with one decimal
         value = this.duration;
         StringBuffer buffer = new StringBuffer(String.valueOf(Strings.durationLabel));
         // For example 2350 ms gives 2350/1000 = 2 and 2350%1000/100 = 3, shown as "2,3s"; the
         // remainder is cut off, not rounded.
         addLine(buffer.append(": ").append((new StringBuffer()).append(value / 1000).append(",").append(value % 1000 / 100).append("s").toString()).toString(), (byte)0);
      }

      int firstAmount = 0;
      int secondAmount = 0;
      value = 0;
      int bonusBase = 0;
      int bonusAmount = 0;

      // effect types 28-30 and 64-65 are combined into summary lines, the rest are listed one by one
      int index;
      for(index = 0; index < this.effects3.size(); ++index) {
         Effect effect;
         // Type 31 falls in this range but matches no branch, so it is neither combined nor
         // listed. If a type repeats, the last amount wins.
         if((effect = (Effect)this.effects3.get(index)).type >= 28 && effect.type < 32) {
            if(effect.type == 28) {
               value = effect.amount;
            } else if(effect.type == 29) {
               firstAmount = effect.amount;
            } else if(effect.type == 30) {
               secondAmount = effect.amount;
            }
         } else if(effect.type >= 64 && effect.type <= 65) {
            if(effect.type == 64) {
               bonusAmount = effect.amount;
            } else if(effect.type == 65) {
               bonusBase = effect.amount;
            }
         } else {
            addEntry((short)effect.type, effect.amount, effect.slot);
         }
      }

      // The combined line appears only when a type-30 amount is positive; the type-28 amount picks
      // the effect name, and an out-of-range index shows the literal text "null".
      if(secondAmount > 0) {
         String effectName = "null";
         if(value >= 0 && value < Strings.effectNames.length) {
            effectName = Strings.effectNames[value];
         }

         String text = (new StringBuffer()).append(formatValue(firstAmount, (byte)1)).append(" ").append(Strings.labelPrefixA).append(" ").append(effectName).append(" ").append(Strings.labelPrefixB).append(" ").append(formatValue(secondAmount, (byte)10)).toString();
         lines = Font.metrics.wrap(text, maxWidth);

         // secondAmount is reused as the loop counter here because its value has already been
         // written into the text.
         for(secondAmount = 0; secondAmount < lines.length; ++secondAmount) {
            addLine(lines[secondAmount], (byte)0);
         }
      }

      // The type-65 amount is printed before the label and the type-64 amount after it, so the
      // swap through index keeps that order.
      if(bonusAmount > 0) {
         index = bonusAmount;
         bonusAmount = bonusBase;
         String bonusText = (new StringBuffer()).append(formatValue(bonusAmount, (byte)1)).append(" ").append(Strings.bonusLabel).append(" ").append(formatValue(index, (byte)1)).toString();
         String[] bonusLines = Font.metrics.wrap(bonusText, maxWidth);

         for(index = 0; index < bonusLines.length; ++index) {
            addLine(bonusLines[index], (byte)0);
         }
      }

   }

   /**
    * Any exception from the loader is printed and turns into a null result, which callers treat
    * like a missing sheet and draw the fallback animation instead.
    */
   public static Sprite2 loadSprite(short spriteId) {
      Sprite2 sprite = null;

      try {
         sprite = SpriteLoader.load(spriteId, SpriteLoader.defaultSheet, (short)4000);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return sprite;
   }

   /**
    * Returns a fresh list on each call, holding the default modifier only for kinds 1, 2 and 4
    * with non-negative height, and empty otherwise.
    */
   public final ObjectList updateLayout() {
      ObjectList flags = new ObjectList();
      if(this.height >= 0 && (this.kind3 == 1 || this.kind3 == 2 || this.kind3 == 4)) {
         flags.add(Modifiers.defaultFlag);
      }

      return flags;
   }

   public final void paint(Graphics2 g, int x, int y) {
      Sprite2 sprite;
      if((sprite = loadSprite(super.secondaryId)) != null && sprite.sheet != null) {
         g.drawImage(sprite.sheet, x, y, 3);
         // The 20x20 marker from uiImage5 is drawn over the icon only when the item's height is
         // above the player's limit.
         if(this.height > Effects.player.limit) {
            g.drawRegion(Draw.uiImage5, 0, 0, 20, 20, 0, x, y, 3);
         }
      } else {
         // Taking frameTick modulo frameTotal keeps the frame index in range and loops the
         // animation.
         Draw.animSprite10.drawFrame(GameState2.frameTick % Draw.animSprite10.frameTotal, x, y, 0, 3, g);
      }

      // charges picks a 1-based overlay frame, so charges 1 draws frame 0, and values past the
      // last frame draw nothing.
      if(super.charges > 0 && super.charges - 1 < Draw.animSprite36.frameTotal) {
         Draw.animSprite36.drawFrame(super.charges - 1, x, y, 0, 3, g);
      }

   }

   /**
    * Does the same drawing as paint for any sprite id, without the height marker, using the
    * overlay argument in place of charges.
    */
   public static void paintIcon(Graphics2 g, int x, int y, short spriteId, byte overlay) {
      Sprite2 sprite;
      if((sprite = loadSprite(spriteId)) != null && sprite.sheet != null) {
         g.drawImage(sprite.sheet, x, y, 3);
      } else {
         Draw.animSprite10.drawFrame(GameState2.frameTick % Draw.animSprite10.frameTotal, x, y, 0, 3, g);
      }

      if(overlay > 0 && overlay - 1 < Draw.animSprite36.frameTotal) {
         Draw.animSprite36.drawFrame(overlay - 1, x, y, 0, 3, g);
      }

   }

   /**
    * Matches on primaryId rather than itemId and returns the first match; any exception during the
    * scan, such as a list entry that is not a ListItem, ends the search with null.
    */
   public static ListItem findById(short id) {
      try {
         for(int i = 0; i < GameData.items.size(); ++i) {
            ListItem item;
            if((item = (ListItem)GameData.items.get(i)).primaryId == id) {
               return item;
            }
         }

         return null;
      } catch (Exception e) {
         return null;
      }
   }

   public static void cinitclone() {
      maxCount2 = 30;
   }

   public static void clears() {
      maxCount2 = 0;
      pendingBuilder = null;
   }

}
