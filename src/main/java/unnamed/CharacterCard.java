/*
 * A category-3 inventory card whose selectedIndex drives both its tooltip value and how its icon
 * is drawn. Of the two constructors, one fixes the item type at 3 and the other takes an initial
 * count that setCount turns into count times 60. describeMembers fills the effects list with
 * wrapped record text, stats, skill lines and tag lines. The build methods return the buttons a
 * menu shows for the card. The static instances list is created at class load, can be pruned by
 * removeEmptyInstances and is dropped by clears.
 */
package unnamed;

public final class CharacterCard
  extends InventoryItem
{
  /**
   * Gives instances a fresh empty list; the static initialiser calls this at class load, and
   * removeEmptyInstances needs the list non-null.
   */
  public static void cinitclone() {
    instances = new ObjectList((byte)0);
  }
  
  /**
   * After this, removeEmptyInstances throws NullPointerException until cinitclone runs again.
   */
  public static void clears() {
    instances = null;
  }
  
  public CharacterCard(short typeId, short spriteId, String name, byte option) {
    super((byte)3, typeId, spriteId, name, option);
    this.category = 3;
  }
  
  /**
   * selectedIndex first takes the raw count, then setCount overwrites it with count times 60 and
   * pushes that to the tooltip, so initialCount 2 stores 120; a zero or negative count stays raw,
   * which drawIcon shows as the empty label or hours text.
   */
  public CharacterCard(byte itemType, short typeId, short spriteId, String name, short initialCount, short minutes, short rank) {
    super(itemType, typeId, spriteId, name, (byte)0);
    this.selectedIndex = initialCount;
    if (initialCount > 0)
      setCount(initialCount * 60); 
    this.minutes = minutes;
    this.rank = rank;
  }
  
  public final void describeMembers(ItemTag[] tags, int visibleCount) {
    // Clearing first keeps repeated calls from stacking lines.
    this.effects.clear();
    // Only a card with a slot of zero or more gets the record description, wrapped to the card's
    // width.
    if (this.slot >= 0) {
      String str = InventoryItem.describeRecord(this);
      String[] lines = Font.wrapper.wrapLines(str, this.width);
      for (int i = 0; i < lines.length; i++)
        addLine(lines[i], (byte)2); 
    } 
    addLineColored(Strings.headerStats, (byte)5, ListEntry.modeSecond);
    // The level line uses style 4 when value is within the local player's rankLimit and style 3
    // otherwise.
    if (this.group != 10 && this.variant != 1)
      addLineColored(Strings.levelLabel + ": " + this.value, (byte)((this.value <= (WorldScreen.localPlayer.rankLimit)) ? 4 : 3), ListEntry.modeFirst); 
    addLine(Strings.countLabel + this.count, (byte)0);
    if (this.mode == 2)
      addLine(Strings.specialLabel, (byte)3); 
    // Levels 11 to 15 list level minus 10 skills, so level 13 lists skillNames 0 to 2 with colours
    // 101 to 103.
    if (this.level >= 11 && this.level <= 15 && this.variant != 1) {
      addLineColored(Strings.skillHeader, (byte)5, ListEntry.modeSecond);
      addLineColored(Strings.levelPrefix + this.level, (byte)7, (byte)(90 + this.level));
      for (int skill = 0; skill < this.level - 10; skill++) {
        byte color = (byte)(skill + 101);
        if (color > 105)
          color = 105; 
        addLineColored(Strings.skillNames[skill], (byte)7, color);
        // At level 15 the fifth pass also adds skillNames[5], so six names appear, the last two
        // both with colour 105.
        if (skill == 4)
          addLineColored(Strings.skillNames[skill + 1], (byte)7, color); 
      } 
    } 
    addLineColored(Strings.extraHeader, (byte)5, ListEntry.modeThird);
    // Every tag is listed; when visibleCount is below tags.length the more label follows the
    // visibleCount-th tag, so 3 of 5 puts it after the third, while 0 or tags.length gives no
    // label.
    for (int i = 0; i < tags.length; i++) {
      addItemLine((short)tags[i].typeId, tags[i].count, tags[i].flags);
      if (i == visibleCount - 1 && visibleCount < tags.length)
        addLineColored(Strings.moreLabel, (byte)5, ListEntry.modeSecond); 
    } 
  }
  
  /**
   * Types 0, 1, 2 and 5 map to fixed entries of the game state's filter sets; any other value
   * gives an empty list.
   */
  public final ObjectList buildSkillFilter(byte filterType) {
    ObjectList objectList = new ObjectList();
    if (filterType == 0) {
      objectList.add(GameState2.filterSet.defaultA);
      objectList.add(GameState2.filterSet.defaultB);
    } else if (filterType == 1) {
      objectList.add(GameState2.filterSet.skillA);
      objectList.add(GameState2.filterSet.skillB);
    } else if (filterType == 2) {
      objectList.add(GameState2.filterSet.skillC);
    } else if (filterType == 5) {
      objectList.add(GameState2.specialSet.extraFilter);
    } 
    return objectList;
  }
  
  /**
   * filterType is ignored; the list holds only the sell button.
   */
  public final ObjectList buildOptionFilter(byte filterType) {
    ObjectList objectList = new ObjectList();
    objectList.add(BuildingMenu.sellButton);
    return objectList;
  }
  
  public final ObjectList buildDefaultFilter() {
    ObjectList objectList = new ObjectList();
    objectList.add(ItemActionScreen.primaryCmd);
    objectList.add(ItemActionScreen.cancelCmd);
    return objectList;
  }
  
  public final ObjectList buildCurrentFilter() {
    ObjectList objectList = new ObjectList();
    // Empty when no craft window instance exists.
    if (CraftWindow.instance != null)
      objectList.add(CraftWindow.instance.primaryButton); 
    return objectList;
  }
  
  public final ObjectList buildOtherFilter() {
    ObjectList objectList = new ObjectList();
    // Empty when no combine panel is current.
    if (ItemCombinePanel.current != null)
      objectList.add(ItemCombinePanel.current.primaryButton); 
    return objectList;
  }
  
  public final ProgressCounter getCardImage() {
    return CatalogLookup.lookupSprite(this.spriteId, CatalogLookup.defaultGroup, (short)3000);
  }
  
  public final void drawEntry(Graphics2 g, int x, int y, int size) {
    super.drawEntry(g, x, y, size);
  }
  
  public final void drawIcon(Graphics2 g, int x, int y, int size) {
    ProgressCounter progressCounter;
    // The icon group lookup may return null or an entry without a source; both cases fall back to
    // a looping animation frame.
    if ((progressCounter = CatalogLookup.lookupSprite(this.spriteId, CatalogLookup.iconGroup, (short)23000)) != null && 
      progressCounter.source != null) {
      g.drawImage(progressCounter.source, x, y, 3);
    } else {
      InterfaceRenderer.anim10.drawFrame(GameState2.frameCounter % InterfaceRenderer.anim10.frameCount, x, y, 0, 3, g);
    } 
    // The overlay above the cell is skipped in low-detail mode.
    if (!GameState2.lowDetail)
      g.drawImage(InterfaceRenderer.spriteSetMl[3], x, y - size / 2, 3); 
    // Positive selectedIndex draws a four-frame strip of 11x11 cells advancing every 12 frames
    // plus the tooltip; zero draws the empty text; negative draws minutes as hours, so 90 gives
    // 1h30'.
    if (this.selectedIndex > 0) {
      if (!GameState2.lowDetail)
        g.drawRegion(InterfaceRenderer.spriteSetMl[2], 0, GameState2.frameCounter / 12 % 4 * 11, 11, 11, 0, x - 22, y - size / 2, 3); 
      this.tooltip.drawText(g, Font.bonusFont, x - 6, y - size / 2 - 5);
    } else if (this.selectedIndex == 0) {
      Font.smallFont.drawText(g, Strings.emptyText, x, y - size / 2 - 5, 2);
    } else {
      // hours, plus remaining minutes when not a whole hour
      String str = this.minutes / 60 + "h";
      if (this.minutes % 60 != 0)
        str = str + (this.minutes % 60) + "'"; 
      Font.largeFont.drawText(g, str, x, y - size / 2 - 5, 2);
    } 
  }
  
  /**
   * The constructor goes through here so the stored value and the tooltip start equal.
   */
  public final void setCount(int count) {
    this.selectedIndex = count;
    this.tooltip.setValue(count);
  }
  
  // removes every instance whose record description is not empty
  public static void removeEmptyInstances() {
    // i is stepped back after a removal so the element that shifted into slot i is still checked.
    for (int i = 0; i < instances.size(); i++) {
      CharacterCard characterCard;
      if (InventoryItem.describeRecord(characterCard = (CharacterCard)instances.get(i)).length() > 0) {
        instances.remove(characterCard);
        i--;
      } 
    } 
  }
  
  public static ObjectList instances;
  
  static {
    // Registration comes before the list is created, all during class initialisation.
    Static.regClass(13);
    cinitclone();
  }
}
