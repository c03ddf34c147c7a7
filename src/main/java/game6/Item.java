/*
 * Describes a game inventory item and how it is shown. The constructor sets the item's identity
 * and display name, and setStats then fills in its combat numbers. buildTooltip turns those
 * numbers and the effects list into tooltip lines through addTextLine and addItemLine. draw and
 * drawIcon paint the icon, falling back to an animated sprite when no image loads, and add a
 * bound-level overlay. The static maxStack is set to 30 by cinitclone from the static initializer
 * and reset by clears.
 */
package game6;

public final class Item extends GameItem {
  public ObjectList effects;
  public short power4;
  public static byte maxStack;
  public byte type;
  public byte subtype;
  public byte extra;
  public byte tier3;
  public int duration;
  public short minLevel;
  public short classId;
  public short cost;
  public byte extraCount = (byte)0;
  public short sellPrice2;
  private short reach;
  private int defense2;
  private static ActionTask builder;

  static {
    // registers the class with the runtime before the static defaults are set
    Static.regClass(49);
    cinitclone();
  }

  public Item(short classId, short itemId, short iconId, byte type, byte subtype, String name, short minLevel, short sellPrice)
  {
    this.defense2 = 0;

    this.effects = new ObjectList((byte)0);
    this.classId = classId;
    this.itemId2 = itemId;
    this.iconId = iconId;
    this.type = type;
    this.subtype = subtype;

    this.baseName = name;
    this.sellPrice2 = sellPrice;
    this.minLevel = minLevel;
    this.defense = 0;

    // Items sort by type, except that type 4 sorts together with type 1.
    this.sortKey = this.type;
    if (this.sortKey == 4)
      this.sortKey = 1;
    int nameWidth;
    // Names wider than 120 pixels widen the tooltip to the name width plus 8; for example, a
    // 150-pixel name gives a width of 158.
    if ((nameWidth = Fonts.regular.stringWidth(name)) > 120) {
      this.tooltipWidth = (nameWidth + 8);
    }
    if (this.defense > 0) {
      if (this.defense == 20)
        this.displayName = (name + " + " + Strings.maxEnhanceLabel);
      else
        this.displayName = (name + " +" + this.enhanceLevel);
    } else {
      this.displayName = name;
    }

    // The static builder only lives for this one dispatch and is nulled afterwards, so no instance
    // holds it between constructions.
    builder = new ActionTask();
    ActionTask.dispatch(builder.build(this.minLevel));
    builder = null;
  }

  /**
   * Meant to follow the constructor. The byte defense is stored in the short defense field, which
   * draw and updateScrollHeight compare. defenseValue goes to defense2, which is the number the
   * tooltip shows.
   */
  public final void setStats(byte tier, short reach, int defenseValue, short power, int duration, String description, byte defense, short cost, byte extra)
  {
    this.tier3 = tier;
    this.reach = reach;
    this.defense2 = defenseValue;
    this.power4 = power;
    this.duration = duration;
    this.description = description;
    this.defense = (short)defense;
    this.cost = cost;
    this.extra = extra;
  }

  public final void buildTooltip(int width) {
    // Clearing first keeps repeated calls from stacking duplicate lines.
    this.modifiers.clear();

    int triggerIndex = 0;
    int triggerValue = 0;
    int triggerAmount = 0;
    int rangeLow = 0;
    int rangeHigh = 0;

    String[] lines = Fonts.regular.wrapText(this.description, width);
    for (int j = 0; j < lines.length; j++) {
      addTextLine(lines[j], (byte)0);
    }
    if ((this.isBound > 0) || (this.isStackable > 0)) {
      addTextLine(Strings.bonusLabel + this.isBound + " + " + this.isStackable + "%", (byte)5);
    }
    if (this.type == 2) {
      addTextLine(Strings.itemTypeLabel + ": " + Strings.itemTypeNames[this.type], (byte)0);
      addTextLine(Strings.subtypeLabel + ": " + Strings.subtypeNames[this.subtype], (byte)0);
    }
    // Types 3 and 6 get no stat block. Type 2 shows its type and subtype names instead of a
    // defense line.
    if ((this.type != 3) && (this.type != 6)) {
      if (this.type != 2)
        addTextLine(Strings.defenseLabel + ": " + this.defense2, (byte)0);
      addTextLine(Strings.powerLabel + ": " + this.power4, (byte)0);
      addTextLine(Strings.tierLabel + ": " + this.tier3, (byte)0);
      if (this.tier3 > 1)
        addTextLine(Strings.reachLabel + ": " + this.reach, (byte)0);
      int millis = this.duration;
      // Duration is in milliseconds and is shown as seconds with one decimal digit: 2750 gives
      // 2750/1000 = 2 and 750/100 = 7, so "2,7s".
      addTextLine(Strings.durationLabel + ": " + millis / 1000 + "," + millis % 1000 / 100 + "s", (byte)0);
    }
    // stats 28-30 and 64-65 are combined into summary lines below; all others are listed directly
    for (int j = 0; j < this.effects.size(); j++) {
      ItemRecord record;
      // Ids 28 to 31 take the outer else branch, where only 28, 29 and 30 are stored. Ids 64 and
      // 65 hold the range bounds. Every other id goes straight to addItemLine.
      if (((record = (ItemRecord)this.effects.get(j)).statId < 28) || (record.statId >= 32)) if ((record.statId >= 64) && (record.statId <= 65)) {
        if (record.statId == 64) {
          rangeHigh = record.value;
        } else if (record.statId == 65)
          rangeLow = record.value;
      }
      else {
        addItemLine((short)record.statId, record.value, record.secondaryValue);
      }
      else if (record.statId == 28) {
        triggerIndex = record.value;
      } else if (record.statId == 29) {
        triggerValue = record.value;
      } else if (record.statId == 30) {
        triggerAmount = record.value;
      }
    }
    // If the trigger index falls outside triggerNames, the literal text "null" is shown. After the
    // text is built, triggerAmount is reused as the loop counter.
    if (triggerAmount > 0) {
      String triggerName = "null";
      if ((triggerIndex >= 0) && (triggerIndex < Strings.triggerNames.length)) {
        triggerName = Strings.triggerNames[triggerIndex];
      }
      String text = GameItem.formatValue(triggerValue, (byte)1) + " " + Strings.triggerWord + " " + triggerName + " " + Strings.amountWord + " " + GameItem.formatValue(triggerAmount, (byte)10);
      String[] triggerLines;
      for (triggerLines = Fonts.regular.wrapText(text, width), triggerAmount = 0; triggerAmount < triggerLines.length; triggerAmount++)
        addTextLine(triggerLines[triggerAmount], (byte)0);
    }
    // The range line appears only when the high bound is positive, even if a low bound was stored.
    if (rangeHigh > 0) {
      String text = GameItem.formatValue(rangeLow, (byte)1) + " " + Strings.rangeWord + " " + GameItem.formatValue(rangeHigh, (byte)1);
      String[] rangeLines;
      for (rangeLines = Fonts.regular.wrapText(text, width), triggerValue = 0; triggerValue < rangeLines.length; triggerValue++)
        addTextLine(rangeLines[triggerValue], (byte)0);
    }
  }

  /**
   * Any load failure is printed and gives null, and callers then draw the fallback sprite.
   */
  public static ImageCursor loadIcon(short iconId) {
    ImageCursor icon = null;
    try {
      icon = ImageStore.load(iconId, ImageStore.itemIcons, (short)4000);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return icon;
  }

  /**
   * Returns a list holding the close button only for types 1, 2 and 4 with a non-negative defense;
   * otherwise the list is empty.
   */
  public final ObjectList updateScrollHeight() {
    ObjectList actions = new ObjectList();
    if ((this.defense >= 0) && ((this.type == 1) || (this.type == 2) || (this.type == 4)))
      actions.add(InventoryScreen.closeButton);
    return actions;
  }

  /**
   * The overlay frame is isBound minus 1 and must be below spriteAh.height; for example, isBound 3
   * draws frame 2.
   */
  public final void draw(CanvasPainter painter, int x, int y) {
    ImageCursor icon;
    if (((icon = loadIcon(this.iconId)) != null) && (icon.source != null)) {
      painter.drawImage(icon.source, x, y, 3);
      // A darkening edge region is drawn over the icon when defense exceeds the local player's
      // level.
      if (this.defense > WorldScreen.localPlayer.level) {
        painter.drawRegion(UiPanels.edgeImageA, 0, 0, 20, 20, 0, x, y, 3);
      }
    }
    else {
      // The frame cycles with the global frame counter, wrapping at the sprite's height.
      UiPanels.spriteH.drawFrame(GameState.frameCounter % UiPanels.spriteH.height, x, y, 0, 3, painter);
    }if ((this.isBound > 0) && (this.isBound - 1 < UiPanels.spriteAh.height))
      UiPanels.spriteAh.drawFrame(this.isBound - 1, x, y, 0, 3, painter);
  }

  /**
   * Same drawing as draw, but with the bound level passed in and no level check.
   */
  public static void drawIcon(CanvasPainter painter, int x, int y, short iconId, byte boundLevel)
  {
    ImageCursor icon;
    if (((icon = loadIcon(iconId)) != null) && (icon.source != null)) {
      painter.drawImage(icon.source, x, y, 3);
    }
    else {
      UiPanels.spriteH.drawFrame(GameState.frameCounter % UiPanels.spriteH.height, x, y, 0, 3, painter);
    }if ((boundLevel > 0) && (boundLevel - 1 < UiPanels.spriteAh.height))
      UiPanels.spriteAh.drawFrame(boundLevel - 1, x, y, 0, 3, painter);
  }

  /**
   * Linear scan returning the first matching entry. Any exception during the scan, such as a cast
   * failure on a non-Item entry, also yields null.
   */
  public static Item findById(short itemId) {
    try {
      for (int i = 0; i < PlayerHero.unlockedList.size(); i++) {
        Item item;
        if ((item = (Item)PlayerHero.unlockedList.get(i)).itemId2 == itemId) {
          return item;
        }
      }
      return null;
    }
    catch (Exception e) {
    }
    return null;
  }

  public static void cinitclone() {
    maxStack = 30;
  }
  /**
   * Drops the builder reference as well as resetting maxStack.
   */
  public static void clears() {
    maxStack = 0;
    builder = null;
  }
}
