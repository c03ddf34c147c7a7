/*
 * Shows a 180 by 180 list screen whose inherited buttons are replaced by two entries. Code 0 sets
 * network state 1. Code 1 sets state 2 and enters the map screen. Each row shows an icon, a marker
 * chosen by kindFlag, the shadowed name with its slot, and Config.describe of iconIndex. The
 * shared itemList and simpleMode are reset by both cinitclone and clears.
 */
package game.ui2;

public final class MenuScreen
  extends ListScreen
{
  private MenuItem okButton2 = new MenuItem(Strings.inventoryLabel, 0, this);
  private MenuItem cancelButton3 = new MenuItem(Strings.backLabel, 1, this);
  public static ObjectList itemList;
  public static boolean simpleMode;
  public static MenuScreen instance;
  
  public MenuScreen(ObjectList paramArrayList, String paramString)
  {
    super((byte)-4, paramArrayList, paramString, 180, 180);
    // Drops the inherited buttons and rightButton, so only the two entries remain, laid out from
    // offset 0.
    buttons.clear();
    // simpleMode must be set before construction for the first entry to take Strings.simpleLabel.
    if (simpleMode) {
      okButton2.text = Strings.simpleLabel;
    }
    rightButton = null;
    buttons.add(okButton2);
    buttons.add(cancelButton3);
    layoutButtonsWithOffset(0, buttons);
  }
  
  public final void onReleased(int paramInt1, int paramInt2)
  {
    switch (paramInt1) {
    case 0: 
      Network.get().setState((byte)1);
      return;
    case 1: 
      // The state is set before the map screen's enter runs.
      Network.get().setState((byte)2);
      GameState2.mapScreen.enter();
      return;
    }
    
    super.onReleased(paramInt1, paramInt2);
  }

  public final void drawRow(GraphicsContext paramGraphicsContext, ChatMessage paramChatEntry, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    String str = paramChatEntry.name;
    if (paramChatEntry.slot >= 0) {
      // Only a slot of 0 or more adds the suffix; slot 5 yields name, " - ", then "5".
      str = str + " - " + paramChatEntry.slot;
    }
    paramGraphicsContext.drawImage(HudPanel2.rowIconImage, paramInt1 + 8, paramInt2 + 6, 3);
    
    // kindFlag 1 draws marker frame 2, and kindFlag 2 draws frame 1, at the icon's spot; any other
    // value draws no marker.
    if (paramChatEntry.kindFlag == 1) {
      HudPanel2.rowMarkSprite.drawFrame(2, paramInt1 + 8, paramInt2 + 6, 0, 3, paramGraphicsContext);
    }
    if (paramChatEntry.kindFlag == 2) {
      HudPanel2.rowMarkSprite.drawFrame(1, paramInt1 + 8, paramInt2 + 6, 0, 3, paramGraphicsContext);
    }
    HudPanel2.drawTextShadowed(paramGraphicsContext, str, paramInt1 + 20, paramInt2);
    
    String val = Config.describe(paramChatEntry.iconIndex);
    // The description line sits 17 pixels below the row top, at the inherited padding5 offset.
    GameFont.labelFont.drawString(paramGraphicsContext, val, paramInt1 + padding5, paramInt2 + 17, 0);
  }
  
  public static void cinitclone()
  {
    itemList = new ObjectList((byte)0);
    simpleMode = false;
  }
  
  public static void clears()
  {
    itemList = null;
    simpleMode = false;
    instance = null;
  }
  
  static
  {
    // Registers class 95, then sets itemList to a new empty list and simpleMode to false.
    Static.regClass(95);
    cinitclone();
  }
}
