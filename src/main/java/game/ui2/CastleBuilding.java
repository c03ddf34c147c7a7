/*
 * Runs a grid menu of items to buy or use, with behaviour chosen by the menu type byte. Button
 * presses arrive in onReleased as an action code plus a parameter. They open confirmation or
 * quantity dialogs through GameState2 and end in Network item requests. For the look types (102,
 * 103, 105, 112, 113, 114), one static Actor shared by every instance previews the selected item
 * on the default player's appearance; applyState or applyLayout sets it up and onTick2 animates
 * it. onRefresh and onEvent restyle items after changes, then buildItems re-derives the selection
 * and its option list.
 */
package game.ui2;

public final class CastleBuilding
  extends ItemGridMenu
{
  /**
   * These static buttons are reassigned by every constructor call, and each reports back to the
   * instance that created it. okButton fires action 3 with parameter 0 (single-unit buy prompt).
   * cancelButton fires action 4 (quantity chooser).
   */
  public static MenuItem okButton;
  public static MenuItem cancelButton;
  
  /**
   * confirmButton sends toggle 1 through action 11; closeButton sends toggle 0 through action 12.
   */
  public static MenuItem confirmButton;
  
  public static MenuItem closeButton;
  
  /**
   * helpButton and infoButton both map to action 13, which uses the selected item with no
   * confirmation step.
   */
  public static MenuItem helpButton;
  public static MenuItem infoButton;
  
  /**
   * selectButton fires action 3 with parameter 1 (priced buy prompt), or parameter 3 (plain use
   * prompt) for types 113 and 114.
   */
  public static MenuItem selectButton;
  
  /**
   * extraButton fires action 3 with parameter 2, the use prompt that may carry a gem cost.
   */
  public static MenuItem extraButton;
  
  /**
   * Returned by buildHeader: shopButton for type 6 (action 15), arenaButton for type 111 (action
   * 16).
   */
  private static MenuItem shopButton;
  private static MenuItem arenaButton;
  
  /**
   * Quantities offered by action 4; each becomes an action 14 item whose parameter is the amount
   * sent to the server.
   */
  private int[] amounts = { 1, 5, 20, 999 };
  
  /**
   * Costume id last previewed through applyState(7, ...); it stays -1 until then, and onTick2
   * compares it with 772.
   */
  private short spriteId = -1;
  /**
   * Step counter for the costume cycle in onTick2; only its value modulo 3 is used.
   */
  private short frameCounter = 0;
  
  static
  {
    // Registers the class and creates the shared preview sprite before any instance can draw with
    // it.
    Static.regClass(66);cinitclone();
  }
  
  /**
   * When false, buildItems still records the selection but returns null, so action 10 opens no
   * option menu.
   */
  public boolean enabled = true;
  /**
   * One preview actor shared by all instances; onTick2 checks it for null before use.
   */
  private static Actor sprite;
  
  public CastleBuilding(String paramString, ObjectList paramAL, byte paramByte, int paramInt)
  {
    super(paramString, paramAL, paramAL.size(), paramInt);
    this.menuType = paramByte;
    // Every type gets limit 1 except type 6, which gets 8.
    this.limit = 1;
    if (paramByte == 6) {
      this.limit = 8;
    }
    // Seeds the shared preview with the default player's full look before anything is selected:
    // 103 and 112 go through applyState, 105/113/114 through applyLayout.
    if (this.menuType == 103) {
      applyState(-1, 0);
    } else if (this.menuType == 112) {
      applyState(-1, 0);
    } else if (this.menuType == 105) {
      applyLayout(-1, null);
    } else if ((this.menuType == 113) || (this.menuType == 114)) {
      applyLayout(-1, null);
    }
    confirmButton = new MenuItem(Strings.enableLabel, 11, this);
    closeButton = new MenuItem(Strings.disableLabel, 12, this);
    helpButton = new MenuItem(Strings.useLabel, 13, this);
    infoButton = new MenuItem(Strings.applyLabel, 13, this);
    primaryButton = new MenuItem(Strings.selectLabel, 10, this);
    selectButton = new MenuItem(Strings.selectLabel, 3, 1, this);
    cancelButton = new MenuItem(Strings.buyLabel, 4, this);
    okButton = new MenuItem(Strings.buyLabel, 3, 0, this);
    extraButton = new MenuItem(Strings.selectLabel, 3, 2, this);
    shopButton = new MenuItem(Strings.shopLabel, 15, this);
    arenaButton = new MenuItem(Strings.moreLabel, 16, this);
    // Types 113 and 114 replace selectButton so that action 3 shows the plain use prompt
    // (parameter 3).
    if ((this.menuType == 113) || (this.menuType == 114)) {
      selectButton = new MenuItem(Strings.selectLabel, 3, 3, this);
    }
    open();
  }
  
  /**
   * Dispatches an action code (paramInt1) with its parameter (paramInt2). Codes 3 and 4 only open
   * dialogs; the requests come from the follow-up actions 5 (quantity 1), 6 (typed quantity) and
   * 14 (chosen quantity). Actions 3, 4, 5, 6 and 13 do nothing when no item is selected.
   */
  public final void onReleased(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 3: 
      if (this.selected == null) {
        return;
      }
      // Types 116 and 118 skip pricing and show only the item's displayName, still confirming
      // through action 5.
      if ((this.menuType == 116) || (this.menuType == 118))
      {
        GameState2.showConfirm(Strings.usePrompt + this.selected.displayName + ".", new MenuItem(Strings.okLabel, 5, 1, this), true);
        return;
      }
      if (paramInt2 == 1)
      {
        // Price text is gold from rarity, or gems from bonusHp when rarity is 0. For example,
        // rarity 0 with bonusHp 30 gives the gem form with 30; with both at most 0, no price line
        // is shown.
        String str = Strings.costPrefix + " " + this.selected.rarity + " " + Strings.goldUnit + ".";
        if (this.selected.rarity == 0) {
          str = Strings.costPrefix + " " + this.selected.bonusHp + " " + Strings.gemUnit + ".";
        }
        if ((this.selected.rarity <= 0) && (this.selected.bonusHp <= 0)) {
          str = "";
        }
        GameState2.showConfirm(Strings.buyPrompt + this.selected.name + "?\n" + str, new MenuItem(Strings.buyLabel, 5, 1, this), true);
        return;
      }
      if (paramInt2 == 2)
      {
        // A zero bonusHp means no gem charge, so the cost suffix is left off.
        if (this.selected.bonusHp == 0)
        {
          GameState2.showConfirm(Strings.usePrompt + this.selected.name + Strings.useSuffix, new MenuItem(Strings.selectLabel, 5, 1, this), true);
          return;
        }
        GameState2.showConfirm(Strings.usePrompt + this.selected.name + Strings.useSuffix + " " + Strings.costPrefix + " " + this.selected.bonusHp + " " + Strings.gemUnit + ".", new MenuItem(Strings.selectLabel, 5, 1, this), true);
        return;
      }
      if (paramInt2 == 3)
      {
        GameState2.showConfirm(Strings.usePrompt + this.selected.name + "?", new MenuItem(Strings.selectLabel, 5, 1, this), true);
        return;
      }
      // Any other parameter, such as 0 from okButton, asks to buy a single unit.
      GameState2.showConfirm(Strings.buyPrompt + "1 " + this.selected.name + "?", new MenuItem(Strings.buyLabel, 5, 1, this), true);
      
      break;
    case 4: 
      if (this.selected == null) {
        return;
      }
      if ((this.menuType == 116) || (this.menuType == 118))
      {
        GameState2.showConfirm(Strings.usePrompt + this.selected.displayName + ".", new MenuItem(Strings.okLabel, 5, 1, this), true);
        return;
      }
      // The unit price is gold when rarity is positive and gems otherwise; it labels a chooser
      // built from amounts.
      ObjectList localAL = new ObjectList();
      String str;
      if (this.selected.rarity > 0) {
        str = "(" + this.selected.rarity + " " + Strings.goldUnit + " / 1 " + Strings.pieceUnit + ")";
      } else {
        str = "(" + this.selected.bonusHp + " " + Strings.gemUnit + " / 1 " + Strings.pieceUnit + ")";
      }
      for (int i = 0; i < this.amounts.length; i++)
      {
        MenuItem item = new MenuItem("x" + this.amounts[i], 14, this.amounts[i], this);
        // In touch mode each quantity choice gets penalty 3.
        if (GameState2.touchMode) {
          item.penalty = 3;
        }
        localAL.add(item);
      }
      GameState2.showChoice(Strings.quantityPrompt + "\n" + str, localAL, this.selected.name);
      return;
    case 5: 
      if (this.selected == null) {
        return;
      }
      // Sends quantity 1 with the menu type, item code and group, then shows the waiting message.
      Network.getInstance().sendItemRequest(this.menuType, this.selected.code, (short)1, this.selected.group);
      GameState2.showMessage(Strings.waitMessage, true);
      return;
    case 6: 
      if (this.selected == null) {
        return;
      }
      // Reads a typed quantity from the hover dialog. Unparsable or negative input falls back to
      // 1, while 0 is passed on. The cast to short keeps only 16 bits, so 40000 would be sent as
      // -25536.
      int i = 1;
      try
      {
        i = Integer.parseInt(this.hoverInfo.textBox.getText());
        if (i < 0) {
          i = 1;
        }
      }
      catch (Exception localException)
      {
        i = 1;
      }
      // The input dialog is closed before the progress indicator is shown.
      GameState2.closeDialog();
      GameState2.showProgress(Strings.waitMessage);
      Network.getInstance().sendItemRequest(this.menuType, this.selected.code, (short)i, this.selected.group);
      return;
    case 10: 
    {
      ObjectList localAL;
      // buildItems also updates selected and the preview; a null result opens nothing.
      if ((localAL = buildItems()) != null)
      {
        GameState2.itemMenu.open(localAL, 2, Strings.moreLabel);
        return;
      }
      break;
    }
    case 14: 
      // Presses are ignored while cooldown is positive. A sent request sets it to 5, so repeated
      // taps on the chooser are dropped while it stays above zero.
      if (this.cooldown <= 0)
      {
        Network.getInstance().sendItemRequest(this.menuType, this.selected.code, (short)paramInt2, this.selected.group);
        this.cooldown = 5;
      }
      return;
    case 15: 
      // Screen 7 is requested through a different call depending on UpgradeScreen.lastKind (18 or
      // 15), otherwise through plain requestScreen.
      if (UpgradeScreen.lastKind == 18) {
        Network.getInstance().requestLinkedScreen((byte)7, (short)0, (byte)0, (byte)0);
      } else if (UpgradeScreen.lastKind == 15) {
        Network.getInstance().requestNestedScreen((byte)7, (short)0, (byte)0, (byte)0);
      } else {
        Network.getInstance().requestScreen((byte)7, (short)0, (byte)0);
      }
      return;
    case 16: 
    {
      ObjectList localAL;
      (localAL = new ObjectList()).add(new MenuItem(Strings.firstScreenLabel, 17, 9, this));
      localAL.add(new MenuItem(Strings.secondScreenLabel, 17, 12, this));
      localAL.add(new MenuItem(Strings.thirdScreenLabel, 17, 10, this));
      localAL.add(new MenuItem(Strings.fourthScreenLabel, 17, 13, this));
      GameState2.listMenu.open(localAL, 2, Strings.moreLabel);
      return;
    }
    case 17: 
      Network.getInstance().requestScreen((byte)paramInt2, (short)0, (byte)0);
      return;
    case 11: 
      Network.getInstance().sendToggle((byte)1);
      return;
    case 12: 
      Network.getInstance().sendToggle((byte)0);
      return;
    case 13: 
      if (this.selected == null) {
        return;
      }
      // Uses the selected item straight away, with no confirmation dialog.
      Network.getInstance().sendItemUse(this.selected.code, this.selected.group);
      GameState2.showProgress(Strings.waitMessage);
      return;
    }
  }
  
  /**
   * Selects the item at the current slot, previews it on the shared sprite for the look types and
   * returns its option list from buildDefaultOptions. With no item there, null is returned and the
   * preview goes back to the player's own costume (103), skin (112) or full look (105); types 113
   * and 114 keep their last preview.
   */
  public final ObjectList buildItems()
  {
    Object localObject = null;
    Item2 localItem2;
    if ((localItem2 = (Item2)this.items.get(this.slot)) != null)
    {
      this.selected = localItem2;
      // selected is updated before this check, so a disabled menu still tracks the slot.
      if (!this.enabled) {
        return null;
      }
      localObject = this.selected.buildDefaultOptions(this.menuType);
      if (this.menuType == 103) {
        applyState(7, this.selected.dataId);
      } else if (this.menuType == 112) {
        applyState(6, this.selected.dataId);
      } else if (this.menuType == 105) {
        applyLayout(7, this.selected.altIconIds);
      } else if ((this.menuType == 113) || (this.menuType == 114)) {
        applyLayout(7, this.selected.altIconIds);
      }
    }
    else if (this.menuType == 103)
    {
      applyState(7, MapScene.defaultPlayer.costumeId);
    }
    else if (this.menuType == 112)
    {
      applyState(6, MapScene.defaultPlayer.skinId);
    }
    else if (this.menuType == 105)
    {
      applyLayout(-1, null);
    }
    return (ObjectList)localObject;
  }
  
  /**
   * Only type 101 marks items, and only the one whose group and code both match
   * ItemGridMenu.lastSelected.
   */
  public final void paintItem(GraphicsContext paramGraphicsContext, Item2 paramItem2, int paramInt1, int paramInt2)
  {
    if ((ItemGridMenu.lastSelected != null) && (paramItem2.group == ItemGridMenu.lastSelected.group) && (paramItem2.code == ItemGridMenu.lastSelected.code) && (this.menuType == 101)) {
      paramGraphicsContext.drawImage(HudPanel2.selectedMark, paramInt1, paramInt2, 40);
    }
  }
  
  /**
   * Type 102 paints every equipment slot from the player's slotLooks, swapping in the selected
   * item's lookId for its slotIndex, then paints slot 100 with look 0. The other look types draw
   * the shared sprite 4 pixels lower.
   */
  public final void paintOverlay(GraphicsContext paramGraphicsContext, int paramInt1, int paramInt2)
  {
    if (this.menuType == 102)
    {
      if (MapScene.defaultPlayer.slotLooks == null) {
        return;
      }
      for (int j = 0; j < MapScene.defaultPlayer.slotLooks.length; j++) {
        if ((this.selected != null) && (j == this.selected.slotIndex)) {
          EquipSlotPainter.paint(paramGraphicsContext, this.selected.lookId, this.selected.slotIndex, paramInt1, paramInt2, 0, 0);
        } else {
          EquipSlotPainter.paint(paramGraphicsContext, MapScene.defaultPlayer.slotLooks[j], j, paramInt1, paramInt2, 0, 0);
        }
      }
      EquipSlotPainter.paint(paramGraphicsContext, (short)0, 100, paramInt1, paramInt2, 0, 0);
    }
    else if ((this.menuType == 103) || (this.menuType == 105) || (this.menuType == 112) || (this.menuType == 113) || (this.menuType == 114))
    {
      sprite.drawBase(paramGraphicsContext, paramInt1, paramInt2 + 4);
      sprite.draw(paramGraphicsContext, paramInt1, paramInt2 + 4, true);
    }
  }
  
  /**
   * Finds the first item whose code and group both match and gives it the unpriced style: rarity
   * and bonusHp set to 0, effects cleared, the inactive line, description wrapped again and tier
   * 1. The loop returns after that item.
   */
  public final void onEvent(short paramShort, byte paramByte)
  {
    int i = 0;
    while (i < this.items.size())
    {
      Item2 localItem2;
      if (((localItem2 = (Item2)this.items.get(i)).group == paramByte) && (localItem2.code == paramShort))
      {
        localItem2.rarity = 0;
        localItem2.bonusHp = 0;
        localItem2.effects.clear();
        localItem2.removeLine(Strings.inactiveText, (byte)1);
        localItem2.needsLayout = true;
        if ((localItem2.description != null) && (localItem2.description.length() > 0)) {
          localItem2.addWrappedText(localItem2.description);
        }
        localItem2.tier = 1;
        return;
      }
      i++;
    }
  }
  
  /**
   * Restyles only items with no gold or gem price. The one matching the player's current look gets
   * the active line and tier 4; the rest get the inactive line and tier 1. The match is on costume
   * (103), skin (112), per-slot lookId (102), or Hero2.lastRank against item code (105, 113); type
   * 114 is not restyled. setItems then receives buildItems' result, which also reapplies the
   * preview.
   */
  public final void onRefresh()
  {
    if ((this.menuType == 103) || (this.menuType == 112))
    {
      short s = MapScene.defaultPlayer.costumeId;
      if (this.menuType == 112) {
        s = MapScene.defaultPlayer.skinId;
      }
      for (int i = 0; i < this.items.size(); i++)
      {
        Item2 localItem2 = (Item2)this.items.get(i);
        if ((localItem2.rarity == 0) && (localItem2.bonusHp == 0))
        {
          localItem2.effects.clear();
          if (localItem2.dataId == s)
          {
            localItem2.removeLine(Strings.activeText, (byte)4);
            localItem2.tier = 4;
          }
          else
          {
            localItem2.removeLine(Strings.inactiveText, (byte)1);
            localItem2.tier = 1;
          }
        }
      }
    }
    else if (this.menuType == 102)
    {
      for (int i = 0; i < this.items.size(); i++)
      {
        Item2 localItem2 = (Item2)this.items.get(i);
        if ((localItem2.rarity == 0) && (localItem2.bonusHp == 0) && (MapScene.defaultPlayer.slotLooks != null)) {
          // Only the slot equal to the item's slotIndex is compared, so an item whose slotIndex
          // lies outside slotLooks keeps its old style.
          for (int j = 0; j < MapScene.defaultPlayer.slotLooks.length; j++) {
            if (localItem2.slotIndex == j)
            {
              localItem2.effects.clear();
              if (localItem2.lookId == MapScene.defaultPlayer.slotLooks[j])
              {
                localItem2.tier = 4;
                localItem2.removeLine(Strings.activeText, (byte)4);
              }
              else
              {
                localItem2.tier = 1;
                localItem2.removeLine(Strings.inactiveText, (byte)1);
              }
            }
          }
        }
      }
    }
    else
    {
      Item2 localItem2;
      if ((this.menuType == 105) || (this.menuType == 113)) {
        for (int i = 0; i < this.items.size(); i++)
        {
          localItem2 = (Item2)this.items.get(i);
          if ((localItem2.rarity == 0) && (localItem2.bonusHp == 0))
          {
            localItem2.effects.clear();
            if (localItem2.code == Hero2.lastRank)
            {
              localItem2.removeLine(Strings.activeText, (byte)4);
              localItem2.tier = 4;
              localItem2.needsLayout = true;
              if ((localItem2.description != null) && (localItem2.description.length() > 0)) {
                localItem2.addWrappedText(localItem2.description);
              }
            }
            else
            {
              localItem2.removeLine(Strings.inactiveText, (byte)1);
              localItem2.tier = 1;
              localItem2.needsLayout = true;
              if ((localItem2.description != null) && (localItem2.description.length() > 0)) {
                localItem2.addWrappedText(localItem2.description);
              }
            }
          }
        }
      }
    }
    setItems(buildItems());
  }
  
  /**
   * Mode -1 copies the default player's whole look onto the sprite and does nothing without a
   * player. Mode 7 resets the look, shows costume paramInt2 and stores it in spriteId for onTick2.
   * Mode 6 changes only the skin. Modes -1 and 7 zero animFrame and animTick.
   */
  private void applyState(int paramInt1, int paramInt2)
  {
    if (paramInt1 == -1)
    {
      if (MapScene.defaultPlayer == null) {
        return;
      }
      sprite.setSkin(MapScene.defaultPlayer.skinId);
      sprite.setCostume(MapScene.defaultPlayer.costumeId);
      sprite.hairStyle = MapScene.defaultPlayer.hairStyle;
      sprite.hairColor = MapScene.defaultPlayer.hairColor;
      sprite.faceStyle = MapScene.defaultPlayer.faceStyle;
      sprite.rankLevel = MapScene.defaultPlayer.rankLevel;
      sprite.animFrame = 0;
      sprite.animTick = 0;
      sprite.refreshLook();
    }
    else if (paramInt1 == 7)
    {
      sprite.resetLook();
      sprite.setCostume((short)paramInt2);
      spriteId = (short)paramInt2;
      sprite.animFrame = 0;
      sprite.animTick = 0;
    }
    else if (paramInt1 == 6)
    {
      sprite.setSkin((short)paramInt2);
    }
  }
  
  /**
   * Restores the player's look first, including accessories, when a player exists. Any mode other
   * than -1 then overlays the parts array and refreshes again, so the preview shows the player
   * wearing those parts.
   */
  private static void applyLayout(int paramInt, short[] paramArrayOfShort)
  {
    if (MapScene.defaultPlayer != null)
    {
      sprite.setSkin(MapScene.defaultPlayer.skinId);
      sprite.setCostume(MapScene.defaultPlayer.costumeId);
      sprite.hairStyle = MapScene.defaultPlayer.hairStyle;
      sprite.hairColor = MapScene.defaultPlayer.hairColor;
      sprite.faceStyle = MapScene.defaultPlayer.faceStyle;
      sprite.accessories = MapScene.defaultPlayer.accessories;
      sprite.animFrame = 0;
      sprite.animTick = 0;
      sprite.rankLevel = MapScene.defaultPlayer.rankLevel;
      sprite.refreshLook();
    }
    if (paramInt != -1)
    {
      sprite.setParts(paramArrayOfShort);
      sprite.rankLevel = MapScene.defaultPlayer.rankLevel;
      sprite.refreshLook();
    }
  }
  
  /**
   * Type 6 gets shopButton and type 111 gets arenaButton; every other type has no header button.
   */
  public final MenuItem buildHeader()
  {
    if (this.menuType == 6) {
      return shopButton;
    }
    if (this.menuType == 111) {
      return arenaButton;
    }
    return null;
  }
  
  /**
   * Every 100 frames the preview turns around: facing 1 becomes 0, and any other value becomes 1.
   */
  public final void onTick2()
  {
    if (((this.menuType == 103) || (this.menuType == 105) || (this.menuType == 112) || (this.menuType == 113) || (this.menuType == 114)) && 
      (sprite != null))
    {
      if (GameState2.frameCount % 100 == 0) {
        if (sprite.facing == 1) {
          sprite.facing = 0;
        } else {
          sprite.facing = 1;
        }
      }
      // costume 772 cycles through three variants in the preview
      if ((this.menuType == 103) && (this.spriteId == 772) && (GameState2.frameCount % 60 == 0))
      {
        // frameCounter % 3 steps the costume through 772, 773 and 774; animFrame is reset so each
        // variant starts at frame 0.
        sprite.setCostume((short)(this.spriteId + this.frameCounter % 3));
        sprite.animFrame = 0;
        this.frameCounter = ((short)(this.frameCounter + 1));
      }
    }
  }
  
  /**
   * Creates the shared sprite; the static initializer calls this when the class loads.
   */
  public static void cinitclone()
  {
    sprite = new Actor();
  }
  
  /**
   * Nulls every static reference. The sprite stays null until cinitclone is called again, which
   * onTick2's null check skips over.
   */
  public static void clears()
  {
    okButton = null;
    cancelButton = null;
    confirmButton = null;
    closeButton = null;
    helpButton = null;
    infoButton = null;
    selectButton = null;
    extraButton = null;
    shopButton = null;arenaButton = null;
    sprite = null;
  }
}
