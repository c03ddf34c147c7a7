/*
 * An item grid menu whose behaviour depends on the key byte given to the constructor and kept in
 * lastKey. That key sets the row length, whether a shared static preview actor mirrors the local
 * player's look, which header button is offered, and how item status lines are rebuilt. The
 * buttons built here carry action codes that onPointerDown switches on, turning them into prompts,
 * bulk-amount choice lists or NetworkClient trade, sell and action requests. createItems records
 * the selected item and updates the preview, and reset rewrites status lines and then calls
 * createItems. The button fields and the preview actor are static, so each construction replaces
 * them for every instance.
 */
package unnamed;

public final class BuildingMenu
  extends ItemGridMenu
{
  /**
   * The public static buttons are reassigned by every constructor call, so they always refer to
   * the most recently built menu.
   */
  public static MenuButton sellButton;
  public static MenuButton buyButton;
  public static MenuButton confirmButton;
  public static MenuButton cancelButton;
  public static MenuButton closeButton;
  public static MenuButton helpButton;
  public static MenuButton sliderButton;
  public static MenuButton upgradeButton;
  private static MenuButton headerButton;
  private static MenuButton commandButton;
  /**
   * A single preview actor shared by all instances; cinitclone creates it from the static
   * initializer and clears() nulls it.
   */
  private static Actor2 spriteView;
  /**
   * When false, createItems still records the selection but returns no options and leaves the
   * preview as it is.
   */
  public boolean enabled = true;
  /**
   * Bulk quantities offered by action 4; each one becomes a choice button with action 14 that
   * carries the amount as its second value.
   */
  private int[] amounts = {1, 5, 20, 999};
  /**
   * The main sprite last set by setSpriteState mode 7, or -1 before that; updateExtras reads it to
   * cycle variants when it equals 772.
   */
  private short spriteId = -1;
  /**
   * Counts variant steps for the 772 animation and is used modulo 3.
   */
  private short frameCounter2 = 0;

  public BuildingMenu(String paramString, ObjectList paramv2, byte paramByte, int paramInt)
  {
    // The item count given to the superclass is the list size at construction time, so the list
    // must be non-null.
    super(paramString, paramv2, paramv2.size(), paramInt);
    this.lastKey = paramByte;
    this.rowLength = 1;
    // Key 6 lays items out eight per row; every other key uses one per row.
    if (paramByte == 6) {
      this.rowLength = 8;
    }
    // Keys 103 and 112 start the preview as a copy of the local player's whole look.
    if (this.lastKey == 103) {
      setSpriteState(-1, 0);
    }
    if (this.lastKey == 112) {
      setSpriteState(-1, 0);
    }
    // Keys 105, 113 and 114 go through applySprite, which also copies spacing; -1 skips the
    // part-sprite overlay.
    if ((this.lastKey == 105) || (this.lastKey == 113) || (this.lastKey == 114)) {
      applySprite(-1, null);
    }
    confirmButton = new MenuButton(Strings.confirmLabel, 11, this);
    cancelButton = new MenuButton(Strings.cancelLabel, 12, this);
    closeButton = new MenuButton(Strings.closeLabel, 13, this);
    // The close and help buttons share action 13, which sells the selected item.
    helpButton = new MenuButton(Strings.helpLabel, 13, this);

    activeButton = new MenuButton(Strings.sliderLabel, 10, this);

    // For action 3 the second value picks the prompt: 1 is a buy with cost, 2 is a sell with
    // optional gem cost, 3 is a plain sell question, and anything else (sellButton passes 0) is
    // "buy 1".
    sliderButton = new MenuButton(Strings.sliderLabel, 3, 1, this);

    buyButton = new MenuButton(Strings.yesLabel, 4, this);
    sellButton = new MenuButton(Strings.yesLabel, 3, 0, this);

    upgradeButton = new MenuButton(Strings.sliderLabel, 3, 2, this);

    headerButton = new MenuButton(Strings.commandLabel, 15, this);
    commandButton = new MenuButton(Strings.menuTitle, 16, this);

    // Keys 113 and 114 replace the slider button with the variant whose second value is 3.
    if ((this.lastKey == 113) || (this.lastKey == 114)) {
      sliderButton = new MenuButton(Strings.sliderLabel, 3, 3, this);
    }

    // Runs after every button exists, so the menu setup can refer to them.
    initMenu();
  }

  /**
   * paramInt1 is the action code and paramInt2 the button's extra value; most cases return early
   * when nothing is selected.
   */
  public final void onPointerDown(int paramInt1, int paramInt2)
  {
    String str;
    switch (paramInt1)
    {
      case 3:
	if (this.selected8 == null) {
	  return;
	}

	// Keys 116 and 118 show the item's displayText with an OK button instead of any cost question.
	if ((this.lastKey == 116) || (this.lastKey == 118))
	{
	  GameState2.showPrompt(Strings.sellPrompt + this.selected8.displayText + ".", new MenuButton(Strings.okLabel, 5, 1, this), true);
	  return;
	}

	// The gold cost is shown unless it is zero, in which case the gem cost is used; when both are
	// zero or negative the suffix is empty. For example, primaryCost 0 and secondaryCost 3 gives
	// the cost prefix, 3 and the gem word.
	str = Strings.costPrefix + " " + this.selected8.primaryCost + " " + Strings.goldWord + ".";
	if (this.selected8.primaryCost == 0) {
	  str = Strings.costPrefix + " " + this.selected8.secondaryCost + " " + Strings.gemWord + ".";
	}
	if ((this.selected8.primaryCost <= 0) && (this.selected8.secondaryCost <= 0)) {
	  str = "";
	}

	if (paramInt2 == 1)
	{
	  // Each confirmation button uses action 5, which sends a trade of exactly one unit.
	  GameState2.showPrompt(Strings.buyPrompt + this.selected8.itemName + "?\n" + str, new MenuButton(Strings.yesLabel, 5, 1, this), true);
	}
	else if (paramInt2 == 2)
	{
	  if (this.selected8.secondaryCost == 0) {
	    GameState2.showPrompt(Strings.sellPrompt + this.selected8.itemName + Strings.sellSuffix, new MenuButton(Strings.sliderLabel, 5, 1, this), true);
	  }
	  else
	  {
	    GameState2.showPrompt(Strings.sellPrompt + this.selected8.itemName + Strings.sellSuffix + " " + Strings.costPrefix + " " + this.selected8.secondaryCost + " " + Strings.gemWord + ".", new MenuButton(Strings.sliderLabel, 5, 1, this), true);
	  }
	}
	else if (paramInt2 == 3)
	{
	  GameState2.showPrompt(Strings.sellPrompt + this.selected8.itemName + "?", new MenuButton(Strings.sliderLabel, 5, 1, this), true);
	}
	else
	{
	  GameState2.showPrompt(Strings.buyPrompt + "1 " + this.selected8.itemName + "?", new MenuButton(Strings.yesLabel, 5, 1, this), true);
	}
	return;
      case 4:
	if (this.selected8 == null) {
	  return;
	}

	if ((this.lastKey == 116) || (this.lastKey == 118))
	{
	  GameState2.showPrompt(Strings.sellPrompt + this.selected8.displayText + ".", new MenuButton(Strings.okLabel, 5, 1, this), true);
	  return;
	}

	ObjectList localv = new ObjectList();
	String localObject;
	// The per-unit label uses gold when primaryCost is positive and the gem cost otherwise.
	if (this.selected8.primaryCost > 0) {
	  localObject = "(" + this.selected8.primaryCost + " " + Strings.goldWord + " / 1 " + Strings.perUnitText + ")";
	} else {
	  localObject = "(" + this.selected8.secondaryCost + " " + Strings.gemWord + " / 1 " + Strings.perUnitText + ")";
	}
	// one choice button per bulk amount
	for (int i = 0; i < this.amounts.length; i++)
	{
	  MenuButton localObject1 = new MenuButton("x" + this.amounts[i], 14, this.amounts[i], this);
	  // In compact mode the choice buttons get indent level 3.
	  if (GameState2.compactMode) {
	    localObject1.indentLevel = 3;
	  }
	  localv.add(localObject1);
	}
	GameState2.showChoices(Strings.bulkTitle + "\n" + localObject, localv, this.selected8.itemName);
	return;
      case 5:
	if (this.selected8 == null) {
	  return;
	}
	NetworkClient.getInstance().sendTrade(this.lastKey, this.selected8.typeId, (short)1, this.selected8.itemType);
	GameState2.showNotice(Strings.confirmText, true);
	break;
      case 6:
	if (this.selected8 == null) {
	  return;
	}
	int j;
	try
	{
	  // The typed quantity becomes 1 when it is negative or does not parse, while 0 passes
	  // through; values outside the short range wrap when cast below.
	  j = Integer.parseInt(tooltip.input.getText());
	  if (j < 0) {
	    j = 1;
	  }
	}
	catch (Exception localException)
	{
	  j = 1;
	}
	// The dialog is closed before the notice is shown and the trade is sent.
	GameState2.closeDialog();
	GameState2.showNotice(Strings.confirmText);
	NetworkClient.getInstance().sendTrade(this.lastKey, this.selected8.typeId, (short)j, this.selected8.itemType);
	break;
      case 10:
	// createItems returns null when there is no selection or the menu is disabled, and then
	// nothing opens.
	ObjectList localv1 = createItems();
	if (localv1 != null) {
	  GameState2.secondaryMenu.openMenu(localv1, 2, Strings.menuTitle);
	}
	break;
      case 11:
	// Actions 11 and 12 switch the network mode to 1 and to 0.
	NetworkClient.getInstance().setMode((byte)1);
	break;
      case 12:
	NetworkClient.getInstance().setMode((byte)0);
	break;
      case 13:
	if (this.selected8 == null) {
	  return;
	}
	NetworkClient.getInstance().sendSell(this.selected8.typeId, this.selected8.itemType);
	GameState2.showNotice(Strings.confirmText);
	break;
      case 14:
	// The shared cooldown must be zero or less; it is set to 5 after sending and is not lowered
	// here, so further bulk presses are dropped until something else lowers it.
	if (cooldown <= 0)
	{
	  NetworkClient.getInstance().sendTrade(this.lastKey, this.selected8.typeId, (short)paramInt2, this.selected8.itemType);
	  cooldown = 5;
	}
	break;
      case 15:
	// The request depends on CraftWindow.lastMode: 18 sends the four-argument action, 15 sends an
	// order, and anything else sends the three-argument action, always with code 7.
	if (CraftWindow.lastMode == 18) {
	  NetworkClient.getInstance().sendAction((byte)7, (short)0, (byte)0, (byte)0);
	} else if (CraftWindow.lastMode == 15) {
	  NetworkClient.getInstance().sendOrder((byte)7, (short)0, (byte)0, (byte)0);
	} else {
	  NetworkClient.getInstance().sendAction((byte)7, (short)0, (byte)0);
	}
	break;
      case 16:
	// Builds four action-17 buttons carrying codes 9, 12, 10 and 13 in display order; action 17
	// sends the chosen code as an action byte.
	ObjectList paramLocal = new ObjectList();
	MenuButton localObject1 = new MenuButton(Strings.optionFirst, 17, 9, this);
	paramLocal.add(localObject1);
	localObject1 = new MenuButton(Strings.optionSecond, 17, 12, this);
	paramLocal.add(localObject1);
	localObject1 = new MenuButton(Strings.optionThird, 17, 10, this);
	paramLocal.add(localObject1);
	localObject1 = new MenuButton(Strings.optionFourth, 17, 13, this);
	paramLocal.add(localObject1);
	GameState2.primaryMenu.openMenu(paramLocal, 2, Strings.menuTitle);
	break;
      case 17:
	NetworkClient.getInstance().sendAction((byte)paramInt2, (short)0, (byte)0);
      }
  }

  /**
   * When the item at selectedIndex exists, it becomes selected8 even if the menu is disabled, and
   * its options for the current key are returned. When no item is there, keys 103 and 112 restore
   * the player's main or alt sprite, key 105 re-copies the player's look, and null is returned.
   */
  public final ObjectList createItems()
  {
    ObjectList localv = null;
    InventoryItem localObjectE;
    if ((localObjectE = (InventoryItem)items.get(this.selectedIndex)) != null)
    {
      this.selected8 = localObjectE;
      if (!this.enabled) {
        return null;
      }
      localv = localObjectE.optionsFor(this.lastKey);
      if (this.lastKey == 103) {
        // Key 103 previews the item as the main sprite (mode 7 also stores spriteId and restarts
        // the animation), and key 112 sets it as the alt sprite.
        setSpriteState(7, localObjectE.spriteId);
      }
      if (this.lastKey == 112) {
        setSpriteState(6, localObjectE.spriteId);
      }
      if ((this.lastKey == 105) || (this.lastKey == 113) || (this.lastKey == 114)) {
        // Mode 7 first copies the player's look and then overlays the item's part sprites.
        applySprite(7, localObjectE.spriteIds);
      }
    }

    else
    {
      if (this.lastKey == 103)
      {
        setSpriteState(7, WorldScreen.localPlayer.mainType);
        return localv;
      }
      if (this.lastKey == 112)
      {
        setSpriteState(6, WorldScreen.localPlayer.altType);
        return localv;
      }
      if (this.lastKey == 105)
      {
        applySprite(-1, null);
        return localv;
      }
    }
    return localv;
  }

  /**
   * Draws the highlight only for key 101, and only on the item whose itemType and typeId both
   * match lastSelected; otherwise nothing is drawn.
   */
  public final void drawItem(Graphics2 paramb, InventoryItem paramObjectE, int paramInt1, int paramInt2)
  {
    if (lastSelected != null)
    if ((paramObjectE.itemType == lastSelected.itemType) && (paramObjectE.typeId == lastSelected.typeId))
    {
      if (this.lastKey == 101) {
        paramb.drawSprite(InterfaceRenderer.uiSprite13, paramInt1, paramInt2, 40);
      }
      return;
    }
  }

  public final void drawExtras(Graphics2 paramb, int paramInt1, int paramInt2)
  {
    // Draws one icon per player slot, putting the selected item's slotType at its own slotIndex so
    // the choice appears equipped, and then draws a final icon with type 0 and index 100.
    if (this.lastKey == 102)
    {
      if (WorldScreen.localPlayer.slotTypes != null)
      {
        for (int i = 0; i < WorldScreen.localPlayer.slotTypes.length; i++) {
          if ((this.selected8 != null) && (i == this.selected8.slotIndex)) {
            ItemData.drawItemIcon(paramb, this.selected8.slotType, this.selected8.slotIndex, paramInt1, paramInt2, 0, 0);
          } else {
            ItemData.drawItemIcon(paramb, WorldScreen.localPlayer.slotTypes[i], i, paramInt1, paramInt2, 0, 0);
          }
        }

        ItemData.drawItemIcon(paramb, (short)0, 100, paramInt1, paramInt2, 0, 0);
      }
    } else if ((this.lastKey == 103) || (this.lastKey == 105) || (this.lastKey == 112) || (this.lastKey == 113) || (this.lastKey == 114))
    {

      // The preview actor is drawn twice, 4 pixels lower, the second time with the flag set.
      spriteView.draw(paramb, paramInt1, paramInt2 + 4);

      spriteView.draw(paramb, paramInt1, paramInt2 + 4, true);
    }
  }

  /**
   * Finds the first item that matches both the type byte and the id and marks it idle: both costs
   * are zeroed, effects are cleared, an idle line and the description are added, and stateCode is
   * set to 1. Zero costs make reset include it in later rebuilds.
   */
  public final void onEvent(short paramInt, byte paramByte1)
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      InventoryItem localObjectE;
      if ((localObjectE = (InventoryItem)this.items.get(i)).itemType == paramByte1)
        if (localObjectE.typeId == paramInt)
        {
          localObjectE.primaryCost = 0;
          localObjectE.secondaryCost = 0;
          localObjectE.effects.clear();
          localObjectE.addLineFirst(Strings.statusIdle, (byte)1);

          localObjectE.dirty = true;
          if ((localObjectE.description != null) && (localObjectE.description.length() > 0)) {
            localObjectE.addText(localObjectE.description);
          }
          localObjectE.stateCode = 1;
          return;
        }
    }
  }

  /**
   * Only items with both costs zero are rewritten, as active (state 4) or idle (state 1). Key 102
   * compares slotType with the player's slot of the same index, keys 103 and 112 compare spriteId
   * with the main or alt type, and keys 105 and 113 compare typeId with PlayerUnit.speedB. Other
   * keys change nothing before the options are refreshed.
   */
  public final void reset()
  {
    int i;

    if ((this.lastKey != 103) && (this.lastKey != 112))
    {
      if (this.lastKey == 102)
      {
        for (i = 0; i < this.items.size(); i++)
        {
          InventoryItem localObjectE;
          if (((localObjectE = (InventoryItem)this.items.get(i)).primaryCost == 0) && (localObjectE.secondaryCost == 0))
          {
            // Only the iteration where j equals slotIndex acts, so an item whose slotIndex falls
            // outside the player's slot range keeps its old lines.
            for (int j = 0; j < WorldScreen.localPlayer.slotTypes.length; j++)
              if (localObjectE.slotIndex == j)
              {
                localObjectE.effects.clear();
                if (localObjectE.slotType == WorldScreen.localPlayer.slotTypes[j])
                {
                  localObjectE.stateCode = 4;
                  localObjectE.addLineFirst(Strings.statusActive, (byte)4);
                }
                else
                {
                  localObjectE.stateCode = 1;
                  localObjectE.addLineFirst(Strings.statusIdle, (byte)1);
                }

              }
          }
        }
      }
      else if ((this.lastKey == 105) || (this.lastKey == 113))
      {
        for (i = 0; i < this.items.size(); i++)
        {
          InventoryItem localObjectE;
          if (((localObjectE = (InventoryItem)this.items.get(i)).primaryCost == 0) && (localObjectE.secondaryCost == 0))
          {
            localObjectE.effects.clear();
            if (localObjectE.typeId == PlayerUnit.speedB)
            {
              localObjectE.addLineFirst(Strings.statusActive, (byte)4);

              localObjectE.stateCode = 4;
              localObjectE.dirty = true;
              if (localObjectE.description.length() > 0) {
                localObjectE.addText(localObjectE.description);
              }
            }
            else
            {
              localObjectE.addLineFirst(Strings.statusIdle, (byte)1);
              localObjectE.stateCode = 1;
              localObjectE.dirty = true;
              if (localObjectE.description.length() > 0) {
                localObjectE.addText(localObjectE.description);
              }
            }
          }
        }
      }
    }
    else
    {
      short s2 = WorldScreen.localPlayer.mainType;
      if (this.lastKey == 112) {
        s2 = WorldScreen.localPlayer.altType;
      }
      for (i = 0; i < this.items.size(); i++)
      {
        InventoryItem localObjectE;
        if (((localObjectE = (InventoryItem)this.items.get(i)).primaryCost == 0) && (localObjectE.secondaryCost == 0))
        {
          localObjectE.effects.clear();
          if (localObjectE.spriteId == s2)
          {
            localObjectE.addLineFirst(Strings.statusActive, (byte)4);
            localObjectE.stateCode = 4;
          }
          else
          {
            localObjectE.addLineFirst(Strings.statusIdle, (byte)1);
            localObjectE.stateCode = 1;
          }
        }
      }
    }

    // Refreshes the option list for whatever is currently selected once the statuses are rebuilt.
    setItems(createItems());
  }

  /**
   * Mode -1 copies the local player's whole look, or does nothing when there is no player. Mode 7
   * clears parts, sets and records the main sprite and restarts the animation. Mode 6 only sets
   * the alt sprite, and any other mode does nothing.
   */
  private void setSpriteState(int paramInt1, int paramInt2)
  {
    if (paramInt1 == -1)
    {
      // copy the local player's appearance into the preview
      if (WorldScreen.localPlayer != null)
      {
        spriteView.setAltSprite(WorldScreen.localPlayer.altType);
        spriteView.setMainSprite(WorldScreen.localPlayer.mainType);
        spriteView.scaleX = WorldScreen.localPlayer.sizeX;
        spriteView.scaleY = WorldScreen.localPlayer.sizeY;
        spriteView.scaleZ = WorldScreen.localPlayer.sizeZ;
        spriteView.colorIndex = WorldScreen.localPlayer.colorIndex;
        spriteView.frameIndex = 0;
        spriteView.frameTick = 0;
        spriteView.refresh();
      }
    }
    else if (paramInt1 == 7)
    {
      spriteView.clearParts();
      spriteView.setMainSprite((short)paramInt2);
      this.spriteId = ((short)paramInt2);
      spriteView.frameIndex = 0;
      spriteView.frameTick = 0;
    }
    else if (paramInt1 == 6)
    {
      spriteView.setAltSprite((short)paramInt2);
    }
  }

  /**
   * Copies the player's look, including spacing, whenever a local player exists; any mode other
   * than -1 then sets the part sprites from the array and refreshes.
   */
  private static void applySprite(int paramInt, short[] paramArrayOfShort)
  {
    if (WorldScreen.localPlayer != null)
    {
      spriteView.setAltSprite(WorldScreen.localPlayer.altType);
      spriteView.setMainSprite(WorldScreen.localPlayer.mainType);
      spriteView.scaleX = WorldScreen.localPlayer.sizeX;
      spriteView.scaleY = WorldScreen.localPlayer.sizeY;
      spriteView.scaleZ = WorldScreen.localPlayer.sizeZ;
      spriteView.spacing = WorldScreen.localPlayer.spacing;
      spriteView.frameIndex = 0;
      spriteView.frameTick = 0;
      spriteView.colorIndex = WorldScreen.localPlayer.colorIndex;
      spriteView.refresh();
    }
    if (paramInt != -1)
    {
      spriteView.setSprites(paramArrayOfShort);
      spriteView.colorIndex = WorldScreen.localPlayer.colorIndex;
      spriteView.refresh();
    }
  }

  /**
   * Returns the header button for key 6, the command button for key 111, and null otherwise.
   */
  public final MenuButton createButton()
  {
    if (this.lastKey == 6) {
      return headerButton;
    }
    if (this.lastKey == 111) {
      return commandButton;
    }
    return null;
  }

  public final void updateExtras()
  {
    if ((this.lastKey == 103) || (this.lastKey == 105) || (this.lastKey == 112) || (this.lastKey == 113) || (this.lastKey == 114)) {
      if (spriteView != null)
      {
        // blinkState toggles every 100 frames for each preview key.
        if (GameState2.frameCounter % 100 == 0)
        {
          if (spriteView.blinkState == 1) {
            spriteView.blinkState = 0;
          } else {
            spriteView.blinkState = 1;
          }
        }
        // sprite 772 cycles through three variants
        if ((this.lastKey == 103) && (this.spriteId == 772) && (GameState2.frameCounter % 60 == 0))
        {
          spriteView.setMainSprite((short)(this.spriteId + this.frameCounter2 % 3));
          spriteView.frameIndex = 0;
          this.frameCounter2 = ((short)(this.frameCounter2 + 1));
        }
      }
    }
  }

  static
  {
    // Registers class id 66 and builds the preview actor when the class loads.
    Static.regClass(66);
    cinitclone();
  }

  public static void cinitclone()
  {
    spriteView = new Actor2();
  }

  /**
   * Afterwards cinitclone must run again before any preview code touches spriteView.
   */
  public static void clears() {
    sellButton = null;
    buyButton = null;
    confirmButton = null;
    cancelButton = null;
    closeButton = null;
    helpButton = null;
    sliderButton = null;
    upgradeButton = null;
    headerButton = null;
    commandButton = null;
    spriteView = null;
  }
}
