/*
 * Defines an item that carries identity, display and stat fields on top of GameItem, and turns
 * them into tooltip text and icon drawing. The constructor sets identity and name layout, setStats
 * fills the numbers, and describe reads both plus the effects list to build text lines. draw and
 * drawIcon render a cached sprite, or an animated placeholder when none loads, and findItem looks
 * an item up in the hero's equipment list. Static state is limited to defaultCharges and loader:
 * the class initializer sets defaultCharges to 30, and clears resets both fields.
 */
package game5;

public final class Item extends GameItem {
   public byte kind5;
   public byte subKind;
   public byte tier;
   public short power3;
   public short slot;
   public byte flags4;
   public byte level;
   public short weight2;
   public short value;
   private short bonus;
   public short durability3;
   public static byte defaultCharges;
   public int duration;
   private int damage;
   public ObjectList effects;
   private static Chase loader;

   static {
      Static.regClass(49);
      // Runs after the class is registered, so defaultCharges starts at 30 until clears sets it to
      // 0.
      cinitclone();
   }

   public Item(short slot, short id, short iconIndex, byte kind, byte subKind, String name, short power, short weight) {
      this.flags4 = 0;
      this.damage = 0;
      this.effects = new ObjectList((byte)0);
      this.slot = slot;
      this.id = id;
      this.iconIndex = iconIndex;
      this.kind5 = kind;
      this.subKind = subKind;
      this.baseName = name;
      this.weight2 = weight;
      this.power3 = power;
      this.maxDamage = 0;
      // sortKey copies the kind, except that kind 4 sorts together with kind 1.
      this.sortKey = this.kind5;
      if (this.sortKey == 4) {
         this.sortKey = 1;
      }

      int nameWidth;
      // The panel is widened only for long names: a measured width of 150 gives a panelWidth of
      // 158, while 120 or less keeps the inherited width.
      if ((nameWidth = Fonts.font.measure(name)) > 120) {
         this.panelWidth = nameWidth + 8;
      }

      if (this.maxDamage > 0) {
         if (this.maxDamage == 20) {
            this.displayName = name + " + " + Strings.plusSuffix;
         } else {
            this.displayName = name + " +" + this.enhanceLevel;
         }
      } else {
         this.displayName = name;
      }

      // The Chase instance is only needed for registration, so the static field is nulled straight
      // after it and holds nothing between constructions.
      loader = new Chase();
      Chase.register(loader.withPower(power));
      loader = null;
   }

   /**
    * describe reads the values set here, so this should run before a description is built.
    * maxDamage is widened from byte to short.
    */
   public final void setStats(byte level, short bonus, int damage, short value, int duration, String description, byte maxDamage, short durability, byte tier) {
      this.level = level;
      this.bonus = bonus;
      this.damage = damage;
      this.value = value;
      this.duration = duration;
      this.description = description;
      this.maxDamage = (short)maxDamage;
      this.durability3 = durability;
      this.tier = tier;
   }

   public final void describe(int width) {
      // Modifiers are cleared first, so the attributes added by the effect loop below start from
      // an empty set on each call.
      this.modifiers.clear();
      String[] lines = Fonts.font.wrap(this.description, width);

      int n;
      for (n = 0; n < lines.length; ++n) {
         this.addTextLine(lines[n], (byte)0);
      }

      if (this.slotType > 0 || this.setBonus > 0) {
         this.addTextLine(Strings.setBonusLabel + this.slotType + " + " + this.setBonus + "%", (byte)5);
      }

      if (this.kind5 == 2) {
         this.addTextLine(Strings.kindLabel + ": " + Strings.kindNames[this.kind5], (byte)0);
         this.addTextLine(Strings.subKindLabel + ": " + Strings.subKindNames[this.subKind], (byte)0);
      }

      // Kinds 3 and 6 show no stat block, and kind 2 shows every stat except damage.
      if (this.kind5 != 3 && this.kind5 != 6) {
         if (this.kind5 != 2) {
            this.addTextLine(Strings.damageLabel + ": " + this.damage, (byte)0);
         }

         this.addTextLine(Strings.valueLabel + ": " + this.value, (byte)0);
         this.addTextLine(Strings.levelLabel + ": " + this.level, (byte)0);
         if (this.level > 1) {
            this.addTextLine(Strings.bonusLabel + ": " + this.bonus, (byte)0);
         }

         n = this.duration;
         // duration is in thousandths of a second and is cut, not rounded, to tenths. For example,
         // 2350 gives 2350/1000 = 2 and 2350%1000/100 = 3, shown as "2,3s".
         this.addTextLine(Strings.durationLabel + ": " + n / 1000 + "," + n % 1000 / 100 + "s", (byte)0);
      }

      // These hold the parts of the two combined sentences. If a type appears more than once, its
      // last entry wins, and types with no entry stay 0.
      int elementChance = 0;
      int elementAmount = 0;
      int elementIndex = 0;
      int enhanceAmount = 0;
      int enhanceTarget = 0;

      // effect types 28..31 and 64..65 are combined into sentences below, all others are listed as attributes
      for(int i = 0; i < this.effects.size(); ++i) {
         ItemEntry2 entry;
         // Type 31 falls inside this range but matches no branch, so it adds nothing.
         if ((entry = (ItemEntry2)this.effects.get(i)).type >= 28 && entry.type < 32) {
            if (entry.type == 28) {
               elementIndex = entry.amount;
            } else if (entry.type == 29) {
               elementAmount = entry.amount;
            } else if (entry.type == 30) {
               elementChance = entry.amount;
            }
         } else if (entry.type >= 64 && entry.type <= 65) {
            if (entry.type == 64) {
               enhanceTarget = entry.amount;
            } else if (entry.type == 65) {
               enhanceAmount = entry.amount;
            }
         } else {
            this.addAttribute((short)entry.type, entry.amount, entry.rank);
         }
      }

      // The element sentence appears only with a positive chance. An index outside elementNames
      // shows the literal text "null" instead of a name.
      if (elementChance > 0) {
         String elementName = "null";
         if (elementIndex >= 0 && elementIndex < Strings.elementNames.length) {
            elementName = Strings.elementNames[elementIndex];
         }

         String elementText = GameItem.formatValue(elementAmount, (byte)1) + " " + Strings.onWord + " " + elementName + " " + Strings.withWord + " " + GameItem.formatValue(elementChance, (byte)10);
         String[] elementLines = Fonts.font.wrap(elementText, width);

         for(int k = 0; k < elementLines.length; ++k) {
            this.addTextLine(elementLines[k], (byte)0);
         }
      }

      // The enhance sentence depends only on the target, so a zero enhanceAmount is still shown
      // when the target is positive.
      if (enhanceTarget > 0) {
         String enhanceText = GameItem.formatValue(enhanceAmount, (byte)1) + " " + Strings.enhanceWord + " " + GameItem.formatValue(enhanceTarget, (byte)1);
         String[] enhanceLines = Fonts.font.wrap(enhanceText, width);

         for(int k = 0; k < enhanceLines.length; ++k) {
            this.addTextLine(enhanceLines[k], (byte)0);
         }
      }

   }

   /**
    * Any failure while loading is printed and turns into a null result, which the draw methods
    * handle by showing the placeholder.
    */
   public static AnimState loadSprite(short spriteId) {
      AnimState anim = null;

      try {
         anim = ImageCache2.loadAnim(spriteId, ImageCache2.sizeClass, (short)4000);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return anim;
   }

   /**
    * A new list is built on each call. It holds the default modifier only for kinds 1, 2 and 4
    * with a non-negative maxDamage, and is empty otherwise.
    */
   public final ObjectList updatePanelSize() {
      ObjectList list = new ObjectList();
      if (this.maxDamage >= 0 && (this.kind5 == 1 || this.kind5 == 2 || this.kind5 == 4)) {
         list.add(Modifiers.defaultModifier);
      }

      return list;
   }

   public final void draw(Painter painter, int x, int y) {
      AnimState anim;
      if ((anim = loadSprite(this.iconIndex)) != null && anim.sprite != null) {
         painter.drawImage(anim.sprite, x, y, 3);
         // The shield overlay marks items whose maxDamage is above the current world state's
         // limit.
         if (this.maxDamage > WorldScreen.state.limit) {
            painter.drawRegion(UiPainter.shieldIcon, 0, 0, 20, 20, 0, x, y, 3);
         }
      } else {
         // The placeholder animates by using the global tick modulo the frame count as its frame
         // index.
         UiPainter.placeholderFrames.drawFrame(GameState.tick % UiPainter.placeholderFrames.count, x, y, 0, 3, painter);
      }

      // slotType counts from 1, and 0 means no marker: slotType 2 draws frame 1, and values past
      // the frame count draw nothing.
      if (this.slotType > 0 && this.slotType - 1 < UiPainter.slotTypeFrames.count) {
         UiPainter.slotTypeFrames.drawFrame(this.slotType - 1, x, y, 0, 3, painter);
      }

   }

   /**
    * Matches draw but works from raw ids, so it has no shield overlay.
    */
   public static void drawIcon(Painter painter, int x, int y, short spriteId, byte slotType) {
      AnimState anim;
      if ((anim = loadSprite(spriteId)) != null && anim.sprite != null) {
         painter.drawImage(anim.sprite, x, y, 3);
      } else {
         UiPainter.placeholderFrames.drawFrame(GameState.tick % UiPainter.placeholderFrames.count, x, y, 0, 3, painter);
      }

      if (slotType > 0 && slotType - 1 < UiPainter.slotTypeFrames.count) {
         UiPainter.slotTypeFrames.drawFrame(slotType - 1, x, y, 0, 3, painter);
      }

   }

   /**
    * A linear scan that returns the first item with a matching id. Any exception during the scan,
    * such as an entry that is not an Item, gives null as a miss would.
    */
   public static Item findItem(short id) {
      try {
         for(int i = 0; i < Hero.equipList.size(); ++i) {
            Item item;
            if ((item = (Item)Hero.equipList.get(i)).id == id) {
               return item;
            }
         }

         return null;
      } catch (Exception e) {
         return null;
      }
   }

   public static void cinitclone() {
      defaultCharges = 30;
   }

   /**
    * Resets both static fields, so defaultCharges becomes 0 rather than the 30 set at class load.
    */
   public static void clears() {
      defaultCharges = 0;
      loader = null;
   }
}
