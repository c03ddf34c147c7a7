/*
 * Shows a menu of GameItems whose behavior depends on menuState. The constructor builds a set of
 * static MenuItems bound to this panel, and onPress turns their command ids into confirmation
 * dialogs, amount lists or Network requests. onShow marks each cost-free item as active or idle
 * against the world's current choice, then calls buildItems. buildItems takes the item under
 * itemKey as the selection and pushes its look into one shared preview Actor, which
 * drawItemOverlay paints and onUpdate animates. clears sets that Actor to null, and applyRender
 * dereferences it, so cinitclone has to run again before the panel is used.
 */
package game5;

public final class BuildingPanel extends ItemMenu
{
  /**
   * These action items are static, so each new BuildingPanel replaces them and they dispatch back
   * to the most recently built panel.
   */
  public static MenuItem primaryAction = null;
  public static MenuItem secondaryAction = null;
  public static MenuItem confirmAction = null;
  public static MenuItem cancelAction = null;
  public static MenuItem closeAction = null;
  public static MenuItem repairAction = null;
  public static MenuItem upgradeAction = null;
  public static MenuItem demolishAction = null;
  /**
   * Offered by createExtraButton: harvestAction for mode 6, rewardAction for mode 111.
   */
  private static MenuItem harvestAction = null;
  private static MenuItem rewardAction = null;
  /**
   * One preview Actor shared by every instance, created in cinitclone.
   */
  private static Actor renderer = null;
  /**
   * When false, buildItems still updates the selection but returns no options and leaves the
   * preview alone.
   */
  public boolean enabled = true;

  /**
   * Each value becomes a command-14 item whose arg is the quantity sent, e.g. "x20" sends 20.
   */
  private int[] purchaseAmounts = { 1, 5, 20, 999 };

  /**
   * Set by applyRender(7, ...) and read by onUpdate to decide whether to cycle the preview.
   */
  private short lastItemId = -1;
  /**
   * Grows by one every 60 ticks while cycling; modulo 3 gives the id offset.
   */
  private short cycleCounter = 0;

  static {
    // Registers the class id and then creates the shared renderer.
    Static.regClass(66);
    cinitclone();
  }

  public BuildingPanel(String title, ObjectList list, byte mode, int subMode)
  {
    super(title, list, list.size(), subMode);
    this.menuState = mode;
    // Mode 6 allows stacks of 8; every other mode allows 1.
    this.stackLimit = 1;

    if (mode == 6)
      this.stackLimit = 8;

    // Reset value -1 copies the world's current look into the preview; 103 and 112 use the
    // sprite/item path, while 105, 113 and 114 use the render-state path.
    if (this.menuState == 103) {
      applyRender(-1, 0);
    } else if (this.menuState == 112) {
      applyRender(-1, 0);
    } else if ((this.menuState == 105) || (this.menuState == 113) || (this.menuState == 114)) {
      applyRenderState(-1, (short[])null);
    }

    confirmAction = new MenuItem(Strings.textOn, 11, this);
    cancelAction = new MenuItem(Strings.textOff, 12, this);
    // closeAction and repairAction both carry command 13, so both send a repair.
    closeAction = new MenuItem(Strings.textRepair, 13, this);
    repairAction = new MenuItem(Strings.textRepairAll, 13, this);
    this.primaryButton = new MenuItem(Strings.textAction, 10, this);
    // For command 3 the third argument chooses the prompt text: 0 buy one, 1 cost line, 2 ask
    // wording, 3 short question.
    demolishAction = new MenuItem(Strings.textAction, 3, 1, this);
    secondaryAction = new MenuItem(Strings.textUse, 4, this);
    primaryAction = new MenuItem(Strings.textUse, 3, 0, this);

    upgradeAction = new MenuItem(Strings.textAction, 3, 2, this);
    harvestAction = new MenuItem(Strings.textHarvest, 15, this);
    rewardAction = new MenuItem(Strings.textTitle, 16, this);

    // Modes 113 and 114 switch demolishAction to the arg-3 prompt.
    if ((this.menuState == 113) || (this.menuState == 114)) {
      demolishAction = new MenuItem(Strings.textAction, 3, 3, this);
    }

    // Runs only after every action item exists.
    onOpen();
  }

  public final void onPress(int commandId, int arg)
  {
    MenuItem action;
    switch (commandId) {
    case 3:
      // Every branch below confirms with a command-5 item, so accepting sends a purchase of
      // quantity 1.
      if (this.selected == null) {
        return;
      }

      // Modes 116 and 118 show only the display name, with no cost text.
      if ((this.menuState == 116) || (this.menuState == 118)) {
        GameState.showConfirm(Strings.textAskPrefix + this.selected.displayName + ".", new MenuItem(Strings.textOk, 5, 1, this), true);
        return;
      }

      // The cost line uses column with textPlural, falls back to minLayer when column is 0, and is
      // empty when both are at or below 0; e.g. column 0, minLayer 3 gives "textCount 3
      // textPluralAlt.".
      if (arg == 1) {
        String sac = Strings.textCount + " " + this.selected.column + " " + Strings.textPlural + ".";
        if (this.selected.column == 0) {
          sac = Strings.textCount + " " + this.selected.minLayer + " " + Strings.textPluralAlt + ".";
        }
        if ((this.selected.column <= 0) && (this.selected.minLayer <= 0)) {
          sac = "";
        }
        action = new MenuItem(Strings.textUse, 5, 1, this);
        GameState.showConfirm(Strings.textConfirmPrefix + this.selected.baseName + "?\n" + sac, action, true);
        return;
      }
      if (arg == 2) {
        // The minLayer cost is appended only when it is nonzero.
        if (this.selected.minLayer == 0) {
          String sac = Strings.textAskPrefix + this.selected.baseName + Strings.textAskSuffix;
          action = new MenuItem(Strings.textAction, 5, 1, this);
          GameState.showConfirm(sac, action, true);
          return;
        }

        String sac = Strings.textAskPrefix + this.selected.baseName + Strings.textAskSuffix + " " + Strings.textCount + " " + this.selected.minLayer + " " + Strings.textPluralAlt + ".";
        action = new MenuItem(Strings.textAction, 5, 1, this);
        GameState.showConfirm(sac, action, true);
        return;
      }
      if (arg == 3) {
        String sac = Strings.textAskPrefix + this.selected.baseName + "?";
        action = new MenuItem(Strings.textAction, 5, 1, this);
        GameState.showConfirm(sac, action, true);
        return;
      }

      // Any other arg, including 0, asks about a single unit.
      String sac = Strings.textConfirmPrefix + "1 " + this.selected.baseName + "?";
      action = new MenuItem(Strings.textUse, 5, 1, this);
      GameState.showConfirm(sac, action, true);

      return;
    case 4:
      if (this.selected == null) {
        return;
      }

      if ((this.menuState == 116) || (this.menuState == 118)) {
        GameState.showConfirm(Strings.textAskPrefix + this.selected.displayName + ".", new MenuItem(Strings.textOk, 5, 1, this), true);
        return;
      }

      ObjectList sortKind = new ObjectList();

      String jab = "";
      // The rate label shows the column price when positive, otherwise the minLayer price.
      if (this.selected.column > 0) {
        jab = "(" + this.selected.column + " " + Strings.textPlural + " / 1 " + Strings.textPerUnit + ")";
      }
      else {
        jab = "(" + this.selected.minLayer + " " + Strings.textPluralAlt + " / 1 " + Strings.textPerUnit + ")";
      }

      for (int i = 0; i < this.purchaseAmounts.length; i++) {
        action = new MenuItem("x" + this.purchaseAmounts[i], 14, this.purchaseAmounts[i], this);
        // In restricted mode each amount item gets penalty 3.
        if (GameState.restricted) {
          action.penalty = 3;
        }
        sortKind.add(action);
      }

      GameState.showList(Strings.textSelectAmount + "\n" + jab, sortKind, this.selected.baseName);
      return;
    case 5:
      if (this.selected == null) {
        return;
      }

      // menuState is sent as the category together with the selected item's id and kind.
      Network.getInstance().sendPurchase(this.menuState, this.selected.id, (short)1, this.selected.kind);
      GameState.notify(Strings.textDone, true);
      return;
    case 6:
      if (this.selected == null) {
        return;
      }

      // amount typed by the user; falls back to 1 on bad input
      int entry = 1;
      try {
        entry = Integer.parseInt(this.inputDialog.inputField.getText());
        // A negative value becomes 1, zero passes through, and a parse failure keeps the initial
        // 1.
        if (entry < 0) {
          entry = 1;
        }
      }
      catch (Exception wire)
      {
      }

      // The dialog is closed before the request goes out.
      GameState.closeDialog();
      GameState.notify(Strings.textDone);
      // entry is narrowed to short, so values above 32767 wrap.
      Network.getInstance().sendPurchase(this.menuState, this.selected.id, (short)entry, this.selected.kind);

      return;
    case 10:
      ObjectList bag;
      // The popup opens only when buildItems returns options; a null result does nothing.
      if ((bag = buildItems()) != null) {
        GameState.popupMenu.open(bag, 2, Strings.textTitle);
        return;
      }

      return;
    case 11:
      // Commands 11 and 12 switch auto mode on (1) and off (0).
      Network.getInstance().setAutoMode((byte)1);
      return;
    case 12:
      Network.getInstance().setAutoMode((byte)0);
      return;
    case 13:
      if (this.selected == null) {
        return;
      }

      Network.getInstance().sendRepair(this.selected.id, this.selected.kind);
      GameState.notify(Strings.textDone);
      return;
    case 14:
      // quick purchase, throttled by a short cooldown
      if (this.pressCooldown <= 0) {
        // arg is the quantity chosen from purchaseAmounts.
        Network.getInstance().sendPurchase(this.menuState, this.selected.id, (short)arg, this.selected.kind);
        this.pressCooldown = 5;
        return;
      }

      return;
    case 15:
      // ItemSlotScreen.lastKind 18 sends an unequip, 15 sends an equip, and anything else sends
      // sendMode; all use slot 7.
      if (ItemSlotScreen.lastKind == 18) {
        Network.getInstance().sendUnequip((byte)7, (short)0, (byte)0, (byte)0);
        return;
      }

      if (ItemSlotScreen.lastKind == 15) {
        Network.getInstance().sendEquip((byte)7, (short)0, (byte)0, (byte)0);
        return;
      }

      Network.getInstance().sendMode((byte)7, (short)0, (byte)0);
      return;
    case 16:
      // Builds four choices, each a command-17 item carrying a mode value (9, 12, 10, 13).
      ObjectList actions = new ObjectList();
      action = new MenuItem(Strings.textOptionA, 17, 9, this);
      actions.add(action);
      action = new MenuItem(Strings.textOptionB, 17, 12, this);
      actions.add(action);
      action = new MenuItem(Strings.textOptionC, 17, 10, this);
      actions.add(action);
      action = new MenuItem(Strings.textOptionD, 17, 13, this);
      actions.add(action);
      GameState.actionMenu.open(actions, 2, Strings.textTitle);
      return;
    case 17:
      // Forwards the mode value chosen in case 16.
      Network.getInstance().sendMode((byte)arg, (short)0, (byte)0);
      return;
    }
  }

  /**
   * When an item sits at itemKey, it becomes the selection and its preview is applied; otherwise
   * the preview falls back to the world's current entity or decal. Returns null when there is no
   * item or the panel is disabled.
   */
  public final ObjectList buildItems()
  {
    ObjectList result = null;
    GameItem item;
    if ((item = (GameItem)this.items.get(this.itemKey)) != null) {
      this.selected = item;

      if (!this.enabled) {
        return null;
      }

      // Options come from the item itself, keyed by this panel's mode.
      result = this.selected.getAltOptions(this.menuState);

      if (this.menuState == 103) {
        // Reset 7 clears animation frames and shows the item's icon; reset 6 only swaps the
        // sprite.
        applyRender(7, this.selected.iconIndex);
      } else if (this.menuState == 112) {
        applyRender(6, this.selected.iconIndex);
      } else if ((this.menuState == 105) || (this.menuState == 113) || (this.menuState == 114)) {
        applyRenderState(7, this.selected.extraIds);
      }

    }
    else if (this.menuState == 103) {
      applyRender(7, WorldScreen.instance.tempEntity);
    } else if (this.menuState == 112) {
      applyRender(6, WorldScreen.instance.decals);
    } else if (this.menuState == 105) {
      applyRenderState(-1, (short[])null);
    }

    return result;
  }

  public final void drawItem(Painter g, GameItem item, int x, int y)
  {
    // Only in mode 101 does the item matching lastTarget by kind and id get the marker icon.
    if ((lastTarget != null) && (item.kind == lastTarget.kind) && (item.id == lastTarget.id))
      if (this.menuState == 101)
        g.drawImage(UiPainter.bootIcon, x, y, 40);
  }

  public final void drawItemOverlay(Painter g, int x, int y)
  {
    // Mode 102 draws one layer per world slot, with the selection's defense value replacing the
    // worn one in its own slot, so the preview shows the outfit as it would look with the
    // selection.
    if (this.menuState == 102)
    {
      if (WorldScreen.instance.slotItems != null) {
        for (int i = 0; i < WorldScreen.instance.slotItems.length; i++) {
          if ((this.selected != null) && (i == this.selected.slotIndex)) {
            ItemSprite.drawItem(g, this.selected.defense, this.selected.slotIndex, x, y, 0, 0);
          } else {
            ItemSprite.drawItem(g, WorldScreen.instance.slotItems[i], i, x, y, 0, 0);
          }
        }

        // A final layer is drawn with index 100 after the slot layers.
        ItemSprite.drawItem(g, (short)0, 100, x, y, 0, 0);
      }
    }
    else if ((this.menuState == 103) || (this.menuState == 105) || (this.menuState == 112) || (this.menuState == 113) || (this.menuState == 114))
    {
      // The shared preview is drawn twice, 4 pixels down, the second time with the flag set.
      renderer.draw(g, x, y + 4);
      renderer.draw(g, x, y + 4, true);
    }
  }

  /**
   * Resets the first item matching both kind and id back to a cost-free idle entry and rebuilds
   * its text; does nothing when no item matches.
   */
  public final void resetUnit(short id, byte kind)
  {
    GameItem it;
    for (int i = 0; i < this.items.size(); i++)
      if ((it = (GameItem)this.items.get(i)).kind == kind)
        if (it.id == id) {
          it.column = 0;
          it.minLayer = 0;
          it.modifiers.clear();
          it.removeTextLine(Strings.textIdle, (byte)1);
          it.stackable = true;

          if ((it.description != null) && (it.description.length() > 0)) {
            it.addWrappedText(it.description);
          }

          // subType 1 is the idle tag that onShow also uses.
          it.subType = 1;
          return;
        }
  }

  public final void onShow()
  {
    // Only items whose column and minLayer are both 0 are re-tagged: subType 4 with textActive
    // when they match the world value, otherwise subType 1 with textIdle.
    if ((this.menuState == 103) || (this.menuState == 112))
    {
      int i;
      short tempId = WorldScreen.instance.tempEntity;

      if (this.menuState == 112) {
        // Mode 112 compares against decals instead of tempEntity.
        tempId = WorldScreen.instance.decals;
      }
      for (i = 0; i < this.items.size(); i++) {
        GameItem it;
        if (((it = (GameItem)this.items.get(i)).column == 0) && (it.minLayer == 0)) {
          it.modifiers.clear();

          if (it.iconIndex == tempId) {
            it.removeTextLine(Strings.textActive, (byte)4);
            it.subType = 4;
          } else {
            it.removeTextLine(Strings.textIdle, (byte)1);
            it.subType = 1;
          }

        }

      }

    }
    else if (this.menuState == 102)
    {
      int i;
      GameItem it;
      for (i = 0; i < this.items.size(); i++)
        if (((it = (GameItem)this.items.get(i)).column == 0) && (it.minLayer == 0)) {
          // The inner loop only locates the world slot equal to slotIndex; items whose slotIndex
          // is out of range stay untouched.
          for (int slot = 0; slot < WorldScreen.instance.slotItems.length; slot++) {
            if (it.slotIndex == slot) {
              it.modifiers.clear();

              if (it.defense == WorldScreen.instance.slotItems[slot]) {
                it.subType = 4;
                it.removeTextLine(Strings.textActive, (byte)4);
              } else {
                it.subType = 1;
                it.removeTextLine(Strings.textIdle, (byte)1);
              }
            }
          }
        }
    }
    else if ((this.menuState == 105) || (this.menuState == 113))
    {
      int i;
      GameItem it;
      for (i = 0; i < this.items.size(); i++)
        if (((it = (GameItem)this.items.get(i)).column == 0) && (it.minLayer == 0)) {
          it.modifiers.clear();

          // Modes 105 and 113 compare the item id against Hero.selectedId and re-add the wrapped
          // description in both cases; mode 114 is not re-tagged here.
          if (it.id == Hero.selectedId) {
            it.removeTextLine(Strings.textActive, (byte)4);
            it.subType = 4;
            it.stackable = true;

            if (it.description.length() > 0)
              it.addWrappedText(it.description);
          }
          else {
            it.removeTextLine(Strings.textIdle, (byte)1);
            it.subType = 1;
            it.stackable = true;

            if (it.description.length() > 0) {
              it.addWrappedText(it.description);
            }
          }
        }

    }

    // Refreshes the option list and the preview after the tags change.
    setOptions(buildItems());
  }

  /**
   * reset -1 copies world state, 7 shows item subType and records it in lastItemId, 6 sets sprite
   * subType; other values do nothing.
   */
  private void applyRender(int reset, int subType)
  {
    if (reset == -1) {
      // With no world screen, the preview keeps its previous state.
      if (WorldScreen.instance != null) {
        renderer.setSprite(WorldScreen.instance.decals);
        renderer.setItem(WorldScreen.instance.tempEntity);
        renderer.entityCursor = WorldScreen.instance.entityCursor;
        renderer.effectCursor = WorldScreen.instance.effectCursor;
        renderer.currentEntity = WorldScreen.instance.currentEntity;
        renderer.hoverCenter = WorldScreen.instance.hoverCenter;
        renderer.offsetX = 0;
        renderer.offsetY = 0;
        renderer.refresh();
      }

      return;
    }

    if (reset == 7) {
      renderer.clearFrames();
      renderer.setItem((short)subType);
      this.lastItemId = (short)subType;
      renderer.offsetX = 0;
      renderer.offsetY = 0;
      return;
    }

    if (reset == 6)
      renderer.setSprite((short)subType);
  }

  /**
   * Always copies world state first when a world screen exists; any reset other than -1 then
   * applies the given render state and refreshes again.
   */
  private static void applyRenderState(int reset, short[] renderState)
  {
    if (WorldScreen.instance != null) {
      renderer.setSprite(WorldScreen.instance.decals);
      renderer.setItem(WorldScreen.instance.tempEntity);
      renderer.entityCursor = WorldScreen.instance.entityCursor;
      renderer.effectCursor = WorldScreen.instance.effectCursor;
      renderer.currentEntity = WorldScreen.instance.currentEntity;
      renderer.currentActor = WorldScreen.instance.currentActor;
      renderer.offsetX = 0;
      renderer.offsetY = 0;

      renderer.hoverCenter = WorldScreen.instance.hoverCenter;
      renderer.refresh();
    }

    if (reset != -1) {
      renderer.setRenderState(renderState);
      renderer.hoverCenter = WorldScreen.instance.hoverCenter;
      renderer.refresh();
    }
  }

  public final MenuItem createExtraButton()
  {
    // Mode 6 gets harvestAction and mode 111 gets rewardAction; other modes have no extra button.
    if (this.menuState == 6) {
      return harvestAction;
    }

    if (this.menuState == 111) {
      return rewardAction;
    }

    return null;
  }

  public final void onUpdate()
  {
    if (((this.menuState == 103) || (this.menuState == 105) || (this.menuState == 112) || (this.menuState == 113) || (this.menuState == 114)) && 
      (renderer != null)) {
      // blinkPhase toggles between 0 and 1 once every 100 ticks.
      if (GameState.tickCount % 100 == 0) {
        if (renderer.blinkPhase == 1)
          renderer.blinkPhase = 0;
        else {
          renderer.blinkPhase = 1;
        }
      }
      // item 772 previews by cycling through three consecutive ids
      if ((this.menuState == 103) && (this.lastItemId == 772) && 
        (GameState.tickCount % 60 == 0)) {
        // lastItemId stays unchanged, so the preview keeps looping: counter 0, 1, 2, 3 shows ids
        // 772, 773, 774, 772.
        renderer.setItem((short)(this.lastItemId + this.cycleCounter % 3));
        renderer.offsetX = 0;
        this.cycleCounter = (short)(this.cycleCounter + 1);
      }
    }
  }

  public static void cinitclone()
  {
    renderer = new Actor();
  }

  /**
   * Nulls every static reference, including the renderer, so the static actions and the preview
   * cannot be used until a new panel and cinitclone restore them.
   */
  public static void clears()
  {
    primaryAction = null;
    secondaryAction = null;
    confirmAction = null;
    cancelAction = null;
    closeAction = null;
    repairAction = null;
    upgradeAction = null;
    demolishAction = null;
    harvestAction = null;
    rewardAction = null;
    renderer = null;
  }
}
