/*
 * Keeps a registry of integer class ids and maps each id to that class's static cinitclone and
 * clears hooks. regClass appends an id to one shared Vector; ItemPanel, for one, calls it from its
 * static initializer with 3. Every Static instance hands that same Vector to the lib.Stack
 * constructor. cinitclones and clears are two parallel switches that route an id to the matching
 * class's hook.
 */
package game7;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
   /**
    * Ids are stored as Integer objects in registration order; the field is static, so all
    * instances and all regClass calls share one list.
    */
   private static Vector  staticvector      ;

   static
   {
      staticvector = new Vector();
   }

   /**
    * Every instance passes the same Vector object to the lib.Stack constructor.
    */
   public Static()
   {
      super( Static.staticvector );
   }

   /**
    * Appends without checking for duplicates. A static initializer runs once per class load, so
    * ItemPanel adds 3 once each time that class is loaded.
    */
   public static void regClass( int classid )
   {
      Static.staticvector.addElement( new Integer( classid ) );
   }

   /**
    * Routes an id to that class's static cinitclone. The 128 cases use distinct ids, as Java
    * requires, and all lie from 0 to 127, so every id in that range maps to exactly one class and
    * any other id does nothing.
    */
   public final void cinitclones( int classid )
   {
      // The cases are in no numeric order, which does not affect a switch; lookup depends only on
      // the labels.
      switch ( classid )
      {
         case 7 :
            Screen3.cinitclone();
            break;
         case 14 :
            GridMenu.cinitclone();
            break;
         case 31 :
            UpgradeScreen.cinitclone();
            break;
         case 28 :
            InventoryScreen.cinitclone();
            break;
         case 125 :
            Door.cinitclone();
            break;
         case 10 :
            ItemListScreen.cinitclone();
            break;
         case 11 :
            QuickSlotPanel.cinitclone();
            break;
         case 94 :
            Monster.cinitclone();
            break;
         case 37 :
            SoundEffectFactory.cinitclone();
            break;
         case 115 :
            Mob.cinitclone();
            break;
         case 67 :
            Action.cinitclone();
            break;
         case 56 :
            Flags.cinitclone();
            break;
         case 77 :
            GameState.cinitclone();
            break;
         case 87 :
            Overlay2.cinitclone();
            break;
         case 53 :
            SelectScreen.cinitclone();
            break;
         case 5 :
            Audio.cinitclone();
            break;
         case 49 :
            Equipment.cinitclone();
            break;
         case 35 :
            AnimationRegistry.cinitclone();
            break;
         case 64 :
            ItemLabel.cinitclone();
            break;
         case 66 :
            CommandMenu.cinitclone();
            break;
         case 15 :
            FrameRect.cinitclone();
            break;
         case 22 :
            MainScreen.cinitclone();
            break;
         case 42 :
            PlayerActor.cinitclone();
            break;
         case 45 :
            GameConfig.cinitclone();
            break;
         case 82 :
            WorldIntro.cinitclone();
            break;
         case 98 :
            Actor2.cinitclone();
            break;
         case 16 :
            ClientCommandHandler.cinitclone();
            break;
         case 57 :
            Strings.cinitclone();
            break;
         case 92 :
            Creature2.cinitclone();
            break;
         case 79 :
            ChatListScreen.cinitclone();
            break;
         case 41 :
            OptionDialog.cinitclone();
            break;
         case 86 :
            Screen8.cinitclone();
            break;
         case 81 :
            Screen6.cinitclone();
            break;
         case 84 :
            Screen7.cinitclone();
            break;
         case 107 :
            Weather.cinitclone();
            break;
         case 17 :
            ItemListScreen2.cinitclone();
            break;
         case 6 :
            WaitDialog.cinitclone();
            break;
         case 23 :
            Fonts.cinitclone();
            break;
         case 39 :
            GameScreen.cinitclone();
            break;
         case 27 :
            TitleText.cinitclone();
            break;
         case 51 :
            GameItem.cinitclone();
            break;
         case 4 :
            Tooltip.cinitclone();
            break;
         case 95 :
            MenuScreen.cinitclone();
            break;
         case 25 :
            PotionBrewPanel.cinitclone();
            break;
         case 89 :
            ActionPanel.cinitclone();
            break;
         case 113 :
            ListMenu.cinitclone();
            break;
         case 48 :
            Actor.cinitclone();
            break;
         case 18 :
            Screen4.cinitclone();
            break;
         case 46 :
            Player.cinitclone();
            break;
         case 85 :
            Queue.cinitclone();
            break;
         case 30 :
            LevelScreen.cinitclone();
            break;
         case 21 :
            TradePanel.cinitclone();
            break;
         case 73 :
            ActionButton.cinitclone();
            break;
         case 104 :
            ItemActionMenu.cinitclone();
            break;
         case 0 :
            DataBase.cinitclone();
            break;
         case 70 :
            DataCache.cinitclone();
            break;
         case 90 :
            ChatManager.cinitclone();
            break;
         case 29 :
            ScrollBar.cinitclone();
            break;
         case 75 :
            ItemShopPanel.cinitclone();
            break;
         case 55 :
            Notice.cinitclone();
            break;
         case 118 :
            Settings.cinitclone();
            break;
         case 96 :
            ItemPanel2.cinitclone();
            break;
         // Example: ItemPanel registers 3, and its cinitclone sets ItemPanel.ready to false.
         case 3 :
            ItemPanel.cinitclone();
            break;
         case 32 :
            ChatTextField.cinitclone();
            break;
         case 103 :
            NumberFormat.cinitclone();
            break;
         case 114 :
            TextTip.cinitclone();
            break;
         case 59 :
            EquipMenu.cinitclone();
            break;
         case 109 :
            GameScreen2.cinitclone();
            break;
         case 111 :
            AutoSettingsPanel.cinitclone();
            break;
         case 19 :
            ChatScreen.cinitclone();
            break;
         case 43 :
            BuddyListScreen.cinitclone();
            break;
         case 110 :
            AutoFarmer.cinitclone();
            break;
         case 26 :
            RangedMob.cinitclone();
            break;
         case 9 :
            PageSlotPanel.cinitclone();
            break;
         case 44 :
            ScreenGraphics.cinitclone();
            break;
         case 100 :
            ItemListScreen3.cinitclone();
            break;
         case 71 :
            AutoMover.cinitclone();
            break;
         case 101 :
            ItemTooltip.cinitclone();
            break;
         case 76 :
            SpamFilterScreen.cinitclone();
            break;
         // QuestOption extends UiRenderer, so this hook belongs to its superclass.
         case 105 :
            UiRenderer.cinitclone();
            break;
         case 13 :
            TimedSlot.cinitclone();
            break;
         case 8 :
            BattleIntro.cinitclone();
            break;
         case 91 :
            Screen9.cinitclone();
            break;
         case 12 :
            // Network carries the requests that ItemPanel.onPointerUp and QuestOption send.
            Network.cinitclone();
            break;
         case 20 :
            QueuePanel.cinitclone();
            break;
         case 97 :
            MessageConnection.cinitclone();
            break;
         case 88 :
            MainMenuScreen.cinitclone();
            break;
         case 54 :
            // NameTable.names is the array that QuestOption.loadStrings replaces and fills.
            NameTable.cinitclone();
            break;
         case 72 :
            Interaction.cinitclone();
            break;
         case 1 :
            GameMidlet.cinitclone();
            break;
         case 121 :
            Screen10.cinitclone();
            break;
         case 38 :
            GateTile.cinitclone();
            break;
         case 69 :
            QuickSlotPanel2.cinitclone();
            break;
         case 93 :
            MathUtil.cinitclone();
            break;
         case 80 :
            PlayerDetailScreen.cinitclone();
            break;
         case 120 :
            TeamSelectScreen.cinitclone();
            break;
         case 68 :
            ItemListPanel.cinitclone();
            break;
         case 50 :
            Road.cinitclone();
            break;
         case 99 :
            AutoWalker.cinitclone();
            break;
         case 83 :
            Dialog3.cinitclone();
            break;
         case 119 :
            SkillEffects.cinitclone();
            break;
         case 34 :
            ClanLevelPanel.cinitclone();
            break;
         case 58 :
            Screen5.cinitclone();
            break;
         case 24 :
            PartySetupScreen.cinitclone();
            break;
         case 40 :
            Navigator.cinitclone();
            break;
         case 61 :
            GameCanvas.cinitclone();
            break;
         case 112 :
            ItemListPanel4.cinitclone();
            break;
         case 78 :
            Dialog.cinitclone();
            break;
         case 60 :
            SaveData.cinitclone();
            break;
         case 106 :
            ItemListPanel3.cinitclone();
            break;
         case 102 :
            DebugConsole.cinitclone();
            break;
         case 47 :
            SpriteCache.cinitclone();
            break;
         case 2 :
            Server.cinitclone();
            break;
         case 126 :
            ChatScreen2.cinitclone();
            break;
         case 65 :
            ModMenu.cinitclone();
            break;
         case 63 :
            FloatingLabel.cinitclone();
            break;
         case 108 :
            TilePanel.cinitclone();
            break;
         case 52 :
            InventoryScreen2.cinitclone();
            break;
         case 36 :
            MessageDialog.cinitclone();
            break;
         case 123 :
            CraftWindow.cinitclone();
            break;
         case 62 :
            TabbedListPanel.cinitclone();
            break;
         case 33 :
            OptionGridScreen.cinitclone();
            break;
         case 124 :
            Screen11.cinitclone();
            break;
         case 74 :
            Module74.cinitclone();
            break;
         case 116 :
            Module116.cinitclone();
            break;
         case 117 :
            Module117.cinitclone();
            break;
         case 122 :
            Module122.cinitclone();
            break;
         case 127 :
            Module127.cinitclone();
            break;
      }
   }

   /**
    * Mirrors cinitclones case for case, with the same ids in the same order mapped to the same
    * classes, calling clears instead. A new id needs a case in both switches, or only one of its
    * two hooks will ever run.
    */
   public final void clears( int classid )
   {
      switch ( classid )
      {
         case 7 :
            Screen3.clears();
            break;
         case 14 :
            GridMenu.clears();
            break;
         case 31 :
            UpgradeScreen.clears();
            break;
         case 28 :
            InventoryScreen.clears();
            break;
         case 125 :
            Door.clears();
            break;
         case 10 :
            ItemListScreen.clears();
            break;
         case 11 :
            QuickSlotPanel.clears();
            break;
         case 94 :
            Monster.clears();
            break;
         case 37 :
            SoundEffectFactory.clears();
            break;
         case 115 :
            Mob.clears();
            break;
         case 67 :
            Action.clears();
            break;
         case 56 :
            Flags.clears();
            break;
         case 77 :
            GameState.clears();
            break;
         case 87 :
            Overlay2.clears();
            break;
         case 53 :
            SelectScreen.clears();
            break;
         case 5 :
            Audio.clears();
            break;
         case 49 :
            Equipment.clears();
            break;
         case 35 :
            AnimationRegistry.clears();
            break;
         case 64 :
            ItemLabel.clears();
            break;
         case 66 :
            CommandMenu.clears();
            break;
         case 15 :
            FrameRect.clears();
            break;
         case 22 :
            MainScreen.clears();
            break;
         case 42 :
            PlayerActor.clears();
            break;
         case 45 :
            GameConfig.clears();
            break;
         case 82 :
            WorldIntro.clears();
            break;
         case 98 :
            Actor2.clears();
            break;
         case 16 :
            ClientCommandHandler.clears();
            break;
         case 57 :
            Strings.clears();
            break;
         case 92 :
            Creature2.clears();
            break;
         case 79 :
            ChatListScreen.clears();
            break;
         case 41 :
            OptionDialog.clears();
            break;
         case 86 :
            Screen8.clears();
            break;
         case 81 :
            Screen6.clears();
            break;
         case 84 :
            Screen7.clears();
            break;
         case 107 :
            Weather.clears();
            break;
         case 17 :
            ItemListScreen2.clears();
            break;
         case 6 :
            WaitDialog.clears();
            break;
         case 23 :
            Fonts.clears();
            break;
         case 39 :
            GameScreen.clears();
            break;
         case 27 :
            TitleText.clears();
            break;
         case 51 :
            GameItem.clears();
            break;
         case 4 :
            Tooltip.clears();
            break;
         case 95 :
            MenuScreen.clears();
            break;
         case 25 :
            PotionBrewPanel.clears();
            break;
         case 89 :
            ActionPanel.clears();
            break;
         case 113 :
            ListMenu.clears();
            break;
         case 48 :
            Actor.clears();
            break;
         case 18 :
            Screen4.clears();
            break;
         // Player holds the traps list that ItemPanel is built over and the quests list that
         // QuestOption.findByCode searches.
         case 46 :
            Player.clears();
            break;
         case 85 :
            Queue.clears();
            break;
         case 30 :
            LevelScreen.clears();
            break;
         case 21 :
            TradePanel.clears();
            break;
         case 73 :
            ActionButton.clears();
            break;
         case 104 :
            ItemActionMenu.clears();
            break;
         case 0 :
            DataBase.clears();
            break;
         case 70 :
            DataCache.clears();
            break;
         case 90 :
            ChatManager.clears();
            break;
         case 29 :
            ScrollBar.clears();
            break;
         case 75 :
            ItemShopPanel.clears();
            break;
         case 55 :
            Notice.clears();
            break;
         case 118 :
            Settings.clears();
            break;
         case 96 :
            ItemPanel2.clears();
            break;
         // For ItemPanel this sets ready to false and drops the instance, so ItemPanel.getInstance
         // builds a new panel on its next call.
         case 3 :
            ItemPanel.clears();
            break;
         case 32 :
            ChatTextField.clears();
            break;
         case 103 :
            NumberFormat.clears();
            break;
         case 114 :
            TextTip.clears();
            break;
         case 59 :
            EquipMenu.clears();
            break;
         case 109 :
            GameScreen2.clears();
            break;
         case 111 :
            AutoSettingsPanel.clears();
            break;
         case 19 :
            ChatScreen.clears();
            break;
         case 43 :
            BuddyListScreen.clears();
            break;
         case 110 :
            AutoFarmer.clears();
            break;
         case 26 :
            RangedMob.clears();
            break;
         case 9 :
            PageSlotPanel.clears();
            break;
         case 44 :
            ScreenGraphics.clears();
            break;
         case 100 :
            ItemListScreen3.clears();
            break;
         case 71 :
            AutoMover.clears();
            break;
         case 101 :
            ItemTooltip.clears();
            break;
         case 76 :
            SpamFilterScreen.clears();
            break;
         case 105 :
            UiRenderer.clears();
            break;
         case 13 :
            TimedSlot.clears();
            break;
         case 8 :
            BattleIntro.clears();
            break;
         case 91 :
            Screen9.clears();
            break;
         case 12 :
            Network.clears();
            break;
         case 20 :
            QueuePanel.clears();
            break;
         case 97 :
            MessageConnection.clears();
            break;
         case 88 :
            MainMenuScreen.clears();
            break;
         case 54 :
            NameTable.clears();
            break;
         case 72 :
            Interaction.clears();
            break;
         case 1 :
            GameMidlet.clears();
            break;
         case 121 :
            Screen10.clears();
            break;
         case 38 :
            GateTile.clears();
            break;
         case 69 :
            QuickSlotPanel2.clears();
            break;
         case 93 :
            MathUtil.clears();
            break;
         case 80 :
            PlayerDetailScreen.clears();
            break;
         case 120 :
            TeamSelectScreen.clears();
            break;
         case 68 :
            ItemListPanel.clears();
            break;
         case 50 :
            Road.clears();
            break;
         case 99 :
            AutoWalker.clears();
            break;
         case 83 :
            Dialog3.clears();
            break;
         case 119 :
            SkillEffects.clears();
            break;
         case 34 :
            ClanLevelPanel.clears();
            break;
         case 58 :
            Screen5.clears();
            break;
         case 24 :
            PartySetupScreen.clears();
            break;
         case 40 :
            Navigator.clears();
            break;
         case 61 :
            GameCanvas.clears();
            break;
         case 112 :
            ItemListPanel4.clears();
            break;
         case 78 :
            Dialog.clears();
            break;
         case 60 :
            SaveData.clears();
            break;
         case 106 :
            ItemListPanel3.clears();
            break;
         case 102 :
            DebugConsole.clears();
            break;
         case 47 :
            SpriteCache.clears();
            break;
         case 2 :
            Server.clears();
            break;
         case 126 :
            ChatScreen2.clears();
            break;
         case 65 :
            ModMenu.clears();
            break;
         case 63 :
            FloatingLabel.clears();
            break;
         case 108 :
            TilePanel.clears();
            break;
         case 52 :
            InventoryScreen2.clears();
            break;
         case 36 :
            MessageDialog.clears();
            break;
         case 123 :
            CraftWindow.clears();
            break;
         case 62 :
            TabbedListPanel.clears();
            break;
         case 33 :
            OptionGridScreen.clears();
            break;
         case 124 :
            Screen11.clears();
            break;
         case 74 :
            Module74.clears();
            break;
         case 116 :
            Module116.clears();
            break;
         case 117 :
            Module117.clears();
            break;
         case 122 :
            Module122.clears();
            break;
         case 127 :
            Module127.clears();
            break;
      }
   }
}
