/*
 * Shows a 200 by 180 list screen of ChatMessage rows and opens context menus for the highlighted
 * row. onConfirm offers okButton and extraButton unless the row's serial equals
 * MapScene.guiMouseX.id. onCancel builds its menu from okButton, useButton and extraButton,
 * depending on whether rows exist and whether GameState2 is busy. Release code 14 activates the
 * map screen's mail button. drawRow renders each row's sprite frame, title, text line and color
 * bar.
 */
package game.ui2;

public final class ItemPanel
  extends ListScreen
{
  /**
   * Release code 14 is routed by onReleased to the map screen's mail button, and every onCancel
   * menu includes this entry.
   */
  private MenuItem useButton = new MenuItem(Strings.chatLabel, 14, this);
  
  public static ItemPanel instance;
  
  /**
   * Always uses a fixed 200 by 180 size, together with the given type byte, rows and title.
   */
  public ItemPanel(byte paramByte, ObjectList paramArrayList, String paramString)
  {
    super(paramByte, paramArrayList, paramString, 200, 180);
  }
  
  public final void onReleased(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    // Activates the mail button and sets the inherited loading flag; any other code is handled by
    // ListScreen.
    case 14: 
      GameState2.mapScreen.btnMail.activate();
      loading = true;
      break;
    default: 
      super.onReleased(paramInt1, paramInt2);
    }
  }
  
  public final void onConfirm()
  {
    // With no rows, pendingItem keeps its old value and no menu opens.
    if (items.size() == 0) {
      return;
    }
    pendingItem = ((ChatMessage)items.get(selectedRow));
    
    if ((pendingItem != null) && (pendingItem.serial != MapScene.guiMouseX.id))
    {
      ObjectList localArrayList = new ObjectList();
      localArrayList.add(okButton);
      localArrayList.add(extraButton);
      
      if (localArrayList.size() > 0) {
        GameState2.dialogs.showMenu(localArrayList, 2, pendingItem.name);
      }
    }
  }
  
  public final void onCancel()
  {
    ObjectList localArrayList = new ObjectList();
    String str = Strings.emptyText;
    
    // With no rows, the menu still opens, titled Strings.emptyText, holding useButton and
    // extraButton when not busy.
    if (items.size() > 0)
    {
      pendingItem = ((ChatMessage)items.get(selectedRow));
      
      if ((pendingItem != null) && (!GameState2.busy))
      {
        localArrayList.add(okButton);
        str = pendingItem.name;
      }
    }
    localArrayList.add(useButton);
    if (!GameState2.busy) {
      localArrayList.add(extraButton);
    }
    GameState2.dialogs.showMenu(localArrayList, 2, str);
  }

  public final void drawRow(GraphicsContext paramGraphicsContext, ChatMessage paramChatEntry, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramChatEntry == null) {
      return;
    }
    String str = paramChatEntry.name;
    // A negative slot adds no suffix; slot 3 appends " - ", the level label, a space and "3".
    if (paramChatEntry.slot >= 0) {
      str = str + " - " + Strings.levelLabel + " " + paramChatEntry.slot;
    }
    HudPanel2.rowTypeSprite.drawFrame(paramChatEntry.kindFlag, paramInt1 + 25, paramInt2 + 5, 0, 3, paramGraphicsContext);
    
    GameFont.titleFont.drawString(paramGraphicsContext, str, paramInt1 + 30, paramInt2, 0);
    GameFont.labelFont.drawString(paramGraphicsContext, paramChatEntry.text, paramInt1 + 25, paramInt2 + GameState2.lineSpacing, 0);
    
    // The color bar starts 10 pixels in, half the padding plus 32 below the row top.
    Unit.drawColorBar(paramGraphicsContext, paramChatEntry.colX, paramChatEntry.colY, paramChatEntry.colZ, paramInt1 + 10, paramInt2 + padding / 2 + 32, 0);
  }

  public static void cinitclone()
  {
  }
  
  public static void clears()
  {
    instance = null;
  }
  
  /**
   * Registers the class under 96 and runs cinitclone, which does nothing here.
   */
  static
  {
    Static.regClass(96);
    cinitclone();
  }
}
