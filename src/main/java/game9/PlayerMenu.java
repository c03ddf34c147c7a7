/*
 * Runs a menu over the hero's storage items. Its commands are MapActor buttons, each built with an
 * action id and this menu as handler. onPointerPress dispatches on that id. Most ids act on the
 * item chosen by buildItems and send Network.sendItemAction with a byte code, item id, type and
 * count. Others open a dialog whose buttons carry the next id, as 11 leads to 12 or 5, and 5 leads
 * to 6. The buttons live in static fields shared by every instance.
 */
package game9;

public final class PlayerMenu
  extends ItemGridMenu
{
  public static MapActor firstCommand;
  public static MapActor secondCommand;
  private static MapActor thirdCommand;
  public static MapActor primaryCommand;
  public static MapActor tradeCommand;
  private static MapActor closeCommand;
  
  public PlayerMenu(String title, ObjectList pageItems, int anchorX)
  {
    super(title, pageItems, HeroActor.regenRate, anchorX);
    kind = 7;
    // Id 8 sends action code 5 with no item; getTarget returns this button.
    primaryCommand = new MapActor(Strings.primaryCommandLabel, 8, this);
  }
  
  public final void initCommands()
  {
    new MapActor(Strings.detailsLabel, 2, this);
    firstCommand = new MapActor(Strings.takeLabel, 4, this);
    secondCommand = new MapActor(Strings.takeLabel, 11, this);
    thirdCommand = new MapActor(Strings.labelCleanup, 7, this);
    tradeCommand = new MapActor(Strings.labelTools, 9, this);
    actionWidget = new MapActor(Strings.optionsLabel, 10, this);
    closeCommand = new MapActor(Strings.labelCompaction, 13, this);
  }
  
  // action is the id given to the MapActor that fired
  public final void onPointerPress(int action, int value)
  {
    switch (action)
    {
    case 2: 
      // Item actions do nothing until buildItems has set selected.
      if (selected == null) {
        break;
      }
      // The confirm button carries id 3, which sends code 4 for a single item.
      GameState.showConfirm(GameMidlet.format(Strings.detailsFormat, new String[] { selected.stackSize + "", selected.baseName }), new MapActor(Strings.dialogConfirmLabel, 3, 1, this), true);
      break;
    case 3: 
      if (selected == null) {
        break;
      }
      Network.getInstance().sendItemAction((byte)4, selected.id, selected.type, 1);
      break;
    case 4: 
      if (selected == null) {
        break;
      }
      Network.getInstance().sendItemAction((byte)2, selected.id, selected.type, 1);
      break;
    case 5: 
      // Closes the menu first; a stack of one is sent at once with no prompt.
      GameState.closeMenu();
      if (selected == null) {
        break;
      }
      if (selected.stackSize == 1) {
        Network.getInstance().sendItemAction((byte)2, selected.id, selected.type, 1);
      } else {
        // The prompt's confirm button carries id 6.
        amountDialog = GameState.showInput(Strings.quantityPrompt, new MapActor(Strings.takeLabel, 6, 0, this), selected.displayName);
      }
      GameState.activeDialog = amountDialog;
      break;
    case 6: 
      if (selected == null) {
        break;
      }
      // quantity typed into the prompt, 1 when invalid, capped at the stack size
      try
      {
        // action is reused to hold the quantity; text that fails to parse gives 1.
        action = Integer.parseInt(amountDialog.textField.getText());
        if (action < 0) {
          action = 1;
        }
      }
      catch (Exception e)
      {
        action = 1;
      }
      // The count is re-read from HeroActor.storageItems, so the cap uses the current stack; if the
      // item is gone, nothing is sent and the panel stays open. Typing 50 for a stack of 12 sends
      // 12.
      Item item = Item.findItem(selected.type, selected.id, HeroActor.storageItems);
      if (item != null)
      {
        if (action > item.stackSize) {
          action = item.stackSize;
        }
        GameState.closeMenu();
        Network.getInstance().sendItemAction((byte)2, selected.id, selected.type, action);
      }
      break;
    case 7: 
      HeroActor.cleanUpStorage();
      break;
    case 8: 
      Network.getInstance().sendItemAction((byte)5, (short)0, (byte)0, 0);
      break;
    case 9: 
      ObjectList choices;
      (choices = new ObjectList()).add(primaryCommand);
      choices.add(thirdCommand);
      choices.add(closeCommand);
      GameState.popupMenu.showMenu(choices, 2, Strings.menuTitle);
      break;
    case 10: 
      // choices is declared under case 9 and shares the switch block's scope; it is assigned here
      // before use.
      if ((choices = buildItems()) != null) {
        GameState.popupMenu.showMenu(choices, 2, Strings.menuTitle);
      }
      break;
    case 11: 
      if (selected == null) {
        break;
      }
      // A stack of one is sent at once; a larger stack gets a choice of all (id 12) or an amount
      // (id 5).
      if (selected.stackSize == 1)
      {
        Network.getInstance().sendItemAction((byte)2, selected.id, selected.type, 1);
      }
      else
      {
        ObjectList list=new ObjectList();
        MapActor buttonOne = new MapActor(Strings.allLabel, 12, 0, this);
        list.add(buttonOne);
        buttonOne = new MapActor(Strings.amountLabel, 5, 0, this);
        list.add(buttonOne);
        GameState.showChoice(new StringBuffer().append(Strings.choicePrefix).append(selected.displayName).toString(), list, selected.baseName);
      }
      break;
    case 12: 
      if (selected == null) {
        break;
      }
      // The whole stack is sent only when value is 0; the panel closes either way.
      if (value == 0) {
        Network.getInstance().sendItemAction((byte)2, selected.id, selected.type, selected.stackSize);
      }
      GameState.closeMenu();
      break;
    case 13: 
      HeroActor.compactStorage();
    }
  }
  
  /**
   * Sets selected as a side effect; returns null, leaving selected unchanged, when focusState holds
   * no item.
   */
  public final ObjectList buildItems()
  {
    ObjectList contents = null;
    Item item;
    if ((item = (Item)HeroActor.storageItems.get(focusState)) != null)
    {
      selected = item;
      contents = selected.getStorageButtons();
    }
    return contents;
  }
  
  public final MapActor getTarget()
  {
    return primaryCommand;
  }
  
  static {Static.regClass(89);cinitclone();}
/**
 * clears nulls every button; the constructor and initCommands create them again.
 */
public static void cinitclone(){} public static void clears() { firstCommand=null;secondCommand=null;thirdCommand=null;primaryCommand=null;tradeCommand=null;closeCommand=null; }
}
