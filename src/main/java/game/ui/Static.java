/*
 * Keeps a shared registry of integer indices, one appended by each class whose static initializer
 * calls regClass. It maps each index from 0 to 127 to a static cinitclone or clears call on one
 * fixed class. The vector is shared by every instance and handed to the lib.Stack constructor.
 * Both switches use the same numbering, and a class's registered number must match its case in
 * each switch for the calls to reach it; ItemSlotScreen registers 3, which matches case 3 in both.
 */
package game.ui;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
    /**
     * Entries are appended in the order the registering classes are initialized; duplicates are
     * not filtered, so a number registered twice appears twice.
     */
    private static Vector staticvector = new Vector();

    /**
     * Every instance passes this same static vector to the Stack superclass.
     */
    public Static() {
        super(staticvector);
    }

    /**
     * A call from another class's static block first initializes Static, so staticvector already
     * exists when the element is added.
     */
    public static void regClass(int index) {
        // The index is boxed because a Vector holds only objects.
        staticvector.addElement(new Integer(index));
    }

    // Dispatches to the static initializer of the class registered under the given index.
    public final void cinitclones(int index) {
        // An index outside 0 to 127 matches no case, and the call returns with no effect.
        switch(index) {
        case 0:
            DataBase.cinitclone();
            break;
        case 1:
            GameMidlet.cinitclone();
            break;
        case 2:
            Server.cinitclone();
            break;
        // ItemSlotScreen's cinitclone only sets its ready flag to false.
        case 3:
            ItemSlotScreen.cinitclone();
            break;
        case 4:
            SpeechBubble.cinitclone();
            break;
        case 5:
            CommandHub.cinitclone();
            break;
        case 6:
            PromptScreen.cinitclone();
            break;
        case 7:
            ControlState.cinitclone();
            break;
        case 8:
            BattleIntro.cinitclone();
            break;
        case 9:
            PageBrowser.cinitclone();
            break;
        case 10:
            Modifiers.cinitclone();
            break;
        case 11:
            PointList.cinitclone();
            break;
        case 12:
            Network.cinitclone();
            break;
        case 13:
            TimedBuilding.cinitclone();
            break;
        case 14:
            Config.cinitclone();
            break;
        case 15:
            Rect.cinitclone();
            break;
        case 16:
            PacketRouter.cinitclone();
            break;
        case 17:
            ItemPickerScreen.cinitclone();
            break;
        case 18:
            AutoFighter.cinitclone();
            break;
        case 19:
            Tutorial.cinitclone();
            break;
        case 20:
            ItemListPanel2.cinitclone();
            break;
        case 21:
            TradeWindow.cinitclone();
            break;
        case 22:
            LoaderScreen.cinitclone();
            break;
        case 23:
            Font.cinitclone();
            break;
        case 24:
            SaveSlotScreen.cinitclone();
            break;
        case 25:
            Holder2.cinitclone();
            break;
        case 26:
            NormalMonster.cinitclone();
            break;
        case 27:
            IntCodec.cinitclone();
            break;
        case 28:
            ItemListScreen3.cinitclone();
            break;
        case 29:
            Bar.cinitclone();
            break;
        case 30:
            Connection2.cinitclone();
            break;
        case 31:
            TradePanel.cinitclone();
            break;
        case 32:
            TextBox.cinitclone();
            break;
        case 33:
            ShopScene.cinitclone();
            break;
        case 34:
            ClanInfoPanel.cinitclone();
            break;
        case 35:
            ClanIconCache.cinitclone();
            break;
        case 36:
            MenuScreen.cinitclone();
            break;
        case 37:
            SoundEffectFactory.cinitclone();
            break;
        case 38:
            GateTile.cinitclone();
            break;
        case 39:
            Effects.cinitclone();
            break;
        case 40:
            SceneManager.cinitclone();
            break;
        case 41:
            Dialog.cinitclone();
            break;
        case 42:
            BattleUnit.cinitclone();
            break;
        case 43:
            Inventory.cinitclone();
            break;
        case 44:
            Graphics2.cinitclone();
            break;
        case 45:
            SoundPlayer.cinitclone();
            break;
        case 46:
            GameData.cinitclone();
            break;
        case 47:
            SpriteLoader.cinitclone();
            break;
        case 48:
            Unit.cinitclone();
            break;
        case 49:
            ListItem.cinitclone();
            break;
        case 50:
            CityIntro.cinitclone();
            break;
        case 51:
            Item2.cinitclone();
            break;
        case 52:
            Cursor.cinitclone();
            break;
        case 53:
            ListDialog.cinitclone();
            break;
        case 54:
            Resources.cinitclone();
            break;
        case 55:
            Cache.cinitclone();
            break;
        case 56:
            Trade.cinitclone();
            break;
        case 57:
            Strings.cinitclone();
            break;
        case 58:
            game2.cinitclone();
            break;
        case 59:
            CreditsScene.cinitclone();
            break;
        case 60:
            GameData2.cinitclone();
            break;
        case 61:
            Screen2.cinitclone();
            break;
        case 62:
            Ranking.cinitclone();
            break;
        case 63:
            TextEntry.cinitclone();
            break;
        case 64:
            Colors.cinitclone();
            break;
        case 65:
            MenuActions.cinitclone();
            break;
        case 66:
            EffectIds.cinitclone();
            break;
        case 67:
            Event.cinitclone();
            break;
        case 68:
            TradePanel2.cinitclone();
            break;
        case 69:
            Selection.cinitclone();
            break;
        case 70:
            Quest.cinitclone();
            break;
        case 71:
            MailPanel.cinitclone();
            break;
        case 72:
            Dialog2.cinitclone();
            break;
        case 73:
            Button.cinitclone();
            break;
        case 74:
            ItemListScreen4.cinitclone();
            break;
        case 75:
            ListScreen2.cinitclone();
            break;
        case 76:
            ModeScene.cinitclone();
            break;
        case 77:
            GameState2.cinitclone();
            break;
        case 78:
            Message2.cinitclone();
            break;
        case 79:
            Achievements.cinitclone();
            break;
        case 80:
            ShopScreen.cinitclone();
            break;
        case 81:
            Pool.cinitclone();
            break;
        case 82:
            WorldIntro.cinitclone();
            break;
        case 83:
            Dialog3.cinitclone();
            break;
        case 84:
            Registry.cinitclone();
            break;
        case 85:
            PendingQueue.cinitclone();
            break;
        case 86:
            Cache2.cinitclone();
            break;
        case 87:
            Overlay2.cinitclone();
            break;
        case 88:
            ListMenuScreen.cinitclone();
            break;
        case 89:
            ActionMenu.cinitclone();
            break;
        case 90:
            ChatState.cinitclone();
            break;
        case 91:
            Sequencer.cinitclone();
            break;
        case 92:
            MobSprite.cinitclone();
            break;
        case 93:
            MathUtil.cinitclone();
            break;
        case 94:
            MonsterSprite.cinitclone();
            break;
        case 95:
            PlayerListScreen.cinitclone();
            break;
        case 96:
            ShopScreen3.cinitclone();
            break;
        case 97:
            NetworkSession.cinitclone();
            break;
        case 98:
            SpellEffect.cinitclone();
            break;
        case 99:
            Config2.cinitclone();
            break;
        case 100:
            ListMenu.cinitclone();
            break;
        case 101:
            Colors2.cinitclone();
            break;
        case 102:
            GameState3.cinitclone();
            break;
        case 103:
            Format.cinitclone();
            break;
        case 104:
            ActionButton.cinitclone();
            break;
        case 105:
            Draw.cinitclone();
            break;
        case 106:
            ItemListPanel4.cinitclone();
            break;
        case 107:
            Weather.cinitclone();
            break;
        case 108:
            SlotDialog.cinitclone();
            break;
        case 109:
            BaseScreen.cinitclone();
            break;
        case 110:
            ChatPanel.cinitclone();
            break;
        case 111:
            PopupMenu2.cinitclone();
            break;
        case 112:
            ItemListPanel5.cinitclone();
            break;
        case 113:
            MenuScreen2.cinitclone();
            break;
        case 114:
            Product.cinitclone();
            break;
        case 115:
            Actor2.cinitclone();
            break;
        case 116:
            RouteScreen.cinitclone();
            break;
        case 117:
            PacketHandler.cinitclone();
            break;
        case 118:
            GameState4.cinitclone();
            break;
        case 119:
            Dispatch.cinitclone();
            break;
        case 120:
            SelectState.cinitclone();
            break;
        case 121:
            Panel.cinitclone();
            break;
        case 122:
            ChoiceDialog.cinitclone();
            break;
        case 123:
            Player.cinitclone();
            break;
        case 124:
            Frame2.cinitclone();
            break;
        case 125:
            Entity.cinitclone();
            break;
        case 126:
            ChatSettingScreen.cinitclone();
            break;
        // 127 is the highest index handled here; a new class needs a case here, the same number in
        // clears, and a matching regClass call.
        case 127:
            Audio.cinitclone();
        }

    }

    // Dispatches to the static reset of the class registered under the given index.
    public final void clears(int index) {
        // Same numbering as cinitclones: case n in each switch must name the same class.
        switch(index) {
        case 0:
            DataBase.clears();
            break;
        case 1:
            GameMidlet.clears();
            break;
        case 2:
            Server.clears();
            break;
        // ItemSlotScreen.clears also drops its cached instance, so the next getInstance rebuilds
        // the screen.
        case 3:
            ItemSlotScreen.clears();
            break;
        case 4:
            SpeechBubble.clears();
            break;
        case 5:
            CommandHub.clears();
            break;
        case 6:
            PromptScreen.clears();
            break;
        case 7:
            ControlState.clears();
            break;
        case 8:
            BattleIntro.clears();
            break;
        case 9:
            PageBrowser.clears();
            break;
        case 10:
            Modifiers.clears();
            break;
        case 11:
            PointList.clears();
            break;
        case 12:
            Network.clears();
            break;
        case 13:
            TimedBuilding.clears();
            break;
        case 14:
            Config.clears();
            break;
        case 15:
            Rect.clears();
            break;
        case 16:
            PacketRouter.clears();
            break;
        case 17:
            ItemPickerScreen.clears();
            break;
        case 18:
            AutoFighter.clears();
            break;
        case 19:
            Tutorial.clears();
            break;
        case 20:
            ItemListPanel2.clears();
            break;
        case 21:
            TradeWindow.clears();
            break;
        case 22:
            LoaderScreen.clears();
            break;
        case 23:
            Font.clears();
            break;
        case 24:
            SaveSlotScreen.clears();
            break;
        case 25:
            Holder2.clears();
            break;
        case 26:
            NormalMonster.clears();
            break;
        case 27:
            IntCodec.clears();
            break;
        case 28:
            ItemListScreen3.clears();
            break;
        case 29:
            Bar.clears();
            break;
        case 30:
            Connection2.clears();
            break;
        case 31:
            TradePanel.clears();
            break;
        case 32:
            TextBox.clears();
            break;
        case 33:
            ShopScene.clears();
            break;
        case 34:
            ClanInfoPanel.clears();
            break;
        case 35:
            ClanIconCache.clears();
            break;
        case 36:
            MenuScreen.clears();
            break;
        case 37:
            SoundEffectFactory.clears();
            break;
        case 38:
            GateTile.clears();
            break;
        case 39:
            Effects.clears();
            break;
        case 40:
            SceneManager.clears();
            break;
        case 41:
            Dialog.clears();
            break;
        case 42:
            BattleUnit.clears();
            break;
        case 43:
            Inventory.clears();
            break;
        case 44:
            Graphics2.clears();
            break;
        case 45:
            SoundPlayer.clears();
            break;
        case 46:
            GameData.clears();
            break;
        case 47:
            SpriteLoader.clears();
            break;
        case 48:
            Unit.clears();
            break;
        case 49:
            ListItem.clears();
            break;
        case 50:
            CityIntro.clears();
            break;
        case 51:
            Item2.clears();
            break;
        case 52:
            Cursor.clears();
            break;
        case 53:
            ListDialog.clears();
            break;
        case 54:
            Resources.clears();
            break;
        case 55:
            Cache.clears();
            break;
        case 56:
            Trade.clears();
            break;
        case 57:
            Strings.clears();
            break;
        case 58:
            game2.clears();
            break;
        case 59:
            CreditsScene.clears();
            break;
        case 60:
            GameData2.clears();
            break;
        case 61:
            Screen2.clears();
            break;
        case 62:
            Ranking.clears();
            break;
        case 63:
            TextEntry.clears();
            break;
        case 64:
            Colors.clears();
            break;
        case 65:
            MenuActions.clears();
            break;
        case 66:
            EffectIds.clears();
            break;
        case 67:
            Event.clears();
            break;
        case 68:
            TradePanel2.clears();
            break;
        case 69:
            Selection.clears();
            break;
        case 70:
            Quest.clears();
            break;
        case 71:
            MailPanel.clears();
            break;
        case 72:
            Dialog2.clears();
            break;
        case 73:
            Button.clears();
            break;
        case 74:
            ItemListScreen4.clears();
            break;
        case 75:
            ListScreen2.clears();
            break;
        case 76:
            ModeScene.clears();
            break;
        case 77:
            GameState2.clears();
            break;
        case 78:
            Message2.clears();
            break;
        case 79:
            Achievements.clears();
            break;
        case 80:
            ShopScreen.clears();
            break;
        case 81:
            Pool.clears();
            break;
        case 82:
            WorldIntro.clears();
            break;
        case 83:
            Dialog3.clears();
            break;
        case 84:
            Registry.clears();
            break;
        case 85:
            PendingQueue.clears();
            break;
        case 86:
            Cache2.clears();
            break;
        case 87:
            Overlay2.clears();
            break;
        case 88:
            ListMenuScreen.clears();
            break;
        case 89:
            ActionMenu.clears();
            break;
        case 90:
            ChatState.clears();
            break;
        case 91:
            Sequencer.clears();
            break;
        case 92:
            MobSprite.clears();
            break;
        case 93:
            MathUtil.clears();
            break;
        case 94:
            MonsterSprite.clears();
            break;
        case 95:
            PlayerListScreen.clears();
            break;
        case 96:
            ShopScreen3.clears();
            break;
        case 97:
            NetworkSession.clears();
            break;
        case 98:
            SpellEffect.clears();
            break;
        case 99:
            Config2.clears();
            break;
        case 100:
            ListMenu.clears();
            break;
        case 101:
            Colors2.clears();
            break;
        case 102:
            GameState3.clears();
            break;
        case 103:
            Format.clears();
            break;
        case 104:
            ActionButton.clears();
            break;
        case 105:
            Draw.clears();
            break;
        case 106:
            ItemListPanel4.clears();
            break;
        case 107:
            Weather.clears();
            break;
        case 108:
            SlotDialog.clears();
            break;
        case 109:
            BaseScreen.clears();
            break;
        case 110:
            ChatPanel.clears();
            break;
        case 111:
            PopupMenu2.clears();
            break;
        case 112:
            ItemListPanel5.clears();
            break;
        case 113:
            MenuScreen2.clears();
            break;
        case 114:
            Product.clears();
            break;
        case 115:
            Actor2.clears();
            break;
        case 116:
            RouteScreen.clears();
            break;
        case 117:
            PacketHandler.clears();
            break;
        case 118:
            GameState4.clears();
            break;
        case 119:
            Dispatch.clears();
            break;
        case 120:
            SelectState.clears();
            break;
        case 121:
            Panel.clears();
            break;
        case 122:
            ChoiceDialog.clears();
            break;
        case 123:
            Player.clears();
            break;
        case 124:
            Frame2.clears();
            break;
        case 125:
            Entity.clears();
            break;
        case 126:
            ChatSettingScreen.clears();
            break;
        // As in cinitclones, an index with no case is ignored.
        case 127:
            Audio.clears();
        }

    }
}
