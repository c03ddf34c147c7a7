/*
 * Holds an equipment item's stats and turns them into tooltip text, menu buttons and icon drawing.
 * The constructor sets identity, sort key and display name, then schedules an ActionTask built
 * from the strength value; setStats supplies the remaining stats afterwards. buildDescription
 * rebuilds the item's effects list from the stats and the Packet entries in modifiers, merging
 * some modifier types into summary lines. Icon drawing loads sprites through IconLoader and falls
 * back to an animated placeholder, and findById searches HeroActor.skillBook. The static
 * maxLevelCap is set to 30 by initDefaults during class initialisation and zeroed by clears.
 */
package game9;

public final class Equipment extends Item {
   public byte equipType;
   public byte equipSubType;
   public byte tier;
   public short strength;
   public short iconId;
   public byte durability4 = 0;
   public byte level;
   public short price;
   public short defense;
   /**
    * Shown in the description only when level is above 1.
    */
   private short rangeLimit;
   public short cooldown;
   public static byte maxLevelCap;
   public int durationMs;
   /**
    * Printed under the damage label for every type except 2, 3 and 6.
    */
   public int range = 0;
   /**
    * Packet entries whose type, value and subtype become description lines in buildDescription.
    */
   public ObjectList modifiers = new ObjectList((byte)0);
   /** Effect id a cast copies into its command (HeroActor.castSkill). */
   public int effectId;
   /** Animation id a cast copies into its command (HeroActor.castSkill). */
   public short animation;
   private static ActionTask cachedBuilder;

   static {
      Static.regClass(49);
      initDefaults();
   }

   public Equipment(
      short icon,
      short idValue,
      short itemValue,
      byte typeValue,
      byte subTypeValue,
      String nameText,
      short strengthValue,
      short priceValue
   ) {
      this.iconId = icon;
      this.id = idValue;
      this.itemId = itemValue;
      this.equipType = typeValue;
      this.equipSubType = subTypeValue;
      this.baseName = nameText;
      this.price = priceValue;
      this.strength = strengthValue;
      this.sellValue = 0;
      // Items sort by type, except that type 4 shares key 1 with type 1.
      this.sortKey = this.equipType;
      if (this.sortKey == 4) {
         this.sortKey = 1;
      }

      int nameWidth;
      // Long names widen the panel to the text width plus 8, so a 150-pixel name gives 158; names
      // up to 120 leave panelWidth unchanged.
      if ((nameWidth = Fonts.defaultFont.stringWidth(nameText)) > 120) {
         this.panelWidth = nameWidth + 8;
      }

      if (this.sellValue > 0) {
         if (this.sellValue == 20) {
            this.displayName = new StringBuffer().append(nameText).append(" + ").append(Strings.maxLevelSuffix).toString();
         } else {
            this.displayName = new StringBuffer().append(nameText).append(" +").append(this.enhanceLevel).toString();
         }
      } else {
         this.displayName = nameText;
      }

      // The static builder holds the task only while it is scheduled and is cleared straight
      // after.
      cachedBuilder = new ActionTask();
      ActionTask.schedule(cachedBuilder.withStrength(this.strength));
      cachedBuilder = null;
   }

   public final void setStats(
      byte newLevel,
      short newRangeLimit,
      int newRange,
      short newDefense,
      int newDurationMs,
      String newDescription,
      byte newSellValue,
      short newCooldown,
      byte newTier
   ) {
      this.level = newLevel;
      this.rangeLimit = newRangeLimit;
      this.range = newRange;
      this.defense = newDefense;
      this.durationMs = newDurationMs;
      this.description = newDescription;
      this.sellValue = newSellValue;
      this.cooldown = newCooldown;
      this.tier = newTier;
   }

   public final void buildDescription(int maxWidth) {
      // Clearing first keeps repeated calls from stacking duplicate lines.
      this.effects.clear();
      String[] lines = Fonts.defaultFont.wrap(this.description, maxWidth);

      int lineIndex;
      for (lineIndex = 0; lineIndex < lines.length; lineIndex++) {
         this.addTextLine(lines[lineIndex], (byte)0);
      }

      // Shown when either bonus is positive, in style 5 rather than the plain style 0.
      if (this.tierLevel > 0 || this.useFlags > 0) {
         this.addTextLine(new StringBuffer().append(Strings.bonusLabel).append(this.tierLevel).append(" + ").append(this.useFlags).append("%").toString(), (byte)5);
      }

      // Type 2 items list their type and slot name, and below they skip the damage line.
      if (this.equipType == 2) {
         this.addTextLine(new StringBuffer().append(Strings.typeLabel).append(": ").append(Strings.typeNames[this.equipType]).toString(), (byte)0);
         // equipSubType must be a valid index into slotNames for type 2 items.
         this.addTextLine(new StringBuffer().append(Strings.slotLabel).append(": ").append(Strings.slotNames[this.equipSubType]).toString(), (byte)0);
      }

      // Types 3 and 6 get no stat lines at all.
      if (this.equipType != 3 && this.equipType != 6) {
         if (this.equipType != 2) {
            this.addTextLine(new StringBuffer().append(Strings.damageLabel).append(": ").append(this.range).toString(), (byte)0);
         }

         this.addTextLine(new StringBuffer().append(Strings.defenseLabel).append(": ").append(this.defense).toString(), (byte)0);
         this.addTextLine(new StringBuffer().append(Strings.levelLabel).append(": ").append(this.level).toString(), (byte)0);
         if (this.level > 1) {
            this.addTextLine(new StringBuffer().append(Strings.rangeLimitLabel).append(": ").append(this.rangeLimit).toString(), (byte)0);
         }

         // durationMs prints as seconds with one truncated decimal and a comma, so 2350 becomes
         // 2/1000 → "2", 350/100 → "3", giving "2,3s".
         this.addTextLine(
            new StringBuffer()
               .append(Strings.cooldownLabel)
               .append(": ")
               .append(
                  this.durationMs / 1000 + "," + this.durationMs % 1000 / 100 + "s"
               )
               .toString(),
            (byte)0
         );
      }

      int elementSecondValue = 0;
      int elementFirstValue = 0;
      int elementIndex = 0;
      int extraFirstValue = 0;
      int extraSecondValue = 0;

      // Effect types 28-31 and 64-65 are combined into summary lines; all others are listed one by one
      for (int effectIndex = 0; effectIndex < this.modifiers.size(); effectIndex++) {
         Packet effect;
         // A repeated type overwrites the earlier value, so the last entry wins; type 31 falls in
         // this range but matches no branch, so it is dropped.
         if ((effect = (Packet)this.modifiers.get(effectIndex)).type >= 28 && effect.type < 32) {
            if (effect.type == 28) {
               elementIndex = effect.value;
            } else if (effect.type == 29) {
               elementFirstValue = effect.value;
            } else if (effect.type == 30) {
               elementSecondValue = effect.value;
            }
         } else if (effect.type >= 64 && effect.type <= 65) {
            if (effect.type == 64) {
               extraSecondValue = effect.value;
            } else if (effect.type == 65) {
               extraFirstValue = effect.value;
            }
         } else {
            this.addItemLine((short)effect.type, effect.value, effect.subtype);
         }
      }

      // The element line needs a positive type 30 value; an index from type 28 outside
      // elementNames prints the literal text "null".
      if (elementSecondValue > 0) {
         String elementName = "null";
         if (elementIndex >= 0 && elementIndex < Strings.elementNames.length) {
            elementName = Strings.elementNames[elementIndex];
         }

         String elementText = new StringBuffer()
            .append(Item.formatValue(elementFirstValue, (byte)1))
            .append(" ")
            .append(Strings.damageConnector)
            .append(" ")
            .append(elementName)
            .append(" ")
            .append(Strings.increaseConnector)
            .append(" ")
            .append(Item.formatValue(elementSecondValue, (byte)10))
            .toString();
         // Reuses the lines array and lineIndex from the description wrap, which are no longer
         // needed.
         lines = Fonts.defaultFont.wrap(elementText, maxWidth);

         for (lineIndex = 0; lineIndex < lines.length; lineIndex++) {
            this.addTextLine(lines[lineIndex], (byte)0);
         }
      }

      // Printed only when the type 64 value is positive; the type 65 value comes first, then the
      // connector, then the type 64 value.
      if (extraSecondValue > 0) {
         String extraText = new StringBuffer()
            .append(Item.formatValue(extraFirstValue, (byte)1))
            .append(" ")
            .append(Strings.withinConnector)
            .append(" ")
            .append(Item.formatValue(extraSecondValue, (byte)1))
            .toString();
         String[] extraLines = Fonts.defaultFont.wrap(extraText, maxWidth);

         for (int extraIndex = 0; extraIndex < extraLines.length; extraIndex++) {
            this.addTextLine(extraLines[extraIndex], (byte)0);
         }
      }
   }

   /**
    * Any load failure is printed and yields null, which both draw methods answer with the
    * placeholder.
    */
   public static AnimState loadIcon(short id) {
      AnimState animation = null;

      try {
         animation = IconLoader.load(id, IconLoader.equipmentSheets, (short)4000);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return animation;
   }

   public final ObjectList buildMenuButtons() {
      ObjectList buttons = new ObjectList();
      // A back button is offered only for types 1, 2 and 4; otherwise the list is empty, never
      // null.
      if (this.sellValue >= 0) {
         if (this.equipType == 1 || this.equipType == 2 || this.equipType == 4) {
            buttons.add(ItemListScreen.backButton);
         }
      }

      return buttons;
   }

   public final void drawEquipmentIcon(ScreenGraphics graphics, int x, int y) {
      AnimState animation;
      if ((animation = loadIcon(this.itemId)) != null && animation.sprite != null) {
         graphics.drawImage(animation.sprite, x, y, 3);
         // The overlay marks items whose sellValue exceeds the current session's enhancement
         // threshold.
         if (this.sellValue > WorldScreen.session.enhanceThreshold) {
            graphics.drawRegion(HudPanel.cellOverlay, 0, 0, 20, 20, 0, x, y, 3);
         }
      } else {
         // The placeholder cycles frames with the global frame counter, using frameHeight as the
         // frame count.
         HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameHeight, x, y, 0, 3, graphics);
      }

      // Star frames are zero-based, so tierLevel 1 draws frame 0; levels beyond the available
      // frames draw nothing.
      if (this.tierLevel > 0 && this.tierLevel - 1 < HudPanel.tierStars.frameHeight) {
         HudPanel.tierStars.drawFrame(this.tierLevel - 1, x, y, 0, 3, graphics);
      }
   }

   /**
    * Same drawing as drawEquipmentIcon for a bare sprite id and star count, without the
    * enhancement overlay.
    */
   public static void drawIconById(ScreenGraphics graphics, int x, int y, short spriteId, byte stars) {
      AnimState animation;
      if ((animation = loadIcon(spriteId)) != null && animation.sprite != null) {
         graphics.drawImage(animation.sprite, x, y, 3);
      } else {
         HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameHeight, x, y, 0, 3, graphics);
      }

      if (stars > 0 && stars - 1 < HudPanel.tierStars.frameHeight) {
         HudPanel.tierStars.drawFrame(stars - 1, x, y, 0, 3, graphics);
      }
   }

   /**
    * Returns the first skill whose id matches. Any exception during the scan, including a
    * failed cast, yields null.
    */
   public static Equipment findById(short id) {
      Equipment equipment = null;

      try {
         for (int i = 0; i < HeroActor.skillBook.size(); i++) {
            if ((equipment = (Equipment)HeroActor.skillBook.get(i)).id == id) {
               return equipment;
            }
         }

         // Reached when no skill has the id.
         return null;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Runs from the static block; after clears, the cap stays 0 until this is called again.
    */
   public static void initDefaults() {
      maxLevelCap = 30;
   }

   /**
    * Zeroes the level cap and drops the builder reference.
    */
   public static void clears() {
      maxLevelCap = 0;
      cachedBuilder = null;
   }
}
