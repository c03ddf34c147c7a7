package game7;

import java.io.DataInputStream;

public final class QuestOption extends UiRenderer
{
   public byte        type                        ;
   /**
    * 0 gets an accept button and 2 a finish button in onPointerUp case 1; 2 also ends the dialogue
    * with action 4 instead of 2, and 1 only sets a hint in refreshLink.
    */
   public byte        state                       ;
   public int        locationId                         ;
   /**
    * Second actor that gets the hint in refreshLink when state is 2; starts at -32000 until set.
    */
   public int        linkedId                  ;
   public short        code                    ;
   public short    rank ;
   public short    requiredLevel ;
   public String   label ;
   public String   textSource ;
   public String   hint ;
   /**
    * Split from textSource, or from the required-level message, on first use, and then kept, since
    * only a null value is ever replaced.
    */
   private String[] lines ;
   public String detail                     ;
   public String      note                  ;
   public ObjectList    content       ;
   private int        lineIndex    ;

   public QuestOption( final short code )
   {
      note                = "";
      content= new ObjectList( ( byte ) 0 );
      lineIndex    = 0;
      linkedId          = -32000;
      this.code          = code;
   }

   public static QuestOption findByCode( final short questCode )
   {
      for ( int it = 0; it < Player.quests.size(); it++ )
      {
         final QuestOption qo = ( QuestOption )Player.quests.get( it );
         if ( qo.code == questCode )
            return qo;
      }
      return null;
   }

   public final String getTypeLabel()
   {
      if ( type == 0 )
         return Strings.questTypeZero;
      else if ( type == 2 )
         return Strings.questTypeTwo;
      else if ( type == 3 )
         return Strings.questTypeThree;
      else
         return Strings.questTypeOther;
   }

   /**
    * Action ids come from buttons built in this class: 0 shows the next line, 1 hands over to an
    * accept or finish button, 2 and 4 send quest requests, and 3 restarts the dialogue.
    */
   public final void onPointerUp( final int index, final int indexparam )
   {
      switch ( index )
      {
         case 0 :
            // Ignored while the dialog layer's transition is still running, so a tap cannot skip a
            // line before it has finished.
            if ( ( GameState.dialogLayer.transition != null ) && !GameState.dialogLayer.transition.isFinished() )
            {
               return;
            }
            showNextLine();
            break;
         case 1 :
            {
               if ( ( GameState.dialogLayer.transition != null ) && !GameState.dialogLayer.transition.isFinished() )
               {
                  return;
               }
               final Actor chr = Actor.find( locationId, ( byte )2 );
               if ( chr != null )
               {
                  chr.bubble = null;
               }
               GameScreen.player.bubble = null;
               ActionButton btn = null;
               if ( state == 0 )
               {
                  btn = new ActionButton( Strings.acceptQuestLabel, 3, this );
               }
               else if ( state == 2 )
               {
                  btn = new ActionButton( Strings.finishQuestLabel, 3, this );
               }
               // Clears the pending task and actions and hides the dialog before the new button's
               // action runs.
               Player.lastTask = null;
               GameState.resetActions();
               GameState.actionPending = false;
               GameState.dialogLayer.visible = false;

               btn.activate();
            }
            break;
         case 2 :
            // For a state-0, type-0 quest whose requiredLevel is above the player's level, this
            // only closes the dialog and menus and sends no request.
            if ( ( state == 0 ) && ( GameScreen.player.level < requiredLevel ) && ( type == 0 ) )
            {
               GameState.dialogLayer.close();
               GameState.closeMenus();
               return;
            }
            GameState.dialogLayer.close();
            Network.getInstance().sendQuestRequest( ( byte )1, code );
            GameState.closeMenus();
            GameState.showMessage( Strings.waitText, true );
            break;
         case 3 :
            GameState.closeMenus();
            GameState.dialogLayer.close();
            lineIndex = 0;
            Player.lastTask = this;
            showNextLine();
            break;
         case 4 :
            GameState.dialogLayer.close();
            Network.getInstance().sendQuestRequest( ( byte )4, code );
            GameState.closeMenus();
            GameState.showMessage( Strings.waitText, true );
            // Stores the quest character's id in Player.counter, narrowed to short.
            Player.counter = ( short )locationId;
            break;
      }
   }

   public final void refreshLink( final short index )
   {
      lineIndex = 0;
      if ( locationId == index )
      {
         if ( ( state == 2 ) || ( state == 0 ) )
         {
            onPointerUp( 0, 0 );
         }
         else if ( state == 1 )
         {
            final Actor chr = Actor.find( locationId, ( byte )2 );
            if ( chr != null )
            {
               chr.hintText = hint;
               return;
            }
         }
      }
      else if ( ( state == 2 ) && ( linkedId == index ) )
      {
         final Actor chr = Actor.find( linkedId, ( byte )2 );
         if ( chr != null )
         {
            chr.hintText = hint;
            return;
         }
      }
   }

   private void showNextLine()
   {
      // If the quest character is not present, the dialogue stops and Player.lastTask is cleared.
      if ( Actor.find( locationId, ( byte )2 ) == null )
      {
         Player.lastTask = null;
         return;
      }
      if ( lines == null )
      {
         // The level-gated text becomes the only line, e.g. requiredLevel 5 gives
         // Strings.requiredLevelText followed by "5.".
         if ( ( state == 0 ) && ( GameScreen.player.level < requiredLevel ) && ( type == 0 ) )
         {
            lines = Fonts.split( Strings.requiredLevelText + requiredLevel + ".", ">" );
         }
         else
         {
            lines = Fonts.split( textSource, ">" );
         }
      }
      if ( lines == null )
      {
         Player.lastTask = null;
         return;
      }
      // Lines starting with "0" are spoken by the player, the others by the quest character.
      boolean local = lines[ lineIndex ].trim().startsWith( "0" );
      if ( local )
      {
         // The character's bubble is cleared while the player speaks, and the player's bubble in
         // the other branch, so only the speaker shows one.
         Actor.find( locationId, ( byte )2 ).bubble = null;

         final ObjectList dlgButton = new ObjectList();

         final ActionButton nextBtn = createNextButton();
         dlgButton.add( nextBtn );
         GameState.popupMenu.showDialog( dlgButton, GameMidlet.extractText( lines[ lineIndex ], lines[ lineIndex ].length() ), GameScreen.player.charId, ( byte )0 );
      }
      else
      {
         GameScreen.player.bubble = null;
         final ObjectList dlgButton = new ObjectList();

         final ActionButton nextBtn = createNextButton();
         dlgButton.add( nextBtn );
         GameState.popupMenu.showDialog( dlgButton, GameMidlet.extractText( lines[ lineIndex ], lines[ lineIndex ].length() ), locationId, ( byte )2 );
      }
      // Advanced after the button is built, so createNextButton sees the index of the line being
      // shown.
      lineIndex++;
   }

   private ActionButton createNextButton()
   {
      final ActionButton btn;
      if ( lineIndex < ( lines.length - 1 ) )
      {
         btn = new ActionButton( Strings.nextLabel+" >>", 0, this );
      }
      else if ( state == 2 )
      {
         btn = new ActionButton( Strings.nextLabel+" >>", 4, this );
      }
      else
      {
         btn = new ActionButton( Strings.nextLabel+" >>", 2, this );
      }
      return btn;
   }

   public final ActionButton getButton()
   {
      return state == 0 ? ChatListScreen.selectButton : (
            ChatListScreen.selectButton);
   }

   public static void loadStrings(DataInputStream dis, boolean flag)
   {
      // A null stream asks Network for data 7 instead of reading.
      if (dis == null)
      {
         Network.getInstance().requestData((byte) 7);
         return;
      }
      try
      {
         short s;
         // A short count comes first, then that many UTF strings. names is replaced before the
         // loop, so a failed read leaves the later slots null, and the catch swallows the error.
         NameTable.names = new String[s = dis.readShort()];
         for (int i = 0; i < s; i++)
            NameTable.names[i] = dis.readUTF();

         // With flag set, a trailing short is read as the version, kept in Network.nameDataVersion
         // and saved through Audio.saveVersion.
         if (flag)
            Audio.saveVersion(Network.nameDataVersion = dis.readShort(), "VerdataNamePotionquest");
         dis.close();
      }
      catch (Exception _ex)
      {
      }
   }
}
