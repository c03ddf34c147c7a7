/*
 * Shows the ChatMessage rows of Player.traps in one shared panel, built lazily by getInstance.
 * onConfirm and onCancel store the picked row in the inherited entry field and open a popup menu.
 * onPointerUp handles action 10 by sending request 1 with that entry's channelId, and action 11 by
 * sending request 2 with 0. clears drops the instance so that the next getInstance builds a fresh
 * panel.
 */
package game7;

public final class ItemPanel extends Screen
{
   private static ItemPanel   instance                ;
   /**
    * Action 10 in onPointerUp; it is added only to the per-row popups built in onConfirm and
    * onCancel.
    */
   private        ActionButton     useCommand = new ActionButton( Strings.entryRequestLabel, 10, this );
   /**
    * Action 11 in onPointerUp; it is used as the back widget in touch mode and is always the last
    * item of the onCancel popup.
    */
   private        ActionButton     backCommand = new ActionButton( Strings.listRequestLabel, 11, this );
   public  static boolean     ready                   ;
   /**
    * Registers id 3 with Static, whose case 3 calls back into cinitclone and clears here, then
    * resets ready at once.
    */
   static
   {
      Static.regClass( 3 );
      cinitclone();
   }

   /**
    * After clears sets instance to null, the next call builds a new panel over whatever
    * Player.traps holds at that moment.
    */
   public static ItemPanel getInstance()
   {
      if ( ItemPanel.instance == null )
        ItemPanel.instance = new ItemPanel( Player.traps );
       return ItemPanel.instance;
   }

   private ItemPanel( ObjectList uilist)
   {
      super( ( byte ) -2, uilist, Strings.itemPanelTitle, 200, 180 );
      widgets.clear();
      // Touch mode puts the action-11 back command in the widget row and moves the OK button to
      // rightButton; otherwise the shared back and OK buttons both become widgets.
      if (!GameState.touchMode)
         widgets.add( Screen.backButton );
      else
         widgets.add( backCommand );
      if (GameState.touchMode)
         rightButton=Screen.okButton;
      else
         widgets.add( Screen.okButton );
       secondaryButton=Screen.okButton;
      tertiaryButton=Screen.backButton;
      primaryButton=Screen.backButton;
      focusIndex=0;
      setWidgets( 0, widgets );
   }
   public final void onPointerUp( int buttonId, int viewOffset )
   {
      switch ( buttonId )
      {
       case 10 :
         // Skipped while entry is null; onCancel with no valid row leaves entry as it was, so an
         // earlier pick can still be sent.
         if (entry != null )
            Network.getInstance().sendRequest( ( byte ) 1, entry.channelId );
         break;
       case 11 :
         Network.getInstance().sendRequest( ( byte ) 2, 0 );
         break;
       default :
         super.onPointerUp( buttonId, viewOffset );
         break;
      }
   }
   public final void onConfirm()
   {
      // Guards against an empty list or a stale selectedRow before the row is cast to ChatMessage.
      if ( ui.size() == 0 || selectedRow < 0 || selectedRow >= ui.size() )
         return;
      entry=( ( ChatMessage ) ui.get( selectedRow ) );
      // A row whose channelId equals the local player's charId gets no popup, so the player's own
      // row offers no actions.
      if (entry !=null&& entry.channelId!=GameScreen.player.charId)
      {
         final ObjectList uisttmp=new ObjectList();
         uisttmp.add( firstEntryButton );
         uisttmp.add( secondEntryButton );
         uisttmp.add( useCommand );
         uisttmp.add( lastEntryButton );
         GameState.popupMenu.showMenu( uisttmp, 2, entry.name );
      }
   }

   public final void onCancel()
   {
      final ObjectList uisttmp=new ObjectList();
      String text= Strings.menuTitle;
      // With no valid row only the back command is shown, under Strings.menuTitle; with a row it
      // follows the four entry buttons and the title becomes the row's name.
      if ( selectedRow < 0 || selectedRow >= ui.size() )
      {}
      else
      {
         entry=( ( ChatMessage ) ui.get( selectedRow ) );
         if (entry !=null )
         {
            uisttmp.add( firstEntryButton );
            uisttmp.add( secondEntryButton );
            uisttmp.add( useCommand );
            uisttmp.add( lastEntryButton );
            text=entry.name;
         }
      }
      uisttmp.add(backCommand);
      GameState.popupMenu.showMenu( uisttmp, 2,text  );
   }

   public final void drawEntry( final ScreenGraphics graphics, final ChatMessage entry1, final int posx, int posy, final int entryWidth, final int entryHeight )
   {
      if ( entry1 == null )
         return ;
      String str=entry1.name;
      // Example: name "A" with slot 2 is drawn as "A - " plus slotLabel plus " 2"; a negative slot
      // shows the name alone.
      if (entry1.slot >= 0 )
         str = str+" - "+Strings.slotLabel+" "+entry1.slot;
      UiRenderer.iconSheet.drawFrame( entry1.colorId, posx + 25, posy + 5, 0, 3, graphics );
      Fonts.titleFont.drawString( graphics, str, posx + 30, posy, 0 );
      Fonts.textFont.drawString( graphics, entry1.text, posx + 25, posy + GameState.lineHeight, 0 );
      // The location is drawn 32 pixels below the middle of the row, left of the icon and text.
      Actor.drawLocation( graphics, entry1.originX, entry1.originY, entry1.originZ, posx + 10, posy + this.rowHeight / 2 + 32, 0 );
   }

   public static void cinitclone()
   {
      ready=false;
   }

   public static void clears()
   {
      ready=false;
      instance=null;
   }
}
